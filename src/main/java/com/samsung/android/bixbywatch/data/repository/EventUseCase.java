/*
 * Base for asynchronous use cases that report one result through a UseCaseCallback and, when run
 * on a worker thread, guard that result with a timeout. run() checks the callback, arms a Timer,
 * then calls executeUseCase. The subclass later calls notifyResponse or notifyError, and either
 * one cancels the timer. If the timer fires first, its runnable is posted to the main looper,
 * reports a timeout error and sets a flag so any late notification is dropped. cancel() marks the
 * callback unavailable, which silences later notifications and makes further run() calls return
 * early.
 */
package com.samsung.android.bixbywatch.data.repository;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.bixbywatch.util.PLog;

import java.util.Timer;
import java.util.TimerTask;

public abstract class EventUseCase<Q extends EventUseCase.RequestValues,
        P extends EventUseCase.ResponseValue> {

    private static final String TAG = "UseCase";
    private static final long USECASE_TIMEOUT = 1000 * 60;

    private Q mRequestValues;
    private UseCaseCallback<P> mUseCaseCallback;
    private boolean mIsRunOnWorkerThread = true;
    private Timer mTimer = null;

    private boolean mIsSentResponseByTimeOut = false;
    private long mTimeout = -1;

    private final String mUseCaseName;

    public EventUseCase() {
        mUseCaseName = this.getClass().getName();
    }

    public EventUseCase(boolean isOnWorker) {
        mIsRunOnWorkerThread = isOnWorker;
        mUseCaseName = this.getClass().getName();
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public void setRequestValues(Q requestValues) {
        mRequestValues = requestValues;
    }

    public Q getRequestValues() {
        return mRequestValues;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    public boolean isRunOnWorkerThread() {
        return mIsRunOnWorkerThread;
    }

    protected void notifyResponse(final P response) {
        cancelTimer();

        // The timer is cancelled before this check, so a response that arrives after a timeout is
        // only logged, because the callback already got the timeout error.
        if(mIsSentResponseByTimeOut) {
            PLog.e(TAG, "notifyResponse", "sent response with timeout already, ignore this :" + this.getClass().getName());
            return;
        }

        if (mUseCaseCallback != null) {
            if (mUseCaseCallback.isAvailable()) {
                mUseCaseCallback.onSuccess(response);
            } else {
                PLog.w(TAG, "notifyResponse", "useCaseCallback is not available for :" + this.getClass().getName());
            }
        }
    }

    protected void notifyError(Exception exception) {
        cancelTimer();

        if(mIsSentResponseByTimeOut) {
            PLog.e(TAG, "notifyError", "sent response with timeout already, ignore this :" + this.getClass().getName());
            return;
        }

        if (mUseCaseCallback != null) {
            if (mUseCaseCallback.isAvailable()) {
                mUseCaseCallback.onError(exception);
            } else {
                PLog.w(TAG, "notifyError", "useCaseCallback is not available for :" + this.getClass().getName());
            }
        }
    }

    void run() {
        if (mUseCaseCallback != null
                && !mUseCaseCallback.isAvailable()) {
            PLog.w(TAG, "run", "useCaseCallback is not available for :" + this.getClass().getName());
            return;
        }

        // Reset so that a use case which timed out before can deliver results on a new run.
        mIsSentResponseByTimeOut = false;

        if (mIsRunOnWorkerThread) {
            // If setTimeout was never called or was given 0, the deadline is 60 000 ms;
            // setTimeout(5000) gives 5 000 ms. Use cases that do not run on a worker thread get no
            // timer at all.
            final long timeout = mTimeout <= 0 ? USECASE_TIMEOUT : mTimeout;

            startTimer(timeout, new Runnable() {
                @Override
                public void run() {
                    synchronized (EventUseCase.this) {
                        // mTimer is null if notifyResponse or notifyError cancelled the timer
                        // after this runnable was posted, so this check keeps a timeout error from
                        // following a real result.
                        if (mUseCaseCallback != null && mTimer != null) {
                            PLog.e(TAG, "Timer", "timeout onError : " + mUseCaseName);
                            mUseCaseCallback.onError(new Exception("UseCase timeout error"));

                            mIsSentResponseByTimeOut = true;
                            mTimer.cancel();
                            mTimer = null;
                        }
                    }
                }
            });
        }

        executeUseCase(mRequestValues);
    }

    void cancel() {
        cancelTimer();

        if (mUseCaseCallback != null) {
            mUseCaseCallback.setAvailable(false);
        }
        cancelUseCase();
    }

    /**
     * Synchronized on this instance, like cancelTimer and the timeout runnable. If a timer is
     * already pending it is kept, so a repeated run() does not extend the first deadline.
     */
    private synchronized void startTimer(long timeout, final Runnable runnable) {
        if (mTimer != null) {
            return;
        }

        mTimer = new Timer();

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only hands the work to the main looper, so the timeout error
                // reaches the callback on the main thread.
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }, timeout);
    }

    private synchronized void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    protected void cancelUseCase() {
    }

    protected abstract void executeUseCase(Q requestValues);

    public interface RequestValues {
    }

    public interface ResponseValue {
    }

    /**
     * Availability starts true and is switched off only by cancel(). run() and both notify methods
     * check it before they deliver anything.
     */
    public static abstract class UseCaseCallback<R> {
        private boolean mIsAvailable = true;

        public boolean isAvailable() {
            return mIsAvailable;
        }

        void setAvailable(boolean isAvailable) {
            mIsAvailable = isAvailable;
        }

        public abstract void onSuccess(R response);

        public abstract void onError(Exception e);
    }
}
