package com.samsung.accessory.goproviders.samusic.data.app

/**
 * A media app as the watch lists it: package id, label, version and the icon as a Base64 string.
 */
data class SMediaAppData(val id: String, val title: String, val version: String?, val icon: String)
