/*
 * Serializes SA service token and auth-code requests so that only one is outstanding at a time.
 * Callers enqueue a request mode and a service id, and a dedicated handler thread takes each
 * message. It binds the service if needed, sends the request, then stays paused until a response
 * callback, a retry runnable or the pause timeout calls popRequest. While the handler is paused,
 * new messages are parked in a deque and replayed head first. When the deque and the looper queue
 * are both empty, the manager releases its thread and binding, and the next enqueue rebuilds them
 * through init.
 */
package com.samsung.android.hostmanager.service.samsungaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.SERVICE_ID;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;

import java.util.Deque;
import java.util.LinkedList;

public class SARequestManager {
    public static final String TAG = "SA::"+SARequestManager.class.getSimpleName();
    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process,
     * even across release.
     */
    private static volatile SARequestManager mInstance = null;

    /**
     * Both fields are volatile because the listener callbacks and mPauseTimer read mReqInfoHandler
     * without taking the manager lock.
     */
    private volatile HandlerThread syncHandlerThread = null;
    private volatile RequestInfoHandler mReqInfoHandler = null;

    private SAServiceBinder mSAServiceBinder = null;
    /**
     * Captured once per init, so every request enqueued until the next release and init cycle
     * carries this id.
     */
    private String mDeviceId = null;

    public static synchronized SARequestManager getInstance(){
        if(mInstance == null){
            mInstance = new SARequestManager();
        }
        return mInstance;
    }

    /**
     * The thread and handler are only created when absent, but the device id and the binder are
     * replaced on every call, including the lazy call from enqueueSARequest.
     */
    public synchronized void init(){
        if(syncHandlerThread == null) {
            syncHandlerThread = new HandlerThread("SA_REQUEST_MANAGER_THREAD", 5);
            syncHandlerThread.start();
        }

        if(mReqInfoHandler == null) {
            mReqInfoHandler = new RequestInfoHandler(syncHandlerThread.getLooper());
        }

        mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        mSAServiceBinder = new SAServiceBinder(mRequestListener);
    }

    /**
     * Re-initializes when release has nulled the handler. The bundle keys are read back in
     * handleMessage. A retry of 2 allows two resends after a failed first send, so three attempts
     * in all.
     */
    public synchronized void enqueueSARequest(REQUEST_MODE requestMode, SERVICE_ID serviceId){
        HMLog.getInstance().u(TAG, "enqueueSARequest()", "send message to handler .. mReqInfoHandler : "+mReqInfoHandler);
        if(mReqInfoHandler == null){
            init();
        }
        Message message = mReqInfoHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putSerializable("requestMode", requestMode);
        data.putSerializable("serviceId", serviceId);
        data.putString("deviceId", mDeviceId);
        data.putInt("retry", 2);

        message.setData(data);
        message.what = RequestInfoHandler.MESSAGE_ID;
        message.sendToTarget();
    }

    /**
     * Removes queued messages before dropping the handler so nothing more runs on it. quitSafely,
     * where the API level allows it, lets messages that are already due finish before the looper
     * stops. The handler's pending deque is not cleared and is discarded with the handler.
     */
    public synchronized void release(){
        HMLog.getInstance().i(TAG, "RequestInfoHandler.release()", "starts...");
        if(mReqInfoHandler != null){
            mReqInfoHandler.removeCallbacksAndMessages(null);
            mReqInfoHandler = null;
        }

        if (syncHandlerThread != null && syncHandlerThread.isAlive()) {
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                syncHandlerThread.quitSafely();
            } else {
                syncHandlerThread.quit();
            }
            syncHandlerThread = null;
        }

