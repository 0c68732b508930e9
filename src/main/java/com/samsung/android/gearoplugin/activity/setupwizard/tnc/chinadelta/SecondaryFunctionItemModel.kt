/*
 * Builds and holds four shared lists of optional consent items, one list per function group, each
 * item carrying a type id, a label string, an unchecked start state and a details action that
 * opens a dialog for that type. initModel clears and refills the lists, so it must run before
 * anything reads them. The check helpers then read or set each item's mIsChecked flag, either on
 * one given list or across all four. Because the holder is an object, the lists and their flags
 * are shared by every caller until the next initModel.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel

object SecondaryFunctionItemModel {
    /**
     * Filled only by initModel; the other three lists follow the same rule.
     */
    val mBnRItems: MutableList<TncItemModel.TncOptionalItem> = mutableListOf()
    val mSCSItems: MutableList<TncItemModel.TncOptionalItem> = mutableListOf()
    val mSOSItems: MutableList<TncItemModel.TncOptionalItem> = mutableListOf()
    val mDiagnosticItems: MutableList<TncItemModel.TncOptionalItem> = mutableListOf()

    /**
     * Clears all four lists first, so a repeated call replaces the items instead of appending
     * duplicates. With a null activity every item is still built, but its label is an empty string
     * and its details action shows nothing.
     */
    fun initModel(activity: FragmentActivity?) {
        mBnRItems.clear()
        mSCSItems.clear()
        mSOSItems.clear()
        mDiagnosticItems.clear()

        val bnrMessage01 = activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information) ?: ""
        val bnrMessage02 = activity?.getString(R.string.setupwizard_china_tnc_sharing_personal_information) ?: ""
        val bnrMessage03 = activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer) ?: ""
        val sosMessage01 = activity?.getString(R.string.setupwizard_china_tnc_collection_sensitive_information) ?: ""

        // BnR
        mBnRItems.add(TncItemModel.TncOptionalItem(
            SetupWizardConst.ChinaSecondaryFunctionType.BNR_COLLECTION_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information) ?: "",
            false,
            object : TncItemModel.ITncDetailsAction {
                // The context passed to doAction is ignored; the dialog is shown over the activity
                // captured when initModel ran.
                override fun doAction(context: Context) {
                    showBnRDetailPopup(activity)
                }
            }
        ))
        // SCS
        mSCSItems.add(TncItemModel.TncOptionalItem(
            SetupWizardConst.ChinaSecondaryFunctionType.SCS_COLLECTION_PERSONAL_INFORMATION.id,
            activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information) ?: "",
            false,
            object : TncItemModel.ITncDetailsAction {
                override fun doAction(context: Context) {
                    showSCSCollectionPopup(activity)
                }
            }
        ))
        // SCS gets two items in this order: collection, then cross-border transfer.
        mSCSItems.add(TncItemModel.TncOptionalItem(
            SetupWizardConst.ChinaSecondaryFunctionType.SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.id,
            activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer) ?: "",
            false,
            object : TncItemModel.ITncDetailsAction {
                override fun doAction(context: Context) {
                    showSCSCrossBorderDetailPopup(activity)
                }
            }
        ))
        // SOS
        mSOSItems.add(TncItemModel.TncOptionalItem(
            SetupWizardConst.ChinaSecondaryFunctionType.SOS_COLLECTION_SENSITIVE_INFORMATION.id,
            activity?.getString(R.string.setupwizard_china_tnc_collection_sensitive_information) ?: "",
            false,
            object : TncItemModel.ITncDetailsAction {
                override fun doAction(context: Context) {
                    showSCSCollectionSensitiveDetailPopup(activity)
                }
            }
        ))
        // SOS gets three items: sensitive collection, sharing, then cross-border transfer.
        mSOSItems.add(TncItemModel.TncOptionalItem(
            SetupWizardConst.ChinaSecondaryFunctionType.SOS_SHARING_PERSONAL_INFORMATION.id,
            activity?.getString(R.string.setupwizard_china_tnc_sharing_personal_information) ?: "",
            false,
            object : TncItemModel.ITncDetailsAction {
                override fun doAction(context: Context) {
                    showSOSSharingDetailPopup(activity)
                }
            }
        ))
        mSOSItems.add(TncItemModel.TncOptionalItem(
            SetupWizardConst.ChinaSecondaryFunctionType.SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.id,
            activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer) ?: "",
            false,
            object : TncItemModel.ITncDetailsAction {
                override fun doAction(context: Context) {
                    showSOSCrossBorderDetailPopup(activity)
                }
            }
        ))
        // Diagnostic
        mDiagnosticItems.add(TncItemModel.TncOptionalItem(
            SetupWizardConst.ChinaSecondaryFunctionType.DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION.id,
            activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information) ?: "",
            false,
            object : TncItemModel.ITncDetailsAction {
                override fun doAction(context: Context) {
                    showDiagnosticCollectionPopup(activity)
                }
            }
        ))
        // Diagnostic gets two items, which brings the total to eight across the four lists.
        mDiagnosticItems.add(TncItemModel.TncOptionalItem(
            SetupWizardConst.ChinaSecondaryFunctionType.DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.id,
            activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer) ?: "",
            false,
            object : TncItemModel.ITncDetailsAction {
                override fun doAction(context: Context) {
                    showDiagnosticCrossBorderDetailPopup(activity)
                }
            }
        ))
    }

    /**
     * Sets mIsChecked to toStatus on every item of the given list. An empty list is left as it is.
     */
    fun updateOptionalItemCheckedState(toStatus: Boolean, items: List<TncItemModel.TncOptionalItem>) {
        items.forEach {
            it.mIsChecked = toStatus
        }
    }

    /**
     * Stops at the first unchecked item. For example, flags [true, false, true] return false at
     * the second item, and an empty list returns true.
     */
    fun isSecondaryFunctionAllChecked(items: List<TncItemModel.TncOptionalItem>): Boolean {
        items.forEach {
            if (!it.mIsChecked) return false
        }
        return true
    }

    /**
     * Runs the same check over all four lists in turn. Before initModel has run, every list is
     * empty, so the result is true.
     */
    fun isAllItemChecked(): Boolean {
        mBnRItems.forEach {
            if (!it.mIsChecked) return false
        }
        mSCSItems.forEach {
            if (!it.mIsChecked) return false
        }
        mSOSItems.forEach {
            if (!it.mIsChecked) return false
        }
        mDiagnosticItems.forEach {
            if (!it.mIsChecked) return false
        }
        return true
    }

    /** Shows the details of one item in a dialog over the activity; nothing without an activity. */
    private fun showDetailPopup(activity: FragmentActivity?, type: SetupWizardConst.ChinaSecondaryFunctionType) {
        // Without an activity there is no fragment manager, so nothing is shown.
        activity ?: return
        // The type's name is used as the fragment tag.
        ChinaTncDetailsDialogFragment(type).show(activity.supportFragmentManager, type.name)
    }

    /**
     * Each helper below binds one item type to showDetailPopup, so that type alone decides which
     * details the dialog shows and which tag it gets.
     */
    private fun showBnRDetailPopup(activity: FragmentActivity?) = showDetailPopup(activity, SetupWizardConst.ChinaSecondaryFunctionType.BNR_COLLECTION_PERSONAL_INFORMATION)

    private fun showSCSCollectionPopup(activity: FragmentActivity?) = showDetailPopup(activity, SetupWizardConst.ChinaSecondaryFunctionType.SCS_COLLECTION_PERSONAL_INFORMATION)

    private fun showSCSCrossBorderDetailPopup(activity: FragmentActivity?) = showDetailPopup(activity, SetupWizardConst.ChinaSecondaryFunctionType.SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION)

    /**
     * Despite its name, this opens the SOS sensitive-information type; it backs the first SOS
     * item.
     */
    private fun showSCSCollectionSensitiveDetailPopup(activity: FragmentActivity?) = showDetailPopup(activity, SetupWizardConst.ChinaSecondaryFunctionType.SOS_COLLECTION_SENSITIVE_INFORMATION)

    private fun showSOSSharingDetailPopup(activity: FragmentActivity?) = showDetailPopup(activity, SetupWizardConst.ChinaSecondaryFunctionType.SOS_SHARING_PERSONAL_INFORMATION)

    private fun showSOSCrossBorderDetailPopup(activity: FragmentActivity?) = showDetailPopup(activity, SetupWizardConst.ChinaSecondaryFunctionType.SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION)

    private fun showDiagnosticCollectionPopup(activity: FragmentActivity?) = showDetailPopup(activity, SetupWizardConst.ChinaSecondaryFunctionType.DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION)

    private fun showDiagnosticCrossBorderDetailPopup(activity: FragmentActivity?) = showDetailPopup(activity, SetupWizardConst.ChinaSecondaryFunctionType.DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION)
}
