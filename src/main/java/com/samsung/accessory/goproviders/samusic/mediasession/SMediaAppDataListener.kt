package com.samsung.accessory.goproviders.samusic.mediasession

/**
 * Hears when the list of media apps changes and when the phone goes from no media app to some, or back.
 */
interface SMediaAppDataListener {
    fun onAppCountChanged(hasApps: Boolean)

    fun onAppListChanged()
}
