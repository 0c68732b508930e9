package com.samsung.android.hostmanager.service.wifiapcollector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Collects saved Wi-Fi networks by asking the Settings package for a content URI, copying that
 * file into private storage, parsing it and sending the result as XML. Each step is posted to the
 * worker thread's handler: folder, then receiver, then timer and request, then response, then the
 * config build.
 */
public class WifiAPCollector_FileProvider extends WifiAPCollectorBase {
    private static final String TAG = WifiAPCollector_FileProvider.class.getSimpleName();
    private BroadcastReceiver mWifiConfigReceiver = null;
    private WifiAPCollecterListener mListener = null;
    private requestTimer mTimer = null;
    /**
     * Counts failed or timed-out attempts. It is reset to 0 when collecting starts and after a
     * successful copy, so each run gets up to MAX_RETRY attempts.
     */
    private int retryCount = 0;

    private static class Constant {
        private static final String WIFI_CONFIG_DATA_FOLDER = "WifiAPCollector";

        private static final String DATA_URI_ACTION = "actionValue";
        private static final String DATA_URI_PACKAGE_NAME = "requestPackage";

        private static final String SETTING_APP_PAKCAGE_NAME = "com.android.settings";

        private static final int ACTION_PROCESS_DONE = 0;
        private static final int ACTION_REQUEST = 1;

        private static final String INTENT_DATA_TYPE = "text/*";
        private static final String INTENT_DATA_SCHEME = "content";

        /**
         * The check is retryCount < MAX_RETRY after incrementing, so the third failure (count 3)
         * stops retrying.
         */
        private static final int MAX_RETRY = 3;

        private static final int CASE_END = -1;

        private static final int CASE_MAKE_STORAGE_FOLDER = 0;
        private static final int CASE_RECEIVE_DATA_FROM_URI_DONE = 1;
        private static final int CASE_REGIST_RECEIVER = 2;
        private static final int CASE_UNREGIST_RECEIVER = 3;
        private static final int CASE_SEND_BROADCAST = 4;
        private static final int CASE_URI_INCOMMING = 5;
        private static final int CASE_SET_TIMER = 6;
        private static final int CASE_CANCEL_TIMER = 7;
    }

    private class MessagesHandler implements Handler.Callback {
        private final Context mContext;

        private MessagesHandler(Context context) {
            mContext = context;
        }

        @Override
        public boolean handleMessage(android.os.Message msg) {
            // Only CASE_SEND_BROADCAST reads arg1. It is the action value passed on to Settings.
            int acionvalue = msg.arg1;

            switch (msg.what) {
                case Constant.CASE_END: {
                    Log.e(TAG, "CASE_END");
                    // The done broadcast goes out first. Cancelling the timer afterwards keeps a
                    // late expiry from re-registering the receiver after the session ended.
                    sendBroadCast(Constant.ACTION_PROCESS_DONE);
                    unRegistFileProviderReceiver();
                    cancelReceiverTimer();
                    break;
                }
                case Constant.CASE_MAKE_STORAGE_FOLDER: {
                    createStorageDirectory();
                    break;
                }
                case Constant.CASE_RECEIVE_DATA_FROM_URI_DONE: {
                    makeWifiConfigFile();
                    break;
                }
                case Constant.CASE_REGIST_RECEIVER: {
                    if (!registFileProviderReceiver()) {
                        Log.e(TAG, "Regist Receiver failed ");
                    }
                    break;
                }
                case Constant.CASE_UNREGIST_RECEIVER: {
                    unRegistFileProviderReceiver();
                    break;
                }
                case Constant.CASE_SEND_BROADCAST: {
                    sendBroadCast(acionvalue);
                    break;
                }
                case Constant.CASE_SET_TIMER: {
                    setReceiverTimer();
                    break;
                }
                case Constant.CASE_CANCEL_TIMER: {
                    cancelReceiverTimer();
                    break;
                }
                default:
            }
            // Returning false lets the Handler's own handleMessage run too. That is a no-op for a
            // plain Handler.
            return false;
        }
    }

    public WifiAPCollector_FileProvider(Context ctx, boolean wifiConStatus) {
        super(ctx, wifiConStatus);
    }

