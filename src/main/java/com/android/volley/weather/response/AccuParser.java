/*
 * Copies parsed weather-service response objects onto the app's WeatherInfo, MapInfo and
 * SearchInfo models. Each public boolean method fills a target it is handed and returns true, or
 * false once a NullPointerException shows a nested field was absent; anything set or appended
 * before that point stays in the target. getLocalWeather is the widest path: it fills today's
 * summary from the first daily forecast, then calls getDailyForecast and getLifeIndex on the same
 * WeatherInfo. getLifeIndex reads precipitation values that getLocalWeather has already stored.
 * adjustState builds the state label shared by the weather and search paths.
 */
package com.android.volley.weather.response;

import com.samsung.android.weather.common.base.utils.IconNumConverter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.weather.response.gson.accuweather.AccuCommonLocalGSon;
import com.android.volley.weather.response.gson.accuweather.AccuHourlyForecastGSon;
import com.android.volley.weather.response.gson.accuweather.AccuLocalWeatherGSon;
import com.android.volley.weather.response.gson.accuweather.sub.AccuDailyForecastGSon;
import com.android.volley.weather.response.gson.accuweather.sub.AccuLocationGSon;
import com.samsung.android.weather.common.info.DailyInfo;
import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.LifeIndexInfo;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.ResourceUtil;

import java.util.List;
import java.util.Locale;

public class AccuParser {

    /**
     * Stores only the location key. A null object or null weather throws NullPointerException
     * inside the try and comes back as false.
     */
    public static boolean getGeoPosition(WeatherInfo weather, AccuLocationGSon object) {
        boolean result;

        try {
            weather.setLocation(object.getKey());
            result = true;

        } catch (NullPointerException e) {
            result = false;
        }

        return result;
    }

