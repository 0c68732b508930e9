package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Switch;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Connects or disconnects the watch on the user's request, from the drawer (from 0), the
 * connections screen (from 1) or the eSIM setup's retry (from 3). A disconnect is asked for in a
 * dialog first. The owner's handler, if any, gets what 0 when the user confirms a disconnect, 1
 * when the watch is disconnected and 2 when it is connected.
 */
public class HMConnectSwitchManager {
    private static final String TAG = HMConnectSwitchManager.class.getSimpleName();

    public static final int MSG_DISCONNECT_CONFIRMED = 0;
    public static final int MSG_DISCONNECTED = 1;
    public static final int MSG_CONNECTED = 2;

    /**
     * The eSIM setup shows its own progress on its retry button, so no connect dialog is shown.
     */
    private static final int FROM_ESIM_SETUP = 3;

    private final Context mContext;
    private final String mDeviceId;
    private final Handler mHandler;
    private final Switch mSwitch;
    private CommonDialog mDisconnectDialog;

    public HMConnectSwitchManager(Context context, String deviceId) {
        this(context, deviceId, null, null);
    }

    public HMConnectSwitchManager(Context context, String deviceId, Handler handler, Switch connectSwitch) {
        mContext = context;
        mDeviceId = deviceId != null ? deviceId : HostManagerUtils.getCurrentDeviceID(context);
        mHandler = handler;
        mSwitch = connectSwitch;
    }

    /**
     * Disconnects (after the dialog) when the watch is connected, connects otherwise.
     */
    public void onClickConnection(int from) {
        onClickConnection(from, HostManagerInterface.getInstance().isConnected(mDeviceId));
    }

    public void onClickConnection(int from, boolean disconnect) {
        Log.d(TAG, "onClickConnection() from : " + from + " disconnect : " + disconnect);
        if (disconnect) {
            showDisconnectDialog();
        } else {
            if (from == FROM_ESIM_SETUP) {
                ConnectionUtil.setShowDialogFlag(false);
            }
            ConnectionUtil.connectDevice(mDeviceId, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 1 is success, 0 a cancel and -1 a timeout.
                    Log.d(TAG, "connect result : " + msg.what);
                    if (msg.what == 1) {
                        sendToOwner(MSG_CONNECTED);
                    }
                    syncSwitch();
                }
            }, mContext, null);
        }
    }

    /**
     * Enables the switch and sets it to the given status. A change reaches the switch's own
     * listener, which may disable it again while a request runs.
     */
    public void syncConnectSwitchwithConnectStatus(boolean status, Switch connectSwitch) {
        if (connectSwitch == null) {
            return;
        }
        connectSwitch.setEnabled(true);
        if (connectSwitch.isChecked() != status) {
            connectSwitch.setChecked(status);
        }
    }

    public void dismissDisconnectDialog() {
        if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
        }
        mDisconnectDialog = null;
    }

    private void showDisconnectDialog() {
        if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
            return;
        }
        String deviceName = HostManagerUtils.getAliasName(mDeviceId);
        mDisconnectDialog = new CommonDialog(mContext, 1, 0, 3);
        mDisconnectDialog.createDialog();
        mDisconnectDialog.setTitle(mContext.getString(R.string.title_alertdialog_disconnect_popup));
        // The U+202A prefix keeps the name left-to-right inside right-to-left text. Watches with
        // remote connection ("scs") get that wording.
        if (Utilities.isSupportFeatureWearable(mDeviceId, "scs")) {
            mDisconnectDialog.setMessage(mContext.getString(R.string.alertdialog_disconnect_popup_description, "\u202a" + deviceName));
        } else {
            mDisconnectDialog.setMessage(mContext.getString(R.string.alertdialog_disconnect_popup_new_device_content, "\u202a" + deviceName));
        }
        mDisconnectDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDisconnectDialog();
                sendToOwner(MSG_DISCONNECT_CONFIRMED);
                ConnectionUtil.disconnectDevice(mDeviceId, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 0 is disconnected, 1 a timeout.
                        Log.d(TAG, "disconnect result : " + msg.what);
                        if (msg.what == 0) {
                            sendToOwner(MSG_DISCONNECTED);
                        }
                        syncSwitch();
                    }
                }, mContext);
            }
        });
        mDisconnectDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDisconnectDialog();
                syncSwitch();
            }
        });
        mDisconnectDialog.show();
    }

    private void syncSwitch() {
        syncConnectSwitchwithConnectStatus(HostManagerInterface.getInstance().isConnected(mDeviceId), mSwitch);
    }

    private void sendToOwner(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }
}
