/*
 * Bound Android service that lets the store package named by SAMSUNG_APPS_PACKAGENAME drive
 * installs, cancels, uninstalls, launches and queries on the connected wearable through the
 * ICheckAppInstallState binder. Most binder methods first pass checkSignatureForBind. They then
 * hand work to the device package manager from getPMInstance or to the InstallationQueue, often on
 * a worker thread that holds HMApplication.sPMLock. Progress comes back as Messages to
 * HMInstallStateHandler, which onBind registers with that package manager; the handler keeps the
 * install and uninstall state lists and calls the AIDL callbacks stored in them. The
 * installObserver and unInstallObserver fields are shared state: an install or remove call must
 * set them before the matching create-state message arrives, because each new entry copies
 * whichever callback is current at that moment.
 */
package com.samsung.android.hostmanager.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.aidl.ICancelInstallCallback;
import com.samsung.android.aidl.ICheckAppInstallState;
import com.samsung.android.aidl.ICheckAppInstallStateCallback;
import com.samsung.android.aidl.ICheckAppUnInstallStateCallback;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.DeviceManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a service class which communicates with samsungappstore aidl.
 */
public class HMSamsungAppStoreService extends Service{

    private static final String TAG = "PM:" + HMSamsungAppStoreService.class.getSimpleName();

    /**
     * Result codes that cancelInstall passes to ICancelInstallCallback.cancelInstallResult: 1 when
     * a pending transfer was cancelled, -1 when the matching entry had no live transfer id.
     */
    public static final int CANCEL_INSTALL_SUCCEEDED = 1;
    public static final int CANCEL_INSTALL_FAILED = -1;
    /**
     * Returned by getInstallingState and getInstalledResult when checkSignatureForBind fails, so a
     * denied query (-123456) can be told apart from a real state of 0.
     */
    public static final int DUMMY_VALUE_INT = -123456;

    /**
     * Request codes accepted by getWearableInfo, each selecting one stored or computed field; any
     * code outside the switch there yields an empty string.
     */
    public static final int WEARABLE_INFO_CSC_VERSION = 2001;
    public static final int WEARABLE_INFO_MODEL_NAME = 2002;
    public static final int WEARABLE_INFO_SWVERSION = 2003;
    public static final int WEARABLE_INFO_SERIAL = 2004;
    public static final int WEARABLE_INFO_GEAROSVERSION = 2005;
    public static final int WEARABLE_INFO_FAKE_MODEL = 2006;
    public static final int WEARABLE_INFO_GEARNAME = 2007;
    /**
     * Kept apart from the 200x range; getWearableInfo answers this code with the fixed string
     * "false" and reads no preference for it.
     */
    public static final int WEARABLE_INFO_ISVOLTDEVICE = 3001;

    /**
     * Failure codes reported through packageInstalled; -1002 is sent when no device package
     * manager is available or the connect type reads -1, and checkGMState also returns it when the
     * package manager is missing.
     */
    public static final int INSTALL_FAIL_SAP_CONNECTION = -1002;
    public static final int INSTALL_FAIL_UNKNOWN = -1000;
    public static final int INSTALL_FAIL_FC_CONNECTION = -1005;
    public static final int UNINTALL_FAIL_BT_CONNECTION = -1006;
    /**
     * State given to each new installPackageState entry created by
     * MESSAGE_CREATE_INSTALL_STATE_OBJECT, and the state getInstallingState reports until a state
     * message replaces it.
     */
    public static final int INSTALL_INSTALLING = 2;
    /**
     * Message.what codes for the install flow in HMInstallStateHandler. Data travels in the Bundle
     * under keys such as "hPackageName", "filePath", "returnCode", "state" and "id"; the connected
     * state uses arg1 and transfer completion passes an Integer in obj instead.
     */
    public static final int MESSAGE_BAPP_INSTALL_RESULT = 1981;
    public static final int MESSAGE_BAPP_INSTALLING_STATE = 1982;
    public static final int MESSAGE_BAPP_CONNECTED_STATE = 1983;
    public static final int MESSAGE_FILE_TRANSFER_ID = 1984;
    public static final int MESSAGE_FILE_TRANSFER_COMPLETE = 1985;
    public static final int MESSAGE_CREATE_INSTALL_STATE_OBJECT = 1986;
    public static final int MESSAGE_SET_PACKAGE_NAME_WGT_ONLY = 1987;
    public static final int MESSAGE_SET_FILE_PATH = 1988;
    /**
     * Rejection codes used by installWGT and installWGTOverN: -401 when
     * CommonUtils.isUltraPowerSavingMode() is true, -402 when the connect type reads 16.
     */
    public static final int INSTALL_FAIL_STATUS_UPSMODE = -401;
    public static final int INSTALL_FAIL_STATUS_REMOTE = -402;
    public static final int ERROR_UNINSTALL_IDLECLOCK = -600;


    public static final int INSTALL_FAIL_SPACE_NOT_AVAILABLE = -1007;
    //Uninstall
    public static final int MESSAGE_BAPP_UNINSTALL_RESULT = 2504;
    /**
     * Message.what codes for the uninstall flow, handled in the same switch as the install codes;
     * the create and set-name messages carry "hPackageName" and "_appId" in the Bundle.
     */
    public static final int MESSAGE_BAPP_UNINSTALLING_STATE = 2503;
    public static final int MESSAGE_BAPP_CONNECTED_STATE_FOR_UNINSTALL = 2502;
    public static final int MESSAGE_SET_UNINSTALL_PACKAGE_NAME_WGT_ONLY = 2501;
    public static final int MESSAGE_CREATE_UNINSTALL_STATE_OBJECT = 2500;
    /**
     * Uninstall state values; UNINSTALL_UNINSTALLING is the state passed when
     * MESSAGE_CREATE_UNINSTALL_STATE_OBJECT builds an entry.
     */
    public static final int UNINSTALL_SUCCESS = 0;
    public static final int UNINSTALL_FAILURE = 1;
    public static final int UNINSTALL_UNINSTALLING = 2;
    /**
     * Constant false, so checkSignatureForBind rejects outright whenever
     * CommonUtils.isSamsungDevice() is false, and checkExpectedSignature never takes its early
     * true return.
     */
    private static final boolean isSupportedToNonSamsungDevice = false;

    /**
     * Pending install entries: added on MESSAGE_CREATE_INSTALL_STATE_OBJECT, removed when their
     * result arrives, cleared on a connected-state message, and read by the binder getters and
     * cancelInstall. It is allocated in onCreate, so nothing may touch it before that.
     */
    private ArrayList<installPackageState> mInstallPackageState;
    /**
     * Pending uninstall entries, matched by package name or, before the name is filled in, by app
     * id.
     */
    private ArrayList<UnInstallPackageState> mUnInstallPackageState;


    // samsung apps package name.
    private static final String SAMSUNG_APPS_PACKAGENAME ="com.sec.android.app.samsungapps";

    /**
     * Certificates accepted by checkExpectedSignature for the store package when that package
     * lacks INSTALL_PACKAGES; a match is Signature.equals against any signer the platform reports
     * for it.
     */
    private static final Signature[] SIGNATURES = new Signature[]{
            new Signature("30820247308201b0a003020102020451068735300d06092a864886f" +
                    "70d01010505003068310b3009060355040613024b52310e300c060355040813" +
                    "055375776f6e310e300c060355040713055375776f6e31143012060355040a1" +
                    "30b53616d73756e6741707073310d300b060355040b13045445414d31143012" +
                    "0603550403130b53616d73756e6741707073301e170d3133303132383134313" +
                    "230355a170d3433303132313134313230355a3068310b300906035504061302" +
                    "4b52310e300c060355040813055375776f6e310e300c060355040713055375" +
                    "776f6e31143012060355040a130b53616d73756e6741707073310d300b06035" +
                    "5040b1304544541" +
                    "4d311430120603550403130b53616d73756e674170707330819f300d06092a8" +
                    "64886f70d010101050003818d0030818902818100879" +
                    "68cead7b144a9d31a2209c8c4e9b481bbad5f89160c661d" +
                    "4b9bd4fca61ac131994dea46c2142f0fb294147dd298009" +
                    "1bf2dd15d367e7d15175db67d8d3531f0fb49baf7a1bff7" +
                    "fdb35e15fe64939b6d7daa3e0e0c2ea6d6321190328c2461" +
                    "e74a1767d927705b80abe1061864c3bba510f1bd555554a" +
                    "72b75c2eec5810daf0203010001300d06092a864886f70d0" +
                    "1010505000381810011519" +
                    "1e525981813f758b9921c0ab0ae28ed71b95aacb5692bf55" +
                    "1dc6196dfae1583fa55eeba90f242dec3674404056a960d9" +
                    "2442a851a9101be437bb67bd561c5db6274fd7dabb103f46" +
                    "0ea53f23c6d00cbafce5954ae9e5ae067a81e77843bdf53e" +
                    "d65634c35678030c0c77b1a02ab3323ddc190b50f886715" +
                    "280b0f50a5d7")
    };


