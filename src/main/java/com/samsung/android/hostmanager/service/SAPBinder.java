/*
 * Gets the HMSAPProviderService agent asynchronously with SAAgentV2.requestAgent and acts on it in
 * callbacks. establish requests the agent so that it starts peer discovery. handleLoginStateForSCS
 * first stores its arguments in fields, then requests the agent so the login callback can forward
 * them. A second login call made before the first callback runs overwrites the stored values.
 */
package com.samsung.android.hostmanager.service;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

public class SAPBinder {
    private static final String TAG = SAPBinder.class.getSimpleName();

    /**
     * Login arguments held between handleLoginStateForSCS and mLoginCallback, since requestAgent
     * delivers the agent later.
     */
    private int mIConnResult;
    private SAPeerAgent mPeerAgent;
    private SASocket mUSocket;
    private String mDeviceID;

    SAAgentV2.RequestAgentCallback mConnectionCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            try {
                // The cast assumes the agent is the HMSAPProviderService requested in establish; a
                // failure is printed and discovery does not start.
                HMSAPProviderService mHMProviderService = (HMSAPProviderService) agent;
                Log.d(TAG, "onAgentAvailable, mHMProviderService[" + mHMProviderService + "]");

                mHMProviderService.findPeers();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.d(TAG, "onError");

        }
    };

    /**
     * Reads the fields when the agent arrives, not when the request was made, so it forwards
     * whatever values were stored last.
     */
    SAAgentV2.RequestAgentCallback mLoginCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            try {
                HMSAPProviderService mHMProviderService = (HMSAPProviderService) agent;
                Log.d(TAG, "onAgentAvailable, mHMProviderService[" + mHMProviderService + "]");

                mHMProviderService.onServiceConnectionResponseForLogin(mPeerAgent, mUSocket, mIConnResult, mDeviceID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.d(TAG, "onError");

        }
    };

    public void establish(){
        Log.d(TAG, "establish");
        SAAgentV2.requestAgent(HMApplication.getAppContext(),
                HMSAPProviderService.class.getName(),
                mConnectionCallback);
    }

    public void handleLoginStateForSCS(SAPeerAgent peerAgent,
                                              SASocket socket,
                                              int result,
                                              String deviceID){
        // The fields must be set before requestAgent, because the callback may run as soon as the
        // agent is available.
        mPeerAgent = peerAgent;
        mUSocket = socket;
        mIConnResult = result;
        mDeviceID = deviceID;
        SAAgentV2.requestAgent(HMApplication.getAppContext(),
                HMSAPProviderService.class.getName(),
                mLoginCallback);
    }
}
