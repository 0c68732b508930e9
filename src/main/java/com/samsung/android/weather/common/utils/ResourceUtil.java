/*
 * Turns weather data objects and raw provider codes into things the screen shows: localized
 * condition text, precipitation and life-index labels and values, gradient background colors, and
 * drawable ids for condition, wind and index icons. Every method is static and keeps no state
 * beyond the constant tables. The condition-text entry points read the content-provider type from
 * WeatherCscFeature and pick a KOR, CMA or JPN lookup, or else use the provider's own text. The
 * KOR and CMA lookups build a string-resource name from the icon number and resolve it by name,
 * while the JPN lookup goes through two parallel tables whose row indexes must stay aligned.
 * Gradient colors come from getGradientBGColorIndex, which picks a row shared by three color
 * tables, and getGradientColor, which blends two such rows.
 */
package com.samsung.android.weather.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.utils.IconNumConverter;
import com.samsung.android.weather.common.R;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.features.WeatherFloatingFeature;
import com.samsung.android.weather.common.info.DailyInfo;
import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.LifeIndexInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;

import java.text.DateFormat;
import java.util.TimeZone;

public class ResourceUtil {
    /**
     * Condition icon drawables in a fixed order of 22 entries; getWeatherInfoIcon reads positions
     * 0 to 21 by index, so reordering or shortening this array changes or breaks the icon chosen
     * for each converted icon number.
     */
    public static final int[] WEATHER_ANIMATION_ICON_RES = {R.drawable.weather_icons_sunny, R.drawable.weather_icons_clear, R.drawable.weather_icons_partlysunny, R.drawable.weather_icons_mostlyclear, R.drawable.weather_icons_cloudy, R.drawable.weather_icons_fog, R.drawable.weather_icons_rain, R.drawable.weather_icons_shower, R.drawable.weather_icons_partlysunnywithshower, R.drawable.weather_icons_thunderstorm, R.drawable.weather_icons_partlysunnywiththundershower, R.drawable.weather_icons_flurries, R.drawable.weather_icons_partlysunnywithflurries, R.drawable.weather_icons_snow, R.drawable.weather_icons_rainsnow, R.drawable.weather_icons_ice, R.drawable.weather_icons_hot, R.drawable.weather_icons_cold, R.drawable.weather_icons_windy, R.drawable.weather_icons_hail, R.drawable.weather_icons_heavyrain, R.drawable.weather_icons_sandstorm};
    /**
     * Wind icon drawables addressed only by position from getWindStateIcon; position 0 is the
     * fallback for unknown direction codes, so it must stay first.
     */
    protected static final int[] WEATHER_WIND_ICON_RES = new int[]{R.drawable.weather_detail_ic_wind_nowind_mtrl, R.drawable.weather_detail_ic_wind_southwest_mtrl, R.drawable.weather_detail_ic_wind_west_mtrl, R.drawable.weather_detail_ic_wind_northwest_mtrl, R.drawable.weather_detail_ic_wind_north_mtrl, R.drawable.weather_detail_ic_wind_northeast_mtrl, R.drawable.weather_detail_ic_wind_east_mtrl, R.drawable.weather_detail_ic_wind_southeast_mtrl, R.drawable.weather_detail_ic_wind_south_mtrl, R.drawable.weather_detail_ic_wind_whirlwind_mtrl};
    /**
     * Japanese condition text resources, one row per condition group; row i must describe the same
     * group as row i of WJP_ICON_MAP, and there are 59 rows to match the bound used in
     * getWeatherInfoTextJPN. A second entry in a row is the night wording; rows with one entry use
     * the same text day and night.
     */
    private static final int[][] JPN_TEXT_MAP = new int[][]{new int[]{R.string.sunny, R.string.clear}, new int[]{R.string.sunny_with_some_clouds, R.string.mainly_clear_with_patchy_cloud}, new int[]{R.string.sunshine_followed_by_clouds, R.string.clear_then_cloudy}, new int[]{R.string.cloudy_with_sunny_intervals}, new int[]{R.string.cloudy_then_clearing}, new int[]{R.string.cloudy}, new int[]{R.string.cloudy_with_scattered_rain}, new int[]{R.string.clouds_followed_by_rain}, new int[]{R.string.rain_with_patchy_cloud}, new int[]{R.string.rain_then_still_cloudy}, new int[]{R.string.cloudy_with_scattered_heavy_rain}, new int[]{R.string.clouds_followed_by_heavy_rain}, new int[]{R.string.heavy_rain_with_patchy_cloud}, new int[]{R.string.heavy_rain_then_still_cloudy}, new int[]{R.string.sunny_with_some_rain, R.string.clear_with_occasional_showers}, new int[]{R.string.sunshine_followed_by_rain, R.string.clear_then_rain}, new int[]{R.string.rain_with_sunny_intervals}, new int[]{R.string.rainy_then_clearing}, new int[]{R.string.sunny_with_some_heavy_rain, R.string.clear_with_occasional_heavy_showers}, new int[]{R.string.sunshine_followed_by_heavy_rain, R.string.clear_then_heavy_rain}, new int[]{R.string.heavy_rain_with_sunny_intervals}, new int[]{R.string.heavy_rain_followed_by_sunshine}, new int[]{R.string.rain}, new int[]{R.string.heavy_rain}, new int[]{R.string.light_rain_with_some_heavy_rain}, new int[]{R.string.light_rain_followed_by_heavy_rain}, new int[]{R.string.heavy_rain_with_some_light_rain}, new int[]{R.string.heavy_rain_followed_by_light_rain}, new int[]{R.string.snow}, new int[]{R.string.cloudy_with_scattered_snow}, new int[]{R.string.cloud_followed_by_snow}, new int[]{R.string.snow_with_some_cloud}, new int[]{R.string.snow_followed_by_cloudy_skies}, new int[]{R.string.rain_with_some_snow}, new int[]{R.string.rain_followed_by_snow}, new int[]{R.string.snow_with_some_rain}, new int[]{R.string.snow_followed_by_rain}, new int[]{R.string.snow_with_some_heavy_rain}, new int[]{R.string.snow_followed_by_heavy_rain}, new int[]{R.string.heavy_rain_with_some_snow}, new int[]{R.string.heavy_rain_followed_by_snow}, new int[]{R.string.sunny_with_some_snow, R.string.clear_with_occasional_snow_showers}, new int[]{R.string.sunshine_followed_by_snow, R.string.clear_then_occasional_snow_showers}, new int[]{R.string.snow_with_sunny_intervals, R.string.snow_with_clear_spells}, new int[]{R.string.snow_then_clearing}, new int[]{R.string.sleet}, new int[]{R.string.hot}, new int[]{R.string.intense_heat_with_patchy_cloud}, new int[]{R.string.intense_heat_followed_by_clouds}, new int[]{R.string.cloudy_with_hot_spells}, new int[]{R.string.cloudy_followed_by_intense_heat}, new int[]{R.string.intense_heat_with_some_rain}, new int[]{R.string.intense_heat_with_some_heavy_rain}, new int[]{R.string.intense_heat_followed_by_rain}, new int[]{R.string.intense_heat_followed_by_heavy_rain}, new int[]{R.string.rain_with_hot_spells}, new int[]{R.string.rain_followed_by_intense_heat}, new int[]{R.string.heavy_rain_with_hot_spells}, new int[]{R.string.heavy_rain_followed_by_intense_heat}};
    /**
     * Groups raw provider icon numbers into 59 rows; convertIconNumJPN returns the index of the
     * first row that contains a number. Each row index is then used directly as a row index into
     * JPN_TEXT_MAP. For example, 302 is found in row 8, which selects
     * R.string.rain_with_patchy_cloud.
     */
    private static final int[][] WJP_ICON_MAP = new int[][]{new int[]{100, 123, 123, 130, 131, 500, 600}, new int[]{101, 132}, new int[]{110, 111}, new int[]{201, 223}, new int[]{210, 211}, new int[]{200, 209, 231}, new int[]{202, 203, 206, 207, 208, 220, 221, 240}, new int[]{212, 213, 214, 218, 219, 222, 224, 225, 226, 227}, new int[]{302}, new int[]{313, 317, 321}, new int[]{872}, new int[]{882}, new int[]{852}, new int[]{862}, new int[]{102, 103, 106, 107, 108, 120, 121, 140}, new int[]{112, 113, 114, 118, 119, 122, 125, 126, 127, 128, 129}, new int[]{301}, new int[]{311, 316, 320, 323, 324, 325}, new int[]{871}, new int[]{881}, new int[]{851}, new int[]{861}, new int[]{300, 304, 306, 308, 328, 329, 350}, new int[]{850}, new int[]{873}, new int[]{883}, new int[]{853}, new int[]{863}, new int[]{340, 400, 405, 406, 407, 425, 426, 427, 450}, new int[]{204, 205, 250, 260, 270}, new int[]{215, 281, 216, 217, 228, 229, 230}, new int[]{402}, new int[]{371, 413, 421}, new int[]{303, 309, 322}, new int[]{314, 315, 326, 327}, new int[]{403, 409}, new int[]{414, 422, 423, 424}, new int[]{874}, new int[]{884}, new int[]{854}, new int[]{864}, new int[]{104, 105, 160, 170}, new int[]{115, 116, 117, 181}, new int[]{401}, new int[]{361, 411, 420}, new int[]{430}, new int[]{550}, new int[]{552}, new int[]{562}, new int[]{572}, new int[]{582}, new int[]{553}, new int[]{558}, new int[]{563}, new int[]{568}, new int[]{573}, new int[]{583}, new int[]{855}, new int[]{865}};
    /**
     * Packed ARGB top colors, 14 entries, indexed by the value from getGradientBGColorIndex (0 to
     * 13); it must stay the same length as the center and bottom arrays, since getGradientColor
     * reads all three with one index.
     */
    protected static final int[] GRADIENT_TOP_COLOR_ARRAY = new int[]{-14665362, -11225349, -12801845, -15908262, -9987108, -14272160, -10905919, -14794922, -8803659, -14663866, -9658380, -15388581, -9066760, -876715};
    /**
     * Center colors, indexed in step with GRADIENT_TOP_COLOR_ARRAY and
     * GRADIENT_BOTTOM_COLOR_ARRAY.
     */
    public static final int[] GRADIENT_CENTER_COLOR_ARRAY = new int[]{-15042867, -14376455, -12540717, -14262655, -12281877, -13482890, -11695177, -13872532, -10644320, -13213076, -11303692, -14071147, -11304976, -683705};
    /**
     * Bottom colors, indexed in step with the top and center arrays.
     */
    protected static final int[] GRADIENT_BOTTOM_COLOR_ARRAY = new int[]{-11686943, -14100515, -11809059, -10895920, -7095562, -9923115, -8343108, -8940647, -6699331, -7491922, -4806665, -6385193, -10428941, -995466};

