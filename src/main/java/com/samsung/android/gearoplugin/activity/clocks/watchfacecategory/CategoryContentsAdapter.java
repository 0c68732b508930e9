/*
 * Binds a list of CategoryList watch faces to grid cells: each cell shows a circular preview, a
 * name, a selected mark for the current idle clock, and either an update badge or download and
 * progress indicators. getView and measureItems both point the shared view fields at one cell's
 * child views and then call updateItemDisplay. updateItemDisplay stores the row's item in mContent
 * and ends by calling setIdleClock, so those fields describe the cell bound last. For the featured
 * category the preview comes from the item's image name as given; for others it comes from a file
 * in the device folder.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.hostmanager.aidl.CategoryList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryContentsAdapter extends BaseAdapter{
    private Context mContext;
    private List<CategoryList> mContentList;
    private ArrayList<Bitmap> mBitmaps;
    /**
     * The view fields below are overwritten on every bind, so they are only valid during the
     * current getView or measureItems call; no per-row holder is kept.
     */
    private ImageView mContentsPreviewImg;
    private ImageView mContentsSelectedImg;
    private ImageView mDownloadStateImg;
    private ImageView mUpdateBadgeImg;
    private TextView mContentsNameTxt;
    private ProgressBar mContentProgressBar;
    private String mIdleClockPkgName;
    private String mCategoryName;
    /**
     * Item of the row bound last; setIdleClock reads it, so updateItemDisplay must set it first.
     */
    private CategoryList mContent;
    /**
     * Per-position update flags, parallel to mContentList; positions past the end of a shorter
     * list get no badge.
     */
    private List<Boolean> mUpdateList;
    public static final String TAG = CategoryContentsAdapter.class.getSimpleName();
    /**
     * Compared ignoring case against mCategoryName to choose how previews and names are loaded.
     */
    private static final String Featured_Category = "c9";

    public CategoryContentsAdapter(Context context, ArrayList<CategoryList> contentList, ArrayList<Bitmap> bitmaps, String idleClockPkgName, String strCategoryName,
                                   List<Boolean> updateList) {
        mContext = context;
        mContentList = contentList;
        mBitmaps = bitmaps;
        mIdleClockPkgName = idleClockPkgName;
        mCategoryName = strCategoryName;
        mUpdateList = updateList;
    }

    /**
     * Same as the other constructor but without a bitmap list, so mBitmaps stays null.
     */
    public CategoryContentsAdapter(Context context, ArrayList<CategoryList> contentList, String idleClockPkgName, String categoryName,
                                   List<Boolean> updateList) {
        mContext = context;
        mContentList = contentList;
        mIdleClockPkgName = idleClockPkgName;
        mCategoryName = categoryName;
        mUpdateList = updateList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        if (mContentList == null) {
            WFLog.i(TAG, "getCount() mContentList = null");
            return 0;
        }
        return mContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WFLog.i(TAG, "getView()::" + position);
        // Reuses a recycled cell when given; otherwise inflates one using the parent for layout
        // params without attaching it, since the grid adds the child itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_contents_view, parent, false);
        }

        mContentsPreviewImg = (ImageView) convertView.findViewById(R.id.category_contents_img);
        mContentsSelectedImg = (ImageView) convertView.findViewById(R.id.category_contents_selected_img);
        mDownloadStateImg = (ImageView) convertView.findViewById(R.id.category_content_download_image);
        mUpdateBadgeImg = (ImageView) convertView.findViewById(R.id.category_content_update_image);
        mContentsNameTxt = (TextView) convertView.findViewById(R.id.category_contents_name_txt);
        mContentProgressBar = (ProgressBar) convertView.findViewById(R.id.download_progress_bar);
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary), mContentProgressBar.getIndeterminateDrawable());

        updateItemDisplay(position);
        return convertView;
    }

    /**
     * Only swaps the list reference; the grid redraws only after notifyDataSetChanged is called.
     */
    public void setData(List<CategoryList> data) {
        mContentList = data;
    }

    /**
     * Shows the selected mark only when the idle clock package equals the bound item's app id; a
     * null idle package hides it on every row.
     */
    public void setIdleClock() {
        WFLog.i(TAG, "setIdleClock()::" + mContent.getAppName());
        if (mIdleClockPkgName == null || !mIdleClockPkgName.equals(mContent.getAppId())) {
            mContentsSelectedImg.setVisibility(View.INVISIBLE);
        } else {
            mContentsSelectedImg.setVisibility(View.VISIBLE);
            WFLog.d(TAG, "idleClockPkgName::" + mIdleClockPkgName);
            WFLog.d(TAG, "contentPkgName::" + mContent.getAppId());
        }
    }

    /**
     * Binds every item in turn to one detached cell and measures it at exactly requestedWidth with
     * unbounded height, giving each item's natural height at that width; setPosition tells the
     * cell which item is being measured. Afterwards the shared view fields point at this detached
     * cell.
     */
    public void measureItems(int requestedWidth) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; the root must be a GridViewItemLayout for the cast below.
        View v = (View)inflater.inflate(R.layout.category_contents_view, null);
        mContentsPreviewImg = (ImageView) v.findViewById(R.id.category_contents_img);
        mContentsSelectedImg = (ImageView) v.findViewById(R.id.category_contents_selected_img);
        mDownloadStateImg = (ImageView) v.findViewById(R.id.category_content_download_image);
        mUpdateBadgeImg = (ImageView) v.findViewById(R.id.category_content_update_image);
        mContentsNameTxt = (TextView) v.findViewById(R.id.category_contents_name_txt);
        mContentProgressBar = (ProgressBar) v.findViewById(R.id.download_progress_bar);

        final int desiredWidth = View.MeasureSpec.makeMeasureSpec(requestedWidth,
                View.MeasureSpec.EXACTLY);
        final int desiredHeight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < mContentList.size(); i++) {
            // Lay it out
            ((GridViewItemLayout) v).setPosition(i);
            updateItemDisplay(i);
            // requestLayout forces measure to run again even though the specs are the same as for
            // the previous item.
            v.requestLayout();
            v.measure(desiredWidth, desiredHeight);
        }
    }

    private void updateItemDisplay(int position) {
        String filePath = null;
        String appName = null;
        mContent = mContentList.get(position);
        // getDimension returns pixels; truncated to int and used for both sides of the cropped
        // preview.
        int imageSize = (int)mContext.getResources().getDimension(R.dimen.watch_face_category_content_image_size);

        if (mCategoryName.equalsIgnoreCase(Featured_Category)) { // if category is featured category, download image from server
            mContentsNameTxt.setText(mContent.getAppName());
            // DATA disk caching keeps the fetched source bytes, and the circle crop is sized to an
            // imageSize square.
            Glide.with(mContext)
                    .load(mContent.getImageName())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .apply(RequestOptions.circleCropTransform())
                    .override(imageSize, imageSize)
                    .into(mContentsPreviewImg);
            mContentsSelectedImg.setVisibility(View.INVISIBLE);
        } else {
            // With a null device folder path, the name and preview are left as they are.
            String gmPath = ClockUtils.getGMDeviceFolderFullPath(mContext);
            if (gmPath != null) {
                filePath = gmPath + mContent.getImageName();
                int watchfaceNameResourceId = CategoryUtils.getWatchfaceNameResId(mCategoryName, mContent.getAppName());
                // The name found by package id wins; the localized resource is only a fallback,
                // e.g. category "c1", app name "Classic" and no package name gives
                // classic_watchface_name_3.
                appName = ClockUtils.getWatchfaceNameByPackageName(mContent.getAppId());
                if (TextUtils.isEmpty(appName) && watchfaceNameResourceId > 0) {
                    appName = mContext.getString(watchfaceNameResourceId);
                }
                mContentsNameTxt.setText(appName);
                File imageFile = new File(filePath);
                // The file's last-modified time is part of the cache key, so a rewritten image at
                // the same path is loaded again instead of coming from cache; a missing file gives
                // 0.
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(filePath)))
                        .signature(new ObjectKey(imageFile.lastModified()))
                        .apply(RequestOptions.circleCropTransform())
                        .override(imageSize,imageSize)
                        .into(mContentsPreviewImg);
            } else {
                WFLog.d(TAG, "updateItemDisplay data path is null");
            }
        }
        WFLog.d(TAG, "mUpdateList.size()::" + mUpdateList.size());
        // The size check covers an update list shorter than the content list. While the badge
        // shows, download and progress visibility are not changed.
        if (mUpdateList.size() > position && mUpdateList.get(position)) {
            mUpdateBadgeImg.setVisibility(View.VISIBLE);
            WFLog.d(TAG, "AppName of update::" + mContent.getAppName());
        } else {
            mUpdateBadgeImg.setVisibility(View.INVISIBLE);
            if (mContent.getDownloadWatchFace()) {
                mDownloadStateImg.setVisibility(View.INVISIBLE);
            } else {
                mDownloadStateImg.setVisibility(View.VISIBLE);
            }

            // The spinner shows while the item's app id is in the shared category queue.
            if (WatchfaceCategoryQueue.getQueue().contains(mContent.getAppId())) {
                mContentProgressBar.setVisibility(View.VISIBLE);
            } else {
                mContentProgressBar.setVisibility(View.INVISIBLE);
            }
        }
        setIdleClock();
    }
}
