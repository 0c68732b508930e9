/*
 * Answers per-device configuration questions (CP type, refresh interval, temperature unit and
 * several yes/no policies). Each reads a CSC feature value when
 * DeviceUtil.isPossibleUseCscFeature() allows it, and otherwise falls back to sales-code rules
 * through SalesUtil. Two static fields shared by all these methods steer the fallbacks: setFakeCP
 * overrides the CP type outright, and setWearableSalesCode supplies the code handed to SalesUtil.
 * Nothing is cached, so each override takes effect on the next query and must be set before the
 * queries that should see it.
 */
package com.samsung.android.weather.common.features;

import android.os.Build;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.CscFeatureFactory;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.WeatherDebug;

public class WeatherCscFeature {
    public static final String CPTYPE_ACC = "ACC";
    public static final String CPTYPE_CMA = "CMA";
    public static final String CPTYPE_KOR = "KOR";
    public static final String CPTYPE_JPN = "JPN";

    /**
     * Sentinel defaults for the CSC lookups. Getting one back means the key was absent, and the
     * method then uses its sales-code fallback.
     */
    private static final String DUMMY_STR = "-999";
    private static final int DUMMY_INT = -999;

    private static final int DEFAULT_REFRESH_INTERVAL = 3;
    private static final int DEFAULT_TEMP_UNIT = 1;

    /**
     * Null or empty values leave the normal lookup in force; for the sales code, SalesUtil then
     * reads system properties.
     */
    private static String mFakeCP;
    private static String mWearableSalesCode;

    private WeatherCscFeature() {
    }

    public static void setWearableSalesCode(String salesCode) {
        mWearableSalesCode = salesCode;
    }

    public static void setFakeCP(String fakeCP) {
        SLog.d("", "setFakeCP] " + fakeCP);
        mFakeCP = fakeCP;
    }

    /**
     * Accepts only the four CPTYPE constants, by exact case-sensitive match. Null and empty are
     * rejected before equals runs, so "acc" or any other string gives false.
     */
    public static boolean isAvailableCP(String cpType) {
        return !(cpType == null || cpType.isEmpty() || "".equals(cpType))
                && (cpType.equals(CPTYPE_ACC)
                || cpType.equals(CPTYPE_CMA)
                || cpType.equals(CPTYPE_KOR)
                || cpType.equals(CPTYPE_JPN));
    }

    /**
     * Fixed priority order: a non-empty fake CP is returned unvalidated, then the debug value if
     * it is an accepted type, then the CSC string, and finally CPTYPE_ACC. For example, no fake
     * CP, debug "XYZ" and CSC "KOR" give "KOR".
     */
    public static String getConfigCpType() {

        String cpType = null;

        // priority 1.
        if (mFakeCP != null && !mFakeCP.isEmpty()) {
            SLog.d("", "return fakeCP > " + mFakeCP);
            cpType = mFakeCP;
            return cpType;
        }

        // priority 2.
        // check debug option
        cpType = WeatherDebug.getDebugConfigCpType();
        if (isAvailableCP(cpType)) {
            return cpType;
        }

        // priority 3.
        // check CSC
        if (DeviceUtil.isPossibleUseCscFeature()) {
            // When CSC use is not possible, cpType still holds the debug value, which already
            // failed the check, so the default is chosen.
            cpType = CscFeatureFactory.get().getString("CscFeature_Weather_ConfigCpType");
        }
        if (isAvailableCP(cpType)) {
            return cpType;
        } else {
            cpType = CPTYPE_ACC; //set Default
            SLog.d("", "cscFeature cptype is empty, set default cptype");
        }

        return cpType;
    }

    public static boolean isSupportMinimizedSIP() {
        return DeviceUtil.isPossibleUseCscFeature()
                && CscFeatureFactory.get().getBoolean("CscFeature_Common_SupportMinimizedSip", false);
    }

