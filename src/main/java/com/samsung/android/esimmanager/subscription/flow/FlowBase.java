package com.samsung.android.esimmanager.subscription.flow;

import android.content.Context;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

import retrofit2.Call;

/**
 * Common state for one entitlement flow bound to a SIM slot. Building any subclass writes that
 * slot's device ID, ICCID, IMSI and subscription ID into the shared InfoManager.
 */
public abstract class FlowBase {

  /**
   * isRetryMaxCountReached becomes true once mFlowRetryCount is 10 or more. clearFlowRetryCount
   * sets the count back to 0.
   */
  private static final int MAX_FLOW_RETRY_COUNT = 10;

  protected AuthManager mAuthManager;
  protected int mUIMediatorRequest;
  protected int mSlotIndex = 0;
  protected ITelephonyManagerWrapper mTelephonyManagerWrapper;
  protected int mFlowRetryCount = 0;
  protected StatefulHandler mFlowHandler;
  protected FlowManager mFlowManager;
  private Call<?> mRetrofitCall;

  /**
   * Gets retrofit call.
   *
   * @return the retrofit call
   */
  public Call<?> getRetrofitCall() {
    return mRetrofitCall;
  }

  /**
   * Sets retrofit call.
   *
   * @param retrofitCall the retrofit call
   */
  public void setRetrofitCall(Call<?> retrofitCall) {
    mRetrofitCall = retrofitCall;
  }

  /**
   * Gets auth manager.
   *
   * @return the auth manager
   */
  public AuthManager getAuthManager() {
    return mAuthManager;
  }

  public FlowBase(Context context, int slotIndex, FlowManager flowManager) {
    // Must be set before baseInit, which builds the telephony wrapper from mSlotIndex. Set after
    // it, the wrapper would read the default slot 0.
    mSlotIndex = slotIndex;
    mFlowManager = flowManager;
    baseInit(context);
  }

  /**
   * Base init.
   *
   * @param context the context
   */
  public void baseInit(Context context) {
    SubsLog.d("FlowBase init");

    mTelephonyManagerWrapper = new TelephonyManagerWrapper(context, mSlotIndex);
    // These writes go to the static InfoManager current at this moment. If
    // FlowManager.clearInfoManager runs later, the new instance lacks them until another flow is
    // built.
    FlowManager.getsInfoManager().setPrimaryDeviceId(
        mTelephonyManagerWrapper.getDeviceId());
    FlowManager.getsInfoManager().setPrimaryIccid(
        mTelephonyManagerWrapper.getIccid());
    FlowManager.getsInfoManager().setPrimaryImsi(
        mTelephonyManagerWrapper.getSubscriberId());
    FlowManager.getsInfoManager().setPrimarySubscriptionId(
        mTelephonyManagerWrapper.getSubscriptionId());
  }

  /**
   * Gets flow handler.
   *
   * @return the flow handler
   */
  public StatefulHandler getFlowHandler() {
    return mFlowHandler;
  }

  /**
   * Gets flow manager handler.
   *
   * @return the flow manager handler
   */
  public StatefulHandler getFlowManagerHandler() {
    return mFlowManager.getHandler();
  }

  /**
   * Clear flow retry count.
   */
  protected void clearFlowRetryCount() {
    mFlowRetryCount = 0;
  }

  /**
   * Checks for retry max count reached.
   *
   * @return the boolean
   */
  protected boolean isRetryMaxCountReached() {
    boolean ret = false;
    if (mFlowRetryCount >= MAX_FLOW_RETRY_COUNT) {
      ret = true;
      SubsLog.d("Flow retry count exceeded");
    }
    return ret;
  }

  /**
   * Cancel.
   */
  protected void cancel() {
    // Resets the pending UI request to 0 even when no call is stored. The call reference is kept
    // after cancelling, so a later cancel() hits the same call again unless setRetrofitCall
    // replaced it.
    mUIMediatorRequest = 0;
    if (mRetrofitCall != null) {
      SubsLog.d("Retrofit call is canceled");
      mRetrofitCall.cancel();
    }
  }

  /**
   * Start subscription.
   *
   * @param request the request
   */
  public abstract void startSubscription(StartSubscriptionRequest request);

  /**
   * Check eligible only.
   *
   * @param request the request
   */
  public abstract void checkEligibleOnly(CheckEligibleOnlyRequest request);

  /**
   * Check service status.
   *
   * @param request the request
   */
  public abstract void checkServiceStatus(CheckServiceStatusRequest request);

  /**
   * Change subscription.
   *
   * @param request the request
   */
  public abstract void changeSubscription(ChangeSubscriptionRequest request);

  /**
   * Register push token.
   *
   * @param request the request
   */
  public abstract void registerPushToken(RefreshPushTokenRequest request);
}
