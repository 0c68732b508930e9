package com.samsung.android.hostmanager.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.WearableStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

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

    @Test
    public void eachAppOfAStatusFileKeepsItsOwnFields() throws Exception {
        File file = new File(HMApplication.getAppContext().getFilesDir(), "status.xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><DeviceStatus><device>"
                + "<deviceID>" + DEVICE + "</deviceID><apps>"
                + "<app><name>Alarm</name><packagename>com.samsung.alarm</packagename></app>"
                + "<app><name>Timer</name><packagename>com.samsung.timer</packagename><version>2.0</version>"
                + "<features><feature1 id=\"timer\">1</feature1></features></app>"
                + "</apps></device></DeviceStatus>").getBytes(StandardCharsets.UTF_8));

        DeviceInfo info = new DeviceInfo();
        StatusParser.ParseDeviceStatusFromXML(HMApplication.getAppContext(), info, file.getPath());

        List<AppInfo> apps = info.getAppInfoList();
        assertEquals(2, apps.size());
        assertEquals("com.samsung.alarm", apps.get(0).getPackageName());
        assertNull(apps.get(0).getVersion());
        assertTrue(apps.get(0).getFeatures().isEmpty());
        assertEquals("2.0", apps.get(1).getVersion());
        assertEquals("1", apps.get(1).getFeatures().get("feature1").get("feature1"));
    }
}
