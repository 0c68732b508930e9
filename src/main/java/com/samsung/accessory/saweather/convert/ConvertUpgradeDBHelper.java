/*
 * Migrates a legacy SAWeatherProvider.db into the current weather content provider, then deletes
 * the legacy file. upgradeDB reads the saved cities, attaches each city's hourly rows, adds the
 * cities and copies the settings. For the JPN provider type it first calls
 * getCityAndUpdateInfoWJP, which rewrites city keys with English names from the city list
 * database. isJapanese decides which names need that lookup.
 */
package com.samsung.accessory.saweather.convert;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.samsung.android.weather.common.convert.ConvertInfoHelper;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.ProviderUtil;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.weatherdb.city.WeatherCityOpenHelper;

import java.io.File;
import java.util.List;

public class ConvertUpgradeDBHelper {

    public static boolean upgradeDB(Context context) {
        boolean isConverted = false;
        File sawpdbFile = context.getDatabasePath("SAWeatherProvider.db");
        File wcdbFile = context.getDatabasePath("WeatherClock");

        // This runs only when the legacy file exists, the WeatherClock database does not exist yet
        // and the provider type is 1; otherwise nothing is read and false is returned.
        if (sawpdbFile.exists() && !wcdbFile.exists() && ProviderUtil.getType(context) == 1) {

            SLog.d("", "upgradeDB] Change DB");
            SQLiteOpenHelper sawDBHelper = new SAWeatherOpenDBHelper(context, 1);
            SQLiteDatabase db = sawDBHelper.getReadableDatabase();

            List<WeatherInfo> weatherInfoList = ConvertInfoHelper.convertToWeatherInfoList(db.query("MY_WEATHER_INFO",
                    null, null, null, null, null, null));

            ContentProvider weatherProvider = ContentProviderFactory.getProvider(context);

            String cpType = WeatherCscFeature.getConfigCpType();
            if (weatherInfoList != null) {
                // For JPN, keys are rewritten before the hourly lookup and before addCity, so the
                // added cities carry the location:englishName key.
                if ("JPN".equals(cpType)) getCityAndUpdateInfoWJP(context, weatherInfoList);
                for (WeatherInfo info : weatherInfoList) {
                    String location = info.getKey();
                    // Non-current JPN cities now carry rewritten keys, so their hourly rows are
                    // matched by location instead; every other city is matched by its key.
                    if ("JPN".equals(cpType) && !"cityId:current".equals(info.getKey())) {
                        location = info.getLocation();
                    }
                    String selection = "LOCATION=\"" + location + "\"";
                    Cursor hourCursor = db.query("MY_WEATHER_INFO_HOUR",
                            null, selection, null, null, null, null);
                    ConvertInfoHelper.convertToHourlyInfo(info, hourCursor);
                }
                // Cities are added only after each one has its hourly data attached, so every
                // addCity call carries the full record.
                for (WeatherInfo info : weatherInfoList) {
                    weatherProvider.addCity(info);
                }
            }

            SettingInfo settingInfo = ConvertInfoHelper.convertToSettingInfo(db.query("MY_WEATHER_SETTING_INFO", null, null,
                    null, null, null, null));
            weatherProvider.setSettingInfo(settingInfo);

            // The return value reports only whether the legacy file was deleted, so false here
            // means the data was copied but the file remains.
            isConverted = context.deleteDatabase("SAWeatherProvider.db");
        }

        return isConverted;
    }

    /**
     * Skips the current-location city. For every other city, the English name defaults to the
     * stored name and is looked up in WJP_CITY_LIST by location code and Japanese name only when
     * isJapanese says so. For location A1 and the Latin name Osaka, the key becomes A1:Osaka.
     */
    private static void getCityAndUpdateInfoWJP(Context context, List<WeatherInfo> infoList) {
        SQLiteOpenHelper cityDBHelper = WeatherCityOpenHelper.getInstance(context);
        SQLiteDatabase db = cityDBHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("WJP_CITY_LIST");

        for (WeatherInfo info : infoList) {
            if (!"cityId:current".equals(info.getKey())) {
                String city_name = info.getName();
                String headerCode = info.getLocation();
                String city_name_eng = city_name;
                if (isJapanese(city_name)) {
                    String[] projection = {"LOCCODE", "CITYNAME"};
                    String selection = "LOCCODE=? AND CITYNAME_JA=?";
                    String[] selectionArgs = {headerCode, city_name};
                    Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, null);
                    city_name_eng = ConvertInfoHelper.convertNameEngForWJP(cursor);
                }
                info.setKey(headerCode + ":" + city_name_eng);
                info.setNameEng(city_name_eng);
            }
        }
        cityDBHelper.close();
        db.close();
    }

    /**
     * used to check which city has Japanese name
     */
    public static boolean isJapanese(String s) {
        // Returns true at the first character in the CJK Unified Ideographs, Hiragana or Katakana
        // block, so a mostly Latin name with one katakana character counts. Null or empty input
        // returns false after logging.
        boolean isJapanese = false;
        if (s != null && s.length() > 0) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                Character.UnicodeBlock unicodeBolck = Character.UnicodeBlock.of(c);
                if (unicodeBolck.equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                        || unicodeBolck.equals(Character.UnicodeBlock.HIRAGANA)
                        || unicodeBolck.equals(Character.UnicodeBlock.KATAKANA)) {
                    isJapanese = true;
                    break;
                }
            }
        } else {
            SLog.d("", "isJapanese(): s is empty");
        }
        SLog.d("", "isJapanese():" + isJapanese);
        return isJapanese;
    }
}
