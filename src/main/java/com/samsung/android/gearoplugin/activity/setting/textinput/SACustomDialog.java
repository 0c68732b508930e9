/*
 * Shows one of two custom layouts inside a progress dialog: a title and message popup with OK and
 * Cancel buttons, or a titled single-choice list with a Cancel button. Callers set the texts and
 * handlers before the dialog is shown, because onCreate reads those fields once to fill the
 * layout. Each button click sends an empty message to its Handler. A row click sends the row
 * position as the message's what. The list data can be supplied before or after creation, and
 * dismiss drops the context and the OK/Cancel handlers.
 */
package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.android.gearoplugin.R;

import java.util.ArrayList;

public class SACustomDialog extends ProgressDialog {
    public static final int OK_CANCEL = 1;
    public static final int SINGLE_SELECT = 2;
    /**
     * Selects the layout in onCreate: OK_CANCEL (1) or SINGLE_SELECT (2). Any other value
     * dismisses the dialog during creation, so nothing is shown.
     */
    private int mCategory = 0;
    private Handler mCancelHandler = null;
    private Context mContext;
    private ListView mListView = null;
    private ArrayAdapter<String> mAdapter = null;
    private String mMessage = "message";
    /**
     * Left empty, the OK button keeps the label from its layout.
     */
    private String mOkBtnText = "";
    private Handler mOkHandler = null;
    private Handler mSelectHandler = null;
    private String mTitle = "title";

    public SACustomDialog(Context context, int category) {
        super(context);
        this.mContext = context;
        this.mCategory = category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (this.mCategory) {
            case 1:
                setContentView(R.layout.dialog_on_cancel_popup_call_reject);
                ((TextView) findViewById(R.id.textView_callreject1)).setText(this.mTitle);
                ((TextView) findViewById(R.id.textView_callreject2)).setText(this.mMessage);
                findViewById(R.id.btn_cancel_callreject).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SACustomDialog.this.mCancelHandler != null) {
                            SACustomDialog.this.mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                if (!TextUtils.isEmpty(this.mOkBtnText)) {
                    ((TextView) findViewById(R.id.btn_ok_callreject)).setText(this.mOkBtnText);
                }
                findViewById(R.id.btn_ok_callreject).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SACustomDialog.this.mOkHandler != null) {
                            SACustomDialog.this.mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;
            case 2:
                setContentView(R.layout.dialog_single_select2);
                ((TextView) findViewById(R.id.textView_callreject1)).setText(this.mTitle);
                findViewById(R.id.btn_cancel_callreject).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SACustomDialog.this.mCancelHandler != null) {
                            SACustomDialog.this.mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                // The list view may already have been found by setListAdapter if that was called
                // after the window existed.
                if (this.mListView == null) {
                    this.mListView = (ListView) findViewById(R.id.listview_single_select_callreject);
                }
                // An adapter built before creation is attached here; one built later is attached
                // directly by setListAdapter.
                if (this.mAdapter != null) {
                    this.mListView.setAdapter(this.mAdapter);
                }
                // Mode 1 is ListView's single-choice mode.
                this.mListView.setChoiceMode(1);
                this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the row views currently attached are unchecked, and then the tapped
                        // row is checked. Rows scrolled off screen are handled by the adapter's
                        // getView.
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            ((RadioButton) parent.getChildAt(i).findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                        }
                        ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                        if (SACustomDialog.this.mSelectHandler != null) {
                            // The clicked position becomes the message's what, for example 2 for
                            // the third row.
                            SACustomDialog.this.mSelectHandler.sendEmptyMessage(position);
                        }
                    }
                });
                break;
            default:
                // An unknown category closes the dialog, and the width step below is skipped.
                dismiss();
                return;
        }
        // -2 is WRAP_CONTENT, so only the width is fixed while the height follows the content.
        getWindow().setLayout(calcPopupWidth(), -2);
    }

    /**
     * Phones get 95% of the screen width, truncated: a 1080 px wide display gives 1026 px. Tablets
     * use a fixed dimension resource instead.
     */
    private int calcPopupWidth() {
        if (!SAMiniMsgUtils.isTablet()) {
            return (int) (this.mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
        }
        return (int) this.mContext.getResources().getDimension(R.dimen.dialog_width_tablet);
    }

    public void setTitleText(String title) {
        this.mTitle = title;
    }

    public void setTitleText(int resId) {
        this.mTitle = this.mContext.getResources().getString(resId);
    }

    public String getMessageText() {
        return this.mMessage;
    }

    public void setMessageText(String message) {
        this.mMessage = message;
    }

    public void setOkHandler(Handler handler) {
        this.mOkHandler = handler;
    }

    public void setOkButtonText(String text) {
        this.mOkBtnText = text;
    }

    public void setCancelHandler(Handler handler) {
        this.mCancelHandler = handler;
    }

    public void setSingleSelectHandler(Handler handler) {
        this.mSelectHandler = handler;
    }

    public void setListAdapter(ArrayList<String> list, final int selectNum) {
        // The list is looked up only once the window has a decor view, meaning after the dialog
        // has been created.
        if (this.mListView == null && getWindow().peekDecorView() != null) {
            this.mListView = (ListView) findViewById(R.id.listview_single_select_callreject);
        }
        // selectNum is captured when the adapter is built, so changing the initial selection
        // requires calling this method again.
        this.mAdapter = new ArrayAdapter<String>(this.mContext, R.layout.item_single_select, R.id.single_select_item_title, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The radio state is set on every bind because recycled row views keep their
                // previous state. With selectNum 1, only position 1 is checked; a value outside
                // the list leaves every row unchecked.
                if (position == selectNum) {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                } else {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                }
                return view;
            }
        };
        if (this.mListView != null) {
            this.mListView.setAdapter(this.mAdapter);
        }
    }

    @Override
    public void dismiss() {
        // After dismiss, the OK and Cancel clicks find null handlers and send nothing.
        this.mContext = null;
        this.mOkHandler = null;
        this.mCancelHandler = null;
        super.dismiss();
    }
}
