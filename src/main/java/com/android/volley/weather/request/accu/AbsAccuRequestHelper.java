/*
 * Base class for the request helpers in this package. `getUrl()` starts a UrlC builder set to
 * https on port 443 and passes it to the subclass's `getUrl(builder)`, which adds the host, path
 * and query. A caller then hands the reply to `parseResponse`, which forwards it to `parseGSon`.
 * Subclasses override `parseGSon` to store the status code, header and result that the getters
 * return later. Here `getNextRequest` returns null, so a helper ends a chain unless its subclass
 * returns a follow-up.
 */
package com.android.volley.weather.request.accu;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.Map;

abstract class AbsAccuRequestHelper<T> implements IRequestHelper<T> {

    protected static final String API_VERSION = "v1";
    protected static final String HOST = "api.accuweather.com";
    protected static final String API_KEY = "YOUR_ACCUWEATHER_API_KEY";
    protected static final int PORT = 80;
    protected static final int SSL_PORT = 443;
    /**
     * The final `IsMultiRequestSupport` returns this value, so no subclass can report
     * multi-request support.
     */
    private static final boolean MULTI_REQUEST_SUPPORT = false;

    private Context mAppContext;
    private Map<String,String> mHeader;
    private T mResult;
    private int mStatusCode;


    AbsAccuRequestHelper(Context appContext) {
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
    public void parseResponse(int statusCode, Map<String, String> header, String gSon) {
        parseGSon(statusCode, header, gSon);
    }

    /**
     * Any subclass that receives replies must override this method, because the default throws
     * UnsupportedOperationException on the first response.
     */
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IRequestHelper getNextRequest() {
        return null;
    }

    @Override
    public T getResult() {
        return mResult;
    }

    protected void setResult(T result) {
        mResult = result;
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

    public void setHeader(Map<String, String> header) {
        this.mHeader = header;
    }

    @Override
    public final boolean IsMultiRequestSupport() {
        return MULTI_REQUEST_SUPPORT;
    }
}
