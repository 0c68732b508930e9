package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.sendpackage;

import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestAction;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;

/**
 * Sends the downloaded update package to the watch as a file. The transfer's end is the answer:
 * it succeeds when the whole file arrived.
 */
public class RequestActionSendPackage extends RequestAction {
    private String mFilePath = null;

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public int getType() {
        return TYPE_FILE_TRANSFER;
    }

    @Override
    public String getSocketName() {
        return "fota-sendpackage";
    }

    @Override
    public byte[] getRequestData() {
        return null;
    }

    @Override
    public RequestResult getCmdResult(String jsonStr, String remoteDeviceName) {
        return null;
    }

    @Override
    public RequestResult getFilTransResult(boolean success) {
        RequestResult requestResult = new RequestResult();
        requestResult.setSuccess(success);
        return requestResult;
    }

    @Override
    public String getRequestFilePath() {
        return mFilePath;
    }
}
