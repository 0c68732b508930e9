/*
 * Forwards messages handled on the main thread to IUHostManager, passing the "deviceId" and
 * "result" strings from each message's data bundle along with msg.what. A single instance bound to
 * the main looper is created on first use.
 */
package com.samsung.android.hostmanager.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.log.Log;

public class HMSettingHandler extends Handler{
    private static final String TAG = HMSettingHandler.class.getSimpleName();
    private static HMSettingHandler instance;

    private HMSettingHandler() {
        super(Looper.getMainLooper());
    }

    public static HMSettingHandler getInstance() {
        if(instance == null)
            instance = new HMSettingHandler();
        return instance;
    }

    public void handleMessage(Message msg) {
        Log.i(TAG, "handleMessage() - msg : " + msg);
        String deviceId = msg.getData().getString("deviceId");
        String result = msg.getData().getString("result");
        IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, result);
    }
}
