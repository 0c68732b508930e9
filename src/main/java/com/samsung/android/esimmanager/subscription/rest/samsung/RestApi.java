/*
 * Builds and enqueues asynchronous Retrofit calls to the entitlement endpoints declared by
 * SamsungEsService. Each public method creates one Call through the service, passing the path
 * fixed at construction and a freshly built header map, then enqueues it with the caller's
 * callback and returns it so the caller can cancel or clone it. The User-Agent header is read from
 * FlowManager.getsInfoManager() on every request, so that manager must be available before any
 * request is made. setEsService only affects calls created afterwards, because calls already
 * returned keep the service that created them.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.EapPayldRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdAccessTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdTokenRequestWithCode;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.SmsOtpSecondRequest;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class RestApi {

    /**
     * Passed as the first argument to every service method except the redirect-URL branch of
     * asyncOpenIdTokenRequestWithCode, which sends its URL instead.
     */
    private String mPath;
    private SamsungEsService mEsService;

    /**
     * Package-private, so only classes in this package can create an instance with a path and
     * service.
     */
    RestApi(String path, SamsungEsService esService) {
        mPath = path;
        mEsService = esService;
    }

    /**
     * Replaces the service for subsequent requests. Calls already enqueued still run through the
     * old service.
     */
    protected void setEsService(SamsungEsService esService) {
        mEsService = esService;
    }

    /**
     * The callback is typed to Void, so no response body is parsed. The caller only learns about
     * status and failure.
     */
    public Call<?> asyncCnbInitRequest(Callback<Void> callback) {

        Call<Void> call = mEsService.cnbInitialRequest(mPath, makeSamsungHeaders());
        call.enqueue(callback);
        return call;
    }

    /**
     * Same request as above, but the header map also carries Device-Ip with the given value,
     * exactly as passed.
     */
    public Call<?> asyncCnbInitRequest(String ip, Callback<Void> callback) {

        Call<Void> call = mEsService.cnbInitialRequest(mPath, makeSamsungHeaders(ip));
        call.enqueue(callback);
        return call;
    }

    /**
     * The parameter map is handed to the service unchanged, so the caller decides its keys and
     * values.
     */
    public Call<?> asyncCnbSecondRequest(Map<String, Object> cnbParams, Callback<Rcc14Response> callback) {

        Call<Rcc14Response> call =
                mEsService.cnbSecondRequest(mPath, makeSamsungHeaders(), cnbParams);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncSmsOtpInitRequest(Map<String, Object> smsOtpParams, Callback<Void> callback) {

        Call<Void> call =
                mEsService.smsOtpInitialRequest(mPath, makeSamsungHeaders(), smsOtpParams);
        call.enqueue(callback);
        return call;
    }

    /**
     * The request object is unpacked into terminal id and OTP arguments, so the service receives
     * individual values rather than the object.
     */
    public Call<?> asyncSmsOtpSecondRequest(SmsOtpSecondRequest smsOtpSecondRequest, Callback<Rcc14Response> callback) {

        Call<Rcc14Response> call =
                mEsService.smsOtpSecondRequest(mPath, makeSamsungHeaders(),
                        smsOtpSecondRequest.getTerminal_id(), smsOtpSecondRequest.getOtp());
        call.enqueue(callback);
        return call;
    }

    /**
     * The getters are passed positionally, so their order must match the parameter order of
     * SamsungEsService.openIdRequest.
     */
    public Call<?> asyncOpenIdRequest(OpenIdRequest openIdRequest, Callback<Rcc14Response> callback) {

        Call<Rcc14Response> call =
                mEsService.openIdRequest(mPath, makeSamsungHeaders(), openIdRequest.getTerminal_id(),
                        openIdRequest.getTerminal_vendor(), openIdRequest.getTerminal_model(),
                        openIdRequest.getTerminal_sw_version(), openIdRequest.getApp(),
                        openIdRequest.getVers());
        call.enqueue(callback);
        return call;
    }

    /**
     * Reuses the openIdTokenRequest endpoint. The authorization code goes in the position that
     * asyncOpenIdTokenRequest fills with the access token.
     */
    public Call<?> asyncOpenIdAccessTokenRequest(OpenIdAccessTokenRequest openIdAccessTokenRequest, Callback<Rcc14Response> callback) {

        Call<Rcc14Response> call =
                mEsService.openIdTokenRequest(mPath, makeSamsungHeaders(),
                        openIdAccessTokenRequest.getTerminal_id(),
                        openIdAccessTokenRequest.getAuthorizationCode(),
                        openIdAccessTokenRequest.getTerminal_vendor(),
                        openIdAccessTokenRequest.getTerminal_model(),
                        openIdAccessTokenRequest.getTerminal_sw_version(),
                        openIdAccessTokenRequest.getApp(),
                        openIdAccessTokenRequest.getVers());
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncOpenIdTokenRequest(OpenIdTokenRequest tokenRequest, Callback<Rcc14Response> callback) {

        Call<Rcc14Response> call =
                mEsService.openIdTokenRequest(mPath, makeSamsungHeaders(),
                        tokenRequest.getTerminal_id(), tokenRequest.getAccess_token(),
                        tokenRequest.getTerminal_vendor(), tokenRequest.getTerminal_model(),
                        tokenRequest.getTerminal_sw_version(), tokenRequest.getApp(),
                        tokenRequest.getVers());
        call.enqueue(callback);
        return call;
    }

    /**
     * Picks the endpoint by whether a redirect URL is present. If it is null, code and state are
     * sent to mPath. Otherwise the redirect URL alone is passed to the service and code and state
     * are not sent.
     */
    public Call<?> asyncOpenIdTokenRequestWithCode(OpenIdTokenRequestWithCode tokenRequest, Callback<Rcc14Response> callback) {

        Call<Rcc14Response> call;
        if (tokenRequest.getRedirectUrl() == null)
            call = mEsService.openIdTokenRequestWithCode(mPath, makeSamsungHeaders(),
                    tokenRequest.getCode(), tokenRequest.getState());
        else
            call = mEsService.openIdTokenRequestWithUrl(tokenRequest.getRedirectUrl(), makeSamsungHeaders());
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncInitialAuthN(Map<String, Object> authN, Callback<Rcc14Response> callback) {

        Call<Rcc14Response> call =
                mEsService.initialRequest(mPath, makeSamsungHeaders(), authN);
        call.enqueue(callback);
        return call;
    }

    /**
     * The argument order here is app, vendor, model, software version, version. This differs from
     * the OpenID methods, which pass app after software version.
     */
    public Call<?> asyncEapPayldAuthN(EapPayldRequest eapPayld, Callback<Rcc14Response> callback) {

        Call<Rcc14Response> call =
                mEsService.eapPayloadRequest(mPath, makeSamsungHeaders(),
                        eapPayld.getTerminal_id(), eapPayld.getEap_payld(),
                        eapPayld.getApp(), eapPayld.getTerminal_vendor(),
                        eapPayld.getTerminal_model(), eapPayld.getTerminal_sw_version(),
                        eapPayld.getVers());
        call.enqueue(callback);
        return call;
    }

    /**
     * The remaining methods up to asyncManageSupplementaryService share one pattern: a parameter
     * map goes to a single service method with the common headers.
     */
    public Call<?> asyncCheckEligibility(Map<String, Object> _params, Callback<Rcc14Response> callback) {

        Call<Rcc14Response> call =
                mEsService.CheckEligibilityStatus(mPath, makeSamsungHeaders(), _params);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncManageSubscription(Map<String, Object> _params, Callback<Rcc14Response> callback) {

        Call<Rcc14Response> call =
                mEsService.ManageSubscription(mPath, makeSamsungHeaders(), _params);
        call.enqueue(callback);
        return call;
    }
    /**
     * Besides the common pattern, this logs the "companion_device_service" entry. If the key is
     * absent, Map.get returns null and the log reads "null".
     */
    public Call<?> asyncManageService(Map<String, Object> _params, Callback<Rcc14Response> callback) {
        
        Call<Rcc14Response> call =
                mEsService.ManageService(mPath, makeSamsungHeaders(), _params);
        SubsLog.d("Companion_device_service : " + _params.get("companion_device_service"));
        call.enqueue(callback);
        return call;
    }
    public Call<?> asyncAcquireConfiguration(Map<String, Object> _params, Callback<Rcc14Response> callback) {
        
        Call<Rcc14Response> call =
                mEsService.AcquireConfigurationRequest(mPath, makeSamsungHeaders(), _params);
        call.enqueue(callback);
        return call;
    }
    public Call<?> asyncManageSupplementaryService(Map<String, Object> _params, Callback<Rcc14Response> callback) {
     
        Call<Rcc14Response> call =
                mEsService.ManageSupplementaryService(mPath, makeSamsungHeaders(), _params);
        call.enqueue(callback);
        return call;
    }
   /**
    * Returns a new map on each call, so the Device-Ip entry added by the overload below never
    * leaks into other requests.
    */
   private HashMap<String, String> makeSamsungHeaders() {

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/xml, text/xml");
        headers.put("Accept-Language", "en-US,en;q=0.5");
        // Looked up per request rather than cached, so a User-Agent change in the info manager
        // applies to the next call.
        headers.put("User-Agent", FlowManager.getsInfoManager().getUserAgent());

        return headers;
    }

    /**
     * Starts from the base headers and adds only Device-Ip. Any later change to the base headers
     * also applies to requests that carry an IP.
     */
    private HashMap<String, String> makeSamsungHeaders(String ip) {

        HashMap<String, String> headers = makeSamsungHeaders();
        headers.put("Device-Ip", ip);

        return headers;
    }
}
