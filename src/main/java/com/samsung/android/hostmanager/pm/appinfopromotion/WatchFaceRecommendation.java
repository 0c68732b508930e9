/*
 * Fetches a list of promoted watch faces from a remote catalogue over Volley, caches the raw XML
 * and one icon per product on disk under a per-watch-model folder, and refreshes roughly every 24
 * hours. getRecommendation either fetches at once (forced, network up) or lets
 * startAppsWatchFaceWork compare the stored sync time against 24 hours before calling
 * fetchWatchFaceListFromVolley. A successful response clears old icons, requests new ones, and
 * hands the XML to an AsyncTask that saves it and filters out watch faces already installed on the
 * watch. When that task finishes it schedules the next refresh on a main-looper handler, notifies
 * IUHostManager and stamps the sync time. The sync-time preference file and the on-disk folder are
 * both keyed by CommonUtils.getGearModelName(), so each watch model keeps its own cache.
 */
package com.samsung.android.hostmanager.pm.appinfopromotion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.pm.autoupdate.PostClient;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * IRecommendationManager implementation for watch faces; each instance owns its own refresh
 * handler, so a pending 24-hour message belongs to the instance that scheduled it.
 */
public class WatchFaceRecommendation implements IRecommendationManager {
    private static final String TAG = "PM:" + WatchFaceRecommendation.class.getSimpleName();

    /**
     * Base endpoint; it is passed through PostClient.serverUrl before the query string is
     * appended.
     */
    private static final String PROMOTED_WATCH_URL = "https://vas.samsungapps.com/product/getContentCategoryProductList.as";

    /**
     * First folder under the address path; icons and the XML sit in
     * filesDir/addressPath/featured_card/<gear model>/watch_face.
     */
    private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";

    private Context mContext;
    private String deviceID;
    /**
     * Name of the cached response XML, written inside the watch_face folder next to the icon
     * files.
     */
    private static final String FEATURED_WATCH_FILE_NAME = "WatchFacePromotion.xml";
    private static final String WATCH_FACE_FOLDER_NAME = "watch_face";

    /**
     * Sent to the server as imgWidth and imgHeight so the returned icon URLs match this size.
     */
    private static final int IMAGE_WIDTH = 512;
    private static final int IMAGE_HEIGHT = 512;
    /**
     * Key holding the epoch-millis time of the last processed response; a missing key reads as 0,
     * which the callers treat as never synced.
     */
    private static final String PREF_KEY_SYNC_TIME = "sync_time";
    /**
     * Sent verbatim as the contentCategoryID query parameter.
     */
    private static final String contentCategoryID = "0000004252";

    /**
     * Set back to zero by the error listener when there is no connectivity.
     */
    private int retryVolleyCounter = 0;

    private static final String ACTION_CONNECTIVITY_MANAGER = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Model prefix; buildGearAppsForYouURL removes its eight characters from the front of
     * Build.MODEL.
     */
    private static final String NEED_TO_SUBSTRING = "SAMSUNG-";
    /**
     * Suffix of the preference file name; it is prefixed with the gear model name and "_", so each
     * model has its own sync time.
     */
    private static final String PREF_LAST_WATCHFACE_PROMOTED_APP_SYNC_TIME = "pref_last_watchface_promoted_app_sync_time";

    /**
     * The only message code the handler acts on; its obj is the device id.
     */
    private static final int WATCHFACE_INVALIDATE_CACHE = 1;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, used both as the staleness threshold and as the handler
     * delay.
     */
    private static long TWENTY_FOUR_HOURS = 86400000;

    /**
     * Unregistered in clear() only when non-null.
     */
    private ConnectivityActionReceiver mConnectivityActionReceiver;

    /**
     * Taken from the shared VolleyController at construction; QueryImageURL looks it up again if
     * it is null.
     */
    private ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();

