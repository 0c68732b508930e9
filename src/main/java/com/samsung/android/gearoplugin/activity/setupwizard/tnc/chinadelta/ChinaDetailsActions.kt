package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst.ChinaSecondaryFunctionType
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel

/*
 * "Details" of the basic China consent items: the item's text in a dialog over the activity
 * (nothing without one).
 */

class PersonalInformationDetailsAction(private val activity: FragmentActivity?) : TncItemModel.ITncDetailsAction {
    override fun doAction(context: Context) {
        val act = activity ?: return
        ChinaTncDetailsDialogFragment(ChinaSecondaryFunctionType.BASIC_COLLECTION_PERSONAL_INFORMATION)
            .show(act.supportFragmentManager, ChinaSecondaryFunctionType.BASIC_COLLECTION_PERSONAL_INFORMATION.name)
    }
}

class CrossBorderTransferDetailsAction(private val activity: FragmentActivity?) : TncItemModel.ITncDetailsAction {
    override fun doAction(context: Context) {
        val act = activity ?: return
        ChinaTncDetailsDialogFragment(ChinaSecondaryFunctionType.BASIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION)
            .show(act.supportFragmentManager, ChinaSecondaryFunctionType.BASIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.name)
    }
}
