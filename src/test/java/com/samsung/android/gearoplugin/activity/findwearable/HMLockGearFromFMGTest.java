package com.samsung.android.gearoplugin.activity.findwearable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.status.WatchStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Remote lock of the watch, reached from Find my watch's security menu: the request waits ten seconds for the watch's answer. */
@RunWith(RobolectricTestRunner.class)
public class HMLockGearFromFMGTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:06";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WatchSettings.bindHostManager();
        HostManagerUtils.setCurrentDeviceID(WATCH);
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.popup_message_textview)).getText().toString();
    }

    /** From Find my watch, with remote controls on as the connection settings store them: Security, Lock watch, the switch. */
    private Dialog requestLock() {
        app.getSharedPreferences("findMyDeviceControlRemotelyPref", 0).edit().putBoolean("findMyDeviceControlRemotelyPref", true).commit();
        Activity findMyWatch = WatchSettings.open(HMFindMyWearableActivity.class);
        WatchSettings.tap(findMyWatch.findViewById(R.id.security_button));
        Activity security = WatchSettings.open(shadowOf(app).getNextStartedActivity());
        WatchSettings.tap(security.findViewById(R.id.remote_lock));
        Activity activity = WatchSettings.open(shadowOf(app).getNextStartedActivity());
        WatchSettings.tap(activity.findViewById(R.id.switch_container));
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.connecting_popup_message), message(connecting));
        return connecting;
    }

    @Test
    public void watchThatDoesNotAnswerInTenSecondsCannotBeReached() {
        Dialog connecting = requestLock();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(connecting.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(connecting.isShowing());
        assertEquals(app.getString(R.string.unable_to_connect_popup_message), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void watchThatRefusesTheLockCannotBeReached() {
        Dialog connecting = requestLock();
        // the watch's answer, as the host manager receives it
        Message answer = HMSetupHandler.getInstance().obtainMessage(4034);
        Bundle data = new Bundle();
        data.putString("deviceId", WATCH);
        data.putString("RESULT", "fail");
        answer.setData(data);
        answer.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(connecting.isShowing());
        assertEquals(app.getString(R.string.unable_to_connect_popup_message), message(ShadowDialog.getLatestDialog()));
        // no timeout follows the answer
        Dialog shown = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pinLockThatTheWatchDoesNotAnswerTimesOut() throws Exception {
        WatchStatus.connect(WATCH, "SM-R800");
        StatusUtils.getDeviceInfo(WATCH).getDeviceFeature().put("support.fmg.remoteunlock", "true");
        StatusUtils.getDeviceInfo(WATCH).getDeviceFeature().put("support.fmg.remotepinunlock", "true");
        Activity activity = WatchSettings.open(HMLockGearFromFMG.class);
        WatchSettings.tap(activity.findViewById(R.id.switch_container));
        Dialog pin = ShadowDialog.getLatestDialog();
        ((TextView) pin.findViewById(R.id.editText_pin)).setText("1234");
        WatchSettings.tap(pin.findViewById(R.id.ok_btn));
        Dialog connecting = ShadowDialog.getLatestDialog();
        // the watch's random value arrives; the lock request sent with the PIN hash gets no answer
        Message answer = HMSetupHandler.getInstance().obtainMessage(4051);
        Bundle data = new Bundle();
        data.putString("deviceId", WATCH);
        data.putString("RANDOM", "5f3a");
        answer.setData(data);
        answer.sendToTarget();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertFalse(connecting.isShowing());
        assertTrue(activity.findViewById(R.id.switch_container).isClickable());
    }

    @Test
    public void lockStatusReceiverIsGoneOnceTheScreenIsLeftAfterSeveralResumes() {
        ActivityController<HMSecondFragmentActivity> screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                WatchSettings.screen(HMLockGearFromFMG.class)).setup();
        screen.pause().resume().pause().resume();
        screen.pause().stop().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.samsung.android.app.watchmanager.widget.getwearablelockstatus.LOCK")));
    }
}
