/*
 * Inflates a select-all header into an action bar or an action mode. It exposes the header's
 * checkbox, its click target, and a title that falls back to the select_contacts string.
 * configureSelectAllView must run before setTitleTextView, because only configureSelectAllView
 * finds the title view.
 */
package com.samsung.accessory.goproviders.sabuddy;

import android.app.ActionBar;
import android.content.Context;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class SelectAllView {
    private static final String TAG = "SelectAllView";
    private Context mContext;

    private View mEntireSelectAllView;
    private View mSelectAllView;
    private TextView mSelectedCountView;
    private CheckBox mSelectAllCheckBox;

    public SelectAllView(Context context, ActionBar actionbar, ActionMode actionMode,
                         int selectAllViewId) {
        mContext = context;
        // The view is inflated without a parent and handed to actionbar if it is non-null,
        // otherwise to actionMode. With neither, the constructor returns early and the wrapper and
        // checkbox stay null, and only setupSelectAllClickListener checks for that.
        mEntireSelectAllView = LayoutInflater.from(context).inflate(selectAllViewId, null);
        if (actionbar != null) {
            actionbar.setCustomView(mEntireSelectAllView);
        } else if (null != actionMode) {
            actionMode.setCustomView(mEntireSelectAllView);
        } else {
            return;
        }
        mSelectAllView = mEntireSelectAllView.findViewById(R.id.select_all_wrapper);
        mSelectAllCheckBox = (CheckBox) mEntireSelectAllView.findViewById(R.id.select_all_checkbox);
    }

    public void configureSelectAllView() {
        mSelectedCountView = (TextView) mEntireSelectAllView.findViewById(R.id.select_all_textview);
        mSelectedCountView.setText(R.string.select_contacts);
    }

    public void setupSelectAllClickListener(View.OnClickListener selectAllClickListener) {
        if (mSelectAllView != null) {
            mSelectAllView.setOnClickListener(selectAllClickListener);
        }
    }

    public boolean isChecked() {
        return mSelectAllCheckBox.isChecked();
    }

    public void setChecked(boolean isCheck) {
        mSelectAllCheckBox.setChecked(isCheck);
    }

    /**
     * A null or empty title shows the select_contacts string instead.
     */
    public void setTitleTextView(String titleText) {
        if (TextUtils.isEmpty(titleText)) {
            mSelectedCountView.setText(R.string.select_contacts);
        } else {
            mSelectedCountView.setText(titleText);
        }
    }
}
