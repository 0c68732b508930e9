/*
 * Passes each WeatherInfo emitted by an RxJava stream, together with a RequestListener captured at
 * construction, to the static RequestManager._lambda$getLocalWeather$8. No RequestManager instance
 * is held, so the callee works only from the listener and the item.
 */
package com.samsung.android.weather;

import com.samsung.android.weather.common.info.WeatherInfo;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestManager$$Lambda$7 implements Consumer {
    private final IRequestManager.RequestListener arg$1;

    private RequestManager$$Lambda$7(IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestListener;
    }

    private static Consumer get$Lambda(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$7(requestListener);
    }

    public static Consumer lambdaFactory$(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$7(requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object obj) {
        try {
            // A new instance is needed per listener, since the listener is captured per call. An
            // item that is not a WeatherInfo fails the cast with ClassCastException, which is
            // rethrown as is.
            RequestManager._lambda$getLocalWeather$8(this.arg$1, (WeatherInfo) obj);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
