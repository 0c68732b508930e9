/*
 * Singleton that receives FCM and SPP registration results and persists them. On success it drops
 * a repeat of the saved token and applies the PushHelperFeature checks. It then picks a
 * token-changed or first-registration broadcast and saves the token and type. Finally it either
 * broadcasts init success for SPP force activation or starts a client upload. A failure is ignored
 * once any push type is saved; otherwise the superclass may toggle the next push type and a
 * failure is broadcast. Registration counts as complete whenever a non-empty push type is stored.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.data.DataManager;

public class PushHelper extends PushHelperFeature {
    private static final String TAG = PushHelper.class.getSimpleName();
    /**
     * Created lazily in getInstance, which holds the class lock so only one instance is made.
     */
    private static PushHelper mPushHelper;

    private PushHelper() {
    }

    public synchronized static PushHelper getInstance() {
        if (mPushHelper == null) {
            mPushHelper = new PushHelper();
        }
        return mPushHelper;
    }

    /**
     * Instance methods synchronize on this single instance, so success and failure callbacks from
     * both push channels run one at a time.
     */
    public synchronized void handlePushRegistrationSuccess(Context context, String pushType, String token) {
        SmpLog.hi(TAG, "push registration success");

        if (context == null) {
            SmpLog.e(TAG, "handlePushRegistrationSuccess. context is null");
            return;
        }

        if (!isValidPushRegistration(context, pushType, token)) {
            return;
        }

        // Must be evaluated before saveToken. saveToken stores the push type, which would make
        // isPushRegComplete true and turn every first registration into a token-changed broadcast.
        boolean hasPushType = needTokenChangedBroadcast(context);

        saveToken(context, pushType, token);

        // Example: with fcm already saved and a new token arriving, a token-changed broadcast is
        // sent. On a fresh install with no saved type and no cached type, a registration-success
        // broadcast is sent instead.
        if (hasPushType) {
            BroadcastUtil.broadcastTokenChanged(context, pushType, token);
        } else {
            BroadcastUtil.broadcastPushRegSuccess(context, pushType, token);
        }

        if (DeviceInfoUtil.hasSppForceActivationFeature()) {
            BroadcastUtil.broadcastSmpInitSuccessForSppForceActivationFeature(context);
        } else {
            DataManager.triggerUploadClientsNow(context, true);
        }
    }

    private boolean needTokenChangedBroadcast(final Context context) {
        return isPushRegComplete(context) || hasPushTypeCache(context);
    }

    @Override
    public synchronized boolean isValidPushRegistration(Context context, String pushType, String token) {
        // The token must be non-null here, because a null would throw NullPointerException on
        // equals.
        String currentPushToken = PrefManager.getInstance(context).getPushToken();

        // A registration with the already saved token is ignored
        if (token.equals(currentPushToken)) {
            SmpLog.hi(TAG, "push registration success but not valid request : already registered with the same token. ignore it");
            return false;
        }

        return super.isValidPushRegistration(context, pushType, token);
    }

    @Override
    public synchronized void handlePushRegistrationFail(Context context, String pushType, String errorCode, String errorMsg) {
        SmpLog.he(TAG, "push registration fail - " + errorCode + (TextUtils.isEmpty(errorMsg) ? "" : (", " + errorMsg)));

        if (context == null) {
            SmpLog.e(TAG, "handlePushRegistrationFail. context is null");
            return;
        }

        // Once any type is saved, later failures are dropped. For example, a late FCM failure
        // while spp is registered neither broadcasts a failure nor toggles the next push type.
        if (isPushRegComplete(context)) {
            return;
        }

        super.handlePushRegistrationFail(context, pushType, errorCode, errorMsg);

        BroadcastUtil.broadcastPushRegFail(context, pushType, errorCode, errorMsg);
    }

    /**
     * Static synchronized uses the class lock, which is separate from the instance lock held by
     * the handlers above.
     */
    public synchronized static boolean isPushRegComplete(Context context) {
        return !TextUtils.isEmpty(PrefManager.getInstance(context).getPushType());
    }

    private static boolean hasPushTypeCache(final Context context) {
        return !TextUtils.isEmpty(PrefManager.getInstance(context).getPushTypeCache());
    }

    private void saveToken(Context context, String pushType, String token) {
        PrefManager prefManager = PrefManager.getInstance(context);
        // Completion is judged only by the push type, so the token is written first and the type
        // last.
        prefManager.setPushToken(token);
        prefManager.setPushType(pushType);
    }

    public synchronized void handleSppDeregistrationSuccess(Context context) {
        SmpLog.hi(TAG, "push deregistration");
        // Only an spp registration is cleared. The type is kept in a cache, so the next successful
        // registration is broadcast as a token change rather than a first registration.
        if ("spp".equals(PrefManager.getInstance(context).getPushType())) {
            PrefManager.getInstance(context).removePushInfoAndSaveToCache();
        }
    }

    public synchronized void handleSppDeactivateEvent(Context context) {
        SmpLog.hi(TAG, "SPP is deactivated");
        if ("spp".equals(PrefManager.getInstance(context).getPushType())) {
            PrefManager.getInstance(context).removePushInfoAndSaveToCache();
            // The saved type has just been cleared, so switchToFCMIfNot finds it is not fcm and
            // starts FCM registration.
            switchPushWhenSppDeactivated(context);
        }
    }
}
