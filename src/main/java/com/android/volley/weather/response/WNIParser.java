/*
 * Converts parsed weather-service response objects into the app's info types: current weather with
 * hourly, daily and life-index lists, map markers, search results, theme lists, broadcast entries
 * and air-quality lists. Each public converter walks its input, appends one new info object per
 * entry to a list the caller supplies, and reports a caught NullPointerException as false, so
 * earlier entries may already sit in the list. getLocalWeather fills a WeatherInfo's time zone,
 * observation time and sunrise/sunset first, because the hourly, daily and life-index helpers it
 * then calls read those values back from the same object. getLifeIndexLevel grades index values,
 * and the getSieve methods filter the stored lists afterwards.
 */
package com.android.volley.weather.response;

import com.samsung.android.weather.common.base.utils.IconNumConverter;
import android.content.Context;

import com.android.volley.weather.response.gson.wniweather.WNIAirQualityGson;
import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;
import com.android.volley.weather.response.gson.wniweather.WNISearchGSon;
import com.android.volley.weather.response.gson.wniweather.sub.WNIAirQualityIndexGson;
import com.android.volley.weather.response.gson.wniweather.sub.WNIAirQualityStateGson;
import com.android.volley.weather.response.gson.wniweather.sub.WNIBroadcastGSon;
import com.android.volley.weather.response.gson.wniweather.sub.WNICityGSon;
import com.android.volley.weather.response.gson.wniweather.sub.WNIDayGSon;
import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNIHourGSon;
import com.android.volley.weather.response.gson.wniweather.sub.WNIThemeCategoriesGSon;
import com.android.volley.weather.response.gson.wniweather.sub.WNIThemeGSon;
import com.samsung.android.weather.common.info.AirQualityInfo;
import com.samsung.android.weather.common.info.BroadCastInfo;
import com.samsung.android.weather.common.info.DailyInfo;
import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.LifeIndexInfo;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.ThemeInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds only static conversion methods and keeps no fields, so calls share no state beyond the
 * objects passed in.
 */
public class WNIParser {

    /**
     * Copies the response code into the location field; a null info or gSon raises
     * NullPointerException, which is caught and reported as false.
     */
    public static boolean getGeoPosition(WeatherInfo info, WNICommonLocalGSon gSon) {

        boolean result = true;

        try {

            info.setLocation(gSon.getCode());

        } catch (NullPointerException e) {

            result = false;
        }

        return result;
    }

    /**
     * Builds one WeatherInfo per entry. The loop header sits outside the try, so a null list is
     * not caught here. A NullPointerException inside an entry stops the whole conversion with
     * false; entries converted before it stay in result and the failing one is not added.
     */
    public static boolean getLocalWeather(List<WeatherInfo> result, List<WNICommonLocalGSon> list) {

        for (WNICommonLocalGSon gSon : list) {

            WeatherInfo info = new WeatherInfo();

            try {

                // The response code serves as both key and location, so the two always match for
                // these entries.
                info.setKey(gSon.getCode());
                info.setName(gSon.getCity_ko());
                info.setNameEng(gSon.getCity_en());
                info.setState(gSon.getCountry_ko());
                info.setStateEng(gSon.getCountry_en());
                info.setCountry(gSon.getCountry_ko());
                info.setCountryEng(gSon.getCountry_en());
                info.setLocation(gSon.getCode());
                info.setLatitude(gSon.getLat());
                info.setLongitude(gSon.getLon());

                // The GMT offset is turned into a time zone ID first, because the time, sunrise
                // and sunset parsing below and the forecast helpers all read it back through
                // info.getTimeZone().
                int offset = ParserUtil.getEpochTimeOffset(gSon.getCurrentGmtOffset());
                info.setTimeZone(ParserUtil.getTimeZone(offset));
                // Date and time are joined with a single space so the combined text matches the
                // "yyyyMMdd HH:mm" pattern.
                info.setTime(ParserUtil.getEpochTime("yyyyMMdd HH:mm",
                        gSon.getDate() + " " + gSon.getTime(),
                        info.getTimeZone()
                ));
                // Only the exact string "1" sets daylight saving; any other value, including null,
                // gives false because equals is called on the literal.
                info.setIsDaylightSaving("1".equals(gSon.getObsDaylight()));
                // The update time is the device clock at parse time, not the observation time set
                // above.
                info.setUpdateTime(System.currentTimeMillis());
                // Sunrise and sunset carry only hour and minute and are parsed in the location's
                // zone; the hourly items later compare their times against these values.
                info.setSunRiseTime(ParserUtil.getEpochTime("HH:mm", gSon.getSunrise(), info.getTimeZone()));
                info.setSunSetTime(ParserUtil.getEpochTime("HH:mm", gSon.getSunset(), info.getTimeZone()));
                // The day or night flag is fixed to 3 here, while the map and marker converters
                // compute it with checkDayOrNight.
                info.setIsDayOrNight(3);
                info.setCurrentTemp(ParserUtil.getTemp(gSon.getTemp()));
                info.setHighTemp(ParserUtil.getFloatValue(gSon.getMaxt()));
                info.setLowTemp(ParserUtil.getFloatValue(gSon.getMint()));
                info.setIconNum(ParserUtil.getIntValue(gSon.getWx()));
                info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
                // A missing short comment becomes an empty string rather than null.
                info.setWeatherText(gSon.getShort_comment() == null ? "" : gSon.getShort_comment());
                info.setUrl(gSon.getSitelink());

                // The order matters: hourly items need the sunrise and sunset set above, daily
                // items start from info.getTime(), and the life indices read sunrise and sunset,
                // so sievedLifeIndexInfo runs last on the filled list.
                getHourlyForecast(info, gSon);
                getDailyForecast(info, gSon);
                getLifeIndex(info, gSon);
                ParserUtil.sievedLifeIndexInfo(info);

            } catch (NullPointerException e) {

                // Logs the failure, then abandons the remaining entries.
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }

            // An entry is added only after every step above has finished without an exception.
            result.add(info);
        }

        return true;
    }

