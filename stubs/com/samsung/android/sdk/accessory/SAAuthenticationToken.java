// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessory;

/**
 * The key a peer presented when the phone asked the link to authenticate it.
 */
public class SAAuthenticationToken {
    private final byte[] mKey;

    SAAuthenticationToken(byte[] key) {
        mKey = key;
    }

    public byte[] getKey() {
        return mKey;
    }
}
