/*
 * Persists a marketplace-enabled flag and a watch service id through BixbyPreference under fixed
 * keys. The flag reads false and the id reads an empty string until the matching save method has
 * stored a value.
 */
package com.samsung.android.bixbywatch.util.preference;

import android.content.Context;

public class MarketPlaceStore {
    public static final String TAG = MarketPlaceStore.class.getSimpleName();

    public static void saveMarketPlaceStatus(Context context, boolean flag) {
        BixbyPreference.saveBooleanData(context, "is_enabled_market_place", flag);
    }

    public static boolean getMarketPlaceStatus(Context context) {
        return BixbyPreference.getBooleanData(context, "is_enabled_market_place");
    }

    public static void saveServiceId(Context context, String serviceId) {
        BixbyPreference.saveStringData(context, "watch_service_id", serviceId);
    }

    public static String getServiceId(Context context) {
        return BixbyPreference.getStringData(context, "watch_service_id");
    }
}
