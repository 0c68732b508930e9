/*
 * Adapts the static RequestManager._lambda$getLocalWeather$10 test on a List to an RxJava
 * Predicate. One stateless instance is shared through lambdaFactory$.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Predicate;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

final class RequestManager$$Lambda$9 implements Predicate {
    private static final RequestManager$$Lambda$9 instance = new RequestManager$$Lambda$9();

    private RequestManager$$Lambda$9() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public boolean test(Object obj) {
        try {
            // The List is passed as a raw type, so its element type is not checked here. An item
            // that is not a List fails the cast with ClassCastException, which is rethrown as is.
            return RequestManager._lambda$getLocalWeather$10((List) obj);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
