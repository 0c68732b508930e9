/*
 * Shows a settings screen of advanced watch features and keeps it in step with the
 * AdvancedFeatures snapshot from HostManagerInterface. onStart binds every row view and routes its
 * clicks to onClick. It also registers a main-looper handler whose 9900 message drives
 * updateSettingValue. That method re-reads the snapshot and the quick-settings list, hides rows
 * whose values are null, applies switch states and then rewires the three switch listeners. User
 * changes go to the watch through settingSync calls. FROM_WHERE is 1 during handler-driven
 * refreshes, so listeners fired by setChecked do not send values back. Do-not-disturb and theater
 * mode can open a radio dialog held in mCommonDialog, which is cleared on dismiss.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Get_more_info.GetMoreInfoFragment;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.common.HMRadioButtonListFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.DoublePressItem;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Most rows either flip a switch and sync it, or disable themselves and open a detail screen;
 * onResume re-enables those rows.
 */
public class HMAdvancedFeaturesFragment extends AdvancedFragment implements View.OnClickListener {
    private static final String TAG = HMAdvancedFeaturesFragment.class.getSimpleName();
    /**
     * Theater-mode dialog options. showDialog formats entries from index 1 on with index+1, so the
     * last two entries share one resource and show the numbers 3 and 4.
     */
    private static final int[] THEATER_MODE_SELECT_ITEM = {
            R.string.turn_on_now_title_dialog_radio_item_2,
            R.string.turn_on_now_title_dialog_radio_item_3,
            R.string.turn_on_now_title_dialog_radio_item_3,
            R.string.turn_on_now_title_dialog_radio_item_3,
    };
    /**
     * Turn-on-now dialog options. showDnDDialog formats entries above index 1 with the index
     * itself, and the chosen index is also the number of hours getTime adds.
     */
    private static final int[] TURN_ON_NOW_SELECT_ITEM = {
            R.string.turn_on_now_title_dialog_radio_item_1,
            R.string.turn_on_now_title_dialog_radio_item_2,
            R.string.turn_on_now_title_dialog_radio_item_3,
            R.string.turn_on_now_title_dialog_radio_item_3,
    };
    /**
     * 3,600,000 ms; it is a long, so position * TIME_ONE_HOUR in getTime is computed in long
     * arithmetic.
     */
    private static final long TIME_ONE_HOUR = 60 * 60 * 1000;
    /**
     * 86,400,000 ms.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * Boolean result of the settingSync(300, ..., "check") call, refreshed on every updateUI.
     * Turning the DnD switch on enables it directly only when this is true and getDuration is
     * positive; otherwise the dialog opens.
     */
    private boolean mIsSyncDNDOn;
    /**
     * Snapshot replaced on each updateSettingValue. The DnD paths also write into it locally so
     * the dialog's dismiss listener can compare it with the switch. While it is null,
     * updateSettingValue requests a full sync instead of drawing.
     */
    private AdvancedFeatures mAdvancedFeatures;
    /**
     * A null or empty list hides the quick settings row.
     */
    private List<QuickSettingItem> mQuickSettingList;
    /**
     * Shared by the DnD and theater dialogs. Each show method builds a new dialog only when none
     * is showing, and each dismiss listener sets this back to null.
     */
    private CommonDialog mCommonDialog;

    private SettingDoubleTextItem mDoublePress;
    private SettingSingleTextWithSwitchItem mWakeupGesture;
    private SettingSingleTextWithSwitchItem mTouchWakeUp;
    private SettingSingleTextWithSwitchItem mBezelWakeup;
    private SettingDoubleTextItem mWaterLockMode;
    private SettingDoubleTextWithSwitchItem mTouchSensitivity;
    private SettingDoubleTextWithSwitchItem mDnDMode;
    private SettingDoubleTextWithSwitchItem mTheaterMode;
    private SettingDoubleTextWithSwitchItem mGoodNightMode;
    private SettingSingleTextItem mQuickSettings;
    private SettingDoubleTextWithSwitchItem mTouchBezel;
    private SettingDoubleTextWithSwitchItem mScreenCapture;
    private TextView mLearnMore;

