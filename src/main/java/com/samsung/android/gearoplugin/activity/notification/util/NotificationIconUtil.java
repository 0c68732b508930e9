/*
 * Looks up application icons as Drawables for the main user (ID 0) and for other user profiles,
 * picks a dialer icon for calls, builds per-user PNG paths under the app's files directory, and
 * fetches watch-side icon bytes through the host manager. getIconDrawableByPackage branches on the
 * user ID: ID 0 asks the PackageManager directly, while any other ID goes through
 * getOtherWorkSpaceIconByPackage, which finds the matching profile and passes the icon to
 * getBitmapWithUserBadge for the profile badge. Every method is static and no state is shared
 * between calls. The public Drawable lookups report failure by logging and returning null rather
 * than throwing.
 */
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

public class NotificationIconUtil {
    private static final String TAG = "NotificationIconUtil";

    /**
     * Builds a path only; no file is read or written here. For package "com.example.app" and user
     * 10 the result is dataDir + "/files/com.example.app_10.png", and for user 0 it is dataDir +
     * "/files/com.example.app.png", so the main user's name has no suffix.
     */
    public static String getAppIconName(Context context, String packageName, int userId) {
        NSLog.i(TAG, "getAppIconName Called");
        String name = userId != 0 ? context.getApplicationContext().getApplicationInfo().dataDir + "/files/" + packageName + "_" + userId + ".png" : context.getApplicationContext().getApplicationInfo().dataDir + "/files/" + packageName + ".png";
        NSLog.i(TAG, "packageName: " + packageName + " userID: " + userId + " name: " + name);
        return name;
    }

