package com.samsung.android.bixbywatch.data.repository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a UseCase with its request values, on the worker thread unless the use case asks for the
 * caller's thread.
 */
public class UseCaseHandler {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public <Q extends UseCase.RequestValues> void execute(final UseCase<Q> useCase, Q values) {
        useCase.setRequestValues(values);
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
}
