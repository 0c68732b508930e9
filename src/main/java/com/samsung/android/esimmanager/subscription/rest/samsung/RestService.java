/*
 * Wraps a Retrofit-backed HTTP client for the entitlement server so that a flow can start one
 * asynchronous request per step: initial and EAP authentication, CNB, SMS OTP, OpenID tokens,
 * eligibility, subscription, service, configuration and supplementary services. Setup builds an
 * error controller from the flow, an HttpManager for the SamsungEsService interface, and a RestApi
 * that binds the manager's path to a service instance. Each request method converts its model into
 * the form RestApi expects, starts the call with the caller's callback, and hands the returned
 * Call to setRetrofitCall. The URL setters either rebuild the RestApi or swap its service, so that
 * later calls use the new endpoint.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung;

import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.samsung.v1_11.FlowSamsung;
import com.samsung.android.esimmanager.subscription.rest.HttpManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.AcquireConfigurationRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.CheckEligibilityRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.CnbSecondRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.EapPayldRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.InitialRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.ManageServiceRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.ManageSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.ManageSupplementaryServicesRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdAccessTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdTokenRequestWithCode;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.SmsOtpInitialRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.SmsOtpSecondRequest;

import retrofit2.Call;
import retrofit2.Callback;

public class RestService extends RestBase {
    /**
     * Every request method goes through this field, so init must have run first; the protocol
     * setters replace it and setBaseUrl only gives it a new service.
     */
    private RestApi mRestApi;

    public RestService(FlowBase flowBase) {
        super(flowBase);
        init(flowBase, null);
    }

    /**
     * Lets a caller supply its own SamsungEsService; a null value falls back to the one
     * HttpManager generates.
     */
    public RestService(FlowBase flowBase, SamsungEsService samsungEsService) {
        super(flowBase);
        init(flowBase, samsungEsService);
    }

    private void init(FlowBase flowBase, SamsungEsService samsungEsService) {
        // Created before the HttpManager because the manager takes it and reports failures through
        // it; the flow manager handler, the flow handler and the auth manager all come from the
        // same flow.
        mRestErrorController = new RestErrorController(flowBase.getFlowManagerHandler(),
                flowBase.getFlowHandler(), flowBase.getAuthManager());
        mESHttpManager = new HttpManager<>(SamsungEsService.class, mRestErrorController);
        // Only the first entitlement URL is used, so the list must hold at least one entry or
        // get(0) throws.
        mESHttpManager.setBaseUrl(FlowManager.getsInfoManager().getEntitlementUrl().get(0));
        // An injected service takes precedence, but only the RestApi receives it; the HttpManager
        // keeps its own generated service.
        samsungEsService = (samsungEsService == null) ? (SamsungEsService) mESHttpManager.getRestService()
                : samsungEsService;
        // The path is captured here; setBaseUrl keeps it and changes only the service.
        mRestApi = new RestApi(mESHttpManager.getPath(), samsungEsService);
    }

    public void setHttpProtocolOnUrl(String baseUrl) {
        mESHttpManager.setHttpProtocolOnUrl(baseUrl);
        // The RestApi is rebuilt, not updated, so that it picks up the new path; from here on it
        // uses the manager's service, not one passed to the constructor.
        mRestApi = new RestApi(mESHttpManager.getPath(), (SamsungEsService) mESHttpManager.getRestService());
    }

    public void setHttpsProtocolOnUrl(String baseUrl) {
        mESHttpManager.setHttpsProtocolOnUrl(baseUrl);
        // Same rebuild as the plain HTTP variant.
        mRestApi = new RestApi(mESHttpManager.getPath(), (SamsungEsService) mESHttpManager.getRestService());
    }

    @Override
    public void setBaseUrl(String url) {
        mESHttpManager.setBaseUrl(url);
        // Only the service is replaced; the existing RestApi keeps the path it was built with.
        mRestApi.setEsService((SamsungEsService) mESHttpManager.getRestService());
    }

    /**
     * The model is flattened into a query map for the version the flow reports, so mFlowBase must
     * be a FlowSamsung or the cast throws ClassCastException.
     */
    public void asyncInitialAuthN(InitialRequest initialRequest, Callback<Rcc14Response> callback) {
        Call call = mRestApi.asyncInitialAuthN(initialRequest.getQueryMap(
                ((FlowSamsung) mFlowBase).getVersion()), callback);
        setRetrofitCall(call);
    }

    public void asyncEapPayldAuthN(EapPayldRequest eapPayldRequest,
            Callback<Rcc14Response> callback) {
        // The whole model goes to RestApi here, not a version-specific query map.
        Call call = mRestApi.asyncEapPayldAuthN(eapPayldRequest, callback);
        setRetrofitCall(call);
    }

    /**
     * With Callback<Void>, the caller gets no response body, only success or failure.
     */
    public void asyncCnbInitRequest(Callback<Void> callback) {
        Call call = mRestApi.asyncCnbInitRequest(callback);
        setRetrofitCall(call);
    }

    public void asyncCnbInitRequest(String endPoint, Callback<Void> callback) {
        // Same CNB start, with an explicit endPoint handed to RestApi.
        Call call = mRestApi.asyncCnbInitRequest(endPoint, callback);
        setRetrofitCall(call);
    }

    public void asyncCnbSecondRequest(CnbSecondRequest cnbSecondRequest,
            Callback<Rcc14Response> callback) {
        Call call = mRestApi.asyncCnbSecondRequest(cnbSecondRequest.getQueryMap(
                ((FlowSamsung) mFlowBase).getVersion()), callback);
        setRetrofitCall(call);
    }

    public void asyncSmsOtpInitRequest(SmsOtpInitialRequest smsOtpInitialRequest,
            Callback<Void> callback) {
        // Expects no body like the CNB start, yet still builds its query map from the flow
        // version.
        Call call = mRestApi.asyncSmsOtpInitRequest(smsOtpInitialRequest.getQueryMap(
                ((FlowSamsung) mFlowBase).getVersion()), callback);
        setRetrofitCall(call);
    }

    public void asyncSmsOtpSecondRequest(SmsOtpSecondRequest smsOtpSecondRequest,
            Callback<Rcc14Response> callback) {
        Call call = mRestApi.asyncSmsOtpSecondRequest(smsOtpSecondRequest, callback);
        setRetrofitCall(call);
    }

    public void asyncOpenIdRequest(OpenIdRequest request, Callback<Rcc14Response> callback) {
        // The OpenID steps pass their models directly and do not depend on the flow version.
        Call call = mRestApi.asyncOpenIdRequest(request, callback);
        setRetrofitCall(call);
    }

    public void asyncOpenIdAccessTokenRequest(OpenIdAccessTokenRequest request,
            Callback<Rcc14Response> callback) {
        Call call = mRestApi.asyncOpenIdAccessTokenRequest(request, callback);
        setRetrofitCall(call);
    }

    public void asyncOpenIdTokenRequest(OpenIdTokenRequest request,
            Callback<Rcc14Response> callback) {
        Call call = mRestApi.asyncOpenIdTokenRequest(request, callback);
        setRetrofitCall(call);
    }

    public void asyncOpenIdTokenRequestWithCode(OpenIdTokenRequestWithCode request,
            Callback<Rcc14Response> callback) {
        Call call = mRestApi.asyncOpenIdTokenRequestWithCode(request, callback);
        setRetrofitCall(call);
    }

    public void asyncCheckEligibility(CheckEligibilityRequest request,
            Callback<Rcc14Response> callback) {
        // This and the management requests below use the version-specific query-map pattern of
        // asyncInitialAuthN.
        Call call = mRestApi.asyncCheckEligibility(request.getQueryMap(
                ((FlowSamsung) mFlowBase).getVersion()), callback);
        setRetrofitCall(call);
    }

    public void asyncManageSubscription(ManageSubscriptionRequest request,
            Callback<Rcc14Response> callback) {
        Call call = mRestApi.asyncManageSubscription(request.getQueryMap(
                ((FlowSamsung) mFlowBase).getVersion()), callback);
        setRetrofitCall(call);
    }

    public void asyncManageService(ManageServiceRequest request,
            Callback<Rcc14Response> callback) {
        Call call = mRestApi.asyncManageService(request.getQueryMap(
                ((FlowSamsung) mFlowBase).getVersion()), callback);
        setRetrofitCall(call);
    }

    public void asyncAcquireConfiguration(AcquireConfigurationRequest request,
            Callback<Rcc14Response> callback) {
        Call call = mRestApi.asyncAcquireConfiguration(request.getQueryMap(
                ((FlowSamsung) mFlowBase).getVersion()), callback);
        setRetrofitCall(call);
    }

    public void asyncManageSupplementaryService(ManageSupplementaryServicesRequest request,
            Callback<Rcc14Response> callback) {
        Call call = mRestApi.asyncManageSupplementaryService(
                request.getQueryMap(((FlowSamsung) mFlowBase).getVersion()), callback);
        setRetrofitCall(call);
    }
}
