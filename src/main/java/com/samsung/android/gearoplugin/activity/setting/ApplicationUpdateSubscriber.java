/*
 * Tracks whether an update is available for this app or for the package from
 * HostManagerApplication.getTuhmPackageName(), and passes each change on to the registered
 * listeners. init registers a broadcast receiver for the update-available action, but only when
 * SharedCommonUtils.isSamsungDevice() is true, and sets the flag from the launch intent. destroy
 * unregisters that receiver. Each broadcast recomputes the flag through setGMUpdateExist and then
 * sends it to every subscribed listener through onChanged. The listener list and the flag are
 * shared state of the single instance.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ApplicationUpdateSubscriber implements IApplicationUpdateListener {
    private static final String TAG = ApplicationUpdateSubscriber.class.getSimpleName();
    // Lazily initialized singleton holder
    private static class Holder {
        private static ApplicationUpdateSubscriber instance = new ApplicationUpdateSubscriber();
    }

    /**
     * Created on the first subscribe and null until then, which is why unsubscribe and onChanged
     * check for null.
     */
    private List<IApplicationUpdateListener> mListeners;
    /**
     * True only when the last intent carrying the updateAvailableForApps extra named this app's
     * package or the getTuhmPackageName package, compared ignoring case.
     */
    private boolean existGMUpdate = false;

    private ApplicationUpdateSubscriber() {
    }

    public static ApplicationUpdateSubscriber getInstance() {
        return Holder.instance;
    }

    public void subscribe(IApplicationUpdateListener applicationUpdateListener) {
        Log.d(TAG, "subscribe [" + applicationUpdateListener + "]");
        if (mListeners == null) {
            mListeners = new LinkedList<>();
        }
        // Null and already-present listeners are skipped, so a listener subscribed twice is still
        // notified once.
        if (applicationUpdateListener != null && !mListeners.contains(applicationUpdateListener)) {
            mListeners.add(applicationUpdateListener);
            Log.d(TAG, "subscribed !");
        }
    }

    public void unsubscribe(IApplicationUpdateListener applicationUpdateListener) {
        Log.d(TAG, "unsubscribe [" + applicationUpdateListener + "]");
        if (mListeners == null) {
            return;
        }

        if (applicationUpdateListener != null) {
            mListeners.remove(applicationUpdateListener);
            Log.d(TAG, "unsubscribed !");
        }
    }

    @Override
    public void onChanged(boolean exist) {
        Log.d(TAG, "onChanged [" + exist + "]");
        if (mListeners != null) {
            for (IApplicationUpdateListener listener : mListeners) {
                listener.onChanged(exist);
            }
        }
    }

    public void init(Context context, Intent intent) {
        Log.d(TAG, "init");
        if (SharedCommonUtils.isSamsungDevice()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.uhm.action.UPDATE_AVAILABLE");

            // Only senders holding the given permission can deliver this broadcast to the
            // receiver.
            context.registerReceiver(mApplicationUpdateReceiver, intentFilter,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        } else {
            Log.d(TAG, "init, not neary");
        }

        // Runs even when no receiver was registered, so the launch intent still sets the flag.
        setGMUpdateExist(intent);
    }

    public void destroy(Context context) {
        Log.d(TAG, "destroy");
        if (SharedCommonUtils.isSamsungDevice()) {
            try {
                // Exceptions are swallowed, such as the IllegalArgumentException Android throws
                // when the receiver was never registered.
                context.unregisterReceiver(mApplicationUpdateReceiver);
            } catch (Exception ignored) {
            }
        }

    }

    public boolean isExistGMUpdate() {
        Log.d(TAG, "isExistGMUpdate [" + existGMUpdate + "]");
        return existGMUpdate;
    }

    public void setGMUpdateExist(Intent intent) {
        Log.e(TAG, "setGMUpdateExist, intent [" + intent + "]");
        // A null intent, or one without the extra, leaves the previous flag unchanged.
        if (intent != null) {
            if (intent.hasExtra("updateAvailableForApps")) {
                // The flag is reset before the scan so that a list with no matching package clears
                // an earlier true. For example, ["com.other"] gives false, while a list containing
                // this app's package name in any case gives true.
                this.existGMUpdate = false;
                String[] updateApps = intent.getStringArrayExtra("updateAvailableForApps");
                if (updateApps != null) {
                    for (String app : updateApps) {
                        if (app.equalsIgnoreCase(HostManagerApplication.getAppContext()
                                .getPackageName()) || app.equalsIgnoreCase(
                                HostManagerApplication.getTuhmPackageName())) {
                            this.existGMUpdate = true;
                            break;
                        }
                    }
                }
                Log.d(TAG, "setGMUpdateExist, existGMUpdate [" + this.existGMUpdate
                        + "], updateApps [" + Arrays.toString(updateApps) + "]");
            } else {
                Log.e(TAG, "setGMUpdateExist, there is no Extra related GM update");
            }
        }
    }

    private final BroadcastReceiver mApplicationUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mApplicationUpdateReceiver :: onReceive");
            ApplicationUpdateSubscriber.this.setGMUpdateExist(intent);
            // Reads the flag just set by setGMUpdateExist. Because the receiver belongs to the
            // singleton, getInstance() returns this same object.
            ApplicationUpdateSubscriber.getInstance().onChanged(existGMUpdate);
        }
    };

}
