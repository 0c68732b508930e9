package com.samsung.android.gearoplugin.esim.android;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkSetupActivity;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.HMeSIMHandler;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The setup wizard's mobile-network screen: the profile download's progress, the watch's battery. */
@RunWith(RobolectricTestRunner.class)
public class EsimDownloadProgressTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:0A";

    private Application app;

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        app = RuntimeEnvironment.getApplication();
        // the profile list and the eSIM manager keep the context of the Application that first used
        // them: give them this test's, as a fresh process would
        for (Object manager : new Object[] {ProfileManager.getInstance(), HMeSIMManager.getInstance()}) {
            java.lang.reflect.Field context = manager.getClass().getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(manager, app);
        }
        bindHostManager();
        WatchStatus.connect(WATCH, "SM-R800");
        // the phone's own battery, as Android keeps it
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The mobile-network setup, opened from the watch's settings as the app opens it. */
    private SetupWizardMobileNetworkSetupActivity openSetup() {
        ActivityLauncher.launchMobileNetworkActivity(app, WATCH, "setting", false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SetupWizardMobileNetworkSetupActivity activity =
                Robolectric.buildActivity(SetupWizardMobileNetworkSetupActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The host manager's eSIM handler gets a message, as the eSIM manager hands it one. */
    private static void hostManagerGets(int what, Bundle data) {
        data.putString("deviceId", WATCH);
        Message msg = HMeSIMHandler.getInstance().obtainMessage(what);
        msg.setData(data);
        msg.sendToTarget();
        idle();
    }

    @Test
    public void downloadProgressFromTheHostManagerFillsTheBar() throws Exception {
        // a watch that answers install-progress requests
        JSONController.getInstance().onDataAvailable(WATCH, JSONUtil.toJSON(HMMessage.MGR_WEARABLE_STATUS_RES, WATCH,
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><DeviceStatus><device><deviceID>" + WATCH
                        + "</deviceID><deviceName>Gear S3 (1A2B)</deviceName><deviceType>watch</deviceType>"
                        + "<modelNumber>SM-R800</modelNumber><deviceFeature><support.esim2.direct.message>true"
                        + "</support.esim2.direct.message></deviceFeature></device></DeviceStatus>", "connect").toString());
        WatchStatus.drain();
        SetupWizardMobileNetworkSetupActivity activity = openSetup();

        // the eSIM manager asks whether to take the carrier's profile: the screen asks to confirm its download
        Bundle allow = new Bundle();
        allow.putString("carrier", "Carrier");
        allow.putString("extraRequestType", "0");
        hostManagerGets(6118, allow);
        tap(activity.findViewById(R.id.layout_bottom_button).findViewById(R.id.next_button_items_layout));
        idle();
        ProgressBar bar = activity.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(bar.isIndeterminate());
        assertEquals(0, bar.getProgress());

        Bundle progress = new Bundle();
        progress.putInt("result", 40);
        hostManagerGets(6150, progress);
        assertEquals(40, bar.getProgress());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void carrierTermsMustBeAcceptedBeforeTheDownload() throws Exception {
        SetupWizardMobileNetworkSetupActivity activity = openSetup();

        // the carrier's profile comes with terms (PPR) that the user accepts before its download
        Bundle allow = new Bundle();
        allow.putString("carrier", "Carrier");
        allow.putString("extraRequestType", "3");
        hostManagerGets(6118, allow);
        View download = activity.findViewById(R.id.layout_bottom_button).findViewById(R.id.next_button_items_layout);
        assertFalse(download.isEnabled());

        tap(activity.findViewById(R.id.ppr_info_checkbox_layout));
        assertTrue(download.isEnabled());
    }

    @Test
    public void lowWatchBatteryStopsTheSetupWithItsDialog() throws Exception {
        SetupWizardMobileNetworkSetupActivity activity = openSetup();

        // the watch answers the battery request of the precondition step
        JSONController.getInstance().onDataAvailable(WATCH,
                JSONUtil.toJSON(HMMessage.MGR_WATCH_BATTERY_RES, WATCH, 10).toString());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(app.getString(R.string.esim_low_battery_dialog_title),
                ((TextView) dialog.findViewById(R.id.popup_title_textview)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
