package com.samsung.android.hostmanager.jsoncontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.status.WatchStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The watch's apps order, hidden apps and app list are stored for the watch and read back by the UI's setup data. */
@RunWith(RobolectricTestRunner.class)
public class AppsDataJSONReceiverTest {
    private static final String DEVICE = "AA:BB:CC:DD:EE:15";
    private static final String WAPPLIST = "<?xml version=\"1.0\" encoding=\"utf-8\"?><wapplist>"
            + item("Alarm", "com.samsung.alarm") + item("Timer", "com.samsung.timer") + "</wapplist>";

    private SentToWatch mWatch;

    private static String item(String name, String pkg) {
        return "<item><AppName>" + name + "</AppName><ClassName>" + pkg + "</ClassName><PackageName>" + pkg
                + "</PackageName><ImageFileName>null</ImageFileName><SettingFileName>null</SettingFileName>"
                + "<PreLoad>true</PreLoad><Version>1.0.0</Version><IsRemovable>false</IsRemovable></item>";
    }

    private static void fromWatch(JSONObject json) throws Exception {
        JSONController.getInstance().onDataAvailable(DEVICE, json.toString());
        WatchStatus.drain();
    }

    @Before
    public void watchWithItsAppList() throws Exception {
        mWatch = WatchStatus.connect(DEVICE, "SM-R760");
        fromWatch(JSONUtil.toJSON(HMMessage.MGR_WAPPS_LIST_REQ, DEVICE, WAPPLIST, "wapplist.xml",
                new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), "", "", ""));
    }

    private static ArrayList<String> order() {
        ArrayList<String> names = new ArrayList<>();
        for (MyAppsSetup app : ManagerUtils.getSetupMgr(DEVICE).getMyAppsSetupList()) {
            names.add(app.getName());
        }
        return names;
    }

    @Test
    public void appsOrderFromTheWatchIsStoredAndOrdersTheAppList() throws Exception {
        assertEquals("[Alarm, Timer]", order().toString());
        assertNotNull(mWatch.next(HMMessage.MGR_WAPPS_LIST_RES.getMsgId()));

        String appsOrder = "<?xml version=\"1.0\" encoding=\"utf-8\"?><apps>"
                + "<item><packageName>com.samsung.timer</packageName><className>com.samsung.timer</className></item>"
                + "<item><packageName>com.samsung.alarm</packageName><className>com.samsung.alarm</className></item></apps>";
        fromWatch(JSONUtil.toJSON(HMMessage.MGR_APPS_ORDER_RES, DEVICE, appsOrder));

        assertEquals("[Timer, Alarm]", order().toString());
        File stored = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "apps_order.xml", DEVICE));
        assertEquals(appsOrder, new String(Files.readAllBytes(stored.toPath())));
    }

    @Test
    public void hiddenAppsFromTheWatchAreKeptInTheStoredAppList() throws Exception {
        JSONArray hidden = new JSONArray().put(new JSONObject().put("packageName", "com.samsung.timer")
                .put("className", "com.samsung.timer").put("isHidden", "1"));
        fromWatch(JSONUtil.toJSON(HMMessage.MGR_HIDE_APPS_RES, hidden));

        ArrayList<MyAppsSetup> apps = ManagerUtils.getSetupMgr(DEVICE).getMyAppsSetupList();
        assertTrue(apps.get(1).getHideState());
        // an app the watch did not name takes the opposite state
        assertFalse(apps.get(0).getHideState());
        File wapplist = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "wapplist.xml", DEVICE));
        assertTrue(new String(Files.readAllBytes(wapplist.toPath())).contains("<IsHidden>true</IsHidden>"));
    }

    @Test
    public void appAndClockListsSentByTheWatchReplaceTheStoredOnes() throws Exception {
        String list = WAPPLIST.replace(item("Timer", "com.samsung.timer"), "");
        fromWatch(JSONUtil.toJSON(HMMessage.MGR_WATCHAPPS_LIST_SEND, DEVICE, list));
        fromWatch(JSONUtil.toJSON(HMMessage.MGR_CLOCKAPPS_LIST_SEND, DEVICE, "<clocklist/>"));

        File wapplist = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "wapplist.xml", DEVICE));
        assertEquals(list, new String(Files.readAllBytes(wapplist.toPath())));
        File clocklist = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "clocklist.xml", DEVICE));
        assertEquals("<clocklist/>", new String(Files.readAllBytes(clocklist.toPath())));
    }

    @Test
    public void widgetInstalledOnTheWatchIsAddedToTheStoredWidgetList() throws Exception {
        // the widget list the watch sent before
        ManagerUtils.getSetupMgr(DEVICE).writeFileToDeviceDataFolder("widgetlist.xml", "<?xml version=\"1.0\"?><widgetlist/>");
        JSONArray info = new JSONArray().put(new JSONObject().put("widgetName", "Steps").put("appName", "Health")
                .put("packageName", "com.samsung.health").put("className", "com.samsung.health.steps")
                .put("maxCount", 1).put("imageFileName", "steps.png").put("imageFileData", "iVBORw0K"));
        fromWatch(JSONUtil.toJSON(HMMessage.MGR_WIDGETS_INSTALL_REQ, 1, info));

        ArrayList<MyWidgetsSetup> widgets = ManagerUtils.getSetupMgr(DEVICE).getMyWidgetsSetupList();
        assertEquals("Steps", widgets.get(widgets.size() - 1).getmWidgetName());
        File stored = new File(ManagerUtils.getSetupMgr(DEVICE).getDataFullPath(), "widgetlist.xml");
        assertTrue(new String(Files.readAllBytes(stored.toPath())).contains("com.samsung.health.steps"));
        // the phone then asks the watch for the order of its widgets
        assertNotNull(mWatch.next(HMMessage.MGR_WIDGETS_ORDER_REQ.getMsgId()));
    }

    @Test
    public void localeUpdateWithMoreSettingNamesThanDataStillRenamesTheApps() throws Exception {
        JSONArray info = new JSONArray().put(new JSONObject().put("appname", "Wecker")
                .put("classname", "com.samsung.alarm").put("imagedata", ""));
        fromWatch(JSONUtil.toJSON(HMMessage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ, DEVICE, info,
                new JSONArray().put("alarm_settings.xml").put("timer_settings.xml"), new JSONArray().put("<settings/>"), ""));

        File wapplist = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "wapplist.xml", DEVICE));
        assertTrue(new String(Files.readAllBytes(wapplist.toPath())).contains("<AppName>Wecker</AppName>"));
    }
}
