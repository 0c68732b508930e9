/*
 * Shows a settings screen with one switch that controls whether Do Not Disturb is synced to the
 * connected watch. The switch state is the host manager preference "sync_do_not_disturb_value",
 * which defaults to true. Turning it on starts a settingSync full sync. Turning it off sends
 * ACTION_SYNC_DND_TURN_OFF and stores the DnD last-modified value. If the host manager isn't
 * available, connectHostManager queues a callback that loads the preference once the connection is
 * made. A main-thread handler reloads the switch on message 9900, and it uses FROM_WHERE to keep
 * that reload from being written back as a user change.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMSyncDnDFragment extends BaseFragment {

    /**
     * Broadcast when the user turns syncing off.
     */
    public static final String ACTION_SYNC_DND_TURN_OFF = "com.samsung.gearplugin.ACTION_SYNC_DND_TURN_OFF";

    private CustomSwitch mMasterSwitch;
    private FrameLayout mSwitchLayout;
    private SettingSingleTextWithSwitchItem mTextView;
    private TextView mDescriptionTextView;
    private TextView mGoToPhoneSetting;
    private String mDeviceId;
    public Handler mSettingHandler = null;
    private static final String TAG = HMSyncDnDFragment.class.getSimpleName();
    private View mRootView;
    private boolean mIsCheck;
    /**
     * Set to 4 while the switch is changed from outside, so onCheckedChanged skips saving and
     * syncing. It is 0 at all other times.
     */
    public int FROM_WHERE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sync_do_not_disturb, container, false);
        mRootView = rootView;
        return rootView;
    }

    protected void addSettingHandler() {
        // The handler runs on the main looper, so the switch can be updated from its messages. It
        // is registered with the host manager as the settings handler.
        mSettingHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message m) {
                if (m.what == 9900) {
                    // Raising FROM_WHERE around setChecked makes the listener only refresh the UI
                    // for this reload. Resetting it to 0 afterwards lets user taps save again.
                    FROM_WHERE = 4;
                    mMasterSwitch.setChecked(HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true));
                    FROM_WHERE = 0;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Views are looked up through the activity, in onStart, after the fragment's layout is
        // attached.
        mTextView = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.select_switch);
        mSwitchLayout = (FrameLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (CustomSwitch) getActivity().findViewById(R.id.switch_btn);
        mDescriptionTextView = (TextView) getActivity().findViewById(R.id.description_textview);
        mGoToPhoneSetting = (TextView) getActivity().findViewById(R.id.go_to_phone_setting_textview);

        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());

        // Tapping anywhere in the container toggles the switch, which then goes through the same
        // change listener as a direct tap.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });

        SpannableString content = new SpannableString(mGoToPhoneSetting.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mGoToPhoneSetting.setText(content);

        mGoToPhoneSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is disabled on the first tap so that repeated taps can't open several
                // settings screens; onResume enables it again.
                v.setClickable(false);
                Log.d(TAG, "goToPhoneSettingSpanText::onClick()");
                Intent settingsIntent = new Intent("android.settings.ZEN_MODE_SETTINGS");
                startActivity(settingsIntent);
            }
        });

        // The initial state is set before the change listener is attached, so loading the saved
        // value doesn't save or sync it again.
        mMasterSwitch.setClickable(true);
        BaseHostManagerInterface hostManager = BaseHostManagerInterface.getObject();
        if ( hostManager != null && hostManager.IsAvailable() == true ) {
            mMasterSwitch.setChecked(HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true));
        } else {
            connectHostManager();
        }
        updateUI();
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saving and syncing are skipped only for reloads from the settings handler;
                // updateUI below still runs for every change.
                if (FROM_WHERE != 4) {
                    BaseHostManagerInterface hostManager = BaseHostManagerInterface.getObject();
                    if ( hostManager != null && hostManager.IsAvailable() == true ) {
                        HostManagerInterface.getInstance().PMlogging(TAG, "Sync Do Not Disturb : " + isChecked);
                        // The value is saved before the sync starts or the broadcast goes out.
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "bnr_hm_shared_preference", "sync_do_not_disturb_value", isChecked);

                        if (isChecked) {
                            HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
                        } else {
                            Intent i = new Intent(ACTION_SYNC_DND_TURN_OFF);
                            BroadcastHelper.sendBroadcast(getActivity(), i);
                            AdvancedFeatures adv = HostManagerInterface.getInstance().getAdvancedFeatures();
                            // The last-modified value is stored only when the advanced features
                            // and their DnD value exist.
                            if(adv != null && adv.getDnDLastModified() != null)
                                HostManagerInterface.getInstance().setPreferenceWithFilename(mDeviceId, "bnr_hm_shared_preference", "lastModified", adv.getDnDLastModified());

                        }
                    } else {
                        com.samsung.android.gearoplugin.util.Log.d(TAG, "Hostmanager is null");
                        // When the host manager is unavailable, the change is not saved;
                        // connectHostManager reloads the switch from the saved preference once
                        // connected.
                        connectHostManager();
                    }
                }
                updateUI();
            }
        });

        initActionBar(getResources().getString(R.string.sync_do_not_disturb_title));
        addSettingHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        mGoToPhoneSetting.setClickable(true);
    }

    /**
     * The description is set again on every call. The link to phone settings is shown only while
     * syncing is on.
     */
    private void updateUI() {
        mDescriptionTextView.setText(R.string.sync_do_not_disturb_description);
        if (mMasterSwitch.isChecked()) {
            mTextView.setText(R.string.on_text);
            mGoToPhoneSetting.setVisibility(View.VISIBLE);
        } else {
            mTextView.setText(R.string.off_text);
            mGoToPhoneSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Queues a connection callback and then calls init with the activity. The callback copies the
     * saved preference into the switch and writes the switch state back. If the switch is null at
     * that point, the value written is false.
     */
    protected void connectHostManager()
    {
        com.samsung.android.gearoplugin.util.Log.d(TAG,"gearoplugin connectHostManager");

        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb()
        {
            @Override
            public void onConnected()
            {
              com.samsung.android.gearoplugin.util.Log.d(TAG,"gearoplugin onConnected!");
              boolean status = false;
              if(mMasterSwitch != null)
              {
                  mMasterSwitch.setChecked(HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true));
                  status = mMasterSwitch.isChecked();
              }
              HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "bnr_hm_shared_preference", "sync_do_not_disturb_value", status);
              updateUI();
            }
        }, 0);

        HostManagerInterface.getInstance().init(getActivity());
    }

    @Override
    public void setUpButtonListener(String title) {
        // If the activity was started with the from_ad_feature extra set to true, the up button
        // also opens HMSyncPhoneSettingFragment. In every case it then finishes the activity.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && getActivity().getIntent() != null
                            && getActivity().getIntent().getBooleanExtra("from_ad_feature", false)) {
                    Navigator.startSecondLvlFragment(getActivity(), HMSyncPhoneSettingFragment.class);
                }
                getActivity().finish();
            }
        });
    }
}
