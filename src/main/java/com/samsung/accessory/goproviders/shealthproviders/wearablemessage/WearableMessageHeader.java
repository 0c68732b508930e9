package com.samsung.accessory.goproviders.shealthproviders.wearablemessage;

/**
 * A wearable message between the watch and the health app (Gson, field names are the keys): the
 * message (request, response or error), who sends it to whom, the watch's model and protocol
 * version, its sequence number, type and body.
 */
public class WearableMessageHeader {
    private String message;
    private String sender;
    private String receiver;
    private Double version;
    private String device;
    private int sequence_num;
    private String type;
    private String body;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public Double getVersion() {
        return version;
    }

    public void setVersion(Double version) {
        this.version = version;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getSequence_num() {
        return sequence_num;
    }

    public void setSequence_num(int sequence_num) {
        this.sequence_num = sequence_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "WearableMessageHeader [message=" + message + ", sender=" + sender + ", receiver=" + receiver
                + ", version=" + version + ", device=" + device + ", sequence_num=" + sequence_num + ", type=" + type
                + ", body=" + (body != null ? body.length() : 0) + "]";
    }
}
