/*
 * Static helpers behind the settings screen's tip cards. They build a linked chain of tip objects
 * from a factory and decide whether a given tip may be shown. They also throttle tips by storing a
 * next-check timestamp in a named preference file. Most state lives in SharedPreferences files
 * named by the constants here, and some tip-type names double as file names. Other state sits in a
 * host-manager preference store reached through HostManagerInterface, keyed by the current device
 * id or by a model-name prefix from makePrefValueName. A static listener list lets screens hear
 * about update-check changes, and initTips resets the stored state in a fixed order.
 */
package com.samsung.android.gearoplugin.activity.tips.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.ADTInstallTip;
import com.samsung.android.gearoplugin.activity.tips.S1InstallTip;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.pm.appupdatecheck.UpdateCheckListener;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

/**
 * Every member is static, so callers use the class directly and share all of its state, including
 * the listener list.
 */
public class TipsSetting {
    private static final String TAG = "PM:" + TipsSetting.class.getSimpleName();
    public static final String TIPS_PREFERENCE = "tips_preference";
    public static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    /**
     * Key in the "pmsharedprefernece" file that holds the last device id stored by setDeviceId;
     * isDeviceChanged compares against it.
     */
    private static final String CURRENTLY_CONNECTED_DEVICE = "connectedDevice";
    public static final String APP_UPDATE_TIP_SHOW = "app_update_tip_show";
    public static final String APP_UPDATE_TIP_APPS_COUNT_SHOW = "app_update_tip_app_count_show";
    private static final int DEFAUL_APPS_COUNT = 0;
    public static final String APP_UPDATE_APP_NAME = "app_update_app_name";
    public static final String UPDATE_BADGE_FLAG = "update_badge_flag";

    public static final String IS_FIRST_SYNC = "is_first_sync";
    public static final String SUPPORT_BEZEL = "support_bezel";
    /**
     * Number of factory indices that createTips probes, 0 through 11; an index for which the
     * factory returns null is simply left out of the chain.
     */
    public static final int TIPS_SIZE = 12;
    /**
     * Priority values are zero-based: TIPS_PRIORITY_N equals N - 1, and a smaller value means a
     * higher priority (see isShowingHigherPriority).
     */
    public static final int TIPS_PRIORITY_1 = 0;
    public static final int TIPS_PRIORITY_2 = 1;
    public static final int TIPS_PRIORITY_6 = 5;
    public static final int TIPS_PRIORITY_7 = 6;
    public static final int TIPS_PRIORITY_8 = 7;
    public static final int TIPS_PRIORITY_9 = 8;
    public static final int TIPS_PRIORITY_10 = 9;
    public static final int TIPS_PRIORITY_11 = 10;
    public static final int TIPS_PRIORITY_12 = 11;

    /**
     * Tip-type codes passed as fromWhere/fromWhereApp; they select the branch in canShow, setFlag,
     * getFlag and getUpdatePeriod.
     */
    public static final int FROM_APPUPDATE_TIP = 1;
    public static final int FROM_S1ADT_TIP = 2;
    public static final int FROM_HOMESTRUCTURE_TIP = 3;
    public static final int FROM_SAMSUNG_HEALTH_TIP = 7;
    /**
     * S1_OR_ADT_TIPS is used as a preference file name for the throttling timestamp;
     * HOMESTRUCTURE_TIP and SAMSUNG_HEALTH_TIP are the file names that setFlag/getFlag read and
     * write.
     */
    public static final String S1_OR_ADT_TIPS = "S1_OR_ADT_TIPS";
    public static final String HOMESTRUCTURE_TIP = "HOME_STRUCTURE_TIP";
    public static final String SAMSUNG_HEALTH_TIP = "SAMSUNG_HEALTH_TIP";


    /**
     * Key under which the next allowed check time is stored, as a decimal string of epoch
     * milliseconds rather than as a long.
     */
    private static final String NEXT_CHECKING_TIME = "NextTime";
    private static final String PACKAGE_NAME_S1_SOLUTION = "kr.co.s1.safeservice.gearmobile.alarm";
    private static final String FLAG = "flag";
    private static final String XBTNFLAG = "xflag";