    /**
     * Any null along these getter chains ends the parse at that point and returns false, with
     * every setter that already ran still applied to weather.
     */
    public static boolean getLocalWeather(Context context, WeatherInfo weather, AccuLocalWeatherGSon object) {
        boolean result;

        try {
            weather.setKey(object.getLocation().getKey());
            // An empty localized name falls back to the English name, but a null one makes isEmpty
            // throw and fails the whole parse.
            if (object.getLocation().getLocalizedName().isEmpty()) {
                weather.setName(object.getLocation().getEnglishName());
            } else {
                weather.setName(object.getLocation().getLocalizedName());
            }
            weather.setNameEng(object.getLocation().getEnglishName());
            // State and its English form both come from the same adjustState call, so both hold
            // the same localized label.
            weather.setState(adjustState(context, object.getLocation()));
            weather.setStateEng(adjustState(context, object.getLocation()));
            weather.setCountry(object.getLocation().getCountry().getLocalizedName());
            weather.setCountryEng(object.getLocation().getCountry().getEnglishName());
            weather.setLocation(object.getLocation().getKey());
            weather.setLatitude(object.getLocation().getGeoPosition().getLatitude());
            weather.setLongitude(object.getLocation().getGeoPosition().getLongitude());

            // Epoch times arrive in seconds; the long literal makes this a long multiplication, so
            // 1700000000 becomes 1700000000000 milliseconds without wrapping.
            weather.setTime(object.getCurrentConditions().getEpochTime() * 1000L);
            // The GMT offset string is parsed to a float, turned into an integer offset by
            // ParserUtil, and then into the stored time-zone value.
            float gmtOffset = ParserUtil.getFloatValue(object.getLocation().getTimeZone().getGmtOffset());
            int epochOffset = ParserUtil.getEpochTimeOffset(gmtOffset);
            weather.setTimeZone(ParserUtil.getTimeZone(epochOffset));
            // Only the exact string "true" sets daylight saving; a null field throws here because
            // equals is called on it.
            weather.setIsDaylightSaving(object.getLocation().getTimeZone().getIsDaylightSaving().equals("true"));
            // The update time is the device clock at parse time, not the observation time stored
            // above.
            weather.setUpdateTime(System.currentTimeMillis());

            // Sun times, high and low, and the day and night precipitation all come from the first
            // daily entry. An empty list makes get(0) throw IndexOutOfBoundsException, which this
            // catch does not handle, so it reaches the caller.
            AccuDailyForecastGSon forecast = object.getForecastSummary().getDailyForecasts().get(0);

            // getLongValue gives seconds as a long, so multiplying by the int 1000 is still done
            // in long arithmetic.
            weather.setSunRiseTime(ParserUtil.getLongValue(forecast.getSun().getEpochRise()) * 1000);
            weather.setSunSetTime(ParserUtil.getLongValue(forecast.getSun().getEpochSet()) * 1000);
            // A fixed 3 is stored here, unlike the 1 and 2 day and night values that the hourly
            // and map parsers derive.
            weather.setIsDayOrNight(3);

            weather.setCurrentTemp(ParserUtil.getTemp(object.getCurrentConditions().getTemperature().getValue()));
            weather.setHighTemp(ParserUtil.getTemp(forecast.getTemperature().getMaximum().getValue()));
            weather.setLowTemp(ParserUtil.getTemp(forecast.getTemperature().getMinimum().getValue()));
            weather.setIconNum(object.getCurrentConditions().getWeatherIcon());
            // The converted icon is derived from the raw icon just stored, so setIconNum must run
            // first.
            weather.setConvertedIconNum(IconNumConverter.getConvertedIconNum(weather.getIconNum()));
            weather.setWeatherText(object.getCurrentConditions().getWeatherText());

            weather.setDayRainAmount(ParserUtil.getDoubleValue(forecast.getDay().getRain().getValue()));
            weather.setDaySnowAmount(ParserUtil.getDoubleValue(forecast.getDay().getSnow().getValue()));
            weather.setDayHailAmount(ParserUtil.getDoubleValue(forecast.getDay().getIce().getValue()));
            weather.setDayPrecipitationAmount(ParserUtil.getDoubleValue(forecast.getDay().getTotalLiquid().getValue()));
            weather.setDayRainProbability(forecast.getDay().getRainProbability());
            weather.setDaySnowProbability(forecast.getDay().getSnowProbability());
            weather.setDayHailProbability(forecast.getDay().getIceProbability());
            weather.setDayPrecipitationProbability(forecast.getDay().getPrecipitationProbability());

            weather.setNightRainAmount(ParserUtil.getDoubleValue(forecast.getNight().getRain().getValue()));
            weather.setNightSnowAmount(ParserUtil.getDoubleValue(forecast.getNight().getSnow().getValue()));
            weather.setNightHailAmount(ParserUtil.getDoubleValue(forecast.getNight().getIce().getValue()));
            weather.setNightPrecipitationAmount(ParserUtil.getDoubleValue(forecast.getNight().getTotalLiquid().getValue()));
            weather.setNightRainProbability(forecast.getNight().getRainProbability());
            weather.setNightSnowProbability(forecast.getNight().getSnowProbability());
            weather.setNightHailProbability(forecast.getNight().getIceProbability());
            weather.setNightPrecipitationProbability(forecast.getNight().getPrecipitationProbability());
            weather.setUrl(object.getCurrentConditions().getMobileLink());

            /** Set DailyInfo **/
            List<AccuDailyForecastGSon> list = object.getForecastSummary().getDailyForecasts();
            // Its boolean result is not checked; if a day fails, the days already added stay and
            // this method goes on to the life index.
            getDailyForecast(weather, list);

            /** Set LifeIndex **/
            getLifeIndex(weather, object);

            SLog.d("", "/// parseDetailWeather ///");
            result = true;

        } catch (NullPointerException ex) {
            // Each stack frame's class and line are logged so the missing field can be located
            // before failure is reported.
            SLog.d("", "parseDetailWeather() NullPointerException " + ex.getLocalizedMessage());
            StackTraceElement[] ele = ex.getStackTrace();
            for (StackTraceElement e : ele) {
                SLog.d("", e.getClassName() + " " + e.getLineNumber());
            }
            SLog.e("", "NullPointerException : " + ex);
            result = false;
        }

        return result;
    }

