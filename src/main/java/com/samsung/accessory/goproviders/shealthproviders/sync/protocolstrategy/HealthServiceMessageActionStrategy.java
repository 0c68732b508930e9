package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgentManager;

/**
 * Default strategy, used as is for an unknown watch type and as the base of the per-type ones.
 * execute copies the received intent (action and extras) into mProviderServiceIntent, which the
 * subclasses then relabel, and starts mInternalBR under the received action with "_INTERNAL".
 * sendMessageToProvider routes mProviderServiceIntent by its action: to the watch through the
 * health agent, to Samsung Health, or to this application's own provider.
 */
public class HealthServiceMessageActionStrategy implements HealthServiceMessageStrategy {
    private static final String TAG = "SHealth_Provider - " + HealthServiceMessageActionStrategy.class.getSimpleName();

    protected Intent mProviderServiceIntent = new Intent();
    protected Intent mInternalBR = new Intent();

    @Override
    public void execute(Intent intent, Context context) {
        if (intent == null) {
            mProviderServiceIntent = new Intent();
            mInternalBR = new Intent();
            return;
        }
        mProviderServiceIntent = new Intent(intent);
        mInternalBR = TextUtils.isEmpty(intent.getAction()) ? new Intent() : new Intent(intent.getAction() + "_INTERNAL");
    }

    @Override
    public void sendMessageToProvider() {
        String action = mProviderServiceIntent.getAction();
        if (TextUtils.isEmpty(action)) {
            WLOG.e(TAG, "sendMessageToProvider() : Action is Invalid");
            return;
        }
        MobileConnectionManager connectionManager = MobileConnectionManager.getInstance();
        if (connectionManager.isGearBoundAction(action)) {
            WLOG.i(TAG, "[WEARABLE_FLOW] sendMessageToProvider() : to wearable, Action = " + action);
            HealthSAgentManager.getInstance().startSAPServiceV2(System.currentTimeMillis(), mProviderServiceIntent);
        } else if (connectionManager.isSheathBoundAction(action)) {
            WLOG.i(TAG, "[WEARABLE_FLOW] sendMessageToProvider() : to SHealth, Action = " + action);
            connectionManager.sendDataToShealth(mProviderServiceIntent);
        } else if (connectionManager.isShealthProviderBoundAction(action)) {
            WLOG.i(TAG, "sendMessageToProvider() : to provider, Action = " + action);
            FunctionUtil.sendDataToInternal(mProviderServiceIntent);
        } else {
            WLOG.w(TAG, "sendMessageToProvider() : No route for Action = " + action);
        }
    }

    @Override
    public void sendDataToInternal() {
        FunctionUtil.sendDataToInternal(mInternalBR);
    }
}
