package com.samsung.android.bixbywatch.data.outgoingcommand;

/**
 * Asks the watch's assistant for its sign-in parameters.
 */
public class GettingBixbySaInfoCommandBuilder extends OutgoingCommandBuilder {
    public GettingBixbySaInfoCommandBuilder() {
        super(CommandType.GET, "/account/sainfo");
    }
}
