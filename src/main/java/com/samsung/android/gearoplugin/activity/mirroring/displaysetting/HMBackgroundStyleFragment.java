package com.samsung.android.gearoplugin.activity.mirroring.displaysetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.DisplaySetting;

/**
 * Background style of the watch: one radio button per style of background_style_values (labels
 * in background_style_names); the watch's style is checked, choosing another sends it to the
 * watch.
 */
public class HMBackgroundStyleFragment extends DisplayFragment {
    private RadioGroup mGroup;
    private String[] mValues;
    private DisplaySetting mDisplaySetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.background_style, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mGroup = (RadioGroup) getActivity().findViewById(R.id.background_style_group);
        mValues = getResources().getStringArray(R.array.background_style_values);
        String[] names = getResources().getStringArray(R.array.background_style_names);
        mGroup.removeAllViews();
        for (int i = 0; i < mValues.length; i++) {
            RadioButton button = new RadioButton(getActivity());
            button.setId(View.generateViewId());
            button.setTag(mValues[i]);
            button.setText(i < names.length ? names[i] : mValues[i]);
            mGroup.addView(button);
        }
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View button = group.findViewById(checkedId);
                if (button == null || mDisplaySetting == null) {
                    return;
                }
                String style = (String) button.getTag();
                if (!style.equals(mDisplaySetting.getBackgroundStyle())) {
                    mDisplaySetting.setBackgroundStyle(style);
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(11, "backgroundStyle", "displaySetting", style);
                    }
                }
            }
        });
        initActionBar(getString(R.string.background_style_title));
        setUpButtonListener();
        addSettingHandler("display");
    }

    @Override
    protected void updateSettingValue() {
        mDisplaySetting = HostManagerInterface.getInstance().getDisplaySetting();
        if (mDisplaySetting != null && getActivity() != null) {
            updateUI();
        } else if (mDisplaySetting == null) {
            HostManagerInterface.getInstance().settingSync(15, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        View button = mGroup.findViewWithTag(mDisplaySetting.getBackgroundStyle());
        if (button != null) {
            mGroup.check(button.getId());
        }
    }
}
