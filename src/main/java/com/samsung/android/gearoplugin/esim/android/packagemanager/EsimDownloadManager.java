/*
 * Downloads a batch of APK packages on a private background HandlerThread and reports progress and
 * results to a listener Handler. startDownload posts a DownloadRunnable, which drops packages that
 * are already installed and checks the network. startDownloadInternal then builds a query URL,
 * fetches and parses XML metadata, picks the entries to fetch, checks free storage and streams
 * each file in startDownloadFile. Every status update passes through sendMessage, which copies it
 * onto the listener's Handler unless cancelled and clears isRunning on end-of-run codes. The
 * isRunning and cancel flags, the listener reference and job posting are all changed under
 * downloadMonitor.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Process-wide singleton; all download work is serialised on the one worker thread it owns.
 */
public class EsimDownloadManager {
    /**
     * Total number of metadata requests getDownloadMetaData makes: attempts 0, 1 and 2, with no
     * delay between them.
     */
    private static final int RETRY_MAX_LIMIT = 3;
    private static final String NEED_TO_SUBSTRING = "SAMSUNG-";
    /**
     * Base endpoint; getDownloadCheckServerURL appends every query parameter to it.
     */
    private static final String DOWNLOAD_SERVER_URL = "https://vas.samsungapps.com/stub/stubDownload.as";
    private static final String TAG = "tEsim:" + EsimDownloadManager.class.getSimpleName();
    private static final String PATH_FOR_EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getPath() + File.separator + "Gear";
    /**
     * Guards isRunning, cancel, the listener reference and posting of jobs, so a stop can't
     * interleave with forwarding a message.
     */
    private final Object downloadMonitor = new Object();
    /**
     * Set true by DownloadRunnable.run on the worker thread; cleared by end-of-run codes in
     * sendMessage or by stopDownload. While it is true, startDownload drops new requests.
     */
    private volatile boolean isRunning;
    /**
     * Blocks forwarding in sendMessage and ends the read loop in startDownloadFile; startDownload
     * resets it before posting a new job.
     */
    private volatile boolean cancel = false;
    private final Context mContext = HostManagerApplication.getAppContext();
    /**
     * Started in the constructor; its looper runs every DownloadRunnable and owns the messages
     * built with mDownloadThreadHandler.
     */
    private HandlerThread mDownloadThread = new HandlerThread("DOWNLOAD_THREAD", 5);
    private final Handler mDownloadThreadHandler;
    /**
     * Weak reference, so the listener can be garbage collected; once it is, status messages are
     * silently dropped.
     */
    private WeakReference<Handler> mListenerHandlerWeaKRef;
    /**
     * Set by setMccMnc and read on the worker thread when the query URL is built and pd isn't "1".
     * If it was never set, the URL carries the text "null".
     */
    private String selectedSlotMcc;
    private String selectedSlotMnc;
    private String mAndroidId;

    /**
     * The thread must be started before getLooper is called, because a HandlerThread has no looper
     * until it runs.
     */
    private EsimDownloadManager() {
        mDownloadThread.start();
        mDownloadThreadHandler = new Handler(mDownloadThread.getLooper());
    }

    /**
     * The holder class is initialised on first access, and JVM class initialisation creates
     * exactly one instance even when threads race.
     */
    public static EsimDownloadManager getInstance() {
        Log.d(TAG, "getInstance()");
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final EsimDownloadManager INSTANCE = new EsimDownloadManager();
    }


    /**
     * Both branches return the same app-private "PluginDownload" directory. The first branch also
     * tries to change its permission mode, logging any exception, and the second creates the
     * directory if it is missing. Returns null only when context is null, and startDownloadFile
     * relies on this path.
     */
    public static String getDownloadPath(Context context) {
        Log.d(TAG," getDownloadPath() ");
        String path = null;
        if (context != null) {
            if (SharedCommonUtils.isSamsungDevice()) {
                File mydir = context.getDir("PluginDownload", Context.MODE_PRIVATE);
                path = mydir.getAbsolutePath();

                try {
                    InstallationUtils.changeFilePermission(path, 509);
                } catch (Exception e) {
                    EsimLog.d(TAG, "Exception : " + e.toString());
                }
            } else {
                Log.d(TAG, "Internal memory not supported");
                File mydir = context.getDir("PluginDownload", Context.MODE_PRIVATE);
                path = mydir.getAbsolutePath();

                boolean fileExist = mydir.exists();
                if (!fileExist) {
                    boolean isMakeFolder = mydir.mkdirs();
                    path = mydir.getAbsolutePath();
                    Log.d(TAG, path + " External folder created: " + isMakeFolder);
                }
            }
        } else {
            Log.d(TAG, "context is null, can't get path for storing providers.");
        }
        return path;

    }

