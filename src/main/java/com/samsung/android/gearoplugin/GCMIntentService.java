/*
 * Receives push-service callbacks and routes them. Registration results and errors go to the GCM
 * helper singleton when one exists. Messages with a non-empty "msg" extra start
 * FotaInitUpdateService, and unregistration resets the stored push status. The helper is fetched
 * again in each callback and may be null: errors are then only logged, and a registration resets
 * the push status only when the database already records push as registered.
 */
package com.samsung.android.gearoplugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welveza.db.sql.XDMRegisterDbSqlQuery;
import com.google.android.gcm.GCMBaseIntentService;
import com.sec.android.fotaagent.FotaInitUpdateService;
import com.sec.android.fotaagent.push.GCM;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.D("GCM error:" + errorId);
        GCM gcm = GCM.getGCM();
        if (gcm != null) {
            // An empty registration id paired with the error id tells the helper that registration
            // failed.
            gcm.sendResult("", errorId);
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.I("GCM received");
        String msg = intent.getStringExtra("msg");

        if (!TextUtils.isEmpty(msg)) {
            Intent tmpIntent = new Intent(context, FotaInitUpdateService.class);

            // update type 2: push-triggered update
            tmpIntent.putExtra("upateType", 2);
            tmpIntent.putExtra("msg", msg);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent match components of a package in the
            // stopped state.
            tmpIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(tmpIntent);
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.I("GCM registered");
        GCM gcm = GCM.getGCM();
        if (gcm != null) {
            // On success the id goes in the first argument and the error slot is empty, mirroring
            // onError.
            gcm.sendResult(registrationId, "");
        } else if (FotaProviderState.isPushRegisteredDB()) {
            Log.W("GCM needs re-register");
            XDMRegisterDbSqlQuery.xdmregisterDbSqlSetPushStatus(0);
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.I("GCM unregistered");
        // Any unregistration, whatever its id, writes push status 0.
        XDMRegisterDbSqlQuery.xdmregisterDbSqlSetPushStatus(0);
    }

}
