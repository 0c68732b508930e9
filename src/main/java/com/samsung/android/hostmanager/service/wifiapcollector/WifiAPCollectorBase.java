/*
 * Collects the Wi-Fi networks saved on the phone, joins them with passwords decrypted from a
 * supplicant-style config file, and sends the result as a JSON message to a connected wearable.
 * restorePasswds decrypts and parses the file into a map keyed by SSID, adding a '*' suffix when a
 * psk was found. WiFiDataAggregator.getWifiData merges that map with WifiConfiguration entries
 * into WifiData records, and buildXMLOutput can turn those records into XML text.
 * isWifiDataHaveChanged compares MD5 hashes of the records with the last list it saw and sets a
 * per-device "changed" flag in preferences, which sendJSONMessage clears after a send. Request and
 * send counters and a list of up to 10 history entries are kept in preferences for logs and dump
 * output; init, startWifiCollecting and the connect/disconnect hooks only log or do nothing in
 * this class.
 */
package com.samsung.android.hostmanager.service.wifiapcollector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.wifi.WifiP2pManagerFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Base logic of WifiAPCollector
 */
public class WifiAPCollectorBase {

    public static final int MAX_COUNT = 1000;
    public static final int NETWORK_CHANGED = 1;
    public static final int GEAR_CONNECTED = 2;
    private static final String TAG = WifiAPCollectorBase.class.getSimpleName();
    /**
     * Relative path joined with the platform separator; it has no leading root, so a caller must
     * put a storage directory in front of it.
     */
    public static final String EXTERNAL_PATH
            = "Android" + File.separator + "data" + File.separator + "com.samsung.android.gearoplugin" +
            File.separator + "WifiAPCollector";
    /**
     * Boolean key inside the preference file PREF_WIFI_AP + "_" + mDeviceId, so each device id
     * keeps its own changed flag.
     */
    public final String KEY_WIFI_AP_CHANGED = "is_ap_changed";
    public final String PREF_WIFI_AP = "pref_wifi_status";
    public static WifiAPCollectorBase INSTANCE = null;
    /**
     * Start and end markers that getLastHistoryLog searches for in the sent JSON; their lengths (5
     * and 7 characters) are hard-coded there as offsets.
     */
    public static final String PSK_START = "<psk>";
    /**
     * JSONObject.toString() escapes "</" as "<\/", so the closing tag appears in serialized JSON
     * with a backslash, and this literal matches that form.
     */
    public static final String PSK_END = "<\\/psk>";
    public static int WIFI_ON_TIMEOUT = 60 * 1000;             // 60 sec
    public static final int FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x01000000;
    public static String WIFI_WPACONF_FILE_NAME = "wifi_wpaconf.xml";
    /**
     * Encrypted file that restorePasswds opens inside mAppFilePath.
     */
    public static String WPA_SUPPLCONF_FILE_NAME = "wpa_supplicant.conf";
    public static String WIFI_DATA_URI_REQUEST_INTENT = "com.sec.android.intent.action.REQUEST_CREATE_URI_WIFIWPACONF";
    public static String WIFI_DATA_URI_RESPONSE_INTENT = "com.sec.android.intent.action.RESPONSE_CREATE_URI_WIFIWPACONF";
    public static String WIFI_DATA_REQUEST_INTENT = "com.sec.android.intent.action.REQUEST_BACKUP_WIFIWPACONF";
    public static String WIFI_DATA_REQUEST_PERMISSION = "com.wssnps.permission.COM_WSSNPS";
    /**
     * Last list passed to isWifiDataHaveChanged, used as the baseline for the next comparison;
     * sendWifiData resets it to null when the device id changes, and null makes the next non-empty
     * list count as changed.
     */
    public List<WifiData> mSavedNetworkData = null;
    public Context mContext = null;
    public HandlerThread mWorkerThread = null;
    public Handler mHandler = null;
    public WifiManager mWFManager = null;
    /**
     * Starts at -2, the same value as WiFi.UNKNOWN.
     */
    public int mWifiState = -2;
    /**
     * Created lazily by encodeWifiData and then reused; digest() resets it after each hash, so
     * every call starts from an empty state.
     */
    public MessageDigest mDigest;
    /**
     * Scopes the changed-flag preference file and the device-scoped dump preferences; sendWifiData
     * overwrites it on each call.
     */
    public String mDeviceId = null;
    public boolean mSendIfChangesOnly = false;
    /**
     * Directory that restorePasswds reads from; it must be set first, or the path begins with
     * "null".
     */
    public String mAppFilePath = null;
    public Message message = null;
    public LinkedList<WifiData> mWiFiAccessPointsCache = null;
    /**
     * Last JSON text sent by sendJSONMessage, paired with mJsonHistoryTime; getLastHistoryLog may
     * overwrite it with an address-masked copy.
     */
    public String mJsonHistory = "";
    public String mJsonHistoryTime = "";
    /**
     * In-memory copy of the "Dump_BlockedList" preference; it is loaded from preferences only
     * while it is null, and saveWifiHistory keeps it at 10 entries or fewer.
     */
    public ArrayList<String> mBlockedList;
    public String WIFI_AP_PREF = "wifi_ap_collect_history";
    public String mDump_InitTime = "";                                                // Initial Wifi (open / change) connect time
    public int mDump_ListCollectRequested = 0;                                        // requested collect count
    public int mDump_ListSent = 0;                                                    // sended list count
    /**
     * These counters are written by saveWifiHistory and read back by loadPrefValues; in this class
     * only mDump_ListCollectRequested and mDump_ListSent are incremented.
     */
    public int mDump_NotBTTypeRequest = 0;
    public int mDump_ListNotChanged = 0;
    public int mDump_ProfileOffed = 0;

    /**
     * sendJSONMessage sets this to false after a send; nothing in this class sets it to true.
     */
    public static boolean sIsIdle = false;

    public static boolean isIdle() {
        return sIsIdle;
    }

    /**
     * Reasons recorded in the history list by saveWifiHistory; SENTED is passed there too, but it
     * only persists the counters and adds no entry.
     */
    protected static class Dump_Reason {
        protected static final String DATA_NOT_CHANGE = "Wifi Data has not been changed";
        protected static final String SENTED = "Sented";
        protected static final String NOT_BT = "is not BT Connection";
        protected static final String PROFILE_OFF = "Sync Profile does not Activated";
        protected static final String HANDLER_DIE = "Handler is died";
        protected static final String EXCEPTIONAL = "Wifi Off & RAM  X & no change history";
    }

    /**
     * Masks a string for logging by replacing every odd index except the last character with '*';
     * for example "HomeNet" (7 chars) changes indices 1, 3 and 5, giving "H*m*N*t". Strings of
     * length 0 or 1 come back unchanged, and s must not be null because s.length() is called
     * first.
     */
    public static String encryptStr(String s) {
        if (s.length() > 1) {
            StringBuffer encryptedSSID = new StringBuffer(s);
            for (int i = 0; i < s.length() - 1; i++) {
                if ((i % 2) == 1) {
                    try {
                        encryptedSSID.setCharAt(i, '*');
                    } catch (IndexOutOfBoundsException exception) {
                        Log.e(TAG, "Error at Encrypt SSID " + exception);
                    }
                }
            }
            s = encryptedSSID.toString();
        }

        return s;
    }

