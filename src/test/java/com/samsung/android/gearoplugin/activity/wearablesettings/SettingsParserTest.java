package com.samsung.android.gearoplugin.activity.wearablesettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.ClocksSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A watch face's setting XML is read only when the clock names one that the watch sent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ClocksSetup clock(String settingFileName) {
        return new ClocksSetup("Classic", "com.example.classic", "com.example.classic.Main", "classic.png",
                settingFileName, true, "1.0.0", true, "clock", "normal", false, false);
    }

    @Test
    public void clockWithoutSettingFileIsNotParsed() {
        assertFalse(SettingsParser.getInstance().parseXML(context, clock("null")));
        assertFalse(SettingsParser.getInstance().parseXML(context, clock(null)));
    }

    @Test
    public void missingSettingFileIsNotParsed() {
        assertFalse(SettingsParser.getInstance().parseXML(context, clock("com.example.absent_settings.xml")));
    }

    @Test
    public void nothingToParseKeepsThePreviousState() {
        assertTrue(SettingsParser.getInstance().parseXML(context, null));
    }
}
