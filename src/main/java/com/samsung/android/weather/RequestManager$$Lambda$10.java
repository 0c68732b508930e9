/*
 * Captures a RequestManager, a List, a String and a RequestListener when built. For each Boolean
 * an RxJava stream emits, it passes them, in that order, to the instance method
 * _lambda$getLocalWeather$12 and returns that method's result as the mapped value.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class RequestManager$$Lambda$10 implements Function {
    private final RequestManager arg$1;
    private final List arg$2;
    private final String arg$3;
    private final IRequestManager.RequestListener arg$4;

    /**
     * All four fields are final, so the values bound here stay fixed for this object's whole life.
     */
    private RequestManager$$Lambda$10(RequestManager requestManager, List list, String str, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = list;
        this.arg$3 = str;
        this.arg$4 = requestListener;
    }

    private static Function get$Lambda(RequestManager requestManager, List list, String str, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$10(requestManager, list, str, requestListener);
    }

    /**
     * Each call builds a new object, because each one carries its own captured values.
     */
    public static Function lambdaFactory$(RequestManager requestManager, List list, String str, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$10(requestManager, list, str, requestListener);
    }

    @Override
    public Object apply(Object obj) {
        // The Boolean goes last. A null item passes the cast unchanged, while any other type
        // throws ClassCastException.
        return this.arg$1._lambda$getLocalWeather$12(this.arg$2, this.arg$3, this.arg$4, (Boolean) obj);
    }
}
