/*
 * Sets up the email settings screen. It picks a layout by device type: non-tablets are locked to
 * portrait, and tablets choose between two layouts by screen width and orientation. It then makes
 * the toolbar the action bar, with an up arrow that acts like Back, and on first creation only it
 * places an SAEmailSettingFragment in the setting_view_fragment container. It also publishes a
 * projection for email account content, with column index constants that must match the
 * projection's order.
 */
package com.samsung.accessory.saproviders.saemail.setting.activity;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;

public class SAEmailSettingActivity extends AppCompatActivity{

	private static final String TAG = "SAEmailSettingActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// Applies the fade-in and fade-out animations to the transition that opens this activity.
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

		// The orientation lock comes before setContentView, so a non-tablet device only ever
		// inflates the portrait phone layout.
		if (!isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.saemail_activity_email_setting);
		} else {
			if (isOver10Tablet()) {
				// Large tablet held in landscape.
				setContentView(R.layout.saemail_activity_email_setting_10tablet);
			} else {
				setContentView(R.layout.saemail_activity_email_setting_tablet);
		}
		}

		// Every one of the three layouts must contain R.id.toolbar; otherwise findViewById returns
		// null and the setTitle call below throws a NullPointerException.
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.device_admin_label);
		toolbar.setBackgroundColor(getResources().getColor(R.color.daynight_dark_theme_background));
		setSupportActionBar(toolbar);
		// getSupportActionBar is non-null here only because setSupportActionBar has just been
		// called with the toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The navigation (up) icon goes through onBackPressed, so it behaves exactly like the
		// system Back key rather than starting a parent activity.
		toolbar.setNavigationOnClickListener(new
								Toolbar.OnClickListener() {
									@Override
									public void onClick(View v) {
										onBackPressed();
									}
								});
		// Not every layout has a collapsing app bar, so a null result is skipped rather than
		// treated as an error.
		CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_app_bar);
		if (collapsingToolbarLayout != null) {
			collapsingToolbarLayout.setTitle(this.getTitle());
			collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.daynight_dark_theme_background));
		}
		// On recreation the FragmentManager restores the fragment that is already there; running
		// replace again would swap it for a fresh instance and drop its restored state.
		if (savedInstanceState != null) {
			return;
		}
		getFragmentManager().beginTransaction().replace(R.id.setting_view_fragment, new SAEmailSettingFragment()).commit();
	}

	private static final String CONTENT_EMAIL_ID = "_id";
	private static final String CONTENT_EMAIL_DISPLAYNAME = "displayName";
	private static final String CONTENT_EMAIL_ADDRESS = "emailAddress";
	/**
	 * The order here defines the column indices below: 0 is _id, 1 is displayName and 2 is
	 * emailAddress. Reordering this array requires updating those constants too.
	 */
	public static final String[] EMAIL_ACCOUNT_CONTENT_PROJECTION =
			new String[]{CONTENT_EMAIL_ID, CONTENT_EMAIL_DISPLAYNAME, CONTENT_EMAIL_ADDRESS};
	public static final int CONTENT_ID_COLUMN = 0;
	public static final int CONTENT_DISPLAY_NAME_COLUMN = 1;
	public static final int CONTENT_EMAIL_ADDRESS_COLUMN = 2;

	public void onAttach(Fragment fragment) {
		if (fragment instanceof SAEmailSettingFragment) {
			SAEmailSettingFragment settingFragment = (SAEmailSettingFragment) fragment;
		}
	}

	private boolean isOver10Tablet() {
		// smallestScreenWidthDp > 799 means at least 800dp. For example, a device with an 800dp
		// smallest width held in landscape returns true, while the same device in portrait, or a
		// 600dp device in either orientation, returns false and gets the plain tablet layout.
		return (getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp > 799 &&
				getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	public static boolean isTablet() {
		// Static and context-free, so callers can use it without an activity. A missing (null)
		// property, or a value without the substring "tablet", counts as not a tablet.
		String build_range = SAEmailConfig.getSystemProperties("ro.build.characteristics");
		return build_range != null && build_range.contains("tablet");
	}
}