    /**
     * Runs on the main looper; a WATCHFACE_INVALIDATE_CACHE message posted 24 hours after a
     * successful fetch triggers the next fetch without any time check.
     */
    Handler watchFaceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "inside handleMessage msg:: " + msg.what);
            switch (msg.what) {
                case WATCHFACE_INVALIDATE_CACHE:
                    try {
                        // A non-String obj throws ClassCastException, which is caught below so the
                        // handler thread keeps running.
                        String devId = (String) msg.obj;
                        if (devId != null) {
                            //call the same fetch method which fetches the data from the server
                            Log.i(TAG, "Handler got called reset the Start Index shared Pref to one");
                            // Runs before the fetch, so whatever PrefUtils clears here is already
                            // gone when the new response is processed.
                            PrefUtils.clearAppsForYouSHaredPreference();
                            Log.i(TAG, "fetch HANDLER CALLED AFTER 24 hours");
                            fetchWatchFaceListFromVolley();

                        } else {
                            Log.i(TAG, " Device id is null");
                        }
                    } catch (ClassCastException exp) {
                        exp.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the context and device id; deviceID is later replaced in processResponse by the
     * currently connected Gear id.
     */
    public WatchFaceRecommendation(Context context, String devId) {

        mContext = context;
        deviceID = devId;
    }

    @Override
    public boolean isInstalledApplication(String pkgName) {

        boolean result = false;
        PackageManager pm = HMApplication.getAppContext().getPackageManager();

        if (pm != null) {
            ApplicationInfo appInfo;
            try {
                appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.packageName.equals(pkgName)) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "Package Name Not Found : " + pkgName);
            } catch (Exception e) {
                Log.e(TAG, "Package Name Not Found : " + pkgName + " / Exception = " + e);
                return false;
            }
        }
        return result;
    }

    @Override
    public boolean getRecommendation(boolean force) {
        Log.i(TAG, "getRecommendation, force [" + force + "]");
        if (force) {
            if (CommonUtils.getConnectivityStatus(mContext)) {
                Log.i(TAG, "Network is available");
                //if the network is avilable then make the call directly for the server request
                fetchWatchFaceListFromVolley();
            } else {
                Log.i(TAG, "Network is not available");
                IUHostManager.getInstance().onGearWatchFaceInfo(false);
            }

        } else {

            startAppsWatchFaceWork();
        }

        return true;
    }

    /**
     * Example: lastSyncTime 1,000,000 and currentTime 87,500,000 give 86,500,000, which exceeds
     * 86,400,000, so a fetch starts; a gap of exactly 86,400,000 does not fetch because the test
     * is strict.
     */
    private void startAppsWatchFaceWork() {

        Log.i(TAG, "inside startAppsWatchFaceWork()");

        String gearModel = CommonUtils.getGearModelName();

        long currentTime = System.currentTimeMillis();
        // Same per-model file that deleteGearWatchFacePreference clears and
        // updateGearWatchFacePreference writes.
        SharedPreferences myPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                gearModel + "_" + PREF_LAST_WATCHFACE_PROMOTED_APP_SYNC_TIME, Context.MODE_PRIVATE);
        long lastSyncTime = myPrefs.getLong(PREF_KEY_SYNC_TIME, 0);

        Log.i(TAG, "fetchWatchFace() currentTime = " + currentTime + ", lastSyncTime = " + lastSyncTime);


        //if it is first time to fetch then call the server and sync the data from the server
        if (lastSyncTime == 0) {
            Log.i(TAG, "fetchWatchFace() First Sync! creating handler");
            fetchWatchFaceListFromVolley();
        } else {
            if (currentTime - lastSyncTime > TWENTY_FOUR_HOURS) {
                Log.i(TAG, "lst sync time is before 24 hours so time to fetch data from server");
                fetchWatchFaceListFromVolley();
            } else {
                Log.i(TAG, "already fetched the data from the server within 24 hours");
            }
        }

    }

    @Override
    public void clear() {
        Log.i(TAG, "clear()");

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

    @Override
    public boolean isMessageExists() {
        return (watchFaceHandler != null && watchFaceHandler.hasMessages(WATCHFACE_INVALIDATE_CACHE)) ? true : false;
    }


    /**
     * Builds the GET URL for the catalogue request from phone, watch and network details; values
     * are appended as they are, in a fixed parameter order.
     */
    private String buildGearAppsForYouURL() {

        StringBuilder sToSendServer = new StringBuilder("");

        Log.i(TAG, "buildGearAppsForYouURL(): sToSendServer = " + sToSendServer);

        long millis = System.currentTimeMillis();

        // Wall-clock time minus time since boot gives the boot moment in epoch millis; for example
        // now 10,000,000 and elapsed 4,000,000 yield 6,000,000.
        long systemId = (millis - SystemClock.elapsedRealtime());

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getRealMetrics(metrics);
        // These two locals take widthPixels and heightPixels crosswise, so deviceId below reads
        // heightPixels x widthPixels; a 1080-wide, 2340-tall screen gives "2340x1080".
        int displayheight = metrics.widthPixels;
        int displaywidth = metrics.heightPixels;

        Log.i(TAG, "getSize2 = " + displaywidth + "x" + displayheight);
        Log.i(TAG, "getDeviceModelFromDevice width and height of the device are:: " + displayheight + "x" + displaywidth);
        String deviceId = displaywidth + "x" + displayheight;

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // The length test keeps a model that equals the bare prefix unchanged; prefix + "A123"
        // becomes "A123".
        if (model.startsWith(NEED_TO_SUBSTRING) && 8 < model.length()) {
            model = model.substring(8, model.length());
        }
        Log.i(TAG, "buildGearAppsForYouURL(): device = " + model);

        // The watch model name comes from a per-device preference file looked up by the connected
        // Gear id; it is appended after "_" in deviceId.
        String gearDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String gearDevice = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(),
                gearDeviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        Log.i(TAG, "buildGearAppsForYouURL(): gearDevice = " + gearDevice);

        String abiType = SharedCommonUtils.getAbiType();
        // Retrieve Network

        String mcc = SharedCommonUtils.getMCC(HMApplication.getAppContext());
        String mnc = SharedCommonUtils.getMNC(HMApplication.getAppContext());

        // An mcc of "00" is sent as an empty value.
        if (mcc.equals("00"))
            mcc = "";

        if (TextUtils.isEmpty(mcc))
            mcc = "";

        // When mcc ends up empty, mnc is sent as "0".
        if (TextUtils.isEmpty(mcc))
            mnc = "0";

        String csc = SharedCommonUtils.getCSC(HMApplication.getAppContext());
        // Empty CSC falls back to "WIFI" on devices SharedCommonUtils reports as its own brand and
        // "ETC" otherwise.
        if (csc.isEmpty() || csc.equals("")) {
            if (SharedCommonUtils.isSamsungDevice()) {
                csc = "WIFI";
            } else {
                csc = "ETC";
            }
        }

        Log.i(TAG, "buildGearAppsForYouURL(): mcc = " + mcc);
        Log.i(TAG, "buildGearAppsForYouURL(): mnc = " + mnc);
        Log.i(TAG, "buildGearAppsForYouURL(): csc = " + csc);

        int apiLevel = Build.VERSION.SDK_INT;
        Log.i(TAG, "buildGearAppsForYouURL(): apiLevel = " + apiLevel);

        String gOSVersion = CommonUtils.getGearOSVersion(gearDeviceId);
        Log.i(TAG, "buildGearAppsForYouURL(): gOSVersion = " + gOSVersion);

        // Order of appends fixes the query layout; every later parameter begins with "&" because
        // contentCategoryID opens the query with "?".
        sToSendServer.append(PostClient.serverUrl(PROMOTED_WATCH_URL));
        sToSendServer.append("?contentCategoryID=");
        sToSendServer.append(contentCategoryID);
        sToSendServer.append("&callerId=");
        sToSendServer.append(mContext.getPackageName());
        sToSendServer.append("&extuk=");
        sToSendServer.append(SharedCommonUtils.getAndroidID(mContext));
        sToSendServer.append("&abiType=");
        sToSendServer.append(abiType);
        sToSendServer.append("&systemId=");
        sToSendServer.append(systemId);
        sToSendServer.append("&versionCode=");
        // versionCode is always Integer.MAX_VALUE, 2147483647.
        sToSendServer.append(Integer.MAX_VALUE);
        sToSendServer.append("&deviceId=");
        // The model name is used when Build.MANUFACTURER matches case-insensitively, otherwise the
        // resolution string.
        sToSendServer.append((manufacturer.equalsIgnoreCase("samsung") ? model : deviceId));
        sToSendServer.append("_");
        sToSendServer.append(gearDevice);

        sToSendServer.append("&sdkVer=");
        sToSendServer.append(apiLevel);
        sToSendServer.append("&mcc=");
        sToSendServer.append(mcc);
        sToSendServer.append("&mnc=");
        sToSendServer.append(mnc);
        sToSendServer.append("&csc=");
        sToSendServer.append(csc != null ? csc : "ETC");
        /*Add image width and height*/
        sToSendServer.append("&imgWidth=");
        sToSendServer.append(IMAGE_WIDTH);
        sToSendServer.append("&imgHeight=");
        sToSendServer.append(IMAGE_HEIGHT);

        // Requests items 1 through 30, ordered by best selling.
        sToSendServer.append("&startNum=");
        sToSendServer.append(1);
        sToSendServer.append("&endNum=");
        sToSendServer.append(30);
        sToSendServer.append("&alignOrder=");
        sToSendServer.append("bestselling");

        Log.i(TAG, "buildGearAppsForYouURL():watchface server_url = " + sToSendServer.toString());
        return sToSendServer.toString();
    }

    /**
     * Builds the URL on the calling thread and queues a StringRequest; Volley delivers the success
     * or error listener on the main thread by default.
     */
    private void fetchWatchFaceListFromVolley() {
        Log.i(TAG, "inside fetchWatchFaceListFromVolley()");
        String server_url = buildGearAppsForYouURL();
        // Logged through a separate logger under its own tag.
        com.samsung.android.hostmanager.pm.log.Log.i("Gear_W4U", "server_url : " + server_url);
        StringRequest request = new StringRequest(server_url, new GearWatchFaceResponse(), new GearWatchFaceErrorResponse());
        VolleyController.getInstance().getRequestQueue().add(request);
    }

    /**
     * Parses the XML once just to collect icon URLs, starting one image request per product; the
     * product id later becomes the icon file name. A null or empty parse starts nothing.
     */
    private void QueryImageURL(String xml) {
        ArrayList<WatchFacePromotion> ls = ParseXML_WatchFace.parseAppInfoList(HMApplication.getAppContext(), xml);
        Iterator<WatchFacePromotion> iterator;

        if (ls != null && !ls.isEmpty()) {
            iterator = ls.iterator();
            while (iterator.hasNext()) {
                WatchFacePromotion appdta = iterator.next();
                String hostAppId = appdta.getProductID();
                Log.i(TAG, "GearWatchFaceResponse(): saveimage  = " + appdta.getProductID());

                if (imageLoader == null) {
                    imageLoader = VolleyController.getInstance().getImageLoader();
                }
                if (imageLoader != null) {
                    imageLoader.get(appdta.getProductIconURL(), new GearAppsWatchFaceImageResponse(hostAppId));
                } else {
                    Log.i(TAG, "GearWatchFaceResponse image loader is null");
                }
            }
        }
    }

    /**
     * Only acts when connected; if the last sync is over 24 hours old, the queued handler refresh
     * is removed before fetching so the same refresh is not started twice.
     */
    private void connectionStatusChanged(boolean isConnected) {
        if (isConnected) {
            Log.i(TAG, "Error Respose : networkInfo.isConnected()");

            String gearModel = CommonUtils.getGearModelName();

            SharedPreferences myPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                    gearModel + "_" + PREF_LAST_WATCHFACE_PROMOTED_APP_SYNC_TIME, Context.MODE_PRIVATE);
            long lastSyncTime = myPrefs.getLong(PREF_KEY_SYNC_TIME, 0);

            if ((System.currentTimeMillis() - lastSyncTime) > TWENTY_FOUR_HOURS) {

                if (watchFaceHandler != null) {
                    watchFaceHandler.removeMessages(WATCHFACE_INVALIDATE_CACHE);
                }
                fetchWatchFaceListFromVolley();
            } else {
                Log.i(TAG, "current time is less then 24 Hours in on Receive of broadcast and receiver");
            }
        }

    }


    /**
     * Order matters: the icon folder is emptied before new icon requests start, and the async task
     * then writes the XML into a recreated folder.
     */
    private class GearWatchFaceResponse implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {

            deleteGearWatchFaceImages();
            QueryImageURL(response);
            new ProcessAppsForYouResponse().execute(response);
            // Once a response has arrived the connectivity receiver is no longer needed, so it is
            // unregistered.
            clear();

            Log.i(TAG, "GearWatchFaceResponse()");
        }
    }

    /**
     * Parses and filters off the main thread; onPostExecute then runs on the main thread, where
     * the handler and preferences are updated.
     */
    private class ProcessAppsForYouResponse extends AsyncTask<String, Void, ArrayList<WatchFacePromotion>> {

        @Override
        protected ArrayList<WatchFacePromotion> doInBackground(String... serverData) {
            // Names the pooled thread for the duration of the work and renames it afterwards.
            Thread.currentThread().setName("AST:ProcessAppsForYouResponse");
            // Only the first argument is read; execute is always given the single response string.
            ArrayList<WatchFacePromotion> ret = processResponse(serverData[0]);
            Thread.currentThread().setName("AST:PM");

            return ret;
        }

        @Override
        protected void onPostExecute(ArrayList<WatchFacePromotion> result) {
            Log.i(TAG, "GearWatchFaceResponse(): onPostExecute");
            if (watchFaceHandler != null) {

                //remove pending cache invalidation messages
                watchFaceHandler.removeMessages(WATCHFACE_INVALIDATE_CACHE);
                //schedule the next fetch after 24 hours
                Message message = watchFaceHandler.obtainMessage(WATCHFACE_INVALIDATE_CACHE, deviceID);
                watchFaceHandler.sendMessageDelayed(message, TWENTY_FOUR_HOURS);

                IUHostManager.getInstance().onGearWatchFaceInfo(true);

                // Because onPostExecute follows doInBackground, this write always lands after
                // processResponse has cleared the same preference file.
                updateGearWatchFacePreference(PREF_KEY_SYNC_TIME);
            }
        }

        /**
         * Example: promotions with host app ids A, B and C and installed packages [B] yield [A,
         * C]; with no installed list every promotion is returned, and a null or empty parse
         * returns an empty list without touching disk or preferences.
         */
        private ArrayList<WatchFacePromotion> processResponse(String serverData) {

            ArrayList<WatchFacePromotion> ls = new ArrayList<WatchFacePromotion>();

            if (HMApplication.getAppContext() != null) {
                ArrayList<WatchFacePromotion> appList = ParseXML_WatchFace.parseAppInfoList(HMApplication.getAppContext(), serverData);

                if (appList != null && !appList.isEmpty()) {
                    Log.i(TAG, "GearWatchFaceResponse(): processResponse");

                    // Clears the sync time before the new XML is written, so the file stays empty
                    // until onPostExecute stamps it.
                    deleteGearWatchFacePreference();
                    saveGearWatchFaceXML(serverData);
                    // Overwrites the stored id, so the next scheduled handler message carries the
                    // currently connected Gear id.
                    deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                    IPackageManager mIpackaManager = CommonUtils.getPackageManager(deviceID);
                    List<String> installedPackages = null;
                    if (mIpackaManager != null) {
                        installedPackages = mIpackaManager.getInstalledWGTParser().getAllInstalledGearPackages();
                    } else {
                        Log.i(TAG, "mIpackaManager is null ::");
                    }
                    WatchFacePromotion appData = null;

                    Log.i(TAG, "GearWatchFaceResponse(): processResponse 5");

                    if (installedPackages == null || installedPackages.isEmpty()) {
                        Log.i(TAG, "ls is empty or null so put all the packages to the result");
                        // Returns the parsed list itself rather than a copy.
                        ls = appList;
                    } else {
                        Iterator<WatchFacePromotion> iterator = appList.iterator();

                        while (iterator.hasNext()) {
                            appData = iterator.next();
                            String packageName = appData.getHostAppID();

                            Log.i(TAG, "GearWatchFaceResponse(): processResponse package = " + packageName);

                            if (!installedPackages.contains(packageName)) {
                                ls.add(appData);
                            }
                        }
                    }
                } else {
                    Log.i(TAG, "GearWatchFaceResponse(): processResponse, Bad Response. " + serverData);
                }
            } else {
                Log.i(TAG, "GearWatchFaceResponse(): processResponse, context null.");
            }
            Log.i(TAG, "processResponse value of result :; " + ls);

            return ls;
        }
    }

    /**
     * Remembers the product id per image request so the bitmap is written to a file named after
     * it.
     */
    private class GearAppsWatchFaceImageResponse implements ImageLoader.ImageListener {

        private String productId;

        public GearAppsWatchFaceImageResponse(String productId) {
            this.productId = productId;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            Log.i(TAG, "GearAppsWatchFaceImageResponse getRequestUrl:" + response.getRequestUrl());

            if (response.getBitmap() != null) {
                Log.i(TAG, "GearAppsWatchFaceImageResponse: onResponse productId() = " + this.productId);

                // Same folder that deleteGearWatchFaceImages empties, with the product id as the
                // file name and no extension.
                String fileName = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath() + File.separator +
                        CommonUtils.getAddressPath(mContext, true) + FEATURED_CARD_FOLDER_NAME + File.separator +
                        CommonUtils.getGearModelName() + File.separator + WATCH_FACE_FOLDER_NAME + File.separator + productId;
                saveGearWatchFaceImageFile(response.getBitmap(), fileName);
                Log.i(TAG, "GearAppsWatchFaceImageResponse: onResponse processed");
            } else {
                Log.i(TAG, "GearAppsWatchFaceImageResponse: Bitmap is null");
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.i(TAG, "GearAppsWatchFaceImageResponse while retrieving Image = " + error.getMessage());
        }
    }


    /**
     * Reports failure to IUHostManager, unregisters the receiver and restores mContext if needed;
     * no retry or handler message is scheduled here.
     */
    private class GearWatchFaceErrorResponse implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.i(TAG, "onErrorResponse: Context was null input HMcontext");
            IUHostManager.getInstance().onGearWatchFaceInfo(false);
            clear();

            if (mContext == null) {
                Log.i(TAG, "onErrorResponse: Context was null input HMcontext");
                mContext = HMApplication.getAppContext();
            }

            //if the device is not having wifi and data connection required to check to make sure that this call was not for server timeout
            if (!CommonUtils.getConnectivityStatus(mContext)) {
                Log.i(TAG, "onErrorResponse :wifi and data connection are off so registering the receiver");
                retryVolleyCounter = 0;
            } else {
                Log.i(TAG, "onErrorResponse: If another case except network issue");
            }
        }
    }

    /**
     * On a connectivity change, if CommonUtils reports the phone online, it unregisters itself and
     * lets connectionStatusChanged decide whether a stale cache needs a fetch.
     */
    class ConnectivityActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i(TAG, "inside ConnectivityActionReceiver onReceive()");
            if (intent.getAction().equals(ACTION_CONNECTIVITY_MANAGER)) {
                Log.i(TAG, "inside if Action :: " + intent.getAction());
                Log.i(TAG, "inside if Reason :: " + intent.getStringExtra(ConnectivityManager.EXTRA_REASON));
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Bundle extras = intent.getExtras();
                // The network is looked up by the type in the broadcast extras; a null result is
                // passed on as not connected.
                NetworkInfo networkInfo = cm.getNetworkInfo(extras.getInt(ConnectivityManager.EXTRA_NETWORK_TYPE));

                if (mContext == null) {
                    Log.i(TAG, "onErrorResponse: Context was null input HMcontext");
                    mContext = HMApplication.getAppContext();
                }

                if (CommonUtils.getConnectivityStatus(mContext)) {
                    Log.i(TAG, "Connection is available so connectionStatusChanged() will go on");
                    clear();
                    connectionStatusChanged((networkInfo != null && networkInfo.isConnected()));
                }
            }
        }
    }

    /**
     * Creates the parent folder (path up to the last separator), then writes the bitmap as PNG,
     * where the quality of 100 has no effect because PNG is lossless. Returns true only if
     * compress, flush and close all complete; the finally block's second close does nothing
     * further.
     */
    private boolean saveGearWatchFaceImageFile(Bitmap bmp, String fileName) {

        Log.i(TAG, "saveGearWatchFaceImageFile() - fileName : " + fileName);

        boolean isSaved = false;

        FileOutputStream out = null;

        try {
            File myDir = new File(fileName.substring(0, fileName.lastIndexOf(File.separator)));

            if (!myDir.exists()) {
                if (!myDir.mkdirs())
                    Log.i(TAG, "saveGearWatchFaceImageFile() - BitmapFile Directory is not created.");
            }
            out = new FileOutputStream(fileName);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            isSaved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }
            }
        }

        Log.i(TAG, "saveGearWatchFaceImageFile() - completed.");
        return isSaved;
    }


    /**
     * Deletes only the folder's direct files, which includes the cached XML, then the folder
     * itself; the folder delete fails if a subfolder remains, which is only logged.
     */
    private void deleteGearWatchFaceImages() {
        Log.i(TAG, "deleteGearWatchFaceImages()");

        String fileName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator +
                CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + FEATURED_CARD_FOLDER_NAME + File.separator +
                CommonUtils.getGearModelName() + File.separator + WATCH_FACE_FOLDER_NAME;

        File dir = new File(fileName);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    FileDeleteLog.i(TAG, "deleteGearWatchFaceImages() file = " + file.getName() + ", delete : " + file.delete());
                }
            }
            if (!dir.delete()) {
                Log.i(TAG, "deleteGearWatchFaceImages() directory not deleted.");
            } else {
                FileDeleteLog.i(TAG, "deleteGearWatchFaceImages() directory deleted:" + fileName);
            }
        }
    }

    /**
     * Clears the whole per-model file, so the sync time reads 0 until it is written again.
     */
    private void deleteGearWatchFacePreference() {

        String gearModel = CommonUtils.getGearModelName();

        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(gearModel + "_" + PREF_LAST_WATCHFACE_PROMOTED_APP_SYNC_TIME, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Stores the current epoch millis under the given key; apply() persists in the background.
     */
    private void updateGearWatchFacePreference(String key) {

        Long value = System.currentTimeMillis();

        Log.i(TAG, "updateGearWatchFacePreference(): " + key + " = " + value);

        String gearModel = CommonUtils.getGearModelName();

        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(gearModel + "_" + PREF_LAST_WATCHFACE_PROMOTED_APP_SYNC_TIME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor2 = sharedPreferences.edit();
        editor2.putLong(key, value);

        editor2.apply();
    }

    /**
     * Recreates the watch_face folder if needed, replaces any existing XML, and writes the
     * response as UTF-8; a null xml leaves an empty file. I/O errors are only printed.
     */
    private void saveGearWatchFaceXML(String xml) {

        String fileName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator +
                CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + FEATURED_CARD_FOLDER_NAME + File.separator +
                CommonUtils.getGearModelName() + File.separator + WATCH_FACE_FOLDER_NAME;

        OutputStream fos = null;

        try {
            File dir = new File(fileName);
            boolean isMkdir = false;

            if (!dir.exists()) {
                isMkdir = dir.mkdirs();
            }

            Log.i(TAG, "saveGearWatchFaceXML() dir = " + dir + " isMkdir = " + isMkdir);

            String dataPath = dir.getAbsolutePath();
            File w4uXML = new File(dataPath + File.separator + FEATURED_WATCH_FILE_NAME);
            if (w4uXML.exists()) {
                boolean delCheck = w4uXML.delete();
                FileDeleteLog.i(TAG, " saveGearwatchfacexml file deleted:" + w4uXML.getAbsolutePath() + " delCheck:" + delCheck);
            }

            fos = new BufferedOutputStream(new FileOutputStream(w4uXML));
            Log.i(TAG, "saveGearWatchFaceXML() fos = " + fos);
            try {
                if (xml != null) {
                    fos.write(xml.getBytes(Charset.forName("UTF-8")));
                    fos.flush();
                }
            } finally {
                // Closes the stream even when the write fails; the outer catch then handles the
                // IOException.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
