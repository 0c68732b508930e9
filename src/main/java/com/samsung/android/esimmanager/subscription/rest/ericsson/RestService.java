/*
 * Exposes the entitlement requests to a flow as methods that return at once: each hands its
 * request list and callback to RestApi and records the returned Call with setRetrofitCall.
 * Construction wires the pieces in a fixed order: a RestErrorController built from the flow's
 * handlers and AuthManager, then an HttpManager using it and set to the first entitlement URL,
 * then RestApi over the manager's service or an injected one. The OAuth token request may point
 * RestApi at a separate token server for one call and then points it back.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson;

import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.HttpManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManagePushTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesResponse;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class RestService extends RestBase {
    private RestApi mRestApi;

    public RestService(FlowBase flowBase) {
        super(flowBase);
        init(flowBase, null);
    }

    /**
     * A passed service is used by RestApi in place of the manager's; setBaseUrl and
     * asyncOAuthTokenRequest later replace it with the manager's service.
     */
    public RestService(FlowBase flowBase, EricssonEsService esService) {
        super(flowBase);
        init(flowBase, esService);
    }

    /**
     * The error controller must exist before the HttpManager that takes it, and the base URL is
     * set before the service is read; getEntitlementUrl must hold at least one entry, as get(0) on
     * an empty list throws.
     */
    private void init(FlowBase flowBase, EricssonEsService esService) {
        mRestErrorController = new RestErrorController(flowBase.getFlowManagerHandler(),
                flowBase.getFlowHandler(), flowBase.getAuthManager());
        mESHttpManager = new HttpManager<>(EricssonEsService.class, mRestErrorController);
        mESHttpManager.setBaseUrl(FlowManager.getsInfoManager().getEntitlementUrl().get(0));
        if (esService == null) esService = (EricssonEsService) mESHttpManager.getRestService();
        // RestApi takes the path once here; a later setBaseUrl swaps the service but leaves this
        // path unchanged.
        mRestApi = new RestApi(mESHttpManager.getPath(), esService);
    }

    @Override
    public void setBaseUrl(String url) {
        mESHttpManager.setBaseUrl(url);
        mRestApi.setEsService((EricssonEsService) mESHttpManager.getRestService());
    }

    public void asyncInitialAuthN(List<InitialRequest> initialRequestList, Callback<List<InitialResponse>> callback) {
        Call<?> call = mRestApi.asyncInitialAuthN(initialRequestList, callback);
        setRetrofitCall(call);
    }

    public void asyncIpAuthRequest(List<IpAuthRequest> ipAuthRequest,  Callback<List<IpAuthResponse>> callback) {
        Call<?> call = mRestApi.asyncIpAuthRequest(ipAuthRequest, callback);
        setRetrofitCall(call);
    }

    public void asyncEapPayldAuthN(List<EapPayldRequest> eapPayldRequestList, Callback<List<EapPayldResponse>> callback) {
        Call<?> call = mRestApi.asyncEapPayldAuthN(eapPayldRequestList, callback);
        setRetrofitCall(call);
    }


    public void asyncOAuthTokenRequest(OAuthTokenRequest request, Callback<OAuthTokenResponse> callback, String clientId, String clientSecret) {

        // Starts from the entitlement server's service before any test-server swap.
        mRestApi.setEsService((EricssonEsService) mESHttpManager.getRestService());
        if(FlowManager.getsInfoManager().isEricssonTestServer()) {
            // The test server gets a fresh manager on OAUTH_TOKEN_BASE_URL sharing the same error
            // controller, and the client id is forced to CLIENT_ID_VALUE.
            HttpManager<EricssonEsService> tokenHttpManager = new HttpManager<>(EricssonEsService.class, mRestErrorController);
            tokenHttpManager.setBaseUrl(Constants.OAUTH_TOKEN_BASE_URL);
            mRestApi.setEsService(tokenHttpManager.getRestService());
            clientId = Constants.CLIENT_ID_VALUE;
        }

        // The Call is created from whichever service is set at this moment, so switching back
        // afterwards does not redirect it.
        Call<?> call = mRestApi.asyncOAuthTokenRequest(request, callback, clientId, clientSecret);
        setRetrofitCall(call);
        // The calls that follow go to the entitlement server's base URL again.
        mRestApi.setEsService((EricssonEsService) mESHttpManager.getRestService());

    }

    public void asyncRegisteredDevices(List<RequestBase> requestBaseList, Callback<List<RegisteredDevicesResponse>> callback) {
        Call<?> call = mRestApi.asyncRegisteredDevices(requestBaseList, callback);
        setRetrofitCall(call);
    }

    public void asyncServiceEntitlementStatus(List<RequestBase> requestBaseList, Callback<List<ServiceEntitlementStatusResponse>> callback) {
        Call<?> call = mRestApi.asyncServiceEntitlementStatus(requestBaseList, callback);
        setRetrofitCall(call);
    }

    public void asyncManagePushToken(List<RequestBase> requestBaseList, Callback<List<ManagePushTokenResponse>> callback) {
        Call<?> call = mRestApi.asyncManagePushToken(requestBaseList, callback);
        setRetrofitCall(call);
    }
    /**
     * Despite lacking the async prefix it enqueues like its neighbours and returns before the
     * reply.
     */
    public void manageService(List<RequestBase> requestBaseList, Callback<List<ManageServiceResponse>> callback) {
        Call<?> call = mRestApi.asyncManageService(requestBaseList, callback);
        setRetrofitCall(call);
    }



}
