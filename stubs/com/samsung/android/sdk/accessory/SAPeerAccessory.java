// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessory;

/**
 * The watch as the link sees it. Made by WatchLink.attachPeer; the getters return what the caller
 * gave there.
 */
public class SAPeerAccessory {
    private static long sNextId = 1;

    private final long mAccessoryId;
    private final String mAddress;
    private final String mProductId;
    private final String mName;
    private final int mTransportType;

    SAPeerAccessory(String address, String productId, String name, int transportType) {
        synchronized (SAPeerAccessory.class) {
            mAccessoryId = sNextId++;
        }
        mAddress = address;
        mProductId = productId;
        mName = name;
        mTransportType = transportType;
    }

    public long getId() {
        return mAccessoryId;
    }

    public String getAccessoryId() {
        return String.valueOf(mAccessoryId);
    }

    /** The link knows no vendor for an attached watch. */
    public String getVendorId() {
        return null;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getName() {
        return mName;
    }

    public int getTransportType() {
        return mTransportType;
    }
}
