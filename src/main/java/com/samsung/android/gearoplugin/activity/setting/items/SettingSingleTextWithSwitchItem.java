/*
 * A settings list row that pairs a text label with a switch, built in one of two layouts picked by
 * a styled attribute. In a normal row the outer LinearLayout itself carries the background,
 * padding and accessibility description. In a master-switch row an inner container carries them
 * instead. init reads the attributes, inflates the chosen layout and finds mText and mSwitch.
 * setText, setChecked and setEnabled then change the view and call setDescription, and on master
 * rows they also reset the container background, so the spoken text and background follow the
 * switch state. switch_style is fixed at construction, and the methods that touch the container or
 * the description branch on it.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.Log;

public class SettingSingleTextWithSwitchItem extends LinearLayout {

    /**
     * When true, the label's marquee repeats with no limit; read from attribute index 4 with a
     * default of false.
     */
    private boolean isMarqueeForever;

    private RelativeLayout container;

    /**
     * Layout variant, NORMAL or MASTER_SWITCH, read once in init and never changed afterwards.
     */
    private int switch_style;
    private static final int NORMAL = 0;
    private static final int MASTER_SWITCH = 1;

    private CustomSwitch mSwitch = null;
    private TextView mText;

    /**
     * Skips init, so no layout is inflated and mText and mSwitch stay null; the other methods rely
     * on one of the attribute constructors having run.
     */
    public SettingSingleTextWithSwitchItem(Context context) {
        super(context);
    }

    public SettingSingleTextWithSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSingleTextWithSwitchItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final String text;
        int backgroundStyle, switchOnColor, startPadding, endPadding, topPadding, bottomPadding;
        // Resolved with no default style attribute or resource, so only values from the XML
        // attributes and the theme apply.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        // attribute indices within PluginCustomsAttributes
        try {
            text = typedArray.getString(15);
            switch_style = typedArray.getInt(14, NORMAL);
            isMarqueeForever = typedArray.getBoolean(4, false);
            backgroundStyle = typedArray.getInt(10, -1);
            // Integer.MAX_VALUE marks that no colour was given; the master branch tints the
            // container only when the value differs from it.
            switchOnColor = typedArray.getColor(0, Integer.MAX_VALUE);
            // The default start padding depends on the style: gap_left for normal rows and
            // master_switch_gap_left otherwise.
            startPadding = typedArray.getDimensionPixelSize(6,
                            (switch_style == NORMAL) ? getResources().getDimensionPixelSize(R.dimen.gap_left)
                            : getResources().getDimensionPixelSize(R.dimen.master_switch_gap_left));
            endPadding = typedArray.getDimensionPixelSize(7,
                            getResources().getDimensionPixelSize(R.dimen.gap_right));
            topPadding = typedArray.getDimensionPixelSize(8, 0);
            bottomPadding = typedArray.getDimensionPixelSize(5, 0);
        } finally {
            // A TypedArray must be recycled after use; the finally block does this even if a read
            // throws, and every needed value is already copied into a local.
            typedArray.recycle();
        }


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout masterContainer = null;
        if (switch_style == NORMAL) {
            inflater.inflate(R.layout.setting_item_singleline_text_switch, this, true);

            // A backgroundStyle outside 0 to 3, including the -1 default, leaves the row's
            // background unchanged.
            setBackgroundWithRoundedCorner(backgroundStyle);

            setGravity(Gravity.CENTER_VERTICAL);
            setOrientation(HORIZONTAL);
            // Normal rows are read as a single accessibility node, so setDescription puts the
            // spoken text on this layout.
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

            setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
            setPadding(startPadding, topPadding, endPadding, bottomPadding);
            // A repeat limit of -1 makes the marquee run indefinitely, and a TextView only scrolls
            // its marquee while selected, which is why the label is marked selected here.
            if(isMarqueeForever) {
                ((TextView) findViewById(R.id.switch_text)).setMarqueeRepeatLimit(-1);
                findViewById(R.id.switch_text).setSelected(true);
            }
        } else if(switch_style == MASTER_SWITCH) {
            inflater.inflate(R.layout.setting_item_singleline_text_master_switch, this, true);
            masterContainer = (RelativeLayout) findViewById(R.id.container);

            // Master rows hide the outer layout from accessibility, and setDescription labels the
            // inner container instead.
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            if(switchOnColor != Integer.MAX_VALUE) {
                // SRC_IN recolours the drawn pixels of the container background with the given
                // colour while keeping the drawable's shape.
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter((switchOnColor), PorterDuff.Mode.SRC_IN);
                masterContainer.getBackground().setColorFilter(colorFilter);
            }
        }

        mText = (TextView) findViewById(R.id.switch_text);
        // In right-to-left configurations the label text is aligned to the right edge.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mText.setGravity(Gravity.RIGHT);
        }
        mSwitch = (CustomSwitch) findViewById(R.id.switch_btn);

        mText.setText(text);
        setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));

        // This runs after the label text is set because the normal-row description begins with
        // that text.
        setDescription();

        if(switch_style == MASTER_SWITCH) {
            // On master rows the padding values go onto the label and the end padding becomes the
            // switch's end margin, because this branch never pads the outer layout.
            mText.setPaddingRelative(startPadding, topPadding, bottomPadding, 0);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSwitch.getLayoutParams();
            params.setMarginEnd(endPadding);
            mSwitch.setLayoutParams(params);

            if(masterContainer != null) {
                // Only a switch that is already checked at inflation gets the ripple background
                // here; later state changes go through setBackgroundStyle and setEnabled.
                if(mSwitch.isChecked()) masterContainer.setBackground(getResources().getDrawable(R.drawable.master_switch_ripple_effect));
            }
        }
    }

    public void setText(int res) {
        mText.setText(res);
        setBackgroundStyle();
        setDescription();
    }

    public void setText(String  text) {
        mText.setText(text);
        setBackgroundStyle();
        setDescription();
    }

    public TextView getText() {
        return mText;
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setChecked(boolean isCheck) {
        mSwitch.setChecked(isCheck);
        setBackgroundStyle();
        setDescription();
    }

    /**
     * Only master rows change: a checked switch gives master_switch_shape and an unchecked one
     * gives rounded_corner_shape. Normal rows keep the background set by
     * setBackgroundWithRoundedCorner.
     */
    public void setBackgroundStyle() {
        if(switch_style == MASTER_SWITCH) {
            RelativeLayout container = (RelativeLayout)super.findViewById(R.id.container);
            if(container != null) {
                container.setBackgroundResource(mSwitch.isChecked() ? R.drawable.master_switch_shape : R.drawable.rounded_corner_shape);
            }
        }
    }

    /**
     * Builds the spoken text from the switch state. A normal row gets the label, a comma, a
     * newline and the on or off string, plus a newline, a comma and the disabled string when the
     * row is disabled. For example, a disabled, unchecked row labelled Wi-Fi reads
     * "Wi-Fi,\n<off>\n,<disabled>". Master rows leave out the label and set the text on the
     * container.
     */
    private void setDescription() {
        String buttonDescription = this.getResources().getString(R.string.off_text);
        String buttonDescriptionOn = this.getResources().getString(R.string.on_text);
        buttonDescription = mSwitch.isChecked() ? buttonDescriptionOn : buttonDescription;
        String enabled = "";

        if(!isEnabled()) enabled = "\n," + this.getResources().getString(R.string.tts_disabled);
        if(switch_style == NORMAL) {
            setContentDescription(mText.getText().toString() + ",\n" + buttonDescription + enabled);
        } else {
            RelativeLayout container = (RelativeLayout)super.findViewById(R.id.container);
            if(container != null) container.setContentDescription(buttonDescription + enabled);
        }

        Log.i("SettingSingleTextWithSwitchItem", "description : " + buttonDescription + " enabled : " + enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Focusability and clickability follow the enabled flag. The same flag is then pushed to
        // the switch, the master container background, the label colour and the description, so
        // all of them show one state.
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);

        mSwitch.setEnabled(enabled);

        if(switch_style == MASTER_SWITCH) {
            container = (RelativeLayout)super.findViewById(R.id.container);
            if(container != null) {
                container.setEnabled(enabled);
                container.setBackground(mSwitch.isChecked() ? getResources().getDrawable(R.drawable.master_switch_shape)
                        : getResources().getDrawable(R.drawable.rounded_corner_shape));
            }
        }

        setTextColor(enabled ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));

        setDescription();
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public CustomSwitch getSwitch() {
        return mSwitch;
    }

    @Override
    public void setSelected(boolean isSelect) {
        mText.setSelected(isSelect);
    }

    public void setDividerVisibility(int option) {
        findViewById(R.id.text_switch_divider).setVisibility(option);
    }

    /**
     * Maps 0 to 3 onto the four ripple drawables below; any other value, such as the -1 attribute
     * default, sets nothing.
     */
    public void setBackgroundWithRoundedCorner(int style) {
        switch (style) {
            case NORMAL:
                setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
                break;
            case 1:
                setBackground(getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                break;
            case 2:
                setBackground(getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                break;
            case 3:
                setBackground(getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                break;
        }
    }

    /**
     * Has an effect only on master rows: true gives the container the enabled ripple drawable and
     * false the plain one, and the description is then refreshed.
     */
    public void setStyle(boolean isEnabledLocation) {
        if(switch_style == MASTER_SWITCH) {
            RelativeLayout container = (RelativeLayout)super.findViewById(R.id.container);
            if(container != null)
                container.setBackground(isEnabledLocation ? getResources().getDrawable(R.drawable.rounded_corner_ripple_effect_enabled)
                        : getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
            setDescription();
        }
    }
}
