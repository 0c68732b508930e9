/*
 * Captures a RequestManager, two Strings and a RequestListener. For each Boolean an RxJava stream
 * emits, it calls the instance method _lambda$getAutoComplete$22 with them and returns its result
 * as the mapped value.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Function;

final /* synthetic */ class RequestManager$$Lambda$18 implements Function {
    private final RequestManager arg$1;
    private final String arg$2;
    private final String arg$3;
    private final IRequestManager.RequestListener arg$4;

    /**
     * The Strings keep argument order, so arg$2 is str and arg$3 is str2. Reordering them changes
     * what the target method receives.
     */
    private RequestManager$$Lambda$18(RequestManager requestManager, String str, String str2, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = str;
        this.arg$3 = str2;
        this.arg$4 = requestListener;
    }

    private static Function get$Lambda(RequestManager requestManager, String str, String str2, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$18(requestManager, str, str2, requestListener);
    }

    /**
     * A new object is built per call, since each holds its own captured values.
     */
    public static Function lambdaFactory$(RequestManager requestManager, String str, String str2, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$18(requestManager, str, str2, requestListener);
    }

    @Override
    public Object apply(Object obj) {
        // The Boolean is passed last. A null item passes the cast, while other types throw
        // ClassCastException.
        return this.arg$1._lambda$getAutoComplete$22(this.arg$2, this.arg$3, this.arg$4, (Boolean) obj);
    }
}
