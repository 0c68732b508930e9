// Stand-in for a part of the marketing-push SDK (outside code that is not served): the SDK's test mode, which is
// never on here.
package com.samsung.android.sdk.smp.testmode;

import android.content.Context;

public class TestModeChecker {
    private static boolean sChecked = false;

    public static boolean isTestModeChecked() {
        return sChecked;
    }

    public static void checkModeAndEnableLog(Context context) {
        sChecked = true;
    }
}
