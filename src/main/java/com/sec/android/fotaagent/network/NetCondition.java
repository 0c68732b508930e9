package com.sec.android.fotaagent.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sec.android.fotaprovider.common.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;

/**
 * This class is to check network status.
 *
 */
public class NetCondition {

    /**
     * check mobile network 
     * create error object
     * @return error object which has information whether there is any problem of network status
     */
    public static NetError isNetworkConnected(Context context) {
        boolean isNetworkConnected = false;
        boolean isWiFiConnected = false;
        
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = conMgr.getActiveNetworkInfo();
        
        if(nInfo != null && NetworkInfo.DetailedState.CONNECTED.equals(nInfo.getDetailedState()))
        {
            Log.I("Network is connected");
            isNetworkConnected = true;
        }
        
        if (nInfo != null && nInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            Log.I("WiFi network is connected");
            isWiFiConnected = true;
        }
        
        return NetError.createErrorbyNetwork(isNetworkConnected, isWiFiConnected, FotaProviderState.isRoaming(context));
    }
}
