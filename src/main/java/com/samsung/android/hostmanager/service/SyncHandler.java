/*
 * Routes two message codes on the looper this Handler is bound to. 6001 carries packageName and
 * DEVICEID and asks ClockSettingsJSONReceiver to set that package as the idle clock. 6003 carries
 * DEVICEID and smartrelay and passes them to SettingsJSONReceiver.updateSmartRelay. Any other what
 * value is ignored.
 */
package com.samsung.android.hostmanager.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SettingsJSONReceiver;
import com.samsung.android.hostmanager.log.Log;

public class SyncHandler extends Handler {
    private static final String TAG = SyncHandler.class.getSimpleName();

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch(msg.what)
        {
            case 6001 :
            {
                Log.d(TAG, "SyncHandler :: GlobalConst.SYNC_IDLE_CLOCK");
                // getData returns an empty Bundle when none was attached, so absent keys reach the
                // receivers as null strings.
                Bundle bl = msg.getData();
                String pkg = bl.getString("packageName");
                String deviceId = bl.getString("DEVICEID");
                Log.d(TAG, "IDLE_CLOCK = "+pkg);
                ClockSettingsJSONReceiver.getInstance().reqSetIdleClock(pkg, deviceId);
                break;
            }

            case 6003:
            {
                Log.d(TAG, "SyncHandler :: GlobalConst.SYNC_SETTING_LIST");
                Bundle bundle = msg.getData();
                String deviceId = bundle.getString("DEVICEID");
                String smartRelay = bundle.getString("smartrelay");
                Log.d(TAG, "SmartRelay = "+smartRelay);
                SettingsJSONReceiver.getInstance().updateSmartRelay(deviceId, smartRelay);
                break;
            }

        }
    }
}
