package com.samsung.android.hostmanager.service.wifiapcollector;

import static com.samsung.android.hostmanager.service.HMSAPProviderServiceTest.DEVICE;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Saved Wi-Fi networks to the watch: the phone's Settings app hands over its saved networks as a
 * file, and the host manager sends them to the connected watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiAPCollectorTest {
    private static final String PERMISSION = "com.wssnps.permission.COM_WSSNPS";

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        WatchLink.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Settings app's answer to the collector's request, once the request came. */
    private boolean settingsAnswers(String savedNetworksXml) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            for (Intent sent : shadowOf(mApp).getBroadcastIntents()) {
                if (WifiAPCollectorBase.WIFI_DATA_URI_REQUEST_INTENT.equals(sent.getAction())
                        && "com.android.settings".equals(sent.getPackage())) {
                    Uri file = Uri.parse("content://com.android.settings.files/wifi/WifiBackupData.xml");
                    shadowOf(mApp.getContentResolver()).registerInputStream(file,
                            new ByteArrayInputStream(savedNetworksXml.getBytes(StandardCharsets.UTF_8)));
                    mApp.sendBroadcast(new Intent(WifiAPCollectorBase.WIFI_DATA_URI_RESPONSE_INTENT)
                            .setDataAndType(file, "text/plain"));
                    idle();
                    return true;
                }
            }
            Thread.sleep(25);
        }
        return false;
    }

    private static final String SAVED_NETWORKS = "<?xml version='1.0' encoding='utf-8'?><WifiBackupData><NetworkList>"
            + "<Network><WifiConfiguration><string name=\"ConfigKey\">&quot;HomeNet&quot;WPA_PSK</string>"
            + "<string name=\"SSID\">&quot;HomeNet&quot;</string>"
            + "<string name=\"PreSharedKey\">&quot;secret123&quot;</string>"
            + "<byte-array name=\"AllowedKeyMgmt\" num=\"1\">02</byte-array></WifiConfiguration>"
            + "</Network></NetworkList></WifiBackupData>";

    /** A Samsung phone with one saved network; Settings lets this app have its backup. */
    private void phoneWithASavedNetwork() {
        ShadowBuild.setManufacturer("samsung");
        shadowOf(mApp).grantPermissions(PERMISSION);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeNet\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        mApp.getSystemService(WifiManager.class).addNetwork(home);
    }

    @Test
    public void savedNetworksGoToTheConnectedWatchWhenTheUserTurnsSyncOn() throws Exception {
        Robolectric.buildService(HostManager.class).create();
        HMSAPSASocket socket = HMSAPProviderServiceTest.connectWatch(mApp, "Gear S3 (1A2B)");
        WatchConnectionTest.startConnectionManager("Gear S3 (1A2B)");
        phoneWithASavedNetwork();

        // the user turns on "sync Wi-Fi profiles" for the watch
        IUHostManager.getInstance().sendJSONDataFromApp(DEVICE, 5039, "true");
        assertTrue(settingsAnswers(SAVED_NETWORKS));

        String sent = HMSAPProviderServiceTest.pollSent(socket, HMMessage.MGR_WIFI_NETWORKS_INFO_IND.getMsgId());
        assertNotNull(sent);
        assertTrue(sent.contains("HomeNet"));
    }

    @Test
    public void nothingIsSentWhileTheConnectionManagerKnowsNoWatch() throws Exception {
        Robolectric.buildService(HostManager.class).create();
        // the watch's agent is connected, but the phone's link to it is not up
        HMSAPSASocket socket = HMSAPProviderServiceTest.connectWatch(mApp, "Gear S3 (1A2B)");
        phoneWithASavedNetwork();

        IUHostManager.getInstance().sendJSONDataFromApp(DEVICE, 5039, "true");
        assertTrue(settingsAnswers(SAVED_NETWORKS));

        assertNull(HMSAPProviderServiceTest.pollSent(socket, HMMessage.MGR_WIFI_NETWORKS_INFO_IND.getMsgId()));
    }
}
