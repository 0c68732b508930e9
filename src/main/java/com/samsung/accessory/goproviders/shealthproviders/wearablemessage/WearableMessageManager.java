/*
 * Carries messages in both directions between this provider and S-Health through
 * WearableMessageLibManager. registerListener() registers one shared listener under an id picked
 * from the wearable type. The library then calls the listener's onResult(), which turns each
 * accepted header into an Intent whose action is the message and whose "message" extra is a Bundle
 * of the header fields. A HealthServiceMessageActionContext strategy executes that Intent and then
 * sends the result to the provider. In the other direction, sendMessageToSHealth() routes a
 * WearableMessageHeader to the library's request or response call.
 * serializeRequestWearableMessage() reads the same Intent layout and turns it into Gson JSON.
 */
package com.samsung.accessory.goproviders.shealthproviders.wearablemessage;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy.HealthServiceMessageActionContext;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.app.shealth.wearable.wearablecomm.wearablemessage.IResultLibListener;
import com.samsung.android.app.shealth.wearable.wearablecomm.wearablemessage.WearableMessageLibHeader;
import com.samsung.android.app.shealth.wearable.wearablecomm.wearablemessage.WearableMessageLibManager;

/**
 * WearableMessageManager is a Singleton. It allows communication
 * between S-Health and S-Health Provider through Wearable Lib.
 * There are two types of communication which can be done
 * 1) M2W - Mobile to Wearable
 * 2) W2M - Wearable to Mobile.
 */
public class WearableMessageManager
{
    private static final String TAG = "SHealth_Provider - " + WearableMessageManager.class.getSimpleName();
    private static WearableMessageManager sInstance = null;
    /**
     * Created when the class loads and passed to every registration, so repeated
     * registerListener() calls hand the library this same object.
     */
    private static WearableMessageListener mWearableMessageListener = new WearableMessageListener();

    // This is a Singleton. Private constructor.
    private WearableMessageManager()
    {

    }

    // Singleton synchronized method
    public synchronized static WearableMessageManager getInstance()
    {
        if( sInstance == null )
        {
            sInstance = new WearableMessageManager();
        }
        return sInstance;
    }

    // Register Wearable Message Lib Listener for asynchronously receiving
    // Wearable Message. This listener registration allows receiving message from
    // S-Health. The id passed to the library depends on the wearable type.
    public void registerListener()
    {
        WLOG.i(TAG, "[WEARABLEMSG_FLOW] registerListener()");

        // Types 1003, 1005 and 1006 each get their own id; every other type falls to default and
        // uses the same id as 1003. For example, type 1000 registers with "10032".
        int type = GearTypeFinder.getInstance().getWearableType();
        switch ( type )
        {
            case 1003 :
                WearableMessageLibManager.getInstance().registerListener(ShealthProvidersApplication.getAppContext(),
                        ShealthProvidersSettingVariables.getNonceNumWearableMessage(),
                        String.valueOf(10032),
                        mWearableMessageListener);
                break;
            case 1005 :
                WearableMessageLibManager.getInstance().registerListener(ShealthProvidersApplication.getAppContext(),
                        ShealthProvidersSettingVariables.getNonceNumWearableMessage(),
                        String.valueOf(10035),
                        mWearableMessageListener);
                break;
            case 1006 :
                WearableMessageLibManager.getInstance().registerListener(ShealthProvidersApplication.getAppContext(),
                        ShealthProvidersSettingVariables.getNonceNumWearableMessage(),
                        String.valueOf(10038),
                        mWearableMessageListener);
                break;
            default :
                WearableMessageLibManager.getInstance().registerListener(ShealthProvidersApplication.getAppContext(),
                        ShealthProvidersSettingVariables.getNonceNumWearableMessage(),
                        String.valueOf(10032),
                        mWearableMessageListener);
                break;
        }
    }

