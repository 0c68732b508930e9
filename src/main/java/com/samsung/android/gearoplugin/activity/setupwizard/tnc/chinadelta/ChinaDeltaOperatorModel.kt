/*
 * Keeps the shared list of three network operators that the collection screen and its adapter read
 * and change. initModels rebuilds the list from string resources, and every item starts checked.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.util.Log

object ChinaDeltaOperatorModel {
    val TAG: String = "OOB:" + ChinaDeltaOperatorModel::class.simpleName
    val mOperatorItems = mutableListOf<OperatorItem>()

    fun initModels(context: Context?) {
        Log.i(TAG, "initModels() starts...")
        // Clearing first prevents duplicates when this is called again. A null context leaves the
        // list empty.
        mOperatorItems.clear()
        context?.let { context ->

            mOperatorItems.add(OperatorItem(context.getString(R.string.china_mobile),
                    context.getString(R.string.china_mobile_legal_description), false))
            mOperatorItems.add(OperatorItem(context.getString(R.string.china_telecom),
                    context.getString(R.string.china_telecom_legal_description), false))

            // This is the only operator with isOptional true, so it is the only row whose checkbox
            // the user can toggle.
            mOperatorItems.add(OperatorItem(context.getString(R.string.china_unicom),
                    context.getString(R.string.china_unicom_legal_description), true))
        }
    }

    /**
     * All fields are var so the adapter can update mIsChecked in place. Data-class equality
     * compares all four fields.
     */
    data class OperatorItem(var mTitle: String, var mDesc: String, var isOptional: Boolean, var mIsChecked: Boolean = true)
}
