package com.samsung.accessory.goproviders.samusic.util

import android.content.Context
import android.util.Log

import org.json.JSONArray

/**
 * Reads the list of media apps whose sessions are not offered to the watch from the app's assets
 * (a JSON array of package names). No file means no app is blocked.
 */
object SMediaAssetReader {
    private const val BLOCKED_APPS_FILE = "smedia_blocked_apps.json"

    fun retrieveBlockedApps(context: Context): List<String> {
        val result = ArrayList<String>()
        try {
            val text = context.assets.open(BLOCKED_APPS_FILE).bufferedReader().use { it.readText() }
            val list = JSONArray(text)
            for (i in 0 until list.length()) {
                result.add(list.getString(i))
            }
        } catch (e: Exception) {
            Log.i("smedia", "SMediaAssetReader.retrieveBlockedApps(): ${e}")
        }
        return result
    }
}
