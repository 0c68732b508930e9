package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.io.Serializable;

/** What a selection shows for one purpose, e.g. the preloaded icon or the single switch value. */
public class DisplayContent implements Serializable {
    public enum Type {
        ICON_IMAGE_PRELOAD("icon_image_preload"),
        SINGLE_SWITCH("single_switch");

        private final String mName;

        Type(String name) {
            mName = name;
        }

        /** The type of this name (any letter case); IllegalArgumentException for an unknown one. */
        public static Type getType(String name) {
            for (Type type : values()) {
                if (type.mName.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("unknown type : " + name);
        }
    }

    private final Type mType;
    private final String mContent;

    public DisplayContent(Type type, String content) {
        mType = type;
        mContent = content;
    }

    public Type getType() {
        return mType;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public String toString() {
        return "{DisplayContent " + mType + " : " + mContent + "}";
    }
}
