/*
 * Shows a single-choice list of setting options as rows with a radio button, for one of several
 * sound, display or advanced-feature menus picked by the integer menu code. Each getView call
 * fills a shared holder, checks the row whose index matches the value in the held setting object,
 * and styles the row by its position and enabled flag. A tap on an enabled row calls dataRefresh,
 * which sends the new choice through the HostManagerInterface singleton, writes it into the local
 * setting object, logs an event and, for some menus, closes the hosting Activity. About 300 ms
 * later the list redraws so the check mark follows the stored value.
 */
package com.samsung.android.gearoplugin.activity.mirroring.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.constant.SettingConstant;

import java.util.ArrayList;

public class HMSettingRadioButtonListAdapter extends ArrayAdapter<String> {
    private static String TAG = HMSettingRadioButtonListAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<String> mList;
    private LayoutInflater mInflater;
    /**
     * Holder of the row being drawn; getView resets it before calling setCheckButton and setText,
     * which both write into it, so those helpers are only valid inside a getView call.
     */
    private ViewHolder mView;
    private SoundSetting soundSetting;
    private DisplaySetting displaySetting;
    private AdvancedFeatures advancedFeatures;
    /**
     * Selects the branch in setCheckButton and dataRefresh: 0 to 4 are sound menus, 6 and 7
     * display menus, 9 double press and 10 sets only a screen id; any other code leaves every row
     * but the first unchecked and taps do nothing beyond the redraw.
     */
    private int menu;
    /**
     * Written by setCheckButton on every row draw and read by dataRefresh when logging, so a tap
     * logs the id set by the most recent draw.
     */
    private String ScreenId = "";
    /**
     * Optional per-row enabled flags; when null or empty every row counts as enabled, otherwise it
     * is indexed by position and must be at least as long as the list.
     */
    private ArrayList<Boolean> mEnabledList;
    private SamsungKeyboard mSamsungKeyboard;

    static public class ViewHolder {
        public RadioButton button;
        public TextView text;
        public View divider;
        public RelativeLayout layout;

    }

    /**
     * Each constructor keeps only the one setting object matching its type, so the others stay
     * null and the null checks in setCheckButton and dataRefresh skip them.
     */
    public HMSettingRadioButtonListAdapter(Context context, int resourceId, SoundSetting setting,
                                           ArrayList<String> list, int menu) {
        super(context, resourceId, list);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.soundSetting = setting;
        this.mList = list;
        this.menu = menu;
    }

    public HMSettingRadioButtonListAdapter(Context context, int resourceId, DisplaySetting setting,
                                           ArrayList<String> list, int menu) {
        super(context, resourceId, list);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.displaySetting = setting;
        this.mList = list;
        this.menu = menu;
    }

    /**
     * Only this constructor takes enabled flags; the others leave mEnabledList null, which makes
     * every row clickable.
     */
    public HMSettingRadioButtonListAdapter(Context context, int resourceId, AdvancedFeatures setting,
                                           ArrayList<String> list, ArrayList<Boolean> isEnabled, int menu) {
        super(context, resourceId, list);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.advancedFeatures = setting;
        this.mList = list;
        this.mEnabledList = isEnabled;
        this.menu = menu;
    }

