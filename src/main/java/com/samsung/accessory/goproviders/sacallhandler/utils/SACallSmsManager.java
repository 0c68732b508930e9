package com.samsung.accessory.goproviders.sacallhandler.utils;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.SmsManager;

import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerUtils;
import com.samsung.accessory.goproviders.sacallhandler.SACallPermissionsNoti;

public class SACallSmsManager {
    private static final String LOG_TAG = "SACallSmsManager";
    private static final Uri URI_CALL_LOG_FOR_SMS = Uri.parse("content://call_log/sms");
    private static final Uri URI_CALL_LOG_FOR_SAMSUNG_SMS = Uri.parse("content://logs/sms");
    private static final Uri URI_SMS_DATA = Uri.parse("content://sms");
    private static final String LOG_TYPE = "logtype";
    /**
     * Written into the logtype column of every call-log row this class inserts.
     */
    private static final int logTypeNum = 300;

    public static boolean updateHistoryForSms(Context context) {
        return updateHistoryForSms(context, URI_SMS_DATA);
    }
    /**
     * Queries the given SMS URI, takes only the first row the provider returns, and inserts one
     * call-log entry built from it; returns false on a query failure, an empty result or any
     * exception, and true after the insert.
     */
    public static boolean updateHistoryForSms(Context context, Uri uri_for_sms) {
        CSLog.i(LOG_TAG, "updateHistoryForSms"+ uri_for_sms.toString() + " uri");

        Cursor sms_cursor = null;
        String[] sms_projection = {
                "_id",
                "date",
                "address",
                "body",
                "type",
                "read"
        };

        ContentResolver resolver = context.getContentResolver();
        try {
            // A query failure returns false here, before any cursor exists to close.
            sms_cursor = resolver.query(uri_for_sms, sms_projection, null, null, null);
        } catch (Exception e) {
            CSLog.e(LOG_TAG,"updateHistoryForSms() Catch a Exception: " + e);
            return false;
        }
        if (sms_cursor == null) {
            return false;
        }
        try {
            // An empty result returns false; the finally block below still closes the cursor.
            if (sms_cursor.moveToFirst() == false) {
                CSLog.i(LOG_TAG, "updateHistoryForSms moveToFirst()");
                return false;
            }

            CSLog.i(LOG_TAG, "updateHistoryForSms getCount() = " + sms_cursor.getCount());
            long date = 0;
            String number = "";
            String message = "";
            long smsID = 0;
            int isRead = 1;
            // Columns are read by position in sms_projection (0 _id, 1 date, 2 address, 3 body, 5
            // read); column 4, the type, is only logged.
            smsID = sms_cursor.getLong(0);
            date = sms_cursor.getLong(1);
            number = sms_cursor.getString(2);
            message = sms_cursor.getString(3);
            isRead = sms_cursor.getInt(5);

            CSLog.i(LOG_TAG, smsID + " " + date + " " + number + " " + message + " "
                    + sms_cursor.getInt(4) + " " + isRead + " ");

            ContentValues values  = new ContentValues();
            values.put (CallLog.Calls.DATE, date);
            // Every copied message is recorded as outgoing, whatever its own type column says.
            values.put (CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
            values.put (CallLog.Calls.NUMBER, number);
            values.put ("messageid",smsID); // message ID
            values.put ("m_content",message);
            values.put (LOG_TYPE, logTypeNum); // default log type
            values.put (CallLog.Calls.DURATION,0); // default
            // The read flag is inverted into the call log's new flag: read=0 gives new=1, read=1
            // gives new=0.
            values.put (CallLog.Calls.NEW, isRead == 0 ? 1 : 0); // unread messages are marked as new
            resolver.insert(URI_CALL_LOG_FOR_SMS, values);
            CSLog.i(LOG_TAG, "URI_CALL_LOG_FOR_SMS " + URI_CALL_LOG_FOR_SMS.toString());
        } catch (IllegalStateException e) {
            CSLog.e(LOG_TAG,"updateHistoryForSms() Catch a IllegalStateException: " + e);
            return false;
        } catch (SQLiteException e) {
            CSLog.e(LOG_TAG,"updateHistoryForSms() Catch a SQLiteException: " + e);
            return false;
        } catch (Exception e) {
            CSLog.e(LOG_TAG,"updateHistoryForSms() Catch a Exception: " + e);
            return false;
        } finally {
            // Runs on every path, including the early returns, so the cursor is closed exactly
            // once.
            if (sms_cursor != null) {
                sms_cursor.close();
            }
        }
        return true;
    }

    public static void sendSms(Context context, String number, String message, int subscriptioninfo) {

        CSLog.i(LOG_TAG, "sendSms "+ number + ":" + message + ":" + subscriptioninfo);
        // The runtime check only runs when overMos() is true; without the permission a
        // notification is raised and nothing is sent.
        if( SACallHandlerUtils.overMos() && context.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED){
            CSLog.i("LOG_TAG", "no permission for SEND_SMS");
            SACallPermissionsNoti.isShowNotification(context, Manifest.permission.SEND_SMS);
            return;
        }

        SmsManager smsManager=null;
        // A subscription-specific manager is used only when overSdk22() is true and the id is not
        // -99; for example 2 selects getSmsManagerForSubscriptionId(2), while -99 falls back to
        // getDefault().
        if(SACallHandlerUtils.overSdk22()){
            if(subscriptioninfo == -99){
                smsManager = SmsManager.getDefault();
            } else{
                smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptioninfo);
            }
        } else{
            smsManager = SmsManager.getDefault();
        }
        Intent sentIntent = new Intent("com.samsung.appcessory.callhandlerprovider.ACTION.SENT_SMS_ACTION");
        sentIntent.putExtra("NUMBER", number);
        sentIntent.putExtra("MESSAGE", message);
        sentIntent.putExtra("gear", true);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending broadcast of this
        // action, so the receiver gets the extras of the latest message.
        PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0, sentIntent,  PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if(smsManager != null){
            smsManager.sendTextMessage(number, null, message, sentPendingIntent, null);
            updateHistoryForSms(context);
        }

    }

    public static void storeMessage(Context context, String number, String message) {
        CSLog.i(LOG_TAG, "storeMessage "+ number + ":" + message);
        ContentValues values = new ContentValues();
        values.put("address", number);
        values.put("body", message);

        // The returned URI names the single inserted row, so the history update queries just that
        // message; a null result skips the update.
        Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/sent"),values);
        if (uri != null) {
            updateHistoryForSms(context, uri);
        }
    }


}
