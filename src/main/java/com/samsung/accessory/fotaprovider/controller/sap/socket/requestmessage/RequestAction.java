/*
 * Abstract outgoing request. Subclasses supply the payload bytes, the socket name and a type of
 * TYPE_COMMAND or TYPE_FILE_TRANSFER, and turn a command reply or a file-transfer outcome into a
 * RequestResult.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage;

public abstract class RequestAction {
    protected static final int TYPE_COMMAND = 10;
    protected static final int TYPE_FILE_TRANSFER = 20;

    /**
     * Null until setRequestActionCallback is called; the getter is visible only inside this
     * package.
     */
    private RequestActionCallback mRequestActionCallback = null;

    RequestActionCallback getRequestActionCallback() {
        return mRequestActionCallback;
    }

    public void setRequestActionCallback(RequestActionCallback requestActionCallback) {
        mRequestActionCallback = requestActionCallback;
    }

    public abstract byte[] getRequestData();
    public abstract String getSocketName();
    public abstract int getType();
    public abstract RequestResult getCmdResult(String from, String message);
    public abstract RequestResult getFilTransResult(boolean success);
    public abstract String getRequestFilePath();
}
