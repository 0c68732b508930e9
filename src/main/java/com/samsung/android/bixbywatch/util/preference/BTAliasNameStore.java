package com.samsung.android.bixbywatch.util.preference;

import android.content.Context;

/**
 * The watch's Bluetooth alias name as last reported; "" until one is saved.
 */
public class BTAliasNameStore {
    private static final String KEY_BT_ALIAS_NAME = "bt_alias_name";

    private BTAliasNameStore() {
    }

    public static String getBTAliasName(Context context) {
        return BixbyPreference.getStringData(context, KEY_BT_ALIAS_NAME);
    }

    public static void saveBTAliasName(Context context, String name) {
        BixbyPreference.saveStringData(context, KEY_BT_ALIAS_NAME, name);
    }
}
