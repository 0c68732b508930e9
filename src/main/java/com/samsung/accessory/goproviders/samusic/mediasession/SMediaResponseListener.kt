package com.samsung.accessory.goproviders.samusic.mediasession

/**
 * Hears how an app that the watch asked to play answered: not at all, or another app took over.
 */
interface SMediaResponseListener {
    fun onNoAppResponse(nodeId: String, appId: String)

    fun onAppChangedOnWaiting(nodeId: String, appId: String)
}
