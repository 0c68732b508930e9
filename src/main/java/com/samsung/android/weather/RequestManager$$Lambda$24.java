/*
 * Adapts the static RequestManager._lambda$getMarkerData$29 to the RxJava Predicate interface.
 * Unlike the other filters here, it tests each item as a List.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Predicate;

import java.util.List;

final /* synthetic */ class RequestManager$$Lambda$24 implements Predicate {
    /**
     * Nothing is captured, so one shared instance is reused.
     */
    private static final RequestManager$$Lambda$24 instance = new RequestManager$$Lambda$24();

    private RequestManager$$Lambda$24() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) {
        // An item that is not a List throws ClassCastException.
        return RequestManager._lambda$getMarkerData$29((List) obj);
    }
}
