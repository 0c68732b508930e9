/*
 * Builds the HTTP headers sent with every weather session request, picked by the configured cp
 * type code. getSessionHeader always adds connection, accept and client-info entries. It then adds
 * a User-Agent and Content-Type pair for the codes "ACC", "CMA", "KOR" and "JPN", and asks for
 * gzip bodies only for "KOR" and "ACC".
 */
package com.android.volley.weather.request;

import android.os.Build;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHeader {
    public static final String HTTP_HEADER_ACCEPT = "*,*/*";
    public static final String HTTP_HEADER_CONTENTTYPE_APP_JSON = "application/json;";
    public static final String HTTP_HEADER_CHARSET_UTF8 = "charset=utf-8";
    public static final String HTTP_HEADER_CONTENTTYPE_TXT_PLAIN = "text/plain";
    public static final String HTTP_HEADER_CONTENTTYPE_TXT_XML = "text/xml";
    public static final String HTTP_HEADER_USERAGENT_SEC = "SAMSUNG-Android";
    public static final String HTTP_HEADER_ACCEPT_ENCODING_GZIP = "gzip";

    /**
     * Builds the X-Client-Info value from the text after the last dot of the fixed package string
     * plus the upper-cased device model, with the prefix in the replace call removed. For a model
     * "sm-g900f" the result is "Manual daemonapp, SM-G900F".
     */
    private static String getPackagename() {
        String strApp = "com.sec.android.daemonapp";
        String strClientInfo = null;
        int i = strApp.lastIndexOf(".");
        strClientInfo = "Manual" + " " + strApp.substring(i + 1) + ", "
                + Build.MODEL.toUpperCase().replace("SAMSUNG-", "");
        return strClientInfo;
    }

    public static Map<String, String> getSessionHeader() {
        String strCp = WeatherCscFeature.getConfigCpType();
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("Connection", "keep-alive");
        headers.put("Accept", HTTP_HEADER_ACCEPT);
        headers.put("X-Client-Info", getPackagename());

        // Any other code gets neither a User-Agent nor a Content-Type header.
        if ("ACC".equals(strCp)) {
            headers.put("User-Agent", HTTP_HEADER_USERAGENT_SEC);
            // The two constants join into "application/json;charset=utf-8".
            headers.put("Content-Type", HTTP_HEADER_CONTENTTYPE_APP_JSON + HTTP_HEADER_CHARSET_UTF8);
        } else if ("CMA".equals(strCp)) {
            headers.put("User-Agent", HTTP_HEADER_USERAGENT_SEC);
            headers.put("Content-Type", HTTP_HEADER_CONTENTTYPE_APP_JSON + HTTP_HEADER_CHARSET_UTF8);
        } else if ("KOR".equals(strCp)) {
            headers.put("User-Agent", DeviceUtil.getModelename());
            headers.put("Content-Type", HTTP_HEADER_CONTENTTYPE_TXT_XML);
        } else if ("JPN".equals(strCp)) {
            headers.put("User-Agent", HTTP_HEADER_USERAGENT_SEC);
            headers.put("Content-Type", HTTP_HEADER_CONTENTTYPE_TXT_XML);
        }

        // Only these two codes ask for gzip, so only their responses are expected to pass
        // GzipHelper's Content-Encoding check.
        if (strCp.equals("KOR") || strCp.equals("ACC"))
            headers.put("Accept-Encoding", HTTP_HEADER_ACCEPT_ENCODING_GZIP);

        return headers;
    }

}
