package com.samsung.android.bixbywatch.sap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.samsung.android.bixbywatch.data.mapper.DataObject;
import com.samsung.android.bixbywatch.data.outgoingcommand.OutgoingCommand;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The one connection to the watch's assistant. requestAgent finds the watch's service and
 * connects; sendCommand writes a request as JSON on the channel and hands the answer with the same
 * request id to the command's callback (on the main thread), or an error when the watch does not
 * answer in time.
 *
 * The watch answers {"request_id": "N", "result": "success"|"fail", "error_code": int,
 * "error_msg": "...", "data": {...}}.
 */
public class SAPConnectionManager {
    private static final String TAG = SAPConnectionManager.class.getSimpleName();

    public static final int CHANNEL_ID = 104;
    public static final int ERROR_NOT_CONNECTED = -1;
    public static final int ERROR_TIMEOUT = -2;
    public static final int ERROR_SEND = -3;
    public static final int ERROR_RESPONSE = -4;

    private static SAPConnectionManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<OutgoingCommand> pending = new SparseArray<>();
    private BixbySAPAgent agent;
    private SASocket socket;
    private SAPeerAgent peerAgent;
    private SAPConnectionListener connectionListener;

    public interface SAPConnectionListener {
        void onSuccess();

        void onError(int errorCode, String errorMsg);
    }

    public static synchronized SAPConnectionManager getInstance() {
        if (instance == null) {
            instance = new SAPConnectionManager();
        }
        return instance;
    }

    /** Connects to the watch's assistant; an existing connection answers at once. */
    public void requestAgent(Context context, final SAPConnectionListener listener) {
        PLog.d(TAG, "requestAgent", ">> Enter");
        if (isConnected()) {
            listener.onSuccess();
            return;
        }
        connectionListener = listener;
        SAAgentV2.requestAgent(context.getApplicationContext(), BixbySAPAgent.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 sapAgent) {
                        agent = (BixbySAPAgent) sapAgent;
                        agent.findPeers();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        notifyConnectionError(errorCode, message);
                    }
                });
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /** The Bluetooth address of the connected watch, or "". */
    public synchronized String getConnectedAddress() {
        if (peerAgent == null || peerAgent.getAccessory() == null) {
            return "";
        }
        return peerAgent.getAccessory().getAddress();
    }

    /** Closes the connection; pending commands fail. */
    public void removeConnection() {
        PLog.i(TAG, "removeConnection", ">> Enter");
        SASocket closing;
        synchronized (this) {
            closing = socket;
            socket = null;
            peerAgent = null;
        }
        if (closing != null) {
            closing.close();
        }
        if (agent != null) {
            agent.releaseAgent();
            agent = null;
        }
        failAll(ERROR_NOT_CONNECTED, "connection removed");
    }

    public void sendCommand(final OutgoingCommand command) {
        final OutgoingCommand.OutgoingCommandCallback callback = command.getCallback();
        SASocket current;
        synchronized (this) {
            current = socket;
        }
        if (current == null || !current.isConnected()) {
            PLog.e(TAG, "sendCommand", "not connected: " + command.getCommand());
            if (callback != null) {
                callback.onError(ERROR_NOT_CONNECTED, "SAP is not connected");
            }
            return;
        }
        try {
            String json = command.buildJsonData();
            PLog.d(TAG, "sendCommand", json);
            synchronized (pending) {
                pending.put(command.getRequestId(), command);
            }
            current.send(CHANNEL_ID, json.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | IOException e) {
            synchronized (pending) {
                pending.remove(command.getRequestId());
            }
            if (callback != null) {
                callback.onError(ERROR_SEND, String.valueOf(e.getMessage()));
            }
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OutgoingCommand timedOut = take(command.getRequestId());
                if (timedOut != null && timedOut.getCallback() != null) {
                    timedOut.getCallback().onError(ERROR_TIMEOUT, "no answer to " + timedOut.getCommand());
                }
            }
        }, command.getCommandTimeOut());
    }

    private OutgoingCommand take(int requestId) {
        synchronized (pending) {
            OutgoingCommand command = pending.get(requestId);
            pending.remove(requestId);
            return command;
        }
    }

    void onReceive(byte[] data) {
        final JSONObject answer;
        try {
            answer = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            PLog.e(TAG, "onReceive", "not JSON: " + e.getMessage());
            return;
        }
        OutgoingCommand command;
        try {
            command = take(Integer.parseInt(answer.optString("request_id", "")));
        } catch (NumberFormatException e) {
            command = null;
        }
        if (command == null || command.getCallback() == null) {
            PLog.w(TAG, "onReceive", "no request waits for " + answer.optString("request_id"));
            return;
        }
        final OutgoingCommand.OutgoingCommandCallback callback = command.getCallback();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("success".equals(answer.optString("result"))) {
                    callback.onSuccess(new DataObject(answer.optJSONObject("data")));
                } else {
                    callback.onError(answer.optInt("error_code", ERROR_RESPONSE),
                            answer.optString("error_msg", "request failed"));
                }
            }
        });
    }

    void onConnected(SAPeerAgent peer, SASocket connected) {
        synchronized (this) {
            peerAgent = peer;
            socket = connected;
        }
        SAPConnectionListener listener = connectionListener;
        connectionListener = null;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    void notifyConnectionError(int errorCode, String errorMsg) {
        PLog.e(TAG, "notifyConnectionError", errorCode + " " + errorMsg);
        SAPConnectionListener listener = connectionListener;
        connectionListener = null;
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
    }

    void onConnectionLost(SASocket lost) {
        synchronized (this) {
            if (socket != lost) {
                return;
            }
            socket = null;
            peerAgent = null;
        }
        failAll(ERROR_NOT_CONNECTED, "connection lost");
    }

    private void failAll(int errorCode, String errorMsg) {
        SparseArray<OutgoingCommand> failed;
        synchronized (pending) {
            failed = pending.clone();
            pending.clear();
        }
        for (int i = 0; i < failed.size(); i++) {
            OutgoingCommand command = failed.valueAt(i);
            if (command.getCallback() != null) {
                command.getCallback().onError(errorCode, errorMsg);
            }
        }
    }

    /**
     * The phone's end of the assistant's service on the accessory link.
     */
    public static class BixbySAPAgent extends SAAgentV2 {
        public BixbySAPAgent(Context context) {
            super("BixbySAPAgent", context, BixbySAPSocket.class);
        }

        void findPeers() {
            findPeerAgents();
        }

        @Override
        protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
            if (result == PEER_AGENT_FOUND && peerAgents != null && peerAgents.length > 0) {
                requestServiceConnection(peerAgents[0]);
            } else {
                getInstance().notifyConnectionError(result, "watch not found");
            }
        }

        @Override
        protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
            if ((result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST) && socket != null) {
                getInstance().onConnected(peerAgent, socket);
            } else {
                getInstance().notifyConnectionError(result, "connection failed");
            }
        }

        @Override
        protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
            getInstance().notifyConnectionError(errorCode, errorMessage);
        }
    }

    public static class BixbySAPSocket extends SASocket {
        public BixbySAPSocket() {
            super(BixbySAPSocket.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            getInstance().onReceive(data);
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            PLog.e(TAG, "BixbySAPSocket.onError", errorCode + " " + errorMessage);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            PLog.w(TAG, "onServiceConnectionLost", "reason: " + reason);
            getInstance().onConnectionLost(this);
        }
    }
}
