/*
 * Wraps a RequestManager and a RequestListener in an RxJava Consumer that routes each incoming
 * Throwable, together with the listener, to the manager's _lambda$null$35. lambdaFactory$ returns
 * a fresh object each time, since the pair it captures is tied to one request. The private
 * constructor sets both final fields once.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$52 implements Consumer {
    private final RequestManager arg$1;
    private final IRequestManager.RequestListener arg$2;

    private RequestManager$$Lambda$52(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = requestListener;
    }

    private static Consumer get$Lambda(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$52(requestManager, requestListener);
    }

    public static Consumer lambdaFactory$(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$52(requestManager, requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object obj) {
        try {
            // The item is cast to Throwable first. Anything else produces a ClassCastException
            // inside the try, which is rethrown as is.
            this.arg$1._lambda$null$35(this.arg$2, (Throwable) obj);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
