package com.samsung.android.gearoplugin.activity.connection;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAWebViewActivityTest {

    @Test
    public void signInPageOpensTheAccountGateForTheRequestedTokens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh process: no permission request left pending by an earlier screen in this JVM
        java.lang.reflect.Field helper = com.samsung.android.gearoplugin.util.PermissionHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        // the user granted everything the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app).grantPermissions("android.permission.READ_CELL_BROADCASTS", "android.permission.READ_PROFILE",
                "com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission.ANSWER_PHONE_CALLS");
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "9774d56d682e549c"); // a phone has one
        Intent intent = new Intent(app, SAWebViewActivity.class)
                .putExtra(SAWebViewActivity.REQUEST_MODE_2, SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
        SAWebViewActivity activity = Robolectric.buildActivity(SAWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView wv = activity.findViewById(R.id.webView1);
        assertNotNull(wv);
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://account.samsung.com/accounts/wmanager/signInGate?"));
        assertTrue(url, url.contains("&clientId="));
        assertTrue(url, url.contains("&tokenType=TOKEN%7CTOKEN%7CCODE")); // the watch has no account client of its own
        assertTrue(url, url.contains("&deviceUniqueID=9774d56d682e549c"));
    }
}
