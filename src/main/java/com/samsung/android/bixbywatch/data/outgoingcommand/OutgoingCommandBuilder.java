package com.samsung.android.bixbywatch.data.outgoingcommand;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds one request to the watch: its type, uri, attributes and the callback for the answer. Each
 * build gets the next request id.
 */
public class OutgoingCommandBuilder {
    /** Milliseconds the watch has to answer. */
    public static final int DEFAULT_TIMEOUT = 10 * 1000;
    private static final AtomicInteger REQUEST_ID = new AtomicInteger(0);

    private final CommandType commandType;
    private final String uri;
    protected final JSONObject attributes = new JSONObject();
    private OutgoingCommand.OutgoingCommandCallback callback;

    public OutgoingCommandBuilder(CommandType commandType, String uri) {
        this.commandType = commandType;
        this.uri = uri;
    }

    public OutgoingCommandBuilder put(String key, Object value) throws JSONException {
        attributes.put(key, value);
        return this;
    }

    public OutgoingCommandBuilder setCallback(OutgoingCommand.OutgoingCommandCallback callback) {
        this.callback = callback;
        return this;
    }

    public OutgoingCommand build() throws JSONException {
        return new OutgoingCommand(commandType, uri, attributes, REQUEST_ID.incrementAndGet(), DEFAULT_TIMEOUT, callback);
    }
}
