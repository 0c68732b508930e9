/*
 * Holds a provisioning endpoint URL string and a flag for whether that endpoint is supported, both
 * kept in the shared BixbyPreference file. The two are saved independently, so the URL can be set
 * while the flag is still false. Values that were never saved read back as "" and false.
 */
package com.samsung.android.bixbywatch.util.preference;

import android.content.Context;

public class PluginProvisioningUrlStore {
    public static final String TAG = PluginProvisioningUrlStore.class.getSimpleName();

    public static void saveEndPointUrl(Context context, String endPointUrl) {
        BixbyPreference.saveStringData(context, "provisioning_end_point_url", endPointUrl);
    }

    public static String getEndPointUrl(Context context) {
        return BixbyPreference.getStringData(context, "provisioning_end_point_url");
    }

    public static void saveProvisioningEndPointUrlSupportStatus(Context context, boolean flag) {
        BixbyPreference.saveBooleanData(context, "provisioning_end_point_url_support", flag);
    }

    public static boolean getProvisioningEndPointUrlSupportStatus(Context context) {
        return BixbyPreference.getBooleanData(context, "provisioning_end_point_url_support");
    }
}
