/*
 * Wraps a native library that turns remote control on and off and sends key events; each public
 * method logs and then calls its JNI counterpart.
 */
package com.samsung.accessory.goproviders.samusic;

import android.util.Log;

public class SAMusicRemoteControlService {
    private static final String TAG = "SAMusicRemoteControlService";

    static {
        // The library loads when the class is first initialised, so the native methods can be
        // resolved before any instance is used.
        Log.i(TAG, "loadLibrary()");
        System.loadLibrary("SAMusicRemoteControlService");
    }

    public SAMusicRemoteControlService() {
    }


    public int enableRemoteControl() {
        Log.d(TAG, "enableRemoteControl");
        return enableRemoteControlJNI();
    }

    public void disableRemoteControl() {
        Log.d(TAG, "disableRemoteControl");
        disableRemoteControlJNI();
    }

    public void sendKeyCode(int keyCode, int bPressed) {
        Log.d(TAG, "sendKeyCode");
        sendKeyCodeJNI(keyCode, bPressed);
    }

    public native void disableRemoteControlJNI();

    public native int enableRemoteControlJNI();

    public native void sendKeyCodeJNI(int keyCode, int bPressed);
}
