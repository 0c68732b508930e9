// Stand-in for the sign-in service's session (outside sign-in service, not rebuilt): there is no
// account agent on this machine, so connect() reports CAUSE_AGENT_NOT_INSTALLED.
package com.samsung.android.sdk.mobileservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

public class SeMobileServiceSession {
    public interface ConnectionResultCallback {
        int CAUSE_AGENT_NOT_INSTALLED = 1;
        int CAUSE_AGENT_NOT_AVAILABLE = 2;

        void onSuccess(HashMap<String, Integer> errorCodes, boolean failedService);

        void onFailure(int errorCode);
    }

    private final Context mContext;
    private final ConnectionResultCallback mCallback;
    private final List<String> mServices;
    private final String mAppId;
    private boolean mConnected = false;

    SeMobileServiceSession(Context context, ConnectionResultCallback callback, List<String> services, String appId) {
        mContext = context;
        mCallback = callback;
        mServices = services;
        mAppId = appId;
    }

    public void connect() {
        mConnected = false;
        new Handler(Looper.getMainLooper()).post(
                () -> mCallback.onFailure(ConnectionResultCallback.CAUSE_AGENT_NOT_INSTALLED));
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
