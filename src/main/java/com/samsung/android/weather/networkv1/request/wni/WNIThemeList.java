/*
 * Requests WNI theme listings at one of several depths and parses the reply to match. themeStep is
 * shared state between the two overridden methods: the constructor sets it to 1, getUrl raises it
 * according to which filters are non-empty, and parseGSon reads it to choose the JSON shape and
 * the parser. getUrl must therefore run before parseGSon on the same instance.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.info.ThemeInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.WNIParser;
import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNIThemeCategoriesGSon;
import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNIThemeGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIThemeList extends AbsWNIRequestHelper<List<ThemeInfo>> {
    private String mCategory;
    private String mRegion;
    private String mPlace;
    /**
     * 1 means no filter, 2 a category, 3 a region and 4 a place, and the last non-empty filter
     * checked sets the final value.
     */
    int themeStep = 0;

    public WNIThemeList(Context context, String category, String region, String place) {
        super(context);
        mCategory = category;
        mRegion = region;
        mPlace = place;

        themeStep = 1;
    }

    @Override
    protected String getUrl(UrlC.Builder builder) {
        builder.setHost("galaxy.wni.com");
        builder.appendMethod("api/themelist.cgi");
        // Each non-empty filter is also sent. For example, category "c", an empty region and place
        // "p" send both values and leave themeStep at 4.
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
        // Only when all three filters are empty does themeStep stay at 1 and the categoryonly flag
        // get added.
        if (1 == themeStep) {
            builder.appendParam("categoryonly", "1");
        }
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        List<ThemeInfo> theme = new ArrayList<>();
        // A step 1 reply is a single categories object whose parsing needs the app context, while
        // every other step returns a JSON array of themes.
        if (1 == themeStep) {
            WNIThemeCategoriesGSon themeCategories = new JsonParser<WNIThemeCategoriesGSon>() {
            }.fromJson(gSon);
            WNIParser.getThemeListCategory(getAppContext(), theme, themeCategories);
        } else {
            List<WNIThemeGSon> themes = new JsonParser<List<WNIThemeGSon>>() {
            }.fromJson(gSon);
            if (2 == themeStep) {
                WNIParser.getThemeListRegion(theme, themes);
            } else {
                WNIParser.getThemeListPlace(theme, themes);
            }
        }
        setStatusCode(statusCode);
        setHeader(header);
        setResult(theme);
    }

    @Override
    public String getTag() {
        return "THEMELIST";
    }
}
