/*
 * Builds and enqueues the asynchronous Retrofit calls to the entitlement server, returning each
 * Call to the caller. Every entitlement method sends its request list to one path, the one given
 * at construction plus the operator's extended path, with headers rebuilt on each call by the
 * header builder at the end. The OAuth token call differs: it sends the request's fields to a path
 * taken from the redirect URI, or a fixed path on the test server, with only an Accept header. The
 * service object can be swapped through setEsService, which RestService does when the base URL
 * changes.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson;

import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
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
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class RestApi {
    private String mPath;
    private EricssonEsService mEsService;


    /**
     * The extended path is appended once, here, with no separator added, so "es/" plus "v2" gives
     * "es/v2"; a null extended path leaves the path unchanged.
     */
    RestApi(String path, EricssonEsService esService) {
        mPath = path;
        mEsService = esService;

        String extendedPath = FlowManager.getsInfoManager().getOperatorInfo().getExtendedPath();
        if (extendedPath != null) mPath = mPath.concat(extendedPath);
    }

    /**
     * Calls already enqueued keep the service they were built from; only later calls use the new
     * one.
     */
    protected void setEsService(EricssonEsService esService) {
        mEsService = esService;
    }

    /**
     * Enqueueing returns at once and the callback runs when the reply or a failure arrives; the
     * returned Call is the enqueued one, so cancelling it cancels this request.
     */
    public Call<?> asyncInitialAuthN(List<InitialRequest> initialRequestList, Callback<List<InitialResponse>> callback) {
        Call<List<InitialResponse>> call = mEsService.initialRequest(mPath, makeEricssonHeaders(), initialRequestList);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncIpAuthRequest(List<IpAuthRequest> ipAuthRequest,  Callback<List<IpAuthResponse>> callback) {
        Call<List<IpAuthResponse>> call = mEsService.ipAuthRequest(mPath, makeEricssonHeaders(), ipAuthRequest);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncEapPayldAuthN(List<EapPayldRequest> eapPayldRequest, Callback<List<EapPayldResponse>> callback) {
        Call<List<EapPayldResponse>> call = mEsService.eapPayldRequest(mPath, makeEricssonHeaders(), eapPayldRequest);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncOAuthTokenRequest(OAuthTokenRequest request, Callback<OAuthTokenResponse> callback, String clientId, String clientSecret) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // Kept when the redirect URI cannot be parsed.
        String path = "/token";

        try {
            URL redirectUri = new URL(request.getRedirectUri());
            // A redirect URI whose path is /auth/token gives auth/token; a path of just "/" is
            // kept, and a URI with no path gives an empty string.
            path = redirectUri.getPath();
            if(path.startsWith("/") && path.length() > 1) {
                path = path.substring(1, path.length() );
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The test server path wins over whatever the redirect URI gave.
        if(FlowManager.getsInfoManager().isEricssonTestServer()) {
            path = "/sam/token";
        }
        // The request's grant type, code, redirect URI and client id go out as separate arguments
        // of the service method.
        Call<OAuthTokenResponse> call = mEsService.oAuthTokenRequest(path, headers, request.getGrantType(), request.getCode(), request.getRedirectUri(), request.getClientId());
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncRegisteredDevices(List<RequestBase> requestBaseList, Callback<List<RegisteredDevicesResponse>> callback) {
        Call<List<RegisteredDevicesResponse>> call = mEsService.registeredDeviceRequest(mPath, makeEricssonHeaders(), requestBaseList);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncServiceEntitlementStatus(List<RequestBase> requestBaseList, Callback<List<ServiceEntitlementStatusResponse>> callback) {
        Call<List<ServiceEntitlementStatusResponse>> call = mEsService.serviceEntitlementStatus(mPath, makeEricssonHeaders(), requestBaseList);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncManagePushToken(List<RequestBase> requestBaseList, Callback<List<ManagePushTokenResponse>> callback) {
        Call<List<ManagePushTokenResponse>> call = mEsService.managePushTokenRequest(mPath, makeEricssonHeaders(), requestBaseList);
        call.enqueue(callback);
        return call;
    }

    public Call<?> asyncManageService(List<RequestBase> requestBaseList, Callback<List<ManageServiceResponse>> callback) {
        Call<List<ManageServiceResponse>> call = mEsService.manageServiceRequest(mPath, makeEricssonHeaders(), requestBaseList);
        call.enqueue(callback);
        return call;
    }

    /**
     * Built fresh for each call so a newly stored access token or token type is picked up by the
     * next request; the bearer header is added only when the last stored token type equals the
     * ordinal of TokenType.OAUTH_2, otherwise no authorization header is sent.
     */
    private HashMap<String, String> makeEricssonHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        headers.put("x-generic-protocol-version", "1.0");
        headers.put("x-application-category", "GearSubscription");
        if(PreferenceHelper.getLastTokenType() == TokenType.OAUTH_2.ordinal()) headers.put("authorization", "Bearer " + PreferenceHelper.getOAuthAccessToken());
        return headers;
    }
}
