package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/** A message of the calendar protocol that goes to the watch. */
public interface SendMessage {
    JSONObject toJSON() throws JSONException;
}
