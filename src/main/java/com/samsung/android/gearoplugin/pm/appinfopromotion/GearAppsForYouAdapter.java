/*
 * Fills a list of promoted apps, where each row shows the product name and an icon. The icon comes
 * from a per-product file under the app's files directory when one exists, and a default drawable
 * otherwise. For rows 0 to 2 with no cached icon, getView starts DownloadImagesTask, which fetches
 * the icon URL, decodes it and writes it as a PNG to that file; refreshAdapter then broadcasts a
 * fetch action so the list can be rebuilt. If both Wi-Fi and mobile report disconnected, getView
 * instead registers a connectivity receiver, and a later connection runs clear() and
 * refreshAdapter. setData must be called before the list asks for counts or views.
 */
package com.samsung.android.gearoplugin.pm.appinfopromotion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.PMRenewalAppStore;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GearAppsForYouAdapter extends BaseAdapter {

    /**
     * Handles the connectivity action by reading the network type from the extras and looking up
     * its NetworkInfo. A null NetworkInfo counts as disconnected, so connectionStatusChanged then
     * does nothing.
     */
    class ConnectivityActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

          Log.d(TAG, "inside ConnectivityActionReceiver onReceive()");
            if (intent.getAction().equals(ACTION_CONNECTIVITY_MANAGER)) {
                Log.d(TAG, "inside if Action :: " + intent.getAction());

                ConnectivityManager co = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                int networkType = intent.getExtras().getInt(ConnectivityManager.EXTRA_NETWORK_TYPE);
                NetworkInfo networkInfo = co.getNetworkInfo(networkType);
                connectionStatusChanged(networkInfo != null &&  networkInfo.isConnected());

            }
        }
    }

    /**
     * Downloads one icon off the UI thread and uses only the first argument. The result is always
     * null, so success is signalled only by error staying null.
     */
    class DownloadImagesTask extends AsyncTask<AppInfoPromotion, Void, ArrayList<AppInfoPromotion>> {
        /**
         * Filled by download_Image so that saveGearAppsForYouImageFile can write to the cache path
         * and drop the URL from mUrlsInProgress.
         */
        String imageFilename = "";
        String imageUrl = "";
        Exception error;

        @Override
        protected ArrayList<AppInfoPromotion> doInBackground(AppInfoPromotion... aip) {
            Thread.currentThread().setName("AST:DownloadImagesTask");
            return download_Image(aip[0]);

        }

        @Override
        protected void onPostExecute(ArrayList<AppInfoPromotion> aip) {


            // error is set only when download_Image throws. A null bitmap from decodeStream is not
            // an error, so refreshAdapter still runs even though no file was written.
            if(error == null){
                Log.d(TAG, "GearAppsForYouAdapter()::onPostExecut");

                super.onPostExecute(aip);
                refreshAdapter();
            }
            else
            {
                Log.d(TAG, "GearAppsForYouAdapter()::onPostExecute Error in downloading");
            }


        }

        /**
         * Builds the same path that getView checks, so a saved icon is found on the next bind; for
         * product id X it is <filesDir>/promoted_app/app_images/X.
         */
        private ArrayList<AppInfoPromotion> download_Image(AppInfoPromotion aip) {
            try {
                String mProductId = aip.getProductID();
                imageUrl = aip.getProductIconURL();
                imageFilename = mContext.getFilesDir().getAbsolutePath() + File.separator + PROMOTED_APP_CACHE_FOLDER
                        + File.separator + PROMOTED_APP_ICON_CACHE_FOLDER + File.separator + mProductId;
                URL ulrn = new URL(aip.getProductIconURL());
                HttpURLConnection con = (HttpURLConnection) ulrn.openConnection();
                // A bad URL, an I/O failure or an HTTP error status (getInputStream throws for
                // these) all land in the catch below.
                InputStream is = con.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(is);
                if (null != bmp) {
                    Log.d(TAG, "DownloadImagesTask: onResponse");
                    saveGearAppsForYouImageFile(bmp, imageFilename, imageUrl);
                    Log.d(TAG, "DownloadImagesTask: onResponse processed");
                } else {
                    Log.d(TAG, "DownloadImagesTask: Bitmap is null");
                }


            }

            catch (Exception e){

                // Recording the exception suppresses the refresh in onPostExecute. The save step
                // is skipped, so the URL stays in mUrlsInProgress and getView will not start that
                // URL again on this adapter.
                error = e;
            }

            return null;
        }
    }


    /**
     * Click handler used when the CommonUtils device check is true; it opens a detail page from a
     * URI built on the watch app ID kept in mPackageInfo.
     */
    private class onItemOnClickListener implements View.OnClickListener {
        private String mPackageInfo;
        private String mPackageName;
        private int position;
        private Context nContext;

        public onItemOnClickListener(String packageInfo, int position, String packageName, Context mContext) {
            mPackageInfo = packageInfo;
            nContext = mContext;
            this.position = position;
            mPackageName = packageName;
        }

        @Override
        public void onClick(View v) {
            // Logs an event through LoggerUtil with the outer adapter's context before opening the
            // page.
            LoggerUtil.insertLog(mContext, "m107");
            PMRenewalAppStore.openDetailPage(mContext, 13, "samsungapps://ProductDetail/" + mPackageInfo, null, null, null);
        }
    }

    /**
     * Click handler for the other branch of the device check; it passes the watch app ID and
     * product ID separately instead of a URI.
     */
    private class onItemOnClickListenerForNonSamsung implements View.OnClickListener {
        private AppInfoPromotion aip;

        public onItemOnClickListenerForNonSamsung(AppInfoPromotion appInfoPromotion) {
            aip = appInfoPromotion;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "onItemOnClickListenerForNonSamsung onClick()");
            PMRenewalAppStore.openDetailPage(mContext, 13, null, aip.getWatchAppID(), aip.getProductID(),"appsforyou");
        }
    }

    private static final String TAG = "GearAppsForYouAdapter";
    private static final String PROMOTED_APP_CACHE_FOLDER = "promoted_app";
    private static final String PROMOTED_APP_ICON_CACHE_FOLDER = "app_images";
    private static final String ACTION_CONNECTIVITY_MANAGER = "android.net.conn.CONNECTIVITY_CHANGE";

    private Context mContext;
    private List<AppInfoPromotion> mAppInfoPromotion;
    private LayoutInflater mLayoutInflater;
    private ConnectivityActionReceiver mAppsForYouConnectivityActionReceiver;
    /**
     * Icon URLs whose download has started but not yet reached the save step; getView checks it so
     * a row rebound during a download does not start a second one.
     */
    private Set<String> mUrlsInProgress = new HashSet<String>();
    /**
     * Static, so the flag is shared by every adapter instance. While it is true, getView starts no
     * downloads for any uncached icon. connectionStatusChanged(true) or unregistering in clear() resets it.
     */
    private static boolean isRegsitered = false;

    /**
     * Only caches the inflater; the list stays null until setData is called.
     */
    public GearAppsForYouAdapter(Context context) {
        Log.d(TAG, "GearAppsForYouAdapter()");
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does nothing unless a receiver was created at some point. If unregistering throws, for
     * example because clear already ran, the exception is logged and isRegsitered is left as it
     * was.
     */
    public void clear() {
        Log.d(TAG, "clear()");
        if(mAppsForYouConnectivityActionReceiver!=null)
        {
            try {
                mUrlsInProgress.clear();
                mContext.unregisterReceiver(mAppsForYouConnectivityActionReceiver);
                isRegsitered = false;
                Log.d(TAG, "Set Receiver Clear Success");
            }  catch (IllegalArgumentException e) {
                Log.d(TAG, "Clear goes illegalArgument Exception : " + e);
            }
            catch (Exception e) {
                Log.d(TAG, "Clear catchs Exception : " + e);
            }
        }

    }

    /**
     * Stores the given list reference without notifying observers; getCount calls size() on it, so
     * it must be non-null before the adapter is attached.
     */
    public void setData(List<AppInfoPromotion> appInfoPromotion) {
        Log.d(TAG, "setData()");
        mAppInfoPromotion = appInfoPromotion;
    }

    @Override
    public int getCount() {
        return mAppInfoPromotion.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppInfoPromotion.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // Inflates only when no recycled view is offered; the ViewHolder kept in the tag avoids
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_app_info_promotion_row, parent, false);

            vh = new ViewHolder();
            vh.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            vh.appname = (TextView) convertView.findViewById(R.id.appName);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        AppInfoPromotion aip = mAppInfoPromotion.get(position);
        Log.d(TAG, "getView position = " + position);

        // The listener is replaced on every bind, so a recycled row never keeps the target of the
        // item it showed before.
        if (!CommonUtils.isSamsungDevice()) {
            Log.d(TAG, "Non Samsung device");
            convertView.setOnClickListener(new onItemOnClickListenerForNonSamsung(aip));
        } else {
            String packageInfo = aip.getWatchAppID();
            String packagename = aip.getProductName();
            convertView.setOnClickListener(new onItemOnClickListener(packageInfo, position, packagename, mContext));
        }

        String productId = aip.getProductID();
        Log.d(TAG, "set image for Product = " + productId);
        String imageFilename = mContext.getFilesDir().getAbsolutePath() + File.separator + PROMOTED_APP_CACHE_FOLDER
                + File.separator + PROMOTED_APP_ICON_CACHE_FOLDER + File.separator + productId;
        // The item's own cache check on this path decides whether the file is read or a download
        // or receiver registration is considered.
        Boolean imagExist = aip.isFetchGearAppsForYouImagesFromCache(imageFilename);
        if (imagExist) {
            Log.d(TAG, "set image from cache");
            // decodeFile returns null for an unreadable file, which leaves the thumbnail empty;
            // the default icon below is applied only when imagExist is false.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFilename);
            vh.thumbnail.setImageBitmap(bitmap);

        }
        else if (!isRegsitered){

            Log.d(TAG, "Download Image from server");

            // check for connectivity change status here...
            ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mDataMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Registers only when both NetworkInfo objects are non-null and disconnected. If
            // either is null, as on a device with no mobile network, the download branch runs
            // instead. Example: Wi-Fi off and mobile null makes this false, so rows 0 to 2 still
            // start downloads.
            if ((mWifi != null && !mWifi.isConnected()) && (mDataMobile != null && !mDataMobile.isConnected())) {
                Log.d(TAG, "GearAppsForYouAdapter()::A4U :network registered");
                // Set before registering, so later binds on any instance take the "already
                // registered" branch and start neither downloads nor another receiver.
                isRegsitered = true;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_CONNECTIVITY_MANAGER);
                mAppsForYouConnectivityActionReceiver = new ConnectivityActionReceiver();
                mContext.registerReceiver(mAppsForYouConnectivityActionReceiver, intentFilter);
            }
            else if(position==0||position==1||position==2) {

                // Deduplicates by URL, so two products sharing one icon URL start a single
                // download, saved only under the first product's id.
                if(!mUrlsInProgress.contains(aip.getProductIconURL())) {
                    mUrlsInProgress.add(aip.getProductIconURL());
                    new DownloadImagesTask().execute(aip);
                    Log.d(TAG, "GearAppsForYouAdapter()::A4U : " + " position= " + position + "appid is : " + aip.getProductID()
                            + " Appname is : " + aip.getProductName());
                }
                else
                {
                    Log.d(TAG, "GearAppsForYouAdapter()::A4U : URL already exists");
                }
            }
        }
        else
        {
            Log.d(TAG, "GearAppsForYouAdapter()::A4U already registered for network change notification");
        }



        // imageFilename is built by concatenation, so the !imagExist term decides. The default
        // icon shows whenever the cache check failed, including while a download is pending.
        if (imageFilename == null || imageFilename.isEmpty() || !imagExist) {
            Log.d(TAG, "A4U :: image fetch failed");
            Log.d(TAG, "A4U :: name for Product = " + aip.getProductName());
            com.samsung.android.hostmanager.pm.log.Log.d("A4U_ImageFetching_error", "Setview Error : " + aip.getProductName());

            // The cast requires this drawable resource to decode as a BitmapDrawable.
            Bitmap bitmap = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.gm_home_featured_icon_default)).getBitmap();
            vh.thumbnail.setImageBitmap(bitmap);
        }

        vh.appname.setText(aip.getProductName());

        return convertView;
    }

    /**
     * Notifies IUHostManager and broadcasts the fetch action with a "success" extra. The adapter
     * never calls notifyDataSetChanged itself, so it relies on whatever receives the broadcast to
     * reload.
     */
    private void refreshAdapter() {
        Log.d(TAG, "GearAppsForYouAdapter() refreshing adapter");

        IUHostManager.getInstance().onGearAppsForYouInfo(true);
        Bundle bun = new Bundle();
        bun.putString("success","success");
        Intent launchAfuIntent = new Intent("com.samsung.android.gearoplugin.ACTION_FETCH_AFY");
        launchAfuIntent.putExtras(bun);
        Log.d(TAG, "GearAppsForYouAdapter()::A4U : data inserted" + bun);
        try {
            // A failing broadcast is only logged; the host manager call above has already been
            // made.
            mContext.sendBroadcast(launchAfuIntent);
            Log.d(TAG, "GearAppsForYouAdapter()::A4U : broadcasting success");
        }
        catch (Exception e){
            Log.d(TAG, "GearAppsForYouAdapter()::A4U : broadcasting failed " + e );
        }
    }
    /**
     * Runs on the download task's thread. The URL is removed before writing, so a failed write
     * still lets a later getView retry that URL.
     */
    private boolean saveGearAppsForYouImageFile(Bitmap srcBitmap, String fileName, String imagurl) {
        Log.d(TAG, "saveGearAppsForYouImageFile() - fileName : " + fileName);
        mUrlsInProgress.remove(imagurl);
        FileOutputStream out = null;
        boolean isResult = false;
        try {
                // Cuts the path at its last separator to get the app_images folder; if mkdirs
                // fails, the FileOutputStream below throws FileNotFoundException, which is caught,
                // and false is returned.
                File FolderForImage = new File(fileName.substring(0, fileName.lastIndexOf(File.separator)));

                if (!FolderForImage.exists()) {
                    if (!FolderForImage.mkdirs()) {
                        Log.d(TAG, "saveGearAppsForYouImageFile() - BitmapFile Directory is not created.");
                    }
                }
                out = new FileOutputStream(fileName);
                // For PNG the quality argument of 100 has no effect, because the format is
                // lossless.
                srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.flush();
                // Closing again in finally is harmless, since closing a FileOutputStream that is
                // already closed has no effect.
                out.close();
                isResult = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "saveGearAppsForYouImageFile() - completed.");
        return isResult;

    }
    /**
     * Ignores disconnect events, so the receiver stays registered until a connection appears.
     */
    private void connectionStatusChanged(boolean isConnected){
        if(isConnected){
            Log.d(TAG, "networkInfo.isConnected()");
            // Reset before clear(), so the flag is false even if unregistering throws and clear()
            // leaves it unchanged.
            isRegsitered = false;
            clear();
            refreshAdapter();
        }
    }
    /**
     * Holds the row's views in the convertView tag so recycled rows skip lookups.
     */
    private static class ViewHolder {
        private TextView appname;
        private ImageView thumbnail;
    }
}
