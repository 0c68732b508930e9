/*
 * Chooses the push implementation for the process, GCM or SPP, holds a single instance of it and
 * drives registration through it. The choice is made once, on the first getServiceObject call,
 * through isGCMServiceSupported. Samsung devices decide by model region. Other devices use a
 * country code cached in PushServicePrefUtil, or, when none is cached, a code probed from the
 * network, the SIM and Google Play services. RegisterAtThePushServiceIfRequired first replays a
 * stored registration id to the callbacks and contacts the push service only when none is stored,
 * asking for the SPP client to be installed first where requested.
 */
package com.samsung.android.hostmanager.pushService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

public class PushService {

    public static final int SPP_PUSH_SERVICE = 1;
    public static final int GCM_PUSH_SERVICE = 3;
    public static final int NONE_PUSH_SERVICE = 0;

    private static final String CHINA_CODE = "CN";

    private static final String TAG = "[PUSH]" + PushService.class.getSimpleName();

    /**
     * Created lazily and never replaced, so the GCM-or-SPP decision holds for the life of the
     * process even if the cached country code changes later.
     */
    private static PushServiceInterface mServiceObject = null;

    public static PushServiceInterface getServiceObject() {
        if (mServiceObject == null) {
            if (isGCMServiceSupported()) {
                mServiceObject = new GCMPush();
            } else {
                mServiceObject = new SppPush();
            }
        }
        return mServiceObject;
    }

    /**
     * Returns true to use GCM. On a non-Samsung device with a cached "cn", the case-insensitive
     * compare yields false and SPP is chosen; a cached "US" yields true without touching
     * telephony.
     */
    public static boolean isGCMServiceSupported() {
        boolean result;
        if (SharedCommonUtils.isSamsungDevice()) {
            result = !CommonUtils.isChinaModel();
        } else {
            Context context = HMApplication.getAppContext();
            // Check country code.
            String countryCodeFromSharedPreferences = PushServicePrefUtil.getPrefGenericValue(
                    context, PushServicePrefUtil.KEY_COUNTRY_CODE,"");

            Log.d(TAG, "CountryCodeFromSharedPreferences " + countryCodeFromSharedPreferences);

            // An empty cache triggers a fresh probe, whether the code was never written or an
            // earlier probe wrote an empty code.
            if (TextUtils.isEmpty(countryCodeFromSharedPreferences)) {
                // Phone network, Sim, Google service status
                result = !isNonSamsungChinaPhone();
            } else {
                result = !CHINA_CODE.equalsIgnoreCase(countryCodeFromSharedPreferences);
            }
        }

        return result;
    }

    /**
     * Probes the network country, then the SIM country, then Google Play services, and stops at
     * the first sign of China. Each step writes its finding to the country code preference, so the
     * last write wins. A SIM code overwrites the network code, and a Play services failure
     * overwrites both with CN. The next isGCMServiceSupported call then answers from the cache.
     */
    private static boolean isNonSamsungChinaPhone() {
        boolean result = false;
        Context context = HMApplication.getAppContext();
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Get the network
        String networkCountryCode = telephonyManager.getNetworkCountryIso();
        PushServicePrefUtil.setPrefGenericValue(context,
                PushServicePrefUtil.KEY_COUNTRY_CODE, networkCountryCode);

        if (CHINA_CODE.equalsIgnoreCase(networkCountryCode)) {
            // If network country code is China
            result = true;
        } else {
            // The SIM country is read only when the SIM is ready.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                // Get the Sim country ISO Code
                String simCountryCode = telephonyManager.getSimCountryIso();
                PushServicePrefUtil.setPrefGenericValue(context,
                        PushServicePrefUtil.KEY_COUNTRY_CODE, simCountryCode);

                if (CHINA_CODE.equalsIgnoreCase(simCountryCode)){
                    // If Sim country code is China
                    result = true;
                }
            }

            // Reached when neither code is CN, including when both are empty.
            if (!result) {
                int googlePlayServiceStatus = GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(context);

                Log.d(TAG, "Google play service status " + googlePlayServiceStatus);
                // Any status other than SUCCESS, such as missing or outdated Play services, is
                // treated like a China phone, so SPP is chosen.
                if (googlePlayServiceStatus != ConnectionResult.SUCCESS) {
                    // If google play service failure.
                    result = true;
                    // Need to override the country code with CN
                    PushServicePrefUtil.setPrefGenericValue(context,
                            PushServicePrefUtil.KEY_COUNTRY_CODE, CHINA_CODE);
                }
            }
        }

