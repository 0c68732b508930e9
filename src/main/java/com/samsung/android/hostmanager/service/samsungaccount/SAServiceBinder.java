/*
 * Binds to an external account service through an explicit intent and sends it access-token or
 * auth-code requests for a listener. bindSAService starts the binding. When the connection
 * arrives, onServiceConnected stores the remote interface, creates a fresh callback stub and
 * notifies the listener, and only after that can handleRequestInfo reach the service. Each request
 * first registers the callback to get a registration code, then sends that code with a parameter
 * bundle. Replies arrive on the callback stub, go to the listener and usually unregister the
 * callback, and disconnecting or unbinding clears the shared volatile fields.
 */
package com.samsung.android.hostmanager.service.samsungaccount;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.status.StatusUtils;

public class SAServiceBinder {
    /**
     * The action, package and class together name the remote service explicitly for bindSAService.
     */
    private static final String SAMSUNG_ACCOUNT_REQUEST = "com.msc.action.samsungaccount.REQUEST_SERVICE";

    private static final String SAMSUNG_ACCOUNT_PACKAGE = "com.osp.app.signin";

    private static final String SAMSUNG_ACCOUNT_CLASS_NAME = "com.msc.sa.service.RequestService";

    public static final String TAG = "SA::"
            + SAServiceBinder.class.getSimpleName();

    /**
     * Set in onServiceConnected and cleared on disconnect or unbind. While it is null, calls on it
     * throw a NullPointerException, which the request methods catch.
     */
    private volatile ISAService mISaService = null;

    /**
     * A new instance is made on each connection and passed to registerCallback, so replies come
     * back to this binder.
     */
    private volatile SACallback mSACallback;

    private volatile ISARequestListener mRequestListener;

    /**
     * Holds the code from the latest registerCallback. The request uses it, and releaseSACallback
     * later uses it to unregister; it is not reset between requests.
     */
    private String mRegistrationCode = null;

    SAServiceBinder(ISARequestListener listener) {
        this.mRequestListener = listener;
    }

    public boolean isServiceBound() {
        // Both fields are needed, because every request registers the callback before it is sent.
        boolean isBound = (mISaService != null && mSACallback != null);
        HMLog.getInstance().u(TAG, "isServiceBound()", "isBound : " + isBound);
        return (isBound) ? true : false;
    }

