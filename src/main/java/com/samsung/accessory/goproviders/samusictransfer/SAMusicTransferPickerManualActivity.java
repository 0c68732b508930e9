/*
 * Hosts a picker screen where the user checks music items, in two groups (index 0 and index 1),
 * for transfer. onCreate binds the transfer service, builds the library list selector and the
 * checked-item helpers, and restores checked ids from saved state. Selecting a list in the
 * selector swaps in a picker fragment for that list type. The checked ids are saved on recreation,
 * passed to the search activity, and merged back when search is cancelled. The interfaces this
 * class implements are mostly answered by forwarding to the helpers, so every fragment reads and
 * writes one shared selection.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.FreeSpaceManager;
import com.samsung.accessory.goproviders.samusictransfer.list.ILibraryListSelector;
import com.samsung.accessory.goproviders.samusictransfer.list.factory.PickerLibraryListSelectorFactory;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.CheckableList;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.CheckableListImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerFactory;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager.ItemType;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManagerImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.search.SearchLaunchable;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.SelectAllImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.SelectAllViewHolder;
import com.samsung.accessory.goproviders.samusictransfer.service.MusicTransfer;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.ListUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The helper fields stay null until onCreate has run, so any of the forwarding methods called
 * before that throws NullPointerException.
 */
