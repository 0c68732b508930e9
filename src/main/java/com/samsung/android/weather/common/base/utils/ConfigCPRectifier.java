/*
 * Overrides the configured weather CP on global Samsung devices by comparing the device's first
 * API level with a per-CP threshold. The static table maps each configured CP to a Config holding
 * its threshold, comparison direction and substitute. amendConfigDefaultCpType looks up the CSC CP
 * there and, when the comparison picks a different CP, records it through
 * DeviceUtil.setFakeCPType. The floating AccuWeather feature bypasses the table and forces ACC.
 */
package com.samsung.android.weather.common.base.utils;

import com.samsung.android.weather.common.utils.DeviceUtil;

import com.samsung.android.weather.common.slog.SLog;
import android.content.Context;

import com.samsung.android.weather.common.features.WeatherFloatingFeature;

import java.util.HashMap;

public class ConfigCPRectifier {

    private static final HashMap<String, Config> DEFAULT_FIRST_API_LEVEL_CONFIG_TABLE = new HashMap<>();

    static {
        DEFAULT_FIRST_API_LEVEL_CONFIG_TABLE.put("",
                new Config().setConfigCp("").setFirstApiLevel(23).setLessThan(false).setSubstitutionCp("TWC"));
        DEFAULT_FIRST_API_LEVEL_CONFIG_TABLE.put("ACC",
                new Config().setConfigCp("ACC").setFirstApiLevel(23).setLessThan(false).setSubstitutionCp("TWC"));
        DEFAULT_FIRST_API_LEVEL_CONFIG_TABLE.put("TWC",
                new Config().setConfigCp("TWC").setFirstApiLevel(24).setLessThan(true).setSubstitutionCp("ACC"));

        // These CPs are never substituted.
        DEFAULT_FIRST_API_LEVEL_CONFIG_TABLE.put("CMA", null);
        DEFAULT_FIRST_API_LEVEL_CONFIG_TABLE.put("KOR", null);
        DEFAULT_FIRST_API_LEVEL_CONFIG_TABLE.put("JPN", null);
    }

    /**
     * Returns the shared mutable map itself, so a caller that edits it changes the rules for every
     * later amendConfigDefaultCpType call.
     */
    public static HashMap<String, Config> getFirstApiLevelConfig() {
        return DEFAULT_FIRST_API_LEVEL_CONFIG_TABLE;
    }

    public static void amendConfigDefaultCpType(Context context) {
        // Picks the CP for global Samsung devices by comparing the configured CP's firstApiLevel with the device's.
        if (!DeviceUtil.isSamsungDevice(context)) {
            // Do not need to change config cp type on non samsung device.
            return;
        }

        if (!DeviceUtil.isGlobal()) {
            // Only global cscs are rectified.
            return;
        }

        // Checked before the table, so this feature wins over any CSC CP type and over the
        // API-level rules.
        if (WeatherFloatingFeature.getAccuWeatherFeature()) {
            DeviceUtil.setFakeCPType("ACC");
            return;
        }

        Config config = getFirstApiLevelConfig().get(WeatherCscFeature.getCscFeatureCpType());
        // A null entry and an absent key both land here as null, leaving the CP unchanged.
        if (config != null) {
            int firstApiLevelDevice = DeviceUtil.getFirstAPILevel();
            SLog.d("", "cp firstApiLevel : " + config.getFirstApiLevel() + " device firstApiLevel : " + firstApiLevelDevice);

            // Equal levels never trigger a change. Example for TWC (level 24, lessThan true): on a
            // device at 23, 24 > 23, so finalCP is ACC; that differs from TWC, so ACC is set. A
            // device at 28 keeps TWC.
            if (config.getFirstApiLevel() != firstApiLevelDevice) {
                String finalCP;
                if (config.isLessThan()) {
                    if (config.getFirstApiLevel() > firstApiLevelDevice) {
                        finalCP = config.getSubstitutionCp();
                    } else {
                        finalCP = config.getConfigCp();
                    }
                } else {
                    // Example for ACC (level 23, lessThan false): on a device at 26, 23 < 26, so
                    // TWC replaces ACC.
                    if (config.getFirstApiLevel() < firstApiLevelDevice) {
                        finalCP = config.getSubstitutionCp();
                    } else {
                        finalCP = config.getConfigCp();
                    }
                }

                // Writes only when the chosen CP differs from the CSC value.
                if (!WeatherCscFeature.getCscFeatureCpType().equals(finalCP)) {
                    SLog.e("", "change config cp : " + WeatherCscFeature.getCscFeatureCpType() + " to : " + finalCP);
                    DeviceUtil.setFakeCPType(finalCP);
                }
            }
        }
    }

    /**
     * Builder-style holder: every setter returns this so table rows can be chained, and the fields
     * are package-private.
     */
    public final static class Config {
        String configCp;
        int firstApiLevel;
        String substitutionCp;
        boolean isLessThan;

        public String getConfigCp() {
            return configCp;
        }

        public Config setConfigCp(String configCp) {
            this.configCp = configCp;
            return this;
        }

        public int getFirstApiLevel() {
            return firstApiLevel;
        }

        public Config setFirstApiLevel(int firstApiLevel) {
            this.firstApiLevel = firstApiLevel;
            return this;
        }

        public String getSubstitutionCp() {
            return substitutionCp;
        }

        public Config setSubstitutionCp(String substitutionCp) {
            this.substitutionCp = substitutionCp;
            return this;
        }

        public boolean isLessThan() {
            return isLessThan;
        }

        public Config setLessThan(boolean isLessThan) {
            this.isLessThan = isLessThan;
            return this;
        }
    }
}
