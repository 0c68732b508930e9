package com.android.volley.weather.response.gson.accuweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.accuweather.sub.AccuLocationGSon;

/**
 * A city of an AccuWeather current-conditions list, as the map shows it.
 */
public class AccuCommonLocalGSon extends GSonBase {
    String Key;
    String LocalizedName;
    String EnglishName;
    AccuLocationGSon.GeoPosition GeoPosition;
    String IsDayTime;
    Temperature Temperature;
    int WeatherIcon;

    public String getKey() {
        return Key;
    }

    public String getLocalizedName() {
        return LocalizedName;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public AccuLocationGSon.GeoPosition getGeoPosition() {
        return GeoPosition;
    }

    public String getIsDayTime() {
        return IsDayTime;
    }

    public Temperature getTemperature() {
        return Temperature;
    }

    public int getWeatherIcon() {
        return WeatherIcon;
    }

    public static class Temperature {
        Value Metric;

        public Value getMetric() {
            return Metric;
        }
    }

    public static class Value {
        String Value;

        public String getValue() {
            return Value;
        }
    }
}
