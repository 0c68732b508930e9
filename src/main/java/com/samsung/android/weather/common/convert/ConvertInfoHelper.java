/*
 * Converts weather and settings data between database rows laid out one column per field
 * (LOCATION, TODAY_*, ONEDAY_* to SIXDAY_*, DATE_1 to DATE_40, LIFE_*) and WeatherInfo, DailyInfo,
 * HourlyInfo, LifeIndexInfo and SettingInfo objects. Reading goes from a Cursor through
 * convertToWeatherInfoData, which fills the current-day fields and then the daily and life-index
 * lists. Hourly rows come from a separate cursor and need a WeatherInfo whose time zone is already
 * set. Writing runs the reverse way into ContentValues, and the configured CP type string from
 * WeatherCscFeature picks the branches on both sides.
 */
package com.samsung.android.weather.common.convert;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.volley.weather.response.CMAParser;
import com.samsung.android.weather.common.base.utils.IconNumConverter;
import com.android.volley.weather.response.ParserUtil;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.DailyInfo;
import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.LifeIndexInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Stateless set of static converters; the only field is a constant, so every method depends only
 * on its arguments and the configured CP type.
 */
public class ConvertInfoHelper {
    /**
     * Pattern shared by the sunrise and sunset read and write paths, so those columns hold only
     * hour and minute text, parsed and formatted in the location's own time zone.
     */
    private static final String FORMAT_BEFORE_SUN_TIME = "HH:mm";

    /**
     * Private so the class is never instantiated; every entry point is static.
     */
    private ConvertInfoHelper() {
    }

    /**
     * Builds one WeatherInfo per row, in cursor order. The cursor is closed here after the last
     * row, so the caller must not reuse it.
     */
    public static List<WeatherInfo> convertToWeatherInfoList(Cursor beforeWeathers) {
        // Stays null, not an empty list, when the cursor is null or has no rows, so callers must
        // check for null.
        List<WeatherInfo> weatherInfos = null;

        if (beforeWeathers != null && beforeWeathers.moveToFirst()) {
            weatherInfos = new ArrayList<>();

            // moveToNext at the end of each pass advances the cursor; isAfterLast ends the loop
            // once the final row has been converted.
            while (!beforeWeathers.isAfterLast()) {
                WeatherInfo info = convertToWeatherInfoData(beforeWeathers);
                weatherInfos.add(info);

                beforeWeathers.moveToNext();
            }

            // Closing here means the caller hands ownership of the cursor to this method whenever
            // it contains at least one row.
            beforeWeathers.close();
        }

        return weatherInfos;
    }

    /**
     * Converts only the first row and closes the cursor; any further rows are ignored. Returns
     * null for a null or empty cursor.
     */
    static WeatherInfo convertToWeatherInfo(Cursor beforeWeather) {
        WeatherInfo info = null;

        if (beforeWeather != null && beforeWeather.moveToFirst()) {
            info = convertToWeatherInfoData(beforeWeather);
            beforeWeather.close();
        }

        return info;
    }

