package com.samsung.accessory.goproviders.sacallhandler.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.JsonCallControlCommand;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.JsonCallStateChange;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.JsonRejectCall;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.JsonRequestCall;

import org.json.JSONException;

/**
 * Acts on the call messages of a watch without its own modem (reject, place, answer or end a call
 * on the phone through the telecom API) and builds the call state messages sent back to it.
 */
public class SACallJSONForNoModem {
    private static final String TAG = "SACallJSONForNoModem";

    /** Ends the ringing call. */
    public static void getJsonForRejectCall(Context context, String data, TelephonyManager tm, boolean isSamsungDevice) {
        try {
            new JsonRejectCall().fromJSON(data);
            endCall(context);
        } catch (JSONException e) {
            CSLog.e(TAG, "getJsonForRejectCall: " + e);
        }
    }

    /** Places a call to the number the watch asks for. */
    public static void getJsonForRequestCall(Context context, String data) {
        JsonRequestCall request = new JsonRequestCall();
        try {
            request.fromJSON(data);
        } catch (JSONException e) {
            CSLog.e(TAG, "getJsonForRequestCall: " + e);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", request.getNumber(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            CSLog.e(TAG, "getJsonForRequestCall: " + e);
        }
    }

    /** Answers or ends the call as the watch commands. */
    public static void getJsonForCallControlCommand(Context context, String data, TelephonyManager tm, boolean isSamsungDevice) {
        JsonCallControlCommand command = new JsonCallControlCommand();
        try {
            command.fromJSON(data);
        } catch (JSONException e) {
            CSLog.e(TAG, "getJsonForCallControlCommand: " + e);
            return;
        }
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            if (JsonCallControlCommand.ANSWER_CALL.equals(command.getCommand())) {
                telecom.acceptRingingCall();
            } else if (JsonCallControlCommand.END_CALL.equals(command.getCommand())) {
                telecom.endCall();
            }
        } catch (SecurityException e) {
            CSLog.e(TAG, "getJsonForCallControlCommand: " + e);
        }
    }

    /**
     * The call state message for a TelephonyManager state: a second incoming call while one is
     * active is "waiting"; only a ringing or waiting call can be accepted.
     */
    public static String makeJsonForCallStateChange(int state, String number, boolean is2ndIncomingCall,
            Context context, boolean isSamsungDevice) {
        String callState = JsonCallStateChange.CALL_STATE_IDLE;
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            callState = is2ndIncomingCall ? JsonCallStateChange.CALL_STATE_WAITING : JsonCallStateChange.CALL_STATE_RINGING;
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            callState = JsonCallStateChange.CALL_STATE_OFFHOOK;
        }
        try {
            return new JsonCallStateChange(callState, number == null ? "" : number,
                    state == TelephonyManager.CALL_STATE_RINGING).toJSON().toString();
        } catch (JSONException e) {
            CSLog.e(TAG, "makeJsonForCallStateChange: " + e);
            return null;
        }
    }

    private static void endCall(Context context) {
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            telecom.endCall();
        } catch (SecurityException e) {
            CSLog.e(TAG, "endCall: " + e);
        }
    }
}
