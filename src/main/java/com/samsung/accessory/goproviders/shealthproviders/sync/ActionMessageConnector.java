/*
 * Answers action-message requests from the wearable. parseIncomingMessage checks the request type
 * and hands the feature to one private handler, which fills a response ActionMessage. The response
 * is then serialized with Gson into an intent extra and passed to the strategy that
 * HealthServiceMessageActionContext picks for delivery. The handlers share the context, an
 * UpgradeManager created on first use, and a static SharedPreferences handle. The context is only
 * filled at the start of parseIncomingMessage, so the handlers rely on being reached through that
 * method.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.ActionMessage;
import com.samsung.accessory.goproviders.shealthproviders.plugintracker.WearableSummaryActivity;
import com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy.HealthServiceMessageActionContext;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.AppStateManager;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.UpgradeManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityLaunch;

public class ActionMessageConnector {

    private static final String TAG = "SHealth_Provider - ActionMessageConnector";
    /**
     * Static, so once any instance handles a notification request, the preferences handle is
     * cached for all instances.
     */
    private static SharedPreferences mSharedPreferences = null;
    /**
     * Set from the application context on the first parseIncomingMessage call and kept afterwards;
     * every handler dereferences it.
     */
    private Context mContext = null;
    /**
     * Created lazily by the notification and store handlers with mContext, then reused by both.
     */
    private UpgradeManager mUpgradeManager = null;

    public ActionMessageConnector() {
        //  Do Nothing
    }

    /**
     * Any message type other than the request type is dropped with no reply. Every accepted
     * request produces one response, including unknown features. A missing feature is answered
     * the same way as an unknown one.
     */
    public void parseIncomingMessage(ActionMessage message) {
        WLOG.i(TAG, "parseIncomingMessage()");

        // This is resolved before the type check, so it stays set for later calls even when this
        // message is dropped.
        if (mContext == null) {
            mContext = ShealthProvidersApplication.getAppContext();
        }

        if ("com.samsung.health.REQ_ACTION_MESSAGE".equals(message.getAction_message_type()) != true) {
            return;
        }

        ActionMessage responseMessage = new ActionMessage();
        responseMessage.setAction_message_type("com.samsung.health.RES_ACTION_MESSAGE");

        String messageFeature = message.getAction_message_feature();
        WLOG.i(TAG, "parseIncomingMessage() : MessageFeature = " + messageFeature);

        // Switching on a null String throws NullPointerException, so null is mapped to the empty
        // string, which lands in the default case.
        switch (messageFeature == null ? "" : messageFeature) {
            case "notification":
                onReceiveNotification(responseMessage);
                break;
            case "storeLink":
                onReceiveStore(responseMessage);
                break;
            case "tileViewer":
                onReceiveTile(responseMessage, message);
                break;
            case "launchSamsungHealth":
                // The launch handler sets neither feature nor result, so this response carries
                // only its type.
                onReceiveLaunch();
                break;
            default:
                responseMessage.setAction_message_feature("undefined");
                responseMessage.setAction_message_result("bad_request");
                break;
        }

        Gson gson = new Gson();
        String responseMessageStr = gson.toJson(responseMessage);
        WLOG.i(TAG, "parseIncomingMessage() : ResponseData = " + responseMessageStr);

        Intent intent = new Intent();
        intent.setAction("com.samsung.health.RES_ACTION_MESSAGE");
        intent.putExtra("RES_ACTION_DATA", responseMessageStr);

        // createStrategy chooses the delivery strategy. When it yields none, the response built
        // above is not sent anywhere.
        HealthServiceMessageActionContext strategyContext = new HealthServiceMessageActionContext();
        strategyContext.createStrategy();
        if (strategyContext.actionStrategy != null) {
            strategyContext.actionStrategy.execute(intent, ShealthProvidersApplication.getAppContext());
            strategyContext.actionStrategy.sendMessageToProvider();
        }
    }

    /**
     * Fills the response from the stored "health_status" value. "installed" raises the Upgrade
     * state and "uninstalled" raises the Install state. Both call showNotification with the
     * installed store and 501, then mark the result completed. If the value is missing or is any
     * other string, only the feature is set and the result stays unset.
     */
    private void onReceiveNotification(ActionMessage message) {
        message.setAction_message_feature("notification");

        if (mUpgradeManager == null) {
            mUpgradeManager = new UpgradeManager(mContext);
        }

        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ShealthProvidersApplication.getAppContext());
        }

        String installStatus = mSharedPreferences.getString("health_status",null);
        if (installStatus==null) {
            WLOG.e(TAG, "parseIncomingMessage() : InstallStatus is not set");
            return;
        }
        WLOG.i(TAG, "parseIncomingMessage() : InstallStatus = " + installStatus);
        if ("installed".equals(installStatus)) {
            AppStateManager.getInstance().setState(AppStateManager.StateType.Upgrade, true);
            mUpgradeManager.showNotification(mContext, mUpgradeManager.getInstalledStore(), 501);
            message.setAction_message_result("completed");
        } else if ("uninstalled".equals(installStatus) == true) {
            AppStateManager.getInstance().setState(AppStateManager.StateType.Install, true);
            mUpgradeManager.showNotification(mContext, mUpgradeManager.getInstalledStore(), 501);
            message.setAction_message_result("completed");
        }

        return;
    }

    /**
     * Wakes the screen, then starts the activity intent that UpgradeManager builds for its
     * installed store. The result is set to completed as soon as startActivity returns.
     */
    private void onReceiveStore(ActionMessage message) {
        FunctionUtil.screenOn(mContext);
        message.setAction_message_feature("storeLink");

        if (mUpgradeManager == null) {
            mUpgradeManager = new UpgradeManager(mContext);
        }
        mContext.startActivity(mUpgradeManager.getIntent(mUpgradeManager.getInstalledStore()));
        message.setAction_message_result("completed");
        return;
    }

    /**
     * message is the outgoing response and actionMessage is the incoming request. The response
     * result is chosen at once from whether the request has data. The request is time-stamped and
     * passed to WearableSummaryActivity later, with the first flag true only when data is present.
     */
    private void onReceiveTile(ActionMessage message, ActionMessage actionMessage) {
        WLOG.i(TAG, "parseIncomingMessage() : [TILE] ActionMessage = " + actionMessage.toString());
        message.setAction_message_feature("tileViewer");

        // The Runnables run on the main looper, separately from the response send that follows in
        // parseIncomingMessage.
        Handler handler = new Handler(mContext.getMainLooper());
        if (actionMessage.getData() == null) {
            message.setAction_message_result("bad_request");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    WLOG.i(TAG, "parseIncomingMessage() : [BAD_REQUEST] TimeStamp = " + System.currentTimeMillis());
                    actionMessage.setTimeStamp(System.currentTimeMillis());
                    WearableSummaryActivity.getInstance().setVoltSyncResult(actionMessage, false, false);
                }
            });
        } else {
            message.setAction_message_result("completed");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    WLOG.i(TAG, "parseIncomingMessage() : [NORMAL] TimeStamp = " + System.currentTimeMillis());
                    actionMessage.setTimeStamp(System.currentTimeMillis());
                    WearableSummaryActivity.getInstance().setVoltSyncResult(actionMessage, true, false);
                }
            });
        }

        return;
    }

    /**
     * Wakes the screen and calls HealthConnectivityLaunch with this package name, this class's
     * simple name, the target "app.main", the wearable Bluetooth id from GearTypeFinder, and the
     * "view"/"dashboard" pair.
     */
    private void onReceiveLaunch() {
        FunctionUtil.screenOn(mContext);
        HealthConnectivityLaunch.launchSamsungHealth(mContext, mContext.getPackageName(), ActionMessageConnector.class.getSimpleName(), "app.main", GearTypeFinder.getInstance().getWearableBtId(), "view", "dashboard");
        return;
    }
}
