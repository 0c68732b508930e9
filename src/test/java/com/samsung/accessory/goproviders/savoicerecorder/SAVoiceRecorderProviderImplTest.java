package com.samsung.accessory.goproviders.savoicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.UserManager;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SAVoiceRecorderProviderImplTest {
    private Application mApp;
    private SAVoiceRecorderProviderImpl mAgent;
    private SASocket mSocket;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the watch asks the phone's voice memo agent for a connection
        mAgent = WatchLink.agent(mApp, SAVoiceRecorderProviderImpl.class);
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
    public void memoFromTheWatchIsSavedWithANotification() throws Exception {
        File memo = watchFile("Memo 001.m4a");

        FileLink.offerFile(mAgent, memo);
        idle();

        File saved = new File(Environment.getExternalStorageDirectory().getPath()
                + SAVoiceRecorderStorageManager.SAVE_ROOT, "Memo 001.m4a");
        assertTrue(saved.exists());
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(SAVoiceRecorderNotificationController.VOICE_RECORDER_NOTIFICATION_ID));
    }

    @Test
    public void safetyVoiceGoesToTheEmergencyFolder() throws Exception {
        FileLink.offerFile(mAgent, watchFile("sos.amr"));
        idle();

        assertTrue(new File(Environment.getExternalStorageDirectory().getPath() + "/Emergency", "sos.amr").exists());
    }

    @Test
    public void withoutStoragePermissionTheMemoIsNotTaken() throws Exception {
        shadowOf(mApp).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        FileLink.offerFile(mAgent, watchFile("late.m4a"));
        idle();

        assertFalse(new File(Environment.getExternalStorageDirectory().getPath()
                + SAVoiceRecorderStorageManager.SAVE_ROOT, "late.m4a").exists());
    }

    @Test
    public void fileSizeRequestIsAnsweredWithTheRoomLeft() throws Exception {
        // 1 GB free on the phone's shared storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        WatchLink.deliver(mSocket, 2738, ("{\"msgId\":\"voicememo-autotransfer_filesize-req\","
                + "\"transfer_filesize\":1024,\"transfer_filepath\":\"a.m4a\",\"stt_data\":\"\"}").getBytes(StandardCharsets.UTF_8));
        idle();

        byte[] sent = WatchLink.pollSent(mSocket, 2738);
        assertNotNull(sent);
        JSONObject rsp = new JSONObject(new String(sent, StandardCharsets.UTF_8));
        assertEquals("a.m4a", rsp.optString("transfer_filepath"));
        assertTrue(rsp.toString(), rsp.getLong("transfer_rest_memory") > 0);
    }

    @Test
    public void transferNowBroadcastAsksTheWatchToSend() throws Exception {
        mApp.sendBroadcast(new Intent(SAVoiceRecorderProviderImpl.ACTION_VOICE_MEMO_TRANSFER_NOW));
        idle();

        byte[] sent = WatchLink.pollSent(mSocket, 2738);
        assertNotNull(sent);
        assertTrue(new String(sent, StandardCharsets.UTF_8).contains("voicememo-transfernow-req"));
    }

    @Test
    public void transferCountBeforeTheUserUnlocksThePhoneIsLeftUnanswered() throws Exception {
        // the phone restarted and waits for its owner; the watch connects and counts its memos
        shadowOf(mApp.getSystemService(UserManager.class)).setUserUnlocked(false);
        WatchLink.reset();
        SAVoiceRecorderProviderImpl agent = WatchLink.agent(mApp, SAVoiceRecorderProviderImpl.class);
        WatchLink.connect(agent);
        idle();
        SASocket socket = WatchLink.socketOf(agent);
        WatchLink.deliver(socket, 2738, "{\"msgId\":\"voicememo-autotransfer_cnt-rsp\",\"transfer_cnt\":2}"
                .getBytes(StandardCharsets.UTF_8));
        idle();

        assertNull(WatchLink.pollSent(socket, 2738));
    }

    // a recording made on the watch; the phone reads its length when it files it in the media store
    private static File watchFile(String name) throws Exception {
        String saved = Environment.getExternalStorageDirectory().getPath()
                + (name.endsWith(".amr") ? "/Emergency" : SAVoiceRecorderStorageManager.SAVE_ROOT) + "/" + name;
        ShadowMediaMetadataRetriever.addMetadata(saved, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        File dir = Files.createTempDirectory("watchmemo").toFile();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[] {1, 2, 3, 4});
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
