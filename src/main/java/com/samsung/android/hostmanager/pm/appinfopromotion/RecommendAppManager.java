/*
 * Fetches a list of recommended watch apps from a remote store service, at most once per 24-hour
 * window unless forced, and caches the result on the phone. getRecommendation, the connectivity
 * receiver and the delayed handler message all lead to fetchAppsForYouListFromVolley, which builds
 * a query URL from phone, watch and locale data and queues a Volley string request. The success
 * listener compares the response with stored data. When the data changed and reports a nonzero
 * total, ProcessAppsForYouResponse saves the XML, drops apps already installed on the watch,
 * records the sync time and schedules a cache reset 24 hours later. The static isRequestingServer
 * flag blocks new requests while one is outstanding, and paging state lives in the afy_start_index
 * and afy_end_index preferences.
 */
package com.samsung.android.hostmanager.pm.appinfopromotion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.pm.autoupdate.PostClient;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.accessory.goproviders.sanotificationservice.util.SecurityUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public final class RecommendAppManager implements IRecommendationManager {
    private static final String TAG = RecommendAppManager.class.getSimpleName();
    /**
     * 86,400,000 milliseconds. It serves both as the staleness threshold checked against the
     * stored sync time and as the delay of the cache-reset message.
     */
    private static long TWENTY_FOUR_HOURS = 24 * 60 * 60 * 1000;
    /**
     * Key of the last successful sync timestamp. It is stored in a per-watch-model preference file
     * whose name is getGearModelName plus "_" plus PREF_LAST_PROMOTED_APP_SYNC_TIME.
     */
    private static final String PREF_KEY_SYNC_TIME = "sync_time";
    private static final String PREF_LAST_PROMOTED_APP_SYNC_TIME = "last_promoted_apps_sync_time";
    /**
     * Preference file and string-set key that remember which launcher packages were already sent
     * in appIdList, so that later requests move on to other packages.
     */
    private static final String PREF_LAST_PROMOTED_DEVICE_APP_SYNC = "last_device_apps_synced";
    private static final String PREF_ALREADY_SENDAPPS = "already_send_apps";
    private static final String APPS_FOLDER_NAME = "apps";
    private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";
    private static final String FEATURED_APP_FILE_NAME = "AppInfoPromotion.xml";
    private static final int IMAGE_HEIGHT = 512;
    private static final int IMAGE_WIDTH = 512;
    /**
     * Used both as the cut-off index when collecting package names and as the step added to
     * afy_end_index on a forced request.
     */
    private static final int SERVER_MAX_COUNT_REQUEST = 15;
    private final static String PROMOTED_APP_URL = "https://vas.samsungapps.com/product/getRecommendAppList.as";
    private final static String PROMOTED_WATCH_URL = "https://vas.samsungapps.com/product/getContentCategoryProductList.as";
    /**
     * Sent as contentCategoryID only when the URL is built for a device value other than
     * "isFeaturedApps".
     */
    private static final String contentCategoryID = "0000004252";
    /**
     * Prefix stripped from Build.MODEL before the model is sent. Its length, 8, is written out as
     * a literal in the substring call.
     */
    private static final String NEED_TO_SUBSTRING = "SAMSUNG-";
    private static final String ACTION_CONNECTIVITY_MANAGER = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * The what code of the cache-reset message. isMessageExists looks it up,
     * connectionStatusChanged and ProcessAppsForYouResponse remove it, and handleMessage acts on
     * it.
     */
    private static final int APPSFORYOU_INVALIDATE_CACHE = 1;

    /**
     * Static, so it is shared by every instance; while it is true, fetchAppsForYouListFromVolley
     * sends nothing. It goes back to false when a response reports zero items or unchanged data,
     * in the onPostExecute of both AsyncTasks, on any error response, and in
     * startAppsForYouWork once the last sync is older than 24 hours.
     */
    private static boolean isRequestingServer = false;
    /**
     * Static, like isRequestingServer. A forced getRecommendation sets it. buildGearAppsForYouURL
     * and ParseXML.CompareData read it. It is cleared only when a response reports changed data.
     */
    private static boolean isForce = false;
    /**
     * Only read in clear(), which unregisters it when it is non-null.
     */
    private ConnectivityActionReceiver mConnectivityActionReceiver;
    private Context mContext;
    /**
     * Passed as msg.obj in cache-reset messages, where handleMessage needs it to be non-null.
     * processResponse also uses it to look up the watch package manager.
     */
    private String deviceID;
    private int retryVolleyCounter = 0;


    /**
     * Stores the context and device ID without registering anything. The receiver and the error
     * listener later swap in the application context if mContext is null.
     */
    public RecommendAppManager(Context context, String deviceId) {
        mContext = context;
        deviceID = deviceId;
    }

    /**
     * Reacts to connectivity broadcasts. It hands the connected state of the network type named in
     * the intent to connectionStatusChanged, but only when CommonUtils also reports the phone as
     * online.
     */
    class ConnectivityActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i(TAG, "inside ConnectivityActionReceiver onReceive()");

            String action = intent.getAction();

            if (action.equals(ACTION_CONNECTIVITY_MANAGER)) {

                Log.i(TAG, "inside if Action :: " + action);

                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // The network type comes from the EXTRA_NETWORK_TYPE extra, so intent.getExtras()
                // must be non-null for this broadcast.
                NetworkInfo networkInfo = cm.getNetworkInfo(intent
                        .getExtras().getInt(
                                ConnectivityManager.EXTRA_NETWORK_TYPE));
                // Falls back to the application context so that the connectivity check below
                // always has a context.
                if(mContext == null){
                    Log.i(TAG,"Context was null input HMcontext");
                    mContext = HMApplication.getAppContext();
                }

                boolean connectionStatus = CommonUtils.getConnectivityStatus(mContext);

                if (connectionStatus) {
                    Log.i(TAG, "Connection is available so connectionStatusChanged() will go on");
                    // Two checks must agree before a fetch can start. The general status must be
                    // online, and the specific network from the intent must exist and be
                    // connected.
                    boolean flag = (networkInfo != null) && networkInfo.isConnected();
                    connectionStatusChanged(flag);
                }

            }
        }
    }

    /*
     * getListOfApplicableApps method will return the launcher activities installed on the phone.
     */
    private List<ResolveInfo> getListOfApplicableApps(Context mContext) {

        // Matches every activity that handles MAIN with the LAUNCHER category. A package appears
        // once for each launcher activity it declares, which is why the URL builder deduplicates
        // by package name.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final PackageManager packageManager = mContext.getPackageManager();
        return packageManager.queryIntentActivities(mainIntent, 0);

    }

    /**
     * @param force true if foreground force request, else false
     */
    @Override
    public boolean getRecommendation(boolean force) {
        Log.i(TAG, "getRecommendation, force [" + force + "]");

        // A forced request skips the 24-hour check and asks for a further page through isForce.
        // With no network, the caller is told at once that nothing new arrived. The unforced path
        // goes through the time check in startAppsForYouWork. Either way
        // fetchAppsForYouListFromVolley sends nothing while isRequestingServer is set, and this
        // method returns true.
        if (force) {
            if (CommonUtils.getConnectivityStatus(mContext)) {
                Log.i(TAG, "Network is available");
                isForce = true;
                fetchAppsForYouListFromVolley();
            } else {
                Log.i(TAG, "Network is not available");
                IUHostManager.getInstance().onGearAppsForYouInfo(false);
            }
        } else {
            startAppsForYouWork();
        }
        return true;
    }


    @Override
    public boolean isInstalledApplication(final String pkgName) {
        PackageManager pm = mContext.getPackageManager();
        boolean bContain = false;
        String connectedId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String deviceModel = PrefUtils.getPreferenceWithFilename(mContext, connectedId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        // Looks for the package on the phone first. A missing package or any other exception
        // counts as not installed and does not propagate.
        if (pm != null) {
            try {
                ApplicationInfo ai_start = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                if (ai_start != null && ai_start.packageName.equals(pkgName)) {
                    Log.i(TAG, "Package Name Found : " + pkgName);
                    bContain = true;
                } else {
                    bContain = false;
                }
            } catch (PackageManager.NameNotFoundException e1) {
                Log.i(TAG, "Package Name Not Found : " + pkgName);
                bContain = false;
            } catch (Exception e2) {
                Log.e(TAG, "Package Name Not Found : " + pkgName + " / Exception = " + e2);
                bContain = false;
            }
        }
        // Falls back to three encrypted preference files of packages recorded as installed. Any
        // stored value other than the "empty" default counts as installed. The widget-only file is
        // keyed by package name plus "_appId", the other two by the bare package name.
        if (!bContain) {
            Context fileEncryptionContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
            SharedPreferences wgtOnlyApp = fileEncryptionContext.getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
            SharedPreferences wappApp = fileEncryptionContext.getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wapp_app"), Context.MODE_PRIVATE);
            SharedPreferences clockApp = fileEncryptionContext.getSharedPreferences(PMUtils.getPrefFile("bnr_installed_clock_app"), Context.MODE_PRIVATE);

            String wgtOnlyAppInstall = wgtOnlyApp.getString(pkgName + "_appId", "empty");
            String wappAppInstall = wappApp.getString(pkgName, "empty");
            String clockAppInstall = clockApp.getString(pkgName, "empty");

            if (!wappAppInstall.equals("empty") || !wgtOnlyAppInstall.equals("empty") || !clockAppInstall.equals("empty")) {
                bContain = true;
            }
            Log.i(TAG, "isInstalledApplication() result = " + bContain);
        }
        return bContain;
    }

    @Override
    public boolean isMessageExists() {
        // True while a cache-reset message is queued. That covers the time from a processed or
        // unchanged response until the message fires 24 hours later, unless
        // connectionStatusChanged removed it first.
        return appsForYouHandler != null && appsForYouHandler.hasMessages(APPSFORYOU_INVALIDATE_CACHE);
    }

    /* to clear and unregistering the receiver */

    @Override
    public void clear() {

        Log.i(TAG, "clear()");
        // Any exception from unregistering, including IllegalArgumentException for a receiver that
        // is not registered, is logged and swallowed. This lets clear() run after every response
        // or error without failing.
        if (mConnectivityActionReceiver != null) {
            try {
                HMApplication.getAppContext().unregisterReceiver(mConnectivityActionReceiver);
                Log.i(TAG, "Set Receiver Clear Success");
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "Clear goes illegalArgument Exception : " + e);
            } catch (Exception e) {
                Log.i(TAG, "Clear catchs Exception : " + e);
            }
        }
    }

    // resets the apps for you preferences and fetches the list again when the cache is invalidated
    Handler appsForYouHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "inside handleMessage msg:: " + msg.what);
            // Only a message whose obj is a non-null String triggers the reset. An obj of another
            // type raises ClassCastException, which is printed and ignored.
            if (msg.what == APPSFORYOU_INVALIDATE_CACHE) {
                try {
                    String deviceid = (String) msg.obj;
                    if (deviceid != null) {
                        Log.i(TAG, "Handler got called reset the Start Index shared Pref to one");
                        // The preferences are reset before the fetch. If a request is already
                        // outstanding, the fetch is skipped, but the reset still takes effect.
                        PrefUtils.updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_start_index", Integer.toString(1));
                        PrefUtils.clearAppsForYouSHaredPreference();
                        Log.i(TAG, "fetch HANDLER CALLED AFTER 24 hours");
                        fetchAppsForYouListFromVolley();
                    } else {
                        Log.i(TAG, " Device id is null");
                    }
                } catch (ClassCastException e){
                    e.printStackTrace();
                }

            }
        }
    };


    /* build the url for server to send the request*/

    private String buildGearAppsForYouURL(Context context, String device) {

        String sToSendServer;
        StringBuilder sBuilder = new StringBuilder();

        String sAppPkg;
        char strSeparator = '@';
        String addLastParam = "&callerId=";
        String addSurvey = "&alignOrder=";
        String alignValue = "bestselling";

        // Encrypted preference file of packages already sent, so successive calls rotate through
        // the installed launcher apps instead of always sending the same ones.
        SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PREF_LAST_PROMOTED_DEVICE_APP_SYNC, Context.MODE_PRIVATE);
        List<ResolveInfo> installedApplist = getListOfApplicableApps(HMApplication.getAppContext());
        int index = 0;
        Set<String> appSet = sp.getStringSet(PREF_ALREADY_SENDAPPS, null);
        if (appSet == null) {
            appSet = new HashSet<String>();
        }

        // collects packages not sent before, up to SERVER_MAX_COUNT_REQUEST + 1 of them,
        // starting over from the beginning of the list when it runs out
        Iterator<ResolveInfo> it = installedApplist.iterator();
        // index is compared before it is incremented, so the loop breaks on the 16th appended
        // name. When the iterator runs out, appSet is emptied and iteration starts again from the
        // first app. Example: with three unsent packages A, B and C, the list becomes A@B@C five
        // times followed by A, and only A is saved as sent.
        for (boolean hasAppList = it.hasNext(); hasAppList; hasAppList = it.hasNext()) {
            ResolveInfo ri = it.next();
            sAppPkg = ri.activityInfo.packageName;
            if (!appSet.contains(sAppPkg)) {
                appSet.add(sAppPkg);
                if (sBuilder.length() != 0) {
                    sBuilder.append(String.valueOf(strSeparator));
                }
                sBuilder.append(ri.activityInfo.packageName);

                if (index++ == SERVER_MAX_COUNT_REQUEST) {
                    break;
                }
            }
            hasAppList = it.hasNext();
            if (!hasAppList) {
                appSet.clear();
                if (installedApplist.size() <= appSet.size()) {
                    break;
                }
                it = installedApplist.iterator();
                hasAppList = it.hasNext();
            }
        }

        // Saved with apply(), so the write is asynchronous. The next call reads the set saved here
        // and skips those packages.
        sp.edit().putStringSet(PREF_ALREADY_SENDAPPS, appSet).apply();
        sToSendServer = sBuilder.toString();
        Log.i(TAG, "buildGearAppsForYouURL(): sToSendServer = " + sToSendServer);

        // Real metrics give the full physical screen size. It is sent as height x width, for
        // example 2340x1080, and only when the manufacturer check below does not match.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        int widthPixel = dm.widthPixels;
        int heightPixel = dm.heightPixels;

        String size2 = heightPixel + "x" + widthPixel;
        Log.i(TAG, "getSize2 = " + size2);
        Log.i(TAG, "getDeviceModelFromDevice width and height of the device are:: " + widthPixel + "x" + heightPixel);

        String lcd = heightPixel + "x" + widthPixel;

        // model and manufacturer of the phone
        String manufacturer = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;

        // Example: Build.MODEL equal to NEED_TO_SUBSTRING followed by ABC is sent as ABC. A model
        // that is only the 8-character prefix is left unchanged.
        if (deviceModel.startsWith(NEED_TO_SUBSTRING) && 8 < deviceModel.length()) {
            deviceModel = deviceModel.substring(8, deviceModel.length());
        }
        Log.i(TAG, "buildGearAppsForYouURL(): device = " + deviceModel);

        // Model name of the connected watch, read from a per-device preference file. It is
        // appended to deviceId after an underscore.
        String id = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        String gearDevice = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), id, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        Log.i(TAG, "buildGearAppsForYouURL(): gearDevice = " + gearDevice);

        String mcc = SharedCommonUtils.getMCC(HMApplication.getAppContext());
        String mnc = SharedCommonUtils.getMNC(HMApplication.getAppContext());
        String csc = SharedCommonUtils.getCSC(HMApplication.getAppContext());

        // An empty CSC becomes "WIFI" when the SharedCommonUtils device check holds and "ETC"
        // otherwise.
        csc = csc.isEmpty() || csc.equals("") ? SharedCommonUtils.isSamsungDevice() ? "WIFI" : "ETC" : csc;
        // An MCC of "00" is sent as an empty value.
        if(mcc.equals("00")) mcc = "";
        if (TextUtils.isEmpty(mcc)) mcc = "";
        if (TextUtils.isEmpty(mcc)) mnc = "0";
        // cc is "NONE" when no account is signed in and "FAIL" when the stored country code is
        // missing.
        String cc = getCCFromSamsungAccount();
        Log.i(TAG, "buildGearAppsForYouURL(): mcc = " + mcc);
        Log.i(TAG, "buildGearAppsForYouURL(): mnc = " + mnc);
        Log.i(TAG, "buildGearAppsForYouURL(): csc = " + csc);

        int apiLevel = android.os.Build.VERSION.SDK_INT;
        Log.i(TAG, "buildGearAppsForYouURL(): apiLevel = " + apiLevel);

        String gOSVersion = CommonUtils.getGearOSVersion(id);
        Log.i(TAG, "buildGearAppsForYouURL(): gOSVersion = " + gOSVersion);

        StringBuilder strBuilder = new StringBuilder();
        // The device argument picks the endpoint. "isFeaturedApps" sends the collected package
        // list as appIdList. Any other value queries the fixed content category instead, and
        // "isFeaturedWatch" also fixes endNum and adds alignOrder below.
        if (device.equals("isFeaturedApps")) {
            strBuilder.append(PostClient.serverUrl(PROMOTED_APP_URL));
            strBuilder.append("?appIdList=");
            strBuilder.append(sToSendServer);
        } else {
            strBuilder.append(PostClient.serverUrl(PROMOTED_WATCH_URL));
            strBuilder.append("?contentCategoryID=");
            strBuilder.append(contentCategoryID);
        }

        // callerId is this app's own package name, and extuk carries the value from
        // SharedCommonUtils.getAndroidID.
        strBuilder.append(String.valueOf(addLastParam) + mContext.getPackageName());
        strBuilder.append("&extuk=");
        strBuilder.append(SharedCommonUtils.getAndroidID(mContext));
        strBuilder.append("&abiType=");
        strBuilder.append(SharedCommonUtils.getAbiType());

        // Wall-clock time minus time since boot gives the boot instant in epoch milliseconds. For
        // example, 1,000,000,000 minus 3,600,000 after one hour of uptime gives 996,400,000.
        // versionCode is sent as 2147483647.
        long systemTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        strBuilder.append("&systemId=");
        strBuilder.append(systemTime);
        strBuilder.append("&versionCode=");
        strBuilder.append(Integer.MAX_VALUE);

        // Phones whose manufacturer matches the literal send the stripped model, and others send
        // the screen size. In both cases the watch model follows after "_", as in ABC_XYZ or
        // 2340x1080_XYZ.
        String utilsDevice = "";
        if (manufacturer.equalsIgnoreCase("samsung")) {
            utilsDevice = deviceModel;
        } else {
            utilsDevice = lcd;
        }
        strBuilder.append("&deviceId=");
        strBuilder.append(utilsDevice);
        strBuilder.append("_");
        strBuilder.append(gearDevice);
        strBuilder.append("&mcc=");
        strBuilder.append(mcc);
        strBuilder.append("&mnc=");
        strBuilder.append(mnc);
        strBuilder.append("&csc=");
        strBuilder.append(csc == null ? "ETC" : csc);
        strBuilder.append("&cc=");
        strBuilder.append(cc);
        strBuilder.append("&sdkVer=");
        strBuilder.append(apiLevel);
        strBuilder.append("&gOSVersion=");
        strBuilder.append(gOSVersion);
        strBuilder.append("&imgWidth=");
        strBuilder.append(IMAGE_HEIGHT);
        strBuilder.append("&imgHeight=");
        strBuilder.append(IMAGE_WIDTH);

        // startNum is always 1 here; only endNum changes between requests.
        int startIndex = 1;
        strBuilder.append("&startNum=");
        strBuilder.append(startIndex);
        Log.i(TAG, "buildGearAppsForYouURL(): isForce false  index: " + startIndex);
        int endIndex = 1;
        String count = null;
        // A forced request adds SERVER_MAX_COUNT_REQUEST to the stored end index, so "20" becomes
        // 35, or uses 10 when nothing is stored. An unforced request reuses the stored end index,
        // or 0 when it is empty. A non-numeric stored value throws NumberFormatException.
        if (isForce) {
            count = PrefUtils.getLastAppForYouPreference(context, "afy_end_index");
            if (count != null && !count.equals("")) {
                int prev_endIndex = Integer.parseInt(count);
                endIndex = prev_endIndex + SERVER_MAX_COUNT_REQUEST;
            } else {
                endIndex = 10;
            }
            Log.i(TAG, "buildGearAppsForYouURL(): isForce true  " + endIndex);
        } else {
            count = PrefUtils.getLastAppForYouPreference(context, "afy_end_index");
            if (!count.equals("")) {
                endIndex = Integer.parseInt(count);
            } else {
                Log.i(TAG, "buildGearAppsForYouURL(): isForce false  index is empty");
                endIndex = 0;
            }
            Log.i(TAG, "buildGearAppsForYouURL(): isForce false  " + endIndex);
        }
        // The watch listing ignores the paging above: it always asks for items 1 to 100 in
        // bestselling order.
        if (device.equals("isFeaturedWatch")) {
            endIndex = 100;
        }
        strBuilder.append("&endNum=");
        strBuilder.append(endIndex);

        if (device.equals("isFeaturedWatch")) {
            strBuilder.append(addSurvey);
            strBuilder.append(alignValue);
        }

        Log.i(TAG, "buildGearAppsForYouURL()::apps4u : server_url = " + strBuilder.toString());
        Log.i(TAG, "GearAppsForYouResponse()::A4U :: server_url = " + strBuilder.toString());
        return strBuilder.toString();
    }

    /**
     * function to get country code from samsung account
     */
    private String getCCFromSamsungAccount() {
        String result = "";
        if(!SamsungAccountUtils.isSignedIn(HMApplication.getAppContext())) {
            Log.i(TAG, "getCCFromSamsungAccount: Not signed in");
            result = "NONE";
        } else {
            SamsungAccountData sad = SamsungAccountData.createSADataFromPref(HMApplication.getAppContext(), SARequestAppInfo.SERVICE_ID.HM);
            if (sad != null) {
                Log.i(TAG, "getCCFromSamsungAccount: " + result);
                // Reads the country code from account data cached in preferences. If that data is
                // absent, result stays empty and falls through to "FAIL" below.
                result = sad.get(SamsungAccountData.PrefKeyList.CC);
            }
            if(TextUtils.isEmpty(result)) {
                Log.e(TAG, "getCCFromSamsungAccount: Failed");
                result = "FAIL";
            }
        }
        return result;
    }

    /**
     * Starts a fetch on reconnect only when the stored sync time is more than 24 hours old. Any
     * pending cache-reset message is removed first so that the handler does not start a second
     * fetch later. A missing sync time reads as 0, so the check passes before the first successful
     * sync.
     */
    private void connectionStatusChanged(boolean isConnected) {
        if (isConnected) {
            Log.i(TAG, "networkInfo.isConnected()");
            Context encryptContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
            String name = String.valueOf(CommonUtils.getGearModelName() + "_" + PREF_LAST_PROMOTED_APP_SYNC_TIME);
            SharedPreferences sp = encryptContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            long lastSyncTime = sp.getLong(PREF_KEY_SYNC_TIME, 0L);
            Long currentTime = System.currentTimeMillis();
                if ((currentTime - lastSyncTime) > TWENTY_FOUR_HOURS) {
                    if (appsForYouHandler != null) {
                        appsForYouHandler.removeMessages(APPSFORYOU_INVALIDATE_CACHE);
                    }
                    fetchAppsForYouListFromVolley();
                } else {
                    Log.i(TAG, "current time is less then 24 Hours in on Receive of broadcast and receiver");
                }
        }
    }

    /**
     * Unforced entry point with three outcomes based on the stored sync time. A value of 0 means
     * no sync yet, so a placeholder hash is stored and a fetch starts. A value older than 24 hours
     * also frees isRequestingServer before fetching. Anything newer does nothing.
     */
    private void startAppsForYouWork(){
        Log.i(TAG, "inside startAppsForYouWork()");
        Long currentTime = Long.valueOf(System.currentTimeMillis()); // currenttime
        Context ec = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        String f = CommonUtils.getGearModelName() + "_" +PREF_LAST_PROMOTED_APP_SYNC_TIME ;
        SharedPreferences sp = ec.getSharedPreferences(f,Context.MODE_PRIVATE);
        long lastSyncTime = sp.getLong(PREF_KEY_SYNC_TIME, 0L);
        Log.i(TAG, "fetchGearAppsForYou() currentTime = "+ currentTime + ", lastSyncTime = "+ lastSyncTime);
        if (lastSyncTime == 0L) { // first conection time (1st time)
            Log.i(TAG, "fetchGearAppsForYou() First Sync! creating handler");
            Context encryptionContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
            String hashPrefFileName = CommonUtils.getGearModelName() + "_" + "Previous_hashValue";
            // Seeds the per-model hash_value preference with a fixed placeholder string before the
            // first fetch.
            SharedPreferences.Editor edit = encryptionContext.getSharedPreferences(hashPrefFileName,Context.MODE_PRIVATE).edit();
            edit.putString("hash_value", "startappsforyou");
            edit.apply();
            Log.i(TAG, "GearAppsForYouResponse()::A4U : lastsync = 0L // First Connection");
            Log.i(TAG, "fetchGearAppsForYou(): set initial hashvalue");
            fetchAppsForYouListFromVolley();
        } else {
            if (currentTime - lastSyncTime > TWENTY_FOUR_HOURS) { // last sync is older than 24 hours
                Log.i(TAG, "lst sync time is before 24 hours so time to fetch data from server");
                // Clearing the flag here lets a request that was left set go out again after
                // 24 hours.
                isRequestingServer = false;
                Log.i(TAG,"GearAppsForYouResponse()::A4U : Current -lastsync.");
                fetchAppsForYouListFromVolley();
            } else { // last sync is within 24 hours from current time
                Log.i(TAG,"GearAppsForYouResponse()::A4U : other Cases without Time.");
                Log.i(TAG, "already fetched the data from the server within 24 hours");
            }
        }
    }

    /**
     * Single gate for every request. The flag is set before the URL is built and stays set until a
     * listener or task clears it, so calls made meanwhile are dropped rather than queued. The URL
     * is always built in its "isFeaturedApps" form.
     */
    private void fetchAppsForYouListFromVolley(){
        Log.i(TAG, "inside fetchAppsForYouListFromVolley()");
        Log.i(TAG, "fetchAppsForYouListFromVolley(): isRequestingServer  = " + isRequestingServer);
        if (!isRequestingServer){
            isRequestingServer = true;
            String server_url = buildGearAppsForYouURL(mContext, "isFeaturedApps");
            com.samsung.android.hostmanager.pm.log.Log.i("Gear_A4U", "sever_url : " + server_url);
            Log.i(TAG,"GearAppsForYouResponse()::A4U :: build string is complete");
            StringRequest request =  new StringRequest(server_url, new GearAppsForYouResponse(), new GearAppsForYouErrorResponse());
            VolleyController.getInstance().getRequestQueue().add(request);
        }
    }

    /*
           * Response listener to the volley response.
           * if the data has changed, ProcessAppsForYouResponse will execute,
           * otherwise the next refresh is scheduled after 24 hours.
           */
    private class GearAppsForYouResponse implements Response.Listener<String>{

        /**
         * Every success first adds 10 to afy_end_index, so a stored "" becomes "10" and "20"
         * becomes "30". A later forced request then adds its own 15 to this grown value.
         */
        public void onResponse(String paramString) {
            Log.i(TAG,"GearAppsForYouResponse()::A4U : response success");
            String endIndex = PrefUtils.getLastAppForYouPreference(HMApplication.getAppContext(), "afy_end_index");
            if (TextUtils.isEmpty(endIndex)) {
                endIndex = "0";
            }
            String afy_total_count = "";
            int TotalCount = Integer.parseInt(endIndex) + 10;
            String afy_end_index = Integer.toString(TotalCount);
            PrefUtils.updateLastAppForYouPreference(
                    HMApplication.getAppContext(),
                    "afy_end_index", afy_end_index);

            // isForce is passed in unchanged and cleared only on the false branch, so a forced
            // request with unchanged data leaves it set for the next URL build.
            boolean compareflag = ParseXML.CompareData(HMApplication.getAppContext(), paramString, isForce);
            if(!compareflag) {
                Log.i(TAG,"GearAppsForYouResponse()::A4U :: ParseXML.comparedate is false");
                isForce = false;
                afy_total_count = PrefUtils.getLastAppForYouPreference(HMApplication.getAppContext(), "afy_total_count");
                // An empty afy_total_count counts as 0. A nonzero count starts
                // ProcessAppsForYouResponse, whose onPostExecute frees the flag; zero reports
                // false and frees it at once. A non-numeric count throws NumberFormatException.
                if (afy_total_count.equals("")) {
                    afy_total_count = "0";
                }

                Log.i(TAG,"GearAppsForYouResponse()::A4U : AFY_TOTAL_COUNT " + afy_total_count);
                if (afy_total_count != null && !(afy_total_count.equals("0"))) {
                    int total_count = Integer.parseInt(afy_total_count);
                    Log.i(TAG,"GearAppsForYouResponse()::A4U : totalcount " +total_count);
                    if (total_count != 0) {
                        ProcessAppsForYouResponse processAppsForYouAsycTask = new ProcessAppsForYouResponse();
                        processAppsForYouAsycTask.execute(paramString);
                    } else {
                        IUHostManager.getInstance().onGearAppsForYouInfo(false);
                        isRequestingServer = false;
                    }
                } else {
                    // there is no latest apps exist. total count is zero
                    IUHostManager.getInstance().onGearAppsForYouInfo(false);
                    isRequestingServer = false;
                }

                Log.i(TAG, "GearAppsForYouResponse()");
                // clear() runs on this branch whether or not a task was started.
                clear();
            }else {
                Log.i(TAG, "GearAppsForYouResponse(): CompareData true");
                Log.i(TAG, "GearAppsForYouResponse()::A4U :: ParseXML.comparedate is true");
                isRequestingServer = false;
                IUHostManager.getInstance().onGearAppsForYouInfo(false);
                // obj carries deviceID, which handleMessage needs to be non-null before it acts.
                // The sync time is not updated on this branch, so connectionStatusChanged and
                // startAppsForYouWork keep seeing the previous one.
                Message msg = appsForYouHandler.obtainMessage(APPSFORYOU_INVALIDATE_CACHE, deviceID);
                appsForYouHandler.sendMessageDelayed(msg,TWENTY_FOUR_HOURS);
            }
        }
    }

    /**
     * Every error reports false to IUHostManager, unregisters the receiver and frees
     * isRequestingServer. isDisabled holds true when a connection is reported.
     */
    private class GearAppsForYouErrorResponse implements Response.ErrorListener{

        public void onErrorResponse(VolleyError paramVolleyError) {
            Log.i(TAG,"GearAppsForYouResponse()::A4U : Response error " + paramVolleyError);
            // Errors schedule no retry and leave the paging preferences alone, so afy_end_index
            // does not grow on failure.
            clear();
            IUHostManager.getInstance().onGearAppsForYouInfo(false);
            if(mContext == null){
                Log.i(TAG,"Context was null input HMcontext");
                mContext = HMApplication.getAppContext();
            }
            boolean isDisabled = CommonUtils.getConnectivityStatus(mContext);
            if (!isDisabled) {
                Log.i(TAG,"GearAppsForYouResponse()::A4U : Connection faild//wifi,data");
                Log.i(TAG, "wifi and data connection are off so registering the receiver");
                isRequestingServer = false;
            } else {
                Log.i(TAG,"GearAppsForYouResponse()::A4U : another case with out network issue");
                Log.i(TAG, "If another case except network issue");
                isRequestingServer = false;
            }
        }
    }

    // doInBackground () will execute in the thread to parse the XMl and to download the images from xml.
    class DownloadImagesTask extends AsyncTask<String , Void, ArrayList<AppInfoPromotion >> {
        @Override
        protected ArrayList<AppInfoPromotion> doInBackground(String... params) {
            // Renames the worker thread during the download and back afterwards, so thread dumps
            // show which task holds it.
            Thread.currentThread().setName("AST:DownloadImagesTask");
            ArrayList<AppInfoPromotion> result = download_Image(params[0]);
            Thread.currentThread().setName("AST:PM:unused");
            return  result;
        }
        /**
         * Reports true and frees isRequestingServer whatever download_Image returned, including
         * null.
         */
        protected void onPostExecute(ArrayList<AppInfoPromotion>  result){
            Log.i(TAG, "DownloadImagesTask(): onPostExecute");
            IUHostManager.getInstance().onGearAppsForYouInfo(true);
            isRequestingServer = false;
        }

        /* this function will parse the Xml and download the icons that are not saved yet */
        private ArrayList<AppInfoPromotion > download_Image(String strXmlVaue){
            // Holds the bitmap from the most recent decode attempt across loop iterations, and it
            // decides the return value below.
            Bitmap myBitmap = null;

            try {
                // Parses the XML string passed in. A null or empty list skips the loop and leads
                // to a null return.
                ArrayList<AppInfoPromotion> paramList = ParseXML.parseAppInfoList(HMApplication.getAppContext(), strXmlVaue);

                if(paramList != null && !paramList.isEmpty()) {
                    Iterator<AppInfoPromotion> it = paramList.iterator();
                    while (it.hasNext()) {
                        AppInfoPromotion paramElement = it.next();
                        String productID = paramElement.getProductID();
                        // Icon path: encrypted files directory, address path, featured_card, watch
                        // model, apps, then the product ID as a file name without extension. An
                        // existing file counts as cached and is not downloaded again.
                        String strFile = String.valueOf(FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath()
                                + File.separator + CommonUtils.getAddressPath(mContext, true)
                                + FEATURED_CARD_FOLDER_NAME + File.separator + CommonUtils.getGearModelName() + File.separator + APPS_FOLDER_NAME
                                + File.separator + productID);

                        File file = new File(strFile);
                        Log.i(TAG, "GearAppsForYouResponse() - File is " + file);
                        if (!file.exists()) {
                            Log.i(TAG, "GearAppsForYouResponse() - saveimage  = " + productID);
                            String productIconURL = paramElement.getProductIconURL();
                            Log.i(TAG, "GearAppsForYouResponse() - productIconURL : " + productIconURL);
                            // The URL is rewritten to HTTPS because the connection is cast to
                            // HttpsURLConnection and given the socket factory from
                            // SecurityUtils.createSystemCertificates(). An exception while opening
                            // it reaches the outer catch, which ends the whole loop and returns
                            // null.
                            productIconURL = SecurityUtils.urlReplaceToHTTPS(productIconURL);
                            URL urlAddress = new URL(productIconURL);
                            HttpsURLConnection connection = (HttpsURLConnection) urlAddress.openConnection();
                            connection.setSSLSocketFactory(SecurityUtils.createSystemCertificates().getSocketFactory());
                            try {
                                myBitmap = BitmapFactory.decodeStream(connection.getInputStream());
                                if (myBitmap != null) {
                                    Log.i(TAG, "GearAppsForYouResponse() - onResponse productId() = " + productID);
                                    String real_path = String.valueOf(FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath()
                                            + File.separator + CommonUtils.getAddressPath(mContext, true)
                                            + FEATURED_CARD_FOLDER_NAME + File.separator + CommonUtils.getGearModelName() + File.separator + APPS_FOLDER_NAME
                                            + File.separator + productID);

                                    saveGearAppsForYouImageFile(myBitmap, real_path);

                                    Log.i(TAG, "DownloadImagesTask: onResponse processed");
                                } else {
                                    Log.i(TAG, "DownloadImagesTask: Bitmap is null");
                                }
                            } catch (IOException e) {
                                // Failures while reading or decoding one icon are logged, and the
                                // loop moves on to the next product. The finally block disconnects
                                // every connection that was opened.
                                Log.i(TAG, "DownloadImagesTask: IOexception Appears : " + e);
                                com.samsung.android.hostmanager.pm.log.Log.i("DownloadImageTask", "Exception Occurs in : " + paramElement.getProductName() + " // URL : " + urlAddress + "  // exception : " + e);
                            } catch (Exception e) {
                                Log.i(TAG, "DownloadImagesTask: Exception Appears : " + e);
                            } finally {
                                connection.disconnect();
                                Log.i(TAG, "DownloadImagesTask: Successfully downloaded and Close Connection ");
                            }
                        } else {
                            Log.i(TAG, "DownloadImagesTask()::A4U : is exist :false");
                        }
                    }
                }
                // Example: with three products, two icons already on disk and the third decoded,
                // the list is returned. If all three icons were already on disk, null is returned.
                if(myBitmap != null) {
                    return paramList;
                }else{
                    return null;
                }
            } catch (Exception e) {
                Log.i(TAG, "DownloadImagesTask: Something is Wrong " + e);
            }
            return null;
        }
    }

    /* doInBackground() processes the response in the thread and onPostExecute() runs on the
    main thread, sending the message that invalidates the cache 24 hrs later */
    private class ProcessAppsForYouResponse extends AsyncTask<String , Void, ArrayList<AppInfoPromotion> > {

        /**
         * Runs on an AsyncTask worker thread, so the file and preference writes in processResponse
         * stay off the main thread.
         */
        protected ArrayList<AppInfoPromotion>  doInBackground(String... params) {
            Thread.currentThread().setName("AST:PM:ProcessAppsForYouResponse");
            ArrayList<AppInfoPromotion> result = processResponse(params[0]);
            Thread.currentThread().setName("AST:PM:unused");
            return  result;
        }

        /**
         * Runs on the main thread. It replaces any queued cache-reset message with one 24 hours
         * out and records the sync time. This write comes after processResponse cleared the same
         * file, so the new time survives.
         */
        protected void onPostExecute(ArrayList<AppInfoPromotion>  result){
            Log.i(TAG, "GearAppsForYouResponse(): onPostExecute");
            if (appsForYouHandler != null){
                appsForYouHandler.removeMessages(APPSFORYOU_INVALIDATE_CACHE);
                Message invalidateCacheSuccess = appsForYouHandler.obtainMessage(APPSFORYOU_INVALIDATE_CACHE, deviceID);
                appsForYouHandler.sendMessageDelayed(invalidateCacheSuccess, TWENTY_FOUR_HOURS);
                updateGearAppsForYouPreference(PREF_KEY_SYNC_TIME);
            }
            IUHostManager.getInstance().onGearAppsForYouInfo(true);
            isRequestingServer = false;
        }

        /* this function will parse the Xml, save the new content in place of the old one
  	    and return the apps that are not installed on the watch*/
        private ArrayList<AppInfoPromotion>  processResponse(String paramString) {

            ArrayList<AppInfoPromotion> result = new ArrayList<AppInfoPromotion>();

            // With no application context or an empty parse, nothing is deleted or saved and an
            // empty list comes back.
            if(HMApplication.getAppContext() != null) {

                ArrayList<AppInfoPromotion> ls = ParseXML.parseAppInfoList(HMApplication.getAppContext(), paramString);

                if(ls != null && !ls.isEmpty()){

                    Log.i(TAG, "GearAppsForYouResponse(): processResponse");

                    // Clears the sync-time file before saving. Until onPostExecute writes the new
                    // time, the stored time reads as 0, so startAppsForYouWork would treat the
                    // next call as a first sync.
                    deleteGearAppsForYouPreference();

                    saveGearAppsForYouXML(paramString);

                    // Installed watch packages come from the package manager for deviceID. Without
                    // one, or with no installed packages, every parsed app is kept.
                    IPackageManager mIpackage = CommonUtils.getPackageManager(deviceID);
                    List<String> installedApps = null;
                    if(mIpackage != null) {
                        installedApps = mIpackage.getInstalledWGTParser().getAllInstalledGearPackages();
                    }else{
                        Log.i(TAG,"mIpackaManager is null ::");
                    }
                    Log.i(TAG, "GearAppsForYouResponse(): processResponse 5");
                    if(installedApps != null && !installedApps.isEmpty()){
                        /* keep only the apps that are not installed on the watch*/
                        ListIterator<AppInfoPromotion> listIterator = ls.listIterator();
                        while (true) {
                            if (!listIterator.hasNext()) {
                                break;
                            } else {
                                AppInfoPromotion tempAppInfo = listIterator.next();
                                Log.i(TAG, "GearAppsForYouResponse(): processResponse package = " + tempAppInfo.getWatchAppID());
                                // Matching is by exact watch app ID. If the watch has p1 and the
                                // response lists p1 and p2, only p2 is kept.
                                if (!(installedApps.contains(tempAppInfo.getWatchAppID()))) {
                                    result.add(tempAppInfo);
                                }
                            }
                        }
                    }else{
                        Log.i(TAG, "ls is empty or null so put all the packages to the result");
                        result = ls;
                    }
                } else{
                    Log.i(TAG, "GearAppsForYouResponse(): processResponse, Bad Response. " + paramString);
                }
            } else{
                Log.i(TAG, "GearAppsForYouResponse(): processResponse, context null.");
            }
            Log.i(TAG, "processResponse value of result :; " + result);
            return result;
        }
    }

    /*  clear the sync time shared preferences*/
    private void deleteGearAppsForYouPreference(){
        // Clears the whole per-model sync file, not only PREF_KEY_SYNC_TIME, and apply() makes the
        // write asynchronous.
        SharedPreferences.Editor edit = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences(CommonUtils.getGearModelName() + "_" +PREF_LAST_PROMOTED_APP_SYNC_TIME,Context.MODE_PRIVATE).edit();
        edit.clear().apply();
    }

    /*  store the current time under the given key in the sync time shared preferences*/
    private void updateGearAppsForYouPreference(String name){

        Long value = Long.valueOf(System.currentTimeMillis());
        Log.i(TAG, "updateGearAppsForYouPreference(): " + name + " = " + value);
        // The file name matches the one read in startAppsForYouWork and connectionStatusChanged,
        // which build it from getGearModelName plus PREF_LAST_PROMOTED_APP_SYNC_TIME.
        SharedPreferences.Editor edit = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences(CommonUtils.getGearModelName()+ "_" + PREF_LAST_PROMOTED_APP_SYNC_TIME, Context.MODE_PRIVATE).edit();
        edit.putLong(name, value);
        edit.apply();
    }

    /*
             * this saves the XML values in the "AppInfoPromotion.xml" file in folder(apps).
             */
    private void saveGearAppsForYouXML(String paramString) {
        OutputStream fos = null;

        // Same directory as the icons written by DownloadImagesTask, so the XML and the product-ID
        // icon files sit side by side.
        String strXmlPath = String.valueOf(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath()
                + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true)
                + FEATURED_CARD_FOLDER_NAME + File.separator + CommonUtils.getGearModelName() + File.separator + APPS_FOLDER_NAME);

        try {
            File file = new File(strXmlPath);

            boolean result = false;
            // The mkdirs result is only logged. If creation fails, opening the stream below throws
            // FileNotFoundException, which is printed, and the save is skipped.
            if (!file.exists()) {
                result = file.mkdirs();
            }

            Log.i(TAG, "saveGearAppsForYouXML() dir = " + file + " isMkdir = " + result);
            String dirPath = file.getAbsolutePath();
            String real_path = dirPath + File.separator + FEATURED_APP_FILE_NAME;
            file = new File(real_path);

            if(file.exists()){
                boolean delCheck = file.delete();
                FileDeleteLog.i(TAG, "saveGearAppsForYouXML file deleted:" + dirPath + File.separator + FEATURED_APP_FILE_NAME + " delCheck:" + delCheck);
            }

            fos = new BufferedOutputStream(new FileOutputStream(file));
            Log.i(TAG, "saveGearAppsForYouXML() fos = " + fos);

            try {
                // A null string leaves an empty file behind, because the old file was already
                // deleted and the new one opened.
                if (paramString != null) {
                    fos.write(paramString.getBytes(Charset.forName("UTF-8")));
                    fos.flush();
                }
            } finally {
                // close() also flushes the buffer, and it runs even if the write throws.
                fos.close();
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* for storing the Image as a filepath
              * this saves the each Image in the each[productID] file in folder(apps).
              */
    private boolean saveGearAppsForYouImageFile(Bitmap paramContext, String paramString) {
        Log.i(TAG, "saveGearAppsForYouImageFile() - fileName : " + paramString);
        String fullPath = paramString;
        FileOutputStream fileOutputStream = null;

        boolean success = false;

        try {
            // The parent directory is the part of the path before the last separator, so
            // .../apps/123 gives .../apps. A failed mkdirs is only logged, and the open below then
            // fails.
            File filePath = new File(fullPath.substring(0, fullPath.lastIndexOf(File.separator)));

            if (!filePath.exists()) {
                if (!filePath.mkdirs()) {
                    Log.i(TAG, "saveGearAppsForYouImageFile() - BitmapFile Directory is not created.");
                }
            }

            fileOutputStream = new FileOutputStream(fullPath);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            paramContext.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The return value tells whether the bitmap was written and the stream closed without
            // an IOException.
            success = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "saveGearAppsForYouImageFile() - completed.");
        return success;
    }
}
