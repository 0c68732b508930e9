/*
 * Requests theme lists from api/themelist.cgi at one of several depths: category names only, or
 * themes narrowed by category, region and place. getUrl records in themeStep which parameters were
 * present. parseJSON relies on that value to pick both the reply shape and the parser, so getUrl
 * must run before parseJSON.
 */
package com.android.volley.weather.request.wni;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WNIParser;
import com.android.volley.weather.response.gson.wniweather.sub.WNIThemeCategoriesGSon;
import com.android.volley.weather.response.gson.wniweather.sub.WNIThemeGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.ThemeInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIThemeList extends AbsWNIRequestHelper<List<ThemeInfo>> {

    private String mCategory;
    private String mRegion;
    private String mPlace;
    /**
     * 1 means no filter, 2 category, 3 region and 4 place; only getUrl moves it beyond the
     * constructor's 1.
     */
    int themeStep = 0;

    public WNIThemeList(Context context, String category, String region, String place) {
        super(context);
        this.mCategory = category;
        this.mRegion = region;
        this.mPlace = place;
        themeStep = 1;
    }

    @Override
    protected String getUrl(UrlC.Builder builder) {
        builder.setHost("galaxy.wni.com");
        builder.appendMethod("api/themelist.cgi");
        // Each non-empty filter overwrites themeStep, so the last one present wins. Category "x"
        // with empty region and place gives 2, while an empty category with region "y" gives 3.
        if (!TextUtils.isEmpty(mCategory)) {
            themeStep = 2;
            builder.appendParam("category", mCategory);
        }
        if (!TextUtils.isEmpty(mRegion)) {
            themeStep = 3;
            builder.appendParam("region", mRegion);
        }
        if (!TextUtils.isEmpty(mPlace)) {
            themeStep = 4;
            builder.appendParam("place", mPlace);
        }

        // With no filter set, the request asks for the category list only.
        if (1 == themeStep) {
            builder.appendParam("categoryonly", "1");
        }
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseJSON(int code, Map<String, String> headers, String response) {
        Gson gson = new Gson();
        List<ThemeInfo> data = new ArrayList<>();
        if (1 == themeStep) {
            WNIThemeCategoriesGSon list = gson.fromJson(response, WNIThemeCategoriesGSon.class);
            WNIParser.getThemeListCategory(getAppContext(), data, list);
        } else {
            Type type = new TypeToken<ArrayList<WNIThemeGSon>>() {
            }.getType();

            List<WNIThemeGSon> list = gson.fromJson(response, type);

            // Steps 3 and 4 both go to the place parser.
            if (themeStep == 2) {
                WNIParser.getThemeListRegion(data, list);
            } else {
                WNIParser.getThemeListPlace(data, list);
            }
        }
        setStatusCode(code);
        setHeader(headers);
        setResult(data);
    }

    @Override
    public String getTag() {
        return "THEMELIST";
    }
}