    /**
     * Shared by every caller of the static methods; entries stay referenced until
     * removeUpdateListener takes them out.
     */
    private static ArrayList<UpdateCheckListener> mUpdateCheckListeners = new ArrayList<>();

    /**
     * Returns the head of the chain, or null when the factory produced no tip for any index.
     */
    public static TipInterface createTips(Context context, TipView tipView) {
        ArrayList<TipInterface> objectList = new ArrayList<TipInterface>();
        TipInterface tipsObject;
        TipInterface firstObject = null;

        // Asks the factory for each index in ascending order, so the chain keeps factory-index
        // order. For example, if only indices 2, 5 and 9 yield tips, the chain is 2 -> 5 -> 9.
        for (int i = 0; i < TIPS_SIZE; i++) {
            tipsObject = TipsFactory.getTips(tipView, context, i);
            if (tipsObject != null) {
                objectList.add(tipsObject);
            }
        }

        // Links each tip to its successor; the last tip gets no setNext call, so whatever next it
        // already had is kept.
        for (int j = 0; j < objectList.size(); j++) {
            if (j != objectList.size() - 1) {
                objectList.get(j).setNext(objectList.get(j + 1));
            }
        }

        if (objectList.size() >= 1) {
            firstObject = objectList.get(0);
        }
        return firstObject;
    }

    /**
     * True when the current tip's value is numerically lower, which means higher priority; e.g.
     * current 0 and compare 5 gives true, while equal values give false.
     */
    public static boolean isShowingHigherPriority(int CurrentTipsPriority, int comparePriority) {
        Log.d(TAG, "isShowingHigherPriority - CurrentTipsPriority : " + CurrentTipsPriority + ", comparePriority : " + comparePriority);
        return CurrentTipsPriority < comparePriority;
    }

    /**
     * Check whether the tip of the given type may be shown
     *
     * @param context
     * @param fromWhere TYPE of Tip
     * @return
     */

    public static boolean canShow(Context context, int fromWhere) {
        // FROM_APPUPDATE_TIP and any unlisted code leave this false, so only the home-structure
        // and health types can return true here.
        boolean canShow = false;
        switch (fromWhere) {
            case FROM_APPUPDATE_TIP:
                break;
            case FROM_HOMESTRUCTURE_TIP:
                canShow = getFlag(context, FROM_HOMESTRUCTURE_TIP);
                break;
            case FROM_SAMSUNG_HEALTH_TIP:
                // The health tip needs both conditions: the health package must be reported as
                // uninstalled, and its stored flag must still be true (getFlag defaults to true).
                boolean shouldShow = canShowShealthCard(context);
                boolean flag = getFlag(context, FROM_SAMSUNG_HEALTH_TIP);
                Log.d(TAG, "SHealth flag : " + flag + " canShow " + shouldShow);
                if (shouldShow && flag) {
                    canShow = true;
                }
                break;
        }
        HostManagerInterface.getInstance().PMlogging(TAG, "canShow, res [" + canShow + "], fromWhere [" + fromWhere + "]");
        return canShow;
    }

    /**
     * If Tip has been Shown, Tip is drop until defined period times
     *
     * @param context
     * @param filename
     * @return
     */
    public static boolean canCheckTips(Context context, String deviceId, String filename) {
        Log.d(TAG, "canCheckTips");
        // A null deviceId keeps this false, so the tip is treated as not yet due.
        boolean isAble = false;
        String pref_1;
        if (deviceId != null) {
            pref_1 = context.getSharedPreferences(filename, Context.MODE_PRIVATE).getString(NEXT_CHECKING_TIME, null);

            // No stored time, or an empty one, means the tip was never throttled, so it may be
            // checked right away.
            isAble = TextUtils.isEmpty(pref_1);

            Log.d(TAG, "pref_1 :" + pref_1);

            if (!isAble) {
                Log.d(TAG, "current time : " + System.currentTimeMillis());
                Log.d(TAG, "pref time : " + Long.valueOf(pref_1));
                // Due only once the current time is strictly past the stored time; e.g. a stored
                // value 1000 ms ahead of now yields false until those 1000 ms have passed.
                if (System.currentTimeMillis() > Long.valueOf(pref_1)) {
                    isAble = true;
                }
            } else {
                Log.d(TAG, "pref time is empty.");
            }
        } else {
            Log.e(TAG, "deviceID is null");
        }
        HostManagerInterface.getInstance().PMlogging(TAG, "canCheckTips, res [" + isAble + "], fileName [" + filename + "]");

        return isAble;
    }

