/*
 * Runs cellular-network-based authentication against a Samsung server in two asynchronous REST
 * steps and reports the outcome to the auth handler inherited from AuthBase. initialRequest sends
 * the first request, optionally carrying the device IP, and only a successful HTTP reply starts
 * secondRequest, which sends device and subscriber identifiers over HTTPS. A token found in the
 * second reply goes out as SUCCESS_CNB with a CnbResult attached. Replies without a token,
 * unreadable XML and setup errors send FAIL_CNB, while HTTP errors and connection failures go to
 * the RestService error handler. setRestBase must supply the RestService before either request.
 */
package com.samsung.android.esimmanager.subscription.auth.cnb.service;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.NetworkManager;
import com.samsung.android.esimmanager.subscription.auth.cnb.model.CnbResult;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.CnbSecondRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SamsungCnbService extends AuthBase implements CnbService {
    /**
     * Set only through setRestBase; both requests and the two URL protocol setters use it.
     */
    private RestService mRestService;
    private NetworkManager mNetworkManager;

    /**
     * Leaves mRestService unset; if a request runs before setRestBase, the call throws inside its
     * try block and the flow ends with FAIL_CNB.
     */
    public SamsungCnbService(Context context, Handler handler,
                 ITelephonyManagerWrapper iTelephonyManagerWrapper) {
        super(handler, iTelephonyManagerWrapper);
        mNetworkManager = new NetworkManager(context, handler, iTelephonyManagerWrapper);
    }

    @Override
    public void initialRequest() {
         Callback<Void> cnbInitReqCallBack = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                     // A NullPointerException raised while handling the reply is treated like an
                     // HTTP error and passed to authErrorHandle with the same response.
                     try {
                     if (response.isSuccessful()) {
                        // The second step starts only after a 2xx reply to the first; the first
                        // reply has a Void body that is never read.
                        secondRequest();
                     } else {
                         SubsLog.d("SAMSUNG - CNB Initial Response failed : : "
                             + response.code());
                         mRestService.authErrorHandle(call, this, response);
                     }
                } catch (NullPointerException e) {
                     SubsLog.d("SAMSUNG - CNB Initial Response is not correct : "
                     + e.getMessage());
                     mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                   SubsLog.d("SAMSUNG - CNB server connection failed : " + t.getMessage());
                   // A connection failure has no response, so null is passed in its place.
                   mRestService.authErrorHandle(call, this, null);
            }
         };

         try {
             String ip = null;
             String cnbIPInsert =
                FlowManager.getsInfoManager().getOperatorInfo().getCnbIPInsert();
             // The IP is added only when the operator flag reads "true" ignoring case, such as
             // "TRUE"; any other value, or a null IP from the link properties, falls back to the
             // request without an IP.
             if (cnbIPInsert != null && !cnbIPInsert.isEmpty()
                && cnbIPInsert.equalsIgnoreCase("true")) {
                 SubsLog.d("CnbIPInsert is true");
                 ip = mNetworkManager.getIpAddressFromLinkProp();
             }
             if (ip != null) {
                 mRestService.asyncCnbInitRequest(ip, cnbInitReqCallBack);
             } else {
                 mRestService.asyncCnbInitRequest(cnbInitReqCallBack);
             }
         } catch (Exception e) {
             SubsLog.d("SAMSUNG - CNB InitRequest failed : " + e.getMessage());
             mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_CNB);
         }
    }

    @Override
    public void secondRequest() {
        Callback<Rcc14Response> cnbSecondReqCallBack = new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                  try {
                     if (response.isSuccessful()) {
                          // The CnbResult travels in the message's obj field; extractCnbResult
                          // throws IllegalArgumentException when the reply holds no token, which
                          // is caught below.
                          mAuthHandler.obtainMessage(
                             AuthEvent.SUCCESS_CNB,
                                extractCnbResult(
                                   response.body().getCharacteristics()
                                )
                            ).sendToTarget();
                     } else {
                         SubsLog.d("SAMSUNG - CNB Second response failed : "
                          + response.code());
                         mRestService.authErrorHandle(call, this, response);
                     }
                } catch (IllegalArgumentException e) {
                     SubsLog.d("SAMSUNG - CNB Second response is not correct : "
                        + e.getMessage());
                     mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_CNB);
                 } catch (NullPointerException e) {
                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                 SubsLog.d("SAMSUNG - CNB server connection failed : " + t.getMessage());
                 Throwable cause = t.getCause();
                 // When the failure was caused by an XmlPullParserException while reading the
                 // reply, CNB fails at once; every other failure goes to authErrorHandle.
                 if (cause instanceof XmlPullParserException) {
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_CNB);
                 } else {
                    mRestService.authErrorHandle(call, this, null);
                 }
            }
        };

        try {
            // Switches the RestService URL to HTTPS, with a null port argument, before the second
            // call is built.
            mRestService.setHttpsProtocolOnUrl(null);

            // The IMSI in NAI form is Base64-encoded before it goes into the request; the device
            // and subscriber IDs are sent as AuthBase returns them.
            mRestService.asyncCnbSecondRequest(
                CnbSecondRequest.make(
                    getDeviceId(), getSubscriberID(), StrUtils.stringToBase64(getImsiInNai())),
                cnbSecondReqCallBack);
        } catch (Exception e) {
            SubsLog.d("SAMSUNG - CNB Second Request failed : " + e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_CNB);
        }
    }

    @Override
    public void isMobileDataOnlyUsed(
        int successAuth,
        int failAuthType,
        int needMobileDataOn
    ) {
        mNetworkManager.isMobileDataOnlyUsed(successAuth, failAuthType, needMobileDataOn);
    }

    @Override
    public void setHttpProtocolOnUrl(String replacePort) {
        mRestService.setHttpProtocolOnUrl(replacePort);
    }

    @Override
    public void setHttpsProtocolOnUrl(String replacePort) {
        mRestService.setHttpsProtocolOnUrl(replacePort);
    }

    @Override
    public void useAllNetworkConnection() {
        mNetworkManager.useAllNetworkConnection();
    }

    @Override
    public void setRestBase(RestBase restService) {
        // The cast is unchecked, so passing a RestBase that is not a RestService throws
        // ClassCastException here.
        mRestService = (RestService) restService;
    }

    /**
     * Takes the value of every parameter named "token" across all characteristics, so the last one
     * found wins, and skips characteristics whose parameter list is null. Example: [{parms:
     * [token=abc]}, {parms: null}] yields token abc, while a reply with no token parameter throws
     * IllegalArgumentException.
     */
    private CnbResult extractCnbResult(List<Rcc14Response.Characteristic> chars) {
        CnbResult cnbResult = new CnbResult();

        for (Rcc14Response.Characteristic c : chars) {
            List<Rcc14Response.Parm> parms = c.getParms();
            if (parms != null) {
                for (Rcc14Response.Parm p : parms) {
                    switch (p.getName()) {
                        case "token":
                            cnbResult.setToken(p.getValue());
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        if (cnbResult.getToken() == null) {
            SubsLog.d("CnbSecond Response does not contain token");
            throw new IllegalArgumentException();
        }

        return cnbResult;
    }
}
