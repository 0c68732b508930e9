package com.samsung.android.hostmanager.eSimManager;

import com.samsung.android.hostmanager.aidl.CheckServiceData;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.util.ArrayList;

/**
 * Holds the answers of the eSIM manager for the running flow: the operator info, the last
 * subscription, service status or change-subscription result, the ES error and the data of the
 * polling request. clear() forgets all of it; unset flags read as false and lists as empty.
 */
public class eSIMManagerInfo {

    private static final String TAG = eSIMManagerInfo.class.getSimpleName();

    // operator info
    private String mResult;
    private int mResultCode;
    private Boolean mESSupport;
    private Boolean mOnlineSupport;
    private Boolean mQRSupport;
    private Boolean mOfflineSupport;
    private ArrayList<String> mSMDPAdr;
    private ArrayList<String> mSMDSAdr;
    private Boolean mCallforkingSupport;
    private ArrayList<String> mESAdr;
    private Boolean mExtendedAuthSupport;
    private String mOperatorName;
    private Boolean mOneNumberQueryAllowed;
    private Boolean mManageSubscriptionSupport;
    private Boolean mUnSubscribeSupport;
    private String mGmFeature;
    private Boolean mServiceConfigOfflineSupport;

    // subscription / service status
    private String mMethodType;
    private String mUrl;
    private ArrayList<WebviewDataHeaders> mHeaders;
    private String mBody;
    private String mProfileSmdpAddress;
    private String mActivationCode;
    private Boolean mProvisioningRequired;
    private ArrayList<CheckServiceData> mCheckServiceDataList;
    private String mDownloadedProfileId;
    private boolean mSupportSmsOpt;

    // ES error
    private String mApiName;
    private String mErrCode;
    private String mErrString;

    // polling / authentication
    private String mType;
    private String mAuthCode;
    private String mAcToken;
    private String mOpenIDState;
    private String mEsAddress;
    private String mRedirectURL;

    private eSIMManagerInfo() {
        clear();
    }

    private static class InstanceHolder {
        private static final eSIMManagerInfo INSTANCE = new eSIMManagerInfo();
    }

    public static eSIMManagerInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void clear() {
        EsimLog.d(TAG, "clear()");
        mResult = null;
        mResultCode = 0;
        mESSupport = null;
        mOnlineSupport = null;
        mQRSupport = null;
        mOfflineSupport = null;
        mSMDPAdr = new ArrayList<String>();
        mSMDSAdr = new ArrayList<String>();
        mCallforkingSupport = null;
        mESAdr = new ArrayList<String>();
        mExtendedAuthSupport = null;
        mOperatorName = null;
        mOneNumberQueryAllowed = null;
        mManageSubscriptionSupport = null;
        mUnSubscribeSupport = null;
        mGmFeature = null;
        mServiceConfigOfflineSupport = null;
        mMethodType = null;
        mUrl = null;
        mHeaders = null;
        mBody = null;
        mProfileSmdpAddress = null;
        mActivationCode = null;
        mProvisioningRequired = null;
        mCheckServiceDataList = null;
        mDownloadedProfileId = null;
        mSupportSmsOpt = false;
        mApiName = null;
        mErrCode = null;
        mErrString = null;
        mType = null;
        mAuthCode = null;
        mAcToken = null;
        mOpenIDState = null;
        mEsAddress = null;
        mRedirectURL = null;
    }

    public synchronized void setOperatorInfo(String result, int resultCode, Boolean esSupport, Boolean onlineSupport, Boolean qrSupport, Boolean offlineSupport,
            ArrayList<String> smdpAddress, ArrayList<String> smdsAddress, Boolean callforking, ArrayList<String> esAddress, Boolean extendedAuthSupport,
            String operatorName, Boolean oneNumberQueryAllowed, Boolean manageSubscriptionSupport, Boolean unSubscribeSupport, String gmFeature,
            Boolean serviceConfigOfflineSupport) {
        mResult = result;
        mResultCode = resultCode;
        mESSupport = esSupport;
        mOnlineSupport = onlineSupport;
        mQRSupport = qrSupport;
        mOfflineSupport = offlineSupport;
        mSMDPAdr = smdpAddress != null ? smdpAddress : new ArrayList<String>();
        mSMDSAdr = smdsAddress != null ? smdsAddress : new ArrayList<String>();
        mCallforkingSupport = callforking;
        mESAdr = esAddress != null ? esAddress : new ArrayList<String>();
        mExtendedAuthSupport = extendedAuthSupport;
        mOperatorName = operatorName;
        mOneNumberQueryAllowed = oneNumberQueryAllowed;
        mManageSubscriptionSupport = manageSubscriptionSupport;
        mUnSubscribeSupport = unSubscribeSupport;
        mGmFeature = gmFeature;
        mServiceConfigOfflineSupport = serviceConfigOfflineSupport;
    }

