// Stand-in for the health connectivity SDK's wearable message library (not served by any
// registry). The library hands messages to Samsung Health, another app that is not on this phone:
// an error message is only logged, and nothing answers it.
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.wearablemessage;

import android.content.Context;
import android.util.Log;

public class WearableMessageLibManager {
    private static final String TAG = "WearableMessageLibManager";
    private static final WearableMessageLibManager sInstance = new WearableMessageLibManager();

    public static WearableMessageLibManager getInstance() {
        return sInstance;
    }

    /** Reports a failed delivery from sender to receiver; throws for a missing context or receiver. */
    public void errorMessage(Context context, String sender, String receiver, String device, double version, String errorReason) {
        if (context == null || receiver == null) {
            throw new IllegalArgumentException("context and receiver are required");
        }
        Log.i(TAG, "errorMessage " + sender + " -> " + receiver + " (" + device + ", " + version + "): " + errorReason);
    }
}
