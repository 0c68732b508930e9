/*
 * Declares the Retrofit endpoints of the entitlement server; each is a GET request whose relative
 * path is filled in at call time through the {path} template. Callers pass headers as a map and
 * parameters either as a query map or as named query arguments, and Retrofit resolves the result
 * against the base URL of the instance that creates the implementation. All but one method carry
 * MixedConverter.Xml, and most return Rcc14Response.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung;

import com.samsung.android.esimmanager.subscription.rest.MixedConverter;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface SamsungEsService {
    /**
     * encoded = true inserts the path as given, so its slashes stay separators instead of becoming
     * %2F; Retrofit rejects a null key or value in the HeaderMap or QueryMap with an
     * IllegalArgumentException.
     */
    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> initialRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> queryMap);

    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> cnbSecondRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> queryMap);

    /**
     * The only method without MixedConverter.Xml or query parameters; the Void type makes Retrofit
     * discard the response body.
     */
    @GET("{path}")
    Call<Void> cnbInitialRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers);

    /**
     * Returns Void like cnbInitialRequest, but it sends a query map and keeps the Xml annotation.
     */
    @MixedConverter.Xml
    @GET("{path}")
    Call<Void> smsOtpInitialRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> queryMap);

    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> smsOtpSecondRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @Query("terminal_id") String terminal_id,
            @Query("OTP") String otp);

    /**
     * vers is a boxed Integer here, so a null version is omitted from the URL, while the int vers
     * of openIdRequest and openIdTokenRequest is always sent.
     */
    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> eapPayloadRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @Query("terminal_id") String terminal_id,
            @Query("EAP_PAYLD") String eapPayld, @Query("app") String app,
            @Query("terminal_vendor") String terminal_vendor,
            @Query("terminal_model") String terminal_model,
            @Query("terminal_sw_version") String terminal_sw_version,
            @Query("vers") Integer versSupported);

    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> openIdRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @Query("terminal_id") String terminalId,
            @Query("terminal_vendor") String terminalVendor,
            @Query("terminal_model") String terminalModel,
            @Query("terminal_sw_version") String terminalSWVersion,
            @Query("app") String sAID, @Query("vers") int vers);

    @MixedConverter.Xml
    @GET
    Call<Rcc14Response> openIdTokenRequestWithUrl(@Url String path,
            @HeaderMap Map<String, String> headers);

    /**
     * Sends access_token as a plain query parameter alongside the terminal fields.
     */
    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> openIdTokenRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @Query("terminal_id") String terminalId,
            @Query("access_token") String accessToken,
            @Query("terminal_vendor") String terminalVendor,
            @Query("terminal_model") String terminalModel,
            @Query("terminal_sw_version") String terminalSWVersion,
            @Query("app") String sAID, @Query("vers") int vers);

    /**
     * Only code and state go in the query string; no terminal fields are sent.
     */
    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> openIdTokenRequestWithCode(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @Query("code") String code,
            @Query("state") String state);

    /**
     * These management-style calls share one shape: everything except the headers goes in the
     * query map, so the request models decide the parameters.
     */
    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> CheckEligibilityStatus(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> queryMap);

    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> ManageSubscription(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> queryMap);

    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> ManageService(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> queryMap);

    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> AcquireConfigurationRequest(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> queryMap);


    /**
     * Same query-map shape as the calls above, for supplementary services.
     */
    @MixedConverter.Xml
    @GET("{path}")
    Call<Rcc14Response> ManageSupplementaryService(@Path(value = "path", encoded = true) String path,
            @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> queryMap);

}
