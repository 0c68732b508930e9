/*
 * Coordinates the phone side of eSIM setup for a connected wearable: it relays operator-info,
 * subscription, service-status, eligibility, change-subscription and push-token requests to every
 * registered remote eSIM manager listener, and routes the responses back to the app, the watch and
 * notifications. The integer phone scenario type is shared state that selects what each response
 * handler does, so callers set it before starting a flow, for example scenario 6 before requesting
 * operator info for an eligibility check. Operator-info requests that arrive while no listener is
 * connected are parked and replayed by onServiceConnected. A push broadcast receiver and a
 * looper-backed polling thread drive activation checks, and a profile is polled until the carrier
 * reports it activated or a fixed back-off schedule runs out.
 */
package com.samsung.android.hostmanager.eSimManager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ChangeSubscriptionRequest;
import com.samsung.android.hostmanager.aidl.ChangeSubscriptionResponse;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyResponse;
import com.samsung.android.hostmanager.aidl.CheckServiceData;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusRequest;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse;
import com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.IAppGearMediatorListener;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.RefreshPushTokenRequest;
import com.samsung.android.hostmanager.aidl.RefreshPushTokenResponse;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoRequest;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.StartSubscriptionResponse;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotification;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.Utils;
import com.samsung.android.hostmanager.service.HMeSIMHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HMeSIMManager {

    private static final String TAG = HMeSIMManager.class.getSimpleName();

    /**
     * Remote eSIM manager listeners keyed by the hash string the caller supplies; every outgoing
     * request in this class is sent to each entry in turn, so with two listeners registered each
     * receives the same request object.
     */
    private ConcurrentHashMap<String, ICHostManagerListener> mICHostManagerListener = new ConcurrentHashMap<String, ICHostManagerListener>();
    /**
     * Single slot for the app-to-gear mediator listener; registering again replaces the previous
     * one, and unregistering only nulls it.
     */
    private IAppGearMediatorListener mAppGearMediatorListener = null;

    /**
     * Thread that owns the polling looper; created anew by each startPolling call and quit by
     * stopPolling.
     */
    private PollingThread pollingThread = null;
    /**
     * Current activation-polling job; it keeps the ICCID being polled, which the service-status
     * handlers compare against so they can stop polling once that profile is reported activated.
     */
    private PollingTask pollingTask;

    /**
     * Operator raw data sent with the last setOperatorInfo request; it is kept until a SUCCESS
     * response arrives so updateOperatorInfo can persist it, and it is nulled on a null response.
     */
    private String mOperatorInfoResponseRawData = null;
    /**
     * Latest operator data received while no eSIM manager listener was connected; a later call
     * overwrites an earlier one, so only the newest is replayed by onServiceConnected.
     */
    private String mPendingSetOperator = null;
    private boolean mIsRegisteredPushReceiver = false;
    /**
     * Set by requestPushTokenRefresh and consumed in sendOperatorInfoToApp, where a successful
     * operator-info response with stored raw data triggers the actual refresh-token request and
     * clears it.
     */
    private boolean mPendingRefreshToken = false;
    /**
     * Tri-state for initSetOperatorInfo: null means never tried, false means the SIM check found
     * it empty so a later call retries, and true means initialization already ran and further
     * calls return at once.
     */
    private Boolean mIsInitSetOperator = null;
    private Context mContext = null;
    private eSIMManagerInfo mESIMManagerInfo = null;

    /**
     * Scenario selector read by the response handlers; observed values are 1, 2, 3, 4, 6, 7 and 9
     * (plus 8 passed only to the ES status message for polling), and 0 is the reset value used
     * after some flows complete.
     */
    private int mPhoneScenarioType = 0;
    private HMeSIMManagerInternal mInternal = null;

    /**
     * Runs once, when the holder class is initialized, and registers the push receiver; the flag
     * check guards against a second registration on the same instance.
     */
    private HMeSIMManager() {
        mContext = HMApplication.getAppContext();
        mESIMManagerInfo = eSIMManagerInfo.getInstance();
        mInternal = HMeSIMManagerInternal.getInstance();

        if (!mIsRegisteredPushReceiver) {
            registerEsimPush();
        }
    }

    /**
     * Holder idiom: the JVM initializes this nested class only on the first getInstance call, so
     * the manager and its receiver registration are created lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final HMeSIMManager INSTANCE = new HMeSIMManager();
    }

    public static HMeSIMManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Clears only the shared eSIM info cache; listeners, pending data, polling state and the
     * scenario type are left untouched.
     */
    public void clear() {
        mESIMManagerInfo.clear();
    }

    /**
     * Adds the listener to the shared map through the internal helper; the boolean comes from that
     * helper.
     */
    public boolean registerListenerEsim(String listenerHash, ICHostManagerListener listener) {
        EsimLog.d(TAG, "Listener::IC:: HostManager listener(add) = " + listenerHash);
        return mInternal.registerListenerEsimInternal(mICHostManagerListener, listenerHash, listener);
    }

    public boolean unRegisterListenerEsim(String listenerHash) {
        EsimLog.d(TAG, "Listener::IC:: HostManager listener(remove) = " + listenerHash);
        return mInternal.unRegisterListenerEsimInternal(mICHostManagerListener, listenerHash);
    }

    /**
     * Reports whether any eSIM manager listener is currently usable, as judged by the internal
     * helper over the listener map; setOperatorInfo and requestPushTokenRefresh branch on this.
     */
    public boolean getEsimManagerConnected() {
        EsimLog.d(TAG, "getEsimManagerConnected()");
        return mInternal.getEsimMangerConnectedInternal(mICHostManagerListener);
    }

    /**
     * Receives push broadcasts and reads the push type from the "pushType" extra, resolving the
     * device id of the connected wearable of type "Gear".
     */
    private BroadcastReceiver mPushBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            String type = intent.getStringExtra("pushType");

            EsimLog.d(TAG, "mPushBroadcastReceiver::onReceive() - type : " + type);

            // Without a connection the push is stored and replayed later
            if (!ICHostManager.getInstance().isBTConnection(deviceId) && !ICHostManager.getInstance().isSCSConnection(deviceId)) {
                // The stored type is picked up in handleProfileListRes, which replays it through
                // runPushNotification once profile data arrives and then clears it, so each stored
                // push runs once.
                EsimUtil.setPushNotification(context, type);
                return;
            }
            runPushNotification(deviceId, type);
        }
    };

    /**
     * Turns a push type into a flow: in scenario 1 the internal check may drop the push based on
     * the downloaded profile and whether polling runs; otherwise polling is stopped first so a
     * push-driven check does not race with scheduled polls.
     */
    private void runPushNotification(String deviceId, String type) {
        EsimLog.d(TAG, "runPushNotification() - type : " + type);

        if (mPhoneScenarioType == 1 && mInternal.checkPushStateConditionInvalid(mESIMManagerInfo.getDownloadedProfileId(), isRunningPolling())) {
            return;
        }

        stopPolling();

        // A ready-to-download push only shows the setup-network notification and does not touch
        // the scenario or contact the operator.
        if ("READY_TO_DOWNLOAD_PROFILE".equals(type)) {
            EsimNotification.getInstance(EsimNotification.Type.SETUP_NETWORK).create(deviceId).show();
            return;
        }

        // Any other push type starts an operator-info round trip; ELIGIBILITY_CHANGED selects
        // scenario 6 and everything else scenario 4, which sendOperatorInfoToApp later uses to
        // pick an eligibility check or a one-number service-status check.
        setPhoneScenarioType("ELIGIBILITY_CHANGED".equals(type) ? 6 : 4);
        requestOperatorInfo(deviceId);

    }

    /**
     * The flag is set before registering so the constructor's check sees the receiver as
     * registered; the receiver only accepts broadcasts from senders holding the named permission.
     */
    private void registerEsimPush() {
        EsimLog.d(TAG, "registerEsimPush()");

        mIsRegisteredPushReceiver = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.geargplugin.esim.push");
        mContext.registerReceiver(mPushBroadcastReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    /**
     * Starts the operator-info flow through the internal helper, passing whether a listener is
     * connected; the response comes back through sendOperatorInfoToApp and the scenario set
     * beforehand decides what follows.
     */
    public void requestOperatorInfo(String deviceId) {

        EsimLog.d(TAG, "requestOperatorInfo() - mPhoneScenarioType : " + mPhoneScenarioType);

        mInternal.requestOperatorInternal(deviceId, mContext, getEsimManagerConnected());
    }

    /**
     * Sends operator raw data to the eSIM manager, after letting the internal helper substitute a
     * manual-testing ES address into it.
     */
    public void setOperatorInfo(String node, String data) {

        EsimLog.d(TAG, "setOperatorInfo()");

        data = mInternal.overrideESAddressForManualTesting(mContext, data);

        // Without a connected listener the data is parked and a broadcast is sent through the
        // internal helper; onServiceConnected later calls this method again with the parked data.
        if (!getEsimManagerConnected()) {
            mInternal.setOperatorInfoBroadcast(mContext);
            mPendingSetOperator = data;
        } else {
            // A null prepared request means nothing is sent and the stored info is not cleared;
            // otherwise the raw data is remembered for the response and the cached info is cleared
            // so stale fields from an earlier operator do not mix with the new response.
            SetOperatorInfoRequest request = mInternal.requestOperatorInfoPrepare(mContext, node, data);
            if (request != null) {
                mOperatorInfoResponseRawData = data;
                mESIMManagerInfo.clear();
                mInternal.setOperatorInfoInternal(request, mICHostManagerListener);
            }
        }

    }

    /**
     * Kept only for callers of the old API; it logs an error and ignores the response.
     */
    @Deprecated
    public void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) {
        EsimLog.e(TAG, "sendOperatorInfoToAppForTest() - API deprecated");
    }

    /**
     * Handles the operator-info response: applies custom and manual-testing overrides, caches
     * every field in the shared info, notifies through the internal helper, and then continues the
     * flow chosen by the current phone scenario.
     */
    public void sendOperatorInfoToApp(SetOperatorInfoResponse response) {

        if (response == null) {
            EsimLog.e(TAG, "sendOperatorInfoToApp() - response is null");
            mOperatorInfoResponseRawData = null;
            return;
        }

        EsimLog.d(TAG, "sendOperatorInfoToApp() - response : " + response + ", mPhoneScenarioType : " + mPhoneScenarioType);
        boolean gmResultSuccess = false;

        String node = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        mInternal.overrideOperatorCustom(mContext, response);
        mInternal.overrideOperatorInfoForManualTesting(mContext, response);

        // SUCCESS is compared case-insensitively; raw data is persisted only when a matching
        // setOperatorInfo request stored it, so a response without a pending request does not
        // overwrite saved operator data.
        if ("SUCCESS".equalsIgnoreCase(response.getResult())) {
            gmResultSuccess = true;
            if (mOperatorInfoResponseRawData != null) {
                mInternal.updateOperatorInfo(mContext, response, mOperatorInfoResponseRawData);

                mOperatorInfoResponseRawData = null;

                // The push-token refresh waits for this point because it needs the operator data
                // just stored; the flag stays set if the response fails, so the next successful
                // response sends the refresh.
                if (mPendingRefreshToken) {
                    sendRefreshPushTokenRequest(node);
                    mPendingRefreshToken = false;
                }
            }
        } else if (response.getResultCode() == 5001) {
            updateOperatorName(response);
        }

        mESIMManagerInfo.setOperatorInfo(response.getResult(), response.getResultCode(), response.getEsSupport(), response.getOnlineSupport(), response.getQrSupport(), response.getOfflineSupport(), response.getSmdpAddress(),
                        response.getSmdsAddress(), response.getCallforking(), response.getESAddress(), response.getExtendedAuthSupport(), response.getOperatorName(), response.getOneNumberQueryAllowed(), response.getManageSubscriptionSupport(),
                        response.getUnSubscribeSupport(), response.getGmFeature(), response.getServiceConfigOfflineSupport());

        mInternal.sendOperatorinfoToAppInternal(mContext, response, node, mESIMManagerInfo.getESAdr());

        // Scenarios 1 and 7 forward the response to the app with the supported-gear result;
        // scenario 2 continues a SIM-change check, 4 a one-number status check, 6 an eligibility
        // check, and any other value, such as 9 from initSetOperatorInfo, stops after caching.
        switch (mPhoneScenarioType) {
            case 1:
            case 7:
                IUHostManager.getInstance().sendOperatorInfoToApp(response, mInternal.getSupportedGear(node, gmResultSuccess, mESIMManagerInfo.getGmFeature()));
                break;
            case 2: {
                // SIM-change handling only continues when the watch has at least one eSIM profile
                // and the operator call succeeded; with zero profiles nothing further happens.
                int profileCount = EsimUtil.getESIMProfileCount();
                EsimLog.d(TAG, "PHONE_SCENARIO_SIM_CHANGED profileCount : " + profileCount);
                if (profileCount != 0 && gmResultSuccess) {

                    PrefUtils.setPreferenceToCe(mContext, "esim_simchange", "key_sim_change", true);

                    // When the operator supports ES and allows one-number queries, the flow
                    // continues with a service-status check whose response arrives in scenario 2
                    // of sendCheckServiceStatusToApp; otherwise the SIM-changed notification path
                    // is used directly.
                    if (mESIMManagerInfo.getESSupport() && mESIMManagerInfo.getOneNumberQueryAllowed()) {
                        EsimLog.d(TAG, "sendOperatorInfoToApp() - request checkServiceState from SIM CHANGED");
                        requestCheckServiceStatus(node, "CHECK_ONE_NUMBER", null);
                    } else {
                        EsimLog.d(TAG, "sendOperatorInfoToApp() - show notification from SIM CHANGED");
                        mInternal.sendOperatorInfoToAppSimChanged(mContext, node);
                    }
                }
                break;
            }
            case 4: {
                String profileID = null;
                // In the no-enable plus split-download case, the status check targets only the
                // ICCID being polled; otherwise profileID stays null and requestCheckServiceStatus
                // falls back to every secondary ICCID.
                if (pollingTask != null) {
                    if (EsimUtil.getOperatorNoEnabled(mESIMManagerInfo.getGmFeature()) && StatusUtils.isSupportFeatureWearable(node, "support.esim2.split.download.profile")) {
                        EsimLog.d(TAG, "sendOperatorInfoToApp() - NoEnabled / Split case");
                        profileID = pollingTask.secondaryICCID;
                    }
                }
                requestCheckServiceStatus(node, "CHECK_ONE_NUMBER", profileID);
                break;
            }
            case 6:
                mInternal.requestCheckEligibleOnly(mContext, mICHostManagerListener, node, mESIMManagerInfo.getAuthCode(), mESIMManagerInfo.getAcToken(),
                                mESIMManagerInfo.getOpenIDState(), mESIMManagerInfo.getRedirectURL());
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the response's operator name unchanged when the SIM reports an empty or null name.
     */
    private void updateOperatorName(SetOperatorInfoResponse response) {
        String operatorName = EsimUtil.getSIMOperatorName(mContext);
        EsimLog.d(TAG, "updateOperatorName() - operatorName : " + operatorName);
        if (!TextUtils.isEmpty(operatorName)) {
            response.setOperatorName(operatorName);
        }
    }

    /**
     * Starts a subscription without any OpenID or SMS-OTP credentials; requestOpenIDAuth and
     * requestSMSOTPAuth restart it with credentials when the server asks for them.
     */
    public void requestSubscription(String node) {
        EsimLog.d(TAG, "requestSubscription()");
        mInternal.requestSubscription(mContext, mICHostManagerListener, node, null, null, null, null, null, null);
    }

    /**
     * Caches the start-subscription response and routes it by result and result code; a null
     * response is reported to the app as error 6104 with code 7401.
     */
    public void sendStartSubscriptionToApp(StartSubscriptionResponse response) {

        if (response == null) {
            EsimLog.e(TAG, "sendStartSubscriptionToApp() - response is null");
            mInternal.sendEsimDataToApp(6104, 7401, null, false);
            return;
        }

        mESIMManagerInfo.setSubscriptionInfo(response.getResult(), response.getResultCode(), response.getMethodtype(), response.getURL(), response.getHeaders(), response.getBody(), response.getProfileSmdpAddress(), response.getActivationCode(),
                        response.getProvisioningRequired());

        String result = mESIMManagerInfo.getResult();
        int resultCode = mESIMManagerInfo.getResultCode();
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        EsimLog.d(TAG, "sendStartSubscriptionToApp() - result : " + result + ", resultCode : " + resultCode + ", provisioningRequired : " + mESIMManagerInfo.getProvisioningRequired());
        if ("SUCCESS".equalsIgnoreCase(result)) {

            // On SUCCESS, codes 1002 and 1005 are the only ones that fall through to message 6136;
            // every other code returns from inside the switch.
            switch (resultCode) {

                case 1001:
                case 1003:
                    IUHostManager.getInstance().sendStartSubscriptionToApp(response);
                    return;

                case 1002:
                    break;

                case 1004:
                    sendEsimDataToApp(6102);
                    return;

                case 1005:
                    // Records the first ICCID of the secondary-device list as the downloaded
                    // profile, which scenario 1 of requestCheckServiceStatus and
                    // sendCheckServiceStatusToApp later look up.
                    mESIMManagerInfo.setDownloadedProfileId(EsimUtil.getSecondaryICCID().get(0));
                    break;

                case 1006:
                    // Code 1006 both asks for service status with no explicit type or ICCID and
                    // forwards the response to the app.
                    requestCheckServiceStatus(deviceId, null, null);
                    IUHostManager.getInstance().sendStartSubscriptionToApp(response);
                    return;

                case 1008:
                    // Code 1008 also marks SMS OTP as supported in the shared info before the app
                    // is told.
                    mESIMManagerInfo.setSupportSmsOpt(true);
                    mInternal.sendEsimDataToApp(7800, result, 1008);
                    return;

                case 1009:
                    mInternal.sendEsimDataToApp(7801, result, 1009);
                    return;

                case 1010:
                    mInternal.sendEsimDataToApp(7802, result, 1010);
                    return;

                case 3002:
                    sendEsimDataToApp(6139);
                    return;

                default:
                    mInternal.sendEsimDataToApp(6104, mESIMManagerInfo.getResultCode(), null, false);
                    return;
            }

            sendEsimDataToApp(6136);

        } else {
            // On failure the provisioning flag is nulled, so the next scenario 1 status check
            // without a type chooses SERVICE_CONFIG_OFFLINE, and the ES error fields are stored
            // for the error messages below.
            mESIMManagerInfo.setProvisioningRequired(null);
            mESIMManagerInfo.setEsErrorCode(response.getApiName(), response.getErrCode(), response.getErrString());

            switch (resultCode) {

                case 1003:
                    IUHostManager.getInstance().sendStartSubscriptionToApp(response);
                    break;

                case 1008:
                    mInternal.sendEsimDataToApp(7800, result, 1008);
                    break;

                case 1009:
                    mInternal.sendEsimDataToApp(7801, result, 1009);
                    break;

                // Code 3010 saves eligibility state: with an enabled profile its id and a true
                // status are stored; otherwise any URL from the response is stored with a false
                // status.
                case 3010: {
                    SharedPreferences pref = mContext.getSharedPreferences("esim_operator_info", 0);
                    SharedPreferences.Editor editor = pref.edit();
                    ProfileInfo profileInfo = ProfileManager.getInstance().getEnabledProfile();
                    if (profileInfo != null) {
                        editor.putString("check_eligibility_profileid", profileInfo.getProfileId());
                        editor.putBoolean("check_eligibility_status", true);
                    } else {
                        if (!TextUtils.isEmpty(response.getURL())) {
                            editor.putString("check_eligibility_url", response.getURL());
                        }
                        editor.putBoolean("check_eligibility_status", false);
                    }
                    editor.apply();

                    // Without a URL the app gets a generic error; with one the response goes to
                    // the app, which presumably needs that URL to continue.
                    if (TextUtils.isEmpty(response.getURL())) {
                        mInternal.sendEsimDataToApp(6104, mESIMManagerInfo.getResultCode(), mESIMManagerInfo.getErrCode(), false);
                    } else {
                        IUHostManager.getInstance().sendStartSubscriptionToApp(response);
                    }
                    break;
                }

                case 6000:
                    mInternal.sendEsimDataToApp(6104, mESIMManagerInfo.getResultCode(), null, false);
                    break;

                // Result code 7000 on failure sends nothing to the app.
                case 7000:
                    break;

                default:
                    mInternal.sendEsimDataToApp(6104, mESIMManagerInfo.getResultCode(), mESIMManagerInfo.getErrCode(), false);
                    break;
            }
        }
    }

    /**
     * Public form of the status check that fills the authentication arguments from the values
     * currently cached in the shared info.
     */
    public void requestCheckServiceStatus(String node, String type, String secondaryICCID) {
        requestCheckServiceStatus(node, type, secondaryICCID, mESIMManagerInfo.getAuthCode(), mESIMManagerInfo.getAcToken(), mESIMManagerInfo.getOpenIDState(), mESIMManagerInfo.getRedirectURL());
    }

    /**
     * Builds and sends a check-service-status request to every listener; the phone scenario can
     * choose the request type, substitute a direct answer to the app, or stop before anything is
     * sent.
     */
    private void requestCheckServiceStatus(String node, String type, String secondaryICCID, String authCode, String acToken, String openIDState, String redirectURL) {
        EsimLog.d(TAG, "requestCheckServiceStatus() - type : " + type + ", oneNumberQueryAllowed : " + mESIMManagerInfo.getOneNumberQueryAllowed() + ", secondaryICCID : " + secondaryICCID + ", provisioningRequired : "
                        + mESIMManagerInfo.getProvisioningRequired() + ", serviceConfigOfflineSupport : " + mESIMManagerInfo.getServiceConfigOfflineSupport());

        String esAddr = mInternal.getSelectedESAddress(mContext, node);

        switch (mPhoneScenarioType) {

            case 1:

                // In scenario 1 a given ICCID becomes the downloaded profile, which
                // sendCheckServiceStatusToApp later searches for in the response list.
                if (!TextUtils.isEmpty(secondaryICCID)) {
                    mESIMManagerInfo.setDownloadedProfileId(secondaryICCID);
                }

                // Type choice when none is given: provisioning flag null gives
                // SERVICE_CONFIG_OFFLINE; flag true with the previous result code 1000, 1002,
                // 1003, 1004 or 1006 gives SERVICE_CONFIG; any other case gives CHECK_ONE_NUMBER.
                // For example flag true and previous code 1005 yields CHECK_ONE_NUMBER.
                if (type == null) {

                    if (mESIMManagerInfo.getProvisioningRequired() == null) {
                        EsimLog.d(TAG, "requestCheckServiceStatus() - info is cleared. It means not activated startSubscription");
                        type = "SERVICE_CONFIG_OFFLINE";
                    } else if (mESIMManagerInfo.getProvisioningRequired()) {
                        int previousResult = mESIMManagerInfo.getResultCode();
                        EsimLog.d(TAG, "requestCheckServiceStatus() - previousResult : " + previousResult);

                        if (previousResult == 1000 ||
                                        previousResult == 1002 ||
                                        previousResult == 1003 ||
                                        previousResult == 1004 ||
                                        previousResult == 1006) {
                            type = "SERVICE_CONFIG";
                        } else {
                            type = "CHECK_ONE_NUMBER";
                        }
                    } else {
                        type = "CHECK_ONE_NUMBER";
                    }
                }

                EsimLog.d(TAG, "requestCheckServiceStatus() - type : " + type);

                // The chosen type is checked against operator capabilities; an unsupported
                // one-number query or offline service config sends 6145 to the app instead of a
                // request.
                if ("CHECK_ONE_NUMBER".equals(type) && !mESIMManagerInfo.getOneNumberQueryAllowed()) {
                    IUHostManager.getInstance().sendWearableRequestToApp(node, 6145);
                    return;
                }

                if ("SERVICE_CONFIG_OFFLINE".equals(type) && !mESIMManagerInfo.getServiceConfigOfflineSupport()) {
                    IUHostManager.getInstance().sendWearableRequestToApp(node, 6145);
                    return;
                }

                // Saves the type, credentials and ES address so later polling requests can reuse
                // them.
                mESIMManagerInfo.setDataForPolling(type, authCode, acToken, openIDState, esAddr, redirectURL);

                break;

            case 3:
                // Scenario 3 answers locally when the operator allows no one-number query (6132)
                // or has no ES support; in the latter case the enabled profile's call-forking
                // support decides between 6133 with status sharing and 6132 with NOT_SUPPORT
                // stored.
                if (!mESIMManagerInfo.getOneNumberQueryAllowed()) {
                    IUHostManager.getInstance().sendWearableRequestToApp(node, 6132);
                    return;
                } else if (!mESIMManagerInfo.getESSupport()) {
                    ProfileInfo profileInfo = ProfileManager.getInstance().getEnabledProfile();
                    if (profileInfo == null) {
                        EsimLog.e(TAG, "requestCheckServiceStatus() - profileInfo is null.");
                        return;
                    }

                    if (mESIMManagerInfo.getCallforkingSupport()) {
                        IUHostManager.getInstance().sendWearableRequestToApp(node, 6133);
                        mInternal.updateAndShareOneNumberStatus(node, profileInfo.getProfileId(), true);
                    } else {
                        IUHostManager.getInstance().sendWearableRequestToApp(node, 6132);
                        ProfileManager.getInstance().updateOneNumberState(profileInfo.getProfileId(), "NOT_SUPPORT");
                    }
                    return;
                }
                break;

            default:
                break;
        }

        // Every other path, including scenario 1 after its gates, falls back to CHECK_ONE_NUMBER
        // when no type was decided.
        if (type == null) {
            EsimLog.d(TAG, "requestCheckServiceStatus() - type is null. set to CHECK_ONE_NUMBER");
            type = "CHECK_ONE_NUMBER";

        }

        ArrayList<String> secondaryDeviceICCID = null;
        String secondaryDeviceIMEI = EsimUtil.getSecondaryDeviceIMEI(mContext);
        // An empty or null ICCID means all secondary-device ICCIDs are checked; otherwise the
        // request lists only the one given.
        if (TextUtils.isEmpty(secondaryICCID)) {
            secondaryDeviceICCID = EsimUtil.getSecondaryICCID();
        } else {
            secondaryDeviceICCID = new ArrayList<String>();
            secondaryDeviceICCID.add(secondaryICCID);
        }
        String secondaryDeviceEID = EsimUtil.getSecondaryDeviceEID(mContext);
        String secondaryDeviceModelName = StatusUtils.getDeviceType(node);
        String secondaryDeviceSwVersion = mInternal.getSecondaryDeviceSwVersion();

        CheckServiceStatusRequest checkServiceStatusRequest =
                        new CheckServiceStatusRequest(secondaryDeviceIMEI, secondaryDeviceICCID, secondaryDeviceEID, secondaryDeviceModelName, secondaryDeviceSwVersion, type, authCode, acToken, openIDState, esAddr, redirectURL);

        // Each listener gets the same request; a RemoteException from one is logged and the loop
        // continues with the rest.
        if (mICHostManagerListener != null) {
            for (Map.Entry<String, ICHostManagerListener> listener : mICHostManagerListener.entrySet()) {
                try {
                    listener.getValue().checkServiceStatus(checkServiceStatusRequest);
                } catch (RemoteException e) {
                    EsimLog.e(TAG, "Remote Exception at requestCheckServiceStatus()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles a check-service-status response: caches it, sends a summary to the watch, updates
     * provisioning for every reported profile, then runs the scenario-specific handling; a null
     * response becomes error 6134 with code 7401.
     */
    public void sendCheckServiceStatusToApp(CheckServiceStatusResponse response) {

        if (response == null) {
            EsimLog.e(TAG, "sendCheckServiceStatusToApp() - response is null");
            mInternal.sendEsimDataToApp(6134, 7401, null, false);
            return;
        }

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        // Feature flags are read from the cached gm feature data and the wearable's feature list;
        // the scenario branches below combine them when deciding whether to enable a profile.
        boolean noEnable = EsimUtil.getOperatorNoEnabled(mESIMManagerInfo.getGmFeature());
        boolean splitDownload = StatusUtils.isSupportFeatureWearable(deviceId, "support.esim2.split.download.profile");
        boolean noRebootEnable = StatusUtils.isSupportFeatureWearable(deviceId, "support.esim2.noreboot.enable.profile");
        boolean disableWhenDeactivated = EsimUtil.getOperatorDisableWhenDeactivated(mESIMManagerInfo.getGmFeature());
        boolean onenumberOnly = EsimUtil.getOperatorOneNumberOnly(mESIMManagerInfo.getGmFeature());

        EsimLog.d(TAG, "sendCheckServiceStatusToApp() - result : " + response.getResult() + ", resultCode : " + response.getResultCode() + ", mPhoneScenarioType : " + mPhoneScenarioType + ", noEnable : "
                        + noEnable + ", splitDownload : " + splitDownload + ", noRebootEnable : " + noRebootEnable + ", disableWhenDeactivated : " + disableWhenDeactivated + ", onenumberOnly : " + onenumberOnly);

        mESIMManagerInfo.setCheckServiceStatus(response.getResult(), response.getResultCode(), response.getCheckServiceDataList(), response.getMethodtype(), response.getURL(), response.getHeaders(), response.getBody(),
                        response.getApiName(), response.getErrCode(), response.getErrString());

        ArrayList<CheckServiceData> checkServiceDataList = response.getCheckServiceDataList();
        ProfileInfo enabledProfileInfo = ProfileManager.getInstance().getEnabledProfile();
        CheckServiceData targetCheckServiceData = null;

        // Only the scenario number sent to the watch is remapped: a successful scenario 3 response
        // with the one-number-only flag is reported as scenario 1, while the switch below still
        // uses the stored scenario.
        int phoneScenario = mPhoneScenarioType;
        if (phoneScenario == 3 && onenumberOnly && "SUCCESS".equalsIgnoreCase(response.getResult())) {
            phoneScenario = 1;
        }

        sendEsCheckServiceStatus(deviceId, response, phoneScenario);

        // Pre-pass over every reported profile the watch knows: NEED_TO_SUBSCRIBE marks
        // provisioning failed, and a profile not yet marked provisioned is marked "true", has its
        // primary IMSI cleared and hides the activation-failed notification.
        if ("SUCCESS".equalsIgnoreCase(response.getResult()) && checkServiceDataList != null) {

            for (CheckServiceData c : checkServiceDataList) {
                ProfileInfo profileInfo = ProfileManager.getInstance().getProfile(c.getSecondaryDeviceIccid());

                if (profileInfo != null) {

                    if ("NEED_TO_SUBSCRIBE".equalsIgnoreCase(c.getSubscriptionStatus())) {
                        EsimLog.d(TAG, "sendCheckServiceStatusToApp() - update failed provisioning");
                        mInternal.updateProvisioningFailed(mContext, deviceId, c.getSecondaryDeviceIccid(), mESIMManagerInfo.getOperatorName(), true, response.getType(), response);
                        continue;
                    }

                    boolean provisioningStatus = "true".equals(profileInfo.getProvisioning());

                    if (!provisioningStatus) {
                        EsimLog.d(TAG, "sendCheckServiceStatusToApp() - update success provisioning");
                        ProfileManager.getInstance().updateProvisioningState(c.getSecondaryDeviceIccid(), "true");
                        ProfileManager.getInstance().updatePrimaryDeviceIMSI(c.getSecondaryDeviceIccid(), null);
                        EsimNotification.getInstance(EsimNotification.Type.ACTIVATION_FAILED).hide();
                    }
                }
            }
        }

        // The label lets the nested service-status switch leave the whole scenario switch,
        // skipping the final forward of the response to the app.
        scenario:
        switch (mPhoneScenarioType) {

            case 1: {

                if (!"SUCCESS".equalsIgnoreCase(response.getResult())) {
                    // A scenario 1 failure with the no-enable flag or code 2003 marks the
                    // downloaded profile as failed and, when a URL is present, hands the response
                    // to the app instead of an error message.
                    if (noEnable || response.getResultCode() == 2003) {
                        mInternal.updateProvisioningFailed(mContext, deviceId, mESIMManagerInfo.getDownloadedProfileId(), eSIMManagerInfo.getInstance().getOperatorName(), true, response.getType(), response);
                        if (!TextUtils.isEmpty(response.getURL())) {
                            EsimLog.d(TAG, "sendCheckServiceStatusToApp() - url is existed.");
                            IUHostManager.getInstance().sendServiceStatusToApp(response);
                            break;
                        }
                    }
                    if (response.getResultCode() == 1003) {
                        EsimLog.d(TAG, "sendCheckServiceStatusToApp() - error webview for EE phase2");
                        IUHostManager.getInstance().sendServiceStatusToApp(response);
                        break;
                    }
                    // Result code 4010 makes the error report a hidden retry; every other failure
                    // code is reported without one.
                    boolean hiddenRetry = false;
                    if (response.getResultCode() == 4010) {
                        hiddenRetry = true;
                    }
                    mInternal.sendEsimDataToApp(6134, mESIMManagerInfo.getResultCode(), mESIMManagerInfo.getErrCode(), hiddenRetry);
                    break;
                }

                if (response.getResultCode() == 1001) {
                    IUHostManager.getInstance().sendServiceStatusToApp(response);
                    break;
                }

                if (response.getResultCode() == 3002) {
                    sendEsimDataToApp(6139);
                    break;
                }

                // After 1001 and 3002 are handled, only 1000 and 1003 go on to the profile lookup;
                // any other success code is reported as 6134 with 7401.
                if (response.getResultCode() != 1000 && response.getResultCode() != 1003) {
                    EsimLog.e(TAG, "sendCheckServiceStatusToApp() - wrong resultcode : " + response.getResultCode());
                    mInternal.sendEsimDataToApp(6134, 7401, null, false);
                    break;
                }

                String secondaryICCID = mESIMManagerInfo.getDownloadedProfileId();

                if (TextUtils.isEmpty(secondaryICCID)) {
                    EsimLog.e(TAG, "sendCheckServiceStatusToApp() - download profileId is null.");
                    mInternal.sendEsimDataToApp(6134, 7401, null, false);
                    break;
                }

                if (checkServiceDataList == null || checkServiceDataList.size() == 0) {
                    EsimLog.e(TAG, "sendCheckServiceStatusToApp() - no checkServiceDataList");
                    mInternal.sendEsimDataToApp(6134, 7401, null, false);
                    break;
                }

                // Matches the downloaded ICCID case-insensitively against the list; only the first
                // match is used.
                for (CheckServiceData c : checkServiceDataList) {
                    if (secondaryICCID.equalsIgnoreCase(c.getSecondaryDeviceIccid())) {
                        targetCheckServiceData = c;
                        break;
                    }
                }

                if (targetCheckServiceData == null) {
                    EsimLog.e(TAG, "sendCheckServiceStatusToApp() - cannot find downloadedProfileId : " + secondaryICCID);
                    mInternal.sendEsimDataToApp(6134, 7401, null, false);
                    break;
                }

                String subscriptionStatus = targetCheckServiceData.getSubscriptionStatus();
                String serviceStatus = targetCheckServiceData.getServiceStatus();

                // An UNKNOWN call-forking status on an activated profile is resolved through the
                // internal helper before it is stored, so the profile states below never keep
                // UNKNOWN for an activated line.
                targetCheckServiceData.setCallForkStatus(checkUnknownCallForkStatus(serviceStatus, targetCheckServiceData.getCallForkStatus(), ProfileManager.getInstance().getProfile(
                                targetCheckServiceData.getSecondaryDeviceIccid())));
                String call_forking_status = targetCheckServiceData.getCallForkStatus();

                EsimLog.d(TAG, "sendCheckServiceStatusToApp() - found downloaded profile. serviceStatus : " + serviceStatus + ", callforkStatus : " + call_forking_status);

                ProfileManager.getInstance().updateSubscriptionState(secondaryICCID, subscriptionStatus);
                ProfileManager.getInstance().updateActivatedState(secondaryICCID, serviceStatus);
                mInternal.updateOneNumberState(secondaryICCID, serviceStatus, call_forking_status);

                // Each service status accepts only certain subscription states; a mismatch reports
                // 6134 with 7401 and leaves the scenario. ACTIVATING with ALREADY_SUBSCRIBED also
                // starts delayed polling for the profile, and any other service status passes
                // straight through.
                switch (serviceStatus) {

                    case "ACTIVATED":
                        if (!"ALREADY_SUBSCRIBED".equalsIgnoreCase(subscriptionStatus)) {
                            EsimLog.e(TAG, "sendCheckServiceStatusToApp() - wrong subscriptionStatus : " + subscriptionStatus);
                            mInternal.sendEsimDataToApp(6134, 7401, null, false);
                            break scenario;
                        }
                        break;

                    case "ACTIVATING":
                        if ("ALREADY_SUBSCRIBED".equalsIgnoreCase(subscriptionStatus)) {
                            startDelayedPollingWithNotification(deviceId, secondaryICCID);
                        } else {
                            EsimLog.e(TAG, "sendCheckServiceStatusToApp() - wrong subscriptionStatus : " + subscriptionStatus);
                            mInternal.sendEsimDataToApp(6134, 7401, null, false);
                            break scenario;
                        }
                        break;

                    case "DEACTIVATED":
                        if ("ALREADY_SUBSCRIBED".equalsIgnoreCase(subscriptionStatus) || "NEED_TO_SUBSCRIBE".equalsIgnoreCase(subscriptionStatus)
                                        || "NO_REUSE".equalsIgnoreCase(subscriptionStatus)) {
                            break;
                        } else {
                            EsimLog.e(TAG, "sendCheckServiceStatusToApp() - wrong subscriptionStatus : " + subscriptionStatus);
                            mInternal.sendEsimDataToApp(6134, 7401, null, false);
                            break scenario;
                        }

                    default:
                        break;
                }

                if (response.getResultCode() == 1003) {
                    IUHostManager.getInstance().sendServiceStatusToApp(response);
                } else {
                    IUHostManager.getInstance().sendServiceStatusToApp(response);
                }
                break;
            }

            // SIM-changed scenario: failures only refresh MDEC state, 1001 and 3002 start OpenID
            // or IP authentication, and any other code but 1000 is reported as an error.
            case 2: {

                if (!"SUCCESS".equalsIgnoreCase(response.getResult())) {
                    mInternal.updateMDEC(mContext, deviceId);
                    break;
                }

                if (response.getResultCode() == 1001) {
                    mInternal.requestOpenIDAuthenticationToApp(deviceId, response);
                    break;
                }

                if (response.getResultCode() == 3002) {
                    mInternal.requestIPAuthenticationToApp(deviceId, "CHECK_SERVICE_STATUS");
                    break;
                }

                if (response.getResultCode() != 1000) {
                    EsimLog.e(TAG, "sendCheckServiceStatusToApp() - wrong resultcode : " + response.getResultCode());
                    mInternal.sendEsimDataToApp(6134, 7401, null, false);
                    break;
                }

                EsimLog.d(TAG, "sendCheckServiceStatusToApp() - PHONE_SCENARIO_SIM_CHANGED SUCCESS : " + checkServiceDataList);

                ProfileInfo oneNumberedProfileInfo = null;

                if (checkServiceDataList == null || checkServiceDataList.size() == 0) {
                    EsimLog.d(TAG, "sendCheckServiceStatusToApp() PHONE_SCENARIO_SIM_CHANGED - no checkServiceDataList");
                } else {

                    // Unknown ICCIDs are skipped; for each known profile the states are stored,
                    // and the last profile in list order with call forking SUPPORT becomes the
                    // candidate.
                    for (CheckServiceData checkServiceData : checkServiceDataList) {

                        ProfileInfo profile = ProfileManager.getInstance().getProfile(checkServiceData.getSecondaryDeviceIccid());

                        if (profile == null) {
                            EsimLog.d(TAG, "sendCheckServiceStatusToApp() - no matched profile : " + checkServiceData.getSecondaryDeviceIccid());
                            continue;
                        }

                        String subscriptionStatus = checkServiceData.getSubscriptionStatus();
                        String serviceStatus = checkServiceData.getServiceStatus();
                        String call_forking_status = checkUnknownCallForkStatus(serviceStatus, checkServiceData.getCallForkStatus(), profile);

                        ProfileManager.getInstance().updateSubscriptionState(profile.getProfileId(), subscriptionStatus);
                        ProfileManager.getInstance().updateActivatedState(profile.getProfileId(), serviceStatus);
                        mInternal.updateOneNumberState(profile.getProfileId(), serviceStatus, call_forking_status);

                        if ("SUPPORT".equalsIgnoreCase(call_forking_status)) {
                            oneNumberedProfileInfo = profile;
                        }
                    }
                }

                // No candidate shows manual profile-selection tips; a disabled candidate gets a
                // connect-network notification unless no-reboot enable, no-enable and
                // disable-when-deactivated all hold; an enabled candidate just has its one-number
                // status shared.
                if (oneNumberedProfileInfo == null) {
                    EsimLog.d(TAG, "sendCheckServiceStatusToApp() - This case is to show TIPS");
                    mInternal.showProfileManualSelection(mContext, deviceId);
                } else {
                    if (!oneNumberedProfileInfo.isEnabled()) {
                        EsimLog.d(TAG, "sendCheckServiceStatusToApp() - Notification Needed from SIM_CHANGE scenario");
                        if (noRebootEnable && noEnable && disableWhenDeactivated) {
                            EsimLog.d(TAG, "sendCheckServiceStatusToApp() - not send to enable profile as one number");
                        } else {
                            EsimNotification.getInstance(EsimNotification.Type.CONNECT_NETWORK).create(deviceId).setCarrier(oneNumberedProfileInfo.getCarrierName())
                                            .putExtra("profile_id", oneNumberedProfileInfo.getProfileId()).show();
                        }
                    } else {
                        EsimLog.d(TAG, "sendCheckServiceStatusToApp() - PHONE_SCENARIO_SIM_CHANGED no need to post Notification or TIPS");
                        mInternal.updateAndShareOneNumberStatus(deviceId, oneNumberedProfileInfo.getProfileId(), true);
                    }
                }

                break;
            }

            // Scenario 3 reports failures, missing lists and codes other than 1000 to the app as
            // 6134 with the cached result and error codes, while 1001 and 3002 go to
            // authentication screens.
            case 3: {

                if (!"SUCCESS".equalsIgnoreCase(response.getResult())) {
                    mInternal.updateMDEC(mContext, deviceId);
                    mInternal.sendEsimDataToApp(6134, mESIMManagerInfo.getResultCode(), mESIMManagerInfo.getErrCode(), false);
                    break;
                }

                if (response.getResultCode() == 1001) {
                    IUHostManager.getInstance().sendServiceStatusToApp(response);
                    break;
                }

                if (response.getResultCode() == 3002) {
                    sendEsimDataToApp(6139);
                    break;
                }

                if (response.getResultCode() != 1000) {
                    EsimLog.e(TAG, "sendCheckServiceStatusToApp() - wrong resultcode : " + response.getResultCode());
                    mInternal.sendEsimDataToApp(6134, mESIMManagerInfo.getResultCode(), mESIMManagerInfo.getErrCode(), false);
                    break;
                }

                if (checkServiceDataList == null || checkServiceDataList.size() == 0) {
                    EsimLog.e(TAG, "sendCheckServiceStatusToApp() - no checkServiceDataList");
                    mInternal.sendEsimDataToApp(6134, mESIMManagerInfo.getResultCode(), mESIMManagerInfo.getErrCode(), false);
                    break;
                }

                for (CheckServiceData c : checkServiceDataList) {

                    String iccid = c.getSecondaryDeviceIccid();
                    ProfileInfo profileInfo = ProfileManager.getInstance().getProfile(iccid);

                    if (profileInfo == null) {
                        EsimLog.e(TAG, "sendCheckServiceStatustoApp()::checkServiceData - iccid : " + iccid + "is not matched.");
                        continue;
                    }

                    String subscriptionStatus = c.getSubscriptionStatus();
                    String serviceStatus = c.getServiceStatus();
                    String call_forking_status = checkUnknownCallForkStatus(serviceStatus, c.getCallForkStatus(), profileInfo);

                    EsimLog.d(TAG, "sendCheckServiceStatustoApp()::checkServiceData - iccid : " + iccid + ", subscriptionStatus : " + subscriptionStatus + ", serviceStatus : " + serviceStatus + ", callForkStatus : "
                                    + call_forking_status);

                    ProfileManager.getInstance().updateSubscriptionState(iccid, subscriptionStatus);
                    ProfileManager.getInstance().updateActivatedState(iccid, serviceStatus);
                    mInternal.updateOneNumberState(iccid, serviceStatus, call_forking_status);

                    // The first profile that is subscribed, activated and supports call forking
                    // ends the scenario: it is enabled on the watch when needed, one-number status
                    // is sent and the app gets 6133 instead of the closing 6132.
                    switch (subscriptionStatus) {

                        case "ALREADY_SUBSCRIBED":
                            if ("ACTIVATED".equalsIgnoreCase(serviceStatus) && "SUPPORT".equalsIgnoreCase(call_forking_status)) {
                                if (!profileInfo.isEnabled()) {
                                    if (noRebootEnable && noEnable && disableWhenDeactivated) {
                                        EsimLog.d(TAG, "sendCheckServiceStatusToApp() - not send to enable profile as one number");
                                    } else {
                                        EsimLog.d(TAG, "sendCheckServiceStatusToApp - send to enable profile as one number");
                                        ESimJSONSender.getInstance().sendModifyProfileReqMessage(deviceId, iccid, "enable", true);
                                    }
                                }
                                ESimJSONSender.getInstance().sendOneNumberStatusReqMessage(deviceId, true, iccid);
                                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, 6133);
                                break scenario;
                            } else {
                                // With disable-when-deactivated set and exactly one reported
                                // profile, a deactivated subscription sends 6146 and a deactivated
                                // NO_REUSE profile sends 6147; the loop still ends with 6132.
                                if (disableWhenDeactivated && "DEACTIVATED".equalsIgnoreCase(serviceStatus) && checkServiceDataList.size() == 1) {
                                    IUHostManager.getInstance().sendWearableRequestToApp(deviceId, 6146);
                                }
                            }
                            break;

                        case "NO_DATA":
                            ProfileManager.getInstance().updateOneNumberState(profileInfo.getProfileId(), "NOT_SUPPORT");
                            EsimLog.e(TAG, "sendCheckServiceStatustoApp()::checkServiceData - iccid : " + iccid + "is no data.");
                            break;

                        case "NO_REUSE":
                            if (disableWhenDeactivated && "DEACTIVATED".equalsIgnoreCase(serviceStatus) && checkServiceDataList.size() == 1) {
                                EsimLog.d(TAG, "sendCheckServiceStatustoApp()::checkServiceData - jump to ODA scenario.");
                                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, 6147);
                            }
                            break;

                        default:
                            break;
                    }
                }

                // Reached when no profile qualified above, so the app learns one-number is not set
                // up.
                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, 6132);

                break;
            }

            case 4:

                if ("SUCCESS".equalsIgnoreCase(response.getResult())) {

                    // Scenario 4 only proceeds to the per-profile loop for result code 1000;
                    // failures and other codes change nothing here.
                    if (response.getResultCode() != 1000) {
                        EsimLog.e(TAG, "sendCheckServiceStatusToApp() - wrong resultcode : " + response.getResultCode());
                        break;
                    }

                    if (1001 == response.getResultCode()) {
                        EsimLog.d(TAG, "sendCheckServiceStatusToApp() - OPENID AUTH is needed");
                        mInternal.requestOpenIDAuthenticationToApp(deviceId, response);
                        break;
                    }

                    if (response.getResultCode() == 3002) {
                        mInternal.requestIPAuthenticationToApp(deviceId, "CHECK_SERVICE_STATUS");
                        break;
                    }

                    if (checkServiceDataList == null || checkServiceDataList.size() == 0) {
                        EsimLog.e(TAG, "sendCheckServiceStatusToApp() - no checkServiceDataList");
                        break;
                    }

                    for (CheckServiceData c : checkServiceDataList) {

                        String iccid = c.getSecondaryDeviceIccid();
                        ProfileInfo profileInfo = ProfileManager.getInstance().getProfile(iccid);

                        if (profileInfo == null) {
                            EsimLog.e(TAG, "sendCheckServiceStatustoApp()::checkServiceData - iccid : " + iccid + " is not matched.");
                            continue;
                        }

                        String subscriptionStatus = c.getSubscriptionStatus();
                        String serviceStatus = c.getServiceStatus();
                        String call_forking_status = checkUnknownCallForkStatus(serviceStatus, c.getCallForkStatus(), profileInfo);

                        EsimLog.d(TAG, "sendCheckServiceStatusToApp() - found profile. serviceStatus : " + serviceStatus + " / callforkStatus : " + call_forking_status + " / enabled : " + profileInfo.isEnabled());

                        ProfileManager.getInstance().updateSubscriptionState(iccid, subscriptionStatus);
                        ProfileManager.getInstance().updateActivatedState(iccid, serviceStatus);
                        mInternal.updateOneNumberState(iccid, serviceStatus, call_forking_status);

                        // An activated profile is handled as in polling, and polling for it stops
                        // if it is the ICCID being polled; enabled profiles also refresh the
                        // eligibility tips, with true meaning the service was reported
                        // DEACTIVATED.
                        if ("ACTIVATED".equalsIgnoreCase(serviceStatus)) {
                            handleWhenActivated(deviceId, profileInfo, iccid, call_forking_status);

                            if (pollingTask != null && iccid.equalsIgnoreCase(pollingTask.secondaryICCID)) {
                                stopPolling();
                            }
                        }

                        if (profileInfo.isEnabled()) {
                            mInternal.updateEligibilityTipsStatus(mContext, "DEACTIVATED".equalsIgnoreCase(serviceStatus));
                        }
                    }
                }
                break;

            case 6:

                // Scenario 6 tells the watch NOT_SUPPORT for the enabled profile on any failure,
                // wrong code or empty list; with no enabled profile nothing is sent.
                if (!"SUCCESS".equalsIgnoreCase(response.getResult())) {
                    if (enabledProfileInfo != null) {
                        mInternal.sendOneNumberStatus(deviceId, enabledProfileInfo.getProfileId(), "NOT_SUPPORT");
                    }
                    break;
                } else if (response.getResultCode() != 1000) {
                    EsimLog.e(TAG, "sendCheckServiceStatusToApp() - wrong resultcode : " + response.getResultCode());
                    if (enabledProfileInfo != null) {
                        mInternal.sendOneNumberStatus(deviceId, enabledProfileInfo.getProfileId(), "NOT_SUPPORT");
                    }
                    break;
                }

                if (checkServiceDataList == null || checkServiceDataList.size() == 0) {
                    EsimLog.e(TAG, "sendCheckServiceStatusToApp() - no checkServiceDataList");
                    if (enabledProfileInfo != null) {
                        mInternal.sendOneNumberStatus(deviceId, enabledProfileInfo.getProfileId(), "NOT_SUPPORT");
                    }
                    break;
                }

                for (CheckServiceData c : checkServiceDataList) {

                    String iccid = c.getSecondaryDeviceIccid();
                    ProfileInfo profileInfo = ProfileManager.getInstance().getProfile(iccid);

                    if (profileInfo == null) {
                        EsimLog.e(TAG, "sendCheckServiceStatustoApp()::checkServiceData - iccid : " + iccid + " is not matched.");
                        continue;
                    }

                    String subscriptionStatus = c.getSubscriptionStatus();
                    String serviceStatus = c.getServiceStatus();
                    String call_forking_status = checkUnknownCallForkStatus(serviceStatus, c.getCallForkStatus(), profileInfo);

                    EsimLog.d(TAG, "sendCheckServiceStatusToApp() - found profile. serviceStatus : " + serviceStatus + " / callforkStatus : " + call_forking_status + " / enabled : " + profileInfo.isEnabled());

                    ProfileManager.getInstance().updateSubscriptionState(iccid, subscriptionStatus);
                    ProfileManager.getInstance().updateActivatedState(iccid, serviceStatus);
                    mInternal.updateOneNumberState(iccid, serviceStatus, call_forking_status);
                    // Unlike scenario 4, tips are updated for every matched profile, not only the
                    // enabled one, so with several profiles the last one in the list decides the
                    // final tips state.
                    mInternal.updateEligibilityTipsStatus(mContext, "DEACTIVATED".equalsIgnoreCase(serviceStatus));

                    if (profileInfo.isEnabled()) {
                        mInternal.sendOneNumberStatus(deviceId, profileInfo.getProfileId(), call_forking_status);
                    }
                }
                break;

            case 7:
                EsimLog.d(TAG, "sendCheckServiceStatusToApp PHONE_SCENARIO_MANAGE_SUBSCRIPTION");

                // Manage-subscription scenario succeeds only with SUCCESS, code 1000 and a
                // non-empty list; then states are stored, the response is forwarded and the
                // scenario resets to 0. Anything else refreshes MDEC and reports 6134.
                if ("SUCCESS".equalsIgnoreCase(response.getResult()) && response.getResultCode() == 1000
                                && checkServiceDataList != null && checkServiceDataList.size() != 0) {

                    for (CheckServiceData c : checkServiceDataList) {

                        String iccid = c.getSecondaryDeviceIccid();
                        ProfileInfo profileInfo = ProfileManager.getInstance().getProfile(iccid);

                        if (profileInfo == null) {
                            EsimLog.e(TAG, "sendCheckServiceStatustoApp()::checkServiceData - iccid : " + iccid + "is not matched.");
                            continue;
                        }

                        String subscriptionStatus = c.getSubscriptionStatus();
                        String serviceStatus = c.getServiceStatus();
                        String call_forking_status = checkUnknownCallForkStatus(serviceStatus, c.getCallForkStatus(), profileInfo);

                        EsimLog.d(TAG, "sendCheckServiceStatustoApp()::checkServiceData - iccid : " + iccid + ", subscriptionStatus : " + subscriptionStatus + ", serviceStatus : " + serviceStatus + ", callForkStatus : "
                                        + call_forking_status);

                        if (pollingTask != null && "ACTIVATED".equals(serviceStatus) && iccid.equalsIgnoreCase(pollingTask.secondaryICCID)) {
                            stopPolling();
                        }

                        ProfileManager.getInstance().updateSubscriptionState(iccid, subscriptionStatus);
                        ProfileManager.getInstance().updateActivatedState(iccid, serviceStatus);
                        mInternal.updateOneNumberState(iccid, serviceStatus, call_forking_status);
                    }

                    IUHostManager.getInstance().sendServiceStatusToApp(response);
                    setPhoneScenarioType(0);
                    break;
                }

                mInternal.updateMDEC(mContext, deviceId);
                mInternal.sendEsimDataToApp(6134, mESIMManagerInfo.getResultCode(), mESIMManagerInfo.getErrCode(), false);
                break;

            default: break;
        }
    }

    /**
     * Returns the call-forking status unchanged unless the service status is exactly ACTIVATED
     * (case-sensitive) and the status is UNKNOWN in any case, which is then replaced by the
     * internal SGC lookup.
     */
    private String checkUnknownCallForkStatus(String serviceStatus, String callforkStatus, ProfileInfo profileInfo) {

        if (!"ACTIVATED".equals(serviceStatus)) {
            EsimLog.d(TAG, "checkUnknownCallForkStatus() - serviceStatus : " + serviceStatus);
        } else if ("UNKNOWN".equalsIgnoreCase(callforkStatus)) {
            callforkStatus = mInternal.useSGCCallforking(mContext, profileInfo);
        }

        return callforkStatus;
    }

    /**
     * Sends the watch a JSON summary of a status response: the gm feature object is flattened into
     * type/value pairs and each service data entry is serialized with Gson.
     */
    private void sendEsCheckServiceStatus(String node, CheckServiceStatusResponse response, int phoneScenarioType) {

        EsimLog.d(TAG, "sendEsCheckServiceStatus()");

        if (response == null) {
            EsimLog.e(TAG, "sendEsCheckServiceStatus() - response is null.");
            return;
        }

        JSONArray gmFeature = new JSONArray();

        String strGMFeature = mESIMManagerInfo.getGmFeature();
        if (!TextUtils.isEmpty(strGMFeature)) {
            try {
                JSONObject objGMFeature = new JSONObject(strGMFeature);
                Iterator<String> keys = objGMFeature.keys();

                // Only string values survive flattening; for an object {"a":"x","b":true} the
                // array becomes [{"type":"a","value":"x"}]. A parse error is printed and the array
                // sent as filled so far.
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = objGMFeature.get(key);

                    if (value instanceof String) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", key);
                        jsonObject.put("value", value);
                        gmFeature.put(jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String result = response.getResult();
        int resultCode = response.getResultCode();
        JSONArray checkServiceData = new JSONArray();
        Gson gson = new Gson();

        if (response.getCheckServiceDataList() != null) {
            for (CheckServiceData data : response.getCheckServiceDataList()) {
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(data));
                    checkServiceData.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ESimJSONSender.getInstance().sendEsCheckServiceStatusReqMessage(node, gmFeature, result, resultCode, checkServiceData, phoneScenarioType);
    }

    /**
     * Handles responses to polling requests; it always reports to the watch with scenario number 8
     * and assumes a polling task exists once a device id is recorded.
     */
    public void sendCheckServiceStatusForPolling(CheckServiceStatusResponse response) {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        boolean noEnable = EsimUtil.getOperatorNoEnabled(mESIMManagerInfo.getGmFeature());
        boolean onenumberOnly = EsimUtil.getOperatorOneNumberOnly(mESIMManagerInfo.getGmFeature());
        boolean splitDownload = StatusUtils.isSupportFeatureWearable(deviceId, "support.esim2.split.download.profile");

        EsimLog.d(TAG, "sendCheckServiceStatusForPolling() - result : " + response.getResult() + ", resultCode : " + response.getResultCode() + ", noEnable : " + noEnable + ", splitDownload : " + splitDownload + ", onenumberOnly : "
                        + onenumberOnly);

        sendEsCheckServiceStatus(deviceId, response, 8);

        if (!"SUCCESS".equalsIgnoreCase(response.getResult())) {

            EsimLog.e(TAG, "sendCheckServiceStatusForPolling() - result is not success : " + response.getResult() + " / resultCode : " + response.getResultCode());
            // Failure codes 2001, 2003 and 4010 mark the downloaded profile as failed and end
            // polling; other failures are ignored, so the next scheduled poll runs.
            switch (response.getResultCode()) {
                case 2001:
                case 2003:
                case 4010:
                    EsimLog.e(TAG, "sendCheckServiceStatusForPolling() - Provisioning failed. Stop Polling");
                    mInternal.updateProvisioningFailed(mContext, deviceId, mESIMManagerInfo.getDownloadedProfileId(), mESIMManagerInfo.getOperatorName(), true, response.getType(), response);
                    stopPolling();
                    break;
                default:
                    break;
            }
            return;
        }

        if (response.getResultCode() != 1000) {
            return;
        }

        ArrayList<CheckServiceData> checkServiceDataList = response.getCheckServiceDataList();

        if (checkServiceDataList == null || checkServiceDataList.size() == 0) {
            EsimLog.d(TAG, "sendCheckServiceStatusForPolling - empty checkServiceDataList");
            return;
        } else if (PollingData.deviceID == null) {
            EsimLog.d(TAG, "sendCheckServiceStatusForPolling - empty deviceID");
            return;
        }

        // If the polled profile is no longer on the watch, polling stops because no result can
        // apply to it.
        ProfileInfo profileInfo = ProfileManager.getInstance().getProfile(pollingTask.secondaryICCID);

        if (profileInfo == null) {
            EsimLog.d(TAG, "sendCheckServiceStatusForPolling() - Watch has no profile for polling : " + pollingTask.secondaryICCID);
            stopPolling();
            return;
        }

        CheckServiceData checkServiceData = null;
        String iccid = null;

        // Looks for the polled ICCID case-insensitively; without a match the method returns and
        // polling continues on schedule.
        for (CheckServiceData c : checkServiceDataList) {
            iccid = c.getSecondaryDeviceIccid();
            if (pollingTask.secondaryICCID.equalsIgnoreCase(iccid)) {
                checkServiceData = c;
                break;
            }
        }

        if (checkServiceData == null || iccid == null) {
            EsimLog.e(TAG, "sendCheckServiceStatusForPolling() - no matched iccid : " + iccid + " from " + checkServiceDataList);
            return;
        }

        String subscriptionStatus = checkServiceData.getSubscriptionStatus();
        String serviceStatus = checkServiceData.getServiceStatus();
        String call_forking_status = checkUnknownCallForkStatus(serviceStatus, checkServiceData.getCallForkStatus(), profileInfo);

        ProfileManager.getInstance().updateSubscriptionState(iccid, subscriptionStatus);
        ProfileManager.getInstance().updateActivatedState(iccid, serviceStatus);
        mInternal.updateOneNumberState(iccid, serviceStatus, call_forking_status);

        // Polling stops before activation is handled, so the ACTIVATING notification is hidden
        // before any completion notification is shown.
        if ("ACTIVATED".equalsIgnoreCase(serviceStatus)) {
            stopPolling();
            handleWhenActivated(deviceId, profileInfo, iccid, call_forking_status);
        }

    }

    /**
     * Completes activation for one profile; when the operator's enable-when-activated flag is set,
     * a disabled profile only gets a connect-network notification carrying its id, while an
     * enabled profile, or any profile without the flag, is activated on the watch and its
     * one-number status sent.
     */
    private void handleWhenActivated(String deviceId, ProfileInfo profileInfo, String iccid, String call_forking_status) {

        boolean enableWhenActivated = EsimUtil.getOperatorEnableWhenActivated(mESIMManagerInfo.getGmFeature());

        EsimLog.e(TAG, "handleWhenActivated() - enableWhenActivated : " + enableWhenActivated);

        if (enableWhenActivated) {
            if (profileInfo.isEnabled()) {
                mInternal.requestProfileActivateToGear(deviceId, iccid);
                mInternal.sendOneNumberStatus(deviceId, iccid, call_forking_status);
                EsimNotification.getInstance(EsimNotification.Type.ACTIVATE_COMPLETED).create(deviceId).setCarrier(profileInfo.getCarrierName()).show();
            } else {
                EsimNotification.getInstance(EsimNotification.Type.CONNECT_NETWORK).create(deviceId).setCarrier(profileInfo.getCarrierName()).putExtra("profile_id", iccid).show();

            }
        } else {
            mInternal.requestProfileActivateToGear(deviceId, iccid);
            mInternal.sendOneNumberStatus(deviceId, iccid, call_forking_status);
        }
    }

    /**
     * Replays a setOperatorInfo call parked while no listener was connected, targeting the
     * connected wearable, then clears the parked data.
     */
    public void onServiceConnected() {
        EsimLog.i(TAG, "onServiceConnected()");

        if (mPendingSetOperator != null) {
            String node = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

            EsimLog.d(TAG, "onServiceConnected() - send pending setOperatorInfo() - deviceID : " + node);

            setOperatorInfo(node, mPendingSetOperator);
            mPendingSetOperator = null;
        }
    }

    /**
     * Posts an empty message with this what value to the eSIM handler; unlike the internal
     * overloads it carries no result or error code.
     */
    private void sendEsimDataToApp(int messageID) {

        EsimLog.d(TAG, "sendEsimDataToApp() - messageID : " + messageID);
        Message msg = HMeSIMHandler.getInstance().obtainMessage(messageID);
        HMeSIMHandler.getInstance().sendMessage(msg);
    }

    /**
     * One-time startup replay of saved operator raw data: an empty SIM leaves the flag false so a
     * later call retries, and saved data is sent under scenario 9, which sendOperatorInfoToApp
     * only caches.
     */
    void initSetOperatorInfo() {

        EsimLog.d(TAG, "initSetOperatorInfo() - mIsInitSetOperator : " + mIsInitSetOperator);

        if (mIsInitSetOperator != null && mIsInitSetOperator == Boolean.TRUE) {
            EsimLog.d(TAG, "initSetOperatorInfo() - done");
            return;
        }

        String node = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        if (mInternal.checkSimEmpty(mContext, node)) {
            mIsInitSetOperator = false;
            return;
        }

        mIsInitSetOperator = true;

        String raw_data = PrefUtils.getPreferenceStringFromCe(mContext, "esim_operator_info", "operator_info_raw_data");

        if (!EsimUtil.isOperatorRawDataEmpty(raw_data)) {
            EsimLog.d(TAG, "initSetOperatorInfo() - raw data is existed");
            setPhoneScenarioType(9);
            setOperatorInfo(node, raw_data);
        }

    }

    /**
     * Asks every listener to cancel the subscription in progress; remote failures are logged per
     * listener.
     */
    public void requestCancelSubscription() {
        EsimLog.d(TAG, "requestCancelSubscription()");
        if (mICHostManagerListener != null) {
            for (Map.Entry<String, ICHostManagerListener> listener : mICHostManagerListener.entrySet()) {
                try {
                    listener.getValue().cancelSubscription();
                } catch (RemoteException e) {
                    EsimLog.e(TAG, "Remote Exception at requestCancelSubscription()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Splits the JSON request into its "data" and "type" fields; without a type nothing is
     * requested.
     */
    public void requestDownloadProfile(String node, String requestData) {

        String data = mInternal.getJsonData(requestData, "data");
        String type = mInternal.getJsonData(requestData, "type");

        if (type != null) {
            mInternal.requestDownloadProfileInternal(mContext, node, requestData, data, type);
        }
    }

    public void agreeDownloadProfile(String node, String data) {
        EsimLog.d(TAG, "agreeDownloadProfile()");
        mInternal.agreeDownloadProfileInternal(node, data);
    }

    public void showNotification(String node, String data) {
        EsimLog.d(TAG, "showNotification() - data : " + data);
        mInternal.showNotificationInternal(mContext, node, data);
    }

    public void requestFinishNetworkSetup(String node, String data) {
        EsimLog.d(TAG, "requestFinishNetworkSetup() - data : " + data);
        ESimJSONSender.getInstance().sendFinishNetworkSetupReqMessage(node, data);
    }

    public void requestModifyProfile(String node, String data) {
        EsimLog.d(TAG, "requestModifyProfile()");
        mInternal.requestModifyProfileInternal(node, data);
    }

    public void handleOperatorInfoRes(String node, Bundle b) {
        EsimLog.d(TAG, "handleOperatorInfoRes()");
        String data = b.getString("data");
        setOperatorInfo(node, data);
    }

    public void handleDownloadProfile(String node, Bundle b) {
        EsimLog.d(TAG, "handleDownloadProfile()");
        mInternal.handleDownloadProfileInternal(mContext, node, b);
    }

    public void handleModifyProfile(String node, Bundle b) {
        EsimLog.d(TAG, "handleModifyProfile()");
        mInternal.handleModifyProfileInternal(node, b, mPhoneScenarioType);
    }

    /**
     * Refreshes the watch profile list; a null or malformed list string is treated as an empty
     * list with count 0.
     */
    public void handleProfileListRes(String node, Bundle b) {

        EsimLog.d(TAG, "handleProfileListRes()");
        int count = b.getInt("count");
        String _listString = b.getString("list");
        JSONArray list = null;

        try {
            list = new JSONArray(_listString);
        } catch (JSONException | NullPointerException e) {
            EsimLog.e(TAG, "handleUpdateProfileList() - Wrong list parameter : " + _listString);
            e.printStackTrace();
            list = new JSONArray();
            count = 0;
        }

        ProfileManager.getInstance().updateList(node, count, list);
        EsimUtil.updatePhoneSimInfo(node, false);

        // During first-time setup only notification info is cleared; otherwise operator, status
        // and push follow-ups run and the app is sent 6125.
        if (ICHostManager.getInstance().isGearInitialed(node)) {
            EsimLog.d(TAG, "handleProfileListRes() - it is from OOBE scenario");
            mInternal.clearNotificationInfo(mContext, node);

        } else {
            String raw_data = PrefUtils.getPreferenceStringFromCe(mContext, "esim_operator_info", "operator_info_raw_data");

            EsimLog.d(TAG, "handleProfileListRes() - getEsimManagerConnected : " + getEsimManagerConnected() + " count: " + count + " raw_data: " + raw_data);

            // A saved marker string in place of raw operator data means a SIM change is pending,
            // so operator info is requested again under scenario 2; otherwise statuses are
            // refreshed and any stored push is replayed once.
            if (count > 0) {
                if ("operator_info_need_update_from_sim_changed".equals(raw_data)) {
                    setPhoneScenarioType(2);
                    requestOperatorInfo(node);
                } else {
                    mInternal.updateServiceStatus(mContext, node);
                    mInternal.updateNotificationStatus(mContext, node);
                    String pushType = EsimUtil.getPushNotification(mContext);
                    if (!TextUtils.isEmpty(pushType)) {
                        runPushNotification(node, pushType);
                        EsimUtil.setPushNotification(mContext, "");
                    }

                }
            } else {
                mInternal.updateMDEC(node, false);
            }
            IUHostManager.getInstance().sendWearableRequestToApp(node, 6125);
        }
    }

    /**
     * Stores the watch one-number flag under a key built from the gear model name plus
     * "_watch_onenumber", only for a "success" result (any case) that carries the flag.
     */
    public void handleOnenumberInfoSetRes(Bundle b) {
        String result = b.getString("result");
        EsimLog.d(TAG, "handleOnenumberInfoSetRes() - result : " + result);

        if ("success".equalsIgnoreCase(result) && b.containsKey("watch_onenumber")) {

            boolean watch_onenumber = b.getBoolean("watch_onenumber", false);
            String key = CommonUtils.getGearModelName() + "_watch_onenumber";
            PrefUtils.setPreferenceToCe(mContext, "esim_onenumber_status", key, watch_onenumber);

            EsimLog.d(TAG, "handleOnenumberInfoSetRes() - updated key : " + key + ", watch_onenumber : " + watch_onenumber);
        }
    }

    /**
     * Saves the battery level per device and forwards it to the app as 6131; during first-time
     * setup a level of 15 or less, for example 15 but not 16, also shows the setup-network
     * notification.
     */
    @SuppressLint("ApplySharedPref")
    public void handleGearBatteryResponse(String node, Bundle b) {
        int gearBatteryLevel = b.getInt("gear_battery_level");
        EsimLog.d(TAG, "handleGearBatteryResponse() - gearBatteryLevel : " + gearBatteryLevel);

        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), node, "bnr_deviceinfo", "gear_battery_level", Integer.toString(gearBatteryLevel));

        if (ICHostManager.getInstance().isGearInitialed(node) && gearBatteryLevel <= 15) {
            EsimLog.d(TAG, "handleGearBatteryResponse() -  it is from OOBE scenario gearBatteryLevel : " + gearBatteryLevel);
            EsimNotification.getInstance(EsimNotification.Type.SETUP_NETWORK).create(node).show();
        }

        IUHostManager.getInstance().sendWearableRequestToAppWithIntData(node, 6131, gearBatteryLevel);
    }

    /**
     * Answers the watch with true only when the profile is known and its one-number state is
     * SUPPORT in any case; an unknown or null id answers false.
     */
    public void handleOneNumberInfoRequest(String node, Bundle b) {

        String profileId = b.getString("profileId");
        boolean state = false;

        ProfileInfo profileInfo = ProfileManager.getInstance().getProfile(profileId);

        if (profileInfo != null) {
            state = "SUPPORT".equalsIgnoreCase(profileInfo.getOneNumberState());
            EsimLog.d(TAG, "handleOneNumberInfoRequest() - found profile! profileId : " + profileId + "/ state : " + state);
        } else {
            EsimLog.d(TAG, "handleOneNumberInfoRequest() - not found profile! profileId : " + profileId);
        }

        ESimJSONSender.getInstance().sendOneNumberStatusResMessage(node, state);
    }

    public void handleProfileInstallProgressRes(String node, Bundle b) {
        int progress = b.getInt("result");
        EsimLog.d(TAG, "handleProfileInstallProgressRes() - progress : " + progress);

        IUHostManager.getInstance().sendWearableRequestToAppWithIntData(node, 6150, progress);
    }

    public void handleProfileInstallProgressNoti(String node, Bundle b) {
        int progress = b.getInt("result");
        EsimLog.d(TAG, "handleProfileInstallProgressRNoti() - progress : " + progress);

        IUHostManager.getInstance().sendWearableRequestToAppWithIntData(node, 6151, progress);
    }

    /**
     * Parses the watch request; a missing or null profileId leaves the literal string "null", and
     * the flag is true only when its text reads "true" ignoring case. Malformed JSON or a missing
     * flag aborts without sending.
     */
    public void requestOneNumberStatus(String node, String data) {
        EsimLog.d(TAG, "requestOneNumberStatus()");

        String profileId = "null";
        boolean state = false;

        try {
            JSONObject json = new JSONObject(data);

            if (json.has("profileId") && !json.isNull("profileId")) {
                profileId = json.getString("profileId");
            }
            state = Boolean.valueOf(json.getString("is_onenumber_activated"));
        } catch (JSONException e) {
            EsimLog.d(TAG, "requestOneNumberStatus() - data : " + data);
            e.printStackTrace();
            return;
        }

        mInternal.sendOneNumberStatus(node, profileId, state ? "SUPPORT" : "NOT_SUPPORT");
    }

    /**
     * Only an ACTIVATED state, in any case, triggers activation on the watch; other states and
     * malformed JSON do nothing.
     */
    public void requestProfileActivate(String node, String data) {
        EsimLog.d(TAG, "requestProfileActivate() - from JSON");

        String profileId = "null";
        String state = null;

        try {
            JSONObject json = new JSONObject(data);

            if (json.has("profileId") && !json.isNull("profileId")) {
                profileId = json.getString("profileId");
            }
            state = json.getString("state");
        } catch (JSONException e) {
            EsimLog.d(TAG, "requestProfileActivate() - data : " + data);
            e.printStackTrace();
            return;
        }

        if ("ACTIVATED".equalsIgnoreCase(state)) {
            mInternal.requestProfileActivateToGear(node, profileId);
        }
    }

    /**
     * Builds an operator-info response from whatever the shared info currently caches, which may
     * be empty after clear.
     */
    public GetOperatorInfoResponse eSIMTestFeature_GetOperatorInfo() {
        EsimLog.d(TAG, "eSIMTestFeature_GetOperatorInfo()");

        GetOperatorInfoResponse response = new GetOperatorInfoResponse(mESIMManagerInfo.getResult(), mESIMManagerInfo.getResultCode(), mESIMManagerInfo.getESSupport(), mESIMManagerInfo.getOnlineSupport(), mESIMManagerInfo.getQRsupport(),
                        mESIMManagerInfo.getOfflineSupport(), mESIMManagerInfo.getSMDPAdr(), mESIMManagerInfo.getCallforkingSupport(), mESIMManagerInfo.getESAdr(), mESIMManagerInfo.getExtendedAuthSupport(), mESIMManagerInfo
                                        .getOperatorName());
        return response;
    }

    public int getPhoneScenarioType() {
        EsimLog.d(TAG, "getPhoneScenarioType() - mPhoneScenarioType : " + mPhoneScenarioType);
        return mPhoneScenarioType;
    }

    public void setPhoneScenarioType(int phoneScenarioType) {
        mPhoneScenarioType = phoneScenarioType;
        EsimLog.d(TAG, "setPhoneScenarioType() - mPhoneScenarioType : " + mPhoneScenarioType);
    }

    /**
     * Register the listener.
     */
    public boolean registerListenerAppGearMediator(IAppGearMediatorListener listener) {
        EsimLog.d(TAG, "registerListenerAppGearMediator = " + listener);
        if (listener == null) {
            return false;
        }
        mAppGearMediatorListener = listener;
        return true;
    }

    /**
     * Unregister the listener.
     */
    public boolean unregisterListenerAppGearMediator() {
        mAppGearMediatorListener = null;
        return true;
    }

    /**
     * Check the listener is registered or not.
     */
    public boolean isAppGearMediatorListenerRegistered() {
        EsimLog.d(TAG, "isAppGearMediatorListenerRegistered() - mAppGearMediatorListener value : " + mAppGearMediatorListener);
        return mAppGearMediatorListener == null ? false : true;
    }

    /**
     * Send a JSON raw message to Gear.
     */
    public boolean sendJSONMessageAppGearMediator(String data) {
        EsimLog.d(TAG, "sendJSONMessageAppGearMediator() - JSON message : " + data);
        ESimJSONSender.getInstance().sendJSONMessageAppGearMediator(data);
        return true;
    }

    /**
     * Get initial configuration from eSIM manager
     */
    public String getInitialConfigurationForeSIMManagerApp() {
        EsimLog.d(TAG, "getInitialConfigurationForeSIMManagerApp()");
        return mInternal.getInitialConfigurationForeSimManagerAppInternal(mContext);
    }

    /**
     * Forward a raw JSON message from Gear to the registered mediator listener.
     */
    public boolean receiveJSONMessageAppGearMediator(String data) {
        EsimLog.d(TAG, "isAppGearMediatorListenerRegistered() - JSON message : " + data);
        try {
            mAppGearMediatorListener.receiveJSONMessageFromGear(data);
        } catch (Exception e) {
            EsimLog.e(TAG, "Exception while calling receiveJSONMessageAppGearMediator: " + e.getMessage());
        }
        return true;
    }

    /**
     * Shows the ACTIVATING notification at once and starts polling 30,000 ms later; the
     * no-argument Handler binds to the calling thread's Looper, so the caller's thread must have
     * one.
     */
    private void startDelayedPollingWithNotification(final String node, final String secondaryICCID) {
        EsimLog.d(TAG, "startDelayedPollingWithNotification()");

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startPolling(node, secondaryICCID);
            }
        }, 30000L);

        EsimNotification.getInstance(EsimNotification.Type.ACTIVATING).create(node).show();
    }

    /**
     * The task is created before the thread starts because the thread's run posts it immediately;
     * resetting the index restarts the back-off schedule from its first interval.
     */
    private void startPolling(String node, String secondaryICCID) {

        EsimLog.d(TAG, "startPolling() - deviceID : " + node + " / secondaryICCID : " + secondaryICCID);

        pollingTask = new PollingTask(node, mESIMManagerInfo.getEsAddress(), secondaryICCID);
        PollingData.lastTimeIndex = 0;
        pollingThread = new PollingThread();
        pollingThread.start();
        PollingData.isPollingStarted = true;
        PollingData.deviceID = node;
    }

    /**
     * Acts only while polling is marked started, so repeated calls are harmless; it quits the
     * looper thread and hides the ACTIVATING notification.
     */
    private void stopPolling() {
        EsimLog.d(TAG, "stopPolling()");

        if (PollingData.isPollingStarted) {
            PollingData.isPollingStarted = false;
            pollingThread.quit();
            EsimNotification.getInstance(EsimNotification.Type.ACTIVATING).hide();
        }
    }

    private boolean isRunningPolling() {
        return PollingData.isPollingStarted;
    }

    /**
     * Shared polling state kept statically; the intervals in milliseconds are 30 s, 1, 5, 5, 10,
     * 30, 30 and 40 min, so after the first check there are eight more, about 121.5 minutes in
     * total.
     */
    static class PollingData {
        private static int[] pollingTimeIntervals =
                        {30 * 1000, 1 * 60 * 1000, 5 * 60 * 1000, 5 * 60 * 1000, 10 * 60 * 1000, 30 * 60 * 1000, 30 * 60 * 1000, 40 * 60 * 1000};
        private static int lastTimeIndex = 0;
        private static boolean isPollingStarted = false;
        private static String deviceID = null;
    }

    /**
     * Looper thread running the polling task; the handler is created on this thread so postDelayed
     * calls from the task run here too.
     */
    class PollingThread extends Thread {
        public Handler mHandler;
        private volatile Looper mLooper;

        @Override
        public void run() {
            Looper.prepare();

            mHandler = new Handler();
            mHandler.post(pollingTask);

            mLooper = Looper.myLooper();

            Looper.loop();
        }

        /**
         * Removes any queued task run before quitting the looper, so no further check fires after
         * stopPolling.
         */
        public void quit() {
            mHandler.removeCallbacks(pollingTask);
            mHandler = null;
            mLooper.quit();
        }
    }

    public class PollingTask implements Runnable {
        private String deviceID;
        private String esAddress;
        private String secondaryICCID;
        private boolean noEnabled;

        /**
         * The no-enable flag is captured when polling starts and decides the final outcome if the
         * schedule runs out.
         */
        public PollingTask(String deviceID, String esAddress, String secondaryICCID) {
            this.deviceID = deviceID;
            this.esAddress = esAddress;
            this.secondaryICCID = secondaryICCID;
            this.noEnabled = EsimUtil.getOperatorNoEnabled(mESIMManagerInfo.getGmFeature());
        }

        /**
         * Each run sends one status check and schedules the next; results arrive in
         * sendCheckServiceStatusForPolling, which can stop polling early.
         */
        @Override
        public void run() {
            EsimLog.d(TAG, "PollingTask() - timeInterval : " + PollingData.lastTimeIndex);

            String targetProfileId = null;
            ProfileInfo profileInfo = ProfileManager.getInstance().getProfile(secondaryICCID);

            // A profile already marked network ACTIVATED, or one missing from the watch, leaves no
            // target, and polling stops without a request.
            if (profileInfo != null) {
                if ("ACTIVATED".equals(profileInfo.getNetworkActivated())) {
                    EsimLog.d(TAG, "PollingTask() - profile is already activated. do not set target");
                } else {
                    targetProfileId = secondaryICCID;
                    EsimLog.d(TAG, "PollingTask() - target to start polling profile id : " + targetProfileId);
                }
            }

            if (targetProfileId == null) {
                EsimLog.d(TAG, "PollingTask() - target profile is null. stop polling");
                stopPolling();
                return;
            }

            ProfileInfo targetProfile = ProfileManager.getInstance().getProfile(targetProfileId);

            if (targetProfile == null) {
                EsimLog.d(TAG, "PollingTask() - cannot find target profile from watch");
                stopPolling();
                return;
            }

            if (mICHostManagerListener != null) {
                mInternal.requestCheckServiceStatusForPolling(mContext, mICHostManagerListener, deviceID, "CHECK_ONE_NUMBER", esAddress, targetProfileId);
            } else {
                return;
            }

            // The check runs before the index increments: with eight intervals the ninth run finds
            // index 8, stops, and either shows activation-failed for no-enable operators or
            // activates the profile and shows completion.
            if (PollingData.lastTimeIndex < PollingData.pollingTimeIntervals.length) {
                EsimLog.d(TAG, "PollingTask() - schedule next polling");

                pollingThread.mHandler.postDelayed(pollingTask, PollingData.pollingTimeIntervals[PollingData.lastTimeIndex]);
                PollingData.lastTimeIndex++;
            } else {
                EsimLog.d(TAG, "PollingTask() - schedule finished : stop polling");
                stopPolling();

                if (noEnabled) {
                    EsimNotification.getInstance(EsimNotification.Type.ACTIVATION_FAILED).create(deviceID).setCarrier(targetProfile.getCarrierName()).show();
                } else {
                    mInternal.requestProfileActivateToGear(deviceID, targetProfileId);
                    EsimNotification.getInstance(EsimNotification.Type.ACTIVATE_COMPLETED).create(deviceID).setCarrier(targetProfile.getCarrierName()).show();
                }
            }
        }
    }

    /**
     * Method to set the updated IMSI value to the preference.
     */
    public void updateImsiValueToPreference() {
        EsimLog.d(TAG, "updateImsiValueToPreference");
        EsimUtil.setImsiPrimaryDevice(mContext);
    }

    /**
     * Handles the eligibility-only response, only in scenario 6; it forwards the response to the
     * app and records today's date in day-month-year form so the daily check can skip repeats.
     */
    public void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) {

        if (response == null) {
            EsimLog.e(TAG, "sendCheckEligibleOnlyToApp() - response is null");
            return;
        }

        EsimLog.d(TAG, "sendCheckEligibleOnlyToApp() - result : " + response.getResult() + ", resultCode : " + response.getResultCode() + " mPhoneScenarioType = " + mPhoneScenarioType);

        if (mPhoneScenarioType != 6) {
            EsimLog.e(TAG, "sendCheckEligibleOnlyToApp() - it is not defined working");
            return;
        }

        IUHostManager.getInstance().sendCheckEligibleOnlyToApp(response);

        String node = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        SharedPreferences pref = mContext.getSharedPreferences("esim_operator_info", 0);
        SharedPreferences.Editor editor = pref.edit();
        Date currentDateForCheckEligibility = new Date();
        String dateFormat = "dd-MM-yyyy";
        String dateForCheckEligibility = new SimpleDateFormat(dateFormat, Locale.UK).format(currentDateForCheckEligibility);
        editor.putString("check_eligibility_date", dateForCheckEligibility);
        EsimLog.d(TAG, "sendCheckEligibleOnlyToApp() - date for eligibilitycheck " + dateForCheckEligibility);

        // Success resets the eligibility status to false; 1001 starts OpenID authentication and
        // applies the edits itself, 3002 starts IP authentication, and 3011 goes on to a
        // one-number status check when the operator allows it.
        if ("SUCCESS".equals(response.getResult())) {
            EsimLog.d(TAG, "sendCheckEligibleOnlyToApp() - ELIGIBILITY_SUCCESS");
            editor.putBoolean("check_eligibility_status", false);
            switch (response.getResultCode()) {

                case 1001:
                    mInternal.requestOpenIDAuthenticationToApp(node, response);
                    editor.apply();
                    return;

                case 3002:
                    mInternal.requestIPAuthenticationToApp(node, "CHECK_ELIGIBLE_ONLY");
                    break;

                case 3011:
                    if (mESIMManagerInfo.getOneNumberQueryAllowed()) {
                        requestCheckServiceStatus(node, "CHECK_ONE_NUMBER", null);
                    }
                    break;

                default:
                    break;
            }
        } else {
            // On failure the enabled profile id is stored; only code 3010 marks the eligibility
            // status true and ends the scenario by resetting it to 0.
            EsimLog.d(TAG, "sendCheckEligibleOnlyToApp() - ELIGIBILITY_FAILED");
            ProfileInfo profileInfo = ProfileManager.getInstance().getEnabledProfile();
            if (profileInfo != null) {
                editor.putString("check_eligibility_profileid", profileInfo.getProfileId());
            }
            if (3010 == response.getResultCode()) {
                editor.putBoolean("check_eligibility_status", true);
                setPhoneScenarioType(0);
            }
        }
        editor.apply();
    }

    /**
     * Forwards a non-null push-token refresh response to the app unchanged.
     */
    public void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) {
        if (response == null) {
            EsimLog.e(TAG, "sendRefreshPushTokenResponseToApp() - response is null");
            return;
        }

        EsimLog.d(TAG, "sendRefreshPushTokenResponseToApp() - result : " + response.getResult() + ", resultCode : " + response.getResultCode());

        IUHostManager.getInstance().sendRefreshPushTokenResponseToApp(response);
    }

	public void requestESIMBackground(String deviceId) {
		EsimLog.d(TAG, "requestESIMBackground()");
		ESimJSONSender.getInstance().sendESIMBackgroundRequestMessage(deviceId);
	}

    public void requestChangeSubscription(String node, int manageSubscriptionType) {
        EsimLog.d(TAG, "requestChangeSubscription()");
        requestChangeSubscription(node, null, null, null, null, manageSubscriptionType);
    }

    /**
     * Builds a change-subscription request for every secondary ICCID; the selected ES address is
     * used unless it is null or empty, in which case the cached ES address is used.
     */
    private void requestChangeSubscription(String node, String authCode, String acToken, String openIDState, String redirectURL, int manageSubscriptionType) {
        EsimLog.d(TAG, "requestChangeSubscription()");

        ArrayList<String> secondaryDeviceICCID = EsimUtil.getSecondaryICCID();
        String secondaryDeviceIMEI = EsimUtil.getSecondaryDeviceIMEI(mContext);
        String secondaryDeviceEID = EsimUtil.getSecondaryDeviceEID(mContext);
        String secondaryDeviceModelName = StatusUtils.getDeviceType(node);

        String secondaryDeviceSwVersion = mInternal.getSecondaryDeviceSwVersion();

        String esAddr = mInternal.getSelectedESAddress(mContext, node);
        if (esAddr == null || esAddr.equals("")) {
            esAddr = eSIMManagerInfo.getInstance().getEsAddress();
        }

        ChangeSubscriptionRequest changeSubscriptionRequest = new ChangeSubscriptionRequest(secondaryDeviceICCID, null, secondaryDeviceIMEI, secondaryDeviceEID, secondaryDeviceModelName, secondaryDeviceSwVersion, authCode, acToken,
                        openIDState, esAddr, redirectURL);

        if (mICHostManagerListener != null) {
            for (Map.Entry<String, ICHostManagerListener> listener : mICHostManagerListener.entrySet()) {
                try {
                    listener.getValue().requestChangeSubscription(changeSubscriptionRequest, manageSubscriptionType);
                } catch (RemoteException e) {
                    EsimLog.e(TAG, "Remote Exception at requestCheckServiceStatus()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirrors sendStartSubscriptionToApp for change-subscription responses, except every success
     * code returns inside the switch and 1003 is not special on failure.
     */
    public void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) {
        if (response == null) {
            EsimLog.e(TAG, "sendChangeSubscriptionToApp() - response is null");
            mInternal.sendEsimDataToApp(6104, 7401, null, false);
            return;
        }

        mESIMManagerInfo.setChangeSubscriptionInfo(response.getResult(), response.getResultCode(), response.getMethodtype(), response.getURL(), response.getHeaders(), response.getBody());

        String result = mESIMManagerInfo.getResult();
        int resultCode = mESIMManagerInfo.getResultCode();

        EsimLog.d(TAG, "sendChangeSubscriptionToApp() - result : " + result + ", resultCode : " + resultCode);
        if ("SUCCESS".equalsIgnoreCase(result)) {

            switch (resultCode) {

                case 1001:
                case 1003:
                    IUHostManager.getInstance().sendChangeSubscriptionToApp(response);
                    return;

                case 1008:
                    mESIMManagerInfo.setSupportSmsOpt(true);
                    mInternal.sendEsimDataToApp(7800, result, 1008);
                    return;

                case 1009:
                    mInternal.sendEsimDataToApp(7801, result, 1009);
                    return;

                case 1010:
                    mInternal.sendEsimDataToApp(7802, result, 1010);
                    return;

                case 3002:
                    sendEsimDataToApp(6139);
                    return;

                default:
                    mInternal.sendEsimDataToApp(6104, mESIMManagerInfo.getResultCode(), null, false);
                    return;
            }

        } else {
            mESIMManagerInfo.setProvisioningRequired(null);
            mESIMManagerInfo.setEsErrorCode(response.getApiName(), response.getErrCode(), response.getErrString());

            switch (resultCode) {

                case 1008:
                    mInternal.sendEsimDataToApp(7800, result, 1008);
                    break;

                case 1009:
                    mInternal.sendEsimDataToApp(7801, result, 1009);
                    break;

                // Code 3010 stores the same eligibility preferences as the start-subscription path
                // before choosing between a generic error and forwarding the response with its
                // URL.
                case 3010: {
                    SharedPreferences pref = mContext.getSharedPreferences("esim_operator_info", 0);
                    SharedPreferences.Editor editor = pref.edit();
                    ProfileInfo profileInfo = ProfileManager.getInstance().getEnabledProfile();
                    if (profileInfo != null) {
                        editor.putString("check_eligibility_profileid", profileInfo.getProfileId());
                        editor.putBoolean("check_eligibility_status", true);
                    } else {
                        if (!TextUtils.isEmpty(response.getURL())) {
                            editor.putString("check_eligibility_url", response.getURL());
                        }
                        editor.putBoolean("check_eligibility_status", false);
                    }
                    editor.apply();
                    if (TextUtils.isEmpty(response.getURL())) {
                        mInternal.sendEsimDataToApp(6104, mESIMManagerInfo.getResultCode(), mESIMManagerInfo.getErrCode(), false);
                    } else {
                        IUHostManager.getInstance().sendChangeSubscriptionToApp(response);
                    }
                    break;
                }

                case 7000:
                    break;

                default:
                    mInternal.sendEsimDataToApp(6104, mESIMManagerInfo.getResultCode(), mESIMManagerInfo.getErrCode(), false);
                    break;
            }
        }
    }

    /**
     * Requires a connected gear; it requests operator info first because the refresh is sent only
     * after a successful operator-info response, and broadcasts a start intent when no eSIM
     * manager listener is connected.
     */
    public void requestPushTokenRefresh(String deviceId) {
        EsimLog.d(TAG, "requestPushTokenRefresh");

        if (!Utils.isGearConnected()) {
            EsimLog.d(TAG, "requestPushTokenRefresh: Gear not connected");
            return;
        }

        requestOperatorInfo(deviceId);

        if (!getEsimManagerConnected()) {
            EsimLog.d(TAG, "requestPushTokenRefresh() - send broadcast to connect esimmanager");
            Intent verifyIntent = new Intent("com.samsung.android.gearoplugin.esim.START");
            verifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            BroadcastHelper.sendBroadcast(mContext, verifyIntent);
        }
        mPendingRefreshToken = true;
    }

    /**
     * Builds the refresh request from device data and cached credentials, with no OpenID state,
     * and sends it to every listener.
     */
    private void sendRefreshPushTokenRequest(String deviceId) {
        EsimLog.d(TAG, "sendRefreshPushTokenRequest");

        String secondaryDeviceIMEI = EsimUtil.getSecondaryDeviceIMEI(mContext);
        String secondaryDeviceModelName = StatusUtils.getDeviceType(deviceId);
        String secondaryDeviceSwVersion = mInternal.getSecondaryDeviceSwVersion();
        String authCode = eSIMManagerInfo.getInstance().getAuthCode();
        String acToken = eSIMManagerInfo.getInstance().getAcToken();
        String openIDState = null;
        String esAddr = mInternal.getSelectedESAddress(mContext, deviceId);

        RefreshPushTokenRequest refreshPushTokenRequest =
                new RefreshPushTokenRequest(secondaryDeviceIMEI, secondaryDeviceModelName, secondaryDeviceSwVersion, authCode, acToken, openIDState, esAddr);

        if (mICHostManagerListener != null) {
            for (Map.Entry<String, ICHostManagerListener> listener : mICHostManagerListener.entrySet()) {
                try {
                    listener.getValue().requestPushTokenRefresh(refreshPushTokenRequest);
                } catch (RemoteException e) {
                    EsimLog.e(TAG, "Remote Exception at requestPushTokenRefresh()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gates are checked in order: first-time setup, already checked today, polling running, no
     * eSIM profiles; only when all pass does it switch to scenario 6 and request operator info,
     * which leads to the eligibility-only request.
     */
    public void requestCheckEligibilityDaily(String node) {

        if (ICHostManager.getInstance().isGearInitialed(node)) {
            EsimLog.d(TAG, "requestCheckEligibilityDaily() - it is from OOBE scenario no need to call checkEligibility");
        } else if (EsimUtil.isEligibilityCheckDone(mContext)) {
            EsimLog.d(TAG, "requestCheckEligibilityDaily : Already done for today, no need to call checkEligibility");
        } else if (isRunningPolling()) {
            EsimLog.d(TAG, "requestCheckEligibilityDaily : Polling is in process, no need to call checkEligibility");
        } else if (EsimUtil.getESIMProfileCount() == 0) {
            EsimLog.d(TAG, "requestCheckEligibilityDaily : No profile, no need to call checkEligibility");
        } else {
            EsimLog.d(TAG, "requestCheckEligibilityDaily checkEligibility started");
            setPhoneScenarioType(6);
            requestOperatorInfo(node);
        }
    }

    public void sendSimChangeEventToApp(String node) {
        EsimLog.d(TAG, "sendSimChangeEventToApp()");
        IUHostManager.getInstance().sendSimChangeEventToApp(node);
    }

    public void moveToFailedScreen() {
        EsimLog.d(TAG, "moveToFailedScreen()");
        mInternal.sendEsimDataToApp(6134, 7001, null, false);
    }

    /**
     * Resumes a flow after OpenID authentication by action name; the change-subscription actions
     * map to manage type 0 for MANAGE and 1 for UNSUBSCRIBE, and unknown actions do nothing.
     */
    public void requestOpenIDAuth(String node, String action, String authCode, String acToken, String openIDState, String redirectURL) {
        EsimLog.d(TAG, "requestOpenIDAuth() - UIMediatorAPI : " + action);

        if ("START_SUBSCRIPTION".equals(action)) {
            mInternal.requestSubscription(mContext, mICHostManagerListener, node, authCode, acToken, openIDState, redirectURL, null, null);
        } else if ("CHANGE_SUBSCRIPTION_FOR_MANAGE".equals(action)) {
            requestChangeSubscription(node, authCode, acToken, openIDState, redirectURL, 0);
        } else if ("CHANGE_SUBSCRIPTION_FOR_UNSUBSCRIBE".equals(action)) {
            requestChangeSubscription(node, authCode, acToken, openIDState, redirectURL, 1);
        } else if ("CHECK_ELIGIBLE_ONLY".equals(action)) {
            mInternal.requestCheckEligibleOnly(mContext, mICHostManagerListener, node, authCode, acToken, openIDState, redirectURL);
        } else if ("CHECK_SERVICE_STATUS".equals(action)) {
            requestCheckServiceStatus(node, null, null, authCode, acToken, openIDState, redirectURL);
        }
    }

    public void requestSMSOTPAuth(String node, String action, String msisdn, String verificationCode) {
        EsimLog.d(TAG, "requestSMSOTPAuth() - UIMediatorAPI : " + action);
        if ("START_SUBSCRIPTION".equals(action)) {
            mInternal.requestSubscription(mContext, mICHostManagerListener, node, null, null, null, null, msisdn, verificationCode);
        }
    }

    /**
     * After IP authentication the eligibility check is sent without credentials, while the
     * service-status retry uses the public overload, which fills the credentials from the cached
     * info.
     */
    public void requestIPAuth(String node, String action) {
        EsimLog.d(TAG, "requestIPAuth() - UIMediatorAPI : " + action);
        if ("CHECK_ELIGIBLE_ONLY".equals(action)) {
            mInternal.requestCheckEligibleOnly(mContext, mICHostManagerListener, node, null, null, null, null);
        } else if ("CHECK_SERVICE_STATUS".equals(action)) {
            requestCheckServiceStatus(node, null, null);
        }
    }

}
