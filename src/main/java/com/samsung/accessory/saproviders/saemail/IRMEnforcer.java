package com.samsung.accessory.saproviders.saemail;

import android.content.Context;
import android.database.Cursor;

import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils;

/**
 * Reads the rights-management (IRM) licence flag the email app keeps for each mail.
 */
public class IRMEnforcer {
    private static final String TAG = "IRMEnforcer";
    private static IRMEnforcer sInstance = null;
    private final Context mContext;

    private IRMEnforcer(Context context) {
        mContext = context;
    }

    public static synchronized IRMEnforcer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IRMEnforcer(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * 0 (no licence) when the mail is not found.
     */
    public int getIRMLicenseFlag(long msgId) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getMessageUri(), new String[]{"IRMLicenseFlag"},
                    "_id=?", new String[]{Long.toString(msgId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getIRMLicenseFlag : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return 0;
    }
}
