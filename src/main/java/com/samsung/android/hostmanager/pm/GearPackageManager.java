/*
 * Installs a phone package that carries a wgt or apk in its assets by copying that file into
 * private storage, zipped with a signature when one is given. It records the request in shared
 * preferences and hands the file to AppInstaller. Uninstalls map the phone package to a wearable
 * package through per-model preference files named after the stored MODELNAME. Progress goes as
 * Messages to the handlers set through setCheckInstallStatusHandler and setListener, and is
 * skipped while they are null. Companion app details are queued in a preference set and sent one
 * at a time.
 */
package com.samsung.android.hostmanager.pm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageInstallerFactory;
import com.samsung.android.gearoplugin.esim.android.packagemanager.OnstatusReturned;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageInstallerInterface;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.homestyler.TTSAppsInfo;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.appinfopromotion.IRecommendationManager;
import com.samsung.android.hostmanager.pm.core.PackageManager;
import com.samsung.android.hostmanager.pm.appinfopromotion.ParseXML;
import com.samsung.android.hostmanager.pm.appinfopromotion.ParseXML_WatchFace;
import com.samsung.android.hostmanager.pm.appinfopromotion.RecommendAppManager;
import com.samsung.android.hostmanager.pm.appinfopromotion.WatchFaceRecommendation;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateControllerFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateNotificationUtil;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateSettings;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.service.HMSamsungAppStoreService;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Installs, removal checks and companion downloads for the wearable, keyed by device id.
 * Per-package install state lives in SharedPreferences files whose names start with the device's
 * stored model name.
 *
 * Installs, records and launches wearable apps for the currently connected device. Install results
 * go to mInstallHandler as messages whose Bundle carries "hPackageName" plus either a
 * "returnCode", a "state" or a "filePath".
 *
 * Package manager for Gear wearables. It keeps per-model preference records of installed wgt-only
 * apps, builds the compressed wgt-plus-signature bundle, and forwards uninstall results as Handler
 * messages.
 *
 * Package queries for the connected "Gear" device. Install state is read from SharedPreferences
 * files named after the device's stored MODELNAME, and mContext falls back to the application
 * context on first use.
 *
 * Package manager for Gear watches. It keeps per-model SharedPreferences records of watch apps and
 * backup paths, and restores apps from them.
 *
 * Package manager for the connected "Gear" device; reads installed-app lists from per-device-type
 * files and keeps uninstall bookkeeping in shared preferences.
 *
 * Gear-side package manager that cleans up after backups and failed Wi-Fi Direct installs. Every
 * preference lookup here uses the string "empty" as its default, so "empty" always means the key
 * was not stored.
 *
 * Tracks which apps are installed on the connected wearable and queues companion app details to
 * send to it. Recommendation, parsing and installer calls go through optional members and do
 * nothing when those are null.
 *
 * Gear-side package manager that maps host package names to wearable package names through
 * per-model preference files, checks install readiness, and forwards auto-update work to the
 * shared installation queue.
 */
public class GearPackageManager extends PackageManager {

    /**
     * Package name of a retail-mode provider. removeProviderApp refuses to uninstall this name,
     * but it compares against the same string literal rather than this constant, so changing the
     * constant alone changes nothing there.
     */
    public static final String RETAIL_MODE_APP = "kr.co.rightbrain.RetailModeB2Provider";
    private static final String TAG = "PM:" + GearPackageManager.class.getSimpleName();
    private static final String PATH_FOR_EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getPath() + File.separator + "Gear";
    public static final String COMPANION_DOWNLOAD_FOLDER = "CompanionDownload";
    /**
     * Stack of phone package names waiting for the unknown-source dialog. It is filled in
     * installApp and paired by position with sInstallPendingAppDeviceId. Both lists are static, so
     * every GearPackageManager instance pushes onto and pops from the same pair.
     */
    private static LinkedList<String> sInstallPendingAppList = new LinkedList<String>();
    /**
     * Device ids matching sInstallPendingAppList entry for entry. Entries are always added and
     * removed together from the tail, so index i in one list belongs to index i in the other.
     */
    private static LinkedList<String> sInstallPendingAppDeviceId = new LinkedList<String>();

    /**
     * Suffix of the per-model preference file for installed wapp entries. The methods below build
     * the same file name from literals as the model name plus "_bnr_installed_wapp_app", so the
     * constant and those literals must stay in step.
     */
    public static final String BNR_INSTALLED_WAPP_APP = "bnr_installed_wapp_app";

    /**
     * Manifest meta-data keys for the master app. saveAppMetaData reads the same keys from the
     * phone package's ApplicationInfo through literal strings, so these constants and those
     * literals must match.
     */
    private static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";
    private static final String META_MASTER_APP_NAME = "master_app_name";
    private static final String META_MASTER_APP_PACKAGENAME = "master_app_packagename";
    private static final String META_MASTER_APP_PLAYSTORE_DEEPLINK = "master_app_playstore_deeplink";
    private static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";

    /**
     * Installer singleton fetched in the constructor. Install, uninstall, execute, permission and
     * web-store calls are forwarded to it. uninstallApp re-fetches it when it is still null; the
     * other callers check for null and skip the call.
     */
    private AppInstaller mAppInstaller;
    /**
     * Built in the constructor only when an application context exists. startAppsForYou,
     * isappInstalled, getParseInfo and getWatchFaceParseInfo test it for null and only log while
     * it is missing.
     */
    private IRecommendationManager mRecAppManager = null; // Recommend
    // application
    // Manager
    private WatchFaceRecommendation mWatchFaceRecommendation = null;
    private PackageManagerUIUpdate mPackageManageUIUpdate = null;
    /**
     * Device id given to the constructor. It selects the setup manager in executeAppInternal and
     * getInstalledAppInfo, and the preference written in installCompannionAPK. Most other methods
     * ask WearableDeviceFactory for the currently connected id instead.
     */
    private String mDeviceId = null;
    // Context
    /**
     * This is filled from HMApplication.getAppContext() the first time a method finds it null.
     * When this is null, the methods above fill it lazily from the application context.
     */
    private Context mContext = null;
    /**
     * Sent as arg1 of message 1983 and returned by checkGMState while CommonUtils reports ultra
     * power saving mode. Those sites use the literal -401 rather than this name.
     */
    public static final int INSTALL_FAIL_STATUS_UPSMODE = -401;

    /**
     * Sent as arg1 of message 1983 and returned by checkGMState when SAPHolder reports connect
     * type 16. Those sites use the literal -402.
     */
    public static final int INSTALL_FAIL_STATUS_REMOTE = -402;

    /**
     * Sent as arg1 of messages 1983 and 2502 when no connected Bluetooth id can be found.
     * checkGMState also returns it when the connection query throws or no Bluetooth-type
     * connection exists.
     */
    public static final int INSTALL_FAIL_SAP_CONNECTION = -1002;
    /**
     * Values of the from and calledFrom arguments. Most code below compares against the literals 1
     * (store), 4 (restore), 5 (special request) and 6 (auto update). installWearableConsumerApp
     * turns 5 into 2 before calling AppInstaller.
     */
    public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
    public static final int INSTALL_FROM_AUTO_UPDATE = 6;
    public static final int INSTALL_FROM_OTHER = 2;
    public static final int INSTALL_FROM_OTHER_RESERVE = 3;
    public static final int INSTALL_FROM_RESTORE = 4;
    public static final int INSTALL_FROM_SPECIAL_REQUEST = 5;

    /**
     * Set by setListener. It receives uninstall results as messages 6003, 6007 and 6008, each
     * carrying the wearable package name and a reason under the key "reson".
     */
    private Handler mHMSetupHandler;
    /**
     * Set by setCheckInstallStatusHandler, which also passes it to ICHostManager. Every report to
     * the app store is skipped while this is null, so install requests still proceed but nobody is
     * told about them.
     */
    private Handler mInstallHandler;
    /**
     * Created lazily through InstallationQueue.getInstance the first time
     * addApplicationsToInstallQueue or autoUpdateInstallResponse needs it.
     */
    private InstallationQueue mInstallationQueue;

    /**
     * restoreTizenApp returns these values as literals: 1 when no restore install was started, 2
     * when one was started with its backup, and 3 when it fell back to a plain install without the
     * saved signature.
     */
    public static final int REQ_RESTORE_FAIL = 1;
    public static final int REQ_RESTORE_SUCCESS = 2;
    public static final int REQ_RESTORE_WITHOUT_SIGNATURE = 3;

    /**
     * Rebuilt on every call to setNotificationForApkInstallResult. It is kept in a field only
     * between being built and being posted.
     */
    private NotificationCompat.Builder mNotificationBuilder;
    public static Notification.Builder mBuilder = null;

    /**
     * Fetched in downloadGStoreCompanionAPK. setNotificationForApkInstallResult fetches it again
     * when it is still null.
     */
    private NotificationManager mNotifyManager;
    /**
     * Notification ids. On the CommonUtils.isSamsungDevice() path, both success and failure are
     * posted under the success id. The failed id is used only on the other path. A new post with
     * the same id replaces the earlier notification.
     */
    public static int COMPANNION_NOTI_PANNEL = 5569;
    // Sets an ID for the notification
    public static int COMPANNION_NOTI_PANNEL_SUCCESS = 5570;
    public static int COMPANNION_NOTI_PANNEL_FAILED = 5571;

    /**
     * Name of the preference file holding the companion send queue. It holds a string set under
     * "UpdatedPackageName" and per-package keys ending in "_appName", "_appVersion",
     * "_minVersion", "_status" and "_isPreloaded".
     */
    private static final String PENDING_COMPANION_APP_LIST = "PENDING_COMPANION_APP_LIST";
	/**
	 * Position, in the iteration order of the pending HashSet, of the package being sent now. It
	 * only moves forward after a package has used up its retries, and
	 * handleCompanionAppConnectionReset sets it back to 0. The set is rebuilt from preferences
	 * each time, so the position picks an element by hash order, not by when it was queued.
	 */
	private static int curIndexOfUpdateSet = 0;

	/**
	 * Copied from the last uninstallApp call. onWearableAppUninstallResultReceived reads it to
	 * decide whether the store handler hears about the result, so uninstalls that overlap from
	 * different sources share this one flag.
	 */
	boolean isFromAppStore = false;
	
	//Companion App List specific
	private static int mCompanionAppRetryCount = 5;
    /**
     * Time the queue handler waits for the wearable's answer before it treats a send as failed.
     * handleCompanionAppInfoResult uses the literal 3000 for its resend delay.
     */
    private static final int RETRY_TIMER_COMPANION_APP_03_SECONDS = 3000;
    /**
     * Filled as a side effect of getInstalledAppInfo through setAllInstalledGearPackages. It holds
     * the wearable package names whose PreLoad flag is false, and is null when the parsed map was
     * null or empty.
     */
    private List<String> mAllInstalledGearPackages;
    /**
     * Phone package names that getHostPackageNames found for mAllInstalledGearPackages in the
     * per-model wapp preference file. getAllInstalledGearPackages returns it.
     */
    private List<String> mAllInstalledGearHostPackages;
    /**
     * What codes for companionAppsInfoHandler. Code 1 sends the package at curIndexOfUpdateSet.
     * Code 2 fires when the 3 second wait ends with no answer and is handled as a failure. Code 3
     * only logs. Other methods post the literals 1 and 2.
     */
    private static final int SEND_COMPANION_APP_LIST_TO_WEARABLE = 1;
    private static final int RETRY_COMPANION_APP_LIST_TO_WEARABLE = 2;
    private static final int RETRY_FAILED_COMPANION_APP_LIST_TO_WEARABLE = 3;
    /**
     * True from the moment the queue handler sends a package until handleCompanionAppInfoResult or
     * a connection reset clears it. While it is true, further queue send requests are dropped, so
     * only one queued package is in flight at a time.
     */
    private static boolean mIsCompanionAppSendingInProgress = false;

