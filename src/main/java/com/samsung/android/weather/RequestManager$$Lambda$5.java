/*
 * Adapts the static RequestManager._lambda$getLocalWeather$5 check on a String to an RxJava
 * Predicate. A single instance is built when the class loads and is returned by every
 * lambdaFactory$ call. Sharing it works because it holds no state.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Predicate;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$5 implements Predicate {
    private static final RequestManager$$Lambda$5 instance = new RequestManager$$Lambda$5();

    private RequestManager$$Lambda$5() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public boolean test(Object obj) {
        try {
            return RequestManager._lambda$getLocalWeather$5((String) obj);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
