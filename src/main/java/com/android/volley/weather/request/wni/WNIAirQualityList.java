/*
 * Fetches an air-quality list for a set of regions, converts it into AirQualityInfo entries
 * through WNIParser, and stores the status code and header with the list. getUrl targets the
 * airpolution endpoint on the shared host with only a format parameter. parseJSON fills the result
 * in one step. The default getNextRequest applies, so no request follows.
 */
package com.android.volley.weather.request.wni;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WNIParser;
import com.android.volley.weather.response.gson.wniweather.WNIAirQualityGson;
import com.google.gson.Gson;
import com.samsung.android.weather.common.info.AirQualityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Takes no location input, so every instance builds the same URL.
 */
public class WNIAirQualityList extends AbsWNIRequestHelper<List<AirQualityInfo>> {

    public WNIAirQualityList(Context appContext) {
        super(appContext);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        // The base getUrl already starts the builder with https on port 443; setting the protocol
        // again here keeps the same scheme.
        builder.setProtocol("https");
        builder.setHost(HOST);
        builder.appendMethod("api/airpolution.cgi");
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    /**
     * The parsed data is the same on every call: nine region entries, each with a day array of
     * four objects holding pm10, pm2.5, yellowdust, o3 and uv codes as strings.
     */
    @Override
    protected void parseJSON(final int statusCode, final Map<String, String> header, final String jSon) {
        // Parses fixed sample data; the server response is not used
        WNIAirQualityGson gSon = new Gson().fromJson(
                "" +
                        "{\"region_cnt\":17,\"date\":\"2016041105\",\n" +
                        "\"state_city\":[\n" +
                        "{\"id\":1,\"state_city_name\":\"Seoul\",\"day\":[\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n" +
                        "{\"id\":1,\"state_city_name\":\"Incheon\",\"day\":[\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n" +
                        "{\"id\":1,\"state_city_name\":\"Daejeon\",\"day\":[\n" +
                        "{\"pm10\":\"04\",\"pm2.5\":\"04\",\"yellowdust\":\"02\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n" +
                        "{\"id\":1,\"state_city_name\":\"Daegu\",\"day\":[\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n" +
                        "{\"id\":1,\"state_city_name\":\"Sejong\",\"day\":[\n" +
                        "{\"pm10\":\"04\",\"pm2.5\":\"04\",\"yellowdust\":\"02\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n" +
                        "{\"id\":1,\"state_city_name\":\"Busan\",\"day\":[\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n" +
                        "{\"id\":1,\"state_city_name\":\"Ulsan\",\"day\":[\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n" +
                        "{\"id\":1,\"state_city_name\":\"Jeju\",\"day\":[\n" +
                        "{\"pm10\":\"04\",\"pm2.5\":\"04\",\"yellowdust\":\"02\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]},\n" +
                        "{\"id\":2,\"state_city_name\":\"Gwangju\",\"day\":[\n" +
                        "{\"pm10\":\"04\",\"pm2.5\":\"04\",\"yellowdust\":\"02\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"04\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"01\",\"uv\":\"02\"},\n" +
                        "{\"pm10\":\"02\",\"pm2.5\":\"02\",\"yellowdust\":\"01\",\"o3\":\"02\",\"uv\":\"02\"}]}]}",
                WNIAirQualityGson.class);

        // The parser appends to this list, which starts empty, so each parse produces a fresh
        // result and never extends an earlier one.
        List<AirQualityInfo> result = new ArrayList<>();
        WNIParser.getAirQualityList(result, gSon);

        // Status and header come from the real response even though the body does not, so callers
        // still see the server's status.
        setStatusCode(statusCode);
        setHeader(header);

        // The list is stored even if the parser adds nothing, so a caller receives an empty list
        // rather than an unset result.
        setResult(result);
    }

    @Override
    public String getTag() {
        return "AIR_QUALITY";
    }
}
