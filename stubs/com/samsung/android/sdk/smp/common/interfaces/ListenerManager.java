// Stand-in for a part of the marketing-push SDK (outside code that is not served): tells the app's listeners
// the push and init results. The app sets no listener here, so the results are only logged.
package com.samsung.android.sdk.smp.common.interfaces;

import com.samsung.android.sdk.smp.common.util.SmpLog;

public class ListenerManager {
    private static final String TAG = ListenerManager.class.getSimpleName();
    private static final ListenerManager sInstance = new ListenerManager();

    public static ListenerManager getInstance() {
        return sInstance;
    }

    public void sendPushResultSuccess(String type, String token) {
        SmpLog.i(TAG, "push registration success: " + type);
    }

    public void sendPushResultFail(String type, String errorCode, String errorMessage) {
        SmpLog.i(TAG, "push registration fail: " + type + " " + errorCode + " " + errorMessage);
    }

    public void sendInitResultSuccess() {
        SmpLog.i(TAG, "init success");
    }

    public void sendInitResultFail(String code, String message) {
        SmpLog.i(TAG, "init fail: " + code + " " + message);
    }
}
