/*
 * Shows the notification reminder screen: a master switch, a vibrate switch and a list of reminder
 * intervals, filled from the host's Accessibility model and pushed back with settingSync 41.
 * onStart binds views from the activity, then either refreshes at once or, if the host manager is
 * missing or unavailable, queues a connection callback that refreshes later. updateSettingValue
 * fetches the model; when it and the activity are present, updateUI copies the values, rebuilds
 * the interval adapter and enables the dependent controls to match the master switch. Toggling the
 * master switch syncs only when FROM_WHERE is 0, but it always triggers a refresh.
 */
package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HMNotificationReminder extends AccessibilityFragment implements View.OnClickListener {

    private static final String TAG = HMNotificationReminder.class.getSimpleName();
    private Accessibility mAccessibility = null;
    /**
     * mTextView only displays the master state as on or off text; mVibrate is the dependent
     * vibrate toggle.
     */
    private SettingSingleTextWithSwitchItem mTextView, mVibrate;
    private CustomSwitch mMasterSwitch;
    private FrameLayout mSwitchLayout;
    private ListView mListView;
    /**
     * Created lazily by initAdapter on the first refresh that has a model, then kept;
     * updateMenuStatus relies on it existing.
     */
    private HMTextToSpeechListAdapter mAdapter;
    private TextView mHeaderText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notification_reminder, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mTextView = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.select_switch);
        mSwitchLayout = (FrameLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (CustomSwitch) getActivity().findViewById(R.id.switch_btn);

        // Tapping anywhere in the container flips the master switch, which then runs the
        // checked-change listener below.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });

        mMasterSwitch.setClickable(true);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // FROM_WHERE is inherited; only when it is 0 is the change synced and logged, but
                // the screen refreshes either way. The label uses the new state, so turning on
                // logs "Off->On".
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(41, "notificationReminderEnabled", "accessibilitySetting", String.valueOf(mMasterSwitch.isChecked()));
                    SALogUtil.insertSALog("857", 8529L, "Notification reminder switch", (mMasterSwitch.isChecked() ? "Off->On" : "On->Off"));
                }
                updateSettingValue();
            }
        });

        mVibrate = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.vibrate);
        mVibrate.setOnClickListener(this);

        mListView = (ListView) getActivity().findViewById(R.id.text_to_speech_listview);
        mListView.setItemsCanFocus(true);
        mHeaderText = (TextView) getActivity().findViewById(R.id.notification_reminder_interval_subheader);

        BaseHostManagerInterface baseHostManager = BaseHostManagerInterface.getObject();
        // Without a usable host manager the model cannot be read yet, so the first refresh waits
        // for the connection callback.
        if (baseHostManager == null || !baseHostManager.IsAvailable()) {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        } else {
            updateSettingValue();
        }

        initActionBar(getString(R.string.notification_reminder_title));
        setUpButtonListener("857");
        addSettingHandler("accessibility");
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.vibrate) {
            // The switch flips before logging and syncing, so both carry the new state; for
            // example, off to on logs "Off->On" and syncs "true".
            mVibrate.setChecked(!mVibrate.isChecked());
            SALogUtil.insertSALog("857", 8530L, "Vibrate switch", (mVibrate.isChecked() ? "Off->On" : "On->Off"));
            HostManagerInterface.getInstance().settingSync(41, "notificationReminderVibrate", "accessibilitySetting", String.valueOf(mVibrate.isChecked()));
        }
    }

    @Override
    protected void updateSettingValue() {
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        if (mAccessibility != null && getActivity() != null) {
            updateUI();
        } else if (mAccessibility == null) {
            // With no model from the host, a full sync is requested; with a model but no attached
            // activity, nothing happens.
            HostManagerInterface.getInstance().settingSync(45, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
        // A null reminder flag leaves the master switch as it was, and the on/off text below then
        // follows whatever state it holds.
        if (mAccessibility.getNotificationReminderEnabled() != null) {
            mMasterSwitch.setChecked(Boolean.valueOf(mAccessibility.getNotificationReminderEnabled()));
        }
        if (mMasterSwitch.isChecked()) {
            mTextView.setText(R.string.on_text);
        } else {
            mTextView.setText(R.string.off_text);
        }
        if (mAccessibility.getNotificationReminderVibrate() != null) {
            mVibrate.setChecked(Boolean.valueOf(mAccessibility.getNotificationReminderVibrate()));
        }

        // Wearables that report the "speaker" feature get a different vibrate title string from
        // those that don't.
        boolean isSpeaker = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "speaker");
        mVibrate.setText(isSpeaker ? R.string.vibare_title : R.string.sound_mode_vibrate);

        // initAdapter must run before updateMenuStatus, which dereferences mAdapter; updateUI is
        // only reached with a non-null model, so the adapter exists by then.
        initAdapter();
        updateMenuStatus(mMasterSwitch.isChecked());
    }

    private void updateMenuStatus(boolean enabled) {
        // Vibrate, the interval list and its header are enabled only while the master switch is
        // on; notifyDataSetChanged redraws the rows with the new state.
        mVibrate.setEnabled(enabled);
        mAdapter.setEnabled(enabled);
        mHeaderText.setEnabled(enabled);
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        if (mAccessibility == null) {
            return;
        }
        // The adapter is built once; later refreshes replace its list and selected index and then
        // attach it to the list view again.
        if (mAdapter == null) {
            mAdapter = new HMTextToSpeechListAdapter(getActivity(), mAccessibility, R.layout.setting_radiobutton_itemlist, mAccessibility.getNotificationReminderIntervalList());
        }
        mAdapter.setList(mAccessibility.getNotificationReminderIntervalList());
        mAdapter.setIndex(mAccessibility.getNotificationReminderIntervalIndex());
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        (HostManagerInterface.getInstance()).addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                if (getActivity() != null) {
                    updateSettingValue();
                    // The adapter is only created once accessibility data is available
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }
}
