/*
 * Builds the two session headers, X-Client-Info and User-Agent, which the query-parameter
 * interceptor in OkHttpClientBuilder adds to each request.
 */
package com.samsung.android.weather.rxnetwork.request;

import android.os.Build;
import android.support.annotation.NonNull;

import com.samsung.android.weather.common.features.SalesUtil;

import okhttp3.Request;

/**
 * sets header information
 */
@SuppressWarnings("WeakerAccess")
public class RequestHeader {

    public static final String HTTP_HEADER_USERAGENT_SEC = "SAMSUNG-Android";
    public static final String HTTP_HEADER_CHARSET_UTF8 = "charset=utf-8";
    public static final String HTTP_HEADER_ACCEPT_ENCODING_GZIP = "gzip";
    public static final String HTTP_HEADER_CONTENTTYPE_APP_JSON = "application/json;";
    public static final String HTTP_HEADER_CONTENTTYPE_TXT_XML = "text/xml";
    public static final String HTTP_HEADER_CONTENTTYPE_TXT_PLAIN = "text/plain";
    public static final String HTTP_HEADER_ACCEPT = "*,*/*";

    @NonNull
    public static String getClientInfo() {
        // The model is uppercased before "SAMSUNG-" is removed, so "samsung-sm-x" becomes "SM-X".
        // replace removes every occurrence, not only a leading prefix.
        String model = android.os.Build.MODEL.toUpperCase().replace("SAMSUNG-", "");
        String sales = SalesUtil.getSalesCode("");
        // Gives a value such as "WeatherWidget, SM-X, " followed by the sales code.
        return "WeatherWidget, " + model + ", " + sales;
    }

    @NonNull
    public static String getUserAgent() {
        return HTTP_HEADER_USERAGENT_SEC;
    }

    @NonNull
    public static Request.Builder getSessionHeader(@NonNull Request.Builder builder) {
        // addHeader appends, so calling this twice on one builder sends each header twice.
        builder.addHeader("X-Client-Info", getClientInfo());
        builder.addHeader("User-Agent", getUserAgent());
        return builder;
    }
}
