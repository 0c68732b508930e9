package com.samsung.android.gearoplugin.activity.clocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreWebViewActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The watch-face lists (the full list and the watch-faces tab's), from the clock list the host manager keeps for the
 * watch; a chosen face is sent to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockFragmentTest {
    private static final String WATCH = WatchConnectionTest.WATCH;
    private static final String WATCH_NAME = "Gear S3 (1A2B)";
    private SentToWatch watch;

    public static String item(String name, String pkg, boolean shown) {
        return "<item><AppName>" + name + "</AppName><PackageName>" + pkg + "</PackageName><ClassName>" + pkg
                + ".Main</ClassName><ImageFileName>" + pkg + ".png</ImageFileName><SettingFileName>" + pkg
                + "_settings.xml</SettingFileName><PreLoad>false</PreLoad><AppCategory>clock</AppCategory>"
                + "<ClockType>normal</ClockType><IsShown>" + shown + "</IsShown></item>";
    }

    /** ClockUtils caches the app's folders and the clock list per process; each test has a new app. */
    public static void forgetClockCaches() throws Exception {
        for (String name : new String[] {"GM_FOLDER_FULL_PATH", "GM_DEVICE_FOLDER_FULL_PATH", "CLOCK_RESOURCE_FOLDER_FULL_PATH",
                "CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH", "CLOCK_DEFAULT_INFO_FOLDER_FULL_PATH", "mClocksOrderSetupList", "mClocksSetupList"}) {
            java.lang.reflect.Field field = ClockUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        forgetClockCaches();
        WatchLink.reset();
        Context context = HMApplication.getAppContext();
        // the watch is linked and its host-manager agent connects; the phone screens bind the host
        // manager, which learns of the watch from the connection manager
        HMSAPProviderServiceTest.connectWatch(context, WATCH_NAME);
        WatchSettings.bindHostManager();
        WatchConnectionTest.startConnectionManager(WATCH_NAME);
        // the watch tells its status, so its type and data folder are known
        watch = WatchStatus.connect(WATCH, "SM-R800");
        HostManagerUtils.setCurrentDeviceID(WATCH);
        // the watch-face resources, as the host manager keeps them once the watch sent them
        PrefUtils.setPreferenceWithFilename(context, WATCH, "FileLoadedStatus",
                HostManagerUtils.getDeviceType(WATCH) + "_" + WATCH + "_isFileLoaded", "1.0.0");
        String list = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ClockList>"
                + item("Classic", "com.example.classic", true) + item("Digital", "com.example.digital", false)
                + "</ClockList>";
        for (String path : new String[] {StatusUtils.getDataFileDirAsType(context, "clocklist.xml", WATCH),
                ClockUtils.getGMDeviceFolderFullPath(context) + "clocklist.xml"}) {
            new File(path).getParentFile().mkdirs();
            try (FileWriter w = new FileWriter(path)) {
                w.write(list);
            }
        }
        new File(ClockUtils.getClockRscFolderFullPath(context)).mkdirs();
    }

    /** What this test set in the process's singletons goes, so no later test sees it. */
    @After
    public void tearDown() throws Exception {
        ClockListFragment.mClockListFragment = null;
        ClockListFragment.isClickOnItem = false;
        HMRootActivity.setWatchfaceTabSelected(false);
        HostManagerUtils.setCurrentDeviceID(null);
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
        WatchLink.reset();
        forgetClockCaches();
    }

    private ClockListFragment openList() throws InterruptedException {
        WatchSettings.open(ClockFragment.class);
        ClockListFragment list = ClockListFragment.mClockListFragment;
        assertNotNull(list);
        // the grid's adapter is made on a background thread and set on the main thread
        for (int i = 0; i < 100 && list.mClockGridView.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list;
    }

    @Test
    public void listShowsTheWatchClocks() throws Exception {
        ClockListFragment list = openList();
        assertEquals(2, list.mClockGridView.getAdapter().getCount());
        assertEquals("com.example.digital", ((ClocksSetup) list.mClockGridView.getAdapter().getItem(1)).getPackageName());
        // below them, the link to more watch faces in the store (the web store on this phone)
        WatchSettings.tap(list.getView().findViewById(R.id.clock_more_textview));
        assertEquals(WebStoreWebViewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchFacesTabListsTheWatchFacesOnceTheirResourcesArrive() throws Exception {
        Context context = HMApplication.getAppContext();
        String loaded = HostManagerUtils.getDeviceType(WATCH) + "_" + WATCH + "_isFileLoaded";
        PrefUtils.setPreferenceWithFilename(context, WATCH, "FileLoadedStatus", loaded, "");
        Intent launch = new Intent(context, HMRootActivity.class).putExtra("deviceid", WATCH);
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class, launch).setup().get();
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView faces = root.findViewById(R.id.my_watch_face_thumbnail_list_recycler_view);
        assertNull(faces.getAdapter());

        // the host manager stores the watch's resource file and tells the screens
        PrefUtils.setPreferenceWithFilename(context, WATCH, "FileLoadedStatus", loaded, "1.0.0");
        context.sendBroadcast(new Intent("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE"));
        for (int i = 0; i < 100 && faces.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, faces.getAdapter().getItemCount());
    }

    @Test
    public void watchFacesTabShowsItsCategoriesBelowThePreview() throws Exception {
        Intent launch = new Intent(HMApplication.getAppContext(), HMRootActivity.class).putExtra("deviceid", WATCH);
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class, launch).setup().get();
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View categories = root.findViewById(R.id.category_scroll_view);
        RecyclerView cards = categories.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && cards.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View card = cards.getChildAt(0).findViewById(R.id.category_cardview_layout);
        assertTrue(card.isShown());
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
        // the list starts below the app bar that holds the preview and my watch faces, not behind it
        View appBar = root.findViewById(R.id.appBar);
        int[] bar = new int[2];
        int[] list = new int[2];
        appBar.getLocationInWindow(bar);
        categories.getLocationInWindow(list);
        assertTrue(list[1] >= bar[1] + appBar.getHeight());

        // my watch faces' title opens the full list
        WatchSettings.tap(root.findViewById(R.id.my_watch_face_title_layout));
        assertEquals(ClockFragment.class.getName(),
                shadowOf(root).getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        CountDownLatch loaded = new CountDownLatch(1);
        HostManagerApplication.runOnSecThread(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchFacesTabCanBeLeftAndOpenedAgain() throws Exception {
        Intent launch = new Intent(HMApplication.getAppContext(), HMRootActivity.class).putExtra("deviceid", WATCH);
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class, launch).setup().get();
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        // faces, home, faces, home, faces: each visit sets the tab's bar in its toolbar again
        for (int i = 0; i < 5; i++) {
            tabs.getTabAt(1 - i % 2).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.id.drawer_layout, root.getSupportActionBar().getCustomView().getId());
        // the faces list loads on the app's background thread: let it end before the next test
        CountDownLatch loaded = new CountDownLatch(1);
        HostManagerApplication.runOnSecThread(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenFaceIsSentToTheWatch() throws Exception {
        ClockListFragment list = openList();
        ClockListFragment.isClickOnItem = true;
        list.mClockGridView.performItemClick(null, 1, 1);
        JSONObject sent = watch.next(Watchfaces.MGR_CLOCK_SET_IDLE_REQ.getMsgId());
        assertNotNull(sent);
        assertTrue(sent.toString(), sent.toString().contains("com.example.digital"));
        assertEquals(WATCH, sent.getString("deviceid"));
    }

    @Test
    public void choosingAFaceKeepsTheFacesPushPrivilege() throws Exception {
        Context context = HMApplication.getAppContext();
        String path = StatusUtils.getDataFileDirAsType(context, "clocklist.xml", WATCH);
        String list = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ClockList>" + item("Classic", "com.example.classic", true)
                .replace("</item>", "<PushPrivilege>true</PushPrivilege></item>") + item("Digital", "com.example.digital", false) + "</ClockList>";
        for (String file : new String[] {path, ClockUtils.getGMDeviceFolderFullPath(context) + "clocklist.xml"}) {
            try (FileWriter w = new FileWriter(file)) {
                w.write(list);
            }
        }
        ClockListFragment.isClickOnItem = true;
        openList().mClockGridView.performItemClick(null, 1, 1);
        assertNotNull(watch.next(Watchfaces.MGR_CLOCK_SET_IDLE_REQ.getMsgId()));
        assertTrue(com.samsung.android.hostmanager.utils.ClockUtils.readClockListXML(path).get(0).getPushPrivilege());
    }

    @Test
    public void aFaceIsUninstalledFromManageWatchFaces() throws Exception {
        Activity manage = WatchSettings.open(ManageWatchfacesFragment.class);
        WatchSettings.tap(manage.findViewById(R.id.uninstall_button));
        Activity uninstall = WatchSettings.open(shadowOf(manage).getNextStartedActivityForResult().intent);
        RecyclerView faces = uninstall.findViewById(R.id.shown_clock_gridview);
        WatchSettings.tap(faces.getChildAt(1).findViewById(R.id.clock_action_button_area));
        WatchSettings.tap(uninstall.findViewById(R.id.uninstall_button));
        WatchSettings.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        JSONObject sent = watch.next(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId());
        assertNotNull(sent);
        assertEquals("com.example.digital", sent.getString("packageName"));
    }

    @Test
    public void uninstallingTheCurrentFaceSetsTheNextFaceFirst() throws Exception {
        Activity manage = WatchSettings.open(ManageWatchfacesFragment.class);
        WatchSettings.tap(manage.findViewById(R.id.uninstall_button));
        Activity uninstall = WatchSettings.open(shadowOf(manage).getNextStartedActivityForResult().intent);
        RecyclerView faces = uninstall.findViewById(R.id.shown_clock_gridview);
        // the current face is checked; the other one is checked and unchecked again
        WatchSettings.tap(faces.getChildAt(0).findViewById(R.id.clock_action_button_area));
        WatchSettings.tap(faces.getChildAt(1).findViewById(R.id.clock_action_button_area));
        WatchSettings.tap(faces.getChildAt(1).findViewById(R.id.clock_action_button_area));
        WatchSettings.tap(uninstall.findViewById(R.id.uninstall_button));
        WatchSettings.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        JSONObject idle = watch.next(Watchfaces.MGR_CLOCK_SET_IDLE_REQ.getMsgId());
        assertNotNull(idle);
        assertTrue(idle.toString(), idle.toString().contains("com.example.digital"));
        assertEquals("com.example.classic", watch.next(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId()).getString("packageName"));
    }

    @Test
    public void aWatchStoreFaceIsUninstalledFromTheActionsList() throws Exception {
        Context context = HMApplication.getAppContext();
        String list = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ClockList>" + item("Classic", "com.example.classic", true)
                + item("Digital", "com.example.digital", false).replace("normal", "3rd") + "</ClockList>";
        for (String path : new String[] {StatusUtils.getDataFileDirAsType(context, "clocklist.xml", WATCH),
                ClockUtils.getGMDeviceFolderFullPath(context) + "clocklist.xml"}) {
            try (FileWriter w = new FileWriter(path)) {
                w.write(list);
            }
        }
        // no chosen device: the screen takes the watch the registry holds as connected
        new RegistryDbManagerWithProvider().addDeviceRegistryData(new DeviceRegistryData(context.getPackageName(),
                WATCH_NAME, WATCH_NAME, WATCH, 0, 2, "false", "SM-R800", 1), context);
        HostManagerUtils.setCurrentDeviceID(null);
        Activity actions = WatchSettings.open(WatchSettings.screen(WatchfaceActionsListFragment.class)
                .putExtra("type", WatchfaceActionsListFragment.MODE_UNINSTALL));
        RecyclerView faces = actions.findViewById(R.id.clock_list_gridview);
        WatchSettings.tap(faces.getChildAt(1).findViewById(R.id.clock_action_button_area));
        WatchSettings.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        JSONObject sent = watch.next(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId());
        assertNotNull(sent);
        assertEquals("com.example.digital", sent.getString("packageName"));
    }
}
