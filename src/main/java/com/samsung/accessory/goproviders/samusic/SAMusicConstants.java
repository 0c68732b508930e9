/*
 * Holds the package-private constants of the music provider: the shared preference file name and
 * its keys, attribute codes, key press states and key scan codes.
 */
package com.samsung.accessory.goproviders.samusic;

class SAMusicConstants {
    final static String SHARED_PREF_NAME = "SAMusicPreference";
    final static int UNDEFINED = -1;

    /* Preference key values to save in this preferences */
    static class PreferencesName {
        final static String MEDIA_INFO = "MediaInfo";
        final static String VOLUME = "Volume";
        final static String PLAYSTATE = "Playstate";
        final static String SESSIONEXEC = "SessionExec";
        final static String PLAYSTATEINIT = "PlayStateInit";
        final static String FIRSTPLAY = "Firstplay";
    }

    /* Up/down and on/off attribute constants */
    static class AttributesControl {
        /**
         * UP and ON share 0, and DOWN and OFF share 1, so a code alone does not tell which
         * attribute it refers to. The caller must know that from context.
         */
        final static int UP = 0;
        final static int DOWN = 1;
        final static int ON = 0;
        final static int OFF = 1;
    }

    static class KeyStatus {
        /**
         * Here the active state is 1 and the idle state 0, the reverse of the ON/OFF numbering
         * above.
         */
        final static int KEY_PRESSED = 1;
        final static int KEY_RELEASED = 0;
    }

    static class KeyScanCode {
        final static int KEY_PLAY_PAUSE = 164;
        final static int KEY_PLAY = 200;
        final static int KEY_PAUSE = 201;
        final static int KEY_STOP = 166;
        final static int KEY_FORWARD = 163;
        final static int KEY_BACKWARD = 165;
        final static int KEY_FASTFORWARD = 208;
        final static int KEY_REWIND = 168;
    }
}
