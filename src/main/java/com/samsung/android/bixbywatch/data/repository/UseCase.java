/*
 * Works like EventUseCase but without callbacks or timers: run() passes the stored request values
 * to executeUseCase, and cancel() calls the cancelUseCase hook.
 */
package com.samsung.android.bixbywatch.data.repository;

public abstract class UseCase<Q extends UseCase.RequestValues> {
    private Q requestValues;
    private boolean isRunOnWorkerThread = true;
    private final String useCaseName;

    public UseCase() {
        useCaseName = this.getClass().getName();
    }

    public UseCase(boolean isOnWorker) {
        isRunOnWorkerThread = isOnWorker;
        useCaseName = this.getClass().getName();
    }

    public void setRequestValues(Q requestValues) {
        this.requestValues = requestValues;
    }

    public Q getRequestValues() {
        return requestValues;
    }

    /**
     * The flag is only stored and returned here; the code that runs the use case decides what it
     * means.
     */
    public boolean isRunOnWorkerThread() {
        return isRunOnWorkerThread;
    }

    public void run() {

        executeUseCase(requestValues);
    }

    public void cancel() {
        cancelUseCase();
    }

    /**
     * Empty by default, so cancel() has no effect unless a subclass overrides this.
     */
    protected void cancelUseCase() { }

    protected abstract void executeUseCase(Q requestValues);

    /**
     * Data passed to a request.
     */
    public interface RequestValues {
    }
}