    public HMSettingRadioButtonListAdapter(Context context, int resourceId, SamsungKeyboard setting,
                                           ArrayList<String> list, int menu) {
        super(context, resourceId, list);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mSamsungKeyboard = setting;
        this.mList = list;
        this.menu = menu;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row view gets its holder built once and stored as the view tag, so recycled
            // views skip the findViewById lookups.
            convertView = this.mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);
            mView = new ViewHolder();
            mView.layout = (RelativeLayout) convertView.findViewById(R.id.layout_radiobutton);
            mView.button = (RadioButton) convertView.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) convertView.findViewById(R.id.text_setting);
            mView.divider = convertView.findViewById(R.id.setting_divider);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // Disabled rows get a null click listener so taps do nothing; enabled rows, or all rows
        // when no flags are given, get a listener that captures this row's position.
        if (mEnabledList != null && mEnabledList.size() > 0) {
            if (!mEnabledList.get(position)) {
                mView.layout.setOnClickListener(null);
            } else {
                mView.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataRefresh(position);
                        // The redraw is posted 300 ms after the tap, after dataRefresh has already
                        // written the new value into the setting object, so setCheckButton then
                        // checks the newly chosen row.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 300);
                    }
                });
            }
        } else {
            mView.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataRefresh(position);
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            notifyDataSetChanged();
                        }
                    }, 300);
                }
            });
        }
        // Must run after mView is set for this row, and before the content description below,
        // which reads the checked state it sets.
        setCheckButton(position);
        setText(position);
        StringBuilder stringBuilder = new StringBuilder();
        if (mView.button.isChecked()) {
            // The newline separates the spoken state from the row label; the layout's description
            // becomes label plus this text, for example "Off\n" followed by the not-selected
            // string.
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_selected_tts));
        } else {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_not_selected_tts));
        }
        stringBuilder.append(mView.text.getText()).append(mView.button.getContentDescription());
        mView.layout.setContentDescription(stringBuilder.toString());

        // set item background
        if (position == 0) {
            if (mEnabledList != null && mEnabledList.size() > 0) {
                if (!mEnabledList.get(position)) {
                    mView.layout.setEnabled(false);
                    mView.layout.setBackground(mContext.getDrawable(R.drawable.top_rounded_corner));
                } else {
                    mView.layout.setEnabled(true);
                    mView.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
                }
            } else {
                mView.layout.setEnabled(true);
                mView.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
            }
            mView.divider.setVisibility(View.VISIBLE);
        } else if (position == mList.size() - 1) {
            if (mEnabledList != null && mEnabledList.size() > 0) {
                if (!mEnabledList.get(position)) {
                    mView.layout.setEnabled(false);
                    mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner));
                } else {
                    mView.layout.setEnabled(true);
                    mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                }
            } else {
                mView.layout.setEnabled(true);
                mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
            }
            mView.divider.setVisibility(View.GONE);
        } else {
            if (mEnabledList != null && mEnabledList.size() > 0) {
                if (!mEnabledList.get(position)) {
                    mView.layout.setEnabled(false);
                    mView.layout.setBackground(mContext.getDrawable(R.drawable.list_shape));
                } else {
                    mView.layout.setEnabled(true);
                    mView.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
                }
            } else {
                mView.layout.setEnabled(true);
                mView.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
            }
            mView.divider.setVisibility(View.VISIBLE);
        }

        // set item text color
        mView.text.setTextColor(mView.layout.isEnabled() ?
                mContext.getResources().getColor(R.color.daynight_dark_theme_text_color) :
                mContext.getResources().getColor(R.color.list_text_disabled));

        // set radio button alpha
        mView.button.setAlpha(mView.layout.isEnabled() ? 1f : 0.4f);

        return convertView;
    }

    @Override
    public int getCount() {
        // Counts mList rather than the list given to the ArrayAdapter base, so a list swapped in
        // by setList decides how many rows are drawn.
        return mList.size();
    }


    /**
     * Works out the stored option index for the current menu and checks the radio button only when
     * it equals position; when the setting object is null the value stays 0 and the first row is
     * checked.
     */
    private void setCheckButton(int position) {
        int value = 0;
        switch (menu) {
            case 0: // sound mode
                ScreenId = "215";
                if (soundSetting != null) {
                    // Sound mode is stored as a string, so its index is found by a
                    // case-insensitive search of SOUNDMODE; with no match value stays 0.
                    for (int i = 0; i < SettingConstant.SOUNDMODE.length; i++) {
                        if (SettingConstant.SOUNDMODE[i].equalsIgnoreCase(soundSetting.getSoundMode())) {
                            value = i;
                            break;
                        }
                    }
                }
                break;
            case 1: // vibration intensity
                ScreenId = "217";
                if (soundSetting != null) {
                    value = soundSetting.getVibrationIntensityIndex();
                }
                break;
            case 2: // notification vibration
                ScreenId = "220";
                if (soundSetting != null) {
                    // The stored string must hold a decimal index, or Integer.parseInt throws
                    // NumberFormatException while the row is drawn.
                    value = Integer.parseInt(soundSetting.getNotificationVibration());
                }
                break;
            case 3: // ringtone vibration
                ScreenId = "218";
                if (soundSetting != null) {
                    value = Integer.parseInt(soundSetting.getRingtoneVibration());
                }
                break;
            case 4: // notification sound
                ScreenId = "219";
                if (soundSetting != null) {
                    value = Integer.parseInt(soundSetting.getNotificationSound());
                }
                break;
            case 6: // screen timeout
                ScreenId = "223";
                if (displaySetting != null) {
                    value = displaySetting.getTimeoutIndex();
                }
                break;
            case 7: // show last app
                ScreenId = "224";
                if (displaySetting != null) {
                    value = Integer.parseInt(displaySetting.getShowLastApp());
                }
                break;
            case 9: // double press features
                ScreenId = "227";
                if (advancedFeatures != null) {
                    value = advancedFeatures.getmDoublePressFeaturesIndex();
                }
                break;
            // Sets only the screen id; value stays 0, so the first row is checked and dataRefresh
            // has no branch for this menu.
            case 10:
                ScreenId = "250";
                break;
            default:
                break;
        }

        if (position == value) {
            mView.button.setChecked(true);
        } else {
            mView.button.setChecked(false);
        }
    }

    /**
     * Pushes the tapped option for the current menu through the HostManagerInterface singleton,
     * mirrors it into the local setting object so the delayed redraw shows it, and logs it with
     * the row label; position must be a valid index into mList, and for sound mode into SOUNDMODE
     * too.
     */
    private void dataRefresh(int position) {
        switch (menu) {
            case 0: // sound mode
                // Sound mode sends the mode string from SOUNDMODE, not the index, matching the
                // string lookup in setCheckButton.
                HostManagerInterface.getInstance().settingSync(1,
                        "soundmode",
                        "soundSetting",
                        SettingConstant.SOUNDMODE[position]);
                if (soundSetting != null) {
                    this.soundSetting.setSoundMode(SettingConstant.SOUNDMODE[position]);
                }
                SALogUtil.insertSALog(ScreenId, 2126L, "Sound mode_Detail", mList.get(position));
                ((Activity) mContext).finish();
                break;
            case 1: // vibration intensity
                // Vibration intensity sends its index as a named attribute and keeps the screen
                // open, so the user sees the check move after the delayed redraw.
                HostManagerInterface.getInstance().settingSyncWithAttribute(4,
                        "vibrationIntensity",
                        "soundSetting",
                        "index",
                        String.valueOf(position));
                if (soundSetting != null) {
                    this.soundSetting.setVibrationIntensityIndex(position);
                }
                SALogUtil.insertSALog(ScreenId, 2137L, "Vibration intensity_Detail", mList.get(position));
                break;
            case 2: // notification vibration
                // Notification vibration, ringtone vibration and notification sound send the index
                // as a decimal string and store it the same way, the form parsed back in
                // setCheckButton.
                HostManagerInterface.getInstance().settingSync(1,
                        "notificationVibration",
                        "soundSetting",
                        String.valueOf(position));
                if (soundSetting != null) {
                    this.soundSetting.setNotificationVibration(String.valueOf(position));
                }
                SALogUtil.insertSALog(ScreenId, 2140L, "Notificationvibration_Detail", mList.get(position));
                break;
            case 3: // ringtone vibration
                HostManagerInterface.getInstance().settingSync(1,
                        "ringtoneVibration",
                        "soundSetting",
                        String.valueOf(position));
                if (soundSetting != null) {
                    this.soundSetting.setRingtoneVibration(String.valueOf(position));
                }
                SALogUtil.insertSALog(ScreenId, 2138L, "Ringtone vibration_Detail", mList.get(position));
                break;
            case 4: // notification sound
                HostManagerInterface.getInstance().settingSync(1,
                        "notificationSound",
                        "soundSetting",
                        String.valueOf(position));
                if (soundSetting != null) {
                    this.soundSetting.setNotificationSound(String.valueOf(position));
                }
                SALogUtil.insertSALog(ScreenId, 2139L, "Notificationsound_Detail", mList.get(position));
                break;
            case 6: // screen timeout
                // Screen timeout sends the index as an attribute, stores it as an int, then closes
                // the screen.
                HostManagerInterface.getInstance().settingSyncWithAttribute(14,
                        "screenTimeout",
                        "displaySetting",
                        "index",
                        String.valueOf(position));
                if (displaySetting != null) {
                    this.displaySetting.setTimeoutIndex(position);
                }
                SALogUtil.insertSALog(ScreenId, 2152L, "Screen timeout_Detail", mList.get(position));
                ((Activity) mContext).finish();
                break;
            case 7: // show last app
                // Show last app stores the index as a string, parsed back by setCheckButton, then
                // closes the screen.
                HostManagerInterface.getInstance().settingSync(11,
                        "showLastApp",
                        "displaySetting",
                        String.valueOf(position));
                if (displaySetting != null) {
                    this.displaySetting.setShowLastApp(String.valueOf(position));
                }
                SALogUtil.insertSALog(ScreenId, 2153L, "Showlast app_Detail", mList.get(position));
                ((Activity) mContext).finish();
                break;
            case 9: // double press features
                HostManagerInterface.getInstance().settingSyncWithAttribute(24,
                        "doublePress",
                        "advancedFeatures",
                        "index",
                        String.valueOf(position));
                if (advancedFeatures != null) {
                    this.advancedFeatures.setDoublePressFeaturesIndex(position);
                }
                SALogUtil.insertSALog(ScreenId, 2181L, "DPHK_Detail", mList.get(position));
                // The choice is recognised by comparing the row label with the last_app string,
                // ignoring case; that choice shows a dialog first, any other closes the screen at
                // once.
                if (mContext.getResources().getString(R.string.last_app).equalsIgnoreCase(mList.get(position))) {
                    showDialog();
                } else {
                    ((Activity) mContext).finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it, and its OK button closes the hosting
     * Activity, so the screen stays open until the user confirms.
     */
    private void showDialog() {
        final CommonDialog mDialog = new CommonDialog(mContext, 0, 0, 1);
        mDialog.createDialog();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(mContext.getString(R.string.double_press_home_key_last_app_dialog_message));
        mDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });

    }

    private void setText(int position) {
        mView.text.setText(mList.get(position));
    }


    /**
     * Replaces the list read by getCount and getView without redrawing; the adapter shows it only
     * after notifyDataSetChanged.
     */
    public void setList(ArrayList<String> list) {
        this.mList = list;
    }

    /**
     * Each setSetting overload swaps the object that setCheckButton reads and dataRefresh writes;
     * none redraws by itself.
     */
    public void setSetting(SoundSetting soundSetting) {
        this.soundSetting = soundSetting;
    }

    public void setSetting(DisplaySetting displaySetting) {
        this.displaySetting = displaySetting;
    }

    public void setSetting(AdvancedFeatures advancedFeatures) {
        this.advancedFeatures = advancedFeatures;
    }

    /**
     * Passing null or an empty list makes every row enabled and clickable on the next draw.
     */
    public void setEnabledList(ArrayList<Boolean> isEnabled) {
        this.mEnabledList = isEnabled;
    }
}
