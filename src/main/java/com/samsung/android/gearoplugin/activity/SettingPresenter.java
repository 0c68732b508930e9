/*
 * Drives the settings tab. It relays connection and UPS-mode events from ConnectionManager to the
 * view, tracks whether the watch-face preview file has loaded, and decides whether to show a
 * Samsung Pay entry. prepare must run before use and cleanup after. prepare subscribes the
 * listeners, installs the progress handler, registers the broadcast receiver, starts the pay-check
 * service and updates the pay entry; cleanup removes the subscriptions, handler and receiver. In
 * the watch-face flow, startWFLoading checks a stored status and, if nothing is stored, asks the
 * wearable for the file and shows a progress dialog. Broadcasts later record success or failure,
 * and handler message 4044 forwards progress values. Connection queries are delegated to the
 * connection presenter.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.pm.PMRenewalAppStore;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

public class SettingPresenter implements SettingTab.Presenter {
    private static final String TAG = SettingPresenter.class.getSimpleName();
    private final CommonConnectionStatus.Presenter mConnectionPresenter;
    private final SettingTab.View mView;
    private final String mDeviceId;
    private static final String STATE_FT_SUCCESS = "success";
    private static final String STATE_FT_FAILED = "failure";

    /**
     * Null until startWFLoading runs or a preview broadcast arrives, then STATE_FT_SUCCESS or
     * STATE_FT_FAILED. isWFLoaded is true only for success.
     */
    private String isFileLoaded;

    /**
     * Only connect and disconnect events matter here; received data is ignored.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {

        @Override
        public void onReceived(Intent data) {
        }

        @Override
        public void onConnected() {
            mView.showConnectedStatus();
        }

        @Override
        public void onDisconnected() {
            mView.showDisconnectedStatus();
        }
    };

    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {

        @Override
        public void onStateCanged(boolean bUPSMode) {
            Log.d(TAG, "ConnectionManager onStateCanged: "+bUPSMode);
             // The mode is stored in the connection presenter before the view refreshes, so a view
             // that calls getUPSMode, which delegates there, reads the new value.
             mConnectionPresenter.setUPSMode(bUPSMode);
             mView.showConnectedUPSStatus();
        }
    };

    private BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String broadcastMessage = intent
                    .getAction();
            // Actions are compared case-insensitively, and they match the four actions registered
            // in prepare.
            if (broadcastMessage.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE")) {
                Log.i(TAG, "broadcastMessage : " + "JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
                isFileLoaded = STATE_FT_SUCCESS;
                // Both outcomes close the dialog with false. The result itself is kept in
                // isFileLoaded, where isWFLoaded can read it.
                mView.closeWFProgressDialog(false);
            } else if (broadcastMessage.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED")) {
                Log.i(TAG, "broadcastMessage : "+"JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
                isFileLoaded = STATE_FT_FAILED;
                mView.closeWFProgressDialog(false);
            } else if(broadcastMessage.equalsIgnoreCase("com.samsung.android.gearoplugin.GEARPAY_CHANGED_ENABLE")){
                Log.d(TAG, "receive GEARPAY_CHANGED_ENABLE intent");
                UpdateSamsungPay();
            } else if (broadcastMessage.equalsIgnoreCase("MGR_APPS_ICON_RES")) {
                Log.i(TAG, "broadcastMessage : MGR_APPS_ICON_RES intent");
                // The toast is shown only when Utilities reports a debuggable build; the waiting
                // progress closes in every case.
                if (Utilities.DEBUGGABLE()) {
                    Toast.makeText(mView.getViewContext(), "broadcastMessage : MGR_APPS_ICON_RES intent", Toast.LENGTH_LONG).show();
                }
                mView.closeWaitingProgress();
            }
        }
    };

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs this
     * presenter. prepare registers it with HostManagerInterface and cleanup removes it.
     */
    private final Handler mMainActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mMainActivityHandler ..");
            switch (msg.what) {
                case 4044:
                    // If the bundle lacks "progress_value", getInt returns 0.
                    int value = msg.getData().getInt("progress_value");
                    Log.d(TAG, "JSON_MESSAGE_WATCH_FACE_PROGESS_UPDATE_FROM_WEARABLE - progress_value: " + value);
                    mView.onWFProgressUpdate(value, null);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A null view or connection presenter is only logged. The fields are still assigned, and
     * setPresenter is skipped when the view is null.
     */
    public SettingPresenter(@NonNull CommonConnectionStatus.Presenter connectionPresenter, @NonNull SettingTab.View view, @NonNull String deviceId) {
        if (view == null) {
            Log.e(TAG, "view could not be null");
        }

        if (connectionPresenter == null) {
            Log.e(TAG, "connection Presenter could not be null");
        }

        mConnectionPresenter = connectionPresenter;
        mView = view;
        mDeviceId = deviceId;
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start");
        boolean isConnected = getConnectionStatus();
        if (isConnected) {
            Log.d(TAG, "showConnectedStatus");
            mView.showConnectedStatus();

        } else {
            Log.d(TAG, "showDisconnectedStatus");
            mView.showDisconnectedStatus();
        }
    }

    @Override
    public boolean getConnectionStatus() {
        return mConnectionPresenter.getConnectionStatus();
    }

    @Override
    public int getConnectType() {
        return mConnectionPresenter.getConnectType();
    }

    @Override
    public boolean getUPSMode() {
        return mConnectionPresenter.getUPSMode();
    }

    @Override
    public void startWFLoading() {
        final String mDeviceType = HostManagerUtils.getDeviceType(mDeviceId);
        final String loadedFileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,
                "FileLoadedStatus",
                mDeviceType + "_isFileLoaded");

        // A missing or empty stored value counts as failure. For example, "" gives
        // STATE_FT_FAILED, which triggers a request to the wearable.
        isFileLoaded = (loadedFileVersion == null || loadedFileVersion.isEmpty()) ?
                STATE_FT_FAILED : STATE_FT_SUCCESS;

        Log.d(TAG, "isFileLoaded " + isFileLoaded + " loadedFileVersion " +loadedFileVersion);

        if (STATE_FT_FAILED.equalsIgnoreCase(isFileLoaded) || TextUtils.isEmpty(isFileLoaded)) {

            Log.d(TAG, "isFileLoaded " + isFileLoaded + "Sending watch req to gear");
            // Request 5038 carries no payload. The answer comes back as one of the preview
            // broadcasts handled by the receiver above.
            HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5038, null);
            mView.showWFProgressDialog();
        } else {
            // The file is already recorded as loaded, so the dialog is closed with true and no
            // request is sent.
            mView.closeWFProgressDialog(true);
        }
    }

    @Override
    public boolean isWFLoaded() {
        return STATE_FT_SUCCESS.equals(isFileLoaded);
    }

    @Override
    public void openSamsungApp() {
        PMRenewalAppStore.openDetailPage(mView.getViewContext(), 5, null, null, null, null);

    }

    @Override
    public void prepare() {
        Log.d(TAG, "prepare");
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
        HostManagerInterface.getInstance().setMainActivitySetupListener(mMainActivityHandler);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
        intentFilter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
        intentFilter.addAction("com.samsung.android.gearoplugin.GEARPAY_CHANGED_ENABLE");
        intentFilter.addAction("MGR_APPS_ICON_RES");

        // Passing a broadcast permission means only senders holding ACCESSORY_FRAMEWORK can
        // deliver these actions to the receiver.
        mView.getViewContext().registerReceiver(mWatchFaceBroadcastReceiver, intentFilter,
                "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK",
                null);

        // Asks GearPayPluginService to check pay enablement without downloading, and includes
        // stopped packages. A GEARPAY_CHANGED_ENABLE broadcast later calls UpdateSamsungPay again.
        Intent checkEnableSamsungpayService = new Intent(mView.getViewContext(), GearPayPluginService.class);
        checkEnableSamsungpayService.setAction("ACTION_SAMSUNGPAY_ENABLE_CHECK");
        checkEnableSamsungpayService.putExtra("needDownload", false);
        checkEnableSamsungpayService.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mView.getViewContext().startService(checkEnableSamsungpayService);

        // Also updates the pay entry at once, from the state already known locally.
        UpdateSamsungPay();
    }

    @Override
    public void cleanup() {
        Log.d(TAG, "cleanup");
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        HostManagerInterface.getInstance().setMainActivitySetupListener(null);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when cleanup runs without prepare or runs twice. The catch
        // swallows that.
        try {
            if (null != mWatchFaceBroadcastReceiver) {
                mView.getViewContext().unregisterReceiver(mWatchFaceBroadcastReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * If the gear pay package is installed, pay counts as supported and its label becomes the
     * title. Otherwise support comes from the "enable" flag in "PrefSamsungPay", which defaults to
     * false, and the title stays null. The icon is always passed as null, and nothing here ever
     * hides the entry.
     */
    private void UpdateSamsungPay(){
        Context context = mView.getViewContext();

        boolean existGearCompanion = CommonUtils.isExistPackage(context, "com.samsung.android.samsungpay.gear");
        String samsungpaygearTitle = (existGearCompanion)?
                CommonUtils.getLabelPackage(context, "com.samsung.android.samsungpay.gear") : null;
        Drawable samsungpaygearIcon = null;
        boolean isSupportSamsungpay = (existGearCompanion)? true :
                context.getSharedPreferences("PrefSamsungPay", 0).getBoolean("enable", false);
        //check samsung pay can be used.
        Log.d(TAG, "UpdateSamsungPay " + isSupportSamsungpay);
        if (isSupportSamsungpay) {
            mView.showSamsungPay(samsungpaygearTitle, samsungpaygearIcon);
        }
    }

}
