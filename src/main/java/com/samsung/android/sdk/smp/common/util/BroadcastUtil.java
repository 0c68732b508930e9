/*
 * Reports push-registration, initialization, token-change, marketing-display and policy results to
 * the host app as broadcasts that setPackage restricts to the app's own package. Push-registration
 * and init results first go to in-process listeners through ListenerManager and then out as
 * intents, while token-change, display and policy results are only broadcast. Init results are
 * sent under two action names, the older smpInitializeResult and the newer smpInitResult, both
 * built by getInitResultIntent. For success, the older action is sent only on request. A stored
 * preference timestamp limits the forced-activation init success to a single report.
 */
package com.samsung.android.sdk.smp.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.interfaces.ListenerManager;
import com.samsung.android.sdk.smp.common.preference.PrefManager;

public class BroadcastUtil {
    private final static String TAG = BroadcastUtil.class.getSimpleName();
    private final static String SPS_POLICY_ACTION = "com.samsung.android.sdk.smp.SPS_POLICY_ACTION";
    private final static String SPS_POLICY = "sps_policy";

    // push 등록 성공
    public static void broadcastPushRegSuccess(Context context, String type, String token) {
        if (context == null) {
            SmpLog.e(TAG, "broadcastPushRegSuccess. context is null");
            return;
        }

        // Listeners are told before the intent goes out, so in-process callers hear the result no
        // later than broadcast receivers.
        ListenerManager.getInstance().sendPushResultSuccess(type, token);

        SmpLog.hi(TAG, "SEND BR : PUSH_REGISTRATION_RESULT_SUCCESS");
        Intent intent = new Intent("com.samsung.android.sdk.smp.pushRegistrationResult");
        // Limits delivery to receivers in the calling app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("is_success", true);
        intent.putExtra("push_type", type);
        intent.putExtra("push_token", token);

        context.sendBroadcast(intent);
    }

    // push 등록 실패
    public static void broadcastPushRegFail(Context context, String type, String errorCode, String errorMessage) {
        if (context == null) {
            SmpLog.e(TAG, "broadcastPushRegFail. context is null");
            return;
        }

        // Unlike init results, which go through getInitResultIntent, push failure extras are put
        // even when null or empty.
        ListenerManager.getInstance().sendPushResultFail(type, errorCode, errorMessage);

        SmpLog.hi(TAG, "SEND BR : PUSH_REGISTRATION_RESULT_FAIL");
        Intent intent = new Intent("com.samsung.android.sdk.smp.pushRegistrationResult");
        intent.setPackage(context.getPackageName());
        intent.putExtra("is_success", false);
        intent.putExtra("push_type", type);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("error_message", errorMessage);

        context.sendBroadcast(intent);
    }

    /**
     * Reports init success, including the older action, only while no completion time above zero
     * is stored. After broadcasting it saves the current time, so every later call returns at the
     * time check.
     */
    public static void broadcastSmpInitSuccessForSppForceActivationFeature(Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        long time = prefManager.getInitCompleteTimeForSppForceActivationFeature();
        if (time > 0L) {
            // 한번만 성공처리.
            return;
        }

        broadcastSmpInitSuccess(context, true);

        prefManager.setInitCompleteTimeForSppForceActivationFeature(System.currentTimeMillis());
    }

    // smp 이닉 성공
    public static void broadcastSmpInitSuccess(Context context, boolean sendOldBroadcast) {
        // A null context stops here, before listeners are notified, so neither channel hears the
        // result.
        if (context == null) {
            SmpLog.e(TAG, "broadcastSmpInitSuccess. context is null");
            return;
        }

        ListenerManager.getInstance().sendInitResultSuccess();

        SmpLog.hi(TAG, "SEND BR : smp init success");

        // 기존에 만들었던 브로드 캐스트 유지
        if (sendOldBroadcast) {
            broadcastOldSmpInitSuccess(context);
        }

        // smp init 브로드캐스트 이름 자체가 result success or fail로 바뀌었음.
        broadcastNewSmpInitSuccess(context);
    }

    // 기존 성공 브로드 캐스트
    private static void broadcastOldSmpInitSuccess(Context context) {
        context.sendBroadcast(getInitResultIntent(context, "com.samsung.android.sdk.smp.smpInitializeResult", true, null, null));
    }

