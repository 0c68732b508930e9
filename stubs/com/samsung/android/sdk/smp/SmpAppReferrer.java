// Stand-in for a part of the marketing-push SDK (outside code that is not served): the referrer
// values an app may set. This app sets none.
package com.samsung.android.sdk.smp;

import android.content.Context;

public class SmpAppReferrer {
    public static String get(Context context, String key) {
        return null;
    }
}
