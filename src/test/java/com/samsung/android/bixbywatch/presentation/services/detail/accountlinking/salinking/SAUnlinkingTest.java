package com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.salinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The unlink action opens the account server's connected-service page with the watch's access
 * token as the Authorization header.
 */
@RunWith(RobolectricTestRunner.class)
public class SAUnlinkingTest {

    @After
    public void tearDown() {
        System.clearProperty("bixbywatch.account.server");
    }

    @Test
    public void unlinkActionOpensTheConnectedServicePage() {
        // The page opens in the browser; the app only names its host.
        System.setProperty("bixbywatch.account.server", "127.0.0.1");
        Bundle request = new Bundle();
        request.putString("ACCOUNT_LINKING_ACCESS_TOKEN_KEY", "Bearer access-1");
        request.putString("ACCOUNTLINKING_SERVICE_ID_KEY", "service-7");
        Intent intent = new Intent("com.samsung.android.bixbywatch.ACTION_LAUNCH_UN_LINKING")
                .setClass(RuntimeEnvironment.getApplication(), SALinkingActivity.class)
                .putExtra("EXTRA_LINKING_REQUEST", request);

        SALinkingActivity activity = Robolectric.buildActivity(SALinkingActivity.class, intent).setup().get();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        Uri uri = opened.getData();
        assertEquals("127.0.0.1", uri.getHost());
        assertEquals("/mobile/myprofile/settings/direct/connectedService.do", uri.getPath());
        assertEquals("service-7", uri.getQueryParameter("serviceID"));
        assertEquals("direct", uri.getQueryParameter("actionID"));
        assertEquals("Bearer access-1", opened.getBundleExtra(Browser.EXTRA_HEADERS).getString("Authorization"));
    }

    @Test
    public void unlinkWithoutAccessTokenOpensNothing() {
        Bundle request = new Bundle();
        request.putString("ACCOUNTLINKING_SERVICE_ID_KEY", "service-7");
        Intent intent = new Intent("com.samsung.android.bixbywatch.ACTION_LAUNCH_UN_LINKING")
                .setClass(RuntimeEnvironment.getApplication(), SALinkingActivity.class)
                .putExtra("EXTRA_LINKING_REQUEST", request);

        SALinkingActivity activity = Robolectric.buildActivity(SALinkingActivity.class, intent).setup().get();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
