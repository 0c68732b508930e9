/*
 * Downloads one URL to a file over HttpURLConnection, optionally resuming after the bytes already
 * on disk, and reports progress to a listener after each buffer is written. download() fills a
 * FileDownloaderResponse with the HTTP status and the expected total length, and writes the body
 * only when the status is below 400. mIsRunning is reset only on a normal return, so after an
 * exception every further call on the same instance throws IllegalStateException.
 */
package com.samsung.android.gearoplugin.service.Util;

import android.content.Context;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    private static final String TAG = FileDownloader.class.getSimpleName();
    private static final int BUFFER_SIZE = 8192;
    private Context mContext;
    /**
     * Stays set for the whole of download() to stop the instance being reused.
     */
    private boolean mIsRunning;
    private OnProgressUpdatedListener mFileDownloaderListener;

    /**
     * Total size, downloaded size
     */
    public interface OnProgressUpdatedListener {
        public void onProgressDownloadListener(long totalDownloadSize, long downloadedSize);
    }

    public FileDownloader(Context context) {
        mContext = context;
    }

    /**
     * Timeouts are in milliseconds, as HttpURLConnection takes them. A null source or dest throws
     * IllegalArgumentException. Network and write failures reach the caller after the connection
     * is disconnected.
     */
    public FileDownloaderResponse download(String source, File dest, int connectTimeout,
            int readTimeout, OnProgressUpdatedListener listener,
            boolean resumeDownloadIfAvailable) throws Exception {

        HttpURLConnection connection = null;
        OutputStream fos = null;
        InputStream input = null;

        if (mIsRunning) {
            throw new IllegalStateException("Please make new instance.");
        }
        mIsRunning = true;
        mFileDownloaderListener = listener;
        FileDownloaderResponse response = new FileDownloaderResponse();

        try {
            if (source == null) {
                throw new IllegalArgumentException("source is null");
            }

            if (dest == null) {
                throw new IllegalArgumentException("dest is null");
            }

            URL url = new URL(source);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setRequestMethod("GET");
            connection.setReadTimeout(readTimeout);

            if (resumeDownloadIfAvailable) {
                // Asks for the bytes after those on disk: a 1000-byte partial file gives
                // "bytes=1000-". Reading the status in validateResumeDownload sends the request,
                // so this header must be set before that call.
                connection.setRequestProperty("Range", "bytes=" + dest.length() + "-");
                if (validateResumeDownload(connection)) {
                    Log.d(TAG, "resumeDownloadIfAvailable = true, setRequestProperty byte="
                            + dest.length());
                } else {
                    // Without a 206 reply the server is not sending a range, so the old file is
                    // removed and the body is written from offset 0.
                    dest.delete();
                    FileDeleteLog.d(TAG, " Deleting as resume download is not validated: "
                            + dest.getAbsolutePath());
                }
            } else {
                dest.delete();
                FileDeleteLog
                        .d(TAG, " Deleting as resume download is not available: "
                                + dest.getAbsolutePath());
            }

            if (connection.getContentLength() != -1) {
                // The Content-Length of a partial reply covers only the remainder, so the bytes on
                // disk are added: 1000 on disk plus 4000 sent gives 5000. After a deletion
                // dest.length() is 0 and the header value is used as is. -1 means the length is
                // unknown.
                response.setContentLength(connection.getContentLength() + dest.length());
            } else {
                response.setContentLength(-1);
            }

            response.setHttpStatusCode(connection.getResponseCode());
            Log.d(TAG, String.valueOf(connection.getResponseCode()));
            // For a status of 400 or above, the response carries the status and no body is
            // written.
            if (connection.getResponseCode() < 400 /* Bad request */) {
                try {
                    fos = openFileOutputStream(dest);

                    input = connection.getInputStream();
                    // Progress starts from the resumed size, so the total and downloadedSize share
                    // the same base.
                    long totalDownloadSize = dest.length();
                    long contentLentngh = response.getContentLength();
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int bufferLength = 0;
                    while ((bufferLength = input.read(buffer)) > 0) {
                        fos.write(buffer, 0, bufferLength);
                        totalDownloadSize += bufferLength;
                        if (mFileDownloaderListener != null) {
                            mFileDownloaderListener.onProgressDownloadListener(contentLentngh,
                                    totalDownloadSize);
                        }
                    }
                } catch (Exception e) {
                    // Copy errors are passed on to the caller; the partial file stays on disk.
                    e.printStackTrace();
                    throw e;
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                }
            }

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        mIsRunning = false;
        return response;
    }

    /**
     * True only for 206 Partial Content. Any other code, or an I/O error while reading it, means
     * the range was not honoured.
     */
    private boolean validateResumeDownload(HttpURLConnection connection) {
        int responseCode = 0;
        try {
            responseCode = connection.getResponseCode();
            Log.d(TAG, "validateResumeDownload - responseCode : " + responseCode);
            if (responseCode != 206) {
                Log.d(TAG, "ValidateResumeDownload false ");
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
        Log.d(TAG, "ValidateResumeDownload true");
        return true;
    }

    // Appends so a resumed download continues after the bytes already on disk
    private FileOutputStream openFileOutputStream(File file) throws Exception {
        return new FileOutputStream(file, true);
    }
}
