/*
 * Base for the WNI weather requests, holding the app context and the last status code, header and
 * typed result. Every URL starts as HTTPS on port 443 before the subclass adds host, method and
 * parameters. Responses go to parseGSon, which each subclass overrides to fill the result through
 * the setters. getNextRequest returns null here, and subclasses override it to chain a follow-up
 * request built from their own result.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;

import com.samsung.android.weather.networkv1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.Map;

public abstract class AbsWNIRequestHelper<T> implements IRequestHelper<T> {
    protected static final String API = "api/";
    protected static final String API_TEST = "api_test/";

    protected static final String METHOD_WORLDBRIEF = "world_brief2.cgi";
    protected static final String METHOD_FORECAST = "weather.cgi";
    protected static final String METHOD_SEARCHCITY = "searchcity.cgi";
    protected static final String METHOD_SEARCH = "searchcityntheme.cgi";
    protected static final String METHOD_THEMELIST = "themelist.cgi";
    protected static final String METHOD_THEMEBRIEF = "theme_brief.cgi";
    protected static final String METHOD_WRONGCITY = "wrongcity.cgi";
    protected static final String METHOD_AIRPOLUTION = "airpolution.cgi";
    protected static final String METHOD_VIDEO = "video.cgi";
    protected static final String METHOD_RECOMMAND = "recommand.cgi";

    protected static final int PORT = 80;
    protected static final int SSL_PORT = 443;
    protected static final String HOST = "galaxy.wni.com";
    protected static final String METHOD_API = "api/";

    private final static boolean MULTI_REQUEST_SUPPORT = true;

    private Context mAppContext;

    private T mResult;
    private int mStatusCode;
    private Map<String, String> mHeader;

    AbsWNIRequestHelper(Context context) {
        mAppContext = context;
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public String getUrl() {
        // Protocol and SSL_PORT are set before the subclass hook, so subclasses that only set host
        // and method still get an HTTPS URL on port 443.
        UrlC.Builder builder = new UrlC.Builder("https");
        builder.setPort(SSL_PORT);
        return getUrl(builder);
    }

    @Override
    public void parseResponse(int statusCode, Map<String, String> header, String body) {
        parseGSon(statusCode, header, body);
    }

    protected void parseGSon(int statusCode, Map<String, String> header, String body) {
        // A subclass that does not override parseGSon fails at parseResponse with this exception.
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

    /**
     * Because of erasure the cast is unchecked, so an object that does not match T fails only
     * later, with ClassCastException, where a caller uses getResult as its concrete type.
     */
    protected void setResult(Object object) {
        mResult = (T) object;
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
        return MULTI_REQUEST_SUPPORT;
    }

    /**
     * Receives the builder prepared by getUrl() and must return the finished URL string.
     */
    protected abstract String getUrl(UrlC.Builder builder);

}
