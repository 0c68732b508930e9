/*
 * Shows the connected wearable's sound and vibration settings and sends changes back to it.
 * onStart binds the rows found in the activity's view tree, registers this screen with the base
 * class and builds the hint links. The overridden updateSettingValue fetches a SoundSetting
 * snapshot from HostManagerInterface into mSoundSetting. setMenuVisibility then hides rows the
 * snapshot lacks or that need a speaker, and updateUI fills the visible rows. In onClick, switch
 * rows toggle and push the new value through settingSync, while other rows open sub-screens
 * through Navigator after disabling themselves; onResume re-enables those rows.
 */
package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMDnDModeFragment;
import com.samsung.android.gearoplugin.activity.mirroring.common.HMRadioButtonListFragment;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.constant.SettingConstant;

import java.util.ArrayList;

/**
 * The fragment is itself the click listener, so a single onClick serves every row and tells them
 * apart by view id.
 */
public class HMSoundSettingFragment extends SoundFragment implements View.OnClickListener
{
    private static final String TAG = HMSoundSettingFragment.class.getSimpleName();

    private SettingDoubleTextItem mSoundMode;
    private SettingDoubleTextWithSwitchItem mVibWithSound;
    private SettingSingleTextItem mVolume;
    private SettingDoubleTextItem mVibIntensity;
    private SettingDoubleTextWithSwitchItem mLongVibration;
    private SettingDoubleTextItem mRingtones;
    private SettingDoubleTextItem mRingtoneVibration;
    private SettingDoubleTextItem mNotificationSound;
    private SettingDoubleTextItem mNotifcationVibration;
    private SettingSingleTextWithSwitchItem mTouchSound;
    /**
     * Latest snapshot from the host; it is null until a fetch succeeds, and setMenuVisibility and
     * updateUI both return early while it is null.
     */
    private SoundSetting mSoundSetting = null;
    /**
     * Holds the related-link buttons built in setHintView.
     */
    private HintView mHintView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Only inflates the layout. Rows are looked up later in onStart through the activity, so
        // they can be found only once this view is attached to the activity.
        return inflater.inflate(R.layout.sound_setting, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // findViewById is called on the activity, not on this fragment's root, so these ids must
        // be unique across the whole activity layout.
        mSoundMode = (SettingDoubleTextItem) this.getActivity().findViewById(R.id.sound_mode);
        mVibWithSound = (SettingDoubleTextWithSwitchItem) this.getActivity().findViewById(R.id.vibrate_with_sound);
        mVolume = (SettingSingleTextItem) this.getActivity().findViewById(R.id.volume);
        mVibIntensity = (SettingDoubleTextItem) this.getActivity().findViewById(R.id.vibration_intensity);
        mLongVibration = (SettingDoubleTextWithSwitchItem) this.getActivity().findViewById(R.id.long_vibration);
        mRingtones = (SettingDoubleTextItem) this.getActivity().findViewById(R.id.ringtoneList);
        mRingtoneVibration = (SettingDoubleTextItem) this.getActivity().findViewById(R.id.ringtone_vibration);
        mNotificationSound = (SettingDoubleTextItem) this.getActivity().findViewById(R.id.notification_sound);
        mNotifcationVibration = (SettingDoubleTextItem) this.getActivity().findViewById(R.id.notification_vibration);
        mTouchSound = (SettingSingleTextWithSwitchItem) this.getActivity().findViewById(R.id.touch_sound);
        mHintView = (HintView) this.getActivity().findViewById(R.id.hint_view);

        // Every row shares this fragment as its listener.
        mSoundMode.setOnClickListener(this);
        mVibWithSound.setOnClickListener(this);
        mVolume.setOnClickListener(this);
        mVibIntensity.setOnClickListener(this);
        mLongVibration.setOnClickListener(this);
        mRingtones.setOnClickListener(this);
        mRingtoneVibration.setOnClickListener(this);
        mNotificationSound.setOnClickListener(this);
        mNotifcationVibration.setOnClickListener(this);
        mTouchSound.setOnClickListener(this);

        // Both switch rows get the same subtext resource.
        mVibWithSound.setSubText(getResources().getString(R.string.long_vibration_subtext));
        mLongVibration.setSubText(getResources().getString(R.string.long_vibration_subtext));

        // Speaker support on the current wearable picks the title: with a speaker the screen reads
        // as sound and vibration, otherwise as vibration only. setHintView and setMenuVisibility
        // repeat the same check.
        boolean isSpeakerSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "speaker");
        initActionBar(getString(isSpeakerSupported ? R.string.sound_and_vibration_menu_title : R.string.vibration_menu_title));

