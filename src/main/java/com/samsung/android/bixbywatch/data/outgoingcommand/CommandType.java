package com.samsung.android.bixbywatch.data.outgoingcommand;

/**
 * The kind of a request to the watch's assistant: read a value, or write one.
 */
public enum CommandType {
    GET,
    SET
}