    /**
     * Callback that the next MESSAGE_CREATE_INSTALL_STATE_OBJECT copies into its new entry. Each
     * install method overwrites it with its caller's callback, so when installs overlap an entry
     * receives whichever callback was set last; onCreate seeds it with a logging observer.
     */
    private ICheckAppInstallStateCallback installObserver;
    /**
     * Same role for uninstall entries: removeApp sets it before asking the package manager to
     * uninstall, and MESSAGE_CREATE_UNINSTALL_STATE_OBJECT copies it.
     */
    private ICheckAppUnInstallStateCallback unInstallObserver;
    /**
     * One handler for the service's lifetime, registered with the device package manager in onBind
     * and checkInstalledWGTVersion and unregistered in onDestroy.
     */
    private final HMInstallStateHandler mHandler = new HMInstallStateHandler(this);

    /**
     * Created by a field initializer, so it runs on the looper of the thread that constructs the
     * service, the main thread for an Android Service; it applies install and uninstall progress
     * messages to the service's state lists.
     */
    public static class HMInstallStateHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep a destroyed service reachable; once the
         * service is collected, get() returns null and the message is dropped.
         */
        private WeakReference<HMSamsungAppStoreService> mService;

        public HMInstallStateHandler(final HMSamsungAppStoreService activity) {
            mService = new WeakReference<HMSamsungAppStoreService>(activity);
        }

