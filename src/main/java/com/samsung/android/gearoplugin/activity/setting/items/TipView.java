package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip card: a title, a text, an optional action button and a close button. It starts hidden;
 * show() reveals it. Tapping the card, its button or its close button tells the IHandler.
 */
public class TipView extends LinearLayout {

    public interface IHandler {
        void onButtonClick();

        void onClose();

        void onClick();
    }

    private TextView mTitle;
    private TextView mContent;
    private Button mButton;
    private IHandler mHandler;

    public TipView(Context context) {
        super(context);
        init(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setVisibility(View.GONE);
        ImageButton close = new ImageButton(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setContentDescription(context.getString(android.R.string.cancel));
        close.setOnClickListener(v -> close());
        mTitle = new TextView(context);
        mContent = new TextView(context);
        mButton = new Button(context);
        mButton.setOnClickListener(v -> {
            if (mHandler != null) mHandler.onButtonClick();
        });
        addView(close);
        addView(mTitle);
        addView(mContent);
        addView(mButton);
        setOnClickListener(v -> {
            if (mHandler != null) mHandler.onClick();
        });
    }

    public void setListener(IHandler handler) {
        mHandler = handler;
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContent(int resId) {
        mContent.setText(resId);
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
    }

    public void setButtonText(int resId) {
        mButton.setText(resId);
    }

    public void setButtonText(CharSequence text) {
        mButton.setText(text);
    }

    public void setButtonVisibility(int visibility) {
        mButton.setVisibility(visibility);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Hides the tip as the user's close does, and tells the handler. */
    public void close() {
        setVisibility(View.GONE);
        if (mHandler != null) mHandler.onClose();
    }

    /** Hides the tip without telling the handler. */
    public void forceClose() {
        setVisibility(View.GONE);
    }
}