    /**
     * Protected so the class cannot be instantiated from outside its package except through a
     * subclass; all members are static.
     */
    protected ResourceUtil() {
    }

    /**
     * Picks the current condition text according to the content-provider type. Under KOR, the
     * built-in table is used when both the device check and the mass-feature flag hold; otherwise
     * the provider text is used only if it is non-empty and the UI language starts with "ko", and
     * in every other case the KOR table is used. Under CMA and JPN, the text always comes from the
     * built-in tables, and any other type returns weatherInfo.getWeatherText() as is, which may be
     * null.
     */
    public static String getWeatherInfoText(Context context, WeatherInfo weatherInfo) {
        String weatherInfoText = null;
        // The UI language decides the KOR branch: provider text is assumed to be in the provider's
        // language, so non-Korean locales get the resource text instead.
        String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
        String configCpType = WeatherCscFeature.getConfigCpType();
        if ("KOR".equals(configCpType)) {
            if (DeviceUtil.isSamsungDevice(context) && WeatherFloatingFeature.getMassFeature()) {
                weatherInfoText = getWeatherInfoTextKOR(context, weatherInfo.getIconNum(), weatherInfo.isDay());
            } else if (weatherInfo.getWeatherText() != null && !weatherInfo.getWeatherText().isEmpty()) {
                if (!currentLanguage.toLowerCase().startsWith("ko")) {
                    weatherInfoText = getWeatherInfoTextKOR(context, weatherInfo.getIconNum(), weatherInfo.isDay());
                } else {
                    weatherInfoText = weatherInfo.getWeatherText();
                }
            } else {
                weatherInfoText = getWeatherInfoTextKOR(context, weatherInfo.getIconNum(), weatherInfo.isDay());
            }
        } else if ("CMA".equals(configCpType)) {
            weatherInfoText = getWeatherInfoTextCMA(context, weatherInfo.getIconNum());
        } else if ("JPN".equals(configCpType)) {
            weatherInfoText = getWeatherInfoTextJPN(context, weatherInfo.getIconNum(), weatherInfo.isDay());
        } else {
            weatherInfoText = weatherInfo.getWeatherText();
        }
        return weatherInfoText;
    }

