/*
 * Runs a transparent screen that drives installing or updating the watch payment app. It reads the
 * "extra_data" extra of each incoming intent. It collects watch details from the host manager,
 * queries the app store on a worker thread and then shows an install, update, notice or progress
 * dialog. Background threads never touch dialogs: they send messages to UiHandler, which builds
 * and shows the dialogs on the main thread. Dialog buttons and failures end the flow by sending
 * UI_DESTORY or calling finish(). Token data from SATokenHelper and the watch's country and OS are
 * kept in the "PrefSamsungPay" preferences, which the store query path reads later.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.service.Util.ApkUtils;
import com.samsung.android.gearoplugin.service.Util.GearPayStringProvider;
import com.samsung.android.gearoplugin.service.galaxyapps.AppType;
import com.samsung.android.gearoplugin.service.galaxyapps.DownloadAndInstallServiceHelper;
import com.samsung.android.gearoplugin.service.samsungaccount.SATokenHelper;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SamsungPayTransparentDialogActivity extends Activity {
    private static final String TAG = "SASamsungPay-" + SamsungPayTransparentDialogActivity.class.getSimpleName();

    /**
     * Popup kinds chosen in UI_UPDATEGEARPAY. Install is used when the payment package has no
     * version code. Force update is used when the service reports a blocked version or the forced
     * version differs. Otherwise the popup is an optional update, and only that kind gets a Later
     * button.
     */
    private static final int POPUP_FOR_INSTALL = 0;
    private static final int POPUP_FOR_FORCE_UPDATE = 1;
    private static final int POPUP_FOR_UPDATE = 2;

    /**
     * Message "what" codes handled by UiHandler. A code not listed here skips the switch and only
     * reaches super.handleMessage.
     */
    public final static int UI_UPDATEGEARPAY = 1;
    public final static int UI_UPDATECA = 2;
    public final static int UI_DESTORY = 0;
    public final static int UI_SHOW_DIALOG = 3;


    /**
     * Shared by all instances. sInstanceCount rises in onCreate and falls in onDestroy, and
     * sIsDialogRunning is cleared only when the count returns to zero. For example, with two live
     * instances, destroying one leaves the flag true.
     */
    public static volatile boolean sIsDialogRunning = false;
    public static volatile int sInstanceCount = 0;
    /**
     * Counts token-refresh retries across instances. handleSATokenExpiry retries while the value
     * is 0, 1 or 2, so three retries run before it gives up. An available store answer or a final
     * failure resets it to zero.
     */
    private static volatile int retryDownloadCount = 0;
    private Toast mToast = null;
    /**
     * Created in the field initializer while the activity is constructed on the main thread, so
     * the handler uses the main looper and every message below runs on the UI thread.
     */
    UiHandler mUiHandler = new UiHandler(this);
    /**
     * Built lazily by showProgress and set back to null by dismissProgress, so each later
     * showProgress builds a fresh dialog.
     */
    private CommonDialog mProgress = null;
    /**
     * The tracked alert. A new install, update or notice alert dismisses the previous one if it is
     * showing. UI_SHOW_DIALOG checks it to decide whether hiding progress should also finish the
     * activity, and onDestroy dismisses and clears it.
     */
    private CommonDialog mAlertDialog = null;
    /**
     * Moves every dialog step onto the main thread. checkAction, getResponse and the button
     * listeners talk to the screen only by sending messages here.
     */
    class UiHandler extends Handler {
        private final WeakReference<SamsungPayTransparentDialogActivity> mActivity;
        /**
         * Popup kind from the latest UI_UPDATEGEARPAY message. The button listeners read this
         * field when clicked rather than a copy taken when the dialog was built.
         */
        private int updateType;

        public UiHandler(SamsungPayTransparentDialogActivity activity) {
            mActivity = new WeakReference<SamsungPayTransparentDialogActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage() - " + msg.what);
            // Resolves the weakly held activity, which serves as the context for dialogs,
            // preferences, toasts and downloads in every case below.
            final SamsungPayTransparentDialogActivity activity = mActivity.get();
            switch (msg.what) {
                case UI_UPDATEGEARPAY: {
                    Log.i(TAG, "UI_UPDATEGEARPAY: start");
                    Bundle data = msg.getData();
                    if (data != null) {
                        // An empty version code means the payment package is not on the phone,
                        // which selects the install popup below.
                        String packageVersionCode = Utilities.getpackageVersionCode(activity, "com.samsung.android.samsungpay.gear");
                        SharedPreferences pref = activity.getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS);
                        // If no forced version is stored, the default is the value derived from
                        // the installed version code. The comparison below then matches, and only
                        // the blocked-by-wrong-version flag can force the update.
                        int forceUpdateVersion = pref.getInt("forceUpdateVersion", GearPayUpdateUtils.getForceUpdateVersion(packageVersionCode));
                        updateType = POPUP_FOR_UPDATE;
                        if (TextUtils.isEmpty(packageVersionCode)) {
                            updateType = POPUP_FOR_INSTALL;
                        } else {
                            boolean byWrongVersion = GearPayPluginService.getBlockedByWrongVersion(activity);
                            // Example: a stored forced version of 5 against an installed code that
                            // maps to 4 makes the values differ. The popup becomes a forced
                            // update, which gets no Later text.
                            if (byWrongVersion || GearPayUpdateUtils.getForceUpdateVersion(packageVersionCode) != forceUpdateVersion) {
                                updateType = POPUP_FOR_FORCE_UPDATE;
                            }
                        }

                        // Both values were put into the bundle by getResponse after the store
                        // answered with the available code.
                        final String downloadURI = data.getString("downloadURI");
                        final String signature = data.getString("signature");
                        Log.i(TAG,  "UI_UPDATEGEARPAY() - updateType: " + updateType);

                        CommonDialog alertDialog = new CommonDialog(activity, 1,0,3);
                        alertDialog.createDialog();
                        // Outside touches do not close the dialog, so the flow continues only
                        // through its buttons.
                        alertDialog.setCanceledOnTouchOutside(false);
                        String appName = GearPayStringProvider.getAppNameString(activity);
                        // The install wording puts the app name into both title and message. The
                        // update wording lists the app under a general services header. Only the
                        // optional update sets cancel text.
                        if(updateType == POPUP_FOR_INSTALL) {
                            alertDialog.setTextToOkBtn(getString(R.string.install_gear_manager_positive_button));
                            alertDialog.setTitle(String.format(activity.getString(R.string.install_samsung_pay), appName));
                            alertDialog.setMessage(String.format(activity.getString(R.string.samsungpay_card_make_payment_simply), appName));
                        } else {
                            alertDialog.setTextToOkBtn(getString(R.string.update_button));
                            alertDialog.setTitle(getString(R.string.update_services));
                            alertDialog.setMessage(getString(R.string.update_follow_services) + "\n\n- " + appName);
                            if (updateType == POPUP_FOR_UPDATE) {
                                alertDialog.setTextToCancelBtn(getString(R.string.button_later));
                            }
                        }
                        // Cancel dismisses the popup and sends UI_DESTORY, which clears pending
                        // messages and finishes the activity without starting any download.
                        alertDialog.setCancelBtnListener(view -> {
                            Log.i(TAG, "UI_UPDATEGEARPAY() - cancel clicked for popupType: " + updateType);
                            alertDialog.dismiss();
                            Message cancelButtonUpdateDestroy = new Message();
                            cancelButtonUpdateDestroy.what = UI_DESTORY;
                            mUiHandler.sendMessage(cancelButtonUpdateDestroy);
                        });

                        // OK starts the download and passes the install flag only for the install
                        // popup. The destroy message is then delayed by 1000 ms instead of being
                        // sent at once.
                        alertDialog.setOkBtnListener(view -> {
                            Log.i(TAG, "UI_UPDATEGEARPAY() - ok clicked for popupType: " + updateType);
                            // Call the method of Downloading & Installation of CA service.

                            DownloadAndInstallServiceHelper.startDownload(activity, GearPayStringProvider.getAppNameString(activity), "SamsungPayGear.apk", downloadURI, 0L, signature, updateType == POPUP_FOR_INSTALL, AppType.CA);
                            if (SharedCommonUtils.isSamsungDevice()) {
                                GearPayUpdateUtils.showToast(activity, GearPayStringProvider.getInstallingToastString(activity));
                            }

                            // The Runnable is posted on this handler, so about one second after
                            // the click it sends UI_DESTORY on the main thread.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Message okButtonUpdateDestroy = new Message();
                                    okButtonUpdateDestroy.what = UI_DESTORY;
                                    mUiHandler.sendMessage(okButtonUpdateDestroy);
                                }
                            }, 1000L);
                            alertDialog.dismiss();
                        });
                        // Dismisses any tracked alert still showing, so only the newest install or
                        // update popup stays on screen before it becomes the tracked one.
                        if(null != mAlertDialog && mAlertDialog.isShowing()) {
                            mAlertDialog.dismiss();
                            mAlertDialog  = null;
                        }
                        mAlertDialog = alertDialog;
                        // callShowDialog does nothing when the activity is already finishing, so a
                        // late message cannot show a dialog on a closing screen.
                        callShowDialog(activity, alertDialog);
                    }
                }
                break;
                // Shows a one-button message. On OK it gathers watch details, queries the store on
                // a worker thread and then closes the activity.
                case UI_UPDATECA: {
                    Log.i(TAG, "UI_UPDATECA: start");
                    Bundle data = msg.getData();
                    if (null != data) {
                        final String updatemessage = data.getString("msg");
                        CommonDialog alertDialog = new CommonDialog(activity, 1, 0, 1);
                        alertDialog.createDialog();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setMessage(updatemessage);
                        alertDialog.setOkBtnListener(view -> {
                            Log.i(TAG, "UI_UPDATECA() - ok button clicked");
                            // A new GEAR_INFO is filled only from host manager preferences here.
                            // The shared GearPayPluginService.gear_info is not touched on this
                            // path.
                            final GearPayPluginService.GEAR_INFO gearinfo = new GearPayPluginService.GEAR_INFO();
                            final HostManagerInterface hostmgrImpl = HostManagerInterface.getInstance();
                            String deviceID = HostManagerUtils.getCurrentDeviceID(activity);
                            // With no current device id, the device address stored in
                            // "bnr_deviceinfo" serves as the id for the lookups that follow.
                            if (deviceID == null || TextUtils.isEmpty(deviceID)) {
                                String defaultQueryText = "DEVICE_ADDRESS";
                                deviceID = hostmgrImpl.getPreferenceWithFilename(deviceID, "bnr_deviceinfo", defaultQueryText);
                            }
                            String defaultQueryText = "MODEL";
                            gearinfo.MODEL = hostmgrImpl.getPreferenceWithFilename(deviceID, "bnr_deviceinfo", defaultQueryText);
                            defaultQueryText = "SALES_CODE";
                            gearinfo.SALES_CODE = hostmgrImpl.getPreferenceWithFilename(deviceID, "bnr_deviceinfo", defaultQueryText);
                            defaultQueryText = "MODEL_NAME";
                            gearinfo.MODEL_NAME = hostmgrImpl.getPreferenceWithFilename(deviceID, "bnr_deviceinfo", defaultQueryText);
                            defaultQueryText = "SOFTWARE_VERSION";
                            gearinfo.SOFTWARE_VERSION = hostmgrImpl.getPreferenceWithFilename(deviceID, "bnr_deviceinfo", defaultQueryText);
                            gearinfo.GEAR_OS = HostManagerUtils.getGearOSVersion(getApplicationContext(), deviceID);

                            Log.v(TAG, "UI_UPDATECA() - MODEL : " + gearinfo.MODEL + " SALES_CODE : " + gearinfo.SALES_CODE + " MODEL_NAME : " + gearinfo.MODEL_NAME +
                                    " SOFTWARE_VERSION : " + gearinfo.SOFTWARE_VERSION + " GEAR_OS : " + gearinfo.GEAR_OS);

                            GearPayPluginService.refreshInitIfTest(activity);
                            // query the app store for the download URL based on gear information.
                            Thread getUrlInfo = new Thread(() -> {
                                // get country Mcc and Mnc information
                                GearPayPluginService.CountryInfo countryInfo = new GearPayPluginService.CountryInfo();
                                // If the country map cannot be built, the empty CountryInfo
                                // created above is kept, so its MNC and MCC values go into the
                                // bundle.
                                try {
                                    countryInfo = GearPayPluginService.buildIsoMCCMap(activity, gearinfo.COUNTRY_CODE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("mnc", countryInfo.MNC);
                                bundle.putString("mcc", countryInfo.MCC);
                                HashMap<String, String> result = GearPayPluginService.ServerNetworkManager.getDownloadURI(activity, gearinfo, GearPayPluginService.OS.Android, bundle);
                                String resultCode = result.get("resultCode");
                                Log.d(TAG, "UI_UPDATECA() - store downloadurl result = " + result);
                                // Only the available code starts a download, and it always passes
                                // true for the install flag. Any other code skips straight to the
                                // toast and destroy step.
                                if (GearPayPluginService.ServerNetworkManager.APPSTORE_DOWNLOAD_CODE_AVAILABLE.equals(resultCode)) {
                                    String downloadURI = result.get("downloadURI");
                                    String signature = result.get("signature");
                                    String versionName = result.get("versionName");

                                    DownloadAndInstallServiceHelper.startDownload(activity, GearPayStringProvider.getAppNameString(activity), "SamsungPayGear.apk", downloadURI, 0L, signature, true, AppType.CA);
                                }

                                // Returns to the main thread through this handler. It shows the
                                // installing toast on Samsung devices and then finishes via
                                // UI_DESTORY, whether or not a download was started.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(SharedCommonUtils.isSamsungDevice()) {
                                            GearPayUpdateUtils.showToast(activity, GearPayStringProvider.getInstallingToastString(activity));
                                        }
                                        Message destroy = new Message();
                                        destroy.what = UI_DESTORY;
                                        mUiHandler.sendMessage(destroy);
                                    }
                                });
                            }, "THR:installing_samsung_pay");
                            getUrlInfo.start();

                            // The dialog closes as soon as the worker starts. The activity itself
                            // stays open until the worker's posted Runnable sends UI_DESTORY.
                            alertDialog.dismiss();
                        });

                        callShowDialog(activity, alertDialog);
                    }

                }
                break;
                case UI_DESTORY:
                    Log.i(TAG, "UI_DESTORY: start");
                    // Removes every pending message and posted Runnable on this handler before
                    // finishing. A queued dialog message or the one-second delayed destroy
                    // therefore does not run afterward.
                    mUiHandler.removeCallbacksAndMessages(null);
                    finish();
                    break;
                case UI_SHOW_DIALOG:
                    Log.i(TAG, "UI_NOTICE_DIALOG: start");
                    Bundle param = msg.getData();
                    if (param == null) {
                        Log.i(TAG, "UI_SHOW_DIALOG - no values");
                    } else {
                        String title = param.getString("title");
                        String message = param.getString("msg");
                        // arg1 of 1 means show. checkAction copies it from the "show" extra, which
                        // defaults to true, and getResponse sets it to 1 or 0 directly.
                        boolean show = msg.arg1 == 1;
                        // With no title and no message, the message only controls progress. It
                        // shows the progress dialog, or hides it while an alert is showing.
                        // Otherwise it finishes the activity because nothing is left on screen.
                        // getResponse's messages reach this branch because Message.getData returns
                        // an empty bundle when none was set.
                        if(TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                            Log.i(TAG, "UI_SHOW_DIALOG - its about progress - " + show);
                            if (show) {
                                showProgress();
                            } else if (mAlertDialog != null && mAlertDialog.isShowing()) {
                                dismissProgress();
                            } else {
                                final Message destroy = new Message();
                                destroy.what = UI_DESTORY;
                                mUiHandler.sendMessage(destroy);
                            }
                        } else {
                            Log.i(TAG, "UI_SHOW_DIALOG - showing alert");
                            // A title selects dialog type 1 and a message-only notice uses type 0.
                            // OK always dismisses and finishes.
                            int type = !TextUtils.isEmpty(title) ? 1 : 0;
                            final CommonDialog alertDialog = new CommonDialog(activity, type, 0, 1);
                            alertDialog.createDialog();
                            alertDialog.setTitle(title);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setMessage(message);
                            alertDialog.setOkBtnListener(view -> {
                                alertDialog.dismiss();
                                Message okButtonUpdateDestroy = new Message();
                                okButtonUpdateDestroy.what = UI_DESTORY;
                                mUiHandler.sendMessage(okButtonUpdateDestroy);
                            });
                            alertDialog.show();
                            // The previous tracked alert is dismissed only after the new one is
                            // shown, and the new one then becomes the tracked alert.
                            if(null != mAlertDialog && mAlertDialog.isShowing()) {
                                mAlertDialog.dismiss();
                                mAlertDialog  = null;
                            }
                            callShowDialog(activity, alertDialog);
                            mAlertDialog = alertDialog;
                        }
                    }
                    break;
            }
            // Runs after the switch for every code, including codes the switch does not handle.
            super.handleMessage(msg);
        }
    }

    /**
     * Identity hash of this instance. It is used only in log lines to tell overlapping instances
     * apart.
     */
    private String getInstanceIdentifier() {
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate " + getIntent());
        super.onCreate(savedInstanceState);
        // Counted before checkAction, so sIsDialogRunning is already true while the first dialog
        // is being prepared.
        sInstanceCount++;
        sIsDialogRunning = true;
        HostManagerUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        checkAction(getIntent());
        Log.i(TAG, "onCreate() - " + getInstanceIdentifier());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
        super.onNewIntent(intent);
        // A new intent to the running instance is routed the same way, so it can queue another
        // dialog or lookup on top of the current flow.
        checkAction(intent);
    }

    /**
     * Routes on the "extra_data" extra. Update-CA and show-dialog become handler messages.
     * Get-token fetches a token and restarts the service's enable check. Any other value,
     * including a missing extra, gathers watch details and moves on to checkDownloadURI. A null
     * intent returns without finishing.
     */
    void checkAction(Intent intent) {
        if (intent == null) {
            return;
        }
        final String extraData = intent.getStringExtra("extra_data");
        Log.i(TAG, "checkAction() - " + extraData);
        if (GearPayPluginReceiver.ACTION_UPDATE_CA.equals(extraData)) {
            Message uiupdatePopup = new Message();
            uiupdatePopup.what = UI_UPDATECA;
            Bundle data = new Bundle();
            // The update prompt is put together at run time from the app name and the common
            // payment string, and UI_UPDATECA shows it as the dialog message.
            data.putString("msg", "New version of " + GearPayStringProvider.getAppNameString(SamsungPayTransparentDialogActivity.this) + " is available for you to keep using " + getString(R.string.common_samsungpay) + " on your Watch. Please connect to network and continue to update");
            uiupdatePopup.setData(data);
            mUiHandler.sendMessage(uiupdatePopup);
        } else if (GearPayPluginReceiver.ACTION_SHOW_DIALOG.equals(extraData)) {
            final Message uiUpdatePopup = new Message();
            uiUpdatePopup.what = UI_SHOW_DIALOG;
            Bundle bundle = new Bundle();
            bundle.putString("title", intent.getStringExtra("title"));
            bundle.putString("msg", intent.getStringExtra("msg"));
            uiUpdatePopup.setData(bundle);
            uiUpdatePopup.arg1 = intent.getBooleanExtra("show", true) ? 1 : 0;
            Log.i(TAG, "ACTION_SHOW_DIALOG: " + uiUpdatePopup.arg1);
            mUiHandler.sendMessage(uiUpdatePopup);
        } else if (GearPayPluginReceiver.ACTION_GET_SA_TOKEN.equals(extraData)) {
            // invalidateToken false asks for the current token. On success the service resumes its
            // enable check, marked as coming from token auth with needDownload set. The activity
            // finishes in both outcomes.
            requestSATokenData(false, isSuccess -> {
                if (isSuccess) {
                    Intent continueAuth = new Intent(this, GearPayPluginService.class);
                    continueAuth.setAction("ACTION_SAMSUNGPAY_ENABLE_CHECK");
                    continueAuth.putExtra("from", GearPayPluginReceiver.ACTION_FROM_SA_AUTH);
                    continueAuth.putExtra("needDownload", true);
                    continueAuth.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    GearPayPluginService.startService(this, continueAuth);
                } else {
                    Toast.makeText(SamsungPayTransparentDialogActivity.this, "there's a problem to get sa token", Toast.LENGTH_LONG).show();
                }
                finish();
            });
        } else {
            GearPayPluginService.printIntent(TAG, intent);
            // The first pass reads watch details through the in-process HostManagerInterface,
            // using the same "bnr_deviceinfo" keys as the binder path below.
            GearPayPluginService.GEAR_INFO gearInfo = new GearPayPluginService.GEAR_INFO();
            final HostManagerInterface hostmgrImpl = HostManagerInterface.getInstance();
            String peerID = HostManagerUtils.getCurrentDeviceID(this);
            if (peerID == null || TextUtils.isEmpty(peerID)) {
                String defaultQueryText = "DEVICE_ADDRESS";
                peerID = hostmgrImpl.getPreferenceWithFilename(peerID, "bnr_deviceinfo", defaultQueryText);
            }
            String defaultQueryText = "MODEL";
            gearInfo.MODEL = hostmgrImpl.getPreferenceWithFilename(peerID, "bnr_deviceinfo", defaultQueryText);
            defaultQueryText = "SALES_CODE";
            gearInfo.SALES_CODE = hostmgrImpl.getPreferenceWithFilename(peerID, "bnr_deviceinfo", defaultQueryText);
            defaultQueryText = "MODEL_NAME";
            gearInfo.MODEL_NAME = hostmgrImpl.getPreferenceWithFilename(peerID, "bnr_deviceinfo", defaultQueryText);
            defaultQueryText = "SOFTWARE_VERSION";
            gearInfo.SOFTWARE_VERSION = hostmgrImpl.getPreferenceWithFilename(peerID, "bnr_deviceinfo", defaultQueryText);
            gearInfo.GEAR_OS = HostManagerUtils.getGearOSVersion(getApplicationContext(), peerID);

            Log.v(TAG, "MODEL : " + gearInfo.MODEL + " SALES_CODE : " + gearInfo.SALES_CODE + " MODEL_NAME : " + gearInfo.MODEL_NAME +
                    " SOFTWARE_VERSION : " + gearInfo.SOFTWARE_VERSION + " GEAR_OS : " + gearInfo.GEAR_OS);

            // When replaceGearInfo returns false, the host manager service is bound and the
            // details are read over its binder before checkDownloadURI runs. Otherwise
            // checkDownloadURI runs at once.
            boolean needConnection = !GearPayPluginService.replaceGearInfo(gearInfo);
            if (needConnection) {

                bindHostManager(this, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(final ComponentName name, final IBinder service) {
                        // Wraps the binder in the AIDL proxy. Every preference call below can
                        // throw RemoteException.
                        final ICHostManagerInterface ichmi = ICHostManagerInterface.Stub.asInterface(service);
                        try {
                            // If the vendor cannot be read, the connection is released and the
                            // activity finishes here without the lookup below.
                            GearPayPluginService.vender = ichmi.getHostStatus().getDeviceFeature().get("vendor");
                        } catch (Exception e) {
                            e.printStackTrace();
                            unBindHostManager(SamsungPayTransparentDialogActivity.this, this);
                            finish();
                            return;
                        }

                        // The device id is looked up again here. If it is empty, the device
                        // address is read instead, and a failed read leaves the id unchanged for
                        // the later calls.
                        String peerID = HostManagerUtils.getCurrentDeviceID(getApplicationContext());

                        GearPayPluginService.GEAR_INFO gearinfo = new GearPayPluginService.GEAR_INFO();
                        if (peerID == null || TextUtils.isEmpty(peerID)) {
                            try {
                                String defaultQueryText = "DEVICE_ADDRESS";
                                peerID = ichmi.getPreferenceWithFilename(peerID, "bnr_deviceinfo", defaultQueryText);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        // The basic fields go into a local GEAR_INFO handed to replaceGearInfo
                        // afterward. Serial number, country code and OS are written straight into
                        // the shared gear_info. A RemoteException stops the remaining reads, but
                        // replaceGearInfo still runs with whatever was filled.
                        try {
                            String defaultQueryText = "MODEL";
                            gearinfo.MODEL = ichmi.getPreferenceWithFilename(peerID, "bnr_deviceinfo", defaultQueryText);
                            defaultQueryText = "SALES_CODE";
                            gearinfo.SALES_CODE = ichmi.getPreferenceWithFilename(peerID, "bnr_deviceinfo", defaultQueryText);
                            defaultQueryText = "MODEL_NAME";
                            gearinfo.MODEL_NAME = ichmi.getPreferenceWithFilename(peerID, "bnr_deviceinfo", defaultQueryText);
                            defaultQueryText = "SOFTWARE_VERSION";
                            gearinfo.SOFTWARE_VERSION = ichmi.getPreferenceWithFilename(peerID, "bnr_deviceinfo", defaultQueryText);
                            GearPayPluginService.gear_info.SERIAL_NUMBER = GearPayPluginService.getSerialNumberForGear(peerID, ichmi);
                            GearPayPluginService.gear_info.COUNTRY_CODE = GearPayPluginService.getContryCodeForGear(peerID, ichmi);
                            GearPayPluginService.gear_info.GEAR_OS = HostManagerUtils.getGearOSVersion(getApplicationContext(), peerID);

                            Log.v(TAG, "SERIAL_NUMBER : " + GearPayPluginService.gear_info.SERIAL_NUMBER);
                            Log.d(TAG, "GEAR_OS : " + GearPayPluginService.gear_info.GEAR_OS + " COUNTRY_CODE : " + GearPayPluginService.gear_info.COUNTRY_CODE);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        GearPayPluginService.replaceGearInfo(gearinfo);

                        // Country code and OS are saved only when non-empty, so a failed read
                        // keeps the previously stored "countryISO" and "gear_os".
                        final SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS).edit();
                        if (GearPayPluginService.gear_info.COUNTRY_CODE != null && !"".equals(GearPayPluginService.gear_info.COUNTRY_CODE)) {
                            editor.putString("countryISO", GearPayPluginService.gear_info.COUNTRY_CODE);
                        }

                        if (GearPayPluginService.gear_info.GEAR_OS != null && !"".equals(GearPayPluginService.gear_info.GEAR_OS)) {
                            editor.putString("gear_os", GearPayPluginService.gear_info.GEAR_OS);
                        }
                        editor.apply();
                        // checkDownloadURI returns quickly because the token request is posted and
                        // the store query runs on its own thread. The connection is therefore
                        // released right after the lookup begins.
                        checkDownloadURI();
                        unBindHostManager(SamsungPayTransparentDialogActivity.this, this);
                    }

                    @Override
                    public void onServiceDisconnected(final ComponentName name) {

                        // Also unbinds on disconnect. unBindHostManager catches the exception
                        // thrown when the connection is already unbound.
                        unBindHostManager(SamsungPayTransparentDialogActivity.this, this);
                    }
                });
            } else {
                checkDownloadURI();
            }
        }
    }

    /**
     * Continues only when ApkUtils.needSelfInstall is true and otherwise finishes. A token is
     * fetched first when hasAndromeda is true, or on a Samsung device with no stored "cc". A
     * failed fetch shows a toast and finishes, and a successful one leads to getResponse.
     */
    void checkDownloadURI() {
        Log.i(TAG, "checkDownloadURI() called ----->");
        GearPayPluginService.refreshInitIfTest(this);
        if (ApkUtils.needSelfInstall(this)) {
            SharedPreferences pref = getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS);
            boolean needRequestSAToken = GearPayPluginService.hasAndromeda(getApplicationContext()) || (SharedCommonUtils.isSamsungDevice() && TextUtils.isEmpty(pref.getString("cc", "")));

            if (needRequestSAToken) {
                requestSATokenData(false, isSuccess -> {
                    if (isSuccess) {
                        getResponse();
                    } else {
                        Toast.makeText(SamsungPayTransparentDialogActivity.this, "there's a problem to get sa token", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            } else {
                getResponse();
            }
        } else {
            finish();
        }
    }

    /**
     * Called from getResponse's worker thread when the store reports an expired token. It passes
     * true so the helper refreshes the token. Each success reruns checkDownloadURI until three
     * retries have run. The fourth expiry in a row resets the counter, shows the failure toast and
     * finishes.
     */
    private void handleSATokenExpiry() {
        Log.i(TAG, "handleSATokenExpiry() called ----->");
        requestSATokenData(true, isSuccess -> {
            if (isSuccess) {
                if (retryDownloadCount < 3) {
                    retryDownloadCount++;
                    checkDownloadURI();
                } else {
                    retryDownloadCount = 0;
                    GearPayUpdateUtils.showToast(this, getString(R.string.installation_failed_try_again_later));
                    finish();
                }
            } else {
                retryDownloadCount = 0;
                GearPayUpdateUtils.showToast(this, getString(R.string.installation_failed_try_again_later));
                finish();
            }
        });
    }

    /**
     * Runs the country lookup and store query on a worker thread. The progress dialog is shown
     * through UI_SHOW_DIALOG before the query and dismissed on the main looper after it.
     */
    private void getResponse() {
        Log.i(TAG, "getResponse() called ----->");
        Thread getUrlInfo = new Thread(() -> {
            // get country Mcc and Mnc information
            GearPayPluginService.CountryInfo countryInfo;
            try {
                // Uses the country code from the shared gear_info. If the map cannot be built, it
                // falls back to an empty CountryInfo, so the query still runs.
                countryInfo = GearPayPluginService.buildIsoMCCMap(SamsungPayTransparentDialogActivity.this, GearPayPluginService.gear_info.COUNTRY_CODE);
            } catch (IOException e) {
                e.printStackTrace();
                countryInfo = new GearPayPluginService.CountryInfo();
            }
            Bundle bundle = new Bundle();
            bundle.putString("mnc", countryInfo.MNC);
            bundle.putString("mcc", countryInfo.MCC);

            // No data is set, so UI_SHOW_DIALOG sees no title or message. With arg1 = 1 it shows
            // the progress dialog.
            Message show = new Message();
            show.what = UI_SHOW_DIALOG;
            show.arg1 = 1;
            mUiHandler.sendMessage(show);

            HashMap<String, String> result = GearPayPluginService.ServerNetworkManager.getDownloadURI(SamsungPayTransparentDialogActivity.this, GearPayPluginService.gear_info, GearPayPluginService.OS.Android, bundle);

            // Posted to the main looper because dialogs must be touched on the UI thread, not on
            // this worker.
            new Handler(Looper.getMainLooper()).post(() -> dismissProgress());

            Log.d(TAG, "getResponse() - store downloadurl result = " + result);
            // Three outcomes. Available sends the install or update popup. An expired token starts
            // a refresh and retry. Any other code shows a failure toast and finishes.
            String resultCode = result.get("resultCode");
            // hide stays true for the failure path. The arg1 = 0 message then
            // finishes the activity unless an alert is showing.
            boolean hide = true;

            if (GearPayPluginService.ServerNetworkManager.APPSTORE_DOWNLOAD_CODE_AVAILABLE.equals(resultCode)) {
                Message uiUpdatePopup = new Message();
                uiUpdatePopup.what = UI_UPDATEGEARPAY;

                // The store fields join the bundle that already holds mnc and mcc.
                // UI_UPDATEGEARPAY reads downloadURI and signature from it.
                bundle.putString("downloadURI", result.get("downloadURI"));
                bundle.putString("signature", result.get("signature"));
                bundle.putString("versionName", result.get("versionName"));
                uiUpdatePopup.setData(bundle);
                // A successful answer resets the shared retry counter, so a later expiry starts
                // counting from zero again.
                retryDownloadCount = 0;
                hide = false;
                if (mUiHandler != null) {
                    mUiHandler.sendMessage(uiUpdatePopup);
                } else {
                    Log.i(TAG, "getResponse() - failed to send UI_UPDATEGEARPAY message");
                    finish();
                }

            } else if (GearPayPluginService.ServerNetworkManager.APPSTORE_DOWNLOAD_CODE_SA_TOKEN_EXPIRED.equals(resultCode)) {
                Log.w(TAG, "SA token expired, refresh SA token & retry");
                // hide is cleared because handleSATokenExpiry continues the flow through
                // checkDownloadURI or finishes on its own.
                hide = false;
                handleSATokenExpiry();
            } else {
                // Any other result code resets the retry counter, shows the failure toast and
                // finishes the activity.
                retryDownloadCount = 0;
                GearPayUpdateUtils.showToast(SamsungPayTransparentDialogActivity.this, SamsungPayTransparentDialogActivity.this.getString(R.string.installation_failed_try_again_later));
                finish();
            }
            if (hide) {
                Message show1 = new Message();
                show1.what = UI_SHOW_DIALOG;
                show1.arg1 = 0;
                mUiHandler.sendMessage(show1);
            }
        }, "THR:appStoreDownloadInfo");
        getUrlInfo.start();
    }

    /**
     * Binds by action with the package set to this app, so only a service in this app's own
     * package can match. BIND_AUTO_CREATE starts the service if it is not already running.
     */
    public void bindHostManager(Context context, ServiceConnection conn) {
        Log.d(TAG, "bindHostManager() called ----->");
        Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
        intent.setPackage(context.getPackageName());
        context.bindService(intent, conn, BIND_AUTO_CREATE | BIND_ALLOW_OOM_MANAGEMENT);
    }

    /**
     * Logs and ignores any exception from unbindService, such as one for a connection that is no
     * longer registered. Calling it from both connection callbacks therefore does not crash.
     */
    public void unBindHostManager(Context context, ServiceConnection conn) {
        Log.d(TAG, "unBindHostManager() called ----->");
        try {
            context.unbindService(conn);
        } catch (Exception e) {
            Log.w(TAG,  e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy() - " + getInstanceIdentifier());
        // Lowers the shared count and clears sIsDialogRunning only when it reaches zero. The
        // progress dialog and tracked alert are then dismissed, and a failing dismiss still clears
        // the field in finally.
        sInstanceCount--;
        if (sInstanceCount == 0) {
            sIsDialogRunning = false;
        }
        
        dismissProgress();
        try {
            if (null != mAlertDialog && mAlertDialog.isShowing()) {

                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAlertDialog = null;
        }
        super.onDestroy();
    }
    /**
     * Builds the progress dialog on first use and shows it only when it is not already visible, so
     * repeated arg1 = 1 messages do not stack dialogs.
     */
    private void showProgress() {
        Log.i(TAG, "showProgress() called -----> " + getInstanceIdentifier());
        if (mProgress == null) {
            mProgress = new CommonDialog(this,0,12,0);
            mProgress.createDialog();
            mProgress.setCanceledOnTouchOutside(false);
        }
        if (!mProgress.isShowing())
            callShowDialog(this, mProgress);
    }

    /**
     * Drops the reference in finally even when the dialog was not showing or dismiss threw. The
     * next showProgress therefore creates a new dialog.
     */
    private void dismissProgress() {
        Log.i(TAG, "dismissProgress() called -----> " + getInstanceIdentifier());
        try {
            if (mProgress != null && mProgress.isShowing()) {
                Log.i(TAG, "dismissProgress() - progress was shown, dismissing it");
                mProgress.dismiss();
            }
         } catch (Exception e){
            Log.w(TAG, e.getMessage());
         } finally {
            mProgress = null;
         }
    }

    /**
     * Keeps one Toast instance. Later calls change its text and show it again instead of creating
     * another toast.
     */
    protected void showToast(int id) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), getString(id), Toast.LENGTH_SHORT);
        } else {
            mToast.setText(id);
        }
        mToast.show();
    }


    /**
     * Callback for requestSATokenData. isSuccess is the result reported by the token helper.
     */
    interface IRequestSATokenDataListener {
        void onSATokenDataResponse(boolean isSuccess);
    }

    /**
     * Posts the request to the main looper, so callers on worker threads such as
     * handleSATokenExpiry can use it. On success it stores the app id, access token, server URL
     * and "cc" from the bundle. On failure it blanks the first three and leaves "cc" as it was.
     * The listener runs after apply, which updates the in-memory preferences at once.
     */
    void requestSATokenData(boolean invalidateToken, IRequestSATokenDataListener listener) {
        Log.i(TAG, "requestSATokenData(" + invalidateToken + ") called ----->");
        new Handler(Looper.getMainLooper()).post(() -> SATokenHelper.getInstance().requestSATokenData(SamsungPayTransparentDialogActivity.this, invalidateToken, (isSuccess, bundle) -> {
            final SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS).edit();
            Log.i(TAG, "onReceivedTokenData() isSuccess : " + isSuccess + " : " + (bundle != null ? bundle.getString("cc") : null));

            if (isSuccess) {
                editor.putString("authAppId", "YOUR_AUTH_APP_ID");
                editor.putString("authToken", bundle.getString("access_token"));
                editor.putString("authUrl", bundle.getString("auth_server_url"));
                editor.putString("cc", bundle.getString("cc"));
            } else {
                editor.putString("authAppId", "");
                editor.putString("authToken", "");
                editor.putString("authUrl", "");
            }

            editor.apply();
            listener.onSATokenDataResponse(isSuccess);
        }));
    }

    /**
     * Ignores a null dialog and never shows one on a finishing activity, where adding a window can
     * fail.
     */
    private void callShowDialog(Activity context, CommonDialog dialogToShow) {
        if (dialogToShow != null && !context.isFinishing()) {
            dialogToShow.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
        // Finishes only when request code 1000 comes back cancelled. Any other result leaves the
        // activity open.
        if (requestCode == 1000 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

}