    /**
     * Builds the status message from the worker handler's pool; sendMessage then copies it onto
     * the listener.
     */
    private void sendEmptyMessage(int what) {
        Message msg = mDownloadThreadHandler.obtainMessage(what);
        sendMessage(msg);
    }

    /**
     * The incoming message belongs to the worker handler and is never delivered itself. Instead
     * its what, obj, args and data bundle are copied into a message from the listener's own
     * handler. Codes 708, 709, 711, 713, 714, 715 and 716 also clear isRunning so the next
     * startDownload is accepted; 707 and 710 leave it set. The listener receives the copy only if
     * it is still reachable and cancel is false.
     */
    private void sendMessage(Message msg) {

        synchronized (downloadMonitor) {
            // Final download states clear the running flag
            switch (msg.what) {
                case 708:
                case 709:
                case 711:
                case 713:
                case 714:
                case 715:
                case 716:
                    isRunning = false;
                    break;
            }

            if (mListenerHandlerWeaKRef != null) {
                Handler mListenerHandler = mListenerHandlerWeaKRef.get();
                if (mListenerHandler != null && !cancel) {
                    Message message = mListenerHandler.obtainMessage();
                    message.what = msg.what;
                    message.obj = msg.obj;
                    message.arg1 = msg.arg1;
                    message.arg2 = msg.arg2;
                    message.setData(msg.getData());
                    mListenerHandler.sendMessage(message);
                }
            }

        }
    }
    /**
     * Replaces the listener under the lock; messages sent after this go only to the new handler.
     */
    public void setListenerHandler(Handler handler) {
        synchronized (downloadMonitor) {
            mListenerHandlerWeaKRef = new WeakReference<>(handler);
        }
    }

    /**
     * Not synchronised; the values are read later on the worker thread when
     * getDownloadCheckServerURL runs.
     */
    public void setMccMnc(String mcc, String mnc) {
        selectedSlotMcc = mcc;
        selectedSlotMnc = mnc;
    }

    /**
     * A null name is ignored without any status message. Otherwise the name is wrapped in a
     * one-element list and handled by the list overload.
     */
    public void startDownload(String packageName) {
        EsimLog.dw(TAG, "startDownload package :" + packageName);
        if (packageName != null) {

            ArrayList<EsimPackageInfo> infoList = new ArrayList<>(1);

            infoList.add(new EsimPackageInfo(packageName, false));
            startDownload(infoList);
        }
    }

    /**
     * Posts a job only when none is marked running; otherwise the request is dropped without
     * notice. Because isRunning is set only once the runnable starts, the check here sees only
     * jobs that have begun.
     */
    public void startDownload(ArrayList<EsimPackageInfo> packageInfoList) {
        if (packageInfoList != null) {
            synchronized (downloadMonitor) {
                EsimLog.dw(TAG, "startDownload packageInfoList :" + packageInfoList);
                if (!isRunning) {
                    cancel = false;
                    mDownloadThreadHandler.post(new DownloadRunnable(packageInfoList));
                }
            }
        }
    }

    /**
     * Setting cancel under the same lock that sendMessage uses means nothing is forwarded after
     * this returns. Queued jobs are removed, but a job already running only notices cancel inside
     * the read loop.
     */
    public void stopDownload() {
        synchronized (downloadMonitor) {
            cancel = true;
            isRunning = false;
            nullAndVoidHandler(mDownloadThreadHandler);
        }
    }

    /**
     * Interrupts the worker thread, then removes every pending callback and message from the
     * handler, because a null token matches all of them.
     */
    private void nullAndVoidHandler(Handler handler) {
        EsimLog.dw(TAG, "nullAndVoidHandler(" + handler + ")");
        if (handler != null) {
            HandlerThread threadToBeTerminated = mDownloadThread;
            releaseThread(threadToBeTerminated);
            handler.removeCallbacksAndMessages(null);
        } else {
            EsimLog.dw(TAG, "Requested operation can't be carried out on null handler.");
        }
    }