    /**
     * Appends one HourlyInfo per element in list order. A null list also throws and yields false,
     * and on a bad element the hours already appended stay on weather.
     */
    public static boolean getHourlyForecast(WeatherInfo weather, List<AccuHourlyForecastGSon> gsons) {
        boolean result;

        try {
            HourlyInfo hourly;
            for (AccuHourlyForecastGSon object : gsons) {
                hourly = new HourlyInfo();

                hourly.setTime(object.getEpochDateTime() * 1000L);
                // Daylight hours map to 1 and other hours to 2.
                hourly.setIsDayOrNight(object.isDaylight() ? 1 : 2);
                hourly.setCurrentTemp(ParserUtil.getFloatValue(object.getTemperature().getValue()));
                hourly.setIconNum(object.getWeatherIcon());
                hourly.setConvertedIconNum(IconNumConverter.getConvertedIconNum(hourly.getIconNum()));
                hourly.setRainProbability(object.getPrecipitationProbability());

                hourly.setWindDirection(object.getWind().getDirection().getValue());
                // Speed is parsed as a float and rounded to the nearest int, so 12.5 becomes 13
                // and 12.4 becomes 12.
                hourly.setWindSpeed(Math.round(ParserUtil.getFloatValue(object.getWind().getSpeed().getValue())));

                hourly.setHumidity(object.getRelativeHumidity());
                hourly.setWeatherText(object.getIconPhrase());
                hourly.setUrl(object.getMobileLink());

                weather.addHourlyInfoList(hourly);
            }
            result = true;

        } catch (NullPointerException e) {
            e.printStackTrace();
            SLog.e("",  "NullPointerException : " + e);
            result = false;
        }

        return result;
    }

