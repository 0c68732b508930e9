/*
 * Collects the broadcast action names a music-state listener subscribes to. These are the
 * metadata-changed and play-state-changed actions of several third-party players and of this
 * package's own namespace, the stock Android music player's pair, a Samsung music status action,
 * the volume-change action and the Bluetooth A2DP connection-state action. The static block fills
 * the two third-party sets first and then folds them into LISTEN_ACTIONS. An incoming action can
 * be tested against each third-party set to tell a metadata event from a play-state event.
 */
package com.samsung.accessory.goproviders.samusic;

import java.util.HashSet;
import java.util.Set;

class SAMusicMediaAction {
    /**
     * Volume-change broadcast action; EXTRA_VOLUME_STREAM_TYPE is the extra key naming which audio
     * stream changed.
     */
    static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    /**
     * Eight metadata-changed actions, one from each holder Asus through Zte; the Google action is
     * not in this set and appears only in LISTEN_ACTIONS.
     */
    static final Set<String> META_CHANGED_3RD_PARTY;
    /**
     * Ten play-state actions: one per holder Asus through Zte, plus Sony's separate track-started
     * and paused actions, so a Sony player counts as a play-state event under any of three names.
     */
    static final Set<String> PLAY_STATE_CHANGED_3RD_PARTY;
    /**
     * Union of both third-party sets plus five more actions, 23 distinct strings in all: the full
     * list of actions to listen for.
     */
    static final Set<String> LISTEN_ACTIONS;

    static {
        META_CHANGED_3RD_PARTY = new HashSet<>();
        META_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Asus.META_CHANGED);
        META_CHANGED_3RD_PARTY.add(SAMusicMediaAction.GoProvider.META_CHANGED);
        META_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Lg.META_CHANGED);
        META_CHANGED_3RD_PARTY.add(SAMusicMediaAction.JetAudio.META_CHANGED);
        META_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Miui.META_CHANGED);
        META_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Sharp.META_CHANGED);
        META_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Sony.META_CHANGED);
        META_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Zte.META_CHANGED);

        PLAY_STATE_CHANGED_3RD_PARTY = new HashSet<>();
        PLAY_STATE_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Asus.PLAYSTATE_CHANGED);
        PLAY_STATE_CHANGED_3RD_PARTY.add(SAMusicMediaAction.GoProvider.PLAYSTATE_CHANGED);
        PLAY_STATE_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Lg.PLAYSTATE_CHANGED);
        PLAY_STATE_CHANGED_3RD_PARTY.add(SAMusicMediaAction.JetAudio.PLAYSTATE_CHANGED);
        PLAY_STATE_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Miui.PLAYSTATE_CHANGED);
        PLAY_STATE_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Sharp.PLAYSTATE_CHANGED);
        PLAY_STATE_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Sony.PLAYSTATE_CHANGED);
        // Sony reports start and pause with their own actions, so both are added beside its
        // playstatechanged action.
        PLAY_STATE_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Sony.PLAY_STARTED);
        PLAY_STATE_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Sony.PLAY_PAUSED);
        PLAY_STATE_CHANGED_3RD_PARTY.add(SAMusicMediaAction.Zte.PLAYSTATE_CHANGED);

        LISTEN_ACTIONS = new HashSet<>();
        LISTEN_ACTIONS.addAll(META_CHANGED_3RD_PARTY);
        LISTEN_ACTIONS.add(SAMusicMediaAction.Google.META_CHANGED);
        LISTEN_ACTIONS.addAll(PLAY_STATE_CHANGED_3RD_PARTY);
        LISTEN_ACTIONS.add(SAMusicMediaAction.Google.PLAYSTATE_CHANGED);
        // Added only here, so a Samsung status broadcast is in LISTEN_ACTIONS but matches neither
        // third-party set.
        LISTEN_ACTIONS.add(Samsung.MUSIC_STATUS_INFO);
        LISTEN_ACTIONS.add(ACTION_VOLUME_CHANGED);
        LISTEN_ACTIONS.add("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
    }

    static class Asus {
        static final String META_CHANGED = "com.asus.music.metachanged";
        static final String PLAYSTATE_CHANGED = "com.asus.music.playstatechanged";
    }

    static class GoProvider {
        static final String META_CHANGED = "com.samsung.accessory.goproviders.samusic.metachanged";
        static final String PLAYSTATE_CHANGED = "com.samsung.accessory.goproviders.samusic.playstatechanged";
    }

    static class Lg {
        static final String META_CHANGED = "com.lge.music.metachanged";
        static final String PLAYSTATE_CHANGED = "com.lge.music.playstatechanged";
    }

    static class JetAudio {
        static final String META_CHANGED = "com.jetappfactory.jetaudio.metachanged";
        static final String PLAYSTATE_CHANGED = "com.jetappfactory.jetaudio.playstatechanged";
    }

    static class Miui {
        static final String META_CHANGED = "com.miui.player.metachanged";
        static final String PLAYSTATE_CHANGED = "com.miui.player.playstatechanged";
    }

    static class Sharp {
        static final String META_CHANGED = "com.arcsoft.music_player.metachanged";
        static final String PLAYSTATE_CHANGED = "com.arcsoft.music_player.playstatechanged";
    }

    static class Sony {
        static final String META_CHANGED = "com.sonyericsson.music.metachanged";
        static final String PLAYSTATE_CHANGED = "com.sonyericsson.music.playstatechanged";
        static final String PLAY_STARTED = "com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED";
        static final String PLAY_PAUSED = "com.sonyericsson.music.playbackcontrol.ACTION_PAUSED";
    }

    static class Zte {
        static final String META_CHANGED = "cn.nubia.music.preset.metachanged";
        static final String PLAYSTATE_CHANGED = "cn.nubia.music.preset.playstatechanged";
    }

    static class Google {
        static final String META_CHANGED = "com.android.music.metachanged";
        static final String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
    }

    static class Samsung {
        static final String MUSIC_STATUS_INFO = "com.sec.android.music.musicservicecommnad.mediainfo";
        /**
         * The favorite add and remove actions are held here but are not put in LISTEN_ACTIONS.
         */
        static final String ADD_FAVORITE = "com.sec.android.app.music.intent.action.ADD_FAVORITE";
        static final String REMOVE_FAVORITE = "com.sec.android.app.music.intent.action.REMOVE_FAVORITE";
    }
}
