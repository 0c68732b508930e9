package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Device information of the connected watch: model number, serial number and the watch's own
 * phone number; a value the watch did not report is left out.
 */
public class HMSettingDeviceInformation extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting_device_information, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar(getString(R.string.settings_device_information));
        setUpButtonListener();
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceId);
        show(view, R.id.device_information_model, R.id.device_information_model_layout,
                deviceInfo != null ? deviceInfo.getModelNumber() : null);
        show(view, R.id.device_information_serial, R.id.device_information_serial_layout,
                deviceInfo != null ? deviceInfo.getSerialNumber() : null);
        show(view, R.id.device_information_phone_number, R.id.device_information_phone_number_layout,
                CallforwardingUtil.getWearableNumber(deviceId));
    }

    private static void show(View root, int valueId, int layoutId, String value) {
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            root.findViewById(layoutId).setVisibility(View.GONE);
        } else {
            ((TextView) root.findViewById(valueId)).setText(value);
        }
    }
}
