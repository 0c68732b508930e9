/*
 * Holds the setup wizard's terms-and-conditions items in a singleton, as shared lists with data
 * classes for essential and optional entries and an interface for their "details" actions.
 * initSamsungOptionalModel clears and rebuilds the Samsung optional list for a given TncMode, so
 * each call replaces the old contents. Each optional item carries a SamsungItemType id, which
 * enumFromId maps back to the enum, and a mutable mIsChecked flag that
 * updateOptionalItemCheckedState sets in bulk.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Context
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardTncFragment

/**
 * Data model of Tnc item
 *
 */
object TncItemModel {
    val TAG = "OOB:" + TncItemModel::class.simpleName

    data class TncEssentialItem(
            var mDesc: String,
            var mDetailsAction: ITncDetailsAction?
    )

    /**
     * mIsChecked starts false and is changed later by updateOptionalItemCheckedState or by the
     * adapter's checkboxes; a null mDetailsAction means the item has no details link.
     */
    data class TncOptionalItem(
            val mId: Int,
            val mDesc: String,
            var mIsChecked: Boolean = false,
            val mDetailsAction: ITncDetailsAction?
    )

    interface ITncDetailsAction {
        fun doAction(context: Context)
    }

    enum class SamsungItemType(id: Int) {
        NONE(-1), SAMSUNG_SENDING_DIAGNOSTIC_DATA(0), EULA_TURKEY(1), CROSS_BORDER_DATA_TRANSFER_TURKEY(2), HERE_PLATFORM(3);

        val id = id

        companion object {
            /**
             * Maps a stored id back to its type: 2 gives CROSS_BORDER_DATA_TRANSFER_TURKEY, and
             * any id outside 0..3, including -1, gives NONE.
             */
            fun enumFromId(id: Int): SamsungItemType = when (id) {
                0 -> SAMSUNG_SENDING_DIAGNOSTIC_DATA
                1 -> EULA_TURKEY
                2 -> CROSS_BORDER_DATA_TRANSFER_TURKEY
                3 -> HERE_PLATFORM
                else -> NONE
            }
        }

    }

    val mSamsungOptionalItems: MutableList<TncOptionalItem> = mutableListOf()
    val mGoogleOptionalItems: MutableList<TncOptionalItem> = mutableListOf()
    val mGoogleEssentialItems: MutableList<TncEssentialItem> = mutableListOf()

    fun initSamsungOptionalModel(context: Context?, fragment: SetupWizardTncFragment, mode: SetupWizardTncFragment.TncMode, isHERESupport: Boolean) {
        // Clearing first stops repeated calls from duplicating items in the shared list; a null
        // context gives empty descriptions rather than failing.
        mSamsungOptionalItems.clear()
        val diagnosticTitle: String = when (mode) {
            SetupWizardTncFragment.TncMode.GDPR -> context?.getString(R.string.setupwizard_tnc_optional_diagnositc_data_gdpr_turkey) ?: ""
            // TURKEY adds its two items before the diagnostic item, so the order is EULA (1),
            // cross-border (2), diagnostic (0), then HERE (3) when supported; the block's last
            // expression becomes the diagnostic title.
            SetupWizardTncFragment.TncMode.TURKEY -> {
                mSamsungOptionalItems.add(TncOptionalItem(mId = SamsungItemType.EULA_TURKEY.id,
                        mDesc = context?.getString(R.string.setupwizard_tnc_optional_eula_turkey) ?: "",
                        mDetailsAction = EulaTurkeyDetailsAction(fragment)))
                mSamsungOptionalItems.add(TncOptionalItem(mId = SamsungItemType.CROSS_BORDER_DATA_TRANSFER_TURKEY.id, mDesc =
                context?.getString(R.string.setupwizard_tnc_optional_data_transfer_turkey) ?: "", mDetailsAction = DataTransferTurkeyDetailsAction(fragment)))
                context?.getString(R.string.setupwizard_tnc_optional_diagnositc_data_gdpr_turkey) ?: ""
            }
            else -> context?.getString(R.string.setupwizard_tnc_optional_diagnositc_data_non_gdpr_kor_chn) ?: ""
        }
        mSamsungOptionalItems.add(TncOptionalItem(mId = SamsungItemType.SAMSUNG_SENDING_DIAGNOSTIC_DATA.id, mDesc = diagnosticTitle,
                mDetailsAction = SendingDiagnosticDetailsAction(fragment)))
        if (isHERESupport) {
            mSamsungOptionalItems.add(TncOptionalItem(mId = SamsungItemType.HERE_PLATFORM.id,
                    mDesc = context?.getString(R.string.new_eula_here_title) ?: "",
                    mDetailsAction = HereDetailsAction(fragment)))
        }
    }

    /**
     * Sets every item in the given list to toStatus, ticking or clearing them all at once; an
     * empty list changes nothing.
     */
    fun updateOptionalItemCheckedState(toStatus: Boolean, items: List<TncOptionalItem>) {
        for (optionItem: TncOptionalItem? in items) {
            optionItem?.mIsChecked = toStatus
        }
    }
}
