/*
 * Adapts an RxJava Consumer that passes each incoming WeatherInfo, together with the one captured
 * listener, to RequestManager's static _lambda$getLocalWeather$3. The Throwable consumer in
 * RequestManager$$Lambda$4 targets the neighbouring _lambda$getLocalWeather$4.
 */
package com.samsung.android.weather;

import com.samsung.android.weather.common.info.WeatherInfo;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$3 implements Consumer {
    private final IRequestManager.RequestListener arg$1;

    private RequestManager$$Lambda$3(IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestListener;
    }

    private static Consumer get$Lambda(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$3(requestListener);
    }

    /**
     * Returns a new instance on every call. Only the listener is captured, because the target is
     * static and needs no RequestManager receiver.
     */
    public static Consumer lambdaFactory$(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$3(requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object input) {
        try {
            // A value that is not a WeatherInfo fails this cast with ClassCastException, which the
            // catch passes on unchanged.
            RequestManager._lambda$getLocalWeather$3(this.arg$1, (WeatherInfo) input);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows checked exceptions from the lambda body without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