    /**
     * Strips the surrounding quotes of an ASCII style value, HEX style values are returned as they are
     */
    public static String getPrintableState(String s) {
        // Null, empty and strings of 2 characters or fewer all give "", so both "\"\"" and a
        // 2-digit hex value such as "ab" become empty.
        if ((s == null) || s.equals("")) {
            Log.e(TAG, "getPrintableState:: String is NULL - skip it");
            return "";
        }

        int length = s.length();
        if (length <= 2) {
            Log.e(TAG, "getPrintableState :: String is too short - skip it");
            return "";
        }

        // Only the first character is checked: a quoted value such as "\"abc\"" loses its first
        // and last characters and becomes "abc", while "616263" is returned as it is.
        if (s.charAt(0) != '\"') {
            Log.i(TAG, "getPrintableState:: is HEX Style Psk Data");
            return s;
        }

        Log.i(TAG, "getPrintableState:: is ASCII Style Psk Data");
        try {
            return s.substring(1, length - 1);
        } catch (StringIndexOutOfBoundsException e) {
            Log.e(TAG, "OutofBoundError in Ssid // " + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception : Ssid // " + e);
        }

        return "";
    }

    /**
     * Wi-Fi state codes; UNKNOWN matches the starting value of mWifiState.
     */
    protected static class WiFi {
        protected static final int OFF = 0;
        protected static final int ON = 2;
        protected static final int ON_TEMP = 3;
        protected static final int DISABLING = 4;
        protected static final int ENABLING = 1;
        protected static final int LOCAL_CACHE = 5;
        protected static final int UNKNOWN = -2;
    }

    protected static class Command_getWifi {
        protected static final int GET_DATA = 0;
        protected static final int GET_FORCE = 1;
    }

    /**
     * WPA3_SAE is a bit index tested in allowedKeyManagement, while SAE and WPA_EAP are the string
     * forms of key types; WPA and WPA_OLD are how restorePasswds normalizes key_mgmt, and MGMT is
     * the parameter name it reads.
     */
    protected static class Wifi_KeyMgmt {
        protected static final int WPA3_SAE = 8;
        protected static final String WEP = "WEP";
        protected static final String WPA = "WPA_PSK";
        protected static final String WPA_OLD = "WPA-PSK";
        protected static final String WPA_EAP = "2";
        protected static final String SAE = "8";
        protected static final String MGMT = "key_mgmt";
    }

    /**
     * Handler message codes; their values are not in declaration order, so match them by name and
     * not by position.
     */
    protected static class Command {

        protected static final int START = 1;
        protected static final int WIFI_STATE_CHANGED = 6;
        protected static final int WIFI_NETWORK_CONNECTED = 7;
        protected static final int CHECK_WIFI = 2;
        protected static final int TIMEOUT = 11;
        protected static final int EXCHANGE_WIFI_DATA = 3;
        protected static final int WAIT_FOR_FILES = 8;
        protected static final int REQUEST_WIFI_CONFIG = 4;
        protected static final int PROCESS_WIFI_CONFIG = 5;
        protected static final int SHUTDOWN = 10;
        protected static final int CLEANUP = 12;
        protected static final int SET_HISTORY = 13;
    }

    /**
     * Receives Wifi state and network change broadcasts
     * and notifies the collector when a Wifi network gets connected
     */
    public static class NetworkListener extends BroadcastReceiver {
        public static String WIFI_STATE_CHANGED = "android.net.wifi.WIFI_STATE_CHANGED";
        public static String NETWORK_STATE_CHANGED = "android.net.wifi.STATE_CHANGE";
        public static String WIFI_TEST = "wifitesttesttesttest";
        public static String ACTION_CONFIG_WIFI_NETWORKS_CHANGE = "android.net.wifi.CONFIGURED_NETWORKS_CHANGE";

        @Override
        public void onReceive(Context context, Intent newConnection) {
            // Broadcasts with no action are ignored.
            String action = newConnection.getAction();
            if (action == null) {
                return;
            }
            // Three actions are accepted, but only a broadcast that carries a NetworkInfo extra
            // reporting a Wi-Fi network in CONNECTED state goes on to the collector; the others
            // just log.
            if (action.equals(NETWORK_STATE_CHANGED) || action.equals(WIFI_STATE_CHANGED) || action.equals(ACTION_CONFIG_WIFI_NETWORKS_CHANGE)) {
                Log.i(TAG, "NetworkListener() Received : " + action);

                NetworkInfo connection = newConnection.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if ((connection != null)
                        && (connection.getType() == ConnectivityManager.TYPE_WIFI)
                        && (connection.getState() == NetworkInfo.State.CONNECTED)) {
                    Log.i(TAG, "NetworkListener() CONNECTED");
                    // Gets the collector through the factory with the application context, not the
                    // receiver's context, so the receiver keeps no reference to a collector of its
                    // own.
                    WifiAPCollectorFactory.getWiFiCollectorInstance(HMApplication.getAppContext()).onWifiNetworkConnected();

                } else {
                    Log.i(TAG, "NetworkListener() : is not Wifi Type Connected ");
                }
            }
        }
    }

    /**
     * Password data for one network block parsed by restorePasswds; channel is set to -1 (unknown)
     * by the constructor, which replaces the 0 from the field initializer.
     */
    public static class WifiPasswords {
        public String psk = null;
        public String wepKey = null;
        public String keyMgMt = null;
        public int channel = 0;

        public WifiPasswords() {
            this.psk = null;
            this.wepKey = null;
            this.keyMgMt = null;
            this.channel = -1;
        }
    }

    /**
     * One network record; mProxySettings has the form "host:port:user:pass" and mEAPSettings
     * "identity:password:method:phase2", and ":::" in either means none.
     */
    public static class WifiData {
        public String mSSID;
        public String mPSK;
        public String mKeySecurity;
        public boolean mHiddenSSID;
        public String mProxySettings;
        public String mEAPSettings;
        public int mChannel;

        public WifiData(String mSSID, String mPSK, String mKeySecurity, boolean mHiddenSSID, String mProxySettings,
                String mEAPSettings, int mChannel) {
            this.mSSID = mSSID;
            this.mPSK = mPSK;
            this.mKeySecurity = mKeySecurity;
            this.mHiddenSSID = mHiddenSSID;
            this.mProxySettings = mProxySettings;
            this.mEAPSettings = mEAPSettings;
            this.mChannel = mChannel;
        }

        /**
         * Splitting without a limit drops trailing empty strings, so "host:8080::" gives
         * ["host","8080"] and buildXMLOutput then writes no name or password elements.
         */
        public String[] proxySettings() {
            if ((mProxySettings == null) || ":::".equals(mProxySettings)) {
                return null;
            }

            return mProxySettings.split(":");
        }

        /**
         * The -1 limit keeps all four fields even when the last ones are empty, so "user::PEAP:"
         * gives ["user","","PEAP",""], which buildXMLOutput indexes from 0 to 3.
         */
        public String[] eapSettings() {
            if ((mEAPSettings == null) || ":::".equals(mEAPSettings)) {
                return null;
            }
            //-1 to leave any empty strings at the end
            return mEAPSettings.split(":", -1);
        }

        public String getSSID() {
            return this.mSSID;
        }

        /**
         * A negative channel gives "" for an empty XML element; records built by getWifiData
         * always carry EMPTY_FREQ, so they give "0".
         */
        public String getChannel() {
            if (this.mChannel < 0) {
                return "";
            }

            return Integer.toString(this.mChannel);
        }

        @Override
        public String toString() {
            // Includes the PSK in clear text; isWifiDataHaveChanged hashes this string, so a
            // change to any field, the password included, counts as a change.
            return "["
                    + mSSID + ":" + mPSK + ":" + mKeySecurity + ":" +
                    (mHiddenSSID ? "T" : "F") + "(" + mProxySettings + ")" +
                    "(" + mEAPSettings + ")" + mChannel +
                    "]";
        }

        /**
         * Log-safe form: the SSID is masked by encryptStr and the PSK is shown only as its length,
         * or NULL when empty; for example "HomeNet" with an 8-character key gives
         * "[H*m*N*t:8:...]".
         */
        public String toStringSecured() {
            return "[" + encryptStr(mSSID) + ":"
                    + (((this.mPSK == null) || this.mPSK.equals("")) ? "NULL" : Integer.valueOf(this.mPSK.length())) + ":"
                    + mKeySecurity + ":" + mChannel +
                    "]";
        }
    }

    /**
     * Works out to isSamsungDevice() && (!isChinaModel() || SDK >= 23), because the inner
     * isChinaModel() check in the second term is already implied.
     */
    public boolean canRequestWifiPasswords() {
        boolean canRequest = false;
        if (SharedCommonUtils.isSamsungDevice() &&
                (!CommonUtils.isChinaModel() || (CommonUtils.isChinaModel() && Build.VERSION.SDK_INT >= 23))) {
            canRequest = true;
        }
        Log.e(TAG, "canRequestWifiPasswords " + canRequest);
        return canRequest;
    }

    /**
     * Expects the stream to be laid out as IV followed by ciphertext; the key is the first 16
     * bytes of the SHA-256 hash of the UTF-8 password, which gives AES-128 in CBC mode with PKCS5
     * padding.
     */
    public InputStream decryptStream(InputStream is, String password) throws Exception {
        byte[] key;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[cipher.getBlockSize()];
        // The IV has to be read from the raw stream before it is wrapped; otherwise those 16 bytes
        // would be decrypted as data.
        is.read(iv);
        IvParameterSpec ivParams = new IvParameterSpec(iv);
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(password.getBytes(StandardCharsets.UTF_8));
        byte[] hash = md.digest();
        key = new byte[16];
        System.arraycopy(hash, 0, key, 0, 16);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParams);
        // The returned stream wraps the caller's stream, so closing it also closes the underlying
        // input.
        CipherInputStream cis = new CipherInputStream(is, cipher);
        return cis;
    }

