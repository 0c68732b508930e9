/*
 * Sends events and responses back to client Messengers from a queue drained on its own thread.
 * putQ queues a message and starts the thread if it is not running. run takes messages one by one,
 * and handleMessage sends type 4 to every event subscriber and type 3 to the single messenger
 * registered for that message ID. Subscriber lookups go through the SubscriberManager shared with
 * MessageDispatcher.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class MessagePublisher extends Thread {
    private static final int finishCmd = 0;
    private static String TAG = "MessagePublisher";
    private ConnectionManager mConnectionManager = null;
    private LinkedBlockingQueue<CVMessage> mQueue = null;
    private boolean mStopFlag = false;
    private SubscriberManager mSubscriberManager = null;

    public MessagePublisher(ConnectionManager connectionManager) {
        super("THR:CM:MessagePublisher");

        this.mConnectionManager = connectionManager;
        this.mSubscriberManager = this.mConnectionManager.getSubscriberManager();
        this.mQueue = new LinkedBlockingQueue();
        this.mStopFlag = false;
    }

    private void handleMessage(CVMessage cvm) {
        if (cvm.getMsgType() == 4) {
            DLog.d(TAG, "handleMessage msgType:" + cvm.getMsgType());
            handleEventMessage(cvm);
        } else if (cvm.getMsgType() == 3) {
            handleResponseMessage(cvm);
        }
    }

    private void handleEventMessage(CVMessage cvm) {
        DLog.d(TAG, "Get event subscribers");
        // Subscribers whose send throws RemoteException are removed from the returned list, while
        // other exceptions keep them. The list is a CopyOnWriteArrayList, so the iterator walks a
        // snapshot and the removal does not disturb the loop.
        final CopyOnWriteArrayList<Messenger> subscriberList = this.mSubscriberManager.getEventSubscribers();
        Iterator<Messenger> iterator = subscriberList.iterator();
        if (iterator == null) {
            DLog.w(TAG, "subscriberList.iterator set instance is null");
            return;
        }
        while (iterator.hasNext()) {
            Messenger subscriber = (Messenger) iterator.next();
            if (subscriber != null) {
                DLog.d(TAG, "notify event to subscribers");
                try {
                    Message event = Message.obtain();
                    event.getData().putParcelable("EVT_MSG_KEY", cvm);
                    DLog.v(TAG, "send message for subscribers");
                    subscriber.send(event);
                } catch (RemoteException e) {
                    DLog.w(TAG, "event subscriber is not exist, remove the subscriber!");
                    subscriberList.remove(subscriber);
                } catch (Exception e2) {
                    DLog.w(TAG, "event subscriber exception, not remove the subscriber!");
                }
            }
        }
    }

    /**
     * The messenger is removed after one send attempt whatever its outcome, so each message ID
     * gets at most one response; with no messenger registered, the response is dropped.
     */
    private void handleResponseMessage(CVMessage cvm) {
        DLog.d(TAG, "Get response messenger, msg id : " + cvm.getMsgID());
        final Messenger subscriber = this.mSubscriberManager.getResponseMessenger(cvm.getMsgID());
        if (subscriber != null) {
            DLog.d(TAG, "response to messenger");
            try {
                Message response = Message.obtain();
                response.getData().putParcelable("RES_MSG_KEY", cvm);
                subscriber.send(response);
            } catch (RemoteException e) {
                DLog.w(TAG, "response messenger is not exist, remove the messenger!");
            } catch (Exception e2) {
                DLog.w(TAG, "response messenger exception!");
            }
            this.mSubscriberManager.removeResponseMessenger(cvm.getMsgID());
        }
    }

    public void setStopFlag() {
        this.mStopFlag = true;
        CVMessage finishmsg = new CVMessage();
        finishmsg.setCmdID(0);
        putQ(finishmsg);
    }

    /**
     * Starts the thread on a successful put if it is not yet alive, so callers need not call start
     * themselves; a start that throws IllegalThreadStateException makes this return false.
     */
    public synchronized boolean putQ(CVMessage command) {
        if (command == null) {
            DLog.w(TAG, "PutQ: CVMessage is null");
            return false;
        }
        try {
            this.mQueue.put(command);
            if (!isAlive()) {
                DLog.d(TAG, "Thread has stopped");
                start();
            }
            return true;
        } catch (InterruptedException e) {
            DLog.w(TAG, "InterruptedException : Put Queue");
            return false;
        } catch (NullPointerException e2) {
            DLog.w(TAG, "NullPointerException : Put Queue");
            return false;
        } catch (IllegalThreadStateException e3) {
            DLog.w(TAG, "IllegalThreadStateException : Thread start");
            return false;
        }
    }

    /**
     * A failed take leaves msg null and is skipped. The stop flag is checked after every pass, so
     * the wake-up message from setStopFlag ends the loop and clears any messages still queued.
     */
    public void run() {
        while (true) {
            CVMessage msg = null;
            try {
                msg = (CVMessage) this.mQueue.take();
            } catch (InterruptedException e) {
                DLog.w(TAG, "InterruptedException : Take Queue");
            } catch (NullPointerException e2) {
                DLog.w(TAG, "NullPointerException : Take Queue");
            }
            if (msg != null) {
                handleMessage(msg);
            }
            if (this.mStopFlag) {
                DLog.d(TAG, "Stop Queue running");
                this.mQueue.clear();
                return;
            }
        }
    }
}
