package com.samsung.accessory.fotaprovider.controller;

import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;

/**
 * The requests the phone sends to the watch during a firmware update. Each answer comes through
 * the callback; isInProgress tells whether a request is still waiting for one.
 */
public abstract class RequestController {

    /**
     * Answers of a request to the watch.
     */
    public interface RequestCallback {

        interface Result {
            /** consumerInfo holds what the watch reported; it may be null. */
            void onSuccess(ConsumerInfo consumerInfo);

            void onFailure(RequestError error);
        }

        interface FileTransfer {
            void onFileTransferStart();

            void onFileProgress(int progress);
        }
    }

    public abstract void initializeDeviceInfo(RequestCallback.Result callback);

    public abstract void checkDeviceInfo(RequestCallback.Result callback);

    public abstract void sendPackage(String deltaPath, RequestCallback.Result resultCallback, RequestCallback.FileTransfer transferCallback);

    public abstract void installPackage(RequestCallback.Result callback);

    public abstract void resetStatus(RequestCallback.Result callback);

    public abstract boolean isInProgress();
}
