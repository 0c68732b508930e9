package com.samsung.android.gearoplugin.activity.reorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchAppsTest;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app order screen lays the watch's apps on a circle, from the app list the host manager keeps for the watch. */
@RunWith(RobolectricTestRunner.class)
public class ReorderActivityTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:0B";

    @Before
    public void setUp() throws Exception {
        ReorderManager.onDestroyActivity();
        HMWatchAppsTest.watchWithApps(WATCH, HMWatchAppsTest.item("Timer", "com.example.timer", false)
                + HMWatchAppsTest.item("Compass", "com.example.compass", false));
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void circleShowsTheWatchApps() {
        Activity host = WatchSettings.open(ReorderActivity.class);
        CircleViewGroup circle = host.findViewById(R.id.circleListView);
        // the recent apps entry, then the watch's apps
        assertEquals(3, circle.getChildCount());
        assertEquals("Timer", circle.getChildAt(1).getContentDescription());
        assertEquals("Compass", circle.getChildAt(2).getContentDescription());
        assertNotNull(((ImageView) circle.getChildAt(2).findViewById(R.id.iconApp)).getDrawable());
    }
}
