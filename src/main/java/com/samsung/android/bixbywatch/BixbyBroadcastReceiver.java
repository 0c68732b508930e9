/*
 * Reacts to two wearable broadcasts. A Bluetooth alias response has its name stored in
 * BTAliasNameStore, and, only when flagged as renamed, the name is forwarded to the config
 * repository once an SAP agent connects. A disconnection notice drops the shared SAP connection.
 * The name flows from the intent extra to local storage, then through the SAPConnectionManager
 * callback and a main-thread post into the repository.
 */
package com.samsung.android.bixbywatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;
import com.samsung.android.bixbywatch.sap.SAPConnectionManager;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.preference.BTAliasNameStore;

public class BixbyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = BixbyBroadcastReceiver.class.getSimpleName();

    private static final String ACTION_WEARABLE_BT_ALIAS_RES = "com.samsung.android.hostmanager.action.ACTION_WEARABLE_BT_ALIAS_RES";
    private static final String ACTION_WEARABLE_DISCONNECTED = "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED";

    private static final String BT_ALIAS_INTENT_KEY = "BTALiasName";
    /**
     * Boolean extra that gates forwarding. When it is absent it is read as false, so the name is
     * only stored.
     */
    public static final String BT_ALIAS_INTENT_KEY_RENAMED = "BTALiasNameIsRenamed";

    /**
     * Fetched anew in sendSAPMessage each time a name is forwarded, not at construction.
     */
    private BixbyConfigLocalContract bixbyConfigRepository;

    private SAPConnectionManager sapConnectionManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        PLog.d(TAG, "onReceive", "broadcast received");
        // Refreshed on every broadcast, so connectSAPToSendMessage always uses the current
        // singleton.
        sapConnectionManager = SAPConnectionManager.getInstance();

        if (ACTION_WEARABLE_BT_ALIAS_RES.equals(intent.getAction())) {
            String mDeviceName = intent.getStringExtra(BT_ALIAS_INTENT_KEY);
            // A null or empty name is only logged, and the stored alias stays unchanged.
            if (mDeviceName != null && !mDeviceName.isEmpty()) {
                PLog.d(TAG, "registerBTALiasObserver", "BT Alias name: " + mDeviceName);
                // Writes only when the name differs. This calls equals on the stored value, so it
                // relies on getBTAliasName returning non-null.
                if (!BTAliasNameStore.getBTAliasName(context).equals(mDeviceName)) {
                    BTAliasNameStore.saveBTAliasName(context, mDeviceName);
                }
                /* Connect SAP connection and send message to the Bixby client
                   only if the BT alias name is renamed by the user */
                if(!(intent.getBooleanExtra(BT_ALIAS_INTENT_KEY_RENAMED, false))) {
                    // Without the renamed flag the name is saved but not sent. Returning here also
                    // skips the disconnect check, which this action could not match anyway.
                    return;
                }
                connectSAPToSendMessage(context, mDeviceName);
            } else {
                PLog.d(TAG, "registerBTALiasObserver", "BT Alias name is invalid");
            }
        }

        // Checked independently of the alias branch; a given intent carries one action, so at most
        // one branch runs.
        if (ACTION_WEARABLE_DISCONNECTED.equals(intent.getAction())) {
            PLog.i(TAG, "Wearable Manager is Disconnected", ">> Hit <<");
            removeSapConnection();
        }
    }

    private void connectSAPToSendMessage(Context context, String mDeviceName) {
        /* Request the SAP agent and send the alias name once connected */
        PLog.d(TAG, "sendBTAliasToBixbyClient : initSAPConnection: ", mDeviceName);
        // onSuccess posts the send to the main looper, so the repository write runs on the main
        // thread whichever thread reports the connection. onError only logs, and the name is not
        // resent.
        sapConnectionManager.requestAgent(context, new SAPConnectionManager.SAPConnectionListener() {
            @Override
            public void onSuccess() {
                PLog.d(TAG, "sendBTAliasToBixbyClient : ", "SAP connection success");
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendSAPMessage(mDeviceName);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                PLog.d(TAG, "sendBTAliasToBixbyClient : ", "SAP connection failed ->errorCode: " + errorCode + " errorMsg: " + errorMsg);
            }
        });
    }

    private void removeSapConnection() {
        PLog.i(TAG, "removeSapConnection", ">> Enter");
        SAPConnectionManager.getInstance().removeConnection();
    }

    private void sendSAPMessage(String aliasName) {
        bixbyConfigRepository = Injection.provideBixbyConfigRepository();
        bixbyConfigRepository.setBTAliasName(aliasName);
    }
}
