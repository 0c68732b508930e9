/*
 * Static helpers that answer questions about a paired wearable and about the host phone, and that
 * store per-device settings. Wearable answers come from the DeviceInfo held by a device's
 * IStatusManager, found by device ID through ManagerUtils or WearableDeviceFactory, and read
 * either from its feature map or from its AppInfo list. Host answers come from PackageManager,
 * TelephonyManager, SensorManager, system properties and file checks. Settings go to PrefUtils
 * files per device, or to encrypted-context SharedPreferences keyed by device type, so those calls
 * depend on getDeviceType resolving first. Every DeviceNotSupportedException is caught and logged,
 * and the method falls back to its null, false or empty result.
 */
package com.samsung.android.hostmanager.status;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PMFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.callforward.CallForwardParser;
import com.samsung.android.hostmanager.callforward.MultiSimCallForwardManager;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.DeviceManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and a log tag, so callers share no instance state through it.
 */
public final class StatusUtils {
    static private final String TAG = StatusUtils.class.getSimpleName();

    /**
     * Walks factory to DeviceManager to IStatusManager to the wearable DeviceInfo, stopping at the
     * first null link, and returns the device type or null. The type-keyed preference helpers
     * below use this value as their key prefix, so a null here makes them skip the write or return
     * null.
     */
    public static String getDeviceType(final String deviceID) {
        String deviceType = null;
        try {
            final DeviceManager deviceManager = WearableDeviceFactory.getInstance().getDeviceManager(deviceID);
            final IStatusManager statusManager = null != deviceManager ? deviceManager.getStatusManager() : null;
            final DeviceInfo deviceInfo = statusManager != null ? statusManager.getWearableStatus() : null;
            if (deviceInfo != null) {
                deviceType = deviceInfo.getDeviceType();
            } else {
                Log.e(TAG, "ST::StatusUtils::getDeviceType::deviceInfo is null");
            }
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "ST::StatusUtils::getDeviceType::deviceType = " + deviceType);
        return deviceType;
    }

    /**
     * Same lookup as getDeviceType, but the calls are chained directly and the whole wearable
     * DeviceInfo is returned. Only DeviceNotSupportedException is caught, which leaves info null.
     */
    public static DeviceInfo getDeviceInfo(final String deviceID) {
        Log.i(TAG, "ST::StatusUtils::getDeviceInfo()::deviceID = " + deviceID);
        DeviceInfo info = null;
        try {
            info = WearableDeviceFactory.getInstance().getDeviceManager(deviceID).getStatusManager()
                    .getWearableStatus();
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "ST::StatusUtils::getDeviceInfo::deviceType = " + info);
        return info;
    }

