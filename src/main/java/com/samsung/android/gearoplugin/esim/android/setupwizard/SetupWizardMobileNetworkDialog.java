/*
 * Builds and shows the dialogs of the mobile network setup wizard: an invalid confirmation code
 * notice, an ES address list, a PPR prompt, an error detail sheet that can be copied or shared, a
 * no-subscription notice, a confirmation code prompt and a low battery notice. Each static method
 * creates a new dialog against the activity passed in, and most skip show() when that activity is
 * finishing. The button handlers of the no-subscription and confirmation code dialogs drive the
 * wizard: they set the activity's UI step first and then call runScenarioFlow().
 */
package com.samsung.android.gearoplugin.esim.android.setupwizard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.PprType;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;

import java.util.ArrayList;

/**
 * Has no state beyond the log tag; every method is static and builds a fresh dialog on each call.
 */
public class SetupWizardMobileNetworkDialog {
    private static final String TAG = SetupWizardMobileNetworkDialog.class.getSimpleName();

    /**
     * Shows the dialog at once, without the isFinishing() check the other showing methods make,
     * and returns it so the caller keeps a handle to it.
     */
    protected static CustomDialog showInvalidCodePopup(final SetupWizardMobileNetworkSetupActivity mActivity) {
        EsimLog.dw(TAG, "showInvalidCodePopup()");
        CustomDialog mInvalidConfirmationCodeDialog = new CustomDialog(mActivity.getContext(), 10);
        mInvalidConfirmationCodeDialog.setTitleText(R.string.incorrect_confirmation_code_title);
        mInvalidConfirmationCodeDialog.setMessageText(mActivity.getResources().getString(R.string.incorrect_confirmation_code_body));

        //Disable back key
        mInvalidConfirmationCodeDialog.setCancelable(false);
        mInvalidConfirmationCodeDialog.setCanceledOnTouchOutside(false);
        mInvalidConfirmationCodeDialog.show();
        return mInvalidConfirmationCodeDialog;
    }

    protected static CustomDialog createESAddressDialog(ArrayList<String> esAdrList,
                                                        final SetupWizardMobileNetworkSetupActivity activity) {
        // A null list throws here, before any dialog is created.
        int esAdrListSize = esAdrList.size();
        EsimLog.iw(TAG, "createESAddressDialog() - esAdrListSize: " + esAdrListSize);

        // Copies the list into an array in iteration order because setListAdapter takes a
        // String[], so the first address lands at index 0.
        String[] esAdrArray = new String[esAdrListSize];
        int index = 0;
        for (String esAddress : esAdrList) {
            esAdrArray[index] = esAddress;
            index++;
        }
        //Update ES Address List and Show dialog
        CustomDialog mESAddressDialog = new CustomDialog(activity.getContext(), 26, true, false);
        mESAddressDialog.setCanceledOnTouchOutside(false);
        mESAddressDialog.setTitleText(R.string.select_es_address);
        // The adapter is attached only after show() and only while the activity is alive; when it
        // is finishing, the returned dialog is neither shown nor filled.
        if (!activity.isFinishing()) {
            mESAddressDialog.show();
            mESAddressDialog.setListAdapter(esAdrArray, 0);
        }
        return mESAddressDialog;
    }

    @SuppressLint("HandlerLeak")
    protected static CustomDialog createPPRDialog(final Activity mActivity,
                                                  final String carrierName,
                                                  PprType pprRequireType) {
        //create dialog
        CustomDialog mPPRDialog = new CustomDialog(mActivity, 28);
        //Disable back key
        mPPRDialog.setCancelable(false);
        mPPRDialog.setCanceledOnTouchOutside(false);

        // Maps the required type to the integer setPprDialog takes: PPR1_ONLY gives 1, PPR2_ONLY
        // gives 2, and any other value, null included since equals is called on the constant,
        // stays 0.
        int pprType = 0;
        if (PprType.PPR1_ONLY.equals(pprRequireType)) {
            pprType = 1;
        } else if (PprType.PPR2_ONLY.equals(pprRequireType)) {
            pprType = 2;
        }
        mPPRDialog.setPprDialog(carrierName,pprType);

        // Returned without show(), so the caller decides when to display it.
        return mPPRDialog;
    }

