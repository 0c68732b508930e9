/*
 * Adapts an RxJava Function onto RequestManager's instance method _lambda$checkAppsUpdate$56,
 * capturing the RequestManager, a Context and a listener. Each apply forwards the Context, the
 * listener and the input cast to Boolean, in that order, and returns that method's result.
 * RequestManager$$Lambda$45 and $46 pass an UpdateCheckInfo and a Throwable to the static
 * _lambda$checkAppsUpdate$57 and $58.
 */
package com.samsung.android.weather;

import android.content.Context;

import io.reactivex.functions.Function;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$44 implements Function {
    /**
     * Receiver of the call in apply. The Context in arg$2 is held for the life of this instance.
     */
    private final RequestManager arg$1;
    private final Context arg$2;
    private final IRequestManager.RequestListener arg$3;

    private RequestManager$$Lambda$44(RequestManager requestManager, Context context, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = context;
        this.arg$3 = requestListener;
    }

    private static Function get$Lambda(RequestManager requestManager, Context context, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$44(requestManager, context, requestListener);
    }

    /**
     * A new instance is created per call, each holding the Context and listener it was given.
     */
    public static Function lambdaFactory$(RequestManager requestManager, Context context, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$44(requestManager, context, requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public Object apply(Object input) {
        try {
            // Non-Boolean input throws ClassCastException, which the catch rethrows unchanged.
            // Null passes the cast.
            return this.arg$1._lambda$checkAppsUpdate$56(this.arg$2, this.arg$3, (Boolean) input);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows checked exceptions from the lambda body without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
