package com.samsung.android.esimmanager.subscription.uimediator.message.data;

/**
 * The HTTP method of a web view request handed to the UI.
 */
public enum HttpMethod {
    GET,
    POST
}
