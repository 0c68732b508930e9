/*
 * Setup-wizard page that shows the account login id and lets the user toggle automatic cloud
 * backup for one wearable device. onAttach keeps the host activity, onCreate resolves the device
 * id and name from the launch intent, and onCreateView finds the views and fills in the login id.
 * onResume then installs the toggle handler, which sends an on or off message and stores the new
 * state for that device. The Next button logs an event and asks the host activity to show fragment
 * 2006 with the device id and two backup feature flags. Both onCreateView and
 * onConfigurationChanged swap the title area when the window enters or leaves multi-window mode.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each page of the wizard is implemented as a simple fragment.
 *
 *
 * Auto backup setting page in setupwizard
 */
public class SetupWizardAutoBackupSettingFragment extends Fragment {
    private static final String TAG = SetupWizardAutoBackupSettingFragment.class.getSimpleName();
    /**
     * Set in onAttach and later cast to HMLaunchActivity in launchNextActivity, so the host
     * activity must be that class or the Next click throws ClassCastException.
     */
    protected Activity mActivity;
    private Activity mContext;
    private HostManagerInterface mHostManagerInterface;
    private Intent mLaunchIntent;
    /**
     * Taken from the "device_address" extra, falling back to "deviceid"; stays null when the
     * intent has neither.
     */
    private String mDeviceId;
    private String mDeviceName;
    private String mBtAddress;
    private SetupwizardBottomLayout mBottomLayout;

    private Switch mAutoBackupSwitch;
    private RelativeLayout mAutoBackupLayout;
    private TextView samsungAccount;
    private String mAutobackupStateDescrtiption;
    /**
     * Starts false on every creation, not read from the stored preference, and is flipped once per
     * tap on the backup row.
     */
    private boolean isAutoBackupChecked;
    /**
     * Remains null when no account or preference value is found.
     */
    String SALoginId;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; the
     * fields get their defaults here instead.
     */
    public SetupWizardAutoBackupSettingFragment() {
        mDeviceName = null;
        mLaunchIntent = null;
        mBtAddress = "";
        mAutobackupStateDescrtiption = "";
        isAutoBackupChecked = false;
        SALoginId = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        mLaunchIntent = getActivity().getIntent();
        // When both extras are present, "device_address" wins over "deviceid".
        if (mLaunchIntent != null&&mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }

        if (mLaunchIntent != null)
            mDeviceName = mLaunchIntent.getStringExtra("device_name");

        // Falls back to the Bluetooth name looked up by device id when the intent supplied no
        // name.
        if(mDeviceName==null)
            mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout resource that'll be returned
        View rootView = inflater.inflate(
                R.layout.activity_setupwizard_autobackup_setting_fragment, container, false);

        mBottomLayout = (SetupwizardBottomLayout) rootView.findViewById(R.id.layout_bottom_button);
        mAutoBackupLayout = (RelativeLayout) rootView.findViewById(R.id.auto_backup_layout);
        mAutoBackupSwitch = (Switch)rootView.findViewById(R.id.switch_autobackup);
        samsungAccount = (TextView)rootView.findViewById(R.id.samsungAccount);

        mHostManagerInterface = HostManagerInterface.getInstance();
        // Two sources for the login id: the first account of the given type when
        // HostManagerUtils.isSamsungDevice() is true, otherwise a stored preference for this
        // device.
        if(HostManagerUtils.isSamsungDevice()) {
            Account[] accounts = null;
            try {
                accounts = AccountManager.get(mContext).getAccountsByType("com.osp.app.signin");
            } catch(IllegalArgumentException e) {
                // An IllegalArgumentException leaves accounts null, so no login id is set and the
                // page still loads.
                e.printStackTrace();
            }
            if (accounts != null && accounts.length > 0) {
                SALoginId = accounts[0].name;
            }
        } else {
            if(mHostManagerInterface != null)
                SALoginId = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "login_id");
        }
        samsungAccount.setText(SALoginId);

