package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One choice of a setting item: its id, icon, text, whether it is the default, the attributes
 * (targets) it selects and what it shows.
 */
public class Selection implements Serializable {
    protected String mId;
    private String mIconImage;
    private String mIconColor;
    private String mText;
    private boolean mDefault = false;
    private final ArrayList<Target> mTargets = new ArrayList<>();
    private final ArrayList<DisplayContent> mDisplayContents = new ArrayList<>();

    public Selection(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getIconImage() {
        return mIconImage;
    }

    public void setIconImage(String iconImage) {
        mIconImage = iconImage;
    }

    public String getIconColor() {
        return mIconColor;
    }

    public void setIconColor(String iconColor) {
        mIconColor = iconColor;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public void setDefault(boolean isDefault) {
        mDefault = isDefault;
    }

    public ArrayList<Target> getTargets() {
        return mTargets;
    }

    public void addTarget(Target target) {
        mTargets.add(target);
    }

    public void addDisplayContent(DisplayContent displayContent) {
        mDisplayContents.add(displayContent);
    }

    /** The first content of this type, or null. */
    public DisplayContent getDisplayContent(DisplayContent.Type type) {
        for (DisplayContent content : mDisplayContents) {
            if (content.getType() == type) {
                return content;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "{Selection id : " + mId + ", targets : " + mTargets + "}";
    }
}
