package com.samsung.android.esimmanager.subscription.rest;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds the Retrofit service of one entitlement server. A base URL such as
 * "https://es.example.com/ses/" is split into the server ("https://es.example.com/") and the path
 * ("ses/") that the services take as their first, encoded path parameter. JSON or XML bodies
 * follow the methods' MixedConverter marks.
 *
 * In runs and tests the system property esimmanager.es.server (e.g. "http://127.0.0.1:8080")
 * sends every request to that server instead of the host the code or the operator names; the
 * path stays.
 */
public class HttpManager<T> {
    public static final String SERVER_PROPERTY = "esimmanager.es.server";
    private static final long TIMEOUT_SECONDS = 30;

    private final Class<T> mServiceClass;
    private final OkHttpClient mClient;
    private HttpUrl mServer;
    private String mPath = "";
    private T mRestService;

    public HttpManager(Class<T> serviceClass, RestErrorControllerBase restErrorController) {
        mServiceClass = serviceClass;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .followRedirects(false); // the auth services read a 302's Location themselves
        if (restErrorController != null) {
            builder.addInterceptor(new RetryCntClearInterceptor(restErrorController));
        }
        mClient = builder.build();
    }

    public void setBaseUrl(String baseUrl) {
        HttpUrl url = HttpUrl.parse(baseUrl);
        if (url == null) {
            SubsLog.e("HttpManager - invalid base url : " + baseUrl);
            return;
        }
        String path = url.encodedPath();
        mPath = path.startsWith("/") ? path.substring(1) : path;
        mServer = redirect(url.newBuilder().encodedPath("/").query(null).build());
        build();
    }

    /** Switches the server to http; a non-null port replaces the current one. */
    public void setHttpProtocolOnUrl(String replacePort) {
        changeProtocol("http", replacePort);
    }

    /** Switches the server to https; a non-null port replaces the current one. */
    public void setHttpsProtocolOnUrl(String replacePort) {
        changeProtocol("https", replacePort);
    }

    private void changeProtocol(String scheme, String replacePort) {
        if (mServer == null) {
            return;
        }
        if (System.getProperty(SERVER_PROPERTY) != null) {
            // A run's server keeps its own scheme and port.
            return;
        }
        HttpUrl.Builder builder = mServer.newBuilder().scheme(scheme);
        if (replacePort != null) {
            builder.port(Integer.parseInt(replacePort));
        } else {
            builder.port(HttpUrl.defaultPort(scheme));
        }
        mServer = builder.build();
        build();
    }

    public T getRestService() {
        return mRestService;
    }

    public String getPath() {
        return mPath;
    }

    private void build() {
        mRestService = new Retrofit.Builder()
                .baseUrl(mServer)
                .client(mClient)
                .addConverterFactory(new MixedConverter(GsonConverterFactory.create(), SimpleXmlConverterFactory.create()))
                .build()
                .create(mServiceClass);
    }

    static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(server);
        if (target == null) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }
}
