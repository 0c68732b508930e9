/*
 * Base for command handlers that run each request on a fresh worker. requestMessage wraps the
 * CVMessage in a bundle and dispatches it straight to mWorkerHandler. The handler unpacks it, asks
 * the subclass for a worker, copies the message id, command id and reply messenger onto it, and
 * calls work. Workers reply through response, which queues the answer on the connection manager's
 * publisher.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public abstract class ControlMessageHandler {

    private static String TAG = "ControlMessageHandler";
    protected WearableState mWearableState = null;
    private ConnectionManager mConnectionManager = null;

    public ControlMessageHandler(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
        mWearableState = WearableState.getInstance(ConnectionManager.getContext());
    }

    protected ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }

    /**
     * requestMessage uses dispatchMessage, so handleMessage runs on the caller's thread rather
     * than through the handler's looper.
     */
    protected final Handler mWorkerHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            CVMessage message = bundle.getParcelable("REQUEST_MESSAGE_DATA");
            DLog.d(TAG, "msg id : " + message.getMsgID());
            Worker worker = createWorker();
            worker.mMsgId = message.getMsgID();
            worker.mCommandId = message.getCmdID();
            worker.mReplyMessenger = message.getMessenger();
            worker.work(message);
        };
    };

    /**
     * Called once per request, so requests never share worker state.
     */
    protected abstract Worker createWorker();

    protected abstract class Worker {
        protected long mMsgId;
        protected int mCommandId;
        protected Messenger mReplyMessenger;

        public Worker() {}
        public abstract void work(CVMessage msg);

        /**
         * Builds a type 3 reply that carries the request's command and message ids back to its
         * messenger. A null bundle becomes an empty one, and the publisher must exist at this
         * point.
         */
        protected void response(Bundle bundle) {
            CVMessage message = new CVMessage();
            message.setMsgType(3);
            message.setCmdID(mCommandId);
            message.setMsgID(mMsgId);
            message.setBundle((bundle == null) ? new Bundle() : bundle);
            message.setMessenger(mReplyMessenger);
            mConnectionManager.getMessagePublisher().putQ(message);
        };
    };

    public void requestMessage(CVMessage msg) {
        DLog.d(TAG, "requestMessage " + msg.getCmdID());
        Message message = mWorkerHandler.obtainMessage();
        if(message == null){
            DLog.w(TAG, "Message is null");
            Message msgNew = new Message();
            msgNew.setTarget(mWorkerHandler);
            message = mWorkerHandler.obtainMessage();
        }
        if(message !=null){
            Bundle bundle = new Bundle(1);
            // This key must match the one mWorkerHandler reads.
            bundle.putParcelable("REQUEST_MESSAGE_DATA", msg);
            message.setData(bundle);
            mWorkerHandler.dispatchMessage(message);
            DLog.d(TAG, "dispatchMessage: " + msg.getMsgID() );
        }
    };
}