    /**
     * User 0 gets the plain, unbadged icon from the PackageManager; any other ID is delegated. A
     * missing package surfaces as an exception from getApplicationIcon, which is caught, so
     * callers only need to check for null.
     */
    public static Drawable getIconDrawableByPackage(Context context, String packageName, int userId) {
        String tag = TAG;
        NSLog.i(tag, "getIconDrawableByPackage Called with pakageName: " + packageName + " userID: " + userId);
        Drawable drawable = null;
        try {
            if (userId == 0) {
                drawable = context.getPackageManager().getApplicationIcon(packageName);
            } else {
                drawable = getOtherWorkSpaceIconByPackage(context, packageName, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(tag, "getIconDrawableByPackage", e.getMessage());
            drawable = null;
        }
        if (drawable == null) {
            NSLog.i(tag, "getIconDrawableByPackage returning null drwabale");
        }
        return drawable;
    }

    /**
     * Two lookup paths depend on the SDK level. From API 26 the profile is found through
     * LauncherApps. Below that, the package's launcher activities are queried for the given user.
     * Either way the icon found is run through getBitmapWithUserBadge, and any exception leaves
     * the result null.
     */
    private static Drawable getOtherWorkSpaceIconByPackage(Context context, String packageName, int userId) {
        String tag = TAG;
        NSLog.i(tag, "getOtherWorkSpaceIconByPackage Called with pakageName: " + packageName + " userID: " + userId);
        Drawable drawable = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                LauncherApps launcherApps = (LauncherApps) context.getSystemService("launcherapps");
                List<UserHandle> profiles = launcherApps.getProfiles();
                NSLog.i(tag, "getOtherWorkSpaceIconByPackage SDK version is above PIE");
                UserHandle userHandle = null;
                // Matches by numeric identifier, so a user ID that belongs to no profile visible
                // to LauncherApps leaves userHandle null.
                for (UserHandle profile : profiles) {
                    int identifier = UserHandleFactory.get().getIdentifier(profile);
                    NSLog.i(tag, "getOtherWorkSpaceIconByPackage SDK version is above PIE -- curUserID: " + identifier);
                    if (identifier == userId) {
                        userHandle = profile;
                        break;
                    }
                }
                // Without a profile matching the user ID no icon is loaded
                if (userHandle != null) {
                    // Flags 0 request no extra application data. A package not installed in that
                    // profile ends in the catch below rather than in the null branch.
                    ApplicationInfo applicationInfo = launcherApps.getApplicationInfo(packageName, 0, userHandle);
                    if (applicationInfo != null) {
                        NSLog.i(tag, "getOtherWorkSpaceIconByPackage SDK version is above PIE -- appInfo not null");
                        drawable = getBitmapWithUserBadge(context, userId, applicationInfo.loadIcon(context.getPackageManager()));
                    } else {
                        NSLog.e(tag, "getOtherWorkSpaceIconByPackage", "appInfo is null");
                    }
                }
            } else {
                NSLog.i(tag, "getOtherWorkSpaceIconByPackage SDK version is below Oreo");
                // The MAIN and LAUNCHER intent limited to one package finds only activities shown
                // in a launcher. A package with no launcher entry yields an empty list and no
                // icon.
                Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
                launcherIntent.addCategory("android.intent.category.LAUNCHER");
                launcherIntent.setPackage(packageName);
                List<ResolveInfo> queryIntentActivitiesAsUser = PackageManagerFactory.get().queryIntentActivitiesAsUser(context.getPackageManager(), launcherIntent, 0, userId);
                if (queryIntentActivitiesAsUser == null || queryIntentActivitiesAsUser.size() <= 0) {
                    NSLog.e(tag, "getOtherWorkSpaceIconByPackage", "totalAppInfo is null");
                } else {
                    NSLog.i(tag, "getOtherWorkSpaceIconByPackage SDK version is below Oreo -- totalAppInfo not null");
                    // When a package has several launcher activities, only the first result's icon
                    // is used.
                    drawable = getBitmapWithUserBadge(context, userId, queryIntentActivitiesAsUser.get(0).loadIcon(context.getPackageManager()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(tag, "getOtherWorkSpaceIconByPackage", e.getMessage());
        }
        if (drawable == null) {
            NSLog.i(tag, "getOtherWorkSpaceIconByPackage returning null drwabale");
        }
        return drawable;
    }

    /**
     * Tries the Samsung dialer's DialtactsActivity first, but only on a Samsung device. That
     * lookup does not use userId, so its icon is never badged. If it yields nothing, or the device
     * is not Samsung, it falls back to the Google call package for the given user. That fallback
     * can still return null.
     */
    public static Drawable getCallAppIconDrawable(Context context, int userId) {
        Drawable iconDrawableByActivityName;
        String tag = TAG;
        NSLog.i(tag, "getCallAppIconDrawable called with userID: " + userId);
        if (Utils.isSamsungDevice()) {
            NSLog.i(tag, "getCallAppIconDrawable samsung device");
            String dialerPackage;
            // API 24 and above use the DIALER package, while older releases use DIALER_OLD. The
            // activity name is formed by appending ".DialtactsActivity" to whichever package is
            // chosen.
            if (Build.VERSION.SDK_INT >= 24) {
                NSLog.i(tag, "getCallAppIconDrawable samsung device -- SDK version above OREO");
                dialerPackage = PackageName.Samsung.Application.DIALER;
                iconDrawableByActivityName = getIconDrawableByActivityName(context, dialerPackage, dialerPackage + ".DialtactsActivity");
            } else {
                NSLog.i(tag, "getCallAppIconDrawable samsung device -- SDK version below Nougat");
                dialerPackage = PackageName.Samsung.Application.DIALER_OLD;
                iconDrawableByActivityName = getIconDrawableByActivityName(context, dialerPackage, dialerPackage + ".DialtactsActivity");
            }
        } else {
            iconDrawableByActivityName = null;
        }
        if (iconDrawableByActivityName == null) {
            NSLog.i(tag, "getCallAppIconDrawable non samsung -- drawable is null so call getIconDrawableByPackage()");
            iconDrawableByActivityName = getIconDrawableByPackage(context, PackageName.Google.CALL, userId);
        }
        if (iconDrawableByActivityName == null) {
            NSLog.i(tag, "getCallAppIconDrawable returning null drawable");
        }
        return iconDrawableByActivityName;
    }

    /**
     * Resolves one explicit component rather than the whole package, so the icon is the activity's
     * own icon if it declares one.
     */
    private static Drawable getIconDrawableByActivityName(Context context, String packageName, String activityName) {
        String tag = TAG;
        NSLog.i(tag, "getIconDrawableByActivityName packageName: " + packageName + " activityName: " + activityName);
        Drawable drawable = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activityName));
            // resolveActivity returns null when the component does not exist. The resulting
            // NullPointerException is caught below and turned into a null result.
            drawable = packageManager.resolveActivity(intent, 0).loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(tag, "getIconDrawableByActivity", e.getMessage());
            drawable = null;
        }
        if (drawable == null) {
            NSLog.i(tag, "getIconDrawableByActivityName returning null drawable");
        }
        return drawable;
    }

    /**
     * Fetches the icon bytes by the gear icon file name for the device returned by
     * getCurrentDeviceID. The bytes are stored locally through copyAppImageFile before they are
     * decoded, so the copy happens even when decoding later fails. Returns null when no bytes come
     * back or they are not a decodable image.
     */
    public static Bitmap getBitmapByWatchAppPackageName(Context context, NotificationApp notificationApp) {
        String tag = TAG;
        NSLog.i(tag, "getBitmapByWatchAppPackageName with package name: " + notificationApp.getPackageName());
        byte[] imageByteArray = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(context), notificationApp.getGearIconImageFileName());
        Bitmap bitmap = null;
        if (imageByteArray != null) {
            NSLog.i(tag, "getBitmapByWatchAppPackageName image data not null");
            HostManagerUtils.copyAppImageFile(context, notificationApp.getGearIconImageFileName(), imageByteArray);
            bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
        }
        if (bitmap == null) {
            NSLog.i(tag, "getBitmapByWatchAppPackageName returning null bitmap: " + notificationApp.getPackageName());
        }
        return bitmap;
    }

