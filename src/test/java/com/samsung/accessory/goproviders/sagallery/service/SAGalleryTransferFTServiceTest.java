package com.samsung.accessory.goproviders.sagallery.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.samusictransfer.FakeMediaStore;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.sdk.accessoryfiletransfer.FileLink;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SAGalleryTransferFTServiceTest {
    private Application mApp;
    private FakeMediaStore mMedia;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mMedia = FakeMediaStore.install();
    }

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void pickedImageIsSentToTheWatch() throws Exception {
        File photo = phoneFile("beach.jpg", new byte[] {9, 8, 7, 6, 5});
        Uri uri = mMedia.addImage(photo);
        WatchLink.attachPeer("00:00:00:00:00:01", "watch", "gallery");

        Activity activity = Robolectric.buildActivity(SAGalleryTransferSendActivity.class).setup().get();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));

        SAGalleryTransferFTService agent = WatchLink.agent(mApp, SAGalleryTransferFTService.class);
        File sent = waitForSentFile(agent);
        assertNotNull(sent);
        assertTrue(sent.getName().endsWith("beach.jpg"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(sent.toPath()));
    }

    @Test
    public void pickerResultWithoutAnImageSendsNothing() throws Exception {
        WatchLink.attachPeer("00:00:00:00:00:01", "watch", "gallery");
        Activity activity = Robolectric.buildActivity(SAGalleryTransferSendActivity.class).setup().get();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/999")));

        SAGalleryTransferFTService agent = WatchLink.agent(mApp, SAGalleryTransferFTService.class);
        assertEquals(null, waitForSentFile(agent));
    }

    static File phoneFile(String name, byte[] data) throws Exception {
        File f = new File(Files.createTempDirectory("phone").toFile(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    // the pick is read on a worker thread; its result and the sending come back on the main looper
    static File waitForSentFile(Object agent) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            File sent = FileLink.pollSentFile(agent);
            if (sent != null) {
                return sent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
