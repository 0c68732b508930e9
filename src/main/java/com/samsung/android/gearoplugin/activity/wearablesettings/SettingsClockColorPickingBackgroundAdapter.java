/*
 * Lists color-picking background choices in a RecyclerView, with two fixed buttons (camera and
 * gallery) ahead of them. Positions 0 and 1 are the buttons, and each later position p shows
 * selection p - BUTTON_COUNT. Clicks go to the supplied OnClickListener with the view type and,
 * for items, the selection index. The delete button removes a selection from the settings item and
 * asks the SettingsMultiAdapter to update its preview and redraw. Each item row stacks one
 * ImageView layer per pattern image, takes the bitmap from the path-keyed map, and tints it with
 * the selection's color.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundImage;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsClockColorPickingBackgroundAdapter extends RecyclerView.Adapter<SettingsClockColorPickingBackgroundAdapter.ViewHolder> {
    private static final String TAG = SettingsClockColorPickingBackgroundAdapter.class.getSimpleName();

    public static final int BACKGROUND_MAX_COUNT = 20;
    /**
     * These view type values are also passed to OnClickListener as editorMenuType.
     */
    public static final int VIEW_TYPE_CAMERA_ICON = 0;
    public static final int VIEW_TYPE_GALLERY_ICON = 1;
    public static final int VIEW_TYPE_ITEM = 2;
    // The camera and gallery buttons occupy the first two positions
    public static final int BUTTON_COUNT = 2;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private SettingsItemInfo mSettingsItemInfo;
    private ColorPickingBackgroundSelections mSelections;
    private OnClickListener mOnClickListener;
    private SettingsClockPreviewInfo mPreviewInfo;
    private SettingsMultiAdapter mSettingsMultiAdapter;

    /**
     * Held by reference and read on every bind, so bitmaps put into the map after construction
     * appear at the next bind.
     */
    HashMap<String, Bitmap> mColorcentricMap;

    public SettingsClockColorPickingBackgroundAdapter(Context context, SettingsItemInfo settingsItemInfo, OnClickListener onClickListener, SettingsMultiAdapter settingsMultiAdapter, HashMap<String, Bitmap> map) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsItemInfo = settingsItemInfo;
        // Assumes the settings item carries ColorPickingBackgroundSelections; any other kind
        // throws ClassCastException here.
        mSelections = (ColorPickingBackgroundSelections)settingsItemInfo.getSelections();
        mOnClickListener = onClickListener;
        mPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
        mSettingsMultiAdapter = settingsMultiAdapter;
        mColorcentricMap = map;
    }

    @Override
    public int getItemCount() {
        // Example: 3 backgrounds give 5 positions: 0 is camera, 1 is gallery, and 2 to 4 are
        // backgrounds.
        return mSelections.size() + BUTTON_COUNT;
    }

    public int getBackgroundCount() {
        return mSelections.size();
    }

    @Override
    public SettingsClockColorPickingBackgroundAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingsClockColorPickingBackgroundAdapter.ViewHolder viewHolder;
        View view;
        // Both buttons share one layout, and IconViewHolder picks the icon and label from
        // viewType.
        if (viewType == VIEW_TYPE_CAMERA_ICON || viewType == VIEW_TYPE_GALLERY_ICON) {
            view = mLayoutInflater.inflate(R.layout.layout_color_picking_background_item_appicon,
                    parent, false);
            viewHolder = new IconViewHolder(view, viewType);
        } else {
            view = mLayoutInflater.inflate(R.layout.layout_color_picking_background_item,
                    parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SettingsClockColorPickingBackgroundAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the background
        // shown in it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the position, which is why the buttons must stay at 0 and 1.
        switch (position) {
            case 0:
                return VIEW_TYPE_CAMERA_ICON;

            case 1:
                return VIEW_TYPE_GALLERY_ICON;

            default:
                return VIEW_TYPE_ITEM;
        }
    }

    /**
     * For buttons, id is the adapter position (0 or 1); for items, it is the selection index.
     */
    public interface OnClickListener {
        void onClick(SettingsClockColorPickingBackgroundAdapter adapter, SettingsItemInfo settingsItemInfo, int editorMenuType, int id);
    }

    abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            // Set once per holder. The type and position are read at click time, so a recycled
            // holder reports its current slot.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (getItemViewType()) {
                        case VIEW_TYPE_CAMERA_ICON:
                        case VIEW_TYPE_GALLERY_ICON:
                            mOnClickListener.onClick(SettingsClockColorPickingBackgroundAdapter.this, mSettingsItemInfo, getItemViewType(), getAdapterPosition());
                            break;

                        case VIEW_TYPE_ITEM:
                            // Subtracting BUTTON_COUNT turns adapter position 4 into selection
                            // index 2.
                            mOnClickListener.onClick(SettingsClockColorPickingBackgroundAdapter.this, mSettingsItemInfo, VIEW_TYPE_ITEM, getAdapterPosition() - BUTTON_COUNT);
                            break;
                    }
                }
            });
        }

        public abstract void bind(int position);
    }

    class ItemViewHolder extends SettingsClockColorPickingBackgroundAdapter.ViewHolder {
        private FrameLayout mContainer;
        private ImageView mSelected;
        private ImageView mDeleteImageView;
        /**
         * Layer views are created lazily and kept across binds, so a recycled holder reuses them.
         */
        private ArrayList<ImageView> mLayers = new ArrayList<>();

        public ItemViewHolder(View itemView) {
            super(itemView);

            mContainer = (FrameLayout)itemView.findViewById(R.id.layers_container);
            mSelected = (ImageView)itemView.findViewById(R.id.selected);
            mDeleteImageView =  (ImageView)itemView.findViewById(R.id.color_picking_background_uninstall_button);
            mDeleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = getAdapterPosition() - BUTTON_COUNT;
                    WFLog.w(TAG,"clicked on delete button at position"+index);
                    if(mSettingsItemInfo == null) {
                        WFLog.e(TAG,"onColorPickingBackgroundAdded() - wrong settingsItemInfo : "+ mSettingsItemInfo);
                        return;
                    }
                    Selections selections = mSettingsItemInfo.getSelections();
                    // Removes only when the selections are ColorPickingBackgroundSelections; the
                    // preview update and redraw below still run either way.
                    if(selections instanceof ColorPickingBackgroundSelections) {
                        selections.remove(selections.get(index));
                    }

                    mSettingsMultiAdapter.updatePreview();
                    // A full rebind is used because every row after the removed one shifts down by
                    // one position.
                    mSettingsMultiAdapter.notifyDataSetChanged();
                }
            });

            // Only logs; construction continues whatever the view type.
            if (!(itemView instanceof FrameLayout)) {
                WFLog.e(TAG,"ItemViewHolder() - wrong itemView : "+itemView);
            }
        }

        /**
         * Each new layer fills the container and is added after the existing ones, so it draws on
         * top of earlier layers.
         */
        private ImageView createLayer() {
            ImageView imageView = new ImageView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            mContainer.addView(imageView);
            mLayers.add(imageView);

            return imageView;
        }

        @Override
        public void bind(int position) {
            ColorPickingBackgroundSelection model;
            try {
                // Position 3 reads selection 1. If the cast fails, the row is left showing what it
                // had from an earlier bind.
                model = (ColorPickingBackgroundSelection) mSelections.get(position - BUTTON_COUNT);
            } catch (ClassCastException e) {
                WFLog.e(TAG,"bind() - wrong item from position : "+position);
                return;
            }
            ArrayList<ColorPickingBackgroundImage> imageList = model.getPattern().getImages();
            int[] colors = model.getColors();

            for (int i = 0; i < imageList.size(); ++i) {
                ColorPickingBackgroundImage image = imageList.get(i);
                ImageView imageView;
                // Reuses an existing layer and clears its old tint first. A new layer is created
                // only when this pattern has more images than any earlier bind did.
                if(i >= mLayers.size()) {
                    imageView = createLayer();
                } else {
                    imageView = mLayers.get(i);
                    imageView.setColorFilter(null);
                }
                imageView.setVisibility(View.VISIBLE);

                // A path missing from the map gives a null bitmap, which leaves the layer empty.
                imageView.setImageBitmap(mColorcentricMap.get(image.getImage()));

                int colorIndex = mSelections.getColorIndex(image.getColor());
                // A color index outside the selection's colors leaves the layer untinted. For
                // example, index -1, or index 3 with 3 colors.
                if (colorIndex < 0 || colorIndex >= colors.length) {
                    imageView.setColorFilter(null);
                } else {
                    imageView.setColorFilter(colors[colorIndex]);
                }

            }

            // Hides layers left over from an earlier bind. For example, with 4 layers and 2
            // images, layers 2 and 3 are set to GONE.
            for (int i = model.getPattern().getImages().size(); i < mLayers.size(); ++i) {
                mLayers.get(i).setVisibility(View.GONE);
            }

            // The check mark shows only while this model is among the selected ones.
            if (mSelections.getSelected().contains(model)) {
                mSelected.setVisibility(View.VISIBLE);
            } else {
                mSelected.setVisibility(View.GONE);
            }

        }

    }

    class IconViewHolder extends SettingsClockColorPickingBackgroundAdapter.ViewHolder {
        public IconViewHolder(View itemView, int viewType) {
            super(itemView);
            ImageView icon = (ImageView)itemView.findViewById(R.id.icon_image);
            TextView text = (TextView)itemView.findViewById(R.id.icon_text);

            // Any other viewType keeps the layout's default icon and text.
            if (viewType == VIEW_TYPE_CAMERA_ICON) {
                icon.setImageResource(R.drawable.gearmanager_watch_background_ic_camera);
                text.setText(R.string.camera);
            } else if (viewType == VIEW_TYPE_GALLERY_ICON) {
                icon.setImageResource(R.drawable.gearmanager_watch_background_ic_gallery);
                text.setText(R.string.gallery);
            }
        }

        @Override
        public void bind(int position) {
        }
    }
}
