/*
 * Draws a horizontal divider drawable over a RecyclerView, below each visible child except the
 * last. The divider is inset by start and end margins that are read once, from dimension
 * resources, when the decoration is built. Each divider sits at the bottom of the child's
 * decorated bounds and follows the child's vertical translation.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.gearoplugin.R

class ListDividerItemDecoration : RecyclerView.ItemDecoration {

    private var mLeftPadding: Int = 0
    private var mRightPadding: Int = 0
    private var mDrawable: Drawable
    private val LEFT_PADDING = R.dimen.setupwizard_china_delta_collection_item_divider_start_margin
    private val RIGHT_PADDING = R.dimen.setupwizard_china_delta_collection_item_divider_end_margin

    constructor(context: Context) : super() {
        mLeftPadding = context.resources.getDimensionPixelSize(LEFT_PADDING)
        mRightPadding = context.resources.getDimensionPixelSize(RIGHT_PADDING)
        mDrawable = context.resources.getDrawable(R.drawable.list_item_divider_drawable, null)
    }

    /**
     * Takes dimension resource ids, not pixel values, and converts them to pixels here.
     */
    constructor(context: Context, startMarginDimen: Int, endMarginDimen: Int) {

        mLeftPadding = context.resources.getDimensionPixelSize(startMarginDimen)
        mRightPadding = context.resources.getDimensionPixelSize(endMarginDimen)
        mDrawable = context.resources.getDrawable(R.drawable.list_item_divider_drawable, null)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = mLeftPadding
        // Margins are measured from the RecyclerView's edges. With a width of 1080 and an end
        // margin of 48 pixels, the divider ends at 1032.
        val right = parent.width - mRightPadding
        c.save()

        // With no children the size is -1 and the loop does nothing. With four visible children,
        // three dividers are drawn.
        val size = parent.childCount - 1 // no divider below the last visible child

        for (i in 0 until size) {
            val child = parent.getChildAt(i)
            val rect = Rect()
            parent.getDecoratedBoundsWithMargins(child, rect)
            // Adding translationY keeps the divider with its item while the item moves, as in item
            // animations.
            val bottom =  rect.bottom + Math.round(child.translationY)
            // The divider sits inside the bottom edge. For a bottom of 200 and an intrinsic height
            // of 2, it spans 198 to 200.
            val top = bottom - mDrawable.getIntrinsicHeight()
            mDrawable.setBounds(left, top, right, bottom)
            mDrawable.draw(c)
        }
        c.restore()
    }
}
