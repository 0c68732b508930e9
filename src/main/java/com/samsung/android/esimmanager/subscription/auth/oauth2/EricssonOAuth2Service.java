/*
 * Drives the Ericsson OAuth2 authorization-code flow and reports each stage to the auth handler.
 * executeOAuth2 builds an authorization URL and headers from app metadata stored as JSON in
 * preferences. It posts them as a WEB_VIEW_REQUIRED response with SEND_WEB_DATA_FOR_OAUTH2.
 * requestToken exchanges an authorization code for tokens and posts an OAuth2Result with
 * SUCCESS_OAUTH2, or FAIL_OAUTH2 on any error. When the info manager reports the Ericsson test
 * server, a fixed client id, and in the URL a test portal, replace the stored values. setRestBase
 * must run before requestToken, because only it assigns mRestService.
 */
package com.samsung.android.esimmanager.subscription.auth.oauth2;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResult;
import com.samsung.android.esimmanager.subscription.auth.oauth2.model.AppMetaData;
import com.samsung.android.esimmanager.subscription.auth.oauth2.model.OAuth2Result;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.RestService;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.AuthorizeDeviceMessage;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.HttpMethod;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EricssonOAuth2Service extends AuthBase implements OAuth2Service {

    /**
     * Assigned only by setRestBase; if it is unset, the send in requestToken throws and is caught
     * as FAIL_OAUTH2.
     */
    private RestService mRestService;

    public EricssonOAuth2Service(Handler authHandler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(authHandler, telephonyManagerWrapper);
    }

    @Override
    public void executeOAuth2() {
        SubsLog.d("Ericsson - executeOAuth2()");
        try {
            // makeUrl and makeHeaders both run inside this try. Missing app metadata makes
            // getAppMetaData return null, and the dereference that follows becomes FAIL_OAUTH2
            // instead of a crash.
            AuthResponse authResponse = AuthResponse.builder()
                    .result(AuthResult.WEB_VIEW_REQUIRED)
                    .webViewData(WebViewData.builder()
                            .methodType(HttpMethod.GET)
                            .url(makeUrl())
                            .headers(makeHeaders())
                            .build())
                    .build();
            mAuthHandler.obtainMessage(AuthEvent.SEND_WEB_DATA_FOR_OAUTH2, authResponse).sendToTarget();
        } catch (Exception e) {
            SubsLog.d(e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OAUTH2);
        }
    }

    @Override
    public void requestToken(final String authorizationCode) {
        SubsLog.d("Ericsson - requestToken");
        Callback<OAuthTokenResponse> oAuthTokenCallback = new Callback<OAuthTokenResponse>() {
            @Override
            public void onResponse(@NonNull Call<OAuthTokenResponse> call, @NonNull Response<OAuthTokenResponse> response) {
                try {
                    // Only the HTTP status is checked here. A null body throws inside the builder
                    // and is caught below as FAIL_OAUTH2.
                    if (response.isSuccessful()) {
                        OAuth2Result oAuth2Result = OAuth2Result.builder()
                                .accessToken(response.body().getAccessToken())
                                .validity(getValidTime(String.valueOf(response.body().getExpiresIn())))
                                .refreshToken(response.body().getRefreshToken())
                                .tokenMessage(createTokenMessage(getDeviceId()))
                                .build();
                        mAuthHandler.obtainMessage(AuthEvent.SUCCESS_OAUTH2, oAuth2Result).sendToTarget();
                    } else {
                        SubsLog.d("Ericsson - OAuth Token Response fail : " + response.code());
                        mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OAUTH2);
                    }
                } catch (Exception e) {
                    SubsLog.d("Ericsson - OAuth Token Response is not correct : " + e.getMessage());
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OAUTH2);
                }
            }

            @Override
            public void onFailure(@NonNull Call<OAuthTokenResponse> call, @NonNull Throwable t) {
                SubsLog.d("Ericsson OAuth server connection failed");
                // A transport failure ends the flow immediately; unlike the IP auth service, no
                // error handler is called.
                mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OAUTH2);
            }
        };

        try {
            // Metadata is parsed again from preferences on every call, so the token request always
            // uses the values currently stored.
            AppMetaData appMetaData = getAppMetaData();
            String clientId = appMetaData.getClientId();

            // The test server uses a fixed client id in the token request
            if (FlowManager.getsInfoManager().isEricssonTestServer()) {
                clientId = "TEST_CLIENT_ID_PLACEHOLDER";
            }

            // For the test server only the client id inside the request body is replaced. The
            // stored client id and secret are still passed as separate arguments to the REST
            // service.
            mRestService.asyncOAuthTokenRequest(OAuthTokenRequest.make(authorizationCode, appMetaData.getRedirectUri(), clientId),
                    oAuthTokenCallback, appMetaData.getClientId(), appMetaData.getClientSecret());
        } catch (Exception e) {
            SubsLog.d(e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OAUTH2);
        }
    }

    /**
     * Builds the authorization URL, e.g. portal "p" with a=1, b=2 gives "p?a=1&b=2". HashMap gives
     * no fixed parameter order, and the values are URL-encoded before they are appended.
     */
    private String makeUrl() {
        Map<String, String> queryMap = new HashMap<>();
        AppMetaData appMetaData = getAppMetaData();
        queryMap.put("response_type", "code");
        queryMap.put("client_id", appMetaData.getClientId());
        queryMap.put("redirect_uri", appMetaData.getRedirectUri());
        queryMap.put("scope", appMetaData.getScope());


        String portalUrl = appMetaData.getCarrierAuthenticationPortal();

        // The portal URL is used as stored without encoding; only query values are encoded, and
        // keys are literal.
        StringBuilder url = new StringBuilder(portalUrl).append("?");
        // On the test server both the client id and the whole base URL are replaced, which
        // discards the portal URL built above.
        if (FlowManager.getsInfoManager().isEricssonTestServer()) {
            queryMap.put("client_id", "TEST_CLIENT_ID_PLACEHOLDER");
            url = new StringBuilder("https://ses.test-lab.example:10091/portal/authorize").append("?");
        }

        for (Map.Entry<String, String> query : queryMap.entrySet()) {
            url.append(query.getKey()).append("=").append(Uri.encode(query.getValue())).append("&");
        }
        // Removes the trailing "&" left by the loop, for example "p?a=1&b=2&" becomes "p?a=1&b=2".
        // The map always holds four keys, so at least one "&" is always present.
        url.deleteCharAt(url.lastIndexOf("&"));
        SubsLog.d("url : " + url.toString());
        return url.toString();
    }

    /**
     * Gson returns null when the stored JSON string is null, so callers get null rather than an
     * exception at this point.
     */
    private AppMetaData getAppMetaData() {
        Gson gson = new Gson();
        return gson.fromJson(PreferenceHelper.getEricssonAppMetaData(), AppMetaData.class);
    }

    private HashMap<String, String> makeHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", "en-us");
        // System.getProperty returns null when http.agent is not set, so the header value can be
        // null.
        headers.put("User-Agent", System.getProperty("http.agent"));
        return headers;
    }

    private String createTokenMessage(String deviceId) {
        Gson gson = new Gson();
        return gson.toJson(new AuthorizeDeviceMessage(deviceId));
    }

    @Override
    public void setRestBase(RestBase restBase) {
        mRestService = (RestService) restBase;
    }
}
