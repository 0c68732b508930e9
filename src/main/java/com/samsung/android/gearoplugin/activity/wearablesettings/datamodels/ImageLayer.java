package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

/**
 * One layer of a static watch-face preview: its place and size as fractions of the preview,
 * its mode ("overlay" or plain) and the images it can show, each chosen by the attributes that
 * the selected settings turn on.
 */
public class ImageLayer {
    private final String mName;
    private Float mWidth;
    private Float mHeight;
    private Float mLeft;
    private Float mTop;
    private String mImageMode;
    private final ArrayList<ImageSelection> mImageSelections = new ArrayList<>();

    public ImageLayer(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Float getWidth() {
        return mWidth;
    }

    public void setWidth(Float width) {
        mWidth = width;
    }

    public Float getHeight() {
        return mHeight;
    }

    public void setHeight(Float height) {
        mHeight = height;
    }

    public Float getLeft() {
        return mLeft;
    }

    public void setLeft(Float left) {
        mLeft = left;
    }

    public Float getTop() {
        return mTop;
    }

    public void setTop(Float top) {
        mTop = top;
    }

    public String getImageMode() {
        return mImageMode;
    }

    public void setImageMode(String imageMode) {
        mImageMode = imageMode;
    }

    public void addImageSelection(ImageSelection imageSelection) {
        mImageSelections.add(imageSelection);
    }

    public ArrayList<ImageSelection> getImageSelections() {
        return mImageSelections;
    }

    /** An attribute name that a setting selection turns on (see Target). */
    public static class Attribute {
        private final String mName;

        public Attribute(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /** One image of a layer, shown when all its attributes are selected, tinted by a colour name. */
    public static class ImageSelection {
        private final String mImage;
        private String mColor;
        private final ArrayList<Attribute> mAttributes = new ArrayList<>();

        public ImageSelection(String image) {
            mImage = image;
        }

        public String getImage() {
            return mImage;
        }

        public String getColor() {
            return mColor;
        }

        public void setColor(String color) {
            mColor = color;
        }

        public boolean hasColor() {
            return mColor != null;
        }

        public void addAttribute(Attribute attribute) {
            mAttributes.add(attribute);
        }

        public ArrayList<Attribute> getAttributes() {
            return mAttributes;
        }

        /** A new selection with the same image, colour and attributes. */
        public ImageSelection copy() {
            ImageSelection copy = new ImageSelection(mImage);
            copy.mColor = mColor;
            copy.mAttributes.addAll(mAttributes);
            return copy;
        }
    }
}
