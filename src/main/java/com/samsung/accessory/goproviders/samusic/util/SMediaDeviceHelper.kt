/*
 * Answers device and permission questions from Build fields, system settings and the
 * notification-listener state. samsungDevice picks how serviceEnabled checks notification access:
 * the enabled-listener list on Samsung devices, NotificationPermissionUtil elsewhere.
 */
package com.samsung.accessory.goproviders.samusic.util

import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationManagerCompat

import com.samsung.android.hostmanager.sharedlib.notification.NotificationPermissionUtil

object SMediaDeviceHelper {
    fun googleDevice(): Boolean {
        return "google".equals(Build.BRAND, true)
    }

    /**
     * Case-insensitive. A samsung brand always passes; a samsung manufacturer passes only when the
     * brand is not google, e.g. brand google with manufacturer samsung gives false.
     */
    fun samsungDevice(): Boolean {
        return "samsung".equals(Build.BRAND, true) ||
                ("samsung".equals(Build.MANUFACTURER, true) && !googleDevice())
    }

    fun getDeviceName(context: Context): String {
        // Falls back to Build.MODEL when the device_name setting is absent.
        return Settings.System.getString(context.contentResolver, "device_name") ?: Build.MODEL
    }

    fun getComponentName(context: Context): ComponentName {
        return NotificationPermissionUtil.getComponentName(context)
    }

    /**
     * Only the disabled outcome is logged.
     */
    fun serviceEnabled(context: Context): Boolean {
        val serviceEnabled = if (samsungDevice()) {
            serviceEnabledOnSamsungDevice(context)
        } else {
            NotificationPermissionUtil.hasNotificationAccessPermission(context)
        }

        if (!serviceEnabled) {
            Log.i(
                "smedia", "SMediaDeviceHelper.serviceEnabled(" +
                        "${context.packageName})" + ": Disabled"
            )
        }
        return serviceEnabled
    }

    /**
     * True only if this app's own package name is among the enabled notification listener
     * packages.
     */
    private fun serviceEnabledOnSamsungDevice(context: Context): Boolean {
        val packageNames = NotificationManagerCompat.getEnabledListenerPackages(context)
        for (packageName in packageNames) {
            if (packageName == context.packageName) {
                return true
            }
        }
        return false
    }
}
