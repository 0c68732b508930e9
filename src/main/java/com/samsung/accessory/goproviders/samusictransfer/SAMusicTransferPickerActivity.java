/*
 * Hosts a music-picker screen that binds to SAMusicTransferService and builds its UI only once the
 * binding arrives. The library spinner popup chooses a list type, and the fragment for that type
 * replaces whatever sits in list_content, tagged with the list type's decimal string. Checked
 * track ids live in an ordered list and a hash set that are always changed together and survive
 * recreation through the saved-state bundle. When the service reports an active transfer, a send
 * fragment takes over list_content; the local action_show_send broadcast, onResume and back
 * presses move between that fragment and the library lists.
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
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.dialog.SAMusicTransferSendFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.CheckedItemIdsManager;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerAlbumListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerAllTrackListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerArtistListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerFolderListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerPlaylistFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerPlaylistTrackListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.SpinnerManager;
import com.samsung.accessory.goproviders.samusictransfer.service.MusicTransfer;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.service.TransferManager;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.ActionBarManager;
import com.samsung.accessory.goproviders.samusictransfer.widget.LibrarySpinnerPopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The checked-id methods serve CheckedItemIdsManager, dismiss serves SpinnerManager and update
 * serves ActionBarManager, all near the end of the class.
 */
public class SAMusicTransferPickerActivity extends SAMusicTransferDialogActivity implements CheckedItemIdsManager,
    SpinnerManager, ActionBarManager {

    /**
     * Read only by showSendFragment, and only in auto mode, where the send fragment appears just
     * when this extra is true.
     */
    public static final String KEY_EXTRA_SHOW_FRAGMENT = "SHOW_FRAGMENT";
    public static final String KEY_EXTRA_SHOW_DEVICE = "SHOW_DEVICE";

    private static final String TAG = SAMusicTransferPickerActivity.class.getSimpleName();

    /**
     * Bundle keys shared by onSaveInstanceState and the restore path; the tab id key is written as
     * a literal in both places and the two spellings must stay identical.
     */
    private static final String SAVED_INSTANCE_STATE_CHECKED_ITEM_IDS = "saved_instance_state_checked_item_ids";
    private static final String SAVED_INSTANCE_STATE_SHOW_LIBRARY_SPINNER =
        "saved_instance_state_show_spinner_library";
    /**
     * Null until onServiceConnected and again after disconnect or destroy; every method that reads
     * transfer state checks it first and does nothing while it is null.
     */
    private MusicTransfer mMusicTransfer;
    /**
     * Recreated on every non-auto initActionBar call and never created in auto mode; it is the
     * single source of the current list type for saving state and for hiding the select-all box.
     */
    private LibrarySpinnerPopupWindow mLibrarySpinnerListPopupWindow;
    /**
     * One-shot flag: set from saved state and cleared in onWindowFocusChanged the first time the
     * window gains focus.
     */
    private boolean mShowLibrarySpinner = false;
    /**
     * The list keeps the order in which ids were checked and the set answers membership; getCount
     * reads the set and updateCheckedRelatedView reads the list, so both must hold the same ids.
     */
    private final ArrayList<Long> mCheckedItemIds = new ArrayList<Long>();
    private final HashSet<Long> mCheckedItemIdsHashSet = new HashSet<Long>();
    private CheckBox mActionBarCheckBox;
    private TextView mCheckedItemCountTextView;
    /**
     * Last value passed to setSelectAllViewEnabled; the select-all checkbox can only appear
     * checked while this is true.
     */
    private boolean mSelectAllEnabled;
    /**
     * False until the first fragment replace, so the first library list appears without animation
     * and every later switch animates.
     */
    private boolean mIsAddedCustomFragmentAnimation = false;

    /**
     * True only between onResume and onPause; mSendReceiver and update() do nothing outside that
     * window.
     */
    private boolean mIsResumed = false;

    /**
     * Reopens the spinner popup that was showing when state was saved, but only after the window
     * has focus; clearing the flag first makes it reopen just once.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {

        if (hasFocus && mShowLibrarySpinner) {
            mShowLibrarySpinner = false;

            // The popup is absent until the service has bound and never exists in auto mode.
            if (mLibrarySpinnerListPopupWindow != null) {
                mLibrarySpinnerListPopupWindow.show();
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iLog.d(TAG, "onCreate - this : " + iLog.info(this));

        // The permission argument limits delivery to senders holding that permission; the receiver
        // is removed in onDestroy.
        final IntentFilter mPowerSavingFilter = new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode");
        registerReceiver(mPowerSavingModeReceiver, mPowerSavingFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // Ids are restored before binding starts, so they are already present when the list
        // fragments are attached from onServiceConnected.
        if (savedInstanceState != null) {
            restoreCheckedItemIds(savedInstanceState);
        }

        // BIND_AUTO_CREATE starts the service if needed; until onServiceConnected runs, the action
        // bar and list area stay unbuilt.
        bindService(new Intent(this, SAMusicTransferService.class), mConnection, Context.BIND_AUTO_CREATE);

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);

        final IntentFilter sendFilter =
            new IntentFilter("com.samsung.accessory.goproviders.samusictransfer.action_show_send");
        // Registered with the local manager, so only broadcasts sent inside this process reach
        // mSendReceiver; unregistered in onDestroy.
        localBroadcastManager.registerReceiver(mSendReceiver, sendFilter);
    }

    /**
     * Closes the picker as soon as the power-saving action arrives, whatever is checked or
     * sending.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            iLog.d(TAG, "mPowerSavingModeReceiver - action : " + action);

            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                finish();
            }
        }
    };

    /**
     * The tab id and popup-showing flag are written only when the popup exists, while the checked
     * ids are always written, as an empty array when nothing is checked.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        if (mLibrarySpinnerListPopupWindow != null) {
            outState.putInt("saved_instance_state_tab_id", mLibrarySpinnerListPopupWindow.getCurrentListType());
            outState.putBoolean(SAVED_INSTANCE_STATE_SHOW_LIBRARY_SPINNER,
                mLibrarySpinnerListPopupWindow.isShowing());
        }

        outState.putLongArray(SAVED_INSTANCE_STATE_CHECKED_ITEM_IDS, getCheckedItemIdsInArray());

        super.onSaveInstanceState(outState);
    }

    /**
     * Fills both collections from the saved array in order, so the list keeps its original
     * checking order and the set matches it.
     */
    private void restoreCheckedItemIds(final Bundle savedInstanceState) {
        final long[] checkedItemIds = savedInstanceState.getLongArray(SAVED_INSTANCE_STATE_CHECKED_ITEM_IDS);

        for (final long checkedItemId : checkedItemIds) {
            mCheckedItemIds.add(checkedItemId);
            mCheckedItemIdsHashSet.add(checkedItemId);
        }

    }

    /**
     * Casting to LocalBinder works because the service runs in this process. The order after
     * connecting matters: initActionBar creates the popup whose list type initSelectAllView reads,
     * and showSendFragment runs last so it can replace the just-attached list fragment when a
     * transfer is active.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            iLog.d(TAG, String.valueOf(this) + "onServiceConnected() - service: " + service);
            final SAMusicTransferService.LocalBinder binder = (SAMusicTransferService.LocalBinder) service;
            mMusicTransfer = binder.getService();

            initActionBar();
            initSelectAllView();
            showSendFragment();
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            iLog.d(TAG, "onServiceDisconnected()");
            mMusicTransfer = null;
        }

    };

    /**
     * Passes no bundle, so the list type comes from the current popup or from the stored
     * preference.
     */
    public void initActionBar() {
        initActionBar(null);
    }

    /**
     * Outside auto mode this returns early while a transfer is running, leaving the bar as is.
     * Otherwise it resolves a list type, installs the spinner button and a fresh popup, and
     * attaches that type's fragment. Auto mode instead shows a back button and always attaches
     * list type 65540.
     */
    private void initActionBar(final Bundle savedInstanceState) {
        iLog.d(TAG, "initActionBar()");

        final ActionBar actionBar;

        if (!AppFeatures.isAutoMode()) {

            // onServiceConnected builds the bar once the service is bound.
            if (mMusicTransfer == null) {
                return;
            }

            final TransferManager.TransferInfo transferInfo = mMusicTransfer.getTransferInfo();
            if (transferInfo.isTransferWorking()) {
                return;
            }

            // Resolution order: the existing popup's current type, then the stored preference,
            // then the saved-state tab id with default 1114113. Example: on the first build the
            // popup is null, so a stored preference of 65538 is used; if none is stored the result
            // stays -1 and the new popup keeps its own default.
            int listType = -1;

            if (mLibrarySpinnerListPopupWindow != null) {

                listType = mLibrarySpinnerListPopupWindow.getCurrentListType();
            }

            if (listType == -1) {
                if (savedInstanceState == null) {
                    listType = getSharedPreferences("com.samsung.accessory.goproviders_music_preferences",
                        MODE_PRIVATE).getInt("music_spinner_list_type", -1);
                } else {
                    listType =
                        savedInstanceState.getInt("saved_instance_state_tab_id", 1114113);
                    mShowLibrarySpinner =
                        savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_SHOW_LIBRARY_SPINNER);
                }
            }

            actionBar = getActionBar();
            actionBar.setCustomView(R.layout.music_transfer_library_spinner_button);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            final View v = actionBar.getCustomView();
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (mLibrarySpinnerListPopupWindow != null) {
                        mLibrarySpinnerListPopupWindow.show();
                    }
                }
            });

            // The previous popup is replaced here, which is why its type was read above; without
            // that read, every rebuild would reset the spinner to the popup's default.
            mLibrarySpinnerListPopupWindow = new LibrarySpinnerPopupWindow(this, v);

            // Only a known type that differs from the new popup's default is applied.
            if (listType != -1 && listType != mLibrarySpinnerListPopupWindow.getCurrentListType()) {
                mLibrarySpinnerListPopupWindow.setCurrentListType(listType);
            }

            mLibrarySpinnerListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final
                long id) {

                    final LibrarySpinnerPopupWindow.LibraryItem item =
                        (LibrarySpinnerPopupWindow.LibraryItem) parent.getItemAtPosition(position);

                    // Items whose list type is -1 are ignored and leave the popup open.
                    if (item != null && item.listType != -1) {
                        attachLibraryFragment(item.listType, AppFeatures.isAutoMode());
                        mLibrarySpinnerListPopupWindow.setCurrentListType(item.listType);
                        mLibrarySpinnerListPopupWindow.dismiss();
                    }
                }
            });

            // Safe to call on every rebuild because attachLibraryFragment leaves an existing
            // fragment with the same tag in place.
            attachLibraryFragment(mLibrarySpinnerListPopupWindow.getCurrentListType(), AppFeatures.isAutoMode());
        } else {
            actionBar = getActionBar();
            actionBar.setCustomView(R.layout.music_transfer_action_bar_button);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            attachLibraryFragment(65540, AppFeatures.isAutoMode());
            final View customView = actionBar.getCustomView();
            // In auto mode the custom bar's back button behaves like the system back key,
            // including finishing when the send fragment is shown.
            customView.findViewById(R.id.home_as_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Sets the layout that holds list_content and the select-all and sending views that the rest
     * of this class looks up by id.
     */
    @Override
    protected void initializeView() {
        iLog.d(TAG, "initializeView()");
        super.initializeView();
        setContentView(R.layout.music_transfer_main_spinner);
        brandGlowEffect();
    }

    /**
     * The title is updated first, so it changes even when the method then returns early. After
     * that the top back-stack entry is popped, such as the send fragment pushed by
     * showSendFragment, and list_content is replaced with the fragment tagged by the list type.
     * Example: type 65539 uses tag "65539", and if that tag already exists nothing is replaced.
     */
    protected void attachLibraryFragment(final int listType, final boolean isAutoMode) {
        if (!isAutoMode) {
            final View v = getActionBar().getCustomView();
            final TextView titleView = (TextView) v.findViewById(R.id.library_spinner_button_text);

            final int listTypeResId =
                UiUtils.getListTypeTextResId(this, listType, MusicContents.isNativeMusicPlayerExist(this));
            // The auto-mode branch below shows the same fixed string for every list type.
            if (titleView != null) {
                titleView.setText(listTypeResId);
            }
        } else {
            final View v = getActionBar().getCustomView();
            final TextView titleView = (TextView) v.findViewById(R.id.action_bar_title);

            if (titleView != null) {
                titleView.setText(R.string.playlists_to_sync_body);
            }
        }

        // A sub-list fragment for this type, or an activity that is already destroyed, leaves the
        // current content untouched.
        if (hasSubListFragment(listType) || isDestroyed()) {
            return;
        }

        final FragmentManager fm = getFragmentManager();
        fm.popBackStack();
        final String tag = Integer.toString(listType);

        Fragment fg = fm.findFragmentByTag(tag);
        if (fg == null) {
            fg = getListFragment(listType);
            final FragmentTransaction ft = fm.beginTransaction();
            if (!mIsAddedCustomFragmentAnimation) {
                mIsAddedCustomFragmentAnimation = true;
            } else {
                ft.setCustomAnimations(R.animator.music_transfer_library_fragment_visible, 0);
            }
            // commitAllowingStateLoss lets this run after onSaveInstanceState, for example from a
            // service callback, without throwing; the transaction may then be lost on recreation.
            ft.replace(R.id.list_content, fg, tag).commitAllowingStateLoss();
        }
    }

    /**
     * Looks for a fragment tagged with the sub-list type. List type 1114113 is skipped because it
     * has no sub-list entry and getSubListType would throw for it. Example: 65538 makes it look
     * for tag "1048578".
     */
    private boolean hasSubListFragment(final int listType) {

        boolean hasSubListFragment = false;

        if (listType != 1114113) {
            final FragmentManager fm = getFragmentManager();
            hasSubListFragment = fm.findFragmentByTag(String.valueOf(getSubListType(listType))) != null;
        }

        return hasSubListFragment;
    }

    /**
     * Fixed pairing of list types to sub-list tags; any type outside the four cases throws
     * IllegalArgumentException.
     */
    private int getSubListType(final int listType) {
        int subListType;

        switch (listType) {
            case 65538:
                subListType = 1048578;
                break;
            case 65539:
                subListType = 1048579;
                break;
            case 65540:
                subListType = 1048580;
                break;
            case 65543:
                subListType = 1048583;
                break;
            default:
                throw new IllegalArgumentException("wrong listType: " + listType);
        }

        return subListType;
    }

    /**
     * Builds a new fragment for the list type and throws on unknown types. For 65540 without the
     * native music player, it opens the default playlist's track list directly, passing the
     * playlist id and title resource id as strings and a flag that is true outside auto mode.
     */
    protected Fragment getListFragment(final int listType) {
        final BaseListFragment<?> fg;
        switch (listType) {
            case 1114113:
                fg = new PickerAllTrackListFragment();
                break;
            case 65538:
                fg = new PickerAlbumListFragment();
                break;
            case 65539:
                fg = new PickerArtistListFragment();
                break;
            case 65540:

                if (!MusicContents.isNativeMusicPlayerExist(this)) {
                    final long resId = AppFeatures.getDefaultPlaylistId();
                    final int titleId = UiUtils.getListItemTextResId(resId);
                    fg =
                        PickerPlaylistTrackListFragment.getNewInstance(Long.toString(resId), !AppFeatures
                            .isAutoMode(),
                            String.valueOf(titleId));
                } else {
                    fg = new PickerPlaylistFragment();
                }
                break;
            case 65543:
                fg = new PickerFolderListFragment();
                break;
            default:
                throw new IllegalArgumentException("not matched listType: " + listType);
        }

        return fg;
    }

    /**
     * The flag is set before showSendFragment so broadcasts arriving from here on are handled.
     * Before the service binds, showSendFragment does nothing and onServiceConnected covers that
     * case.
     */
    @Override
    protected void onResume() {
        mIsResumed = true;

        super.onResume();
        showSendFragment();
    }

    @Override
    protected void onPause() {
        mIsResumed = false;

        super.onPause();
    }

    /**
     * Both receivers registered in onCreate are removed here; the service is unbound only while a
     * connection reference is held.
     */
    @Override
    protected void onDestroy() {
        iLog.e(TAG, "onDestroy");

        if (mMusicTransfer != null) {
            unbindService(mConnection);
            mMusicTransfer = null;
        }
        unregisterReceiver(mPowerSavingModeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSendReceiver);

        super.onDestroy();
    }

    /**
     * Ignored while paused; onResume calls showSendFragment, which picks up any state change
     * missed in the background.
     */
    private final BroadcastReceiver mSendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            iLog.d(TAG, "mSendReceiver - action : " + action);

            if ("com.samsung.accessory.goproviders.samusictransfer.action_show_send".equals(action) && mIsResumed) {
                handleSendFragment();
            }
        }
    };

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Extends the superclass filter, keeping its actions and adding four dialog actions.
     */
    @Override
    protected IntentFilter getReceiverFilter() {
        final IntentFilter filter = super.getReceiverFilter();
        filter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_playlist_check_dialog");
        filter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_show_unformat_file_check_dialog");
        filter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_show_preparing_dialog");
        filter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_cool_down_dialog");
        return filter;
    }

    /**
     * The selector is the constant 2, so only the case 2 branch runs; it takes the checkbox from
     * the content layout and swaps its drawable before Lollipop. The whole select-all bar is then
     * hidden during a transfer or when the current list type is not 1114113.
     */
    @Override
    public void initSelectAllView() {
        iLog.d(TAG, "initSelectAllView()");

        switch (2) {
            case 1: {
                final View view =
                    LayoutInflater.from(this).inflate(R.layout.music_transfer_action_bar_check_box, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

                final ActionBar actionBar = getActionBar();
                actionBar.setCustomView(view);
                actionBar.setDisplayShowCustomEnabled(true);

                mActionBarCheckBox = (CheckBox) view.findViewById(R.id.select_all_checkbox);
                break;
            }
            case 2:
                mActionBarCheckBox = (CheckBox) findViewById(R.id.select_all_checkbox);
                if (!AppFeatures.isOverLollipopVersion()) {
                    mActionBarCheckBox.setButtonDrawable(R.drawable.manager_music_checkbox_selector);
                }
                break;
            default:
                break;
        }
        mCheckedItemCountTextView = (TextView) findViewById(R.id.select_all_text);

        if (mMusicTransfer != null) {
            final TransferManager.TransferInfo transferInfo = mMusicTransfer.getTransferInfo();

            if (transferInfo.isTransferWorking()) {
                findViewById(R.id.action_bar_check_box_layout).setVisibility(View.GONE);
            }
        }

        if (mLibrarySpinnerListPopupWindow != null) {
            final int listType = mLibrarySpinnerListPopupWindow.getCurrentListType();

            if (1114113 != listType) {
                findViewById(R.id.action_bar_check_box_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The flag is stored even when the views are missing. When they exist, a disabled bar is
     * dimmed to 60% opacity and its inner layout stops taking clicks.
     */
    @Override
    public void setSelectAllViewEnabled(final boolean enabled) {

        mSelectAllEnabled = enabled;

        findViewById(R.id.action_bar_check_box_layout);

        switch (2) {
            case 1: {
                getActionBar().getCustomView();
                break;
            }
            case 2: {
                final View updateView = findViewById(R.id.action_bar_check_box_layout);
                final View selectAllCheckBoxLayout = findViewById(R.id.select_all_checkbox_layout);

                if (selectAllCheckBoxLayout != null) {
                    if (enabled) {
                        selectAllCheckBoxLayout.setClickable(true);
                        updateView.setEnabled(true);
                        updateView.setAlpha(1.0f);
                    } else {
                        selectAllCheckBoxLayout.setClickable(false);
                        updateView.setEnabled(false);
                        updateView.setAlpha(0.6f);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hiding with GONE also disables select-all, so a later updateCheckedRelatedView leaves the
     * checkbox unchecked.
     */
    @Override
    public void setSelecAllViewVisible(final int visibility) {
        final View updateView = findViewById(R.id.action_bar_check_box_layout);

        if (updateView != null) {
            updateView.setVisibility(visibility);

            if (visibility == View.GONE) {
                setSelectAllViewEnabled(false);
            }
        }
    }

    /**
     * Attaches the listener to the same inner layout whose clickability setSelectAllViewEnabled
     * toggles, so disabling it blocks this listener.
     */
    @Override
    public void setOnSelectAllClickListener(final View.OnClickListener l) {

        switch (2) {
            case 1:
                getActionBar().getCustomView().setOnClickListener(l);
                break;
            case 2: {
                final View selectAllCheckBoxLayout = findViewById(R.id.select_all_checkbox_layout);

                if (selectAllCheckBoxLayout != null) {
                    selectAllCheckBoxLayout.setOnClickListener(l);
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void setSendingListViewEnabled(final boolean enabled) {

        final View updateView = findViewById(R.id.sending_box_layout);
        switch (2) {
            case 2:
                if (updateView != null) {
                    updateView.setEnabled(enabled);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setSendingListViewVisible(final int visibility) {

        iLog.e(TAG, this + "setSendingListViewVisible visibility  " + visibility);

        final View updateView = findViewById(R.id.sending_box_layout);

        if (updateView != null) {
            updateView.setVisibility(visibility);
        }
    }

    protected void attachPickerTabFragment() {
        iLog.d(TAG, "attachPickerTabFragment()");
    }

    /**
     * Copies ids in checking order; onSaveInstanceState stores the result and
     * restoreCheckedItemIds reads it back.
     */
    @Override
    public long[] getCheckedItemIdsInArray() {
        final int size = mCheckedItemIds.size();
        final long[] checkedItemIds = new long[size];

        for (int i = 0; i < size; i++) {
            checkedItemIds[i] = mCheckedItemIds.get(i);
        }

        return checkedItemIds;
    }

    /**
     * Returns the live list rather than a copy; changing it directly would leave the hash set out
     * of step.
     */
    @Override
    public ArrayList<Long> getCheckedItemIds() {
        return mCheckedItemIds;
    }

    /**
     * The set blocks duplicates, so checking id 5 twice adds it once. Long.valueOf makes the call
     * List.remove(Object); a bare long would resolve to remove(int index) and drop the wrong
     * element or throw.
     */
    @Override
    public void setItemChecked(final long id, final boolean value) {
        if (value) {
            if (!mCheckedItemIdsHashSet.contains(id)) {
                mCheckedItemIdsHashSet.add(id);
                mCheckedItemIds.add(id);
            }
        } else {
            mCheckedItemIdsHashSet.remove(id);
            mCheckedItemIds.remove(Long.valueOf(id));
        }
    }

    @Override
    public boolean isItemChecked(final long id) {
        return mCheckedItemIdsHashSet.contains(id);
    }

    /**
     * Counts from the set, which matches the list size as long as both are only changed through
     * these methods.
     */
    @Override
    public int getCount() {
        return mCheckedItemIdsHashSet.size();
    }

    /**
     * MediaDbUtils totals the checked ids from the media database, and the long result is narrowed
     * to int.
     */
    @Override
    public int getCheckedItemTotalSize() {
        return (int) MediaDbUtils.getTotalSize(this, getCheckedItemIds());
    }

    /**
     * Zero checked shows the select_tracks prompt, otherwise the count as digits, such as "3". The
     * checkbox is checked only when select-all is enabled and the caller reports every item
     * checked.
     */
    @Override
    public void updateCheckedRelatedView(final boolean allItemChecked) {
        final int count = mCheckedItemIds.size();

        final String countText;

        if (count == 0) {
            countText = getResources().getString(R.string.select_tracks);
        } else {
            countText = String.valueOf(count);
        }

        if (mCheckedItemCountTextView != null) {
            mCheckedItemCountTextView.setText(countText);
        }

        if (mActionBarCheckBox != null) {
            mActionBarCheckBox.setChecked(mSelectAllEnabled && allItemChecked);
        }
    }

    /**
     * Removes the ids from both collections but does not refresh the count text, unlike
     * removeAllCheckedItemIds.
     */
    @Override
    public void updateCheckedItemIds(final ArrayList<Long> removeIds) {
        mCheckedItemIds.removeAll(removeIds);
        mCheckedItemIdsHashSet.removeAll(removeIds);
    }

    /**
     * After clearing, the views are refreshed with allItemChecked false, so the prompt text
     * returns and the checkbox clears.
     */
    @Override
    public void removeAllCheckedItemIds() {
        mCheckedItemIds.clear();
        mCheckedItemIdsHashSet.clear();
        updateCheckedRelatedView(false);
    }

    /**
     * Looks up the platform's overscroll drawables by name and tints them with a fixed colour. A
     * missing name yields id 0, getDrawable then throws NotFoundException, and the catch only logs
     * it.
     */
    private void brandGlowEffect() {
        try {
            final Resources resources = getResources();
            // glow
            final int glowDrawableId = resources.getIdentifier("overscroll_glow", "drawable", "android");
            resources.getDrawable(glowDrawableId).setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
            // edge
            final int edgeDrawableId = resources.getIdentifier("overscroll_edge", "drawable", "android");
            resources.getDrawable(edgeDrawableId).setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
        } catch (final Resources.NotFoundException e) {
            iLog.e(TAG, "brandGlowEffect - not found resources");
        }
    }

    /**
     * Acts only in landscape and calls the setHasEmbeddedTabs method declared on the action bar's
     * runtime class through reflection; each reflection failure is logged and otherwise ignored.
     */
    private void setHasEmbeddedTabs(final boolean hasEmbeddedTabs) {
        final Configuration config = getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try {
                final ActionBar actionBar = getActionBar();
                final Class<?> abClass = actionBar.getClass();

                final Method setHasEmbeddedTabs =
                    abClass.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
                if (setHasEmbeddedTabs != null) {
                    setHasEmbeddedTabs.setAccessible(true);
                    setHasEmbeddedTabs.invoke(actionBar, hasEmbeddedTabs);
                }
            } catch (final NoSuchMethodException e) {
                iLog.e(TAG, "setHasEmbeddedTabs() - NoSuchMethodException");
            } catch (final IllegalArgumentException e) {
                iLog.e(TAG, "setHasEmbeddedTabs() - IllegalArgumentException");
            } catch (final IllegalAccessException e) {
                iLog.e(TAG, "setHasEmbeddedTabs() - IllegalAccessException");
            } catch (final InvocationTargetException e) {
                iLog.e(TAG, "setHasEmbeddedTabs() - InvocationTargetException");
            }
        }
    }

    /**
     * Reads the bar's mTabScrollView, then writes 100000 into that object's mStackedTabMaxWidth.
     * Both fields must be declared on the exact runtime classes, or the lookup fails and is
     * logged.
     */
    public void setStackedTabMaxWidth() {
        // Sets the private stacked tab max width of the action bar through reflection

        try {

            final ActionBar actionBar = getActionBar();

            final Class<?> abClass = actionBar.getClass();
            final Field tabScrollViewField = abClass.getDeclaredField("mTabScrollView");
            tabScrollViewField.setAccessible(true);
            final Object scrollingTabContainerView = tabScrollViewField.get(actionBar);

            final Class<?> scrollingTabContainerViewClass = scrollingTabContainerView.getClass();
            final Field stackedTabMaxWidthField =
                scrollingTabContainerViewClass.getDeclaredField("mStackedTabMaxWidth");
            stackedTabMaxWidthField.setAccessible(true);
            stackedTabMaxWidthField.setInt(scrollingTabContainerView, 100000);
        } catch (final NoSuchFieldException e) {
            iLog.e(TAG, "setStackedTabMaxWidth() - NoSuchFieldException");
        } catch (final IllegalArgumentException e) {
            iLog.e(TAG, "setStackedTabMaxWidth() - IllegalArgumentException");
        } catch (final IllegalAccessException e) {
            iLog.e(TAG, "setStackedTabMaxWidth() - IllegalAccessException");
        }
    }

    /**
     * While the send fragment is shown, back closes the activity instead of popping it; otherwise
     * the default back runs and the bar is rebuilt for whatever list remains.
     */
    @Override
    public void onBackPressed() {
        if (UiUtils.hasSendFragment(this)) {
            finish();
        } else {
            super.onBackPressed();
            initActionBar();
        }
    }

    /**
     * Does nothing until bound. In auto mode it proceeds only when the SHOW_FRAGMENT extra is
     * true. With no send fragment, a running transfer or send state 8 pushes one onto the back
     * stack in place of the list. With the send fragment present, state 4 or 5 pops it and
     * rebuilds the bar, which also reattaches the library list.
     */
    private void showSendFragment() {

        iLog.e(TAG, "showSendFragment");

        final Intent intent = getIntent();

        if (mMusicTransfer != null) {
            final TransferManager.TransferInfo transferInfo = mMusicTransfer.getTransferInfo();
            final int sendState = transferInfo.getSendState();

            if (!UiUtils.hasSendFragment(this)) {

                if (AppFeatures.isAutoMode() && !(AppFeatures.isAutoMode() && intent.getBooleanExtra
                    (KEY_EXTRA_SHOW_FRAGMENT, false))) {
                    return;
                }

                if (transferInfo.isTransferWorking() || sendState == 8) {

                    getFragmentManager().popBackStack();

                    final SAMusicTransferSendFragment fg = new SAMusicTransferSendFragment();
                    // show() is called on the new fragment before the transaction adds it.
                    fg.show();

                    final FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.list_content, fg, SAMusicTransferSendFragment.TAG).addToBackStack(null)
                        .commitAllowingStateLoss();
                } else {
                    iLog.v(TAG, "showSendFragment send state  " + sendState);
                }
            } else {
                if (sendState == 4 || sendState == 5) {
                    getFragmentManager().popBackStack();
                    initActionBar();
                }
            }
        }
    }

    /**
     * Reacts only to send state 7 at sending position 0, outside auto mode, and when no send
     * fragment is present; it closes the preparing dialog, tries to show the send screen and shows
     * a toast.
     */
    private void handleSendFragment() {
        if (mMusicTransfer == null) {
            return;
        }
        final TransferManager.TransferInfo transferInfo = mMusicTransfer.getTransferInfo();
        final int sendState = transferInfo.getSendState();

        if (!UiUtils.hasSendFragment(this)) {
            if (sendState == 7) {
                iLog.v(TAG, "showDialog SEND_FILES- getCurrentSendingPosition " + transferInfo
                    .getCurrentSendingPosition() + " send state " + sendState);

                if (transferInfo.getCurrentSendingPosition() == 0 && !AppFeatures.isAutoMode()) {
                    hidePreparingDialog();
                    showSendFragment();
                    Toast.makeText(getApplicationContext(),
                        getApplicationContext().getString(R.string.music_transfer_sending),
                        Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Closes the popup if one exists; in auto mode there is none and this does nothing.
     */
    @Override /* SpinnerManager */
    public void dismiss() {
        if (mLibrarySpinnerListPopupWindow != null) {
            mLibrarySpinnerListPopupWindow.dismiss();
        }
    }

    /**
     * Rebuilds only while resumed, so calls that arrive in the background change nothing until
     * onResume.
     */
    @Override /* ActionBarManager */
    public void update() {
        if (mIsResumed) {
            initActionBar();
        }
    }
}
