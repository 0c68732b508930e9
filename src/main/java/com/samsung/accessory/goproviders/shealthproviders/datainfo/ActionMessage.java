package com.samsung.accessory.goproviders.shealthproviders.datainfo;

/**
 * An action message between the watch and the phone (Gson, field names are the keys): its type
 * (request or response), the feature it is about, the result and the data it carries; the time
 * stamp records when the phone handled it.
 */
public class ActionMessage {
    private String action_message_type;
    private String action_message_feature;
    private String action_message_result;
    private Object data;
    private long timeStamp;

    public String getAction_message_type() {
        return action_message_type;
    }

    public void setAction_message_type(String type) {
        action_message_type = type;
    }

    public String getAction_message_feature() {
        return action_message_feature;
    }

    public void setAction_message_feature(String feature) {
        action_message_feature = feature;
    }

    public String getAction_message_result() {
        return action_message_result;
    }

    public void setAction_message_result(String result) {
        action_message_result = result;
    }

    public Object getData() {
        return data;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "ActionMessage [action_message_type=" + action_message_type + ", action_message_feature="
                + action_message_feature + ", action_message_result=" + action_message_result + ", data=" + data
                + ", timeStamp=" + timeStamp + "]";
    }
}
