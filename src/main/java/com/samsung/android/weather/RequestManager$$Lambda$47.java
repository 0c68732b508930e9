/*
 * Adapts an RxJava Consumer for Throwables onto RequestManager's instance method _lambda$null$55,
 * passing the captured listener and the received Throwable. Unlike the static error consumers
 * beside it, it must capture a RequestManager, because the target is an instance method.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$47 implements Consumer {
    /**
     * Receiver of the call in accept. The listener in arg$2 is passed as the first argument, ahead
     * of the Throwable.
     */
    private final RequestManager arg$1;
    private final IRequestManager.RequestListener arg$2;

    private RequestManager$$Lambda$47(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = requestListener;
    }

    private static Consumer get$Lambda(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$47(requestManager, requestListener);
    }

    /**
     * Each call builds a new instance holding the given RequestManager and listener.
     */
    public static Consumer lambdaFactory$(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$47(requestManager, requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object input) {
        try {
            // Input that is not a Throwable throws ClassCastException. Anything the target throws
            // is rethrown unchanged by the catch below.
            this.arg$1._lambda$null$55(this.arg$2, (Throwable) input);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows checked exceptions from the lambda body without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
