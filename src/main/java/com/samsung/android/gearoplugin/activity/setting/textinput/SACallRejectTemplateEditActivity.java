/*
 * Lets the user type or edit one call-reject reply template of at most 30 characters and hands it
 * back to the calling activity. onCreate loads the watch's existing templates of category 2 for
 * the current device, wires the custom action bar's Cancel and Save buttons, and fills the editor
 * from the incoming EXTRA_TEMPLATE, cut to 30 characters. While typing, two input filters and a
 * text watcher enforce the limit, show a limit toast, and keep the "n/30" counter current. Save
 * returns the text with RESULT_OK unless it is blank or matches an existing template.
 */
package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;

import java.util.ArrayList;

public class SACallRejectTemplateEditActivity extends Activity {
	
	 public InputFilter inputFilter = new InputFilter() {

	    // Returns null for any non-empty input, which keeps the edit as typed; empty or null input
	    // is returned as is. Runs before lengthFilter in the editor's filter array.
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        return ((source != null) && (source.length() != 0)) ? null : source;
	    }
	 };
	 
	private static final int SMS_MAX_CHARS_GSM7BITS = 30;
	private static final int SMS_PAGE_COUNT = 0;
	private ArrayList<String> txtTemplateList;
	protected static TextView mSaveButton;
	protected static TextView mCancelButton;
	protected static ActionBar mActionBar;
	public HostManagerInterface mHostManagerInterface;
	public static final String TAG = "Text/SACallRejectEditActivity";
	private Handler IMEHandler = null;
	private EditText mEditor;
	private TextView mTextCounter;
	private CharSequence mMsgText;
	private Toast toast;
	private Toast mToast = null;
	private String mWearableDeviceID = null;
	private Context mContext;
	private int lengthbefore;
	private int lengthafter;

	private final TextWatcher mTextEditorWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			// Stored so afterTextChanged can tell how many characters one edit added.
			lengthbefore = mEditor.length();
			Log.d(TAG, "lengthbefore " + lengthbefore);
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d(TAG, "mTextEditorWatcher :: onTextChanged");
		}

		public void afterTextChanged(Editable s) {

			Log.d(TAG, "mTextEditorWatcher :: afterTextChanged");
			lengthafter = mEditor.length();
			// Shows the limit toast only when one edit added more than one character, as a paste
			// does, and the result is longer than the limit.
			if(lengthafter -lengthbefore > 1 && lengthafter> SMS_MAX_CHARS_GSM7BITS){
			Log.d(TAG, "Toast from textwatcher");
			toast = Toast.makeText(mContext, mContext
					.getString(R.string.max_char_reached_msg),
					Toast.LENGTH_SHORT);
			toast.show();}
			// Runs after every change, including the setText in onCreate, so the counter matches
			// the editor.
			updateCounter(mEditor.getText());

		}
	};
	
	public LengthFilter lengthFilter = new LengthFilter(
			SMS_MAX_CHARS_GSM7BITS) {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// LengthFilter returns null when the edit fits in 30 characters; otherwise it returns
			// the part that fits. Example: with 28 characters present, pasting 5 yields only the
			// first 2.
			CharSequence rst = super.filter(source, start, end, dest, dstart,
					dend);
			// Cancels the previous toast on every filter call, so toasts from fast typing do not
			// stack up.
			if (toast != null) {
				Log.d(TAG,
						"canceling the old toast to show the new toast");
				toast.cancel();
			}
			if (rst != null) {
				toast = Toast.makeText(mContext, mContext
						.getString(R.string.max_char_reached_msg),
						Toast.LENGTH_SHORT);
				toast.show();
			}

			return rst;
		}
	};

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplication();
        
        
        mHostManagerInterface = HostManagerInterface.getInstance();
        
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The field starts as null, so a newly created activity always asks HostManagerUtils for
        // the device ID.
        if (mWearableDeviceID == null) {
       		mWearableDeviceID = HostManagerUtils.getCurrentDeviceID(this);
    	}
        
        // Loaded once here; checkAlreadyInUse compares against this list when Save is pressed.
        txtTemplateList = mHostManagerInterface.getTextinputNames(mWearableDeviceID, 2);
        
        final Intent intent = getIntent();
        
        mActionBar = getActionBar();

        if (mActionBar != null)
		{
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.call_reject_custom_action_bar_done_cancel);
            
			View customView = mActionBar.getCustomView();
			if (customView != null)
			{
				mCancelButton = (TextView) customView.findViewById(R.id.menu_cancel);
				// Finishes without calling setResult, so the caller gets the default canceled
				// result and no text.
				mCancelButton.setOnClickListener(new OnClickListener()
				{
					public void onClick(View seviceEvent)
					{
			              TextTemplateSipHide();
			              finish();
						
					}
				});

				mSaveButton = (TextView) customView.findViewById(R.id.menu_done);
				mSaveButton.setText(R.string.save);
				mSaveButton.setOnClickListener(new OnClickListener() {
					public void onClick(View serviceEvent) {
						LoggerUtil.insertLog(mContext, "S013", "Created new call reject msg");
						LoggerUtil.insertLog(mContext, "S024", "Created new call reject msg");
						
						String message = mEditor.getText().toString();

						// Text made only of spaces counts as empty. One toast is created and
						// reused, and it is shown again only when it is not already on screen.
						if (TextUtils.isEmpty(message.trim())){
							if (mToast == null) 
							{
								mToast = Toast.makeText(SACallRejectTemplateEditActivity.this,
										R.string.Unable_to_save_template_without_content,Toast.LENGTH_SHORT);
							}
							if (mToast != null&& (mToast.getView() == null || mToast.getView().isShown() == false)) 
							{
								mToast.show();
							}
						}else if( checkAlreadyInUse(mEditor.getText().toString()))
						{
							// A duplicate closes the screen with a long toast but sets no result,
							// so the caller gets nothing to add.
							Toast.makeText(getApplicationContext(),"\""+mEditor.getText().toString()+"\""+"\n"+getString(R.string.already_use), Toast.LENGTH_LONG).show();
						    TextTemplateSipHide();
				            finish();
						}else
						{
							Intent in = new Intent();
							// The caller reads the new text from the same EXTRA_TEMPLATE key it
							// used to pass in the text to edit.
							in.putExtra(Intent.EXTRA_TEMPLATE, mEditor.getText().toString());
							setResult(Activity.RESULT_OK, in);
							TextTemplateSipHide();
							finish();
						}
					}

				});
			}

		}
		 
        
        View view = LayoutInflater.from(this).inflate(R.layout.setup_callreject_edit, null);
        setContentView(view);
        
        mTextCounter = (TextView)view.findViewById(R.id.text_count);
        mEditor = (EditText) view.findViewById(R.id.text_template_editor);
        
        mEditor.setFocusable(true);
        mEditor.addTextChangedListener(mTextEditorWatcher);
        // Filters also run on setText, so text set later in onCreate goes through the length check
        // too.
        mEditor.setFilters(new InputFilter[] { inputFilter, lengthFilter } );
        
        mEditor.setPrivateImeOptions("inputType=PredictionOff");
        
        // Initialize the edit text
        mMsgText = intent.getStringExtra(Intent.EXTRA_TEMPLATE);
        if (mMsgText != null) {
        	// Cut before setText so the length filter does not also toast when the screen opens
        	// with long text. Example: a 35-character template opens as its first 30 characters.
        	if(mMsgText.length() > SMS_MAX_CHARS_GSM7BITS) {
        		Log.d(TAG, "length of the string is greater than "+SMS_MAX_CHARS_GSM7BITS+" so taking upto "+SMS_MAX_CHARS_GSM7BITS+" characters");
        		mMsgText = mMsgText.subSequence(0, SMS_MAX_CHARS_GSM7BITS);
        	}
	        mEditor.setText(mMsgText);
	        // Places the cursor after the last character.
	        mEditor.setSelection(mMsgText.length());
	        mEditor.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }
    
        mTextCounter.setText(String.format("%d/%d", mEditor.length(), SMS_MAX_CHARS_GSM7BITS));
    }

	/**
	 * The comparison is exact and case-sensitive, with no trimming, so "Busy" and "busy " are both
	 * counted as new.
	 */
	private boolean checkAlreadyInUse(String message) {
		
		boolean value = false;

		// The count is fetched again from HostManagerInterface on each pass. The loop expects that
		// count to match the size of the list loaded in onCreate.
		for (int i = 0; i < mHostManagerInterface.getTextupdateCount(mWearableDeviceID, 2); i++) {
			 if (txtTemplateList.get(i).equals(message)){
				 value = true ;
				 break;
			 
			}
		}

		return value;
	
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig){
	        super.onConfigurationChanged(newConfig);
	        // Rebuilds the options menu after a configuration change.
	        invalidateOptionsMenu();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode) {
    		// Consumes the Menu key so that it does nothing on this screen.
    		case KeyEvent.KEYCODE_MENU:
    			return true;
    		default:
    	}
        return super.onKeyDown(keyCode, event);
    }
	
    private void TextTemplateSipHide(){
    	InputMethodManager imm = SASipHandler.getInputMethodManager(this);
		// Called before each finish so the keyboard does not stay open after the screen closes.
		imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
    }
    private void TextTemplateSipShow(){
    	IMEHandler = new Handler();
		if (mEditor.isFocused() == true) {
			// Shows the keyboard 500 ms later, not at once. The focus check happens only when the
			// delay is scheduled, not when it runs.
			IMEHandler.postDelayed(new Runnable() {
				public void run() 
				{
					InputMethodManager imm = SASipHandler.getInputMethodManager(SACallRejectTemplateEditActivity.this);
					imm.showSoftInput(mEditor, 0);
				}
			}, 500);
		}
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	// Applies the same fade animations as onCreate when the screen is left.
    	overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
    
  
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Requests focus first, because TextTemplateSipShow schedules the keyboard only for a
    	// focused editor.
    	mEditor.requestFocus();
    	if (mEditor.isFocused() == true) {
    		TextTemplateSipShow();
    	}
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
	protected void updateCounter(CharSequence text) {
		
		// Reads the editor's length, not the text argument. Example: 12 characters give "12/30".
		String textCount = String.format("%d/%d", mEditor.length(), SMS_MAX_CHARS_GSM7BITS);
		mTextCounter.setText(textCount);

		
		}

}
