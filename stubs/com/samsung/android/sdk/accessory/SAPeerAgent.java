// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessory;

/**
 * One service on the watch that a phone agent can connect to. Made by WatchLink.attachPeer.
 */
public class SAPeerAgent {
    private static int sNextId = 1;

    private final String mPeerId;
    private final SAPeerAccessory mAccessory;
    private final String mAppName;
    private final String mProfileVersion;
    final byte[] mKey;

    SAPeerAgent(SAPeerAccessory accessory, String appName, String profileVersion, byte[] key) {
        synchronized (SAPeerAgent.class) {
            mPeerId = "peer-" + sNextId++;
        }
        mAccessory = accessory;
        mAppName = appName;
        mProfileVersion = profileVersion;
        mKey = key;
    }

    public String getPeerId() {
        return mPeerId;
    }

    public SAPeerAccessory getAccessory() {
        return mAccessory;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAccessoryId() {
        return mAccessory.getAccessoryId();
    }

    public String getProfileVersion() {
        return mProfileVersion;
    }

    /** The link knows no container for an attached peer. */
    public String getContainerId() {
        return null;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SAPeerAgent[" + mPeerId + ", " + mAppName + ", " + mAccessory.getAddress() + "]";
    }
}
