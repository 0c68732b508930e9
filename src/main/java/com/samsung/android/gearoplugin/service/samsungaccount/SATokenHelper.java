/*
 * Gets a Samsung account access token plus user id, refresh token, auth server URL and "cc",
 * caching them in the "SA_PREF_DATA" preferences. requestSATokenData is the entry point: it caps
 * expired-token retries at three, returns the cached token when signed in and not expired, and
 * otherwise either binds the account app's RequestService and calls requestTokenToSAClient
 * (Samsung devices) or goes through SALoginHelper's web-view sign-in, whose result returns via
 * mLoginCallback. On the service path the token arrives later in SACallback.onReceiveAccessToken,
 * which stores it, resets the retry counter, reports to mResponseCallback and usually unbinds. A
 * new request replaces the response callback of an earlier one. A folder named
 * sa_token_expired.test at the external storage root forces the expired path.
 */
package com.samsung.android.gearoplugin.service.samsungaccount;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SATokenHelper {
    private static final String TAG = "SA::" + SATokenHelper.class.getSimpleName();
    /**
     * Together with mSACallback, non-null only between onServiceConnected and a disconnect or
     * unbindService; isServiceBound checks both.
     */
    private volatile ISAService mISaService = null;
    private volatile SACallback mSACallback;
    /**
     * Set on every requestSATokenData call; when true the cached token is ignored and sent to the
     * service as expired_access_token.
     */
    private boolean mIsTokenExpired = false;
    /**
     * Code returned by registerCallback; requestAccessToken and unregisterCallback both need it.
     */
    private String mRegistrationCode = null;
    /**
     * Number of expired-token requests since the last success; reset to 0 in onReceiveAccessToken
     * on success and after a successful web-view sign-in.
     */
    private int mRequestCounter = 0;
    private ISATokenResponseCallback mResponseCallback = null;

    private static final String SAMSUNG_ACCOUNT_REQUEST = "com.msc.action.samsungaccount.REQUEST_SERVICE";
    private static final String SAMSUNG_ACCOUNT_PACKAGE = "com.osp.app.signin";
    private static final String SAMSUNG_ACCOUNT_CLASS_NAME = "com.msc.sa.service.RequestService";

    private static class LazyHolder {
        private static final SATokenHelper INSTANCE = new SATokenHelper();
    }

    private SATokenHelper() {
    }

    public static SATokenHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * After a successful sign-in, Samsung devices go on to request a token (binding first if
     * needed); on other devices the web-view bundle is itself the token data and is returned
     * directly, without being written to preferences here.
     */
    private SALoginHelper.ISALoginResultCallback mLoginCallback = new SALoginHelper.ISALoginResultCallback() {

        @Override
        public void onSALoginResult(boolean isSaLoginSuccess, Bundle data) {
            Log.d(TAG, "onSALoginResult() isSuccess : " + isSaLoginSuccess);
            if (isSaLoginSuccess) {
                if (SharedCommonUtils.isSamsungDevice()) {
                    if (isServiceBound()) {
                        requestTokenToSAClient();
                    } else {
                        bindSAService();
                    }
                } else {
                    mRequestCounter = 0;
                    mResponseCallback.onReceivedTokenData(true, data);
                }
            } else {
                mResponseCallback.onReceivedTokenData(false, null);
            }
        }
    };

    public boolean isServiceBound() {
        boolean isBound =  mISaService != null && mSACallback != null;
        Log.i(TAG, "isServiceBound() isBound : " + isBound);
        return isBound;
    }

    /**
     * Binds through the application context; the token request is issued in onServiceConnected,
     * not here.
     */
    public void bindSAService() {
        Intent intent = new Intent(SAMSUNG_ACCOUNT_REQUEST);
        intent.setClassName(SAMSUNG_ACCOUNT_PACKAGE, SAMSUNG_ACCOUNT_CLASS_NAME);
        HostManagerApplication.getAppContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        HostManagerApplication.getAppContext().unbindService(mServiceConnection);
        mISaService = null;
        mSACallback = null;
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "mServiceConnection.onServiceConnected() SA service is bound...");
            mISaService = ISAService.Stub.asInterface(iBinder);
            mSACallback = new SACallback();

            // Every new connection requests a token at once, so callers of bindSAService do not
            // call requestTokenToSAClient themselves.
            requestTokenToSAClient();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "mServiceConnection.onServiceDisconnected() SA service is unbound...");
            mISaService = null;
            mSACallback = null;
        }
    };

    public void requestSATokenData(Activity activity, boolean isTokenExpired, ISATokenResponseCallback callback) {
        mResponseCallback = callback;
        boolean isTokenExpiredTest = isSATokenExpiredTest();
        // The test marker folder makes every request count as expired, whatever the caller passed.
        mIsTokenExpired = isTokenExpired || isTokenExpiredTest;
        boolean isSignedIn = SALoginHelper.isSignedIn(activity);

        Log.d(TAG, "requestSATokenData() starts... isSignedIn : " + isSignedIn + " isTokenExpiredTest : "
                + isTokenExpiredTest + " tokenExpired : " + isTokenExpired);
        // Only expired requests touch the counter: the first three raise it 0→1→2→3, and the
        // fourth finds 3, shows a toast and fails without contacting anything.
        if (mIsTokenExpired) {
            if (mRequestCounter == 3) {
                Log.d(TAG, "requestSATokenData() mRequestCounter : " + "(" + mRequestCounter + "/3" + ")");
                Toast.makeText(HostManagerApplication.getAppContext(),
                        "too many request, no more request tokens ", Toast.LENGTH_LONG).show();
                mResponseCallback.onReceivedTokenData(false, null);
                return;
            }
            Log.d(TAG, "requestSATokenData() mRequestCounter : " + "(" + mRequestCounter + "/3" + ")");
            mRequestCounter++;
        }

        if (isSignedIn) {
            tokenProcessAfterSignIn(activity);
        } else {
            // Not signed in: sign-in starts and mLoginCallback continues the flow once
            // SALoginHelper reports back.
            SALoginHelper.getInstance().requestSALogin(activity, mLoginCallback);
        }
    }

    private void tokenProcessAfterSignIn(Activity activity) {
        final SharedPreferences prefs = HostManagerApplication.getAppContext()
                .getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE);
        String token = prefs.getString("access_token", "");
        boolean hasToken = !TextUtils.isEmpty(token);
        Log.d(TAG, "tokenProcessAfterSignIn() starts..." + "mIsTokenExpired : " +
                mIsTokenExpired + " hasToken : " + hasToken);
        // The cached token is returned only when the request is not marked expired and the stored
        // token is non-empty; everything else fetches a new one.
        if (!mIsTokenExpired && hasToken) {
            Bundle bundle = tokenPrefToBundle();
            mResponseCallback.onReceivedTokenData(true, bundle);
        } else {
            Toast.makeText(HostManagerApplication.getAppContext(), "doesn't have a token or token is expired",
                    Toast.LENGTH_LONG).show();
            boolean isSamsung = SharedCommonUtils.isSamsungDevice();
            Log.d(TAG, "tokenProcessAfterSignIn() request token to SAClient/WebView isSamsungDevice : " + isSamsung);
            if (isSamsung) {
                if (isServiceBound()) {
                    requestTokenToSAClient();
                } else {
                    bindSAService();
                }
            } else {
                SALoginHelper.getInstance().requestSALogin(activity, mLoginCallback);
            }
        }
    }

    public void requestTokenToSAClient() {
        Bundle oauthInfo = new Bundle();
        // The extra attributes requested are the companion values that tokenBundleToPref stores
        // next to access_token.
        String[] additionalAttr = new String[]{"user_id", "auth_server_url", "refresh_token", "cc"};
        oauthInfo.putStringArray("additional", additionalAttr);
        boolean result = false;
        if (mIsTokenExpired) {
            final SharedPreferences prefs = HostManagerApplication.getAppContext()
                    .getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE);
            String expiredToken = prefs.getString("access_token", "");
            Log.i(TAG, "checkExpiredToken() add expired token to get a refresh one");
            // The old token is sent only when one is stored, so the service can issue a
            // replacement for it.
            if (!TextUtils.isEmpty(expiredToken)) {
                oauthInfo.putString("expired_access_token", expiredToken);
            }
        }

        String clientScope = "galaxystore.openapi";
        oauthInfo.putString("scope", clientScope);
        setRegistrationCode();
        try {
            // A true result only means the request was accepted; the token itself arrives later in
            // SACallback. A null service surfaces as a caught NullPointerException and leaves
            // result false.
            result = mISaService.requestAccessToken(0, mRegistrationCode, oauthInfo);
        } catch (RuntimeException | RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestTokenToSAClient() requestResult : " + result);
        // Failure is reported right away only when the request was not accepted; on success the
        // response waits for onReceiveAccessToken.
        if (!result && mResponseCallback != null) {
            mResponseCallback.onReceivedTokenData(false, null);
        }
    }

    /**
     * Registers mSACallback with the service and keeps the returned code; a second attempt is made
     * only when the code is still null after the first.
     */
    private void setRegistrationCode() {
        try {
            mRegistrationCode = mISaService.registerCallback("YOUR_SA_CLIENT_ID", "USING_CLIENT_PACKAGE_INFORMATION",
                    "com.samsung.android.gearoplugin", mSACallback);
        } catch (RuntimeException | RemoteException e) {
            e.printStackTrace();
        }

        // retry once if registration failed
        if (mRegistrationCode == null) {
            try {
                mRegistrationCode = mISaService.registerCallback("YOUR_SA_CLIENT_ID", "USING_CLIENT_PACKAGE_INFORMATION",
                        "com.samsung.android.gearoplugin", mSACallback);
            } catch (RuntimeException | RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the five cached values into a bundle, with "" for any key that was never stored.
     */
    public static Bundle tokenPrefToBundle() {
        Bundle bundle = new Bundle();
        final Context appContext = HostManagerApplication.getAppContext();
        final SharedPreferences prefs = appContext.getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE);
        bundle.putString("access_token", prefs.getString("access_token", ""));
        bundle.putString("user_id", prefs.getString("user_id", ""));
        bundle.putString("refresh_token", prefs.getString("refresh_token", ""));
        bundle.putString("auth_server_url", prefs.getString("auth_server_url", ""));
        bundle.putString("cc", prefs.getString("cc", ""));
        return bundle;
    }

    /**
     * Writes the five token values to preferences with apply, storing "" for any missing key. In
     * test mode the marker folder is deleted first, so the forced expiry applies to one fetch
     * only, and the bundle's access_token is replaced with a fixed value; since the caller's
     * bundle is changed, onReceiveAccessToken then reports that same value to mResponseCallback.
     */
    public static void tokenBundleToPref(Bundle bundle) {
        boolean isTokenExpiredTest = isSATokenExpiredTest();
        Log.i(TAG, "tokenBundleToPref() starts ..." + " isTokenExpiredTest : " + isTokenExpiredTest);
        if (isTokenExpiredTest) {
            deleteDirectory(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "sa_token_expired.test");
            String expiredToken = "0000";
            bundle.putString("access_token", expiredToken);
        }

        final Context appContext = HostManagerApplication.getAppContext();
        final SharedPreferences prefs = appContext.getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String access_token = bundle.getString("access_token", "");
        editor.putString("access_token", access_token);
        String user_id = bundle.getString("user_id", "");
        editor.putString("user_id", user_id);
        String refresh_token = bundle.getString("refresh_token", "");
        editor.putString("refresh_token", refresh_token);
        String auth_server_url = bundle.getString("auth_server_url", "");
        editor.putString("auth_server_url", auth_server_url);
        String cc = bundle.getString("cc", "");
        editor.putString("cc", cc);
        editor.apply();
    }

    /**
     * Unregisters the service callback only when both a service and a registration code are
     * present.
     */
    public void releaseSACallback() {
        if (mISaService != null && mRegistrationCode != null) {
            try {
                mISaService.unregisterCallback(mRegistrationCode);
            } catch (RuntimeException | RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isSATokenExpiredTest() {
        return folderExistsInRootPath("sa_token_expired.test");
    }

    private static boolean folderExistsInRootPath(String... folderNames) {
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return folderExistsInPath(storagePath, folderNames);
    }

    /**
     * Looks only at direct children of storagePath and lowercases each name before comparing, so
     * names passed in must be lowercase to match; an unreadable or missing directory yields false.
     */
    private static boolean folderExistsInPath(String storagePath, String... folderNames) {
        File storage = new File(storagePath);
        File[] files = storage.listFiles();
        boolean result = false;
        Set<String> folderSet = new HashSet<>(Arrays.asList(folderNames));

        if (files != null) {
            for (File inFile : files) {
                String name = inFile.getName().toLowerCase();
                if (folderSet.contains(name)) {
                    Log.d(TAG, "folderExistsInPath(): found one : " + name);
                    result = true;
                    break;
                }
            }
        }
        Log.d(TAG, "folderExistsInPath(): result : " + result);

        return result;
    }

    /**
     * Deletes children depth-first before the directory itself; returns false if the path does not
     * exist, otherwise only whether the top-level delete succeeded.
     */
    private static boolean deleteDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            Log.e(TAG, "Directory is NOT existed !");
            return false;
        }

        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i].getPath());
                } else {
                    deleteFile(files[i].getPath());
                }
            }
        }
        return file.delete();
    }

    private static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public interface ISATokenResponseCallback {
        void onReceivedTokenData(boolean isTokenReceived, Bundle data);
    }

    /**
     * Receives results from the account service; only the access-token result is handled, the
     * other callbacks do nothing.
     */
    private class SACallback extends ISACallback.Stub {

        @Override
        public void onReceiveAccessToken(int requestId, boolean isOnSuccessCalled, Bundle params) {
            Log.i(TAG, "onReceiveAccessToken() starts ... isSuccess : " + isOnSuccessCalled);
            // May be null, for example on success when the service sends no error code.
            String errorCode = params.getString("error_code");

            if (isOnSuccessCalled) {
                tokenBundleToPref(params);
                mRequestCounter = 0;
            }

            if (mResponseCallback != null) {
                mResponseCallback.onReceivedTokenData(isOnSuccessCalled, params);
            }

            // keep the binding alive only on error SAC_0501
            if (isOnSuccessCalled || !"SAC_0501".equals(errorCode)) {
                // Otherwise the registration is released and the service unbound, so the next
                // token request rebinds and starts again from onServiceConnected.
                releaseSACallback();
                unbindService();
            }
        }

        @Override
        public void onReceiveSCloudAccessToken(int requestId, boolean isOnSuccessCalled, Bundle params) {
        }

        @Override
        public void onReceiveAuthCode(int requestId, boolean isOnSuccessCalled, Bundle authCode) {
        }

        @Override
        public void onReceiveChecklistValidation(int requestId, boolean isOnSuccessCalled, Bundle params) {
        }

        @Override
        public void onReceiveDisclaimerAgreement(int requestId, boolean isOnSuccessCalled, Bundle params) {
        }

        @Override
        public void onReceivePasswordConfirmation(int requestId, boolean isOnSuccessCalled, Bundle params) {
        }
    }
}
