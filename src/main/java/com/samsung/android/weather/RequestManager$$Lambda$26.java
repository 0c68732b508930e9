/*
 * Holds one RequestListener and passes it, with each ArrayList an RxJava stream delivers, to the
 * static RequestManager._lambda$getMarkerData$32. Nothing is returned.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

final /* synthetic */ class RequestManager$$Lambda$26 implements Consumer {
    private final IRequestManager.RequestListener arg$1;

    private RequestManager$$Lambda$26(IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestListener;
    }

    private static Consumer get$Lambda(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$26(requestListener);
    }

    /**
     * Builds a new object per call, since each carries its own listener.
     */
    public static Consumer lambdaFactory$(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$26(requestListener);
    }

    @Override
    public void accept(Object obj) {
        // A non-ArrayList item makes this cast throw ClassCastException.
        RequestManager._lambda$getMarkerData$32(this.arg$1, (ArrayList) obj);
    }
}
