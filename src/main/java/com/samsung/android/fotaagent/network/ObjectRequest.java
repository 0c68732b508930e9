package com.samsung.android.fotaagent.network;

/**
 * One request to the OSP server: the address, the HTTP method and an optional XML body.
 */
public class ObjectRequest {

    public enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    private final String mUri;
    private final String mMethod;
    private String mBody = null;

    public ObjectRequest(String uri, String method) {
        mUri = uri;
        mMethod = method;
    }

    public String getUri() {
        return mUri;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }
}
