/*
 * Builds a list row from XML attributes. The constructor chain ends in setCustomAttribute, which
 * inflates the chosen layout as a single child, fills in the title, and then sets or hides the
 * summary and icon. Later setters change the row at run time. setSummary and setIcon make their
 * view visible again even if construction hid it.
 */
package com.samsung.android.bixbywatch.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.bixbywatch.R;

/**
 * A row inflated from the layout named by the itemViewType attribute, or the general item layout
 * without it. The title view must exist in that layout. The summary and icon views may be absent;
 * calls that touch them then do nothing.
 */
public class ListItemView extends LinearLayout {
    TextView titleView;
    TextView summaryView;
    ImageView iconView;

    public ListItemView(Context context) {
        // With a null attribute set every attribute read falls back to its default: the row uses
        // the general layout with an empty title, and the summary and icon are hidden.
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ListItemView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        setCustomAttribute(attributeSet);
    }

    private void setCustomAttribute(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.listItemStyle);

        try {
            int layoutId = ta.getResourceId(R.styleable.listItemStyle_itemViewType, R.layout.layout_list_item_general);
            // attachToRoot is false, so inflate returns the layout's own root, which addView then
            // places inside this LinearLayout.
            addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));

            titleView = (TextView) findViewById(R.id.list_general_item_title);
            String title = ta.getString(R.styleable.listItemStyle_itemText);
            titleView.setText(title);

            summaryView = (TextView) findViewById(R.id.list_general_item_summary);
            String summary = ta.getString(R.styleable.listItemStyle_itemSummary);
            // With no itemSummary attribute, summary is null, so an existing summary view is set
            // to GONE rather than showing empty text.
            if (summaryView != null && summary != null) {
                summaryView.setText(summary);
            } else if (summaryView != null) {
                summaryView.setVisibility(View.GONE);
            }

            iconView = (ImageView) findViewById(R.id.list_general_item_image);
            // -1 is the marker for a missing itemIcon, and only in that case is an existing icon
            // view hidden.
            int drawableId = ta.getResourceId(R.styleable.listItemStyle_itemIcon, -1);
            if (iconView != null && drawableId != -1) {
                iconView.setImageResource(drawableId);
            } else if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
        } finally {
            // The TypedArray is recycled even when inflation or a lookup throws.
            ta.recycle();
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getSummaryView() {
        return summaryView;
    }

    public void setSummary(int resId) {
        setSummary(getResources().getString(resId));
    }

    public void setSummary(String summary) {
        // The view is looked up again rather than read from the field, and is made visible in case
        // construction set it to GONE.
        summaryView = (TextView) findViewById(R.id.list_general_item_summary);
        if (summaryView != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }
    }

    public void setIcon(int drawableId) {
        iconView = (ImageView) findViewById(R.id.list_general_item_image);
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(drawableId);
        }
    }

}
