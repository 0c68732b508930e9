/*
 * Routes subscription requests from a UI mediator handler to the current flow and sends the flows'
 * results back to it, all through FlowManagerHandler on one looper. A successful
 * SET_OPERATOR_INFO_RESPONSE creates the flow through FlowFactory and starts push token
 * generation. Request handlers then check input and entitlement support, store the request in the
 * static InfoManager and call the flow, while each *_RESPONSE event forwards its object unchanged.
 * The InfoManager is shared by every flow and instance, and the operator info reply can be held
 * back until a push token callback arrives on another thread.
 */
package com.samsung.android.esimmanager.subscription.flow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.esimmanager.subscription.InfoManager;
import com.samsung.android.esimmanager.subscription.flow.data.FlowManagerEvents;
import com.samsung.android.esimmanager.subscription.push.OnPushEventListener;
import com.samsung.android.esimmanager.subscription.push.PushManager;
import com.samsung.android.esimmanager.subscription.sgc.SgcManager;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

public class FlowManager {

  private Context mContext;
  private SgcManager mSgcManager;
  /**
   * Static and shared: each flow writes the primary device, ICCID, IMSI and subscription IDs into
   * it when built, and the request handlers read settings and stored requests from it.
   */
  private static InfoManager sInfoManager = new InfoManager();
  private FlowManagerHandler mFlowManagerHandler;
  /**
   * Null until a successful SET_OPERATOR_INFO_RESPONSE with entitlement support; each such
   * response replaces it with a newly built flow.
   */
  private FlowBase mFlowBase;

  /**
   * Receives every reply, whether built or forwarded by FlowManagerHandler or sent by the push
   * listener.
   */
  private Handler mUIMediatorHandler;

  /**
   * Instantiates a new Flow manager.
   *
   * @param context           the context
   * @param flowLooper        the flow looper
   * @param uiMediatorHandler the ui mediator handler
   */
  public FlowManager(Context context, Looper flowLooper, Handler uiMediatorHandler) {
    mContext = context;
    mFlowManagerHandler = new FlowManagerHandler(flowLooper);
    mSgcManager = new SgcManager(FlowManager.this);
    mUIMediatorHandler = uiMediatorHandler;

    // PreferenceHelper is initialised here, ahead of the clearCookie and getPrevSubscriptionId
    // calls the handler makes.
    PreferenceHelper.init(context);
  }

  /**
   * Clear info manager.
   */
  public static void clearInfoManager() {
    // Swaps in a fresh instance, so the IDs written by baseInit, the stored requests and the held
    // operator info reply are no longer reachable through getsInfoManager.
    sInfoManager = new InfoManager();
  }

  /**
   * Gets info manager.
   *
   * @return the info manager
   */
  public static InfoManager getsInfoManager() {
    return sInfoManager;
  }

