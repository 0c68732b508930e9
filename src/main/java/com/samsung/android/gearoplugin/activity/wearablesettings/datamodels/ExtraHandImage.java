package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/** An extra image drawn with a clock hand: its id, the hand it follows, its radius and file. */
public class ExtraHandImage {
    private final String mId;
    private final String mHandType;
    private final String mRadius;
    private final String mFileName;

    public ExtraHandImage(String id, String handType, String radius, String fileName) {
        mId = id;
        mHandType = handType;
        mRadius = radius;
        mFileName = fileName;
    }

    public String getId() {
        return mId;
    }

    public String getHandType() {
        return mHandType;
    }

    public String getRadius() {
        return mRadius;
    }

    public String getFileName() {
        return mFileName;
    }
}
