/*
 * On any delivered broadcast, reads the release.version feature of the connected device of type
 * "Gear". Only when that value equals "solis", ignoring case, it migrates SOS data through SOSUtil
 * and then pushes the primary contacts to that device without the usual check. The device ID is
 * looked up again from WearableDeviceFactory for each use.
 */
package com.samsung.android.hostmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.jsoncontroller.SettingsJSONReceiver;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.SOSUtil;

public class SOSContactSyncFotaReceiver extends BroadcastReceiver {
    private static final String TAG = SOSContactSyncFotaReceiver.class
            .getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, " onReceive SOSContactSyncFotaReceiver");


        Log.d(TAG, "feature " + StatusUtils.getReleasFeatureWearable(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"), "release.version"));
        // The intent's action is never examined, so every broadcast this receiver gets runs the
        // same check.
        if("solis".equalsIgnoreCase(StatusUtils.getReleasFeatureWearable(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"), "release.version"))){
            SOSUtil.migrationData(context);
            SettingsJSONReceiver.getInstance().sendPrimaryContactsWithoutCheck(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        }


    }
}
