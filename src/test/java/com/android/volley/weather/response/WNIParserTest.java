package com.android.volley.weather.response;

import static org.junit.Assert.assertEquals;

import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.DailyInfo;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The WNI local weather answer as its request hands it to the parser.
 */
@RunWith(RobolectricTestRunner.class)
public class WNIParserTest {

    @Test
    public void forecastDaysFromTheObservationDayKeepItsYear() {
        List<WNICommonLocalGSon> answer = new Gson().fromJson("[{\"code\":\"1100\",\"currentGmtOffset\":\"9:00\","
                + "\"date\":\"20240315\",\"time\":\"10:00\",\"sunrise\":\"06:30\",\"sunset\":\"18:40\","
                + "\"temp\":\"14\",\"maxt\":\"17\",\"mint\":\"6\",\"visi\":\"10\","
                + "\"day0\":{\"mon\":\"3\",\"day\":\"15\",\"maxt\":\"17\",\"mint\":\"6\"},"
                + "\"day1\":{\"mon\":\"3\",\"day\":\"16\",\"maxt\":\"15\",\"mint\":\"5\"}}]",
                new TypeToken<ArrayList<WNICommonLocalGSon>>() {
                }.getType());
        List<WeatherInfo> result = new ArrayList<>();
        WNIParser.getLocalWeather(result, answer);

        List<DailyInfo> days = result.get(0).getDailyInfoList();
        assertEquals(2, days.size());
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+09:00"));
        for (DailyInfo daily : days) {
            day.setTimeInMillis(daily.getTime());
            assertEquals(2024, day.get(Calendar.YEAR));
        }
    }
}
