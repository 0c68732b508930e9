package com.sec.android.fotaprovider.actionlogging;

import com.samsung.android.fotaprovider.FotaProviderApplication;

/**
 * The buttons of the update screens whose use is logged.
 */
public class ActionLogging {
    private static final String FEATURE_INSTALL = "FTIN";
    private static final String FEATURE_LATER = "FTLT";

    public static void loggingInstallButton() {
        LoggerUtil.insertLog(FotaProviderApplication.getContext(), FEATURE_INSTALL);
    }

    public static void loggingLaterButton() {
        LoggerUtil.insertLog(FotaProviderApplication.getContext(), FEATURE_LATER);
    }
}
