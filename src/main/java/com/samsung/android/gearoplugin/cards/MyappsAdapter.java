/*
 * Fills a grid with promoted watch-face apps. Each cell shows the product name and an icon decoded
 * from a per-product file under the app's files directory. A missing icon is requested through the
 * presenter, and the ImageListener callback later sets the bitmap on the cell's ImageView. Taps
 * open the store detail page: by deep link when CommonUtils.isSamsungDevice is true, otherwise by
 * host app ID and product ID. The pending-URL set is shared between getView and that callback, so
 * a URL already in flight is not requested again.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.MyappsInterface;
import com.samsung.android.gearoplugin.pm.PMRenewalAppStore;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyappsAdapter extends BaseAdapter {
    private final String PROMOTED_APP_CACHE_FOLDER = "promoted_app_watchface";
    private final String PROMOTED_APP_ICON_CACHE_FOLDER = "app_images";

    private Context mContext;
    private List<WatchFacePromotion> mDataset;
    private LayoutInflater mLayoutInflater;
    private MyappsInterface.Presenter mMyappsPresenter;
    private static final String TAG = MyappsAdapter.class.getSimpleName();
    /**
     * Icon URLs whose download was requested but has not finished. An entry is removed only when
     * onFinished gets a non-null bitmap while the view is still reachable, so until then getView
     * will not request that URL again.
     */
    private Set<String> mUrlsInProgress = new HashSet();

    public MyappsAdapter(List<WatchFacePromotion> appInfoPromotion, MyappsInterface.Presenter presenter, Context context) {
        this.mDataset = appInfoPromotion;
        this.mContext = context;
        this.mMyappsPresenter = presenter;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.mUrlsInProgress.clear();
    }

    @Override
    public int getCount() {
        return this.mDataset.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID, so IDs follow list order rather than the item
        // itself.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Bitmap resourceThumbnail = null;
        View.OnClickListener clickListener = null;
        ViewHolder holder;
        // A new view is inflated only when there is none to reuse; a reused view brings back its
        // ViewHolder through the tag.
        if (convertView == null) {
            convertView = this.mLayoutInflater.inflate(R.layout.item_clock_gridview_clock, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.clock_grid_item_imageview);
            holder.appname = (TextView) convertView.findViewById(R.id.clock_grid_item_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WatchFacePromotion appInfo = this.mDataset.get(position);
        if (CommonUtils.isSamsungDevice()) {
            String packageInfo = appInfo.getHostAppID();
            clickListener =  new onItemOnClickListener(packageInfo);
        } else {
            Log.d(TAG, "Non Samsung Device");
            clickListener =  new onItemOnClickListenerForNonSamsung(appInfo);
        }
        // The listener is set again on every bind so that a reused view opens the item now at this
        // position, not the one it showed before.
        convertView.setOnClickListener(clickListener);
        String productID = appInfo.getProductID();
        // For example, product ID "123" gives <filesDir>/promoted_app_watchface/app_images/123.
        // The folder names repeat the literals held in the two constant fields.
        String promotedWatchFacePngImages = this.mContext.getFilesDir().getAbsolutePath() + File.separator + "promoted_app_watchface" + File.separator + "app_images" + File.separator + productID;
        holder.appname.setText(appInfo.getProductName());
        // Clearing the image first keeps a reused cell from showing the previous item's icon while
        // this item's icon is decoded or downloaded.
        holder.thumbnail.setImageBitmap(null);
        File imageFile = new File(promotedWatchFacePngImages);
        boolean isImageSet = false;
            if (appInfo.isFetchGearWatchFaceImagesFromCache(promotedWatchFacePngImages)) {
                Log.d(TAG, "GearWatchFaceResponse()::A4U : set image from cache");
                // The bitmap decoded for this holder at its last bind is recycled before a new one
                // is decoded; the ImageView was already cleared above, so it no longer draws that
                // bitmap.
                if (holder.mBitmapRefHolder != null && !holder.mBitmapRefHolder.isRecycled()) {
                    Log.d(TAG, "Bitmap recycle");
                    holder.mBitmapRefHolder.recycle();
                }
                try {
                    // The file is decoded with a requested size of 70 by 70.
                    resourceThumbnail = HostManagerUtils.decodeSampledBitmapFromResource(promotedWatchFacePngImages, 70, 70);
                    holder.thumbnail.setImageBitmap(resourceThumbnail);
                    holder.mBitmapRefHolder = resourceThumbnail;
                } catch (OutOfMemoryError e) {
                    Log.d(TAG, "OutOfMemoryError Exception Bitmap issue");
                }
                // This is set even when decoding ran out of memory, so a cached file never leads
                // to a new download, even if no image was shown.
                isImageSet = true;
            }

        // A download is considered only when the file is absent and no image came from the cache.
        if (!(imageFile.exists() || isImageSet)) {
            Log.d(TAG, "GearWatchFaceResponse()::A4U : image fetch failed so Download again");
            // Missing icons are only downloaded for the first four items
            if (position == 0 || position == 1 || position == 2 || position == 3) {
                // The set check keeps repeated binds of the same cell from starting a second
                // download for the same URL.
                if (!mUrlsInProgress.contains(appInfo.getProductIconURL())) {
                    mUrlsInProgress.add(appInfo.getProductIconURL());
                    this.mMyappsPresenter.downloadImage(appInfo.getProductID(), appInfo.getProductIconURL(), new ImageListener(holder.thumbnail, appInfo.getProductIconURL()));
                    Log.d(TAG, "GearWatchFaceResponse()::A4U :  position= " + position + "appid is : " + appInfo.getProductID() + " Appname is : " + appInfo.getProductName());
                } else {
                    Log.d(TAG, "GearWatchFaceResponse()::A4U : URL already exists");
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the cell's views and the bitmap last decoded into it, so getView can recycle that
     * bitmap at the next bind.
     */
    private static class ViewHolder {
        Bitmap mBitmapRefHolder;
        private TextView appname;
        private ImageView thumbnail;
    }

    private class onItemOnClickListener implements View.OnClickListener {
        private String mPackageInfo;

        public onItemOnClickListener(String packageInfo) {
            this.mPackageInfo = packageInfo;
        }

        public void onClick(View view) {
            LoggerUtil.insertLog(MyappsAdapter.this.mContext, "M109");
            StringBuilder deeplink = new StringBuilder();
            deeplink.append("samsungapps://ProductDetail/").append(this.mPackageInfo);
            // The deep link is built from the host app ID, and the ID arguments are passed as
            // null.
            PMRenewalAppStore.openDetailPage(MyappsAdapter.this.mContext, 13, deeplink.toString(), null, null, null);
        }
    }

    private class onItemOnClickListenerForNonSamsung implements View.OnClickListener {
        private WatchFacePromotion appInfo;

        public onItemOnClickListenerForNonSamsung(WatchFacePromotion watchFacePromotion) {
            this.appInfo = watchFacePromotion;
        }

        public void onClick(View view) {
            Log.d(TAG, "onItemOnClickListenerForNonSamsung onClick()");
            // Instead of a deep link, the host app ID, product ID and the "watchface" type are
            // passed.
            PMRenewalAppStore.openDetailPage(MyappsAdapter.this.mContext, 13, null, this.appInfo.getHostAppID(), this.appInfo.getProductID(), "watchface");
        }
    }


    /**
     * The view is held weakly, so a pending download does not keep a discarded grid cell alive.
     */
    class ImageListener implements MyappsInterface.ImageListener {
        WeakReference<ImageView> imageView;
        WeakReference<String> productUrl;

        ImageListener(ImageView view, String url) {
            imageView = new WeakReference<>(view);
            productUrl = new WeakReference<>(url);
        }

        @Override
        public void onFinished(Bitmap bitmap) {
            // When the view has been collected or the bitmap is null, nothing is shown and the URL
            // stays in the pending set.
            if (imageView.get() != null && bitmap != null) {
                ((ImageView) this.imageView.get()).setImageBitmap(bitmap);
                mUrlsInProgress.remove(productUrl.get());
            }
        }
    }
}
