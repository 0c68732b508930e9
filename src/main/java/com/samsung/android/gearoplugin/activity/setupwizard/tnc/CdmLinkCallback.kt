/*
 * Receives the companion-device association callback and, when a device is found, launches the
 * system chooser from the activity held by TncEndManager, so the result comes back under the
 * request code given here.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.companion.CompanionDeviceManager
import android.content.IntentSender
import android.os.Bundle

import com.samsung.android.gearoplugin.HostManagerInterface

internal class CdmLinkCallback(private val requestCode: Int) : CompanionDeviceManager.Callback() {
    override fun onDeviceFound(chooserLauncher: IntentSender) {
        HostManagerInterface.getInstance().logging(TncEndManager.TAG, "linkCompanionDeviceWithPackage.onDeviceFound() starts..." +
            "mFragment : ${TncEndManager.mFragment}")
        try {
            val activity = TncEndManager.mActivity
            if (activity != null) {
                // When there is no stored activity, nothing is launched and no result comes back.
                activity.startIntentSenderForResult(chooserLauncher, requestCode, null, 0, 0, 0, Bundle())
            }
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(error: CharSequence?) {
    }

}
