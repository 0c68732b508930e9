package com.samsung.android.gearoplugin.activity.mirroring;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.setting.SettingManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Test helper: binds the app's host manager service as Android would for the phone screens, writes
 * the watch's settings where the host manager keeps them, opens a screen in its host and presses
 * its controls.
 */
public final class WatchSettings {

    private WatchSettings() {
    }

    public static HostManager bindHostManager() {
        Context app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        HostManager service = Robolectric.buildService(HostManager.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, HostManager.class), service.onBind(bind));
        HostManagerInterface.getInstance().init(app);
        idle();
        return service;
    }

    /** The watch's settings file as the host manager stores it after a full sync. */
    public static void watchHas(String fileName, String xml) {
        SettingManager.getInstance().getDisplaySetting(); // sets the storage folder
        SettingManager.getInstance().writeXml(fileName, xml);
    }

    /** The intent the app's Navigator builds for a second-level screen. */
    public static Intent screen(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), HMSecondFragmentActivity.class)
                .putExtra(HMSecondFragmentActivity.CLASS_EXTRA, screen.getName());
    }

    public static <T extends Activity> T open(Class<?> screen) {
        return open(screen(screen));
    }

    public static <T extends Activity> T open(Intent intent) {
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Presses a control as the user does: it is on the laid-out screen with a size. */
    public static void tap(View control) {
        idle();
        assertShown(control);
        control.performClick();
        idle();
    }

    /** Touches the middle of a shown control as a finger does: the window hands the touch to what takes it there. */
    public static void touch(View control) {
        idle();
        assertShown(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list shows the pressed row this long before it takes the click
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    private static void assertShown(View control) {
        assertTrue("shown", control.isShown());
        assertTrue("laid out with a size", control.getWidth() > 0 && control.getHeight() > 0);
    }

    /** The next setting change sent to the watch whose key holds this value; the screen's other messages are passed over. */
    public static JSONObject sentChange(SentToWatch watch, String key, String value) throws Exception {
        JSONObject change;
        do {
            JSONObject message = watch.next("mgr_host_message_delivery_req");
            assertNotNull(message);
            change = new JSONObject(message.getString("data"));
        } while (!value.equals(change.optString(key)));
        return change;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
