/*
 * Shows one row per fixed background pattern, each stacking the pattern's images tinted with the
 * current colors and marking the selected pattern. getItemViewType returns the position, so each
 * ViewHolder is built for one pattern and reused only at that position. bind reapplies the tints,
 * the optional animation and the selection mark. The setters only store values, so the owner must
 * refresh the rows, for example with notifyDataSetChanged.
 */
package com.sec.android.crop.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundFixedPattern;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundImage;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;

import java.util.HashMap;

public class ColorCentricListAdapter extends RecyclerView.Adapter<ColorCentricListAdapter.ViewHolder> {

    private static final String TAG = ColorCentricListAdapter.class.getSimpleName();

    public static interface ItemClickListener {
        void onClick(View v, int position);
    }
    private Context context = null;
    /**
     * Empty until updateColors is called, so every image is drawn without a tint.
     */
    private int[] mColors = new int[0];
    private LayoutInflater mLayoutInflater;
    /**
     * Position of the selected row; -1 matches no row.
     */
    private int mSelectPattern = -1;
    private boolean mIsNeedAnimation;

    private ItemClickListener mItemClickListener;
    private ColorPickingBackgroundSelections mSelections;

    public ColorCentricListAdapter(Context context, ItemClickListener listener, Selections selections) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.mItemClickListener = listener;
        // The cast needs a ColorPickingBackgroundSelections; any other Selections type throws
        // ClassCastException.
        this.mSelections = (ColorPickingBackgroundSelections)selections;
    }

    public void updateColors(int[] colors) {
        // Keeps the array reference, so the next bind uses whatever it then holds.
        mColors = colors;
    }

    public void setSelectPattern(int pattern) {
        mSelectPattern = pattern;
    }

    public void setAnimationEnable(boolean isNeed) {
        mIsNeedAnimation = isNeed;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = mLayoutInflater.inflate(R.layout.item_clock_color_centric, parent, false);
        return new ViewHolder(row, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return mSelections.getFixedPatterns().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives one view type per position, so onCreateViewHolder receives the position as
        // viewType and patterns never share holders.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mClockItemBG;
        private FrameLayout mClockItemBlackBG;
        private ImageView mSelectImg;
        private Animation anim;
        private ColorPickingBackgroundFixedPattern mPattern;
        private HashMap<ColorPickingBackgroundImage, ImageView> mPatternViews;

        public ViewHolder(View itemView, int position) {
            super(itemView);
            mClockItemBG = (FrameLayout) itemView.findViewById(R.id.clock_image_area_bg);
            mClockItemBlackBG = (FrameLayout) itemView.findViewById(R.id.clock_image_area_bg_black);
            mSelectImg = (ImageView) itemView.findViewById(com.google.android.material.R.id.selected);

            // viewType is the position here, which ties this holder to one pattern for its whole
            // life.
            mPattern = mSelections.getFixedPatterns().get(position);

            mPatternViews = new HashMap<>();
            // Creates one full-size ImageView per pattern image, layered in list order. The map
            // lets bind find each view by its image.
            for (ColorPickingBackgroundImage image : mPattern.getImages()) {
                ImageView view = new ImageView(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                view.setImageDrawable(ClockUtils.getDrawableFromFile(context, image.getImage()));
                mClockItemBG.addView(view);
                mPatternViews.put(image, view);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the holder's current adapter position, which the activity uses as
                    // the pattern index.
                    mItemClickListener.onClick(v, getAdapterPosition());
                }
            });

            anim = AnimationUtils.loadAnimation(context, R.anim.colorcentric_fade_out);
        }

        public void bind() {
            for (ColorPickingBackgroundImage image : mPattern.getImages()) {
                // Maps the image's color name to an index into mColors; a negative or out-of-range
                // index clears the tint.
                int colorIndex = mSelections.getColorIndex(image.getColor());
                ImageView view = mPatternViews.get(image);
                if (colorIndex >= 0 && colorIndex < mColors.length) {
                    view.setColorFilter(mColors[colorIndex]);
                } else {
                    view.setColorFilter(null);
                }
            }
            if (mIsNeedAnimation) {
                // Restarts the fade-out on every bind while the animation is enabled.
                mClockItemBG.startAnimation(anim);
            }
            // getItemViewType equals this holder's position, so exactly the selected row shows the
            // mark.
            if (mSelectPattern == getItemViewType()) {
                mSelectImg.setVisibility(View.VISIBLE);
            }
            else {
                mSelectImg.setVisibility(View.GONE);
            }
        }
    }
}
