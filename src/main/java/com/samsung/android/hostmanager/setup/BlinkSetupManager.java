/*
 * A SetupManager for one peer that passes the peer id to its parent and logs its own creation.
 */
package com.samsung.android.hostmanager.setup;

import android.util.Log;

public class BlinkSetupManager extends SetupManager {
    private static final String TAG = "BlinkSetupManager";

    public BlinkSetupManager(String peerId) {
        super(peerId);
        Log.i(TAG, "BlinkSetupManager(" + peerId + ")  No.1 *****************");
    }
}
