package com.samsung.android.gearoplugin.activity.reorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.setup.SetupManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/** The app order screen lays the watch's apps on a circle, from the app list the host manager keeps for the watch. */
@RunWith(RobolectricTestRunner.class)
public class ReorderActivityTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:0B";

    private static String item(String name, String pkg) {
        return "<item><AppName>" + name + "</AppName><PackageName>" + pkg + "</PackageName><ClassName>" + pkg
                + ".Main</ClassName><ImageFileName>" + pkg + ".png</ImageFileName><SettingFileName></SettingFileName>"
                + "<PreLoad>false</PreLoad><AppCategory>WATCH_APP</AppCategory><IsRemovable>true</IsRemovable>"
                + "<IsHidden>false</IsHidden></item>";
    }

    @Before
    public void setUp() throws Exception {
        ReorderManager.onDestroyActivity();
        WatchSettings.bindHostManager();
        HostManagerUtils.setCurrentDeviceID(WATCH);
        WearableDeviceFactory.getInstance().addDevice(WATCH, "Galaxy Watch");
        SetupManager setup = ManagerUtils.getSetupMgr(WATCH);
        setup.setDeviceType("watch");
        File dir = new File(setup.getDataFullPath());
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "wapplist.xml"))) {
            w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><Wapp>" + item("Timer", "com.example.timer")
                    + item("Compass", "com.example.compass") + "</Wapp>");
        }
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void circleShowsTheWatchApps() {
        Activity host = WatchSettings.open(ReorderActivity.class);
        CircleViewGroup circle = host.findViewById(R.id.circleListView);
        // the recent apps entry, then the watch's apps
        assertEquals(3, circle.getChildCount());
        assertEquals("Timer", circle.getChildAt(1).getContentDescription());
        assertEquals("Compass", circle.getChildAt(2).getContentDescription());
        assertNotNull(((ImageView) circle.getChildAt(2).findViewById(R.id.iconApp)).getDrawable());
    }
}
