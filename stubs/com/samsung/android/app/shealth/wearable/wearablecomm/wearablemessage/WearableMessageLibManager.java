// Stand-in for the health app's wearable message library (not served by any registry). The
// library carries messages between a provider and the health app, which is not on this phone:
// requests and responses are only logged, and the registered listener hears nothing unless a
// caller plays the health app through deliver().
package com.samsung.android.app.shealth.wearable.wearablecomm.wearablemessage;

import android.content.Context;
import android.util.Log;

public class WearableMessageLibManager {
    private static final String TAG = "WearableMessageLibManager";
    private static final WearableMessageLibManager sInstance = new WearableMessageLibManager();
    private IResultLibListener mListener;

    public static WearableMessageLibManager getInstance() {
        return sInstance;
    }

    public synchronized void registerListener(Context context, long nonce, String deviceId, IResultLibListener listener) {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener are required");
        }
        Log.i(TAG, "registerListener for device " + deviceId);
        mListener = listener;
    }

    public void requestMessage(Context context, int sequenceNum, String sender, String receiver, String device,
            double version, String type, String body) {
        Log.i(TAG, "requestMessage " + sequenceNum + " " + sender + " -> " + receiver + " (" + device + ", " + version + ", " + type + ")");
    }

    public void responseMessage(Context context, int sequenceNum, String sender, String receiver, String device,
            double version, String type, String body) {
        Log.i(TAG, "responseMessage " + sequenceNum + " " + sender + " -> " + receiver + " (" + device + ", " + version + ", " + type + ")");
    }

    /** Plays the health app sending a message: the registered listener gets it. */
    public void deliver(WearableMessageLibHeader header) {
        IResultLibListener listener;
        synchronized (this) {
            listener = mListener;
        }
        if (listener != null) {
            listener.onResult(header);
        }
    }
}
