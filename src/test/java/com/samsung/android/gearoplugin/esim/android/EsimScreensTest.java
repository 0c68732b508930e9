package com.samsung.android.gearoplugin.esim.android;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.screen;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.tap;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkManageActivity;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkSetupActivity;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** The eSIM screens: code entry, SMS one-time code, managing the networks, the watch's profiles, the eligibility page. */
@RunWith(RobolectricTestRunner.class)
public class EsimScreensTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:08";

    private Application app;

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        app = RuntimeEnvironment.getApplication();
        // the profile list and the eSIM manager keep the context of the Application that first used
        // them: give them this test's, as a fresh process would
        for (Object manager : new Object[] {ProfileManager.getInstance(), HMeSIMManager.getInstance()}) {
            java.lang.reflect.Field context = manager.getClass().getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(manager, app);
        }
        bindHostManager();
    }

    @After
    public void tearDown() {
        EsimManagerHMConnection.getInstance().unBindHMService(app);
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
        assertTrue(((TextView) activity.findViewById(R.id.btn_send)).length() > 0);
        assertFalse(activity.findViewById(R.id.btn_send).isEnabled());
        phone.setText("01012345678");
        assertTrue(activity.findViewById(R.id.btn_send).isEnabled());

        ((EditText) activity.findViewById(R.id.et_verification_code)).setText("1234");
        tap(activity.findViewById(R.id.layout_bottom_button).findViewById(R.id.prev_button_items_layout));
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(9002, shadowOf(activity).getResultCode());
    }

    @Test
    public void manageNetworksChoicesShowTheirWordsPickOneAndNextAddsANewNetwork() throws Exception {
        watchReportsProfiles();
        Activity activity = Robolectric.buildActivity(SetupWizardMobileNetworkManageActivity.class,
                new Intent(app, SetupWizardMobileNetworkManageActivity.class).putExtra("deviceid", WATCH)).setup().get();
        int[] boxes = {R.id.checkbox_previous_network, R.id.checkbox_donot_connect, R.id.checkbox_new_network};
        for (int row = 0; row < boxes.length; row++) {
            assertTrue(((CheckBox) activity.findViewById(boxes[row])).length() > 0);
            touch(activity.findViewById(boxes[row]));
            for (int box = 0; box < boxes.length; box++) {
                assertEquals(row == box, ((CheckBox) activity.findViewById(boxes[box])).isChecked());
            }
        }
        tap(activity.findViewById(R.id.layout_bottom_button).findViewById(R.id.next_button_items_layout));
        assertEquals(MobileNetworkSimSelectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAPhoneSimDuringSetupGoesOnWithoutTellingTheWatchOfASkip() throws Exception {
        SentToWatch watch = watchReportsProfiles();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setDisplayName("SIM 1").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setDisplayName("SIM 2").buildSubscriptionInfo());
        ActivityController<MobileNetworkSimSelectActivity> screen = Robolectric.buildActivity(MobileNetworkSimSelectActivity.class,
                new Intent(app, MobileNetworkSimSelectActivity.class).putExtra("deviceid", WATCH).putExtra("from", "oobe")).setup();
        ListView list = screen.get().findViewById(R.id.sim_list);
        assertEquals(2, rowsShown(list));

        tap(list.getChildAt(1).findViewById(R.id.sim_item_layout));
        assertEquals(SetupWizardMobileNetworkSetupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen.destroy();
        assertNull(watch.next("mgr_esim2_finish_network_setup_req"));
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

    /** The connected watch sends its eSIM profiles, as it answers the phone's list request. */
    private SentToWatch watchReportsProfiles(JSONObject... profiles) throws Exception {
        SentToWatch watch = WatchStatus.connect(WATCH, "SM-R800");
        JSONArray list = new JSONArray();
        for (JSONObject profile : profiles) {
            list.put(profile);
        }
        JSONController.getInstance().onDataAvailable(WATCH,
                JSONUtil.toJSON(HMMessage.MGR_ESIM2_PROFILE_LIST_RES, WATCH, profiles.length, list).toString());
        idle();
        return watch;
    }

    @Test
    public void profileListLeadsToTheProfileSettings() throws Exception {
        watchReportsProfiles(new JSONObject().put("profileId", "8982000000000000001").put("profileName", "Home")
                .put("providerName", "Carrier").put("plmn", "45005").put("enabled", "enabled").put("ppr", 0));

        ActivityLauncher.checkLaunchProfileExistsActivity(app, WATCH);
        Activity activity = open(shadowOf(app).getNextStartedActivity());
        ListView list = activity.findViewById(R.id.profile_list);
        // the list lays out its rows at its own size, not the host screen's
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());

        list.getChildAt(0).findViewById(R.id.button_item_profile_list_profile_setting).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("8982000000000000001", next.getStringExtra("profile_id"));
        Activity settings = open(next);
        assertEquals("Carrier", ((SettingDoubleTextItem) settings.findViewById(R.id.profile_name_carrier)).getSubText());
    }

    @Test
    public void simChangedScreenWithNoProfileLeftOffersANewNetwork() throws Exception {
        watchReportsProfiles();
        Activity activity = open(screen(MultipleProfileSimChangedActivity.class).putExtra("deviceid", WATCH)
                .putExtra("issimchangedscenario", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_network).getVisibility());
    }

    private static JSONObject profile(String id, String carrier, String enabled) throws Exception {
        return new JSONObject().put("profileId", id).put("profileName", carrier).put("providerName", carrier)
                .put("plmn", "45005").put("enabled", enabled).put("ppr", 0);
    }

    /** The rows the list shows at a phone screen's size. */
    private static int rowsShown(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildCount();
    }

    @Test
    public void newProfileListFromTheWatchRefreshesTheOpenList() throws Exception {
        watchReportsProfiles(profile("8982000000000000001", "Home", "enabled"));
        ActivityLauncher.checkLaunchProfileExistsActivity(app, WATCH);
        Activity activity = open(shadowOf(app).getNextStartedActivity());
        ListView list = activity.findViewById(R.id.profile_list);
        assertEquals(1, rowsShown(list));

        watchReportsProfiles(profile("8982000000000000001", "Home", "enabled"),
                profile("8982000000000000002", "Travel", "disabled"));
        assertEquals(2, rowsShown(list));
    }

    @Test
    public void turningTheProfileOffAsksTheWatchAndItsAnswerReturnsToTheMainScreen() throws Exception {
        SentToWatch watch = watchReportsProfiles(profile("8982000000000000001", "Home", "enabled"));
        ActivityLauncher.launchProfileInfoActivity(app, WATCH, "setting", "8982000000000000001",
                ProfileInfoActivity.Mode.SETTING);
        Activity settings = open(shadowOf(app).getNextStartedActivity());

        // the enabled profile's row offers to turn it off; the user confirms
        tap(settings.findViewById(R.id.profile_delete_button_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        assertEquals("Disable", watch.next("mgr_esim2_modify_profile_req").getString("type"));

        // the watch answers a turn-off of the profile; the host manager hands the screen its fields
        JSONController.getInstance().onDataAvailable(WATCH, JSONUtil.toJSON(HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES, WATCH,
                "8982000000000000001", "disable", "success", "Home", "Home", "45005", "disabled", 0).toString());
        idle();
        assertEquals(HMRootActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void manageSubscriptionAndUnsubscribeAskTheWatchForTheCarrier() throws Exception {
        SentToWatch watch = watchReportsProfiles(profile("8982000000000000001", "Home", "enabled"));
        watch.setConnectType(2);
        // the eSIM manager that the request starts binds the host manager's eSIM side
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.samsung.android.hostmanager.service.ICHostManager").setPackage(app.getPackageName()),
                new ComponentName(app, HostManager.class), ICHostManager.getInstance());
        // the carrier offers both, as its stored operator info says
        app.getSharedPreferences("esim_operator_info", 0).edit().putString("manage_subscription", "true")
                .putString("unsubscription_support", "true").putString("extendedAuth_support", "true").commit();
        ActivityLauncher.launchProfileInfoActivity(app, WATCH, "setting", "8982000000000000001",
                ProfileInfoActivity.Mode.SETTING);
        Activity settings = open(shadowOf(app).getNextStartedActivity());

        for (int row : new int[] {R.id.profile_manage_subscription, R.id.profile_unsubscription}) {
            touch(((ViewGroup) settings.findViewById(row)).getChildAt(0));
            assertEquals(app.getString(R.string.esim_manage_subscription_dialog_desc),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_message_textview)).getText().toString());
            assertEquals(WATCH, watch.next("mgr_esim2sgcserver_req").getString("deviceid"));
        }
    }

    @Test
    public void watchWithoutProfilesGoesToTheFirstSetupInsteadOfTheList() throws Exception {
        watchReportsProfiles();

        ActivityLauncher.checkLaunchProfileExistsActivity(app, WATCH);
        assertEquals(ActivationFirstActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
