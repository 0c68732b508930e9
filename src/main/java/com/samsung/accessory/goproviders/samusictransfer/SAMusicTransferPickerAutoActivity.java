/*
 * Screen for choosing playlists to sync automatically. Checked-item state lives in a
 * MultipleItemPickerManagerImpl, and every picker method here forwards to it; only type 1 ids
 * survive recreation through the saved bundle. onCreate sets the layout, restores checks and sets
 * up a custom action bar. It then places either the playlist picker or, when no native music
 * player is found, a track list for the default playlist. Once the changed flag is set, back
 * presses go to registered listeners instead of closing the screen.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerPlaylistAutoFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerPlaylistTrackAutoListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManagerImpl;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.HashSet;

public class SAMusicTransferPickerAutoActivity extends SAMusicTransferDialogActivity implements MultipleItemPickerManager,
        BackPressInterceptable, TransferMode, ChangedItemManager {
    private static final String TAG = SAMusicTransferPickerAutoActivity.class.getSimpleName();
    private static final String KEY_CHECKED_ITEM_IDS = "checked_item_ids";
    private MultipleItemPickerManager mMultipleItemPickerManager;
    /**
     * False until the first fragment attach; that attach runs without the custom animation, and
     * later ones would use it.
     */
    private boolean mIsAddedCustomFragmentAnimation = false;
    /**
     * A set, so a listener added twice is called only once per back press, and the call order is
     * not defined.
     */
    private final HashSet<OnBackPressedListener> mOnBackPressedListeners = new HashSet<>();

    /**
     * Set by components through setChanged; onBackPressed reads it to choose between the listeners
     * and default back handling.
     */
    private boolean mIsChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iLog.d(TAG, "onCreate");

        // Goes through the base class override, which also applies the fade-in transition.
        setContentView(R.layout.music_transfer_default_layout);

        // Ids saved under KEY_CHECKED_ITEM_IDS are re-checked as item type 1, the playlists. A
        // null bundle or a missing array leaves nothing checked.
        mMultipleItemPickerManager = new MultipleItemPickerManagerImpl(getApplicationContext());
        if (savedInstanceState != null) {
            long[] checkedItemIds = savedInstanceState.getLongArray(KEY_CHECKED_ITEM_IDS);
            if (checkedItemIds != null) {
                for (long itemId : checkedItemIds) {
                    mMultipleItemPickerManager.setItemChecked(itemId, true, 1);
                }
            }
        }

        initActionBar();
        attachLibraryFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only playlist ids (type 1) are saved; checks of other item types are not restored after
        // recreation.
        outState.putLongArray(KEY_CHECKED_ITEM_IDS, mMultipleItemPickerManager.getCheckedItemIdsInArray(1));
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // With no action bar, for example under a theme without one, the custom title and up
        // button are skipped.
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.music_transfer_action_bar_button);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        final View customView = actionBar.getCustomView();
        TextView titleView = (TextView) customView.findViewById(R.id.action_bar_title);
        if (titleView != null) {
            titleView.setText(R.string.playlists_to_sync_body);
        }
        // The custom up button calls onBackPressed, so it goes through the same changed-flag
        // interception as the system back key.
        customView.findViewById(R.id.home_as_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void attachLibraryFragment() {
        // During onCreate mResumed is still false, since only onResume sets it, so the attach
        // proceeds unless the activity is already destroyed.
        if (isDestroyed() || isResumedState()) {
            return;
        }

        FragmentManager fm = getFragmentManager();
        // Pops the top back stack entry first; with an empty back stack this does nothing.
        fm.popBackStack();
        String tag = Integer.toString(65540);
        Fragment fg = fm.findFragmentByTag(tag);
        // After recreation the fragment manager restores the earlier fragment under this tag, so
        // no new one is built and no transaction runs.
        if (fg == null) {
            Fragment library;
            if (MusicContents.isNativeMusicPlayerExist(this)) {
                library = new PickerPlaylistAutoFragment();
            } else {
                // The default playlist id and its text resource id are both passed to the fragment
                // as strings.
                long defaultPlaylistId = AppFeatures.getDefaultPlaylistId();
                int defaultPlaylistNameId = UiUtils.getListItemTextResId(defaultPlaylistId);
                library = PickerPlaylistTrackAutoListFragment.getNewInstance(Long.toString(defaultPlaylistId),
                        String.valueOf(defaultPlaylistNameId));
            }

            FragmentTransaction ft = fm.beginTransaction();
            // For example, a first call with the flag false only sets it to true and commits with
            // no animation; a second call would set the library fragment's enter animation.
            if (!mIsAddedCustomFragmentAnimation) {
                mIsAddedCustomFragmentAnimation = true;
            } else {
                ft.setCustomAnimations(R.animator.music_transfer_library_fragment_visible, 0);
            }
            // commitAllowingStateLoss lets the commit go ahead even after instance state was
            // saved, at the cost that the transaction may not be restored.
            ft.replace(R.id.list_content, library, tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        iLog.d(TAG, "onBackPressed mIsChanged : " + mIsChanged);
        // Example: with mIsChanged true and two listeners, both are called and the activity does
        // not close itself; with mIsChanged false or no listeners, default back handling runs.
        if (mIsChanged && 0 < mOnBackPressedListeners.size()) {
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
        return 1;
    }

    /**
     * Forwarded unchanged to mMultipleItemPickerManager; this and the following picker methods add
     * no logic of their own.
     */
    @Override
    public long[] getCheckedItemIdsInArray(@ItemType int itemType) {
        return mMultipleItemPickerManager.getCheckedItemIdsInArray(itemType);
    }

    @Override
    public ArrayList<Long> getCheckedItemIds(@ItemType int itemType) {
        return mMultipleItemPickerManager.getCheckedItemIds(itemType);
    }

    @Override
    public void setItemChecked(long id, boolean value, @ItemType int itemType) {
        mMultipleItemPickerManager.setItemChecked(id, value, itemType);
    }

    @Override
    public boolean isItemChecked(long id, @ItemType int itemType) {
        return mMultipleItemPickerManager.isItemChecked(id, itemType);
    }

    @Override
    public int getCount(@ItemType int itemType) {
        return mMultipleItemPickerManager.getCount(itemType);
    }

    @Override
    public long getTotalSize(@ItemType int itemType) {
        return mMultipleItemPickerManager.getTotalSize(itemType);
    }

    @Override
    public long getSize(long id, @ItemType int itemType) {
        return mMultipleItemPickerManager.getSize(id, itemType);
    }

    @Override
    public void updateCheckedItemIds(ArrayList<Long> trackIds, @ItemType int itemType) {
        mMultipleItemPickerManager.updateCheckedItemIds(trackIds, itemType);
    }

    @Override
    public void removeAllCheckedItemIds(@ItemType int itemType) {
        mMultipleItemPickerManager.removeAllCheckedItemIds(itemType);
    }

    @Override
    public void updateCheckedItems(long[] checkedTrackIds, @ItemType int itemType) {
        mMultipleItemPickerManager.updateCheckedItems(checkedTrackIds, itemType);
    }

    @Override
    public void setOnUpdateCheckedItemsListener(OnUpdateCheckedItemsListener l, @ItemType int itemType) {
        mMultipleItemPickerManager.setOnUpdateCheckedItemsListener(l, itemType);
    }

    @Override
    public void setChanged(boolean changed) {
        // The changed flag is not written to the bundle, so it is false again after recreation.
        mIsChanged = changed;
    }

    @Override
    public boolean isChanged() {
        return mIsChanged;
    }
}
