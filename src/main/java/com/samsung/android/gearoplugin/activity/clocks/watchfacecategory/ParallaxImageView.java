package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A banner image that moves with the list's scroll: on each onScrollChanged its style shifts the
 * image by where the view stands in the window.
 */
public class ParallaxImageView extends ImageView {
    private ParallaxStyle mStyle;

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxStyles(ParallaxStyle style) {
        mStyle = style;
        setScaleType(ScaleType.MATRIX);
    }

    public void onScrollChanged() {
        if (mStyle != null) {
            mStyle.transform(this);
        }
    }

    public interface ParallaxStyle {
        void transform(ParallaxImageView view);
    }

    /** Moves the image up and down, by the view's place between the top and bottom of the window. */
    public static class VerticalMovingStyle implements ParallaxStyle {
        @Override
        public void transform(ParallaxImageView view) {
            Drawable drawable = view.getDrawable();
            View root = view.getRootView();
            if (drawable == null || root == null || root.getHeight() == 0 || view.getWidth() == 0) {
                return;
            }
            float scale = (float) view.getWidth() / drawable.getIntrinsicWidth();
            float extra = drawable.getIntrinsicHeight() * scale - view.getHeight();
            int[] location = new int[2];
            view.getLocationInWindow(location);
            float progress = Math.max(0f, Math.min(1f, (float) location[1] / root.getHeight()));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(0, -Math.max(0f, extra) * progress);
            view.setImageMatrix(matrix);
        }
    }
}
