// Stand-in for a part of the marketing-push SDK (outside code that is not served): the acknowledgements of push
// messages. No push server takes them, so they are only logged.
package com.samsung.android.sdk.smp.push.ack;

import android.content.Context;

import com.samsung.android.sdk.smp.common.util.SmpLog;

public class AckManager {
    private static final String TAG = AckManager.class.getSimpleName();

    public static void saveAck(Context context, String reqId, String pushType, String errorCode, String errorMessage) {
        SmpLog.i(TAG, "ack " + reqId + " (" + pushType + ") " + errorCode + " " + errorMessage);
    }

    public static void dispatchSendAckTask(Context context) {
        sendAck(context);
    }

    public static void sendAck(Context context) {
        SmpLog.i(TAG, "send ack: no push server");
    }
}
