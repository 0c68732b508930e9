package com.samsung.android.gearoplugin.commonui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link span drawn underlined in its normal colour, with the pressed colour behind it while
 * LinkTouchMovementMethod reports it pressed. The owner supplies onClick.
 */
public abstract class TouchableSpan extends ClickableSpan {
    private final int mNormalTextColor;
    private final int mPressedBackgroundColor;
    private boolean mIsPressed;

    public TouchableSpan(int normalTextColor, int pressedBackgroundColor) {
        mNormalTextColor = normalTextColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    public void setPressed(boolean isPressed) {
        mIsPressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(mNormalTextColor);
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : 0;
        ds.setUnderlineText(true);
    }
}
