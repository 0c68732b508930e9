/*
 * Maps a Boolean emitted by an RxJava stream to whatever RequestManager._lambda$getLocalWeather$7
 * returns. It passes along two strings and a RequestListener that are captured when the function
 * is built. Each lambdaFactory$ call makes a new instance, because the captured values differ per
 * request.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Function;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$6 implements Function {
    private final RequestManager arg$1;
    private final String arg$2;
    private final String arg$3;
    private final IRequestManager.RequestListener arg$4;

    private RequestManager$$Lambda$6(RequestManager requestManager, String firstValue, String secondValue, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = firstValue;
        this.arg$3 = secondValue;
        this.arg$4 = requestListener;
    }

    private static Function get$Lambda(RequestManager requestManager, String firstValue, String secondValue, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$6(requestManager, firstValue, secondValue, requestListener);
    }

    public static Function lambdaFactory$(RequestManager requestManager, String firstValue, String secondValue, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$6(requestManager, firstValue, secondValue, requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public Object apply(Object obj) {
        try {
            // The captured values go first, in construction order, and the stream's value goes
            // last. An item that is not a Boolean fails the cast with ClassCastException, which
            // the catch rethrows unchanged.
            return this.arg$1._lambda$getLocalWeather$7(this.arg$2, this.arg$3, this.arg$4, (Boolean) obj);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
