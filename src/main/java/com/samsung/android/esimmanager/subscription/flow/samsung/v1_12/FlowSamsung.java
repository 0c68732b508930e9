/*
 * Version 1.12 of the Samsung subscription flow, built on the 1.11 flow. It rebuilds the handler,
 * auth manager and REST service in init and sets up the terminal identity fields that later
 * requests read. createManageServiceRequest then packs those fields, secondary-device data from
 * the info manager and the stored auth token into a ManageServiceRequest.
 */
package com.samsung.android.esimmanager.subscription.flow.samsung.v1_12;

import android.content.Context;
import android.os.Looper;

import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.ManageServiceRequest;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

public class FlowSamsung extends com.samsung.android.esimmanager.subscription.flow.samsung.v1_11.FlowSamsung {

        /**
         * Version tag this class passes up the chain when it is built through the three-argument
         * constructor.
         */
        public static final DefaultArtifactVersion VERSION = new DefaultArtifactVersion("1.12");

        public FlowSamsung(Context context, int slot, FlowManager flowManager) {
            // Subclasses call the four-argument constructor instead so they can supply their own
            // version.
            this(context, slot, flowManager, VERSION);
        }
        public FlowSamsung(Context context, int slot, FlowManager flowManager, DefaultArtifactVersion defaultArtifactVersion) {
            super(context, slot, flowManager, defaultArtifactVersion);
        }

        @Override
        protected void init(Context context, Looper looper) {
            // Reuses the 1.11 handler type, bound to the given looper; the AuthManager gets this
            // handler, so its messages arrive on the same looper.
            mFlowHandler = new com.samsung.android.esimmanager.subscription.flow.samsung.v1_11.FlowSamsung.FlowSamsungHandler(looper);
            mAuthManager = new AuthManager(context, mFlowHandler, mTelephonyManagerWrapper);
            mRestService = new RestService(this);
            mSubscriptionIdPolicy = FlowManager.getsInfoManager().getSubcriptionIdPolicy();
            SubsLog.d("SubscriptionIdPolicy : " + mSubscriptionIdPolicy);
            String imsiEap = mTelephonyManagerWrapper.getImsiEap();
            // The EAP IMSI is kept only in Base64 form, the form every request builder in these
            // flows sends.
            mTerminal_ImsiEapBase64 = StrUtils.stringToBase64(imsiEap);
            // Cleared on every init, so each request starts without a subscription id until
            // something sets one.
            mSubscriptionId = null;
            // A null or "NOT_USED" policy sends no ICCID; a policy other than "ICCID" leaves
            // mTerminal_iccid as it was.
            if (mSubscriptionIdPolicy == null || mSubscriptionIdPolicy.equals("NOT_USED")) {
                mTerminal_iccid = null;
            } else {
                if (mSubscriptionIdPolicy.equals("ICCID")) {
                    mTerminal_iccid = FlowManager.getsInfoManager().getPrimaryIccid();
                }
            }
            // Reset on each init; the eligibility callback later moves it to 1 or 2.
            mCompanionAppEligibility = 0;  // 0 : default, 1: eligible, 2 : Not eligible
        }

        @Override
        protected ManageServiceRequest createManageServiceRequest() throws IllegalArgumentException {
            // Arguments are positional; the 1.13 builder sets version 1, operation type 10 and
            // companion service "SharedNumber", the same literals passed here.
            return ManageServiceRequest.make(1, 10,
                    FlowManager.getsInfoManager().getPrimaryDeviceId(),
                    mSubscriptionId,
                    mTerminal_iccid,
                    mTerminal_ImsiEapBase64,
                    FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                    null,
                    FlowManager.getsInfoManager().getSecondaryDeviceIccids(),
                    "SharedNumber",
                    FlowManager.getsInfoManager().getSecondaryDeviceModelName(),
                    FlowManager.getsInfoManager().getSecondaryDeviceSwVersion(),
                    PreferenceHelper.getAuthToken()
            );
        }


    }
