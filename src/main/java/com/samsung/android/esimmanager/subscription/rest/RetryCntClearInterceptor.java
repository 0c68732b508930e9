/*
 * OkHttp interceptor that resets the error controller's retry count once a response shows success,
 * so that a later failure starts counting again from zero. intercept proceeds with the request,
 * buffers the whole body and then decides. For the RestErrorController subclass it parses the body
 * as a JSON list of ResponseBase and clears the count only when every entry has code 1000. For any
 * other controller it clears the count on an HTTP success with a non-empty body. The response is
 * returned as received.
 */
package com.samsung.android.esimmanager.subscription.rest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.esimmanager.subscription.rest.ericsson.RestErrorController;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ResponseBase;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public class RetryCntClearInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private RestErrorControllerBase mRestErrorControllerBase;

    RetryCntClearInterceptor(RestErrorControllerBase mRestErrorControllerBase){
        this.mRestErrorControllerBase = mRestErrorControllerBase;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Buffering reads the body into memory without consuming it, so the caller can still read
        // the body after it has been inspected here.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();

        if (mRestErrorControllerBase instanceof RestErrorController) {
            /* For a response holding the results of several APIs,
             * count it as successful only if the response code of all APIs was successful.
             */
            List<ResponseBase> responseBaseList = getEricssonResponseBase(response, buffer);
            // An empty list, whether from an empty body or one that fails to parse, leaves the
            // count untouched.
            if (responseBaseList.size() == 0) {
                return response;
            }
            int successCnt = 0;
            for (int i = 0; i < responseBaseList.size(); ++i) {
                if (responseBaseList.get(i).getResponseCode() == 1000){
                    ++successCnt;
                }
            }
            // For example, three entries with codes 1000, 1000 and any other value give successCnt
            // 2 of 3, so the count is kept.
            if (successCnt == responseBaseList.size()) {
                mRestErrorControllerBase.clearRetryCnt();
            }
        } else {
            if (response.isSuccessful() && buffer.size() > 0) {
                mRestErrorControllerBase.clearRetryCnt();
            }
        }
        return response;
    }

    private List<ResponseBase> getEricssonResponseBase(Response response, Buffer buffer){
        Headers headers = response.headers();
        // The length comes from the buffered bytes rather than from the header, so it reflects
        // what was actually read.
        Long contentLength = buffer.size();
        try {
            if (contentLength > 0) {
                if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                    return getResponseFromGzip(buffer);
                } else {
                    return getResponseFromNonGzip(buffer);
                }
            }
        } catch (Exception e) {
            SubsLog.d("The Exception occurred in the process of checking the response");
        }
        return new ArrayList<ResponseBase>();
    }

    private List<ResponseBase> getResponseFromGzip(Buffer buffer) throws IOException {
        GzipSource gsource = null;
        try {
            // Works on a clone so that decompressing does not drain the shared buffer that the
            // caller will still read.
            gsource = new GzipSource(buffer.clone()); // for "gzip"
            Buffer responseBuff = new Buffer();
            responseBuff.writeAll(gsource);
            String body = responseBuff.readString(UTF8);
            Gson gson = new Gson();
            return gson.fromJson(body, new TypeToken<List<ResponseBase>>(){}.getType());
        } finally {
            if (gsource != null) {
                gsource.close();
            }
        }
    }

    private List<ResponseBase> getResponseFromNonGzip(Buffer buffer) {
        // Reading a clone likewise leaves the original buffer intact.
        String body = buffer.clone().readString(UTF8); // for "non-gzip"
        Gson gson = new Gson();
        return gson.fromJson(body, new TypeToken<List<ResponseBase>>(){}.getType());
    }
}
