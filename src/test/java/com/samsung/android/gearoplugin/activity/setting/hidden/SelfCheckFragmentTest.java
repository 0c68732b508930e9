package com.samsung.android.gearoplugin.activity.setting.hidden;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hidden connection self-check: with no connection on record it offers the intro, which opens
 * into the Bluetooth and auto-connection checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckFragmentTest {

    @Before
    public void setUp() {
        WatchLink.reset();
        bindHostManager();
    }

    @Test
    public void introOpensIntoTheBluetoothAndAutoConnectionChecks() {
        Activity activity = open(SelfCheckFragment.class);
        View intro = activity.findViewById(R.id.self_check_intro_layout);
        assertEquals(View.VISIBLE, intro.getVisibility());

        tap(intro);
        assertEquals(View.GONE, intro.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.self_check_bluetooth_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.self_check_auto_connection_layout).getVisibility());
    }

    @Test
    public void historyOfAFoundWatchAloneOffersTheIntro() {
        // the auto-connection scan noted a watch it found; no connection is on record
        BasicConnectionDbManager db = new BasicConnectionDbManager(RuntimeEnvironment.getApplication());
        db.open();
        db.insert("1", "AA:BB:CC:DD:EE:FF", Event.ReasonType.FOUND_DEVICE.toString(), "-60", 0.0, 0.0);
        db.close();

        Activity activity = open(SelfCheckFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.self_check_intro_layout).getVisibility());
    }
}
