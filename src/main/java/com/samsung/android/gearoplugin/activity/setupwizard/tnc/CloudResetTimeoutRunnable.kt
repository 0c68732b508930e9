/*
 * Ends the wait on reset and cloud backup info when the timeout fires: if either is still pending,
 * both flags are cleared, the dialog closes and finishTncProcess reruns, so it no longer defers.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import com.samsung.android.gearoplugin.HostManagerInterface

internal object CloudResetTimeoutRunnable : Runnable {
    override fun run() {
        HostManagerInterface.getInstance().logging(TncEndManager.TAG, "Cloud reset timeout...")
        if (TncEndManager.mIsWaitingToReset || TncEndManager.mIsSCloudRequestInProgress) {
            TncEndManager.mIsSCloudRequestInProgress = false
            TncEndManager.mIsWaitingToReset = false
            try {
                TncEndManager.dismissWaitingProgressDialog()
                TncEndManager.finishTncProcess()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
