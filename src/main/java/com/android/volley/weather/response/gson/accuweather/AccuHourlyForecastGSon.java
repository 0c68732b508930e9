package com.android.volley.weather.response.gson.accuweather;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * One hour of an AccuWeather hourly forecast.
 */
public class AccuHourlyForecastGSon extends GSonBase {
    long EpochDateTime;
    Value Temperature;
    int WeatherIcon;
    int PrecipitationProbability;
    Wind Wind;
    int RelativeHumidity;
    String IconPhrase;
    String MobileLink;
    boolean IsDaylight;

    public long getEpochDateTime() {
        return EpochDateTime;
    }

    public Value getTemperature() {
        return Temperature;
    }

    public int getWeatherIcon() {
        return WeatherIcon;
    }

    public int getPrecipitationProbability() {
        return PrecipitationProbability;
    }

    public Wind getWind() {
        return Wind;
    }

    public int getRelativeHumidity() {
        return RelativeHumidity;
    }

    public String getIconPhrase() {
        return IconPhrase;
    }

    public String getMobileLink() {
        return MobileLink;
    }

    public boolean isDaylight() {
        return IsDaylight;
    }

    public static class Wind {
        Value Direction;
        Value Speed;

        public Value getDirection() {
            return Direction;
        }

        public Value getSpeed() {
            return Speed;
        }
    }

    public static class Value {
        String Value;

        public String getValue() {
            return Value;
        }
    }
}