    public synchronized void setSubscriptionInfo(String result, int resultCode, String methodType, String url, ArrayList<WebviewDataHeaders> headers, String body,
            String profileSmdpAddress, String activationCode, Boolean provisioningRequired) {
        setResponse(result, resultCode, methodType, url, headers, body);
        mProfileSmdpAddress = profileSmdpAddress;
        mActivationCode = activationCode;
        mProvisioningRequired = provisioningRequired;
    }

    public synchronized void setChangeSubscriptionInfo(String result, int resultCode, String methodType, String url, ArrayList<WebviewDataHeaders> headers,
            String body) {
        setResponse(result, resultCode, methodType, url, headers, body);
    }

    public synchronized void setCheckServiceStatus(String result, int resultCode, ArrayList<CheckServiceData> checkServiceDataList, String methodType, String url,
            ArrayList<WebviewDataHeaders> headers, String body, String apiName, String errCode, String errString) {
        setResponse(result, resultCode, methodType, url, headers, body);
        mCheckServiceDataList = checkServiceDataList;
        setEsErrorCode(apiName, errCode, errString);
    }

    private void setResponse(String result, int resultCode, String methodType, String url, ArrayList<WebviewDataHeaders> headers, String body) {
        mResult = result;
        mResultCode = resultCode;
        mMethodType = methodType;
        mUrl = url;
        mHeaders = headers;
        mBody = body;
    }

    public synchronized void setDataForPolling(String type, String authCode, String acToken, String openIDState, String esAddress, String redirectURL) {
        mType = type;
        mAuthCode = authCode;
        mAcToken = acToken;
        mOpenIDState = openIDState;
        mEsAddress = esAddress;
        mRedirectURL = redirectURL;
    }

    public synchronized void setEsErrorCode(String apiName, String errCode, String errString) {
        mApiName = apiName;
        mErrCode = errCode;
        mErrString = errString;
    }

    public synchronized void setProvisioningRequired(Boolean provisioningRequired) {
        mProvisioningRequired = provisioningRequired;
    }

    public synchronized void setDownloadedProfileId(String profileId) {
        mDownloadedProfileId = profileId;
    }

    public synchronized void setSupportSmsOpt(boolean supportSmsOpt) {
        mSupportSmsOpt = supportSmsOpt;
    }

    public String getResult() {
        return mResult;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public boolean getESSupport() {
        return Boolean.TRUE.equals(mESSupport);
    }

    public boolean getOnlineSupport() {
        return Boolean.TRUE.equals(mOnlineSupport);
    }

    public boolean getQRsupport() {
        return Boolean.TRUE.equals(mQRSupport);
    }

    public boolean getOfflineSupport() {
        return Boolean.TRUE.equals(mOfflineSupport);
    }

    public ArrayList<String> getSMDPAdr() {
        return mSMDPAdr;
    }

    public ArrayList<String> getSMDSAdr() {
        return mSMDSAdr;
    }

    public boolean getCallforkingSupport() {
        return Boolean.TRUE.equals(mCallforkingSupport);
    }

    public ArrayList<String> getESAdr() {
        return mESAdr;
    }

    /**
     * The ES address of the running request; before one was made, the first address of the
     * operator info.
     */
    public String getEsAddress() {
        if (mEsAddress == null && mESAdr != null && !mESAdr.isEmpty()) {
            return mESAdr.get(0);
        }
        return mEsAddress;
    }

    public boolean getExtendedAuthSupport() {
        return Boolean.TRUE.equals(mExtendedAuthSupport);
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    /**
     * The carrier of a profile downloaded in this flow is the operator of the operator info.
     */
    public String getCarrierName() {
        return mOperatorName;
    }

    public boolean getOneNumberQueryAllowed() {
        return Boolean.TRUE.equals(mOneNumberQueryAllowed);
    }

    public String getGmFeature() {
        return mGmFeature;
    }

    public boolean getServiceConfigOfflineSupport() {
        return Boolean.TRUE.equals(mServiceConfigOfflineSupport);
    }

    public String getProfileSmdpAddress() {
        return mProfileSmdpAddress;
    }

    public String getActivationCode() {
        return mActivationCode;
    }

    public Boolean getProvisioningRequired() {
        return mProvisioningRequired;
    }

    public String getDownloadedProfileId() {
        return mDownloadedProfileId;
    }

    public String getErrCode() {
        return mErrCode;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public String getAcToken() {
        return mAcToken;
    }

    public String getOpenIDState() {
        return mOpenIDState;
    }

    public String getRedirectURL() {
        return mRedirectURL;
    }
}
