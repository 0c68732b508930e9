/*
 * Captures a RequestManager, a Context, three Strings and a RequestListener when built. For each
 * Boolean an RxJava stream emits, it passes them to the instance method _lambda$getLocalWeather$2
 * and returns that method's result as the mapped value.
 */
package com.samsung.android.weather;

import android.content.Context;

import io.reactivex.functions.Function;

final /* synthetic */ class RequestManager$$Lambda$2 implements Function {
    private final RequestManager arg$1;
    private final Context arg$2;
    private final String arg$3;
    private final String arg$4;
    private final String arg$5;
    private final IRequestManager.RequestListener arg$6;

    /**
     * Fields are filled in argument order: arg$3, arg$4 and arg$5 hold str, str2 and str3. The
     * three Strings share a type, so a swap here would still compile but would change what the
     * target method receives.
     */
    private RequestManager$$Lambda$2(RequestManager requestManager, Context context, String str, String str2, String str3, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = context;
        this.arg$3 = str;
        this.arg$4 = str2;
        this.arg$5 = str3;
        this.arg$6 = requestListener;
    }

    private static Function get$Lambda(RequestManager requestManager, Context context, String str, String str2, String str3, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$2(requestManager, context, str, str2, str3, requestListener);
    }

    /**
     * Each call builds a new object, because each one carries its own six captured values.
     */
    public static Function lambdaFactory$(RequestManager requestManager, Context context, String str, String str2, String str3, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$2(requestManager, context, str, str2, str3, requestListener);
    }

    @Override
    public Object apply(Object obj) {
        // The Context comes first and the emitted Boolean goes last. A null item passes the cast,
        // while any other type throws ClassCastException.
        return this.arg$1._lambda$getLocalWeather$2(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, (Boolean) obj);
    }
}