    // This will send the Wearable Message Header instance data to
    // S-Health as a request or a response, depending on its message
    public void sendMessageToSHealth(WearableMessageHeader wearableMessageHeader)
    {
        // The header must be non-null, because its toString() is called before anything else.
        WLOG.i(TAG, "[WEARABLEMSG_FLOW] sendMessageToSHealth() [W2M] WearableMessageHeader = " + wearableMessageHeader.toString());
        String message = wearableMessageHeader.getMessage();
        // The long and short forms are treated alike, so "RESPONSE" goes to responseMessage. A
        // null message matches neither check, because constant.equals(null) is false, and ends in
        // the warning branch with nothing sent.
        if ("com.samsung.tizengear.shealth.REMOTE_REQUEST".equals(message)
                || "REQUEST".equals(message))
        {
            WLOG.d(TAG, "[WEARABLEMSG_FLOW] sendMessageToSHealth() : [W2M] Request");

            // Use WearableMessage Lib to send Request to S-Health
            WearableMessageLibManager.getInstance()
                    .requestMessage(ShealthProvidersApplication.getAppContext(),
                            wearableMessageHeader.getSequence_num(),
                            wearableMessageHeader.getSender(),
                            wearableMessageHeader.getReceiver(),
                            wearableMessageHeader.getDevice(),
                            wearableMessageHeader.getVersion(),
                            wearableMessageHeader.getType(),
                            wearableMessageHeader.getBody());
        }
        else if ("com.samsung.tizengear.shealth.REMOTE_RESPONSE".equals(message)
                || "RESPONSE".equals(message))
        {
            WLOG.d(TAG, "[WEARABLEMSG_FLOW] sendMessageToSHealth() : [W2M] Response");

            // Use WearableMessage Lib to send Response to S-Health
            WearableMessageLibManager.getInstance()
                    .responseMessage(ShealthProvidersApplication.getAppContext(),
                            wearableMessageHeader.getSequence_num(),
                            wearableMessageHeader.getSender(),
                            wearableMessageHeader.getReceiver(),
                            wearableMessageHeader.getDevice(),
                            wearableMessageHeader.getVersion(),
                            wearableMessageHeader.getType(),
                            wearableMessageHeader.getBody());
        }
        else
        {
            WLOG.w(TAG, "[WEARABLEMSG_FLOW] sendMessageToSHealth() : [W2M] Message = " + message);
        }

    }

    // Method to convert data to a String
    private static String getMessageHeader(String message, String sender, String receiver, Double version, String device, int sequence_num, String type,
                                           String body)
    {
        // Builds multi-line text for logging only. The body appears only as its length: a
        // 120-character body shows "body : 120" and a null body shows "0", so the payload itself
        // is never logged.
        StringBuilder builder = new StringBuilder();
        builder.append("message").append(" : ").append(message)
                .append("\nsender").append(" : ").append(sender)
                .append("\nreceive").append(" : ").append(receiver)
                .append("\nversion").append(" : ").append(version)
                .append("\ndevice").append(" : ").append(device)
                .append("\nsequence_num").append(" : ").append(sequence_num)
                .append("\ntype").append(" : ").append(type)
                .append("\nbody").append(" : ").append((body != null) ? String.valueOf(body.length()) : "0");
        return builder.toString();
    }

    public String serializeRequestWearableMessage(Intent intent)
    {
        WLOG.i(TAG, "serializeRequestWearableMessage()");
        // Returns null in three cases: a null intent, an unrecognised action, or a missing bundle.
        // Callers must handle null.
        if (intent == null)
        {
            WLOG.e(TAG, "[WEARABLEMSG_FLOW] serializeRequestWearableMessage() : Intent is Null");
            return null;
        }

        String wearableMessageAction = intent.getAction();

        // This accepted set is wider than the one in onResult. It also takes
        // "com.samsung.android.shealth.REMOTE_ERROR" and "com.samsung.android.shealth.ERROR", so
        // intents from other sources with those actions are serialized too.
        boolean isRequestWearableMessage =
                "com.samsung.android.shealth.REMOTE_REQUEST".equals(wearableMessageAction)
                        || "com.samsung.android.shealth.REMOTE_RESPONSE".equals(wearableMessageAction)
                        || "REQUEST".equals(wearableMessageAction)
                        || "RESPONSE".equals(wearableMessageAction)
                        || "ERROR".equals(wearableMessageAction)
                        || "com.samsung.android.shealth.REMOTE_ERROR".equals(wearableMessageAction)
                        || "com.samsung.android.shealth.ERROR".equals(wearableMessageAction);

        if (!isRequestWearableMessage)
        {
            WLOG.e(TAG, "[WEARABLEMSG_FLOW] serializeRequestWearableMessage() : Action are not WearableMessage");
            return null;
        }
        WLOG.d(TAG, "serializeRequestWearableMessage() : Action = " + wearableMessageAction);

        // The bundle is read from the same "message" key that onResult writes to, so intents built
        // by the listener pass this step.
        Bundle bundle = intent.getBundleExtra("message");
        if (bundle == null)
        {
            WLOG.e(TAG, "[WEARABLEMSG_FLOW] serializeRequestWearableMessage() : BundleExtra is Null");
            return null;
        }

        // The action is non-null here, since it matched one of the constants above; toString() on
        // a String returns the same string.
        String message = wearableMessageAction.toString();
        String sender = bundle.getString("sender");
        String receiver = bundle.getString("receiver");
        // Missing keys give defaults rather than failing: getDouble gives 0.0, getInt gives 0 and
        // getString gives null. The version therefore never logs as "null".
        Double version = bundle.getDouble("version");
        String device = bundle.getString("device");
        int sequence_num = bundle.getInt("sequence_num");
        String type = bundle.getString("type");
        String body = bundle.getString("body");

        String messageHeaderString = getMessageHeader(message, sender, receiver, version,
                device, sequence_num, type, body);
        WLOG.d(TAG, "serializeRequestWearableMessage() : receivedRequestString = " + messageHeaderString);

        // Build the header from the parsed message and serialize it to JSON
        WearableMessageHeader wearableMessageHeader = new WearableMessageHeader();
        wearableMessageHeader.setMessage(message);
        wearableMessageHeader.setSender(sender);
        wearableMessageHeader.setReceiver(receiver);
        wearableMessageHeader.setVersion(version);
        wearableMessageHeader.setDevice(device);
        wearableMessageHeader.setSequence_num(sequence_num);
        wearableMessageHeader.setType(type);
        wearableMessageHeader.setBody(body);

        // A new Gson is built on each call, and the JSON field names come from
        // WearableMessageHeader's fields.
        Gson gson = new Gson();
        String serializeWearableMessage = gson.toJson(wearableMessageHeader);
        WLOG.d(TAG, "[WEARABLEMSG_FLOW] serializeRequestWearableMessage() : WearableMessageHeader = " + wearableMessageHeader.toString());
        return serializeWearableMessage;
    }


