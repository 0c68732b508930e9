/*
 * Supplies the cells of a grid of selectable watch-face options, choosing one of three cell
 * layouts from the setting type string of a SettingsItemInfo: a big icon, a small icon with a
 * caption, or a tinted color chip for any other type. getView inflates a cell through loadLayout
 * only when no recycled view is passed, keeps its child views and current position in a ViewHolder
 * stored as the view tag, then fills it through setViewContents. A cell click passes the adapter,
 * the item info and the cell position to the caller's listener, then redraws the grid so the
 * selection overlay follows the new choice. Icon cells take images from the bitmap storage or a
 * packaged drawable, while color chips take their tint from the color table.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DisplayContent;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;

import java.util.ArrayList;

public class SettingsClockIconAdapter extends BaseAdapter {

    private static final String         TAG = SettingsClockIconAdapter.class.getSimpleName();
    private final Context               mContext;
    private final LayoutInflater        mLayoutInflater;
    private final SettingsClockBitmapStorage mBitmapStorage;
    private final SettingsItemInfo      mSettingsItemInfo;
    private final ColorTables           mColorTable;
    private final Selections            mSelections;
    /**
     * Compared case-insensitively against "layer_bigicon" and "layer_smallicon_text" in both
     * loadLayout and setViewContents; any other value, null included, takes the color chip path.
     */
    private final String                mType;
    private final OnClickListener       mOnClickListener;

    /**
     * Receives the position read from the clicked cell's holder; the adapter calls
     * notifyDataSetChanged right after it returns, so a selection change made inside it shows on
     * that redraw.
     */
    public interface OnClickListener {
        public void onClick(SettingsClockIconAdapter ca, SettingsItemInfo si, int position);
    }

    /**
     * Icon layouts read mBitmapStorage and the color chip layout reads mColorTable; each public
     * constructor supplies only one of them and passes null for the other, so the constructor has
     * to match the setting type.
     */
    SettingsClockIconAdapter(Context context, SettingsItemInfo settingsItemInfo,
                             SettingsClockBitmapStorage bitmapStorage, OnClickListener onClickListener) {
        this(context, settingsItemInfo, bitmapStorage, null, onClickListener);
    }

    SettingsClockIconAdapter(Context context, SettingsItemInfo settingsItemInfo,
                             ColorTables colorTable, OnClickListener onClickListener) {
        this(context, settingsItemInfo, null, colorTable, onClickListener);
    }

    /**
     * The selections set and setting type are read once here, so the adapter keeps using this
     * Selections object even if the item info later holds another; a null selections set is only
     * logged.
     */
    private SettingsClockIconAdapter(Context context, SettingsItemInfo settingsItemInfo,
                              SettingsClockBitmapStorage bitmapStorage, ColorTables colorTable,
                              OnClickListener onClickListener) {
        super();
        mContext            = context;
        mLayoutInflater     = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsItemInfo   = settingsItemInfo;
        mSelections = settingsItemInfo.getSelections();
        mType = settingsItemInfo.getSettingType();
        if (mSelections == null) {
            WFLog.e(TAG, "SettingsClockIconAdapter() - wrong selections");
        }
        mOnClickListener    = onClickListener;
        mBitmapStorage      = bitmapStorage;
        mColorTable         = colorTable;
    }

    @Override
    public int getCount() {
        // One cell per selection, selected or not.
        return mSelections.size();
    }

    @Override
    public Selection getItem(int position) {
        WFLog.i(TAG, "getItem() - position : " + position);
        return mSelections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow order and change if the selections are
        // reordered.
        return position;
    }

    /**
     * Inflates the layout for mType without a parent, fills a new ViewHolder with the child views
     * that layout has, and attaches it as the tag. Only the caption layout sets itemText, so it
     * stays null for the other two. The color chip gets its base drawable once here;
     * setColorContents later only changes its tint.
     */
    private View loadLayout(final int position) {
        View convertView = null;
        ViewHolder holder = new ViewHolder();
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            convertView = mLayoutInflater.inflate(R.layout.item_clock_hand_style, null);
            holder.itemImage = (RecyclingImageView)convertView.findViewById(R.id.clock_hand_style_imageview);
            holder.itemSelected = (RecyclingImageView)convertView.findViewById(R.id.clock_hand_style_imageview_overlay);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            convertView = mLayoutInflater.inflate(R.layout.item_clock_dial_style_complication, null);
            holder.itemImage = (RecyclingImageView)convertView.findViewById(R.id.dial_style_complication);
            holder.itemSelected = (RecyclingImageView)convertView.findViewById(R.id.dial_style_complication_overlay);
            holder.itemText = (TextView)convertView.findViewById(R.id.complication_grid_item_textview);
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_clock_color_chip, null);
            holder.itemImage = (RecyclingImageView)convertView.findViewById(R.id.clock_color_chip_image);
            holder.itemImage.setImageResource(R.drawable.gearmanager_watch_font_chip);
            holder.itemSelected = (RecyclingImageView)convertView.findViewById(R.id.clock_color_chip_image_overlay);
        }

        // The tag has to be in place before a click or getView reads it back as a ViewHolder.
        convertView.setTag(holder);
        // The position is read from the holder, which getView updates on every bind. After the
        // listener runs, notifyDataSetChanged redraws every cell so the selection overlay moves.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickedPosition = ((ViewHolder)v.getTag()).position;
                WFLog.d(TAG, "convertView::OnClick() - position: " + clickedPosition);
                mOnClickListener.onClick(SettingsClockIconAdapter.this, mSettingsItemInfo, clickedPosition);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Shows or hides the overlay, then looks up the selection's icon color name in mColorTable and
     * tints the chip with its value, or clears the tint when the entry has no value. A null color
     * name is only logged, leaving whatever tint a recycled cell already had.
     */
    private void setColorContents(ViewHolder holder, Selection selection, boolean isSelectedView) {
        if (isSelectedView) {
            holder.itemSelected.setVisibility(View.VISIBLE);
        } else {
            holder.itemSelected.setVisibility(View.INVISIBLE);
        }

        String color = selection.getIconColor();
        if (color != null) {
            Integer colorInt = mColorTable.getColor(color).getValue();
            if (colorInt != null) {
                holder.itemImage.setColorFilter(colorInt.intValue());
            } else {
                holder.itemImage.setColorFilter(null);
            }
        } else {
            WFLog.e(TAG, "setColorContents() - color is null. selection id : " + selection.getId());
        }
    }

    /**
     * Draws the icon as setIconContents does, then picks one caption color resource for the
     * selected cell and another for the rest. A null text leaves the previous caption, which on a
     * recycled cell belongs to another selection.
     */
    private void setIconTextContents(ViewHolder holder, Selection selection, boolean isSelectedView) {
        setIconContents(holder, selection, isSelectedView);

        if (isSelectedView) {
            holder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_cursor_color));
        } else {
            holder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.popup_title_text));
        }

        String title = selection.getText();
        if (title != null) {
            holder.itemText.setText(title);
        }
    }

    /**
     * A selection with an ICON_IMAGE_PRELOAD display content is drawn from the packaged drawable
     * named by that content, looked up in this app's package; getIdentifier returns 0 when no such
     * drawable exists, and then only an error is logged. Otherwise the icon file path is looked up
     * in mBitmapStorage and the returned bitmap is shown.
     */
    private void setIconContents(ViewHolder holder, Selection selection, boolean isSelectedView) {
        if (isSelectedView) {
            holder.itemSelected.setVisibility(View.VISIBLE);
        } else {
            holder.itemSelected.setVisibility(View.INVISIBLE);
        }

        // preload id case
        DisplayContent preloadContent = selection.getDisplayContent(DisplayContent.Type.ICON_IMAGE_PRELOAD);
        if (preloadContent != null) {
            if (preloadContent.getContent() == null) {
                WFLog.e(TAG, "setIconContents() - wrong preload DisplayContent : " + preloadContent);
                // A preload entry without a name stops here without falling back to the file path,
                // so the image stays as it was.
                return;
            }

            int id = mContext.getResources().getIdentifier(preloadContent.getContent(),
                                                           "drawable",
                                                           mContext.getPackageName());
            if (id != 0) {
                holder.itemImage.setImageResource(id);
            } else {
                WFLog.e(TAG, "setIconContents() - can't find preload : " + preloadContent);
            }
            // Once a preload entry exists the file path is never read, even when its drawable was
            // not found.
            return;
        }

        String filePath = selection.getIconImage();
        if (filePath != null) {
            Bitmap bitmap = mBitmapStorage.getIconBitmap(filePath);
            holder.itemImage.setImageBitmap(bitmap);
        } else {
            WFLog.e(TAG, "setIconContents() - path is null. selection id : " + selection.getId());
        }
    }

    /**
     * Uses the same type test as loadLayout, so the chosen setter finds the child views that
     * loadLayout filled.
     */
    private void setViewContents(ViewHolder holder, Selection selection, boolean isSelectedView) {
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            setIconContents(holder, selection, isSelectedView);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            setIconTextContents(holder, selection, isSelectedView);
        } else {
            setColorContents(holder, selection, isSelectedView);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // A recycled view already carries its holder; only a missing view is inflated.
        if (convertView == null) {
            convertView = loadLayout(position);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        // Rewritten on every bind because a recycled cell may now stand for another position, and
        // the click handler reads the position from here.
        holder.position = position;
        Selection selection = mSelections.get(position);
        ArrayList<Selection> selectedList = mSelections.getSelected();

        // True when the selected list contains this selection, or when exactly one entry is
        // selected and its id equals this selection's id, which marks the cell even if contains
        // does not match. For example, with a single selected entry of id X, the cell whose
        // selection has id X shows the overlay. A null selected list marks no cell.
        boolean isSelectedView =
                (selectedList != null) &&
                (selectedList.contains(selection) || ((selectedList.size() == 1) && selection.getId().equals(selectedList.get(0).getId())));

        setViewContents(holder, selection, isSelectedView);

        if (isSelectedView) {
            // Focus is requested for each selected cell as it is bound.
            convertView.requestFocus();
        }
        return convertView;
    }

    /**
     * Per-cell cache of child views and of the position the cell currently shows; itemText is null
     * outside the caption layout.
     */
    private static class ViewHolder {
        private RecyclingImageView itemImage;
        private RecyclingImageView itemSelected;
        private TextView itemText;
        private int position;
    }
}
