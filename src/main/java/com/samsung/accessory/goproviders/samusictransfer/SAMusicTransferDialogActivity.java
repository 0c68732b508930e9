/*
 * Hands dialog work to a dialog manager. The manager listens for the show-dialog actions and
 * handles the open command each time the screen resumes. It is torn down before the base class
 * unregisters its own receiver.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.content.IntentFilter;
import android.os.Bundle;

import com.samsung.accessory.goproviders.samusictransfer.dialog.SAMusicTransferDialogManager;

/**
 * SAMusicTransferDialogActivity is the Music transfer dialog related popup.
 */
public class SAMusicTransferDialogActivity extends SAMusicTransferBaseActivity {
    private SAMusicTransferDialogManager mDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogManager = new SAMusicTransferDialogManager(this);
        mDialogManager.registerReceiver(getReceiverFilter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        mDialogManager.handleOpenCommand();
    }

    @Override
    protected void onDestroy() {
        mDialogManager.unregisterReceiver();
        // Unregistered before release so no broadcast reaches the manager after it is released.
        mDialogManager.release();
        mDialogManager = null;

        super.onDestroy();
    }

    /**
     * Five show-dialog actions; a subclass can override this to change which broadcasts the
     * manager receives.
     */
    protected IntentFilter getReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_show_low_memory_manual_dialog");
        filter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_show_low_memory_auto_dialog");
        filter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_show_failed_dialog");
        filter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_show_init_failed_dialog");
        filter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_show_unformat_file_check_dialog");
        return filter;
    }
}
