package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the messages protocol: SASapServiceManager sends what toJSON gives to the watch.
 */
public interface SAMessageJsonModel {
    String MSG_ID = "msgId";

    JSONObject toJSON() throws JSONException;
}
