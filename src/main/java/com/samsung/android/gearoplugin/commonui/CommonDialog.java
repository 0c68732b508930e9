package com.samsung.android.gearoplugin.commonui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The app's common popup. It wraps an AlertDialog built from the common_dialog_template layout:
 * an optional title, a body chosen by the content type and a row of up to three buttons chosen by
 * the button type. createDialog() builds and shows it; the setters that callers use afterwards
 * write straight into its views. Subclasses inflate their own layout in createDialog() and bind
 * the fields in getResourceID().
 * <p>
 * titleType: 0 no title, 1 title. contentType: 0 message, 1 message with check box, 4 spinner with
 * message, 5 progress bar with percentage, 9 scroll layout that the caller fills, other values a
 * message with an optional radio list. buttonType: 0 none, 2 cancel only, 3 and 4 ok and cancel,
 * 6 ok, middle and cancel, other values ok only.
 */
public class CommonDialog {
    private static final String TAG = CommonDialog.class.getSimpleName();

    public static final int TITLE_NONE = 0;
    public static final int CONTENT_CHECKBOX = 1;
    public static final int CONTENT_SPINNER = 4;
    public static final int CONTENT_PROGRESS = 5;
    public static final int CONTENT_SCROLL = 9;

    protected Context mContext;
    protected AlertDialog mDialog;
    protected int mTitleType;
    protected int mContentType;
    protected int mButtonType;

    protected TextView mTitleTV;
    protected TextView mMessageTV;
    protected ImageView mMessageIV;
    protected LinearLayout mLayout_CB_TV;
    protected TextView mCBMessageTV;
    protected CheckBox mCB;
    protected TextView mOkBtn;
    protected TextView mCancelBtn;
    protected TextView mMidBtn;
    protected LinearLayout mScrollMessageLayout;
    protected RadioGroup mRadioGroup;
    protected LinearLayout mLayout_CB_UnderRadio;
    protected CheckBox mCBUnderRadio;
    protected TextView mCBUnderRadioTV;
    protected ProgressBar mProgressBar;
    protected TextView mProgressBarPercentTV;
    protected TextView mSubTextTV;
    protected View mLayout;
    protected DialogInterface.OnDismissListener mOnDismissListener;
    private boolean mDialogForm = false;

    public CommonDialog(Context context, int titleType, int contentType, int buttonType) {
        mContext = context;
        mTitleType = titleType;
        mContentType = contentType;
        mButtonType = buttonType;
    }

