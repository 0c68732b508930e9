package com.samsung.android.gearoplugin.activity.mirroring.general;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.sentChange;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.tap;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.touch;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.watchHas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardStepsTest;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The general screens: keyboard and languages, text-to-speech, reset and eSIM reset show what the
 * host manager keeps for the watch and hand a change or a request on to it.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralScreensTest {

    @Before
    public void setUp() {
        WatchLink.reset();
        bindHostManager();
        HostManagerUtils.setCurrentDeviceID("AA:BB:CC:DD:EE:01");
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void keyboardShowsTheInputLanguagesAndTurnsPredictiveTextOff() {
        watchHas("samsungKeyboard.xml", "<samsungKeyboard><inputLanguages><item type=\"qwerty\">English</item>"
                + "<item type=\"qwerty\">Korean</item></inputLanguages><predictiveText>true</predictiveText>"
                + "<autoSpacing>true</autoSpacing><keytapSound enabled=\"true\" showMenu=\"true\"/></samsungKeyboard>");
        Activity activity = open(HMKeyboardSettings.class);
        assertEquals("English,Korean", ((SettingDoubleTextItem) activity.findViewById(R.id.language_type)).getSubText());
        SettingSingleTextWithSwitchItem predictive = activity.findViewById(R.id.predictive_text);
        assertTrue(predictive.isChecked());

        predictive.performClick();
        idle();
        assertFalse(SettingManager.getInstance().getSamsungKeyboard().isPredictiveText());
        assertFalse(activity.findViewById(R.id.auto_spacing).isEnabled());
    }

    @Test
    public void languageAndTypeOpensTheLanguagesScreen() {
        watchHas("samsungKeyboard.xml", "<samsungKeyboard><inputLanguages><item type=\"qwerty\">English</item>"
                + "</inputLanguages></samsungKeyboard>");
        Activity activity = open(HMLanguageAndType.class);
        activity.findViewById(R.id.manage_languages).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HMLanguagesFragment.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }

    @Test
    public void languageSwitchTurnsASecondLanguageOnOnTheWatch() throws Exception {
        SentToWatch watch = SetupWizardStepsTest.connectedWatch();
        watchHas("samsungKeyboard.xml", "<samsungKeyboard><downloadedLanguages><language activate=\"true\">English</language>"
                + "<language activate=\"false\">Korean</language></downloadedLanguages></samsungKeyboard>");
        ListView list = open(HMLanguagesFragment.class).findViewById(R.id.setting_listview);
        CustomSwitch korean = list.getChildAt(1).findViewById(R.id.switch_btn);
        touch(korean);
        assertTrue(korean.isChecked());
        JSONObject sent = sentChange(watch, "tag", "language");
        assertEquals("Korean", sent.getString("value"));
        assertEquals("activate=true", sent.getString("attribute"));
    }

    @Test
    public void textToSpeechRowSelectsTheVoiceOnTheWatch() {
        watchHas("ttsSettings.xml", "<ttsSettings><availableTTS index=\"0\"><item code=\"en_US\" gender=\"2\">English</item>"
                + "<item code=\"ko_KR\" gender=\"1\">Korean</item></availableTTS><downloadableTTS/>"
                + "<speechRate>1</speechRate></ttsSettings>");
        Activity activity = open(HMTTSLanguages.class);
        ListView list = activity.findViewById(R.id.available_listview);
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.setting_radiobutton)).isChecked());

        touch(list.getChildAt(1).findViewById(R.id.text));
        assertEquals(1, SettingManager.getInstance().getTTSSettings().getSelectedIndex());
    }

    @Test
    public void textToSpeechDownloadImageAsksTheWatchForTheVoice() throws Exception {
        SentToWatch watch = SetupWizardStepsTest.connectedWatch();
        watchHas("ttsSettings.xml", "<ttsSettings><availableTTS index=\"0\"><item code=\"en_US\" gender=\"2\">English</item>"
                + "</availableTTS><downloadableTTS><item code=\"fr_FR\" gender=\"2\">French</item>"
                + "<item code=\"de_DE\" gender=\"1\">German</item></downloadableTTS><speechRate>1</speechRate></ttsSettings>");
        ListView list = open(HMTTSLanguages.class).findViewById(R.id.downloadable_listview);
        touch(list.getChildAt(1).findViewById(R.id.exit));
        JSONObject sent = sentChange(watch, "action", "download_start");
        assertEquals("download_start", sent.getString("action"));
        assertEquals("de_DE", new JSONObject(sent.getString("value")).getString("code"));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void generalShowsTextToSpeechWhenTheWatchHasOnlyVoicesToDownload() {
        watchHas("samsungKeyboard.xml", "<samsungKeyboard><keyboardList><keyboard activate=\"true\">Samsung keyboard</keyboard>"
                + "</keyboardList></samsungKeyboard>");
        watchHas("ttsSettings.xml", "<ttsSettings><availableTTS index=\"0\"/><downloadableTTS>"
                + "<item code=\"fr_FR\" gender=\"2\">French</item></downloadableTTS><speechRate>1</speechRate></ttsSettings>");
        Activity activity = open(HMGeneralFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tts_languages).getVisibility());
        assertTrue(activity.findViewById(R.id.speechrate_seekbar).isEnabled());
    }

    @Test
    public void resetWithoutReactivationLockDisconnectsAtOnce() {
        Activity activity = open(HMResetFragment.class);
        activity.findViewById(R.id.button_container).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.reset_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle_progress).getVisibility());
    }

    @Test
    public void failedUnlockBeforeTheResetLeavesTheWatchUnreset() {
        HostManagerInterface.getInstance().setPreferenceWithFilename("AA:BB:CC:DD:EE:01", "scs_pref_RL",
                "reactivation_lock_setting_value", "true");
        Activity activity = open(HMResetFragment.class);
        tap(activity.findViewById(R.id.button_container));
        Dialog resetDialog = ShadowDialog.getLatestDialog();
        tap(resetDialog.findViewById(R.id.checkbox_textview_layout)); // unlock first
        tap(resetDialog.findViewById(R.id.ok_btn));
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(SAWebViewActivity.class.getName(), signIn.getComponent().getClassName());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
        idle();

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED").putExtra("result", "fail"));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reset_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.circle_progress).getVisibility());
    }

    @Test
    public void esimResetNextLeadsToTheReset() {
        Activity activity = open(HMEsimResetFragment.class);
        activity.findViewById(R.id.next_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HMResetFragment.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertFalse(activity.findViewById(R.id.next_button).isClickable());
    }
}
