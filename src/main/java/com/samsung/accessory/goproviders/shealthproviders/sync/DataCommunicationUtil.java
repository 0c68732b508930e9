/*
 * Forwards gear payloads to S Health through the MobileConnectionManager singleton. It accepts a
 * raw string, a JWearableData object serialized to JSON with Gson, or a prepared Intent. Strings
 * and objects are turned into bytes with the platform default charset before they are sent.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Intent;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionManager;
import com.samsung.accessory.goproviders.shealthproviders.util.PerformanceLogUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.app.shealth.wearable.wearablecomm.jdata.JWearableData;

public class DataCommunicationUtil
{
    private static final String TAG = "SHealth_Provider - " + DataCommunicationUtil.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DataCommunicationUtil sInstance;

    private MobileConnectionManager mMobileConnectionManager;

    /**
     * Captures the MobileConnectionManager instance once, so every send through this object uses
     * the same manager.
     */
    private DataCommunicationUtil()
    {
        if (mMobileConnectionManager == null)
        {
            mMobileConnectionManager = MobileConnectionManager.getInstance();
        }
    }

    public static DataCommunicationUtil getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new DataCommunicationUtil();
        }
        return sInstance;
    }

    public void sendParsedData(String gearData)
    {
        WLOG.i(TAG, "sendParsedData(String) : GearData = " + gearData);
        // getBytes() with no charset uses the platform default encoding.
        byte[] data = gearData.getBytes();

        mMobileConnectionManager.sendDataToShealth(data);
    }

    public void sendParsedData(JWearableData gearData)
    {
        WLOG.i(TAG, "sendParsedData(JWearableData)");
        Gson gson = new Gson();
        String gdata = gson.toJson(gearData);
        byte[] data = gdata.getBytes();

        if(ShealthProvidersSettingVariables.Performtest)
        {
            // In performance test mode, the payload size in bytes is logged with flow index 2
            // before sending.
            PerformanceLogUtil.ManageFlowTimeDuration(2, data.length, false);
        }

        mMobileConnectionManager.sendDataToShealth(data);
    }

    public void sendParsedData(Intent intent)
    {
        WLOG.i(TAG, "sendParsedData(Intent)");
        mMobileConnectionManager.sendDataToShealth(intent);
    }
}
