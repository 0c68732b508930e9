/*
 * Adds power-saving-mode reporting on top of the GearS2 handler. execute first runs the parent's
 * handling. For the mode-on, mode-off and mode-request actions, it then replaces
 * mProviderServiceIntent with a DEVICE_MODE_CHANGE action whose JSON extra holds the wearable's
 * Bluetooth id and the mode flag. sendMessageToProvider runs the parent's version, then forwards
 * that JSON in a fresh intent through IntentDataConnection.sendDataToSHealth. execute must
 * therefore run before sendMessageToProvider on the same instance for the mode change to be sent.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthServiceMessageGearS3Action extends HealthServiceMessageGearS2Action  {
    private static final String TAG = "SHealth_Provider - " + HealthServiceMessageGearS3Action.class.getSimpleName();

    @Override
    public void execute(Intent intent, Context context){
        super.execute(intent, context);
        WLOG.i(TAG, "execute()");

        if(intent == null) {
            WLOG.e(TAG, "execute() : Intent is Null");
        }else {

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                WLOG.e(TAG, "execute() : Action is Invalid");
            } else {
                // Read only inside the three mode actions below; each of them sets it or returns.
                boolean powerSavingMode = false;

                {
                    // For the two broadcast actions the mode comes from the action name alone: the
                    // "upsmode" action means on and "upsmode_off" means off.
                    if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action) || "com.samsung.android.gearoplugin.wearable.upsmode_off".equals(action)) {
                        if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                            powerSavingMode = true;
                        } else {
                            powerSavingMode = false;
                        }
                    } else if ("com.samsung.mobile.app.shealth.intent.action.REQUEST_DEVICE_MODE".equals(action)) {
                        try {
                            // For the request action the current mode is read from the device
                            // state instead.
                            powerSavingMode = FunctionUtil.isGearUltraPowerSavingMode();
                        } catch (NullPointerException e) {
                            WLOG.e(TAG, e.getMessage());
                            // Returning here skips building the JSON, so mProviderServiceIntent
                            // keeps whatever the parent's execute set.
                            return;
                        }
                    }
                }


                // Same three actions as above; any other action gets no extra handling at this
                // level.
                if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action) || "com.samsung.android.gearoplugin.wearable.upsmode_off".equals(action) || "com.samsung.mobile.app.shealth.intent.action.REQUEST_DEVICE_MODE".equals(action)) {
                    String macAddress = GearTypeFinder.getInstance().getWearableBtId();

                    // With no Bluetooth id there is nothing to identify the device, so no mode
                    // change is queued.
                    if (TextUtils.isEmpty(macAddress)) {
                        WLOG.e(TAG, "execute() : Invalid Mac Address");
                    } else {
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("device_id", macAddress);
                            jsonObject.put("power_saving_mode", powerSavingMode);
                        } catch (JSONException e) {
                            WLOG.e(TAG, "execute() : JSONException = " + e.getMessage());
                            // Returns without changing the provider intent, the same outcome as
                            // the exception case above.
                            return; //Exception 발생 시 그대로 종료
                        }

                        // Example: with power saving on, this gives {"device_id":<the Bluetooth
                        // id>,"power_saving_mode":true}.
                        String extraValue = jsonObject.toString();
                        WLOG.d(TAG, "execute() : [UPS_MODE] extraValue = " + extraValue);
                        // Overwrites any action the parent's execute put on the shared provider
                        // intent.
                        mProviderServiceIntent.setAction("com.samsung.wearable.app.shealth.intent.action.DEVICE_MODE_CHANGE");
                        mProviderServiceIntent.putExtra("DEVICE_INFORMATION", extraValue);




                    }

                }

            }
        }
    }
    @Override
    public void sendMessageToProvider(){
        super.sendMessageToProvider();
        WLOG.i(TAG, "sendMessageToProvider()");

        // Reads the action that execute left on the shared intent; only DEVICE_MODE_CHANGE is
        // handled at this level.
        String action = mProviderServiceIntent.getAction();

        if (TextUtils.isEmpty(action)) {
            WLOG.e(TAG, "sendMessageToProvider() : Action is Invalid");
        }else {
            if ("com.samsung.wearable.app.shealth.intent.action.DEVICE_MODE_CHANGE".equals(action)) {
                String extraValue = mProviderServiceIntent.getStringExtra("DEVICE_INFORMATION");

                WLOG.d(TAG, "sendMessageToProvider() : Action = " + action);
                WLOG.d(TAG, "sendMessageToProvider() : extraValue = " + extraValue);

                // A fresh intent carries only the JSON extra, so no other extras on
                // mProviderServiceIntent are forwarded.
                Intent intent = new Intent(action);
                intent.putExtra("DEVICE_INFORMATION", extraValue);

                IntentDataConnection.sendDataToSHealth(intent);

            }
        }

    }
}
