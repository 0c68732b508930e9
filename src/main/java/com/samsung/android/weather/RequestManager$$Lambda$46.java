/*
 * Stateless RxJava Consumer that forwards each received Throwable to RequestManager's static
 * _lambda$checkAppsUpdate$58. It has no fields, so one shared instance serves all callers.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$46 implements Consumer {
    /**
     * Built once when the class initializes and returned by every lambdaFactory$ call.
     */
    private static final RequestManager$$Lambda$46 instance = new RequestManager$$Lambda$46();

    private RequestManager$$Lambda$46() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object input) {
        try {
            // Input that is not a Throwable throws ClassCastException.
            RequestManager._lambda$checkAppsUpdate$58((Throwable) input);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows checked exceptions from the lambda body without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
