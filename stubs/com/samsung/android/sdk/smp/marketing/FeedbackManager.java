// Stand-in for a part of the marketing-push SDK (outside code that is not served): the feedback of marketing
// messages. No server takes it, so it is only logged.
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;

import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.util.SmpLog;

public class FeedbackManager {
    private static final String TAG = FeedbackManager.class.getSimpleName();

    public static void addFeedback(Context context, String mid, FeedbackEvent event, String detail) {
        SmpLog.i(TAG, mid, event + " " + detail);
    }

    public static void sendExternalFeedbacks(Context context) {
        SmpLog.i(TAG, "send feedbacks: no server");
    }
}
