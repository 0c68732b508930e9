/*
 * Holds one RequestListener and passes it, with each ArrayList an RxJava stream delivers, to the
 * static RequestManager._lambda$getAutoComplete$23. Nothing is returned.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

final /* synthetic */ class RequestManager$$Lambda$19 implements Consumer {
    private final IRequestManager.RequestListener arg$1;

    private RequestManager$$Lambda$19(IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestListener;
    }

    private static Consumer get$Lambda(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$19(requestListener);
    }

    /**
     * Builds a new object per call, since each one carries its own listener.
     */
    public static Consumer lambdaFactory$(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$19(requestListener);
    }

    @Override
    public void accept(Object obj) {
        // A non-ArrayList item makes this cast throw ClassCastException.
        RequestManager._lambda$getAutoComplete$23(this.arg$1, (ArrayList) obj);
    }
}
