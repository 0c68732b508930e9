/*
 * Forwards each Throwable an RxJava stream reports to the static RequestManager._lambda$search$19.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

final /* synthetic */ class RequestManager$$Lambda$16 implements Consumer {
    /**
     * It has no state, so one shared instance is reused by all callers.
     */
    private static final RequestManager$$Lambda$16 instance = new RequestManager$$Lambda$16();

    private RequestManager$$Lambda$16() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) {
        RequestManager._lambda$search$19((Throwable) obj);
    }
}
