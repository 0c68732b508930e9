package com.samsung.accessory.saproviders.samessage.sync;

import android.content.Context;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageJsonModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.debug.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The link of the messages provider to the watch: the agent (SAMessageProviderImpl) sets its
 * connection here while the watch is connected, and every part of the sync sends through
 * sendData. Messages sent while no watch is connected are dropped; the next sync on attach
 * sends the state again.
 */
public class SASapServiceManager {
    private static final String TAG = "GM/SapServiceManager";

    /** The channel of the messages service. */
    public static final int CHANNEL_ID = 104;

    private static SASapServiceManager sInstance;

    private SAMessageProviderImpl.SAMessageProviderConnection mConnection;

    private SASapServiceManager() {
    }

    public static synchronized SASapServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new SASapServiceManager();
        }
        return sInstance;
    }

    synchronized void setConnection(SAMessageProviderImpl.SAMessageProviderConnection connection) {
        mConnection = connection;
        SASapStatusManager.setCurrentState(connection != null ? SASapStatusManager.STATE_ATTACHED
                : SASapStatusManager.STATE_DETACHED);
    }

    public synchronized boolean isConnected() {
        return mConnection != null;
    }

    /** Sends the message to the watch; false when no watch is connected or the send failed. */
    public boolean sendData(SAMessageJsonModel model) {
        SAMessageProviderImpl.SAMessageProviderConnection connection;
        synchronized (this) {
            connection = mConnection;
        }
        if (connection == null) {
            Log.d(TAG, "sendData : no connection, dropped " + model.getClass().getSimpleName());
            return false;
        }
        try {
            String json = model.toJSON().toString();
            Log.d(TAG, "sendData : " + json);
            connection.send(CHANNEL_ID, json.getBytes("UTF-8"));
            return true;
        } catch (JSONException | java.io.IOException e) {
            Log.e(TAG, "sendData failed : " + e.getMessage());
            return false;
        }
    }

    /** The addresses as recipients of a message. */
    public static List<SAMessageNotiSyncModel.PhoneNumberList> convertAddressesToNumberList(List<String> addresses) {
        List<SAMessageNotiSyncModel.PhoneNumberList> numbers = new ArrayList<SAMessageNotiSyncModel.PhoneNumberList>();
        if (addresses != null) {
            for (String address : addresses) {
                numbers.add(new SAMessageNotiSyncModel.PhoneNumberList(address, "number"));
            }
        }
        return numbers;
    }

    /** A thread with more than one other party. */
    public static boolean isGroupChat(Context context, long threadId) {
        List<String> addresses = SAAddressCache.get(threadId);
        return addresses != null && addresses.size() > 1;
    }

    public static long getOrCreateThreadId(Context context, String[] recipients) {
        return Telephony.Threads.getOrCreateThreadId(context, new HashSet<String>(Arrays.asList(recipients)));
    }
}
