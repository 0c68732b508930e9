/*
 * Caches media app metadata keyed by app id and a blocked-app list for the whole process. Callers
 * run start to load the blocked ids, then feed app data in through addAppData. The cached titles
 * and icons are read back as JSON arrays, and stop empties both collections.
 */
package com.samsung.accessory.goproviders.samusic.data

import android.content.Context

import com.samsung.accessory.goproviders.samusic.data.app.SMediaAppData
import com.samsung.accessory.goproviders.samusic.util.SMediaAssetReader

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONArray
import org.json.JSONObject

object SMediaAppDataManager {
    /**
     * start appends to this list without clearing it, so a second start without stop adds the same
     * ids again; repeats do not change what blocked returns.
     */
    private val blockedApps by lazy { ArrayList<String>() }
    private val apps by lazy { ConcurrentHashMap<String, SMediaAppData>() }

    fun start(context: Context) {
        blockedApps.addAll(SMediaAssetReader.retrieveBlockedApps(context))
    }

    fun stop() {
        blockedApps.clear()
        apps.clear()
    }

    /**
     * An empty id always counts as blocked; any other id is blocked only on an exact string match.
     */
    fun blocked(appId: String): Boolean {
        return if (appId.isEmpty()) {
            true
        } else {
            blockedApps.any { blockedApp -> (appId == blockedApp) }
        }
    }

    fun addAppData(app: SMediaAppData) {
        if ((app.id.isEmpty())) return

        // An existing entry is replaced only when the version string differs. For example, stored
        // "1.0" and incoming "1.1" replaces it, while incoming "1.0" keeps the old object even if
        // its title or icon changed; a null stored entry compares as "".
        if (apps.containsKey(app.id)) {
            val preApp = apps[app.id]
            val prevVersion = preApp?.version ?: ""
            if (app.version != prevVersion) {
                handleOnAppUpdated(app.id)
                apps[app.id] = app
            }
        } else {
            apps[app.id] = app
        }
    }

    fun getAppData(appId: String): SMediaAppData? {
        return if (appId.isEmpty()) {
            null
        } else {
            apps[appId]
        }
    }

    fun getAppCount(): Int {
        return apps.size
    }

    fun getAppTitleList(): JSONArray {
        val list = JSONArray()
        // Entry order follows the concurrent map's iteration order, not insertion order.
        apps.forEach { (appId, app) ->
            list.put(JSONObject().apply {
                put("appId", appId)
                put("appName", app.title)
            })
        }
        return list
    }

    fun getAppIconList(): JSONArray {
        val list = JSONArray()
        apps.forEach { (appId, app) ->
            list.put(JSONObject().apply {
                put("appId", appId)
                put("appIcon", app.icon)
            })
        }
        return list
    }

    private fun handleOnAppUpdated(appId: String) {
        if (appId.isEmpty()) return
        apps.remove(appId)
    }
}
