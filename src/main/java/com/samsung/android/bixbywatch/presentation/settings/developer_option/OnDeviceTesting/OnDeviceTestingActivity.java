package com.samsung.android.bixbywatch.presentation.settings.developer_option.OnDeviceTesting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.util.preference.BixbyPreference;

/**
 * Turns on-device testing on or off for the signed-in developer; the developer options row reads
 * the state back.
 */
public class OnDeviceTestingActivity extends BaseAppBarDefaultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContents(R.layout.activity_on_device_testing);
        setTitle(getString(R.string.bixby_about_bixby_developer_options_on_device_testing));
        Switch testSwitch = findViewById(R.id.on_device_testing_switch);
        testSwitch.setChecked(BixbyPreference.getBooleanData(getApplicationContext(), "is_on_device_test_mode_on"));
        testSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BixbyPreference.saveBooleanData(getApplicationContext(), "is_on_device_test_mode_on", isChecked);
            }
        });
    }
}