    /**
     * Reads the row at the cursor's current position and does not move or close the cursor; its
     * callers do that. The current-day fields are filled first because the daily conversion below
     * needs the time and time zone set here.
     */
    private static WeatherInfo convertToWeatherInfoData(Cursor beforeWeather) {
        WeatherInfo weatherInfo = new WeatherInfo();

        // The CP type is read again on every row; it decides the location swap here and the
        // life-index branch below.
        String cpType = WeatherCscFeature.getConfigCpType();

        String location = beforeWeather.getString(beforeWeather.getColumnIndex("LOCATION"));
        String realLocation = beforeWeather.getString(beforeWeather.getColumnIndex("REAL_LOCATION"));

        // With an empty REAL_LOCATION both values become LOCATION, so the swap that follows leaves
        // key and location equal.
        if (TextUtils.isEmpty(realLocation)) {
            realLocation = location;
        }

        // JPN stores key and real location swapped, except for the current location
        if ("JPN".equals(cpType) && !"cityId:current".equals(location)) {
            // Example: LOCATION "a" and REAL_LOCATION "b" give key "b" and location "a";
            // getWeatherConvertContentValues swaps them back, so a read then write restores the
            // same columns.
            String tmp = location;
            location = realLocation;
            realLocation = tmp;
        }

        weatherInfo.setKey(location);
        weatherInfo.setName(beforeWeather.getString(beforeWeather.getColumnIndex("NAME")));
        weatherInfo.setNameEng(beforeWeather.getString(beforeWeather.getColumnIndex("NAME_ENG")));
        weatherInfo.setState(beforeWeather.getString(beforeWeather.getColumnIndex("STATE")));
        weatherInfo.setStateEng(beforeWeather.getString(beforeWeather.getColumnIndex("STATE_ENG")));

        weatherInfo.setTimeZone(beforeWeather.getString(beforeWeather.getColumnIndex("TIMEZONE")));
        // SUMMER_TIME is stored as text; Integer.parseInt throws NumberFormatException if it is
        // null or not an integer, and nothing here catches it. Any value above zero counts as
        // daylight saving.
        int isDayLightSaving = Integer.parseInt(beforeWeather.getString(beforeWeather.getColumnIndex("SUMMER_TIME")));
        weatherInfo.setIsDaylightSaving(isDayLightSaving > 0);

        weatherInfo.setLatitude(beforeWeather.getString(beforeWeather.getColumnIndex("LATITUDE")));
        weatherInfo.setLongitude(beforeWeather.getString(beforeWeather.getColumnIndex("LONGITUDE")));

        weatherInfo.setLocation(realLocation);

        // TODAY_DATE holds epoch milliseconds as text; convertToDailyInfo feeds this value to
        // Calendar.setTimeInMillis, so it must be set before that call.
        weatherInfo.setTime(Long.parseLong(beforeWeather.getString(beforeWeather.getColumnIndex("TODAY_DATE"))));

        // The row records the scale its temperatures were saved in; each temperature is passed
        // with this scale to convertTempToCentigrade before being stored on the object.
        int tmpTempScale = beforeWeather.getInt(beforeWeather.getColumnIndex("TEMP_SCALE"));
        weatherInfo.setCurrentTemp(ConvertInfoUtil.convertTempToCentigrade(tmpTempScale, beforeWeather.getDouble(beforeWeather.getColumnIndex("TODAY_TEMP"))));
        weatherInfo.setHighTemp(ConvertInfoUtil.convertTempToCentigrade(tmpTempScale, beforeWeather.getDouble(beforeWeather.getColumnIndex("TODAY_HIGH_TEMP"))));
        weatherInfo.setLowTemp(ConvertInfoUtil.convertTempToCentigrade(tmpTempScale, beforeWeather.getDouble(beforeWeather.getColumnIndex("TODAY_LOW_TEMP"))));

        weatherInfo.setIconNum(beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_ICON_NUM")));
        weatherInfo.setWeatherText(beforeWeather.getString(beforeWeather.getColumnIndex("TODAY_WEATHER_TEXT")));
        weatherInfo.setUrl(beforeWeather.getString(beforeWeather.getColumnIndex("TODAY_WEATHER_URL")));

        // Only a clock time such as "06:12" is stored, parsed with the location's time zone, which
        // must already be set on weatherInfo two lines above.
        weatherInfo.setSunRiseTime(ConvertInfoUtil.convertToEpochTime(FORMAT_BEFORE_SUN_TIME, beforeWeather.getString(beforeWeather.getColumnIndex("TODAY_SUNRISE_TIME")), weatherInfo.getTimeZone()));
        weatherInfo.setSunSetTime(ConvertInfoUtil.convertToEpochTime(FORMAT_BEFORE_SUN_TIME, beforeWeather.getString(beforeWeather.getColumnIndex("TODAY_SUNSET_TIME")), weatherInfo.getTimeZone()));
        weatherInfo.setUpdateTime(Long.parseLong(beforeWeather.getString(beforeWeather.getColumnIndex("UPDATE_DATE"))));

        weatherInfo.setDayRainProbability(beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_DAY_RAIN_PROBABILITY")));
        weatherInfo.setDaySnowProbability(beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_DAY_SNOW_PROBABILITY")));
        weatherInfo.setDayHailProbability(beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_DAY_HAIL_PROBABILITY")));
        weatherInfo.setDayPrecipitationProbability(beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_DAY_PRECIPITATION_PROBABILITY")));
        weatherInfo.setDayRainAmount(beforeWeather.getDouble(beforeWeather.getColumnIndex("TODAY_DAY_RAIN_AMOUNT")));
        weatherInfo.setDaySnowAmount(beforeWeather.getDouble(beforeWeather.getColumnIndex("TODAY_DAY_SNOW_AMOUNT")));
        weatherInfo.setDayHailAmount(beforeWeather.getDouble(beforeWeather.getColumnIndex("TODAY_DAY_HAIL_AMOUNT")));
        weatherInfo.setDayPrecipitationAmount(beforeWeather.getDouble(beforeWeather.getColumnIndex("TODAY_DAY_PRECIPITATION_AMOUNT")));

        weatherInfo.setNightRainProbability(beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_NIGHT_RAIN_PROBABILITY")));
        weatherInfo.setNightSnowProbability(beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_NIGHT_SNOW_PROBABILITY")));
        weatherInfo.setNightHailProbability(beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_NIGHT_HAIL_PROBABILITY")));
        weatherInfo.setNightPrecipitationProbability(beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_NIGHT_PRECIPITATION_PROBABILITY")));
        weatherInfo.setNightRainAmount(beforeWeather.getDouble(beforeWeather.getColumnIndex("TODAY_NIGHT_RAIN_AMOUNT")));
        weatherInfo.setNightSnowAmount(beforeWeather.getDouble(beforeWeather.getColumnIndex("TODAY_NIGHT_SNOW_AMOUNT")));
        weatherInfo.setNightHailAmount(beforeWeather.getDouble(beforeWeather.getColumnIndex("TODAY_NIGHT_HAIL_AMOUNT")));
        weatherInfo.setNightPrecipitationAmount(beforeWeather.getDouble(beforeWeather.getColumnIndex("TODAY_NIGHT_PRECIPITATION_AMOUNT")));

        // Both the raw icon number and its converted form are kept; the write path stores the raw
        // one in TODAY_ICON_NUM.
        weatherInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(weatherInfo.getIconNum()));
        // The column name is used exactly as spelled; getWeatherConvertContentValues and
        // getUpdateOrderConvertContentValues write the same key.
        weatherInfo.setOrder(beforeWeather.getInt(beforeWeather.getColumnIndex("WEATER_ORDER")));
        // Every converted row gets the fixed value 3; nothing in the row sets it.
        weatherInfo.setIsDayOrNight(3);

        // Runs after the current-day fields because it reads getTime and getTimeZone, and receives
        // the same temperature scale so the daily values are converted consistently.
        convertToDailyInfo(weatherInfo, beforeWeather, tmpTempScale);
        convertToLifeIndexInfo(weatherInfo, beforeWeather);

        return weatherInfo;
    }

    /**
     * Builds six DailyInfo entries from the ONEDAY to SIXDAY column groups. Entry i is dated i+1
     * calendar days after the row's own time, so the list starts with tomorrow, not today.
     */
    private static void convertToDailyInfo(WeatherInfo weatherInfo, Cursor beforeWeather, int beforeTempScale) {
        long time = weatherInfo.getTime();
        String timeZone = weatherInfo.getTimeZone();

        String[] prefixArr = {"ONEDAY", "TWODAY",
                              "THREEDAY", "FOURDAY",
                              "FIVEDAY", "SIXDAY"};

        for (int i = 0; i < prefixArr.length; i++) {
            // A new Calendar for each day keeps each add relative to the original time rather than
            // accumulating across iterations.
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(timeZone));
            cal.setTimeInMillis(time);
            // Example: with today's time at 09:00 local, i = 0 gives the next day at 09:00 and i =
            // 5 gives six days later at 09:00; adding DATE keeps the wall-clock time across a
            // daylight-saving change.
            cal.add(Calendar.DATE, (i + 1));
            long dailyTime = cal.getTimeInMillis();

            String prefix = prefixArr[i];

            // The daily temperatures are narrowed to float before conversion, unlike the
            // current-day values, which are passed as double.
            float highTemp = (float) beforeWeather.getDouble(beforeWeather.getColumnIndex(prefix + "_HIGH_TEMP"));
            float lowTemp = (float) beforeWeather.getDouble(beforeWeather.getColumnIndex(prefix + "_LOW_TEMP"));
            int iconNum = beforeWeather.getInt(beforeWeather.getColumnIndex(prefix + "_ICON_NUM"));
            String url = beforeWeather.getString(beforeWeather.getColumnIndex(prefix + "_URL"));

            DailyInfo dailyInfo = new DailyInfo();
            dailyInfo.setTime(dailyTime);
            dailyInfo.setHighTemp(ConvertInfoUtil.convertTempToCentigrade(beforeTempScale, highTemp));
            dailyInfo.setLowTemp(ConvertInfoUtil.convertTempToCentigrade(beforeTempScale, lowTemp));
            dailyInfo.setIconNum(iconNum);
            dailyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(iconNum));
            dailyInfo.setUrl(url);

            weatherInfo.addDailyInfoList(dailyInfo);
        }
    }

    /**
     * Each CP type reads its own set of columns; any other CP type leaves the life-index list
     * untouched.
     */
    private static void convertToLifeIndexInfo(WeatherInfo weatherInfo, Cursor beforeWeather) {
        String cpType = WeatherCscFeature.getConfigCpType();

        if ("ACC".equals(cpType)) {
            convertToLifeIndexInfoACC(weatherInfo, beforeWeather);
        } else if ("CMA".equals(cpType)) {
            convertToLifeIndexInfoCMA(weatherInfo, beforeWeather);
        } else if ("KOR".equals(cpType)) {
            convertToLifeIndexInfoWNI(weatherInfo, beforeWeather);
        } else if ("JPN".equals(cpType)) {
            convertToLifeIndexInfoWJP(weatherInfo, beforeWeather);
        }
    }

    /**
     * Adds a type 1 entry from the UV columns, then a type 5 entry from TODAY_HUM only when that
     * column is not empty.
     */
    private static void convertToLifeIndexInfoACC(WeatherInfo weatherInfo, Cursor beforeWeather) {
        // Get data from Cursor
        int uvIndex = beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_UV_INDEX"));
        String uvIndexText = beforeWeather.getString(beforeWeather.getColumnIndex("TODAY_UV_INDEX_TEXT"));

        // LifeInfo is added for UV INDEX
        LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(1);
        lifeIndexInfo.setValue(uvIndex);
        lifeIndexInfo.setText(uvIndexText);
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        // also add Discomfort index in air
        String humidity = beforeWeather.getString(beforeWeather.getColumnIndex("TODAY_HUM"));

        // An empty or null humidity adds no type 5 entry, so the list then holds only the UV
        // entry.
        if (!TextUtils.isEmpty(humidity)) {
            LifeIndexInfo discomfortIndex = new LifeIndexInfo();
            discomfortIndex.setType(5);
            discomfortIndex.setValue(ParserUtil.getIntValue(humidity));
            weatherInfo.addLifeIndexList(discomfortIndex);
        }
    }

    /**
     * Stores wind data as a type 18 entry, with the direction text passed through
     * CMAParser.convertWindDirection, and sets the AQI index on WeatherInfo rather than adding a
     * life-index entry.
     */
    private static void convertToLifeIndexInfoCMA(WeatherInfo weatherInfo, Cursor beforeWeather) {
        // Get data from Cursor
        String todayWindDirection = beforeWeather.getString(beforeWeather.getColumnIndex("TODAY_WIND_DIRECTION"));
        int todayWindSpeed = beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_WIND_SPEED"));

        LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(18);
        lifeIndexInfo.setValue(todayWindSpeed);
        lifeIndexInfo.setText(CMAParser.convertWindDirection(todayWindDirection));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifeFPoision = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_F_POISION"));
        // A current temperature equal to 999 makes the AQI index -1 instead of parsing
        // LIFE_F_POISION; the write side checks the same value and stores an empty string.
        if (weatherInfo.getCurrentTemp() == 999) {
            weatherInfo.setAQIIndex(-1);
        } else {
            weatherInfo.setAQIIndex(ParserUtil.getIntValue(lifeFPoision));
        }
    }

    /**
     * Adds eleven entries, one per LIFE_* column, each parsed with ParserUtil.getIntValue.
     * setLifeIndexConvertContentValuesWNI maps the same type numbers back to the same columns.
     */
    private static void convertToLifeIndexInfoWNI(WeatherInfo weatherInfo, Cursor beforeWeather) {
        // Get data from Cursor
        String lifeDust = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_DUST"));

        LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(16);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifeDust));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifeUV = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_UV"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(1);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifeUV));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifeFPoision = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_F_POISION"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(2);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifeFPoision));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifeTemp = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_TEMP"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(12);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifeTemp));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifePutre = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_PUTRE"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(4);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifePutre));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        // Humidity comes from LIFE_HUM here, while the ACC branch reads TODAY_HUM for the same
        // type 5.
        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(5);
        String humidity = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_HUM"));
        lifeIndexInfo.setValue(ParserUtil.getIntValue(humidity));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifeSTemp = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_S_TEMP"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(6);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifeSTemp));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifeFreez = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_FREEZ"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(7);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifeFreez));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifeFros = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_FROS"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(8);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifeFros));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifeCold = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_COLD"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(9);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifeCold));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifePollen = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_POLLEN"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(10);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifePollen));
        weatherInfo.addLifeIndexList(lifeIndexInfo);
    }

    /**
     * Adds seven entries whose type numbers mirror setLifeIndexConvertContentValuesWJP; types 10,
     * 12 and 5 reuse the same numbers as the WNI branch.
     */
    private static void convertToLifeIndexInfoWJP(WeatherInfo weatherInfo, Cursor beforeWeather) {
        String lifeDust = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_DUST"));

        LifeIndexInfo lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(17);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifeDust));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifePollen = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_POLLEN"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(10);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifePollen));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifeFreez = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_FREEZ"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(15);
        // This one entry is parsed as a float and written back with String.valueOf, so any
        // fractional part survives the round trip while the other entries are rounded.
        lifeIndexInfo.setValue(ParserUtil.getFloatValue(lifeFreez));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifeFros = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_FROS"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(11);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifeFros));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        String lifeTemp = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_TEMP"));

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(12);
        lifeIndexInfo.setValue(ParserUtil.getIntValue(lifeTemp));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        lifeIndexInfo = new LifeIndexInfo();
        lifeIndexInfo.setType(5);
        String humidity = beforeWeather.getString(beforeWeather.getColumnIndex("LIFE_HUM"));
        lifeIndexInfo.setValue(ParserUtil.getIntValue(humidity));
        weatherInfo.addLifeIndexList(lifeIndexInfo);

        lifeIndexInfo = new LifeIndexInfo();
        // Type 25 duplicates the day rain probability already stored on WeatherInfo, so the write
        // side can put it back into TODAY_DAY_RAIN_PROBABILITY.
        lifeIndexInfo.setType(25);
        int day_rain_probability = beforeWeather.getInt(beforeWeather.getColumnIndex("TODAY_DAY_RAIN_PROBABILITY"));
        lifeIndexInfo.setValue(day_rain_probability);
        weatherInfo.addLifeIndexList(lifeIndexInfo);
    }

    /**
     * Fills weatherInfo's hourly list from the first row of a separate hourly cursor. weatherInfo
     * must already have its time zone, because every slot time is parsed with it.
     */
    public static void convertToHourlyInfo(WeatherInfo weatherInfo, Cursor beforeWeather) {
        String cpType = WeatherCscFeature.getConfigCpType();

        // The JPN pattern has no year, so a JPN slot time is resolved by ParserUtil.getEpochTime
        // from month, day and hour alone.
        String dateFormat = "JPN".equals(cpType) ? "Md" : "yyyyMMdd";
        String timeFormat = dateFormat + "HH";
        String timeZone = weatherInfo.getTimeZone();

        // A null or empty cursor adds nothing and is not closed here.
        if (beforeWeather == null || !beforeWeather.moveToFirst()) {
            return;
        }

        // The hourly row carries its own TEMP_SCALE, independent of the main weather row.
        int beforeTempScale = beforeWeather.getInt(beforeWeather.getColumnIndex("TEMP_SCALE"));

        // Slots are numbered from 1 to 40, and each slot is a group of columns with that suffix.
        for (int columnIndex = 1; columnIndex <= 40; columnIndex++) {
            String date = beforeWeather.getString(beforeWeather.getColumnIndex("DATE_" + columnIndex));

            // The first empty DATE_n ends the read, so slots after a gap are never looked at; an
            // empty slot 1 yields no hourly entries.
            if (TextUtils.isEmpty(date)) {
                break;
            }

            String hour = beforeWeather.getString(beforeWeather.getColumnIndex("HOUR_" + columnIndex));

            HourlyInfo hourlyInfo = new HourlyInfo();
            // The hour text is appended directly to the date text and parsed with the date pattern
            // followed by "HH", so HOUR_n must be two digits for the pattern to line up.
            hourlyInfo.setTime(ParserUtil.getEpochTime(timeFormat, date + hour, timeZone));

            double temp = beforeWeather.getDouble(beforeWeather.getColumnIndex("TEMP_" + columnIndex));
            int highTemp = beforeWeather.getInt(beforeWeather.getColumnIndex("HIGH_TEMP_" + columnIndex));
            int lowTemp = beforeWeather.getInt(beforeWeather.getColumnIndex("LOW_TEMP_" + columnIndex));

            hourlyInfo.setCurrentTemp(ConvertInfoUtil.convertTempToCentigrade(beforeTempScale, temp));
            hourlyInfo.setHighTemp(ConvertInfoUtil.convertTempToCentigrade(beforeTempScale, highTemp));
            hourlyInfo.setLowTemp(ConvertInfoUtil.convertTempToCentigrade(beforeTempScale, lowTemp));

            hourlyInfo.setIconNum(beforeWeather.getInt(beforeWeather.getColumnIndex("ICON_NUM_" + columnIndex)));
            hourlyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourlyInfo.getIconNum()));
            hourlyInfo.setWeatherText(beforeWeather.getString(beforeWeather.getColumnIndex("WEATHER_TEXT_" + columnIndex)));
            hourlyInfo.setUrl(beforeWeather.getString(beforeWeather.getColumnIndex("HOUR_URL_" + columnIndex)));

            // JPN keeps humidity in the rain forecast column
            int rainProbability = beforeWeather.getInt(beforeWeather.getColumnIndex("RAIN_FORECAST_" + columnIndex));

            // The same stored integer lands in humidity for JPN and in rain probability otherwise;
            // getHourConvertContentValues reads back whichever field matches.
            if ("JPN".equals(cpType)) {
                hourlyInfo.setHumidity(rainProbability);
            } else {
                hourlyInfo.setRainProbability(rainProbability);
            }

            hourlyInfo.setWindSpeed(beforeWeather.getInt(beforeWeather.getColumnIndex("WIND_SPEED_" + columnIndex)));

            weatherInfo.addHourlyInfoList(hourlyInfo);
        }

        // Reached after a normal end or an early break, so the cursor is closed whenever at least
        // one row existed.
        beforeWeather.close();
    }

    /**
     * Copies every settings column from the first row into a new SettingInfo and closes the
     * cursor. Returns null for a null or empty cursor.
     */
    public static SettingInfo convertToSettingInfo(Cursor beforeSetting) {
        SettingInfo settingInfo = null;

        if (beforeSetting != null && beforeSetting.moveToFirst()) {
            settingInfo = new SettingInfo();
            settingInfo.setTempScale(beforeSetting.getInt(beforeSetting.getColumnIndex("TEMP_SCALE")));
            settingInfo.setAutoRefreshTime(beforeSetting.getInt(beforeSetting.getColumnIndex("AUTO_REFRESH_TIME")));
            settingInfo.setAutoRefNextTime(beforeSetting.getLong(beforeSetting.getColumnIndex("AUTO_REF_NEXT_TIME")));
            settingInfo.setAutoScroll(beforeSetting.getInt(beforeSetting.getColumnIndex("AUTO_SCROLL")));
            settingInfo.setRefreshEntering(beforeSetting.getInt(beforeSetting.getColumnIndex("REFRESH_ENTERING")));
            settingInfo.setCheckCurrentCityLocation(beforeSetting.getInt(beforeSetting.getColumnIndex("CHECK_CURRENT_CITY_LOCATION")));
            settingInfo.setNotification(beforeSetting.getInt(beforeSetting.getColumnIndex("NOTIFICATION")));
            settingInfo.setNotificationSetTime(beforeSetting.getLong(beforeSetting.getColumnIndex("NOTIFICATION_SET_TIME")));
            settingInfo.setLastSelLocation(beforeSetting.getString(beforeSetting.getColumnIndex("LAST_SEL_LOCATION")));
            settingInfo.setRefreshRoaming(beforeSetting.getInt(beforeSetting.getColumnIndex("REFRESH_ROAMING")));
            settingInfo.setShowUseLocationPopup(beforeSetting.getInt(beforeSetting.getColumnIndex("SHOW_USE_LOCATION_POPUP")));
            settingInfo.setWidgetCount(beforeSetting.getInt(beforeSetting.getColumnIndex("WIDGET_COUNT")));
            settingInfo.setLocationServices(beforeSetting.getInt(beforeSetting.getColumnIndex("LOCATION_SERVICES")));
            settingInfo.setDaemonDivisionCheck(beforeSetting.getString(beforeSetting.getColumnIndex("DAEMON_DIVISION_CHECK")));
            settingInfo.setEdgeScreen(beforeSetting.getInt(beforeSetting.getColumnIndex("EDGE_SCREEN")));
            settingInfo.setLockScreenSViewCover(beforeSetting.getInt(beforeSetting.getColumnIndex("LOCKSCREEN_AND_S_VIEW_COVER")));
            settingInfo.setSPlanner(beforeSetting.getInt(beforeSetting.getColumnIndex("S_PLANNER")));
            settingInfo.setLastUpdatedVersion(beforeSetting.getInt(beforeSetting.getColumnIndex("LAST_UPDATED_VERSION")));
            settingInfo.setLastUpdatedTime(beforeSetting.getString(beforeSetting.getColumnIndex("LAST_UPDATED_TIME")));
            settingInfo.setCurrentLocationError(beforeSetting.getInt(beforeSetting.getColumnIndex("CURRENT_LOCATION_ERROR")));
            settingInfo.setDefaultLocation(beforeSetting.getString(beforeSetting.getColumnIndex("DEFAULT_LOCATION")));

            // Not taken from the cursor; every converted SettingInfo gets this fixed string.
            settingInfo.setThemeVersion("1.0.0");

            beforeSetting.close();
        }

        return settingInfo;
    }

    /**
     * Returns CITYNAME from the first row and closes the cursor; a null or empty cursor gives an
     * empty string, never null.
     */
    public static String convertNameEngForWJP(Cursor cursor) {
        String nameEng = "";

        if (cursor != null && cursor.moveToFirst()) {
            nameEng = cursor.getString(cursor.getColumnIndex("CITYNAME"));
            cursor.close();
        }

        return nameEng;
    }

    /**
     * Builds the main row from weatherInfo, converting temperatures to settingTempScale and
     * recording that scale in TEMP_SCALE. A null weatherInfo gives empty ContentValues.
     */
    static ContentValues getWeatherConvertContentValues(Context context, WeatherInfo weatherInfo, int settingTempScale) {
        ContentValues contentValues = new ContentValues();

        if (weatherInfo != null) {
            String cpType = WeatherCscFeature.getConfigCpType();

            String location = weatherInfo.getKey();
            String realLocation = weatherInfo.getLocation();

            // Reverses the swap made on read, so for JPN non-current entries the key goes to
            // REAL_LOCATION and the location to LOCATION.
            if ("JPN".equals(cpType) && !"cityId:current".equals(location)) {
                String tmp = location;
                location = realLocation;
                realLocation = tmp;
            }

            contentValues.put("NAME", weatherInfo.getName());
            contentValues.put("STATE", weatherInfo.getState());
            contentValues.put("NAME_ENG", weatherInfo.getNameEng());
            contentValues.put("STATE_ENG", weatherInfo.getStateEng());
            contentValues.put("LOCATION", location);
            contentValues.put("TIMEZONE", weatherInfo.getTimeZone());
            // Written as "1" or "0" text, which the read side parses with Integer.parseInt.
            contentValues.put("SUMMER_TIME", (weatherInfo.isDaylightSaving()) ? "1" : "0");
            // Coordinates are written only when DeviceUtil.isJPN is true; on other devices these
            // columns are left out of the values.
            if (DeviceUtil.isJPN()) {
                contentValues.put("LATITUDE", weatherInfo.getLatitude());
                contentValues.put("LONGITUDE", weatherInfo.getLongitude());
            }
            contentValues.put("REAL_LOCATION", realLocation);
            // Must be put before setDailyConvertContentValues runs, because that method reads
            // TEMP_SCALE back from these values to convert the daily temperatures.
            contentValues.put("TEMP_SCALE", settingTempScale);
            contentValues.put("TODAY_DATE", String.valueOf(weatherInfo.getTime()));
            // Objects hold centigrade values; convertTempScale turns them into the setting's
            // scale, matching the TEMP_SCALE written above.
            contentValues.put("TODAY_TEMP", ConvertInfoUtil.convertTempScale(settingTempScale, weatherInfo.getCurrentTemp()));
            contentValues.put("TODAY_HIGH_TEMP", ConvertInfoUtil.convertTempScale(settingTempScale, weatherInfo.getHighTemp()));
            contentValues.put("TODAY_LOW_TEMP", ConvertInfoUtil.convertTempScale(settingTempScale, weatherInfo.getLowTemp()));
            contentValues.put("TODAY_ICON_NUM", weatherInfo.getIconNum());
            // TODAY_WEATHER_TEXT gets the text built by convertWeatherTextOld, while
            // TODAY_WEATHER_CONDITION below gets the object's own weather text unchanged.
            contentValues.put("TODAY_WEATHER_TEXT", ConvertInfoUtil.convertWeatherTextOld(context, weatherInfo));
            contentValues.put("TODAY_WEATHER_URL", weatherInfo.getUrl());

            String timeZone = weatherInfo.getTimeZone();
            // Only hour and minute in the location's time zone are kept, using the same pattern
            // the read side parses.
            contentValues.put("TODAY_SUNRISE_TIME", ConvertInfoUtil.getFormatTime(FORMAT_BEFORE_SUN_TIME, weatherInfo.getSunRiseTime(), timeZone));
            contentValues.put("TODAY_SUNSET_TIME", ConvertInfoUtil.getFormatTime(FORMAT_BEFORE_SUN_TIME, weatherInfo.getSunSetTime(), timeZone));

            contentValues.put("UPDATE_DATE", String.valueOf(weatherInfo.getUpdateTime()));

            contentValues.put("TODAY_DAY_RAIN_PROBABILITY", weatherInfo.getDayRainProbability());
            contentValues.put("TODAY_DAY_SNOW_PROBABILITY", weatherInfo.getDaySnowProbability());
            contentValues.put("TODAY_DAY_HAIL_PROBABILITY", weatherInfo.getDayHailProbability());
            contentValues.put("TODAY_DAY_PRECIPITATION_PROBABILITY", weatherInfo.getDayPrecipitationProbability());
            contentValues.put("TODAY_DAY_RAIN_AMOUNT", weatherInfo.getDayRainAmount());
            contentValues.put("TODAY_DAY_SNOW_AMOUNT", weatherInfo.getDaySnowAmount());
            contentValues.put("TODAY_DAY_HAIL_AMOUNT", weatherInfo.getDayHailAmount());
            contentValues.put("TODAY_DAY_PRECIPITATION_AMOUNT", weatherInfo.getDayPrecipitationAmount());

            contentValues.put("TODAY_NIGHT_RAIN_PROBABILITY", weatherInfo.getNightRainProbability());
            contentValues.put("TODAY_NIGHT_SNOW_PROBABILITY", weatherInfo.getNightSnowProbability());
            contentValues.put("TODAY_NIGHT_HAIL_PROBABILITY", weatherInfo.getNightHailProbability());
            contentValues.put("TODAY_NIGHT_PRECIPITATION_PROBABILITY", weatherInfo.getNightPrecipitationProbability());
            contentValues.put("TODAY_NIGHT_RAIN_AMOUNT", weatherInfo.getNightRainAmount());
            contentValues.put("TODAY_NIGHT_SNOW_AMOUNT", weatherInfo.getNightSnowAmount());
            contentValues.put("TODAY_NIGHT_HAIL_AMOUNT", weatherInfo.getNightHailAmount());
            contentValues.put("TODAY_NIGHT_PRECIPITATION_AMOUNT", weatherInfo.getNightPrecipitationAmount());

            // WEATHER_ICON_NUM gets the converted number from convertIconNumberOld, while
            // TODAY_ICON_NUM above keeps the raw icon number.
            contentValues.put("WEATHER_ICON_NUM", ConvertInfoUtil.convertIconNumberOld(weatherInfo.getIconNum()));
            // Derived from the current temperature by ConvertInfoUtil, not stored on the object.
            contentValues.put("IS_SUPPORT_OBSERVE", ConvertInfoUtil.getIsSupportObserveValue(weatherInfo.getCurrentTemp()));
            contentValues.put("WEATER_ORDER", weatherInfo.getOrder());
            contentValues.put("TODAY_WEATHER_CONDITION", weatherInfo.getWeatherText());

            // For CMA a current temperature of 999 stores an empty string; otherwise the AQI index
            // is stored, mirroring convertToLifeIndexInfoCMA.
            if ("CMA".equals(cpType)) {
                if (weatherInfo.getCurrentTemp() == 999) {
                    contentValues.put("LIFE_F_POISION", "");
                } else {
                    contentValues.put("LIFE_F_POISION", weatherInfo.getAQIIndex());
                }
            }

            // Runs last, so the life-index writer can overwrite columns already set above, such as
            // TODAY_DAY_RAIN_PROBABILITY for JPN.
            setDailyConvertContentValues(weatherInfo, contentValues);
            setLifeIndexConvertContentValues(weatherInfo, contentValues);
        }

        return contentValues;
    }

    /**
     * Writes six daily groups, ONEDAY to SIXDAY, from the daily list; a null list writes none.
     */
    private static void setDailyConvertContentValues(WeatherInfo weatherInfo, ContentValues contentValues) {
        List<DailyInfo> dailyInfoList = weatherInfo.getDailyInfoList();

        if (dailyInfoList != null) {
            int dailyInfoSize = dailyInfoList.size();

            String cpType = WeatherCscFeature.getConfigCpType();

            int daySize = 6;

            // ACC and CMA lists may start with today, which is skipped
            int start = 0;
            // Example: an ACC list of 7 entries gives start 1, so entries 1 to 6 fill ONEDAY to
            // SIXDAY; with exactly 6 entries, or any other CP type, entries 0 to 5 are used.
            if (dailyInfoSize > 6 && ("ACC".equals(cpType) || "CMA".equals(cpType))) {
                start = 1;
            }
            int end = start + daySize;
            // getAsInteger returns null if TEMP_SCALE is absent, and unboxing that throws, so
            // callers must put TEMP_SCALE before this runs.
            int tempScale = contentValues.getAsInteger("TEMP_SCALE");

            String[] prefixArr = {"ONEDAY", "TWODAY",
                                  "THREEDAY", "FOURDAY",
                                  "FIVEDAY", "SIXDAY"};

            String keyHighTemp;
            String keyLowTemp;
            String keyIconNum;
            String keyUrl;

            // The list needs at least start + 6 entries; with fewer, dailyInfoList.get throws
            // IndexOutOfBoundsException.
            for (int i = start; i < end; i++) {
                String prefix = prefixArr[i - start];

                keyHighTemp = prefix + "_HIGH_TEMP";
                keyLowTemp = prefix + "_LOW_TEMP";
                keyIconNum = prefix + "_ICON_NUM";
                keyUrl = prefix + "_URL";

                DailyInfo dailyInfo = dailyInfoList.get(i);

                contentValues.put(keyHighTemp, ConvertInfoUtil.convertTempScale(tempScale, dailyInfo.getHighTemp()));
                contentValues.put(keyLowTemp, ConvertInfoUtil.convertTempScale(tempScale, dailyInfo.getLowTemp()));
                contentValues.put(keyIconNum, dailyInfo.getIconNum());
                contentValues.put(keyUrl, dailyInfo.getUrl());
            }
        }
    }

    /**
     * Chooses the per-CP writer; any other CP type adds no life-index columns.
     */
    private static void setLifeIndexConvertContentValues(WeatherInfo weatherInfo, ContentValues contentValues) {
        String cpType = WeatherCscFeature.getConfigCpType();

        if ("ACC".equals(cpType)) {
            setLifeIndexConvertContentValuesACC(weatherInfo, contentValues);
        } else if ("KOR".equals(cpType)) {
            setLifeIndexConvertContentValuesWNI(weatherInfo, contentValues);
        } else if ("CMA".equals(cpType)) {
            setLifeIndexConvertContentValuesCMA(weatherInfo, contentValues);
        } else if ("JPN".equals(cpType)) {
            setLifeIndexConvertContentValuesWJP(weatherInfo, contentValues);
        }
    }

    /**
     * Writes only the first type 1 entry, then returns, so later type 1 entries are ignored; with
     * none, the UV columns are left out.
     */
    private static void setLifeIndexConvertContentValuesACC(WeatherInfo weatherInfo, ContentValues contentValues) {
        List<LifeIndexInfo> lifeIndexInfoList = weatherInfo.getLifeIndexInfoList();

        if (lifeIndexInfoList != null) {
            for (LifeIndexInfo lifeIndexInfo : lifeIndexInfoList) {
                if (lifeIndexInfo.getType() == 1) {
                    SLog.d("", "setLifeIndexConvertContentValues] UV");
                    // The value is rounded before storing because the UV column is read back with
                    // getInt.
                    contentValues.put("TODAY_UV_INDEX", Math.round(lifeIndexInfo.getValue()));
                    contentValues.put("TODAY_UV_INDEX_TEXT", lifeIndexInfo.getText());
                    return;
                }
            }
        }
    }

    /**
     * Writes the first type 18 entry into the wind columns and returns; with none, the wind
     * columns are left out.
     */
    private static void setLifeIndexConvertContentValuesCMA(WeatherInfo weatherInfo, ContentValues contentValues) {
        List<LifeIndexInfo> lifeIndexInfoList = weatherInfo.getLifeIndexInfoList();

        if (lifeIndexInfoList != null) {
            for (LifeIndexInfo lifeIndexInfo : lifeIndexInfoList) {
                if (lifeIndexInfo.getType() == 18) {
                    String windDirection;

                    // A current temperature of 999 stores an empty direction; otherwise the text
                    // passes through convertWindDirectionOld. The speed is stored unrounded.
                    if (weatherInfo.getCurrentTemp() == 999) {
                        windDirection = "";
                    } else {
                        windDirection = ConvertInfoUtil.convertWindDirectionOld(lifeIndexInfo.getText());
                    }

                    contentValues.put("TODAY_WIND_SPEED", lifeIndexInfo.getValue());
                    contentValues.put("TODAY_WIND_DIRECTION", windDirection);

                    return;
                }
            }
        }
    }

    /**
     * Clears all eleven LIFE_* columns first, then fills those whose type appears, so a missing
     * entry stores an empty string instead of leaving an old value.
     */
    private static void setLifeIndexConvertContentValuesWNI(WeatherInfo weatherInfo, ContentValues contentValues) {
        List<LifeIndexInfo> lifeIndexInfoList = weatherInfo.getLifeIndexInfoList();

        contentValues.put("LIFE_DUST", "");
        contentValues.put("LIFE_UV", "");
        contentValues.put("LIFE_F_POISION", "");
        contentValues.put("LIFE_TEMP", "");
        contentValues.put("LIFE_PUTRE", "");
        contentValues.put("LIFE_HUM", "");
        contentValues.put("LIFE_S_TEMP", "");
        contentValues.put("LIFE_FREEZ", "");
        contentValues.put("LIFE_FROS", "");
        contentValues.put("LIFE_COLD", "");
        contentValues.put("LIFE_POLLEN", "");

        if (lifeIndexInfoList != null) {
            int lifeType;

            // Entries are applied in list order, so a later entry of the same type overwrites an
            // earlier one; unknown types are skipped.
            for (LifeIndexInfo lifeIndexInfo : lifeIndexInfoList) {
                lifeType = lifeIndexInfo.getType();

                if (16 == lifeType) {
                    contentValues.put("LIFE_DUST", Math.round(lifeIndexInfo.getValue()));
                } else if (1 == lifeType) {
                    contentValues.put("LIFE_UV", Math.round(lifeIndexInfo.getValue()));
                } else if (2 == lifeType) {
                    contentValues.put("LIFE_F_POISION", Math.round(lifeIndexInfo.getValue()));
                } else if (12 == lifeType) {
                    contentValues.put("LIFE_TEMP", Math.round(lifeIndexInfo.getValue()));
                } else if (4 == lifeType) {
                    contentValues.put("LIFE_PUTRE", Math.round(lifeIndexInfo.getValue()));
                } else if (5 == lifeType) {
                    contentValues.put("LIFE_HUM", Math.round(lifeIndexInfo.getValue()));
                } else if (6 == lifeType) {
                    contentValues.put("LIFE_S_TEMP", Math.round(lifeIndexInfo.getValue()));
                } else if (7 == lifeType) {
                    contentValues.put("LIFE_FREEZ", Math.round(lifeIndexInfo.getValue()));
                } else if (8 == lifeType) {
                    contentValues.put("LIFE_FROS", Math.round(lifeIndexInfo.getValue()));
                } else if (9 == lifeType) {
                    contentValues.put("LIFE_COLD", Math.round(lifeIndexInfo.getValue()));
                } else if (10 == lifeType) {
                    contentValues.put("LIFE_POLLEN", Math.round(lifeIndexInfo.getValue()));
                }
            }
        }
    }

    /**
     * Clears six LIFE_* columns, fills them only when the country is "JAPAN", and for any country
     * copies the type 25 value into TODAY_DAY_RAIN_PROBABILITY.
     */
    private static void setLifeIndexConvertContentValuesWJP(WeatherInfo weatherInfo, ContentValues contentValues) {
        List<LifeIndexInfo> lifeIndexInfoList = weatherInfo.getLifeIndexInfoList();

        contentValues.put("LIFE_DUST", "");
        contentValues.put("LIFE_POLLEN", "");
        contentValues.put("LIFE_FREEZ", "");
        contentValues.put("LIFE_FROS", "");
        contentValues.put("LIFE_TEMP", "");
        contentValues.put("LIFE_HUM", "");

        String country = weatherInfo.getCountry();
        // A null country gives false, so the LIFE_* columns stay empty strings.
        boolean isJapan = "JAPAN".equals(country);

        if (lifeIndexInfoList != null) {
            int lifeType;

            for (LifeIndexInfo lifeIndexInfo : lifeIndexInfoList) {
                lifeType = lifeIndexInfo.getType();

                if (isJapan) {
                    if (17 == lifeType) {
                        contentValues.put("LIFE_DUST", Math.round(lifeIndexInfo.getValue()));
                    } else if (10 == lifeType) {
                        contentValues.put("LIFE_POLLEN", Math.round(lifeIndexInfo.getValue()));
                    } else if (15 == lifeType) {
                        // Stored as text rather than rounded, matching the float parse on read.
                        contentValues.put("LIFE_FREEZ", String.valueOf(lifeIndexInfo.getValue()));
                    } else if (11 == lifeType) {
                        contentValues.put("LIFE_FROS", Math.round(lifeIndexInfo.getValue()));
                    } else if (12 == lifeType) {
                        contentValues.put("LIFE_TEMP", Math.round(lifeIndexInfo.getValue()));
                    } else if (5 == lifeType) {
                        contentValues.put("LIFE_HUM", Math.round(lifeIndexInfo.getValue()));
                    }
                }

                // This overwrites the TODAY_DAY_RAIN_PROBABILITY already put in
                // getWeatherConvertContentValues, because this method runs after it.
                if (25 == lifeType) {
                    contentValues.put("TODAY_DAY_RAIN_PROBABILITY", lifeIndexInfo.getValue());

                    // Outside Japan only type 25 matters, so the loop stops at the first one; in
                    // Japan it continues so every LIFE_* type can be seen.
                    if (!isJapan) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds one hourly row holding up to 40 numbered slot groups plus location, scale and update
     * time. A null hourly list gives empty ContentValues.
     */
    static ContentValues getHourConvertContentValues(WeatherInfo weatherInfo, int tempScale) {
        ContentValues contentValues = new ContentValues();
        List<HourlyInfo> hourlyInfos = weatherInfo.getHourlyInfoList();

        if (hourlyInfos != null) {
            int index = 1;
            int rainForecast;

            String location = weatherInfo.getKey();
            String dateFormat = "yyyyMMdd";
            String cpType = WeatherCscFeature.getConfigCpType();

            // JPN writes dates with the " Md" pattern and uses getLocation for non-current
            // entries, matching the key swap on the main row.
            if ("JPN".equals(cpType)) {
                dateFormat = " Md";

                if (!"cityId:current".equals(location)) {
                    location = weatherInfo.getLocation();
                }
            }

            contentValues.put("LOCATION", location);
            contentValues.put("TEMP_SCALE", tempScale);
            // UPDATE_DATE is put as a long here, whereas the main row stores it as text.
            contentValues.put("UPDATE_DATE", weatherInfo.getUpdateTime());

            for (HourlyInfo hourlyInfo : hourlyInfos) {
                // Date and hour are formatted separately in the location's time zone;
                // convertToHourlyInfo concatenates them again to rebuild the time.
                contentValues.put("DATE_" + index, ConvertInfoUtil.getFormatTime(dateFormat, hourlyInfo.getTime(), weatherInfo.getTimeZone()));
                contentValues.put("HOUR_" + index, ConvertInfoUtil.getFormatTime("HH", hourlyInfo.getTime(), weatherInfo.getTimeZone()));
                contentValues.put("TEMP_" + index, ConvertInfoUtil.convertTempScale(tempScale, hourlyInfo.getCurrentTemp()));
                contentValues.put("ICON_NUM_" + index, hourlyInfo.getIconNum());

                // JPN keeps humidity in RAIN_FORECAST_n, the same column convertToHourlyInfo reads
                // back into humidity.
                if ("JPN".equals(cpType)) {
                    rainForecast = hourlyInfo.getHumidity();
                } else {
                    rainForecast = hourlyInfo.getRainProbability();
                }

                contentValues.put("RAIN_FORECAST_" + index, rainForecast);
                contentValues.put("WIND_SPEED_" + index, hourlyInfo.getWindSpeed());

                contentValues.put("HIGH_TEMP_" + index, ConvertInfoUtil.convertTempScale(tempScale, hourlyInfo.getHighTemp()));
                contentValues.put("LOW_TEMP_" + index, ConvertInfoUtil.convertTempScale(tempScale, hourlyInfo.getLowTemp()));
                contentValues.put("WEATHER_TEXT_" + index, hourlyInfo.getWeatherText());
                contentValues.put("HOUR_URL_" + index, hourlyInfo.getUrl());

                // The cap check runs before the increment, so slot 40 is written and the loop
                // stops; example: 45 entries fill slots 1 to 40 and the last five are dropped.
                if (index >= 40) {
                    break;
                }

                ++index;
            }
        }

        return contentValues;
    }

    /**
     * Writes only the order column, under the same column name used for the main row.
     */
    static ContentValues getUpdateOrderConvertContentValues(WeatherInfo weatherInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("WEATER_ORDER", weatherInfo.getOrder());

        return contentValues;
    }

    /**
     * Mirrors convertToSettingInfo column for column, except that the theme version is not
     * written; a null settingInfo gives empty ContentValues.
     */
    static ContentValues getSettingConvertContentValues(SettingInfo settingInfo) {
        ContentValues contentValues = new ContentValues();

        if (settingInfo != null) {
            contentValues.put("TEMP_SCALE", settingInfo.getTempScale());
            contentValues.put("AUTO_REFRESH_TIME", settingInfo.getAutoRefreshTime());
            contentValues.put("AUTO_REF_NEXT_TIME", settingInfo.getAutoRefNextTime());
            contentValues.put("AUTO_SCROLL", settingInfo.getAutoScroll());
            contentValues.put("REFRESH_ENTERING", settingInfo.getRefreshEntering());
            contentValues.put("CHECK_CURRENT_CITY_LOCATION", settingInfo.getCheckCurrentCityLocation());
            contentValues.put("NOTIFICATION", settingInfo.getNotification());
            contentValues.put("NOTIFICATION_SET_TIME", settingInfo.getNotificationSetTime());
            contentValues.put("LAST_SEL_LOCATION", settingInfo.getLastSelLocation());
            contentValues.put("REFRESH_ROAMING", settingInfo.getRefreshRoaming());
            contentValues.put("SHOW_USE_LOCATION_POPUP", settingInfo.getShowUseLocationPopup());
            contentValues.put("WIDGET_COUNT", settingInfo.getWidgetCount());
            contentValues.put("LOCATION_SERVICES", settingInfo.getLocationServices());
            contentValues.put("DAEMON_DIVISION_CHECK", settingInfo.getDaemonDivisionCheck());
            contentValues.put("EDGE_SCREEN", settingInfo.getEdgeScreen());
            contentValues.put("LOCKSCREEN_AND_S_VIEW_COVER", settingInfo.getLockScreenSViewCover());
            contentValues.put("S_PLANNER", settingInfo.getSPlanner());
            contentValues.put("LAST_UPDATED_VERSION", settingInfo.getLastUpdatedVersion());
            contentValues.put("LAST_UPDATED_TIME", settingInfo.getLastUpdatedTime());
            contentValues.put("CURRENT_LOCATION_ERROR", settingInfo.getCurrentLocationError());
            contentValues.put("DEFAULT_LOCATION", settingInfo.getDefaultLocation());
        }

        return contentValues;
    }
}