    /**
     * readLine removes line terminators and lines are joined without a separator, so "a\nb"
     * becomes "ab"; the parsers below therefore rely on tabs and '}' as delimiters, not newlines.
     */
    public String getStringFromInputStream(InputStream inputStream) {
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();

        String line;

        try {

            bufferedReader =
                    new BufferedReader(
                            new InputStreamReader(inputStream, StandardCharsets.UTF_8));

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                // If an IOException occurs partway through, the text read so far is still returned
                // and no exception is passed on.
                e.printStackTrace();
            }

        } finally {

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Reads the value after the first "name=" up to the next '}' instead of the next tab, strips
     * surrounding quotes and trims whitespace; for example "key_mgmt=WPA-PSK\t}" gives
     * "WPA-PSK\t", which trims to "WPA-PSK".
     */
    public String getKeyMgMtParameter(String string, String variableName) {
        Log.e(TAG, "getKeyMgMtParameter");
        if ((string == null) || (variableName == null)) {
            return null;
        }

        String varName = variableName + "=";
        int pos = string.indexOf(varName);
        if (pos == -1) {
            return null;
        }

        pos += varName.length();
        int pos2 = string.indexOf('}', pos);

        // indexOf returns -1 when there is no closing '}', so such a block gives null.
        if ((pos > string.length()) || (pos < 0) || (pos2 > string.length()) || (pos2 < 0)) {
            Log.e(TAG, "getKeyMgMtParameter pos error");
            return null;
        }
        String result = "";

        try {
            result = string.substring(pos, pos2);
            if (result != null && result.length() > 1 && result.charAt(0) == '\"' && result.charAt(result.length() - 1) == '\"') {
                result = result.substring(1, result.length() - 1);
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e(TAG, "getParameterValue() StringIndexOutOfBoundsException");
            return null;
        }

        result = result.trim();

        return result;
    }

    /**
     * Returns a copy of the string field value
     */
    public String getParameterValue(String string, String variableName) {
        // The value ends at the next tab, so "ssid=\"Cafe\"\tpsk=..." gives "Cafe"; a field with
        // no tab after it gives null, and unlike getKeyMgMtParameter the value is not trimmed.
        if ((string == null) || (variableName == null)) {
            return null;
        }

        String varName = variableName + "=";
        int pos = string.indexOf(varName);
        if (pos == -1) {
            return null;
        }

        pos += varName.length();
        int pos2 = string.indexOf('\t', pos);

        if ((pos > string.length()) || (pos < 0) || (pos2 > string.length()) || (pos2 < 0)) {
            Log.e(TAG, "pos error");
            return null;
        }

        String result = null;
        try {
            result = string.substring(pos, pos2);
            // Surrounding quotes are removed only when both ends are quotes and the value is
            // longer than 1 character; a hex value with no quotes is returned as it is.
            if ((result != null) && (result.length() > 1) && (result.charAt(0) == '\"') && (result.charAt(result.length() - 1) == '\"')) {
                Log.e(TAG, "valueLength error");
                result = result.substring(1, result.length() - 1);
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e(TAG, "getParameterValue() StringIndexOutOfBoundsException");
            return null;
        }

        return result;
    }

    /**
     * Compares current access points configurations with cached ones
     */
    public boolean isWifiDataHaveChanged(List<WifiData> mWifiDataToSend) {
        // Compares the two lists as sets of MD5 hashes of WifiData.toString(), so order and
        // duplicate records make no difference; for example a baseline [A,B] and a new list [B,A]
        // are unchanged, while [A] against [A,C] is a change.
        Set<String> tempNetWork = new HashSet<String>();
        Set<String> tempRecv = new HashSet<String>();

        boolean result = false;

        if (mSavedNetworkData != null) {
            for (WifiData item : mSavedNetworkData) {
                tempNetWork.add(encodeWifiData(item.toString()));
            }

        } else {
            // A placeholder entry for a null baseline, so any non-empty new list differs from it
            // and is reported as a change.
            tempNetWork.add("0"); // for checking null

        }
        Log.i(TAG, "Saved " + tempNetWork.size() + " network records");

        for (WifiData item : mWifiDataToSend) {
            tempRecv.add(encodeWifiData(item.toString()));
        }
        // An empty new list returns false before the baseline is replaced, so the previous list
        // stays as the baseline.
        if (tempRecv.isEmpty()) {
            Log.e(TAG, "No data received from WifiConfig");
            return false;
        }
        if ((tempNetWork.size() != tempRecv.size())
                || !tempNetWork.containsAll(tempRecv)
                || !tempNetWork.equals(tempRecv)) {
            Log.i(TAG, "Received " + tempRecv.size() + " network records");
            result = true;
            // Only a detected change writes the flag; a false result leaves any earlier true value
            // in place until sendJSONMessage clears it.
            updateWifiAPChanged(result);
        }

        Log.e(TAG, "Wifi networks settings changed = " + result);

        // The caller's list becomes the new baseline, whatever the result, and it is stored by
        // reference, not as a copy.
        mSavedNetworkData = mWifiDataToSend;
        return result;
    }

    /**
     * Get boolean - WifiNetworkInfo is changed or not.
     *
     * @return (true|false)
     * true - networks is changed
     */
    public boolean getWifiAPChanged() {
        // With no context the answer is "changed"; when the key has never been written the default
        // true also counts as changed, so the first check for a device id reports a change.
        if (mContext == null) {
            Log.e(TAG, "getWifiAPChanged :: Context is NULL");
            return true;
        }

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PREF_WIFI_AP + "_" + mDeviceId, Context.MODE_PRIVATE);
        boolean result = pref.getBoolean(KEY_WIFI_AP_CHANGED, true);
        Log.i(TAG, "getWifiAPChanged result :: " + result);
        return result;

    }

    /**
     * Set boolean to value --> WifiNetworkInfo is changed or not.
     *
     * @param value (true|false)
     *              true - networks is changed
     */
    public void updateWifiAPChanged(boolean value) {
        // Uses the same per-device file name as getWifiAPChanged but does not check for a null
        // context; apply() writes to disk asynchronously.
        Log.i(TAG, "updateWifiAPChanged =" + value);
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PREF_WIFI_AP + "_" + mDeviceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_WIFI_AP_CHANGED, value);
        editor.apply();
    }

    /**
     * Returns the MD5 hash of the data as hex string.
     * Normally size of MD5 is fixed data.
     */
    public String encodeWifiData(String data) {
        // If MD5 cannot be created, every input hashes to "", so isWifiDataHaveChanged sees all
        // records as equal.
        if (mDigest == null) {
            try {
                mDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        String encodedString = "";
        if (mDigest != null) {
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            mDigest.update(bytes, 0, bytes.length);
            // The sign argument 1 makes the number positive, and toString(16) drops leading zeros,
            // so the result can be shorter than 32 hex digits.
            encodedString = new BigInteger(1, mDigest.digest()).toString(16);
        }
        return encodedString;
    }

    public void loadPrefValues() {
        Log.i(TAG, "loadPrefValues");
        // The stored set is copied into mBlockedList only while the list is still null, so later
        // calls do not refresh it from preferences.
        Set<String> listSet = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(WIFI_AP_PREF, Context.MODE_PRIVATE).getStringSet("Dump_BlockedList", null);
        if (mBlockedList == null) {
            mBlockedList = new ArrayList<String>();
            if (listSet != null) {
                mBlockedList.clear();
                mBlockedList.addAll(listSet);
            }
        }

        // These reads replace the in-memory counters, so any increment made since the last
        // saveWifiHistory is lost from memory.
        mDump_InitTime = PrefUtils.getPreferenceWithFilename(mContext, mDeviceId, WIFI_AP_PREF, "Dump_InitTime");
        mDump_ListCollectRequested = PrefUtils.getPreferenceInt(mContext, WIFI_AP_PREF, "Dump_ListCollectRequested");
        mDump_ListSent = PrefUtils.getPreferenceInt(mContext, WIFI_AP_PREF, "Dump_ListSent");
        mDump_NotBTTypeRequest = PrefUtils.getPreferenceInt(mContext, WIFI_AP_PREF, "Dump_NotBTTypeRequest");
        mDump_ListNotChanged = PrefUtils.getPreferenceInt(mContext, WIFI_AP_PREF, "Dump_ListNotChanged");
        mDump_ProfileOffed = PrefUtils.getPreferenceInt(mContext, WIFI_AP_PREF, "Dump_ProfileOffed");
    }

    /**
     * Formats the current time as "MM-dd HH:mm:ss" with no year, in the default time zone; it
     * returns "" if formatting throws.
     */
    private String getCurrentTime() {
        String refTime = "";

        try {
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
            refTime = simpleDateFormat.format(date);
        } catch (Exception ex) {
            Log.i(TAG, "getCurrentTime - " + ex.getMessage());
        }

        return refTime;
    }

    /**
     * Reloads the persisted values before printing, so the dump shows stored counters and not any
     * unsaved in-memory increments.
     */
    public void dumpWifiAPHandler(PrintWriter pw) {
        Log.i(TAG, "dumpWifiAPHandler");
        loadPrefValues();
        pw.println("\n\n--------------- [WiFi AP Collect Request] ---------------");
        if (!TextUtils.isEmpty(mDump_InitTime)) {
            pw.println("\n Initial Connecttion : " + mDump_InitTime);
        } else {
            // When no start time was stored, the dump itself records the current time and saves
            // it.
            mDump_InitTime = getCurrentTime();
            PrefUtils.setPreferenceWithFilename(mContext, mDeviceId, WIFI_AP_PREF, "Dump_InitTime", mDump_InitTime);
            pw.println("\n Initial Connecttion : " + mDump_InitTime);
        }
        pw.println("\n AP Collect [Request / Sented] : [" + mDump_ListCollectRequested + " / " + mDump_ListSent + "]");
        pw.println(" Not Sented : [Not BT / List NotChanged / Profile off] : [" + mDump_NotBTTypeRequest + " / " + mDump_ListNotChanged + " / " + mDump_ProfileOffed + "]");
        pw.println(" Wifi Sync On : " + PrefUtils.getPreferenceDefaultTrue(mContext, "sync_wifi_profiles_available"));
        pw.println(" Mobile OS version / supportSem : " + Build.VERSION.SDK_INT + " / " + FeatureUtil.supportSem());
        pw.println(" Last Sent Message : \n" + getLastHistoryLog());

        if (mBlockedList != null) {
            pw.println("\n[Wifi Data Sent history]");
            for (int i = 0; i < mBlockedList.size(); i++) {
                pw.println("- " + mBlockedList.get(i));
            }
        }
        // Prints SSIDs in clear but only the PSK length; this needs mPSK to be non-null, which
        // every path in getWifiData ensures.
        if (mSavedNetworkData != null) {
            pw.println("\n[WIFI List] " + mSavedNetworkData.size());
            if (mSavedNetworkData != null && mSavedNetworkData.size() != 0) {
                for (int i = 0; i < mSavedNetworkData.size(); i++) {
                    pw.println(" " + mSavedNetworkData.get(i).mSSID + "/ " + mSavedNetworkData.get(i).mPSK.length() + " /" + mSavedNetworkData.get(i).mKeySecurity);
                }
            }
        }
        pw.println("---------------------------------------------------------\n");
    }

    protected String getLastHistoryLog() {
        String maskedJsonHistory = "";
        try {
            // An empty history returns "" without the "History - " prefix added at the end.
            if (TextUtils.isEmpty(mJsonHistory)) {
                Log.i(TAG, "wifi data does not collected yet");
                return maskedJsonHistory;
            }

            if (CommonUtils.isEngBuild()) {
                return mJsonHistoryTime + " : " + mJsonHistory;
            }

            // Replaces mJsonHistory with its address-masked form, so later calls start from the
            // masked text.
            mJsonHistory = SharedCommonUtils.maskingAddress(mJsonHistory);

            int position = 0;
            int position1 = 0;
            int position2 = 0;
            int i = 0;
            int MAX_TEXTLEN = 1000;

            // cut out every psk value of the history
            while (i < MAX_TEXTLEN) {
                position = mJsonHistory.indexOf(PSK_START, position2);

                position2 = mJsonHistory.indexOf(PSK_END, position + 5);

                if (position == -1) {
                    break;
                }

                mJsonHistory.substring(position + 5, position2);

                maskedJsonHistory += mJsonHistory.substring(position1, position) + "<psk><\\/psk>";

                position1 = position2 + 7;

                i++;
            }

            // The tail after the last block is added only when the loop ended before reaching the
            // cap; if an end marker is missing, substring throws, the catch runs, and the masked
            // text built so far is used.
            if (MAX_TEXTLEN != i) {
                maskedJsonHistory += mJsonHistory.substring(position1, mJsonHistory.length() - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The send time is added in front of whatever masking produced.
        maskedJsonHistory = "History - " + mJsonHistoryTime + " : " + maskedJsonHistory;
        return maskedJsonHistory;
    }

    /**
     * Saves all five counters, logs a summary, and for every reason except SENTED adds a "time :
     * reason" entry to the history list; msg must not be null.
     */
    public void saveWifiHistory(String msg) {
        Log.i(TAG, "saveWifiHistory()");
        String refTime = getCurrentTime();
        Set<String> listSet = new HashSet<>();
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(WIFI_AP_PREF, Context.MODE_PRIVATE);
        listSet = pref.getStringSet("Dump_BlockedList", null);
        SharedPreferences.Editor editor = pref.edit();

        // The list is loaded once from the stored set, in the same way as loadPrefValues.
        if (mBlockedList == null) {
            mBlockedList = new ArrayList<String>();
            if (listSet != null) {
                Log.i(TAG, "listSet is not null");
                mBlockedList.clear();
                mBlockedList.addAll(listSet);
            }
        }
        PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF, "Dump_ListCollectRequested", String.valueOf(mDump_ListCollectRequested), "int");
        PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF, "Dump_ListSent", String.valueOf(mDump_ListSent), "int");
        PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF, "Dump_NotBTTypeRequest", String.valueOf(mDump_NotBTTypeRequest), "int");
        PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF, "Dump_ListNotChanged", String.valueOf(mDump_ListNotChanged), "int");
        PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF, "Dump_ProfileOffed", String.valueOf(mDump_ProfileOffed), "int");

        Log.i(TAG, "--------------- [WiFi AP Collect Request] ---------------");
        if (!TextUtils.isEmpty(mDump_InitTime)) {
            Log.i(TAG, "Initial Connecttion : " + mDump_InitTime);
        } else {
            Log.i(TAG, "Initial Connecttion : Data has Cleared");
        }
        Log.i(TAG, "AP Collect Request / Sented : " + mDump_ListCollectRequested + " / " + mDump_ListSent);
        Log.i(TAG, "Not Sented : Not BT / List NotChanged / Profile off : " + mDump_NotBTTypeRequest + " / " + mDump_ListNotChanged + " / " + mDump_ProfileOffed);
        Log.i(TAG, "Wifi Sync On : " + PrefUtils.getPreferenceDefaultTrue(mContext, "sync_wifi_profiles_available"));
        // getLastHistoryLog may rewrite mJsonHistory with its masked form as a side effect of this
        // log line.
        Log.i(TAG, "Last Sent Message : " + mJsonHistoryTime + " : " + getLastHistoryLog());
        Log.i(TAG, " ");
        Log.i(TAG, "Sent history");
        if (!msg.equals(Dump_Reason.SENTED)) {
            // Drops the entry at index 0 once there are 10, so the list never holds more than 10
            // entries.
            if (mBlockedList.size() >= 10) {
                mBlockedList.remove(0);
            }
            mBlockedList.add(refTime + " : " + msg);
            listSet = new HashSet<String>();
            // Saved as a Set, so order is lost and identical entries merge; after a reload,
            // "oldest" means whatever order the set iteration gave.
            listSet.addAll(mBlockedList);
            editor.putStringSet("Dump_BlockedList", listSet);
            editor.apply();
        }
        for (int i = 0; i < mBlockedList.size(); i++) {
            Log.i(TAG, "" + mBlockedList.get(i));
        }
        if (mSavedNetworkData != null) {
            Log.i(TAG, "[WIFI List]: : " + mSavedNetworkData.size());
            if (mSavedNetworkData != null && mSavedNetworkData.size() != 0) {
                for (int i = 0; i < mSavedNetworkData.size(); i++) {

                    // PSK length is logged in place of the key and needs mPSK to be non-null.
                    Log.i(TAG, "[ " + mSavedNetworkData.get(i).mSSID + "/ " + mSavedNetworkData.get(i).mPSK.length() + " /" + mSavedNetworkData.get(i).mKeySecurity + " ]");
                }
            }
        }
        Log.i(TAG, "---------------------------------------------------------");
    }

    /**
     * Stores only the context; mDeviceId, mAppFilePath and the other state stay unset until
     * assigned elsewhere.
     */
    public WifiAPCollectorBase(Context context, boolean autostart) {
        mContext = context;
    }

    private void init(Context context) {
        // The newer mechanism is chosen for SDK levels above 27, that is from 28 upward.
        init(context, Build.VERSION.SDK_INT > 27);
    }

    protected void init(Context context, boolean NewWiFiMechanism) {
        Log.e(TAG, "init " + NewWiFiMechanism);
    }


    /**
     * EMPTY_FREQ is the channel given to every record that getWifiData builds.
     */
    protected static class WiFiDataAggregator {
        protected static final int EMPTY_FREQ = 0;

        /**
         * Builds records in one of three ways: on SDK above 30 from configurations with a direct
         * SSID lookup, on older SDKs from configurations with '*'-suffix and hex-key lookups, or
         * from the password map alone when configuredAPs is null; a null map is treated as empty,
         * so null configurations with an empty map give an empty list.
         */
        protected static List<WifiData> getWifiData(Map<String, WifiPasswords> currentAPsData, List<WifiConfiguration> configuredAPs) {
            List<WifiData> data = new LinkedList<WifiData>();
            String PSK = "";
            String SSID;
            WifiPasswords wp;

            // Charsets tried in this order when an SSID is stored as hex of its encoded bytes.
            String[] EncodingList  = {"UTF-8", "EUC-KR"};

            if (currentAPsData == null) {
                currentAPsData = Collections.<String, WifiPasswords>emptyMap();
                Log.e(TAG, "Ssids is null");
            }

            if (configuredAPs != null) {
                for (WifiConfiguration network : configuredAPs) {
                    WifiData currentData = null;
                    String hasWepKey = "0"; // 0 is psk exist, 1 is wepkey exist
                    String currentSSID = "";
                    PSK = "";

                    // On SDK above 30, networks whose key type is "8" are skipped, and the
                    // password is looked up first by the raw quoted SSID and then by the unquoted
                    // one, with no '*' suffix tried on this path.
                    if (Build.VERSION.SDK_INT > 30) {

                        SSID = network.SSID;

                        if (keyMgmtConfig(network).equals(Wifi_KeyMgmt.SAE)) {
                            continue;
                        }
                        currentSSID = getPrintableState(SSID);

                        if (currentAPsData.containsKey(network.SSID)) {
                            PSK = getPrintableState(currentAPsData.get(network.SSID).psk);
                        } else if (currentAPsData.containsKey(currentSSID)) {
                            PSK = getPrintableState(currentAPsData.get(currentSSID).psk);
                        }

                        currentData = new WifiData(currentSSID, PSK, keyMgmtConfig(network), network.hiddenSSID, proxyConfig(network), EAPConfig(network), EMPTY_FREQ);
                        data.add(currentData);
                        continue;
                    }

                    // networks with a pre-shared key are stored with a '*' suffix
                    String star = "";
                    // A '*' suffix is added when the configuration has a pre-shared key, to match
                    // the keys restorePasswds creates for blocks that have a psk.
                    if (network.preSharedKey == null) {
                        star = "";
                    } else {
                        star = "*";
                    }

                    SSID = network.SSID;

                    // SSIDs shorter than 2 characters cannot hold a quoted name and are skipped.
                    if (SSID == null || SSID.length() < 2) {
                        Log.e(TAG, "SSID is NULL - skip it");
                        continue;
                    } else {
                        SSID = getPrintableState(SSID);
                    }

                    // For example the configured SSID "\"Home\"" with a pre-shared key is looked
                    // up as "Home*".
                    wp = currentAPsData.get(SSID + star);

                    // the SSID may be stored as hex string of its encoded bytes
                    if (wp == null) {
                        // For example "Hi" encoded in UTF-8 gives "4869", looked up as "4869" plus
                        // the star; non-ASCII SSIDs give different bytes in UTF-8 and EUC-KR, so
                        // both forms are tried.
                        for (int k = 0; k < 2; k++) {
                            String sub_str = getEncodedString(SSID, EncodingList[k]);
                            wp = currentAPsData.get(sub_str + star);

                            if (wp != null) {
                                Log.i(TAG, SSID + " is found " + EncodingList[k]);
                                break;
                            }
                        }
                    }

                    // A WEP key takes priority over a psk, and hasWepKey records which one was
                    // used for the key type below.
                    if (wp != null) {
                        if (wp.wepKey != null) {
                            hasWepKey = "1";
                            PSK = wp.wepKey;
                        } else {
                            hasWepKey = "0";
                            PSK = wp.psk;
                        }
                    }

                    if (wp == null) {
                        PSK = "";
                        hasWepKey = "0";
                    }

                    // A missing PSK or the bare "*" placeholder becomes "", so every record
                    // carries a non-null mPSK.
                    if ((PSK == null) || "*".equals(PSK)) {
                        PSK = "";
                    }

                    // With a WEP key the key type is "2" or "WEP", chosen by the same version
                    // comparison keyMgmtConfig uses; otherwise it comes from keyMgmtConfig.
                    currentData =
                            new WifiData(SSID,
                                    PSK,
                                    hasWepKey.equals("1") ? ((CommonUtils.LOWER <= CommonUtils.compareGearOSVersion("5.5")) ? Wifi_KeyMgmt.WPA_EAP : Wifi_KeyMgmt.WEP) : keyMgmtConfig(network),
                                    network.hiddenSSID, proxyConfig(network), EAPConfig(network), EMPTY_FREQ);

                    data.add(currentData);
                }
            } else if ((currentAPsData != null) && !currentAPsData.isEmpty()) {
                Log.e(TAG, "Ssids is not null");
                Set<String> keys = currentAPsData.keySet();
                for (String ssid : keys) {
                    wp = new WifiPasswords();
                    wp = currentAPsData.get(ssid);
                    if (wp == null)
                        continue;
                    // The '*' added by restorePasswds is removed only when the entry has a psk;
                    // for example "Cafe*" becomes "Cafe", and getPrintableState leaves it as it is
                    // because it has no quote.
                    if (ssid.length() > 1 && ssid.endsWith("*") && !TextUtils.isEmpty(wp.psk)) { // encrypted SSID
                        ssid = ssid.substring(0, ssid.length() - 1);
                    }
                    SSID = getPrintableState(ssid);
                    PSK = getPrintableState(wp.psk);
                    data.add(new WifiData(SSID, PSK, wp.keyMgMt, false, ":::", ":::", EMPTY_FREQ));
                }
            }
            return data;
        }

        /**
         * Writes the text's bytes as lowercase hex, two digits per byte, and returns "" for an
         * unsupported charset; masking with 0xF after the shift handles negative bytes, for
         * example 0xEA gives "ea".
         */
        protected static String getEncodedString(String text, String charset) {
            StringBuilder sb = new StringBuilder();

            byte[] sub_bytes = null;
            try {
                sub_bytes = text.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "UnsupportedEncodingException " + charset);
            }

            if (sub_bytes != null) {
                for (byte b : sub_bytes) {
                    sb.append(Character.forDigit((b >> 4) & 0xF, 16))
                            .append(Character.forDigit((b & 0xF), 16));
                }
            }

            return sb.toString();
        }

        /**
         * Gives "NONE" when the network or its key-management BitSet is null, and "0" when nothing
         * below resolves; BitSet.length() - 1 is the highest set bit.
         */
        protected static String keyMgmtConfig(WifiConfiguration currentNetwork) {
            String result = "NONE";

            if (currentNetwork != null && currentNetwork.allowedKeyManagement != null) {

                String keySecurity = "0";

                if (currentNetwork != null && currentNetwork.allowedKeyManagement != null) {
                    int allowedKeyMgmtIndex = currentNetwork.allowedKeyManagement.length() - 1;

                    if (allowedKeyMgmtIndex <= Wifi_KeyMgmt.WPA3_SAE) {
                        try {
                            // Reads the first digit after '{' in BitSet.toString(), which is the
                            // lowest set bit when that bit is 0 to 9; for example {1, 8} gives 1,
                            // and an empty set "{}" gives -1 from '}', which leaves the result as
                            // "0".
                            allowedKeyMgmtIndex = Character.getNumericValue(currentNetwork.allowedKeyManagement.toString().charAt(1));
                            Log.e(TAG, "keyMgmtConfig() : allowedKeyMgmtIndex : " + allowedKeyMgmtIndex);
                            if (allowedKeyMgmtIndex >= 0) {
                                String key = "";
                                // In this branch the platform's KeyMgmt name for the index is
                                // used, and bit 8 replaces it with "8"; in the other branch the
                                // digit itself is used, so {1} gives "1" and {8} gives "8".
                                if (CommonUtils.LOWER <= CommonUtils.compareGearOSVersion("5.5")) {
                                    Log.d(TAG, "keyMgmtConfig : is Lower Version");
                                    key = WifiConfiguration.KeyMgmt.strings[allowedKeyMgmtIndex];

                                    if (currentNetwork.allowedKeyManagement.get(Wifi_KeyMgmt.WPA3_SAE)) {
                                        key = String.valueOf(Wifi_KeyMgmt.WPA3_SAE);
                                    }
                                } else {
                                    Log.d(TAG, "keyMgmtConfig : is higher Version");
                                    key = String.valueOf(allowedKeyMgmtIndex);
                                }

                                Log.e(TAG, "keyMgmtConfig() : keySecurity : " + key);

                                keySecurity = key;
                            }

                        } catch (Exception e) {}
                    } else {
                        // When the highest bit is above 8, that bit number is used directly, so
                        // {1, 9} gives "9".
                        keySecurity = String.valueOf(allowedKeyMgmtIndex);
                    }

                }

                result = keySecurity;
                Log.e(TAG, "keyMgmtConfig : final Wifi KeyMgmt : " + result);
            }
            return result;
        }

        /**
         * Joins identity, password, EAP method and phase-2 method with ':'; without an enterprise
         * config it returns ":::", which eapSettings treats as none.
         */
        protected static String EAPConfig(WifiConfiguration w) {
            WifiEnterpriseConfig e = w != null ? w.enterpriseConfig : null;
            if (e == null) {
                return ":::";
            }

            StringBuilder sb = new StringBuilder();
            sb.append(e.getIdentity());
            sb.append(":");
            sb.append(e.getPassword());
            sb.append(":");
            sb.append(EAPMethod(e));
            sb.append(":");
            sb.append(phase2Method(e));
            return sb.toString();
        }

        /**
         * EAP methods not listed give "", and buildXMLOutput then leaves out the eap_method
         * element; phase2Method below works the same way.
         */
        protected static String EAPMethod(WifiEnterpriseConfig e) {
            switch (e.getEapMethod()) {
                case WifiEnterpriseConfig.Eap.PEAP:
                    return "PEAP";
                case WifiEnterpriseConfig.Eap.TLS:
                    return "TLS";
                case WifiEnterpriseConfig.Eap.TTLS:
                    return "TTLS";
                case WifiEnterpriseConfig.Eap.PWD:
                    return "PWD";
                case WifiEnterpriseConfig.Eap.SIM:
                    return "SIM";
                case WifiEnterpriseConfig.Eap.AKA:
                    return "AKA";
            }
            return "";
        }

        protected static String phase2Method(WifiEnterpriseConfig e) {
            switch (e.getPhase2Method()) {
                case WifiEnterpriseConfig.Phase2.PAP:
                    return "PAP";
                case WifiEnterpriseConfig.Phase2.MSCHAP:
                    return "MSCHAP";
                case WifiEnterpriseConfig.Phase2.MSCHAPV2:
                    return "MSCHAPV2";
                case WifiEnterpriseConfig.Phase2.GTC:
                    return "GTC";
            }
            return "";
        }

        /**
         * Gives "host:port:user:pass" when a proxy is set; for example a proxy on port 8080 with
         * no credentials gives "host:8080::".
         */
        protected static String proxyConfig(WifiConfiguration wifi) {
            StringBuilder sb = new StringBuilder();

            if (wifi == null) {
                return ":::";
            }

            ProxyInfo info = WifiP2pManagerFactory.get().getHttpProxy(wifi);
            if (info != null) {
                sb.append(info.getHost());
                sb.append(":");
                sb.append(info.getPort());
                sb.append(":");
                sb.append(proxyPassword(info));
            } else {
                sb.append(":::");
            }
            return sb.toString();
        }

        /**
         * A null proxy gives ":", and a null username or password is written as "", so the output
         * always keeps its separators.
         */
        protected static String proxyPassword(ProxyInfo n) {
            StringBuilder sb = new StringBuilder();

            if (n == null) {
                return ":";
            }

            String name = WifiP2pManagerFactory.get().getProxyUsername(n);
            String pass = WifiP2pManagerFactory.get().getProxyPassword(n);

            sb.append(name == null ? "" : name);
            sb.append(":");
            sb.append(pass == null ? "" : pass);

            return sb.toString();
        }

        /**
         * Build xml text representation of wifi access points
         */
        protected static String buildXMLOutput(List<WifiData> data) {
            // Produces <configured_networks> with one <network ssid=...> per record holding psk,
            // channel, an optional hidden, key_sec, an optional proxy and an optional eap element;
            // a parser or transformer failure returns null.
            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document document = documentBuilder.newDocument();

                // root element
                Element rootElement = document.createElement("configured_networks");
                document.appendChild(rootElement);

                // network elements
                for (WifiData dataElement : data) {
                    // Only the masked form of each record is logged, even though the XML holds the
                    // password in clear.
                    Log.i(TAG, "Network data " + dataElement.toStringSecured());
                    Element dataNode = document.createElement("network");
                    rootElement.appendChild(dataNode);

                    // Add SSID
                    dataNode.setAttribute("ssid", dataElement.mSSID);

                    // Add pre shared key
                    Element pskElement = document.createElement("psk");
                    Text value = document.createTextNode(dataElement.mPSK);
                    pskElement.appendChild(value);
                    dataNode.appendChild(pskElement);

                    // Add channel
                    Element channel = document.createElement("channel");
                    value = document.createTextNode(dataElement.getChannel());
                    channel.appendChild(value);
                    dataNode.appendChild(channel);


                    // Add is it hidden SSID
                    if (dataElement.mHiddenSSID) {
                        Element hiddenNode = document.createElement("hidden");
                        value = document.createTextNode("true");
                        hiddenNode.appendChild(value);
                        dataNode.appendChild(hiddenNode);
                    }

                    // Add key security type
                    Element keyNode = document.createElement("key_sec");
                    value = document.createTextNode(dataElement.mKeySecurity);
                    keyNode.appendChild(value);
                    dataNode.appendChild(keyNode);

                    // Add proxy
                    String[] proxySettings = dataElement.proxySettings();
                    // A proxy element is written only when at least host and port are present, and
                    // name and password only when there is a third field.
                    if ((proxySettings != null) && (proxySettings.length > 1)) {
                        Element proxyNode = document.createElement("proxy");

                        Element hostNode = document.createElement("host");
                        value = document.createTextNode(proxySettings[0]);
                        hostNode.appendChild(value);
                        proxyNode.appendChild(hostNode);

                        Element portNode = document.createElement("port");
                        value = document.createTextNode(proxySettings[1]);
                        portNode.appendChild(value);
                        proxyNode.appendChild(portNode);

                        if (proxySettings.length > 2) {
                            Element nameNode = document.createElement("name");
                            value = document.createTextNode(proxySettings[2]);
                            nameNode.appendChild(value);
                            proxyNode.appendChild(nameNode);

                            Element passNode = document.createElement("password");
                            value = document.createTextNode(proxySettings.length > 3 ? proxySettings[3] : "");
                            passNode.appendChild(value);
                            proxyNode.appendChild(passNode);
                        }
                        dataNode.appendChild(proxyNode);
                    }

                    // Add EAP settings
                    String[] eapSettings = dataElement.eapSettings();
                    // mEAPSettings must contain at least three ':' separators, because indices 0
                    // to 3 are read with no length check; the eap element is added even when all
                    // four fields are empty.
                    if (eapSettings != null) {
                        Element eapNode = document.createElement("eap");
                        if ((eapSettings[0] != null) && !eapSettings[0].isEmpty()) {
                            Element nameNode = document.createElement("identity");
                            value = document.createTextNode(eapSettings[0]);
                            nameNode.appendChild(value);
                            eapNode.appendChild(nameNode);
                        }
                        if ((eapSettings[1] != null) && !eapSettings[1].isEmpty()) {
                            Element passNode = document.createElement("password");
                            value = document.createTextNode(eapSettings[1]);
                            passNode.appendChild(value);
                            eapNode.appendChild(passNode);
                        }
                        if ((eapSettings[2] != null) && !eapSettings[2].isEmpty()) {
                            Element eapMethod = document.createElement("eap_method");
                            value = document.createTextNode(eapSettings[2]);
                            eapMethod.appendChild(value);
                            eapNode.appendChild(eapMethod);
                        }
                        if ((eapSettings[3] != null) && !eapSettings[3].isEmpty()) {
                            Element phase2Method = document.createElement("ph2_method");
                            value = document.createTextNode(eapSettings[3]);
                            phase2Method.appendChild(value);
                            eapNode.appendChild(phase2Method);
                        }

                        dataNode.appendChild(eapNode);
                    }
                }

                // Default transformer settings are used, so the output is a single XML string with
                // no indentation.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                DOMSource domSource = new DOMSource(document);
                StringWriter outWriter = new StringWriter();
                StreamResult result = new StreamResult(outWriter);
                transformer.transform(domSource, result);
                return outWriter.toString();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    public void wifiAPShareSettingEnabled(String deviceId) {
        Log.i(TAG, "wifiAPShareSettingEnabled");

        // From SDK 26 the changed flag is forced to true, so getWifiAPChanged reports a change
        // after the setting is enabled.
        if (Build.VERSION.SDK_INT >= 26) {
            Log.i(TAG, "wifiAPShareSettingEnabled - have to send data latest version");
            updateWifiAPChanged(true);
        }
        sendWifiData(deviceId, false);
    }

    public void sendWifiData(String deviceId, boolean status) {
        // The request is counted before the support check, so requests that are then dropped are
        // counted too.
        mDump_ListCollectRequested++;
        if (!(SharedCommonUtils.isSupportWifiSync())) {
            return;
        }
        // A different device id clears the baseline, so the next comparison for the new device
        // reports a change.
        if (!TextUtils.isEmpty(mDeviceId) && !mDeviceId.equalsIgnoreCase(deviceId)) {
            mSavedNetworkData = null;
        }

        mDeviceId = deviceId;

        if ((status)) {
            // The start time is recorded only on the first call with status true and is kept after
            // that.
            mDump_InitTime = TextUtils.isEmpty(mDump_InitTime) ? getCurrentTime() : mDump_InitTime;
            Log.i(TAG, "sendWifiData " + mDump_InitTime);
            PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF, "Dump_InitTime", mDump_InitTime, null);
        }
        startWifiCollecting(status);
    }

    public void startWifiCollecting(boolean calledFromReceiver) {
        Log.i(TAG, "startWifiCollecting");
    }

    protected void sendJSONMessage(String specificDataJsonTest, String deviceId) {
        Log.i(TAG, "Send Wifi data JSON");

        // With no id given, the connected device id is looked up by type; if it is still null or
        // empty, nothing is sent and no counter changes.
        if (deviceId == null) {
            deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        }

        if (deviceId != null && !deviceId.isEmpty()) {
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WIFI_NETWORKS_INFO_IND, deviceId, specificDataJsonTest);
            // Order matters: the counter and history are updated and saved before the send, and
            // the changed flag is cleared only afterwards.
            mDump_ListSent++;
            mJsonHistory = json.toString();
            mJsonHistoryTime = getCurrentTime();
            saveWifiHistory(Dump_Reason.SENTED);
            JSONSender.getInstance().sendSecureMessage(json.toString());
            updateWifiAPChanged(false);
            sIsIdle = false;
        }
    }

