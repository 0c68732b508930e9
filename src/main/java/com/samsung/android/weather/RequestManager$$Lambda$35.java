/*
 * Adapts an RxJava Function onto RequestManager's instance method _lambda$getWeatherBroadcast$44,
 * capturing the RequestManager and a listener. Each apply casts its input to Boolean and returns
 * whatever that method returns. RequestManager$$Lambda$36 and $37 deliver an ArrayList and a
 * Throwable to the static _lambda$getWeatherBroadcast$45 and $46.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Function;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$35 implements Function {
    /**
     * Receiver for the call in apply. The listener in arg$2 is passed as the first argument, ahead
     * of the Boolean.
     */
    private final RequestManager arg$1;
    private final IRequestManager.RequestListener arg$2;

    private RequestManager$$Lambda$35(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = requestListener;
    }

    private static Function get$Lambda(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$35(requestManager, requestListener);
    }

    /**
     * Each call creates a new instance holding the given RequestManager and listener.
     */
    public static Function lambdaFactory$(RequestManager requestManager, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$35(requestManager, requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public Object apply(Object input) {
        try {
            // Non-Boolean input throws ClassCastException, which the catch rethrows unchanged.
            // Null passes the cast.
            return this.arg$1._lambda$getWeatherBroadcast$44(this.arg$2, (Boolean) input);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows checked exceptions from the lambda body without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