        if (mSAServiceBinder != null) mSAServiceBinder.unbindService();
    }

    /**
     * Every callback ends with popRequest, which lifts the pause, cancels mPauseTimer and starts
     * the next request or releases the manager.
     */
    private SAServiceBinder.ISARequestListener mRequestListener = new SAServiceBinder.ISARequestListener() {
        @Override
        public void onServiceConnected() {
            if(mReqInfoHandler != null) mReqInfoHandler.popRequest();
        }

        @Override
        public void onTokenResponseReceived(int requestId, boolean result, Bundle data) {
            // A single request code encodes both the service and the mode of the original request.
            SERVICE_ID serviceId = SARequestAppInfo.serviceIdFromCode(requestId);
            REQUEST_MODE requestMode = SARequestAppInfo.requestModeFromCode(requestId);
            HMLog.getInstance().i(TAG, "SACallback.onReceiveAccessToken()", "ServiceId : " + serviceId.toString() + " requestMode : " + requestMode.toString()+", isSuccess = " + result);
            boolean requestNextToken = false;
            if(result) {
                SamsungAccountController.getInstance().sendTestModeLog("** succeed in getting the token");
                requestNextToken = SAResponseManager.handleTokenSuccess(requestMode, serviceId, data);

                //broadcast that a token was received
                Intent intent = new Intent("com.samsung.android.hostmanager.action.ACTION_HM_TOKEN_RECEIVED");
                Context context = HMApplication.getAppContext();
                context.sendBroadcast(intent);
            }
            else{
                SAResponseManager.handleTokenFailure(requestMode, data);
            }

            HMLog.getInstance().d(TAG, "SACallback.onReceiveAccessToken()", "requestNextToken : "+requestNextToken);
            // Enqueuing before popRequest matters. The new message sits in the looper queue, so
            // hasMessages is true and popRequest does not release the manager even when pending is
            // empty. For example, an HM token success for a watch without the account feature
            // returns true here and is followed by a WMS request in the same mode.
            if(requestNextToken) enqueueSARequest(requestMode, SERVICE_ID.WMS);

            if(mReqInfoHandler != null) mReqInfoHandler.popRequest();
        }



        @Override
        public void onAuthCodeResponseReceived(int requestId, boolean result, Bundle data) {
            REQUEST_MODE requestMode = SARequestAppInfo.requestModeFromCode(requestId);
            HMLog.getInstance().i(TAG, "SACallback.onReceiveAuthCode()", "requestMode : " + requestMode.toString() + ", isSuccess = " + result);

            if(result){
                String authcode = data.getString("authcode");
                HMLog.getInstance().i(TAG, "SACallback.onReceiveAuthCode()", "authcode is empty? : " + TextUtils.isEmpty(authcode));

                String authServerUrl = data.getString("auth_server_url");
                String apiServerUrl = data.getString("api_server_url");

                // When an auth code is present, the URLs derived from it replace the bundle
                // values. The equality check keeps the bundle value only when it is identical, so
                // the result is always the derived URL.
                if(!TextUtils.isEmpty(authcode)){
                    String correctAPIServerUrl = SamsungAccountUtils.getServerUrlFromToken(0, authcode);
                    String correctAuthServerUrl = SamsungAccountUtils.getServerUrlFromToken(1, authcode);
                    apiServerUrl = (TextUtils.equals(apiServerUrl, correctAPIServerUrl)? apiServerUrl : correctAPIServerUrl);
                    authServerUrl = (TextUtils.equals(authServerUrl, correctAuthServerUrl)? authServerUrl : correctAuthServerUrl);
                }

                HMLog.getInstance().i(TAG, "SACallback.onReceiveAuthCode()", "api/auth url result from the server, auth_server_url : "+authServerUrl+" api_server_url : "+apiServerUrl);

                String alternateID = SamsungAccountUtils.getSALoginID(HMApplication.getAppContext());
                // Re-read at response time rather than taken from mDeviceId.
                String cachedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                SAResponseManager.authResponseProcess(requestMode, cachedDeviceId, authcode, authServerUrl, apiServerUrl, alternateID);
            }
            else{
                String errorReason = data.getString("error_code");
                HMLog.getInstance().e(TAG, "onReceiveAuthCode()", "can't get the authcode, reason : "+errorReason);
            }
            // Cleared whatever the outcome, so the next authResponseProcess has to create a device
            // security code again.
            SADeviceSecurityCodeMaker.clearDeviceSecurityCode();
            if(mReqInfoHandler != null) mReqInfoHandler.popRequest();
        }
    };

    /**
     * While is_paused is true, from the dispatch of a request until popRequest, incoming messages
     * are copied into pending instead of being sent.
     */
    private class RequestInfoHandler extends Handler {
        private volatile Deque<Message> pending = new LinkedList<>();
        private volatile boolean is_paused = false;

        public static final int MESSAGE_ID = 0;

        public RequestInfoHandler(Looper looper) {
            super(looper);
        }

        /**
         * Sends the pending head to the front of the looper queue so it runs before newer messages
         * already waiting there. The empty-case check runs under the manager lock, which
         * enqueueSARequest also holds, so no message can be enqueued between the hasMessages check
         * and release.
         */
        public synchronized void popRequest(){
            is_paused = false;
            //even though timeout is occured when timer is expired,
            // if SACallback.onReceiveAccessToken() is called, mPauseTimer is reset and wait for next response.
            removeCallbacks(mPauseTimer);

            boolean isEmpty = pending.isEmpty();
            boolean hasMsg = hasMessages(MESSAGE_ID);
            HMLog.getInstance().u(TAG, "SCS::RequestInfoHandler.popRequest()", " isEmpty : "+isEmpty+" hasMessage : "+hasMsg);

            if(!isEmpty){
                sendMessageAtFrontOfQueue(pending.poll());
            }
            else{
                synchronized (SARequestManager.this) {
                    if(!hasMessages(MESSAGE_ID)) {
                        release();
                    }
                }
            }
        }

        /**
         * The copy is needed because the looper recycles the dispatched message after
         * handleMessage returns. The copy keeps what, arg1 and the bundle data.
         */
        private synchronized void pushRequestToFirst(Message msg){
            pending.addFirst(Message.obtain(msg));
        }

        @Override
        public void handleMessage(Message msg){
            HMLog.getInstance().i(TAG, "SCS::RequestInfoHandler.handleMessage()", "handle requestInfo requests... isPaused : "+is_paused+" queue : "+ pending.size());
            if (msg == null) { return; }

            REQUEST_MODE reqMode;
            SERVICE_ID serviceId;
            String deviceId;
            int retry;
            // A bad cast drops the message before is_paused is touched, so the handler's paused
            // state is unchanged.
            try {
                Bundle bundle = msg.getData();
                reqMode = (REQUEST_MODE) bundle.getSerializable("requestMode");
                serviceId = (SERVICE_ID)bundle.getSerializable("serviceId");
                deviceId = bundle.getString("deviceId");
                retry = bundle.getInt("retry");
            }catch (ClassCastException e){
                e.printStackTrace();
                HMLog.getInstance().e(TAG, "RequestInfoHandler.handleMessage()","unexcpected error occured, reqMode or serviceId is something wrong");
                return;
            }

            // Duplicates are matched by mode and service against pending only. The request in
            // flight is not compared, so one request of the same kind can still queue behind it.
            if (is_paused) {
                synchronized (this) {
                boolean discard = false;

                for (Message m : pending) {
                    Bundle b = m.getData();
                    REQUEST_MODE r1 = (REQUEST_MODE)b.getSerializable("requestMode");
                    SERVICE_ID s1 = (SERVICE_ID)b.getSerializable("serviceId");
                    if(reqMode != null && reqMode.equals(r1) && serviceId != null && serviceId.equals(s1)){
                        discard = true;
                        break;
                    }
                }
                if (!discard) {
                    HMLog.getInstance().i(TAG, "RequestInfoHandler.handleMessage()", "add message to the queue");
                    pending.offer(Message.obtain(msg));
                }
                }
            } else {
                // The pause is set before the outcome is known, so any message that arrives during
                // binding, retry or waiting is parked.
                is_paused = true;

                // When the service is not bound, the request waits at the head of pending until
                // onServiceConnected pops it. Binding gets 10 seconds before mPauseTimer gives up.
                // A request that comes back here still unbound after that wait is dropped.
                if(!mSAServiceBinder.isServiceBound()){
                    if(msg.arg1 == 1){
                        popRequest();
                        return;
                    }
                    msg.arg1 = 1;
                    postDelayed(mPauseTimer, 10000L);
                    pushRequestToFirst(msg);
                    HMLog.getInstance().w(TAG, "RequestInfoHandler.handleMessage()","bindSAService first, queue size check : "+pending.size()+" should be one.");
                    mSAServiceBinder.bindSAService();
                    return;
                }

                // Trace for repeated failures: retry goes from 2 to 1 and then to 0. The third
                // failure, with retry 0, falls to the else branch and waits the 30-second timeout
                // like a sent request. Each retry copy goes to the front of pending and is
                // replayed by the runnable after 1 second. The handler stays paused in between, so
                // newer requests queue behind it.
                boolean ret = mSAServiceBinder.handleRequestInfo(reqMode, serviceId, deviceId);
                if(!ret && (retry > 0)){
                    --retry;
                    HMLog.getInstance().i(TAG, "RequestInfoHandler.handleMessage()","ret is false, check retry : "+retry);
                    Bundle bundle = msg.getData();
                    bundle.putInt("retry",retry);
                    msg.setData(bundle);

                    pushRequestToFirst(msg);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mReqInfoHandler != null) mReqInfoHandler.popRequest();
                        }
                    }, 1000);
                }
                else{
                    // Both response callbacks call popRequest, which removes this timer. If
                    // neither arrives, mPauseTimer advances the queue.
                    postDelayed(mPauseTimer, 30000L);
                }
            }
        }
    }

    /**
     * Shared by the 10-second bind wait and the 30-second response wait. When it fires, it
     * releases the binder's callback and the security code before moving on.
     */
    private Runnable mPauseTimer = new Runnable() {
        @Override
        public void run() {
            HMLog.getInstance().e(TAG, "RequestInfoHandler.mPauseTimer.run()", "can't receive token or authcode request ...");
            mSAServiceBinder.releaseSACallback();
            SADeviceSecurityCodeMaker.clearDeviceSecurityCode();
            if(mReqInfoHandler != null) mReqInfoHandler.popRequest();
        }
    };
}
