/*
 * Reacts to SIM_STATE_CHANGED broadcasts by keeping the connected wearable's call-forwarding and
 * SIM data in step with the phone's SIM. Only the ABSENT, READY and LOADED states go further. If
 * the wearable is linked over BT or SCS and supports call forwarding, the receiver asks for a SIM
 * info update, hands the device id to HMSetupHandler and stops. Otherwise it may reset the stored
 * eSIM status and multi-SIM forwarding state, then sends the wearable a SIM-state indication
 * carrying MNC, MCC and CSC.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.uhm.framework.appregistry.GmContentProviderContract;

import org.json.JSONObject;

public class CallForwardSimChangedReceiver extends BroadcastReceiver {
    private static final String TAG = CallForwardSimChangedReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Context appContext = HMApplication.getAppContext();
        EsimLog.d(TAG, "onReceive() - action : " + action);
        if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            // The state comes from the "ss" extra. A null value matches none of the three allowed
            // states, so the broadcast is dropped.
            String state = intent.getExtras().getString("ss");    // ABSENT, READY, LOADED, ...

            EsimLog.i(TAG, "sim change ss value : " + state);
            if (!"ABSENT".equals(state)
                    && !"READY".equals(state)
                    && !"LOADED".equals(state)) {
                EsimLog.d(TAG, "Apart from ABSENT, READY and LOADED, no other states are allowed.");
                return;
            }

            boolean simChanged = false;
            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            boolean isBTConnection = ICHostManager.getInstance().isBTConnection(deviceId);
            boolean isSCSConnection = ICHostManager.getInstance().isSCSConnection(deviceId);
            EsimLog.d(TAG, "onReceive() - isBTConnection : " + isBTConnection + ", isSCSConnection : " + isSCSConnection);
            // This branch returns early, so the reset and indication steps below run only when the
            // wearable is not connected or lacks the call-forwarding features.
            // handleWearableConnected still runs for any connected device, whether or not it has
            // the feature.
            if (isBTConnection || isSCSConnection) {
                CFJSONReceiver.getInstance().handleWearableConnected(deviceId);
                if (CallforwardingUtil.checkCallforwardingFeature(deviceId)) {
                    EsimLog.d(TAG, "support call forwarding");
                    // request a SIM info update
                    CFJSONReceiver.getInstance().sendJsonUpdateSimInfoReqMessage(deviceId);

                    // notify the setup handler for this device
                    Bundle data = new Bundle();
                    // The Bundle carries the device id so the setup handler knows which wearable
                    // to act on; 4047 is the message code the handler receives.
                    Message message = HMSetupHandler.getInstance().obtainMessage(4047);
                    data.putString("deviceId", deviceId);
                    message.setData(data);
                    message.sendToTarget();
                    return;
                }
            }

            // simChanged stays false for ABSENT and READY; only LOADED reads the stored sim-change
            // flag.
            if ("LOADED".equals(state)) {
                simChanged = PrefUtils.getPreferenceBooleanFromCe(appContext, "pref_sim_change_state", "key_state");
                EsimLog.d(TAG, "sim change LOADED state value of KEY_SIM_CHANGE_STATE: " + simChanged);
            }

            // If sim state is ready or loaded with sim changed, clear the eSIM status and multi-SIM call forward state.
            if ("READY".equals(state)
                    || ("LOADED".equals(state) && simChanged)) {

                // The reset runs on READY, or on LOADED when the stored flag was set; ABSENT
                // leaves both the eSIM status and the multi-SIM state untouched.
                GmContentProviderContract.Gears.updateESIMStatus(appContext, deviceId, 0, 0);
                MultiSimCallForwardManager.clear();
            }

            // The MNC is sent as an int, so leading zeros are lost: "05" is parsed to 5. If getMNC
            // throws IndexOutOfBoundsException, mnc stays 0.
            int mnc = 0;
            try {
                mnc = Integer.parseInt(SharedCommonUtils.getMNC(appContext));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // Send MGR_SIM_STATE_CHANGED_IND to the wearable.
            JSONObject simStateChangdedIndMsg = JSONUtil.toJSON(
                    JSONUtil.HMMessage.MGR_SIM_STATE_CHANGED_IND,
                    deviceId,
                    mnc,
                    SharedCommonUtils.getMCC(appContext),
                    SharedCommonUtils.getCSC(appContext));
            // The indication goes out as JSON text on every path that reaches here, including
            // ABSENT.
            JSONSender.getInstance().sendNotSecureMessage(simStateChangdedIndMsg.toString());
        }
    }
}
