/*
 * Shows a restore-progress dialog on top of the CommonDialog base. createDialog inflates the
 * restore layout, hands it to the base class's getResourceID and makeDialogForm, builds and shows
 * an AppCompat AlertDialog, and then sets its title and message. The progress methods work through
 * the inherited mProgressBar and mProgressBarPercentTV fields. The dialog keeps the screen on and
 * swallows every key while it is open.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.Log;

import java.text.NumberFormat;

public class RestoreCommonDialog extends CommonDialog {

    private static final String TAG = RestoreCommonDialog.class.getSimpleName();
    private Context mContext = null;

    public RestoreCommonDialog(Context context) {
        super(context, 1, 5, 0);
        mContext = context;
    }

    @Override
    public void createDialog() {
        Log.i(TAG, "createDialog()");
        // Without a context, nothing is inflated and mDialog is left as it was.
        if (mContext == null) {
            return;
        }
        View dialogView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_dialog_restoretemplate, null);

        getResourceID(dialogView);
        makeDialogForm();
        Context dialogContext = mContext;
        if (mContext != null && mContext instanceof Activity) {
            // The AppCompat dialog gets an AppCompat theme through a wrapper, so the host
            // activity keeps its own theme.
            dialogContext = new ContextThemeWrapper(mContext, R.style.Theme_AppCompat_DayNight);
        }
        mDialog = new AlertDialog.Builder(dialogContext).setView(dialogView).create();

        // Still marked cancelable, but touches outside are ignored, and the key listener below
        // consumes back and all other keys.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        // Consume all key events so the dialog can't be closed by keys while restoring
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // Dismissal is reported through the listener held by the base class.
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Keeps the screen from turning off while the restore runs.
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setDialogWindowForm();
        mDialog.show();
        setTitle(mContext.getString(R.string.button_restore));
        setMessage(mContext.getString(R.string.setting_restoring));
    }

    public void updateProgressOnProgressBar(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void updateProgressOnTextView(int progress) {
        // Formats the number with the device locale's digits and grouping, then appends a percent
        // sign. For example, 42 becomes "42%" under an English locale.
        String data = NumberFormat.getNumberInstance(mContext.getResources().getConfiguration().locale).format(progress) + "%";
        mProgressBarPercentTV.setText(data);
    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }

    /**
     * In indeterminate mode the bar animates without showing the set progress value.
     */
    public void setIndeterminate(boolean indeterminate) {
        mProgressBar.setIndeterminate(indeterminate);
    }
}
