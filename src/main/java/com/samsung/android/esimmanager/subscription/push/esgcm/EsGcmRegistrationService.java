/*
 * Obtains a Firebase Cloud Messaging registration token for a sender ID on the IntentService
 * worker thread and reports the outcome by broadcast. onHandleIntent takes the sender ID from the
 * intent, or from PreferenceHelper as a fallback, and keeps it in the static mEsSenderId. For a
 * refresh request it first deletes the Firebase instance ID, then it fetches the token. A
 * non-empty token goes to notifyTokenReady and any exception to notifyTokenNotReady. Both
 * broadcasts echo the sender ID and registration type back so receivers can match the reply to the
 * request.
 */
package com.samsung.android.esimmanager.subscription.push.esgcm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class EsGcmRegistrationService extends IntentService {
    private static final String LOG_TAG = EsGcmRegistrationService.class.getSimpleName();
    private static final String ACTION_FORCE_REFRESH_PUSH_TOKEN = "com.samsung.android.hostmanager.action.FORCE_REFRESH_PUSH_TOKEN";
    /**
     * Last sender ID used, kept in a static field across intents so a change between requests can
     * be logged; it starts empty.
     */
    private static String mEsSenderId = "";
    public EsGcmRegistrationService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The sender ID in the intent takes precedence; the stored preference is only a fallback
        // when the extra is missing or empty, and with neither the request ends without any
        // broadcast.
        String esSenderId = intent.getStringExtra("SENDERID_EXTRA");
        // 0: normal registration /  1: refresh token
        int type = intent.getIntExtra("esgcm_registration_type", 0);

        // SenderID Validation check
        if (TextUtils.isEmpty(esSenderId)) {
            if (TextUtils.isEmpty(esSenderId = PreferenceHelper.getEsSenderId())) {
                SubsLog.d("SenderID is empty");
                return;
            }
        } else {
            if (!mEsSenderId.equals(esSenderId)) {
                SubsLog.d("SenderID is changed from "+ mEsSenderId + " to " + esSenderId);
            }
        }
        mEsSenderId = esSenderId;

        // Retreive token using FirebaseInstanceID
        try {
            // Locks on the shared static tag string so the delete, refresh broadcast and fetch
            // steps run one at a time across service instances.
            synchronized (LOG_TAG) {
                if (!TextUtils.isEmpty(mEsSenderId)) {
                    // Deleting the instance ID makes FirebaseInstanceID issue a new token.
                    if(type == 1) {
                        SubsLog.d("deleteInstanceID for refresh token");
                        FirebaseInstanceId.getInstance().deleteInstanceId();

                        Intent sendIntent = new Intent (ACTION_FORCE_REFRESH_PUSH_TOKEN);
                        getApplicationContext().sendBroadcast(sendIntent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
                    }

                    SubsLog.d("Retrieve registration token for "+ mEsSenderId);
                    // getToken blocks this worker thread; when it fails, the catch below turns the
                    // failure into a not-ready broadcast.
                    String token = FirebaseInstanceId.getInstance().getToken(mEsSenderId, "FCM");
                    SubsLog.d("Registration token received for " + mEsSenderId);

                    // A null or empty token sends nothing at all, neither a ready nor a not-ready
                    // broadcast.
                    if (!TextUtils.isEmpty(token)) {
                        notifyTokenReady(mEsSenderId, token, type);
                    }
                }
            }
        } catch (Exception e) {
            SubsLog.e("onHandleIntent: " + e.getMessage());
            // The exception message becomes the error extra and may be null.
            notifyTokenNotReady(mEsSenderId, e.getMessage(), type);
        }
    }

    private void notifyTokenNotReady(String senderId, String error, int type) {
        SubsLog.d("notifyTokenNotReady: " + error);
        Intent intent = new Intent("com.samsung.android.esimmanager.subscription.push.ESGCM_TOKEN_NOT_READY");
        intent.putExtra("esgcm_error", error);
        intent.putExtra("SENDERID_EXTRA", senderId);
        intent.putExtra("esgcm_registration_type", type);
        sendBroadcast(intent);
    }

    /**
     * setPackage limits delivery of the token to receivers inside this app's own package.
     */
    private void notifyTokenReady(String senderId, String token, int type) {
        SubsLog.d("notifyTokenReady");
        Intent intent = new Intent("com.samsung.android.esimmanager.subscription.push.ESGCM_TOKEN_READY");
        intent.putExtra("esgcm_token", token);
        intent.putExtra("SENDERID_EXTRA", senderId);
        intent.putExtra("esgcm_registration_type", type);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
