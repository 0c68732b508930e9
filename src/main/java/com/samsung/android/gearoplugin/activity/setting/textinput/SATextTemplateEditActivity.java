/*
 * Runs a screen where the user writes a text template of at most 30 characters for the current
 * wearable device and hands it back to the caller. onCreate loads the device's existing template
 * names, adds Cancel and Save to the action bar, and fills the editor from any
 * "android.intent.extra.TEMPLATE" extra. Each edit passes through inputFilter, then lengthFilter,
 * then mTextEditorWatcher, which keeps the "n/30" counter current. Save rejects blank or already
 * used text and otherwise returns the text as a RESULT_OK extra. The toast field is shared by the
 * length filter and the watcher, so a new limit warning cancels the one before it.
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;

import java.util.ArrayList;

public class SATextTemplateEditActivity extends Activity {

    public static final String TAG = "Text/SATextTemplateEditActivity";
    /**
     * Hard cap on template length, used by the length filter, the prefill truncation and the
     * counter's denominator.
     */
    private static final int SMS_MAX_CHARS_GSM7BITS = 30;
    private static final int SMS_PAGE_COUNT = 0;
    private EditText mEditor;
    private Context mContext;

    private CharSequence mMsgText;
    private Handler IMEHandler = null;

    /**
     * These views are static, so every new instance's onCreate overwrites the ones set by an
     * earlier instance.
     */
    protected static ActionBar mActionBar;
    protected static TextView mCancelButton;
    protected static TextView mSaveButton;
    private Toast mToast = null;
    /**
     * Limit-reached toast, kept so lengthFilter can cancel the previous one before showing a new
     * one.
     */
    private Toast toast;
    private TextView mTextCounter;
    private String mWearableDeviceID = null;
    /**
     * beforeTextChanged sets lengthbefore and afterTextChanged sets lengthafter, so their
     * difference is the size of a single edit.
     */
    private int lengthbefore, lengthafter;

    private ArrayList<String> txtTemplateList;
    public HostManagerInterface mHostManagerInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        mContext = getApplication();
        mHostManagerInterface = HostManagerInterface.getInstance();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The ID must be set before getTextinputNames, and checkAlreadyInUse later queries with
        // the same ID.
        if (mWearableDeviceID == null) {
            mWearableDeviceID = HostManagerUtils.getCurrentDeviceID(this);
        }
        // This list is fetched once, so templates added on the device while the screen is open are
        // not seen by the duplicate check.
        txtTemplateList = mHostManagerInterface.getTextinputNames(mWearableDeviceID, 1);

        final Intent intent = getIntent();
        // setup ActionBar
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.custom_action_bar_done_cancel_tx);
            final View customView = mActionBar.getCustomView();
            if (customView != null) {
                mCancelButton = (TextView) customView.findViewById(R.id.menu_cancel_tx);
                mCancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TextTemplateSipHide();
                        finish();
                    }
                });

                mSaveButton = (TextView) customView.findViewById(R.id.menu_done_tx);
                mSaveButton.setText(R.string.save);
                mSaveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LoggerUtil.insertLog(mContext, "S012", "Create general msg");
                        // Trimming makes whitespace-only text count as empty, but the duplicate
                        // check and the returned extra use the untrimmed text.
                        if (TextUtils.isEmpty(mEditor.getText().toString().trim())) {
                            if (mToast == null) {
                                mToast = Toast.makeText(SATextTemplateEditActivity.this,
                                        R.string.Unable_to_save_template_without_content,
                                        Toast.LENGTH_SHORT);
                            }
                            // The single toast is reused and shown again only when it is not
                            // already on screen, so repeated taps do not stack messages.
                            if (mToast != null && (mToast.getView() == null || !mToast.getView().isShown()))
                                mToast.show();
                        } else {
                            // A duplicate closes the screen without setResult, so the caller gets
                            // the default RESULT_CANCELED and nothing is saved.
                            if (checkAlreadyInUse(mEditor.getText().toString())) {
                                String str = getString(R.string.already_use);
                                Toast.makeText(getApplicationContext(),
                                        "\"" + mEditor.getText().toString() + "\"" + "\n" + str,
                                        Toast.LENGTH_LONG).show();
                                TextTemplateSipHide();
                                finish();
                            } else {
                                Intent result = new Intent();
                                result.putExtra("android.intent.extra.TEMPLATE", mEditor.getText().toString());
                                setResult(Activity.RESULT_OK, result);
                                TextTemplateSipHide();
                                finish();
                            }
                        }

                    }
                });
            }
        }

        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.setup_template_edit_tx, null);
        setContentView(view);

        mTextCounter = (TextView) view.findViewById(R.id.text_count_tx);

        mEditor = (EditText) view.findViewById(R.id.text_template_editor_tx);
        mEditor.setFocusable(true);
        mEditor.addTextChangedListener(mTextEditorWatcher);
        // Filters run in array order, so lengthFilter sees whatever inputFilter returns;
        // inputFilter returns null for non-empty input, which keeps the change as typed.
        mEditor.setFilters(new InputFilter[] {
                inputFilter, lengthFilter
        });
        mEditor.setPrivateImeOptions("inputType=PredictionOff");
        mMsgText = intent.getStringExtra("android.intent.extra.TEMPLATE");

        // Prefilled text longer than the cap is cut to its first 30 characters, so a 45-character
        // template opens with characters 0 to 29.
        if (mMsgText != null) { // enforcing the
            // character limit
            if (mMsgText.length() > SMS_MAX_CHARS_GSM7BITS) { // more than
                // 30
                Log.d(TAG,
                        "length of the string is greater than 20 so taking upto 20 characters");
                mMsgText = mMsgText.subSequence(0, SMS_MAX_CHARS_GSM7BITS);
            }
            mEditor.setText(mMsgText);
            // Puts the cursor after the last character so typing continues at the end.
            mEditor.setSelection(mMsgText.length());
            mEditor.setImeOptions(0x2000000);
        }
        // Sets the counter once for the prefill, since the initial setText happens before this
        // line and the watcher keeps it current from then on.
        mTextCounter.setText(String.format("%d/%d", mEditor.length(), SMS_MAX_CHARS_GSM7BITS));
    }

    /**
     * Compares exact, case-sensitive strings against the cached names; the loop bound comes from
     * getTextupdateCount, so it assumes that count does not exceed the list's size.
     */
    private boolean checkAlreadyInUse(String text) {
        boolean alreadyInUse = false;
        for (int i = 0; i < mHostManagerInterface.getTextupdateCount(mWearableDeviceID, 1); i++) {
            if (txtTemplateList.get(i).equals(text)) {
                alreadyInUse = true;
                break;
            }
        }
        return alreadyInUse;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        Log.d(TAG, "onConfigurationChanged()");
        // Rebuilds the options menu after a configuration change, although the orientation is
        // locked to portrait in onCreate.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so that no options menu opens from it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void TextTemplateSipHide() {

        Log.d(TAG, "TextTemplateSipHide()");

        // Called before each finish so the keyboard closes together with the screen.
        SASipHandler.getInputMethodManager(this).
                hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
    }

    private void TextTemplateSipShow() {
        Log.d(TAG, "TextTemplateSipShow()");
        // A new Handler is made on every call; the 500 ms delay gives the focused editor time to
        // be ready before the keyboard is requested.
        IMEHandler = new Handler();
        if (mEditor.isFocused()) {

            IMEHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    SASipHandler.getInputMethodManager(SATextTemplateEditActivity.this).
                            showSoftInput(mEditor, 0);
                }
            }, 500L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        // Applies the same fade animation when this screen leaves as when it opened.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Focus is requested on every resume so the keyboard shows again after returning to the
        // screen.
        mEditor.requestFocus();
        if (mEditor.isFocused()) {
            TextTemplateSipShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    /**
     * Reads the length from mEditor rather than the text argument, so the argument is not used.
     */
    protected void updateCounter(CharSequence text) {
        String textCount = String.format("%d/%d", mEditor.length(), SMS_MAX_CHARS_GSM7BITS);

        mTextCounter.setText(textCount);
    }

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lengthbefore = mEditor.length();
            Log.d(TAG, "lengthbefore " + lengthbefore);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "mTextEditorWatcher :: onTextChanged");
            Log.d(TAG, "s= " + s.toString() + "start = " + start + " before= " + before
                    + " count= " + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "mTextEditorWatcher :: afterTextChanged");
            Log.d(TAG, "editable s " + s.toString());
            lengthafter = mEditor.length();
            Log.d(TAG, "lengthafter " + lengthafter + "diff = " + (lengthafter - lengthbefore));
            // Warns only when more than one character arrived in a single edit and the result is
            // over the cap; typing one character at a time never triggers this toast.
            if ((lengthafter - lengthbefore) > 1
                    && lengthafter > SMS_MAX_CHARS_GSM7BITS) {
                Log.d(TAG, "Toast from textwatcher");
                toast = Toast.makeText(mContext,
                        mContext.getString(R.string.max_char_reached_msg), Toast.LENGTH_SHORT);
                toast.show();
            }
            updateCounter(mEditor.getText());
        }
    };

    public InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(
            SMS_MAX_CHARS_GSM7BITS) {

        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart,
                int dend) {

            // LengthFilter returns null when the whole insert fits and otherwise returns a
            // shortened one; for example, with 28 characters and a 5-character paste it keeps only
            // the first 2 characters.
            CharSequence rst = super.filter(src, start, end, dst, dstart, dend);

            Log.d(TAG, "source1= " + src + "start= " + start + "end= " + end + "dest= " + dst
                    + "dstart= " + dstart + "dend= " + dend);

            // Cancelling before showing keeps repeated over-limit edits from queuing a row of
            // identical toasts.
            if (toast != null) {
                Log.d(TAG, "canceling the old Toast message for the new one");
                toast.cancel();
            }
            // A non-null result means the input was cut to fit the cap, so the limit warning is
            // shown.
            if (rst != null) {
                toast = Toast.makeText(mContext,
                        mContext.getString(R.string.max_char_reached_msg), Toast.LENGTH_SHORT);
                toast.show();
            }
            return rst;
        }
    };

    public InputFilter inputFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart,
                int dend) {
            CharSequence source = src;
            Log.d(TAG, "source2= " + source + "start= " + start + "end= " + end + "dest= " + dst
                    + "dstart= " + dstart + "dend= " + dend);
            // Empty input comes back unchanged and any other input gives null, so this filter
            // never alters an edit.
            if (source == null || source.length() == 0)
                return source;
            else
                return null;
        }
    };
}
