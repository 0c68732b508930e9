/*
 * Shows and tracks two call-forwarding popups. One is built from the no-remote-connection strings,
 * and its OK button opens ConnectionsGroupActivity. The other asks for consent before call
 * forwarding is turned on for a device. Each show method builds its dialog only when none is held
 * or the held one is no longer showing, so repeated calls never stack duplicates. The button
 * handlers dismiss the dialog and clear its field, which lets the next show call build a fresh
 * one. destroy does the same for both dialogs from outside.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.connection.ConnectionsGroupActivity;
import com.samsung.android.gearoplugin.commonui.CommonDialog;

public class CallforwardingDialog {
    private static final String TAG = CallforwardingDialog.class.getSimpleName();
    private AgreeCallforwardingDialog mAgreeCallforwardingDialog = null;
    private CommonDialog mNotiRemoteConnection = null;

    public CallforwardingDialog() {
        Log.i(TAG, "CallforwardingDialog()");
    }

    public void showNotiRemoteConnectionPopup(final Context context) {
        Log.d(TAG, "showNotiRemoteConnectionPopup()");
        // A held dialog that was closed some other way fails isShowing and is replaced, not
        // reused.
        if (this.mNotiRemoteConnection == null || !this.mNotiRemoteConnection.isShowing()) {
            this.mNotiRemoteConnection = new CommonDialog(context, 1, 0, 3);
            this.mNotiRemoteConnection.createDialog();
            this.mNotiRemoteConnection.setTitle(context.getResources().getString(R.string.no_remote_connection_popup_title));
            this.mNotiRemoteConnection.setMessage(context.getResources().getString(R.string.dialog_enable_remote_connection_desc));
            this.mNotiRemoteConnection.setTextToOkBtn(context.getResources().getString(R.string.remote_connection_disabled_settings));
            this.mNotiRemoteConnection.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(CallforwardingDialog.TAG, "showNotiRemoteConnectionPopup() - press settings button");
                    // Dismisses before navigating, and nulls the field so a later call builds a
                    // new dialog instead of finding a stale reference.
                    mNotiRemoteConnection.dismiss();
                    mNotiRemoteConnection = null;
                    Navigator.startSecondLvlFragment(context, ConnectionsGroupActivity.class);
                }
            });
            this.mNotiRemoteConnection.setTextToCancelBtn(context.getResources().getString(R.string.bnr_cancel));
            this.mNotiRemoteConnection.setCancelBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(CallforwardingDialog.TAG, "showNotiRemoteConnectionPopup() - press cancel button");
                    mNotiRemoteConnection.dismiss();
                    mNotiRemoteConnection = null;
                }
            });
        }
    }

    /**
     * deviceID selects the watch for every util and preference call. supportAuto switches the
     * message and gates the automatic forwarding request. gearNumber is used only in the
     * hasDeviceNumber check before that request.
     */
    public void showAgreeCallForwardingPopup(final Context context, final String deviceID, final boolean supportAuto, final String gearNumber) {
        Log.d(TAG, "showAgreeCallForwardingPopup()");
        if (this.mAgreeCallforwardingDialog == null || !this.mAgreeCallforwardingDialog.isShowing()) {
            this.mAgreeCallforwardingDialog = new AgreeCallforwardingDialog(context, 1, 3, 3);
            this.mAgreeCallforwardingDialog.createDialog();
            this.mAgreeCallforwardingDialog.setTitle(CallforwardingUtil.getCallForwardMenuName(context, deviceID));
            this.mAgreeCallforwardingDialog.setTextToOkBtn(context.getResources().getString(R.string.bnr_ok));
            this.mAgreeCallforwardingDialog.setTextToCancelBtn(context.getResources().getString(R.string.bnr_cancel));
            this.mAgreeCallforwardingDialog.setTextToCheckBox(context.getResources().getString(R.string.call_forwarding_agree));
            // OK starts disabled and only the checkbox handler below turns it on, so the consent
            // box must be ticked before OK can run.
            this.mAgreeCallforwardingDialog.setOkBtnEnable(false);
            // With auto support, the message shows the formatted watch number followed by two
            // explanation lines. Otherwise a single manual-forwarding description is used.
            if (supportAuto) {
                this.mAgreeCallforwardingDialog.setMessage((context.getResources().getString(R.string.gear_phone_number) + " : " + CallforwardingUtil.getFormatGearPhoneNumber(context, CallforwardingUtil.getWearableNumber(deviceID))) + "\n\n" + context.getResources().getString(R.string.enable_auto_call_forwarding_msg1) + "\n" + context.getResources().getString(R.string.enable_auto_call_forwarding_msg3));
            } else {
                this.mAgreeCallforwardingDialog.setMessage(context.getResources().getString(R.string.manual_call_forwarding_popup_desc));
            }
            this.mAgreeCallforwardingDialog.setCheckBoxListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(CallforwardingDialog.TAG, "setCheckBoxListener()::onClick()");
                    mAgreeCallforwardingDialog.setCheckCB();
                    // After each toggle the OK button follows the checkbox state, so unticking
                    // disables it again.
                    mAgreeCallforwardingDialog.setOkBtnEnable(mAgreeCallforwardingDialog.isCheckedCB());
                }
            });
            this.mAgreeCallforwardingDialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(CallforwardingDialog.TAG, "setOkBtnListener()::onClick()");
                    // The consent is sent first. Both preferences are then stored as the string
                    // "true", followed by the optional auto-forward request. Only after that does
                    // the dialog close and the call-forwarding screen open.
                    CallforwardingUtil.sendCallForwardAgree(deviceID);
                    HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
                    mHostManagerInterface.updatePreference(deviceID, "call_forwarding_pref", String.valueOf(true));
                    mHostManagerInterface.setPreferenceWithFilename(deviceID, "PrefSettings", "prefAutoCallForwardingDialogDoNotAgain", String.valueOf(true));
                    // All three must hold: auto support, a true 3G setting for this device, and a
                    // number in gearNumber. If any fails, consent is still saved but no
                    // auto-forward request is sent.
                    if (supportAuto && mHostManagerInterface.getThreeGSettingValue(deviceID) && CallforwardingUtil.hasDeviceNumber(gearNumber)) {
                        CallforwardingUtil.sendAutoCallForward(context, deviceID, true);
                    }
                    mAgreeCallforwardingDialog.dismiss();
                    mAgreeCallforwardingDialog = null;
                    CallforwardingUtil.launchCallforwardingLayout(context);
                }
            });
            this.mAgreeCallforwardingDialog.setCancelBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(CallforwardingDialog.TAG, "setCancelBtnListener()::onClick()");
                    mAgreeCallforwardingDialog.dismiss();
                    mAgreeCallforwardingDialog = null;
                }
            });
        }
    }

    /**
     * Dismisses whichever dialogs are held, whether showing or not, and clears both fields so the
     * next show call starts from scratch. Does nothing when neither is held.
     */
    public void destroy() {
        if (this.mNotiRemoteConnection != null) {
            this.mNotiRemoteConnection.dismiss();
            this.mNotiRemoteConnection = null;
        }
        if (this.mAgreeCallforwardingDialog != null) {
            this.mAgreeCallforwardingDialog.dismiss();
            this.mAgreeCallforwardingDialog = null;
        }
    }
}
