/*
 * Base for replies: fromJson decodes JSON into a new instance of the runtime subclass, leaving
 * this one unchanged.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import com.google.gson.Gson;

public abstract class Response {

    public <T extends Response> T fromJson(String json) {
        Gson gson = new Gson();
        return (T) gson.fromJson(json, getClass());
    }
}
