/*
 * Static helpers that tie service startup to notification-listener access. startService on O and
 * later first raises a prompt when this package is not an enabled notification listener, and
 * startServiceAfterNotiPermission later shows or withdraws it. On O and later, while the named
 * listener service is not found running, the prompt is carried by ForegroundService, which is
 * stopped only if it runs in the foreground. Otherwise a plain notification with NOTIFICATION_ID
 * is posted or cancelled, skipped when isSamsungDevice is true. getNotification builds that
 * prompt, which opens the notification-listener settings, and fills it in only when the
 * "r.OTHER_NOTIFICATIONS" channel and app notifications allow it.
 */
package com.samsung.android.hostmanager.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.samsung.android.uhm.framework.R;

import java.util.List;
import java.util.Set;

public class ServiceHelper {

    private static final String TAG = "HM::" + ServiceHelper.class.getSimpleName();
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * Shared by startForeground, showNotification and cancelNotification, so a cancel removes
     * exactly the notification these post.
     */
    public static final int NOTIFICATION_ID = 2102;

    /**
     * Starts the service; on Android O and later, shows the notification first
     * when notification access is off.
     */
    public static ComponentName startService(final Context context, final Intent intent) {
        // A null intent returns null with no side effects. Otherwise the prompt check runs before
        // starting, a start exception is only printed, and the intent's component is returned
        // either way. That component is null for intents addressed only by action and package.
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!isServiceEnabled(context)) {
                    Log.d(TAG, "Notification Access Permission off");
                    showNotification(context);
                }
            }

            try {
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "intent is null");
            return null;
        }
        return intent.getComponent();
    }

    /**
     * Looks for this package's own name among the packages with notification-listener access and
     * returns true on the first match; an empty set gives false.
     */
    public static boolean isServiceEnabled(final Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        String[] list = packageNames.toArray(new String[packageNames.size()]);

        for (String name : list) {
            if (name.equals(context.getPackageName())) {
                Log.d(TAG, "isServiceEnabled : true // " + context.getPackageName());
                return true;
            }
        }
        Log.d(TAG, "isServiceEnabled : false");
        return false;
    }

    /**
     * Always returns a builder, but only fills it when either O or later has a channel importance
     * other than NONE and notifications enabled, or the release is below O and isSamsungDevice is
     * false (&& binds tighter than ||). Example: on O with no "r.OTHER_NOTIFICATIONS" channel the
     * importance is NONE, so an empty builder comes back.
     */
    public static Notification.Builder getNotification(final Context context, final String title, final String content) {
        final Notification.Builder mBuilder = new Notification.Builder(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getHostManagerNotificationImportance(context) != NotificationManager.IMPORTANCE_NONE &&
                areNotificationsEnabled(context)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                && !isSamsungDevice()
                ) {
            Intent i = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // Resolves the settings action to the first matching activity so the pending intent is
            // explicit.
            Intent exeIntent = convertImplicitToExplicitForActivity(context, i);
            // An explicit mutability flag is required for PendingIntent on apps targeting Android
            // 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, exeIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mBuilder.setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_gear_disconncected)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder.setStyle(new Notification.BigTextStyle().bigText(content));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setChannelId("r.OTHER_NOTIFICATIONS");
            }
        }

        return mBuilder;
    }

    /**
     * IMPORTANCE_NONE below O and when the channel does not exist, so callers treat a missing
     * channel like a blocked one.
     */
    public static int getHostManagerNotificationImportance(Context context) {
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("r.OTHER_NOTIFICATIONS");
            if (notificationChannel != null) {
                importance = notificationChannel.getImportance();
                Log.i(TAG, "Importance : " + importance);
            } else {
                Log.i(TAG, "notificationChannel is null, unexpected situation");
            }
        }
        return importance;
    }

    /**
     * True only when the prompt is needed (listener access off) and could be seen (channel not
     * NONE and app notifications enabled).
     */
    public static boolean canShowNotification(final Context context) {
        return (!isServiceEnabled(context) && (getHostManagerNotificationImportance(context) != NotificationManager.IMPORTANCE_NONE)
                && areNotificationsEnabled(context)
        );
    }

    /**
     * NotificationManager.areNotificationsEnabled exists only from API 24, so older releases are
     * assumed enabled.
     */
    public static boolean areNotificationsEnabled(final Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Log.d(TAG, "areNotificationsEnabled() :" + mgr.areNotificationsEnabled());

            return mgr.areNotificationsEnabled();
        } else {
            return true;
        }
    }

    /**
     * The context must be a Service because of the cast below. When canShowNotification holds it
     * uses the access prompt; otherwise it uses a bare builder with no content.
     */
    public static void startForeground(final Context context) {
        Notification.Builder mBuilder = new Notification.Builder(context);
        Notification noti = new Notification();

        if (canShowNotification(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder = getNotification(context, context.getString(R.string.sbn_notification_access),
                        String.format(context.getString(R.string.sbn_notification_access_desc), context.getString(R.string.samsung_gear)));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Set again here because the fallback builder never went through getNotification, and
            // O and later need a channel for the notification.
            mBuilder.setChannelId("r.OTHER_NOTIFICATIONS");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Nothing is built or started below JELLY_BEAN, where Notification.Builder.build is
            // unavailable.
            noti = mBuilder.build();
            ((Service) context).startForeground(NOTIFICATION_ID, noti);
        }
    }

    public static void startGearForegroundService(final Context context){
        Log.d(TAG, "startGearForegroundService");
        showNotification(context);
    }

    public static void stopGearForegroundService(final Context context){
        Log.d(TAG, "stopGearForegroundService");
        cancelNotification(context);
    }



    private static void showNotification(final Context context) {

        // On O and later, ForegroundService carries the prompt unless the named listener is found
        // running. In that case, or below O, it falls through to posting the notification
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isRunningNotificationListener(context)) {
            context.startForegroundService(new Intent(context, ForegroundService.class));
        } else {
            if (isSamsungDevice()) {
                return;
            }

            Notification.Builder mBuilder = new Notification.Builder(context);
            Notification noti = new Notification();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                noti = getNotification(context, context.getString(R.string.sbn_notification_access),
                        String.format(context.getString(R.string.sbn_notification_access_desc), context.getString(R.string.samsung_gear))).build();

                NotificationManager mNM_for_start_foreground = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNM_for_start_foreground.notify(NOTIFICATION_ID, noti);
            }
        }
    }

    private static void cancelNotification(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Stops ForegroundService only when it is running in the foreground; a missing or
            // background instance is left alone.
            if (!isServiceRunningInForeground(context, ForegroundService.class)) return;

            context.stopService(new Intent(context, ForegroundService.class));
        } else {
            if (isSamsungDevice()) {
                return;
            }
            NotificationManager mNM_for_cancel_foreground = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNM_for_cancel_foreground.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Re-evaluates access: withdraws the prompt once listener access is granted, otherwise shows
     * it again.
     */
    public static void startServiceAfterNotiPermission(final Context context) {
        Log.d(TAG, "startServiceAfterNotiPermission");
        if (ServiceHelper.isServiceEnabled(context)) {
            cancelNotification(context);
        } else {
            showNotification(context);
        }
    }

    /**
     * Matches the listener by class name only, in any package. On O and later getRunningServices
     * reports only the caller's own services.
     */
    public static boolean isRunningNotificationListener(final Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            String notifyService = "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";

            if (notifyService.equals(service.service.getClassName())) {
                Log.d(TAG, "isRunningNotificationListener foreground service :" + service.service.getClassName());
                return true;
            }
        }
        Log.d(TAG, "isRunningNotificationListener : false");
        return false;
    }

    /**
     * Requires the foreground flag; a running background instance of the class still returns
     * false.
     */
    public static boolean isServiceRunningInForeground(final Context context, final Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    Log.d(TAG, "foreground service :" + service.service.getClassName());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Substring match on Build.MODEL against the two listed model codes.
     */
    public static boolean isSamsungGEDModel() {
        String strModel = Build.MODEL;
        if (null != strModel &&
                (strModel.contains("SM-G900FG") || strModel.contains("GT-I9505G"))) {
            Log.d("GED_MODEL", "SamsungGEDModel : " + strModel);

            return true;
        }
        return false;
    }

    /**
     * Those listed models return false before the manufacturer comparison, so they follow the same
     * notification path as any other manufacturer.
     */
    public static boolean isSamsungDevice() {
        if (isSamsungGEDModel()) {
            return false;
        }
        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    /**
     * Takes the first resolved activity and copies the implicit intent with that component set;
     * returns null when nothing resolves.
     */
    private static Intent convertImplicitToExplicitForActivity(final Context context, final Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(implicitIntent, 0);

        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            return null;
        }

        ResolveInfo serviceInfo = resolveInfoList.get(0);
        String packageName = serviceInfo.activityInfo.packageName;
        String className = serviceInfo.activityInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);

        return explicitIntent;
    }
}
