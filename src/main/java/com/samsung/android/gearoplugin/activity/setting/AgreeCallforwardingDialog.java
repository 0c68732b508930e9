/*
 * Builds the consent dialog for call forwarding from its own layout and handles its keys.
 * createDialog inflates the layout and lets getResourceID fill the view fields inherited from
 * CommonDialog. It then creates, configures and shows an AlertDialog. Those fields are filled only
 * inside createDialog, so it has to run before anything reads them.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.commonui.CommonDialog;

public class AgreeCallforwardingDialog extends CommonDialog {
    private static final String TAG = AgreeCallforwardingDialog.class.getSimpleName();

    public AgreeCallforwardingDialog(Context context, int title_type, int message_type, int button_type) {
        super(context, title_type, message_type, button_type);
        Log.d(TAG, "AgreeCallforwardingDialog() constructor.");
    }

    public void createDialog() {
        Log.i(TAG, "createDialog()");
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. Inflating with a null
        // parent leaves the view unattached until setView hands it to the dialog.
        View layout = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.dialog_settings_agree_call_forwarding, null);
        getResourceID(layout);
        this.mDialog = new AlertDialog.Builder(this.mContext).setView(layout).create();
        // Returns true for every key, so the dialog's own key handling never sees any key. Home
        // and Back are the only keys acted on; all others are swallowed.
        this.mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                switch (keyCode) {
                    // 3 is KeyEvent.KEYCODE_HOME. The broadcast goes out first, then the home
                    // screen is started and the dialog is dismissed. Last, every activity tracked
                    // by ActivityStackManager is finished.
                    case 3:
                        Log.i(AgreeCallforwardingDialog.TAG, "handling KEYCODE_HOME");
                        Intent uhmIntent = new Intent();
                        uhmIntent.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                        mContext.sendBroadcast(uhmIntent);
                        Intent i = new Intent("android.intent.action.MAIN");
                        i.addCategory("android.intent.category.HOME");
                        mContext.startActivity(i);
                        mDialog.dismiss();
                        ActivityStackManager.getInstance().finishAllActivity();
                        break;
                    // 4 is KeyEvent.KEYCODE_BACK. Because the listener consumes the key, this
                    // cancel() call is the only way Back closes the dialog, even with
                    // setCancelable(true).
                    case 4:
                        cancel();
                        break;
                }
                return true;
            }
        });
        this.mDialog.setOnDismissListener(this.mOnDismissListener);
        // Passing the same flag as both value and mask turns on FLAG_LAYOUT_IN_SCREEN and leaves
        // every other window flag unchanged.
        this.mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.mDialog.setCancelable(true);
        this.mDialog.show();
    }

    protected void getResourceID(View layout) {
        // Fills the inherited view fields from the inflated layout. Each lookup returns null if
        // the layout lacks that id.
        this.mTitleTV = (TextView) layout.findViewById(R.id.popup_title_textview);
        this.mTitleTV = (TextView) layout.findViewById(R.id.popup_title_textview);
        this.mMessageTV = (TextView) layout.findViewById(R.id.popup_message_textview);
        this.mMessageIV = (ImageView) layout.findViewById(R.id.popup_message_imageview);
        this.mLayout_CB_TV = (LinearLayout) layout.findViewById(R.id.checkbox_textview_layout);
        this.mCBMessageTV = (TextView) layout.findViewById(R.id.do_not_show_again_textview);
        this.mCB = (CheckBox) layout.findViewById(R.id.do_not_show_again_checkbox);
        this.mOkBtn = (TextView) layout.findViewById(R.id.ok_btn);
        this.mCancelBtn = (TextView) layout.findViewById(R.id.cancel_btn);
    }
}
