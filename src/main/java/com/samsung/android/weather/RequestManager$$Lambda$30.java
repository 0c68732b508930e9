package com.samsung.android.weather;

import com.samsung.android.weather.common.info.MapInfo;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Binds only the listener. accept hands the listener and the incoming MapInfo to the static
 * _lambda$getGeoMarkerData$37.
 */
final class RequestManager$$Lambda$30 implements Consumer {
    private final IRequestManager.RequestListener arg$1;

    private RequestManager$$Lambda$30(IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestListener;
    }

    private static Consumer get$Lambda(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$30(requestListener);
    }

    /**
     * Returns a new instance each time, since each one holds its own listener.
     */
    public static Consumer lambdaFactory$(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$30(requestListener);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object input) {
        try {
            // Input that is not a MapInfo throws ClassCastException. Null passes the cast.
            RequestManager._lambda$getGeoMarkerData$37(this.arg$1, (MapInfo) input);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows checked exceptions from the lambda body without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
