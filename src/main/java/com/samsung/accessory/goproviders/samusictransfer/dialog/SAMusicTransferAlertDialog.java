/*
 * Wraps an Android Dialog around an inflated custom alert layout and offers setters that fill in
 * and reveal its title, message, check box and buttons. The constructor builds and styles the
 * dialog once. Callers then configure it, call create to get that same Dialog, and show it
 * themselves. The integer set through setType is passed to the dismiss and cancel callbacks, so
 * one listener can tell several dialogs apart. The check box reference is kept only after
 * setCheckMessage, and isChecked relies on it.
 */
package com.samsung.accessory.goproviders.samusictransfer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class SAMusicTransferAlertDialog implements ISAMusicTransferDialog {
	private final LinearLayout mLayout;
	private final Dialog mDialog;
	private CheckBox mCheckBox;
	private OnDialogDismissListener mOnDialogDismissListener;
	private OnDialogCancelListener mOnDialogCancelListener;
	private int mType;

	public SAMusicTransferAlertDialog(final Context context) {
		// Inflated with no parent because the Dialog becomes its container through setContentView
		// below.
		mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.music_transfer_custom_alert, null);
		mDialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = mDialog.getWindow();
		if(window != null) {
			// A transparent window background lets the layout draw its own background instead of
			// the theme's window frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.setContentView(mLayout);
			// The back key cancels the dialog, but touches outside it do not unless
			// setCanceledOnTouchOutside is called later.
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			WindowManager.LayoutParams params = window.getAttributes();
			// Dims the screen behind the dialog to 30 percent; the dim flag added below makes this
			// value take effect.
			params.dimAmount = 0.3f;
			window.setAttributes(params);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Dismiss fires for every close, including after a cancel, so a cancelled dialog
			// reports to both listeners with the same type.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(mOnDialogDismissListener != null) {
						// getType is read when the dialog closes, so a type changed after
						// construction is the one the listeners receive.
						mOnDialogDismissListener.onDismiss(getType());
					}
				}
			});

			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(mOnDialogCancelListener != null) {
						mOnDialogCancelListener.onCancel(getType());
					}
				}
			});
		}
	}

	public void setTitle(String title) {
		TextView titleView = (TextView) mLayout.findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	public void setMessage(String title) {
		TextView msgView = (TextView) mLayout.findViewById(R.id.message);
		msgView.setMovementMethod(new ScrollingMovementMethod());
		msgView.setVisibility(View.VISIBLE);
		msgView.setText(title);
	}

	public void setCheckMessage(String message) {
		mCheckBox = (CheckBox) mLayout.findViewById(R.id.check);
		mCheckBox.setVisibility(View.VISIBLE);
		mCheckBox.setText(message);
		View messageView = mLayout.findViewById(R.id.message);
		// Drops the message's bottom padding so the check box sits directly under it, and keeps
		// the other three sides.
		messageView.setPadding(messageView.getPaddingStart(), messageView.getPaddingTop(), messageView.getPaddingEnd(), 0);
	}

	private void setButtonParentVisibility(int visibility) {
		// Shows the shared button row whenever either button is set. If only one is set, the other
		// button keeps its visibility from the layout.
		mLayout.findViewById(R.id.btnparent).setVisibility(visibility);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButtonParentVisibility(View.VISIBLE);
		TextView okBtn = (TextView) mLayout.findViewById(R.id.positive);
		okBtn.setText(text);
		okBtn.setVisibility(View.VISIBLE);
		okBtn.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		setButtonParentVisibility(View.VISIBLE);
		TextView cancelBtn = (TextView) mLayout.findViewById(R.id.negative);
		cancelBtn.setText(text);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(listener);
	}

	/**
	 * Returns the single Dialog built in the constructor; repeated calls do not build a new one.
	 */
	public Dialog create() {
		return mDialog;
	}
	
	public void dismiss() {
		// Dismisses only while showing, so calling this on a hidden dialog triggers no dismiss
		// callback.
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isChecked() {
		// Returns false when setCheckMessage was never called, since the check box field then
		// stays null.
		return mCheckBox != null ? mCheckBox.isChecked() : false;
	}

	public void setOnDialogDismissListener(final OnDialogDismissListener listener) {
		mOnDialogDismissListener = listener;
	}

	public void setOnDialogCancelListener(final OnDialogCancelListener listener) {
		mOnDialogCancelListener = listener;
	}

	@Override
	public void setType(int type) {
		mType = type;
	}

	@Override
	public int getType() {
		return mType;
	}

	public void setCanceledOnTouchOutside(boolean value) {
		if(mDialog != null) {
			mDialog.setCanceledOnTouchOutside(value);
		}
	}

	public void setSystemDialog() {
		final Window window = mDialog.getWindow();
		if(window != null) {
			// Makes the window a system alert so it can appear outside an activity; call this
			// before showing, because the window type is fixed once the window is added.
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
	}

	public interface OnDialogDismissListener {
		public void onDismiss(int type);
	}

	public interface OnDialogCancelListener {
		public void onCancel(int type);
	}
}
