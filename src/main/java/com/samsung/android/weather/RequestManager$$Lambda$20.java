/*
 * Forwards each Throwable an RxJava stream reports to the static
 * RequestManager._lambda$getAutoComplete$24.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

final /* synthetic */ class RequestManager$$Lambda$20 implements Consumer {
    /**
     * It has no state, so one shared instance is reused by every caller.
     */
    private static final RequestManager$$Lambda$20 instance = new RequestManager$$Lambda$20();

    private RequestManager$$Lambda$20() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) {
        RequestManager._lambda$getAutoComplete$24((Throwable) obj);
    }
}
