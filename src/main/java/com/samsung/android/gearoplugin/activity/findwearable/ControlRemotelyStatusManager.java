/*
 * Walks the user through turning on a remote-control setting for the current device and reports
 * each outcome to the caller through mSamsungAccountHandler messages (1, 2 and -10). init must run
 * first, since controlRemotelyOn, fromSignedInActivityResult and the dialogs rely on the device
 * ID, interface and resources it sets. Once sign-in or a stored token is confirmed, the device's
 * 3G setting decides between writing the preference directly and asking the user. The progress
 * dialog from runRemoteTurnOnDialog ends either through its 20000 ms timeout runnable or through
 * dismissRemoteTurnOnDialog, which also cancels that runnable. Account error codes are turned into
 * error or login dialogs.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class ControlRemotelyStatusManager {
    public static String TAG = ControlRemotelyStatusManager.class.getSimpleName();
    /**
     * showSALogInPopup casts this to Activity, so a non-Activity context fails there.
     */
    public Context mContext;
    private String mDeviceId;
    private CommonDialog mErrorDialog;
    /**
     * mHandler and mRunnable are replaced on every runRemoteTurnOnDialog call, and
     * dismissRemoteTurnOnDialog cancels only the latest pair.
     */
    private Handler mHandler;
    private HostManagerInterface mHostManagerInterface;
    private CommonDialog mRemoteConnTurnOnDialog;
    private Resources mResources;
    private Runnable mRunnable;
    private Handler mSamsungAccountHandler;

    /**
     * The handler may be null, and every send below checks for that.
     */
    public ControlRemotelyStatusManager(Context mContext, Handler mSamsungAccountHandler) {
        this.mContext = mContext;
        this.mSamsungAccountHandler = mSamsungAccountHandler;
    }

    public void init() {
        this.mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        this.mHostManagerInterface = HostManagerInterface.getInstance();
        this.mResources = this.mContext.getResources();
    }

    public void controlRemotelyOn() {
        Log.d(TAG, "Inside controlRemotelyOn ");
        boolean isSamsungPhone = SharedCommonUtils.isSamsungDevice();
        // When isSamsungDevice is true, only account sign-in is tested. Otherwise only a stored
        // "access_token" in the "scs_pref_HM" preferences for this device counts. For example, a
        // non-matching device with no stored token sends message 2.
        if ((!SamsungAccountUtils.isSignedIn(this.mContext) && isSamsungPhone) || (!isSamsungPhone && this.mHostManagerInterface.getPreferenceWithFilename(this.mDeviceId, "scs_pref_HM", "access_token") == null)) {
            Log.d(TAG, "controlRemotelyOn::isSignedIn = false");
            if (isSamsungPhone) {
                if (this.mSamsungAccountHandler != null) {
                    this.mSamsungAccountHandler.sendEmptyMessage(1);
                }
            } else if (this.mSamsungAccountHandler != null) {
                this.mSamsungAccountHandler.sendEmptyMessage(2);
            }
        } else {
            boolean threeGSettingValue = this.mHostManagerInterface.getThreeGSettingValue(HostManagerUtils.getCurrentDeviceID(this.mContext));
            Log.d(TAG, "value : " + threeGSettingValue);
            // If the setting is already on, the preference is set to true and -10 is sent without
            // any dialog. If it is off, the user is asked first.
            if (threeGSettingValue) {
                updatePreferenceForControlRemotely(true);
                if (this.mSamsungAccountHandler != null) {
                    this.mSamsungAccountHandler.sendEmptyMessage(-10);
                }
            } else {
                showControlRemotelyEnableDialog();
            }
        }
    }

    /**
     * Called once sign-in completes. It requests tokens in GET_TOKEN_ALL mode and starts the
     * progress dialog with its timeout.
     */
    public void fromSignedInActivityResult() {
        this.mHostManagerInterface.requestToken(SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL), this.mDeviceId);
        runRemoteTurnOnDialog();
    }

    private void showControlRemotelyEnableDialog() {
        final CommonDialog commonDialog = new CommonDialog(this.mContext, 0, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(this.mContext.getResources().getString(R.string.ok));
        commonDialog.setMessage(this.mContext.getResources().getString(R.string.turn_on_remote_connection));
        // OK requests tokens in the GET_TOKEN_ALL_FOR_SCS mode, starts the progress dialog and
        // sends -10. The preference is not written on this path.
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
                ControlRemotelyStatusManager.this.mHostManagerInterface.requestToken(SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS), ControlRemotelyStatusManager.this.mDeviceId);
                ControlRemotelyStatusManager.this.runRemoteTurnOnDialog();
                if (ControlRemotelyStatusManager.this.mSamsungAccountHandler != null) {
                    ControlRemotelyStatusManager.this.mSamsungAccountHandler.sendEmptyMessage(-10);
                }
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ControlRemotelyStatusManager.this.mSamsungAccountHandler != null) {
                    // The false preference is written only when a handler exists, because both
                    // steps sit inside the same null check.
                    ControlRemotelyStatusManager.this.updatePreferenceForControlRemotely(false);
                    ControlRemotelyStatusManager.this.mSamsungAccountHandler.sendEmptyMessage(-10);
                }
                commonDialog.cancel();
            }
        });
    }

    /**
     * Handler() with no Looper binds to the calling thread's looper, so this must run on a looper
     * thread such as the main thread. After 20000 ms the runnable dismisses the dialog and sends
     * -10, but only if the dialog is still showing.
     */
    public void runRemoteTurnOnDialog() {
        Log.i(TAG, "SCS::UI::runRemoteTurnOnDialog()");
        this.mRemoteConnTurnOnDialog = new CommonDialog(this.mContext, 0, 4, 0);
        this.mRemoteConnTurnOnDialog.createDialog();
        this.mRemoteConnTurnOnDialog.setMessage(this.mContext.getResources().getString(R.string.ss_forwarding_calls_to_gear_progress));
        this.mRemoteConnTurnOnDialog.setCanceledOnTouchOutside(false);
        this.mRunnable = new Runnable() {
            @Override
            public void run() {
                if (ControlRemotelyStatusManager.this.mRemoteConnTurnOnDialog != null && ControlRemotelyStatusManager.this.mRemoteConnTurnOnDialog.isShowing()) {
                    Log.d(ControlRemotelyStatusManager.TAG, "SCS::UI::RemoteTurnOnDialog timeout for 60s.");
                    ControlRemotelyStatusManager.this.mRemoteConnTurnOnDialog.dismiss();
                    if (ControlRemotelyStatusManager.this.mSamsungAccountHandler != null) {
                        ControlRemotelyStatusManager.this.mSamsungAccountHandler.sendEmptyMessage(-10);
                    }
                }
            }
        };
        this.mHandler = new Handler();
        this.mHandler.postDelayed(this.mRunnable, 20000);
    }

    /**
     * Only the combination finishSettingsActivity true and keepWOParticipant false does anything.
     * After 500 ms it dismisses a still-showing dialog, clears the reference and removes the
     * timeout runnable, so the timeout cannot also fire and send a second -10.
     */
    public void dismissRemoteTurnOnDialog(boolean finishSettingsActivity, boolean keepWOParticipant) {
        Log.i(TAG, "SCS::UI::dismissRemoteTurnOnDialog()");
        if (!finishSettingsActivity) {
            return;
        }
        if (!keepWOParticipant) {
            Log.d(TAG, "SCS::UI::dismissManager()");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(ControlRemotelyStatusManager.TAG, "SCS::UI::disableManager run()");
                    if (ControlRemotelyStatusManager.this.mRemoteConnTurnOnDialog != null && ControlRemotelyStatusManager.this.mRemoteConnTurnOnDialog.isShowing()) {
                        ControlRemotelyStatusManager.this.mRemoteConnTurnOnDialog.dismiss();
                        ControlRemotelyStatusManager.this.mRemoteConnTurnOnDialog = null;
                        if (ControlRemotelyStatusManager.this.mHandler != null) {
                            ControlRemotelyStatusManager.this.mHandler.removeCallbacks(ControlRemotelyStatusManager.this.mRunnable);
                        }
                    }
                }
            }, 500);
        }
    }

    private void updatePreferenceForControlRemotely(boolean status) {
        // File and key share one name. Mode 0 is private, and apply writes to disk asynchronously.
        SharedPreferences.Editor editor = this.mContext.getSharedPreferences("findMyDeviceControlRemotelyPref", 0).edit();
        editor.putBoolean("findMyDeviceControlRemotelyPref", status);
        editor.apply();
    }

    public void updateRemoteControlSetting() {
        if (this.mSamsungAccountHandler != null) {
            this.mSamsungAccountHandler.sendEmptyMessage(-10);
        }
    }

    /**
     * Mapping happens in two steps: the code string becomes an index, and the index picks the
     * popup. Null or empty input shows nothing. An unlisted code stays at -1 and gets the generic
     * popup with the code appended. For example, "SAC_0402" maps to 5 and is only logged, with no
     * popup.
     */
    public void showSAErrorPopup(String errorNum) {
        if (!TextUtils.isEmpty(errorNum)) {
            int errorCode = -1;
            switch (errorNum) {
                case "SAC_0102":
                    errorCode = 0;
                    break;
                case "SAC_0203":
                    errorCode = 1;
                    break;
                case "SAC_0301":
                    errorCode = 2;
                    break;
                case "SAC_0302":
                    errorCode = 3;
                    break;
                case "SAC_0401":
                    errorCode = 4;
                    break;
                case "SAC_0402":
                    errorCode = 5;
                    break;
                default:
                    break;
            }
            switch (errorCode) {
                case 0:
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorNum + ": Samsung account does not exist. Not logged in.");
                    showSALogInPopup();
                    return;
                case 1:
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorNum + ": The upgrade process must be completed if you want to use Samsung account");
                    showErrorStringPopup(getString(R.string.sa_error_0203_title), getString(R.string.sa_error_0203_desc));
                    return;
                case 2:
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorNum + ": Network is not available");
                    showErrorStringPopup(getString(R.string.sa_error_0301_title), getString(R.string.sa_error_0301_desc));
                    return;
                case 3:
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorNum + ": Error occurred while connecting to SSL");
                    showErrorStringPopup(getString(R.string.sa_error_0302_title), getString(R.string.sa_error_0302_desc));
                    return;
                case 4:
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorNum + ": SamsungAccount Internal error occurred");
                    showErrorStringPopup(getString(R.string.sa_error_0401_title), getString(R.string.sa_error_0401_desc));
                    return;
                case 5:
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorNum + ": Auth token expired");
                    return;
                default:
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorNum + ": common error Or engineer error.....");
                    showErrorStringPopup(getString(R.string.sa_error_0401_title), getString(R.string.sa_error_0401_desc) + " " + errorNum);
                    return;
            }
        }
    }

    private void showErrorStringPopup(String title, String message) {
        Log.d(TAG, "SCS::UI::showErrorStringPopup()  error_string_dialog = " + this.mErrorDialog);
        // Only one error dialog exists at a time. While one is showing, a later error is dropped
        // apart from the log line above.
        if (this.mErrorDialog == null || !this.mErrorDialog.isShowing()) {
            this.mErrorDialog = new CommonDialog(this.mContext, 1, 0, 1);
            this.mErrorDialog.createDialog();
            this.mErrorDialog.setTitle(title);
            this.mErrorDialog.setMessage(message);
            this.mErrorDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlRemotelyStatusManager.this.mErrorDialog.dismiss();
                    if (ControlRemotelyStatusManager.this.mSamsungAccountHandler != null) {
                        ControlRemotelyStatusManager.this.mSamsungAccountHandler.sendEmptyMessage(-10);
                    }
                }
            });
        }
    }

    private void showSALogInPopup() {
        final CommonDialog commonDialog = new CommonDialog(this.mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.login_to_samsung_account));
        commonDialog.setMessage(getString(R.string.login_to_samsung_account_full_desc));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is started with request code 1999 on the Activity-cast context.
                SamsungAccountUtils.launchSamsungAccountLogin((Activity) ControlRemotelyStatusManager.this.mContext, 1999);
                commonDialog.dismiss();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mHostManagerInterface is fetched here in case init was never called, then the 3G
                // connection setting is turned off.
                if (ControlRemotelyStatusManager.this.mHostManagerInterface == null) {
                    ControlRemotelyStatusManager.this.mHostManagerInterface = HostManagerInterface.getInstance();
                }
                ControlRemotelyStatusManager.this.mHostManagerInterface.request3GConnectionSetting(false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * Returns null until init has set mResources, so dialogs built earlier get null title and
     * message text.
     */
    private String getString(int strId) {
        if (this.mResources == null) {
            return null;
        }
        return this.mResources.getString(strId);
    }
}