    /**
     * store current time to defined period when Tip has been shown
     *
     * @param context
     * @param isLong
     * @param filename
     */
    public static void changeCheckingTime(Context context, String deviceID, boolean isLong, String filename, int fromWhereApp) {
        // Stores now plus the period from getUpdatePeriod; e.g. an app-update tip with isLong true
        // stores now + 14,400,000 ms. A type with no period stores now, so canCheckTips becomes
        // true on the next millisecond.
        if (deviceID != null) {
            context.getSharedPreferences(filename, Context.MODE_PRIVATE)
                    .edit()
                    .putString(NEXT_CHECKING_TIME,
                            String.valueOf(System.currentTimeMillis() + getUpdatePeriod(isLong, fromWhereApp))).apply();
        } else {
            Log.e(TAG, "deviceID is null");
        }
        // The logged time is computed with a second currentTimeMillis call, so it can differ by a
        // few milliseconds from the value stored above.
        HostManagerInterface.getInstance().PMlogging(TAG, "changeCheckingTime, time [" + String.valueOf(System.currentTimeMillis() + getUpdatePeriod(isLong, fromWhereApp)) + "], fileName [" + filename + "]");
    }

    /**
     * get remain time to next drop-checking
     *
     * @param context
     * @param filename
     * @return
     */
    public static long getRemainTime(Context context, String deviceID, String filename) {
        String pref_2;
        // Stays -1 when deviceID is null or nothing is stored; a past stored time also yields a
        // negative value, so callers can't tell these cases apart by sign alone.
        long remainTime = -1;
        if (deviceID != null) {
            pref_2 = context.getSharedPreferences(filename, Context.MODE_PRIVATE).getString(NEXT_CHECKING_TIME, null);
            if (!TextUtils.isEmpty(pref_2)) {
                remainTime = Long.valueOf(pref_2) - System.currentTimeMillis();
            }
        } else {
            Log.d(TAG, "deviceId is null");
        }
        HostManagerInterface.getInstance().PMlogging(TAG, "getRemainTime, remainTime [" + remainTime + "], fileName [" + filename + "]");
        return remainTime;
    }

    public static void clearCheckingTime(Context context, String filename) {
        Log.d(TAG, "clearCheckingTime fileName : " + filename);
        // Clears the whole named file, not just NEXT_CHECKING_TIME, so any other keys in that file
        // are lost too.
        context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Tips proceed unless a Samsung device has an older Samsung Apps version
     *
     * @param context
     * @return
     */
    public static boolean canProceedWithTip(Context context) {
        Log.d(TAG, "canProceedWithTip, context [" + context + "]");
        boolean canProceed = true;
        boolean samsungDevice = SharedCommonUtils.isSamsungDevice();
        // Passes when isSamsungDevice() is false, or when the store-app version check against
        // 400000000 succeeds; a matching device without that version blocks the tip.
        if ((HostManagerUtils.isAvailableSamsungAppsVersion(context, 400000000) || !samsungDevice)) {
            canProceed = true;
        } else {
            canProceed = false;
        }
        HostManagerInterface.getInstance().logging(TAG, "canProceedWithTip, res [" + canProceed + "]");
        return canProceed;
    }

    /**
     * get the number of Apps that should be Updated
     *
     * @param context
     * @return int or 0 if there is no App to update
     */
    public static int getAppsForUpdate(Context context) {
        String appsCount;
        int count = DEFAUL_APPS_COUNT;
        Log.d(TAG, "getAppsForUpdate, context [" + context + "]");
        // The device id is read before the null check on context, and it selects which
        // host-manager preference store is read below.
        String deviceIdRdeaablePref = HostManagerUtils.getCurrentDeviceID(context);

        if (context != null && canProceedWithTip(context)) {
            // Reads the count first from the host-manager store for the current device, under the
            // backup-named file BNR_HM_SHARED_PREFERENCE.
            appsCount = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceIdRdeaablePref, BNR_HM_SHARED_PREFERENCE, APP_UPDATE_TIP_APPS_COUNT_SHOW);
            // Falls back to the local file, opened through the encryption context, when the
            // host-manager store gives null or an empty string; the local read defaults to "0".
            if (appsCount == null || appsCount.equals("")) {
                appsCount =
                        FileEncryptionUtils.
                                getEncryptionContext(context).
                                getSharedPreferences(BNR_HM_SHARED_PREFERENCE, Context.MODE_PRIVATE).
                                getString(APP_UPDATE_TIP_APPS_COUNT_SHOW, "0");
            }
            count = Integer.parseInt(appsCount);
        }
        HostManagerInterface.getInstance().PMlogging(TAG, "getAppsForUpdate, res [" + count + "]");
        return count;
    }