    /**
     * A CSC value other than DUMMY_INT is returned as is, with no range check; the sentinel hands
     * the decision to the sales-code rules.
     */
    public static int getDefaultAutoRefreshInterval() {
        int interval = DUMMY_INT;

        if (DeviceUtil.isPossibleUseCscFeature()) {
            interval = CscFeatureFactory.get().getInt("CscFeature_Weather_ConfigDefRefreshInterval",
                    DUMMY_INT);
            SLog.d("", "getDefaultAutoRefreshInterval] Csc Value=" + interval);
            if (interval == DUMMY_INT) {
                interval = getAutoRefreshIntervalBySaleCode();
            }
        } else {
            interval = getAutoRefreshIntervalBySaleCode();
        }

        return interval;
    }

    /**
     * Checks run in order: brand "cs" gives 2, a CP type of CMA gives 0, sales code ATT or CHM
     * gives 0, and anything else keeps 3. Because this calls getConfigCpType, a fake CP of "CMA"
     * also yields 0.
     */
    private static int getAutoRefreshIntervalBySaleCode() {
        int interval = DEFAULT_REFRESH_INTERVAL;

        if ("cs".equals(Build.BRAND)) {
            interval = 2;
        } else if (CPTYPE_CMA.equals(getConfigCpType())) {
            interval = 0;
        } else {
            String sales = SalesUtil.getSalesCode(mWearableSalesCode);
            if ("ATT".equals(sales) || "CHM".equals(sales)) {
                interval = 0;
            }
        }

        return interval;
    }

    /**
     * Uses the same CSC-then-sales-code pattern: a non-sentinel CSC value wins, otherwise the
     * result is 0 for the listed sales codes and DEFAULT_TEMP_UNIT for all others, including a
     * null code.
     */
    public static int getTemperatureUnit() {
        int unit = DEFAULT_TEMP_UNIT;

        if (DeviceUtil.isPossibleUseCscFeature()) {
            unit = CscFeatureFactory.get().getInt("CscFeature_Weather_ConfigDefTempUnit", DUMMY_INT);
            SLog.d("", "getTemperatureUnit] Csc Value=" + unit);
            if (unit == DUMMY_INT) {
                unit = getTemperatureUnitBySaleCode();
            }
        } else {
            unit = getTemperatureUnitBySaleCode();
        }

        return unit;
    }

    private static int getTemperatureUnitBySaleCode() {

        int unit = DEFAULT_TEMP_UNIT;

        String salesCode = SalesUtil.getSalesCode(mWearableSalesCode);
        boolean isUS = false;
        // SalesUtil upper-cases the code first, so a wearable code given as "vzw" still matches.
        if ("ATT".equals(salesCode) || "VZW".equals(salesCode) || "SPR".equals(salesCode) || "TMB".equals(salesCode)
                || "USC".equals(salesCode) || "XAS".equals(salesCode) || "VMU".equals(salesCode)
                || "MTR".equals(salesCode) || "TMK".equals(salesCode) || "TMB".equals(salesCode)
                || "CRI".equals(salesCode) || "XAR".equals(salesCode) || "CSP".equals(salesCode)
                || "LRA".equals(salesCode) || "AIO".equals(salesCode) || "TFN".equals(salesCode)
                || "ACG".equals(salesCode) || "BST".equals(salesCode) || "BNN".equals(salesCode)
                || "N02".equals(salesCode) || "N03".equals(salesCode)) {
            isUS = true;
        }

        if (isUS) {
            unit = 0;
        } else {
            unit = DEFAULT_TEMP_UNIT;
        }

        return unit;
    }

    /**
     * Reads the CSC string three ways: the DUMMY_STR sentinel falls back to checking for sales
     * code VZW, an empty string gives false, and any other value gives true whatever its content.
     */
    public static boolean isVerizon() {

        boolean isVZW = false;

        if (DeviceUtil.isPossibleUseCscFeature()) {
            String value = CscFeatureFactory.get().getString("CscFeature_Weather_ConfigOpPopupLabel",
                    DUMMY_STR);
            SLog.d("", "isVerizon] Csc Value=" + value);
            if (DUMMY_STR.equals(value)) {
                String sales = SalesUtil.getSalesCode(mWearableSalesCode);
                isVZW = "VZW".equals(sales);
            } else if (!"".equals(value)) {
                isVZW = true;
            }
        } else {
            String sales = SalesUtil.getSalesCode(mWearableSalesCode);
            isVZW = "VZW".equals(sales);
        }

        return isVZW;
    }

