package com.samsung.android.gearoplugin.activity.watchapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

/** The manage screen of the watch apps: the checked apps are uninstalled on the watch one by one. */
@RunWith(RobolectricTestRunner.class)
public class HMWatchAppsUninstallFragmentTest {
    private static final String WATCH = WatchConnectionTest.WATCH;
    private static final String WATCH_NAME = "Gear S3 (1A2B)";
    private SentToWatch watch;

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        Context context = HMApplication.getAppContext();
        // the watch is linked over Bluetooth and known to the host manager the screens bind
        HMSAPProviderServiceTest.connectWatch(context, WATCH_NAME);
        WatchSettings.bindHostManager();
        WatchConnectionTest.startConnectionManager(WATCH_NAME);
        watch = WatchStatus.connect(WATCH, "SM-R800");
        // the watch lists its apps in the settings, and has sent its app list
        StatusUtils.getDeviceInfo(WATCH).getDeviceFeature().put("support.myapps.in.setting", "true");
        HostManagerUtils.setCurrentDeviceID(WATCH);
        File list = new File(StatusUtils.getDataFileDirAsType(context, "wapplist.xml", WATCH));
        list.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(list)) {
            w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><Wapp>" + HMWatchAppsTest.item("Timer", "com.example.timer", false)
                    + HMWatchAppsTest.item("Compass", "com.example.compass", false)
                    + HMWatchAppsTest.item("Radio", "com.example.radio", false) + "</Wapp>");
        }
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
        WatchLink.reset();
    }

    /** The user checks the rows and confirms the uninstall dialog. */
    private static void uninstall(Activity host, int... rows) {
        ListView list = host.findViewById(R.id.watchapps_uninstall_list);
        for (int row : rows) {
            WatchSettings.tap(list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.uninstall_app_list_item));
        }
        for (Fragment screen : ((AppCompatActivity) host).getSupportFragmentManager().getFragments()) {
            if (screen instanceof HMWatchAppsUninstallFragment) {
                WatchSettings.tap(((HMWatchAppsUninstallFragment) screen).getSaveButton());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        WatchSettings.tap(dialog.findViewById(R.id.ok_btn));
    }

    @Test
    public void checkedAppIsUninstalledOnTheWatch() throws Exception {
        Activity host = WatchSettings.open(HMWatchAppsUninstallFragment.class);

        uninstall(host, 1);

        JSONObject sent = watch.next(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId());
        assertNotNull(sent);
        assertEquals(WATCH, sent.getString("deviceid"));
        assertEquals("com.example.compass", sent.getString("packageName"));
    }

    /** The watch's answer to an uninstall request: the package and reason 1 (removed). */
    private static void watchRemoved(String pkg) throws Exception {
        JSONController.getInstance().onDataAvailable(WATCH, new JSONObject()
                .put("msgId", PMMessage.MGR_WAPPS_UNINSTALL_RES.getMsgId()).put("deviceid", WATCH).put("result", pkg)
                .put("reason", 1).put("companion_packageName", "").put("errorcode", 0).toString());
        WatchStatus.drain();
    }

    @Test
    public void checkedAppsGoToTheWatchOneAfterTheOther() throws Exception {
        Activity host = WatchSettings.open(HMWatchAppsUninstallFragment.class);

        uninstall(host, 0, 2);

        assertEquals("com.example.timer", watch.next(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId()).getString("packageName"));
        assertNull(watch.next(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId()));
        watchRemoved("com.example.timer");
        assertEquals("com.example.radio", watch.next(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId()).getString("packageName"));
    }
}
