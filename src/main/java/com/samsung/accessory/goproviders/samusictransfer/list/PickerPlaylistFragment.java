/*
 * Lists the device's playlists, with built-in playlists of negative id appended to every loaded
 * cursor, and lets the user act on them in one of two modes. In manual mode the list is
 * single-choice and a click opens the playlist's tracks. In auto mode it is multiple-choice, and
 * saving writes the checked playlists to shared preferences and then turns automatic transfer on.
 * Before transferring or enabling auto mode, tracks in unsupported formats are counted; a nonzero
 * count sends a dialog broadcast, and the answer comes back through onResult under the same
 * request code. mSelectedId and mSelectedName carry the current choice from clicks, preselection
 * and saving into the service intents sent to SAMusicTransferService.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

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
import android.provider.MediaStore.Audio.Playlists;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferPickerActivity;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.PlaylistAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackPreviewQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.PlaylistCursorBuilder;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.TargetFragment;

import java.util.ArrayList;

/**
 * The fragment itself goes into the dialog broadcast as the "target" extra, hence
 * serialVersionUID, and dialog answers reach it through onResult.
 */
public class PickerPlaylistFragment extends PickableListFragment<PlaylistAdapter> implements TargetFragment {

    private static final String TAG = PickerPlaylistFragment.class.getSimpleName();

    /**
     * Key for the unsupported-track count in the dialog broadcast, public so the receiving side
     * can read it.
     */
    public static final String EXTRA_UNSUPPORT_FILE_COUNT = "unsupport_file_count";

    private static final long serialVersionUID = -4429363458492081010L;

    /**
     * -1 means nothing is chosen. Set by a click, by updateAutoOnRelatedUI and by onSavePreference
     * (last checked playlist); read by transferManual, setAutoMode and, in manual mode,
     * getUnsupportedFormatCount.
     */
    private long mSelectedId = -1;
    private String mSelectedName = null;

    // Built-in playlist ids appended to the queried playlists
    private int[] mDefaultPlaylistIds;
    /**
     * Playlist ids read back from the auto-transfer preferences in onCreate, rebuilt as a new list
     * each time.
     */
    private ArrayList<Long> mSavedPlaylistIds;

    /**
     * The host activity, cast in onAttach, so attaching to an activity that does not implement
     * CheckedItemIdsManager throws ClassCastException.
     */
    private CheckedItemIdsManager mCheckedItemIdsManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCheckedItemIdsManager = (CheckedItemIdsManager) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        iLog.d(TAG, this + "onCreate() - savedInstanceState : " + savedInstanceState);
        super.onCreate(savedInstanceState);

        boolean isSamsungDevice = AppFeatures.isSamsungDevice(mContext);
        boolean isFavoriteListExist = MusicContents.getFavoriteListId(mContext) >= 0;
        iLog.d(TAG, "isSamsungDevice : " + isSamsungDevice);
        // Four ids when the AppFeatures device check passes and getFavoriteListId returns a
        // non-negative id, three when the check passes without it, otherwise one. onSwapCursor
        // appends these in this order.
        mDefaultPlaylistIds = isSamsungDevice
                ? (isFavoriteListExist ? new int[] {
                    -11,
                    -12,
                    -13,
                    -14
                } : new int[] {
                    -12,
                    -13,
                    -14
                })
                : new int[] {
                    -14
                };

