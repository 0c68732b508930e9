package com.samsung.accessory.goproviders.samusic.mediasession

import android.media.session.MediaController

/**
 * Hears the phone's active media sessions: the one in front (if any) and all of them.
 */
interface SMediaSessionListener {
    fun onActiveSessionsChanged(mainController: MediaController?, activeControllers: List<MediaController>)
}
