package com.samsung.accessory.saproviders.samessage.transaction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

/**
 * The result of an SMS that the watch asked to send (MESSAGE_SENT, one per part, the last one
 * marked SendNextMsg): the row gets its final status and the watch the outcome, once, at the
 * last part or at the first failed one.
 */
public class SASmsReceiver extends BroadcastReceiver {
    private static final String TAG = "GM/SmsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        boolean ok = getResultCode() == Activity.RESULT_OK;
        boolean last = intent.getBooleanExtra("SendNextMsg", false);
        Log.d(TAG, "onReceive " + uri + " ok = " + ok + " last = " + last);
        if (uri == null || (ok && !last)) {
            return;
        }
        long id = Long.parseLong(uri.getPathSegments().get(0));
        SASmsProvider provider = new SASmsProvider(context);
        ContentValues values = new ContentValues(1);
        values.put("status", ok ? SASmsProvider.STATUS_SENT : SASmsProvider.STATUS_FAILED);
        if (provider.update(values, "_id = ? AND status != ?",
                new String[]{String.valueOf(id), String.valueOf(SASmsProvider.STATUS_FAILED)}) == 0) {
            return;
        }
        try (Cursor c = provider.querySms(id)) {
            if (c == null || !c.moveToFirst()) {
                return;
            }
            SASapServiceManager.getInstance().sendData(new SAMessageTransactionDataModel.RespondMessageStatusModel(
                    c.getLong(2), id, ok ? SAMmsMessageSender.RESULT_GEAR_SENDING_SUCCESS
                    : SAMmsMessageSender.RESULT_GEAR_SENDING_FAIL, "sms", c.getInt(3),
                    System.currentTimeMillis(), "0", "0"));
        }
    }
}
