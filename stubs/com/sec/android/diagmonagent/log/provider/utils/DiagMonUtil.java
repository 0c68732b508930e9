// Stand-in for the diagnostics SDK's helpers (outside code that is not served). The diagnostics
// agent of the phone maker is not on this phone, so checkDMA reports it missing (0); 2 would mean
// installed and enabled.
package com.sec.android.diagmonagent.log.provider.utils;

import android.content.Context;

public class DiagMonUtil {
    private static final String SDK_VERSION = "stand-in";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static int checkDMA(Context context) {
        return 0;
    }
}
