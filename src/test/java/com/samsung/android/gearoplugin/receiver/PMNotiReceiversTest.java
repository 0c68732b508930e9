package com.samsung.android.gearoplugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.samsung.android.gearoplugin.pm.activity.CompanionAppsInstallNotiActivity;
import com.samsung.android.gearoplugin.pm.activity.ForceWifiDirectInstallDialog;
import com.samsung.android.gearoplugin.pm.activity.PMErrorNotiActivity;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PMNotiReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    @Test
    public void installFailureIsShownWithTheMessage() {
        Intent fail = new Intent("com.samsung.android.gearoplugin.ACTION_INSTALL_FAIL_B_SIDE").putExtra("notiMessage", "Couldn't install");
        new PMErrorNotiReceiver().onReceive(app, fail);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PMErrorNotiActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PMErrorNotiActivity.class, started).setup();
        assertEquals("Couldn't install", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void wifiDirectInstallAnswerGoesToHostManager() {
        new WifiDirectNotiReceiver().onReceive(app, new Intent("com.samsung.android.gearoplugin.SHOW_FORCE_WIFI_DIRECT_INSTALL_DIALOG")
                .putExtra("consumer_package_name", "com.example.watchapp").putExtra("force_wifi_install_deviceId", "AA:BB")
                .putExtra("from", 3));
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(ForceWifiDirectInstallDialog.class, started).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent result = lastBroadcast("com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT");
        assertEquals(1, result.getIntExtra("result", -1));
        assertEquals("com.example.watchapp", result.getStringExtra("consumer_package_name"));
        assertEquals("AA:BB", result.getStringExtra("force_wifi_install_deviceId"));
        assertEquals(3, result.getIntExtra("from", -1));
    }

    @Test
    public void wrongActionStartsNothing() {
        new WifiDirectNotiReceiver().onReceive(app, new Intent("other"));
        new PMErrorNotiReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void companionAppNoticeHandsTheFileBackWhenCancelled() {
        new PMGlobalReceiver().onReceive(app, new Intent("com.samsung.android.gearOplugin.nomarketapp_exists_device")
                .putExtra("filePath", "/data/x.apk").putExtra("packageName", "com.example.phoneapp").putExtra("appName", "Example"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CompanionAppsInstallNotiActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(CompanionAppsInstallNotiActivity.class, started).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent result = lastBroadcast("com.samsung.android.gearOplugin.nomarketapp_exists_device_result");
        assertEquals("/data/x.apk", result.getStringExtra("filePath"));
        assertEquals("com.example.phoneapp", result.getStringExtra("packageName"));
    }

    @Test
    public void ratingPopupWaitsForEnoughUses() {
        Intent ask = new Intent("com.samsung.android.gearOplugin.APP_RATING_POP_UP").putExtra("impact_action_value", true);
        new PMGlobalReceiver().onReceive(app, ask);
        assertNull(shadowOf(app).getNextStartedActivity());
        AppRatingSettings.addCount(app, 5, true);
        new PMGlobalReceiver().onReceive(app, ask);
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("AppRatingPopUpActivity"));
    }

    @Test
    public void wifiDirectInstallRefusedDropsTheApp() {
        Intent ask = new Intent(app, ForceWifiDirectInstallDialog.class).putExtra("consumer_package_name", "com.example.watchapp");
        Robolectric.buildActivity(ForceWifiDirectInstallDialog.class, ask).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, lastBroadcast("com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT").getIntExtra("result", -1));
        assertEquals(1, countBroadcasts("com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT"));
    }

    private int countBroadcasts(String action) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) n++;
        }
        return n;
    }
}
