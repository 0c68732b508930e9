/*
 * Hands eSIM network setup to an external activation app and downloads and installs that package
 * first if it is missing. onCreate reads the device id and the "from" origin, registers a receiver
 * that closes the screen when the watch disconnects, builds the view, then calls setupNetwork. If
 * the package is present it is launched for a result; otherwise a dialog offers the download. The
 * download starts on a worker thread, DownloadHandler passes the downloaded packages to
 * EsimInstallationManager, and InstallationHandler launches the app once installation succeeds.
 * The shared mFrom value decides whether results are reported to the watch, which app activity
 * opens, and whether back is allowed.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.packagemanager.EsimDownloadManager;
import com.samsung.android.gearoplugin.esim.android.packagemanager.EsimInstallationManager;
import com.samsung.android.gearoplugin.esim.android.packagemanager.InstallPack;
import com.samsung.android.gearoplugin.esim.android.packagemanager.InstallationCallback;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MobileNetworkMnoAppHandleActivity extends Activity {
    private static final String TAG = MobileNetworkMnoAppHandleActivity.class.getSimpleName();
    /**
     * Results that come back with this request code are forwarded to installCallback in
     * onActivityResult.
     */
    public static final int REQUEST_SYSTEM_INTENT_INSTALLATION = 3520;
    private static final int MNO_APP_REQUEST_CODE = 3519;
    /**
     * Only a result equal to RESULT_CODE_NEXT counts as completion; any other code from the
     * activation app is handled as a skip.
     */
    private static final int RESULT_CODE_NEXT = 1;
    private static final int RESULT_CODE_SKIP = 2;
    private String mDeviceID = null;
    private String mFrom = null;
    private CommonDialog mProgressDialog;
    private DownloadHandler mDownloadHandler = null;
    private InstallationHandler mInstallationHandler = null;
    private InstallationCallback installCallback = null;

    /**
     * Closes this screen as soon as the watch-disconnect broadcast arrives.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                EsimLog.dw(TAG, "onReceive() - Gear Disconnected");
                finish();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EsimLog.iw(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        mDeviceID = getIntent().getStringExtra("deviceid");
        mFrom = getIntent().getStringExtra("from");

        setContentView(R.layout.mobile_network_mno_handle);

        try {
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            EsimLog.d(TAG, "Exception : " + e.toString());
        }

        // The banner drawable is looked up by name at runtime. getIdentifier returns 0 when no
        // such resource exists, and then the layout's own image stays.
        int topViewID = getResources().getIdentifier("select_device_banner_bg", "drawable", getPackageName());
        if (topViewID != 0) {
            ((ImageView)findViewById(R.id.topView)).setImageResource(topViewID);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
        }

        // The "oobe" origin clears stored operator and one-number info. "oobe_manageprofile" is
        // renamed to "oobe" without that reset, so every later "oobe" check treats both origins
        // alike.
        if ("oobe".equals(mFrom)) {
            eSIMUtil.resetOperatorInfo();
            eSIMUtil.resetOneNumberInfo();
        } else if ("oobe_manageprofile".equals(mFrom)) {
            mFrom = "oobe";
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // Registered with a permission, so only senders holding it can deliver the broadcast. It
        // is unregistered in onDestroy.
        registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        initView();
        // The view is built before setupNetwork, which may at once show a dialog or start another
        // activity over this one.
        setupNetwork();
    }

    private void initView() {
        SetupwizardBottomLayout bottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        // Button 0 is the skip or cancel button. Button 1 gets the value 4, which is
        // View.INVISIBLE, so it keeps its space but is not shown.
        bottomLayout.setButtonVisibility(0, View.VISIBLE);
        bottomLayout.setButtonVisibility(1, 4);
        bottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "SKIP:onClick() - From = " + mFrom);
                // During first-time setup, a skip is reported to the watch and the completion
                // screen opens before this one closes. Any other origin just closes.
                if ("oobe".equals(mFrom)) {
                    eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                    ActivityLauncher.launchCompleteActivity(MobileNetworkMnoAppHandleActivity.this, mDeviceID);
                }
                finish();
            }
        });

        if("setting".equals(mFrom)){
            bottomLayout.setButtonText(0, getResources().getString(R.string.bnr_cancel));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout extend under a transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Chooses between launching the installed activation app and offering to download it, based
     * only on whether the package is installed.
     */
    private void setupNetwork() {
        //check if eSIM manager is installed.
       boolean isESIMManagerAppInstalled = Utilities.isPackageInstalled(MobileNetworkMnoAppHandleActivity.this, "com.samsung.android.esimmanager.app");
        if (isESIMManagerAppInstalled) {
            EsimLog.dw(TAG, "Installed => com.samsung.android.esimmanager.app");
            launcheSIMManagerActivityForChinaOperator();
        } else {
            EsimLog.dw(TAG, "NOT Installed => com.samsung.android.esimmanager.app");
            showInstallActivationAppDialog(this);
        }
    }

    /**
     * Reads the selected SIM slot from device-scoped "esim_activation" preferences and passes it
     * as "simid". The "oobe" origin opens EsimSettingWizardActivity; every other origin opens
     * MnoLaunchActivity.
     */
    private void launcheSIMManagerActivityForChinaOperator() {
        EsimLog.dw(TAG, "launcheSIMManagerActivityForChinaOperator");
        Intent i = new Intent();

        String simId = HostManagerInterface.getInstance().getPreferenceStringFromCe(eSIMUtil.getSharedPreferenceFileName(mDeviceID, "esim_activation"),
                "esim_selected_sim_slot");
        // For example, a missing or empty stored slot becomes "0".
        if (simId == null || simId.isEmpty()) {
            EsimLog.dw(TAG, "simId is null or empty : " + simId);
            simId = "0"; // set the default simid
        }
        if ("oobe".equals(mFrom)) {
            i.setComponent(new ComponentName("com.samsung.android.esimmanager.app",
                    "com.samsung.android.esimmanager.app.activity.EsimSettingWizardActivity"));
        } else {
            i.setComponent(new ComponentName("com.samsung.android.esimmanager.app",
                    "com.samsung.android.esimmanager.app.activity.MnoLaunchActivity"));
        }
        i.putExtra("simid", simId);

        List<ResolveInfo> activities = MobileNetworkMnoAppHandleActivity.this.getPackageManager().
                queryIntentActivities(i, 0);

        // Starting only when the package manager resolves the component avoids
        // ActivityNotFoundException. If nothing resolves, the call only logs and this screen stays
        // open.
        if(activities.size() > 0){
            EsimLog.dw(TAG,"launcheSIMManagerActivityForChinaOperator : Have application" + activities.size());
            startActivityForResult(i, MNO_APP_REQUEST_CODE);
        } else {
            EsimLog.dw(TAG,"launcheSIMManagerActivityForChinaOperator : None application()");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        EsimLog.dw(TAG, "onActivityResult : requestCode=" + requestCode + ", resultCode=" +resultCode);

        // Two request codes are handled here: installation results go to installCallback, and
        // activation app results end this screen.
        if (requestCode == REQUEST_SYSTEM_INTENT_INSTALLATION) {
            EsimLog.dw(TAG, "System Installation Intent result result: " + resultCode);
            if (installCallback != null) {
                installCallback.onInstallationResult(resultCode);
            } else {
                EsimLog.ew(TAG,"installCallback is null");
            }
        } else if (requestCode == MNO_APP_REQUEST_CODE) {
            // For example, resultCode 1 sends "complete". RESULT_CANCELED (0) or 2 sends "skip".
            // Both are reported only for the "oobe" origin.
            if (resultCode == RESULT_CODE_NEXT) {
                EsimLog.iw(TAG, "onActivityResult : NEXT - From = " + mFrom);
                if ("oobe".equals(mFrom)) {
                    eSIMUtil.sendFinishNetworkSetup(mDeviceID, "complete");
                }
            } else {
                EsimLog.iw(TAG, "onActivityResult : SKIP - From = " + mFrom);
                if ("oobe".equals(mFrom)) {
                    eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                }
            }
            if ("oobe".equals(mFrom)) {
                ActivityLauncher.launchCompleteActivity(MobileNetworkMnoAppHandleActivity.this, mDeviceID);
            }
            EsimLog.dw(TAG, "Request to cancel bypass mode");
            // Bypass mode cancellation is requested for every origin before the screen closes.
            ICHostManager.getInstance().requestCancelBypassMode();
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        EsimLog.dw(TAG, "onDestory()");
        super.onDestroy();
        // Clearing these fields does not stop a handler already given to the download or
        // installation managers; those handlers depend on their weak references instead.
        mDownloadHandler = null;
        mInstallationHandler = null;
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed");
        // During first-time setup, back is ignored, so the user has to skip or finish through the
        // activation app.
        if (!"oobe".equals(mFrom)) {
            finish();
        }
    }

    /**
     * Stores the listener that gets REQUEST_SYSTEM_INTENT_INSTALLATION results; while none is set,
     * those results are only logged.
     */
    public void setInstallationCallback(InstallationCallback callback) {
        installCallback = callback;
    }

    private void showInstallActivationAppDialog(Context context) {
        // Offers to download the activation app. Confirming opens a progress dialog and starts the
        // download; cancelling only closes the dialog and leaves this screen open.
        final CommonDialog commonDialog = new CommonDialog(context, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(context.getString(R.string.install_activation_app_dilog_title));
        commonDialog.setMessage(context.getString(R.string.install_activation_app_dilog_content));
        commonDialog.setTextToOkBtn(context.getString(R.string.install_activation_app_dilog_ok_button));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
                // Dismiss a progress dialog that is still showing before creating a new one.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The progress dialog cannot be dismissed by the user, so it stays until
                // DownloadHandler or InstallationHandler dismisses it.
                mProgressDialog = new CommonDialog(view.getContext(), 1, 12, 0);
                mProgressDialog.createDialog();
                mProgressDialog.setTitle(context.getString(R.string.download_activation_app_progress_title));
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);

                // A handler is reused across confirmations, but its weak reference is refreshed
                // each time to point at this activity.
                if (mDownloadHandler == null) {
                    mDownloadHandler = new DownloadHandler();
                }
                mDownloadHandler.setActivityRef(MobileNetworkMnoAppHandleActivity.this);
                // The local copy keeps the handler reachable from the worker thread even if
                // onDestroy clears the field.
                final DownloadHandler downloadHandler = mDownloadHandler;
                // Handler's no-argument constructor binds to the current thread's Looper. It was
                // created here in onClick on the main thread, so messages sent from this worker
                // thread are handled on the main thread.
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        SimInfo simInfo = eSIMUtil.getSelectedPhoneSim(MobileNetworkMnoAppHandleActivity.this, mDeviceID);
                        if (simInfo == null) {
                            EsimLog.dw(TAG, "getSelectedPhoneSim SimInfo is NULL");
                            // With no phone SIM, the failure code 708 is sent directly, giving the
                            // same toast and dialog dismissal as a failed download.
                            downloadHandler.sendEmptyMessage(708);
                        } else {
                            String mcc = simInfo.getMcc();
                            String mnc = simInfo.getMnc();
                            // The MCC and MNC of the selected phone SIM are passed to the download
                            // manager before the download is started.
                            EsimDownloadManager.getInstance().setMccMnc(mcc, mnc);
                            EsimDownloadManager.getInstance().startDownload("com.samsung.android.esimmanager.app");
                            EsimDownloadManager.getInstance().setListenerHandler(mDownloadHandler);
                        }
                    }
                }).start();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
    }

    /**
     * DownloadHandler is an inner class so it can reach the outer instance's mInstallationHandler
     * field. The activity used for UI work is held only through the weak reference.
     */
    class DownloadHandler extends Handler {
        private WeakReference<MobileNetworkMnoAppHandleActivity> mActivity;

        void setActivityRef(MobileNetworkMnoAppHandleActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg){
            String result = null;
            // setActivityRef must run before the first message arrives, because mActivity is read
            // here without a null check.
            MobileNetworkMnoAppHandleActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "DownloadHandler() - activity is null.");
                return;
            }

            EsimLog.dw(TAG, "DownloadHandler() - " + msg.what);
            // 707 and 710 leave the progress dialog as it is. 709 means success and carries the
            // downloaded packages. 708 and any unknown code show a failure toast and dismiss the
            // dialog.
            switch (msg.what) {
                case 707:
                case 710:
                    break;
                case 709:
                    Toast.makeText(activity, activity.getString(R.string.download_activation_app_status_success), Toast.LENGTH_LONG).show();
                    result = activity.getString(R.string.installing_activation_app_progress_title);
                    activity.mProgressDialog.setTitle(result);
                    // On success, msg.obj is cast unchecked to a list of InstallPack.
                    ArrayList<InstallPack> pkgList = (ArrayList<InstallPack>) msg.obj;
                    if(mInstallationHandler == null) {
                        mInstallationHandler = new InstallationHandler();
                    }
                    mInstallationHandler.setActivityRef(activity);

                    // A new EsimInstallationManager is created for each success message and
                    // reports back through InstallationHandler.
                    EsimInstallationManager installationMgr = new EsimInstallationManager(activity, mInstallationHandler);
                    installationMgr.installPackages(pkgList);
                    break;
                case 708:
                    Toast.makeText(activity, activity.getString(R.string.pay_download_failed_notification), Toast.LENGTH_LONG).show();
                    activity.mProgressDialog.dismiss();
                    break;
                default:
                    Toast.makeText(activity, activity.getString(R.string.pay_download_failed_notification), Toast.LENGTH_LONG).show();
                    activity.mProgressDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * InstallationHandler is static, so it holds no implicit reference to the activity, only the
     * weak one set through setActivityRef.
     */
    static class InstallationHandler extends Handler {
        private WeakReference<MobileNetworkMnoAppHandleActivity> mActivity;

        void setActivityRef(MobileNetworkMnoAppHandleActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg){
            MobileNetworkMnoAppHandleActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "InstallationHandler() - activity is null.");
                return;
            }

            EsimLog.dw(TAG, "InstallationHandler() - " + msg.what);
            // 315 and 316 mean success: the dialog closes and the launch is retried, which can now
            // resolve the installed package. 317 reports failure. Any other code leaves the
            // progress dialog showing.
            switch (msg.what) {
                case 315:
                case 316:
                    Toast.makeText(activity, activity.getString(R.string.installing_activation_app_status_success), Toast.LENGTH_LONG).show();
                    activity.mProgressDialog.dismiss();
                    activity.launcheSIMManagerActivityForChinaOperator();
                    break;
                case 317:
                    Toast.makeText(activity, activity.getString(R.string.installing_activation_app_status_failed), Toast.LENGTH_LONG).show();
                    activity.mProgressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
