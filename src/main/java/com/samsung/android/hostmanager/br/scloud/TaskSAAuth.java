package com.samsung.android.hostmanager.br.scloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.br.scloud.util.AuthParams;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;

/**
 * The Samsung account token that the cloud backup signs its calls with. The token is asked of the
 * account service (answer: message 4 to getHandler(), arg1 1 success / -1 failure, obj the result
 * Bundle), kept in the "bnr_scloud_auth" preferences per watch, and announced to SCloudBNRManager
 * by the local broadcasts SA_TOKEN_RECEIVED / SA_TOKEN_FAILURE (extra "bundle").
 */
public class TaskSAAuth {
    private static final String TAG = TaskSAAuth.class.getSimpleName();

    private static final String PREF_NAME = "bnr_scloud_auth";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_API_SERVER_URL = "api_server_url";
    private static final String KEY_DEVICE_ID = "device_id";

    private static TaskSAAuth sInstance;

    private Handler mHandler;
    private Context mContext;

    private TaskSAAuth() {
    }

    public static synchronized TaskSAAuth getInstance() {
        if (sInstance == null) {
            sInstance = new TaskSAAuth();
        }
        return sInstance;
    }

    public synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 4) {
                        onTokenResult(msg.arg1 == 1, (Bundle) msg.obj);
                    }
                }
            };
        }
        return mHandler;
    }

    private void onTokenResult(boolean success, Bundle result) {
        Log.i(TAG, "onTokenResult(" + success + ")");
        Context context = mContext;
        if (context == null) {
            return;
        }
        if (success && result != null) {
            getPreference(context).edit()
                    .putString(KEY_USER_ID, result.getString(KEY_USER_ID))
                    .putString(KEY_ACCESS_TOKEN, result.getString(KEY_ACCESS_TOKEN))
                    .putString(KEY_API_SERVER_URL, result.getString(KEY_API_SERVER_URL))
                    .putString(KEY_DEVICE_ID, WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"))
                    .commit();
        }
        Intent intent = new Intent(success ? "com.samsung.android.hostmanager.SA_TOKEN_RECEIVED"
                : "com.samsung.android.hostmanager.SA_TOKEN_FAILURE");
        intent.putExtra("bundle", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Asks the account service for a token; false when no Samsung account is signed in.
     */
    public boolean getAuthParams(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!SamsungAccountUtils.isSignedIn(context)) {
            Log.i(TAG, "getAuthParams() no Samsung account");
            return false;
        }
        getHandler();
        SamsungAccountController.getInstance().requestTokenFromBnR(
                WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"),
                SARequestAppInfo.REQUEST_MODE.GET_HM_TOKEN_FOR_BNR, SARequestAppInfo.SERVICE_ID.HM);
        return true;
    }

    private static SharedPreferences getPreference(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static AuthParams toAuthParams(Context context, SharedPreferences pref) {
        String token = pref.getString(KEY_ACCESS_TOKEN, null);
        String userId = pref.getString(KEY_USER_ID, null);
        if (token == null || userId == null) {
            return null;
        }
        try {
            return new AuthParams(token, null, userId, context);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "toAuthParams() " + e);
            return null;
        }
    }

    /** The kept token, or null. */
    public static AuthParams getAuthParamsFromSharedPreferences(Context context) {
        return toAuthParams(context, getPreference(context));
    }

    /** The kept token when it was taken for this watch, or null. */
    public static AuthParams getAuthParamsFromSharedPreferencesNonSamsung(Context context, String deviceId) {
        SharedPreferences pref = getPreference(context);
        if (deviceId == null || !deviceId.equals(pref.getString(KEY_DEVICE_ID, null))) {
            return null;
        }
        return toAuthParams(context, pref);
    }

    /**
     * Whether the account server still accepts the kept token; a token taken for another watch is
     * not used.
     */
    public static boolean isValidAccessToken(Context context, String deviceId) {
        SharedPreferences pref = getPreference(context);
        String token = pref.getString(KEY_ACCESS_TOKEN, null);
        if (token == null || (deviceId != null && !deviceId.equals(pref.getString(KEY_DEVICE_ID, null)))) {
            return false;
        }
        try {
            return SamsungAccountUtils.getUserIdAndTokenValidation(context, token,
                    pref.getString(KEY_API_SERVER_URL, null), SARequestAppInfo.SERVICE_ID.HM);
        } catch (Exception e) {
            Log.e(TAG, "isValidAccessToken() " + e.getMessage());
            return false;
        }
    }

    public static void clearAuthParamsFromSharedPreferences(Context context) {
        Log.i(TAG, "clearAuthParamsFromSharedPreferences()");
        getPreference(context).edit().clear().commit();
    }
}
