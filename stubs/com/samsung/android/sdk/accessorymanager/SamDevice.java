// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessorymanager;

/**
 * A watch the link has a transport connection to.
 */
public class SamDevice {
    private static long sNextId = 1;

    private final long mId;
    private final String mAddress;
    private final String mName;
    private final String mProductId;
    private final int mTransportType;

    SamDevice(String address, String name, String productId, int transportType) {
        synchronized (SamDevice.class) {
            mId = sNextId++;
        }
        mAddress = address;
        mName = name;
        mProductId = productId;
        mTransportType = transportType;
    }

    public long getId() {
        return mId;
    }

    /** The link knows no vendor for an attached watch. */
    public String getVendorId() {
        return null;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }

    public String getProductId() {
        return mProductId;
    }

    public int getTransportType() {
        return mTransportType;
    }
}
