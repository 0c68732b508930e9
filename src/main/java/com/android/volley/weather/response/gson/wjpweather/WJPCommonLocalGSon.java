/*
 * Holds one flat WJP response. Scalar values are stored as strings, and there are sixteen hourly
 * and six daily entries kept as separate numbered fields rather than lists. Gson fills each field
 * from the key of the same name, and pm25 from "pm2.5" through its annotation. Keys with no
 * matching field are skipped, and missing keys leave fields null. The getters return stored values
 * unchanged, so any numeric conversion, for example of temp, happens in the caller.
 */
package com.android.volley.weather.response.gson.wjpweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.wjpweather.sub.WJPDayGSon;
import com.android.volley.weather.response.gson.wjpweather.sub.WJPHourGSon;
import com.google.gson.annotations.SerializedName;

public class WJPCommonLocalGSon extends GSonBase {
    /**
     * Every scalar here is a String. Gson reads a JSON number into such a field as its text, so
     * 12.3 arrives as "12.3" and the caller must parse it.
     */
    String lat;
    String code;
    /**
     * The key "pm2.5" contains a dot and cannot be a Java field name, so this annotation maps it
     * onto pm25. Without the annotation Gson would look for "pm25" and leave the field null. For
     * example, {"pm2.5":"35"} sets pm25 to "35".
     */
    @SerializedName("pm2.5")
    String pm25;
    String lon;
    String airdust;
    String country;
    String date;
    String time;
    String cc;
    String press;
    String name;
    String sunset;
    String temp;

    String feel;
    String pop;
    String heat;
    String discomfort;
    String dryskin;
    String heatstroke;
    /**
     * maxt and mint are separate strings with no ordering check, so nothing guarantees that maxt
     * is at least mint.
     */
    String maxt;
    String mint;
    /**
     * camelCase fields such as timeZone and currentGmtOffset must match camelCase keys exactly,
     * because each field name has to stay spelled the way its key is.
     */
    String timeZone;
    String timeZoneAbbreviation;
    String wx;
    String sunrise;
    String pollen;
    String state;
    /**
     * The capital letter matches the key "EngName" under Gson's case-sensitive default naming. Its
     * setter assigns without "this" because the parameter engName differs only in case.
     */
    String EngName;
    String obsDaylight;
    String currentGmtOffset;
    String sitelink;

    /**
     * These are sixteen fixed fields, one for each key from hour1 to hour16. A key such as hour17
     * would be skipped, and a missing hour stays null. There is no list or count, so callers must
     * call each getter and check for null.
     */
    WJPHourGSon hour1;
    WJPHourGSon hour2;
    WJPHourGSon hour3;
    WJPHourGSon hour4;
    WJPHourGSon hour5;
    WJPHourGSon hour6;
    WJPHourGSon hour7;
    WJPHourGSon hour8;
    WJPHourGSon hour9;
    WJPHourGSon hour10;
    WJPHourGSon hour11;
    WJPHourGSon hour12;
    WJPHourGSon hour13;
    WJPHourGSon hour14;
    WJPHourGSon hour15;
    WJPHourGSon hour16;

    /**
     * The same pattern applies to day1 through day6: each of the six numbered keys becomes a
     * WJPDayGSon or stays null, and no field exists beyond day6.
     */
    WJPDayGSon day1;
    WJPDayGSon day2;
    WJPDayGSon day3;
    WJPDayGSon day4;
    WJPDayGSon day5;
    WJPDayGSon day6;

    /**
     * Each accessor only reads or writes its own field. Gson sets fields directly, so logic added
     * to a setter would not run while parsing.
     */
    public String getAirdust() {
        return airdust;
    }