        // Passes the sound key and the 214 screen id to base-class helpers; 214 is the same screen
        // id used in every SA log call here.
        addSettingHandler("sound");
        setUpButtonListener("214");

        // The hint buttons are rebuilt on every start.
        setHintView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onClick disables each row that opens another screen, which stops a second tap from
        // launching it again. These rows are re-enabled here when the user comes back. Switch rows
        // are never disabled, so they are not listed.
        setClickable(mSoundMode, true);
        setClickable(mVolume, true);
        setClickable(mVibIntensity, true);
        setClickable(mRingtones, true);
        setClickable(mRingtoneVibration, true);
        setClickable(mNotificationSound, true);
        setClickable(mNotifcationVibration, true);
    }

    /**
     * Builds the related-link buttons: do not disturb always, and theater mode only when the
     * wearable has a speaker. Each entry has a label, a target fragment class, screen id 214, a
     * numeric code, a string tag and an IntentHandler that puts an open extra naming the section
     * to show.
     */
    public void setHintView() {
        ArrayList<HintButtonInfo> hintButtonInfos = new ArrayList<>();
        hintButtonInfos.add(new HintButtonInfo(getString(R.string.do_not_disturb_title_text), HMDnDModeFragment.class, "214", 1120L, "RelativeLink_SoundVibration_to_DND",
                new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        // The do not disturb target gets open=do_not_disturb in its intent.
                        intent.putExtra("open", "do_not_disturb");
                    }
                }));

        boolean isSpeakerSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "speaker");
        if (isSpeakerSupported) {
            hintButtonInfos.add(new HintButtonInfo(getString(R.string.theater_mode_title_text), HMAdvancedFeaturesFragment.class, "214", 1121L, "RelativeLink_SoundVibration_to_TheaterMode",
                    new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.putExtra("open", "theater_mode");
                        }
                    }));
        }

        // The list goes in insertion order, so do not disturb always comes before theater mode.
        mHintView.setButtons(hintButtonInfos);
    }

    @Override
    public void onClick(View v) {
        // Rows that open another screen disable the tapped view, log, then launch their target.
        // Switch rows flip their checked state first, then log and sync using the new state.
        if (v.getId() == R.id.sound_mode) {
            v.setClickable(false);
            // SA Log
            SALogUtil.insertSALog("214", 2107L, "Sound mode");

            Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    // HMRadioButtonListFragment serves several rows, and the menu extra picks the
                    // list: 0 sound mode, 1 vibration intensity, 2 notification vibration, 3
                    // ringtone vibration, 4 notification sound. Each sends id 0.
                    intent.putExtra("id", 0);
                    intent.putExtra("menu", 0);
                }
            });
        } else if (v.getId() == R.id.sound_mode) {
            mVibWithSound.setChecked(!mVibWithSound.isChecked());

            // SA Log
            SALogUtil.insertSALog("214", 2108L, "Vibrate with sound", (mVibWithSound.isChecked() ? "Off->On" : "On->Off"));

            HostManagerInterface.getInstance().settingSync(1, "vibrateWithSound", "soundSetting", String.valueOf(mVibWithSound.isChecked()));
        } else if (v.getId() == R.id.vibrate_with_sound) {
            // The toggle comes first, so isChecked below already holds the new value. A switch
            // that was off logs Off->On and syncs the string true.
            mVibWithSound.setChecked(!mVibWithSound.isChecked());

            // SA Log
            SALogUtil.insertSALog("214", 2108L, "Vibrate with sound", (mVibWithSound.isChecked() ? "Off->On" : "On->Off"));

            // settingSync receives 1, the setting name, the soundSetting group and String.valueOf
            // of the new checked state.
            HostManagerInterface.getInstance().settingSync(1, "vibrateWithSound", "soundSetting", String.valueOf(mVibWithSound.isChecked()));
        } else if (v.getId() == R.id.volume) {
            v.setClickable(false);
            // SA Log
            SALogUtil.insertSALog("214", 2109L, "Volume");
            // The volume screen needs no extras, so the intent handler is null.
            Navigator.startActivityFromResult(getActivity(), HMVolumeFragment.class, null);
        } else if (v.getId() == R.id.vibration_intensity) {
            v.setClickable(false);
            // SA Log
            SALogUtil.insertSALog("214", 2110L, "Vibration intensity");

            Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent)
                {
                    intent.putExtra("id", 0);
                    intent.putExtra("menu", 1);
                }
            });
        } else if (v.getId() == R.id.long_vibration) {
            // Same toggle, log and sync order as vibrate with sound, under the longVibration name.
            mLongVibration.setChecked(!mLongVibration.isChecked());
            // SA Log
            SALogUtil.insertSALog("214", 2111L, "Long vibration", (mLongVibration.isChecked() ? "Off->On" : "On->Off"));

            HostManagerInterface.getInstance().settingSync(1, "longVibration", "soundSetting", String.valueOf(mLongVibration.isChecked()));
        } else if (v.getId() == R.id.ringtoneList) {
            v.setClickable(false);
            // SA Log
            SALogUtil.insertSALog("214", 2112L, "Ringtone");

            // The ringtone list also opens with no extras.
            Navigator.startActivityFromResult(getActivity(), HMRingToneListFragment.class, null);
        } else if (v.getId() == R.id.notification_sound) {
            v.setClickable(false);
            // SA Log
            SALogUtil.insertSALog("214", 2114L, "Notification sound");

            Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent)
                {
                    intent.putExtra("id", 0);
                    intent.putExtra("menu", 4);
                }
            });
        } else if (v.getId() == R.id.ringtone_vibration) {
            v.setClickable(false);
            // SA Log
            SALogUtil.insertSALog("214", 2113L, "Ringtone vibration");

            Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent)
                {
                    intent.putExtra("id", 0);
                    intent.putExtra("menu", 3);
                }
            });
        } else if (v.getId() == R.id.notification_vibration) {
            v.setClickable(false);
            // SA Log
            SALogUtil.insertSALog("214", 2115L, "Notification vibration");

            Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent)
                {
                    intent.putExtra("id", 0);
                    intent.putExtra("menu", 2);
                }
            });
        } else if (v.getId() == R.id.touch_sound) {
            // Same toggle, log and sync order, under the touchSound name.
            mTouchSound.setChecked(!mTouchSound.isChecked());
            // SA Log
            SALogUtil.insertSALog("214", 2116L, "Touch sounds", ((mTouchSound.isChecked()) ? "Off->On" : "On->Off"));

            HostManagerInterface.getInstance().settingSync(1, "touchSound", "soundSetting", String.valueOf(mTouchSound.isChecked()));
        }
    }

    @Override
    protected void updateSettingValue() {
        // The assignment sits inside the condition, so the new snapshot is stored even with no
        // activity, but the UI is touched only while the activity is attached. If the host returns
        // null, a full sync is requested instead. If the snapshot exists but the activity is gone,
        // nothing further happens.
        if ((mSoundSetting = HostManagerInterface.getInstance().getSoundSetting()) != null
                && getActivity() != null) {
            // Visibility runs before updateUI. Both read the same stored snapshot.
            setMenuVisibility();
            updateUI();
        } else if (mSoundSetting == null) {
            HostManagerInterface.getInstance().settingSync(6, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // updateUI can be reached with no snapshot yet, so it logs and leaves the rows as they
        // are.
        if (mSoundSetting == null) {
            Log.d(TAG, "updateUI() - null.");
            return;
        }

        // soundMode stays null when the wearable reports no mode. Later, that null keeps vibrate
        // with sound enabled.
        String soundMode = null;
        int selectedSoundMode = 0;
        if (mSoundSetting.getSoundMode() != null) {
            soundMode = mSoundSetting.getSoundMode();
            // The logged value is 1-based: a match with SOUNDMODE[0] logs 1, SOUNDMODE[1] logs 2,
            // and any other string logs 3.
            if (soundMode.equalsIgnoreCase(SettingConstant.SOUNDMODE[0])) {
                selectedSoundMode = 1;
            } else if (soundMode.equalsIgnoreCase(SettingConstant.SOUNDMODE[1])) {
                selectedSoundMode = 2;
            } else {
                selectedSoundMode = 3;
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2117", selectedSoundMode);

        }
        boolean isVibWithSound=false;
        // The index must fall inside the list; for a three-entry list only 0 to 2 pass. Otherwise
        // the subtext and log are skipped. setMenuVisibility hides the row under exactly the
        // opposite condition.
        if (mSoundSetting.getVibrationIntensityList() != null &&
                mSoundSetting.getVibrationIntensityList().size() !=0 &&
                mSoundSetting.getVibrationIntensityIndex() >= 0 && mSoundSetting.getVibrationIntensityIndex() <mSoundSetting.getVibrationIntensityList().size()) {

            mVibIntensity.setSubText(mSoundSetting.getVibrationIntensityList().get(mSoundSetting.getVibrationIntensityIndex()));

            // Logged 1-based, so index 0 logs 1.
            SALogUtil.registerPrefDetailSALog(getActivity(), "2119", mSoundSetting.getVibrationIntensityIndex() + 1);
        }

        int notiVib = 0;
        if (mSoundSetting.getRingtoneVibration() != null) {
            // The host sends these as numeric strings. Each parsed value is used below as an index
            // into a HostManagerUtils string-resource array, and a missing value defaults to index
            // 0.
            notiVib = Integer.parseInt(mSoundSetting.getRingtoneVibration());
        }

        if (mSoundSetting.isVibWithSound() != null) {
            // Boolean.parseBoolean gives true only for the text true, in any letter case; every
            // other value reads as false.
            isVibWithSound = Boolean.parseBoolean(mSoundSetting.isVibWithSound());
            SALogUtil.registerPrefDetailSALog(getActivity(), "2118", isVibWithSound ? 1L : 0L);
        }

        boolean isLongVib = false;
        if (mSoundSetting.isLongvibration() != null) {
            isLongVib = Boolean.parseBoolean(mSoundSetting.isLongvibration());
            SALogUtil.registerPrefDetailSALog(getActivity(), "2120", isLongVib ? 1L : 0L);

        }

        int notificationVib = 0;
        if (mSoundSetting.getNotificationVibration() != null) {
            notificationVib = Integer.parseInt(mSoundSetting.getNotificationVibration());
        }

        int notificationSound = 0;
        if (mSoundSetting.getNotificationSound() != null) {
            notificationSound = Integer.parseInt(mSoundSetting.getNotificationSound());
        }

        boolean isTouchSounds = false;
        if (mSoundSetting.isTouchSound() != null) {
            isTouchSounds = Boolean.parseBoolean(mSoundSetting.isTouchSound());
            SALogUtil.registerPrefDetailSALog(getActivity(), "2125", isTouchSounds ? 1L : 0L);

        }

        // This second lookup uses an exact, case-sensitive match to find a 0-based position for
        // the display list. A null or unmatched mode leaves 0, so the first SOUNDMODE_LIST entry
        // is shown.
        int selectedSoundmode = 0;
        for (int i = 0; i < SettingConstant.SOUNDMODE.length; i++) {
            if (SettingConstant.SOUNDMODE[i].equals(soundMode)) {
                selectedSoundmode = i;
                break;
            }
        }

            // Entries pair up by position: a mode equal to SOUNDMODE[1] shows SOUNDMODE_LIST[1].
            mSoundMode.setSubText(HostManagerUtils.SOUNDMODE_LIST[selectedSoundmode]);
            // Vibrate with sound can be changed only when no mode is reported or the mode matches
            // SOUNDMODE[0]. In any other mode it is disabled but still shows the stored value.
            if (soundMode == null || soundMode.equalsIgnoreCase(SettingConstant.SOUNDMODE[0])) {
                mVibWithSound.setEnabled(true);
                mVibWithSound.setChecked(isVibWithSound);
            } else {
                mVibWithSound.setEnabled(false);
                mVibWithSound.setChecked(isVibWithSound);
            }

            // notiVib comes from the ringtone vibration field and indexes RINGTONE_VIBRATION. For
            // example, a stored 2 shows the third resource string, and the same text is logged.
            mRingtoneVibration.setSubText(getString(HostManagerUtils.RINGTONE_VIBRATION[notiVib]));
            SALogUtil.registerPrefDetailSALog(getActivity(), "2122", getString(HostManagerUtils.RINGTONE_VIBRATION[notiVib]));

            mLongVibration.setChecked(isLongVib);

            mNotifcationVibration.setSubText(getString(HostManagerUtils.NOTIFICATION_VIBRATION[notificationVib]));
            SALogUtil.registerPrefDetailSALog(getActivity(), "2124", getString(HostManagerUtils.NOTIFICATION_VIBRATION[notificationVib]));

            // isGearOPlugin picks the displayed array: NOTIFICATION_SOUND_FOR_SOLIS when true,
            // otherwise NOTIFICATION_SOUND_FOR_GALILEO. Either is indexed by the parsed
            // notification sound value.
            mNotificationSound.setSubText(getString(HostManagerUtils.isGearOPlugin(getActivity()) ? HostManagerUtils.NOTIFICATION_SOUND_FOR_SOLIS[notificationSound] : HostManagerUtils.NOTIFICATION_SOUND_FOR_GALILEO[notificationSound]));
            // The logged text uses isGearGPlugin to choose: the GALILEO array when true, the SOLIS
            // array otherwise.
            SALogUtil.registerPrefDetailSALog(getActivity(), "2123", getString(HostManagerUtils.isGearGPlugin(getActivity()) ? HostManagerUtils.NOTIFICATION_SOUND_FOR_GALILEO[notificationSound] : HostManagerUtils.NOTIFICATION_SOUND_FOR_SOLIS[notificationSound]));

            // Same in-range check as vibration intensity. The row shows the name of the selected
            // ringtone entry.
            if (mSoundSetting.getRingtoneList() != null && mSoundSetting.getRingtoneList().size() != 0
                    && mSoundSetting.getRingtoneIndex() >= 0 && mSoundSetting.getRingtoneIndex() < mSoundSetting.getRingtoneList().size()) {
                mRingtones.setSubText(mSoundSetting.getRingtoneList().get(mSoundSetting.getRingtoneIndex()).getName());
                SALogUtil.registerPrefDetailSALog(getActivity(), "2121", mSoundSetting.getRingtoneList().get(mSoundSetting.getRingtoneIndex()).getName());
            }

            mTouchSound.setChecked(isTouchSounds);
    }

    /**
     * Decides which rows and dividers appear, and the corner style of each visible row. It uses
     * two inputs: whether the wearable reports a speaker, and which snapshot fields are non-null.
     * Rows are only ever set to GONE here, never back to VISIBLE, so a row hidden once stays
     * hidden for the life of this view even if a later snapshot has the value.
     */
    private void setMenuVisibility() {
        Log.d(TAG, "setMenuVisibility()");
        // Computed before the null check, so it is logged on every call.
        boolean isSupportedSoundMode = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "speaker");
        Log.d(TAG, "isSupportedSoundMode :" + isSupportedSoundMode);

        if (mSoundSetting == null) {
            return;
        }

        // Sound-related rows need both a reported value and a speaker. Vibration-only rows such as
        // long vibration and ringtone vibration depend only on the value being present.
        if (mSoundSetting.getSoundMode() == null || !isSupportedSoundMode) {
            mSoundMode.setVisibility(View.GONE);
            getActivity().findViewById(R.id.sound_mode_divider).setVisibility(View.GONE);
        } else {
            // The number passed to setBackgroundWithRoundedCorner differs by row and sometimes by
            // speaker support. Hiding or adding a row may mean changing these numbers too.
            mSoundMode.setBackgroundWithRoundedCorner(1);
        }
        if (mSoundSetting.isVibWithSound() == null || !isSupportedSoundMode) {
            mVibWithSound.setVisibility(View.GONE);
            getActivity().findViewById(R.id.vibrate_with_sound_divider).setVisibility(View.GONE);
        } else {
            mVibWithSound.setBackgroundWithRoundedCorner(0);
        }

        // Volume shows when at least one of the four volume fields is present and the wearable has
        // a speaker.
        if ((mSoundSetting.getMedia() == null &&
                mSoundSetting.getNotification() == null &&
                mSoundSetting.getRingtone() == null &&
                mSoundSetting.getSystem() == null) || !isSupportedSoundMode) {
            mVolume.setVisibility(View.GONE);
        } else {
            mVolume.setBackgroundWithRoundedCorner(2);
        }

        // This is the exact opposite of updateUI's check, so the intensity row is visible only
        // when updateUI can fill its subtext.
        if (mSoundSetting.getVibrationIntensityList() == null ||
                mSoundSetting.getVibrationIntensityList().size() == 0 || mSoundSetting.getVibrationIntensityIndex() < 0 ||
                mSoundSetting.getVibrationIntensityIndex() >= mSoundSetting.getVibrationIntensityList().size()) {
            mVibIntensity.setVisibility(View.GONE);
            getActivity().findViewById(R.id.volume_divider).setVisibility(View.GONE);
            getActivity().findViewById(R.id.vibration_intensity_divider).setVisibility(View.GONE);
        } else {
            mVibIntensity.setBackgroundWithRoundedCorner(1);
            // The volume divider above intensity appears only with a speaker, because without one
            // the volume row is gone.
            getActivity().findViewById(R.id.volume_divider).setVisibility(isSupportedSoundMode ? View.VISIBLE : View.GONE);
        }

        if (mSoundSetting.isLongvibration() == null) {
            mLongVibration.setVisibility(View.GONE);
        } else {
            mLongVibration.setBackgroundWithRoundedCorner(2);
        }

        // Hidden when there are no ringtones, the index is -1, or there is no speaker. Hiding it
        // also hides the long vibration divider.
        if (mSoundSetting.getRingtoneList() == null || mSoundSetting.getRingtoneList().size() == 0
                || mSoundSetting.getRingtoneIndex() == -1 || !isSupportedSoundMode) {
            mRingtones.setVisibility(View.GONE);
            getActivity().findViewById(R.id.long_vibration_divider).setVisibility(View.GONE);
            getActivity().findViewById(R.id.ringtoneList_divider).setVisibility(View.GONE);
        } else {
            mRingtones.setBackgroundWithRoundedCorner(1);
        }

        if (mSoundSetting.getRingtoneVibration() == null) {
            mRingtoneVibration.setVisibility(View.GONE);
        } else {
            if (isSupportedSoundMode) {
                mRingtoneVibration.setBackgroundWithRoundedCorner(2);
            } else {
                // Without a speaker, the ringtone branch above has always hidden the long
                // vibration divider, so it is shown again here before ringtone vibration.
                getActivity().findViewById(R.id.long_vibration_divider).setVisibility(View.VISIBLE);
                mRingtoneVibration.setBackgroundWithRoundedCorner(1);
            }
        }

        if (mSoundSetting.getNotificationSound() == null || !isSupportedSoundMode) {
            mNotificationSound.setVisibility(View.GONE);
            getActivity().findViewById(R.id.ringtone_vibration_divider).setVisibility(View.GONE);
            getActivity().findViewById(R.id.notification_sound_divider).setVisibility(View.GONE);
        } else {
            mNotificationSound.setBackgroundWithRoundedCorner(1);
        }
        if (mSoundSetting.getNotificationVibration() == null) {
            mNotifcationVibration.setVisibility(View.GONE);
            getActivity().findViewById(R.id.notification_vibration_divider).setVisibility(View.GONE);
        } else {
            // This divider is hidden in both branches. Only the touch sound branch below shows it
            // again, so it appears only when a touch sound row follows.
            getActivity().findViewById(R.id.notification_vibration_divider).setVisibility(View.GONE);
            mNotifcationVibration.setBackgroundWithRoundedCorner(isSupportedSoundMode ? 0 : 2);
            if(!isSupportedSoundMode){
                // Without a speaker, notification sound was hidden above along with its divider,
                // and that divider is shown again here.
                getActivity().findViewById(R.id.notification_sound_divider).setVisibility(View.VISIBLE);
            }
        }

        if (mSoundSetting.isTouchSound() == null || !isSupportedSoundMode) {
            mTouchSound.setVisibility(View.GONE);
            Log.d(TAG, "isTouchSound is null. " + isSupportedSoundMode);
        } else {
            // This is the one place where the notification vibration divider becomes visible, tied
            // to the touch sound row being shown.
            getActivity().findViewById(R.id.notification_vibration_divider).setVisibility(View.VISIBLE);
            mTouchSound.setBackgroundWithRoundedCorner(2);
        }
    }
}