    private void setListener() {
        mListener = new WifiAPCollecterListener() {
            @Override
            public void receiverRegistered() {
                // The timer is armed before the request goes out, so a lost response still ends in
                // requestTimerExpired.
                sendMessage(Constant.CASE_SET_TIMER, "", -1);
                sendMessage(Constant.CASE_SEND_BROADCAST, "", Constant.ACTION_REQUEST);
            }

            @Override
            public void uriReceived(Uri uri) {
                // The timer is cancelled before the outcome is judged, so a pending timeout does
                // not count this attempt a second time.
                sendMessage(Constant.CASE_CANCEL_TIMER, "", -1);

                // A null URI, or a failed copy, counts as a failed attempt.
                if (uri == null || !getConfigFromUri(uri)) {
                    retryCount++;
                    if (retryCount < Constant.MAX_RETRY) {
                        // Retrying after 3000 ms re-registers the receiver, which re-arms the
                        // timer and resends the request.
                        sendMessageDelay(Constant.CASE_REGIST_RECEIVER, Constant.ACTION_REQUEST, 3000);
                    } else {
                        // Once the retries are used up, Settings is told the process is done.
                        sendMessage(Constant.CASE_SEND_BROADCAST, "", Constant.ACTION_PROCESS_DONE);
                    }
                } else {
                    retryCount = 0;
                    sendMessage(Constant.CASE_RECEIVE_DATA_FROM_URI_DONE, "", -1);
                }
            }

            @Override
            public void wifiConfigCreated() {
            }

            @Override
            public void fileDirCreated() {
                sendMessage(Constant.CASE_REGIST_RECEIVER, "", -1);
            }

            @Override
            public void requestTimerExpired() {
                // This runs on the Timer's own thread, not the handler thread. Once MAX_RETRY is
                // reached, nothing further is scheduled here.
                retryCount++;
                if (retryCount < Constant.MAX_RETRY)
                    sendMessage(Constant.CASE_REGIST_RECEIVER, "", -1);
            }
        };
    }

    /**
     * Singleton: later calls return the existing instance and ignore their arguments. A null
     * context falls back to the application context.
     */
    public static WifiAPCollectorBase getInstance(Context context, boolean wifiConStatus) {
        Log.i(TAG, "getInstance");
        if (INSTANCE != null)
            return INSTANCE;
        if (context == null) {
            context = HMApplication.getAppContext();
        }
        INSTANCE = new WifiAPCollector_FileProvider(context, wifiConStatus);
        INSTANCE.init(context, wifiConStatus);
        return INSTANCE;
    }

    @Override
    protected void init(Context ctx, boolean wifiConStatus) {
        Log.i(TAG, "init");
        // Re-running init on a set-up instance changes nothing.
        if (mContext != null && mHandler != null && mWorkerThread != null && mListener != null) {
            Log.e(TAG, "init()handler is exist");
        } else {
            Log.e(TAG, "init()handler is not exist so make new one");
            if (ctx == null) {
                Log.e(TAG, "init() Context is null");
                return;
            }
            retryCount = 0;
            mContext = ctx;
            final Context encryptionContext = FileEncryptionUtils.getEncryptionContext(mContext);

            File fileDir = new File(encryptionContext.getFilesDir(), Constant.WIFI_CONFIG_DATA_FOLDER);
            mAppFilePath = fileDir.getPath();
            // This runs before setListener, so mListener is still null and no fileDirCreated chain
            // starts. Only the folder is created.
            createStorageDirectory();
            loadPrefValues();
            setListener();
            mWFManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            mWorkerThread = new HandlerThread("WIFI_exchange");
            mWorkerThread.start();
            Looper looper = mWorkerThread.getLooper();
            // All handler messages run on the "WIFI_exchange" thread. Before this point mHandler
            // is null and sendMessage drops messages silently.
            mHandler = new Handler(looper, new MessagesHandler(ctx));
        }
    }

    @Override
    public void startWifiCollecting(boolean wifiConStatus) {
        Log.i(TAG, "startWifiCollecting");
        // Reset so every collecting run gets the full MAX_RETRY attempts.
        retryCount = 0;
        sendMessage(Constant.CASE_MAKE_STORAGE_FOLDER, "", -1);
    }

