package com.samsung.accessory.goproviders.samusictransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.sdk.accessoryfiletransfer.FileLink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SAMusicTransferPickerManualActivityTest.FrameworkTabHost.class,
        SAMusicTransferPickerManualActivityTest.FrameworkTabSpec.class})
public class SAMusicTransferPickerManualActivityTest {
    /** The framework's own TabHost (Robolectric's shadows keep the tab views out of the TabWidget). */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    private Application mApp;
    private FakeMediaStore mMedia;
    private SAMusicTransferService mService;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mMedia = FakeMediaStore.install();
        WatchLink.attachPeer("00:00:00:00:00:01", "watch", "musictransfer");
        mService = WatchLink.agent(mApp, SAMusicTransferService.class);
        // the screens bind the transfer service of this process
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, SAMusicTransferService.class), mService.onBind(null));
        // the host manager is asked for Wi-Fi Direct to the watch
        Intent iu = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(mApp.getPackageName());
        HostManager hm = Robolectric.buildService(HostManager.class, iu).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(iu, new ComponentName(mApp, HostManager.class), hm.onBind(iu));
        // no host manager answers the send screen's connection check, which it then skips
        shadowOf(mApp).declareActionUnbindable("com.samsung.android.hostmanager.service.ICHostManager");
    }

    @After
    public void tearDown() {
        WatchLink.reset();
        // the send flags live in the process, which a new test stands for
        AppFeatures.initSendOn();
    }

    @Test
    public void chosenTrackIsSentToTheWatchAsAFile() throws Exception {
        File song = phoneFile("song.mp3", new byte[] {3, 1, 4, 1, 5});
        long id = ContentUris.parseId(mMedia.addTrack(song, "Song", "Band", "Record", 5));
        mMedia.addTrack(phoneFile("tune.mp3", new byte[] {2, 7}), "Tune", "Band", "Record", 5);

        SAMusicTransferPickerManualActivity picker =
                Robolectric.buildActivity(SAMusicTransferPickerManualActivity.class).setup().get();
        settle(10);
        ListView list = (ListView) picker.findViewById(R.id.list);
        assertTrue(list.isShown());
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        int position = list.getHeaderViewsCount();
        assertEquals(id, list.getItemIdAtPosition(position));
        shadowOf(list).performItemClick(position);
        shadowOf(picker).clickMenuItem(R.id.menu_transfer);

        Intent send = shadowOf(picker).getNextStartedActivity();
        assertEquals(SAMusicTransferSendActivity.class.getName(), send.getComponent().getClassName());
        assertArrayEquals(new long[] {id}, send.getLongArrayExtra("extra_checked_item_ids"));

        Robolectric.buildActivity(SAMusicTransferSendActivity.class, send).setup();
        // the watch is told the list first and answers that it holds none of the tracks
        SASocket socket = WatchLink.socketOf(mService);
        JSONObject ind = null;
        for (int i = 0; i < 50 && ind == null; i++) {
            settle(1);
            socket = WatchLink.socketOf(mService);
            byte[] data = socket == null ? null : WatchLink.pollSent(socket, 1001);
            JSONObject msg = data == null ? null : new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (msg != null && "musictransfer-manual-start-ind".equals(msg.getString("msgId"))) {
                ind = msg;
            }
        }
        assertNotNull(ind);
        assertEquals("Song", ind.getJSONArray("list").getJSONObject(0).getString("title"));
        WatchLink.deliver(socket, 1001, "{\"msgId\":\"musictransfer-manual-start-rsp\",\"list\":[],\"sendDelay\":0}"
                .getBytes(StandardCharsets.UTF_8));
        settle(5);
        // music goes over Wi-Fi Direct where the phone has it; here it has none, so Bluetooth takes it
        IUHostManager.getInstance().sendConnectFailResult("00:00:00:00:00:01", 8);
        File sent = null;
        for (int i = 0; i < 50 && sent == null; i++) {
            settle(1);
            sent = FileLink.pollSentFile(mService);
        }
        assertNotNull(sent);
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(sent.toPath()));
    }

    @Test
    public void chosenTrackTakesThePlaceOfARunningAutoSync() throws Exception {
        // local broadcasts go through one registry per process: drop the receivers of the send
        // screens earlier tests left there
        Field registry = LocalBroadcastManager.class.getDeclaredField("mInstance");
        registry.setAccessible(true);
        registry.set(null, null);
        File tune = phoneFile("tune.mp3", new byte[] {2, 7});
        mMedia.addTrack(tune, "Tune", "Band", "Record", 5);
        long id = ContentUris.parseId(mMedia.addTrack(phoneFile("song.mp3", new byte[] {3, 1, 4}), "Song", "Band", "Record", 5));
        // auto sync is on and the watch asks for a track of its own
        AppFeatures.setAutoOn(mApp, true);
        WatchLink.connect(mService);
        settle(1);
        SASocket socket = WatchLink.socketOf(mService);
        WatchLink.deliver(socket, 1001, ("{\"msgId\":\"musictransfer-send-req\",\"list\":[{\"size\":2,\"filename\":\""
                + tune.getAbsolutePath() + "\",\"title\":\"Tune\",\"albumid\":5}]}").getBytes(StandardCharsets.UTF_8));
        settle(2);

        SAMusicTransferPickerManualActivity picker =
                Robolectric.buildActivity(SAMusicTransferPickerManualActivity.class).setup().get();
        settle(10);
        ListView list = (ListView) picker.findViewById(R.id.list);
        int position = list.getHeaderViewsCount();
        assertEquals(id, list.getItemIdAtPosition(position));
        shadowOf(list).performItemClick(position);
        shadowOf(picker).clickMenuItem(R.id.menu_transfer);
        Robolectric.buildActivity(SAMusicTransferSendActivity.class, shadowOf(picker).getNextStartedActivity()).setup();

        // the watch is told the user's choice
        JSONObject ind = null;
        for (int i = 0; i < 50 && ind == null; i++) {
            settle(1);
            socket = WatchLink.socketOf(mService);
            byte[] data = socket == null ? null : WatchLink.pollSent(socket, 1001);
            JSONObject msg = data == null ? null : new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (msg != null && "musictransfer-manual-start-ind".equals(msg.getString("msgId"))) {
                ind = msg;
            }
        }
        assertNotNull(ind);
        assertEquals("Song", ind.getJSONArray("list").getJSONObject(0).getString("title"));
    }

    @Test
    public void recycledRowShowsTheArtOfItsOwnAlbum() throws Exception {
        long first = ContentUris.parseId(mMedia.addTrack(phoneFile("first.mp3", new byte[] {1}), "First", "Band", "One", 7901));
        long second = ContentUris.parseId(mMedia.addTrack(phoneFile("second.mp3", new byte[] {2}), "Second", "Band", "Two", 7902));
        // only the second album has its art when the list opens
        albumArt(7902);
        SAMusicTransferPickerManualActivity picker =
                Robolectric.buildActivity(SAMusicTransferPickerManualActivity.class).setup().get();
        settle(10);
        ListView list = (ListView) picker.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        int firstPos = -1;
        int secondPos = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == first) {
                firstPos = i;
            } else if (list.getItemIdAtPosition(i) == second) {
                secondPos = i;
            }
        }
        // the first album's art turns up; a row shows it and, while it loads, is scrolled on to the second
        albumArt(7901);
        View row = adapter.getView(firstPos, null, list);
        adapter.getView(secondPos, row, list);
        settle(5);
        Bitmap secondArt = ((BitmapDrawable) ((ImageView) adapter.getView(secondPos, null, list)
                .findViewById(R.id.albumart)).getDrawable()).getBitmap();
        assertSame(secondArt, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.albumart)).getDrawable()).getBitmap());
    }

    private static void albumArt(long albumId) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId),
                () -> new ByteArrayInputStream(png.toByteArray()));
    }

    static File phoneFile(String name, byte[] data) throws Exception {
        File f = new File(Files.createTempDirectory("music").toFile(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    // lists load on worker threads and hand back on the main looper
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }
}
