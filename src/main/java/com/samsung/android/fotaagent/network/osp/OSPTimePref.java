package com.samsung.android.fotaagent.network.osp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The difference between the OSP server's clock and this phone's, learned from the server's
 * answers; requests carry a timestamp in server time. An invalid-timestamp error resets it.
 */
public class OSPTimePref {
    public static final OSPTimePref instance = new OSPTimePref();

    private static final String PREFS = "osp_time";
    private static final String KEY_OFFSET = "server_time_offset";

    private OSPTimePref() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getServerTime(Context context) {
        return System.currentTimeMillis() + prefs(context).getLong(KEY_OFFSET, 0);
    }

    public void setServerTime(Context context, long serverTime) {
        prefs(context).edit().putLong(KEY_OFFSET, serverTime - System.currentTimeMillis()).apply();
    }

    public void resetServerTime(Context context) {
        prefs(context).edit().remove(KEY_OFFSET).apply();
    }
}
