package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.samsung.android.gearoplugin.R;

/**
 *
 * ClockListFragment's main scrollview, basically it includes other components
 * and serves as a frame structure
 *
 */
public class ClockMainScrollView extends ScrollView {

    public static final String TAG = ClockMainScrollView.class.getSimpleName();

    /**
     * Stays true until a measure pass finds room for the inner container's enlarged height.
     */
    private boolean mSmall = true;
    private int mExtraCompareHeightData = 0;
    /**
     * Both heights hold packed TypedValue complex data, not pixels. They are converted in
     * onMeasure so the display density applies.
     */
    private int mNonscrollHeightData = 0;
    private int mInnerScrollViewContainerId = -1;

    /**
     * constructor for clockmainscrollview, inflate form xml
     * @param context context of view
     * @param attrs xml defined layoutparamas
     */
    public ClockMainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(attrs, 0, 0);
    }

    /**
     * constructor for clockmainscrollview, inflate form xml
     * @param context context of view
     * @param attrs xml defined layoutparamas
     * @param defStyle defined style
     */
    public ClockMainScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAttrs(attrs, defStyle, 0);

    }

    public ClockMainScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        getAttrs(attrs, defStyle, defStyleRes);
    }

    public ClockMainScrollView(Context context) {
        this(context, null);
    }

    private void getAttrs(AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.ClockMainScrollView, defStyle, defStyleRes);

        WFLog.d(TAG, "setTypedArray()");

        try {
            TypedValue typedValue = new TypedValue();
            if (typedArray.getValue(R.styleable.ClockMainScrollView_setNonscrollHeight, typedValue)) {
                mNonscrollHeightData = (int) typedValue.data;
            }

            if (typedArray.getValue(R.styleable.ClockMainScrollView_compareExtraHeightFromNonscrollHeight, typedValue)) {
                mExtraCompareHeightData = (int) typedValue.data;
            }

            // -1 when the attribute is absent. findViewById then returns null and onMeasure stops
            // after the normal measure.
            mInnerScrollViewContainerId = typedArray.getResourceId(R.styleable.ClockMainScrollView_innerScrollViewContainerId, -1);

        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            typedArray.recycle();
        }

    }

    public boolean isSmall() {
        return mSmall;
    }

    /**
     * measure the contents in this custom scrollview and decide view size
     * if the measured height is bigger than the non-scroll height plus the extra
     * compare height, the inner container gets the remaining height;
     * otherwise it is matched to parent
     * @param widthMeasureSpec width measure spec
     * @param heightMeasureSpec height measure spec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first so getMeasuredHeight reflects this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View innerScrollView = findViewById(mInnerScrollViewContainerId);
        if (innerScrollView == null) {
            WFLog.e(TAG, "onMeasure() - cannot find scrollview.");
            return;
        }

        int actualHeight = getMeasuredHeight();
        int nonscrollHeightData = (int) TypedValue.complexToDimensionPixelSize(mNonscrollHeightData,
                getResources().getDisplayMetrics());
        int extraCompareHeightData = (int) TypedValue.complexToDimensionPixelSize(mExtraCompareHeightData,
                getResources().getDisplayMetrics());

        // Strictly greater. Example: nonscroll 200px, extra 100px and a measured 900px give the
        // inner container 700px, while a measured 300px leaves it MATCH_PARENT.
        if (actualHeight > (nonscrollHeightData + extraCompareHeightData)) {
            innerScrollView.getLayoutParams().height = actualHeight - nonscrollHeightData;
            if (mSmall) {
                WFLog.d(TAG, "onMeasure() - changed to large size screen.");
                mSmall = false;
            }
        } else {
            innerScrollView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

            if (!mSmall) {
                WFLog.d(TAG, "onMeasure() - changed to small size screen.");
                mSmall = true;
            }
        }

        // Layout params were changed directly after measuring, so another layout pass is requested
        // for them to take effect.
        innerScrollView.requestLayout();
    }

}
