package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A category name in the navigation row of the category screen; the selected one is bold and
 * white on a filled background.
 */
public class CardNameView extends TextView {
    private static final int COLOR_SELECTED_BG = 0xFF3E91FF;
    private static final int COLOR_NORMAL_TEXT = 0xFF5E5E5E;

    public CardNameView(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setGravity(Gravity.CENTER);
        onSelected(false);
    }

    public void setListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void onSelected(boolean selected) {
        setSelected(selected);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        setTextColor(selected ? Color.WHITE : COLOR_NORMAL_TEXT);
        setBackgroundColor(selected ? COLOR_SELECTED_BG : Color.TRANSPARENT);
    }

    /** Fills the background from clear to the selected colour. */
    public void startWhiteFillAnimation() {
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofArgb(Color.TRANSPARENT, COLOR_SELECTED_BG);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setBackgroundColor((Integer) a.getAnimatedValue()));
        animator.start();
    }
}
