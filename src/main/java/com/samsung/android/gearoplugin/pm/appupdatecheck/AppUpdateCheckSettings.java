/*
 * Keeps the schedule for app update checks, a few update-related flags and the last connected
 * device id in the private "pmsharedprefernece" preferences, and tells registered listeners about
 * check results. A caller asks canStartUpdateCheck whether the stored next-check time has passed,
 * runs its check, then calls changeUpdateCheckingTime so the next time moves forward by the period
 * getUpdatePeriod chooses. setDeviceId and isDeviceChanged compare connections through the same
 * file, and clearPref empties it together with "updateAppList_tempfile". Listeners sit in one
 * static list shared by all callers and are called back on the main thread.
 */
package com.samsung.android.gearoplugin.pm.appupdatecheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class AppUpdateCheckSettings {

    private static final String TAG = "PM:" + AppUpdateCheckSettings.class.getSimpleName();

    /**
     * Holds the next allowed check time as a decimal string of epoch milliseconds;
     * changeUpdateCheckingTime writes it, and canStartUpdateCheck and getRemainUpdateCheckingTime
     * read it.
     */
    private static final String NEXT_UPDATE_CHECKING_TIME = "NextAppListUpdateTime";

    private static final String CURRENTLY_CONNECTED_DEVICE = "connectedDevice";

    /**
     * Count returned by getAppsForUpdate when the context is null or canProceedWithTip refuses.
     */
    private static final int DEFAUL_APPS_COUNT = 0;

    public static final String UPDATE_BADGE_FLAG = "update_badge_flag";

    public static final String APP_UPDATE_TIP_SHOW = "app_update_tip_show";

    public static final String APP_UPDATE_TIP_APPS_COUNT_SHOW = "app_update_tip_app_count_show";

    public static final String APP_UPDATE_APP_NAME = "app_update_app_name";

    /*For test environment*/
    private static final String TEST_FILE_NAME_FOR_FREQUENT_UPDATE = "frequent_update_check.test";

    /**
     * Resolved once when the class loads; isfrequentUpdateCheckNeeded scans only this folder, not
     * its subfolders.
     */
    private static final String TEST_FILE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * add does not check for duplicates, so a listener registered twice is called twice per
     * notification, and one removeUpdateListener call removes only one of those entries.
     */
    private static ArrayList<UpdateCheckListener> mUpdateCheckListeners = new ArrayList<UpdateCheckListener>();

    // 30 minutes when frequent checking is enabled, otherwise 4 hours on success and 2 hours on failure
    private static long getUpdatePeriod(boolean success) {
        long period = 1800000L;

        // Each branch scans the folder again through isfrequentUpdateCheckNeeded; a failed check
        // with no marker file gives 7,200,000.
        if (success) {
            if (!isfrequentUpdateCheckNeeded()) {
                period = 14400000L;
            }
        } else if (!isfrequentUpdateCheckNeeded()) {
            period = 7200000L;
        }
        return period;
    }

    /**
     * Returns true when nothing is stored yet or the stored time has passed, and false for a null
     * device id; the id is only null-checked, not compared with the stored one.
     */
    public static boolean canStartUpdateCheck(Context context, String currentlyConnectedDeviceID) {
        Log.d(TAG, "canStartUpdateCheck");
        boolean res = false;
        if (currentlyConnectedDeviceID != null) {
            SharedPreferences pref = context.getSharedPreferences(
                    "pmsharedprefernece", Context.MODE_PRIVATE);
            String pref_1 = pref.getString(NEXT_UPDATE_CHECKING_TIME, null);
            // A missing or empty value, as after clearPref, allows a check straight away.
            res = TextUtils.isEmpty(pref_1);
            Log.d(TAG, "pref_1 :" + pref_1);
            if (!res) {
                Log.d(TAG, "current time : " + Calendar.getInstance().getTimeInMillis());
                // A stored value that is not a decimal long makes Long.valueOf throw
                // NumberFormatException out of this method.
                Log.d(TAG, "pref time : " + Long.valueOf(pref_1).longValue());
                // Strictly later: with a stored 5,000 and a current 5,000 the result is false, and
                // with 5,001 it is true.
                if (Calendar.getInstance().getTimeInMillis() > Long.valueOf(pref_1).longValue()) {
                    res = true;
                } else {
                    res = false;
                }
            } else {
                Log.d(TAG, "pref time is empty.");
            }
        } else {
            Log.e(TAG, "deviceID is null");
        }
        Log.d(TAG, "canStartUpdateCheck, res [" + res + "]");
        return res;
    }

    public static void changeUpdateCheckingTime(Context context,
            String currentlyConnectedDeviceID, boolean success) {
        Log.d(TAG, "changeUpdateCheckingTime");
        if (currentlyConnectedDeviceID != null) {
            SharedPreferences pref = context.getSharedPreferences(
                    "pmsharedprefernece", Context.MODE_PRIVATE);
            // commit writes synchronously and returns whether the write succeeded. For example, at
            // time 1,000,000 after a successful check with no marker file, it stores "15400000".
            boolean success_pref = pref.edit().putString(NEXT_UPDATE_CHECKING_TIME,
                    String.valueOf(Calendar.getInstance().getTimeInMillis() + getUpdatePeriod(success)))
                    .commit();
            if (success_pref) {
                Log.d(TAG, "commit success. changeUpdateCheckingTime : " +
                        String.valueOf(Calendar.getInstance().getTimeInMillis() + getUpdatePeriod(success)));
            } else {
                Log.d(TAG, "fail. changeUpdateCheckingTime : " +
                        String.valueOf(Calendar.getInstance().getTimeInMillis() + getUpdatePeriod(success)));
            }
        } else {
            Log.e(TAG, "deviceID is null");
        }
    }

    /**
     * Gives -1 when the id is null or nothing is stored; an overdue stored time also gives a
     * negative value.
     */
    public static long getRemainUpdateCheckingTime(Context context,
            String currentlyConnectedDeviceID) {
        Log.d(TAG, "getRemainUpdateCheckingTime");
        long remainTime = -1;
        if (currentlyConnectedDeviceID != null) {
            SharedPreferences pref = context.getSharedPreferences(
                    "pmsharedprefernece", Context.MODE_PRIVATE);
            String pref_1 = pref.getString(NEXT_UPDATE_CHECKING_TIME, null);
            if (!TextUtils.isEmpty(pref_1)) {
                // Stored 15,400,000 at current time 14,000,000 gives 1,400,000.
                remainTime = Long.valueOf(pref_1).longValue()
                        - Calendar.getInstance().getTimeInMillis();
            }
        } else {
            Log.e(TAG, "deviceId is null");
        }
        Log.d(TAG, "getRemainUpdateCheckingTime, remainTime [" + remainTime + "]");
        return remainTime;
    }

    /**
     * The result is false only when isSamsungDevice() is true and isRenewalGalaxyApps(context) is
     * false; in every other case it is true.
     */
    public static boolean canProceedWithTip(Context context) {
        Log.d(TAG, "canProceedWithTip, context [" + context + "]");
        boolean res = true;

        boolean isSamsungModel = HostManagerUtils.isSamsungDevice();

        if (!CommonUtils.isRenewalGalaxyApps(context) && isSamsungModel) {
            res = false;
        }
        Log.d(TAG, "canProceedWithTip, res [" + res + "]");
        return res;
    }

    public static int getAppsForUpdate(Context context) {
        Log.d(TAG, "getAppsForUpdate, context [" + context + "]");

        int res = DEFAUL_APPS_COUNT;
        // Read before the context null check, and used as the key for the device's own preference
        // file.
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);

        if (context != null && canProceedWithTip(context)) {
            HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
            String valueStr = mHostManagerInterface.getPreferenceWithFilename(deviceId,
                    "bnr_hm_shared_preference", APP_UPDATE_TIP_APPS_COUNT_SHOW);
            // A missing or empty value counts as zero; a non-numeric value makes Integer.parseInt
            // throw NumberFormatException.
            if (valueStr == null || valueStr.equals("")) {
                valueStr = "0";
            }
            res = Integer.parseInt(valueStr);
        }
        Log.d(TAG, "getAppsForUpdate, res [" + res + "]");
        return res;
    }

    /**
     * Reads false when the flag was never stored or has been cleared.
     */
    public static boolean getUpdateBadgeFlag(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "pmsharedprefernece", Context.MODE_PRIVATE);
        boolean res = pref.getBoolean(UPDATE_BADGE_FLAG, false);
        Log.d(TAG, "getUpdateBadgeFlag, res [" + res + "]");
        return res;
    }

    public static boolean getAppUpdateTipShowFlag(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "pmsharedprefernece", Context.MODE_PRIVATE);
        boolean res = pref.getBoolean(APP_UPDATE_TIP_SHOW, false);
        Log.d(TAG, "getUpdateBadgeFlag, res [" + res + "]");
        return res;
    }

    /* For test environment */
    public static boolean isfrequentUpdateCheckNeeded() {
        // Returns true only if the external storage root directly holds a file whose name matches
        // TEST_FILE_NAME_FOR_FREQUENT_UPDATE, ignoring case.
        boolean isFrequentUpdate = false;

        File rootFolder = new File(TEST_FILE_FOLDER);
        File[] files = rootFolder.listFiles();
        // listFiles returns null when the folder is missing or cannot be listed, and that case
        // counts as not frequent.
        if (files != null){
	        for (File file : files) {
	            if (file.getName().equalsIgnoreCase(TEST_FILE_NAME_FOR_FREQUENT_UPDATE)) {
	                isFrequentUpdate = true;
	                break;
	            }
	        }
        }
        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "isfrequentCheckNeeded(): isFrequentUpdate = [" + isFrequentUpdate + "]");
        return isFrequentUpdate;
    }

    /* update check connected device */
    public static boolean setDeviceId(Context context,
            String currentlyConnectedDeviceID) {
        // Returns true only when a non-null id was written and the commit succeeded.
        boolean result = false;
        if (currentlyConnectedDeviceID != null) {
            SharedPreferences pref = context.getSharedPreferences(
                    "pmsharedprefernece", Context.MODE_PRIVATE);

            boolean success_pref = pref.edit().putString(CURRENTLY_CONNECTED_DEVICE,
                    currentlyConnectedDeviceID)
                    .commit();
            if (success_pref) {
                Log.d(TAG, "commit success. setDeviceId deviceId :" + currentlyConnectedDeviceID);
                result = true;
            } else {
                Log.d(TAG, "fail. setDeviceId :");
            }
        } else {
            Log.e(TAG, "deviceID is null");
        }
        return result;
    }

    /**
     * A null current id gives false.
     */
    public static boolean isDeviceChanged(Context context,
            String currentlyConnectedDeviceID) {
        boolean result = false;
        if (currentlyConnectedDeviceID != null) {
            SharedPreferences pref = context.getSharedPreferences(
                    "pmsharedprefernece", Context.MODE_PRIVATE);
            String pre_deviceId = pref.getString(CURRENTLY_CONNECTED_DEVICE, null);
            Log.d(TAG, "commit success. isDeviceChanged pre-deviceId :" + pre_deviceId +
                    ", currently-device :" + currentlyConnectedDeviceID);
            // When no id was stored, equalsIgnoreCase(null) is false, so the device counts as
            // changed; ids that differ only in letter case count as the same device.
            if (!currentlyConnectedDeviceID.equalsIgnoreCase(pre_deviceId)) {
                result = true;
            }
        } else {
            Log.e(TAG, "deviceID is null");
        }
        return result;
    }

    public static void setUpdateCheckListener(UpdateCheckListener mListener) {
        if (mUpdateCheckListeners == null) {
            mUpdateCheckListeners = new ArrayList<UpdateCheckListener>();
        }
        // The list is created again only if it was set to null.
        mUpdateCheckListeners.add(mListener);
    }

    /**
     * The list is read when the runnable runs, so listeners added or removed during the 500 ms
     * delay are included or left out.
     */
    public static void notifyAllListener(final boolean check) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mUpdateCheckListeners != null) {
                    for (int i = 0; i < mUpdateCheckListeners.size(); i++) {
                        // Calls run in list order on the main thread, and every listener gets the
                        // same check value.
                        mUpdateCheckListeners.get(i).onDataChanged(check);
                    }
                }
            }
        }, 500);
    }

    public static void removeUpdateListener(UpdateCheckListener mListener) {
        if (mUpdateCheckListeners != null) {
            mUpdateCheckListeners.remove(mListener);
        }
    }

    /**
     * Afterwards canStartUpdateCheck allows a check, and isDeviceChanged reports any id as changed
     * until setDeviceId runs again.
     */
    public static void clearPref(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "pmsharedprefernece", Context.MODE_PRIVATE);
        boolean success_pref = pref.edit().clear().commit();
        if (success_pref) {
            Log.d(TAG, "commit success.  PM_SHARED_PREFERENCE clear.");
        }
        // The second file is cleared even if the first commit failed, and a failed commit here is
        // not logged.
        pref = context.getSharedPreferences(
                "updateAppList_tempfile", Context.MODE_PRIVATE);
        success_pref = pref.edit().clear().commit();
        if (success_pref) {
            Log.d(TAG, "commit success.  UPDATE_AVAILABLE_APP_LIST_TEMP_FILE clear.");
        }
    }

}
