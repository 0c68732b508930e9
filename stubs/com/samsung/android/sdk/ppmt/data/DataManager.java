// Stand-in for the marketing SDK's sender (outside code that is not served): there is no
// marketing server, so a send request is only logged and no retry alarm is ever set.
package com.samsung.android.sdk.ppmt.data;

import android.content.Context;

import com.samsung.android.sdk.ppmt.common.Slog;

public class DataManager {
    private static final String TAG = "DataManager";

    public static void requestSendCumulativeData(Context context) {
        Slog.d(TAG, "send cumulative data: no marketing server");
    }

    public static void requestSendImmRegData(Context context) {
        Slog.d(TAG, "send registration data now: no marketing server");
    }

    public static void requestSendRegData(Context context) {
        Slog.d(TAG, "send registration data: no marketing server");
    }

    public static void clearDataRetryAlarm(Context context) {
    }
}
