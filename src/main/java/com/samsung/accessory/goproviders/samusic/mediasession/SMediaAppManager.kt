/*
 * Tracks the apps that own active media sessions and tells a listener when that set changes.
 * sessionListenerImpl receives each new controller list. It first reads package metadata for new
 * apps into a local cache and into SMediaAppDataManager. It then counts the valid controllers,
 * reporting to the listener when that count moves between zero and nonzero. start must run before
 * events arrive so that the listener is attached and the blocked list is loaded; stop clears the
 * local and shared caches.
 */
package com.samsung.accessory.goproviders.samusic.mediasession

import android.content.Context
import android.content.pm.PackageManager
import android.media.session.MediaController
import android.util.Log

import com.samsung.accessory.goproviders.samusic.data.SMediaAppDataManager
import com.samsung.accessory.goproviders.samusic.data.app.SMediaAppData
import com.samsung.accessory.goproviders.samusic.util.SMediaImageHelper

import java.util.concurrent.ConcurrentHashMap

class SMediaAppManager(private val context: Context) {
    /**
     * Reset to true by both start and stop; nothing in this class reads it.
     */
    var iconRequired = true

    private val packageManager by lazy { context.packageManager }
    private val apps by lazy { ConcurrentHashMap<String, SMediaAppData>() }

    private var appDataListener: SMediaAppDataListener? = null
    /**
     * Holds the valid-controller count from the last countApps call, so that compare mode can
     * detect a change between zero and nonzero.
     */
    private var prevAppCount = 0

    val sessionListenerImpl: SMediaSessionListener =
        object : SMediaSessionListener {
            override fun onActiveSessionsChanged(mainController: MediaController?, activeControllers: List<MediaController>) {
                // The data is built before counting, so the listener gets onAppListChanged before
                // any onAppCountChanged for the same event.
                buildAppsData(activeControllers)
                countApps(true, activeControllers)
            }
        }

    /**
     * Resetting prevAppCount to 0 makes the first compare call that sees any valid app report
     * true.
     */
    fun start(listener: SMediaAppDataListener) {
        SMediaAppDataManager.start(context)

        appDataListener = listener
        iconRequired = true
        prevAppCount = 0
    }

    fun stop() {
        SMediaAppDataManager.stop()

        apps.clear()
        appDataListener = null

        iconRequired = true
        prevAppCount = 0
    }

    /**
     * The second package is checked only when the first yields an empty title (not installed,
     * disabled or lookup failed); the result is true if either package gives a non-empty label.
     */
    fun samsungMusicInstalled(): Boolean {
        var appTitle = readAppTitle("com.sec.android.app.music")
        if (appTitle.isEmpty()) {
            appTitle = readAppTitle("com.samsung.android.app.music.chn")
        }
        Log.i("smedia", "SMediaAppManager.samsungMusicInstalled(): ${appTitle}")
        return (appTitle.isNotEmpty() && appTitle.length > 0)
    }

    fun getAppTitle(appId: String): String {
        return if (appId.isEmpty()) {
            ""
        } else if ((apps.containsKey(appId))) {
            apps[appId]!!.title
        } else {
            ""
        }
    }

    /**
     * With compare set, the listener hears only transitions: 0→2 reports true, 2→3 reports
     * nothing, and 3→0 reports false. Without compare, the current state is always reported.
     * Controllers rejected by invalidController are not counted.
     */
    fun countApps(compare: Boolean, controllers: List<MediaController>) {
        var appCount = 0
        if (controllers.isNotEmpty()) {
            controllers.forEach { controller ->
                if (!SMediaSessionUtils.invalidController(controller.packageName)) {
                    appCount++
                }
            }
        }
        Log.i("smedia", "SMediaAppManager.countApps(${if (compare) "compare" else "no compare"}): [${prevAppCount}] -> [${appCount}]")

        if (compare) {
            if (prevAppCount == 0 && appCount > 0) {
                appDataListener?.onAppCountChanged(true)
            } else if (prevAppCount > 0 && appCount == 0) {
                appDataListener?.onAppCountChanged(false)
            }
        } else {
            appDataListener?.onAppCountChanged((appCount > 0))
        }

        prevAppCount = appCount
    }

    /**
     * Returns "" for a disabled package or when the lookup throws, for example when the package is
     * not installed.
     */
    private fun readAppTitle(appId: String): String {
        if (appId.isEmpty()) {
            return ""
        }
        try {
            val applicationInfo = packageManager.getApplicationInfo(appId, PackageManager.GET_META_DATA)
            if (applicationInfo.enabled) {
                return applicationInfo.loadLabel(packageManager).toString()
            }
        } catch (e: Exception) {
            Log.e("smedia", "SMediaAppManager.readAppTitle(): ${e}")
        }
        return ""
    }

    /**
     * Packages already in the local cache are skipped, so an app's metadata is read once until
     * stop clears it; onAppListChanged fires even when nothing was added or the list is null.
     */
    private fun buildAppsData(activeControllers: List<MediaController>?) {
        Log.i("smedia", "SMediaAppManager.buildAppsData()")

        activeControllers?.let {
            for (controller in activeControllers) {
                val packageName = controller.packageName
                if ((apps.containsKey(packageName)) || (SMediaSessionUtils.invalidController(packageName))) {
                    continue
                }
                addToAppData(packageName)
            }
        }

        appDataListener?.onAppListChanged()
    }

    /**
     * Any PackageManager or icon failure is logged and yields null, and nothing is cached for that
     * id. On success, the data goes to the local map unconditionally, but the shared manager
     * replaces its copy only on a version change.
     */
    private fun addToAppData(appId: String): SMediaAppData? {
        try {
            val applicationInfo = packageManager.getApplicationInfo(appId, PackageManager.GET_META_DATA)
            val appTitle = applicationInfo.loadLabel(packageManager).toString()
            val packageInfo = packageManager.getPackageInfo(appId, 0)
            val appVersion = packageInfo.versionName
            val appIcon = SMediaImageHelper.getAppIconString(applicationInfo.loadIcon(packageManager))

            val data = SMediaAppData(appId, appTitle, appVersion, appIcon)
            if (apps.containsKey(appId)) {
                apps.remove(appId)
            }
            apps[appId] = data

            SMediaAppDataManager.addAppData(data)

            return data
        } catch (e: Exception) {
            Log.e("smedia", "SMediaAppManager.addToAppData(${appId}): ${e}")
            return null
        }
    }
}