    /**
     * True only when a connected device of that type exists and IUHostManager reports it as
     * connected.
     */
    public boolean isValidCondition() {
        String wearableId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        return (wearableId != null && IUHostManager.getInstance().isConnectedWithCM(wearableId));
    }

    protected Map<String, WifiPasswords> restorePasswds(String passwd) {
        InputStream wifi_wpa_supplicant = null;
        String result = null;
        Map<String, WifiPasswords> Ssids = new HashMap<String, WifiPasswords>();
        FileInputStream file = null;
        // Any failure opening or decrypting the file leaves the stream null, and the method then
        // returns an empty map.
        try {
            file = new FileInputStream(mAppFilePath + File.separator + WPA_SUPPLCONF_FILE_NAME);
            wifi_wpa_supplicant = decryptStream(file, passwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wifi_wpa_supplicant != null) {
            result = getStringFromInputStream(wifi_wpa_supplicant);
            try {
                // Closing the decrypting stream also closes the file stream, so closing the file
                // again below does nothing.
                wifi_wpa_supplicant.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception during descryption");
                e.printStackTrace();
            }
        }

        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception during file Stream");
                e.printStackTrace();
            }
        }

        if (result == null)
            return Collections.emptyMap();

        // Splits the file text on "network="; the part before the first block usually has no
        // "ssid=" and is skipped, and a repeated SSID key keeps only the last block.
        String[] parts = result.split("network=");
        for (String element : parts) {
            if ((element != null) && !element.equals("")) {
                WifiPasswords wp = new WifiPasswords();
                String SSID = getParameterValue(element, "ssid");
                if ((SSID != null) && !SSID.isEmpty()) {
                    Log.i(TAG, "ssid : " + encryptStr(SSID));
                    wp.psk = getParameterValue(element, "psk");
                    if ((wp.psk != null) && !wp.psk.isEmpty()) {
                        // For example a block
                        // "\tssid=\"Cafe\"\tpsk=\"secret1\"\tkey_mgmt=WPA-PSK\t}" is stored under
                        // "Cafe*" with psk "secret1" and key type "WPA_PSK".
                        SSID += "*"; // marks a network with a psk
                    }

                    wp.keyMgMt = getKeyMgMtParameter(element, Wifi_KeyMgmt.MGMT);
                    // A missing key_mgmt and the old dash form are both normalized to "WPA_PSK".
                    if (TextUtils.isEmpty(wp.keyMgMt) || wp.keyMgMt.equals(Wifi_KeyMgmt.WPA_OLD)) {
                        wp.keyMgMt = Wifi_KeyMgmt.WPA;
                    }


                    String wepKey = getParameterValue(element, "wep_key0");
                    if (wepKey == null) {
                        wp.wepKey = null;
                    } else if (wepKey.isEmpty()) {
                        wepKey = null;
                        wp.wepKey = null;
                    } else {
                        wp.wepKey = wepKey;
                    }

                    String f = getParameterValue(element, "frequency");
                    try {
                        if (f == null) {
                            wp.channel = -1;
                        } else {
                            // Integer.decode accepts decimal or 0x-prefixed hex, so "2412" gives
                            // 2412; a malformed value sets -1, and getWifiData ignores this value
                            // and uses EMPTY_FREQ.
                            wp.channel = Integer.decode(f);
                        }
                    }catch (NumberFormatException e) {
                        wp.channel = -1;
                        Log.e(TAG,"NumberFormatException");
                    }catch (StringIndexOutOfBoundsException e) {
                        wp.channel = -1;
                        Log.e(TAG,"StringIndexOutOfBoundsException");
                    }

                    Ssids.put(SSID, wp);
                }
            }
        }

        return Ssids;
    }

    public void onWearableDisconnected() {
    }

    /**
     * Has an empty body here, but NetworkListener calls it on every Wi-Fi CONNECTED broadcast, so
     * what happens depends on the instance WifiAPCollectorFactory returns.
     */
    public void onWifiNetworkConnected() {
    }

}
