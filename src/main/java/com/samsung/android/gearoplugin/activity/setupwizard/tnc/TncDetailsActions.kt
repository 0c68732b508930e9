package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Context
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardTncFragment

/*
 * What "details" of an optional terms item opens: the page of the matching text over the terms
 * step.
 */

/** The end user licence agreement (Turkey's wording of the item). */
class EulaTurkeyDetailsAction(private val fragment: SetupWizardTncFragment) : TncItemModel.ITncDetailsAction {
    override fun doAction(context: Context) = fragment.showEulaDetails()
}

/** Transfer of data abroad (Turkey): told in the privacy notice. */
class DataTransferTurkeyDetailsAction(private val fragment: SetupWizardTncFragment) : TncItemModel.ITncDetailsAction {
    override fun doAction(context: Context) = fragment.showPrivacyNoticeDetail()
}

/** Sending diagnostic data. */
class SendingDiagnosticDetailsAction(private val fragment: SetupWizardTncFragment) : TncItemModel.ITncDetailsAction {
    override fun doAction(context: Context) = fragment.showDiagnosticDataDetails()
}

/** The HERE location platform; nothing when the step is gone. */
class HereDetailsAction(private val fragment: SetupWizardTncBaseFragment?) : TncItemModel.ITncDetailsAction {
    override fun doAction(context: Context) {
        fragment?.showHEREDetails()
    }
}
