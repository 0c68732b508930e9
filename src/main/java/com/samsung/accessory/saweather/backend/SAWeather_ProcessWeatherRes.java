/*
 * Builds the JSON payloads this backend sends: a full weather message, an error marker, an empty
 * acknowledgement and a bare acknowledgement. The main toJSON turns each WeatherInfo into one city
 * object with today's values, six daily forecasts, hourly entries and region-dependent extras. It
 * then adds one settings object built from SettingInfo, and an ack sequence taken from
 * SAWeather_ConnectionManager.getTimeStamp. The region checks on DeviceUtil decide which fields
 * carry real data and which carry placeholders such as -999, -1 or 999.0. The class keeps no
 * state, so calls can be made in any order.
 */
package com.samsung.accessory.saweather.backend;

import android.content.Context;

import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.android.weather.common.convert.ConvertInfoUtil;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.ProviderUtil;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless converter with no fields, so one instance can serve any number of calls, and the
 * result of one call never affects another.
 */
public class SAWeather_ProcessWeatherRes {
    public SAWeather_ProcessWeatherRes() {
    }

    /**
     * Shortest overload; it sends no notification change by passing false, which becomes the int
     * value 0 in the next overload.
     */
    public JSONObject toJSON(Context mCtx, ArrayList<WeatherInfo> weatherInfoList, SettingInfo settingInfo) throws JSONException {
        return this.toJSON(mCtx, weatherInfoList, settingInfo, false);
    }

    /**
     * Maps the boolean to the int form used by SETTING_NOTIFICATION_POPUP: true gives 1 and false
     * gives 0, so this overload can never produce 2.
     */
    public JSONObject toJSON(Context mCtx, ArrayList<WeatherInfo> weatherInfoList, SettingInfo settingInfo, boolean isNotify) throws JSONException {
        return this.toJSON(mCtx, weatherInfoList, settingInfo, isNotify ? 1 : 0);
    }