        return result;
    }

    /**
     * Same as the two-argument form, without the SPP install prompt.
     */
    public static void RegisterAtThePushServiceIfRequired(boolean isCheckUpdate) {
        RegisterAtThePushServiceIfRequired(isCheckUpdate, false);
    }

    public static void RegisterAtThePushServiceIfRequired(boolean isCheckUpdate,
                                                          boolean isAskInstall) {
        Context context = HMApplication.getAppContext();
        if (context == null) {
            Log.d(TAG, "RegisterAtThePushServiceIfRequired() context is null, can't proceed register");
            return;
        }

        // The id of the connected "Gear" device decides, through its support.push feature, whether
        // anything is registered at all.
        final String deviceId =
                WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        boolean isSupportPush = StatusUtils.isSupportFeatureWearable(deviceId, "support.push");
        if (isSupportPush) {
            Log.d(TAG, "RegisterAtThePushServiceIfRequired() deviceId : " + deviceId + " pushAppInstallCheck : "
                    + isCheckUpdate);
            // A stored id ends the work here: it is passed to the callbacks and no new
            // registration is requested.
            boolean isSendRegIDExists = sendRegIDIfExists(context);
            if (!isSendRegIDExists) {
                // Only when asked, and only for SPP: if the SPP client package is missing, the
                // install dialog is launched and registration is left to a later call.
                if (isAskInstall && getServiceType() == PushService.SPP_PUSH_SERVICE) {
                    boolean isSPPPushInstalled = checkInstalledPackage("com.sec.spp.push", context);
                    if (!isSPPPushInstalled) {
                        launchSPPInstallDialogActivity(context);
                        return;
                    } else {
                        Log.d(TAG, "registerAtPushService() SPP client is already installed");
                    }
                }

                // Retries are enabled for registrations started from here.
                getServiceObject().registerAtPushService(context, deviceId, isCheckUpdate, true);
            }
        } else {
            Log.d(TAG, deviceId + " DEVICE_FEATURE_WEARABLE_PUSH feature doesn't support, value -> "
                    + isSupportPush);
        }
    }

    /**
     * Returns true when a non-empty id is stored; an empty stored value counts as no registration.
     */
    public static boolean sendRegIDIfExists(Context context) {
        boolean result = false;
        String prevRegID = PushServicePrefUtil.getPrefGenericValue(
                context, PushServicePrefUtil.KEY_REG_ID, "");
        if (!prevRegID.isEmpty()) {
            Log.d(TAG, "sendRegIDIfExists() already registered, send regID to Gear");
            getServiceObject().invokeRegistrationCompleteCallback(prevRegID);
            result = true;
        }
        return result;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because callers pass the application context rather than
     * an activity; a failure to start the activity is caught and only printed.
     */
    public static void launchSPPInstallDialogActivity(Context context) {
        Log.d(TAG, "launchSPPInstallDialogActivity() SPP client is not installed, "
                + "should install it first.");
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.samsung.android.gearoplugin",
                "com.samsung.android.gearoplugin.activity.setting.HMBackgroundDataSPPInstallDialog"));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the current implementation; with GCMPush this only clears its in-flight flag
     * and notifies the callbacks.
     */
    public static void unregisterAtThePushService() {
        Context context = HMApplication.getAppContext();
        getServiceObject().unregisterAtPushService(context);
    }

    public static boolean isRegistered() {
        return !getRegistrationId().isEmpty();
    }

    /**
     * Falls back to an empty string when no id is stored, which isRegistered treats as not
     * registered.
     */
    public static String getRegistrationId() {
        String regID = PushServicePrefUtil.getPrefGenericValue(HMApplication.getAppContext(), PushServicePrefUtil.KEY_REG_ID, "");
        return regID;
    }

    public static int getServiceType() {
        return getServiceObject().getPushServiceType();
    }

    /**
     * To check if push service related package is available
     * @param packageName package name
     * @param context context
     * @return boolean
     */
    public static boolean checkInstalledPackage(String packageName, Context context){
        // A null context reports the package as missing; otherwise only NameNotFoundException from
        // the lookup marks it absent.
        if(context == null) return false;
        boolean bPackageAvailable = true;

        try {
            context.getPackageManager().getApplicationInfo(packageName, 128);
        } catch (PackageManager.NameNotFoundException e) {
            bPackageAvailable = false;
        }
        Log.d(TAG, "checkInstalledPackage " +  packageName + " found " + bPackageAvailable);

        return bPackageAvailable;
    }
}
