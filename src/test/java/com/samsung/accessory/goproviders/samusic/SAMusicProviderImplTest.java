package com.samsung.accessory.goproviders.samusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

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
