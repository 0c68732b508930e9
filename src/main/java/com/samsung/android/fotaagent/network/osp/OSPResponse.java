package com.samsung.android.fotaagent.network.osp;

/**
 * The answer of the OSP server to one request: HTTP status, body, the server's retry hint and the
 * address that answered.
 */
public class OSPResponse {
    private final int mHttpCode;
    private final String mBody;
    private final String mRetry;
    private final String mResponseURI;

    public OSPResponse(int httpCode, String body, String retry, String responseURI) {
        mHttpCode = httpCode;
        mBody = body;
        mRetry = retry;
        mResponseURI = responseURI;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public String getBody() {
        return mBody;
    }

    public String getRetry() {
        return mRetry;
    }

    public String getResponseURI() {
        return mResponseURI;
    }
}
