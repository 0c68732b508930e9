package com.samsung.android.esimmanager.subscription;

import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.esimmanager.subscription.flow.data.CompanionConfiguration;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.EntitlementAuthentication;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.Request;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * What the subscription flows know at a time: the operator's configuration (from the operator
 * lookup) and the UI's operator info request, the current UI request (the secondary device's
 * identity comes from it), the primary device's identity, the push token, the web view pages the
 * server named and the companion configurations it sent. The flows reach it through
 * FlowManager.getsInfoManager().
 */
public class InfoManager {
    private static final String MCC_FRANCE = "208";
    private static final String MCC_AUSTRALIA = "505";
    private static final String MNC_TELSTRA = "01";

    private SetOperatorInfoRequest mOperatorInfoRequest;
    private SgcGetOperatorInfoResponse mOperatorInfo;
    private SetOperatorInfoResponse mOperatorInfoResponse;

    private Request mCurrentRequest;
    private ChangeSubscriptionType mChangeSubscriptionType;
    private CheckServiceType mCheckServiceType;
    private String mSecondaryDeviceEid;
    private List<String> mSecondaryDeviceIccids = new ArrayList<>();

    private String mPrimaryImsi;
    private String mPrimaryIccid;
    private String mPrimaryDeviceId;
    private String mPrimarySubscriptionId;

    private String mAuthToken;
    private int mPushTokenStatus = 0;
    private HashMap<String, String> mEsGcmToken;
    private String mEsSenderId;
    private int mServiceStatus;

    private String mNotEnabledURL;
    private String mNotEnabledUserData;
    private String mNotEnabledContentsType;
    private String mSubscriptionServiceUrl;
    private String mSubscriptionServiceUrlParams;
    private String mSubscriptionServiceContentsType;

    private final List<CompanionConfiguration> mEsCompanionConfigurations = new ArrayList<>();

    // ---- operator ----

    public void setOperatorInfoRequest(SetOperatorInfoRequest request) {
        mOperatorInfoRequest = request;
    }

    public SgcGetOperatorInfoResponse getOperatorInfo() {
        return mOperatorInfo;
    }

    /** The operator's configuration; its push sender id becomes the one to register with. */
    public void setOperatorInfo(SgcGetOperatorInfoResponse operatorInfo) {
        mOperatorInfo = operatorInfo;
        mEsSenderId = operatorInfo == null ? null : operatorInfo.getEsSenderId();
    }

    public void initOperatorInfo() {
        mOperatorInfo = null;
        mEsSenderId = null;
    }

    public SetOperatorInfoResponse getOperatorInfoResponse() {
        return mOperatorInfoResponse;
    }

    public void setOperatorInfoResponse(SetOperatorInfoResponse response) {
        mOperatorInfoResponse = response;
    }

    public int getSlotIndex() {
        return mOperatorInfoRequest == null ? 0 : mOperatorInfoRequest.getSlotIndex();
    }

    public String getPrimaryMcc() {
        return mOperatorInfoRequest == null ? null : mOperatorInfoRequest.getPrimaryMcc();
    }

    public String getPrimaryMnc() {
        return mOperatorInfoRequest == null ? null : mOperatorInfoRequest.getPrimaryMnc();
    }

    public String getPrimaryMccMnc() {
        return (getPrimaryMcc() == null ? "" : getPrimaryMcc()) + (getPrimaryMnc() == null ? "" : getPrimaryMnc());
    }

    public String getSecondaryDeviceNickName() {
        return mOperatorInfoRequest == null ? null : mOperatorInfoRequest.getSecondaryDeviceNickName();
    }

    /** "Android/<release> (<model>) <app>/<version>", the app being the UI's gear manager app. */
    public String getUserAgent() {
        String app = mOperatorInfoRequest == null ? "" : mOperatorInfoRequest.getGmAppName() + "/" + mOperatorInfoRequest.getGmVersion();
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ") " + app;
    }

    public boolean isEntitlementSupported() {
        return mOperatorInfo != null && mOperatorInfo.isEntitlementSupported();
    }

    public int getEntitlementServerVendor() {
        return mOperatorInfo == null ? 0 : mOperatorInfo.getEntitlementServerVendor();
    }

    /** The lab servers on the test server, the operator's servers otherwise. */
    public List<String> getEntitlementUrl() {
        if (mOperatorInfo == null) {
            return Collections.emptyList();
        }
        return isTestServer() && mOperatorInfo.getEntitlementLabUrl() != null
                ? mOperatorInfo.getEntitlementLabUrl() : mOperatorInfo.getEntitlementUrl();
    }

