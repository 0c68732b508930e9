/*
 * Adapts the static RequestManager._lambda$getGeoMarkerData$34 to the RxJava Predicate interface,
 * keeping or dropping each String item by its answer.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Predicate;

final /* synthetic */ class RequestManager$$Lambda$28 implements Predicate {
    /**
     * Nothing is captured, so a single shared instance serves all callers.
     */
    private static final RequestManager$$Lambda$28 instance = new RequestManager$$Lambda$28();

    private RequestManager$$Lambda$28() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) {
        // A non-String item makes this cast throw ClassCastException.
        return RequestManager._lambda$getGeoMarkerData$34((String) obj);
    }
}