    /**
     * Scans the wearable's AppInfo list and compares package names ignoring case, stopping at the
     * first match. Null entries and entries without a package name are skipped. A missing manager,
     * DeviceInfo or list gives false. Example: packageName "com.Foo" matches an entry "com.foo".
     */
    public static boolean isSupportAppPackageWearable(String deviceID, String packageName) {
        Log.d(TAG, "ST::StatusUtils::isSupportAppPackageWearable()::deviceID = " + deviceID + " packageName = " + packageName);
        boolean ret = false;
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            DeviceInfo deviceInfo = statusManager.getWearableStatus();
            if (deviceInfo != null) {
                ArrayList<AppInfo> appInfoList = deviceInfo.getAppInfoList();
                if (appInfoList != null) {
                    for (AppInfo info : appInfoList) {
                        if (info != null) {
                            String _packageName = info.getPackageName();
                            if (_packageName != null) {
                                if (_packageName.equalsIgnoreCase(packageName)) {
                                    ret = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                Log.e(TAG, "ST::StatusUtils::isSupportAppPackageWearable::deviceInfo = null");
            }
        }
        Log.d(TAG, "ST::StatusUtils::isSupportAppPackageWearable::ret = " + ret);
        return ret;
    }

    /**
     * Reads the wearable feature-map entry for feature and returns true only when that value
     * equals "true" ignoring case. A missing manager, DeviceInfo, map or key gives false.
     */
    public static boolean isSupportFeatureWearable(String deviceID, String feature) {
        String value = null;
        boolean ret = false;
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            DeviceInfo deviceInfo = statusManager.getWearableStatus();
            if (deviceInfo != null) {
                HashMap<String, String> map = deviceInfo.getDeviceFeature();
                if (map != null) {
                    Log.d(TAG, "ST::StatusUtils::isSupportFeatureWearable() the value is ..." + map.get(feature));
                    value = map.get(feature);
                }
            } else {
                com.samsung.android.hostmanager.log.Log.e(TAG, "ST::StatusUtils::isSupportFeatureWearable::feature=[" + feature + "] deviceInfo is null");
            }
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "ST::StatusUtils::isSupportFeatureWearable::deviceId : [" + deviceID + "] feature=[" + feature + "] value=[" + value + "]");
        // For the "support.widgets" key, a true value also pushes a widgets-menu update through
        // IUHostManager, and it does so on every call that sees true. The result is still set by
        // the check below, so this block only adds that side effect.
        if ("support.widgets".equalsIgnoreCase(feature)) {
            if (!TextUtils.isEmpty(value)) {
                if (value.equalsIgnoreCase("true")) {
                    ret = true;
                    IUHostManager.getInstance().sendUpdateForWidgetsMenu(ret);
                }
            }
        }
        // Example: a value of "TRUE" gives true, while "yes" or null gives false.
        if (value != null) {
            ret = value.equalsIgnoreCase("true");
        }
        return ret;
    }

    /**
     * Returns the raw feature-map string instead of a boolean, or null when any link in the lookup
     * is missing. checkGearReleaseVersion reads "release.version" through this method.
     */
    public static String getReleasFeatureWearable(String deviceID, String feature) {
        Log.i(TAG, "ST::StatusUtils::getReleasFeatureWearable()::deviceID=[" + deviceID + "] feature=[" + feature + "]");
        String value = null;
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            DeviceInfo deviceInfo = statusManager.getWearableStatus();
            if (deviceInfo != null) {
                HashMap<String, String> map = deviceInfo.getDeviceFeature();
                if (map != null) {
                    value = map.get(feature);
                }
            } else {
                Log.e(TAG, "ST::StatusUtils::getReleasFeatureWearable::deviceInfo is null");
            }
        }

        Log.d(TAG, "ST::StatusUtils::getReleasFeatureWearable::feature=[" + feature + "] value=[" + value + "]");
        return value;
    }

    /**
     * Reports whether any app on the wearable names packageName as a required package. Each
     * AppInfo's features map goes from a feature key to an inner map. For keys that start with
     * "requiredPackage" or "RequiredPackage", the package name is stored in the inner map under
     * that same key. Returns true at the first exact match, which is case-sensitive.
     */
    public static boolean isRequiredPacakgeWearable(String deviceID, String packageName) {
        Log.i(TAG, "ST::StatusUtils::isRequiredPacakgeWearable()::deviceID=[" + deviceID + "] packageName=[" + packageName + "]");
        boolean ret = false;
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        // hasWearableStatus is checked first, so a manager with no stored wearable status returns
        // false without any scan.
        if (statusManager != null && statusManager.hasWearableStatus()) {
            if (deviceID == null) {
                Log.e(TAG, "ST::StatusUtils::isRequiredPacakgeWearable:: deviceID is null");
            } else {
                DeviceInfo deviceInfo = statusManager.getWearableStatus();
                Log.i(TAG, "ST::StatusUtils::isRequiredPacakgeWearable:: Start to check RequiredPackage");
                if (deviceInfo == null) {
                    Log.e(TAG, "ST::StatusUtils::isRequiredPacakgeWearable:: deviceInfo is null");
                } else {
                    int size = deviceInfo.getAppInfoList().size();

                    for (int i = 0; i < size; i++) {
                        for (String key : deviceInfo.getAppInfoList().get(i).getFeatures().keySet()) {
                            if (key.startsWith("requiredPackage") || key.startsWith("RequiredPackage")) {
                                // Example: the features entry "requiredPackage1" mapped to an
                                // inner map whose "requiredPackage1" entry is "com.a" matches
                                // packageName "com.a". The prefix test is what lets numbered keys
                                // like this one qualify.
                                String required = deviceInfo.getAppInfoList().get(i).getFeatures().get(key).get(key);
                                Log.i(TAG, "ST::StatusUtils::isRequiredPacakgeWearable:: Checking list of RequiredPackage=[" + required + "]");
                                // A null packageName never matches, so the loops run to the end
                                // and false is returned.
                                if (packageName != null && packageName.equals(required)) {
                                    Log.d(TAG, "ST::StatusUtils::isRequiredPacakgeWearable:: packageName=[" + packageName + "] ret=true");
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        Log.d(TAG, "ST::StatusUtils::isRequiredPacakgeWearable::packageName=[" + packageName + "] ret=false");
        return ret;
    }

    /**
     * Returns true only when an AppInfo whose name equals packageName also has its preloaded flag
     * equal to "true" ignoring case. A matching entry with any other flag does not stop the scan,
     * so a later entry with the same name can still give true.
     */
    public static boolean isPreloadedPackageWearable(String deviceID, String packageName) {
        Log.i(TAG, "ST::StatusUtils::isPreloadedPackageWearable()::deviceID=[" + deviceID + "] packageName=[" + packageName + "]");
        boolean ret = false;
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null && statusManager.hasWearableStatus()) {
            if (deviceID == null) {
                Log.e(TAG, "ST::StatusUtils::isPreloadedPackageWearable:: deviceID is null");
            } else {
                DeviceInfo deviceInfo = statusManager.getWearableStatus();
                boolean st = false;
                Log.i(TAG, "ST::StatusUtils::isPreloadedPackageWearable:: Start to check PreloadedPackage");
                if (deviceInfo == null) {
                    Log.e(TAG, "ST::StatusUtils::isPreloadedPackageWearable:: deviceInfo is null");
                } else {
                    int size = deviceInfo.getAppInfoList().size();
                    for (int i = 0; i < size; i++) {
                        // equals is called on the entry's name, so a null packageName simply never
                        // matches.
                        st = deviceInfo.getAppInfoList().get(i).getPackageName().equals(packageName);
                        if (st) {
                            Log.d(TAG, "ST::StatusUtils::isPreloadedPackageWearable:: package detected");
                            if (deviceInfo.getAppInfoList().get(i).getPreloaded().equalsIgnoreCase("true")) {
                                Log.d(TAG, "ST::StatusUtils::isPreloadedPackageWearable::packageName=[" + packageName + "] ret=true");
                                return true;
                            }
                        }
                    }
                }
            }
        }
        Log.d(TAG, "ST::StatusUtils::isPreloadedPacakgeWearable::packageName=[" + packageName + "] ret=false");
        return ret;
    }

    /**
     * Same feature-map test as isSupportFeatureWearable, but it reads the host DeviceInfo from
     * getHostStatus and has no widget side effect. A missing value is logged as an error and gives
     * false.
     */
    public static boolean isSupportFeatureHost(String deviceID, String feature) {
        Log.i(TAG, "ST::StatusUtils::isSupportFeatureHost()::deviceID=[" + deviceID + "] feature=[" + feature + "]");
        String value = null;
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            DeviceInfo deviceInfo = statusManager.getHostStatus();
            if (deviceInfo != null) {
                HashMap<String, String> map = deviceInfo.getDeviceFeature();
                if (map != null) {
                    value = map.get(feature);
                }
            } else {
                Log.e(TAG, "ST::StatusUtils::isSupportFeatureHost::deviceInfo is null");
            }
        }
        Log.d(TAG, "ST::StatusUtils::isSupportFeatureHost::feature=[" + feature + "] value=[" + value + "]");
        boolean ret = false;
        if (value == null) {
            Log.e(TAG, "ST::StatusUtils::isSupportFeatureHost value is null");
        } else {
            ret = value.equalsIgnoreCase("true");
        }
        return ret;
    }
    
    /**
     * Returns the wearable's "phonenumber" feature only when its "voicecall" feature is "true"
     * ignoring case. Otherwise, or when any lookup link is missing, it returns null. The number is
     * logged through CommonUtils.printPhoneNumber, not through Log.
     */
    public static String gearWearableNumberFromXML(String deviceID) {
        String phoneNumber = null;
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            DeviceInfo deviceInfo = statusManager.getWearableStatus();
            if (deviceInfo != null) {
                HashMap<String, String> map = deviceInfo.getDeviceFeature();
                if (map != null) {
                    if ("true".equalsIgnoreCase(map.get("voicecall"))) {
                        phoneNumber = map.get("phonenumber");
                    }
                }
            }
        }
        CommonUtils.printPhoneNumber(TAG, "gearWearableNumberFromXML()", phoneNumber);
        return phoneNumber;
    }

    /**
     * Looks up an app-level feature by its id across all wearable apps. A feature key that starts
     * with "feature" maps to an inner map that holds an "id" entry and a value stored under the
     * same key as the outer one. The first inner map whose id matches appFeatureId ignoring case
     * supplies the result. Example: key "feature2" mapped to {"id": "hr", "feature2": "on"}, with
     * appFeatureId "HR", returns "on".
     */
    public static String getAppFeatureWearable(String deviceID, String appFeatureId) {
        Log.i(TAG, "ST::StatusUtils::getAppFeatureWearable()::deviceID=[" + deviceID + "] feature=[" + appFeatureId + "]");
        String value = null;
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            DeviceInfo deviceInfo = statusManager.getWearableStatus();
            if (deviceInfo != null) {
                ArrayList<AppInfo> appInfo = deviceInfo.getAppInfoList();
                if (appInfo != null) {
                    int size = appInfo.size();
                    for (int i = 0; i < size; i++) {
                        for (String key : appInfo.get(i).getFeatures().keySet()) {
                            if (key.startsWith("feature")) {
                                Log.i(TAG, "ST::StatusUtils::getAppFeatureWearable::id="
                                        + appInfo.get(i).getFeatures().get(key).get("id")
                                        + " found");
                                // The break below only leaves the key loop. The value check after
                                // it ends the app loop too, so the first match across all apps
                                // wins.
                                if (appInfo.get(i).getFeatures().get(key).get("id").equalsIgnoreCase(appFeatureId)) {
                                    value = appInfo.get(i).getFeatures().get(key).get(key);
                                    Log.i(TAG, "ST::StatusUtils::getAppFeatureWearable::ret=" + value);
                                    break;
                                }
                            }
                        }
                        if (value != null) {
                            break;
                        }
                    }
                }
            } else {
                Log.e(TAG, "ST::StatusUtils::getAppFeatureWearable::deviceInfo is null");
            }
        }
        Log.d(TAG, "ST::StatusUtils::getAppFeatureWearable::appFeatureID=[" + appFeatureId + "] value=[" + value + "]");
        return value;
    }

	/**
	 * Returns the wearable's platform version. When the manager or DeviceInfo is missing it
	 * returns an empty string, not null, while a null version stored in DeviceInfo is passed
	 * through as null.
	 */
	public static String getGearOSVersion(String deviceId) {
        Log.d(TAG, "getGearOSVersion()");
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(deviceId);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            DeviceInfo deviceInfo = statusManager.getWearableStatus();
            if (deviceInfo != null) {
                return deviceInfo.getDevicePlatformVersion();
            } else {
                Log.e(TAG, "getGearOSVersion::deviceInfo is null");
            }
        }
        return "";
    }

    /**
     * Builds a composite model string from the host model name and the given wearable model. The
     * normal result is host + "_" + gearModel. For gearModel "SM-V700" on a "tizen" platform the
     * suffix is "_SM-V700T". A null or empty gearModel gives the host name alone. Example: host
     * "X" with gear "Y" gives "X_Y".
     */
    public static String getGearFakeModel(String devicePlatform, String gearModel) {
        Log.d(TAG, "getGearFakeModel()2");
        String modelName = SharedCommonUtils.getModelName();
        Log.d(TAG, "Host model name: " + modelName);
        if (!modelName.isEmpty()) {
            if ("SM-V700".equals(gearModel) && "tizen".equalsIgnoreCase(devicePlatform)) {
                modelName += "_SM-V700T";
            } else if (gearModel == null || gearModel.isEmpty()) {
                Log.d(TAG, "getGearFakeModel::gearModel is null or empty");
            } else {
                modelName += ("_" + gearModel);
            }
        } else {
            // An empty host name always gives "", whatever the wearable model is.
            modelName = "";
        }
        Log.d(TAG, "getGearFakeModel()-->FakeModel: " + modelName);
        return modelName;
    }
    /**
     * Same composition as the overload above. Here the platform comes from the wearable
     * DeviceInfo, and the wearable model comes from a per-device preference file under
     * "MODELNAME". fakeModel starts as "", so an empty host name returns "". This overload also
     * returns the host name alone when the stored model is null or empty.
     */
    public static String getGearFakeModel(String deviceId) {
        Log.d(TAG, "getGearFakeModel()");
        IStatusManager statusManager = null;
        String os = "";
        String gearModel = "";
        String fakeModel = "";
        try {
            statusManager = ManagerUtils.getStatusManager(deviceId);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            DeviceInfo deviceInfo = statusManager.getWearableStatus();
            if (deviceInfo != null) {
                os = deviceInfo.getDevicePlatform();
            } else {
                Log.e(TAG, "getGearFakeModel::deviceInfo is null");
            }
        }

        // This read happens even when no DeviceInfo was found. In that case os stays "", so the
        // "SM-V700" special case cannot apply and the plain suffix rule is used.
        gearModel = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        String modelName = SharedCommonUtils.getModelName();
        Log.d(TAG, "Host model name: " + modelName);
        if (!modelName.isEmpty()) {
            if ("SM-V700".equals(gearModel) && "tizen".equalsIgnoreCase(os)) {
                fakeModel = modelName + "_SM-V700T";
            } else if (gearModel == null || gearModel.isEmpty()) {
                Log.d(TAG, "getGearFakeModel::gearModel is null or empty");
                fakeModel = modelName;
            } else {
                fakeModel = modelName + ("_" + gearModel);
            }
        }
        Log.d(TAG, "getGearFakeModel()-->FakeModel: " + fakeModel);
        return fakeModel;
    }

    /**
     * Stores timeStamp in the encrypted-context "hmStatus_timestamp" preferences under
     * "<deviceType>_timestamp". Devices of the same type therefore share one entry. Nothing is
     * written when the type cannot be resolved, and apply() commits the write in the background.
     */
    public static void putTimeStampFromPref(String deviceId, String timeStamp) {
        Log.d(TAG, "ST::putTimeStampFromPref TIMESTAMP PUT!!::" + timeStamp);
        final String deviceType = StatusUtils.getDeviceType(deviceId);
        if (deviceType != null) {
            Context context = HMApplication.getAppContext();
            final SharedPreferences sharedPrefLogin = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("hmStatus_timestamp", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPrefLogin.edit();
            editor.putString(deviceType + "_timestamp", timeStamp);
            editor.apply();
        } else {
            Log.e(TAG, "ST::deviceType is null");
        }
    }

	/**
	 * Writes gmVer to "hmStatus_property" under "<deviceType>_gmVer", which is the same key
	 * getGMVerPref reads back. Devices of one type share this entry.
	 */
	public static void putGMVerPref(String deviceId, String gmVer) {
        Log.d(TAG, "ST::putGMVerPref::" + gmVer);
        String deviceType = StatusUtils.getDeviceType(deviceId);
        if (deviceType != null) {
            Context context = HMApplication.getAppContext();
            SharedPreferences sharedPrefLogin = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("hmStatus_property", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefLogin.edit();
            editor.putString(deviceType + "_gmVer", gmVer);
            editor.apply();
        } else {
            Log.e(TAG, "ST::deviceType is null");
        }
    }
    /**
     * Returns the stored value, or "" when nothing was stored for a known type, or null when the
     * device type cannot be resolved. Callers can tell these last two cases apart.
     */
    public static String getGMVerPref(String deviceId) {
        String gmVer = "";
        String deviceType = StatusUtils.getDeviceType(deviceId);
        if (deviceType != null) {
            Context context = HMApplication.getAppContext();
            SharedPreferences sharedPrefLogin = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("hmStatus_property", Context.MODE_PRIVATE);
            gmVer = sharedPrefLogin.getString(deviceType + "_gmVer", "");
        } else {
            Log.e(TAG, "ST::deviceType is null");
            gmVer = null;
        }
        return gmVer;
    }

    /**
     * Decides whether the host can place voice calls. When isSamsungDevice is true, tablets rely
     * only on the voice-capable system property, and other devices also need FEATURE_TELEPHONY. On
     * any other host, FEATURE_TELEPHONY plus a phone type other than PHONE_TYPE_NONE is required.
     * Example: a tablet that passes isSamsungDevice, lacks FEATURE_TELEPHONY and is voice-capable
     * returns true.
     */
    public static boolean supportTelephony(Context context) {
        boolean ret = true;
        boolean supportVoiceCall = false;
        boolean hasSystemFeatureTelephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (SharedCommonUtils.isSamsungDevice()) {
            supportVoiceCall = SystemPropertyFactory.getAndroidSystemProperty().isVoiceCapable(context);
            if (SharedCommonUtils.isTablet()) {
                ret = supportVoiceCall;
            } else {
                ret = (hasSystemFeatureTelephony && supportVoiceCall);
            }
        } else {
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            supportVoiceCall = (mTelephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
            Log.i(TAG, "ST::StatusUtils::supportTelephony::supportVoiceCall others " + supportVoiceCall);
            ret = (hasSystemFeatureTelephony && supportVoiceCall);
        }
        Log.i(TAG, "ST::StatusUtils::supportTelephony::hasSystemFeatureTelephony " + hasSystemFeatureTelephony + " supportVoiceCall " + supportVoiceCall);
        return ret;
    }

    /**
     * On tablets that pass isSamsungDevice, the answer is whether the package from
     * getMessagePackageName is installed. Every other host uses FEATURE_TELEPHONY alone. The
     * install check runs on every call, even when its result is not used.
     */
    public static boolean supportMessaging(Context context) {
        boolean hasSystemFeatureTelephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        boolean isInstalledMessaging = SharedCommonUtils.isInstalledApplication(context, getMessagePackageName(context));
        boolean ret = false;
        if (SharedCommonUtils.isTablet() && SharedCommonUtils.isSamsungDevice()) {
            ret = isInstalledMessaging;
        } else {
            ret = hasSystemFeatureTelephony;
        }
        Log.i(TAG, "ST::StatusUtils::supportMessaging " + ret);
        return ret;
    }

    /**
     * Starts from "com.android.mms". On hosts that pass isSamsungDevice it reads a
     * floating-feature override. A non-default override is kept only if PackageManager finds that
     * package installed, and any exception also falls back to the default name.
     */
    public static String getMessagePackageName(Context context) {
        String messagePkgName = "com.android.mms";
        if (SharedCommonUtils.isSamsungDevice()) {
            try {
                Log.d(TAG, "getMessagePackageName");
                messagePkgName = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME",
                        "com.android.mms");
                if ("com.android.mms".equals(messagePkgName)) {
                    Log.d(TAG, "getMessagePackageName M OS ");
                } else {
                    try {
                        Log.d(TAG, "getMessagePackageName N OS ");
                        // getPackageInfo is called only so a missing package raises
                        // NameNotFoundException. Its return value is ignored.
                        context.getPackageManager().getPackageInfo(messagePkgName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        messagePkgName = "com.android.mms";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                messagePkgName = "com.android.mms";
            }
        }
        return messagePkgName;

    }

    /**
     * Returns true only for a host that passes isSamsungDevice, is not a tablet and is not a
     * folder device, has accelerometer, gyroscope and proximity sensors, and whose accelerometer
     * name contains neither "MPU-6050" nor "LSM330". The checks run in the order written, and the
     * first failure returns false.
     */
    public static boolean supportSmartRelay(Context context) {
        if (!SharedCommonUtils.isSamsungDevice()) {
            return false;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            Log.i(TAG, "ST::StatusUtils::supportSmartRelay::ACCELEROMETER sensor is null");
            return false;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) {
            Log.i(TAG, "ST::StatusUtils::supportSmartRelay::GYROSCOPE sensor is null");
            return false;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) == null) {
            Log.i(TAG, "ST::StatusUtils::supportSmartRelay::PROXIMITY sensor is null");
            return false;
        }
        Sensor accelerometerSensor = null;
        String strSensorName = null;
        // The accelerometer is fetched a second time here to read its name. The earlier check
        // already returned false if it was absent.
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometerSensor != null) {
            strSensorName = accelerometerSensor.getName();
        } else {
            Log.i(TAG, "ST::StatusUtils::supportSmartRelay::accelerometerSensor is null");
        }
        boolean isNameContain = false;
        if (strSensorName != null) {
            isNameContain = strSensorName.contains("MPU-6050");
            if (!isNameContain)
                isNameContain = strSensorName.contains("LSM330");
        }
        Log.d(TAG, "ST::StatusUtils::supportSmartRelay::accelerometerSensor.getName() = " + strSensorName);
        if (isNameContain) {
            Log.d(TAG, "ST::StatusUtils::supportSmartRelay::accelerometerSensor name contained true so will return false");
            return false;
        }
        if (SharedCommonUtils.isTablet()) {
            Log.d(TAG, "ST::StatusUtils::supportSmartRelay::this is tablet model, so will return false");
            return false;
        }

        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "ST::StatusUtils::supportSmartRelay::this is not samsung device , so will return false");
            return false;
        }
        // A folder device is one that reports both the folder-type and the dual-LCD system
        // features, with both feature names taken from PMFeatureFactory.
        Boolean isFolderType = context.getPackageManager().hasSystemFeature(PMFeatureFactory.get().FEATURE_FOLDER_TYPE())
                && context.getPackageManager().hasSystemFeature(PMFeatureFactory.get().FEATURE_DUAL_LCD());

        if (isFolderType) {
            Log.d(TAG, "ST::StatusUtils::supportSmartRelay::this is folder type device , so will return false");
            return false;
        }
        return true;
    }

    /**
     * Derives another package's data directory from this app's encrypted files path. The part
     * before this app's package name is kept, and a fixed input-method subpath is appended.
     * Example: "/data/user/0/<this package>/files" keeps "/data/user/0/" before that suffix. The
     * result is whether that directory exists.
     */
    public static boolean supportSwiftKey(Context context) {
        String localPath = FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getAbsolutePath();
        String sipPath = localPath.substring(0, localPath.indexOf(HMApplication.getAppContext().getPackageName())) + "com.sec.android.inputmethod/app_SwiftKey";
        File sipDir = new File(sipPath);
        if (sipDir.exists()) {
            Log.d(TAG, "ST::StatusUtils::supportSwiftKey::WordsTransfer: sipDir exists");
            return true;
        }
        Log.d(TAG, "ST::StatusUtils::isSupportSwiftKey::WordsTransfer: sipDir NOT exists, sipDir=" + sipDir);
        return false;
    }


    /**
     * Returns false whenever the wearable reports "support.safety.solis". Otherwise, on a host
     * whose Build.MANUFACTURER matches the checked name, it returns true only if at least one of
     * the three receiver probes succeeds and the safety package is enabled. Any other host gets
     * false.
     */
    public static boolean usingSafetyAssistance(Context context, String deviceId) {
        if (isSupportFeatureWearable(deviceId, "support.safety.solis")) {
            return false;
        }

        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            if (isSafetyAssistanceReceiverRegisteredGrant(context) || isSafetyAssistanceReceiverRegistered(context) || isSafetyAssistanceReceiverRegisteredGrantNOS(context)) {
                if (isPackageEnabled(context, "com.sec.android.app.safetyassurance")) {
                    Log.d(TAG, "ST::StatusUtils::usingSafetyAssistance true");
                    return true;
                }
            }
            Log.d(TAG, "ST::StatusUtils::usingSafetyAssistance false for " + "for samsung");
        } else {
            Log.d(TAG, "ST::StatusUtils::usingSafetyAssistance false for " + "for non-samsung");
        }
        return false;
    }

    /**
     * Always returns true, and context is ignored.
     */
    public static boolean supportSafetyAssistance(Context context) {
        return true;
    }

    /**
     * Maps the wearable's "release.version" feature to "solis" when it equals that ignoring case,
     * and to "unknown" otherwise, including when the feature is missing. The feature lookup runs
     * twice, once for the null test and once for the comparison.
     */
    public static String checkGearReleaseVersion(Context context, String deviceId) {
        Log.d(TAG, "ST::StatusUtils::checkGearReleaseVersion");
        if (getReleasFeatureWearable(deviceId, "release.version") != null && getReleasFeatureWearable(deviceId, "release.version").equalsIgnoreCase("solis")) {
            return "solis";
        }
        return "unknown";
    }

    /**
     * Queries broadcast receivers for the package-prefixed granted trigger action with type
     * "emergencymessage/granted/URI". Reports whether any resolved receiver is guarded by the
     * PRIVATE_GRANTED permission, and skips entries that have no activityInfo.
     */
    private static boolean isSafetyAssistanceReceiverRegisteredGrantNOS(Context context) {
        boolean registered = false;
        Intent intent = new Intent();
        intent.setAction("com.sec.android.app.safetyassurance.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA_GRANTED");
        intent.setType("emergencymessage/granted/URI");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryBroadcastReceivers(intent, 0);
        if ((null != list) && (list.size() > 0)) {
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo == null) {
                    continue;
                }
                // The loop keeps going after a match, and registered only ever changes to true, so
                // the result is true if any receiver matches.
                if ("com.sec.android.app.safetyassurance.permission.PRIVATE_GRANTED".equals(resolveInfo.activityInfo.permission)) {
                    registered = true;
                }
            }
        }
        Log.i(TAG, "ST::StatusUtils::isSafetyAssistanceReceiverRegisteredGrantNOS " + registered);
        return registered;
    }

    /**
     * Same probe as the one above, but with the platform-prefixed granted action. It uses the same
     * MIME type and requires the same PRIVATE_GRANTED permission.
     */
    private static boolean isSafetyAssistanceReceiverRegisteredGrant(Context context) {
        boolean registered = false;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA_GRANTED");
        intent.setType("emergencymessage/granted/URI");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryBroadcastReceivers(intent, 0);
        if ((null != list) && (list.size() > 0)) {
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo == null) {
                    continue;
                }
                if ("com.sec.android.app.safetyassurance.permission.PRIVATE_GRANTED".equals(resolveInfo.activityInfo.permission)) {
                    registered = true;
                }
            }
        }
        Log.i(TAG, "ST::StatusUtils::isSafetyAssistanceReceiverRegisteredGrant " + registered);
        return registered;
    }