    /**
     * notification is sent as SETTING_NOTIFICATION_POPUP: 0 none, 1 added, 2 removed.
     */
    public JSONObject toJSON(Context mCtx, ArrayList<WeatherInfo> weatherInfoList, SettingInfo settingInfo, int notification) throws JSONException {
        // send_jsonList collects one object per city; send_jsonObj is the outer message that
        // receives the settings, the city list and the ack sequence after the loop.
        JSONArray send_jsonList = new JSONArray();
        JSONObject send_jsonObj = new JSONObject();
        SLog.d("","toJSON] cp="+ WeatherCscFeature.getConfigCpType());
        // Cities keep the input order because each object is stored at index i. An empty list
        // still yields a message with an empty WEATHER_INFO array plus settings and ack.
        for(int i = 0; i < weatherInfoList.size(); ++i) {
            WeatherInfo weatherInfo = weatherInfoList.get(i);
            weatherInfo.getLifeIndexInfoList();
            List<HourlyInfo> hourlyInfoList = weatherInfo.getHourlyInfoList();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("CITY_NAME", weatherInfo.getName());
            jsonObj.put("CITY_STATE", weatherInfo.getState());
            jsonObj.put("CITY_LOC", weatherInfo.getKey());
            jsonObj.put("CITY_TIMEZONE", weatherInfo.getTimeZone());
            // JSONObject.put with a null value removes the key instead of storing it, so a single
            // space is written to keep CITY_THEME_CODE present for the receiver.
            if (weatherInfo.getThemeCode() != null) {
                jsonObj.put("CITY_THEME_CODE", weatherInfo.getThemeCode());
            } else {
                jsonObj.put("CITY_THEME_CODE", " ");
            }

            // The boolean is sent as the integer 1 or 0 rather than as a JSON boolean.
            if (weatherInfo.isDaylightSaving()) {
                jsonObj.put("CITY_SUMMER_TIME", 1);
            } else {
                jsonObj.put("CITY_SUMMER_TIME", 0);
            }

            // Same single-space substitute as the theme code, so the key exists even when no
            // location is set.
            if (weatherInfo.getLocation() != null) {
                jsonObj.put("CITY_REAL_LOCATION", weatherInfo.getLocation());
            } else {
                jsonObj.put("CITY_REAL_LOCATION", " ");
            }

            jsonObj.put("CITY_TODAY_DATE", String.valueOf(weatherInfo.getTime()));
            SLog.d("", "setting tempScale=" + settingInfo.getTempScale() + ", todayTemp=" + weatherInfo.getCurrentTemp() + ", todayHTemp=" + weatherInfo.getHighTemp());
            // Each temperature goes through convertTempScale with the fixed first argument 1 and
            // the user's scale from SettingInfo; the receiver can read that scale back from
            // CITY_TEMP_SCALE.
            jsonObj.put("CITY_TODAY_TEMP", SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getCurrentTemp()));
            jsonObj.put("CITY_TODAY_HIGH_TEMP", SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getHighTemp()));
            jsonObj.put("CITY_TODAY_LOW_TEMP", SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getLowTemp()));
            jsonObj.put("CITY_TODAY_ICON_NUM", weatherInfo.getIconNum());
            jsonObj.put("CITY_TODAY_WEATHER_TEXT", weatherInfo.getWeatherText());
            // A missing life index entry 6 gives the number -999. The entry is looked up a second
            // time to read its value.
            if (weatherInfo.getLifeIndexInfo(6) == null) {
                jsonObj.put("CITY_TODAY_REALFELL", -999);
            } else {
                jsonObj.put("CITY_TODAY_REALFELL", weatherInfo.getLifeIndexInfo(6).getValue());
            }

            // Sunrise and sunset are formatted in the city's own time zone, not the phone's, as a
            // five-character "HH:mm" string such as "06:42".
            jsonObj.put("CITY_TODAY_SUNRISE_TIME", ConvertInfoUtil.getFormatTime("HH:mm", weatherInfo.getSunRiseTime(), weatherInfo.getTimeZone()));
            jsonObj.put("CITY_TODAY_SUNSET_TIME", ConvertInfoUtil.getFormatTime("HH:mm", weatherInfo.getSunSetTime(), weatherInfo.getTimeZone()));
            SLog.d("", "toJSON] rise=" + weatherInfo.getSunRiseTime() + ", set=" + weatherInfo.getSunSetTime() + ", timeZone=" + weatherInfo.getTimeZone());

            // Start index into the daily list. For example, on an ACC device with a content type
            // other than 2 it becomes 1, and days ONE to SIX read indices 1 to 6; otherwise they
            // read 0 to 5.
            int dayPosition = 0;

            // Daily list starts one day earlier for these providers unless the content type is 2
            if(2 != ProviderUtil.getTypeContent(mCtx)) {
                if(DeviceUtil.isACC() || DeviceUtil.isCMA()){
                    dayPosition = 1;
                }
            }

            // Daily highs and lows are sent as strings via String.valueOf, unlike today's
            // temperatures, which are numbers. The daily list needs at least dayPosition + 6
            // entries, or get throws before the message is built.
            jsonObj.put("CITY_ONEDAY_HIGH_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getHighTemp())));
            jsonObj.put("CITY_ONEDAY_LOW_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getLowTemp())));
            jsonObj.put("CITY_ONEDAY_ICON_NUM", weatherInfo.getDailyInfoList().get(dayPosition).getIconNum());
            // Each increment moves to the next day, so the six blocks below must stay in this
            // order.
            dayPosition++;
            jsonObj.put("CITY_TWODAY_HIGH_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getHighTemp())));
            jsonObj.put("CITY_TWODAY_LOW_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getLowTemp())));
            jsonObj.put("CITY_TWODAY_ICON_NUM", weatherInfo.getDailyInfoList().get(dayPosition).getIconNum());
            dayPosition++;

            jsonObj.put("CITY_THREEDAY_HIGH_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getHighTemp())));
            jsonObj.put("CITY_THREEDAY_LOW_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getLowTemp())));
            jsonObj.put("CITY_THREEDAY_ICON_NUM", weatherInfo.getDailyInfoList().get(dayPosition).getIconNum());
            dayPosition++;

            jsonObj.put("CITY_FOURDAY_HIGH_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getHighTemp())));
            jsonObj.put("CITY_FOURDAY_LOW_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getLowTemp())));
            jsonObj.put("CITY_FOURDAY_ICON_NUM", weatherInfo.getDailyInfoList().get(dayPosition).getIconNum());
            dayPosition++;

            jsonObj.put("CITY_FIVEDAY_HIGH_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getHighTemp())));
            jsonObj.put("CITY_FIVEDAY_LOW_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getLowTemp())));
            jsonObj.put("CITY_FIVEDAY_ICON_NUM", weatherInfo.getDailyInfoList().get(dayPosition).getIconNum());
            dayPosition++;
            jsonObj.put("CITY_SIXDAY_HIGH_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getHighTemp())));
            jsonObj.put("CITY_SIXDAY_LOW_TEMP", String.valueOf(SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), weatherInfo.getDailyInfoList().get(dayPosition).getLowTemp())));
            jsonObj.put("CITY_SIXDAY_ICON_NUM", weatherInfo.getDailyInfoList().get(dayPosition).getIconNum());


            // The scale is repeated inside each city, so a city object can be read without the
            // settings block.
            jsonObj.put("CITY_TEMP_SCALE", settingInfo.getTempScale());
            jsonObj.put("CITY_UPDATE_DATE", weatherInfo.getUpdateTime());
            // Precipitation probabilities come from WeatherInfo only when the device is neither
            // CMA nor JPN. For those two the fixed value 999.0 is sent for both day and night.
            if (!DeviceUtil.isCMA() && !DeviceUtil.isJPN()) {
                SLog.d("", "toJSON] support precipitation > day=" + weatherInfo.getDayPrecipitationProbability() + ", night=" + weatherInfo.getNightPrecipitationProbability());
                jsonObj.put("CITY_TODAY_DAY_PRECIPITATION_PROBABILITY", weatherInfo.getDayPrecipitationProbability());
                jsonObj.put("CITY_TODAY_NIGHT_PRECIPITATION_PROBABILITY", weatherInfo.getNightPrecipitationProbability());
            } else {
                SLog.d("", "toJSON] not support precipitation");
                jsonObj.put("CITY_TODAY_DAY_PRECIPITATION_PROBABILITY", 999.0D);
                jsonObj.put("CITY_TODAY_NIGHT_PRECIPITATION_PROBABILITY", 999.0D);
            }

            // Unlike the probabilities above, these rain, snow and hail figures are copied for
            // every region without any check.
            jsonObj.put("CITY_TODAY_DAY_RAIN_PROBABILITY", weatherInfo.getDayRainProbability());
            jsonObj.put("CITY_TODAY_DAY_SNOW_PROBABILITY", weatherInfo.getDaySnowProbability());
            jsonObj.put("CITY_TODAY_DAY_HAIL_PROBABILITY", weatherInfo.getDayHailProbability());
            jsonObj.put("CITY_TODAY_DAY_RAIN_AMOUNT", weatherInfo.getDayRainAmount());
            jsonObj.put("CITY_TODAY_DAY_SNOW_AMOUNT", weatherInfo.getDaySnowAmount());
            jsonObj.put("CITY_TODAY_DAY_HAIL_AMOUNT", weatherInfo.getDayHailAmount());
            jsonObj.put("CITY_TODAY_DAY_PRECIPITATION_AMOUNT", weatherInfo.getDayPrecipitationAmount());
            jsonObj.put("CITY_TODAY_NIGHT_RAIN_PROBABILITY", weatherInfo.getNightRainProbability());
            jsonObj.put("CITY_TODAY_NIGHT_SNOW_PROBABILITY", weatherInfo.getNightSnowProbability());
            jsonObj.put("CITY_TODAY_NIGHT_HAIL_PROBABILITY", weatherInfo.getNightHailProbability());
            jsonObj.put("CITY_TODAY_NIGHT_RAIN_AMOUNT", weatherInfo.getNightRainAmount());
            jsonObj.put("CITY_TODAY_NIGHT_SNOW_AMOUNT", weatherInfo.getNightSnowAmount());
            jsonObj.put("CITY_TODAY_NIGHT_HAIL_AMOUNT", weatherInfo.getNightHailAmount());
            jsonObj.put("CITY_TODAY_NIGHT_PRECIPITATION_AMOUNT", weatherInfo.getNightPrecipitationAmount());
            // PM10 has three outcomes: the value of life index 16 on KOR, the string "-1" when KOR
            // has no such entry, and the string "-999" on every other region.
            if (DeviceUtil.isKOR()) {
                if (weatherInfo.getLifeIndexInfo(16) == null) {
                    jsonObj.put("CITY_TODAY_PM10", "-1");
                    SLog.d("", "toJSON] KOR PM value error in 0");
                } else {
                    jsonObj.put("CITY_TODAY_PM10", weatherInfo.getLifeIndexInfo(16).getValue());
                }
            } else {
                jsonObj.put("CITY_TODAY_PM10", "-999");
                SLog.d("", "toJSON] NONE KOR not support PM");
            }
            // Humidity comes from life index 5 on ACC or KOR, and on CMA only when
            // isSupportHUM_CMA is true. A missing entry gives "-1", and an unsupported case gives
            // -999, as a number on CMA and as a string elsewhere.
            if (DeviceUtil.isACC() || DeviceUtil.isKOR()) {
                if (weatherInfo.getLifeIndexInfo(5) == null) {
                    jsonObj.put("CITY_TODAY_HUMIDITY", "-1");
                    SLog.d("", "toJSON] ACCU || KOR Humidity value error");
                } else {
                    jsonObj.put("CITY_TODAY_HUMIDITY", weatherInfo.getLifeIndexInfo(5).getValue());
                }
            } else if (DeviceUtil.isCMA()) {
                if (SAWeather_Util.isSupportHUM_CMA(mCtx)) {
                    if (weatherInfo.getLifeIndexInfo(5) == null) {
                        jsonObj.put("CITY_TODAY_HUMIDITY", "-1");
                        SLog.d("", "toJSON] CMA Humidity value error");
                    } else {
                        jsonObj.put("CITY_TODAY_HUMIDITY", weatherInfo.getLifeIndexInfo(5).getValue());
                    }
                } else {
                    jsonObj.put("CITY_TODAY_HUMIDITY", -999);
                }
            } else {
                jsonObj.put("CITY_TODAY_HUMIDITY", "-999");
                SLog.d("", "toJSON] not support hum");
            }

            // One entry is built per HourlyInfo, in list order, and stored at index s.
            JSONArray send_hourjsonList = new JSONArray();

            for(int s = 0; s < hourlyInfoList.size(); ++s) {
                HourlyInfo hourWeatherInfo = hourlyInfoList.get(s);
                JSONObject hourInfoJson = new JSONObject();
                float hour_temp;
                // On CMA the hourly temperature is replaced by 999.0, and further down it is sent
                // without scale conversion.
                if (DeviceUtil.isCMA()) {
                    hour_temp = 999.0F;
                } else {
                    hour_temp = hourWeatherInfo.getCurrentTemp();
                }

                // Date and hour are formatted separately in the city's time zone, so an entry for
                // 2 pm local time carries HOUR_INFO_HOUR "14" along with its eight-digit date.
                String hour_date = ConvertInfoUtil.getFormatTime("yyyyMMdd", hourWeatherInfo.getTime(), weatherInfo.getTimeZone());
                String hour_hour = ConvertInfoUtil.getFormatTime("HH", hourWeatherInfo.getTime(), weatherInfo.getTimeZone());
                // The hourly high and low are sent as read, without the scale conversion applied
                // to HOUR_INFO_TEMP.
                float hour_high = hourWeatherInfo.getHighTemp();
                float hour_low = hourWeatherInfo.getLowTemp();
                hourInfoJson.put("HOUR_INFO_DATE", hour_date);
                hourInfoJson.put("HOUR_INFO_HOUR", hour_hour);
                if (DeviceUtil.isCMA()) {
                    hourInfoJson.put("HOUR_INFO_TEMP", hour_temp);
                } else {
                    hourInfoJson.put("HOUR_INFO_TEMP", SAWeather_Util.convertTempScale(1, settingInfo.getTempScale(), hour_temp));
                }

                hourInfoJson.put("HOUR_INFO_ICON_NUM", hourWeatherInfo.getIconNum());
                hourInfoJson.put("HOUR_INFO_RAIN_FORECAST", hourWeatherInfo.getRainProbability());
                hourInfoJson.put("HOUR_INFO_WIND_SPEED", hourWeatherInfo.getWindSpeed());
                hourInfoJson.put("HOUR_INFO_HIGH_TEMP", hour_high);
                hourInfoJson.put("HOUR_INFO_LOW_TEMP", hour_low);

                SLog.d("", "toJSON] HOUR_" + s + " > " + hour_date + ":" + hour_hour + ", c=" + hour_temp + ", h="+ hour_high+ ", l="+ hour_low + " (original : " + hour_high + " / " + hour_low + "), iconNum=" + hourWeatherInfo.getIconNum());
                send_hourjsonList.put(s, hourInfoJson);
            }

            jsonObj.put("HOUR", send_hourjsonList);
            // The size is sent alongside the array so the receiver knows the entry count. It is 0
            // when the city has no hourly data.
            jsonObj.put("HOUR_INFO_SIZE", hourlyInfoList.size());
            // HOUR_INFO_TEMP_SCALE is written only when at least one hourly entry exists, so the
            // key is absent for an empty list.
            if (hourlyInfoList.size() > 0) {
                int sendHourTempScale = settingInfo.getTempScale();
                jsonObj.put("HOUR_INFO_TEMP_SCALE", sendHourTempScale);
                SLog.d("", "toJSON] Hour scale=" + sendHourTempScale);
            }

            SLog.d("", "toJSON] Hour size = " + hourlyInfoList.size());
            // UV index is -999 when life index 1 is missing and always -999 on CMA, even when the
            // entry exists.
            if (weatherInfo.getLifeIndexInfo(1) == null) {
                jsonObj.put("TODAY_UV_INDEX", -999);
            } else if (DeviceUtil.isCMA()) {
                jsonObj.put("TODAY_UV_INDEX", -999);
            } else {
                jsonObj.put("TODAY_UV_INDEX", weatherInfo.getLifeIndexInfo(1).getValue());
            }

            // The UV text field is always the placeholder string, whatever the region.
            jsonObj.put("TODAY_UV_INDEX_TEXT", "-999");
            // The GEO_* keys depend on region: KOR and JPN get the full set from setGeoLifeIndex,
            // CMA gets only GEO_PM10_INDEX from the AQI index, and every other region gets no
            // GEO_* keys.
            if (!DeviceUtil.isKOR() && !DeviceUtil.isJPN()) {
                if (DeviceUtil.isCMA()) {
                    jsonObj.put("GEO_PM10_INDEX", weatherInfo.getAQIIndex());
                }
            } else {
                setGeoLifeIndex(jsonObj, weatherInfo);
            }

            // Branches are tested in the order ACC, KOR, JPN, CMA, so a device matching several
            // flags takes the first match. Every path writes both precipitation keys.
            if (DeviceUtil.isACC()) {
                jsonObj.put("CITY_PRECIPITATION_TYPE", SAWeather_Util.setPrecipitaionType(mCtx, weatherInfo));
                jsonObj.put("CITY_PROBABILITY_OF_PRECIPITATION", SAWeather_Util.setPrecipitaionValue(mCtx, weatherInfo));
            } else if (DeviceUtil.isKOR()) {
                // KOR always reports type 4, and its probability is computed by getNearFutureTime
                // from the hourly list built above.
                jsonObj.put("CITY_PRECIPITATION_TYPE", 4);
                jsonObj.put("CITY_PROBABILITY_OF_PRECIPITATION", SAWeather_Util.getNearFutureTime(mCtx, weatherInfo, hourlyInfoList));
            } else if (DeviceUtil.isJPN()) {
                // JPN sends real values only when isSupportPOP_WeatherNews allows it; the
                // probability is then the day rain probability.
                if (SAWeather_Util.isSupportPOP_WeatherNews(mCtx)) {
                    jsonObj.put("CITY_PRECIPITATION_TYPE", 4);
                    jsonObj.put("CITY_PROBABILITY_OF_PRECIPITATION", weatherInfo.getDayRainProbability());
                } else {
                    jsonObj.put("CITY_PRECIPITATION_TYPE", -999);
                    jsonObj.put("CITY_PROBABILITY_OF_PRECIPITATION", -999);
                }
            } else if (DeviceUtil.isCMA()) {
                jsonObj.put("CITY_PRECIPITATION_TYPE", -999);
                jsonObj.put("CITY_PROBABILITY_OF_PRECIPITATION", -999);
                SLog.d("", "toJSON] CMA not support POP & PT");
            } else {
                jsonObj.put("CITY_PRECIPITATION_TYPE", -999);
                jsonObj.put("CITY_PROBABILITY_OF_PRECIPITATION", -999);
                SLog.d("", "toJSON] not support POP & PT");
            }
            // This block is for logging only. The catch makes a missing or non-numeric value print
            // an error line instead of aborting the whole message.
            try {
                SLog.d("","toJSON] pm10 : "+ jsonObj.getString("CITY_TODAY_PM10")
                        + " hum : "+jsonObj.getString("CITY_TODAY_HUMIDITY")
                        + " pop : "+ jsonObj.getInt("CITY_PROBABILITY_OF_PRECIPITATION")
                        + " PT : "+ jsonObj.getInt("CITY_PRECIPITATION_TYPE"));
            } catch (Exception e) {
                SLog.d("","toJSON] err : "+ e.getMessage());
            }

            // Order number and English names are added last, just before the finished city object
            // is stored at position i.
            jsonObj.put("CITY_ORDER_NUMBER", weatherInfo.getOrder());
            jsonObj.put("CITY_NAME_ENG", weatherInfo.getNameEng());
            jsonObj.put("CITY_STATE_ENG",weatherInfo.getStateEng());
            send_jsonList.put(i, jsonObj);
        }

        // SETTING
        JSONObject jsonSetting = new JSONObject();

        jsonSetting.put("SETTING_TEMP_SCALE", settingInfo.getTempScale());
        jsonSetting.put("SETTING_AUTO_REFRESH_TIME", settingInfo.getAutoRefreshTime());
        jsonSetting.put("SETTING_AUTO_REF_NEXT_TIME", settingInfo.getAutoRefNextTime());
        jsonSetting.put("SETTING_AUTO_SCROLL", settingInfo.getAutoScroll());
        jsonSetting.put(" SETTING_REFRESH_ENTERIN", settingInfo.getRefreshEntering());
        jsonSetting.put("SETTING_CHECK_CURRENT_CITY_LOCATION", settingInfo.getCheckCurrentCityLocation());
        jsonSetting.put("SETTING_LAST_SEL_LOCATION", settingInfo.getLastSelLocation());
        jsonSetting.put("SETTING_CURRENT_LOCATION_ERROR", settingInfo.getCurrentLocationError());
        // The CP type is computed from the phone through SAWeather_Util, not read from
        // SettingInfo.
        jsonSetting.put("SETTING_CP_TYPE", SAWeather_Util.checkPhoneCPType(mCtx));
        jsonSetting.put("SETTING_SHOW_USE_LOCATION_POPUP", settingInfo.getShowUseLocationPopup());
        jsonSetting.put("SETTING_NOTIFICATION", settingInfo.getNotification());
        jsonSetting.put("SETTING_NOTIFICATION_SET_TIME", settingInfo.getNotificationSetTime());
        // Carries the caller's notification value unchanged: 0 or 1 from the boolean overload, or
        // any int passed directly.
        jsonSetting.put("SETTING_NOTIFICATION_POPUP", notification);

        // Logging only; a failed read is printed with its stack trace and does not stop the
        // message.
        try {
            SLog.d("","toJSON] set : ts - "+ jsonSetting.getInt("SETTING_TEMP_SCALE")
                    + " chk cur - "+ jsonSetting.getInt("SETTING_CHECK_CURRENT_CITY_LOCATION")
                    + " sulp - "+ jsonSetting.getInt("SETTING_SHOW_USE_LOCATION_POPUP")
                    + " notify - "+ notification);
        } catch (Exception e) {
            SLog.e("","toJSON] Log err - setting value");
            e.printStackTrace();
        }

        // These two values are fixed for every message, whatever the settings.
        jsonSetting.put("SETTING_DAEMON_TYPE", "RI_DAEMON");
        jsonSetting.put("IS_SUPPORT_BMANUAL_REFRESH", true);
        send_jsonObj.put("SETTING_INFO", jsonSetting);

        // The finished message has three top-level keys: SETTING_INFO, WEATHER_INFO and
        // WEATHER_ACK_SEQ.
        send_jsonObj.put("WEATHER_INFO", send_jsonList);

        boolean isFullInfo = true;
        // getTimeStamp is called with true here, and emptyDataToJSON passes true as well.
        send_jsonObj.put("WEATHER_ACK_SEQ", SAWeather_ConnectionManager.getTimeStamp(isFullInfo));
        return send_jsonObj;
    }

    /**
     * This overload is picked by its single Context parameter and returns an object holding only
     * ERROR_STATE, with no weather, settings or ack sequence.
     */
    public JSONObject toJSON(Context mCtx) throws JSONException {
        JSONObject send_jsonObj = new JSONObject();
        send_jsonObj.put("ERROR_STATE", "ERROR_STATE");
        return send_jsonObj;
    }

    /**
     * Sends only an ack sequence, made the same way as in the full message, with no SETTING_INFO
     * or WEATHER_INFO keys.
     */
    public JSONObject emptyDataToJSON(Context mCtx) throws JSONException {
        JSONObject send_jsonObj = new JSONObject();
        boolean isDefault = true;
        send_jsonObj.put("WEATHER_ACK_SEQ", SAWeather_ConnectionManager.getTimeStamp(isDefault));
        return send_jsonObj;
    }

    /**
     * Writes the GEO_* life index keys. Each key gets the entry's value, or -999 when
     * getLifeIndexInfo returns null, so every key listed here is always present. Within this class
     * it is called only for KOR or JPN devices.
     */
    private void setGeoLifeIndex(JSONObject jsonObj, WeatherInfo cityInfo) throws JSONException {
        if (cityInfo.getLifeIndexInfo(1) == null) {
            jsonObj.put("GEO_UV_INDEX", -999);
        } else {
            jsonObj.put("GEO_UV_INDEX", cityInfo.getLifeIndexInfo(1).getValue());
        }

        if (cityInfo.getLifeIndexInfo(2) == null) {
            jsonObj.put("GEO_FOOD_POISONING_INDEX", -999);
        } else {
            jsonObj.put("GEO_FOOD_POISONING_INDEX", cityInfo.getLifeIndexInfo(2).getValue());
        }

        if (cityInfo.getLifeIndexInfo(12) == null) {
            jsonObj.put("GEO_APPARENT_TEMPERATURE", -999);
        } else {
            jsonObj.put("GEO_APPARENT_TEMPERATURE", cityInfo.getLifeIndexInfo(12).getValue());
        }

        if (cityInfo.getLifeIndexInfo(4) == null) {
            jsonObj.put("GEO_DETERIORATION_INDEX", -999);
        } else {
            jsonObj.put("GEO_DETERIORATION_INDEX", cityInfo.getLifeIndexInfo(4).getValue());
        }

        if (cityInfo.getLifeIndexInfo(5) == null) {
            jsonObj.put("GEO_DISCOMFORT_INDEX", -999);
        } else {
            jsonObj.put("GEO_DISCOMFORT_INDEX", cityInfo.getLifeIndexInfo(5).getValue());
        }

        // Life index 6 also feeds CITY_TODAY_REALFELL in toJSON, so the same value can appear
        // under two keys.
        if (cityInfo.getLifeIndexInfo(6) == null) {
            jsonObj.put("GEO_SENSIBLE_TEMPERATURE", -999);
        } else {
            jsonObj.put("GEO_SENSIBLE_TEMPERATURE", cityInfo.getLifeIndexInfo(6).getValue());
        }

        // The same three keys read different life index numbers by region: 15, 11 and 17 on JPN,
        // and 7, 8 and 16 elsewhere. Moving an index between the branches changes which entry the
        // receiver sees under that key.
        if (DeviceUtil.isJPN()) {
            if (cityInfo.getLifeIndexInfo(15) == null) {
                jsonObj.put("GEO_FREEZING_BURST_INDEX", -999);
            } else {
                jsonObj.put("GEO_FREEZING_BURST_INDEX", cityInfo.getLifeIndexInfo(15).getValue());
            }

            if (cityInfo.getLifeIndexInfo(11) == null) {
                jsonObj.put("GEO_FROSTBITE_INDEX", -999);
            } else {
                jsonObj.put("GEO_FROSTBITE_INDEX", cityInfo.getLifeIndexInfo(11).getValue());
            }

            if (cityInfo.getLifeIndexInfo(17) == null) {
                jsonObj.put("GEO_PM10_INDEX", -999);
            } else {
                jsonObj.put("GEO_PM10_INDEX", cityInfo.getLifeIndexInfo(17).getValue());
            }
        } else {
            if (cityInfo.getLifeIndexInfo(7) == null) {
                jsonObj.put("GEO_FREEZING_BURST_INDEX", -999);
            } else {
                jsonObj.put("GEO_FREEZING_BURST_INDEX", cityInfo.getLifeIndexInfo(7).getValue());
            }

            if (cityInfo.getLifeIndexInfo(8) == null) {
                jsonObj.put("GEO_FROSTBITE_INDEX", -999);
            } else {
                jsonObj.put("GEO_FROSTBITE_INDEX", cityInfo.getLifeIndexInfo(8).getValue());
            }

            if (cityInfo.getLifeIndexInfo(16) == null) {
                jsonObj.put("GEO_PM10_INDEX", -999);
            } else {
                jsonObj.put("GEO_PM10_INDEX", cityInfo.getLifeIndexInfo(16).getValue());
            }
        }

        // The cold and pollen indexes use the same entry numbers for every region.
        if (cityInfo.getLifeIndexInfo(9) == null) {
            jsonObj.put("GEO_COLD_INDEX", -999);
        } else {
            jsonObj.put("GEO_COLD_INDEX", cityInfo.getLifeIndexInfo(9).getValue());
        }

        if (cityInfo.getLifeIndexInfo(10) == null) {
            jsonObj.put("GEO_POLLEN_INDEX", -999);
        } else {
            jsonObj.put("GEO_POLLEN_INDEX", cityInfo.getLifeIndexInfo(10).getValue());
        }

    }

    /**
     * Builds a reply holding only the sequence number it is given, under the same WEATHER_ACK_SEQ
     * key used by the full and empty messages.
     */
    public JSONObject ackToJson(long seq) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("WEATHER_ACK_SEQ", seq);
        return jsonObj;
    }


}
