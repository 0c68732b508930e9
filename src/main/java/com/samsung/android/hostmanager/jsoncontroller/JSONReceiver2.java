/*
 * Base type for message receivers: a subclass lists the message IDs it handles with a WorkType for
 * each. JSONController registers it under those IDs, asks getWorkType per message, and calls
 * onDataAvailable on the chosen thread.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import com.samsung.android.hostmanager.jsoncontroller.JSONController.WorkType;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class JSONReceiver2 {

    protected ConcurrentHashMap<String, WorkType> mMessageMap = new ConcurrentHashMap<String, WorkType>();

    /*
     * Implement initMessageMap to map each handled Message ID to the worker type
     * it should be delivered on.
     */
    public abstract ConcurrentHashMap<String, WorkType> initMessageMap();

    public void onCreate() {
        if (mMessageMap == null) {
            mMessageMap = new ConcurrentHashMap<String, WorkType>();
        }
        mMessageMap.clear();
    }
    /**
     * Gives null for an ID absent from the map; MAIN_THREAD is returned only after onDestroy has
     * set the map to null.
     */
    public WorkType getWorkType(String messageId) {
        return mMessageMap != null? mMessageMap.get(messageId) : WorkType.MAIN_THREAD;
    }
    public void onDestroy() {
        if (mMessageMap != null) {
            mMessageMap.clear();
            mMessageMap = null;
        }
    }
	public abstract void onDataAvailable(String deviceID, String msgId, String msgFrom, JSONObject data);

	public abstract void onWearableConnected(String deviceID);

	public abstract void onWearableDisconnected(String deviceID, int errCode);
}
