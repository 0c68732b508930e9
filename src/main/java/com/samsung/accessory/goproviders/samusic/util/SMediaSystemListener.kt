package com.samsung.accessory.goproviders.samusic.util

/**
 * Marks the owner of an SMediaAudioHelper: system audio changes reach it as messages on the
 * helper's main handler.
 */
interface SMediaSystemListener
