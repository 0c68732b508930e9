/*
 * Adapts the static RequestManager._lambda$getAutoComplete$20 to the RxJava Predicate interface,
 * keeping or dropping each String item by its answer.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Predicate;

final /* synthetic */ class RequestManager$$Lambda$17 implements Predicate {
    /**
     * Nothing is captured, so a single shared instance serves every caller.
     */
    private static final RequestManager$$Lambda$17 instance = new RequestManager$$Lambda$17();

    private RequestManager$$Lambda$17() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) {
        // A non-String item makes this cast throw ClassCastException.
        return RequestManager._lambda$getAutoComplete$20((String) obj);
    }
}
