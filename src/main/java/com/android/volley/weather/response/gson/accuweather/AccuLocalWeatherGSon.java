package com.android.volley.weather.response.gson.accuweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.accuweather.sub.AccuDailyForecastGSon;
import com.android.volley.weather.response.gson.accuweather.sub.AccuLocationGSon;
import java.util.List;

/**
 * The local weather answer of AccuWeather: the location, its current conditions and forecasts.
 */
public class AccuLocalWeatherGSon extends GSonBase {
    AccuLocationGSon Location;
    CurrentConditions CurrentConditions;
    ForecastSummary ForecastSummary;

    public AccuLocationGSon getLocation() {
        return Location;
    }

    public CurrentConditions getCurrentConditions() {
        return CurrentConditions;
    }

    public ForecastSummary getForecastSummary() {
        return ForecastSummary;
    }

    public static class CurrentConditions {
        long EpochTime;
        Value Temperature;
        int WeatherIcon;
        String WeatherText;
        String MobileLink;
        boolean IsDayTime;
        float UVIndex;
        String UVIndexText;

        public long getEpochTime() {
            return EpochTime;
        }

        public Value getTemperature() {
            return Temperature;
        }

        public int getWeatherIcon() {
            return WeatherIcon;
        }

        public String getWeatherText() {
            return WeatherText;
        }

        public String getMobileLink() {
            return MobileLink;
        }

        public boolean isDayTime() {
            return IsDayTime;
        }

        public float getUVIndex() {
            return UVIndex;
        }

        public String getUVIndexText() {
            return UVIndexText;
        }
    }

    public static class ForecastSummary {
        List<AccuDailyForecastGSon> DailyForecasts;

        public List<AccuDailyForecastGSon> getDailyForecasts() {
            return DailyForecasts;
        }
    }

    public static class Value {
        String Value;

        public String getValue() {
            return Value;
        }
    }
}
