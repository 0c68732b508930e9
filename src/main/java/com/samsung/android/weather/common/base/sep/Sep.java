/*
 * Chooses which platform wrapper backs each of nine static service fields, based on system
 * features reported by the package manager. initialize must run before any field is read, because
 * every field stays null until then. Devices reporting either experience feature get the Se
 * wrappers for all fields. Other devices get Sdl wrappers, except the CSC feature, floating
 * feature and input method fields, which get inline stubs when DeviceUtil does not treat the
 * device as Samsung. Callers then use the fields directly, without branching on device type.
 */
package com.samsung.android.weather.common.base.sep;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.sdk.libinterface.IActivity;
import com.samsung.android.weather.sdk.libinterface.IBuild;
import com.samsung.android.weather.sdk.libinterface.ICscFeature;
import com.samsung.android.weather.sdk.libinterface.IDesktopModeManager;
import com.samsung.android.weather.sdk.libinterface.IFloatingFeature;
import com.samsung.android.weather.sdk.libinterface.IInputMethodManager;
import com.samsung.android.weather.sdk.libinterface.IPackageManager;
import com.samsung.android.weather.sdk.libinterface.ISystemProperties;
import com.samsung.android.weather.sdk.libinterface.ITelephonyManager;
import com.samsung.android.weather.sdk.sdl.Sdl;
import com.samsung.android.weather.sdk.se.Se;

public class Sep {

    /**
     * Static and non-final; each is written by initialize, and a later call replaces every one of
     * them.
     */
    public static IActivity Activity;
    public static IBuild Build;
    public static ICscFeature CscFeature;
    public static IFloatingFeature FloatingFeature;
    public static IInputMethodManager InputMethodManager;
    public static IDesktopModeManager DesktopModeManager;
    public static IPackageManager PackageManager;
    public static ITelephonyManager TelephonyManager;
    public static ISystemProperties SystemProperties;

    public static void initialize(Context context) {
        // isSemDevice also returns true for the lite feature, so lite devices take the Se branch
        // below.
        if (!isSemDevice(context)) {
            // Samsung devices without the experience feature still get Sdl versions of these three
            // services; only the else branch stubs them.
            if (DeviceUtil.isSamsungDevice(context)) {
                CscFeature = new Sdl.CscFeature();
                FloatingFeature = new Sdl.FloatingFeature();
                InputMethodManager = new Sdl.InputMethodManager();
            } else {
                // The stubs make feature lookups behave as if nothing is configured: the int and
                // boolean getters echo the caller's default, and getString returns an empty
                // string.
                CscFeature = new ICscFeature() {
                    @Override
                    public int getInt(String feature, int defaultValue) {
                        return defaultValue;
                    }

                    @Override
                    public String getString(String feature) {
                        return "";
                    }

                    @Override
                    public boolean getBoolean(String feature, boolean defaultValue) {
                        return defaultValue;
                    }
                };

                FloatingFeature = new IFloatingFeature() {
                    @Override
                    public String getString(String feature, String defaultValue) {
                        return defaultValue;
                    }

                    @Override
                    public boolean getBoolean(String feature, boolean defaultValue) {
                        return defaultValue;
                    }
                };

                // Reports no accessory keyboard for any InputMethodManager passed in.
                InputMethodManager = new IInputMethodManager() {
                    @Override
                    public boolean isAccessoryKeyboard(InputMethodManager systemInputMethodManager) {
                        return false;
                    }
                };
            }

            // These six services use Sdl on every device outside the Se branch, Samsung or not.
            SystemProperties = new Sdl.SystemProperties();
            Build = new Sdl.Build();
            DesktopModeManager = new Sdl.DesktopModeManager();
            PackageManager =  new Sdl.PackageManager();
            TelephonyManager = new Sdl.TelephonyManager();
            Activity = new Sdl.Activity();
        } else {
            SystemProperties = new Se.SystemProperties();
            CscFeature = new Se.CscFeature();
            FloatingFeature = new Se.FloatingFeature();
            Build = new Se.Build();
            InputMethodManager = new Se.InputMethodManager();
            DesktopModeManager = new Se.DesktopModeManager();
            PackageManager = new Se.PackageManager();
            TelephonyManager = new Se.TelephonyManager();
            Activity = new Se.Activity();
        }
    }

    public static boolean isSepLiteDevice(Context context) {
        if (context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite")) {
            return true;
        }
        return false;
    }

    /**
     * Checks the full feature first and falls back to isSepLiteDevice, so true means either
     * feature is present.
     */
    public static boolean isSemDevice(Context context) {
        if (context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile")) {
            return true;
        }
        return isSepLiteDevice(context);
    }
}
