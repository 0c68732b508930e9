/*
 * Shows the choices of one clock setting as a RecyclerView list in one of three looks, chosen by
 * the item's setting type: "layer_bigicon" gives plain icons, "layer_smallicon_text" gives icons
 * with a label, and any other type gives tinted colour chips. onCreateViewHolder, the ViewHolder
 * constructor and setViewContents all branch on that same type string, so the inflated layout, the
 * views looked up and the binding code stay matched. A tap hands the position to the caller's
 * OnClickListener, which changes the selection. Every row is then rebound so the highlight follows
 * the Selections state.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DisplayContent;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;

import java.util.ArrayList;

public class SettingsClockTypesAdapter extends RecyclerView.Adapter<SettingsClockTypesAdapter.ViewHolder> {
    private static final String TAG = SettingsClockTypesAdapter.class.getSimpleName();

    private final LayoutInflater mLayoutInflater;
    private final OnClickListener mOnClickListener;
    private final Context mContext;
    private final SettingsItemInfo mSettingsItemInfo;
    private final String mType;
    private final Selections mSelections;
    /**
     * Read only in setIconContents to load icon bitmaps; null when the colour-table constructor is
     * used.
     */
    private final SettingsClockBitmapStorage mBitmapStorage;
    /**
     * Read only by setColorContents to turn a colour name into a tint; null when the
     * bitmap-storage constructor is used.
     */
    private final ColorTables mColorTable;

    SettingsClockTypesAdapter(Context context, SettingsItemInfo settingsItemInfo, SettingsClockBitmapStorage bitmapStorage,
            OnClickListener listener) {
        this(context, settingsItemInfo, bitmapStorage, null, listener);
    }

    SettingsClockTypesAdapter(Context context, SettingsItemInfo settingsItemInfo, ColorTables colorTabels,
                                     OnClickListener listener) {
        this(context, settingsItemInfo, null, colorTabels, listener);
    }

    /**
     * Each of the two package constructors fills exactly one of bitmap storage and colour table
     * and passes null for the other, so the caller must pick the one that suits the type's binding
     * path.
     */
    private SettingsClockTypesAdapter(Context context, SettingsItemInfo settingsItemInfo, SettingsClockBitmapStorage bitmapStorage, ColorTables colorTable,
                                      OnClickListener listener) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mSettingsItemInfo = settingsItemInfo;
        mSelections = settingsItemInfo.getSelections();
        mType = settingsItemInfo.getSettingType();

        // A null Selections is only logged and construction carries on. getItemCount then reports
        // no items, so nothing is bound.
        if (mSelections == null) {
            WFLog.e(TAG, "SettingsClockTypesAdapter() - wrong selections");
        }

        mOnClickListener = listener;
        mBitmapStorage = bitmapStorage;
        mColorTable = colorTable;
    }

    public Selection getItem(int position) {
        WFLog.i(TAG, "getItem() - position : " + position);
        return mSelections.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            convertView = mLayoutInflater.inflate(R.layout.item_clock_hand_style, null);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            convertView = mLayoutInflater.inflate(R.layout.item_clock_dial_style_complication, null);
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_clock_color_chip, null);
        }

        ViewHolder viewHolder = new ViewHolder(convertView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener keeps the position it was bound with. After the caller's listener has
        // updated the selection, notifyDataSetChanged rebinds all rows, which clears the old
        // highlight and draws the new one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WFLog.d(TAG, "convertView::OnClick() - position: " + position);
                mOnClickListener.onClick(SettingsClockTypesAdapter.this, mSettingsItemInfo, position);
                notifyDataSetChanged();
            }
        });

        Selection selection = mSelections.get(position);
        ArrayList<Selection> lastSelected = mSelections.getSelected();
        boolean isSelected = false;
        if (lastSelected != null) {
            // A row counts as selected if the selected list contains it by equals, or if exactly
            // one entry is selected and the ids match; e.g. a single selected entry with id "red"
            // marks another object with id "red" as selected, but with two selected entries only
            // list membership counts.
            isSelected = lastSelected.contains(selection) ||
                    (lastSelected.size() == 1 && selection.getId().equals(lastSelected.get(0).getId()));
        }
        setViewContents(holder, selection, isSelected);

        if (isSelected) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes if it moves.
        return position;
    }

    @Override
    public int getItemCount() {
        return mSelections == null ? 0 : mSelections.size();
    }

    /**
     * Implemented by the owner, which gets this adapter, the setting item and the tapped index;
     * the adapter rebinds right after this returns, so the selection should already be updated by
     * then.
     */
    public interface OnClickListener {
        void onClick(final SettingsClockTypesAdapter adapter, SettingsItemInfo settingsItemInfo, int index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclingImageView itemImage;
        private RecyclingImageView itemSelected;
        /**
         * Looked up only for "layer_smallicon_text", so only that type's binding may use it.
         */
        private TextView itemText;

        public ViewHolder(View convertView) {
            super(convertView);

            if ("layer_bigicon".equalsIgnoreCase(mType)) {
                itemImage = (RecyclingImageView) convertView.findViewById(R.id.clock_hand_style_imageview);
                itemSelected = (RecyclingImageView) convertView.findViewById(R.id.clock_hand_style_imageview_overlay);
            } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
                itemImage = (RecyclingImageView) convertView.findViewById(R.id.dial_style_complication);
                itemSelected = (RecyclingImageView) convertView.findViewById(R.id.dial_style_complication_overlay);
                itemText = (TextView) convertView.findViewById(R.id.complication_grid_item_textview);
            } else {
                itemImage = (RecyclingImageView) convertView.findViewById(R.id.clock_color_chip_image);
                // The chip gets its base drawable once, at creation; binding only changes its
                // colour filter, so recycled chips keep this image.
                itemImage.setImageResource(R.drawable.gearmanager_watch_font_chip);
                itemSelected = (RecyclingImageView) convertView.findViewById(R.id.clock_color_chip_image_overlay);
            }
        }
    }

    /**
     * Shows the overlay on the selected chip and tints the chip with the table colour for its icon
     * colour name. A table entry with no value clears the tint, while a null name sets nothing and
     * leaves the tint a recycled view already had.
     */
    private void setColorContents(ViewHolder holder, Selection selection, boolean isSelected) {
        if (isSelected) {
            holder.itemSelected.setVisibility(View.VISIBLE);
        } else {
            holder.itemSelected.setVisibility(View.INVISIBLE);
        }

        String color = selection.getIconColor();
        if (color != null) {
            Integer colorNumber = mColorTable.getColor(color).getValue();
            if (colorNumber != null) {
                holder.itemImage.setColorFilter(colorNumber);
            } else {
                holder.itemImage.setColorFilter(null);
            }
        } else {
            WFLog.e(TAG, "setColorContents() - color is null. selection id : " + selection.getId());
        }
    }

    /**
     * Draws the icon as setIconContents does, then gives the label one colour when selected and
     * another otherwise. A null label leaves whatever text the recycled view held.
     */
    private void setIconTextContents(ViewHolder holder, Selection selection, boolean isSelected) {
        setIconContents(holder, selection, isSelected);

        if (isSelected) {
            holder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_cursor_color));
        } else {
            holder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.popup_title_text));
        }

        String label = selection.getText();
        if (label != null) {
            holder.itemText.setText(label);
        }
    }

    /**
     * A preload DisplayContent takes precedence: its content is a drawable resource name. Once a
     * preload exists, the method returns whether or not the name resolved, so the bitmap path is
     * never tried for that selection. Without a preload, the icon path is loaded through the
     * bitmap storage.
     */
    private void setIconContents(ViewHolder holder, Selection selection, boolean isSelected) {
        if (isSelected) {
            holder.itemSelected.setVisibility(View.VISIBLE);
        } else {
            holder.itemSelected.setVisibility(View.INVISIBLE);
        }

        DisplayContent dc = selection.getDisplayContent(DisplayContent.Type.ICON_IMAGE_PRELOAD);
        if (dc != null) {
            if (dc.getContent() == null) {
                WFLog.e(TAG, "setIconContents() - wrong preload DisplayContent : " + dc);
                return;
            }
            // getIdentifier returns 0 when no drawable of that name exists in this package; that
            // case is logged and the old image stays.
            int resId = mContext.getResources().getIdentifier(dc.getContent(), "drawable", mContext.getPackageName());
            if (resId != 0) {
                holder.itemImage.setImageResource(resId);
            } else {
                WFLog.e(TAG, "setIconContents() - can't find preload : " + dc);
            }
            return;
        }

        String path = selection.getIconImage();
        if (path != null) {
            holder.itemImage.setImageBitmap(mBitmapStorage.getIconBitmap(path));
        } else {
            WFLog.e(TAG, "setIconContents() - path is null. selection id : " + selection.getId());
        }
    }

    /**
     * Dispatches on the same type strings as onCreateViewHolder, so each binder touches only views
     * that the matching layout provided.
     */
    private void setViewContents(ViewHolder holder, Selection selection, boolean isSelected) {
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            setIconContents(holder, selection, isSelected);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            setIconTextContents(holder, selection, isSelected);
        } else {
            setColorContents(holder, selection, isSelected);
        }
    }

}