    /**
     * Feeds the thirteen hour slots, hour0 through hour12, through one calendar in the location's
     * zone; null slots are skipped. It returns true whenever it completes, and a
     * NullPointerException passes up to getLocalWeather's catch.
     */
    protected static boolean getHourlyForecast(WeatherInfo info, WNICommonLocalGSon gSon) throws NullPointerException {

        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad zone ID
        // shifts times rather than failing.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(info.getTimeZone()));
        addHourlyForecastItem(calendar, info, gSon.getHour0());
        addHourlyForecastItem(calendar, info, gSon.getHour1());
        addHourlyForecastItem(calendar, info, gSon.getHour2());
        addHourlyForecastItem(calendar, info, gSon.getHour3());
        addHourlyForecastItem(calendar, info, gSon.getHour4());
        addHourlyForecastItem(calendar, info, gSon.getHour5());
        addHourlyForecastItem(calendar, info, gSon.getHour6());
        addHourlyForecastItem(calendar, info, gSon.getHour7());
        addHourlyForecastItem(calendar, info, gSon.getHour8());
        addHourlyForecastItem(calendar, info, gSon.getHour9());
        addHourlyForecastItem(calendar, info, gSon.getHour10());
        addHourlyForecastItem(calendar, info, gSon.getHour11());
        addHourlyForecastItem(calendar, info, gSon.getHour12());

        return true;
    }

    /**
     * Adds one hourly entry when the slot is present; a null slot adds nothing, so the hourly list
     * can hold fewer than thirteen items.
     */
    protected static void addHourlyForecastItem(Calendar calendar, WeatherInfo info, WNIHourGSon gSon) throws NullPointerException {

        if (gSon != null) {

            HourlyInfo hourlyInfo = new HourlyInfo();

            // The slot's day is parsed from its yyyyMMdd date in the location's zone, then
            // combined with the slot's hour through the shared calendar.
            long time = ParserUtil.getEpochTime("yyyyMMdd", gSon.getDate(), info.getTimeZone());
            hourlyInfo.setTime(ParserUtil.getEpochTime(calendar, time, ParserUtil.getIntValue(gSon.getHour())));
            // Day or night is judged against the location's sunrise and sunset, which
            // getLocalWeather must have set before this runs.
            hourlyInfo.setIsDayOrNight(ParserUtil.checkDayOrNight(
                    hourlyInfo.getTime(),
                    info.getSunRiseTime(),
                    info.getSunSetTime()
            ));
            hourlyInfo.setCurrentTemp(ParserUtil.getTemp(gSon.getTemp()));
            hourlyInfo.setIconNum(ParserUtil.getIntValue(gSon.getWx()));
            hourlyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourlyInfo.getIconNum()));
            hourlyInfo.setRainProbability(ParserUtil.getIntValue(gSon.getPop()));
            // The numeric direction is mapped to a compass label by convertWindDirection.
            hourlyInfo.setWindDirection(convertWindDirection(ParserUtil.getIntValue(gSon.getWdir())));
            // Wind speed is rounded to the nearest whole number, for example 3.5 becomes 4 and 3.4
            // becomes 3.
            hourlyInfo.setWindSpeed(Math.round(ParserUtil.getFloatValue(gSon.getWspd())));
            hourlyInfo.setHumidity(ParserUtil.getIntValue(gSon.getHumi()));

