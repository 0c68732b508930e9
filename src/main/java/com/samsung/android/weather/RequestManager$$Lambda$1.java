/*
 * Adapts the static RequestManager._lambda$getLocalWeather$0 to the RxJava Predicate interface, so
 * each String item is kept or dropped by that method's answer.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Predicate;

final /* synthetic */ class RequestManager$$Lambda$1 implements Predicate {
    /**
     * The object holds no captured values, so one shared instance serves every caller.
     */
    private static final RequestManager$$Lambda$1 instance = new RequestManager$$Lambda$1();

    private RequestManager$$Lambda$1() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) {
        // An item that is not a String makes this cast throw ClassCastException before the method
        // runs.
        return RequestManager._lambda$getLocalWeather$0((String) obj);
    }
}
