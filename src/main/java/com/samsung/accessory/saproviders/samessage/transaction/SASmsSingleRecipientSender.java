/*
 * Sends one SMS text to a single destination. sendMessage picks an SmsManager for the SIM slot and
 * splits the text into parts. It then sets the message's provider row to status 4, which the error
 * text calls the outbox, builds one sent PendingIntent per part aimed at SASmsReceiver, and
 * submits them with sendMultipartTextMessage. Results arrive later through those broadcasts, and
 * sendMessage itself returns false. The context, text, thread id and service center come from
 * SASmsMessageSender.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;

import java.util.ArrayList;

public class SASmsSingleRecipientSender extends SASmsMessageSender {
    private static final String TAG = "GM/SmsSingleRecipientSender";
    private final boolean mRequestDeliveryReport;
    private String mDest;
    private Uri mUri;
    /**
     * Left at 0 by the first constructor, so on multi-SIM devices that constructor takes the
     * slot-0 path.
     */
    private int mSimId;

    public SASmsSingleRecipientSender(Context context, String dest, String msgText, long threadId,
            boolean requestDeliveryReport, Uri uri) {
        // The parent receives null destinations; the single destination is kept in mDest instead.
        super(context, null, msgText, threadId);
        mRequestDeliveryReport = requestDeliveryReport;
        mDest = dest;
        mUri = uri;
    }

    public SASmsSingleRecipientSender(Context context, String dest, String msgText, long threadId,
            boolean requestDeliveryReport, Uri uri, int simId) {
        super(context, null, msgText, threadId);
        mRequestDeliveryReport = requestDeliveryReport;
        mDest = dest;
        mUri = uri;
        mSimId = simId;
    }

    @Override
    public boolean sendMessage(long token) throws Exception {
        Log.i(TAG, "sendMessage token: " + token);
        if (mMessageText == null) {
            // Don't try to send an empty message.
            throw new Exception("Null message body or have multiple destinations.");
        }
        SmsManager smsManager;
        if (SAAccessoryConfig.isMultiSimDevice()) {
            // Only slots 0 and 1 get a per-slot manager, chosen by subscription id on API 22+, by
            // slot on older Lollipop-or-later builds, or by the multi-SIM helper otherwise. Any
            // other slot, a single-SIM device or a null result falls back to the default manager.
            if (mSimId == 0 || mSimId == 1) {
                if (SAAccessoryConfig.isOverLollipopDevice()) {
                    if (Build.VERSION.SDK_INT >= 22) {
                        smsManager = SAAccessoryConfig.getSmsManagerForSubscriptionId(
                                SATelephonyUtils.getSubscriptionId(mContext, mSimId));
                    } else {
                        smsManager = SAAccessoryConfig.getSmsManagerGetDefault(mSimId);
                    }
                } else {
                    smsManager = SAAccessoryConfig.getMultiSimSmsGetDefault(mSimId);
                }
                if (smsManager == null) {
                    smsManager = SmsManager.getDefault();
                }
            } else {
                smsManager = SmsManager.getDefault();
            }
        } else {
            smsManager = SmsManager.getDefault();
        }
        ArrayList<String> messages = smsManager.divideMessage(mMessageText);
        // Removes formatting characters, for example "(555) 123-4567" becomes "5551234567".
        mDest = PhoneNumberUtils.stripSeparators(mDest);
        int messageCount = messages.size();
        if (messageCount == 0) {
            // Don't try to send an empty message.
            throw new Exception("SmsMessageSender.sendMessage: divideMessage returned "
                    + "empty messages. Original message is \"" + mMessageText + "\"");
        }
        SASmsProvider provider = new SASmsProvider(mContext);
        ContentValues values = new ContentValues(2);
        values.put("status", Integer.valueOf(4));
        // The first path segment of mUri is parsed as the row id, so it must be numeric or
        // parseInt throws. If no row is updated, sending stops before anything goes out.
        if (provider.update(values, "_id=" + Integer.parseInt(mUri.getPathSegments().get(0)),
                null) == 0) {
            throw new Exception(
                    "SmsMessageSender.sendMessage: couldn't move message to outbox: " + mUri);
        }
        Log.d(TAG, "sendMessage mRequestDeliveryReport: " + mRequestDeliveryReport);
        ArrayList<PendingIntent> deliveryIntents =
                new ArrayList<PendingIntent>(messageCount);
        ArrayList<PendingIntent> sentIntents =
                new ArrayList<PendingIntent>(messageCount);
        for (int i = 0; i < messageCount; i++) {
            // Every part gets a null delivery intent, so no delivery reports are requested here.
            deliveryIntents.add(null);

            Intent sendIntent = new Intent("com.android.mms.transaction.MESSAGE_SENT",
                    mUri, mContext, SASmsReceiver.class);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Extras do not make PendingIntents distinct, so the last part needs its own request
            // code. Example: with 3 parts, parts 0 and 1 share code 0, and part 2 uses code 1 and
            // carries SendNextMsg.
            int requestCode = 0;
            if (i == messageCount - 1) {
                // Changing the requestCode so that a different pending intent
                // is created for the last fragment with
                // "SendNextMsg" set to true.
                requestCode = 1;
                sendIntent.putExtra("SendNextMsg", true);
            }
            Log.i(TAG, "sendMessage sendIntent: " + sendIntent);
            PendingIntent sentIntent = PendingIntent.getBroadcast(mContext,
                    requestCode, sendIntent, PendingIntent.FLAG_IMMUTABLE);

            sentIntents.add(sentIntent);
        }
        // Any failure is rethrown wrapped, and the row has already been set to status 4 by then.
        try {
            smsManager.sendMultipartTextMessage(mDest, mServiceCenter, messages,
                    sentIntents, deliveryIntents);
        } catch (Exception e) {
            Log.e(TAG, "SmsMessageSender.sendMessage: caught", e);
            throw new Exception("SmsMessageSender.sendMessage: caught " + e
                    + " from MSimSmsManager.sendTextMessage()");
        }
        log("sendMessage: threadId=" + mThreadId + ", uri=" + mUri + ", msgs.count=" + messageCount);
        return false;
    }

    private void log(String msg) {
        Log.i(TAG, "[SmsSingleRecipientSender] " + msg);
    }
}
