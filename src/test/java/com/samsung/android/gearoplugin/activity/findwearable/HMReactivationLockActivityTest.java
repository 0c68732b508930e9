package com.samsung.android.gearoplugin.activity.findwearable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Reactivation lock: the account confirms, the watch reports whether the lock is set. */
@RunWith(RobolectricTestRunner.class)
public class HMReactivationLockActivityTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:07";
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
    }

    private void watchAnswers(String result) {
        watchAnswers("com.samsung.android.hostmanager.GEAR_SET_LOCK_COMPLETED", result);
    }

    private void watchAnswers(String action, String result) {
        app.sendBroadcast(new Intent(action).putExtra("result", result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user touches the switch's on/off word or the switch; the screen asks the account for this mode. */
    private static void touchAsksFor(Activity activity, View control, SARequestAppInfo.REQUEST_MODE mode) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap blocks the next for 500 ms
        WatchSettings.touch(control);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(SAWebViewActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(mode, signIn.getSerializableExtra("requestMode"));
    }

    @Test
    public void lockIsSetAndUnlockedAfterSignInWhenTheWatchConfirms() {
        Activity activity = WatchSettings.open(HMReactivationLockActivity.class);
        SettingSingleTextWithSwitchItem master = activity.findViewById(R.id.reactivation_lock_master_switch);
        assertFalse(master.isChecked());

        touchAsksFor(activity, master.getText(), SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK);
        watchAnswers("success");
        assertTrue(master.isChecked());

        touchAsksFor(activity, master.getSwitch(), SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
        watchAnswers("com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED", "success");
        assertFalse(master.isChecked());
    }

    @Test
    public void refusedLockLeavesItOffAndSaysSo() {
        Activity activity = WatchSettings.open(HMReactivationLockActivity.class);
        watchAnswers("fail");
        SettingSingleTextWithSwitchItem master = activity.findViewById(R.id.reactivation_lock_master_switch);
        assertFalse(master.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