        /**
         * Each case finds the entry a message refers to, by transfer id, file path, package name
         * or app id, then updates it, reports through its callback or removes it. Most cases stop
         * at the first match, so duplicates beyond the first are left untouched.
         */
        @Override
        public void handleMessage(Message msg) {
            String UnInstallResultpackageName;
            String InstallResultpackageName = null;
            String packName;
            String packageName = null;
            int UnInstallReturnValue;
            int UnInstallConnectedState = 0;
            int UnInstallingState = 0;
            int installReturnCode;
            int connectedState;
            int installingState = 0;
            int transferID;
            String filePath;
            String apkFilePath;
            String wgtOnlyFilePath;
            String consumerFilePath;

            HMSamsungAppStoreService activity = mService.get();

            if (activity != null) {
                Log.d(TAG, "handleMessage");
                // Sizes are read once before the switch and used as loop bounds, so a case that
                // shrinks a list inside its loop must refresh the count or stop iterating.
                int installCount = activity.mInstallPackageState.size();
                int uninstallCount = activity.mUnInstallPackageState.size();
                switch (msg.what) {

                    // Marks a transfer as finished by resetting its id to 0 on the first entry
                    // holding it; cancelInstall only cancels ids other than 0 and -1, so after
                    // this message a cancel reports CANCEL_INSTALL_FAILED.
                    case MESSAGE_FILE_TRANSFER_COMPLETE:
                        // obj must be a non-null Integer: unboxing null throws
                        // NullPointerException and any other type throws ClassCastException.
                        transferID = (Integer) msg.obj;
                        Log.d(TAG, "MESSAGE_FILE_TRANSFER_COMPLETE, transferID = " + transferID);
                        for (int i = 0; i < installCount; i++) {
                            if (activity.mInstallPackageState.get(i).getTransferID() == transferID) {
                                Log.d(TAG, "MESSAGE_FILE_TRANSFER_COMPLETE setTransferID to 0");
                                activity.mInstallPackageState.get(i).setTransferID(0);
                                break;
                            }
                        }
                        break;

                    // Links a file transfer to its install entry by exact file path. For example,
                    // id 7 with path /x/a.wgt sets mTransferID to 7 on the first entry whose
                    // mFilePath equals /x/a.wgt.
                    case MESSAGE_FILE_TRANSFER_ID:
                        transferID = msg.getData().getInt("id");
                        filePath = msg.getData().getString("filePath");
                        Log.d(TAG, "MESSAGE_FILE_TRANSFER_ID, transferID = "
                                + transferID + ", filePath = " + filePath);

                        for (int i = 0; i < installCount; i++) {
                            String path = activity.mInstallPackageState.get(i).getFilepath();
                            // Entries whose path is still null are skipped with a log line rather
                            // than compared, since MESSAGE_SET_FILE_PATH may not have filled them
                            // yet.
                            if (path != null && path.equals(filePath)) {
                                Log.d(TAG,
                                        "MESSAGE_FILE_TRANSFER_ID save transferID :" + transferID);
                                activity.mInstallPackageState.get(i).setTransferID(transferID);
                                break;
                            } else if (path == null) {
                                Log.d(TAG, "filepath is null in install state object ");
                            }
                        }

                        break;
                        
                    // Delivers the final result: the first entry whose package name equals
                    // "hPackageName" gets packageInstalled(name, returnCode) on its stored
                    // callback and is removed, so later messages for that name find nothing.
                    case MESSAGE_BAPP_INSTALL_RESULT:
                        InstallResultpackageName = msg.getData().getString("hPackageName");
                        installReturnCode = msg.getData().getInt("returnCode");
                        Log.d(TAG, "MESSAGE_BAPP_INSTALL_RESULT hPackageName : "
                                + InstallResultpackageName + ", returnCode : " + installReturnCode);
                        
                       for (int i = 0; i < installCount; i++) {
                            packName = activity.mInstallPackageState.get(i).getPackageName();
                            if (packName != null && packName.equals(InstallResultpackageName)) {
                                try {
                                    Log.d(TAG,"return install callback hpackageName : "+InstallResultpackageName);
                                    activity.mInstallPackageState.get(i).getInstallCallback()
                                            .packageInstalled(InstallResultpackageName,
                                                    installReturnCode);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, "index = " + i + ", returnCode : " + installReturnCode);
                                // Removal happens whether or not the remote call threw, so a
                                // caller whose process died cannot leave its entry in the list;
                                // break follows because the index is no longer valid.
                                activity.mInstallPackageState.remove(i);
                                break;
                            } else if (packName == null) {
                                Log.d(TAG, "package name null in install state object ");
                                try {
                                    Log.d(TAG,"return install callback hpackageName : "+InstallResultpackageName);
                                    activity.mInstallPackageState.get(i).getInstallCallback()
                                            .packageInstalled(InstallResultpackageName,
                                                    installReturnCode);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                                activity.mInstallPackageState.remove(i);
                                installCount = activity.mInstallPackageState.size();
                            }
                        }
                        break;

                    // Uninstall counterpart of the install result: the first entry whose package
                    // name equals "hPackageName" receives packageUnInstalled with the return code
                    // and is then removed.
                    case MESSAGE_BAPP_UNINSTALL_RESULT:
                    	UnInstallResultpackageName = msg.getData().getString("hPackageName");
                        UnInstallReturnValue = msg.getData().getInt("returnCode");
                        Log.d(TAG, "MESSAGE_BAPP_UNINSTALL_RESULT hPackageName : "
                                + UnInstallResultpackageName + ", returnCode : " + UnInstallReturnValue);
                        Log.d(TAG, "MESSAGE_BAPP_UNINSTALL_RESULT mUnInstallPackageState_count" + uninstallCount);
                        
                       for (int i = 0; i < uninstallCount; i++) {
                            packName = activity.mUnInstallPackageState.get(i).getPackageName();
                            if (packName != null && packName.equals(UnInstallResultpackageName)) {
                                try {
                                    Log.d(TAG,"return Uninstall callback hpackageName : "+UnInstallResultpackageName);
                                    activity.mUnInstallPackageState.get(i).getUnInstallCallback()
                                            .packageUnInstalled(UnInstallResultpackageName,
                                            		UnInstallReturnValue);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, "index = " + i + ", returnCode : " + UnInstallReturnValue);
                                activity.mUnInstallPackageState.remove(i);
                                break;
                            } else if (packName == null) {
                                Log.d(TAG, "package name null in Uninstall state object ");
                                // Entries without a package name are dropped without a callback.
                                // Refreshing uninstallCount and stepping i back re-examines the
                                // element that shifted into index i: with [null, "a"] and target
                                // "a", i=0 removes null, the count becomes 1, i goes to -1 then 0,
                                // and "a" is found.
                                activity.mUnInstallPackageState.remove(i);
                                uninstallCount = activity.mUnInstallPackageState.size();
                                i--;
                            }
                        }
                       break;                        
                    // Records an intermediate installing state for the matching package so
                    // getInstallingState can return it to the store; no callback is made and the
                    // entry stays in the list.
                    case MESSAGE_BAPP_INSTALLING_STATE:
                        InstallResultpackageName = msg.getData().getString("hPackageName");
                        installingState = msg.getData().getInt("state");
                        Log.d(TAG, "MESSAGE_BAPP_INSTALLING_STATE hPackageName : "
                                + InstallResultpackageName + ", state :" + installingState);

                        for (int i = 0; i < installCount; i++) {
                            packName = activity.mInstallPackageState.get(i).getPackageName();
                            if (packName != null && packName.equals(InstallResultpackageName)) {
                                Log.d(TAG, "index = " + i + ", state : " + installingState);
                                activity.mInstallPackageState.get(i).setInstallingState(
                                        installingState);
                                break;
                            } else if (packName == null) {
                                Log.d(TAG, "package name null in install state object ");
                            }
                        }
                        break;
                        
                    case MESSAGE_BAPP_UNINSTALLING_STATE:
                        UnInstallResultpackageName = msg.getData().getString("hPackageName");
                        UnInstallingState = msg.getData().getInt("state");
                        Log.d(TAG, "MESSAGE_BAPP_UNINSTALLING_STATE hPackageName : "
                                + UnInstallResultpackageName + ", state :" + UnInstallingState);

                        for (int i = 0; i < uninstallCount; i++) {
                            packName = activity.mUnInstallPackageState.get(i).getPackageName();
                            if (packName != null && packName.equals(UnInstallResultpackageName)) {
                                Log.d(TAG, "index = " + i + ", Uninstall_state : " + UnInstallingState);
                                activity.mUnInstallPackageState.get(i).setUnInstallingState(UnInstallingState);
                                break;
                            } else if (packName == null) {
                                Log.d(TAG, "package name null in install state object ");
                            }
                        }
                        break;                        
                        
                    // A connection-state change ends all pending installs: arg1 becomes both the
                    // installing state and the result of each entry, is reported through each
                    // entry's callback with that entry's package name, which may still be null,
                    // and the list is cleared.
                    case MESSAGE_BAPP_CONNECTED_STATE:
                        connectedState = msg.arg1;
                        Log.d(TAG, "MESSAGE_BAPP_CONNECTED_STATE, state: " + connectedState);

                        for (int i = 0; i < installCount; i++) {
                            activity.mInstallPackageState.get(i).setInstalledResult(connectedState);
                            activity.mInstallPackageState.get(i).setInstallingState(connectedState);
                            try {
                                activity.mInstallPackageState
                                        .get(i)
                                        .getInstallCallback()
                                        .packageInstalled(
                                                activity.mInstallPackageState.get(i)
                                                        .getPackageName(), connectedState);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
						// Cleared only after the loop, so the index walk over the installCount
						// entries read before the switch stays valid throughout.
						activity.mInstallPackageState.clear();
                        break;
                        
                    // Uninstall counterpart: arg1 is reported to each pending uninstall callback
                    // with its package name, then the whole list is emptied.
                    case MESSAGE_BAPP_CONNECTED_STATE_FOR_UNINSTALL:
                        UnInstallConnectedState = msg.arg1;
                        Log.d(TAG, "MESSAGE_BAPP_CONNECTED_STATE_FOR_INSTALL, state: " + UnInstallConnectedState);

                        for (int i = 0; i < uninstallCount; i++) {
                            activity.mUnInstallPackageState.get(i).setUnInstallingState(UnInstallConnectedState);
                            try {
                                activity.mUnInstallPackageState
                                        .get(i)
                                        .getUnInstallCallback()
                                        .packageUnInstalled(
                                                activity.mUnInstallPackageState.get(i)
                                                        .getPackageName(), UnInstallConnectedState);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        activity.mUnInstallPackageState.clear();                        
                        break;
                        
                    // Starts tracking an install with state INSTALL_INSTALLING, result 0, transfer
                    // id 0 and the callback currently in installObserver; the package name is null
                    // when the Bundle lacks "hPackageName" and can be filled later by
                    // MESSAGE_SET_PACKAGE_NAME_WGT_ONLY.
                    case MESSAGE_CREATE_INSTALL_STATE_OBJECT:
                        packageName = msg.getData().getString("hPackageName");
                        apkFilePath = msg.getData().getString("filePath");
                        Log.d(TAG, "MESSAGE_CREATE_INSTALL_STATE_OBJECT, packageName: "
                                + packageName + ", filePath: " + apkFilePath);
                        // The activity.new form is required because installPackageState is an
                        // inner class bound to a service instance and the handler is a static
                        // nested class.
                        installPackageState ips = activity.new installPackageState(packageName,
                                INSTALL_INSTALLING, 0, apkFilePath, activity.installObserver);
                        activity.mInstallPackageState.add(ips);
                        break;
                        
                    // Starts tracking an uninstall keyed by "hPackageName" and "_appId", holding
                    // the callback currently in unInstallObserver.
                    case MESSAGE_CREATE_UNINSTALL_STATE_OBJECT:

                        packageName = msg.getData().getString("hPackageName");
                        String appId = msg.getData().getString("_appId");
                        Log.d(TAG, "MESSAGE_CREATE_UNINSTALL_STATE_OBJECT, packageName: " + packageName);
                          UnInstallPackageState Uninstall_ips = activity.new UnInstallPackageState( packageName, UNINSTALL_UNINSTALLING,0 , appId ,activity.unInstallObserver);
                         activity.mUnInstallPackageState.add(Uninstall_ips);
                        break;                        

                    // Fills in the package name on the first entry whose file path equals
                    // "filePath", so later result and state messages, which match by package name,
                    // can find that entry.
                    case MESSAGE_SET_PACKAGE_NAME_WGT_ONLY:
                        packageName = msg.getData().getString("hPackageName");
                        wgtOnlyFilePath = msg.getData().getString("filePath");

                        for (int i = 0; i < installCount; i++) {
                            if (activity.mInstallPackageState.get(i).getFilepath() != null
                                    && activity.mInstallPackageState.get(i).getFilepath().equals(wgtOnlyFilePath)) {
                                Log.d(TAG, "Setting package name to install state object in wgtOnly:" + packageName);
                                activity.mInstallPackageState.get(i).setPackageName(packageName);
                                break;
                            }
                        }
                        break;
                        
                    // Fills in the package name on the first uninstall entry whose app id equals
                    // "_appId"; equals is called on each scanned entry's app id, so those ids must
                    // be non-null.
                    case MESSAGE_SET_UNINSTALL_PACKAGE_NAME_WGT_ONLY:
                        packageName = msg.getData().getString("hPackageName");
                         appId = msg.getData().getString("_appId");
                        for (int i = 0; i < uninstallCount; i++) {
                            if (activity.mUnInstallPackageState.get(i).getappId().equals(appId)) {
                                Log.d(TAG, "Setting package name to uninstall state object in wgtOnly:" + packageName);
                                activity.mUnInstallPackageState.get(i).setPackageName(packageName);
                                break;
                            }
                        }                        
                        
                         break;                        

                    // Reverse of MESSAGE_SET_PACKAGE_NAME_WGT_ONLY: finds the entry by package
                    // name and stores its file path, which MESSAGE_FILE_TRANSFER_ID later matches
                    // against.
                    case MESSAGE_SET_FILE_PATH:
                        packageName = msg.getData().getString("hPackageName");
                        consumerFilePath = msg.getData().getString("filePath");
                        Log.d(TAG, "MESSAGE_SET_FILE_PATH, hPackageName : " + packageName
                                + "filePath:" + consumerFilePath);
                        for (int i = 0; i < installCount; i++) {
                            packName = activity.mInstallPackageState.get(i).getPackageName();
                            if (packName != null && packName.equals(packageName)) {
                                Log.d(TAG, packageName
                                        + " found in install state list, Setting the file path");
                                activity.mInstallPackageState.get(i).setFilePath(consumerFilePath);
                                break;
                            } else if (packName == null) {
                                Log.d(TAG, "package name null in install state object ");
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Per-install record written by the handler and read by the binder getters and cancelInstall;
     * it pairs the package name and file path with the callback that must hear the outcome.
     */
    private class installPackageState {
        String mPackageName = null;
        /**
         * Returned by getInstallingState; starts at INSTALL_INSTALLING and is replaced by state
         * and connected-state messages.
         */
        int mInstallingState = 0;
        /**
         * Returned by getInstalledResult; 0 at creation and changed only by
         * MESSAGE_BAPP_CONNECTED_STATE.
         */
        int mInstalledResult = 0;
        String mFilePath = null;
        ICheckAppInstallStateCallback mInstallCallback = null;
        /**
         * Set from MESSAGE_FILE_TRANSFER_ID and reset to 0 on completion; 0 means no cancellable
         * transfer.
         */
        int mTransferID;

        public installPackageState(String name, int state, int result, String filePath,
                ICheckAppInstallStateCallback observer) {
            mPackageName = name;
            mInstallingState = state;
            mInstalledResult = result;
            mFilePath = filePath;
            mTransferID = 0;
            mInstallCallback = observer;
        }

        public void setInstallingState(int state) {
            mInstallingState = state;
        }

        public void setInstalledResult(int state) {
            mInstalledResult = state;
        }

        public void setTransferID(int id) {
            mTransferID = id;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public void setFilePath(String consumerFilePath) {
            mFilePath = consumerFilePath;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public int getInstallingState() {
            return mInstallingState;
        }

        public int getInstalledState() {
            return mInstalledResult;
        }

        public int getTransferID() {
            return mTransferID;
        }

        public String getFilepath() {
            return mFilePath;
        }

        public ICheckAppInstallStateCallback getInstallCallback() {
            return mInstallCallback;
        }
    };
    
    /**
     * Per-uninstall record holding the package name, app id and the callback that receives
     * packageUnInstalled.
     */
    private class UnInstallPackageState {
        String mPackageName = null;
        String mappID = null;
        ICheckAppUnInstallStateCallback mUnInstallCallback = null;

        public UnInstallPackageState(String name, int state, int result, String appId,
                ICheckAppUnInstallStateCallback observer) {
            mPackageName = name;
           mappID= appId; 
           mUnInstallCallback = observer;
        }

        public void setUnInstallingState(int state) {
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }
        
        public String getPackageName() {
            return mPackageName;
        }
        
        public String getappId() {
            return mappID;
        }
        
        public ICheckAppUnInstallStateCallback getUnInstallCallback() {
            return mUnInstallCallback;
        }
    };

    /**
     * Lists and default observers are created here, so they exist before any message is handled or
     * binder call served; the logging observers serve until a caller supplies its own callback.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");

        installObserver = new CheckAppInstallResultObserver();
        mInstallPackageState = new ArrayList<installPackageState>();
        unInstallObserver = new CheckAppUnInstallResultObserver();
        mUnInstallPackageState = new ArrayList<UnInstallPackageState>();                
    }

    /**
     * Default install callback that only logs; entries created before any install call has set
     * installObserver report to it.
     */
    class CheckAppInstallResultObserver extends ICheckAppInstallStateCallback.Stub {
        @Override
        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            Log.d(TAG, "packageInstalled  packageName:" + packageName + ", returnCode = "
                    + returnCode);
        }
    }

    
    /**
     * Default uninstall callback that only logs the package name and return code.
     */
    class CheckAppUnInstallResultObserver extends ICheckAppUnInstallStateCallback.Stub {
	    @Override
	    public void packageUnInstalled( String packageName, int returnCode) throws RemoteException {
		Log.d(TAG, "packageUnInstalled  packageName:" + packageName + ", returnCode = " + returnCode);
	    }
    }
    
	/**
	 * Cancel callback that only logs the package name and return code it receives.
	 */
	class CancelInstallResultObserver extends ICancelInstallCallback.Stub {
	    @Override
	    public void cancelInstallResult( String packageName, int returnCode) throws RemoteException {
		Log.d(TAG, "cancelInstallResult packageName: " + packageName + ", returnCode = " + returnCode);
	    }
	}

    /**
     * Registers mHandler with the current device's package manager so progress messages reach this
     * service. When no package manager is found, the binder is still returned and registration
     * happens only if checkInstalledWGTVersion is called later.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        Log.d(TAG, "onBind() called ");

        IPackageManager pm = getPMInstance();
        if (pm != null) {
            pm.setCheckInstallStatusHandler(mHandler);
        } else {
            Log.d(TAG, "IPackageManager instance is null in onBind");
        }
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind(intent) called ");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() called ");

        // The package manager is looked up afresh here rather than remembered from onBind, so it
        // is the one for the device connected at destroy time.
        IPackageManager pm = getPMInstance();
        if (pm != null) {
            // Passing null unregisters the handler so the package manager stops posting to a
            // service that is being torn down.
            pm.setCheckInstallStatusHandler(null);

        } else {
            Log.d(TAG, "IPackageManager instance is null in onDestroy");
        }
        super.onDestroy();
    }

    /**
     * Resolves the package manager on each call: the connected device id for type "Gear", then
     * that device's DeviceManager. Returns null when there is no device manager or
     * DeviceNotSupportedException is thrown, so callers must handle null.
     */
    private IPackageManager getPMInstance(){
        IPackageManager pm = null;

        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Log.d(TAG, "Device id instance for getPMInstance()-->" + deviceID);
        try {
            DeviceManager dm = WearableDeviceFactory.getInstance().getDeviceManager(deviceID);
            if (dm != null) {
                pm = dm.getPackageManager();
            } else {
                Log.d(TAG, "DeviceManager is null in getPMInstance()");
            }
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        return pm;
    }


    /**
     *
     * @return if Samsung Apps is system app, return true. Otherwise, return
     *         false.
     */
    private boolean hasPermission(){
        boolean result = false;
        // The permission is checked for the package named by SAMSUNG_APPS_PACKAGENAME; when it is
        // granted, checkSignatureForBind accepts without comparing signatures.
        if (getPackageManager().checkPermission(Manifest.permission.INSTALL_PACKAGES, SAMSUNG_APPS_PACKAGENAME) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Samsung Apps is System App");
            result = true;
        } else {
            Log.d(TAG, "Samsung Apps is not System App");
            result = false;
        }
        return result;
    }

    /**
     *
     * @return if signature check is valid, return true. Otherwise, return
     *         false.
     */
    public boolean checkSignatureForBind(){
        // Gate used by most binder methods, checked in order: the device check, then presence of
        // the store package, then either the INSTALL_PACKAGES grant or a signature match. Example:
        // with isSamsungDevice() true and the store installed without that permission, the result
        // is true only if one of its signers equals an entry in SIGNATURES.
        boolean result = false;

        // With isSupportedToNonSamsungDevice fixed to false, this rejects whenever
        // CommonUtils.isSamsungDevice() is false.
        if (!CommonUtils.isSamsungDevice() && !isSupportedToNonSamsungDevice) {
            return false;
        }
        if (!isExistPackage(SAMSUNG_APPS_PACKAGENAME)) {
            Log.d(TAG, "Access to API is denied. There is no Samsung Apps.");
            return false;
        }

        // Starts as accepted; only a missing permission together with no matching signature turns
        // it back to false.
        result = true;
        if (!hasPermission()) {
            if (!checkExpectedSignature()) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Compares every signer of the store package with every entry of SIGNATURES and returns true
     * on the first equal pair; a null signature array or a missing package yields false.
     */
    private boolean checkExpectedSignature(){

        if (isSupportedToNonSamsungDevice) {
            return true;
        }
        boolean result = false;
        try {
            Signature[] sigs = getSignatures(SAMSUNG_APPS_PACKAGENAME);
            if (sigs == null) {
                return result;
            }
            for (Signature sig : sigs) {
                for (int i = 0; i < SIGNATURES.length; i++) {
                    if (SIGNATURES[i].equals(sig)) {
                        Log.d(TAG, "Signature matched! .:" + sig);
                        return true;
                    }
                }
            }
        } catch (NameNotFoundException e) {
            Log.d(TAG, "samsung apps is not existed");
        }
        return result;
    }

    /**
     * Throws NameNotFoundException when the package is not installed; checkExpectedSignature
     * catches it and returns false.
     */
    private Signature[] getSignatures(String packageName) throws NameNotFoundException {
        PackageInfo packageInfo = getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        Signature[] sigs = packageInfo.signatures;
        return sigs;
    }

    /**
     * Presence test through getPackageInfo: any exception, not only NameNotFoundException, counts
     * as the package being absent.
     */
    private boolean isExistPackage( String packagename) {

        boolean ret = false;
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            ret = true;
        } catch (NameNotFoundException e) {
            ret = false;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * AIDL implementation returned from onBind. Its methods run on binder threads, so the longer
     * install paths start worker threads that serialize on HMApplication.sPMLock with other code
     * holding that lock.
     */
    private final ICheckAppInstallState.Stub mBinder =  new ICheckAppInstallState.Stub() {
        // Installs by package name. After the gate, a worker thread takes sPMLock, makes the
        // caller's callback current and asks the install request manager to install; with no
        // package manager the callback at once receives INSTALL_FAIL_SAP_CONNECTION.
        @Override
        public void installViaPackageName( String hPackageName,
                final ICheckAppInstallStateCallback observer) throws RemoteException {
            Log.d(TAG, "installViaPackageName(), packagename: " + hPackageName);
            if (true == checkSignatureForBind()) {
                try {
                    Log.d(TAG, "installViaPackageName() start");
                    final ICheckAppInstallStateCallback iObserver = observer;
                    final String packageName = hPackageName;
                    Thread installViaPackageNameThr = new Thread("THR:SamsungAppStore") {
                        public void run() {
				            synchronized (HMApplication.sPMLock) {
				                Log.d(TAG, "installApp() inside synchronized block");
				                // Written under the lock; the handler later copies whatever value
				                // this field holds when MESSAGE_CREATE_INSTALL_STATE_OBJECT
				                // arrives for the new request.
				                installObserver = iObserver;
				                IPackageManager pm = getPMInstance();
				                if (pm != null) {
				                    pm.getInstallRequestManager().installApp("", packageName, null, 1);
				                } else {
				                    Log.d(TAG, "IPackageManager instance is null in installViaPackageName ");
				                    try {
				                        iObserver.packageInstalled(packageName, INSTALL_FAIL_SAP_CONNECTION);
				                    } catch (RemoteException e) {
				                        e.printStackTrace();
				                    }
				                }
				            }
	                    }
                    };
                    // The binder call returns as soon as the thread starts, so the caller learns
                    // the outcome only through its callback.
                    installViaPackageNameThr.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installViaPackageName() is denied since caller has not permission");
            }
        }

        // Records the package as prepared by storing true under its name in the private
        // "prepared_install_from_samsungapps" preferences; commit() writes synchronously, so the
        // binder thread waits for the write.
        @SuppressLint("CommitPrefEdits")
        @Override
        public void prepareInstall( String hPackageName) throws RemoteException {
            Log.d(TAG, "HMSamsungAppStoreService prepareInstall(), packagename: " + hPackageName);
            if (true == checkSignatureForBind()) {

                SharedPreferences prefs = getSharedPreferences("prepared_install_from_samsungapps", MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean(hPackageName, true);
                ed.commit();
            } else {
                Log.d(TAG, "prepareInstall() is denied since caller has not permission");
            }

        }
        // Scans all entries without breaking, so with duplicate package names the last match wins;
        // with no match it returns 0, and a denied caller gets DUMMY_VALUE_INT.
        @Override
        public int getInstallingState(String hPackageName)
                throws RemoteException {
            Log.d(TAG, "getInstallingState()");

            int STATE = 0;
            if (true == checkSignatureForBind()) {
                int count = mInstallPackageState.size();
                for (int i = 0; i < count; i++) {
                    if (mInstallPackageState.get(i).getPackageName() != null
                            && mInstallPackageState.get(i).getPackageName().equals(hPackageName)) {
                        STATE = mInstallPackageState.get(i).getInstallingState();
                        Log.d(TAG, "getInstalledResult() STATE = " + STATE);
                    }
                }
            } else {
                Log.d(TAG, "getInstallingState()is denied since caller has not permission");
                STATE = DUMMY_VALUE_INT;
            }
            return STATE;
        }


        // Same scan as getInstallingState but returns the stored result, 0 unless a
        // connected-state message changed it; a denied caller gets DUMMY_VALUE_INT.
        @Override
        public int getInstalledResult( String hPackageName) throws RemoteException {
            Log.d(TAG, "getInstalledResult()");
            int returnCode = 0;

            if(true == checkSignatureForBind()){
                int count = mInstallPackageState.size();
                for (int i = 0; i < count; i++) {
                    if (mInstallPackageState.get(i).getPackageName() != null
                            && mInstallPackageState.get(i).getPackageName().equals(hPackageName)) {
                        returnCode = mInstallPackageState.get(i).getInstalledState();
                        Log.d(TAG, "getInstalledResult(), returnCode = " + returnCode);
                    }
                }
            } else {
                Log.d(TAG, "getInstalledResult() is denied since caller has not permission");
                returnCode = DUMMY_VALUE_INT;
            }
            return returnCode;
        }

        // Queues a WGT file for install. The worker thread rejects in a fixed order: power-saving
        // mode (-401), connect type 16 (-402), connect type -1 (-1002); only after those checks
        // pass, and with a package manager present, does it build a stub from InstallationQueue
        // and add it.
        @Override
        public void installWGT(String absolutePathOfWGTFile, ICheckAppInstallStateCallback observer)
                throws RemoteException {
            Log.d(TAG, "installWGT(), packagename: " + absolutePathOfWGTFile);
            if (true == checkSignatureForBind()) {
                try {
                    Log.d(TAG, "installWGT() start");
                    final ICheckAppInstallStateCallback iObserver = observer;
                    final String filePath = absolutePathOfWGTFile;
                    Thread installWGTThr = new Thread("THR:SamsungAppStore2") {
                        public void run() {
				            synchronized (HMApplication.sPMLock) {
				                Log.d(TAG, "installWGT() inside synchronized block");
				                // This assigns the service field; the installObserver(...) calls
				                // below resolve to the stub's own helper method because they pass
				                // arguments.
				                installObserver = iObserver;
				                IPackageManager pm = getPMInstance();

				                String deviceID = WearableDeviceFactory.getInstance()
				                        .getConnectedDeviceIdByType("Gear");
	                            // Rejections put the file path in the package-name argument of
	                            // packageInstalled, since this method is given only a path.
	                            if (CommonUtils.isUltraPowerSavingMode()) {
	                                Log.d(TAG, "Install Rejected, reason of Gear is in UPS mode");
	                                installObserver(filePath, iObserver, INSTALL_FAIL_STATUS_UPSMODE);
	                            } else if (16 == SAPHolder
	                                    .getCMConnectType(deviceID)) {
	                                Log.d(TAG, "Install Rejected, reason of Gear is in SCS");
	                                installObserver(filePath, iObserver, INSTALL_FAIL_STATUS_REMOTE);
	                            } else if (-1 == SAPHolder
	                                    .getCMConnectType(deviceID)) {
	                                Log.d(TAG,
	                                        "Install Rejected, reason of Gear is in SAP_CONNECTION");
	                                installObserver(filePath, iObserver, INSTALL_FAIL_SAP_CONNECTION);
	                            } else if (pm != null) {
	                                // The stub carries the downloaded path, setFromWhere(1) and
	                                // wgt-in-apk false; once addApp queues it, this method sends
	                                // no further callback.
	                                InstallationQueue mInstallQueue = InstallationQueue
	                                        .getInstance(HMApplication.getAppContext());

	                                IWearableApplication app = mInstallQueue.getApplicationStubInstance();
	                                app.setDownloadedPath(filePath);
	                                app.setFromWhere(1);
	                                app.setWgtInApk(false);
	                                mInstallQueue.addApp(app);

	                                // TODO : we cannot check whether wgt file has
	                                // installed successfully or not
	                            } else {
	                                Log.d(TAG,"IPackageManager instance is null in installWGT ");
	                            }
                            }
                    	}
                    };
                    installWGTThr.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installWGT() is denied since caller has not permission");
            }
        }

        // Forwards the skip flag for the package to the device package manager; the call does
        // nothing when getPMInstance returns null.
        @Override
        public void skipCompanionDeeplinkPopup(String packageName, boolean skipDeepLink) throws RemoteException {
            IPackageManager pm = getPMInstance();
            if (pm != null) {
                pm.skipCompanionDeepLinkPopup(packageName, skipDeepLink);
            }
        }

        // Same flow and rejection order as installWGT but takes a Uri: uri.getPath() supplies the
        // string used in rejection callbacks, and uri must be non-null because getPath() is called
        // before the gate.
        @Override
        public void installWGTOverN(final Uri uri, final ICheckAppInstallStateCallback observer) throws RemoteException {
            Log.d(TAG, "installWGT(), packagename: " + uri.getPath());
            if (true == checkSignatureForBind()) {
                try {
                    Log.d(TAG, "installWGT() start");

                    final ICheckAppInstallStateCallback iObserver = observer;
                    final String filePath = uri.getPath();
                    final Uri uriPath = uri;
                    Thread installWGTThr = new Thread("THR:SamsungAppStore6") {
                        public void run() {
                            synchronized (HMApplication.sPMLock) {
                                Log.d(TAG, "installWGT() inside synchronized block");
                                installObserver = iObserver;
                                IPackageManager pm = getPMInstance();

                                String deviceID = WearableDeviceFactory.getInstance()
                                        .getConnectedDeviceIdByType("Gear");
                                if (CommonUtils.isUltraPowerSavingMode()) {
                                    Log.d(TAG, "Install Rejected, reason of Gear is in UPS mode");
                                    installObserver(filePath, iObserver, INSTALL_FAIL_STATUS_UPSMODE);
                                } else if (16 == SAPHolder
                                        .getCMConnectType(deviceID)) {
                                    Log.d(TAG, "Install Rejected, reason of Gear is in SCS");
                                    installObserver(filePath, iObserver, INSTALL_FAIL_STATUS_REMOTE);
                                } else if (-1 == SAPHolder
                                        .getCMConnectType(deviceID)) {
                                    Log.d(TAG,
                                            "Install Rejected, reason of Gear is in SAP_CONNECTION");
                                    installObserver(filePath, iObserver, INSTALL_FAIL_SAP_CONNECTION);
                                } else if (pm != null) {
                                    InstallationQueue mInstallQueue = InstallationQueue
                                            .getInstance(HMApplication.getAppContext());

                                    IWearableApplication app = mInstallQueue.getApplicationStubInstance();
                                    app.setDownloadedPath(filePath);
                                    // Both the path string and the Uri are given to the stub,
                                    // through the two setDownloadedPath overloads.
                                    app.setDownloadedPath(uriPath);
                                    app.setFromWhere(1);
                                    app.setWgtInApk(false);
                                    mInstallQueue.addApp(app);

                                    // TODO : we cannot check whether wgt file has
                                    // installed successfully or not
                                } else {
                                    Log.d(TAG,"IPackageManager instance is null in installWGT ");
                                }
                            }
                        }
                    };
                    installWGTThr.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installWGT() is denied since caller has not permission");
            }
        }

        // Queues a WGT carried inside an APK. No power-saving or connect-type checks are made; the
        // stub receives the Uri and its path, setWgtInApk(true) and the package name.
        @Override
        public void installWGTinAPKOverN(String hPackageName, final Uri uri, final ICheckAppInstallStateCallback observer)
                throws RemoteException {
            Log.d(TAG, "installWGTinAPKOverN(), packagename: " + hPackageName);
            if (true == checkSignatureForBind()) {
                try {
                    Log.d(TAG, "installWGTinAPKOverN() start");
                    final ICheckAppInstallStateCallback iObserver = observer;
                    final String filePath = uri.getPath();
                    final String packageName = hPackageName;
                    final Uri uriPath = uri;
                    Thread installWGTinAPKOverNThr = new Thread("THR:SamsungAppStore7") {
                        public void run() {
                            synchronized (HMApplication.sPMLock) {
                                Log.d(TAG, "installWGTinAPKOverN() inside synchronized block");
                                installObserver = iObserver;
                                IPackageManager pm = getPMInstance();
                                WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                                if (pm != null) {
                                    InstallationQueue mInstallQueue = InstallationQueue
                                            .getInstance(HMApplication.getAppContext());

                                    IWearableApplication app = mInstallQueue.getApplicationStubInstance();
                                    app.setDownloadedPath(uriPath);
                                    app.setDownloadedPath(filePath);
                                    app.setFromWhere(1);
                                    app.setWgtInApk(true);
                                    app.setPackageName(packageName);
                                    mInstallQueue.addApp(app);
                                } else {
                                    Log.d(TAG, "IPackageManager instance is null in installWGTinAPKOverN");
                                    // With no package manager, the failure is reported under the
                                    // package name rather than the file path.
                                    installObserver(packageName, iObserver, INSTALL_FAIL_SAP_CONNECTION);
                                }
                            }
                        }
                    };
                    installWGTinAPKOverNThr.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installWGTinAPK() is denied since caller has not permission");
            }
        }

        // Cancels an in-flight transfer only for a package not yet recorded as installed for this
        // model. Five per-model preference files (clock, wapp, font, TTS, IME) are checked for a
        // key equal to the package name, and any hit makes isNew false so nothing is cancelled.
        @Override
        public void cancelInstall(String hPackageName, ICancelInstallCallback observer)
                throws RemoteException {

            Log.d(TAG, "cancelInstall called from samsung apps");
            int transferID;


            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            // The model name prefixes each preference file name below; for model M the clock list
            // is read from "M_bnr_installed_clock_app".
            String modelName = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(),deviceId,"bnr_wearableinfoforsamsungapps","MODELNAME");


            if (true == checkSignatureForBind()) {
                Boolean isNew = true;

                SharedPreferences prefsInstalledClock = getSharedPreferences(modelName+"_"+"bnr_installed_clock_app", Context.MODE_PRIVATE);
                SharedPreferences prefsInstalledWapp  = getSharedPreferences(modelName+"_"+"bnr_installed_wapp_app",   Context.MODE_PRIVATE);
                SharedPreferences prefsInstalledFont  = getSharedPreferences(modelName+"_"+"bnr_installed_font_app" ,  Context.MODE_PRIVATE);
                SharedPreferences prefsInstalledTTSapp= getSharedPreferences(modelName+"_"+"bnr_installed_tts_app" ,   Context.MODE_PRIVATE);
                SharedPreferences prefsInstalledIMEapp= getSharedPreferences(modelName+"_"+"bnr_installed_ime_app" ,   Context.MODE_PRIVATE);


                // "empty" is the default marking an absent key; any other stored value means the
                // package is already installed on the device.
                if (!prefsInstalledClock.getString(hPackageName, "empty").equals("empty")) {
                    isNew = false;
                } else if (!prefsInstalledWapp.getString(hPackageName, "empty").equals("empty")) {
                    isNew = false;
                } else if (!prefsInstalledFont.getString(hPackageName, "empty").equals("empty")) {
                    isNew = false;
                } else if (!prefsInstalledTTSapp.getString(hPackageName, "empty").equals("empty")) {
                    isNew = false;
                }  else if (!prefsInstalledIMEapp.getString(hPackageName, "empty").equals("empty")) {
                    isNew = false;
                }  else{
                    Log.d(TAG, "INVALID CASE PLEASE CHECK...");
                }

                Log.d(TAG, "pref_log cancelInstall() check pref installed_clock_app, installed_wapp_app (isNew " + isNew + ")");
                if (isNew) {
                    Log.d(TAG, "cancelInstall() this app is not installed on watch, cancel-able");
                    // Only the first entry whose package name matches is considered; the loop
                    // breaks after handling it.
                    int count = mInstallPackageState.size();
                    for ( int i = 0; i < count; i++ ) {
                        if (mInstallPackageState.get(i).getPackageName() != null
                                && mInstallPackageState.get(i).getPackageName().equals(hPackageName)) {
                            transferID = mInstallPackageState.get(i).getTransferID();
                            Log.d(TAG, "cancelInstall() transfer id = " + transferID);
                            // Only a live transfer id is cancelled: 0 means none recorded or
                            // already completed, and -1 is excluded too. Example: id 5 cancels the
                            // send, reports CANCEL_INSTALL_SUCCEEDED and deletes the local file;
                            // id 0 reports CANCEL_INSTALL_FAILED.
                            if (transferID != 0 && transferID != -1) {
                                String filepath = mInstallPackageState.get(i).getFilepath();
                                // When ICHostManager.getInstance() returns null, the success
                                // callback and file deletion still run.
                                ICHostManager icHostManager = ICHostManager.getInstance();
                                if (icHostManager != null) {
                                    icHostManager.cancelFileonSending(transferID, hPackageName);
                                }
                                observer.cancelInstallResult(hPackageName, CANCEL_INSTALL_SUCCEEDED);
                                File file = new File(filepath);
                                // A failed delete is only logged, since the cancel result has
                                // already been sent to the caller.
                                if (file.exists() && !file.delete()) {
                                    Log.d(TAG, "Unable to delete file at: " + file.getAbsolutePath());
                                }
                            } else {
                                Log.d(TAG, "cancel install failed.");
                                observer.cancelInstallResult(hPackageName, CANCEL_INSTALL_FAILED);
                            }
                            break;
                        }
                    }
                }
            }else{
                Log.d(TAG, "cancelInstall() is denied since caller has not permission");
            }

        }

        // Path-based form of installWGTinAPKOverN: the worker thread takes sPMLock, builds a stub
        // with the path, setFromWhere(1), setWgtInApk(true) and the package name, and reports
        // INSTALL_FAIL_SAP_CONNECTION under the package name when no package manager exists.
        @SuppressWarnings("unused")
        @Override
        public void installWGTinAPK(String hPackageName, String signatureFilePath, ICheckAppInstallStateCallback observer)
                throws RemoteException {
            Log.d(TAG, "installWGTinAPK(), packagename: " + hPackageName);
            if (true == checkSignatureForBind()) {
                try {
                    Log.d(TAG, "installWGTinAPK() start");
                    final ICheckAppInstallStateCallback iObserver = observer;
                    final String filePath = signatureFilePath;
                    final String packageName = hPackageName;
                    Thread installWGTinAPKThr = new Thread(
                            "THR:SamsungAppStore3") {
                        public void run() {
				            synchronized (HMApplication.sPMLock) {
				                Log.d(TAG, "installWGTinAPK() inside synchronized block");
				                installObserver = iObserver;
				                IPackageManager pm = getPMInstance();
				                String deviceID = WearableDeviceFactory.getInstance()
				                        .getConnectedDeviceIdByType("Gear");
				                if (pm != null) {
				                    InstallationQueue mInstallQueue = InstallationQueue
				                            .getInstance(HMApplication.getAppContext());

				                    IWearableApplication app = mInstallQueue.getApplicationStubInstance();
				                    app.setDownloadedPath(filePath);
				                    app.setFromWhere(1);
				                    app.setWgtInApk(true);
				                    app.setPackageName(packageName);
				                    mInstallQueue.addApp(app);

				                    // TODO : we cannot check whether wgt file has
				                    // installed successfully or not
				                } else {
				                    Log.d(TAG,"IPackageManager instance is null in installWGTinAPK");
				                    installObserver(packageName, iObserver, INSTALL_FAIL_SAP_CONNECTION);				                    
				                }
                        	}
                        }
                    };
                    installWGTinAPKThr.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installWGTinAPK() is denied since caller has not permission");
            }
        }


        // Sends one packageInstalled(name, flag) to the given callback and logs a RemoteException
        // instead of propagating it, so a dead caller cannot end the worker thread early; used for
        // rejections and missing package managers.
        private void installObserver( String hPackageName, ICheckAppInstallStateCallback observer, int flag) {
                final ICheckAppInstallStateCallback iObserver = observer;
                final int insparamrVal = flag;
                try {
                    iObserver.packageInstalled(hPackageName, insparamrVal);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }

        // Unlike the other installs, this runs on the binder thread without sPMLock: it sets
        // installObserver and calls installAppWithSignatureFromGearStore directly, so the binder
        // call lasts as long as that call. With no package manager the failure goes synchronously
        // through installObserver.
        @Override
        public void installWGTinAPKFromGearStore( String hPackageName,String absolutePathOfAPKFile,
                String signatureFilePath,ICheckAppInstallStateCallback observer)throws RemoteException {
            Log.d(TAG, "installWGTinAPKFromGearStore(), packagename: " + hPackageName);
            if (true == checkSignatureForBind()) {
                try {
                    Log.d(TAG, "installWGTinAPKFromGearStore() start");
                    installObserver = observer;
                    IPackageManager pm = getPMInstance();
                    if (pm != null) {
                        pm.getInstallRequestManager().installAppWithSignatureFromGearStore("", hPackageName,
                                absolutePathOfAPKFile, 1,signatureFilePath);
                    } else {
                        Log.d(TAG, "IPackageManager instance is null in installWGTinAPKFromGearStore");
                        installObserver.packageInstalled(hPackageName, INSTALL_FAIL_SAP_CONNECTION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installWGTinAPKFromGearStore() is denied since caller has not permission");
            }
        }

        // Registers mHandler again before reading the version, so the handler gets registered even
        // when onBind found no package manager. Returns null when denied, when no package manager
        // exists or when the lookup throws.
        @Override
        public String checkInstalledWGTVersion( String appId) throws RemoteException {
            Log.d(TAG, "checkInstalledWGTVersion(), packagename: " + appId);
            if (true == checkSignatureForBind()) {
                String ret = null;
                try {
                    Log.d(TAG, "checkInstalledWGTVersion() start");
                    IPackageManager pm = getPMInstance();
                    if (pm != null) {
                        pm.setCheckInstallStatusHandler(mHandler);
                        ret = pm.getWGTOnlyVersion(appId);
                    } else {
                        Log.d(TAG, "IPackageManager instance is null in checkInstalledWGTVersion");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "checkInstalledWGTVersion(), version: " + ret);
                return ret;
            } else {
                Log.d(TAG, "checkInstalledWGTVersion() is denied since caller has not permission");
                return null;
            }
        }

        // Same as checkInstalledWGTVersion but reads the version name and leaves handler
        // registration alone.
        @Override
        public String checkInstalledWGTVersionName( String appId) throws RemoteException {
            Log.d(TAG, "checkInstalledWGTVersion(), packagename: " + appId);
            if (true == checkSignatureForBind()) {
                String ret = null;
                try {
                    Log.d(TAG, "checkInstalledWGTVersionName() start");
                    IPackageManager pm = getPMInstance();
                    if (pm != null) {
                        ret = pm.getWGTOnlyVersionName(appId);
                    } else {
                        Log.d(TAG, "IPackageManager instance is null in checkInstalledWGTVersionName");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "checkInstalledWGTVersionName(), version: " + ret);
                return ret;
            } else {
                Log.d(TAG, "checkInstalledWGTVersionName() is denied since caller has not permission");
                return null;
            }
        }        

        // Returns the package manager's list as received, or null when denied or when no package
        // manager exists.
        @Override
        public List<String> getInstalledWGTPackageInfo() throws RemoteException {
            if (true == checkSignatureForBind()) {
                Log.d(TAG, "getInstalledWGTPackageInfo() start");
                List<String> ret = null;

                IPackageManager pm = getPMInstance();
                if (pm != null) {
                    ret = pm.getInstalledWGTPackageInfo();
                } else {
                    Log.d(TAG, "IPackageManager instance is null in getInstalledWGTPackageInfo");
                }
                return ret;
            } else {
                Log.d(TAG, "getInstalledWGTPackageInfo() is denied since caller has not permission");
                return null;
            }
        }

         // Most fields come from the private "bnr_wearableinfoforsamsungapps" preferences with ""
         // as default; the gear name is "MODEL_NAME" from "bnr_deviceinfo" passed through
         // CommonUtils.getSimpleBTName, and OS version and fake model are computed for the
         // connected device id. Example: 2004 returns the stored "SERIAL" value, while an unlisted
         // code such as 2999 returns "". Denied callers get null.
         @Override
         public String getWearableInfo( int requestedInfo) throws RemoteException {
            if (true == checkSignatureForBind()) {
                String wearableInfo = "";
                SharedPreferences wearableInfoPref = getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
                String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

                if (wearableInfoPref != null) {
                    switch (requestedInfo) {
                        case WEARABLE_INFO_CSC_VERSION:
                            wearableInfo = wearableInfoPref.getString("CSC", "");
                            break;

                        case WEARABLE_INFO_MODEL_NAME:
                            wearableInfo = wearableInfoPref.getString("MODELNAME", "");
                            break;

                        case WEARABLE_INFO_GEARNAME:
                            SharedPreferences preferences = HMApplication.getAppContext().getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
                            String sBtName = preferences.getString("MODEL_NAME", "");
                            wearableInfo = CommonUtils.getSimpleBTName(sBtName);
                            break;

                        case WEARABLE_INFO_SWVERSION:
                            wearableInfo = wearableInfoPref.getString("SWVERSION", "");
                            break;

                        case WEARABLE_INFO_ISVOLTDEVICE:
                            wearableInfo = "false";
                            break;

                        case WEARABLE_INFO_SERIAL:
                            wearableInfo = wearableInfoPref.getString("SERIAL", "");
                            break;

                        case WEARABLE_INFO_GEAROSVERSION:
                            wearableInfo = CommonUtils.getGearOSVersion(deviceID);
                            break;

                        case WEARABLE_INFO_FAKE_MODEL:
                            wearableInfo = StatusUtils.getGearFakeModel(deviceID);
                            break;
                    }
                }

                Log.d(TAG, "getWearableInfo(" + requestedInfo + ") returned:" + wearableInfo);
                return wearableInfo;
            } else {
                Log.d(TAG, "getWearableInfo() is denied since caller has not permission");
                return null;
            }

        }

        // Returns 1 when the package manager reports the package removable on the connected device
        // and 0 otherwise, including when no package manager exists or the name is the "empty"
        // sentinel.
        @Override
        public int isAppRemovable( String packageName,String appType ) throws RemoteException {

            Log.d(TAG, "isAppRemovable called in hostmanager");
            int res = 0;
            String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

            IPackageManager pm = getPMInstance();
            Log.d(TAG, "pm = " + pm);

            if (pm != null) {

                if(!packageName.equals("empty")) {
                    boolean result = pm.isRemovable(deviceID, packageName);
                    if (result) {
                        res = 1;
                    } else {
                        res = 0;
                    }
                    Log.d(TAG, "isAppRemovable " + res);
                }
            } else {
                Log.d(TAG, "IPackageManager instance is null in installWGT ");
            }
            return res;
        }

        // Makes the caller's callback current in unInstallObserver, then asks the package manager
        // to uninstall with flag -1 and the from-app-store flag set; progress and the final result
        // come back through the uninstall messages handled above.
        @Override
        public void removeApp( String hPackageName, String appType, ICheckAppUnInstallStateCallback observer )
                throws RemoteException {
            final ICheckAppUnInstallStateCallback iObserver = observer;
           int flag = -1;
           int insparamrVal = flag;
           boolean isFromAppStore = true;
           Log.d(TAG,"removeApp("+hPackageName+","+appType+")");
           if(true == checkSignatureForBind()){
                    unInstallObserver = iObserver;
                    IPackageManager pm = getPMInstance();
                    if (pm != null) {
                        pm.uninstallApp("", hPackageName, insparamrVal,
                                isFromAppStore);
                    }
           }
        }

        // Launches an app only when the connect type reads 2; otherwise it posts a toast with the
        // connect_via_bluetooth string and returns -1. WGT-only apps run directly by package name;
        // for other apps the per-model wapp and IME files map the name to the one to execute, and
        // a clock-file entry gives the same toast and -1.
        @Override
        public int executeApp( String packageName,boolean isProviderAppInstalled ) throws RemoteException {

            Log.d(TAG, "executeApp called in hostmanager" + packageName + " isProvider = " + isProviderAppInstalled);
            int res = 0;

            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            String modelName = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(),deviceId,"bnr_wearableinfoforsamsungapps","MODELNAME");

            if(2 == SAPHolder.getCMConnectType(deviceId)) {
                IPackageManager pm = getPMInstance();
                Log.d(TAG, "pm = " + pm);
                if (pm != null) {

                    boolean isWgtonly = pm.isWgtOnlyApp(packageName);
                    if(isWgtonly){
                        res = pm.executeApp(packageName);
                    } else{
                        // check package is ClockApp / WAPP / IME

                        SharedPreferences prefsInstalledWapp  = getSharedPreferences(modelName+"_"+"bnr_installed_wapp_app",   Context.MODE_PRIVATE);
                        SharedPreferences prefsInstalledclockpp = getSharedPreferences(modelName+"_"+"bnr_installed_clock_app", Context.MODE_PRIVATE);
                        SharedPreferences prefsInstalledIMEapp= getSharedPreferences(modelName+"_"+"bnr_installed_ime_app" ,   Context.MODE_PRIVATE);



                        String bPackageNameWapp = prefsInstalledWapp.getString(packageName, "empty");
                        String bPackageNameClockApp = prefsInstalledclockpp.getString(packageName, "empty");
                        String bPackageNameIME = prefsInstalledIMEapp.getString(packageName, "empty");

                        // Example: if the wapp file maps p to p.w, pm.executeApp("p.w") runs and
                        // its result is kept unless a later branch assigns res again.
                        if(!bPackageNameWapp.equals("empty")) {
                            Log.d(TAG, "bPackagename is  " + bPackageNameWapp);
                            res = pm.executeApp(bPackageNameWapp);
                        }


                        if(!bPackageNameIME.equals("empty")) {
                            Log.d(TAG, "bPackagename is  " + bPackageNameIME);
                            res = pm.executeApp(bPackageNameIME);
                        }

                         if(!bPackageNameClockApp.equals("empty")){
                            Log.d(TAG, "bPackagename is  " + bPackageNameClockApp);
                            // binder threads have no looper, so the toast is shown on the main thread
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
			                        Toast.makeText(HMApplication.getAppContext(), HMSamsungAppStoreService.this.getString(R.string.connect_via_bluetooth), Toast.LENGTH_LONG).show();
                                }
                            });
                            // -1 tells the caller that nothing was launched for this package.
                            res= -1;
                         }else{
                            Log.d(TAG, "bPackagename is not  launchable ");
                        }
                    }

                } else {
                    Log.d(TAG, "IPackageManager instance is null in installWGT ");
                }
            } else{
                Log.d(TAG, "executeApp called ,but It is not Connected." );

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
			            Toast.makeText(HMApplication.getAppContext(), HMSamsungAppStoreService.this.getString(R.string.connect_via_bluetooth), Toast.LENGTH_LONG).show();
                    }
                });
                res = -1;
            }
            return res;
        }

        @Override
        public boolean isAppExecutable( String pacakgeName, boolean isProviderAppInstalled ) throws RemoteException {
            Log.d(TAG, "isAppExecutable called in hostmanager");
            boolean res = true;
            return res;
        }

        // Returns the package manager's image bytes for the package on the connected device, or
        // null when no package manager exists.
        @Override
        public byte[] getImageByteArray(String packageName) {
            Log.d(TAG, "getImageByteArray packageName :"+packageName);
            byte[] byteArray = null;
            IPackageManager pm = getPMInstance();
            String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            if(pm != null) {
                byteArray = pm.getImageByteArray(deviceID, packageName);
            }
            return byteArray;
        }
        
        // Passes through the package manager's state, or INSTALL_FAIL_SAP_CONNECTION (-1002) when
        // there is none, so callers see the same code a failed install would report.
        @Override
        public int checkGMState() {
            int res = 0;

            IPackageManager pm = getPMInstance();
            Log.d(TAG, "pm = " + pm);
            if (pm != null) {
                res = pm.checkGMState();
            } else {
                res = INSTALL_FAIL_SAP_CONNECTION;
            }
            return res;
        }        
    };
}
