package com.samsung.accessory.saproviders.saemail.backend;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The email provider's stored settings: the signature the gear's replies carry, whether the first
 * sync with a gear is still to come, and the last account whose notifications were cleared for
 * its deletion.
 */
public class SAEmailPreferences {
    private static final String PREFERENCES = "SAEmailPreferences";
    private static final String KEY_SIGNATURE = "signature";
    private static final String KEY_FIRST_SYNC = "is_first_sync";
    private static final String KEY_DELETED_ACCOUNT = "deleted_account";
    private static SAEmailPreferences sInstance = null;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private SAEmailPreferences(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized SAEmailPreferences getPreferences(Context context) {
        if (sInstance == null) {
            sInstance = new SAEmailPreferences(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The default signature until the user stores one.
     */
    public String getSignturePref() {
        return mPrefs.getString(KEY_SIGNATURE, SAEmailUtils.getDefaultSignature(mContext));
    }

    public void setSignturePref(String signature) {
        mPrefs.edit().putString(KEY_SIGNATURE, signature).apply();
    }

    public boolean getIsFirstSync() {
        return mPrefs.getBoolean(KEY_FIRST_SYNC, true);
    }

    public void setIsFirstSync(boolean isFirstSync) {
        mPrefs.edit().putBoolean(KEY_FIRST_SYNC, isFirstSync).apply();
    }

    public void setDeletedAccountPref(int accountId) {
        mPrefs.edit().putInt(KEY_DELETED_ACCOUNT, accountId).apply();
    }
}
