/*
 * Supplies one implementation of each sdk.libinterface interface, each a static nested class that
 * forwards to the platform calls isResumed, getSystemFeatureLevel, CscFeature, FloatingFeature and
 * android.os.SystemProperties. Callers hold these classes through the interfaces, so the same
 * calling code can run against the Se classes instead. Desktop mode and the build integer have no
 * backing call here and return fixed values.
 */
package com.samsung.android.weather.sdk.sdl;

import android.content.Context;

import com.samsung.android.weather.sdk.libinterface.IActivity;
import com.samsung.android.weather.sdk.libinterface.IBuild;
import com.samsung.android.weather.sdk.libinterface.ICscFeature;
import com.samsung.android.weather.sdk.libinterface.IDesktopModeManager;
import com.samsung.android.weather.sdk.libinterface.IFloatingFeature;
import com.samsung.android.weather.sdk.libinterface.IInputMethodManager;
import com.samsung.android.weather.sdk.libinterface.IPackageManager;
import com.samsung.android.weather.sdk.libinterface.ISystemProperties;
import com.samsung.android.weather.sdk.libinterface.ITelephonyManager;

public class Sdl {

    public static class Activity implements IActivity {
        @Override
        public boolean isResumed(android.app.Activity context) {
            return context.isResumed();
        }
    }

    public static class PackageManager implements IPackageManager {
        @Override
        public int getSystemFeatureLevel(android.content.pm.PackageManager context, String feature) {
            // The feature name is passed unchanged, and the level comes from whatever
            // PackageManager the caller supplies.
            return context.getSystemFeatureLevel(feature);
        }
    }

    /**
     * Both checks return false whatever the context, so callers using this class never see desktop
     * mode.
     */
    public static class DesktopModeManager implements IDesktopModeManager {
        @Override
        public boolean isDesktopMode(Context context) {
            return false;
        }

        @Override
        public boolean isDesktopModeEnabled(Context context) {
            return false;
        }
    }

    public static class Build implements IBuild {
        @Override
        public int getSemInt() {
            // Always 0 here, so code comparing it against a minimum treats the build as below any
            // positive level.
            return 0;
        }
    }

    public static class TelephonyManager implements ITelephonyManager {
        @Override
        public int getDataState(android.telephony.TelephonyManager context, int subId) {
            // subId is not passed on; the answer comes from the no-argument getDataState of the
            // given manager.
            return context.getDataState();
        }

        @Override
        public int getSimState(android.telephony.TelephonyManager context, int slotId) {
            // slotId is not used either; the no-argument getSimState answers, so every slot gets
            // the same state.
            return context.getSimState();
        }
    }

    public static class InputMethodManager implements IInputMethodManager {
        @Override
        public boolean isAccessoryKeyboard(android.view.inputmethod.InputMethodManager manager) {
            // The accessory state is an int: any non-zero value maps to true, and 0 maps to false.
            return manager.isAccessoryKeyboardState() != 0;
        }
    }

    public static class SystemProperties implements ISystemProperties {
        @Override
        public String get(String key) {
            // Reads through the platform SystemProperties class by key, with no default of its
            // own.
            return android.os.SystemProperties.get(key);
        }
    }

    public static class CscFeature implements ICscFeature {
        @Override
        public String getString(String key) {
            return com.sec.android.app.CscFeature.getInstance().getString(key);
        }

        @Override
        public int getInt(String key, int def) {
            // Maps getInt onto CscFeature.getInteger, passing def through unchanged; each call
            // fetches getInstance again.
            return com.sec.android.app.CscFeature.getInstance().getInteger(key, def);
        }

        @Override
        public boolean getBoolean(String key, boolean def) {
            // Boolean lookups map onto getEnableStatus, with def passed through.
            return com.sec.android.app.CscFeature.getInstance().getEnableStatus(key, def);
        }
    }

    public static class FloatingFeature implements IFloatingFeature {
        @Override
        public String getString(String key, String def) {
            // String reads go to the FloatingFeature singleton with def passed through, and
            // getBoolean below likewise maps onto getEnableStatus.
            return com.samsung.android.feature.FloatingFeature.getInstance().getString(key, def);
        }

        @Override
        public boolean getBoolean(String key, boolean def) {
            return com.samsung.android.feature.FloatingFeature.getInstance().getEnableStatus(
                    key, def);
        }
    }
}
