/*
 * Shows a setup-wizard step that asks the user to exempt a fixed companion package from battery
 * optimization, then hands off to the next setup step. onCreate works out the device id and name
 * from the host activity's intent, with fallbacks. onCreateView inflates the layout and wires the
 * two bottom buttons: OK opens the system exemption dialog, and Skip records the refusal and
 * advances. The dialog's result comes back through onActivityResult, which advances only on
 * RESULT_OK. The multi-window adjustments in onCreateView and onConfigurationChanged toggle
 * between two title views and the status-bar flags.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class SetupWizardBatteryOptimizinFragment extends Fragment {
    private static final String TAG = SetupWizardBatteryOptimizinFragment.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult; onActivityResult acts only on this value.
     */
    private static final int REQUEST_ID_BATTERY_OPTIMIZING_POPUP = 5001;
    /**
     * Set in onAttach and used by launchNextActivity for the call-forwarding and completion
     * launches.
     */
    protected Activity mActivity;
    private String mDeviceId;
    private String mDeviceName = null;
    /**
     * Holds the same activity as getActivity(), captured in onCreate; the click handlers and
     * setView use it for resources, logging and preferences.
     */
    private Activity mContext;
    private Intent mLaunchIntent = null;
    private SetupwizardBottomLayout mBottomButtonLayout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the shared interface on demand, because the click handlers and launch
        // helpers log through it.
        if (!HostManagerInterface.getInstance().IsAvailable()){
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        }
        mContext = getActivity();
        mLaunchIntent = getActivity().getIntent();
        // The intent extra takes priority for the id; TextUtils.isEmpty below covers both a
        // missing and an empty value before falling back to the current device id.
        if ((mLaunchIntent != null) && mLaunchIntent.hasExtra("deviceId")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceId");
        }
        if ((mLaunchIntent != null) && mLaunchIntent.hasExtra("device_name")) {
            mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
        // The device name is looked up by id only when the intent did not carry a "device_name"
        // extra.
        if (mDeviceName == null) {
            mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View mBaseLayout = inflater.inflate(R.layout.activity_setupwizard_battery_optimizing_fragment, container, false);
        mBottomButtonLayout= (SetupwizardBottomLayout) mBaseLayout.findViewById(R.id.layout_bottom_button);
        // Button index 1 is the positive action; it logs the choice and tries to open the
        // exemption dialog.
        mBottomButtonLayout.setOnClickButtonListener(1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HostManagerInterface.getInstance().logging(TAG, "Click OK...");
                LoggerUtil.insertLog(mContext, "H013", "OK");
                launchOptimizingPermissionPopup();
            }
        });

        // Button index 0 is Skip, which proceeds without asking the system.
        mBottomButtonLayout.setOnClickButtonListener(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HostManagerInterface.getInstance().logging(TAG, "Click Skip...");
                LoggerUtil.insertLog(mContext, "H013", "Skip");
                // Stores isCanceled=true in the private "scs_pref_DOZE" file so other code can see
                // the user declined; apply() writes asynchronously and does not block the click.
                SharedPreferences.Editor editor = mContext.getSharedPreferences("scs_pref_DOZE", Context.MODE_PRIVATE).edit();
                editor.putBoolean("isCanceled", true);
                editor.apply();
                launchNextActivity();
            }
        });

        // Must run after mBottomButtonLayout is assigned, because setView may relabel button 1.
        setView(mBaseLayout);

        // isInMultiWindowMode exists only from API 24, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getActivity().isInMultiWindowMode()) {
                Log.d(TAG, "MULTI::isInMultiWindowMode() = "+getActivity().isInMultiWindowMode());
                // Clears only the light-status-bar bit and keeps the other system UI flags, so
                // status-bar icons switch to their light variant in split screen.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // In multi-window the compact multiview title is shown and the normal main title
                // is hidden.
                HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView) mBaseLayout.findViewById(R.id.content_scrollview));
                    ((LinearLayout) mBaseLayout.findViewById(R.id.bnr_title_text_multiview)).setVisibility(View.VISIBLE);
                    ((TextView) mBaseLayout.findViewById(R.id.main_title_view)).setVisibility(View.GONE);
            }
        }
        return mBaseLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
            com.samsung.android.gearoplugin.util.Log.d(TAG, "onConfigurationChanged");
        // Repeats the onCreateView multi-window handling and also restores the normal layout when
        // the window leaves multi-window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                if (getActivity().isInMultiWindowMode()) {
                    Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(
                            getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView) getView().findViewById(R.id.content_scrollview));
                    ((LinearLayout) getView().findViewById(R.id.bnr_title_text_multiview)).setVisibility(View.VISIBLE);
                    ((TextView) getView().findViewById(R.id.main_title_view)).setVisibility(View.GONE);
                } else {
                    Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                    // Unlike the multi-window branch, this replaces all flags with fullscreen and
                    // stable layout, so any earlier flag, the light status bar included, is
                    // dropped.
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    // The extra 0 argument is passed on leaving multi-window, next to the
                    // two-argument call used when entering it.
                    HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView) getView().findViewById(R.id.content_scrollview), 0);
                    ((LinearLayout) getView().findViewById(R.id.bnr_title_text_multiview)).setVisibility(View.GONE);
                    ((TextView) getView().findViewById(R.id.main_title_view)).setVisibility(View.VISIBLE);
                }
            }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for launchNextActivity, which needs the activity instance rather than a context.
        mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setView(View view) {
        String appName = mContext.getResources().getString(R.string.gearmanager_app_name);
        String body_msg1 = mContext.getResources().getString(R.string.keep_gear_connected_body_first);
        // The second body line embeds the app name through a format argument.
        String body_msg2 = mContext.getResources().getString(R.string.keep_gear_connected_body_second, appName);

        // VZW models get their own body strings, and the OK button is relabelled with the yes
        // text.
        if (HostManagerUtils.isVZWModel(mContext)) {
            body_msg1 = mContext.getResources().getString(R.string.keep_gear_connected_body_first_vzw);
            body_msg2 = mContext.getResources().getString(R.string.keep_gear_connected_body_second_vzw, appName);
            mBottomButtonLayout.setButtonText(1, mContext.getResources().getString(R.string.bnr_yes));
        }
        ((TextView) view.findViewById(R.id.body_message_textview_first)).setText(body_msg1);
        ((TextView) view.findViewById(R.id.body_message_textview_second)).setText(body_msg2);
    }


    /**
     * Requests the exemption only on API 23 and above, where
     * PowerManager.isIgnoringBatteryOptimizations and the request action exist.
     */
    private void launchOptimizingPermissionPopup() {
        HostManagerInterface.getInstance().logging(TAG, "launchOptimizingPermissionPopup()");
        Intent intent = new Intent();
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the package is already exempt the dialog is skipped and setup advances at once,
            // so OK never shows a dialog that would change nothing.
            boolean isIgnored = pm.isIgnoringBatteryOptimizations("com.samsung.accessory");
            HostManagerInterface.getInstance().logging(TAG, "isIgnored(com.samsung.accessory) = "
                    + isIgnored);

            if (!isIgnored) {
                intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The request action needs a package: URI naming the app to exempt.
                intent.setData(Uri.parse("package:com.samsung.accessory"));
                // The dialog's outcome comes back to onActivityResult under
                // REQUEST_ID_BATTERY_OPTIMIZING_POPUP.
                startActivityForResult(intent, REQUEST_ID_BATTERY_OPTIMIZING_POPUP);
            } else {
                launchNextActivity();
            }
        }
    }

    /**
     * Tries the next steps in order: eSIM setup first, then call forwarding, then the completion
     * screen. A launcher that returns true has taken over, so the later ones are not tried.
     */
    private void launchNextActivity() {
        HostManagerInterface.getInstance().logging(TAG, "CM::launchNextActivity()");
        HMLaunchActivity launchActivity = (HMLaunchActivity)mActivity;
        if (ActivityLauncher.launchOOBEEsimActivity(mContext, mDeviceId)) {
            // Only the eSIM path finishes the host activity here.
            getActivity().finish();
            return;
        }
        if (SetupWizardLaunchUtils.launchOOBECallForwarding(mContext, mActivity, mDeviceId)) {
            return;
        }
        SetupWizardLaunchUtils.launchCompleteActivity(mActivity);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only an approved dialog advances setup. A cancel leaves the user on this screen to press
        // OK again or Skip, and no preference is written.
        switch (requestCode) {
            case REQUEST_ID_BATTERY_OPTIMIZING_POPUP:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        com.samsung.android.hostmanager.log.Log.i(TAG, "onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP_OK");
                        launchNextActivity();
                        break;

                    case Activity.RESULT_CANCELED:
                        com.samsung.android.hostmanager.log.Log.i(TAG, "onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP_CANCEL");
                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "inside onPause()");
    }

    @Override
    public void onDestroy() {
        // Logging only; no state is released before super.onDestroy().
        Log.d(TAG, "onDestory() starts");
        super.onDestroy();
    }
}
