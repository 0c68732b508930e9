/*
 * Supplies color chips to a GridView and marks the chip that matches the clock's current color.
 * The constructor chosen fixes the mode and the chip colors. The no-table form parses the
 * font_color string array and keeps font mode. The table form converts each ColorItem's RGB
 * through ClockUtils.rgbtoint. On every bind, the mode decides which current color is read from
 * SettingsParser's clock preview info. That color is compared with the chip's int to show the
 * selection overlay.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;

import java.util.ArrayList;

public class ClockColorAdapter extends BaseAdapter {
    private static final String TAG = ClockColorAdapter.class.getSimpleName();
    /**
     * Mode values: font mode compares chips against the font color, table mode against the color
     * table's current color.
     */
    private static final int MODE_FONT_COLOR = 0;
    private static final int MODE_COLOR_TABLE = 1;
    private int[] mColors = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Stays MODE_FONT_COLOR unless the table constructor sets it.
     */
    private int mMode = MODE_FONT_COLOR;

    public ClockColorAdapter(Context context) {

        WFLog.i(TAG, "ClockColorAdapter() - mMode : " + mMode);

        // Color.parseColor throws IllegalArgumentException for any entry it cannot parse, so every
        // array entry must be a valid color string.
        String[] colors = context.getResources().getStringArray(R.array.font_color);
        mColors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            mColors[i] = Color.parseColor(colors[i]);
        }

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ClockColorAdapter(Context context, ArrayList<ColorItem> colorTable) {

        mMode = MODE_COLOR_TABLE;

        WFLog.i(TAG, "ClockColorAdapter() - mMode : " + mMode);

        // One chip per table entry; an empty table gives a count of zero.
        mColors = new int[colorTable.size()];
        for (int i = 0; i < mColors.length; i++) {

            mColors[i] = ClockUtils.rgbtoint(colorTable.get(i).getR(), colorTable.get(i).getG(), colorTable.get(i).getB());
        }
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mColors.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WFLog.d(TAG, "getView - position: " + position);

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_clock_color_chip, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mColorChip = (RecyclingImageView) convertView.findViewById(R.id.clock_color_chip_image);
            viewHolder.mColorChipSelected = (RecyclingImageView) convertView.findViewById(R.id.clock_color_chip_image_overlay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind so the captured position matches the row now shown. It
        // forwards the tap to the parent's performItemClick, which reaches the grid's item-click
        // listener. The cast needs the parent to be a GridView.
        convertView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.d(TAG, "convertView.setOnClickListener() - position: " + position);
                GridView gv = (GridView) v.getParent();
                gv.performItemClick(v, position, v.getId());
            }
        });

        // Recycled views may still show the overlay from an earlier position, so it is hidden
        // before the match test.
        viewHolder.mColorChipSelected.setVisibility(View.INVISIBLE);

        // Near-white chips use their own drawable with no tint. Every other color tints the font
        // chip drawable through setColorFilter.
        if (isWhiteColor(getSelectedColor(position))) {
            viewHolder.mColorChip.setImageResource(R.drawable.gearmanager_watch_dial_chip_ffffff);
            viewHolder.mColorChip.clearColorFilter();
        } else {
            viewHolder.mColorChip.setImageResource(R.drawable.gearmanager_watch_font_chip);
            viewHolder.mColorChip.setColorFilter(getSelectedColor(position));
        }

        // If no current ColorItem is found, the current color defaults to Color.WHITE and is
        // compared as such.
        int currentColor = Color.WHITE;

        ColorItem colorItem = null;
        if (mMode == MODE_FONT_COLOR) {
            colorItem = SettingsParser.getInstance().getSettingsClockPreviewInfo().getFontInfo().getColor();
        } else if (mMode == MODE_COLOR_TABLE) {
            colorItem = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getCurColor();
        }

        if (colorItem != null) {
            currentColor = ClockUtils.rgbtoint(colorItem.getR(), colorItem.getG(), colorItem.getB());
        }

        // Exact int equality: only a chip whose stored int equals the current color gets the
        // overlay and focus.
        if (currentColor == getSelectedColor(position)) {
            viewHolder.mColorChipSelected.setVisibility(View.VISIBLE);
            convertView.requestFocus();
        }

        return convertView;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a position outside 0..getCount()-1.
     */
    public int getSelectedColor(int position) {
        return mColors[position];
    }

    /**
     * Treats three grays as white: 249, 242 and 255 on all three channels, each built through
     * rgbtoint like the stored colors.
     */
    private boolean isWhiteColor(int color) {
        if (color == ClockUtils.rgbtoint("249", "249", "249") ||
                color == ClockUtils.rgbtoint("242", "242", "242")){
            return true;
        }else{
            if(color == ClockUtils.rgbtoint("255", "255", "255")){
                return true;
            }else{
                return false;
            }
        }
    }

    private static class ViewHolder {
        private RecyclingImageView mColorChip;
        private RecyclingImageView mColorChipSelected;
    }
}
