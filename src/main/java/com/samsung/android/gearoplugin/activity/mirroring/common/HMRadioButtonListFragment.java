/*
 * Shows a single-choice radio-button list for one watch setting, chosen by the host activity's
 * intent extras "id" (the category: 0 sound, 10 display, 20 advanced features) and "menu" (the
 * setting within it). onStart reads those extras and builds the adapter at once if the host
 * manager connection is available, or otherwise queues a connect callback that builds it later. It
 * then sets the title, screen id and initial row. initAdapter fetches the matching settings object
 * and item strings into one reused adapter. A main-looper handler registered with
 * HostManagerInterface rebuilds the list on message 9900 and closes the screen when its category
 * is cancelled.
 */
package com.samsung.android.gearoplugin.activity.mirroring.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.DoublePressItem;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.constant.SettingConstant;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

public class HMRadioButtonListFragment extends SettingFragment {
    private static final String TAG = HMRadioButtonListFragment.class.getSimpleName();
    private ListView mListView;
    private HMSettingRadioButtonListAdapter mAdapter;
    /**
     * Static, so every instance shares it and the latest onStart wins; it is also exposed through
     * getActionId.
     */
    private static int mId;
    private static int mMenu;
    /**
     * Screen id set by the menu switch in onStart and passed to setUpButtonListener.
     */
    private String mScreenId = "";
    /**
     * Filled only by initAdapter, so these stay null until the host manager is connected.
     */
    SoundSetting mSoundSetting;
    DisplaySetting mDisplaySetting;
    AdvancedFeatures mAdvancedFeatures;
    SamsungKeyboard mSamsungKeyboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.radiobutton_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent "menu" or "id" reads as the
            // sound mode screen in the sound category.
            mMenu = getActivity().getIntent().getExtras().getInt("menu");
            mId = getActivity().getIntent().getExtras().getInt("id");
        } else {
            getActivity().finish();
        }
        BaseHostManagerInterface devmgr = BaseHostManagerInterface.getObject();
        // When the connection is not ready, mAdapter stays null here and the list gets its adapter
        // later from onConnected.
        if (devmgr != null && devmgr.IsAvailable()) {
            initAdapter();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }

        mListView = (ListView) getActivity().findViewById(R.id.setting_listview);
        mListView.setAdapter(mAdapter);
        mListView.setItemsCanFocus(true);
        String titleName = "";
        int groupPosition = 0;
        // The selection is read from settings loaded by initAdapter; if they are still null,
        // groupPosition stays 0.
        switch (mMenu) {
            case 0:
                titleName = getString(R.string.sound_mode_title);
                mScreenId = "215";
                if (mSoundSetting != null) {
                    // Maps the stored sound mode string to its index in SettingConstant.SOUNDMODE,
                    // ignoring case; with no match the first row stays selected.
                    for (int index = 0; index < SettingConstant.SOUNDMODE.length; index++) {
                        if (SettingConstant.SOUNDMODE[index].equalsIgnoreCase(mSoundSetting.getSoundMode())) {
                            groupPosition = index;
                            break;
                        }
                    }
                }
                break;
            case 1:
                titleName = getString(R.string.vibration_intensity_title);
                mScreenId = "217";
                if (mSoundSetting != null) groupPosition = mSoundSetting.getVibrationIntensityIndex();
                break;
            case 4:
                titleName = getString(R.string.notification_sound_title);
                mScreenId = "219";
                // These settings are stored as numeric strings and parsed directly as the row
                // index; a non-numeric value throws NumberFormatException out of onStart.
                if (mSoundSetting != null) groupPosition = Integer.parseInt(mSoundSetting.getNotificationSound());
                break;
            case 3:
                titleName = getString(R.string.ringtone_vibration_title);
                mScreenId = "218";
                if (mSoundSetting != null) groupPosition = Integer.parseInt(mSoundSetting.getRingtoneVibration());
                break;
            case 2:
                titleName = getString(R.string.notification_vibration_title);
                mScreenId = "220";
                if (mSoundSetting != null) groupPosition = Integer.parseInt(mSoundSetting.getNotificationVibration());
                break;
            case 6:
                titleName = getString(R.string.screen_timeout_title);
                mScreenId = "223";
                if (mDisplaySetting != null) groupPosition = mDisplaySetting.getTimeoutIndex();
                break;
            case 7:
                titleName = getString(R.string.show_last_app_title);
                mScreenId = "224";
                if (mDisplaySetting != null) groupPosition = Integer.parseInt(mDisplaySetting.getShowLastApp());
                break;
            case 9:
                titleName = getString(R.string.double_press_home_key_title_text);
                mScreenId = "227";
                if (mAdvancedFeatures != null) groupPosition = mAdvancedFeatures.getmDoublePressFeaturesIndex();
                break;
            // No initial selection is read for this menu, and it reuses the screen id of menu 9.
            case 10:
                titleName = getString(R.string.default_keyboard_header);
                mScreenId = "227";
                break;
        }
        // Scrolls the list so that the current value's row is shown first.
        mListView.setSelection(groupPosition);
        initActionBar(titleName);
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), mScreenId);
        addSettingHandler();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the ringtone vibration (3) and notification vibration (2) screens of the sound
        // category send this settingSync call when the screen stops.
        if (mId == 0) {
            if (mMenu == 3
                    || mMenu == 2) {
                HostManagerInterface.getInstance().settingSync(5, null, null,
                        "finish");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter makes the next initAdapter call construct a new one instead of
        // updating the old one.
        mAdapter = null;
    }

    private void initAdapter() {
        ArrayList<String> stringArrayList = new ArrayList<>();
        // The adapter is constructed only on the first call; later calls, such as after message
        // 9900 or a reconnect, push fresh settings and items through setSetting and setList.
        if (mId == 0) {
            mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
            // Vibration intensity labels come from the device's own setting; the other sound menus
            // use the list from HostManagerUtils. If the setting is null, the list stays empty.
            if (mMenu == 1) {
                if (mSoundSetting != null) {
                    stringArrayList = mSoundSetting.getVibrationIntensityList();
                }
            } else {
                stringArrayList = HostManagerUtils.getListItem(getActivity(), mMenu);
            }
            if (mAdapter == null) {
                mAdapter = new HMSettingRadioButtonListAdapter(getActivity(),
                        R.layout.setting_radiobutton_itemlist,
                        HostManagerInterface.getInstance().getSoundSetting(),
                        stringArrayList, mMenu);
            }
            mAdapter.setSetting(mSoundSetting);


        } else if (mId == 10) {
            mDisplaySetting = HostManagerInterface.getInstance().getDisplaySetting();
            if (mMenu == 6) {
                // Screen timeout labels are built from the device's timeout values in seconds; the
                // other display menus use the list from HostManagerUtils.
                stringArrayList = getScreenTimeoutString(mDisplaySetting);
            } else {
                stringArrayList = HostManagerUtils.getListItem(getActivity(), mMenu);
            }

            if (mAdapter == null) {
                mAdapter = new HMSettingRadioButtonListAdapter(getActivity(),
                        R.layout.setting_radiobutton_itemlist,
                        HostManagerInterface.getInstance().getDisplaySetting(),
                        stringArrayList, mMenu);
            }
            mAdapter.setSetting(mDisplaySetting);

        } else if (mId == 20) {
            mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
            // Names and enabled flags are filled in step, so index i of both lists describes the
            // same double-press item.
            ArrayList<Boolean> enablelist = new ArrayList<>();
            if (mMenu == 9 && mAdvancedFeatures != null) {

                for (int index = 0; index < mAdvancedFeatures.getDoublePressList().size(); index++) {
                    stringArrayList.add(((DoublePressItem) mAdvancedFeatures.getDoublePressList().get(index)).getName());
                    enablelist.add(((DoublePressItem) mAdvancedFeatures.getDoublePressList().get(index)).isEnabled());
                }
            }
            if (mAdapter == null) {
                mAdapter = new HMSettingRadioButtonListAdapter(getActivity(), R.layout.setting_radiobutton_itemlist,
                        HostManagerInterface.getInstance().getAdvancedFeatures(), stringArrayList, enablelist, mMenu);
            }

            mAdapter.setSetting(mAdvancedFeatures);
            mAdapter.setEnabledList(enablelist);

        }

        // Runs after whichever branch ran, so the adapter always shows the list built in this
        // call.
        mAdapter.setList(stringArrayList);
        updateUI();
    }

    private void addSettingHandler() {
        // Bound to the main looper so the adapter and activity are touched on the UI thread.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A settings update: rebuild the adapter when connected, or reconnect, which
                    // rebuilds it in onConnected.
                    case 9900:
                        BaseHostManagerInterface devmgr = BaseHostManagerInterface.getObject();
                        if (devmgr != null && devmgr.IsAvailable()) {
                            if (getActivity() != null) {
                                initAdapter();
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Log.d(TAG, "Hostmanager is null");
                            connectHostManager();
                        }
                        break;
                    case 9902:
                        showDuringCallToast();
                        break;
                    case 9903:
                        // close the screen when its settings category is cancelled
                        mCategory = msg.getData().getString("result");
                        if (mCategory != null) {
                            // Finishes only when the cancelled category matches this screen's mId,
                            // or when every category ("all") is cancelled.
                            if ((mCategory.equals("sound") && mId == 0)
                                    || (mCategory.equals("display") && mId == 10)
                                    || (mCategory.equals("advancedfeatures") && mId == 20)
                                    || mCategory.equals("all")) {
                                if (getActivity() != null)
                                    getActivity().finish();
                            }
                        }
                        break;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The connect callback is queued before init is started; onConnected rebuilds the adapter
        // and attaches it to the list, since onStart may have attached a null one.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                if (getActivity() != null) {
                    initAdapter();
                    if (mListView != null) mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
    }

    @Override
    protected void updateSettingValue() {
    }

    /**
     * Converts each timeout in seconds into a label. For example "30" gives minute 0 and second
     * 30, which uses the seconds format. "60" gives minute 1 and second 0, which uses the singular
     * minute text. "600" gives minute 10, which uses the minutes format. Values such as "90" (1
     * minute 30 seconds) or "0" match no branch and are left out.
     */
    private ArrayList<String> getScreenTimeoutString(DisplaySetting setting) {
        ArrayList<String> tempTimeoutList = setting.getScreenTimeoutList();
        ArrayList<String> tempTimeout = new ArrayList<>();
        // A parse failure stops the loop; the labels built so far are still returned.
        try {
            for (int i = 0; i < tempTimeoutList.size(); i++) {
                int minute = Integer.parseInt(tempTimeoutList.get(i)) / 60;
                int second = Integer.parseInt(tempTimeoutList.get(i)) % 60;
                if ((minute == 0) && (second > 0)) {
                    String getString = getActivity().getString(R.string.screen_timeout_time_format_seconds);
                    String str = String.format(getString, Integer.toString(second));
                    tempTimeout.add(str);
                } else if (minute == 1 && second == 0) {
                    String getString = getActivity().getString(R.string.screen_timeout_time_format_minute);
                    tempTimeout.add(getString);
                } else if (minute > 1) {
                    String getString = getActivity().getString(R.string.screen_timeout_time_format_minutes);
                    String str = String.format(getString, Integer.toString(minute));
                    tempTimeout.add(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempTimeout;
    }

    /**
     * Returns the category id from the latest onStart of any instance, since mId is static.
     */
    public static int getActionId() {
        return mId;
    }

}
