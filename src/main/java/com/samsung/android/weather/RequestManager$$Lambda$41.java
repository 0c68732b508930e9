/*
 * Adapts an RxJava Function onto RequestManager's instance method _lambda$sendReportWrongCity$52.
 * Six strings and a listener are captured at construction and, on each apply, passed in order
 * followed by the input cast to Boolean. That method's return value becomes apply's result.
 * RequestManager$$Lambda$42 and $43 send a ReportWrongCityInfo and a Throwable to the static
 * _lambda$sendReportWrongCity$53 and $54.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Function;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$41 implements Function {
    /**
     * Receiver of the call in apply. arg$2 to arg$7 carry the six strings in the order given to
     * lambdaFactory$, and arg$8 the listener, which the call passes right after them.
     */
    private final RequestManager arg$1;
    private final String arg$2;
    private final String arg$3;
    private final String arg$4;
    private final String arg$5;
    private final String arg$6;
    private final String arg$7;
    private final IRequestManager.RequestListener arg$8;

    private RequestManager$$Lambda$41(RequestManager requestManager, String value1, String value2, String value3, String value4, String value5, String value6, IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestManager;
        this.arg$2 = value1;
        this.arg$3 = value2;
        this.arg$4 = value3;
        this.arg$5 = value4;
        this.arg$6 = value5;
        this.arg$7 = value6;
        this.arg$8 = requestListener;
    }

    private static Function get$Lambda(RequestManager requestManager, String value1, String value2, String value3, String value4, String value5, String value6, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$41(requestManager, value1, value2, value3, value4, value5, value6, requestListener);
    }

    /**
     * Each call makes a new instance, so the six strings of one report are never mixed with
     * another's.
     */
    public static Function lambdaFactory$(RequestManager requestManager, String value1, String value2, String value3, String value4, String value5, String value6, IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$41(requestManager, value1, value2, value3, value4, value5, value6, requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public Object apply(Object input) {
        try {
            // Input that is not a Boolean throws ClassCastException. Null passes the cast and
            // reaches the target as null.
            return this.arg$1._lambda$sendReportWrongCity$52(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, (Boolean) input);
        } catch (Throwable undeclared$) {
            // Any throwable from the target, checked or not, leaves apply unchanged through
            // rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows checked exceptions from the lambda body without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
