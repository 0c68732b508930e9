package com.samsung.android.hostmanager.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;

/**
 * Reacts to changes in the observed Do Not Disturb settings by syncing them to the connected
 * wearable.
 */
public class SettingObserver extends ContentObserver {
    private static final String TAG = SettingObserver.class.getSimpleName();

    Context mContext;

    public SettingObserver(Context context) {
        // With a null Handler, onChange is delivered on a binder thread, not the main thread.
        super(null);
        mContext = context;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        // The last-modified value is reset on every change, even when no wearable is connected.
        SyncDNDManager.getInstance().saveLastModified(mContext, 0);

        if (IUHostManager.getInstance().isConnectedWithCM(deviceId)) {
            Handler handler = new Handler(Looper.getMainLooper());
            // The priority-filter sync runs on the main thread 500 ms later. The duration sync
            // below runs immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SyncDNDManager.getInstance().syncDoNotDisturb(mContext, NotificationManager.INTERRUPTION_FILTER_PRIORITY);
                }
            }, 500);


            if (uri != null && uri.toString() != null && uri.toString().contains("zen_duration")) {
                SyncDNDManager.getInstance().syncDuration(mContext);
            }
        }
    }
}
