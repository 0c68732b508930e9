/*
 * Android service that, when created, asks the accessory framework for an SAAgentServiceV2 agent
 * and hands it to bound clients in the same process through LocalBinder. The request completes
 * asynchronously, so getService returns null until onAgentAvailable runs, and again after an error
 * or onDestroy.
 */
package com.samsung.android.hostmanager.connectionmanager.sap;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAAgentService extends Service {
    public static final String TAG = SAAgentService.class.getSimpleName();
    private SAAgentServiceV2 mSAAgentService = null;
    private final IBinder mBinder = new LocalBinder();

    SAAgentV2.RequestAgentCallback mCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            Log.d(TAG, "onAgentAvailable");
            // The cast is needed because the callback supplies the base agent type.
            mSAAgentService = (SAAgentServiceV2)agent;
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.d(TAG, "onError");
            mSAAgentService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        SAAgentV2.requestAgent(getApplicationContext(), SAAgentServiceV2.class.getName(), mCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if(mSAAgentService != null) {
            // Passes destruction on to the agent before dropping the reference.
            mSAAgentService.onDestroy();
        }
        mSAAgentService = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    public class LocalBinder extends Binder {
        public SAAgentServiceV2 getService() {
            return mSAAgentService;
        }
    }

}
