/*
 * Builds the HTTP request headers for weather calls. Fixed connection and accept headers are
 * joined by a client-info string and by a User-Agent and Content-Type chosen through the
 * DeviceUtil type checks. Gzip responses are requested only for KOR, TWC and ACC devices, which
 * pairs with GzipHelper's decoding of gzip-encoded bodies.
 */
package com.samsung.android.weather.networkv1.request;

import android.os.Build;

import com.samsung.android.weather.common.features.SalesUtil;
import com.samsung.android.weather.common.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHeader {
    public static final String HTTP_HEADER_CHARSET_UTF8 = "charset=utf-8";
    public static final String HTTP_HEADER_CONTENTTYPE_TXT_XML = "text/xml";
    public static final String HTTP_HEADER_CONTENTTYPE_TXT_PLAIN = "text/plain";
    public static final String HTTP_HEADER_CONTENTTYPE_APP_JSON = "application/json;";
    public static final String HTTP_HEADER_USERAGENT_SEC = "SAMSUNG-Android";
    public static final String HTTP_HEADER_ACCEPT = "*,*/*";
    public static final String HTTP_HEADER_ACCEPT_ENCODING_GZIP = "gzip";

    /**
     * Builds the X-Client-Info value from a fixed package name, the device model and the sales
     * code. The text after the last dot is "daemonapp". A model such as "samsung-sm-x" is
     * upper-cased to "SAMSUNG-SM-X" and then loses every "SAMSUNG-", which gives "Manual
     * daemonapp, SM-X, <sales code>".
     */
    private static String getPackagename() {
        String mCurrentPkgName = "com.sec.android.daemonapp";
        int index = mCurrentPkgName.lastIndexOf(".");
        String model = Build.MODEL.toUpperCase().replace("SAMSUNG-", "");
        String sales = SalesUtil.getSalesCode("");
        return "Manual " + mCurrentPkgName.substring((index + 1)) + ", " + model + ", " + sales;
    }

    public static Map<String, String> getSessionHeader() {
        // A new map is built on every call, so callers may add or overwrite entries without
        // affecting other requests.
        Map<String, String> mHeaders = new HashMap<>();
        mHeaders.put("Connection", "keep-alive");
        mHeaders.put("Accept", RequestHeader.HTTP_HEADER_ACCEPT);
        mHeaders.put("X-Client-Info", getPackagename());
        // The checks are tried in order and only the first match sets User-Agent and Content-Type;
        // when none matches, neither header is present. The JSON content type joins to
        // "application/json;charset=utf-8".
        if (DeviceUtil.isTWC()) {
            mHeaders.put("User-Agent", RequestHeader.HTTP_HEADER_USERAGENT_SEC);
            mHeaders.put("Content-Type", RequestHeader.HTTP_HEADER_CONTENTTYPE_APP_JSON + RequestHeader.HTTP_HEADER_CHARSET_UTF8);
        } else if (DeviceUtil.isACC()) {
            mHeaders.put("User-Agent", RequestHeader.HTTP_HEADER_USERAGENT_SEC);
            mHeaders.put("Content-Type", RequestHeader.HTTP_HEADER_CONTENTTYPE_APP_JSON + RequestHeader.HTTP_HEADER_CHARSET_UTF8);
        } else if (DeviceUtil.isCMA()) {
            mHeaders.put("User-Agent", RequestHeader.HTTP_HEADER_USERAGENT_SEC);
            mHeaders.put("Content-Type", RequestHeader.HTTP_HEADER_CONTENTTYPE_APP_JSON + RequestHeader.HTTP_HEADER_CHARSET_UTF8);
        } else if (DeviceUtil.isWCN()) {
            mHeaders.put("User-Agent", DeviceUtil.getModelename()); // header need modelname
            mHeaders.put("Content-Type", RequestHeader.HTTP_HEADER_CONTENTTYPE_TXT_XML);
        } else if (DeviceUtil.isKOR()) {
            mHeaders.put("User-Agent", DeviceUtil.getModelename());
            mHeaders.put("Content-Type", RequestHeader.HTTP_HEADER_CONTENTTYPE_TXT_XML);
        } else if (DeviceUtil.isJPN()) {
            mHeaders.put("User-Agent", RequestHeader.HTTP_HEADER_USERAGENT_SEC);
            mHeaders.put("Content-Type", RequestHeader.HTTP_HEADER_CONTENTTYPE_TXT_XML);
        }

        // This check is separate from the chain above, so Accept-Encoding is added for KOR, TWC or
        // ACC whichever branch set the other headers.
        if (DeviceUtil.isKOR() || DeviceUtil.isTWC() || DeviceUtil.isACC()) {
            mHeaders.put("Accept-Encoding", RequestHeader.HTTP_HEADER_ACCEPT_ENCODING_GZIP);
        }

        return mHeaders;
    }
}
