package com.samsung.android.gearoplugin.esim.android;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The eSIM screens: code entry, SMS one-time code, the watch's profiles, the eligibility page. */
@RunWith(RobolectricTestRunner.class)
public class EsimScreensTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:08";

    private Application app;

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        app = RuntimeEnvironment.getApplication();
        // the profile list keeps the context of the Application that first used it: give it this
        // test's, as a fresh process would
        java.lang.reflect.Field context = ProfileManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(ProfileManager.getInstance(), app);
        bindHostManager();
    }

    @Test
    public void codeEntryRejectsACodeWithoutTheServerAddress() {
        Activity activity = open(screen(ActivationCodeActivity.class).putExtra("deviceid", WATCH).putExtra("from", "setting"));
        EditText code = activity.findViewById(R.id.activation_code_text);
        code.setText("LPA:1$not a server");
        code.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.invalid_code).getVisibility());
        assertEquals("", code.getText().toString());

        code.setText("LPA:1$smdp.example.com$MATCH-1");
        code.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.invalid_code).getVisibility());
    }

    @Test
    public void smsCodeEnablesVerifyAndSkipCancelsTheSubscription() {
        Activity activity = open(screen(AuthenticationSmsOtpActivity.class).putExtra("deviceid", WATCH).putExtra("from", "setting"));
        EditText phone = activity.findViewById(R.id.et_phone_number);
        phone.setText("0");
        assertFalse(activity.findViewById(R.id.btn_send).isEnabled());
        phone.setText("01012345678");
        assertTrue(activity.findViewById(R.id.btn_send).isEnabled());

        ((EditText) activity.findViewById(R.id.et_verification_code)).setText("1234");
        activity.findViewById(R.id.layout_bottom_button).findViewById(R.id.prev_button_tv).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(9002, shadowOf(activity).getResultCode());
    }

    @Test
    public void eligibilityPageLoadsTheCarrierUrlAndBackCancels() {
        EligiblityWebviewActivity activity = Robolectric.buildActivity(EligiblityWebviewActivity.class,
                new Intent(app, EligiblityWebviewActivity.class).putExtra("url", "http://127.0.0.1/eligibility")).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/eligibility", shadowOf(web).getLastLoadedUrl());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("cancelled_by_user"));
    }
}
