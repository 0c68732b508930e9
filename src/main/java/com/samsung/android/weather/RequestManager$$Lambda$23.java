/*
 * Forwards each Throwable an RxJava stream reports to the static
 * RequestManager._lambda$getBriefData$28.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

final /* synthetic */ class RequestManager$$Lambda$23 implements Consumer {
    /**
     * The object has no state, so one shared instance serves all callers.
     */
    private static final RequestManager$$Lambda$23 instance = new RequestManager$$Lambda$23();

    private RequestManager$$Lambda$23() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) {
        RequestManager._lambda$getBriefData$28((Throwable) obj);
    }
}