    /**
     * get the number of Apps that have something to update by BadgeFlag
     *
     * @param context
     * @return true : Apps exist to update, false : No Apps exist to update
     */
    public static boolean getUpdateBadgeFlag(Context context) {
        // Reads from the same "pmsharedprefernece" file that clearAppUpdatePref and initTips wipe,
        // so the flag reads false after either runs.
        boolean flag = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE).getBoolean(UPDATE_BADGE_FLAG, false);
        HostManagerInterface.getInstance().PMlogging(TAG, "getUpdateBadgeFlag, res [" + flag + "]");
        return flag;
    }

    /**
     * get the App UpdateTip is already dismissed
     *
     * @param context
     * @return
     */
    public static boolean getAppUpdateTipShowFlag(Context context) {
        // Defaults to false when the key is absent, for example right after clearAppUpdatePref.
        boolean isDismissed = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE).getBoolean(APP_UPDATE_TIP_SHOW, false);
        HostManagerInterface.getInstance().PMlogging(TAG, "getUpdateBadgeFlag, res [" + isDismissed + "]");
        return isDismissed;
    }

    /**
     * store the id of the currently connected device
     *
     * @param context
     * @param deviceID
     * @return
     */
    public static boolean setDeviceId(Context context, String deviceID) {
        boolean isSuccess = false;

        if (deviceID != null) {
            // commit() writes synchronously and returns whether the write succeeded, so the result
            // can be returned to the caller.
            isSuccess =
                    context.getSharedPreferences(
                            "pmsharedprefernece",
                            Context.MODE_PRIVATE).edit().
                            putString(CURRENTLY_CONNECTED_DEVICE,
                                    deviceID).
                            commit();
            if (isSuccess) {
                Log.d(TAG, "commit success. setDeviceId deviceId :" + deviceID);
            } else {
                Log.d(TAG, "fail. setDeviceId :");
            }
        } else {
            Log.e(TAG, "deviceID is null");
        }
        return isSuccess;
    }

    /**
     * check device has been changed
     *
     * @param context
     * @param deviceId
     * @return
     */
    public static boolean isDeviceChanged(Context context, String deviceId) {
        String prevDevice;
        boolean isChanged = false;

        // A null deviceId reports no change at all.
        if (deviceId != null) {
            prevDevice =
                    context.getSharedPreferences(
                            "pmsharedprefernece",
                            Context.MODE_PRIVATE).
                            getString(CURRENTLY_CONNECTED_DEVICE, null);

            Log.d(TAG, "commit success. isDeviceChanged pre-deviceId :" + prevDevice + ", currently-device :" + deviceId);
            // The comparison ignores case. With no stored id, prevDevice is null and
            // equalsIgnoreCase(null) is false, so the first check after a clear reports a change.
            if (!deviceId.equalsIgnoreCase(prevDevice)) {
                isChanged = true;
            }
        } else {
            Log.e(TAG, "deviceID is null");
        }

        return isChanged;
    }

    /**
     * bind Listener to UpdateCheckListener Interface
     *
     * @param listener
     */
    public static void setUpdateCheckListener(UpdateCheckListener listener) {
        // Recreates the list if it is ever null; adding is not deduplicated, so a listener
        // registered twice is notified twice.
        if (mUpdateCheckListeners == null) {
            mUpdateCheckListeners = new ArrayList<UpdateCheckListener>();
        }
        mUpdateCheckListeners.add(listener);
    }

    /**
     * notify all Listener to UpdateCheckListener Interface what data was changed
     *
     * @param isChanged - true : data has been changed / false : data has not been changed
     */
    public static void notifyAllListener(final boolean isChanged) {
        // Delivery runs on the main thread 500 ms after this call; isChanged is captured at call
        // time, and the list is read only when the runnable runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (mUpdateCheckListeners != null) {
                    // Uses index iteration; a listener added or removed before the runnable runs
                    // is included or skipped accordingly.
                    for (int i = 0; i < mUpdateCheckListeners.size(); i++) {
                        mUpdateCheckListeners.get(i).onDataChanged(isChanged);
                    }
                }
            }
        }, 500);

    }

    /**
     * remove Listener to UpdateCheckListener Interface when Activity was closed
     *
     * @param listener
     */
    public static void removeUpdateListener(UpdateCheckListener listener) {
        if (mUpdateCheckListeners != null) {
            // ArrayList.remove(Object) removes only the first matching entry, so one call undoes
            // one registration.
            mUpdateCheckListeners.remove(listener);
        }
    }

    /**
     * clear Preference Data for app updates
     *
     * @param mContext
     */
    public static void clearAppUpdatePref(Context mContext) {
        boolean isSuccess = false;

        // Both files are cleared with commit(), so the clears have finished when this method
        // returns.
        isSuccess = mContext.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE).edit().clear().commit();

        if (isSuccess) {
            Log.d(TAG, "commit success.  PM_SHARED_PREFERENCE clear.");
        }
        isSuccess = false;

        isSuccess = mContext.getSharedPreferences("updateAppList_tempfile", Context.MODE_PRIVATE).edit().clear().commit();
        if (isSuccess) {
            Log.d(TAG, "commit success.  UPDATE_AVAILABLE_APP_LIST_TEMP_FILE clear.");
        }
    }

    /**
     * set FlagData for HomeStructure Tip or Samsung Health Tip
     *
     * @param context Setting application context. not HostManager application context
     * @param flag  TRUE : Show Tip whenever Tip is selected / FALSE : not Show Tip if Tip has been Showed before
     */
    public static void setFlag(Context context, boolean flag, int fromWhereApp) {
        String tipType = "";
        String viewType = "";
        // Only the home-structure and health codes choose a file; both use the key "flag".
        switch (fromWhereApp) {
            case FROM_HOMESTRUCTURE_TIP :
                tipType = HOMESTRUCTURE_TIP;
                viewType = FLAG;
                break;
            case FROM_SAMSUNG_HEALTH_TIP :
                tipType = SAMSUNG_HEALTH_TIP;
                viewType = FLAG;
                break;
        }
        // A null context is ignored here, unlike getFlag, which dereferences context without a
        // check.
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    tipType,
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(viewType, flag);
            editor.apply();
        }
    }

    /**
     * get FlagData for HomeStructure Tip or Samsung Health Tip
     *
     * @param context Setting application context. not HostManager application context
     * @param fromWhereApp TYPE of Tip
     * @return the FLAG value
     */
    public static boolean getFlag(Context context, int fromWhereApp) {
        String tipType = "";
        String viewType = "";
        switch (fromWhereApp) {
            case FROM_HOMESTRUCTURE_TIP :
                tipType = HOMESTRUCTURE_TIP;
                viewType = FLAG;
                break;
            case FROM_SAMSUNG_HEALTH_TIP :
                tipType = SAMSUNG_HEALTH_TIP;
                viewType = FLAG;
                break;
        }
        // Defaults to true, so a tip counts as allowed until setFlag(false) has been written for
        // its type.
        return context.getSharedPreferences(
                tipType,
                Context.MODE_PRIVATE).getBoolean(viewType, true);
    }

    public static boolean isUSAGearSalesCode(Context paramContext) {
        DeviceInfo deviceInfo = null;
        String salesCode = null;

        // Returns false when the host-manager interface is missing, when no DeviceInfo exists
        // (salesCode stays null), or when the code matches none of the five listed values.
        if (HostManagerInterface.getInstance() != null) {
            deviceInfo = HostManagerInterface.getInstance()
                    .getWearableStatus(HostManagerUtils.getCurrentDeviceID(paramContext));
            if (deviceInfo != null) {
                salesCode = deviceInfo.getSalesCode();
                Log.d(TAG, "isUSAGearSalesCode()::mSalesCode=" + salesCode);
            } else {
                Log.e(TAG, "isUSAGearSalesCode()::deviceInfo is null");
            }

            HostManagerInterface.getInstance().PMlogging(TAG, "Sales code = "
                    + salesCode);

            if (("ATT".equals(salesCode)) || ("TMB".equals(salesCode))
                    || ("VZW".equals(salesCode)) || ("XAR".equals(salesCode))
                    || ("XAC".equals(salesCode))) {
                return true;
            }
        }

        return false;
    }

    public static String makePrefValueName(Context mContext, String prefName) {
        // Builds "<model>_<prefName>"; e.g. model M and IS_FIRST_SYNC give "M_is_first_sync". This
        // makes first-sync state separate for each watch model.
        String connectedDeviceBLEAddr = HostManagerUtils.getCurrentDeviceID(mContext);
        String modelName = HostManagerUtils.getGearModelName(connectedDeviceBLEAddr);
        // When the host utilities know the model name, this returns at once, and the cached-name
        // check below is skipped.
        if (!TextUtils.isEmpty(modelName) && modelName != null) {
            Log.d(TAG, "makePrefValueName : " + modelName + "_" + prefName);
            return modelName + "_" + prefName;
        } else {
            Log.d(TAG, "makePrefValueName : " + prefName);
            // Otherwise the model name comes from the backup-info file opened through the
            // encryption context; if none is found, modelName stays null and Java string
            // concatenation yields "null_<prefName>".
            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
            if (pref != null) {
                modelName = pref.getString("MODELNAME", null);
            }
            Log.d(TAG, "modelName is null. makePrefValueName : " + modelName + "_" + prefName);
        }
        // While Bluetooth is connected, a cached "gearModelName" in tips_preference takes
        // precedence over the fallback name when the two differ.
        if (HostManagerUtils.isBTConnected(mContext)) {
            String cachedModelName = mContext.getSharedPreferences("tips_preference",
                    Context.MODE_PRIVATE).getString("gearModelName", null);
            if (cachedModelName != null && !cachedModelName.equals(modelName)) {
                Log.d(TAG, "modelName is different. makePrefValueName : " + cachedModelName + "_" + prefName);
                modelName = cachedModelName;
            }
        }
        return modelName + "_" + prefName;
    }

    public static TipInterface setS1orADTTips(TipView tipView, final Context mContext, int priority) {
        Log.d(TAG, "setS1orADTTips");
        RecommendationTip s1OrADT = null;
        boolean install_S1 = false;
        String result = "0";
        String connectedDeviceBLEAddr = HostManagerUtils.getCurrentDeviceID(mContext);
        // Throttled through the S1_OR_ADT_TIPS file; if the stored time is not yet past, no tip is
        // built and null is returned.
        boolean isAble = canCheckTips(mContext, connectedDeviceBLEAddr, S1_OR_ADT_TIPS);
        if (isAble) {
            try {
                // Probes whether PACKAGE_NAME_S1_SOLUTION is installed; the lookup throws
                // NameNotFoundException when it is not.
                mContext.getPackageManager().getApplicationInfo(
                        PACKAGE_NAME_S1_SOLUTION,
                        PackageManager.GET_META_DATA);
                install_S1 = true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Cannot find a package name " + PACKAGE_NAME_S1_SOLUTION);
                // From API 23 writes go through the host-manager Settings provider; older versions
                // write platform Settings.System through the content resolver. The same split
                // repeats for each read below.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    // When the package is missing, the service-available setting is forced to "0"
                    // before it is read back below.
                    Settings.System.putString(mContext, "sos_s1_service_available", "0");
                } else {
                    android.provider.Settings.System.putString(mContext.getContentResolver(), "sos_s1_service_available", "0");
                }
                install_S1 = false;
            }
            Log.d(TAG, "install_S1 :: " + install_S1);
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                result = Settings.System.getString(mContext, "sos_s1_service_available", "0");
            } else {
                result = android.provider.Settings.System.getString(
                        mContext.getContentResolver(),
                        "sos_s1_service_available");
            }
            // A null read is treated as "0".
            String mS1service = result == null ? "0" : result;
            Log.d(TAG, "mS1service :: " + mS1service);
            // The values "1" and "3" suppress both tips and return null.
            if (mS1service.equalsIgnoreCase("1") || mS1service.equalsIgnoreCase("3")) {
                return s1OrADT;
            }

            String show_sos_tips;
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                show_sos_tips = Settings.System.getString(mContext, "show_sos_solution_tips_pref", "off");
            } else {
                show_sos_tips = android.provider.Settings.System.getString(
                        mContext.getContentResolver(),
                        "show_sos_solution_tips_pref");
            }
            Log.d(TAG, "show_sos_tips :: " + show_sos_tips);
            // A missing preference counts as "off", which shows no tip.
            show_sos_tips = show_sos_tips == null ? "off" : show_sos_tips;
            if (!show_sos_tips.equalsIgnoreCase("off")) {
                Log.d(TAG, "SHOW TIPS");
                // "show_s1" yields a tip only when the package was found installed; "show_adt"
                // needs no install check. Any other value leaves the result null.
                if (show_sos_tips.equalsIgnoreCase("show_s1") && install_S1) {
                    Log.d(TAG, "set show_s1");
                    s1OrADT = new S1InstallTip(tipView, null, priority);
                } else if (show_sos_tips.equalsIgnoreCase("show_adt")) {
                    Log.d(TAG, "set show_adt");
                    s1OrADT = new ADTInstallTip(tipView, null, priority);
                }
            }
        } else {
            // The remaining time is computed and logged through PMlogging, and null is still
            // returned.
            getRemainTime(mContext, connectedDeviceBLEAddr, S1_OR_ADT_TIPS);
        }
        return s1OrADT;
    }

    public static void initTips(Context mContext, String deviceId) {
        HostManagerInterface.getInstance().PMlogging(TAG, "initTips");

        // Resets the host-manager recommendation flag for this device before the local files are
        // cleared.
        HostManagerUtils.setPref(deviceId, "gear_fota_recommendation_tip_show", false);

        // Wipes the whole "pmsharedprefernece" file, including the stored device id, so
        // isDeviceChanged reports a change on its next call.
        clearCheckingTime(mContext, "pmsharedprefernece");

        // Also clears the update-app temp list file, and clears "pmsharedprefernece" once more.
        TipsSetting.clearAppUpdatePref(mContext);

        // Written to the SAMSUNG_HEALTH_TIP file, which clearPref does not touch; the
        // home-structure flag is left as it was.
        TipsSetting.setFlag(mContext, true, FROM_SAMSUNG_HEALTH_TIP);

        // Clears tips_preference, including the cached "gearModelName", "lastDeviceId" and
        // "login_condition".
        clearPref(mContext);

        // Must come after clearPref, or the clear would erase it; since the cached model name is
        // gone by now, the key is built from the host or backup model name only.
        TipsSetting.setFirstSync(mContext, true);
    }

    public static boolean isSignedIn(Context mContext) {
        boolean isSignedIn = false;
        // Three sources are used: the account utility on matching devices, the host-manager store
        // when the base host interface is available, and otherwise the local "login_condition"
        // copy, which defaults to false.
        if (SharedCommonUtils.isSamsungDevice()) {
            isSignedIn = SamsungAccountUtils.isSignedIn(mContext);
        } else {
            BaseHostManagerInterface gHost = BaseHostManagerInterface.getObject();
            if (gHost != null && gHost.IsAvailable()) {
                isSignedIn = HostManagerInterface.getInstance() != null && HostManagerInterface.getInstance().getPreBooleanWithFilename(
                        HostManagerUtils.getCurrentDeviceID(mContext),
                        "scs_pref_HM", "login_condition");
            } else {
                isSignedIn = mContext.getSharedPreferences(
                        "tips_preference", Context.MODE_PRIVATE).getBoolean("login_condition", false);
            }
        }
        return isSignedIn;
    }

    public static boolean isSupportBezel(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String deviceName = HostManagerUtils.getBTName(context);
        // If no connected Bluetooth name is found, the name stored for the disconnected case of
        // this device id is used instead.
        if (deviceName == null) {
            deviceName = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceId);
        }
        boolean result = false;
        // Four fixed model names count as bezel-capable without asking the device; any other name
        // falls through to the wearable feature query.
        if ("Gear S2".equals(deviceName) || "Gear Sport".equals(deviceName) ||
                "Gear S3".equals(deviceName) || "Galaxy Watch".equals(deviceName)) {
            return true;
        }
        result = Utilities.isSupportFeatureWearable(deviceId, "support.rotate.bezel");
        Log.d(TAG, "isSupportBezel() - result : " + result);
        return result;
    }

    public static boolean isFirstSync(Context context) {
        SharedPreferences pref = context.getSharedPreferences(TipsSetting.TIPS_PREFERENCE,
                Context.MODE_PRIVATE);
        // The key is per model through makePrefValueName and defaults to true, so a model with no
        // stored value counts as a first sync.
        Log.d(TAG, "isFirstSync : "  + pref.getBoolean(makePrefValueName(context,
                TipsSetting.IS_FIRST_SYNC), true));
        return pref.getBoolean(makePrefValueName(context, TipsSetting.IS_FIRST_SYNC), true);
    }

    public static void setFirstSync(Context context, boolean isFirstSync) {
        Log.d(TAG, "setFirstSync - " + isFirstSync);
        SharedPreferences.Editor editor = context.getSharedPreferences(TipsSetting.TIPS_PREFERENCE,
                Context.MODE_PRIVATE).edit();
        // Written under the same model-prefixed key that isFirstSync reads; if the model name
        // resolves differently between the two calls, they use different keys.
        editor.putBoolean(makePrefValueName(context, TipsSetting.IS_FIRST_SYNC), isFirstSync);
        editor.apply();
    }

    public static void clearPref(Context context) {
        // apply() queues the write to disk, and readers in this process see the cleared file at
        // once.
        context.getSharedPreferences(TipsSetting.TIPS_PREFERENCE, Context.MODE_PRIVATE).edit()
                .clear().apply();
    }

    public static String getLastConnectedDeviceId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
        Log.d(TAG, "getLastConnectedDeviceId : " + pref.getString("lastDeviceId", ""));
        // Returns "" rather than null when no device id was stored.
        return pref.getString("lastDeviceId", "");
    }

    public static boolean canShowShealthCard(Context context) {
        boolean shouldShow = false;
        FunctionUtil.ShealthPackageStatus status =
                FunctionUtil.getShealthPackageStatus(context);
        Log.d(TAG, "Shealth status : " + status);
        // Only the UNINSTALLED status makes the card showable; any other status returns false.
        if (status == FunctionUtil.ShealthPackageStatus.UNINSTALLED) {
            Log.d(TAG, "Shealth app is not installed, need to show Tip");
            shouldShow = true;
        }
        return shouldShow;
    }

    /**
     * period of drop TIP
     *
     * @param isLong
     * @param fromWhereApp
     * @return
     */
    private static long getUpdatePeriod(boolean isLong, int fromWhereApp) {
        switch (fromWhereApp) {

            // Periods are in milliseconds and computed in int arithmetic: 4 h = 14,400,000 and 2 h
            // = 7,200,000. Both fit in an int and widen to long on return.
            case FROM_APPUPDATE_TIP:
                if (isLong) {
                    return 4 * 60 * 60 * 1000; // 4 hours
                }

                return 2 * 60 * 60 * 1000; // 2 hours

            case FROM_S1ADT_TIP:
                // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, still within int range.
                return 2 * 24 * 60 * 60 * 1000; // 48 hours
        }

        // Any other type, including the home-structure and health codes, gets no throttling
        // period.
        return 0;
    }

}