    protected static void showErrorInfoDialog(final Activity mActivity,
                                              final String mDeviceID,
                                              final String otherError) { // Mobile network view more detail dialog

        final CommonDialog cd = new CommonDialog(mActivity, 1, 13, 6);
        cd.createDialog();
        cd.setTitle(mActivity.getResources().getString(R.string.mobile_network_view_more_title));
        
        DeviceInfo mDeviceInfo = HostManagerInterface.getInstance().getWearableStatus(mDeviceID);
        // Stays empty when no wearable status is found, so with a phone model "X" the model string
        // becomes "X\n".
        String secondaryDeviceModelNumber = "";
        if(mDeviceInfo != null){
        	secondaryDeviceModelNumber = mDeviceInfo.getModelNumber();
        }
        String primaryDeviceModelNumber = Build.MODEL;
        final String modelNumberString = primaryDeviceModelNumber + "\n" +secondaryDeviceModelNumber;

        String btAddress = HostManagerUtils.getCurrentDeviceID(mActivity);
        if(btAddress == null) {
            btAddress = HostManagerUtils.getCurrentDeviceID(mActivity);
        }
        EsimLog.d(TAG,"mBTAddress : "+btAddress);
        // versionString puts the main application's version on the first line and this plugin's
        // version on the second.
        String secondaryDeviceeID = eSIMUtil.getSecondaryDeviceEID(mDeviceID);
        String  pluginVersion  = Utilities.getpackageVersionName(mActivity, mActivity.getPackageName());
        String version    = Utilities.getpackageVersionName(mActivity, HostManagerApplication.getTuhmPackageName());
        final String versionString =  version + "\n" +pluginVersion;

        //add Software version
        String softwareVersion = HostManagerInterface.getInstance()
                .getPreferenceWithFilename(mDeviceID,
                        "bnr_deviceinfo",
                        "SOFTWARE_VERSION");
        EsimLog.d(TAG, "device info::onClick() - model number: "+ modelNumberString+ " version: "+ versionString
        + " Software version: " + softwareVersion);

        cd.setEsimErrorDialogSubTexts(modelNumberString, secondaryDeviceeID, versionString,  softwareVersion ,otherError);
        // The combined text is read once, after the sub-texts are set, and this captured string is
        // what both the copy and share buttons send; later changes to the dialog do not reach
        // them.
        final String errorCodeText = cd.getCompleteTextFromTheDialogEsim();

        cd.setTextToMidBtn(mActivity.getResources().getString(R.string.mobile_network_view_more_share_btn_txt));
        cd.setTextToOkBtn(mActivity.getResources().getString(R.string.mobile_network_view_more_copy_btn_txt));
        // The OK button acts as copy: it puts the text on the clipboard under the label "ERROR"
        // and confirms with a toast, leaving the dialog open.
        cd.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "device info:: OK::onClick()");
                ClipboardManager clipboard = (ClipboardManager)mActivity. getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("ERROR", errorCodeText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mActivity, mActivity.getText(R.string.esim_copied_to_clipboard)
                        , Toast.LENGTH_SHORT).show();
            }
        });
        // Cancel is the only button here that closes the dialog.
        cd.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                         cd.dismiss();
                    }
            });
       // The middle button acts as share: it starts an ACTION_SEND intent carrying the text as
       // plain text, and the dialog stays open.
       cd.setMidBtnListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
               EsimLog.iw(TAG, "device info:: CANCEL::onClick()");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, errorCodeText);
                sendIntent.setType("text/plain");
                mActivity.startActivity(sendIntent);
            }
        });
        if (!mActivity.isFinishing()) {
            cd.show();
        }
    }

    protected static void showNoSubscriptionFoundDialog(final SetupWizardMobileNetworkSetupActivity activity,
                                                        String message) {
        EsimLog.dw(TAG, "showNoSubscriptionFoundDialog()");
        final CommonDialog offlineNoSubscriptionFoundDialog = new CommonDialog(activity.getContext(), 0, 0, 1);
        offlineNoSubscriptionFoundDialog.createDialog();
        offlineNoSubscriptionFoundDialog.setCancelable(false);
        offlineNoSubscriptionFoundDialog.setCanceledOnTouchOutside(false);
        offlineNoSubscriptionFoundDialog.setMessage(message);
        // OK closes the notice and sends the wizard back to choosing an activation method; the
        // step is set before runScenarioFlow() so the rerun starts from it.
        offlineNoSubscriptionFoundDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineNoSubscriptionFoundDialog.dismiss();
                activity.mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                activity.runScenarioFlow();
            }
        });
        if (!activity.isFinishing()) {
            offlineNoSubscriptionFoundDialog.show();
        }
    }

    protected static CustomDialog showConfirmationCodeDialog(final SetupWizardMobileNetworkSetupActivity activity) {
        EsimLog.dw(TAG, "showConfirmationCodeDialog()");
        final CustomDialog mConfirmationCodeDialog = new CustomDialog(activity, 24);
        mConfirmationCodeDialog.setTitleText(activity.getResources().getString(R.string.confirmation_code_title));
        mConfirmationCodeDialog.setMessageText(activity.getResources().getString(R.string.confirmation_code_msg));
        
        mConfirmationCodeDialog.setCanceledOnTouchOutside(false);

        // The no-argument Handler binds to the Looper of the thread running this method, so the OK
        // and cancel messages are handled on that thread.
        mConfirmationCodeDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The text entered in the dialog is taken as the confirmation code and sent with
                // an "allow" answer before the wizard moves on to downloading the profile.
                String confirmationCode = mConfirmationCodeDialog.getMessageText();
                EsimLog.iw(TAG, "showConfirmationCode() - OK::onClick()");
                // The flag is true only when mFrom is exactly "oobe"; putting the literal first
                // keeps a null mFrom from throwing.
                eSIMUtil.sendProfileAllowResponse(activity.mDeviceID, "allow", confirmationCode,
                        ("oobe".equals(activity.mFrom)));
                mConfirmationCodeDialog.dismiss();
                activity.mMobileNetworksInfo.setUIStep(UIStep.UI_DOWNLOAD_PROFILE);
                activity.runScenarioFlow();
            }

        });

        // Cancel answers "deny" with no code and just dismisses, leaving the UI step unchanged and
        // not rerunning the flow.
        mConfirmationCodeDialog.setCancelHandler( new Handler(){
            @Override
            public void handleMessage(Message msg) {
                EsimLog.iw(TAG, "showConfirmationCode() - CANCEL::onClick()");
                eSIMUtil.sendProfileAllowResponse(activity.mDeviceID, "deny", null,
                        ("oobe".equals(activity.mFrom)));
                mConfirmationCodeDialog.dismiss();
            }
        });

        // The finishing check uses the activity returned by getActivity(), not the wizard object
        // itself.
        if (!activity.getActivity().isFinishing()) {
            mConfirmationCodeDialog.show();
        }

        return mConfirmationCodeDialog;
    }

    protected static CommonDialog showLowBatteryDialog(final Activity mActivity) {
        EsimLog.dw(TAG, "showLowBatteryDialog()");
        CommonDialog lowBatteryErrorDialog = new CommonDialog(mActivity, 1, 0, 1);
        lowBatteryErrorDialog.createDialog();
        //Set low battery dialog cancel able false
        lowBatteryErrorDialog.setCancelable(false);
        lowBatteryErrorDialog.setCanceledOnTouchOutside(false);

        lowBatteryErrorDialog.setTitle(mActivity.getResources().
                getString(R.string.esim_low_battery_dialog_title));
        // The integer 15 is passed as a format argument into the message string.
        lowBatteryErrorDialog.setMessage(mActivity.getResources().
                getString(R.string.esim_low_battery_dialog_text,
                        Integer.valueOf(15)));

        if (!mActivity.isFinishing()) {
            lowBatteryErrorDialog.show();
        }
        // Returned even when the activity was finishing, so the caller may hold a dialog that was
        // never shown.
        return lowBatteryErrorDialog;
    }
}
