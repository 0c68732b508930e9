/*
 * Implements the same sdk.libinterface interfaces as Sdl, but each nested class forwards to the
 * sem-prefixed platform calls: semIsResumed, SemDesktopModeManager, SemCscFeature,
 * SemFloatingFeature and SemSystemProperties. Here, unlike Sdl, desktop mode and the build integer
 * are real queries, and the telephony calls use their subscription or slot arguments. No class
 * keeps state, so each call reads the platform afresh.
 */
package com.samsung.android.weather.sdk.se;

import android.content.Context;
import android.os.SemSystemProperties;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.weather.sdk.libinterface.IActivity;
import com.samsung.android.weather.sdk.libinterface.IBuild;
import com.samsung.android.weather.sdk.libinterface.ICscFeature;
import com.samsung.android.weather.sdk.libinterface.IDesktopModeManager;
import com.samsung.android.weather.sdk.libinterface.IFloatingFeature;
import com.samsung.android.weather.sdk.libinterface.IInputMethodManager;
import com.samsung.android.weather.sdk.libinterface.IPackageManager;
import com.samsung.android.weather.sdk.libinterface.ISystemProperties;
import com.samsung.android.weather.sdk.libinterface.ITelephonyManager;

public class Se {

    public static class Activity implements IActivity {
        @Override
        public boolean isResumed(android.app.Activity context) {
            // Uses semIsResumed rather than the framework isResumed that Sdl calls.
            return context.semIsResumed();
        }
    }

    public static class PackageManager implements IPackageManager {
        @Override
        public int getSystemFeatureLevel(android.content.pm.PackageManager context, String feature) {
            return context.semGetSystemFeatureLevel(feature);
        }
    }

    public static class DesktopModeManager implements IDesktopModeManager {
        @Override
        public boolean isDesktopMode(Context context) {
            // The service is looked up under the name "desktopmode" and cast, and the result is
            // used only to see whether the service exists.
            SemDesktopModeManager desktopModeManager =
                    (SemDesktopModeManager) context.getSystemService("desktopmode");

            // isDesktopMode is static, so a missing service short-circuits to false before it is
            // ever called.
            return  desktopModeManager != null && SemDesktopModeManager.isDesktopMode();
        }

        @Override
        public boolean isDesktopModeEnabled(Context context) {
            SemDesktopModeManager desktopModeManager =
                    (SemDesktopModeManager) context.getSystemService("desktopmode");

            if (desktopModeManager == null) return false;

            // Unlike isDesktopMode, this check goes through the manager instance and reads its
            // current state object.
            SemDesktopModeState currentState = desktopModeManager.getDesktopModeState();

            // Only an enabled value of exactly 4 counts; any other value, or a null state, gives
            // false.
            return currentState != null && currentState.getEnabled() == 4;
        }
    }

    public static class Build implements IBuild {
        @Override
        public int getSemInt() {
            // Reads the sem build integer straight from the platform Build.VERSION field, where
            // Sdl returns 0.
            return android.os.Build.VERSION.SEM_INT;
        }
    }

    public static class TelephonyManager implements ITelephonyManager {
        @Override
        public int getDataState(android.telephony.TelephonyManager context, int subId) {
            // The subscription id is passed on to semGetDataState, so the data state is per
            // subscription.
            return context.semGetDataState(subId);
        }

        @Override
        public int getSimState(android.telephony.TelephonyManager context, int slotId) {
            // From API 26 (O) getSimState takes a slot index; below that only the no-argument form
            // is called, so slotId is ignored there. For example, slotId 1 on API 25 returns the
            // plain getSimState() result.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                return context.getSimState(slotId);
            } else {
                return context.getSimState();
            }
        }
    }

    public static class InputMethodManager implements IInputMethodManager {
        @Override
        public boolean isAccessoryKeyboard(android.view.inputmethod.InputMethodManager manager) {
            // The platform returns the boolean directly, where Sdl derives it from an int state.
            return manager.semIsAccessoryKeyboard();
        }
    }

    public static class FloatingFeature implements IFloatingFeature {
        @Override
        public String getString(String key, String def) {
            return SemFloatingFeature.getInstance().getString(key, def);
        }

        @Override
        public boolean getBoolean(String key, boolean def) {
            // Boolean reads use SemFloatingFeature.getBoolean with def passed through.
            return SemFloatingFeature.getInstance().getBoolean(key, def);
        }
    }

    public static class CscFeature implements ICscFeature {
        @Override
        public String getString(String key) {
            return SemCscFeature.getInstance().getString(key);
        }

        @Override
        public int getInt(String key, int def) {
            // Each CscFeature call fetches SemCscFeature.getInstance() again, and def is passed
            // unchanged to getInt and getBoolean.
            return SemCscFeature.getInstance().getInt(key, def);
        }

        @Override
        public boolean getBoolean(String key, boolean def) {
            return SemCscFeature.getInstance().getBoolean(key, def);
        }
    }

    public static class SystemProperties implements ISystemProperties {
        @Override
        public String get(String key) {
            return SemSystemProperties.get(key);
        }
    }
}
