package com.samsung.accessory.goproviders.samusictransfer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.samusictransfer.FakeMediaStore;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferUtils;
import com.samsung.accessory.goproviders.satransfer.SATransferActivity;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAMusicTransferServiceTest {

    /**
     * Local broadcasts go through one registry per process: drop the receivers earlier tests'
     * transfer screens and dialogs left there (they answer for services of their own).
     */
    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field registry = LocalBroadcastManager.class.getDeclaredField("mInstance");
        registry.setAccessible(true);
        registry.set(null, null);
    }

    @After
    public void tearDown() {
        WatchLink.reset();
        // the send flags live in the process, which a new test stands for
        AppFeatures.initSendOn();
    }

    @Test
    public void freeSpaceReportedByTheWatchIsKeptInMegabytes() {
        SAMusicTransferService service = WatchLink.agent(RuntimeEnvironment.getApplication(), SAMusicTransferService.class);
        WatchLink.connect(service);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(service);
        assertNotNull(socket);

        WatchLink.deliver(socket, 1001,
                "{\"msgId\":\"musictransfer-available-space-rsp\",\"freeSpace\":2147483648}".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2048, service.getTransferInfo().getFreeSpace());
    }

    @Test
    public void settingRequestFromTheWatchIsAnsweredWithTheSettings() throws Exception {
        SASocket socket = connect();

        watchSends(socket, "{\"msgId\":\"musictransfer-setting-req\"}");

        assertEquals("musictransfer-setting-rsp", nextSent(socket, "musictransfer-setting-rsp").getString("msgId"));
    }

    @Test
    public void launchSettingRequestFromTheWatchOpensTheTransferScreen() {
        SASocket socket = connect();

        watchSends(socket, "{\"msgId\":\"musictransfer-launch-setting-req\"}");

        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SATransferActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void scannerFindingNewMusicStartsTheTransferService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        FakeMediaStore media = FakeMediaStore.install();
        app.sendBroadcast(scanner(Intent.ACTION_MEDIA_SCANNER_STARTED));
        shadowOf(Looper.getMainLooper()).idle();
        File song = File.createTempFile("new", ".mp3");
        media.addTrack(song, "New", "Band", "Record", 1);

        app.sendBroadcast(scanner(Intent.ACTION_MEDIA_SCANNER_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = startedTransferService(app);
        assertNotNull(started);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_FINISHED, started.getAction());
    }

    @Test
    public void scanWithoutNewMusicLeavesTheServiceAlone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        FakeMediaStore.install();
        app.sendBroadcast(scanner(Intent.ACTION_MEDIA_SCANNER_STARTED));
        app.sendBroadcast(scanner(Intent.ACTION_MEDIA_SCANNER_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(startedTransferService(app));
    }

    // Robolectric registers the manifest's receivers by their actions alone, so the scanner's
    // file: data would keep them from matching
    private static Intent scanner(String action) {
        return new Intent(action);
    }

    private static Intent startedTransferService(Application app) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && SAMusicTransferService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void trackTheWatchAlreadyHoldsIsLeftOutWhenTheUserSkipsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the files then wait for Wi-Fi Direct, which no host manager answers here
        shadowOf(app).declareActionUnbindable("com.samsung.android.hostmanager.service.IUHostManager");
        SASocket socket = connect();
        SAMusicTransferService service = WatchLink.agent(app, SAMusicTransferService.class);
        ArrayList<AppConstants.Track> tracks = new ArrayList<>();
        tracks.add(track("/sdcard/Music/a.mp3", "A", 1));
        tracks.add(track("/sdcard/Music/b.mp3", "B", 2));
        final boolean[] asked = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked[0] = true;
            }
        }, new IntentFilter("com.samsung.accessory.goproviders.samusictransfer.action_duplicate_track_dialog"));

        service.startManualTransfer(tracks, TransferUtils.getSendTrackList(tracks), true);
        assertEquals(2, nextSent(socket, "musictransfer-manual-start-ind").getJSONArray("list").length());
        watchSends(socket, "{\"msgId\":\"musictransfer-manual-start-rsp\",\"sendDelay\":0,\"list\":["
                + "{\"filename\":\"/sdcard/Music/a.mp3\",\"size\":3,\"title\":\"A\",\"albumid\":1}]}");
        assertTrue(asked[0]);

        service.startManualTransfer(true, false);

        ArrayList<AppConstants.Track> left = service.getTransferInfo().getManualSendFiles();
        assertEquals(1, left.size());
        assertEquals("/sdcard/Music/b.mp3", left.get(0).mFilename);
    }

    private static AppConstants.Track track(String path, String title, long albumId) {
        AppConstants.Track t = new AppConstants.Track();
        t.mFilename = path;
        t.mTitle = title;
        t.mAlbumId = albumId;
        t.mSize = 3;
        return t;
    }

    private static SASocket connect() {
        SAMusicTransferService service = WatchLink.agent(RuntimeEnvironment.getApplication(), SAMusicTransferService.class);
        WatchLink.connect(service);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(service);
        assertNotNull(socket);
        return socket;
    }

    private static void watchSends(SASocket socket, String json) {
        WatchLink.deliver(socket, 1001, json.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the phone writes on its own thread; other messages (available space) may come first
    private static JSONObject nextSent(SASocket socket, String msgId) throws Exception {
        for (int i = 0; i < 50; i++) {
            byte[] data = WatchLink.pollSent(socket, 1001);
            if (data == null) {
                Thread.sleep(50);
                continue;
            }
            JSONObject msg = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (msgId.equals(msg.getString("msgId"))) {
                return msg;
            }
        }
        throw new AssertionError("no " + msgId + " sent to the watch");
    }
}
