/*
 * Builds a static watch-face preview by stacking one ImageView per image layer inside the inflated
 * root frame. resetImageViews runs first: it sizes and positions the views to match the layers,
 * reusing existing ones, adding new ones and hiding any extras. The main method then chooses each
 * layer's image, blend mode and tint. Views are never removed, so they carry over between calls,
 * and view i always pairs with layer i.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ImageLayer;

import java.util.ArrayList;
import java.util.Iterator;

public class StaticClockView2 extends FrameLayout {

    private static final String TAG = StaticClockView2.class.getSimpleName();
    private Context mContext;
    /**
     * Preview size in pixels, read from dimension resources; layer sizes and offsets are fractions
     * of these.
     */
    private int mWidth, mHeight;
    private FrameLayout mRootView;
    /**
     * Only grows, and its views stay children of mRootView; entries past the current layer count
     * are hidden rather than dropped.
     */
    private ArrayList<ImageView> mImageViews;
    private ArrayList<ImageLayer> mImageLayers;

    /**
     * Paint with the OVERLAY transfer mode, used when drawing a layer's hardware layer so the
     * image blends with the views beneath it.
     */
    private final Paint PAINT_OVERLAY = new Paint();

    public StaticClockView2(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fragment_static2_watchface, this, true);
        mRootView = (FrameLayout) view.findViewById(R.id.static2_root_layout);
        mImageViews = new ArrayList<>();
        mImageLayers = new ArrayList<>();
        mWidth = mContext.getResources().getDimensionPixelSize(R.dimen.clock_preview_width);
        mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.clock_preview_height);

        PAINT_OVERLAY.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
    }

    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo previewInfo) {
        if (previewInfo != null) {
            // Uses the preview's own selected attributes; a null preview is only logged and the
            // views stay unchanged.
            setSettingsClockPreviewInfo(previewInfo, previewInfo.getSelectedAttributes());
        } else {
            WFLog.e(TAG, "setSettingsClockPreviewInfo, previewInfo is null!!!");
        }
    }

    /**
     * previewInfo must not be null. selectedAttributes is only read when a selection lists
     * attributes, and a null list would throw at that point.
     */
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo previewInfo, ArrayList<String> selectedAttributes) {

        WFLog.i(TAG, "setSettingsClockPreviewInfo() - selectedAttributes : " + selectedAttributes);

        mImageLayers = previewInfo.getImageLayers();

        // Must run before the loop: it ensures mImageViews has at least as many entries as
        // mImageLayers, so get(i) below stays in range.
        resetImageViews(mImageLayers);

        int size = mImageLayers.size();
        for (int i=0; i<size; i++) {
            ImageView imageView = mImageViews.get(i);

            ImageLayer imageLayer = mImageLayers.get(i);
            ArrayList<ImageLayer.ImageSelection> imageSelections = imageLayer.getImageSelections();

            // The first selection whose attributes are all selected (or that has none) wins
            ImageLayer.ImageSelection selectedImageSelection = null;
            for(ImageLayer.ImageSelection imageSelection : imageSelections) {
                boolean isSelected = true;
                ArrayList<ImageLayer.Attribute> attributes = imageSelection.getAttributes();
                if (attributes != null) {
                    for (ImageLayer.Attribute attribute : attributes) {
                        // Example: with selected [a], a selection needing [a, b] fails on b, but a
                        // later selection with a null attribute list matches. The order of
                        // selections therefore decides ties.
                        if (!selectedAttributes.contains(attribute.getName())) {
                            isSelected = false;
                            break;
                        }
                    }
                }

                if (isSelected) {
                    selectedImageSelection = imageSelection;
                    break;
                }
            }

            if (selectedImageSelection == null) {
                WFLog.e(TAG, "setSettingsClockPreviewInfo() - can't find selected : " + imageLayer.getName());
                // A layer with no matching selection is hidden, even though resetImageViews just
                // made it visible.
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageDrawable(ClockUtils.getDrawableFromFile(getContext(), ClockUtils.getCountryImageFilepath(getContext(), selectedImageSelection.getImage())));
                if ("overlay".equals(imageLayer.getImageMode())) {
                    WFLog.d(TAG, "setSettingsClockPreviewInfo() - overlay mode : " + i);
                    imageView.setLayerType(View.LAYER_TYPE_HARDWARE, PAINT_OVERLAY);
                } else {
                    // Reused views must have their layer type reset explicitly, or an earlier
                    // overlay mode would carry over.
                    imageView.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                if (selectedImageSelection.hasColor()) {
                    // The selection's color name is looked up in the preview's color table. The
                    // else branch clears any tint left from a previous call.
                    imageView.setColorFilter(previewInfo.getColorTable().getColor(selectedImageSelection.getColor()).getValue());
                } else {
                    imageView.setColorFilter(null);
                }
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetImageViews(ArrayList<ImageLayer> imageLayers) {
        int vn = mImageViews.size();
        int in = imageLayers.size();
        WFLog.d(TAG, "resetImageViews() - vn : " + vn + " / in : " + in);

        for (int i=0; i<in; i++) {
            ImageLayer imageLayer = imageLayers.get(i);

            ImageView imageView;
            if (i < vn) {
                imageView = mImageViews.get(i);
            } else {
                imageView = new ImageView(getContext());
                mImageViews.add(imageView);
                mRootView.addView(imageView);
            }

            FrameLayout.LayoutParams params;

            if (imageLayer.getWidth() != null && imageLayer.getHeight() != null) {
                // Example: width 0.5 with mWidth 360 gives 180 px; the cast truncates toward zero.
                int width = (int) (imageLayer.getWidth() * mWidth);
                int height = (int) (imageLayer.getHeight() * mHeight);
                params = new FrameLayout.LayoutParams(width, height);
            } else {
                // Both width and height must be set to get a fixed size; otherwise the view fills
                // the parent.
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }

            if (imageLayer.getLeft() != null) {
                params.leftMargin = (int)(imageLayer.getLeft() * mWidth);
            }

            if (imageLayer.getTop() != null) {
                params.topMargin = (int)(imageLayer.getTop() * mHeight);
            }
            imageView.setLayoutParams(params);
            imageView.setVisibility(View.VISIBLE);
        }

        // Views beyond the layer count are hidden, not removed, so later calls with more layers
        // can reuse them.
        for (int i=in; i<vn; i++) {
            ImageView imageView = mImageViews.get(i);
            imageView.setVisibility(View.GONE);
        }
    }
}