    /**
     * Same routing as getWeatherInfoText without the KOR provider-text and device checks, so under
     * KOR the hourly text always comes from the resource table, with the hourly item's own day or
     * night flag.
     */
    public static String getWeatherHourlyText(Context context, HourlyInfo hourlyInfo) {
        String weatherInfoText = null;
        String configCpType = WeatherCscFeature.getConfigCpType();
        if ("KOR".equals(configCpType)) {
            weatherInfoText = getWeatherInfoTextKOR(context, hourlyInfo.getIconNum(), hourlyInfo.isDay());
        } else if ("CMA".equals(configCpType)) {
            weatherInfoText = getWeatherInfoTextCMA(context, hourlyInfo.getIconNum());
        } else if ("JPN".equals(configCpType)) {
            weatherInfoText = getWeatherInfoTextJPN(context, hourlyInfo.getIconNum(), hourlyInfo.isDay());
        } else {
            weatherInfoText = hourlyInfo.getWeatherText();
        }
        return weatherInfoText;
    }

    /**
     * Daily items pass true for isDay to the KOR and JPN lookups, so daily text never uses the
     * night wording, such as the _night KOR strings or the second JPN entry.
     */
    public static String getWeatherDailyText(Context context, DailyInfo dailyInfo) {
        String weatherInfoText = null;
        String configCpType = WeatherCscFeature.getConfigCpType();
        if ("KOR".equals(configCpType)) {
            weatherInfoText = getWeatherInfoTextKOR(context, dailyInfo.getIconNum(), true);
        } else if ("CMA".equals(configCpType)) {
            weatherInfoText = getWeatherInfoTextCMA(context, dailyInfo.getIconNum());
        } else if ("JPN".equals(configCpType)) {
            weatherInfoText = getWeatherInfoTextJPN(context, dailyInfo.getIconNum(), true);
        } else {
            weatherInfoText = dailyInfo.getWeatherText();
        }
        return weatherInfoText;
    }

    /**
     * Shared end step of the three table lookups: a resource id of 0, which getIdentifier returns
     * for an unknown name and which the KOR lookup keeps when no name is built, yields an empty
     * string instead of a resource lookup failure.
     */
    private static String getWeatherText(Context context, int resId) {
        return resId > 0 ? context.getString(resId) : "";
    }

    /**
     * Builds a resource name "weather_text_NN" from an icon number in 1 to 40, with a leading zero
     * below 10, and resolves it at run time by name. For example, icon 6 at night in an English
     * locale becomes "weather_text_06_night", while icon 25 becomes "weather_text_25". Numbers
     * outside 1 to 40 leave the name empty, so the result is "".
     */
    private static String getWeatherInfoTextKOR(Context context, int weatherIconNum, boolean isDay) {
        String weatherText = "";
        String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
        int resId = 0;
        if (weatherIconNum > 0 && weatherIconNum < 41) {
            if (weatherIconNum < 10) {
                weatherText = "weather_text_0" + weatherIconNum;
                // Only icons 1 and 6 have night variants, and they are used only when the language
                // is not Korean; a null language also counts as non-Korean. A missing _night
                // resource would make getIdentifier return 0 and the text empty.
                if ((weatherIconNum == 1 || weatherIconNum == 6) && ((currentLanguage == null || !currentLanguage.toLowerCase().startsWith("ko")) && !isDay)) {
                    weatherText = weatherText + "_night";
                }
            } else {
                weatherText = "weather_text_" + weatherIconNum;
            }
        }
        if (!TextUtils.isEmpty(weatherText)) {
            resId = context.getResources().getIdentifier(weatherText, "string", context.getPackageName());
        }
        return getWeatherText(context, resId);
    }

    /**
     * Accepts icon numbers 0 to 33, 49, 53 to 58 and 99, and turns them into "weather_state_NN"
     * with a leading zero below 10, so 7 becomes "weather_state_07" and 55 becomes
     * "weather_state_55". Any other number, such as 40, keeps the preset R.string.weather_state_99
     * id without a name lookup.
     */
    private static String getWeatherInfoTextCMA(Context context, int weatherIconNum) {
        String weatherText = "";
        int resId = R.string.weather_state_99;
        if ((weatherIconNum >= 0 && weatherIconNum <= 33) || ((weatherIconNum >= 53 && weatherIconNum <= 58) || weatherIconNum == 49 || weatherIconNum == 99)) {
            // For values of 10 and up, the boxed Integer is concatenated through its toString,
            // giving the plain decimal digits.
            weatherText = "weather_state_" + (weatherIconNum < 10 ? "0" + weatherIconNum : Integer.valueOf(weatherIconNum));
        }
        if (!TextUtils.isEmpty(weatherText)) {
            // An accepted number whose resource name does not exist makes getIdentifier return 0,
            // so the result is "" rather than the weather_state_99 text.
            resId = context.getResources().getIdentifier(weatherText, "string", context.getPackageName());
        }
        return getWeatherText(context, resId);
    }

