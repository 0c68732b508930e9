/*
 * Mirrors FOTA notification state to the accessory over the request socket and reports back
 * through a one-shot callback. A send or a removal first stores the caller's callback and maps the
 * notification type to "install", "download" or "clear". It then either sends a
 * RequestActionSendNotification or skips the send when sync is unsupported, the backend agent is
 * down or the socket is busy. A skipped send calls doNextActionAfterSendNotification at once. A
 * send calls it when the socket response arrives, whether that response is a success or a failure.
 */
package com.samsung.accessory.fotaprovider.controller.sap;

import android.text.TextUtils;

import com.welveza.ui.notification.manager.NotificationType;
import com.samsung.accessory.fotaprovider.controller.NotificationController;
import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestActionCallback;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestSocketConnection;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.sendnotification.RequestActionSendNotification;
import com.samsung.android.fotaprovider.log.Log;

public class SapNotificationController extends NotificationController {
    @Override
    public void sendAccessoryNotification(NotificationCallback callback, NotificationType notificationType) {
        // Replaces any callback still pending, so an earlier caller still waiting on a response
        // loses its callback.
        this.notificationCallback = callback;
        switch (notificationType) {
            case XUI_INDICATOR_FOTA_UPDATE:
                sendNotification("install");
                break;
            case XUI_INDICATOR_DOWNLOAD_START_CONFIRM:
                sendNotification("download");
                break;
            // Types other than the two FOTA indicators need no accessory sync, so the callback
            // fires at once and the flow continues.
            default:
                Log.D("It does not need to sync notification. Just do next operation.");
                doNextActionAfterSendNotification();
                break;
        }
    }

    @Override
    public void removeAccessoryNotification(NotificationCallback callback) {
        this.notificationCallback = callback;
        sendNotification("clear");
    }

    private void sendNotification(String notificationType) {
        // Each guard below logs, releases the callback and returns without touching the socket.
        // The checks run in order: type, sync support, agent availability, socket busy.
        if(TextUtils.isEmpty(notificationType)) {
            Log.W("notificationTypeForWatch is empty");
            doNextActionAfterSendNotification();
            return;
        }

        if(!SapEnvironments.isSupportNotificationSync()) {
            Log.W("Not support notification sync");
            doNextActionAfterSendNotification();
            return;
        }

        if(!FotaSAAgentController.getInstance().isBackendAgentAvailable()) {
            Log.W("Not ready to connect socket!!!");
            doNextActionAfterSendNotification();
            return;
        }

        // A busy socket makes the notification be dropped, not queued, but the caller still
        // proceeds through its callback.
        if(RequestSocketConnection.getInstance().isSocketProgress()) {
            Log.W("Send socket is busy");
            doNextActionAfterSendNotification();
            return;
        }

        Log.I("sendNotification : " + notificationType);
        
        RequestActionSendNotification requestAction = new RequestActionSendNotification(notificationType);
        requestAction.setRequestActionCallback(new RequestActionCallback() {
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
                // Success and failure are only logged and both continue the flow the same way, so
                // a failed sync does not hold up the caller.
                if (result != null && result.isSuccess()) {
                    Log.I("Receive result: success in RequestActionSendNotification");
                } else {
                    Log.I("Receive result: fail in RequestActionSendNotification");
                    if (error != null) {
                        Log.W("Error: " + error);
                    }
                }
                doNextActionAfterSendNotification();
            }
        });
        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    private void doNextActionAfterSendNotification() {
        // Clearing the field after the call makes the callback one-shot. A later response or skip
        // with no stored callback does nothing.
        if (null != notificationCallback) {
            notificationCallback.onResponse();
            notificationCallback = null;
        }
    }
}
