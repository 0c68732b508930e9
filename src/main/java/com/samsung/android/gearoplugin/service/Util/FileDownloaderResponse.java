package com.samsung.android.gearoplugin.service.Util;

/**
 * What FileDownloader.download got: the HTTP status and the full length of the file (-1 when the
 * server gave none).
 */
public class FileDownloaderResponse {
    private int mHttpStatusCode;
    private long mContentLength;

    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        mHttpStatusCode = httpStatusCode;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public void setContentLength(long contentLength) {
        mContentLength = contentLength;
    }
}
