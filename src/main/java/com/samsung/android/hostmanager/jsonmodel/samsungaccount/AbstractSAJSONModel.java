/*
 * Base class for Samsung account messages that keeps the destination passed to the constructor and
 * returns it from getWhere. Subclasses supply the message id, the request type and their own JSON
 * body through toJson. toJsonGeneral wraps that body in an envelope for sending.
 */
package com.samsung.android.hostmanager.jsonmodel.samsungaccount;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class AbstractSAJSONModel implements SAJSONModel {

    public static final String MSG_ID = "msgId";
    public static final String MSG_TO = "to";
    public static final String MSG_DATA = "data";
    /**
     * Destination of the message, returned by getWhere and written under the "to" key.
     */
    private final String who;

    AbstractSAJSONModel(final String who) {
        this.who = who;
    }


    @Override
    public String getWhere() {
        return who;
    }

    @Override
    public abstract String getMsgId();

    @Override
    public abstract String getRequestType();

    @Override
    public abstract JSONObject toJson();

    /**
     * The envelope's msgId comes from aMsg, not from getMsgId. The body is stored as a JSON string
     * rather than a nested object, so the receiver must parse it again. On a JSONException the
     * partly filled object is still returned.
     */
    @Override
    public JSONObject toJsonGeneral(final JSONUtil.HMMessage aMsg) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(MSG_ID, aMsg.getMsgId());
            jsonObj.put(MSG_TO, getWhere());
            jsonObj.put(MSG_DATA, toJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }
}
