package com.samsung.android.gearoplugin.service;

import com.samsung.android.gearoplugin.util.Log;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.SamsungPayTransparentDialogActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.service.Util.ApkUtils;
import com.samsung.android.gearoplugin.service.galaxyapps.DownloadAndInstallServiceHelper;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GearPayPluginService extends IntentService implements IntentHandler {

    /**
     * Marker file name that hasAndromeda looks for, compared without case, among the entries of
     * the app's external files directory. Its presence makes getPD return "1", forces the
     * menu-visible preference on, lets checkGearPayAppToServer query the store even when the
     * wallet support code is not the enable code, and clears doCheckEnabler.
     */
    private static final String TEST_FILE_NAME_FOR_UPDATE = "go_to_andromeda.test.gearpay";
    /**
     * Marker file name checked the same way by isTestMode4CBT. When present it also forces the
     * menu-visible preference on and clears doCheckEnabler, so the server check in
     * checkGearPayAppToServer runs only for a download request or for a click with the companion
     * installed.
     */
    private static final String TEST_FILE_NAME_FOR_CBT = "go_to_andromeda.test.gearpaycbt";

    /**
     * Sent with sendBroadcast, not the local manager, after a check has written the per-wearable
     * enable flag to the shared preferences; the intent carries no extras, so receivers must read
     * the flag from the preferences.
     */
    public static final String ACTION_GEARPAY_CHANGED_ENABLE = "com.samsung.android.gearplugin.GEARPAY_CHANGED_ENABLE";

    /**
     * String extra naming what triggered an enable check. checkGearPayAppToServer compares it with
     * the receiver's ACTION_FROM_SA_AUTH, ACTION_WSETUPWIZARD_COMPLETE and ACTION_FROM_CLICK
     * values; any other value, null included, gets the default behaviour.
     */
    public static final String KEY_FROM = "from";

    /**
     * Actions handled by the switch in onHandleIntent. A null or unlisted action still runs the
     * common setup (preference writes, host manager bind, APK cleanup) but starts no check.
     */
    public static final String ACTION_GEARPAY_CLICK = "ACTION_GEARPAY_CLICK";
    public static final String ACTION_SAMSUNGPAY_APP_CHECK = "ACTION_SAMSUNGPAY_APP_CHECK";
    public static final String ACTION_SAMSUNGPAY_ENABLE_CHECK = "ACTION_SAMSUNGPAY_ENABLE_CHECK";
    public static final String ACTION_SAMSUNGPAY_ENABLE_CHECK_KR = "ACTION_SAMSUNGPAY_ENABLE_CHECK_KR";

    public static final String GEAROPLUGIN = "gearoplugin";
    public static final String GEARFIT2PLUGIN = "gearfit2plugin";
    public static final String GEARPPLUGIN = "gearpplugin";
    public static final String GEARGPLUGIN = "geargplugin";
    public static final String FOTAPROVIDER = "fotaprovider";
    public static final String GEAR2PLUGIN = "gear2plugin";
    public static final String GEAR1PLUGIN = "gear1plugin";

    /**
     * Boolean extra, false when absent. When gear_info lacks a model or sales code it makes
     * onHandleIntent open the update dialog; for the enable-check action it becomes the
     * needDownload argument of checkGearPayAppToServer.
     */
    public static final String KEY_NEED_DOWNLOAD = "needDownload";
    public static final String KEY_DOWNLOADURI = "downloadURI";
    public static final String KEY_VERSIONNAME = "versionName";
    public static final String KEY_MSG = "msg";
    public static final String KEY_MNC = "mnc";
    public static final String KEY_MCC = "mcc";
    public static final String KEY_SHOW = "show";

    /**
     * Of these packages, the companion package's installed version decides most branches: an empty
     * string from Utilities.getpackageVersionCode is treated as not installed.
     */
    public static final String PACKAGE_NAME_SAMSUNG_PAY = "com.samsung.android.spay";
    public static final String PACKAGE_NAME_SAMSUNG_PAY_MINI = "com.samsung.android.spaylite";
    public static final String PACKAGE_NAME_GEAR_PAY = "com.samsung.samsung-pay-app";
    public static final String PACKAGE_NAME_GEAR_G_PLUGIN = "com.samsung.android.geargplugin";
    public static final String PACKAGE_NAME_GEAR_PAY_COMPANION = "com.samsung.android.samsungpay.gear";

    /**
     * Chooses how the store queries describe the target: the app ID, whether deviceId gets the
     * wearable model appended, and, for Tizen, the wearable's sales code and OS version instead of
     * the phone's values. Every caller in this class passes OS.Android.
     */
    public enum OS {
        Android,
        Tizen,
    }

    public static final String TAG = "SASamsungPay-" + GearPayPluginService.class.getSimpleName();
    /**
     * Evaluated once at class load; when true, the wallet and store requests dump every header and
     * query pair to the verbose log.
     */
    public static final boolean DBG_LOGGING = SharedCommonUtils.DEBUGGABLE();

    /**
     * Results of getUsingMobileNetworkStatus: 0, 1 and 2 mirror the status string returned by the
     * companion's provider, -1 covers a missing or unrecognised answer and any general failure,
     * and -2 is returned when the provider call throws IllegalArgumentException.
     */
    public static final int STAY_CONNECTED_HIPRI_STATUS_NOT_SIGNED = 0;
    public static final int STAY_CONNECTED_HIPRI_STATUS_NOT_ENABLED = 1;
    public static final int STAY_CONNECTED_HIPRI_STATUS_ENABLED = 2;
    public static final int STAY_CONNECTED_HIPRI_STATUS_NEED_UPDATE = -1;
    public static final int STAY_CONNECTED_HIPRI_STATUS_NOT_EXIST = -2;

    /**
     * Key names inside the shared preferences file. PREF_FORCE_UPDATE_FOR_QOS, when true, makes
     * checkAppInstalledState return early and getUsingMobileNetworkStatus report -1 without asking
     * the provider; PREF_BLOCKED_BY_WRONG_VERSION is the flag behind getBlockedByWrongVersion and
     * setBlockedByWrongVersion.
     */
    public static final String PREF_DOWNLOAD_URI = "downloadURI";
    public static final String PREF_VERSION_NAME = "versionName";
    public static final String PREF_ERRORMSG = "errorMsg";
    public static final String PREF_VERSION_CODE = "versionCode";
    public static final String PREF_FORCE_UPDATE_VERSION = "forceUpdateVersion";
    public static final String PREF_MANDATORY_APP_VERSION = "minimumRequiredVersion";
    public static final String PREF_BLOCKED_BY_WRONG_VERSION = "blockedByWrongVersion";
    public static final String PREF_FORCE_UPDATE_FOR_QOS = "forceUpdateForQos";
    public static final String PREF_FORCE_UPDATE_FOR_QOS_VERSION = "forceUpdateForQosVersion";
    public static final String PREF_TIME_CHECKING_FORCE = "timeCheckingForce";
    public static final String PREF_TIME_CHECKING_FORCE_FOR_QOS = "timeCheckingForceForQos";
    public static final String PREF_TIME_LAST_UPDATE_NOTI = "timeLastUpdateNoti";
    public static final String PREF_FORCE_MENU_VISIBLE = "forceMenuVisible";

    /**
     * Authentication values sent as request headers by getDownloadURI, and only when its pd value
     * is "1"; an absent key is sent as an empty header.
     */
    public static final String PREF_AUTH_APPID = "authAppId";
    public static final String PREF_AUTH_TOKEN = "authToken";
    public static final String PREF_AUTH_URL = "authUrl";
    /**
     * Cache for getCC. When it is empty on a device that passes the SharedCommonUtils vendor
     * check, checkGearPayAppToServer asks for an account token before doing any download check.
     */
    public static final String PREF_CC ="cc";
    public static final String PREF_COUNTRY_ISO ="countryISO";

    public static final String PREF_MODEL = "model";
    public static final String PREF_SIGNATURE = "signature";
    public static final String PREF_MODEL_NAME = "model_name";
    public static final String PREF_SOFTWARE_VERSION = "software_version";
    public static final String PREF_SALES_CODE = "sales_code";
    public static final String PREF_GEAR_OS = "gear_os";

    /**
     * Name of the preferences file used for the enable flags and device details; every open of
     * this file here uses MODE_MULTI_PROCESS, so a reopen reloads values written by other
     * processes.
     */
    public static final String PREF_SAMSUNGPAY = "PrefSamsungPay";
    public static final String PREF_SHOW_CARD = "showCard";
    public static final String PREF_IS_FIRST_ENABLE = "isFirstEnable";
    public static final String PREF_COMPLETE_INITIAL_DOWNLOAD_AND_INSTALL = "complete_initial_download_and_install";
    public static final String PREF_IS_SAMSUNGPAY_USER = "isSamsungPayUser";
    public static final String PREF_PRODUCT_NAME = "productName";


    /**
     * Extras of the intents that start the transparent dialog activity: KEY_EXTRA_DATA carries the
     * requested operation (show dialog or get token) and KEY_SHOW tells a show-dialog request
     * whether the progress popup should appear or close.
     */
    public static final String KEY_EXTRA_DATA = "extra_data";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SIGNATURE = "signature";

	/**
	 * Per-run override values. onHandleIntent clears the first eight before each check and
	 * refreshInitIfTest may refill them from the debug params file; every getter treats "" as no
	 * override. Nothing in this class assigns CALLERID or ISAUTOUPDATE, so their getters return
	 * the defaults unless other code sets them. ISO doubles as the resolved country:
	 * onHandleIntent stores getCountryISO's result in it and the wallet request is skipped while
	 * it is empty.
	 */
	static String SERVERLEVEL = "";
	static String CSC = "";
	static String COUNTRYCODE = "";
	static String MNC = "";
	static String MCC = "";
	static String ISO = "";
	static String PD = "";
	static String TESTSTATUS = "";
	static String CALLERID = "";
	static String ISAUTOUPDATE = "";

    public static final String FEATURE_LOGGER = "SP00";

    /**
     * Attributes of the current wearable. MODEL and SALES_CODE must both be non-empty for any
     * check to run; SERIAL_NUMBER starts as a one-character string rather than empty, so
     * getWatchdeviceId treats it as a usable preference key until the host manager callback
     * replaces it.
     */
    public static class GEAR_INFO {
        public String SOFTWARE_VERSION = "";
        public String MODEL = "";
        public String MODEL_NAME = "";
        public String SALES_CODE = "";
        public String SERIAL_NUMBER = "'";
        public String GEAR_OS = "";
        public String COUNTRY_CODE = "";
    }

    /**
     * Single shared instance read by the static helpers and worker threads; replaceGearInfo and
     * the host manager callback update its fields in place rather than swapping the object.
     */
    public static GEAR_INFO gear_info = new GEAR_INFO();

    /**
     * Set when the host manager binding connects and cleared on disconnect; getManufacturer and
     * the serial and country lookups read it, and it is null before the first connection.
     */
    public ICHostManagerInterface gHMInterface = null;
    public boolean isHostManagerBinder = false;
    /**
     * Overwritten with whichever device ID getSerialNumberForGear or getContryCodeForGear finally
     * used, including the first connected device when the given ID was empty.
     */
    static String MAC = "";
    /**
     * Vendor string read from the host status during the binding callback; getWalletServerCode
     * sends it as the manufacturer only when it equals one specific value and otherwise sends the
     * lower-cased Build.MANUFACTURER.
     */
    public static String vender = "";

	/**
	 * Pins the intent to this class before handing it to SmartService.startService; the action and
	 * extras set by the caller select the work done in onHandleIntent.
	 */
	public static void startService(Context context, Intent intent) {
		intent.setClass(context, GearPayPluginService.class);
        SmartService.startService(context, intent);
	}

	public GearPayPluginService() {
    	super(TAG);
    }

    /**
     * Lets code that creates this service object directly supply a base context before calling
     * handleIntentFromJobService; attachBaseContext throws if a base context is already set, and
     * that error is only logged.
     */
    public void attachContext(Context context) {
        try {
            attachBaseContext(context);
        } catch (Exception e) {
            Log.e(TAG, "attachContext - error : " + e);
        }
    }

    /**
     * Runs the same work as the IntentService queue, but synchronously on the caller's thread;
     * worker threads started by the checks keep running after it returns.
     */
    public void handleIntentFromJobService(Intent intent) {
        onHandleIntent(intent);
    }

	@Override
    public void onCreate() {
       	super.onCreate();
    }

    /**
     * Id passed to stopSelf(int) on the null-intent path and by the worker in
     * checkAppInstalledState; the other paths call stopSelf() without an id.
     */
    int startId = -1;

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent leaves nothing to do, so the job is reported finished and the service
        // stops at once.
        if(intent == null){
            Log.w(TAG, "Intent is null");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_JOB_FINISHED"));
            stopSelf(startId);
        } else {

            this.startId = startId;
            if (gear_info == null) {
                gear_info = new GEAR_INFO();
            }

            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
            // The current device ID comes from HostManagerUtils; when it is null or empty, the
            // address stored in the bnr_deviceinfo preferences is used instead, looked up with
            // that same empty ID.
            String watchId = HostManagerUtils.getCurrentDeviceID(this);
            if (watchId == null || (watchId != null && TextUtils.isEmpty(watchId))) {
                watchId = hostManagerInterface.getPreferenceWithFilename(watchId, "bnr_deviceinfo", "DEVICE_ADDRESS");
            }

            // Values are read into a scratch object so that gear_info is only overwritten when
            // both model and sales code came back non-empty; otherwise gear_info keeps what an
            // earlier run or the binding callback stored.
            GEAR_INFO tempgear_info = new GEAR_INFO();

            tempgear_info.MODEL = hostManagerInterface.getPreferenceWithFilename(watchId, "bnr_deviceinfo", "MODEL");
            tempgear_info.SALES_CODE = hostManagerInterface.getPreferenceWithFilename(watchId, "bnr_deviceinfo", "SALES_CODE");
            tempgear_info.MODEL_NAME = hostManagerInterface.getPreferenceWithFilename(watchId, "bnr_deviceinfo", "MODEL_NAME");
            tempgear_info.SOFTWARE_VERSION = hostManagerInterface.getPreferenceWithFilename(watchId, "bnr_deviceinfo", "SOFTWARE_VERSION");

            if (replaceGearInfo(tempgear_info)) {
                Log.i(TAG, "replace success");
            }
            // Without a model or sales code neither server request can be built, so no check runs.
            // The update dialog is still offered when a download was requested, and
            // ACTION_JOB_FINISHED is sent from a separate thread.
            if (gear_info.MODEL == null || gear_info.MODEL.equals("") || gear_info.SALES_CODE == null || gear_info.SALES_CODE.equals("")) {
                if (intent.getBooleanExtra(KEY_NEED_DOWNLOAD, false)) {
                    GearPayUpdateUtils.startUpdateDialog(this, true);
                }
				Log.i(TAG,"call Job finish");
				new Thread() {
					@Override
					public void run() {
						LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("ACTION_JOB_FINISHED"));
						super.run();
					}
				}.start();
            } else {

                SharedPreferences sampPref = getSharedPreferences(PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS);
                String PrevModel = sampPref.getString(PREF_MODEL, "");
                String prevSalesCode = sampPref.getString(PREF_SALES_CODE, "");

                // Overrides are cleared before refreshInitIfTest so values from a params file that
                // has since been removed do not linger; on a non-debuggable build they stay empty
                // and every getter uses its default.
                SERVERLEVEL = "";
                CSC = "";
                COUNTRYCODE = "";
                MNC = "";
                MCC = "";
                ISO = "";
                PD = "";
                TESTSTATUS = "";

                GearPayPluginService.refreshInitIfTest(GearPayPluginService.this);
                // ISO was just cleared, so this resolves from a params-file value,
                // gear_info.COUNTRY_CODE, the stored preference or the CSC table, in that order,
                // and the result becomes the ISO that getWalletServerCode requires to be
                // non-empty.
                ISO = GearPayPluginService.getCountryISO(this);

                SharedPreferences.Editor editor = sampPref.edit();
                editor.putString(PREF_MODEL, gear_info.MODEL);
                editor.putString(PREF_SALES_CODE, gear_info.SALES_CODE);
                editor.putString(PREF_MODEL_NAME, gear_info.MODEL_NAME);
                editor.putString(PREF_SOFTWARE_VERSION, gear_info.SOFTWARE_VERSION);
                editor.putString(PREF_COUNTRY_ISO, ISO);
                // The menu is forced visible whenever either marker file exists, independent of
                // any server answer.
                editor.putBoolean(PREF_FORCE_MENU_VISIBLE, isTestMode4CBT(getApplicationContext()) || hasAndromeda(getApplicationContext()));
                editor.apply();
                // Binding is asynchronous: the callback runs later on the main thread and fills
                // SERIAL_NUMBER, COUNTRY_CODE and GEAR_OS, so the action handlers below may start
                // before those fields change.
                bindHostManager(this);
                // A leftover downloaded companion APK is removed only when no download or install
                // is in progress, so an active update keeps its file.
                if (!DownloadAndInstallServiceHelper.isUpdating(this)) {
                    File file = GearPayUpdateUtils.getFileCAAPK(this);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                String action = intent.getAction();

                Log.d(TAG, "onStartCommand : action : " + action);
                if (action == null) {
                } else {
                    switch (action) {
                        case ACTION_GEARPAY_CLICK:
                            launchCompanionApp();
                            break;
                        case ACTION_SAMSUNGPAY_APP_CHECK:
                            checkAppInstalledState();
                            break;
                        case ACTION_SAMSUNGPAY_ENABLE_CHECK:
                            checkGearPayAppToServer(intent.getBooleanExtra(KEY_NEED_DOWNLOAD, false), intent.getStringExtra(KEY_FROM));
                            break;
                        case ACTION_SAMSUNGPAY_ENABLE_CHECK_KR:
                            checkGearServiceEnablingKr();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Copies model, sales code, model name and software version into gear_info only when the
     * candidate has a non-empty model and sales code, and reports whether it did. GEAR_OS,
     * SERIAL_NUMBER and COUNTRY_CODE are never touched here. Example: a candidate with MODEL set
     * but SALES_CODE empty returns false and leaves all four fields as they were.
     */
    public static boolean replaceGearInfo(GEAR_INFO target) {

        Log.i(TAG, "replaceGearInfo : " + target.SALES_CODE + target.MODEL + " MODEL : " + target.MODEL_NAME + " SOFTWARE_VERSION : " + !TextUtils.isEmpty(target.SOFTWARE_VERSION) + " GEAR_OS : " + !TextUtils.isEmpty(target.GEAR_OS));
        if (target.MODEL == null || target.MODEL.equals("") || target.SALES_CODE == null || target.SALES_CODE.equals("")) {
            return false;
        } else {
            gear_info.MODEL = target.MODEL;
            gear_info.SALES_CODE = target.SALES_CODE;
            gear_info.MODEL_NAME = target.MODEL_NAME;
            gear_info.SOFTWARE_VERSION = target.SOFTWARE_VERSION;
            return true;
        }
    }

    /**
     * On debuggable builds only, loads each override from the JSON params file; a missing key
     * leaves that override empty, so the file may set any subset, for example only
     * {"testStatus":"Y"}.
     */
    public static void refreshInitIfTest(Context context) {
		if(SharedCommonUtils.DEBUGGABLE()) {
			Log.i(TAG, "This is Eng Binary");
			JSONObject params = getJson(context);
			if (params != null) {
				Log.i(TAG, "gear_pay_params file is exist : " + params.toString());
				try {
					SERVERLEVEL = params.getString("serverLevel");
				} catch (JSONException e) {
					SERVERLEVEL = "";
				}
				try {
					CSC = params.getString("csc");
				} catch (JSONException e) {
					CSC = "";
				}
				try {
					COUNTRYCODE = params.getString("countryCode");
				} catch (JSONException e) {
					COUNTRYCODE = "";
				}
				try {
					MCC = params.getString("mcc");
				} catch (JSONException e) {
					MCC = "";
				}
				try {
					MNC = params.getString("mnc");
				} catch (JSONException e) {
					MNC = "";
				}
				try {
					ISO = params.getString("countryISO");
				} catch (JSONException e) {
					ISO = "";
				}
				try {
					PD = params.getString("pd");
				} catch (JSONException e) {
					PD = "";
				}
				try {
					TESTSTATUS = params.getString("testStatus");
				} catch (JSONException e) {
					TESTSTATUS = "";
				}
			}
		}
    }

    /**
     * Asks the dialog activity to close its progress popup, which showProgress only does when that
     * activity reports a dialog running, before the service goes away.
     */
    @Override
    public void onDestroy() {
		showProgress(false);
        super.onDestroy();
    }

    /**
     * Binding returns no interface, so the service is used only through started intents; onUnbind
     * still closes any progress popup.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    public boolean onUnbind(Intent intent) {
		showProgress(false);
        return super.onUnbind(intent);
    }

    /**
     * Runs only when the companion app is installed and no QoS forced update is pending. It asks
     * the companion's content provider, through an insert on a fixed URI, whether the app's data
     * was reset; if so, a worker thread repeats the wallet and store checks and rewrites the
     * enable flag. Apart from the QoS early return, the calling thread ends with
     * ACTION_JOB_FINISHED and stopSelf() as soon as it gets there, while any worker started keeps
     * running and sends its own finish signal.
     */
    void checkAppInstalledState() {

        String gearPayVersion = Utilities.getpackageVersionCode(this, GearPayPluginService.PACKAGE_NAME_GEAR_PAY_COMPANION);
        if (!"".equals(gearPayVersion)) {

            SharedPreferences sharedPreferences = getSharedPreferences(PREF_SAMSUNGPAY,Context.MODE_MULTI_PROCESS);
            if (sharedPreferences.getBoolean(PREF_FORCE_UPDATE_FOR_QOS, false)) {
                return;
            }

            Uri uri = Uri.parse("content://" + "com.samsung.android.samsungpay.gear.ExternalProvider" + "/DATA_RESET_STATUS_GET");
            ContentResolver contentResolver = this.getContentResolver();
            Uri res = null;
            try {
                res = contentResolver.insert(uri, new ContentValues());
                if (res != null) {

                    // The provider answers in the returned URI's path: segment 0 is a service type
                    // that is only logged and segment 1 is the reset status. A status of 0 or more
                    // counts as cleared, so "0" starts the recheck and "-1" does not.
                    List<String> pathSegments = res.getPathSegments();
                    String serviceType = pathSegments.get(0);
                    String data_reset_status = pathSegments.get(1);
                    Log.d(TAG, "serviceType = " + serviceType);
                    Log.i(TAG, "data_reset_status = " + data_reset_status);
                    boolean isAppCleared = Integer.parseInt(data_reset_status) > -1;
                    if (isAppCleared) {
                        Log.d(TAG, "isAppCleared = " + isAppCleared);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> walletRet = ServerNetworkManager.getWalletServerCode(GearPayPluginService.this, gear_info);
                                // getWalletServerCode returns an empty map only when no country
                                // ISO is known or no wallet server address could be fetched; in
                                // that case the stored flag is left as it was.
                                if (walletRet.isEmpty()) {
                                    LocalBroadcastManager.getInstance(GearPayPluginService.this).sendBroadcast(new Intent("ACTION_JOB_FINISHED"));
                                    stopSelf(GearPayPluginService.this.startId);
                                    return;
                                }
                                Log.d(TAG, "wallet result = " + walletRet);

                                SharedPreferences.Editor editor = getSharedPreferences(PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS).edit();
                                editor.putString(PREF_ERRORMSG, "");
                                boolean bEnable = false;
                                // The wallet's enable code alone is not enough: unless the test
                                // status is "Y", the store must also answer "1" or "2" (update not
                                // needed or needed). Test status "Y" enables without asking the
                                // store.
                                if (ServerNetworkManager.WALLETSERVER_SUPPORT_CODE_ENABLE.equalsIgnoreCase(walletRet.get("supportCode"))) {
                                    if (!"Y".equals(GearPayPluginService.getTestStatus())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("mnc", getMNC(GearPayPluginService.this));
                                        bundle.putString("mcc", getMCC(GearPayPluginService.this));
                                        HashMap<String, String> storeRet = ServerNetworkManager.getGalaxyAppsCode(GearPayPluginService.this, gear_info, OS.Android, bundle);
                                        Log.d(TAG, "store result = " + storeRet);
                                        if (ServerNetworkManager.APPSTORE_CODE_UPDATE_NEED.equalsIgnoreCase(storeRet.get("resultCode"))
                                                || ServerNetworkManager.APPSTORE_CODE_UPDATE_NOT_NEED.equalsIgnoreCase(storeRet.get("resultCode"))) {
                                            bEnable = true;
                                        }
                                    } else {
                                        bEnable = true;
                                    }
                                } else {
                                    // Only the explicit disable code records an error message; any
                                    // other code, including the "00" a failed wallet request
                                    // returns, just disables.
                                    if (ServerNetworkManager.WALLETSERVER_SUPPORT_CODE_DISABLE.equalsIgnoreCase(walletRet.get("supportCode"))) {
                                        editor.putString(PREF_ERRORMSG, "Wallet Server Error : " + walletRet.get("supportCode"));
                                    }
                                    bEnable = false;
                                }
                                // The enable flag lives under the wearable's device ID from
                                // getWatchdeviceId, so each paired wearable keeps its own answer.
                                editor.putBoolean(getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), bEnable);
                                editor.apply();
                                Log.d(TAG, "Send BroadCast : " + ACTION_GEARPAY_CHANGED_ENABLE);
                                sendBroadcast(new Intent(ACTION_GEARPAY_CHANGED_ENABLE));

                                Log.d(TAG, "stopSelf(startId)");
                                LocalBroadcastManager.getInstance(GearPayPluginService.this).sendBroadcast(new Intent("ACTION_JOB_FINISHED"));
                                stopSelf(GearPayPluginService.this.startId);

                            }
                        }, "GP::checkAppInstalledState");
                        thread.start();
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_JOB_FINISHED"));
        stopSelf();
    }

    /**
     * Country-specific variant of the enable check, run on its own thread. It stores the wallet's
     * minimum app version and, on the enable code, the resolved country ISO and an enable flag
     * that needs store code "1" or "2". An explicit disable code clears the flag, while an empty
     * wallet result or any other code leaves the previous flag in place. Unlike the other checks
     * it neither sends ACTION_JOB_FINISHED nor stops the service.
     */
    private void checkGearServiceEnablingKr() {
        Log.d(TAG, "checkGearServiceEnablingKr");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSharedPreferences(PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PREF_ERRORMSG, "");
                HashMap<String, String> walletRet = ServerNetworkManager.getWalletServerCode(GearPayPluginService.this, gear_info);
                if (walletRet == null) {
                    walletRet = new HashMap<>();
                }

                Log.d(TAG, "wallet result = " + walletRet);
                String minimumVersion = walletRet.get("minimumRequiredVersion");
                minimumVersion = (minimumVersion != null) ? minimumVersion : "";
                // Always rewritten, so a failed or empty wallet answer clears any minimum version
                // stored before.
                editor.putString(PREF_MANDATORY_APP_VERSION, minimumVersion);

                if (!walletRet.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_MNC, getMNC(GearPayPluginService.this));
                    bundle.putString(KEY_MCC, getMCC(GearPayPluginService.this));

                    if (ServerNetworkManager.WALLETSERVER_SUPPORT_CODE_ENABLE.equalsIgnoreCase(walletRet.get("supportCode"))) {
                        HashMap<String, String> storeRet = ServerNetworkManager.getGalaxyAppsCode(GearPayPluginService.this, gear_info, OS.Android, bundle);
                        Log.d(TAG, "store result = " + storeRet);
                        String countryIsoFromWallet = getCountryISO(GearPayPluginService.this);
                        editor.putString(PREF_COUNTRY_ISO, countryIsoFromWallet);
                        boolean enable = false;
                        if (ServerNetworkManager.APPSTORE_CODE_UPDATE_NEED.equalsIgnoreCase(storeRet.get("resultCode"))
                                || ServerNetworkManager.APPSTORE_CODE_UPDATE_NOT_NEED.equalsIgnoreCase(storeRet.get("resultCode"))) {
                            enable = true;
                        }
                        editor.putBoolean(getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), enable);
                    } else {
                        if (ServerNetworkManager.WALLETSERVER_SUPPORT_CODE_DISABLE.equalsIgnoreCase(walletRet.get("supportCode"))) {
                            editor.putBoolean(getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), false);
                        }
                    }
                }
                editor.apply();
                Log.i(TAG, "Send BroadCast : " + ACTION_GEARPAY_CHANGED_ENABLE + " enable : " + sharedPreferences.getBoolean(getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), false));

                sendBroadcast(new Intent(ACTION_GEARPAY_CHANGED_ENABLE));
            }
        }, "GP::checkGearServiceEnablingKr");
        thread.start();
    }

    /**
     * Main enable and download check. On the calling thread it may divert to the account-token
     * flow and return; otherwise all work runs on a worker thread, which sends ACTION_JOB_FINISHED
     * and stops the service on each of its return paths. The worker decides the per-wearable
     * enable flag from the wallet and store answers, recomputes the blocked-by-version flag when
     * the companion is installed, applies the KR rules, broadcasts the change and may open the
     * install dialog.
     */
    private void checkGearPayAppToServer(boolean needDownload, String from) {
        Log.d(TAG, "checkGearPayAppToServer");

		SharedPreferences sharedPreferences = getSharedPreferences(PREF_SAMSUNGPAY,Context.MODE_MULTI_PROCESS);

		// A token is needed when pd is "1", or on a vendor device with no cached cc. A download
		// request in that state starts the token dialog and returns without checking; the check
		// proceeds only when called again with from equal to ACTION_FROM_SA_AUTH, or without a
		// download request.
		boolean doCheckEnable = TextUtils.equals("1", getPD(this)) || (SharedCommonUtils.isSamsungDevice() && TextUtils.isEmpty(sharedPreferences.getString(PREF_CC, "")));

        if (needDownload && doCheckEnable && !TextUtils.equals(from, GearPayPluginReceiver.ACTION_FROM_SA_AUTH)) {
            getSAToken(this);
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                Context context = GearPayPluginService.this.getApplicationContext();

                // coming from the setup wizard, only Samsung devices keep the download request
                boolean needDownload2 = needDownload;
                if (GearPayPluginReceiver.ACTION_WSETUPWIZARD_COMPLETE.equals(from)) {
                    if (!SharedCommonUtils.isSamsungDevice()) {
                        needDownload2 = false;
                    }
                }

                // A setup-wizard run never shows the progress popup, and a click only forces a
                // server check when the companion is already installed.
                boolean fromWizard = GearPayPluginReceiver.ACTION_WSETUPWIZARD_COMPLETE.equals(from);

                boolean fromClick = GearPayPluginReceiver.ACTION_FROM_CLICK.equals(from);

                HashMap<String, String> storeRet = new HashMap<>();
                HashMap<String, String> walletRet = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences(PREF_SAMSUNGPAY,Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PREF_ERRORMSG, "");
                boolean bEnable = false;
                String gearPayVersion = Utilities.getpackageVersionCode(GearPayPluginService.this, GearPayPluginService.PACKAGE_NAME_GEAR_PAY_COMPANION);

                // True when neither marker file exists and either the companion is missing or this
                // wearable has no true enable flag yet. Example: companion installed and flag true
                // gives false, so without a download request or a click the server is not asked
                // again.
                boolean doCheckEnabler = !isTestMode4CBT(GearPayPluginService.this.getApplicationContext()) && !hasAndromeda(GearPayPluginService.this.getApplicationContext()) && ("".equals(gearPayVersion) || !sharedPreferences.getBoolean(GearPayPluginService.getWatchdeviceId(context, gear_info.SERIAL_NUMBER), false));

                String countryIso = getCountryISO(GearPayPluginService.this);

                // Outside ISO "cn", an unavailable Android store disables the feature for this
                // wearable and ends the job immediately, before any server request.
                if (!"cn".equalsIgnoreCase(countryIso) && !GearPayUpdateUtils.isAndroidStoreAvailable(GearPayPluginService.this)) {
                    editor.putBoolean(GearPayPluginService.getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), false);
                    editor.apply();

                    LocalBroadcastManager.getInstance(GearPayPluginService.this).sendBroadcast(new Intent("ACTION_JOB_FINISHED"));
                    GearPayPluginService.this.stopSelf();
                    return;
                }

                boolean canUpdate = false;
                boolean forceUpdateNoti = false;

                // The server is asked when the enabler check is due, when a download was
                // requested, or when a click comes in while the companion is installed; otherwise
                // the enable flag keeps its stored value and only the installed-version checks
                // below can change state.
                if (doCheckEnabler || needDownload ||( fromClick && !TextUtils.isEmpty(gearPayVersion)) ) {
                    Log.i(TAG, "This came From WIZARD or  doCheckEnablber = " + doCheckEnabler + " needDownload = " + needDownload);
                    // The progress popup is shown for download requests except during setup-wizard
                    // runs, and closed again once the server answers.
                    if (needDownload) {
                        if (!fromWizard) {
							showProgress(true);
                        } else {
                            Log.i(TAG, "needDownload but oobe so not showing progress");
                        }
                    }
                    walletRet = ServerNetworkManager.getWalletServerCode(context, gear_info);
					if(walletRet == null) {
						walletRet = new HashMap<>();
					}
                    Log.i(TAG, "wallet result = " + walletRet);
                    String minimumVersion = walletRet.get("minimumRequiredVersion");
                    minimumVersion = (minimumVersion != null) ? minimumVersion : "";
                    editor.putString(PREF_MANDATORY_APP_VERSION, minimumVersion);
                    // An empty wallet map means no request could be made, and the feature is
                    // disabled for this wearable.
                    if (walletRet.isEmpty()) {
                        editor.putBoolean(GearPayPluginService.getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), false);
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putString(KEY_MNC, getMNC(context));
                        bundle.putString(KEY_MCC, getMCC(context));

                        // The hasAndromeda marker skips the wallet's verdict and goes straight to
                        // the store. Store code "1" or "2" enables and records the store's version
                        // name, version code and the force-update version GearPayUpdateUtils
                        // derives from it; any other store answer clears the version name and
                        // disables.
                        if (hasAndromeda(GearPayPluginService.this.getApplicationContext()) || ServerNetworkManager.WALLETSERVER_SUPPORT_CODE_ENABLE.equalsIgnoreCase(walletRet.get("supportCode"))) {
                            storeRet = ServerNetworkManager.getGalaxyAppsCode(context, gear_info, OS.Android, bundle);
                            Log.i(TAG, "store result = " + storeRet);
                            String countryIsoFromWallet = getCountryISO(context) ;
                            editor.putString(PREF_COUNTRY_ISO, countryIsoFromWallet);
                            if(ServerNetworkManager.APPSTORE_CODE_UPDATE_NEED.equalsIgnoreCase(storeRet.get("resultCode"))
                               || ServerNetworkManager.APPSTORE_CODE_UPDATE_NOT_NEED.equalsIgnoreCase(storeRet.get("resultCode"))) {
                                canUpdate = true;
                                bEnable = true;
                                editor.putString(PREF_VERSION_NAME, storeRet.get("versionName"));
                                String versionCode = storeRet.get("versionCode");
                                editor.putString(PREF_VERSION_CODE, versionCode);
                                editor.putInt(GearPayPluginService.PREF_FORCE_UPDATE_VERSION, GearPayUpdateUtils.getForceUpdateVersion(versionCode));
                                editor.putBoolean(GearPayPluginService.getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), true);

                            } else {
                                editor.putString(PREF_VERSION_NAME, "");
                                editor.putBoolean(GearPayPluginService.getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), false);
                            }

                            // Test status "Y" enables even after a failed store answer, but
                            // canUpdate stays as the store answer set it.
                            if ("Y".equals(GearPayPluginService.getTestStatus())) {
                                editor.putBoolean(GearPayPluginService.getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), true);
                                bEnable = true;
                            }
                        } else {
                            // With neither the marker nor the enable code, only the explicit
                            // disable code writes an error and clears the flag; other codes leave
                            // the previous flag.
                            if (ServerNetworkManager.WALLETSERVER_SUPPORT_CODE_DISABLE.equalsIgnoreCase(walletRet.get("supportCode"))) {
                                editor.putString(PREF_ERRORMSG, "Wallet Server Error : " + walletRet.get("resultMessage"));
                                editor.putBoolean(GearPayPluginService.getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), false);
                            }
                        }
                    }

					showProgress(false);
                }
                // With the companion installed, forced-update checks run in the order CSC, QoS,
                // regular, and the first that reports true stops the rest. Only the regular and
                // QoS results set canUpdate and forceUpdateNoti; a CSC hit leaves canUpdate as the
                // server step set it and forceUpdateNoti false, but still blocks the installed
                // version.
                if (!"".equals(gearPayVersion)) {
                    if (needDownload) {
                        if (!fromWizard) {
							showProgress(true);
                        } else {
                            Log.i(TAG, "ca present but oobe so not showing progress");
                        }
                    }
                    boolean bUpdateSPW = GearPayUpdateUtils.checkForceUpdateNewCSC(context, false);
                    boolean bUpdateQOS = false;
                    if (!bUpdateSPW) {
                        bUpdateQOS = GearPayUpdateUtils.checkForceUpdateForQos(context, false);
                        if (!bUpdateQOS) {
                            canUpdate = GearPayUpdateUtils.checkForceUpdate(context, true);
                            forceUpdateNoti = canUpdate;
                        } else {
                            canUpdate = true;
                            forceUpdateNoti = true;
                        }
                    }

                    // The installed version is blocked on demand when the stored force-update
                    // version differs from the one derived from the installed version and the
                    // stored store version code sorts after the installed one. Both defaults come
                    // from the installed version, so with nothing stored the result is false. The
                    // comparison is String.compareTo, character by character: "300200" against
                    // "300100" counts as newer.
                    int installedForceUpdateVersion = sharedPreferences.getInt(PREF_FORCE_UPDATE_VERSION, GearPayUpdateUtils.getForceUpdateVersion(gearPayVersion));
                    String preinstallVersion = sharedPreferences.getString(PREF_VERSION_CODE, gearPayVersion);

                    boolean isBlockedOnDemand = false;
                    if (installedForceUpdateVersion != GearPayUpdateUtils.getForceUpdateVersion(gearPayVersion) && preinstallVersion.compareTo(gearPayVersion) > 0) {
                        isBlockedOnDemand = true;
                    }

                    // a forced CSC or QoS update also blocks the installed version
                    setBlockedByWrongVersion(context, isBlockedOnDemand || bUpdateQOS || bUpdateSPW);

                    Log.i(TAG, "blockedByWrongVersion : "+ getBlockedByWrongVersion(context) + " canUpdate : " + canUpdate);
					showProgress(false);
                }

                //Check spay KR Nation
                if (bEnable && "KR".equalsIgnoreCase(countryIso)) {

                    // This block runs only when the feature is enabled and the ISO is "KR". On a
                    // vendor device, when the mini app is absent and the full pay app is absent or
                    // only a stub, the store is asked about the full pay app and a negative answer
                    // is overruled only by a KR SIM; with either app properly installed the enable
                    // stands. Other devices stay enabled only with a KR SIM.
                    if(SharedCommonUtils.isSamsungDevice()) {
                        if (needDownload) {
                            if (!fromWizard) {
								showProgress(true);
                            } else {
                                Log.i(TAG, "enable for KR but oobe so not showing progress");
                            }
                        }
                        if ("".equals(Utilities.getpackageVersionCode(GearPayPluginService.this, PACKAGE_NAME_SAMSUNG_PAY_MINI))
                                && ("".equals(Utilities.getpackageVersionCode(GearPayPluginService.this, PACKAGE_NAME_SAMSUNG_PAY))
                                || isInstalledSPayStub(GearPayPluginService.this)
                        )) {
                            Bundle bundle = new Bundle();
                            bundle.putString("appId", PACKAGE_NAME_SAMSUNG_PAY);
                            bundle.putString(KEY_MCC, "");
                            bundle.putString(KEY_MNC, "");
                            // The phone's sales code comes from the ro.csc.sales_code system
                            // property, "ETC" when unset, and pd is fixed to "0" for this query.
                            bundle.putString("csc", SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "ETC"));
                            bundle.putString("pd", "0");

                            storeRet = ServerNetworkManager.getGalaxyAppsCode(context, gear_info, OS.Android, bundle);
                            Log.i(TAG, "store result = " + storeRet);
                            if (ServerNetworkManager.APPSTORE_CODE_UPDATE_NEED.equalsIgnoreCase(storeRet.get("resultCode")) || ServerNetworkManager.APPSTORE_CODE_UPDATE_NOT_NEED.equalsIgnoreCase(storeRet.get("resultCode"))) {
                                bEnable = true;
                            } else {
                                if (hasHostDeviceKRSim(GearPayPluginService.this)) {
                                    bEnable = true;
                                } else {
                                    bEnable = false;
                                }
                            }
                        }
						showProgress(false);
                    } else {
                        if (hasHostDeviceKRSim(GearPayPluginService.this)) {
                            bEnable = true;
                        } else {
                            bEnable = false;
                        }
                    }
                    // The KR outcome overwrites whatever flag the server step wrote for this
                    // wearable.
                    editor.putBoolean(GearPayPluginService.getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), bEnable);
                }
                editor.apply();

                Log.i(TAG, "Send BroadCast : " + ACTION_GEARPAY_CHANGED_ENABLE + " enable : " + sharedPreferences.getBoolean(getWatchdeviceId(GearPayPluginService.this, gear_info.SERIAL_NUMBER), false) + "needDownload : " + needDownload2);
                sendBroadcast(new Intent(ACTION_GEARPAY_CHANGED_ENABLE));

                // needDownload2 differs from needDownload only for a setup-wizard run on a
                // non-vendor device. The install dialog opens only if the feature is enabled, an
                // update is possible, nothing is already downloading or installing, the update is
                // forced or the companion is missing, and ApkUtils.needSelfInstall agrees. Both
                // branches end the job the same way.
                if (needDownload2 | forceUpdateNoti) {
                    Log.d(TAG, "canUpdate : " + canUpdate + " installingAndDownloading : " + DownloadAndInstallServiceHelper.isUpdating(GearPayPluginService.this));
                    if (bEnable && canUpdate && !DownloadAndInstallServiceHelper.isUpdating(GearPayPluginService.this)) {
                        if (forceUpdateNoti || "".equals(gearPayVersion)) {
                            String downloadUri = walletRet.get("downloadURI");
                            String signature = walletRet.get("signature");
                            String versionName = walletRet.get("versionName");
                            if (ApkUtils.needSelfInstall(context)) {
                                Intent intent = new Intent(context, SamsungPayTransparentDialogActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                startActivity(intent);
                            }
                        }
                    }

					LocalBroadcastManager.getInstance(GearPayPluginService.this).sendBroadcast(new Intent("ACTION_JOB_FINISHED"));
					GearPayPluginService.this.stopSelf();
                } else  {
                    Log.d(TAG, "Dont needDownload. Just check enabler");
					LocalBroadcastManager.getInstance(GearPayPluginService.this).sendBroadcast(new Intent("ACTION_JOB_FINISHED"));
					GearPayPluginService.this.stopSelf();
                }
            }
        }, "GP::checkGearPayAppToServer");

        thread.start();
    }

    /**
     * Handles a tap on the pay menu. With the companion missing it either reports no network or,
     * unless a download or install is already running, starts checkGearPayAppToServer with a
     * download request. With the companion installed it applies the KR host checks, which can stop
     * with an error dialog; otherwise it launches the app or the matching forced-update prompt,
     * then runs a click-triggered check without download so the enable flag is refreshed.
     */
    void launchCompanionApp () {
        Log.d(TAG, "launchCompanionApp");

        String gearPayVersion = Utilities.getpackageVersionCode(this, GearPayPluginService.PACKAGE_NAME_GEAR_PAY_COMPANION);
        if ("".equals(gearPayVersion)) {

            if (!SharedCommonUtils.isDataNetworkAvailable(this)) {
                Intent intent = new Intent(this, SamsungPayTransparentDialogActivity.class);
                intent.putExtra(KEY_EXTRA_DATA, GearPayPluginReceiver.ACTION_SHOW_DIALOG);
                intent.putExtra(KEY_MSG, getString(R.string.no_network_connection_msg));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                startActivity(intent);
                return;
            }

            boolean isInstallingOrUpdating = DownloadAndInstallServiceHelper.isUpdating(getApplicationContext());
            if (!isInstallingOrUpdating) {
                Log.i(TAG, "launchCompanionApp : App is not installed. try again!");
                checkGearPayAppToServer(true, "");
            }
        } else {
            Log.d(TAG, "App is installed");
            ArrayList<String> existMobileApps = new ArrayList<>();
            String countryIsoFromWallet = "";

            SharedPreferences sharedPreferences = getSharedPreferences(PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS);
            // The KR checks only apply when the stored country ISO is "kr". With the full pay app
            // on the phone, the phone's network country, or the CSC table's ISO for its sales code
            // when the network gives none, must be Korean; with only the mini app, the SIM must be
            // Korean.
            if ("kr".equals(sharedPreferences.getString(PREF_COUNTRY_ISO, "").toLowerCase())) {
                existMobileApps = GearPayUpdateUtils.getExistMobileApps(this);
                if (existMobileApps.contains(PACKAGE_NAME_SAMSUNG_PAY)) {
                    try {
                        String salesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "ETC");
                        countryIsoFromWallet = ((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
                        if (TextUtils.isEmpty(countryIsoFromWallet)) {
                            countryIsoFromWallet = GearPayPluginService.buildCscIsoMap(this, salesCode).ISO;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // String.contains is used here, so the check passes for "kr" and also for "k",
                    // "r" or an empty ISO; any other value shows the unsupported-host dialog and
                    // stops.
                    if (!"kr".contains(countryIsoFromWallet.toLowerCase())) {
                        Intent intent = new Intent(this, SamsungPayTransparentDialogActivity.class);
                        intent.putExtra(KEY_EXTRA_DATA, GearPayPluginReceiver.ACTION_SHOW_DIALOG);
                        intent.putExtra(KEY_MSG, getString(R.string.error_unsupported_hostdevice));
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        startActivity(intent);
                        return;
                    }
                } else if (existMobileApps.contains(PACKAGE_NAME_SAMSUNG_PAY_MINI)) {
                    if (!hasHostDeviceKRSim(this)) {
                        Intent intent = new Intent(this, SamsungPayTransparentDialogActivity.class);
                        intent.putExtra(KEY_EXTRA_DATA, GearPayPluginReceiver.ACTION_SHOW_DIALOG);
                        intent.putExtra(KEY_MSG, getString(R.string.error_unsupported_sim));
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        startActivity(intent);
                        return;
                    }
                }
            }
            // When the installed version is blocked, the CSC and QoS prompts are tried first and
            // the regular forced-update prompt only when neither fires.
            if (!getBlockedByWrongVersion(this)) {
                ApkUtils.startSamsungPay(this);
            } else {
                if (GearPayUpdateUtils.checkForceUpdateNewCSC(this, true)
                        || GearPayUpdateUtils.checkForceUpdateForQos(this, true)) {
                } else {
                    GearPayUpdateUtils.checkForceUpdate(this, false);
                }
            }
            checkGearPayAppToServer(false, GearPayPluginReceiver.ACTION_FROM_CLICK);
        }
    }

    /**
     * Device description sent to the store. On a vendor device it is Build.MODEL with the first
     * occurrence of a fixed prefix removed; elsewhere it is the real screen size written as long
     * side "x" short side, with any screen at least as tall as 16:9 reported as 1920x1080.
     */
    public static String getDeviceId(Context context)
    {
        String deviceId = "";
        if(SharedCommonUtils.isSamsungDevice()){
			deviceId = android.os.Build.MODEL.replaceFirst("SAMSUNG-", "");
        }else {
			Point screenSize = new Point();
			try {
				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(screenSize);
				int teme = 0;
				if (screenSize.y < screenSize.x) {
					teme = screenSize.x;
					screenSize.x = screenSize.y;
					screenSize.y = teme;
				}
				// Orientation is normalised first so x is the short side. Example: 1440x2560 gives
				// 1440*16 = 23040 <= 2560*9 = 23040, so it becomes "1920x1080"; a 1536x2048 tablet
				// gives 24576 > 18432 and stays "2048x1536".
				if (screenSize.x * 16 <= screenSize.y * 9) {
					screenSize.x = 1080;
					screenSize.y = 1920;
				}
				deviceId = screenSize.y + "x" + screenSize.x;
			} catch (NoSuchMethodError e) {
				Log.i("error", "it can't work");
				deviceId = android.os.Build.MODEL;
			}
        }
        return deviceId;
    }

    /**
     * Resolution order: the ISO override or resolved value, then gear_info.COUNTRY_CODE from the
     * wearable, then the stored preference, then the CSC table using the CSC override or the
     * wearable's sales code. Nothing here writes the result back; onHandleIntent stores it in ISO.
     * A CSC absent from the table yields the default CountryInfo ISO, which is empty, and an
     * unreadable asset also yields empty.
     */
    public static String getCountryISO(Context context){

        if(!TextUtils.isEmpty(ISO)){
            return ISO;
        }

        // The local CSC shadows the static field; both branches give the same value as getCSC(),
        // and it is only used for the table lookup at the end.
        String CSC = null;
        String srcISO = "";
        if(!TextUtils.isEmpty(GearPayPluginService.CSC)){
            CSC = GearPayPluginService.CSC;
        }else{
            CSC = GearPayPluginService.getCSC();
        }

        if(!TextUtils.isEmpty(gear_info.COUNTRY_CODE)){
            Log.d(TAG, "iso from cache");
            return gear_info.COUNTRY_CODE;
        }

        SharedPreferences sampPref = context.getApplicationContext().getSharedPreferences(PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS);
        srcISO = sampPref.getString(PREF_COUNTRY_ISO, "");
        if(!TextUtils.isEmpty(srcISO)){
            Log.d(TAG, "iso from pref ");
            return srcISO;
        }
        try {
            CountryInfo info = GearPayPluginService.buildCscIsoMap(context, CSC);
            srcISO = info.ISO;
        } catch (IOException e) {
            Log.d(TAG, "CSC is not in ISO Table");
			srcISO = "";
            e.printStackTrace();
        }
        Log.i(TAG, "getCountryISO() returns : " + srcISO);
        return srcISO;
    }

	/**
	 * Override first, otherwise "1" when the hasAndromeda marker file exists and "0" otherwise; pd
	 * "1" is what triggers the token flow in checkGearPayAppToServer and the auth headers in
	 * getDownloadURI.
	 */
	static String getPD(Context context) {
		if (!"".equals(PD)) {
			return PD;
		}
		return hasAndromeda(context) ? "1" : "0";
	}

	/**
	 * Returns "NONE" on devices failing the vendor check. On vendor devices it tries this file's
	 * cached value, then the cc in the SA_PREF_DATA file, then the scs_pref_HM preference through
	 * the host manager, caching the first non-empty one here; if all three are empty it returns
	 * "FAIL" without caching, so the next call searches again.
	 */
	static String getCC() {
		SharedPreferences sampPref = HostManagerApplication.getAppContext().getSharedPreferences(PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS);
		String deviceId = HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext());

		String cc = "NONE";
		if (SharedCommonUtils.isSamsungDevice()) {
			//cache from shared Prefs
			cc = sampPref.getString(PREF_CC, "");
			if (TextUtils.isEmpty(cc)) {
				cc = HostManagerApplication.getAppContext().getSharedPreferences("SA_PREF_DATA", 0).getString(PREF_CC, "");
				if (TextUtils.isEmpty(cc)) {
					//from HMInterface
					cc = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "scs_pref_HM", PREF_CC);
					if (TextUtils.isEmpty(cc)) {
						return "FAIL";
					}
				}
			}
			sampPref.edit().putString(PREF_CC, cc).apply();
		}
		return cc;
	}


	/**
	 * Country override when set, otherwise the resolved country ISO; the wallet request sends this
	 * as countryCode and in the x-smps-cc2 header.
	 */
	static String getCountryCode(Context context) {
		if (!"".equals(COUNTRYCODE)) {
			return COUNTRYCODE;
		}
		return getCountryISO(context);
	}

	/**
	 * Override or "PRD"; the value is used as the top-level key picked out of the lookup server's
	 * JSON.
	 */
	static String getServerLevel() {
		if (!"".equals(SERVERLEVEL)) {
			return SERVERLEVEL;
		}
		return "PRD";
	}

	/**
	 * Override or the wearable's sales code; getCountryISO and the wallet request read the CSC
	 * through here, while the Android store query uses the phone's system property instead.
	 */
	static String getCSC() {
		if (!"".equals(CSC)) {
			return CSC;
		}
		return gear_info.SALES_CODE;
	}

	/**
	 * Override first; otherwise the ISO (the current value, or a fresh getCountryISO when empty)
	 * is looked up in the country table. An ISO missing from the table returns CountryInfo's
	 * default MCC rather than an empty string, because the lookup caches and returns a default
	 * object; only an unreadable asset gives "".
	 */
	static String getMCC(Context context) {
		if (!"".equals(MCC)) {
			return MCC;
		}
		String iso = ISO;
		if (iso == null || TextUtils.isEmpty(iso)) {
			iso = getCountryISO(context);
		}
		String strMcc = "";
		try {
			CountryInfo info = GearPayPluginService.buildIsoMCCMap(context, iso);
			strMcc = info.MCC;
		} catch (IOException e) {
			Log.w(TAG, "iso is not in ISO Table");
			strMcc = "";
			e.printStackTrace();
		}
		return strMcc;
	}

	/**
	 * Same resolution as getMCC, returning the matched row's MNC or the CountryInfo default.
	 */
	static String getMNC(Context context) {
		if (!"".equals(MNC)) {
			return MNC;
		}
		String iso = ISO;
		if (iso == null || TextUtils.isEmpty(iso)) {
			iso = getCountryISO(context);
		}
		String strMnc = "";
		try {
			CountryInfo info = GearPayPluginService.buildIsoMCCMap(context, iso);
			strMnc = info.MNC;
		} catch (IOException e) {
			Log.w(TAG, "iso is not in ISO Table");
			strMnc = "";
			e.printStackTrace();
		}
		return strMnc;
	}

	/**
	 * Override or "N"; "Y" lets the enable checks skip or overrule the store answer.
	 */
	static String getTestStatus() {
		if (!"".equals(TESTSTATUS)) {
			return TESTSTATUS;
		}
		return "N";
	}

	/**
	 * Override or this app's own package name, sent to the store as callerId.
	 */
	static String getCallerId(Context context) {
		if (!"".equals(CALLERID)) {
			return CALLERID;
		}
		return context.getPackageName();
	}

	/**
	 * Override or "0", sent to the store as isAutoUpdate.
	 */
	static String getIsAutoUpdate() {
		if (!"".equals(ISAUTOUPDATE)) {
			return ISAUTOUPDATE;
		}
		return "0";
	}

	/**
	 * Reads the gear_pay_params file from the app's external files directory by memory-mapping it
	 * whole and decoding it with the platform default charset, then parses it as a JSON object.
	 * Returns null on non-debuggable builds, when the file is absent, or on any read or parse
	 * error.
	 */
	private static JSONObject getJson(Context context) {
		JSONObject json = null;
		if (SharedCommonUtils.DEBUGGABLE()) {
			try {
				File file = new File(context.getExternalFilesDir(null), "gear_pay_params");
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);

					String s = null;
					try {
						FileChannel fc = fis.getChannel();
						MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
						s = Charset.defaultCharset().decode(bb).toString();
					} finally {
						fis.close();
					}

					if (s != null) {
						json = new JSONObject(s);
					}
				} else {
					Log.d(TAG, "params file does not exist");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}

    /**
     * Returns the current device ID when HostManagerUtils provides one. If not, and a device key
     * is given, it returns the ID that the binding callback stored under that key (the wearable's
     * serial number), or "" when nothing was stored. Callers use the result as the preference key
     * of the enable flag.
     */
    public static String getWatchdeviceId(Context context, String deviceKey) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        if (TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceKey)) {
            SharedPreferences samsungPayPref = context.getSharedPreferences(PREF_SAMSUNGPAY,Context.MODE_MULTI_PROCESS);
            deviceId = samsungPayPref.getString(deviceKey, "");
        }
        return deviceId;
    }

    /**
     * Reads the sticky battery broadcast without registering a receiver and scales level by scale,
     * truncating: level 57 of scale 200 gives 0.285 and returns 28.
     */
    public static int getBatteryPercentage(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPct = level / (float) scale;

        return (int) (batteryPct * 100);
    }

    /**
     * Free space on the data partition in bytes: available blocks times block size, computed in
     * long so large partitions do not overflow.
     */
    public static long getAvailableDiskSize() {
        StatFs ifs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        return ifs.getAvailableBlocksLong() * ifs.getBlockSizeLong();
    }

    /**
     * Reads "vendor" from the host status's device features through the bound interface; any
     * failure, a null interface included, yields "".
     */
    public String getManufacturer() {
        String ret = "";
        try {
			ret = (String) this.gHMInterface.getHostStatus().getDeviceFeature().get("vendor");
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    /**
     * Row of the country table. The defaults stand when no row matches, and index is set only by
     * buildIsoMCCMap, to the zero-based line number of the match.
     */
    public static class CountryInfo {
        public String CSC = "";
        public String ISO = "";
        public String MCC = "1000";
        public String MNC = "10";
        public int index = -1;
    }

    /**
     * Cache shared by buildCscIsoMap and buildIsoMCCMap, keyed by the raw lookup string, with
     * misses cached as default objects; a key cached by one method is returned by the other for
     * the same string. Nothing here clears it.
     */
    private static HashMap<String, CountryInfo> sCountryCache = new HashMap<>();

	/**
	 * Detects a stub install of the full pay app with a rule per platform level: on Lollipop a
	 * version code of 0; on M a version name strictly above 1.5.0000 and strictly below 1.6.0200
	 * by isHigherVersion; from N on the is_stub boolean in the app's meta-data. Other levels, a
	 * missing package or missing meta-data give false.
	 */
	public static boolean isInstalledSPayStub(Context context) {
		Log.i(TAG, "isInstalledSPayStub");

		boolean bResult = false;
		String versionName;
		int versionCode;
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(GearPayPluginService.PACKAGE_NAME_SAMSUNG_PAY, PackageManager.GET_META_DATA);
			versionName = context.getPackageManager().getPackageInfo(GearPayPluginService.PACKAGE_NAME_SAMSUNG_PAY, PackageManager.GET_META_DATA).versionName;
			versionCode = context.getPackageManager().getPackageInfo(GearPayPluginService.PACKAGE_NAME_SAMSUNG_PAY, PackageManager.GET_META_DATA).versionCode;
			Log.i(TAG, "versionName : "+versionName+" versionCode : " + versionCode);

			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){
				bResult = (versionCode == 0);
			} else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M){
				// the stub is published in the 1.5.x up to 1.6.0200 version range
				bResult = isHigherVersion(versionName, "1.5.0000") && isHigherVersion("1.6.0200", versionName);
			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				bResult = app.metaData.getBoolean("com.samsung.android.spay.is_stub", false);
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return bResult;
	}

	/**
	 * True only when newVersion is strictly higher. An empty newVersion is never higher and an
	 * empty oldVersion is always beaten. Equal versions give "same" and unparseable ones
	 * "non-check", neither of which equals a real version, so both yield false.
	 */
	public static boolean isHigherVersion(final String newVersion, final String oldVersion) {
		if(TextUtils.isEmpty(newVersion)){
			return false;
		}
		if(TextUtils.isEmpty(oldVersion)){
			return true;
		}
		return TextUtils.equals(newVersion, GearPayPluginService.getHigherVersion(newVersion, oldVersion));
	}

	/**
	 * Compares dot-separated numeric parts left to right, padding the shorter version with zeros,
	 * and returns the higher input, "same" when all parts match, or "non-check" when a part is not
	 * an integer. Examples: "1.10" against "1.9" returns "1.10" because 10 > 9; "1.5" against
	 * "1.5.0" returns "same"; "1.5a" against "1.5" returns "non-check".
	 */
	public static String getHigherVersion(final String newVersion, final String oldVersion) {
		try {
			String[] v_new = newVersion.split("\\.");
			String[] v_old = oldVersion.split("\\.");
			int mLen = Math.max(v_new.length, v_old.length);
			int i = 0;
			while(i < mLen) {
				int vn = 0;
				int vo = 0;
				if(i < v_new.length) {
					try {
						vn = Integer.parseInt(v_new[i]);
					} catch(NumberFormatException e){
						Log.e(TAG, e.getMessage());
						return "non-check";
					}
				}
				if(i < v_old.length) {
					try {
						vo = Integer.parseInt(v_old[i]);
					} catch(NumberFormatException e){
						Log.e(TAG, e.getMessage());
						return "non-check";
					}
				}
				if(vn < vo) {
					return oldVersion;
				} else if(vn > vo) {
					return newVersion;
				}
				i++;
			}
		} catch(Exception e){
			return "non-check";
		}
		return "same";
	}

    /**
     * Returns a package's named meta-data string split on ';', so "kr;us" gives [kr, us]. A
     * missing package or an empty or absent value gives an empty list.
     */
    public static ArrayList<String> getMetaFromApp(Context context, String PNAME, String META) {
        ArrayList<String> metaString = new ArrayList<String>();
        ApplicationInfo applicationInfo;
        String meta = "";
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(PNAME, PackageManager.GET_META_DATA);
            meta = applicationInfo.metaData.getString(META);
            if (meta == null || "".equals(meta)) {
            } else {
                String[] countryArray = meta.split(";");
                if (countryArray != null) {
                    for (int i = 0; i < countryArray.length; i++) {
                        metaString.add(countryArray[i]);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaString;
    }

    /**
     * Compares the SIM country ISO with "KR", ignoring case; values of three or more characters
     * are cut to their first two. Example: "kr" passes, "kor" becomes "ko" and fails, and a null
     * or empty ISO fails.
     */
    public static boolean hasHostDeviceKRSim(Context context) {
        String simName = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        if (simName == null) {
            simName = "";
        }

        if ("KR".equalsIgnoreCase(simName.length() >= 3?simName.substring(0, 2): simName)) {
            return true;
        }
        return false;
    }

    /**
     * Asks the companion's provider, through an insert on a fixed URI, for its stay-connected
     * status, taken from path segment 1 of the returned URI. A pending QoS forced update skips the
     * provider by throwing into the generic handler, which, like a null answer, a missing segment
     * or an unknown status, returns -1. IllegalArgumentException, which ContentResolver raises
     * when no provider serves the URI, returns -2.
     */
    public static int getUsingMobileNetworkStatus(Context context) {
        String status = "";

        Uri uri = Uri.parse("content://" + "com.samsung.android.samsungpay.gear.ExternalProvider" + "/STAY_CONNECTED_HIPRI_STATUS_GET");
        ContentResolver contentResolver = context.getContentResolver();
        Uri res = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS);
            if (sharedPreferences.getBoolean(PREF_FORCE_UPDATE_FOR_QOS, false)) {
                throw new Exception("Critical Qos case");
            }
            res = contentResolver.insert(uri, new ContentValues());
            if (res != null) {

                List<String> pathSegments = res.getPathSegments();
                try {
                    status = pathSegments.get(1);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                Log.i(TAG,"STATUS is : " + status);
                if (status.equals("2")) {
                    return STAY_CONNECTED_HIPRI_STATUS_ENABLED;
                } else if (status.equals("1")) {
                    return STAY_CONNECTED_HIPRI_STATUS_NOT_ENABLED;
                } else if (status.equals("0")) {
                    return STAY_CONNECTED_HIPRI_STATUS_NOT_SIGNED;
                }
                return STAY_CONNECTED_HIPRI_STATUS_NEED_UPDATE;
            } else {
                Log.w(TAG, "uri == null");
                return STAY_CONNECTED_HIPRI_STATUS_NEED_UPDATE;
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e.toString());
            return STAY_CONNECTED_HIPRI_STATUS_NOT_EXIST;
        } catch (Exception e) {
            Log.w(TAG, e.toString());
            return STAY_CONNECTED_HIPRI_STATUS_NEED_UPDATE;
        }
    }

	/**
	 * Dumps an intent and each extra to the debug log; any exception while reading extras is
	 * printed, and the closing separator is logged regardless.
	 */
	public static void printIntent(final String tag, Intent intent) {
		try {
			Log.d(tag, "-------------------------------------------------------");
			Log.d(tag, " intent = " + intent);
			if (intent != null) {
				Bundle bExtra = intent.getExtras();
				Log.d(tag, " extras = " + bExtra);
				if (bExtra != null) {
					Log.d(tag, " ++ bundle key count = " + bExtra.keySet().size());
					for (String key : bExtra.keySet()) {
						Log.v(tag, " key=" + key + " : " + bExtra.get(key));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.d(tag, "-------------------------------------------------------");
		}
	}

    /**
     * Picks the menu icon with the same KR rules as launchCompanionApp: the full pay app's icon
     * when the stored ISO is "kr" and the phone's country passes the same contains test, the mini
     * app's icon when only that app is present and the SIM is Korean, and the default pay drawable
     * in every other case or when an icon can't be loaded.
     */
    public static Drawable getIconByCase(Context context, boolean isForcusOn) {
        Drawable drawable = null;
        String countryIsoFromWallet = "";
        ArrayList<String> existMobileApps = new ArrayList<>();

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS);
        if ("kr".equals(sharedPreferences.getString(PREF_COUNTRY_ISO, "").toLowerCase())) {
            existMobileApps = GearPayUpdateUtils.getExistMobileApps(context);
            if (existMobileApps.contains(PACKAGE_NAME_SAMSUNG_PAY)) {
                try {
                    String salesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "ETC");
                    countryIsoFromWallet = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
                    if (TextUtils.isEmpty(countryIsoFromWallet)) {
                        countryIsoFromWallet = GearPayPluginService.buildCscIsoMap(context, salesCode).ISO;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if ("kr".contains(countryIsoFromWallet.toLowerCase())) {
                    try {
                        drawable = context.getPackageManager().getApplicationIcon(PACKAGE_NAME_SAMSUNG_PAY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else if (existMobileApps.contains(PACKAGE_NAME_SAMSUNG_PAY_MINI) && hasHostDeviceKRSim(context)) {
                try {
                    drawable = context.getPackageManager().getApplicationIcon(PACKAGE_NAME_SAMSUNG_PAY_MINI);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (drawable == null) {
            drawable = context.getDrawable(R.drawable.gm_home_pay);
        }
        return drawable;
    }

    /**
     * Reads the flag that makes launchCompanionApp show forced-update prompts instead of starting
     * the app; false when never written.
     */
    public static boolean getBlockedByWrongVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(GearPayPluginService.PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getBoolean(PREF_BLOCKED_BY_WRONG_VERSION, false);
    }

    /**
     * Writes the flag asynchronously with apply and reports false only if opening or editing the
     * preferences threw; a true result doesn't confirm the write reached disk.
     */
    public static boolean setBlockedByWrongVersion(Context context, boolean bWrongVersion) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(GearPayPluginService.PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putBoolean(GearPayPluginService.PREF_BLOCKED_BY_WRONG_VERSION, bWrongVersion).apply();
        } catch(Exception e) {
            return false;
        }
        return true;
    }

	/**
	 * Starts the dialog activity with the show flag either to open the progress popup or, when the
	 * activity reports a dialog running, to close it; a hide request with no running dialog
	 * launches nothing. FLAG_ACTIVITY_SINGLE_TOP lets an open dialog on top receive the request
	 * instead of stacking a new one.
	 */
	private void showProgress(boolean bStart) {
		Log.i(TAG, "showProgress("+ bStart + ") called ----->");
		if (bStart || SamsungPayTransparentDialogActivity.sIsDialogRunning) {
			Intent intent = new Intent(getApplicationContext(), SamsungPayTransparentDialogActivity.class);
			intent.putExtra(KEY_EXTRA_DATA, GearPayPluginReceiver.ACTION_SHOW_DIALOG);
			intent.putExtra(KEY_SHOW, bStart);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			startActivity(intent);
		} else {
			Log.i(TAG, "showProgress() - popup is not shown");
		}
	}

    /**
     * Binds the host manager service inside this app's own package; BIND_AUTO_CREATE creates it if
     * needed and BIND_WAIVE_PRIORITY keeps the binding from raising its priority. The result
     * arrives in mHMServiceConn.
     */
    public void bindHostManager(Context context) {
        Log.d(TAG, "bindHostManager");

        Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
        intent.setPackage(context.getPackageName());
        context.bindService(intent, this.mHMServiceConn, Context.BIND_AUTO_CREATE|Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Receives the host manager binder, fills gear_info from it, persists the country, OS and
     * serial-to-device mapping, and unbinds straight away, so the binding lives only for this one
     * read.
     */
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "mHMServiceConn :: onServiceDisconnected()");
            gHMInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "mHMServiceConn :: onServiceConnected()");
            // isHostManagerBinder is set only here, so unBindHostManager does nothing until a
            // connection has succeeded.
            isHostManagerBinder = true;
            gHMInterface = ICHostManagerInterface.Stub.asInterface(service);
            vender = getManufacturer();

            String watchId = HostManagerUtils.getCurrentDeviceID(GearPayPluginService.this.getApplicationContext());
            if (watchId == null || (watchId != null && TextUtils.isEmpty(watchId))) {
                try {
                    watchId = gHMInterface.getPreferenceWithFilename(watchId, "bnr_deviceinfo", "DEVICE_ADDRESS");
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }

            GEAR_INFO tempgear_info = new GEAR_INFO();
            try {
                tempgear_info.MODEL = gHMInterface.getPreferenceWithFilename(watchId, "bnr_deviceinfo", "MODEL");
                tempgear_info.SALES_CODE =
                        gHMInterface.getPreferenceWithFilename(watchId, "bnr_deviceinfo", "SALES_CODE");
                tempgear_info.MODEL_NAME =
                        gHMInterface.getPreferenceWithFilename(watchId, "bnr_deviceinfo", "MODEL_NAME");
                tempgear_info.SOFTWARE_VERSION =
                        gHMInterface.getPreferenceWithFilename(watchId, "bnr_deviceinfo", "SOFTWARE_VERSION");
                // Order matters: getContryCodeForGear may overwrite gear_info.SALES_CODE from the
                // wearable status, and replaceGearInfo below then overwrites it again with the
                // preference value whenever model and sales code are both present, so the status
                // value survives only when that replacement fails.
                gear_info.SERIAL_NUMBER = getSerialNumberForGear(watchId, gHMInterface);
				gear_info.COUNTRY_CODE = getContryCodeForGear(watchId, gHMInterface);
                gear_info.GEAR_OS = HostManagerUtils.getGearOSVersion(GearPayPluginService.this.getApplicationContext(), watchId);
                Log.v(TAG, "SERIAL_NUMBER : " + gear_info.SERIAL_NUMBER);
				Log.i(TAG, "GEAR_OS : " + gear_info.GEAR_OS + " COUNTRY_CODE : " + gear_info.COUNTRY_CODE);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // If the preference values are incomplete, the job is reported finished, but the
            // fields already read above are still persisted.
            if (replaceGearInfo(tempgear_info)) {
            } else {
                LocalBroadcastManager.getInstance(GearPayPluginService.this).sendBroadcast(new Intent("ACTION_JOB_FINISHED"));
            }


            SharedPreferences.Editor editor = GearPayPluginService.this.getApplicationContext().getSharedPreferences(PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS).edit();
            String country_iso = gear_info.COUNTRY_CODE;
            if (country_iso != null && !"".equals(country_iso)) {
                editor.putString(PREF_COUNTRY_ISO, country_iso);
            }

            String gear_os = gear_info.GEAR_OS;
            if (gear_os != null && !"".equals(gear_os)) {
                editor.putString(PREF_GEAR_OS, gear_os);
            }

            // Stores the device ID under the serial number as key; getWatchdeviceId reads it back
            // when the current device ID is unavailable.
            if (!TextUtils.isEmpty(gear_info.SERIAL_NUMBER)) {
                editor.putString(gear_info.SERIAL_NUMBER, watchId);
            }
            editor.putString(PREF_GEAR_OS, gear_info.GEAR_OS);
            editor.apply();

            // A later run binds again; gHMInterface keeps the last proxy after this, because an
            // explicit unbind does not call onServiceDisconnected.
            unBindHostManager(GearPayPluginService.this);
        }
    };

    /**
     * Resolves the wearable's serial number from the host manager status. An empty ID is replaced
     * by the first connected wearable, if any; lookup failures and a null interface are logged,
     * and no status gives "".
     */
    public static String getSerialNumberForGear(String deviceID, ICHostManagerInterface hmInterface) {
        String serialNumber = "";

        if (deviceID == null || deviceID.equals("")) {
            try {
                List<String> connectedDevices = hmInterface.getConnectedWearableDeviceID();
                if (!connectedDevices.isEmpty()) {
                    deviceID = connectedDevices.get(0);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        MAC = deviceID;

        DeviceInfo wearableDeviceInfo = null;
        if (hmInterface != null) {
            try {
                wearableDeviceInfo = hmInterface.getWearableStatus(deviceID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.w(TAG, "HMInterface is null");
        }
        if (wearableDeviceInfo == null) {
            Log.w(TAG, "wearableDeviceInfo is null");
            return "";
        }
        serialNumber = wearableDeviceInfo.getSerialNumber();

        return serialNumber;
    }

    /**
     * Same device resolution as getSerialNumberForGear, but returns the status's country code and,
     * as a side effect, copies a non-empty status sales code into gear_info. Only the last five
     * characters of the device ID are logged, and only for IDs longer than five.
     */
    public static String getContryCodeForGear(String deviceID, ICHostManagerInterface hmInterface) {
        String countryCode = "";

        if (deviceID == null || deviceID.equals("")) {
            try {
                List<String> connectedDevices = hmInterface.getConnectedWearableDeviceID();
                if (!connectedDevices.isEmpty()) {
                    deviceID = connectedDevices.get(0);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        MAC = deviceID;

		if (deviceID != null && deviceID.length() > 5) {
			Log.i(TAG, "device ID : ***" + deviceID.substring(deviceID.length() - 5));
		} else {
			Log.w(TAG, "device ID : null or short length");
		}

        DeviceInfo wearableDeviceInfo = null;
        if (hmInterface != null) {
            try {
                wearableDeviceInfo = hmInterface.getWearableStatus(deviceID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.w(TAG, "HMInterface is null");
        }
        if (wearableDeviceInfo == null) {
            Log.w(TAG, "wearableDeviceInfo is null");
            return "";
        }
		if (!TextUtils.isEmpty(wearableDeviceInfo.getSalesCode())) {
			gear_info.SALES_CODE = wearableDeviceInfo.getSalesCode();
		}
        countryCode = wearableDeviceInfo.getCountryCode();
		Log.d(TAG, "country ISO" + countryCode + " CSC = " + gear_info.SALES_CODE + " from HMInterface ");

        return countryCode;
    }

    /**
     * Default locale's language, with the three legacy codes Java still reports mapped to their
     * current forms in upper case; all other languages are returned as Locale gives them, such as
     * "en".
     */
    static String getLanguageCode() {
        String language = null;
        Locale df = Locale.getDefault();

        language = df.getLanguage();

        if(language.equalsIgnoreCase("IW")){
            language = "HE";
        }else if(language.equalsIgnoreCase("IN")){
            language = "ID";
        }else if(language.equalsIgnoreCase("JI")){
            language = "YI";
        }

        return language;
    }

    /**
     * True when a file named TEST_FILE_NAME_FOR_CBT, in any letter case, sits directly in the
     * app's external files directory; subdirectories are not searched and an unlistable directory
     * counts as absent.
     */
    public static boolean isTestMode4CBT(Context context) {
        boolean bIsTestMode = false;

        File externalFilesDir = context.getExternalFilesDir(null);
        String absolutePath = externalFilesDir.getAbsolutePath();
        File _finFile = new File(absolutePath);
        File[] _fileFilelist = _finFile.listFiles();
        if (_fileFilelist != null) {
            for (File _finTemp : _fileFilelist) {
                if (_finTemp.getName().equalsIgnoreCase(TEST_FILE_NAME_FOR_CBT)) {
                    bIsTestMode = true;
                    break;
                }
            }
        }

        Log.w(TAG, "isTestMode4CBT(): bIsTestMode = [" + bIsTestMode + "]");
        return bIsTestMode;
    }

    /**
     * Same directory scan as isTestMode4CBT, looking for TEST_FILE_NAME_FOR_UPDATE instead.
     */
    public static boolean hasAndromeda(Context context) {
        boolean bIsTestMode = false;

        File externalFilesDir = context.getExternalFilesDir(null);
        String absolutePath = externalFilesDir.getAbsolutePath();
        File _finFile = new File(absolutePath);
        File[] _fileFilelist = _finFile.listFiles();
        if (_fileFilelist != null) {
            for (File _finTemp : _fileFilelist) {
                if (_finTemp.getName().equalsIgnoreCase(TEST_FILE_NAME_FOR_UPDATE)) {
                    bIsTestMode = true;
                    break;
                }
            }
        }

        Log.w(TAG, "hasAndromeda(): " + bIsTestMode);
        return bIsTestMode;
    }

    /**
     * Opens the dialog activity with the get-token request; FLAG_ACTIVITY_NEW_TASK is needed
     * because the context may not be an activity.
     */
    public void getSAToken(Context context) {
        Log.i(TAG, "getSAToken");
        Intent intent = new Intent(context, SamsungPayTransparentDialogActivity.class);
        intent.putExtra(KEY_EXTRA_DATA, GearPayPluginReceiver.ACTION_GET_SA_TOKEN);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.startActivity(intent);
    }

    /**
     * Unbinds only while the bound flag is set and then clears it, so a second call does nothing
     * instead of making unbindService throw for an unknown connection.
     */
    public void unBindHostManager(Context context) {
        if (isHostManagerBinder) {
            Log.d(TAG, "unBindHostManager");
            context.unbindService(this.mHMServiceConn);
            isHostManagerBinder = false;
        }
    }

    /**
     * Looks up the country table row whose first column equals the given CSC, ignoring case.
     * csc_iso.txt is read line by line as tab-separated csc, iso, mcc and mnc; the first match
     * wins. The result, or a default CountryInfo on no match, is cached under the CSC; IOException
     * propagates when the asset can't be read, and nothing is cached then.
     */
    public static CountryInfo buildCscIsoMap(Context context, String phonecsc) throws IOException {
        if(sCountryCache.containsKey(phonecsc)){
            return sCountryCache.get(phonecsc);
        }

        CountryInfo info = new CountryInfo();
        InputStream inputStream = null;
        BufferedReader reader = null;
        try{
            inputStream = context.getAssets().open("csc_iso.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String str = reader.readLine();
            while (str != null) {
                String[] temp = str.split("\t");
                // Lines with other than four tab-separated fields, such as blank lines, are
                // skipped without stopping the scan.
                if (temp.length == 4) {
                    String csc = temp[0];
                    String iso = temp[1];
                    String mcc = temp[2];
                    String mnc = temp[3];

                    if(csc != null && csc.equalsIgnoreCase(phonecsc)){

                        info.CSC = csc;
                        info.ISO = iso;
                        info.MCC = mcc;
                        info.MNC = mnc;

                        break;
                    }
                }
                str = reader.readLine();
            }
        }finally{
            if(reader != null){
                reader.close();
            }
            if(inputStream != null){
                inputStream.close();
            }
        }

        // Misses are cached too, as a default object, so an unknown CSC does not re-read the
        // asset.
        sCountryCache.put(phonecsc, info);
        
        return info;
    }

    /**
     * Same scan keyed on the second column (ISO); it also records the zero-based line index of the
     * match, counting skipped lines. Example: a match on the third line of the file gives index 2.
     */
    public static CountryInfo buildIsoMCCMap(Context context, String phoneiso) throws IOException {
        if(sCountryCache.containsKey(phoneiso)){
            return sCountryCache.get(phoneiso);
        }

        CountryInfo info = new CountryInfo();
        InputStream inputStream = null;
        BufferedReader reader = null;
        try{
            inputStream = context.getAssets().open("csc_iso.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String str = reader.readLine();
            int index = 0;
            while (str != null) {
                String[] temp = str.split("\t");
                if (temp.length == 4) {
                    String csc = temp[0];
                    String iso = temp[1];
                    String mcc = temp[2];
                    String mnc = temp[3];

                    if(iso != null && iso.equalsIgnoreCase(phoneiso)){

                        info.CSC = csc;
                        info.ISO = iso;
                        info.MCC = mcc;
                        info.MNC = mnc;
                        info.index = index;

                        break;
                    }
                }
                str = reader.readLine();
                index++;
            }
        }finally{
            if(reader != null){
                reader.close();
            }
            if(inputStream != null){
                inputStream.close();
            }
        }

        sCountryCache.put(phoneiso, info);
        
        return info;
    }

    /**
     * Static network client for the server lookup, the wallet enable check and the store queries.
     * Requests are built by requestGet and requestPost without URL-encoding parameter values, and
     * the query methods catch I/O failures and return default results instead of throwing.
     */
    public static class ServerNetworkManager {
        /**
         * Store resultCode values; callers treat "1" (update not needed) and "2" (update needed)
         * as available and anything else, including the "4" a failed query reports, as not
         * available.
         */
        static String APPSTORE_CODE_NOT_EXIST = "0";
        static String APPSTORE_CODE_UPDATE_NOT_NEED = "1";
        static String APPSTORE_CODE_UPDATE_NEED = "2";

        public static String APPSTORE_DOWNLOAD_CODE_A = "0";
        public static String APPSTORE_DOWNLOAD_CODE_B = "2";
        public static String APPSTORE_DOWNLOAD_CODE_AVAILABLE = "1";

		public static String APPSTORE_DOWNLOAD_CODE_SA_TOKEN_EXPIRED = "3015";

        /**
         * Wallet supportCode values: "01" lets the store check proceed and "02" is an explicit
         * disable. getWalletServerCode reports "00" when no answer was parsed, which matches
         * neither.
         */
        static String WALLETSERVER_SUPPORT_CODE_ENABLE = "01";
        static String WALLETSERVER_SUPPORT_CODE_DISABLE = "02";

        static String WALLETSERVER_CODE_NO_DATA = "03";
        static String WALLETSERVER_SUPPORT_CA_NOT_EXSIST = "05";
        static String WALLETSERVER_SUPPORT_PA_NOT_EXSIST = "06";

		/**
		 * Asks a lookup server for the wallet server addresses: modes 2 and 3 use HTTPS on port
		 * 443 and any other mode plain HTTP on 8090. The answer is text of the form
		 * serverUrl=<json>&resultcode=..., trimmed to the JSON, from which serverLevel, then Pay,
		 * then pri and sec each give a url and a port parsed from a string. Returns null for a
		 * non-200 status, an I/O error, or a JSON error before the set is built.
		 */
		public static ServerSet getServerURL(int mode, final String countryCode, final String serverLevel) {
			String siteUrl = "";
			int sitePort = 443;
			boolean useHttps = false;
			if (mode == 2) {
				siteUrl = "server-lookup.example";
				sitePort = 443;
				useHttps = true;
			} else if (mode == 3) {
				siteUrl = "server-lookup-cn.example";
				sitePort = 443;
				useHttps = true;
			} else {
				siteUrl = "server-lookup-dev.example";
				sitePort = 8090;
				useHttps = false;
			}

			List<Pair<String, String>> queryParams = new ArrayList<>();
			queryParams.add(new Pair("iso", countryCode));

			ServerSet serverSet = null;
			try {
				HttpURLConnection conn = requestGet(siteUrl, sitePort, useHttps, "/gld/sPay", null, queryParams);
				int status = conn.getResponseCode();
				String msg = conn.getResponseMessage();
				Log.v(TAG, conn.getURL() + " code = " + status + " msg = " + msg);

				if (status == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					String url = getResponse(in);
					// The body is URL-decoded as UTF-8 before the JSON is cut out of it.
					url = URLDecoder.decode(url, "UTF-8");

					// Example: "serverUrl={...}&resultcode=0" is cut before "&resultcode=" and
					// stripped of "serverUrl=", leaving "{...}"; replace removes every occurrence,
					// not just the prefix.
					url = url.substring(0, url.indexOf("&resultcode="));
					url = url.replace("serverUrl=", "");
					in.close();

					try {
						JSONObject urlObject = new JSONObject(url);
						JSONObject urlInfo = urlObject.getJSONObject(serverLevel);
						JSONObject payInfo = urlInfo.getJSONObject("Pay");
						JSONObject priInfo = payInfo.getJSONObject("pri");
						serverSet = new ServerSet();
						serverSet.pri.url = priInfo.getString("url");
						serverSet.pri.port = Integer.parseInt(priInfo.getString("port"));
						JSONObject secInfo = payInfo.getJSONObject("sec");
						serverSet.sec.url = secInfo.getString("url");
						serverSet.sec.port = Integer.parseInt(secInfo.getString("port"));
						return serverSet;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return serverSet;
		}

        /**
         * Calls the wallet enable endpoint for the current wearable. It returns an empty map when
         * ISO is empty or no server address can be found, and otherwise the four keys resultCode,
         * supportCode, resultMessage and minimumRequiredVersion, with defaults when the request or
         * JSON parsing fails. Model, short CSC, account user id, hashed serial, country, MCC, MNC
         * and language go in headers or the form body.
         */
        private static HashMap<String, String> getWalletServerCode(Context context, GEAR_INFO gear_info) {
            Log.i(TAG, "getWalletServerCode");

            List<Pair<String, String>> queryParams = new ArrayList<>();
            List<Pair<String, String>> headerParams = new ArrayList<>();
            HashMap<String, String> ret = new HashMap<>();

            String serverLevel = GearPayPluginService.getServerLevel();
            // Reads the static ISO directly rather than getCountryISO, so a check that runs before
            // onHandleIntent has resolved it gets an empty map.
            if (ISO == null || ISO.equals("")) {
                return ret;
            }

			// The mode 2 lookup is tried first; mode 3 is used when it returns nothing or an empty
			// primary url. Only the primary server is used.
			ServerSet server = getServerURL(2, ISO, serverLevel);
			String uri = "";
			int port = -1;
			if (server == null || "".equals(server.pri.url)) {
				server = getServerURL(3, ISO, serverLevel);
			}
			if (server != null) {
				uri = server.pri.url;
				port = server.pri.port;
			} else {
				return ret;
			}

			try {
				// Waits one second before posting; an interrupt is only logged and the request
				// still goes ahead.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			String modelName = gear_info.MODEL;
			String CSCCode = getCSC();

			String CSCCodeShortForWallet = CSCCode;
			// The wallet gets the first three characters of the CSC, so "ABCD" becomes "ABC"; null
			// or shorter values are sent unchanged.
			if (CSCCode != null && CSCCode.length() >= 3) {
				CSCCodeShortForWallet = CSCCode.substring(0, 3);
			}

			SharedPreferences samsungAccountPref = context.getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
			String userId = samsungAccountPref.getString("user_id", "");
			String paramHash = null;
			try {
				// The serial number is hashed by RSA.getParamHash for the x-smps-stub header; a
				// missing algorithm sends an empty value.
				paramHash = RSA.getParamHash(gear_info.SERIAL_NUMBER);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				paramHash = "";
			}

			String countryCode = getCountryCode(context);

			String osVer = Build.VERSION.RELEASE;

			String manufacture = Build.MANUFACTURER.toLowerCase();
			if (!"samsungged".equalsIgnoreCase(vender)) {
				manufacture = Build.MANUFACTURER.toLowerCase();
			} else {
				manufacture = "samsungged";
			}

			String testStatus = GearPayPluginService.getTestStatus();

			queryParams.add(new Pair<String, String>("modelName", modelName));
			headerParams.add(new Pair<String, String>("x-smps-model-id", modelName));
			headerParams.add(new Pair<String, String>("x-smps-guid", userId));
			headerParams.add(new Pair<String, String>("x-smps-stub", paramHash));

			queryParams.add(new Pair<String, String>("csc", CSCCodeShortForWallet));
			headerParams.add(new Pair<String, String>("x-smps-sales-cd", CSCCodeShortForWallet));

			queryParams.add(new Pair<String, String>("isBank", "N"));
			queryParams.add(new Pair<String, String>("countryCode", countryCode));
			headerParams.add(new Pair<String, String>("x-smps-cc2", countryCode));
			queryParams.add(new Pair<String, String>("osVersion", osVer));
			queryParams.add(new Pair<String, String>("manufacturer", manufacture));
			queryParams.add(new Pair<String, String>("testStatus", testStatus));

			headerParams.add(new Pair<String, String>("x-smps-mcc", getMCC(context)));
			headerParams.add(new Pair<String, String>("x-smps-mnc", getMNC(context)));
			headerParams.add(new Pair<String, String>("x-smps-dt", "02"));
			headerParams.add(new Pair<String, String>("x-smps-lang", getLanguageCode()));

			if(DBG_LOGGING) {
				for (Pair p : headerParams) {
					Log.v(TAG, p.first + " : " + p.second);
				}
				for (Pair p : queryParams) {
					Log.v(TAG, p.first + " : " + p.second);
				}
			}

			String resultCode = "";
			// Defaults returned when the request or parsing fails; "00" is neither the enable nor
			// the disable code, so callers neither enable nor record a disable error.
			String supportCode = "00";
			String resultMessage = "";
			String minimumAppVersion = "";
			InputStream in = null;
			try {
				HttpURLConnection conn = requestPost(uri, port, true, "/payment/v1.0/app/gearEnabler", headerParams, queryParams);
				int status = conn.getResponseCode();
				String msg = conn.getResponseMessage();
				Log.i(TAG, "gearEnabler code = " + status + " msg = " + msg);
				// A non-200 status leaves the codes at their defaults and puts the HTTP message in
				// resultMessage. gearPlatformVersion is optional and becomes
				// minimumRequiredVersion; a missing resultCode, supportCode or resultMessage
				// abandons the parse, keeping values already read and defaults for the rest.
				if (status == HttpURLConnection.HTTP_OK) {
					in = conn.getInputStream();
					String response = "";
					try {
						response = getString(in);
					} catch(Exception e){
						e.printStackTrace();
					} finally {
						if (in != null) {
							in.close();
						}
					}
					try {
						JSONObject json = new JSONObject(response);
						resultCode = json.getString("resultCode");
						supportCode = json.getString("supportCode");
						resultMessage = json.getString("resultMessage");
						minimumAppVersion = "";
						try {
							minimumAppVersion = json.getString("gearPlatformVersion");
						} catch (JSONException e) {
							minimumAppVersion = "";
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					resultMessage = msg;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			ret.put("resultCode", resultCode);
			ret.put("supportCode", supportCode);
			ret.put("resultMessage", resultMessage);
			ret.put("minimumRequiredVersion", minimumAppVersion);

			return ret;
		}


		/**
		 * Asks the store whether the companion app, or for Tizen the wearable-side package, is
		 * available and whether it needs an update, passing the companion's installed version
		 * code. From the bundle it reads only the mcc, mnc, pd and cc keys; other keys are
		 * ignored. The XML answer's resultCode, resultMsg, versionCode, versionName and
		 * contentSize are returned, with defaults when the request fails.
		 */
		public static HashMap<String, String> getGalaxyAppsCode(Context context, GEAR_INFO gear_info, OS os, Bundle bundle) {

			Log.i(TAG, "getGalaxyAppsCode os : " + os);

			HashMap<String, String> ret = new HashMap<>();
			List<Pair<String, String>> queryParams = new ArrayList<>();
			String deviceDPI = "4";
			String versionCode = "0";
			String versionName = "";
			// resultCode starts at "4", a value outside the codes callers accept, so a failed or
			// empty answer counts as not available.
			String resultCode = deviceDPI;
			String resultMsg = "";
			String contentSize = "";

			if (os.equals(OS.Android)) {
				queryParams.add(new Pair("appId", PACKAGE_NAME_GEAR_PAY_COMPANION));
			} else if (os.equals(OS.Tizen)) {
				queryParams.add(new Pair("appId", PACKAGE_NAME_GEAR_PAY));
			}
			String payVer = Utilities.getpackageVersionCode(context, PACKAGE_NAME_GEAR_PAY_COMPANION);
			if ("".equals(payVer)) {
				// An absent companion is reported as version "000000", which is also the returned
				// versionCode when the answer has none.
				payVer = "000000";
			}
			versionCode = payVer;
			queryParams.add(new Pair("versionCode", versionCode));

			String deviceId = getDeviceId(context);
			if (os.equals(OS.Android)) {
				queryParams.add(new Pair("deviceId", deviceId));
			} else if (os.equals(OS.Tizen)) {
				queryParams.add(new Pair("deviceId", deviceId + "_" + gear_info.MODEL));
			}

			String cscCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "ETC");
			if (os.equals(OS.Tizen)) {
				cscCode = gear_info.SALES_CODE;
			}
			// The store gets the first three characters of the sales code, so "ETC" stays "ETC".
			String CSCCodeShortForWallet = cscCode.substring(0, 3);

			String android_sdk_version = "" + Build.VERSION.SDK_INT;

			String mcc = bundle.getString(KEY_MCC);
			// An empty or missing mcc in the bundle falls back to getMCC, so passing "" does not
			// suppress the value; mnc below works the same way.
			if (TextUtils.isEmpty(mcc)) {
				mcc = getMCC(context);
			}
			queryParams.add(new Pair(KEY_MCC, mcc));

			String mnc = bundle.getString(KEY_MNC);
			if (TextUtils.isEmpty(mnc)) {
				mnc = getMNC(context);
			}
			queryParams.add(new Pair(KEY_MNC, mnc));

			queryParams.add(new Pair("csc", CSCCodeShortForWallet));
			queryParams.add(new Pair("sdkVer", android_sdk_version));
			if (os.equals(OS.Tizen)) {
				queryParams.add(new Pair("gOSVersion", gear_info.GEAR_OS));
			}
			queryParams.add(new Pair("callerId", getCallerId(context)));
			queryParams.add(new Pair("isAutoUpdate", getIsAutoUpdate()));

			// Approximate boot time in epoch milliseconds: wall clock minus time since boot, for
			// example 9,000,000 - 2,500,000 = 6,500,000.
			long systemID = System.currentTimeMillis() - SystemClock.elapsedRealtime();
			queryParams.add(new Pair("systemId", String.valueOf(systemID)));

			String extuk = GearPayUpdateUtils.getSecondaryUniqueId(context);
			queryParams.add(new Pair("extuk", extuk));

			queryParams.add(new Pair("abiType", GearPayUpdateUtils.getAbiType()));
			// pd and cc are taken from the bundle whenever the key exists, even with an empty
			// value; only absent keys fall back to getPD and getCC.
			String pd = (bundle.containsKey("pd")) ? bundle.getString("pd") : GearPayPluginService.getPD(context);
			queryParams.add(new Pair("pd", pd));
			String cc = (bundle.containsKey("cc")) ? bundle.getString("cc") : GearPayPluginService.getCC();
			queryParams.add(new Pair("cc", cc));

			if(DBG_LOGGING) {
				for (Pair p : queryParams) {
					Log.v(TAG, p.first + " : " + p.second);
				}
			}

			InputStream in = null;
			try {
				// Port 0 adds no port to the URL, so the scheme's default is used.
				HttpURLConnection conn = requestGet("app-store.example", 0, true, "/stub/stubUpdateCheck.as", null, queryParams);
				int status = conn.getResponseCode();
				String msg = conn.getResponseMessage();

				Log.i(TAG, "stubUpdateCheck code = " + status + " msg = " + msg);
				if (status == HttpURLConnection.HTTP_OK) {
					in = conn.getInputStream();
					try {
						XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
						XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
						xmlPullParser.setInput(in, "UTF-8");

						int eventType = xmlPullParser.getEventType();
						String key = null;

						// Each start tag names the current key and the text inside it is stored
						// under that key; keys are matched ignoring case and unknown tags are
						// skipped.
						while (eventType != XmlPullParser.END_DOCUMENT) {

							switch (eventType) {
								case XmlPullParser.START_TAG:
									key = xmlPullParser.getName();
									break;
								case XmlPullParser.TEXT:
									String value = xmlPullParser.getText();
									if ("resultCode".equalsIgnoreCase(key)) {
										resultCode = value;
									} else if ("resultMsg".equalsIgnoreCase(key)) {
										resultMsg = value;
									} else if ("versionCode".equalsIgnoreCase(key)) {
										versionCode = xmlPullParser.getText();
									} else if ("versionName".equalsIgnoreCase(key)) {
										versionName = xmlPullParser.getText();
									} else if ("contentSize".equalsIgnoreCase(key)) {
										contentSize = xmlPullParser.getText();
									}
									break;
								// Clearing the key on an end tag keeps whitespace between
								// elements, such as the newline after a closing resultCode tag,
								// from overwriting a value just read. The case then falls into
								// default, which does nothing more.
								case XmlPullParser.END_TAG:
									key = "";
								default:
									break;
							}
							eventType = xmlPullParser.next();
						}

					} catch (Exception exception) {
						exception.printStackTrace();
					} finally {
						if (in != null) {
							in.close();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			ret.put("resultCode", resultCode);
			ret.put("resultMsg", resultMsg);
			ret.put("versionCode", versionCode);
			ret.put("versionName", versionName);
			ret.put("contentSize", contentSize);

			return ret;
		}

		/**
		 * Reads the whole stream as lines with the platform default charset and joins them without
		 * separators, so line breaks in the body are lost.
		 */
		private static String getString(InputStream is) throws IOException {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			StringBuilder builder = new StringBuilder();
			String line;
			while((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			isr.close();
			return builder.toString();
		}


		/**
		 * Asks the store for a download location for an app: the companion by default, or the
		 * bundle's appId. The query carries device identifiers, MCC, MNC, CSC, SDK level, caller
		 * and pd and cc values, each taken from the bundle when the key is present; when pd is "1"
		 * the stored auth values are sent as headers. The XML answer's nine fields are returned,
		 * empty when the request fails, and an unbuildable URL returns an empty map.
		 */
		public static HashMap<String, String> getDownloadURI(Context context, GEAR_INFO gear_info, OS os, Bundle bundle) {

			HashMap<String, String> ret = new HashMap<>();

			String contentSize = "";
			String downloadURI = "";
			String signature = "";
			String versionCode = "";
			String versionName = "";
			String productId = "";
			String productName = "";

			String resultCode = "";
			String resultMsg = "";
			InputStream in = null;

			HashMap<String, String> queryParams = new HashMap<>();

			if (os.equals(OS.Android)) {
				queryParams.put("appId", PACKAGE_NAME_GEAR_PAY_COMPANION);
			} else if (os.equals(OS.Tizen)) {
				queryParams.put("appId", PACKAGE_NAME_GEAR_PAY);
			}
			// A bundle appId overrides the default app chosen by os.
			if (bundle.containsKey("appId")) {
				queryParams.put("appId", bundle.getString("appId"));
			}

			// The secure Android ID read here is replaced by getDeviceId below before it is used.
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			String datauid = GearPayUpdateUtils.getPrimaryUniqueId(context);
			queryParams.put("encImei", datauid);

			String extuk = GearPayUpdateUtils.getSecondaryUniqueId(context);

			queryParams.put("extuk", extuk);
			queryParams.put("abiType", GearPayUpdateUtils.getAbiType());

			String systemId = GearPayUpdateUtils.getSystemId();

			queryParams.put("systemId", systemId);

			deviceId = getDeviceId(context);
			if (os.equals(OS.Android)) {
				queryParams.put("deviceId", deviceId);
			} else if (os.equals(OS.Tizen)) {
				queryParams.put("deviceId", deviceId + "_" + gear_info.MODEL);
			}

			queryParams.put("mcc", (bundle.containsKey("mcc")) ? bundle.getString("mcc") : getMCC(context));
			queryParams.put("mnc", (bundle.containsKey("mnc")) ? bundle.getString("mnc") : getMNC(context));

			queryParams.put("csc", gear_info.SALES_CODE);
			if (bundle.containsKey("csc")) {
				queryParams.put("csc", bundle.getString("csc"));
			}
			if (os.equals(OS.Android)) {
				queryParams.put("sdkVer", String.valueOf(Build.VERSION.SDK_INT));
			} else if (os.equals(OS.Tizen)) {
				queryParams.put("sdkVer", gear_info.GEAR_OS);
			}
			if (os.equals(OS.Tizen)) {
				queryParams.put("gOSVersion", gear_info.GEAR_OS);
			}

			queryParams.put("callerId", getCallerId(context));
			queryParams.put("isAutoUpdate", getIsAutoUpdate());

			String pd = (bundle.containsKey("pd")) ? bundle.getString("pd") : GearPayPluginService.getPD(context);
			queryParams.put("pd", pd);
			Log.i(TAG, "getDownloadURI " + pd);
			queryParams.put("cc", (bundle.containsKey("cc")) ? bundle.getString("cc") : GearPayPluginService.getCC());

			StringBuilder sb = new StringBuilder();

			// Parameters come from a HashMap, so their order in the query string is unspecified,
			// and neither keys nor values are URL-encoded.
			for (Map.Entry<String, String> entry : queryParams.entrySet()) {
				if (sb.length() == 0) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
			}

			URL requestURL = null;
			try {
				// The built URL also passes through serverUrl, so the configured server property
				// redirects this request as well.
				requestURL = new URL(serverUrl("https://app-store.example/stub/stubDownload.as" + sb.toString()));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return ret;
			}

			try {
				HttpURLConnection conn = (HttpURLConnection) requestURL.openConnection();
				if (TextUtils.equals("1", pd)) {
					SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS);
					conn.setRequestProperty("x-vas-auth-appId", sharedPreferences.getString(PREF_AUTH_APPID, ""));
					conn.setRequestProperty("x-vas-auth-token", sharedPreferences.getString(PREF_AUTH_TOKEN, ""));
					conn.setRequestProperty("x-vas-auth-url", sharedPreferences.getString(PREF_AUTH_URL, ""));
				}

				Log.v(TAG, "request URL : " + conn.getURL().toString());
				// getInputStream below throws IOException for statuses of 400 and up, which lands
				// in the outer handler and returns the empty defaults; other statuses are read and
				// parsed whatever the code.
				int status = conn.getResponseCode();
				String msg = conn.getResponseMessage();
				Log.i(TAG, "stubDownload status = " + status + " msg = " + msg);

				in = conn.getInputStream();
				String response = "";
				try {
					response = getString(in);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						in.close();
					}
				}

				try {

					// The response text is turned back into UTF-8 bytes so the parser can be given
					// an explicit charset.
					ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));

					XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
					XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
					xmlPullParser.setInput(is, StandardCharsets.UTF_8.displayName());

					int eventType = xmlPullParser.getEventType();
					String key = null;

					while (eventType != XmlPullParser.END_DOCUMENT) {

						switch (eventType) {
							case XmlPullParser.START_TAG:
								key = xmlPullParser.getName();
								break;
							case XmlPullParser.TEXT:
								String value = xmlPullParser.getText();

								if ("resultCode".equalsIgnoreCase(key)) {
									resultCode = value;
								} else if ("downloadURI".equalsIgnoreCase(key)) {
									downloadURI = value;
								} else if ("signature".equalsIgnoreCase(key)) {
									signature = value;
								} else if ("resultMsg".equalsIgnoreCase(key)) {
									resultMsg = value;
								} else if ("versionCode".equalsIgnoreCase(key)) {
									versionCode = xmlPullParser.getText();
								} else if ("versionName".equalsIgnoreCase(key)) {
									versionName = xmlPullParser.getText();
								} else if ("contentSize".equalsIgnoreCase(key)) {
									contentSize = xmlPullParser.getText();
								} else if ("productName".equalsIgnoreCase(key)) {
									productName = xmlPullParser.getText();
								} else if ("productId".equalsIgnoreCase(key)) {
									productId = xmlPullParser.getText();
								}

								break;
							case XmlPullParser.END_TAG:
								key = "";
							default:
								break;
						}
						eventType = xmlPullParser.next();
					}

				} catch (XmlPullParserException f1) {
					f1.printStackTrace();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			ret.put("resultCode", resultCode);
			ret.put("downloadURI", downloadURI);
			ret.put("signature", signature);
			ret.put("resultMsg", resultMsg);
			ret.put("contentSize", contentSize);
			ret.put("versionCode", versionCode);
			ret.put("versionName", versionName);
			ret.put("productName", productName);
			ret.put("productId", productId);

			return ret;

		}

		/**
		 * Reads the stream as UTF-8 lines joined without separators; a read error is logged and
		 * whatever was read so far is returned.
		 */
		private static String getResponse(InputStream input) {
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = null;
			InputStreamReader isr = null;
			try {
				isr = new InputStreamReader(input, StandardCharsets.UTF_8);
				reader = new BufferedReader(isr);

				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(reader != null){
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(isr != null){
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return sb.toString();
		}

		/**
		 * The url itself, or the same path and query on the server that the system property
		 * "gearoplugin.pay.server" names (scheme://host:port), which points a run at this machine.
		 */
		static String serverUrl(String urlString) {
			String server = System.getProperty("gearoplugin.pay.server");
			if (server == null || server.isEmpty()) {
				return urlString;
			}
			int pathStart = urlString.indexOf('/', urlString.indexOf("://") + 3);
			return server + (pathStart < 0 ? "" : urlString.substring(pathStart));
		}

		/**
		 * Builds a GET connection without opening it: uri is used as-is when it already starts
		 * with "http", otherwise prefixed with the scheme chosen by useHttps. Headers are set on
		 * the returned connection, and the request goes out when the caller asks for the response
		 * code.
		 */
		private static HttpURLConnection requestGet(String uri, int port, boolean useHttps, String path, List<Pair<String, String>> headers, List<Pair<String, String>> queryParams) throws IOException {
			Log.d(TAG, "********************************************************************************");
			StringBuilder sb = new StringBuilder();
			if(uri.toLowerCase().startsWith("http")){
				sb.append(uri);
			} else {
				if (useHttps) {
					sb.append("https://");
				} else {
					sb.append("http://");
				}
				sb.append(uri);
			}
			if (port > 0 && !uri.substring(8).contains(":")) {
				sb.append(":");
				sb.append(port);
			}
			sb.append(path);

			StringBuilder queryString = new StringBuilder();
			if(queryParams != null){
				for (Pair param : queryParams) {
					if (queryString.length() > 0) {
						queryString.append("&");
					}
					queryString.append(param.first);
					queryString.append("=");
					queryString.append(param.second);
				}
			}
			// A '?' is always appended, so a call without parameters ends in a bare '?'; serverUrl
			// may then move the path and query onto the configured server.
			sb.append("?").append(queryString.toString());

			URL url = new URL(serverUrl(sb.toString()));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if(headers != null) {
				for (Pair param : headers) {
					conn.setRequestProperty((String) param.first, (String) param.second);
				}
			}
			Log.v(TAG, "request URL : " + conn.getURL().toString());
			return conn;
		}

		/**
		 * Builds a form POST with the same URL rules as requestGet; the parameters are joined as
		 * key=value pairs without URL-encoding and written as the UTF-8 body before the connection
		 * is returned, and the caller reads the response code.
		 */
		private static HttpURLConnection requestPost(String uri, int port, boolean useHttps, String path, List<Pair<String, String>> headers, List<Pair<String, String>> bodyParams) throws IOException {
			Log.d(TAG, "********************************************************************************");
			StringBuilder sb = new StringBuilder();
			if (uri.toLowerCase().startsWith("http")) {
				sb.append(uri);
			} else {
				if (useHttps) {
					sb.append("https://");
				} else {
					sb.append("http://");
				}
				sb.append(uri);
			}
			if (port > 0 && !uri.substring(8).contains(":")) {
				sb.append(":");
				sb.append(port);
			}
			sb.append(path);

			StringBuilder bodyString = new StringBuilder();
			if (bodyParams != null) {
				for (Pair param : bodyParams) {
					if (bodyString.length() > 0) {
						bodyString.append("&");
					}
					bodyString.append(param.first);
					bodyString.append("=");
					bodyString.append(param.second);
				}
			}

			HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(sb.toString())).openConnection();

			if(headers != null) {
				for (Pair header : headers) {
					connection.setRequestProperty((String) header.first, (String) header.second);
				}
			}

			// Method, headers and the doOutput flag must be set before getOutputStream, because
			// that call connects and HttpURLConnection rejects request changes afterwards.
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// A failure to open or write the body is ignored here, and the connection is returned
			// regardless.
			try {
				OutputStream ost = connection.getOutputStream();
				ost.write(bodyString.toString().getBytes(StandardCharsets.UTF_8));
				ost.flush();
			} catch(Exception e){
			}
			Log.v(TAG, "request URL : " + connection.getURL().toString());

			if(DBG_LOGGING) {
				if (headers != null) {
					for (Pair param : headers) {
						Log.v(TAG, "request header param : " + (String) param.first + "=" + (String) param.second);
					}
				}
				Log.v(TAG, "request body param : " + bodyString.toString());
			}
			return connection;
		}

	    /**
	     * Host and port of one wallet server as read from the lookup answer, the port parsed from
	     * a string there.
	     */
	    private static class Server {
	        int port;
	        String url;
	    }

	    /**
	     * Primary and secondary servers from the lookup; both are created empty so getServerURL
	     * can assign their fields directly, and getWalletServerCode uses only the primary.
	     */
	    private static class ServerSet {
	        Server pri;
	        Server sec;
	        ServerSet() {
	            this.pri = new Server();
	            this.sec = new Server();
	        }
	    }
	}

}
