package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import com.google.gson.annotations.Since;

/**
 * Capability record exchanged with the watch as JSON (Gson, field names are the keys). The
 * manager's own record (CapabilitySyncConnector.sendManagerCapability, Gson version 1.2) leaves out
 * shealth_version, which only the answer to an old watch's request carries.
 */
public class SACapability {
    private String capability_type;
    private String message_type;
    private String sender;
    private String receiver;
    private String os;
    private String message_feature;
    private String status;
    private int health_version;
    @Since(1.3)
    private int shealth_version;

    public String getCapability_type() {
        return capability_type;
    }

    public void setCapability_type(String capability_type) {
        this.capability_type = capability_type;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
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

    public void setOs(String os) {
        this.os = os;
    }

    public void setMessage_feature(String message_feature) {
        this.message_feature = message_feature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHealth_version(int health_version) {
        this.health_version = health_version;
    }

    public void setShealth_version(int shealth_version) {
        this.shealth_version = shealth_version;
    }
}