public class SAMusicTransferPickerManualActivity extends SAMusicTransferDialogActivity implements MultipleItemPickerManager,
        CheckableList, ISelectAll, FreeSpaceManager, SearchLaunchable, BackPressInterceptable, TransferMode {

    private static final String TAG = SAMusicTransferPickerManualActivity.class.getSimpleName();
    /**
     * These keys are written in onSaveInstanceState and read back under the same names in
     * onCreate.
     */
    private static final String KEY_SELECTED_LIST_TYPE = "selected_list_type";
    private static final String KEY_LIBRARY_LIST_SELECTOR_IS_SHOWN = "library_list_selector_is_shown";
    private static final String KEY_CHECKED_ITEM_IDS = "checked_item_ids";
    private static final String KEY_CHECKED_ITEM_PLAYLIST_IDS = "checked_item_playlist_ids";

    /**
     * Stays false until the first fragment is attached. That first fragment gets no animation, and
     * every fragment created after it gets the enter animation.
     */
    private boolean mIsAddedCustomFragmentAnimation = false;

    private ILibraryListSelector mLibraryListSelector;
    private MultipleItemPickerManager mMultipleItemPickerManager;
    private CheckableList mCheckableList;
    private SelectAllViewHolder mSelectAllViewHolder;
    private ISelectAll mSelectAll;

    /**
     * Set in onServiceConnected and cleared on disconnect or in onDestroy. It is null until
     * binding completes, which getFreeSpace checks.
     */
    private MusicTransfer mMusicTransfer;

    /**
     * A HashSet, so registering the same listener twice keeps one entry, and the notification
     * order is unspecified.
     */
    private final HashSet<BackPressInterceptable.OnBackPressedListener> mOnBackPressedListeners = new HashSet<>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both checked-id groups are stored as long arrays, index 0 under the item key and index 1
        // under the playlist key, matching the restore loops in onCreate.
        outState.putInt(KEY_SELECTED_LIST_TYPE, mLibraryListSelector.getSelectedListType());
        outState.putBoolean(KEY_LIBRARY_LIST_SELECTOR_IS_SHOWN, mLibraryListSelector.isShowing());
        outState.putLongArray(KEY_CHECKED_ITEM_IDS, getCheckedItemIdsInArray(0));
        outState.putLongArray(KEY_CHECKED_ITEM_PLAYLIST_IDS, getCheckedItemIdsInArray(1));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iLog.d(TAG, "onCreate - this : " + iLog.info(this));
        Intent intent = new Intent(this, SAMusicTransferService.class);
        // Binding is asynchronous, so mMusicTransfer remains null for a while after onCreate and
        // getFreeSpace returns its default meanwhile.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        Context context = getApplicationContext();
        // The selector is created before setContentView because it supplies the layout resource
        // id.
        mLibraryListSelector = PickerLibraryListSelectorFactory.newInstance(this);
        setContentView(mLibraryListSelector.getActivityLayoutResId());

        mMultipleItemPickerManager = new MultipleItemPickerManagerImpl(context);
        // CheckableListImpl wraps the same picker manager, so the track count and size it reports
        // reflect the checked ids stored there.
        mCheckableList = new CheckableListImpl(context, mMultipleItemPickerManager);

        mSelectAll = new SelectAllImpl(this, R.string.select_tracks);
        // The holder is built once. onCreateSelectAllViewHolder hands out this same instance
        // instead of a new one.
        mSelectAllViewHolder = mSelectAll.onCreateSelectAllViewHolder();
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, in which case the select-all
        // view is never placed.
        if (actionBar != null) {
            actionBar.setCustomView(mSelectAllViewHolder.itemView);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        // A fresh start uses list type 1114113 and the selector starts hidden. Saved state
        // overrides both values.
        int selectedListType = 1114113;
        boolean libraryListSelectorIsShown = false;
        if (savedInstanceState != null) {
            // Bundle.getInt yields 0 when the key is absent.
            selectedListType = savedInstanceState.getInt(KEY_SELECTED_LIST_TYPE);
            libraryListSelectorIsShown = savedInstanceState.getBoolean(KEY_LIBRARY_LIST_SELECTOR_IS_SHOWN);

            long[] checkedItemIds = savedInstanceState.getLongArray(KEY_CHECKED_ITEM_IDS);
            if (checkedItemIds != null) {
                for (long checkedItemId : checkedItemIds) {
                    // Each restored id is re-checked in group 0. The playlist ids below go into
                    // group 1.
                    mMultipleItemPickerManager.setItemChecked(checkedItemId, true, 0);
                }
            }

            long[] checkedItemPlaylistIds = savedInstanceState.getLongArray(KEY_CHECKED_ITEM_PLAYLIST_IDS);
            if (checkedItemPlaylistIds != null) {
                for (long checkedItemPlaylistId : checkedItemPlaylistIds) {
                    mMultipleItemPickerManager.setItemChecked(checkedItemPlaylistId, true, 1);
                }
            }
        }

        // A saved type of -1 falls back to the default, so for example a saved -1 becomes 1114113.
        if (selectedListType == -1) {
            selectedListType = 1114113;
        }

        // When the launching intent carries isFromTips=true, list type 65540 wins over both the
        // default and any saved type. A preference flag is also cleared, and commit writes it
        // synchronously.
        if (getIntent().getBooleanExtra("isFromTips", false)) {
            selectedListType = 65540;
            SharedPreferences preferences = getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(" music_transfer_changed", false);
            editor.commit();

        }

        // The order is: register the listener, init the selector, attach the fragment for the
        // chosen type, then pass the saved state to the selector.
        mLibraryListSelector.setOnLibraryListSelectedListener(mOnLibraryListSelectedListener);
        mLibraryListSelector.init(selectedListType, null, null, libraryListSelectorIsShown);
        attachLibraryListFragment(selectedListType);
        mLibraryListSelector.onCreateCalled(savedInstanceState);

        IntentFilter powerSavingModeFilter = new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode");
        // Only senders holding the named permission can deliver this broadcast. The receiver is
        // unregistered in onDestroy.
        registerReceiver(mPowerSavingModeReceiver, powerSavingModeFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLibraryListSelector.onStartCalled();
    }

    @Override
    protected void onPause() {
        iLog.d(TAG, "onPause");
        mLibraryListSelector.onPauseCalled();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        iLog.d(TAG, "onDestroy");
        // unbindService runs only after a connection has delivered the service, and the reference
        // is cleared afterwards.
        if (mMusicTransfer != null) {
            unbindService(mConnection);
            mMusicTransfer = null;
        }
        unregisterReceiver(mPowerSavingModeReceiver);
        // The lifecycle callbacks are forwarded to the selector so it can track the activity
        // state.
        mLibraryListSelector.onDestroyCalled();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mLibraryListSelector.onWindowFocusChangedCalled(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns early when a matching sub-list fragment is already added, and does nothing once the
     * activity is destroyed. Fragments are tagged with the decimal list type, for example 65540
     * becomes "65540", so an existing fragment under that tag is kept rather than recreated. The
     * selector is told the selected type whether or not a fragment was created.
     */
    private void attachLibraryListFragment(int listType) {
        if (hasSubListFragment(listType)) return;

        if (!isDestroyed()) {
            FragmentManager fragmentManager = getFragmentManager();
            // popBackStack is queued, not executed immediately.
            fragmentManager.popBackStack();
            String tag = Integer.toString(listType);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = MultipleItemPickerFactory.newInstance(listType, getApplicationContext());
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The first fragment is shown without animation
                if (!mIsAddedCustomFragmentAnimation) {
                    mIsAddedCustomFragmentAnimation = true;
                } else {

                    // Only the entering fragment is animated; the exit animation is 0, meaning
                    // none.
                    ft.setCustomAnimations(R.animator.music_transfer_library_fragment_visible, 0);
                }

                // replace swaps out whatever fragment currently occupies the tab content
                // container.
                ft.replace(android.R.id.tabcontent, fragment, tag).commit();
            }

            mLibraryListSelector.setSelectedListInfo(listType, null, null);
        }
    }

    /**
     * For any type other than 1114113, the type is mapped through
     * ListUtils.getMatchedTrackListType. The method reports true only if a fragment tagged with
     * that mapped value exists and is added. For 1114113 it is always false.
     */
    private boolean hasSubListFragment(int listType) {
        if (listType != 1114113) {
            FragmentManager fragmentManager = getFragmentManager();
            String getFragmentTag = String.valueOf(ListUtils.getMatchedTrackListType(listType));
            Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag);
            return fragment != null && fragment.isAdded();
        } else {
            return false;
        }
    }

    @Override
    protected IntentFilter getReceiverFilter() {
        // Adds three actions to the filter built by the parent class.
        IntentFilter intentFilter = super.getReceiverFilter();
        intentFilter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_cool_down_dialog");
        intentFilter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_hide_preparing_dialog");
        intentFilter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_auto_transfer_dialog");
        return intentFilter;
    }

    @Override
    public void onBackPressed() {
        // While at least one group-0 item is checked and listeners are registered, each listener
        // receives the event and the activity stays open. Otherwise default back handling applies.
        if (getCheckedItemTrackCount() > 0 && mOnBackPressedListeners.size() > 0) {
            for (OnBackPressedListener onBackPressedListener : mOnBackPressedListeners) {
                onBackPressedListener.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void addOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListeners.add(listener);
    }

    @Override
    public void removeOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListeners.remove(listener);
    }

    @Override
    public int getTransferMode() {
        // This picker always reports transfer mode 0.
        return 0;
    }

    @Override
    public int getFreeSpace() {
        // The default of 65536 is returned unchanged when the feature is unsupported or the
        // service is not yet bound.
        int freeSpace = 65536;
        boolean isSupportFreeSpace = AppFeatures.isSupportFreeSpace();

        if (isSupportFreeSpace && mMusicTransfer != null) {
            freeSpace = mMusicTransfer.getTransferInfo().getFreeSpace();
            // A reading of 65536 or 0 triggers a request for the service to send an
            // available-space message. The current reading is still returned without waiting for a
            // reply.
            if (65536 == freeSpace || freeSpace == 0) {
                mMusicTransfer.sendAvailableSpaceMessage();
            }
        }

        iLog.d(TAG, "getFreeSpace freeSpace : " + freeSpace + ", isSupportFreeSpace :" + isSupportFreeSpace);
        return freeSpace;
    }

    @Override
    public SelectAllViewHolder onCreateSelectAllViewHolder() {
        return mSelectAllViewHolder;
    }

    @Override
    public void updateSelectAllView(SelectAllViewHolder holder, int checkedItemCount, boolean checkSelectAll) {
        // Delegates to SelectAllImpl, which the activity created with the select_tracks string.
        mSelectAll.updateSelectAllView(holder, checkedItemCount, checkSelectAll);
    }

    @Override
    public void launchSearch() {
        iLog.d(TAG, "launchSearch");
        // Both checked groups travel to the search screen as extras. Request code 0 pairs with the
        // case 0 in onActivityResult.
        Intent intent = new Intent(this, SAMusicTransferPickerSearchActivity.class);
        intent.putExtra("extra_checked_item_ids", getCheckedItemIdsInArray(0));
        intent.putExtra("extra_checked_item_playlist_ids", getCheckedItemIdsInArray(1));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        iLog.d(TAG, "onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case RESULT_OK:
                        // On success the search result data becomes this activity's result and the
                        // picker closes.
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                    case RESULT_CANCELED:
                        // On cancel with data, both groups are replaced by the arrays the search
                        // screen returned. A cancel without data leaves the current selection
                        // unchanged, and other request codes are ignored.
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            long[] checkedItemIds = bundle.getLongArray("extra_checked_item_ids");
                            updateCheckedItems(checkedItemIds, 0);
                            long[] checkedItemPlaylistIds = bundle.getLongArray("extra_checked_item_playlist_ids");
                            updateCheckedItems(checkedItemPlaylistIds, 1);
                        }
                        break;
                }
                break;

        }
    }

    /**
     * Handles selector callbacks. Only onLibraryListCreated acts; the other two callbacks are
     * empty.
     */
    private final ILibraryListSelector.OnLibraryListSelectedListener mOnLibraryListSelectedListener = new ILibraryListSelector.OnLibraryListSelectedListener() {
        @Override
        public void onLibraryListSelected(Fragment fragment) {
        }

        @Override
        public Fragment onLibraryListCreated(int listType, String text, String text2) {
            FragmentManager fragmentManager = getFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(Integer.toString(listType));
            if (fragment != null) {
                // executePendingTransactions forces the removal to finish first. That way
                // attachLibraryListFragment no longer finds the old tag and builds a fresh
                // fragment.
                fragmentManager.beginTransaction().remove(fragment).commit();
                fragmentManager.executePendingTransactions();
            }
            attachLibraryListFragment(listType);
            // Always returns null; the fragment is attached by the call above rather than handed
            // back.
            return null;
        }

        @Override
        public void onLibraryListReset(int selectedListType, String selectedListTitle, String fragmentTag) {
        }

    };

    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            iLog.d(TAG, "mPowerSavingModeReceiver - action : " + action);
            // The picker closes when this power-saving-mode action arrives.
            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                finish();
            }
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iLog.d(TAG, String.valueOf(this) + "onServiceConnected() - service: " + service);
            // The cast requires the bound service to return its LocalBinder, which holds for a
            // local in-process bind.
            SAMusicTransferService.LocalBinder binder = (SAMusicTransferService.LocalBinder) service;
            mMusicTransfer = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iLog.d(TAG, "onServiceDisconnected()");
            mMusicTransfer = null;
        }
    };

    @Override
    public int getCheckedItemTrackCount() {
        // The track count and size come from the CheckableList wrapper. The remaining methods
        // forward to the picker manager with the item-type index.
        return mCheckableList.getCheckedItemTrackCount();
    }

    @Override
    public long getCheckedItemTrackSize() {
        return mCheckableList.getCheckedItemTrackSize();
    }

    @Override
    public long[] getCheckedItemIdsInArray(@ItemType int index) {
        // Supplies the long arrays used by both saved state and the search intent extras.
        return mMultipleItemPickerManager.getCheckedItemIdsInArray(index);
    }

    @Override
    public ArrayList<Long> getCheckedItemIds(@ItemType int index) {
        return mMultipleItemPickerManager.getCheckedItemIds(index);
    }

    @Override
    public void setItemChecked(long audioId, boolean checked, @ItemType int index) {
        mMultipleItemPickerManager.setItemChecked(audioId, checked, index);
    }

    @Override
    public boolean isItemChecked(long audioId, @ItemType int index) {
        return mMultipleItemPickerManager.isItemChecked(audioId, index);
    }

    @Override
    public int getCount(@ItemType int index) {
        return mMultipleItemPickerManager.getCount(index);
    }

    @Override
    public long getTotalSize(@ItemType int index) {
        return mMultipleItemPickerManager.getTotalSize(index);
    }

    @Override
    public long getSize(long audioId, @ItemType int index) {
        return mMultipleItemPickerManager.getSize(audioId, index);
    }

    @Override
    public void updateCheckedItemIds(ArrayList<Long> updatedCheckedItems, @ItemType int index) {
        mMultipleItemPickerManager.updateCheckedItemIds(updatedCheckedItems, index);
    }

    @Override
    public void removeAllCheckedItemIds(@ItemType int index) {
        mMultipleItemPickerManager.removeAllCheckedItemIds(index);
    }

    @Override
    public void updateCheckedItems(long[] updatedCheckedItems, @ItemType int index) {
        // Used by onActivityResult to overwrite a group with ids returned from search.
        mMultipleItemPickerManager.updateCheckedItems(updatedCheckedItems, index);
    }

    @Override
    public void setOnUpdateCheckedItemsListener(MultipleItemPickerManager.OnUpdateCheckedItemsListener listener, @ItemType int index) {
        mMultipleItemPickerManager.setOnUpdateCheckedItemsListener(listener, index);
    }
}
