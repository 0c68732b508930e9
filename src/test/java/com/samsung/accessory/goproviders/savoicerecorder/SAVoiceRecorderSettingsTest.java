package com.samsung.accessory.goproviders.savoicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SAVoiceRecorderSettingsTest {

    @org.junit.Before
    public void setUp() {
        com.samsung.accessory.goproviders.GoProviderApplication.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void autoTransferChoiceIsSavedAndTheAgentIsTold() {
        SAVoiceRecorderSubSettingActivity activity =
                Robolectric.buildActivity(SAVoiceRecorderSubSettingActivity.class).setup().get();
        ListView list = (ListView) shadowOf(activity).getContentView();

        shadowOf(list).performItemClick(2);

        assertEquals(2, SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer", 0));
        boolean told = false;
        for (Intent sent : shadowOf((android.app.Application) RuntimeEnvironment.getApplication())
                .getBroadcastIntents()) {
            told |= SAVoiceRecorderProviderImpl.ACTION_VOICE_MEMO_AUTO_TRANSFER.equals(sent.getAction());
        }
        assertTrue(told);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listPreferenceTextReadsAsNumberAndGarbageAsDefault() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("voicerecorder_auto_transfer", "1")
                .putString("voicerecorder_stt_network_type", "x").commit();

        assertEquals(1, SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer", 0));
        assertEquals(7, SAVoiceRecorderSettings.getSettings("voicerecorder_stt_network_type", 7));
    }
}
