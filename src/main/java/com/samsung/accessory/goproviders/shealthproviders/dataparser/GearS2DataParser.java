/*
 * Builds on GearSDataParser for sending and receiving health sync data. Outgoing intents carry
 * EXTRA_COACHING_RESPONSE either as bytes or as a string, depending on the COMPRESSED flag, and
 * the payload goes straight to mSyncManager.sendHealthResponseData. Incoming messages first go
 * through the GearSDataParser handling. After that, device info bodies are passed to
 * DataCommunicationUtil, and a GEAR.SYNC_DONE request is forwarded to S Health with the request's
 * device details. The JWearableData overload adds nothing beyond the parent.
 */
package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.SADeviceInfoBody;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.sync.DataCommunicationUtil;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.TimerManager;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.app.shealth.wearable.wearablecomm.jdata.JWearableData;

public class GearS2DataParser extends GearSDataParser {
    private static final String TAG = "SHealth_Provider - " + GearS2DataParser.class.getSimpleName();

    public GearS2DataParser(SyncManager syncManager) {
        super(syncManager);
    }

    @Override
    public void parseOutgoingMessage(Intent intent) {
        try {
            // The flag defaults to false, so an intent without COMPRESSED is read as a string
            // payload.
            boolean isCompressed = intent.getBooleanExtra("COMPRESSED", false);
            WLOG.d(TAG, "[WEARABLE_FLOW] [10] send data to Gear via SAP, compressed : " + isCompressed);
            if (isCompressed) {
                // The same extra key holds a byte array here and a string below. Reading it with
                // the other type returns null, which is logged and not sent.
                byte[] rawData = intent.getByteArrayExtra("EXTRA_COACHING_RESPONSE");
                if (rawData != null) {
                    WLOG.d(TAG, "[WEARABLE_FLOW] rawData size : " + rawData.length);
                    mSyncManager.sendHealthResponseData(rawData);

                } else
                    WLOG.d(TAG, " rawData is null");
            } else {
                String healthResponse = intent.getStringExtra("EXTRA_COACHING_RESPONSE");
                WLOG.d(TAG, " healthResponse : " + healthResponse);
                if (healthResponse != null) {
                    mSyncManager.sendHealthResponseData(healthResponse);

                } else
                    WLOG.d(TAG, " healthResponse is null");
            }
        } catch (Exception e) {
            WLOG.d(TAG, " parseOutgoingMessage exception");
            e.printStackTrace();
        }
    }

    @Override
    public void parseOutgoingMessage(JWearableData data) {
        WLOG.i(TAG, " parseOutgoingMessage in GearS2, It will call super");
        // DataParserAdapter uses this overload on its legacy branch, and all handling is delegated
        // to GearSDataParser.
        super.parseOutgoingMessage(data);
    }

    @Override
    public void parseIncomingMessage(WearableResponseDataHeader baseResponse) {
        // The parent handling runs first for every response, whatever its type.
        super.parseIncomingMessage(baseResponse);
        if (baseResponse instanceof SADeviceInfoBody) {
            SADeviceInfoBody response = (SADeviceInfoBody) baseResponse;
            WLOG.i(TAG, " DataParser for GearS2 ");
                // These flags are only logged, and neither gates the send below.
                WLOG.d(TAG, " useSocket : " + ShealthProvidersSettingVariables.useSocket);
                WLOG.d(TAG, " sync flag : " + TimerManager.getInstance().isExecuting());
                DataCommunicationUtil.getInstance().sendParsedData(response.getGearData());

        } else {
            WLOG.e(TAG, "Not Proper instance");
        }
    }

    @Override
    public void parseIncomingMessage(WearableRequestData baseRequest) {
        WLOG.d(TAG, "------GearS2  parseIncomingMessage ----" + baseRequest.getRequestMessage());
        super.parseIncomingMessage(baseRequest);
        // Runs after the parent handling. Only the GEAR.SYNC_DONE message is forwarded, under the
        // same action name, with the request's device, version and device type.
        if ("com.samsung.android.shealth.GEAR.SYNC_DONE".equals(baseRequest.getRequestMessage())) {
            IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR.SYNC_DONE"
                    , baseRequest.getDevice(), baseRequest.getVersion(), baseRequest.getDeviceType());
        }
    }
}
