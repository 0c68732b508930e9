/*
 * Builds a setup-wizard bottom bar with a previous button and a next button, whose look comes from
 * XML attributes read in the constructors. The attributes give each button a type made of bit
 * flags (1 text, 2 arrow image, 4 open image), a label and a side padding. initView then inflates
 * the bar, caches its child views and applies visibility, touch targets and gravity from those
 * values. On the first measure pass, initValuesInMeasure sets padding for the layout direction and
 * caps label widths. Callers then use the public setters to change text, visibility, enabled
 * state, opacity and click listeners, passing 0 for previous and 1 for next.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

public class SetupwizardBottomLayout extends LinearLayout {
    /**
     * Button ids accepted by setOnClickButtonListener, setButtonVisibility and setButtonText;
     * setButtonProgressBarVisibility only takes the next id.
     */
    public static final int BOTTOM_NEXT_BUTTON = 1;
    public static final int BOTTOM_PREV_BUTTON = 0;
    /**
     * Bit values combined in the prev/next type attributes; a type of 0 hides that button.
     */
    private static final int BUTTON_TYPE_ARROW = 2;
    private static final int BUTTON_TYPE_NONE = 0;
    private static final int BUTTON_TYPE_OPEN = 4;
    private static final int BUTTON_TYPE_TEXT = 1;
    public static final String TAG = SetupwizardBottomLayout.class.getSimpleName();
    private Context mContext;
    private LinearLayout mButtonContainer;
    private View mDivider;
    private int mEndPadding;
    private ProgressBar mFullsyncProgress;
    private LinearLayout mNextButtonItemsLayout;
    private LinearLayout mNextButtonLayout;
    private String mNextButtonText;
    private int mNextButtonType;
    private ImageView mOpenIV;
    /**
     * The view that receives clicks for the next button; it stays null unless initButtonVisibility
     * runs with a non-zero next type.
     */
    private LinearLayout mNextTouchLayout;
    private TextView mNextTV;
    private ImageView mPrevIV;
    private LinearLayout mPrevButtonItemsLayout;
    private LinearLayout mPrevButtonLayout;
    private String mPrevButtonText;
    private int mPrevButtonType;
    private TextView mPrevTV;
    private LinearLayout mPrevTouchLayout;
    private int mStartPadding;
    /**
     * Guards initValuesInMeasure so its padding and width setup runs on the first onMeasure only.
     */
    private boolean initValuesCalled;

    public SetupwizardBottomLayout(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs);
        this.mStartPadding = 0;
        this.mEndPadding = 0;
        this.mPrevButtonType = 0;
        this.mNextButtonType = 0;
        this.mPrevButtonText = null;
        this.mNextButtonText = null;
        this.mPrevIV = null;
        this.mPrevTV = null;
        this.mOpenIV = null;
        this.mNextTV = null;
        this.mPrevButtonLayout = null;
        this.mPrevButtonItemsLayout = null;
        this.mPrevTouchLayout = null;
        this.mNextButtonLayout = null;
        this.mNextButtonItemsLayout = null;
        this.mNextTouchLayout = null;
        this.mButtonContainer = null;
        this.mDivider = null;
        this.mFullsyncProgress = null;
        this.initValuesCalled = false;
        // getAttrs must run before initView, because initButtonVisibility and initButtonGravity
        // read the types, texts and paddings it loads. Here defstyle is used only for the
        // attribute lookup and is not passed to super.
        getAttrs(attrs, defstyle);
        initView(context);
    }

    public SetupwizardBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mStartPadding = 0;
        this.mEndPadding = 0;
        this.mPrevButtonType = 0;
        this.mNextButtonType = 0;
        this.mPrevButtonText = null;
        this.mNextButtonText = null;
        this.mPrevIV = null;
        this.mPrevTV = null;
        this.mOpenIV = null;
        this.mNextTV = null;
        this.mPrevButtonLayout = null;
        this.mPrevButtonItemsLayout = null;
        this.mPrevTouchLayout = null;
        this.mNextButtonLayout = null;
        this.mNextButtonItemsLayout = null;
        this.mNextTouchLayout = null;
        this.mButtonContainer = null;
        this.mDivider = null;
        this.mFullsyncProgress = null;
        this.initValuesCalled = false;
        getAttrs(attrs);
        initView(context);
    }

    public SetupwizardBottomLayout(Context context) {
        super(context);
        this.mStartPadding = 0;
        this.mEndPadding = 0;
        this.mPrevButtonType = 0;
        this.mNextButtonType = 0;
        this.mPrevButtonText = null;
        this.mNextButtonText = null;
        this.mPrevIV = null;
        this.mPrevTV = null;
        this.mOpenIV = null;
        this.mNextTV = null;
        this.mPrevButtonLayout = null;
        this.mPrevButtonItemsLayout = null;
        this.mPrevTouchLayout = null;
        this.mNextButtonLayout = null;
        this.mNextButtonItemsLayout = null;
        this.mNextTouchLayout = null;
        this.mButtonContainer = null;
        this.mDivider = null;
        this.mFullsyncProgress = null;
        this.initValuesCalled = false;
        // Without attributes both types stay 0, so both buttons are made invisible and both touch
        // layouts stay null. Methods that use those layouts, such as setTouchLayoutAsItemLayout
        // and setPrevButtonEnabled, need non-zero types.
        initView(context);
    }

    /**
     * true selects the drawable for the show-button-shape setting. Either way, only the two label
     * views get the background; the layouts keep theirs.
     */
    public void initShowButtonBackground(boolean showButtonShape) {
        Log.d(TAG, "initShowButtonBackground() showButtonShape:" + showButtonShape);
        int showButtonResID = R.drawable.button_background;
        if (showButtonShape) {
            showButtonResID = R.drawable.button_background_vision_show_shape;
        }
        if (this.mNextTV != null) {
            this.mNextTV.setBackgroundResource(showButtonResID);
        }
        if (this.mPrevTV != null) {
            this.mPrevTV.setBackgroundResource(showButtonResID);
        }
    }

    private void initView(Context context) {
        // The layout is inflated without attaching so its children can be configured first;
        // addView at the end puts the configured bar into this layout.
        View viewMain = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.setupwizard_bottom_layout, this, false);
        // mContext must be set before initButtonVisibility, which reads it to build content
        // descriptions.
        this.mContext = context;
        this.mDivider = viewMain.findViewById(R.id.setupwizard_bottom_divider);
        this.mPrevIV = (ImageView) viewMain.findViewById(R.id.prev_button_iv);
        this.mOpenIV = (ImageView) viewMain.findViewById(R.id.open_button_iv);
        // The open image's spoken description joins two strings with a space.
        this.mOpenIV.setContentDescription(context.getResources().getString(R.string.text_move_to_bottom_tts) + " " + context.getResources().getString(R.string.button_tts));
        this.mPrevTV = (TextView) viewMain.findViewById(R.id.prev_button_tv);
        this.mNextTV = (TextView) viewMain.findViewById(R.id.next_button_tv);
        this.mPrevTV.setTextColor(getResources().getColor(R.color.setupwizard_button_text_color));
        this.mNextTV.setTextColor(getResources().getColor(R.color.setupwizard_button_text_color));
        this.mPrevButtonLayout = (LinearLayout) viewMain.findViewById(R.id.prev_button_layout);
        this.mNextButtonLayout = (LinearLayout) viewMain.findViewById(R.id.next_button_layout);
        this.mPrevButtonItemsLayout = (LinearLayout) viewMain.findViewById(R.id.prev_button_items_layout);
        this.mNextButtonItemsLayout = (LinearLayout) viewMain.findViewById(R.id.next_button_items_layout);
        this.mFullsyncProgress = (ProgressBar) viewMain.findViewById(R.id.fullsync_progressbar);
        this.mButtonContainer = (LinearLayout) viewMain.findViewById(R.id.button_container_layout);
        initButtonVisibility();
        initButtonGravity();
        addView(viewMain);
    }

    /**
     * Both touch layouts must be non-null, meaning both button types were non-zero. After
     * initButtonVisibility they already point at the item layouts, so this reapplies focusable,
     * clickable and the ripple background to the same views. Listeners already set on those views
     * are kept.
     */
    public void setTouchLayoutAsItemLayout() {
        this.mPrevTouchLayout.setFocusable(false);
        this.mPrevTouchLayout.setClickable(false);
        this.mPrevTouchLayout = this.mPrevButtonItemsLayout;
        this.mPrevTouchLayout.setFocusable(true);
        this.mPrevTouchLayout.setClickable(true);
        this.mPrevTouchLayout.setBackgroundResource(R.drawable.focus_ui_ripple_effect);
        this.mNextTouchLayout.setFocusable(false);
        this.mNextTouchLayout.setClickable(false);
        this.mNextTouchLayout = this.mNextButtonItemsLayout;
        this.mNextTouchLayout.setFocusable(true);
        this.mNextTouchLayout.setClickable(true);
        this.mNextTouchLayout.setBackgroundResource(R.drawable.focus_ui_ripple_effect);
    }

    private void initButtonVisibility() {
        if (this.mPrevButtonType == 0) {
            // Type 0 uses INVISIBLE rather than GONE, so the hidden button still keeps its
            // space in the bar.
            this.mPrevButtonLayout.setVisibility(View.INVISIBLE);
        } else {
            // Type 1 shows the text and hides the arrow.
            int prevTextVisibility = (this.mPrevButtonType & 1) == 1 ? View.VISIBLE : View.GONE;
            // With bit 2 set the arrow image shows, so type 3 shows both text and arrow, while
            // type 2 shows only the arrow.
            int prevIVVisibility = (this.mPrevButtonType & 2) == 2 ? View.VISIBLE : View.GONE;
            // The item layout, not the outer button layout, becomes the focusable, clickable touch
            // target with the ripple background.
            this.mPrevTouchLayout = this.mPrevButtonItemsLayout;
            this.mPrevTouchLayout.setFocusable(true);
            this.mPrevTouchLayout.setClickable(true);
            this.mPrevTouchLayout.setBackgroundResource(R.drawable.focus_ui_ripple_effect);
            this.mPrevIV.setVisibility(prevIVVisibility);
            this.mPrevTV.setVisibility(prevTextVisibility);
            this.mPrevTV.setText(this.mPrevButtonText);
            this.mPrevTV.setContentDescription(this.mPrevButtonText + "," + this.mContext.getString(R.string.button_tts));
        }
        // The next button keeps its space the same way, and the early return skips the rest of its
        // setup.
        if (this.mNextButtonType == 0) {
            this.mNextButtonLayout.setVisibility(View.INVISIBLE);
            return;
        }
        // Bit 1 shows the label and bit 4 shows the open image, so type 5 shows both; any non-zero
        // next type hides the progress bar.
        int nextTextVisibility = (this.mNextButtonType & 1) == 1 ? View.VISIBLE : View.GONE;
        int nextOpenVisibility = (this.mNextButtonType & 4) == 4 ? View.VISIBLE : View.GONE;
        boolean isNextArrowEnabled = (this.mNextButtonType & 2) == 2;
        this.mNextTouchLayout = this.mNextButtonItemsLayout;
        this.mNextTouchLayout.setFocusable(true);
        this.mNextTouchLayout.setClickable(true);
        this.mNextTouchLayout.setBackgroundResource(R.drawable.focus_ui_ripple_effect);
        this.mOpenIV.setVisibility(nextOpenVisibility);
        this.mNextTV.setVisibility(nextTextVisibility);
        this.mNextTV.setText(this.mNextButtonText);
        this.mNextTV.setContentDescription(this.mNextButtonText + "," + this.mContext.getString(R.string.button_tts));
        this.mFullsyncProgress.setVisibility(View.GONE);
    }

    private void initButtonGravity() {
        int prevGravity;
        int nextGravity;
        // A non-zero start padding aligns the prev content to the start edge, centered vertically;
        // without padding it is centered both ways (17). The next button follows the same rule
        // with the end padding.
        if (this.mStartPadding != 0) {
            prevGravity = Gravity.START | 16;
        } else {
            prevGravity = 17;
        }
        if (this.mEndPadding != 0) {
            nextGravity = Gravity.END | 16;
        } else {
            nextGravity = 17;
        }
        this.mPrevButtonLayout.setGravity(prevGravity);
        this.mNextButtonLayout.setGravity(nextGravity);
    }

    public void setButtonBackgroundColor(int color) {
        if (this.mButtonContainer != null) {
            this.mButtonContainer.setBackgroundColor(color);
        }
    }

    /**
     * Button 0 gets the listener on its touch layout (its text view when type 0 leaves none),
     * button 1 on its touch layout; other values are ignored.
     */
    public void setOnClickButtonListener(int buttonType, OnClickListener clickListener) {
        switch (buttonType) {
            case 0:
                (this.mPrevTouchLayout != null ? this.mPrevTouchLayout : this.mPrevTV).setOnClickListener(clickListener);
                return;
            case 1:
                this.mNextTouchLayout.setOnClickListener(clickListener);
                return;
            default:
                return;
        }
    }

    public void setBoldForButtonText() {
        // Both labels get a bold typeface requested by family name; Typeface.create falls back to
        // a default family if that name is not found.
        this.mPrevTV.setTypeface(Typeface.create("sec-roboto-condensed", Typeface.BOLD));
        this.mNextTV.setTypeface(Typeface.create("sec-roboto-condensed", Typeface.BOLD));
    }

    public void setDividerWidthAndHeight(int width, int height) {
        // Replaces the divider's layout params with fresh ones holding only width and height,
        // discarding any margins or weight from the inflated layout.
        this.mDivider.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public void setDividerVisibility(int dividerVisible) {
        if (this.mDivider != null) {
            this.mDivider.setVisibility(dividerVisible);
        }
    }

    /**
     * Changes the visibility of the whole outer layout of the chosen button; values other than 0
     * and 1 are ignored.
     */
    public void setButtonVisibility(int buttonType, int buttonVisible) {
        switch (buttonType) {
            case 0:
                this.mPrevButtonLayout.setVisibility(buttonVisible);
                return;
            case 1:
                this.mNextButtonLayout.setVisibility(buttonVisible);
                return;
            default:
                return;
        }
    }

    /**
     * Stores the text and updates the label and its spoken description. Setting the next text also
     * hides the progress bar, undoing setButtonProgressBarVisibility.
     */
    public void setButtonText(int buttonType, String text) {
        switch (buttonType) {
            case 0:
                this.mPrevButtonText = text;
                this.mPrevTV.setText(text);
                this.mPrevTV.setContentDescription(this.mPrevButtonText + "," + this.mContext.getString(R.string.button_tts));
                return;
            case 1:
                this.mNextButtonText = text;
                this.mNextTV.setText(text);
                this.mNextTV.setContentDescription(this.mNextButtonText + "," + this.mContext.getString(R.string.button_tts));
                this.mFullsyncProgress.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Only the next button (1) is handled: its label is cleared, its description switches to the
     * connecting string, and the progress bar takes value as its visibility. Calling
     * setButtonText(1, ...) brings the label back.
     */
    public void setButtonProgressBarVisibility(int buttonType, int value) {
        switch (buttonType) {
            case 1:
                this.mNextButtonText = "";
                this.mNextTV.setText(this.mNextButtonText);
                this.mNextTV.setContentDescription(this.mNextButtonText + "," + this.mContext.getString(R.string.connecting_content));
                this.mFullsyncProgress.setVisibility(value);
                return;
            default:
                return;
        }
    }

    /**
     * The enable methods use this to decide whether the next button is in open-image mode or label
     * mode.
     */
    public boolean getOpenButtonVisible() {
        return this.mOpenIV.getVisibility() == View.VISIBLE;
    }

    private void getAttrs(AttributeSet attrs) {
        setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.setupwizard_bottom_layout_attr));
    }

    private void getAttrs(AttributeSet attrs, int defstyle) {
        // defstyle is passed as the default style attribute, with no default style resource.
        setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.setupwizard_bottom_layout_attr, defstyle, 0));
    }

    /**
     * Each index is a position within the styleable array. Missing types and paddings default to 0
     * and missing texts to null. The array is recycled here, so it must not be used afterwards.
     */
    private void setTypeArray(TypedArray typeArray) {
        this.mPrevButtonType = typeArray.getInt(4, 0);
        this.mNextButtonType = typeArray.getInt(2, 0);
        this.mPrevButtonText = typeArray.getString(3);
        this.mNextButtonText = typeArray.getString(1);
        this.mStartPadding = typeArray.getDimensionPixelSize(5, 0);
        this.mEndPadding = typeArray.getDimensionPixelSize(0, 0);
        typeArray.recycle();
    }

    @Override // android.widget.LinearLayout, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so that the child layouts have measured widths before
        // initValuesInMeasure reads them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initValuesInMeasure();
    }

    private void initValuesInMeasure() {
        if (!this.initValuesCalled) {
            Log.d(TAG, "initValuesInMeasure() is called, should be called once");
            this.initValuesCalled = true;
            // Direction 1 is right-to-left, so the start padding goes on the right of prev and the
            // end padding on the left of next; left-to-right does the reverse.
            if (getResources().getConfiguration().getLayoutDirection() == 1) {
                this.mPrevButtonLayout.setPadding(0, 0, this.mStartPadding, 0);
                this.mNextButtonLayout.setPadding(this.mEndPadding, 0, 0, 0);
            } else {
                this.mPrevButtonLayout.setPadding(this.mStartPadding, 0, 0, 0);
                this.mNextButtonLayout.setPadding(0, 0, this.mEndPadding, 0);
            }
            boolean isPrevArrowEnabled = (this.mPrevButtonType & 2) == 2;
            boolean isNextArrowEnabled = (this.mNextButtonType & 2) == 2;
            boolean isOpenNextOpenEnabled = (this.mNextButtonType & 4) == 4;
            if (isPrevArrowEnabled) {
                // The label may use the layout's width minus 34dp for the image and minus the
                // padding. Example: a measured width of 300 px, 34dp coming to 68 px and a padding
                // of 20 px cap the label at 212 px. Only the first measure is used, since the
                // guard is never reset.
                int prevTextViewMaxWidth = (this.mPrevButtonLayout.getMeasuredWidth() - UIUtils.convertDpToPx(getContext(), 34)) - this.mStartPadding;
                Log.d(TAG, "initValuesInMeasure() prev text max width : " + prevTextViewMaxWidth);
                this.mPrevTV.setMaxWidth(prevTextViewMaxWidth);
            }
            // The next label is capped when either the open bit or the arrow bit is set.
            if (isOpenNextOpenEnabled || isNextArrowEnabled) {
                int nextTextViewMaxWidth = (this.mNextButtonLayout.getMeasuredWidth() - UIUtils.convertDpToPx(getContext(), 34)) - this.mEndPadding;
                Log.d(TAG, "initValuesInMeasure() next text max width : " + nextTextViewMaxWidth);
                this.mNextTV.setMaxWidth(nextTextViewMaxWidth);
            }
        }
    }

    /**
     * The open image and the next label take turns: true shows the image and removes the label,
     * and false does the reverse.
     */
    public void setOpenButtonVisibleByScroll(boolean visible) {
        int mOpenBtnVisibility = visible ? View.VISIBLE : View.GONE;
        int mArrowVisibility = visible ? View.GONE : View.VISIBLE;
        this.mOpenIV.setVisibility(mOpenBtnVisibility);
        this.mNextTV.setVisibility(mArrowVisibility);
    }

    /**
     * This acts only while the open image is visible. When disabled, the image alpha comes from
     * the image-opacity dimen, read as a float; when enabled, it returns to 1.0.
     */
    public void setOpenButtonEnabled(boolean enable) {
        if (getOpenButtonVisible()) {
            this.mNextTouchLayout.setEnabled(enable);
            TypedValue value = new TypedValue();
            getResources().getValue(R.dimen.oobe_bottom_btn_image_opacity, value, true);
            float mAlphaValue = 1.0f;
            if (!enable) {
                mAlphaValue = value.getFloat();
            }
            this.mOpenIV.setAlpha(mAlphaValue);
        }
    }

    /**
     * This acts only while the open image is hidden, the reverse of setOpenButtonEnabled. Only the
     * label's alpha changes: 0.85 when enabled and the text-opacity dimen when disabled.
     */
    public void setNextButtonEnabled(boolean enable) {
        if (!getOpenButtonVisible()) {
            this.mNextTouchLayout.setEnabled(enable);
            TypedValue value = new TypedValue();
            getResources().getValue(R.dimen.oobe_bottom_btn_text_opacity, value, true);
            float mButtonTextOpacity = 0.85f;
            if (!enable) {
                mButtonTextOpacity = value.getFloat();
            }
            float mButtonImageOpacity = 0.3f;
            getResources().getValue(R.dimen.oobe_bottom_btn_image_opacity, value, true);
            if (!enable) {
                mButtonImageOpacity = value.getFloat();
            }
            this.mNextTV.setAlpha(mButtonTextOpacity);
        }
    }

    /**
     * Unlike the next-button methods, this has no visibility check, so mPrevTouchLayout must be
     * non-null. Enabled sets the label to 0.85 and the arrow to 1.0 alpha; disabled takes both
     * values from dimens.
     */
    public void setPrevButtonEnabled(boolean enable) {
        this.mPrevTouchLayout.setEnabled(enable);
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.oobe_bottom_btn_text_opacity, value, true);
        float mButtonTextOpacity = 0.85f;
        if (!enable) {
            mButtonTextOpacity = value.getFloat();
        }
        float mButtonImageOpacity = 1.0f;
        getResources().getValue(R.dimen.oobe_bottom_btn_image_opacity, value, true);
        if (!enable) {
            mButtonImageOpacity = value.getFloat();
        }
        this.mPrevIV.setAlpha(mButtonImageOpacity);
        this.mPrevTV.setAlpha(mButtonTextOpacity);
    }

    /**
     * This changes only the label; the next button layout and the open image keep their
     * visibility.
     */
    public void setNextButtonVisible(int visible) {
        this.mNextTV.setVisibility(visible);
    }

    public void setOpenButtonVisible(int visible) {
        this.mOpenIV.setVisibility(visible);
    }

    /**
     * Enables or disables the label and the touch layout without changing opacity and regardless
     * of the open image, unlike setNextButtonEnabled.
     */
    public void setNextButtonEnable(boolean enable) {
        this.mNextTV.setEnabled(enable);
        this.mNextTouchLayout.setEnabled(enable);
    }

    /**
     * Only the image's enabled flag changes; clicks go to mNextTouchLayout, which this method
     * leaves untouched.
     */
    public void setOpenButtonEnable(boolean enable) {
        this.mOpenIV.setEnabled(enable);
    }

    public void setNextButtonAlpha(float value) {
        Log.d(TAG, "setNextButtonAlpha()::value = " + value);
        this.mNextTV.setAlpha(value);
    }

    public void setNextButtonColor(int color) {
        this.mNextTV.setTextColor(color);
    }

    public void setBottomDividerColor(int cardColor) {
        this.mDivider.setBackgroundColor(cardColor);
    }
}