    public void bindSAService() {
        Intent intent = new Intent(SAMSUNG_ACCOUNT_REQUEST);
        intent.setClassName(SAMSUNG_ACCOUNT_PACKAGE, SAMSUNG_ACCOUNT_CLASS_NAME);
        // BIND_AUTO_CREATE starts the service if it is not running. The connection arrives
        // asynchronously in mServiceConnection, so mISaService is still null right after this
        // returns.
        HMApplication.getAppContext().bindService(intent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        // Android does not call onServiceDisconnected for an explicit unbind, so the fields are
        // cleared here; otherwise isServiceBound would still report true.
        HMApplication.getAppContext().unbindService(mServiceConnection);
        mISaService = null;
        mSACallback = null;
    }

    /*
     * Returns the result of the request sent to Samsung Account, or true when
     * there is nothing to request.
     */
    public boolean handleRequestInfo(SARequestAppInfo.REQUEST_MODE requestMode, SARequestAppInfo.SERVICE_ID id,
            String connectedDeviceID) {
        HMLog.getInstance().i(
                TAG,
                "handleRequestInfo()",
                "requestMode : " + requestMode.toString() + " serviceId : " + id.toString(),
                connectedDeviceID);
        boolean result = false;

        // NOTHING counts as success without touching the service, so callers need not filter it
        // out.
        if (requestMode == SARequestAppInfo.REQUEST_MODE.NOTHING) {
            return true;
        }
        // Following the case comments, 0 builds an access-token request and 1 an auth-code
        // request. Any other type builds nothing, sends nothing and returns false.
        int reqType = SARequestAppInfo.getTypeFromReqMode(requestMode);
        Bundle bundle = new Bundle();

        switch (reqType) {

            // access token request
            case 0:
                bundle.putStringArray("additional", new String[] {
                        "user_id", "login_id", "login_id_type", "mcc", "cc", "api_server_url",
                        "birthday", "auth_server_url", "device_physical_address_text", "refresh_token"
                });

                // Reads the token saved in this service's encrypted preference file. When one
                // exists, it goes into the bundle as the expired token, which the log marks as a
                // refresh request.
                SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                        .getSharedPreferences(id.getPrefName(), Context.MODE_PRIVATE);
                String token = sp.getString("access_token", "");

                if (!TextUtils.isEmpty(token)) {
                    HMLog.getInstance().s(TAG, "checkExpiredToken()",
                            "put expired token...");
                    HMLog.getInstance().i(TAG, "checkExpiredToken() token refresh request...");
                    bundle.putString("expired_access_token", token);
                }

                // Registration comes after the bundle is built but before the request, because the
                // request sends mRegistrationCode.
                setRegistrationCode(id);
                break;

            // auth code request
            case 1:
                bundle.putStringArray("additional", new String[] {
                        "api_server_url", "auth_server_url"
                });

                // Account linking, and wearables that advertise the feature flag, register under
                // HM. The feature case also adds a replaceable device id and client credentials to
                // the bundle; every other device registers under WMS.
                if (requestMode == SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_ACCOUNT_LINKING) {
                    setRegistrationCode(SARequestAppInfo.SERVICE_ID.HM);
                } else if (StatusUtils.isSupportFeatureWearable(connectedDeviceID,
                        "support.samsung.account")) {
                    setRegistrationCode(SARequestAppInfo.SERVICE_ID.HM);
                    bundle.putString("replaceable_duid",
                            SADeviceSecurityCodeMaker.createDSCIfNotExist());
                    bundle.putString("replaceable_client_id", "YOUR_CLIENT_ID");
                    bundle.putString("replaceable_client_secret", "YOUR_CLIENT_SECRET");
                } else {
                    setRegistrationCode(SARequestAppInfo.SERVICE_ID.WMS);
                }
                break;

            default:
                break;
        }

        // requestInfoToCode maps the mode and service id to the code sent with the request.
        int reqCode = SARequestAppInfo.requestInfoToCode(requestMode, id);
        switch (reqType) {

            case 0:
                try {
                    // If the service is not connected yet or has dropped, the NullPointerException
                    // is caught and result stays false.
                    result = mISaService.requestAccessToken(reqCode, mRegistrationCode, bundle);
                } catch (RemoteException | NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                try {
                    // Same failure handling as the token branch: any exception leaves result
                    // false.
                    result = mISaService.requestAuthCode(reqCode, mRegistrationCode, bundle);
                } catch (RemoteException | NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

        HMLog.getInstance().i(TAG, "handleRequestInfo()", "request result : " + result);

        return result;
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            HMLog.getInstance().v(TAG, "mServiceConnection.onServiceConnected()",
                    "SA service is bound...");
            // The listener is told only after both fields are set, so isServiceBound returns true
            // from inside its callback.
            mISaService = ISAService.Stub.asInterface(service);
            mSACallback = new SACallback();
            mRequestListener.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            HMLog.getInstance().v(TAG, "mServiceConnection.onServiceDisconnected()",
                    "SA service is unbound...");
            // Runs when the service process goes away. isServiceBound then reports false and
            // requests fail until the service connects again.
            mISaService = null;
            mSACallback = null;
        }
    };

    // Registers the callback with the Samsung Account service, retrying once if no registration code is returned
    private void setRegistrationCode(SARequestAppInfo.SERVICE_ID id) {
        String clientId = id.getClientId();
        String clientSecret = id.getClientSecret();
        String packagename = HMApplication.getAppContext().getPackageName();

        try {
            // Uses the given service id's client id and secret, plus this app's package name.
            mRegistrationCode = mISaService.registerCallback(clientId, clientSecret, packagename,
                    mSACallback);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }

        if (mRegistrationCode == null) {
            try {
                mRegistrationCode = mISaService.registerCallback(clientId, clientSecret,
                        packagename, mSACallback);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    // Unregisters the callback registered for the current request
    public void releaseSACallback() {
        // Without a connection or a registration code there is nothing to unregister. The code
        // itself is kept afterwards.
        if (mISaService != null && mRegistrationCode != null) {
            try {
                mISaService.unregisterCallback(mRegistrationCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binder stub that the remote service calls. For a remote caller these methods run on a binder
     * thread, so the listener is called off the main thread.
     */
    private class SACallback extends ISACallback.Stub {

        public SACallback() {

        }

        @Override
        public void onReceiveAccessToken(int reqId, boolean result, Bundle bundle) {
            HMLog.getInstance().u(TAG, "onReceiveAccessToken()", "starts ... isSuccess : " + result);
            String errorCode = bundle.getString("error_code");

            mRequestListener.onTokenResponseReceived(reqId, result, bundle);
            // The listener gets every reply first. Only a failed reply with error code SAC_0501
            // leaves the callback registered; every other reply unregisters it.
            if(result == false && "SAC_0501".equals(errorCode)){
            }else{
                releaseSACallback();
            }
        }

        @Override
        public void onReceiveAuthCode(int reqId, boolean result, Bundle bundle) {

            HMLog.getInstance().u(TAG, "onReceiveAuthCode()", "starts ... isSuccess : " + result);
            String errorCode = bundle.getString("error_code");

            mRequestListener.onAuthCodeResponseReceived(reqId, result, bundle);
            // Same rule as for tokens: a failed reply with SAC_0501 keeps the registration, and
            // anything else releases it.
            if(result == false && "SAC_0501".equals(errorCode)){
            }else{
                releaseSACallback();
            }

        }

        /**
         * This binder sends no requests for these callbacks, and their replies are ignored.
         */
        @Override
        public void onReceiveSCloudAccessToken(int clientId, boolean result, Bundle resultData) {
        }

        @Override
        public void onReceiveChecklistValidation(int reqId, boolean result, Bundle bundle) {
        }

        @Override
        public void onReceivePasswordConfirmation(int reqId, boolean result, Bundle bundle) {
        }

        @Override
        public void onReceiveDisclaimerAgreement(int reqId, boolean result, Bundle bundle) {
        }

    }

    /**
     * Implemented by the owner passed to the constructor. onServiceConnected signals that requests
     * may be sent, and the two response methods receive the raw result bundles.
     */
    public interface ISARequestListener {
        void onServiceConnected();

        void onTokenResponseReceived(int reqId, boolean result, Bundle resultData);

        void onAuthCodeResponseReceived(int reqId, boolean result, Bundle resultData);
    }

}
