package com.samsung.android.gearoplugin.esim.android.webview.model;

/**
 * A page fetched by the subscription web client's own POST, to be shown in the web view: its
 * final address (the base for relative links), body, mime type and encoding.
 */
public class PostData {
    private final String mUrl;
    private final String mData;
    private final String mMimeType;
    private final String mEncoding;

    public PostData(String url, String data, String mimeType, String encoding) {
        mUrl = url;
        mData = data;
        mMimeType = mimeType;
        mEncoding = encoding;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getData() {
        return mData;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getEncoding() {
        return mEncoding;
    }
}
