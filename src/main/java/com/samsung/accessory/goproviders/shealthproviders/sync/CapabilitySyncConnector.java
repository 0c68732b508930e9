/*
 * Routes capability messages between the wearable, this manager and S Health. parseIncomingMessage
 * reads the SACapability type and receiver to pick a route. Requests addressed to the manager get
 * the manager's own capability as a reply. Requests from the wearable are either answered straight
 * away with the S Health version code or forwarded to S Health, depending on that version.
 * Responses are forwarded to S Health. Messages to the wearable go through a
 * HealthServiceMessageActionContext strategy, messages to S Health go through
 * IntentDataConnection, and sendManagerCapability also records the S Health install status in
 * default shared preferences.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SACapability;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy.HealthServiceMessageActionContext;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class CapabilitySyncConnector
{
    private static final String TAG = "SHealth_Provider - " + CapabilitySyncConnector.class.getSimpleName();

    /**
     * Static, so every instance shares it; it is created lazily on the main looper the first time
     * a type-10032 message arrives.
     */
    private static Handler mHandler = null;

    /**
     * Loaded lazily on the first sendManagerCapability call and then shared by all instances.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * Wraps the JSON text under CAPABILITY_INFO and sends it through IntentDataConnection, so the
     * S Health signature check decides whether it is delivered.
     */
    private void sendDataToSHealth(String action, String capainfo)
    {
        WLOG.i(TAG, "[MGR_CAPA_FLOW] sendDataToSHealth() : CapabilityInfo = " + capainfo);
        Intent intent = new Intent(action);

        intent.putExtra("CAPABILITY_INFO", capainfo);
        IntentDataConnection.sendDataToSHealth(intent);
    }

    /**
     * The intent is passed to the strategy's execute before sendMessageToProvider is called; if
     * createStrategy leaves actionStrategy null, the message is dropped without a log.
     */
    private void sendDataToWearable(String action, String capainfo)
    {
        WLOG.i(TAG, "[MGR_CAPA_FLOW] sendDataToWearable() : CapabilityInfo = " + capainfo);
        Intent oIntent = new Intent(action);

        oIntent.putExtra("CAPABILITY_INFO", capainfo);

        HealthServiceMessageActionContext actionContext = new HealthServiceMessageActionContext();

        actionContext.createStrategy();

        if(actionContext.actionStrategy != null)
        {
            actionContext.actionStrategy.execute(oIntent, ShealthProvidersApplication.getAppContext());
            actionContext.actionStrategy.sendMessageToProvider();
        }
    }

    /**
     * Only a REQUEST_CAPABILITY sent by "wearable" triggers a RESPONSE_CAPABILITY reply; any other
     * message addressed to the manager is logged and ignored.
     */
    private void onManagerCapabilityReceived(SACapability capability)
    {
        String capabilityAction = capability.getCapability_type();
        String sender = capability.getSender();
        String receiver = capability.getReceiver();

        WLOG.d(TAG, "[MGR_CAPA_FLOW] onManagerCapabilityReceived() : CapabilityType = " + capabilityAction);
        WLOG.d(TAG, "[MGR_CAPA_FLOW] onManagerCapabilityReceived() : Sender = " + sender);
        WLOG.d(TAG, "[MGR_CAPA_FLOW] onManagerCapabilityReceived() : Receiver = " + receiver);

        if("com.samsung.shealth.REQUEST_CAPABILITY".equals(capabilityAction) && "wearable".equals(sender) )
        {
            sendManagerCapability("com.samsung.shealth.RESPONSE_CAPABILITY");
        }
    }

    /**
     * capability is the parsed form used for routing, and on the low-version path it is changed
     * and serialized again; capabilityMsg is the raw text, forwarded to S Health unchanged.
     */
    public void parseIncomingMessage(SACapability capability, String capabilityMsg)
    {
        String capability_action = capability.getCapability_type();
        String receiver = capability.getReceiver();

        WLOG.i(TAG, "parseIncomingMessage() : CapabilityType = " + capability_action);
        WLOG.i(TAG, "parseIncomingMessage() : Receiver = " + receiver);

        // Messages addressed to the manager return here, so they skip both the upgrade check and
        // the forwarding below; a null capability type sends the message down the normal route
        // instead.
        if(capability_action != null && "wearable_manager".equals(receiver))
        {
            onManagerCapabilityReceived(capability);
            return;
        }

        // When capability_type is empty, the action is read from message_type, which is why each
        // branch below tests both naming forms.
        if(TextUtils.isEmpty(capability_action))
        {
            capability_action = capability.getMessage_type();
            WLOG.d(TAG, "parseIncomingMessage() : Set MessageType = " + capability_action);
        }

        // For wearable type 10032, an upgrade check is posted on every message that is not
        // addressed to the manager; it runs later on the main thread and does not delay routing.
        if(10032 == GearTypeFinder.getInstance().getWearableType())
        {
            if(mHandler == null)
            {
                mHandler = new Handler(Looper.getMainLooper());
            }

            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    WLOG.d(TAG, "parseIncomingMessage() : Run on Capability flow");
                    IntentDataConnection.checkUpgrade();
                }
            });
        }

        if("com.samsung.shealth.REQUEST_CAPABILITY".equals(capability_action) || "com.samsung.wearable.app.shealth.REQUEST_CAPABILITY".equals(capability_action))
        {
            int shealth_version = 0;

            shealth_version = FunctionUtil.getSHealthVersionCode();

            // A version code of 3899999 or less, including 0, gets an immediate reply to the
            // wearable; for example, code 0 sends back shealth_version 0, while code 4000000 is
            // forwarded to S Health.
            if(shealth_version <= 3899999)
            {
                WLOG.w(TAG, "parseIncomingMessage() : SHealth Version under 4.0. Send data to Wearable.");

                // Turns the request into its response in place: the first form changes
                // capability_type, and the second changes message_type to the
                // "com.samsung.android.app.shealth" response action.
                if("com.samsung.shealth.REQUEST_CAPABILITY".equals(capability_action))
                {
                    capability.setCapability_type("com.samsung.shealth.RESPONSE_CAPABILITY");
                }
                else if("com.samsung.wearable.app.shealth.REQUEST_CAPABILITY".equals(capability_action))
                {
                    capability.setMessage_type("com.samsung.android.app.shealth.RESPONSE_CAPABILITY");
                }

                capability.setShealth_version(shealth_version);
                Gson gson_req = new Gson();
                // The reply is serialized from the changed object, so it carries the new type and
                // shealth_version together with all fields received.
                String capa_info = gson_req.toJson(capability);

                if("com.samsung.shealth.REQUEST_CAPABILITY".equals(capability_action))
                {
                    sendDataToWearable("com.samsung.shealth.RESPONSE_CAPABILITY", capa_info);
                }
                else if("com.samsung.wearable.app.shealth.REQUEST_CAPABILITY".equals(capability_action))
                {
                    sendDataToWearable("com.samsung.android.app.shealth.RESPONSE_CAPABILITY", capa_info);
                }
            }
            else
            {
                WLOG.d(TAG, "parseIncomingMessage() : SHealth Version over 4.0. Send Capability Request to SHealth");
                // Forwards the request under its original action with the raw message text
                // unchanged.
                sendDataToSHealth(capability_action, capabilityMsg);
            }
        }
        else if ("com.samsung.shealth.RESPONSE_CAPABILITY".equals(capability_action) || "com.samsung.wearable.app.shealth.RESPONSE_CAPABILITY".equals(capability_action))
        {
            WLOG.d(TAG, "parseIncomingMessage() : Send Capability Response");
            // Responses of either form pass to S Health unchanged; any other action reaches the
            // end of the method without effect.
            sendDataToSHealth(capability_action, capabilityMsg);
        }
    }

    /**
     * Builds the manager's own capability (sender "wearable_manager", receiver "wearable", os
     * "android", message_feature {"notification":true,"storeLink":true,"tileViewer":true})
     * together with the S Health status and version, and sends it to the wearable using
     * capabilityType as the action.
     */
    public void sendManagerCapability(String capabilityType)
    {
        WLOG.i(TAG, "sendManagerCapability() : CapabilityType = " + capabilityType);

        SACapability capaSetManager = new SACapability();
        int shealth_version = 0;
        String status = null;

        capaSetManager.setCapability_type(capabilityType);
        capaSetManager.setSender("wearable_manager");
        capaSetManager.setReceiver("wearable");
        capaSetManager.setOs("android");

        JSONObject msgFeatureObj = new JSONObject();
        String msgFeatureStr = null;
        try
        {
            msgFeatureObj.put("notification", true);
            msgFeatureObj.put("storeLink", true);
            msgFeatureObj.put("tileViewer", true);
        } catch(JSONException e)
        {
            WLOG.e(TAG, e.toString());
        }

        msgFeatureStr = msgFeatureObj.toString();
        capaSetManager.setMessage_feature(msgFeatureStr);

        // Needs the application context to be available on the first call.
        if (mSharedPreferences == null)
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ShealthProvidersApplication.getAppContext());

        shealth_version = FunctionUtil.getSHealthVersionCode();

        // A version code above 0 counts as installed and anything else as uninstalled; the same
        // string goes into the capability and into the "health_status" preference.
        if(shealth_version > 0)
        {
            status = "installed";
            mSharedPreferences.edit().putString("health_status", "installed").commit();
        }
        else
        {
            status = "uninstalled";
            mSharedPreferences.edit().putString("health_status", "uninstalled").commit();
        }

        capaSetManager.setStatus(status);
        capaSetManager.setHealth_version(shealth_version);

        // setVersion(1.2) makes Gson leave out any field whose @Since annotation is newer than 1.2
        // or whose @Until annotation is 1.2 or older, if SACapability uses such annotations.
        Gson gson = new GsonBuilder().setVersion(1.2).create();
        String capability_info = gson.toJson(capaSetManager);

        sendDataToWearable(capabilityType,capability_info);
    }
}
