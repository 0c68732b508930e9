/*
 * Hosts the track search screen of a picker. It shows a search fragment, keeps the set of checked
 * ids, and reports that set back to its caller through the result intent. Every picker,
 * checkable-list, select-all and search-view call is passed to a helper created in onCreate, so
 * those helpers hold the real state. The activity also binds to the transfer service, and
 * getFreeSpace uses that service once the connection callback has set the handle.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.Manifest;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.SearchView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.FreeSpaceManager;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerSearchFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.CheckableList;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.CheckableListImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager.ItemType;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManagerImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.search.ISearchView;
import com.samsung.accessory.goproviders.samusictransfer.list.search.SearchViewImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.SearchSelectAllImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.SelectAllViewHolder;
import com.samsung.accessory.goproviders.samusictransfer.service.MusicTransfer;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.PermissionCheckUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;

public class SAMusicTransferPickerSearchActivity extends SAMusicTransferBaseActivity
        implements MultipleItemPickerManager, CheckableList, ISelectAll, ISearchView, FreeSpaceManager {
    private static final String TAG = SAMusicTransferPickerSearchActivity.class.getSimpleName();
    /**
     * Bundle keys for the two id sets across recreation: item type 0 goes under the first key and
     * type 1 under the second.
     */
    private static final String SAVED_INSTANCE_STATE_CHECKED_ITEM_IDS = "saved_instance_state_checked_item_ids";
    private static final String SAVED_INSTANCE_STATE_CHECKED_ITEM_PLAYLIST_IDS = "saved_instance_state_checked_item_playlist_ids";

    private SearchViewImpl mSearchViewImpl;
    private Fragment mFragment;
    private Intent mResultIntent;

    private ISelectAll mSelectAll;
    private MultipleItemPickerManager mMultipleItemPickerManager;
    private CheckableList mCheckableList;

    /**
     * Created with the activity, so its posts run on the looper of the thread that constructs the
     * activity.
     */
    private final Handler mHandler = new Handler();
    /**
     * Copies both checked id sets into the result intent after a check change. The result code
     * stays RESULT_CANCELED, but the extras still carry the current selection under the same keys
     * that onCreate reads from the launching intent.
     */
    private final Runnable mSaveCheckedItemRunnable = new Runnable() {
        @Override
        public void run() {
            mResultIntent.putExtra("extra_checked_item_ids",
                    getCheckedItemIdsInArray(0));
            mResultIntent.putExtra("extra_checked_item_playlist_ids",
                    getCheckedItemIdsInArray(1));
            setResult(RESULT_CANCELED, mResultIntent);
        }
    };

    private SelectAllViewHolder mSelectAllViewHolder;

    /**
     * Null until onServiceConnected runs, and null again after a disconnect or onDestroy, so every
     * user must null-check it.
     */
    private MusicTransfer mMusicTransfer;
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            iLog.d(TAG, String.valueOf(this) + "onServiceConnected() - service: " + iBinder);
            // The cast assumes the bound service returns its LocalBinder; the bind intent in
            // onCreate names SAMusicTransferService explicitly.
            SAMusicTransferService.LocalBinder binder = (SAMusicTransferService.LocalBinder) iBinder;
            mMusicTransfer = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iLog.d(TAG, "onServiceDisconnected()");
            mMusicTransfer = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        iLog.d(TAG, "onCreate");
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        super.onCreate(savedInstanceState);
        // Bind to the transfer service
        Intent mIntent = new Intent(SAMusicTransferPickerSearchActivity.this, SAMusicTransferService.class);
        // Binding is asynchronous, so mMusicTransfer is still null for the rest of onCreate, and
        // getFreeSpace returns its default until the callback arrives.
        bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);

        setContentView(R.layout.music_transfer_picker_search_activity);

        // Must exist before getSearchFragment, which clears its query text when it creates a new
        // fragment.
        mSearchViewImpl = new SearchViewImpl(this);
        mResultIntent = new Intent();

        mFragment = getSearchFragment();

        final Context context = getApplicationContext();
        // The checkable list reads its counts and sizes from the picker manager created just
        // before it, so the two share one selection.
        mMultipleItemPickerManager = new MultipleItemPickerManagerImpl(context);
        mCheckableList = new CheckableListImpl(context, mMultipleItemPickerManager);

        @StringRes final int stringId = R.string.select_tracks;
        mSelectAll = new SearchSelectAllImpl(this, stringId);
        mSelectAllViewHolder = mSelectAll.onCreateSelectAllViewHolder();

        long[] checkedItemIds = null;
        long[] checkedItemPlaylistIds = null;

        // Saved state takes precedence over the launching intent, so selections made here survive
        // recreation; with neither, the picker starts empty.
        if (savedInstanceState != null) {
            checkedItemIds = savedInstanceState.getLongArray(SAVED_INSTANCE_STATE_CHECKED_ITEM_IDS);
            checkedItemPlaylistIds = savedInstanceState.getLongArray(SAVED_INSTANCE_STATE_CHECKED_ITEM_PLAYLIST_IDS);
        } else if (extras != null) {
            checkedItemIds = extras.getLongArray("extra_checked_item_ids");
            checkedItemPlaylistIds = extras.getLongArray("extra_checked_item_playlist_ids");
        }

        // Calls the manager directly, not this class's setItemChecked, so restoring does not post
        // the result runnable; the result intent stays empty until the user changes a check.
        if (checkedItemIds != null) {
            for (final long checkedItemId : checkedItemIds) {
                mMultipleItemPickerManager.setItemChecked(checkedItemId, true, 0);
            }
        }

        if (checkedItemPlaylistIds != null) {
            for (final long checkedItemPlaylistId : checkedItemPlaylistIds) {
                mMultipleItemPickerManager.setItemChecked(checkedItemPlaylistId, true, 1);
            }
        }

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        iLog.d(TAG, "onStart");
        super.onStart();

        // Checked on every start, so if storage permission is revoked while the screen is in the
        // background, the screen closes the next time it comes forward.
        if (!PermissionCheckUtil.hasPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written to the same two keys that onCreate reads back when savedInstanceState is
        // non-null.
        outState.putLongArray(SAVED_INSTANCE_STATE_CHECKED_ITEM_IDS, getCheckedItemIdsInArray(0));
        outState.putLongArray(SAVED_INSTANCE_STATE_CHECKED_ITEM_PLAYLIST_IDS, getCheckedItemIdsInArray(1));
    }

    @Override
    protected void onDestroy() {
        iLog.d(TAG, "onDestroy");
        if (mMusicTransfer != null) {
            unbindService(mConnection);
            mMusicTransfer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Replacing the stored intent keeps getIntent in step with the latest request delivered to
        // this instance.
        setIntent(intent);

        // Only search intents change the query; other new intents are stored but otherwise
        // ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            mSearchViewImpl.setQueryText(query);
        }
    }

    private Fragment getSearchFragment() {
        final FragmentManager fm = this.getFragmentManager();
        // After recreation the FragmentManager restores the fragment under this tag, so the lookup
        // finds it and no second copy is added.
        final String tag = Integer.toString(1048585);

        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment == null) {
            // A newly created fragment starts from an empty query.
            mSearchViewImpl.setQueryText("");

            fragment = PickerSearchFragment.newInstance();
            final Fragment f = fragment;

            // commit is asynchronous, so the returned fragment is not yet attached when onCreate
            // continues.
            fm.beginTransaction().replace(R.id.music_list, f, tag).commit();
        }

        return fragment;
    }

    @NonNull
    @Override
    public String getQueryText() {
        return mSearchViewImpl.getQueryText();
    }

    @Override
    public void setQueryText(final String text) {
        mSearchViewImpl.setQueryText(text);
    }

    @Override
    public void addOnQueryTextListener(final SearchView.OnQueryTextListener listener) {
        mSearchViewImpl.addOnQueryTextListener(listener);
    }

    @Override
    public void removeOnQueryTextListener(final SearchView.OnQueryTextListener listener) {
        mSearchViewImpl.removeOnQueryTextListener(listener);
    }

    @Override
    public SelectAllViewHolder onCreateSelectAllViewHolder() {
        return mSelectAllViewHolder;
    }

    @Override
    public void updateSelectAllView(final SelectAllViewHolder holder, final int checkedItemsCount,
            final boolean switchCompatChecked) {
        mSelectAll.updateSelectAllView(holder, checkedItemsCount, switchCompatChecked);
    }

    @Override
    public int getFreeSpace() {
        // Returned unchanged while the service is not bound.
        int freeSpace = 65536;

        if (mMusicTransfer != null) {
            freeSpace = mMusicTransfer.getTransferInfo().getFreeSpace();
            // When the service reports this default value or zero, it is asked to send an
            // available-space message. The value returned by this call is not refreshed, so a
            // reported 0 comes back as 0.
            if (65536 == freeSpace
                    || freeSpace == 0) {
                mMusicTransfer.sendAvailableSpaceMessage();
            }
        }

        iLog.d(TAG, "getFreeSpace" + " freeSpace : " + freeSpace);

        return freeSpace;
    }

    @Override
    public int getCheckedItemTrackCount() {
        return mCheckableList.getCheckedItemTrackCount();
    }

    @Override
    public long getCheckedItemTrackSize() {
        return mCheckableList.getCheckedItemTrackSize();
    }

    @Override
    public long[] getCheckedItemIdsInArray(@ItemType final int itemType) {
        return mMultipleItemPickerManager.getCheckedItemIdsInArray(itemType);
    }

    @Override
    public ArrayList<Long> getCheckedItemIds(@ItemType final int itemType) {
        return mMultipleItemPickerManager.getCheckedItemIds(itemType);
    }

    @Override
    public void setItemChecked(final long id, final boolean checked, @ItemType final int itemType) {
        mMultipleItemPickerManager.setItemChecked(id, checked, itemType);
        // removeCallbacks before post collapses several checks made in one pass of the main loop
        // into a single write of the result intent. For example, a select-all over 50 rows causes
        // only one write.
        mHandler.removeCallbacks(mSaveCheckedItemRunnable);
        mHandler.post(mSaveCheckedItemRunnable);
    }

    @Override
    public boolean isItemChecked(final long id, @ItemType final int itemType) {
        return mMultipleItemPickerManager.isItemChecked(id, itemType);
    }

    @Override
    public int getCount(@ItemType final int itemType) {
        return mMultipleItemPickerManager.getCount(itemType);
    }

    @Override
    public long getTotalSize(@ItemType final int itemType) {
        return mMultipleItemPickerManager.getTotalSize(itemType);
    }

    @Override
    public long getSize(final long id, @ItemType final int itemType) {
        return mMultipleItemPickerManager.getSize(id, itemType);
    }

    /**
     * Unlike setItemChecked, the bulk updates below do not post the result runnable, so the result
     * intent keeps the selection written after the last single check.
     */
    @Override
    public void updateCheckedItemIds(final ArrayList<Long> removedItemIds, @ItemType final int itemType) {
        mMultipleItemPickerManager.updateCheckedItemIds(removedItemIds, itemType);
    }

    @Override
    public void removeAllCheckedItemIds(@ItemType final int itemType) {
        mMultipleItemPickerManager.removeAllCheckedItemIds(itemType);
    }

    @Override
    public void updateCheckedItems(final long[] checkedItemIds, @ItemType final int itemType) {
        mMultipleItemPickerManager.updateCheckedItems(checkedItemIds, itemType);
    }

    @Override
    public void setOnUpdateCheckedItemsListener(
            final MultipleItemPickerManager.OnUpdateCheckedItemsListener listener, @ItemType final int itemType) {
        mMultipleItemPickerManager.setOnUpdateCheckedItemsListener(listener, itemType);
    }
}
