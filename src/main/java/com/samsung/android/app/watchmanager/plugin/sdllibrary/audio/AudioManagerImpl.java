package com.samsung.android.app.watchmanager.plugin.sdllibrary.audio;

import android.media.AudioManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.audio.AudioManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * The media volume step above which the phone warns about hearing damage; the loudest step where
 * the framework sets no limit.
 */
public class AudioManagerImpl implements AudioManagerInterface {
    @Override
    public int getEarProtectLimitIndex(AudioManager audioManager) {
        Object index = ReflectUtil.callMethod(audioManager, "semGetEarProtectLimitIndex");
        return index == null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : (Integer) index;
    }
}
