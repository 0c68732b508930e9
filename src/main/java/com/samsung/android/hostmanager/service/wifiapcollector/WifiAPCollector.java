/*
 * Collects the phone's saved Wi-Fi access points, with passwords where the platform allows, and
 * sends them to the connected wearable, running every step on a dedicated handler thread. A start
 * request, a network-connected event or a wearable disconnect posts a numbered message.
 * MessagesHandler dispatches that message to an mgr* step, and each step fills the shared
 * `message` field and posts the next step. A run therefore proceeds as a chain: start, optional
 * Wi-Fi check, password request broadcast, polling for the written files, processing, shutdown and
 * cleanup. mWifiState, sIsIdle and the static needWIFION are shared across these steps; sIsIdle
 * marks a run in progress. init must run before any message is posted, since it creates the
 * handler, the WifiManager and the working directory.
 */
package com.samsung.android.hostmanager.service.wifiapcollector;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.wifi.WifiP2pManagerFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WifiAPCollector extends WifiAPCollectorBase {

    private static final String TAG = WifiAPCollector.class.getSimpleName();
    /**
     * Static, so every instance sees the last value passed to the constructor or getInstance; when
     * true the collector may switch Wi-Fi on and off itself.
     */
    public static boolean needWIFION = false;

    /**
     * Constructor
     */
    public WifiAPCollector(Context cxt, boolean wifiOn) {
        super(cxt, wifiOn);
        needWIFION = wifiOn;
    }

    /**
     * Overwrites needWIFION on every call, even when the existing singleton is returned, so the
     * latest caller's flag wins. On first use a null context falls back to the application
     * context, and init runs right after construction.
     */
    public static WifiAPCollectorBase getInstance(Context cxt, boolean wifiOnFlag) {
        Log.i(TAG, "getInstance");
        needWIFION = wifiOnFlag;

        if (null != INSTANCE) {
            return INSTANCE;
        } else {
            if (cxt == null) {
                cxt = HMApplication.getAppContext();
            }
            INSTANCE = new WifiAPCollector(cxt, needWIFION);
            INSTANCE.init(cxt, needWIFION);

            return INSTANCE;
        }
    }

    @Override
    public void init(Context mContext, boolean wifiOn) {
        Log.d(TAG, "init");
        // Setup runs only while the context, handler or worker thread is missing, so repeated
        // calls reuse the existing thread. Inside, mContext is the parameter; if it is null
        // nothing is set up.
        if (this.mContext == null || mHandler == null || mWorkerThread == null) {
            Log.e(TAG, "init()handler is not exist so make new one");
            if (mContext == null) {
                return;
            }
            this.mContext = mContext;
            loadPrefValues();
            mWFManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // Every message is handled on this worker thread's looper, so the mgr* steps run one
            // at a time and never on the caller's thread.
            mWorkerThread = new HandlerThread("WIFI_exchange");
            mWorkerThread.start();
            Looper l = mWorkerThread.getLooper();
            mHandler = new Handler(l, new MessagesHandler());

            // The working directory is EXTERNAL_PATH under external storage, or under the
            // encryption context's files directory when external storage returns null; both SDK
            // branches choose the same directory.
            File appDataFile = Environment.getExternalStorageDirectory();
            if (null == appDataFile) {
                Log.e(TAG, "appDataFile Dir is null");
                if (Build.VERSION.SDK_INT < 30) {
                    appDataFile = FileEncryptionUtils.getEncryptionContext(this.mContext).getFilesDir();
                }
                else {
                    Log.i(TAG, "appDataFile Dir is null and is over R");
                    appDataFile = FileEncryptionUtils.getEncryptionContext(this.mContext).getFilesDir();
                }
            }
            File wifiDataFile = new File(appDataFile, EXTERNAL_PATH);
            mAppFilePath = wifiDataFile.getPath();
            if (TextUtils.isEmpty(mAppFilePath)) {
                Log.e(TAG, "mAppFilePath returns null");
            } else {
                Log.e(TAG, "mAppFilePath : " + mAppFilePath);
                // The directory is created once here; later runs only empty it.
                if (!wifiDataFile.exists()) {
                    wifiDataFile.mkdirs();
                }
            }
        } else {
            Log.e(TAG, "init()handler is exist");
        }
    }

    @Override
    public void startWifiCollecting(boolean wifiOn) {
        Log.i(TAG, "startWifiCollecting");
        if (mHandler == null) {
            init(HMApplication.getAppContext(), false);
        }

        if (mHandler != null) {
            // START with arg1 set to 2 is the only form that reaches mgrGearConnected, and it
            // fires after 1 s.
            Message startMessage = mHandler.obtainMessage(1);
            startMessage.arg1 = 2;
            mHandler.sendMessageDelayed(startMessage, 1000L);
            // This SHUTDOWN bounds the whole run at 120 s, whatever stage the run has reached.
            Message airMessage = mHandler.obtainMessage(10);
            mHandler.sendMessageDelayed(airMessage, 120000L); //2min is timeout
        } else {
            Log.e(TAG, "mHandler is Died, Cannot send Msg to wearable");
            saveWifiHistory("Handler is died");
        }
    }

    /**
     * Chooses how a run begins. Without needWIFION, or with Wi-Fi already on, it requests data at
     * once through getWifiData(0). With Wi-Fi off and sync allowed, it resends the in-memory
     * mSavedNetworkData and ends the run if that data exists. Otherwise it forces the Wi-Fi check
     * path through getWifiData(1).
     */
    private void mgrGearConnected() {
        Log.i(TAG, "mgrGearConnected");
        if (!needWIFION) {
            getWifiData(0);
        } else {
            if (mWFManager.isWifiEnabled()) {
                Log.i(TAG, "Wifi Already On. Always get inform & send again");
                getWifiData(0);
            }
            else {
                Log.i(TAG, "Wifi is Not available");
                boolean bWifiAllowed = PrefUtils.getPreferenceDefaultTrue(mContext, "sync_wifi_profiles_available");
                if (!bWifiAllowed) {
                    Log.e(TAG, "Wifi Syncprofile offed");
                } else {

                    if (mSavedNetworkData != null) {
                        Log.i(TAG, "Wifi Off but RAM Data exist");
                        sendJSONMessage(WiFiDataAggregator.buildXMLOutput(mSavedNetworkData), mDeviceId);
                        // cleanUp ends the run here, so no request broadcast or file wait follows
                        // the resend.
                        cleanUp();
                    } else {
                        if (getWifiAPChanged()) {
                            Log.i(TAG, "Wifi Off & RAM  X & have change history - Force SyncNeed");
                            getWifiData(1);
                        } else {
                            Log.i(TAG, "Wifi Off & RAM  X & no change history");
                            if (needWIFION) {
                                getWifiData(1);
                            } else {
                                saveWifiHistory("Wifi Off & RAM  X & no change history");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mode 0 asks for passwords directly, mode 1 goes through CHECK_WIFI first, and any other
     * value only logs. A disabled sync preference is logged but does not stop the request;
     * mgrProcessWifiConfig applies it later. The method relies on the `message` field that
     * handleMessage obtains for the current dispatch.
     */
    public void getWifiData(final int mStatus) {
        Log.i(TAG, "getWifiData"+mStatus);
        boolean bWifiAllowed = PrefUtils.getPreferenceDefaultTrue(mContext, "sync_wifi_profiles_available");
        if (!bWifiAllowed) {
            Log.e(TAG, "getWifiData() requested but sync profile Off"+bWifiAllowed);
        }

        switch (mStatus) {
            case 0:
                if (canRequestWifiPasswords()) {
                    // A set sIsIdle means a run is already under way, so a second request is
                    // dropped until cleanUp clears the flag.
                    if (sIsIdle) {
                        return; // already activated.. return
                    } else {
                        sIsIdle = true;
                    }
                    createConfigFiles();
                    // The returned key travels in message.obj through every WAIT_FOR_FILES retry
                    // to PROCESS_WIFI_CONFIG.
                    String key = requestWifiData();
                    message.what = 8;
                    message.obj = key;
                    // The first file check happens 5 s after the broadcast.
                    mHandler.sendMessageDelayed(message, 5000L);
                } else {
                    // Without password access the broadcast and file wait are skipped, and the
                    // configured networks are processed directly.
                    message.what = 5;
                    mHandler.sendMessage(message);
                }
                break;
            case 1:
                Log.e(TAG, "Get Force");
                message.what = 2;
                mHandler.sendMessage(message);
                break;
            default:
                Log.e(TAG, "getWifidata:: mStatus" + mStatus);
                break;
        }
    }
    /**
     * Recreates the two empty output files in mAppFilePath, adding a separator only when the path
     * lacks a trailing one. Emptying the directory first means the length check in mgrWaitForFiles
     * can only see data written for this request. The files are made writable by everyone and
     * readable by the owner only. A failure to set either attribute is only logged, and an
     * IOException is printed and swallowed.
     */
    private void createConfigFiles() {
        String separator = mAppFilePath.endsWith(File.separator) ? "" : File.separator;
        String supplicantConfigFilePath = mAppFilePath + separator + WIFI_WPACONF_FILE_NAME;

        separator = !mAppFilePath.endsWith(File.separator) ? File.separator : "";
        String supplicantFilePath = mAppFilePath + separator + WPA_SUPPLCONF_FILE_NAME;

        File conf = new File(supplicantConfigFilePath);
        File sup = new File(supplicantFilePath);
        try {
            deleteConfigFiles();
            conf.createNewFile();
            sup.createNewFile();
            if (!conf.setWritable(true, false) || !conf.setReadable(true, true)) {
                Log.e(TAG, "File set attr failed: " + supplicantConfigFilePath);
            }

            if (!sup.setWritable(true, false) || !sup.setReadable(true, true)) {
                Log.e(TAG, "File set attr failed: " + supplicantFilePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each entry directly inside mAppFilePath and keeps the directory itself; any
     * exception is logged and swallowed.
     */
    private void deleteConfigFiles() {
        File delFile = new File(mAppFilePath);
        try {
            if (delFile.exists()) {
                if (delFile.listFiles().length > 0) {
                    for (File child : delFile.listFiles()) {
                        if (null != child || child.exists()) {
                            child.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception occured during delete " + e);
            e.printStackTrace();
        }
    }
    /**
     * Builds a 15-character session key from SecureRandom. nextInt(89) gives 0 to 88, so each byte
     * lies in 33 to 121; these are all single-byte ASCII, so UTF-8 decoding yields exactly 15
     * characters. The key, the save directory with a trailing separator and a source tag are
     * broadcast under WIFI_DATA_REQUEST_PERMISSION. The key is returned so the same value is used
     * when reading the files back.
     */
    private String requestWifiData() {
        Log.i(TAG, "Send wifi info request broadcast");
        SecureRandom random = new SecureRandom();
        byte[] keyBytes = new byte[15];
        for (int i = 0; i < 15; i++) {
            keyBytes[i] = (byte) (random.nextInt(89) + 33);
        }
        String key = new String(keyBytes, StandardCharsets.UTF_8);
        Intent i = new Intent(WIFI_DATA_REQUEST_INTENT);
        i.putExtra("SAVE_PATH", mAppFilePath + File.separator);
        i.putExtra("SESSION_KEY", key);
        i.putExtra("SOURCE", "GearHostManager");
        i.putExtra("ACTION",0);

        // A null component keeps the broadcast implicit, and the two flags let it reach stopped
        // and background receivers.
        i.setComponent(null);
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        i.addFlags(16777216); // FLAG_RECEIVER_INCLUDE_BACKGROUND
        Log.d(TAG, "File Path : " + mAppFilePath + File.separator);
        BroadcastHelper.sendBroadcast(mContext, i, WIFI_DATA_REQUEST_PERMISSION);
        return key;
    }

    /**
     * Turns wifi on if needed, then moves on to the data exchange
     */
    private void mgrCheckWifi() {
        // With Wi-Fi off and the hotspot on, the run stops via CLEANUP without touching Wi-Fi.
        // Otherwise Wi-Fi is switched on (only when needWIFION is set), the state becomes 1 and
        // TIMEOUT is armed. Because state 1 fails the check below, no exchange is posted in that
        // case.
        if (!mWFManager.isWifiEnabled()) {
            if (WifiP2pManagerFactory.get().isWifiAPEnabled(mWFManager)) {
                Log.i(TAG, "mgrCheckWifi() WiFi AP is enabled. Do not exchange AP data.");
                message.what = 12;
                mHandler.sendMessage(message);
                return;
            }
            message.what = 11;
            wifiEnable(true);
            mWifiState = 1;
            mHandler.sendMessageDelayed(message, WIFI_ON_TIMEOUT);
        } else {
            // State 3 is kept so that mgrShutDown can still turn Wi-Fi back off; any other state
            // becomes 2.
            if (mWifiState != 3) {
                mWifiState = 2;
            }
        }
        if (mWifiState == 3 || mWifiState == 2) {
            Log.i(TAG, "mgrCheckWifi() Wifi is on, Exchange Data.");
            message.what = 3;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Acts only when needWIFION is set; otherwise it just logs.
     */
    private void wifiEnable(boolean enable) {
        Log.i(TAG, "mgrCheckWifi() Enable wifi SDK / status :" + needWIFION + " / " + enable);
        if (needWIFION) {
            mWFManager.setWifiEnabled(enable);
        }
    }

    @Override
    public void onWifiNetworkConnected() {
        // A network connection while no run is active starts one through WIFI_NETWORK_CONNECTED,
        // and during a run the event is ignored. mDump_ListCollectRequested counts these triggers.
        Log.i(TAG, "onWifiNetworkConnected() is idle : " + isIdle());
        if (sIsIdle) {
            Log.i(TAG, "onWifiNetworkConnected() handler is activated now, return");
            return;
        } else {
            if (mHandler != null) {
                Log.i(TAG, "onWifiNetworkConnected() is idle : mHandler exist");
                mDump_ListCollectRequested++;
                Message connectedMessage = mHandler.obtainMessage(7);
                mHandler.sendMessage(connectedMessage);
            } else {
                Log.e(TAG, "onWifiNetworkConnected() is idle : mHandler is null");
            }
        }
    }

    @Override
    public void onWearableDisconnected() {
        // Acts only during a run. All pending messages, including the 120-s SHUTDOWN and any
        // TIMEOUT or file retry, are dropped, and SHUTDOWN is posted at once.
        if (sIsIdle && mHandler != null) {
            Log.i(TAG, "onWearableDisconnected()");
            mHandler.removeCallbacksAndMessages(null);
            Message shutdownMessage = mHandler.obtainMessage(10);
            mHandler.sendMessage(shutdownMessage);
        }
    }

    private void mgrWifiConnected(){
        // In state 3 the current network connection is dropped before data is requested.
        if (mWifiState == 3 && mWFManager != null) {
            Log.i(TAG, "Disconnect from the network since connection is not user activated");
            mWFManager.disconnect();
        }

        getWifiData(0);
    }
    private void mgrExchangeWifiData()
    {
        Log.i(TAG, "mgrExchangeWifiData");
        // States 2 and 3 choose by password access, while state 5 always processes the cached
        // list. Any other state posts nothing.
        if (mWifiState == 3 || mWifiState == 2) {
            boolean bCanRequestWifiInfo = canRequestWifiPasswords();
            if (bCanRequestWifiInfo) {
                message.what = 4;
                mHandler.sendMessage(message);
            } else {
                Log.i(TAG, "Limited wifi sync support!");
                message.what = 5;
                mHandler.sendMessage(message);
            }
        }
        if(mWifiState==5) {
            Log.i(TAG, "Use the local cache");
            message.what = 5;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Maps each message code to its step. retryCnt lives in the single callback instance, so it
     * persists across runs.
     */
    private class MessagesHandler implements Handler.Callback {
        private static final int MAX_RETRY = 3;
        private int retryCnt = 0;
        @Override
        public boolean handleMessage(Message msg) {
            // A fresh message is obtained before each dispatch, so the step can fill and send it
            // instead of reusing the one being handled.
            message = mHandler.obtainMessage();
            int msgWhat = msg.what;

            switch (msgWhat) {
                case 1:
                    Log.i(TAG, "START");
                    if (msg.arg1 == 2) {
                        Log.i(TAG, "GearConnected Called");
                        mgrGearConnected();
                    }
                    break;

                case 2:
                    Log.i(TAG, "CHECK_WIFI");
                    mgrCheckWifi();
                    break;

                case 3:
                    Log.i(TAG, "EXCHANGE_WIFI_DATA");
                    mgrExchangeWifiData();
                    break;

                case 8:
                    Log.i(TAG, "WAIT_FOR_FILES");
                    mgrWaitForFiles(msg.obj);
                    break;

                case 7:
                    Log.i(TAG, "WIFI_NETWORK_CONNECTED");
                    mgrWifiConnected();
                    break;

                case 5:
                    Log.i(TAG, "PROCESS_WIFI_CONFIG // wifi State : " + mWifiState);
                    mgrProcessWifiConfig((String) msg.obj);
                    break;

                case 11:
                    Log.i(TAG, "TIMEOUT");
                    mgrTimeOut();
                    break;

                case 10:
                    Log.i(TAG, "SHUTDOWN");
                    mgrShutDown();
                    break;

                case 12:
                    Log.i(TAG, "CLEANUP");
                    cleanUp();
                    break;

                default:
                    break;
            }
            return true;
        }

        private void mgrWaitForFiles(Object msgObj) {
            // Polls for the supplicant output file. A non-empty file moves on to
            // PROCESS_WIFI_CONFIG after 1 s. Misses wait 5 s, 15 s, then 5 s (retryCnt 1, 2, 3).
            // On the fourth miss retryCnt is reset and TIMEOUT is sent with no delay. With the
            // first 5 s wait, the file gets about 30 s in total. The key object is passed on
            // unchanged.
            int mDealy = 0;
            Log.i(TAG, "mgrWaitForFiles");

            File supplicantFile = new File(mAppFilePath, WPA_SUPPLCONF_FILE_NAME);
            if (supplicantFile.exists() && supplicantFile.length() > 0) {
                message.what = 5;
                mDealy = 1000;
            } else {
                Log.i(TAG, "mgrWaitForFiles() file is not exist"+retryCnt);
                retryCnt++;
                if (retryCnt > 3) {
                    Log.e(TAG, "mgrWaitForFiles() Max Retry over");
                    message.what = 11;
                    retryCnt = 0;
                } else {
                    Log.i(TAG, "mgrWaitForFiles() Retry " + retryCnt);
                    if (retryCnt == 2) {
                        mDealy = 15000;
                    } else {
                        mDealy = 5000;
                    }

                    message.what = 8;
                }
            }
            message.obj = msgObj;
            Log.i(TAG, "mgrWaitForFiles() sendMessage " + message.what);
            mHandler.sendMessageDelayed(message, mDealy);
        }
    }
    /**
     * Does its work only with Wi-Fi on or needWIFION off. Every path except the null-password
     * return ends by posting SHUTDOWN. In state 5 it uses a copy of the cache; otherwise it reads
     * the passwords with the session key, empties the directory and merges the passwords with the
     * configured networks.
     */
    private void mgrProcessWifiConfig(String key) {
        Log.i(TAG, "mgrProcessWifiConfig"+mWFManager.isWifiEnabled()+"needWIFI on: "+needWIFION);

        if (mWFManager.isWifiEnabled() || !needWIFION) {
            boolean bWifiAllowed = PrefUtils.getPreferenceDefaultTrue(mContext, "sync_wifi_profiles_available");
            String sMsg = "";
            Map ssidsPasswd = null;
            List accapMap = null;

            if (mWifiState == 5) {
                if (mWiFiAccessPointsCache != null) {
                    accapMap = new LinkedList<>(mWiFiAccessPointsCache);
                }
            } else {
                if (canRequestWifiPasswords()) {
                    ssidsPasswd = restorePasswds(key);
                    deleteConfigFiles();
                    // A null password map ends the run without sending anything or touching the
                    // cache.
                    if (ssidsPasswd == null) {
                        Log.e(TAG, "Ssids is null");
                        message.what = 10;
                        mHandler.sendMessage(message);
                        return;
                    } else {
                        Log.i(TAG, "Ssids list size " + ssidsPasswd.size());
                    }
                }

                List<WifiConfiguration> wifiConfigurationList = null;
                try {
                    // Any failure is logged and leaves the list null; the finally block still
                    // builds the access point list from whatever was obtained.
                    wifiConfigurationList = mWFManager.getConfiguredNetworks();
                } catch (SecurityException se) {
                    Log.e(TAG, "SecurityException : " + se);
                } catch (NullPointerException npe) {
                    Log.e(TAG, "NullPointerException : " + npe);
                } catch (Exception ex) {
                    Log.e(TAG, "Exception : " + ex);
                } finally {
                    accapMap = WiFiDataAggregator.getWifiData(ssidsPasswd, wifiConfigurationList);
                }
            }


            if (bWifiAllowed) {
                if (accapMap != null) {
                    // Before the first send (mDump_ListSent is 0) the changed flag is set, so the
                    // first list is sent whenever isValidCondition passes.
                    if(mDump_ListSent==0) updateWifiAPChanged(true);// first time
                    if (isWifiDataHaveChanged(accapMap) || getWifiAPChanged()) {
                        if (isValidCondition()) {
                            Log.e(TAG, "is valid Condition");
                            Log.i(TAG, "SSID Sented");
                            sendJSONMessage(WiFiDataAggregator.buildXMLOutput(accapMap), mDeviceId);
                        } else {
                            Log.e(TAG, "is not valid Condition");
                            sMsg = "is not BT Connection";
                            mDump_NotBTTypeRequest++;
                        }
                    } else {
                        Log.e(TAG, "Wifi data has not been changed");
                        sMsg = "Wifi Data has not been changed";
                        mDump_ListNotChanged++;
                    }
                }
            } else {
                Log.e(TAG, "Sync Profile option is not activated");
                sMsg = "Sync Profile does not Activated";
                mDump_ProfileOffed++;
            }
            // The cache is refreshed only from newly built data, never in state 5, even when
            // sending was skipped.
            if (mWifiState != 5 && accapMap != null) {
                mWiFiAccessPointsCache = new LinkedList<>(accapMap);
            }
            // Reasons for not sending are saved to history; after a send, sMsg stays empty.
            if (!TextUtils.isEmpty(sMsg))
                saveWifiHistory(sMsg);
        }
        message.what = 10;
        mHandler.sendMessage(message);
    }
    /**
     * Reached when Wi-Fi did not come on in time, when the files never appeared, or after shutdown
     * turned Wi-Fi off. State -2 makes the following SHUTDOWN go straight to CLEANUP.
     */
    private void mgrTimeOut() {
        Log.e(TAG, "mgrTimeOut");
        if (canRequestWifiPasswords()) {
            deleteConfigFiles();
        }
        mWifiState = -2;
        message.what = 10;
        mHandler.sendMessage(message);
    }
    /**
     * In state 3 Wi-Fi is switched back off, the state becomes 4 and TIMEOUT follows after
     * WIFI_ON_TIMEOUT. TIMEOUT sets -2 and shuts down again, which this time reaches CLEANUP.
     * Example: 3 → 4 → TIMEOUT → -2 → SHUTDOWN → CLEANUP.
     */
    private void mgrShutDown() {
        if (mWifiState == 3) {
            wifiEnable(false);
            Log.i(TAG, "Disabble wifi");
            mWifiState = 4;
            message.what = 11;
            mHandler.sendMessageDelayed(message, WIFI_ON_TIMEOUT);
        } else {
            message.what = 12;
            mHandler.sendMessage(message);
        }
    }
    /**
     * Ends a run: clearing sIsIdle lets the next getWifiData(0) or network-connected event start a
     * new one, and the state is left at -2.
     */
    private void cleanUp() {
        Log.i(TAG, "Cleanup");
        deleteConfigFiles();
        sIsIdle = false;
        mWifiState = -2;
    }
}
