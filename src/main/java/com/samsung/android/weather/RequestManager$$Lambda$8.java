/*
 * Forwards each Throwable from an RxJava error path to the static
 * RequestManager._lambda$getLocalWeather$9. It uses one shared instance that lambdaFactory$
 * returns on every call.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$8 implements Consumer {
    private static final RequestManager$$Lambda$8 instance = new RequestManager$$Lambda$8();

    private RequestManager$$Lambda$8() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object obj) {
        try {
            // Nothing is captured, so every subscriber can share this instance. A non-Throwable
            // item fails the cast with ClassCastException, which is rethrown unchanged.
            RequestManager._lambda$getLocalWeather$9((Throwable) obj);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
