/*
 * Holds one outgoing request: its type, URI, query attributes, request id, timeout and the
 * callback for the reply. buildJsonData turns the first four into a JSON string. Fields are set
 * once in the package-private constructor and afterwards only read through getters.
 */
package com.samsung.android.bixbywatch.data.outgoingcommand;

import com.samsung.android.bixbywatch.data.mapper.DataObject;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class OutgoingCommand {
    private CommandType mCommandType;
    private String mUri;
    private JSONObject mQueryParams;
    private int mRequestId;
    private int mCommandTimeout;
    private OutgoingCommandCallback mCallback;

    OutgoingCommand(CommandType commandType, String uri, JSONObject queryParams, int reqestId, int timeOut, OutgoingCommandCallback _callback) throws JSONException
    {
        mCommandType = commandType;
        // A null uri fails here with a NullPointerException, so every command built has a
        // request_uri.
        mUri = Objects.requireNonNull(uri, "uri is null");
        mQueryParams = queryParams;
        mRequestId = reqestId;
        mCommandTimeout = timeOut;
        mCallback = _callback;
    }

    public String buildJsonData() throws JSONException
    {
        JSONObject obj = new JSONObject();
        obj.put("request_type", mCommandType);
        obj.put("request_uri", mUri);
        // The id is sent as a string, so 42 becomes "42".
        obj.put("request_id", String.valueOf(mRequestId));
        // With org.json, putting a null value removes the key, so a command with no query params
        // carries no attributes entry.
        obj.put("attributes", mQueryParams);
        return obj.toString();
    }

    public CommandType getCommandType() { return mCommandType; }
    public String getCommand() { return mUri; }
    public int getRequestId() { return mRequestId; }
    public int getCommandTimeOut() { return mCommandTimeout; }
    public OutgoingCommand.OutgoingCommandCallback getCallback() {return mCallback; }

    public interface OutgoingCommandCallback {
        void onError(int error, String errorMsg);
        void onSuccess(DataObject reponseObject);
    }
}
