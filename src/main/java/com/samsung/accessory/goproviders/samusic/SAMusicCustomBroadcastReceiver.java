/*
 * Passes music playback broadcasts on to the music provider service. Each incoming action is
 * compared with a fixed set of play-state, metadata and playback-control actions from several
 * music players and from this provider's own namespace. A match is turned into an explicit intent
 * for SAMusicProviderImpl and started as a service, so the service receives the original action
 * and extras. Any other action is only logged.
 */
package com.samsung.accessory.goproviders.samusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAMusicCustomBroadcastReceiver extends BroadcastReceiver {
    /**
     * Action strings accepted by onReceive. Declaring a constant has no effect by itself: an
     * action is forwarded only once it is also added to the condition in onReceive.
     */
    private static final String ACTION_MUSIC_STATUS_INFO = "com.sec.android.music.musicservicecommnad.mediainfo";
    private static final String ACTION_MUSIC_PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
    private static final String ACTION_MUSIC_META_CHANGED = "com.android.music.metachanged";
    /**
     * Actions under this package's own namespace go through the same path as the outside players'
     * actions, so they also reach the provider service.
     */
    private static final String ACTION_MUSICPROVIDER_PLAYSTATE_NOTI = "com.samsung.accessory.goproviders.samusic.playstatechanged";
    private static final String ACTION_MUSICPROVIDER_METADATA_NOTI = "com.samsung.accessory.goproviders.samusic.metachanged";
    private static final String ACTION_MIUI_PLAYSTATE_CHANGED = "com.miui.player.playstatechanged";
    private static final String ACTION_MIUI_META_CHANGED = "com.miui.player.metachanged";
    private static final String ACTION_SHARP_PLAYSTATE_CHANGED = "com.arcsoft.music_player.playstatechanged";
    private static final String ACTION_SHARP_META_CHANGED = "com.arcsoft.music_player.metachanged";
    private static final String ACTION_ZTE_PLAYSTATE_CHANGED = "cn.nubia.music.preset.playstatechanged";
    private static final String ACTION_ZTE_META_CHANGED = "cn.nubia.music.preset.metachanged";
    private static final String ACTION_JETAUDIO_PLAYSTATE_CHANGED = "com.jetappfactory.jetaudio.playstatechanged";
    private static final String ACTION_JETAUDIO_META_CHANGED = "com.jetappfactory.jetaudio.metachanged";
    private static final String ACTION_LG_PLAYSTATE_CHANGED = "com.lge.music.playstatechanged";
    private static final String ACTION_LG_META_CHANGED = "com.lge.music.metachanged";
    private static final String ACTION_ASUS_PLAYSTATE_CHANGED = "com.asus.music.playstatechanged";
    private static final String ACTION_ASUS_META_CHANGED = "com.asus.music.metachanged";
    private static final String ACTION_SONY_PLAYBACKCONTROL_STARTED = "com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED";
    private static final String ACTION_SONY_PLAYBACKCONTROL_PAUSED = "com.sonyericsson.music.playbackcontrol.ACTION_PAUSED";
    private static final String ACTION_SONY_TRACK_COMPLETED = "com.sonyericsson.music.TRACK_COMPLETED";
    private static final String ACTION_SONY_PLAYBACK_COMPLETE = "com.sonyericsson.music.playbackcomplete";
    private static final String ACTION_SONY_PLAYSTATE_CHANGED = "com.sonyericsson.music.playstatechanged";
    private static final String ACTION_SONY_META_CHANGED = "com.sonyericsson.music.metachanged";

    private static final String TAG = "SAMusicCustomBroadcastReceiver";

    public SAMusicCustomBroadcastReceiver() {
        super();
    }

    /**
     * Runs on the main thread. No work is done here beyond matching the action; processing is
     * handed to the service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() : " + action);
        // Matching uses equals, so it is exact and case-sensitive. A player whose action differs
        // in any character falls through to the else branch.
        if (action.equals(ACTION_MUSIC_STATUS_INFO) || action.equals(ACTION_MUSIC_PLAYSTATE_CHANGED)
            || action.equals(ACTION_MUSIC_META_CHANGED) || action.equals(ACTION_MUSICPROVIDER_PLAYSTATE_NOTI)
                || action.equals(ACTION_MUSICPROVIDER_METADATA_NOTI)
        || action.equals(ACTION_MIUI_PLAYSTATE_CHANGED) || action.equals(ACTION_MIUI_META_CHANGED)
        || action.equals(ACTION_SHARP_PLAYSTATE_CHANGED)
            || action.equals(ACTION_SHARP_META_CHANGED)
        || action.equals(ACTION_ZTE_PLAYSTATE_CHANGED)
            || action.equals(ACTION_ZTE_META_CHANGED)
        || action.equals(ACTION_JETAUDIO_PLAYSTATE_CHANGED)
            || action.equals(ACTION_JETAUDIO_META_CHANGED)
        || action.equals(ACTION_LG_PLAYSTATE_CHANGED)
            || action.equals(ACTION_LG_META_CHANGED)
        || action.equals(ACTION_ASUS_PLAYSTATE_CHANGED)
            || action.equals(ACTION_ASUS_META_CHANGED)
        || action.equals(ACTION_SONY_PLAYBACKCONTROL_STARTED)
            || action.equals(ACTION_SONY_PLAYBACKCONTROL_PAUSED)
            || action.equals(ACTION_SONY_TRACK_COMPLETED)
            || action.equals(ACTION_SONY_PLAYBACK_COMPLETE)
            || action.equals(ACTION_SONY_PLAYSTATE_CHANGED)
            || action.equals(ACTION_SONY_META_CHANGED)) {
            // setClass keeps the intent's action, data and extras but names an explicit component,
            // so startService delivers this same broadcast intent to SAMusicProviderImpl.
            intent.setClass(context, SAMusicProviderImpl.class);
            context.startService(intent);
        } else
            Log.d(TAG, "unsupported type" + intent.getAction());
    }
}
