// Stand-in for a part of the marketing-push SDK (outside code that is not served): waits for the screen to turn on
// to show a message; no message is shown here, so it is only logged.
package com.samsung.android.sdk.smp.spsclient;

import android.content.Context;

import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.common.util.TimeUtil;

public class ScreenOnController {
    private static final ScreenOnController sInstance = new ScreenOnController();

    public static ScreenOnController getInstance() {
        return sInstance;
    }

    public void startCheckingScreenOn(Context context, String mid, TimeUtil.Time startTime, TimeUtil.Time endTime,
            TimeUtil.Time screenOnStartTime, TimeUtil.Time screenOnEndTime, long screenOnEndMills) {
        SmpLog.i(ScreenOnController.class.getSimpleName(), mid, "screen on check not started");
    }
}
