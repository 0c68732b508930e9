/*
 * A settings fragment that shows and edits one on/off preference, stored as the string form of a
 * boolean under a fixed key in the settings content provider. On start it reads the stored value
 * into the switch and label. It then attaches a listener that writes each change back to the
 * provider, logs it, and passes it to the host manager for the current device. Tapping the
 * surrounding container flips the switch through that same listener. Below the switch, a list
 * shows each device reported as supporting the feature, each with an icon chosen from its model
 * name.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.GlobalConstants;
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.List;

public class AutoSwitchSettingActivity extends BaseFragment {
    public static final String TAG = AutoSwitchSettingActivity.class.getSimpleName();
    private Context mContext;
    private FrameLayout mSwitchLayout;
    private CustomSwitch mMasterSwitch;
    private SettingSingleTextWithSwitchItem mSwitchText;
    /**
     * Key used both to read the stored state in onStart and to write it on every toggle.
     */
    private final String MENU_TITLE_AUTO_SWITCH = "auto_switch";

    private HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
    private String mDeviceId;


    public AutoSwitchSettingActivity() {
        // The fragment is not attached yet here, so getActivity() gives null, and mContext only
        // becomes usable once onActivityCreated assigns it again.
        mContext = this.getActivity();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");

        final View view = inflater.inflate(R.layout.activity_auto_switch_setting, container, false);

        return view;

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        mContext = this.getActivity();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();

        // onStart follows onActivityCreated in the fragment lifecycle, so mContext is set by this
        // point.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        // Views are looked up through the host activity rather than the inflated fragment view, so
        // the layout must already be attached to that activity.
        mSwitchText = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.master_switch_id);

        mSwitchLayout = (FrameLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (CustomSwitch) getActivity().findViewById(R.id.switch_btn);
        // With no stored value the default "false" applies; Boolean.valueOf gives true only for
        // "true" (any case), so any other stored string shows the switch off.
        String autoSwitch = SettingsDBProvider.Helper.getString(mContext.getContentResolver(), MENU_TITLE_AUTO_SWITCH, String.valueOf(false));
        // The state is set before the listener is attached, so this initial load causes no
        // database write, log entry or host manager call.
        mMasterSwitch.setChecked(Boolean.valueOf(autoSwitch));
        if (mMasterSwitch.isChecked()) {
            mSwitchText.setText(R.string.on_text);
        } else {
            mSwitchText.setText(R.string.off_text);
        }
        // set listeners
        mMasterSwitch.setClickable(true);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Log.d(TAG, "AutoSwitch::onCheckedChanged = " + isChecked);
                // Mirrors isChecked as 1 or 0 for the preference log call below.
                int value = 0;
                if (isChecked){
                    mSwitchText.setText(R.string.on_text);

                    //SA Logging
                    SALogUtil.insertSALog("201", 1078L, "AutoSwitch_Detail", "Off->On");
                    value = 1;
                } else {
                    mSwitchText.setText(R.string.off_text);

                    //SA Logging
                    SALogUtil.insertSALog("201", 1078L, "AutoSwitch_Detail", "On->Off");
                    value = 0;
                }

                //update DB
                SettingsDBProvider.Helper.putString(mContext.getContentResolver(), MENU_TITLE_AUTO_SWITCH, String.valueOf(isChecked));

                //SA Logging
                SALogUtil.registerPrefDetailSALog(mContext, "1065", value);

                //update service
                mHostManagerInterface.setAutoSwitchOffOn(mDeviceId, isChecked);

            }
        });

        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked with the opposite state fires onCheckedChanged, so a tap on the
                // container is saved and sent on exactly like a tap on the switch itself.
                boolean switchOnOff = !mMasterSwitch.isChecked();
                mMasterSwitch.setChecked(switchOnOff);
            }
        });

        AutoSwitchListViewAdapter adapter = new AutoSwitchListViewAdapter();
        ListView listView = (ListView) getActivity().findViewById(R.id.listview1);
        List<DeviceRegistryData> suppotAutoSwitchDeviceInfoList = HostManagerUtils.getSupportAutoSwitchDevice(getActivity());
        // A null list leaves the adapter empty, and null entries are skipped, so the list then
        // shows no rows.
        if(suppotAutoSwitchDeviceInfoList != null) {
            for (DeviceRegistryData deviceInfo : suppotAutoSwitchDeviceInfoList) {
                if (deviceInfo != null) {
                    adapter.addItem(getIcon(deviceInfo), deviceInfo.deviceName);
                }
            }
        }

        listView.setAdapter(adapter);

        initActionBar(getActivity().getString(R.string.auto_switch_title));
    }


    /**
     * Starts with the band icon and switches to the watch icon when the fixed name contains any
     * entry of the support list. For example, a device whose fixed name is null keeps the band
     * icon. The loop keeps running after a match, but the result cannot change back.
     */
    private int getIcon(DeviceRegistryData deviceInfo) {

        String[] gmsWatchModelList = GlobalConstants.SUPPORT_DEVICE_LIST;

        int iconId = R.drawable.oobe_drawer_ic_band;

        for (String gmsWatchModel : gmsWatchModelList) {
            if (deviceInfo != null) {
                if (deviceInfo.deviceFixedName != null) {
                    if (deviceInfo.deviceFixedName.contains(gmsWatchModel)) {
                        iconId = R.drawable.oobe_list_device_watch;
                    }
                }
            }
        }

        return iconId;
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() : release the listeners");
        super.onDestroy();
    }

}
