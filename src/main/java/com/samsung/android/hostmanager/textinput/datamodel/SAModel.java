package com.samsung.android.hostmanager.textinput.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text-template message model: read from and written to the JSON sent to the watch.
 */
public interface SAModel {
    JSONObject toJSON() throws JSONException;

    void fromJSON(String json) throws JSONException;

    String getAction();
}
