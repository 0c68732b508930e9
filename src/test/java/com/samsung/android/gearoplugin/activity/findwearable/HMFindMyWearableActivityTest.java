package com.samsung.android.gearoplugin.activity.findwearable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Find my watch: ringing the watch and stopping it, locating the watch, with its answer or its timeout. */
@RunWith(RobolectricTestRunner.class)
public class HMFindMyWearableActivityTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:02";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WatchSettings.bindHostManager();
        HostManagerUtils.setCurrentDeviceID(WATCH);
        // no data network: the place is shown as coordinates, without an address lookup
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
    }

    private Activity locate() {
        Activity activity = WatchSettings.open(HMFindMyWearableActivity.class);
        activity.findViewById(R.id.locate_gear_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.popup_message_textview)).getText().toString();
    }

    @Test
    public void startRingsTheWatchAndStopEndsIt() throws Exception {
        SentToWatch watch = WatchStatus.connect(WATCH, "SM-R800");
        Activity activity = WatchSettings.open(HMFindMyWearableActivity.class);
        View start = activity.findViewById(R.id.newStartButton);
        WatchSettings.tap(start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(watch.next("mgr-startalert-rsq"));
        assertFalse(start.isShown());

        WatchSettings.tap(activity.findViewById(R.id.tv_stop_btn));
        assertNotNull(watch.next("mgr-stopalert-rsq"));
        assertTrue(start.isShown());
        assertFalse(activity.findViewById(R.id.newStopButton).isShown());
    }

    @Test
    public void watchLockedWithItsPinKeepsItsStoredPinLock() throws Exception {
        WatchStatus.connect(WATCH, "SM-R800");
        PrefUtils.setPreferenceWithFilename(app, WATCH, "screenlock", "screenlock_key", "pinLock");
        WatchSettings.open(HMFindMyWearableActivity.class);

        // the watch's status: charging, and locked with its PIN
        JSONController.getInstance().onDataAvailable(WATCH, new JSONObject().put("msgId", "mgr_wearable_device_status_res")
                .put("deviceid", WATCH).put("battery_level", "80").put("charging_mode", 1).put("lock_status", true).toString());
        WatchStatus.drain();

        assertEquals("pinLock", PrefUtils.getPreferenceWithFilename(app, WATCH, "screenlock", "screenlock_key"));
    }

    @Test
    public void locatedWatchIsShownWithItsCoordinates() {
        Activity activity = locate();
        assertTrue(((TextView) activity.findViewById(R.id.locate_gear_button)).length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.security_button)).length() > 0);
        Dialog scanning = ShadowDialog.getLatestDialog();
        assertTrue(scanning.isShowing());
        assertEquals(app.getString(R.string.locating_gear_popup_message), message(scanning));

        // the watch's answer, as the host manager hands it on
        IUHostManager.getInstance().onWearableLocationResultReceived(0, 37.5, 127.25, System.currentTimeMillis(), WATCH);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(scanning.isShowing());
        Dialog found = ShadowDialog.getLatestDialog();
        assertTrue(found.isShowing());
        String text = message(found);
        assertTrue(text, text.contains("37.5") && text.contains("127.25"));
    }

    @Test
    public void watchThatDoesNotAnswerInTwoMinutesIsNotFound() {
        locate();
        Dialog scanning = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));

        assertFalse(scanning.isShowing());
        Dialog notFound = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.gear_could_not_find_message), message(notFound));

        // a late answer shows nothing more
        IUHostManager.getInstance().onWearableLocationResultReceived(0, 37.5, 127.25, System.currentTimeMillis(), WATCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notFound, ShadowDialog.getLatestDialog());
    }

    @Test
    public void watchWithLocationSharingOffIsNotFound() {
        locate();
        IUHostManager.getInstance().onWearableLocationResultReceived(2, 0, 0, 0, WATCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.gear_could_not_find_message), message(ShadowDialog.getLatestDialog()));
    }
}
