/*
 * Builds a wrong-city report request to the WNI wrongcity endpoint and turns its JSON reply into a
 * single ReportWrongCityInfo. The constructor stores the reported position, the city key and three
 * free-text values, percent-encoding all but the coordinates. getUrl places them as query
 * parameters, and parseGSon converts the reply and records the status code, headers and result
 * through the base helper.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.info.ReportWrongCityInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.WNIParser;
import com.samsung.android.weather.networkv1.response.gson.wniweather.WNIReportWrongCityGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIReportWrongCity extends AbsWNIRequestHelper<List<ReportWrongCityInfo>> {

    private String mKey;
    private String mLatitude;
    private String mLongitude;
    private String mAsis;
    private String mTobe;
    private String mComment;

    public WNIReportWrongCity(Context context, String key, String latitude, String longitude,
                              String asis, String tobe, String comment) {
        super(context);

        // Uri.encode percent-encodes the key once here, so a value such as "a b" is stored as
        // "a%20b" before it reaches appendParam.
        mKey = Uri.encode(key);
        // Latitude and longitude are kept exactly as given, without encoding.
        mLatitude = latitude;
        mLongitude = longitude;
        mAsis = Uri.encode(asis);
        mTobe = Uri.encode(tobe);
        mComment = Uri.encode(comment);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost("galaxy.wni.com");
        builder.appendMethod("api/wrongcity.cgi");
        builder.appendParam("lat", mLatitude);
        builder.appendParam("lon", mLongitude);
        builder.appendParam("asis", mAsis);
        builder.appendParam("tobe", mTobe);
        // The city key goes out under the name cityid and the free-text comment under etc.
        builder.appendParam("cityid", mKey);
        builder.appendParam("etc", mComment);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        // The empty braces create an anonymous subclass, so the WNIReportWrongCityGSon type
        // argument is recorded in its generic superclass signature.
        WNIReportWrongCityGSon reportWrongCity = new JsonParser<WNIReportWrongCityGSon>() {
        }.fromJson(gSon);

        ReportWrongCityInfo reportWrongCityInfo = new ReportWrongCityInfo();
        WNIParser.getReportWrongCity(reportWrongCityInfo, reportWrongCity);
        setStatusCode(statusCode);
        setHeader(header);
        // The reply always yields exactly one entry, wrapped in a list to fit the helper's List
        // result type.
        List<ReportWrongCityInfo> result = new ArrayList<>();
        result.add(reportWrongCityInfo);
        setResult(result);
    }

    @Override
    public String getTag() {
        return "REPORTWRONGCITY";
    }
}
