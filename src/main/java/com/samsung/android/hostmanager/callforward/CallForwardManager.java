/*
 * Drives call forwarding for one device ID and one SIM slot, either through a bound remote
 * call-forwarding service, by dialing a carrier string, or by broadcasting a TShare request.
 * startsetCallForwarding and startgetCallForwarding read the CallForwardSetup to pick a method.
 * For remote requests they bind the service and queue one Runnable in mActionRunnable, which runs
 * once onServiceConnected supplies mIRemoteService. The service answers through the callBack stub:
 * the Bundle's Type value picks a branch that checks the returned number, reports to the
 * ICallForwardListener and then unbinds. activateCF is shared state: the set path writes it before
 * the request goes out, and the callback reads it to judge and report set results.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.accessory.callprovider.ICallForwardingCallbackInterface;
import com.samsung.accessory.callprovider.ICallForwardingInterface;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.util.HashMap;

public class CallForwardManager{
    private static final String TAG = CallForwardManager.class.getSimpleName();
    private static final String TEST_TAG = "CF_TYPE";
    private static final String INTENT_FAILED_TSHARE_ACTION = "UHM.ACTION_SHOW_FAILED_TSHARE_NOTIFICATION";

    /**
     * Values the remote service puts under the Type key of a result Bundle; callBack compares
     * against them to choose a branch, so they must match what the service sends.
     */
    private static final int MESSAGE_GET_CALLFORWARDING = 0;
    private static final int MESSAGE_SET_CALLFORWARDING = 1;
    private static final int MESSAGE_TIMEOUT_GET= 2;
    private static final int MESSAGE_TIMEOUT_SET = 3;
    private static final int MESSAGE_SET_CALLFORWARDING_USSD = 4;
    private static final int MESSAGE_TIMEOUT_SET_USSD = 5;

    /**
     * Reason codes passed to the remote WithReason calls; CF_REASON_MAP translates carrier request
     * names into these.
     */
    private static final int CALLPROVIDER_CF_REASON_UNCONDITIONAL = 100;
    private static final int CALLPROVIDER_CF_REASON_BUSY = 101;
    private static final int CALLPROVIDER_CF_REASON_NO_REPLY = 102;
    private static final int CALLPROVIDER_CF_REASON_NOT_REACHABLE = 103;
    private static final int CALLPROVIDER_CF_REASON_ALL = 104;
    private static final int CALLPROVIDER_CF_REASON_ALL_CONDITIONAL =105;
    /**
     * Intent action bound together with an explicit component in startCallForwardService.
     */
    private static final String CALLPROVIDER_CF_SERVICE = "com.samsung.accessory.callprovider.cf_setting";

    private static final String TYPE_INPUT = "Type";
    private static final String EXTRA_PHONENUMBER = "phone_number";
    /**
     * Dial templates for the setup-less ARS path: NUMBER is replaced by the forwarding target, and
     * every # is percent-encoded before the string goes into a tel: URI.
     */
    private static final String NO_SAMSUNG_CALLFWD_ENABLE = "**21*NUMBER#";
    private static final String NO_SAMSUNG_CALLFWD_DISABLE = "##21#";

    private final Context mContext;
    /**
     * Set only by onServiceConnected and cleared on disconnect or after each result; non-null
     * means a queued action can run.
     */
    private ICallForwardingInterface mIRemoteService = null;
    private final ICallForwardListener mListener;
    private final CallForwardSetup mCallForwardingSetup;
    private String deviceID;
    /**
     * True when the current set request enables forwarding (non-empty number) and false when it
     * disables it; written by the set path and read when the result comes back.
     */
    private boolean activateCF = false;
    private final MultiSimCallForwardManager.SimState simstate;
    /**
     * Main-thread handler shared by all instances; used only to post the delayed TShare failure
     * broadcast.
     */
    public static Handler mTshareHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps the setup's carrierReq string to a reason code; a carrierReq missing from this map,
     * including null, makes the caller send the plain request without a reason.
     */
    private final HashMap<String, Integer> CF_REASON_MAP = new HashMap<String, Integer>() {{
        put("unconditional", CALLPROVIDER_CF_REASON_UNCONDITIONAL);
        put("conditional_busy", CALLPROVIDER_CF_REASON_BUSY);
        put("conditional_unanswered", CALLPROVIDER_CF_REASON_NO_REPLY);
        put("conditional_not_reachable", CALLPROVIDER_CF_REASON_NOT_REACHABLE);
        put("conditional", CALLPROVIDER_CF_REASON_ALL);
        put("conditional_all", CALLPROVIDER_CF_REASON_ALL_CONDITIONAL);
    }};

    /**
     * Connection callbacks for the bind made in startCallForwardService.
     */
    ServiceConnection mCFServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "CallFoward Service Disconnected");
            mIRemoteService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "CallFoward Service Connected..");
            // Running the pending action here covers the case where performAction was called
            // before the binding finished.
            mIRemoteService = ICallForwardingInterface.Stub.asInterface(service);
            _startActionIfPossible();
        }
    };

    /**
     * Receives every answer from the remote service; each known type ends in one listener call, an
     * unknown type in none, and every non-null answer ends by unbinding.
     */
    private final ICallForwardingCallbackInterface.Stub callBack = new ICallForwardingCallbackInterface.Stub() {
        @Override
        public void result(Bundle bundle) throws RemoteException {
            // A null Bundle returns early, so no listener is told and the service stays bound.
            if (bundle == null) {
                Log.e(TAG, "ICallForwardingCallbackInterface() - bundle is null");
                return;
            }
            String resultNumber;
            int type_response = bundle.getInt(TYPE_INPUT);
            Log.i(TAG, "ICallForwardingCallbackInterface() - type_response : "+ type_response);

            // Expected forwarding target, used to confirm that the number the network reports is
            // this device's own; a trailing star is stripped first, e.g. 5551234* becomes 5551234.
            String wearableNumber = CallforwardingUtil.getWearableNumber(deviceID);
            CommonUtils.printPhoneNumber(TAG, "ICallForwardingCallbackInterface::wearableNumber", wearableNumber);
            wearableNumber = checkEndsStar(wearableNumber); // For Gear forwarding number ends with *

            if (type_response == MESSAGE_GET_CALLFORWARDING) {
                resultNumber = bundle.getString(EXTRA_PHONENUMBER);
                CommonUtils.printPhoneNumber(TAG, "MESSAGE_GET_CALLFORWARDING::resultNumber", resultNumber);

                // An empty answer or the literal FAILED means forwarding is not active for this
                // slot, so the stored slot state is reset to 0 before the error is reported.
                if(TextUtils.isEmpty(resultNumber) || "FAILED".equals(resultNumber)){
                    updateDeactivateSIMState();
                    mListener.onGetCallForwardError(deviceID);
                }else{
                    // A non-empty number that TelephonyHelper.compare does not match to the
                    // wearable number is handled the same as no forwarding.
                    if(TelephonyHelper.compare(mContext, resultNumber, wearableNumber))
                        mListener.onGetCallForwardSuccess(deviceID, resultNumber, new int[]{0});
                    else {
                        updateDeactivateSIMState();
                        mListener.onGetCallForwardError(deviceID);
                    }
                }
            } else if (type_response == MESSAGE_SET_CALLFORWARDING) {
                resultNumber = bundle.getString(EXTRA_PHONENUMBER);
                CommonUtils.printPhoneNumber(TAG, "MESSAGE_SET_CALLFORWARDING::resultNumber", resultNumber);

                // FAILED gives error code 2; a disable request succeeds with whatever number came
                // back; an enable request succeeds only if the returned number matches the
                // wearable number, otherwise it reports code 5.
                if ("FAILED".equals(resultNumber)) {
                    mListener.onSetCallForwardError(deviceID, activateCF, 2);
                }else if(!activateCF){
                    mListener.onSetCallForwardSuccess(deviceID, resultNumber, activateCF, new int[]{0});
                }else{
                    if (TelephonyHelper.compare(mContext, resultNumber, wearableNumber))
                        mListener.onSetCallForwardSuccess(deviceID, resultNumber, activateCF, new int[]{0});
                    else
                        mListener.onSetCallForwardError(deviceID, activateCF, 5);
                }
            } else if (type_response == MESSAGE_TIMEOUT_GET) {
                // A get timeout is reported as a plain get error, without the slot-state reset
                // done for an empty or FAILED answer.
                mListener.onGetCallForwardError(deviceID);
            } else if (type_response == MESSAGE_TIMEOUT_SET) {
                mListener.onSetCallForwardError(deviceID, activateCF, 2);
            } else if (type_response == MESSAGE_SET_CALLFORWARDING_USSD) {
                resultNumber = bundle.getString(EXTRA_PHONENUMBER);
                CommonUtils.printPhoneNumber(TAG, "MESSAGE_SET_CALLFORWARDING_USSD resultNumber", resultNumber);

                // An empty USSD reply is error 2; a non-empty reply is checked by a
                // carrier-specific parser when one exists, where a null parse result is error 2
                // and anything else is success.
                if(TextUtils.isEmpty(resultNumber)){
                    mListener.onSetCallForwardError(deviceID, activateCF, 2);
                } else {
                    if (isNTTCarrier()) {
                        String resultParseUSSDResult = (String) PhoneUtilsJpn.parseUSSD(mContext, resultNumber);
                        Log.i(TAG, "NTT carrier has resultParseUSSDResult : " + resultParseUSSDResult);
                        if (resultParseUSSDResult == null) {
                            mListener.onSetCallForwardError(deviceID, activateCF, 2);
                        } else {
                            mListener.onSetCallForwardSuccess(deviceID, resultNumber, activateCF, new int[]{0});
                        }
                    } else {
                        // Carriers without a key in PrimaryUSSDResponceParserUtils skip parsing,
                        // so any non-empty reply counts as success.
                        if (PrimaryUSSDResponceParserUtils.isExistKey(mCallForwardingSetup.getCarrier())) {
                            String resultParseUSSDResult = (String) PrimaryUSSDResponceParserUtils.parseUSSD(mContext, resultNumber, mCallForwardingSetup.getCarrier());
                            Log.i(TAG, "resultParseUSSDResult has resultParseUSSDResult : " + resultParseUSSDResult);
                            if (resultParseUSSDResult == null) {
                                mListener.onSetCallForwardError(deviceID, activateCF, 2);
                            } else {
                                mListener.onSetCallForwardSuccess(deviceID, resultNumber, activateCF, new int[]{0});
                            }
                        } else {
                            mListener.onSetCallForwardSuccess(deviceID, resultNumber, activateCF, new int[]{0});
                        }
                    }
                }
            } else if(type_response == MESSAGE_TIMEOUT_SET_USSD){
                mListener.onSetCallForwardError(deviceID, activateCF, 2);
            }
            // Unbinding after every result means the next request binds again through
            // startCallForwardService.
            stopCallForwardService();
        }
    };

    /**
     * simstate picks the SIM slot sent with remote requests and ARS calls; callforwardingSetup may
     * be null, which selects the fallback paths in both start methods.
     */
    public CallForwardManager(Context context, String deviceID, ICallForwardListener listener, CallForwardSetup callforwardingSetup, MultiSimCallForwardManager.SimState simstate){
        this.mContext = context;
        this.deviceID = deviceID;
        this.mListener = listener;
        this.simstate = simstate;
        this.mCallForwardingSetup = callforwardingSetup;
        Log.i(TAG, "CallForwardManager() - simstate : "+ simstate);
    }

    /**
     * Enables forwarding for a non-empty number and disables it for null or empty; USSD and SS go
     * through the remote service and report later via callBack, ARS reports success at once and
     * then places a call, and TShare broadcasts a request.
     */
    public void startsetCallForwarding(String number) {
        CommonUtils.printPhoneNumber(TAG, "startsetCallForwarding", number);
        activateCF = !TextUtils.isEmpty(number);

        if (mCallForwardingSetup != null) {
            Log.i(TAG, "startsetCallForwarding() - mCallForwardingSetup : "+ mCallForwardingSetup);
            // With cfSupport false the request ends here with no listener callback at all.
            if(!mCallForwardingSetup.getCfSupport()){
                Log.e(TAG, "startsetCallForwarding() - Call forwarding is disabled for current Carrier");
                Log.i(TAG, "startsetCallForwarding, ends");
                return ;
            }

            // Multi-SIM overrides come before cfType: a primary number other than empty or none is
            // sent directly as a USSD string, and the TShare path is taken when the carrier check
            // passes and the multi-SIM category is 4.
            if(StatusUtils.isMultiSimChecked(mContext, deviceID)) {
                String primaryNum = mCallForwardingSetup.getPrimaryNum();
                if (!TextUtils.isEmpty(primaryNum) && !primaryNum.equals("none")) {
                    CommonUtils.printPhoneNumber(TAG, "startsetCallForwarding() - Do Special case for Primary Number feature", primaryNum);
                    startsetCallForwardingNumberViaUSSD(primaryNum);
                    return;
                }
                if (isSKTCarrier() && "4".equalsIgnoreCase(mCallForwardingSetup.getMultiSimCategory())) {
                    Log.i(TAG, "startsetCallForwarding() - TShare case");
                    startsetCallForwardingTShare(number);
                    return;
                }
            }

            String type =  mCallForwardingSetup.getCfType();
            Log.i(TAG, "startsetCallForwarding, callForwardingSetup() - cfType : "+type+", activateCF : "+activateCF);
            if ("USSD".equals(type)) {
                Log.i(TEST_TAG, "USSD type");
                String cmd;
                // NUMBER in fwdNum is replaced by the target, e.g. a template X*NUMBER# with
                // 5551234 gives X*5551234#; disabling sends disableNum unchanged.
                if (activateCF) {
                    cmd = mCallForwardingSetup.getFwdNum();
                    CommonUtils.printPhoneNumber(TAG, "startsetCallForwarding() - fwdNum : ", cmd);
                    cmd = cmd.replace("NUMBER", number);
                } else {
                    cmd = mCallForwardingSetup.getDisableNum();
                    CommonUtils.printPhoneNumber(TAG, "startsetCallForwarding() - disableNum : ", cmd);
                }
                startsetCallForwardingNumberViaUSSD(cmd);
            } else if("SS".equals(type)){
                Log.i(TEST_TAG, "SS type");
                String carrierReq = mCallForwardingSetup.getCarrierReq();
                Log.i(TAG, "startsetCallForwarding() - carrierReq : " + carrierReq);
                // A known carrierReq sends its mapped reason, e.g. conditional_busy sends 101; any
                // other value uses the reasonless set call.
                if (CF_REASON_MAP.containsKey(carrierReq)) {
                    startsetCallForwardingNumberWithReason(number, CF_REASON_MAP.get(carrierReq));
                } else {
                    startsetCallForwardingNumber(number);
                }
            } else if("ARS".equals(type)){
                Log.i(TEST_TAG, "ARS type");
                // ARS needs the slot to be idle; a busy slot, or no TelephonyManager for the slot
                // on older releases, reports error 4 and places no call.
                if(!isIdleCallStateBySimID()){
                    Log.i(TAG, "startsetCallForwarding() - call is in RINGING state");
                    mListener.onSetCallForwardError(deviceID, activateCF, 4);
                }else{
                    Log.i(TAG, "startsetCallForwarding() - call is in Idle state");
                    // Success is reported before the call is placed, so a later failure to start
                    // the call activity is only logged.
                    mListener.onSetCallForwardSuccess(deviceID, number, activateCF, new int[] {0});
                    Log.i(TAG, "startsetCallForwarding() - success response was done, let's start ARS");

                    String fwdNum;
                    if(activateCF){
                        fwdNum = mCallForwardingSetup.getFwdNum();
                        /* International numbers are normalized only when not roaming */
                        if(!isNetworkRoamingBySimID() && number.startsWith("+")) {
                            number = TelephonyHelper.normalizeNumber(mContext, number);
                            CommonUtils.printPhoneNumber(TAG, "startsetCallForwarding() -  number : ", number);
                        }
                        CommonUtils.printPhoneNumber(TAG, "startsetCallForwarding() - fwdNum : ", fwdNum);
                        // Each # is encoded to %23 before NUMBER is filled in, because a raw #
                        // would start the URI fragment; e.g. X*NUMBER# becomes X*NUMBER%23 and
                        // then X*5551234%23.
                        fwdNum = fwdNum.replaceAll("#", Uri.encode("#"));
                        fwdNum = fwdNum.replace("NUMBER", number);
                    } else {
                        fwdNum = mCallForwardingSetup.getDisableNum();
                        CommonUtils.printPhoneNumber(TAG, "startsetCallForwarding() - disableNum : ", fwdNum);
                        fwdNum = fwdNum.replaceAll("#", Uri.encode("#"));
                    }
                    setARSType(fwdNum);
                }
            } else {
                Log.e(TAG, "startsetCallForwarding() - Abnormal type of cfType : "+type);
            }
        } else {
            // Without a setup the device check decides: a true result sends an unconditional SS
            // request, anything else uses the built-in ARS templates.
            if(SharedCommonUtils.isSamsungDevice()) {
                Log.e(TAG, "startsetCallForwarding() - CallForwardSetup is NULL, set SS type callforwarding");
                startsetCallForwardingNumberWithReason(number, CALLPROVIDER_CF_REASON_UNCONDITIONAL);
            } else {
                Log.i(TAG, "startsetCallForwarding() - Phone is not samsung devices. Current HostDevice supports ARS type");
                String cmd;
                Log.i(TEST_TAG, "ARS type");
                if(!isIdleCallStateBySimID()) {
                    Log.i(TAG, "startsetCallForwarding() - call is in RINGING state");
                    mListener.onSetCallForwardError(deviceID, activateCF, 4);
                } else {
                    Log.i(TAG, "startsetCallForwarding() - call is in Idle state");
                    mListener.onSetCallForwardSuccess(deviceID, number, activateCF, new int[] {0});
                    Log.i(TAG, "startsetCallForwarding() - success response was done, let's start ARS");

                    if (activateCF) {
                        /* International numbers are normalized only when not roaming */
                        if(!isNetworkRoamingBySimID() && number.startsWith("+")) {
                            number = TelephonyHelper.normalizeNumber(mContext, number);
                            CommonUtils.printPhoneNumber(TAG, "startsetCallForwarding() - FIELD_CF_TYPE_ARS not roaming - number : ", number);
                        }
                        // Same ARS sequence as above with the fixed templates, e.g. number 5551234
                        // gives **21*5551234%23.
                        cmd = NO_SAMSUNG_CALLFWD_ENABLE;
                        CommonUtils.printPhoneNumber(TAG, "startsetCallForwarding()- type is ARS and fwdNum : ", cmd);
                        cmd = cmd.replaceAll("#", Uri.encode("#"));
                        cmd = cmd.replace("NUMBER", number);
                    } else {
                        cmd = NO_SAMSUNG_CALLFWD_DISABLE;
                        CommonUtils.printPhoneNumber(TAG, "startsetCallForwarding() - type is ARS and disableNum : ", cmd);
                        cmd = cmd.replaceAll("#", Uri.encode("#"));
                    }
                    setARSType(cmd);
                }
            }
        }
        Log.i(TAG, "startsetCallForwarding, ends");
    }

    /**
     * Queries the current forwarding number; only SS setups and the setup-less device-check case
     * reach the remote service, while ARS and USSD report a get error straight away.
     */
    public void startgetCallForwarding() {
        if (mCallForwardingSetup == null) {
            if(SharedCommonUtils.isSamsungDevice()) {
                Log.e(TAG,"startgetCallForwarding() - CallForwardSetup is NULL, set SS type callforwarding");
                startgetCallForwardingNumberWithReason(CALLPROVIDER_CF_REASON_UNCONDITIONAL);
            } else {
                Log.e(TAG,"startgetCallForwarding() - does not support GET phone number for ARS");
                mListener.onGetCallForwardError(deviceID);
            }
            return;
        }

        Log.i(TAG,"startgetCallForwarding() - mCallForwardingSetup : " + mCallForwardingSetup);
        // No support means no request and no listener callback.
        if(!mCallForwardingSetup.getCfSupport())
            return;

        String type = mCallForwardingSetup.getCfType();
        Log.i(TAG,"startgetCallForwarding() - cfType : " + type);
        if ("ARS".equals(type) || "USSD".equals(type)) {
            Log.e(TAG,"startgetCallForwarding() - does not support GET phone number for " + type);
            mListener.onGetCallForwardError(deviceID);
        } else if("SS".equals(type)){
            String carrierReq = mCallForwardingSetup.getCarrierReq();
            Log.i(TAG,"startgetCallForwarding() - carrierReq : " + carrierReq);
            if (CF_REASON_MAP.containsKey(carrierReq)) {
                // With multi-SIM supported and checked plus the primary feature, the query is sent
                // only when host and wearable MCC and MNC both match through compareValue; on a
                // mismatch nothing is sent and the listener hears nothing.
                boolean isSupportFeatureMultiSim = StatusUtils.isSupportFeatureHost(deviceID, "support.callforward.multisim");
                boolean isCheckedMultiSim = CallforwardingUtil.getIsCheckedMultiSim(deviceID);
                if(isSupportFeatureMultiSim && isCheckedMultiSim){
                    boolean isSupportFeaturePrimary = StatusUtils.isSupportFeatureHost(deviceID, "support.callforward.primary");
                    if(isSupportFeaturePrimary){
                        Log.i(TAG,"startgetCallForwarding() - before setting primary device, it needs to check carrier of both device");
                        String hostMCC = mCallForwardingSetup.getMcc();
                        String hostMNC = mCallForwardingSetup.getMnc();
                        String wearMCC = CallforwardingUtil.getWearableMCC(deviceID);
                        String wearMNC = CallforwardingUtil.getWearableMNC(deviceID);
                        Log.i(TAG,"startgetCallForwarding() - hostMCC : " + hostMCC + ", hostMNC : " + hostMNC + ", wearableMCC : "+wearMCC + ", wearableMNC : " + wearMNC);

                        if(CallforwardingUtil.compareValue(hostMCC, wearMCC) && CallforwardingUtil.compareValue(hostMNC, wearMNC)) {
                            startgetCallForwardingNumberWithReason(CF_REASON_MAP.get(carrierReq));
                        }
                    } else {
                        startgetCallForwardingNumberWithReason(CF_REASON_MAP.get(carrierReq));
                    }
                } else {
                    startgetCallForwardingNumberWithReason(CF_REASON_MAP.get(carrierReq));
                }
            } else {
                // A carrierReq not in CF_REASON_MAP queries without a reason.
                startgetCallForwardingNumber();
            }
        } else {
            Log.e(TAG, "startgetCallForwarding() - Abnormal cfType : "+type);
        }
    }

    /**
     * Runs and then clears the pending action only when both it and the bound service exist; it is
     * called from performAction and onServiceConnected, and whichever of the two happens last
     * triggers the run.
     */
    private  void _startActionIfPossible() {
        if (mActionRunnable != null && mIRemoteService != null) {
            mActionRunnable.run();
            mActionRunnable = null;
        }
    }

    /**
     * Holds at most one pending remote call; a second performAction before binding completes
     * replaces the first.
     */
    private Runnable mActionRunnable;

    private void performAction(Runnable runnable) {
        mActionRunnable = runnable;
        _startActionIfPossible();
    }

    /**
     * Every remote request follows the same order: request binding, then queue a Runnable that
     * calls the service with callBack and this slot's value; a RemoteException is only printed, so
     * the listener gets no result for that request.
     */
    private void startsetCallForwardingNumber(final String phone) {
        CommonUtils.printPhoneNumber(TAG, "startsetCallForwardingNumber", phone);
        startCallForwardService();
        performAction(new Runnable() {

            @Override
            public void run() {
                try {
                    Log.i(TAG, "mIRemoteService.setCallForwardingNumber");
                    mIRemoteService.setCallForwardingNumber(callBack, phone, simstate.value());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as startsetCallForwardingNumber, adding a CF_REASON code.
     */
    private void startsetCallForwardingNumberWithReason(final String phone, final int reason) {
        CommonUtils.printPhoneNumber(TAG, "startsetCallForwardingNumberWithReason reason =" + reason, phone);
        startCallForwardService();
        performAction(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "mIRemoteService.startsetCallForwardingNumberWithReason");
                    mIRemoteService.setCallForwardingNumberWithReason(callBack, phone, reason, simstate.value());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reasonless query, used when carrierReq has no reason mapping.
     */
    private void startgetCallForwardingNumber() {
        Log.i(TAG, "startgetCallForwardingNumber");
        startCallForwardService();
        performAction(new Runnable() {

            @Override
            public void run() {
                try {
                    Log.i(TAG, "mIRemoteService.getCallForwardingNumber");
                    mIRemoteService.getCallForwardingNumber(callBack, simstate.value());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Query with a reason code; also used with the unconditional reason when no setup exists.
     */
    private void startgetCallForwardingNumberWithReason(final int reason) {
        Log.i(TAG, "startgetCallForwardingNumberWithReason() - reason : "+reason);
        startCallForwardService();
        performAction(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "mIRemoteService.startgetCallForwardingNumberWithReason()");
                    mIRemoteService.getCallForwardingNumberWithReason(callBack, reason, simstate.value());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a whole dial string (a filled template, disableNum, or a primary number) to the remote
     * USSD call; unlike the other requests it passes no SIM slot.
     */
    private void startsetCallForwardingNumberViaUSSD(final String resultParseUSSD){
        CommonUtils.printPhoneNumber(TAG, "startgetCallForwardingNumberWithReason()", resultParseUSSD);
        startCallForwardService();
        performAction(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "mIRemoteService.startgetCallForwardingNumberWithReason()");
                    mIRemoteService.setCallForwardingNumberUSSD(callBack, resultParseUSSD);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds with an explicit component, so only that service receives the intent; the bind is
     * skipped while a connection is held, and its result is only logged.
     */
    private void startCallForwardService() {
        Log.i(TAG, "startCallForwardService() - Bind CF Service mIRemoteService : " + mIRemoteService);
        if (mIRemoteService == null) {
            Intent intent = new Intent(CALLPROVIDER_CF_SERVICE);
            intent.setComponent(new ComponentName("com.samsung.accessory.callprovider", "com.samsung.accessory.callprovider.CallForwardingService"));

            boolean rest = mContext.bindService(intent, mCFServiceConnection, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "startCallForwardService() - Bind CF Service rest : " + rest);
        }
    }

    /**
     * Unbinds only when connected and clears the reference, so the next request binds again.
     */
    private void stopCallForwardService() {
        Log.i(TAG, "stopCallForwardService() - Unbind CF Service mIRemoteService : " + mIRemoteService);
        if (mIRemoteService != null) {
            Log.i(TAG, "stopCallForwardService() - Unbind Service stopService");
            mContext.unbindService(mCFServiceConnection);
            mIRemoteService = null;
        }
    }

    /**
     * Writes state 0 for the slot this manager serves: SLOT2 goes to the SIM2 record and every
     * other slot goes to SIM1.
     */
    private void updateDeactivateSIMState() {
        if (simstate == MultiSimCallForwardManager.SimState.SLOT2)
            StatusUtils.updateCallForwardingStateSim2(deviceID, 0);
        else
            StatusUtils.updateCallForwardingStateSim1(deviceID, 0);
    }

    /**
     * Places a call to the prepared dial string with ACTION_CALL, aimed at the phone package up to
     * KitKat and the telecom package after it; the extras carry the slot and mark the call's
     * origin.
     */
    private void setARSType(String number) {
        int simid = simstate.value();
        CommonUtils.printPhoneNumber(TAG, "setARSType() - simId : " + simid, number);

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
        String phonePackage = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? "com.android.phone" : "com.android.server.telecom";
        callIntent.setPackage(phonePackage);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.putExtra("simSlot", simid);
        callIntent.putExtra("origin", "us_cdma_call_fowarding_setting");
        callIntent.putExtra("extra_by_pass", true);
        try {
            mContext.startActivity(callIntent);
        } catch(ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity - intent : " + callIntent);
        }
    }

    /**
     * Returns the default TelephonyManager as SIM1 unless the device is a one-modem dual model
     * with only slot 2 filled, in which case SIM1 is null; getTMSim2 mirrors this, so exactly one
     * of the two is non-null.
     */
    public static TelephonyManager getTMSim1() {
        TelephonyManager tmSim1 = null;
        Log.i(TAG, "getTMSim1()");
        TelephonyManager tm = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if(!isSim2OnlyIn1ModemPhone()) {
            tmSim1 = tm;
        } else {
            Log.i(TAG, "getTMSim1() - DUAL MODEL with 1 modem, has sim card in SLOT 2 only");
        }
        return tmSim1;
    }

    public static TelephonyManager getTMSim2() {
        TelephonyManager tmSim2 = null;
        Log.i(TAG, "getTMSim2()");
        if(isSim2OnlyIn1ModemPhone()) {
            Log.i(TAG, "getTMSim2() - DUAL MODEL with 1 modem, has sim card in SLOT 2 only");
            tmSim2 = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return tmSim2;
    }

    /**
     * True only when CommonUtils.get2ModemValue returns the string 1; null or any other value
     * gives false.
     */
    private static boolean isSim2OnlyIn1ModemPhone() {
        String modemValue = CommonUtils.get2ModemValue();
        return "1".equals(modemValue);
    }

    /**
     * Only SIM_STATE_READY counts; a null manager or any other state gives false.
     */
    public static boolean isSimExists(TelephonyManager tm) {
        boolean res = false;
        if(tm != null) {
            if(tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                res = true;
            }
        }
        Log.i(TAG, "isSimExists() - res : "+res);

        return res;
    }

    /**
     * Up to KitKat the slot's TelephonyManager is asked, and a null manager counts as not idle;
     * later releases ask LMultiSimManager with the slot value.
     */
    private boolean isIdleCallStateBySimID() {
        boolean res = false;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            TelephonyManager tm = simstate == MultiSimCallForwardManager.SimState.SLOT2 ? getTMSim2() : getTMSim1();
            res = isIdleCallState(tm);
        } else {
            res = LMultiSimManager.isIdleCallState(simstate.value());
        }
        Log.i(TAG, "isIdleCallStateBySimID() - simstate : "+simstate+", res : "+res);
        return res;
    }

    /**
     * Only CALL_STATE_IDLE gives true; ringing, off-hook or a null manager give false.
     */
    public static boolean isIdleCallState(TelephonyManager tm) {
        boolean res = false;
        if(tm != null) {
            if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE)
                res = true;
        }
        Log.i(TAG, "isIdleCallState() - res : "+res);

        return res;
    }

    /**
     * Same release split as isIdleCallStateBySimID; a null manager up to KitKat counts as not
     * roaming, which lets ARS normalize a number starting with +.
     */
    private boolean isNetworkRoamingBySimID() {
        boolean res = false;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            TelephonyManager tm = simstate == MultiSimCallForwardManager.SimState.SLOT2 ? getTMSim2() : getTMSim1();
            res = isNetworkRoaming(tm);
        } else {
            res = LMultiSimManager.isNetworkRoaming(simstate.value());
        }
        Log.i(TAG, "isNetworkRoamingBySimID() - simstae : "+ simstate+", res : "+res);

        return res;
    }

    public static boolean isNetworkRoaming(TelephonyManager tm) {
        boolean res = false;
        if(tm != null) {
            if (tm.isNetworkRoaming())
                res = true;
        }
        Log.i(TAG, "isNetworkRoaming() - res : "+res);
        return res;
    }

    /**
     * Maps the phone type to GSM, CDMA or SIP; no ready SIM, a null manager or any other type
     * gives none.
     */
    public static String getPhoneType(TelephonyManager tm) {
        String networkType = "none";

        if(tm != null && isSimExists(tm)) {
            int type = tm.getPhoneType();
            if (type == TelephonyManager.PHONE_TYPE_GSM) {
                networkType = "GSM";
            } else if (type == TelephonyManager.PHONE_TYPE_CDMA) {
                networkType = "CDMA";
            } else if (type == TelephonyManager.PHONE_TYPE_SIP) {
                networkType = "SIP";
            } else {
                networkType = "none" ;
            }
        }
        Log.i(TAG, "getPhoneType() - networkType : "+ networkType);
        return networkType;
    }

    public static String getPhoneNumber(TelephonyManager tm) {
        String phoneNumber = "none";
        if(tm != null && isSimExists(tm)) {
            phoneNumber = tm.getLine1Number();
        }
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumber()", phoneNumber);

        return phoneNumber;
    }

    /**
     * Reads the global airplane-mode setting, treating a missing value as off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Exact, case-sensitive match on the setup's carrier name; a null setup gives false.
     */
    private boolean isSKTCarrier() {
        boolean res = false;
        if(mCallForwardingSetup != null && "SKT".equals(mCallForwardingSetup.getCarrier())){
            res = true;
        }
        Log.i(TAG, "isSKTCarrier() - res : "+res);

        return res;
    }

    private boolean isNTTCarrier() {
        boolean res = false;
        if(mCallForwardingSetup != null && "NTT".equals(mCallForwardingSetup.getCarrier())){
            res = true;
        }
        Log.i(TAG, "isNTTCarrier() - res : "+res);

        return res;
    }

    /**
     * Broadcasts the device choice, one of two select values picked by activateCF, under a
     * permission, clears MultiSimCallForwardManager.isProgress and schedules a failure broadcast
     * for this device after 60000 ms on the main handler; no listener callback is made here.
     */
    private void startsetCallForwardingTShare(String number) {
        CommonUtils.printPhoneNumber(TAG, "startsetCallForwardingTShare()", number);
        activateCF = !TextUtils.isEmpty(number);
        Intent i = new Intent();
        i.putExtra("select", activateCF ? "gear" : "mobile");
        i.setAction("com.android.gear.tshare.forward.request");
        BroadcastHelper.sendBroadcast(mContext, i, "com.sk.vas.tshare.permission.SELECT_DIVICE");
        MultiSimCallForwardManager.isProgress = false;

        mTshareHandler.postDelayed(new Runnable() {
            public void run() {
                Log.i(TAG, "mTshareHandler() - send action name " + INTENT_FAILED_TSHARE_ACTION);
                Bundle data = new Bundle();
                data.putString("deviceid", deviceID);
                Intent intent = new Intent(INTENT_FAILED_TSHARE_ACTION);
                intent.putExtras(data);
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            }
        }, 60000);
    }

    /**
     * Removes only one trailing star, e.g. 555** becomes 555*.
     */
    private String checkEndsStar(String wearableNumber) {
        if(wearableNumber.endsWith("*")) {
            Log.i(TAG, "checkEndsStar() - Gear number ends with *");
            wearableNumber = wearableNumber.substring(0, wearableNumber.length() - 1);
        }
        return wearableNumber;
    }

    /**
     * Looks up the setup for an MCC and MNC pair in CallForwardParser and returns its carrier, or
     * null when no setup matches.
     */
    public static String getSIMCarrier(String mcc, String mnc) {
        Log.i(TAG, "getSIMCarrier() - mcc : "+mcc+", mnc : "+mnc);
        CallForwardSetup setupSim = CallForwardParser.getInstance().getCallForwardSetupSIM(mcc, mnc);
        if (setupSim != null) {
            return setupSim.getCarrier();
        } else {
            Log.e(TAG, "setupSim is null");
            return null;
        }
    }

    /**
     * Broadcasts the login state under the same permission used for TShare device selection
     * requests.
     */
    public static void sendLoginStateToTshare(Context context, int state) {
        Log.i(TAG, "sendLoginStateToTshare() - state : "+state);
        final Intent intent = new Intent("com.android.gear.tshare.forward.setloginstate");
        intent.putExtra("login_state", state);
        BroadcastHelper.sendBroadcast(context, intent, "com.sk.vas.tshare.permission.SELECT_DIVICE");
    }
}
