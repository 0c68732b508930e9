/*
 * Forwards each Throwable an RxJava stream reports to the static
 * RequestManager._lambda$getMarkerData$33.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

final /* synthetic */ class RequestManager$$Lambda$27 implements Consumer {
    /**
     * It holds no state, so one shared instance is reused by every caller.
     */
    private static final RequestManager$$Lambda$27 instance = new RequestManager$$Lambda$27();

    private RequestManager$$Lambda$27() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) {
        RequestManager._lambda$getMarkerData$33((Throwable) obj);
    }
}
