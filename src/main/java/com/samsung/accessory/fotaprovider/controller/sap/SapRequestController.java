/*
 * Turns each accessory request (initialize, query device info, send the delta package, install,
 * reset status) into a request-action object. It attaches a callback adapter and hands the action
 * to the RequestSocketConnection singleton. Responses return asynchronously through
 * RequestActionCallback and are translated into the caller's RequestCallback. A non-null
 * successful RequestResult becomes onSuccess with its consumer info; anything else becomes
 * onFailure with the RequestError. Only sendPackage also forwards transfer start and progress
 * events. These methods do not consult isInProgress themselves; that check is left to the caller.
 */
package com.samsung.accessory.fotaprovider.controller.sap;

import com.samsung.accessory.fotaprovider.controller.RequestController;
import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestActionCallback;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestSocketConnection;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.deviceinfo.RequestActionDeviceInfo;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.initdevice.RequestActionInitDevice;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.installpackage.RequestActionInstallPackage;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.resetstatus.RequestActionResetStatus;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.sendpackage.RequestActionSendPackage;
import com.samsung.android.fotaprovider.log.Log;

public final class SapRequestController extends RequestController {
    @Override
    public void initializeDeviceInfo(RequestCallback.Result callback) {
        // Each call creates a fresh action object, so no state carries over between requests.
        RequestActionInitDevice requestAction = new RequestActionInitDevice();
        requestAction.setRequestActionCallback(getDefaultRequestActionCallback(callback));
        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    @Override
    public void checkDeviceInfo(RequestCallback.Result callback) {
        RequestActionDeviceInfo requestAction = new RequestActionDeviceInfo();
        requestAction.setRequestActionCallback(getDefaultRequestActionCallback(callback));
        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    @Override
    public void sendPackage(String deltaPath, RequestCallback.Result resultCallback, RequestCallback.FileTransfer transferCallback) {
        RequestActionSendPackage requestAction = new RequestActionSendPackage();
        // The action carries the caller's delta path as given; no check is made here that the file
        // exists.
        requestAction.setFilePath(deltaPath);
        requestAction.setRequestActionCallback(getFileTransferRequestActionCallback(resultCallback, transferCallback));
        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    @Override
    public void installPackage(RequestCallback.Result callback) {
        RequestActionInstallPackage requestAction = new RequestActionInstallPackage();
        requestAction.setRequestActionCallback(getDefaultRequestActionCallback(callback));
        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    @Override
    public void resetStatus(RequestCallback.Result callback) {
        RequestActionResetStatus requestAction = new RequestActionResetStatus();
        requestAction.setRequestActionCallback(getDefaultRequestActionCallback(callback));
        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    @Override
    public boolean isInProgress() {
        // Reports whether the shared socket connection is busy with any request, including
        // notification sends from SapNotificationController, not only ones started here.
        return RequestSocketConnection.getInstance().isSocketProgress();
    }

    /**
     * Adapter for requests without a file transfer. Transfer start and progress events are
     * ignored, and only the final response reaches the caller.
     */
    private RequestActionCallback getDefaultRequestActionCallback(final RequestCallback.Result requestResultCallback) {
        return new RequestActionCallback() {
            @Override
            public void onFileTransferStart() {
                // nothing to do here
            }
            @Override
            public void onFileProgress(int progress) {
                // nothing to do here
            }
            @Override
            public void onResponse(RequestResult result, RequestError error) {
                // A null result counts as a failure even when error is also null. In that case
                // onFailure receives null and the log reads "Error: null".
                if(result != null && result.isSuccess()) {
                    requestResultCallback.onSuccess(result.getConsumerInfo());
                } else {
                    Log.W("Error: " + error);
                    requestResultCallback.onFailure(error);
                }
            }
        };
    }

    /**
     * Uses the same result mapping as the default adapter. Transfer start and progress are also
     * forwarded unchanged to the transfer callback. Both callbacks are invoked without null
     * checks, so both must be non-null.
     */
    private RequestActionCallback getFileTransferRequestActionCallback(final RequestCallback.Result requestResultCallback,
                                                                             final RequestCallback.FileTransfer requestFileTransferCallback) {
        return new RequestActionCallback() {
            @Override
            public void onFileTransferStart() {
                requestFileTransferCallback.onFileTransferStart();
            }
            @Override
            public void onFileProgress(int progress) {
                requestFileTransferCallback.onFileProgress(progress);
            }
            @Override
            public void onResponse(RequestResult result, RequestError error) {
                if(result != null && result.isSuccess()) {
                    requestResultCallback.onSuccess(result.getConsumerInfo());
                } else {
                    Log.W("Error: " + error);
                    requestResultCallback.onFailure(error);
                }
            }
        };
    }
}
