// Stand-in for the marketing SDK's settings (outside code that is not served): one shared
// preferences file.
package com.samsung.android.sdk.ppmt.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private final SharedPreferences mPrefs;

    private PrefManager(Context context) {
        mPrefs = context.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    public void removePrefSettingData() {
        mPrefs.edit().clear().apply();
    }
}
