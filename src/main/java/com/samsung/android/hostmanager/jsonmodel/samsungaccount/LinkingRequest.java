/*
 * Builds the account-linking request sent to the account module. The body carries the fixed
 * message id and the request type given to the constructor. The destination goes to the base
 * class, which adds it when the request is wrapped by toJsonGeneral.
 */
package com.samsung.android.hostmanager.jsonmodel.samsungaccount;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkingRequest extends AbstractSAJSONModel {
    public final static String TAG = "LinkingRequest";

    // message id to Samsung account module
    public static final String MSG_ID = "mgr_account_linking_req";
    /**
     * Always holds MSG_ID; getMsgId returns this value.
     */
    private final String mMsgId = MSG_ID;

    public static class FIELD implements Iterable<String> {
        public static final String KEY_MSG_ID = "msgId";
        public static final String KEY_REQUEST_TYPE = "requestType";

        @Override
        public Iterator<String> iterator() {
            return null;
        }
    }

    /**
     * Request type the constructor expects for a linking request.
     */
    public static class REQUEST_TYPE {
        public static final String LINKING = "linking";
    }

    private final String mRequestType;

    public LinkingRequest(final String aRequestType, String who) {
        super(who);
        mRequestType = aRequestType;
    }

    @Override
    public String getMsgId() {
        return mMsgId;
    }

    @Override
    public String getRequestType() {
        return mRequestType;
    }

    /**
     * Builds the body that toJsonGeneral later turns into a string. If put throws, whatever was
     * already added is returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(FIELD.KEY_MSG_ID, getMsgId());
            jsonObj.put(FIELD.KEY_REQUEST_TYPE, getRequestType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Gives the JSON body text, so logging a request shows its payload.
     */
    @Override
    public String toString() {
        return toJson().toString();
    }
}
