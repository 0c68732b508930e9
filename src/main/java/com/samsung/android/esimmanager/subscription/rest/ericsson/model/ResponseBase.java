package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fields of every entitlement server reply: the id of the message it answers, its response code
 * (1000 is success) and, when the server asks for (re)authentication (1003), an AKA challenge.
 */
public class ResponseBase {
    @Expose
    @SerializedName("message-id")
    private int messageId;

    @Expose
    @SerializedName("response-code")
    private int responseCode;

    @Expose
    @SerializedName("aka-challenge")
    private String akaChallenge;

    public int getMessageId() {
        return messageId;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getAkaChallenge() {
        return akaChallenge;
    }
}