    public void createDialog() {
        Log.i(TAG, "createDialog() title:" + mTitleType + " content:" + mContentType + " button:" + mButtonType);
        mLayout = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_template, null);
        getResourceID(mLayout);
        makeDialogForm();
        Context dialogContext = mContext;
        if (mContext instanceof Activity) {
            // The AppCompat builder needs an AppCompat theme; a wrapper supplies it and leaves the host's own.
            dialogContext = new ContextThemeWrapper(mContext, R.style.Theme_AppCompat_DayNight);
        }
        mDialog = new AlertDialog.Builder(dialogContext).setView(mLayout).create();
        mDialog.setOnDismissListener(dialog -> {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(dialog);
            }
        });
        if (!(mContext instanceof Activity)) {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        applyTypes();
        setDialogWindowForm();
        mDialog.show();
    }

    protected void getResourceID(View layout) {
        mTitleTV = (TextView) layout.findViewById(R.id.popup_title_textview);
        mMessageTV = (TextView) layout.findViewById(R.id.popup_message_textview);
        mMessageIV = (ImageView) layout.findViewById(R.id.popup_message_imageview);
        mLayout_CB_TV = (LinearLayout) layout.findViewById(R.id.checkbox_textview_layout);
        mCBMessageTV = (TextView) layout.findViewById(R.id.do_not_show_again_textview);
        mCB = (CheckBox) layout.findViewById(R.id.do_not_show_again_checkbox);
        mOkBtn = (TextView) layout.findViewById(R.id.ok_btn);
        mCancelBtn = (TextView) layout.findViewById(R.id.cancel_btn);
        mMidBtn = (TextView) layout.findViewById(R.id.mid_btn);
        mScrollMessageLayout = (LinearLayout) layout.findViewById(R.id.popup_scroll_message_layout);
        mRadioGroup = (RadioGroup) layout.findViewById(R.id.popup_radio_group);
        mLayout_CB_UnderRadio = (LinearLayout) layout.findViewById(R.id.checkbox_under_radio_layout);
        mCBUnderRadio = (CheckBox) layout.findViewById(R.id.checkbox_under_radio);
        mCBUnderRadioTV = (TextView) layout.findViewById(R.id.checkbox_under_radio_textview);
        mProgressBar = (ProgressBar) layout.findViewById(R.id.popup_progressbar);
        mProgressBarPercentTV = (TextView) layout.findViewById(R.id.popup_progress_percent_textview);
        mSubTextTV = (TextView) layout.findViewById(R.id.popup_sub_textview);
    }

    private void applyTypes() {
        if (mTitleTV != null) {
            mTitleTV.setVisibility(mTitleType == TITLE_NONE ? View.GONE : View.VISIBLE);
        }
        if (mLayout_CB_TV != null) {
            mLayout_CB_TV.setVisibility(mContentType == CONTENT_CHECKBOX ? View.VISIBLE : View.GONE);
            mLayout_CB_TV.setOnClickListener(v -> setCheckCB());
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(mContentType == CONTENT_SPINNER || mContentType == CONTENT_PROGRESS
                    ? View.VISIBLE : View.GONE);
            mProgressBar.setIndeterminate(mContentType == CONTENT_SPINNER);
        }
        if (mProgressBarPercentTV != null) {
            mProgressBarPercentTV.setVisibility(mContentType == CONTENT_PROGRESS ? View.VISIBLE : View.GONE);
        }
        if (mScrollMessageLayout != null) {
            mScrollMessageLayout.setVisibility(mContentType == CONTENT_SCROLL ? View.VISIBLE : View.GONE);
        }
        applyButtonType();
        if (mOkBtn != null) mOkBtn.setOnClickListener(v -> dismiss());
        if (mCancelBtn != null) mCancelBtn.setOnClickListener(v -> cancel());
        if (mMidBtn != null) mMidBtn.setOnClickListener(v -> dismiss());
    }

    private void applyButtonType() {
        boolean cancel = mButtonType == 2 || mButtonType == 3 || mButtonType == 4 || mButtonType == 6;
        boolean ok = mButtonType != 0 && mButtonType != 2;
        setVisible(mOkBtn, ok);
        setVisible(mCancelBtn, cancel);
        setVisible(mMidBtn, mButtonType == 6);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Asks for the app's rounded popup background; setDialogWindowForm() puts it on the window. */
    protected void makeDialogForm() {
        mDialogForm = true;
    }

    protected void setDialogWindowForm() {
        if (mDialog == null || mDialog.getWindow() == null) {
            return;
        }
        if (mDialogForm) {
            mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_shape);
        }
    }

    public void show() {
        if (mDialog != null) mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }

    public void cancel() {
        if (mDialog != null) mDialog.cancel();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public Window getWindow() {
        return mDialog != null ? mDialog.getWindow() : null;
    }

    public void setCancelable(boolean cancelable) {
        if (mDialog != null) mDialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (mDialog != null) mDialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        if (mDialog != null) mDialog.setOnKeyListener(listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setTitle(String title) {
        if (mTitleTV != null) {
            mTitleTV.setText(title);
        }
    }

    public void setMessage(String message) {
        if (mMessageTV != null) {
            mMessageTV.setText(message);
            mMessageTV.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(CharSequence message) {
        if (mMessageTV != null) {
            mMessageTV.setText(message);
            mMessageTV.setVisibility(View.VISIBLE);
        }
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void changeMessageLayoutContents(View view) {
        if (mScrollMessageLayout != null) {
            mScrollMessageLayout.removeAllViews();
            mScrollMessageLayout.addView(view);
            mScrollMessageLayout.setVisibility(View.VISIBLE);
            setVisible(mMessageTV, false);
        }
    }

    public View getLayout(int id) {
        return mLayout != null ? mLayout.findViewById(id) : null;
    }

    public void setOkBtnListener(View.OnClickListener listener) {
        if (mOkBtn != null) mOkBtn.setOnClickListener(listener);
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        if (mCancelBtn != null) mCancelBtn.setOnClickListener(listener);
    }

    public void setMidBtnListener(View.OnClickListener listener) {
        if (mMidBtn != null) mMidBtn.setOnClickListener(listener);
    }

    public void setTextToOkBtn(String text) {
        if (mOkBtn != null) mOkBtn.setText(text);
    }

    public void setTextToCancelBtn(String text) {
        if (mCancelBtn != null) mCancelBtn.setText(text);
    }

    public void setTextToMidBtn(String text) {
        if (mMidBtn != null) mMidBtn.setText(text);
    }

    public void setCapsToCancelBtn(boolean caps) {
        if (mCancelBtn != null) mCancelBtn.setAllCaps(caps);
    }

    public void setOkBtnEnable(boolean enable) {
        if (mOkBtn != null) {
            mOkBtn.setEnabled(enable);
            mOkBtn.setAlpha(enable ? 1.0f : 0.4f);
        }
    }

    public void setCancelBtnEnable(boolean enable) {
        if (mCancelBtn != null) {
            mCancelBtn.setEnabled(enable);
            mCancelBtn.setAlpha(enable ? 1.0f : 0.4f);
        }
    }

    public void setFocusToButtons() {
        if (mOkBtn != null) mOkBtn.setFocusable(true);
        if (mCancelBtn != null) mCancelBtn.setFocusable(true);
        if (mMidBtn != null) mMidBtn.setFocusable(true);
    }

    /** A legal notice keeps only its ok button, which the caller's listener closes. */
    public void changeButtonTypeForLegalDialog() {
        mButtonType = 1;
        applyButtonType();
    }

    public void setLegalDialogOkBtnListener(View.OnClickListener listener) {
        setOkBtnListener(listener);
    }

    /** A long scrolling body may take the keyboard's room: the window lets it resize. */
    public void clearFlagForLongScrollDialog() {
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public void setTextToCheckBox(String text) {
        if (mCBMessageTV != null) {
            mCBMessageTV.setText(text);
            setVisible(mLayout_CB_TV, true);
        }
    }

    /** Flips the check box, as a tap on its row does. */
    public void setCheckCB() {
        if (mCB != null) mCB.setChecked(!mCB.isChecked());
    }

    public boolean isCheckedCB() {
        return mCB != null && mCB.isChecked();
    }

    public void setCheckBoxListener(View.OnClickListener listener) {
        if (mLayout_CB_TV != null) mLayout_CB_TV.setOnClickListener(listener);
    }

    public void setTextToCheckBoxUnderRadio(String text) {
        if (mCBUnderRadioTV != null) {
            mCBUnderRadioTV.setText(text);
            setVisible(mLayout_CB_UnderRadio, true);
        }
    }

    public void setCheckCBUnderRadio() {
        if (mCBUnderRadio != null) mCBUnderRadio.setChecked(!mCBUnderRadio.isChecked());
    }

    public boolean isCheckedCBUnderRadio() {
        return mCBUnderRadio != null && mCBUnderRadio.isChecked();
    }

    public void setCheckBoxUnderRaioButtonListener(View.OnClickListener listener) {
        if (mLayout_CB_UnderRadio != null) mLayout_CB_UnderRadio.setOnClickListener(listener);
    }

    public void addRadioBtn(RadioButton button) {
        if (mRadioGroup != null) {
            mRadioGroup.addView(button);
            mRadioGroup.setVisibility(View.VISIBLE);
        }
    }

    public RadioGroup getRadioGroup() {
        return mRadioGroup;
    }

    public void setIndeterminate(boolean indeterminate) {
        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(indeterminate);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public int getProgress() {
        return mProgressBar != null ? mProgressBar.getProgress() : 0;
    }

    public void updateProgressOnProgressBar(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(false);
            mProgressBar.setProgress(progress);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgressOnTextView(int progress) {
        if (mProgressBarPercentTV != null) {
            mProgressBarPercentTV.setText(progress + "%");
            mProgressBarPercentTV.setVisibility(View.VISIBLE);
        }
    }

    /** Writes the device lines under the message; getCompleteTextFromTheDialogEsim reads them back. */
    public void setEsimErrorDialogSubTexts(String modelNumber, String deviceId, String version,
            String softwareVersion, String errorCode) {
        if (mSubTextTV != null) {
            mSubTextTV.setText(modelNumber + "\n" + deviceId + "\n" + version + "\n" + softwareVersion + "\n" + errorCode);
            mSubTextTV.setVisibility(View.VISIBLE);
        }
    }

    public String getCompleteTextFromTheDialogEsim() {
        StringBuilder text = new StringBuilder();
        if (mMessageTV != null) text.append(mMessageTV.getText());
        if (mSubTextTV != null && mSubTextTV.getText().length() > 0) text.append('\n').append(mSubTextTV.getText());
        return text.toString();
    }
}
