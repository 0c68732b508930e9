package com.samsung.android.bixbywatch.util.widget.ExtendedAppBar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.bixbywatch.R;

/**
 * Fills a screen's collapsing app bar: a custom view in the toolbar (its back button calls the
 * listener), the title in both places, and the large title fading as the bar collapses.
 */
public class AppBarAssistant {
    private final Activity activity;
    private final Toolbar toolbar;
    private View customView;

    public AppBarAssistant(Activity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    public void setCustomView(int layoutResId, View.OnClickListener backListener) {
        if (toolbar == null) {
            return;
        }
        customView = LayoutInflater.from(activity).inflate(layoutResId, toolbar, false);
        toolbar.removeAllViews();
        toolbar.addView(customView);
        View back = customView.findViewById(R.id.app_bar_back_button);
        if (back != null) {
            back.setOnClickListener(backListener);
        }
    }

    public void setTitle(String title) {
        if (customView != null) {
            TextView titleView = customView.findViewById(R.id.app_bar_title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    /** The large title area fades out as the bar collapses; the toolbar title fades in. */
    public void setAnimation(AppBarLayout appBarLayout, final View titleArea) {
        if (appBarLayout == null || titleArea == null) {
            return;
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout bar, int verticalOffset) {
                int range = bar.getTotalScrollRange();
                float collapsed = range == 0 ? 1f : Math.abs(verticalOffset) / (float) range;
                titleArea.setAlpha(1f - collapsed);
                if (customView != null) {
                    View title = customView.findViewById(R.id.app_bar_title);
                    if (title != null) {
                        title.setAlpha(collapsed);
                    }
                }
            }
        });
    }
}
