/*
 * Draws a horizontal row of round dots along the bottom edge of the view as a list divider. Dot
 * size, spacing and color are read once in init. onDraw fits as many dot-plus-gap slots as the
 * width inside the padding allows and centres the leftover space.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.samsung.android.gearoplugin.R

class TncDottedDivider(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private val mPaint: Paint = Paint()
    private val mPointSize: Int
    private val mPointSpacing: Int
    /**
     * Bounds of a single dot at the origin; onDraw moves the canvas for each dot instead of the
     * rect.
     */
    private val mRectF: RectF

    init {
        this.mPointSize = resources.getDimensionPixelSize(R.dimen.grouping_sub_header_point_size)
        this.mPointSpacing = resources.getDimensionPixelSize(R.dimen.grouping_sub_header_point_spacing)
        this.mPaint.isAntiAlias = true
        this.mPaint.isDither = true
        this.mPaint.color = getContext().resources.getColor(R.color.list_item_divider_color)
        this.mRectF = RectF(Rect(0, 0, this.mPointSize, this.mPointSize))
        // Decorative only, hidden from accessibility services
        this.importantForAccessibility = 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width: Int = canvas.width - this.paddingLeft - this.paddingRight
        val itemSize: Int = this.mPointSize + this.mPointSpacing
        // Integer division drops partial slots. For example, a width of 105 with size 4 and
        // spacing 6 gives itemSize 10, itemCount 10 and margin (105 - 100) / 2 = 2.
        val itemCount: Int = width / itemSize
        val margin: Int = (width - itemSize * itemCount) / 2

        // Shifts right by the left padding plus margin and down so the dots' bottoms touch the
        // canvas bottom; each slot ends with its gap, so the last dot is followed by one spacing
        // within the centred span.
        canvas.translate((this.paddingLeft + margin).toFloat(), (canvas.height - this.mPointSize).toFloat())
        for (i: Int in 0 until itemCount) {
            canvas.drawOval(this.mRectF, this.mPaint)
            canvas.translate(itemSize.toFloat(), 0.0f)
        }
    }
}
