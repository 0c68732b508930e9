package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setupwizard.OnSetupWizardBackKeyListener;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardAutoBackupSettingFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardAutoCallforwarding;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardMoveGearContactsActivity;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardNumberSync;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardAccessibilityFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardBatteryOptimizinFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardRestoreWatchSettingsFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardSALoginWithReactivationLockFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardTncFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta.SetupWizardChinaDeltaFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta.SetupWizardChinaSecondaryFunctionFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta.SetupWizardTncChinaFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Hosts the setup wizard of a newly paired watch. Each step is a page code that updateFragment()
 * turns into its screen: a fragment shown in place of the previous one, or, for the steps that are
 * screens of their own, an activity. The wizard starts at the terms page; launchCompleteActivity()
 * ends it on the main screen of that watch.
 */
public class HMLaunchActivity extends AppCompatActivity {
    private static final String TAG = HMLaunchActivity.class.getSimpleName();

    public static final int PAGE_TNC = 2003;
    public static final int PAGE_SA_LOGIN = 2004;
    public static final int PAGE_MOVE_GEAR_CONTACTS = 2005;
    public static final int PAGE_RESTORE = 2006;
    public static final int PAGE_BATTERY_OPTIMIZATION = 2007;
    public static final int PAGE_AUTO_CALL_FORWARDING = 2008;
    public static final int PAGE_NUMBER_SYNC = 2009;
    public static final int PAGE_AUTO_BACKUP_SETTING = 2010;
    public static final int PAGE_ACCESSIBILITY = 2011;
    public static final int PAGE_CHINA_DELTA = 2013;
    public static final int PAGE_TNC_CHINA = 2014;
    public static final int PAGE_CHINA_SECONDARY_FUNCTION = 2015;

    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hm_launch);
        mDeviceId = getIntent().getStringExtra("deviceid");
        Log.i(TAG, "onCreate() deviceId : " + mDeviceId);
        if (savedInstanceState == null) {
            SetupWizardLaunchUtils.launchOOBETermsAndCondition(this, mDeviceId);
        }
    }

    /**
     * A page shown over a step may take the back key itself; otherwise back closes that page, or
     * leaves the wizard when none is shown.
     */
    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.launch_fragment_container);
        if (top instanceof OnSetupWizardBackKeyListener && ((OnSetupWizardBackKeyListener) top).onBackPressed()) {
            Log.d(TAG, "onBackPressed() handled by " + top.getClass().getSimpleName());
            return;
        }
        super.onBackPressed();
    }

    /** The permission helper asks through this activity; its answer goes on to the step shown. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.launch_fragment_container);
        if (top != null) {
            top.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Shows the step of the given page code with the given data; an unknown code is ignored. */
    public void updateFragment(int page, Bundle data) {
        Log.i(TAG, "updateFragment() page : " + page);
        Bundle args = data != null ? data : new Bundle();
        if (!args.containsKey("deviceId")) {
            args.putString("deviceId", mDeviceId);
        }
        switch (page) {
            case PAGE_TNC:
                replaceFragment(new SetupWizardTncFragment(), args);
                break;
            case PAGE_SA_LOGIN:
                replaceFragment(new SetupWizardSALoginWithReactivationLockFragment(), args);
                break;
            case PAGE_RESTORE:
                replaceFragment(new SetupWizardRestoreWatchSettingsFragment(), args);
                break;
            case PAGE_BATTERY_OPTIMIZATION:
                replaceFragment(new SetupWizardBatteryOptimizinFragment(), args);
                break;
            case PAGE_ACCESSIBILITY:
                replaceFragment(new SetupWizardAccessibilityFragment(), args);
                break;
            case PAGE_CHINA_DELTA:
                replaceFragment(new SetupWizardChinaDeltaFragment(), args);
                break;
            case PAGE_TNC_CHINA:
                replaceFragment(new SetupWizardTncChinaFragment(), args);
                break;
            case PAGE_CHINA_SECONDARY_FUNCTION:
                replaceFragment(new SetupWizardChinaSecondaryFunctionFragment(), args);
                break;
            case PAGE_AUTO_BACKUP_SETTING: {
                android.app.Fragment fragment = new SetupWizardAutoBackupSettingFragment();
                fragment.setArguments(args);
                getFragmentManager().beginTransaction()
                        .replace(R.id.launch_fragment_container, fragment).commitAllowingStateLoss();
                break;
            }
            case PAGE_MOVE_GEAR_CONTACTS:
                startStep(SetupWizardMoveGearContactsActivity.class, args);
                break;
            case PAGE_AUTO_CALL_FORWARDING:
                startStep(SetupWizardAutoCallforwarding.class, args);
                break;
            case PAGE_NUMBER_SYNC:
                startStep(SetupWizardNumberSync.class, args);
                break;
            default:
                Log.e(TAG, "updateFragment() unknown page : " + page);
                break;
        }
    }

    /** Shows a detail page over the current step; back returns to the step. */
    public void addFragment(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.launch_fragment_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** Ends the wizard on the main screen of the watch. */
    public void launchCompleteActivity() {
        Log.i(TAG, "launchCompleteActivity() deviceId : " + mDeviceId);
        Intent intent = new Intent(this, HMRootActivity.class);
        intent.putExtra("deviceid", mDeviceId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void replaceFragment(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.launch_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private void startStep(Class<?> step, Bundle args) {
        Intent intent = new Intent(this, step);
        intent.putExtras(args);
        startActivity(intent);
    }
}
