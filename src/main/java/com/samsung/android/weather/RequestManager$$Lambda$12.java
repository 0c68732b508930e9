/*
 * Forwards each Throwable an RxJava stream reports to the static
 * RequestManager._lambda$getLocalWeather$14.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

final /* synthetic */ class RequestManager$$Lambda$12 implements Consumer {
    /**
     * The object has no state, so one shared instance is reused by every caller.
     */
    private static final RequestManager$$Lambda$12 instance = new RequestManager$$Lambda$12();

    private RequestManager$$Lambda$12() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) {
        RequestManager._lambda$getLocalWeather$14((Throwable) obj);
    }
}
