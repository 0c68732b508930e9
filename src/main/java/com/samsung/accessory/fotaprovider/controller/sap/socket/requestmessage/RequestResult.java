/*
 * Result holder for an outgoing request, with a success flag, an optional error and consumer info
 * that default to false and null.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage;

import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;

public class RequestResult {
    protected boolean           bSuccess = false;
    protected RequestError      mRequestError = null;
    protected ConsumerInfo      mConsumerInfo = null;

    public boolean isSuccess() {
        return bSuccess;
    }

    public void setSuccess(boolean success) {
        bSuccess = success;
    }

    RequestError getRequestError() {
        return mRequestError;
    }

    /**
     * Both setContent overloads do nothing in this class; with protected fields, subclasses can
     * override them to fill the result.
     */
    public void setContent(String buff) {
    }

    public void setContent(String buff, String filePath) {
    }

    /**
     * Returns null unless a subclass assigns mConsumerInfo.
     */
    public ConsumerInfo getConsumerInfo() {
        Log.I("get Consumer Info from Socket connection");
        return mConsumerInfo;
    }
}
