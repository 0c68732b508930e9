package com.samsung.accessory.saproviders.salbsserver;

import android.util.Log;

import com.samsung.accessory.saproviders.salbsserver.service.SALbsServerHereMapDownloadService;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The static map agent the watch connects to: a map request is downloaded on a worker thread
 * (SALbsServerHereMapDownloadService), the result goes back on the channel and the image as a
 * file.
 */
public class SALbsServerProviderImpl extends SAAgent {
    private static final String TAG = "SALbsServerProviderImpl";
    public static final int CHANNEL_ID = 150;

    private SALbsServerHereMapDownloadService mDownloadService;
    private SAFileTransfer mFileTransfer;

    public SALbsServerProviderImpl() {
        super(TAG, SALbsServerConnection.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadService = new SALbsServerHereMapDownloadService(this);
        mFileTransfer = new SAFileTransfer(this, new SAFileTransfer.EventListener() {
            @Override
            public void onProgressChanged(int id, int progress) {
            }

            @Override
            public void onTransferCompleted(int id, String fileName, int errorCode) {
                Log.d(TAG, "map image sent " + fileName + " error = " + errorCode);
            }

            @Override
            public void onTransferRequested(int id, String fileName) {
            }

            @Override
            public void onCancelAllCompleted(int errorCode) {
            }
        });
    }

    public class SALbsServerConnection extends SASocket {
        public SALbsServerConnection() {
            super(SALbsServerConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            handleMessage(this, new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            Log.e(TAG, "onError " + errorMessage + " " + errorCode);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            mDownloadService.stopDownloadHereMap();
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        if (result == PEER_AGENT_FOUND && peerAgent != null) {
            requestServiceConnection(peerAgent);
        }
    }

    private void handleMessage(final SASocket socket, String json) {
        try {
            final JSONObject request = new JSONObject(json);
            String msgId = request.optString(SALbsServerModel.MSG_ID);
            if (SALbsServerModel.MAP_STOP_REQ.equals(msgId)) {
                mDownloadService.stopDownloadHereMap();
            } else if (SALbsServerModel.MAP_REQ.equals(msgId)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(socket, request);
                    }
                }, TAG).start();
            } else {
                Log.e(TAG, "unknown message " + msgId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad message : " + e.getMessage());
        }
    }

    private void download(SASocket socket, JSONObject request) {
        int result = mDownloadService.downloadHereMapImage(this,
                request.optString(SALbsServerModel.KEY_APP_ID, null),
                request.optString(SALbsServerModel.KEY_APP_CODE, null),
                request.optInt(SALbsServerModel.KEY_WIDTH), request.optInt(SALbsServerModel.KEY_HEIGHT),
                request.optDouble(SALbsServerModel.KEY_LATITUDE), request.optDouble(SALbsServerModel.KEY_LONGITUDE),
                (float) request.optDouble(SALbsServerModel.KEY_ZOOM));
        File image = new File(getFilesDir(), "map.jpg");
        try {
            JSONObject reply = new JSONObject();
            reply.put(SALbsServerModel.MSG_ID, SALbsServerModel.MAP_RSP);
            reply.put(SALbsServerModel.KEY_RESULT, result);
            if (result == 0) {
                reply.put(SALbsServerModel.KEY_FILE, image.getName());
            }
            socket.send(CHANNEL_ID, reply.toString().getBytes(StandardCharsets.UTF_8));
            if (result == 0) {
                mFileTransfer.send(socket.getConnectedPeerAgent(), image.getAbsolutePath());
            }
        } catch (JSONException | IOException e) {
            Log.e(TAG, "reply failed : " + e.getMessage());
        }
    }
}
