package com.samsung.accessory.fotaprovider.controller.sap.backend;

/**
 * Gets the progress and the end of a file sent by FotaSAAgent.sendFile.
 */
public interface SAFileTransferReceiver {
    void onFileTransferProgress(int progress);

    void onFileTransferSendComplete(boolean success, int errorCode);
}
