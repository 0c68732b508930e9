package com.samsung.accessory.goproviders.samusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.view.KeyEvent;

import com.samsung.android.hostmanager.sharedlib.notification.NotificationPermissionUtil;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAMusicProviderImplTest {
    private Context mContext;
    private SAMusicProviderImpl mAgent;
    private SASocket mSocket;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // the user gave notification access: other players' media sessions are readable
        shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationListenerAccessGranted(NotificationPermissionUtil.getComponentName(mContext), true);
        mAgent = WatchLink.agent(mContext, SAMusicProviderImpl.class);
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
    public void playerBroadcastGoesToTheWatchAsNowPlaying() throws Exception {
        watchSends("{\"msgId\":\"music-mediachanged-req\",\"value\":\"on\"}");
        assertEquals("music-mediachanged-rsp", nextSent().getString("msgId"));
        nextSent(); // the now-playing info at the time of the request

        Intent broadcast = new Intent("com.android.music.metachanged");
        broadcast.putExtra("track", "Song");
        broadcast.putExtra("artist", "Band");
        broadcast.putExtra("album", "Record");
        broadcast.putExtra("playing", true);
        while (shadowOf((Application) mContext).getNextStartedService() != null) { } // the app's own start
        new SAMusicBroadcastReceiver().onReceive(mContext, broadcast);
        Intent started = shadowOf((Application) mContext).getNextStartedService();
        assertEquals(SAMusicProviderImpl.class.getName(), started.getComponent().getClassName());
        mAgent.onStartCommand(started, 0, 1);

        JSONObject ind = nextSent();
        assertEquals("music-mediachanged-ind", ind.getString("msgId"));
        assertEquals("Song", ind.getString("title"));
        assertEquals("Band", ind.getString("artist"));
        assertEquals("play", ind.getString("playStatus"));
    }

    @Test
    public void volumeUpFromTheWatchRaisesTheMusicVolume() throws Exception {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        watchSends("{\"msgId\":\"music-setattribute-req\",\"repeat\":\"nochange\",\"shuffle\":\"nochange\","
                + "\"mute\":\"nochange\",\"volume\":\"up\"}");

        assertEquals(4, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("music-setattribute-rsp", nextSent().getString("msgId"));
        JSONObject volume = nextSent();
        assertEquals("music-volumechange-rsp", volume.getString("msgId"));
        assertEquals(4, volume.getInt("volume"));
    }

    @Test
    public void sessionPlayerSendsItsAlbumArtToTheWatch() throws Exception {
        watchSends("{\"msgId\":\"music-mediachanged-req\",\"value\":\"on\"}");
        nextSent();
        nextSent();

        MediaController player = new MediaSession(mContext, "player").getController();
        shadowOf(player).setPackageName("com.example.player");
        Bitmap art = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.RED);
        shadowOf(player).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Session Song")
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, art).build());
        shadowOf(player).setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        shadowOf((MediaSessionManager) mContext.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
        idle();

        JSONObject ind = nextSent();
        assertEquals("music-mediachanged-ind", ind.getString("msgId"));
        assertEquals("Session Song", ind.getString("title"));
        assertEquals("play", ind.getString("playStatus"));
        assertFalse(ind.getString("albumArt").isEmpty());
    }

    @Test
    public void deviceNameRequestIsAnsweredWithoutADeviceNameSetting() throws Exception {
        watchSends("{\"msgId\":\"music-devicename-req\"}");

        JSONObject rsp = nextSent();
        assertEquals("music-devicename-rsp", rsp.getString("msgId"));
        assertEquals(android.os.Build.MODEL, rsp.getString("deviceName"));
    }

    @Test
    public void playFromTheWatchWithoutSessionGoesOutAsMediaKey() {
        // no media session and no native remote control library: the audio manager sends the key
        watchSends("{\"msgId\":\"music-remotecontrol-req\",\"action\":\"play\",\"status\":\"pressed\"}");

        List<KeyEvent> keys = shadowOf((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE))
                .getDispatchedMediaKeyEvents();
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
    }

    @Test
    public void customReceiverStartsTheProviderForAPlayerBroadcast() {
        Application app = (Application) mContext;
        while (shadowOf(app).getNextStartedService() != null) { }
        mContext.sendBroadcast(new Intent("com.sonyericsson.music.TRACK_COMPLETED"));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SAMusicProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals("com.sonyericsson.music.TRACK_COMPLETED", started.getAction());
    }

    @Test
    public void volumeBroadcastOfAnotherStreamIsNotPassedOn() {
        Application app = (Application) mContext;
        while (shadowOf(app).getNextStartedService() != null) { }
        Intent volume = new Intent("android.media.VOLUME_CHANGED_ACTION");
        volume.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING);
        new SAMusicBroadcastReceiver().onReceive(mContext, volume);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void watchSends(String json) {
        WatchLink.deliver(mSocket, SAMusicProviderImpl.CHANNEL_ID, json.getBytes(StandardCharsets.UTF_8));
        idle();
    }

    private JSONObject nextSent() throws Exception {
        byte[] data = WatchLink.pollSent(mSocket, SAMusicProviderImpl.CHANNEL_ID);
        assertNotNull(data);
        return new JSONObject(new String(data, StandardCharsets.UTF_8));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
