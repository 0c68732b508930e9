/*
 * A RelativeLayout that draws one of three rounded-corner background drawables, chosen by
 * setRoundedCorners; every constructor goes through initialize, so a new view starts with all
 * corners rounded until a caller picks the top-only or bottom-only shape.
 */
package com.samsung.android.gearoplugin.activity.notification.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;

public class RoundedLayout extends RelativeLayout {

    public static final int ROUNDED_CORNER_ALL = 0;
    public static final int ROUNDED_CORNER_TOP = 1;
    public static final int ROUNDED_CORNER_BOTTOM = 2;

    /**
     * Kept so setRoundedCorners can load drawables after construction, not only from the
     * constructors.
     */
    private Context context;

    public RoundedLayout(Context context) {
        super(context);
        initialize(context);
    }

    public RoundedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RoundedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;

        // default value is "ROUNDED_CORNER_ALL "
        setRoundedCorners(ROUNDED_CORNER_ALL);
    }

    /**
     * Any value other than the three ROUNDED_CORNER constants matches no case and leaves the
     * current background as it is.
     */
    public void setRoundedCorners(int cornerType) {
        switch (cornerType) {
            case ROUNDED_CORNER_ALL:
                setBackground(context.getDrawable(R.drawable.notification_view_rounded_all));
                break;

            case ROUNDED_CORNER_TOP:
                setBackground(context.getDrawable(R.drawable.notification_view_rounded_top));
                break;

            case ROUNDED_CORNER_BOTTOM:
                setBackground(context.getDrawable(R.drawable.notification_view_rounded_bottom));
                break;
        }
    }
}
