/*
 * Builds the gallery transfer main screen: a manual transfer row, an auto-sync switch row, a
 * folder row and an image-limit row. onCreateView opens the "SAGalleryTransferPreference"
 * preferences, hides the auto-sync and folder rows when auto-sync is unsupported, applies the
 * stored values in setInitialValues and only then attaches listeners. Turning the switch on or off
 * saves the auto-sync flag, enables or disables the folder and limit rows, and starts or stops
 * syncing through SAGalleryAppFeatures. onResume refreshes the two row summaries, and onDestroy
 * logs the final settings.
 */
package com.samsung.accessory.goproviders.sagallery.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.accessory.goproviders.sagallery.SAGalleryAlbumListActivity;
import com.samsung.accessory.goproviders.sagallery.SAGalleryImageLimitActivity;
import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.ui.SAGalleryDoubleTextItem;
import com.samsung.accessory.goproviders.sagallery.ui.SAGalleryDoubleTextWithSwichItem;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryLoggerUtil;

/**
 * Main screen of the gallery transfer. Contains an item to transfer images manually
 * as well as the auto sync, folder and image limit settings.
 */
public class SAGalleryTransferMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = SAGalleryTransferMainFragment.class.getSimpleName();
    protected SharedPreferences mSettings;
    LinearLayout mManulSelect;
    SAGalleryDoubleTextWithSwichItem mEnableAutoSync;
    SAGalleryDoubleTextItem mImageLimit;
    SAGalleryDoubleTextItem mSelectFolder;
    private Activity mActivity;
    /**
     * Static, so it is shared by every instance of this fragment. It is loaded from preferences in
     * setInitialValues, changed only by the switch listener and startAutoSync, and read by
     * insertStatusLog.
     */
    public static boolean mIsAutoSyncEnabled = false;
    private CustomSwitch mSaGalleryCustomSwitchRootView;
    private boolean mShouldShowAutoSyncConfirmDialog = true;
    /**
     * Time in milliseconds of the last accepted manual-transfer click. Because it starts at 0, the
     * first click always passes the 1000 ms check in onClick.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.gallery_transfer_main, container, false);
        mActivity = getActivity();
        // Opened here because getActivity is only available once the fragment is attached. Every
        // settings read and write in this class goes through this instance via
        // SAGallerySettings.getAlbumSettings.
        mSettings = mActivity.getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE);
        mManulSelect = (LinearLayout) view.findViewById(R.id.manual_image_transfer);
        mEnableAutoSync = (SAGalleryDoubleTextWithSwichItem) view.findViewById(R.id.enable_image_autosync);
        mSaGalleryCustomSwitchRootView = (CustomSwitch) view.findViewById(R.id.widget_frame);
        mImageLimit = (SAGalleryDoubleTextItem) view.findViewById(R.id.image_limit);
        mImageLimit.setSubTextSingleLine(true);
        mSelectFolder = (SAGalleryDoubleTextItem) view.findViewById(R.id.selected_folder);
        mSelectFolder.setSubTextSingleLine(true);
        // When auto-sync is unsupported, the switch row, the folder row and their divider use
        // GONE, so they take no space. The image-limit row stays shown.
        if (SAGalleryAppFeatures.isSupoortAutoSync()) {
            mEnableAutoSync.setVisibility(View.VISIBLE);
            mSelectFolder.setVisibility(View.VISIBLE);
        } else {
            mEnableAutoSync.setVisibility(View.GONE);
            mSelectFolder.setVisibility(View.GONE);
            ImageView divider = (ImageView) view.findViewById(R.id.divider_enable_image_autosync);
            divider.setVisibility(View.GONE);
        }

        // The stored values are applied before any listener is attached, so restoring them cannot
        // be taken as a click or a switch change.
        setInitialValues();

        mManulSelect.setOnClickListener(this);
        mEnableAutoSync.setOnClickListener(this);
        // The change listener sits on the switch, not on the row. onClick on the row only flips
        // the checked state, and starting or stopping auto-sync lives in
        // mAutoSyncSwitchCheckedChangeListener.
        mSaGalleryCustomSwitchRootView.setOnCheckedChangeListener(mAutoSyncSwitchCheckedChangeListener);
        mSelectFolder.setOnClickListener(this);
        mImageLimit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the summaries pick up changes made while this screen was
        // paused, for example in the screens onClick opens.
        int limitnumber = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();
        mImageLimit.setSubText(Integer.toString(limitnumber));
        String selectedlist = SAGallerySettings.getAlbumSettings(mSettings).getSelectedAlbumsList(mActivity);
        mSelectFolder.setSubText(selectedlist);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Runs before super.onDestroy while the activity is still available, and records the
        // settings as they stand at destruction.
        insertStatusLog();
        super.onDestroy();
    }

    /**
     * After the one-time first-run step, restores the stored auto-sync flag and ties the enabled
     * state of the folder and limit rows to it, so both rows are greyed out while auto-sync is
     * off.
     */
    private void setInitialValues() {
        //Enables the camera album once, on the first run after install.
        boolean isFirst = SAGallerySettings.getAlbumSettings(mSettings).readIsFirstAfterInstallLocked();
        if (isFirst) {
            // The album key is the prefix "SAGalleryLocalAlbum:" followed by the bucket id of the
            // camera bucket, in the same form the album settings use.
            String cameraalbum = "SAGalleryLocalAlbum:" + SAGalleryAppFeatures
                    .getBucketId(SAGalleryAppFeatures.CAMERA_IMAGE_BUCKET_NAME);
            SAGallerySettings.getAlbumSettings(mSettings).setAlbumEnabled(cameraalbum, true);
            // The flag is cleared only after the album has been enabled, so this branch is skipped
            // on every later creation.
            SAGallerySettings.getAlbumSettings(mSettings).writeIsFirstAfterInstall(false);
        }
        mIsAutoSyncEnabled = SAGallerySettings.getAlbumSettings(mSettings).readAutoSyncLocked();
        mEnableAutoSync.setChecked(mIsAutoSyncEnabled);
        mSelectFolder.setEnabled(mIsAutoSyncEnabled);
        mImageLimit.setEnabled(mIsAutoSyncEnabled);
    }

    private void insertStatusLog() {
        int limitnumber = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();
        String selectedlist = SAGallerySettings.getAlbumSettings(mSettings).getSelectedAlbumsList(mActivity);
        // The logged folder count is the number of comma-separated entries. For example, "A,B,C"
        // gives 3, and a list with no comma gives 1.
        String list[] = selectedlist.split(",");
        SAGalleryLoggerUtil.registerPrefKeySALog();
        // The auto-sync state is logged as 1 for on and 0 for off.
        SAGalleryLoggerUtil.putKeyAndValueSALog(getActivity(), "4004", mIsAutoSyncEnabled ? 1 : 0);
        SAGalleryLoggerUtil.putKeyAndValueSALog(getActivity(), "4005", limitnumber);
        SAGalleryLoggerUtil.putKeyAndValueSALog(getActivity(), "4006", list.length);
    }

    @Override
    public void onClick(View v) {
        // A click on the row inverts its checked state. Manual transfer is debounced, and the
        // folder and limit rows each open their own settings screen.
        if (v.getId() == R.id.enable_image_autosync) {
            mEnableAutoSync.setChecked(!mEnableAutoSync.isChecked());
        } else
            if (v.getId() == R.id.widget_frame) {
                mEnableAutoSync.setChecked(mEnableAutoSync.isChecked());
            } else
                if (v.getId() == R.id.manual_image_transfer) {
                    // A click less than 1000 ms after the last accepted one is dropped. For
                    // example, clicks at 5000 and 5600 open the send screen once. lastClickTime
                    // changes only on accepted clicks, so a third click at 6100 is accepted,
                    // because 6100 − 5000 = 1100.
                    long clickTime = System.currentTimeMillis();
                    if (clickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                        Log.i(TAG, "two click in min time");
                        return;
                    }
                    SAGalleryLoggerUtil.insertSALog("400", "4000");
                    lastClickTime = clickTime;

                    Intent intent = new Intent(mActivity, SAGalleryTransferSendActivity.class);
                    startActivity(intent);
                } else
                    if (v.getId() == R.id.selected_folder) {
                        Intent intent = new Intent(mActivity, SAGalleryAlbumListActivity.class);
                        startActivity(intent);
                    } else
                        if (v.getId() == R.id.image_limit) {
                            Intent intent = new Intent(mActivity, SAGalleryImageLimitActivity.class);
                            startActivity(intent);
                        }
    }

    /**
     * Turning the switch on hands all the work to startAutoSync. Turning it off clears the flag,
     * disables the rows, saves the flag and stops syncing here. Both paths end with one log entry
     * that records the direction of the change.
     */
    CompoundButton.OnCheckedChangeListener mAutoSyncSwitchCheckedChangeListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                startAutoSync();
            } else {
                // The static flag is set first, because the row states and the saved preference
                // that follow all read it, matching the order in startAutoSync.
                mIsAutoSyncEnabled = false;
                SAGalleryLoggerUtil.insertLog(getActivity().getApplication(), "G035", null, "0");
                mSelectFolder.setEnabled(mIsAutoSyncEnabled);
                mImageLimit.setEnabled(mIsAutoSyncEnabled);
                SAGallerySettings.getAlbumSettings(mSettings).writeAutoSyncLocked(mIsAutoSyncEnabled);
                SAGalleryAppFeatures.stoptAutoSync(getActivity().getApplicationContext(), false);

            }
            SAGalleryLoggerUtil.insertSALog("400", "4001", isChecked ? "Off->On" : "On->Off");
        }
    };

    /**
     * Sets the flag and binds a host manager connection before enabling the rows, saving the flag
     * and starting the sync. This is the mirror image of the switch-off branch in the listener.
     */
    private void startAutoSync() {
        mIsAutoSyncEnabled = true;

        HostManagerConnection hmConn = new HostManagerConnection(getActivity().getApplicationContext(), 1);
        hmConn.setCountNumber(2);
        hmConn.bindHostManager();
        SAGalleryLoggerUtil.insertLog(getActivity().getApplication(), "G035", null, "1000");
        mSelectFolder.setEnabled(mIsAutoSyncEnabled);
        mImageLimit.setEnabled(mIsAutoSyncEnabled);
        SAGallerySettings.getAlbumSettings(mSettings).writeAutoSyncLocked(mIsAutoSyncEnabled);
        SAGalleryAppFeatures.startAutoSync(getActivity().getApplicationContext(), false);
    }
}
