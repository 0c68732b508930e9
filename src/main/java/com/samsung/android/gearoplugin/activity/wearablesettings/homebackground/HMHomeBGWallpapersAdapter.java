/*
 * Feeds a RecyclerView grid of background choices that share one index space: buttons first, then
 * wallpaper bitmaps, then gallery bitmaps. The constructor scales the wallpapers to the size of a
 * mask drawable loaded by initAdapter, and gallery images arrive later through setSupportGallery
 * or setGalleryImage. getItemCount refreshes the counts that onBindViewHolder uses to map a
 * position to a bitmap. Taps on an item or on a gallery delete icon go to the SettingsMultiAdapter
 * passed in. Bitmaps are released by destroy or onDestroyRecyclerView.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.homebackground;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;

import java.util.ArrayList;

public class HMHomeBGWallpapersAdapter extends RecyclerView.Adapter<HMHomeBGWallpapersAdapter.ViewHolder> {
    private static final String TAG = HMHomeBGWallpapersAdapter.class.getSimpleName();
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;
    private ArrayList<String> mAllBGList = null;
    private ArrayList<Bitmap> mWallpaperImage;
    private SettingsMultiAdapter mSettingsMultiAdapter = null;
    private ArrayList<Bitmap> mGalleryImage = null;
    private ArrayList<String> mGalleryImageName = null;
    /**
     * Position drawn with the selection overlay; the constructor sets it to -1, so no item is
     * marked until setSelectedItemPosition is called.
     */
    private int mSelectedPosition = 0;
    private boolean mSupportGallery = false;
    /**
     * Cached sizes of the two bitmap lists, refreshed by getItemCount and read while binding;
     * binding also sets mGalleryNum to zero when a gallery slot holds null.
     */
    private int mWallpaperNum = 0;
    private int mGalleryNum = 0;
    private int mButtonCount = 0;
    /**
     * Adapter positions of the gallery and camera buttons; -1 matches no position until
     * setSupportGallery assigns them.
     */
    private int mButtonMoreImagesPos = -1;
    private int mButtonCameraPos = -1;
    private int mResolutionWidth = 0;
    private int mResolutionHeight = 0;
    /**
     * Its width and height set the size that every wallpaper bitmap is scaled to.
     */
    private Bitmap mImageMask = null;
    private Bitmap mButtonMask = null;

    public HMHomeBGWallpapersAdapter(Activity activity, int resolutionWidth, int resolutionHeight,
                                     ArrayList<Bitmap> wallpaperImage, int buttonCount, SettingsMultiAdapter settingsMultiAdapter) {
        WFLog.i(TAG,"HMHomeBGWallpapersAdapter()");
        mActivity = activity;
        mResolutionWidth = resolutionWidth;
        mResolutionHeight = resolutionHeight;
        mButtonCount = buttonCount;
        mSelectedPosition = -1;
        mSettingsMultiAdapter = settingsMultiAdapter;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mGalleryImage = new ArrayList<Bitmap>();
        mGalleryImageName = new ArrayList<String>();

        mAllBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getAllBGList();

        // Must run before the mask size is read below; if no mask bitmap is obtained, mImageMask
        // stays null and the next line throws a NullPointerException.
        initAdapter();

        int width = mImageMask.getWidth();
        int height = mImageMask.getHeight();

        // With a null or empty source list, mWallpaperImage stays null, which getItemCount counts
        // as zero wallpapers; otherwise each source is scaled with filtering to the mask's width
        // and height.
        if (wallpaperImage != null && wallpaperImage.size() > 0) {
            mWallpaperImage = new ArrayList<Bitmap>();
            for (Bitmap source : wallpaperImage) {
                Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
                mWallpaperImage.add(result);
            }
        }
    }

    /**
     * Recycles every bitmap held here and drops the masks. The gallery and wallpaper lists become
     * null, so setSupportGallery and setGalleryImage must not be called after this.
     */
    public void onDestroyRecyclerView() {
        WFLog.d(TAG, "onDetachedFromRecyclerView");
        if (mGalleryImage != null) {
            for (Bitmap image : mGalleryImage) {
                image.recycle();
            }
            mGalleryImage.clear();
            mGalleryImage = null;
        }

        if (mWallpaperImage != null) {
            for (Bitmap image : mWallpaperImage) {
                image.recycle();
            }
            mWallpaperImage.clear();
            mWallpaperImage = null;
        }

        if (mImageMask != null) {
            mImageMask = null;
        }

        if (mButtonMask != null) {
            mButtonMask = null;
        }
    }

    public void setSupportGallery(boolean supportGallery, int buttonCameraPos, ArrayList<Bitmap> galleryImage, ArrayList<String> galleryImageName) {
        mSupportGallery = supportGallery;
        mButtonCameraPos = buttonCameraPos;
        // The gallery button always sits directly after the camera button: camera at 0 puts the
        // gallery at 1.
        mButtonMoreImagesPos = mButtonCameraPos + 1;

        // The contents are copied into this adapter's own lists, and passing null lists makes
        // addAll throw; nothing is notified here, so the caller must refresh the view.
        mGalleryImage.clear();
        mGalleryImage.addAll(galleryImage);

        mGalleryImageName.clear();
        mGalleryImageName.addAll(galleryImageName);
    }

    public void initAdapter() {
        BitmapDrawable resultDraw = (BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.gearmanager_clock_bg_mask);
        if (resultDraw != null) {
            mImageMask = resultDraw.getBitmap();
        }

        // The button background is loaded only when there are button slots.
        if (mButtonCount > 0) {
            BitmapDrawable buttonMaskDraw = (BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.gearmanager_clock_bg);
            if (buttonMaskDraw != null) {
                mButtonMask = buttonMaskDraw.getBitmap();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Recomputing the counts here keeps them in step with list changes made by setGalleryImage
        // or onDestroyRecyclerView; with 2 buttons, 3 wallpapers and 2 gallery images, the total
        // is 7.
        if (mGalleryImage == null) {
            mGalleryNum = 0;
        } else {
            mGalleryNum = mGalleryImage.size();
        }

        if (mWallpaperImage == null) {
            mWallpaperNum = 0;
        } else {
            mWallpaperNum = mWallpaperImage.size();
        }

        return mButtonCount + mGalleryNum + mWallpaperNum;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WFLog.d(TAG, "onCreateViewHolder, position:" + viewType);
        // Every item uses the same layout, whatever the view type.
        View view = mInflater.inflate(R.layout.activity_hostmanager_wallpapers_button,null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Offset into the combined image range: with 2 buttons and 3 wallpapers, position 4 gives
        // 2 (the third wallpaper), and position 5 gives 3, which maps below to gallery index 0.
        int imagePosition = position - mButtonCount;
        boolean isWallpaperDraw = false;

        // Every position, buttons included, gets a click listener that passes its adapter position
        // to the SettingsMultiAdapter.
        holder.convertView.setOnClickListener(v -> {
            WFLog.d(TAG, "convertView setOnClickListener position: " + position);
            mSettingsMultiAdapter.setBGWallpaperOnClickListner(position);
        });

        // Holders are recycled, so the overlay and delete icon are reset before this position
        // decides whether to show them.
        holder.mBackGroundImageSelected.setVisibility(View.INVISIBLE);
        holder.mDeleteImageView.setVisibility(View.GONE);

        // Button slots show the icon layout only when gallery support is on; without it, a button
        // position falls into the image branch with a negative imagePosition and gets no bitmap.
        if (mSupportGallery == true && (position == mButtonMoreImagesPos || position == mButtonCameraPos)) {
            holder.mButtonLayoutText.setTextColor(ContextCompat.getColor(mActivity, R.color.clock_myphoto_button_textview_color));

            if (position == mButtonCameraPos) {
                holder.mBackGroundImage2.setImageResource(R.drawable.gearmanager_watch_background_ic_camera);
                holder.mButtonLayoutText.setText(R.string.camera);
            } else if (position == mButtonMoreImagesPos) {
                holder.mBackGroundImage2.setImageResource(R.drawable.gearmanager_watch_background_ic_gallery);
                holder.mButtonLayoutText.setText(R.string.gallery);
            }

            holder.mAppIconLayout.setVisibility(View.VISIBLE);
            holder.mGalleryImageLayout.setVisibility(View.GONE);
        } else {
            holder.mAppIconLayout.setVisibility(View.GONE);
            holder.mGalleryImageLayout.setVisibility(View.VISIBLE);

            // A null wallpaper slot is only logged; it then falls through to the gallery lookup,
            // which skips it because its gallery index comes out negative.
            if (imagePosition >= 0 && imagePosition < mWallpaperNum) {
                if (mWallpaperImage != null && mWallpaperImage.get(imagePosition) != null) {
                    holder.mBackGroundImage.setImageBitmap(mWallpaperImage.get(imagePosition));
                    isWallpaperDraw = true;
                } else {
                    WFLog.e(TAG, "mWallpaperImage[" + imagePosition + "] is null.");
                }
            }

            if (isWallpaperDraw == false && mGalleryNum > 0) {
                int galleryIndex = imagePosition - mWallpaperNum;
                WFLog.d(TAG, "galleryIndex : " + galleryIndex);

                if (galleryIndex >= 0 && galleryIndex < mGalleryNum) {
                    final Bitmap galleryImage = mGalleryImage.get(galleryIndex);
                    if (galleryImage != null) {
                        holder.mBackGroundImage.setImageBitmap(galleryImage);
                    } else {
                        WFLog.e(TAG, "mGalleryImage[" + galleryIndex + "] is null.");
                        // Setting the count to zero makes later binds skip the gallery branch
                        // until getItemCount recomputes it.
                        mGalleryNum = 0;
                    }

                    // Only a non-null gallery image gets a delete icon, and the icon is wired to
                    // its gallery index, not its adapter position.
                    if (galleryImage != null) {
                        WFLog.d(TAG, "[deleteMode] galleryIndex : " + galleryIndex);
                        holder.mDeleteImageView.setVisibility(View.VISIBLE);
                        holder.mDeleteImageView.setOnClickListener(new RemoveBackgroundListener(galleryIndex));
                    } else {
                        WFLog.e(TAG, "mGalleryImage[" + galleryIndex + "] is null.");
                        mGalleryNum = 0;
                    }
                } else {
                    WFLog.d(TAG, "Gallery image is finished to draw. galleryIndex : " + galleryIndex);
                }
            } else {
                WFLog.d(TAG, "isWallpaperDraw : " + isWallpaperDraw + ", mGalleryNum : " + mGalleryNum);
            }

            //Content Description
            String playText = mActivity.getResources().getString(R.string.home_bg_background) + String.valueOf(imagePosition + 1);

            // The description is the background label plus imagePosition + 1, so gallery items
            // continue the numbering after the wallpapers; the selected item also gets the
            // selected suffix and the visible overlay.
            if (mSelectedPosition == position) {
                WFLog.d(TAG, "mSelectedPosition : " + mSelectedPosition);
                playText = playText + mActivity.getResources().getString(R.string.home_bg_delete_actionbar_selected);
                holder.mBackGroundImageSelected.setVisibility(View.VISIBLE);
            }else{
                holder.mBackGroundImageSelected.setVisibility(View.INVISIBLE);
            }

            if (holder.mBackGroundImage != null) {
                holder.mBackGroundImage.setContentDescription(playText);
            }
        }
    }

    /**
     * Only stores the position; the caller must refresh the list for the overlay to move.
     */
    public void setSelectedItemPosition(int position) {
        WFLog.d(TAG, "setSelectedItemPosition() - position : " + position);
        mSelectedPosition = position;
    }

    /**
     * Replaces the gallery contents but leaves the button positions as they are; the item count
     * follows on the next getItemCount call.
     */
    public void setGalleryImage(ArrayList<Bitmap> galleryImage, ArrayList<String> galleryImageName) {
        mGalleryImage.clear();
        mGalleryImage.addAll(galleryImage);

        mGalleryImageName.clear();
        mGalleryImageName.addAll(galleryImageName);
    }

    /**
     * Recycles every non-null bitmap but keeps the lists, and clears the activity, inflater and
     * settings adapter references, so creating or binding views or handling clicks afterwards
     * fails.
     */
    public void destroy() {
        WFLog.i(TAG, "destroy()");
        mActivity = null;
        mInflater = null;

        if (mWallpaperImage != null) {
            for (Bitmap image : mWallpaperImage) {
                if (image != null) {
                    image.recycle();
                }
            }
        }

        if (mGalleryImage != null) {
            for (Bitmap image : mGalleryImage) {
                if (image != null) {
                    image.recycle();
                }
            }
        }

        mSettingsMultiAdapter = null;
    }

    /**
     * Deletes one gallery image: it asks the settings adapter for the path at the stored gallery
     * index and, only when that path is non-empty, records it for deletion and removes it.
     */
    private class RemoveBackgroundListener implements View.OnClickListener {
        int mPosition = -1;

        RemoveBackgroundListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            WFLog.d(TAG, "clicked on delete button at position" + mPosition);
            String imagePath = mSettingsMultiAdapter.getGalleryImagePath(mPosition);

            if (!TextUtils.isEmpty(imagePath)) {
                mSettingsMultiAdapter.addDeleteGalleryImage(imagePath);
                mSettingsMultiAdapter.deleteBackgroundImage(mPosition, imagePath);
            }

            // notify delete
            mSettingsMultiAdapter.notifyDataSetChanged();
            // This static flag on SettingsMultiAdapter is set after the refresh even when no path
            // was found.
            SettingsMultiAdapter.mIsModifiedGalleryBackground = true;
        }
    }

    /**
     * Holds the views of one grid item; convertView is the whole item view and serves as the tap
     * target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        View convertView = null;
        ImageView mBackGroundImage2;
        TextView mButtonLayoutText;

        ImageView mBackGroundImage;
        ImageView mDeleteImageView;
        ImageView mBackGroundImageSelected;
        RelativeLayout mAppIconLayout;
        FrameLayout mGalleryImageLayout;

        public ViewHolder(View view) {
            super(view);
            mAppIconLayout = (RelativeLayout) view.findViewById(R.id.myphoto_appicon_layout);
            mGalleryImageLayout = (FrameLayout) view.findViewById(R.id.myphoto_galleryimage_layout);
            mBackGroundImage = (ImageView) view.findViewById(R.id.wallpaper_btn_image);
            mBackGroundImageSelected = (ImageView) view.findViewById(R.id.wallpaper_btn_image_overlay);
            mDeleteImageView = (ImageView) view.findViewById(R.id.clock_background_uninstall_button);
            mBackGroundImage2 = (ImageView) view.findViewById(R.id.myphoto_grid_item_image);
            mButtonLayoutText = (TextView) view.findViewById(R.id.myphoto_grid_item_textview);
            convertView = view;
        }
    }
}
