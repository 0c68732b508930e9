package com.samsung.accessory.goproviders.sabuddy;

import android.os.Build;

/**
 * Helpers of the buddy picker.
 */
public class BuddyUtils {

    /** True on Lollipop (API 21) and later. */
    public static boolean isSupportAPI21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
