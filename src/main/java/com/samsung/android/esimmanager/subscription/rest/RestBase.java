/*
 * Common base for the REST clients of a flow. It forwards the active Retrofit call to the owning
 * FlowBase and passes error handling to a RestErrorControllerBase, which subclasses must assign
 * because the constructor sets only the flow.
 */
package com.samsung.android.esimmanager.subscription.rest;

import com.samsung.android.esimmanager.subscription.flow.FlowBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RestBase {
    protected HttpManager mESHttpManager;
    protected FlowBase mFlowBase;
    protected RestErrorControllerBase mRestErrorController;

    public RestBase(FlowBase flowBase) {
        mFlowBase = flowBase;
    }

    public void setRetrofitCall(Call<?> retrofitCall) {
        mFlowBase.setRetrofitCall(retrofitCall);
    }

    public abstract void setBaseUrl(String baseUrl);

    public void errorHandle(String apiName, Call call, Callback callback, Response retrofitRes) {
        mRestErrorController.errorHandle(apiName, call, callback, retrofitRes);
    }

    /**
     * Same as errorHandle but with the fixed auth API name, which makes the controller move on to
     * the next auth method once retries run out.
     */
    public void authErrorHandle(Call call, Callback callback, Response retrofitRes) {
        mRestErrorController.errorHandle(RestErrorControllerBase.AUTH_API_NAME, call, callback, retrofitRes);
    }

}
