/*
 * Builds and shows a prompt that asks the user to log in to a Samsung account, on top of
 * CommonDialog's buttons and check row. createDialog first inflates the layout and binds its
 * widgets through getResourceID. It then calls makeDialogForm, creates and shows the AlertDialog,
 * and fills title and message through setContent. The message text depends on the device's stored
 * sales code: when that code is "vzw" in any case, another text and image are used and the message
 * height is capped. Tapping the do-not-show-again control flips the checkbox and writes the new
 * state into a per-device preference file.
 */
package com.samsung.android.gearoplugin.activity;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class SamsungAccountLogInDialog extends CommonDialog {
    private static final String TAG = SamsungAccountLogInDialog.class.getSimpleName();
    private Context mContext;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Passed to CommonDialog as the message type, so that CommonDialog itself sets no message and
     * this class fills its own message view.
     */
    private static int COMMONDIALOG_MESSAGE_TYPE_NONE = -1;

    private TextView mMessageSamsungAccountTV;
    private LinearLayout mSamsungAccountLL;
    private ImageView mBackgroundImageIV;
    private Resources mResources;
    private CheckBox mCB = null;

    /**
     * Height in dp. setVerizonFeature converts it to pixels and uses it as the message view's
     * maximum height.
     */
    private int contentMaxHeight = 240;

    /** PreferenceKey */
    public static final String PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN = "PrefSALoginDailogDoNotAgain";

    public SamsungAccountLogInDialog(Context context, HostManagerInterface mHMI) {
        super(context, 1, COMMONDIALOG_MESSAGE_TYPE_NONE, 3);
        mContext = context;
        mResources = mContext.getResources();
        mHostManagerInterface = mHMI;
    }

    @Override
    public void createDialog() {
        // let's inflate xml view
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_ok_cancel_check_image_popup, null);

        // Widgets must be bound before the dialog is built and filled, because setContent and the
        // check-row listener use these fields directly.
        getResourceID(v);
        makeDialogForm();
        mDialog = new AlertDialog.Builder(mContext).setView(v).create();
        mDialog.setCancelable(true);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        mDialog.setCanceledOnTouchOutside(false);
        // Replaces default key handling for the whole dialog while it is shown.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Home sends the STEALTH_SHUTDOWN broadcast, starts the launcher home screen,
                // dismisses this dialog and finishes every activity tracked by
                // ActivityStackManager, in that order.
                if (keyCode == KeyEvent.KEYCODE_HOME) {
                    Log.i(TAG, "handling KEYCODE_HOME");
                    Intent mintent = new Intent();
                    mintent.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                    mContext.sendBroadcast(mintent);

                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    mContext.startActivity(home);
                    mDialog.dismiss();
                    ActivityStackManager.getInstance().finishAllActivity();
                }
                // Returning true marks every key event as handled, including keys other than Home,
                // so none of them reaches the dialog's own key handling.
                return true;
            }
        });

        mDialog.show();
        // Runs after show(). The widgets belong to the view already inflated and bound above, so
        // they can be filled now.
        setContent();
        setCheckBoxListener(SetDontShowAgainListener());
    }

    @Override
    protected void getResourceID(View v) {
        mTitleTV = (TextView) v.findViewById(R.id.textView_popuptitle);
        mMessageSamsungAccountTV = (TextView) v.findViewById(R.id.textView_message);
        mSamsungAccountLL = (LinearLayout) v.findViewById(R.id.dialogImageLayout);
        mBackgroundImageIV = (ImageView) v.findViewById(R.id.imageView1);
        mCB = (CheckBox) v.findViewById(R.id.show_again_CheckBox);
        mCBMessageTV = (TextView) v.findViewById(R.id.tv_dnsa);
        mLayout_CB_TV = (LinearLayout) v.findViewById(R.id.show_again_check_Linear);
        mCancelBtn = (TextView) v.findViewById(R.id.cancel_btn);
        mOkBtn = (TextView) v.findViewById(R.id.ok_btn);
    }

    /**
     * Reads SALES_CODE from the "bnr_deviceinfo" file of the current device. The result is true
     * only for a non-null code that lowercases to "vzw": "VZW" gives true, while null or "XAA"
     * gives false.
     */
    private boolean isVerizonModel() {
        boolean ret = false;
        String salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                HostManagerUtils.getCurrentDeviceID(mContext),
                "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if (null != salesCode) {
            boolean isVerizon = salesCode.toLowerCase().equals("vzw");
            if (isVerizon) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void setMessage(String message) {
        // Before createDialog binds the widgets this field is null, so an early call is silently
        // ignored.
        if (mMessageSamsungAccountTV != null) {
            mMessageSamsungAccountTV.setText(message);
        }
    }

    private void setContent() {
        if (mContext != null) {
            // Fetches resources again if the field is null, so the string lookups below have
            // something to read from.
            if (mResources == null) {
                mResources = mContext.getResources();
            }
            setTitle(mResources.getString(R.string.login_to_samsung_account));

            // Lets a long message scroll inside its own TextView rather than stretch the dialog.
            mMessageSamsungAccountTV.setMovementMethod(new ScrollingMovementMethod());
            mSamsungAccountLL.setVisibility(View.VISIBLE);
            if (isVerizonModel()) {
                setVerizonFeature();
            } else {
                setMessage(mResources.getString(R.string.login_to_samsung_account_full_desc));
            }
        }
    }

    private void setVerizonFeature() {
        setMessage(mResources.getString(R.string.login_to_samsung_account_full_desc_for_vzw));
        mBackgroundImageIV.setBackgroundResource(R.drawable.gm_account_image);
        // Caps the message height so the extra image still fits. At density 2.0 the 240 dp limit
        // becomes 480 px.
        mMessageSamsungAccountTV.setMaxHeight(convertDipToPixels(contentMaxHeight));
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For example,
     * 240 × 1.75 = 420, plus 0.5 is 420.5, which truncates to 420.
     */
    private int convertDipToPixels(float dips) {
        return (int) (dips * mResources.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Flips mCB itself instead of reading a state the framework already changed, then stores
     * "true" or "false" under PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN in "scs_pref_HM" for the
     * current device ID. If the context or host interface is null, neither the checkbox nor the
     * preference changes.
     */
    private void setCheckDontShowAgainCB() {
        if (mContext != null && mHostManagerInterface != null) {
            String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            String value = null;
            if (mCB.isChecked()) {
                Log.d(TAG, "SCS::UI::showSALogInPopup()::CheckBox is Checked");
                mCB.setChecked(false);
                value = "false";
            } else {
                Log.d(TAG, "SCS::UI::showSALogInPopup()::CheckBox is unChecked");
                mCB.setChecked(true);
                value = "true";
            }
            mHostManagerInterface.setPreferenceWithFilename(deviceId,
                    "scs_pref_HM", PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN,
                    value);
        }
    }

    /**
     * Wraps setCheckDontShowAgainCB in a click listener, which createDialog hands to
     * setCheckBoxListener.
     */
    private View.OnClickListener SetDontShowAgainListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckDontShowAgainCB();
            }
        };
    }
}
