/*
 * Stateless RxJava Consumer that hands each received Throwable to RequestManager's static
 * _lambda$getGeoMarkerData$38. It captures nothing, so one shared instance serves every caller.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$31 implements Consumer {
    /**
     * Created once during class initialization. lambdaFactory$ hands out this same object on each
     * call.
     */
    private static final RequestManager$$Lambda$31 instance = new RequestManager$$Lambda$31();

    private RequestManager$$Lambda$31() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object input) {
        try {
            // Non-Throwable input fails the cast with ClassCastException.
            RequestManager._lambda$getGeoMarkerData$38((Throwable) input);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows checked exceptions from the lambda body without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
