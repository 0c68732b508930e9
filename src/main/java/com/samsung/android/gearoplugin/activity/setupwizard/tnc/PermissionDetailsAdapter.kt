/*
 * Shows a fixed list of permission detail items as rows in a RecyclerView, each with an optional
 * icon, a title and a description. RecyclerView asks getItemCount for the row count. It calls
 * onCreateViewHolder to inflate a row from permissions_item_layout, then calls onBindViewHolder
 * for each position. That step looks up the row's child views through the root view that
 * ItemViewHolder keeps and fills them from the item.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardPermissionsDetailFragment
import com.samsung.android.gearoplugin.util.Log

class PermissionDetailsAdapter(
    private val mContext: Context?,
    private val mValues: List<SetupWizardPermissionsDetailFragment.PermissionDetailsItem>
) : RecyclerView.Adapter<PermissionDetailsAdapter.ItemViewHolder>() {

    private val TAG = PermissionDetailsAdapter::class.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        Log.i(TAG, "onCreateViewHolder() starts...")
        // attachToRoot is false because RecyclerView attaches the row itself; a null inflate
        // result is turned into an exception instead of a null view.
        val view: View = LayoutInflater.from(parent.context)?.inflate(R.layout.permissions_item_layout, parent, false)
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.View")
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        Log.i(TAG, "onBindViewHolder() starts...")
        // position is expected in 0 until mValues.size, the count reported by getItemCount.
        val item: SetupWizardPermissionsDetailFragment.PermissionDetailsItem? = mValues[position]
        if (item != null) {
            val mHolder: View? = holder.mHolder
            if (mHolder != null) {
                val iconView = mHolder.findViewById<ImageView>(R.id.permission_item_icon)
                // The title and description views must exist in the layout, since the !!
                // assertions throw otherwise, while a missing icon view is simply skipped.
                val titleView: TextView = mHolder.findViewById<TextView>(R.id.permission_item_title)!!
                val descView: TextView = mHolder.findViewById<TextView>(R.id.permission_item_sub)!!

                // An mIconRes of -1 marks an item without an icon, so its icon view is hidden.
                if (item.mIconRes == -1) {
                    iconView?.visibility = View.GONE
                } else {
                    iconView?.setImageResource(item.mIconRes)
                }
                iconView?.setImageResource(item.mIconRes)
                titleView.text = item.mTitle
                descView.text = item.mDesc
            }
        }
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * Keeps the row's root view, set once at construction, so each bind finds the children by id
     * again.
     */
    class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var mHolder: View? = v
            private set
    }
}
