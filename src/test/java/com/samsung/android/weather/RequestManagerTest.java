package com.samsung.android.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Rx network plug-in on an AccuWeather device, against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestManagerTest {
    private HttpServer mServer;
    private volatile int mStatus = 200;
    private volatile String mLastQuery;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mLastQuery = exchange.getRequestURI().toString();
            byte[] body = ("[{\"Key\":\"226081\",\"LocalizedName\":\"Seoul\",\"EnglishName\":\"Seoul\","
                    + "\"Country\":{\"ID\":\"KR\",\"LocalizedName\":\"South Korea\",\"EnglishName\":\"South Korea\"},"
                    + "\"AdministrativeArea\":{\"ID\":\"11\",\"LocalizedName\":\"Seoul\",\"EnglishName\":\"Seoul\"},"
                    + "\"GeoPosition\":{\"Latitude\":\"37.5\",\"Longitude\":\"127.0\"}}]")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(mStatus, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        System.setProperty(UrlC.PROPERTY_BASE_URL, "http://127.0.0.1:" + mServer.getAddress().getPort());
        WeatherCscFeature.setFakeCP("ACC");
        // No network plug-in: the Rx layer serves the requests.
        WeatherSDKNetwork.setConfig(null);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(UrlC.PROPERTY_BASE_URL);
        WeatherCscFeature.setFakeCP(null);
    }

    private static class Listener implements IRequestManager.RequestListener {
        final AtomicReference<Bundle> data = new AtomicReference<>();
        final AtomicInteger error = new AtomicInteger();

        @Override
        public void onResponse(Bundle bundle) {
            data.set(bundle);
        }

        @Override
        public void onError(int errorCode) {
            error.set(errorCode);
        }

        boolean done() {
            return data.get() != null || error.get() != 0;
        }
    }

    // The answer is observed on the main thread, so the test runs its looper until it arrives.
    private static void await(Listener listener) throws InterruptedException {
        for (int i = 0; i < 500 && !listener.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void searchDeliversCitiesUnderTheListKey() throws Exception {
        Listener listener = new Listener();
        RequestManager.getInstance().search("seo", "en", listener);
        await(listener);

        assertNotNull(listener.data.get());
        ArrayList<SearchInfo> cities = listener.data.get()
                .getParcelableArrayList(RetrieverData.getListKey(SearchInfo.class));
        assertEquals(1, cities.size());
        assertEquals("226081", cities.get(0).getLocation());
        assertEquals("Seoul", cities.get(0).getName());
        assertEquals(true, mLastQuery.startsWith("/locations/v1/search?q=seo&language=en&apikey="));
    }

    @Test
    public void httpFailureIsReportedAs1010() throws Exception {
        mStatus = 500;
        Listener listener = new Listener();
        RequestManager.getInstance().search("seo", "en", listener);
        await(listener);

        assertEquals(1010, listener.error.get());
    }

    @Test
    public void clearedAutoCompleteKeyIsIgnoredWithoutACrash() throws Exception {
        Listener listener = new Listener();
        RequestManager.getInstance().getAutoComplete(null, "en", listener);
        RequestManager.getInstance().getAutoComplete("", "en", listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(false, listener.done());
        assertEquals(null, mLastQuery);
    }
}
