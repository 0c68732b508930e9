/*
 * Abstract base for track lists with multiple selection, keeping the list view's checked rows in
 * step with the host activity, which acts as MultipleItemPickerManager, CheckableList and
 * FreeSpaceManager. After each load, and whenever the manager reports updated checked items, a
 * runnable posted to a handler reapplies every row's checked state, refreshes the item count and
 * select-all state, and invalidates the menu. A row click and the select-all click both write the
 * new state to the manager and the list view. They stop or roll back when the checked total in MB
 * reaches the host's free space. Subclasses provide the list type, keyword and adapter through the
 * onSet… and onCreate… hooks.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.BaseListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.CheckableList;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.SAMusicListView;

public abstract class PickerTrackListFragment extends
        PickableListFragment<TrackListAdapter> {
    private static final String TAG = PickerTrackListFragment.class
            .getSimpleName();

    /**
     * Bound to the thread that constructs the fragment; serialises checked-state refreshes with
     * other work on that thread.
     */
    private final Handler mUiUpdateHandler = new Handler();

    /**
     * Set in initView only when the host implements MultipleItemPickerManager; stays null
     * otherwise.
     */
    private MultipleItemPickerManager mMultipleItemPickerManager;

    /**
     * Runs nothing unless the fragment is resumed, so refreshes posted while paused are dropped
     * until the next load or update.
     */
    private final Runnable mUpdateCheckedItemIds = new Runnable() {
        @Override
        public void run() {
            if (!isResumed()) {
                return;
            }

            BaseListAdapter adapter = getAdapter();
            Cursor cursorData = adapter.getCursor();
            // If any piece is missing, the count resets to 0, listeners are told and select-all is
            // disabled, without invalidating the menu.
            if (cursorData == null || mMultiListView == null
                    || getValidItemCount() <= 0
                    || mMultipleItemPickerManager == null) {
                mItemCount = 0;
                onItemCheckedStateChanged();
                setSelectAllViewEnabled(false);

                return;
            }

            mItemCount = cursorData.getCount();
            if (mItemCount > 0) {
                if (mMultiListView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
                    // Request id 0 is used for every manager call in this class. Each row's
                    // checked state is copied from the manager by the adapter's valid item id.
                    int checkedCount = mMultipleItemPickerManager
                            .getCount(0);
                    if (checkedCount >= 0) {
                        int count = mMultiListView.getCount();
                        long itemId;
                        boolean isItemChecked;
                        for (int position = 0; position < count; position++) {
                            itemId = adapter.getValidItemId(position);
                            isItemChecked = mMultipleItemPickerManager
                                    .isItemChecked(itemId, 0);

                            mMultiListView.setItemChecked(position,
                                    isItemChecked);
                        }
                    }

                    // Select-all is enabled only in multiple-choice mode with at least one row.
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

    private final View.OnClickListener mOnSelectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isResumed()) {
                return;
            }

            // The loop writes !isChecked to every checkable row, so an unchecked box checks all
            // rows and a checked box unchecks them all.
            boolean isChecked = mSelectAllViewHolder.checkBox.isChecked();
            Activity activity = getActivity();
            int requestId = 0;
            MultipleItemPickerManager itemPickerManager = (MultipleItemPickerManager) activity;
            int count = mMultiListView.getCount();
            BaseListAdapter adapter = getAdapter();
            // These casts assume the host implements FreeSpaceManager, CheckableList and
            // MultipleItemPickerManager; otherwise they throw ClassCastException.
            FreeSpaceManager freeSpaceManager = (FreeSpaceManager) activity;
            int freeSpace = freeSpaceManager.getFreeSpace();
            CheckableList checkable = (CheckableList) activity;
            long checkedItemTotalSize = checkable.getCheckedItemTrackSize();
            long itemSize;
            long itemId;

            iLog.d(TAG, "mOnSelectAllClickListener freeSpace : " + freeSpace
                    + ", checkedItemTotalSize: " + checkedItemTotalSize
                    + ", isChecked:" + isChecked);

            Resources res = getResources();
            for (int position = 0; position < count; position++) {
                itemId = adapter.getValidItemId(position);
                // Skips rows without a positive id and rows whose file format is not supported.
                if (itemId > 0 && isCheckableItem(position)) {
                    // Sizes are summed only for items being newly checked. The loop stops at the first item whose
                    // size brings the total in MB up to the free space; earlier items stay
                    // checked. Example: free 100, total 90, next items 6 and 5 give 96 (checked),
                    // then 101 (toast, stop).
                    if (!isChecked && !itemPickerManager.isItemChecked(itemId, requestId)) {
                        itemSize = adapter.getItemSize(position);
                        checkedItemTotalSize += itemSize;

                        if (UiUtils.convertToMB(checkedItemTotalSize) >= freeSpace) {
                            Toast.makeText(
                                    activity,
                                    res.getString(R.string.not_enough_space_on_your_gear_all_tracks),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        }
                    }

                    // Manager and list view are both updated so the later refresh runnable finds
                    // them consistent.
                    itemPickerManager.setItemChecked(itemId, !isChecked,
                            requestId);
                    mMultiListView.setItemChecked(position, !isChecked);
                }
            }

            onItemCheckedStateChanged();
            activity.invalidateOptionsMenu();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once at creation; mListType is later used as the loader id, and mKeyWord is used
        // for the supported-file count.
        mListType = onSetListType();
        mKeyWord = onSetKeyWord();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        Activity activity = getActivity();
        // The listener only posts the refresh runnable, so the work happens on mUiUpdateHandler's
        // thread.
        if (activity instanceof MultipleItemPickerManager) {
            mMultipleItemPickerManager = (MultipleItemPickerManager) activity;
            mMultipleItemPickerManager
                    .setOnUpdateCheckedItemsListener(
                            new MultipleItemPickerManager.OnUpdateCheckedItemsListener() {
                                @Override
                                public void onUpdateCheckedItems() {
                                    mUiUpdateHandler
                                            .post(mUpdateCheckedItemIds);
                                }
                            },
                            0);
        }

        setOnSelectAllClickListener(mOnSelectAllClickListener);
    }

    @Override
    public void onDestroy() {
        // Removes a pending refresh so it cannot run after destroy.
        mUiUpdateHandler.removeCallbacks(mUpdateCheckedItemIds);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursorData) {
        super.onLoadFinished(loader, cursorData);

        // Posted rather than run inline, so checked states are reapplied after super has handled
        // the new cursor.
        mUiUpdateHandler.post(mUpdateCheckedItemIds);
    }

    @Override
    protected void onListItemClick(Object l, View v, int position, long id) {
        iLog.d(TAG, "onListItemClick view : " + v + ", position : " + position
                + ", id : " + id);

        Object itemSupported = null;
        if (v != null) {
            itemSupported = v.getTag(SAMusicListView.TAG_KEY);
        }
        // A Boolean false tag marks an unsupported file; the click then only shows a toast and
        // leaves the manager untouched.
        if (itemSupported != null && itemSupported instanceof Boolean
                && !(Boolean) itemSupported) {
            String msg = getString(R.string.unsupported_file_format);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } else {
            Activity activity = getActivity();
            CheckableList checkable = (CheckableList) activity;

            // Copies the list view's own checked state for the clicked row into the manager; l
            // must be an AbsListView.
            mMultipleItemPickerManager.setItemChecked(id,
                    ((AbsListView) l).isItemChecked(position), 0);

            onItemCheckedStateChanged();

            int itemCheckedCount = checkable.getCheckedItemTrackCount();
            updateMenu(itemCheckedCount > 0 ? 3 : 1);

            FreeSpaceManager freeSpaceManager = (FreeSpaceManager) activity;
            long checkedItemTotalSize = checkable.getCheckedItemTrackSize();
            int freeSpace = freeSpaceManager.getFreeSpace();

            iLog.d(TAG, "checkedItemTotalSize : " + checkedItemTotalSize
                    + ", freeSpace : " + freeSpace);

            // The check runs after the item is recorded, so the item that reaches the limit is
            // rolled back. Example: free 100 MB with 93 MB checked keeps a newly checked 4 MB
            // track (97 MB). A newly checked 8 MB track reaches 101 MB, so it is unchecked and a
            // toast is shown.
            if (UiUtils.convertToMB(checkedItemTotalSize) >= freeSpace) {
                mMultipleItemPickerManager.setItemChecked(id, false, 0);

                if (!AppFeatures.isAutoMode()) {
                    updateMenu(mMultiListView.getCheckedItemCount() > 0 ? 3 : 1);
                }
                mMultiListView.setItemChecked(position, false);

                final int validCount = mMultiListView.getCheckedItemCount();
                final int totalCount = checkable.getCheckedItemTrackCount();

                // Select-all shows as checked only when at least one row is checked and every
                // valid row is checked.
                boolean isChecked = validCount != 0 && validCount == getValidItemCount();
                mSelectAll.updateSelectAllView(mSelectAllViewHolder,
                        totalCount, isChecked);

                Toast.makeText(
                        getActivity(),
                        getResources().getString(
                                R.string.not_enough_space_on_your_gear_selected_tracks),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected String onSetKeyWord() {
        return null;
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
    protected boolean isCheckableItem(int position) {
        // Only rows whose file format the adapter supports can be checked.
        return getAdapter().isSupportFormatFile(position);
    }

    @Override
    public int getValidItemCount() {
        // Prefers the supported-file count from MusicContents when it is not -1 and differs from
        // the list count. Example: list 10 with supported 8 returns 8, and a result of -1 falls
        // back to 10.
        int listCount = super.getValidItemCount();
        int realItemCount = MusicContents.getSupportFormatFileCount(mContext,
                getListType(), getKeyWord());
        if (realItemCount != -1 && listCount != realItemCount) {
            return realItemCount;
        }

        return listCount;
    }

    @Override
    protected boolean isServiceConnectionEnabled() {
        return true;
    }
}
