package com.samsung.accessory.saweather.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings row that shows its selected item as the summary and lets the user pick another item
 * from a list. A pick goes to the Callback first; the row shows it when the callback returns true.
 */
public class WGPDropDownPreference extends Preference {

    public interface Callback {
        /**
         * @return true to show the picked item at once; false when the callee decides and calls
         * setSelectedItem itself.
         */
        boolean onItemSelected(int pos, Object value);
    }

    private final List<CharSequence> mLabels = new ArrayList<>();
    private final List<Object> mValues = new ArrayList<>();
    private int mSelectedPos = -1;
    private Callback mCallback;

    public WGPDropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearItems() {
        mLabels.clear();
        mValues.clear();
        mSelectedPos = -1;
    }

    public void addItem(CharSequence label, Object value) {
        mLabels.add(label);
        mValues.add(value);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Shows the item at pos without asking the callback; a position out of range is ignored.
     */
    public void setSelectedPos(int pos) {
        if (pos >= 0 && pos < mLabels.size()) {
            mSelectedPos = pos;
            setSummary(mLabels.get(pos));
        }
    }

    /**
     * Shows the item at pos; with notify the callback hears of it as of a pick.
     */
    public void setSelectedItem(int pos, boolean notify) {
        setSelectedPos(pos);
        if (notify && mCallback != null && pos >= 0 && pos < mValues.size()) {
            mCallback.onItemSelected(pos, mValues.get(pos));
        }
    }

    @Override
    protected void onClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(mLabels.toArray(new CharSequence[0]), mSelectedPos,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (mCallback == null || mCallback.onItemSelected(which, mValues.get(which))) {
                                    setSelectedPos(which);
                                }
                            }
                        })
                .show();
    }
}
