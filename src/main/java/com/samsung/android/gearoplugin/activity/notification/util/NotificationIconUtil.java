package com.samsung.android.gearoplugin.activity.notification.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.List;

/**
 * Looks up app icons for notifications per user profile. User ID 0 is read directly, and any other
 * ID goes through a profile lookup.
 */
public class NotificationIconUtil {
    private static final String TAG = "NotificationIconUtil";

    public static String getAppIconName(Context context, String str, int i) {
        NSLog.i(TAG, "getAppIconName Called");
        // User 0 gets no suffix. For package "com.x", user 10 gives dataDir/files/com.x_10.png and
        // user 0 gives dataDir/files/com.x.png.
        String name = i != 0 ? context.getApplicationContext().getApplicationInfo().dataDir + "/files/" + str + "_" + i + ".png" : context.getApplicationContext().getApplicationInfo().dataDir + "/files/" + str + ".png";
        NSLog.i(TAG, "packageName: " + str + " userID: " + i + " name: " + name);
        return name;
    }

    public static Drawable getIconDrawableByPackage(Context context, String str, int i) {
        String str2 = TAG;
        NSLog.i(str2, "getIconDrawableByPackage Called with pakageName: " + str + " userID: " + i);
        Drawable drawable = null;
        try {
            // User 0 reads the icon straight from this context's package manager. Other IDs need
            // the matching profile and get a user badge.
            if (i == 0) {
                drawable = context.getPackageManager().getApplicationIcon(str);
            } else {
                drawable = getOtherWorkSpaceIconByPackage(context, str, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(str2, "getIconDrawableByPackage", e.getMessage());
            drawable = null;
        }
        if (drawable == null) {
            NSLog.i(str2, "getIconDrawableByPackage returning null drwabale");
        }
        return drawable;
    }

    private static Drawable getOtherWorkSpaceIconByPackage(Context context, String str, int i) {
        String str2 = TAG;
        NSLog.i(str2, "getOtherWorkSpaceIconByPackage Called with pakageName: " + str + " userID: " + i);
        Drawable drawable = null;
        try {
            // From API 26 the app is resolved through LauncherApps under the matching profile
            // handle. Earlier versions query launcher activities as the given user ID.
            if (Build.VERSION.SDK_INT >= 26) {
                LauncherApps launcherApps = (LauncherApps) context.getSystemService("launcherapps");
                List<UserHandle> profiles = launcherApps.getProfiles();
                NSLog.i(str2, "getOtherWorkSpaceIconByPackage SDK version is above PIE");
                UserHandle userHandle = null;
                // Only profiles that LauncherApps reports are searched, and the first one whose
                // identifier matches is used.
                for (UserHandle userHandle2 : profiles) {
                    int identifier = UserHandleFactory.get().getIdentifier(userHandle2);
                    NSLog.i(str2, "getOtherWorkSpaceIconByPackage SDK version is above PIE -- curUserID: " + identifier);
                    if (identifier == i) {
                        userHandle = userHandle2;
                        break;
                    }
                }
                // Without a profile matching the user ID no icon is loaded
                if (userHandle != null) {
                    ApplicationInfo applicationInfo = launcherApps.getApplicationInfo(str, 0, userHandle);
                    if (applicationInfo != null) {
                        NSLog.i(str2, "getOtherWorkSpaceIconByPackage SDK version is above PIE -- appInfo not null");
                        drawable = getBitmapWithUserBadge(context, i, applicationInfo.loadIcon(context.getPackageManager()));
                    } else {
                        NSLog.e(str2, "getOtherWorkSpaceIconByPackage", "appInfo is null");
                    }
                }
            } else {
                NSLog.i(str2, "getOtherWorkSpaceIconByPackage SDK version is below Oreo");
                Intent intent2 = new Intent("android.intent.action.MAIN", null);
                intent2.addCategory("android.intent.category.LAUNCHER");
                intent2.setPackage(str);
                List<ResolveInfo> queryIntentActivitiesAsUser = PackageManagerFactory.get().queryIntentActivitiesAsUser(context.getPackageManager(), intent2, 0, i);
                // A null or empty result leaves the drawable null.
                if (queryIntentActivitiesAsUser == null || queryIntentActivitiesAsUser.size() <= 0) {
                    NSLog.e(str2, "getOtherWorkSpaceIconByPackage", "totalAppInfo is null");
                } else {
                    NSLog.i(str2, "getOtherWorkSpaceIconByPackage SDK version is below Oreo -- totalAppInfo not null");
                    // When a package has several launcher activities, the first one's icon is
                    // used.
                    drawable = getBitmapWithUserBadge(context, i, queryIntentActivitiesAsUser.get(0).loadIcon(context.getPackageManager()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(str2, "getOtherWorkSpaceIconByPackage", e.getMessage());
        }
        if (drawable == null) {
            NSLog.i(str2, "getOtherWorkSpaceIconByPackage returning null drwabale");
        }
        return drawable;
    }

    /**
     * The Samsung dialer is tried first by its explicit activity and always for this context's
     * user, whatever the user ID. On other devices, or when that lookup yields null, the Google
     * call package is used for the given user.
     */
    public static Drawable getCallAppIconDrawable(Context context, int i) {
        Drawable iconDrawableByActivityName;
        String str = TAG;
        NSLog.i(str, "getCallAppIconDrawable called with userID: " + i);
        if (Utils.isSamsungDevice()) {
            NSLog.i(str, "getCallAppIconDrawable samsung device");
            String str2;
            // From API 24 the newer dialer package name is used, otherwise the old one.
            if (Build.VERSION.SDK_INT >= 24) {
                NSLog.i(str, "getCallAppIconDrawable samsung device -- SDK version above OREO");
                str2 = PackageName.Samsung.Application.DIALER;
                iconDrawableByActivityName = getIconDrawableByActivityName(context, str2, str2 + ".DialtactsActivity");
            } else {
                NSLog.i(str, "getCallAppIconDrawable samsung device -- SDK version below Nougat");
                str2 = PackageName.Samsung.Application.DIALER_OLD;
                iconDrawableByActivityName = getIconDrawableByActivityName(context, str2, str2 + ".DialtactsActivity");
            }
        } else {
            iconDrawableByActivityName = null;
        }
        if (iconDrawableByActivityName == null) {
            NSLog.i(str, "getCallAppIconDrawable non samsung -- drawable is null so call getIconDrawableByPackage()");
            iconDrawableByActivityName = getIconDrawableByPackage(context, PackageName.Google.CALL, i);
        }
        if (iconDrawableByActivityName == null) {
            NSLog.i(str, "getCallAppIconDrawable returning null drawable");
        }
        return iconDrawableByActivityName;
    }

    private static Drawable getIconDrawableByActivityName(Context context, String str, String str2) {
        String str3 = TAG;
        NSLog.i(str3, "getIconDrawableByActivityName packageName: " + str + " activityName: " + str2);
        Drawable drawable = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(str, str2));
            // resolveActivity returns null when no activity matches the component. The resulting
            // NullPointerException is caught below, so a missing dialer gives a null icon.
            drawable = packageManager.resolveActivity(intent, 0).loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(str3, "getIconDrawableByActivity", e.getMessage());
            drawable = null;
        }
        if (drawable == null) {
            NSLog.i(str3, "getIconDrawableByActivityName returning null drawable");
        }
        return drawable;
    }

    /**
     * Icon bytes come from the host manager for the current device and the app's watch icon file
     * name. With no bytes the method returns null.
     */
    public static Bitmap getBitmapByWatchAppPackageName(Context context, NotificationApp notificationApp) {
        String str = TAG;
        NSLog.i(str, "getBitmapByWatchAppPackageName with package name: " + notificationApp.getPackageName());
        byte[] imageByteArray = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(context), notificationApp.getGearIconImageFileName());
        Bitmap bitmap = null;
        if (imageByteArray != null) {
            NSLog.i(str, "getBitmapByWatchAppPackageName image data not null");
            // The bytes are copied to the app image file before decoding, so the file is written
            // even if decoding fails.
            HostManagerUtils.copyAppImageFile(context, notificationApp.getGearIconImageFileName(), imageByteArray);
            // decodeByteArray returns null for data it cannot decode, and the method then returns
            // null.
            bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
        }
        if (bitmap == null) {
            NSLog.i(str, "getBitmapByWatchAppPackageName returning null bitmap: " + notificationApp.getPackageName());
        }
        return bitmap;
    }

    /**
     * Badges the icon for the profile whose identifier equals the user ID. When no profile
     * matches, or getUserProfiles returns null, the icon comes back unbadged.
     */
    private static Drawable getBitmapWithUserBadge(Context context, int i, Drawable drawable) {
        UserManager userManager = (UserManager) context.getSystemService("user");
        String str = TAG;
        NSLog.i(str, "getBitmapWithUserBadge Called with userID: " + i);
        UserHandle userHandle = null;
        try {
            List<UserHandle> userProfiles = userManager.getUserProfiles();
            if (userProfiles != null) {
                NSLog.i(str, "getBitmapWithUserBadge -- hasProfile");
                for (UserHandle userHandle2 : userProfiles) {
                    int identifier = UserHandleFactory.get().getIdentifier(userHandle2);
                    if (identifier == i) {
                        NSLog.i(str, "getBitmapWithUserBadge -- hasProfile -- curUserID: " + identifier);
                        userHandle = userHandle2;
                        break;
                    }
                }
                if (userHandle != null) {
                    NSLog.i(str, "getBitmapWithUserBadge -- hasProfile -- userHandle is not null");
                    drawable = context.getPackageManager().getUserBadgedIcon(drawable, userHandle);
                }
                return drawable;
            }
        } catch (NullPointerException e) {
            Log.e(str, "getUserProfiles() returns NULL Pointer!", e);
        }
        return drawable;
    }
}
