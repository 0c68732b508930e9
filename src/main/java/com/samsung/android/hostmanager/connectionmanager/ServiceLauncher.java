/*
 * Starts the ConnectionManager service from broadcast intents. onReceive skips calls after a
 * successful start and Bluetooth state changes other than STATE_ON, saves the context and hands
 * the intent to an AsyncTask. The task calls StartConnectionManagerService, with retry enabled
 * only for the two boot-completed actions. When no ContentResolver is available, a retrying call
 * posts another try to selfHandler one second later.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.hostmanager.log.Log;

public class ServiceLauncher extends BroadcastReceiver {
    private static final int MSG_CONTENT_RESOLVER_RETRY = 1;
    private static String TAG = "ServiceLauncher";
    /**
     * Static, so once a start succeeds, every later broadcast to any ServiceLauncher instance in
     * the process returns early.
     */
    private static boolean isRunningthread = false;
    private Context mBootCompContext = null;
    private ContentResolver mContentResolver = null;
    int mContentResolverRetryCount = 0;
    /**
     * Message 1 calls StartConnectionManagerService again with retry, as long as
     * mContentResolverRetryCount is below 30.
     */
    private Handler selfHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (ServiceLauncher.this.mContentResolverRetryCount < 30) {
                    ServiceLauncher.this.StartConnectionManagerService(true);
                } else {
                    DLog.w(ServiceLauncher.TAG, " failed to initialize CM as Content Resolver is not available");
                }
            }
        }
    };

    private class ServiceLauncherTask extends AsyncTask<ServiceLauncherObj, Void, Void> {
        private ServiceLauncherTask() {
        }

        protected Void doInBackground(ServiceLauncherObj... objs) {
            Thread.currentThread().setName("AST:CM:ServiceLauncherTask");
            if (objs[0] == null) {
                return null;
            }
            String action = objs[0].getIntent().getAction();
            if (action == null) {
                return null;
            }
            boolean contentResolverRetry = false;
            // The hash code picks a branch and equals confirms the action. Only
            // LOCKED_BOOT_COMPLETED and BOOT_COMPLETED enable the retry, so any other action, such
            // as a Bluetooth state change, starts the service with a single attempt.
            int hashCode = action.hashCode();
            if (hashCode != -905063602) {
                if (hashCode == 798292259) {
                    if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                        contentResolverRetry = true;
                    }
                }
            } else if (action.equals("android.intent.action.LOCKED_BOOT_COMPLETED")) {
                contentResolverRetry = true;
            }
            if (contentResolverRetry) {
                ServiceLauncher.this.StartConnectionManagerService(true);
            } else {
                ServiceLauncher.this.StartConnectionManagerService(false);
            }
            // Drops the intent reference and restores the thread name, because AsyncTask threads
            // are pooled and reused.
            objs[0].clearVar();
            Thread.currentThread().setName("AST:CM");
            return null;
        }
    }

    private static class ServiceLauncherObj {
        Intent intent;

        ServiceLauncherObj(Intent intent) {
            this.intent = intent;
        }

        public void clearVar() {
            this.intent = null;
        }

        Intent getIntent() {
            return this.intent;
        }
    }

    /**
     * Needs mBootCompContext set by onReceive. It is cleared after any attempt that reaches
     * startService, so later calls return at once until a new broadcast sets it again.
     */
    private void StartConnectionManagerService(boolean isRetry) {
        DLog.v(TAG, "StartConnectionManagerService was called!!");
        if (this.mBootCompContext == null) {
            DLog.d(TAG, "mBootCompContext == null. so return");
            return;
        }
        if (this.mContentResolver == null) {
            this.mContentResolver = this.mBootCompContext.getContentResolver();
        }
        if (this.mContentResolver == null) {
            if (isRetry) {
                DLog.d(TAG, " Unable to retrieve ContentResolver, Trying after 1 sec delay, trial count = " + this.mContentResolverRetryCount);
                // Only retrying calls schedule another try, and mBootCompContext is kept so the
                // delayed call can reuse it.
                selfHandler.sendMessageDelayed(selfHandler.obtainMessage(1), 1000);
            }
            return;
        }
        ComponentName cn = new ComponentName(this.mBootCompContext.getPackageName(), ConnectionManager.class.getName());
        if (ServiceHelper.startService(this.mBootCompContext, new Intent().setComponent(cn)) == null) {
            DLog.w(TAG, "Could not start service " + cn.toString());
        } else {
            DLog.d(TAG, "Connection Manager Started");
            // Set only when startService returns a non-null value, so a failed start lets a later
            // broadcast try again.
            isRunningthread = true;
        }
        this.mBootCompContext = null;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            DLog.w(TAG, "onReceive, intent is null");
            return;
        }
        DLog.d(TAG, "onReceive, intent msg : " + intent.getAction());
        if (isRunningthread) {
            Log.d(TAG, "CM service was already started, so return.");
            return;
        }
        String notiAction = intent.getAction();
        if (notiAction == null) {
            DLog.w(TAG, "Intent action is null");
            return;
        }
        if (notiAction.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
            // An adapter state change goes on only for STATE_ON. A missing extra reads as
            // Integer.MIN_VALUE and returns.
            int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
            if (state != BluetoothAdapter.STATE_ON) {
                return;
            }
        }
        // The context is kept in a field that StartConnectionManagerService reads, rather than
        // being passed in ServiceLauncherObj.
        this.mBootCompContext = context;
        new ServiceLauncherTask().execute(new ServiceLauncherObj[]{new ServiceLauncherObj(intent)});
    }
}
