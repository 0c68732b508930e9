package com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data;

import java.util.List;

/**
 * A message from a Gear1 (Gson, field names are the keys): the request or response it is, its
 * response code and the pedometer results of a sync.
 */
public class Gear1Message {
    private String requestMessage;
    private String responseMessage;
    private long responseCode;
    private List<Gear1MessageResult> results;

    public String getRequestMessage() {
        return requestMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public long getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(long responseCode) {
        this.responseCode = responseCode;
    }

    public List<Gear1MessageResult> getResults() {
        return results;
    }
}
