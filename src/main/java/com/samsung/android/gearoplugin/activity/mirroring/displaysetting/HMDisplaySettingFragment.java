/*
 * Shows the watch's display settings (brightness, auto low brightness, screen timeout, show last
 * app, background style) from a DisplaySetting snapshot taken from HostManagerInterface, and sends
 * user changes back through settingSync. onStart binds the views, their listeners and a
 * main-looper message handler. onResume either connects to the host manager, whose callback then
 * refreshes, or refreshes at once. Each refresh hides rows whose values are null, fills the rest
 * and attaches the switch listener. Handler messages re-run the refresh, close the screen or
 * finish a background style resource request.
 */
package com.samsung.android.gearoplugin.activity.mirroring.displaysetting;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMWaterLockFragment;
import com.samsung.android.gearoplugin.activity.mirroring.common.HMRadioButtonListFragment;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

public class HMDisplaySettingFragment extends DisplayFragment implements View.OnClickListener {
    private static final String TAG = HMDisplaySettingFragment.class.getSimpleName();
    private SettingSingleTextItem mBackgroundStyle;
    private SettingDoubleTextWithSwitchItem mAutoLowBrightness;
    private SettingDoubleTextItem mScreenTimeOut;
    private SettingDoubleTextItem mShowLastApp;
    private HintView mHintView;

    /**
     * Latest snapshot from the host manager. updateUI and the switch listener read it directly, so
     * they run only after updateSettingValue has stored a non-null value.
     */
    private DisplaySetting mDisplaySetting = null;
    /**
     * Progress is zero-based while the stored brightness is one-based; the two directions convert
     * with +1 and -1.
     */
    private SeekBar mBrightnessSeekbar = null;

