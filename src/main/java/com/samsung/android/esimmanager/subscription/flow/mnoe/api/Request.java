/*
 * Base for outgoing request bodies: toJson logs the subclass's toString, then serializes its
 * instance fields with a default Gson.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.android.esimmanager.EsimManagerHMConnection;

public abstract class Request {
    /**
     * Static, so Gson leaves it out of the JSON.
     */
    public static final String APP = "CompanionDevice";
    static final String COMPANION_VENDOR_SAMSUNG = "Samsung";

    public String toJson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        EsimManagerHMConnection.getInstance().eSIMlogging("info", "MNOE", toString());
        return gson.toJson(this);
    }
}
