/*
 * Drives the carrier entitlement flow for one SIM slot. Each of the three supported requests looks
 * up a CarrierConfig from the primary MCC and MNC and then starts a dedicated execution handler on
 * the flow manager's looper. Only one execution is tracked: any earlier one is canceled before the
 * lookup, and cancel() also drops the reference. When no config is found, a FAIL response with
 * result code 5000 is posted straight to the flow manager handler, and no execution is created.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.data.FlowManagerEvents;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

public class FlowMnoe extends FlowBase {

    /**
     * Log tag shared with ExecutionHandler.
     */
    public static final String TAG = "MNOE";
    public static final int API_VERSION = 1;

    private Context mContext;
    private Handler mFlowManagerHandler;
    /**
     * The single tracked execution, replaced by each successful lookup and cleared by cancel.
     */
    private IExecutionHandler mExecutionHandler;

    public FlowMnoe(Context context, int slotIndex, FlowManager flowManager) {
        super(context, slotIndex, flowManager);
        mContext = context;
        // This handler both receives the failure responses and supplies the looper the execution
        // handlers run on.
        mFlowManagerHandler = flowManager.getHandler();
    }

    @Override
    public void startSubscription(StartSubscriptionRequest startSubscriptionRequest) {
        // Cancels first, even when the lookup below then fails. In that case the old, now canceled
        // handler stays referenced, and a later cancel on it only logs its state.
        if (mExecutionHandler != null) {
            mExecutionHandler.cancel();
        }

        // The MCC and MNC strings are joined with no separator to form the lookup key.
        String mcc = FlowManager.getsInfoManager().getPrimaryMcc();
        String mnc = FlowManager.getsInfoManager().getPrimaryMnc();
        EsimManagerHMConnection
                .getInstance()
                .eSIMlogging("error", TAG, "Carrier mcc: " + mcc + ", mnc: " + mnc);
        // A null config means this carrier has no configuration, which leads to the failure
        // branch.
        CarrierConfig carrierConfig = CarrierConfig.get(Carrier.getCarrierFromMccMnc(mcc + mnc));
        if (carrierConfig == null) {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("error", TAG, "Unsupported carrier mcc: " + mcc + ", mnc: " + mnc);
            // The failure goes out as a message on the flow manager handler. Result code 5000 is
            // the same in all three requests for this case.
            mFlowManagerHandler.obtainMessage(FlowManagerEvents.START_SUBSCRIPTION_RESPONSE,
                    StartSubscriptionResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(5000)
                            .build())
                    .sendToTarget();
        } else {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("info", TAG, "Executing startSubscription... [Scenario: " + startSubscriptionRequest.getScenarioType() + "]");
            // The execution runs on the flow manager's looper and gets its handler as the flow
            // handler.
            mExecutionHandler = new StartSubscriptionExecutionHandler(
                    mContext,
                    mSlotIndex,
                    mFlowManagerHandler.getLooper(),
                    mFlowManagerHandler,
                    carrierConfig,
                    startSubscriptionRequest);
            // execute only posts INIT after 1000 ms, so this returns right away.
            mExecutionHandler.execute();
        }
    }

    /**
     * Same cancel, lookup and replace steps as startSubscription; the failure is reported as
     * CHECK_SERVICE_STATUS_RESPONSE.
     */
    @Override
    public void checkServiceStatus(CheckServiceStatusRequest checkServiceStatusRequest) {
        if (mExecutionHandler != null) {
            mExecutionHandler.cancel();
        }

        String mcc = FlowManager.getsInfoManager().getPrimaryMcc();
        String mnc = FlowManager.getsInfoManager().getPrimaryMnc();
        CarrierConfig carrierConfig = CarrierConfig.get(Carrier.getCarrierFromMccMnc(mcc + mnc));
        if (carrierConfig == null) {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("error", TAG, "Unsupported carrier mcc: " + mcc + ", mnc: " + mnc);
            mFlowManagerHandler.obtainMessage(FlowManagerEvents.CHECK_SERVICE_STATUS_RESPONSE,
                    CheckServiceStatusResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(5000)
                            .build())
                    .sendToTarget();
        } else {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("info", TAG, "Executing checkServiceStatus...");
            mExecutionHandler = new CheckServiceStatusExecutionHandler(
                    mContext,
                    mSlotIndex,
                    mFlowManagerHandler.getLooper(),
                    mFlowManagerHandler,
                    carrierConfig,
                    checkServiceStatusRequest);
            mExecutionHandler.execute();
        }
    }

    /**
     * Same cancel, lookup and replace steps as startSubscription; the failure is reported as
     * CHECK_ELIGIBLE_ONLY_RESPONSE.
     */
    @Override
    public void checkEligibleOnly(CheckEligibleOnlyRequest checkEligibleOnlyRequest) {
        if (mExecutionHandler != null) {
            mExecutionHandler.cancel();
        }

        String mcc = FlowManager.getsInfoManager().getPrimaryMcc();
        String mnc = FlowManager.getsInfoManager().getPrimaryMnc();
        CarrierConfig carrierConfig = CarrierConfig.get(Carrier.getCarrierFromMccMnc(mcc + mnc));
        if (carrierConfig == null) {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("error", TAG, "Unsupported carrier mcc: " + mcc + ", mnc: " + mnc);
            mFlowManagerHandler.obtainMessage(FlowManagerEvents.CHECK_ELIGIBLE_ONLY_RESPONSE,
                    CheckEligibleOnlyResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(5000)
                            .build())
                    .sendToTarget();
        } else {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("info", TAG, "Executing checkEligibleOnly...");
            mExecutionHandler = new CheckEligibleOnlyExecutionHandler(
                    mContext,
                    mSlotIndex,
                    mFlowManagerHandler.getLooper(),
                    mFlowManagerHandler,
                    carrierConfig,
                    checkEligibleOnlyRequest);
            mExecutionHandler.execute();
        }
    }

    @Override
    public void changeSubscription(ChangeSubscriptionRequest changeSubscriptionRequest) {

    }

    @Override
    public void registerPushToken(RefreshPushTokenRequest refreshPushTokenRequest) {

    }

    /**
     * Cancels the execution and drops the reference, so a second call does nothing and the next
     * request has nothing left to cancel.
     */
    @Override
    protected void cancel() {
        if (mExecutionHandler != null) {
            mExecutionHandler.cancel();
            mExecutionHandler = null;
        }
    }

}
