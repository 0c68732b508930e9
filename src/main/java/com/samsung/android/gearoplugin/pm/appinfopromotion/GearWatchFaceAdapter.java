package com.samsung.android.gearoplugin.pm.appinfopromotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.PMRenewalAppStore;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The featured watch faces under the watch-face list: image and name of each, a tap opens its
 * store page (by package on phones with the store app, by app and product id otherwise).
 */
public class GearWatchFaceAdapter extends BaseAdapter {
    private static final String TAG = "GearWatchFaceAdapter";

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private Set<String> mImageFileNames;
    private List<WatchFacePromotion> mWatchFaces = new ArrayList<>();
    private List<Bitmap> mBitmaps = new ArrayList<>();

    public GearWatchFaceAdapter(Context context, Set<String> imageFileNames) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mImageFileNames = imageFileNames;
    }

    public void setImagesData(Set<String> imageFileNames) {
        mImageFileNames = imageFileNames;
    }

    public void setData(List<WatchFacePromotion> watchFaces, List<Bitmap> bitmaps) {
        mWatchFaces = watchFaces != null ? watchFaces : new ArrayList<>();
        mBitmaps = bitmaps != null ? bitmaps : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mWatchFaces.size();
    }

    @Override
    public Object getItem(int position) {
        return mWatchFaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_app_info_promotion_row, parent, false);
        }
        ImageView thumbnail = convertView.findViewById(R.id.thumbnail);
        TextView name = convertView.findViewById(R.id.appName);
        final WatchFacePromotion watchFace = mWatchFaces.get(position);
        thumbnail.setImageBitmap(position < mBitmaps.size() ? mBitmaps.get(position) : null);
        name.setText(watchFace.getProductName());
        convertView.setOnClickListener(v -> {
            if (HostManagerUtils.isSamsungDevice()) {
                PMRenewalAppStore.openDetailPage(mContext, PMRenewalAppStore.REQUEST_OPEN_DETAIL_PAGE_USTING_APPID,
                        "samsungapps://ProductDetail/" + watchFace.getHostAppID(), null, null, null);
            } else {
                PMRenewalAppStore.openDetailPage(mContext, PMRenewalAppStore.REQUEST_OPEN_DETAIL_PAGE_USTING_APPID, null,
                        watchFace.getHostAppID(), watchFace.getProductID(), "watchface");
            }
        });
        return convertView;
    }
}
