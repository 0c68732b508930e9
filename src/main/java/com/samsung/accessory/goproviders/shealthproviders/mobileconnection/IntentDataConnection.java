/*
 * Builds broadcast intents that carry wearable connection details, error codes or caller-built
 * payloads to the S Health app, and checks the installed S Health version to decide whether an
 * upgrade state is set. Every public send method ends in sendDataToSHealthExternal. That method
 * fetches the application context, drops intents with an empty action, and broadcasts only when
 * Signaturechecker approves the "com.sec.android.app.shealth" package.
 * sendDataToShealthStartService picks which extras to send by wearable type, and for type 1003 it
 * also posts checkUpgrade to the main thread. checkUpgrade keeps a notification counter in default
 * shared preferences that limits how often its version check runs.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.AppStateManager;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.UpgradeManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.Signaturechecker;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

public class IntentDataConnection
{
    private static final String TAG = "SHealth_Provider - " + IntentDataConnection.class.getSimpleName();
    /**
     * Minimum S Health version string that checkUpgrade compares with the installed versionName;
     * an installed version below it switches on the Upgrade state.
     */
    private static final String GEARS2_SUPPORT_VER = "4.5";

    /**
     * Reassigned from the default shared preferences on every checkUpgrade call.
     */
    public static SharedPreferences mSharedPreferences;
    /**
     * Refreshed from ShealthProvidersApplication at the start of sendDataToSHealthExternal and
     * checkUpgrade, so it holds whatever context the application returned most recently.
     */
    static Context mAppContext;

    /**
     * Created lazily on the first type-1003 start request and bound to the main looper, so posted
     * work runs on the UI thread whichever thread called in.
     */
    private static Handler mHandler = null;

    /**
     * Shared sink for every send method here: it returns nothing and only logs when the context is
     * missing or the action is empty, and it silently sends nothing when the signature check
     * fails.
     */
    private static void sendDataToSHealthExternal(Intent intent)
    {
        mAppContext = ShealthProvidersApplication.getAppContext();

        if (mAppContext == null)
        {
            WLOG.e(TAG, "sendDataToSHealthExternal() : AppContext is Null");
            return;
        }

        String action = intent.getAction();

        if (TextUtils.isEmpty(action))
        {
            WLOG.e(TAG, "sendDataToSHealthExternal() : Action is Invalid");
            return;
        }

        // Delivery depends on this signature check of the S Health package; when it fails, the
        // only trace is the debug line below.
        boolean bSignature = Signaturechecker.checkSignature(mAppContext, "com.sec.android.app.shealth");

        WLOG.d(TAG, "sendDataToSHealthExternal() : Action = " + action);
        WLOG.d(TAG, "sendDataToSHealthExternal() : Signature = " + bSignature);

        if (bSignature)
        {
            // Setting the package makes the broadcast explicit, so only S Health can receive it.
            intent.setPackage("com.sec.android.app.shealth");

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            {
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach S Health even if it has
                // never been launched or was force-stopped; the flag exists from API 12, hence the
                // guard.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }

            WLOG.d(TAG, "[WEARABLE_FLOW] sendDataToSHealthExternal() : SendBroadcast to SHealth");
            mAppContext.sendBroadcast(intent);
        }
    }

    /**
     * Sends GEAR_START_SERVICE with the request's device name and version; types 1003 and 1005
     * also add the device type extra, type 1002 leaves it out, and any other type sends nothing.
     */
    public static void sendDataToShealthStartService(WearableRequestData mRequestedObject)
    {
        WLOG.i(TAG,"[WEARABLE_FLOW] sendDataToShealthStartService() : [2] send START_SERVICE to SHealth");
        String deviceName = mRequestedObject.getDevice();
        double version = mRequestedObject.getVersion();
        int deviceType = mRequestedObject.getDeviceType();

        int wtype = GearTypeFinder.getInstance().getWearableType();

        if(1003 == wtype)
        {
            if(mHandler == null)
            {
                mHandler = new Handler(Looper.getMainLooper());
            }

            // The upgrade check is posted rather than called, so it runs later on the main thread
            // and does not hold up the start-service broadcast below.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    WLOG.d(TAG, "Handler.run() : Run on data flow");
                    checkUpgrade();
                }
            });

            sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", deviceName, version, deviceType);
        }
        else if(1005 == wtype)
        {
            sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", deviceName, version, deviceType);
        }
        else if(1002 == wtype)
        {
            sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", deviceName, version);
        }
    }

    /**
     * S Health reads the payload from the keys "DEVICE", "VERSION" (a double) and "DEVICETYPE" (an
     * int); the three-argument overload below differs only by leaving out DEVICETYPE.
     */
    public static void sendDataToSHealth(String action, String deviceName, double version, int deviceType)
    {
        WLOG.i(TAG, "sendDataToSHealth() : Action = " + action);
        WLOG.i(TAG, "sendDataToSHealth() : Device = " + deviceName + ", Version = " + version + ", DeviceType = " + deviceType);

        Intent intent = new Intent(action);
        intent.putExtra("DEVICE", deviceName);
        intent.putExtra("VERSION", version);
        intent.putExtra("DEVICETYPE", deviceType);

        sendDataToSHealthExternal(intent);
    }

    public static void sendDataToSHealth(String action, String deviceName, double version)
    {
        WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToSHealth() : Action = " + action);
        WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToSHealth() : Device = " + deviceName + ", Version = " + version);

        Intent intent = new Intent(action);
        intent.putExtra("DEVICE", deviceName);
        intent.putExtra("VERSION", version);

        sendDataToSHealthExternal(intent);
    }

    /**
     * Sends a broadcast with only an action and no extras.
     */
    public static void sendDataToSHealth(String action)
    {
        WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToSHealth() : Action = " + action);

        Intent intent = new Intent(action);
        sendDataToSHealthExternal(intent);
    }

    /**
     * Passes the caller's intent through unchanged, so the caller must already have set a
     * non-empty action or the intent is dropped.
     */
    public static void sendDataToSHealth(Intent intent)
    {
        WLOG.i(TAG, "sendDataToSHealth()");
        sendDataToSHealthExternal(intent);
    }

    /**
     * The error broadcast carries the raw code as EXTRA_ERROR_CODE, its
     * FunctionUtil.convertErrorCode translation as EXTRA_FLOW_ERROR_CODE, and the name of the
     * currently connected device.
     */
    public static void sendErrorMsgToSHealth(String action, int errorCode)
    {
        String deviceName = FunctionUtil.getConnectedDeviceName();
        WLOG.i(TAG, "[WEARABLE_FLOW] sendErrorMsgToSHealth() : Action = " + action);
        WLOG.i(TAG, "[WEARABLE_FLOW] sendErrorMsgToSHealth() : Code(logging) = " + errorCode);
        WLOG.i(TAG, "[WEARABLE_FLOW] sendErrorMsgToSHealth() : Device Name = " + deviceName);

        Intent intent = new Intent(action);
        intent.putExtra("EXTRA_ERROR_CODE", errorCode);
        intent.putExtra("EXTRA_FLOW_ERROR_CODE", FunctionUtil.convertErrorCode(errorCode));
        intent.putExtra("DEVICE", deviceName);

        //Set Gear S2 device type
        if("Gear S2".equals(deviceName))
        {
            intent.putExtra("DEVICETYPE", 10032);
        }

        sendDataToSHealthExternal(intent);

        // In performance test mode, syncIndex is set to 2 after the error broadcast has gone out.
        if(ShealthProvidersSettingVariables.Performtest)
        {
            ShealthProvidersSettingVariables.syncIndex = 2;
        }
    }

    public static void sendErrorMsgToSHealth(Intent intent)
    {
        WLOG.i(TAG, "sendErrorMsgToSHealth()");
        sendDataToSHealthExternal(intent);
    }

    /**
     * Stores the installed S Health versionName in UpgradeManager.SHEALTH_VERSION and compares it
     * with GEARS2_SUPPORT_VER. An equal or newer version writes 4 to the counter so later calls
     * return early. An older version sets the Upgrade state and runs its action without changing
     * the counter here.
     */
    public static void checkUpgrade()
    {
        WLOG.i(TAG, "checkUpgrade()");

        mAppContext = ShealthProvidersApplication.getAppContext();

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (mSharedPreferences != null)
        {
            // A missing key defaults to 0, so the first run goes ahead; once the stored count is 4
            // or more, the method returns before any package lookup.
            int count_noti = mSharedPreferences.getInt(UpgradeManager.COUNT_NOTI_OCCURRED, 0);
            if (count_noti >= 4)
            {
                WLOG.w(TAG, "checkUpgrade() : Notification is already " + count_noti + " times occurred");
                return;
            }
        }

        try
        {
            PackageManager packageManager = mAppContext.getPackageManager();

            if (packageManager == null)
            {
                WLOG.e(TAG, "checkUpgrade() : PackageManager is Null");
                return;
            }

            PackageInfo packageInfo = packageManager.getPackageInfo("com.sec.android.app.shealth", 0);

            if (packageInfo == null)
            {
                WLOG.e(TAG, "checkUpgrade() : PackageInfo is Null");
                return;
            }

            UpgradeManager.SHEALTH_VERSION = packageInfo.versionName;
            WLOG.d(TAG, "checkUpgrade() : SHealth Version = " + UpgradeManager.SHEALTH_VERSION);

            FunctionUtil.Version v1 = new FunctionUtil.Version(UpgradeManager.SHEALTH_VERSION);
            FunctionUtil.Version v2 = new FunctionUtil.Version(GEARS2_SUPPORT_VER);

            // Only the results -1, 0 and 1 lead to an action; equal and greater versions are
            // handled the same way.
            switch (v1.compareTo(v2))
            {
                case -1:
                    WLOG.d(TAG, "checkUpgrade() : Installed SHealth Version is lesser than 4.5");
                    AppStateManager.getInstance().setState(AppStateManager.StateType.Upgrade, true);
                    AppStateManager.getInstance().doActionByState();
                    break;

                case 0:
                    WLOG.d(TAG, "checkUpgrade() : Installed SHealth Version is same as 4.5");
                    mSharedPreferences.edit().putInt(UpgradeManager.COUNT_NOTI_OCCURRED, 4).commit();
                    break;

                case 1:
                    WLOG.d(TAG, "checkUpgrade() : Installed SHealth Version is greater than 4.5");
                    mSharedPreferences.edit().putInt(UpgradeManager.COUNT_NOTI_OCCURRED, 4).commit();
                    break;
            }

            WLOG.d(TAG, "checkUpgrade() : The State of Upgrade is = " + AppStateManager.getInstance().getState(AppStateManager.StateType.Upgrade));
        } catch (PackageManager.NameNotFoundException e)
        {
            WLOG.e(TAG, "checkUpgrade() : Exception = " + e.getMessage());
            AppStateManager.getInstance().doActionByState();
        }
    }
}