    private void releaseThread(HandlerThread thread) {
        EsimLog.dw(TAG, "releaseThread(" + thread + ")");
        if (thread != null) {
            HandlerThread tempThread = thread;
            tempThread.interrupt();
        } else {
            EsimLog.dw(TAG, "Requested operation can't be carried out on null thread.");
        }
    }

    /**
     * Runs on the worker thread. It ends every path with exactly one status code: 713, 716, 709,
     * 714 or 708, with 707 sent before any file transfer.
     */
    private void startDownloadInternal(ArrayList<EsimPackageInfo> packageList) {


        EsimLog.dw(TAG, " startDownloadInternal() packageList:" + packageList);
        Message msg;
        ArrayList<InstallPack> installPackList;
        ArrayList<DownloadCheckResponse> downloadMetaDataList = null;
        EsimPackageInfo packageInfo;
        DownloadCheckResponse downloadMetaData;
        long totalContentSize = 0;
        StringBuilder buffer = new StringBuilder();
        int size = packageList.size();
        HashMap<String, EsimPackageInfo> packageNameMap = new HashMap<String, EsimPackageInfo>(size);
        EsimPackageInfo info;
        // Joins the names with "@" for the query, so ["a", "b"] becomes "a@b". It also maps each
        // name to its info so response entries can be matched by appId; the lookup is
        // case-sensitive.
        for (int index = 0; index < size; index++) {
            info = packageList.get(index);
            buffer.append(info.getPackageName());
            if (index != (size - 1))
                buffer.append("@");
            packageNameMap.put(info.getPackageName(), info);
        }
        String downloadPackageList = buffer.toString();
        // Null when the network check fails. Metadata is then skipped, the kept list stays null,
        // and the outcome depends only on whether any package is non-optional.
        String downloadCheckServerURL = getDownloadCheckServerURL(downloadPackageList);

        if (downloadCheckServerURL != null) {
            ArrayList<DownloadCheckResponse> tempMetaDataList = getDownloadMetaData(downloadCheckServerURL);

            if (tempMetaDataList != null) {
                int listSize = tempMetaDataList.size();
                for (int index = 0; index < listSize; index++) {
                    downloadMetaData = tempMetaDataList.get(index);
                    packageInfo = null;
                    if (downloadMetaData != null) {
                        packageInfo = packageNameMap.get(downloadMetaData.appId);
                    }
                    EsimLog.dw(TAG, " EsimPackageInfo:{ " + packageInfo + " } downloadMetaData:{" + downloadMetaData + " }");
                    if (downloadMetaData != null && packageInfo != null) {
                        // Only resultCode "1" entries are kept. A "0" for a non-optional package
                        // aborts the whole batch with 713. Any other code, or "0" for an optional
                        // package, is skipped.
                        if (downloadMetaData.resultCode.equals("1")) {
                            // Version gate for update requests. With installed 6 and server 6 the
                            // package is skipped; with installed 5 and server 6 it is downloaded.
                            if (packageInfo.isCheckForUpdate() && SharedCommonUtils.isExistPackage(mContext,packageInfo.getPackageName())) {
                                int installedVersionCode = InstallationUtils.getVersionCode(packageInfo.getPackageName());
                                if (installedVersionCode >= downloadMetaData.versionCode) {
                                    EsimLog.dw(TAG, "Installed version of " + packageInfo.getPackageName() + " is higher. lets skip its download");
                                    continue;
                                } else {
                                    EsimLog.dw(TAG, "Higher version of " + packageInfo.getPackageName() + " available. Lets update");
                                }
                            }
                            // Sums the sizes of kept entries only; the storage check below and the
                            // progress total in startDownloadFile both use these entries.
                            totalContentSize = totalContentSize + downloadMetaData.contentSize;
                            if (downloadMetaDataList == null) {
                                downloadMetaDataList = new ArrayList<DownloadCheckResponse>(size);
                            }
                            downloadMetaDataList.add(downloadMetaData);
                        } else if (downloadMetaData.resultCode.equals("0") && !packageInfo.isOptional()) {
                            EsimLog.dw(TAG, "STATUS_ESSENTIAL_DOWNLOAD_URL_NOT_AVAILABLE");
                            sendEmptyMessage(713);
                            return;
                        }
                    }
                }
            }
        }
        EsimLog.dw(TAG, "downloadMetaDataList :" + downloadMetaDataList);
        if (downloadMetaDataList != null) {
            EsimLog.dw(TAG, "downloadMetaDataList size:" + downloadMetaDataList.size());
        }

        // Runs before any transfer, even with nothing kept. For 52,428,800 bytes, arg1 of 716 is
        // 50. The division truncates, so 1.5 MB reports 1.
        if (!HostManagerUtils.hasEnoughStorage(mContext, totalContentSize)) {
            int sizeInMB = (int) (totalContentSize / (1024 * 1024));
            EsimLog.dw(TAG, "startDownloadInternal() sizeInMB:" + sizeInMB);
            msg = mDownloadThreadHandler.obtainMessage(716, sizeInMB, 0);
            sendMessage(msg);
            return;
        }

        if (downloadMetaDataList != null && downloadMetaDataList.size() > 0) {
            EsimLog.dw(TAG, "STATUS_ESSENTIAL_DOWNLOAD_START");
            sendEmptyMessage(707);
            installPackList = startDownloadFile(downloadMetaDataList);
            if (installPackList != null) {
                int installPackListSize = installPackList.size();
                // startDownloadFile appends in metadata order and skips a failed package, so equal
                // sizes mean index i in both lists is the same package; only then are signatures
                // copied across.
                if (installPackListSize == downloadMetaDataList.size()) {
                    InstallPack installPack;
                    for (int index = 0; index < installPackListSize; index++) {
                        installPack = installPackList.get(index);
                        downloadMetaData = downloadMetaDataList.get(index);
                        if (downloadMetaData.signature != null) {
                            installPack.setSignature(downloadMetaData.signature);
                        }
                    }

                    // On success the InstallPack list travels to the listener as obj of code 709.
                    msg = mDownloadThreadHandler.obtainMessage();
                    msg.obj = installPackList;
                    EsimLog.dw(TAG, "STATUS_ESSENTIAL_DOWNLOAD_SUCCESS");
                    msg.what = 709;
                    sendMessage(msg);
                    return;
                }
            }
        } else if (downloadMetaDataList == null || downloadMetaDataList.size() == 0) {
            boolean nonOptionalPackageExist = false;
            for (EsimPackageInfo packInfo : packageList) {
                if (!packInfo.isOptional()) {
                    nonOptionalPackageExist = true;
                    break;
                }

            }
            if (!nonOptionalPackageExist){
                sendEmptyMessage(714);
                return;
            }
        }
        // Also reached when startDownloadFile returns null or produced fewer packs than expected.
        EsimLog.ew(TAG, " startDownloadInternal() Download failed !!!");
        sendEmptyMessage(708);
    }

