/*
 * Builds and caches one GearInfo for the watch from two preference files, and fills in country,
 * MCC and MNC through GearPayPluginService's CSC and ISO maps. Both methods synchronize on the
 * class. The cached object is reused only while its country code is non-empty, so an object
 * without a country is rebuilt on every call. clearGearInfo() forces a rebuild on the next call.
 */
package com.samsung.android.gearoplugin.service.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.service.GearPayPluginService;

import java.io.IOException;

public class GearInfoProvider {
    private static final String TAG = "GearInfoProvider";

    private static GearInfo sGearInfo;

    public static synchronized void clearGearInfo() {
        sGearInfo = null;
    }

    public static synchronized GearInfo getGearInfo(Context context) {
        if (sGearInfo != null && !TextUtils.isEmpty(sGearInfo.getCountryCode())) {
            return sGearInfo;
        }
        sGearInfo = new GearInfo();

        final String KEY_MODEL = "MODEL";
        final String KEY_SALES_CODE = "SALES_CODE";

        final String KEY_MODEL_NAME = "MODEL_NAME";
        final String KEY_SOFTWARE_VERSION = "SOFTWARE_VERSION";

        // Mode 0 is MODE_PRIVATE; missing keys are read as empty strings.
        SharedPreferences bnr_deviceinfo = context.getApplicationContext().getSharedPreferences("bnr_deviceinfo", 0);
        sGearInfo.setModel(bnr_deviceinfo.getString(KEY_MODEL, ""));
        sGearInfo.setSaleCode(bnr_deviceinfo.getString(KEY_SALES_CODE, ""));
        sGearInfo.setModelName(bnr_deviceinfo.getString(KEY_MODEL_NAME, ""));
        sGearInfo.setSoftwareVersion(bnr_deviceinfo.getString(KEY_SOFTWARE_VERSION, ""));

        SharedPreferences mSamsungPayDeviceInfo = context
                .getSharedPreferences("PrefSamsungPay",
                        Context.MODE_MULTI_PROCESS);

        sGearInfo.setCountryCode(mSamsungPayDeviceInfo.getString(
                "countryISO", ""));
        try {
            GearPayPluginService.CountryInfo countryInfo = new GearPayPluginService.CountryInfo();
            // With no stored country, the ISO code comes from the sales code. If the sales code is
            // empty too, the MCC and MNC of a default CountryInfo are stored.
            if (TextUtils.isEmpty(sGearInfo.getCountryCode())) {
                String saleCode = sGearInfo.getSaleCode();

                if (!TextUtils.isEmpty(saleCode)) {
                    countryInfo = GearPayPluginService.buildCscIsoMap(
                            context, saleCode);
                    sGearInfo.setCountryCode(countryInfo.ISO);
                }

            } else {
                // A stored country is used only to look up MCC and MNC.
                countryInfo = GearPayPluginService.buildIsoMCCMap(context,
                        sGearInfo.getCountryCode());
            }
            sGearInfo.setMcc(countryInfo.MCC);
            sGearInfo.setMnc(countryInfo.MNC);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return sGearInfo;
    }
}
