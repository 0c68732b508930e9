/*
 * Holds the state shared by the WNI requests: status code, header map and typed result, all filled
 * by a subclass's parseJSON. getUrl() starts an HTTPS builder on port 443 and hands it to the
 * subclass hook. parseResponse forwards the raw body to parseJSON. Subclasses must override
 * parseJSON, and they may override getNextRequest to chain a follow-up request.
 */
package com.android.volley.weather.request.wni;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.Map;

public abstract class AbsWNIRequestHelper<T> implements IRequestHelper<T> {
    protected static final String HOST = "galaxy.wni.com";
    protected static final int PORT = 80;

    protected static final int SSL_PORT = 443;

    private T mResult;
    private int mStatusCode;
    private Map<String, String> mHeader;
    private Context mAppContext = null;

    private static final boolean MULTI_REQUEST_SUPPORT = true;

    /**
     * Package-private, so only helpers in this package can extend it.
     */
    AbsWNIRequestHelper(Context appContext) {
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
    public void parseResponse(final int statusCode, final Map<String, String> header, final String strBuffer) {
        parseJSON(statusCode, header, strBuffer);
    }

    protected void parseJSON(final int statusCode, final Map<String, String> header, final String jSon) {
        // Reached only when a subclass does not override parseJSON.
        throw new UnsupportedOperationException();
    }


    @Override
    public IRequestHelper getNextRequest() {
        // Null means no follow-up request.
        return null;
    }

    @Override
    public T getResult() {
        return mResult;
    }

    /**
     * The cast is unchecked, so a value of the wrong type fails only where getResult's value is
     * used as T.
     */
    protected void setResult(Object result) {
        mResult = (T) result;
    }


    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeader;
    }

    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    @Override
    public final boolean IsMultiRequestSupport() {
        // Always true, and final, so no subclass can change it.
        return MULTI_REQUEST_SUPPORT;
    }
}
