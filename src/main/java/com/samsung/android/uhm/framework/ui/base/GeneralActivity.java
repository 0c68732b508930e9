/*
 * Base screen that sets up a collapsing app bar layout and hosts one fragment at a time in its
 * content container. onCreate inflates the layout and looks up the toolbar, app bar, collapsing
 * layout and bottom-button container, then exposes them through getters. Subclasses use
 * showFragment to put their UI in place, and can restyle the bars with setBackgroundColor or
 * setCustomActionBar. The permission helper list is read again on each resume, and its callbacks
 * only log.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.FixAppBarLayoutBehavior;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.gearoplugin.util.PermissionInterface;

public class GeneralActivity extends AppCompatActivity
		implements PermissionInterface {
	// Member Variables

	private static String TAG = GeneralActivity.class.getSimpleName();
	private Toolbar mToolbar = null;
	private CollapsingToolbarLayout mCollapsingToolbarLayout;
	private AppBarLayout mAppBarLayout;
	private LinearLayout mBottomButtonLayout;
	protected int mActionBarButtonSelectorId = 0;
	private PermissionHelper permissionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceobj) {
		// The window feature must be requested before any content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceobj);
		Log.i(TAG, "onCreate");
		// Runs before the helper field is assigned below, so checkForPermission creates the helper
		// itself when the field is null.
		checkForPermission();

		permissionHelper = PermissionHelper.getInstance(this, this);
		brandGlowEffect();
		setContentView(R.layout.general_layout);

		mToolbar = findViewById(R.id.toolbar);
		// The toolbar becomes the support action bar, which is why getSupportActionBar is not null
		// on the next line.
		setSupportActionBar(mToolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.daynight_dark_theme_background)));
		mCollapsingToolbarLayout = findViewById(R.id.collapsing_app_bar);
		mAppBarLayout = findViewById(com.samsung.accessory.saweather.R.id.app_bar);
		mBottomButtonLayout = findViewById(R.id.bottom_button_container);
		Drawable upArrow = getResources().getDrawable(com.samsung.accessory.saweather.R.drawable.plugin_winset_ic_ab_back);
		int textColorTypedValue = R.color.daynight_dark_theme_text_color;
		int colorApplyTo = getResources().getColor(textColorTypedValue);
		UIUtils.setColorFilter(colorApplyTo, upArrow);
		// Must follow the app-bar lookup above, because setExtendedAppBarEnabled dereferences
		// mAppBarLayout.
		setExtendedAppBarEnabled(true);
	}

	public void showFragment(BaseFragment arc) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Replaces whatever fragment is currently in the container, so only the newest
			// fragment passed here remains there.
			ft.replace(R.id.general_layout, arc);
			try {
				ft.commit();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.d(TAG, "can not use commit, use commitAllowingStateLoss instead of");
				ft.commitAllowingStateLoss();
			}
			ft.show(arc);
		} catch (IllegalStateException e) {
			Log.d(TAG, "IllegalStateException " + e.getMessage());
			e.printStackTrace();
		}
	}

	public CollapsingToolbarLayout getExtendedActionBar() {
		return mCollapsingToolbarLayout;
	}

	public AppBarLayout getAppBar() {
		return mAppBarLayout;
	}

	public LinearLayout getBottomBtnLayout() {
		return mBottomButtonLayout;
	}

	public Toolbar getToolbar() {
		return mToolbar;
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		checkForPermission();
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed starts");
		// An IllegalStateException from the back-stack handling is printed and swallowed, so the
		// back press does nothing instead of crashing.
		try {
			super.onBackPressed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "onBackPressed ends");
	}

	void brandGlowEffect() {
		// Applies only on API level 19 and below; newer releases skip this branch entirely.
		if (Build.VERSION.SDK_INT <= 19) {
			// Tint the platform overscroll glow and edge drawables
			int glowDrawableId = this.getResources().getIdentifier("overscroll_glow", "drawable", "android");
			Drawable androidGlow = this.getResources().getDrawable(glowDrawableId);
			androidGlow.setColorFilter(this.getResources().getColor(R.color.boundry_effect_color), PorterDuff.Mode.SRC_IN);

			int edgeDrawableId = this.getResources().getIdentifier("overscroll_edge", "drawable", "android");
			Drawable androidEdge = this.getResources().getDrawable(edgeDrawableId);
			androidEdge.setColorFilter(this.getResources().getColor(R.color.boundry_effect_color), PorterDuff.Mode.SRC_IN);
		}
	}

	public void setBackgroundColor(int color) {
		findViewById(R.id.col).setBackgroundColor(color);
		findViewById(R.id.toolbar).setBackgroundColor(color);
		findViewById(R.id.general_layout_main).setBackgroundColor(color);
		// Assumes the toolbar has a navigation icon; SRC_ATOP tints the icon while keeping its
		// shape.
		mToolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.get_more_info_title_text_color), PorterDuff.Mode.SRC_ATOP);
		mToolbar.setTitleTextColor(getResources().getColor(R.color.get_more_info_title_text_color));
		mAppBarLayout.setBackgroundColor(color);
		// Besides recoloring, these four decorative views are hidden, and nothing in this class
		// shows them again.
		findViewById(R.id.image_left).setVisibility(View.GONE);
		findViewById(R.id.image_right).setVisibility(View.GONE);
		findViewById(R.id.bottom_left).setVisibility(View.GONE);
		findViewById(R.id.bottom_right).setVisibility(View.GONE);
	}

	private void checkForPermission() {
		Log.d(TAG, "checkForPermission()");
		if (permissionHelper == null) {
			permissionHelper = PermissionHelper.getInstance(this, this);
		}

		// Only reads the list and logs its size; nothing here requests a permission or calls the
		// granted or denied callbacks.
		permissionHelper.getPermissionList();
		if (permissionHelper.getPermissionList() != null) {
			Log.d(TAG, "get permission list size: " + permissionHelper.getPermissionList().size());
			permissionHelper.getPermissionList().size();
		}
	}

	public void setCustomActionBar(int viewId, ActionBar.LayoutParams viewLayout,
							 boolean addView, boolean addTitle, boolean addBackAction, boolean addHome) {

		// The view is inflated with no parent, so its size and placement come only from
		// viewLayout.
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setCustomView(inflator.inflate(viewId, null), viewLayout);
		actionbar.setDisplayShowCustomEnabled(addView);
		actionbar.setDisplayShowTitleEnabled(addTitle);
		// addBackAction controls both the up arrow and whether the home button is enabled.
		actionbar.setDisplayHomeAsUpEnabled(addBackAction);
		actionbar.setHomeButtonEnabled(addBackAction);
	}

	/**
	 * Enables or disables dragging of the app bar layout.
	 * Note: this is enabled by default per each activity.
	 *
	 * @param flag whether the app bar layout can be dragged
	 */
	public void setExtendedAppBarEnabled(final boolean flag) {
		// The cast below assumes the app bar is a direct child of a CoordinatorLayout.
		if (mAppBarLayout.getLayoutParams() != null) {
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();

			// A new behavior is installed on every call and replaces the previous one; canDrag
			// returns the flag captured at that time.
			AppBarLayout.Behavior behavior = new FixAppBarLayoutBehavior();
			behavior.setDragCallback(
					new AppBarLayout.Behavior.DragCallback() {
						@Override
						public boolean canDrag(
								@NonNull AppBarLayout appBarLayout) {
							return flag;
						}
					});
			layoutParams.setBehavior(behavior);
		}
	}

	@Override
	public void permissionGranted() {
		Log.i(TAG, "permissionGranted()");
	}

	@Override
	public void permissionDenied() {
		Log.i(TAG, "permissionDenied()");
	}
}
