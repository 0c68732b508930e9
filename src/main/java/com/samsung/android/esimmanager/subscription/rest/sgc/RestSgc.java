/*
 * Sends the operator lookup as an asynchronous Retrofit call through a service obtained from
 * HttpManager. The constructor sets a starting base URL and fetches the service, and setBaseUrl
 * changes the URL and fetches the service again. asyncSgcGetOperatorInfo builds the call from the
 * request's mcc and mnc and enqueues it. Each call uses the service held at that moment, so a URL
 * change affects only later calls.
 */
package com.samsung.android.esimmanager.subscription.rest.sgc;

import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.rest.HttpManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class RestSgc extends RestBase {
    private SgcService mSgcService;

    public RestSgc(FlowBase flowBase) {
        super(flowBase);
        mESHttpManager =
            new HttpManager<>(SgcService.class, null);
        mESHttpManager.setBaseUrl("https://lookup.esim-provider.example/"); //default

        mSgcService = (SgcService) mESHttpManager.getRestService();
    }

    @Override
    public void setBaseUrl(String url) {
        mESHttpManager.setBaseUrl(url);
        // The service is fetched again so later calls use the one HttpManager returns after the
        // URL change.
        mSgcService = (SgcService) mESHttpManager.getRestService();
    }

    public Call<List<SgcGetOperatorInfoResponse>> asyncSgcGetOperatorInfo(Map<String, String> headers,
                                                                        SgcGetOperatorInfoRequest sgcGetOperatorInfoRequest,
                                                                        Callback<List<SgcGetOperatorInfoResponse>> callback) {
        // The returned call lets the caller cancel it, while the result reaches the callback
        // asynchronously.
        Call<List<SgcGetOperatorInfoResponse>> call = mSgcService.SgcGetOperatorInfoRequest(
            headers,
            "v1",
            "operators",
            sgcGetOperatorInfoRequest.mcc,
            sgcGetOperatorInfoRequest.mnc);
        // call.request() only builds the request without sending it, so the logged URL is the one
        // about to be enqueued.
        SubsLog.d("asyncSgcGetOperatorInfo : " + call.request().url().toString());
        call.enqueue(callback);
        return call;
    }
}
