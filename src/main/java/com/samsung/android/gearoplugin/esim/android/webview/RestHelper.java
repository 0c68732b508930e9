/*
 * Sends a JSON POST synchronously through Retrofit and returns the raw response. HttpManager keeps
 * the URL as shared static state, so setUrl runs before the service is built and getPath() is
 * read. execute() blocks, so callers must run it off the main thread.
 */
package com.samsung.android.gearoplugin.esim.android.webview;

import com.samsung.android.gearoplugin.esim.android.webview.rest.HttpManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class RestHelper {

    private static final String TAG = RestHelper.class.getSimpleName();


    private interface ApiService {
        @POST("{path}")
        Call<ResponseBody> sendPostRequest(@Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    public static Response<ResponseBody> syncPostRequest(final String url, final Map<String, String> headers,
                                                         final String body) throws IOException {

        HttpManager.setUrl(url);
        ApiService apiService = HttpManager.createServiceSupportedRedirect(ApiService.class);

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"), body);

        final Call<ResponseBody> call = apiService.sendPostRequest(HttpManager.getPath(), headers, requestBody);

        // Throws IOException when the request fails outright; non-2xx statuses still come back as
        // a Response.
        return call.execute();
    }
}
