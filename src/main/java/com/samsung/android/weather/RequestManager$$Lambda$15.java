/*
 * Holds one RequestListener and passes it, with each ArrayList an RxJava stream delivers, to the
 * static RequestManager._lambda$search$18. Nothing is returned.
 */
package com.samsung.android.weather;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

final /* synthetic */ class RequestManager$$Lambda$15 implements Consumer {
    private final IRequestManager.RequestListener arg$1;

    private RequestManager$$Lambda$15(IRequestManager.RequestListener requestListener) {
        this.arg$1 = requestListener;
    }

    private static Consumer get$Lambda(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$15(requestListener);
    }

    /**
     * Each call builds a new object because each one keeps its own listener.
     */
    public static Consumer lambdaFactory$(IRequestManager.RequestListener requestListener) {
        return new RequestManager$$Lambda$15(requestListener);
    }

    @Override
    public void accept(Object obj) {
        // An item that is not an ArrayList throws ClassCastException here.
        RequestManager._lambda$search$18(this.arg$1, (ArrayList) obj);
    }
}