    /**
     * Same probe for the non-granted action with type "emergencymessage/URI". It requires the
     * plain PRIVATE permission instead of PRIVATE_GRANTED.
     */
    private static boolean isSafetyAssistanceReceiverRegistered(Context context) {
        boolean registered = false;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA");
        intent.setType("emergencymessage/URI");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryBroadcastReceivers(intent, 0);
        if ((null != list) && (list.size() > 0)) {
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo == null) {
                    continue;
                }
                if ("com.sec.android.app.safetyassurance.permission.PRIVATE".equals(resolveInfo.activityInfo.permission)) {
                    registered = true;
                }
            }
        }
        Log.i(TAG, "ST::StatusUtils::isSafetyAssistanceReceiverRegistered " + registered);
        return registered;
    }

    /**
     * Treats DISABLED and DISABLED_USER as off, and every other state (default, enabled,
     * disabled-until-used) as on. getApplicationEnabledSetting throws IllegalArgumentException for
     * an unknown package, and that case returns false.
     */
    public static boolean isPackageEnabled(Context context, String PackageName) {
        try {
            int iPackageState = context.getPackageManager().getApplicationEnabledSetting(PackageName);
            if (iPackageState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || iPackageState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {

                Log.v(TAG, "StatusUtils::isPackageEnabled::" + PackageName + " is diabled");
                return false;
            }
            Log.v(TAG, "StatusUtils::isPackageEnabled::" + PackageName + " is enabled");
            return true;
        } catch (IllegalArgumentException e) {
            Log.v(TAG, "StatusUtils::isPackageEnabled::" + PackageName + " is not installed");
        }
        return false;
    }

    /**
     * A package counts as preloaded when it carries FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, so a
     * system app that has been updated still qualifies. An unknown package returns false.
     */
    public static boolean isPreloadedApplication(Context context, String packageName) {
        PackageManager prcMgr = context.getPackageManager();
        int flags = PackageManager.GET_META_DATA;

        try {
            ApplicationInfo applInfo = prcMgr.getApplicationInfo(packageName, flags);
            if ((applInfo.flags & (ApplicationInfo.FLAG_SYSTEM
                    | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP))
                    != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Reads the line-1 number from TelephonyManager and normalizes null or empty to "unknown". On
     * a two-SIM host whose get2SimValue is "1", the number that was read is replaced by the result
     * of checkCorrectPhoneNumer(null), which is "unknown".
     */
    public static String getPhoneNumber(Context context) {
        Log.i(TAG, "StatusUtils::getPhoneNumber()");
        String phoneNumber = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            phoneNumber = telephonyManager.getLine1Number();
        } else {
            Log.e(TAG, "telephonyManager is null");
        }
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumber before checking", phoneNumber);
        phoneNumber = checkCorrectPhoneNumer(phoneNumber);
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumber after checking", phoneNumber);
        boolean hasTwoSim = CommonUtils.hasTwoSim();
        Log.d(TAG, "getPhoneNumber() - hasTwoSim : " + hasTwoSim);
        if (hasTwoSim) {
            if (CommonUtils.get2SimValue().equals("1")) {

                CommonUtils.printPhoneNumber(TAG, "SIM2 - getPhoneNumber before checking", phoneNumber);
                phoneNumber = checkCorrectPhoneNumer(null);
                CommonUtils.printPhoneNumber(TAG, "SIM2 - getPhoneNumber after checking", phoneNumber);
            }
        }

        CommonUtils.printPhoneNumber(TAG, "getPhoneNumber return", phoneNumber);
        return phoneNumber;

    }

    /**
     * Maps null or empty to the literal "unknown". Any other string, including one of only spaces,
     * is returned unchanged.
     */
    private static String checkCorrectPhoneNumer(String number) {
        if (TextUtils.isEmpty(number)) {
            return "unknown";
        }
        return number;
    }

    /**
     * Stores the flag as "true" or "false" under "host_dual_model" in the device's
     * "gear_number_pref" file.
     */
    public static void updateDualModelPref(String deviceID, boolean dualModel) {
        Log.d(TAG, "updateDualModelPref starts");
        String dualModelStr = String.valueOf(dualModel);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "host_dual_model", String.valueOf(dualModelStr));
        Log.d(TAG, "updateDualModelPref ends, dual [" + dualModelStr + "]");
    }

    /**
     * Slot 1 and slot 2 phone types are stored under separate keys in the same per-device
     * "gear_number_pref" file.
     */
    public static void updatePhoneTypeSim1Pref(String deviceID, String phoneType) {
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "phone_type_slot1", phoneType);
        EsimLog.d(TAG, "updatePhoneTypeSim1Pref() - phoneType : " + phoneType);
    }

    public static void updatePhoneTypeSim2Pref(String deviceID, String phoneType) {
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "phone_type_slot2", phoneType);
        EsimLog.d(TAG, "updatePhoneTypeSim2Pref() - phoneType : " + phoneType);
    }

    /**
     * Pairs with getPhoneNumberSim1Pref, which reads the same "phone_number_slot1" key. The number
     * is logged only through printPhoneNumber.
     */
    public static void updatePhoneNumberSim1Pref(String deviceID, String phoneNumber) {
        Log.d(TAG, "updatePhoneNumberSim1Pref starts");
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "phone_number_slot1", phoneNumber);
        CommonUtils.printPhoneNumber(TAG, "updatePhoneNumberSim1Pref ends", phoneNumber);
    }

    /**
     * Returns whatever PrefUtils gives for "phone_number_slot1", with no normalization to
     * "unknown".
     */
    public static String getPhoneNumberSim1Pref(String deviceID) {
        String phoneNumber = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "phone_number_slot1");
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumberSim1Pref ends", phoneNumber);
        return phoneNumber;
    }

    /**
     * Pairs with getPhoneNumberSim2Pref through the "phone_number_slot2" key.
     */
    public static void updatePhoneNumberSim2Pref(String deviceID, String phoneNumber) {
        Log.d(TAG, "updatePhoneNumberSim2Pref starts");
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "phone_number_slot2", phoneNumber);
        CommonUtils.printPhoneNumber(TAG, "updatePhoneNumberSim2Pref ends", phoneNumber);
    }

    public static String getPhoneNumberSim2Pref(String deviceID) {
        String phoneNumber = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "phone_number_slot2");
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumberSim2Pref ends", phoneNumber);
        return phoneNumber;
    }

    /**
     * The state is stored as a decimal string, and getCallForwardingStateSim1 parses it back.
     */
    public static void updateCallForwardingStateSim1(String deviceID, int state) {
        Log.d(TAG, "updateCallForwardingStateSim1() - state : " + state);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "cfwd_requested_pref", String.valueOf(state));
    }

    public static void updateCallForwardingStateSim2(String deviceID, int state) {
        Log.d(TAG, "updateCallForwardingStateSim2() - state : " + state);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "cfwd_requested_pref_sim2", String.valueOf(state));
    }

    /**
     * Returns -1 when nothing is stored. Otherwise it returns the integer written by
     * updateCallForwardingStateSim1. Example: a stored "2" gives 2.
     */
    public static int getCallForwardingStateSim1(Context context, String deviceID) {
        int state = -1;
        String stateStr = PrefUtils.getPreferenceWithFilename(context, deviceID, "gear_number_pref", "cfwd_requested_pref");
        if (!TextUtils.isEmpty(stateStr)) {
            state = Integer.valueOf(stateStr);
        }
        return state;
    }

    /**
     * Same as the SIM1 reader, but it uses the "cfwd_requested_pref_sim2" key.
     */
    public static int getCallForwardingStateSim2(Context context, String deviceID) {
        int state = -1;
        String stateStr = PrefUtils.getPreferenceWithFilename(context, deviceID, "gear_number_pref", "cfwd_requested_pref_sim2");
        if (!TextUtils.isEmpty(stateStr)) {
            state = Integer.valueOf(stateStr);
        }
        return state;
    }

    /**
     * Returns true only when the stored value is "true" ignoring case. A missing, empty or other
     * value gives false.
     */
    public static boolean isMultiSimChecked(Context context, String deviceId) {
        boolean ret = false;
        Log.d(TAG, "isMultiSimChecked, deviceID [" + deviceId + "]");
        String enableMultiSim = PrefUtils.getPreferenceWithFilename(context, deviceId, "gear_number_pref", "multisim_select_pref");
        if (!TextUtils.isEmpty(enableMultiSim)) {
            if (enableMultiSim.equalsIgnoreCase("true")) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Stores the raw string without checking it, and isMultiSimChecked later interprets it.
     */
    public static void setMultiSimChecked(Context context, String deviceId, String isMultiSim) {
        Log.d(TAG, "isMultiSimChecked, isMultiSim [" + isMultiSim + "]");
        PrefUtils.setPreferenceWithFilename(context, deviceId, "gear_number_pref", "multisim_select_pref", isMultiSim);
    }

    /**
     * Returns "true" or "false" as a string. It needs the per-device "sim_attached_pref" to be
     * exactly "true" (this test is case-sensitive) and isSamsungDevice to pass. A non-dual host
     * whose MCC is not "460" and whose SIM1 call-forward type is "SS" or "USSD", ignoring case,
     * then gives "true". Only the paths that reach the end store the result under "auto_cf_pref",
     * and the early returns leave that preference unchanged.
     */
    public static String getSupportAutoCallforward(Context context, String deviceId) {
        Log.d(TAG, "getSupportAutoCallforward()");
        String ret = "false";
        String isAttachedGearSIM = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "sim_attached_pref");
        if ("true".equals(isAttachedGearSIM)) {
            if (SharedCommonUtils.isSamsungDevice()) {
                CallForwardSetup callForwardSetupSim1 = CallForwardParser.getInstance().getCallForwardSetupSim1();
                // When no SIM1 setup has been parsed, the type defaults to "SS", which counts as
                // supported.
                String cfType = "SS";
                if (null != callForwardSetupSim1) {
                    cfType = callForwardSetupSim1.getCfType();
                }
                // A dual model always gives "false", no matter the MCC or call-forward type.
                if (!MultiSimCallForwardManager.isDualModel()) {
                    if ("460".equalsIgnoreCase(SharedCommonUtils.getMCC(context)) ) {
                        ret = "false";
                        Log.d(TAG, "China model does not support auto call forwarding");
                    } else if (!"SS".equalsIgnoreCase(cfType) && !"USSD".equalsIgnoreCase(cfType)) {
                        ret = "false";
                    } else {
                        ret = "true";
                    }
                } else {
                    ret = "false";
                }
            } else {
                Log.d(TAG, "Phone is not Samsung device.");
                return "false";
            }
        } else {
            Log.d(TAG, "isAttachedGearSIM : " + isAttachedGearSIM);
            return "false";
        }
        PrefUtils.setPreferenceWithFilename(context, deviceId, "gear_number_pref", "auto_cf_pref", ret);
        Log.d(TAG, "getSupportAutoCallforward() - ret : " + ret);
        return ret;
    }

    /**
     * Returns true only when the stored agreement value is "true" ignoring case. A missing value
     * gives false.
     */
    public static boolean isCallForwardAgree(Context context, String deviceId) {
        boolean ret = false;
        Log.d(TAG, "isCallForwardAgree()");
        String isAgreeCallForward = PrefUtils.getPreferenceWithFilename(context, deviceId, "gear_number_pref", "callforward_agree_pref");
        if ("true".equalsIgnoreCase(isAgreeCallForward))
            ret = true;// if selected true (agreeCallForward)
        return ret;

    }

    /**
     * Returns true when the SIM1 call-forward setup reports the carrier literal compared below,
     * ignoring case. It returns false when no setup has been parsed.
     */
    public static boolean isSKTCarrier() {
        Log.d(TAG, "isSKTCarrier");
        boolean ret = false;
        CallForwardSetup callForwardSetup = CallForwardParser.getInstance().getCallForwardSetupSim1();
        if (null != callForwardSetup) {
            String carrier = callForwardSetup.getCarrier();
            if ("SKT".equalsIgnoreCase(carrier)) {
                ret = true;
            }
        } else {
            Log.d(TAG, "callForwardSetup is null. default set");
        }
        return ret;
    }

    /**
     * Builds <encrypted files dir>/<address path><deviceType>/<fileName>. The address-path segment
     * from CommonUtils.getAddressPath is joined directly before deviceType, with no separator
     * added here. Example: files dir "/f", address path "a/", type "T" and file "x.xml" give
     * "/f/a/T/x.xml". Returns null when the device type cannot be resolved.
     */
    public static String getDataFileDirAsType(Context context, final String fileName, String deviceId) {
        String deviceType = getDeviceType(deviceId);
        if (deviceType == null) {
            Log.e(TAG, "getDataFileDir() deviceType is null... cannot get data file path!!");
            return null;
        }
        String path = FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getAbsolutePath()
                + File.separator + CommonUtils.getAddressPath(context, true) + deviceType + File.separator + fileName;
        Log.i(TAG, "getDataFileDirAsType() : " + path);
        return path;
    }

    /**
     * Reads "DEFAULT_PD_CLASSNAME" from the encrypted-context "bnr_deviceinfo" preferences, and
     * returns "" when it is absent.
     */
    public static String getDefaultPDPressingClassName(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE)
                .getString("DEFAULT_PD_CLASSNAME", "");
    }

    /**
     * Calls the hidden SystemProperties.get(String) through reflection to read
     * "ro.csc.countryiso_code". On any failure it returns the four-character string "null", not a
     * null reference. Only the exception's cause is logged, so failures that have no cause are
     * logged as "null".
     */
    public static String getCountryCode() {
        String code = "null";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", new Class[] { String.class });

            String result = (String) m.invoke(null, new Object[] { "ro.csc.countryiso_code" });
            code = result;
            Log.d(TAG, "country code:" + code);
        } catch (Exception e) {
            Throwable t = e.getCause();
            Log.e(TAG, "exception occurs by " + (t != null ? t.toString() : "null"));
        }

        return code;
    }
    /**
     * Returns true when either of two fixed system app paths exists on the host.
     */
    public static boolean isMassModelEmail() {
        if (new File("/system/app/SecEmail_ESS").exists()
                || new File("/system/priv-app/SecEmailProvider-mass").exists()) {

            return true;
        }
        return false;
    }
    /**
     * When the wearable reports "support.mass", a host that passes isSamsungDevice is allowed sync
     * unless isMassModelEmail finds one of its paths. Without that feature,
     * CommonUtils.isMassModelforPlugin decides instead. A host that fails isSamsungDevice always
     * gets false.
     */
    public static boolean supportEMailSync(String node) {
        if (isSupportFeatureWearable(node, "support.mass")) {
            if (SharedCommonUtils.isSamsungDevice()) {
            return !isMassModelEmail();
            }
        } else {
            if (SharedCommonUtils.isSamsungDevice()) {
                return !CommonUtils.isMassModelforPlugin();
            }
        }
        return false;
    }

    /**
     * Checks the host model only when the wearable does not report "support.mass", and returns
     * false otherwise.
     */
    public static boolean isNeedtoHandleATTMass(String node) {
        if (!isSupportFeatureWearable(node, "support.mass")) {
            return isSamsungATTMass();
        }
        return false;
    }

    /**
     * Removes a fixed manufacturer prefix from Build.MODEL, then checks for any of three model
     * codes as substrings. Example: "SM-J320AZ" also contains "SM-J320A", so it matches on the
     * first test.
     */
    public static boolean isSamsungATTMass(){

        final String model = Build.MODEL.replaceFirst("SAMSUNG-", "");
        if (model != null && (model.contains("SM-J320A") || model.contains("SM-J321AZ")|| model.contains("SM-J320AZ"))) {
            Log.d(TAG, "isSamsungATTMass : " + model);
            return true;

        }
        return false;
    }
}
