/*
 * Turns city-database cursors into lists of SearchInfo or MapInfo. Both methods return null, not
 * an empty list, when the cursor is null or has no rows. Neither closes the cursor, so the caller
 * must close it. Columns are found by name, so the cursor needs every column that the chosen
 * branch reads.
 */
package com.samsung.android.weather.common.weatherdb.city;

import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.slog.SLog;

import java.util.ArrayList;
import java.util.List;

public class WeatherCityQueryHelper {

    public static List<SearchInfo> parseAutoComplete(Cursor cursor, boolean isChinese) {

        List<SearchInfo> list = null;
        // moveToFirst is false for an empty cursor, so no list is built and null is returned.
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<SearchInfo>();
            while (!cursor.isAfterLast()) {
                SearchInfo info = new SearchInfo();

                String location = cursor.getString(cursor.getColumnIndex(
                        "AREAID"));
                String name = cursor.getString(cursor.getColumnIndex(
                        "NAMECN"));
                String state = cursor.getString(cursor.getColumnIndex(
                        "PROVCN"));
                String country = cursor.getString(cursor.getColumnIndex(
                        "COUNTRYCN"));

                info.setLocation(location);
                info.setName(name);
                info.setState(state);
                info.setCountry(country);

                // Chinese names are always set. English names are added only when isChinese is
                // false, so the cursor then needs the NAMEEN, PROVEN and COUNTRYEN columns too.
                if (!isChinese) {
                    name = cursor.getString(cursor.getColumnIndex(
                            "NAMEEN"));
                    state = cursor.getString(cursor.getColumnIndex(
                            "PROVEN"));
                    country = cursor.getString(cursor.getColumnIndex(
                            "COUNTRYEN"));

                    info.setNameEng(name);
                    info.setStateEng(state);
                    info.setCountryEng(country);
                }
                list.add(info);
                cursor.moveToNext();
            }
        }
        SLog.d("", "parseAutoComplete] result size="
                + (list != null ? list.size() : "empty"));
        return list;
    }

    public static List<MapInfo> parseLocationList(Cursor cursor,
            boolean isJapanese) {
        // Read once per call, so every row is parsed under the same branch; with a type other than
        // CMA or JPN rows are skipped and an empty list, not null, is returned.
        String cp = WeatherCscFeature.getConfigCpType();
        List<MapInfo> list = null;
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<MapInfo>();
            while (!cursor.isAfterLast()) {
                MapInfo info = new MapInfo();
                if ("CMA".equals(cp)) {
                    String location = "";
                    location = cursor.getString(cursor.getColumnIndex(
                            "AREAID"));
                    // Under CMA only the area id is filled; name and state stay unset.
                    info.setLocation(location);
                    list.add(info);
                } else if ("JPN".equals(cp)) {
                    String location = "";
                    String name = "";
                    String state = "";
                    String country = "";

                    location = cursor.getString(cursor.getColumnIndex(
                            "LOCCODE"));

                    // isJapanese picks the _JA name columns; otherwise the plain ones are read.
                    if (isJapanese) {
                        name = cursor.getString(cursor.getColumnIndex(
                                "CITYNAME_JA"));
                        state = cursor.getString(cursor.getColumnIndex(
                                "STATE_JA"));

                        country = cursor.getString(cursor.getColumnIndex(
                                "COUNTRYNAME_JA"));
                    } else {
                        name = cursor.getString(cursor.getColumnIndex(
                                "CITYNAME"));
                        state = cursor.getString(cursor.getColumnIndex(
                                "STATE"));

                        country = cursor.getString(cursor.getColumnIndex(
                                "COUNTRYNAME"));
                    }

                    // State and country merge into one field: state "Tokyo" with country "Japan"
                    // gives "Tokyo, Japan", while an empty or null state gives just "Japan".
                    if (TextUtils.isEmpty(state)) {
                        state = country;
                    } else {
                        state = state + ", " + country;
                    }

                    info.setLocation(location);
                    info.setName(name);
                    info.setState(state);
                    list.add(info);
                }
                cursor.moveToNext();
            }
        }

        SLog.d("", "parseLocationList] result size="
                + (list != null ? list.size() : "empty"));
        return list;
    }

}
