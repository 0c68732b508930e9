package com.samsung.android.weather.network.v1.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.weather.IRequestManager;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The version-1 plug-in on a Korean device: a Volley request to a server on this machine, its
 * answer repacked under the RetrieverData keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestManagerV1Test {
    private HttpServer mServer;
    private volatile String mLastQuery;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mLastQuery = exchange.getRequestURI().toString();
            byte[] body = ("{\"cities\":[{\"region_key\":\"1100000000\",\"kcity\":\"서울\",\"ecity\":\"Seoul\","
                    + "\"kstate\":\"서울특별시\",\"estate\":\"Seoul\",\"kcountry\":\"대한민국\",\"ecountry\":\"Korea\","
                    + "\"lat\":\"37.5\",\"lon\":\"127.0\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        System.setProperty(UrlC.PROPERTY_BASE_URL, "http://127.0.0.1:" + mServer.getAddress().getPort());
        WeatherCscFeature.setFakeCP("KOR");
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(UrlC.PROPERTY_BASE_URL);
        WeatherCscFeature.setFakeCP(null);
    }

    @Test
    public void searchDeliversCitiesUnderTheListKey() throws Exception {
        final AtomicReference<Bundle> result = new AtomicReference<>();
        IRequestManager manager = RequestManagerV1.getInstance(RuntimeEnvironment.getApplication());
        manager.search("seoul", "ko", new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {
                result.set(data);
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        // Volley delivers on the main thread, so the test runs its looper until the answer is in.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(result.get());
        ArrayList<SearchInfo> cities = result.get()
                .getParcelableArrayList(RetrieverData.getListKey(SearchInfo.class));
        assertEquals(1, cities.size());
        assertEquals("1100000000", cities.get(0).getLocation());
        assertEquals("Seoul", cities.get(0).getNameEng());
        assertEquals(true, mLastQuery.startsWith("/api/searchcityntheme.cgi?query=seoul"));
    }
}