        // The listener is bound to button index 1 and logs event 7015 under screen "716" before
        // moving to the next page.
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    SALogUtil.insertSALog("716", 7015L, "Next");
                    Log.d(TAG, "click next - " + mDeviceId);
                    launchNextActivity();
                }
        });
        // isInMultiWindowMode exists only from API level N on, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getActivity().isInMultiWindowMode()){
                android.util.Log.d(TAG,"MULTI::isInMultiWindowMode() = "+getActivity().isInMultiWindowMode());
                // ANDing with 0xffffdfff clears only bit 0x2000 of the current flags and keeps all
                // others.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() & 0xffffdfff);
                // In multi-window mode the in-layout action bar is shown and the main title
                // hidden; onConfigurationChanged reverses this when the mode ends.
                HostManagerUtils.setMultiViewActionbar(getActivity(),((ScrollView)rootView.findViewById(R.id.ScrollView1)));
                ((LinearLayout)rootView.findViewById(R.id.actionbar_layout)).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.main_title_view)).setVisibility(View.GONE);

            }
        }
        return rootView;
    }

    // Switches the action bar layout when entering or leaving multi-window mode
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Log.d(TAG, "onConfigurationChanged");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getActivity().isInMultiWindowMode()) {
                android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() & 0xffffdfff);
                // Uses getView() because the root view is not kept in a field; this relies on the
                // view already existing when the configuration changes.
                HostManagerUtils.setMultiViewActionbar(getActivity(), ((ScrollView) getView().findViewById(R.id.ScrollView1)));
                ((LinearLayout) getView().findViewById(R.id.actionbar_layout)).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.main_title_view)).setVisibility(View.GONE);

            } else {
                android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                // Unlike the masked update above, this replaces every system UI flag with the
                // fixed value 0x500.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(0x00000500);
                HostManagerUtils.setMultiViewActionbar(getActivity(), ((ScrollView) getView().findViewById(R.id.ScrollView1)), 0);
                ((LinearLayout) getView().findViewById(R.id.actionbar_layout)).setVisibility(View.GONE);
                ((TextView) getView().findViewById(R.id.main_title_view)).setVisibility(View.VISIBLE);

            }
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onResume() {
        // Fetched again on each resume, so the click handler uses the current instance.
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Set here rather than in onCreateView, so every resume installs a new listener that
        // replaces the previous one; mAutoBackupLayout must already exist from onCreateView.
        mAutoBackupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject msgid = new JSONObject();
                // The state is flipped before anything is sent, so the switch, the message and the
                // stored preference all see the new value.
                isAutoBackupChecked = !isAutoBackupChecked;
                mAutoBackupSwitch.setChecked(isAutoBackupChecked);
                try {
                    // The new state picks both the message constant and the msgId text; device id
                    // and 8001 are passed the same way in both branches.
                    if (isAutoBackupChecked) {
                        msgid.put("msgId", "bnr_auto_backup_set_on");
                        mHostManagerInterface.sendJSONDataFromApp(
                                GlobalConst.BNR_AUTO_BACKUP_SET_ON,
                                mDeviceId, 8001, msgid.toString());
                    } else {
                        msgid.put("msgId", "bnr_auto_backup_set_off");
                        mHostManagerInterface.sendJSONDataFromApp(
                                GlobalConst.BNR_AUTO_BACKUP_SET_OFF,
                                mDeviceId, 8001, msgid.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Stored as the text "true" or "false" under the key "auto_cloud_backup" for this
                // device.
                mHostManagerInterface.updatePreference(mDeviceId, "auto_cloud_backup", String.valueOf(isAutoBackupChecked));
                mHostManagerInterface.getInstance().setCloudBNRAutobackup(isAutoBackupChecked);

                // Picks the localized On or Off text to match the new state.
                mAutobackupStateDescrtiption = (isAutoBackupChecked) ? getString(R.string.on_text).toString() : getString(R.string.off_text).toString();

                // Builds a spoken description such as "<backup label>, On, <switch label>" for
                // accessibility services.
                mAutoBackupLayout.setContentDescription(getString(R.string.cloud_backup_restore_backup_now) + ", " + mAutobackupStateDescrtiption + ", " + getString(R.string.text_switch_tts));
            }
        });

        // The listener is installed before super.onResume, so it is in place by the time the page
        // resumes.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        android.util.Log.d(TAG, "inside onPause()");
    }

    @Override
    public void onDestroy() {
        android.util.Log.d(TAG, "onDestory() starts");
        super.onDestroy();
    }

    /**
     * Builds the arguments for the next wizard page and hands them to the host activity.
     */
    private void launchNextActivity() {
        HMLaunchActivity myActivity = (HMLaunchActivity) mActivity;
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", mDeviceId);
        // Each flag is true only when the device reports the matching backup feature, phase 1 or
        // phase 2.
        bundle.putBoolean("mSCloudBNRPHS1Supported", Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1"));
        bundle.putBoolean("mSCloudBNRPHS2Supported", Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2"));
        // Asks the host activity to switch to the page identified by 2006, passing the bundle
        // built above.
        myActivity.updateFragment(2006,bundle);

    }
}