        // Runs only for a fresh instance, not one rebuilt from saved state, and only in auto or
        // send-on mode.
        if (savedInstanceState == null && (AppFeatures.isAutoMode() || AppFeatures.isSendOn())) {
            SharedPreferences prefs = mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
            // -1 means no size was ever saved, so the loop is skipped and nothing is checked.
            // Example: size 2 with stored ids 5 and 9 checks both; an index whose key is missing
            // reads -1 and is logged and skipped.
            int checkedSize = prefs.getInt("music_auto_transfer_playlists_size", -1);
            if (mSavedPlaylistIds != null) {
                mSavedPlaylistIds.clear();
                mSavedPlaylistIds = null;
            }
            mSavedPlaylistIds = new ArrayList<Long>();

            long playlistId;
            if (checkedSize >= 0) {
                for (int i = 0; i < checkedSize; i++) {
                    playlistId = prefs.getLong("music_auto_transfer_playlists_ids_" + i, -1);
                    if (playlistId == -1) {
                        iLog.e(TAG, "onLoadPreferenceData inavalid playlistId err " + checkedSize);
                    } else {
                        mSavedPlaylistIds.add(Long.valueOf(playlistId));
                        // Relies on onAttach having already set mCheckedItemIdsManager, which the
                        // fragment lifecycle does before onCreate.
                        mCheckedItemIdsManager.setItemChecked(playlistId, true);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view.
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter("com.samsung.accessory.goprovider.CAPABILITY_FEATURE_UPDATED");
        lm.registerReceiver(mCapabilityChangedReceiver, filter);

        return inflater.inflate(R.layout.music_transfer_playlist_layout, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // 2 is the value onMenuSelected handles as save; onLoadFinished sets the same value again
        // through updateMenu.
        mMenu = (AppFeatures.isAutoMode() ? 2 : 1);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Auto mode lets several playlists be checked for auto transfer; manual mode allows one,
        // and its click opens the track list.
        int choiceMode = (AppFeatures.isAutoMode() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        mMultiListView.setChoiceMode(choiceMode);

        // The adapter's per-row button opens that playlist's track list through this listener.
        PlaylistAdapter.OnListButtonClickListener listener = mListButtonClickListener;
        getAdapter().setListButtonClickListener(listener);
    }

    private void updateAutoOnRelatedUI(boolean isAutoOn) {
        PlaylistAdapter adapter;
        long id;
        int position;

        // Only when auto mode is on and multi auto transfer is off does this preselect the
        // adapter's current auto playlist.
        if (!AppFeatures.isMultiAutoTransfer(mContext) && AppFeatures.isAutoMode()) {

            if (isAutoOn || AppFeatures.isAutoMode()) {
                int checkedSize = mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences",
                        Context.MODE_PRIVATE).getInt("music_auto_transfer_playlists_size", -1);
                // A saved size of 0 or more means the user's own choice is stored, so nothing is
                // preselected.
                if (checkedSize >= 0) {
                    iLog.v(TAG, "updateAutoOnRelatedUI checkedSize " + checkedSize);
                    return;
                }

                iLog.e(TAG, "updateAutoOnRelatedUI");
                // Checks already held by the manager win; the list is only redrawn.
                if (mCheckedItemIdsManager.getCount() > 0) {
                    invalidateViews();
                    return;
                }
                adapter = getAdapter();
                position = adapter.getCurrentAutoPlaylistPosition();
                if (position < 0) {
                    iLog.e(TAG, "updateAutoOnRelatedUI - invalid position : " + position);
                    return;
                }
                id = adapter.getValidItemId(position);
                // Skips the write when the same playlist is already selected, so repeated loads do
                // not re-check it.
                if (mSelectedId == id) {
                    iLog.e(TAG, "updateAutoOnRelatedUI - mSelectedId : " + mSelectedId + ", id : " + id);
                    return;
                }
                mCheckedItemIdsManager.setItemChecked(id, true);
                iLog.e(TAG, "updateAutoOnRelatedUI - id " + id);
                mSelectedId = id;
                mSelectedName = adapter.getPlaylistName(position);
            } else {
                setAutoMode(false);
                mSelectedId = -1;
                mSelectedName = null;
            }
            invalidateViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The playlist list never shows the select-all row.
        setSelectAllViewVisible(View.GONE);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(getActivity());
        lm.unregisterReceiver(mCapabilityChangedReceiver);
        super.onDestroyView();
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        // The query is given the favorites list name from MusicContents.
        return new PlaylistQueryArgs(MusicContents.getFavoriteListName(mContext));
    }

    @Override
    protected PlaylistAdapter onCreateAdapter() {
        // Auto mode uses the checkbox item layout with checkboxes shown; both builders map the
        // playlist name to text1 and Playlists._ID to the album id column.
        int layout = (AppFeatures.isAutoMode() ? R.layout.music_transfer_list_item_check : R.layout.music_transfer_list_item);
        return (AppFeatures.isAutoMode() ?
                new PlaylistAdapter.Builder(this)
                .setText1Col(Playlists.NAME)
                .setAlbumIdCol(Playlists._ID)
                .setCheckBoxVisible(true)
                .setLayout(layout)
                .build() :
                new PlaylistAdapter.Builder(this)
                .setText1Col(Playlists.NAME)
                .setAlbumIdCol(Playlists._ID)
                .setCheckBoxVisible(false)
                .setLayout(layout)
                .build());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        PlaylistAdapter adapter = getAdapter();
        // The count passed includes the built-in rows in auto mode, via getValidItemCount.
        adapter.updatePlaylistCount(getValidItemCount());
        // Runs after every load so preselection sees the new adapter rows.
        updateAutoOnRelatedUI(AppFeatures.isAutoOn(mContext));

        if (AppFeatures.isAutoMode()) {
            updateMenu(2);
        } else {
            updateMenu(1);
        }
    }

    @Override
    public int getValidItemCount() {
        int count = super.getValidItemCount();
        if (AppFeatures.isAutoMode()) {
            // Example: 5 valid items from the base class plus four built-in ids gives 9 in auto
            // mode, 5 otherwise.
            count += mDefaultPlaylistIds.length;
        }
        return count;
    }
    @Override
    protected void onListItemClick(Object lv, View view, int position, long id) {
        iLog.d(TAG, "onListItemClick position : " + position + ", id : " + id);
        PlaylistAdapter adapter = getAdapter();
        // Header rows are ignored and leave the selection unchanged.
        if (adapter != null && adapter.isHeaderView(id)) {
            return;
        }
        mSelectedId = id;
        // Empty rather than null when no row view is given, replaced by the row's text1 when there
        // is one.
        mSelectedName = "";
        if (view != null) {
            View text1 = (View) view.findViewById(R.id.text1);
            mSelectedName = ((TextView) text1).getText().toString();
        }

        // In manual mode menu 3 is set and at once replaced by 1 before the track list opens with
        // selection enabled; its type 1048580 matches
        // PickerPlaylistTrackListFragment.onSetListType.
        int tmpMenu = AppFeatures.isAutoMode() ? 2 : 3;
        updateMenu(tmpMenu);
        if (!AppFeatures.isAutoMode()) {
            updateMenu(1);
            PickerPlaylistTrackListFragment fragment = PickerPlaylistTrackListFragment.getNewInstance(Long.toString(mSelectedId),
                    !AppFeatures.isAutoMode(), mSelectedName);
            launchTrackListFragment(fragment, 1048580);
        } else {
            // In auto mode the base class handles the click, toggling the row's check.
            super.onListItemClick(lv, view, position, id);
        }
    }

    @Override
    protected void onMenuSelected(int menu) {
        // 2 saves the auto-transfer choice, 3 transfers the selected playlist; other values are
        // ignored.
        switch (menu) {
            case 2:
                onSaveMenuSelected();
                break;

            case 3:
                onTransferMenuSelected();
                break;
        }
    }

    protected void onTransferMenuSelected() {
        // With unsupported tracks, the dialog is raised with request code 1, and its positive
        // answer in onResult calls transferManual. Choices are cleared and the menu reset right
        // away, without waiting for the dialog.
        int unSupportFileCount = getUnsupportedFormatCount();

        if (unSupportFileCount > 0) {
            showUnsupportFormatDialog(1, unSupportFileCount);
        } else {
            transferManual();
        }
        mMultiListView.clearChoices();
        invalidateViews();
        updateMenu(1);
    }

    /**
     * Replaces the stored auto-transfer choice: old keys are removed, then each checked position
     * gets indexed id and name keys. Example: positions 0 and 3 checked write indexes 0 and 1,
     * size 2, and the playlist at 3 as the single id and name. Positions held as false are skipped
     * without advancing cnt.
     */
    private void onSavePreference() {
        iLog.d(TAG, "onSavePreference");
        long playslistId;
        String playlistName;
        if (AppFeatures.isAutoMode()) {
            AppFeatures.onRemovePreference(mContext);
            Activity a = getActivity();
            SharedPreferences prefs = a.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            SparseBooleanArray checkedItems = mMultiListView.getCheckedItemPositions();
            int checkedItemCount = checkedItems.size();
            int cnt = 0;
            mSelectedId = -1;
            mSelectedName = null;
            for(int i = 0; i < checkedItemCount; ++i) {
                int key = checkedItems.keyAt(i);
                if (key >= 0) {
                    if (checkedItems.get(key) == true) {
                        // The key column is Playlists._ID per onSetKeyWord, so the row keyword
                        // parses to the playlist id.
                        playslistId = Long.parseLong(getKeyWord(key));
                        playlistName = getAdapter().getPlaylistName(key);
                        editor.putLong("music_auto_transfer_playlists_ids_" + cnt, playslistId);
                        editor.putString("music_auto_transfer_playlists_name_" + cnt, playlistName);
                        mSelectedId = playslistId;
                        mSelectedName= playlistName;
                        cnt++;
                    }
                }
            }
            editor.putLong("music_auto_transfer_playlist_id", mSelectedId);
            editor.putString("music_auto_transfer_playlist_name", mSelectedName);
            editor.putInt("music_auto_transfer_playlists_size", cnt);
            // commit writes synchronously, so the new choice is stored before the
            // unsupported-format count and setAutoMode run.
            editor.commit();
        }
    }
    /**
     * Preferences are saved before the format check, so they stand even if the dialog is declined;
     * auto mode is enabled directly or via request code 2.
     */
    private void onSaveMenuSelected() {
        iLog.d(TAG, "onSaveMenuSelected");
        onSavePreference();
        int unSupportFileCount = getUnsupportedFormatCount();

        if (unSupportFileCount > 0) {
            showUnsupportFormatDialog(2, unSupportFileCount);
        } else {
            setAutoMode(true);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        iLog.d(TAG, "onResult() - requestCode : " + requestCode + ", resultCode : " + resultCode + ", data : " + data);
        // resultCode 1 is the positive answer: request 1 starts the manual transfer, request 2
        // enables auto mode. Any other code does nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    transferManual();
                }
                break;

            case 2:
                if (resultCode == 1) {
                    setAutoMode(true);
                }
                break;
        }
    }

    @Override
    protected boolean isListSpacingTopEnabled() {
        return AppFeatures.isAutoMode();
    }

    /**
     * Each preview query's first row, column 0, holds a count. Auto mode sums this over all
     * checked positions; manual mode reads it for mSelectedId. A null or empty cursor adds 0.
     * Example: two checked playlists reporting 2 and 0 give 2.
     */
    private int getUnsupportedFormatCount() {
        int count = 0;
        Cursor cursor = null;
        QueryArgs queryArgs = null;
        if (AppFeatures.isAutoMode()) {
            SparseBooleanArray checkedItems = mMultiListView.getCheckedItemPositions();
            int checkedItemCount = checkedItems.size();
            long id;
            for(int i = 0; i < checkedItemCount; ++i) {
                int key = checkedItems.keyAt(i);
                if(checkedItems.get(key) == true) {
                    id = Long.parseLong(getKeyWord(key));
                    queryArgs = new PlaylistTrackPreviewQueryArgs(mContext, id);
                    cursor = mContext.getContentResolver().query(queryArgs.uri, queryArgs.projection, queryArgs.selection, queryArgs.selectionArgs, queryArgs.orderBy);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        count += cursor.getInt(0);
                    }
                } finally {
                    // Closed in finally so a failing read does not leak the cursor.
                    if(cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                }
            }
        } else {
            queryArgs = new PlaylistTrackPreviewQueryArgs(mContext, mSelectedId);
            cursor = mContext.getContentResolver().query(queryArgs.uri, queryArgs.projection, queryArgs.selection, queryArgs.selectionArgs, queryArgs.orderBy);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return count;
    }

    private void showUnsupportFormatDialog(int commandType, int unSupportFileCount) {
        Intent intent = new Intent();
        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.action_show_unformat_file_check_dialog");
        intent.putExtra("target", this);
        // 1 is manual transfer and 2 is auto save, the same codes onResult handles.
        intent.putExtra("request_code", commandType);
        intent.putExtra(EXTRA_UNSUPPORT_FILE_COUNT, unSupportFileCount);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Sends the current selection as one-element id and name arrays, the form the send-playlists
     * action carries.
     */
    private void transferManual() {
        Intent intent = new Intent();
        long[] playlistId = new long[1];
        String[] playlistName = new String[1];
        playlistId[0] = mSelectedId;
        playlistName[0] = mSelectedName;
        intent.setComponent(new ComponentName(mContext, SAMusicTransferService.class));
        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action_send_playlists");
        intent.putExtra("ids", playlistId);
        intent.putExtra("names", playlistName);
        mContext.startService(intent);
    }

    private void transferAuto() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext, SAMusicTransferService.class));
        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action_auto_transfer");
        mContext.startService(intent);
        // The picker activity is finished only when it is running on top.
        if (UiUtils.isRunningTop(mContext)) {
            iLog.d(TAG, "transferAuto isSendOn finishActivity");
            UiUtils.finishActivity((SAMusicTransferPickerActivity)getActivity());
        }
    }

    /**
     * Stores the on/off flag and the single playlist id and name (-1 and "" when off), tells the
     * service the setting changed, and when turning on shows the storage limit and starts the auto
     * transfer.
     */
    private void setAutoMode(boolean isOn) {
        iLog.e(TAG, "setAutoMode isOn " + isOn + " playlist id " + mSelectedId + " playlist name " + mSelectedName);
        Context context = getActivity();
        AppFeatures.setAutoOn(context, isOn);
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE).edit();
        // The single playlist stored here is the one left in mSelectedId, such as the last checked
        // playlist after onSavePreference.
        editor.putLong("music_auto_transfer_playlist_id", isOn ? mSelectedId : -1);
        editor.putString("music_auto_transfer_playlist_name", isOn ? mSelectedName : "");
        editor.commit();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext, SAMusicTransferService.class));
        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action_change_auto_enabled");
        mContext.startService(intent);
        if (isOn) {
            Toast.makeText(mContext, getResources().getString(R.string.auto_save_explanation,
                    AppFeatures.getAutoSendStorageLimit(mContext)), Toast.LENGTH_LONG).show();
            transferAuto();
        }
    }