    public DefaultArtifactVersion getEntitlementVersion() {
        return new DefaultArtifactVersion(mOperatorInfo == null ? null : mOperatorInfo.getEntitlementVersion());
    }

    public List<EntitlementAuthentication> getEntitlementAuthentication() {
        return mOperatorInfo == null ? null : mOperatorInfo.getEntitlementAuthentication();
    }

    public boolean isEntitlementAuthenticationGenericParam() {
        return mOperatorInfo != null && mOperatorInfo.isEntitlementAuthenticationGenericParam();
    }

    public String getOperatorName() {
        return mOperatorInfo == null || mOperatorInfo.getName() == null ? "" : mOperatorInfo.getName();
    }

    public String getSubcriptionIdPolicy() {
        return mOperatorInfo == null ? null : mOperatorInfo.getSubscriptionIdPolicy();
    }

    public int getCallForkSupport() {
        return mOperatorInfo == null ? 0 : mOperatorInfo.getStatusCallFork();
    }

    public int getMsgSyncSupport() {
        return mOperatorInfo == null ? 0 : mOperatorInfo.getStatusMsgSync();
    }

    public int getLogSyncSupport() {
        return mOperatorInfo == null ? 0 : mOperatorInfo.getStatusLogSync();
    }

    /** No setting selects the lab servers in this app: the operator's servers are used. */
    public boolean isTestServer() {
        return false;
    }

    /** The test server of the vendor whose flows run on EricssonEsService (vendor 2). */
    public boolean isEricssonTestServer() {
        return isTestServer() && getEntitlementServerVendor() == 2;
    }

    /** An operator option (entitlementOptionalParam) named so, with value "1" or "true". */
    private boolean isOptionOn(String name) {
        if (mOperatorInfo == null || mOperatorInfo.getEntitlementOptionalParam() == null) {
            return false;
        }
        for (SgcGetOperatorInfoResponse.EntitlementOptionalParam param : mOperatorInfo.getEntitlementOptionalParam()) {
            if (name.equals(param.getName())) {
                return "1".equals(param.getValue()) || "true".equalsIgnoreCase(param.getValue());
            }
        }
        return false;
    }

    public boolean isImsRealm() {
        return isOptionOn("imsRealm");
    }

    public boolean isNormalizedIccid() {
        return isOptionOn("normalizedIccid");
    }

    public boolean isOrangeFrOperator() {
        return MCC_FRANCE.equals(getPrimaryMcc()) && ("01".equals(getPrimaryMnc()) || "02".equals(getPrimaryMnc()));
    }

    public boolean isTelstraOperator() {
        return MCC_AUSTRALIA.equals(getPrimaryMcc()) && MNC_TELSTRA.equals(getPrimaryMnc());
    }

    // ---- the current UI request and the secondary device ----

    private void setCurrentRequest(Request request, String eid, List<String> iccids) {
        mCurrentRequest = request;
        mSecondaryDeviceEid = eid;
        mSecondaryDeviceIccids = iccids == null ? new ArrayList<String>() : iccids;
    }

    public void setStartSubscriptionRequest(StartSubscriptionRequest request) {
        setCurrentRequest(request, request.getSecondaryDeviceEID(), request.getIccidList());
    }

    public void setCheckServiceStatusRequest(CheckServiceStatusRequest request) {
        mCheckServiceType = request.getType();
        setCurrentRequest(request, request.getSecondaryDeviceEID(), request.getSecondaryDeviceIccid());
    }

    public void setChangeSubscriptionRequest(ChangeSubscriptionRequest request) {
        mChangeSubscriptionType = request.getType();
        setCurrentRequest(request, request.getSecondaryDeviceEID(), request.getSecondaryDeviceIccid());
    }

    public void setCheckEligibleOnlyRequest(CheckEligibleOnlyRequest request) {
        setCurrentRequest(request, null, null);
    }

    public void setRefreshPushTokenRequest(RefreshPushTokenRequest request) {
        mCurrentRequest = request;
    }

    public ChangeSubscriptionType getChangeSubscriptionType() {
        return mChangeSubscriptionType;
    }

    public CheckServiceType getCheckServiceType() {
        return mCheckServiceType;
    }

    public String getSecondaryDeviceEid() {
        return mSecondaryDeviceEid;
    }

    public List<String> getSecondaryDeviceIccids() {
        return mSecondaryDeviceIccids;
    }

    /** The secondary device has an eSIM profile installed (an ICCID in the request). */
    public boolean isEsimProfileExist() {
        for (String iccid : mSecondaryDeviceIccids) {
            if (!TextUtils.isEmpty(iccid)) {
                return true;
            }
        }
        return false;
    }

