package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;

/**
 * Asks whether an image that the watch already holds (extra "path") is sent again. The answer,
 * for this image or for all the rest, goes back to the transfer service; backing out cancels the
 * sending.
 */
public class SAGalleryDialogActivity extends Activity {
    private static final String ACTION_PREFIX = "com.samsung.accessory.goproviders.sagallery.";

    private boolean mAnswered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");
        final String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        final CheckBox applyToAll = new CheckBox(this);
        applyToAll.setText(R.string.apply_to_all_items);
        new AlertDialog.Builder(this)
                .setTitle(name)
                .setMessage(R.string.sagallery_image_already_on_watch)
                .setView(applyToAll)
                .setPositiveButton(R.string.replace, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(applyToAll.isChecked() ? "replace_all" : "replace_one");
                    }
                })
                .setNegativeButton(R.string.sagallery_image_skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(applyToAll.isChecked() ? "cancel_all" : "cancel_one");
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!mAnswered) {
                            answer("cancel_send");
                        }
                        finish();
                    }
                })
                .show();
    }

    private void answer(String action) {
        mAnswered = true;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_PREFIX + action));
    }
}
