/*
 * Adapts an RxJava Consumer that hands each incoming ArrayList, plus the captured listener, to
 * RequestManager's static _lambda$getWeatherBroadcast$45. It holds only the listener, since the
 * static target needs no RequestManager.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final class RequestManager$$Lambda$36 implements Consumer {
    private final IRequestManager.RequestListener arg$1;

    private RequestManager$$Lambda$36(IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestListener;
    }

    private static Consumer get$Lambda(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$36(requestListener);
    }

    /**
     * Returns a new instance per call, each with its own listener.
     */
    public static Consumer lambdaFactory$(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$36(requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object input) {
        try {
            // The raw ArrayList cast checks the list class only, never the element types. Any
            // other input throws ClassCastException.
            RequestManager._lambda$getWeatherBroadcast$45(this.arg$1, (ArrayList) input);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows checked exceptions from the lambda body without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
