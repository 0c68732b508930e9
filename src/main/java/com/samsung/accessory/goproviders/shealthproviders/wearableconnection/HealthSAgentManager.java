/*
 * Singleton that hands incoming commands to a HealthSAgent, creating the agent on demand. While no
 * agent is held, each intent and its message id are queued and SAAgentV2.requestAgent is called.
 * When the callback delivers the agent, it is stored and given the timeout listener, and the queue
 * is drained in arrival order. On timeout the agent's service is stopped and released, so the next
 * command starts the cycle again. mLockObject guards the agent field and the queues across these
 * callbacks.
 */
package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class HealthSAgentManager {
    private static final String TAG = "SHealth_Provider - " + "HealthSAgentManager";
    private static HealthSAgentManager mInstance = new HealthSAgentManager();
    private HealthSAgent mSAgentV2 = null;
    private Queue<Intent> mIntentQueue = new LinkedBlockingQueue<>();
    /**
     * Kept in step with mIntentQueue: each offer and poll touches both queues, so the nth id
     * always pairs with the nth intent.
     */
    private Queue<Long> mIdentifierQueue = new LinkedBlockingQueue<>();
    private final Object mLockObject = new Object();

    private HealthSAgentManager() {

    }

    public static HealthSAgentManager getInstance() {
        return mInstance;
    }

    public synchronized void startSAPServiceV2(long idx_android_message, Intent intent) {
        WLOG.i(TAG, "startSAPServiceV2() ");
        synchronized (mLockObject) {
            if (mSAgentV2 == null) {
                WLOG.i(TAG, "startSAPServiceV2() mSAgentV2 is null");
                mIntentQueue.offer(intent);
                mIdentifierQueue.offer(idx_android_message);

                Context context = GoProviderApplication.getAppContext();
                // Returning here leaves the intent queued. It is sent only if a later request
                // delivers an agent.
                if (context == null) {
                    WLOG.e(TAG, "Context is null");
                    return;
                }
                SAAgentV2.requestAgent(context, HealthSAgent.class.getName(),
                        mRequestAgentCallback);
            } else {
                mSAgentV2.startCommand(idx_android_message, intent);
            }
        }
    }

    public void restartAliveTimer(){
        // Does nothing when no agent is held, for example after a timeout.
        if(mSAgentV2 == null){
            WLOG.e(TAG, "addIntentInQueue() mSAgentV2 is null");
            return;
        }
        mSAgentV2.restartAliveTimer();
    }

    private SAAgentV2.RequestAgentCallback mRequestAgentCallback = new SAAgentV2.RequestAgentCallback() {

        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            WLOG.i(TAG, "onAgentAvailable() ");
            synchronized (mLockObject) {
                mSAgentV2 = (HealthSAgent) agent;
                mSAgentV2.setTimeOutListener(mTimeOutListener);
                checkQueue();
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            // Only logged. Queued intents remain until a later startSAPServiceV2 call obtains an
            // agent.
            WLOG.e(TAG, "onError() errorCode : " + errorCode + ", message : " + message);
        }
    };

    /**
     * The caller must hold mLockObject and must have set mSAgentV2. The loop ends when the intent
     * queue is empty.
     */
    private void checkQueue() {
        while (!mIntentQueue.isEmpty()) {
            WLOG.i(TAG, "checkQueue()");
            mSAgentV2.startCommand(mIdentifierQueue.poll(), mIntentQueue.poll());
        }
    }

    private HealthSAgent.TimeOutListener mTimeOutListener = new HealthSAgent.TimeOutListener() {
        @Override
        public void onTimeOut() {
            synchronized (mLockObject) {
                WLOG.i(TAG, "onTimeOut()");
                if (mSAgentV2 != null) {
                    mSAgentV2.stopService();
                    mSAgentV2.releaseAgent();
                    mSAgentV2 = null;
                } else {
                    WLOG.e(TAG, "mSAgentV2 is null");
                }
            }
        }
    };

}