  /**
   * Cancel.
   */
  public void cancel() {
    // mFlowBase is only set by a successful SET_OPERATOR_INFO_RESPONSE, so before that this does
    // nothing. Runs on the flow's thread, once the request in hand has recorded its call.
    mFlowManagerHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mFlowBase != null) {
          mFlowBase.cancel();
        }
      }
    });
  }

  /**
   * Gets handler.
   *
   * @return the handler
   */
  public FlowManagerHandler getHandler() {
    return mFlowManagerHandler;
  }

  /**
   * Push callbacks may arrive off the flow looper. onPushTokenReady locks this object, the same
   * lock SET_OPERATOR_INFO_RESPONSE takes, so a reply cannot be held after the callback has
   * already looked for one.
   */
  private OnPushEventListener mOnPushEventListener =
      new OnPushEventListener() {

    // Records the status first. For any result other than 1 it sends the held operator info reply
    // once and then clears it; a result of 1 leaves a held reply waiting for a later call.
    @Override
    public synchronized void onPushTokenReady(int result) {
      SubsLog.d("OnPushTokenReady : " + result);
      sInfoManager.setPushTokenStatus(result);

      if(result != 1) {
        // send the operator info response deferred while the push token was pending
        if(sInfoManager.getOperatorInfoResponse() != null) {
          SubsLog.d("send SET_OPERATOR_INFO_RESPONSE");
          mUIMediatorHandler.obtainMessage(
              FlowManagerEvents.SET_OPERATOR_INFO_RESPONSE,
              sInfoManager.getOperatorInfoResponse())
              .sendToTarget();

          sInfoManager.setOperatorInfoResponse(null);
        }
      }
    }

    // Only posts FORCE_REGISTER_PUSH_TOKEN, so re-registration runs on the flow looper, not on the
    // caller's thread.
    @Override
    public void onPushTokenRefreshed() {
      SubsLog.d("onPushTokenRefreshed");
      mFlowManagerHandler.sendEmptyMessage(FlowManagerEvents.FORCE_REGISTER_PUSH_TOKEN);
    }
  };

  /**
   * Dispatches on msg.what on the looper given to the constructor, and unknown codes are ignored.
   * cancel posts here too, so mFlowBase is read and written only on this looper.
   */
  public class FlowManagerHandler extends StatefulHandler {

    /**
     * Instantiates a new Handler.
     *
     * @param logic the looper
     */
    public FlowManagerHandler(Looper logic) {
      super(logic);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      switch (msg.what) {
        // No lookup is done: this request always gets FAIL with code 5000.
        case FlowManagerEvents.GET_OPERATOR_INFO_REQUEST: {
          SubsLog.d("EVENT : GET_OPERATOR_INFO_REQUEST");
          mUIMediatorHandler.obtainMessage(
              FlowManagerEvents.GET_OPERATOR_INFO_RESPONSE,
              GetOperatorInfoResponse.builder()
              .result(OperationResult.FAIL)
              .resultCode(5000).build()
              ).sendToTarget();
        }
        break;

        // Only logged; nothing is forwarded for this event.
        case FlowManagerEvents.GET_OPERATOR_INFO_RESPONSE: {
          SubsLog.d("EVENT : GET_OPERATOR_INFO_RESPONSE");
        }
        break;

        case FlowManagerEvents.START_SUBSCRIPTION_REQUEST: {
          SubsLog.d("EVENT : START_SUBSCRIPTION_REQUEST");
          StartSubscriptionRequest request =
              (StartSubscriptionRequest)msg.obj;

          // Validity is checked before entitlement support and the presence of a flow. Failing any
          // gives FAIL 5000 without touching the flow.
          if(!request.isValidReqeust()
              || sInfoManager.isEntitlementSupported() == false
              || mFlowBase == null) {
            mUIMediatorHandler.obtainMessage(
                FlowManagerEvents.START_SUBSCRIPTION_RESPONSE,
                StartSubscriptionResponse.builder()
                .result(OperationResult.FAIL)
                .resultCode(5000).build()
            ).sendToTarget();
          } else {
            // The request is stored before the flow runs, and the flow is started at once without
            // waiting for the push token.
            sInfoManager.setStartSubscriptionRequest(request);

            String senderId = sInfoManager.getEsSenderId();
            if (senderId != null) {
              // An existing push listener is left in place. The token is regenerated when the
              // stored status is 0 or the stored token does not verify for this sender ID. With no
              // sender ID, push setup is skipped entirely.
              if (PushManager.getInstance(mContext).getOnPushTokenReadyListener() == null) {
                PushManager.getInstance(mContext).setOnPushTokenReadyListener(mOnPushEventListener);
              }

              if (sInfoManager.getPushTokenStatus() == 0
                      || !PushManager.getInstance(mContext).verifyStoredEsGcmToken(senderId)) {
                PushManager.getInstance(mContext).generateGcmToken(senderId, 0);
              }
            }

            mFlowBase.startSubscription(request);
          }
        }
        break;

        // Flows can reach this handler through FlowBase.getFlowManagerHandler. Results posted here
        // go to the UI mediator with msg.obj unchanged, as in the other *_RESPONSE cases.
        case FlowManagerEvents.START_SUBSCRIPTION_RESPONSE: {
          SubsLog.d("EVENT : START_SUBSCRIPTION_RESPONSE");
          mUIMediatorHandler.obtainMessage(
              FlowManagerEvents.START_SUBSCRIPTION_RESPONSE,
              msg.obj)
              .sendToTarget();
        }
        break;

        case FlowManagerEvents.CHECK_SERVICE_STATUS_REQUEST: {
          SubsLog.d("EVENT : CHECK_SERVICE_STATUS_REQUEST");
          CheckServiceStatusRequest request =
              (CheckServiceStatusRequest)msg.obj;
          // No validity check is made on this request, and the failure reply copies the request's
          // type.
          if(sInfoManager.isEntitlementSupported() == false) {
            mUIMediatorHandler.obtainMessage(
                FlowManagerEvents.CHECK_SERVICE_STATUS_RESPONSE,
                CheckServiceStatusResponse.builder()
                .result(OperationResult.FAIL)
                .resultCode(5000)
                .type(request.getType())
                .build()
                ).sendToTarget();
          } else {
            sInfoManager.setCheckServiceStatusRequest(request);
            mFlowBase.checkServiceStatus(request);
          }
        }
        break;

        case FlowManagerEvents.CHECK_SERVICE_STATUS_RESPONSE: {
          SubsLog.d("EVENT : CHECK_SERVICE_STATUS_RESPONSE");
          mUIMediatorHandler.obtainMessage(
              FlowManagerEvents.CHECK_SERVICE_STATUS_RESPONSE,
              msg.obj)
              .sendToTarget();
        }
        break;

        case FlowManagerEvents.CHECK_ELIGIBLE_ONLY_REQUEST: {
          SubsLog.d("EVENT : CHECK_ELIGIBLE_ONLY_REQUEST");
          CheckEligibleOnlyRequest request =
              (CheckEligibleOnlyRequest)msg.obj;

          if(request.isValidRequest() == false
              || sInfoManager.isEntitlementSupported() == false) {
            mUIMediatorHandler.obtainMessage(
                FlowManagerEvents.CHECK_ELIGIBLE_ONLY_RESPONSE,
                CheckEligibleOnlyResponse.builder()
                .result(OperationResult.FAIL)
                .resultCode(5000).build()
                ).sendToTarget();
          } else {
            sInfoManager.setCheckEligibleOnlyRequest(request);
            mFlowBase.checkEligibleOnly(request);
          }
        }
        break;

        case FlowManagerEvents.CHECK_ELIGIBLE_ONLY_RESPONSE: {
          SubsLog.d("EVENT : CHECK_ELIGIBLE_ONLY_RESPONSE");
          mUIMediatorHandler.obtainMessage(
              FlowManagerEvents.CHECK_ELIGIBLE_ONLY_RESPONSE,
              msg.obj)
              .sendToTarget();
        }
        break;

        case FlowManagerEvents.SET_OPERATOR_INFO_REQUEST: {
          SubsLog.d("EVENT : SET_OPERATOR_INFO_REQUEST");
          SetOperatorInfoRequest request =
              (SetOperatorInfoRequest)msg.obj;

          // An invalid request is answered here with FAIL 5000, but a valid one gets no reply in
          // this case.
          if(!request.isValidRequest()) {
            mUIMediatorHandler.obtainMessage(
                FlowManagerEvents.SET_OPERATOR_INFO_RESPONSE,
                SetOperatorInfoResponse.builder()
                .result(OperationResult.FAIL)
                .resultCode(5000).build()
                ).sendToTarget();
          } else {
            // SgcManager was built with this manager. No reply is sent from this branch; the
            // SET_OPERATOR_INFO_RESPONSE case below is where a flow is created and the UI is
            // answered. The request is stored and the cookie cleared only after parsing returns.
            mSgcManager.parseOperatorInfo(mContext, request);

            sInfoManager.setOperatorInfoRequest(request);
            PreferenceHelper.clearCookie();
          }
        }
        break;

        case FlowManagerEvents.SET_OPERATOR_INFO_RESPONSE: {
          SubsLog.d("EVENT : SET_OPERATOR_INFO_RESPONSE");
          SetOperatorInfoResponse res = (SetOperatorInfoResponse) msg.obj;

          // A FAIL result keeps any earlier flow, and a SUCCESS without entitlement support
          // creates none.
          if (res.getResult().equals(OperationResult.SUCCESS)) {
            if (sInfoManager.isEntitlementSupported()) {
              // A new FlowFactory is built for each success, and its choice depends on the vendor,
              // operator name and version already in InfoManager. An unsupported vendor throws out
              // of handleMessage.
              mFlowBase = new FlowFactory().createFlow(mContext, sInfoManager.getSlotIndex(), FlowManager.this);

              if (sInfoManager.getEsSenderId() != null) {
                // Here the listener is set unconditionally, then a token is requested with 0 as
                // the second argument and pending push messages are checked.
                PushManager.getInstance(mContext).setOnPushTokenReadyListener(mOnPushEventListener);
                PushManager.getInstance(mContext).generateGcmToken(sInfoManager.getEsSenderId(), 0);
                PushManager.getInstance(mContext).checkUnhandledPushMessage();
              }
            }
          }

          // While the token is pending (1), the reply is held in InfoManager and sent later by
          // onPushTokenReady. Otherwise it goes out now and any held reply is discarded. The
          // token arrives on another thread: the check and the hold are one step against it.
          synchronized (mOnPushEventListener) {
            if(sInfoManager.getPushTokenStatus() == 1) {
              SubsLog.d("wait until retrieving push token");
              sInfoManager.setOperatorInfoResponse(res);
            } else {
              sInfoManager.setOperatorInfoResponse(null);
              mUIMediatorHandler.obtainMessage(
                  FlowManagerEvents.SET_OPERATOR_INFO_RESPONSE,
                  msg.obj)
                  .sendToTarget();
            }
          }
        }
        break;

        case FlowManagerEvents.CHANGE_SUBSCRIPTION_REQUEST: {
          SubsLog.d("EVENT : CHANGE_SUBSCRIPTION_REQUEST");

          ChangeSubscriptionRequest request =
              (ChangeSubscriptionRequest)msg.obj;
          if(request.isValidReqeust() == false
              || sInfoManager.isEntitlementSupported() == false) {
            mUIMediatorHandler.obtainMessage(
                FlowManagerEvents.CHANGE_SUBSCRIPTION_RESPONSE,
                ChangeSubscriptionResponse.builder()
                .result(OperationResult.FAIL)
                .resultCode(5000).build()
                ).sendToTarget();
          } else {
            sInfoManager.setChangeSubscriptionRequest(request);
            mFlowBase.changeSubscription(request);
          }
        }
        break;

        case FlowManagerEvents.CHANGE_SUBSCRIPTION_RESPONSE: {
          SubsLog.d("EVENT : CHANGE_SUBSCRIPTION_RESPONSE");
          mUIMediatorHandler.obtainMessage(
              FlowManagerEvents.CHANGE_SUBSCRIPTION_RESPONSE,
              msg.obj)
              .sendToTarget();
        }
        break;

        case FlowManagerEvents.FORCE_REFRESH_PUSH_TOKEN: {
          SubsLog.d("EVENT : FORCE_REFRESH_PUSH_TOKEN");
          // Same call as in START_SUBSCRIPTION_REQUEST, but with 1 as the second argument instead
          // of 0.
          PushManager.getInstance(mContext).generateGcmToken(sInfoManager.getEsSenderId(), 1);
        }
        break;

        case FlowManagerEvents.FORCE_REGISTER_PUSH_TOKEN: {
          SubsLog.d("EVENT : FORCE_REGISTER_PUSH_TOKEN");
          // Passes null, unlike REFRESH_PUSH_TOKEN_REQUEST, which stores the UI's request first
          // and passes it.
          mFlowBase.registerPushToken(null);
        }
        break;

        case FlowManagerEvents.REFRESH_PUSH_TOKEN_REQUEST: {
          SubsLog.d("EVENT : REFRESH_PUSH_TOKEN_REQUEST");

          // Refresh goes ahead only when the subscription ID saved at the last registration (the
          // flows save the primary subscription ID) is the current one. Otherwise the reply is
          // SUCCESS with code 5000 and nothing is registered.
          String currentSubscriptionId = sInfoManager.getPrimarySubscriptionId();
          String prevSubscriptionId = PreferenceHelper.getPrevSubscriptionId();

          // check subscription id to refresh
          if(prevSubscriptionId == null || !prevSubscriptionId.equals(currentSubscriptionId)) {
            SubsLog.d("prevSubscriptionId : " + prevSubscriptionId);
            mUIMediatorHandler.obtainMessage(
                FlowManagerEvents.REFRESH_PUSH_TOKEN_RESPONSE,
                RefreshPushTokenResponse.builder()
                .result(OperationResult.SUCCESS)
                .resultCode(5000).build()
            ).sendToTarget();
          } else {
            RefreshPushTokenRequest request = (RefreshPushTokenRequest) msg.obj;

            // The status must be exactly 2, so a status of 0, 1 or any other value refuses the
            // refresh.
            if (request.isValidReqeust() == false
                    || sInfoManager.getPushTokenStatus() != 2
                    || sInfoManager.isEntitlementSupported() == false) {
              SubsLog.d("pushTokenStatus : " + sInfoManager.getPushTokenStatus());
              SubsLog.d("isEntitlementSupported : " + sInfoManager.isEntitlementSupported());
              SubsLog.d("not ready to refresh push token");
              mUIMediatorHandler.obtainMessage(
                      FlowManagerEvents.REFRESH_PUSH_TOKEN_RESPONSE,
                  RefreshPushTokenResponse.builder()
                      .result(OperationResult.SUCCESS)
                      .resultCode(5000).build()
              ).sendToTarget();
            } else {
              sInfoManager.setRefreshPushTokenRequest(request);
              mFlowBase.registerPushToken(request);
            }
          }
        }
        break;

        case FlowManagerEvents.REFRESH_PUSH_TOKEN_RESPONSE: {
          SubsLog.d("EVENT : REFRESH_PUSH_TOKEN_RESPONSE");

          mUIMediatorHandler.obtainMessage(
              FlowManagerEvents.REFRESH_PUSH_TOKEN_RESPONSE,
              msg.obj)
              .sendToTarget();
        }
        break;

        case FlowManagerEvents.INITIALIZE_PUSH_MANAGER: {
          SubsLog.d("EVENT : INITIALIZE_PUSH_MANAGER");
          // Static call on PushManager; like every other event it runs on the flow looper.
          PushManager.initialize(mContext);
        }
        break;

        default:
          // nothing to do
          break;
      }
    }
  }

}
