package com.samsung.android.bixbywatch.data.outgoingcommand;

import org.json.JSONException;

/**
 * Asks the watch's assistant for a sign-in auth code for a client.
 */
public class GettingAuthCodeCommandBuilder extends OutgoingCommandBuilder {
    public GettingAuthCodeCommandBuilder() {
        super(CommandType.GET, "/account/authcode");
    }

    public GettingAuthCodeCommandBuilder setClientId(String clientId) throws JSONException {
        attributes.put("client_id", clientId);
        return this;
    }

    public GettingAuthCodeCommandBuilder setLoginId(String loginId) throws JSONException {
        attributes.put("login_id", loginId);
        return this;
    }
}