    /**
     * Maps the raw icon number to a JPN_TEXT_MAP row through convertIconNumJPN. At night, rows
     * with two entries give the second one; otherwise the first is used. For example, 101 at night
     * resolves to row 1 and returns R.string.mainly_clear_with_patchy_cloud. An unknown number
     * gives -1, which fails the range check, so the default JPN_TEXT_MAP[0][0] is used even at
     * night.
     */
    private static String getWeatherInfoTextJPN(Context context, int weatherIconNum, boolean isDay) {
        int resId = JPN_TEXT_MAP[0][0];
        int convertedIconNum = convertIconNumJPN(weatherIconNum);
        // The bound 59 equals the row count of both parallel tables; if rows are added to one
        // table, the other table and this bound must change with it.
        if (convertedIconNum >= 0 && convertedIconNum < 59) {
            int[] resIds = JPN_TEXT_MAP[convertedIconNum];
            if (resIds.length <= 1 || isDay) {
                resId = resIds[0];
            } else {
                resId = resIds[1];
            }
        }
        return getWeatherText(context, resId);
    }

    /**
     * Linear search over WJP_ICON_MAP that returns the first row holding iconNum. If the same
     * number appeared in two rows, the earlier row would win. A miss is logged and returns -1,
     * which callers treat as out of range.
     */
    private static int convertIconNumJPN(int iconNum) {
        for (int i = 0; i < WJP_ICON_MAP.length; i++) {
            for (int icon : WJP_ICON_MAP[i]) {
                if (icon == iconNum) {
                    return i;
                }
            }
        }
        SLog.e("", "convertIconNumJPN :: invaild icon number > " + iconNum);
        return -1;
    }

    /**
     * Chooses the label for the precipitation index from the day or night probabilities, depending
     * on weatherInfo.isDay(). If exactly one of rain, snow and hail is non-zero, that kind's label
     * is returned; if none or more than one is non-zero, the generic precipitation label is used.
     * For example, rain 30 with snow and hail 0 gives the rain label, and rain 30 with snow 10
     * gives the generic one. A null weatherInfo returns "".
     */
    public static String getPrecipitationText(Context context, WeatherInfo weatherInfo) {
        int mRainProbability = 0;
        int mSnowProbability = 0;
        int mHailProbability = 0;
        int mFlag = 0;
        String mPrecipitation = "";
        if (weatherInfo != null) {
            if (weatherInfo.isDay()) {
                mRainProbability = weatherInfo.getDayRainProbability();
                mSnowProbability = weatherInfo.getDaySnowProbability();
                mHailProbability = weatherInfo.getDayHailProbability();
            } else {
                mRainProbability = weatherInfo.getNightRainProbability();
                mSnowProbability = weatherInfo.getNightSnowProbability();
                mHailProbability = weatherInfo.getNightHailProbability();
            }
        }
        if (weatherInfo != null) {
            if (mRainProbability != 0) {
                mFlag++;
                mPrecipitation = context.getResources().getString(R.string.notimsg_Rain_Probability);
            }
            if (mSnowProbability != 0) {
                mFlag++;
                mPrecipitation = context.getResources().getString(R.string.notimsg_Snow_Probability);
            }
            if (mHailProbability != 0) {
                mFlag++;
                mPrecipitation = context.getResources().getString(R.string.notimsg_Hail_Probability);
            }
            // mFlag counts how many kinds are non-zero; a single kind keeps its own label, and any
            // other count replaces it with the generic label set last.
            if (mFlag == 0 || mFlag > 1) {
                mPrecipitation = context.getResources().getString(R.string.notimsg_Precipitation_Probability);
            }
        }
        return mPrecipitation;
    }

    /**
     * Numeric counterpart of getPrecipitationText, using the same selection rule so that the value
     * matches the label shown with it. With one non-zero kind, that kind's probability is
     * returned. Otherwise the separate overall precipitation probability is used: rain 20 with
     * snow 40 gives two kinds and so returns getDay/NightPrecipitationProbability(). A null
     * weatherInfo returns 0.
     */
    public static int getPrecipitationValue(WeatherInfo weatherInfo) {
        int mRainProbability = 0;
        int mSnowProbability = 0;
        int mHailProbability = 0;
        int mPrecipitation = 0;
        int mFlag = 0;
        int mPrecipitationValue = 0;
        if (weatherInfo != null) {
            if (weatherInfo.isDay()) {
                mRainProbability = weatherInfo.getDayRainProbability();
                mSnowProbability = weatherInfo.getDaySnowProbability();
                mHailProbability = weatherInfo.getDayHailProbability();
                mPrecipitation = weatherInfo.getDayPrecipitationProbability();
            } else {
                mRainProbability = weatherInfo.getNightRainProbability();
                mSnowProbability = weatherInfo.getNightSnowProbability();
                mHailProbability = weatherInfo.getNightHailProbability();
                mPrecipitation = weatherInfo.getNightPrecipitationProbability();
            }
        }
        if (weatherInfo != null) {
            if (mRainProbability != 0) {
                mFlag++;
                mPrecipitationValue = mRainProbability;
            }
            if (mSnowProbability != 0) {
                mFlag++;
                mPrecipitationValue = mSnowProbability;
            }
            if (mHailProbability != 0) {
                mFlag++;
                mPrecipitationValue = mHailProbability;
            }
            if (mFlag == 0 || mFlag > 1) {
                mPrecipitationValue = mPrecipitation;
            }
        }
        return mPrecipitationValue;
    }

