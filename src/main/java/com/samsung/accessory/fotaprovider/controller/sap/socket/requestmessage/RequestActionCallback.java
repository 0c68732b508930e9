package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage;

import com.samsung.accessory.fotaprovider.controller.RequestError;

/**
 * Progress and answer of one RequestAction. onResponse comes once: with the parsed result, or
 * with a null result and the error.
 */
public interface RequestActionCallback {
    void onFileTransferStart();

    void onFileProgress(int progress);

    void onResponse(RequestResult result, RequestError error);
}
