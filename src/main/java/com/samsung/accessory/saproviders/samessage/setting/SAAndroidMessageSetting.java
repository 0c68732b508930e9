package com.samsung.accessory.saproviders.samessage.setting;

import android.content.Context;

import com.samsung.accessory.saproviders.SAProvidersApp;

/**
 * Whether the user agreed that messages of a preloaded Android Messages app go to the gear.
 */
public class SAAndroidMessageSetting {
    private static final String PREFERENCES = "SAAndroidMessageSetting";
    private static final String KEY_USER_CONSENT = "user_consent";

    /**
     * False until the user agrees, and when the provider has no context yet.
     */
    public static boolean getUserConsentSetting() {
        Context context = SAProvidersApp.getContext();
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_USER_CONSENT, false);
    }
}