    /**
     * Buckets an air-quality number into a text level with inclusive upper bounds 50, 100, 150,
     * 200 and 300. For example, 120 gives the "unhealthy for sensitive groups" string, and 300
     * still gives "very unhealthy". Any value above 300 gives "hazardous", and zero or negative
     * values fall into "good", so the result is never empty.
     */
    public static String getAQIText(Context context, int degree) {
        String lifeDustText = "";
        if (degree <= 50) {
            lifeDustText = context.getResources().getString(R.string.life_dust_chn_good);
        } else if (degree <= 100) {
            lifeDustText = context.getResources().getString(R.string.life_dust_chn_moderate);
        } else if (degree <= 150) {
            lifeDustText = context.getResources().getString(R.string.life_dust_chn_unhealthy_for_sensitive_groups);
        } else if (degree <= 200) {
            lifeDustText = context.getResources().getString(R.string.life_dust_chn_unhealthy);
        } else if (degree <= 300) {
            lifeDustText = context.getResources().getString(R.string.life_dust_chn_very_unhealthy);
        } else if (degree > 300) {
            lifeDustText = context.getResources().getString(R.string.life_dust_chn_hazardous);
        }
        return lifeDustText;
    }

    /**
     * Chooses the row of the gradient color arrays from the converted icon number and the day
     * flag. Most groups use a day index and the next index for night: for example, converted 3
     * gives 8 by day and 9 by night. Converted 17 and 18 return 13 and 12 whatever the time of
     * day. Any number not listed, including negative ones, keeps the default 1, which is the day
     * index of groups 0 and 1. Results stay within 0 to 13, the valid range of the color arrays.
     */
    public static int getGradientBGColorIndex(WeatherInfo weatherInfo) {
        int convertedIconNum = weatherInfo.getConvertedIconNum();
        boolean isDay = weatherInfo.isDay();
        int index = 1;
        SLog.d("", "getGradientBGColorIndex] iconNum :" + weatherInfo.getIconNum() + ", convertedIconNum=" + convertedIconNum + ", isDay :" + weatherInfo.isDay());
        switch (convertedIconNum) {
            case 0:
            case 1:
                if (!isDay) {
                    index = 0;
                    break;
                } else {
                    index = 1;
                    break;
                }
            case 2:
            case 19:
            case 22:
                if (!isDay) {
                    index = 7;
                    break;
                } else {
                    index = 6;
                    break;
                }
            case 3:
                if (!isDay) {
                    index = 9;
                    break;
                } else {
                    index = 8;
                    break;
                }
            case 4:
            case 5:
            case 6:
            case 7:
            case 21:
                if (!isDay) {
                    index = 3;
                    break;
                } else {
                    index = 2;
                    break;
                }
            case 8:
            case 9:
                if (!isDay) {
                    index = 11;
                    break;
                } else {
                    index = 10;
                    break;
                }
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 20:
                if (!isDay) {
                    index = 5;
                    break;
                } else {
                    index = 4;
                    break;
                }
            case 17:
                return 13;
            case 18:
                return 12;
        }
        return index;
    }

    /**
     * Linear blend between two 0 to 255 channel values with rounding. For example, src 100, dst
     * 200 and p 0.25 gives round(25) + 100 = 125, and src 200, dst 100 gives round(-25) + 200 =
     * 175.
     */
    private static int ave(int src, int dst, float p) {
        return Math.round(((float) (dst - src)) * p) + src;
    }

    /**
     * Evenly spaced multi-stop interpolation: unit is scaled by the number of gaps, the integer
     * part picks the stop pair, and the fraction blends each ARGB channel separately. With three
     * stops and unit 0.75, p becomes 1.5, so colors[1] and colors[2] are blended halfway. The
     * early returns clamp out-of-range units, and the unit >= 1 check also keeps i + 1 inside the
     * array.
     */
    private static int interpColor(int[] colors, float unit) {
        if (unit <= 0.0f) {
            return colors[0];
        }
        if (unit >= 1.0f) {
            return colors[colors.length - 1];
        }
        float p = unit * ((float) (colors.length - 1));
        int i = (int) p;
        p -= (float) i;
        int c0 = colors[i];
        int c1 = colors[i + 1];
        return Color.argb(ave(Color.alpha(c0), Color.alpha(c1), p), ave(Color.red(c0), Color.red(c1), p), ave(Color.green(c0), Color.green(c1), p), ave(Color.blue(c0), Color.blue(c1), p));
    }

    /**
     * Blends two background rows for a transition: offset 0 returns the firstBgPos colors, offset
     * 1 returns the secondBgPos colors, and values in between mix each layer channel by channel.
     * Both positions must be valid indexes (0 to 13) of the three color arrays, such as results of
     * getGradientBGColorIndex. The result always holds three colors in the order top, center,
     * bottom.
     */
    public static int[] getGradientColor(int firstBgPos, int secondBgPos, float offset) {
        int[] bgTopColor = new int[]{GRADIENT_TOP_COLOR_ARRAY[firstBgPos], GRADIENT_TOP_COLOR_ARRAY[secondBgPos]};
        int[] bgCenterColor = new int[]{GRADIENT_CENTER_COLOR_ARRAY[firstBgPos], GRADIENT_CENTER_COLOR_ARRAY[secondBgPos]};
        int[] bgBottomColor = new int[]{GRADIENT_BOTTOM_COLOR_ARRAY[firstBgPos], GRADIENT_BOTTOM_COLOR_ARRAY[secondBgPos]};
        int topColor = interpColor(bgTopColor, offset);
        int centerColor = interpColor(bgCenterColor, offset);
        return new int[]{topColor, centerColor, interpColor(bgBottomColor, offset)};
    }

