/*
 * Captures a RequestManager, a List, a String and a RequestListener. For each Boolean an RxJava
 * stream emits, it calls the instance method _lambda$getMarkerData$31 with them and returns its
 * result as the mapped value.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class RequestManager$$Lambda$25 implements Function {
    private final RequestManager arg$1;
    private final List arg$2;
    private final String arg$3;
    private final IRequestManager.RequestListener arg$4;

    /**
     * All four fields are final, so the bound values cannot change after construction.
     */
    private RequestManager$$Lambda$25(RequestManager requestManager, List list, String str, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = list;
        this.arg$3 = str;
        this.arg$4 = requestListener;
    }

    private static Function get$Lambda(RequestManager requestManager, List list, String str, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$25(requestManager, list, str, requestListener);
    }

    /**
     * A new object is built per call, since each one carries its own captured values.
     */
    public static Function lambdaFactory$(RequestManager requestManager, List list, String str, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$25(requestManager, list, str, requestListener);
    }

    @Override
    public Object apply(Object obj) {
        // The Boolean goes last. A null item passes the cast unchanged, while any other type
        // throws ClassCastException.
        return this.arg$1._lambda$getMarkerData$31(this.arg$2, this.arg$3, this.arg$4, (Boolean) obj);
    }
}
