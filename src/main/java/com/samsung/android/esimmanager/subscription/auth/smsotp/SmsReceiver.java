/*
 * Listens for data SMS sent to one port and forwards the first message's text to the auth handler
 * as RECEIVE_SMS_OTP_CODE. The constructor builds the filter that SmsReceiverManager registers.
 * onReceive acts only on the data action, and sends FAIL_SMS_OTP if reading the message throws
 * NullPointerException.
 */
package com.samsung.android.esimmanager.subscription.auth.smsotp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.nio.charset.Charset;

public class SmsReceiver extends BroadcastReceiver {
    private static final String DATA_SMS_ACTION = "android.intent.action.DATA_SMS_RECEIVED";
    private static final String TEXT_SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String SMS_DEST_PORT = "37273";

    private IntentFilter mIntentFilter = null;
    private Handler mAuthHandler;

    public SmsReceiver(Handler authHandler) {
        super();
        SubsLog.d("SmsReceiver");

        this.mAuthHandler = authHandler;

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(DATA_SMS_ACTION);
        mIntentFilter.addAction(TEXT_SMS_ACTION);
        mIntentFilter.addDataScheme("sms");
        mIntentFilter.addDataAuthority("localhost", SMS_DEST_PORT);
    }

    public IntentFilter getIntentFilter() {
        return mIntentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DATA_SMS_ACTION.equals(intent.getAction())) {
            try {
                readMessageFromSMSIntent(intent);
            } catch (NullPointerException e) {
                SubsLog.d("SmsReceiver - OnReceive Fail : " + e.getMessage());
                mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_SMS_OTP);
            }
        } else if (TEXT_SMS_ACTION.equals(intent.getAction())) {
            // Pass
        }
    }

    private void readMessageFromSMSIntent(Intent intent) {
        // Below KITKAT nothing is read and no message is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String encodedString = null;
            String messageString = null;

            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            // Only the first message is used. A null array or a null first element returns without
            // notifying the handler.
            if (messages == null || messages[0] == null) {
                return;
            }

            SmsMessage message = messages[0];

            // When there is no display body, the raw user data is decoded as UTF-16 instead.
            if ((messageString = message.getDisplayMessageBody()) == null) {
                encodedString = new String(message.getUserData(), Charset.forName("UTF-16"));
                messageString = encodedString;
            }

            mAuthHandler.obtainMessage(AuthEvent.RECEIVE_SMS_OTP_CODE, messageString).sendToTarget();
        }
    }
}