    /**
     * Returns the input drawable unchanged when the profile list is null or no profile matches
     * userId, so callers still get an unbadged icon. Only a NullPointerException is caught here,
     * for example from a null UserManager. Other exceptions propagate to
     * getOtherWorkSpaceIconByPackage, which catches them and returns null.
     */
    private static Drawable getBitmapWithUserBadge(Context context, int userId, Drawable drawable) {
        UserManager userManager = (UserManager) context.getSystemService("user");
        String tag = TAG;
        NSLog.i(tag, "getBitmapWithUserBadge Called with userID: " + userId);
        UserHandle userHandle = null;
        try {
            List<UserHandle> userProfiles = userManager.getUserProfiles();
            if (userProfiles != null) {
                NSLog.i(tag, "getBitmapWithUserBadge -- hasProfile");
                for (UserHandle profile : userProfiles) {
                    int identifier = UserHandleFactory.get().getIdentifier(profile);
                    if (identifier == userId) {
                        NSLog.i(tag, "getBitmapWithUserBadge -- hasProfile -- curUserID: " + identifier);
                        userHandle = profile;
                        break;
                    }
                }
                if (userHandle != null) {
                    NSLog.i(tag, "getBitmapWithUserBadge -- hasProfile -- userHandle is not null");
                    // getUserBadgedIcon overlays the profile badge so that a work-profile icon can
                    // be told apart from the same app's main-user icon.
                    drawable = context.getPackageManager().getUserBadgedIcon(drawable, userHandle);
                }
                return drawable;
            }
        } catch (NullPointerException e) {
            Log.e(tag, "getUserProfiles() returns NULL Pointer!", e);
        }
        return drawable;
    }
}
