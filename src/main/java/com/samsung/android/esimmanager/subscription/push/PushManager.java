/*
 * Turns push registration and push delivery into subscription-flow events. It requests a messaging
 * token per sender id through a separate registration service, and tracks the result per sender.
 * It handles incoming payloads and forwards the recognised ones to the UI as typed event
 * notifications. One instance is built lazily and initialised once with the first Context, which
 * registers an internal broadcast receiver and makes sure a default FirebaseApp exists. Callers
 * set the static listener and then call generateGcmToken with the sender id. Token-ready and
 * token-not-ready broadcasts then update the per-sender map, persist it through PreferenceHelper
 * and notify the listener. Push messages that arrive before a sender id is known are held until
 * checkUnhandledPushMessage replays them.
 */
package com.samsung.android.esimmanager.subscription.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.push.esgcm.EsGcmRegistrationService;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediator;
import com.samsung.android.esimmanager.subscription.uimediator.message.PushEventNotification;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.PushEventType;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    /**
     * Receiver for exactly the three actions in its filter. It reads and writes the outer
     * instance's sender id, token map and pending message, and calls the static listener, so it
     * relies on init having created the map first.
     */
    public class IntentReceiver extends BroadcastReceiver {
        /**
         * Built in the constructor and handed to registerReceiver by init.
         */
        private IntentFilter mIntentFilter = null;

        public IntentReceiver() {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(ACTION_ESGCM_TOKEN_READY);
            mIntentFilter.addAction(ACTION_ESGCM_TOKEN_NOT_READY);
            mIntentFilter.addAction(ACTION_RECEIVED_PUSH_MESSAGE);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action is dropped without logging.
            if (intent != null && intent.getAction() != null) {
                String senderId;
                String token;
                String errorType;
                int registrationType;
                if (intent.getAction().equals(ACTION_RECEIVED_PUSH_MESSAGE)) {
                    SubsLog.d("ACTION_RECEIVED_PUSH_MESSAGE");
                    senderId = intent.getStringExtra(SENDERID_EXTRA);
                    // The payload is stored before the sender check so that it stays pending when
                    // no sender id is known yet. A later message overwrites an earlier pending
                    // one, so at most one is kept.
                    mPushMessage = intent.getStringExtra(DATA_EXTRA);
                    // An empty mEsSenderId means generateGcmToken has not supplied a sender. The
                    // message is left in mPushMessage for checkUnhandledPushMessage to dispatch
                    // later.
                    if (TextUtils.isEmpty(mEsSenderId)) {
                        SubsLog.d("keep push message before getting setOperatorInfo");
                    } else if (TextUtils.isEmpty(senderId) || !mEsSenderId.equals(senderId)) {
                        // Reached when a sender id is known and the message's sender is missing or
                        // different; the pending payload is discarded.
                        SubsLog.d("Ignore push message from incorrect sender : " + senderId);
                        mPushMessage = null;
                    } else {
                        // A matching sender is handled at once, and handlePushMessage clears the
                        // pending field afterwards.
                        handlePushMessage(mPushMessage);
                    }
                } else if (intent.getAction().equals(ACTION_ESGCM_TOKEN_READY)) {
                    SubsLog.d("ACTION_ESGCM_TOKEN_READY");
                    senderId = intent.getStringExtra(SENDERID_EXTRA);
                    token = intent.getStringExtra(EXTRA_ESGCM_TOKEN);
                    registrationType = intent.getIntExtra(EXTRA_ESGCM_REGISTRATION_TYPE, 0);
                    SubsLog.d("Retrieved GCM token for " + senderId);
                    // An empty token leaves the map and the listener untouched. A non-empty token
                    // is stored under its sender id, the whole map is persisted, and the listener
                    // receives state 2.
                    if (!TextUtils.isEmpty(token)) {
                        mEsGcmToken.put(senderId, token);
                        PreferenceHelper.putPushToken(mEsGcmToken);
                        mOnPushEventListener.onPushTokenReady(2);
                    }
                    // Whatever the token outcome, registration type 1 also fires
                    // onPushTokenRefreshed. The default of 0, used when the extra is absent, does
                    // not.
                    if (registrationType == 1) {
                        mOnPushEventListener.onPushTokenRefreshed();
                    }
                } else if (intent.getAction().equals(ACTION_ESGCM_TOKEN_NOT_READY)) {
                    SubsLog.d("ACTION_ESGCM_TOKEN_NOT_READY");
                    senderId = intent.getStringExtra(SENDERID_EXTRA);
                    errorType = intent.getStringExtra(EXTRA_ESGCM_ERROR);
                    registrationType = intent.getIntExtra(EXTRA_ESGCM_REGISTRATION_TYPE, 0);
                    SubsLog.d("errorType : " + errorType);
                    // The error text is stored in place of a token for that sender, so a map value
                    // is either a token or an error code. verifyStoredEsGcmToken depends on this
                    // when it rejects known error strings. Unlike the ready branch, this branch
                    // also hands the map to FlowManager's info manager, and the listener gets
                    // state 0.
                    if (!TextUtils.isEmpty(errorType)) {
                        mEsGcmToken.put(senderId, errorType);
                        FlowManager.getsInfoManager().setEsGcmToken(mEsGcmToken);
                        PreferenceHelper.putPushToken(mEsGcmToken);
                        mOnPushEventListener.onPushTokenReady(0);
                    }
                    if (registrationType == 1) {
                        mOnPushEventListener.onPushTokenRefreshed();
                    }
                }
            }
        }

        public IntentFilter getIntentFilter() {
            return mIntentFilter;
        }
    }

    private static final String ACTION_ESGCM_TOKEN_NOT_READY = "com.samsung.android.esimmanager.subscription.push.ESGCM_TOKEN_NOT_READY";
    private static final String ACTION_ESGCM_TOKEN_READY = "com.samsung.android.esimmanager.subscription.push.ESGCM_TOKEN_READY";
    private static final String ACTION_RECEIVED_PUSH_MESSAGE = "MESSAGE_RECEIVED";
    private static final String DATA_EXTRA = "DATA_EXTRA";
    private static final String EXTRA_ESGCM_ERROR = "esgcm_error";
    private static final String EXTRA_ESGCM_REGISTRATION_TYPE = "esgcm_registration_type";
    private static final String EXTRA_ESGCM_TOKEN = "esgcm_token";
    private static final String SENDERID_EXTRA = "SENDERID_EXTRA";
    /**
     * The instance and the initialized flag make setup run once. The listener is static and set
     * separately from init.
     */
    private static PushManager instance = null;
    private static boolean initialized = false;
    private static OnPushEventListener mOnPushEventListener;
    private Context mContext;
    private HashMap<String, String> mEsGcmToken;
    private String mEsSenderId = null;
    private IntentReceiver mIntentReceiver = null;
    private String mPushMessage = null;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first access to LazyHolder, which happens
     * inside initialize.
     */
    private static class LazyHolder {
        private static final PushManager INSTANCE = new PushManager();
    }

    private PushManager() {
    }

    /**
     * Only the first call runs init. Later calls, including getInstance with a different Context,
     * keep the first Context.
     */
    public static void initialize(Context context) {
        if (!initialized) {
            instance = LazyHolder.INSTANCE;
            instance.init(context);
            initialized = true;
        }
    }

    public static PushManager getInstance(Context context) {
        initialize(context);
        return instance;
    }

    /**
     * Because this method is public, calling it directly replaces the token map, sender id and
     * pending message, and registers a new receiver instance.
     */
    public void init(Context context) {
        SubsLog.d("PushManager init");
        mContext = context;
        mEsGcmToken = new HashMap<>();
        mEsSenderId = null;
        mIntentReceiver = new IntentReceiver();
        // On API 33 and later the flag stops the receiver from getting broadcasts sent by other
        // apps. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mIntentReceiver, mIntentReceiver.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mIntentReceiver, mIntentReceiver.getIntentFilter());
        }
        mPushMessage = null;
        // FirebaseApp.getInstance throws when no default app has been set up; the catch then
        // initialises one from the context. A second failure is only logged, and init still
        // returns normally.
        try {
            SubsLog.d("Default FirebaseApp name : " + FirebaseApp.getInstance().getName());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FirebaseApp.initializeApp(mContext);
            } catch (Exception ee) {
                SubsLog.e("init Default FirebaseApp Failure");
                ee.printStackTrace();
            }
        }
    }

    /**
     * Replays a message the receiver held because no sender id was known, so call it after
     * generateGcmToken. The held message is dispatched without comparing its sender to
     * mEsSenderId.
     */
    public void checkUnhandledPushMessage() {
        SubsLog.d("checkUnhandledPushMessage");
        if (!TextUtils.isEmpty(mPushMessage)) {
            handlePushMessage(mPushMessage);
        }
    }

    /**
     * Sets the sender id used to filter push messages and reports state 0 first, so the listener
     * must already be set. An empty sender stops there. If Play services are usable, state 1 is
     * reported and the registration service is started with the sender and registration type.
     * Otherwise "PLAY_SERVICE_ERROR" is recorded for the sender and persisted, with no further
     * listener call.
     */
    public void generateGcmToken(String senderId, int registrationType) {
        SubsLog.d("generateGcmToken");
        mEsSenderId = senderId;
        mOnPushEventListener.onPushTokenReady(0);
        if (TextUtils.isEmpty(mEsSenderId)) {
            SubsLog.d("senderId is empty");
        } else if (checkPlayServices(mContext)) {
            mOnPushEventListener.onPushTokenReady(1);
            Intent tokenIntent = new Intent(mContext, EsGcmRegistrationService.class);
            tokenIntent.putExtra(SENDERID_EXTRA, mEsSenderId);
            tokenIntent.putExtra(EXTRA_ESGCM_REGISTRATION_TYPE, registrationType);
            mContext.startService(tokenIntent);
        } else {
            SubsLog.d("checkPlayServices error");
            mEsGcmToken.put(mEsSenderId, "PLAY_SERVICE_ERROR");
            PreferenceHelper.putPushToken(mEsGcmToken);
        }
    }

    /**
     * Returns true only when the persisted map holds a non-empty value for senderId that is not
     * one of the listed error strings. For example, a stored "TIMEOUT" gives false, while any
     * other non-empty string gives true. The accepted value is put into the in-memory map under
     * mEsSenderId, as set by generateGcmToken, not under senderId.
     */
    public boolean verifyStoredEsGcmToken(String senderId) {
        boolean isOldToken = false;
        SubsLog.d("verifyStoredEsGcmToken for " + senderId);
        HashMap<String, String> storedEsGcmTokenMap = PreferenceHelper.getPushToken();
        if (storedEsGcmTokenMap == null) {
            SubsLog.d("storedEsGcmTokenMap is not exist");
        } else {
            String storedEsGcmToken = storedEsGcmTokenMap.get(senderId);
            if (storedEsGcmToken == null || TextUtils.isEmpty(storedEsGcmToken)) {
                SubsLog.d("storedEsGcmToken is not exist");
            } else if (storedEsGcmToken.equals("ACCOUNT_MISSING") || storedEsGcmToken.equals("AUTHENTICATION_FAILED") || storedEsGcmToken.equals("INVALID_PARAMETERS") || storedEsGcmToken.equals("INVALID_SENDER") || storedEsGcmToken.equals("PHONE_REGISTRATION_ERROR") || storedEsGcmToken.equals("SERVICE_NOT_AVAILABLE") || storedEsGcmToken.equals("TIMEOUT") || storedEsGcmToken.equals("PLAY_SERVICE_ERROR")) {
                SubsLog.d("storedEsGcmToken is error : " + storedEsGcmToken);
            } else {
                mEsGcmToken.put(mEsSenderId, storedEsGcmToken);
                SubsLog.d("Stored EsGcmToken found");
                isOldToken = true;
            }
        }
        return isOldToken;
    }

    /**
     * The listener is static, so one listener serves the single instance. It must be set before
     * generateGcmToken or any token broadcast, because both call it without a null check.
     */
    public void setOnPushTokenReadyListener(OnPushEventListener listener) {
        SubsLog.d("setOnPushTokenReadyListener");
        mOnPushEventListener = listener;
    }

    public OnPushEventListener getOnPushTokenReadyListener() {
        SubsLog.d("getOnPushTokenReadyListener");
        return mOnPushEventListener;
    }

    /**
     * Only the two codes noted below count as usable. Any other result makes generateGcmToken
     * record PLAY_SERVICE_ERROR.
     */
    private boolean checkPlayServices(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        SubsLog.e("checkPlayServices resultCode : " + resultCode);
        // 0: available, 2: available but an update is required
        if (resultCode == 0 || resultCode == 2) {
            return true;
        }
        return false;
    }

    /**
     * The parser is chosen from the stored vendor value. Values 1, 3 and 4 share the flat format
     * with "app" and "notifEvent", value 2 uses the nested "nsds-notification" format, and any
     * other value is only logged.
     */
    private void handlePushMessage(String messageString) {
        SubsLog.s("handlePushMessage : " + messageString);
        switch (PreferenceHelper.getEsVendor()) {
            case 1:
            case 3:
            case 4:
                SubsLog.d("parseSamsungPushMessage");
                parseSamsungPushMessage(messageString);
                break;
            case 2:
                SubsLog.d("parseEricssonPushMessage");
                parseEricssonPushMessage(messageString);
                break;
            default:
                SubsLog.e("NOT Supported Vendor");
                break;
        }
        // The field is cleared after every dispatch, including unsupported vendors and JSON errors
        // caught by the parsers, so the same message is not replayed twice.
        mPushMessage = null;
    }

    /**
     * Expects a JSON object with "app" and "notifEvent". Only the app "CompanionDevice" is
     * processed, and other apps are ignored silently. A missing key raises a JSONException, which
     * is logged.
     */
    private void parseSamsungPushMessage(String messageString) {
        if (messageString == null || messageString.isEmpty()) {
            SubsLog.e("pushMessage is invalid");
            return;
        }
        try {
            JSONObject dataObject = new JSONObject(messageString);
            String appName = dataObject.getString("app");
            SubsLog.d("Notification Event appName : " + appName);
            if (appName.equals("CompanionDevice")) {
                PushEventNotification pushEventNotification;
                // getString turns a numeric JSON value into text, so both "3" and 3 parse. For
                // example, notifEvent "3" yields SERVICE_DEACTIVATED.
                int notifEvent = Integer.parseInt(dataObject.getString("notifEvent"));
                switch (notifEvent) {
                    case 0:
                        SubsLog.e("Notification Event : AGREEMENT_COMPLETED");
                        pushEventNotification = new PushEventNotification();
                        pushEventNotification.setType(PushEventType.AGREEMENT_COMPLETED);
                        break;
                    case 1:
                        SubsLog.e("Notification Event : PLAN_SELECTION_COMPLETED");
                        pushEventNotification = new PushEventNotification();
                        pushEventNotification.setType(PushEventType.PLAN_SELECTION_COMPLETED);
                        break;
                    case 2:
                        SubsLog.e("Notification Event : SERVICE_ACTIVATED");
                        pushEventNotification = new PushEventNotification();
                        pushEventNotification.setType(PushEventType.SERVICE_ACTIVATED);
                        break;
                    case 3:
                        SubsLog.e("Notification Event : SERVICE_DEACTIVATED");
                        pushEventNotification = new PushEventNotification();
                        pushEventNotification.setType(PushEventType.SERVICE_DEACTIVATED);
                        break;
                    case 4:
                        SubsLog.e("Notification Event : CONFIG_CHANGED");
                        pushEventNotification = new PushEventNotification();
                        pushEventNotification.setType(PushEventType.CONFIG_CHANGED);
                        break;
                    case 5:
                        SubsLog.e("Notification Event : SUBSCRIPTION_UNSUBSCRIBED");
                        pushEventNotification = new PushEventNotification();
                        pushEventNotification.setType(PushEventType.SUBSCRIPTION_UNSUBSCRIBED);
                        break;
                    case 6:
                        SubsLog.e("Notification Event : SUBSCRIPTION_EXPIRED");
                        pushEventNotification = new PushEventNotification();
                        pushEventNotification.setType(PushEventType.SUBSCRIPTION_EXPIRED);
                        break;
                    case 7:
                        SubsLog.e("Notification Event : ELIGIBILITY_CHANGED");
                        pushEventNotification = new PushEventNotification();
                        pushEventNotification.setType(PushEventType.ELIGIBILITY_CHANGED);
                        break;
                    // Code 8 is logged as GUIDE_TO_SUBSCRIPTION but sends the
                    // READY_TO_DOWNLOAD_PROFILE type.
                    case 8:
                        SubsLog.e("Notification Event : GUIDE_TO_SUBSCRIPTION");
                        pushEventNotification = new PushEventNotification();
                        pushEventNotification.setType(PushEventType.READY_TO_DOWNLOAD_PROFILE);
                        break;
                    // An unknown code returns before dispatch, so nothing reaches UIMediator.
                    default:
                        SubsLog.e("NOT Supported Notification Event");
                        return;
                }
                // Each recognised code sends exactly one notification, which carries only its
                // type.
                UIMediator.getInstance(mContext).pushEventNotification(pushEventNotification);
            }
        } catch (JSONException e) {
            SubsLog.e("JSONException: " + e.getMessage());
        }
    }

    /**
     * The outer object's "nsds-notification" value is itself a JSON string, parsed again for
     * "event-type". For example, {"nsds-notification":"{\"event-type\":\"service-activated\"}"}
     * yields SERVICE_ACTIVATED. Only the activated and deactivated types are forwarded; any other
     * type is logged and dropped.
     */
    private void parseEricssonPushMessage(String pushMessage) {
        if (pushMessage == null || pushMessage.isEmpty()) {
            SubsLog.e("pushMessage is invalid");
            return;
        }
        try {
            PushEventNotification pushEventNotification;
            String msg = new JSONObject(pushMessage).getString("nsds-notification");
            String eventType = new JSONObject(msg).getString("event-type");
            SubsLog.d("Notification Event eventType : " + eventType);
            if (eventType.equals("service-activated")) {
                SubsLog.e("Notification Event : Service Activated");
                pushEventNotification = new PushEventNotification(PushEventType.SERVICE_ACTIVATED);
                UIMediator.getInstance(mContext).pushEventNotification(pushEventNotification);
            } else if (eventType.equals("service-deactivated")) {
                SubsLog.e("Notification Event : Service Deactivated");
                pushEventNotification = new PushEventNotification(PushEventType.SERVICE_DEACTIVATED);
                UIMediator.getInstance(mContext).pushEventNotification(pushEventNotification);
            }
        } catch (JSONException e) {
            SubsLog.e("JSONException: " + e.getMessage());
        }
    }
}
