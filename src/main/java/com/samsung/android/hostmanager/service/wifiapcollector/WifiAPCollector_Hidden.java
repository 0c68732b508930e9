package com.samsung.android.hostmanager.service.wifiapcollector;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.wifi.WifiAPDataFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/*
 * Collects saved Wi-Fi profiles, through the privileged configured networks API where
 * Wi-Fi passwords can be requested, and sends them to the wearable.
 */
public class WifiAPCollector_Hidden extends WifiAPCollectorBase {
    private static final String TAG = WifiAPCollector_Hidden.class.getSimpleName();

    public static boolean needWIFION = false;

    public WifiAPCollector_Hidden(Context context, boolean isSyncProfile) {
        super(context, isSyncProfile);
        // The flag is stored statically, so a collector later created by getInstance reuses the
        // most recent constructor value.
        WifiAPCollector_Hidden.needWIFION = isSyncProfile;
    }

    /**
     * Returns the shared collector and creates it on the first call. A null context falls back to
     * the application context. The new instance takes whatever needWIFION holds at that moment.
     */
    public static WifiAPCollectorBase getInstance(Context context) {
        Log.i(TAG, "getInstance");
        if (INSTANCE != null) {
            return INSTANCE;
        }

        if (context == null) {
            context = HMApplication.getAppContext();
        }

        INSTANCE = new WifiAPCollector_Hidden(context, needWIFION);
        WifiAPCollectorBase collector = (WifiAPCollectorBase) INSTANCE;
        collector.init(context, false);
        return INSTANCE;
    }

    /**
     * isSyncProfile is ignored here. Only the context and WifiManager are set, and
     * getWifiDataFromHidden depends on both.
     */
    @Override
    public void init(Context context, boolean isSyncProfile) {
        Log.i(TAG, "init");
        this.mContext = context;
        this.mWFManager = (WifiManager)this.mContext.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void startWifiCollecting(boolean forceSendData) {
        Log.i(TAG, "startWifiCollecting");
        getWifiDataFromHidden();
    }

    /**
     * Collects the profiles, then sends them only when the sync option is on, the data differ from
     * the last send or a change is flagged, and the connection is valid. Each skip reason is
     * recorded through saveWifiHistory.
     */
    private void getWifiDataFromHidden() {
        Log.i(TAG, "getWifiDataFromHidden");
        int ListCount = 0;
        String saveError = "";

        List<WifiData> wifiDataList = new LinkedList<>();
        boolean needsProfileOn = PrefUtils.getPreferenceDefaultTrue(mContext, "sync_wifi_profiles_available");
        try {
            // Without password access the list comes from the standard configured networks.
            // ListCount is guarded because the aggregator may return null.
            if (!canRequestWifiPasswords()) {
                Log.i(TAG, "getWifiDataFromHidden is old china model");
                wifiDataList = WiFiDataAggregator.getWifiData(null, mWFManager.getConfiguredNetworks());

                if ( wifiDataList != null ) ListCount = wifiDataList.size();
                else ListCount = 0;
            } else {
                Log.e(TAG, "getWifiDataFromHidden can uses hidden api");
                List<WifiConfiguration> wifiConfigs = null;

                wifiConfigs = WifiAPDataFactory.get().getPrivilegedConfiguredNetworks(mWFManager);

                if( wifiConfigs != null ) {
                    ListCount = 0;

                    Iterator<WifiConfiguration> it = wifiConfigs.iterator();
                    while (it.hasNext()) {
                        WifiConfiguration config = it.next();
                        String ssid = getPrintableState(config.SSID);
                        // A network whose SSID prints as empty is neither added nor counted.
                        if ( ssid.isEmpty() ) continue;
                        Log.i(TAG, "New style SSID : " + encryptStr(ssid) );

                        String password = "";
                        boolean isWEP = false;

                        // wpa network may have a preSharedKey
                        if ( config.preSharedKey != null && !config.preSharedKey.equals("")) {
                            Log.i(TAG, "Psk Exist");
                            password = getPrintableState(config.preSharedKey);
                        } else if( config.wepKeys != null) { // WEP network has wepKeys
                            Log.i(TAG, "wepKey Exist");

                            // If several WEP keys are set, the last non-empty one is used.
                            for (int i = 0; i < config.wepKeys.length; i++) {
                                // Ignore the key if it's null
                                if (config.wepKeys[i] != null && !config.wepKeys[i].equals("")) {
                                    Log.i(TAG, "key index is " + i);
                                    password = getPrintableState(config.wepKeys[i]);
                                }
                            }

                            if( !password.equals("") )
                                isWEP = true;
                            else
                                Log.e(TAG, "wepKey Exist but could not get data");
                        } else {
                            Log.i(TAG, "No Password");
                        }

                        String keyMgm = null;
                        // A network with a usable WEP key is labelled "WEP" whatever keyMgmtConfig
                        // would report.
                        if ( isWEP ) keyMgm = "WEP";
                        else keyMgm = WiFiDataAggregator.keyMgmtConfig(config);

                        String proxy = WiFiDataAggregator.proxyConfig(config);
                        String eap = WiFiDataAggregator.EAPConfig(config);

                        WifiData wifiData = new WifiData ( ssid, password, keyMgm, config.hiddenSSID, proxy, eap, -1 );

                        wifiDataList.add(wifiData);
                        ListCount++;
                        Log.i(TAG,"count wifidata list " + ListCount );
                    }
                } else {
                    Log.e(TAG, "hidden API returns null : wifiConfigs");
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException : " + e);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException : " + e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or null list sends nothing and records no history. An exception before the
        // first add leaves ListCount at 0.
        if ( wifiDataList != null && ListCount > 0 ) {
            if (!needsProfileOn) {
                Log.e(TAG,"Sync Profile option is not activated");
                mDump_ProfileOffed++;
                saveError = "Sync Profile does not Activated";
            } else {
                // While mDump_ListSent is 0, the change flag is forced on so the first list is not
                // held back as unchanged.
                if (mDump_ListSent == 0) updateWifiAPChanged(true);

                if (!isWifiDataHaveChanged(wifiDataList) && !getWifiAPChanged()) {
                    Log.e(TAG,"Wifi data has not been changed");
                    mDump_ListNotChanged++;
                    saveError = "Wifi Data has not been changed";
                } else if (!isValidCondition()) {
                    Log.e(TAG,"is not valid Condition, not BT Connected Type// do not send");
                    mDump_NotBTTypeRequest++;
                    saveError = "is not BT Connection";
                } else { // Valid Condition
                    Log.i(TAG,"is valid Condition, Sented SSID ");
                    sendJSONMessage(WiFiDataAggregator.buildXMLOutput(wifiDataList), mDeviceId);
                }
            }
        }

        // Only skip paths set saveError, so a send records nothing here.
        if ( !saveError.equals("") ) saveWifiHistory(saveError);
    }

    @Override
    public void onWifiNetworkConnected() {
        Log.i(TAG, "onWifiNetworkConnected() is idle : " + isIdle());

        // The request is counted before collecting, whether or not anything is sent.
        mDump_ListCollectRequested++;
        getWifiDataFromHidden();
    }
}
