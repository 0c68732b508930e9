package com.samsung.accessory.goproviders.sagallery.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.sdk.accessoryfiletransfer.FileLink;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAGalleryReceiverFTServiceTest {
    private Application mApp;
    private SAGalleryReceiverFTService mAgent;
    private SASocket mSocket;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // the watch connects to the phone's gallery receiver agent
        mAgent = WatchLink.agent(mApp, SAGalleryReceiverFTService.class);
        WatchLink.connect(mAgent);
        idle();
        mSocket = WatchLink.socketOf(mAgent);
        assertNotNull(mSocket);
    }

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void imageFromTheWatchIsSavedWithANotification() throws Exception {
        watchSends("{\"msgId\":\"sacamera-transfer-cnt\",\"tID\":7,\"transfer_count\":1}");
        JSONObject ack = nextSent();
        assertEquals("sacamera-transfer-cnt-ack", ack.getString("msgId"));
        assertEquals(7, ack.getInt("tID"));

        File photo = SAGalleryTransferFTServiceTest.phoneFile("IMG_0001.jpg", new byte[] {1, 2, 3});
        FileLink.offerFile(mAgent, photo);
        idle();

        File saved = new File(SAGalleryReceiverFTService.PICTURES_GEAR_DIR, "IMG_0001.jpg");
        assertTrue(saved.exists());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void sameNameFromTheWatchIsKeptBesideTheFirst() throws Exception {
        File dir = new File(SAGalleryReceiverFTService.PICTURES_GEAR_DIR);
        dir.mkdirs();
        Files.write(new File(dir, "IMG_0002.jpg").toPath(), new byte[] {5});

        FileLink.offerFile(mAgent, SAGalleryTransferFTServiceTest.phoneFile("IMG_0002.jpg", new byte[] {6}));
        idle();

        assertArrayEquals(new byte[] {5}, Files.readAllBytes(new File(dir, "IMG_0002.jpg").toPath()));
        assertArrayEquals(new byte[] {6}, Files.readAllBytes(new File(dir, "IMG_0002(0).jpg").toPath()));
    }

    @Test
    public void sameNameWithoutExtensionFromTheWatchIsKeptBesideTheFirst() throws Exception {
        File dir = new File(SAGalleryReceiverFTService.PICTURES_GEAR_DIR);
        dir.mkdirs();
        Files.write(new File(dir, "IMG_0003").toPath(), new byte[] {5});

        FileLink.offerFile(mAgent, SAGalleryTransferFTServiceTest.phoneFile("IMG_0003", new byte[] {6}));
        idle();

        assertArrayEquals(new byte[] {5}, Files.readAllBytes(new File(dir, "IMG_0003").toPath()));
        assertArrayEquals(new byte[] {6}, Files.readAllBytes(new File(dir, "IMG_0003(0)").toPath()));
    }

    @Test
    public void duplicateCheckListsTheImagesAlreadyOnThePhone() throws Exception {
        File dir = new File(SAGalleryReceiverFTService.PICTURES_GEAR_DIR);
        dir.mkdirs();
        Files.write(new File(dir, "old.jpg").toPath(), new byte[] {1, 2});

        watchSends("{\"msgId\":\"gallerytransfer-gear-manual-start-ind\",\"tID\":3,\"result\":\"success\",\"list\":["
                + "{\"filename\":\"/opt/usr/media/old.jpg\",\"size\":2},{\"filename\":\"/opt/usr/media/new.jpg\",\"size\":4}]}");

        JSONObject rsp = nextSent();
        assertEquals("gallerytransfer-gear-manual-start-rsp", rsp.getString("msgId"));
        assertEquals("enable", rsp.getString("reason"));
        assertEquals(1, rsp.getJSONArray("list").length());
        assertEquals("/opt/usr/media/old.jpg", rsp.getJSONArray("list").getJSONObject(0).getString("filename"));
    }

    private void watchSends(String json) {
        WatchLink.deliver(mSocket, 4444, json.getBytes(StandardCharsets.UTF_8));
        idle();
    }

    // replies go out on their own thread
    private JSONObject nextSent() throws Exception {
        for (int i = 0; i < 50; i++) {
            byte[] data = WatchLink.pollSent(mSocket, 4444);
            if (data != null) {
                return new JSONObject(new String(data, StandardCharsets.UTF_8));
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to the watch");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
