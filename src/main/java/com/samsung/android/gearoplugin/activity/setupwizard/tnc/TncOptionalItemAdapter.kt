/*
 * Shows each TncOptionalItem as a RecyclerView row with a checkbox, a description and an optional
 * underlined "details" link that runs the item's ITncDetailsAction. The adapter keeps the list it
 * is given, so ticking a checkbox writes mIsChecked straight into those item objects. After every
 * checkbox change, it tells the listener set by registerSelectAllCallbackListener whether all
 * items are now checked. getCheckedItems later collects the ticked ones.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.util.Log

/**
 * Optional Item Adapter
 */
class TncOptionalItemAdapter(context: Context?, items: List<TncItemModel.TncOptionalItem>) : RecyclerView.Adapter<TncOptionalItemAdapter.ItemViewHolder>() {

    private val mContext: Context? = context
    private val mValues: List<TncItemModel.TncOptionalItem> = items
    private val TAG = TncOptionalItemAdapter::class.java.simpleName
    /**
     * Receives true only when every item is checked; it stays null, and is skipped, until
     * registerSelectAllCallbackListener is called.
     */
    private var mSelectAllCallback: ((Boolean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        Log.i(TAG, "onCreateViewHolder() starts...")
        val view: View = LayoutInflater.from(parent.context).inflate(com.samsung.android.gearoplugin.R.layout.tnc_optional_item_layout, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        Log.i(TAG, "onBindViewHolder() starts...")
        val item: TncItemModel.TncOptionalItem = mValues[position]
        val mHolder: View? = holder.mHolder
        val checkbox: CheckBox? = mHolder?.findViewById(com.samsung.android.gearoplugin.R.id.tnc_item_checkbox)
        val description: TextView? = mHolder?.findViewById(com.samsung.android.gearoplugin.R.id.tnc_item_description)
        val details: TextView? = mHolder?.findViewById(com.samsung.android.gearoplugin.R.id.tnc_item_details)
        val detailsStart: Int? = holder.mHolder?.context?.resources?.getDimensionPixelOffset(R.dimen.setupwizard_tnc_optional_details_start_padding)
        val itemMargin: Int? = mContext?.resources?.getDimensionPixelSize(R.dimen.setupwizard_tnc_option_item_margin)
        Log.i(TAG, "onBindViewHolder() starts...position $position itemCount : $itemCount spacing : $itemMargin")
        val layoutParams = details?.layoutParams as? LinearLayout.LayoutParams
        if (null != layoutParams) {
            // Every row but the last gets the item margin below its details text: with three
            // items, positions 0 and 1 get it and position 2 gets 0. A missing dimension falls
            // back to 0.
            if (position < itemCount - 1) {
                layoutParams.bottomMargin = itemMargin ?: 0
            } else {
                layoutParams.bottomMargin = 0
            }
            details?.layoutParams = layoutParams
        }

        description?.text = item.mDesc
        // Rows whose item has no details action hide the link entirely, so the span setup below
        // runs only for visible links.
        details?.visibility = if (null == item.mDetailsAction) View.GONE else View.VISIBLE
        if (details?.visibility == View.VISIBLE) {
            details.setPadding(detailsStart ?: 0, details.paddingTop, details.paddingRight, details.paddingBottom)
            val detailTextStr = mContext?.getString(R.string.setupwizard_tnc_optional_details)
            val ssBuilder = SpannableStringBuilder(detailTextStr)
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    item.mDetailsAction?.doAction(widget.context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            }
            // The span covers the whole details string. LinkMovementMethod is what routes touches
            // to the span's onClick, and the transparent highlight avoids a coloured box while the
            // link is pressed.
            ssBuilder.setSpan(clickableSpan, 0, detailTextStr?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            details.text = ssBuilder
            details.isClickable = true
            details.movementMethod = LinkMovementMethod.getInstance()
            details.highlightColor = Color.TRANSPARENT
        }

        // Removing the old listener first matters for recycled holders, because setting isChecked
        // would otherwise fire the previous row's listener and write this value into another item.
        checkbox?.setOnCheckedChangeListener(null)
        checkbox?.isChecked = mValues[position].mIsChecked
        checkbox?.setOnCheckedChangeListener { _, isChecked ->
            mValues[position].mIsChecked = isChecked
            mSelectAllCallback?.invoke(isAllItemChecked())
        }
    }

    fun registerSelectAllCallbackListener(listener: (Boolean) -> Unit) {
        mSelectAllCallback = listener
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val mHolder: View = v
    }

    /**
     * Stops at the first unchecked item; an empty list counts as all checked and returns true.
     */
    private fun isAllItemChecked(): Boolean {
        mValues.forEach {
            if (!it.mIsChecked) {
                return false
            }
        }
        return true
    }

    /**
     * Returns a new list of the checked items in adapter order, logging each item's state along
     * the way.
     */
    fun getCheckedItems(): ArrayList<TncItemModel.TncOptionalItem> {
        val items: ArrayList<TncItemModel.TncOptionalItem> = arrayListOf()
        mValues.forEach {
            Log.i(TAG, "getCheckedItems() ${it.mId}, ${it.mDesc}, ${it.mIsChecked}")
            if (it.mIsChecked) {
                items.add(it)
            }
        }
        return items
    }
}
