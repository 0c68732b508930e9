/*
 * Shows the playlists as a checkable list for picking what to transfer, with fixed default
 * playlists added to the queried cursor and row check states kept in step with a picker manager
 * supplied by the hosting activity. A load result passes through onSwapCursor, which appends the
 * default ids. onLoadFinished then posts a runnable that copies each row's checked state from the
 * manager into the list view. Item clicks and select-all update the manager first, then compare
 * the total checked size with the free space reported by the activity, and undo or stop selections
 * that do not fit. A capability broadcast refreshes which playlists can be transferred, and a
 * back-press listener is attached only between onResume and onPause.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.BackPressInterceptable;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.PlaylistAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.CheckableList;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.PlaylistCursorBuilder;
import com.samsung.accessory.goproviders.samusictransfer.utils.TipsCardUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public class PickerPlaylistManualFragment  extends PickableListFragment<PlaylistAdapter> {
    private static final String TAG = PickerPlaylistManualFragment.class.getSimpleName();

    /**
     * Set only when the hosting activity implements MultipleItemPickerManager; onListItemClick and
     * the select-all listener use it without a null check, so they depend on such a host.
     */
    private MultipleItemPickerManager mMultipleItemPickerManager;

    /**
     * Ids appended to every loaded cursor. Its length is added in getValidItemCount and subtracted
     * again when reporting the user playlist count, so those paths need onViewCreated to have
     * filled it first.
     */
    private int[] mDefaultPlaylistIds;
    private BackPressInterceptable mBackPressInterceptable;
    private BackPressedListener mBackPressedListener;
    /**
     * Handler created on the thread that builds the fragment; it defers
     * mUpdateCheckedPlaylistItemIds, and onDestroy removes any pending run.
     */
    private final Handler mUiUpdateHandler = new Handler();

    /**
     * Listens for the capability-updated local broadcast, recomputes which playlists can be
     * transferred and redraws the visible rows.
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
     * The receiver is registered on each view creation, and onDestroyView unregisters it, so the
     * registration lasts exactly as long as the view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("com.samsung.accessory.goprovider.CAPABILITY_FEATURE_UPDATED");
        localBroadcastManager.registerReceiver(mCapabilityChangedReceiver, intentFilter);
        return inflater.inflate(R.layout.music_transfer_playlist_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The default set depends on two checks. If isSamsungDevice is true and the favorites id
        // is 0 or more, the set is {-11, -12, -13, -14}. If it is true and there is no favorites
        // list, -11 is dropped. Otherwise only -14 remains.
        boolean isSamsungDevice = AppFeatures.isSamsungDevice(mContext);
        boolean isFavoriteListExist = MusicContents.getFavoriteListId(mContext) >= 0;
        iLog.d(TAG, "isSamsungDevice : " + isSamsungDevice);
        // Default playlist ids: -11 favorites, -12/-13 played lists, -14 recently added
        mDefaultPlaylistIds = isSamsungDevice
                ? (isFavoriteListExist
                    ? new int[]{-11, -12, -13, -14}
                    : new int[]{-12, -13, -14})
                : new int[]{-14};

        getAdapter().setListButtonClickListener(mListButtonClickListener);

        final Activity activity = getActivity();
        // The callback posts the sync runnable instead of running it, so the list refresh happens
        // on a later pass of the handler rather than inside the manager's call.
        if (activity instanceof MultipleItemPickerManager) {
            mMultipleItemPickerManager = (MultipleItemPickerManager) activity;
            mMultipleItemPickerManager.setOnUpdateCheckedItemsListener(new MultipleItemPickerManager.OnUpdateCheckedItemsListener() {
                @Override
                public void onUpdateCheckedItems() {
                    mUiUpdateHandler.post(mUpdateCheckedPlaylistItemIds);
                }
            }, 1);
        }

        if (activity instanceof BackPressInterceptable) {
            mBackPressInterceptable = (BackPressInterceptable) activity;
        }

        setOnSelectAllClickListener(mOnSelectAllClickListener);
    }

    public void onResume() {
        super.onResume();

        if (mBackPressInterceptable != null) {
            // A fresh listener is built on every resume and removed in onPause, so back presses
            // reach this fragment only while it is resumed.
            mBackPressedListener = new BackPressedListener(getFragmentManager(), mExecuteListener);
            mBackPressInterceptable.addOnBackPressedListener(mBackPressedListener);
        }

        Activity activity = getActivity();
        // When launched from a tips card, the recently added list (-14) opens once. Auto mode is
        // switched off and the track fragment is launched. The activity intent is replaced by one
        // whose isFromTips extra is false, so a later resume does not launch it again, and then
        // the tips card is disabled.
        boolean tipsCardEnabled = activity.getIntent().getBooleanExtra("isFromTips", false);
        iLog.d(TAG, "onResume tipsCardEnabled : " + tipsCardEnabled);
        if (tipsCardEnabled) {
            String recentlyAddedListId = String.valueOf(-14L);
            String title = mContext.getString(R.string.recently_added);
            PickerPlaylistTrackManualListFragment playlistTrackListFragment = PickerPlaylistTrackManualListFragment.getNewInstance(recentlyAddedListId, title);
            AppFeatures.setAutoMode(false);
            launchTrackListFragment(playlistTrackListFragment, 1048580);
            Intent intent = new Intent();
            intent.putExtra("isFromTips", false);
            activity.setIntent(intent);
            TipsCardUtils.setDisableTipsCard(activity.getApplicationContext());
        }
    }

    public void onPause() {
        if (mBackPressInterceptable != null) {
            mBackPressInterceptable.removeOnBackPressedListener(mBackPressedListener);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(mCapabilityChangedReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops any pending sync runnable so it cannot touch the list after the fragment is
        // destroyed.
        mUiUpdateHandler.removeCallbacks(mUpdateCheckedPlaylistItemIds);
        super.onDestroy();
    }

    @Override
    protected int onSetListType() {
        return 65540;
    }

    @Override
    protected String onSetKeyWord() {
        return "_id";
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
    protected boolean isListSpacingTopEnabled() {
        return false;
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new PlaylistQueryArgs(MusicContents.getFavoriteListName(mContext));
    }

    @Override
    protected PlaylistAdapter onCreateAdapter() {
        // Rows show the playlist name, use the playlist _id as the art id and use the check-box
        // layout.
        return new PlaylistAdapter.Builder(this)
                .setText1Col("name")
                .setAlbumIdCol("_id")
                .setCheckBoxVisible(true)
                .setLayout(R.layout.music_transfer_list_item_check)
                .build();
    }

    @Override
    protected void onSwapCursor(Cursor c) {
        // Wraps the loaded cursor and adds the default ids in array order before the base class
        // swaps it in.
        PlaylistCursorBuilder cursorBuilder = new PlaylistCursorBuilder(mContext, c);
        for (int id : mDefaultPlaylistIds) {
            cursorBuilder.add(id);
        }
        super.onSwapCursor(cursorBuilder.build());
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);

        // Deferred to the handler so row check states are restored after the list has processed
        // the new data.
        mUiUpdateHandler.post(mUpdateCheckedPlaylistItemIds);

        PlaylistAdapter adapter = getAdapter();
        // getValidItemCount adds the number of defaults to the base count, so this subtraction
        // reports the base count. For example, a base of 5 with four defaults gives 9, and 9 - 4 =
        // 5.
        adapter.updateUserPlaylistCount(getValidItemCount() - mDefaultPlaylistIds.length);
        updateMenu(1);
    }

    @Override
    protected void onListItemClick(Object parent, View view, int position, long id) {
        iLog.d(TAG, "onListItemClick position : " + position + ", id : " + id);

        PlaylistAdapter adapter = getAdapter();
        // Header rows change neither check state nor menu.
        if (adapter != null && adapter.isHeaderView(id)) {
            return;
        }

        // The list view has already toggled this position, so its state is copied into the manager
        // before the host's totals are read.
        mMultipleItemPickerManager.setItemChecked(id, ((AbsListView) parent).isItemChecked(position), 1);
        onItemCheckedStateChanged();

        final Activity activity = getActivity();
        CheckableList checkableList = (CheckableList) activity;
        // Menu type 3 when any track is checked, otherwise 1.
        int menuType = checkableList.getCheckedItemTrackCount() > 0 ? 3 : 1;
        updateMenu(menuType);

        FreeSpaceManager freeSpaceManager = (FreeSpaceManager) activity;

        long checkedItemTotalSize = checkableList.getCheckedItemTrackSize();
        int freeSpace = freeSpaceManager.getFreeSpace();
        iLog.d(TAG, "checkedItemTotalSize : " + checkedItemTotalSize + ", freeSpace : " + freeSpace);
        // A size that reaches the free space counts as not fitting. With 500 MB checked and 500
        // free, the click is undone in the manager and the list view, the select-all view is
        // refreshed and a toast is shown.
        if (UiUtils.convertToMB(checkedItemTotalSize) >= freeSpace) {
            mMultipleItemPickerManager.setItemChecked(id, false, 1);

            // In auto mode the menu is not recomputed when the click is undone.
            if (!AppFeatures.isAutoMode()) {
                menuType = mMultiListView.getCheckedItemCount() > 0 ? 3 : 1;
                updateMenu(menuType);
            }
            mMultiListView.setItemChecked(position, false);
            int checkedItemCount = mMultiListView.getCheckedItemCount();
            // Select-all shows as checked only when at least one row is checked and every valid
            // item is checked.
            mSelectAll.updateSelectAllView(mSelectAllViewHolder,
                    checkableList.getCheckedItemTrackCount(),
                    checkedItemCount != 0 && checkedItemCount == getValidItemCount());

            Toast.makeText(getActivity(),
                    getResources().getString(R.string.not_enough_space_on_your_gear_selected_tracks),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets each eligible row to the opposite of the select-all check box state as read here.
     * Unchecking ignores space; checking is limited by the remote free space.
     */
    private final View.OnClickListener mOnSelectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isResumed()) {
                return;
            }

            boolean isChecked = mSelectAllViewHolder.checkBox.isChecked();

            final Activity activity = getActivity();
            CheckableList checkableList = (CheckableList) activity;

            int len = mMultiListView.getCount();
            PlaylistAdapter adapter = getAdapter();

            FreeSpaceManager freeSpaceManager = (FreeSpaceManager) activity;
            int freeSpace = freeSpaceManager.getFreeSpace();
            long checkedItemTotalSize = checkableList.getCheckedItemTrackSize();
            iLog.d(TAG, "mOnSelectAllClickListener freeSpace : " + freeSpace +
                    ", checkedItemTotalSize: " + checkedItemTotalSize + ", isChecked:" + isChecked);

            // Walks every list position but touches only rows with a positive id or a default id;
            // any other row is skipped.
            for (int i = 0; i < len; i++) {
                long id = adapter.getValidItemId(i);
                if (id > 0 || isDefaultPlaylist(id)) {
                    // check enough free space on remote device
                    if (!isChecked && !mMultipleItemPickerManager.isItemChecked(id, 1)) {
                        checkedItemTotalSize += mMultipleItemPickerManager.getSize(id, 1);
                        if (UiUtils.convertToMB(checkedItemTotalSize) >= freeSpace) {
                            Toast.makeText(getActivity(), getResources().getString(
                                    R.string.not_enough_space_on_your_gear_all_tracks),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    mMultipleItemPickerManager.setItemChecked(adapter.getValidItemId(i), !isChecked, 1);
                    mMultiListView.setItemChecked(i, !isChecked);
                }
            }
            // Listeners and the options menu are refreshed once, after the loop.
            onItemCheckedStateChanged();
            activity.invalidateOptionsMenu();
        }
    };

    private final PlaylistAdapter.OnListButtonClickListener mListButtonClickListener = new PlaylistAdapter.OnListButtonClickListener() {

        // A row's button opens that playlist's track list in manual mode, using the keyword and
        // title from the adapter.
        @Override
        public void OnClick(String keyWord, String title) {
            PickerPlaylistTrackManualListFragment playlistTrackListFragment = PickerPlaylistTrackManualListFragment
                    .getNewInstance(keyWord, title);
            launchTrackListFragment(playlistTrackListFragment, 1048580);
        }
    };

    @Override
    public int getValidItemCount() {
        // Counts the default playlists on top of the base count.
        return super.getValidItemCount() + mDefaultPlaylistIds.length;
    }

    /**
     * Copies the manager's checked ids onto the list rows. If the cursor, list view, valid items
     * or manager are missing, it zeroes mItemCount and disables select-all. In multiple-choice
     * mode each position is set from isItemChecked for its id and select-all is enabled; in other
     * modes select-all is disabled.
     */
    private final Runnable mUpdateCheckedPlaylistItemIds = new Runnable() {
        @Override
        public void run() {
            if (!isResumed()) {
                return;
            }

            PlaylistAdapter adapter = getAdapter();
            final Cursor oldCursor = adapter.getCursor();
            if (oldCursor == null || mMultiListView == null
                    || getValidItemCount() <= 0
                    || mMultipleItemPickerManager == null) {
                mItemCount = 0;
                onItemCheckedStateChanged();
                setSelectAllViewEnabled(false);
                return;
            }

            mItemCount = oldCursor.getCount();
            if (mItemCount > 0) {
                if (mMultiListView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
                    int checkedItemCount = mMultipleItemPickerManager.getCheckedItemIds(1).size();
                    if (checkedItemCount >= 0){
                        int len = mMultiListView.getCount();
                        for (int i = 0; i < len; i++) {
                            mMultiListView.setItemChecked(i,
                                    mMultipleItemPickerManager.isItemChecked(adapter.getValidItemId(i), 1));
                        }
                    }
                    setSelectAllViewEnabled(true);
                } else {
                    setSelectAllViewEnabled(false);
                }
                onItemCheckedStateChanged();
            } else {
                setSelectAllViewEnabled(false);
            }
            getActivity().invalidateOptionsMenu();
        }
    };

    /**
     * True for -14 through -11 inclusive, the default ids listed above. For example, -12 matches,
     * while -10 and -15 do not.
     */
    private static boolean isDefaultPlaylist(long id) {
        return id >= -14L
                && id <= -11L;
    }

    @Override
    protected void initListDivider() {
        setCheckboxAlbumArtListDivider();
    }
}
