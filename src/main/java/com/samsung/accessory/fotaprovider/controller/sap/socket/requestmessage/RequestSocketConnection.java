package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage;

import android.os.Handler;
import android.os.Looper;

import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgent;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.accessory.fotaprovider.controller.sap.backend.SACommandReceiver;
import com.samsung.accessory.fotaprovider.controller.sap.backend.SAFileTransferReceiver;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Runs one RequestAction at a time over the FotaSAAgent's socket: connects to the watch when no
 * socket is open, sends the request (a command on the FOTA channel, or a file), and hands the
 * watch's answer, parsed by the action, to the action's callback. A command that is not answered
 * within COMMAND_TIMEOUT_MILLISECONDS ends with ERROR_TIMEOUT.
 */
public final class RequestSocketConnection implements SACommandReceiver, SAFileTransferReceiver {
    private static final RequestSocketConnection instance = new RequestSocketConnection();

    /** The channel the FOTA messages of both sides use. */
    private static final int FOTA_CHANNEL_ID = 125;
    private static final long COMMAND_TIMEOUT_MILLISECONDS = 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RequestAction mRequestAction = null;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            Log.W("No answer from the watch");
            finish(null, RequestError.ERROR_TIMEOUT);
        }
    };

    public static RequestSocketConnection getInstance() {
        return instance;
    }

    private RequestSocketConnection() { /* do nothing */ }

    public synchronized boolean isSocketProgress() {
        return mRequestAction != null;
    }

    public void requestSocketConnection(RequestAction requestAction) {
        Log.I("request: " + requestAction.getSocketName());
        synchronized (this) {
            if (mRequestAction != null) {
                Log.W("Send socket is busy");
                respond(requestAction, null, RequestError.ERROR_BUSY);
                return;
            }
            mRequestAction = requestAction;
        }

        FotaSAAgent agent = FotaSAAgentController.getInstance().getBackendAgent();
        if (agent == null) {
            Log.W("FotaSAAgent is not ready");
            finish(null, RequestError.ERROR_CONNECTION);
            return;
        }
        agent.setCommandReceiver(this);
        agent.setFileTransferReceiver(this);

        if (FotaSAAgentController.getInstance().isSocketAvailable()) {
            sendRequest(agent);
        } else {
            agent.findBTPeersForRequestConnect();
        }
    }

    @Override
    public void onConnected(boolean connected) {
        Log.I("connected: " + connected);
        if (!isSocketProgress()) {
            return;
        }
        FotaSAAgent agent = FotaSAAgentController.getInstance().getBackendAgent();
        if (connected && agent != null) {
            sendRequest(agent);
        } else {
            finish(null, RequestError.ERROR_CONNECTION);
        }
    }

    private void sendRequest(FotaSAAgent agent) {
        RequestAction action = currentAction();
        if (action == null) {
            return;
        }
        if (action.getType() == RequestAction.TYPE_FILE_TRANSFER) {
            RequestActionCallback callback = action.getRequestActionCallback();
            if (callback != null) {
                callback.onFileTransferStart();
            }
            if (!agent.sendFile(action.getRequestFilePath())) {
                Log.W("fail to send file");
                finish(null, RequestError.ERROR_FILE_TRANSFER);
            }
            return;
        }
        try {
            mHandler.postDelayed(mTimeout, COMMAND_TIMEOUT_MILLISECONDS);
            agent.getSocket().send(FOTA_CHANNEL_ID, action.getRequestData());
        } catch (Exception e) {
            Log.E("fail to send request: " + e.toString());
            finish(null, RequestError.ERROR_SEND);
        }
    }

    @Override
    public void onReceiveResult(String json) {
        RequestAction action = currentAction();
        if (action == null) {
            Log.W("no request is waiting for this answer");
            return;
        }
        FotaSAAgent agent = FotaSAAgentController.getInstance().getBackendAgent();
        String deviceName = agent == null ? null : agent.getDeviceNameByBTAddress();
        RequestResult result = action.getCmdResult(json, deviceName);
        finish(result, result == null ? RequestError.ERROR_CONSUMER_RESULT : result.getRequestError());
    }

    @Override
    public void onConnectionLost(int reason, boolean isLost) {
        if (isSocketProgress()) {
            finish(null, RequestError.ERROR_CONNECTION);
        }
    }

    @Override
    public void onFileTransferProgress(int progress) {
        RequestAction action = currentAction();
        if (action != null && action.getRequestActionCallback() != null) {
            action.getRequestActionCallback().onFileProgress(progress);
        }
    }

    @Override
    public void onFileTransferSendComplete(boolean success, int errorCode) {
        RequestAction action = currentAction();
        if (action == null) {
            return;
        }
        Log.I("file transfer complete: " + success + ", " + errorCode);
        RequestResult result = action.getFilTransResult(success);
        finish(result, success ? null : RequestError.ERROR_FILE_TRANSFER);
    }

    private synchronized RequestAction currentAction() {
        return mRequestAction;
    }

    private void finish(RequestResult result, RequestError error) {
        RequestAction action;
        synchronized (this) {
            action = mRequestAction;
            mRequestAction = null;
        }
        mHandler.removeCallbacks(mTimeout);
        if (action != null) {
            respond(action, result, error);
        }
    }

    private static void respond(RequestAction action, RequestResult result, RequestError error) {
        RequestActionCallback callback = action.getRequestActionCallback();
        if (callback != null) {
            callback.onResponse(result, error);
        }
    }
}
