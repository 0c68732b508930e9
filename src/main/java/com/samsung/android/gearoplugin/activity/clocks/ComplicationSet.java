package com.samsung.android.gearoplugin.activity.clocks;

/** The complication the analog preview is to redraw: its location and id (none set means all). */
public class ComplicationSet {
    private String mLocation;
    private String mId;

    public String getLocation() {
        return mLocation;
    }

    public String getId() {
        return mId;
    }

    public void setId(String location, String id) {
        mLocation = location;
        mId = id;
    }

    @Override
    public String toString() {
        return "{ComplicationSet location : " + mLocation + ", id : " + mId + "}";
    }
}
