package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.format.Formatter;

import com.samsung.accessory.goproviders.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs of gallery transfer: preparing, low memory on the watch, sending failed, auto sync
 * running and an image's details. One at a time is kept so they can all be closed together.
 */
public class SAGalleryTransferDailogUtility {
    private static SAGalleryTransferDailogUtility sInstance;
    private final List<Dialog> mDialogs = new ArrayList<Dialog>();

    public static synchronized SAGalleryTransferDailogUtility getInstance() {
        if (sInstance == null) {
            sInstance = new SAGalleryTransferDailogUtility();
        }
        return sInstance;
    }

    public void showPreparingDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.sagallery_image_prepare_notification));
        dialog.setCancelable(false);
        show(dialog);
    }

    public void showLowMemoryDialog(Activity activity, SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        showAlert(activity, R.string.low_memory, R.string.ok, R.string.cancel, listener);
    }

    public void showSendFailDialog(Activity activity, SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        showAlert(activity, R.string.sending_failed, R.string.retry, R.string.cancel, listener);
    }

    public void showAutoSyncStartedDialog(Activity activity, SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        showAlert(activity, R.string.auto_sync_dialog_message, R.string.ok, 0, listener);
    }

    /**
     * Name, format and size of an image of the sending list.
     */
    public void showImageInfoDialog(Activity activity, String title, String format, long size) {
        show(new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(format + "\n" + Formatter.formatFileSize(activity, size))
                .setPositiveButton(R.string.ok, null)
                .create());
    }

    public void dismissAllDialog() {
        for (Dialog dialog : mDialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        mDialogs.clear();
    }

    private void showAlert(Activity activity, int messageId, int positiveId, int negativeId,
                           final SAGalleryTransferAlertDialog.OnDialogButtonClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveButtonClick();
                    }
                });
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegativeButtonClick();
                }
            });
        }
        show(builder.create());
    }

    private void show(Dialog dialog) {
        dismissAllDialog();
        mDialogs.add(dialog);
        dialog.show();
    }
}
