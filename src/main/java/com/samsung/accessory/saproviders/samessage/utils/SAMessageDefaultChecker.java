/*
 * Decides whether the phone's default SMS app counts as a supported messaging client, and reports
 * that result to the accessory. getDefaultSmsPackage reads the current default through a
 * reflective call to Telephony.Sms, using the Context held by a lazily created singleton. The
 * check methods compare that package with the message package from SAPackageInfo, the Verizon
 * constant and, in some methods, a preloaded Android Messages package. sendDefaultSmsApplication
 * runs the broadest check on a worker thread and sends the result through SASapServiceManager.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.os.Build;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.setting.SAAndroidMessageSetting;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

public class SAMessageDefaultChecker {
    public static final String TAG = "GM/TelephonyPermission";
    /**
     * API level used as the cut-off: on this level and above, a missing default SMS package counts
     * as "not default".
     */
    public static final int KITKAT = 19;

    private static final String TELEPHONY_SMS_CLASS = "android.provider.Telephony$Sms";
    private static SAMessageDefaultChecker sInstance = null;

    private Context mContext;

    private SAMessageDefaultChecker(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Only the Context from
     * the first call is kept; contexts passed on later calls are ignored.
     */
    public static synchronized SAMessageDefaultChecker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SAMessageDefaultChecker(context);
        }
        return sInstance;
    }

    /**
     * Return true if the Samsung message application (or a supported alternative)
     * is the default text messaging application for the device.
     */
    public boolean isDefaultSmsApp() {
        return isDefaultSmsApp(false);
    }

    /**
     * Matches are tried in order: the SAPackageInfo message package, the Verizon package, then the
     * preloaded Android Messages package. When considerPreloadAS is true, the Android Messages
     * match also needs the user consent setting to be on.
     */
    public boolean isDefaultSmsApp(boolean considerPreloadAS) {
        String defaultSmsApplication = getDefaultSmsPackage();
        // Before KitKat there is no default-SMS role, so a null package is treated as a match
        // there and as a miss from KitKat on.
        if (defaultSmsApplication == null) {
            if (Build.VERSION.SDK_INT >= KITKAT) {
                Log.d(TAG, "SDK ver. >= KITKAT. defaultSmsApplication is null return false");
                return false;
            }
            Log.d(TAG, "SDK ver. < KITKAT. defaultSmsApplication is null return true");
            return true;
        }
        String applicationPackageName = SAPackageInfo.getMessagePackageName();
        if ((applicationPackageName != null && applicationPackageName.equals(defaultSmsApplication))
                || (SAPackageInfo.VZW_MESSAGE_PLUS_PACKAGE.equals(defaultSmsApplication))
                || isPreloadAndroidMessageDefault(defaultSmsApplication, considerPreloadAS)) {
            Log.d(TAG, "DefaultSmsApp is " + defaultSmsApplication);
            return true;
        }
        Log.d(TAG, "default sms is not samsung's, " + "return false");
        return false;
    }

    /**
     * Same null handling as isDefaultSmsApp, but it checks a package the caller supplies and
     * accepts only the SAPackageInfo message package, not the Verizon or Android Messages
     * packages.
     */
    public boolean isSamsungMessageDefault(String defaultSmsApplication) {
        if (defaultSmsApplication == null) {
            if (Build.VERSION.SDK_INT >= KITKAT) {
                Log.d(TAG, "SDK ver. >= KITKAT. defaultSmsApplication is null return false");
                return false;
            }

            Log.d(TAG, "SDK ver. < KITKAT. defaultSmsApplication is null return true");
            return true;
        }

        String applicationPackageName = SAPackageInfo.getMessagePackageName();
        if (applicationPackageName != null && applicationPackageName.equals(defaultSmsApplication)) {
            Log.d(TAG, "DefaultSmsApp is " + defaultSmsApplication);
            return true;
        }

        Log.d(TAG, "default sms is not samsung's, " + "return false");
        return false;
    }

    /**
     * Accepts the message package or the Verizon package. Android Messages never qualifies here,
     * whatever the preload or consent state.
     */
    public boolean isSupportedDataChangeSync() {
        String defaultSmsApplication = getDefaultSmsPackage();
        if (defaultSmsApplication == null) {
            if (Build.VERSION.SDK_INT >= KITKAT) {
                Log.d(TAG, "SDK ver. >= KITKAT. defaultSmsApplication is null return false");
                return false;

            }
            Log.d(TAG, "SDK ver. < KITKAT. defaultSmsApplication is null return true");
            return true;
        }
        String applicationPackageName = SAPackageInfo.getMessagePackageName();
        if ((applicationPackageName != null && applicationPackageName.equals(defaultSmsApplication))
                || (SAPackageInfo.VZW_MESSAGE_PLUS_PACKAGE.equals(defaultSmsApplication))) {
            Log.d(TAG, "DefaultSmsApp is " + defaultSmsApplication);
            return true;
        }
        Log.d(TAG, "default sms is not samsung's, " + "return false");
        return false;
    }

    /**
     * Example: Android Messages is preloaded and packageName is its package. With considerSetting
     * false this returns true without reading consent; with true it returns the consent setting.
     */
    private boolean isPreloadAndroidMessageDefault(String packageName, boolean considerSetting) {
        return (SAPackageInfo.isAmPreloaded() &&
                SAPackageInfo.ANDROID_MESSAGE_PKG.equals(packageName) &&
                (!considerSetting || SAAndroidMessageSetting.getUserConsentSetting()));
    }

    /**
     * Reads the current default itself and ignores the consent setting.
     */
    public boolean isPreloadAndroidMessageDefault() {
        return SAPackageInfo.isAmPreloaded() && isAndroidMessageDefault();
    }

    private boolean isAndroidMessageDefault() {
        String defaultApplication = getDefaultSmsPackage();
        if (SAPackageInfo.ANDROID_MESSAGE_PKG.equals(defaultApplication)) {
            Log.i(TAG, "DefaultSmsApp android messaging ");
            return true;
        }
        Log.i(TAG, "default sms is not android's, " + "return false");
        return false;
    }

    /**
     * Invokes the static Telephony.Sms.getDefaultSmsPackage(Context) with a null receiver; a null
     * result is passed through as null, which the checks above handle by API level.
     */
    public String getDefaultSmsPackage() {
        Object result = SAMethodReflector.invoke(null, SAMethodReflector.getMethod(TELEPHONY_SMS_CLASS,
                "getDefaultSmsPackage", Context.class), mContext);
        if (result != null) {
            return (String) result;
        }
        return null;
    }

    /**
     * Does nothing unless isSecDevice is true.
     */
    public void sendDefaultSmsApplication() {
        if (SAAccessoryConfig.isSecDevice()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // sInstance is already set here, because the constructor is private and an
                    // instance can only come from getInstance. Passing true means an Android
                    // Messages default counts only with user consent.
                    boolean isDefaultSmsApplication = sInstance.isDefaultSmsApp(true);
                    Log.i(TAG, "isDefaultSmsApp = " + isDefaultSmsApplication);
                    SASapServiceManager.getInstance()
                            .sendData(new SAGearMessageSettingModel.defaultSmsApplicationResponse(isDefaultSmsApplication));
                }
            }, "THR:sendDefaultSmsApp").start();
        }
    }
}
