package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The voice input privacy policy is the "PP" term of the terms service's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SvoiceLegalAsyncHttpRequestTest {

    @Test
    public void policyUrlIsThePrivacyTerm() {
        String body = "{\"terms\":[{\"extra\":\"TC\",\"url\":\"https://a/tc\"},{\"extra\":\"PP\",\"url\":\"https://a/pp\"}]}";
        assertEquals("https://a/pp", SvoiceLegalAsyncHttpRequest.findPolicyUrl(body));
    }

    @Test
    public void noPolicyGivesEmpty() {
        assertEquals("", SvoiceLegalAsyncHttpRequest.findPolicyUrl("{\"terms\":[]}"));
        assertEquals("", SvoiceLegalAsyncHttpRequest.findPolicyUrl("not json"));
    }
}
