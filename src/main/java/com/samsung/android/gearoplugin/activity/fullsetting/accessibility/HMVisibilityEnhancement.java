/*
 * Shows four watch accessibility toggles (zoom, greyscale, negative colors, vibration watch) and
 * keeps them in step with the Accessibility model from HostManagerInterface. onStart binds the
 * item views, makes this fragment their click listener and registers the "accessibility" setting
 * handler. A click on a toggle flips its switch, sends the new value with settingSync, and when
 * that returns true calls updateSettingValue. updateSettingValue re-fetches the model, redraws
 * through updateUI and reattaches the vibration switch listener, or finishes the activity when no
 * model comes back. The vibration row opens HMVibrationWatch, while its own switch syncs through
 * the listener from setSwitchOnClick.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.Accessibility;

public class HMVisibilityEnhancement extends SettingFragment implements View.OnClickListener{

    private static final String TAG = HMVisibilityEnhancement.class.getSimpleName();
    /**
     * Latest model read by updateSettingValue; updateUI dereferences it without a null check, so
     * it must only run after a non-null fetch.
     */
    private Accessibility mAccessibility = null;

    private SettingDoubleTextWithSwitchItem mZoom;
    private SettingSingleTextWithSwitchItem mGreyscale;
    private SettingSingleTextWithSwitchItem mNegativeColors;
    private SettingDoubleTextWithSwitchItem mVibrationWatch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.visibility_enhancement, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lookups go through the activity rather than the view returned by onCreateView, so they
        // rely on the fragment's layout already being attached, as it is by onStart.
        mZoom = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.zoom);
        mGreyscale = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.greyscale);
        mNegativeColors = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.negative_colors);
        mVibrationWatch = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.vibration_watch);

        mZoom.setOnClickListener(this);
        mGreyscale.setOnClickListener(this);
        // The switch of this row is made clickable on its own. Its changes go to the listener set
        // in setSwitchOnClick, while a tap on the rest of the row reaches onClick and opens
        // HMVibrationWatch.
        mVibrationWatch.setSwitchClickable(true);
        mVibrationWatch.setSubTextVisibility(View.GONE);
        mVibrationWatch.setDividerVisibility(View.VISIBLE);
        mVibrationWatch.setOnClickListener(this);
        mNegativeColors.setOnClickListener(this);
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.visibility_enhancements_title));
        }
        getActivity().setTitle(getString(R.string.visibility_enhancements_title));
        addSettingHandler("accessibility");
    }

    @Override
    public void onClick(View v) {
        // 46: OOBE message type, 41: accessibility setting message type
        switch (v.getId()) {
            case R.id.zoom:
                // The switch is flipped before the sync so that String.valueOf sends the new
                // state: a switch that was off sends "true". If settingSync returns false, the
                // flipped state stays on screen and the model is not re-read.
                mZoom.setChecked(!mZoom.isChecked());
                if(HostManagerInterface.getInstance().settingSync( isOOBE ? 46 : 41, "zoom",
                        "accessibilitySetting", String.valueOf(mZoom.isChecked()))) {
                    updateSettingValue();
                }
                break;
            case R.id.greyscale:
                mGreyscale.setChecked(!mGreyscale.isChecked());
                // !isOOBE ? 41 : 46 makes the same choice as isOOBE ? 46 : 41 in the zoom case.
                if(HostManagerInterface.getInstance().settingSync( !isOOBE ? 41 : 46,
                        "greyscale", "accessibilitySetting", String.valueOf(mGreyscale.isChecked()))) {
                    updateSettingValue();
                }
                break;
            case R.id.negative_colors:
                mNegativeColors.setChecked(!mNegativeColors.isChecked());
                if(HostManagerInterface.getInstance().settingSync( !isOOBE ? 41 : 46,
                        "negativeColors", "accessibilitySetting", String.valueOf(mNegativeColors.isChecked()))) {
                    updateSettingValue();
                }
                break;
            case R.id.vibration_watch:
                // Tapping this row doesn't toggle anything. It opens HMVibrationWatch and hands on
                // the current isOOBE flag in the intent.
                Navigator.startActivityFromResult(getActivity(), HMVibrationWatch.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("isOOBE", isOOBE);
                    }
                });
                break;
        }
    }
    @Override
    protected void updateSettingValue() {
        // The model is fetched fresh on every refresh instead of being patched locally. When
        // getActivity() is null (fragment detached), neither branch runs and nothing happens.
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        if(mAccessibility != null && getActivity() != null) {
            updateUI();
            // Runs on every refresh, so a new switch listener is built each time the model is
            // re-read.
            setSwitchOnClick();

        } else if (mAccessibility == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // Each getter gives a String or null. Null hides the row; otherwise Boolean.valueOf yields
        // true only for "true" in any letter case, and any other text shows the switch off.
        if(mAccessibility.getZoom() != null) {
            mZoom.setChecked(Boolean.valueOf(mAccessibility.getZoom()));
            // The subtext depends on whether the current watch reports the "support.rotate.bezel"
            // feature.
            mZoom.setSubText(Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "support.rotate.bezel") == true ? R.string.zoom_subtext_with_bezel :
            R.string.zoom_subtext);
        } else {
            mZoom.setVisibility(View.GONE);
        }
        if(mAccessibility.getGreyscale() != null) {
            mGreyscale.setChecked(Boolean.valueOf(mAccessibility.getGreyscale()));
        } else {
            mGreyscale.setVisibility(View.GONE);
        }
        if(mAccessibility.getNegativeColors() != null) {
            mNegativeColors.setChecked(Boolean.valueOf(mAccessibility.getNegativeColors()));
        } else {
            mNegativeColors.setVisibility(View.GONE);
        }
        if(mAccessibility.getVibrationWatch() != null) {
            mVibrationWatch.setChecked(Boolean.valueOf(mAccessibility.getVibrationWatch()));
        } else {
            mVibrationWatch.setVisibility(View.GONE);
            // This row has a separate divider view outside the item, which has to be hidden along
            // with it.
            getActivity().findViewById(R.id.vibration_watch_divider).setVisibility(View.GONE);
        }
    }

    private void setSwitchOnClick() {
        mVibrationWatch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // only sync when opened from the host manager
                if ( FROM_WHERE == 0 ) {
                    HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41, "vibrationWatch",
                            "accessibilitySetting", String.valueOf(mVibrationWatch.isChecked()));
                }
                // The model is re-read after every switch change, whether or not a sync was sent.
                updateSettingValue();
            }
        });
    }

    @Override
    public void closeScreen() {
        // Leaving this screen finishes the whole host activity.
        getActivity().finish();
    }
}
