/*
 * Provides the shared base for picker list fragments, where the user checks tracks and playlists
 * to send. initView puts the list in multiple-choice mode and takes the select-all, transfer-mode
 * and checked-item roles from the host activity when it implements them. mMenu holds the current
 * action-bar layout: onCreateOptionsMenu sets it from the checked-track count, and
 * onPrepareOptionsMenu shows the matching items. Two count loaders started in initView act as
 * triggers: when each one finishes, a background task checks the stored selection against the
 * media database and drops or refreshes entries that no longer match. Choosing transfer passes the
 * checked ids to the send activity and finishes the host.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferSendActivity;
import com.samsung.accessory.goproviders.samusictransfer.TransferMode;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.BaseListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.CheckableList;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.TrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.search.SearchLaunchable;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.SelectAllViewHolder;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.FeatureLogger;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class PickableListFragment<T extends BaseListAdapter>
        extends BaseListFragment<T> {

    private static final String TAG = PickableListFragment.class.getSimpleName();
    /**
     * Set only when the host activity implements ISelectAll; while it is null, every select-all
     * helper below does nothing, so mSelectAllViewHolder is used only when it was created.
     */
    protected ISelectAll mSelectAll;
    protected SelectAllViewHolder mSelectAllViewHolder;
    /**
     * Copied from the host's TransferMode in initView; it stays 0 when the host is not one, and
     * executeApply acts only when it is 0.
     */
    private int mTransferType;
    /**
     * -1 means the count is not known yet; setSelectAllViewEnabled treats -1 like a positive count
     * and forces the view off only at 0.
     */
    protected int mItemCount = -1;

    /**
     * Menu layout read by onPrepareOptionsMenu: 2 shows save only, 3 shows search and transfer, 4
     * shows cancel only, 5 shows transfer only, and 1 or any other value shows search only.
     */
    protected int mMenu = 1;
    private RefreshSelectedItemsUpdateTask mRefreshSelectedItemsUpdateTask;
    private RefreshSelectedPlaylistItemsUpdateTask mRefreshSelectedPlaylistItemsUpdateTask;
    /**
     * Loader ids for the two count queries; they must differ so that initLoader keeps the two
     * loaders and their callbacks apart.
     */
    private static final int PICKER_ALL_ITEM_COUNT = 77777;
    private static final int PICKER_PLAYLIST_ITEM_COUNT = 88888;
    /**
     * Decided once in initView; gates every FeatureLogger call in onOptionsItemSelected.
     */
    private boolean mIsSupportFeatureLogging = false;


    @Override
    protected void initView(View root) {
        super.initView(root);
        final Activity parent = getActivity();
        // Subclasses that call super first can still override this, as the album list does to turn
        // checking off.
        mMultiListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        if (parent instanceof ISelectAll) {
            mSelectAll = (ISelectAll) parent;
            mSelectAllViewHolder = mSelectAll.onCreateSelectAllViewHolder();
        }
        if (parent instanceof TransferMode) {
            final TransferMode transferMode = (TransferMode) parent;
            mTransferType = transferMode.getTransferMode();
        }
        // Logging is enabled only on Samsung devices whose floating-feature survey flag is on; any
        // other device leaves it false.
        if (AppFeatures.isSamsungDevice(mContext)) {
            mIsSupportFeatureLogging =
                    FloatingFeatureFactory.get().getEnableStatus(
                            "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE");
        } else
            mIsSupportFeatureLogging = false;

        // initLoader reuses a loader that already exists for the id, so recreating the view does
        // not start a second query for the same id.
        final LoaderManager loaderManager = getLoaderManager();
        loaderManager.initLoader(PICKER_ALL_ITEM_COUNT, null, mAllTrackCountLoaderCallbacks);
        loaderManager.initLoader(PICKER_PLAYLIST_ITEM_COUNT, null, mPlaylistCountLoaderCallbacks);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onPostExecute from running after the fragment is gone; passing true
        // also interrupts a task that is already in doInBackground.
        if (mRefreshSelectedItemsUpdateTask != null) {
            mRefreshSelectedItemsUpdateTask.cancel(true);
        }
        if (mRefreshSelectedPlaylistItemsUpdateTask != null) {
            mRefreshSelectedPlaylistItemsUpdateTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * The base version only logs; subclasses override it to open a sub-list or react to a check.
     */
    @Override
    protected void onListItemClick(Object cursor, View v, int position, long id) {
        iLog.d(TAG, "onListItemClick view : " + v +
                ", position : " + position +
                ", id : " + id);
    }

    /**
     * Syncs the select-all header, the row views and the action bar after the checked set changes;
     * it does nothing until the list view exists and the fragment is attached.
     */
    protected final void onItemCheckedStateChanged() {
        iLog.d(TAG, "onItemCheckedStateChanged");
        final Activity parent = getActivity();
        if (mMultiListView != null && parent != null) {
            if (mSelectAll != null) {
                if (parent instanceof CheckableList) {
                    CheckableList checkableList = (CheckableList) parent;
                    final int checkedItem = mMultiListView.getCheckedItemCount();
                    // Select-all counts as checked only when at least one row is checked and every
                    // valid row is: 10 valid rows with 10 checked gives true, 0 checked gives
                    // false even when getValidItemCount() is 0.
                    final boolean checkAll = (checkedItem == 0)
                            ? false
                            : checkedItem == getValidItemCount();
                    // The header shows the host's checked-track count, which is not the same as
                    // the number of checked rows in this list.
                    mSelectAll.updateSelectAllView(mSelectAllViewHolder,
                            checkableList.getCheckedItemTrackCount(), checkAll);
                }
            }
            mAdapter.notifyDataSetChanged();
            // Invalidating makes the host rebuild the menu, so onCreateOptionsMenu picks mMenu
            // again from the new checked-track count.
            parent.invalidateOptionsMenu();
        }
    }

    protected final void setSelectAllViewEnabled(boolean enabled) {
        iLog.d(TAG, "setSelectAllViewEnabled enabled : " + enabled);
        if (mSelectAll != null) {
            // Removing the listener when disabled means a tap on the header does nothing, even if
            // the view still looks active.
            mSelectAllViewHolder.clickArea.setOnClickListener(
                    (enabled) ? mOnSelectAllClickListener : null);
            // With mItemCount = 0 the header is disabled whatever enabled says; with -1 or 5 it
            // follows enabled.
            mSelectAllViewHolder.setViewEnabled(
                    (mItemCount == -1 || mItemCount > 0) ? enabled : false);
        }
    }

    protected final void setSelectAllViewVisible(int visibility) {
        if (mSelectAll != null) {
            mSelectAllViewHolder.itemView.setVisibility(visibility);
        }
    }

    /**
     * Replaces the current list with fg in the container used by the current mode and adds it to
     * the back stack, so Back returns to this list.
     */
    protected final void launchTrackListFragment(PickableListFragment<?> fg, int listType) {
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        // listType, as text, is used both as the fragment tag and as the back-stack entry name.
        ft.replace(
                AppFeatures.isAutoMode() ? R.id.list_content : android.R.id.tabcontent,
                fg, String.valueOf(listType));
        ft.addToBackStack(String.valueOf(listType));
        ft.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final Activity parent = getActivity();
        if (parent instanceof CheckableList) {
            CheckableList checkableList = (CheckableList) parent;
            int checkedItemCount = checkableList.getCheckedItemTrackCount();
            // No checked tracks gives layout 1 (search only); one or more gives 2 (save) in auto
            // mode and 3 (search and transfer) otherwise.
            if (checkedItemCount <= 0) {
                mMenu = 1;
            } else
                mMenu = AppFeatures.isAutoMode()
                        ? 2
                        : 3;

        }
        // mMenu is set before super and before inflation so that the later onPrepareOptionsMenu
        // pass sees the new value.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.music_transfer, menu);

        // Set ActionBar ActionView Color
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate() gives this item its own drawable state, so the tint does not spread to
                // other uses of the same icon resource.
                icon.mutate();
                icon.setColorFilter(
                        getResources().getColor(R.color.music_transfer_color_primary),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The four ids must all exist in the inflated music_transfer menu; each case below calls
        // setVisible on all four items.
        final MenuItem search = menu.findItem(R.id.menu_search);
        final MenuItem transfer = menu.findItem(R.id.menu_transfer);
        final MenuItem save = menu.findItem(R.id.menu_save);
        final MenuItem cancel = menu.findItem(R.id.menu_cancel);
        // Show the action items that belong to the current menu type
        switch (mMenu) {
            case 2:
                search.setVisible(false);
                transfer.setVisible(false);
                save.setVisible(true);
                cancel.setVisible(false);
                break;

            case 3:
                search.setVisible(true);
                transfer.setVisible(true);
                save.setVisible(false);
                cancel.setVisible(false);
                break;

            case 4:
                search.setVisible(false);
                transfer.setVisible(false);
                save.setVisible(false);
                cancel.setVisible(true);
                break;

            case 5:
                search.setVisible(false);
                transfer.setVisible(true);
                save.setVisible(false);
                cancel.setVisible(false);
                break;

            default:
                search.setVisible(true);
                transfer.setVisible(false);
                save.setVisible(false);
                cancel.setVisible(false);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch maps a menu item to a menu type; the item is still passed to super
        // afterwards.
        if (item.getItemId() == R.id.menu_transfer) {
            onMenuSelected(3);
            if (mIsSupportFeatureLogging)
                FeatureLogger.insertLog(getActivity().getApplicationContext(),
                        "1002");
        } else if (item.getItemId() == R.id.menu_save) {
            onMenuSelected(2);
            if (mIsSupportFeatureLogging) {
                Context context = getActivity().getApplicationContext();
                FeatureLogger.insertLog(context, "G017");
                FeatureLogger.insertLog(context,
                        "G018",
                        null,
                        "1000");
            }
        } else if (item.getItemId() == R.id.menu_cancel) {
            onMenuSelected(4);
        } else if (item.getItemId() == R.id.menu_search) {
            // The cast assumes that the host implements SearchLaunchable.
            SearchLaunchable searchLaunchable = (SearchLaunchable) getActivity();
            searchLaunchable.launchSearch();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only type 3 (transfer) is handled here; other values do nothing unless a subclass overrides
     * this method.
     */
    protected void onMenuSelected(int menu) {
        switch (menu) {
            case 3:
                iLog.d(TAG, "onMenuSelected Transfer");
                final Activity parent = getActivity();
                // The cast assumes that the host implements MultipleItemPickerManager.
                MultipleItemPickerManager pickerManager = (MultipleItemPickerManager) parent;
                Intent intent = new Intent();
                // Index 0 holds the checked item ids and index 1 the checked playlist ids; each
                // goes under its own extra.
                intent.putExtra("extra_checked_item_ids",
                        pickerManager.getCheckedItemIdsInArray(0));
                intent.putExtra("extra_checked_item_playlist_ids",
                        pickerManager.getCheckedItemIdsInArray(1));
                intent.setClass(mContext, SAMusicTransferSendActivity.class);
                startActivity(intent);
                // The result is set before finish() so that the caller of the picker receives
                // RESULT_OK.
                parent.setResult(Activity.RESULT_OK);
                parent.finish();
                break;
        }
    }

    /**
     * Stores the layout and asks the host to redraw the menu; when the fragment is detached only
     * mMenu changes.
     */
    protected void updateMenu(final int type) {
        mMenu = type;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Base rule lets every row be checked; subclasses can override it per position.
     */
    protected boolean isCheckableItem(int position) {
        return true;
    }

    private View.OnClickListener mOnSelectAllClickListener;

    /**
     * The listener is applied only by the next setSelectAllViewEnabled(true); setting it does not
     * change a header that is already shown.
     */
    protected void setOnSelectAllClickListener(View.OnClickListener listener) {
        mOnSelectAllClickListener = listener;
    }

    /**
     * Counts all tracks through TrackQueryArgs; the count in the cursor is not read, and the
     * finished load only starts the check of the stored selection.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mAllTrackCountLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            final QueryArgs qArgs = new TrackQueryArgs();
            CursorLoader loader = new CursorLoader(getActivity().getApplicationContext(),
                    qArgs.uri, new String[]{"count(*)"}, qArgs.selection, null, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            final Activity activity = getActivity();
            final MultipleItemPickerManager pm = (activity instanceof MultipleItemPickerManager)
                    ? (MultipleItemPickerManager) activity
                    : null;
            // Runs only when the host holds checked items of type 0; the ids are copied into a new
            // list before being handed to the background thread.
            if (pm != null && pm.getCount(0) != 0) {
                mRefreshSelectedItemsUpdateTask = new RefreshSelectedItemsUpdateTask(mContext);
                mRefreshSelectedItemsUpdateTask.execute(
                        new ArrayList<Long>(
                                pm.getCheckedItemIds(0)));
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Runs the same track count query as the loader above; here too the finished load only starts
     * the playlist check.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mPlaylistCountLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            final QueryArgs qArgs = new TrackQueryArgs();
            CursorLoader loader = new CursorLoader(getActivity().getApplicationContext(),
                    qArgs.uri, new String[]{"count(*)"}, qArgs.selection, null, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            iLog.d(TAG, "mPlaylistCountLoaderCallbacks - onLoadFinished");
            final Activity activity = getActivity();
            final MultipleItemPickerManager pm = (activity instanceof MultipleItemPickerManager)
                    ? (MultipleItemPickerManager) activity
                    : null;
            // Starts the playlist check only when at least one playlist is checked.
            if (pm != null && pm.getCheckedItemIds(1).size() != 0) {
                mRefreshSelectedPlaylistItemsUpdateTask = new RefreshSelectedPlaylistItemsUpdateTask(mContext);
                mRefreshSelectedPlaylistItemsUpdateTask.execute();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Finds checked track ids that are no longer in the media database and tells the host to drop
     * them.
     */
    public class RefreshSelectedItemsUpdateTask
            extends AsyncTask<ArrayList<Long>, Void, ArrayList<Long>> {
        private final Context mContext;

        public RefreshSelectedItemsUpdateTask(final Context context) {
            mContext = context;
        }

        @Override
        protected ArrayList<Long> doInBackground(ArrayList<Long>... args) {
            final ArrayList<Long> checkedItemIds = args[0];
            // The thread is renamed while the task runs and reset to the shared name afterwards.
            Thread.currentThread().setName("AST:MUS:RefreshSelectedItemsUpdateTask");
            final ArrayList<Long> removedItemIds = new ArrayList<Long>();
            final long[] prevList = new long[checkedItemIds.size()];
            for (int i = 0; i < checkedItemIds.size(); i++) {
                prevList[i] = checkedItemIds.get(i);
            }
            final long[] curList = getRealCursorIndex(mContext.getContentResolver(), prevList);
            // Equal lengths mean every checked id was found, so no removal pass is needed.
            if (prevList.length != curList.length) {
                removeDeletedItemsInDb(prevList, curList, checkedItemIds, removedItemIds);
            }
            Thread.currentThread().setName("AST:MUS");
            return removedItemIds;
        }

        @Override
        protected void onPostExecute(final ArrayList<Long> removeIds) {
            final Activity activity = getActivity();
            if (activity != null && !removeIds.isEmpty()) {
                if (activity instanceof MultipleItemPickerManager) {
                    ((MultipleItemPickerManager) activity).updateCheckedItemIds(removeIds, 0);
                }
                activity.invalidateOptionsMenu();
            }
        }

        private void removeDeletedItemsInDb(final long[] prevList,
                                            final long[] curList,
                                            final ArrayList<Long> checkedItemIds,
                                            final ArrayList<Long> removedItemIds) {
            // binarySearch is valid because getRealCursorIndex sorts by _ID. Example: checked [5,
            // 9, 12] with track 9 deleted gives curList [5, 12]; the reverse scan finds 12, misses
            // 9 and adds it, then finds 5, so the result is [9].
            for (int i = prevList.length - 1; i >= 0; i--) {
                long trackId = prevList[i];
                int crsrIdx = Arrays.binarySearch(curList, trackId);
                if (crsrIdx < 0 && checkedItemIds.contains(trackId)) {
                    // Only ids of -10 or above are reported as removed; lower ids that are missing
                    // stay checked.
                    if (trackId >= -10L) {
                        removedItemIds.add(trackId);
                    }
                }
            }
        }

        /**
         * Returns the ids from idList that still exist as tracks, in ascending order. Example: [5,
         * 9, 12] builds the clause _id IN (5,9,12).
         */
        private long[] getRealCursorIndex(final ContentResolver cr, final long[] idList) {
            final StringBuilder where = new StringBuilder();
            where.append(Audio.Media._ID);
            where.append(" IN (");
            for (int i = 0, size = idList.length; i < size; i++) {
                where.append(idList[i]);
                if (i < size - 1) {
                    where.append(',');
                }
            }
            where.append(')');

            long[] crsrIndexList = null;
            Cursor c = null;
            try {
                final Uri uri = MusicContents.Audio.Tracks.CONTENT_URI;
                final String[] projection = new String[]{
                        Audio.Media._ID
                };
                // Sorting by _ID keeps the result ascending, which the binary search in
                // removeDeletedItemsInDb requires.
                c = cr.query(uri, projection, where.toString(), null, Audio.Media._ID);

                if (c != null && c.moveToFirst()) {
                    crsrIndexList = new long[c.getCount()];
                    final int index = c.getColumnIndexOrThrow(Audio.Media._ID);
                    for (int i = 0, count = crsrIndexList.length; i < count; i++) {
                        crsrIndexList[i] = c.getLong(index);
                        c.moveToNext();
                    }
                } else {
                    // No rows, or a null cursor, gives an empty array, so every previously checked
                    // id is treated as missing.
                    crsrIndexList = new long[0];
                }
            } finally {
                // The cursor is closed in finally, so it is released even when
                // getColumnIndexOrThrow throws.
                if (c != null) {
                    c.close();
                }
            }
            return crsrIndexList;
        }
    }

    /**
     * Adds up the tracks in the checked playlists and asks the host to refresh them when the sum
     * no longer matches its stored count.
     */
    public class RefreshSelectedPlaylistItemsUpdateTask
            extends AsyncTask<Void, Void, Void> {
        private final Context mContext;

        public RefreshSelectedPlaylistItemsUpdateTask(final Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... args) {
            Thread.currentThread().setName("AST:MUS:RefreshSelectedItemsUpdateTask");
            MultipleItemPickerManager pm = (MultipleItemPickerManager) getActivity();
            if (pm != null) {
                int playlistTrackCount = 0;
                // Each checked playlist costs one count query; a null or empty cursor adds nothing
                // to the sum.
                for (long id : pm.getCheckedItemIds(1)) {
                    final QueryArgs qArgs = new PlaylistTrackQueryArgs(mContext, id);
                    qArgs.projection = new String[]{
                            "count(*)"
                    };
                    final Cursor c = mContext.getContentResolver().query(qArgs.uri,
                            qArgs.projection, qArgs.selection,
                            qArgs.selectionArgs, qArgs.orderBy);
                    if (c != null && c.moveToFirst()) {
                        playlistTrackCount += c.getInt(0);
                    }
                    if (c != null) {
                        c.close();
                    }
                }

                final int total = pm.getCount(1);
                // Example: two playlists stored with 10 tracks in total that now hold 9 trigger
                // updateCheckedItems with the same playlist ids, so the host can recount them.
                if (total != playlistTrackCount) {
                    pm.updateCheckedItems(pm.getCheckedItemIdsInArray(1), 1);
                }
                Thread.currentThread().setName("AST:MUS");
            }
            return null;
        }
    }

    /**
     * Handles confirm and discard events from BackPressedListener, such as the one the album list
     * registers for the Back key.
     */
    protected ExecuteListener mExecuteListener = new ExecuteListener() {

        @Override
        public void executeApply() {
            iLog.d(TAG, "executeApply() transferType: " + mTransferType);
            // Only transfer type 0 is handled: one or more checked tracks acts like the transfer
            // item, and none closes the host.
            if (mTransferType == 0) {
                final CheckableList checkableList = (CheckableList) getActivity();
                if (checkableList.getCheckedItemTrackCount() > 0) {
                    onMenuSelected(3);
                } else {
                    getActivity().finish();
                }
            }
        }

        @Override
        public void executeDiscard() {
            // Discard only logs.
            iLog.d(TAG, "executeDiscard() transferType: " + mTransferType);
        }
    };

    /**
     * Callbacks for confirm and discard, passed to BackPressedListener.
     */
    public interface ExecuteListener {
        public void executeApply();

        public void executeDiscard();
    }
}