    public HMDisplaySettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.display_setting, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up through the activity, not the inflated fragment view, and are
        // re-bound every time onStart runs.
        mBrightnessSeekbar = (SeekBar) getActivity().findViewById(R.id.brightness_seekbar);
        mBrightnessSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Syncs only when the drag ends, so a gesture sends one value. Progress 4 is sent
                // as "5", and updateUI turns "5" back into progress 4.
                HostManagerInterface.getInstance().settingSync(11, "brightness", "displaySetting", String.valueOf(seekBar.getProgress() + 1));
                SALogUtil.insertSALog("221", 2141L, "Brightness");
            }
        });
        mAutoLowBrightness = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.auto_low_brightness);
        mAutoLowBrightness.setOnClickListener(this);
        mAutoLowBrightness.setSwitchClickable(true);
        mScreenTimeOut = (SettingDoubleTextItem) getActivity().findViewById(R.id.screen_timeout);
        mScreenTimeOut.setOnClickListener(this);
        mShowLastApp = (SettingDoubleTextItem) getActivity().findViewById(R.id.show_last_app);
        mShowLastApp.setOnClickListener(this);
        mBackgroundStyle = (SettingSingleTextItem) getActivity().findViewById(R.id.background_style);
        mHintView = (HintView) getActivity().findViewById(R.id.hint_view);
        mBackgroundStyle.setOnClickListener(this);
        // Lets change the thumb color
        mBrightnessSeekbar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        // Gives the seekbar the same spoken label as the brightness text beside it.
        mBrightnessSeekbar.setContentDescription(((TextView) getActivity().findViewById(R.id.brightness_text)).getText());
        initActionBar(getString(R.string.display_menu_title));
        setUpButtonListener("221");
        // The handler is installed before setHintView, so host manager messages from here on reach
        // this fragment.
        addSettingHandler("display");
        setHintView();
    }

    /**
     * Builds the related-link buttons under the settings. The only candidate is water lock mode,
     * added when advanced features exist and report a non-null water lock value; the extra "open"
     * = "waterlock_mode" goes to the launched screen.
     */
    public void setHintView() {
        ArrayList<HintButtonInfo> buttonList = new ArrayList<>();
        AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (advancedFeatures != null && advancedFeatures.isWaterLockMode() != null) {
            buttonList.add(new HintButtonInfo(getString(R.string.water_lock_mode_title_text),
                    HMWaterLockFragment.class, "221", 1122L, "RelativeLink_Display_to_WaterLockMode",
                            new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("open", "waterlock_mode");
                                }
                            }));
        }
        // With no buttons, the hint view is removed from the layout instead of being shown empty.
        if (buttonList.size() == 0) {
            mHintView.setVisibility(View.GONE);
        } else {
            mHintView.setButtons(buttonList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseHostManagerInterface baseObj = BaseHostManagerInterface.getObject();
        // Without a usable host manager, connectHostManager queues a callback that refreshes once
        // connected; otherwise the data can be read right away.
        if (baseObj == null || !baseObj.IsAvailable()) {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        } else {
            updateSettingValue();
        }
        // Re-enables the rows that onClick disabled, so taps work again after returning from a sub
        // screen.
        setClickable(mAutoLowBrightness, true);
        setClickable(mScreenTimeOut, true);
        setClickable(mShowLastApp, true);
        setClickable(mBackgroundStyle, true);
    }

    @Override
    public void onClick(View v) {
        // Disabling the tapped row blocks double taps from launching two screens; onResume enables
        // it again.
        v.setClickable(false);
        if (v.getId() == R.id.auto_low_brightness) {
            SALogUtil.insertSALog("221", 2142L, "Auto low brightness_Detail");
            Navigator.startActivityFromResult(getActivity(), HMAutoBrightnessFragment.class, null);
        } else if (v.getId() == R.id.screen_timeout) {
            SALogUtil.insertSALog("221", 2144L, "Screen timeout");
            Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    // The "id" and "menu" extras choose which list HMRadioButtonListFragment
                    // shows; show last app uses the same id with menu 7.
                    intent.putExtra("id", 10);
                    intent.putExtra("menu", 6);
                }
            });
        } else if (v.getId() == R.id.show_last_app) {
            SALogUtil.insertSALog("221", 2145L, "Show last app");
            Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("id", 10);
                    intent.putExtra("menu", 7);
                }
            });
        } else if (v.getId() == R.id.background_style) {
            // Devices without the "support.setting.resource.ft" feature open the background style
            // screen directly, with no resource check.
            if (!Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "support.setting.resource.ft")) {
                SALogUtil.insertSALog("221", 2146L, "Background style");
                Navigator.startActivityFromResult(getActivity(), HMBackgroundStyleFragment.class, null);
                return;
            }
            if (isResourceExisted()) {
                SALogUtil.insertSALog("221", 2146L, "Background style");
                Navigator.startActivityFromResult(getActivity(), HMBackgroundStyleFragment.class, null);
            } else {
                // Resources are missing, so a progress indicator and timeout start, and full sync
                // 113 is requested; handler message 9909 later closes the progress and opens the
                // screen if the resources then exist.
                startWaitingProgress();
                startTimeoutHandler();
                HostManagerInterface.getInstance().settingSync(113, null, null,
                        "fullsync");
            }
        }
    }

    @Override
    protected void updateSettingValue() {
        // Fetched fresh on every call, so each refresh reflects the host manager's current data.
        mDisplaySetting = HostManagerInterface.getInstance().getDisplaySetting();
        if (mDisplaySetting != null && getActivity() != null) {
            // Visibility is set before filling, and the switch listener is attached after
            // updateUI, so on the first pass setChecked does not fire it.
            setMenuVisibility();
            updateUI();
            setSwitchOnClick();
        } else if (mDisplaySetting == null) {
            // With no snapshot, a full sync (code 15) is requested; handler message 9900 later
            // calls this method again.
            HostManagerInterface.getInstance().settingSync(15,
                    null, null, "fullsync");
        }
    }

    /**
     * Each refresh installs a new listener in place of the previous one.
     */
    private void setSwitchOnClick() {
        mAutoLowBrightness.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The local snapshot is updated first. FROM_WHERE is 0 only outside a 9900
                // refresh, so a switch change caused by incoming data is stored but not synced
                // back or logged.
                mDisplaySetting.setIsAutoLowBrightness(String.valueOf(mAutoLowBrightness.isChecked()));
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(11,
                            "autoLowBrightness", "displaySetting", String.valueOf(
                                    mAutoLowBrightness.isChecked()));
                    SALogUtil.insertSALog("221",
                            2143L, "Auto low brightness_Switch", !mAutoLowBrightness.isChecked() ? "On->Off" : "Off->On");
                }
                // Refreshes again so the On/Off sub text follows the new switch state.
                updateSettingValue();
            }
        });
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");

        if (mDisplaySetting.getBrightness() != null) {
            // A stored brightness of "5" sets progress 4.
            mBrightnessSeekbar.setProgress(Integer.parseInt(mDisplaySetting.getBrightness()) - 1);
            SALogUtil.registerPrefDetailSALog(getActivity(), "2147", Integer.parseInt(mDisplaySetting.getBrightness()));
        }
        // Outdoor mode locks the brightness controls; see updateMenuStatus.
        updateMenuStatus(mDisplaySetting.isOutdoorMode());
        if (mDisplaySetting.IsAutoLowBrightness() != null) {
            mAutoLowBrightness.setChecked(Boolean.parseBoolean(mDisplaySetting.IsAutoLowBrightness()));
            if (Boolean.parseBoolean(mDisplaySetting.IsAutoLowBrightness())) {
                mAutoLowBrightness.setSubText(R.string.on_text);
            } else {
                mAutoLowBrightness.setSubText(R.string.off_text);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2148", mAutoLowBrightness.isChecked() ? 1L : 0L);
            mAutoLowBrightness.setDividerVisibility(View.VISIBLE);
        }
        if (mDisplaySetting.getScreenTimeoutList() != null) {
            if (mDisplaySetting.getScreenTimeoutList().size() != 0) {
                mScreenTimeOut.setSubText(getScreenTimeoutSubText());
                SALogUtil.registerPrefDetailSALog(getActivity(), "2149", mDisplaySetting.getTimeoutIndex() + 1);
            }
        }
        if (mDisplaySetting.getShowLastApp() != null) {
            String showLastAppValue;
            // Value 2 uses a plural string with quantity 1; other values index SHOW_LAST_APP
            // directly, e.g. "0" reads entry 0.
            if (Integer.parseInt(mDisplaySetting.getShowLastApp()) == 2) {
                showLastAppValue = String.format(getActivity().getResources().getQuantityString(HostManagerUtils.SHOW_LAST_APP[2], 1, Integer.valueOf(1)));
            } else {
                showLastAppValue = getActivity().getString(HostManagerUtils.SHOW_LAST_APP[Integer.parseInt(mDisplaySetting.getShowLastApp())]);
            }
            mShowLastApp.setSubText(showLastAppValue);
            SALogUtil.registerPrefDetailSALog(getActivity(), "2150", mDisplaySetting.getShowLastApp() + 1);
        }
    }

    /**
     * Hides each row, and its divider, whose value is null or empty. Nothing in this class makes
     * them visible again afterwards.
     */
    private void setMenuVisibility() {
        android.util.Log.d(TAG, "setMenuVisibility()");

        if (mDisplaySetting != null) {
            if (mDisplaySetting.getBrightness() == null) {
                getActivity().findViewById(R.id.brightness_container).setVisibility(View.GONE);
                getActivity().findViewById(R.id.brightness_container_divider).setVisibility(View.GONE);
            }
            if (mDisplaySetting.IsAutoLowBrightness() == null) {
                mAutoLowBrightness.setVisibility(View.GONE);
            }
            // The divider is shared, so it goes only when both brightness and auto low brightness
            // are missing.
            if (mDisplaySetting.getBrightness() == null && mDisplaySetting.IsAutoLowBrightness() == null) {
                getActivity().findViewById(R.id.auto_low_brightness_divider).setVisibility(View.GONE);
            }
            if (mDisplaySetting.getScreenTimeoutList() == null || mDisplaySetting.getScreenTimeoutList().size() == 0) {
                mScreenTimeOut.setVisibility(View.GONE);
                getActivity().findViewById(R.id.screen_timeout_divider).setVisibility(View.GONE);
            }
            if (mDisplaySetting.getShowLastApp() == null) {
                mShowLastApp.setVisibility(View.GONE);
                getActivity().findViewById(R.id.show_last_app_devider).setVisibility(View.GONE);
            }
            if (mDisplaySetting.getBackgroundStyle() == null) {
                mBackgroundStyle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With enable true, the brightness area is disabled and dimmed to 0.4 alpha. The touch
     * listener returns true, consuming every touch so the seekbar cannot move; with false, touches
     * pass to the seekbar.
     */
    private void updateMenuStatus(final boolean enable) {
        android.util.Log.d(TAG, "outdoorMode :" + enable);
        float alpha;
        if (enable) {
            alpha = 0.4f;
        } else {
            alpha = 1.0f;
        }

        getActivity().findViewById(R.id.brightness_container).setEnabled(!enable);
        getActivity().findViewById(R.id.brightness_text).setEnabled(!enable);
        getActivity().findViewById(R.id.brightness_container).setAlpha(alpha);
        getActivity().findViewById(R.id.brightness_seekbar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return enable;
            }
        });
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The connect callback is queued before init is called, and it refreshes the screen once
        // the connection is up.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                updateSettingValue();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    @Override
    protected void addSettingHandler(final String requestFrom) {
        // Runs on the main looper so refreshes touch views on the UI thread. 9900 refreshes, 9903
        // finishes the activity when the category is "all" or requestFrom, 9902 shows the in-call
        // toast and 9909 ends a background style resource wait.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9900:
                        // FROM_WHERE is raised only for the length of this refresh so the switch
                        // listener treats resulting changes as incoming data.
                        FROM_WHERE = 1;
                        updateSettingValue();
                        FROM_WHERE = 0;
                        break;
                    case 9903:
                        mCategory = msg.getData().getString("result");
                        if (mCategory != null && (mCategory.equals("all") || mCategory.equals(requestFrom))) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        break;
                    case 9902:
                        showDuringCallToast();
                        break;
                    case 9909:
                        closeWaitingProgress();
                        // Cancels the pending timeout, since the awaited result has arrived.
                        if (mTimeoutHandler != null && mRunnable != null) {
                            mTimeoutHandler.removeCallbacks(mRunnable);
                        }
                        if (isResourceExisted()) {
                            SALogUtil.insertSALog("221", 2146L, "Background style");
                            Navigator.startActivityFromResult(getActivity(), HMBackgroundStyleFragment.class, null);
                        }
                        break;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    /**
     * Turns the list of timeout values in seconds into display labels and returns the one at the
     * stored index. For example, "30" gives the seconds format with 30, "60" the single-minute
     * string and "300" the minutes format with 5.
     */
    private String getScreenTimeoutSubText() {
        ArrayList<String> timeoutList = mDisplaySetting.getScreenTimeoutList();
        ArrayList<String> timeOutListInString = new ArrayList<String>();
        int index = mDisplaySetting.getTimeoutIndex();
        int time;
        int seconds;
        for (int i = 0; i < timeoutList.size(); i++) {
            try {
                time = Integer.parseInt(timeoutList.get(i)) / 60;
                seconds = Integer.parseInt(timeoutList.get(i)) % 60;
                if (time == 0 && seconds > 0) {
                    timeOutListInString.add(String.format(getActivity().getString(R.string.screen_timeout_time_format_seconds), Integer.toString(seconds)));
                } else if (time == 1 && seconds == 0) {
                    timeOutListInString.add(getActivity().getString(R.string.screen_timeout_time_format_minute));
                } else if (time > 1) {
                    timeOutListInString.add(String.format(getActivity().getString(R.string.screen_timeout_time_format_minutes), Integer.toString(time)));
                } else {
                    timeOutListInString.add(String.format(getActivity().getString(R.string.screen_timeout_time_format_seconds), Integer.toString(seconds)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A value that fails to parse stops the loop, so only entries before it get
                // labels.
                break;
            }
        }
        try {
            // An index beyond the built labels throws here and is caught, falling through to the
            // last label.
            if (!TextUtils.isEmpty(timeOutListInString.get(index))) {
                return timeOutListInString.get(index);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Fall back to the last entry when the index is out of range or empty
        return timeOutListInString.get(timeOutListInString.size() - 1);
    }
}
