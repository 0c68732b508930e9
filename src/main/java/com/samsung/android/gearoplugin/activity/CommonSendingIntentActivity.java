/*
 * Forwards a request from a connected device to an activity in a host package on the phone, and
 * reports the outcome back through HostManagerInterface.sendIntentRes. onCreate copies the intent
 * extras into fields. If the host manager is already available it sends right away; otherwise it
 * connects first, sends from the connection callback, and disconnects in onDestroy. sendIntent
 * checks that the package exists and that the named activity is exported before launching it. When
 * a reply is requested, onActivityResult sends a success with the returned extra data, or a
 * user-cancel failure; mIsSentRes limits each launch to one result.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class CommonSendingIntentActivity extends Activity {

    private static String TAG = CommonSendingIntentActivity.class.getSimpleName();
    /**
     * Request code matched in onActivityResult; only reply-requested launches use it.
     */
    private static final int REQUEST_CODE_SEND_INTENT_TO_3RD_PARTY = 1991;

    private String mDeviceId = null;
    private String mHostPackageName = null;
    private String mHostClassName = null;
    private String mRemoteAppId = null;
    private String mRemoteClassName = null;
    private String mExtraData = null;
    /**
     * When true the target is started for a result and this activity stays to relay the reply;
     * when false it starts in a new, cleared task and this activity finishes at once.
     */
    private boolean mReplyRequested = false;

    /**
     * Set only when this activity started the connection, so onDestroy disconnects only a
     * connection it made.
     */
    private boolean mIsConnectedHostmanagerFromHere = false;

    private boolean mIsSentRes = false;
    public HostManagerInterface mHostManagerInterface;

    /**
     * Sent to the device by ordinal, so the order fixes the codes: ERROR_NONE 0,
     * ERROR_PACKAGE_NAME 1, ERROR_CLASS_NAME 2, ERROR_USER_CANCEL 3.
     */
    public enum ERROR_CODE {
        ERROR_NONE,
        ERROR_PACKAGE_NAME,
        ERROR_CLASS_NAME,
        ERROR_USER_CANCEL
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        HostManagerUtils.setRequestedOrientation(CommonSendingIntentActivity.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Log.d(TAG, "onCreate");

        if (getWindow() != null) {
            getWindow().addFlags(
                                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        Intent intent = getIntent();

        // Each field keeps its null or false default when its extra is absent.
        if (intent.hasExtra("device_id"))
            mDeviceId = intent.getStringExtra("device_id");

        if (intent.hasExtra("host_package_name"))
            mHostPackageName = intent.getStringExtra("host_package_name");

        if (intent.hasExtra("host_class_name"))
            mHostClassName = intent.getStringExtra("host_class_name");

        if (intent.hasExtra("remote_app_id"))
            mRemoteAppId = intent.getStringExtra("remote_app_id");

        if (intent.hasExtra("extra_data"))
            mExtraData = intent.getStringExtra("extra_data");

        if (intent.hasExtra("reply_requested"))
            mReplyRequested = intent.getBooleanExtra("reply_requested", false);

        if (BaseHostManagerInterface.getObject() != null
                && BaseHostManagerInterface.getObject().IsAvailable()) {
            mHostManagerInterface = HostManagerInterface.getInstance();
            sendIntent();
        } else {
            mIsConnectedHostmanagerFromHere = true;

            connectHostManager();
        }

    }

    private void sendIntent() {

        if (null != mHostPackageName && SharedCommonUtils.isExistPackage(this, mHostPackageName)) {

            try {
                Intent i = new Intent();
                if (!mReplyRequested) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                i.addCategory("android.intent.category.LAUNCHER");
                // A missing class name and a non-exported activity both throw into the same catch
                // as a failed launch, so all three report ERROR_CLASS_NAME.
                if (mHostClassName == null)
                    throw new ActivityNotFoundException("Activity class name missing");
                ComponentName component = new ComponentName(mHostPackageName, mHostClassName);
                if (!isExportedActivity(component)) {
                    throw new ActivityNotFoundException("Activity not exported: " + mHostClassName);
                }
                i.setComponent(component);

                i.putExtra("remote_device_id", mDeviceId);
                i.putExtra("remote_app_id", mRemoteAppId);
                i.putExtra("remote_extra_data", mExtraData);

                if (mReplyRequested) {
                    startActivityForResult(i, REQUEST_CODE_SEND_INTENT_TO_3RD_PARTY);
                } else {
                    startActivity(i);
                    finish();
                }

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

                if (!mIsSentRes) {
                    mHostManagerInterface.sendIntentRes(mDeviceId, mRemoteAppId, "", "failure",
                            ERROR_CODE.ERROR_CLASS_NAME.ordinal());
                    mIsSentRes = true;
                }

                finish();
            }

        } else {

            // A null or uninstalled host package reports ERROR_PACKAGE_NAME and finishes without
            // launching anything.
            mHostManagerInterface.sendIntentRes(mDeviceId, mRemoteAppId, "", "failure",
                    ERROR_CODE.ERROR_PACKAGE_NAME.ordinal());

            finish();
        }

    }

    private boolean isExportedActivity(ComponentName component) {
        try {
            // Returns false when the package manager does not know the component or the activity
            // is not exported.
            ActivityInfo info = getPackageManager().getActivityInfo(component, 0);
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");

        // The callback is queued before init so it runs once the connection is up; it sets
        // mHostManagerInterface, which sendIntent needs for its failure reports.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {

            @Override
            public void onConnected() {
                mHostManagerInterface = HostManagerInterface.getInstance();
                sendIntent();

            }
        }, 0);

        HostManagerInterface.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        case REQUEST_CODE_SEND_INTENT_TO_3RD_PARTY:
            // Only RESULT_OK and RESULT_CANCELED are acted on; other result codes leave this
            // activity open.
            if (resultCode == RESULT_OK) {

                String resultExtraData = null;

                // Without returned data or that extra, success is still sent with null extra data.
                if (data != null && data.hasExtra("remote_extra_data")) {
                    Log.d(TAG, "onActivityResult()::extra_data = " + data.getStringExtra("remote_extra_data"));
                    resultExtraData = data.getStringExtra("remote_extra_data");
                }

                if (!mIsSentRes) {
                    if (mHostManagerInterface != null) {
                        mHostManagerInterface.sendIntentRes(mDeviceId, mRemoteAppId, resultExtraData, "success",
                                ERROR_CODE.ERROR_NONE.ordinal());
                        mIsSentRes = true;
                    }
                }

                finish();

            } else if (resultCode == RESULT_CANCELED) {
                Log.d(TAG, "onActivityResult()::RESULT_CANCELD");

                if (!mIsSentRes) {
                    if (mHostManagerInterface != null) {
                        mHostManagerInterface.sendIntentRes(mDeviceId, mRemoteAppId, "", "failure",
                                ERROR_CODE.ERROR_USER_CANCEL.ordinal());
                        mIsSentRes = true;
                    }
                }

                finish();

            }
            break;
        default:
            break;
        }

    }

    /**
     * Finishes without sending any result to the device.
     */
    public void OnClickCancelButton(View v) {
        Log.d(TAG, "OnClickCancelButton");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // Resets the one-result guard and, only if this activity opened the connection,
        // disconnects it.
        mIsSentRes = false;
        if (mIsConnectedHostmanagerFromHere) {

            HostManagerInterface.getInstance().disconnect(this);
            mIsConnectedHostmanagerFromHere = false;
        }
    }

}
