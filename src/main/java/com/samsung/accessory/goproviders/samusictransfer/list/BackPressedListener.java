/*
 * Handles the back key on the pick list by opening the apply dialog, which is given the execute
 * listener so it can run the pending action. Any showing dialog registered under the same tag is
 * dismissed first, so a repeated back press replaces the dialog instead of stacking a second one.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.samsung.accessory.goproviders.samusictransfer.BackPressInterceptable;
import com.samsung.accessory.goproviders.samusictransfer.dialog.SAMusicTransferApplyDialogFragment;

public class BackPressedListener implements BackPressInterceptable.OnBackPressedListener {

    private final FragmentManager mFragmentManager;
    private final PickableListFragment.ExecuteListener mExecuteListener;

    public BackPressedListener(FragmentManager fragmentManager, PickableListFragment.ExecuteListener executeListener) {
        mFragmentManager = fragmentManager;
        mExecuteListener = executeListener;
    }

    @Override
    public void onBackPressed() {
        DialogFragment dialogFragment = (DialogFragment) mFragmentManager
                .findFragmentByTag(SAMusicTransferApplyDialogFragment.TAG);
        // A fragment found under the tag but not showing as a dialog is left alone. A new dialog
        // is still shown afterwards.
        if (dialogFragment != null && dialogFragment.getShowsDialog()) {
            dialogFragment.dismiss();
        }
        dialogFragment = SAMusicTransferApplyDialogFragment.newInstance(mExecuteListener);
        dialogFragment.show(mFragmentManager, SAMusicTransferApplyDialogFragment.TAG);
    }
}
