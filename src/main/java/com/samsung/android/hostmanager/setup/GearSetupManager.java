/*
 * Extends SetupManager, adding only an info log of the constructor's string after it has been
 * passed unchanged to the superclass.
 */
package com.samsung.android.hostmanager.setup;

import com.samsung.android.hostmanager.log.Log;

public class GearSetupManager
extends SetupManager {
    private static final String TAG = "GearSetupManager";

    public GearSetupManager(String string) {
        super(string);
        Log.i(TAG, "GearSetupManager(" + string + ")  No.1 *****************");
    }
}
