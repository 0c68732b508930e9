/*
 * Base for the HOST request helpers: it holds the app context and the parsed result, status code
 * and headers. getUrl() prepares an HTTPS builder on SSL_PORT and passes it to the subclass's
 * getUrl(builder). The reply goes through parseResponse into the subclass's parseGSon, which fills
 * the result fields. getNextRequest ends a chain here unless a subclass returns a follow-up
 * helper.
 */
package com.samsung.android.weather.networkv1.request.accu;

import android.content.Context;

import com.samsung.android.weather.networkv1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.Map;

abstract class AbsAccuRequestHelper<T> implements IRequestHelper<T> {

    protected static final int PORT = 80;
    protected static final int SSL_PORT = 443;
    protected static final String API_VERSION = "v1";
    protected static final String API_KEY = "YOUR_API_KEY";
    protected final static String HOST = "api.accuweather.com";

    private final static boolean MULTI_REQUEST_SUPPORT = false;

    private Context mAppContext;
    private T mResult;
    private int mStatusCode;
    private Map<String, String> mHeader;

    AbsAccuRequestHelper(Context context) {
        mAppContext = context;
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public String getUrl() {
        // Scheme and port are set before the subclass adds host, path and query, so a subclass
        // only needs HOST and its own segments.
        UrlC.Builder builder = new UrlC.Builder("https");
        builder.setPort(SSL_PORT);
        return getUrl(builder);
    }

    @Override
    public void parseResponse(int resultCode, Map<String, String> header, String body) {
        parseGSon(resultCode, header, body);
    }

    /**
     * Each subclass must override this, because the base version throws and parseResponse would
     * then fail.
     */
    protected void parseGSon(int resultCode, Map<String, String> header, String body) {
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
    final public boolean IsMultiRequestSupport() {
        return MULTI_REQUEST_SUPPORT;
    }

    protected abstract String getUrl(UrlC.Builder builder);
}
