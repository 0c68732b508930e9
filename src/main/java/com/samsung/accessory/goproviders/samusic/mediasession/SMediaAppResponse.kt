/*
 * Acts as a per-node watchdog for a media app that was asked to act. startWaiting records the
 * target app and launches a 6-second coroutine, which reports onNoAppResponse if nothing stops it
 * first. Playback updates go through checkToStopWaiting, which cancels the wait, and may report an
 * error or a change of app. The target id and the job are shared between the caller's thread and
 * the IO coroutine.
 */
package com.samsung.accessory.goproviders.samusic.mediasession

import android.media.session.PlaybackState
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SMediaAppResponse(private val nodeId: String) {
    /**
     * Empty means no wait is pending.
     */
    private var appOnWaiting = ""

    private var responseListener: SMediaResponseListener? = null
    private var waitingJob: Job? = null

    fun start(listener: SMediaResponseListener) {
        responseListener = listener
    }

    fun stop() {
        resetWaiting("")
        responseListener = null
    }

    /**
     * Repeating a request for the same app while its timer runs keeps the original deadline; a
     * different app, or a finished job, cancels the old wait and starts a full 6 seconds.
     */
    fun startWaiting(targetApp: String) {
        val onWaiting = waitingJob?.isActive ?: false
        if ((appOnWaiting == targetApp) && onWaiting) {
            Log.i("smedia", "SMediaAppResponse.startWaiting(${nodeId}, ${targetApp}): On waiting ...")
        } else {
            Log.i("smedia", "SMediaAppResponse.startWaiting(${nodeId}, ${targetApp}): Start waiting")
            resetWaiting(targetApp)
            doWaitingJob()
        }
    }

    /**
     * For the awaited app, the wait always stops, and onNoAppResponse is reported only for
     * STATE_ERROR. For another app, any state except STATE_NONE reports onAppChangedOnWaiting and
     * stops the wait, while STATE_NONE is ignored. Without an active job, nothing happens.
     */
    fun checkToStopWaiting(targetApp: String, playingState: Int) {
        if (appOnWaiting.isEmpty()) return

        var forStop = false

        val waiting = waitingJob?.isActive ?: false
        if (waiting) {
            if (appOnWaiting == targetApp) {
                if (playingState == PlaybackState.STATE_ERROR) {
                    Log.i("smedia", "SMediaAppResponse.checkToStopWaiting(): '${appOnWaiting}', error")
                    responseListener?.onNoAppResponse(nodeId, targetApp)
                }
                forStop = true
            } else {
                if (playingState != PlaybackState.STATE_NONE) {
                    Log.i("smedia", "SMediaAppResponse.checkToStopWaiting(): target is changed")
                    responseListener?.onAppChangedOnWaiting(nodeId, targetApp)
                    forStop = true
                } else {
                    forStop = false
                }
            }
        } else {
            forStop = false
        }
        Log.i("smedia", "SMediaAppResponse.checkToStopWaiting(${targetApp}, ${playingState}): ${waiting} -> '${appOnWaiting}': [${forStop}]")
        if (forStop) {
            resetWaiting()
        }
    }

    /**
     * The job is cancelled before the target changes, so a timer cancelled during its delay never
     * reports for the new target.
     */
    private fun resetWaiting(targetApp: String = "") {
        stopWaitingJob()
        appOnWaiting = targetApp
    }

    private fun stopWaitingJob() {
        try {
            waitingJob?.cancel()
        } catch (e: Exception) {
            Log.e("smedia", "SMediaAppResponse.stopWaitingJob()")
        }
    }

    private fun doWaitingJob() {
        // Each wait gets its own scope not tied to this object, so stopWaitingJob is the only way
        // to end it early. appOnWaiting is read when the timer fires, not when it starts.
        waitingJob = CoroutineScope(Dispatchers.IO).launch {
            delay(6000L)
            responseListener?.onNoAppResponse(nodeId, appOnWaiting)
            // Clearing the target after a timeout makes later checkToStopWaiting calls return at
            // once.
            resetWaiting()
        }
    }
}
