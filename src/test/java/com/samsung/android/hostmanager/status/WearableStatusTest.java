package com.samsung.android.hostmanager.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.hostmanager.HMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The watch's status exchange tells the phone the watch's device type; per-device files go under it. */
@RunWith(RobolectricTestRunner.class)
public class WearableStatusTest {

    private static final String DEVICE = "AA:BB:CC:DD:EE:05";

    @Test
    public void statusFromTheWatchGivesItsTypeAndDataFolder() throws Exception {
        WatchStatus.connect(DEVICE, "SM-R760");

        assertEquals("SM-R760", StatusUtils.getDeviceType(DEVICE));
        String path = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "apps_order.xml", DEVICE);
        assertTrue(path, path.endsWith(DEVICE + File.separator + "SM-R760" + File.separator + "apps_order.xml"));
    }
}
