package com.samsung.android.hostmanager.setting.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.samsung.android.hostmanager.aidl.DownloadableTTS;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.aidl.TTSSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/** The watch's quick-setting and TTS files reach the screens with the values they read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingParserQuickSettingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(String name, String xml) throws IOException {
        File file = folder.newFile(name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(xml);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void quickSettingItemsCarryNameIconAndPlace() throws IOException {
        String path = write("quickSetting.xml", "<editQuickSettings type=\"2x3\">"
                + "<item><added>true</added><name>wifi</name><listIcon>wifi.png</listIcon></item>"
                + "<item><added>false</added><name>torch</name><listIcon>torch.png</listIcon></item>"
                + "</editQuickSettings>");

        List<QuickSettingItem> items = SettingParser.getInstance().getQuickSetting(path);

        assertEquals(2, items.size());
        assertEquals("wifi", items.get(0).getName());
        assertEquals("wifi.png", items.get(0).getListICon());
        assertTrue(items.get(0).isEnabled());
        assertEquals("torch", items.get(1).getName());
        assertFalse(items.get(1).isEnabled());
    }

    @Test
    public void quickSettingItemCrossesTheBinder() {
        Parcel parcel = Parcel.obtain();
        new QuickSettingItem("wifi", "wifi.png", true).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        QuickSettingItem copy = QuickSettingItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("wifi", copy.getName());
        assertEquals("wifi.png", copy.getListICon());
        assertTrue(copy.isEnabled());
    }

    @Test
    public void downloadableVoiceGenderIsTheNumberScreensCompare() throws IOException {
        String path = write("tts.xml", "<ttsSetting><availableTTS index=\"0\"/>"
                + "<downloadableTTS><item code=\"en_US\" gender=\"1\">English</item>"
                + "<item code=\"ko_KR\" gender=\"2\">Korean</item></downloadableTTS>"
                + "<speechRate>3</speechRate></ttsSetting>");

        TTSSettings settings = SettingParser.getInstance().getTTSSettings(path);
        List<DownloadableTTS> voices = settings.getDownloadableTTSList();

        assertEquals(1, voices.get(0).getGender());
        assertEquals(2, voices.get(1).getGender());

        Parcel parcel = Parcel.obtain();
        voices.get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DownloadableTTS copy = DownloadableTTS.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("en_US", copy.getCode());
        assertEquals(1, copy.getGender());
    }
}
