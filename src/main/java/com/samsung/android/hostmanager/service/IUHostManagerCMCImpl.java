/*
 * Decides when to ask a connected watch to register for the CMC setting, either at once or after a
 * 40-second wait on a Handler bound to the main looper. requestWatchCMCSetting routes each call by
 * its request type: 2 runs the check at once, 0 queues a delayed message, and 1 turns a pending
 * delayed message into an immediate one. Every path ends in requestWatchCMCSettingInternal, which
 * sends a register request through JSONSender only when phone and watch support allow it and the
 * watch setting is still off, then clears any queued requests. The lazily created handler is the
 * shared state, and release empties its queue and discards it.
 */
package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;

import org.json.JSONObject;

public class IUHostManagerCMCImpl {
    public static final String TAG = IUHostManagerCMCImpl.class.getSimpleName();

    /**
     * Delay in milliseconds for a delayed request: 40000 ms, so a type-0 call is checked 40
     * seconds later unless it is skipped or released first.
     */
    private static final int REQUEST_DEFAULT_WAITING_TIME = 40000;

    private static volatile IUHostManagerCMCImpl instance = null;
    /**
     * Created by the first type-0 request and set back to null by release; volatile so a read on
     * any thread sees the last handler written.
     */
    private volatile CMCRequestHandler mCMCRequestHandler;

    private IUHostManagerCMCImpl() {

    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static IUHostManagerCMCImpl getInstance() {
        if (instance == null) {
            instance = new IUHostManagerCMCImpl();
        }
        return instance;
    }

    public void requestWatchCMCSetting(String deviceId, int requestType, String toValue) {
        Log.d(TAG, "requestWatchCMCSetting() starts... deviceId : " + deviceId
                + " reqType : " + requestType + " toValue : " + toValue);
        // 0: delayed request, 1: skip the pending wait, 2: request right away
        switch (requestType) {
            case 2:
                requestWatchCMCSettingInternal(deviceId, toValue);
                break;
            // Acts only if a handler exists, so a type-1 request made before any type-0 call, or
            // after release, is dropped.
            case 1:
                Log.d(TAG, "requestWatchCMCSetting() mCMCRequestHandler : " + mCMCRequestHandler);
                if (mCMCRequestHandler != null) {
                    mCMCRequestHandler.skipWaitingAndRequest(deviceId, toValue);
                }
                break;
            // Each type-0 call adds another message without removing earlier ones, so two calls in
            // a row run the check twice, each about 40 seconds after its own call.
            case 0:
                if (mCMCRequestHandler == null) {
                    mCMCRequestHandler = new CMCRequestHandler(Looper.getMainLooper());
                }
                mCMCRequestHandler.triggerRequest(deviceId, toValue, CMCRequestHandler.MSG_WORK_DELAYED);
                break;
            default:
                break;
        }
    }

    /**
     * Drops every queued request; the next type-0 call creates a fresh handler.
     */
    public void release() { //release CMC Message Handler
        Log.d(TAG, "release() starts..");

        if (mCMCRequestHandler != null) {
            mCMCRequestHandler.removeCallbacksAndMessages(null);
            mCMCRequestHandler = null;
        }
    }

    private void requestWatchCMCSettingInternal(String deviceId, String toValue) {
        Log.d(TAG, "requestWatchCMCSettingInternal() deviceId : " + deviceId + " toValue : " + toValue);

        Context context = HMApplication.getAppContext();
        boolean supportPhoneCMC = SharedCommonUtils.isSupportPhoneCMCService(context);
        boolean supportWatchCMC = StatusUtils.isSupportFeatureWearable(deviceId, "support.gear.cmc.phase2");
        boolean enablePhoneCMC = SharedCommonUtils.isEnabledPhoneCMCService(context);
        boolean enabledWatchCMC = SharedCommonUtils.isEnabledWatchCMCService(context, deviceId);

        Log.d(TAG, "requestWatchCMCSettingInternal() supportPhoneCMC : " + supportPhoneCMC
                + " supportWatchCMC : " + supportWatchCMC + " enablePhoneCMC : " + enablePhoneCMC
                + " enabledWatchCMC : " + enabledWatchCMC + " toValue : " + toValue);

        // All four conditions must hold: the watch reports the "support.gear.cmc.phase2" feature,
        // the phone supports and has enabled CMC, and the watch setting is still off.
        if (supportWatchCMC && supportPhoneCMC && enablePhoneCMC && !enabledWatchCMC) {
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_CMC_REGISTER_REQ, deviceId, toValue);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            // After a send, clearing the queue stops the remaining delayed or immediate requests
            // from sending the same request again; when the conditions fail the queue is kept, so
            // later messages recheck.
            if (mCMCRequestHandler != null) {
                mCMCRequestHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    private class CMCRequestHandler extends Handler {
        public static final int MSG_WORK_NOW = 0;
        public static final int MSG_WORK_DELAYED = 1;

        CMCRequestHandler(Looper looper) {
            super(looper);
        }

        /**
         * msgType becomes the message's what, which lets skipWaitingAndRequest find delayed
         * requests; an unknown type also waits 40000 ms.
         */
        public void triggerRequest(String deviceId, String toValue, int msgType) {
            Log.d(TAG, "CMCRequestHandler.triggerRequest() deviceId : " + deviceId + " toValue : " + toValue);
            Bundle bun = new Bundle();
            bun.putString("deviceId", deviceId);
            bun.putString("toValue", toValue);

            int time;
            switch(msgType) {
                case  MSG_WORK_NOW:
                    time = 0;
                    break;
                case MSG_WORK_DELAYED:
                    time = REQUEST_DEFAULT_WAITING_TIME;
                    break;
                default:
                    time = REQUEST_DEFAULT_WAITING_TIME;
                    break;
            }

            Message msg = Message.obtain(this, msgType);
            msg.setData(bun);
            sendMessageDelayed(msg, time);
        }

        /**
         * Runs only if a delayed request is pending; it replaces all queued messages with one
         * zero-delay request that uses the new deviceId and toValue, not the pending ones.
         */
        public void skipWaitingAndRequest(String deviceId, String toValue) {
            boolean hasMessage = hasMessages(MSG_WORK_DELAYED);
            Log.d(TAG, "CMCRequestHandler.skipWaitingAndRequest() hasMessage : " + hasMessage);
            if (hasMessage) {
                removeCallbacksAndMessages(null);
                triggerRequest(deviceId, toValue, MSG_WORK_NOW);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() starts... msg : " + msg.what);
            Bundle bun = msg.getData();
            if (null != bun) {
                // Missing keys fall back to empty strings, and both message kinds run the same
                // check.
                String deviceId = bun.getString("deviceId", "");
                String toValue = bun.getString("toValue", "");
                requestWatchCMCSettingInternal(deviceId, toValue);
            }
        }
    }
}
