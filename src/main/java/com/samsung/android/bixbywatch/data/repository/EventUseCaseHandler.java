package com.samsung.android.bixbywatch.data.repository;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs an EventUseCase and hands its one result to the caller's callback on the main thread. A null
 * callback makes the request fire-and-forget.
 */
public class EventUseCaseHandler {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <Q extends EventUseCase.RequestValues, P extends EventUseCase.ResponseValue> void execute(
            final EventUseCase<Q, P> useCase, Q values, final EventUseCase.UseCaseCallback<P> callback) {
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(callback == null ? null : new EventUseCase.UseCaseCallback<P>() {
            @Override
            public void onSuccess(final P response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback.isAvailable()) {
                            callback.onSuccess(response);
                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback.isAvailable()) {
                            callback.onError(e);
                        }
                    }
                });
            }
        });
        if (useCase.isRunOnWorkerThread()) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    useCase.run();
                }
            });
        } else {
            useCase.run();
        }
    }

    public void cancel(EventUseCase<?, ?> useCase) {
        useCase.cancel();
    }
}
