/*
 * Shows six volume sliders (ringtone, accessibility, media, notifications, system, Bixby) for the
 * current wearable, filling them from the host manager's SoundSetting and sending a slider's final
 * position back through settingSync when the user releases it. onStart binds the sliders, makes
 * this fragment their shared listener and calls addSettingHandler("sound"); the updateSettingValue
 * override refetches the setting, hides rows whose value is absent and calls updateUI. updateUI
 * sets each slider's position and icon, then enables or dims the media, Bixby, system and
 * notification rows from the sound mode and from do-not-disturb state. That state is read from the
 * phone's notification policy or from the wearable's advanced features. onStop sends a "finish"
 * sync.
 */
package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.constant.SettingConstant;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class HMVolumeFragment extends SoundFragment implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = HMVolumeFragment.class.getSimpleName();
    /**
     * Refetched from HostManagerInterface in onStart and on every updateSettingValue; null until
     * the host manager has sound data, in which case updateUI is not reached from
     * updateSettingValue.
     */
    private SoundSetting mSoundSetting;
    private SeekBar mRingtoneSeekBar = null;
    private SeekBar mAccessibilitySeekBar = null;
    private SeekBar mMediaSeekBar = null;
    private SeekBar mNotificationsSeekBar = null;
    private SeekBar mSystemSeekBar = null;
    private SeekBar mBixbySeekBar = null;
    /**
     * Set in onStopTrackingTouch to the released slider's event id just before it is logged; stays
     * -1 until the first release.
     */
    private long mEventId = -1;
    private String mDeviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it itself.
        final View view = inflater.inflate(R.layout.sound_volume, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
        // The sliders are found through the activity rather than the inflated view, so this only
        // works once the fragment view is in the activity hierarchy, which holds by onStart but
        // not inside onCreateView.
        mRingtoneSeekBar = (SeekBar) getActivity().findViewById(R.id.ringtone_seekbar);
        mAccessibilitySeekBar = (SeekBar) getActivity().findViewById(R.id.accessibility_seekbar);
        mMediaSeekBar = (SeekBar) getActivity().findViewById(R.id.media_seekbar);
        mNotificationsSeekBar = (SeekBar) getActivity().findViewById(R.id.notifications_seekbar);
        mSystemSeekBar = (SeekBar) getActivity().findViewById(R.id.system_seekbar);
        mBixbySeekBar = (SeekBar) getActivity().findViewById(R.id.bixby_seekbar);
        // One listener serves all six sliders; onProgressChanged and onStopTrackingTouch tell them
        // apart by view id.
        mRingtoneSeekBar.setOnSeekBarChangeListener(this);
        mAccessibilitySeekBar.setOnSeekBarChangeListener(this);
        mMediaSeekBar.setOnSeekBarChangeListener(this);
        mBixbySeekBar.setOnSeekBarChangeListener(this);
        mNotificationsSeekBar.setOnSeekBarChangeListener(this);
        mSystemSeekBar.setOnSeekBarChangeListener(this);

        // SRC_IN tints the thumb with the primary colour; the update*Status methods later swap
        // this for the dim colour and back.
        mRingtoneSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mAccessibilitySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mMediaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mBixbySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mNotificationsSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mSystemSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        // mDeviceId must be set before updateUI runs, since the DND preference lookup and the
        // support.dnd.sync feature check both take it.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        initActionBar(getString(R.string.volume));
        // The same "216" screen id is passed to SALogUtil.insertSALog when a slider is released.
        setUpButtonListener("216");
        addSettingHandler("sound");
    }

    @Override
    protected void updateSettingValue() {
        // Refreshes the cached setting before deciding: with data and an attached activity the
        // rows are hidden or filled; with no data a full sync is requested so values can arrive
        // later; with data but no activity nothing is done.
        mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
        if (mSoundSetting != null && getActivity() != null) {
            setMenuVisibility();
            updateUI();
        } else if (mSoundSetting == null) {
            HostManagerInterface.getInstance().settingSync(6, null, null, "fullsync");
        }
    }

    /**
     * Hides the label and row of every volume whose getter returns null. It never makes a row
     * visible again, so a row hidden once stays hidden for the life of this view.
     */
    private void setMenuVisibility() {
        if (mSoundSetting.getRingtone() == null) {
            getActivity().findViewById(R.id.ringtone_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.ringtone_layout).setVisibility(View.GONE);
        }
        if (mSoundSetting.getAccessibility() == null) {
            getActivity().findViewById(R.id.accessibility_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.accessibility_layout).setVisibility(View.GONE);
        }
        if (mSoundSetting.getMedia() == null) {
            getActivity().findViewById(R.id.media_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.media_layout).setVisibility(View.GONE);
        }
        if (mSoundSetting.getNotification() == null) {
            getActivity().findViewById(R.id.notifications_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.notifications_layout).setVisibility(View.GONE);
        }
        if (mSoundSetting.getSystem() == null) {
            getActivity().findViewById(R.id.system_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.system_layout).setVisibility(View.GONE);
        }
        if (mSoundSetting.getBixbyVoice() == null) {
            getActivity().findViewById(R.id.bixby_text).setVisibility(View.GONE);
            getActivity().findViewById(R.id.bixby_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        boolean isSoundMode = false;
        // isSoundMode is true only when the mode equals SOUNDMODE[0]; a null mode counts as false
        // here, unlike the later checks where null counts as sound mode.
        if ((mSoundSetting.getSoundMode() != null) && mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
            isSoundMode = true;
        }
        Log.d(TAG, "isSoundMode : " + isSoundMode);
        if (mSoundSetting.getRingtone() != null) {
            // Volumes arrive as strings and are parsed with Integer.parseInt. Ringtone,
            // notifications and system drop to 0 outside sound mode, while accessibility, media
            // and Bixby always show the stored value. Example: ringtone "7" in sound mode gives
            // progress 7 and the sound icon; in another mode it gives 0 and the vibrate icon.
            mRingtoneSeekBar.setProgress(((isSoundMode) ? Integer.parseInt(mSoundSetting.getRingtone()) : 0));
            if (mRingtoneSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.ringtone_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.ringtone_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
            // Each visible slider's current level is recorded under its own detail key after its
            // position is set.
            SALogUtil.registerPrefDetailSALog(getActivity(), "2132", mRingtoneSeekBar.getProgress());
        }

        if (mSoundSetting.getAccessibility() != null) {
            mAccessibilitySeekBar.setProgress(Integer.parseInt(mSoundSetting.getAccessibility()));
            if (mAccessibilitySeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.accessibility_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.accessibility_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2133", mAccessibilitySeekBar.getProgress());
        }

        if (mSoundSetting.getMedia() != null) {
            mMediaSeekBar.setProgress(Integer.parseInt(mSoundSetting.getMedia()));
            if (mMediaSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2134", mMediaSeekBar.getProgress());
        }

        if (mSoundSetting.getNotification() != null) {
            mNotificationsSeekBar.setProgress(((isSoundMode) ? Integer.parseInt(mSoundSetting.getNotification()) : 0));
            if (mNotificationsSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2135", mNotificationsSeekBar.getProgress());
        }

        if (mSoundSetting.getSystem() != null) {
            mSystemSeekBar.setProgress((isSoundMode) ? Integer.parseInt(mSoundSetting.getSystem()) : 0);
            if (mSystemSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2136", mSystemSeekBar.getProgress());
        }

        if (mSoundSetting.getBixbyVoice() != null) {
            mBixbySeekBar.setProgress((Integer.parseInt(mSoundSetting.getBixbyVoice())));
            if (mBixbySeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2137", mBixbySeekBar.getProgress());
        }

        // A null mode takes the enable branch. updateSystemStatus(true) then resets the system
        // slider to its stored value, so with a null mode the 0 set above by isSoundMode=false is
        // overwritten.
        if ((mSoundSetting.getSoundMode() == null) || mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
            updateSystemStatus(true);
            updateNotificationStatus(true);
        } else {
            updateSystemStatus(false);
            updateNotificationStatus(false);
        }

        // Each slider's content description is copied from its label text, so accessibility
        // services announce the same name that is shown.
        mRingtoneSeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.ringtone_text)).getText());
        mAccessibilitySeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.accessibility_text)).getText());
        mNotificationsSeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.notifications_text)).getText());
        mMediaSeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.media_text)).getText());
        mBixbySeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.bixby_text)).getText());
        mSystemSeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.system_text)).getText());

        // The policy branch runs only when isNeedCheckingDNDStatus holds, which already requires
        // wearable DND to be on, and the per-device "sync_do_not_disturb_value" preference is true
        // (true when unset).
        if (isNeedCheckingDNDStatus() && HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId, "sync_do_not_disturb_value", true)) {
            NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            String policy = null;
            // The policy text is only read on Android M and above, and the allowed categories are
            // detected by searching that text for their constant names.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                policy = nm.getNotificationPolicy().toString();
            }
            Log.d(TAG, "policy :" + policy);
            int calls = nm.getNotificationPolicy().priorityCallSenders;
            int messages = nm.getNotificationPolicy().priorityMessageSenders;

            if (policy != null) {
                boolean priorityMedia = policy.contains("PRIORITY_CATEGORY_MEDIA");
                boolean prioritySystem = policy.contains("PRIORITY_CATEGORY_SYSTEM");
                boolean priorityRepeatCaller = policy.contains("PRIORITY_CATEGORY_REPEAT_CALLERS");
                boolean priorityEvents = policy.contains("PRIORITY_CATEGORY_EVENTS");
                boolean priorityReminders = policy.contains("PRIORITY_CATEGORY_REMINDERS");
                // When calls or messages are not listed as a priority category, the sender value
                // is forced to 3 so the notification test below treats it like a disallowed
                // sender.
                if (!policy.contains("PRIORITY_CATEGORY_CALLS")) {
                    calls = 3;
                }
                if (!policy.contains("PRIORITY_CATEGORY_MESSAGES")) {
                    messages = 3;
                }
                // Media and Bixby rows both follow the media category. Example: a policy listing
                // only PRIORITY_CATEGORY_MEDIA leaves media and Bixby enabled, sets calls and
                // messages to 3, and so dims both the system and notification rows.
                updateMediaStatus(priorityMedia);
                updateBixbyStatus(priorityMedia);
                if ((mSoundSetting.getSoundMode() == null) || mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
                    updateSystemStatus(prioritySystem);
                    // The notification row is dimmed only when repeat callers, events and
                    // reminders are all absent and both sender values equal 3; any one allowed
                    // category keeps it enabled.
                    updateNotificationStatus(!priorityRepeatCaller && !priorityEvents && !priorityReminders && calls == 3 && messages == 3 ? false : true);
                } else {
                    // Outside sound mode the system and notification rows keep the dimmed state
                    // set by the earlier block.
                    Log.d(TAG, "System, Notification are already dimed.");
                }
            }
        } else if (isGearDNDTunOn()) {
            updateSystemStatus(false);
            updateNotificationStatus(false);
        } else {
            if ((mSoundSetting.getSoundMode() == null) || mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
                updateSystemStatus(true);
                updateNotificationStatus(true);
            } else {
                Log.d(TAG, "System, Notification are already dimed.");
            }
        }

    }

    /**
     * enable switches the row's enabled flag, alpha (1.0 or 0.4), slider position (stored value or
     * 0), touch handling, icon and slider colours together. The system, notification and Bixby
     * methods below follow the same pattern.
     */
    private void updateMediaStatus(final boolean enable) {
        float enableAlphaValue = enable ? 1.0f : 0.4f;
        getActivity().findViewById(R.id.media_container).setEnabled(enable);
        getActivity().findViewById(R.id.media_text).setEnabled(enable);
        getActivity().findViewById(R.id.media_layout).setEnabled(enable);
        getActivity().findViewById(R.id.media_container).setAlpha(enableAlphaValue);
        if (mSoundSetting != null) {
            mMediaSeekBar.setProgress(enable ? Integer.parseInt(mSoundSetting.getMedia()) : 0);
        }
        // A new listener replaces the previous one on each call; returning true while disabled
        // consumes every touch, so the slider cannot be dragged even though it stays visible.
        mMediaSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });
        // An enabled row shows vibrate or sound by position, while a disabled row always shows the
        // mute icon, whatever its position.
        if (enable) {
            if (mMediaSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
            mMediaSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_style, null));
            mMediaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        } else {
            getActivity().findViewById(R.id.media_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_mute_mtrl);
            mMediaSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_dim_style, null));
            mMediaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.progress_dim_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Same as the media method, driven by the same media category in updateUI. The stored Bixby
     * value is parsed whenever the setting is present.
     */
    private void updateBixbyStatus(final boolean enable) {
        float enableAlphaValue = enable ? 1.0f : 0.4f;
        getActivity().findViewById(R.id.bixby_container).setEnabled(enable);
        getActivity().findViewById(R.id.bixby_text).setEnabled(enable);
        getActivity().findViewById(R.id.bixby_layout).setEnabled(enable);
        getActivity().findViewById(R.id.bixby_container).setAlpha(enableAlphaValue);
        if (mSoundSetting != null) {
            mBixbySeekBar.setProgress(enable ? Integer.parseInt(mSoundSetting.getBixbyVoice()) : 0);
        }
        mBixbySeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });
        if (enable) {
            if (mBixbySeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
            mBixbySeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_style, null));
            mBixbySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        } else {
            getActivity().findViewById(R.id.bixby_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_mute_mtrl);
            mBixbySeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_dim_style, null));
            mBixbySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.progress_dim_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Unlike the media, Bixby and notification methods, this one also checks that the system value
     * exists before parsing, so a missing system volume leaves the position unchanged.
     */
    private void updateSystemStatus(final boolean enable) {
        float enableAlphaValue = enable ? 1.0f : 0.4f;
        getActivity().findViewById(R.id.system_container).setEnabled(enable);
        getActivity().findViewById(R.id.system_text).setEnabled(enable);
        getActivity().findViewById(R.id.system_layout).setEnabled(enable);
        getActivity().findViewById(R.id.system_container).setAlpha(enableAlphaValue);
        if (mSoundSetting != null && mSoundSetting.getSystem() != null) {
            mSystemSeekBar.setProgress(enable ? Integer.parseInt(mSoundSetting.getSystem()) : 0);
        }
        mSystemSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });
        if (enable) {
            if (mSystemSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
            mSystemSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_style, null));
            mSystemSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        } else {
            getActivity().findViewById(R.id.system_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_mute_mtrl);
            mSystemSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_dim_style, null));
            mSystemSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.progress_dim_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Called from three places in updateUI, so the last call in a pass decides the row's final
     * state.
     */
    private void updateNotificationStatus(final boolean enable) {
        float enableAlphaValue = enable ? 1.0f : 0.4f;
        getActivity().findViewById(R.id.notifications_container).setEnabled(enable);
        getActivity().findViewById(R.id.notifications_text).setEnabled(enable);
        getActivity().findViewById(R.id.notifications_layout).setEnabled(enable);
        getActivity().findViewById(R.id.notifications_container).setAlpha(enableAlphaValue);
        if (mSoundSetting != null) {
            mNotificationsSeekBar.setProgress(enable ? Integer.parseInt(mSoundSetting.getNotification()) : 0);
        }
        mNotificationsSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });
        if (enable) {
            if (mNotificationsSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
            } else {
                getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
            }
            mNotificationsSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_style, null));
            mNotificationsSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        } else {
            getActivity().findViewById(R.id.notifications_layout_icon).setBackgroundResource(R.drawable.ic_tw_ic_audio_mute_mtrl);
            mNotificationsSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_dim_style, null));
            mNotificationsSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.progress_dim_color), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the host manager that the volume screen has finished once the fragment stops.
        HostManagerInterface.getInstance().settingSync(5, "volume", "soundSetting", "finish");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int iconId = 0;
        // Each of the six sliders registered in onStart matches exactly one branch, which maps it
        // to its own icon view.
        if (seekBar.getId() == R.id.ringtone_seekbar) {
            iconId = R.id.ringtone_layout_icon;
        } else if (seekBar.getId() == R.id.accessibility_seekbar) {
            iconId = R.id.accessibility_layout_icon;
        } else if (seekBar.getId() == R.id.media_seekbar) {
            iconId = R.id.media_layout_icon;
        } else if (seekBar.getId() == R.id.notifications_seekbar) {
            iconId = R.id.notifications_layout_icon;
        } else if (seekBar.getId() == R.id.system_seekbar) {
            iconId = R.id.system_layout_icon;
        } else if (seekBar.getId() == R.id.bixby_seekbar) {
            iconId = R.id.bixby_layout_icon;
        }

        if (progress == 0) {
            getActivity().findViewById(iconId).setBackgroundResource(R.drawable.ic_tw_ic_audio_vibrate_mtrl);
        } else {
            getActivity().findViewById(iconId).setBackgroundResource(R.drawable.ic_tw_ic_audio_sound_mtrl);
        }
    }

    /**
     * Nothing happens at touch start; the value is sent only when the touch ends.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        String setting = null, settingValue = "";
        if (seekBar.getId() == R.id.ringtone_seekbar) {
            setting = "ringtone";
            settingValue = "Ringtone volume";
            mEventId = 2127L;
        } else if (seekBar.getId() == R.id.accessibility_seekbar) {
            setting = "voice";
            settingValue = "Accessibility volume";
            mEventId = 2128L;
        } else if (seekBar.getId() == R.id.media_seekbar) {
            setting = "media";
            settingValue = "Media volume";
            mEventId = 2129L;
        } else if (seekBar.getId() == R.id.notifications_seekbar) {
            setting = "notification";
            settingValue = "Notifications volume";
            mEventId = 2130L;
        } else if (seekBar.getId() == R.id.system_seekbar) {
            setting = "system";
            settingValue = "System volume";
            mEventId = 2131L;
        } else if (seekBar.getId() == R.id.bixby_seekbar) {
            setting = "bixby";
            settingValue = "Bixby volume";
            mEventId = 2132L;
        }
        // setting stays null for an unrecognised slider, and in that case nothing is sent or
        // logged.
        if (setting != null) {
            HostManagerInterface.getInstance().settingSync(1, setting, "volume",
                    String.valueOf(seekBar.getProgress()));
            SALogUtil.insertSALog("216", mEventId, settingValue);
        }
    }

    /**
     * True only when all of these hold: the device is a Samsung device, the API level is P or
     * later, notification policy access is granted, the wearable reports support.dnd.sync, and
     * wearable DND is on. The && chain skips the later checks as soon as one fails.
     */
    public boolean isNeedCheckingDNDStatus() {
        boolean isNeed = false;
        if (SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isNotificationPolicyAccessGranted()
                && Utilities.isSupportFeatureWearable(mDeviceId, "support.dnd.sync")) {
            if (isGearDNDTunOn()) {
                isNeed = true;
            }
        }
        return isNeed;
    }

    public boolean isNotificationPolicyAccessGranted() {
        // The app must hold notification policy access before updateUI relies on the phone's DND
        // policy, which is why this check is part of isNeedCheckingDNDStatus.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.isNotificationPolicyAccessGranted();
    }

    public boolean isGearDNDTunOn() {
        // Returns false when the advanced features are unavailable or reading the flag throws;
        // otherwise it returns the flag's Boolean value.
        boolean isTurnOnNow = false;

        AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (advancedFeatures != null) {
            try {
                isTurnOnNow = Boolean.valueOf(advancedFeatures.getIsTurnOnNowEnabled());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isTurnOnNow;
    }
}
