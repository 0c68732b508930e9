/*
 * Binds a RequestManager and a RequestListener into an RxJava Consumer that hands each incoming
 * Throwable, together with that listener, to the manager's _lambda$null$51. Each lambdaFactory$
 * call makes a new instance because the captured pair differs per request. Both fields are final
 * and set once in the private constructor.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$48 implements Consumer {
    private final RequestManager arg$1;
    private final IRequestManager.RequestListener arg$2;

    private RequestManager$$Lambda$48(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = requestListener;
    }

    private static Consumer get$Lambda(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$48(requestManager, requestListener);
    }

    public static Consumer lambdaFactory$(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$48(requestManager, requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object obj) {
        try {
            // The item is cast to Throwable before the call. A stream that emits anything else
            // fails here with ClassCastException, which the catch rethrows as is.
            this.arg$1._lambda$null$51(this.arg$2, (Throwable) obj);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
