package com.samsung.android.bixbywatch.rest;

import com.samsung.android.bixbywatch.util.PLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one HTTP client of the assistant's REST services, shared by reference count: ref() takes it
 * (making it on first use), unref() gives it back and the last one releases it. When the system
 * property bixbywatch.rest.server (e.g. http://127.0.0.1:8080) is set, every request goes to that
 * server instead of the host its service names; paths and queries stay.
 */
public class RestClientProvider {
    private static final String TAG = RestClientProvider.class.getSimpleName();
    public static final String SERVER_PROPERTY = "bixbywatch.rest.server";
    private static final long TIMEOUT_SECONDS = 30;

    private static RestClientProvider instance;
    private static int refCount = 0;

    private OkHttpClient client;

    private RestClientProvider() {
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(redirect(chain.request()));
                    }
                })
                .build();
    }

    public static synchronized RestClientProvider ref() {
        if (instance == null) {
            instance = new RestClientProvider();
        }
        refCount++;
        return instance;
    }

    public synchronized void unref() {
        synchronized (RestClientProvider.class) {
            refCount--;
            if (refCount <= 0 && instance == this) {
                PLog.v(TAG, "unref", "release client");
                client.dispatcher().executorService().shutdown();
                client.connectionPool().evictAll();
                instance = null;
                refCount = 0;
            }
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    static Request redirect(Request request) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return request;
        }
        HttpUrl target = HttpUrl.parse(server);
        if (target == null) {
            PLog.e(TAG, "redirect", "invalid " + SERVER_PROPERTY + ": " + server);
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return request.newBuilder().url(url).build();
    }
}
