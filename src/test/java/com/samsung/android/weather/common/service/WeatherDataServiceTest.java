package com.samsung.android.weather.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.accessory.saweather.WeatherTestServer;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The weather data service as a client binds it: its binder fetches from the provider's host and
 * keeps the cities.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataServiceTest {
    private Application mContext;
    private WeatherTestServer mServer;
    private IWeatherDataService mService;
    private final List<Bundle> mResponses = new ArrayList<>();
    private final List<String> mErrors = new ArrayList<>();

    private final IWeatherCallback.Stub mCallback = new IWeatherCallback.Stub() {
        @Override
        public void onResponse(Bundle bundle) {
            mResponses.add(bundle);
        }

        @Override
        public void onErrorResponse(String method, Bundle bundle) {
            mErrors.add(method);
        }
    };

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        WeatherTestServer.clearWeatherData(mContext);
        ReflectionHelpers.setStaticField(WeatherRefreshService.class, "mInstance", null);
        WeatherCscFeature.setFakeCP("ACC");
        mServer = new WeatherTestServer();
        Intent bind = new Intent().setClassName(mContext, WeatherDataService.class.getName());
        mService = IWeatherDataService.Stub.asInterface(
                Robolectric.buildService(WeatherDataService.class, bind).create().get().onBind(bind));
        mService.registerCallback(mCallback);
    }

    @After
    public void tearDown() {
        mServer.stop();
        WeatherCscFeature.setFakeCP(null);
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 300 && mResponses.isEmpty() && mErrors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void localWeatherComesFromTheHostAsTheCallbackAnswer() throws Exception {
        mService.getLocalWeather("226081", "en");
        await();

        Bundle answer = mResponses.get(0);
        answer.setClassLoader(WeatherInfo.class.getClassLoader());
        assertEquals(WeatherDataServiceConstant.TYPE.LOCAL.ordinal(), answer.getInt("request_type"));
        WeatherInfo seoul = answer.getParcelable("info");
        assertEquals("Seoul", seoul.getName());
        assertEquals(21.5f, seoul.getCurrentTemp(), 0.01f);
        assertEquals(7, seoul.getDailyInfoList().size());
    }

    @Test
    public void hostFailureIsAnErrorOfTheRequest() throws Exception {
        mServer.status = 500;
        mService.getLocalWeather("226081", "en");
        await();

        assertTrue(mResponses.isEmpty());
        assertEquals(1, mErrors.size());
    }

    @Test
    public void addedCityIsKeptAndCounted() throws Exception {
        Bundle city = new Bundle();
        city.putParcelable("info", WeatherTestServer.city("226081", "Seoul"));
        mService.addCity(city);

        assertEquals(1, mService.getCityCount());
        assertTrue(mService.isExistCity("226081"));
    }

    @Test
    public void refreshFetchesTheKeptCitiesAndReportsTheCount() throws Exception {
        Bundle city = new Bundle();
        city.putParcelable("info", WeatherTestServer.city("226081", "Seoul"));
        mService.addCity(city);

        mService.refresh();
        Bundle answer = null;
        for (int i = 0; i < 300 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            for (Bundle b : new ArrayList<>(mResponses)) {
                if (b.getInt("request_type") == WeatherDataServiceConstant.TYPE.REFRESH.ordinal()) {
                    answer = b;
                }
            }
        }

        Bundle counts = answer.getParcelable("info");
        assertEquals(1, counts.getInt("refresh_count"));
        Bundle kept = mService.getCity("226081", false);
        kept.setClassLoader(WeatherInfo.class.getClassLoader());
        assertEquals(21.5f, ((WeatherInfo) kept.getParcelable("info")).getCurrentTemp(), 0.01f);
    }

    @Test
    public void searchSendsASpaceOfTheTypedNameOnce() throws Exception {
        WeatherCscFeature.setFakeCP("CMA");
        mService.getSearch("new york", "en");
        await();

        assertEquals("/data/search/?city=new%20york", mServer.requests.get(0));
    }

    @Test
    public void refreshWithNoCitiesIsARefreshError() throws Exception {
        mService.refresh();
        await();

        assertTrue(mResponses.isEmpty());
        assertEquals("-99", mErrors.get(0));
        assertEquals(0, mServer.requests.size());
    }

    @Test
    public void refreshOfTwoCitiesEndsWhenTheHostFailsThem() throws Exception {
        for (String[] c : new String[][] {{"226081", "Seoul"}, {"223670", "Busan"}}) {
            Bundle city = new Bundle();
            city.putParcelable("info", WeatherTestServer.city(c[0], c[1]));
            mService.addCity(city);
        }
        mServer.status = 500;

        mService.refresh();
        boolean answered = false;
        for (int i = 0; i < 300 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            for (Bundle b : new ArrayList<>(mResponses)) {
                answered |= b.getInt("request_type") == WeatherDataServiceConstant.TYPE.REFRESH.ordinal();
            }
        }

        assertTrue(answered);
    }

    @Test
    public void removingAnEmptyListOfCitiesRemovesNothing() throws Exception {
        Bundle none = new Bundle();
        none.putParcelableArrayList("infolist", new ArrayList<WeatherInfo>());

        assertEquals(-99, mService.removeCities(none));
    }
}
