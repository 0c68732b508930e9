package com.android.volley.weather.response.gson.accuweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * A location of the AccuWeather answers; field names are the JSON keys.
 */
public class AccuLocationGSon extends GSonBase {
    String Key;
    String LocalizedName;
    String EnglishName;
    Area Country;
    Area AdministrativeArea;
    GeoPosition GeoPosition;
    TimeZone TimeZone;

    public String getKey() {
        return Key;
    }

    public String getLocalizedName() {
        return LocalizedName;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public Area getCountry() {
        return Country;
    }

    public Area getAdministrativeArea() {
        return AdministrativeArea;
    }

    public GeoPosition getGeoPosition() {
        return GeoPosition;
    }

    public TimeZone getTimeZone() {
        return TimeZone;
    }

    public static class Area {
        String ID;
        String LocalizedName;
        String EnglishName;

        public String getID() {
            return ID;
        }

        public String getLocalizedName() {
            return LocalizedName;
        }

        public String getEnglishName() {
            return EnglishName;
        }
    }

    public static class GeoPosition {
        String Latitude;
        String Longitude;

        public String getLatitude() {
            return Latitude;
        }

        public String getLongitude() {
            return Longitude;
        }
    }

    public static class TimeZone {
        String GmtOffset;
        String IsDaylightSaving;

        public String getGmtOffset() {
            return GmtOffset;
        }

        public String getIsDaylightSaving() {
            return IsDaylightSaving;
        }
    }
}
