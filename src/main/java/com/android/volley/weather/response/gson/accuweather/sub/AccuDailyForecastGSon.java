package com.android.volley.weather.response.gson.accuweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * One day of an AccuWeather daily forecast.
 */
public class AccuDailyForecastGSon extends GSonBase {
    int EpochDate;
    Sun Sun;
    Temperature Temperature;
    DayPart Day;
    DayPart Night;
    String MobileLink;

    public int getEpochDate() {
        return EpochDate;
    }

    public Sun getSun() {
        return Sun;
    }

    public Temperature getTemperature() {
        return Temperature;
    }

    public DayPart getDay() {
        return Day;
    }

    public DayPart getNight() {
        return Night;
    }

    public String getMobileLink() {
        return MobileLink;
    }

    public static class Sun {
        String EpochRise;
        String EpochSet;

        public String getEpochRise() {
            return EpochRise;
        }

        public String getEpochSet() {
            return EpochSet;
        }
    }

    public static class Temperature {
        Value Maximum;
        Value Minimum;

        public Value getMaximum() {
            return Maximum;
        }

        public Value getMinimum() {
            return Minimum;
        }
    }

    public static class DayPart {
        int Icon;
        String IconPhrase;
        Value Rain;
        Value Snow;
        Value Ice;
        Value TotalLiquid;
        int RainProbability;
        int SnowProbability;
        int IceProbability;
        int PrecipitationProbability;

        public int getIcon() {
            return Icon;
        }

        public String getIconPhrase() {
            return IconPhrase;
        }

        public Value getRain() {
            return Rain;
        }

        public Value getSnow() {
            return Snow;
        }

        public Value getIce() {
            return Ice;
        }

        public Value getTotalLiquid() {
            return TotalLiquid;
        }

        public int getRainProbability() {
            return RainProbability;
        }

        public int getSnowProbability() {
            return SnowProbability;
        }

        public int getIceProbability() {
            return IceProbability;
        }

        public int getPrecipitationProbability() {
            return PrecipitationProbability;
        }
    }

    public static class Value {
        String Value;

        public String getValue() {
            return Value;
        }
    }
}
