/*
 * Builds, posts and cancels the eSIM status notifications, keeping one reusable object per Type in
 * a static concurrent map. A caller gets the object with getInstance, calls create(deviceId) to
 * wipe its old state and make sure the channel exists, chains setCarrier and putExtra, and then
 * calls show(). show asks getBuilder for the type's title, text and tap intent, which is a
 * broadcast to EsimNotificationManager carrying the device id, the type name and every extra.
 * hide() cancels by the type's fixed id. mNotified records whether the last show posted anything,
 * and EsimNotificationManager reads it, with the carrier and extras, to save notifications or to
 * find them by profile.
 */
package com.samsung.android.hostmanager.eSimManager.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class EsimNotification {
    /**
     * Holds at most one instance per Type, so that all threads and callers share the same carrier,
     * extras and mNotified flag for a type.
     */
    private static final ConcurrentMap<Type, EsimNotification> instances = new ConcurrentHashMap<>();
    private static final String TAG = EsimNotification.class.getSimpleName();
    private static final String ESIM_NOTIFICATION_CHANNEL_ID = "com.samsung.android.hostmanager.service.HostManager.ESIM_NOTIFICATION_CHANNEL_ID";
    private final Type mType;
    private String mCarrier;
    private String mDeviceId;
    private Bundle mExtra;
    private boolean mNotified;

    /**
     * If two threads both miss the lookup, each builds an object, but putIfAbsent keeps only the
     * first one stored. The loser drops its own object and returns the stored one, so every caller
     * gets the same instance for a type.
     */
    public static EsimNotification getInstance(Type type) {
        EsimNotification instance = instances.get(type);
        if (instance == null) {
            EsimNotification newInstance = new EsimNotification(type);
            instance = instances.putIfAbsent(type, newInstance);
            if (instance == null) {
                instance = newInstance;
            }
        }
        return instance;
    }

    /**
     * Calls reset here so that mExtra is a non-null empty Bundle from the start, because putExtra
     * and putParcelableArrayList write into it without a null check.
     */
    private EsimNotification(Type type) {
        mType = type;
        reset();
    }

    /**
     * Returns null instead of throwing when there is no context, and each caller checks for null
     * and logs.
     */
    private static NotificationManager getNotificationManager(Context context) {
        NotificationManager notificationManager = null;

        if (context == null) {
            EsimLog.e(TAG, "getNotificationManager() - context is null");
        } else {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    /**
     * The builder is bound to the single eSIM channel id. BigTextStyle lets the two-line texts,
     * which getBuilder joins with "\n", expand in the shade.
     */
    private static NotificationCompat.Builder createBuilder(Context context) {
        EsimLog.d(TAG, "createBuilder()");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ESIM_NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.stat_notify_galaxy_wearable)
                .setStyle(new NotificationCompat.BigTextStyle());
        return builder;
    }

    /**
     * Logs and does nothing when no NotificationManager can be had, so show() still sets mNotified
     * even though nothing was posted.
     */
    private static void notify(Context context, int notificationId, Notification notification) {
        EsimLog.d(TAG, "notify()");
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            EsimLog.e(TAG, "notify() - notification manager is null");
            return;
        }
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Cancels by id only, so hiding a type that is not posted is harmless.
     */
    private static void cancel(Context context, int notificationId) {
        EsimLog.d(TAG, "cancel()");
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            EsimLog.e(TAG, "cancel() - notification manager is null");
            return;
        }
        notificationManager.cancel(notificationId);
    }

    /**
     * Returns this on success and null when no NotificationManager is available, so a caller
     * chaining calls on the result must be ready for null. It resets before storing deviceId, so a
     * carrier or extras from an earlier use of this shared instance are not carried over.
     */
    public EsimNotification create(String deviceId) {
        EsimLog.d(TAG, "create()");

        EsimNotification esimNotification = null;
        Context context = getContext();
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            EsimLog.e(TAG, "create() - notification manager is null");
        } else {
            esimNotification = this;

            reset();
            mDeviceId = deviceId;

            // create channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created only once, on API 26 and later; after that the existing
                // channel is reused as it is.
                NotificationChannel channel = notificationManager.getNotificationChannel(ESIM_NOTIFICATION_CHANNEL_ID);
                if (channel == null) {
                    EsimLog.d(TAG, "create() - make notification channel");
                    channel = new NotificationChannel(ESIM_NOTIFICATION_CHANNEL_ID
                            , context.getString(R.string.esim_notification_title_app_name)
                            , NotificationManager.IMPORTANCE_DEFAULT);
                    // A null sound makes every notification on this channel silent.
                    channel.setSound(null, null);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }

        return esimNotification;
    }

    /**
     * Needs create() to have stored a non-empty device id first. mNotified is set only when
     * getBuilder gives a builder, and getBuilder returns null when a type's required data is
     * missing.
     */
    public void show() {
        EsimLog.d(TAG, "show() - type : " + mType);

        if (mDeviceId == null || mDeviceId.isEmpty()) {
            EsimLog.e(TAG, "show() - device id is null / empty");
            return;
        }

        NotificationCompat.Builder builder = getBuilder();
        if (builder != null) {
            notify(getContext(), mType.notificationId, builder.build());
            mNotified = true;
        }
    }

    /**
     * Clears mNotified whether or not the notification was actually posted.
     */
    public void hide() {
        EsimLog.d(TAG, "hide() - type : " + mType);
        cancel(getContext(), mType.notificationId);
        mNotified = false;
    }

    public EsimNotification setCarrier(String carrier) {
        mCarrier = carrier;
        return this;
    }

    /**
     * Values put here go into the tap intent through createIntent. They are also what
     * EsimNotificationManager saves and what hideProfile matches against.
     */
    public EsimNotification putExtra(String key, String value) {
        mExtra.putString(key, value);
        return this;
    }

    public EsimNotification putParcelableArrayList(String key,
            ArrayList<WebviewDataHeaders> value) {
        mExtra.putParcelableArrayList(key, value);
        return this;
    }

    /**
     * This accessor and the three that follow are package-private and are read by
     * EsimNotificationManager when it saves, restores and matches notifications.
     */
    Bundle getExtra() {
        return mExtra;
    }

    String getCarrier() {
        return mCarrier;
    }

    String getDeviceId() {
        return mDeviceId;
    }

    boolean isNotified() {
        return mNotified;
    }

    /**
     * A fresh Bundle is allocated rather than cleared, so any Bundle handed out earlier by
     * getExtra keeps its old contents.
     */
    private void reset() {
        EsimLog.d(TAG, "reset called");
        mCarrier = null;
        mDeviceId = null;
        mExtra = new Bundle();
        mNotified = false;
    }

    private Context getContext() {
        return HMApplication.getAppContext();
    }

    private Intent createIntent() {
        // The extras are merged after "deviceid" and "notification_type", so an extra stored under
        // either key replaces the value set here.
        EsimLog.d(TAG, "createIntent() - deviceId : " + mDeviceId + " / extra : " + mExtra);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getContext(), EsimNotificationManager.class)).putExtra(
                "deviceid", mDeviceId).putExtra("notification_type", mType.name());

        if (mExtra != null) {
            intent.putExtras(mExtra);
        }

        return intent;
    }

    /**
     * Returns null when there is no context or when the type's checks fail; otherwise it gives a
     * builder whose content intent fires a broadcast with the type's action. Types with no case in
     * the switch still get the base intent, with no action and no text.
     */
    private NotificationCompat.Builder getBuilder() {
        EsimLog.d(TAG, "getBuilder() - Type : " + mType);

        NotificationCompat.Builder builder = null;

        Context context = getContext();
        if (context == null) {
            EsimLog.e(TAG, "getBuilder() - context is null");
            return null;
        }

        Intent intent = createIntent();
        builder = createBuilder(context);

        switch (mType) {
            case ACTIVATING: {
                // ACTIVATING is ongoing and sets no "notification_delete" flag, so a tap forwards
                // the action without cancelling the notification.
                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ACTIVATING_MESSAGE");
                builder.setContentTitle(context
                        .getString(R.string.esim_notification_title_mobile_service))
                    .setContentText(
                        context.getString(R.string.esim_notification_content_setting_network))
                    .setSound(null).setOngoing(true);
                break;
            }
            case ACTIVATE_COMPLETED: {
                if (mCarrier == null) {
                    EsimLog.e(TAG, "getBuilder() - no carrier");
                    return null;
                }

                // With "notification_delete" set to true, EsimNotificationManager.onReceive
                // cancels this notification when it is tapped, before forwarding the action.
                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification"
                        + ".EsimNotification"
                        + ".SHOW_PROFILES")
                    .putExtra("notification_delete", true);

                builder.setContentTitle(context.getString(R.string.esim_notification_title_app_name))
                    .setContentText(
                            context.getString(R.string.esim_notification_content_activated_1, mCarrier)
                                    + "\n" + context.getString(R.string.esim_notification_content_activated_2));
                break;
            }
            case SIM_CHANGE: {
                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification"
                    + ".EsimNotification"
                    + ".SIM_CHANGED").putExtra("notification_delete", true);
                builder.setContentTitle(
                        context.getString(R.string.esim_notification_title_select_network))
                    .setContentText(
                        context.getString(R.string.esim_notification_content_select_network))
                        .setOngoing(true);
                break;
            }
            case CONNECT_NETWORK: {
                // CONNECT_NETWORK needs a carrier plus a "profile_id" extra naming a profile that
                // exists and is still disabled. For example, if the profile was turned on in the
                // meantime, null is returned and show() posts nothing.
                if (mCarrier == null || mExtra == null) {
                    EsimLog.e(TAG, "getBuilder() - wrong parameter - carrier : " + mCarrier + ", extra : " + mExtra);
                    return null;
                }

                String profileId = mExtra.getString("profile_id", null);
                if (profileId == null) {
                    EsimLog.e(TAG, "getBuilder() - no profileId");
                    return null;
                }

                ProfileInfo profile = ProfileManager.getInstance().getProfile(profileId);

                if (profile == null || profile.isEnabled()) {
                    EsimLog.e(TAG, "getBuilder() - mismatched profile : " + profile);
                    return null;
                }

                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.TURN_ON_NETWORK").putExtra("notification_delete", true);
                builder.setContentTitle(
                        context.getString(R.string.esim_notification_title_connect_to_network,
                            mCarrier))
                    .setContentText(
                        context.getString(R.string.esim_notification_content_turn_on_profile_with_restart))
                    .setOngoing(true);
                break;
            }
            case SETUP_NETWORK: {
                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification"
                    + ".EsimNotification"
                    + ".GO_MOBILE_NETWORK")
                    .putExtra("notification_delete", true);
                builder.setContentTitle(
                        context.getString(R.string.esim_notification_title_stay_connected))
                    .setContentText(
                        context.getString(R.string.esim_notification_content_stay_connected))
                    .setOngoing(true);
                break;
            }
            case ACTIVATION_FAILED: {
                if (mCarrier == null) {
                    EsimLog.e(TAG, "getBuilder() - no carrier");
                    return null;
                }

                // The choice of tap action rests on the "url" extra. When it is missing or empty,
                // the tap retries activation. Otherwise the tap opens the error page, and
                // methodType, url, headers (set through putParcelableArrayList) and body are
                // copied into the intent.
                String url = mExtra.getString("url", null);
                if (TextUtils.isEmpty(url)) {
                    EsimLog.d(TAG, "getBuilder() - url is not existed.");
                    intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.RETRY_ACTIVATION");
                    builder.setContentTitle(context.getString(R.string.esim_notification_title_cant_connect_network, mCarrier))
                        .setContentText(context.getString(R.string.esim_network_not_supported_dialog_text)
                                + "\n"
                                + context.getString(R.string.esim_notification_content_cant_connect_network))
                        .setOngoing(true);
                } else {
                    EsimLog.d(TAG, "getBuilder() - url is existed.");
                    intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ERROR_PAGE")
                        .putExtra("methodType",
                                mExtra.getString("methodType", null))
                        .putExtra("url",
                                mExtra.getString("url", null))
                        .putParcelableArrayListExtra("headers",
                                mExtra.getParcelableArrayList("headers"))
                        .putExtra("body",
                                mExtra.getString("body", null));
                    builder.setContentTitle(context.getString(R.string.esim_notification_title_cant_connect_network, mCarrier)).setContentText(
                            context.getString(R.string.esim_notification_content_activation_failed))
                            .setOngoing(true);
                }
                break;
            }
            case REGISTER_ESIM_CHINA_APP: {
                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification"
                        + ".EsimNotification"
                        + ".REGISTER_ESIM_CHINA_APP")
                        .putExtra("notification_delete", true);
                builder.setContentTitle(
                        context.getString(R.string.esim_register_esim_china_app_notification_title))
                        .setContentText(
                                context.getString(R.string.esim_register_esim_china_app_notification_content))
                        .setOngoing(true);
                break;
            }
        }

        // The type's id is the request code, so each type has its own PendingIntent.
        // FLAG_CANCEL_CURRENT replaces that type's earlier one, so a tap always delivers the
        // extras of the latest show().
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                mType.notificationId,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        return builder;
    }

    /**
     * Each constant's number is both its notification id and its PendingIntent request code.
     * name() is sent as "notification_type" and is used as the prefix of the saved preference
     * keys, so renaming a constant breaks any saved entries.
     */
    public enum Type {
        ACTIVATING(863518),
        ACTIVATE_COMPLETED(863519),
        SIM_CHANGE(863520),
        CONNECT_NETWORK(863521),
        ACTIVATION_FAILED(863522),
        SETUP_NETWORK(863523),
        REGISTER_ESIM_CHINA_APP(863524);

        final private int notificationId;
        Type(int id) {
            notificationId = id;
        }
    }
}