    /**
     * Reads the roaming-policy string the same three ways: the sentinel falls back to XEO or PRT,
     * empty gives false, anything else gives true.
     */
    public static boolean isIgnoreNationalRoaming() {

        boolean isIgnore = false;

        if (DeviceUtil.isPossibleUseCscFeature()) {
            String value = CscFeatureFactory.get().getString("CscFeature_Weather_ConfigPolicyForRoaming",
                    DUMMY_STR);
            SLog.d("", "isIgnoreNationalRoaming] Csc Value=" + value);
            if (DUMMY_STR.equals(value)) {
                String sales = SalesUtil.getSalesCode(mWearableSalesCode);
                isIgnore = "XEO".equals(sales) || "PRT".equals(sales);
            } else if (!"".equals(value)) {
                isIgnore = true;
            }
        } else {
            String sales = SalesUtil.getSalesCode(mWearableSalesCode);
            isIgnore = "XEO".equals(sales) || "PRT".equals(sales);
        }

        return isIgnore;
    }

    public static boolean isMEA() {

        boolean isMEA = false;

        // A false CSC flag still falls through to the sales-code list, so the flag can turn the
        // answer on but cannot turn a listed code off.
        if (DeviceUtil.isPossibleUseCscFeature()) {
            isMEA = CscFeatureFactory.get().getBoolean("CscFeature_Weather_SupportCheckingDisputeArea");
            SLog.d("", "isMEA] Csc Value=" + isMEA);
            if (!isMEA) {
                isMEA = checkMEABySalesCode();
            }
        } else {
            isMEA = checkMEABySalesCode();
        }

        return isMEA;
    }

    private static boolean checkMEABySalesCode() {

        String sales = SalesUtil.getSalesCode(mWearableSalesCode);
        boolean isMEA = "AFG".equals(sales) || "BTC".equals(sales) || "EGY".equals(sales)
                || "FWD".equals(sales) || "KSA".equals(sales) || "LEB".equals(sales)
                || "LYS".equals(sales) || "MAT".equals(sales) || "MID".equals(sales)
                || "MWD".equals(sales) || "PAK".equals(sales) || "THR".equals(sales)
                || "TMC".equals(sales) || "TUN".equals(sales) || "TUR".equals(sales)
                || "WTL".equals(sales) || "XSG".equals(sales);

        return isMEA;
    }

    /**
     * Combines the CSC flag and the sales-code list the same one-way way as isMEA.
     */
    public static boolean isUSVender() {

        boolean isUSVender = false;

        if (DeviceUtil.isPossibleUseCscFeature()) {
            isUSVender = CscFeatureFactory.get().getBoolean("CscFeature_Weather_SupportPromptForDataUsage");
            SLog.d("", "isUSVender] Csc Value=" + isUSVender);
            if (!isUSVender) {
                isUSVender = checkUSVenderBySalesCode();
            }
        } else {
            isUSVender = checkUSVenderBySalesCode();
        }

        return isUSVender;
    }

    private static boolean checkUSVenderBySalesCode() {

        String sales = SalesUtil.getSalesCode(mWearableSalesCode);
        // This list is close to the temperature-unit list but not the same: it adds XAC and omits
        // N02, so the two answers differ for those codes.
        boolean isUSVender = "ATT".equals(sales) || "VZW".equals(sales) || "SPR".equals(sales)
                || "TMB".equals(sales) || "USC".equals(sales) || "XAS".equals(sales)
                || "VMU".equals(sales) || "MTR".equals(sales) || "TMB".equals(sales)
                || "CRI".equals(sales) || "XAR".equals(sales) || "CSP".equals(sales)
                || "LRA".equals(sales) || "AIO".equals(sales) || "TFN".equals(sales)
                || "ACG".equals(sales) || "BST".equals(sales) || "BNN".equals(sales)
                || "N03".equals(sales) || "XAC".equals(sales);

        return isUSVender;
    }
}
