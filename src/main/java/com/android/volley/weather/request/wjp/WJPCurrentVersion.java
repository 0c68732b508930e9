/*
 * Fetches a version string from the WJP service. getUrl asks the version endpoint for JSON, and
 * parseGSon reads the single JSON object and reduces it through WJPParser.getCurrentVersion to a
 * String result.
 */
package com.android.volley.weather.request.wjp;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WJPParser;
import com.android.volley.weather.response.gson.wjpweather.WJPCurrentVersionGSon;
import com.google.gson.Gson;

import java.util.Map;

public class WJPCurrentVersion extends AbsWJPRequestHelper<String> {

    public WJPCurrentVersion(Context appContext) {
        super(appContext);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        // ex. https://weathernews.jp/api/CurrentVersion.cgi
        builder.setHost("weathernews.jp");
        // Protocol and port repeat what getUrl() already set, so any builder passed in still
        // yields https on port 443.
        builder.setProtocol("https");
        builder.setPort(SSL_PORT);
        builder.appendMethod("api/CurrentVersion.cgi");

        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        Gson gson = new Gson();

        // The reply is one JSON object rather than an array.
        WJPCurrentVersionGSon versionGSon = gson.fromJson(response, WJPCurrentVersionGSon.class);

        String ver = WJPParser.getCurrentVersion(versionGSon);

        setStatusCode(statusCode);
        setHeader(header);
        setResult(ver);
    }

    @Override
    public String getTag() {
        // No tag is defined for this request.
        return null;
    }



}
