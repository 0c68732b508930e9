/*
 * A ProgressDialog subclass that shows one of many dialog forms, chosen by the integer category
 * passed to a constructor. onCreate sets that category's layout and wires its buttons, checkboxes,
 * list and text boxes. Callers set the title, message and Handlers before the dialog is shown, and
 * most user actions come back as empty Messages on those Handlers. Text-entry forms write the
 * typed text into mMessage on OK, and getMessageText reads it back. The setListAdapter variants
 * fill the single-select list after onCreate has set a layout that has one, and dismiss drops the
 * context and most Handlers.
 */
package com.samsung.android.gearoplugin.commonui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LinkifyUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;

/**
 * Each category's setContentView call in onCreate sets the visible content, so what is on screen
 * depends only on mCategory and the fields set before show.
 */
public class CustomDialog extends ProgressDialog {
    private static final String TAG = CustomDialog.class.getSimpleName();
    /**
     * Category codes for the constructors; onCreate's switch handles each code with its own case,
     * and any code with no case, FIRST_INDEX among them, makes the dialog dismiss itself as soon
     * as it is created.
     */
    public static final int FIRST_INDEX = 0;
    public static final int CONNECT = 1;
    public static final int DISCONNECT = 2;
    public static final int OK_CANCEL = 3;
    public static final int RENAME = 4;
    public static final int SAVE = 5;
    public static final int RENAME_NO_PRIVATE_IME = 6;
    public static final int SINGLE_SELECT = 7;
    public static final int TEXT_WITH_LINK_CHECK = 8;
    public static final int OK_CANCEL_CHECK = 9;
    public static final int OK_CANCEL_CHECK_IMAGE = 25;
    public static final int OK = 10;
    public static final int RESTORE_FAIL = 13;
    public static final int INPUT_PIN = 14;
    public static final int OK_CHECK = 15;

    public static final int LOCATION_EULA = 19;
    public static final int CONTACT_INFO_FMG = 20;
    public static final int NO_RADIO_SINGLE_SELECT = 26;
    public static final int MORE_INFORMATION = 27;
    public static final int PPR_TERMS_AND_CONDITIONS = 28;
    public static final int STUB_DOWNLOAD_WATCHFACE = 29;
    public static final int UPDATE_WATCHFACE = 30;
    /**
     * Used as the title text size, in scaled pixels, by setListAdapter_custom_dialog; it is not a
     * category code.
     */
    private static final int SORT_BY_TITLE_SIZE = 18;

    public static final int CONFIRMATION_CODE = 24;
    public static final int CONTACT_US_GUIDE_XIAOMI = 31;

    /**
     * Used for resources, toasts, inflation, animation loading and intents.
     * setListAdapter_custom_dialog can replace it, and dismiss sets it to null, so code that runs
     * after dismiss cannot reach resources through it.
     */
    protected Context mContext;
    /**
     * Set once by a constructor and read only by onCreate's switch.
     */
    private int mCategory = 0;
    /**
     * Visibility for the image block of OK_CANCEL_CHECK_IMAGE, GONE by default.
     */
    private int mImageVisible = android.view.View.GONE;
    /**
     * These defaults are shown as they are if the caller never calls setTitleText or
     * setMessageText. Text-entry cases also overwrite mMessage with what the user typed when OK is
     * tapped.
     */
    private String mTitle = "title";
    private String mMessage = "message";
    /**
     * Each Handler is optional. Listeners check for null before sending, so a tap with no Handler
     * set does nothing but show the UI state.
     */
    private Handler mOkHandler = null;
    private Handler mCancelHandler = null;
    private Handler mLinkHandler = null;
    private Handler mSelectHandler = null;
    private Handler mShowCheckHandler = null;
    private Handler mDiscardHandler = null;
    /**
     * Looked up lazily from the single-select layout, either by onCreate or by whichever
     * setListAdapter variant runs first, then reused.
     */
    private ListView mListView = null;
    /**
     * Read by the CONNECT case to choose the device image.
     */
    private String mConnectDeviceName = null;
    /**
     * The PIN length is both the maximum the filter allows and the minimum needed before OK is
     * enabled, so only a PIN of exactly 4 digits can be submitted.
     */
    public static final int FMD_PIN_MAX_MIN_INPUT_LENGTH = 4;

    //FMG pin dialog
    private boolean invalidInputFlag = false;

