/*
 * An invisible-backed activity that handles one eSIM notification action from its launching intent
 * and finishes once that flow ends. handleAction picks the flow. It can send an enable-profile
 * request under a non-cancelable progress dialog and wait for a reply message. It can show the
 * activating popup, or open the mobile network screen once the host manager is connected. The
 * progress dialog field is shared by the dismiss listener, the message handler and the disconnect
 * receiver. Each of them clears it and unregisters the activation setup listener before the
 * activity finishes.
 */
package com.samsung.android.gearoplugin.esim.android.Common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;

import java.lang.ref.WeakReference;

public class TransparentBackgroundDialogActivity extends Activity {
    private static final String TAG = TransparentBackgroundDialogActivity.class.getSimpleName();

    /**
     * Built in the constructor and registered as the activation setup listener only after an
     * enable request is sent; it holds the activity weakly so a late message cannot keep it alive.
     */
    private final EsimMessageHandler mEsimMessageHandler;
    /**
     * Taken from the "deviceid" extra, so it is null if the extra is missing; it is passed to the
     * enable request and to the network screen launch.
     */
    private String mDeviceId;
    /**
     * Non-null only from the moment the enabling dialog is built until one of the dismiss paths
     * nulls it, so it also tells whether the activation setup listener is currently registered.
     */
    private CommonDialog mPrgDialog;

    public TransparentBackgroundDialogActivity() {
        mEsimMessageHandler = new EsimMessageHandler(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        EsimLog.dw(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mDeviceId = intent.getStringExtra("deviceid");

        // handleAction returns false for an unknown action or a missing or empty profile id, and
        // the activity then finishes. The receiver below is still registered, which matches the
        // unconditional unregister in onDestroy.
        if(!handleAction(intent)){
            finish();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // Only broadcasters holding the given permission can reach this receiver; the null
        // scheduler means onReceive runs on the main thread.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER",null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mReceiver);
        // The setup listener is registered only while an enabling dialog exists, so it is cleared
        // only in that case.
        if(mPrgDialog != null){
            HostManagerInterface.getInstance().setESimActivationSetupListener(null);
        }
    }

    /**
     * Returns true as soon as a flow is started, even if that flow later fails. For example, a
     * TURN_ON_NETWORK intent with profile_id "p1" returns true, and if the later lookup finds no
     * such profile the Runnable itself calls finish().
     */
    boolean handleAction(Intent intent) {
        EsimLog.dw(TAG, "handleAction() - action : " + intent.getAction());
        boolean actionHandled = false;
        if ("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.TURN_ON_NETWORK".equals(intent.getAction())) {
            if(!intent.hasExtra("profile_id")){
                EsimLog.dw(TAG, "handleAction() - no profileId parameter");
            }else {
                final String profileId = intent.getStringExtra("profile_id");
                if (TextUtils.isEmpty(profileId)) {
                    EsimLog.ew(TAG, "handleAction() - wrong profileId : " + profileId);
                }else {
                    actionHandled = true;
                    // The profile lookup, dialog and request are deferred into a Runnable handed
                    // to eSIMUtil.runWithHostManagerConnected rather than done here.
                    eSIMUtil.runWithHostManagerConnected(this, new Runnable() {
                        @Override
                        public void run() {
                            ProfileInfo profileInfo = eSIMUtil.getProfile(TransparentBackgroundDialogActivity.this, profileId);
                            if(profileInfo == null) {
                                EsimLog.ew(TAG, "handleAction() - wrong profileId : " + profileId);
                                finish();
                            }else {
                                EsimLog.dw(TAG, "handleAction() - target profileId : " + profileId);

                                if(mPrgDialog != null) {
                                    mPrgDialog.dismiss();
                                }

                                mPrgDialog = new CommonDialog(TransparentBackgroundDialogActivity.this, 0, 4, 0);
                                mPrgDialog.createDialog();
                                mPrgDialog.setMessage(getString(R.string.enabling_network,profileInfo.getCarrierName()));
                                // With touch-outside and back cancelling turned off, the dialog
                                // closes only through the handler, the receiver or another
                                // explicit dismiss.
                                mPrgDialog.setCanceledOnTouchOutside(false);
                                mPrgDialog.setCancelable(false);
                                // Any dismissal clears the field and the setup listener and then
                                // finishes the activity, so no path leaves the listener pointing
                                // at a dead activity.
                                mPrgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        mPrgDialog = null;
                                        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                                        finish();
                                    }
                                });
                                // The request is sent first, and the handler is then registered as
                                // the listener for the replies.
                                eSIMUtil.sendEnableProfileRequest(mDeviceId, profileId, false);
                                HostManagerInterface.getInstance().setESimActivationSetupListener(mEsimMessageHandler);
                            }

                        }
                    });
                }
            }
        }else if ("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ACTIVATING_MESSAGE".equals(intent.getAction())) {
            actionHandled = true;
            // The popup's dismissal is the only exit for this flow, and it finishes the activity.
            eSIMUtil.showActivatingPopup(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        }else if("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.GO_MOBILE_NETWORK".equals(intent.getAction())
                ||"com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.REGISTER_ESIM_CHINA_APP".equals(intent.getAction())){
            // Both actions share one flow: open the network selection screen with source "setting"
            // once the host manager is connected, then finish.
            actionHandled = true;
            EsimLog.dw(TAG,"will run after host manager connected");
            eSIMUtil.runWithHostManagerConnected(this, new Runnable() {
                @Override
                public void run() {
                    EsimLog.dw(TAG,"host manager connected");
                    ActivityLauncher.launchSelectMobileNetworkActivity(TransparentBackgroundDialogActivity.this,mDeviceId,"setting");
                    finish();
                }
            });
        }else {
            EsimLog.dw(TAG, "handleAction() - no defined action.");
        }
        return actionHandled;
    }

    private static class EsimMessageHandler extends Handler {
        private final WeakReference<TransparentBackgroundDialogActivity> mActivity;

        EsimMessageHandler(TransparentBackgroundDialogActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the activity is already gone, so the message is dropped.
            TransparentBackgroundDialogActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.dw(TAG, "EsimMessageHandler::handleMessage() - activity is null");
                return;
            }

            EsimLog.dw(TAG, "EsimMessageHandler::handleMessage() - msg : " + msg.what);
            switch (msg.what) {
                // This is the only code acted on, and only while the enabling dialog is showing;
                // any other code is just logged.
                case 6106:
                    if(activity.mPrgDialog != null) {
                        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                        activity.mPrgDialog.dismiss();
                        activity.mPrgDialog = null;
                        activity.finish();
                    }
                    break;
            }
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                EsimLog.dw(TAG, "onReceive() - Gear Disconnected");
                // The dialog is torn down only if an enable request is pending, but the activity
                // finishes on disconnect in every case.
                if(mPrgDialog != null) {
                    HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                    mPrgDialog.dismiss();
                    mPrgDialog = null;
                }
                finish();
            }
        }
    };


}