    // 신규 성공 브로드 캐스트
    private static void broadcastNewSmpInitSuccess(Context context) {
        context.sendBroadcast(getInitResultIntent(context, "com.samsung.android.sdk.smp.smpInitResult", true, null, null));
    }

    // smp init fail
    public static void broadcastSmpInitFail(Context context, String code, String message) {
        if (context == null) {
            SmpLog.e(TAG, "broadcastSmpInitFail. context is null");
            return;
        }

        // Failure always sends both the older and the newer action, whereas success sends the
        // older one only when sendOldBroadcast is true.
        ListenerManager.getInstance().sendInitResultFail(code, message);

        SmpLog.hi(TAG, "SEND BR : smp init fail - " + code);
        SmpLog.i(TAG, message);

        // 기존에 만들었던 브로드 캐스트 유지
        broadcastOldSmpInitFail(context, code, message);

        // smp init 브로드캐스트 이름 자체가 result success or fail로 바뀌었음.
        broadcastNewSmpInitFail(context, code, message);
    }

    // 기존 실패 브로드 캐스트
    private static void broadcastOldSmpInitFail(Context context, String code, String message) {
        context.sendBroadcast(getInitResultIntent(context, "com.samsung.android.sdk.smp.smpInitializeResult", false, code, message));
    }

    // 신규 실패 브로드 캐스트
    private static void broadcastNewSmpInitFail(Context context, String code, String message) {
        context.sendBroadcast(getInitResultIntent(context, "com.samsung.android.sdk.smp.smpInitResult", false, code, message));
    }

    // smp 이닉 브로드 캐스트 인텐트
    private static Intent getInitResultIntent(Context context, String action, boolean isSuccess, String code, String message) {
        // Shared by all four init broadcasts, which differ only in action and in the is_success
        // flag.
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("is_success", isSuccess);

        // Code and message extras are added only when non-empty, so a success intent carries just
        // is_success, and a failure with an empty code has no error_code extra at all.
        if (!TextUtils.isEmpty(code)) {
            intent.putExtra("error_code", code);
        }
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("error_message", message);
        }

        return intent;
    }

    // token changed broadcast
    public static void broadcastTokenChanged(Context context, String type, String token) {
        // Logging happens before the null check, so the type and token are logged even when
        // nothing is sent.
        SmpLog.hi(TAG, "SEND BR : PUSH_TOKEN_CHANGED. type : " + type);
        SmpLog.i(TAG, "new token : " + token);

        if (context == null) {
            SmpLog.e(TAG, "broadcastTokenChanged. context is null");
            return;
        }

        Intent intent = new Intent("com.samsung.android.sdk.smp.pushTokenChanged");
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_type", type);
        intent.putExtra("push_token", token);

        context.sendBroadcast(intent);
    }

    public static void broadcastMarketingDisplay(Context context, String event, String action, String mid, boolean initialDisplay, String title, CharSequence message, String[] link) {
        // The mid is passed to the logger alongside the message.
        SmpLog.d(TAG, mid, "SEND BR : DISPLAY");

        if (context == null) {
            SmpLog.e(TAG, "broadcastMarketingDisplay. context is null");
            return;
        }

        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.samsung.android.sdk.smp.smpEvent");
        intent.putExtra("event", event);
        intent.putExtra("type", action);
        intent.putExtra("mid", mid);
        intent.putExtra("initial_display", initialDisplay);
        // Strips U+200E left-to-right marks from the title. A null title, message or link is
        // simply left out of the intent rather than sent as empty.
        if (title != null)
            intent.putExtra("noti_title", title.replace("\u200E", ""));
        if (message != null)
            intent.putExtra("contents", (CharSequence) message.toString().replace("\u200E", ""));
        if (link != null)
            intent.putExtra("link", link);
        context.sendBroadcast(intent);
    }

    public static void broadcastSPSPolicy(Context context, String policy){
        // A null context makes this a silent no-op, with no error log, unlike the other methods
        // here.
        if(context != null){
            SmpLog.d(TAG, "send intent : sps policy");

            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction(SPS_POLICY_ACTION);
            intent.putExtra(SPS_POLICY, policy);
            context.sendBroadcast(intent);
        }
    }
}
