/*
 * Runs after a delayed recheck: if the stored address is now associated, it requests notification
 * access and permissions, and in either case it reports the association result to the
 * TncEndManager listener.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import com.samsung.android.gearoplugin.HostManagerInterface

internal object CdmRecheckRunnable : Runnable {
    override fun run() {
        val has = TncEndManager.hasCompanionDevice(TncEndManager.mBTAddress)
        HostManagerInterface.getInstance().logging(TncEndManager.TAG, "handleCDMResult() cdm check again after 2sec... registerCDM ? $has")
        if (has) {
            TncEndManager.requestNotificationAccess()
            TncEndManager.checkForPermission()
        }
        TncEndManager.mListener.onCDMRegisterResult(has)
    }
}
