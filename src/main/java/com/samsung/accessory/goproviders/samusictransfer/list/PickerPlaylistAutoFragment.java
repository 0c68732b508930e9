/*
 * Shows the device's playlists as a multi-select checkbox list where the user picks the playlists
 * that auto transfer sends. Built-in playlist rows with negative ids are added to each loaded
 * cursor through PlaylistCursorBuilder. On a fresh start the saved ids are loaded into the
 * activity's MultipleItemPickerManager, and after each load that state is copied into the list
 * view and snapshotted for discard. Applying saves the checked ids to shared preferences and
 * counts unsupported-format tracks. It then either broadcasts a dialog request, whose answer comes
 * back through onResult, or turns auto mode on and starts the transfer service.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.BackPressInterceptable;
import com.samsung.accessory.goproviders.samusictransfer.ChangedItemManager;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.PlaylistAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackPreviewQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.PlaylistCursorBuilder;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.TargetFragment;

public class PickerPlaylistAutoFragment extends PickableListFragment<PlaylistAdapter> implements TargetFragment {
    private static final long serialVersionUID = -4429363458492081010L;
    private static final String TAG = PickerPlaylistAutoFragment.class.getSimpleName();
    private static final String EXTRA_UNSUPPORT_FILE_COUNT = "unsupport_file_count";

    /**
     * Set by onSavePreference to the last checked playlist in position order, or -1 and null when
     * nothing is checked, and later written by setAutoMode as the single auto-transfer playlist.
     */
    private long mSelectedId = -1;
    private String mSelectedName = null;

    /**
     * Filled in onViewCreated and read by onSwapCursor, getValidItemCount and onLoadFinished, so
     * it must be set before the first load finishes.
     */
    private int[] mDefaultPlaylistIds;
    private BackPressInterceptable mBackPressInterceptable;
    private BackPressedListener mBackPressedListener;

    private MultipleItemPickerManager mMultipleItemPickerManager;
    private ChangedItemManager mChangedItemManager;
    /**
     * Copy of the list's checked positions taken after each load; discarding writes this back so
     * the preferences return to the loaded selection.
     */
    private SparseBooleanArray mOriginalCheckedItemPositions;
    /**
     * Opens the track list of the playlist whose row button was pressed, passing its keyword and
     * title.
     */
    private final PlaylistAdapter.OnListButtonClickListener mListButtonClickListener = new PlaylistAdapter.OnListButtonClickListener() {
        @Override
        public void OnClick(final String keyWord, final String title) {
            PickerPlaylistTrackAutoListFragment fragment = PickerPlaylistTrackAutoListFragment.getNewInstance(keyWord, title);
            launchTrackListFragment(fragment, 1048580);
        }
    };

    /**
     * When the capability broadcast arrives, the adapter recomputes which playlists can be
     * transferred and the rows are redrawn; registered in onCreateView and unregistered in
     * onDestroyView.
     */
    private final BroadcastReceiver mCapabilityChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            iLog.e(TAG, "mStateChangedReceiver");
            getAdapter().updatePlaylistTransferEnable();
            invalidateViews();
        }
    };

    /**
     * Driven by the back-press listener: apply takes the same path as choosing menu 2, and discard
     * clears the changed flag before restoring the snapshot, so the later onPause check does not
     * save again.
     */
    protected PickableListFragment.ExecuteListener mExecuteListener = new PickableListFragment.ExecuteListener() {
        @Override
        public void executeApply() {
            onMenuSelected(2);
        }

        @Override
        public void executeDiscard() {
            if (mChangedItemManager != null) {
                mChangedItemManager.setChanged(false);
            }
            onSavePreference(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each view lifetime has exactly one
        // registration.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.goprovider.CAPABILITY_FEATURE_UPDATED");
        lbm.registerReceiver(mCapabilityChangedReceiver, filter);

        return inflater.inflate(R.layout.music_transfer_playlist_layout, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = 2;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Multiple choice mode makes getCheckedItemPositions hold every checked row, which saving
        // and the unsupported-format count both read.
        mMultiListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        getAdapter().setListButtonClickListener(mListButtonClickListener);

        Activity activity = getActivity();
        if (activity instanceof BackPressInterceptable) {
            mBackPressInterceptable = (BackPressInterceptable) activity;
        }

        // The cast is unconditional, so the host activity must implement ChangedItemManager; each
        // new view starts with no unsaved changes.
        mChangedItemManager = (ChangedItemManager) activity;
        mChangedItemManager.setChanged(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean isSamsungDevice = AppFeatures.isSamsungDevice(mContext);
        // A negative favorites id means no favorites list exists, so -11 is left out of the
        // built-in rows below.
        boolean isFavoriteListExist = MusicContents.getFavoriteListId(mContext) < 0 ? false : true;

        iLog.d(TAG, "isSamsungDevice : " + isSamsungDevice);
        // Built-in playlists shown ahead of the user playlists
        if (isSamsungDevice) {
            if (isFavoriteListExist) {
                mDefaultPlaylistIds = new int [] {
                        -11,
                        -12,
                        -13,
                        -14,
                };
            } else {
                mDefaultPlaylistIds = new int [] {
                        -12,
                        -13,
                        -14,
                };
            }
        } else {
            mDefaultPlaylistIds = new int [] {
                    -14,
            };
        }

        Activity activity = getActivity();
        if (activity instanceof MultipleItemPickerManager) {
            mMultipleItemPickerManager = (MultipleItemPickerManager) activity;
        }

        // Preferences are read only on a fresh start, not when state is being restored.
        if (savedInstanceState == null) {
            if (mMultipleItemPickerManager != null) {
                SharedPreferences pref = mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
                int size = pref.getInt("music_auto_transfer_playlists_size", -1);
                // A size of -1 means nothing was ever saved. Missing entries are skipped, so with
                // size 3 and ids_1 absent only ids_0 and ids_2 are checked.
                if (size >= 0) {
                    for (int i = 0; i < size; i++) {
                        long id = pref.getLong("music_auto_transfer_playlists_ids_" + i, -1);
                        if (id == -1) {
                            iLog.e(TAG, "onLoadPreferenceData inavalid playlistId err " + size);
                            continue;
                        }
                        mMultipleItemPickerManager.setItemChecked(id, true, 1);
                    }
                }
            }
        }
    }

    /**
     * Maps each row to its item id through the adapter and copies the picker's checked state for
     * that id onto the row. The checked positions are then cloned, because the list keeps updating
     * its own array as the user taps.
     */
    private void updateAutoOnRelatedUI() {
        iLog.d(TAG, "updateAutoOnRelatedUI");

        if (mMultipleItemPickerManager != null) {
            final int count = mMultiListView.getCount();
            for (int i = 0; i < count; i++) {
                mMultiListView
                        .setItemChecked(i, mMultipleItemPickerManager.isItemChecked(getAdapter().getValidItemId(i), 1));
            }

            mOriginalCheckedItemPositions = mMultiListView.getCheckedItemPositions().clone();
            invalidateViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set and the back listener added on every resume; onPause removes the
        // listener, so one pause/resume cycle does not leave two registered.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            View customView = actionBar.getCustomView();
            TextView titleView = (TextView)customView.findViewById(R.id.action_bar_title);
            if (titleView != null) {
                titleView.setText(R.string.playlists_to_sync_body);
            }

            if (mBackPressInterceptable != null) {
                mBackPressedListener = new BackPressedListener(getFragmentManager(), mExecuteListener);
                mBackPressInterceptable.addOnBackPressedListener(mBackPressedListener);
            }
        }
    }

    @Override
    public void onPause() {
        // Unsaved changes are written automatically when leaving the screen, before the back
        // listener is detached.
        if (mChangedItemManager.isChanged()) {
            onSavePreference();
        }

        if (mBackPressInterceptable != null) {
            mBackPressInterceptable.removeOnBackPressedListener(mBackPressedListener);
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
         LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
         lbm.unregisterReceiver(mCapabilityChangedReceiver);

         super.onDestroyView();
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new PlaylistQueryArgs(MusicContents.getFavoriteListName(mContext));
    }

    @Override
    protected PlaylistAdapter onCreateAdapter() {
        PlaylistAdapter adapter = new PlaylistAdapter.Builder(this)
            .setText1Col(MediaStore.Audio.Playlists.NAME)
            .setAlbumIdCol(MediaStore.Audio.Playlists._ID)
            .setCheckBoxVisible(true)
            .setLayout(R.layout.music_transfer_list_item_check)
            .build();

        return adapter;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);

        PlaylistAdapter adapter = getAdapter();
        // getValidItemCount adds the built-in count, so subtracting it here passes the base class
        // count, which the adapter uses as the number of user playlists.
        adapter.updateUserPlaylistCount(getValidItemCount() - mDefaultPlaylistIds.length);
        // Runs after every load so row checks follow the picker state even when the cursor
        // changes.
        updateAutoOnRelatedUI();
        updateMenu(2);
    }

    @Override
    public int getValidItemCount() {
        return super.getValidItemCount() + mDefaultPlaylistIds.length;
    }

    @Override
    protected void onListItemClick(Object parent, View view, int position, long id) {
        iLog.d(TAG, "onListItemClick position : " + position + ", id : " + id);

        PlaylistAdapter adapter = getAdapter();

        // Header rows are not playlists and cannot be checked.
        if (adapter != null && adapter.isHeaderView(id)) {
            return;
        }

        mSelectedId = id;
        // The name stays empty when no row view is supplied.
        mSelectedName = "";

        if (view != null) {
            final TextView titleView = (TextView) view.findViewById(R.id.text1);
            mSelectedName = titleView.getText().toString();
        }

        // Mirrors the row's new checked state into the picker. The menu state becomes 2 while at
        // least one item is checked and 1 otherwise, and the screen is flagged as changed.
        mMultipleItemPickerManager.setItemChecked(id, ((AbsListView) parent).isItemChecked(position), 1);
        updateMenu(mMultipleItemPickerManager.getCount(1) > 0 ? 2 : 1);
        mChangedItemManager.setChanged(true);

        super.onListItemClick(parent, view, position, id);
    }

    @Override
    protected boolean isListSpacingTopEnabled() {
        return true;
    }

    @Override
    protected int onSetListType() {
        return 65540;
    }

    @Override
    protected String onSetKeyWord() {
        return MediaStore.Audio.Playlists._ID;
    }

    @Override
    protected int onSetNoItemTextResId() {
        return R.string.no_tracks;
    }

    @Override
    protected int onSetNoItemSubTextResId() {
        return R.string.no_tracks_sub_text;
    }

    @Override
    protected void initListDivider() {
        setCheckboxAlbumArtListDivider();
    }

    @Override
    protected void onMenuSelected(int selected) {
        // Only selection 2 acts. It binds a host manager connection with count 2, then saves and
        // continues toward auto mode.
        if (2 == selected) {
            HostManagerConnection hostManagerConnection = new HostManagerConnection(mContext, 1);
            hostManagerConnection.setCountNumber(2);
            hostManagerConnection.bindHostManager();

            onSaveMenuSelected();
        }
    }

    private void onSavePreference() {
        onSavePreference(true);
    }

    /**
     * With isChanged true the list's current checks are written, with false the snapshot from the
     * last load. Existing preferences are cleared first through AppFeatures.
     */
    private void onSavePreference(boolean isChanged) {
        iLog.d(TAG, "onSavePreference isChanged : " + isChanged);
        AppFeatures.onRemovePreference(mContext);

        Activity activity = getActivity();
        SharedPreferences pref = activity.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        SparseBooleanArray checkItemPositions;
        if (isChanged) {
            checkItemPositions = mMultiListView.getCheckedItemPositions();
        } else {
            checkItemPositions = mOriginalCheckedItemPositions;
        }

        // Keys come out in ascending position order. Example: {1:true, 3:false, 4:true} writes
        // ids_0 from position 1 and ids_1 from position 4, size 2, and mSelectedId ends as
        // position 4's id.
        final int size = checkItemPositions.size();

        int playlistIndex = 0;
        mSelectedId = -1;
        mSelectedName = null;
        for (int i = 0; i < size; i++) {
            int position = checkItemPositions.keyAt(i);

            // Negative positions are skipped, so they never produce an entry.
            if (position < 0) {
                continue;
            }

            // Entries whose value is false are skipped without advancing playlistIndex, so the
            // saved indices stay contiguous from 0.
            if (checkItemPositions.get(position)) {
                // The keyword column is the playlist _ID, parsed as a long; built-in rows give
                // their negative ids.
                long id = Long.parseLong(getKeyWord(position));
                String title = getAdapter().getPlaylistName(position);

                editor.putLong("music_auto_transfer_playlists_ids_" + playlistIndex, id);
                editor.putString("music_auto_transfer_playlists_name_" + playlistIndex, title);

                mSelectedId = id;
                mSelectedName = title;

                playlistIndex++;
            }
        }

        // With nothing checked this stores -1, a null name and size 0.
        editor.putLong("music_auto_transfer_playlist_id", mSelectedId);
        editor.putString("music_auto_transfer_playlist_name", mSelectedName);
        editor.putInt("music_auto_transfer_playlists_size", playlistIndex);

        editor.apply();
    }

    private void onSaveMenuSelected() {

        iLog.d(TAG, "onSaveMenuSelected");

        // Saving first ensures mSelectedId and mSelectedName hold the final selection that
        // setAutoMode writes.
        onSavePreference();

        int unSupportFileCount = getUnsupportedFormatCount();
        // When any checked playlist holds unsupported tracks, the user is asked through a dialog
        // with request code 2; otherwise auto mode is enabled at once.
        if (unSupportFileCount > 0) {
            showUnsupportFormatDialog(2, unSupportFileCount);
        } else {
            setAutoMode(true);
        }
    }

    @Override
    public void onResult(int reqCode, int resultCode, Intent data) {
        iLog.d(TAG, "onResult() - requestCode : " + reqCode + ", resultCode : " + resultCode + ", data : " + data);

        // Only request 2 with result code 1 enables auto mode; any other answer leaves it off.
        if (reqCode == 2 && resultCode == 1) {
            setAutoMode(true);
        }
    }

    /**
     * For each checked playlist, runs the preview query and adds the first column of its first
     * row. Example: playlists counting 2 and 0 give 2. A null or empty cursor adds nothing.
     */
    private int getUnsupportedFormatCount() {

        int unSupportFileTotalCount = 0;

        SparseBooleanArray positions = mMultiListView.getCheckedItemPositions();
        final int size = positions.size();

        for (int i = 0; i < size; i++) {
            int position = positions.keyAt(i);
            if (positions.get(position)) {

                long id = Long.parseLong(getKeyWord(position));

                QueryArgs previewArgs = new PlaylistTrackPreviewQueryArgs(mContext, id);
                Cursor c = mContext.getContentResolver().query(previewArgs.uri, previewArgs.projection, previewArgs.selection, previewArgs.selectionArgs, previewArgs.orderBy);

                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            unSupportFileTotalCount += c.getInt(0);
                        }
                    } finally {
                        if (c != null && !c.isClosed()) {
                            c.close();
                        }
                    }
                }
            }
        }

        return unSupportFileTotalCount;

    }

    /**
     * Sends a local broadcast with this fragment as the target extra, plus the request code and
     * unsupported count for the dialog.
     */
    private void showUnsupportFormatDialog(int reqCode, int unSupportFileCount) {
        Intent intent = new Intent();
        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.action_show_unformat_file_check_dialog");
        intent.putExtra("target", this);
        intent.putExtra("request_code", reqCode);
        intent.putExtra(EXTRA_UNSUPPORT_FILE_COUNT, unSupportFileCount);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Starts the service's auto-transfer action, and finishes the activity only when UiUtils
     * reports the app is running on top.
     */
    private void transferAuto() {
        Intent startIntent = new Intent();
        startIntent.setComponent(new ComponentName(mContext, SAMusicTransferService.class));
        startIntent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action_auto_transfer");
        mContext.startService(startIntent);

        if (UiUtils.isRunningTop(mContext)) {
            iLog.d(TAG, "transferAuto isSendOn finishActivity");
            getActivity().finish();
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void setAutoMode(boolean isOn) {
        iLog.e(TAG, "setAutoMode isOn " + isOn + " playlist id " + mSelectedId + " playlist name " + mSelectedName);

        Activity activity = getActivity();
        AppFeatures.setAutoOn(activity, isOn);
        SharedPreferences pref = activity.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("music_auto_transfer_playlist_id", isOn ? mSelectedId : -1);
        editor.putString("music_auto_transfer_playlist_name", isOn ? mSelectedName : "");
        editor.apply();
        Intent startIntent = new Intent();
        startIntent.setComponent(new ComponentName(mContext, SAMusicTransferService.class));
        startIntent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action_change_auto_enabled");
        mContext.startService(startIntent);

        if (isOn) {
                String toastMsg = getResources().getString(R.string.auto_save_explanation, AppFeatures.getAutoSendStorageLimit(mContext));
                Toast.makeText(mContext, toastMsg, Toast.LENGTH_LONG).show();
                transferAuto();
        }
    }

    @Override
    protected void onSwapCursor(Cursor c) {
        // Wraps the loader's cursor and adds each built-in id in array order before the base class
        // swaps it in, so every load carries the same built-in rows.
        PlaylistCursorBuilder builder = new PlaylistCursorBuilder(mContext, c);

        for (int id : mDefaultPlaylistIds) {
            builder.add(id);
        }

        super.onSwapCursor(builder.build());
    }
}
