/*
 * Picks one MultiSimManagerInterface implementation on the first get() call and caches it in a
 * static field, so later calls skip every check. The order of preference is the sem-library
 * MultiSimManager when FeatureUtil.supportSem() is true, then the sdllibrary MultiSimManager on
 * API 21 and later, then MultiSimManagerUnderL when the internal telephony class can be loaded. If
 * none of these applies, the sdllibrary MultiSimManager is the fallback.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.sim;

import android.os.Build;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.sim.MultiSimManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.sim.MultiSimManagerUnderL;
import com.samsung.android.app.watchmanager.plugin.selibrary.sim.MultiSimManager;

public class MultiSimManagerFactory {

    private final static String TAG = "GM/MultiSimManagerFactory";
    public static final int SDK_L = 21;
    /**
     * Stays null until the first get() call. After that, the same instance is returned for the
     * rest of the process.
     */
    private static MultiSimManagerInterface mInterface;

    public static MultiSimManagerInterface get() {
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new MultiSimManager();
            } else if (isOverLollipopDevice()) {
                mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.sim.MultiSimManager();
            } else {
                // Before Lollipop, use the internal telephony MultiSimManager if the device has it
                try {
                    // Loading the class works as a probe. A missing class throws
                    // ClassNotFoundException, which is caught below and leaves mInterface null.
                    if (Class.forName("com.android.internal.telephony.MultiSimManager") != null) {
                        mInterface = new MultiSimManagerUnderL();
                    }
                } catch (ClassNotFoundException e) {
                    Log.d(TAG, "com.android.internal.telephony.MultiSimManager not found");
                }

                // Reached when the probe failed, so pre-Lollipop devices without the internal
                // class still get a non-null result.
                if (mInterface == null) {
                    mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.sim.MultiSimManager();
                }
            }

        }
        return mInterface;
    }

    private static boolean isOverLollipopDevice() {
        // For example, SDK_INT 21 gives true and 19 gives false.
        boolean isOverLollipopDevice = Build.VERSION.SDK_INT >= SDK_L;
        Log.d(TAG, "isOverLollipopDevice: " + isOverLollipopDevice);
        return isOverLollipopDevice;
    }
}
