// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk;

/**
 * Thrown when the link cannot be used on this phone. The stand-in link is always present, so
 * nothing in the stubs throws it; callers still catch it.
 */
public class SsdkUnsupportedException extends Exception {
    public static final int VENDOR_NOT_SUPPORTED = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1;
    public static final int LIBRARY_NOT_INSTALLED = 2;
    public static final int LIBRARY_UPDATE_IS_REQUIRED = 3;
    public static final int LIBRARY_UPDATE_IS_RECOMMENDED = 4;

    private final int mType;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
