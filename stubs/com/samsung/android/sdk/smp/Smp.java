// Stand-in for the marketing-push SDK's entry point (outside code that is not served): keeps the
// app id, push mode and opt-in the app sets; no push server is reached.
package com.samsung.android.sdk.smp;

import android.content.Context;

public class Smp {
    private static String sAppId;
    private static SmpConstants.PushModeForHkAndMo sPushMode;
    private static boolean sOptIn;

    public static void init(Context context, String appId, SmpConstants.PushModeForHkAndMo pushMode)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        if (context == null || appId == null) {
            throw new SmpException.NullArgumentException("context or appId is null");
        }
        sAppId = appId;
        sPushMode = pushMode;
        com.samsung.android.sdk.smp.common.preference.InitOptionsHolder.getInstance().setPushModeForHkAndMo(pushMode);
    }

    public static void setOptIn(Context context, boolean optIn, boolean showMarketingNotice)
            throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        if (context == null) {
            throw new SmpException.NullArgumentException("context is null");
        }
        if (sAppId == null) {
            throw new SmpException.IllegalStateException("init is not called");
        }
        sOptIn = optIn;
    }

    public static boolean isOptIn() {
        return sOptIn;
    }

    public static SmpConstants.PushModeForHkAndMo getPushMode() {
        return sPushMode;
    }
}
