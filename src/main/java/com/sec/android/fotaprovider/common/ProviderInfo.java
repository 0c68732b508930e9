/*
 * Collects device and operator details: operator codes from the telephony service, the version
 * name of PACKAGE_NAME, a serial-based device ID and a sales code read from a system property. The
 * instance fields start empty and are filled only by readProviderOperator and readAppVersion, so
 * the getters return "" until those run or when the data is unavailable. The sales code is a
 * static shared by all instances and is cached once a read leaves it other than "none".
 */
package com.sec.android.fotaprovider.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.fotaprovider.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProviderInfo {
    public static final String PACKAGE_NAME = "com.sec.android.fotaprovider";
    public static final String SALESCODE_NONE = "none";

    public static final String MCC_CHINA = "460";
    public static final String MCC_AUSTRALIA = "505";

    /**
     * Slash-separated sales code lists for each region, kept beside the matching MCC constants
     * above.
     */
    public static final String SALESCODE_CHINA = "CTC/CHN/CHM/CHU/CHC/CHZ";
    public static final String SALESCODE_AUSTRALIA = "XSA/OPS/TEL/VAU/OPP/TLP/VAP";

    /**
     * Public and static, so a write from anywhere changes the value that every instance returns.
     */
    public static String mSalesCode = SALESCODE_NONE;

    private String mMCC = "";
    private String mSIMMNC = "";
    private String mNetMCC = "";
    private String mNetMNC = "";
    private String mAppVersion = "";

    /**
     ** true : Samsung Device
     **
     */

    public static boolean isSamsungDevice() {
        // Either listed model string excludes the device even when the manufacturer matches.
        // Otherwise the manufacturer string is compared case-insensitively.
        if (isSamsungGEDModel()) {
            return false;
        }

        return (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) ? true : false;
    }

    private static boolean isSamsungGEDModel() {
        String model = Build.MODEL;

        // A null model counts as not listed. Because contains is used, a longer model string that
        // includes a listed one also matches.
        if (model != null) {
            if(model.contains("SM-G900FG") || model.contains("GT-I9505G")) {
                return true;
            }
        }

        return false;
    }

    public String getMCC() {
        return mMCC;
    }

    public String getSIMMNC() {
        return mSIMMNC;
    }

    public String getNetMCC() {
        return mNetMCC;
    }

    public String getNetMNC() {
        return mNetMNC;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * SIM codes are read only when the SIM is ready, while network codes are read regardless. A
     * non-empty operator string is split after its third character, so "45005" gives MCC "450" and
     * MNC "05". When a read is skipped, values from an earlier call stay.
     */
    public void readProviderOperator(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
                String simOperator = tm.getSimOperator();
                if (!TextUtils.isEmpty(simOperator)) {
                    mMCC = simOperator.substring(0, 3);
                    mSIMMNC = simOperator.substring(3);
                }
            }

            String netOperator = tm.getNetworkOperator();
            if (!TextUtils.isEmpty(netOperator)) {
                mNetMCC = netOperator.substring(0, 3);
                mNetMNC = netOperator.substring(3);
            }
        }
    }

    /**
     * Reads the version of PACKAGE_NAME, not of the context's own package. An empty version or a
     * missing package leaves the previous value in place.
     */
    public void readAppVersion(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo pi = pm.getPackageInfo(PACKAGE_NAME, 0);
                if (pi != null && !TextUtils.isEmpty(pi.versionName))
                    mAppVersion = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefixes the build serial with "TWID:". When the serial is empty it logs a warning and
     * returns "".
     */
    public String getDeviceID() {
        String ret = "";
        String id = Build.SERIAL;
        if (TextUtils.isEmpty(id)) {
            Log.W("Fail to get Device ID");
        } else {
            ret = "TWID:" + id;
        }
        return ret;
    }

    /**
     * Runs getprop only while the cached value is "none". Any exception resets the value to
     * "none", so the next call tries again.
     */
    public String getCustomerCode() {
        Log.I("");

        // Sales code read from system property ro.csc.sales_code
        if (SALESCODE_NONE.equals(mSalesCode)) {
            try {
                // Only the first line of the command's output is taken as the sales code.
                Process process = Runtime.getRuntime().exec(new String[]{"/system/bin/getprop", "ro.csc.sales_code"});
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                mSalesCode = reader.readLine();
            } catch (IOException e) {
                mSalesCode = SALESCODE_NONE;
                Log.D("mSalesCode: IOException");
                e.printStackTrace();
            } catch (SecurityException e) {
                mSalesCode = SALESCODE_NONE;
                Log.D("mSalesCode: SecurityException");
                e.printStackTrace();
            } catch (NullPointerException e) {
                mSalesCode = SALESCODE_NONE;
                Log.D("mSalesCode: NullPointerException");
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                mSalesCode = SALESCODE_NONE;
                Log.D("mSalesCode: IndexOutOfBoundsException");
                e.printStackTrace();
            } catch (Exception e) {
                mSalesCode = SALESCODE_NONE;
                Log.D("mSalesCode: Exception");
                e.printStackTrace();
            }
        }

        return mSalesCode;
    }
}
