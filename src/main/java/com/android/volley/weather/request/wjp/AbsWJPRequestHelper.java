package com.android.volley.weather.request.wjp;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.Map;

/**
 * Shared base for the WJP request helpers, holding result, status code and headers for the caller
 * to read back. getUrl() starts an https builder on the SSL port and hands it to the subclass's
 * getUrl(builder), which adds host, path and query. parseResponse forwards to parseGSon, which
 * each subclass overrides to parse the body and set status, headers and result.
 */
public abstract class AbsWJPRequestHelper<T> implements IRequestHelper<T> {

    private static final boolean MULTI_REQUEST_SUPPORT = true;
    protected static final String HOST = "weathernews.jp";
    protected static final int PORT = 80;
    protected static final int SSL_PORT = 443;

    private T mResult;
    private int mStatusCode;
    private Map<String, String> mHeader;

    private Context mAppContext;

    /**
     * Package-private, so only helpers in this package can extend it.
     */
    AbsWJPRequestHelper(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public String getUrl() {
        UrlC.Builder builder = new UrlC.Builder("https");
        builder.setPort(SSL_PORT);
        return getUrl(builder);
    }

    protected abstract String getUrl(UrlC.Builder builder);

    @Override
    public void parseResponse(int statusCode, Map<String, String> header, String response) {
        parseGSon(statusCode, header, response);
    }

    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        // A subclass that does not override this makes every parseResponse call throw.
        throw new UnsupportedOperationException();
    }


    @Override
    public IRequestHelper getNextRequest() {
        // Null means no chained request; subclasses override it to chain one.
        return null;
    }

    @Override
    public T getResult() {
        return mResult;
    }

    protected void setResult(Object result) {
        // The cast is unchecked under erasure, so a value of the wrong type only fails with
        // ClassCastException where the caller reads the result.
        this.mResult = (T)result;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeader;
    }

    public void setHeader(Map<String, String> headers) {
        this.mHeader = headers;
    }

    @Override
    final public boolean IsMultiRequestSupport() {
        return MULTI_REQUEST_SUPPORT;
    }
}
