/*
 * Accessory SDK socket for the weather channel. Incoming bytes become a String and go to a
 * DataReader, and errors and connection loss go to a ServiceConnection listener. The DataReader is
 * static and shared by every instance, while each socket has its own ServiceConnection. When the
 * peer disconnects, it also clears the SAP flag and tears down all connections through
 * SAWeather_ConnectionManager.
 */
package com.samsung.accessory.saweather.backend;

import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.weather.common.slog.SLog;

public class SAWeather_ConnectionHelper extends SASocket {
    /**
     * Static, so calling setDataReader on any instance replaces the reader for all instances.
     */
    private static DataReader mDataReader = null;

    private ServiceConnection mServiceConnection = null;

    // constructor
    public SAWeather_ConnectionHelper() {
        super(SAWeather_ConnectionHelper.class.getName());
    }

    public void setDataReader(DataReader uDataReader) {
        SAWeather_ConnectionHelper.mDataReader = uDataReader;
        SLog.d("", "setDataReader] ConnectionEventListener registered");
    }

    public void setServiceConnection(ServiceConnection serviceConnection) {
        this.mServiceConnection = serviceConnection;
        SLog.d("", "setServiceConnection] ConnectionEventListener registered");
    }

    // error handling
    @Override
    public void onError(int ChannelId, String ErrorString, int Error) {
        SLog.e("", "onError] Connection is not alive ERROR: " + ErrorString + "  " + Error);
        if (mServiceConnection != null) {
            mServiceConnection.serviceError(ChannelId, ErrorString, Error);
        }
    }

    // receive request from application
    @Override
    public void onReceive(int ChannelId, byte[] data) {
        // Decodes with the platform default charset.
        String strToUpdateUI = new String(data);
        SLog.d("", "onReceive] This is response received" + strToUpdateUI);
        if (mDataReader != null) {
            mDataReader.onDataAvailableonChannel(ChannelId, strToUpdateUI);
        } else {
            SLog.d("", "onReceive] ConnectionEventListener not registered.");
        }
    }

    // on service connection closed
    @Override
    public void onServiceConnectionLost(int ErrorCode) {
        if (mServiceConnection != null) {
            mServiceConnection.serviceLost(ErrorCode);
        }
        SLog.d("", "onServiceConnectionLost] disconected service, errorCode = " + ErrorCode);
        if (mDataReader != null) {
            mDataReader.scheduleSelfStop();
        } else {
            SLog.d("", "onServiceConnectionLost] mDataReader is null");
        }

        switch (ErrorCode) {
            // Previous host peer disconnected.
            case CONNECTION_LOST_PEER_DISCONNECTED:
                SLog.d("", "onServiceConnectionLost] CONNECTION_LOST_PEER_DISCONNECTED");

                SAWeather_Util.setIsRunningSAP(false); //SAP connected indicate = false
                SAWeather_Util.closeConnectionHandlerRemove(); //connection timer removed
                // The close timer is cancelled before closeConnection, so its pending task cannot
                // run a second close later.
                SAWeather_ConnectionManager.cancelTimer(); // stop the close-connection timer
                SAWeather_ConnectionManager.closeConnection(); // close the accessory service connection
                break;
            // For an unknown reason, nothing is done beyond the listener and reader calls above.
            case CONNECTION_LOST_UNKNOWN_REASON:
                if (mDataReader != null) {
                }
                break;
        }

    }

    public interface ServiceConnection {
        void serviceError(int channelId, String ErrorString, int Error);

        void serviceLost(int ErrorCode);
    }

    public interface DataReader {
        void onDataAvailableonChannel(int channelId, String strToUpdateUI);

        void scheduleSelfStop();
    }
}
