package com.samsung.android.gearoplugin.activity.mirroring;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.tap;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.touch;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.watchHas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.accessibility.HMHearingEnhancements;
import com.samsung.android.gearoplugin.activity.mirroring.accessibility.HMNotificationReminder;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMGoodnightMode;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMScreenCaptureFragment;
import com.samsung.android.gearoplugin.activity.mirroring.displaysetting.HMDisplaySettingFragment;
import com.samsung.android.gearoplugin.activity.mirroring.soundsetting.HMRingToneListFragment;
import com.samsung.android.gearoplugin.activity.mirroring.soundsetting.HMVolumeFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardStepsTest;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The watch's setting screens open in their host, show the value the host manager keeps for the
 * watch and send a change to it through settingSync.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingScreensTest {

    @Before
    public void setUp() {
        WatchLink.reset();
        bindHostManager();
    }

    @Test
    public void screenCaptureSwitchShowsAndChangesTheWatchValue() {
        watchHas("advanced_features.xml", "<advancedFeatures><screenCapture>true</screenCapture></advancedFeatures>");
        Activity activity = open(HMScreenCaptureFragment.class);
        CompoundButton master = activity.findViewById(R.id.switch_btn);
        assertTrue(master.isChecked());

        master.setChecked(false);
        idle();
        assertEquals("false", SettingManager.getInstance().getAdvancedFeatures().isScreenCapture());
    }

    @Test
    public void volumeBarShowsAndSendsTheWatchLevel() throws Exception {
        SentToWatch watch = SetupWizardStepsTest.connectedWatch();
        watchHas("sound_setting.xml", "<soundSetting><soundMode>sound</soundMode><volume><ringtone>3</ringtone>"
                + "<media>5</media><notification>2</notification><system>1</system></volume></soundSetting>");
        Activity activity = open(HMVolumeFragment.class);
        SeekBar ringtone = activity.findViewById(R.id.ringtone_seekbar);
        assertEquals(3, ringtone.getProgress());

        // the media word stands over its row, which holds the media slider
        View word = activity.findViewById(R.id.media_text);
        assertTrue(word.isShown() && word.getHeight() > 0);
        SeekBar media = activity.findViewById(R.id.media_seekbar);
        assertSame(activity.findViewById(R.id.media_layout), media.getParent());
        touch(media);
        String level = String.valueOf(media.getProgress());
        assertNotEquals("5", level);
        assertEquals(level, WatchSettings.sentChange(watch, "tag", "media").getString("value"));
        assertEquals(level, SettingManager.getInstance().getSoundSetting().getMedia());
    }

    @Test
    public void volumeScreenShowsAWatchThatReportsNoSystemVolume() throws Exception {
        SetupWizardStepsTest.connectedWatch();
        watchHas("sound_setting.xml", "<soundSetting><soundMode>sound</soundMode><volume><ringtone>3</ringtone>"
                + "<media>5</media><notification>2</notification></volume></soundSetting>");
        Activity activity = open(HMVolumeFragment.class);
        assertEquals(3, ((SeekBar) activity.findViewById(R.id.ringtone_seekbar)).getProgress());
        assertFalse(activity.findViewById(R.id.system_layout).isShown());
    }

    @Test
    public void ringtoneWordTouchSelectsItOnTheWatch() throws Exception {
        SentToWatch watch = SetupWizardStepsTest.connectedWatch();
        watchHas("sound_setting.xml", "<soundSetting><soundMode>sound</soundMode><ringtoneList index=\"0\">"
                + "<item>Bell</item><item>Chime</item></ringtoneList><highlightOnly>true</highlightOnly></soundSetting>");
        Activity activity = open(HMRingToneListFragment.class);
        ListView list = activity.findViewById(R.id.ringtone_listview);
        RadioButton first = list.getChildAt(0).findViewById(R.id.setting_radiobutton);
        assertTrue(first.isChecked());

        TextView chime = list.getChildAt(1).findViewById(R.id.text_setting);
        assertEquals("Chime", chime.getText().toString());
        touch(chime);
        assertEquals("ringtoneList index 1", sent(watch, "ringtoneList"));
        assertEquals(1, SettingManager.getInstance().getSoundSetting().getRingtoneIndex());
    }

    @Test
    public void screenTimeoutRadioButtonTouchSendsItToTheWatch() throws Exception {
        SentToWatch watch = SetupWizardStepsTest.connectedWatch();
        watchHas("display_setting.xml", "<displaySetting><brightness>5</brightness><screenTimeout index=\"0\">"
                + "<item>10</item><item>15</item><item>30</item></screenTimeout></displaySetting>");
        Activity display = open(HMDisplaySettingFragment.class);
        tap(display.findViewById(R.id.screen_timeout));
        Activity timeouts = open(shadowOf(display).getNextStartedActivity());
        ListView list = timeouts.findViewById(R.id.setting_listview);
        assertEquals(3, list.getChildCount());

        touch(list.getChildAt(2).findViewById(R.id.setting_radiobutton));
        assertEquals("screenTimeout index 2", sent(watch, "screenTimeout"));
        assertTrue(timeouts.isFinishing());
    }

    @Test
    public void brightnessIsShownZeroBasedAndSentOneBased() {
        watchHas("display_setting.xml", "<displaySetting><brightness>5</brightness><outdoorMode>false</outdoorMode></displaySetting>");
        Activity activity = open(HMDisplaySettingFragment.class);
        SeekBar brightness = activity.findViewById(R.id.brightness_seekbar);
        assertEquals(4, brightness.getProgress());
        assertTrue(activity.findViewById(R.id.brightness_container).isEnabled());

        brightness.setProgress(6);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        idle();
        assertEquals("7", SettingManager.getInstance().getDisplaySetting().getBrightness());
    }

    @Test
    public void outdoorModeLocksTheBrightness() {
        watchHas("display_setting.xml", "<displaySetting><brightness>5</brightness><outdoorMode>true</outdoorMode></displaySetting>");
        Activity activity = open(HMDisplaySettingFragment.class);
        assertFalse(activity.findViewById(R.id.brightness_container).isEnabled());
    }

    @Test
    public void goodNightSwitchTurnsTheModeOnOnTheWatch() {
        watchHas("advanced_features.xml", "<advancedFeatures><goodNightMode>false</goodNightMode></advancedFeatures>");
        Activity activity = open(HMGoodnightMode.class);
        CompoundButton master = activity.findViewById(R.id.switch_btn);
        assertFalse(master.isChecked());

        WatchSettings.touch(activity.findViewById(R.id.switch_text));
        assertEquals("true", SettingManager.getInstance().getAdvancedFeatures().getIsGoodNightMode());
    }

    @Test
    public void reminderSwitchesChangeTheWatchAccessibilitySettings() {
        watchHas("accessibility.xml", "<accessibilitySetting><notificationReminderEnabled>true</notificationReminderEnabled>"
                + "<notificationReminderVibrate>false</notificationReminderVibrate></accessibilitySetting>");
        Activity activity = open(HMNotificationReminder.class);
        CompoundButton master = activity.findViewById(R.id.switch_btn);
        assertTrue(master.isChecked());

        activity.findViewById(R.id.vibrate).performClick();
        idle();
        assertEquals("true", SettingManager.getInstance().getAccessibility().getNotificationReminderVibrate());
        touch(activity.findViewById(R.id.switch_container));
        assertEquals("false", SettingManager.getInstance().getAccessibility().getNotificationReminderEnabled());
    }

    @Test
    public void muteAllSoundsIsSentAtOnceWithoutTheVoiceAssistant() {
        watchHas("accessibility.xml", "<accessibilitySetting><muteAllSounds>false</muteAllSounds>"
                + "<monoAudio>false</monoAudio><voiceAssistant>false</voiceAssistant></accessibilitySetting>");
        Activity activity = open(HMHearingEnhancements.class);
        activity.findViewById(R.id.mute_all_sounds).performClick();
        idle();
        assertEquals("true", SettingManager.getInstance().getAccessibility().getMuteAllSounds());
    }

    @Test
    public void muteAllSoundsWaitsForConfirmationWhileTheVoiceAssistantIsOn() {
        watchHas("accessibility.xml", "<accessibilitySetting><muteAllSounds>false</muteAllSounds>"
                + "<monoAudio>false</monoAudio><voiceAssistant>true</voiceAssistant></accessibilitySetting>");
        Activity activity = open(HMHearingEnhancements.class);
        activity.findViewById(R.id.mute_all_sounds).performClick();
        idle();
        assertEquals("false", SettingManager.getInstance().getAccessibility().getMuteAllSounds());
        assertEquals("true", SettingManager.getInstance().getAccessibility().getVoiceAssistant());
    }

    @Test
    public void changeMadeOnTheWatchIsShown() throws Exception {
        watchHas("advanced_features.xml", "<advancedFeatures><screenCapture>false</screenCapture></advancedFeatures>");
        Activity activity = open(HMScreenCaptureFragment.class);
        CompoundButton master = activity.findViewById(R.id.switch_btn);
        assertFalse(master.isChecked());

        // the watch turned it on, as its setting message reaches the host manager
        SettingManager.getInstance().update(activity.getApplicationContext(), new JSONObject()
                .put("category", "advancedfeatures").put("action", "changed").put("tag", "screenCapture")
                .put("parenttag", "advancedFeatures").put("value", "true"), 1);
        idle();
        assertTrue(master.isChecked());
        assertEquals("true", SettingManager.getInstance().getAdvancedFeatures().isScreenCapture());
    }

    /** The tag, attribute and value of the next setting change of this tag sent to the watch. */
    private static String sent(SentToWatch watch, String tag) throws Exception {
        JSONObject change = WatchSettings.sentChange(watch, "tag", tag);
        return tag + " " + change.optString("attribute") + " " + change.optString("value");
    }
}