    public String getSecondaryDeviceImei() {
        return mCurrentRequest == null ? null : mCurrentRequest.getSecondaryDeviceImei();
    }

    public String getSecondaryDeviceModelName() {
        return mCurrentRequest == null ? null : mCurrentRequest.getSecondaryDeviceModel();
    }

    public String getSecondaryDeviceSwVersion() {
        return mCurrentRequest == null ? null : mCurrentRequest.getSecondaryDeviceSwVersion();
    }

    // ---- the primary device ----

    public String getPrimaryImsi() {
        return mPrimaryImsi;
    }

    public void setPrimaryImsi(String primaryImsi) {
        mPrimaryImsi = primaryImsi;
    }

    public String getPrimaryIccid() {
        return mPrimaryIccid;
    }

    public void setPrimaryIccid(String primaryIccid) {
        mPrimaryIccid = primaryIccid;
    }

    public String getPrimaryDeviceId() {
        return mPrimaryDeviceId;
    }

    public void setPrimaryDeviceId(String primaryDeviceId) {
        mPrimaryDeviceId = primaryDeviceId;
    }

    public String getPrimarySubscriptionId() {
        return mPrimarySubscriptionId;
    }

    public void setPrimarySubscriptionId(String primarySubscriptionId) {
        mPrimarySubscriptionId = primarySubscriptionId;
    }

    public boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isOsVersionLollipopOrMore() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public boolean isOsVersionPieOrMore() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    // ---- tokens ----

    public String getAuthToken() {
        return mAuthToken;
    }

    public void putAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    public int getPushTokenStatus() {
        return mPushTokenStatus;
    }

    public void setPushTokenStatus(int pushTokenStatus) {
        mPushTokenStatus = pushTokenStatus;
    }

    /** Push tokens (or error types) by sender id. */
    public HashMap<String, String> getEsGcmToken() {
        return mEsGcmToken;
    }

    public void setEsGcmToken(HashMap<String, String> esGcmToken) {
        mEsGcmToken = esGcmToken;
    }

    public String getEsSenderId() {
        return mEsSenderId;
    }

    public void setEsSenderId(String esSenderId) {
        mEsSenderId = esSenderId;
    }

    public void setServiceStatus(int serviceStatus) {
        mServiceStatus = serviceStatus;
    }

    public int getServiceStatus() {
        return mServiceStatus;
    }

    // ---- web view pages the server named ----

    public void initWebviewInfo() {
        mNotEnabledURL = null;
        mNotEnabledUserData = null;
        mNotEnabledContentsType = null;
        mSubscriptionServiceUrl = null;
        mSubscriptionServiceUrlParams = null;
        mSubscriptionServiceContentsType = null;
    }

    public String getNotEnabledURL() {
        return mNotEnabledURL;
    }

    public void setNotEnabledURL(String notEnabledURL) {
        mNotEnabledURL = notEnabledURL;
    }

    public String getNotEnabledUserData() {
        return mNotEnabledUserData;
    }

    public void setNotEnabledUserData(String notEnabledUserData) {
        mNotEnabledUserData = notEnabledUserData;
    }

    public String getNotEnabledContentsType() {
        return mNotEnabledContentsType;
    }

    public void setNotEnabledContentsType(String notEnabledContentsType) {
        mNotEnabledContentsType = notEnabledContentsType;
    }

    public String getSubscriptionServiceUrl() {
        return mSubscriptionServiceUrl;
    }

    public void setSubscriptionServiceUrl(String subscriptionServiceUrl) {
        mSubscriptionServiceUrl = subscriptionServiceUrl;
    }

    public String getSubscriptionServiceUrlParams() {
        return mSubscriptionServiceUrlParams;
    }

    public void setSubscriptionServiceUrlParams(String subscriptionServiceUrlParams) {
        mSubscriptionServiceUrlParams = subscriptionServiceUrlParams;
    }

    public String getSubscriptionServiceContentsType() {
        return mSubscriptionServiceContentsType;
    }

    public void setSubscriptionServiceContentsType(String subscriptionServiceContentsType) {
        mSubscriptionServiceContentsType = subscriptionServiceContentsType;
    }

    // ---- companion configurations ----

    public void initEsCompanionConfiguration() {
        mEsCompanionConfigurations.clear();
    }

    public void addCompanionConfiguration(CompanionConfiguration companionConfiguration) {
        mEsCompanionConfigurations.add(companionConfiguration);
    }

    public List<CompanionConfiguration> getEsCompanionConfigurations() {
        return mEsCompanionConfigurations;
    }
}
