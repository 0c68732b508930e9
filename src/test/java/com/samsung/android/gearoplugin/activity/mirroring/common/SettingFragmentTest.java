package com.samsung.android.gearoplugin.activity.mirroring.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The host manager's messages to a setting screen: 9900 rereads the watch's value without sending
 * it back (FROM_WHERE 1), 9903 closes the screens of the named category only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingFragmentTest {

    public static class Screen extends SettingFragment {
        int fromWhereSeen = -1;

        @Override
        protected void connectHostManager() {
        }

        @Override
        protected void updateSettingValue() {
            fromWhereSeen = FROM_WHERE;
        }
    }

    private Screen start(FragmentActivity activity) {
        Screen screen = new Screen();
        activity.getSupportFragmentManager().beginTransaction().add(screen, "screen").commitNow();
        screen.addSettingHandler("display");
        return screen;
    }

    private static void send(Screen screen, int what, String result) {
        Message msg = screen.mSettingHandler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("result", result);
        msg.setData(data);
        msg.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changeOfTheWatchIsReadWithoutEcho() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Screen screen = start(activity);
        send(screen, SettingFragment.MSG_SETTING_CHANGED, null);
        assertEquals(1, screen.fromWhereSeen);
        assertEquals(0, screen.FROM_WHERE);
    }

    @Test
    public void finishMessageClosesOnlyItsCategory() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Screen screen = start(activity);
        send(screen, SettingFragment.MSG_FINISH_SCREEN, "sound");
        assertFalse(activity.isFinishing());
        send(screen, SettingFragment.MSG_FINISH_SCREEN, "display");
        assertTrue(activity.isFinishing());
    }
}
