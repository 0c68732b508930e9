/*
 * Reads and changes media volume and reports headset state, either through a given
 * MediaController's session volume or, when it is null, the local STREAM_MUSIC stream.
 * controlVolume applies the mute change before the up/down step, keeps the pre-mute level in
 * volumeBeforeMuted, and does nothing while the all-sound-off system setting is 1. start registers
 * a broadcast receiver for volume, stream-device and Bluetooth connection changes. On Android P or
 * later Samsung devices it also registers a settings observer that posts a delayed message to
 * mainHandler. stop undoes both and must come after start; the AudioManager and the ear-protect
 * limit are resolved lazily on first use.
 */
package com.samsung.accessory.goproviders.samusic.util

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.database.ContentObserver
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.session.MediaController
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log

import com.samsung.android.app.watchmanager.plugin.libfactory.audio.AudioManagerFactory
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil

/**
 * mainHandler is handed to the settings observer, which queues its change messages there; it is
 * internal, so code in the same module can read it.
 */
class SMediaAudioHelper(private val context: Context, internal val mainHandler: Handler) {
    //
    // Sound path
    //
    fun getSoundPath(): String {
        return "speaker"
    }

    fun setSoundPath(path: String): Boolean {
        return false
    }

    //
    // Media stream volume
    //
    fun getStreamVolume(active: MediaController?): Int {
        return streamVolume(active)
    }

    fun getStreamMaxVolume(active: MediaController?): Int {
        return streamMaxVolume(active)
    }

    /**
     * Returns the limit cached on first call; see earProtectLimitVolume for how it is derived.
     */
    fun getWarningMaxVolume(): Int {
        return earProtectLimit
    }

    /**
     * mute is "on", "off" or ignored, and volume is "up", "down" or ignored. Mute runs first, so
     * "off" with "up" restores the saved level and then raises it one step.
     */
    fun controlVolume(active: MediaController?, mute: String, volume: String) {
        // While the all-sound-off setting is 1 the whole request is dropped and volumeBeforeMuted
        // is left untouched.
        if (getMuteAllSoundsOn()) {
            Log.i(
                TAG, LOG_HEADER +
                        "controlVolume($mute, $volume): mute all sounds settings is on"
            )
            return
        }

        when (mute) {
            "on" -> {
                // Saves the level to restore on unmute; e.g. at 7, "on" stores 7 and sets 0. A
                // second "on" while already muted stores 0.
                volumeBeforeMuted = streamVolume(active)
                setMusicVolume(active, 0)
            }
            "off" -> {
                when {
                    // A saved 0 means nothing usable was stored, so unmuting goes to level 1
                    // rather than staying silent; e.g. after "on" at 7, "off" sets 7 and then
                    // clears the saved value.
                    volumeBeforeMuted == 0 -> setMusicVolume(active, 1)
                    volumeBeforeMuted > 0 -> setMusicVolume(active, volumeBeforeMuted)
                }
                volumeBeforeMuted = 0
            }
        }
        when (volume) {
            "up" -> adjustMusicVolume(active, AudioManager.ADJUST_RAISE)
            "down" -> adjustMusicVolume(active, AudioManager.ADJUST_LOWER)
        }
    }

    //
    // Wired, USB or BT headset connected
    //
    fun getHeadsetConnected(): Boolean {
        return headsetConnected()
    }

    fun start(listener: SMediaSystemListener) {
        systemListener = listener
        // The receiver is registered on every start, while the settings observers below are added
        // only when workingCondition holds; stop mirrors this split.
        context.registerReceiver(
            systemReceiver,
            IntentFilter().apply {
                addAction("android.media.VOLUME_CHANGED_ACTION")
                addAction("android.media.STREAM_DEVICES_CHANGED_ACTION")
                addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            }
        )
        if (workingCondition) {
            context.contentResolver.apply {

                // Both URIs share one observer, so a change to either posts the same message.
                registerContentObserver(
                    Settings.Global.getUriFor("zen_mode_config_etag"),
                    false,
                    settingsObserver
                )

                registerContentObserver(
                    Settings.System.getUriFor(ALL_SOUND_OFF),
                    false,
                    settingsObserver
                )
            }
        }
    }

