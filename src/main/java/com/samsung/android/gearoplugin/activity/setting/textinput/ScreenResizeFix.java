package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a template list above the soft keyboard: while flag is set (the list is shown), the
 * screen's content is given the height that the keyboard leaves visible.
 */
public class ScreenResizeFix {
    public static boolean flag = false;

    private final View mChild;
    private int mUsableHeightPrevious;

    private ScreenResizeFix(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChild = content.getChildAt(0);
        if (mChild != null) {
            mChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    resizeChild();
                }
            });
        }
    }

    public static void assistActivity(Activity activity) {
        if (activity != null) {
            new ScreenResizeFix(activity);
        }
    }

    private void resizeChild() {
        Rect visible = new Rect();
        mChild.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        if (usableHeight == mUsableHeightPrevious) {
            return;
        }
        ViewGroup.LayoutParams params = mChild.getLayoutParams();
        int fullHeight = mChild.getRootView().getHeight();
        // The keyboard covers more than a quarter of the screen: shrink to what stays visible.
        if (flag && fullHeight - usableHeight > fullHeight / 4) {
            params.height = usableHeight;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChild.requestLayout();
        mUsableHeightPrevious = usableHeight;
    }
}
