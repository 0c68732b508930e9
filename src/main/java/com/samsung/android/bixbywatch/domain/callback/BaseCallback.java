package com.samsung.android.bixbywatch.domain.callback;

/**
 * Callbacks through which the repositories answer one request.
 */
public interface BaseCallback {

    interface Callback<T> {
        void onSuccess(T response);

        void onError(Exception e);
    }
}
