package com.samsung.android.esimmanager.subscription.rest.ericsson;

import com.samsung.android.esimmanager.subscription.rest.MixedConverter;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManagePushTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusResponse;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The entitlement server's JSON API: every operation is a POST of a list of messages to the same
 * path; the token request is a form POST to the OAuth 2 token path.
 */
public interface EricssonEsService {
    @MixedConverter.Json
    @POST("{path}")
    Call<List<InitialResponse>> initialRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @MixedConverter.Json @Body List<InitialRequest> body);

    @MixedConverter.Json
    @POST("{path}")
    Call<List<IpAuthResponse>> ipAuthRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @MixedConverter.Json @Body List<IpAuthRequest> body);

    @MixedConverter.Json
    @POST("{path}")
    Call<List<EapPayldResponse>> eapPayldRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @MixedConverter.Json @Body List<EapPayldRequest> body);

    @MixedConverter.Json
    @FormUrlEncoded
    @POST("{path}")
    Call<OAuthTokenResponse> oAuthTokenRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @Field("grant_type") String grantType,
            @Field("code") String code, @Field("redirect_uri") String redirectUri,
            @Field("client_id") String clientId);

    @MixedConverter.Json
    @POST("{path}")
    Call<List<RegisteredDevicesResponse>> registeredDeviceRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @MixedConverter.Json @Body List<RequestBase> body);

    @MixedConverter.Json
    @POST("{path}")
    Call<List<ServiceEntitlementStatusResponse>> serviceEntitlementStatus(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @MixedConverter.Json @Body List<RequestBase> body);

    @MixedConverter.Json
    @POST("{path}")
    Call<List<ManagePushTokenResponse>> managePushTokenRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @MixedConverter.Json @Body List<RequestBase> body);

    @MixedConverter.Json
    @POST("{path}")
    Call<List<ManageServiceResponse>> manageServiceRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @MixedConverter.Json @Body List<RequestBase> body);
}
