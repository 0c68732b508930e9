/*
 * Owns two accessory agents, an IME one and a TTS one, chosen by the service ids 6001 and 6002.
 * requestAgent asks the SDK for the agent, registers a ReceiveInterface on it and starts peer
 * discovery, so the caller's SAPConnectionListener hears onSuccess once a peer is stored, or
 * onError otherwise. send routes outgoing strings to the matching agent, and each incoming message
 * is parsed as JSON and handed to SettingManager. Unknown service ids make requestAgent and send
 * do nothing and make isExistAgent return false, and removeConnection drops both peers while
 * keeping the agent objects.
 */
package com.samsung.android.hostmanager.setting.accessory;

import android.content.Context;
import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsSAPManager implements DeviceInterface {

    private static final String TAG = SettingsSAPManager.class.getName();
    /**
     * Created lazily on the first getInstance call and shared by every caller afterwards.
     */
    private static SettingsSAPManager instance = null;

    /**
     * These ids pick which agent requestAgent, isExistAgent and send use.
     */
    public static final int SETTINGS_SERVICE_ID_IME = 6001;
    public static final int SETTINGS_SERVICE_ID_TTS = 6002;

    /**
     * Null until the SDK hands back an agent in onAgentAvailable. The reference is kept after
     * removeConnection.
     */
    private IMEAgentService mIMEConsumerService;
    private TTSAgentService mTTSConsumerService;

    public interface SAPConnectionListener{
        void onSuccess();
        void onError(int code , String Message);
    }

    public static SettingsSAPManager getInstance() {
        if (instance == null)
            instance = new SettingsSAPManager();
        return instance;
    }

    /**
     * True only when the agent exists and has stored a peer. It is false for an unknown id or
     * before the agent arrives.
     */
    public boolean isExistAgent(int serviceID){
        boolean existAgent = false;

        switch(serviceID){
            case SETTINGS_SERVICE_ID_IME:
                if(mIMEConsumerService != null) {
                    existAgent = mIMEConsumerService.isExistPeerAgent();
                }
                break;
            case SETTINGS_SERVICE_ID_TTS:
                if(mTTSConsumerService != null) {
                    existAgent = mTTSConsumerService.isExistPeerAgent();
                }
                break;
        }

        return existAgent;
    }

    /**
     * Asynchronous: it returns at once and reports through listener later. An unknown id does
     * nothing, and the listener is never called.
     */
    public void requestAgent(Context context , final SAPConnectionListener listener, int serviceID){
        switch (serviceID) {
            case SETTINGS_SERVICE_ID_IME:
                requestIMEAgent(context, listener);
                break;
            case SETTINGS_SERVICE_ID_TTS:
                requestTTSAgent(context, listener);
                break;
        }
    }

    private void requestIMEAgent(Context context , final SAPConnectionListener listener){
        Log.d(TAG, "requestIMEAgent()");

        // The SDK supplies an agent of the named class to onAgentAvailable, or reports failure to
        // onError with its own code and message.
        SAAgentV2.requestAgent(context, IMEAgentService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 consumerService) {
                        // Each request replaces the stored agent and its receive interface, so
                        // only the latest listener hears later events.
                        mIMEConsumerService = (IMEAgentService) consumerService;
                        mIMEConsumerService.setReceiveInterface(new DeviceInterface.ReceiveInterface() {
                            @Override
                            public void onReceived(String command) {
                                Log.d(TAG, "onReceived()::command = " + command);
                                // Incoming text goes straight to update for JSON parsing.
                                update(command);

                            }

                            @Override
                            public void onReceived(byte[] data) {
                                String command = new String(data);
                                Log.d(TAG, "onReceived()::data = " + command);
                                update(command);
                            }

                            @Override
                            public void onFoundPeerAgent() {
                                Log.d(TAG, "onFoundPeerAgent()");
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }

                            @Override
                            public void onError(int error) {
                                if (listener != null) {
                                    // Every error from the agent lands here, including failed
                                    // discovery, peer-unavailable updates and send failures, and
                                    // all are reported with the same fixed message.
                                    listener.onError(error,"Error in finding peer");
                                }
                            }
                        });
                        // Must follow setReceiveInterface, because discovery results are delivered
                        // through it.
                        mIMEConsumerService.findPeers();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.d(TAG, "onError()::error: " + errorCode + ", ErrorMsg: " + message);
                        if (listener != null) {
                            listener.onError(errorCode , message);
                        }
                    }
                });
    }

    private void requestTTSAgent(Context context , final SAPConnectionListener listener){
        Log.d(TAG, "requestTTSAgent()");

        SAAgentV2.requestAgent(context, TTSAgentService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 consumerService) {
                        // Same flow as the IME request: store the agent, register the interface,
                        // then start discovery.
                        mTTSConsumerService = (TTSAgentService) consumerService;
                        mTTSConsumerService.setReceiveInterface(new DeviceInterface.ReceiveInterface() {
                            @Override
                            public void onReceived(String command) {
                                Log.d(TAG, "onReceived()::command = " + command);
                                update(command);
                            }

                            @Override
                            public void onReceived(byte[] data) {
                                String command = new String(data);
                                Log.d(TAG, "onReceived()::data = " + command);
                                update(command);
                            }

                            @Override
                            public void onFoundPeerAgent() {
                                Log.d(TAG, "onFoundPeerAgent()");
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }

                            @Override
                            public void onError(int error) {
                                if (listener != null) {
                                    // As on the IME side, discovery, peer-update and send errors
                                    // all share this fixed message.
                                    listener.onError(error,"Error in finding peer");
                                }
                            }
                        });
                        mTTSConsumerService.findPeers();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.d(TAG, "onError()::error: " + errorCode + ", ErrorMsg: " + message);
                        if (listener != null) {
                            listener.onError(errorCode , message);
                        }
                    }
                });
    }

    /**
     * Clears and releases each agent's peer but keeps the references, so isExistAgent reports
     * false afterwards until a new discovery succeeds.
     */
    public void removeConnection(){

        if(mIMEConsumerService != null){
            mIMEConsumerService.removeAgent();
        }

        if(mTTSConsumerService != null) {
            mTTSConsumerService.removeAgent();
        }
    }

    /**
     * Private so getInstance is the only way to get the manager.
     */
    private SettingsSAPManager() {
    }

    @Override
    public void send(String command, int serviceId) {

        // Unknown ids are dropped silently. The send outcome is only logged, never returned.
        switch (serviceId) {
            case SETTINGS_SERVICE_ID_IME:
                sendIMEData(command);
                break;
            case SETTINGS_SERVICE_ID_TTS:
                sendTTSData(command);
                break;
        }
    }

    private void sendIMEData(String data) {
        // Short-circuits to false when the agent has not arrived yet. Otherwise, false means no
        // peer, no message object or a rejected send.
        boolean result = mIMEConsumerService != null && mIMEConsumerService.sendData(data);
        if (result) {
            Log.d(TAG, "sendIMEData()::result: " + result + " , " + data);
        } else {
            Log.e(TAG, "sendIMEData()::result: " + result + ", data : " + data);
        }
    }

    private void sendTTSData(String data) {
        // False covers a missing agent as well as every failure inside sendData.
        boolean result = mTTSConsumerService != null && mTTSConsumerService.sendData(data);

        if (result) {
            Log.d(TAG, "sendTTSData()::result: " + result + " , " + data);
        } else {
            Log.e(TAG, "sendTTSData()::result: " + result + ", data :" + data);
        }
    }

    /**
     * Messages that are not valid JSON are printed and dropped. Valid ones go to SettingManager
     * with the application context.
     */
    private void update(String command) {
        try {
            SettingManager.getInstance().update(HMApplication.getAppContext(), new JSONObject(command), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
