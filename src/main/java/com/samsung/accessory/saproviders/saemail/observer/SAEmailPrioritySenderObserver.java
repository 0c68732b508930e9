package com.samsung.accessory.saproviders.saemail.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailProviderImpl;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the priority senders to the gear again whenever the email app's VIP list changes. An
 * empty list goes as one empty entry, as at init.
 */
public class SAEmailPrioritySenderObserver extends ContentObserver {
    private static final String TAG = "SAEmailPrioritySenderObserver";
    private final Context mContext;

    public SAEmailPrioritySenderObserver(Handler handler, Context context) {
        super(handler);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        SAEmailNotiLogs.LogD(TAG, "onChange uri : " + uri);
        SAEmailProviderImpl provider = SAEmailProviderImpl.getInstance();
        if (provider == null) {
            return;
        }
        List<EmailVipListIndMessageParam> paramList = new ArrayList<EmailVipListIndMessageParam>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getVipListUri(), null, null, null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                paramList.add(new EmailVipListIndMessageParam(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("EmailAddress")),
                        cursor.getString(cursor.getColumnIndex("DisplayName"))));
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "onChange : " + e.toString());
            return;
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        if (paramList.isEmpty()) {
            paramList.add(new EmailVipListIndMessageParam(0, null, null));
        }
        provider.sendVIPListData(paramList);
    }
}
