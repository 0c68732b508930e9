/*
 * Holds a single process-wide Retrofit setup for the eSIM web view's REST calls, kept entirely in
 * static fields. setUrl must run first: it splits the server URL into a base URL and a path, then
 * creates a Retrofit builder whose MixedConverter picks JSON or XML handling per call.
 * createServiceSupportedRedirect then attaches a new cookie jar to the shared OkHttp client
 * builder, builds the client and returns the service proxy. The jar keeps cookies per host and
 * copies them into the WebView's cookie store. Callers read the extracted path through getPath and
 * can replace it with setPath.
 */
package com.samsung.android.gearoplugin.esim.android.webview.rest;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class HttpManager {

    private static final String TAG = HttpManager.class.getSimpleName();
    /**
     * Scheme, authority and a trailing slash, set by extractBaseUrlAndPath and handed to Retrofit
     * as its base URL.
     */
    private static String mBaseUrl;
    /**
     * Server path without its leading slash; a later URL with no path leaves the earlier value in
     * place.
     */
    private static String mPath;
    /**
     * Null until setUrl runs, and createServiceSupportedRedirect dereferences it, so calling that
     * method first throws NullPointerException.
     */
    private static Retrofit.Builder builder;
    private static Retrofit retrofit;

    private static HttpLoggingInterceptor logging =
            new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * One builder shared by every service, so settings applied to it in one call carry into the
     * next build; connect, write and read each time out after 30 seconds.
     */
    private static OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);

    public static String getPath() {
        return mPath;
    }

    public static void setPath(String path) {
        mPath = path;
    }

    public static void setUrl(final String baseUrl) {
        extractBaseUrlAndPath(baseUrl);

        // HTML escaping is off, so characters such as < and = go into JSON bodies as they are.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();

        // Replaces the builder on each call, dropping any client attached to the previous one.
        builder = new Retrofit.Builder()
                .addConverterFactory(new MixedConverter(GsonConverterFactory.create(gson), SimpleXmlConverterFactory
                        .createNonStrict(new Persister(new AnnotationStrategy()))))
                .baseUrl(mBaseUrl);
    }

    public static <S> S createServiceSupportedRedirect(Class<S> serviceClass) {
        // The field initializer has already added logging, so this check keeps repeated calls from
        // adding it a second time.
        if (!httpClient.interceptors().contains(logging)) {
            httpClient.addInterceptor(logging);
        }

        // A new jar with an empty store is installed on each call, so a client built here does not
        // see cookies gathered by a client built earlier.
        httpClient.cookieJar(new CookieJar() {
            private HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();
            private CookieManager cookieManager = CookieManager.getInstance();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                Log.d(TAG, "saveFromResponse url: " + url.toString());
                Log.d(TAG, "saveFromResponse : " + cookies.size() + " cookies");
                // Merges by cookie name, with newer cookies winning: stored {a, b} plus response
                // {b2, c}, where b2 is also named b, gives {a, b2, c}. The resulting order follows
                // the HashMap, not arrival.
                HashMap<String, Cookie> cookieHashMap = new HashMap<String, Cookie>();
                if (cookieStore.get(url.host()) != null) {
                    List<Cookie> prevCookies = cookieStore.get(url.host());
                    for (Cookie cookie : prevCookies) {
                        cookieHashMap.put(cookie.name(), cookie);
                    }
                }
                for (Cookie cookie : cookies) {
                    cookieHashMap.put(cookie.name(), cookie);
                }
                List<Cookie> cookiesList = new ArrayList<Cookie>(cookieHashMap.values());
                cookieStore.put(url.host(), cookiesList);

                // Mirror the cookies into the WebView's cookie store
                for (Cookie cookie : cookiesList) {
                    EsimLog.dw(TAG, "saving cookie [" + cookie.name() + "]");
                    // Every merged cookie for the host is written, not just the new ones, keyed by
                    // the full request URL.
                    cookieManager.setCookie(url.toString(), cookie.toString());
                }
                CookieSyncManager.getInstance().sync();
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Returns the host's stored list, or an empty list when none is stored or the
                // lookup throws; the result is never null.
                List<Cookie> cookies = null;
                try {
                    if (cookieStore.get(url.host()) != null) {
                        cookies = cookieStore.get(url.host());
                        Log.d(TAG, "loadForRequest url: " + url.toString());
                        Log.d(TAG, "loadForRequest cookies: " + cookies.size());
                    }
                    if (cookies == null) {
                        cookies = new ArrayList<>();
                    }
                } catch (Exception e) {
                    EsimLog.e(TAG, "Exception: " + e.getMessage());
                    cookies = new ArrayList<>();
                }
                return cookies;
            }
        });
        // With redirects followed, each response along the chain passes through saveFromResponse.
        httpClient.followRedirects(true);

        // Builds the client now, fixing this jar and these settings into the returned service.
        builder.client(httpClient.build());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

    private static void extractBaseUrlAndPath(final String urlFromServer) {
        URL url = null;
        try {
            url = new URL(urlFromServer);
            mBaseUrl = url.getProtocol() + "://" + url.getAuthority() + "/";
            String path = url.getPath();
            // A path of "/" or "" leaves mPath as it was, or sets it to "" if it was still null.
            if (path.startsWith("/") && path.length() > 1) {
                mPath = path.substring(1, path.length());
            }
            if (mPath == null) {
                mPath = "";
            }
        } catch (MalformedURLException e) {
            Log.d(TAG, "MalformedURLException : " + e);
        }
        Log.d(TAG, "mBaseUrl : " + mBaseUrl);
        Log.d(TAG, "mPath : " + mPath);
    }

}