    /**
     * Call only after start, because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    fun stop() {
        if (workingCondition) {
            context.contentResolver.unregisterContentObserver(settingsObserver)
        }
        context.unregisterReceiver(systemReceiver)
        systemListener = null
    }

    companion object {
        private const val TAG = "smedia"
        private const val LOG_HEADER = "SMediaAudioHelper."

        private const val ALL_SOUND_OFF = "all_sound_off"

        /**
         * Delay in milliseconds before the settings observer's message reaches the handler.
         */
        private const val BT_CONNECT_DELAY = 1500L
    }

    /**
     * Fetched on first use; callers treat a null service as volume 0, no headset or no change.
     */
    private val audioManager by lazy { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager? }
    private val samsungDevice by lazy { SMediaDeviceHelper.samsungDevice() }

    private val earProtectLimit by lazy { earProtectLimitVolume() }

    private var systemListener: SMediaSystemListener? = null

    private val systemReceiver by lazy { SystemReceiver(this) }

    /**
     * Fixed at construction: Android P or later on a device that samsungDevice accepts. It decides
     * whether start and stop touch the settings observers.
     */
    private val workingCondition: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && samsungDevice
    private val settingsObserver by lazy { SystemSettingsObserver(mainHandler) }
    /**
     * Level saved by a mute "on" for the next "off"; 0 means nothing is saved.
     */
    private var volumeBeforeMuted: Int = 0

    private fun playbackType(controller: MediaController?): Int {
        return controller?.playbackInfo?.playbackType ?: MediaController.PlaybackInfo.PLAYBACK_TYPE_LOCAL
    }

    /**
     * Without a controller this reads the local music stream; with one it reads the session's
     * currentVolume, which can be on a remote playback's scale. Errors and missing data give 0.
     */
    private fun streamVolume(controller: MediaController?): Int {
        if (controller == null) {
            try {
                return audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
            } catch (e: Exception) {
                Log.e(TAG, LOG_HEADER + "streamVolume(): $e")
            }
            return 0
        }
        return controller.playbackInfo?.currentVolume ?: 0
    }

    /**
     * Before Android M this uses the legacy wired and A2DP flags; from M on it scans output
     * devices and returns true at the first USB headset, A2DP, wired headphones or wired headset.
     * A null AudioManager gives false.
     */
    private fun headsetConnected(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            audioManager?.let {
                return it.isWiredHeadsetOn || it.isBluetoothA2dpOn
            }
        } else {
            audioManager?.run {
                val audioDevices = getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                if (audioDevices != null) {
                    for (audioDevice in audioDevices) {
                        when (audioDevice.type) {
                            AudioDeviceInfo.TYPE_USB_HEADSET,
                            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
                            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                            AudioDeviceInfo.TYPE_WIRED_HEADSET -> return true
                        }
                    }
                }
            }
        }
        return false
    }

    private fun getBtOutput(): Boolean {
        return if (samsungDevice) {
            btDeviceType()
        } else {
            false
        }
    }

    private fun btDeviceType(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false
        }
        try {
            return ((audioManager?.let { ReflectUtil.callMethod(it, "semGetCurrentDeviceType") } as? Int) ?: 0) == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
        } catch (e: Exception) {
            Log.e(TAG, LOG_HEADER + "currentDeviceType(): no api. $e")
        }
        return false
    }

    /**
     * Same split as streamVolume: the controller's maxVolume, or the music stream's maximum, with
     * 0 when unavailable.
     */
    private fun streamMaxVolume(controller: MediaController?): Int {
        if (controller == null) {
            return audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
        }
        return controller.playbackInfo?.maxVolume ?: 0
    }

    /**
     * On Samsung devices AudioManagerFactory supplies the ear-protect index; elsewhere it is two
     * thirds of the music maximum by integer division, e.g. 15 gives 30/3 = 10 and 25 gives 50/3 =
     * 16.
     */
    private fun earProtectLimitVolume(): Int {
        return if (samsungDevice) {
            audioManager?.run { AudioManagerFactory.get().getEarProtectLimitIndex(this) } ?: 0
        } else {
            streamMaxVolume(null) * 2 / 3
        }
    }

    /**
     * A missing setting reads as 0, meaning off.
     */
    private fun getMuteAllSoundsOn(): Boolean {
        return Settings.System.getInt(context.contentResolver, ALL_SOUND_OFF, 0) == 1
    }

    /**
     * Sets an absolute level: session volume through setVolumeTo when a controller is given, else
     * the music stream. FLAG_SHOW_UI shows the system volume panel. Only the stream branch is
     * inside the catch.
     */
    private fun setMusicVolume(controller: MediaController?, setIndex: Int) {
        if (controller != null) {
            controller.setVolumeTo(setIndex, AudioManager.FLAG_SHOW_UI)
        } else {
            try {
                audioManager?.setStreamVolume(
                    AudioManager.STREAM_MUSIC, setIndex,
                    AudioManager.FLAG_SHOW_UI
                )
            } catch (e: Exception) {
                Log.i(
                    TAG, LOG_HEADER + "setMusicVolume($setIndex)" + ": $e"
                )
            }
        }
    }

    /**
     * Steps one unit in the given direction; unlike setMusicVolume, both branches are inside the
     * catch.
     */
    private fun adjustMusicVolume(controller: MediaController?, direction: Int) {
        try {
            if (controller != null) {
                controller.adjustVolume(direction, AudioManager.FLAG_SHOW_UI)
            } else {
                audioManager?.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, direction,
                    AudioManager.FLAG_SHOW_UI
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, LOG_HEADER + "adjustMusicVolume(): $e")
        }
    }

    /**
     * Forwards each observed change as message what=1 to the handler after BT_CONNECT_DELAY ms,
     * and the handler decides what to do with it. With a null handler the change is only logged.
     */
    private class SystemSettingsObserver(private val handler: Handler?) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            Log.i(TAG, LOG_HEADER + "onChange($selfChange, $uri)")
            handler?.run {
                val msg = Message.obtain(handler, 1)
                sendMessageDelayed(msg, BT_CONNECT_DELAY)
            }
        }

        /**
         * Changes made by this app itself are reported too.
         */
        override fun deliverSelfNotifications(): Boolean {
            return true
        }
    }
}
