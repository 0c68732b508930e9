/*
 * Schedules an automatic switch-off of call forwarding after a delay and may retry it once. start
 * stores the context, device id and caller listener, then posts doRead on the main looper after
 * two minutes. A successful read of the current forwarding state posts doDisable 100 ms later,
 * which asks the multi-SIM manager to turn forwarding off. The disable listener relays success to
 * the caller. A first failure restarts the chain with the five-minute delay, and a second failure
 * broadcasts a failure action and relays the error. stop clears the shared state and cancels the
 * pending delayed read.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

public class AutoDisableHelper {

    private static final String TAG = AutoDisableHelper.class.getSimpleName();
    private static final String INTENT_CF_AUTO_DISABLE_FAILED_ACTION = "UHM.ACTION_CF_AUTO_DISABLE_FAILED";

    /**
     * Delay before the first read after start; a retry uses TIMEOUT_SECOND instead, chosen by
     * firstTry.
     */
    private static final int TIMEOUT_FIRST = 120000;   //2min
    private static final int TIMEOUT_SECOND = 300000;   //5min

    private Context mContext;
    private String deviceid;
    private ICallForwardListener mExternalListener;

    /**
     * Lazily created single instance; the retry path re-enters through getInstance, so both
     * attempts share the same fields.
     */
    private static AutoDisableHelper instance = null;
    /**
     * Static and shared, so only one delayed read is pending at a time: each start cancels the
     * previous handler's callbacks before posting a new one.
     */
    private static Handler handler = null;
    /**
     * True for the attempt launched by the public start; the disable error callback reads it to
     * choose between one retry and final failure reporting.
     */
    private boolean firstTry = false;

    public static AutoDisableHelper getInstance(){
        if(instance == null){
            instance = new AutoDisableHelper();
        }
        return instance;
    }

    /**
     * The public entry always begins a first attempt, so the first read runs 120000 ms (two
     * minutes) later.
     */
    public void start(Context context, String deviceid, ICallForwardListener listener){
        start(context, deviceid, listener, true);
    }

    private void start(final Context context, final String deviceid, final ICallForwardListener listener, final boolean first){
        Log.i(TAG, "start() - first : " + first);
        // Fields are assigned before the isStop check, so a call with a null context or empty id
        // also leaves the helper in the stopped state and posts nothing.
        firstTry = first;

        mContext = context;
        this.deviceid = deviceid;
        mExternalListener = listener;

        if(isStop()){
            Log.e(TAG, "start, abnormal case");
            return;
        }

        // Cancelling first means a repeated start replaces the pending read rather than adding a
        // second one.
        resetHandler();
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doRead();
            }
        }, firstTry ? TIMEOUT_FIRST : TIMEOUT_SECOND);
    }

    /**
     * Clearing the context and id makes isStop true, so any read or disable callback that still
     * fires afterwards returns without acting.
     */
    public void stop(){
        Log.i(TAG, "stop()");
        mContext = null;
        deviceid = null;
        mExternalListener = null;
        resetHandler();
    }

    private void resetHandler() {
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void doRead(){
        Log.i(TAG, "doRead()");

        // Rechecked because the delayed task may run after stop.
        if(isStop()){
            Log.i(TAG, "doRead() - logic was stopped");
            return;
        }

        // If the device no longer qualifies, the helper stops itself instead of rescheduling.
        if(canProceed()){
            // The result arrives asynchronously on mReadCallForwardListener; only its get-success
            // callback continues to the disable step.
            MultiSimCallForwardManager manager = new MultiSimCallForwardManager(mContext, deviceid, mReadCallForwardListener);
            manager.startgetCallForwarding();
        } else {
            Log.i(TAG, "doRead() - device is not connected by BT");
            stop();
        }
    }

    private void doDisable(){
        Log.i(TAG, "doDisable()");

        // Needed because the 100 ms post in the read listener uses its own Handler, which
        // resetHandler and stop do not cancel.
        if(isStop()){
            Log.i(TAG, "doDisable() - logic was stopped");
            return;
        }

        if(canProceed()){
            MultiSimCallForwardManager.doDisableCallForwardingModemIsOff(mContext, deviceid, mDisableCallForwardListener);
        } else {
            Log.i(TAG, "doDisable() - device is not connected by BT");
            stop();
        }
    }

    /**
     * All three conditions must hold: connection type equal to 1, auto call forwarding supported
     * for the device, and the user option checked. Used both before acting and before retrying.
     */
    private boolean canProceed(){
        int connectType = ICHostManager.getInstance().getConnectedType(deviceid);
        boolean auto_cf_checked = CallforwardingUtil.isCheckedAutoCallForward(mContext, deviceid);
        boolean result = (connectType == 1) && CallforwardingUtil.isSupportedAutoCallforward(mContext, deviceid)
                && auto_cf_checked;

        Log.i(TAG, "canProceed() - connectType : " + connectType + ", res : " + result);
        return result;
    }

    /**
     * Stopped means no context or a null or empty device id; stop clears both.
     */
    private boolean isStop(){
        return mContext == null || TextUtils.isEmpty(deviceid);
    }

    /**
     * Callbacks for the read step; only onGetCallForwardSuccess moves on, while a read error just
     * logs and ends the chain with no retry.
     */
    private final ICallForwardListener mReadCallForwardListener = new ICallForwardListener() {
        @Override
        public void onSetCallForwardSuccess(String deviceId, String phoneNumber, boolean activate, int[] states) {
            CommonUtils.printPhoneNumber(TAG, "ReadCallForwardListener::onSetCallForwardSuccess()", phoneNumber);
            Log.i(TAG, "ReadCallForwardListener::onSetCallForwardSuccess() - activate : " + activate + ", states : " + printStates(states));
        }

        @Override
        public void onSetCallForwardError(String deviceId, boolean activate, int error) {
            Log.i(TAG, "ReadCallForwardListener::onSetCallForwardError() - activate : " + activate + ", reason : " + error);
        }

        @Override
        public void onProgress(String deviceId, boolean activate) {
            Log.i(TAG, "ReadCallForwardListener::onProgress() - activate : " + activate);
        }

        @Override
        public void onGetCallForwardSuccess(String deviceId, String phoneNumber, int[] states) {
            CommonUtils.printPhoneNumber(TAG, "ReadCallForwardListener::onGetCallForwardSuccess()", phoneNumber);
            // Short delay on a fresh main-looper handler before disabling; this handler is local
            // and not held in the static field.
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doDisable();
                }
            }, 100);
        }

        @Override
        public void onGetCallForwardError(String deviceId) {
            Log.i(TAG, "ReadCallForwardListener::onGetCallForwardError()");
        }

    };

    private final ICallForwardListener mDisableCallForwardListener = new ICallForwardListener() {

        @Override
        public void onSetCallForwardSuccess(String deviceId, String phoneNumber, boolean activate, int[] states) {
            CommonUtils.printPhoneNumber(TAG, "DisableCallForwardListener::onSetCallForwardSuccess()", phoneNumber);
            Log.i(TAG, "DisableCallForwardListener::onSetCallForwardSuccess() - activate :"
                    + activate + ", states : " + printStates(states));
            // The caller listener may be null after stop, hence the check.
            if(mExternalListener != null){
                mExternalListener.onSetCallForwardSuccess(deviceId, phoneNumber, activate, states);
            }
        }

        @Override
        public void onSetCallForwardError(String deviceId, boolean activate, int error) {
            Log.i(TAG, "DisableCallForwardListener::onSetCallForwardError() - activate : " + activate + ", reason : " + error);

            // When the device no longer qualifies, the error is neither retried nor reported to
            // the caller.
            if(canProceed()){
                if(firstTry){
                    // first attempt failed, retry once after the second timeout
                    AutoDisableHelper.getInstance().start(mContext, deviceid, mExternalListener, false);
                } else {
                    // Second and final failure: announce it with the failure action carrying the
                    // device id under "deviceid", then relay the error.
                    Log.i(TAG, "onSetCallForwardError() - send action name" + INTENT_CF_AUTO_DISABLE_FAILED_ACTION);
                    Bundle extra_data = new Bundle();
                    extra_data.putString("deviceid", deviceId);
                    Intent intent = new Intent(INTENT_CF_AUTO_DISABLE_FAILED_ACTION);
                    intent.putExtras(extra_data);
                    BroadcastHelper.sendBroadcast(mContext, intent);

                    if(mExternalListener != null) {
                        mExternalListener.onSetCallForwardError(deviceId, activate, error);
                    }
                }
            }

        }

        @Override
        public void onProgress(String deviceId, boolean activate) {
            Log.i(TAG, "DisableCallForwardListener::onProgress() - activate : " + activate);
        }

        @Override
        public void onGetCallForwardSuccess(String deviceId, String phoneNumber, int[] states) {
            CommonUtils.printPhoneNumber(TAG, "DisableCallForwardListener::onGetCallForwardSuccess()", phoneNumber);
        }

        @Override
        public void onGetCallForwardError(String deviceId) {
            Log.i(TAG, "DisableCallForwardListener::onGetCallForwardError()");
        }

    };

    /**
     * Formats each entry as index and value for logs; for {1, 0} it yields "state [0]=1;state
     * [1]=0;".
     */
    private String printStates(int[] states){
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < states.length; i++){
            sb.append("state [").append(i).append("]=").append(states[i]).append(";");
        }

        return sb.toString();
    }


}
