// Stand-in for a part of the marketing-push SDK (outside code that is not served): the options the app gave at
// init. The app names no SPP app id (no maker's push service here), and the push mode is the one
// Smp.init was given.
package com.samsung.android.sdk.smp.common.preference;

import android.content.Context;

import com.samsung.android.sdk.smp.SmpConstants;

public class InitOptionsHolder {
    private static final InitOptionsHolder sInstance = new InitOptionsHolder();
    private SmpConstants.PushModeForHkAndMo mPushMode;

    public static InitOptionsHolder getInstance() {
        return sInstance;
    }

    public String getSppAppId(Context context) {
        return null;
    }

    public SmpConstants.PushModeForHkAndMo getPushModeForHkAndMo(Context context) {
        return mPushMode;
    }

    public void setPushModeForHkAndMo(SmpConstants.PushModeForHkAndMo pushMode) {
        mPushMode = pushMode;
    }
}
