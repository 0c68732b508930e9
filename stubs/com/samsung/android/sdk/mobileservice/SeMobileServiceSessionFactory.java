// Stand-in for the sign-in service's session builder (outside sign-in service, not rebuilt).
package com.samsung.android.sdk.mobileservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SeMobileServiceSessionFactory {
    private final Context mContext;
    private final SeMobileServiceSession.ConnectionResultCallback mCallback;
    private final List<String> mServices = new ArrayList<>();
    private String mAppId;

    public SeMobileServiceSessionFactory(Context context, SeMobileServiceSession.ConnectionResultCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public SeMobileServiceSessionFactory addService(String service) {
        mServices.add(service);
        return this;
    }

    public SeMobileServiceSessionFactory setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public SeMobileServiceSession build() {
        return new SeMobileServiceSession(mContext, mCallback, mServices, mAppId);
    }
}
