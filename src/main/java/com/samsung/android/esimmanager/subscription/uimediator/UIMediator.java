/*
 * Single entry point that turns request calls into messages for a FlowManager and routes the
 * replies back to per-request callbacks. One process-wide instance owns a background thread whose
 * looper serves both FlowManager and the private reply handler. Each request stores its callback
 * in mCbMap under the response event it expects and posts the request; the reply handler later
 * finds the callback by the message's what code. A shared busy flag allows one request at a time:
 * the other request methods, except initializePushManager, answer at once with result code 7000
 * while one is pending. setOperatorInfo and cancelSubscription cancel the pending flow instead,
 * and push notifications go out separately as a delayed broadcast.
 */
package com.samsung.android.esimmanager.subscription.uimediator;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.data.FlowManagerEvents;
import com.samsung.android.esimmanager.subscription.uimediator.message.CallbackResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CancelSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CancelSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.PushEventNotification;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.Response;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UIMediator {

    public static final String TAG = UIMediator.class.getSimpleName();
    /**
     * Created lazily by getInstance; the context from the first call is the one kept for the life
     * of the process.
     */
    private static UIMediator mUIMediator = null;

    private HandlerThread mEsServiceThread;
    /**
     * Maps each FlowManagerEvents response code to the callback waiting for it. A later request of
     * the same kind replaces the entry, and entries are removed only by clear().
     */
    private HashMap<Integer, CallbackResponse> mCbMap = new HashMap<>();
    private Handler mUIMediatorHandler;
    private FlowManager mFlowManager;
    /**
     * True from the moment isProcessing claims it until a reply with a registered callback
     * arrives, or until cancelSubscription resets it.
     */
    private AtomicBoolean mIsProcess;
    /**
     * Set while a delayed push broadcast is pending, so notifications that arrive in that window
     * are dropped, not queued.
     */
    private boolean mIsRunningPush = false;

    private Context mContext = null;

    private UIMediator(Context context) {
        mContext = context;
        init();
    }

    public static synchronized UIMediator getInstance(Context context) {
        if (mUIMediator == null){
            mUIMediator = new UIMediator(context);
        }
        return mUIMediator ;
    }

    /**
     * Both handlers share one looper, so FlowManager's work and the delivery of replies to
     * callbacks run in order on the "ES Service" thread, not on the caller's thread.
     */
    private void init() {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "init");
        mEsServiceThread = new HandlerThread("ES Service", 0);
        mEsServiceThread.start();
        mUIMediatorHandler = new UIMediatorHandler(mEsServiceThread.getLooper());
        mFlowManager = new FlowManager(mContext, mEsServiceThread.getLooper(), mUIMediatorHandler);
        mIsProcess = new AtomicBoolean(false);
    }

    public void getOperatorInfo(GetOperatorInfoRequest getOperatorInfoRequest, CallbackResponse<GetOperatorInfoResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "getOperatorInfo");
        // isProcessing both tests and claims the busy flag, so a false result means this call now
        // owns it. The flag is released when the matching reply reaches UIMediatorHandler.
        if (isProcessing()) {
            callbackResponse.onResponse(GetOperatorInfoResponse.builder().result(OperationResult.FAIL)
                    .resultCode(7000).build());
        } else {
            mCbMap.put(FlowManagerEvents.GET_OPERATOR_INFO_RESPONSE, callbackResponse);
            mFlowManager.getHandler().obtainMessage(FlowManagerEvents.GET_OPERATOR_INFO_REQUEST, getOperatorInfoRequest).sendToTarget();
        }
    }

    public void setOperatorInfo(SetOperatorInfoRequest setOperatorInfoRequest, CallbackResponse<SetOperatorInfoResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "setOperatorInfo");
        // A new operator-info request is never refused; it preempts whatever is pending. The
        // earlier callbacks are dropped without a reply and the flow is cancelled. In that case
        // the busy flag stays set, and otherwise isProcessing sets it, so either way the new
        // request holds it.
        if (isProcessing()) {
            mCbMap.clear();
            mFlowManager.cancel();
        }
        mCbMap.put(FlowManagerEvents.SET_OPERATOR_INFO_RESPONSE, callbackResponse);
        mFlowManager.getHandler().obtainMessage(FlowManagerEvents.SET_OPERATOR_INFO_REQUEST, setOperatorInfoRequest).sendToTarget();
    }

    public void startSubscription(StartSubscriptionRequest startSubscriptionData, CallbackResponse<StartSubscriptionResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "startSubscription");
        if (isProcessing()) {
            callbackResponse.onResponse(StartSubscriptionResponse.builder().result(OperationResult.FAIL)
                    .resultCode(7000).build());
        } else {
            mCbMap.put(FlowManagerEvents.START_SUBSCRIPTION_RESPONSE, callbackResponse);
            mFlowManager.getHandler().obtainMessage(FlowManagerEvents.START_SUBSCRIPTION_REQUEST, startSubscriptionData).sendToTarget();
        }
    }

    /**
     * Works whether or not a request is pending: callbacks are dropped without a reply, the flow
     * is cancelled, the busy flag is released, and the caller is answered at once on its own
     * thread.
     */
    public void cancelSubscription(CancelSubscriptionRequest cancelSubscriptionData, CallbackResponse<CancelSubscriptionResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "cancelSubscription");
        SubsLog.d("CancelSubscriptionRequest");
        mCbMap.clear();
        mFlowManager.cancel();
        mIsProcess.compareAndSet(true, false);
        callbackResponse.onResponse(new CancelSubscriptionResponse());
    }

    public void checkServiceStatus(CheckServiceStatusRequest checkServiceStatusRequest, CallbackResponse<CheckServiceStatusResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "checkServiceStatus");
        if (isProcessing()) {
            callbackResponse.onResponse(CheckServiceStatusResponse.builder().result(OperationResult.FAIL)
                    .resultCode(7000).type(checkServiceStatusRequest.getType()).build());
        } else {
            mCbMap.put(FlowManagerEvents.CHECK_SERVICE_STATUS_RESPONSE, callbackResponse);
            mFlowManager.getHandler().obtainMessage(FlowManagerEvents.CHECK_SERVICE_STATUS_REQUEST, checkServiceStatusRequest).sendToTarget();
        }
    }

    public void checkEligibleOnly(CheckEligibleOnlyRequest checkEligibleData, CallbackResponse<CheckEligibleOnlyResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "checkEligibleOnly");
        if (isProcessing()) {
            callbackResponse.onResponse(CheckEligibleOnlyResponse.builder().result(OperationResult.FAIL)
                    .resultCode(7000).build());
        } else {
            mCbMap.put(FlowManagerEvents.CHECK_ELIGIBLE_ONLY_RESPONSE, callbackResponse);
            mFlowManager.getHandler().obtainMessage(FlowManagerEvents.CHECK_ELIGIBLE_ONLY_REQUEST, checkEligibleData).sendToTarget();
        }
    }

    public void changeSubscription(ChangeSubscriptionRequest changeSubscriptionRequest, CallbackResponse<ChangeSubscriptionResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "changeSubscription");
        if (isProcessing()) {
            callbackResponse.onResponse(ChangeSubscriptionResponse.builder().result(OperationResult.FAIL)
                    .resultCode(7000).type(changeSubscriptionRequest.getType()).build());
        } else {
            mCbMap.put(FlowManagerEvents.CHANGE_SUBSCRIPTION_RESPONSE, callbackResponse);
            mFlowManager.getHandler().obtainMessage(FlowManagerEvents.CHANGE_SUBSCRIPTION_REQUEST, changeSubscriptionRequest).sendToTarget();
        }
    }

    public void pushEventNotification(PushEventNotification pushEventNotification) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "pushEventNotification() - mIsRunningPush : " + mIsRunningPush);
        // Only the first notification in the 10-second window schedules a broadcast; the push type
        // of any later one in that window is lost.
        if (!mIsRunningPush) {
            mIsRunningPush = true;

            final Intent intent = new Intent("com.samsung.android.geargplugin.esim.push");
            intent.setPackage(mContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The push type is passed as the name of its enum constant.
            intent.putExtra("pushType", pushEventNotification.getType().name());
            // new Handler() binds to the calling thread's Looper, so this method must be called
            // from a thread that has one. The runnable runs on that thread after 10000 ms, or 10
            // seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "run delayed push broadcast");

                    // From API 26, manifest-declared receivers get no implicit broadcasts unless the
                    // intent is limited to a package, so only then an explicit copy goes to each one.
                    // The intent is still sent afterward for all remaining receivers.
                    if (Build.VERSION.SDK_INT >= 26 && intent.getPackage() == null) {
                        ArrayList<Intent> IntentList = convertImplicitToExplicitForBroadCast(mContext, intent);
                        if (IntentList != null) {
                            Iterator<Intent> IntentListIterator = IntentList.iterator();
                            while (IntentListIterator.hasNext()) {
                                mContext.sendBroadcast(IntentListIterator.next());
                            }
                        }
                    }

                    // The flag is cleared only after sending, so the next notification schedules a
                    // new delayed broadcast.
                    mContext.sendBroadcast(intent);
                    mIsRunningPush = false;
                }
            }, 10000);
        }
    }

    public void refreshPushToken(RefreshPushTokenRequest refreshPushTokenRequest, CallbackResponse<RefreshPushTokenResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "refreshPushToken");
        if (isProcessing()) {
            callbackResponse.onResponse(RefreshPushTokenResponse.builder().result(OperationResult.FAIL)
                    .resultCode(7000).build());
        } else {
            mCbMap.put(FlowManagerEvents.REFRESH_PUSH_TOKEN_RESPONSE, callbackResponse);
            mFlowManager.getHandler().obtainMessage(FlowManagerEvents.REFRESH_PUSH_TOKEN_REQUEST, refreshPushTokenRequest).sendToTarget();
        }
    }

    /**
     * Skips the busy check and registers no callback, so it neither waits for other requests nor
     * blocks them.
     */
    public void initializePushManager() {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "initialPushManager");
        mFlowManager.getHandler().obtainMessage(FlowManagerEvents.INITIALIZE_PUSH_MANAGER).sendToTarget();
    }

    /**
     * Being synchronized makes the test and the claim one step, so two callers cannot both see the
     * flag clear and both go ahead.
     */
    private synchronized boolean isProcessing() {
        if (mIsProcess.get()) {
            SubsLog.d("During processing event, The next event request come");
            return true;
        } else {
            mIsProcess.compareAndSet(false, true);
            return false;
        }
    }

    /**
     * Runs on the ES Service looper. A message whose what code has no registered callback is
     * ignored and leaves the busy flag set.
     */
    private class UIMediatorHandler extends Handler {
        public UIMediatorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "handleMessage");
            super.handleMessage(msg);
            CallbackResponse cbResponse = mCbMap.get(msg.what);
            if (cbResponse != null) {
                // The flag is released before the callback runs, so a callback can send its next
                // request without getting 7000. The callback stays in mCbMap after use.
                mIsProcess.compareAndSet(true, false);
                cbResponse.onResponse((Response) msg.obj);
            }
        }
    }

    /**
     * quitSafely exists only from API 18, so on earlier levels the thread is left running.
     */
    @Override
    protected void finalize() throws Throwable {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "finalize");
        if (Build.VERSION.SDK_INT >= 18) {
            mEsServiceThread.quitSafely();
        }
        super.finalize();
    }

    /**
     * Returns one copy of the intent for each broadcast receiver the package manager resolves for
     * it. Each copy has its component set to that receiver's package and class name, which makes
     * it explicit. The list is empty, never null, when nothing resolves.
     */
    public static ArrayList<Intent> convertImplicitToExplicitForBroadCast(Context context, Intent intent) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "convertImplicitToExplicitForBroadCast() intent : " + intent);
        List<ResolveInfo> broadcastList = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        ArrayList<Intent> IntentList = new ArrayList<>();

        if (broadcastList != null) {
            for (int i = 0; i < broadcastList.size(); i++) {
                ResolveInfo info = broadcastList.get(i);
                // For a broadcast receiver, ResolveInfo holds the receiver's details in
                // activityInfo.
                String pkgName = info.activityInfo.packageName;
                String className = info.activityInfo.name;
                EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "convertImplicitToExplicitForBroadCast packageName : " + pkgName + "/ className : " + className);
                ComponentName cn = new ComponentName(pkgName, className);
                Intent explicitIntent = new Intent(intent);
                explicitIntent.setComponent(cn);
                IntentList.add(explicitIntent);
            }
        }

        return IntentList;
    }
}
