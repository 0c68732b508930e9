package com.samsung.android.app.watchmanager.plugin.libfactory.audio;

import com.samsung.android.app.watchmanager.plugin.libinterface.audio.AudioManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.audio.AudioManagerImpl;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class AudioManagerFactory {
    private static AudioManagerInterface mInterface = null;

    public static AudioManagerInterface get() {
        if (mInterface == null) {
            mInterface = new AudioManagerImpl();
        }
        return mInterface;
    }
}
