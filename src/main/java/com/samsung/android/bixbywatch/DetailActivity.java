/*
 * Hosts one detail screen chosen by the VIEW_ID intent extra. onCreate obtains the factory,
 * onStart builds the fragment once through it, and back presses are offered to that fragment
 * first. The same id decides whether the activity finishes on disconnection. Fragments style the
 * shared collapsing app bar through setAppBar and setAppBarExpanded.
 */
package com.samsung.android.bixbywatch;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.bixbywatch.presentation.base.BaseView;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.widget.ExtendedAppBar.AppBarAssistant;

import java.util.Objects;

public class DetailActivity extends BaseActivity {
    private static final String TAG = "DetailActivity";

    /**
     * Null until buildFragment runs. onStart checks it so that returning to the activity does not
     * replace the fragment again.
     */
    private Fragment mCurFragment = null;
    private PresentationFactory mPresentationFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mPresentationFactory = Injection.providePresentationFactory();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreate, so mPresentationFactory is already set when buildFragment uses
        // it.
        if (mCurFragment == null) {
            buildFragment();
        }
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        // Only a BaseView fragment may consume the back press. Any other fragment, or none, falls
        // through to the default handling.
        if (mCurFragment instanceof BaseView) {
            handled = (((BaseView) mCurFragment).onBackPressed());
        }

        if (!handled) super.onBackPressed();
    }

    private void buildFragment() {
        String viewId = getIntent().getStringExtra("VIEW_ID");
        // A missing VIEW_ID throws NullPointerException here, before the factory's switch sees it.
        Objects.requireNonNull(viewId);
        PLog.d(TAG, "buildFragment", "Received ViewId: " + viewId);

        Fragment fragment = mPresentationFactory.create(this, viewId, getIntent());
        // An unknown id is only logged, and the steps below run with the null result.
        if (fragment == null) {
            PLog.e(TAG, "buildFragment", "Unsupported viewId: " + viewId);
        }

        @SuppressWarnings("ConstantConditions")
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_layout, fragment, viewId);
        fragmentTransaction.commit();

        mCurFragment = fragment;

        // For example, "ID_SETTINGS_VIEW" gives false, so settings stays open after disconnection,
        // while "ID_TUTORIAL_DETAILS_VIEW" gives true.
        setFinishOnDisconnected(isFinishOnDisconnected(viewId));
    }

    private boolean isFinishOnDisconnected(@NonNull final String viewId) {
        switch (viewId) {
            case "ID_SETTINGS_VIEW":
                return false;
            default:
                return true;
        }
    }

    public void setAppBar(String title) {
        setActivityTitle(title);

        final TextView toolbarTitle = findViewById(R.id.title_area_title);
        if (toolbarTitle != null) toolbarTitle.setText(title);

        Toolbar toolbar = findViewById(R.id.app_bar_tool_bar);
        AppBarAssistant appBarAssistant = new AppBarAssistant(this, toolbar);
        // The custom navigation view calls onBackPressed, so the fragment gets the same chance to
        // handle it as with the system back key.
        appBarAssistant.setCustomView(R.layout.layout_common_app_bar_container, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        appBarAssistant.setTitle(title);
        appBarAssistant.setAnimation((AppBarLayout) findViewById(R.id.app_bar), findViewById(R.id.app_bar_title_area));
    }

    public void setAppBarExpanded(boolean expanded) {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Layouts without an app bar are skipped silently.
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded);
        }
    }
}
