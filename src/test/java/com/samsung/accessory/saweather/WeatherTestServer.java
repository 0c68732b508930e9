package com.samsung.accessory.saweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The weather provider's host for the tests: a server on 127.0.0.1 that the weather.base.url
 * setting points the requests at, answering AccuWeather's paths with data made for the tests
 * (Seoul, 226081: 21.5 now, seven days of 25/15, one hour of 22).
 */
public class WeatherTestServer {
    public final List<String> requests = new ArrayList<>();
    public volatile int status = 200;
    private final HttpServer mServer;

    public WeatherTestServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(exchange.getRequestURI().toString());
            }
            String answer;
            if (path.startsWith("/forecasts/")) {
                answer = hourly();
            } else if (path.startsWith("/localweather/")) {
                answer = localWeather();
            } else if (path.endsWith("/geoposition/search.json")) {
                answer = location();
            } else {
                answer = "[" + location() + "]";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        System.setProperty(UrlC.PROPERTY_BASE_URL, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    public void stop() {
        mServer.stop(0);
        System.clearProperty(UrlC.PROPERTY_BASE_URL);
    }

    public int count(String pathPrefix) {
        int n = 0;
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith(pathPrefix)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Android binds the host-manager service by its action; Robolectric needs its binder handed in. */
    public static void bindHostManager(Application app) {
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        IBinder iu = Robolectric.buildService(HostManager.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class), iu);
    }

    /**
     * The weather library keeps its DB helpers in statics, which outlive a test: each test starts
     * from no cities and the default settings.
     */
    public static void clearWeatherData(Context context) {
        ContentProvider cp = ContentProviderFactory.getProvider(context);
        cp.removeAllCities();
        SettingInfo settings = cp.getSettingInfo();
        settings.setTempScale(1);
        settings.setShowUseLocationPopup(0);
        settings.setCheckCurrentCityLocation(0);
        cp.setSettingInfo(settings);
    }

    /** A city as the list keeps it before its weather is fetched. */
    public static WeatherInfo city(String location, String name) {
        WeatherInfo info = new WeatherInfo();
        info.setKey(location);
        info.setLocation(location);
        info.setName(name);
        return info;
    }

    static String location() {
        return "{\"Key\":\"226081\",\"LocalizedName\":\"Seoul\",\"EnglishName\":\"Seoul\","
                + "\"Country\":{\"ID\":\"KR\",\"LocalizedName\":\"South Korea\",\"EnglishName\":\"South Korea\"},"
                + "\"AdministrativeArea\":{\"ID\":\"11\",\"LocalizedName\":\"Seoul\",\"EnglishName\":\"Seoul\"},"
                + "\"GeoPosition\":{\"Latitude\":\"37.5\",\"Longitude\":\"127.0\"},"
                + "\"TimeZone\":{\"GmtOffset\":\"9\",\"IsDaylightSaving\":\"false\"}}";
    }

    static String localWeather() {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            days.append(i == 0 ? "" : ",").append("{\"EpochDate\":").append(1700000000 + i * 86400)
                    .append(",\"Sun\":{\"EpochRise\":\"1700020000\",\"EpochSet\":\"1700060000\"}")
                    .append(",\"Temperature\":{\"Maximum\":{\"Value\":\"25\"},\"Minimum\":{\"Value\":\"15\"}}")
                    .append(",\"Day\":").append(dayPart(3))
                    .append(",\"Night\":").append(dayPart(33))
                    .append(",\"MobileLink\":\"http://example.invalid/d\"}");
        }
        return "{\"Location\":" + location() + ","
                + "\"CurrentConditions\":{\"EpochTime\":1700000000,\"Temperature\":{\"Value\":\"21.5\"},"
                + "\"WeatherIcon\":3,\"WeatherText\":\"Partly sunny\",\"MobileLink\":\"http://example.invalid/c\","
                + "\"IsDayTime\":true,\"UVIndex\":4,\"UVIndexText\":\"Moderate\"},"
                + "\"ForecastSummary\":{\"DailyForecasts\":[" + days + "]}}";
    }

    private static String dayPart(int icon) {
        return "{\"Icon\":" + icon + ",\"IconPhrase\":\"Clouds\",\"Rain\":{\"Value\":\"0\"},"
                + "\"Snow\":{\"Value\":\"0\"},\"Ice\":{\"Value\":\"0\"},\"TotalLiquid\":{\"Value\":\"0\"},"
                + "\"RainProbability\":10,\"SnowProbability\":0,\"IceProbability\":0,"
                + "\"PrecipitationProbability\":10}";
    }

    static String hourly() {
        return "[{\"EpochDateTime\":1700003600,\"Temperature\":{\"Value\":\"22\"},\"WeatherIcon\":3,"
                + "\"PrecipitationProbability\":5,\"Wind\":{\"Direction\":{\"Value\":\"NE\"},"
                + "\"Speed\":{\"Value\":\"12.5\"}},\"RelativeHumidity\":40,\"IconPhrase\":\"Clouds\","
                + "\"MobileLink\":\"http://example.invalid/h\",\"IsDaylight\":true}]";
    }
}
