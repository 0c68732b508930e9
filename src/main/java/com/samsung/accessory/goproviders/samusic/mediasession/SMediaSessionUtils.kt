package com.samsung.accessory.goproviders.samusic.mediasession

import com.samsung.accessory.goproviders.samusic.data.SMediaAppDataManager

/**
 * Which media sessions are left out of what the watch sees.
 */
object SMediaSessionUtils {
    /**
     * A session without a package, or of a blocked app, is not offered to the watch.
     */
    fun invalidController(packageName: String?): Boolean {
        return packageName.isNullOrEmpty() || SMediaAppDataManager.blocked(packageName)
    }
}
