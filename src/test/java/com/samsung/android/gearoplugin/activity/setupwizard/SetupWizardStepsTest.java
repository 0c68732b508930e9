package com.samsung.android.gearoplugin.activity.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.Application;
import android.companion.CompanionDeviceManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardBatteryOptimizinFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardSALoginWithReactivationLockFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardTncFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta.SetupWizardTncChinaFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The setup wizard after pairing: its steps follow one another in the wizard's host. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardStepsTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:03";

    private HMLaunchActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HMLaunchActivity.class).putExtra("deviceid", WATCH);
        HMLaunchActivity activity = Robolectric.buildActivity(HMLaunchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The wizard's host without its first page (as after a restart), for the later steps. */
    private HMLaunchActivity host() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HMLaunchActivity.class).putExtra("deviceid", WATCH);
        HMLaunchActivity activity = Robolectric.buildActivity(HMLaunchActivity.class, intent)
                .create(new Bundle()).start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(HMLaunchActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.launch_fragment_container);
    }

    @Test
    public void wizardStartsAtTheTerms() {
        HMLaunchActivity activity = start();
        Fragment terms = shown(activity);
        assertTrue(terms instanceof SetupWizardTncFragment);
        assertEquals(WATCH, terms.getArguments().getString("device_address"));
    }

    @Test
    public void privacyNoticeDetailMakesLinksOfItsText() {
        // what the terms' privacy notice link does
        ((SetupWizardTncFragment) shown(start())).showPrivacyNoticeDetail();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void agreeToAllShowsForSeveralOptionalTermsAndChecksThemAll() {
        // one optional item (diagnostic data) has no agree-to-all
        assertFalse(shown(start()).getView().findViewById(R.id.tnc_agree_to_all_layout).isShown());

        // in Turkey the terms have three optional items
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("tr");
        View terms = shown(start()).getView();
        WatchSettings.tap(terms.findViewById(R.id.tnc_agree_to_all_checkbox));
        List<TncItemModel.TncOptionalItem> items = TncItemModel.INSTANCE.getMSamsungOptionalItems();
        assertEquals(3, items.size());
        for (TncItemModel.TncOptionalItem item : items) {
            assertTrue(item.getMIsChecked());
        }
    }

    @Test
    public void chinaTermsAgreeToAllLetsTheUserGoOn() {
        HMLaunchActivity activity = host();
        Bundle data = new Bundle();
        data.putString("device_address", WATCH);
        activity.updateFragment(HMLaunchActivity.PAGE_TNC_CHINA, data);
        View terms = shown(activity).getView();
        assertFalse(terms.findViewById(R.id.next_button_items_layout).isEnabled());

        WatchSettings.tap(terms.findViewById(R.id.tnc_agree_to_all_checkbox));
        assertTrue(terms.findViewById(R.id.next_button_items_layout).isEnabled());
    }

    @Test
    public void chinaOptionalTermsPreviousGoesBackToTheTerms() {
        HMLaunchActivity activity = host();
        Bundle data = new Bundle();
        data.putString("device_address", WATCH);
        activity.updateFragment(HMLaunchActivity.PAGE_CHINA_SECONDARY_FUNCTION, data);
        WatchSettings.tap(shown(activity).getView().findViewById(R.id.prev_button_items_layout));
        assertTrue(shown(activity) instanceof SetupWizardTncChinaFragment);
    }

    @Test
    public void agreeingAndSkippingRunsTheWizardToTheWatchMainScreen() throws Exception {
        WatchLink.reset();
        SentToWatch watch = connectedWatch();
        HMLaunchActivity activity = agree();
        assertNotNull(watch.next("mgr_app_user_agreement_req"));
        assertNotNull(watch.next("mgr_setupwizard_eula_finished_req"));
        assertTrue(shown(activity) instanceof SetupWizardSALoginWithReactivationLockFragment);

        // sign-in skipped, then the battery step: remembered, and a watch without eSIM or call
        // forwarding ends the wizard
        WatchSettings.tap(shown(activity).getView().findViewById(R.id.prev_button_items_layout));
        assertTrue(shown(activity) instanceof SetupWizardBatteryOptimizinFragment);
        WatchSettings.tap(shown(activity).getView().findViewById(R.id.prev_button_items_layout));
        assertTrue(activity.getSharedPreferences("scs_pref_DOZE", Context.MODE_PRIVATE).getBoolean("isCanceled", false));
        Intent main = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WatchConnectionTest.WATCH, main.getStringExtra("deviceid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeingWhileTheWatchResetsRecordsTheAgreementWhenTheWaitEnds() throws Exception {
        WatchLink.reset();
        connectedWatch();
        // a watch with cloud backup is reset when the terms open; it does not answer
        Map<String, String> features = ManagerUtils.getStatusManager(WatchConnectionTest.WATCH).getWearableStatus().getDeviceFeature();
        features.put("support.scloudbackup.version", "2");
        features.put("support.scloudbackup.phase2", "true");
        HMLaunchActivity activity = agree();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(shown(activity) instanceof SetupWizardSALoginWithReactivationLockFragment);
        assertEquals(1, com.samsung.android.hostmanager.provider.Settings.System.getInt(activity, "wmanager_eula_agree", 0));
    }

    /** A watch connected to the phone and known to the app; what the app sends it is recorded. */
    public static SentToWatch connectedWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HMSAPProviderServiceTest.connectWatch(app, "Gear S3 (1A2B)");
        WatchSettings.bindHostManager();
        WatchConnectionTest.startConnectionManager("Gear S3 (1A2B)");
        SentToWatch watch = WatchStatus.connect(WatchConnectionTest.WATCH, "SM-R800");
        shadowOf(app.getSystemService(CompanionDeviceManager.class)).addAssociation(WatchConnectionTest.WATCH);
        return watch;
    }

    /** The wizard's terms: the user agrees and allows what the app asks for; the terms step ends. */
    public static HMLaunchActivity agree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field helper = PermissionHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        Intent intent = new Intent(app, HMLaunchActivity.class).putExtra("deviceid", WatchConnectionTest.WATCH);
        HMLaunchActivity activity = Robolectric.buildActivity(HMLaunchActivity.class, intent).setup().get();
        WatchSettings.tap(shown(activity).getView().findViewById(R.id.next_button_items_layout));
        WatchSettings.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));

        // the user allows background location, then the rest
        for (int i = 0; i < 2; i++) {
            Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
            String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(app).grantPermissions(names);
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        }
        return activity;
    }

    @Test
    public void signInThenContacts() {
        HMLaunchActivity activity = host();
        SetupWizardLaunchUtils.launchSALoginActivity(activity, WATCH, "agreed");
        Fragment signIn = shown(activity);
        assertTrue(signIn instanceof SetupWizardSALoginWithReactivationLockFragment);
        assertEquals(WATCH, signIn.getArguments().getString("deviceId"));
        // nothing is known of a reactivation lock on a new watch
        assertEquals("false", signIn.getArguments().getString("isLockedGear"));
        assertEquals("agreed", signIn.getArguments().getString("legal_agreement_data"));

        assertTrue(SetupWizardLaunchUtils.launchOOBEMoveGearContacts(activity, WATCH, 4, new Bundle()));
        Intent contacts = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupWizardMoveGearContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(4, contacts.getIntExtra("number_of_contacts", 0));
        assertEquals(WATCH, contacts.getStringExtra("deviceId"));

        // the phone's Google account, or keep the contacts on the watch
        AccountManager accounts = AccountManager.get(activity);
        shadowOf(accounts).addAuthenticator(new AuthenticatorDescription("com.google", "android", android.R.string.untitled, 0, 0, 0));
        shadowOf(accounts).addAccount(new Account("me@example.com", "com.google"));
        Activity page = Robolectric.buildActivity(SetupWizardMoveGearContactsActivity.class, contacts).setup().get();
        ListView list = page.findViewById(R.id.listview1);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(1);
        assertTrue(((TextView) page.findViewById(R.id.button_ok)).length() > 0);
        page.findViewById(R.id.button_ok).performClick();
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("cancel", sent.get(sent.size() - 1).getStringExtra("account_type"));
    }

    @Test
    public void callAndBatteryStepsButtonsShowAWord() {
        WatchSettings.bindHostManager();
        Intent step = new Intent().putExtra("deviceId", WATCH);
        Map<Class<? extends Activity>, int[]> pages = Map.of(SetupWizardBatteryOptimizingActivity.class,
                new int[] {R.id.button_ok, R.id.button_skip}, SetupWizardNumberSync.class, new int[] {R.id.button_ok, R.id.button_skip},
                SetupWizardAutoCallforwarding.class, new int[] {R.id.button_agree, R.id.button_skip});
        pages.forEach((page, ids) -> {
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(page, step).setup();
            for (int id : ids) {
                assertTrue(page.getSimpleName(), ((TextView) shown.get().findViewById(id)).length() > 0);
            }
            shown.destroy();
        });
    }

    @Test
    public void accessibilityPageListsWhatIsOnOnThePhone() {
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(settings, "accessibility_display_inversion_enabled", 1);
        Settings.Secure.putString(settings, SystemSettingsFactory.get().SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED(), "1");
        HMLaunchActivity activity = host();
        activity.updateFragment(HMLaunchActivity.PAGE_ACCESSIBILITY, null);
        String description = ((TextView) shown(activity).getView().findViewById(R.id.description)).getText().toString();
        assertTrue(description.contains(activity.getString(R.string.zoom_title)));
        assertTrue(description.contains(activity.getString(R.string.negative_color_title)));
    }

    @Test
    public void restoreStepChoicesShowTheirWords() {
        HMLaunchActivity activity = host();
        Bundle data = new Bundle();
        data.putInt("bnrPhase", 2);
        activity.updateFragment(HMLaunchActivity.PAGE_RESTORE, data);
        View step = shown(activity).getView();
        for (int id : new int[] {R.id.checkbox_show_restore, R.id.checkbox_skip}) {
            assertTrue(step.findViewById(id).isShown());
            assertTrue(((TextView) step.findViewById(id)).length() > 0);
        }
    }

    @Test
    public void watchWithoutContactsSkipsTheContactsStep() {
        HMLaunchActivity activity = host();
        Bundle data = new Bundle();
        assertFalse(SetupWizardLaunchUtils.launchOOBEMoveGearContacts(activity, WATCH, 0, data));
        assertTrue(data.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void batteryStepOnlyWhileTheAppIsOptimised() {
        HMLaunchActivity activity = host();
        PowerManager power = activity.getSystemService(PowerManager.class);
        shadowOf(power).setIgnoringBatteryOptimizations("com.samsung.accessory", true);
        assertFalse(SetupWizardLaunchUtils.launchOOBEBatteryOptimization(activity, activity));

        shadowOf(power).setIgnoringBatteryOptimizations("com.samsung.accessory", false);
        assertTrue(SetupWizardLaunchUtils.launchOOBEBatteryOptimization(activity, activity));
        assertTrue(shown(activity) instanceof SetupWizardBatteryOptimizinFragment);
    }

    @Test
    public void lastStepOpensTheWatchMainScreen() {
        HMLaunchActivity activity = host();
        SetupWizardLaunchUtils.launchCompleteActivity(activity);
        Intent main = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WATCH, main.getStringExtra("deviceid"));
        assertTrue(activity.isFinishing());
    }
}
