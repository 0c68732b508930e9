/*
 * Fetches a static map image over HTTP, stores it as map.jpg in the app's files directory, and can
 * delete that file again. downloadHereMapImage checks for a connected network and builds a query
 * URL from the credentials, image size, center, zoom and a three-letter language code taken from
 * the default locale. It then calls doDownload repeatedly until bytes arrive or
 * stopDownloadHereMap sets the shared isStopCalled flag. Callers get an int status code back, and
 * clearHereMapImage removes the same path the download writes.
 */
package com.samsung.accessory.saproviders.salbsserver.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.samsung.accessory.saproviders.salbsserver.SALbsServerModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class SALbsServerHereMapDownloadService {
    private static final String TAG = "SALbsServerHereMapDownloadService";
    /**
     * Supplies the files directory for both saving and clearing; the ctx argument of
     * downloadHereMapImage is used only for the connectivity check.
     */
    private Context mContext;
    // A run points the map server elsewhere with the system property salbs.here.url, read at each download.
    private static String hereMapApiUrl() {
        return System.getProperty("salbs.here.url", "https://image.maps.cit.api.here.com/mia/1.6/mapview");
    }

    /**
     * Status codes returned by downloadHereMapImage and clearHereMapImage.
     */
    private static final int HERE_SUCCESS = 0;
    private static final int HERE_ERROR = -1;
    private static final int HERE_ERROR_NETWORK = 2;
    private static final int HERE_ERROR_QUERY_PARAM = 4;

    /**
     * Checked only between download attempts, so a doDownload call already in progress runs to
     * completion before the loop ends.
     */
    private boolean isStopCalled = false;

    public SALbsServerHereMapDownloadService(Context context) {
        mContext = context;
    }

    public int downloadHereMapImage(Context ctx,
            String appID,
            String appCode,
            int w, int h,
            double centerLatitude, double centerLongitude, float zoomLevel) {

        // Reset first so that a stop request left over from an earlier run does not end this one
        // before its first attempt.
        isStopCalled = false;

        int res = HERE_ERROR;
        byte[] hereMapImage = null;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network check comes before the parameter check, so with no connected network the
        // result is HERE_ERROR_NETWORK even when appID or appCode is null.
        if ((connectivityManager == null)
                || (connectivityManager.getActiveNetworkInfo() == null)
                || (connectivityManager.getActiveNetworkInfo().getState() != NetworkInfo.State.CONNECTED)) {
            res = HERE_ERROR_NETWORK;
        } else if ((appID != null) && (appCode != null)) {
            String urlStr = getUrlForQuery(appID, appCode, w, h,
                    centerLatitude, centerLongitude, zoomLevel);
            // Retry until an image arrives or stopDownloadHereMap() is called
            while (hereMapImage == null && !isStopCalled) {
                // doDownload returns null on any HTTP or I/O failure, which keeps the loop going
                // with the same URL.
                hereMapImage = doDownload(urlStr);
            }
            if (hereMapImage != null) {
                try {
                    // Overwrites any earlier map.jpg at this path.
                    File saveFile = new File(mContext.getFilesDir().getAbsolutePath() + "/map.jpg");
                    FileOutputStream saveStream = new FileOutputStream(saveFile);
                    saveStream.write(hereMapImage);
                    saveStream.flush();
                    saveStream.close();
                    Log.d(TAG, "Saved HERE map Image File");
                } catch (IOException e) {
                    // A failed write is only logged, and the method still returns HERE_SUCCESS
                    // because image bytes were received.
                    Log.w(TAG, "Could not save HERE map image file");
                }
                res = HERE_SUCCESS;
            } else {
                Log.d(TAG, "Could not save HERE map image file because the HERE map image is empty ");
                res = HERE_ERROR;
            }
        } else {
            res = HERE_ERROR_QUERY_PARAM;
        }
        return res;
    }

    public void stopDownloadHereMap() {
        Log.d(TAG, "stopDownloadHereMap called");
        isStopCalled = true;
    }

    /**
     * Values are appended without URL escaping. Example: w=320, h=240, center 37.5/127.0, zoom 15,
     * English locale gives
     * "...mapview?app_id=A&app_code=C&w=320&h=240&ctr=37.5,127.0&z=15.0&ml=eng", since double and
     * float values print with a decimal point.
     */
    private String getUrlForQuery(String appID, String appCode,
            int w, int h,
            double centerLatitude, double centerLongitude, float zoomLevel) {
        StringBuffer sb = new StringBuffer();
        sb.append(hereMapApiUrl());
        sb.append("?");
        sb.append("app_id=").append(appID);
        sb.append("&").append("app_code=").append(appCode);
        sb.append("&").append("w=").append(w);
        sb.append("&").append("h=").append(h);
        sb.append("&").append("ctr=").append(centerLatitude).append(",").append(centerLongitude);
        sb.append("&").append("z=").append(zoomLevel);
        sb.append("&").append("ml=").append(getLocaleStr());
        return sb.toString();
    }

    /**
     * Maps the default locale's two-letter language to a three-letter code for the ml parameter,
     * and any unlisted language falls back to "eng". The "iw" and "in" entries match the older
     * codes that Locale.getLanguage reports for Hebrew and Indonesian.
     */
    private String getLocaleStr() {
        String nokiaLangStr;

        Locale locale = Locale.getDefault();
        String langStr = locale.getLanguage();

        if (langStr.equals("ar")) {
            nokiaLangStr = "ara";
        } else if (langStr.equals("zh")) {
            nokiaLangStr = "chi";
        } else if (langStr.equals("nl")) {
            nokiaLangStr = "dut";
        } else if (langStr.equals("en")) {
            nokiaLangStr = "eng";
        } else if (langStr.equals("fr")) {
            nokiaLangStr = "fre";
        } else if (langStr.equals("de")) {
            nokiaLangStr = "ger";
        } else if (langStr.equals("el")) {
            nokiaLangStr = "gre";
        } else if (langStr.equals("iw")) {
            nokiaLangStr = "heb";
        } else if (langStr.equals("hi")) {
            nokiaLangStr = "hin";
        } else if (langStr.equals("in")) {
            nokiaLangStr = "ind";
        } else if (langStr.equals("it")) {
            nokiaLangStr = "ita";
        } else if (langStr.equals("pl")) {
            nokiaLangStr = "pol";
        } else if (langStr.equals("pt")) {
            nokiaLangStr = "por";
        } else if (langStr.equals("ru")) {
            nokiaLangStr = "rus";
        } else if (langStr.equals("es")) {
            nokiaLangStr = "spa";
        } else if (langStr.equals("th")) {
            nokiaLangStr = "tha";
        } else if (langStr.equals("tr")) {
            nokiaLangStr = "tur";
        } else if (langStr.equals("uk")) {
            nokiaLangStr = "ukr";
        } else if (langStr.equals("ur")) {
            nokiaLangStr = "urd";
        } else if (langStr.equals("vi")) {
            nokiaLangStr = "vie";
        } else {
            nokiaLangStr = "eng";
        }

        return nokiaLangStr;
    }

    public int clearHereMapImage() {
        if (SALbsServerModel.DEBUG) {
            Log.d(TAG, "clear HERE map image");
        }

        // When DEBUG is off, the method returns HERE_SUCCESS whether or not a file was deleted;
        // with DEBUG on, a missing file or a failed delete returns HERE_ERROR.
        int res = HERE_SUCCESS;
        boolean result = false;

        File file = new File(mContext.getFilesDir().getAbsolutePath() + "/map.jpg");

        // isFile is false both when nothing exists at the path and when the path is a directory,
        // so neither case is deleted.
        if (file.isFile()) {
            if (SALbsServerModel.DEBUG) {
                Log.d(TAG, "file exists");
            }

            result = file.delete();
        } else {
            if (SALbsServerModel.DEBUG) {
                Log.d(TAG, "file doesn't exist");
            }
        }

        if (SALbsServerModel.DEBUG) {
            if (result) {
                Log.d(TAG, "Deleted HERE map image");
            } else {
                Log.d(TAG, "Could not delete HERE map image");
                res = HERE_ERROR;
            }
        }

        return res;
    }

    /**
     * Returns the whole response body for HTTP 200, and null for any other status or an
     * IOException, so it never throws IOException to its caller. Because it is static, it cannot
     * see the stop flag.
     */
    protected static byte[] doDownload(final String url) {
        if (SALbsServerModel.DEBUG) {
            // Logs only the base endpoint from hereMapApiUrl, not the full query string passed in
            // url.
            Log.d(TAG, "Downloading Here map image from " + hereMapApiUrl());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            final int response = connection.getResponseCode();
            if (response == 200) {
                final InputStream is = connection.getInputStream();
                try {
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Reads 8192-byte chunks until read returns -1, and the byte stream grows to
                    // hold the full body.
                    byte[] readBuffer = new byte[8192];
                    int readLen;
                    while ((readLen = is.read(readBuffer)) != -1) {
                        baos.write(readBuffer, 0, readLen);
                    }
                    if (SALbsServerModel.DEBUG) {
                        // getContentLength reports -1 when the server sends no length, so this
                        // value may differ from the bytes actually collected.
                        Log.d(TAG, "ByteArrayOutputStream Size : " + connection.getContentLength());
                    }
                    return baos.toByteArray();
                } finally {
                    // This inner finally closes the stream before the outer finally disconnects.
                    is.close();
                }
            } else {
                if (SALbsServerModel.DEBUG) {
                    Log.d(TAG, "HTTP error downloading HERE map: " + response);
                }
            }
        } catch (IOException ioe) {
            if (SALbsServerModel.DEBUG) {
                Log.d(TAG, "Error downloading Here Map: ", ioe);
            }
        } finally {
            // Runs on the success, error-status and exception paths alike.
            if (connection != null) {
                connection.disconnect();
                if (SALbsServerModel.DEBUG) {
                    Log.d(TAG, "Connection is disconnected");
                }
            }
        }
        // Reached only after a non-200 status or a caught IOException.
        return null;
    }
}
