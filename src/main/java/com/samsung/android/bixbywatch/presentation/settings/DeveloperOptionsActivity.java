/*
 * Shows the developer options screen with one status row whose click target and summary depend on
 * three stored preferences: an auth token, a test-mode flag and a revision id. Tapping the row
 * opens the on-device testing screen when a token is stored, and the login web view otherwise. The
 * summary is rebuilt in onResume, so it reflects preference changes made in those screens when the
 * user returns. onCreate also records whether the launch intent marks a start from the app details
 * screen, which onBackPressed uses to choose the result it sets.
 */
package com.samsung.android.bixbywatch.presentation.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.BixbyMainActivity;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.presentation.settings.developer_option.OnDeviceTesting.BixbyDeveloperCenterLoginWebViewActivity;
import com.samsung.android.bixbywatch.presentation.settings.developer_option.OnDeviceTesting.OnDeviceTestingActivity;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.preference.BixbyPreference;
import com.samsung.android.bixbywatch.util.widget.ListItemView;

public class DeveloperOptionsActivity extends BaseAppBarDefaultActivity {
    private static final String TAG = DeveloperOptionsActivity.class.getSimpleName();

    private ListItemView developerOptionsStatusListView;
    /**
     * Set once in onCreate from the launch intent; only onBackPressed reads it.
     */
    private boolean isLaunchedFromAppDetails = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        PLog.i(TAG, "onCreate", ">> Enter");
        setContents(R.layout.activity_developer_options);
        setTitle(getString(R.string.bixby_about_bixby_developer_options));
        setAppBarExpended(false);

        // Must run before onResume, whose setSubTitle writes into the row view found here.
        handleOnDeviceTestingMenu();

        checkIfLaunchingFromAppDetails();

        PLog.i(TAG, "onCreate", "<< Leave");
    }
    @Override
    protected void onResume() {
        super.onResume();
        setSubTitle();
    }

    // It will monitor, if the activity is launching subActivity from App Details Screen.
    private void checkIfLaunchingFromAppDetails() {
        // Only the exact string "OK" sets the flag; a missing extra or any other value leaves it
        // false.
        String launchedFormAppDetails = getIntent().getStringExtra("LAUNCH_FROM_APP_DETAILS");
        isLaunchedFromAppDetails = false;
        if(launchedFormAppDetails != null && launchedFormAppDetails.equals("OK")) {
            PLog.i(TAG, "checkIfLaunchingFromAppDetails", "Activity launched from App Details");
            isLaunchedFromAppDetails = true;
        }
    }

    private void handleOnDeviceTestingMenu()
    {
        developerOptionsStatusListView = findViewById(R.id.developer_options_status_list_item_view);
        developerOptionsStatusListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToNextActiviy();
            }
        });
    }

    // Check if user is logged in
    private void moveToNextActiviy()
    {
        String loginStatus = getOnDeviceTestingAuthToken();
        // The literal comes first in the comparison, so only an empty stored token leads to the
        // login screen; any other value opens the testing screen directly.
        if(!"".equals(loginStatus)) { // if user is already logged in before, it will have non zero token , So launch the activity
            launchOnDeviceTestingActivity();
        }
        else
        {
            launchLoginWebViewActivity();
        }
    }
    // Launch WebView for login
    public void launchLoginWebViewActivity() {
        PLog.i(TAG, "launchLoginWebViewActivity", ("<< Leave"));
        startActivity(new Intent(this, BixbyDeveloperCenterLoginWebViewActivity.class));
    }
    // Launch on device testing settings screen directly
    public void launchOnDeviceTestingActivity() {
        PLog.i(TAG, "launchOnDeviceTestingActivity", ("<< Leave"));
        startActivity(new Intent(this, OnDeviceTestingActivity.class));
    }
    /*
        It check for some value like isLoggedIn and isOnDeviceTesting on ON/OFF, so as to set the suitable subtext
     */
    private void setSubTitle() {
        String subtext = "";
        // The summary is chosen in three steps: no token gives the two concatenated login prompt
        // strings, otherwise the test-mode flag and the revision id decide, as in
        // getLoggedInUserSubTitle.
        if(!getOnDeviceTestingAuthToken().isEmpty())
        {
            subtext = getLoggedInUserSubTitle();
        }
        else
        {
            subtext = getResources().getString(R.string.bixby_about_bixby_developer_options_use_this_feature_to_test)
            + getResources().getString(R.string.bixby_about_bixby_developer_options_login_to_the_bixby_developer_center);
        }
        developerOptionsStatusListView.setSummary(subtext);
    }

    private String getLoggedInUserSubTitle()
    {
        getRevisionId();
        // A false test-mode flag always gives the off string, whatever revision id is stored.
        if(!getOnDeviceTestingEnableState())
            return getResources().getString(R.string.bixby_common_off);
        return getLoggedInUserEnableStateSubTitle();
    }

    private String getLoggedInUserEnableStateSubTitle()
    {
        String subTitleText = "";
        String revisionId = getRevisionId();
        // For example, revision id "r12" gives "Running r12", while an empty revision id falls
        // back to the plain on string.
        if(!revisionId.isEmpty())
        {
            subTitleText = "Running " + revisionId;
        }
        else
        {
            subTitleText = getResources().getString(R.string.bixby_common_on);
        }
        return subTitleText;
    }

    private String getOnDeviceTestingAuthToken()
    {
        // Each of these getters reads its preference again on every call, so values written by
        // other screens are picked up at the next onResume.
        return BixbyPreference.getStringData(getApplicationContext(), "on_device_testing_auth_token");
    }

    private boolean getOnDeviceTestingEnableState()
    {
        return BixbyPreference.getBooleanData(getApplicationContext(), "is_on_device_test_mode_on");
    }

    private String getRevisionId()
    {
        return BixbyPreference.getStringData(getApplicationContext(), "on_device_testing_revision_id");
    }

    @Override
    public void onBackPressed() {
        PLog.i(TAG, "onBackPressed", ">> Enter");
        // Only a launch from app details sets RESULT_OK, with an intent aimed at
        // BixbyMainActivity, before finishing; otherwise the activity finishes with the default
        // result.
        if(isLaunchedFromAppDetails) {
            PLog.i(TAG, "onBackPressed", "Going back to app details");
            // Activity is launched from app details
            Intent intent = new Intent(this, BixbyMainActivity.class);
            setResult(RESULT_OK, intent);
        }
        // Calls finish instead of super.onBackPressed, so back always just closes this activity
        // after the result is set.
        finish();
    }
}
