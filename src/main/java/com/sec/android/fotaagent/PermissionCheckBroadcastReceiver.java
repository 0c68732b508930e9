package com.sec.android.fotaagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.common.PermissionsUtil;

/**
 * A receiver that handles its broadcast only while the permissions the update needs are granted;
 * otherwise it asks for them, and the request screen sends the broadcast again.
 */
public abstract class PermissionCheckBroadcastReceiver extends BroadcastReceiver {
    protected Context context;
    protected Intent intent;
    protected String action;

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.action = intent == null ? null : intent.getAction();
        if (action == null) {
            Log.W("no action");
            return;
        }
        if (!PermissionsUtil.isRequiredPermissionEnabled(context, PermissionsUtil.REQUIRED_PERMISSION)) {
            Log.I("permission is not granted: " + action);
            PermissionsUtil.showRequestPermissionsDialog(context, action);
            return;
        }
        onDoReceive();
    }

    protected abstract void onDoReceive();
}
