/*
 * A list row that shows a title, a summary and a trailing switch, built by overriding the parent's
 * init method. init reads two text attributes, inflates its own layout into itself and wires up
 * the parent's two text fields plus the switch. After that, enabling and the checked state are
 * passed on to the switch.
 */
package com.samsung.accessory.goproviders.sagallery.ui;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;

public class SAGalleryDoubleTextWithSwichItem extends SAGalleryDoubleTextItem {
	
	/**
	 * Assigned only in init; setEnabled, setChecked and isChecked all dereference it, so calling
	 * them before init has run throws a NullPointerException.
	 */
	private CustomSwitch mSwitch;

	public SAGalleryDoubleTextWithSwichItem(Context context) {
		super(context);
	}

	public SAGalleryDoubleTextWithSwichItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SAGalleryDoubleTextWithSwichItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		String text1 = null;
		String text2 = null;
		
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
		
		try {
			text1 = a.getString(R.styleable.PluginCustomsAttributes_text);
			text2 = a.getString(R.styleable.PluginCustomsAttributes_subtext);
		} finally {
			a.recycle();
		}
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Passing true for attachToRoot adds the layout's children to this view, so the
		// findViewById calls below search those children.
		inflater.inflate(R.layout.gallery_double_text_with_switch_item, this, true);
		mText1 = (TextView)findViewById(R.id.title);
		mText2 = (TextView)findViewById(R.id.summary);
		// The cast fails if the view with this id in the layout is not a CustomSwitch.
		mSwitch = (CustomSwitch)findViewById(R.id.widget_frame);

		setText(text1);
		setSubText(text2);
		setFocusable(true);
		setBackgroundResource(R.drawable.gallery_listitem_background);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
		setOrientation(LinearLayout.HORIZONTAL);
		// Left and right padding come from separate gap dimensions, while top and bottom share one
		// value.
		setPadding(getResources().getDimensionPixelSize(R.dimen.gap_left), getResources()
						.getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding),
				getResources().getDimensionPixelSize(R.dimen.gap_right), getResources()
						.getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling the row alone would leave the switch active, so the switch is updated as well
		// to keep the two in step.
		mSwitch.setEnabled(enabled);
	}
	
	/**
	 * The row keeps no checked state of its own; the switch holds it, and isChecked reads it back
	 * from there.
	 */
	public void setChecked(boolean checked) {
		mSwitch.setChecked(checked);
	}
	
	public boolean isChecked() {
		return mSwitch.isChecked();
	}
}
