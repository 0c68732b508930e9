package com.samsung.accessory.goproviders.samusic.util

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Message
import android.util.Log

/**
 * Music volume and output device changes, posted as message 1 to the helper's main handler: a
 * volume change at once, an output change after the Bluetooth connection has settled.
 */
internal class SystemReceiver(private val helper: SMediaAudioHelper) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.i("smedia", "SystemReceiver.onReceive(${intent.action})")
        when (intent.action) {
            "android.media.VOLUME_CHANGED_ACTION" -> {
                if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                    helper.mainHandler.sendMessage(Message.obtain(helper.mainHandler, 1))
                }
            }
            "android.media.STREAM_DEVICES_CHANGED_ACTION",
            BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> {
                helper.mainHandler.sendMessageDelayed(Message.obtain(helper.mainHandler, 1), 1500L)
            }
        }
    }
}
