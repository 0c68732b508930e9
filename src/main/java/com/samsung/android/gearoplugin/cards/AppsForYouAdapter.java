/*
 * Backs a grid of promoted apps. Each cell shows the product name and an icon read from a
 * per-product file under the app's files directory; when no such file exists, the icon is
 * downloaded through the presenter. mUrlsInProgress is shared between getView and ImageListener,
 * so a URL that is already being fetched is not requested again until its bitmap reaches a live
 * view. Taps open a store page: the web store when CommonUtils.isSamsungDevice() is false,
 * otherwise a product-detail intent built from the watch app ID and the current device's OS
 * version and model values.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.AppsForYouInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.pm.activity.DisabledSamsungAppsActivity;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsForYouAdapter extends BaseAdapter {
    private static final String TAG = AppsForYouAdapter.class.getSimpleName();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * The list is held by reference, not copied; count and item lookups read it directly.
     */
    private List<AppInfoPromotion> mDataset;
    private AppsForYouInterface.Presenter mMyappsPresenter;
    /**
     * Icon URLs whose download has started and whose bitmap has not yet been applied to a live
     * ImageView.
     */
    private Set<String> mUrlsInProgress = new HashSet<String>();
    private static final String PROMOTED_APP_CACHE_FOLDER = "promoted_app";
    private static final String PROMOTED_APP_ICON_CACHE_FOLDER = "app_images";

    public AppsForYouAdapter(List<AppInfoPromotion> appInfoPromotion, AppsForYouInterface.Presenter presenter, Context context) {
        mDataset = appInfoPromotion;
        mContext = context;
        mMyappsPresenter = presenter;
        mLayoutInflater = LayoutInflater.from(context);
        mUrlsInProgress.clear();
    }

    @Override
    public int getCount() {
        return this.mDataset.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID, so IDs follow list order rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // View-holder reuse: a recycled convertView already carries its ViewHolder as its tag, so
        // the view lookups run once per inflated row.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_clock_gridview_a4u,parent, false);
            vh = new ViewHolder();
            vh.thumbnail = (ImageView) convertView.findViewById(R.id.clock_grid_item_imageview);
            vh.appname = (TextView) convertView.findViewById(R.id.clock_grid_item_textview);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        AppInfoPromotion aip = mDataset.get(position);
        // A new click listener is set on every bind, so a recycled row opens the item now bound at
        // this position.
        if(!CommonUtils.isSamsungDevice()){
            Log.d(TAG, "Non Samsung device");
            convertView.setOnClickListener(new onItemOnClickListenerForNonSamsung(aip));
        } else {
            String packageInfo = aip.getWatchAppID();
            String packagename = aip.getProductName();
            convertView.setOnClickListener(new onItemOnClickListener(packageInfo, position,packagename,mContext));
        }
        String productID= aip.getProductName();
        // The icon path is <filesDir>/promoted_app/app_images/<product name>. The product name,
        // not the product ID, keys the file, so two entries with the same name share one icon.
        String imageFilename = mContext.getFilesDir().getAbsolutePath() + File.separator + PROMOTED_APP_CACHE_FOLDER+ File.separator+PROMOTED_APP_ICON_CACHE_FOLDER+File.separator +productID;

        vh.appname.setText(productID);
        boolean isImageSet = false;
        // Clears the previous icon first, so a recycled row does not keep showing the last item's
        // picture while this one loads.
        vh.thumbnail.setImageDrawable(null);
        File imageFile = new File(imageFilename);
        if (aip.isFetchGearAppsForYouImagesFromCache(imageFilename)) {
            Log.d(TAG, "GearWatchFaceResponse()::A4U : set image from cache");
            // The ImageView was cleared above, so the bitmap this row decoded last time is no
            // longer drawn and can be recycled. This keeps at most one decoded bitmap per row.
            if(vh.mbitmaprefholder !=null && !vh.mbitmaprefholder.isRecycled()){
                Log.d(TAG, "Bitmap recycle");
                vh.mbitmaprefholder.recycle();
            }
            try {
                // Decoded with sampling toward 51x51. On OutOfMemoryError the thumbnail stays
                // empty. isImageSet still becomes true, so no download follows.
                Bitmap bitmap = HostManagerUtils.decodeSampledBitmapFromResource(imageFilename, 51, 51);
                vh.thumbnail.setImageBitmap(bitmap);
                vh.mbitmaprefholder =bitmap;
            } catch (OutOfMemoryError e) {
                Log.d(TAG, "OutOfMemoryError Exception Bitmap issue");
            }
            isImageSet = true;
        }
        // A download is tried only when no file exists and no cached image was applied.
        if (!imageFile.exists() && !isImageSet) {
            Log.d(TAG, "GearWatchFaceResponse()::A4U : image fetch failed so Download again");
            // Only positions 0 to 4 start a download; later positions stay blank until a file for
            // them exists.
            if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {
                // Prevents duplicate requests. For example, if position 2 is bound twice before
                // its icon arrives, the second bind finds the URL in the set and only logs.
                if (!(mUrlsInProgress.contains(aip.getProductIconURL()))) {
                    mUrlsInProgress.add(aip.getProductIconURL());
                    // The listener holds the target ImageView weakly, along with the URL it must
                    // release from the in-progress set.
                    mMyappsPresenter.downloadImage(aip.getProductName(), aip.getProductIconURL(), new ImageListener(vh.thumbnail, aip.getProductIconURL()));
                    Log.d(TAG, "GearWatchFaceResponse()::A4U :  " + "position= " + position + "appid is : "+aip.getProductID()+" Appname is : "+aip.getProductName());
                }else{
                    Log.d(TAG,"GearWatchFaceResponse()::A4U : URL already exists");
                }
            }
        }
        return convertView;
    }
    /**
     * Views cached per row. mbitmaprefholder remembers the last bitmap decoded into this row so
     * that it can be recycled on the next bind.
     */
    private static class ViewHolder {
        private ImageView thumbnail;
        private TextView appname;
        private Bitmap mbitmaprefholder;
    }

    /**
     * Click handler used when the device is not reported as Samsung. It stores the app, product
     * and referrer IDs through MobileWebStoreUtils' static setters before opening the web store.
     */
    private class onItemOnClickListenerForNonSamsung implements View.OnClickListener {
        private AppInfoPromotion aip;
        public onItemOnClickListenerForNonSamsung(AppInfoPromotion appInfoPromotion)  {
            this.aip = appInfoPromotion;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "onItemOnClickListenerForNonSamsung onClick()");
            String appID = aip.getWatchAppID();
            String productID = aip.getProductID();
            String referID = "appsforyou";
            MobileWebStoreUtils.setappIDforWebStore(appID);
            MobileWebStoreUtils.setproductIDforWebStore(productID);
            MobileWebStoreUtils.setreferIDforWebStore(referID);
            MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, null);
        }
    }

    /**
     * Opens the store's product page for mPackageInfo, which is the watch app ID. If the store app
     * is disabled, it opens a separate screen instead.
     */
    private class onItemOnClickListener implements View.OnClickListener {
        private int position;
        private Context nContext;
        private String mPackageInfo;
        private String mPackageName;

        public onItemOnClickListener(String packageInfo, int position,String packageName, Context mContext) {
            this.mPackageInfo = packageInfo;
            this.nContext = mContext;
            this.position = position;
            this.mPackageName = packageName;
        }

        @Override
        public void onClick(View v) {
            int isDisabled = 0;
            LoggerUtil.insertLog(mContext, "m107");
            try{
                // getApplicationEnabledSetting throws IllegalArgumentException when the package is
                // not installed. isDisabled then stays 0, the default state, so control falls
                // through to the store-intent branch.
                isDisabled = mContext.getPackageManager().getApplicationEnabledSetting("com.sec.android.app.samsungapps");
            }catch (IllegalArgumentException e) {
                try{
                    // The toast appears only in debuggable builds, and any failure while showing
                    // it is ignored.
                    if (Utilities.DEBUGGABLE()) {
                        Toast.makeText(mContext, "Samsung Apps is not installed.", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception error){

                }
            }
            Log.d(TAG, "onItemClick menu_samsungapps, isDisabled-->" + isDisabled);

            // Both disabled states, user-set or not, lead to DisabledSamsungAppsActivity.
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity.
            if (isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                try {
                    final Intent launchIntent = new Intent(mContext, DisabledSamsungAppsActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(launchIntent);

                } catch (Exception e) {
                }
            } else {
                String gearPlatformVersion = HostManagerUtils
                        .getGearOSVersion(HostManagerUtils.getCurrentDeviceID(mContext));
                Log.d(TAG, "Device Platform Version: " + gearPlatformVersion);
                String fakeModel = HostManagerUtils
                        .getGearFakeModel(HostManagerUtils.getCurrentDeviceID(mContext));
                Log.d(TAG, "Fake model name: " + fakeModel);

                if ((!"".equals(fakeModel) && !"".equals(gearPlatformVersion))) {
                    Log.d(TAG, "samsungapps://ProductDetail/" + mPackageInfo);
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("samsungapps://ProductDetail/" + mPackageInfo));
                    intent.putExtra("fakeModel", fakeModel);
                    intent.putExtra("GOSVERSION", gearPlatformVersion);
                    if (CommonUtils.isRenewalGalaxyApps(mContext)) {
                        Log.d(TAG, "Samsung App Store is Renewed");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    }

                    // Start failures, including no handler for the URI, are only logged, so a tap
                    // can end with nothing shown.
                    try {
                        mContext.startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Log.d(TAG, "menu_samsungapps ActivityNotFoundException");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "menu_samsungapps Exception");
                    }
                } else {
                    Log.d(TAG,
                            "Essential Information is missing. Don't start Samsung Apps Store.");
                }
            }


        }
}
    /**
     * Download callback. It applies the bitmap only if the ImageView still exists and the bitmap
     * is non-null, and only then releases the URL. Otherwise the URL stays marked, and getView
     * will not request it again for this adapter.
     */
    class ImageListener implements AppsForYouInterface.ImageListener {
        WeakReference<ImageView> imageView;
        WeakReference<String> productUrl;

        ImageListener(ImageView iv, String prUrl) {
            imageView = new WeakReference<ImageView>(iv);
            productUrl = new WeakReference<String>(prUrl);
        }

        @Override
        public void onFinished(Bitmap bitmap) {
            if (imageView.get() != null && bitmap != null) {
                imageView.get().setImageBitmap(bitmap);
                mUrlsInProgress.remove(productUrl.get());
            }
        }
    }
}
