/*
 * Runs the Do Not Disturb settings screen, which has a turn-on-now switch row, a scheduled row
 * with start and end times and highlighted weekdays, a row that opens the system DND settings, and
 * a link to the sync screen. updateSettingValue fetches the shared AdvancedFeatures object from
 * HostManagerInterface, or requests a full sync when there is none. It then calls updateUI to
 * redraw every row from that object and setSwitchOnClick to re-attach the switch listeners. User
 * actions edit mAdvancedFeatures, push each change through HostManagerInterface.settingSync, and
 * then call updateSettingValue so the screen shows the refreshed state. The turn-on-now duration
 * is picked in a radio dialog whose item index is the number of hours until the end time.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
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

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMSyncDnDFragment;
import com.samsung.android.gearoplugin.activity.setting.items.DnDModeDayLayout;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.LinkTouchMovementMethod;
import com.samsung.android.gearoplugin.commonui.TouchableSpan;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Handles clicks for its three rows; all row state is read from mAdvancedFeatures and written back
 * to it.
 */
public class HMDnDModeFragment extends AdvancedFragment implements View.OnClickListener {
    private static final String TAG = HMDnDModeFragment.class.getSimpleName();
    private SettingDoubleTextWithSwitchItem mTurnOnNow = null;
    private DnDModeDayLayout mScheduled = null;
    private SettingDoubleTextItem mOpenPhoneDNDScheduled = null;
    private AdvancedFeatures mAdvancedFeatures = null;
    /**
     * One hour in milliseconds (3,600,000); getTime multiplies it by the chosen dialog index.
     */
    private static final long TIME_ONE_HOUR = 60 * 60 * 1000L;
    /**
     * One day in milliseconds (86,400,000), used to move an overnight schedule end onto the next
     * day.
     */
    private static final long ONE_DAY = 1 * 24 * 60 * 60 * 1000L;
    /**
     * The turn-on-now dialog while it exists; its dismiss listener resets this to null so the next
     * request builds a new one.
     */
    private CommonDialog mCommonDialog = null;
    /**
     * Radio labels for the turn-on-now dialog; each button's id is its index here, and that index
     * is also the hour count passed to getTime. Entries from index 2 on are format strings filled
     * with the index.
     */
    private static final int[] TURN_ON_NOW_SELECT_ITEM = {R.string.turn_on_now_title_dialog_radio_item_1,
            R.string.turn_on_now_title_dialog_radio_item_2, R.string.turn_on_now_title_dialog_radio_item_3,
            R.string.turn_on_now_title_dialog_radio_item_3};
    /**
     * Both flags are refreshed on every updateUI from settingSync checks, and together they decide
     * whether the system DND schedule row replaces the scheduled row.
     */
    private boolean mIsSupportSyncDND;
    private boolean mIsSyncDNDOn;
    private String mDeviceId;
    private TextView mGoToSyncDoNotDisturb;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the scheduled switch listener so the layout stops calling back into this
        // fragment once it is destroyed.
        if (mScheduled != null) {
            mScheduled.setSwitchCheckedChangeListener(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dndmode_setting, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up through the activity, so the layout from onCreateView must already
        // be attached to it when onStart runs.
        mTurnOnNow = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.turn_on_now);
        mTurnOnNow.setOnClickListener(this);
        mScheduled = (DnDModeDayLayout) getActivity().findViewById(R.id.turn_on_as_scheduled);
        mOpenPhoneDNDScheduled = (SettingDoubleTextItem) getActivity().findViewById(R.id.turn_on_as_scheduled_for_qos);
        mGoToSyncDoNotDisturb = (TextView) getActivity().findViewById(R.id.go_to_sync_do_not_disturb_textview);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mScheduled.setOnClickListener(this);
        mScheduled.setSwitchClickable(true);
        mOpenPhoneDNDScheduled.setOnClickListener(this);

        initActionBar(getString(R.string.do_not_disturb_title_text));

        // Passes the intent's "open" extra, together with the screen's logging id, to the
        // inherited up-button setup.
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), "232");

        addSettingHandler("advancedfeatures");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows that disable themselves before navigating away are made clickable again when the
        // user comes back.
        setClickable(mScheduled, true);
        setClickable(mGoToSyncDoNotDisturb, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.turn_on_now) {
            // Turn on Now Item Click
            if (mAdvancedFeatures == null) {
                // mAdvancedFeatures is filled only by updateSettingValue; until then the click
                // does nothing.
                return;
            }
            // Switching off needs no dialog: the new state is synced and stored, the displayed end
            // time is cleared and the screen is refreshed.
            if (mTurnOnNow.isChecked() == true) {
                mTurnOnNow.setChecked(false);
                HostManagerInterface.getInstance().settingSync(21, "enabled",
                        "dndTurnOnNow", String.valueOf(mTurnOnNow.isChecked()));
                mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(mTurnOnNow.isChecked()));
                mAdvancedFeatures.setEndTimeDisplay("");
                mTurnOnNow.setSubText(getEndTime());
                updateSettingValue();
            } else {
                // Switching on skips the dialog only when the inherited duration is positive and
                // phone DND sync is on; otherwise the user picks a duration first.
                if ((getDuration(getActivity()) > 0) && (mIsSyncDNDOn == true)) {
                    mTurnOnNow.setChecked(true);
                    HostManagerInterface.getInstance().settingSync(21, "enabled",
                            "dndTurnOnNow", String.valueOf(mTurnOnNow.isChecked()));
                    mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(mTurnOnNow.isChecked()));
                    mAdvancedFeatures.setEndTimeDisplay("");
                    mTurnOnNow.setSubText(getEndTime());
                    updateSettingValue();
                    // When a schedule is also enabled, the turn-on-now end-time help toast is
                    // shown after switching on.
                    if (Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())) {
                        showToast(TOASTTYPE.TYPE3);
                    }
                } else {
                    showDialog();
                }
            }
        } else if (v.getId() == R.id.turn_on_as_scheduled) {
            // Turn on as Scheduled Item Click
            v.setClickable(false);
            // The row was made non-clickable just before this, so a quick second tap cannot start
            // the schedule screen twice; onResume restores it.
            Navigator.startActivityFromResult(getActivity(), HMDnDScheduledFragment.class, null);
        } else if (v.getId() == R.id.turn_on_as_scheduled_for_qos) {
            // Turn on as Scheduled Item Click. Directly launch qos menu.
            Intent ZenOff = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? "android.settings.ZEN_MODE_SETTINGS" : "android.settings.ZEN_MODE_AUTOMATION_SETTINGS");
            startActivity(ZenOff);
        }
    }

    /**
     * Called after the schedule switch turns on. It keeps the stored day list, or defaults it to
     * all seven days 0 to 6 when empty, then syncs it and refreshes. Day numbers are compared
     * against Calendar.DAY_OF_WEEK minus one in isCurrentTimeIncluded, so 0 is Sunday.
     */
    private void sendDaysForNotChecked() {
        String dndDate = "0,1,2,3,4,5,6";
        if (!TextUtils.isEmpty(mAdvancedFeatures.getDnDDate())) {
            dndDate = mAdvancedFeatures.getDnDDate();
        }
        mAdvancedFeatures.setDnDDate(dndDate);
        HostManagerInterface.getInstance().settingSync(21, "day",
                "dndScheduled", dndDate);
        updateSettingValue();
    }

    private void showDialog() {
        // A dialog already on screen is left as it is, so repeated taps do not stack dialogs.
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            mCommonDialog = new CommonDialog(getActivity(), 1, 11, 3);
            mCommonDialog.createDialog();
            mCommonDialog.setTitle(getString(R.string.do_not_disturb_title_text));
            mCommonDialog.setMessage(getString(R.string.turn_on_now_dialog_message));
            for (int i = 0; i < TURN_ON_NOW_SELECT_ITEM.length; i++) {
                RadioButton rb = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radiobutton, null);
                String itemString = getString(TURN_ON_NOW_SELECT_ITEM[i]);
                // Example: index 2 formats its string with 2, so the label carries the same hour
                // count that getTime(2) uses.
                if (i > 1) {
                    itemString = String.format(getString(TURN_ON_NOW_SELECT_ITEM[i]), i);
                }
                // The button id equals the index, which the OK listener reads back as the checked
                // id.
                rb.setId(i);
                if (i == 0) {
                    // The first option is preselected, so pressing OK without a change selects
                    // index 0.
                    rb.setChecked(true);
                }
                rb.setText(itemString);
                rb.setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
                if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    rb.setGravity(Gravity.RIGHT);
                }
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                // Margins are 24dp on both sides, 16dp above the first button and below the last,
                // and 8dp elsewhere, so extra padding appears only at the group's edges.
                params.setMargins(HostManagerUtils.convertDpToPx(getActivity(), 24), HostManagerUtils.convertDpToPx(getActivity(), (i == 0 ? 16 : 8)),
                        HostManagerUtils.convertDpToPx(getActivity(), 24), HostManagerUtils.convertDpToPx(getActivity(),
                                (i != TURN_ON_NOW_SELECT_ITEM.length - 1 ? 8 : 16)));
                rb.setLayoutParams(params);
                rb.setHighlightColor(getResources().getColor(R.color.card_daynight_dark_ripple_effect));

                mCommonDialog.addRadioBtn(rb);
            }

            mCommonDialog.setCancelable(true);

            mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back dismisses explicitly but returns false, so the key still goes on to the
                    // dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCommonDialog.dismiss();
                    }
                    return false;
                }
            });

            mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked; in that case the
                    // dialog only closes.
                    int id = mCommonDialog.getRadioGroup().getCheckedRadioButtonId();
                    Log.d(TAG, "onClick : " + id);
                    String endTime = getTime(id);
                    if (id != -1) {
                        // Index 0 sends no end time; for any other index the HH:mm end time is
                        // synced and stored before enabling. Example: index 3 at 14:20 gives
                        // 17:20.
                        if (id != 0) {
                            HostManagerInterface.getInstance().settingSync(21, "endTime",
                                    "dndTurnOnNow", endTime);
                            mAdvancedFeatures.setEndTime(endTime);
                        }

                        mTurnOnNow.setChecked(true);
                        HostManagerInterface.getInstance().settingSync(21, "enabled",
                                "dndTurnOnNow", String.valueOf(mTurnOnNow.isChecked()));
                        mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(mTurnOnNow.isChecked()));
                        // The logged value is one-based, so index 0 is logged as 1.
                        SALogUtil.insertSALog("232", 2188L,
                                "Popup_OK", String.valueOf(id + 1));
                        mTurnOnNow.setSubText(getEndTime());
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
                    // Clearing the field here lets showDialog build a fresh dialog next time,
                    // whichever button or key closed this one.
                    mCommonDialog = null;
                }
            });
        }
    }

    /**
     * Selects one of three toast texts in showToast: the schedule start-time text, the schedule
     * end-time help, and the turn-on-now end-time help.
     */
    private enum TOASTTYPE {
        TYPE1,
        TYPE2,
        TYPE3
    }

    private void showToast(TOASTTYPE type) {
        String text = null;
        if (type == TOASTTYPE.TYPE1) {
            text = getString(R.string.turn_on_as_scheduled_text_start_time);
        } else if (type == TOASTTYPE.TYPE2) {
            text = getString(R.string.turn_on_as_scheduled_help_text_end_time);
        } else if (type == TOASTTYPE.TYPE3) {
            text = getString(R.string.turn_on_now_help_text_end_time);
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the wall-clock time item hours from now as a 24-hour HH:mm string, or an empty
     * string for item 0. Example: item 2 at 22:30 gives 00:30; the date is dropped.
     */
    private String getTime(int item) {
        // The selected item index is the number of hours
        long duration = item * TIME_ONE_HOUR;
        String time = "";
        if (item != 0) {
            long now = System.currentTimeMillis();
            long future = now + duration;
            Date futureDate = new Date(future);
            // SimpleDateFormat uses the default locale and time zone here.
            SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm");
            time = simpleDate.format(futureDate);
        }
        return time;
    }

    /**
     * Tells whether the current moment falls inside today's scheduled window; the result picks the
     * toast when the schedule is turned on. Start and end are parsed as colon-separated hour and
     * minute and placed on today's date; a missing start or end gives false.
     */
    private boolean isCurrentTimeIncluded() {
        boolean result = false;
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        int currentDate = calendar.get(Calendar.DAY_OF_WEEK);
        String start = mAdvancedFeatures.getDnDStartTime();
        String end = mAdvancedFeatures.getDnDEndTime();
        if (start == null || end == null) {
            return result;
        }
        String startTimeSplit[] = null;
        String endTimeSplit[] = null;
        if (start != null) {
            startTimeSplit = start.split(":");
        }
        if (end != null) {
            endTimeSplit = end.split(":");
        }
        // Parsing expects both strings to hold an hour and a minute separated by a colon; other
        // input throws.
        int fromHour = Integer.parseInt(startTimeSplit[0]);
        int fromMin = Integer.parseInt(startTimeSplit[1]);
        int toHour = Integer.parseInt(endTimeSplit[0]);
        int toMin = Integer.parseInt(endTimeSplit[1]);
        calendar.set(Calendar.HOUR_OF_DAY, fromHour);
        calendar.set(Calendar.MINUTE, fromMin);
        Log.d(TAG, "start Hour : " + fromHour + "// Minute : " + fromMin);
        long fromCalendarMillis = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, toHour);
        calendar.set(Calendar.MINUTE, toMin);
        Log.d(TAG, "end Hour : " + toHour + "// Minute : " + toMin);
        long toCalendarMillis = calendar.getTimeInMillis();
        if (!TextUtils.isEmpty(mAdvancedFeatures.getDnDDate())) {
            String dateArr[] = mAdvancedFeatures.getDnDDate().split(",");
            for (int i = 0; i < dateArr.length; i++) {
                // Calendar.DAY_OF_WEEK is 1 for Sunday, so subtracting one matches stored day 0.
                // Example: a window of 09:00 to 17:00 with today listed and the time now 12:00
                // gives true.
                if (Integer.parseInt(dateArr[i]) == (currentDate - 1)) {
                    // An end at or before the start marks an overnight window; both the end and
                    // the current time are moved one day forward before the range check.
                    if (toCalendarMillis <= fromCalendarMillis) {
                        toCalendarMillis = toCalendarMillis + ONE_DAY;
                        currentTimeMillis = currentTimeMillis + ONE_DAY;
                    }
                    // Both bounds are inclusive.
                    if (currentTimeMillis >= fromCalendarMillis && currentTimeMillis <= toCalendarMillis) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the end-time text for the turn-on-now row and, as a side effect, shows or hides its
     * sub-text view. The text is hidden on Android 10 and later when phone DND sync is supported
     * and on, and also whenever no display end time is stored.
     */
    private String getEndTime() {
        String endTime = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mIsSupportSyncDND == true && mIsSyncDNDOn) {
            mTurnOnNow.getSubTextView().setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mAdvancedFeatures.getEndTimeDisplay())) {
                mTurnOnNow.getSubTextView().setVisibility(View.VISIBLE);
                endTime = mAdvancedFeatures.getEndTimeDisplay();
            } else {
                mTurnOnNow.getSubTextView().setVisibility(View.GONE);
            }
        }
        return endTime;
    }

    @Override
    protected void updateSettingValue() {
        Log.d(TAG, "updateSettingValue()");
        // The object is fetched again on every call, so changes made elsewhere show up here; when
        // it is null, a full sync is requested instead of drawing.
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        // getActivity() is null once the fragment is detached, so the UI is left alone then.
        if (mAdvancedFeatures != null && getActivity() != null) {
            updateUI();
            // Listeners are attached after updateUI has set the switch states.
            setSwitchOnClick();
        } else if (mAdvancedFeatures == null) {
            HostManagerInterface.getInstance().settingSync(25, null, null,
                    "fullsync");
        }
    }

    /**
     * Replaces both switch listeners; since it runs on each updateSettingValue, only the latest
     * pair stays attached.
     */
    private void setSwitchOnClick() {
        mTurnOnNow.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The turn-on-now switch listener only logs; that row's state changes are handled
                // in onClick.
                SALogUtil.insertSALog("232", 2186L,
                        "Turn on now", !mTurnOnNow.isChecked() ? "On->Off" : "Off->On");
            }
        });
        mScheduled.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The enabled state is synced only when the inherited FROM_WHERE is 0.
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(21, "enabled",
                                "dndScheduled", String.valueOf(isChecked));
                    }
                    // Shows toast TYPE2 if the current time already falls inside the schedule and
                    // TYPE1 otherwise; sendDaysForNotChecked then fills and syncs the day list and
                    // redraws.
                    showToast(isCurrentTimeIncluded() ? TOASTTYPE.TYPE2 : TOASTTYPE.TYPE1);
                    sendDaysForNotChecked();
                } else {
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(21, "enabled",
                                "dndScheduled", String.valueOf(isChecked));
                    }
                    // Turning off only refreshes the screen; the day list is kept.
                    updateSettingValue();
                }
                SALogUtil.insertSALog("232", 2189L,
                        "Turn on as scheduled", !isChecked ? "On->Off" : "Off->On");
            }
        });
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // Both checks run again on every redraw, so the row layout follows changes made outside
        // this screen.
        mIsSupportSyncDND = HostManagerInterface.getInstance().settingSync(301, null, null, "check");
        mIsSyncDNDOn = HostManagerInterface.getInstance().settingSync(300, null, null, "check");
        mTurnOnNow.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsTurnOnNowEnabled()));
        // An unchecked switch means any stored end time is out of date, so it is cleared locally.
        if (!mTurnOnNow.isChecked()) {
            // Clear end time value
            mAdvancedFeatures.setEndTime("");
        }
        SALogUtil.registerPrefDetailSALog(getActivity(), "2190", !mTurnOnNow.isChecked() ? "On->Off" : "Off->On");
        mTurnOnNow.setSubText(getEndTime());
        mScheduled.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled()));
        StringBuilder additional = new StringBuilder();
        String localeFormattedStartTime = null;
        String localeFormattedEndTime = null;
        long starTimeInMillis = 0;
        long endTimeInMillis = 0;
        // Times are formatted only when the schedule is on and both times exist; otherwise the
        // sub-text and the day row are hidden.
        if (mScheduled.isChecked() && mAdvancedFeatures.getDnDStartTime() != null && mAdvancedFeatures.getDnDEndTime() != null) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            String[] startTimeSplit = mAdvancedFeatures.getDnDStartTime().split(":");
            String[] endTimeSplit = mAdvancedFeatures.getDnDEndTime().split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSplit[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(startTimeSplit[1]));
            starTimeInMillis = calendar.getTime().getTime();
            // The display pattern is derived from the system date format for the default locale
            // through getBestDateTimePattern.
            String localeTimeFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), HostManagerUtils.getSystemDateFormat(getActivity()));
            SimpleDateFormat formatter = new SimpleDateFormat(localeTimeFormat, Locale.getDefault());
            localeFormattedStartTime = formatter.format(calendar.getTime());
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimeSplit[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(endTimeSplit[1]));
            endTimeInMillis = calendar.getTime().getTime();
            localeFormattedEndTime = formatter.format(calendar.getTime());
            // An end at or before the start on the same day means the window crosses midnight; for
            // example, 22:00 to 07:00 shows 07:00 followed by the next-day suffix.
            if (endTimeInMillis <= starTimeInMillis) {
                additional.append(" ").append("(").append(getResources().getString(R.string.next_day)).append(")");
            }
            if (!TextUtils.isEmpty(localeFormattedStartTime) && !TextUtils.isEmpty(localeFormattedEndTime)) {
                mScheduled.setSubText(localeFormattedStartTime, "~", localeFormattedEndTime + additional.toString());
                mScheduled.setSubTextVisibility(View.VISIBLE);
            } else {
                mScheduled.setSubText("", "", "");
                mScheduled.setSubTextVisibility(View.GONE);
                // The day row container is hidden along with the sub-text; setDayInfo shows it
                // again only when the schedule is checked.
                mScheduled.getContainer().setVisibility(View.GONE);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2191", mScheduled.isChecked() ? "Off->On" : "On->Off");
        } else {
            mScheduled.setSubText("", "", "");
            mScheduled.setSubTextVisibility(View.GONE);
            mScheduled.getContainer().setVisibility(View.GONE);
        }

        // The sync link appears only when sync is supported and the per-device preference is on;
        // the preference counts as true when unset.
        if (isSupportSyncDoNotDisturb() && HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true)) {
            mGoToSyncDoNotDisturb.setMovementMethod(new LinkTouchMovementMethod());
            mGoToSyncDoNotDisturb.setClickable(true);
            mGoToSyncDoNotDisturb.setVisibility(View.VISIBLE);
            String needString = getString(R.string.sync_do_not_disturb_title);
            String totalText = String.format(getResources().getString(R.string.go_to_sync_do_not_disturb_text), needString);
            SpannableStringBuilder goTODoNotDisturbSpanText = new SpannableStringBuilder(totalText);
            // Only the part of the full text that matches the sync title is clickable; its range
            // is found with indexOf.
            goTODoNotDisturbSpanText.setSpan(new TouchableSpan(getResources().getColor(R.color.eula_link_color, null),
                    getResources().getColor(R.color.daynight_dark_ripple_effect, null)) {
                @Override
                public void onClick(View textView) {
                    Log.d(TAG, "goToDoNotDisturbTextSpanText::onClick()");
                    // The link view is disabled before navigating to stop a double launch, and
                    // onResume re-enables it.
                    textView.setClickable(false);
                    textView.invalidate();
                    Navigator.startSecondLvlFragment(HMDnDModeFragment.this.getActivity(), HMSyncDnDFragment.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            // Marks the sync screen as opened from this one.
                            intent.putExtra("from_ad_feature", true);
                        }
                    });
                }
            }, totalText.indexOf(needString), totalText.indexOf(needString) + needString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGoToSyncDoNotDisturb.setText(goTODoNotDisturbSpanText);
        } else {
            mGoToSyncDoNotDisturb.setVisibility(View.GONE);
        }

        // On Android 10 and later, with phone DND sync supported and on, the scheduled row is
        // replaced by the row that opens the system DND settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mIsSupportSyncDND == true && mIsSyncDNDOn) {
            mScheduled.setVisibility(View.GONE);
            mOpenPhoneDNDScheduled.setVisibility(View.VISIBLE);
        } else {
            mScheduled.setVisibility(View.VISIBLE);
            mOpenPhoneDNDScheduled.setVisibility(View.GONE);
        }
        setDayInfo();
    }

    /**
     * Fills the seven day labels of the scheduled row, starting from the first day of week that
     * HostManagerUtils reports, and highlights the days listed in the stored day string. Nothing
     * changes when that string is empty.
     */
    private void setDayInfo() {
        // Converts the first day to the same zero-based numbering as the stored list.
        int startDay = HostManagerUtils.getStartDayOfWeek() - 1;
        if (!TextUtils.isEmpty(mAdvancedFeatures.getDnDDate())) {
            String day[] = mAdvancedFeatures.getDnDDate().split(",");
            int[] weekend = { -1, -1, -1, -1, -1, -1, -1 };
            for (int j = 0; j < 7; j++) {
                // Label j shows day (startDay + j) mod 7, so the row begins at the configured
                // first day.
                String dayString = getResources().getString(HostManagerUtils.DAYS[(startDay + j) % 7]);
                try {
                    Spannable span = new SpannableString(dayString);
                    ((TextView) mScheduled.getContainer().getChildAt(j)).setText(span + " ");
                    ((TextView) mScheduled.getContainer().getChildAt(j)).setTextColor(getResources().getColor(R.color.secondline_text_color_list));
                    ((TextView) mScheduled.getContainer().getChildAt(j)).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                } catch (NoSuchMethodError e) {
                }
            }
            if (day != null) {
                for (int i = 0; i < day.length; i++) {
                    // Maps a stored day to its label position. Example: startDay 1 and stored day
                    // 0 give (0 - 1 + 7) % 7 = 6, the last label.
                    int daylength = (Integer.parseInt(day[i]) - startDay + 7) % 7;
                    weekend[daylength] = daylength;
                }
                for (int i = 0; i < 7; i++) {
                    // Highlighted labels are also the only ones exposed to accessibility, because
                    // every label was first marked as not important.
                    if (weekend[i] != -1) {
                        ((TextView) mScheduled.getContainer().getChildAt(i)).setTextColor(getResources().getColor(R.color.gm_color_primary));
                        ((TextView) mScheduled.getContainer().getChildAt(i)).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    }
                }
                // The row becomes visible only while the schedule is checked, undoing the hiding
                // done in updateUI.
                if (mScheduled.isChecked()) {
                    mScheduled.getContainer().setVisibility(View.VISIBLE);
                }
            } else {
                mScheduled.getContainer().setVisibility(View.GONE);
            }
        }
    }
    /**
     * True only when all four checks pass: the device check from SharedCommonUtils, Android 9 (API
     * 28) or later, notification policy access granted to this app, and the wearable feature
     * support.dnd.sync for the current device. The checks short-circuit in that order.
     */
    public boolean isSupportSyncDoNotDisturb() {
        return SharedCommonUtils.isSamsungDevice() &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                isNotificationPolicyAccessGranted() &&
                Utilities.isSupportFeatureWearable(mDeviceId, "support.dnd.sync");
    }
    /**
     * Asks NotificationManager whether this app may change the Do Not Disturb policy; the fragment
     * must be attached, because the call goes through getActivity().
     */
    public boolean isNotificationPolicyAccessGranted() {
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.isNotificationPolicyAccessGranted();
    }
}