            // Items are appended in call order, so the list follows hour0 to hour12.
            info.addHourlyInfoList(hourlyInfo);
        }
    }

    /**
     * Starts the calendar at the observation time in the location's zone, moved to the start of
     * that day, and shares it across the six day slots day0 through day5. It returns true whenever
     * it completes.
     */
    protected static boolean getDailyForecast(WeatherInfo info, WNICommonLocalGSon gSon) throws NullPointerException {

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(info.getTimeZone()));
        calendar.setTimeInMillis(info.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        addDailyForecastItem(calendar, info, gSon.getDay0());
        addDailyForecastItem(calendar, info, gSon.getDay1());
        addDailyForecastItem(calendar, info, gSon.getDay2());
        addDailyForecastItem(calendar, info, gSon.getDay3());
        addDailyForecastItem(calendar, info, gSon.getDay4());
        addDailyForecastItem(calendar, info, gSon.getDay5());

        return true;
    }

    /**
     * Adds one daily entry when the slot is present. The calendar is shared with the later slots,
     * so a year change made here carries over to them.
     */
    protected static void addDailyForecastItem(Calendar calendar, WeatherInfo info, WNIDayGSon gSon) throws NullPointerException {

        if (gSon != null) {

            DailyInfo dailyInfo = new DailyInfo();

            // The calendar's current time is the reference the forecast month and day are compared
            // with.
            long oldTime = calendar.getTimeInMillis();
            // An equal or later date keeps the current year. An earlier month and day is taken to
            // fall in the next year. For example, with the calendar on 31 Dec, a
            // forecast for 1 Jan comes before it, so the year is advanced.
            long newTime = ParserUtil.getEpochTime(calendar, ParserUtil.getIntValue(gSon.getMon()), ParserUtil.getIntValue(gSon.getDay()), 0);
            if (oldTime <= newTime) {
                dailyInfo.setTime(newTime);
            } else {
                // The forecast day lies in the next year
                calendar.add(Calendar.YEAR, 1);
                dailyInfo.setTime(ParserUtil.getEpochTime(calendar, ParserUtil.getIntValue(gSon.getMon()), ParserUtil.getIntValue(gSon.getDay()), 0));
            }
            // Daily highs and lows go through getTemp, while the WeatherInfo high and low use
            // getFloatValue.
            dailyInfo.setHighTemp(ParserUtil.getTemp(gSon.getMaxt()));
            dailyInfo.setLowTemp(ParserUtil.getTemp(gSon.getMint()));
            dailyInfo.setIconNum(ParserUtil.getIntValue(gSon.getWx()));
            dailyInfo.setConvertedIconNum(IconNumConverter.getConvertedIconNum(dailyInfo.getIconNum()));

            info.addDailyInfoList(dailyInfo);
        }
    }

    /**
     * Appends a fixed set of fifteen life-index entries, each with a type number, a priority and,
     * for most, a level from getLifeIndexLevel. The type numbers are the same ones
     * getLifeIndexLevel and getSieveLifeIndexInfo switch on, so a new type must be added in all
     * three places. Entries are added whatever their values; filtering happens later.
     */
    protected static boolean getLifeIndex(WeatherInfo info, WNICommonLocalGSon gSon) throws NullPointerException {

        // PM10
        LifeIndexInfo pm10 = new LifeIndexInfo();
        pm10.setType(16);
        // The text keeps the raw pm10val string, while the value comes from the separate pm10
        // field; getLifeIndexLevel grades only the values 1, 2, 4 and 5 for this type.
        pm10.setText(gSon.getPm10val());
        pm10.setValue(ParserUtil.getIntValue(gSon.getPm10()));
        pm10.setPriority(1);
        pm10.setLevel(getLifeIndexLevel(pm10.getType(), pm10.getValue()));
        info.addLifeIndexList(pm10);

        // Sunrise
        LifeIndexInfo sunrise = new LifeIndexInfo();
        sunrise.setType(13);
        // The epoch time is stored as text through string concatenation; no level is set for
        // sunrise or sunset.
        sunrise.setText(info.getSunRiseTime() + "");
        sunrise.setPriority(2);
        info.addLifeIndexList(sunrise);

        // Sunset
        LifeIndexInfo sunset = new LifeIndexInfo();
        sunset.setType(14);
        sunset.setText(info.getSunSetTime() + "");
        sunset.setPriority(2);
        info.addLifeIndexList(sunset);

        // Visibility
        LifeIndexInfo visi = new LifeIndexInfo();
        visi.setType(24);
        // Visibility is kept as a float and is given no level.
        visi.setValue(ParserUtil.getFloatValue(gSon.getVisi()));
        visi.setPriority(3);
        info.addLifeIndexList(visi);

        // CarWash
        LifeIndexInfo carwash = new LifeIndexInfo();
        carwash.setType(21);
        carwash.setValue(ParserUtil.getIntValue(gSon.getCarwash()));
        carwash.setPriority(4);
        carwash.setLevel(getLifeIndexLevel(carwash.getType(), carwash.getValue()));
        info.addLifeIndexList(carwash);

        // S_Temp
        LifeIndexInfo s_temp = new LifeIndexInfo();
        s_temp.setType(6);
        s_temp.setValue(ParserUtil.getIntValue(gSon.getLife_s_temp()));
        s_temp.setPriority(5);
        s_temp.setLevel(getLifeIndexLevel(s_temp.getType(), s_temp.getValue()));
        info.addLifeIndexList(s_temp);

        // Freez
        LifeIndexInfo freez = new LifeIndexInfo();
        freez.setType(7);
        freez.setValue(ParserUtil.getIntValue(gSon.getLife_freez()));
        freez.setPriority(5);
        freez.setLevel(getLifeIndexLevel(freez.getType(), freez.getValue()));
        info.addLifeIndexList(freez);

        // Fros
        LifeIndexInfo fros = new LifeIndexInfo();
        fros.setType(8);
        fros.setValue(ParserUtil.getIntValue(gSon.getLife_fros()));
        fros.setPriority(5);
        fros.setLevel(getLifeIndexLevel(fros.getType(), fros.getValue()));
        info.addLifeIndexList(fros);

        // Cold
        LifeIndexInfo cold = new LifeIndexInfo();
        cold.setType(9);
        cold.setValue(ParserUtil.getIntValue(gSon.getLife_cold()));
        cold.setPriority(5);
        cold.setLevel(getLifeIndexLevel(cold.getType(), cold.getValue()));
        info.addLifeIndexList(cold);

        // Uv
        LifeIndexInfo uv = new LifeIndexInfo();
        uv.setType(1);
        uv.setValue(ParserUtil.getIntValue(gSon.getLife_uv()));
        uv.setPriority(5);
        uv.setLevel(getLifeIndexLevel(uv.getType(), uv.getValue()));
        info.addLifeIndexList(uv);

        // F_Poison
        LifeIndexInfo f_poison = new LifeIndexInfo();
        f_poison.setType(2);
        f_poison.setValue(ParserUtil.getIntValue(gSon.getLife_f_poison()));
        f_poison.setPriority(5);
        f_poison.setLevel(getLifeIndexLevel(f_poison.getType(), f_poison.getValue()));
        info.addLifeIndexList(f_poison);

        // Putre
        LifeIndexInfo putre = new LifeIndexInfo();
        putre.setType(4);
        putre.setValue(ParserUtil.getIntValue(gSon.getLife_putre()));
        putre.setPriority(5);
        putre.setLevel(getLifeIndexLevel(putre.getType(), putre.getValue()));
        info.addLifeIndexList(putre);

        // Pollen
        LifeIndexInfo pollen = new LifeIndexInfo();
        pollen.setType(10);
        pollen.setValue(ParserUtil.getIntValue(gSon.getLife_pollen()));
        pollen.setPriority(5);
        pollen.setLevel(getLifeIndexLevel(pollen.getType(), pollen.getValue()));
        info.addLifeIndexList(pollen);

        // Temp
        LifeIndexInfo temp = new LifeIndexInfo();
        temp.setType(12);
        // getLifeIndexLevel has no case for type 12, so the level set just below comes back as 0.
        temp.setValue(ParserUtil.getIntValue(gSon.getLife_temp()));
        temp.setPriority(5);
        temp.setLevel(getLifeIndexLevel(temp.getType(), temp.getValue()));
        info.addLifeIndexList(temp);

        // Humi
        LifeIndexInfo humi = new LifeIndexInfo();
        humi.setType(5);
        humi.setValue(ParserUtil.getIntValue(gSon.getLife_hum()));
        humi.setPriority(5);
        humi.setLevel(getLifeIndexLevel(humi.getType(), humi.getValue()));
        info.addLifeIndexList(humi);

        return true;
    }

    /**
     * Builds map entries keyed by region ID. The current time is read once before the loop, so
     * every entry's day or night flag is judged against the same instant. A NullPointerException
     * ends the loop with false, keeping entries already added.
     */
    public static boolean getMapData(List<MapInfo> result, List<WNICommonLocalGSon> list) {

        long time = System.currentTimeMillis();

        for (WNICommonLocalGSon gSon : list) {

            MapInfo info = new MapInfo();

            try {

                info.setKey(gSon.getRegion_id());
                info.setName(gSon.getCity_ko());
                info.setNameEng(gSon.getCity_en());
                info.setState(gSon.getState_ko());
                info.setStateEng(gSon.getState_en());
                info.setCountry(gSon.getCountry_ko());
                info.setCountryEng(gSon.getCountry_en());
                info.setLocation(gSon.getRegion_id());
                info.setLatitude(gSon.getLat());
                info.setLongitude(gSon.getLon());

                // Offset part of the time zone field, after its 4-character prefix
                String kTimeZone = gSon.getTz().substring(4);
                int offset = ParserUtil.getEpochTimeOffset(kTimeZone);
                String timeZoneId = ParserUtil.getTimeZone(offset);
                long sunrise = ParserUtil.getEpochTime("HH:mm", gSon.getSunrise(), timeZoneId);
                long sunset = ParserUtil.getEpochTime("HH:mm", gSon.getSunset(), timeZoneId);
                // Unlike getLocalWeather, the day or night flag is computed from the current time
                // against this place's sunrise and sunset.
                info.setIsDayOrNight(ParserUtil.checkDayOrNight(time, sunrise, sunset));
                // Current temperature goes through getFloatValue here, while getMarkerData and
                // getLocalWeather use getTemp.
                info.setCurrentTemp(ParserUtil.getFloatValue(gSon.getTemp()));
                info.setHighTemp(ParserUtil.getFloatValue(gSon.getMax_temp()));
                info.setLowTemp(ParserUtil.getFloatValue(gSon.getMin_temp()));
                info.setIconNum(ParserUtil.getIntValue(gSon.getIcon()));
                info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));

            } catch (NullPointerException e) {

                SLog.e("", "KWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }

            result.add(info);
        }

        return true;
    }

    /**
     * Same shape as getMapData, but keyed by the response code, with the zone taken from the GMT
     * offset and the temperature and icon fields read the way getLocalWeather reads them.
     */
    public static boolean getMarkerData(List<MapInfo> result, List<WNICommonLocalGSon> list) {

        long time = System.currentTimeMillis();

        for (WNICommonLocalGSon gSon : list) {

            MapInfo info = new MapInfo();

            try {

                info.setKey(gSon.getCode());
                info.setName(gSon.getCity_ko());
                info.setNameEng(gSon.getCity_en());
                info.setState(gSon.getState_ko());
                info.setStateEng(gSon.getState_en());
                info.setCountry(gSon.getCountry_ko());
                info.setCountryEng(gSon.getCountry_en());
                info.setLocation(gSon.getCode());
                info.setLatitude(gSon.getLat());
                info.setLongitude(gSon.getLon());

                int offset = ParserUtil.getEpochTimeOffset(gSon.getCurrentGmtOffset());
                String timeZoneId = ParserUtil.getTimeZone(offset);
                long sunrise = ParserUtil.getEpochTime("HH:mm", gSon.getSunrise(), timeZoneId);
                long sunset = ParserUtil.getEpochTime("HH:mm", gSon.getSunset(), timeZoneId);
                info.setIsDayOrNight(ParserUtil.checkDayOrNight(time, sunrise, sunset));
                info.setCurrentTemp(ParserUtil.getTemp(gSon.getTemp()));
                info.setHighTemp(ParserUtil.getFloatValue(gSon.getMaxt()));
                info.setLowTemp(ParserUtil.getFloatValue(gSon.getMint()));
                info.setIconNum(ParserUtil.getIntValue(gSon.getWx()));
                info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));

            } catch (NullPointerException e) {

                SLog.e("", "KWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }

            result.add(info);
        }

        return true;
    }

    /**
     * Builds theme-place map entries: key and theme code both take themecode, while location takes
     * the region ID, so key and location differ here unlike in the other map converters.
     */
    public static boolean getThemeMapData(List<MapInfo> result, List<WNICommonLocalGSon> list) {

        long time = System.currentTimeMillis();

        for (WNICommonLocalGSon gSon : list) {

            MapInfo info = new MapInfo();

            try {

                // Names, state and country are filled from the area, region and middle-category
                // fields of the theme response.
                info.setKey(gSon.getThemecode());
                info.setThemeCode(gSon.getThemecode());
                info.setName(gSon.getAreaname());
                info.setNameEng(gSon.getEareaname());
                info.setState(gSon.getRegion());
                info.setStateEng(gSon.getEregion());
                info.setCountry(gSon.getMiddle_nm());
                info.setCountryEng(gSon.getEmiddle_nm());
                info.setLocation(gSon.getRegion_id());
                info.setLatitude(gSon.getLat());
                info.setLongitude(gSon.getLon());
                info.setIconNum(ParserUtil.getIntValue(gSon.getIcon()));
                info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
                info.setCurrentTemp(ParserUtil.getFloatValue(gSon.getTemp()));
                info.setHighTemp(ParserUtil.getFloatValue(gSon.getMax_temp()));
                info.setLowTemp(ParserUtil.getFloatValue(gSon.getMin_temp()));
                // Theme places use a fixed +9:00 offset
                int offset = ParserUtil.getEpochTimeOffset("9:0");
                String timeZoneId = ParserUtil.getTimeZone(offset);
                long sunrise = ParserUtil.getEpochTime("HH:mm", gSon.getSunrise(), timeZoneId);
                long sunset = ParserUtil.getEpochTime("HH:mm", gSon.getSunset(), timeZoneId);
                info.setIsDayOrNight(ParserUtil.checkDayOrNight(time, sunrise, sunset));

            } catch (NullPointerException e) {

                SLog.e("", "KWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }

            result.add(info);
        }

        return true;
    }

    /**
     * The try wraps the whole loop, so a null list or a null field in any entry ends with false;
     * entries converted before the failure stay in result.
     */
    public static boolean getSearchCity(List<SearchInfo> result, List<WNICityGSon> list) {

        boolean success = true;

        try {

            for (WNICityGSon gSon : list) {

                SearchInfo info = new SearchInfo();
                info.setKey(gSon.getRegion_key());
                info.setName(gSon.getKcity());
                info.setNameEng(gSon.getEcity());
                // The state label joins country and state through adjustState; a null country or
                // state throws there and is caught below.
                info.setState(adjustState(gSon.getKcountry(),gSon.getKstate()));
                info.setStateEng(adjustState(gSon.getEcountry(),gSon.getEstate()));
                info.setCountry(gSon.getKcountry());
                info.setCountryEng(gSon.getEcountry());
                info.setLocation(gSon.getRegion_key());
                info.setLatitude(gSon.getLat());
                info.setLongitude(gSon.getLon());

                result.add(info);
            }

        } catch (NullPointerException e) {

            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Appends city results first and theme results after them to the same list. Either list may be
     * null and is then skipped, while a null gSon is caught and reported as false.
     */
    public static boolean getSearch(List<SearchInfo> result, WNISearchGSon gSon) {

        boolean success = true;

        try {

            List<WNICityGSon> citiesList = gSon.getCities();
            List<WNIThemeGSon> themesList = gSon.getThemes();

            if (citiesList != null) {
                // Logs how many cities the response holds before converting them.
                SLog.d("","getSearch] cities="+citiesList.size());

                for (WNICityGSon item : citiesList) {

                    SearchInfo info = new SearchInfo();
                    info.setKey(item.getRegion_key());
                    info.setName(item.getKcity());
                    info.setNameEng(item.getEcity());
                    info.setState(adjustState(item.getKcountry(),item.getKstate()));
                    info.setStateEng(adjustState(item.getEcountry(),item.getEstate()));
                    info.setCountry(item.getKcountry());
                    info.setCountryEng(item.getEcountry());
                    info.setLocation(item.getRegion_key());
                    info.setLatitude(item.getLat());
                    info.setLongitude(item.getLon());
                    result.add(info);
                }
            }

            if (themesList != null) {
                SLog.d("","getSearch] themes="+themesList.size());

                for (WNIThemeGSon item : themesList) {

                    SearchInfo info = new SearchInfo();
                    info.setKey(item.getRegion_id());
                    info.setName(item.getArea_nm());
                    info.setNameEng(item.getEarea_nm());
                    info.setState(item.getState_nm());
                    info.setStateEng(item.getEstate_nm());
                    info.setCountry(item.getMiddle_nm());
                    info.setCountryEng(item.getEmiddle_nm());
                    info.setLocation(item.getRegion_id());
                    // Only theme results carry a theme code; city results leave it unset.
                    info.setThemeCode(item.getTheme_cd());
                    info.setLatitude(item.getLat());
                    info.setLongitude(item.getLon());
                    result.add(info);
                }
            }

        } catch (NullPointerException e) {

            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Reads the Korean and English category lists in parallel by index, driven by the size of the
     * Korean list. The category shown uses the Korean name when the device language starts with
     * "ko" in any case, and the English name otherwise; categoryEng is always English.
     */
    public static boolean getThemeListCategory(Context context, List<ThemeInfo> result, WNIThemeCategoriesGSon gSon) {

        boolean success = true;

        try {

            // A null language is handled below and falls back to the English name.
            String lang = DeviceUtil.checkLanguage(context);

            for (int i = 0; i < gSon.getMiddle_nm().size(); i++) {

                ThemeInfo info = new ThemeInfo();
                if ((lang != null) && (lang.toLowerCase().startsWith("ko"))) {
                    info.setCategory(gSon.getMiddle_nm().get(i));
                } else {
                    info.setCategory(gSon.getEmiddle_nm().get(i));
                }
                info.setCategoryEng(gSon.getEmiddle_nm().get(i));
                result.add(info);
            }

        } catch (NullPointerException e) {

            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Keeps only the first theme entry for each state name. The check uses List.contains, so names
     * are compared by exact equals before any trimming: "Seoul" and "Seoul " count as two regions,
     * while entries with states A, B, A give two results.
     */
    public static boolean getThemeListRegion(List<ThemeInfo> result, List<WNIThemeGSon> list) {

        boolean success = true;
        List<String> dupRegion = new ArrayList<>();

        try {

            for (WNIThemeGSon gSon : list) {

                String region = gSon.getState_nm();
                if (!dupRegion.contains(region)) {

                    // The state is recorded before conversion, so a later entry with the same
                    // state is skipped even if this one fails.
                    dupRegion.add(region);
                    ThemeInfo info = getThemeInfo(gSon);
                    result.add(info);
                }
            }

        } catch (NullPointerException e) {

            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * One ThemeInfo per entry with no de-duplication, in input order.
     */
    public static boolean getThemeListPlace(List<ThemeInfo> result, List<WNIThemeGSon> list) {

        boolean success = true;

        try {

            for (WNIThemeGSon gSon : list) {

                ThemeInfo info = getThemeInfo(gSon);
                result.add(info);
            }

        } catch (NullPointerException e) {

            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Copies the theme fields into a new ThemeInfo, trimming the category, region and place names;
     * a null in any trimmed field throws NullPointerException, which the calling list methods
     * catch. Theme code, type names and region ID are copied as they are.
     */
    protected static ThemeInfo getThemeInfo(WNIThemeGSon gSon) {

        ThemeInfo info = new ThemeInfo();
        info.setThemeCode(gSon.getTheme_cd());
        info.setType(gSon.getLarge_nm());
        info.setTypeEng(gSon.getElarge_nm());
        info.setCategory(gSon.getMiddle_nm().trim());
        info.setCategoryEng(gSon.getEmiddle_nm().trim());
        info.setRegion(gSon.getState_nm().trim());
        info.setRegionEng(gSon.getEstate_nm().trim());
        info.setPlace(gSon.getArea_nm().trim());
        info.setPlaceEng(gSon.getEarea_nm().trim());
        info.setLocationId(gSon.getRegion_id());
        info.setLatitude(gSon.getLat());
        info.setLongitude(gSon.getLon());

        return info;
    }

    /**
     * Takes only the fields numbered 0 from each broadcast entry, with the entry's name as the
     * category.
     */
    public static boolean getVideo(List<BroadCastInfo> result, List<WNIBroadcastGSon> broadList) {

        boolean success = true;

        try {

            for (WNIBroadcastGSon gSon : broadList) {

                BroadCastInfo info = new BroadCastInfo();
                info.setCategory(gSon.getName());
                info.setTitle(gSon.getWeather_0_title());
                info.setImage(gSon.getWeather_0_img());
                info.setVodUrl(gSon.getWeather_0_vod());

                result.add(info);
            }

        } catch (NullPointerException e) {

            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Builds one AirQualityInfo per state or city, each with one index object per day item in
     * input order. A null state list or day list raises NullPointerException, which ends the
     * conversion with false and keeps the states already added.
     */
    public static boolean getAirQualityList(List<AirQualityInfo> result, WNIAirQualityGson qualityTotalInfo) {

        boolean success = true;

        try {

            List<WNIAirQualityStateGson> stateList= qualityTotalInfo.getState_city();

            for (WNIAirQualityStateGson gSonState : stateList) {

                AirQualityInfo info = new AirQualityInfo();
                info.setStateId(gSonState.getId());
                info.setStateName(gSonState.getState_city_name());
                List<AirQualityInfo.AirQualityIndex> list = new ArrayList<>();
                for(WNIAirQualityIndexGson item : gSonState.getDay()){
                    AirQualityInfo.AirQualityIndex index = new AirQualityInfo.AirQualityIndex();
                    // Each pollutant value goes through getIntValue independently of the others.
                    index.setPM10(ParserUtil.getIntValue(item.getPm10()));
                    index.setPM25(ParserUtil.getIntValue(item.getPm25()));
                    index.setYellowDust(ParserUtil.getIntValue(item.getYellowdust()));
                    index.setO3(ParserUtil.getIntValue(item.getO3()));
                    index.setUV(ParserUtil.getIntValue(item.getUv()));
                    list.add(index);
                }
                info.setAirQualityIndexList(list);

                result.add(info);
            }

        } catch (NullPointerException e) {

            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Joins country and state into one label: ("Korea", "Seoul") gives "Korea, Seoul", ("Korea",
     * "") gives "Korea" and ("", "Seoul") gives "Seoul". When both are empty the last branch
     * returns country as it is. A null for either argument throws NullPointerException at the
     * first isEmpty call that reaches it.
     */
    protected static String adjustState(String country, String state) {

        String adjustedState = "";

        if (!(country.isEmpty()) && !(state.isEmpty())) {
            adjustedState = country + ", " + state;
        } else if (!(country.isEmpty()) && (state.isEmpty())){
            adjustedState = country;
        } else if ((country.isEmpty()) && !(state.isEmpty())){
            adjustedState = state;
        }else {
            adjustedState = country;
        }

        return adjustedState;
    }

    /**
     * Maps a numeric direction to one of eight labels using bands eight wide with inclusive upper
     * bounds: 5 to 12 gives NE, 13 gives E and 60 gives NW. Values of 4 or less, above 60 or
     * negative all fall through to N.
     */
    protected static String convertWindDirection(int windDirection) {

        String result;

        if ((4 < windDirection) && (windDirection <= 12)) {
            result = "NE";
        } else if ((12 < windDirection) && (windDirection <= 20)) {
            result = "E";
        } else if ((20 < windDirection) && (windDirection <= 28)) {
            result = "SE";
        } else if ((28 < windDirection) && (windDirection <= 36)) {
            result = "S";
        } else if ((36 < windDirection) && (windDirection <= 44)) {
            result = "SW";
        } else if ((44 < windDirection) && (windDirection <= 52)) {
            result = "W";
        } else if ((52 < windDirection) && (windDirection <= 60)) {
            result = "NW";
        } else {
            result = "N";
        }

        return result;
    }

    /**
     * Grades a life-index value into a level code by type. Any type without a case, and any value
     * that falls between or outside the bands, leaves the result at 0.
     */
    protected static int getLifeIndexLevel(int type, float value) {

        int result = 0;

        switch (type) {
            // Bands are inclusive at the top: 6 gives 13. A fractional value such as 10.5 is
            // neither at most 10 nor at least 11, so it returns 0.
            case 1:                 // UV

                if (value <= 2) {
                    result = 11;
                } else if (value <= 5) {
                    result = 12;
                } else if (value <= 7) {
                    result = 13;
                } else if (value <= 10) {
                    result = 14;
                } else if (value >= 11) {
                    result = 15;
                }

                break;
            case 3:
                if (value <= 31) {
                    result = 11;
                } else if (value <= 40) {
                    result = 12;
                } else if (value <= 53) {
                    result = 13;
                } else if (value > 53) {
                    result = 14;
                }

                break;
            case 6:                 // sensible temperature

                // Checked from the warmest band down: -10 gives 22, -30 gives 24 and -50 gives 15.
                if (-10 <= value) {
                    result = 22;
                } else if (-25 <= value) {
                    result = 23;
                } else if (-45 <= value) {
                    result = 24;
                } else if (-45 > value) {
                    result = 15;
                }
                break;
            case 7:                 // freezing
                if (value <= 25) {
                    result = 11;
                } else if (value <= 50) {
                    result = 12;
                } else if (value <= 75) {
                    result = 13;
                } else if (value >= 76) {
                    result = 14;
                }
                break;
            case 8:                 // frost
                // A fractional threshold applies: -1 gives 11, -3 gives 12 and -6 gives 13.
                if (-1.5 <= value) {
                    result = 11;
                } else if (-5 <= value) {
                    result = 12;
                } else if (-5 > value) {
                    result = 13;
                }

                break;
            case 9:                 // cold
                // Values above 1 match only on exact equality, so 2.5 or 5 returns 0.
                if (value <= 1) {
                    result = 11;
                } else if (value == 2) {
                    result = 12;
                } else if (value == 3) {
                    result = 13;
                } else if (value == 4) {
                    result = 14;
                }

                break;
            case 2:                 // food poisoning
                // 29.5 falls between the first two bands and returns 0, like other gaps in
                // integer-edged bands.
                if (value <= 29) {
                    result = 22;
                } else if (value <= 59) {
                    result = 23;
                } else if (value <= 89) {
                    result = 24;
                } else if (value >= 90) {
                    result = 15;
                }
                break;
            case 4:                 // putrefaction
                if (value <= 2) {
                    result = 11;
                } else if (value <= 6) {
                    result = 12;
                } else if (value >= 7) {
                    result = 13;
                }
                break;
            case 10:                // pollen

                // Same exact-equality grading as the cold index: only 1 or less, 2, 3 and 4 give a
                // level.
                if (value <= 1) {
                    result = 11;
                } else if (value == 2) {
                    result = 12;
                } else if (value == 3) {
                    result = 13;
                } else if (value == 4) {
                    result = 14;
                }
                break;
            case 21:                // car wash

                // 40 gives 34, 80 gives 12 and 81 gives 21; 80.5 lies in the gap and returns 0.
                if (value <= 40) {
                    result = 34;
                } else if (value <= 80) {
                    result = 12;
                } else if (value >= 81) {
                    result = 21;
                }
                break;
            case 5:                 // humidity

                // 67 gives 11, 70 gives 12 and 85 gives 14.
                if (value <= 67) {
                    result = 11;
                } else if (value <= 74) {
                    result = 12;
                } else if (value <= 79) {
                    result = 13;
                } else if (value >= 80) {
                    result = 14;
                }
                break;

            case 16:                // PM10
                // Only the values 1, 2, 4 and 5 are graded; 3 and any other value return 0.
                if (value == 1) {
                    result = 21;
                } else if (value == 2) {
                    result = 12;
                } else if (value == 4) {
                    result = 34;
                } else if (value == 5) {
                    result = 25;
                }
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Passes fixed arguments to ParserUtil, which does the filtering.
     */
    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo info) {
        return ParserUtil.getSievedDailyInfo(info, 6);
    }

    public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo info) {
        return ParserUtil.getSievedHourlyInfo(info, 0, 6);
    }

    /**
     * Returns a new list and leaves the stored one untouched. Locations whose English country is
     * not one of the two South Korea spellings get an empty list. Otherwise each entry is kept if
     * its type is always shown or its season covers the local month: in July that adds UV, food
     * poisoning, humidity and temperature, and in December sensible temperature, freezing, frost
     * and cold.
     */
    public static List<LifeIndexInfo> getSieveLifeIndexInfo(WeatherInfo info) {

        List<LifeIndexInfo> src = info.getLifeIndexInfoList();
        List<LifeIndexInfo> response = new ArrayList<LifeIndexInfo>();

        // Only South Korean locations get life indices, filtered by the local month
        if ("South Korea".equals(info.getCountryEng())
                || "SouthKorea".equals(info.getCountryEng())) {

            // The month is read from the observation time in the location's own zone, not the
            // device's.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(info.getTimeZone()));
            cal.setTimeInMillis(info.getTime());
            int month = cal.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, so one is added to get 1 for January through 12 for
            // December.
            month++;

            // Entries keep the order of the stored list.
            for (LifeIndexInfo lifeIndexInfo : src) {
                int type = lifeIndexInfo.getType();
                switch (type) {
                    case 1:                 // UV
                    case 2:                 // food poisoning
                        if ((3 <= month && month <= 11)) {
                            response.add(lifeIndexInfo);
                        }
                        break;
                    case 4:                 // putrefaction
                        if ((4 <= month && month <= 5)) {
                            response.add(lifeIndexInfo);
                        }
                        break;
                    case 5:                 // humidity
                    case 12:                // temperature
                        if ((6 <= month && month <= 9)) {
                            response.add(lifeIndexInfo);
                        }
                        break;
                    case 6:                 // sensible temperature
                        if ((1 <= month && month <= 3) || (11 <= month && month <= 12)) {
                            response.add(lifeIndexInfo);
                        }
                        break;
                    case 7:                 // freezing
                    case 8:                 // frost
                        if ((1 <= month && month <= 2) || (month == 12)) {
                            response.add(lifeIndexInfo);
                        }
                        break;
                    case 9:                 // cold
                        if ((1 <= month && month <= 4) || (10 <= month && month <= 12)) {
                            response.add(lifeIndexInfo);
                        }
                        break;
                    case 10:                // pollen
                        if ((month == 5 || month == 10)) {
                            response.add(lifeIndexInfo);
                        }
                        break;
                    // These types are kept in every month.
                    case 16:                // PM10
                    case 13:                // sunrise
                    case 14:                // sunset
                    case 24:                // visibility
                    case 21:                // car wash
                        response.add(lifeIndexInfo);
                        break;
                    // Types not named in this switch are dropped.
                    default:
                        break;
                }
            }
        }

        return response;
    }

}
