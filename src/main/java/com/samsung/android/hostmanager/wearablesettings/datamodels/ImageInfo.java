package com.samsung.android.hostmanager.wearablesettings.datamodels;

/**
 * Where an image of a watch face preview goes: left and top, and where given its width and
 * height (0 otherwise).
 */
public class ImageInfo {
    public int mLeft;
    public int mTop;
    public int mWidth;
    public int mHeight;

    public ImageInfo(int left, int top) {
        this(left, top, 0, 0);
    }

    public ImageInfo(int left, int top, int width, int height) {
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
    }
}
