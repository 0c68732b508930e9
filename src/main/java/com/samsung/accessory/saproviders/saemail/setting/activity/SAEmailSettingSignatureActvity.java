/*
 * Lets the user edit an email signature and saves it to preferences. The starting text comes from
 * the launching intent's "signature" extra. A live counter shows the current length.
 * MaxLengthFilter rejects typed or pasted text that would push the signature past 160 characters.
 * The action bar's Save button writes the text to preferences and closes the screen, while Cancel
 * closes it without saving.
 */
package com.samsung.accessory.saproviders.saemail.setting.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailPreferences;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils;

public class SAEmailSettingSignatureActvity extends Activity {
	private static final int MAX_NUM_OF_CHARS = 160;
	private Intent intent;
	protected Button mCancelButton;
	protected Button mSaveButton;
	private LinearLayout mCustomActionBar;
	private TextView mActionTextView;

	private EditText mSignatureEditText;
	private TextView mSignLengthTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phones are locked to portrait; tablets choose a layout by screen size and orientation.
		if(!SAEmailUtils.isTablet()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.saemail_activity_setting_signature);
		}else{
			// If device is a 10" tablet in landscape
			if(isOver10Tablet()) {
				setContentView(R.layout.saemail_activity_setting_signature_10tablet);
			}
			else {
				setContentView(R.layout.saemail_activity_setting_signature_tablet);
			}
		}
		ActionBar mActionBar = getActionBar();
		mCustomActionBar = (LinearLayout)getLayoutInflater().inflate(R.layout.saprovider_custom_actionbar, null);
		mActionTextView = (TextView)mCustomActionBar.findViewById(R.id.actionbar_title);
		mActionTextView.setText(R.string.device_admin_label);
		mActionTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

		//setting up action bar
		if(mActionBar!=null){
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setCustomView(R.layout.saemail_action_bar_done_cancel);
			View customNav = mActionBar.getCustomView();
			
			if (customNav != null) {
				mCancelButton = (Button)customNav.findViewById(R.id.menu_cancel);
				mCancelButton.setTextColor(getResources().getColor(R.color.saemail_actionbar_button_text_color));
				mCancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}

				});
				mSaveButton = (Button)customNav.findViewById(R.id.menu_done);
				mSaveButton.setTextColor(getResources().getColor(R.color.saemail_actionbar_button_text_color));
				mSaveButton.setText(R.string.save);
				// Logs the edit, stores the current text through SAEmailPreferences, then leaves
				// through onBackPressed so the fade transition also plays on save.
				mSaveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Context ctx = getApplicationContext();
						SAEmailNotiLogs.appLoggingEditSignature(ctx);
						if(mSignatureEditText != null){
							SAEmailPreferences pref = SAEmailPreferences.getPreferences(ctx);
							pref.setSignturePref(mSignatureEditText.getText().toString());
						}
						onBackPressed();
					}

				});
			}
		}
		this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

		// set up signature edit view
		intent = getIntent();
		String sign = intent.getStringExtra("signature");
		mSignatureEditText = (EditText)findViewById(R.id.signature_editText);
		mSignatureEditText.setText(sign);
		mSignatureEditText.addTextChangedListener(watcher);
		// The filter is attached after setText, so a longer signature passed in the intent is
		// shown untrimmed; only later edits are limited.
		mSignatureEditText.setFilters(new InputFilter[] {new MaxLengthFilter(this)});

		mSignLengthTextView = (TextView)findViewById(R.id.signature_length_textview);
		if(sign == null || 0 == sign.length()){
			mSignLengthTextView.setText("0");
		} else {
			// Places the cursor at the end of the loaded text, capped at position 2000.
			int edittextCurser = Math.min(sign.length(), 2000);
			mSignatureEditText.setSelection(edittextCurser,edittextCurser);
			mSignLengthTextView.setText(""+sign.length());
		}
		mSignatureEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v.getId() == R.id.signature_length_textview){
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});
	}
	private boolean isOver10Tablet(){
		// True only when the smallest width is at least 800dp and the device is currently in
		// landscape.
		return (getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp > 799
				&& 	getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
	}

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, including edits the filter has cut down, so the counter
			// always shows the real length.
			mSignLengthTextView.setText(""+s.length());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
	};

	/**
	 * Limits the field to MAX_NUM_OF_CHARS. It returns null to accept an edit unchanged, or
	 * returns replacement text for the edited range.
	 */
	private static class MaxLengthFilter implements InputFilter {
		private Context mContext;
		private StringBuffer mSb = new StringBuffer();
		private Toast mToast;

		public MaxLengthFilter(Context context) {
			mContext = context;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// An empty source is a pure deletion, which can only shorten the text, so it passes
			// through.
			if (source == null || source.length() == 0) {
				return source;
			}

			// One toast is created lazily and reused, and it is shown only if it is not already
			// visible, so repeated keystrokes do not stack messages.
			if (mToast == null) {
				mToast = Toast.makeText(mContext, R.string.max_char_reached_msg, Toast.LENGTH_SHORT);
			}
			boolean selectSubstring = (source.length() > (end - start));
			CharSequence newText = buildText(source, start, end, dest, dstart, dend);
			boolean exceedsChars = isExceedMaxLength(newText);
			if (exceedsChars) {
				if (mToast != null && !mToast.getView().isShown()) {
					mToast.show();
				}
				// This is the overflow. For example, with 160 characters already present and one
				// typed, newText has 161 characters, the overflow is 1 and adjustedEnd equals
				// start. The fallback branch is taken and the old text of the range is returned,
				// so the keystroke is dropped.
				int numOfCannedResponseChars = newText.length() - MAX_NUM_OF_CHARS;
				int adjustedEnd = end - numOfCannedResponseChars;
				// When the overflow is not less than the inserted length, the edit is dropped.
				source = (adjustedEnd > start) ? filter(source, start, adjustedEnd, dest, dstart, dend)
						: dest.toString().subSequence(dstart, dend);
			} else if (selectSubstring) {
				// This is reached when only part of source is being inserted. The replaced range
				// of dest is returned, so dest keeps its old content.
				source = dest.toString().subSequence(dstart, dend);
			} else {
				source = null;
			}
			
			return source;
		}

		private boolean isExceedMaxLength(CharSequence text) {
			return (text.length() > MAX_NUM_OF_CHARS);
		}

		private CharSequence buildText(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Reuses one buffer to preview the text after the edit. For example, dest "abc" with
			// dstart 1, dend 2 and source "XY" gives "aXYc".
			mSb.setLength(0);
			mSb.append(dest.toString());
			mSb.replace(dstart, dend, source.toString().substring(start, end));
			return mSb.toString();
		}
	}	
}