    public void setAirdust(String airdust) {
        this.airdust = airdust;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrentGmtOffset() {
        return currentGmtOffset;
    }

    public void setCurrentGmtOffset(String currentGmtOffset) {
        this.currentGmtOffset = currentGmtOffset;
    }

    public WJPDayGSon getDay1() {
        return day1;
    }

    public void setDay1(WJPDayGSon day1) {
        this.day1 = day1;
    }

    public WJPDayGSon getDay2() {
        return day2;
    }

    public void setDay2(WJPDayGSon day2) {
        this.day2 = day2;
    }

    public WJPDayGSon getDay3() {
        return day3;
    }

    public void setDay3(WJPDayGSon day3) {
        this.day3 = day3;
    }

    public WJPDayGSon getDay4() {
        return day4;
    }

    public void setDay4(WJPDayGSon day4) {
        this.day4 = day4;
    }

    public WJPDayGSon getDay5() {
        return day5;
    }

    public void setDay5(WJPDayGSon day5) {
        this.day5 = day5;
    }

    public WJPDayGSon getDay6() {
        return day6;
    }

    public void setDay6(WJPDayGSon day6) {
        this.day6 = day6;
    }

    public String getDiscomfort() {
        return discomfort;
    }

    public void setDiscomfort(String discomfort) {
        this.discomfort = discomfort;
    }

    public String getDryskin() {
        return dryskin;
    }

    public void setDryskin(String dryskin) {
        this.dryskin = dryskin;
    }

    public String getFeel() {
        return feel;
    }

    public void setFeel(String feel) {
        this.feel = feel;
    }

    public String getHeat() {
        return heat;
    }

    public void setHeat(String heat) {
        this.heat = heat;
    }

    public String getHeatstroke() {
        return heatstroke;
    }

    public void setHeatstroke(String heatstroke) {
        this.heatstroke = heatstroke;
    }

    /**
     * The order in which accessors appear does not matter, since each getter returns only its own
     * numbered field.
     */
    public WJPHourGSon getHour10() {
        return hour10;
    }

    public void setHour10(WJPHourGSon hour10) {
        this.hour10 = hour10;
    }

    public WJPHourGSon getHour11() {
        return hour11;
    }

    public void setHour11(WJPHourGSon hour11) {
        this.hour11 = hour11;
    }

    public WJPHourGSon getHour12() {
        return hour12;
    }

    public void setHour12(WJPHourGSon hour12) {
        this.hour12 = hour12;
    }

    public WJPHourGSon getHour13() {
        return hour13;
    }

    public void setHour13(WJPHourGSon hour13) {
        this.hour13 = hour13;
    }

    public WJPHourGSon getHour14() {
        return hour14;
    }

    public void setHour14(WJPHourGSon hour14) {
        this.hour14 = hour14;
    }

    public WJPHourGSon getHour15() {
        return hour15;
    }

    public void setHour15(WJPHourGSon hour15) {
        this.hour15 = hour15;
    }

    public WJPHourGSon getHour16() {
        return hour16;
    }

    public void setHour16(WJPHourGSon hour16) {
        this.hour16 = hour16;
    }

    public WJPHourGSon getHour1() {
        return hour1;
    }

    public void setHour1(WJPHourGSon hour1) {
        this.hour1 = hour1;
    }

    public WJPHourGSon getHour2() {
        return hour2;
    }

    public void setHour2(WJPHourGSon hour2) {
        this.hour2 = hour2;
    }

    public WJPHourGSon getHour3() {
        return hour3;
    }

    public void setHour3(WJPHourGSon hour3) {
        this.hour3 = hour3;
    }

    public WJPHourGSon getHour4() {
        return hour4;
    }

    public void setHour4(WJPHourGSon hour4) {
        this.hour4 = hour4;
    }

    public WJPHourGSon getHour5() {
        return hour5;
    }

    public void setHour5(WJPHourGSon hour5) {
        this.hour5 = hour5;
    }

    public WJPHourGSon getHour6() {
        return hour6;
    }

    public void setHour6(WJPHourGSon hour6) {
        this.hour6 = hour6;
    }

    public WJPHourGSon getHour7() {
        return hour7;
    }

    public void setHour7(WJPHourGSon hour7) {
        this.hour7 = hour7;
    }

    public WJPHourGSon getHour8() {
        return hour8;
    }

    public void setHour8(WJPHourGSon hour8) {
        this.hour8 = hour8;
    }

    public WJPHourGSon getHour9() {
        return hour9;
    }

    public void setHour9(WJPHourGSon hour9) {
        this.hour9 = hour9;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getMaxt() {
        return maxt;
    }

    public void setMaxt(String maxt) {
        this.maxt = maxt;
    }

    public String getMint() {
        return mint;
    }

    public void setMint(String mint) {
        this.mint = mint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value from the capitalized key. name holds the value from the lowercase "name"
     * key, and the two fields are independent.
     */
    public String getEngName() {
        return EngName;
    }

    public void setEngName(String engName) {
        EngName = engName;
    }

    public String getObsDaylight() {
        return obsDaylight;
    }

    public void setObsDaylight(String obsDaylight) {
        this.obsDaylight = obsDaylight;
    }

    /**
     * Returns the value read from "pm2.5". Serializing this object back with Gson writes the key
     * "pm2.5", not "pm25".
     */
    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getPollen() {
        return pollen;
    }

    public void setPollen(String pollen) {
        this.pollen = pollen;
    }

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }

    public String getSitelink() {
        return sitelink;
    }

    public void setSitelink(String sitelink) {
        this.sitelink = sitelink;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    /**
     * Returned as received. A decimal such as "21.5" makes Integer.parseInt throw, so callers
     * parsing it need to allow decimals.
     */
    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    /**
     * date and time arrive as two separate strings, and nothing here combines or parses them.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * timeZone, timeZoneAbbreviation and currentGmtOffset are stored independently, so nothing
     * keeps them consistent with each other.
     */
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZoneAbbreviation() {
        return timeZoneAbbreviation;
    }

    public void setTimeZoneAbbreviation(String timeZoneAbbreviation) {
        this.timeZoneAbbreviation = timeZoneAbbreviation;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