    // WearableMessageListener.
    // This class is used to listen to messages delivered by the Wearable Message Lib.
    private static class WearableMessageListener implements IResultLibListener
    {
        /**
         * Callback method for Wearable Message Lib.
         *
         * @param wearableMessageLibHeader received message header
         */
        @Override
        public void onResult(WearableMessageLibHeader wearableMessageLibHeader)
        {
            WLOG.i(TAG, "WearableMessageListener.onResult()");
            // The whole callback sits in this try, so any exception from reading the header,
            // building the intent or running the strategy is logged and swallowed instead of
            // reaching the library.
            try
            {
                if (wearableMessageLibHeader == null)
                {
                    WLOG.e(TAG, "[WEARABLEMSG_FLOW] WearableMessageListener.onResult() : WearableMessageLibHeader is Null");
                    return;
                }

                // Log M2W - Mobile to Wearable messaging
                String action = wearableMessageLibHeader.getMessage();
                // The result is only logged; it never affects the routing below.
                String result = wearableMessageLibHeader.getResult();
                WLOG.d(TAG, "[WEARABLEMSG_FLOW] WearableMessageListener.onResult() : [M2W] Message = " + action);
                WLOG.d(TAG, "[WEARABLEMSG_FLOW] WearableMessageListener.onResult() : [M2W] Result " + result);

                if (action == null)
                {
                    WLOG.d(TAG, "[WEARABLEMSG_FLOW] WearableMessageListener.onResult() : Message is Null");
                    return;
                }

                // Unlike serializeRequestWearableMessage, this set has no REMOTE_ERROR forms. Any
                // other message returns silently, without a log line.
                boolean isWearableMessage = "com.samsung.android.shealth.REMOTE_REQUEST".equals(action)
                        || "com.samsung.android.shealth.REMOTE_RESPONSE".equals(action)
                        || "REQUEST".equals(action)
                        || "RESPONSE".equals(action)
                        || "ERROR".equals(action);

                if (!isWearableMessage)
                {
                    return;
                }

                // STEPS TO PROCESS WEARABLE MESSAGE.
                // 1) CREATE A BUNDLE
                // 2) Wrap the bundle in an intent with the message as action.
                // 3) Let the HealthServiceMessageActionContext strategy execute the intent.
                // 4) Then send the message to the provider.
                Bundle bundleMessage = new Bundle();
                // These keys and value types must match what serializeRequestWearableMessage
                // reads. Version is stored as a double and sequence_num as an int.
                bundleMessage.putString("sender", wearableMessageLibHeader.getSender());
                bundleMessage.putString("receiver", wearableMessageLibHeader.getReceiver());
                bundleMessage.putDouble("version", wearableMessageLibHeader.getVersion());
                bundleMessage.putString("device", wearableMessageLibHeader.getDevice());
                bundleMessage.putInt("sequence_num", wearableMessageLibHeader.getSequence_num());
                bundleMessage.putString("type", wearableMessageLibHeader.getType());
                bundleMessage.putString("body", wearableMessageLibHeader.getBody());

                Intent intent = new Intent();
                intent.setAction(action);
                intent.putExtra("message", bundleMessage);

                // A new context is made for each message. createStrategy() must run before
                // actionStrategy is read, and a null strategy ends handling with an error log.
                HealthServiceMessageActionContext actionContext = new HealthServiceMessageActionContext();
                actionContext.createStrategy();

                if (actionContext.actionStrategy == null)
                {
                    WLOG.e(TAG, "WearableMessageListener.onResult() : HealthServiceMessageStrategy is Null");
                    return;
                }

                // The intent is executed with the application context before
                // sendMessageToProvider() is called.
                actionContext.actionStrategy.execute(intent, ShealthProvidersApplication.getAppContext());
                actionContext.actionStrategy.sendMessageToProvider();
            }
            catch (Exception e)
            {
                WLOG.e(TAG, "WearableMessageListener.onResult() : Parsing Error in socket class");
                e.printStackTrace();
            }
        }
    }
}
