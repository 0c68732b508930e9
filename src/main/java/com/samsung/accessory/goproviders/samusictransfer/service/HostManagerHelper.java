/*
 * Gets the host manager AIDL interface for callers without blocking them. getHostManagerAsync
 * queues a listener and posts a find message to a handler on the shared service thread. That
 * handler answers at once with a cached interface, or it binds the service. The connection
 * callback then stores the interface and posts a second message that delivers it. Each listener is
 * called once on that thread and then dropped. release clears the listeners and pending messages,
 * and it unbinds through the context that was used to bind.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.LogUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostManagerHelper implements TransferService.Releasable {

    private static final String TAG = HostManagerHelper.class.getSimpleName();

    private static final int MSG_FIND_HOST_MANAGER = 0;
    private static final int MSG_ON_GET_HOST_MANAGER = 1;
    private final Context mContext;
    /**
     * CopyOnWriteArrayList lets listeners be added from any thread and removed while
     * notifyGetHostManager iterates.
     */
    private final List<OnGetHostManagerListener> mOnGetHostManagerListeners =
            new CopyOnWriteArrayList<>();

    private final WorkerHandler mWorkerHandler;
    /**
     * Set and cleared by the connection callbacks and read by the handler. Null means no connected
     * interface.
     */
    private IUHostManagerInterface mIUHostManager;
    /**
     * Remembers which context did the binding, so release unbinds with that same context.
     */
    private Context mBindContext;

    public HostManagerHelper(Context context) {
        mContext = context;
        mWorkerHandler = new WorkerHandler(TransferService.ServiceThread.getLooper());
    }

    @Override
    public void release() {
        iLog.d(TAG, "release mIUHostManager:" + mIUHostManager + ", mBindContext:" + mBindContext);
        mOnGetHostManagerListeners.clear();
        mWorkerHandler.removeCallbacksAndMessages(null);

        // Unbinding depends on having received an interface. A set mBindContext alone does not
        // trigger it.
        if (mIUHostManager != null) {
            if (mBindContext != null) {
                mBindContext.unbindService(mServiceConnection);
            }
            mIUHostManager = null;
        }
    }

    public void getHostManagerAsync(OnGetHostManagerListener listener) {
        mOnGetHostManagerListeners.add(listener);

        // Dropping a pending find first collapses quick repeated requests into one lookup. Every
        // queued listener is still answered by that lookup.
        mWorkerHandler.removeMessages(MSG_FIND_HOST_MANAGER);
        mWorkerHandler.sendEmptyMessage(MSG_FIND_HOST_MANAGER);
    }

    private final class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FIND_HOST_MANAGER:
                    iLog.d(TAG, "MSG_FIND_HOST_MANAGER - mIUHostManager:" + String.valueOf(mIUHostManager));
                    if (mIUHostManager != null) {
                        notifyGetHostManager();
                    } else {
                        final String binderName = "com.samsung.android.hostmanager.service.IUHostManager";
                        Intent intent = new Intent(binderName);
                        intent.putExtra("binderName", binderName);
                        intent.setPackage(mContext.getPackageName());
                        // The application context is preferred for binding. The constructor's
                        // context is used only when it returns null.
                        mBindContext = GoProviderApplication.getAppContext();
                        if (mBindContext == null) {
                            mBindContext = mContext;
                        }
                        Boolean bind = mBindContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                        String message = "MSG_FIND_HOST_MANAGER - mServiceConnection: " + String.valueOf(mServiceConnection) + ", bind: " + bind + ", mBindContext:" + String.valueOf(mBindContext)
                                + ", mContext:" + String.valueOf(mContext);
                        iLog.d(TAG, message);

                        // If binding fails, the queued listeners are answered right away with the
                        // current interface, which is null here, so none of them stays queued.
                        if (!bind) {
                            LogUtils.errorLog(mContext, message);
                            iLog.e(TAG, "MSG_FIND_HOST_MANAGER bind is false");
                            notifyGetHostManager();
                        }
                    }
                    break;
                case MSG_ON_GET_HOST_MANAGER:
                    iLog.d(TAG, "MSG_ON_GET_HOST_MANAGER - mIUHostManager:" + String.valueOf(mIUHostManager));
                    notifyGetHostManager();
                    break;
                default:
                    iLog.w(TAG, "invalid what : " + msg.what);
            }
        }

        private void notifyGetHostManager() {
            // The loop runs over a snapshot of the list. Each listener present at the start gets
            // the result once and is removed. Listeners added meanwhile wait for the next
            // notification.
            for (OnGetHostManagerListener listener : mOnGetHostManagerListeners) {
                mOnGetHostManagerListeners.remove(listener);
                listener.onResult(mIUHostManager);
            }
        }

    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iLog.d(TAG, "mServiceConnection connected - name:" + name + ", service:" + service);
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            // Delivery is passed to the worker handler, so listeners run on its thread and not
            // inside the connection callback.
            mWorkerHandler.sendEmptyMessage(MSG_ON_GET_HOST_MANAGER);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iLog.d(TAG, "mServiceConnection disconnected");
            // With the interface cleared, the next find message binds again instead of returning a
            // stale binder.
            mIUHostManager = null;
        }
    };

    interface OnGetHostManagerListener {
        void onResult(IUHostManagerInterface iUHostManager);
    }
}