    // Handles the user's answer to the unknown source dialog and the forced Wi-Fi Direct install result
    private final BroadcastReceiver mPMResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "PMResultReceiver::onReceive()-->" + intent);
            // The receiver is registered with a broadcast permission, so only senders holding that
            // permission reach this point. A null intent is ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Unknown-source answer. A result of 1 means the user allowed the install, so the
            // wearable app is installed as INSTALL_FROM_OTHER. Any other value, including the
            // default 0 when the extra is missing, uninstalls the phone package instead.
            if (action != null && action.equals("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT")) {
                String hPackageName = intent.getStringExtra("h_packageName");
                String deviceId = intent.getStringExtra("deviceID");
                Log.d(TAG, "Unknown source broadcast received  in backend, for hPackageName: " + hPackageName);
                int result = intent.getIntExtra("result", 0);
                if (hPackageName != null) {
                    if (result == 1) {
                        installWearableConsumerApp(deviceId, hPackageName, INSTALL_FROM_OTHER, null, null);
                    } else {
                        removeProviderApp(hPackageName);
                    }
                } else {
                    Log.e(TAG, "UnknownSources: Error while handling user interaction, H package name is null.");
                }
                // The pending lists are used as stacks. The last entry of both is dropped
                // whichever package the result names. If entries remain, the new last one gets its
                // own dialog. Example: pending [A, B] and a result arrives: B is dropped and the
                // dialog for A is shown.
                if (sInstallPendingAppList.size() > 0) {
                    sInstallPendingAppList.removeLast();
                }
                if (sInstallPendingAppDeviceId.size() > 0) {
                    sInstallPendingAppDeviceId.removeLast();
                }
                if (sInstallPendingAppList.size() > 0) {
                    String hPackagePending = sInstallPendingAppList.peekLast();
                    String hPendingDeviceId = sInstallPendingAppDeviceId.peekLast();
                    Log.d(TAG, "UnknownSources: There's another pending install. Show dialog for " + hPackagePending);
                    showUnknownSourceDialog(hPackagePending, hPendingDeviceId);
                }
            } else if (action != null && action.equals("com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT")) {
                String packageName = intent.getStringExtra("consumer_package_name");
                String deviceId = intent.getStringExtra("force_wifi_install_deviceId");
                int result = intent.getIntExtra("result", -1);
                int from = intent.getIntExtra("from", -1);
                Log.d(TAG, "Wifi Direct result broadcast received in backend, for packageName: " + packageName
                        + ", result" + result + ", from" + from);
                if (result == 1) {
                    // mContext is non-null here, because registerUnknownSourceReceiver only
                    // registers this receiver when mContext is set.
                    SharedPreferences prefs = mContext.getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
                    String filePath = prefs.getString(packageName + "_filepath", "empty");
                    mAppInstaller.installAppViaForceWifiDirect(deviceId, filePath, packageName, from);
                } else if (result == 2) {
                    handleAppInstallFailForWifiDirect(packageName, from);
                }
            } else {
                Log.d(TAG, "Invalid action received by PMResultReceiver.");
            }
        }
    };

    // Sends the pending companion app info to the wearable one package at a time
    Handler companionAppsInfoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "companionAppsInfoHandler: msg.what =  " + msg.what);
            switch (msg.what) {
                case SEND_COMPANION_APP_LIST_TO_WEARABLE: {
                    // A send request that arrives while an answer is still awaited is dropped. The
                    // answer itself posts the next send request, so no queued package is lost.
                    if (mIsCompanionAppSendingInProgress) {
                        Log.d(TAG, "companionAppsInfoHandler: sending in Progress");
                        break;
                    }
                    Log.d(TAG, "companionAppsInfoHandler: SEND_COMPANION_APP_LIST_TO_WEARABLE");
                    int iter = 0;
                    String packageTobeUpdated = null;
                    // Copies the stored set before walking it. The iteration order of this copy
                    // decides which package sits at curIndexOfUpdateSet. A missing key gives an
                    // empty set, so nothing is sent.
                    SharedPreferences prefs = mContext.getSharedPreferences(PENDING_COMPANION_APP_LIST,
                            Context.MODE_PRIVATE);
                    Set<String> storedPackages = prefs.getStringSet("UpdatedPackageName", new HashSet<String>());
                    Set<String> packagesToUpdate = new HashSet<String>();
                    for (String name : storedPackages) {
                        packagesToUpdate.add(name);
                    }
                    Log.d(TAG, "companionAppsInfoHandler: curIndexOfUpdateSet = " + curIndexOfUpdateSet);
                    // Walks to the element at position curIndexOfUpdateSet. Example: set {a, b, c}
                    // in that iteration order with index 1: a is passed at 0 and b is chosen at 1.
                    // When the index is at or past the size, nothing is chosen and iter ends equal
                    // to the size.
                    for (String name : packagesToUpdate) {
                        Log.d(TAG, "companionAppsInfoHandler: finding suitable package...");
                        if (iter == curIndexOfUpdateSet) {
                            packageTobeUpdated = name;
                            break;
                        }
                        iter++;
                    }
                    Log.d(TAG, "companionAppsInfoHandler: packageTobeUpdated = " + packageTobeUpdated);
                    // Sends the chosen package and arms a 3 second timeout (what 2).
                    // handleCompanionAppInfoResult removes that timeout when the wearable answers.
                    // If no answer comes, the timeout reports a failure and one retry is spent.
                    if (packageTobeUpdated != null) {
                        // Any detail missing from the queue is sent as an empty string, and a
                        // missing preloaded flag as false.
                        String appName = prefs.getString(packageTobeUpdated + "_appName", "");
                        String appVersion = prefs.getString(packageTobeUpdated + "_appVersion", "");
                        String minVersion = prefs.getString(packageTobeUpdated + "_minVersion", "");
                        String status = prefs.getString(packageTobeUpdated + "_status", "");
                        Log.d(TAG, "companionAppsInfoHandler: status = " + status);
                        boolean isPreloaded = prefs.getBoolean(packageTobeUpdated + "_isPreloaded", false);
                        mIsCompanionAppSendingInProgress = true;
                        Log.d(TAG, "companionAppsInfoHandler: sending " + packageTobeUpdated + " to Gear Side.");
                        ICHostManager.getInstance().sendCompanionAppInfoToWearable(getConnectedMACAddress(), appName,
                                packageTobeUpdated, appVersion, minVersion, status, isPreloaded);
                        Message retryMsg = companionAppsInfoHandler.obtainMessage(RETRY_COMPANION_APP_LIST_TO_WEARABLE);
                        companionAppsInfoHandler.sendMessageDelayed(retryMsg, RETRY_TIMER_COMPANION_APP_03_SECONDS);
                        Log.d(TAG, "companionAppsInfoHandler: Send delayed MSG to check NO Response from Gear");
                        break;
                    }
                    // Reached when the index is at or past the end of a non-empty set. Nothing is
                    // sent, and the index stays where it is until a connection reset sets it back
                    // to 0.
                    if (iter > 0 && iter == packagesToUpdate.size()) {
                        Log.d(TAG, "companionAppsInfoHandler: iteration over, reset counter?");
                    }
                    break;
                }
                // A timeout is handled exactly like a "failure" answer from the wearable, so it
                // counts against the retry budget.
                case RETRY_COMPANION_APP_LIST_TO_WEARABLE: {
                    Log.d(TAG, "companionAppsInfoHandler: RETRY_COMPANION_APP_LIST_TO_WEARABLE");
                    handleCompanionAppInfoResult("failure");
                    break;
                }
                case RETRY_FAILED_COMPANION_APP_LIST_TO_WEARABLE: {
                    Log.d(TAG, "companionAppsInfoHandler: RETRY_FAILED_COMPANION_APP_LIST_TO_WEARABLE");
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Captures the installer singleton and the application context, builds the recommendation
     * helpers only when that context exists, and registers the result receiver. An instance
     * created before the application context is ready therefore has null helpers and no receiver.
     */
    public GearPackageManager(final String deviceId) {
        Log.d(TAG, "GearPackageManager is instanciated for device id(" + deviceId + ")");
        mAppInstaller = AppInstaller.getInstance();
        mContext = HMApplication.getAppContext();
        this.mDeviceId = deviceId;
        if (mContext != null) {
            mRecAppManager = new RecommendAppManager(mContext, deviceId);
            mWatchFaceRecommendation = new WatchFaceRecommendation(mContext, deviceId);
            mPackageManageUIUpdate = new PackageManagerUIUpdate(mContext, deviceId);
            Log.d(TAG, "Clock installed : PackageManagerUIUpdate called");
        }

        // The receiver is registered once per instance. unregisterUnknownSourceReceiver releases
        // it, and it tolerates the case where registration never happened.
        registerUnknownSourceReceiver();

    }

    /**
     * May return null when the constructor ran without an application context.
     */
    @Override
    public IRecommendationManager getRecAppManager() { // Support getting App
                                                       // Recommendation Manager
        return mRecAppManager;
    }

    /**
     * Forwards the request to AppInstaller. The result only says whether an installer existed, not
     * whether the install worked, and the callers in this class ignore it.
     */
    private boolean installAppInternal(String requestId, String deviceID, String appPath,
            final String consumerAppPackageName, int INSTALL_FROM) {
        Log.d(TAG, "installAppInternal(" + deviceID + ")");
        boolean success = false;
        if (mAppInstaller != null) {
            mAppInstaller.installAppRequest(requestId, deviceID, appPath, consumerAppPackageName,
                    INSTALL_FROM);
            success = true;
        }
        return success;
    }

    /**
     * Opens a package on the wearable in one of three ways. A clock found in the per-model clock
     * file or in the wearable's clock setup becomes the idle watch face. A package found in none
     * of the clock, font, tts or ime files is launched through AppInstaller with the class name
     * from the installed-app XML. Anything else opens the manager app on the phone. The method
     * returns the installer's result for a launch and 0 otherwise.
     */
    private int executeAppInternal(String clockHpackageName, String currentDeviceID) {
        Log.d(TAG, "executeAppInternal(" + currentDeviceID + ")");

        WatchAppInfo appinfo = null;
        // Each lookup uses the given package name as key with "empty" as default, and the results
        // are compared by reference with !=. A missing key returns the default object unchanged,
        // so it matches the literal "empty".
        String model = PrefUtils.getPreferenceWithFilename(mContext, currentDeviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        final SharedPreferences prefsInstalledClock = HMApplication.getAppContext().getSharedPreferences(
                model + "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
        String clockstring = clockHpackageName;
        clockHpackageName = prefsInstalledClock.getString(clockHpackageName, "empty");
        final SharedPreferences prefsInstalledFonts = HMApplication.getAppContext().getSharedPreferences(
                model + "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
        String fontshpackageName = clockstring;
        fontshpackageName = prefsInstalledFonts.getString(fontshpackageName, "empty");
        final SharedPreferences prefsInstalledTTS = HMApplication.getAppContext().getSharedPreferences(
                model + "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);
        String ttshpackageName = clockstring;
        ttshpackageName = prefsInstalledTTS.getString(ttshpackageName, "empty");
        final SharedPreferences prefsInstalledIME = HMApplication.getAppContext().getSharedPreferences(
                model + "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);
        String IMEhpackageName = clockstring;
        IMEhpackageName = prefsInstalledIME.getString(IMEhpackageName, "empty");
        Log.d(TAG, "executeApp clockHpackageName " + clockHpackageName);
        // A clock listed by the wearable's clock setup takes the watch-face branch even when the
        // clock preference has no entry for it.
        if (checkClockPackageExistInSetup(currentDeviceID, clockstring)) {
            clockHpackageName = clockstring;
        }
        if (clockHpackageName != "empty") {
            // The setup manager is looked up for mDeviceId rather than currentDeviceID, and it
            // receives the original package name.
            ISetupManager setupmgr = ManagerUtils.getSetupMgr(mDeviceId);
            setupmgr.changeIdleWatchfaceandSendJson(clockstring);

        } else if ( fontshpackageName == "empty" &&
                    ttshpackageName == "empty" &&
                    IMEhpackageName == "empty") { // no clock fonts ttsand Ime
                                                  // are installed then try to
                                                  // execute app
            HashMap<String, WatchAppInfo> InfoMap = getInstalledAppInfo();
            // A null map, or a package not present in it, falls through to the final return 0
            // without launching anything.
            if (InfoMap != null) {
                appinfo = InfoMap.get(clockstring);
                Log.d(TAG, " app info  = " + appinfo);
            }

            if (appinfo != null) {
                String mclassName = appinfo.getClassName();
                Log.d(TAG, " app info  = " + mclassName);
                if (mAppInstaller != null) {
                    return mAppInstaller.executeAppRequest(clockstring, currentDeviceID, mclassName);
                }
            }
        } else {

            // Font, tts and ime packages have nothing to launch, so the launcher activity of the
            // manager package named here is opened with packageName set to "empty" and the
            // isFromPlugin flag set.
            Intent intent = HMApplication.getAppContext().getPackageManager()
                    .getLaunchIntentForPackage("com.samsung.android.app.watchmanager");
            intent.putExtra("packageName", "empty");
            intent.putExtra("isFromPlugin", true);

            try {
                HMApplication.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }



    /**
     * Routes a newly installed phone package. One that requests the companion permission is
     * refused. One that requests the wearable-app permission is installed to the wearable
     * according to calledFrom. Anything else returns false. A wearable-app package returns true
     * even when no branch starts an install: calledFrom 3 or 6 matches no branch and still returns
     * true.
     */
    @Override
    public boolean installApp(String deviceID, String bPackageName, int calledFrom) {
        Log.d(TAG, "installApp(), packageName: " + bPackageName);
        boolean isWearableSupported = false;
        boolean isCompanionApp = false;

        // A null, blank or all-zero id is replaced by the connected Bluetooth id. That id can
        // itself be null, which later steps treat as having no connection.
        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }

        Log.d(TAG, "Device Id: " + deviceID);

        // For store requests, the install state object (1986) is created before any check. A
        // package that turns out not to be a wearable app still produces this event.
        if (mInstallHandler != null) {
            if (calledFrom == INSTALL_FROM_SAMSUNGAPPS) {
                Log.d(TAG, "Creating install state object for packageName: " + bPackageName);
                final Message msg = mInstallHandler.obtainMessage(1986);

                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", bPackageName);
                bundle.putString("filePath", null);
                msg.setData(bundle);

                msg.sendToTarget();
            }

        }

        PackageInfo packageInfo = null;
        if (mContext == null)
            mContext = HMApplication.getAppContext();
        try {
            if (mContext != null) {
                // GET_PERMISSIONS fills requestedPermissions. A package that is not installed
                // leaves packageInfo null, so the method ends with false.
                packageInfo = mContext.getPackageManager().getPackageInfo(bPackageName,
                        android.content.pm.PackageManager.GET_PERMISSIONS);
            } else
                Log.d(TAG, "HMApplication context is null.");
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            // check if package is consumer app
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                // Both flags are set in one pass over the permissions. A package that requests
                // both is refused as a companion by the check that follows.
                for (String strPermission : requestedPermissions) {
                    if (strPermission.equals("com.samsung.wmanager.APP")) {
                        isWearableSupported = true;
                        Log.d(TAG, "installed app is a wgt-in-apk");
                    } else if (strPermission.equals("com.samsung.WATCH_APP_TYPE.Companion")) {
                        isCompanionApp = true;
                        Log.d(TAG, "installed app is a companion");
                    }
                }
            }
        }

        if (isCompanionApp) {
            return false;
        }

        if (isWearableSupported) {
            // Check for Unknown source call
            if (calledFrom == INSTALL_FROM_OTHER) {
                Log.d(TAG, "Install from unknown source, check for unknown source permission");
                if (!isGearAppExisted(deviceID, bPackageName)) {

                    Log.d(TAG, "Install from unknown source not permitted, adding hPackageName to pending list");
                    Log.d(TAG, "App doesn't have gear app. So it isVulnerable app");
                    showUnknownSourceDialog(bPackageName, deviceID, true);
                } else if (isUnknownSourcePermitted()) {
                    Log.d(TAG, "Install from unknown source permitted.");
                    installWearableConsumerApp(deviceID, bPackageName, calledFrom, null, null);
                } else {
                    Log.d(TAG, "App have gear app. So it not isVulnerable app");
                    sInstallPendingAppList.add(bPackageName);
                    sInstallPendingAppDeviceId.add(deviceID);
                    showUnknownSourceDialog(bPackageName, deviceID);
                }
            } else if (calledFrom == INSTALL_FROM_SAMSUNGAPPS || calledFrom == INSTALL_FROM_RESTORE) {
                Log.d(TAG, "Install request from Samsung App store or, Restore; no need for unknown source check");
                installWearableConsumerApp(deviceID, bPackageName, calledFrom, null, null);
            } else if (calledFrom == INSTALL_FROM_SPECIAL_REQUEST) {
                Log.d(TAG, "Install from Special Request, no need for unknown source check");
                installWearableConsumerApp(deviceID, bPackageName, INSTALL_FROM_SPECIAL_REQUEST, null, null);
            }

            return true;
        }
        Log.d(TAG, "Installed app is not a wearable supported app.");
        return false;
    }

    /**
     * Installs a wgt-in-apk package with a separately supplied signature file. Store (1) and
     * auto-update (6) requests first copy the signature into PM_backup/signature/<device type> and
     * record that copy. Restore (4) uses the given path as both signature and backup. Any other
     * source, or a package without the wearable-app permission, returns false.
     */
    @Override
	public boolean installAppWithSignature(String deviceID, String hPackageName, int from, String absolutePathOfWGTSignatureFile) {
		Log.d(TAG, "installAppWithSignature(), packageName: " + hPackageName);

        // MODELNAME is read with the id as passed, before the blank or all-zero fallback below, so
        // the preference file name follows the caller's id.
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");

		if(deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00") ){
			deviceID = getConnectedMACAddress();
		}
		
		if(mContext == null) {
			mContext = HMApplication.getAppContext();
		}

		if(mContext == null) {
			Log.d(TAG, "HMApplication context is null.");
			return false;
		}

        // A true flag here means installAppWithSignatureFromGearStore already sent the start event
        // for this package, so it is not sent again. The flag and its stored path are removed
        // straight after, whatever the outcome.
        SharedPreferences gearStorePref = mContext.getSharedPreferences(modelName + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);
        Boolean isFromG2W = gearStorePref.getBoolean(hPackageName, false);
        if (!isFromG2W && mInstallHandler != null && from == 1) {
            // 1986: install start event
            Message msg = mInstallHandler.obtainMessage(1986);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName", hPackageName);
            bundle.putString("filePath", null);
            msg.setData(bundle);
            msg.sendToTarget();
        }
        removeWgtInApkGearStoreEntry(hPackageName);

		Log.d(TAG, "installAppWithSignature(), deviceID = " + deviceID);

		PackageInfo packageInfo = null;
		boolean isWatchApp = false;

		if(mContext == null) {
			mContext = HMApplication.getAppContext();
		}

		try {
			if( mContext != null ){
				packageInfo = mContext.
							  getPackageManager().
							  getPackageInfo( hPackageName,android.content.pm.PackageManager.GET_PERMISSIONS);
			} else {
				Log.d(TAG, "HMApplication context is null.");
			}
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {e.printStackTrace();}

		if(packageInfo!= null && packageInfo.requestedPermissions != null){
			for(String reqPermission : packageInfo.requestedPermissions) {
				if (reqPermission.equals("com.samsung.wmanager.APP")) {
					isWatchApp = true;
					Log.d(TAG, "Installed app is a watch app.");
					break;
				}
			}
		}
		
		if (isWatchApp) {
			if (from == 1
					|| from == 6) {
				Log.d(TAG, "Install request from Samsung App store, no need for unknown source check");
				String type  = getDeviceType(deviceID);
				// The String overload of getSavedTizenFilePath saves under
				// PM_backup/signature/<type>. Example: package p.q, device type T, signature
				// /x/sig.zip gives <files>/PM_backup/signature/T/p.q_sig.zip. It returns null when
				// the copy fails.
				String signatureBackupPath = getSavedTizenFilePath(hPackageName, type, absolutePathOfWGTSignatureFile, "signature");
				updateSignatureFilePath(hPackageName, type, signatureBackupPath);
				// The original signature path is what gets zipped with the wgt. The backup copy is
				// only recorded as the request's backup path.
				installWearableConsumerApp(deviceID, hPackageName, from, absolutePathOfWGTSignatureFile, signatureBackupPath);
				return true;
			} else if(from == 4) {
				Log.d(TAG, "Install request from Restore, no need for unknown source check");
				installWearableConsumerApp(deviceID, hPackageName, from, absolutePathOfWGTSignatureFile, absolutePathOfWGTSignatureFile);
				return true;
			} else {
				Log.d(TAG, "Install request from unknown source, Unauthorised installation.");
				return false;
			}
		} else {
			Log.d(TAG, "Installed app is not a wearable supported app.");
			return false;
		}
		
	}

    /**
     * Same flow as the String overload, for a signature given as a content Uri. Only store
     * requests (1) are accepted. Because the Uri is not a file path, the copy made in the backup
     * area serves as both the signature and the backup path.
     */
    @Override
    public boolean installAppWithSignature(String deviceID, String hPackageName, int from, Uri absolutePathOfWGTSignatureFile) {
        Log.d(TAG, "installAppWithSignature(), packageName: " + hPackageName);

        // MODELNAME is read with the id as passed, before the blank or all-zero fallback below.
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext == null) {
            Log.d(TAG, "HMApplication context is null.");
            return false;
        }

        SharedPreferences gearStorePref = mContext.getSharedPreferences(modelName + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);
        Boolean isFromG2W = gearStorePref.getBoolean(hPackageName, false);
        if (!isFromG2W && mInstallHandler != null && from == 1) {
            // 1986: install start event
            Message msg = mInstallHandler.obtainMessage(1986);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName", hPackageName);
            bundle.putString("filePath", null);
            msg.setData(bundle);
            msg.sendToTarget();
        }
        removeWgtInApkGearStoreEntry(hPackageName);

        Log.d(TAG, "installAppWithSignature(), deviceID = " + deviceID);

        PackageInfo packageInfo = null;
        boolean isWatchApp = false;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        try {
            if (mContext != null) {
                packageInfo = mContext.
                        getPackageManager().
                        getPackageInfo(hPackageName, android.content.pm.PackageManager.GET_PERMISSIONS);
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            for (String reqPermission : packageInfo.requestedPermissions) {
                if (reqPermission.equals("com.samsung.wmanager.APP")) {
                    isWatchApp = true;
                    Log.d(TAG, "Installed app is a watch app.");
                    break;
                }
            }
        }

        if (isWatchApp) {
            if (from == 1) {
                Log.d(TAG, "Install request from Samsung App store, no need for unknown source check");
                String type = getDeviceType(deviceID);
                // If the copy fails, the path is null. updateSignatureFilePath then clears the
                // stored entry, and installWearableConsumerApp proceeds without a signature, so
                // the wgt is sent unzipped.
                String signatureBackupPath = getSavedTizenFilePath(hPackageName, type, absolutePathOfWGTSignatureFile, "signature");
                updateSignatureFilePath(hPackageName, type, signatureBackupPath);
                installWearableConsumerApp(deviceID, hPackageName, from, signatureBackupPath, signatureBackupPath);
                return true;
            } else {
                Log.d(TAG, "Install request from unknown source, Unauthorised installation.");
                return false;
            }
        } else {
            Log.d(TAG, "Installed app is not a wearable supported app.");
            return false;
        }

    }

    /**
     * Handles a store bundle whose phone apk still has to be installed. It stores a flag and the
     * signature path under the package name, then opens the system installer for apkPath. The
     * later installAppWithSignature call for that package sees the flag and sends no second start
     * event. If no signature is given or the installer cannot be opened, the flag is removed and
     * store requests get 1981 with -1000.
     */
    @Override
    public boolean installAppWithSignatureFromGearStore(String deviceID, String packageName, String apkPath, int from, String absolutePathOfWGTSignatureFile) {
        Log.d(TAG, "installAppWithSignatureFromGearStore(), packageName: " + packageName);
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
            Log.v(TAG, "Device id: " + deviceID);
        }

        if (mInstallHandler != null && from == 1) {
            Log.d(TAG, "Create install state object for wgt in apk app from gear store, packageName: " + packageName);
            Message msg = mInstallHandler.obtainMessage(1986);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName", packageName);
            bundle.putString("filePath", null);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        // Becomes true only when the installer activity has been started. The apk install itself
        // finishes later, outside this method.
        boolean isWapkInstallReqSent = false;
        if (absolutePathOfWGTSignatureFile != null && !absolutePathOfWGTSignatureFile.isEmpty()) {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }

            if (mContext != null) {
                SharedPreferences gearStorePref = mContext.getSharedPreferences(modelName + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);
                SharedPreferences.Editor gearStoreEditor = gearStorePref.edit();
                gearStoreEditor.putBoolean(packageName, true);
                gearStoreEditor.putString(packageName + "_signPath", absolutePathOfWGTSignatureFile);
                // The flag is committed before the installer is opened, so it is already stored
                // when the installed package is reported back.
                gearStoreEditor.commit();

                isWapkInstallReqSent = installProviderApk(apkPath);

            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        }
        if (!isWapkInstallReqSent) {
            if (mInstallHandler != null && from == 1) {

				/* Send install fail event only for gear store */
                Log.d(TAG, "wgtInApk from gear store, install failed due to unknown reasons");
                Message msg = mInstallHandler.obtainMessage(1981);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", packageName);
                bundle.putInt("returnCode", -1000);
                msg.setData(bundle);
                msg.sendToTarget();
            }
            removeWgtInApkGearStoreEntry(packageName);
        }
        return isWapkInstallReqSent;
    }


	/* Function to remove the entry from the signature preference
	* if the install fails */
	private void removeWgtInApkGearStoreEntry(String packageName) {

		Log.d(TAG, "removeWgtInApkGearStoreEntry(" + packageName + ")");
		// The file is chosen from the MODELNAME of the currently connected device, not from a
		// device id argument.
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		if (mContext == null) {
			mContext = HMApplication.getAppContext();
		}

		if (mContext != null) {
			// The flag and its stored path go in one commit. A null package name leaves the file
			// unchanged.
			if (packageName != null) {
				SharedPreferences gearStorePref = mContext.getSharedPreferences(modelName + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);
				SharedPreferences.Editor gearStoreEditor = gearStorePref.edit();
				gearStoreEditor.remove(packageName);
				gearStoreEditor.remove(packageName + "_signPath");
				gearStoreEditor.commit();
			} else {
				Log.d(TAG, "packageName is null.");
			}
		} else {
			Log.d(TAG, "HMApplication context is null.");
		}
	}

	/**
	 * Returns the first file holding the package, checked in the order clock, wapp, font, tts,
	 * ime, as WATCH_CLOCK, WATCH_APP, FONT, TTS or IME, and "NONE" when no file has it. Here the
	 * values are compared with equals, so a stored value of "empty" also counts as absent.
	 */
	private String checkAppType(String bPackageName) {
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
		SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
		SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(modelName + "_bnr_installed_font_app", Context.MODE_PRIVATE);
		SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(modelName + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
		SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(modelName + "_bnr_installed_ime_app", Context.MODE_PRIVATE);

		String appType = "NONE";
		if (!prefsInstalledClock.getString(bPackageName, "empty").equals("empty")) {
			Log.d(TAG, "clock.");
			appType = "WATCH_CLOCK";
		} else if (!prefsInstalledWapp.getString(bPackageName, "empty").equals("empty")) {
			Log.d(TAG, "wapp.");
			appType = "WATCH_APP";
		} else if (!prefsInstalledFont.getString(bPackageName, "empty").equals("empty")) {
			Log.d(TAG, "font.");
			appType = "FONT";
		} else if (!prefsInstalledTTSapp.getString(bPackageName, "empty").equals("empty")) {
			Log.d(TAG, "tts.");
			appType = "TTS";
		} else if (!prefsInstalledIMEapp.getString(bPackageName, "empty").equals("empty")) {
			Log.d(TAG, "ime.");
			appType = "IME";
		}

		return appType;
	}

	/**
	 * Decides whether a package can be removed. Names that are not wgt-only are first mapped
	 * through the per-model files. A failed mapping for a package CommonUtils sees as wgt-in-apk
	 * returns true at once. A package outside the my-apps setup is removable when its mapped name
	 * exists and it is a clock or not preloaded. A my-apps package takes the setup entry's flag,
	 * defaulting to true.
	 */
	@Override
	public boolean isRemovable(String deviceId, String packageName) {
		Log.d(TAG, "isRemovable deviceId:"+deviceId + "packageName:"+ packageName);
        boolean isWApp = checkWappPackageExistInSetup(deviceId, packageName);
        boolean isClockApp = false;
        if (!isWApp) {
            isClockApp = checkClockPackageExistInSetup(deviceId, packageName);
            Log.d(TAG, "isClockApp :" + isClockApp);
        }
        boolean isWgtOnlyApp = isWgtOnlyApp(packageName);
        // Example: a phone package p with a clock file entry p mapped to w. From here on,
        // packageName is w, and both the preload check and the setup search use w.
        if (!isWgtOnlyApp) {
            String temp_hPackageName = packageName;
            packageName = getbPackageName(packageName);
            Log.d(TAG, "isRemovable bPackageName:" + packageName);

            if (packageName == null || packageName.equals("empty")) {
                if (CommonUtils.isWgtInApkApp(mContext, temp_hPackageName)) {
                    Log.d(TAG, "This is wgt in APK app but preference is crashed. " + temp_hPackageName);
                    return true;
                }
            }
        }

        boolean returnValue = true;
        IUHostManager mIUHostManager = IUHostManager.getInstance();
        if(mIUHostManager != null) {
            ArrayList<MyAppsSetup> wappsSetupList = null;
            // A RemoteException or NullPointerException from the setup query leaves the list null.
            // For a my-apps package that means the default true.
            try {
                wappsSetupList = mIUHostManager.getMyAppsSetup( deviceId );
            } catch (RemoteException e) {e.printStackTrace();
            } catch (NullPointerException e) { e.printStackTrace(); }

            if (!isWApp) {
                // A clock is removable even when preloaded. Any other non-my-apps package is
                // removable only if StatusUtils does not report it as preloaded on the wearable.
                return (packageName != null && (isClockApp == true || !StatusUtils.isPreloadedPackageWearable(deviceId, packageName )));
            } else {
                if ( wappsSetupList != null ) {
                    int wappsSetupListSize = wappsSetupList.size();
                    Log.d(TAG, "isRemovable wappsSetupListSize:" + wappsSetupListSize);
                    for( int i = 0 ; i < wappsSetupListSize ; i++ ){
                        MyAppsSetup wapp = wappsSetupList.get(i);
                        String pkgName = wapp.getPackageName();
                        if(pkgName.equals(packageName)){
                            returnValue = wapp.isRemovable();
                            break;
                        }
                    }
                }
            }
        } else {
            // With no host manager instance, every package is reported as removable.
            Log.d(TAG, "isRemovable() IUHOstManage is null");
        }
		return returnValue;
	}

	@Override
	public void downloadGStoreCompanionAPK(String deviceID, String download_url, String download_appName, String download_packageName) {
        Log.d(TAG, "downloadGStoreCompanionAPK :URL  : " + download_url);
        // Extract the value of the "bsize" query parameter
        int bsizeIndex = download_url.indexOf("bsize");
        String sizeOfApp = bsizeIndex >= 0 ? download_url.substring(bsizeIndex) : "";
        if (sizeOfApp.indexOf("&") >= 0) {
            sizeOfApp = sizeOfApp.substring(0, sizeOfApp.indexOf("&"));
        }
        // Example: a URL containing "?bsize=2048&t=1" gives "bsize=2048&t=1", then "bsize=2048",
        // then "2048"; 61 is the character code of '='. Without a bsize parameter the string stays
        // empty, parseInt below throws, and the catch only logs, so nothing is downloaded.
        sizeOfApp = sizeOfApp.substring(sizeOfApp.indexOf(61) + 1);

        Log.d(TAG, "downloadGStoreCompanionAPK :sizeOfApp  : " + sizeOfApp);
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        try{
			Log.d(TAG, "downloadGStoreCompanionAPK : Start Download logic");
            // A newly created AsyncTask starts in the PENDING state, so the status check lets it
            // through and it runs with an empty Boolean argument array.
            DownloadCompanionAppTask mTask = new DownloadCompanionAppTask(mContext, download_url, Integer.parseInt(sizeOfApp), download_appName, download_packageName);
            if (mTask != null && !mTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                mTask.execute(new Boolean[0]);
            }
        }catch(Exception ex){
    		Log.d(TAG, "downloadGStoreCompanionAPK : abnormal Exception : " + ex);
        }
	}

	/**
	 * Returns the connected wearable id only when the host manager reports connection type 1
	 * (Bluetooth, per the inline note) and says the device is connected. Type 2, any other type, a
	 * RemoteException or no connected device all give null. Callers read null as having no
	 * connection.
	 */
	private String getConnectedMACAddress(){
		Log.d(TAG, "getConnectedMACAddress()");
		String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		if (deviceID != null) {
			try {
				IUHostManager mIUHostManager = IUHostManager.getInstance();
				if (mIUHostManager != null) {
					int type = mIUHostManager.getConnectedType(deviceID);        //TYPE_BT = 1 ,TYPE_SCS = 2
					Log.d(TAG, "getConnectedMACAddress(), type");
					if (type == 1) {
						if (mIUHostManager.isConnected(deviceID)) {
							Log.d(TAG, "Devices connected via BT, deviceID=  " + deviceID);
							return deviceID;
						}
					} else if (type == 2) {
						Log.d(TAG, "getConnectedMACAddress(), Devices connected via SCS, returning deviceId = null");
					}

				}
			} catch (RemoteException e) {
				Log.d(TAG, "getConnectedMACAddress(), Exception in getting the connected state or deviceID.");
				e.printStackTrace();
			}
		}
		return null;
	}

    /**
     * Installs a downloaded companion apk. After a failed download (resultValue false) it only
     * posts the failure notification. On the CommonUtils.isSamsungDevice() path, the package
     * installer interface runs on a worker thread and its callback posts the result. Otherwise it
     * either asks the host manager for unknown-source permission, or opens the system installer
     * and records the app name.
     */
    @Override
    public void installCompannionAPK(final String filePath, boolean resultValue, final String appName, final String mPackageName) {

        final File file = new File(filePath);
        // 0775 is an octal literal, decimal 509, the same mode getDownloadPath applies to the
        // download folder.
        CommonUtils.changeFilePermission(filePath, 0775);
        try {
            // PackageInstallerFactory.get may throw NoSuchMethodException, which the outer catch
            // prints. In that case nothing is installed and no notification is posted.
            final PackageInstallerInterface mController = PackageInstallerFactory.get(mContext);
            if (resultValue) {
                try {
                    Log.d(TAG, "installCompannionAPK : start install...");

                    if (CommonUtils.isSamsungDevice()) {
                        Log.d(TAG, "installCompannionAPK : isSamsungDevice, so Call installPackage");
                        Thread installThread = new Thread("THR:GearPM") {

                            @Override
                            public void run() {
                                // The status callback is set before installPackage is called. A
                                // success needs both the expected package name and return code 1;
                                // any other pairing posts the failure notification.
                                mController.SetOnStatusReturned(new OnstatusReturned() {

                                    @Override
                                    public void packageInstalled(String packagename, int returnCode) {
                                        Log.d(TAG, "installCompannionAPK : packageInstalled - " + returnCode);
                                        if (mPackageName.equals(packagename) && returnCode == 1) {
                                            setNotificationForApkInstallResult(appName, true);
                                        } else {
                                            setNotificationForApkInstallResult(appName, false);
                                        }
                                        // The downloaded file is deleted after the callback,
                                        // whatever the result.
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }

                                    @Override
                                    public void packageUninstalled(String packageName, int returnCode) {
                                        if (returnCode == 1) {
                                            Log.d(TAG, "Companion apk uninstalled.");
                                        } else {
                                            Log.d(TAG, "Companion apk uninstalled failed.");
                                        }
                                    }
                                });
                                try {
                                    mController.installPackage(filePath, HMApplication.getAppContext().getPackageName(), mPackageName);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The calling thread pauses 2 seconds after starting the worker and then
                        // returns without waiting for the install result.
                        installThread.start();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d(TAG, "installCompannionAPK : isnonSamsungDevice, so Start installProviderApk");
                        // When unknown sources are disabled, the host manager shows a prompt and
                        // this call returns without installing.
                        if (!checkUnknownSourceInDevice(mContext)) {
                            Log.d(TAG, "installCompannionAPK : unknown source is disabled. shown alarm pop up.");
                            shownUnknownSourcePopupForApk(filePath, mPackageName, appName);
                            return;
                        }
                        installProviderApk(filePath);
                        // Records the app name for the package through PrefUtils under the
                        // tempFileForGearCompanionApp name, keyed by mDeviceId.
                        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), mDeviceId,
                                "tempFileForGearCompanionApp", mPackageName, appName);
                    }
                    Log.d(TAG, "installCompannionAPK : end install...resultValue is " + resultValue);
                } catch (Exception e) {
                    Log.d(TAG, "installCompannionAPK :  install exception "+e);
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installCompannionAPK :  download failed ");
                setNotificationForApkInstallResult(appName, resultValue);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private String getSavedTizenFilePath(String packageName, String deviceType, Uri fileUri, String tizen) {

        Log.d(TAG, "getSavedTizenFilePath(" + packageName +
                ", " + deviceType +
                ", " + fileUri.getPath() +
                ", " + tizen + ")");
        
		String consumerPackageName = null;
		String appId = null;

        if (deviceType == null) {
            deviceType = "";
        }

        String savedFileName = null;
        ParcelFileDescriptor pfd = null;
        try {
            // openFileDescriptor throws FileNotFoundException for a Uri that cannot be read; the
            // outer catch handles it. pfd is closed in the finally block on every path.
            pfd = mContext.getContentResolver().openFileDescriptor(fileUri, "r");
            FileDescriptor fd = pfd.getFileDescriptor();
            // The last segment of the Uri path becomes the file name. A null name is replaced by
            // "tempfileName" plus the current milliseconds plus ".wgt".
            String fileName = getFileNameFromUri(fileUri);
            if (fileName == null) {
                Log.d(TAG, "fileName is null.");

                long timestamp = System.currentTimeMillis();
                String timestampStr = String.valueOf(timestamp);
                fileName = "tempfileName" + timestampStr + ".wgt";
            }

			try {
				String[] aRequestIdList = createRequestIdInfo();
				if (aRequestIdList != null) {
					consumerPackageName = aRequestIdList[0];
					appId = aRequestIdList[1];
					String appVersion = aRequestIdList[2];
					String requestId = aRequestIdList[3];
					Log.d(TAG, "handleWappsInstallResultResponse() : consumerPackageName = " + consumerPackageName
							+ ", appId = " + appId
							+ ", appVersion = " + appVersion 
							+ ", requestId = " + requestId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (appId == null && consumerPackageName != null) {
				Log.d(TAG, "appId not present in config.xml, so creating custom appId.");
				appId = "http://yourdomain/" + consumerPackageName;
			}

            if (packageName != null && fd != null && tizen != null) {
                packageName = packageName.trim();
                deviceType = deviceType.trim();
                if (!packageName.isEmpty() && fd.valid() && !tizen.isEmpty()) {
                    String parentDir = null;
                    // An empty device type saves straight into the <tizen> folder, with no
                    // sub-folder.
                    if (deviceType.isEmpty()) {
                        parentDir = getInternalPathToDataDir(tizen);
                    } else {
                        parentDir = getInternalPathToDataDir(tizen + File.separator + deviceType);
                        String baseDir = getInternalPathToDataDir(tizen);
                        // Example: device type "../x" gives PM_backup/signature/../x, whose
                        // canonical form lies outside PM_backup/signature. parentDir is cleared
                        // and nothing is saved.
                        if (parentDir != null
                                && (baseDir == null || !isInsideDirectory(new File(baseDir), new File(parentDir)))) {
                            Log.d(TAG, "Invalid directory for device type: " + deviceType);
                            parentDir = null;
                        }
                    }
                    if (parentDir != null) {
                        File parent = new File(parentDir);
                        boolean dirAvailable = parent.exists();
                        if (!dirAvailable) {
                            dirAvailable = parent.mkdirs();
                            if (!dirAvailable) {
                                Log.d(TAG, "Unable to create directory: " + parentDir);
                            }
                        }
                        if (dirAvailable) {
                            parent.setReadable(true);
                            String destinationPath = parentDir + File.separator + packageName + "_" + fileName;
                            File destination = new File(destinationPath);
                            FileInputStream fis = null;
                            FileOutputStream fos = null;
                            FileChannel src = null;
                            FileChannel dst = null;
                            try {
                                // The file name taken from the Uri may contain separators. The
                                // destination is refused, through the IOException catch, unless
                                // its canonical path lies under parent.
                                if (!isInsideDirectory(parent, destination)) {
                                    throw new IOException("Invalid destination path: " + destinationPath);
                                }
                                destination.setReadable(true);
                                fis = new FileInputStream(fd);
                                fos = new FileOutputStream(destination);
                                // available() greater than 0 serves as a non-empty check. An empty
                                // source leaves an empty destination file behind and returns null.
                                if (fis != null && fis.available() > 0) {
                                    src = fis.getChannel();
                                    dst = fos.getChannel();
                                    // The result path is set only when at least one byte was
                                    // transferred.
                                    if (src.transferTo(0, src.size(), dst) > 0) {
                                        savedFileName = destinationPath;
                                        if (savedFileName != null) {
                                            Log.d(TAG, "Tizen file size: " + destination.length());
                                            Log.d(TAG, "Tizen file saved at: " + savedFileName);
                                        }
                                    }
                                    fos.flush();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (NonReadableChannelException e) {
                                e.printStackTrace();
                            } catch (NonWritableChannelException e) {
                                e.printStackTrace();
                            } catch (ClosedChannelException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (fis != null) {
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (dst != null) {
                                    try {
                                        dst.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (src != null) {
                                    try {
                                        src.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "parentDir is null.");
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return savedFileName;
    }

    /**
     * Compares canonical paths, with symbolic links and ".." resolved, and requires the child to
     * start with the parent plus a separator. So /a/bc is not inside /a/b, and a folder is not
     * inside itself. Any IOException while resolving gives false.
     */
    private static boolean isInsideDirectory(File parent, File child) {
        try {
            String parentPath = parent.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            return childPath.startsWith(parentPath.endsWith(File.separator) ? parentPath : parentPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts the outcome of a companion install. On the CommonUtils.isSamsungDevice() path, both
     * outcomes are posted under the success id with the completed or failed text. On other devices
     * only a failure is posted, under the failed id, and a success posts nothing.
     */
    private void setNotificationForApkInstallResult(String appName, boolean resultValue) {
        if(CommonUtils.isSamsungDevice()){
            mNotificationBuilder = new NotificationCompat.Builder(mContext);
            mNotificationBuilder.setContentTitle(appName).setSmallIcon(R.drawable.stat_sys_download_anim0).setOngoing(false).setAutoCancel(false)
                    .setShowWhen(true).setWhen(System.currentTimeMillis()).setProgress(0, 0, false);
            if (resultValue == true) {
                mNotificationBuilder.setContentText(mContext.getResources().getString(R.string.Install_Completed));
                Log.d(TAG, "setNotificationForApkInstallResult :  Install_Completed ");
            } else {
                mNotificationBuilder.setContentText(mContext.getResources().getString(R.string.Install_Failed));
                Log.d(TAG, "setNotificationForApkInstallResult :  Install_Failed");
            }
            // Below API 21, a large icon is added when the drawable is bigger than the
            // notification icon size.
            if (Build.VERSION.SDK_INT < 21) {
                    if (AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
                        Bitmap icon = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);
                        mNotificationBuilder.setLargeIcon(icon);
                   }
            }
            if (mNotifyManager == null) {
                mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            mNotifyManager.notify(COMPANNION_NOTI_PANNEL_SUCCESS, mNotificationBuilder.build());
        }else if(!CommonUtils.isSamsungDevice() && !resultValue){

            Log.d(TAG, "setNotificationForApkInstallResult :  download failed ");
            mNotificationBuilder = new NotificationCompat.Builder(mContext);
            mNotificationBuilder.setContentTitle(appName).setContentText(mContext.getString(R.string.Install_Failed)).setSmallIcon(R.drawable.stat_sys_download_anim0).setOngoing(false).setAutoCancel(false)
                    .setShowWhen(true).setWhen(System.currentTimeMillis()).setProgress(0, 0, false);
            if (Build.VERSION.SDK_INT < 21) {

                    if (AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
                        Bitmap icon = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);
                        mNotificationBuilder.setLargeIcon(icon);
                    }
            }
            if (mNotifyManager == null) {
                mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            mNotifyManager.notify(COMPANNION_NOTI_PANNEL_FAILED, mNotificationBuilder.build());
        }
    }

    /********************** Methods for Provider App Install **************************/
    @Override
    public String getDownloadPath(Context context) {
        Log.d(TAG, " getDownloadPath() ");
        String path = null;
        if (context != null) {
            // getDir creates the folder under the app's private data directory if needed. 509 is
            // decimal for octal 0775, the mode installCompannionAPK applies to the apk.
            File mydir = context.getDir("CompanionDownload", Context.MODE_PRIVATE);
            path = mydir.getAbsolutePath();
            try {
                CommonUtils.changeFilePermission(path, 509);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }else {
            Log.d(TAG, "context is null, can't get path for storing providers.");
        }
        return path;
    }

    @Override
    public boolean installProviderApk(String apkPath) {
        Log.d(TAG, "installProviderApk(" + apkPath+ ")");
        // Opens the system installer for a local apk file with ACTION_VIEW and a file Uri. It
        // returns true once the activity has been started, not when the install finishes. A null,
        // empty, missing or non-file path, or a missing context, returns false.
        if (apkPath != null && !apkPath.isEmpty()) {
            File apkFile = new File(apkPath);
            if (apkFile.exists() && apkFile.isFile()) {
                /**
                 * Opens the package installer for the apk file.
                 */
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                // NEW_TASK is needed because the intent may be started from the application
                // context rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (mContext == null) {
                    mContext = HMApplication.getAppContext();
                }
                if (mContext != null) {
                    mContext.startActivity(intent);
                    return true;
                }else {
                    Log.d(TAG, "Context is null; can't send intent to install provider apk.");
                }
            }
        } else {
            if (apkPath == null) {
                Log.d(TAG, "apk path is null.");
            } else {
                Log.d(TAG, "apk path is empty.");
            }
        }
        return false;
    }

    @Override
    public boolean checkUnknownSourceInDevice(Context context) {
        boolean isUnknownSource = false;
        if(context == null){
            context = HMApplication.getAppContext();
        }
        // Reads the "install non-market apps" secure setting; only the value 1 counts as enabled.
        // A missing setting is treated as disabled. A null context falls back to the application
        // context.
        try {
            isUnknownSource = (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1);
            Log.d(TAG, "checkUnknwonSourceInDevice(" + isUnknownSource +")");
        } catch (Settings.SettingNotFoundException e) {
            Log.d(TAG, "checkUnknwonSourceInDevice(" + e.toString()+")");
            e.printStackTrace();
        }
        return isUnknownSource;
    }

    private void shownUnknownSourcePopupForApk(String filePath, String packageName, String appName) {
        Log.d(TAG, "shownUnknownSourcePopupForApk");
        try {
            IUHostManager iuHostManager = IUHostManager.getInstance();
            // A null IUHostManager throws NullPointerException here. It is caught and printed, and
            // no prompt appears.
            iuHostManager.shownUnknownSourcePopupForApk(filePath, packageName, appName);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeApkFile(Context context, String hPackageName) {
        Log.d(TAG, "removeApkFile");
        // context is used directly and must be non-null. The entry for hPackageName is removed
        // only when one exists.
        SharedPreferences prefs = context.getSharedPreferences(
                "tempFileForGearCompanionApp",
                Context.MODE_PRIVATE);
        String downloadPath = null;
        if (prefs != null) {
            String packageName = prefs.getString(hPackageName, null);
            downloadPath = getDownloadPath(context);

            if (packageName != null) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.remove(hPackageName);
                ed.commit();
            }
        }
        // The file to delete is <download dir>/<hPackageName>.apk. It is removed whether or not a
        // preference entry existed.
        File downloadfile = new File(downloadPath + File.separator
                + hPackageName + ".apk");
        if (downloadfile.exists()) {
            if (downloadfile.delete()) {
                Log.e(TAG, "removeApkFile() : delete downloaded file");
            } else {
                Log.e(TAG, "removeApkFile() : Unable to delete previously downloaded file");
            }
        } else {
            Log.e(TAG, "removeApkFile() : " + hPackageName + " is not existed.");
        }
    }

    @Override
    public void clearCompanionApkFile(Context context) {
        Log.d(TAG, "clearCompanionApkFile");
        
        // Remove all temporary download files
        String downloadPath = getDownloadPath(context);
        // Deletes only the direct children, then the folder itself. If a sub-folder is not empty,
        // its delete fails and the folder delete then fails too.
        File file = new File(downloadPath);
        
        if (file.exists()) {
            File[] childFileList = file.listFiles();
        
            for (File childFile : childFileList) {
                childFile.delete();  //delete child file
            }

            if (file.delete()) {
                Log.e(TAG, "clearCompanionApkFile() : delete downloaded file");
            } else {
                Log.e(TAG, "clearCompanionApkFile() : Unable to delete previously downloaded file");
            }
        }
        
        // Clear temporary preference data
        SharedPreferences prefs =  context.getSharedPreferences("tempFileForGearCompanionApp",
                Context.MODE_PRIVATE);
        // Clears the whole temp preference file, not one package, after the files are gone.
        prefs.edit().clear().commit();
    }

    /********************** Methods for app uninstall **************************/
    @Override
    public boolean uninstallApp(String deviceID, String hPackageName, int from, boolean is_fromAppStore) {
        // Works out which wearable package and uninstall type to send, then forwards to
        // AppInstaller. Unless SAPHolder reports connect type 2 for the connected device, it
        // reports 2500 and 2502 with -1006 and returns false. With type 2, a store request for the
        // shown idle clock is refused. Otherwise the name and type code come from the preference
        // files, and the result is true once AppInstaller takes the request.
        Log.d(TAG, "uninstallApp(" + hPackageName + "," + from + ")");
        String temp = "empty";
        String bPackageName = temp;
        boolean result = false;
        boolean isPackagePresent = false;
        // Stored in the field so that onWearableAppUninstallResultReceived can route the later
        // result to the store handler.
        isFromAppStore = is_fromAppStore;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        String modelName = PrefUtils.getPreferenceWithFilename(mContext,deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        Log.d(TAG, "uninstallApp() isFromAppStore" + isFromAppStore);
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        int connectiontype = SAPHolder.getCMConnectType(deviceId);
        if (2 != connectiontype) {
            if (mInstallHandler != null) {
                SharedPreferences prefs = mContext.getSharedPreferences(modelName+"_"+
                        "bnr_installed_wgt_only_app",
                        Context.MODE_PRIVATE);
                String bnr_appId = prefs.getString(bPackageName +"_appId", temp);
                Message msg = mInstallHandler.obtainMessage(2500);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName",null);
                bundle.putString("_appId", bnr_appId);
                msg.setData(bundle);
                msg.sendToTarget();
                mInstallHandler.obtainMessage(2502,
                        -1006, -1).sendToTarget();
            }
            result = false;

        }
        else {

        // Check whether the package is present in the installed-app preference
        if(is_fromAppStore) {
            // Used below only for a store request on a non-wgt-only package when no mapping was
            // found.
            isPackagePresent =  checkInstalledAppPref(hPackageName);
            Log.d(TAG,"uninstallApp packagenmae is present is presentor not in installed Pref: " +isPackagePresent);

            // The idle clock must not be uninstalled from the phone
            if(checkClockPackageExistInSetup(deviceId,hPackageName) && isIdleClock(deviceId, hPackageName))
            {
                // Reached only for a store request whose clock is in the setup and shown on the
                // wearable. With a null install handler the refusal is skipped and the uninstall
                // goes ahead.
                Log.d(TAG, "should be not uninstalled idle clock. send error message.");
                SharedPreferences prefs = mContext.getSharedPreferences(modelName+"_"+
                        "bnr_installed_wgt_only_app",
                        Context.MODE_PRIVATE);
                String bnr_appId = prefs.getString(bPackageName +"_appId", temp);
                if (mInstallHandler != null) {
                    Message msg = mInstallHandler.obtainMessage(2500);
                    Bundle bundle = new Bundle();
                    bundle.putString("hPackageName",null);
                    bundle.putString("_appId", bnr_appId);
                    msg.setData(bundle);
                    msg.sendToTarget();
                    mInstallHandler.obtainMessage(2502,
                            -600, -1).sendToTarget();
                    return false;
                }
            }
        }

        final boolean isWgtonly = isWgtOnlyApp(hPackageName);

        // A wgt-only package keeps its own name. For store requests, the type code comes from the
        // last file holding the name, checked in the order preload flag (8), clock (2), wapp (3),
        // font (4), tts (5), ime (6). Example: a name in both the clock and font files gives 4.
        if (isWgtonly) {

            bPackageName = hPackageName;

            //If uninstalling from Samsung App Store, then change uninstall type
           if(is_fromAppStore) {
               Log.d(TAG, "Uninstall from Samsung App Store");
               SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_clock_app",
                       Context.MODE_PRIVATE);
               SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_wapp_app",
                       Context.MODE_PRIVATE);
               SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_font_app",
                       Context.MODE_PRIVATE);
               SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_tts_app",
                      Context.MODE_PRIVATE);

               SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_ime_app",
                       Context.MODE_PRIVATE);

                   /* Here check if the uninstalling app was preloaded or not */

               SharedPreferences prefsInstalledPreloadapp = mContext.getSharedPreferences(modelName+"_"+
                       "bnr_installed_wgt_only_app",
                       Context.MODE_PRIVATE);

               String bnr_appBPackageNameClock = prefsInstalledClock.getString(hPackageName, temp);
               String bnr_appBPackageNameWapp = prefsInstalledWapp.getString(hPackageName, temp);
               String bnr_appBPackageNameFont = prefsInstalledFont.getString(hPackageName, temp);
               String bnr_appBPackageNameTTSApp = prefsInstalledTTSapp.getString(hPackageName, temp);
               String bnr_appBPackageNameIMEApp = prefsInstalledIMEapp.getString(hPackageName, temp);

               // The value 1 in the "_preload" key sets type 8. Any later file match overrides it.
               int bnr_appBPackageNamePreloadApp = prefsInstalledPreloadapp.getInt(hPackageName+"_preload", -1);

               if(bnr_appBPackageNamePreloadApp==1)
               {
                 from = 8;
                   Log.d(TAG,"get in to uninstall app-> previous app " +from);
               }
               //Make necessary changes clock app uninstallation
               if (bnr_appBPackageNameClock != temp) {
                   // These != checks compare references. A missing key returns temp itself, so
                   // each branch runs only when a value was actually stored.
                   from = 2;
               }
               //Make necessary changes for wapp app uninstallation
               if (bnr_appBPackageNameWapp != temp) {
                   from = 3;
               }
               //Make necessary changes for Font app uninstallation
               if (bnr_appBPackageNameFont != temp) {
                   from = 4;
               }
               //Make necessary changes for TTS app uninstallation
               if (bnr_appBPackageNameTTSApp != temp) {
                   from = 5;
               }
               //Make necessary changes for IME app uninstallation
               if (bnr_appBPackageNameIMEApp != temp) {
                   from = 6;
               }
           }}

        // For other packages, a request not from the store uses the name as given with the
        // caller's from. A store request takes the mapped name and type from the last matching
        // file, as above.
        if(!isWgtonly) {

            if (!is_fromAppStore) {
                bPackageName = hPackageName;
                Log.d(TAG, "Uninstall from AppSettings bPackageName:" + bPackageName);
            } else {

                Log.d(TAG, "Uninstall from Samsung App Store");
                SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(modelName + "_" +
                        "bnr_installed_clock_app",
                        Context.MODE_PRIVATE);
                SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(modelName + "_" +
                        "bnr_installed_wapp_app",
                        Context.MODE_PRIVATE);
                SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(modelName + "_" +
                        "bnr_installed_font_app",
                        Context.MODE_PRIVATE);
                SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(modelName + "_" +
                        "bnr_installed_tts_app",
                        Context.MODE_PRIVATE);

                SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(modelName + "_" +
                        "bnr_installed_ime_app",
                        Context.MODE_PRIVATE);

                String bnr_appBPackageNameClock = prefsInstalledClock.getString(hPackageName, temp);
                String bnr_appBPackageNameWapp = prefsInstalledWapp.getString(hPackageName, temp);
                String bnr_appBPackageNameFont = prefsInstalledFont.getString(hPackageName, temp);
                String bnr_appBPackageNameTTSApp = prefsInstalledTTSapp.getString(hPackageName, temp);
                String bnr_appBPackageNameIMEApp = prefsInstalledIMEapp.getString(hPackageName, temp);

                // Run necessary steps for clock app uninstallation
                if (bnr_appBPackageNameClock != temp) {
                    bPackageName = bnr_appBPackageNameClock;
                    from = 2;
                }
                //Make necessary changes for wapp app uninstallation
                if (bnr_appBPackageNameWapp != temp) {
                    bPackageName = bnr_appBPackageNameWapp;
                    from = 3;
                }
                //Make necessary changes for Font app uninstallation
                if (bnr_appBPackageNameFont != temp) {
                    bPackageName = bnr_appBPackageNameFont;
                    from = 4;
                }
                //Make necessary changes for TTS app uninstallation
                if (bnr_appBPackageNameTTSApp != temp) {
                    bPackageName = bnr_appBPackageNameTTSApp;
                    from = 5;
                }
                //Make necessary changes for IME app uninstallation
                if (bnr_appBPackageNameIMEApp != temp) {
                    bPackageName = bnr_appBPackageNameIMEApp;
                    from = 6;
                }

                // When no mapping exists and checkInstalledAppPref found nothing, a package
                // CommonUtils sees as wgt-in-apk has its phone package uninstalled, and the
                // request below goes out with bPackageName still "empty". Any other package is
                // sent under its own name.
                if(bPackageName.equals(temp) && isPackagePresent==false){
                    if(CommonUtils.isWgtInApkApp(mContext,hPackageName)){
                        Log.d(TAG, "This is wgt in APK app but preference is crashed. " + hPackageName);
                        removeProviderApp(hPackageName);
                    }else{
                        bPackageName = hPackageName;
                    }
                }
            }


        }
        /********** Send data transaction success if package name is present in pref */
        if(isFromAppStore && isWgtonly && mInstallHandler != null)
        {
            // Store requests on wgt-only packages report 2500 and then 2501 with the resolved
            // name. Non-wgt-only store requests report only 2500, with the phone name.
            Log.d(TAG,"package is present in installed pref case and WgtOnly case");
            SharedPreferences prefs = mContext.getSharedPreferences(modelName+"_"+
                    "bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            String bnr_appId = prefs.getString(bPackageName +"_appId", temp);
            Message msg = mInstallHandler.obtainMessage(2500);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName",null);
            bundle.putString("_appId", bnr_appId);
            msg.setData(bundle);
            msg.sendToTarget();
            Message DataSucessMsg = mInstallHandler.obtainMessage(2501);
            Bundle DataSucessMsgbundle = new Bundle();
            DataSucessMsgbundle.putString("hPackageName", bPackageName);
            DataSucessMsgbundle.putString("_appId", bnr_appId);
            DataSucessMsg.setData(DataSucessMsgbundle);
            DataSucessMsg.sendToTarget();
        }

        if(isFromAppStore && !isWgtonly && mInstallHandler != null)
        {
            Log.d(TAG,"package is present in installed pref case and WgtinAPK case");
           SharedPreferences prefs = mContext.getSharedPreferences(modelName+"_"+
                    "bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            String bnr_appId = prefs.getString(bPackageName +"_appId", temp);
            Message msg = mInstallHandler.obtainMessage(2500);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName",hPackageName);
            bundle.putString("_appId", bnr_appId);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        // one more check when the request is from Samsung Apps
        // and the device id is wrong
        if (null == deviceID || deviceID.trim().isEmpty()
                || deviceID.contains("00:00:00:00:00:00")) {
            //get device ID
            deviceID = getConnectedMACAddress();
        }
        // A null, blank or all-zero id has been replaced by the connected Bluetooth id, which may
        // itself be null.
        Log.d(TAG, "deviceID = " + deviceID);
        /**
         *  If the device id is still missing for a request from Samsung Apps,
         *  the transaction fails; otherwise it goes ahead.
         */

        if (isFromAppStore && (null == deviceID || deviceID.contains("00:00:00:00:00:00"))) {
            // A store request with no connected device is reported as INSTALL_FAIL_SAP_CONNECTION
            // (2502, -1002) and returns false. Requests from other sources are forwarded even with
            // a null id.
            Log.d(TAG, "No SAP connection while installing wgtInAPK from Samsung App store.");
            if (mInstallHandler != null) {
                mInstallHandler.obtainMessage(2502,
                        -1002, -1).sendToTarget();
            } else {
                Log.d(TAG, "Install handler null, can't notify SAP disconnected to Samsung app store.");
            }
        } else {

            // AppInstaller is fetched again if construction left it null. result becomes true as
            // soon as the request has been handed over.
            if (mAppInstaller == null) {
                mAppInstaller = AppInstaller.getInstance();
            }

            if (mAppInstaller != null) {
                mAppInstaller.uninstallAppRequest(deviceID, bPackageName, from, is_fromAppStore);
                result = true;
            } else {
                Log.d(TAG, "AppInstaller instance is null.");
            }

        }

    }
        return result;
    }


    /**
     * Reads the package name from an apk file on disk with getPackageArchiveInfo and no flags. A
     * missing file, an unparsable archive or a missing context gives null.
     */
    private String getAndroidPackageName(String consumerFilePath) {
        Log.d(TAG, TAG + ": getAndroidPackageName(" + consumerFilePath + ")");
        String pName = null;
        if (consumerFilePath != null) {
            File consumerFile = new File(consumerFilePath);
            if (consumerFile.exists()) {
                if (mContext == null) {
                    mContext = HMApplication.getAppContext();
                }
                if (mContext != null) {
                    android.content.pm.PackageManager pm = mContext.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(consumerFile.getAbsolutePath(), 0);
                    if(packageInfo != null) {
                        pName = packageInfo.packageName;
                    }
                } else {
                    Log.d(TAG, "HMApplication context is null.");
                }
            }
        }

        return pName;
    }
    /****************** end of methods for app uninstall **********************/

    /**
     * Install consumer app (Android .apk), if available
     */
    private void installWearableConsumerApp(String deviceId, String installedHPackageName, int from, String absolutePathOfWGTSignatureFile, String backupPath) {
        Log.d(TAG, "installWearableConsumerApp()");

        // Extracts the consumer file from the phone package's assets, decides the name to install
        // it under, saves the request metadata and hands the file to AppInstaller. If the file
        // cannot be extracted or named, the phone package is uninstalled, and store requests get
        // -1000. A wgt gets a generated name and request id, and is zipped with the signature when
        // one is given.
        String consumerAppPath = saveConsumerApp(deviceId, installedHPackageName);

        if(consumerAppPath == null){
            //consumer app saving failed, hence save metadata in shared preferences is not possible. 
            //So, to prevent side effects, removing the whole data that has been stored till now.            
            removeProviderApp(installedHPackageName);

            if(mInstallHandler != null && from == 1){
                Log.d(TAG, "Install failed, unable to extract consumer.");

                Message msg = mInstallHandler.obtainMessage(1981);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", installedHPackageName);
                bundle.putInt("returnCode", -1000);

                msg.setData(bundle);
                msg.sendToTarget();
            }
        }else{

            String consumerAppPackageName = null;
            String requestId = null;

            // getFileExtension returns the text after the last dot, or the whole path when there
            // is no dot. Only "apk" and "wgt", in any case, are handled; any other extension
            // leaves the package name null and fails below.
            String ext = getFileExtension(consumerAppPath); 

            if(ext != null){
                if(ext.equalsIgnoreCase("apk")){
                    Log.d(TAG, "Extracting package name from apk file");

                    // Extract the package name from android apk file
                    consumerAppPackageName = getAndroidPackageName(consumerAppPath);

                    Log.d(TAG, "Android consumer app package name: " + consumerAppPackageName);

                    //For an apk install, the request id stays null.
                }else if(ext.equalsIgnoreCase("wgt")){
                    Log.d(TAG, "Extracting package name from Tizen app");

                    // Generate a package name and request id for the Tizen app
                    try{                    
                        // The name and request id share one timestamp suffix, for example
                        // tizenapp_<millis> and requestId_<millis>. For an apk, requestId stays
                        // null.
                        String[] appInfo = createRequestIdInfo();               
                        if(appInfo != null){ 
                            consumerAppPackageName = appInfo[0];
                            requestId = appInfo[3];

                            Log.d(TAG, "consumerAppPackageName = "+consumerAppPackageName+", requestId = "+requestId);
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // wgt in apk case only
                    if(absolutePathOfWGTSignatureFile != null){
                        Log.d(TAG, "wgtInApk Installation case.");
                        // The zip replaces the extracted wgt as the file to install. If
                        // compression fails, the path becomes null and the failure branch below
                        // handles it. Store requests then, or on success, get 1988 with the
                        // resulting path.
                        consumerAppPath = saveCompressedConsumerApp(consumerAppPath, absolutePathOfWGTSignatureFile, from);	            	   	            
                        if(from == 1 && mInstallHandler != null){
                            Message msg  = mInstallHandler.obtainMessage(1988);
                            Bundle bundle = new Bundle();
                            bundle.putString("hPackageName", installedHPackageName);
                            bundle.putString("filePath", consumerAppPath);

                            msg.setData(bundle);
                            msg.sendToTarget();
                        }
                    }else{
                        Log.d(TAG, "Other than wgtInApk Installation case.");
                    }
                }
            }else{
                Log.d(TAG,"Consumer file extension is null.");
            }

            // Failures uninstall the phone package. Store requests get 1982 with state -1000 and
            // then 1981 with returnCode -1000, in that order.
            if(consumerAppPackageName == null || consumerAppPath == null){
                Log.d(TAG, "consumerAppPackageName or, consumerAppPath is null.");

                removeProviderApp(installedHPackageName);

                if(mInstallHandler != null && from == 1){
                    Log.d(TAG, "Notifying app store for wgtInAPK install fail.");                				
                    Message msgForFailed = mInstallHandler.obtainMessage(1982);
                    Bundle dataForFailed = new Bundle();
                    dataForFailed.putString("hPackageName", installedHPackageName);		            		
                    dataForFailed.putInt("state", -1000);
                    msgForFailed.setData(dataForFailed);
                    mInstallHandler.sendMessage(msgForFailed);

                    Message msg = mInstallHandler.obtainMessage(1981);
                    Bundle bundle = new Bundle();
                    bundle.putString("hPackageName", installedHPackageName);
                    bundle.putInt("returnCode", -1000);

                    msg.setData(bundle);
                    msg.sendToTarget();
                }                               
            }else{
                // Save the app metadata, then install the consumer app
                saveAppMetaData(deviceId, installedHPackageName, consumerAppPath, consumerAppPackageName, absolutePathOfWGTSignatureFile, from, requestId, backupPath);               

                // Metadata is saved before these checks, so a request that cannot reach the
                // wearable still leaves its dummy_apk_installed record. Power saving mode and
                // connect type 16 only send a status (-401 or -402) and do not stop the install
                // attempt that follows.
                if(CommonUtils.isUltraPowerSavingMode()){
                    if (mInstallHandler != null){
                        mInstallHandler.obtainMessage(1983,
                                -401, -1).sendToTarget();
                    }else{
                        Log.d(TAG,"Install handler null, gear is in UPS MODE.");
                    }
                }else if(16 == SAPHolder.getCMConnectType(deviceId)){
                    if(mInstallHandler != null){
                        mInstallHandler.obtainMessage(1983,
                                -402, -1).sendToTarget();
                    }else{
                        Log.d(TAG,"Install handler null, gear is in SCS connected.");
                    }
                }
                // The install goes ahead only with a connected Bluetooth id on a wearable that
                // supports package management. A null id skips the feature check and goes to the
                // not-connected branch.
                String currentDeviceId = getConnectedMACAddress();

                if (currentDeviceId == null || StatusUtils.isSupportFeatureWearable(currentDeviceId, "support.packagemanager")) {

                    if(currentDeviceId != null && !currentDeviceId.contains("00:00:00:00:00:00")){
                        // INSTALL_FROM_SPECIAL_REQUEST (5) is passed to AppInstaller as
                        // INSTALL_FROM_OTHER (2).
                        if(from == 5){
                            from = 2;
                        }

                        installAppInternal(requestId, currentDeviceId, consumerAppPath, consumerAppPackageName, from);
                    }else{

                        // With no connection, store requests also get 1983 with -1002. Every
                        // source except 5 broadcasts the connection-lost text for the UI to show.
                        if(from == 1){
                            Log.d(TAG,"No SAP connection while installing wgtInAPK from Samsung App store.");

                            if(mInstallHandler != null){
                                mInstallHandler.obtainMessage(1983, -1002,-1).sendToTarget();
                            }else{
                                Log.d(TAG,"Install handler null, can't notify SAP disconnected to Samsung app store.");	            			   
                            }
                        }

                        if(mContext != null && from != 5){
                            Log.d(TAG, "Notify user about connection lost; app will be installed on next connection.");
                            String noti = mContext.getString(R.string.install_fail_dueto_connection_lost);                      

                            Log.d(TAG, "Show Notification: " + noti);

                            Bundle bun = new Bundle();
                            bun.putString("notiMessage", noti);
                            Intent popupIntent = new Intent("com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_CONNECTION_LOST");
                            popupIntent.putExtras(bun);
                            mContext.sendBroadcast(popupIntent);

                        }else if(mContext == null){
                            Log.d(TAG, "context is null; can't send broadcast.");
                        }
                    }                	
                } else {
                    Log.d(TAG, "Package management is not supported for this device!");
                }	                	            
            }	        	
        }
    }

    /*
     * Execute the app on wearable
     */
    @Override
    public int executeApp(String PackageName) {
        Log.d(TAG, "execApp(), PackageName:  " + PackageName);

        // The connected Bluetooth id may be null. It is passed on unchanged.
        String deviceId = getConnectedMACAddress();  	
        return executeAppInternal(PackageName, deviceId);
    }

    /*
     * Installing wgt only app on watch
     */
    @Override
    public void installWGT(String wgtFilePath, int from) {
        // Same as the three-argument form with no action id, so a fresh request id is generated.
        installWGT(null, wgtFilePath, from);
    }

    @Override
    public void installWGT(Uri wgtFileUri, int from) {
        // Installs a wgt-only or tpk package read from a content Uri. Only store requests (1) are
        // carried out: the file is copied into PM_backup/<wgt|tpk>/<device type>, a record with a
        // generated package name and request id is saved, and the copy is sent to AppInstaller.
        // With no connected device it reports -1002 and tells the auto-update queue; other
        // failures report 1981 with -1000.
        Log.d(TAG, "installWGT(), wgtFilePath: " + wgtFileUri);

        String consumerPackageName = null;
        String appId = null; 
        String appVersionName = null;
        String requestId = null;        

        if (wgtFileUri != null) {               

            // *  Update the "Installing" status in "ALL Apps" UI
            if(mInstallHandler != null && from == 1) {

                // The state object is keyed by the Uri's path, because the package name is not
                // known yet.
                Message msg  = mInstallHandler.obtainMessage(1986);
                Bundle bundle = new Bundle();

                bundle.putString("hPackageName", null);                    
                bundle.putString("filePath", wgtFileUri.getPath());

                msg.setData(bundle);
                msg.sendToTarget();              
            }else{
                Log.d(TAG,"MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
            }

            boolean validWgt = false;
            ParcelFileDescriptor pfd = null;
            try {                                
                pfd = mContext.getContentResolver().openFileDescriptor(wgtFileUri, "r");

                FileDescriptor fds = pfd.getFileDescriptor();

                if(fds != null && fds.valid()){
                    Log.d(TAG, "uri is valid : " + wgtFileUri.getPath());
                    try{                        
                        // Generate package name, appId, appVersion and requestId for the wgt only app
                        String[] appInfo = createRequestIdInfo();

                        if(appInfo != null){

                            consumerPackageName = appInfo[0];
                            appId = appInfo[1];
                            appVersionName = appInfo[2];
                            requestId = appInfo[3];

                            Log.d(TAG,"handleWappsInstallResultResponse() : consumerPackageName = "+consumerPackageName+", appId = "+appId+", appVersion = "+appVersionName+ ", requestId = "+requestId);
                        } 

                    }catch(Exception e){
                        e.printStackTrace();
                    }            
                    if(appId == null && consumerPackageName != null){
                        Log.d(TAG, "appId not present in config.xml, so creating custom appId.");
                        // Create custom appId, if appId not present
                        appId = "http://yourdomain/" + consumerPackageName;
                    }

                    // The generated version "0.0.0" formats to "00000000000": "000", then "000",
                    // then "00000". The check below only needs it to be non-null.
                    String formattedAppVersion = changeWGTVersionFormat(appVersionName);

                    Log.d(TAG, "appId: "+appId+", formatted appVersion: "+formattedAppVersion);

                    String deviceId = getConnectedMACAddress();

                    if(deviceId != null && appId != null && formattedAppVersion != null && consumerPackageName != null) {
                    	// Only store requests install here. A connected device with any other
                    	// source falls through with validWgt false and, because from is not 1,
                    	// nothing is reported.
                    	if(from == 1){
                    		 Log.d(TAG, "wgtOnly app installation from SamsungAppStore.");                    		 
                    		 validWgt = true;

                    		 // The backup folder follows the end of the Uri path: a path ending in
                    		 // "wgt", in any case, uses wgt, and everything else uses tpk.
                    		 String signOrWgtorTpk = "tpk";
                    		 if(wgtFileUri.getPath().toLowerCase().endsWith("wgt")){
                    			 signOrWgtorTpk = "wgt";
                    		 }

                    		 String type = getDeviceType(deviceId);
                    		 String backupPath = getSavedTizenFilePath(consumerPackageName,type, wgtFileUri, signOrWgtorTpk);

                    		 Log.d(TAG, "installwgt backupfilepath:"+backupPath);

                    		 // The backup copy is recorded as both the file path and the backup
                    		 // path, and it is the copy that gets installed.
                    		 saveDummyInstallPreferences(requestId, appId, backupPath, consumerPackageName, "empty", "empty","empty", null, from, backupPath);
                        	 installAppInternal(requestId, deviceId, backupPath, consumerPackageName, from);
                		}
                    }else{
                	Log.d(TAG, "WGT only app install failed.");

                	if(deviceId == null){	            			   

                	    if(mInstallHandler != null){
                		Log.d(TAG,"No SAP connection while installing  wgtonly from Samsung App store");	            			   	            			   
                		mInstallHandler.obtainMessage(1983, 
                			-1002,-1).sendToTarget();			   

                		// The auto-update queue is told too, with an empty package name, status 0
                		// and result 2. This happens only when an install handler is set.
                		autoUpdateInstallResponse("", 0, 2);	            			   		            			   
                	  }
                	return;
                	}
                }
                }else{
                	Log.d(TAG, "uri is invalid : " + wgtFileUri.getPath());
                }

                // update to app store wgt install failed.
                if(! validWgt && from == 1 && mInstallHandler != null){
                	Log.d(TAG, "Wgt only install failed due to unknown reasons");                    
                	Message msg = mInstallHandler.obtainMessage(1981);
                	Bundle bundle = new Bundle();
                	bundle.putString("hPackageName", consumerPackageName);
                	bundle.putInt("returnCode", -1000);

                	msg.setData(bundle);
                	msg.sendToTarget();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();                
            }
            finally{ 
                try {
                    if (pfd != null) {
                        pfd.close();
                    }
                } catch (IOException e) {                    
                    e.printStackTrace();
                }
            }
        }else{
            Log.d(TAG, "wgtOnly file path is null from samsung app store.");
        }
    }

    @Override
    public void installWGT(String actionId, String wgtFilePath, int from) {
        // File-path form. Store (1) and auto-update (6) requests copy the file into the backup
        // area and install the copy. Restore (4) installs the given file directly and records it
        // as its own backup. A non-null actionId replaces the generated request id.
        Log.d(TAG, "installWGT(), wgtFilePath: " + wgtFilePath);

        String consumerPackageName = null;
        String appId = null; 
        String appVersionName = null;
        String requestId = null;        

        if (wgtFilePath != null) {      

            // *  Update the "Installing" status in "ALL Apps" UI
            if(mInstallHandler != null && from == 1) {

                Message msg  = mInstallHandler.obtainMessage(1986);
                Bundle bundle = new Bundle();

                bundle.putString("hPackageName", null);                    
                bundle.putString("filePath", wgtFilePath);             	    	

                msg.setData(bundle);
                msg.sendToTarget();

            }else{
                Log.d(TAG,"MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
            }

            boolean validWgt = false;
            File wgtFile = new File(wgtFilePath);

            // The file must exist, be a regular file and be non-empty. Otherwise only the failure
            // report at the end runs.
            if(wgtFile.exists() && wgtFile.length() > 0 && wgtFile.isFile()){
                try{             	    
                    // Generate package name, appId, appVersion and requestId for the wgt only app
                    String[] appInfo = createRequestIdInfo();

                    if(appInfo != null){

                        consumerPackageName = appInfo[0];
                        appId = appInfo[1];
                        appVersionName = appInfo[2];

                        if(actionId != null){
                    		requestId = actionId;
                    	}else{
                    		requestId = appInfo[3];
                    	}

                        Log.d(TAG,"handleWappsInstallResultResponse() : consumerPackageName = "+consumerPackageName+", appId = "+appId+", appVersion = "+appVersionName+ ", requestId = "+requestId);
                    } 

                }catch(Exception e){
                    e.printStackTrace();
                }            
                if(appId == null && consumerPackageName != null){
                    Log.d(TAG, "appId not present in config.xml, so creating custom appId.");
                    // Create custom appId, if appId not present
                    appId = "http://yourdomain/" + consumerPackageName;
                }

                String formattedAppVersion = changeWGTVersionFormat(appVersionName);

                Log.d(TAG, "appId: "+appId+", formatted appVersion: "+formattedAppVersion);

                String deviceId = getConnectedMACAddress();

                if(deviceId != null && appId != null && formattedAppVersion != null && consumerPackageName != null) {
                	if(from == 1 || from == 6){
                		Log.d(TAG, "wgtOnly app installation from SamsungAppStore.");                    		 
                		validWgt = true;

                		String signOrWgtorTpk = "tpk";
                		if(wgtFilePath.toLowerCase().endsWith("wgt")){
                			signOrWgtorTpk = "wgt";
                		}

                		String type = getDeviceType(deviceId);
                		// Example: /sdcard/x/app.wgt, device type T, generated name tizenapp_123
                		// gives <files>/PM_backup/wgt/T/tizenapp_123_app.wgt.
                		String backupPath = getSavedTizenFilePath(consumerPackageName, type, wgtFilePath, signOrWgtorTpk);

                		Log.d(TAG, "installwgt backupfilepath:"+backupPath);

                		// Here the original path is saved as the file path and the copy as the
                		// backup path, and the copy is what the installer receives.
                		saveDummyInstallPreferences(requestId, appId, wgtFilePath, consumerPackageName, "empty", "empty","empty", null, from, backupPath);
                    	installAppInternal(requestId, deviceId, backupPath, consumerPackageName, from);
                    }else if(from == 4){

                    	// A restore installs straight from the backup it was given, so no new copy
                    	// is made.
                    	Log.d(TAG, "wgtOnly app installation from Restore.");
                    	validWgt = true;

                    	saveDummyInstallPreferences(requestId, appId, wgtFilePath, consumerPackageName, "empty", "empty","empty", null, from, wgtFilePath);                     		
                		installAppInternal(requestId, deviceId, wgtFilePath, consumerPackageName, from);                    	
                    }
                }else{
                	Log.d(TAG, "WGT only app install failed.");

                	if(deviceId == null){	            			   

                		if(mInstallHandler != null){
                			Log.d(TAG,"No SAP connection while installing  wgtonly from Samsung App store");	            			   	            			   
                			mInstallHandler.obtainMessage(1983, 
                					-1002,-1).sendToTarget();			   

                			autoUpdateInstallResponse("", 0, 2);	            			   		            			   	            			 
                		}
                		return;
                	}
                }
            }else{
            	Log.d(TAG, "wgt file doesn't exist at path: "+wgtFilePath);
            }

            // Any request from the store that did not start an install reports 1981 with -1000.
            // consumerPackageName is null when the file check failed.
            if(! validWgt && from == 1 && mInstallHandler != null) {
            	Log.d(TAG, "Wgt only install failed due to unknown reasons");

            	Message msg = mInstallHandler.obtainMessage(1981);
            	Bundle bundle = new Bundle();
            	bundle.putString("hPackageName", consumerPackageName);
            	bundle.putInt("returnCode", -1000);

            	msg.setData(bundle);
            	msg.sendToTarget();               	
            }
        }else{
        	Log.d(TAG, "wgtOnly file path is null from samsung app store.");
        }
    }

    /*
     * Used to generate package name, appId, appVersion & requestId for wgtOnly app
     */
    private String[] createRequestIdInfo(){

    	Log.d(TAG, "createRequestIdInfo");

    	// Returns {package name, app id, version, request id}, all built from one
    	// System.currentTimeMillis() value: tizenapp_<t>, a fixed prefix plus that name, the fixed
    	// version "0.0.0", and requestId_<t>.
    	String[] requestInfo = new String[4];

    	long timeStamp = System.currentTimeMillis();

    	String genShortTimeStamp = String.valueOf(timeStamp);

    	requestInfo[0] = "tizenapp_"+genShortTimeStamp;
    	requestInfo[1] = "http://yourdomain/"+requestInfo[0];
    	requestInfo[2] = "0.0.0";
    	requestInfo[3] = "requestId_"+genShortTimeStamp;

    	return requestInfo;
    }

    /**
     * Save metadata information of the installed package
     */
    private void saveAppMetaData(
            String deviceId,
            String installedhPackageName,
            String appFilePath,
            String bPackageName,
            String absolutePathOfWGTSignatureFile,
            int from,
            String requestId,
            String backupfilepath) {

        // Reads the phone package's manifest meta-data for a master app name, package and
        // deeplink. When CommonUtils.isChinaModel() is true, the deeplink is taken from the
        // third-party URL key first, then the store key. Otherwise it comes from the store key,
        // then the playstore key, then the third-party URL key. Missing values stay "empty", and
        // everything is stored through saveDummyInstallPreferences.
        Log.d(TAG, TAG + ": saveAppMetadata(" + deviceId + ", " + installedhPackageName + ", " + appFilePath + ", " + bPackageName + ", " + absolutePathOfWGTSignatureFile + ", " + from + ", " + requestId + ")");

        //get meta data
        ApplicationInfo MetadataInfo = null;

        if(mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        try {	
            if (mContext != null ){
                // 128 = GET_META_DATA
                MetadataInfo = mContext.getPackageManager().getApplicationInfo(installedhPackageName, 128);	    		      
            } else {
                Log.d(TAG,"HMApplication context is null.");
            }
        }catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();	            	    
        }

        String masterAppName = "empty";
        String masterAppPackageName = "empty";   
        String masterAppDeeplink = "empty";

        Bundle metaData = null;

        if(MetadataInfo != null){
            metaData = MetadataInfo.metaData;
        }

        // The master package is read only when a master name exists. It may still be null, and
        // null is then stored.
        if(metaData != null && metaData.getString("master_app_name") != null){
            Log.d(TAG,"installed watch app has master app.");

            masterAppName = metaData.getString("master_app_name");
            masterAppPackageName = metaData.getString("master_app_packagename");
            Log.d(TAG, "masterAppName = "+masterAppName+", masterAppPackageName ="+masterAppPackageName);
        }

        if(CommonUtils.isChinaModel()){                	
            if(metaData != null && metaData.getString("master_app_3rd_url_deeplink") != null){
                masterAppDeeplink = metaData.getString("master_app_3rd_url_deeplink");
            }else if(metaData != null && metaData.getString("master_app_samsungapps_deeplink") != null){
                masterAppDeeplink = metaData.getString("master_app_samsungapps_deeplink");                	
            }            
        }else{
            if(metaData != null && metaData.getString("master_app_samsungapps_deeplink") != null){
                masterAppDeeplink = metaData.getString("master_app_samsungapps_deeplink");                	
            }else if(metaData != null && metaData.getString("master_app_playstore_deeplink") != null){
                masterAppDeeplink = metaData.getString("master_app_playstore_deeplink");                	
            }else if(metaData != null && metaData.getString("master_app_3rd_url_deeplink") != null){
                masterAppDeeplink = metaData.getString("master_app_3rd_url_deeplink");                	
            }    	
        }	    
        saveDummyInstallPreferences(requestId, installedhPackageName, appFilePath, bPackageName, 
                masterAppName, masterAppPackageName, masterAppDeeplink, absolutePathOfWGTSignatureFile, from, backupfilepath);

    }

    /**
     * Stores the install information of a wgt-only app in the shared preferences.
     *
     * @param consumerPackageName from result message
     * @param appId wgt or apk package name
     * @param appVersion app version code from a wgt or apk
     * @param appVersionName version name from a wgt
     * @param installedAppName installed app name
     * @param packageType package type
     */
    @Override
    public void saveWGTOnlyInstallPreferences(String consumerPackageName, String appId, String appVersion, String appVersionName, String installedAppName, int packageType) {
        // Records a wgt-only install in <model>_bnr_installed_wgt_only_app, keyed by
        // consumerPackageName plus a suffix. A first install (no "_appId" yet) writes the app id,
        // version, version name, app name, "_isNew" true and "_preload" 0. A repeat install writes
        // the update-version keys instead and moves "_preload" on.
        Log.d(TAG, "saveWGTOnlyInstallPreferences(" + consumerPackageName + ", " + appId + ", " + appVersion + ", " + appVersionName + ", " + installedAppName + ")");
        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences(" + consumerPackageName + ", " + appId + ", " + appVersion + ", " + appVersionName + ")");
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        String origin = "empty";

        Log.d(TAG, "saveWGTOnlyInstallPreferences:: deviceID : " + deviceID + "  / modelname : " + modelname + "origin" + origin);

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences prefs = mContext.getSharedPreferences(modelname + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            try {
                // A ClassCastException when the key holds a non-string value leaves origin as
                // "empty", so the entry is written as a new install.
                origin = prefs.getString(consumerPackageName + "_appId", "empty");
            } catch ( ClassCastException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor ed = prefs.edit();

            if(origin.equals("empty")) { // non-dup case

                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty start " + consumerPackageName);
                com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty start " + consumerPackageName);

                ed.putString(consumerPackageName + "_appId", appId);
                ed.putBoolean(consumerPackageName + "_isNew", true);

                ed.putString(consumerPackageName + "_appVersion", appVersion);
                ed.putString(consumerPackageName + "_appVersionName", appVersionName);
                ed.putString(consumerPackageName + "_installedAppName", installedAppName);

                ed.putInt(consumerPackageName + "_preload", 0);
                ed.putInt(consumerPackageName + "_packageType", packageType);

                ed.commit();
                // This read-back only feeds the log line that follows.
                String Pname = prefs.getString(consumerPackageName + "_appId", "empty");
                Boolean PisNew = prefs.getBoolean(consumerPackageName + "_isNew", true);
                String Pappversion = prefs.getString(consumerPackageName + "_appVersion", "empty");
                String Pappversioname = prefs.getString(consumerPackageName + "_appVersionName", "empty");
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin set : appID: " + Pname + "/ isNew: " + PisNew + " / appversion: " + Pappversion + " / appversioname: " + Pappversioname);
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty : Packagename : " + consumerPackageName);

            } else { // in case of not-new
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is not empty start");
                com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is not empty start");

                ed.putBoolean(consumerPackageName + "_isNew", false);
                ed.putString(consumerPackageName + "_appUpdateVersion", appVersion);
                ed.putString(consumerPackageName + "_appUpdateVersionName", appVersionName);

                int type = prefs.getInt(consumerPackageName + "_preload", -1);
                ed.putInt(consumerPackageName + "_previous_preload", type);
                // The old value is kept in "_previous_preload" so that
                // handleAppInstallFailForWifiDirect can put it back. Example: an app recorded with
                // 0 and installed again gets previous 0 and "_preload" 4, while a recorded 1
                // becomes 2.
                if (type == 1 || type == 3 || type == 5 || type == -1 ) {  // type of -1 means there was no preload entry for that particular app
                    Log.d(TAG, "Consumer app may be already present in B side.");
                    ed.putInt(consumerPackageName + "_preload", 2);
                } else {
                    ed.putInt(consumerPackageName + "_preload", 4);
                }

                ed.putInt(consumerPackageName + "_packageType", packageType);

                ed.commit();
                Log.d(TAG, "saveWGTOnlyInstallPreferences :: wgtOnly app " + consumerPackageName +
                        " was already entered into pref: installed_wgt_only_app");
            }
        } else {
            Log.d(TAG, "saveWGTOnlyInstallPreferences :: HMApplication context is null.");
            com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences :: HMApplication context is null.");
        }

    }


    private void saveDummyInstallPreferences(String requestId, String installedhPackageName,
            String appFilePath, String bPackageName, String masterAppName,
            String masterAppPackageName,  String masterAppDeeplink, String absolutePathOfWGTSignatureFile,
            int from, String backupPath) {
        Log.d(TAG, "saveDummyInstallPreferences()");
        // Stores one install request in dummy_apk_installed, indexed by request id. isNew is false
        // when any per-model clock, wapp, font, tts or ime file already maps
        // installedhPackageName. installWGT passes the generated app id in that slot.
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean isNew = true;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_wapp_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);

            if (!prefsInstalledClock.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefsInstalledWapp.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefsInstalledFont.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefsInstalledTTSapp.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefsInstalledIMEapp.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            }
            Log.d(TAG, "Check pref installed_xxxx_app, (isNew: " + isNew + ")");

            // save the dummy apk information
            SharedPreferences prefs = mContext.getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
            // The stored set is copied into a new HashSet before adding. The instance returned by
            // getStringSet belongs to the preferences and is not to be changed in place; writing a
            // new set is what makes the change persist.
            Set<String> set_origin = prefs.getStringSet("requestId", new HashSet<String>());
            Set<String> set_update = new HashSet<String>();
            for (String name : set_origin) {
                Log.d(TAG, "name: " + name + " in [set_origin] updating to [set_update]");
                set_update.add(name);
            }
            int count = set_update.size();
            Log.d(TAG, "PACKAGE_ADDED, dummy count = " + count);
            SharedPreferences.Editor ed = prefs.edit();
            set_update.add(requestId);
            ed.putStringSet("requestId", set_update);
            ed.putString(requestId, installedhPackageName);
            // Both directions are stored, so a later lookup can start from either the request id
            // or the package name.
            ed.putString(installedhPackageName, requestId);

            ed.putInt(requestId + "_from", from);
            ed.putString(requestId + "_filepath", appFilePath);

            ed.putBoolean(requestId + "_isNew", isNew);
            ed.putString(requestId + "_master_app_name", masterAppName);
            ed.putString(requestId + "_master_app_packagename", masterAppPackageName);

            ed.putString(requestId + "_master_app_deeplink", masterAppDeeplink);
            Log.d(TAG, "handleWappsInstallResultResponse(), Dummy insatlledhPackageName = " + installedhPackageName);

            if (absolutePathOfWGTSignatureFile != null) {
                ed.putString(requestId + "_signature_filepath", absolutePathOfWGTSignatureFile);
            }

            // With no backup path, the file path itself is recorded as the backup.
            if (backupPath != null) {
                ed.putString(requestId + "_backup_filepath", backupPath);
            } else {
                ed.putString(requestId + "_backup_filepath", appFilePath);
            }

            ed.commit();
            Log.d(TAG, "Dummy Pref Value = " + installedhPackageName);
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }

    }

    private boolean isGearAppExisted (String deviceId, String installedHPackageName) {
        // Reports whether the phone package's top-level assets hold a file with the extension
        // expected for the wearable. A platform of "android" expects apk. "tizen", any other name,
        // a null platform or missing status info all expect wgt. A package that cannot be resolved
        // gives false.
        Log.d(TAG, "isGearApp Existed= " + installedHPackageName);
        boolean result = false;
        String[] files = null;
        AssetManager assetManager = null;

        String platform = null;

        // Only an id exactly equal to the all-zero address is replaced here. installApp uses
        // contains for the same check.
        if (deviceId == null || deviceId.trim().isEmpty() || deviceId.equals("00:00:00:00:00:00")) {
            deviceId = getConnectedMACAddress();
        }

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        try {
            if (mContext != null) {
                Resources mApkResources = mContext.getPackageManager().getResourcesForApplication(installedHPackageName);
                if (mApkResources != null) {
                    assetManager = mApkResources.getAssets(); //dummy apk assetManger
                }
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (assetManager != null) { // dummy_apk
            try {
                // list("") returns only top-level asset names, so files inside asset sub-folders
                // are not considered.
                files = assetManager.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }

            String appExt = "wgt";
            IStatusManager statusManager = null;
            try {
                statusManager = ManagerUtils.getStatusManager(deviceId);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            if (statusManager != null) {
                DeviceInfo di = statusManager.getWearableStatus();
                if (di != null) {
                    platform = di.getDevicePlatform();
                }
                Log.d(TAG, "Connected platform: " + platform);
                if (platform != null) {
                    if (platform.equalsIgnoreCase("android")) {
                        Log.d(TAG, "Check for apk file.");
                        appExt = "apk";
                    } else if (platform.equalsIgnoreCase("tizen")) {
                        Log.d(TAG, "Check for wgt file.");
                        appExt = "wgt";
                    }
                } else {
                    Log.d(TAG, "Check for wgt file (unknown platform).");
                    appExt = "wgt";
                }
            }

            if (files != null) {
                for (int cnt = 0; cnt < files.length; cnt++) {
                    String ext = getFileExtension(files[cnt]);
                    if (ext != null && ext.equalsIgnoreCase(appExt)) {
                        Log.d(TAG, "consumer app available.");
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /*
     * Gets the consumer app from the assets folder of the installed package and saves it
     * to the internal temp directory. Returns the saved file path, or null.
     * @params deviceId is connected device id i.e. device MAC address and
     * installedHPackageName is the installed package name.
     */
    @Override
    public String saveConsumerApp(String deviceId, String installedHPackageName) {

        Log.d(TAG, "H application installed package name = " + installedHPackageName);

        String[] files = null;
        String fileName= null;
        String appFilePath = null;
        InputStream consumerAppInputStream = null;
        AssetManager assetManager = null;
        FileOutputStream fosExternal = null;

        String platform = null;
        String deviceType = null;

        if (deviceId == null || deviceId.trim().isEmpty() || deviceId.equals("00:00:00:00:00:00")) {
            deviceId = getConnectedMACAddress();
        }

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        try {
            if (mContext != null) {
                Resources mApkResources = mContext.getPackageManager().getResourcesForApplication(installedHPackageName);
                if (mApkResources != null) {
                    assetManager = mApkResources.getAssets(); //dummy apk assetManger
                }
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (assetManager != null) { // dummy_apk
            try {
                files = assetManager.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }

            String appExt = "wgt";
            IStatusManager statusManager = null;
            try {
                statusManager = ManagerUtils.getStatusManager(deviceId);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            if (statusManager != null) {
                DeviceInfo di = statusManager.getWearableStatus();
                if (di != null) {
                    platform = di.getDevicePlatform();
                    deviceType = di.getDeviceType();
                }
                Log.d(TAG, "Connected platform: " + platform);
                if (platform != null) {
                    if (platform.equalsIgnoreCase("android")) {
                        Log.d(TAG, "Check for apk file.");
                        appExt = "apk";
                    } else if (platform.equalsIgnoreCase("tizen")) {
                        Log.d(TAG, "Check for wgt file.");
                        appExt = "wgt";
                    }
                } else {
                    Log.d(TAG, "Check for wgt file (unknown platform).");
                    appExt = "wgt";
                }
            }

            if (files != null) {
                for (int cnt = 0; cnt < files.length; cnt++) {
                    String ext = getFileExtension(files[cnt]);
                    if (ext != null && ext.equalsIgnoreCase(appExt)) {
                        fileName = files[cnt];
                        Log.d(TAG, "consumer app available.");
                        break;
                    }
                }
            }
        }

        if (fileName != null) {
            try {
                String pathToTempDir = getInternalPathToTempDir();

                if (pathToTempDir != null) {
                    String tempAppPath = pathToTempDir;

                    // deviceType comes from the wearable status. Without it, the file goes
                    // straight into PM_temp.
                    if (deviceType != null) {
                        tempAppPath = pathToTempDir + File.separator + deviceType;
                    }

                    Log.d(TAG, "tempAppPath for saving consumer app:"  + tempAppPath);
                    File tempApkDir = new File(tempAppPath);
                    boolean resMkdir = tempApkDir.exists();
                    if (!resMkdir) {
                        resMkdir = tempApkDir.mkdirs();
                        Log.d(TAG, "created tempApkDir for saving consumer app = " + resMkdir);
                    }

                    if (resMkdir) {
                        tempApkDir.setReadable(true);
                        final String tempAppFilePath = tempAppPath + File.separator + fileName;

                        File appFile = new File(tempAppFilePath);
                        appFile.setReadable(true);
                        fosExternal = new FileOutputStream(appFile);

                        consumerAppInputStream = assetManager.open(fileName);
                        // An asset whose available() is 0 leaves an empty file behind and returns
                        // null. Otherwise it is copied in 1024-byte chunks until read returns -1.
                        if (consumerAppInputStream.available() > 0) {
                            final byte[] data = new byte[1024];
                            int nbytes;
                            while ((nbytes = consumerAppInputStream.read(data)) != -1) {
                                fosExternal.write(data, 0, nbytes);
                            }
                            fosExternal.flush();
                            // The path is set only after the whole asset has been written and
                            // flushed.
                            appFilePath = tempAppFilePath;
                            Log.d(TAG, "consumer file size: " + appFile.length());
                            Log.d(TAG, "Consumer app saved at: " + appFilePath);
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fosExternal != null) {
                        fosExternal.close();
                    }
                    if (consumerAppInputStream != null) {
                        consumerAppInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (platform != null) {
            Log.d(TAG, "Consumer app is not available in assets folder.");
        } else {
            Log.d(TAG, "Unable to locate consumer app from assets folder.");
        }

        return appFilePath;
    }

	@Override
	public String saveCompressedConsumerApp(String consumerAppPath, String pathOfWGTSignatureFile, int wappIdx) {
		// Zips the wgt with a copy of the signature into the wgt's folder and returns the zip path
		// from FileManager, or null. On success the original wgt and the temp copy are deleted.
		// The caller's signature file is also deleted when wappIdx is 3 or 4, so restoreTizenApp
		// passes a temporary copy for restores.
		Log.d(TAG, "saveCompressedConsumerApp()");
		String pathOfCompressedConsumerApp = null;
		boolean isValidWgtPath = (consumerAppPath != null);
		boolean isValidSignaturePath = (pathOfWGTSignatureFile != null);
		boolean isAppFilePathValid = isValidWgtPath && isValidSignaturePath;
		if (isAppFilePathValid == true) {
			File consumerApp = new File(consumerAppPath);
			File signatureFile = new File(pathOfWGTSignatureFile);
			// The signature is copied to the fixed name <files>/PM_temp/signature.zip. copyFile
			// reports nothing, so the exists() check below is what catches a missing copy.
			String tempPathForConsumerApp = createTempFilePathForWGTinApk();
			copyFile(pathOfWGTSignatureFile, tempPathForConsumerApp);
			File tempPathFileObject = new File(tempPathForConsumerApp);
			if (consumerApp.exists() && tempPathFileObject.exists()) {
				String fileName = consumerApp.getName();
				// Strips the last extension. A name with no dot, or only a leading dot, is kept
				// whole. Example: /files/PM_temp/T/app.wgt gives the output base
				// /files/PM_temp/T/app.
				int i = fileName.lastIndexOf(".");
				if (i > 0 && i < fileName.length())
					fileName = fileName.substring(0, i);
				String pathForOutputZipFile = consumerApp.getParent() + File.separator + fileName;
				List<String> filePaths = new ArrayList<String>();
				filePaths.add(consumerAppPath);
				filePaths.add(tempPathForConsumerApp);
				FileManager fmnager = new FileManager(filePaths, pathForOutputZipFile);
				if (fmnager.compress()) {
					pathOfCompressedConsumerApp = fmnager.getCompressedFilePath();
					Log.d(TAG, "Compressed file path: " + pathOfCompressedConsumerApp);
					if (consumerApp.exists()) {
						if (!consumerApp.delete())
							Log.d(TAG, "Unable to delete wgt file at path: " + consumerAppPath);
					}
					deleteTempFile(tempPathForConsumerApp);
					if (wappIdx == 4 || wappIdx == 3) {
						if (signatureFile.exists()) {
							if (!signatureFile.delete())
								Log.d(TAG, "Unable to delete signature file at path: " + pathOfWGTSignatureFile);
						}
					}
				}
				// clearMemory runs whether or not compression succeeded.
				fmnager.clearMemory();
			} else {
				Log.d(TAG, "consumerApp or, signature doesn't exist.");
			}
		}
		return pathOfCompressedConsumerApp;
	}

	@Override
	public String getWGTOnlyVersion(final String packageName){
		// Returns the stored wgt-only version, preferring "_appUpdateVersion" over "_appVersion".
		// If either is stored but the package is missing from the installed-app XML for its
		// "_packageType", the record is deleted and null returned. Example: "_appVersion"
		// 00100200003 with no update and the app listed gives 00100200003.
		Log.d(TAG, "getWGTOnlyVersion("+packageName+")");
		String hPackageName = null;
		String eVersionString = null;
		String eUpdateVersionString = null;
		WatchAppInfo appinfo = null;
		int packageType = 0;

		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		if(packageName != null && !packageName.isEmpty()){
			hPackageName = packageName.trim();
			if(mContext == null){
				mContext = HMApplication.getAppContext();
			}
			if(mContext != null){
				SharedPreferences eDefaultPref_installed_apptypes = mContext.getSharedPreferences(modelName
						+ "_bnr_installed_wgt_only_app", 0);
				try{
					eVersionString = eDefaultPref_installed_apptypes.getString(hPackageName + "_appVersion",
								null);
					eUpdateVersionString = eDefaultPref_installed_apptypes.getString(
							hPackageName + "_appUpdateVersion", null);
					packageType = eDefaultPref_installed_apptypes.getInt(
							hPackageName + "_packageType", 0);
				}catch(ClassCastException e){
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "HMApplication context is null.");
			}
		}

		//check if the app exist
		if(eVersionString != null || eUpdateVersionString != null){            
			// A "_packageType" of 0, which is also the default when the key is absent, parses all
			// five lists. Values 1 to 5 parse one list each.
			HashMap<String, WatchAppInfo> InfoMap = getInstalledAppInfo(packageType);
			if(InfoMap != null ){
				appinfo = InfoMap.get(hPackageName);
				Log.d(TAG, " app info  = "+ appinfo );
			}

			if( appinfo == null ){
				deleteAppVersionForSync(hPackageName);
				return null;
			}
		}             
		if(eUpdateVersionString == null){
			eUpdateVersionString = eVersionString;
		}
		return eUpdateVersionString;
	}

	@Override
	public String getWGTOnlyVersionName(final String packageName){
		// Same as getWGTOnlyVersion for the version-name keys, including the clean-up of records
		// whose app is no longer listed.
		Log.d(TAG, "getWGTOnlyVersionName("+packageName+")");
		String hPackageName = null;
		String eVersionNameString = null;
		String eUpdateVersionNameString = null;
		WatchAppInfo appinfo = null;
		int packageType = 0;
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		if(packageName != null && !packageName.isEmpty()){
			hPackageName = packageName.trim();
			if(mContext == null){
				mContext = HMApplication.getAppContext();
			}
			if(mContext != null){
				SharedPreferences eDefaultPref_installed_apptypes = mContext.getSharedPreferences(modelName
						+ "_bnr_installed_wgt_only_app", 0);
				try{
					eVersionNameString = eDefaultPref_installed_apptypes.getString(hPackageName + "_appVersionName",
							null);
					eUpdateVersionNameString = eDefaultPref_installed_apptypes.getString(
							hPackageName + "_appUpdateVersionName", null);
					packageType = eDefaultPref_installed_apptypes.getInt(
							hPackageName + "_packageType", 0);
				}catch(ClassCastException e){
					e.printStackTrace();
				}
			}else{
				Log.d(TAG, "HMApplication context is null.");
			}
		}
		//check if the app exist
		if(eVersionNameString != null || eUpdateVersionNameString != null){            
			HashMap<String, WatchAppInfo> InfoMap = getInstalledAppInfo(packageType);
			if(InfoMap != null ){
				appinfo = InfoMap.get(hPackageName);
				Log.d(TAG, " app info  = "+appinfo );
			}
			if( appinfo == null ){
				deleteAppVersionForSync(hPackageName);
				return null;
			}
		}
		if(eUpdateVersionNameString == null){
			eUpdateVersionNameString = eVersionNameString;
		}
		return eUpdateVersionNameString;
	}

	private String createTempFilePathForWGTinApk(){
		// Returns <files>/PM_temp/signature.zip, creating PM_temp if needed. The name is fixed,
		// and saveCompressedConsumerApp deletes the file after each successful zip.
		String tempFilePathForWGTinApk = null;
		String pathToTempDir = getInternalPathToTempDir();
		if(pathToTempDir != null){
			String tempAppPath = pathToTempDir;
			boolean resMkdir = false;
			Log.d(TAG, "tempAppPath for saving consumer app:" + tempAppPath);
			File tempApkDir = new File(tempAppPath);
			resMkdir = tempApkDir.exists();
			if(!resMkdir){
				resMkdir = tempApkDir.mkdirs();
				Log.d(TAG, "created tempApkDir for saving consumer app = " + resMkdir);
			}
			if(resMkdir){
				tempApkDir.setReadable(true);
				tempFilePathForWGTinApk = tempAppPath + File.separator + "signature.zip";
			}
		}
		return tempFilePathForWGTinApk;
	}

	private void deleteTempFile(String pathToTempfile){
		Log.d(TAG, "deleteTempFile");
		File fileToDelete = new File(pathToTempfile);
		if (fileToDelete.exists()) {
			if (!fileToDelete.delete()) {
				Log.d(TAG, "deleteTempFile failed");
			}
		}
	}

	private void copyFile(String source, String destination){
		// Copies bytes through a 1 KB buffer. Errors are printed and swallowed, so callers must
		// check the destination themselves.
		InputStream in = null;
		OutputStream out = null;
		try {
			File sourceFile = new File(source);
			File destFile =  new File(destination);
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(destFile);
			byte[] buff = new byte[1024];
			int len;
			while(((len = in.read(buff)) > 0)) {
				out.write(buff, 0, len);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	private void deleteAppVersionForSync(String hPackageName){
		// Removes a wgt-only package's record: the id, versions, flags, app name and package type,
		// plus the previous-preload and update keys when they exist. It reads the file through
		// HMApplication's context directly rather than through mContext.
		Log.d(TAG, "deleteAppVersionForSync packageName:" + hPackageName);
		com.samsung.android.hostmanager.pm.log.Log.d(TAG, "deleteAppVersionForSync packageName:" + hPackageName);
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		SharedPreferences eDefaultPref_installed_apptypes = HMApplication.getAppContext().getSharedPreferences(modelName
                + "_bnr_installed_wgt_only_app", 0);
		int previous_Preload = eDefaultPref_installed_apptypes.getInt(hPackageName
				+ "_previous_preload", -1);
		String updateVersionNamePref = eDefaultPref_installed_apptypes.getString(hPackageName + "_appUpdateVersionName",
				null);
		String updateVersionPref = eDefaultPref_installed_apptypes.getString(hPackageName + "_appUpdateVersion", null);        

		SharedPreferences.Editor prefEditor = eDefaultPref_installed_apptypes.edit();
		prefEditor.remove(hPackageName + "_appId");
		prefEditor.remove(hPackageName + "_appVersion");
		prefEditor.remove(hPackageName + "_appVersionName");
		prefEditor.remove(hPackageName + "_isNew");
		prefEditor.remove(hPackageName + "_preload");
		prefEditor.remove(hPackageName + "_installedAppName");
		if(previous_Preload != -1) {
			prefEditor.remove(hPackageName + "_previous_preload");
		}
		if(updateVersionNamePref != null) {
			prefEditor.remove(hPackageName + "_appUpdateVersionName");
		}
		if(updateVersionPref != null) {
			prefEditor.remove(hPackageName + "_appUpdateVersion");
		}
		prefEditor.remove(hPackageName + "_packageType");
		prefEditor.commit();
	}

	@Override
	public void setCheckInstallStatusHandler(HMSamsungAppStoreService.HMInstallStateHandler installHandler) {
		// The same handler is given to ICHostManager, so install status from both places reaches
		// one handler.
		Log.d(TAG, "setCheckInstallStatusHandler(" + installHandler + ")");
		this.mInstallHandler = installHandler;
		ICHostManager.getInstance().setInstallStatusHandler(installHandler);
	}

	@Override
	public void setListener(HMSetupHandler handler) {
		mHMSetupHandler = handler;
	}

	public void onClockUninstallResultReceived(String bPackageName, int reason) {
		// Forwards a clock uninstall result to the setup handler as 6003. The reason goes under
		// the key "reson", which the receiver must read with that same spelling.
		Log.d(TAG, "onClockUninstalledResultReceived: bPackageName= " + bPackageName);
		if(mHMSetupHandler != null) {
			Message msg = Message.obtain(mHMSetupHandler, 6003);
			Bundle data = new Bundle();
			data.putString("bPackageName", bPackageName);
			data.putInt("reson", reason);
			msg.setData(data);
			msg.sendToTarget();
		} else {
			Log.d(TAG, "mHMSetupHandler is null.");
		}
	}

	public void onWappUninstallResultReceived(String bPackageName, int reason){
		// Same as the clock variant, with message 6007.
		Log.d(TAG, "onWappUninstallResultReceived: bPackageName= " + bPackageName);
		if(mHMSetupHandler != null){
			Message msg = Message.obtain(mHMSetupHandler, 6007);
			Bundle data = new Bundle();
			data.putString("bPackageName", bPackageName);
			data.putInt("reson", reason);
			msg.setData(data);
			msg.sendToTarget();
		} else{
			Log.d(TAG, "mHMSetupHandler is null.");
		}
	}

	@Override
	public void onWearableAppUninstallResultReceived(String deviceId, String bPackageName, int uninstallRequestType, int reson) {
		// Sends 2504 to the store handler only when the last uninstallApp call came from the
		// store. It then sends 6008, with device id, package, reason and request type, to the
		// setup handler.
		Log.d(TAG, "onWearableAppUninstallResultReceived(" + bPackageName + ", " + uninstallRequestType + ", " + reson + ")");
		Log.d(TAG, "onWearableAppUninstallResultReceived()isFromAppStore" + isFromAppStore);
		if(isFromAppStore && mInstallHandler != null){
			Message msg = Message.obtain(mInstallHandler, 2504);
			Bundle data = new Bundle();
			data.putString("hPackageName", bPackageName);
			data.putInt("returnCode", reson);
			msg.setData(data);
			msg.sendToTarget();
		}else{
			Log.d(TAG, "onWearableAppUninstallResultReceived mInstallHandler is null");
		}

		if(mHMSetupHandler != null) {
			Message msg = Message.obtain(mHMSetupHandler, 6008);
			Bundle data = new Bundle();
			data.putString("deviceId", deviceId);
			data.putString("bPackageName", bPackageName);
			data.putInt("reson", reson);
			data.putInt("uninstallRequestType", uninstallRequestType);
			msg.setData(data);
			msg.sendToTarget();
		} else {
			Log.d(TAG, "onWearableAppUninstallResultReceived(), mHMSetupHandler is null.");
		}
	}


	/*************************    HELPER FUNCTIONS   ************************/
	private String getFileExtension(String filePath) {
		Log.d(TAG, "getFileExtension()");
		String fileExtension = null;
		if (filePath != null) {
			// The regex splits only at the last dot, meaning a dot followed by dot-free text to
			// the end. Example: "a.b.wgt" gives ["a.b", "wgt"] and returns "wgt". "noext" gives
			// ["noext"] and returns "noext", so a name without a dot returns itself.
			String[] parts = filePath.split("\\.(?=[^\\.]+$)");
			fileExtension = parts[parts.length - 1];
			Log.d(TAG, "File Extension: " + fileExtension);
		}
		return fileExtension;
	}

	private boolean isUnknownSourcePermitted() {
		Log.d(TAG, "isUnknownSourcePermitted()");
		boolean serverUnknownSourcesPermittedPref = false;
		if(mContext == null){
			mContext = HMApplication.getAppContext();
		}
		if(mContext != null){
			SharedPreferences hmPref = mContext.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
			// The value is stored as a string. Only "true", in any case, permits; a missing key or
			// any other text does not.
			serverUnknownSourcesPermittedPref = Boolean.parseBoolean(hmPref.getString("unknown_sources", String.valueOf(false)));
		}else {
			Log.d(TAG, "HMApplication context is null, can't determine permission.");
		}
		Log.d(TAG, "Unknown source permit = " + serverUnknownSourcesPermittedPref);
		return serverUnknownSourcesPermittedPref;
	}

	private void showUnknownSourceDialog(String hPackageName, String deviceId) {
		// The two-argument form marks the app as not vulnerable.
		showUnknownSourceDialog(hPackageName, deviceId, false);
	}

	private void showUnknownSourceDialog(String hPackageName, String deviceId, boolean isVulnerableApp) {
		Log.d(TAG, "showUnknownSourceDialog(): packageName=" + hPackageName);
		// mPMResultReceiver reads the user's answer with the same "h_packageName" and "deviceID"
		// extra names.
		Intent i = new Intent("com.samsung.android.gearoplugin.SHOW_UNKNOWN_SOURCE_ALERT");
		i.putExtra("h_packageName", hPackageName);
		i.putExtra("deviceID", deviceId);
		i.putExtra("isVulnerableApp", isVulnerableApp);
		if(mContext == null){
			mContext = HMApplication.getAppContext();
		}
		if(mContext != null){
			mContext.sendBroadcast(i);
		}else{
			Log.d(TAG, "HMApplication context is null, can't send braodcast intent for unknown source dialog");
		}
	}



	public void registerUnknownSourceReceiver() {
		Log.d(TAG, "registerUnknownSourceReceiver()");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT");
		intentFilter.addAction("com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT");
		if(mContext != null){
			// Registered with a broadcast permission, so only senders holding
			// ACCESS_UNIFIED_HOST_MANAGER are delivered. A null context skips registration.
			mContext.registerReceiver(mPMResultReceiver, intentFilter,
					"com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
		}else{
			Log.d(TAG, "registerUnknownSourceReceiver()--> mContext is null.");
		}
	}

	@Override
	public void unregisterUnknownSourceReceiver() {
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, for example after construction without a context. The exception is logged
		// and ignored.
		Log.d(TAG, "unregisterUnknownSourceReceiver()");
		try {
			if(mContext != null){
				mContext.unregisterReceiver(mPMResultReceiver);
			}else{
				Log.d(TAG, "unregisterUnknownSourceReceiver()--> mContext is null.");
			}
		} catch(IllegalArgumentException e) {
			Log.e(TAG, "Exception while unregisterUnknownSourceReceiver()");
		}
	}

	private String getInternalPathToTempDir(){
		String tempDirPath = null;
		Log.d(TAG, "getInternalPathToTempDir()");
		if(mContext == null){
			mContext = HMApplication.getAppContext();
		}
		if(mContext != null){
			// <files>/PM_temp holds the extracted consumer files and the temp signature. The
			// method returns null without a context.
			tempDirPath = mContext.getFilesDir().getAbsolutePath() + File.separator + "PM_temp";
		}else{
			Log.d(TAG, "Context is null, can't get internal path.");
		}
		return tempDirPath;
	}

	private String getInternalPathToDataDir(String folderName){
		String tempDirPath = null;
		Log.d(TAG, "getInternalPathToDataDir()");
		if(mContext == null){
			mContext = HMApplication.getAppContext();
		}
		if(mContext != null){
			// Gives <files>/PM_backup/<folderName>. folderName may contain separators, such as
			// "wgt/T", and is not checked here.
			tempDirPath = mContext.getFilesDir().getAbsolutePath() + File.separator + "PM_backup" + File.separator + folderName;
		}else{
			Log.d(TAG, "context is null, can't get internal path.");
		}
		return tempDirPath;
	}

    // Zero-pads major and minor to 3 digits and build to 5 digits, then concatenates them.
    @Override
    public String changeWGTVersionFormat(String version) {
        String formattedVersion = null;

        if (version != null) {
            StringBuilder builder = new StringBuilder();

            // Examples: "1.2.3" gives "001" + "002" + "00003" = "00100200003"; "2.10" gives
            // "002010"; "7" gives "007". Parts after the third are ignored. A part longer than its
            // width is kept whole, so "1234.0.0" gives "123400000000".
            String[] versionValues = version.split( "\\." );

            int versionLength = Math.min(versionValues.length, 3);
            switch (versionLength) {
            case 3:
                String majorVersion = versionValues[0].trim();
                String minorVersion = versionValues[1].trim();
                String buildVersion = versionValues[2].trim();

                majorVersion = prependZero(majorVersion, 3);
                minorVersion = prependZero(minorVersion, 3);
                buildVersion = prependZero(buildVersion, 5);
                builder.append(majorVersion).append(minorVersion).append(buildVersion);
                break;
            case 2:
                majorVersion = versionValues[0].trim();
                minorVersion = versionValues[1].trim();

                majorVersion = prependZero(majorVersion, 3);
                minorVersion = prependZero(minorVersion, 3);
                builder.append(majorVersion).append(minorVersion);
                break;
            case 1:
                majorVersion = versionValues[0].trim();

                majorVersion = prependZero(majorVersion, 3);
                builder.append(majorVersion);
                break;
            // Reached only when split returns no parts, for example for "." or "...". The result
            // is then null.
            default:
                return formattedVersion;
            }

            formattedVersion = builder.toString();
        }
        
        return formattedVersion;
    }

    private String prependZero(String value, int length) {
        // Left-pads with '0' up to the given length. Longer values are returned unchanged, and
        // null stays null.
        String result = value;
        if (value != null) {
            StringBuilder builder = new StringBuilder();
            int count = length - value.length();
            while (count > 0) {
                builder.append('0');
                count--;
            }
            builder.append(result);
            result = builder.toString();
        }
        return result;
    }

    @Override
    public boolean isWgtOnlyAppInstalled(String deployId) {
        // True only for a wgt-only package, one with an "_appId" record, that also appears as a
        // key in a per-model clock, wapp, font, tts or ime file.
        Log.d(TAG, "isWgtOnlyAppInstalled(" + deployId + ")");
        String mEmpty = "empty";
        boolean isWGTOnlyInstalled = false;
        String currentModel = "bnr_wearableinfoforsamsungapps";
        String key = null;

        WearableDeviceFactory factory = WearableDeviceFactory.getInstance();
        String address = factory.getConnectedDeviceIdByType("Gear");

        key = PrefUtils.getPreferenceWithFilename(mContext, address, currentModel, "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            if (deployId != null) {
                if (isWgtOnlyApp(deployId)) {
                    SharedPreferences clockApp = mContext.getSharedPreferences(key + "_bnr_installed_clock_app", 0);
                    SharedPreferences wappApp = mContext.getSharedPreferences(key + "_bnr_installed_wapp_app", 0);
                    SharedPreferences fontApp = mContext.getSharedPreferences(key + "_bnr_installed_font_app", 0);
                    SharedPreferences ttsApp = mContext.getSharedPreferences(key + "_bnr_installed_tts_app", 0);
                    SharedPreferences imeApp = mContext.getSharedPreferences(key + "_bnr_installed_ime_app", 0);

                    String clockBpackageName = clockApp.getString(deployId, mEmpty);
                    String wappBpackageName = wappApp.getString(deployId, mEmpty);
                    String fontBpackageName = fontApp.getString(deployId, mEmpty);
                    String ttsBpackageName = ttsApp.getString(deployId, mEmpty);
                    String imeBpackageName = imeApp.getString(deployId, mEmpty);

                    if (!clockBpackageName.equals(mEmpty) || !wappBpackageName.equals(mEmpty)
                            || !fontBpackageName.equals(mEmpty) || !ttsBpackageName.equals(mEmpty)
                            || !imeBpackageName.equals(mEmpty)) {
                        isWGTOnlyInstalled = true;
                    } else {
                        Log.d(TAG, "isWGTOnlyInstalled is not installed " + fontBpackageName);
                    }
                } else {
                    Log.d(TAG, deployId + " is not a wgtOnly app.");
                }
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return isWGTOnlyInstalled;
    }

    @Override
    public boolean isWgtOnlyApp(String packageName) {

        // A package counts as wgt-only exactly when <model>_bnr_installed_wgt_only_app holds
        // "<name>_appId". The name is trimmed first, and null gives false. Many methods here use
        // this check to choose between wgt-only and wgt-in-apk handling.
        Log.d(TAG, "isWgtOnlyApp(" + packageName + ")");
        String listAppId = null;
        boolean result = false;
        String currentModel = "bnr_wearableinfoforsamsungapps";
        String key = null;

        WearableDeviceFactory factory = WearableDeviceFactory.getInstance();
        String address = factory.getConnectedDeviceIdByType("Gear");

        key = PrefUtils.getPreferenceWithFilename(mContext, address, currentModel, "MODELNAME");
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            if (packageName != null) {
                packageName = packageName.trim();
                SharedPreferences BappIdList = mContext.getSharedPreferences(key + "_bnr_installed_wgt_only_app", 0);
                listAppId = BappIdList.getString(packageName + "_appId", "empty");
                Log.d(TAG, "packageName: " + packageName + ", appId: " + listAppId);
                if (!listAppId.equals("empty")) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                Log.d(TAG, "packageName is null.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        Log.d(TAG, "isWgtOnlyApp result(" + result + ")");
        return result;
    }

    // Copies the file into the temp data dir, named after the part following its last '_'.
    @Override
    public String getTemporaryPath(String deployID, String srcPath, String appId) {
        Log.d(TAG, "getTemporaryPath(" + deployID + ", " + srcPath + ", " + appId + ")");
        String tizenFilePath = null;
        if (deployID == null) {
            deployID = "";
        }
        if (srcPath != null) {
            deployID = deployID.trim();
            srcPath = srcPath.trim();
            if (!srcPath.isEmpty()) {
                File srcFile = new File(srcPath);
                if (srcFile.exists()) {
                    String tempPath = null;

                    // The destination is <files>/PM_backup/temp, with an extra <deployID> folder
                    // when one is given.
                    if (deployID.isEmpty()) {
                        tempPath = getInternalPathToDataDir("temp");
                    } else {
                        tempPath = getInternalPathToDataDir("temp" + File.separator + deployID);
                    }
                    if (tempPath != null) {
                        File tempFile = new File(tempPath);

                        boolean isDirectoryExists = tempFile.exists();
                        if (!isDirectoryExists) {
                            isDirectoryExists = tempFile.mkdirs();
                            if (!isDirectoryExists) {
                                Log.d(TAG, "Unable to create directory: " + tempPath);
                            }
                        }
                        if (isDirectoryExists) {

                            tempFile.setReadable(true);

                            String fileName = srcFile.getName();
                            // Example: .../PM_backup/signature/T/com.a_sig.zip keeps the text
                            // after the last '_', "sig.zip". A name with no '_', or ending in '_',
                            // is replaced by appId when one is given.
                            int position = fileName.lastIndexOf("_");

                            if ((position + 1) > 0 && (position + 1) < fileName.length()) {
                                fileName = fileName.substring(position + 1);
                            } else if (appId != null) {
                                fileName = appId.trim();
                            }
                            String outputPath = tempPath + File.separator + fileName;

                            File destFile = new File(outputPath);

                            destFile.setReadable(true);

                            FileInputStream inputStream = null;
                            FileOutputStream outputStream = null;
                            FileChannel sourceChannel = null;
                            FileChannel destinationChannel = null;
                            try {
                                inputStream = new FileInputStream(srcFile);
                                outputStream = new FileOutputStream(destFile);
                                // Only a source with available() above 0 is copied. An empty
                                // source leaves an empty file and returns null.
                                long size = inputStream.available();
                                if (size > 0) {
                                    sourceChannel = inputStream.getChannel();
                                    destinationChannel = outputStream.getChannel();
                                    if (sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel) > 0) {
                                        tizenFilePath = outputPath;
                                        Log.d(TAG, "Tizen file size: " + destFile.length());
                                        Log.d(TAG, "Tizen file saved at: " + tizenFilePath);
                                    }
                                    outputStream.flush();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (NonReadableChannelException e) {
                                e.printStackTrace();
                            } catch (NonWritableChannelException e) {
                                e.printStackTrace();
                            } catch (ClosedChannelException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (destinationChannel != null) {
                                    try {
                                        destinationChannel.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (sourceChannel != null) {
                                    try {
                                        sourceChannel.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "parentDir is null.");
                    }
                } else {
                    Log.d(TAG, "No such file exists: " + srcPath);
                }
            }
        }
        return tizenFilePath;
    }

    private String getSavedTizenFilePath(String packageName, String tizenFileIndex, String tizenPath, String tizenType) {
        // File-path twin of the Uri version. It copies tizenPath to
        // <files>/PM_backup/<tizenType>[/<tizenFileIndex>]/<packageName>_<source file name> and
        // returns the copy's path. It returns null for blank arguments, a missing or empty source,
        // or a failed copy.
        Log.d(TAG, "getSavedTizenFilePath(" + packageName + ", " + tizenFileIndex + ", " + tizenPath + ", " + tizenType + ")");

        String saveFilePath = null;

        if (tizenFileIndex == null)
            tizenFileIndex = "";

        if (packageName == null || tizenPath == null || tizenType == null)
            return saveFilePath;

        packageName = packageName.trim();
        tizenFileIndex = tizenFileIndex.trim();
        tizenPath = tizenPath.trim();
        tizenType = tizenType.trim();

        if (packageName.isEmpty() || tizenPath.isEmpty() || tizenType.isEmpty())
            return saveFilePath;

        // determine if the source file exists
        File tizenFile = new File(tizenPath);
        if (!tizenFile.exists()) {
            Log.d(TAG, "No such file exists: " + tizenPath);
            return saveFilePath;
        }

        String parentDir = null;
        if (tizenFileIndex.isEmpty())
            parentDir = getInternalPathToDataDir(tizenType);
        else
            parentDir = getInternalPathToDataDir(tizenType + File.separator + tizenFileIndex);

        if (parentDir != null) {
            // Determine and/or create the parent directory to copy the given ("wgt" or "tpk") file.
            boolean parentDirExists = true;
            File parentFile = new File(parentDir);
            if (!parentFile.exists()) {
                parentDirExists = parentFile.mkdirs();
                if (!parentDirExists) {
                    Log.d(TAG, "Unable to create directory: " + parentDir);
                }
            }

            if (parentDirExists) {
                parentFile.setReadable(true);
                // Build the target path inside the parent directory for the given ("wgt" or "tpk") file.

                String savedTizenFilePath = parentDir + File.separator + packageName + "_" + tizenFile.getName();

                // An existing copy at the same path is overwritten.
                File savedTizenFile = new File(savedTizenFilePath);
                savedTizenFile.setReadable(true);

                FileInputStream tizenFileInputStream = null;
                FileChannel tizenFileChannel = null;
                FileOutputStream savedTizenFileOutputStream = null;
                FileChannel savedTizenFileChannel = null;
                try {
                    tizenFileInputStream = new FileInputStream(tizenFile);

                    savedTizenFileOutputStream = new FileOutputStream(savedTizenFile);

                    if (tizenFileInputStream.available() > 0) {
                        tizenFileChannel = tizenFileInputStream.getChannel();
                        savedTizenFileChannel = savedTizenFileOutputStream.getChannel();
                        boolean transferred = false;

                        long count = tizenFileChannel.transferTo(0, tizenFileChannel.size(), savedTizenFileChannel);
                        if (count > 0) {
                            // Successfully transferred the file.
                            transferred = true;
                        }

                        if (transferred) {
                            saveFilePath = savedTizenFilePath;
                            Log.d(TAG, "Tizen file size: " + savedTizenFile.length());
                            Log.d(TAG, "Tizen file saved at: " + saveFilePath);
                        }

                        savedTizenFileOutputStream.flush();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NonReadableChannelException e) {
                    e.printStackTrace();
                } catch (NonWritableChannelException e) {
                    e.printStackTrace();
                } catch (ClosedChannelException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (tizenFileInputStream != null) {
                        try {
                            tizenFileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (savedTizenFileOutputStream != null) {
                        try {
                            savedTizenFileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (savedTizenFileChannel != null) {
                        try {
                            savedTizenFileChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (tizenFileChannel != null) {
                        try {
                            tizenFileChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else
            Log.d(TAG, "parentDir is null.");

        return saveFilePath;
    }

    /**
     * Returns the full file path of a file to be retrieved from, or stored in, the data directory.
     * The path depends on the type of file, i.e., whether it's a wgt or tpk file.
     * The parent directory is created if it does not exist yet.
     * @param packageName prefix of the returned file name; "FromGear" if null
     * @param nickname name of the device-specific sub folder; none if null or empty
     * @param fileName name of the wgt/tpk file to which the returned path corresponds
     * @return full file path of the file, or null if it cannot be determined
     */
    @Override
    public String getBackUpFilePath(String packageName, String nickname, String fileName) {
        Log.d(TAG, "getBackUpFilePath(" + packageName + ", " + nickname + ", " + fileName + ")");

        String filePath = null;

        if (nickname == null)
            nickname = "";

        String fileType = null;
        String fileIdentifier = null;

        if (fileName == null) {
            Log.d(TAG, "fileName is null.");
            return filePath;
        }

        // Example: ("com.a", "T", "x.WGT") gives <files>/PM_backup/wgt/T/com.a_x.WGT. Any name not
        // ending in wgt, in any case, goes under tpk. The folder is created, but no file is
        // written.
        if (fileName.toLowerCase().endsWith("wgt"))
            fileType = "wgt";
        else
            fileType = "tpk";

        fileIdentifier = packageName;
        if (fileIdentifier == null)
            fileIdentifier = "FromGear";

        if (fileIdentifier != null) {
            fileIdentifier = fileIdentifier.trim();
            nickname = nickname.trim();
            if (fileIdentifier.isEmpty() || fileType.isEmpty())
                return filePath;

            String parentDir = null;
            if (nickname.isEmpty())
                parentDir = getInternalPathToDataDir(fileType);
            else
                parentDir = getInternalPathToDataDir(fileType + File.separator + nickname);

            if (parentDir != null) {
                // Determine and/or create the parent directory to copy the given ("wgt" or "tpk") file.
                boolean parentDirExists = true;
                File parentFile = new File(parentDir);
                if (!parentFile.exists()) {
                    parentDirExists = parentFile.mkdirs();
                    if (!parentDirExists) {
                        Log.d(TAG, "Unable to create directory: " + parentDir);
                    }
                }

                if (parentDirExists) {
                    filePath = parentDir + File.separator + fileIdentifier + "_" + fileName;
                }
            }
            else
                Log.d(TAG, "parentDir is null.");
        }

        return filePath;
    }

    /**
     * Returns the full file path of the signature file associated with a 3rd party sap application.
     * @param appId package name of the application for which the signature file path is sought
     * @param nickname device type; only logged
     * @return full file path of the signature file for the given appId (package name),
     *         an empty string if none was saved, or null for wgtOnly apps
     */
    @Override
    public String getSignatureFilePath(String appId, String nickname) {
        Log.d(TAG, "getSignatureFilePath(" + appId + ", " + nickname + ")");

        // Read from <model>_bnr_installed_wgt_sign_data under "<appId>_sign_path", the key
        // updateSignatureFilePath writes. restoreTizenApp treats the empty-string result as a
        // package installed without a signature.
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    	String gearName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps",
    					"MODELNAME");

        String signPath = null;
        if(mContext == null)
        	mContext = HMApplication.getAppContext();
        if (mContext != null) {

        	if(appId != null) {

        		appId = appId.trim();

                if(isWgtOnlyApp(appId)) {

                    Log.d(TAG, "Signature file is not applicable for wgtOnly app.");

                } else {

                SharedPreferences bnrPackageInfo = mContext.getSharedPreferences(gearName+"_bnr_installed_wgt_sign_data", 0);

                signPath = bnrPackageInfo.getString(appId+"_sign_path", "empty");
                if(signPath.equals("empty")) {
                	signPath = "";
                	Log.d(TAG, "App-->" + appId + " was installed via ApplicationManager; no signature file is available.");
                }

                Log.d(TAG, "packageName: " + appId + ", signPath: " + signPath);
                }
        		}
                	if(signPath == null)
                	Log.d(TAG, "Signature file could not be found for app: " + appId);

            } else {
                Log.d(TAG, "HMApplication context is null.");
            }

        return signPath;
    }

    /**
     * Returns the full file path of the wgt file associated with a 3rd party sap application.
     * @param appId package name of the application for which the wgtOnly file path is sought
     * @param nickname device type; only logged
     * @return full file path of the wgt file for the given appId (package name), or null
     */
    @Override
    public String getWgtFilePath(String appId, String nickname) {
        // Reads "<appId>_wgt_path", which updateWgtFilePath writes. restoreTizenApp uses it to
        // find the wgt to reinstall.
        Log.d(TAG, "getWgtFilePath(" + appId + ", " + nickname + ")");

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    	String gearName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps",
    					"MODELNAME");

        String wgtPath = null;
        if(mContext == null)
        	mContext = HMApplication.getAppContext();
        if (mContext != null) {

        	if(appId != null) {

        		appId = appId.trim();

                if(isWgtOnlyApp(appId)) {

                    SharedPreferences bnrPackageInfo = mContext.getSharedPreferences(gearName+"_bnr_installed_wgt_sign_data", 0);

                    wgtPath = bnrPackageInfo.getString(appId+"_wgt_path", null);

                    Log.d(TAG, "packageName: " + appId + ", wgtPath: " + wgtPath);
                } else {

                    Log.d(TAG, "wgtOnly file is not applicable for other than wgtOnly app; get it from provider.");
                }

        		}
                	if(wgtPath == null)
                	Log.d(TAG, "wgtOnly file could not be found for app: " + appId);

            } else {
                Log.d(TAG, "HMApplication context is null.");
            }

        return wgtPath;
    }

    /**
     * Updates the file path of a signature file associated with a 3rd party sap application.
     * A previously stored signature file with a different path is deleted.
     * @param appId package name of the application whose signature file path is updated
     * @param nickname device type; only logged
     * @param filePath full file path of the signature to be stored; if null, then:
     *  - the signature file corresponding to the given appId (package name) will be deleted
     *  - the stored path for the given appId will be removed
     * @return true if the path was stored or removed, false otherwise
     */
    private boolean updateSignatureFilePath(String appId, String nickname, String filePath) {
        Log.d(TAG, "updateSignatureFilePath(" + appId + ", " + nickname + ", " + filePath + ")");
        com.samsung.android.hostmanager.pm.log.Log.d(TAG,
                "updateSignatureFilePath(" + appId + ", " + nickname + ", " + filePath + ")");
        String gearName = PrefUtils.getPreferenceWithFilename(mContext, WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"), "bnr_wearableinfoforsamsungapps",
    					"MODELNAME");

        boolean success = false;
        if (mContext == null)
        	mContext = HMApplication.getAppContext();

        if (mContext != null) {

        	if(appId != null) {

                appId = appId.trim();
                if(isWgtOnlyApp(appId)) {

                    Log.d(TAG, "Signature file is not applicable for wgtOnly app.");

                } else {

                SharedPreferences bnrPackageInfo = mContext.getSharedPreferences(gearName+"_bnr_installed_wgt_sign_data", 0);
                // Example: stored /b/p_old.zip and new /b/p_new.zip that exists: the old file is
                // deleted and the new path stored, returning true. A wgt-only package or a null
                // appId returns false and changes nothing.
                String deletedPath = bnrPackageInfo.getString(appId+"_sign_path", "empty").trim();
                SharedPreferences.Editor bnrPackageInfoEdit = bnrPackageInfo.edit();

                boolean sigFileExists = false;
                File sigFile = null;
                if (filePath != null) {
                    filePath = filePath.trim();
                    // Delete previous saved sig file at deletedPath if it has a different path than that of filePath:
                    if (!filePath.equals(deletedPath)) {
                        // Get the previously saved sig file at path corresponding to appId
                        sigFile = new File(deletedPath);
                        if (sigFile.exists()) {
                            // Delete the sig file at deletedPath
                            sigFileExists = sigFile.delete();
                            if (!sigFileExists)
                                Log.d(TAG, "Unable to delete previously saved signature file at: " + deletedPath);
                        }
                    }

                    sigFile = new File(filePath);
                    if (sigFile.exists()) {
                        bnrPackageInfoEdit.putString(appId+"_sign_path", filePath);
                        success = true;
                    } else {
                        success = false;
                        Log.d(TAG, "packageName: " + appId + "-->signature file path is invalid.");
                        bnrPackageInfoEdit.remove(appId+"_sign_path");
                    }
                } else {
                    // With a null new path, the entry and its file are removed. The call returns
                    // true even when nothing was stored.
                    if (!deletedPath.equals("empty")) {
                        bnrPackageInfoEdit.remove(appId+"_sign_path");
                        // Delete the sig file at deletedPath
                        sigFile = new File(deletedPath);
                        if (sigFile.exists()) {
                            sigFileExists = sigFile.delete();
                            if (!sigFileExists)
                                Log.d(TAG, "Unable to delete signature file at: " + deletedPath);
                        }
                    }
                    success = true;
                }

                bnrPackageInfoEdit.commit();
                }

        		}

        } else {
            success = false;
            Log.d(TAG, "HMApplication context is null.");
        }

        return success;
    }

    @Override
    public boolean updateWgtFilePath(String packageName, String deviceType, String path) {
        // Does for wgt-only packages, under "<package>_wgt_path", what updateSignatureFilePath
        // does for signatures. A new path that exists replaces the old one, deleting the old file
        // when the paths differ. Null removes the entry and the old file and returns true. Other
        // packages return false. deviceType is only logged.
        Log.d(TAG, "updateWgtFilePath(" + packageName + ", " + deviceType + "), " + path);
        boolean result = false;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            if (packageName != null) {
                packageName = packageName.trim();

                if (isWgtOnlyApp(packageName)) {
                    SharedPreferences preferences = mContext.getSharedPreferences(modelname + "_bnr_installed_wgt_sign_data", Context.MODE_PRIVATE);

                    String oldPath = preferences.getString(packageName + "_wgt_path", "empty").trim();
                    boolean isSaved = false;
                    boolean isFileDeleted = false;
                    SharedPreferences.Editor editor = preferences.edit();

                    if (path != null) {
                        path = path.trim();
                        File f, oF;
                        if (!path.equals(oldPath)) {
                            oF = new File(oldPath);
                            if (oF.exists()) {
                                isFileDeleted = oF.delete();
                                if (!isFileDeleted) {
                                    Log.d(TAG, "Unable to delete previously saved wgtOnly file at: " + oldPath);
                                }
                            }
                        }
                        f = new File(path);
                        isSaved = f.exists();

                        if (isSaved) {
                            editor.putString(packageName + "_wgt_path", path);
                            result = true;
                        } else {
                            Log.d(TAG, "packageName: " + packageName + "-->wgtOnly file path is invalid.");
                            editor.remove(packageName + "_wgt_path");
                        }
                    } else {
                        if (!oldPath.equals("empty")) {
                            editor.remove(packageName + "_wgt_path");

                            File oF = new File(oldPath);
                            if (oF.exists()) {
                                isFileDeleted = oF.delete();
                                if (!isFileDeleted) {
                                    Log.d(TAG, "Unable to delete wgtOnly file at: " + oldPath);
                                }
                            }
                        }
                        result = true;
                    }
                    editor.commit();
                } else {
                    Log.d(TAG, "wgtOnly file is not applicable for other than wgtOnly app; get it from provider.");
                }
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return result;
    }

    @Override
    public boolean isEligibleForRestore(String hPackageName, String bPackageName) {
        // True when the phone package is installed, or when the wearable package has a wgt-only
        // record whose "_preload" is 0, 2, 3, 4, 5 or 6. A missing record, or any other value such
        // as 1 or 7, gives false.
        Log.d(TAG, "isEligibleForRestore(" + hPackageName + ", " + bPackageName + ")");
        boolean result = false;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            SharedPreferences preferences = mContext.getSharedPreferences(modelname + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            try {
                boolean isInstalledInWatch = false;
                if (hPackageName != null) {
                    result = CommonUtils.isInstalledApplication(mContext, hPackageName);
                }
                if (!result) {
                    isInstalledInWatch = !"empty".equals(preferences.getString(bPackageName + "_appId", "empty"));
                    if (isInstalledInWatch) {
                        int preloadStatus = preferences.getInt(bPackageName + "_preload", -1);
                        if (preloadStatus == 2 || preloadStatus == 5 ||
                                preloadStatus == 3 || preloadStatus == 0 || preloadStatus == 4 || preloadStatus == 6) {
                            result = true;
                        }
                    }
                }
            } catch (ClassCastException cce) {
                cce.printStackTrace();
            }
        } else {
            Log.d(TAG, "isEligibleForRestore(), mContext is null.");
        }
        return result;
    }

    @Override
    public int restoreTizenApp(String hPackageName, String bPackageName) {
        // Chooses how to reinstall after a restore. A wgt-only record with "_preload" 0, 2, 4 or 7
        // and no phone package reinstalls from the saved wgt and returns 2; a missing file clears
        // the stored path and returns 1. When the phone package is installed, the signature path
        // decides between a plain reinstall (2), a reinstall with the saved signature (2), or a
        // fallback to plain after clearing a stale path (3).
        Log.d(TAG, "restoreTizenApp(" + hPackageName + ", " + bPackageName + ")");
        int requestStatus = 1;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            String androidDeviceModelNumber = getConnectedMACAddress();
            String tizenDeviceModelNumber = getDeviceType(androidDeviceModelNumber);

            SharedPreferences preferences = mContext.getSharedPreferences(modelname + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            int preloadStatus = preferences.getInt(bPackageName + "_preload", -1);
            if ((preloadStatus == 2 || preloadStatus == 0 || preloadStatus == 4 || preloadStatus == 7)
                    && !CommonUtils.isInstalledApplication(mContext, hPackageName)) {
                Log.d(TAG, "wgtOnly app restore request.");
                String wgtFilePath = getWgtFilePath(bPackageName, tizenDeviceModelNumber);
                if (wgtFilePath != null) {
                    wgtFilePath = wgtFilePath.trim();
                    File file = new File(wgtFilePath);
                    if (file.exists()) {
                        installWGT(wgtFilePath, 4);
                        requestStatus = 2;
                    } else {
                        Log.d(TAG, "Invalid backup for wgt file to restore app: " + bPackageName);
                        updateWgtFilePath(bPackageName, tizenDeviceModelNumber, null);
                    }
                } else {
                    Log.d(TAG, "Unable to get backup for wgt file to restore app: " + bPackageName);
                }
            } else if (CommonUtils.isInstalledApplication(mContext, hPackageName)) {
                Log.d(TAG, "wgtInApk app restore request.");
                String signatureFilePath = getSignatureFilePath(hPackageName, tizenDeviceModelNumber);
                if (signatureFilePath != null) {
                    signatureFilePath = signatureFilePath.trim();
                    if (signatureFilePath.isEmpty()) {
                        installApp(getConnectedMACAddress(), hPackageName, 4);
                        requestStatus = 2;
                    } else {
                        File file = new File(signatureFilePath);
                        if (file.exists()) {
                            // The signature is copied to PM_backup/temp/<device type> first,
                            // because saveCompressedConsumerApp deletes the signature it is given
                            // for a restore (4). The saved backup therefore survives.
                            String temporaryPath = getTemporaryPath(tizenDeviceModelNumber, signatureFilePath, "signature.zip");
                            installAppWithSignature(getConnectedMACAddress(), hPackageName, 4, temporaryPath);
                            requestStatus = 2;
                        } else {
                            Log.d(TAG, "Invalid backup for signature file to restore app: " + hPackageName);
                            // A stored signature path whose file is gone is cleared before the
                            // plain reinstall.
                            updateSignatureFilePath(hPackageName, tizenDeviceModelNumber, null);
                            installApp(getConnectedMACAddress(), hPackageName, 4);
                            requestStatus = 3;
                        }
                    }
                } else {
                    Log.d(TAG, "Unable to get backup for signature file to restore app: " + hPackageName);
                    installApp(getConnectedMACAddress(), hPackageName, 4);
                    requestStatus = 3;
                }
            } else {
                Log.d(TAG, "restoreTizenApp(), Invalid restore request.");
            }
        } else {
            Log.d(TAG, "restoreTizenApp(), mContext is null.");
        }
        return requestStatus;
    }

    @Override
    public boolean removeWgtOnlyAppData(String bPackageName) {
        // Removes the wgt-only record's id, version, preload and type keys. Packages without an
        // "_appId" record return false and are left alone.
        Log.d(TAG, "removeWgtOnlyAppData(" + bPackageName + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean isDataDeleted = false;
        if (isWgtOnlyApp(bPackageName)) {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }

            if (mContext != null) {
                SharedPreferences settings = mContext.getSharedPreferences(modelname + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                SharedPreferences.Editor preload_editor = settings.edit();
                preload_editor.remove(bPackageName + "_appId");
                preload_editor.remove(bPackageName + "_isNew");
                preload_editor.remove(bPackageName + "_appVersion");
                preload_editor.remove(bPackageName + "_appVersionName");
                preload_editor.remove(bPackageName + "_installedAppName");
                preload_editor.remove(bPackageName + "_preload");
                preload_editor.remove(bPackageName + "_previous_preload");
                preload_editor.remove(bPackageName + "_appUpdateVersion");
                preload_editor.remove(bPackageName + "_appUpdateVersionName");
                preload_editor.remove(bPackageName + "_packageType");
                preload_editor.commit();
                isDataDeleted = true;
            } else {
                Log.d(TAG, "HMApplication context is null");
            }
        } else {
            Log.d(TAG, "Application: " + bPackageName + " is not the wgtOnly app; can't remove the wgt file data.");
        }
        return isDataDeleted;
    }

    @Override
    public boolean removeWgtFromTizenData(String bPackageName) {
        // Deletes the saved wgt and its stored path for a wgt-only package, by calling
        // updateWgtFilePath with a null path.
        Log.d(TAG, "removeWgtFromTizenData(" + bPackageName + ")");
        boolean isRemoved = false;
        if (isWgtOnlyApp(bPackageName)) {
            String androidDeviceModelNumber = getConnectedMACAddress();
            String tizenDeviceModelNumber = getDeviceType(androidDeviceModelNumber);
            isRemoved = updateWgtFilePath(bPackageName, tizenDeviceModelNumber, null);
        } else {
            Log.d(TAG, "Application: " + bPackageName + " is not the wgtOnly app; can't remove the wgt file.");
        }
        return isRemoved;
    }

    @Override
    public boolean removeSignFromTizenData(String hPackageName) {
        // Deletes the saved signature and its stored path for a package that is not wgt-only. A
        // wgt-only package returns false.
        Log.d(TAG, "removeSignFromTizenData(" + hPackageName + ")");
        boolean isRemoved = false;
        if (!isWgtOnlyApp(hPackageName)) {
            String androidDeviceModelNumber = getConnectedMACAddress();
            String tizenDeviceModelNumber = getDeviceType(androidDeviceModelNumber);
            isRemoved = updateSignatureFilePath(hPackageName, tizenDeviceModelNumber, null);
        } else {
            Log.d(TAG, "Application: " + hPackageName + " is wgtOnly app; no signature file is applicable.");
        }
        return isRemoved;
    }

    @Override
    public String getDeviceType(String deviceId) {
        Log.d(TAG, "getDeviceType(" + deviceId + ")");
        // Never returns null: a null type from StatusUtils becomes "", and other values are
        // trimmed. The value names the sub-folder for the XML lists and backups.
        String deviceType = StatusUtils.getDeviceType(deviceId);
        if (deviceType == null) {
            deviceType = "";
        } else {
            deviceType = deviceType.trim();
        }
        Log.d(TAG, "getDeviceType()-->" + deviceType);
        return deviceType;
    }

    @Override
    public List<String> getInstalledWGTPackageInfo() {
        // Builds one "name||version||versionName||removable[||appName]" string per wgt-only
        // record, preferring the update versions. Example: w with 00100200003 and 1.2.3,
        // removable, named Foo, gives "w||00100200003||1.2.3||true||Foo". A record without
        // versions gets 00000000001 and 0.0.1.
        Log.d(TAG, "Read packages info from installed_wgt_only_app prefs");

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        long sTime = System.currentTimeMillis();
        List<String> packagesInfo = new ArrayList<>();

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            SharedPreferences settings = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);

            Map<String, ?> wgt_apps = settings.getAll();
            Set<String> InstalledAppSet = wgt_apps.keySet();
            // An empty file is first seeded from the installed-app XML through
            // addEntriesInInstalledWgtOnly(false) and then read again.
            if (wgt_apps.size() == 0) {
                Log.d(TAG, "wgt only app size(1) : " + wgt_apps.size());
                // No entries stored yet; fill the prefs from the installed app info.
                addEntriesInInstalledWgtOnly(false);

                wgt_apps = settings.getAll();
                InstalledAppSet = wgt_apps.keySet();
            }
            Iterator<String> InstalledAppIterate = InstalledAppSet.iterator();
            Log.d(TAG, "wgt only app size(2) : " + wgt_apps.size());
            String wgt_appId;
            ArrayList<String> packages = new ArrayList<>();
            while (InstalledAppIterate.hasNext()) {
                wgt_appId = InstalledAppIterate.next();
                // Only keys containing "_appId" name packages; removing that text leaves the
                // package name.
                if (wgt_appId.contains("_appId")) {
                    wgt_appId = wgt_appId.replace("_appId", "").trim();
                    packages.add(wgt_appId);
                    Log.d(TAG, "Adding package: " + wgt_appId + " to packages list.");
                }
            }

            String appVersion;
            String appVUnversion;
            String bPackageName;
            for (String bPackageName_temp : packages) {
                bPackageName = bPackageName_temp;
                String appName = settings.getString(bPackageName + "_installedAppName", null);

                String appUpdateVersion = settings.getString(bPackageName + "_appUpdateVersion", null);
                String appUpdateVersionNameUnivers = settings.getString(bPackageName + "_appUpdateVersionName", null);

                appVersion = settings.getString(bPackageName + "_appVersion", null);
                appVUnversion = settings.getString(bPackageName + "_appVersionName", null);
                StringBuilder packageInfo = new StringBuilder();

                if (appUpdateVersion != null && appUpdateVersionNameUnivers != null) {//updated version
                    Log.d(TAG, "checkfor updatebadge :: Upackage Added: " + bPackageName + " : " + appUpdateVersion);
                    packageInfo.append(bPackageName).append("||").append(appUpdateVersion).append("||")
                            .append(appUpdateVersionNameUnivers);
                } else if (appVersion != null && appVUnversion != null) { // install version new or previous
                    Log.d(TAG, "checkfor updatebadge :: package Added: " + bPackageName + " : " + appUpdateVersion);
                    packageInfo.append(bPackageName).append("||").append(appVersion).append("||")
                            .append(appVUnversion);
                } else { //for default value
                    packageInfo.append(bPackageName).append("||").append("00000000001").append("||")
                            .append("0.0.1");
                }

                // String.valueOf of a boolean is never "null", so the removable flag is always
                // appended. Each record makes isRemovable query the wearable's setup lists.
                String removable = String.valueOf(isRemovable(deviceId, bPackageName));
                if (removable != null && !removable.equals("null")) {
                    packageInfo.append("||").append(removable);
                }
                if (appName != null) {
                    packageInfo.append("||").append(appName);
                }
                Log.d(TAG, "Adding " + packageInfo.toString() + " to packages info list.");
                packagesInfo.add(packageInfo.toString());
            }
        } else {
            Log.d(TAG, "HMApplication context is null");
        }
        Log.d(TAG, "WGT only package count: " + packagesInfo.size());
        long eTime = System.currentTimeMillis();
        Log.d(TAG, "processing time : " + (eTime - sTime) / 1000.0);
        return packagesInfo;
    }

    @Override
    public void addEntriesInInstalledWgtOnly(boolean isReset) {
        // Rebuilds <model>_bnr_installed_wgt_only_app from the installed-app XML. The file is
        // cleared and committed first, then each listed app gets its id, version name, formatted
        // version, app name and preload flags. With isReset, only preloaded apps are written.
        // Without it, every app is written, preloaded ones with "_preload" 1 and others with 0. An
        // empty or unreadable XML leaves the file untouched.
        Log.d(TAG, "addEntriesInInstalledWgtOnly(" + isReset + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            HashMap<String, WatchAppInfo> appInfoMap = getInstalledAppInfo();
            if (appInfoMap != null && !appInfoMap.isEmpty()) {
                SharedPreferences settings = mContext.getSharedPreferences(modelname + "_" + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                SharedPreferences.Editor preload_editor = settings.edit();
                preload_editor.clear();
                preload_editor.commit();

                Set<Map.Entry<String, WatchAppInfo>> appInfoSet = appInfoMap.entrySet();
                for (Map.Entry<String, WatchAppInfo> appInfoEntry : appInfoSet) {
                    if (appInfoEntry == null) {
                        continue;
                    }

                    String bPackageName = appInfoEntry.getKey();
                    if (TextUtils.isEmpty(bPackageName)) {
                        continue;
                    }
                    WatchAppInfo w_installedAppInfo = appInfoEntry.getValue();
                    Log.d(TAG, w_installedAppInfo + "");
                    if (w_installedAppInfo == null) {
                        continue;
                    }

                    String appName = w_installedAppInfo.getAppName();
                    String appId;
                    // The app id is a fixed prefix plus the app name with spaces removed, or plus
                    // the package name when the XML has no AppName. Example: "My Watch" becomes
                    // the prefix plus "MyWatch".
                    if(appName == null)
                    {
                        appId = "http://yourdomain/" + bPackageName;
                    }
                    else
                    {
                        appId = "http://yourdomain/" + appName.replaceAll(" ", "");
                    }
                    String appVersionName = w_installedAppInfo.getVersionName();
                    String appVersion = changeWGTVersionFormat(appVersionName);
                    boolean preloadStatus = w_installedAppInfo.getPreloadStatus();
                    if(isReset){
                        if (preloadStatus) {
                            preload_editor.putString(bPackageName + "_appId", appId);
                            preload_editor.putBoolean(bPackageName + "_isNew", false);
                            preload_editor.putString(bPackageName + "_appVersionName", appVersionName);
                            preload_editor.putString(bPackageName + "_appVersion", appVersion);
                            preload_editor.putString(bPackageName + "_installedAppName", appName);
                            preload_editor.putInt(bPackageName + "_preload", 1);
                        }
                        else {
                            Log.d(TAG, "Skipped downloaded app: " + bPackageName);
                        }
                    }else {
                        // The "_isNew" value written here is overwritten just below according to
                        // the preload status.
                        preload_editor.putString(bPackageName + "_appId", appId);
                        preload_editor.putBoolean(bPackageName + "_isNew", true);
                        preload_editor.putString(bPackageName + "_appVersionName", appVersionName);
                        preload_editor.putString(bPackageName + "_appVersion", appVersion);
                        preload_editor.putString(bPackageName + "_installedAppName", appName);
                        if (preloadStatus) {
                            preload_editor.putBoolean(bPackageName + "_isNew", false);
                            preload_editor.putInt(bPackageName + "_preload", 1);
                        } else {
                            preload_editor.putBoolean(bPackageName + "_isNew", true);
                            preload_editor.putInt(bPackageName + "_preload", 0);
                        }
                    }
                }
                preload_editor.commit();
            } else {
                Log.d(TAG, "addEntriesInInstalledWgtOnly(), Unable to get installed app info or, empty list.");
            }
        } else {
            Log.d(TAG, "addEntriesInInstalledWgtOnly(), HMApplication context is null.");
        }
    }

    private void setAllBPackageList(HashSet<String> appInPreference) {
        // Collects package names from the raw XML of the wgt-only preference file. Each <string>
        // entry under <map> whose name ends in "_appId" adds the text before that suffix. A parse
        // error is logged and leaves the set with whatever was added so far.
        Log.d(TAG, "setAllBPackageList("+appInPreference+")");
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String deviceModelName = PrefUtils.getPreferenceWithFilename(mContext, connectedDeviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if(this.mContext == null)
           this.mContext = HMApplication.getAppContext();

        if(mContext == null) {
            Log.d(TAG, "setAllBPackageList(), HMApplication context is null.");
            return;
        }

        // The files directory sits next to shared_prefs; strip the trailing "/files".
        String dataDir = mContext.getFilesDir().getAbsolutePath();
        // Example: /data/data/pkg/files becomes /data/data/pkg, giving
        // /data/data/pkg/shared_prefs/<model>_bnr_installed_wgt_only_app.xml.
        String internalStoragePath = dataDir.substring(0, dataDir.length() - 6);

        String bPackageList = internalStoragePath + File.separator + "shared_prefs" + File.separator + deviceModelName
                + "_" + "bnr_installed_wgt_only_app" + ".xml";

        File xmlFile = new File(bPackageList);
        if (xmlFile == null || !xmlFile.exists()) {
            Log.d(TAG, "setAllBPackageList(), " + xmlFile.getAbsolutePath() + " is invalid input source.");
            return;
        }

        InputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(xmlFile));
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(inputStream);

            NodeList nodelist = doc.getElementsByTagName("map");
            // The first <map> element is the root of a preferences XML file. Only string-typed
            // entries are scanned, which is enough because "_appId" values are strings.
            Element element = (Element) nodelist.item(0);

            NodeList stringEntries = element.getElementsByTagName("string");
            int entriesCount = stringEntries.getLength();

            Log.d(TAG, "setAllBPackageList(), String entries count = "+entriesCount);

            for (int i = 0; i < entriesCount; i++) {
                Element eachApp = (Element) stringEntries.item(i);
                String appFlag = eachApp.getAttribute("name");
                Log.d(TAG, "setAllBPackageList(), appFlag: "+appFlag);

                if(appFlag != null && appFlag.endsWith("_appId"))
                    appInPreference.add(appFlag.substring(0, appFlag.lastIndexOf("_appId")));
            }
        }
         catch (ParserConfigurationException e) {
            Log.e(TAG, "setAllBPackageList(), "+e.getMessage());

        } catch (DOMException e) {
            Log.e(TAG, "setAllBPackageList(), "+e.getMessage());

        } catch (SAXException e) {
            Log.e(TAG, "setAllBPackageList(), "+e.getMessage());

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "setAllBPackageList(), "+e.getMessage());

        } catch (IOException e) {
            Log.e(TAG, "setAllBPackageList(), "+e.getMessage());

        } finally{
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch(IOException ex){
                    Log.e(TAG, "setAllBPackageList(), "+ex.getMessage());
                }
            }
        }
    }
    @Override
    public void updateEntriesInInstalledWgtOnly() {
        // Brings the wgt-only record file in line with the installed-app XML. Recorded apps get
        // their versions refreshed. New apps are added unless a per-model file maps them to a
        // phone package that is still installed. Recorded names that are missing from the XML are
        // removed unless dummy_apk_installed's "packageName" set lists them. All edits go through
        // one editor committed at the end.
        Log.d(TAG, "updateEntriesInInstalledWgtOnly()");
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String deviceModelName = PrefUtils.getPreferenceWithFilename(mContext, connectedDeviceId,
         "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if(this.mContext == null)
           this.mContext = HMApplication.getAppContext();

        if(this.mContext == null) {
            Log.d(TAG, "updateEntriesInInstalledWgtOnly(), HMApplication context is null.");
            return;
        }

        HashMap<String, WatchAppInfo> xmlList = getInstalledAppInfo();

        if(xmlList != null){
            Log.d(TAG, "xmlList size :" + xmlList.size());
        }
        else{
            Log.d(TAG, "xmlList size is null");
        }

        if (xmlList == null || xmlList.isEmpty()) {
            Log.d(TAG, "updateEntriesInInstalledWgtOnly(), Unable to get installed app info or, empty list.");
            return;
        }

        Set<Map.Entry<String, WatchAppInfo>> allEntries = xmlList.entrySet();
        HashSet<String> appInPreference = new HashSet<String>();

        // Fills appInPreference with every name that currently has an "_appId" record.
        setAllBPackageList(appInPreference);

        // 1. Apps which are installed should never be removed.
        // 2. App installed on b side -but uninstalled on a side- should be removed.

        SharedPreferences.Editor ed = mContext.getSharedPreferences(deviceModelName + "_" + "bnr_installed_wgt_only_app", 0).edit();

        // Host-side package names recorded per watch package, one preference file per package type.
        SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(deviceModelName
                + "_" + "bnr_installed_clock_app", 0);

        SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(deviceModelName
                + "_" + "bnr_installed_wapp_app", 0);

        SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(deviceModelName
                + "_" + "bnr_installed_font_app", 0);

        SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(deviceModelName
                + "_" + "bnr_installed_tts_app", 0);

        SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(deviceModelName
                + "_" + "bnr_installed_ime_app", 0);

        for (Map.Entry<String, WatchAppInfo> eachEntry : allEntries) {
            if ((eachEntry == null) || TextUtils.isEmpty(eachEntry.getKey()))
                continue;

            String appName;

            WatchAppInfo info = eachEntry.getValue();
            String pckName = eachEntry.getKey();

            SharedPreferences prefs = HMApplication.getAppContext().getSharedPreferences(deviceModelName
                    + "_" + "bnr_installed_wgt_only_app", 0);

            // appName here holds the stored "_appUpdateVersion". Non-null means the app was
            // updated, so the refreshed version goes into the update keys instead of the base
            // keys.
            appName = prefs.getString(pckName + "_appUpdateVersion", null);

            boolean entryStatus = appInPreference.contains(pckName);
            Log.d(TAG, info + ", entryStatus = "+entryStatus);

            if (info != null) {
                String versionName = info.getVersionName();
                String versionCode = changeWGTVersionFormat(versionName);

                if(entryStatus){

                    if(appName != null) {
                        ed.putString(pckName + "_appUpdateVersion", versionCode);
                        ed.putString(pckName + "_appUpdateVersionName", versionName);
                    }
                    else {
                        ed.putString(pckName + "_appVersionName", versionName);
                        ed.putString(pckName + "_appVersion", versionCode);
                    }

                    // Removing the name marks it as still present on the wearable. Whatever
                    // remains in the set after the loop is treated as gone.
                    appInPreference.remove(pckName);
                    continue;
                }

                String installedAppName = info.getAppName();
                String uniqueId = null;
                if (installedAppName == null) {
                    uniqueId = "http://yourdomain/" + pckName;
                } else {
                    uniqueId = "http://yourdomain/" + installedAppName.replaceAll(" ", "");
                }
                boolean isPreload = info.getPreloadStatus();

                String hPackageName = null;
                // These files are read with the wearable package name as key and return a phone
                // package name. The first match in the order clock, wapp, font, tts, ime is used.
                String hPackageNameClock = prefsInstalledClock.getString(pckName, "empty");
                String hPackageNameWapp = prefsInstalledWapp.getString(pckName, "empty");
                String hPackageNameFont = prefsInstalledFont.getString(pckName, "empty");
                String hPackageNameTTSapp = prefsInstalledTTSapp.getString(pckName, "empty");
                String hPackageNameIMEapp = prefsInstalledIMEapp.getString(pckName, "empty");

                if (!hPackageNameClock.equals("empty")) {
                    hPackageName = hPackageNameClock;
                } else if (!hPackageNameWapp.equals("empty")) {
                    hPackageName = hPackageNameWapp;
                } else if (!hPackageNameFont.equals("empty")) {
                    hPackageName = hPackageNameFont;
                } else if (!hPackageNameTTSapp.equals("empty")) {
                    hPackageName = hPackageNameTTSapp;
                } else if (!hPackageNameIMEapp.equals("empty")) {
                    hPackageName = hPackageNameIMEapp;
                }

                // An app whose mapped phone package is still installed is skipped, so it gets no
                // wgt-only record.
                if ( hPackageName != null && CommonUtils.isInstalledApplication(mContext,hPackageName)) {
                    continue;
                }

                ed.putString(pckName + "_appId", uniqueId);
                ed.putString(pckName + "_appVersionName", versionName);
                ed.putString(pckName + "_appVersion", versionCode);
                ed.putString(pckName + "_installedAppName", installedAppName);
                if (isPreload) {
                    ed.putBoolean(pckName + "_isNew", false);
                    ed.putInt(pckName + "_preload", 1);
                }
                else
                {
                    ed.putBoolean(pckName + "_isNew", true);
                    ed.putInt(pckName + "_preload", 0);
                }
            }
        }


       int count = appInPreference.size();
        if( count > 0){

            SharedPreferences prefDummy = mContext.getSharedPreferences("dummy_apk_installed",
                    Context.MODE_PRIVATE);
            // Names in dummy_apk_installed's "packageName" set are kept even when they are missing
            // from the XML.
            Set<String> dummyInstalledPkgList = prefDummy.getStringSet("packageName", new HashSet<String>());

            for (String pName : appInPreference) {
                if(!dummyInstalledPkgList.contains(pName)){
                   Log.d(TAG, "updateEntriesInInstalledWgtOnly(), "+pName+" is no more installed on watch side.");

                    ed.remove(pName + "_appId");
                    ed.remove(pName + "_isNew");
                    ed.remove(pName + "_appVersion");
                    ed.remove(pName + "_appVersionName");
                    ed.remove(pName + "_installedAppName");
                    ed.remove(pName + "_preload");
                    ed.remove(pName + "_previous_preload");
                    ed.remove(pName + "_appUpdateVersion");
                    ed.remove(pName + "_appUpdateVersionName");
                }
            }
        }

        ed.commit();
    }

    private String[] getPathsByPackageType(int packageType) {
        String[] paths;

        // Package type 0 maps to all five list files. Types 1 to 5 map to clock, wapp, font, tts
        // and ime respectively. Any other value gives a one-element array holding null, whose path
        // then does not exist.
        if (packageType == 0) {
            paths = new String[]{"clocklist.xml", "wapplist.xml", "fontlist.xml", "ttslist.xml", "imelist.xml"};
        } else {
            paths = new String[1];

            switch (packageType) {
                case 1:
                    paths[0]="clocklist.xml";
                    break;
                case 2:
                    paths[0]="wapplist.xml";
                    break;
                case 3:
                    paths[0]="fontlist.xml";
                    break;
                case 4:
                    paths[0]="ttslist.xml";
                    break;
                case 5:
                    paths[0]="imelist.xml";
                    break;
            }
        }

        Log.d(TAG, "getPathsByPackageType, result ["+ Arrays.toString(paths) +"] for packageType ["+packageType+"]");

        return paths;
    }

    @Override
    public HashMap<String, WatchAppInfo> getInstalledAppInfo() {
        // Reads all five lists.
        return getInstalledAppInfo(0);
    }

    @Override
    public HashMap<String, WatchAppInfo> getInstalledAppInfo(int packageType) {
        // Parses <files>/<device type>/<list>.xml for the connected device into a map keyed by
        // PackageName. Each <item> supplies AppName, PackageName, Version, PreLoad, ClassName and
        // ImageFileName. Items without a package name are skipped, and a later item with the same
        // name replaces an earlier one. The result is null with no context, no device type or no
        // readable file.
        Log.d(TAG, "Read apps info at connection time.");
        HashMap<String, WatchAppInfo> appInfo = null;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            final String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            String deviceType = getDeviceType(deviceId);

            if (!TextUtils.isEmpty(deviceType)) {
                ArrayList<FileInputStream> in = new ArrayList<FileInputStream>();
                String[] paths = getPathsByPackageType(packageType);
                for(String path: paths) {
                    String fullPath = new StringBuilder()
                            .append(mContext.getFilesDir().getAbsolutePath()).append(File.separator)
                            .append(deviceType).append(File.separator)
                            .append(path)
                            .toString();

                    File file = new File(fullPath);
                    if (file.exists() && file.isFile()) {
                        try {
                            in.add(new FileInputStream(fullPath));
                            Log.d(TAG, fullPath + " successfully added.");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        Log.d(TAG, fullPath + " doesn't exist.");
                    }
                }

                // Parsing is synchronized on the setup manager of mDeviceId, so parsers for that
                // device run one at a time.
                ISetupManager setupmgr = ManagerUtils.getSetupMgr(mDeviceId);
                synchronized (setupmgr) {
                    try {
                        int size = in.size();
                        Log.d(TAG, "getInstalledAppInfo() , size =" + size);
                        if (size > 0) {
                            // if there is input, proceed with it
                            appInfo = new HashMap<String, WatchAppInfo>();

                            XmlPullParser parser = Xml.newPullParser();
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                            for (int j = 0; j < size; j++) {
                                parser.setInput(in.get(j), null);
                                // The outer loop finds <item> start tags, and the inner loop reads
                                // child elements until </item>. nextText() consumes an element's
                                // text along with its end tag.
                                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                    int eventType = parser.getEventType();
                                    String tagName;
                                    if (eventType == XmlPullParser.START_TAG) {
                                        Log.d(TAG, "parser.getEventType() = " + eventType);
                                        tagName = parser.getName();
                                        if (!tagName.equals("item")) {
                                            Log.d(TAG, "getInstalledAppInfo(), tagName :" + tagName);
                                        }
                                        if ("item".equals(tagName)) {
                                            String PackageName = null;
                                            String AppName = null;
                                            String Version = null;
                                            boolean Preloaded = false;
                                            String ClassName = null;
                                            String ImageFileName = null;
                                            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                                if (parser.getEventType() == XmlPullParser.END_TAG
                                                        && parser.getName().equals("item")) {
                                                    break;
                                                }
                                                if (parser.getEventType() == XmlPullParser.START_TAG) {
                                                    String name = parser.getName();
                                                    if (name.equals("AppName")) {
                                                        AppName = parser.nextText().trim();
                                                        Log.d(TAG, "getInstalledAppInfo(), appName :" + AppName);
                                                    } else if (name.equals("PackageName")) {
                                                        PackageName = parser.nextText().trim();
                                                        Log.d(TAG, "getInstalledAppInfo(), packageName :" + PackageName);
                                                    } else if (name.equals("Version")) {
                                                        Version = parser.nextText().trim();
                                                        Log.d(TAG, "getInstalledAppInfo(), Version :" + Version);
                                                    } else if (name.equals("PreLoad")) {
                                                        // PreLoad counts as true only for the text "true",
                                                        // in any case.
                                                        Preloaded = Boolean.parseBoolean((parser.nextText().trim()));
                                                    } else if (name.equals("ClassName")) {
                                                        ClassName = parser.nextText().trim();
                                                    } else if (name.equals("ImageFileName")) {
                                                        ImageFileName = parser.nextText().trim();
                                                    }
                                                }
                                            }
                                            if (PackageName != null  && !PackageName.isEmpty()) {
                                                Log.d(TAG, AppName + ": Preloaded = " + Preloaded);
                                                WatchAppInfo wai = new WatchAppInfo(AppName, Version, PackageName,
                                                        Preloaded, ClassName, ImageFileName);
                                                appInfo.put(PackageName, wai);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "Nothing to parse; No input.");
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Every opened stream is closed here, whether parsing succeeded or not.
                        if (in != null) {
                            int size = in.size();
                            for (int j = 0; j < size; j++) {
                                FileInputStream inFileInputStream = in.get(j);
                                try {
                                    inFileInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            in.clear();
                        }
                    }
                }
            }
            else {
                Log.d(TAG, "Invalid device type; can't get installed app info.");
            }

            if (appInfo != null) {
                Log.d(TAG, "Installed App count: " + appInfo.size());
            } else {
                Log.d(TAG, "Empty lists.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }

        // Runs even when appInfo is null, which sets mAllInstalledGearPackages to null.
        setAllInstalledGearPackages(appInfo);

        return appInfo;
    }

    @Override
    public boolean handleIfUninstallFromGearManager(String packagename) {
        // Handles the removal of a phone package that had a wearable counterpart. The name is
        // mapped through the clock, wapp, font, tts and ime files. If uninstall_from_where has an
        // entry for the mapped name, the clock (2) or wapp (3) mapping and its master-app keys are
        // removed, and the setup handler gets reason 3 when bside_uninstall_finish_checker lists
        // the package, 1 otherwise.
        final String callee = "handleIfUninstallFromGearManager";
        Log.d(TAG, callee + "(" + packagename + ")");

        String providerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, providerId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        String bPackageName = null;
        boolean returnVal = false;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {


            SharedPreferences.Editor edInstalledClock;
            SharedPreferences.Editor edInstalledWapp;

            Log.d(TAG, "No platform key check pref installed_clock_app, installed_wapp_app");

            final SharedPreferences prefsInstalledClock =
                    mContext.getSharedPreferences(modelName + "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
            final SharedPreferences prefsInstalledWapp =
                    mContext.getSharedPreferences(modelName + "_" + "bnr_installed_wapp_app", Context.MODE_PRIVATE);
            final SharedPreferences prefsInstalledFont =
                    mContext.getSharedPreferences(modelName + "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
            final SharedPreferences prefsInstalledTTSapp =
                    mContext.getSharedPreferences(modelName + "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);

            final SharedPreferences prefsInstalledIMEapp =
                    mContext.getSharedPreferences(modelName + "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);

            String clockBpackageName = prefsInstalledClock.getString(packagename, "empty");
            String wappBpackageName = prefsInstalledWapp.getString(packagename, "empty");
            String fontBpackageName = prefsInstalledFont.getString(packagename, "empty");
            String ttsBpackageName = prefsInstalledTTSapp.getString(packagename, "empty");
            String imeBpackageName = prefsInstalledIMEapp.getString(packagename, "empty");

            if (!clockBpackageName.equals("empty")) {
                bPackageName = clockBpackageName;
            }
            else if (!wappBpackageName.equals("empty")) {
                bPackageName = wappBpackageName;
            }
            else if (!fontBpackageName.equals("empty")) {
                bPackageName = fontBpackageName;
            }
            else if (!ttsBpackageName.equals("empty")) {
                bPackageName = ttsBpackageName;
            }
            else if (!imeBpackageName.equals("empty")) {
                bPackageName = imeBpackageName;
            }


            if (bPackageName != null) {

                SharedPreferences prefsUninstallFrom = mContext.getSharedPreferences("uninstall_from_where",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edUninstallFrom = prefsUninstallFrom.edit();

                // The method returns true whenever this entry exists, even for values other than 2
                // and 3. Those values only log and keep both the entry and the mappings.
                if (prefsUninstallFrom.contains(bPackageName)) {

                    Log.d(TAG, "Uninstall from Gear Manager case, removing shared pref entries");

                    int fromwhere = prefsUninstallFrom.getInt(bPackageName, 0);


                    if (fromwhere == 2) {

                        edInstalledClock = prefsInstalledClock.edit();
                        edUninstallFrom.remove(bPackageName);
                        edUninstallFrom.commit();

                        // Both directions of the mapping are removed: the wearable name as key and
                        // the phone name as key.
                        edInstalledClock.remove(bPackageName);
                        edInstalledClock.remove(packagename);

                        // The master package name read here is the key of one more entry,
                        // "<master>_consumer_packagename", which is removed as well.
                        String masterAppPackageName = prefsInstalledClock.getString(bPackageName
                                + "_master_app_packagename", "empty");
                        if (!masterAppPackageName.equals("empty")) {
                            edInstalledClock.remove(bPackageName + "_master_app_name");
                            edInstalledClock.remove(bPackageName + "_slave_app_name");
                            edInstalledClock.remove(bPackageName + "_master_app_packagename");
                            edInstalledClock.remove(masterAppPackageName + "_consumer_packagename");
                        }

                        edInstalledClock.commit();
                        Log.d(TAG, "Updated pref installed_clock_app");

                        SharedPreferences prefsUninstallChecker = mContext.getSharedPreferences(
                                "bside_uninstall_finish_checker", Context.MODE_PRIVATE);
                        Set<String> set = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
                        boolean sapDisconneted = false;

                        for (String pkgName : set) {
                            if (pkgName.equals(bPackageName)) {

                                sapDisconneted = true;
                                onClockUninstallResultReceived(bPackageName, 3);
                                break;
                            }
                        }
                        if (!sapDisconneted) {
                            Log.d(TAG, "Uninstall succeeded, notifying UI...");
                            onClockUninstallResultReceived(bPackageName, 1);
                        }
                    }
                    else if (fromwhere == 3) {

                        edInstalledWapp = prefsInstalledWapp.edit();
                        edUninstallFrom.remove(bPackageName);
                        edUninstallFrom.commit();

                        edInstalledWapp.remove(bPackageName);
                        edInstalledWapp.remove(packagename);

                        String masterAppPackageName = prefsInstalledWapp.getString(bPackageName
                                + "_master_app_packagename", "empty");
                        if (!masterAppPackageName.equals("empty")) {
                            edInstalledWapp.remove(bPackageName + "_master_app_name");
                            edInstalledWapp.remove(bPackageName + "_slave_app_name");
                            edInstalledWapp.remove(bPackageName + "_master_app_packagename");
                            edInstalledWapp.remove(masterAppPackageName + "_consumer_packagename");
                        }

                        edInstalledWapp.commit();
                        Log.d(TAG, "Updated pref installed_wapp_app");

                        SharedPreferences prefsUninstallChecker = mContext.getSharedPreferences(
                                "bside_uninstall_finish_checker", Context.MODE_PRIVATE);
                        Set<String> set = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
                        boolean sapDisconneted = false;

                        for (String pkgName : set) {

                            if (pkgName.equals(bPackageName)) {

                                sapDisconneted = true;
                                onWappUninstallResultReceived(bPackageName, 3);
                                break;
                            }
                        }
                        if (!sapDisconneted) {
                            Log.d(TAG, "Uninstall succeeded, notifying UI...");
                            onWappUninstallResultReceived(bPackageName, 1);
                        }
                    } else
                        Log.d(TAG, "Not sure whether this case exist, if yes exceptional method is required.");

                    returnVal = true;
                    Log.d(TAG, "Provider uninstalled and shared prefs entry removed for bPackage: " + bPackageName);
                }
            }
            else {
                Log.d(TAG, "bPackageName is null.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null, can't uninstall app.");
        }

        return returnVal;
    }

    @Override
    public void restorePMBackup() {

        Log.d(TAG, "restorePMBackup");

        // Restoring only notifies the auto-update controller that its settings changed.
        restoreAutoUpdateGearAppsSetting();
    }

    @Override
    public void deletePMBackup(String pmpath) {
        Log.d(TAG, "deletePMBackup()");
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            // pmpath is joined directly with the file name, so it must end with a separator. The
            // file is a preferences XML, and the text of every child node of its root is treated
            // as a path to delete.
            String prefPath = pmpath + modelName + "_" + "bnr_installed_wgt_sign_data" + ".xml";
            File prefFile  = new File( prefPath );
            if (prefFile.exists() ) {
                FileInputStream backupFein = null;
                try {
                    backupFein = new FileInputStream(prefFile);

                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dBuilder.parse(backupFein);

                    Element root = doc.getDocumentElement();
                    if(root != null) {
                        NodeList childList = root.getChildNodes();
                        if(childList != null) {
                            int childListLength = childList.getLength();
                            for(int i=0;i < childListLength; i++) {
                                Node child = childList.item(i);
                                String path = child.getTextContent();
                                File file = new File(path);
                                if (file.delete()) {
                                    Log.d(TAG, "deletePMBackup(), Delete file " + path);
                                } else {
                                    Log.d(TAG, "deletePMBackup(), Unable to delete file" + path);
                                }
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if(backupFein != null) {
                        try {
                            backupFein.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // After the files are deleted, auto-update is reset to connection setting 1 and
                // notification setting 0. Nothing happens when the XML file is absent.
                resetAutoUpdateGearAppsSetting();
            }else{
                Log.d(TAG, prefPath + " doesn't exist.");
            } // end of if (prefFile.exists())
        } else{
            Log.d(TAG, "HMApplication context is null; can't delete backup files for PM.");
        }
    }

    /**
     * Remove related gear apk files with its sign binding file and provider apk
     * @param bPackageName
     * @param from (1 = INSTALL_FROM_SAMSUNGAPPS)
     */
    public void handleAppInstallFailForWifiDirect(String bPackageName, int from) {

        Log.d(TAG, "handleAppInstallFailForWifiDirect(" + bPackageName + ", " + from + ")");

        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            // Cleans up after an install that failed over Wi-Fi Direct. Keys in
            // dummy_apk_installed are read with bPackageName as prefix. The name leaves the
            // "packageName" set, and its mapping, source, flags, master-app data and file paths
            // are removed.
            SharedPreferences prefsInstalled = mContext.getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
            SharedPreferences.Editor edInstalled = prefsInstalled.edit();
            // A missing record defaults to true, so an unknown package is handled as a first
            // install.
            boolean isNew = prefsInstalled.getBoolean(bPackageName + "_isNew", true);
            SharedPreferences prefsUpdateFailRetryCount = mContext.getSharedPreferences("update_fail_count", Context.MODE_PRIVATE);
            SharedPreferences.Editor edUpdateFailCountEditor = prefsUpdateFailRetryCount.edit();

            Set<String> set_origin = prefsInstalled.getStringSet("packageName" , new HashSet<String>());
            Set<String> set_update = new HashSet<String>();
            for (Iterator<String> i = set_origin.iterator(); i.hasNext();)
            {
                String name = i.next();
                Log.d(TAG, "handleAppInstallFailForWifiDirect()-->name: " + name + " in [set_origin] updating to [set_update]");
                set_update.add(name);
            }
            Log.d(TAG, "handleAppInstallFailForWifiDirect()-->Installation failed and dummy count = " + set_update.size());

            if (set_update.contains(bPackageName)) {
                set_update.remove(bPackageName);
                edInstalled.putStringSet("packageName", set_update);
            }

            String hPackageName = prefsInstalled.getString(bPackageName, "empty");
            String filePath = prefsInstalled.getString(bPackageName + "_filepath", "empty");
            String signaturePath = prefsInstalled.getString(bPackageName + "_signature_filepath", "empty");

            edInstalled.remove(bPackageName);
            edInstalled.remove(hPackageName);
            edInstalled.remove(bPackageName + "_from");
            edInstalled.remove(bPackageName + "_isNew");
            edInstalled.remove(bPackageName + "_master_app_name");
            edInstalled.remove(bPackageName + "_master_app_packagename");
            edInstalled.remove(bPackageName + "_master_app_deeplink");
            edInstalled.remove(bPackageName + "_filepath");
            if (!signaturePath.equals("empty")) {
                edInstalled.remove(bPackageName + "_signature_filepath");
            }
            edInstalled.commit();

            SharedPreferences prefs = mContext.getSharedPreferences(modelName + "_"
                    + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);

            String appId = prefs.getString(bPackageName + "_appId", "empty");
            SharedPreferences.Editor ed;
            boolean isWGTOnlyInstalled = false;
            if (!appId.equals("empty"))
                isWGTOnlyInstalled = true;

            boolean isProviderAppInstalled;
            isProviderAppInstalled = CommonUtils.isInstalledApplication(mContext,
                    hPackageName);

            // For a wgt-only record that is not new, "_preload" is restored from
            // "_previous_preload" and the update versions are dropped. A new record with no phone
            // package installed loses its backup and its whole record.
            if (isWGTOnlyInstalled) {
                Log.d(TAG, "wgtOnly case, install failed on Wi-Fi direct transmission: hPackageName = " + hPackageName
                        + ", bPackageName = " + bPackageName);
                boolean isNewWGTApp = true;
                try {
                    isNewWGTApp = prefs.getBoolean(bPackageName + "_isNew", true);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                ed = prefs.edit();
                if (!isNewWGTApp) {
                    String updateVersion = prefs.getString(bPackageName + "_" + "appUpdateVersion",
                            "empty");
                    if (!updateVersion.equals("empty")) {
                        ed.remove(bPackageName + "_" + "appUpdateVersion");
                    }
                    String updateVersionName = prefs.getString(bPackageName + "_"
                            + "appUpdateVersionName", "empty");
                    if (!updateVersionName.equals("empty")) {
                        ed.remove(bPackageName + "_" + "appUpdateVersionName");
                    }
                    int previousType = prefs.getInt(bPackageName + "_" + "previous_preload", -1);
                    ed.putInt(bPackageName + "_" + "preload", previousType);
                    ed.remove(bPackageName + "_" + "previous_preload");
                } else if (!isProviderAppInstalled) {
                    removeWgtFromTizenData(bPackageName);
                    ed.remove(bPackageName + "_appId");
                    ed.remove(bPackageName + "_isNew");
                    ed.remove(bPackageName + "_appVersion");
                    ed.remove(bPackageName + "_appVersionName");
                    ed.remove(bPackageName + "_installedAppName");
                    ed.remove(bPackageName + "_preload");
                    ed.remove(bPackageName + "_packageType");
                }
                ed.commit();

                Log.d(TAG, "wgtOnly case: consumerPackageName = " + bPackageName + ", appId = " + appId);
            }

            // With the phone package installed, the transferred file is deleted. For a first
            // install, the signature backup is also removed and the phone package uninstalled.
            if (isProviderAppInstalled) {
                Log.d(TAG, "Other than wgtOnly case, install failed on Wi-Fi direct transmission: hPackageName = " + hPackageName
                        + ", bPackageName = " + bPackageName);
                if (!(filePath.equals("empty"))) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (file.delete()) {
                            Log.i(TAG, "file is deleted at: " + file.getAbsolutePath());
                        } else {
                            Log.e(TAG, "failed to delete file at: " + file.getAbsolutePath());
                        }
                    } else {
                        Log.e(TAG, "file does not exist at: " + file.getAbsolutePath());
                    }
                }
                if (isNew) {
                    if (!signaturePath.equals("empty")) {
                        removeSignFromTizenData(bPackageName);
                    }
                    removeProviderApp(hPackageName);
                }
            }

            // Store requests get 1982 with state -1000 and then 1981 with returnCode -1000. Both
            // are named by the wearable package when no phone package is installed, and by the
            // phone package otherwise.
            if ( from == 1 && mInstallHandler != null) {
                Log.d(TAG, "Install fail : INSTALL_FROM_SAMSUNGAPPS");
                Message msgForFailed = mInstallHandler.obtainMessage(1982);
                Bundle dataForFailed = new Bundle();

                // Without an installed provider, report the consumer package name.
                if (!isProviderAppInstalled) {
                    dataForFailed.putString("hPackageName", bPackageName);
                } else {
                    dataForFailed.putString("hPackageName", hPackageName);
                }
                dataForFailed.putInt("state", -1000);
                msgForFailed.setData(dataForFailed);
                mInstallHandler.sendMessage(msgForFailed);
                msgForFailed = mInstallHandler.obtainMessage(1981);

                if (!isProviderAppInstalled) {
                    dataForFailed.putString("hPackageName", bPackageName);
                } else {
                    dataForFailed.putString("hPackageName", hPackageName);
                }
                dataForFailed.putInt("returnCode", -1000);
                msgForFailed.setData(dataForFailed);
                mInstallHandler.sendMessage(msgForFailed);
            } else {
                // Other sources broadcast a failure text for the UI: the install-failed text for a
                // first install, the update-failed text otherwise.
                String noti;
                if (isNew) {
                    noti = mContext.getResources().getString(R.string.watch_app_install_fail);
                } else {
                    noti = mContext.getResources().getString(R.string.watch_app_upate_fail);
                    // Removed install fail count for retry
                    edUpdateFailCountEditor.remove(bPackageName);
                }

                Log.d(TAG, "Installation fail message notification: " + noti);
                Bundle bun = new Bundle();

                bun.putString("notiMessage", noti);

                Intent popupIntent = new Intent("com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_B_SIDE");
                popupIntent.putExtras(bun);
                mContext.sendBroadcast(popupIntent);
            }
            // For an update, the retry counter entry in update_fail_count is removed. A first
            // install leaves it in place.
            if (isNew) {
                Log.d(TAG, "No need to remove update retry entry for first installation of app.");

            } else {
                edUpdateFailCountEditor.remove(bPackageName);
            }

            edUpdateFailCountEditor.commit();
        } else {
            Log.d(TAG, "Application context is null; can't notify appstore for app install failure.");
        }
    }

    public void removeProviderApp(String hPackageName) {

        // Uninstalls a phone package, except for the two retail-mode names. When
        // PMJSONReceiver.SWITCH_UNINSTALL_WITH_PLATFORM_KEY is set, the package installer
        // interface uninstalls it on a worker thread (skipped for "empty") while the caller pauses
        // 2 seconds. Otherwise the system uninstall screen is opened with ACTION_DELETE for the
        // user to confirm.
        Log.d(TAG, "removeProviderApp(" + hPackageName + ")");
        if ("kr.co.rightbrain.RetailModeB2Provider".equals(hPackageName) ||
                "com.samsung.retailmode".equals(hPackageName)) {
            Log.d(TAG, "Retail Mode App can not be uninstalled");
        } else {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }

            if (mContext != null) {
                if (PMJSONReceiver.SWITCH_UNINSTALL_WITH_PLATFORM_KEY) {
                    Log.d(TAG, "platform key available, uninstall provider: " + hPackageName);

                    if (!hPackageName.equals("empty")) {
                        new Thread("THR:GearPM") {
                            @Override
                            public void run() {
                                try {
                                    PackageInstallerInterface packageController = PackageInstallerFactory.get(mContext);
                                    packageController.SetOnStatusReturned(new OnstatusReturned() {

                                        @Override
                                        public void packageInstalled(String packagename, int returnCode) {
                                        }

                                        @Override
                                        public void packageUninstalled(String packageName, int returnCode) {
                                            if (returnCode == 1) {
                                                Log.d(TAG, "provider apk uninstalled.");
                                            } else {
                                                Log.d(TAG, "provider apk uninstalled failed.");
                                            }
                                        }
                                    });

                                    packageController.uninstallPackage(hPackageName);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With the switch off, the "empty" name is not filtered, so an uninstall
                    // screen is requested for the package "empty".
                    Uri packageURI = Uri.parse("package:" + hPackageName);
                    Log.d(TAG, "send Intent.ACTION_DELETE to uninstall provider apk from phone, pakageURI = " + packageURI.getPath());
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(uninstallIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d(TAG, "Application context is null; can't uninstall provider apk.");
            }
        }
    }

	
	@Override
	public void removeTTSAppEntry(List<TTSAppsInfo> ttsAppsList) {

        Log.d(TAG, "removeTTSAppEntry()");

        boolean deleteTTS_Result = false;
        String remove_packageName = null;


        if (ttsAppsList != null && !ttsAppsList.isEmpty()) {

            for (TTSAppsInfo ttsInfoApp : ttsAppsList) {

                remove_packageName = ttsInfoApp.getPackageName();

                if (!"empty".equals(remove_packageName)) {

                    // Deletes the wgt backup first and the record second. Both steps act only on
                    // packages that still have an "_appId" record, so reversing the order would
                    // make the backup step do nothing.
                    deleteTTS_Result = removeWgtFromTizenData(remove_packageName);
                    if (deleteTTS_Result) {
                        Log.d(TAG, "tts file deleted from PM_backup.");
                    }

                    // remove from installed_app_Shared_pref in host side
                    deleteTTS_Result = removeWgtOnlyAppData(remove_packageName);
                    if (deleteTTS_Result) {
                        Log.d(TAG, "TTS entry removed from installed_wgt_only_app shared pref.");
                    }

                }
            }

        } else {

            Log.d(TAG, "TTS list is " + (ttsAppsList == null?"invalid":"empty") + "; nothing to delete.");
        }
    }


	private void setAllInstalledGearPackages(HashMap<String, WatchAppInfo> allAppsWithType) {

		Log.d(TAG, "setAllInstalledGearPackages() ");

		// Keeps the names whose entries are not preloaded, in the map's key order. A null or empty
		// map sets the field to null.
		if (allAppsWithType == null || allAppsWithType.isEmpty()) {

			Log.d(TAG, "setAllInstalledGearPackages() is NULL");
			mAllInstalledGearPackages = null;
			return;
		}

		Set<String> keySet = allAppsWithType.keySet();
		Iterator<String> iter = keySet.iterator();

		List<String> packagesInfo = new ArrayList<String>();

		Log.d(TAG, " setAllInstalledGearPackages() size = " + keySet.size());

		String entry = null;
		while (iter.hasNext()) {

			entry = iter.next();
			if (!allAppsWithType.get(entry).getPreloadStatus()) {

				packagesInfo.add(entry);
			}
		}

		mAllInstalledGearPackages = packagesInfo;

	}
	
	
	@Override
	public List<String> getAllInstalledGearPackages() {
		
		Log.d(TAG, "getAllInstalledGearPackages");
		// Both lists are cleared first so that lists from an earlier call are not reused; when the
		// gear list is null or empty, null is returned.
		mAllInstalledGearPackages = null;
		// Both lists are reset, then the XML is parsed again. Each non-preloaded wearable name is
		// mapped to a phone name through the wapp file only. Example: non-preloaded w1 mapped to
		// p1, and w2 with no mapping, gives [p1].
		mAllInstalledGearHostPackages = null;
		getInstalledAppInfo();

		if(mAllInstalledGearPackages != null){
			if(mAllInstalledGearPackages.size() > 0){
				Log.d(TAG, "mAllInstalledGearPackages is not null and size:: "+mAllInstalledGearPackages.size());
				
				getHostPackageNames(mAllInstalledGearPackages);
			}
		}
		
		return mAllInstalledGearHostPackages;
	}
	
	
	public boolean isIdleClock(String deviceID, String bPackageName) {

		// True when the wearable's clock setup lists the package and marks it as shown. A failed
		// query or no match gives false.
		boolean isClockShownState = false;

		ArrayList<ClocksSetup> mClocksInfoList = null;

		try {
			IUHostManager iuhm = IUHostManager.getInstance();

			mClocksInfoList = iuhm.getClocksSetup(deviceID);
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace(); 
		}

		if (mClocksInfoList != null) {
			
			int numRegisteredClocks = mClocksInfoList.size();
			
			Log.d(TAG, "Checking whether current clock is showing or not");
			for(int index = 0; index < numRegisteredClocks; index++ ) {  
				
				ClocksSetup currentClock = mClocksInfoList.get(index);
				
				if(currentClock.getPackageName().equals(bPackageName)) {
					Log.d(TAG, "clock is shown " + currentClock.getShownState() + " or preloaded " +currentClock.getPreloadedState() );
					isClockShownState =  currentClock.getShownState();
					break;
				}
			}
		}
		
		return isClockShownState;
	}
	
	private void getHostPackageNames(List<String> mAllInstalledGearPackages) {
		Log.d(TAG, "inside getHostPackageNames");
		mAllInstalledGearHostPackages = new ArrayList<String>();
			
		for (String packages : mAllInstalledGearPackages) {
			
			checkAndAddInstalledGearHostPackagesFromSP(packages);
		}

		Log.d(TAG, "mAllInstalledGearHostPackages values are :: " + mAllInstalledGearHostPackages);
	}
	
	private void checkAndAddInstalledGearHostPackagesFromSP(String packages) {
		Log.d(TAG, "checkAndAddInstalledGearHostPackagesFromSP package name :: "+ packages);
		String type = "Gear";
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType(type);
		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		
		if(mContext == null)
			mContext = HMApplication.getAppContext();
		
		String installedGear_FileName = modelName + "_bnr_installed_wapp_app";
		SharedPreferences sp = mContext.getSharedPreferences(installedGear_FileName, Context.MODE_PRIVATE);
		// Only the wapp file is consulted. A missing key returns "", and that package is left out.
		String hostPackageName = sp.getString(packages, "");

		if(!hostPackageName.equals(""))
			mAllInstalledGearHostPackages.add(hostPackageName);
		else
			Log.d(TAG, "This package is not present in the shared preference file package name:: "+packages);
		
		
	}
	
	@Override
	public void sendCompanionAppInfoToWearable(String mAppName, String mhPackageName, String mAppVersion,
												String mMinVersion, String mAppStatus, boolean mIsPreloaded){
		/* Objective:
		 * Add the companion App into the PENDING_COMPANION_APP_LIST
		 * */
		Log.d(TAG, "sendCompanionAppInfoToWearable: hPackageName = " + mhPackageName);

		// when this method is called, it adds to the PENDING_COMPANION_APP_LIST
		// note: shards pref saves the track for COMPANION_APP_LIST
		String completeFileName = "PENDING_COMPANION_APP_LIST";

		SharedPreferences sp = mContext.getSharedPreferences(completeFileName, Context.MODE_PRIVATE);
		Log.d(TAG, "sendCompanionAppInfoToWearable : attempt to add to PENDING_COMPANION_APP_LIST");

		// Adds the package to the pending set and writes its details, replacing any earlier
		// details for the same package. The set is copied first, because the instance returned by
		// getStringSet is not to be changed in place.
		Set<String> set_origin = sp.getStringSet("UpdatedPackageName", new HashSet<String>());
		Set<String> set_update = new HashSet<String>();

		for (String name : set_origin) {

			Log.d(TAG, "sendCompanionAppInfoToWearable: name - " + name + " in [set_origin] updating to [set_update]");
			set_update.add(name);
		}
		set_update.add(mhPackageName);

		int setSize = set_update.size();
		Log.d(TAG, "sendCompanionAppInfoToWearable: Companion App List Size = " + setSize);

		SharedPreferences.Editor ed = sp.edit();
		ed.putStringSet("UpdatedPackageName", set_update);
		ed.putString(mhPackageName + "_appName", mAppName);
		ed.putString(mhPackageName + "_minVersion", mMinVersion);
		ed.putString(mhPackageName + "_appVersion", mAppVersion);
		ed.putString(mhPackageName + "_status", mAppStatus);
		ed.putBoolean(mhPackageName + "_isPreloaded", mIsPreloaded);
		ed.commit();

		ICHostManager ic = ICHostManager.getInstance();
		// The package is also sent immediately. This direct send does not set
		// mIsCompanionAppSendingInProgress, so the queued send request posted 500 ms later goes
		// out as well.
		ic.sendCompanionAppInfoToWearable(getConnectedMACAddress(), mAppName, mhPackageName, mAppVersion, mMinVersion, mAppStatus, mIsPreloaded);

		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Message msg = companionAppsInfoHandler.obtainMessage(1);
				companionAppsInfoHandler.sendMessage(msg);
			}
		}, 500);
		Log.d(TAG, "sendCompanionInfoToWearable: exit");

	}
	
	@Override
	public void handleCompanionAppInfoResult(String result){
		
		// Clears the in-progress flag and the pending timeout before anything else, so an answer
		// that arrives after the timeout has already fired is still accepted.
		mIsCompanionAppSendingInProgress = false;
		companionAppsInfoHandler.removeMessages(2);

		Log.d(TAG, "handleCompanionAppInfoResult: result = " + result + ", mIsCompanionAppSendingInProgress set to " + mIsCompanionAppSendingInProgress);
		// With no connection, all queue state is reset and nothing is resent.
		if (getConnectedMACAddress() == null) {
			
			Log.d(TAG, "handleCompanionAppInfoResult: device disconnected");
			handleCompanionAppConnectionReset(false);
			
		} else {
			
			// [Success] Remove the 1 record from Companion App List. (When receive the success result from Gear)
			if ("success".equalsIgnoreCase(result)) {
				
				Log.d(TAG, "handleCompanionAppInfoResult: success");

				String completeFileName = "PENDING_COMPANION_APP_LIST";

				SharedPreferences sp = mContext.getSharedPreferences(completeFileName,
										Context.MODE_PRIVATE);

				// On "success", the package at curIndexOfUpdateSet in the stored set is removed
				// along with its detail keys. The index stays the same, so the next send picks the
				// element that now sits at that position.
				Set<String> set_origin = sp.getStringSet("UpdatedPackageName",new HashSet<String>());
				Set<String> set_update = new HashSet<String>();
				String hPackageTobeRemoved = null;

				for (String name : set_origin) {
					set_update.add(name);
				}

				int iIter = 0;
				for (String name : set_update) {
					if(iIter == curIndexOfUpdateSet){
						hPackageTobeRemoved = name;
						break;
					}
					iIter++;
				}
				Log.d(TAG, "handleCompanionAppInfoResult: packageTobeRemoved = " + hPackageTobeRemoved);

				if(hPackageTobeRemoved != null){
					SharedPreferences.Editor ed = sp.edit();
					set_update.remove(hPackageTobeRemoved);
					ed.putStringSet("UpdatedPackageName",set_update);
					ed.remove(hPackageTobeRemoved + "_appName");
					ed.remove(hPackageTobeRemoved + "_minVersion");
					ed.remove(hPackageTobeRemoved + "_appVersion");
					ed.remove(hPackageTobeRemoved + "_status");
					ed.remove(hPackageTobeRemoved + "_isPreloaded");
					ed.commit();

					int setSize = set_update.size();
					
					Log.d(TAG, "handleCompanionAppInfoResult: After remove, Companion App list size = " + setSize);
				}

				// Each package gets its own budget of 5 retries.
				mCompanionAppRetryCount = 5;

				Message msg = companionAppsInfoHandler.obtainMessage(1);   // for next element
				companionAppsInfoHandler.sendMessage(msg);

				Log.d(TAG, "handleCompanionAppInfoResult: Send Companion App details for next available element.");
					
			} 
			// [Failure] (When receive the failure result from Gear)
			else if ("failure".equalsIgnoreCase(result)) {  
				
				// On "failure", the same package is resent after 3 seconds while retries remain.
				// Any answer other than "success" or "failure" only clears the flag and the
				// timeout.
				if (mCompanionAppRetryCount > 0) {

					Log.d(TAG, "handleCompanionAppInfoResult: mCompanionAppRetryCount = " + mCompanionAppRetryCount);
					mCompanionAppRetryCount--;
					Message msg = companionAppsInfoHandler.obtainMessage(1); // for same one
					companionAppsInfoHandler.sendMessageDelayed(msg, 3000);

					Log.d(TAG, "handleCompanionAppInfoResult: ResultRetrying, send same companion app details again after 3 seconds.");

				} else {

					Log.d(TAG, "handleCompanionAppInfoResult: mCompanionAppRetryCount = " + mCompanionAppRetryCount);
					// Example: after five failed retries for the entry at index 0, the index
					// becomes 1. The failed entry stays stored and is only tried again after a
					// connection reset sets the index back to 0.
					curIndexOfUpdateSet++;
					mCompanionAppRetryCount = 5;

					Message msg = companionAppsInfoHandler.obtainMessage(1); // for next element
					companionAppsInfoHandler.sendMessage(msg);

					Log.d(TAG, "handleCompanionAppInfoResult: Retry Over, send Companion App details for next available element.");
				}
			}
			Log.d(TAG, "handleCompanionAppInfoResult: exit");
		}
	}
	
	@Override
	public void handleCompanionAppConnectionReset(boolean isConnected){
		
		Log.d(TAG, "handleCompanionAppConnectionReset: isConnected = " + isConnected);
		
		// Cancels pending sends and timeouts and resets the index, retries and flag. When
		// connected, it starts again from the first entry.
		companionAppsInfoHandler.removeMessages(2);
		companionAppsInfoHandler.removeMessages(1);

		curIndexOfUpdateSet = 0;
		mCompanionAppRetryCount = 5;
		mIsCompanionAppSendingInProgress = false;
		Log.d(TAG, "handleCompanionAppConnectionReset: curIndexOfUpdateSet = " + curIndexOfUpdateSet + ", mCompanionAppRetryCount =  " + mCompanionAppRetryCount);

		if (isConnected) {
			Message msg = companionAppsInfoHandler.obtainMessage(1);   // for next element
			companionAppsInfoHandler.sendMessage(msg);
			Log.d(TAG, "handleCompanionAppConnectionReset: send full companion app list.");
		} 
		
	}

	@Override
	public void sendPermissionForJSONRequest(String deviceName,
			String permissionString, String CID, boolean addToAppList) {		
		
		// Forwarded to AppInstaller when one exists; otherwise nothing happens.
		Log.d(TAG,"inside sendPermissionForJSONRequest String permissionString:: "+permissionString);
		if(mAppInstaller != null)
			mAppInstaller.sendPermissionForJSONRequest(deviceName,permissionString,CID,addToAppList);		
	}

	@Override
	public void startAppsForYou(boolean bHelpITem) {

		Log.d(TAG, "startAppsForYou() force [" + bHelpITem +"]");
		
		if(mRecAppManager != null){
			
			mRecAppManager.getRecommendation(bHelpITem);
		}else{
			Log.e(TAG, "mRecAppManager is not instantiated yet");
		}
	}
	
	@Override
	public boolean isappInstalled(String packageName) {
		
		boolean isInstalledApp = false;

		Log.d(TAG, "isappInstalled() packageName [" + packageName +"]");

		if (mRecAppManager != null) {

			isInstalledApp = mRecAppManager.isInstalledApplication(packageName);

		} else {

			Log.e(TAG, "mRecAppManager is not instantiated yet");
		}
		return isInstalledApp;
	}
	
	@Override
	public ArrayList<AppInfoPromotion> getParseInfo(String fileName) {

		// mRecAppManager only gates the call. The parsing itself is done by ParseXML with
		// mContext.
		Log.d(TAG, "getParseInfo()");
		ArrayList<AppInfoPromotion> result = null;
		
		if(mRecAppManager != null){

		result = ParseXML.parseAppInfoList(mContext, fileName);
		}else{
		Log.e(TAG, "mRecAppManager is not instantiated yet");
		}
		return result;
	}
	
	@Override
	public ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String fileName) {

		// Same gate on mRecAppManager, while the parsing is done by ParseXML_WatchFace.
		Log.d(TAG, "getWatchFaceParseInfo()");
		ArrayList<WatchFacePromotion> result = null;
		
		if(mRecAppManager != null){

		result = ParseXML_WatchFace.parseAppInfoList(mContext, fileName);
		}else{
		Log.e(TAG, "mRecAppManager is not instantiated yet");
		}
		return result;
	}
	
	@Override
	public void startWatchFacesForYou(boolean bHelpItem) {
		Log.d(TAG, "startWatchFacesForYou() force [" + bHelpItem +"]");

		if (mWatchFaceRecommendation != null) {

			mWatchFaceRecommendation.getRecommendation(bHelpItem);
		} else {

			Log.e(TAG, "mWatchFaceRecommendation is not instantiated yet");
		}
	}
	
	@Override
	public void unregisterNetworkReceiver()
	{
		// Clears whichever recommendation helpers exist.
		if(mRecAppManager != null){
			mRecAppManager.clear();
		}
		if(mWatchFaceRecommendation != null){
			mWatchFaceRecommendation.clear();
		}
	}
	
	@Override
	public void setAppnameForWebstore(String appName) {		
		Log.d(TAG,"setAppnameForWebstore appName = "+appName);
		if(mAppInstaller != null){
			mAppInstaller.setAppnameForWebstore(appName);
		} else {
			Log.d(TAG, "setAppnameForWebstore mAppInstaller is null");		
		}
	}
	
	@Override
	public void clearWebStoreInstalledAppNames() {
		Log.d(TAG,"clearWebStoreInstalledAppNames");
		if(mAppInstaller != null){
			mAppInstaller.clearWebStoreInstalledAppNames();
		} else {
			Log.d(TAG, "clearWebStoreInstalledAppNames mAppInstaller is null");			
		}
	}


	@Override
	public DeviceInfo getWearableStatus(String deviceId) {
		
		Log.d(TAG,"getWearableStatus="+deviceId);
		
        DeviceInfo deviceInfo = null;
        if(mAppInstaller != null){
        	deviceInfo = mAppInstaller.getWearableStatus(deviceId);
        }else{
        	Log.e(TAG, "getWearableStatus()::mAppInstaller is null");
        }
        return deviceInfo;
	}
	
	@Override
	public void doVersionSync(String hPackageName, String appStatus) {

		// Reads the phone package's version code and label, and its min-version meta-data ("none"
		// when absent). It adds the package to installed_companion_applist's InstalledPackageName
		// set and queues its details for the wearable. A package that is not installed, or has no
		// meta-data bundle, is skipped.
		Log.d(TAG, "doVersionSync(" + hPackageName + "," + appStatus + ")");

		PackageInfo packageInfo = null;
		final android.content.pm.PackageManager androidPackageManager = mContext
				.getPackageManager();
		try {

			packageInfo = androidPackageManager.getPackageInfo(hPackageName,
					android.content.pm.PackageManager.GET_PERMISSIONS);
			Log.d(TAG, "doVersionSync packageInfo is not NULL");

		} catch (android.content.pm.PackageManager.NameNotFoundException e) {

			Log.d(TAG, "doVersionSync packageInfo not found");
			return;
		}

		ApplicationInfo ai;
		try {

			ai = androidPackageManager.getApplicationInfo(hPackageName,
					android.content.pm.PackageManager.GET_META_DATA);

		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			
			Log.d(TAG, "doVersionSync : app not found!");
			return;
		}

		Bundle metaData = null;
		if(ai != null){ 
		 metaData = ai.metaData;
		} 

		Log.d(TAG, "doVersionSync metaDataBundle = " + metaData);
		if (metaData != null) {

			Log.d(TAG, "doVersionSync, " + hPackageName + " METADATA is valid");
			String appName = androidPackageManager.getApplicationLabel(ai)
					.toString();

			Log.d(TAG, "doVersionSync, appName = " + appName);

			String appVersion = Integer.toString(packageInfo.versionCode);
			Log.d(TAG, "doVersionSync, appVersion = " + appVersion);

			String minVersion = metaData.getString("gear_app_min_version");
			if (minVersion == null) {
				minVersion = "none";
			}
			Log.d(TAG, "doVersionSync, minVersion = " + minVersion);

			Log.d(TAG, "doVersionSync, status = " + appStatus);
			boolean isPreloaded = StatusUtils.isPreloadedApplication(mContext,hPackageName);
			Log.d(TAG, "doVersionSync, isPreloaded = " + isPreloaded);


			// when this method is called, it adds to the INSTALLED_COMPANION_APP_LIST
			// note: shards pref saves the track for COMPANION_APP_LIST
			String completeFileName = "installed_companion_applist";

			// The installed set is copied into a new HashSet before adding, so the change is
			// written as a new set.
			SharedPreferences sp = mContext.getSharedPreferences(completeFileName,
					Context.MODE_PRIVATE);

			Set<String> set_origin = sp.getStringSet("InstalledPackageName", new HashSet<String>());
			Set<String> set_update = new HashSet<String>();

			for (String name : set_origin) {

				Log.d(TAG, "doVersionSync: name - " + name + " in [set_origin] updating to [set_update]");
				set_update.add(name);

			}

			set_update.add(hPackageName);

			int setSize = set_update.size();
			Log.d(TAG, "doVersionSync: Companion App List Size = " + setSize);

			SharedPreferences.Editor ed = sp.edit();
			ed.putStringSet("InstalledPackageName",set_update);
			ed.commit();

			Log.d(TAG, "doVersionSync: " + hPackageName + " added to INSTALLED_COMPANION_APP_LIST");
			sendCompanionAppInfoToWearable(appName, hPackageName, appVersion, minVersion, appStatus, isPreloaded);
		}
	}

    /**
     * @ingroup Gear_PM
     * @fn getbPackageName(define in GearPackageManager)
     * @brief get bPackagename from hPackageName
     */
    private String getbPackageName(String hPackageName) {

        Log.d(TAG, "getbPackageName hPcakageName :" + hPackageName);
        String bPackageName = null;

        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(modelName + "_bnr_installed_clock_app",
                Context.MODE_PRIVATE);

        SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(modelName + "_bnr_installed_wapp_app",
                Context.MODE_PRIVATE);

        SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(modelName + "_bnr_installed_font_app",
                Context.MODE_PRIVATE);

        SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(modelName + "_bnr_installed_tts_app",
                Context.MODE_PRIVATE);

        SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(modelName + "_bnr_installed_ime_app",
                Context.MODE_PRIVATE);

        // Every file is checked, and a later match overrides an earlier one. The precedence is
        // therefore ime over tts over font over wapp over clock, and no match returns null.
        String clockBPackageName = prefsInstalledClock.getString(hPackageName, "empty");
        String wappBPackageName = prefsInstalledWapp.getString(hPackageName, "empty");
        String fontBPackageName = prefsInstalledFont.getString(hPackageName, "empty");
        String ttsBPackageName = prefsInstalledTTSapp.getString(hPackageName, "empty");
        String IMEBPackageName = prefsInstalledIMEapp.getString(hPackageName, "empty");

        // A missing entry returns the default instance itself, so reference comparison detects it
        if (clockBPackageName != "empty") {
            bPackageName = clockBPackageName;
        }

        if (wappBPackageName != "empty") {
            bPackageName = wappBPackageName;
        }

        if (fontBPackageName != "empty") {
            bPackageName = fontBPackageName;
        }

        if (ttsBPackageName != "empty") {
            bPackageName = ttsBPackageName;
        }

        if (IMEBPackageName != "empty") {
            bPackageName = IMEBPackageName;
        }

        return bPackageName;
    }

    /**
     * @ingroup Gear_PM
     * @fn checkClockPackageExistInSetup(define in GearPackageManager)
     * @brief HM requests "Myclock" to the Gear for getting "installed clock data" and check update or not
     * @remark
     * @param deviceId(String): device id
     * @param bPackageName(String): package name of a clock
     * @return result
     */
    @Override
    public boolean checkClockPackageExistInSetup(String deviceId, String bPackageName) {
        // Linear search of the wearable's clock setup list. A failed query or a missing host
        // manager counts as not found.
        Log.d(TAG, "checkClockPackageExistInSetup() deviceId:" + deviceId + "packageName:" + bPackageName);

        IUHostManager iuHostManager = IUHostManager.getInstance();
        if (iuHostManager != null) {
            ArrayList<ClocksSetup> clocksSetupList = null;
            try {
                clocksSetupList = iuHostManager.getClocksSetup(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (clocksSetupList != null) {
                int clocksSetupListSize = clocksSetupList.size();
                Log.d(TAG, "checkClockPackageExistInSetup clocksSetupListSize:" + clocksSetupListSize);
                for (int i = 0; i < clocksSetupListSize; i++) {
                    ClocksSetup clock = clocksSetupList.get(i);
                    if (clock.getPackageName().equals(bPackageName)) {
                        Log.d(TAG, "checkClockPackageExistInSetup is existed");
                        return true;
                    }
                }
            }
        } else {
            Log.d(TAG, "clocksSetupArrayList() IUHOstManage is null");
        }
        return false;
    }

    /**
     * @ingroup Gear_PM
     * @fn checkWappPackageExistInSetup(define in GearPackageManager)
     * @brief HM requests "Myapps" to the Gear for getting "installed myapps data" and check update or not
     * @remark
     * @param deviceId(String): device id
     * @param bPackageName(String): package name of myapps
     * @return result
     */
    @Override
    public boolean checkWappPackageExistInSetup(String deviceId, String bPackageName) {
        // Linear search of the wearable's my-apps setup list. A failed query or a missing host
        // manager counts as not found.
        Log.d(TAG, "checkWappPackageExistInSetup() deviceId:" + deviceId + "packageName:" + bPackageName);

        IUHostManager iuHostManager = IUHostManager.getInstance();
        if (iuHostManager != null) {
            ArrayList<MyAppsSetup> wappsSetupList = null;
            try {
                wappsSetupList = iuHostManager.getMyAppsSetup(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (wappsSetupList != null) {
                int wappsSetupListSize = wappsSetupList.size();
                Log.d(TAG, "checkWappPackageExistInSetup wappsSetupListSize:" + wappsSetupListSize);
                for (int i = 0; i < wappsSetupListSize; i++) {
                    MyAppsSetup wapp = wappsSetupList.get(i);
                    if (wapp.getPackageName().equals(bPackageName)) {
                        Log.d(TAG, "checkWappPackageExistInSetup is existed");
                        return true;
                    }
                }
            }
        } else {
            Log.d(TAG, "clocksSetupArrayList() IUHOstManage is null");
        }
        return false;
    }

    /**
     * @ingroup Gear_PM
     * @fn checkGMState (define in GearPackageManager)
     * @brief Check whether GM is ready state or not
     * @return result ( 0 : ready, non-zero: Unable to execute at current state)
     */
    @Override
    public int checkGMState() {
        Log.d(TAG, "checkGMState()");
        int connectedType = 0;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Log.d(TAG, "checkGMState() deviceID=" + deviceID);
        try {
            IUHostManager iuHostManager = IUHostManager.getInstance();
            if (iuHostManager != null) {
                connectedType = iuHostManager.getConnectedType(deviceID);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "checkGMState(), Exception in getting the connected state or deviceID.");
            e.printStackTrace();
            return -1002;
        }
        Log.d(TAG, "checkGMState() connectedType=" + connectedType);

        // Power saving is checked before the connection type, so it wins even while connected.
        // Type 1 is ready (0). Otherwise SAPHolder's type 16 gives -402, and anything else gives
        // -1002.
        if (CommonUtils.isUltraPowerSavingMode()) {
            Log.d(TAG, "checkGMState() INSTALL_FAIL_STATUS_UPSMODE");
            return -401;
        } else if (1 == connectedType) {
            Log.d(TAG, "checkGMState() CONNECT_TYPE_BT");
            return 0;
        } else if (16 == SAPHolder.getCMConnectType(deviceID)) {
            Log.d(TAG, "checkGMState() INSTALL_FAIL_STATUS_REMOTE");
            return -402;
        } else {
            Log.d(TAG, "checkGMState() Not Connected via BT");
            return -1002;
        }
    }

    /// Checks whether the host package name is recorded in any of the installed-app preferences.
    boolean checkInstalledAppPref(String hPackageName) {

        Log.d(TAG, "checkInstalledAppPref packeageName:" + hPackageName);
        boolean packageExisted = false;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences clockPref = mContext.getSharedPreferences(modelName + "_bnr_installed_clock_app",
                Context.MODE_PRIVATE);
        SharedPreferences wappPref = mContext.getSharedPreferences(modelName + "_bnr_installed_wapp_app",
                Context.MODE_PRIVATE);
        SharedPreferences fontPref = mContext.getSharedPreferences(modelName + "_bnr_installed_font_app",
                Context.MODE_PRIVATE);
        SharedPreferences TTSPref = mContext.getSharedPreferences(modelName + "_bnr_installed_tts_app",
                Context.MODE_PRIVATE);
        SharedPreferences IMEPref = mContext.getSharedPreferences(modelName + "_bnr_installed_ime_app",
                Context.MODE_PRIVATE);

        String bPackageName = null;

        // Each lookup passes the previous result as its default, so a match in any file carries
        // through to the end. Example: present only in the clock file, the clock value survives
        // the four later misses and the method returns true.
        if (clockPref != null){
            bPackageName = clockPref.getString(hPackageName, bPackageName);
        }
        if (wappPref != null) {
            bPackageName = wappPref.getString(hPackageName, bPackageName);
        }
        if (fontPref != null) {
            bPackageName = fontPref.getString(hPackageName, bPackageName);
        }
        if (TTSPref != null) {
            bPackageName = TTSPref.getString(hPackageName, bPackageName);
        }

        if (IMEPref != null) {
            bPackageName = IMEPref.getString(hPackageName, bPackageName);
        }

        if (null != bPackageName) {
            packageExisted = true;
        }
        return packageExisted;
    }

    /**
     * @ingroup Gear_PM
     * @fn addApplicationsToInstallQueue
     * @brief Adds the given apps to the auto update installation queue.
     * @remark None
     * @param collection apps to be installed.
     * @return None.
     */
    @Override
    public void addApplicationsToInstallQueue(IWearableAppsCollection collection) {
        Log.d(TAG, "addApplicationsToInstallQueue starts");
        if (mInstallationQueue == null) {
            // The queue instance is created on first use and kept for later auto-update calls.
            mInstallationQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
        }
        mInstallationQueue.addApps(collection);
        Log.d(TAG, "addApplicationsToInstallQueue ends");
    }

    /**
     * @ingroup Gear_PM
     * @fn autoUpdateInstallResponse
     * @brief Passes the install response of an auto updated app to the installation queue
     * @remark Auto Update feature
     * @param packagename name of app
     * @param status install status
     * @param result install result
     * @return None.
     */
    @Override
    public void autoUpdateInstallResponse(String packagename, int status, int result) {
        Log.d(TAG, "autoUpdateInstallResponse starts, packagename [" + packagename + "]");
        if (mInstallationQueue == null) {
            mInstallationQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
        }
        mInstallationQueue.installResponse(packagename, status, result);
        Log.d(TAG, "autoUpdateInstallResponse ends");
    }

    /**
     * @ingroup Connectivity
     * @fn getImageByteArray (define in GearPackageManager)
     * @brief read the gear image file which is a byte array in deviceid.
     * @remark
     * @param strDeviceId(String): device id
     * @param installedImageFileName(String): package name used to look up the image file name
     * @return the image bytes, or null
     */
    @Override
    public byte[] getImageByteArray(String strDeviceId, String installedImageFileName) {
        Log.d(TAG, "getImageByteArray installedImageFileName:" + installedImageFileName);
        byte[] ret = null;

        IUHostManager im = IUHostManager.getInstance();
        // The second argument is treated as a package name. It is mapped to its ImageFileName from
        // the installed-app XML, and a package not in the XML sends a null name to the host
        // manager.
        String imgName = getImageNameByPackagename(this, installedImageFileName);

        if (im != null) {
            try {
                ret = im.getImageByteArray(strDeviceId, imgName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * @ingroup Connectivity
     * @fn getAppIcon
     * @brief Get an application's icon via file path
     * @remark 
     * @param packageName(String): packagename of the application what it wants to know path
     * @param deviceId(String): device id
     * @return icon image file path
     */
    @Override
    public String getAppIcon(String packageName, String deviceId) {
        // The device's package manager is null after DeviceNotSupportedException, which
        // getImageNameByPackagename handles by returning null.
        IPackageManager pm = null;
        try {
            pm = WearableDeviceFactory.getInstance().getDeviceManager(deviceId).getPackageManager();
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        String imageFileName = getImageNameByPackagename(pm, packageName);
        String installedImageFileName = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), imageFileName, deviceId);
        Log.d(TAG, "getAppIcon installedImageFileName [" + installedImageFileName + "]");
        return installedImageFileName;
    }

    /**
     * @ingroup Connectivity
     * @fn getImageNameByPackagename
     * @brief Get an application's icon file name by using packagename
     * @param pm(IPackageManager): PackageManager instance for searching the information
     * @param packageName(String): Application's packagename
     * @return icon file name
     */
    private String getImageNameByPackagename(IPackageManager pm, String packageName) {
        Log.d(TAG, "getImageNameByPackagename starts, packageName [" + packageName + "]");
        if (pm != null) {
            // Parses all lists again and returns the matching entry's ImageFileName, which may
            // itself be null. A missing package or map gives null.
            Map<String, WatchAppInfo> applications = pm.getInstalledAppInfo();

            WatchAppInfo item;
            if (applications != null) {
                Set<String> pkgNames = applications.keySet();
                Iterator<String> iterConn = pkgNames.iterator();
                while (iterConn.hasNext()) {
                    String keyName = iterConn.next();
                    if (keyName.equals(packageName)) {
                        item = applications.get(keyName);
                        return item.getImageFileName();
                    }
                }
            } else {
                Log.e(TAG, "there is no installed apps");
            }
        } else { Log.e(TAG, "PackageManage instance is null"); }

        return null;
    }

    @Override
    public void sendDisconnectedResToAppStore(String filePath, int installType) {

        Log.d(TAG, "sendDisconnectedResToAppStore");

        // For store installs, creates the install state for the file path (1986) and at once
        // reports it failed with -1002.
        if (mInstallHandler != null && installType == 1) {
            Message msg = mInstallHandler.obtainMessage(1986);
            Bundle data = new Bundle();
            data.putString("hPackageName", null);
            data.putString("filePath", filePath);
            msg.setData(data);
            msg.sendToTarget();
            mInstallHandler.obtainMessage(1983, -1002, -1).sendToTarget();
        } else {
            Log.d(TAG, "MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
        }
    }

    /**
     * @ingroup Auto_Update
     * @fn restoreAutoUpdateGearAppsSetting
     * @brief Notifies that the auto update settings have changed.
     * @remark None
     * @param None
     * @return None
     */
    private void restoreAutoUpdateGearAppsSetting() {
        Log.d(TAG, "restoreAutoUpdateGearAppsSetting");
        AutoUpdateControllerFactory.getInstance().notifyAutoUpdateSettingChanged();
    }

    /**
     * @ingroup Auto_Update
     * @fn resetAutoUpdateGearAppsSetting
     * @brief Resets auto update connection and notification settings to default values.
     * @remark None
     * @param None
     * @return None
     */
    private void resetAutoUpdateGearAppsSetting() {
        Log.d(TAG, "resetAutoUpdateGearAppsSetting");
        AutoUpdateSettings.changeAutoUpdateConnectionSetting(mContext, 1);
        AutoUpdateSettings.changeAutoUpdateNotificationSetting(mContext, 0);
        AutoUpdateControllerFactory.getInstance().notifyAutoUpdateSettingChanged();
    }

    @Override
    public String getAppNameFromPcakgeName(String packageName) {

        String appName = null;
        Log.d(TAG, "getAppNameFromPcakgeName packageName:" + packageName);
        // Parses all five XML lists on each call and returns the AppName of the matching package,
        // or null.
        Map<String, WatchAppInfo> applications = getInstalledAppInfo();
        if (applications != null) {
            Set<String> pkgNames = applications.keySet();
            Iterator<String> iterConn = pkgNames.iterator();
            while (iterConn.hasNext()) {
                String keyName = iterConn.next();
                if (keyName.equals(packageName)) {
                    WatchAppInfo item = applications.get(keyName);
                    appName = item.getAppName();
                    Log.d(TAG, "getAppNameFromPcakgeName appName:" + appName);
                    return appName;
                }
            }
        }
        return appName;
    }

    @Override
    public void skipCompanionDeeplinkPopup(String packageName, boolean isSkip) {
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if(mContext != null) {
            SharedPreferences skipDeepLinkPref  = mContext.getSharedPreferences(modelName + "_bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = skipDeepLinkPref.edit();
            // The "_skipDeepLink" key is not removed by removeWgtOnlyAppData or
            // deleteAppVersionForSync. The clear() in addEntriesInInstalledWgtOnly removes it.
            ed.putBoolean(packageName + "_skipDeepLink", isSkip);
            if (ed.commit()) {
                Log.d(TAG, "skipCompanionDeeplinkPopup : packageName<" +packageName+">, skipDeepLink<" + isSkip +"> commit is successful.");
            }
        }
    }

    private String getFileNameFromUri(Uri uri) {
        // Returns the last segment of the Uri path. Example: /storage/dl/app.wgt gives "app.wgt".
        // A path ending in '/' gives the segment before it, because split drops trailing empty
        // strings.
        String uriInfo[] = uri.getPath().split("/");
        String fileName = uriInfo[uriInfo.length-1];
        Log.d(TAG, "getFileNameFromUri : fileName :"+fileName);
        return fileName;
    }
}
