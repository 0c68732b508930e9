/*
 * Handles a connection-update broadcast. When the extra reports a value of 1 and the device's
 * Bluetooth name is not one particular excluded name, it sets a capability feature and then stops
 * the transfer service. Other actions and other connection values are ignored.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.utils.CommonUtils;

public class SAMusicTransferConnectionReceiver extends BroadcastReceiver {

    private static final String TAG = SAMusicTransferConnectionReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        iLog.d(TAG, "onReceive : " + action);

        if ("com.samsung.android.uhm.db.CONNECTION_UPDATED".equals(action)) {

            // A missing extra defaults to 0 and is treated as not connected. The key must match
            // the sender's key exactly.
            int conntected = intent.getIntExtra("conntected", 0);

            iLog.d(TAG, "connected : " + conntected);

            if (conntected != 1) {
                return;
            }

            String deviceName = CommonUtils.getBTName(intent.getStringExtra("deviceId"));
            iLog.d(TAG, "deviceName : " + deviceName);
            // The comparison ignores case. A null name does not match, so processing continues.
            if (deviceName != null && "Gear Circle".toLowerCase().equals(deviceName.toLowerCase())) {
                return;
            }
            // This runs before the service is stopped.
            AppFeatures.setCapabilityFeature(context, 0, 2, 1024, 0);

            stopTransferService(context, action);
        }
    }

    private void stopTransferService(Context context, String action) {
        // stopService finds the service by its component. The action travels with the intent but
        // does not decide which service stops.
        Intent i = new Intent(action);
        i.setComponent(new ComponentName(context, SAMusicTransferService.class));
        context.stopService(i);

    }

}
