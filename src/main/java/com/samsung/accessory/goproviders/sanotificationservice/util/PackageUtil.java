/*
 * Package-level helpers used when deciding whether and how to forward a notification. They match
 * packages against lists and build an app's label and icon, badging the icon for a non-zero
 * notification user. checkIgnoreCase runs a fixed sequence of skip rules and stops at the first
 * one that matches. Package comparison is delegated to NotificationSharedUtil.isMatchedPackage
 * rather than plain string equality.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.define.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.List;

public class PackageUtil {
    private static final String TAG = "PackageUtil";

    /**
     * A null package name returns false. packageArray itself must be non-null. Returns on the
     * first entry that matches.
     */
    public static boolean isContainPackage(String pkgName, String[] packageArray) {
        if (pkgName == null) {
            return false;
        }

        for (String ignorePkgName : packageArray) {
            if (NotificationSharedUtil.isMatchedPackage(pkgName, ignorePkgName)) {
                NSLog.d(TAG, "isContainPackage", pkgName + " is include package");
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null if the package is unknown, because the exception is caught. For a user other
     * than 0 on API 21 or later, the icon is first badged for that user, and that badging may
     * itself return null.
     */
    public static Bitmap getThumbnailFromPackageName(Context ctx, String packageName, int notiUserId) {
        Bitmap thumbnail = null;
        try {
            Drawable d = ctx.getPackageManager().getApplicationIcon(packageName);
            if (notiUserId != 0) {
                if (Build.VERSION.SDK_INT >= 21) {
                    d = ImageUtil.getDrawableWithBadge(ctx, notiUserId, d);
                }
            }
            if (d != null) {
                thumbnail = ImageUtil.convertDrawableToBitmap(d);
            } else {
                NSLog.e(TAG, "getThumbnailFromPackageName", "drawable is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbnail;
    }

    /**
     * Falls back to the literal "unknown" when the application info cannot be loaded.
     */
    public static String getAppNameFromPackageName(Context ctx, String packageName) {
        PackageManager localPackageManager = ctx.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = localPackageManager.getApplicationInfo(packageName,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String packageLabel = (appInfo != null) ? localPackageManager.getApplicationLabel(appInfo).toString() : "unknown";
        NSLog.d(TAG, "getAppNameFromPackageName", "packageName: " + packageName + ", result: " + packageLabel);
        return packageLabel;
    }

    /**
     * Looks only at the top activity of the single most recent running task. The result is false
     * when no task is returned or the comparison throws.
     */
    static boolean isPackageInForeground(Context context, String packageName) {
        boolean bIsForeground = false;
        String topPackageName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);

        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            topPackageName = runningTaskInfo.get(0).topActivity.getPackageName();
        }
        if (topPackageName != null) {
            try {
                bIsForeground = NotificationSharedUtil.isMatchedPackage(packageName, topPackageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bIsForeground;
    }

    /**
     * Resolves the package's launcher activities under the notification's user. It writes the
     * first match's label and a badged icon into the unit, with the icon resized to 144 by 144 and
     * converted to bytes. If nothing resolves, the unit is left unchanged.
     */
    public static void getAppInfoKnox(Context context, NotificationUnit mNU) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(mNU.getPackage());
        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> infos = PackageManagerFactory.get().queryIntentActivitiesAsUser(pm,
                mainIntent, 0, mNU.getNotificationUserId());
        if (infos != null && infos.size() > 0) {
            String label = infos.get(0).activityInfo.applicationInfo.loadLabel(pm).toString();
            mNU.setAppLabel(label);
            Drawable icon = infos.get(0).loadIcon(pm);
            icon = ImageUtil.getDrawableWithBadge(context, mNU.getNotificationUserId(), icon);
            // The badged icon may be null. In that case only the label is set.
            if (icon == null) {
                NSLog.d(TAG, "icon drawable is null -" + label);
            } else {
                Bitmap bm = ImageUtil.convertDrawableToBitmap(icon);
                mNU.setThumbnail(ImageUtil.convertResizeBitmapToByte(bm, 144, 144));
                NSLog.e(TAG, "KNOX app info LABEL : " + label + " icon:" + icon.toString());
            }
        }
    }

    /**
     * The checks run in order: ongoing, media style, ignore list, a tagged reminder package, then
     * a messaging package's "android_auto" tag. The first match returns true.
     */
    public static boolean checkIgnoreCase(StatusBarNotification sbn) {
        if (CommonUtil.isOnGoingNotification(sbn)) {
            NSLog.i(TAG, "checkIgnoreCase", "On-Going,[" + sbn.getPackageName() + "]");
            return true;
        }
        if (CommonUtil.isMediaStyle(sbn.getNotification())) {
            NSLog.i(TAG, "checkIgnoreCase", "This Notification is MediaStyle, let's skip it [ "
                    + sbn.getPackageName() + "]");
            return true;
        }
        // A notification tagged "low_battery" is forwarded even when its package is on the ignore
        // list.
        if (isContainPackage(sbn.getPackageName(), PackageList.IGNORE_PACKAGES) && !"low_battery".equals(sbn.getTag())) {
            NSLog.i(TAG, "checkIgnoreCase", "This is an ignored package : " + sbn.getPackageName());
            return true;
        }
        if ("com.samsung.android.app.reminder".equals(sbn.getPackageName()) && sbn.getTag() != null
                && sbn.getTag().contains("gm_ignore")) {
            NSLog.i(TAG, "checkIgnoreCase", "NO_NEED_TO_FWD_GEAR noti should be ignored");
            return true;
        }

        if ((sbn.getTag() != null) && "android_auto".equals(sbn.getTag())
                && "org.telegram.messenger".equals(sbn.getPackageName())) {
            NSLog.i(TAG, "checkIgnoreCase", "This Notification is android_auto, let's skip it [ "
                    + sbn.getPackageName() + "]");
            return true;
        }

        return false;
    }

    /**
     * Only the exact string "gear_needed" returns true. Null or any other value returns false.
     */
    public static boolean checkNeedToForward(String strNoti) {
        if ("gear_needed".equals(strNoti)) {
            NSLog.i(TAG, "checkNeedToForward", "This is NEED_TO_FWD_GEAR noti should be sent");
        } else {
            NSLog.i(TAG, "checkNeedToForward", "This Notification is plugin noti, let's skip it");
            return false;
        }
        return true;
    }
}
