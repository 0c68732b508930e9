package com.samsung.android.hostmanager.pm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.hostmanager.utils.PMUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Removing a phone app that carried a watch app removes the watch app from the watch. */
@RunWith(RobolectricTestRunner.class)
public class HMPackageBroadcastReceiverTest {
    private static final String DEVICE = "AA:BB:CC:DD:EE:01";
    private static final String PROVIDER = "com.example.running";

    private SentToWatch mWatch;
    private Context mContext;

    @Before
    public void watchOverBluetooth() throws Exception {
        mContext = HMApplication.getAppContext();
        mWatch = WatchStatus.connect(DEVICE, "SM-R760");
        mWatch.setConnectType(2);
    }

    private void packageBroadcast(String action, boolean replacing) {
        Intent intent = new Intent(action, Uri.parse("package:" + PROVIDER));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        new HMPackageBroadcastReceiver().onReceive(mContext, intent);
    }

    private void installedOnTheWatch() {
        // as recorded when the provider's watch app was installed
        FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                PMUtils.getPrefFile("bnr_installed_wapp_app"), 0).edit().putString(PROVIDER, "Running").commit();
    }

    /** A phone app as the package installer leaves it: its meta-data, and a watch app among its assets. */
    private void installOnThePhone(Bundle metaData, String... permissions) throws Exception {
        File apk = new File(mContext.getCacheDir(), "running.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/running.wgt"));
            zip.write(new byte[] {'P', 'K', 3, 4});
            zip.closeEntry();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PROVIDER;
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PROVIDER;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        info.applicationInfo.metaData = metaData;
        info.requestedPermissions = permissions;
        shadowOf(mContext.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedCompanionAppIsReportedToTheWatch() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("gear_app_min_version", "1.0.0");
        installOnThePhone(meta);

        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, false);

        JSONObject status = mWatch.next(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ.getMsgId());
        assertNotNull(status);
        assertEquals(PROVIDER, status.getString("packagename"));
        assertEquals("1.0.0", status.getString("minVer"));
    }

    @Test
    public void installedWatchAppFromAnUnknownSourceAsksTheUserFirst() throws Exception {
        installOnThePhone(null, "com.samsung.wmanager.APP");

        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, false);

        Intent ask = null;
        for (Intent sent : shadowOf((Application) mContext).getBroadcastIntents()) {
            if ("com.samsung.android.gearoplugin.SHOW_UNKNOWN_SOURCE_ALERT".equals(sent.getAction())) {
                ask = sent;
            }
        }
        assertNotNull(ask);
        assertEquals(PROVIDER, ask.getStringExtra("h_packageName"));
        assertTrue(ask.getBooleanExtra("isVulnerableApp", false));
        // nothing goes to the watch before the user allowed it
        assertNull(mWatch.next(PMMessage.MGR_WEARABLE_INSTALL_APP_REQ.getMsgId()));
    }

    @Test
    public void uninstalledProviderHasItsWatchAppRemoved() throws Exception {
        installedOnTheWatch();

        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, false);

        JSONObject req = mWatch.next(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId());
        assertNotNull(req);
        assertEquals(PROVIDER, req.getString("packageName"));
    }

    @Test
    public void removalBeforeAnUpdateKeepsTheWatchApp() throws Exception {
        installedOnTheWatch();

        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, true);

        assertNull(mWatch.next(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId()));
    }
}