    //Rename
    public static final int RENAME_MAX_INPUT_LENGTH = 32;
    /**
     * Length filter shared by RENAME, RENAME_NO_PRIVATE_IME and CONTACT_INFO_FMG. Besides capping
     * input at 32 characters, it turns the box and error line into their error state whenever
     * input has to be cut.
     */
    public InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(RENAME_MAX_INPUT_LENGTH) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The platform LengthFilter returns null when the edit fits, and otherwise the part
            // that fits or an empty string, so a non-null result means the user tried to go past
            // the limit.
            CharSequence charSequence = super.filter(source, start, end, dest, dstart, dend);
            if (charSequence != null) {
                // Shared with each rename-style TextWatcher, which clears this flag and the error
                // styling once the text drops back under the limit.
                invalidInputFlag = true;
                /* Change the color of edit box on error */
                int defaultThemeColor = mContext.getResources().getColor(R.color.dialog_error_message_color);
                // Looks up views by id in this dialog, so the filter only works with layouts that
                // hold editText_devicename and textview_error_msg, which is why INPUT_PIN builds
                // its own filter.
                findViewById(R.id.editText_devicename).getBackground().setColorFilter(defaultThemeColor,
                        PorterDuff.Mode.SRC_IN);
                findViewById(R.id.textview_error_msg).setVisibility(android.view.View.VISIBLE);
            }
            // Example: with 30 characters present and a 5-character paste, room is 2, so the first
            // 2 pasted characters are kept, the text reaches 32, and the error is shown.
            return charSequence;
        }
    };

    /**
     * Runs before lengthFilter in every box that uses it, so removed newlines and rejected emoji
     * never count toward the length limit.
     */
    public InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only an input that is exactly a newline, as from the Enter key, is dropped; pasted
            // text that holds a newline along with other characters passes through.
            if ("\n".equals(source)) {
                return "";
            } else if (HostManagerUtils.hasEmoji(source)) {
                Toast.makeText(mContext, mContext.getString(R.string.invalid_rename_character), Toast.LENGTH_SHORT)
                        .show();
                // Returning the text being replaced keeps the box as it was, so the emoji edit has
                // no effect.
                return dest.subSequence(dstart, dend);
            }
            return source;
        }
    };

    /**
     * Set only through setMoreText and shown by MORE_INFORMATION: mMoreText is the information
     * body and mMoreLinkText is the underlined link that reveals it.
     */
    private String mMoreText;
    private String mMoreLinkText;
    /**
     * Set by the four-argument constructor; only NO_RADIO_SINGLE_SELECT reads these to show or
     * hide its title and message.
     */
    private boolean mShowTitle;
    private boolean mShowMessage;
    /**
     * Holds the isFailedCase argument of the three-argument constructor, false otherwise, and is
     * what getCheckStatus returns.
     */
    boolean isChecked = false;
    ArrayList<MyAppsSetup> appList = null;
    /**
     * Inserted into the PPR_TERMS_AND_CONDITIONS top text; setPprDialog replaces this default.
     */
    String mNetworkName = "Dummy";
    /**
     * Chooses which PPR section stays visible: 1 hides the second, 2 hides the first, and any
     * other value shows both.
     */
    int mPprType = 0;

    /**
     * Plain form: only the category is set, so title and message must come from the setters.
     */
    public CustomDialog(Context context, int category) {
        super(context);
        Log.i(TAG, "CustomDialog() - Constructor");
        mContext = context;
        mCategory = category;
    }

    /**
     * Same as the two-argument form, but also sets the flag that getCheckStatus reports.
     */
    public CustomDialog(Context context, int category, boolean isFailedCase) {
        super(context);
        Log.i(TAG, "CustomDialog() - Constructor");
        mContext = context;
        mCategory = category;
        isChecked = isFailedCase;
    }

    /**
     * Same as the two-argument form, with the title and message visibility flags read by
     * NO_RADIO_SINGLE_SELECT.
     */
    public CustomDialog(Context context, int category, boolean showTitle, boolean showMessage) {
        super(context);
        Log.i(TAG, "CustomDialog() - Constructor");
        mContext = context;
        mCategory = category;
        mShowTitle = showTitle;
        mShowMessage = showMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window background is set before setContentView so every category draws on the same
        // dialog shape.
        makeDialogForm();
        // Every case reads the fields set before show, so setters called after the dialog is shown
        // do not change what is already on screen.
        switch (mCategory) {
            case OK_CANCEL:
            case OK:
            case RESTORE_FAIL:
                // OK_CANCEL, OK and RESTORE_FAIL share one two-button layout and differ only in
                // the adjustments made after the listeners are set.
                setContentView(R.layout.dialog_ok_cancel_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_message)).setText(mMessage);
                Button cancel = (Button) findViewById(R.id.btn_cancel);
                View dividerView = (View) findViewById(R.id.btn_divider);
                // Cancel and OK each send what 0, each to its own Handler; neither button
                // dismisses the dialog here, so the Handler's owner decides when to close it.
                cancel.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                Button ok = (Button) findViewById(R.id.btn_ok);
                ok.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                // RESTORE_FAIL keeps both buttons and relabels OK as a retry, while OK hides
                // Cancel to leave a single button.
                if (mCategory == RESTORE_FAIL) {
                    ok.setText(R.string.restore_try_again);
                } else if (mCategory == RESTORE_FAIL) {
                    cancel.setVisibility(android.view.View.GONE);
                    dividerView.setVisibility(android.view.View.GONE);
                } else if (mCategory == OK) {
                    cancel.setVisibility(android.view.View.GONE);
                }
                break;
            case LOCATION_EULA:
                // LOCATION_EULA reuses the check layout: the checkbox acts as an agreement toggle
                // that gates the OK button.
                setContentView(R.layout.dialog_ok_cancel_check_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                TextView message = (TextView) findViewById(R.id.textView_message);
                // The message is parsed as HTML and given LinkMovementMethod so its links can be
                // tapped.
                message.setText(Html.fromHtml(mMessage));
                message.setMovementMethod(LinkMovementMethod.getInstance());
                // Caps the message at 12 lines with a fading scrollbar so a long text scrolls
                // inside the dialog.
                message.setMaxLines(12);
                findViewById(R.id.textView_message).setVerticalFadingEdgeEnabled(true);
                findViewById(R.id.textView_message).setVerticalScrollBarEnabled(true);
                findViewById(R.id.textView_message).setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                findViewById(R.id.textView_message).setScrollbarFadingEnabled(true);
                final LinearLayout meadForCheckAgree = (LinearLayout) findViewById(R.id.show_again_check_Linear);
                final CheckBox checkBox = (CheckBox) findViewById(R.id.show_again_CheckBox);
                // The variable is reused to point at the checkbox label, which gets the agreement
                // string.
                message = (TextView) findViewById(R.id.tv_dnsa);
                message.setText(R.string.cmw_agree);
                final Button okButton = (Button) findViewById(R.id.btn_ok);
                checkBox.setClickable(true);
                checkBox.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick I agree chk box");
                    }
                });
                // Enables OK at full opacity when checked and disables it at half opacity when
                // unchecked, then reports 0 for checked and 1 for unchecked to the check Handler.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.d(TAG, "onCheckedChanged I agree");
                        if (isChecked) {
                            okButton.setEnabled(true);
                            okButton.setAlpha(1.0f);
                            if (mShowCheckHandler != null) {
                                mShowCheckHandler.sendEmptyMessage(0);
                            }
                        } else {
                            okButton.setEnabled(false);
                            okButton.setAlpha(0.5f);
                            if (mShowCheckHandler != null) {
                                mShowCheckHandler.sendEmptyMessage(1);
                            }
                        }
                    }
                });
                // A tap on the row flips the box only when a check Handler is set.
                meadForCheckAgree.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mShowCheckHandler != null) {
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                                mShowCheckHandler.sendEmptyMessage(1);
                            } else {
                                // setChecked here also runs the change listener above, which
                                // updates the OK button to match.
                                checkBox.setChecked(true);
                                mShowCheckHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });

                cancel = (Button) findViewById(R.id.btn_cancel);
                cancel.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                ok = (Button) findViewById(R.id.btn_ok);
                ok.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;

            // OK_CHECK hides Cancel and its divider, so OK is the only button; the checkbox row
            // reports its toggles to the check Handler.
            case OK_CHECK:
                setContentView(R.layout.dialog_ok_cancel_check_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_message)).setText(mMessage);
                final CheckBox okCheckBox = (CheckBox) findViewById(R.id.show_again_CheckBox);
                ok = (Button) findViewById(R.id.btn_ok);
                findViewById(R.id.btn_divider).setVisibility(android.view.View.GONE);
                findViewById(R.id.btn_cancel).setVisibility(android.view.View.GONE);
                ok.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                // FOR CHECK BOX HANDLE
                findViewById(R.id.show_again_check_Linear).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Dialog CheckBox Clicked...");
                        if (mShowCheckHandler != null) {
                            // In this case the Handler gets 0 when a checked box is about to be
                            // unchecked and 1 when an unchecked box is about to be checked, and
                            // the message is sent before the box changes.
                            if (okCheckBox.isChecked()) {
                                mShowCheckHandler.sendEmptyMessage(0);
                                okCheckBox.setChecked(false);
                            } else {
                                mShowCheckHandler.sendEmptyMessage(1);
                                okCheckBox.setChecked(true);
                            }
                        } else {
                            Log.d(TAG, "Check handler instance is null.");
                        }
                    }
                });
                break;
            // Two buttons plus a checkbox row; the message scrolls through ScrollingMovementMethod
            // so long text stays inside the layout.
            case OK_CANCEL_CHECK:
                setContentView(R.layout.dialog_ok_cancel_check_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_message)).setText(mMessage);
                ((TextView) findViewById(R.id.textView_message)).setMovementMethod(new ScrollingMovementMethod());
                // Held as a final local so the row listener below can read and flip it.
                final CheckBox showAgainCheckBox = (CheckBox) findViewById(R.id.show_again_CheckBox);
                findViewById(R.id.show_again_check_Linear).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShowCheckHandler != null) {
                            // The row sends 1 when it unchecks the box and 0 when it checks it,
                            // the same mapping as LOCATION_EULA and OK_CANCEL_CHECK_IMAGE.
                            if (showAgainCheckBox.isChecked()) {
                                showAgainCheckBox.setChecked(false);
                                mShowCheckHandler.sendEmptyMessage(1);
                            } else {
                                showAgainCheckBox.setChecked(true);
                                mShowCheckHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });
                findViewById(R.id.btn_cancel).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                findViewById(R.id.btn_ok).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;
            // TEXT_WITH_LINK_CHECK sets its own optional label, link and checkbox, and uses
            // neither mTitle nor mMessage.
            case TEXT_WITH_LINK_CHECK:
                setContentView(R.layout.dialog_text_with_link_n_check);
                ((TextView) findViewById(R.id.item_op_text)).setText("("
                        + String.format(mContext.getResources().getString(R.string.text_optional)) + ")");
                // The underline flag is ORed into the existing paint flags so other text styling
                // is kept; tapping the link sends what 0 to the link Handler.
                TextView textViewLink = (TextView) findViewById(R.id.textview_link);
                textViewLink.setPaintFlags(textViewLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textViewLink.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mLinkHandler != null) {
                            mLinkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                RelativeLayout checkboxTextlayout = (RelativeLayout) findViewById(R.id.checkbox_text_layout);
                final CheckBox checkbox = (CheckBox) findViewById(R.id.item_checkbox);
                final LargeSizeTextView btn_Ok = (LargeSizeTextView) findViewById(R.id.ok_btn);

                checkbox.setClickable(true);
                // OK starts disabled at half opacity and is enabled only while the checkbox is
                // checked.
                btn_Ok.setEnabled(false);
                btn_Ok.setAlpha(0.5f);

                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            btn_Ok.setEnabled(true);
                            btn_Ok.setAlpha(1.0f);
                        } else {
                            btn_Ok.setEnabled(false);
                            btn_Ok.setAlpha(0.5f);
                        }
                    }
                });
                // Tapping the text area flips the checkbox, which goes through the change listener
                // and so also updates OK.
                checkboxTextlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkbox.isChecked()) {
                            checkbox.setChecked(false);
                        } else {
                            checkbox.setChecked(true);
                        }
                    }
                });
                findViewById(R.id.ok_btn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                // Cancel closes the dialog directly and sends nothing to the cancel Handler.
                findViewById(R.id.cancel_btn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            // SINGLE_SELECT shows the title with a height cap of 280 dp converted to pixels, hides
            // the message, and leaves the list rows to a setListAdapter call.
            case SINGLE_SELECT:
                setContentView(R.layout.dialog_single_select);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_popuptitle)).setMaxHeight(UIUtils.convertDpToPx(mContext, 280));
                ((TextView) findViewById(R.id.textview_popupmessage)).setVisibility(View.GONE);
                findViewById(R.id.btn_cancel).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                // If a setListAdapter call already looked the list up, the cached view is reused.
                if (mListView == null) {
                    mListView = (ListView) findViewById(R.id.listview_single_select);
                }
                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Single-choice handling is done by hand: each visible row's radio is cleared and
                // the tapped row's radio is checked.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getChildCount counts only the row views that exist now, so rows off
                        // screen are not touched here; their radios are reset when the adapter
                        // binds them again.
                        int childCount = parent.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            RadioButton rb = (RadioButton) parent.getChildAt(i).findViewById(
                                    R.id.single_select_item_radiobutton);
                            rb.setChecked(false);
                        }
                        RadioButton rb = (RadioButton) view.findViewById(R.id.single_select_item_radiobutton);
                        rb.setChecked(true);
                        if (mSelectHandler != null) {
                            // The selected position goes out as the message's what, 200 ms later,
                            // so the radio change can be seen before the Handler acts.
                            mSelectHandler.sendEmptyMessageDelayed(position, 200);
                        }
                    }
                });
                break;

            // The network name is placed into the top text; the OK button is the only control
            // wired here.
            case PPR_TERMS_AND_CONDITIONS:
                setContentView(R.layout.dialog_ppr_terms_and_conditions);
                TextView top_text = findViewById(R.id.top_text);
                top_text.setText(mContext.getString(R.string.ppr_dialog_terms_and_conditions_text1, mNetworkName));
                // Example: setPprDialog(name, 1) hides layout_ppr2 and leaves only the first
                // section; 2 does the reverse.
                if (mPprType == 1) {
                    findViewById(R.id.layout_ppr2).setVisibility(android.view.View.GONE);
                } else if (mPprType == 2) {
                    findViewById(R.id.layout_ppr1).setVisibility(android.view.View.GONE);
                }
                findViewById(R.id.ok_btn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });

                break;
            // Reuses the single-select layout without a radio list; title and message visibility
            // come from the four-argument constructor flags.
            case NO_RADIO_SINGLE_SELECT:
                setContentView(R.layout.dialog_single_select);
                TextView textView1 = findViewById(R.id.textView_popuptitle);
                TextView textView2 = findViewById(R.id.textview_popupmessage);
                textView1.setText(mTitle);
                textView2.setText(mMessage);
                if (mShowTitle) {
                    textView1.setVisibility(View.VISIBLE);
                } else {
                    textView1.setVisibility(View.GONE);
                }
                if (mShowMessage) {
                    textView2.setVisibility(View.VISIBLE);
                } else {
                    textView2.setVisibility(View.GONE);
                }
                TextView cancelButton = findViewById(R.id.btn_cancel);
                // Appends the spoken button phrase after three spaces, so accessibility services
                // read the label followed by that phrase.
                cancelButton.setContentDescription(cancelButton.getText() + "   "
                        + mContext.getString(R.string.button_tts));
                findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                break;

            // Three choices: Cancel goes to the cancel Handler, Discard to the discard Handler,
            // and Save to the OK Handler.
            case SAVE:
                setContentView(R.layout.dialog_save_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_message)).setText(mMessage);
                findViewById(R.id.btn_cancel).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                // Discard has its own Handler so the caller can tell it apart from both Save and
                // Cancel.
                findViewById(R.id.btn_discard).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDiscardHandler != null) {
                            mDiscardHandler.sendEmptyMessage(0);
                        }
                    }
                });
                findViewById(R.id.btn_save).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;
            // RENAME edits mMessage in a text box limited to 32 characters, with the keyboard
            // shown and OK blocked while the name is blank.
            case RENAME:
                setContentView(R.layout.dialog_rename_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                // Clears any error tint left on the box's background from an earlier error state.
                findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                final EditText edit = (EditText) findViewById(R.id.editText_devicename);
                final TextView btn_ok = (TextView) findViewById(R.id.ok_btn);
                final TextView errorMessage = (TextView) findViewById(R.id.textview_error_msg);
                // The error text is filled with the limit of 32, and it stays hidden until
                // lengthFilter shows it.
                errorMessage.setText(String.format(mContext.getResources().getString(
                        R.string.maximum_size_warning_lock_gear), RENAME_MAX_INPUT_LENGTH));
                edit.setText(mMessage);
                // Selecting the whole current name lets the first keystroke replace it.
                edit.selectAll();
                // Filters run in array order: newline and emoji checks first, then the length cap
                // on what is left.
                edit.setFilters(new InputFilter[] {
                    inputFilter, lengthFilter
                });
                // Extra options handed to the input method as a string; the keyboard decides which
                // of them it honours.
                String privateIMEOption = "inputType=PredictionOff;disableEmoticonInput=true;";
                edit.setPrivateImeOptions(privateIMEOption);
                edit.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        // Length is measured after trimming, so a name made only of spaces counts
                        // as 0 and keeps OK disabled.
                        final int textLength = edit.getText().toString().trim().length();
                        if (textLength == 0) {
                            btn_ok.setEnabled(false);
                            btn_ok.setAlpha(0.5f);
                        } else {
                            btn_ok.setEnabled(true);
                            btn_ok.setAlpha(1.0f);
                        }
                        // Example: with 32 characters a 33rd is cut and the flag set; deleting one
                        // leaves 31, under 32, so the tint and message are cleared.
                        if (invalidInputFlag && textLength < RENAME_MAX_INPUT_LENGTH) {
                            invalidInputFlag = false;
                            findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                            errorMessage.setVisibility(android.view.View.GONE);
                        }
                    }

                    public void afterTextChanged(Editable arg0) {
                    }
                });

                findViewById(R.id.cancel_btn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The untrimmed box text becomes mMessage before the Handler fires, so the
                        // Handler's owner can read it through getMessageText.
                        mMessage = ((EditText) findViewById(R.id.editText_devicename)).getText().toString();
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                // Clearing these two flags lets the dialog window take focus and talk to the input
                // method, which the text box needs to get a keyboard.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // Asks for the soft keyboard to be shown whenever this window gets focus.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            // Same behaviour as RENAME, plus a visible description line, a longer input-method
            // option string, and explicit focus on the box.
            case RENAME_NO_PRIVATE_IME:
                setContentView(R.layout.dialog_rename_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                final EditText editNoPrivateIME = (EditText) findViewById(R.id.editText_devicename);
                final TextView btn_ok_noPrivateIME = (TextView) findViewById(R.id.ok_btn);
                final TextView textViewMessage = (TextView) findViewById(R.id.textViewPopupDescription);
                final TextView errorMessageTextview = (TextView) findViewById(R.id.textview_error_msg);
                errorMessageTextview.setText(String.format(mContext.getResources().getString(
                        R.string.maximum_size_warning_lock_gear), RENAME_MAX_INPUT_LENGTH));
                // This description view is kept hidden by RENAME but made visible here.
                textViewMessage.setVisibility(View.VISIBLE);
                editNoPrivateIME.setText(mMessage);
                editNoPrivateIME.selectAll();
                editNoPrivateIME.setFilters(new InputFilter[] {
                    inputFilter, lengthFilter
                });
                // On top of the RENAME options, this string also asks the keyboard to turn off
                // image, sticker and GIF input.
                String privateIMEOptionForNo = "inputType=PredictionOff;disableEmoticonInput=true;disableImage=true;disableSticker=true;disableGifKeyboard=true";
                editNoPrivateIME.setPrivateImeOptions(privateIMEOptionForNo);
                editNoPrivateIME.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        final int textLength = editNoPrivateIME.getText().toString().trim().length();
                        if (textLength == 0) {
                            btn_ok_noPrivateIME.setEnabled(false);
                            btn_ok_noPrivateIME.setAlpha(0.5f);
                        } else {
                            btn_ok_noPrivateIME.setEnabled(true);
                            btn_ok_noPrivateIME.setAlpha(1.0f);
                        }

                        if (invalidInputFlag && textLength < RENAME_MAX_INPUT_LENGTH) {
                            invalidInputFlag = false;
                            findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                            findViewById(R.id.textview_error_msg).setVisibility(android.view.View.GONE);
                        }
                    }

                    public void afterTextChanged(Editable arg0) {
                    }
                });

                findViewById(R.id.cancel_btn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                btn_ok_noPrivateIME.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMessage = ((EditText) findViewById(R.id.editText_devicename)).getText().toString();
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // Focusing the box makes the always-visible soft-input mode bring up the keyboard
                // at once.
                editNoPrivateIME.requestFocus();
                break;

            // CONTACT_INFO_FMG edits mMessage with the rename layout, but OK stays disabled until
            // the text differs from the value it started with.
            case CONTACT_INFO_FMG:
                setContentView(R.layout.dialog_rename_popup);
                final TextView textViewTitle = (TextView) findViewById(R.id.textView_popuptitle);
                textViewTitle.setText(mTitle);
                textViewTitle.setTypeface(android.graphics.Typeface.create("sec-roboto-condensed", android.graphics.Typeface.BOLD));
                findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                final EditText editNoPrivateIME_FMG = (EditText) findViewById(R.id.editText_devicename);
                final TextView btn_ok_noPrivateIME_FMG = (TextView) findViewById(R.id.ok_btn);
                // mMessage must not be null here, since equals is called on it; an empty value
                // shows the hint instead of filling the box.
                if (mMessage.equals("")) {
                    editNoPrivateIME_FMG.setHint(R.string.enter_text_gear_lock);
                } else {
                    editNoPrivateIME_FMG.setText(mMessage);
                    editNoPrivateIME_FMG.selectAll();
                }
                // Moves the cursor to the end of the text, which replaces the selectAll selection
                // made just above.
                editNoPrivateIME_FMG.setSelection(editNoPrivateIME_FMG.getText().toString().length());
                editNoPrivateIME_FMG.setFilters(new InputFilter[] {
                    inputFilter, lengthFilter
                });
                ((TextView) findViewById(R.id.textview_error_msg)).setText(String.format(mContext.getResources()
                        .getString(R.string.maximum_size_warning_lock_gear), RENAME_MAX_INPUT_LENGTH));
                String privateIMEOption_FMG = "inputType=PredictionOff;disableEmoticonInput=true;disableImage=true;disableSticker=true;disableGifKeyboard=true";
                editNoPrivateIME_FMG.setPrivateImeOptions(privateIMEOption_FMG);
                // OK starts disabled because the box holds the starting value, which counts as
                // unchanged.
                btn_ok_noPrivateIME_FMG.setEnabled(false);
                btn_ok_noPrivateIME_FMG.setAlpha(0.5f);
                editNoPrivateIME_FMG.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        final int textLength = editNoPrivateIME_FMG.getText().toString().trim().length();
                        // Compared with the untrimmed text. Example: starting value "abc"; typing
                        // "abcd" enables OK, and deleting back to "abc" disables it again.
                        if (mMessage.equals(editNoPrivateIME_FMG.getText().toString())) {
                            btn_ok_noPrivateIME_FMG.setEnabled(false);
                            btn_ok_noPrivateIME_FMG.setAlpha(0.5f);
                        } else {
                            btn_ok_noPrivateIME_FMG.setEnabled(true);
                            btn_ok_noPrivateIME_FMG.setAlpha(1.0f);
                        }
                        // When the user clears a box that started with a value, the hint is set so
                        // the empty box shows the prompt.
                        if (textLength == 0 && !mMessage.equals("")) {
                            editNoPrivateIME_FMG.setHint(R.string.enter_text_gear_lock);
                        }

                        if (invalidInputFlag && textLength < RENAME_MAX_INPUT_LENGTH) {
                            invalidInputFlag = false;
                            findViewById(R.id.editText_devicename).getBackground().clearColorFilter();
                            findViewById(R.id.textview_error_msg).setVisibility(android.view.View.GONE);
                        }
                    }

                    public void afterTextChanged(Editable arg0) {
                    }
                });

                findViewById(R.id.cancel_btn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                btn_ok_noPrivateIME_FMG.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMessage = ((EditText) findViewById(R.id.editText_devicename)).getText().toString();
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            // INPUT_PIN takes a 4-digit PIN with digits only, its own length filter and error
            // styling, and OK enabled only at full length.
            case INPUT_PIN:
                setContentView(R.layout.dialog_input_pin);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                final EditText editTextPin = (EditText) findViewById(R.id.editText_pin);
                editTextPin.getBackground().clearColorFilter();
                final TextView textViewMsg = (TextView) findViewById(R.id.textview_error_msg);
                textViewMsg.setText(String.format(mContext.getResources().getString(
                        R.string.maximum_size_warning_lock_gear), FMD_PIN_MAX_MIN_INPUT_LENGTH));
                final TextView tvSetPinOkbutton = (TextView) findViewById(R.id.ok_btn);
                tvSetPinOkbutton.setEnabled(false);
                tvSetPinOkbutton.setAlpha(0.5f);
                // The length filter here is built inline because it tints editTextPin, a view the
                // shared lengthFilter does not handle.
                editTextPin.setFilters(new InputFilter[] {
                        inputFilter, new InputFilter.LengthFilter(FMD_PIN_MAX_MIN_INPUT_LENGTH) {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Example: with 4 digits present, a fifth leaves room 0, so the filter
                        // returns an empty string, the key is dropped, and the error tint and
                        // message are shown.
                        CharSequence charSequence = super.filter(source, start, end, dest, dstart, dend);
                        if (charSequence != null) {
                            invalidInputFlag = true;
                            int defaultThemeColor = mContext.getResources().getColor(R.color.dialog_error_message_color);
                            editTextPin.getBackground().setColorFilter(defaultThemeColor, PorterDuff.Mode.SRC_IN);
                            findViewById(R.id.textview_error_msg).setVisibility(android.view.View.VISIBLE);
                        }
                        return charSequence;
                    }
                }
                });
                // The option string asks the keyboard for number input and turns off prediction
                // and rich input.
                String privatePinIMEOption = "inputType=number;PredictionOff;disableEmoticonInput=true;disableImage=true;disableSticker=true;disableGifKeyboard=true";
                editTextPin.setPrivateImeOptions(privatePinIMEOption);
                // Only the characters 0 to 9 are accepted, whatever keyboard is in use.
                editTextPin.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                editTextPin.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        final int textLength = editTextPin.getText().toString().trim().length();
                        // OK is enabled only at exactly 4 characters, since the filter stops
                        // anything longer.
                        if (textLength < FMD_PIN_MAX_MIN_INPUT_LENGTH) {
                            tvSetPinOkbutton.setEnabled(false);
                            tvSetPinOkbutton.setAlpha(0.5f);
                        } else {
                            tvSetPinOkbutton.setEnabled(true);
                            tvSetPinOkbutton.setAlpha(1.0f);
                        }
                        // The error state clears only when the PIN drops below 4; the message text
                        // is set again before it is hidden.
                        if (invalidInputFlag && textLength < FMD_PIN_MAX_MIN_INPUT_LENGTH) {
                            invalidInputFlag = false;
                            editTextPin.getBackground().clearColorFilter();
                            textViewMsg.setText(String.format(mContext.getResources().getString(
                                    R.string.maximum_size_warning_lock_gear), FMD_PIN_MAX_MIN_INPUT_LENGTH));
                            textViewMsg.setVisibility(android.view.View.GONE);
                        }
                    }

                    public void afterTextChanged(Editable arg0) {
                    }
                });

                findViewById(R.id.cancel_btn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                tvSetPinOkbutton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The PIN text replaces mMessage so the OK Handler's owner can read it
                        // through getMessageText.
                        mMessage = ((EditText) findViewById(R.id.editText_pin)).getText().toString();
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                editTextPin.requestFocus();
                break;

            // Same wiring as OK_CANCEL_CHECK, in a layout that also has an image block.
            case OK_CANCEL_CHECK_IMAGE:
                setContentView(R.layout.dialog_ok_cancel_check_image_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_message)).setText(mMessage);
                ((TextView) findViewById(R.id.textView_message)).setMovementMethod(new ScrollingMovementMethod());
                // The image block uses mImageVisible, so with the GONE default this looks like
                // OK_CANCEL_CHECK.
                findViewById(R.id.dialogImageLayout).setVisibility(mImageVisible);
                final CheckBox dialogCheckBox = (CheckBox) findViewById(R.id.show_again_CheckBox);

                // The row sends 1 when it unchecks the box and 0 when it checks it, and does
                // nothing if no check Handler is set.
                findViewById(R.id.show_again_check_Linear).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShowCheckHandler != null) {
                            if (dialogCheckBox.isChecked()) {
                                dialogCheckBox.setChecked(false);
                                mShowCheckHandler.sendEmptyMessage(1);
                            } else {
                                dialogCheckBox.setChecked(true);
                                mShowCheckHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });
                findViewById(R.id.btn_cancel).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                findViewById(R.id.btn_ok).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });

                break;

            // CONFIRMATION_CODE shows mTitle and mMessage, then reuses mMessage to return the code
            // the user enters.
            case CONFIRMATION_CODE:
                setContentView(R.layout.dialog_confirmation_code_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_popupmessage)).setText(mMessage);
                ((EditText) findViewById(R.id.editText_confirmation_code)).setHint(R.string.confirmation_code_hint);
                        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCancelHandler != null) {
                                    mCancelHandler.sendEmptyMessage(0);
                                }
                            }
                        });
                        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The entered code replaces the message text before the Handler
                                // fires, so getMessageText returns the code rather than the
                                // prompt.
                                mMessage = ((EditText) findViewById(R.id.editText_confirmation_code)).getText()
                                        .toString();
                                if (mOkHandler != null) {
                                    mOkHandler.sendEmptyMessage(0);
                                }
                            }
                        });
                // Focus flags are cleared so the code box can use the keyboard; unlike the rename
                // cases, no soft-input mode is set, so the keyboard is not forced open.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                break;
            // setMoreText must be called before show so both texts are filled; the information
            // body scrolls inside its view.
            case MORE_INFORMATION:
                setContentView(R.layout.dialog_more_info);
                final TextView info = (TextView) findViewById(R.id.information);
                info.setText(mMoreText);
                final TextView moreinfo = (TextView) findViewById(R.id.moreinfo);
                moreinfo.setPaintFlags(moreinfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                moreinfo.setText(mMoreLinkText);
                info.setMovementMethod(new ScrollingMovementMethod());
                // Tapping the link shows the information text and hides the link, so it can be
                // expanded only once.
                moreinfo.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        info.setVisibility(View.VISIBLE);
                        moreinfo.setVisibility(View.GONE);
                    }
                });
                findViewById(R.id.ok_btn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            // A fixed confirm layout: OK goes to the OK Handler and Cancel closes the dialog
            // without notifying anyone.
            case STUB_DOWNLOAD_WATCHFACE:
                setContentView(R.layout.dialog_category_watchface_stub_download_confirm);
                findViewById(R.id.ok_btn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            // Same buttons as the stub-download case; only the message line comes from mMessage.
            case UPDATE_WATCHFACE:
                setContentView(R.layout.dialog_category_watchface_update_confirm);
                TextView tv = (TextView) findViewById(R.id.textView_message1);
                tv.setText(mMessage);
                findViewById(R.id.ok_btn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            // Contact-us guide: mMessage is turned into text with a tappable span through
            // LinkifyUtils, and a tap sends what 0 to the link Handler.
            case CONTACT_US_GUIDE_XIAOMI:
                setContentView(R.layout.dialog_xiaomi_contact_us_guide);
                LinkSpanTextView descriptionView = findViewById(R.id.tv_description_with_link);
                // The callback is a lambda that runs on a link tap; it logs and then reaches the
                // link Handler only when one is set.
                LinkifyUtils.linkify(descriptionView, new StringBuilder(getMessageText()), () -> {
                    Log.d(TAG, "OnClick Contact us");
                    if (mLinkHandler != null) {
                        mLinkHandler.sendEmptyMessage(0);
                    }
                });
                descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                // Long-click is turned off so a press on the linked text acts as a tap on the span
                // only.
                descriptionView.setLongClickable(false);
                descriptionView.setLinksClickable(true);
                // This listener has no null check, so setOkHandler must be called before show for
                // this category.
                findViewById(R.id.ok_btn).setOnClickListener(v -> mOkHandler.sendEmptyMessage(0));
                break;
            // CONNECT shows the device image, optional Cancel, title, message and a spinning
            // progress image.
            case CONNECT:
                setContentView(R.layout.dialog_connect_popup);
                // The image is chosen from mConnectDeviceName by HostManagerUtils.
                HostManagerUtils.setImageViewBackground((ImageView) findViewById(R.id.imageView_gear),
                        mConnectDeviceName);
                TextView cancelBtn = (TextView) findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                // Cancel stays visible only on API level 19 and lower; on any newer release it is
                // hidden, so the dialog can be left only through other paths such as Back.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    cancelBtn.setVisibility(View.GONE);
                }

                TextView titleView = (TextView) findViewById(R.id.textView_popuptitle);
                // These lookups are null-checked, so the title and message are set only when the
                // connect layout has those views.
                if (titleView != null) {
                    titleView.setText(mTitle);
                }

                TextView messageView = (TextView) findViewById(R.id.textView_message);
                if (messageView != null) {
                    messageView.setText(mMessage);
                }

                // Starts the spinning progress image that the connect and disconnect layouts
                // share.
                startConnectUI();
                break;
            // DISCONNECT shows title, message and the spinner; no buttons are wired, so closing it
            // is up to the caller or the Back key.
            case DISCONNECT:
                setContentView(R.layout.dialog_disconnect_popup);
                ((TextView) findViewById(R.id.textView_popuptitle)).setText(mTitle);
                ((TextView) findViewById(R.id.textView_message)).setText(mMessage);
                startConnectUI();
                break;
            // Unknown categories close the dialog as soon as it is created, so nothing half-built
            // is shown.
            default:
                dismiss();
                break;
        }
    }

    /**
     * Public, but onCreate also calls it before choosing a layout, so the shaped background
     * applies to every category.
     */
    public void makeDialogForm() {
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_shape);
    }

    /*
     * When you call this method, you have to use the MORE_INFORMATION.
     */
    public void setMoreText(String linkText, String informationText) {
        // The link text is the first argument and the information text the second, the reverse of
        // the field order.
        mMoreText = informationText;
        mMoreLinkText = linkText;
    }

    /**
     * Must be called before show; onCreate reads both values only once.
     */
    public void setPprDialog(String name, int pprType) {
        mNetworkName = name;
        mPprType = pprType;
    }

    /**
     * Takes effect only if called before show, because onCreate copies mTitle into the title view
     * once.
     */
    public void setTitleText(String title) {
        mTitle = title;
    }

    /**
     * Resolves the string through mContext, so it must be called before dismiss sets that context
     * to null.
     */
    public void setTitleText(int resourceId) {
        mTitle = mContext.getResources().getString(resourceId);
    }

    /**
     * Read by most categories at creation; text-entry categories overwrite it with the user's
     * input on OK.
     */
    public void setMessageText(String message) {
        mMessage = message;
    }

    /**
     * Returns the text-entry result after OK, or the message that was set if no entry case has
     * run.
     */
    public String getMessageText() {
        return mMessage;
    }

    /**
     * Returns the flag given to the three-argument constructor; the checkbox taps in this class do
     * not change it.
     */
    public boolean getCheckStatus() {
        return isChecked;
    }

    /**
     * Receives what 0 from every OK, Save or confirm button wired in onCreate.
     */
    public void setOkHandler(Handler handler) {
        mOkHandler = handler;
    }

    /**
     * Receives what 0 from Cancel buttons and what -1 from the Back key, so the two can be told
     * apart.
     */
    public void setCancelHandler(Handler handler) {
        mCancelHandler = handler;
    }

    /**
     * Used by TEXT_WITH_LINK_CHECK and the contact-us guide for link taps.
     */
    public void setLinkHandler(Handler handler) {
        mLinkHandler = handler;
    }

    /**
     * Receives the tapped row position as what, 200 ms after the tap, from every list click
     * listener here.
     */
    public void setSingleSelectHandler(Handler handler) {
        mSelectHandler = handler;
    }

    /**
     * Only the SAVE category sends to this Handler.
     */
    public void setDiscardHandler(Handler handler) {
        mDiscardHandler = handler;
    }

    /**
     * Must run after onCreate has set a layout with listview_single_select; before that the lookup
     * finds nothing and the adapter cannot be set.
     */
    public void setListAdapter(final String[] items, int listPosition) {
        if (mListView == null) {
            mListView = (ListView) findViewById(R.id.listview_single_select);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_single_select,
                R.id.single_select_item_title, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View views = super.getView(position, convertView, parent);
                // Every bind checks only row 0's radio and clears the rest; listPosition sets the
                // scroll position, not which radio is checked.
                if (position == 0) {
                    RadioButton rb = (RadioButton) views.findViewById(R.id.single_select_item_radiobutton);
                    rb.setChecked(true);
                } else {
                    RadioButton rb = (RadioButton) views.findViewById(R.id.single_select_item_radiobutton);
                    rb.setChecked(false);
                }
                return views;
            }

        };
        mListView.setAdapter(arrayAdapter);
        // Lists of 10 or more rows get a fixed height of 435 dp rounded to pixels, for example
        // density 2.0 gives 870.5, truncated to 870.
        if (items.length > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = (int) ((mContext.getResources().getDisplayMetrics().density * 435) + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
        // Scrolls so the row at listPosition sits at the top of the list.
        mListView.setSelectionFromTop(listPosition, 0);

    }

    /**
     * The one-row form: names only, with no second row.
     */
    public void setListAdapter_left(final ArrayList<String> firstRowNames, int listPosition) {
        // Passes null for the second row, so getView skips the sub text.
        setListAdapter_left(firstRowNames, null, listPosition);
    }

    /**
     * Rows are inflated and bound here instead of through ArrayAdapter's text binding.
     * secondRowNumbers, when given, is read at the same position, so it must be at least as long
     * as firstRowNames.
     */
    public void setListAdapter_left(final ArrayList<String> firstRowNames,
            final ArrayList<String> secondRowNumbers, int listPosition) {
        // This variant does not set a scroll position; listPosition is accepted but not read.
        if (mListView == null) {
            mListView = (ListView) findViewById(R.id.listview_single_select);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_single_select_left_button,
                R.id.single_select_item_title, firstRowNames) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is rebound in place; a new row is inflated with no parent, so its
                // root layout parameters from XML are not applied.
                View v = convertView;

                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.item_single_select_left_button, null);
                }

                // With an empty list no rows are requested, so this guard only matters if the list
                // is emptied while rows still exist.
                if (firstRowNames.size() > 0) {
                    TextView firstRow = (TextView) v.findViewById(R.id.single_select_item_title);
                    // Right-to-left layouts align the title to the right; the gravity is set only
                    // in that case and not reset on a recycled row.
                    if (ViewCompat.getLayoutDirection(v) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                        firstRow.setGravity(Gravity.RIGHT);
                    }
                    TextView secondRow = (TextView) v.findViewById(R.id.single_select_item_sub);
                    if (firstRow != null) {
                        firstRow.setText(firstRowNames.get(position));
                    }

                    // The sub text is filled only when both the view and the list are present,
                    // reading secondRowNumbers at the same position.
                    if (secondRow != null && secondRowNumbers != null) {
                        secondRow.setText(secondRowNumbers.get(position));
                    }
                }
                return v;
            }
        };
        mListView.setAdapter(arrayAdapter);
        // Same radio handling as SINGLE_SELECT: visible radios are cleared, the tapped one is
        // checked, and the position is posted 200 ms later.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    RadioButton rb = (RadioButton) parent.getChildAt(i).findViewById(
                            R.id.single_select_item_radiobutton);
                    rb.setChecked(false);
                }
                RadioButton rb = (RadioButton) view.findViewById(R.id.single_select_item_radiobutton);
                rb.setChecked(true);
                if (mSelectHandler != null) {
                    mSelectHandler.sendEmptyMessageDelayed(position, 200);
                }
            }
        });

        // Uses the same 10-row threshold and 435 dp cap as the other variants.
        if (firstRowNames.size() > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = (int) ((mContext.getResources().getDisplayMetrics().density * 435) + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
    }

    /**
     * Restyles the single-select layout for a sort-style list: new margins and padding, a
     * condensed bold title, row text at fontSize and the radio on selectNum.
     */
    public void setListAdapter_custom_dialog(final Context context, final ArrayList<String> items, final int selectNum,
            int fontSize) {
        if (mListView == null) {
            mListView = (ListView) findViewById(R.id.listview_single_select);
        }

        // Replaces the dialog's context for everything that runs later, including resources,
        // toasts and the HOME key intents.
        mContext = context;

        // New LinearLayout parameters replace the list's own, so the list's parent in the layout
        // must be a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, DptoPxConvert(8));
        mListView.setPadding(DptoPxConvert(20), 0, DptoPxConvert(20), 0);
        mListView.setLayoutParams(params);

        // Padding in dp converted by DptoPxConvert: 16 top, 12 bottom, 24 on the sides of the
        // title.
        int topPadding = DptoPxConvert(16);
        int bottomPadding = DptoPxConvert(12);
        int padding = DptoPxConvert(24);

        TextView dialogTitle = (TextView) findViewById(R.id.textView_popuptitle);
        dialogTitle.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        // setTextSize with one argument uses scaled pixels, so the title is 18 sp.
        dialogTitle.setTextSize(SORT_BY_TITLE_SIZE);
        dialogTitle.setPadding(padding, topPadding, padding, bottomPadding);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_sort_by_dialog,
                R.id.single_select_item_title, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView titleTextView = (TextView) v.findViewById(R.id.single_select_item_title);
                if (ViewCompat.getLayoutDirection(v) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    titleTextView.setGravity(Gravity.RIGHT);
                }
                // fontSize is also taken as scaled pixels and applied on every bind, so recycled
                // rows keep it.
                titleTextView.setTextSize(fontSize);
                // The radio follows selectNum on each bind, so the checked row is the one given
                // when the adapter was built.
                if (position == selectNum) {
                    RadioButton rb = (RadioButton) v.findViewById(R.id.single_select_item_radiobutton);
                    rb.setChecked(true);
                    // The spoken description is the item text, three spaces, then the selected or
                    // not-selected phrase.
                    v.setContentDescription(items.get(position) + "   "
                            + mContext.getString(R.string.accs_opt_selected_tts));
                } else {
                    RadioButton rb = (RadioButton) v.findViewById(R.id.single_select_item_radiobutton);
                    rb.setChecked(false);
                    v.setContentDescription(items.get(position) + "   "
                            + mContext.getString(R.string.accs_opt_not_selected_tts));
                }
                return v;
            }

        };
        mListView.setAdapter(arrayAdapter);

        // Tapping updates the visible radios and posts the position; the selection shown after
        // rebinding still comes from selectNum.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    RadioButton rb = (RadioButton) parent.getChildAt(i).findViewById(
                            R.id.single_select_item_radiobutton);
                    rb.setChecked(false);
                }
                RadioButton rb = (RadioButton) view.findViewById(R.id.single_select_item_radiobutton);
                rb.setChecked(true);
                if (mSelectHandler != null) {
                    mSelectHandler.sendEmptyMessageDelayed(position, 200);
                }
            }
        });

        // Scrolls the preselected row to the top of the list.
        mListView.setSelectionFromTop(selectNum, 0);

    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before the cast truncates. Example:
     * 20 dp at density 1.33 gives 26.6 + 0.5 = 27.1, so 27 px.
     */
    private int DptoPxConvert(int dip) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int px = (int) (dip * scale + 0.5);
        return px;
    }

    /**
     * Same as the String[] form, but a listPosition of 9999 leaves the scroll position unchanged.
     */
    public void setListAdapter(final ArrayList<String> items, int listPosition) {
        if (mListView == null) {
            mListView = (ListView) findViewById(R.id.listview_single_select);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_single_select,
                R.id.single_select_item_title, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == 0) {
                    RadioButton rb = (RadioButton) v.findViewById(R.id.single_select_item_radiobutton);
                    rb.setChecked(true);
                } else {
                    RadioButton rb = (RadioButton) v.findViewById(R.id.single_select_item_radiobutton);
                    rb.setChecked(false);
                }
                return v;
            }

        };
        mListView.setAdapter(arrayAdapter);

        if (items.size() > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = (int) ((mContext.getResources().getDisplayMetrics().density * 435) + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
        // 9999 acts as a "do not scroll" value; any other number is passed to setSelectionFromTop.
        if (listPosition != 9999) {
            mListView.setSelectionFromTop(listPosition, 0);
        }

    }

    /**
     * clicks must be at least as long as items, since each bind and each tap reads clicks at the
     * row position.
     */
    public void setListAdapter(final String[] items, final boolean[] clicks) {
        if (mListView == null) {
            mListView = (ListView) findViewById(R.id.listview_single_select);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_no_radio_single_select,
                R.id.single_select_item_title, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                RelativeLayout buttonLayout = (RelativeLayout) v.findViewById(R.id.single_select_item_layout);
                final TextView titleTextView = (TextView) v.findViewById(R.id.single_select_item_title);
                if (ViewCompat.getLayoutDirection(v) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    titleTextView.setGravity(Gravity.RIGHT);
                }
                // Disabled rows get the disabled text colour, and their layout is disabled as
                // well.
                boolean isEnabled = clicks[position];
                Log.d(TAG, "setListAdapter() - position : " + position + ", isEnabled : " + isEnabled);
                if (isEnabled) {
                    titleTextView.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
                } else {
                    titleTextView.setTextColor(mContext.getResources().getColor(R.color.list_text_disabled));
                }
                // Applied on every bind, so a recycled row takes the enabled state of its new
                // position.
                buttonLayout.setEnabled(isEnabled);
                return v;
            }

        };
        mListView.setAdapter(arrayAdapter);
        // List-level click sounds are off so disabled rows stay silent; enabled rows play the
        // click sound themselves.
        mListView.setSoundEffectsEnabled(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A tap on a disabled row is ignored, with no sound and no message to the select
                // Handler.
                if (clicks[position]) {
                    view.setSoundEffectsEnabled(true);
                    view.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    if (mSelectHandler != null) {
                        mSelectHandler.sendEmptyMessageDelayed(position, 200);
                    }
                }
            }
        });

        if (items.length > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = (int) ((mContext.getResources().getDisplayMetrics().density * 435) + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
    }

    /**
     * Spins the progress image when the layout has one; layouts without it leave the view null and
     * skip the animation.
     */
    private void startConnectUI() {
        Log.d(TAG, "startConnectUI");
        ImageView progressImageView = (ImageView) findViewById(R.id.imageView_progressbar);
        Animation rotatingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);

        // Both the image and the loaded animation are checked, so a missing view or resource just
        // means no spinner.
        if (progressImageView != null && rotatingAnimation != null) {
            rotatingAnimation.setFillAfter(true);
            rotatingAnimation.setRepeatMode(Animation.RESTART);
            progressImageView.startAnimation(rotatingAnimation);
            // The repeat count is read when each cycle ends, so setting it just after
            // startAnimation still makes the spin repeat indefinitely.
            rotatingAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * Sets the context and the OK, cancel, check and discard Handlers to null before closing, so
     * later listener calls find no Handler and send nothing.
     */
    @Override
    public void dismiss() {
        mContext = null;
        mOkHandler = null;
        mCancelHandler = null;
        mShowCheckHandler = null;
        mDiscardHandler = null;

        // Any exception from the platform dismiss, such as when the window is already detached, is
        // discarded, so callers can dismiss without guarding.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * On a HOME key press, sends a shutdown broadcast, opens the launcher home screen, closes this
     * dialog and finishes the app's tracked activities.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            Log.d(TAG, "dispatchKeyEvent :: KEYCODE_HOME");
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The broadcast and startActivity calls come before dismiss because dismiss sets
                // mContext to null.
                Intent intent = new Intent();
                intent.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                BroadcastHelper.sendBroadcast(mContext, intent);

                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                mContext.startActivity(startMain);

                // After this call mContext is null, so the following step uses
                // ActivityStackManager rather than the context.
                dismiss();

                ActivityStackManager.getInstance().finishAllActivity();
            }
        }
        // The event still goes to the platform handling, for HOME and for every other key.
        return super.dispatchKeyEvent(event);
    }

    /**
     * super is not called, so Back does not close the dialog; the cancel Handler's owner decides.
     */
    @Override
    public void onBackPressed() {
        if (mCancelHandler != null) {
            // -1 marks Back, which the cancel Handler can tell apart from a Cancel button's 0.
            mCancelHandler.sendEmptyMessage(-1);
        }
    }
}
