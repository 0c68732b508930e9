/*
 * Turns parsed Gear1Message replies into broadcast intents for S Health and sends them through
 * DataCommunicationUtil, with an optional "param" extra. parseIncomingMessage chooses the route
 * from the response message. Sync results may be sorted with CommunicationComparator, are
 * serialized to JSON, and are sent as RSP_SYNC followed by an internal notification.
 * Replace-synced-data acknowledgements forward the text of the given object. A pedometer sync
 * request triggers a settings sync broadcast. The two sync routes also reset the pedometer alarm
 * when a context was supplied.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data.Gear1Message;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data.Gear1MessageResult;
import com.samsung.accessory.goproviders.shealthproviders.util.CommunicationComparator;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.PedometerUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class Gear1AndroidDataSyncConnector
{
    private static final String TAG = "SHealth_Provider - " + Gear1AndroidDataSyncConnector.class.getSimpleName();

    /**
     * May be null; in that case the pedometer alarm reset is skipped.
     */
    private Context mContext;

    public Gear1AndroidDataSyncConnector(Context context)
    {
        mContext = context;
    }

    /**
     * A null param produces an intent with no extras at all.
     */
    private void sendSHealthData(String action, String param)
    {
        WLOG.i(TAG, "sendSHealthData() : Action = " + action);
        WLOG.i(TAG, "sendSHealthData() : Param = " + param);

        Intent intent = new Intent(action);

        if (param != null)
        {
            intent.putExtra("param", param);
        }

        DataCommunicationUtil.getInstance().sendParsedData(intent);
    }

    /**
     * Used only for logging; it formats epoch milliseconds as "yyyy MM dd HH:mm:ss" in the default
     * locale and time zone.
     */
    private String convertTimeString(long createdTime)
    {
        Date time = new Date(createdTime);
        Format formatter = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        String textRep = formatter.format(time).toString();

        return textRep;
    }

    public void parseIncomingMessage(Gear1Message message, Object object)
    {
        String responseMessage = message.getResponseMessage();
        String requestMessage = message.getRequestMessage();

        WLOG.i(TAG, "[WEARABLE_FLOW] parseIncomingMessage() : ResponseMessage = " + responseMessage);
        WLOG.i(TAG, "[WEARABLE_FLOW] parseIncomingMessage() : RequestMessage = " + requestMessage);

        // The response message is tested first; the pedometer branch tests the request message, so
        // it runs only when the response matches neither sync type.
        if ("shealth-get-req".equals(responseMessage))
        {
            // Results are sorted only when the sync status is 3; with any other status they are
            // sent in the order received.
            if(FunctionUtil.isShealthSyncStatusForGear1() == 3)
            {
                WLOG.d(TAG, "parseIncomingMessage() : SHealth version is 3.0 or greater. Will reorder the Gear1 results");

                // Null or empty results skip the sorting, but the message is still serialized and
                // sent below.
                if (message.getResults() != null && message.getResults().size() > 0)
                {
                    int nInt = message.getResults().size();
                    message.setResponseCode(message.getResponseCode());

                    // reorder the time of the results (Time sequence 1->2->3 )
                    Collections.sort(message.getResults(), new CommunicationComparator());

                    // print the values
                    for (int i = 0; i < nInt; i++)
                    {
                        Gear1MessageResult oResult = message.getResults().get(i);

                        WLOG.d(TAG, "parseIncomingMessage() : Value = " + oResult);
                        WLOG.d(TAG, "parseIncomingMessage() : Time = " + convertTimeString(oResult.getTimeCreated()));
                    }
                }
            }
            else
            {
                WLOG.d(TAG, "parseIncomingMessage() : SHealth version is less than 3.0. Will NOT reorder the Gear1 results");
            }

            Gson gson = new Gson();
            // The whole message is serialized after the in-place sort, so S Health receives the
            // results in the new order.
            String jsonSyncReq = gson.toJson(message);
            sendSHealthData("com.sec.android.app.shealth.RSP_SYNC", jsonSyncReq);

            // The internal broadcast follows the S Health broadcast.
            FunctionUtil.sendDataToInternal("com.sec.android.app.shealth.RSP_SYNC_internal");

            if (mContext != null)
            {
                PedometerUtil.getInstance().resetAlarmOnSync(mContext);
            }
        }
        else if ("shealth-replacesynceddata-cmd".equals(responseMessage))
        {
            // object must be non-null here, because its toString() becomes the param extra.
            sendSHealthData("com.sec.android.app.shealth.ACK_REPLACE_SYNCED_DATA", object.toString());
            if (mContext != null)
                PedometerUtil.getInstance().resetAlarmOnSync(mContext);
        }
        else if ("pedometer-sync-cmd".equals(message.getRequestMessage()))
        {
            sendSHealthData("android.intent.action.PEDOMETER_SETTING_SYNC", null);
        }
    }
}
