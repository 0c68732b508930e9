/*
 * Builds URL-encoded form bodies for three requests to an app store API: an update check, a
 * download check for one app, and a download count. Each public builder asks a private map method
 * for key/value pairs and copies them into a Uri.Builder as query parameters. The map methods
 * share helpers that turn app collections into colon-separated strings, read carrier and model
 * data from the phone, and hash values with MessageDigest. Account values (token, user id, server
 * URL) come from encrypted SharedPreferences opened through FileEncryptionUtils. The only instance
 * state is the Context passed at construction, which every helper reads.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.pm.model.WearableAppsCollection;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class POSTContentBuilder {
    /**
     * Suffixes appended to the input before hashing: the serial suffix goes into the SHA-256 hex
     * hash and the hash-value suffix into each SHA-1 Base64 hashValue.
     */
    private final static String SERIAL_ADDITIONAL_TEXT = "SERIAL_SALT_PLACEHOLDER";
    private final static String HASH_VALUE_ADDITIONAL_TEXT = "GALAXYAPPSAPI";
    private final static String TYPE_SHA_256 = "SHA-256";
    private final static String TYPE_SHA_1 = "SHA-1";
    private final static String TYPE_MD5 = "MD5";
    private static final String TAG = "PM:" + POSTContentBuilder.class.getSimpleName();
    /**
     * Used for preferences, system services and the plugin version code, so it must be non-null
     * before any builder runs.
     */
    private Context mContext;

    public POSTContentBuilder(Context context) {
        mContext = context;
    }

    /**
     * Returns the builder unbuilt; the query it holds is the encoded request content. Parameter
     * order follows HashMap iteration, not the order in which keys were put.
     */
    public Uri.Builder getContentApplicationUpdateCheckPOST(String deviceID, IWearableAppsCollection preloadedCollection, IWearableAppsCollection downloadCollection, String mcc, String mnc){
        Log.i(TAG, "getContentApplicationUpdateCheckPOST for device [" + deviceID + "]");
        Uri.Builder builder = new Uri.Builder();
        Map<String, String> contentMap = getMapForUpdateCheck(deviceID, preloadedCollection, downloadCollection, mcc, mnc);
        for(String elem : contentMap.keySet()){
            builder.appendQueryParameter(elem, contentMap.get(elem));
        }
        Log.i(TAG, "getContentApplicationUpdateCheckPOST result [" + builder.toString() + "]");
        return builder;
    }

    /**
     * hashValue is computed over the downloaded appInfo string alone, so the preloaded list is
     * sent but not covered by the hash.
     */
    private Map<String, String> getMapForUpdateCheck(String deviceID, IWearableAppsCollection preloadedCollection, IWearableAppsCollection downloadedCollection, String mcc, String mnc){
        Map<String, String> map = new HashMap<>();
        String downloadedAppInfo = convertCollectionToStringWithVersion(downloadedCollection);
        map.put("callerId", "com.samsung.android.gearoplugin");
        map.put("versionCode", Integer.toString(SharedCommonUtils.getPluginVersionCode(mContext)));
        map.put("appInfo", downloadedAppInfo);
        map.put("preloadAppInfo", convertCollectionToStringWithVersion(preloadedCollection));
        // The deviceId sent here is a phone-model-plus-watch-model string from
        // getDeviceModelFromDevice, not the deviceID argument itself.
        map.put("deviceId", getDeviceModelFromDevice(deviceID));
        map.put("mcc", mcc);
        map.put("mnc", mnc);
        map.put("csc", getCSC());
        map.put("sdkVer", Integer.toString(Build.VERSION.SDK_INT));
        map.put("pd", AutoUpdateSettings.getPD());
        map.put("hashValue", createHashUsingBase64(downloadedAppInfo, HASH_VALUE_ADDITIONAL_TEXT, TYPE_SHA_1));
        map.put("gOSVersion", CommonUtils.getGearOSVersion(deviceID));
        map.put("loginType", "N");
        map.put("mode", "0");
        return map;
    }

    /**
     * Wraps the single application in a new collection so the shared string and hash helpers can
     * be reused; index 0 of that collection is this app.
     */
    public Uri.Builder getContentApplicationDownloadCheckPOST(String deviceID, IWearableApplication downloadedApplication, String mcc, String mnc){
        Log.i(TAG, "getContentApplicationDownloadCheckPOST for device [" + deviceID + "]");
        IWearableAppsCollection downloadCollection = new WearableAppsCollection();
        downloadCollection.add(downloadedApplication);

        Uri.Builder builder = new Uri.Builder();
        Map<String, String> contentMap = getMapForDownloadCheck(deviceID, downloadCollection, mcc, mnc);
        for(String elem : contentMap.keySet()){
            builder.appendQueryParameter(elem, contentMap.get(elem));
        }
        Log.i(TAG, "getContentApplicationDownloadCheckPOST result [" + builder.toString() + "]");
        return builder;
    }

    private Map<String, String> getMapForDownloadCheck(String deviceID, IWearableAppsCollection collection, String mcc, String mnc){
        Map<String, String> map = new HashMap<>();
        // Only package names are joined here, without versions, unlike the update check.
        String downloadedAppInfo = convertCollectionToString(collection);
        map.put("callerId", "com.samsung.android.gearoplugin");
        map.put("versionCode", Integer.toString(SharedCommonUtils.getPluginVersionCode(mContext)));
        map.put("appInfo", downloadedAppInfo);
        // encImei is the MD5 Base64 hash of the phone identifier, or null when that identifier is
        // empty or hashing fails.
        map.put("encImei", getIMEI());
        map.put("deviceId", getDeviceModelFromDevice(deviceID));
        map.put("mcc", mcc);
        map.put("mnc", mnc);
        map.put("csc", getCSC());
        map.put("sdkVer", Integer.toString(Build.VERSION.SDK_INT));
        map.put("hashValue", createHashUsingBase64(downloadedAppInfo, HASH_VALUE_ADDITIONAL_TEXT, TYPE_SHA_1));
        map.put("pd", AutoUpdateSettings.getPD());
        map.put("gOSVersion", CommonUtils.getGearOSVersion(deviceID));
        map.put("loginType", "N");
        // stduk is the lowercase hex SHA-256 of the stored watch serial plus the salt.
        map.put("stduk", getGearSerial());
        map.put("isAutoUpdate", getIsAutoUpdate(collection));

        // mode is added only when the first element is non-null: a fromWhere of 7 gives "1", any
        // other value gives "0". A null first element leaves mode out.
        if(collection.get(0) != null){
            int fromWhere = collection.get(0).getFromWhere();
            String strWhere = "0";
            if(fromWhere == 7){
                strWhere = "1";
            }
            map.put("mode", strWhere);
        }
        return map;
    }

    public Uri.Builder getContentApplicationDownloadCountPOST(String deviceID, IWearableAppsCollection preloadedCollection, IWearableAppsCollection downloadCollection, String mcc, String mnc){
        Log.i(TAG, "getContentApplicationDownloadCountPOST for device [" + deviceID + "]");
        Uri.Builder builder = new Uri.Builder();
        Map<String, String> contentMap = getMapForDownloadCount(deviceID, preloadedCollection, downloadCollection, mcc, mnc);
        for(String elem : contentMap.keySet()){
            builder.appendQueryParameter(elem, contentMap.get(elem));
        }
        // the query holds the access token, so it is not logged
        Log.i(TAG, "getContentApplicationDownloadCountPOST result built");
        return builder;
    }

    /**
     * Unlike the other two maps, this one carries no callerId, versionCode or loginType, and adds
     * the account values guid, token and vURL.
     */
    private Map<String, String> getMapForDownloadCount(String deviceID, IWearableAppsCollection preloadedCollection, IWearableAppsCollection downloadCollection, String mcc, String mnc){
        Map<String, String> map = new HashMap<>();
        String appInfo = convertCollectionToStringWithVersion(downloadCollection);
        String preloadAppInfo = convertCollectionToStringWithVersion(preloadedCollection);
        map.put("appInfo", appInfo);
        map.put("preloadAppInfo", preloadAppInfo);
        map.put("deviceId", getDeviceModelFromDevice(deviceID));
        map.put("mcc", mcc);
        map.put("mnc", mnc);
        map.put("csc", getCSC());
        map.put("sdkVer", Integer.toString(Build.VERSION.SDK_INT));
        map.put("pd", AutoUpdateSettings.getPD());
        // Hashes the two lists joined with no separator, e.g. "a@1" and "b@2" give the input
        // "a@1b@2" plus the suffix.
        map.put("hashValue", createHashUsingBase64(appInfo + preloadAppInfo, HASH_VALUE_ADDITIONAL_TEXT, TYPE_SHA_1));
        map.put("gOSVersion", CommonUtils.getGearOSVersion(deviceID));
        map.put("guid", getGUID());
        map.put("token", getAccessToken());
        map.put("vURL", getVURL());
        return map;
    }

    /**
     * Joins each app as package@version with ":" between entries. Apps a (version 3) and b
     * (version 5) give "a@3:b@5"; with fake upgrade on, every version becomes "0", giving
     * "a@0:b@0". An empty collection yields "".
     */
    private String convertCollectionToStringWithVersion(IWearableAppsCollection collection){
        Log.i(TAG, "convertCollectionToStringWithVersion starts");
        boolean fakeUpgrade = AutoUpdateSettings.isFakeUpgrade();
        StringBuilder builder = new StringBuilder();
        for(IWearableApplication app : collection){
            if(builder.length() > 0){
                builder.append(":");
            }
            builder.append(app.getPackageName()).append("@");
            String versionCode = app.getVersionCode();
            if(fakeUpgrade){
                versionCode = "0";
            }
            builder.append(versionCode);
        }
        String resultStr = builder.toString();
        Log.i(TAG, "convertCollectionToStringWithVersion ends [" + resultStr + "]");
        return resultStr;
    }

    /**
     * Same joining as the versioned form but with package names only, e.g. "a:b".
     */
    private String convertCollectionToString(IWearableAppsCollection collection){
        Log.i(TAG, "convertCollectionToString starts");
        StringBuilder builder = new StringBuilder();
        for(IWearableApplication app : collection){
            if(builder.length() > 0){
                builder.append(":");
            }
            builder.append(app.getPackageName());
        }
        String resultStr = builder.toString();
        Log.i(TAG, "convertCollectionToString ends [" + resultStr + "]");
        return resultStr;
    }

    private String getVURL(){
        // All three account getters read the same preferences file through the encryption context;
        // missing keys yield null.
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
        String appsApiUrl = pref.getString("api_server_url", null);
        if(appsApiUrl != null && !appsApiUrl.startsWith("https://")){
            appsApiUrl = "https://" + appsApiUrl;
        }
        return appsApiUrl;
    }

    private String getAccessToken(){
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
        return pref.getString("access_token", null);
    }

    private String getGUID(){
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
        return pref.getString("user_id", null);
    }

    /**
     * Falls back to the telephony network operator when the shared value is empty, keeping its
     * first three characters. Operator "45005" gives "450"; a string of three or fewer characters
     * is kept whole.
     */
    public String getMCC(){
        String res = SharedCommonUtils.getMCC(mContext);
        if(TextUtils.isEmpty(res)){
            TelephonyManager telMan = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if(telMan != null){
                String networkOperator = telMan.getNetworkOperator();
                res = networkOperator;
                Log.i(TAG, " getMCC() networkOperator:" + networkOperator);
                if(!TextUtils.isEmpty(networkOperator) && networkOperator.length() > 3){
                    res = networkOperator.substring(0, 3);
                }
            }
        }
        // These placeholder readings are sent as an empty string instead.
        if("000".equals(res) || "00".equals(res) || "nul".equals(res)){
            res = "";
        }
        return res;
    }

    public String getMNC(){
        // Only "000" and "nul" are blanked here; other values pass through unchanged.
        String res = SharedCommonUtils.getMNC(mContext);
        if("000".equals(res) || "nul".equals(res)){
            res = "";
        }
        return res;
    }

    private String getCSC(){
        // An empty or null result is replaced by "ETC", so csc is never empty.
        String res = SharedCommonUtils.getCSC(mContext);
        if(TextUtils.isEmpty(res)) {
            res = "ETC";
        }
        return res;
    }

    /**
     * From Android Q onward the secure ANDROID_ID setting is read; earlier versions ask
     * TelephonyManager.
     */
    @SuppressWarnings("deprecation")
    private String getDeviceId(){
        TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }

    private String getIMEI(){
        // Passes no suffix, so only the raw identifier is hashed; a null or empty identifier
        // returns null.
        return createHashUsingBase64(getDeviceId(), null, TYPE_MD5);
    }

    /**
     * A missing SERIAL entry reads as "", but the salt is still appended, so a hash is always
     * computed.
     */
    private String getGearSerial(){
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
        String serial = pref.getString("SERIAL","");
        return createHashUsingHexConverter(serial, SERIAL_ADDITIONAL_TEXT, TYPE_SHA_256);
    }

    /**
     * Returns the phone part and the watch model read from per-device preferences, joined by "_".
     */
    private String getDeviceModelFromDevice(String device){
        Log.i(TAG, "getDeviceModelFromDevice()");
        String gearModel = PrefUtils.getPreferenceWithFilename(mContext, device,
                                        "bnr_wearableinfoforsamsungapps", "MODELNAME");
        Log.i(TAG, "getDeviceModelFromDevice gearModel:" + gearModel);
        String finalModel = Build.MODEL;
        if(SharedCommonUtils.isSamsungDevice()){
            // Strips the leading "SAMSUNG-" only when more text follows it, so "SAMSUNG-ABC"
            // becomes "ABC" and then "ABC_" plus the watch model.
            if(finalModel.startsWith("SAMSUNG-") && 8 < finalModel.length()){
                finalModel = finalModel.substring("SAMSUNG-".length(), finalModel.length());
            }
            finalModel += "_" + gearModel;
        } else {
            // Other phones are identified by their real display size instead of Build.MODEL.
            WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics ();
            display.getRealMetrics(outMetrics);

            int real_width = outMetrics.widthPixels;
            int real_height = outMetrics.heightPixels;
            Log.i(TAG, "getDeviceModelFromDevice width and height of the device are:: " + real_width + "x" + real_height);
            // Height comes first: a 1080x2340 screen gives "2340x1080_" plus the watch model.
            finalModel = real_height + "x" + real_width + "_" + gearModel;
        }
        Log.i(TAG, "getDeviceModelFromDevice(), res [" + finalModel + "]");
        return finalModel;
    }

    /**
     * Appends the suffix when it is non-null, hashes the ISO-8859-1 bytes with the given algorithm
     * and returns the digest in Base64 without line breaks. It returns null when the input is
     * empty, the algorithm is unavailable or the encoding is unsupported.
     */
    private String createHashUsingBase64(String str, String additionalStr, String hashType){
        if(additionalStr != null){
            str += additionalStr;
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(hashType);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String hash = null;
        if(!TextUtils.isEmpty(str) && messageDigest != null) {
            try {
                messageDigest.update(str.getBytes ("iso-8859-1"), 0, str.length ());
                byte[] decodedData = messageDigest.digest();
                hash =  Base64.encodeToString(decodedData, Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return hash;
    }

    /**
     * Hashes the string's bytes in the platform default charset and renders each digest byte as
     * two lowercase hex digits, giving 64 characters for SHA-256. It returns null when the
     * combined string is empty or the algorithm is unavailable.
     */
    private String createHashUsingHexConverter(String str, String additionalStr, String hashType) {
        str = str + additionalStr;
        Log.i(TAG, "createHashUsingHexConverter()");

        if (TextUtils.isEmpty(str))
            return null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(hashType);

            if (messageDigest != null) {

                messageDigest.update(str.getBytes());

                byte[] byteData = messageDigest.digest();

                StringBuffer sb = new StringBuffer();
                if (byteData != null) {
                    for (int i = 0; i < byteData.length; i++) {
                        // Adding 0x100 forces three hex digits so substring(1) keeps a leading
                        // zero: byte 0x0A gives "10a" and then "0a", byte 0xFF gives "1ff" and
                        // then "ff".
                        sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16)
                                .substring(1));
                    }
                }
                str = sb.toString();
             }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * "Y" only when the first app exists and its fromWhere is 6; a null collection, a null first
     * element or any other value gives "N".
     */
    private String getIsAutoUpdate(IWearableAppsCollection collection){
        if(collection == null || collection.get(0) == null  || collection.get(0).getFromWhere() != 6){
            return "N";
        }
        return "Y";
    }

}