    /**
     * Adds one DailyInfo per forecast day, including the first day already used for today's
     * summary in getLocalWeather.
     */
    protected static boolean getDailyForecast(WeatherInfo weather, List<AccuDailyForecastGSon> gsons) {
        boolean result;

        try {
            DailyInfo daily;
            for (AccuDailyForecastGSon object : gsons) {
                daily = new DailyInfo();

                // The cast to long comes before the multiplication, so a seconds value times 1000
                // does not wrap in int arithmetic.
                daily.setTime( (long) object.getEpochDate() * 1000);
                daily.setHighTemp(ParserUtil.getFloatValue(object.getTemperature().getMaximum().getValue()));
                daily.setLowTemp(ParserUtil.getFloatValue(object.getTemperature().getMinimum().getValue()));
                daily.setIconNum(object.getDay().getIcon());
                daily.setWeatherText(object.getDay().getIconPhrase());
                // Only the day icon and day phrase are read; the night half of each day is not
                // used here.
                daily.setConvertedIconNum(IconNumConverter.getConvertedIconNum(daily.getIconNum()));
                daily.setUrl(object.getMobileLink());

                weather.addDailyInfoList(daily);
            }
            result = true;

        } catch (NullPointerException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Adds exactly two entries, precipitation with type 0 and priority 0, then UV with type 1 and
     * priority 1, and returns true. Nulls are not caught here; in getLocalWeather they reach its
     * handler.
     */
    protected static boolean getLifeIndex(WeatherInfo weather, AccuLocalWeatherGSon object) throws NullPointerException {
        //    Precipitation, from the amounts already set on the weather info
        LifeIndexInfo precipitation = new LifeIndexInfo();
        precipitation.setType(0);
        precipitation.setPriority(0);
        // The precipitation value comes from ResourceUtil and goes through the type 0 bands, so a
        // value of 25 yields level 12.
        precipitation.setLevel(getLifeIndexLevel(0, ResourceUtil.getPrecipitationValue(weather)));
        weather.addLifeIndexList(precipitation);

        //    UV index
        LifeIndexInfo uv_index = new LifeIndexInfo();
        uv_index.setType(1);
        uv_index.setText(object.getCurrentConditions().getUVIndexText());
        uv_index.setValue(object.getCurrentConditions().getUVIndex());
        // The UV value uses the type 1 bands, so a UV index of 6 yields level 13.
        uv_index.setLevel(getLifeIndexLevel(1, object.getCurrentConditions().getUVIndex()));
        uv_index.setPriority(1);
        weather.addLifeIndexList(uv_index);

        return true;
    }

    /**
     * Unlike getLocalWeather, the localized name is stored as it is, with no English fallback when
     * it is empty or null.
     */
    public static boolean getMapData(MapInfo map, AccuLocalWeatherGSon object) {
        boolean result;

        try {
            map.setKey(object.getLocation().getKey());
            map.setName(object.getLocation().getLocalizedName());
            map.setNameEng(object.getLocation().getEnglishName());
            map.setLocation(object.getLocation().getKey());
            map.setLatitude(object.getLocation().getGeoPosition().getLatitude());
            map.setLongitude(object.getLocation().getGeoPosition().getLongitude());
            map.setIsDayOrNight(object.getCurrentConditions().isDayTime() ? 1 : 2);
            map.setCurrentTemp(ParserUtil.getTemp(object.getCurrentConditions().getTemperature().getValue()));
            map.setIconNum(object.getCurrentConditions().getWeatherIcon());
            map.setConvertedIconNum(IconNumConverter.getConvertedIconNum(map.getIconNum()));

            result = true;

        } catch (NullPointerException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Appends one MapInfo per entry to the caller's list; if an entry fails, the maps already
     * added stay in the list.
     */
    public static boolean getMapData(List<MapInfo> maps, List<AccuCommonLocalGSon> gsons) {
        boolean result;

        try {
            MapInfo map;

            for (AccuCommonLocalGSon object : gsons) {
                map = new MapInfo();

                map.setKey(object.getKey());
                map.setName(object.getLocalizedName());
                map.setNameEng(object.getEnglishName());
                map.setLocation(object.getKey());
                map.setLatitude(object.getGeoPosition().getLatitude());
                map.setLongitude(object.getGeoPosition().getLongitude());
                // Here the day flag is a string compared as "true".equals, so a null value counts
                // as night (2) instead of throwing.
                map.setIsDayOrNight("true".equals(object.getIsDayTime()) ? 1 : 2);
                // Only the metric temperature value is read.
                map.setCurrentTemp(ParserUtil.getFloatValue(object.getTemperature().getMetric().getValue()));
                map.setIconNum(object.getWeatherIcon());
                map.setConvertedIconNum(IconNumConverter.getConvertedIconNum(map.getIconNum()));

                maps.add(map);
            }
            result = true;

        } catch (NullPointerException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Same mapping as getSearch but without coordinates and without the English fallback for an
     * empty localized name.
     */
    public static boolean getAutoComplete(Context context, List<SearchInfo> list, List<AccuLocationGSon> gsons) {
        boolean result;

        try {
            SearchInfo search;
            for (AccuLocationGSon object : gsons) {
                search = new SearchInfo();

                search.setKey(object.getKey());
                search.setName(object.getLocalizedName());
                search.setNameEng(object.getEnglishName());
                search.setState(adjustState(context, object));
                search.setStateEng(adjustState(context, object));
                search.setCountry(object.getCountry().getLocalizedName());
                search.setCountryEng(object.getCountry().getEnglishName());
                search.setLocation(object.getKey());

                list.add(search);
            }
            result = true;

        } catch (NullPointerException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Fills one SearchInfo per location, including latitude and longitude; a failing entry stops
     * the loop and leaves earlier results in list.
     */
    public static boolean getSearch(Context context, List<SearchInfo> list, List<AccuLocationGSon> gsons) {
        boolean result;

        try {
            SearchInfo search;
            for (AccuLocationGSon object : gsons) {
                search = new SearchInfo();

                search.setKey(object.getKey());
                // As in getLocalWeather, an empty localized name falls back to English, while a
                // null one throws and fails the search parse.
                if (object.getLocalizedName().isEmpty()) {
                    search.setName(object.getEnglishName());
                } else {
                    search.setName(object.getLocalizedName());
                }
                search.setNameEng(object.getEnglishName());
                search.setState(adjustState(context, object));
                search.setStateEng(adjustState(context, object));
                search.setCountry(object.getCountry().getLocalizedName());
                search.setCountryEng(object.getCountry().getEnglishName());
                search.setLocation(object.getKey());
                search.setLatitude(object.getGeoPosition().getLatitude());
                search.setLongitude(object.getGeoPosition().getLongitude());

                list.add(search);
            }
            result = true;

        } catch (NullPointerException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Builds the state label from the administrative area and country, preferring localized names
     * over English ones. A missing area or country object throws NullPointerException, which each
     * caller in this class catches in its own try block.
     */
    protected static String adjustState(Context context, AccuLocationGSon location) {
        String state = null;
        String areaName = null;
        String countryName = null;

        String areaId = location.getAdministrativeArea().getID();
        String countryId = location.getCountry().getID();
        String key = location.getKey();
        // TextUtils.isEmpty treats both null and "" as empty, so either one selects the English
        // name.
        if (TextUtils.isEmpty(location.getAdministrativeArea().getLocalizedName())) {
            areaName = location.getAdministrativeArea().getEnglishName();
        } else {
            areaName = location.getAdministrativeArea().getLocalizedName();
        }

        if (TextUtils.isEmpty(location.getCountry().getLocalizedName())) {
            countryName = location.getCountry().getEnglishName();
        } else {
            countryName = location.getCountry().getLocalizedName();
        }

        // Under the MEA device check, the location with this exact key in country IL, or any
        // location in area JM of IL, gets only the area name.
        if (DeviceUtil.isMEA()
                && (( "213225".equals(key) && "IL".equals(countryId)) || ("JM".equals(areaId) && "IL".equals(countryId)))) {
            // these locations show the administrative area only, without the country
            if (areaName == null || areaName.equals("")) {
                state = "";
            } else {
                state = areaName;
            }
        } else if (areaName == null || areaName.equals("")) {
            // With no area name, the label is the country name alone. That can be null if both
            // country names are null.
            state = countryName;
        } else {
            // Hebrew and English keep the ASCII ", " even under a right-to-left layout.
            // The Rx layer parses without a Context; the default locale then stands in for it.
            String cpLang = context != null ? DeviceUtil.checkLanguage(context) : Locale.getDefault().getLanguage();
            // The direction comes from the configuration locale, which can differ from the
            // language that cpLang holds.
            int layoutDirection = TextUtils.getLayoutDirectionFromLocale(context != null
                    ? context.getResources().getConfiguration().locale : Locale.getDefault());
            // right-to-left locales use the Arabic comma
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL && !cpLang.equals("he") && !cpLang.equals("en")) {
                state = areaName + "\u060c " + countryName;
            } else {
                // For example, areaName "Ontario" and countryName "Canada" give "Ontario, Canada".
                state = areaName + ", " + countryName;
            }
        }

        return state;
    }

    /**
     * Maps a value to a level from 11 to 15 by bands with inclusive upper bounds, checked in
     * order; any type other than 0 or 1 returns 0.
     */
    protected static int getLifeIndexLevel(int type, float v) {
        int level = 0;

        switch (type) {
            // For example, 3.0 fails v <= 2 and passes v <= 5, giving 12. A value between 10 and
            // 11, such as 10.5, matches no band and leaves level at 0.
            case 1:
                // UV index
                if (v <= 2) {
                    level = 11;
                } else if (v <= 5) {
                    level = 12;
                } else if (v <= 7) {
                    level = 13;
                } else if (v <= 10) {
                    level = 14;
                } else if (v >= 11) {
                    level = 15;
                }
                break;

            // For example, 45 gives 13 and a negative value gives 11. A value between 79 and 80,
            // such as 79.5, matches no band and stays 0.
            case 0:
                // precipitation
                if (v <= 19) {
                    level = 11;
                } else if (v <= 29) {
                    level = 12;
                } else if (v <= 59) {
                    level = 13;
                } else if (v <= 79) {
                    level = 14;
                } else if (v >= 80) {
                    level = 15;
                }
                break;

            default:
                break;
        }

        return level;
    }

    /**
     * Delegates to ParserUtil with the argument 6; which daily entries are kept is decided there.
     */
    public static List<DailyInfo> getSieveDailyInfo(WeatherInfo weather) {
        return ParserUtil.getSievedDailyInfo(weather, 6);
    }

    /**
     * Delegates to ParserUtil with the arguments 4 and 6; which hourly entries are kept is decided
     * there.
     */
    public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo weather) {
        return ParserUtil.getSievedHourlyInfo(weather, 4, 6);
    }

}
