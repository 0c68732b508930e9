package com.samsung.android.esimmanager.subscription.uimediator.message;

/**
 * Gets the response to one UI request.
 */
public interface CallbackResponse<T extends Response> {
    void onResponse(T response);
}
