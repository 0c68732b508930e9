package com.samsung.android.hostmanager.service.samsungaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.SERVICE_ID;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The phone's own token handling asks the sign-in service and keeps the token it answers. */
@RunWith(RobolectricTestRunner.class)
public class SARequestManagerTest {

    /** The sign-in app's request service, played by the test: it answers each token request. */
    static class SignIn extends ISAService.Stub {
        final boolean success;
        final List<Bundle> requests = new ArrayList<>();
        ISACallback callback;

        SignIn(boolean success) {
            this.success = success;
        }

        @Override
        public String registerCallback(String clientId, String clientSecret, String packageName, ISACallback cb) {
            callback = cb;
            return "registration-1";
        }

        @Override
        public boolean unregisterCallback(String registrationCode) {
            return true;
        }

        @Override
        public boolean requestAccessToken(int requestId, String registrationCode, Bundle data) throws RemoteException {
            requests.add(data);
            Bundle result = new Bundle();
            if (success) {
                result.putString("access_token", "token-" + requests.size());
                result.putString("user_id", "user-1");
                result.putString("api_server_url", "127.0.0.1");
            } else {
                result.putString("error_code", "SAC_0402");
            }
            callback.onReceiveAccessToken(requestId, success, result);
            return true;
        }

        @Override
        public boolean requestAuthCode(int requestId, String registrationCode, Bundle data) {
            return false;
        }
    }

    /** The manager lives as long as the process: start each test with a new one. */
    @Before
    public void setUp() throws Exception {
        Field instance = SARequestManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static SignIn signIn(boolean success) {
        SignIn service = new SignIn(success);
        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE")
                .setClassName("com.osp.app.signin", "com.msc.sa.service.RequestService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service);
        return service;
    }

    private static String waitForToken(Context context) throws InterruptedException {
        String token = null;
        for (int i = 0; i < 100 && TextUtils.isEmpty(token); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            token = SamsungAccountData.createSADataFromPref(context, SERVICE_ID.WMS).getAccessToken();
        }
        return token;
    }

    @Test
    public void tokenFromTheSignInServiceIsKeptAndTheRefreshSendsTheOldOne() throws Exception {
        Context context = HMApplication.getAppContext();
        SignIn service = signIn(true);

        SARequestManager.getInstance().enqueueSARequest(REQUEST_MODE.GET_WMS_TOKEN, SERVICE_ID.WMS);
        assertEquals("token-1", waitForToken(context));
        assertTrue(service.requests.get(0).getString("expired_access_token") == null);

        // asking again hands the kept token in as the expired one
        SARequestManager.getInstance().enqueueSARequest(REQUEST_MODE.GET_WMS_TOKEN, SERVICE_ID.WMS);
        for (int i = 0; i < 100 && service.requests.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("token-1", service.requests.get(1).getString("expired_access_token"));
    }

    @Test
    public void serviceThatNeverBindsIsGivenUpAndReleased() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.msc.action.samsungaccount.REQUEST_SERVICE");

        SARequestManager.getInstance().enqueueSARequest(REQUEST_MODE.GET_WMS_TOKEN, SERVICE_ID.WMS);
        for (int i = 0; i < 60 && shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void refusedRequestKeepsNoToken() throws Exception {
        Context context = HMApplication.getAppContext();
        SignIn service = signIn(false);

        SARequestManager.getInstance().enqueueSARequest(REQUEST_MODE.GET_WMS_TOKEN, SERVICE_ID.WMS);
        for (int i = 0; i < 100 && service.requests.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, service.requests.size());
        assertTrue(TextUtils.isEmpty(SamsungAccountData.createSADataFromPref(context, SERVICE_ID.WMS).getAccessToken()));
    }
}
