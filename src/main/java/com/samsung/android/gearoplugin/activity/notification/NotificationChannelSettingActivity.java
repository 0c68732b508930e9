/*
 * Builds a fragment screen with one master switch and eight per-channel notification switches for
 * the currently connected device. Each switch state is stored as the string "true" or "false" in
 * the "notification_settings_channel" preference file through HostManagerInterface, scoped by
 * device ID. The constructor maps each row's view ID to its preference key, onViewCreated finds
 * the rows, attaches listeners and then loads stored values. Turning the master switch off only
 * disables the channel rows; their own stored values are kept.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class NotificationChannelSettingActivity extends BaseFragment {
    public static final String TAG = NotificationChannelSettingActivity.class.getSimpleName();

    /**
     * getActivity() returns null while the fragment is being constructed because no host is
     * attached yet, so onCreateView assigns this again.
     */
    private Context mContext = getActivity();
    private CustomSwitch mMasterSwitch;
    private HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
    private SettingSingleTextWithSwitchItem mMasterSwitchItem;
    private FrameLayout mMasterSwitchLayout;
    private SettingSingleTextWithSwitchItem[] mSwitchItems;
    /**
     * Maps a row's view ID to its preference key; the click listener and setInitialState look up
     * keys by item.getId(), so the array order below does not matter.
     */
    private SparseArray<String> settingType = new SparseArray<>();

    private String mDeviceId;

    public NotificationChannelSettingActivity() {
        settingType.append(R.id.general_notification, "key_general_notifications");
        settingType.append(R.id.software_update, "key_software_updates");
        settingType.append(R.id.content_transferred, "key_content_transferred");
        settingType.append(R.id.device_connected, "key_device_connected");
        settingType.append(R.id.backup_and_restore, "key_backup_and_restore");
        settingType.append(R.id.sync_do_not_disturb, "key_sync_do_not_disturb");
        settingType.append(R.id.marketing_information, "key_marketing_information");
        settingType.append(R.id.other_notifications, "key_other_notifications");
        // Sized from the map (eight entries), which must match the eight findViewById assignments
        // in onViewCreated or the loops will hit a null slot.
        mSwitchItems = new SettingSingleTextWithSwitchItem[settingType.size()];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        View view = inflater.inflate(R.layout.activity_notification_channel_setting, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMasterSwitchLayout = view.findViewById(R.id.switch_container);
        mMasterSwitchItem = view.findViewById(R.id.master_switch);
        mMasterSwitch = mMasterSwitchItem.getSwitch();
        // Label reflects the switch before stored values load; if setInitialState changes the
        // checked state, the change listener updates the label again.
        mMasterSwitchItem.setText(mMasterSwitch.isChecked() ? R.string.on_text : R.string.off_text);

        mSwitchItems[0] = view.findViewById(R.id.general_notification);
        mSwitchItems[1] = view.findViewById(R.id.software_update);
        mSwitchItems[2] = view.findViewById(R.id.content_transferred);
        mSwitchItems[3] = view.findViewById(R.id.device_connected);
        mSwitchItems[4] = view.findViewById(R.id.backup_and_restore);
        mSwitchItems[5] = view.findViewById(R.id.sync_do_not_disturb);
        mSwitchItems[6] = view.findViewById(R.id.marketing_information);
        mSwitchItems[7] = view.findViewById(R.id.other_notifications);

        // Listeners must be attached before setInitialState so that loading a different master
        // value fires onCheckedChanged and fixes the label; that path writes nothing because the
        // switch is not pressed.
        setListener();
        setInitialState();

        initActionBar(getActivity().getString(R.string.popupmenu_notification_setting));
    }

    private void setListener() {
        mMasterSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the container toggles the switch programmatically, which also fires
                // onCheckedChanged; that callback skips the write because isPressed() is false, so
                // the write happens here instead.
                boolean isChecked = !mMasterSwitch.isChecked();
                mMasterSwitch.setChecked(isChecked);
                setAllSwitch(isChecked);

                mHostManagerInterface.setPreferenceWithFilename(mDeviceId,
                        "notification_settings_channel",
                        "key_master", String.valueOf(isChecked));
            }
        });

        for (SettingSingleTextWithSwitchItem switchItem : mSwitchItems) {
            switchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key comes from the clicked row's ID, for example toggling
                    // R.id.software_update off stores "false" under "key_software_updates".
                    SettingSingleTextWithSwitchItem item = (SettingSingleTextWithSwitchItem) v;
                    boolean isChecked = !item.getSwitch().isChecked();
                    item.setChecked(isChecked);

                    mHostManagerInterface.setPreferenceWithFilename(mDeviceId,
                            "notification_settings_channel",
                            settingType.get(item.getId()), String.valueOf(isChecked));
                }
            });
        }

        mMasterSwitch.setClickable(true);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d(TAG, "AutoSwitch::onCheckedChanged = " + isChecked);
                // isPressed() separates a direct touch on the switch from setChecked calls made in
                // code, so stored values are not rewritten while loading or during container
                // clicks.
                if (compoundButton.isPressed()) {
                    mHostManagerInterface.setPreferenceWithFilename(mDeviceId,
                            "notification_settings_channel",
                            "key_master", String.valueOf(isChecked));
                }
                if (isChecked) {
                    mMasterSwitchItem.setText(R.string.on_text);
                } else {
                    mMasterSwitchItem.setText(R.string.off_text);
                }
                setAllSwitch(isChecked);
            }
        });
    }

    private void setInitialState() {
        String masterState = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                "notification_settings_channel",
                "key_master");
        Log.d(TAG, "setInitialState()::master = " + masterState);
        // A missing preference counts as enabled
        boolean masterSwitchState = (TextUtils.isEmpty(masterState)) || (Boolean.valueOf(masterState));
        mMasterSwitch.setChecked(masterSwitchState);
        for (SettingSingleTextWithSwitchItem switchItem : mSwitchItems) {
            String prefKey = settingType.get(switchItem.getId());
            String originValue = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                    "notification_settings_channel",
                    prefKey);
            // Per-channel values load even when the master is off, so rows show their saved state
            // while disabled.
            boolean toValue = (TextUtils.isEmpty(originValue)) || (Boolean.valueOf(originValue));
            Log.d(TAG, "setInitialState():: prefKey = " + prefKey + " toValue : " + toValue);
            switchItem.setChecked(toValue);
        }
        // Needed because setChecked does not fire the listener when the stored master value equals
        // the current state, which would otherwise leave the rows enabled.
        setAllSwitch(masterSwitchState);
    }

    /**
     * Changes only the enabled state, never the checked state, so per-channel preferences survive
     * the master being switched off and on.
     */
    private void setAllSwitch(boolean on) {
        for (SettingSingleTextWithSwitchItem switchItem : mSwitchItems) {
            switchItem.setEnabled(on);
        }
    }

    /**
     * These lifecycle overrides only log before deferring to BaseFragment.
     */
    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // No listeners are removed here; the method only logs and calls the superclass.
        Log.d(TAG, "onDestroy() : release the listeners");
        super.onDestroy();
    }
}
