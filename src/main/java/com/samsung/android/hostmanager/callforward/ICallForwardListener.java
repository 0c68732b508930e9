package com.samsung.android.hostmanager.callforward;

/**
 * Results of reading and setting the call forwarding of the phone's SIMs to the watch's number.
 * states holds one result per SIM.
 */
public interface ICallForwardListener {

    void onSetCallForwardSuccess(String deviceId, String phoneNumber, boolean activate, int[] states);

    void onSetCallForwardError(String deviceId, boolean activate, int error);

    void onProgress(String deviceId, boolean activate);

    void onGetCallForwardSuccess(String deviceId, String phoneNumber, int[] states);

    void onGetCallForwardError(String deviceId);
}
