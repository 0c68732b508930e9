/*
 * Holds the two optional terms items for the setup wizard step in a single shared list. initModel
 * rebuilds the list, and each item's action calls back into the given
 * SetupWizardChinaDeltaFragment to open either the registration details or the collection details.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel

object ChinaDeltaItemModel {
    val items = mutableListOf<TncItemModel.TncOptionalItem>()

    fun initModel(context: Context?, fragment: SetupWizardChinaDeltaFragment) {
        // Clearing first means repeated calls replace the items instead of adding them again. With
        // a null context, the list is left empty.
        items.clear()
        context?.let {
            items.add(TncItemModel.TncOptionalItem(0,  it.getString(R.string.setupwizard_china_delta_item_registration),
                    true, object: TncItemModel.ITncDetailsAction {
                override fun doAction(context: Context) {
                    fragment.showRegistrationWithNetworkOperators()
                }
            }))
            items.add(TncItemModel.TncOptionalItem(0, it.getString(R.string.setupwizard_china_delta_item_collection),
                    true, object : TncItemModel.ITncDetailsAction {
                override fun doAction(context: Context) {
                    fragment.showCollectionWatchInformation()
                }
            }))
        }
    }
}