    private final PlaylistAdapter.OnListButtonClickListener mListButtonClickListener = new PlaylistAdapter.OnListButtonClickListener() {
        @Override
        public void OnClick(String keyWord, String title) {
            // Selection in the opened track list is enabled only outside auto mode.
            PickerPlaylistTrackListFragment fragment = PickerPlaylistTrackListFragment.getNewInstance(keyWord, !AppFeatures.isAutoMode(), title);
            launchTrackListFragment(fragment, 1048580);
        }
    };

    private final BroadcastReceiver mCapabilityChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            iLog.e(TAG, "mStateChangedReceiver");
            // A capability update refreshes which playlists the adapter marks transferable, then
            // redraws.
            getAdapter().updatePlaylistTransferEnable();
            invalidateViews();
        }
    };

    @Override
    protected void onSwapCursor(Cursor c) {
        // Built-in rows are appended to every cursor before the base class receives it;
        // mDefaultPlaylistIds must already be set in onCreate.
        PlaylistCursorBuilder cursorBuilder = new PlaylistCursorBuilder(mContext, c);
        for (int id : mDefaultPlaylistIds) {
            cursorBuilder.add(id);
        }
        super.onSwapCursor(cursorBuilder.build());
    }

    @Override
    protected int onSetListType() {
        return 65540;
    }

    @Override
    protected String onSetKeyWord() {
        // Rows are keyed by Playlists._ID, which getKeyWord returns for a position.
        return Playlists._ID;
    }

    @Override
    protected int onSetNoItemTextResId() {
        return R.string.no_playlists;
    }

    @Override
    protected int onSetNoItemSubTextResId() {
        return R.string.no_tracks_sub_text;
    }

    @Override
    protected void initListDivider() {
        // Matches the checkbox or plain item layout chosen in onCreateAdapter.
        if (AppFeatures.isAutoMode()) {
            setCheckboxAlbumArtListDivider();
        } else {
            setAlbumArtListDivider();
        }
    }
}
