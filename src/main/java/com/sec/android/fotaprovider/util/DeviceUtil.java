/*
 * Reports whether the foreground app is one of a fixed set of plugin packages or this provider,
 * and whether the phone is roaming. isIdleScreen gets a name from getTopPackageName. Before API 21
 * that name comes from the running tasks, and from 21 on from the importance of running processes.
 * On failure, getTopPackageName returns a descriptive placeholder string rather than null, and
 * none of those strings matches the checks. isRoaming reads TelephonyManager and falls back to
 * false.
 */
package com.sec.android.fotaprovider.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.util.FotaProviderUtil;
import com.samsung.android.fotaprovider.log.Log;

import java.util.List;

public class DeviceUtil {

    // True when the top package is a Gear plugin or this provider itself
    public static boolean isIdleScreen(ActivityManager mActivityManager) {
        // The application context is used only to compare the top name against this app's own
        // package name.
        Context mContext = FotaProviderApplication.getContext();

        String topName = getTopPackageName(mActivityManager);
        Log.I("top : " + topName);

        // The plugin and provider checks are substring matches, so any name containing these
        // fragments counts. Only the last check is an exact match against this app's package name.
        if (topName.contains("gear1plugin")
                || topName.contains("gear2plugin")
                || topName.contains("gearoplugin")
                || topName.contains("geargplugin")
                || topName.contains("gearpplugin")
                || topName.contains("gearfit2plugin")
                || topName.contains("fotaprovider")
                || topName.equals(mContext.getApplicationContext().getPackageName())){
            return true;
        }
        return false;
    }

    /**
     * Returns a package name before API 21 and a process name from API 21 on.
     */
    private static String getTopPackageName(ActivityManager activityManager) {
        String returnTop = "";
        List<ActivityManager.RunningTaskInfo> runningTasks;

        if (activityManager == null) {
            returnTop = "activityManagerIsNull";
        } else {
            try
            {
                // Before API 21, getRunningTasks(1) asks for the single most recent task, and its
                // top activity's package is taken.
                if (Build.VERSION.SDK_INT < 21) {

                    runningTasks = activityManager.getRunningTasks(1);

                    if (runningTasks == null) {
                        returnTop = "runningTasks is null";
                    } else {
                        // An empty list makes get(0) throw; the catch below turns that into the
                        // exception placeholder.
                        ActivityManager.RunningTaskInfo task = runningTasks.get(0);
                        returnTop = task.topActivity.getPackageName();
                    }

                } else {
                    /* LMP code */
                    List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                    if (processInfos != null) {
                        for (ActivityManager.RunningAppProcessInfo rap: processInfos) {
                            // In test mode, a process at any of the listed importance levels
                            // counts, but only if its name contains "fotaprovider". Otherwise the
                            // first process at IMPORTANCE_FOREGROUND is returned. The mode is
                            // checked again for each process.
                            if (FotaProviderUtil.isTestSingleFotaProvider(FotaProviderApplication.getContext())) {
                                switch (rap.importance) {
                                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
                                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26:
                                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE:
                                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                                        if (rap.processName.contains("fotaprovider")) {
                                            returnTop = rap.processName;
                                            return returnTop;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                if (rap.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                    returnTop = rap.processName;
                                    return returnTop;
                                }
                            }
                        }
                        // Reached only when the loop finds no process that qualifies.
                        returnTop = "cannot found on foreground";
                    } else {
                        returnTop = "processInfos is null";
                    }
                }
            }catch(Exception ex){
                // The exception is logged rather than thrown, so isIdleScreen gets a string that
                // matches none of its checks and returns false.
                returnTop = "exception when find topPackage";
                Log.E("Exception : " + ex.toString());
            }
        }
        return returnTop;
    }

    /**
     * Returns false when the telephony service is unavailable; otherwise returns the network
     * roaming state.
     */
    public static boolean isRoaming(Context context) {
        boolean roaming = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return roaming;
        } else {
            roaming = tm.isNetworkRoaming();
        }

        return roaming;
    }
}
