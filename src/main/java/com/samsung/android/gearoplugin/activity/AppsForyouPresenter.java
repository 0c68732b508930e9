/*
 * Drives the apps-for-you screen. On construction it shows any cached promoted apps, asks the host
 * manager to sync fresh info with the result posted to a handler, and registers a receiver whose
 * broadcast reloads the cache. Cached entries are filtered to at most four that isAppInstalled
 * reports missing and getWGTOnlyVersion finds no version for, then passed to the view. A static
 * isRequestingServer flag stops retry from starting overlapping forced fetches and is cleared in
 * the handler's message 100 path. Images download on an AsyncTask that caches them as PNG files,
 * broadcasts the outcome and calls a listener. onDestroy unregisters the receiver and drops the
 * context.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.PMRenewalAppStore;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AppsForyouPresenter implements AppsForYouInterface.Presenter {

    /**
     * Downloaded icons are cached as files/promoted_app/app_images/<productID> under the app's
     * files directory.
     */
    private static final String PROMOTED_APP_CACHE_FOLDER = "promoted_app";
    private static final String PROMOTED_APP_ICON_CACHE_FOLDER = "app_images";
    private static final String TAG = AppsForyouPresenter.class.getSimpleName();
    /**
     * The only action the constructor's receiver listens for; each such broadcast reloads the
     * cache into the view.
     */
    private static final String ACTION_UPDATE_AFY = "com.samsung.android.gearoplugin.ACTION_FETCH_AFY";
    /**
     * Static, so it is shared by every presenter instance; retry sets it before a forced fetch,
     * and only the handler's message 100 path clears it.
     */
    public static boolean isRequestingServer = false;
    private Context mContext;
    private AppsForYouInterface.View mView;
    private AppsforyouBroadcastReceiver mAppsforyouBroadcastReceiver;
    private HostManagerInterface mHostManagerInterface = null;

    /**
     * Message 100 carries a Boolean in obj. When it is true, the cache is simply reloaded. When it
     * is false, the cache is reloaded and, if no cached info exists, an offline device also gets a
     * connection-error toast and the view switches to its error state.
     */
    private Handler gearAppsForYouListener = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, " gearAppsForYouListener handleMessage() msg:" + msg.what);
            switch (msg.what) {
                case 100:

                    boolean refreshApps;
                    try {
                        // A non-Boolean obj throws ClassCastException, which is caught and
                        // printed; the flag below is then left set.
                        refreshApps = (Boolean) msg.obj;
                        Log.d(TAG, " gearAppsForYouListener handleMessage() refreshApps:" + refreshApps);

                        if (refreshApps) {
                            isFetchGearAppsForYouImagesFromCache();
                        } else {
                            // This is false only when the cached info is null or empty; a cache
                            // whose apps were all filtered out still returns true, which is why
                            // that branch logs "all installed".
                            boolean isImageAvailable = isFetchGearAppsForYouImagesFromCache();
                            if (!isImageAvailable) {
                                if (!HostManagerUtils.getConnectivityStatus(mContext)) {
                                    Resources resources = mContext.getResources();
                                    String connectionErrorMsg = resources.getString(R.string.featured_card_toast_connection_error);
                                    Toast.makeText(mContext, connectionErrorMsg, Toast.LENGTH_LONG).show();
                                }
                                mView.updateErrorProgress();
                                Log.d(TAG, "Network/Server Error");
                            } else {
                                Log.d(TAG, "All suggested apps are installed");
                            }
                        }
                        // Cleared for both true and false results, so retry can start a new forced
                        // fetch afterwards.
                        isRequestingServer = false;
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Cached data is shown before the sync request so the view has content while it runs; the
     * receiver registered here must be unregistered through onDestroy while mContext is still set.
     */
    public AppsForyouPresenter(@NonNull AppsForYouInterface.View view, @NonNull Context context) {
        mContext = context;
        mView = view;
        mHostManagerInterface = HostManagerInterface.getInstance();
        mView.setPresenter(this);
        isFetchGearAppsForYouImagesFromCache();
        syncGearAppsForYouInfo(gearAppsForYouListener);
        mAppsforyouBroadcastReceiver = new AppsforyouBroadcastReceiver();
        IntentFilter afyreceiver = new IntentFilter();
        afyreceiver.addAction(ACTION_UPDATE_AFY);
        context.registerReceiver(mAppsforyouBroadcastReceiver, afyreceiver);
    }

    @Override
    public void start() {
    }

    /**
     * Requests a sync of apps for you info; the result is delivered to the given handler.
     */
    private void syncGearAppsForYouInfo(Handler syncGearAppsForYouListener) {
        // Fetches the singleton lazily in case it was not available when the constructor ran.
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        mHostManagerInterface.syncGearAppsForYouInfo(syncGearAppsForYouListener);
    }

    /**
     * Load apps for you images from cache
     */

    private boolean isFetchGearAppsForYouImagesFromCache() {
        // Returns false only when the context is set but getParseInfo gives null or an empty list,
        // after clearing the view. It returns true in all other cases, including when mContext is
        // null after onDestroy, where nothing is shown.
        Log.d(TAG, "isFetchGearAppsForYouImagesFromCache()");
        if (mContext != null) {
            List<AppInfoPromotion> result = new ArrayList<>();
            ArrayList<AppInfoPromotion> appInfoPromotion = HostManagerInterface.getInstance().getParseInfo(null);
            if (appInfoPromotion != null) {
                if (!appInfoPromotion.isEmpty()) {
                    for (AppInfoPromotion aip : appInfoPromotion) {
                        // Caps the list at four: with six eligible cached apps, only the first
                        // four in cache order are kept and the loop stops early.
                        if(result.size() == 4)
                            break;
                        String version = CommonUtils.getWGTOnlyVersion(aip.getWatchAppID(), mContext);
                        Log.d(TAG, "Package version(): package = " + version);
                        boolean isInstalled = HostManagerInterface.getInstance().isAppInstalled(aip.getWatchAppID());
                        Log.d(TAG, "Package isInstalled(): package = " + isInstalled);
                        Log.d(TAG, "isFetchGearAppsForYouImagesFromCache(): package = " + aip.getHostAppID());
                        // An entry is kept only when the watch app is not installed and no version
                        // is found for it; failing either check drops it.
                        if (!isInstalled) {
                            Log.d(TAG, "Package Not installed on device");
                            if (version == null) {
                                Log.d(TAG, "Package Added(): package = " + aip.getHostAppID());
                                result.add(aip);
                            }
                        }
                    }
                    // Online, an empty filtered list leaves whatever the view already shows in
                    // place.
                    if (getConnectivityStatus(mContext)) {
                        if (result == null || result.isEmpty()) {
                        } else {
                            Log.d(TAG, "isFetchGearAppsForYouImagesFromCache(): Fill Data");
                            mView.setData(result);
                        }
                    } else {
                        // Offline, the filtered list is passed to setData even when it is empty,
                        // so the view shows only cached entries.
                        Log.d(TAG, "network is not available to download WF");
                        if (result == null) {
                            mView.clear();
                        } else {
                            mView.setData(result);
                        }
                    }
                    return true;
                }
            }
            // Reached when the cache yields null or an empty list.
            Log.d(TAG, "unable to get WF info");
            mView.clear();
            return false;
        }
        // After onDestroy nulls mContext, calls from the handler or receiver arrive here and leave
        // the view untouched.
        return true;
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        /*Receiver Unregister*/
        if (mAppsforyouBroadcastReceiver != null && mContext != null) {
            // The receiver must be unregistered with the context it was registered on, so this
            // runs before the context is dropped.
            mContext.unregisterReceiver(mAppsforyouBroadcastReceiver);
        }
        // With the context gone, later cache reloads do nothing.
        mContext = null;
    }

    @Override
    public void retry() {
        // The view always shows progress, but a forced fetch starts only when the static flag
        // shows none pending; the flag is cleared only by the handler's message 100 path.
        mView.updateProgress();
        if (!isRequestingServer) {
            isRequestingServer = true;
            HostManagerInterface.getInstance().fetchAppsForYouFromVolleyForcefully();
        }
    }

    @Override
    public boolean getConnectivityStatus(Context context) {
        Boolean isWifiConnected = true;
        Boolean isMobileConnected = true;
        Boolean result = false;

        isWifiConnected = HostManagerUtils.isWiFiConnected(context);
        isMobileConnected = HostManagerUtils.isMobileConnected(context);

        // True when either Wi-Fi or mobile data is connected; the initial values above are
        // overwritten before they are read.
        if (isWifiConnected || isMobileConnected) {
            result = true;
        } else {
            result = false;
        }
        Log.d(TAG, "getConnectivityStatus :: none, res [" + result + "]");
        return result;
    }

    @Override
    public void downloadImage(String productID, String productURL, final AppsForYouInterface.ImageListener imageListener) {
        // Each call runs its own task; the arguments are passed as productID then productURL, and
        // doInBackground reads them by index in that order.
        downloadAsync imageAsync = new downloadAsync();
        imageAsync.setListener(imageListener);
        imageAsync.execute(productID, productURL);
    }

    @Override
    public void openSamsungApps() {
        PMRenewalAppStore.openDetailPage(mContext,5,null,null,null,null);
    }

    /**
     * Downloads one image off the main thread, caches it to disk, then reports the outcome on the
     * main thread in onPostExecute.
     */
    private class downloadAsync extends AsyncTask<String, Integer, Bitmap> {

        private AppsForYouInterface.ImageListener mListener;

        void setListener(AppsForYouInterface.ImageListener imageListener) {
            mListener = imageListener;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String productID = params[0].toString();
            String productURL = params[1].toString();
            Bitmap bmp = null;
            try {
                // The download is skipped only when both the URL and the ID are empty.
                if (!productURL.equals("") || !productID.equals("")) {
                    URL ulrn = new URL(productURL);
                    HttpURLConnection con = (HttpURLConnection) ulrn.openConnection();
                    InputStream is = con.getInputStream();
                    // decodeStream returns null for data it cannot decode; nothing is written
                    // then, and null is returned.
                    bmp = BitmapFactory.decodeStream(is);
                    FileOutputStream out = null;
                    if (null != bmp) {
                        Log.d(TAG, "DownloadImagesTask: onResponse productId() = " + productID);
                        String imageFilePath = mContext.getFilesDir().getAbsolutePath()
                                + File.separator + PROMOTED_APP_CACHE_FOLDER + File.separator + PROMOTED_APP_ICON_CACHE_FOLDER;
                        Log.d(TAG, "AppsForYouResponse()::A4U :Image filename is  : " + productID);

                        boolean isMkdir = false;
                        File dir = new File(imageFilePath);
                        // mkdirs creates both cache folders when they are missing; isMkdir stays
                        // false when the folder already existed.
                        if (!dir.exists())
                            isMkdir = dir.mkdirs();
                        Log.d(TAG, "AppsForYouResponse()::A4U :isMkdir : " + isMkdir);
                        // The file is named by the product ID, so a later download for the same ID
                        // overwrites the cached image.
                        File ImageFille = new File(dir + File.separator + productID);
                        Log.d(TAG, "AppsForYouResponse()::A4U :Image path is  : " + imageFilePath);
                        try {
                            out = new FileOutputStream(ImageFille);
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();

                        } catch (IOException e) {
                            e.printStackTrace();

                        } finally {
                            // On success the stream was already closed above; closing a
                            // FileOutputStream a second time has no effect.
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "AppsForYouResponse()::A4U :bitmp is null");
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged, and bmp keeps its value, so an image decoded before
                // a failed file write is still returned.
                Log.d(TAG, "AppsForYouResponse()::A4U :exception when Downloading : " + e);
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            Bundle bun = new Bundle();
            // The outcome depends only on whether a bitmap was decoded, not on whether the file
            // was saved.
            bun.putString("success", (result != null) ? "success" : "failed");
            String action = "com.samsung.android.gearfit2plugin.ACTION_FETCH_AFY";
            Intent launchAfuIntent = new Intent(action);
            launchAfuIntent.putExtras(bun);
            Log.d(TAG, "AppsForYouResponse()::A4U : data inserted" + bun);
            try {
                // Uses the application context rather than mContext, so sending does not depend on
                // the presenter's context still being set.
                HMApplication.getAppContext().sendBroadcast(launchAfuIntent);
                Log.d(TAG, "AppsForYouResponse()::A4U : broadcasting success");
            } catch (Exception e) {
                Log.d(TAG, "AppsForYouResponse()::A4U : broadcasting failed " + e);
            }
            // The listener is optional; when present, it receives the bitmap, or null on failure.
            if (mListener != null) {
                mListener.onFinished(result);
            }
        }
    }

    /**
     * Registered in the constructor for ACTION_UPDATE_AFY, and any other action is ignored; the
     * reload does nothing once onDestroy has cleared the context.
     */
    public class AppsforyouBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "AppsforyouBroadcastReceiver:" + action);
            if (ACTION_UPDATE_AFY.equals(intent.getAction())) {
                Log.d(TAG, "GearAppsForYouResponse()::A4U : install intent received");
                isFetchGearAppsForYouImagesFromCache();
            }
        }
    }
}
