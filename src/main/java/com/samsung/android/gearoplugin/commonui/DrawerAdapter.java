package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

import java.util.List;

/**
 * The rows of the main screen's drawer: the paired watches (ITEM_DEVICE, each with its picture)
 * and the options below them (ITEM_OPTION, text with an optional "new" badge).
 */
public class DrawerAdapter extends BaseAdapter {

    public enum Type {
        ITEM_DEVICE, ITEM_OPTION
    }

    public static class DrawerItem {
        public final int mIconRes;
        public final String mDesc;
        public final int mId;
        public boolean mShowBadge;

        /** iconRes -1 shows no icon. */
        public DrawerItem(int iconRes, String desc, int id) {
            this(iconRes, desc, id, false);
        }

        public DrawerItem(int iconRes, String desc, int id, boolean showBadge) {
            mIconRes = iconRes;
            mDesc = desc;
            mId = id;
            mShowBadge = showBadge;
        }
    }

    public static class DeviceDrawerItem extends DrawerItem {
        /** null for the "connect a new watch" row. */
        public final String mDeviceId;

        public DeviceDrawerItem(int iconRes, String desc, String deviceId) {
            super(iconRes, desc, -1);
            mDeviceId = deviceId;
        }
    }

    private final Type mType;
    private final List<DrawerItem> mItems;

    public DrawerAdapter(Type type, List<DrawerItem> items) {
        mType = type;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        DrawerItem item = mItems.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        row.setPaddingRelative(context.getResources().getDimensionPixelSize(R.dimen.gap_left), 0,
                context.getResources().getDimensionPixelSize(R.dimen.gap_right), 0);
        if (item.mIconRes != -1) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.mIconRes);
            icon.setContentDescription(null);
            row.addView(icon);
        }
        TextView text = new TextView(context);
        text.setText(item.mDesc);
        text.setTextColor(context.getResources().getColor(R.color.normal_text_color));
        text.setPaddingRelative(mType == Type.ITEM_DEVICE ? context.getResources().getDimensionPixelSize(R.dimen.gap_left) : 0, 0, 0, 0);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (item.mShowBadge) {
            TextView badge = new TextView(context);
            badge.setText(R.string.badge_new_text);
            badge.setTextColor(context.getResources().getColor(R.color.badge_text_color));
            badge.setBackgroundResource(R.drawable.badge_background);
            row.addView(badge);
        }
        return row;
    }
}
