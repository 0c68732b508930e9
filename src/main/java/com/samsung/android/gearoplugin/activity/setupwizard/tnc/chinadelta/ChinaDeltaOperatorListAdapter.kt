/*
 * Binds each OperatorItem to a row made of a title, a legal description and a checkbox. The
 * checkbox can be changed only when the item is optional. Toggling it writes mIsChecked back into
 * the item object, which is shared with ChinaDeltaOperatorModel.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.util.Log

class ChinaDeltaOperatorListAdapter(private val mValues: List<ChinaDeltaOperatorModel.OperatorItem>)
    : RecyclerView.Adapter<ChinaDeltaOperatorListAdapter.ItemViewHolder>() {

    private val TAG = "OOB:" + ChinaDeltaOperatorListAdapter::class.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        Log.i(TAG, "onCreateViewHolder() starts...")

        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.china_delta_operator_item_layout, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        Log.i(TAG, "onBindViewHolder() starts...")
        // Reads the item for this row from the list passed in, so the row order follows the model.
        mValues[position]?.let { item ->

            holder.mHolder?.let { v->
                val checkbox = v.findViewById<CheckBox>(R.id.item_checkbox)
                val titleText = v.findViewById<TextView>(R.id.operator_title_text)
                val descText = v.findViewById<TextView>(R.id.operator_legal_description)

                titleText?.text = item.mTitle
                descText?.text = item.mDesc
                // Rows that are not optional get a disabled checkbox, so they keep their stored
                // state; with the default that state is checked.
                checkbox?.isEnabled = item.isOptional
                checkbox?.isChecked = item.mIsChecked
                // The listener captures this bind's item and position, and binding again replaces
                // it.
                checkbox?.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        Log.i(TAG, "checkbox status changed ... position: "
                                + position+" isChecked : "+isChecked)
                        item.mIsChecked = isChecked
                    }
                })
            }
        }
    }

    /**
     * The row count follows the list size, so an empty model shows no rows.
     */
    override fun getItemCount(): Int = mValues.size

    /**
     * Keeps only the row's root view; the child views are looked up again on every bind.
     */
    class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val mHolder = v
    }
}
