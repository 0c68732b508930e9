package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * A response for the watch, handed on inside an intent: its code and its message (which says
 * what it answers, e.g. the barometer status).
 */
public class WearableResponseData implements Serializable {
    private long responseCode;
    private String responseMessage;

    public void setReponseCode(long responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    @Override
    public String toString() {
        return "WearableResponseData [responseCode=" + responseCode + ", responseMessage=" + responseMessage + "]";
    }
}
