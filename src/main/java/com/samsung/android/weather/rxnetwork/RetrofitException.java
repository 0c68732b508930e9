package com.samsung.android.weather.rxnetwork;

import java.io.IOException;

import retrofit2.Response;

/**
 * A failed Retrofit call, as RxErrorHandlingCallAdapterFactory hands it to the subscriber. Only an
 * HTTP failure carries the response; RequestManager reads its status code.
 */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        /** The server answered with a status other than 2xx. */
        HTTP,
        /** The request did not get through (no connection, timeout). */
        NETWORK,
        /** Anything else, such as an answer that could not be converted. */
        UNEXPECTED
    }

    private final String mUrl;
    private final Response mResponse;
    private final Kind mKind;

    RetrofitException(String message, String url, Response response, Kind kind, Throwable exception) {
        super(message, exception);
        mUrl = url;
        mResponse = response;
        mKind = kind;
    }

    static RetrofitException httpError(String url, Response response) {
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, null);
    }

    static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception);
    }

    static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception);
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Null unless getKind() is HTTP.
     */
    public Response getResponse() {
        return mResponse;
    }

    public Kind getKind() {
        return mKind;
    }
}
