package com.samsung.android.bixbywatch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.bixbywatch.util.widget.ExtendedAppBar.AppBarAssistant;

/**
 * A screen with the common app bar (title, back button) above its contents.
 */
public class BaseAppBarDefaultActivity extends BaseActivity {
    private AppBarAssistant appBarAssistant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_bar_default);
        Toolbar toolbar = findViewById(R.id.app_bar_tool_bar);
        appBarAssistant = new AppBarAssistant(this, toolbar);
        appBarAssistant.setCustomView(R.layout.layout_common_app_bar_container, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        appBarAssistant.setAnimation((AppBarLayout) findViewById(R.id.app_bar), findViewById(R.id.app_bar_title_area));
    }

    /** Puts the screen's own layout below the app bar. */
    protected void setContents(int layoutResId) {
        ViewGroup container = findViewById(R.id.contents_container);
        container.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResId, container, true);
    }

    public void setTitle(String title) {
        setActivityTitle(title);
        TextView titleView = findViewById(R.id.title_area_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        appBarAssistant.setTitle(title);
    }

    protected void setAppBarExpended(boolean expanded) {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded);
        }
    }
}
