/*
 * Runs the music transfer main screen: a manual transfer row, an auto transfer switch and an auto
 * mode playlist row, kept in step with stored preferences and the transfer service. onCreate binds
 * to the service and onCreateView builds the rows. onResume restores the switch from the stored
 * auto flag, fills the playlist and manual sub-texts, and registers a local receiver whose
 * broadcasts refresh the manual text through a handler. Turning auto transfer on may first pass
 * through a power consumption dialog tracked in a static dialog pool. Taps made without storage
 * read permission are remembered while permission is requested, and the grant result resumes the
 * tapped action or opens a manage-permissions dialog.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Trace;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.dialog.ISAMusicTransferDialog;
import com.samsung.accessory.goproviders.samusictransfer.dialog.SAMusicTransferAlertDialog;
import com.samsung.accessory.goproviders.samusictransfer.dialog.StartManagePermissionsDialog;
import com.samsung.accessory.goproviders.samusictransfer.service.MusicTransfer;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.LaunchUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.PermissionCheckUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.TipsCardUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.FeatureLogger;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.SAMusicCustomSwitch;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Listens both to the switch's checked changes and to clicks on the rows and the switch itself, so
 * one tap on the switch can reach onClick and onCheckedChanged.
 */
public class SAMusicTransferMainFragment extends Fragment
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = SAMusicTransferMainFragment.class.getSimpleName();

    /**
     * The hosting activity, captured in onCreate and used for service binding, preferences and
     * starting activities until onDestroy.
     */
    private Context mContext;

    /**
     * The playlist row is dimmed and disabled while auto transfer is off, and hidden when no
     * native music player exists.
     */
    private View mAutoModeSelectPlaylist = null;
    private TextView mSelectPlaylistSubText;
    private TextView mManualModeSubText;
    private SAMusicCustomSwitch mAutoOnSwitchView;

    /**
     * Remembers whether the tap that started a permission request came from the auto switch or its
     * row (true) or from a picker row (false), so the grant handler knows whether to restart auto
     * transfer or open a picker.
     */
    private boolean isAutoSwitchPressed = false;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not branch on it.
     */
    private static final int PERMISSIONS_REQUEST_ALL_PERMISSIONS = 1;

    // dialog pool
    private static SparseArray<ISAMusicTransferDialog> mDialogPools;

    /**
     * Keys for mDialogPools and the type passed to showAlertDialog; only POWER_CONSUMPTION builds
     * a dialog there.
     */
    interface DialogType {
        int UNDEFINED = -1;
        int POWER_CONSUMPTION = 1;
    }

    /**
     * Message codes sent by mUpdateReceiver; both lead to the same refresh of the manual mode
     * sub-text.
     */
    private static final int UPDATE = 1;
    private static final int DISMISS = 2;

    private Handler mUpdateHandler;

    /**
     * Created on the thread that runs onCreate, so the refresh it posts runs there rather than
     * inside the broadcast callback.
     */
    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                case DISMISS:
                    setManualModeSubText();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set once the bound service connects and cleared on disconnect; onDestroy unbinds only when
     * it is non-null.
     */
    private MusicTransfer mMusicTransfer;
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            iLog.d(TAG, this + "onServiceConnected() - service: " + service);
            // The cast assumes the binder comes from SAMusicTransferService, the only service
            // bound with this connection.
            SAMusicTransferService.LocalBinder binder = (SAMusicTransferService.LocalBinder) service;
            mMusicTransfer = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            iLog.d(TAG, "onServiceDisconnected()");
            mMusicTransfer = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        iLog.d(TAG, "onCreate - mDialogPools : " + mDialogPools);
        // The pool is static and may have been nulled by a previous instance's onDestroy or dialog
        // dismissal, so it is recreated here.
        if (mDialogPools == null) {
            mDialogPools = new SparseArray<>();
        }

        if (mUpdateHandler == null) {
            mUpdateHandler = new UpdateHandler();
        }

        // BIND_AUTO_CREATE starts the service if it is not running; the connection is delivered
        // asynchronously, so mMusicTransfer is null until onServiceConnected fires.
        mContext.bindService(new Intent(mContext, SAMusicTransferService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without a native music player there are no playlists to pick, so the playlist row and
        // the divider above it are hidden and the auto send help text switches to its no-music
        // variant.
        boolean hasMediaProvider = MusicContents.isNativeMusicPlayerExist(mContext);
        View rootView = inflater.inflate(R.layout.music_transfer_main_layout, container, false);
        View manual = rootView.findViewById(R.id.manual_mode_layout);
        manual.setOnClickListener(this);
        View autoMode = rootView.findViewById(R.id.auto_mode_layout);
        autoMode.setOnClickListener(this);
        mAutoModeSelectPlaylist = rootView.findViewById(R.id.auto_mode_select_playlist_layout);
        mAutoModeSelectPlaylist.setOnClickListener(this);

        View middleDivider = rootView.findViewById(R.id.middle_divider);
        middleDivider.setVisibility(hasMediaProvider ? View.VISIBLE : View.GONE);
        mAutoModeSelectPlaylist.setVisibility(hasMediaProvider ? View.VISIBLE : View.GONE);

        mAutoOnSwitchView = (SAMusicCustomSwitch) rootView.findViewById(R.id.auto_send_switch_box_layout);
        mAutoOnSwitchView.setOnClickListener(this);

        TextView autoSendExplain = (TextView) rootView.findViewById(R.id.auto_send_explanation);
        Resources res = getResources();
        // The integer resource is formatted into whichever help string is chosen; the lint
        // suppression above covers this format argument.
        int powerConsumption = res.getInteger(R.integer.charging_battery_power);
        String autoSendExplainText = hasMediaProvider ? res.getString(R.string.auto_send_help_text, powerConsumption) :
                res.getString(R.string.auto_send_no_music_help_text, powerConsumption);
        autoSendExplain.setText(autoSendExplainText);

        // Uses the switch's inflated state only for the first layout; onResume resets the row from
        // the stored auto flag.
        setAutoModeSelectPlaylistEnabled(mAutoOnSwitchView.isChecked());

        mSelectPlaylistSubText = (TextView) rootView.findViewById(R.id.auto_mode_select_playlist_sub_text);
        mManualModeSubText = (TextView) rootView.findViewById(R.id.sub_text1);

        TextView listSubHeaderText = (TextView) rootView.findViewById(R.id.list_sub_header_text);
        listSubHeaderText.setText(R.string.music_player);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read before any change here so that a pending power dialog can keep the state the user
        // left on screen.
        boolean isChecked = mAutoOnSwitchView.isChecked();
        boolean isAutoOn = AppFeatures.isAutoOn(mContext);
        iLog.v(TAG, "onResume isAutoOn " + isAutoOn + " isSwitchChecked " + isChecked);

        // Without storage read permission the switch cannot be toggled; taps on the rows still
        // reach onClick, which starts the permission request.
        if (!PermissionCheckUtil.hasPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE")) {
            mAutoOnSwitchView.setEnabled(false);
        } else {
            mAutoOnSwitchView.setEnabled(true);
        }

        // While the power consumption dialog is still open, the switch keeps its on-screen state
        // instead of being reset to the stored flag, which is only written once the dialog is
        // answered.
        if (hasDialog(DialogType.POWER_CONSUMPTION)) {
            mAutoOnSwitchView.setChecked(isChecked);
        } else {
            mAutoOnSwitchView.setChecked(isAutoOn);
        }

        // On the first resume the listener is attached only after the switch state is restored, so
        // restoring it does not run onCheckedChanged and reopen the dialog.
        mAutoOnSwitchView.setOnCheckedChangeListener(this);
        setAutoModeSelectPlaylistEnabled(isAutoOn);

        setSelectPlaylistSubText();
        setManualModeSubText();
        // These two actions are broadcast locally when sending starts or the send dialog closes;
        // the receiver lives only between onResume and onPause, so a hidden screen gets no
        // refreshes and onResume re-reads the text itself.
        IntentFilter i = new IntentFilter();
        i.addAction("com.samsung.accessory.goproviders.samusictransfer.action_show_send");
        i.addAction("com.samsung.accessory.goproviders.samusictransfer.action_dismiss_send_dialog");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver, i);
        TipsCardUtils.checkTipsCardConditionChangeAutoSync(getActivity().getApplicationContext(), mAutoOnSwitchView.isChecked());
    }

    @Override
    public void onPause() {
        iLog.d(TAG, "onPause");
        // Pairs with the registration in onResume; unregistering here keeps the receiver from
        // running against a paused screen.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        iLog.d(TAG, "onDestroy");
        // Dropping the static pool here means a new instance starts with no dialog recorded as
        // pending.
        if (mDialogPools != null) {
            mDialogPools.clear();
            mDialogPools = null;
        }

        if (mMusicTransfer != null) {
            mContext.unbindService(mConnection);
            mMusicTransfer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This flag is set when the user ticks the do-not-ask-again box in the power dialog.
        boolean isDialogChecked =
                mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE)
                        .getBoolean("music_transfer_dialog_checked", false);
        boolean isAutoOn = AppFeatures.isAutoOn(mContext);

        iLog.v(TAG, "onCheckedChanged isChecked " + isChecked + " isAutoOn " + isAutoOn + " mAutoOnSwitchView " + mAutoOnSwitchView.isChecked());

        // The change is applied directly when the dialog was dismissed for good, auto is already
        // on, or the switch is being turned off; only a first switch-on with auto off goes through
        // the dialog, whose buttons then store the flag.
        if (isDialogChecked || isAutoOn || !isChecked) {
            // Echoes the new state so the switch view, the playlist row and the stored flag agree
            // before the service is told about the change.
            mAutoOnSwitchView.setChecked(isChecked);
            setAutoModeSelectPlaylistEnabled(isChecked);

            AppFeatures.setAutoOn(mContext, isChecked);
            setAutoOn();
        } else {
            showAlertDialog(DialogType.POWER_CONSUMPTION);
        }
        // Reads the switch again rather than isChecked, since on the dialog path the switch may
        // not reflect the stored flag yet.
        TipsCardUtils.checkTipsCardConditionChangeAutoSync(getActivity().getApplicationContext(), mAutoOnSwitchView
                .isChecked());
    }

    /**
     * Starts the transfer service with the auto-enabled-changed action so it can react to the flag
     * that callers here store through AppFeatures.setAutoOn.
     */
    private void setAutoOn() {
        iLog.v(TAG, "setAutoOn");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext, SAMusicTransferService.class));
        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action_change_auto_enabled");
        mContext.startService(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Without read permission the tap is only recorded: the picker rows store which mode to
        // open, any other id marks a switch tap, and the grant result then resumes that action.
        if (!PermissionCheckUtil.hasPermission(mContext.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE")) {
            if (id == R.id.manual_mode_layout) {
                AppFeatures.setAutoMode(false);
                isAutoSwitchPressed = false;
            } else if (id == R.id.auto_mode_select_playlist_layout) {
                AppFeatures.setAutoMode(true);
                isAutoSwitchPressed = false;
            } else {
                isAutoSwitchPressed = true;
            }
            checkPermission();
        } else {
            if (id == R.id.manual_mode_layout) {
                AppFeatures.setAutoMode(false);
                // While a send is in progress the manual row opens the transfer-with-send screen
                // instead of the manual picker.
                if (AppFeatures.isSendOn()) {
                    LaunchUtils.launchTransferWithSend(mContext);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SAMusicTransferPickerManualActivity.class);
                    startActivity(intent);
                }

            } else if (id == R.id.auto_mode_select_playlist_layout) {
                AppFeatures.setAutoMode(true);
                Intent intent = new Intent();
                intent.setClass(mContext, SAMusicTransferPickerAutoActivity.class);
                startActivity(intent);

            } else if (id == R.id.auto_mode_layout) {
                boolean autoOn = mAutoOnSwitchView.isChecked();
                if (autoOn) {
                    setCheckedAutoOnSwitchView(false);
                } else {
                    setCheckedAutoOnSwitchView(true);
                }
            } else if (id == R.id.auto_send_switch_box_layout) {
                // Reads the switch after its own click has already toggled it, so this re-applies
                // the current state and records the feature log for it.
                boolean autoOn = mAutoOnSwitchView.isChecked();
                if (!autoOn) {
                    setCheckedAutoOnSwitchView(false);
                } else {
                    setCheckedAutoOnSwitchView(true);
                }
            }
        }
    }

    /**
     * Sets the switch and records a feature log entry whose value differs for on and off.
     */
    private void setCheckedAutoOnSwitchView(boolean checked) {
        Context context = getActivity().getApplicationContext();
        if (checked) {
            mAutoOnSwitchView.setChecked(true);
            FeatureLogger.insertLog(context, "G018", null, "1000");
        } else {
            mAutoOnSwitchView.setChecked(false);
            FeatureLogger.insertLog(context, "G018", null, "0");
        }
    }

    /**
     * Dims the disabled playlist row to alpha 0.37 so it reads as unavailable while auto transfer
     * is off.
     */
    private void setAutoModeSelectPlaylistEnabled(boolean enabled) {
        if (enabled) {
            mAutoModeSelectPlaylist.setEnabled(true);
            mAutoModeSelectPlaylist.setAlpha(1.0f);
        } else {
            mAutoModeSelectPlaylist.setEnabled(false);
            mAutoModeSelectPlaylist.setAlpha(0.37f);
        }
    }

    /**
     * Ids below -10 are reported as existing without a query, for example -12 or -15; for other
     * ids the lookup is by name in the external audio playlists, so id is not used in that query.
     */
    private boolean isPlaylistExist(long id, String name) {
        boolean isExist = false;

        if (id < -10) {
            return true;
        }

        ContentResolver resolver = getActivity().getContentResolver();
        Cursor c = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, "name=?", new String[] { name }, null);
        // A null cursor leaves the result false; otherwise existence means the first move landed
        // on a row.
        if (c != null) {
            c.moveToFirst();

            if (!c.isAfterLast()) {
                isExist = true;
            } else {
                isExist = false;
            }
            c.close();
        }

        return isExist;
    }

    /**
     * Chooses the playlist row's sub-text from preferences and repairs the stored selection when
     * needed. The stored form is a count plus indexed ids and names, alongside a single legacy id
     * and name that are read when the count is missing.
     */
    private void setSelectPlaylistSubText() {
        SharedPreferences pref = mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", 0);
        int preferencesSize = pref.getInt("music_auto_transfer_playlists_size", -1);

        // Opens the same preferences file as pref, so writes through this editor are seen by later
        // reads of pref.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", 0).edit();
        long selectedId = pref.getLong("music_auto_transfer_playlist_id", -1);
        String selectedName = pref.getString("music_auto_transfer_playlist_name", null);

        boolean isMusicPlayerExist = MusicContents.isNativeMusicPlayerExist(mContext);
        iLog.d(TAG, "setSelectPlaylistSubText"
                + " checkedSize: " + preferencesSize
                + ", selectedId: " + selectedId
                + ", selectedName: " + selectedName
                + ", isNativeMusicPlayerExist: " + isMusicPlayerExist);

        if (isMusicPlayerExist) {
            if (preferencesSize >= 0) {
                // With several selected playlists, the names that still exist are joined. For
                // example, stored names A and B give ", A, B"; deleting the first character gives
                // " A, B" and trim leaves "A, B".
                if (preferencesSize > 1) {
                    StringBuilder playlistName = new StringBuilder();
                    // Each name is first refreshed through getValidSelectedName, so a renamed
                    // playlist is shown and checked under its current media store name.
                    for (int i = 0; i < preferencesSize; i++) {
                        selectedName = pref.getString("music_auto_transfer_playlists_name_" + i, null);
                        selectedId = pref.getLong("music_auto_transfer_playlists_ids_" + i, -1);
                        selectedName = getValidSelectedName(selectedId, selectedName);
                        if (isPlaylistExist(selectedId, selectedName)) {
                            playlistName.append(", ").append(selectedName);
                        }
                    }
                    if (playlistName.length() == 0) {
                        selectedName = getResources().getString(R.string.media_none);
                        // When none of the stored playlists exist, the last id read in the loop is
                        // passed with the none text; if that id is in the default range the
                        // default label is shown instead.
                        setSelectPlaylistSubText(selectedId, selectedName);
                    } else {
                        playlistName.deleteCharAt(0);
                        // -1 is outside the default id range, so the joined names are shown as
                        // they are.
                        setSelectPlaylistSubText(-1, playlistName.toString().trim());
                    }

                } else {
                    selectedName = pref.getString("music_auto_transfer_playlists_name_0", null);
                    selectedId = pref.getLong("music_auto_transfer_playlists_ids_0", -1);
                    // A count of 0, a null or empty name, or a playlist that no longer exists all
                    // show the none text; otherwise the name is refreshed from its id.
                    if (preferencesSize == 0 || "".equals(selectedName) || selectedName == null ||
                            !isPlaylistExist(selectedId, selectedName)) {
                        selectedName = getResources().getString(R.string.media_none);
                    } else {
                        selectedName = getValidSelectedName(selectedId, selectedName);
                    }

                    setSelectPlaylistSubText(selectedId, selectedName);
                }
            } else {
                // No count is stored yet, so the legacy single selection is used: if it still
                // exists, it is copied into the indexed form with a count of 1 so later calls take
                // the branches above.
                if (selectedId != -1L && isPlaylistExist(selectedId, selectedName)) {
                    if (selectedName == null || preferencesSize < 0) {
                        selectedName = getValidSelectedName(selectedId, selectedName);
                        editor.putLong("music_auto_transfer_playlist_id", selectedId);
                        editor.putString("music_auto_transfer_playlist_name", selectedName);
                        editor.putInt("music_auto_transfer_playlists_size", 1);
                        editor.putLong("music_auto_transfer_playlists_ids_0", selectedId);
                        editor.putString("music_auto_transfer_playlists_name_0", selectedName);
                        editor.commit();
                    }
                    setSelectPlaylistSubText(selectedId, selectedName);
                } else {
                    // When the legacy selection is missing or gone, the default playlist id from
                    // AppFeatures replaces it and is stored in both forms, keeping the name that
                    // was read, possibly null.
                    selectedId = AppFeatures.getDefaultPlaylistId();
                    setSelectPlaylistSubText(selectedId, selectedName);
                    editor.putLong("music_auto_transfer_playlist_id", selectedId);
                    editor.putString("music_auto_transfer_playlist_name", selectedName);
                    editor.putInt("music_auto_transfer_playlists_size", 1);
                    editor.putLong("music_auto_transfer_playlists_ids_0", selectedId);
                    editor.putString("music_auto_transfer_playlists_name_0", selectedName);
                    editor.commit();
                }
            }
        } else {
            // Without a native music player only the legacy id and name are rewritten with the
            // default playlist id; the indexed list is left as it was.
            selectedId = AppFeatures.getDefaultPlaylistId();
            setSelectPlaylistSubText(selectedId, selectedName);
            editor.putLong("music_auto_transfer_playlist_id", selectedId);
            editor.putString("music_auto_transfer_playlist_name", selectedName);
            editor.commit();
        }
    }

    /**
     * For ids in the default range the display name comes from a string resource; for others the
     * current media store name for the id replaces the given one when they differ.
     */
    private String getValidSelectedName(long selectedId, String selectedName) {
        if (isDefaultPlaylist(selectedId)) {
            selectedName = getResources().getString(UiUtils.getListItemTextResId(selectedId));
        } else {
            String tempName = MediaDbUtils.getSelectedPlaylistName(mContext, selectedId);
            // selectedName is dereferenced here, so this path needs a non-null name.
            if (!selectedName.equals(tempName)) {
                iLog.d(TAG, "selectedName is changed : " + tempName);
                selectedName = tempName;
            }
        }

        return selectedName;
    }

    private void setSelectPlaylistSubText(long id, String name) {
        // The default range wins over the given name: for id -11 the resource label is shown
        // whatever name is passed, while for -1 the name is shown.
        String strArr = isDefaultPlaylist(id) ? getResources().getString(UiUtils.getListItemTextResId(id)) : name;
        mSelectPlaylistSubText.setText(strArr);
    }

    private boolean isDefaultPlaylist(long resId) {
        // Default playlist ids span -14 to -11 inclusive, so -14 and -11 match but -10 and -15 do
        // not.
        return resId >= -14 && resId <= -11;
    }

    /**
     * Builds a dialog for the given type, shows it, and records it in mDialogPools so hasDialog
     * can report it as pending. For types other than POWER_CONSUMPTION no text is set and an empty
     * dialog is shown.
     */
    private void showAlertDialog(final int type) {
        iLog.d(TAG, "showAlertDialog - type : " + type);
        String title = null;
        String message = null;
        String checkMessage = null;
        String positiveBtnText = null;
        String negativeBtnText = null;
        View.OnClickListener positiveListener = null;
        View.OnClickListener negativeListener = null;
        final SAMusicTransferAlertDialog dialog = new SAMusicTransferAlertDialog(mContext);

        switch (type) {
            case DialogType.POWER_CONSUMPTION:

                // Returns early if a dialog of this type is already in the pool, so repeated
                // switch changes do not stack dialogs.
                if (hasDialog(type)) {
                    return;
                }

                title = mContext.getString(R.string.auto_sync_pop_title);
                message = mContext.getString(R.string.auto_sync_pop_content);
                checkMessage = mContext.getString(R.string.do_not_ask_again);

                positiveBtnText = mContext.getString(R.string.ok);
                negativeBtnText = mContext.getString(R.string.cancel);

                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The OK button stores do-not-ask-again only when its box is ticked, turns
                        // auto on, and checks the switch; since the flag is then already on, the
                        // change listener applies the change instead of showing the dialog again.
                        dialog.dismiss();
                        boolean checked = dialog.isChecked();
                        if (checked) {
                            SharedPreferences.Editor editor =
                                    mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE)
                                            .edit();
                            editor.putBoolean("music_transfer_dialog_checked", true);
                            editor.commit();
                        }
                        AppFeatures.setAutoOn(mContext, true);
                        mAutoOnSwitchView.setChecked(true);

                        // Binds to the host manager connection with the arguments given here once
                        // auto transfer is accepted.
                        HostManagerConnection hm = new HostManagerConnection(getActivity().getApplicationContext(), 1);
                        hm.setCountNumber(2);
                        hm.bindHostManager();
                    }
                };
                negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel stores auto as off and unchecks the switch; with the switch
                        // turning off, onCheckedChanged takes its direct path.
                        dialog.dismiss();
                        AppFeatures.setAutoOn(mContext, false);
                        mAutoOnSwitchView.setChecked(false);
                    }

                };
                break;
        }

        // Each part is set only when the chosen type supplied it, so a type without texts skips
        // these calls.
        if (title != null) {
            dialog.setTitle(title);
        }

        if (message != null) {
            dialog.setMessage(message);
        }

        if (checkMessage != null) {
            dialog.setCheckMessage(checkMessage);
        }

        if (positiveBtnText != null) {
            dialog.setPositiveButton(positiveBtnText, positiveListener);
        }

        if (negativeBtnText != null) {
            dialog.setNegativeButton(negativeBtnText, negativeListener);
        }

        dialog.create().show();
        // Whichever way the dialog closes, the switch and playlist row are resynced with the
        // stored flag, the service is told, and the pool is cleared so hasDialog reports no
        // pending dialog.
        dialog.setOnDialogDismissListener(new SAMusicTransferAlertDialog.OnDialogDismissListener() {

            @Override
            public void onDismiss(int type) {
                iLog.d(TAG, "setOnDialogDismissListener - onDismiss type : " + type);
                mAutoOnSwitchView.setChecked(AppFeatures.isAutoOn(mContext));
                setAutoModeSelectPlaylistEnabled(AppFeatures.isAutoOn(mContext));
                setAutoOn();

                if (mDialogPools != null) {
                    mDialogPools.clear();
                    mDialogPools = null;
                }
            }
        });

        // The pool may have been nulled by an earlier dismissal or onDestroy, so it is recreated
        // before this dialog is recorded.
        if (mDialogPools == null) {
            mDialogPools = new SparseArray<ISAMusicTransferDialog>();
        }

        mDialogPools.put(type, dialog);
    }

    /**
     * True only when the pool exists, is not empty and holds an entry for the type.
     */
    private boolean hasDialog(int type) {
        return mDialogPools != null && mDialogPools.size() != 0 && mDialogPools.get(type) != null;
    }

    /**
     * Runtime permission requests apply from API 23, so on older versions nothing is requested and
     * nothing further happens from this call.
     */
    private void checkPermission() {
        iLog.d(TAG, "checkPermission");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = getRequiredPermissions();
            if (permissions.length > 0 && !hasPermissions(mContext, permissions)) {
                requestPermissions();
            }
        }
    }

    @SuppressLint("NewApi")
    private void requestPermissions() {
        iLog.d(TAG, "requestPermissions");
        Trace.beginSection("requestPermissions");
        try {
            // Collects every desired permission not yet granted; throwing on an empty list
            // enforces that this is only called while something is missing.
            ArrayList<String> permissionsToRequest = new ArrayList<>();

            for (String permission : getDesiredPermissions()) {
                if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permission);
                }
            }

            if (permissionsToRequest.size() == 0) {
                throw new RuntimeException("Request permission activity was called even though" +
                        " all permissions are satisfied.");
            }

            SharedPreferences pref = mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
            ArrayList<String> requiredDenied = new ArrayList<>();
            for (String permission : permissionsToRequest) {
                if (isPermissionRequired(permission)) {
                    // A missing required permission that was requested before and for which no
                    // rationale should be shown is treated as "never ask again". It goes to the
                    // manage-permissions dialog instead of the system prompt.
                    if (!shouldShowRequestPermissionRationale(permission)
                            && pref.getBoolean("music_transfer_permission_requested", false)) {
                        requiredDenied.add(permission);
                    }
                }
            }

            // Any required permission in the never-ask-again state skips the system prompt and
            // goes straight to the manage-permissions dialog with those permissions.
            if (requiredDenied.size() != 0) {

                onRequestRequiredPermissionGranted(PermissionResult.CHECKED_NEVER_ASK_AGAIN,
                        requiredDenied.toArray(new String[] {}));
                return;
            }
            // Recorded before the first system prompt, because before any request the rationale
            // check also returns false and would otherwise be read as never-ask-again.
            pref.edit().putBoolean("music_transfer_permission_requested", true).apply();
            requestPermissions(
                    permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    PERMISSIONS_REQUEST_ALL_PERMISSIONS);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Only required permissions can fail the check; the loop stops at the first required one not
     * granted.
     */
    private boolean isAllGranted(String[] permissions, int[] grantResult) {
        boolean isAllGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResult[i] != PackageManager.PERMISSION_GRANTED
                    && isPermissionRequired(permissions[i])) {
                isAllGranted = false;
                break;
            }
        }
        return isAllGranted;
    }

    private boolean isPermissionRequired(String permission) {
        return Arrays.asList(getRequiredPermissions()).contains(permission);
    }

    @SuppressLint("NewApi")
    private static boolean hasPermissions(Context context, String[] permissions) {
        Trace.beginSection("hasPermission");
        try {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } finally {
            Trace.endSection();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions array, which a cancelled request can deliver, is treated as DENIED.
        onRequestRequiredPermissionGranted(permissions.length > 0 && isAllGranted(permissions, grantResults)
                ? PermissionResult.GRANTED : PermissionResult.DENIED, null);
    }

    private interface PermissionResult {
        int GRANTED = 1;
        int DENIED = 2;
        int CHECKED_NEVER_ASK_AGAIN = 3;
    }

    /**
     * Required permissions decide success in isAllGranted and the never-ask-again check; desired
     * ones are what gets requested. Both lists are currently the same single permission.
     */
    private String[] getRequiredPermissions() {
        return new String[] { "android.permission.READ_EXTERNAL_STORAGE" };
    }

    private String[] getDesiredPermissions() {
        return new String[] { "android.permission.READ_EXTERNAL_STORAGE" };
    }

    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            iLog.d(TAG, "onReceive - action : " + action);
            // Actions other than the two registered ones leave msgId at -1 and send nothing.
            int msgId = -1;
            if (mUpdateHandler != null) {
                if ("com.samsung.accessory.goproviders.samusictransfer.action_show_send".equals(action)) {
                    msgId = UPDATE;
                    mUpdateHandler.sendEmptyMessage(msgId);
                } else if ("com.samsung.accessory.goproviders.samusictransfer.action_dismiss_send_dialog".equals(action)) {
                    msgId = DISMISS;
                    mUpdateHandler.sendEmptyMessage(msgId);
                }
            }
        }
    };

    /**
     * Resumes what the tap asked for once permission is granted, does nothing on denial, and for
     * never-ask-again shows the manage-permissions dialog with the denied list.
     */
    private void onRequestRequiredPermissionGranted(int result, String[] deniedPermission) {
        switch (result) {
            case PermissionResult.GRANTED: {
                // After a switch tap the switch is re-enabled, and if it is on the service is
                // asked to start an auto transfer.
                if (isAutoSwitchPressed) {
                    mAutoOnSwitchView.setEnabled(true);

                    if (mAutoOnSwitchView.isChecked()) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(mContext, SAMusicTransferService.class));
                        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action_auto_transfer");
                        mContext.startService(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    // Opens the picker that matches the mode stored when the row was tapped.
                    if (AppFeatures.isAutoMode()) {
                        intent.setClass(mContext,
                                SAMusicTransferPickerAutoActivity.class);
                    } else {
                        intent.setClass(mContext,
                                SAMusicTransferPickerManualActivity.class);
                    }
                    startActivity(intent);
                }

                break;
            }
            case PermissionResult.DENIED: {
                break;
            }
            default: {
                FragmentManager fm = getFragmentManager();
                Fragment fg = fm
                        .findFragmentByTag("start_manager_permissions_activity_dialog");
                // If a dialog with this tag is already showing, no second one is added.
                if (fg instanceof DialogFragment && ((DialogFragment) fg).getShowsDialog()) {
                    return;
                }
                StartManagePermissionsDialog.newInstance(deniedPermission).show(fm,
                        "start_manager_permissions_activity_dialog");
                break;
            }
        }
    }

    /**
     * Shows the transferring text while a send is on and the pick-tracks prompt otherwise; called
     * from onResume and on each handler message.
     */
    private void setManualModeSubText() {
        int sendString = R.string.select_tracks_to_copy_to_your_gear;
        boolean isSendOn = AppFeatures.isSendOn();
        if (isSendOn) {
            sendString = R.string.music_transfer_transferring;
        }

        mManualModeSubText.setText(getResources().getString(sendString));
    }
}