    /**
     * Only inflates the layout; the rows are looked up later in onStart through the activity, once
     * this view is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adfeature_setting, container, false);
    }

    /**
     * The order matters: views are bound and listeners set before the highlight is posted and the
     * setting handler is registered, because a handler message can call updateSettingValue, which
     * uses every bound row.
     */
    @Override
    public void onStart() {
        super.onStart();

        mDoublePress = (SettingDoubleTextItem) getActivity().findViewById(R.id.double_press_home_key);
        mWakeupGesture = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.wake_up_gesture);
        mTouchWakeUp = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.touch_wakeup);
        mBezelWakeup = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.bezel_wakeup);
        mWaterLockMode = (SettingDoubleTextItem) getActivity().findViewById(R.id.waterlock_mode);
        mTouchSensitivity = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.touch_sensitivity);
        mDnDMode = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.do_not_disturb);
        mTheaterMode = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.theater_mode);
        mGoodNightMode = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.goodnight_mode);
        mQuickSettings = (SettingSingleTextItem) getActivity().findViewById(R.id.quick_settings);
        mTouchBezel = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.touch_bezel);
        mLearnMore = (TextView) getActivity().findViewById(R.id.learn_more);
        mScreenCapture = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.screen_capture);

        // Only these three rows get a separately clickable switch, and only they get
        // checked-change listeners in setSwitchOnClick. Tapping the row body of each opens a
        // detail screen instead.
        mDnDMode.setSwitchClickable(true);
        mGoodNightMode.setSwitchClickable(true);
        mScreenCapture.setSwitchClickable(true);

        mDoublePress.setOnClickListener(this);
        mWakeupGesture.setOnClickListener(this);
        mTouchWakeUp.setOnClickListener(this);
        mBezelWakeup.setOnClickListener(this);
        mWaterLockMode.setOnClickListener(this);
        mTouchSensitivity.setOnClickListener(this);
        mDnDMode.setOnClickListener(this);
        mTheaterMode.setOnClickListener(this);
        mGoodNightMode.setOnClickListener(this);
        mQuickSettings.setOnClickListener(this);
        mTouchBezel.setOnClickListener(this);
        mLearnMore.setOnClickListener(this);
        mScreenCapture.setOnClickListener(this);

        initActionBar(getString(R.string.advanced_title));
        // The "open" extra names a row to highlight. onStop removes it so a later restart does not
        // highlight again.
        final String open = getActivity().getIntent().getStringExtra("open");
        // Runs on the looper of the thread calling onStart, after 500 ms. The getActivity check
        // skips the highlight if the fragment has been detached by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getHighlightEffect(open);
                }
            }
        }, 500);
        // Passes the same screen code "226" that every SA log call here uses.
        setUpButtonListener(open, "226");

        // The handler compares the category in message 9903 against this type string.
        addSettingHandler("advancedfeatures");
    }

    /**
     * Re-enables the rows that onClick disables before opening another screen, so each can be
     * opened once per return to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        setClickable(mDoublePress, true);
        setClickable(mWaterLockMode, true);
        setClickable(mDnDMode, true);
        setClickable(mGoodNightMode, true);
        setClickable(mQuickSettings, true);
        setClickable(mLearnMore, true);
        setClickable(mScreenCapture, true);
    }

    /**
     * Only three values of open do anything. "theater_mode" and "touch_sensitivity" scroll to and
     * highlight their row. "touch bezel", spelled with a space, instead flashes the row's pressed
     * state 500 ms later and drops the extra at once.
     */
    private void getHighlightEffect(String open) {
        Log.d(TAG, "getHighlightEffect - " + open);
        if ("theater_mode".equals(open)) {
            HostManagerUtils.highlight(getActivity(), (NestedScrollView) getActivity().findViewById(R.id.bmanagerScrollView), mTheaterMode);
        } else if ("touch_sensitivity".equals(open)) {
            HostManagerUtils.highlight(getActivity(), (NestedScrollView) getActivity().findViewById(R.id.bmanagerScrollView), mTouchSensitivity);
        } else if ("touch bezel".equals(open)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setting pressed and then unpressed in one run flashes the row's pressed
                    // state.
                    mTouchBezel.setPressed(true);
                    mTouchBezel.setPressed(false);
                }
            }, 500);
            getActivity().getIntent().removeExtra("open");
        }
    }

    /**
     * Builds a main-looper handler for sync messages and installs it on HostManagerInterface,
     * replacing the field mSettingHandler.
     */
    @Override
    protected void addSettingHandler(final String type) {
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // Finishes the activity when the "result" category is "all" or equals type;
                    // other categories return early, and a null result does nothing.
                    case 9903:
                        mCategory = msg.getData().getString("result");
                        if (mCategory != null) {
                            if (!(mCategory.equals("all") || mCategory.equals(type))) {
                                return;
                            }

                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        break;
                    case 9900:
                        // Marks the refresh as coming from the watch so the switch listeners skip
                        // settingSync. It is set back to 0 afterwards so user actions sync again;
                        // this works because the refresh runs synchronously on the main thread.
                        FROM_WHERE = 1;
                        updateSettingValue();
                        FROM_WHERE = 0;
                        break;
                    case 9902:
                        showDuringCallToast();
                        break;
                    // Completes the quick-settings flow started in onClick: the progress and
                    // timeout started there are stopped, and the screen opens if the resources
                    // have now arrived.
                    case 9909:
                        closeWaitingProgress();
                        // The timeout pieces may never have been set up, so both are checked
                        // before removing the callback.
                        if (mTimeoutHandler != null && mRunnable != null) {
                            mTimeoutHandler.removeCallbacks(mRunnable);
                        }
                        if (isResourceExisted()) {
                            SALogUtil.insertSALog("226", 2252L, "Edit quick settings");
                            Navigator.startActivityFromResult(getActivity(), HMQuickSettingsFragment.class, null);
                        }

                        break;
                }
            }
        };

        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    /**
     * Removes the "open" extra so a restart does not highlight again. It also detaches the three
     * switch listeners, so state changes while stopped send nothing; setSwitchOnClick reinstalls
     * them the next time updateSettingValue gets a snapshot.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
        if (getActivity().getIntent().getStringExtra("open") != null) {
            getActivity().getIntent().removeExtra("open");
        }

        if (mDnDMode != null) {
            mDnDMode.setSwitchCheckedChangeListener(null);
        }

        if (mGoodNightMode != null) {
            mGoodNightMode.setSwitchCheckedChangeListener(null);
        }

        if (mScreenCapture != null) {
            mScreenCapture.setSwitchCheckedChangeListener(null);
        }
    }

    /**
     * Called at the end of every updateSettingValue that draws, so each call replaces the previous
     * listeners on the three switches.
     */
    private void setSwitchOnClick() {
        mDnDMode.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A user turning DnD on takes one of two paths. If getDuration is positive and
                // mIsSyncDNDOn holds, it is enabled directly and the TYPE3 toast shows when
                // scheduled DnD is also on. Otherwise the dialog decides.
                if (isChecked) {
                    if (FROM_WHERE == 0) {
                        if (getDuration(getActivity()) > 0
                                && mIsSyncDNDOn) {
                            HostManagerInterface.getInstance().settingSync(21,
                                    "enabled",
                                    "dndTurnOnNow",
                                    String.valueOf(true));
                            mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(true));
                            updateSettingValue();
                            if (Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())) {
                                showToast(TOASTTYPE.TYPE3);
                            }
                        } else {
                            // If the dialog closes without OK, its dismiss listener sets the
                            // switch back to the model's value.
                            showDnDDialog();
                        }
                    }
                } else {
                    // Sends the switch's current value, false here, and mirrors it in the model.
                    // The refresh below runs even when FROM_WHERE is 1.
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(21,
                                "enabled",
                                "dndTurnOnNow",
                                String.valueOf(mDnDMode.isChecked()));
                        mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(mDnDMode.isChecked()));
                    }
                    updateSettingValue();
                }

                // Runs for both user and refresh changes and reads the state after the change, so
                // an unchecked switch logs "On->Off".
                SALogUtil.insertSALog("226", 2165L, "Do not disturb_Switch",
                        !mDnDMode.isChecked() ? "On->Off" : "Off->On");
            }
        });

        mGoodNightMode.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user changes are synced and logged; a refresh still calls
                // updateSettingValue so the UI and listeners are reapplied.
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21,
                            "goodNightMode",
                            "advancedFeatures",
                            String.valueOf(mGoodNightMode.isChecked()));

                    SALogUtil.insertSALog("226", 2171L, "Good night mode_Switch",
                            !mGoodNightMode.isChecked() ? "On->Off" : "Off->On");
                }

                updateSettingValue();
            }
        });

        mScreenCapture.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as good night mode. updateUI also sets the row's On or Off sub text
                // from the synced value.
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21,
                            "screenCapture",
                            "advancedFeatures",
                            String.valueOf(mScreenCapture.isChecked()));

                    SALogUtil.insertSALog("226", 2169L, "Screen capture_Switch",
                            !mScreenCapture.isChecked() ? "On->Off" : "Off->On");
                }

                updateSettingValue();
            }
        });
    }

    /**
     * Shows the same text as showToast(TOASTTYPE.TYPE3).
     */
    private void showToast() {
        String toastString = null;
        toastString = getString(R.string.turn_on_now_help_text_end_time);
        Toast toast = Toast.makeText(getActivity(), toastString, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Switch rows flip their own checked state first and then send the new value with
     * settingSync(21, key, "advancedFeatures", value). Their log therefore reads "Off->On" when
     * the switch is checked after the flip.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.double_press_home_key) {
            view.setClickable(false);
            SALogUtil.insertSALog("226", 2155L, "Double press Home key");
            // The generic radio-list screen receives id 20 and menu 9 as extras.
            Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("id", 20);
                    intent.putExtra("menu", 9);
                }
            });
        } else if (view.getId() == R.id.wake_up_gesture) {
            mWakeupGesture.setChecked(!mWakeupGesture.isChecked());
            HostManagerInterface.getInstance().settingSync(21,
                    "wakeUpGesture", "advancedFeatures",
                    String.valueOf(mWakeupGesture.isChecked()));

            SALogUtil.insertSALog("226", 2157L, "Wake-up gesture_Switch",
                    mWakeupGesture.isChecked() ? "Off->On" : "On->Off");
        } else if (view.getId() == R.id.touch_wakeup) {
            mTouchWakeUp.setChecked(!mTouchWakeUp.isChecked());
            HostManagerInterface.getInstance().settingSync(21,
                    "touchWakeUp", "advancedFeatures",
                    String.valueOf(mTouchWakeUp.isChecked()));

            SALogUtil.insertSALog("226", 2251L, "Touch wake-up_Switch",
                    mTouchWakeUp.isChecked() ? "Off->On" : "On->Off");
        } else if (view.getId() == R.id.bezel_wakeup) {
            mBezelWakeup.setChecked(!mBezelWakeup.isChecked());
            HostManagerInterface.getInstance().settingSync(21,
                    "bezelWakeUp", "advancedFeatures",
                    String.valueOf(mBezelWakeup.isChecked()));

            SALogUtil.insertSALog("226", 2159L, "Bezel wake-up_Switch",
                    mBezelWakeup.isChecked() ? "Off->On" : "On->Off");
        } else if (view.getId() == R.id.waterlock_mode) {
            view.setClickable(false);
            SALogUtil.insertSALog("226", 2160L, "Water lock mode_Detail");
            Navigator.startActivityFromResult(getActivity(), HMWaterLockFragment.class, null);
        } else if (view.getId() == R.id.touch_sensitivity) {
            mTouchSensitivity.setChecked(!mTouchSensitivity.isChecked());
            HostManagerInterface.getInstance().settingSync(21,
                    "touchSensitivity",
                    "advancedFeatures",
                    String.valueOf(mTouchSensitivity.isChecked()));

            SALogUtil.insertSALog("226", 2163L, "Touch sensitivity_Switch",
                    mTouchSensitivity.isChecked() ? "Off->On" : "On->Off");
        } else if (view.getId() == R.id.do_not_disturb) {
            view.setClickable(false);
            SALogUtil.insertSALog("226", 2164L, "Do not disturb_Detail");
            Navigator.startActivityFromResult(getActivity(), HMDnDModeFragment.class, null);
        } else if (view.getId() == R.id.theater_mode) {
            // Turning theater mode on opens the option dialog when the model has a theater index;
            // otherwise it is switched on and synced at once. Turning it off always syncs false
            // directly.
            if (!mTheaterMode.isChecked()) {
                if (hasTheaterModeAttribute()) {
                    showDialog();
                } else {
                    mTheaterMode.setChecked(true);
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(21,
                                "theaterMode",
                                "advancedFeatures",
                                String.valueOf(mTheaterMode.isChecked()));
                    }
                }
            } else {
                mTheaterMode.setChecked(false);
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21,
                            "theaterMode",
                            "advancedFeatures",
                            String.valueOf(mTheaterMode.isChecked()));
                }
            }
        } else if (view.getId() == R.id.goodnight_mode) {
            view.setClickable(false);
            SALogUtil.insertSALog("226", 2170L, "Good night mode_Detail");
            Navigator.startActivityFromResult(getActivity(), HMGoodnightMode.class, null);
        } else if (view.getId() == R.id.quick_settings) {
            view.setClickable(false);
            // Three cases. A device without the "support.setting.resource.ft" feature opens quick
            // settings directly. With the feature, it opens only if resources already exist.
            // Otherwise it shows progress, starts a timeout and requests a full sync, which
            // handler message 9909 completes.
            if (!Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "support.setting.resource.ft")) {
                SALogUtil.insertSALog("226", 2252L, "Edit quick settings");
                Navigator.startActivityFromResult(getActivity(), HMQuickSettingsFragment.class, null);
            } else if (isResourceExisted()) {
                SALogUtil.insertSALog("226", 2252L, "Edit quick settings");
                Navigator.startActivityFromResult(getActivity(), HMQuickSettingsFragment.class, null);
            } else {
                startWaitingProgress();
                startTimeoutHandler();
                HostManagerInterface.getInstance().settingSync(113,
                        null, null, "fullsync");

            }
        } else if (view.getId() == R.id.touch_bezel) {
            // The learn-more link is visible only while touch bezel is off, the same rule updateUI
            // applies.
            mTouchBezel.setChecked(!mTouchBezel.isChecked());
            mLearnMore.setVisibility(mTouchBezel.isChecked() ? View.GONE : View.VISIBLE);
            HostManagerInterface.getInstance().settingSync(21,
                    "touchBezel",
                    "advancedFeatures",
                    String.valueOf(mTouchBezel.isChecked()));
        } else if (view.getId() == R.id.learn_more) {
            view.setClickable(false);
            Navigator.startActivityFromResult(getActivity(), GetMoreInfoFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("open", "advanced");
                }
            });
            // Called right after the start request so the animation applies to the new screen.
            getActivity().overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_in);
        } else if (view.getId() == R.id.screen_capture) {
            view.setClickable(false);
            SALogUtil.insertSALog("226", 2168L, "Screen capture_Detail");
            Navigator.startActivityFromResult(getActivity(), HMScreenCaptureFragment.class, null);
        }
    }

    /**
     * The order matters. setMenuVisibility runs before updateUI because updateUI checks the touch
     * wake-up row's visibility, and setSwitchOnClick runs after updateUI has applied the values.
     * With a snapshot but no activity, nothing happens.
     */
    @Override
    protected void updateSettingValue() {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        mQuickSettingList = HostManagerInterface.getInstance().getQuickSetting();
        if (mAdvancedFeatures != null && getActivity() != null) {
            setMenuVisibility();
            updateUI();
            setSwitchOnClick();
        } else if (mAdvancedFeatures == null) {
            HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // Refreshed on every draw, so the DnD listener always sees the latest check result.
        mIsSyncDNDOn = HostManagerInterface.getInstance().settingSync(
                300,
                null,
                null,
                "check");
        // The model's index selects which double-press item's name becomes the sub text.
        if (mAdvancedFeatures.getDoublePressList() != null && mAdvancedFeatures.getDoublePressList().size() != 0) {
            mDoublePress.setSubText(((DoublePressItem) mAdvancedFeatures.getDoublePressList().get(mAdvancedFeatures.getmDoublePressFeaturesIndex())).getName());
        }

        // Each value is a string that may be null when the watch did not report it;
        // setMenuVisibility hides those rows. Boolean.parseBoolean gives true only for "true" in
        // any case, so any other string shows the switch off.
        if (mAdvancedFeatures.getIsWakeupGesture() != null) {
            mWakeupGesture.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsWakeupGesture()));

            // Records the current state as 1 or 0 under a numbered preference key.
            SALogUtil.registerPrefDetailSALog(getActivity(), "2172",
                    mWakeupGesture.isChecked() ? 1L : 0L);
        }

        if (mAdvancedFeatures.isTouchWakeUp() != null) {
            mTouchWakeUp.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isTouchWakeUp()));
        }

        if (mAdvancedFeatures.getIsBezelWakup() != null) {
            mBezelWakeup.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsBezelWakup()));

            SALogUtil.registerPrefDetailSALog(getActivity(), "2173",
                    mBezelWakeup.isChecked() ? 1L : 0L);

            // When both wake-up rows show, touch wake-up gets corner style 0 and its divider is
            // hidden, while the bezel wake-up divider is shown.
            if (mTouchWakeUp.getVisibility() == View.VISIBLE) {
                mTouchWakeUp.setBackgroundWithRoundedCorner(0);
                getActivity().findViewById(R.id.touch_wakeup_divider).setVisibility(View.GONE);
                getActivity().findViewById(R.id.bezel_wakeup_divider).setVisibility(View.VISIBLE);
            }
        } else {
            //if model doesn't support bezel protocol, do not display this menu
            mBezelWakeup.setVisibility(View.GONE);
            // Without bezel and wake-up gesture, touch wake-up gets corner style 3.
            if (mAdvancedFeatures.getIsWakeupGesture() == null) {
                mTouchWakeUp.setBackgroundWithRoundedCorner(3);
            }
        }

        // Water lock has no switch on this screen; its state is only logged.
        if (mAdvancedFeatures.isWaterLockMode() != null) {
            SALogUtil.registerPrefDetailSALog(getActivity(), "2174",
                    Boolean.parseBoolean(mAdvancedFeatures.isWaterLockMode()) ? 1L : 0L);
        }

        if (mAdvancedFeatures.isTouchSensitivity() != null) {
            mTouchSensitivity.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isTouchSensitivity()));

            SALogUtil.registerPrefDetailSALog(getActivity(), "2175",
                    mTouchSensitivity.isChecked() ? 1L : 0L);
        }

        // The state is applied only when both DnD values exist. setMenuVisibility hides the row
        // only when both are null, so with exactly one null the row stays visible and its switch
        // keeps its previous state.
        if (mAdvancedFeatures.getIsTurnOnNowEnabled() != null
                && mAdvancedFeatures.getIsDndScheduledEnabled() != null) {
            mDnDMode.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsTurnOnNowEnabled()));
            mDnDMode.setDividerVisibility(View.VISIBLE);

            SALogUtil.registerPrefDetailSALog(getActivity(), "2176",
                    mDnDMode.isChecked() ? 1L : 0L);
        }

        if (mAdvancedFeatures.getIsTheaterMode() != null) {
            mTheaterMode.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsTheaterMode()));

            SALogUtil.registerPrefDetailSALog(getActivity(), "2178",
                    mTheaterMode.isChecked() ? 1L : 0L);
        }

        if (mAdvancedFeatures.getIsGoodNightMode() != null) {
            mGoodNightMode.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsGoodNightMode()));

            SALogUtil.registerPrefDetailSALog(getActivity(), "2180",
                    mGoodNightMode.isChecked() ? 1L : 0L);

            mGoodNightMode.setDividerVisibility(View.VISIBLE);
        }

        // Underlines the learn-more link and shows it only while touch bezel is off.
        if (mAdvancedFeatures.getTouchBezel() != null) {
            mTouchBezel.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getTouchBezel()));
            mLearnMore.getPaint().setUnderlineText(true);
            mLearnMore.setVisibility(mTouchBezel.isChecked() ? View.GONE : View.VISIBLE);
        }

        if (mAdvancedFeatures.isScreenCapture() != null) {
            mScreenCapture.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isScreenCapture()));

            if (Boolean.parseBoolean(mAdvancedFeatures.isScreenCapture())) {
                mScreenCapture.setSubText(R.string.on_text);
            } else {
                mScreenCapture.setSubText(R.string.off_text);
            }

            SALogUtil.registerPrefDetailSALog(getActivity(), "2179",
                    mScreenCapture.isChecked() ? 1L : 0L);

            mScreenCapture.setDividerVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides rows and dividers for null values and never shows them again, so a row hidden
     * once stays hidden for this view even if a later snapshot reports it.
     */
    private void setMenuVisibility() {
        Log.d(TAG, "setMenuVisibility()");

        if (mAdvancedFeatures.getDoublePressList() == null || mAdvancedFeatures.getDoublePressList().size() == 0) {
            mDoublePress.setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.getIsWakeupGesture() == null) {
            mWakeupGesture.setVisibility(View.GONE);
            getActivity().findViewById(R.id.wake_up_gesture_divider).setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.isTouchWakeUp() == null) {
            mTouchWakeUp.setVisibility(View.GONE);
            getActivity().findViewById(R.id.touch_wakeup_divider).setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.getIsBezelWakup() == null) {
            mBezelWakeup.setVisibility(View.GONE);
            getActivity().findViewById(R.id.bezel_wakeup_menu_divider).setVisibility(View.GONE);
            getActivity().findViewById(R.id.bezel_wakeup_divider).setVisibility(View.GONE);
        }

        // With both following wake-up rows absent, wake-up gesture gets corner style 3.
        if (mAdvancedFeatures.isTouchWakeUp() == null && mAdvancedFeatures.getIsBezelWakup() == null) {
            mWakeupGesture.setBackgroundWithRoundedCorner(3);
        }

        if (mAdvancedFeatures.isWaterLockMode() == null) {
            mWaterLockMode.setVisibility(View.GONE);
            getActivity().findViewById(R.id.waterlock_mode_divider).setVisibility(View.GONE);
            mTouchSensitivity.setBackgroundWithRoundedCorner(3);
        }

        if (mAdvancedFeatures.isTouchSensitivity() == null) {
            mTouchSensitivity.setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.getIsTurnOnNowEnabled() == null
                && mAdvancedFeatures.getIsDndScheduledEnabled() == null) {
            mDnDMode.setVisibility(View.GONE);
            getActivity().findViewById(R.id.do_not_disturb_divider).setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.getIsTheaterMode() == null) {
            mTheaterMode.setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.getIsGoodNightMode() == null) {
            mGoodNightMode.setVisibility(View.GONE);
            getActivity().findViewById(R.id.goodnight_mode_divider).setVisibility(View.GONE);
        }

        // Depends on the quick-settings list, not on AdvancedFeatures. Screen capture gets corner
        // style 3 when this row is gone.
        if (mQuickSettingList == null || mQuickSettingList.size() == 0) {
            mQuickSettings.setVisibility(View.GONE);
            getActivity().findViewById(R.id.quick_settings_divider).setVisibility(View.GONE);
            mScreenCapture.setBackgroundWithRoundedCorner(3);
        }

        if (mAdvancedFeatures.getTouchBezel() == null) {
            mTouchBezel.setVisibility(View.GONE);
            getActivity().findViewById(R.id.touch_bezel_divider).setVisibility(View.GONE);
            mLearnMore.setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.isScreenCapture() == null) {
            mScreenCapture.setVisibility(View.GONE);
        }

        // The theater divider goes only when both rows after it are gone.
        if (mGoodNightMode.getVisibility() == View.GONE
                && mScreenCapture.getVisibility() == View.GONE) {
            getActivity().findViewById(R.id.theater_mode_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the dialog only when none is showing. It offers four radio buttons with ids 0 to 3,
     * and id 0 is preselected.
     */
    private void showDnDDialog() {
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            mCommonDialog = new CommonDialog(getActivity(), 1, 11, 3);
            mCommonDialog.createDialog();
            mCommonDialog.setTitle(getString(R.string.do_not_disturb_title_text));
            mCommonDialog.setMessage(getString(R.string.turn_on_now_dialog_message));

            for (int i = 0; i < TURN_ON_NOW_SELECT_ITEM.length; i++) {
                RadioButton button = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radiobutton, null);

                String value;
                // Example: i = 2 formats the third resource with 2, and i = 3 formats the same
                // resource with 3. Indices 0 and 1 are used as plain text.
                if (i > 1) {
                    value = String.format(getString(TURN_ON_NOW_SELECT_ITEM[i]), i);
                } else {
                    value = getString(TURN_ON_NOW_SELECT_ITEM[i]);
                }
                // The id equals the index; the OK handler passes it to getTime as a number of
                // hours.
                button.setId(i);
                if (i == 0) {
                    button.setChecked(true);
                }
                button.setText(value);
                button.setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
                if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    button.setGravity(Gravity.RIGHT);
                }
                RadioGroup.LayoutParams rdiparams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

                // 24 dp on the sides. The first button gets 16 dp on top and the last 16 dp at the
                // bottom; every other gap is 8 dp.
                rdiparams.setMargins(HostManagerUtils.convertDpToPx(getActivity(), 24),
                        HostManagerUtils.convertDpToPx(getActivity(), i == 0 ? 16 : 8),
                        HostManagerUtils.convertDpToPx(getActivity(), 24),
                        HostManagerUtils.convertDpToPx(getActivity(), i == TURN_ON_NOW_SELECT_ITEM.length - 1 ? 16 : 8));
                button.setLayoutParams(rdiparams);
                button.setHighlightColor(getResources().getColor(R.color.card_daynight_dark_ripple_effect));
                mCommonDialog.addRadioBtn(button);
            }

            mCommonDialog.setCancelable(true);

            mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back dismisses the dialog; returning false leaves the key to default
                    // handling as well.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCommonDialog.dismiss();
                    }
                    return false;
                }
            });

            mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int radioButtonId = mCommonDialog.getRadioGroup().getCheckedRadioButtonId();
                    Log.d(TAG, "onClick : " + radioButtonId);

                    // Example: id 2 at 13:40 gives "15:40"; id 0 gives "".
                    String endTimeValue = getTime(radioButtonId);

                    if (radioButtonId != -1) {
                        // Id 0 sends no end time and only enables DnD; other ids first send the
                        // computed endTime and store it in the model.
                        if (radioButtonId != 0) {
                            HostManagerInterface.getInstance().settingSync(21,
                                    "endTime",
                                    "dndTurnOnNow",
                                    endTimeValue);
                            mAdvancedFeatures.setEndTime(endTimeValue);
                        }

                        HostManagerInterface.getInstance().settingSync(21,
                                "enabled",
                                "dndTurnOnNow",
                                String.valueOf(true));
                        mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(true));

                        // Logs the chosen option as 1-based.
                        SALogUtil.insertSALog("232", 2188L, "Popup_OK",
                                String.valueOf(radioButtonId + 1));
                        updateSettingValue();

                        if (Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())) {
                            showToast(TOASTTYPE.TYPE3);
                        }
                    }

                    mCommonDialog.dismiss();
                }
            });

            mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SALogUtil.insertSALog("232", 2187L, "Popup_cancel");
                    mCommonDialog.dismiss();
                }
            });

            mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Boolean.valueOf gives false for a null string. If the user cancels after
                    // switching on, the model is still false, so the switch is set back off. That
                    // fires the listener's off branch, which also sends false to the watch.
                    if (Boolean.valueOf(mAdvancedFeatures.getIsTurnOnNowEnabled()) != mDnDMode.isChecked()) {
                        mDnDMode.setChecked(Boolean.valueOf(mAdvancedFeatures.getIsTurnOnNowEnabled()));
                    }
                    mCommonDialog = null;
                }
            });
        }
    }

    /**
     * TYPE3 is the only type passed in this screen; the other two pick scheduled-DnD texts.
     */
    private void showToast(TOASTTYPE type) {
        String toastString = null;

        if (type == TOASTTYPE.TYPE1) {
            toastString = getString(R.string.turn_on_as_scheduled_text_start_time);
        } else if (type == TOASTTYPE.TYPE2) {
            toastString = getString(R.string.turn_on_as_scheduled_help_text_end_time);
        } else if (type == TOASTTYPE.TYPE3) {
            toastString = getString(R.string.turn_on_now_help_text_end_time);
        }

        Toast toast = Toast.makeText(getActivity(), toastString, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Formats now plus position hours as HH:mm in the default time zone, dropping the date.
     * Example: position 3 at 22:15 gives "01:15", and position 0 gives "".
     */
    private String getTime(int position) {
        String time = "";

        long add = position * TIME_ONE_HOUR;
        if (position != 0) {
            long timeMillis = System.currentTimeMillis() + add;
            Date date = new Date(timeMillis);
            SimpleDateFormat dateForm = new SimpleDateFormat("HH:mm");
            time = dateForm.format(date);
        }

        return time;
    }

    /**
     * Same build-once pattern as showDnDDialog. The description has three lines when the device
     * reports the "speaker" feature and two otherwise.
     */
    private void showDialog() {
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            mCommonDialog = new CommonDialog(getActivity(), 1, 11, 3);
            mCommonDialog.createDialog();

            mCommonDialog.setTitle(getString(R.string.theater_mode_title_text));
            StringBuilder description = new StringBuilder();
            if (Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()),
                    "speaker")) {
                description.append(getString(R.string.theater_mode_description_text_1));
                description.append("\n");
                description.append(getString(R.string.theater_mode_description_text_2));
                description.append("\n");
                description.append(getString(R.string.theater_mode_description_text_3));
            } else {
                description.append(getString(R.string.theater_mode_description_nospeaker_text_1));
                description.append("\n");
                description.append(getString(R.string.theater_mode_description_text_3));
            }

            mCommonDialog.setMessage(description.toString());

            for (int i = 0; i < THEATER_MODE_SELECT_ITEM.length; i++) {
                RadioButton button = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radiobutton, null);

                String value;
                // Uses i + 1 from index 1 on, unlike the DnD dialog, which uses i above index 1.
                if (i >= 1) {
                    value = String.format(getString(THEATER_MODE_SELECT_ITEM[i]), i + 1);
                } else {
                    value = getString(THEATER_MODE_SELECT_ITEM[i]);
                }
                button.setId(i);
                if (i == 0) {
                    button.setChecked(true);
                }
                button.setText(value);
                button.setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
                if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    button.setGravity(Gravity.RIGHT);
                }
                RadioGroup.LayoutParams rdiparams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

                rdiparams.setMargins(HostManagerUtils.convertDpToPx(getActivity(), 24),
                        HostManagerUtils.convertDpToPx(getActivity(), i == 0 ? 16 : 8),
                        HostManagerUtils.convertDpToPx(getActivity(), 24),
                        HostManagerUtils.convertDpToPx(getActivity(), i == THEATER_MODE_SELECT_ITEM.length - 1 ? 16 : 8));
                button.setLayoutParams(rdiparams);
                button.setHighlightColor(getResources().getColor(R.color.card_daynight_dark_ripple_effect));
                mCommonDialog.addRadioBtn(button);
            }

            mCommonDialog.setCancelable(true);

            mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCommonDialog.dismiss();
                    }
                    return false;
                }
            });

            mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is checked before the FROM_WHERE and attribute check, so it shows
                    // on even when nothing is sent. When both checks pass and a button is
                    // selected, it sends the enable sync and then the option as 1-based "index".
                    mTheaterMode.setChecked(true);
                    if (FROM_WHERE == 0 && hasTheaterModeAttribute()) {
                        int radioButtonId = mCommonDialog.getRadioGroup().getCheckedRadioButtonId();
                        if (radioButtonId != -1) {
                            HostManagerInterface.getInstance().settingSync(27,
                                    "theaterMode",
                                    "advancedFeatures",
                                    String.valueOf(true));

                            HostManagerInterface.getInstance().settingSyncWithAttribute(24,
                                    "theaterMode",
                                    "advancedFeatures",
                                    "index",
                                    String.valueOf(radioButtonId + 1));
                        }
                    }
                    mCommonDialog.dismiss();
                }
            });

            // Cancelling leaves the switch off, because onClick did not check it before opening
            // the dialog.
            mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SALogUtil.insertSALog("232", 2187L, "Popup_cancel");
                    mCommonDialog.dismiss();
                }
            });

            mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mCommonDialog = null;
                }
            });
        }
    }

    /**
     * Picks which help text showToast(TOASTTYPE) shows.
     */
    private enum TOASTTYPE {
        TYPE1,
        TYPE2,
        TYPE3
    }

    /**
     * True only when a snapshot exists and its theater mode index is not -1; a null snapshot gives
     * false.
     */
    private boolean hasTheaterModeAttribute() {
        return mAdvancedFeatures != null ? mAdvancedFeatures.getTheaterModeIndex() != -1 : false;
    }
}
