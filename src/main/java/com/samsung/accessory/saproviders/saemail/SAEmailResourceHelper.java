package com.samsung.accessory.saproviders.saemail;

import android.content.Context;

import com.samsung.accessory.saproviders.R;

/**
 * Resources of the email provider: the colour an account is shown in on the gear.
 */
public class SAEmailResourceHelper {
    private static SAEmailResourceHelper sInstance = null;
    private final String[] mAccountColors;

    private SAEmailResourceHelper(Context context) {
        mAccountColors = context.getResources().getStringArray(R.array.saemail_account_colors);
    }

    public static synchronized SAEmailResourceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SAEmailResourceHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Accounts take the colours in turn by id, so an account keeps its colour.
     */
    public String getAccountColor(int accountId) {
        return mAccountColors[Math.abs(accountId % mAccountColors.length)];
    }
}
