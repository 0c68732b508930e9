/*
 * Keeps the phone's SA sign-in state and tokens in step with a connected wearable. A lazily
 * created singleton registers one broadcast receiver for sign-in, re-sign-in, sign-out and setting
 * events, which `init` must set up and `destroy` tears down. Token work goes through
 * `SATokenValidationChecker`, whose result lands in `mValidationCallback` or an inline callback.
 * From there `requestInfo` either enqueues a request with `SARequestManager` or launches the
 * plugin's login activity. State is shared through the listener, the pending-request map `mMsgMap`
 * and several encrypted preference files (`scs_pref_HM`, `scs_pref_WMS`,
 * `sa_account_status_info`), and messages to the watch leave through `JSONSender`.
 */
package com.samsung.android.hostmanager.service.samsungaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SAJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.samsungaccount.LinkingRequest;
import com.samsung.android.hostmanager.jsonmodel.samsungaccount.LinkingResponse;
import com.samsung.android.hostmanager.jsonmodel.samsungaccount.SAJSONModel;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungAccountController {

    /**
     * Log tag used by every log call here: "SA::" followed by the simple class name.
     */
    private final static String TAG = "SA::" + SamsungAccountController.class.getSimpleName();

    /**
     * Two sets of the same three events: `init` registers the `_FROM_OOS` set on API 26 and above
     * and the other set below it, while the receiver's switch accepts both.
     */
    private static final String ACTION_SA_SIGNIN_COMPLETED_FROM_OOS
            = "com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED";
    private static final String ACTION_SA_SIGNIN_COMPLETED
            = "android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED";
    private static final String ACTION_SA_RESIGNIN_COMPLETED
            = "android.intent.action.SAMSUNGACCOUNT_RESIGNIN_COMPLETED";
    private static final String ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS
            = "com.samsung.account.SAMSUNGACCOUNT_RESIGNIN_COMPLETED";
    private static final String ACTION_SA_SIGNOUT_COMPLETED_FROM_OOS
            = "com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";
    private static final String ACTION_SA_SIGNOUT_COMPLETED
            = "android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";



    /**
     * Default recipient for `sendSAloginInfo` when its `to` argument is empty.
     */
    public static final String GEAR_SA_CLIENT_APPNAME = "com.samsung.tizen.samsung-account.ui";

    /**
     * Volatile and created only inside the synchronized `getInstance`, so at most one instance
     * exists per process.
     */
    private static volatile SamsungAccountController instance = null;

    /**
     * Set by `init`; it stays null until then, and every use checks for null first.
     */
    private ISamsungAccountListener mListener;
    private boolean isValid = false;
    private boolean isValidWMS = false;
    boolean FixedToken = false;

    /**
     * Pending requests keyed by request type. Only the key "linking" is ever stored, and a second
     * request with that key is rejected while the first is pending.
     */
    private HashMap<String, SAJSONModel> mMsgMap = new HashMap<>();

    /**
     * Private so instances come only from `getInstance`.
     */
    private SamsungAccountController() {
    }

    public static synchronized SamsungAccountController getInstance() {
        if (instance == null) {
            instance = new SamsungAccountController();
        }
        return instance;
    }

    /**
     * Persists the flag in the global preference file. `apply` updates the in-memory copy at once,
     * so `isTestMode` sees the new value right away even before the disk write ends.
     */
    public void setTestModeFlag(boolean flag) {
        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences("HOSTMANAGER_GLOBAL_PREFERENCE", Context.MODE_PRIVATE);
        pref.edit().putBoolean("sa_token_test_mode", flag).apply();
    }

    /**
     * Reads false when the flag was never set.
     */
    public boolean isTestMode() {
        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences("HOSTMANAGER_GLOBAL_PREFERENCE", Context.MODE_PRIVATE);
        return pref.getBoolean("sa_token_test_mode", false);
    }

    /**
     * Does nothing outside test mode; otherwise the log text is broadcast under the extra
     * "result_log".
     */
    public void sendTestModeLog(String log) {
        if (isTestMode()) {
            Intent intent = new Intent("com.samsung.android.hostmanager.ACTION_SA_TOKEN_TEST_RESULT_LOG");
            intent.putExtra("result_log", log);
            HMApplication.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * Call before any events are expected. The listener is stored first so sign-in events received
     * afterwards can reach it.
     */
    public void init(ISamsungAccountListener listener) {
        mListener = listener;
        HMLog.getInstance().i(TAG, "init()", "mListener = " + mListener);
        IntentFilter mSCSEventFilter = new IntentFilter();
        // The action names differ by platform level, so only the set matching the running level is
        // listened for.
        if (Build.VERSION.SDK_INT >= 26) {
            mSCSEventFilter.addAction(ACTION_SA_SIGNIN_COMPLETED_FROM_OOS);
            mSCSEventFilter.addAction(ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS);
            mSCSEventFilter.addAction(ACTION_SA_SIGNOUT_COMPLETED_FROM_OOS);
        } else {
            mSCSEventFilter.addAction(ACTION_SA_SIGNIN_COMPLETED);
            mSCSEventFilter.addAction(ACTION_SA_RESIGNIN_COMPLETED);
            mSCSEventFilter.addAction(ACTION_SA_SIGNOUT_COMPLETED);
        }
        mSCSEventFilter.addAction("Change_Token_Mode");
        // Unregistering first means a repeated `init` leaves exactly the two registrations below
        // rather than piling up duplicates.
        unregisterSCSEventReceiver();
        HMApplication.getAppContext().registerReceiver(mSCSEventReceiver, mSCSEventFilter);
        // The setting-off action goes in a separate filter guarded by the permission, so only
        // senders holding that permission can switch the setting off.
        HMApplication.getAppContext().registerReceiver(mSCSEventReceiver, new IntentFilter("scs_setting_value_false"),
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    /**
     * Releases queued SA requests, then stops the receiver; no events are handled again until the
     * next `init`.
     */
    public void destroy() {
        HMLog.getInstance().d(TAG, "destroy()", "starts...");
        SARequestManager.getInstance().release();
        unregisterSCSEventReceiver();
    }

    /**
     * `unregisterReceiver` throws `IllegalArgumentException` when the receiver is not registered,
     * as on the first `init`; that case is caught and only printed.
     */
    private void unregisterSCSEventReceiver() {
        try {
            HMApplication.getAppContext().unregisterReceiver(mSCSEventReceiver);
            HMLog.getInstance().i(TAG, "unregisterSASignOutReceiver()", "mSASignOutReceiver unregistered normally.");
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null requester makes `requestInfo` fall back to the plugin package.
     */
    public void requestTokenFromBnR(String deviceId, SARequestAppInfo.REQUEST_MODE requestMode, SARequestAppInfo.SERVICE_ID sid) {
        requestInfo(requestMode, sid, deviceId, null);
    }

    /**
     * Validation runs only when both the 3G setting is on and the wearable reports the "scs"
     * feature. The returned value is just the setting; the validation outcome goes to
     * `mValidationCallback`. For example, with the setting on but no "scs" support, it returns
     * true and validates nothing.
     */
    public boolean requestTokenFromHM(String deviceId) {
        boolean settingValue = RemoteConnSettingManager.getThreeGSettingValue();
        boolean supportSCS = StatusUtils.isSupportFeatureWearable(deviceId, "scs");

        HMLog.getInstance().i(TAG, "requestTokenFromHM()", "settingValue : " + settingValue + " supportSCS : " + supportSCS);
        if (supportSCS && settingValue) {
            SATokenValidationChecker.getInstance().runAllTokenValidation(mValidationCallback);
        }

        return settingValue;
    }

    /**
     * For `GET_TOKEN_ALL_FOR_SCS` the setting is turned on and the UI updated with second argument
     * false before validation; every mode then runs the full validation.
     */
    public void requestTokenFromUI(SARequestAppInfo.REQUEST_MODE requestMode, SARequestAppInfo.SERVICE_ID sid) {
        if (requestMode == SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS) {
            RemoteConnSettingManager.change3GConnectionSettingPrefValue(true);
            RemoteConnSettingManager.onUpdateUI(true, false, "");
        }

        SATokenValidationChecker.getInstance().runAllTokenValidation(mValidationCallback);
    }

    /**
     * Validates first and then branches on the WMS result. An invalid WMS token always triggers a
     * WMS token request with no device id. A valid token leads to mode-specific delivery: for
     * `GET_WMS_TOKEN_FOR_GEAR_STORE` only the 3G setting is sent to WMS.
     */
    public void requestWearableToken(SARequestAppInfo.REQUEST_MODE requestMode, int SASignInState) {
        SATokenValidationChecker.getInstance().runAllTokenValidation(new SATokenValidationChecker.IResultCallback() {
            @Override
            public void onResult(boolean isValidSA, boolean isValidWMS) {

                if (!isValidWMS) {
                    requestInfo(requestMode, SARequestAppInfo.SERVICE_ID.WMS, null, null);
                } else if (requestMode == SARequestAppInfo.REQUEST_MODE.GET_WMS_TOKEN_FOR_GEAR_STORE) {
                    SamsungAccountDataDeliverer.send3GConnectionSettingToWMS();
                } else if (requestMode == SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS) {
                    // Turns the setting on, pushes all three tokens, then refreshes the UI with
                    // both flags true.
                    RemoteConnSettingManager.change3GConnectionSettingPrefValue(true);
                    SamsungAccountDataDeliverer.sendTokenToSAPnWMSnCM(true, true, true);
                    RemoteConnSettingManager.onUpdateUI(true, true, "");
                }
            }
        });
    }

    /**
     * Handles setting and account events. The connected "Gear" device id is looked up once per
     * event and may be null when none is connected.
     */
    private final BroadcastReceiver mSCSEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HMLog.getInstance().i(TAG, "mSCSEventReceiver.onReceive()", "action = " + intent.getAction());

            String action = intent.getAction();
            // Broadcasts without an action are dropped before the device lookup.
            if (action == null)
                return;

            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            switch (action) {
                case "scs_setting_value_false":
                    // Only the stored setting is changed here; no UI update or message follows.
                    RemoteConnSettingManager.change3GConnectionSettingPrefValue(false);
                    break;

                case ACTION_SA_SIGNIN_COMPLETED:
                case ACTION_SA_SIGNIN_COMPLETED_FROM_OOS:
                case ACTION_SA_RESIGNIN_COMPLETED:
                case ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS:
                    // The listener is told first, regardless of the wearable's features.
                    if (mListener != null) {
                        mListener.onSAReady();
                    }
                    boolean supportSALogin = StatusUtils.isSupportFeatureWearable(deviceId, "support.samsung.account");
                    HMLog.getInstance().i(TAG, "mSCSEventReceiver.onReceive()", "SA is signed in, supports SA Login feature : " + supportSALogin);
                    // `checkSALoginDisableFlag` clears its flag as it reads it, so a set flag
                    // suppresses exactly one sign-in-driven auth request.
                    if (supportSALogin && !checkSALoginDisableFlag()) {
                        requestAuthCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_GEAR_SA_LOGIN, deviceId, null);
                    }
                    break;

                case ACTION_SA_SIGNOUT_COMPLETED:
                case ACTION_SA_SIGNOUT_COMPLETED_FROM_OOS:
                    // Ignore the sign-out event while a Samsung account is still registered on the phone.
                    AccountManager am = AccountManager.get(context);
                    if (am != null) {
                        // A sign-out broadcast is taken as final only when no account of this type
                        // remains.
                        Account[] accts = am.getAccountsByType("com.osp.app.signin");
                        if (accts != null && accts.length > 0) {
                            HMLog.getInstance().i(TAG, "mSCSEventReceiver.onReceive()", "SA is not signed in yet");
                            return;
                        }
                    }

                    // Reached only when no such account exists or `AccountManager` returned null.
                    clearDataAfterSASignOut(context, deviceId);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shared validation callback. When both tokens are valid, it re-applies the stored setting,
     * updates the UI and pushes tokens to all three targets. Otherwise, when `isSamsungDevice` is
     * true, it requests every token through the HM service id. When it is false, it refreshes
     * access tokens from the refresh tokens stored in the encrypted preferences.
     */
    private SATokenValidationChecker.IResultCallback mValidationCallback = new SATokenValidationChecker.IResultCallback() {
        @Override
        public void onResult(boolean isValidSA, boolean isValidWMS) {
            if (isValidSA && isValidWMS) {
                // The setting is re-read here, so UI and preference reflect the current stored
                // value rather than a value passed in.
                boolean settingValue = RemoteConnSettingManager.getThreeGSettingValue();
                RemoteConnSettingManager.change3GConnectionSettingPrefValue(settingValue);
                RemoteConnSettingManager.onUpdateUI(settingValue, true, "");
                SamsungAccountDataDeliverer.sendTokenToSAPnWMSnCM(true, true, true);
            } else {
                if (SharedCommonUtils.isSamsungDevice()) {
                    requestInfo(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS, SARequestAppInfo.SERVICE_ID.HM, null, null);
                } else {
                    SharedPreferences SAPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
                    SharedPreferences WMSPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_WMS", Context.MODE_PRIVATE);
                    // A missing key reads as "", and an empty refresh token skips the update for
                    // that service.
                    String SAToken = SAPref.getString(SamsungAccountData.PrefKeyList.REFRESH_TOKEN.toString(), "");
                    String WMSToken = WMSPref.getString(SamsungAccountData.PrefKeyList.REFRESH_TOKEN.toString(), "");
                    if (!SAToken.isEmpty()) {
                        SATokenValidationChecker.accessTokenUpdate(SARequestAppInfo.SERVICE_ID.HM, SAToken);
                    }
                    if (!WMSToken.isEmpty()) {
                        SATokenValidationChecker.accessTokenUpdate(SARequestAppInfo.SERVICE_ID.WMS, WMSToken);
                    }
                }
            }
        }
    };

    /**
     * Sends the setting message at most once per `prefKey`: the flag in `sa_account_status_info`
     * is set only after a send. If the socket is missing or disconnected, nothing is sent and the
     * flag stays false, so a later call can still send.
     */
    public void sendSALogOutMessageToWMS(String deviceId, String prefKey) {
        // A null id falls back to the connected "Gear" device, which may itself be null.
        if (deviceId == null) {
            deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        }
        HMSAPSASocket con = JSONSender.getInstance().getSocketByDeviceId(deviceId);
        if (con != null && con.isConnected()) {
            SharedPreferences SAPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("sa_account_status_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = SAPref.edit();
            boolean alreadySend = SAPref.getBoolean(prefKey, false);

            HMLog.getInstance().i(TAG, "sendSALogOutMessageToWMS()", "already send ? : " + alreadySend);
            if (!alreadySend) {
                boolean settingValue = RemoteConnSettingManager.getThreeGSettingValue();
                // Carries only the device id and the 3G setting value; every remaining string
                // argument is empty.
                JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_3G_CONNECTION_SETTING_REQ, deviceId, settingValue, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                JSONSender.getInstance().sendSecureMessage(json.toString());

                editor.putBoolean(prefKey, true);
                editor.apply();
            }
        }
    }

    /**
     * "empty" is the default for a missing token. The listener is asked to enable the user-data
     * socket only when no token is stored and the wearable lacks the "scs" feature.
     */
    public void sendUserData(String deviceId) {
        String scsAccessToken = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE).getString("access_token", "empty");
        if ("empty".equals(scsAccessToken) && !StatusUtils.isSupportFeatureWearable(deviceId, "scs")) {
            if (mListener != null) {
                mListener.onSetSendingUserDataSocket(deviceId, true);
            }
        }
    }

    /**
     * Auth codes always use the AUTH service id; `requester` becomes the package name passed to
     * `requestInfo`.
     */
    public void requestAuthCode(SARequestAppInfo.REQUEST_MODE code, String deviceId, String requester) {
        requestInfo(code, SARequestAppInfo.SERVICE_ID.AUTH, deviceId, requester);
    }

    /**
     * Chooses between a queued request and the login UI. Only when `isSamsungDevice` is true and
     * the user is signed in does the request go to `SARequestManager`. Every other case launches
     * the login activity, so when `isSamsungDevice` is false the login screen appears even if
     * signed in.
     */
    private void requestInfo(SARequestAppInfo.REQUEST_MODE requestMode, SARequestAppInfo.SERVICE_ID sid, String deviceId, String packageName) {
        // if requester is empty, the plugin package is used as requester.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.samsung.android.gearoplugin";
        }
        boolean isSSamsungDevice = SharedCommonUtils.isSamsungDevice();
        boolean isSigned = SamsungAccountUtils.isSignedIn(HMApplication.getAppContext());
        HMLog.getInstance().i(TAG, "requestInfo()", "isSamsung : " + isSSamsungDevice + " isSigned : " + isSigned + " packageName : " + packageName);

        if (isSSamsungDevice) {
            if (isSigned) {
                SARequestManager.getInstance().enqueueSARequest(requestMode, sid);
            } else {
                startSALoginActivity(deviceId, requestMode, packageName);
            }
        } else {

            startSALoginActivity(deviceId, requestMode, packageName);
        }
    }

    /**
     * Acts only when the id matches the connected "Gear" device. The security code is sent before
     * the auth-code request starts.
     */
    public void handleSALoginForAuthCode(String deviceId) {
        String connectedDevice = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        HMLog.getInstance().i(TAG, "handleSamsungAccountLogin()", "", "connected : " + connectedDevice + " deviceId : " + deviceId);
        if (connectedDevice != null && connectedDevice.equals(deviceId)) {
            // Send Device Passcode
            SADeviceSecurityCodeMaker.sendDeviceSecurityCodeToWMS(SAJSONReceiver.getInstance().getRequestFrom());
            // Request auth code for Gear SA login.
            requestAuthCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_GEAR_SA_LOGIN, deviceId, null);
        }
    }

    /**
     * Ignores ids other than the connected "Gear" device. When signed out, it sends a failure
     * response with reason 1 unless `isSamsungDevice` is false and a WMS access token is stored.
     * When signed in, it sends no response of its own. In every matching case it then requests the
     * WMS token for the store mode.
     */
    public void handleAccountInfoRequest(String deviceId) {
        String connectedDevice = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        HMLog.getInstance().i(TAG, "handleAccountInfoRequest()", "", "connected : " + connectedDevice + " deviceId : " + deviceId);
        if (connectedDevice != null && connectedDevice.equals(deviceId)) {
            boolean isSSamsungDevice = SharedCommonUtils.isSamsungDevice();
            boolean isSigned = SamsungAccountUtils.isSignedIn(HMApplication.getAppContext());
            HMLog.getInstance().i(TAG, "handleAccountInfoRequest()", "isSamsung : " + isSSamsungDevice + " isSigned : " + isSigned);
            if (!isSigned) {
                boolean sendNeedTologinMsg = true;
                //non samsung handset has a wms token, then don't send the need-to-login message
                if (!isSSamsungDevice) {
                    String wmsToken = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_WMS", Context.MODE_PRIVATE).getString("access_token", null);
                    if (!TextUtils.isEmpty(wmsToken)) {
                        sendNeedTologinMsg = false;
                    }
                }
                HMLog.getInstance().i(TAG, "handleAccountInfoRequest()", "sendNeedToLogin : " + sendNeedTologinMsg);
                if (sendNeedTologinMsg) {
                    JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ACCOUNT_INFO_RES, "failure", 1, deviceId);
                    JSONSender.getInstance().sendSecureMessage(json.toString());
                }
            }
            requestWearableToken(SARequestAppInfo.REQUEST_MODE.GET_WMS_TOKEN_FOR_GEAR_STORE, 2);
        }
    }

    /**
     * Precondition: a "linking" request must be pending in `mMsgMap`, because its `where` value is
     * copied into the bundle. The entry is not removed here; `sendAccountLinkingResponse` removes
     * it.
     */
    public void startAccountLinkingActivity(String code, String url) {
        HMLog.getInstance().i(TAG, "startAccountLinkingActivity", "msgMap : " + mMsgMap);

        LinkingRequest request = (LinkingRequest) mMsgMap.get("linking");
        Bundle bundle = new Bundle();
        bundle.putString("ACCOUNTLINKING_AUTH_CODE_KEY", code);
        bundle.putString("ACCOUNTLINKING_AUTH_SERVER_URL_KEY", url);
        bundle.putString("ACCOUNTLINKING_WHERE_KEY", request.getWhere());

        Intent intent = new Intent();
        intent.setAction("com.samsung.android.gearOplugin.ACTION_LAUNCH_LINKING");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_AUTH_REQUEST", bundle);
        // The screen is woken before launching; the keyguard is dismissed only after
        // `startActivity` returns without throwing.
        CommonUtils.wakeUpScreen(HMApplication.getAppContext());
        intent.setComponent(new ComponentName("com.samsung.android.gearoplugin", "com.samsung.android.gearoplugin.activity.accountlinking.AccountLinkingActivity"));
        try {
            HMApplication.getAppContext().startActivity(intent);
            CommonUtils.wakeUpScreenWithDismissKeyguard(HMApplication.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When another login screen is flagged as showing, it broadcasts that a login was requested
     * and retries after 3000 ms with the flag forced to false. The retry therefore launches
     * directly without re-reading the flag. `new Handler()` binds to the calling thread's
     * `Looper`, so this branch must run on a thread that has one.
     */
    private void startSALoginActivity(final String deviceId, final SARequestAppInfo.REQUEST_MODE requestMode, final String packageName, final boolean isShowSaLogin) {
        HMLog.getInstance().i(TAG, "startSALoginActivity()", "isShowSaLogin : " + isShowSaLogin);

        if (!isShowSaLogin) {
            Intent intent = new Intent();
            // The mode is turned into an integer code and passed to the activity as the
            // "requestCode" extra.
            int requestCode = SARequestAppInfo.requestModeToCode(requestMode);
            // The plugin itself reuses its top activity; any other requester clears the task so
            // the login screen starts fresh.
            if (TextUtils.equals("com.samsung.android.gearoplugin", packageName)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("requestCode", requestCode);
            intent.setComponent(new ComponentName("com.samsung.android.gearoplugin", "com.samsung.android.gearoplugin.activity.HMSALoginActivity"));

            try {
                HMApplication.getAppContext().startActivity(intent);
                CommonUtils.wakeUpScreenWithDismissKeyguard(HMApplication.getAppContext());
            } catch (Exception e) {
                HMLog.getInstance().e(TAG, "startSALoginActivity()", "can't launch HMSALoginActivity by the exception : " + e);
                e.printStackTrace();
            }
        } else {
            Intent otherSAIntent = new Intent("com.samsung.android.hostmanager.OTHER_SA_LOGIN_REQUESTED");
            HMApplication.getAppContext().sendBroadcast(otherSAIntent);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSALoginActivity(deviceId, requestMode, packageName, false);
                }
            }, 3000);
        }
    }

    /**
     * Reads whether a login screen is already showing from `scs_pref_WMS`, defaulting to false,
     * and delegates.
     */
    private void startSALoginActivity(String deviceId, SARequestAppInfo.REQUEST_MODE requestMode, String packageName) {
        SharedPreferences wmsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_WMS", Context.MODE_PRIVATE);
        boolean isShowSaLogin = wmsPref.getBoolean("is_showing_sa_login", false);
        startSALoginActivity(deviceId, requestMode, packageName, isShowSaLogin);
    }

    /**
     * One-shot flag: a stored true is returned once and reset to false. For example, flag true
     * returns true and stores false, so the next call returns false.
     */
    private boolean checkSALoginDisableFlag() {
        SharedPreferences wmsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_WMS", Context.MODE_PRIVATE);

        boolean disableFlag = wmsPref.getBoolean("disable_sa_login_broadcast", false);
        HMLog.getInstance().i(TAG, "checkSALoginDisableFlag()", "flag : " + disableFlag);

        if (disableFlag) {
            SharedPreferences.Editor editor = wmsPref.edit();
            editor.putBoolean("disable_sa_login_broadcast", false);
            editor.apply();
        }

        return disableFlag;
    }

    /**
     * Only one hard-coded sender id is handled; requests from any other sender are ignored, and so
     * are request types other than "linking".
     */
    public void handleAccountLinkingRequest(JSONObject json, String from, String deviceId) {
        HMLog.getInstance().i(TAG, "handleAccountLinkingRequest()", "from = " + from , deviceId);
        LinkingRequest request = new LinkingRequest((String)JSONUtil.fromJSON(json, "requestType"), from);

        switch (from) {
            case "com.spotify.w-spotify":
                String requestType = request.getRequestType();
                HMLog.getInstance().i(TAG, "handleAccountLinkingRequest()", "requestType = " + requestType);
                if (requestType.equals("linking")) {
                    // A duplicate is answered with "fail" and reason 3 while the first pending
                    // request stays in the map.
                    if (hasRequest(requestType)) {
                        HMLog.getInstance().i(TAG, "handleAccountLinkingRequest()", "duplicate request for account linking");
                        LinkingResponse res = new LinkingResponse("linking",
                                "fail",
                                3,
                                from);
                        sendAccountLinkingResponse(res);
                    } else {
                        // The request is stored before asking for the auth code, so
                        // `startAccountLinkingActivity` can find it when the code arrives.
                        mMsgMap.put("linking", request);
                        requestAuthCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_ACCOUNT_LINKING, deviceId, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null response is ignored. The pending entry is removed unless the reason is 3, the
     * duplicate rejection, so rejecting a second request keeps the first pending. For example,
     * reason 3 for "linking" leaves the entry in place, while any other reason removes it.
     */
    public void sendAccountLinkingResponse(LinkingResponse res) {
        if (res != null) {
            HMLog.getInstance().i(TAG, "sendAccountLinkingResponse()", "res = " + res);
            if (hasRequest(res.getRequestType()) &&
                    res.getReason() != 3){
                removeRequest(res.getRequestType());
            }
            JSONObject json = res.toJsonGeneral(JSONUtil.HMMessage.MGR_APP_MESSAGE_DELIVERY_RES);
            JSONSender.getInstance().sendSecureMessage(json.toString());
        }
    }

    /**
     * Expects the keys "requestType", "result", "reason" (an int) and "to". A missing or mistyped
     * key throws `JSONException`, which is caught, so nothing is sent.
     */
    public void sendAccountLinkingResponse(String resStr) {
        HMLog.getInstance().i(TAG, "sendAccountLinkingResponse()", "String data = " + resStr);
        try {
            JSONObject json = new JSONObject(resStr);
            LinkingResponse res = new LinkingResponse(json.getString("requestType")
                    , json.getString("result")
                    , json.getInt("reason")
                    , json.getString("to"));
            sendAccountLinkingResponse(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean hasRequest(String key) {
        return mMsgMap.containsKey(key);
    }

    private void removeRequest(String key) {
        HMLog.getInstance().i(TAG, "removeRequest", "key = " + key);
        mMsgMap.remove(key);
    }

    /**
     * Clears both token files completely, including the "is_showing_sa_login" and
     * "disable_sa_login_broadcast" flags kept in `scs_pref_WMS`.
     */
    public void clearSCSPref() {
        HMLog.getInstance().i(TAG, "clearSCSPref()");
        // Clear HM token pref
        SharedPreferences SCSPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SCSPref.edit();
        editor.clear();
        editor.apply();

        // Clear WMS token pref
        SharedPreferences wmsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_WMS", Context.MODE_PRIVATE);
        editor = wmsPref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Wipes stored tokens first, then turns the setting off and updates the UI, before forcing
     * token delivery to all three targets. The call-forward manager is told only when the device
     * supports auto call forwarding.
     */
    public void clearDataAfterSASignOut(Context context, String deviceId) {
        HMLog.getInstance().i(TAG, "clearDataAfterSASignOut() starts... context : " + context + " deviceID : " + deviceId);
        clearSCSPref();
        RemoteConnSettingManager.change3GConnectionSettingPrefValue(false);
        RemoteConnSettingManager.onUpdateUI(false, true, "");
        SamsungAccountDataDeliverer.forceSendTokenToSAPnWMSnCM(true, true, true);

        if (CallforwardingUtil.isSupportedAutoCallforward(context, deviceId)) { // check device supports cfManager or not.
            CFJSONReceiver.getInstance().handleSASignout();  // Call CF manager for SA logout
        }

        // Wearables with the account feature get a non-secure logout message. Others get the
        // once-only setting message, whose sent-flag is reset to false first so the send is not
        // skipped.
        if (StatusUtils.isSupportFeatureWearable(deviceId, "support.samsung.account")) {
            JSONObject json = JSONUtil.toJSONForGeneral(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, JSONUtil.HMMessage.MGR_GENERAL_MESSAGE_SAMSUNG_ACCOUNT_LOGOUT, null);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        } else {
            SharedPreferences SAPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("sa_account_status_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = SAPref.edit();
            editor.putBoolean("sa_is_send_logout_msg", false);
            editor.apply();

            sendSALogOutMessageToWMS(null, "sa_is_send_logout_msg");
        }
    }

    /**
     * The login id comes from the signed-in account. When not signed in and `isSamsungDevice` is
     * false, it comes from stored HM account data instead. In any other case it stays "", so the
     * message always carries a non-null id. Only whether the id exists is logged, not the id
     * itself.
     */
    public void sendSAloginInfo(String to, JSONUtil.HMMessage generalMsgType) {
        boolean isSignedIn = SamsungAccountUtils.isSignedIn(HMApplication.getAppContext());
        String loginID = "";
        if (isSignedIn) {
            loginID = SamsungAccountUtils.getSALoginID(HMApplication.getAppContext());
        } else if (!SharedCommonUtils.isSamsungDevice()) {
            // Non-Samsung handset: read the login id from the stored HM account data.
            SamsungAccountData accountData = SamsungAccountData.createSADataFromPref(HMApplication.getAppContext(), SARequestAppInfo.SERVICE_ID.HM);
            loginID = accountData.get(SamsungAccountData.PrefKeyList.LOGINID);
            loginID = TextUtils.isEmpty(loginID) ? "" : loginID;
        }

        HMLog.getInstance().i(TAG, "sendSAloginInfo()", " isSignedIn : " + isSignedIn + " generalMsgType : " + generalMsgType + " login_id exists ? : " + !TextUtils.isEmpty(loginID));

        // An empty or null recipient falls back to `GEAR_SA_CLIENT_APPNAME`.
        if (TextUtils.isEmpty(to)) {
            to = GEAR_SA_CLIENT_APPNAME;
        }
        JSONObject json = JSONUtil.toJSONForGeneral(generalMsgType, JSONUtil.HMMessage.MGR_GENERAL_MESSAGE_SAMSUNG_ACCOUNT_LOGIN_INFO, to, loginID);
        JSONSender.getInstance().sendSecureMessage(json.toString());
    }
}
