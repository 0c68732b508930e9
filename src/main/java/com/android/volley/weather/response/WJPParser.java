/*
 * Turns parsed weather-service JSON objects into the app's info models: local weather with hourly,
 * daily and life-index entries, map points, search results, city database rows and a version
 * string. getLocalWeather fills each WeatherInfo in a fixed order: time zone, then observation and
 * sunrise/sunset times, then the hourly, daily and life-index helpers that read those values. The
 * entry points catch NullPointerException and report failure as false, except getCurrentVersion
 * and the row loop in getDBUpdate. The getSieve methods later pick which stored entries are shown.
 */
package com.android.volley.weather.response;

import com.samsung.android.weather.common.base.utils.IconNumConverter;
import android.text.TextUtils;

import com.android.volley.weather.response.gson.wjpweather.WJPCommonLocalGSon;
import com.android.volley.weather.response.gson.wjpweather.WJPCurrentVersionGSon;
import com.android.volley.weather.response.gson.wjpweather.WJPDBUpdateGSon;
import com.android.volley.weather.response.gson.wjpweather.WJPSearchGSon;
import com.android.volley.weather.response.gson.wjpweather.sub.WJPDayGSon;
import com.android.volley.weather.response.gson.wjpweather.sub.WJPHourGSon;
import com.android.volley.weather.response.gson.wjpweather.sub.WJPRowGSon;
import com.samsung.android.weather.common.info.CityDBInfoJP;
import com.samsung.android.weather.common.info.DailyInfo;
import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.LifeIndexInfo;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class WJPParser {
    /**
     * Fallback link stored as the item URL when the response gives no site link.
     */
    private static final String JPN_URL = "http://weathernews.jp/s/SC.html";
    /**
     * Builds the identity key shared by weather, map and search items: "code:name" when the name
     * is non-empty, e.g. ("130010", "Tokyo") gives "130010:Tokyo". A null or empty name leaves the
     * key alone, and a null key still concatenates as the text "null".
     */
    public static String getKey(String key, String name) {
        String ret;
        if(!TextUtils.isEmpty(name)) {
            ret = key + ":" + name;
        } else {
            ret = key;
        }

        return ret;
    }

    /**
     * Copies only identity and position fields, no times or forecasts. A null localGSon or a
     * setter's NPE returns false, but fields set before the failure stay on weatherInfo.
     */
    public static boolean getGeoPosition(WeatherInfo weatherInfo, WJPCommonLocalGSon localGSon) {
        boolean ret = false;

        try {
            weatherInfo.setKey(getKey(localGSon.getCode(), localGSon.getEngName()));
            weatherInfo.setLocation(localGSon.getCode());
            weatherInfo.setName(localGSon.getName());
            weatherInfo.setNameEng(localGSon.getEngName());
            weatherInfo.setState(localGSon.getState());
            weatherInfo.setLatitude(localGSon.getLat());
            weatherInfo.setLongitude(localGSon.getLon());

            ret = true;
        }
        catch (NullPointerException e) {
            return ret;
        }

        return ret;
    }

    /**
     * Appends one WeatherInfo per source object. On the first NullPointerException it logs and
     * returns false at once, so items already appended stay in the list and later sources are
     * skipped. An empty source list returns true without adding anything.
     */
    public static boolean getLocalWeather(List<WeatherInfo> weatherInfo, List<WJPCommonLocalGSon> localGSons) {
        for (WJPCommonLocalGSon localGSon : localGSons) {
            WeatherInfo item = new WeatherInfo();

            try {
                item.setKey(getKey(localGSon.getCode(), localGSon.getEngName()));
                item.setName(localGSon.getName());
                item.setNameEng(localGSon.getEngName());
                item.setState(localGSon.getState());
                item.setStateEng(localGSon.getState());
                item.setCountry(localGSon.getCountry());
                item.setCountryEng(localGSon.getCountry());
                item.setLocation(localGSon.getCode());
                item.setLatitude(localGSon.getLat());
                item.setLongitude(localGSon.getLon());

                // Placeholder time, replaced a few lines below once the time zone is known.
                item.setTime(System.currentTimeMillis());
                // The time zone must be set before any time is parsed, and before the hourly and
                // daily helpers run, because they build their Calendar from it.
                int timeOffset = ParserUtil.getEpochTimeOffset(localGSon.getCurrentGmtOffset());
                item.setTimeZone(ParserUtil.getTimeZone(timeOffset));
                // Combines date and time into one string for the "yyyyMMdd HH:mm" pattern, e.g.
                // "20240115" + " " + "09:30".
                item.setTime(ParserUtil.getEpochTime("yyyyMMdd HH:mm",
                        localGSon.getDate() + " " + localGSon.getTime(),
                        item.getTimeZone()));
                // Only the exact text "1" counts as daylight saving; null or any other value gives
                // false.
                item.setIsDaylightSaving("1".equals(localGSon.getObsDaylight()));
                item.setUpdateTime(System.currentTimeMillis());
                item.setSunRiseTime(ParserUtil.getEpochTime("HH:mm",
                        localGSon.getSunrise(), item.getTimeZone()));
                item.setSunSetTime(ParserUtil.getEpochTime("HH:mm",
                        localGSon.getSunset(), item.getTimeZone()));
                // Fixed value 3 here, whereas hourly and map items compute day or night from
                // sunrise and sunset.
                item.setIsDayOrNight(3);
                item.setCurrentTemp(ParserUtil.getTemp(localGSon.getTemp()));
                item.setHighTemp(ParserUtil.getFloatValue(localGSon.getMaxt()));
                item.setLowTemp(ParserUtil.getFloatValue(localGSon.getMint()));
                item.setIconNum(ParserUtil.getIntValue(localGSon.getWx()));
                item.setConvertedIconNum(IconNumConverter.getConvertedIconNum(item.getIconNum()));
                // An empty or null site link falls back to JPN_URL.
                item.setUrl(TextUtils.isEmpty(localGSon.getSitelink())? JPN_URL : localGSon.getSitelink());

                // Order matters: hourly items read the sunrise and sunset set above, and the
                // life-index step must come before ParserUtil.sievedLifeIndexInfo, which works on
                // the list it fills.
                getHourlyForecast(item, localGSon);
                getDailyForecast(item, localGSon);
                getLifeIndex(item, localGSon);
                ParserUtil.sievedLifeIndexInfo(item);
            } catch (NullPointerException e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }

            weatherInfo.add(item);
        }

        return true;
    }

    /**
     * Feeds the sixteen hour slots in order through one shared Calendar in the item's time zone;
     * null slots are skipped by the helper. It always returns true, and a NullPointerException
     * inside propagates to getLocalWeather's catch.
     */
    protected static boolean getHourlyForecast(WeatherInfo weatherInfo, WJPCommonLocalGSon localGSon) throws NullPointerException {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(weatherInfo.getTimeZone()));

        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour1());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour2());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour3());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour4());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour5());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour6());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour7());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour8());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour9());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour10());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour11());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour12());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour13());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour14());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour15());
        addHourlyForecastItem(calendar, weatherInfo, localGSon.getHour16());
        return true;
    }

    /**
     * Builds one HourlyInfo from month, day and hour resolved against the given Calendar, and
     * appends it to weatherInfo. Day or night is judged from the parsed sunrise and sunset, so
     * those must already be set.
     */
    protected static void addHourlyForecastItem(Calendar calendar, WeatherInfo weatherInfo,
            WJPHourGSon hourlyForecast) throws NullPointerException {

        if (hourlyForecast != null) {
            HourlyInfo item = new HourlyInfo();

            item.setTime(ParserUtil.getEpochTime(calendar,
                    ParserUtil.getIntValue(hourlyForecast.getMon()),
                    ParserUtil.getIntValue(hourlyForecast.getDay()),
                    ParserUtil.getIntValue(hourlyForecast.getHour())));
            item.setIsDayOrNight(ParserUtil.checkDayOrNight(item.getTime(),
                    weatherInfo.getSunRiseTime(), weatherInfo.getSunSetTime()));

            item.setCurrentTemp(ParserUtil.getTemp(hourlyForecast.getTemp()));
            item.setIconNum(ParserUtil.getIntValue(hourlyForecast.getWx()));
            item.setConvertedIconNum(IconNumConverter.getConvertedIconNum(item.getIconNum()));
            item.setRainProbability(ParserUtil.getIntValue(hourlyForecast.getPrec()));
            item.setWindDirection(hourlyForecast.getWdir());
            // Wind speed is parsed as a float and rounded to the nearest whole number, e.g. "3.6"
            // becomes 4.
            item.setWindSpeed(Math.round(ParserUtil.getFloatValue(hourlyForecast.getWspd())));
            item.setHumidity(ParserUtil.getIntValue(hourlyForecast.getHpop()));

            weatherInfo.addHourlyInfoList(item);
        }
    }

    /**
     * Starts the shared Calendar at the observation time truncated to the hour of midnight, then
     * resolves up to six days in order. The year step in addDailyForecastItem is made on this same
     * Calendar, so once one day rolls into the next year, every later day is resolved in that year
     * too; the days must therefore come in ascending order.
     */
    protected static boolean getDailyForecast(WeatherInfo weatherInfo, WJPCommonLocalGSon localGSon) throws NullPointerException {
        Calendar calendar = Calendar.getInstance(TimeZone
                .getTimeZone(weatherInfo.getTimeZone()));
        calendar.setTimeInMillis(weatherInfo.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        addDailyForecastItem(calendar, weatherInfo, localGSon.getDay1());
        addDailyForecastItem(calendar, weatherInfo, localGSon.getDay2());
        addDailyForecastItem(calendar, weatherInfo, localGSon.getDay3());
        addDailyForecastItem(calendar, weatherInfo, localGSon.getDay4());
        addDailyForecastItem(calendar, weatherInfo, localGSon.getDay5());
        addDailyForecastItem(calendar, weatherInfo, localGSon.getDay6());
        return true;
    }

    /**
     * Example: observation on December 30, forecast date January 1. The date resolved in the
     * current year lies before midnight of December 30, so the year is advanced and January 1 of
     * the next year is stored.
     */
    protected static void addDailyForecastItem(Calendar calendar, WeatherInfo weatherInfo,
            WJPDayGSon dailyForecast) throws NullPointerException {

        if (dailyForecast != null) {
            DailyInfo item = new DailyInfo();

            // Read before the date is resolved, so the comparison uses the day's start held by the
            // calendar on entry.
            long msec = calendar.getTimeInMillis();
            long time = ParserUtil.getEpochTime(calendar,
                    ParserUtil.getIntValue(dailyForecast.getMon()),
                    ParserUtil.getIntValue(dailyForecast.getDay()),
                    0);
            // The calendar holds midnight of the observation day, so a date is kept only if it
            // falls at or after that midnight. Otherwise it is taken as a date in the following
            // year.
            if (msec <= time) {
                item.setTime(time);
            } else {
                // the forecast day lies in the next year
                calendar.add(Calendar.YEAR, 1);
                item.setTime(ParserUtil.getEpochTime(calendar,
                        ParserUtil.getIntValue(dailyForecast.getMon()),
                        ParserUtil.getIntValue(dailyForecast.getDay()),
                        0));
            }

            // High and low go through getTemp, while getLocalWeather reads the day's max and min
            // with getFloatValue.
            item.setHighTemp(ParserUtil.getTemp(dailyForecast.getMaxt()));
            item.setLowTemp(ParserUtil.getTemp(dailyForecast.getMint()));
            item.setIconNum(ParserUtil.getIntValue(dailyForecast.getWx()));
            item.setConvertedIconNum(IconNumConverter.getConvertedIconNum(item.getIconNum()));

            weatherInfo.addDailyInfoList(item);
        }
    }

    /**
     * Appends nine life-index entries in a fixed order, each tagged with a numeric type and
     * priority. The two priority-2 entries carry sunrise and sunset as text, so they must be built
     * after those times are set. Index entries with a level get it from getLifeIndexLevel using
     * the same type and the parsed value.
     */
    protected static boolean getLifeIndex(WeatherInfo weatherInfo, WJPCommonLocalGSon localGSon) throws NullPointerException {

        LifeIndexInfo sunrise = new LifeIndexInfo();
        sunrise.setType(13);
        // Stores the sunrise epoch millis as decimal text, e.g. 1705270800000 becomes
        // "1705270800000".
        sunrise.setText("" + weatherInfo.getSunRiseTime());
        sunrise.setPriority(2);
        weatherInfo.addLifeIndexList(sunrise);

        LifeIndexInfo sunset = new LifeIndexInfo();
        sunset.setType(14);
        sunset.setText("" + weatherInfo.getSunSetTime());
        sunset.setPriority(2);
        weatherInfo.addLifeIndexList(sunset);

        LifeIndexInfo rain = new LifeIndexInfo();
        rain.setType(25);
        rain.setValue(ParserUtil.getIntValue(localGSon.getPop()));
        rain.setPriority(3);
        weatherInfo.addLifeIndexList(rain);

        LifeIndexInfo pm25 = new LifeIndexInfo();
        pm25.setType(17);
        pm25.setValue(ParserUtil.getIntValue(localGSon.getPm25()));
        pm25.setPriority(4);
        pm25.setLevel(getLifeIndexLevel(pm25.getType(), pm25.getValue()));
        weatherInfo.addLifeIndexList(pm25);

        LifeIndexInfo pollen = new LifeIndexInfo();
        pollen.setType(10);
        pollen.setValue(ParserUtil.getIntValue(localGSon.getPollen()));
        pollen.setPriority(4);
        pollen.setLevel(getLifeIndexLevel(pollen.getType(), pollen.getValue()));
        weatherInfo.addLifeIndexList(pollen);

        LifeIndexInfo air_dust = new LifeIndexInfo();
        air_dust.setType(15);
        // The only index parsed as a float; the others go through getIntValue.
        air_dust.setValue(ParserUtil.getFloatValue(localGSon.getAirdust()));
        air_dust.setPriority(4);
        air_dust.setLevel(getLifeIndexLevel(air_dust.getType(), air_dust.getValue()));
        weatherInfo.addLifeIndexList(air_dust);

        LifeIndexInfo dry_skin = new LifeIndexInfo();
        dry_skin.setType(11);
        dry_skin.setValue(ParserUtil.getIntValue(localGSon.getDryskin()));
        dry_skin.setPriority(4);
        dry_skin.setLevel(getLifeIndexLevel(dry_skin.getType(), dry_skin.getValue()));
        weatherInfo.addLifeIndexList(dry_skin);

        LifeIndexInfo heat_stroke = new LifeIndexInfo();
        heat_stroke.setType(12);
        heat_stroke.setValue(ParserUtil.getIntValue(localGSon.getHeat()));
        heat_stroke.setPriority(4);
        heat_stroke.setLevel(getLifeIndexLevel(heat_stroke.getType(), heat_stroke.getValue()));
        weatherInfo.addLifeIndexList(heat_stroke);

        LifeIndexInfo discomfort = new LifeIndexInfo();
        discomfort.setType(5);
        discomfort.setValue(ParserUtil.getIntValue(localGSon.getDiscomfort()));
        discomfort.setPriority(4);
        discomfort.setLevel(getLifeIndexLevel(discomfort.getType(), discomfort.getValue()));
        weatherInfo.addLifeIndexList(discomfort);

        return true;
    }

    /**
     * Map points carry identity, position and temperatures but no forecasts. Unlike
     * getLocalWeather, the state text is combined with the country, and day or night is decided
     * from the current clock against the parsed sunrise and sunset. The first NullPointerException
     * logs and returns false, keeping points already added.
     */
    public static boolean getMapData(List<MapInfo> mapInfo, List<WJPCommonLocalGSon> localGSons) {
        for (WJPCommonLocalGSon localGSon : localGSons) {
            MapInfo item = new MapInfo();

            try {
                item.setKey(getKey(localGSon.getCode(), localGSon.getEngName()));
                item.setName(localGSon.getName());
                item.setNameEng(localGSon.getEngName());
                item.setState(adjustState(localGSon.getState(), localGSon.getCountry()));
                // English state and country copy the localized values, since the source gives only
                // one form.
                item.setStateEng(item.getState());
                item.setCountry(localGSon.getCountry());
                item.setCountryEng(item.getCountry());
                item.setLocation(localGSon.getCode());
                item.setLatitude(localGSon.getLat());
                item.setLongitude(localGSon.getLon());

                int timeOffset = ParserUtil.getEpochTimeOffset(localGSon.getCurrentGmtOffset());
                String timeZone = ParserUtil.getTimeZone(timeOffset);
                long sunRiseTime = ParserUtil.getEpochTime("HH:mm",
                        localGSon.getSunrise(), timeZone);
                long sunSetTime = ParserUtil.getEpochTime("HH:mm",
                        localGSon.getSunset(), timeZone);
                // Uses the device clock, not the observation time, so the result reflects the
                // moment of parsing.
                long time = System.currentTimeMillis();
                item.setIsDayOrNight(ParserUtil.checkDayOrNight(time, sunRiseTime, sunSetTime));
                item.setCurrentTemp(ParserUtil.getTemp(localGSon.getTemp()));
                item.setHighTemp(ParserUtil.getFloatValue(localGSon.getMaxt()));
                item.setLowTemp(ParserUtil.getFloatValue(localGSon.getMint()));
                item.setIconNum(ParserUtil.getIntValue(localGSon.getWx()));
                item.setConvertedIconNum(IconNumConverter.getConvertedIconNum(item.getIconNum()));
            } catch (NullPointerException e) {
                SLog.e("", "CmaWeather Response Parser" + e.getLocalizedMessage());
                return false;
            }
            mapInfo.add(item);
        }
        return true;
    }

    /**
     * The whole loop is inside the try, so the first null nested object, such as a missing country
     * or location, stops the loop and returns false; results added before it remain in searchInfo.
     */
    public static boolean getSearch(List<SearchInfo> searchInfo, List<WJPSearchGSon> wjpSearchGSons) {
        boolean ret;

        try {
            for (WJPSearchGSon wjpSearchGSon : wjpSearchGSons) {
                SearchInfo item = new SearchInfo();
                item.setKey(getKey(wjpSearchGSon.getKey(), wjpSearchGSon.getEngName()));
                item.setName(wjpSearchGSon.getLocalizedName());
                item.setNameEng(wjpSearchGSon.getEngName());
                // State becomes "area, country" via adjustState, e.g. ("Osaka", "Japan") gives
                // "Osaka, Japan".
                item.setState(adjustState(wjpSearchGSon.getAdministrativeArea().getLocalizedName(),
                        wjpSearchGSon.getCountry().getLocalizedName()));
                item.setCountry(wjpSearchGSon.getCountry().getLocalizedName());
                item.setLocation(wjpSearchGSon.getKey());
                item.setLatitude(wjpSearchGSon.getLoc().getLat());
                item.setLongitude(wjpSearchGSon.getLoc().getLon());
                searchInfo.add(item);
            }
            ret = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Returns the version text unchanged; a null argument throws NullPointerException to the
     * caller.
     */
    public static String getCurrentVersion(WJPCurrentVersionGSon versionGson) {
        return versionGson.getVersion();
    }

    /**
     * Each output row also carries the batch-wide version and count from the update header. The
     * row list is read outside the try, so a null dbUpdate or a null row list throws to the caller
     * instead of returning false. A failing row returns false and keeps rows already added.
     */
    public static boolean getDBUpdate(List<CityDBInfoJP> cityDBInfo, WJPDBUpdateGSon dbUpdate) {
        for (WJPRowGSon rowinfo : dbUpdate.getRow()) {
            CityDBInfoJP item = new CityDBInfoJP();

            try {
                item.setVersion(ParserUtil.getIntValue(dbUpdate.getVer()));
                item.setCount(ParserUtil.getIntValue(dbUpdate.getCnt()));
                item.setStatus(rowinfo.getStatus());
                item.setIndex(ParserUtil.getIntValue(rowinfo.getIdx()));
                item.setCode(rowinfo.getCode());
                item.setCity_EN(rowinfo.getCity_EN());
                item.setState_EN(adjustState(rowinfo.getState_EN(), rowinfo.getCountry_EN()));
                item.setCountry_EN(rowinfo.getCountry_EN());
                item.setCity_JA(rowinfo.getCity_JA());
                item.setState_JA(adjustState(rowinfo.getState_JA(), rowinfo.getCountry_JA()));
                item.setCountry_JA(rowinfo.getCountry_JA());
                item.setLatitude(rowinfo.getLatitude());
                item.setLongitude(rowinfo.getLongitude());
                item.setPostCode(rowinfo.getPost());
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }

            cityDBInfo.add(item);
        }

        return true;
    }

    /**
     * Joins the two names as "state, country" when both are non-empty as judged by
     * ParserUtil.isEmpty. Examples: ("Tokyo", "Japan") gives "Tokyo, Japan", ("", "Japan") gives
     * "Japan", ("Tokyo", null) gives "Tokyo", and both empty gives "".
     */
    protected static String adjustState(String provcnStr, String nationcnStr) {
        String state = "";

        if (!ParserUtil.isEmpty(provcnStr)) {
            state = provcnStr;
            if (!ParserUtil.isEmpty(nationcnStr)) {
                state = provcnStr + ", " + nationcnStr;
            }
        } else if (!ParserUtil.isEmpty(nationcnStr)) {
            state = nationcnStr;
        }

        return state;
    }

    /**
     * Maps an index type and value to a level code through three bands per type; a type with no
     * case returns 0. Types 17, 10 and 15 use one set of level codes, and types 11, 12 and 5 share
     * both their codes and their 20/70 bounds. Example: type 17 with 50 falls in the middle band
     * and gives 43; type 15 with 1200 gives 35.
     */
    protected static int getLifeIndexLevel(int type, float value) {
        int result = 0;

        switch (type) {
            case 17:
                if (value <= 34.0f) {
                    result = 31;
                } else if (value <= 69.0f) {
                    result = 43;
                } else if (value >= 70.0f) {
                    result = 35;
                }
                break;

            case 10:
                if (value <= 25.0f) {
                    result = 31;
                } else if (value <= 50.0f) {
                    result = 43;
                } else if (value >= 51.0f) {
                    result = 35;
                }
                break;

            case 15:
                if (value <= 500.0f) {
                    result = 31;
                } else if (value <= 1000.0f) {
                    result = 43;
                } else if (value >= 1001.0f) {
                    result = 35;
                }
                break;
            case 11:
                if (value <= 20.0f) {
                    result = 11;
                } else if (value <= 70.0f) {
                    result = 13;
                } else if (value >= 71.0f) {
                    result = 14;
                }
                break;
            case 12:
                if (value <= 20.0f) {
                    result = 11;
                } else if (value <= 70.0f) {
                    result = 13;
                } else if (value >= 71.0f) {
                    result = 14;
                }
                break;
            case 5:
                if (value <= 20.0f) {
                    result = 11;
                } else if (value <= 70.0f) {
                    result = 13;
                } else if (value >= 71.0f) {
                    result = 14;
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Delegates to ParserUtil with this provider's fixed argument 6.
     */
    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo weatherInfo) {
        return ParserUtil.getSievedDailyInfo(weatherInfo, 6);
    }

    /**
     * Delegates to ParserUtil with this provider's fixed arguments 0 and 6.
     */
    public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo weatherInfo) {
        return ParserUtil.getSievedHourlyInfo(weatherInfo, 0, 6);
    }

    /**
     * Keeps entries only when the country text is exactly "JAPAN"; any other or null country
     * returns an empty list. Types with no case in the switch are dropped.
     */
    public static List<LifeIndexInfo> getSieveLifeIndexInfo(WeatherInfo wi) {
        final List<LifeIndexInfo> src = wi.getLifeIndexInfoList();
        List<LifeIndexInfo> response = new ArrayList<>();

        if("JAPAN".equals(wi.getCountry())){
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(wi.getTimeZone()));
            cal.setTimeInMillis(wi.getTime());
            // Calendar months start at 0, so the increment below makes January 1 through December
            // 12 to match the ranges tested.
            int month = cal.get(Calendar.MONTH);
            ++month;
            // seasonal indices are shown only in their months
            for (LifeIndexInfo lifeIndexInfo : src) {
                int type = lifeIndexInfo.getType();
                switch(type) {
                    // Types 5 and 12 are kept from June through September; an observation in July
                    // keeps them and drops types 11 and 10.
                    case 5:
                    case 12:
                        if (6 <= month && month <= 9) {
                            response.add(lifeIndexInfo);
                        }
                        break;
                    // Type 11 is kept January through April and October through December, so May
                    // through September drop it.
                    case 11:
                        if ((1 <= month && month <= 4) || (10 <= month && month <= 12)) {
                            response.add(lifeIndexInfo);
                        }
                        break;
                    // Type 10 is kept only March through May.
                    case 10:
                        if (3 <= month && month <= 5) {
                            response.add(lifeIndexInfo);
                        }
                        break;
                    // These types are kept in every month.
                    case 13:
                    case 14:
                    case 15:
                    case 17:
                    case 25:
                        response.add(lifeIndexInfo);
                        break;
                    default:
                        break;
                }
            }
        }
        return response;
    }

}
