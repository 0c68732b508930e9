package com.samsung.android.bixbywatch.data.mapper;

import org.json.JSONObject;

/**
 * The data of one answer from the watch (the "data" object of its JSON), never null.
 */
public class DataObject {
    private final JSONObject data;

    public DataObject(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
