/*
 * Runs IP-based authentication against the Ericsson REST service and reports the outcome to the
 * auth handler as AuthEvent messages. executeIpAuth sends a request carrying the device id. If the
 * first element of a successful reply has response code 1000, it is serialized with the device id
 * into a JSON token message and posted with SUCCESS_IP_AUTH. Other replies and most connection
 * failures go to the REST service's auth error handling, while exceptions and parse failures post
 * FAIL_IP_AUTH. Network checks are delegated to a NetworkManager built in the constructor.
 */
package com.samsung.android.esimmanager.subscription.auth.ipauth.service;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.NetworkManager;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.RestService;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthTokenMessage;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EricssonIpAuthService extends AuthBase implements IpAuthService {

    private NetworkManager mNetworkManager;
    /**
     * Assigned only in setRestBase; until then the send in executeIpAuth throws, and that is
     * caught and posted as FAIL_IP_AUTH.
     */
    private RestService mRestService;

    public EricssonIpAuthService(Context context, Handler authHandler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(authHandler, telephonyManagerWrapper);
        mNetworkManager = new NetworkManager(context, authHandler, telephonyManagerWrapper);
    }

    @Override
    public void executeIpAuth() {
        SubsLog.d("Ericsson - executeIpAuth()");
        Callback< List<IpAuthResponse> > ipAuthResponseCallback = new Callback< List<IpAuthResponse> >() {

            @Override
            public void onResponse(@NonNull Call< List<IpAuthResponse> > call, @NonNull Response< List<IpAuthResponse> > response) {
                try {
                    // Only the first list element is inspected. An empty body throws
                    // IndexOutOfBoundsException and a null body throws NullPointerException, and
                    // both are caught below as FAIL_IP_AUTH.
                    if (response.isSuccessful() && response.body().get(0).getResponseCode() == 1000) {
                        String tokenMsg = createTokenMessage(response.body().get(0), getDeviceId());
                        mAuthHandler.obtainMessage(AuthEvent.SUCCESS_IP_AUTH, tokenMsg).sendToTarget();
                    } else {
                        // For a successful HTTP status the logged value is the body's response
                        // code, for example 1001; otherwise it is the HTTP status code, for
                        // example 503.
                        SubsLog.d("Ericsson - IP Auth Response is not successful : " + (response.isSuccessful() ? response.body().get(0).getResponseCode() : response.code()));
                        mRestService.authErrorHandle(call, this, response);
                    }
                } catch (Exception e) {
                    SubsLog.d("Ericsson - IP Auth Response is not correct : " + e.getMessage());
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_IP_AUTH);
                }
            }

            @Override
            public void onFailure(@NonNull Call< List<IpAuthResponse> > call, @NonNull Throwable t) {
                SubsLog.d("Ericsson IP Auth server connection failed");
                Throwable cause = t.getCause();
                // A parse failure (an XmlPullParserException cause) posts FAIL_IP_AUTH directly.
                // Every other transport failure goes to the error handler with a null response.
                if (cause instanceof XmlPullParserException) {
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_IP_AUTH);
                } else {
                    mRestService.authErrorHandle(call, this, null);
                }
            }
        };

        try {
            // Exceptions thrown while building or queueing the request, including an unset
            // mRestService, post FAIL_IP_AUTH; reply handling happens in the callback above.
            mRestService.asyncIpAuthRequest(IpAuthRequest.make(1, getDeviceId()), ipAuthResponseCallback);
        } catch (Exception e) {
            SubsLog.d("Ericsson - InitialRequest is not correct : " + e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_IP_AUTH);
        }
    }

    /**
     * Serializes the first response entry plus the device id to JSON with Gson; the resulting
     * string is the payload of SUCCESS_IP_AUTH.
     */
    private String createTokenMessage(IpAuthResponse ipAuthResponse, String device) {
        Gson gson = new Gson();
        return gson.toJson(new IpAuthTokenMessage(ipAuthResponse, device));
    }

    @Override
    public void isMobileDataOnlyUsed(final int successAuthEvent, final int errorAuthEvent, final int mobileDataOnEvent) {
        mNetworkManager.isMobileDataOnlyUsed(successAuthEvent, errorAuthEvent, mobileDataOnEvent);
    }

    @Override
    public void useAllNetworkConnection() {
        mNetworkManager.useAllNetworkConnection();
    }

    @Override
    public void setRestBase(RestBase restBase) {
        mRestService = (RestService) restBase;
    }
}
