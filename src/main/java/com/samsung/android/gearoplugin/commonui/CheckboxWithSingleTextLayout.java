package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A check box with one line of text beside it (which may hold links). Tapping the row outside
 * the links toggles the box; disabling the row disables both.
 */
public class CheckboxWithSingleTextLayout extends LinearLayout {
    private final CheckBox mCheckBox;
    private final TextView mTextView;

    public CheckboxWithSingleTextLayout(Context context) {
        this(context, null);
    }

    public CheckboxWithSingleTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mCheckBox = new CheckBox(context);
        mTextView = new TextView(context);
        addView(mCheckBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(v -> mCheckBox.toggle());
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setMovementMethod(MovementMethod movementMethod) {
        mTextView.setMovementMethod(movementMethod);
    }

    public void setOnCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckBox.setOnCheckedChangeListener(listener);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mCheckBox.setEnabled(enabled);
        mTextView.setEnabled(enabled);
    }
}
