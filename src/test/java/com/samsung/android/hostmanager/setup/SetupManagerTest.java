package com.samsung.android.hostmanager.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connected watch's setup files, kept per device by its GearSetupManager. */
@RunWith(RobolectricTestRunner.class)
public class SetupManagerTest {
    private static final String BT = "11:22:33:44:55:66";
    private static final String WAPPLIST = "<?xml version=\"1.0\" encoding=\"utf-8\"?><wapplist>"
            + "<item><AppName>Alarm</AppName><ClassName>com.samsung.alarm</ClassName>"
            + "<PackageName>com.samsung.alarm</PackageName><ImageFileName>alarm.png</ImageFileName>"
            + "<SettingFileName>null</SettingFileName><PreLoad>true</PreLoad><Version>1.2.0</Version>"
            + "<IsRemovable>false</IsRemovable></item>"
            + "<item><AppName>Timer</AppName><ClassName>com.samsung.timer</ClassName>"
            + "<PackageName>com.samsung.timer</PackageName><ImageFileName>timer.png</ImageFileName>"
            + "<SettingFileName>null</SettingFileName><PreLoad>false</PreLoad><IsRemovable>true</IsRemovable></item>"
            + "</wapplist>";

    private SetupManager setup;

    @Before
    public void connectWatch() throws Exception {
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
        assertEquals(0, WearableDeviceFactory.getInstance().addDevice(BT, "Gear S3 (66)"));
        // as StatusExchangeDone does once the watch reported its status
        setup = ManagerUtils.getSetupMgr(BT);
        setup.setDeviceType("watch");
    }

    @Test
    public void watchAppListAndIconAreStoredForTheDeviceAndReadBack() {
        assertTrue(setup instanceof GearSetupManager);
        byte[] icon = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

        setup.writeFileToDeviceDataFolder("wapplist.xml", WAPPLIST);
        setup.writeFileToDeviceDataFolder("alarm.png", icon);
        setup.manageSetupInfo(2);

        ArrayList<MyAppsSetup> apps = setup.getMyAppsSetupList();
        assertEquals(2, apps.size());
        assertEquals("Alarm", apps.get(0).getName());
        assertEquals("alarm.png", apps.get(0).getImageName());
        assertEquals("1.2.0", apps.get(0).getVersion());
        assertEquals("0.0.1", apps.get(1).getVersion());
        assertTrue(apps.get(1).isRemovable());
        assertArrayEquals(icon, setup.getImageByteArray("alarm.png"));

        File stored = new File(HMApplication.getAppContext().getFilesDir(), BT + "/watch/wapplist.xml");
        assertEquals(stored.getAbsolutePath() + "", new File(setup.getDataFullPath(), "wapplist.xml").getAbsolutePath());
        assertTrue(stored.exists());
    }

    @Test
    public void aNewManagerOfTheDeviceReadsTheStoredSetupBack() {
        setup.writeFileToDeviceDataFolder("wapplist.xml", WAPPLIST);

        SetupManager afterRestart = new GearSetupManager(BT);
        afterRestart.setDeviceType("watch");

        assertEquals(2, afterRestart.getMyAppsSetupList().size());
        assertEquals("com.samsung.timer", afterRestart.getMyAppsSetupList().get(1).getPackageName());
    }

    @Test
    public void namesLeavingTheDeviceFolderAreRefused() {
        setup.writeFileToDeviceDataFolder("../escape.xml", "<x/>");
        assertFalse(new File(new File(setup.getDataFullPath()).getParentFile(), "escape.xml").exists());

        new File(setup.getDataFullPath()).mkdirs();
        assertNull(setup.getImageByteArray("../../../shared_prefs/x.xml"));
        assertNull(setup.getImageByteArray("missing.png"));
    }

    @Test
    public void appListWithAnIncompleteItemIsNotApplied() {
        // the second item lacks its required PreLoad tag, so no item of the file is taken
        setup.writeFileToDeviceDataFolder("wapplist.xml", WAPPLIST.replace("<PreLoad>false</PreLoad>", ""));
        setup.manageSetupInfo(2);

        for (MyAppsSetup app : setup.getMyAppsSetupList()) {
            assertFalse("Alarm".equals(app.getName()));
        }
    }

    @Test
    public void aNewManagerOfTheDeviceReadsTheStoredTtsListBack() {
        setup.writeFileToDeviceDataFolder("ttslist.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><TTS>"
                + "<item><AppName>Voice</AppName><PackageName>com.samsung.tts</PackageName>"
                + "<ClassName>com.samsung.tts.Main</ClassName><ImageFileName>tts.png</ImageFileName>"
                + "<SettingFileName>null</SettingFileName><IsInstalled>true</IsInstalled>"
                + "<PreLoad>true</PreLoad></item></TTS>");

        SetupManager afterRestart = new GearSetupManager(BT);
        afterRestart.setDeviceType("watch");

        assertEquals(1, afterRestart.getTTSSetupList().size());
        assertEquals("com.samsung.tts", afterRestart.getTTSSetupList().get(0).getPackageName());
    }
}
