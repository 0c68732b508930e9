/*
 * Adapts the static RequestManager._lambda$search$15 to the RxJava Predicate interface, keeping or
 * dropping each String item by its answer.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Predicate;

final /* synthetic */ class RequestManager$$Lambda$13 implements Predicate {
    /**
     * The object captures nothing, so one shared instance is reused everywhere.
     */
    private static final RequestManager$$Lambda$13 instance = new RequestManager$$Lambda$13();

    private RequestManager$$Lambda$13() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) {
        // A non-String item makes this cast throw ClassCastException.
        return RequestManager._lambda$search$15((String) obj);
    }
}
