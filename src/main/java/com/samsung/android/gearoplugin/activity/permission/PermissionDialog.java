/*
 * A confirmation dialog that cannot be cancelled and that, when confirmed, starts an activity for
 * the intent action it was built with. The constructor does all the setup: the super call
 * configures the base CommonDialog, and initDialog then creates the dialog and sets its title,
 * body and both buttons. OK dismisses the dialog and starts the action in a new task. Cancel
 * dismisses it and clears mDialog.
 */
package com.samsung.android.gearoplugin.activity.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.Log;

public class PermissionDialog extends CommonDialog {
    private static final String TAG = PermissionDialog.class.getSimpleName();
    /**
     * Holds this same instance. Both button listeners work through it, and Cancel sets it to null
     * after dismissing.
     */
    CommonDialog mDialog = null;
    Context mContext = null;
    String mAction;
    String mBody;
    String mTitle;

    public PermissionDialog(Context context, final String title, String body, final String action) {
        super(context, 1, 0, 3);
        this.mDialog = this;
        this.mContext = context;
        this.mTitle = title;
        this.mBody = body;
        this.mAction = action;
        initDialog(title, body);
    }

    private void initDialog(final String title, String body) {
        this.mDialog.createDialog();
        this.mDialog.setTitle(title);
        this.mDialog.setMessage(body);
        this.mDialog.setTextToOkBtn(this.mContext.getString(R.string.enable_notification_access_ok).toUpperCase());
        // Touching outside and pressing back are both disabled, so the dialog closes only through
        // one of its two buttons.
        this.mDialog.setCanceledOnTouchOutside(false);
        this.mDialog.setCapsToCancelBtn(true);
        this.mDialog.setCancelable(false);
        this.mDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(PermissionDialog.TAG, "setOkBtnListener - " + title);
                PermissionDialog.this.mDialog.dismiss();
                try {
                    Intent nintent = new Intent(PermissionDialog.this.mAction);
                    // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
                    nintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PermissionDialog.this.mContext.startActivity(nintent);
                } catch (ActivityNotFoundException e) {
                    // If no activity handles mAction, the exception is only printed. The dialog
                    // has already been dismissed by this point, and nothing else happens.
                    e.printStackTrace();
                }
            }
        });
        this.mDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(PermissionDialog.TAG, "setCancelBtnListener - " + title);
                PermissionDialog.this.mDialog.dismiss();
                PermissionDialog.this.mDialog = null;
            }
        });
    }
}
