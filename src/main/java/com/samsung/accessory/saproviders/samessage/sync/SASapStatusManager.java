package com.samsung.accessory.saproviders.samessage.sync;

import com.samsung.accessory.saproviders.samessage.debug.Log;

/**
 * State of the message provider's link to the watch: 1 while a watch is attached, 0 otherwise.
 * The message agent sets it when its connection comes and goes.
 */
public class SASapStatusManager {
    private static final String TAG = "GM/SapStatusManager";

    public static final int STATE_DETACHED = 0;
    public static final int STATE_ATTACHED = 1;

    private static volatile int sCurrentState = STATE_DETACHED;

    private SASapStatusManager() {
    }

    public static int getCurrentState() {
        return sCurrentState;
    }

    public static void setCurrentState(int state) {
        Log.d(TAG, "setCurrentState " + sCurrentState + " -> " + state);
        sCurrentState = state;
    }
}
