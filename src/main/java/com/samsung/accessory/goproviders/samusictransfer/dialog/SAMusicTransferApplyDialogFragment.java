package com.samsung.accessory.goproviders.samusictransfer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.PickableListFragment;

/**
 * Asked when leaving the auto-transfer playlist choice with changes: apply them or discard them.
 */
public class SAMusicTransferApplyDialogFragment extends DialogFragment {
    public static final String TAG = "SAMusicTransferApplyDialogFragment";

    private PickableListFragment.ExecuteListener mExecuteListener;

    public static SAMusicTransferApplyDialogFragment newInstance(PickableListFragment.ExecuteListener listener) {
        SAMusicTransferApplyDialogFragment fragment = new SAMusicTransferApplyDialogFragment();
        fragment.mExecuteListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.music_transfer_apply_changes)
                .setPositiveButton(R.string.music_transfer_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mExecuteListener != null) {
                            mExecuteListener.executeApply();
                        }
                    }
                })
                .setNegativeButton(R.string.music_transfer_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mExecuteListener != null) {
                            mExecuteListener.executeDiscard();
                        }
                    }
                })
                .create();
    }
}
