package com.samsung.android.gearoplugin.activity.setting.sos;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.tap;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.SafetyNotificationActivity;
import com.samsung.android.gearoplugin.activity.setting.HMSettingFallDetectionFragment;
import com.samsung.android.gearoplugin.activity.setting.HMSettingSafetyArgeement;
import com.samsung.android.gearoplugin.activity.setting.HMSettingSendHelpMessage;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.status.WatchStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Safety: the partner safety service talks to the app through SafetyReceiver (the SOS settings it
 * asks for, its availability, opening the SOS page), and its notices open the SOS message screen;
 * the SOS screens of a watch: send help with its switch, the agreement it asks for, fall detection.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyTest {

    private static final String WATCH = "AA:BB:CC:DD:EE:0D";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
    }

    /**
     * The send help screen, opened from the SOS messages screen's row: for a watch that names no
     * release the older screen opens and hands over to the Solis one.
     */
    private Activity openSendHelp() throws Exception {
        bindHostManager();
        WatchStatus.connect(WATCH, "SM-R760");
        HostManagerUtils.setCurrentDeviceID(WATCH);
        Activity messages = open(HMSettingSendSosMessage.class);
        tap(messages.findViewById(R.id.SendSOS));
        Intent older = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSettingSendHelpMessage.class.getName(), older.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertTrue(open(older).isFinishing());
        Intent sendHelp = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSettingSendHelpMessage_Solis.class.getName(), sendHelp.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        return open(sendHelp);
    }

    @Test
    public void sendHelpSwitchAsksForTheAgreementWhichTheUserGives() throws Exception {
        Activity sendHelp = openSendHelp();
        CompoundButton sendHelpSwitch = sendHelp.findViewById(R.id.SendHelpSwitch);
        tap(sendHelp.findViewById(R.id.Linear_MSwitch));
        assertFalse(sendHelpSwitch.isChecked());
        Intent agreementScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSettingSafetyArgeement.class.getName(), agreementScreen.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));

        Activity agreement = open(agreementScreen);
        tap(agreement.findViewById(R.id.checkBox1));
        tap(agreement.findViewById(R.id.buttonright));
        assertTrue(HostManagerInterface.getInstance().getPreBooleanWithFilename(WATCH, "PrefSettings", "PrefSafetyAgreementsDoNotAgain"));
        // no contact yet: the user is asked for one, and OK opens the SOS contacts screen
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        assertTrue(agreement.isFinishing());
        Intent contactsScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSettingSafetyNSContact.class.getName(), contactsScreen.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertTrue(open(contactsScreen).findViewById(R.id.noContactsTextView).isShown());
    }

    @Test
    public void agreedSendHelpSwitchTurnsOnAndAsksForAContact() throws Exception {
        Activity sendHelp = openSendHelp();
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(WATCH, "PrefSettings", "PrefSafetyAgreementsDoNotAgain", true);
        CompoundButton sendHelpSwitch = sendHelp.findViewById(R.id.SendHelpSwitch);
        tap(sendHelp.findViewById(R.id.Linear_MSwitch));
        assertTrue(sendHelpSwitch.isChecked());
        assertEquals(app.getString(R.string.on_text), ((TextView) sendHelp.findViewById(R.id.TextView_switch)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastSent(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void settingInfoRequestAnswersWithTheSosSettings() {
        Settings.System.putInt(app, "safety_enable", 1);
        Settings.System.putString(app, "send_help_silent_call_pref", "s1");
        broadcast("UHM.ACTION_SEND_S1_SETTING_INFO");
        Intent answer = lastSent("kr.co.s1.safeservice.sos.settinginfo.response");
        assertNotNull(answer);
        assertEquals(1, answer.getIntExtra("isEnableSOS", -1));
        assertEquals("s1", answer.getStringExtra("isEnableS1"));
    }

    @Test
    public void unsetSosSettingsAnswerOffAndNone() {
        broadcast("UHM.ACTION_SEND_S1_SETTING_INFO");
        Intent answer = lastSent("kr.co.s1.safeservice.sos.settinginfo.response");
        assertEquals(0, answer.getIntExtra("isEnableSOS", -1));
        assertEquals("none", answer.getStringExtra("isEnableS1"));
    }

    @Test
    public void serviceStartAndStopAreStored() {
        broadcast("UHM.ACTION_ENABLE_S1_SERVICE_START");
        assertEquals("1", Settings.System.getString(app, "sos_s1_service_available", null));
        broadcast("UHM.ACTION_ENABLE_S1_SERVICE_STOP");
        assertEquals("0", Settings.System.getString(app, "sos_s1_service_available", null));
    }

    @Test
    public void sosPageRequestOpensTheAppOnIt() {
        broadcast("UHM.ACTION_SHOW_SOS_PAGE");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMRootActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("open", started.getStringExtra("fromSafetyReceiver"));
    }

    @Test
    public void expiryNoticeLeadsToTheSosMessageScreen() {
        SafetyNotificationActivity notice = Robolectric.buildActivity(SafetyNotificationActivity.class,
                new Intent("kr.co.s1.safeservice.gearmobile.notify")).setup().get();
        notice.findViewById(R.id.btn_ok).performClick();
        assertTrue(notice.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSecondFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HMSettingSendHelpMessage_Solis.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertEquals("false", started.getStringExtra("s1"));
    }

    @Test
    public void fallDetectionShowsTheStoredStateAndTurnsOff() {
        bindHostManager();
        HostManagerUtils.putDBInt(app, "pref_show_firt_access_fall_detection_dialog_popup", 0);
        HostManagerUtils.putDBInt(app, "pref_fall_detection_enable", 1);
        Activity activity = open(HMSettingFallDetectionFragment.class);
        CompoundButton fallDetection = activity.findViewById(R.id.switch_btn);
        assertTrue(fallDetection.isChecked());

        tap(activity.findViewById(R.id.switch_container));
        assertFalse(fallDetection.isChecked());
        assertEquals(0, HostManagerUtils.getDBInt(app, "pref_fall_detection_enable", -1));
    }

    @Test
    public void fallDetectionKeepsTheVoiceRecordingChoiceOutsideJapan() {
        bindHostManager();
        HostManagerUtils.putDBInt(app, "send_vocrec", 1);
        open(HMSettingFallDetectionFragment.class);
        assertEquals(1, HostManagerUtils.getDBInt(app, "send_vocrec", -1));
    }

    @Test
    public void firstFallDetectionEnableWaitsForTheNotice() {
        bindHostManager();
        Activity activity = open(HMSettingFallDetectionFragment.class);
        CompoundButton fallDetection = activity.findViewById(R.id.switch_btn);
        assertFalse(fallDetection.isChecked());

        tap(activity.findViewById(R.id.switch_container));
        assertFalse(fallDetection.isChecked());
        assertEquals(0, HostManagerUtils.getDBInt(app, "pref_fall_detection_enable", -1));
    }
}
