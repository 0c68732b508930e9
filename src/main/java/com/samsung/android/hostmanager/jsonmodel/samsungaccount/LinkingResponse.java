/*
 * Carries the result of an account-linking request from the account module. It holds the request
 * type, a result string from RESULT and an integer reason from REASON, and it serialises them with
 * the fixed message id through toJson. The destination is kept by the base class and added when
 * the response is wrapped by toJsonGeneral.
 */
package com.samsung.android.hostmanager.jsonmodel.samsungaccount;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkingResponse extends AbstractSAJSONModel {

    // result value definition
    public static class RESULT {
        public static final String SUCCESS = "success";
        public static final String FAIL = "fail";
    }

    // reason value definition
    public static class REASON {
        /**
         * Integer codes written under the reason key; UNKNOWN is the default when no reason is
         * given.
         */
        public static final int UNKNOWN = 0;
        public static final int USER_CANCEL = 1;
        public static final int WEBVIEW_CLOSED = 2;
        public static final int NOW_ON_PROGRESSING = 3;
    }

    // message id from Samsung account module
    public static final String MSG_ID = "mgr_account_linking_res";
    /**
     * Always holds MSG_ID; getMsgId returns this value.
     */
    private final String mMsgId = MSG_ID;

    public static class FIELD {
        public static final String KEY_MSG_ID = "msgId";
        public static final String KEY_REQUEST_TYPE = "requestType";
        public static final String KEY_RESULT = "result";
        public static final String KEY_REASON = "reason";
    }

    public static class REQUEST_TYPE {
        public static final String LINKING = "linking";
    }

    private String mRequestType;
    private String mResult;
    private int mReason;

    /**
     * Convenience constructor for responses without a specific cause; it sets the reason to
     * REASON.UNKNOWN (0).
     */
    public LinkingResponse(String aRequestType, String aResult, final String aWho) {
        this(aRequestType, aResult, REASON.UNKNOWN, aWho);
    }

    public LinkingResponse(String aRequestType, String aResult,
                           int aReason, final String aWho) {
        super(aWho);
        mRequestType = aRequestType;
        mResult = aResult;
        mReason = aReason;
    }

    @Override
    public String getMsgId() {
        return mMsgId;
    }

    @Override
    public String getRequestType() {
        return mRequestType;
    }

    public String getResult() {
        return mResult;
    }

    public int getReason() {
        return mReason;
    }

    /**
     * The reason is written as a number while the other fields are strings, so a failed response
     * might look like
     * {"msgId":"mgr_account_linking_res","requestType":"linking","result":"fail","reason":1}. If
     * put throws, the fields added so far are returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(FIELD.KEY_MSG_ID, getMsgId());
            jsonObj.put(FIELD.KEY_REQUEST_TYPE, getRequestType());
            jsonObj.put(FIELD.KEY_RESULT, getResult());
            jsonObj.put(FIELD.KEY_REASON, getReason());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Returns the JSON body text, so logging a response shows its fields.
     */
    @Override
    public String toString() {
        return toJson().toString();
    }
}
