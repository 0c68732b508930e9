/*
 * Runs queued wearable applications one at a time through a download-URL check, a download and an
 * install on the connected watch, keeping the application being processed at the head of
 * mDownloadQueue until its outcome arrives. addApps and addApp enqueue and call next only when
 * nothing was already running. next picks step1 (the URL check task) or step2, which either
 * downloads in step3 or installs right away through mDownloadListener. installResponse, called
 * with each install result, removes the head, raises notifications and broadcasts, and calls next
 * again. A lost network, a failed check, a missing package manager or an unexpected status goes to
 * wearableDisconnected, which empties the whole queue.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.RestoreInstallManager;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.core.PMFileTransListener;
import com.samsung.android.hostmanager.pm.core.PMResultSender;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.pm.model.WGTApplication;
import com.samsung.android.hostmanager.pm.model.WearableAppsCollection;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public final class InstallationQueue {
    private static final String TAG = "PM::" + InstallationQueue.class.getSimpleName();

    public static final int INSTALL_PROCESS_DISCONNECTED = 0;
    public static final int INSTALL_PROCESS_CONNECTED    = 1;

    /**
     * Shared instance made by getInstance; the public constructor can still build separate ones.
     */
    private static InstallationQueue mInstallationQueue = null;

    /**
     * Pending applications in arrival order. The head is the one being processed and is removed
     * only by installResponse or clearUpdateQueue. Created lazily by addApps and set back to null
     * when cleared.
     */
    private Queue<IWearableApplication> mDownloadQueue;
    private DownloadCheckURLTask mDownloadCheckURLTask;
    /**
     * Held while a DownloadApplicationTask runs so that isAutoInstallationInProgress stays true.
     * It is cleared by installResponse and by the missing-package-manager path in downloaded.
     */
    private DownloadApplicationTask mDownloadTask;

    private Context mContext;

    /**
     * installResponse tests its result against the literals 1 and 2, which match INSTALL_SUCESS
     * and INSTALL_FAILURE. DOWNLOAD_FAILURE is passed as a result to the package manager and the
     * restore listener.
     */
    public static final int INSTALL_SUCESS           = 1;

    public static final int INSTALL_FAILURE          = 2;

    public static final int DOWNLOAD_FAILURE         = 3;

    private RestoreInstallManager.RestoreInstallListener mRestoreInstallListener;

    public static final int INSTALL_LOWER_VERSION = 2;

    /**
     * Builds the instance on the first call and keeps that call's Context; later calls return the
     * same object and ignore their argument.
     */
    public static InstallationQueue getInstance(Context context) {
        if (mInstallationQueue == null) {
            mInstallationQueue = new InstallationQueue(context);
        }

        return mInstallationQueue;
    }

    public void setRestoreListener(RestoreInstallManager.RestoreInstallListener restoreInstallListener) {
        mRestoreInstallListener = restoreInstallListener;
    }

    public IWearableApplication getApplicationStubInstance() {
        return new WGTApplication("", "", "", "0");
    }


    public InstallationQueue(Context context) {
        mContext = context;
    }

    public void addApps(IWearableAppsCollection updateApps) {
        Log.i(TAG, "addApps");
        // If there are no apps in the queue, mean their is no process ongoing.
        boolean shallStart = !isAutoInstallationInProgress();
        Log.i(TAG, "addApps, shallStart [" + shallStart + "]");

        if (updateApps!= null) {

        for (IWearableApplication application : updateApps) {
            Log.i(TAG, "" + application);

            // Created inside the loop, so an empty collection leaves a null queue unchanged.
            if (mDownloadQueue == null ) {
                mDownloadQueue = new LinkedList<IWearableApplication>();
            }
            mDownloadQueue.add(application);
        }
        }
        else {
        	Log.e(TAG, "nothing to download/install");
        }
        // Example: queue null, no task, two apps added gives shallStart true, and next starts the
        // first. A later addApps while that one is in progress only appends, and the chain of
        // installResponse calls reaches it.
        if (mDownloadQueue != null && !mDownloadQueue.isEmpty() && shallStart)
            next();
    }

    public void addApp(IWearableApplication application) {
        Log.i(TAG, "addApp, app [" + application + "]");

        // A null application is ignored; otherwise it is wrapped in a one-element collection so
        // the queueing rules of addApps apply.
        if (application != null) {
            IWearableAppsCollection updateApps = new WearableAppsCollection();
            updateApps.add(application);

            addApps(updateApps);
        }
    }

    public boolean isAutoInstallationInProgress() {
        Log.i(TAG, "isAutoInstallationInProgress starts");
        Log.i(TAG, "isAutoInstallationInProgress mDownloadQueue [" + mDownloadQueue +
                "], mDownloadTask [" + mDownloadTask + "]");

        // Together with the next step, the result is true only when the queue has at least one
        // element or a download task is held. For example, an empty non-null queue with no task
        // gives false.
        boolean res = (mDownloadQueue != null || mDownloadTask != null);

        res = res && ( (mDownloadQueue != null && !mDownloadQueue.isEmpty()) || mDownloadTask != null );

        Log.i(TAG, "isAutoInstallationInProgress res [" + res + "]");

        return res;
    }

    /**
     * Cancels the installation request completely.
     */
    private void clearUpdateQueue() {
        Log.i(TAG, "clearUpdateQueue");

        // Each queued element gets an origin-specific notice before it is dropped, so pending
        // requests are not lost silently.
        if (mDownloadQueue != null && !mDownloadQueue.isEmpty()) {
            int queueLength = mDownloadQueue.size();

            // Loops over a size snapshot with peek and remove, so each element is handled exactly
            // once.
            while (queueLength > 0) {
                Log.i(TAG, "clearUpdateQueue queue is not empty");
                IWearableApplication currentElement = mDownloadQueue.peek();
                Log.i(TAG, "clearUpdateQueue, currentElement [" + currentElement + "]");
                if (SharedCommonUtils.isSamsungDevice()) {
                    if ((currentElement!= null) && (currentElement.getFromWhere() == 1)) {
                        Log.i(TAG, "clearUpdateQueue in queue samsung app store install request is present");
                        sendDisconnectedResponseToAppStore(currentElement);
                    } else if ((currentElement!= null) && (currentElement.getFromWhere() == 6)) {
                        Log.i(TAG, "clearUpdateQueue in queue auto updatable app is presnet");
                        AutoUpdateNotificationUtil.setInstalledAppNames(currentElement, 2);
                    }
                } else if ((currentElement!= null) && (AutoUpdateNotificationUtil.isInstallFromWebStore(currentElement.getFromWhere()))) {
                    Log.i(TAG, "WEBSTORE:: Install Complete noticiation");
                    AutoUpdateNotificationUtil.showInstallCompleteNotifiction(currentElement, 2);
                }
                mDownloadQueue.remove();
                queueLength--;
            }
            mDownloadQueue.clear();
        }
        else {
            Log.i(TAG, "clearUpdateQueue queue is empty or null");
        }
        // Set to null so that addApps starts a fresh queue and isAutoInstallationInProgress then
        // depends only on mDownloadTask.
        mDownloadQueue = null;
    }


    /**
     * Moves to next Update process
     */
    private void next() {
        Log.i(TAG, "next");

        if (mDownloadQueue != null && !mDownloadQueue.isEmpty()) {
            // Peeked, not polled: the head must stay in place so installResponse can find its
            // downloaded file and origin.
            IWearableApplication currentElement = mDownloadQueue.peek();

            if (currentElement == null) {
                Log.e(TAG, "next, currentElement is null");
                return;
            }

            // Example: an app with no URL but a downloaded path goes to step2 and straight to
            // install. An app with a URL but no path goes to step2 and then to step3 to download.
            if (TextUtils.isEmpty(currentElement.getDownloadURL()) && TextUtils.isEmpty(currentElement.getDownloadedPath())) {
                // this is first case. Lets start from step1, with check of download url exists or not.
                step1(currentElement);
            } else {
                // this is second case. as urlPath is present we can skip download url valdity
                step2(currentElement);
            }
        } else {
            Log.e(TAG, "next, queue is empty");
        }
    }

    /**
     * check download url
     * @param currentElement
     */
    private void step1(IWearableApplication currentElement) {
        Log.i(TAG, "step1");

        // Either Wi-Fi or mobile data is enough; with neither, the whole queue is dropped through
        // wearableDisconnected.
        if (Utils.isWiFiConnected(mContext) || Utils.isMobileConnected(mContext)) {
            //execute downloadchecktask in all cases
            mDownloadCheckURLTask = new DownloadCheckURLTask();
            mDownloadCheckURLTask.setListener(mDownloadCheckListener);
            // The outcome arrives asynchronously in mDownloadCheckListener.onDownloadChecked.
            mDownloadCheckURLTask.execute(currentElement);
        } else {
            wearableDisconnected(currentElement);
        }
    }

    /**
     * check if app is already downloaded. If yes start installation.
     * @param currentElement
     */
    private void step2(IWearableApplication currentElement) {
        Log.i(TAG, "step2");

        // Kept the below condition to check if app is already downloaded.
        if (TextUtils.isEmpty(currentElement.getDownloadedPath())) {
            step3(currentElement);
        } else {
            Log.i(TAG, "Install Case : App is already downloaded and starting install");
            // Calls the download listener directly with success, skipping the download task, so
            // mDownloadTask is not set for this app.
            mDownloadListener.downloaded(true, currentElement);
        }
    }

    /**
     * Download the app
     * @param currentElement
     */
    private void step3(IWearableApplication currentElement) {
        Log.i(TAG, "step3");
        Log.i(TAG, "Update Case : App is Downloading...");

        if (Utils.isWiFiConnected(mContext) || Utils.isMobileConnected(mContext)) {
            // when new app downloads image path will be empty. Assign the value when downloads starts.
            currentElement.setImagePath(getImagePath(currentElement.getFromWhere(), currentElement.getPackageName()));
            mDownloadTask = new DownloadApplicationTask(mContext);
            mDownloadTask.setListener(mDownloadListener);
            // The outcome comes back through mDownloadListener.downloaded.
            mDownloadTask.execute(currentElement);
        } else {
            wearableDisconnected(currentElement);
        }
    }

    /**
     * On install respnse
     * @param packageName
     * @param status
     * @param result
     */
    public void installResponse(String packageName, int status, int result) {
        // response from installer
        Log.i(TAG, "installResponse packageName [" + packageName + "], status [" + status + "], result [" + result + "]");

        // Cleared first so that, from here on, isAutoInstallationInProgress depends only on the
        // queue.
        mDownloadTask = null;
        PMUtils.getPMInstance(WearableDeviceFactory.getInstance().
                          getConnectedDeviceIdByType("Gear"));

        IWearableApplication currentElement = null;
        int fromWhere = 0;
        if (mDownloadQueue != null && !mDownloadQueue.isEmpty() ) {
            // The head is taken as the app this response is for; packageName is not compared
            // against it.
            currentElement = mDownloadQueue.peek();

            if (currentElement != null) {
                if(!TextUtils.isEmpty(currentElement.getDownloadedPath()) ) {
                    File tempFile = new File(currentElement.getDownloadedPath());
                    // The downloaded file is deleted whatever the status or result.
                    boolean delete = tempFile.delete();
                    FileDeleteLog.i(TAG, "installResponse,file [" + tempFile + "], was deleted [" + delete + "]" + currentElement.getDownloadedPath());
                } else {
                    Log.i(TAG, "tmp file can not be deleted because it has value [" + currentElement.getDownloadedPath() + "]");
                }

                fromWhere = currentElement.getFromWhere();
            }
        }

        if(mRestoreInstallListener != null) {
            mRestoreInstallListener.downloadResult(packageName, status, result);
        }

        // Example: result 1 reports setup state 5; result 2 or any other value reports 6.
        int setupState = 6;
        if(result == 1) {
            setupState = 5;
        }

        sendStubAppInstallResult(packageName, setupState, 0, fromWhere);

        // Drops any app registered in downloaded for origin 7.
        PMFileTransListener.getInstance().setApp(null);
        //  send it to ECOManager
        if (packageName != null && packageName.equals("com.samsung.android.ecomanager")) {
            Intent intent = new Intent("com.samsung.android.hostmanager.INSTALL_RESPONSE");
            intent.putExtra("status", status);
            intent.putExtra("result", result);
            BroadcastHelper.sendBroadcast(mContext, intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        }

        // Only status 1 or 2 moves on to the next app; any other status, for example 0, clears the
        // rest of the queue through wearableDisconnected.
        if (status == 1 ||
            status == 2) {

            // For origin 6, the result decides between the success and failure update
            // notifications. On failure, a cancel broadcast follows, which
            // sendCancelMessageToWebStore sends only for web-store origins.
            if (fromWhere == 6) {
                if (result == 1) {
                    AutoUpdateNotificationUtil.setInstalledAppNames(currentElement, result);
                    AutoUpdateNotificationUtil.showFinalUpdateNotification(true);
                } else {
                    AutoUpdateNotificationUtil.setInstalledAppNames(currentElement, result);
                    AutoUpdateNotificationUtil.showUpdateFailNotification(true, false);

                    if (currentElement != null) {
                        sendCancelMessageToWebStore(currentElement.getFromWhere(), currentElement);
                    }
                }
            }
            Log.i(TAG, "installResponse mDownloadQueue [" + mDownloadQueue + "]");
            if ((AutoUpdateNotificationUtil.isInstallFromWebStore(fromWhere))) {
                AutoUpdateNotificationUtil.showInstallCompleteNotifiction(currentElement, result);
                // With status 2 the web-store notification still shows, but neither the installed
                // nor the cancel broadcast is sent.
                if (status != 2) {
                    if ((result == 1) && (currentElement != null)) {
                        Intent intent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.SET_INSTALLED");
                        intent.putExtra("appID", currentElement.getappID());
                        BroadcastHelper.sendBroadcast(mContext, intent);
                    } else if ((result == 2) && (currentElement != null) ) {
                        sendCancelMessageToWebStore(currentElement.getFromWhere(), currentElement);
                    }
                }
            }

            // Removed only after the notifications above, which still use currentElement from the
            // head.
            if (mDownloadQueue != null && !mDownloadQueue.isEmpty()) {
                mDownloadQueue.remove();
            }

            // Example: three apps queued, the first from origin 6. After removal two remain, so
            // these final notifications are skipped. They appear once the queue is empty, or right
            // away when the head came from origin 1.
            if (((currentElement != null) && (currentElement.getFromWhere() == 1)) || (mDownloadQueue == null) || (mDownloadQueue.isEmpty()) ) {
                AutoUpdateNotificationUtil.showFinalUpdateNotification(false);
                AutoUpdateNotificationUtil.showUpdateFailNotification(false, true);
            }
            // Starts the following app; if none is left, next only logs.
            next();
        } else {
            wearableDisconnected(currentElement);
        }
    }


    /**
     * This method is called by download check api to give response on validity of downloadURL.
     */
    private DownloadCheckURLTask.DownloadCheckListener mDownloadCheckListener = new DownloadCheckURLTask.DownloadCheckListener() {

        @Override
        public void onDownloadChecked(boolean success, IWearableApplication app) {
            Log.i(TAG, "onDownloadChecked [" + success + "], application [" + app + "]");

            // The finished task is detached before acting, so it cannot call back again through
            // this listener.
            if (mDownloadCheckURLTask != null) {
                mDownloadCheckURLTask.setListener(null);
                mDownloadCheckURLTask = null;
            }

            if (success) {
                if (app != null) {
                    Log.i(TAG, "" + app);
                    // The watch connection is checked again after the URL check; if it dropped,
                    // the queue is cleared.
                    if (Utils.isGearConnected()) {
                        // A missing URL is reported to the restore listener (origin 4) or as setup
                        // state 2 (origin 7), but processing still continues into step2.
                        if ((app.getDownloadURL() == null)) {
                            if (app.getFromWhere() == 4 && mRestoreInstallListener != null) {
                                mRestoreInstallListener.downloadUrlResult(app.getPackageName(), false);
                            }
                            else if (app.getFromWhere() == 7) {
                                sendStubAppInstallResult(app.getPackageName(), 2, 0,
                                        app.getFromWhere());
                            }
                        }
                        step2(app);
                    } else {
                        Log.e(TAG, "not in idle state, so can not proceed with installation");
                        wearableDisconnected(app);
                    }
                }
            }
            else {
                // A failed check is handled like a disconnection and empties the whole queue.
                wearableDisconnected(app);
            }
        }
    };

    /**
     * download result listener's implementation
     */
    private IDownloadListener mDownloadListener = new IDownloadListener() {

        /**
         * Called from Downloadtask when download is finished
         */
        @Override
        public void downloaded(boolean success, IWearableApplication app) {
            Log.i(TAG, "downloaded success [" + success + "] for [" + app + "]");
            IPackageManager packageManager = CommonUtils.getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));

            // Handled like a disconnection: reported, and the queue is cleared.
            if (packageManager == null) {
                // Handled like a disconnection: reported, and the queue is cleared.
                Log.e(TAG, "ABNORMAL CASE, PM should not be NULL");
                mDownloadTask = null;
                wearableDisconnected(app);
                return;
            }

            if (app != null) {
                // Reports state 1 for a successful download and 2 for a failed one, always with
                // progress 0.
                int transStatus = success ? 1 : 2;
                sendStubAppInstallResult(app.getPackageName(), transStatus, 0,
                        app.getFromWhere());
                if (success == false) {
                    Log.i(TAG, "onPostExecute download failed, So skipping and updating the next app");
                    if ((AutoUpdateNotificationUtil.isInstallFromWebStore(app.getFromWhere()))) {
                        AutoUpdateNotificationUtil.showDownloadFailNotification(app);
                        sendCancelMessageToWebStore(app.getFromWhere(), app);
                    }
                    // The failure goes to the package manager with status 1 and DOWNLOAD_FAILURE
                    // instead of installing.
                    packageManager.autoUpdateInstallResponse(app.getPackageName(), 1, DOWNLOAD_FAILURE);
                } else if (success) {
                    Log.i(TAG, "onPostExecute downloadedFilePath [" + app.getDownloadedPath() + "]");

                    boolean isWgtinApk = app.getWgtInAPk();
                    Log.i(TAG, "Update Task onPostExecute() is isWgtinApk:"+isWgtinApk);
                    // For origin 1, a plain WGT is installed with its path and URI as type 1, with
                    // notification setup that depends on isSamsungDevice. A WGT inside an APK is
                    // installed with a signature instead.
                    if (app.getFromWhere() == 1) {
                        Log.i(TAG, "Install Request form Samsung App Store");
                        if (!isWgtinApk) {
                            if (!SharedCommonUtils.isSamsungDevice()) {
                                PMFileTransListener.getInstance().setNotificationBuilder(app);
                                AutoUpdateNotificationUtil.setInstalledAppNames(app, 1);
                            }
                            else {
                                PMFileTransListener.getInstance().sendGearTransInfo(app);
                            }
                            packageManager.getInstallRequestManager().installWGT(null, app.getDownloadedPath(), app.getDownloadedUri(), 1);
                        } else {
                            // The URI is preferred; the file path is used only when no URI was
                            // recorded.
                            if(app.getDownloadedUri() != null) {
                                packageManager.getInstallRequestManager().installAppWithSignature("", app.getPackageName(), 1, app.getDownloadedUri());
                            }else {
                                packageManager.getInstallRequestManager().installAppWithSignature("", app.getPackageName(), 1, app.getDownloadedPath());
                            }
                        }
                    } else if ((app.getFromWhere() == 4)
                            || (app.getFromWhere() == 7)) {
                        Log.i(TAG, "Install Request from Restore or watchface");

                        if (!isWgtinApk) {

                            if(app.getFromWhere() == 7) {
                                PMFileTransListener.getInstance().setApp(app);
                            }

                            packageManager.getInstallRequestManager().installWGT(null, app.getDownloadedPath(), app.getDownloadedUri(), app.getFromWhere());

                        } else {
                            if(app.getDownloadedUri() != null) {
                                packageManager.getInstallRequestManager().installAppWithSignature("", app.getPackageName(), 1, app.getDownloadedUri());
                            }else {
                                packageManager.getInstallRequestManager().installAppWithSignature("", app.getPackageName(), 1, app.getDownloadedPath());
                            }
                        }

                    } else {
                        // Any other origin is treated as an auto update and installed with type 6
                        // and no URI. Only non-APK WGTs are installed here; others are reported as
                        // failed installs.
                        Log.i(TAG, "Install Request form Auto Update");

                        PMFileTransListener.getInstance().setNotificationBuilder(app);
                        if (!isWgtinApk) {
                            packageManager.getInstallRequestManager().installWGT(null, app.getDownloadedPath(), null, 6);
                        } else {
                            packageManager.autoUpdateInstallResponse(app.getPackageName(), 1, INSTALL_FAILURE);
                        }
                    }
                }
            }
        }
    };

    /**
     * We are catching disconnected in two ways.
     * One if Gear is connected and in middle gear disconnects .. auto update should immediately stop and fail messages should send
     * Second if we know before hand that gear is not in connected state ..
     *
     * Stopping the auto update here for both cases
     * @param aElement
     */
    private void wearableDisconnected(IWearableApplication aElement) {
        Log.i(TAG, "Gear is disconnected case. So Stopping the auto update");

        // Only origin 6 has its auto-update install notification cancelled.
        if ((aElement != null && (aElement.getFromWhere() == 6))) {
            AutoUpdateNotificationUtil.cancelAutoUpdateInstallNotication();
        }

        if (aElement != null) {
            sendCancelMessageToWebStore(aElement.getFromWhere(), aElement);
        }

        // Cleared before the listeners below. If aElement is still the head, clearUpdateQueue also
        // sends its origin-specific notice.
        clearUpdateQueue();

        if ((aElement != null) && (mRestoreInstallListener != null)) {
            // The restore listener gets status 0 with DOWNLOAD_FAILURE for the interrupted app.
            mRestoreInstallListener.downloadResult(aElement.getPackageName(), 0, DOWNLOAD_FAILURE);
        }

        if((aElement != null)) {
            // Setup state 6 is the same value installResponse reports for a failed install.
            sendStubAppInstallResult(aElement.getPackageName(), 6, 0,
                    aElement.getFromWhere());
            PMFileTransListener.getInstance().setApp(null);
        }

        // Shown on every disconnection, even when no element was given.
        AutoUpdateNotificationUtil.showUpdateFailNotification(true, true);
    }

    public void clearWebStoreInstalledAppNames() {
        Log.i(TAG, "clearWebStoreInstalledAppNames");
        AutoUpdateNotificationUtil.clearWebStoreInstalledAppNames();
    }

    /**
     * Implemented by mDownloadListener, which is handed to DownloadApplicationTask and also called
     * directly by step2 for already-downloaded apps.
     */
    interface IDownloadListener {
        void downloaded(boolean success, IWearableApplication app);
    }


    /**
     * For web-store origins, returns a fixed file name under the encrypted files directory, the
     * device address path and an AUTO_UPDATE folder. Otherwise it asks the package manager for the
     * app icon, and returns null when there is no package manager.
     */
    public String getImagePath (int fromWhere, String packageName) {

        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        if (AutoUpdateNotificationUtil.isInstallFromWebStore(fromWhere)) {
            return FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath()  + File.separator
                    + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + "AUTO_UPDATE"
                    + File.separator + "webstore_imagefile_name.png";
        }

        IPackageManager packageManager = CommonUtils.getPackageManager(deviceID);

        if (packageManager != null) {
            return packageManager.getAppIcon(packageName, deviceID);
        } else {
            Log.i(TAG, "getImagePath GearPackage Manager is null");
        }
        return null;
    }

    /**
     * if we are installing from samsung app. we have to send responding according to cmd
     * @param element
     */
    private void sendDisconnectedResponseToAppStore(IWearableApplication element) {
        // Acts only for origin 1 and only when a package manager exists. It sends a callback with
        // the downloaded path and then a connection status, each with fixed codes.
        Log.i(TAG, "sendDisconnectedResponseToAppStore");

        IPackageManager pm = CommonUtils.
            getPackageManager(WearableDeviceFactory.getInstance().
                              getConnectedDeviceIdByType("Gear"));

        if (pm != null) {
            if (element.getFromWhere() == 1) {
                PMResultSender.getInstance(pm).
                               sendCallbackMessageToGalaxyStore(null, null,
                                                                element.getDownloadedPath(),
                                                                -1,
                                                                0,
                                                                1986);
                pm.sendConnectionStatusToGalaxyStore(1983,
                                                          -1002,
                                                          -1);
            }
        } else {
            Log.e(TAG, "sendDisconnectedResponseToAppStore, pm instance is null");
        }
    }

    /**
     * Broadcasts a cancel only for web-store origins; currentElement must be non-null in that
     * case, which every caller checks first.
     */
    private void sendCancelMessageToWebStore(int fromWhere, IWearableApplication currentElement) {
        if (AutoUpdateNotificationUtil.isInstallFromWebStore(fromWhere)) {
            Intent intent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.CANCEL_INSTALLING");
            intent.putExtra("appID", currentElement.getappID());
            BroadcastHelper.sendBroadcast(mContext, intent);
        }
    }

    /**
     * Every progress and outcome report in this class goes through here as message 9200 to
     * HMSetupHandler, carrying package name, state, progress and origin. sendToTarget posts it, so
     * it is handled later on the handler's thread.
     */
    private void sendStubAppInstallResult(String packageName, int state, int progress, int fromWhere) {
        Message message = HMSetupHandler.getInstance().obtainMessage(9200);
        Bundle result = new Bundle();
        result.putString("packageName", packageName);
        result.putInt("state", state);
        result.putInt("progress", progress);
        result.putInt("from_where", fromWhere);

        message.setData(result);
        message.sendToTarget();
    }
}
