/*
 * Carries the outcome of an operator-info lookup back to the UI side, adding fifteen capability,
 * address and name fields to the result, result code and error code held by the base response. One
 * constructor takes the values directly and backs the Lombok builder. The other derives every
 * field from an SGC operator-info reply: it turns priorities and counters into flags, merges URL
 * lists and scans the authentication and optional-parameter entries. Lombok generates getters
 * without the m prefix, such as isEsSupport() and getSmdpAddress().
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.rest.sgc.model.EntitlementAuthentication;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.Accessors;

@Getter
@Accessors(prefix = "m")
@EqualsAndHashCode(callSuper=false)
@AllArgsConstructor
public class SetOperatorInfoResponse extends Response {
    private boolean mEsSupport;
    private boolean mOnlineSupport;
    private boolean mQrSupport;
    private boolean mOfflineSupport;
    private List<String> mSmdpAddress;
    private List<String> mSmdsAddress;
    private boolean mCallforking;
    private List<String> mEsAddress;
    private String mOperatorName;
    private boolean mExtendedAuthSupport;
    private String mGmFeature;
    private boolean mOneNumberQueryAllowed;
    private boolean mManageSubscriptionSupport;
    private boolean mUnSubscribeSupport;
    private boolean mServiceConfigOfflineSupport;

    /**
     * Fields without a parameter here, the SM-DS address list and the service-config offline flag,
     * keep Java defaults of null and false.
     */
    @Builder
    public SetOperatorInfoResponse(OperationResult result, int resultCode,
            boolean esSupport, boolean onlineSupport, boolean qrSupport, boolean offlineSupport,
            List<String> smdpAddress, boolean callforking, List<String> esAddress,
            String operatorName, boolean extendedAuthSupport, String gmFeature,
            boolean oneNumberQueryAllowed, boolean manageSubscriptionSupport,
            boolean unSubscribeSupport, EsErrorCode esErrorCode) {

        super(result, resultCode, esErrorCode);
        mEsSupport = esSupport;
        mOnlineSupport = onlineSupport;
        mQrSupport = qrSupport;
        mOfflineSupport = offlineSupport;
        mSmdpAddress = smdpAddress;
        mCallforking = callforking;
        mEsAddress = esAddress;
        mOperatorName = operatorName;
        mExtendedAuthSupport = extendedAuthSupport;
        mGmFeature = gmFeature;
        mOneNumberQueryAllowed = oneNumberQueryAllowed;
        mManageSubscriptionSupport = manageSubscriptionSupport;
        mUnSubscribeSupport = unSubscribeSupport;
     }

    /**
     * Dereferences operatorInfo and its subscription priority without checks, so both must be
     * non-null.
     */
    public SetOperatorInfoResponse(OperationResult result, int resultCode,
            SgcGetOperatorInfoResponse operatorInfo, EsErrorCode esErrorCode){
        super(result, resultCode, esErrorCode);

       mEsSupport = operatorInfo.isEntitlementSupported();
       // Any priority above zero means the method is offered, and zero or below means it is not;
       // for example online 2 and qrCode 0 give online true and QR false.
       if(operatorInfo.getSubscriptionPriority().getOnline()> 0) {
            mOnlineSupport = true;
        } else {
            mOnlineSupport = false;
        }
        if(operatorInfo.getSubscriptionPriority().getQrCode()> 0) {
            mQrSupport = true;
        } else {
            mQrSupport = false;
        }
        if(operatorInfo.getSubscriptionPriority().getOffline() > 0) {
            mOfflineSupport = true;
        } else {
            mOfflineSupport = false;
        }

        // Test URLs are added before production URLs and keep their order, so test [a] and
        // production [b] give [a, b].
        mSmdpAddress = new ArrayList<String>();
        if(operatorInfo.getSmdpTestUrl()!= null) {
            mSmdpAddress.addAll(operatorInfo.getSmdpTestUrl());
        }
        if(operatorInfo.getSmdpUrl()!= null) {
            mSmdpAddress.addAll(operatorInfo.getSmdpUrl());
        }
        // An empty merged list becomes null, so consumers see null rather than an empty list when
        // the operator supplied no SM-DP+ URLs.
        if(mSmdpAddress == null || mSmdpAddress.size() == 0) {
            mSmdpAddress = null;
        }

        mSmdsAddress = new ArrayList<String>();
        if(operatorInfo.getSmdsUrl()!= null) {
            mSmdsAddress.addAll(operatorInfo.getSmdsUrl());
        }
        // As with SM-DP+, no SM-DS URLs yields null rather than an empty list.
        if(mSmdsAddress == null || mSmdsAddress.size() == 0) {
            mSmdsAddress = null;
        }


        // Any call-fork status above zero enables call forking.
        if(operatorInfo.getStatusCallFork() > 0) {
            mCallforking = true;
        } else {
            mCallforking = false;
        }

        // Lab URLs come before production URLs, in the same way the SM-DP+ list puts test URLs
        // first.
        mEsAddress = new ArrayList<String>();
        if(operatorInfo.getEntitlementLabUrl() != null) {
            mEsAddress.addAll(operatorInfo.getEntitlementLabUrl());
        }
        if(operatorInfo.getEntitlementUrl()!= null) {
            mEsAddress.addAll(operatorInfo.getEntitlementUrl());
        }
        // No entitlement URLs from either source yields null.
        if(mEsAddress == null || mEsAddress.size() == 0) {
            mEsAddress = null;
        }

        mOperatorName = operatorInfo.getName();
        mGmFeature = operatorInfo.getGmFeature();

        // Extended auth becomes true once any one of the five listed methods is present and marked
        // used. Names match exactly and are case-sensitive, so "sms otp" does not count, and the
        // loop stops at the first match.
        mExtendedAuthSupport = false;
        List<EntitlementAuthentication> entitlementAuthList
                = operatorInfo.getEntitlementAuthentication();
        if(entitlementAuthList != null && entitlementAuthList.size() > 0 ) {
            for(EntitlementAuthentication entitlementAuth : entitlementAuthList){
                if((entitlementAuth.getName().equals("OpenID Connect") && entitlementAuth.isUsed())
                    || (entitlementAuth.getName().equals("Cellular Network Based") && entitlementAuth.isUsed())
                    || (entitlementAuth.getName().equals("SMS OTP")&& entitlementAuth.isUsed())
                    || (entitlementAuth.getName().equals("IP Auth")&& entitlementAuth.isUsed())
                    || (entitlementAuth.getName().equals("OAuth2.0")&& entitlementAuth.isUsed())) {
                    mExtendedAuthSupport = true;
                    break;
                }
            }
        }

        // These defaults hold unless an optional parameter moves one away from its default. Names
        // and values are matched case-insensitively, and any other value leaves the default. For
        // example, oneNumberQueryAllowed set to "FALSE" gives false, while "no" keeps true. Once a
        // flag has moved, a later duplicate entry cannot move it back.
        mOneNumberQueryAllowed = true;
        mManageSubscriptionSupport = false;
        mUnSubscribeSupport = false;
        mServiceConfigOfflineSupport = true;

        List<SgcGetOperatorInfoResponse.EntitlementOptionalParam> entitlementOptionalParamList
                = operatorInfo.getEntitlementOptionalParam();
        if(entitlementOptionalParamList != null && entitlementOptionalParamList.size() > 0 ) {
            for(SgcGetOperatorInfoResponse.EntitlementOptionalParam entitlementOptionalParam : entitlementOptionalParamList){
                if((entitlementOptionalParam.getName().toLowerCase().equals("onenumberqueryallowed"))
                        && (entitlementOptionalParam.getValue().toLowerCase().equals("false"))) {
                    mOneNumberQueryAllowed = false;
                }
                if((entitlementOptionalParam.getName().toLowerCase().equals("managesubscriptionsupport"))
                        && (entitlementOptionalParam.getValue().toLowerCase().equals("true"))) {
                    mManageSubscriptionSupport = true;
                }
                if((entitlementOptionalParam.getName().toLowerCase().equals("unsubscribesupport"))
                    && (entitlementOptionalParam.getValue().toLowerCase().equals("true"))) {
                    mUnSubscribeSupport = true;
                }
                if((entitlementOptionalParam.getName().toLowerCase().equals("serviceconfigofflinesupport"))
                        && (entitlementOptionalParam.getValue().toLowerCase().equals("false"))) {
                    mServiceConfigOfflineSupport = false;
                }
            }
        }
    }
}
