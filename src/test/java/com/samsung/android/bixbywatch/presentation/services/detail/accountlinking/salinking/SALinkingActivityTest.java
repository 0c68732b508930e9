package com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.salinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The link action opens the auth server's page with the watch's auth code as a header.
 */
@RunWith(RobolectricTestRunner.class)
public class SALinkingActivityTest {

    @Test
    public void linkActionOpensTheAuthPageWithTheAuthCode() {
        Bundle request = new Bundle();
        request.putString("ACCOUNTLINKING_AUTH_CODE_KEY", "code-123");
        request.putString("ACCOUNTLINKING_AUTH_SERVER_URL_KEY", "https://127.0.0.1:8443/auth/authorize");
        request.putString("ACCOUNTLINKING_CLIENT_ID_KEY", "client");
        request.putString("ACCOUNTLINKING_SERVICE_ID_KEY", "service");
        Intent intent = new Intent("com.samsung.android.bixbywatch.ACTION_LAUNCH_LINKING")
                .setClass(RuntimeEnvironment.getApplication(), SALinkingActivity.class)
                .putExtra("EXTRA_LINKING_REQUEST", request);

        SALinkingActivity activity = Robolectric.buildActivity(SALinkingActivity.class, intent).setup().get();

        // No browser serves custom tabs here, so the page opens through a plain view intent.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        Uri uri = opened.getData();
        assertEquals("127.0.0.1", uri.getHost());
        assertEquals("client", uri.getQueryParameter("client_id"));
        assertEquals("code", uri.getQueryParameter("response_type"));
        assertTrue(uri.getQueryParameter("state").length() > 0);
        assertEquals("code-123", opened.getBundleExtra(Browser.EXTRA_HEADERS).getString("x-osp-code"));
    }
}
