/*
 * Routes sync messages to the parser that DataParserFactory picks for each one. The three active
 * adaptMessage overloads reject null input, and the two wearable ones also reject an empty message
 * string. Each then asks the factory for a parser, stores it in mDataParser and calls the matching
 * parse method, and a null parser ends the call. mDataParser is overwritten on every such call, so
 * it holds only the parser of the latest message. The Intent overload chooses between a
 * Gson-decoded JWearableData payload and the raw intent based on the wearable type and S Health
 * version.
 */
package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.sync.IDataAdapter;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageHeader;
import com.samsung.android.app.shealth.wearable.wearablecomm.jdata.JWearableData;

/**
 * DataParserAdapter
 */
public class DataParserAdapter implements IDataAdapter {

    private static final String TAG = "SHealth_Provider - " + DataParserAdapter.class.getSimpleName();
    private IDataParser mDataParser;
    /**
     * Gates the file dump of Gear_SHealth_Sync responses below, together with
     * ShealthProvidersSettingVariables.useSocket.
     */
    private boolean mSaveDataIntoSdCard = false;

    @Override
    public void adaptMessage(WearableResponseDataHeader baseResponse, SyncManager syncManager) {
        if (baseResponse == null) {
            WLOG.e(TAG, "adaptMessage() : WearableResponseDataHeader is Null");
            return;
        }

        String responseMessage = baseResponse.getResponseMessage();
        if (TextUtils.isEmpty(responseMessage)) {
            WLOG.e(TAG, "adaptMessage() : ResponseMessage is Invalid");
            return;
        }

        WLOG.d(TAG, "[WEARABLE_FLOW] adaptMessage() : [7] SyncManager received Response type data from Gear");
        WLOG.d(TAG, "[WEARABLE_FLOW] adaptMessage() : [7] ResponseMessage = " + responseMessage);

        // Only the Gear_SHealth_Sync response can be saved. The dump goes to a
        // FunctionUtil.SaveFile named gear3_Data, started with start(), and the normal parse still
        // follows.
        if ("Gear_SHealth_Sync".equals(responseMessage)) {
            if (mSaveDataIntoSdCard && ShealthProvidersSettingVariables.useSocket == true) {
                Gson gson = new Gson();
                String syncdata = gson.toJson(baseResponse);
                FunctionUtil.SaveFile castFile = new FunctionUtil.SaveFile("gear3_Data", syncdata);
                castFile.start();
            }
        }

        mDataParser = DataParserFactory.getInstance().getDataParser(baseResponse, syncManager);
        if (mDataParser != null) {
            mDataParser.parseIncomingMessage(baseResponse);
        }
    }

    @Override
    public void adaptMessage(WearableRequestData baseRequest, SyncManager syncManager) {
        if (baseRequest == null) {
            WLOG.e(TAG, "adaptMessage() : WearableRequestData is Null");
            return;
        }

        String dataMessagetype = baseRequest.getRequestMessage();
        if (TextUtils.isEmpty(dataMessagetype)) {
            WLOG.e(TAG, "adaptMessage() : RequestMessage is Invalid");
            return;
        }

        WLOG.d(TAG, "adaptMessage() : RequestMessage = " + dataMessagetype);
        // Unlike the response path, requests have no file dump, so the factory's choice alone
        // decides how they are handled.
        mDataParser = DataParserFactory.getInstance().getDataParser(baseRequest, syncManager);
        if (mDataParser != null) {
            mDataParser.parseIncomingMessage(baseRequest);
        }
    }

    @Override
    public void adaptMessage(Intent intent, SyncManager synchronizationManager) {
        if (intent == null) {
            WLOG.e(TAG, "adaptMessage() : Intent is Null");
            return;
        }

        Gson gson = new Gson();
        int type = GearTypeFinder.getInstance().getWearableType();
        // The parser is looked up before any extras are read, so an intent with no matching parser
        // returns without decoding anything.
        mDataParser = DataParserFactory.getInstance().getDataParser(intent, synchronizationManager);
        if (mDataParser == null) {
            WLOG.e(TAG, "adaptMessage() : No DataParser for Intent");
            return;
        }
        // Gear S, and Gear S2 with an S Health version lacking capability support, use the legacy JSON path
        if (type == 1002 || type == 1003 && FunctionUtil.getSHealthVersionCode() <= 3899999) {
            WLOG.d(TAG, "adaptMessage() : GearSDataParser or GearS2DataParser that not support Capability");
            // Gson returns null for a null string, so a missing EXTRA_COACHING_RESPONSE leaves
            // healthResponse null and nothing is sent.
            JWearableData healthResponse = gson.fromJson(intent.getStringExtra("EXTRA_COACHING_RESPONSE"), JWearableData.class);
            if (healthResponse != null) {
                mDataParser.parseOutgoingMessage(healthResponse);
            }
        } else {
            WLOG.d(TAG, "adaptMessage() : GearS2dataParser that support Capability or GearFit2");
            mDataParser.parseOutgoingMessage(intent);
        }
    }

    @Override
    public void adaptMessage(WearableMessageHeader data) {
        // Not used yet
    }
}
