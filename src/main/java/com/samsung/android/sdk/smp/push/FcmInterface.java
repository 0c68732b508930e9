/*
 * Obtains the FCM push token and reports each outcome to PushHelper. register checks Google Play
 * services, requests a token through getFcmToken and routes the asynchronous success or failure to
 * PushHelper with error codes SMP_0001 to SMP_0003. updatePushTokenIfChanged works only when the
 * saved push type is fcm; it compares a fresh token with the saved one, then stores and broadcasts
 * the new token if they differ. switchToFCMIfNot turns on auto-init and registers whenever the
 * saved type is not fcm. The topic methods hand the Firebase task back to the caller unchanged.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

public class FcmInterface {
    private static final String TAG = FcmInterface.class.getSimpleName();

    public static void enableFcmAutoInit() {
        try {
            // Any Exception or Error thrown while reaching FirebaseMessaging is only logged, so
            // the caller carries on without auto-init.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        } catch (Exception | Error e) {
            SmpLog.e(TAG, "Fail to enable fcm. " + e.toString());
        }
    }

    public static void register(final Context context) {
        SmpLog.i(TAG, "type : fcm");

        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        final PushHelper pushHelper = PushHelper.getInstance();
        SmpLog.hi(TAG, "google service status : " + resultCode);
        // Only SERVICE_MISSING stops registration here. Other non-success codes, such as an
        // outdated Play services version, still request a token and leave the outcome to the task
        // listeners.
        if (ConnectionResult.SERVICE_MISSING == resultCode) {
            SmpLog.hi(TAG, "google service is missing on this device");
            pushHelper.handlePushRegistrationFail(
                    context,
                    "fcm",
                    "SMP_0002",
                    "Google play service is missing on this device"
            );
            return;
        }

        try {
            // If the retry inside getFcmToken also throws, the outer catch reports it as an
            // SMP_0001 failure. Listeners added to a Task after it completes are still invoked, so
            // attaching them after the request is fine.
            Task<String> task = getFcmToken(context);
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(final String token) {
                    // A successful task that yields a null or empty token is reported as SMP_0003,
                    // so PushHelper never saves an empty token.
                    if (TextUtils.isEmpty(token)) {
                        pushHelper.handlePushRegistrationFail(
                                context,
                                "fcm",
                                "SMP_0003",
                                "FCM error. FCM token is empty"
                        );
                        return;
                    }
                    pushHelper.handlePushRegistrationSuccess(context, "fcm", token);
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The message joins the exception's simple class name and its message; for
                    // example, an IOException with message X becomes "IOException:X".
                    pushHelper.handlePushRegistrationFail(
                            context,
                            "fcm",
                            "SMP_0001",
                            e.getClass().getSimpleName() + ":" + e.getMessage());
                }
            });
        } catch (Exception | Error e) {
            pushHelper.handlePushRegistrationFail(
                    context,
                    "fcm",
                    "SMP_0001",
                    e.getClass().getSimpleName() + ":" + e.getMessage());
        }
    }

    /**
     * Tries getToken once. If that throws, it initializes the default FirebaseApp from the context
     * and retries once. An exception from the retry goes to the caller.
     */
    private static Task<String> getFcmToken(Context context) {
        Task<String> task;
        try {
            task = FirebaseMessaging.getInstance().getToken();
        } catch (Exception | Error e) {
            SmpLog.w(TAG, "getToken Error : " + e.toString());
            SmpLog.w(TAG, "initialize FirebaseApp and re-try getToken");
            FirebaseApp.initializeApp(context);
            task = FirebaseMessaging.getInstance().getToken();
        }
        return task;
    }

    public static void updatePushTokenIfChanged(final Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        String pushType = prefManager.getPushType();
        if (!"fcm".equals(pushType)) {
            return;
        }

        // The saved token is read before the asynchronous fetch and compared in the callback. When
        // nothing is saved (null), no update happens, so this only refreshes an existing token.
        final String currentToken = prefManager.getPushToken();
        try {
            // No failure listener is attached, so a failed fetch leaves the stored token as it is.
            Task<String> task = getFcmToken(context);
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(final String newToken) {
                    if (currentToken != null && !currentToken.equals(newToken)) {
                        if (context == null) {
                            return;
                        }
                        SmpLog.i(TAG, "fcm token is changed");

                        PrefManager.getInstance(context).setPushToken(newToken);
                        BroadcastUtil.broadcastTokenChanged(context, "fcm", newToken);
                    }
                }
            });
        } catch (Exception | Error e) {
            SmpLog.e(TAG, "update token error. " + e.toString());
        }
    }

    /**
     * FirebaseMessaging.getInstance is not wrapped in a try block here, so its exceptions reach
     * the caller.
     */
    public static Task<Void> subscribeToFcmTopic(final String topic) {
        SmpLog.hi(TAG, "subscribe topic");
        return FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static Task<Void> unsubscribeToFcmTopic(final String topic) {
        SmpLog.hi(TAG, "unsubscribe topic");
        return FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    /**
     * Returns true when registration was started because the saved type was anything but fcm,
     * including null. True means a request was sent, not that registration finished.
     */
    public static boolean switchToFCMIfNot(Context context) {
        String pushType = PrefManager.getInstance(context).getPushType();
        if (!"fcm".equals(pushType)) {
            SmpLog.hi(TAG, "switch " + pushType + " to FCM");
            enableFcmAutoInit();
            register(context);
            return true;
        }
        return false;
    }
}
