package com.samsung.android.gearoplugin.activity.banner;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the first total banner images of a sync into the banner folder (banner_0, banner_1,
 * ...). Each saved image is handed to the view (setImageFromDevice with its server index and
 * file path); at the end the sync time is stored and the view shows the banners, or the network
 * error when no image could be saved.
 */
public class DownloadImageFromUri extends AsyncTask<String, Object, Integer> {
    private static final String TAG = DownloadImageFromUri.class.getSimpleName();
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 15000;

    private final int mImgTotal;
    private final BannerInterface.View mView;
    private final Context mContext;

    public DownloadImageFromUri(int imgTotal, BannerInterface.View view, Context context) {
        mImgTotal = imgTotal;
        mView = view;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The folder that holds the banner images. */
    public static File getBannerFolder(Context context) {
        return new File(new File(context.getFilesDir(), CardUtils.HOME_TAB_FOLDER), BannerPresenter.BANNER_FOLDER_NAME);
    }

    @Override
    protected Integer doInBackground(String... uris) {
        File folder = getBannerFolder(mContext);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "can't make " + folder);
            return 0;
        }
        int saved = 0;
        for (int i = 0; i < mImgTotal && i < uris.length; i++) {
            if (TextUtils.isEmpty(uris[i])) {
                continue;
            }
            File file = new File(folder, BannerPresenter.BANNER_IMG_NAME_PRIFIX + i);
            if (download(uris[i], file)) {
                saved++;
                publishProgress(i, file.getAbsolutePath());
            }
        }
        return saved;
    }

    private boolean download(String uri, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download " + uri + " - " + connection.getResponseCode());
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download " + uri + " - " + e);
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        mView.setImageFromDevice((Integer) values[0], (String) values[1]);
    }

    @Override
    protected void onPostExecute(Integer saved) {
        Log.d(TAG, "saved banner images : " + saved);
        if (saved > 0) {
            HostManagerUtils.putPrefLong(mContext, BannerPresenter.BANNER_CARD_PREF_NAME_SYNC_TIME,
                    BannerPresenter.BANNER_CARD_PREF_KEY_SYNC_TIME, System.currentTimeMillis());
            mView.setAdapterWithoutSync();
        } else {
            mView.setViewNetworkErrorCase();
        }
    }
}
