package com.samsung.android.app.watchmanager.plugin.libinterface.audio;

import android.media.AudioManager;

public interface AudioManagerInterface {
    int getEarProtectLimitIndex(AudioManager audioManager);
}
