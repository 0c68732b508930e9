/*
 * Shows a view the promoted watch faces that are not yet on the watch, and keeps that list
 * current. The constructor fills the view from the host manager's cached promotion list, registers
 * two handlers with the host manager, and registers a receiver for a fetch action; the handler
 * callbacks, retry and the receiver all re-run the same cache filter. When install info arrives,
 * it counts how many uninstalled promotions remain and forces a server refetch when few are left.
 * Images download off the main thread, are saved as PNG files, and are reported to a listener and
 * by broadcast. onDestroy must be called to detach the listeners and unregister the receiver.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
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
import java.util.List;

public class MyAppsPresenter implements MyappsInterface.Presenter {
    private static final String TAG = MyAppsPresenter.class.getSimpleName();
    private static final String ACTION_UPDATE_WATCH = "com.samsung.android.gearoplugin.ACTION_FETCH_WATCH";
    private Context mContext;
    private MyappsInterface.View mView;
    private static final String PROMOTED_APP_CACHE_FOLDER = "promoted_app_watchface";
    private static final String PROMOTED_APP_ICON_CACHE_FOLDER = "app_images";
    /**
     * Static, so shared by every instance: retry sets it before a forced watch-face fetch and the
     * watch-face handler clears it, so repeated retries send one request at a time.
     */
    public static boolean isRequestingServer = false;
    private MyappsBroadcastReceiver mMyappsBroadcastReceiver;
    private HostManagerInterface mHostManagerInterface = null;
    /**
     * Number of cached entries the last count pass looked at; zero means the cache was empty, and
     * then no forced refetch is sent.
     */
    private int afuCount = 0;
    private int watchfaceCount = 0;


    /**
     * Receives watch-face sync results from the host manager; only what == 100 is handled, with a
     * Boolean in obj.
     */
    private Handler WatchFaceListener = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "WatchFaceListener handleMessage() msg:" + msg.what);
            switch (msg.what) {
                case 100: {
                    try {
                        // A non-Boolean obj throws ClassCastException, which is caught below.
                        boolean refreshApps = (Boolean) msg.obj;
                        Log.d(TAG, "WatchFaceListener handleMessage() refreshApps:" + refreshApps);
                        // On refresh the view is just redrawn; otherwise an empty cache puts the
                        // view in its error state, with a toast only when offline.
                        if (refreshApps) {
                            isfetchGearWatchFaceFromCache();
                        } else {
                            if (!isfetchGearWatchFaceFromCache()) {
                                if (!HostManagerUtils.getConnectivityStatus(mContext)) {
                                    String connectionErrorMsg = mContext.getResources().getString(R.string.featured_card_toast_connection_error);
                                    Toast.makeText(mContext, connectionErrorMsg, Toast.LENGTH_LONG).show();
                                }
                                mView.updateErrorProgress();
                            } else {
                                Log.d(TAG, "All suggested watchfaces are installed");
                            }
                        }
                        isRequestingServer = false;
                        break;
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
            return true;
        }
    });

    /**
     * Receives install sync events; what == 102 carries the installed package name, and each
     * install may leave too few suggestions to show.
     */
    private Handler gearSyncListener = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, " gearSyncListener handleMessage() msg:" + msg.what);
            switch (msg.what) {
                case 102:
                {
                    try {
                        String installedPackageName = (String) msg.obj;
                        Log.d(TAG, "installedPackageName" + installedPackageName);
                        // Example: 5 cached watch faces with 3 installed leaves 2 available, below
                        // 3, and watchfaceCount is 5, so a forced refetch runs. The count call
                        // must come first because it sets watchfaceCount.
                        if (getAvailableWatchFaceAppCount() < 3) {
                            Log.d(TAG, "Fetching more watchface list");
                            if (watchfaceCount > 0) {
                                HostManagerInterface.getInstance().fetchWatchFaceFromVolleyForcefully();
                            }
                        }

                        // Same rule for apps, with a threshold of 4 and afuCount set by the count
                        // call.
                        if (getAvailableAFUAppCount() < 4) {
                            Log.d(TAG, "Fetching more afu list");
                            if (afuCount > 0) {
                                HostManagerInterface.getInstance().fetchAppsForYouFromVolleyForcefully();
                            }
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }

            }
            return true;
        }
    });


    /**
     * setPresenter runs before the cache read because that read calls the view. The receiver
     * registered here stays on the given context until onDestroy.
     */
    public MyAppsPresenter(@NonNull MyappsInterface.View view, @NonNull Context context) {
        mContext = context;
        mHostManagerInterface = HostManagerInterface.getInstance();
        mView = view;
        mView.setPresenter(this);
        isfetchGearWatchFaceFromCache();
        syncGearWatchFaceInfo(WatchFaceListener);
        syncAppInstallInfo(gearSyncListener);
        mMyappsBroadcastReceiver = new MyappsBroadcastReceiver();
        IntentFilter afyreceiver = new IntentFilter();
        afyreceiver.addAction(ACTION_UPDATE_WATCH);
        context.registerReceiver(mMyappsBroadcastReceiver, afyreceiver);
    }

    @Override
    public void start() {

    }

    private void syncGearWatchFaceInfo(Handler syncGearWatchFaceListener) {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        mHostManagerInterface.syncGearWatchFaceInfo(syncGearWatchFaceListener);
    }

    private void syncAppInstallInfo(Handler syncGearAppsInstallListener) {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        mHostManagerInterface.syncAppInstallInfo(syncGearAppsInstallListener);
    }
    /**
     * Collects up to four promotions whose host app is neither reported installed nor has a local
     * version, then pushes them to the view. Returns false only when the cache is null or empty,
     * after clearing the view; it returns true otherwise, including when mContext is null.
     */
    private boolean isfetchGearWatchFaceFromCache() {
        Log.d(TAG, "isfetchGearWatchFaceFromCache()");
        boolean isEmpty = true;
        if (mContext != null) {
            List<WatchFacePromotion> appInfoPromotion = HostManagerInterface.getInstance().getWatchFaceParseInfo(null);
            if (appInfoPromotion == null || appInfoPromotion.isEmpty()) {
                Log.d(TAG, "unable to get WF info");
                mView.clear();
                isEmpty = false;
            } else {


                List<WatchFacePromotion> result = new ArrayList<>();
                String version = "";
                boolean isInstalled = false;
                for (WatchFacePromotion aip : appInfoPromotion) {
                    if (result.size() == 4) {
                        break;
                    } else {
                        // A null version means no local version was found; together with the
                        // installed check below, both must hold for an entry to be suggested.
                        version = CommonUtils.getWGTOnlyVersion(aip.getHostAppID(), mContext);
                        Log.d(TAG, "Package version(): package = " + version);
                        isInstalled = HostManagerInterface.getInstance().isAppInstalled(aip.getHostAppID());
                        Log.d(TAG, "Package isInstalled(): package = " + isInstalled);
                        Log.d(TAG, "isfetchGearWatchFaceFromCache(): package = " + aip.getHostAppID());
                        if (!isInstalled) {
                            Log.d(TAG, "Package Not installed on device");
                            if (version == null) {
                                Log.d(TAG, "Package Added(): package = " + aip.getHostAppID());
                                result.add(aip);
                            }
                        }
                    }
                }

                // Online, the view is updated only if something remains; offline, the list is set
                // even when empty.
                if (getConnectivityStatus(mContext)) {
                    if (result != null && !result.isEmpty()) {
                        Log.d(TAG, "isfetchGearWatchFaceFromCache(): Fill Data");
                        mView.setData(result);
                    }
                    isEmpty = true;
                } else {
                    Log.d(TAG, "network is not available to download WF");
                    if (result == null) {
                        mView.clear();
                        isEmpty = true;
                    } else {
                        mView.setData(result);
                        isEmpty = true;
                    }


                }

            }
        }
        return isEmpty;
    }

    /**
     * Same filter as the cache read but capped at three. It counts visited entries into
     * watchfaceCount: with six cached entries where entries 1, 2 and 4 are available, the loop
     * stops on the fifth, leaving watchfaceCount at 4 and returning 3.
     */
    private int getAvailableWatchFaceAppCount() {
        int appCount = 0;
        if (mContext != null) {
            watchfaceCount = 0;
            List<WatchFacePromotion> appInfoPromotion = HostManagerInterface.getInstance().getWatchFaceParseInfo(null);
            if (appInfoPromotion == null || appInfoPromotion.isEmpty()) {
            } else {
                List<WatchFacePromotion> result = new ArrayList<>();
                String version = "";
                boolean isInstalled = false;
                for (WatchFacePromotion aip : appInfoPromotion) {
                    if (result.size() == 3) {
                        break;
                    } else {
                        watchfaceCount++;
                        version = CommonUtils.getWGTOnlyVersion(aip.getHostAppID(), mContext);
                        Log.d(TAG, "Package version(): package = " + version);
                        isInstalled = HostManagerInterface.getInstance().isAppInstalled(aip.getHostAppID());
                        Log.d(TAG, "Package isInstalled(): package = " + isInstalled);
                        Log.d(TAG, "isfetchGearWatchFaceFromCache(): package = " + aip.getHostAppID());
                        if (!isInstalled) {
                            Log.d(TAG, "Package Not installed on device");
                            if (version == null) {
                                Log.d(TAG, "Package Added(): package = " + aip.getHostAppID());
                                result.add(aip);
                            }
                        }
                    }
                }
                appCount = result.size();
            }
        }
        return appCount;
    }

    /**
     * Counts apps-for-you suggestions with the same filter, capped at four. It checks the watch
     * app ID instead of the host app ID, and sets afuCount to the number of entries visited.
     */
    private int getAvailableAFUAppCount() {
        int appCount = 0;
        if (mContext != null) {
            afuCount = 0;
            ArrayList<AppInfoPromotion> appInfoPromotion = HostManagerInterface.getInstance().getParseInfo(null);
            if (appInfoPromotion == null || appInfoPromotion.isEmpty()) {
            } else {
                List<AppInfoPromotion> result = new ArrayList<>();
                String version = "";
                boolean isInstalled = false;
                for (AppInfoPromotion aip : appInfoPromotion) {
                    if (result.size() == 4) {
                        break;
                    } else {
                        afuCount++;
                        version = CommonUtils.getWGTOnlyVersion(aip.getWatchAppID(), mContext);
                        Log.d(TAG, "Package version(): package = " + version);
                        isInstalled = HostManagerInterface.getInstance().isAppInstalled(aip.getWatchAppID());
                        Log.d(TAG, "Package isInstalled(): package = " + isInstalled);
                        Log.d(TAG, "isFetchGearAppsForYouImagesFromCache(): package = " + aip.getHostAppID());
                        if (!isInstalled) {
                            Log.d(TAG, "Package Not installed on device");
                            if (version == null) {
                                Log.d(TAG, "Package Added(): package = " + aip.getHostAppID());
                                result.add(aip);
                            }
                        }
                    }
                }
                appCount = result.size();
            }
        }
        return appCount;
    }

    /**
     * True when HostManagerUtils reports either Wi-Fi or mobile data connected.
     */
    @Override
    public boolean getConnectivityStatus(Context context) {
        boolean res;
        if (HostManagerUtils.isWiFiConnected(context) || HostManagerUtils.isMobileConnected(context)) {
            res = true;
        } else {
            res = false;
        }

        Log.d(TAG, "getConnectivityStatus :: none, res [" + res + "]");
        return res;
    }

    /**
     * Progress is shown on every call, but the forced fetch is sent only when no request is
     * outstanding; the watch-face handler resets the flag.
     */
    @Override
    public void retry() {
        mView.updateProgress();
        if (isRequestingServer == false) {
            isRequestingServer = true;
            HostManagerInterface.getInstance().fetchWatchFaceFromVolleyForcefully();
        }
    }

    /**
     * mContext is nulled so later cache reads and counts skip their work, since they check it
     * first.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        mHostManagerInterface.syncGearAppsForYouInfo(null);
        mHostManagerInterface.syncAppInstallInfo(null);
        if (mMyappsBroadcastReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mMyappsBroadcastReceiver);
        }
        mContext = null;
    }

    @Override
    public void downloadImage(String productId, String productURL, MyappsInterface.ImageListener listener) {
        // A new task per call, since an AsyncTask instance can execute only once.
        downloadAsync imageAsync = new downloadAsync();
        imageAsync.setListener(listener);
        imageAsync.execute(productId, productURL);
    }

    @Override
    public void openSamsungApps() {
        // The store page variant is chosen by HostManagerUtils.isSuggestedGalaxyApps.
        if(HostManagerUtils.isSuggestedGalaxyApps(mContext)) {
            PMRenewalAppStore.openDetailPage(mContext, 6, null, null, null, null);
        } else {
            PMRenewalAppStore.openDetailPage(mContext, 5, null, null, null, null);
        }
    }

    /**
     * params[0] is the product ID, also used as the cache file name; params[1] is the image URL.
     */
    private class downloadAsync extends AsyncTask<String, Integer, Bitmap> {
        private MyappsInterface.ImageListener mListener;

        void setListener(MyappsInterface.ImageListener listener) {
            mListener = listener;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String productID = params[0].toString();
            String productURL = params[1].toString();
            Bitmap bmp = null;
            try {
                // The download is skipped only when both strings are empty.
                if (!productURL.equals("") || !productID.equals("")) {
                    URL ulrn = new URL(productURL);
                    HttpURLConnection con = (HttpURLConnection) ulrn.openConnection();
                    InputStream is = con.getInputStream();
                    bmp = BitmapFactory.decodeStream(is);
                    FileOutputStream out = null;
                    if (null != bmp) {
                        Log.d(TAG, "DownloadImagesTask: onResponse productId() = " + productID);
                        boolean isMkdir;
                        // Images land in files/promoted_app_watchface/app_images/<productId>, and
                        // the directories are created on first use.
                        String imageFilePath = mContext.getFilesDir().getAbsolutePath() + File.separator + PROMOTED_APP_CACHE_FOLDER
                                + File.separator + PROMOTED_APP_ICON_CACHE_FOLDER;
                        Log.d(TAG, "GearWatchFaceResponse()::A4U :Image filename is  : " + productID);
                        isMkdir = false;
                        File dir = new File(imageFilePath);
                        if (!dir.exists()) {
                            isMkdir = dir.mkdirs();
                        }

                        Log.d(TAG, "GearWatchFaceResponse()::A4U :isMkdir : " + isMkdir);
                        File ImageFille = new File(dir + File.separator + productID);
                        Log.d(TAG, "GearWatchFaceResponse()::A4U :Image path is  : " + imageFilePath);
                        try {
                            out = new FileOutputStream(ImageFille);
                            // PNG is lossless, so the quality value of 100 has no effect.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.d(TAG, "GearWatchFaceResponse()::A4U :bitmp is null");
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "GearWatchFaceResponse()::A4U :exception when Downloading : " + e);
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            IUHostManager.getInstance().onGearWatchFaceInfo(true);
            String status = "success";
            if (null == result) {
                status = "failed";
            }
            Bundle bun = new Bundle();
            bun.putString("success", status);
            Intent intent = new Intent("com.samsung.android.gearfit2plugin.ACTION_FETCH_WATCH");
            intent.putExtras(bun);
            Log.d(TAG, "GearWatchFaceResponse()::A4U : data inserted" + bun);
            try {
                HMApplication.getAppContext().sendBroadcast(intent);
                Log.d(TAG, "GearWatchFaceResponse()::A4U : broadcasting success");
            } catch (Exception e) {
                Log.d(TAG, "GearWatchFaceResponse()::A4U : broadcasting failed " + e);
            }
            if (mListener != null) {
                mListener.onFinished(result);
            }
        }
    }

    /**
     * On the fetch action it re-reads the cache, so the view shows the latest uninstalled watch
     * faces.
     */
    public class MyappsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "MyappsBroadcastReceiver:" + action);
            if (ACTION_UPDATE_WATCH.equals(intent.getAction())) {
                Log.d(TAG, "MyappsBroadcastReceiver()::A4U : install intent received");
                isfetchGearWatchFaceFromCache();

            }

        }
    }
}
