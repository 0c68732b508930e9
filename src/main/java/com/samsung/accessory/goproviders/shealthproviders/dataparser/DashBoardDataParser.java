/*
 * Handles dashboard sync messages on top of the shared GearDataParser logic. An incoming request
 * named DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DONE triggers the internal sync-done action through
 * FunctionUtil. An outgoing intent is wrapped in a dashboard sync data response and handed to the
 * base class to send. An incoming dashboard sync data response is attached to a dashboard action
 * intent through the base class's addParsedData.
 */
package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class DashBoardDataParser extends GearDataParser {

    private static final String TAG = "SHealth_Provider - " + DashBoardDataParser.class.getSimpleName();

    public DashBoardDataParser(SyncManager syncManager) {
        super(syncManager);
    }

    @Override
    public void parseIncomingMessage(WearableRequestData baseRequest) {
        // Any other request message is ignored, and with the constant on the left a null message
        // cannot throw here.
        if ("DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DONE".equals(baseRequest.getRequestMessage())) {
            FunctionUtil.sendDataToInternal("ACTION_SYNC_DONE_INTERNAL");
        }
    }

    @Override
    public void parseOutgoingMessage(Intent intent) {
        // sendCoachResponseMeesageToGear - JSON
        WLOG.d(TAG, "Send DashBoard response making");
        String messageType = "DATA_TYPE_HOST_TO_GEAR2_DASHBOARD_SYNC_DATA";
        // The response code is filled with the current time in milliseconds, despite the errorCode
        // name.
        long errorCode = System.currentTimeMillis();
        WearableResponseData response = new WearableResponseData();
        response.setResponseMessage(messageType);
        response.setReponseCode(errorCode);

        WLOG.d(TAG, "sendCoachResponseMeesageToGear ..." + intent.getAction());
        // The response is only forwarded when the intent carries extras, and an intent without
        // them is logged and dropped.
        if (intent.getExtras() != null) {
            super.parseOutgoingMessageAndSendToSync(response, intent);
        } else {
            WLOG.e(TAG, " error in Dashboard response");
        }
    }

    @Override
    public void parseIncomingMessage(WearableResponseDataHeader baseResponse) {
        // this msg type will come from Gear2 and will forward to dashboard
        if (baseResponse instanceof WearableResponseData) {
            WearableResponseData response = (WearableResponseData) baseResponse;
            Intent intent = new Intent("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_DATA_SEND");
            WLOG.i(TAG, "DashBoardDataParser NEW *** sync .... ");

            try {
                // A null response message would throw here and be caught by the handler below, as
                // would any failure inside addParsedData.
                if (response.getResponseMessage().equals("DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DATA")) {
                    WLOG.i(TAG, "SAPedometerSettingDashBoardDataConnector");
                    super.addParsedData(response, intent);
                }
            } catch (Exception e) {
                WLOG.e(TAG, "SAPedometerSettingDashBoardDataConnector parsing error from gear2 ");
                e.printStackTrace();
            }
        }
    }

}
