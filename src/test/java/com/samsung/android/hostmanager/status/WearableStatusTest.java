package com.samsung.android.hostmanager.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.WearableStatus;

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

    @Test
    public void statusWithoutModelNumberGivesAnEmptyModelName() throws Exception {
        String xml = "<DeviceStatus><device><deviceID>" + DEVICE + "</deviceID></device></DeviceStatus>";
        WearableStatus status = WearableStatus.fromJson(JSONUtil.toJSON(HMMessage.MGR_WEARABLE_STATUS_RES, DEVICE, xml, "connect"));
        assertEquals("", status.getModelName());
    }
}
