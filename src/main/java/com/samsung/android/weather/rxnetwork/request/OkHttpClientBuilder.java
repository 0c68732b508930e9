/*
 * Wraps an OkHttp client builder so callers can chain proxy, query-parameter, interceptor and TLS
 * settings before calling build(). build() then appends up to three more application interceptors
 * after any the caller added: one that adds the stored query pairs and session headers to each
 * request, a logging one, and AppInterceptor. OkHttp runs application interceptors in the order
 * they are registered, so caller interceptors see the request before the query pairs and headers
 * are added. Each build() call appends these interceptors again to the same underlying builder.
 */
package com.samsung.android.weather.rxnetwork.request;

import android.os.Build;

import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.WeatherDebug;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.AbstractMap;
import java.util.ArrayList;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientBuilder {

    /**
     * Public and mutable, and shared by every instance; sends each logging line to SLog.d with an
     * empty tag.
     */
    public static HttpLoggingInterceptor.Logger mDefaultLogger = new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            SLog.d("", message);
        }
    };
    /**
     * Created in the constructor; every setter writes straight into it.
     */
    private OkHttpClient.Builder mOkHttpClientBuilder = null;

    /**
     * Read at request time by the interceptor built in build(), so pairs added after build() still
     * reach later requests.
     */
    private ArrayList<AbstractMap.SimpleEntry<String, String>> mQueryParamsList
            = new ArrayList<>();

    AppInterceptor appInterceptor = new AppInterceptor();

    public OkHttpClientBuilder() {
        mOkHttpClientBuilder = new OkHttpClient.Builder();
    }

    /**
     * A null proxy is ignored, and the builder keeps whatever proxy it already had.
     */
    public OkHttpClientBuilder proxy(Proxy proxy) {
        if (proxy != null) {
            mOkHttpClientBuilder.proxy(proxy);
        }
        return this;
    }

    /**
     * Always an HTTP-type proxy; InetSocketAddress tries to resolve the host name here, when the
     * proxy is built.
     */
    public OkHttpClientBuilder proxy(String inetAddress, int port) {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(inetAddress, port));
        mOkHttpClientBuilder.proxy(proxy);
        return this;
    }

    /**
     * Duplicate keys are kept, and each one becomes a separate query parameter.
     */
    public OkHttpClientBuilder addQueryParam(String key, String value) {
        mQueryParamsList.add(new AbstractMap.SimpleEntry(key, value));

        return this;
    }

    public OkHttpClientBuilder addQueryParam(AbstractMap.SimpleEntry<String, String> pair) {
        mQueryParamsList.add(pair);

        return this;
    }

    /**
     * Interceptors added here run before the query, logging and fake-response interceptors that
     * build() appends.
     */
    public OkHttpClientBuilder addInterceptor(Interceptor interceptor) {
        mOkHttpClientBuilder.addInterceptor(interceptor);
        return this;
    }

    public OkHttpClientBuilder sslSocketFactory(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
        mOkHttpClientBuilder.sslSocketFactory(socketFactory, trustManager);
        return this;
    }

    public OkHttpClient build() {
        // The query interceptor, and with it the X-Client-Info and User-Agent headers, is
        // installed only if at least one pair was added.
        if (mQueryParamsList != null && mQueryParamsList.size() > 0) {
            Interceptor queryParameterInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();

                    HttpUrl url = request.url();

                    HttpUrl.Builder builder = url.newBuilder();
                    for (AbstractMap.SimpleEntry<String, String> pair : mQueryParamsList) {
                        // addQueryParameter appends, so a key already in the URL gets a second
                        // value rather than being replaced.
                        builder.addQueryParameter(pair.getKey(), pair.getValue());
                    }
                    url = builder.build();

                    // Applies the session headers and the rewritten URL in one rebuild of the
                    // request.
                    request = RequestHeader.getSessionHeader(request.newBuilder()).url(url).build();
                    return chain.proceed(request);
                }
            };
            mOkHttpClientBuilder.addInterceptor(queryParameterInterceptor);
        }

        // condition for logging
        HttpLoggingInterceptor loggingLevelinterceptor = new HttpLoggingInterceptor(mDefaultLogger);
        // Eng builds log full headers and bodies; all other build types log only the request and
        // response lines.
        if (Build.TYPE.equals("eng")) {
            loggingLevelinterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingLevelinterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        mOkHttpClientBuilder.addInterceptor(loggingLevelinterceptor);
        // Registered last, so the logging interceptor before it also logs fake responses from
        // AppInterceptor.
        mOkHttpClientBuilder.addInterceptor(appInterceptor);

        OkHttpClient client = mOkHttpClientBuilder.build();
        return client;
    }

    /**
     * When fake network JSON is enabled, answers requests from stored JSON files instead of the
     * network.
     */
    private static class AppInterceptor implements Interceptor {
        private static final MediaType MEDIA_JSON = MediaType.parse("application/json");

        /**
         * Returns a 200 HTTP_2 response whose body and status message are both the given JSON.
         */
        public Response fakeResponse(Chain chain, String responseJson) {
            Response response = new Response.Builder()
                    .body(ResponseBody.create(MEDIA_JSON, responseJson))
                    .request(chain.request())
                    .protocol(Protocol.HTTP_2)
                    .code(200)
                    .message(responseJson)
                    .build();

            return response;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = null;

            if (!WeatherDebug.isFakeNetworkJson()) {
                response = chain.proceed(chain.request());
            } else {
                Request request = chain.request();

                // Uses the request's string form rather than the bare URL, which is why the scheme
                // is found by searching for "http".
                String url = request.toString();

                int extIdx = url.indexOf("?");
                url = url.substring(0, extIdx).replaceAll("/", "").replaceAll(":", "");
                int httpIdx = url.indexOf("http");
                url = url.substring(httpIdx);
                url += ".json";
                SLog.d("", "FakeJsonFile : " + url);

                String responseJson = WeatherDebug.getFakeNetworkJson(url);

                // If no fake file matches the name, the request goes to the real network.
                if (responseJson == null) {
                    response = chain.proceed(chain.request());
                } else {
                    response = fakeResponse(chain, responseJson);
                }
            }

            return response;
        }
    }
}