    /**
     * Builds the value text for one life index according to its type. When value_visible_state is
     * true, the value truncated to an int is placed first; the level-based types then append a
     * bracketed level to it, while most other types replace it with their own format. For example,
     * type 2 with value 3.7 and level 13 gives "3" plus " (" + high + ")". An unknown type returns
     * just the prefix, or "" when it is hidden.
     */
    public static String getLifeIndexValueText(Context context, WeatherInfo weatherInfo, LifeIndexInfo lifeIndexInfo, int tempscale, boolean value_visible_state) {
        String info = "";
        int infoValue = (int) lifeIndexInfo.getValue();
        if (value_visible_state) {
            info = info + infoValue;
        }
        switch (lifeIndexInfo.getType()) {
            case 0:
                // Type 0 ignores the index's own value and uses the same rule as
                // getPrecipitationValue, which keeps it in step with the precipitation title from
                // getLifeIndexTitle.
                info = String.format("%d", getPrecipitationValue(weatherInfo)) + "%";
                break;
            case 1:
                // Type 1 prefers the provider's text; only when that is empty does it show the
                // value plus the bracketed level.
                if (TextUtils.isEmpty(lifeIndexInfo.getText())) {
                    info = info + getLifeIndexLevelText(context, lifeIndexInfo.getLevel(), true);
                    break;
                }
                info = lifeIndexInfo.getText();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 17:
                info = info + getLifeIndexLevelText(context, lifeIndexInfo.getLevel(), true);
                break;
            case 6:
                // Type 6 treats the stored value as scale 1 and converts it to tempscale through
                // Util.convertTempScaleRound; the unit sign is ℃ when tempscale is 1 and ℉
                // otherwise.
                info = String.format("%d", Util.convertTempScaleRound(1, tempscale, infoValue)) + (tempscale == 1 ? "℃" : "℉");
                break;
            case 12:
                info = "" + infoValue;
                break;
            case 13:
            case 14:
                // Types 13 and 14 carry an epoch-millisecond time as text; it is formatted in the
                // locale's time format and in the weather location's time zone, not the device's.
                // Text that is not a number makes Long.parseLong throw NumberFormatException to
                // the caller.
                DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(context);
                dateFormat.setTimeZone(TimeZone.getTimeZone(weatherInfo.getTimeZone()));
                info = dateFormat.format(Long.valueOf(Long.parseLong(lifeIndexInfo.getText())));
                break;
            case 15:
                info = getLifeIndexLevelText(context, lifeIndexInfo.getLevel(), true);
                break;
            case 16:
                info = getLifeIndexLevelText(context, lifeIndexInfo.getLevel(), false);
                break;
            case 18:
                info = infoValue + " m/s";
                break;
            case 19:
            case 20:
            case 21:
                // Types 19 to 21 use the level without brackets when the text is empty; otherwise
                // they fall through on purpose and show the provider text like types 22 and 23.
                if (TextUtils.isEmpty(lifeIndexInfo.getText())) {
                    info = getLifeIndexLevelText(context, lifeIndexInfo.getLevel(), false);
                    break;
                }
            case 22:
            case 23:
                info = lifeIndexInfo.getText();
                break;
            case 24:
                // Type 24 appends the untruncated value, so fractional distances stay as Java
                // prints the number.
                info = lifeIndexInfo.getValue() + " km";
                break;
            case 25:
                info = infoValue + " %";
                break;
        }
        return info;
    }

    /**
     * Shorthand that always shows the numeric value prefix.
     */
    public static String getLifeIndexValueText(Context context, WeatherInfo weatherInfo, LifeIndexInfo lifeIndexInfo, int tempscale) {
        return getLifeIndexValueText(context, weatherInfo, lifeIndexInfo, tempscale, true);
    }

    /**
     * Maps a level code to its text. Any code that is not listed gives the "no information"
     * string, so the result is never empty. The result always starts with a space so callers can
     * append it to a value: " (text)" when brackets is true, " text" otherwise. Codes 22 and 33
     * share the same string.
     */
    private static String getLifeIndexLevelText(Context context, int level, boolean brackets) {
        String returntext = "";
        switch (level) {
            case 11:
                returntext = context.getString(R.string.index_state_low);
                break;
            case 12:
                returntext = context.getString(R.string.index_state_normal);
                break;
            case 13:
                returntext = context.getString(R.string.index_state_high);
                break;
            case 14:
                returntext = context.getString(R.string.index_state_very_high);
                break;
            case 15:
                returntext = context.getString(R.string.index_state_danger);
                break;
            case 21:
                returntext = context.getString(R.string.index_state_good);
                break;
            case 22:
            case 33:
                returntext = context.getString(R.string.index_state_interest);
                break;
            case 23:
                returntext = context.getString(R.string.index_state_caution);
                break;
            case 24:
                returntext = context.getString(R.string.index_state_warning);
                break;
            case 25:
                returntext = context.getString(R.string.index_state_very_bad);
                break;
            case 31:
                returntext = context.getString(R.string.index_state_little);
                break;
            case 34:
                returntext = context.getString(R.string.index_state_bad);
                break;
            case 35:
                returntext = context.getString(R.string.index_state_very_much);
                break;
            case 43:
                returntext = context.getString(R.string.index_state_much);
                break;
            default:
                returntext = context.getString(R.string.dust_no_information);
                break;
        }
        if (brackets) {
            return " (" + returntext + ")";
        }
        return " " + returntext;
    }

