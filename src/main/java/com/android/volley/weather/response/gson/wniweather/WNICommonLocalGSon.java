package com.android.volley.weather.response.gson.wniweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.wniweather.sub.WNIDayGSon;
import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNIHourGSon;

/**
 * A city or theme place of the WNI answers, with its observation, forecasts and life indexes; all values as text.
 */
public class WNICommonLocalGSon extends GSonBase {
    String code;
    String region_id;
    String themecode;
    String city_ko;
    String city_en;
    String state_ko;
    String state_en;
    String country_ko;
    String country_en;
    String areaname;
    String eareaname;
    String region;
    String eregion;
    String middle_nm;
    String emiddle_nm;
    String lat;
    String lon;
    String tz;
    String currentGmtOffset;
    String date;
    String time;
    String obsDaylight;
    String sunrise;
    String sunset;
    String temp;
    String maxt;
    String mint;
    String max_temp;
    String min_temp;
    String wx;
    String icon;
    String short_comment;
    String sitelink;
    String pm10;
    String pm10val;
    String visi;
    String carwash;
    String life_s_temp;
    String life_freez;
    String life_fros;
    String life_cold;
    String life_uv;
    String life_f_poison;
    String life_putre;
    String life_pollen;
    String life_temp;
    String life_hum;
    WNIHourGSon hour0;
    WNIHourGSon hour1;
    WNIHourGSon hour2;
    WNIHourGSon hour3;
    WNIHourGSon hour4;
    WNIHourGSon hour5;
    WNIHourGSon hour6;
    WNIHourGSon hour7;
    WNIHourGSon hour8;
    WNIHourGSon hour9;
    WNIHourGSon hour10;
    WNIHourGSon hour11;
    WNIHourGSon hour12;
    WNIDayGSon day0;
    WNIDayGSon day1;
    WNIDayGSon day2;
    WNIDayGSon day3;
    WNIDayGSon day4;
    WNIDayGSon day5;

    public String getCode() {
        return code;
    }

    public String getRegion_id() {
        return region_id;
    }

    public String getThemecode() {
        return themecode;
    }

    public String getCity_ko() {
        return city_ko;
    }

    public String getCity_en() {
        return city_en;
    }

    public String getState_ko() {
        return state_ko;
    }

    public String getState_en() {
        return state_en;
    }

    public String getCountry_ko() {
        return country_ko;
    }

    public String getCountry_en() {
        return country_en;
    }

    public String getAreaname() {
        return areaname;
    }

    public String getEareaname() {
        return eareaname;
    }

    public String getRegion() {
        return region;
    }

    public String getEregion() {
        return eregion;
    }

    public String getMiddle_nm() {
        return middle_nm;
    }

    public String getEmiddle_nm() {
        return emiddle_nm;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getTz() {
        return tz;
    }

    public String getCurrentGmtOffset() {
        return currentGmtOffset;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getObsDaylight() {
        return obsDaylight;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getTemp() {
        return temp;
    }

    public String getMaxt() {
        return maxt;
    }

    public String getMint() {
        return mint;
    }

    public String getMax_temp() {
        return max_temp;
    }

    public String getMin_temp() {
        return min_temp;
    }

    public String getWx() {
        return wx;
    }

    public String getIcon() {
        return icon;
    }

    public String getShort_comment() {
        return short_comment;
    }

    public String getSitelink() {
        return sitelink;
    }

    public String getPm10() {
        return pm10;
    }

    public String getPm10val() {
        return pm10val;
    }

    public String getVisi() {
        return visi;
    }

    public String getCarwash() {
        return carwash;
    }

    public String getLife_s_temp() {
        return life_s_temp;
    }

    public String getLife_freez() {
        return life_freez;
    }

    public String getLife_fros() {
        return life_fros;
    }

    public String getLife_cold() {
        return life_cold;
    }

    public String getLife_uv() {
        return life_uv;
    }

    public String getLife_f_poison() {
        return life_f_poison;
    }

    public String getLife_putre() {
        return life_putre;
    }

    public String getLife_pollen() {
        return life_pollen;
    }

    public String getLife_temp() {
        return life_temp;
    }

    public String getLife_hum() {
        return life_hum;
    }

    public WNIHourGSon getHour0() {
        return hour0;
    }

    public WNIHourGSon getHour1() {
        return hour1;
    }

    public WNIHourGSon getHour2() {
        return hour2;
    }

    public WNIHourGSon getHour3() {
        return hour3;
    }

    public WNIHourGSon getHour4() {
        return hour4;
    }

    public WNIHourGSon getHour5() {
        return hour5;
    }

    public WNIHourGSon getHour6() {
        return hour6;
    }

    public WNIHourGSon getHour7() {
        return hour7;
    }

    public WNIHourGSon getHour8() {
        return hour8;
    }

    public WNIHourGSon getHour9() {
        return hour9;
    }

    public WNIHourGSon getHour10() {
        return hour10;
    }

    public WNIHourGSon getHour11() {
        return hour11;
    }

    public WNIHourGSon getHour12() {
        return hour12;
    }

    public WNIDayGSon getDay0() {
        return day0;
    }

    public WNIDayGSon getDay1() {
        return day1;
    }

    public WNIDayGSon getDay2() {
        return day2;
    }

    public WNIDayGSon getDay3() {
        return day3;
    }

    public WNIDayGSon getDay4() {
        return day4;
    }

    public WNIDayGSon getDay5() {
        return day5;
    }
}
