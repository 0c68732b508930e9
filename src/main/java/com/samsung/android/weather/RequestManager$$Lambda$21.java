/*
 * Captures a RequestManager, a List, a String, an int and a RequestListener. For each Boolean an
 * RxJava stream emits, it calls the instance method _lambda$getBriefData$26 with them and returns
 * that method's result as the mapped value.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class RequestManager$$Lambda$21 implements Function {
    private final RequestManager arg$1;
    private final List arg$2;
    private final String arg$3;
    /**
     * The int is a primitive copied at construction, so later changes to the caller's variable do
     * not reach this object.
     */
    private final int arg$4;
    private final IRequestManager.RequestListener arg$5;

    private RequestManager$$Lambda$21(RequestManager requestManager, List list, String str, int i, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = list;
        this.arg$3 = str;
        this.arg$4 = i;
        this.arg$5 = requestListener;
    }

    private static Function get$Lambda(RequestManager requestManager, List list, String str, int i, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$21(requestManager, list, str, i, requestListener);
    }

    /**
     * A new object is built per call, since each one holds its own captured values.
     */
    public static Function lambdaFactory$(RequestManager requestManager, List list, String str, int i, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$21(requestManager, list, str, i, requestListener);
    }

    @Override
    public Object apply(Object obj) {
        // Arguments go in field order, with the Boolean last. A null item passes the cast, while
        // other types throw ClassCastException.
        return this.arg$1._lambda$getBriefData$26(this.arg$2, this.arg$3, this.arg$4, this.arg$5, (Boolean) obj);
    }
}
