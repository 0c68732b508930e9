/*
 * Builds and queries the list of optional consent items for a setup wizard terms step. initModel
 * fills the shared mItems list with two fixed items, and with a third HERE item when isHERESupport
 * is true. Every item starts unchecked. updateOptionalItemCheckedState changes whatever list it is
 * given, and the two query methods read mItems and differ only in whether the HERE item counts.
 * Because mItems is one list for the whole object, initModel must run before the queries, and each
 * call replaces the earlier contents.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import androidx.fragment.app.FragmentActivity
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.SetupWizardTncBaseFragment
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.HereDetailsAction
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel

object TncItemChinaModel {
    val TAG = "OOB:" + TncItemChinaModel::class.simpleName
    var mItems: MutableList<TncItemModel.TncOptionalItem> = ArrayList()
        private set

    fun initModel(fragment: SetupWizardTncBaseFragment?, activity: FragmentActivity?, isHERESupport: Boolean) {
        // Clearing first stops repeated calls, such as after the fragment is re-created, from
        // adding the items twice.
        mItems.clear()

        //option items
        mItems.add(TncItemModel.TncOptionalItem(
                SetupWizardConst.ChinaSecondaryFunctionType.BASIC_COLLECTION_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_collection_personal_information)
                        ?: "",
                false,
                PersonalInformationDetailsAction(activity)
        ))
        // When activity is null the title falls back to an empty string, so the item is still
        // added and the item count stays the same.
        mItems.add(TncItemModel.TncOptionalItem(
                SetupWizardConst.ChinaSecondaryFunctionType.BASIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION.id,
                activity?.getString(R.string.setupwizard_china_tnc_cross_border_transfer)
                    ?: "",
                false,
                CrossBorderTransferDetailsAction(activity)
        ))
        if (isHERESupport) {
            mItems.add(TncItemModel.TncOptionalItem(
                    TncItemModel.SamsungItemType.HERE_PLATFORM.id,
                    activity?.getString(R.string.new_eula_here_title) ?: "",
                    false,
                    HereDetailsAction(fragment)
            ))
        }
    }

    /**
     * Sets mIsChecked on each item of the passed list, which need not be mItems. An empty list
     * changes nothing.
     */
    fun updateOptionalItemCheckedState(toStatus: Boolean, items: List<TncItemModel.TncOptionalItem>) {
        for (item in items) {
            item.mIsChecked = toStatus;
        }
    }

    /**
     * The HERE item is skipped, so it stays optional. For example, [personal=true,
     * crossBorder=true, HERE=false] gives true. An empty mItems also gives true.
     */
    fun isEssentialItemChecked(): Boolean {
        for (item in mItems) {
            if (item.mId != TncItemModel.SamsungItemType.HERE_PLATFORM.id) {
                if (!item.mIsChecked) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unlike isEssentialItemChecked, this counts the HERE item, so the same example gives false.
     */
    fun isAllItemChecked(): Boolean {
        for (item in mItems) {
            if (!item.mIsChecked) {
                return false;
            }
        }
        return true;
    }
}