    /**
     * Streams each entry's downloadURL into <downloadPath>/<appId>.apk. Progress is sent as code
     * 710 with bundle keys "5" for percent, "1" for total and "2" for downloaded bytes. The list
     * is returned only when the cumulative percentage ends at exactly 100, that is when the
     * downloaded bytes match the server-reported total; otherwise the result is null.
     */
    private ArrayList<InstallPack> startDownloadFile(ArrayList<DownloadCheckResponse> downloadMetaDataList) {
        EsimLog.dw(TAG, "startDownloadFile()  downloadMetaDataList :" + downloadMetaDataList);

        int percentage = 0;
        ArrayList<InstallPack> installPackList = null;
        long downloadedSize = 0;
        int totalDownloadSize = 0;
        String downloadPackgePath = null;
        File downloadfile = null, pathDirectory = null;
        InputStream input = null;
        OutputStream output = null;
        int lenghtOfFile = 0;
        byte data[];
        String fileName;

        downloadPackgePath = getDownloadPath(mContext);
        pathDirectory = new File(downloadPackgePath);
        // Any directory failure aborts before any network work.
        if (!pathDirectory.exists()) {
            if (!pathDirectory.mkdirs()) {
                EsimLog.ew(TAG, "Unable to create download directory");
                return null;
            }
        }

        int packageCount = downloadMetaDataList.size();

        for (DownloadCheckResponse downloadCheckRes : downloadMetaDataList) {
            // The total spans the whole batch, so the percentage is cumulative. With sizes 3000
            // and 1000, 1500 bytes into the first file gives 1500*100/4000 = 37.
            totalDownloadSize = (int) (totalDownloadSize + downloadCheckRes.contentSize);
        }
        installPackList = new ArrayList<InstallPack>(packageCount);
        int previousPercent = -1;
        for (int count = 0; count < packageCount; count++) {

            fileName = getFileName(downloadMetaDataList.get(count).appId);
            downloadfile = new File(downloadPackgePath + File.separator + fileName);

            // Removes a stale copy from an earlier run; if it can't be deleted, the whole batch is
            // abandoned.
            if (downloadfile.exists()) {
                if (!downloadfile.delete()) {
                    EsimLog.ew(TAG, "Unable to delete previously downloaded file");
                    return null;
                }
                FileDeleteLog.d(TAG, "Deleting previously downloaded file: " + downloadfile.getAbsolutePath());
            }

            try {
                HttpURLConnection connection = getHttpURLConnection(downloadMetaDataList.get(count).downloadURL);
                EsimLog.dw(TAG, "startDownloadFile() package: " + downloadMetaDataList.get(count).appId + " Connection :" + connection);
                if (connection == null) {
                    return null;
                }
                // Only logged for comparison; progress is based on the server's contentSize, not
                // on this header value.
                lenghtOfFile = connection.getContentLength();
                EsimLog.dw(TAG, " :startDownloadFile() getContentLength(): " + lenghtOfFile + " contentSize:" + downloadMetaDataList.get(count).contentSize);
                input = new BufferedInputStream(connection.getInputStream(), 8192);

                if (input == null) {
                    return null;
                }
                output = new FileOutputStream(downloadfile);
                data = new byte[1024];
                int count1;
                // cancel is checked after every read of up to 1024 bytes.
                while ((count1 = input.read(data)) != -1 && !cancel) {
                    downloadedSize = downloadedSize + count1;
                    percentage = (int) (downloadedSize * 100 / totalDownloadSize);
                    // Sends progress only when the integer percent changes, which limits messages
                    // to about 101 per batch.
                    if (percentage != previousPercent) {
                        Message message = mDownloadThreadHandler
                                .obtainMessage(710);
                        Bundle bundle = new Bundle();
                        bundle.putInt("5",
                                percentage);
                        bundle.putLong("1",
                                totalDownloadSize);
                        bundle.putLong("2",
                                downloadedSize);
                        message.setData(bundle);
                        sendMessage(message);
                        previousPercent = percentage;
                    }
                    output.write(data, 0, count1);
                }
                output.flush();
                // The pack is added only after the stream ends without an exception, which keeps
                // the list in metadata order.
                installPackList.add(new InstallPack(fileName, downloadMetaDataList
                        .get(count).appId, downloadfile.getAbsolutePath(), false));
            } catch (Exception e) {
                EsimLog.d(TAG, "Exception : " + e.toString());
            } finally {
                // Closes the current streams each iteration, so each file is complete on disk
                // before the next download begins.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    EsimLog.d(TAG, "Exception : " + e.toString());
                }
            }
        }
        if (percentage == 100) {
            EsimLog.dw(TAG, "Download completed !!!");

            StringBuffer installedPackageInfo = new StringBuffer();
            for (int index = 0; index < downloadMetaDataList.size(); index++) {
                installedPackageInfo.append("[")
                        .append(index + 1)
                        .append("]")
                        .append("packageName : ")
                        .append(downloadMetaDataList.get(index).appId)
                        .append(", versionCode : ")
                        .append(downloadMetaDataList.get(index).versionCode)
                        .append("\n");
            }
            return installPackList;
        } else {
            EsimLog.dw(TAG, "Download not completed !!!");
        }
        return null;
    }

    /**
     * For example, "com.a.b" becomes "com.a.b.apk". A null appId gives a null name.
     */
    private String getFileName(String appId) {
        String fileName = null;
        if (appId != null) {
            fileName = appId + ".apk";
        }
        return fileName;
    }

    /**
     * A non-200 status, an IOException, a null stream or an empty parse result each lead to
     * another attempt. The connection is disconnected after every attempt, and null is returned
     * after three failures.
     */
    private ArrayList<DownloadCheckResponse> getDownloadMetaData(String downloadCheckServerURL) {
        InputStream inputStream;
        HttpURLConnection conn;
        for (int retryCount = 0; retryCount < RETRY_MAX_LIMIT; retryCount++) {
            conn = getHttpURLConnection(downloadCheckServerURL);
            EsimLog.dw(TAG, "getDownloadMetaData() HttpURLConnection :" + conn + " retryCount :" + retryCount);
            try {

                if (conn != null && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                    EsimLog.dw(TAG, " getDownloadMetaData() inputStream :" + inputStream);

                    if (inputStream != null) {
                        ArrayList<DownloadCheckResponse> downloadMetaDataList = parserDownloadResponse(inputStream);
                        EsimLog.dw(TAG," getDownloadMetaData() DownloadCheckResponse :" + downloadMetaDataList);
                        if (downloadMetaDataList != null) {
                            return downloadMetaDataList;
                        }
                    }
                } else if (conn != null){
                    EsimLog.dw(TAG, " getDownloadMetaData() conn.getResponseCode():" + conn.getResponseCode());
                }

            } catch (IOException e) {
                EsimLog.d(TAG, "Exception : " + e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return null;
    }

    /**
     * Scans START_TAG events. A top-level "appId" tag starts a record that ends at the "result"
     * end tag, and parseAppInfo is called while still on that tag so it reads the appId itself. An
     * "appInfo" tag is stepped past first and parsed until its own end tag. Matching here ignores
     * case, but field tags inside parseAppInfo are matched exactly. An empty result returns null,
     * so the caller retries.
     */
    private ArrayList<DownloadCheckResponse> parserDownloadResponse(InputStream inputStream) {
        DownloadCheckResponse downloadInfo = null;
        XmlPullParserFactory xmlFactoryObject;
        ArrayList<DownloadCheckResponse> downloadCheckResponseList = new ArrayList<DownloadCheckResponse>();
        try {
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser parser = xmlFactoryObject.newPullParser();
            parser.setInput(inputStream, null);
            int parserEvent = parser.getEventType();
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        // Reset on every start tag, so a tag that doesn't begin a record adds
                        // nothing.
                        downloadInfo = null;
                        String startTagName = parser.getName();
                        if ("appId".equalsIgnoreCase(startTagName)) {
                            downloadInfo = parseAppInfo(parser, "result");
                        } else if ("appInfo".equalsIgnoreCase(startTagName)) {
                            parser.next();
                            downloadInfo = parseAppInfo(parser, "appInfo");
                        }
                        if (downloadInfo != null) {
                            downloadCheckResponseList.add(downloadInfo);
                        }
                        break;
                }
                parserEvent = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (IOException e) {
                EsimLog.d(TAG, "Exception : " + e.toString());
            }
        }

        if (downloadCheckResponseList.size() > 0) {
            return downloadCheckResponseList;
        }

        return null;
    }

    /**
     * Reads field tags from the current event until the end tag named endTag, compared ignoring
     * case. Missing fields stay "" or 0. Returns null if appId or resultCode is blank, for example
     * whitespace only.
     */
    private DownloadCheckResponse parseAppInfo(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        String appId = "";
        String resultCode = "";
        String downloadURL = "";
        String signature = "";
        long contentSize = 0;
        int versionCode = 0;
        boolean isEndTag = false;

        int parserEvent = parser.getEventType();
        while (!isEndTag) {
            switch (parserEvent) {
                case XmlPullParser.END_TAG:
                    String endTagName = parser.getName();
                    if (endTag.equalsIgnoreCase(endTagName)) {
                        isEndTag = true;
                        // continue skips parser.next(), so the parser stays on the closing tag;
                        // the outer loop in parserDownloadResponse then advances past it.
                        continue;
                    }
                    break;

                case XmlPullParser.START_TAG:
                    String startTagName = parser.getName();
                    if (startTagName.equals("appId")) {
                        // next() moves onto the text; the next() at the end of the loop then lands
                        // on that field's end tag. A field with no text keeps its default.
                        if (parser.next() == XmlPullParser.TEXT) {
                            appId = parser.getText();
                            EsimLog.dw(TAG, "downloadCheck(), appId = " + appId);
                        }
                    }
                    if (startTagName.equals("resultCode")) {
                        if (parser.next() == XmlPullParser.TEXT) {
                            resultCode = parser.getText();
                            EsimLog.dw(TAG, "downloadCheck(), resultCode = " + resultCode);
                        }
                    }
                    if (startTagName.equals("downloadURI")) {
                        if (parser.next() == XmlPullParser.TEXT) {
                            downloadURL = parser.getText();
                            EsimLog.dw(TAG, "downloadCheck(), DownloadURI = " + downloadURL);
                        }
                    }
                    if (startTagName.equals("signature")) {
                        if (parser.next() == XmlPullParser.TEXT) {
                            signature = parser.getText();
                            EsimLog.dw(TAG, "Signature exist? : " + (signature != null && !signature.isEmpty()));
                        }
                    }
                    if (startTagName.equals("contentSize")) {
                        if (parser.next() == XmlPullParser.TEXT) {
                            contentSize = Long.parseLong(parser.getText());
                            EsimLog.dw(TAG, "contentSize : " + contentSize);
                        }
                    }
                    if (startTagName.equals("versionCode")) {
                        if (parser.next() == XmlPullParser.TEXT) {
                            versionCode = Integer.parseInt(parser.getText());
                            EsimLog.dw(TAG, "versionCode : " + versionCode);
                        }
                    }
            }
            parserEvent = parser.next();
        }

        EsimLog.dw(TAG, "DownloadCheckResponse appId =" + appId + " resultCode=" + resultCode + " downloadURL=" + downloadURL);
        if (!appId.trim().isEmpty() && !resultCode.trim().isEmpty()) {
            return new DownloadCheckResponse(appId, resultCode, downloadURL, signature, contentSize, versionCode);
        }
        return null;
    }


    /**
     * Opens a GET with a 15 s connect timeout, a 60 s read timeout and "Connection: close", and
     * connects right away so network errors show up here. Null is returned only if the URL or
     * openConnection fails; after a failed connect() the unconnected object is still returned.
     */
    private HttpURLConnection getHttpURLConnection(String serverURL) {
        URL url;
        HttpURLConnection conn = null;
        try {
            url = new URL(serverURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Connection", "close");
            conn.connect();
        } catch (IOException e) {
            EsimLog.d(TAG, "Exception : " + e.toString());
        }
        return conn;
    }

    /**
     * Builds the metadata query. The model name loses the first occurrence of the szPrefix text.
     * When pd is "1", fixed MCC "000" and MNC "00" are used and the network check is skipped.
     * Otherwise a data network is required, and the values from setMccMnc are used.
     */
    String getDownloadCheckServerURL(String packageName) {
        String szModel = Build.MODEL;
        String szPrefix = "SAMSUNG-";
        if (szModel.contains(szPrefix)) {
            szModel = szModel.replaceFirst(szPrefix, "");
        }
        String szMCC;
        String szMNC;

        String pd = HostManagerUtils.getPD();
        if (pd.equals("1")) {
            szMCC = "000";
            szMNC = "00";
        } else {
            if (!SharedCommonUtils.isDataNetworkAvailable(mContext)) {
                EsimLog.dw(TAG, "Internet connection failed.");
                return null;
            }
            szMCC = selectedSlotMcc;
            szMNC = selectedSlotMnc;
        }
        EsimLog.dw(TAG, "mcc = getDownloadCheckServerURL.getMCC()-->" + szMCC);
        EsimLog.dw(TAG, "mnc = getDownloadCheckServerURL.getMNC()-->" + szMNC);

        String download_server_url = DOWNLOAD_SERVER_URL;
        {
            download_server_url = download_server_url + "?appId=" + packageName;
            mAndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            EsimLog.dw(TAG, "mAndroidId = " + mAndroidId);
            download_server_url = download_server_url + "&encImei=" + mAndroidId;
            // When the device-type check is false, a fixed model string is sent in place of
            // Build.MODEL.
            download_server_url = download_server_url + "&deviceId=" + ((SharedCommonUtils.isSamsungDevice()) ? szModel : "SM-W2018");
            download_server_url = download_server_url + "&mcc=" + szMCC;
            download_server_url = download_server_url + "&mnc=" + szMNC;

            String cscVersion = SharedCommonUtils.getCSC(mContext);
            // An empty or null CSC value is sent as "etc".
            if (TextUtils.isEmpty(cscVersion)) {
                cscVersion = "etc";
            }
            EsimLog.dw(TAG, "csc = " + cscVersion);
            download_server_url = download_server_url + "&csc=" + cscVersion;
            download_server_url = download_server_url + "&sdkVer=" + String.valueOf(Build.VERSION.SDK_INT);
            download_server_url = download_server_url + "&pd=" + pd;
        }
        return download_server_url;
    }


    /**
     * Immutable record of one metadata entry. equals compares appId ignoring case.
     */
    static class DownloadCheckResponse {
        private final String appId;
        private final String resultCode;
        private final String downloadURL;
        private final int versionCode;
        private final String signature;
        private final long contentSize;

        public DownloadCheckResponse(String appId, String resultCode,
                                     String downloadURL, String signature, long contentSize,
                                     int versionCode) {
            this.appId = appId;
            this.resultCode = resultCode;
            this.downloadURL = downloadURL;
            this.signature = signature;
            this.contentSize = contentSize;
            this.versionCode = versionCode;
        }

        @Override
        public String toString() {
            return ("appId :" + appId + " resultCode:" + resultCode
                    + " downloadURL:" + downloadURL + " signature exist:" + (signature != null && !signature.isEmpty()) + " " +
                    "contentSize:" + contentSize);
        }

        @Override
        public boolean equals(Object o) {

            // If the object is compared with itself then return true
            if (o == this) {
                return true;
            }

            /* Check if o is a DownloadCheckResponse;
              "null instanceof [type]" also returns false */
            if (!(o instanceof DownloadCheckResponse)) {
                return false;
            }
            DownloadCheckResponse c = (DownloadCheckResponse) o;
            return c.appId.equalsIgnoreCase(this.appId);
        }

        @Override
        public int hashCode() {
            return this.appId.hashCode();
        }
    }

    /**
     * Runs on the worker thread. It sets isRunning first, so startDownload rejects further
     * requests until an end-of-run code arrives.
     */
    private class DownloadRunnable implements Runnable {
        private ArrayList<EsimPackageInfo> packageInfoList;

        public DownloadRunnable(ArrayList<EsimPackageInfo> packageInfoList) {
            this.packageInfoList = packageInfoList;
        }


        @Override
        public void run() {
            EsimLog.dw(TAG,"DownloadRunnable()");
            isRunning = true;
            boolean isPackageInstalled;
            ArrayList<EsimPackageInfo> filteredEsimPackageInfo = new ArrayList<>(packageInfoList.size());
            // Each installed package is enabled. It is then dropped unless it asks for an update
            // check, so if every package is installed without that request the run ends with 714.
            for (EsimPackageInfo info : packageInfoList){
                isPackageInstalled = SharedCommonUtils.isExistPackage(mContext, info.getPackageName());
                if (isPackageInstalled){
                    HostManagerUtils.enableApplication(mContext,info.getPackageName());
                }

                if (!info.isCheckForUpdate() && isPackageInstalled){
                    continue;
                }

                filteredEsimPackageInfo.add(info);
            }

            if (filteredEsimPackageInfo.size() == 0){
                EsimLog.dw(TAG, "packages already installed. No need to download");
                sendEmptyMessage(714);
            } else {
                packageInfoList = filteredEsimPackageInfo;
                EsimLog.dw(TAG, "Package name for Downloading:"+filteredEsimPackageInfo);

                // Without a network the run ends with 711. arg1 is 0 if any remaining package is
                // non-optional and 1 if all are optional.
                if (!SharedCommonUtils.isDataNetworkAvailable(mContext)) {
                    Message msg = mDownloadThreadHandler.obtainMessage(711, 0, 0);

                    boolean nonOptionalPackageExist = false;
                    for (EsimPackageInfo info : packageInfoList) {
                        if (!info.isOptional()) {
                            nonOptionalPackageExist = true;
                            break;
                        }
                    }
                    if (nonOptionalPackageExist) {
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = 1;
                    }

                    sendMessage(msg);

                    return;
                }

                EsimLog.dw(TAG, "network is available. Starting download!");
                startDownloadInternal(packageInfoList);
            }
        }
    }
}
