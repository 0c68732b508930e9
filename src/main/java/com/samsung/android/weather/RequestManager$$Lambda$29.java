/*
 * Adapts an RxJava Function onto RequestManager's instance method _lambda$getGeoMarkerData$36. The
 * factory captures a RequestManager, a Context, three strings and a listener, and each apply call
 * forwards all of them plus the incoming value cast to Boolean. Whatever that method returns
 * becomes apply's result. The neighbouring RequestManager$$Lambda$30 and $31 route a MapInfo and a
 * Throwable to the static _lambda$getGeoMarkerData$37 and $38.
 */
package com.samsung.android.weather;

import android.content.Context;

import io.reactivex.functions.Function;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$29 implements Function {
    /**
     * Receiver of the call in apply. The remaining fields are passed to it in declaration order,
     * so arg$3 to arg$5 fill its second to fourth parameters.
     */
    private final RequestManager arg$1;
    private final Context arg$2;
    private final String arg$3;
    private final String arg$4;
    private final String arg$5;
    private final IRequestManager.RequestListener arg$6;

    private RequestManager$$Lambda$29(RequestManager requestManager, Context context, String value1, String value2, String value3, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = context;
        this.arg$3 = value1;
        this.arg$4 = value2;
        this.arg$5 = value3;
        this.arg$6 = requestListener;
    }

    private static Function get$Lambda(RequestManager requestManager, Context context, String value1, String value2, String value3, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$29(requestManager, context, value1, value2, value3, requestListener);
    }

    /**
     * Each call builds a new instance, so captured values are never shared between two factory
     * calls.
     */
    public static Function lambdaFactory$(RequestManager requestManager, Context context, String value1, String value2, String value3, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$29(requestManager, context, value1, value2, value3, requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public Object apply(Object input) {
        try {
            // Input that is not a Boolean throws ClassCastException, and the catch rethrows it
            // unchanged. Null passes the cast.
            return this.arg$1._lambda$getGeoMarkerData$36(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, (Boolean) input);
        } catch (Throwable undeclared$) {
            // rethrow$ never returns normally. The leading throw only lets this branch end the
            // method under Java's flow rules.
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows checked exceptions from the lambda body without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is erased to Throwable, so this cast checks nothing at run time and the original
        // exception object propagates as is.
        throw (T) thrown;
    }
}