    /**
     * Title for a life index whose num uses the same type numbering as getLifeIndexValueText and
     * getLifeIndexImageResId. Type 0 is dynamic and follows getPrecipitationText, while types 3
     * and 12 share one title. Any num outside 0 to 25 returns "".
     */
    public static String getLifeIndexTitle(Context context, int num, WeatherInfo weatherInfo) {
        String lifeIndexTitle = "";
        switch (num) {
            case 0:
                lifeIndexTitle = getPrecipitationText(context, weatherInfo);
                break;
            case 1:
                lifeIndexTitle = context.getResources().getString(R.string.uv_index_text);
                break;
            case 2:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_food_poisoning);
                break;
            case 3:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_temp);
                break;
            case 4:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_putre);
                break;
            case 5:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_hum);
                break;
            case 6:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_s_temp);
                break;
            case 7:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_freez);
                break;
            case 8:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_fros);
                break;
            case 9:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_cold);
                break;
            case 10:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_pollen);
                break;
            case 11:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_dry_skin);
                break;
            case 12:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_temp);
                break;
            case 13:
                lifeIndexTitle = context.getResources().getString(R.string.sunrise_text);
                break;
            case 14:
                lifeIndexTitle = context.getResources().getString(R.string.senset_text);
                break;
            case 15:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_air_dust);
                break;
            case 16:
                lifeIndexTitle = context.getResources().getString(R.string.fine_dust_concentration);
                break;
            case 17:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_pm2_5);
                break;
            case 18:
                lifeIndexTitle = context.getResources().getString(R.string.wind_force);
                break;
            case 19:
                lifeIndexTitle = context.getResources().getString(R.string.clothing);
                break;
            case 20:
                lifeIndexTitle = context.getResources().getString(R.string.outdoor_exercise);
                break;
            case 21:
                lifeIndexTitle = context.getResources().getString(R.string.car_washing);
                break;
            case 22:
                lifeIndexTitle = context.getResources().getString(R.string.skincare);
                break;
            case 23:
                lifeIndexTitle = context.getResources().getString(R.string.comfort);
                break;
            case 24:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_visibility);
                break;
            case 25:
                lifeIndexTitle = context.getResources().getString(R.string.life_index_rain);
                break;
        }
        return lifeIndexTitle;
    }

    /**
     * Chooses the wording for the high-accuracy location mode. The checks go in order: the CMA
     * device check first, then the carrier check, then the default. Wi-Fi-only devices get their
     * own string in the CMA and default branches, but not in the carrier branch.
     */
    public static String getHighAccuracyText(Context context) {
        if (DeviceUtil.isCMA()) {
            if (DeviceUtil.isWifiOnly(context)) {
                return context.getString(R.string.high_accuracy_chn_wlan);
            }
            return context.getString(R.string.high_accuracy_chn);
        } else if (DeviceUtil.isVerizon()) {
            return context.getString(R.string.high_accuracy_vzw);
        } else {
            if (DeviceUtil.isWifiOnly(context)) {
                return context.getString(R.string.high_accuracy_wifi);
            }
            return context.getString(R.string.high_accuracy);
        }
    }

    /**
     * Returns the English city name only when all four conditions fail: the variant does not
     * support global language, the device is KOR, the UI language is not "ko", and an English name
     * exists. In every other case the primary name is returned, which may itself be null or empty.
     */
    public static String getCityName(Context context, WeatherInfo weatherInfo) {
        String cityName = weatherInfo.getName();
        if (VariantState.getVariant().isSupportGlobalLanguage() || !DeviceUtil.isKOR() || DeviceUtil.checkLanguage(context).equals("ko") || TextUtils.isEmpty(weatherInfo.getNameEng())) {
            return cityName;
        }
        return weatherInfo.getNameEng();
    }

    /**
     * Same rule as getCityName, applied to the state name and its English form.
     */
    public static String getStateName(Context context, WeatherInfo weatherInfo) {
        String stateName = weatherInfo.getState();
        if (VariantState.getVariant().isSupportGlobalLanguage() || !DeviceUtil.isKOR() || DeviceUtil.checkLanguage(context).equals("ko") || TextUtils.isEmpty(weatherInfo.getStateEng())) {
            return stateName;
        }
        return weatherInfo.getStateEng();
    }

    /**
     * Location-consent text: CMA devices get four joined paragraphs, the carrier-specific string
     * is used only when the carrier check passes and the language code is exactly "en", and
     * everything else gets the general string.
     */
    public static String getEULADescription(Context ctx) {
        String languageID = ctx.getResources().getConfiguration().locale.getLanguage();
        if (DeviceUtil.isCMA()) {
            return ctx.getString(R.string.content_provider_mgs_legalphrase) + "\n" + ctx.getString(R.string.setting_go_to_location_in_chn) + "\n\n" + ctx.getString(R.string.setup_wizard_chn_weather_forecast_p2) + "\n\n" + ctx.getString(R.string.setup_wizard_chn_weather_forecast_p3);
        } else if (DeviceUtil.isVerizon() && languageID.equals("en")) {
            return ctx.getString(R.string.use_current_location_agree_popup_vzw);
        } else {
            return ctx.getString(R.string.use_current_location_agree_popup);
        }
    }

    /**
     * Fills the high-accuracy wording into the locating-method template and adds it below the
     * popup description; CMA devices also get the change-method title and a notice paragraph
     * appended.
     */
    public static String getLocationEnableDescription(Context ctx) {
        String highAccuracy = getHighAccuracyText(ctx);
        String useWeatherAppLocatingMethod = String.format(ctx.getString(R.string.location_method_will_be_enabled_and_the_locationg), highAccuracy);
        if (DeviceUtil.isCMA()) {
            String title = ctx.getString(R.string.location_state_change_popup_desc);
            String changeLocatingMethodTitle = ctx.getString(R.string.setting_go_to_locating_method_chn);
            String noti = ctx.getString(R.string.setup_wizard_chn_weather_forecast_p5);
            return title + "\n\n" + useWeatherAppLocatingMethod + "\n" + changeLocatingMethodTitle + "\n\n" + noti;
        }
        return ctx.getString(R.string.location_state_change_popup_desc) + "\n\n" + useWeatherAppLocatingMethod;
    }

    /**
     * Same pattern as getLocationEnableDescription with a GPS-only description and template, and
     * without the CMA additions.
     */
    public static String getGPSOnlyDescription(Context ctx) {
        String title = ctx.getString(R.string.location_state_change_popup_desc2);
        return title + "\n\n" + String.format(ctx.getString(R.string.location_method_will_be_set_to_ps), getHighAccuracyText(ctx));
    }

    /**
     * Maps a raw icon number to a drawable from the given array, which must have at least 22
     * entries (indexes up to 21), as WEATHER_ANIMATION_ICON_RES does. The number is first
     * converted by IconNumConverter; a negative result is treated as 0. Some groups have a night
     * variant: converted 9 gives [10] by day and [9] by night, and 0 and 17 both use [1] at night.
     * Converted numbers above 22 fall back to [0].
     */
    public static int getWeatherInfoIcon(int[] weatherAnimationIconRes, int iconNum, boolean isDay) {
        int convertedIconNum = IconNumConverter.getConvertedIconNum(iconNum);
        SLog.d("", "getWeatherInfoIcon] iconList=" + weatherAnimationIconRes + ", iconNum=" + iconNum + ", converted icon number=" + convertedIconNum + ", isDay=" + isDay);
        if (convertedIconNum < 0) {
            convertedIconNum = 0;
        }
        switch (convertedIconNum) {
            case 0:
                return !isDay ? weatherAnimationIconRes[1] : weatherAnimationIconRes[0];
            case 1:
                return !isDay ? weatherAnimationIconRes[3] : weatherAnimationIconRes[2];
            case 2:
                return weatherAnimationIconRes[4];
            case 3:
                return weatherAnimationIconRes[5];
            case 4:
                return weatherAnimationIconRes[6];
            case 5:
            case 6:
                return weatherAnimationIconRes[7];
            case 7:
                return !isDay ? weatherAnimationIconRes[7] : weatherAnimationIconRes[8];
            case 8:
                return weatherAnimationIconRes[9];
            case 9:
                return !isDay ? weatherAnimationIconRes[9] : weatherAnimationIconRes[10];
            case 10:
            case 11:
                return weatherAnimationIconRes[11];
            case 12:
                return !isDay ? weatherAnimationIconRes[11] : weatherAnimationIconRes[12];
            case 13:
            case 14:
                return weatherAnimationIconRes[13];
            case 15:
                return weatherAnimationIconRes[14];
            case 16:
                return weatherAnimationIconRes[15];
            case 17:
                return !isDay ? weatherAnimationIconRes[1] : weatherAnimationIconRes[16];
            case 18:
                return weatherAnimationIconRes[17];
            case 19:
                return weatherAnimationIconRes[18];
            case 20:
                return weatherAnimationIconRes[19];
            case 21:
                return weatherAnimationIconRes[20];
            case 22:
                return weatherAnimationIconRes[21];
            default:
                return weatherAnimationIconRes[0];
        }
    }

    /**
     * Maps a direction code to a wind icon by position in WEATHER_WIND_ICON_RES, matching exactly
     * and case-sensitively. Only type 1 checks codes; other types and unknown codes give position
     * 0, and a null direction gives 0, meaning no drawable.
     */
    private static int getWindStateIcon(String direction, int type) {
        if (direction != null) {
            if (type == 1) {
                if (direction.equals("NO")) {
                    return WEATHER_WIND_ICON_RES[0];
                }
                if (direction.equals("NE")) {
                    return WEATHER_WIND_ICON_RES[1];
                }
                if (direction.equals("E")) {
                    return WEATHER_WIND_ICON_RES[2];
                }
                if (direction.equals("SE")) {
                    return WEATHER_WIND_ICON_RES[3];
                }
                if (direction.equals("S")) {
                    return WEATHER_WIND_ICON_RES[4];
                }
                if (direction.equals("SW")) {
                    return WEATHER_WIND_ICON_RES[5];
                }
                if (direction.equals("W")) {
                    return WEATHER_WIND_ICON_RES[6];
                }
                if (direction.equals("NW")) {
                    return WEATHER_WIND_ICON_RES[7];
                }
                if (direction.equals("N")) {
                    return WEATHER_WIND_ICON_RES[8];
                }
                if (direction.equals("WHIRL")) {
                    return WEATHER_WIND_ICON_RES[9];
                }
            }
            return WEATHER_WIND_ICON_RES[0];
        }
        return 0;
    }

    /**
     * Icon for a life index, using the same type numbering as the title and value methods. Type 18
     * uses the index text as a wind direction code, so its result depends on getWindStateIcon and
     * is 0 when that text is null. Types outside 0 to 25 return 0, so callers should handle a
     * missing drawable.
     */
    public static int getLifeIndexImageResId(LifeIndexInfo lifeIndexInfo) {
        int imageResId = 0;
        switch (lifeIndexInfo.getType()) {
            case 0:
                return R.drawable.weather_detail_ic_rainprobability_mtrl;
            case 1:
                return R.drawable.weather_detail_ic_uvindex_mtrl;
            case 2:
                return R.drawable.weather_detail_ic_food_poisoning_mtrl;
            case 3:
                return R.drawable.weather_detail_ic_excessive_heat_mtrl;
            case 4:
                return R.drawable.weather_detail_ic_spoil_mtrl;
            case 5:
                return R.drawable.weather_detail_ic_comfort_mtrl;
            case 6:
                return R.drawable.weather_detail_ic_sensory_temperature_mtrl;
            case 7:
                return R.drawable.weather_detail_ic_freezing_burst_mtrl;
            case 8:
                return R.drawable.weather_detail_ic_frostbite_mtrl;
            case 9:
                return R.drawable.weather_detail_ic_cold_mtrl;
            case 10:
                return R.drawable.weather_detail_ic_pollen_mtrl;
            case 11:
                return R.drawable.weather_detail_ic_skin_mtrl;
            case 12:
                return R.drawable.weather_detail_ic_excessive_heat_mtrl;
            case 13:
                return R.drawable.weather_detail_ic_sunset_mtrl;
            case 14:
                return R.drawable.weather_detail_ic_sunset_mtrl;
            case 15:
                return R.drawable.weather_detail_ic_air_pollution_mtrl;
            case 16:
                return R.drawable.weather_detail_ic_pm10_mtrl;
            case 17:
                return R.drawable.weather_detail_ic_dust_mtrl;
            case 18:
                return getWindStateIcon(lifeIndexInfo.getText(), 1);
            case 19:
                return R.drawable.weather_detail_ic_clothing_mtrl;
            case 20:
                return R.drawable.weather_detail_ic_outdoor_mtrl;
            case 21:
                return R.drawable.weather_detail_ic_car_wash_index_mtrl;
            case 22:
                return R.drawable.weather_detail_ic_skincare_mtrl;
            case 23:
                return R.drawable.weather_detail_ic_comfort_mtrl;
            case 24:
                return R.drawable.weather_detail_ic_visual_range_mtrl;
            case 25:
                return R.drawable.weather_detail_ic_rainprobability_mtrl;
            default:
                return imageResId;
        }
    }
}
