/*
 * Holds one fixed table of list-size weather icon drawables and nothing else.
 */
package com.samsung.accessory.saweather.common;

import com.samsung.accessory.saweather.R;

public final class WeatherResourceUtil {

    /**
     * This array holds 22 drawable IDs at indexes 0 to 21. An entry is fetched by its position, so
     * inserting or reordering entries changes which icon each index yields.
     */
    public static final int[] ICONS_FOR_LIST = new int[]{R.drawable.weather_ic_list_40_sunny,
            R.drawable.weather_ic_list_40_clear,
            R.drawable.weather_ic_list_40_partlysunny,
            R.drawable.weather_ic_list_40_mostlyclear,
            R.drawable.weather_ic_list_40_cloudy,
            R.drawable.weather_ic_list_40_fog,
            R.drawable.weather_ic_list_40_rain,
            R.drawable.weather_ic_list_40_shower,
            R.drawable.weather_ic_list_40_partlysunnywithshower,
            R.drawable.weather_ic_list_40_thunderstorm,
            R.drawable.weather_ic_list_40_partlysunnywiththundershower,
            R.drawable.weather_ic_list_40_flurries,
            R.drawable.weather_ic_list_40_partlysunnywithflurries,
            R.drawable.weather_ic_list_40_snow,
            R.drawable.weather_ic_list_40_rainandsnowmixed,
            R.drawable.weather_ic_list_40_ice,
            R.drawable.weather_ic_list_40_hot,
            R.drawable.weather_ic_list_40_cold,
            R.drawable.weather_ic_list_40_windy,
            R.drawable.weather_ic_list_40_hail,
            R.drawable.weather_ic_list_40_heavyrain,
            R.drawable.weather_ic_list_40_sandstorm
    };

    /**
     * The private constructor keeps the class a pure holder of static data that is never
     * instantiated.
     */
    private WeatherResourceUtil() {
    }
}