    private boolean registFileProviderReceiver(){
        Log.d(TAG, "registFileProviderReceiver");

        //nullify and make a new one
        if (mWifiConfigReceiver != null) {
            unRegistFileProviderReceiver();

        }

        // A fresh receiver is made per request. It reacts only to the response action, and it
        // queues its own unregistration so only one response is handled per registration.
        mWifiConfigReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals(WifiAPCollectorBase.WIFI_DATA_URI_RESPONSE_INTENT)) {
                    Log.d(TAG, "onReceive action: " + action);
                    Uri uri = intent.getData();

                    if (mListener != null)
                        mListener.uriReceived(uri);
                    sendMessage(Constant.CASE_UNREGIST_RECEIVER, "", -1);
                }
            }
        };

        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction(WifiAPCollectorBase.WIFI_DATA_URI_RESPONSE_INTENT);
        intFilter.addDataScheme(Constant.INTENT_DATA_SCHEME);

        try {
            intFilter.addDataType(Constant.INTENT_DATA_TYPE);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Log.e(TAG, "registFileProviderReceiver Exception Filter " + e);
            return false;
        }

        // Only senders holding WIFI_DATA_REQUEST_PERMISSION can reach this receiver. With a null
        // scheduler, onReceive, and so the file copy in uriReceived, runs on the main thread.
        mContext.registerReceiver(mWifiConfigReceiver, intFilter, WifiAPCollectorBase.WIFI_DATA_REQUEST_PERMISSION, null);

        // Called synchronously. It queues the timer and the request broadcast behind this message.
        if (mListener != null)
            mListener.receiverRegistered();
        return true;
    }

    private void unRegistFileProviderReceiver() {
        Log.d(TAG, "unRegistFileProviderReceiver");
        if (mWifiConfigReceiver != null) {
            // Unregistering a receiver that is not registered throws. The field is cleared either
            // way, so repeated calls are harmless.
            try {
                mContext.unregisterReceiver(mWifiConfigReceiver);
            } catch (Exception e) {
                Log.e(TAG, "unRegistFileProviderReceiver is not exist");
            }
        }
        mWifiConfigReceiver = null;
    }

    /**
     * A folder that already exists counts as success. If mkdirs fails, no callback fires and the
     * chain stops here.
     */
    private void createStorageDirectory() {
        boolean success = true;
        final Context encryptionContext = FileEncryptionUtils.getEncryptionContext(mContext);
        final File fileDir = new File(encryptionContext.getFilesDir(), Constant.WIFI_CONFIG_DATA_FOLDER);
        mAppFilePath = fileDir.getPath();
        if (TextUtils.isEmpty(mAppFilePath)) {
            Log.e(TAG, "mAppFilePath returns null");
            success = false;
        } else {
            Log.d(TAG, "mAppFilePath : " + mAppFilePath);
            File folderPath = new File(mAppFilePath);
            if (!folderPath.exists()) {
                success = folderPath.mkdirs();
            }
        }

        if (success) {
            if (mListener != null)
                mListener.fileDirCreated();
        } else {
            Log.e(TAG, "mAppFilePath creation Failed" + mAppFilePath);
        }
    }

    /**
     * The target is mAppFilePath plus a separator only when one is missing, e.g.
     * ".../WifiAPCollector" becomes ".../WifiAPCollector/" + WPA_SUPPLCONF_FILE_NAME. The copy is
     * attempted only when deleteFileIfExist returns true.
     */
    private boolean getConfigFromUri(Uri uri) {
        boolean success = false;

        if (!TextUtils.isEmpty(uri.toString())) {
            String path = mAppFilePath + (mAppFilePath.endsWith(File.separator) ? "" : File.separator) + WifiAPCollectorBase.WPA_SUPPLCONF_FILE_NAME;
            if (FileUtils.deleteFileIfExist(path)) {
                success = FileUtils.copyFilefromUri(mContext, uri, path);
            }
        }
        return success;
    }

    private void makeWifiConfigFile() {
        String connectionStatus = "";
        List<WifiConfiguration> list = null;
        List<WifiAPCollectorBase.WifiData> extraWifiList = null;
        // The preference is treated as true when it was never set.
        boolean isSyncEnabled = PrefUtils.getPreferenceDefaultTrue(mContext, "sync_wifi_profiles_available");
        Map<String, WifiAPCollectorBase.WifiPasswords> wifiConfigMap = null;
        // Without password access the map stays null and the aggregator gets no password data.
        if (canRequestWifiPasswords()) {
            wifiConfigMap = getWifiConfigFromFile();
            if (wifiConfigMap != null) {
                Log.i(TAG, "wifiConfigMap list size " + wifiConfigMap.size());
            }
        }

        try {
            list = mWFManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException : " + e);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException : " + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e);
        } finally {
            // In finally, so the aggregator runs even when getConfiguredNetworks throws and list
            // stays null.
            extraWifiList = WifiAPCollectorBase.WiFiDataAggregator.getWifiData(wifiConfigMap, list);
        }
        String xml = "";
        if (isSyncEnabled) {
            if (extraWifiList != null) {
                // If nothing has been sent yet, the data is marked changed so the first run always
                // sends.
                if (mDump_ListSent == 0) {
                    updateWifiAPChanged(true);
                }
                if (!isWifiDataHaveChanged(extraWifiList) && !getWifiAPChanged()) {
                    Log.e(TAG, "Wifi data has not been changed");
                    mDump_ListNotChanged++;
                    connectionStatus = "Wifi Data has not been changed";
                } else {
                    if (!isValidCondition()) {
                        Log.e(TAG, "is not valid Condition");
                        mDump_NotBTTypeRequest++;
                        connectionStatus = "is not BT Connection";
                    } else {
                        Log.e(TAG, "is valid Condition");
                        Log.i(TAG, "SSID Sented");
                        xml = WifiAPCollectorBase.WiFiDataAggregator.buildXMLOutput(extraWifiList);
                        sendJSONMessage(xml, mDeviceId);
                    }
                }
            }
        } else {
            Log.e(TAG, "Sync Profile option is not activated");
            mDump_ProfileOffed++;
            connectionStatus = "Sync Profile does not Activated";
        }
        // A non-empty status means nothing was sent and the reason is kept in history. A null
        // aggregate list leaves the status empty.
        if (!TextUtils.isEmpty(connectionStatus)) {
            saveWifiHistory(connectionStatus);
        } else {
            if (mListener != null)
                mListener.wifiConfigCreated();
        }
    }

    /**
     * Scans forward from the current position to the first <string> element whose first attribute
     * is "SSID" and returns its text. It returns "" if none appears before the document ends. It
     * advances the parser, so it must run before parsePasswords.
     */
    private String parseSsid(XmlPullParser parser) throws XmlPullParserException, IOException {
        Log.e(TAG, "parseSsid");
        String ret = "";
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equals("string")) {
                String s = parser.getAttributeValue(0);
                if (s.equals("SSID")) {
                    int next = parser.next();

                    if (next == XmlPullParser.TEXT) {
                        ret = parser.getText();
                        break;
                    }
                }
            } else {
                parser.next();
            }
        }
        return ret;
    }

    /**
     * Two forward scans in fixed order: first the PreSharedKey string, then the AllowedKeyMgmt
     * byte-array. Both must follow the SSID within the same configuration. If one is absent, the
     * scan continues into later configurations.
     */
    private WifiAPCollectorBase.WifiPasswords parsePasswords(XmlPullParser parser) throws XmlPullParserException, IOException {
        Log.e(TAG, "parsePasswords");
        WifiAPCollectorBase.WifiPasswords ret = new WifiAPCollectorBase.WifiPasswords();
        int type;
        //Get PreSharedKey first
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            if (!parser.getName().equals("string")) {
                parser.next();
            } else {
                String s = parser.getAttributeValue(0);
                if (s.equals("PreSharedKey")) {
                    int next = parser.next();
                    if (next == XmlPullParser.TEXT) {
                        ret.psk = parser.getText();
                        if (TextUtils.isEmpty(ret.psk)) {
                            ret.psk = "";
                        }
                    }
                    break;
                }
            }
        }
        //Get KeyMgMt Second
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            if (!parser.getName().equals("byte-array")) {
                parser.next();
            } else {
                String s = parser.getAttributeValue(0);
                if (s.equals("AllowedKeyMgmt")) {
                    int next = parser.next();
                    if (next == XmlPullParser.TEXT) {
                        ret.keyMgMt = parser.getText();
                        if (!TextUtils.isEmpty(ret.keyMgMt) && ret.keyMgMt.equals("02")) {
                            ret.keyMgMt = "WPA_PSK";
                        }
                    }
                    break;
                }
            }
        }
        //Add to return Value
        ret.channel = 1;
        // Every entry gets channel 1 and an empty WEP key, whatever the file contains.
        ret.wepKey = "";
        return ret;
    }

    /**
     * The root must be WifiBackupData. Otherwise require throws, is caught, and an empty map is
     * returned. Entries parsed before a later error are kept. A duplicate SSID overwrites the
     * earlier entry, and an empty SSID is skipped.
     */
    private HashMap<String, WifiAPCollectorBase.WifiPasswords> wifiXmlParser(InputStream is) {
        Log.e(TAG, "wifiXmlParser");
        HashMap<String, WifiAPCollectorBase.WifiPasswords> ret = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "WifiBackupData");
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Starts by looking for the WifiConfiguration tag
                if (name.equals("WifiConfiguration")) {
                    String ssid = parseSsid(parser);
                    WifiAPCollectorBase.WifiPasswords p = parsePasswords(parser);
                    if (!TextUtils.isEmpty(ssid) && p != null) {
                        ret.put(ssid, p);
                    }
                } else {
                    parser.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "wifiXmlParser error occured " + e);
        }
        return ret;
    }

    /**
     * Never returns null. A missing file, or a file with no entries, gives Collections.emptyMap(),
     * which cannot be modified.
     */
    private Map<String, WifiAPCollectorBase.WifiPasswords> getWifiConfigFromFile() {
        Map<String, WifiAPCollectorBase.WifiPasswords> mWiFiConfigMap = new HashMap<>();
        Log.e(TAG, "getWifiCOnfigFromFile: is Exist? : " + FileUtils.isExistedFile(mAppFilePath + (mAppFilePath.endsWith(File.separator) ? "" : File.separator) + WifiAPCollectorBase.WPA_SUPPLCONF_FILE_NAME));
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(mAppFilePath + (!mAppFilePath.endsWith(File.separator) ? File.separator : "") + WifiAPCollectorBase.WPA_SUPPLCONF_FILE_NAME);
        } catch (Exception e) {
            Log.e(TAG, "Exception during FileInputStream");
            e.printStackTrace();
        }
        if (inputStream != null) {
            mWiFiConfigMap = wifiXmlParser(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception during getStringFromInputStream");
                e.printStackTrace();
            }
        }
        if (mWiFiConfigMap == null || mWiFiConfigMap.size() < 1) {
            Log.e(TAG, "ret is null ");
            return Collections.emptyMap();
        }

        return mWiFiConfigMap;
    }

    /**
     * Cancelling first keeps at most one timer pending.
     */
    private void setReceiverTimer() {
        cancelReceiverTimer();
        mTimer = new requestTimer();
        mTimer.setTimer();
    }

    private void cancelReceiverTimer() {
        if (mTimer != null) {
            mTimer.cancelTimer();
            mTimer = null;
        }
    }

    /**
     * Each setTimer starts a new java.util.Timer thread that fires once after 5000 ms. cancelTimer
     * stops that thread.
     */
    private class requestTimer {
        Timer timer = null;

        public requestTimer() {

        }

        public void setTimer() {
            Log.d(TAG, "requestTimer setted");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.e(TAG, "requestTimer Expired");
                    if (mListener != null) {
                        mListener.requestTimerExpired();
                    }
                }
            }, 5000);
        }

        public void cancelTimer() {
            Log.d(TAG, "requestTimer canceld");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    public void onWifiNetworkConnected() {
        // Each network connection restarts a full collecting run.
        startWifiCollecting(false);
    }

    @Override
    public void onWearableDisconnected() {
        // Queued on the worker thread, so it runs after messages already pending.
        sendMessage(Constant.CASE_END, "", -1);
    }

    /**
     * ACTION_REQUEST (1) asks Settings for the data and ACTION_PROCESS_DONE (0) ends the exchange.
     * The intent is addressed to the Settings package and still reaches it when that package is
     * stopped.
     */
    private void sendBroadCast(int actionType) {
        Log.d(TAG, "sendBroadCast " + actionType);
        Intent intent = new Intent(WifiAPCollectorBase.WIFI_DATA_URI_REQUEST_INTENT);
        intent.setPackage(Constant.SETTING_APP_PAKCAGE_NAME);
        intent.putExtra(Constant.DATA_URI_PACKAGE_NAME, "com.samsung.android.gearoplugin");
        intent.putExtra(Constant.DATA_URI_ACTION, actionType);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Hidden flag that also delivers to background receivers
        intent.addFlags(0x01000000);
        BroadcastHelper.sendBroadcast(mContext, intent, WifiAPCollectorBase.WIFI_DATA_REQUEST_PERMISSION);
    }

    /**
     * Unlike sendMessage, this sets no obj. Both drop the message when mHandler is null.
     */
    private void sendMessageDelay(int case_value, int reason, int delay) {
        if (mHandler != null) {
            android.os.Message msg = mHandler.obtainMessage(case_value);
            msg.arg1 = reason;
            mHandler.sendMessageDelayed(msg, delay);
        }
    }

    private void sendMessage(int case_value, String node, int reason) {
        if (mHandler != null) {
            android.os.Message msg = mHandler.obtainMessage(case_value);
            msg.obj = node;
            msg.arg1 = reason;
            mHandler.sendMessage(msg);
        }
    }

    private interface WifiAPCollecterListener {
        void receiverRegistered();
        void uriReceived(Uri uri);
        void wifiConfigCreated();
        void fileDirCreated();
        void requestTimerExpired();
    }
}
