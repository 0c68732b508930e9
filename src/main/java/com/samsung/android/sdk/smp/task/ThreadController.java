/*
 * Runs dispatched tasks one at a time on a background HandlerThread that is created on first use
 * and quit once the latest queued message has been handled. execute and stopSelf are synchronized
 * on the class and share the thread, the handler and a start counter. Each message carries the
 * counter value it was queued with, which lets stopSelf tell whether newer work is still waiting.
 */
package com.samsung.android.sdk.smp.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.taskhandler.STaskHandler;

import java.lang.ref.WeakReference;

class ThreadController {

    private static final String TAG = ThreadController.class.getSimpleName();

    private static HandlerThread mHandlerThread = null;
    private static Handler mHandler = null;
    /**
     * Holds the value given to the most recently queued message; it is reset to 0 when the thread
     * stops.
     */
    private static int mStartId = 0;

    protected static synchronized void execute(Context context, STask task) {

        if (context == null || task == null) {
            SmpLog.e(TAG, "cannot execute task. invalid params");
            return;
        }

        if (mHandlerThread == null) {
            SmpLog.d(TAG, "onStart");
            mHandlerThread = new HandlerThread("SmpCtrThread", Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();
            // Only the first caller's application context is kept, and only weakly; later calls
            // reuse this handler.
            mHandler = new MessageHandler(mHandlerThread.getLooper(), context.getApplicationContext());
        }

        ++mStartId;

        Message msg = mHandler.obtainMessage();
        msg.arg1 = mStartId;
        // The task travels as a bundle and is rebuilt with STask.fromBundle on the handler thread.
        msg.setData(task.toBundle(context));
        mHandler.sendMessage(msg);
    }

    private synchronized static void stopSelf(int startId) {
        // For example, three execute calls queue ids 1, 2 and 3; finishing 1 or 2 leaves the
        // thread running, and finishing 3 quits it. An execute call made before stopSelf(3) raises
        // the counter to 4 and keeps the thread alive.
        if (startId == mStartId) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler = null;
            mStartId = 0;
            SmpLog.d(TAG, "onStop");
        }
    }

    private static class MessageHandler extends Handler {

        private final WeakReference<Context> mContext;

        MessageHandler(Looper looper, Context context) {
            super(looper);
            mContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            Context context = mContext.get();
            if (context != null) {
                STask task = STask.fromBundle(msg.getData());
                STaskHandler.handle(context.getApplicationContext(), task);
            }

            // Called even when the context was collected and the task was skipped, so the thread
            // can still stop.
            ThreadController.stopSelf(msg.arg1);
        }
    }
}
