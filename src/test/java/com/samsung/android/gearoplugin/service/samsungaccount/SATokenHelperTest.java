package com.samsung.android.gearoplugin.service.samsungaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.hostmanager.notification.NotificationAppListTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The account token: from the saved preferences, from the sign-in service, or after a web sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SATokenHelperTest {
    private Context app;
    private Activity activity;
    private final List<Object[]> answers = new ArrayList<>();
    private final SATokenHelper.ISATokenResponseCallback callback =
            (received, data) -> answers.add(new Object[]{received, data});

    /** The sign-in service as the account app would answer: a token for every request. */
    static class SignInService extends ISAService.Stub {
        Bundle asked;

        @Override
        public String registerCallback(String clientId, String clientSecret, String packageName, ISACallback cb) {
            this.cb = cb;
            return "reg-1";
        }

        ISACallback cb;

        @Override
        public boolean unregisterCallback(String registrationCode) {
            return true;
        }

        @Override
        public boolean requestAccessToken(int requestId, String registrationCode, Bundle data) {
            asked = data;
            Bundle token = new Bundle();
            token.putString("access_token", "fresh-token");
            token.putString("user_id", "user-7");
            token.putString("cc", "KOR");
            try {
                cb.onReceiveAccessToken(requestId, true, token);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return true;
        }

        @Override
        public boolean requestAuthCode(int requestId, String registrationCode, Bundle data) {
            return false;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE).edit().clear().commit();
        ReflectionHelpers.setField(SATokenHelper.getInstance(), "mRequestCounter", 0);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
    }

    @Test
    public void savedTokenIsHandedOutWithoutSignIn() {
        app.getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE).edit()
                .putString("access_token", "saved-token").putString("user_id", "u1").commit();

        SATokenHelper.getInstance().requestSATokenData(activity, false, callback);

        assertEquals(1, answers.size());
        assertTrue((Boolean) answers.get(0)[0]);
        Bundle data = (Bundle) answers.get(0)[1];
        assertEquals("saved-token", data.getString("access_token"));
        assertEquals("u1", data.getString("user_id"));
    }

    @Test
    public void signedOutPhoneSignsInOnTheWebPageAndGetsItsToken() {
        SATokenHelper.getInstance().requestSATokenData(activity, false, callback);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SAWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(answers.isEmpty());

        Bundle result = new Bundle();
        result.putString("access_token", "web-token");
        app.sendBroadcast(new Intent("com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS")
                .setPackage(app.getPackageName()).putExtra("SA_WEBVIEW_LOGIN_RESULT", result));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertTrue((Boolean) answers.get(0)[0]);
        assertEquals("web-token", ((Bundle) answers.get(0)[1]).getString("access_token"));
    }

    @Test
    public void webSignInBelowAndroid13TakesTheSuccessOfThisAppOnly() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        NotificationAppListTest.installOnThePhone("other.app");
        try {
            SATokenHelper.getInstance().requestSATokenData(activity, false, callback);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        app.createPackageContext("other.app", 0).sendBroadcast(
                new Intent("com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
        app.sendBroadcast(new Intent("com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS")
                .setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertTrue((Boolean) answers.get(0)[0]);
    }

    @Test
    public void expiredTokenOnSamsungPhoneIsRenewedByTheSignInService() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.osp.app.signin"));
        app.getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE).edit()
                .putString("access_token", "old-token").commit();
        SignInService service = new SignInService();
        Intent bind = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE")
                .setClassName("com.osp.app.signin", "com.msc.sa.service.RequestService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.osp.app.signin", "com.msc.sa.service.RequestService"), service);

        SATokenHelper.getInstance().requestSATokenData(activity, true, callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("old-token", service.asked.getString("expired_access_token"));
        assertEquals(1, answers.size());
        assertTrue((Boolean) answers.get(0)[0]);
        assertEquals("fresh-token", app.getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE)
                .getString("access_token", ""));
        assertEquals("KOR", SATokenHelper.tokenPrefToBundle().getString("cc"));
        // the binding ends once the token is there
        assertFalse(SATokenHelper.getInstance().isServiceBound());
    }

    @Test
    public void tokenExpiringAFourthTimeIsStillRenewed() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.osp.app.signin"));
        Intent bind = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE")
                .setClassName("com.osp.app.signin", "com.msc.sa.service.RequestService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.osp.app.signin", "com.msc.sa.service.RequestService"), new SignInService());

        for (int i = 0; i < 4; i++) {
            SATokenHelper.getInstance().requestSATokenData(activity, true, callback);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(4, answers.size());
        assertTrue((Boolean) answers.get(3)[0]);
    }

    @Test
    public void signInCancelledOnSamsungPhoneGivesNoToken() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");

        SATokenHelper.getInstance().requestSATokenData(activity, false, callback);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT", login.getAction());

        app.sendBroadcast(new Intent("com.samsung.account.REGISTRATION_CANCELED"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertFalse((Boolean) answers.get(0)[0]);
        assertNull(answers.get(0)[1]);
    }
}
