package com.sec.android.fotaagent.push;

import android.text.TextUtils;

import com.samsung.android.fotaprovider.log.Log;
import com.welveza.db.sql.XDMRegisterDbSqlQuery;

/**
 * A GCM push registration that waits for its answer. FotaRegisterService starts one; the GCM
 * service (GCMIntentService) hands the registration id or the error to it, and a received id
 * marks the push as registered (push status 2, the GCM value of FotaProviderState).
 */
public class GCM {
    private static final int PUSH_STATUS_GCM_REGISTERED = 2;

    private static GCM sGCM = null;

    private GCM() {
    }

    /** The registration waiting for its answer; null when none is. */
    public static synchronized GCM getGCM() {
        return sGCM;
    }

    public static synchronized GCM register() {
        Log.I("GCM registration requested");
        sGCM = new GCM();
        return sGCM;
    }

    public void sendResult(String registrationId, String errorId) {
        synchronized (GCM.class) {
            if (sGCM == this) {
                sGCM = null;
            }
        }
        if (TextUtils.isEmpty(registrationId)) {
            Log.W("GCM registration failed: " + errorId);
            return;
        }
        Log.H("GCM registration id: " + registrationId);
        XDMRegisterDbSqlQuery.xdmregisterDbSqlSetPushStatus(PUSH_STATUS_GCM_REGISTERED);
    }
}
