/*
 * Turns broadcasts from a Gear S-type wearable into internal actions. execute first runs the base
 * class's execute, then handles one of three incoming actions: service status, sync request and S
 * Health response. For each, it sets an internal action on the inherited mProviderServiceIntent
 * and copies the extras. The service-status branch also copies the status extras, including the
 * error code, into the inherited mInternalBR intent rather than sending anything itself. The sync
 * branch writes the static useSocket flag and nonce in ShealthProvidersSettingVariables and, when
 * Performtest is on, records a start time. The response branch, under Performtest, logs the
 * response length and stops if the response is null.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.util.PerformanceLogUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class HealthServiceMessageGearSAction extends HealthServiceMessageActionStrategy {
    private static final String TAG = "SHealth_Provider - " + HealthServiceMessageGearSAction.class.getSimpleName();

    /**
     * A field rather than a local. Because the context reuses this instance, the value from the
     * last sync request stays here between calls, and only the sync branch updates it.
     */
    boolean isSocketConnection;

    @Override
    public void execute(Intent intent, Context context){
        super.execute(intent, context);
        WLOG.i(TAG, "execute()");
        if (intent == null) {
            WLOG.e(TAG, "execute() : Intent is Null");
        } else {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                WLOG.e(TAG, "execute() : Action is Invalid");
            } else if ("com.samsung.android.shealth.GEAR_SERVICE_STATUS".equals(action)) {
                WLOG.d(TAG, "[WEARABLE_FLOW] [3] MobileConnectionReceiver received GEAR_SERVICE_STATUS");

                if (intent.getExtras() == null) {
                    WLOG.e(TAG, "execute() : [GEAR_SERVICE_STATUS] Extra is Null");
                } else {
                    // Missing keys read as false, 0.0, null and 0 in that order.
                    boolean result = intent.getExtras().getBoolean("EXTRA_RESULT");
                    double version = intent.getExtras().getDouble("VERSION");
                    String device = intent.getExtras().getString("DEVICE");
                    int errorCode = intent.getIntExtra("EXTRA_ERROR", 0);

                    WLOG.d(TAG, "[WEARABLE_FLOW] execute() : Result = " + result);
                    WLOG.d(TAG, "[WEARABLE_FLOW] execute() : Version = " + version);
                    WLOG.d(TAG, "[WEARABLE_FLOW] execute() : Device = " + device);
                    WLOG.d(TAG, "[WEARABLE_FLOW] execute() : Error = " + errorCode);

                    // Send Internal Intent
                    mProviderServiceIntent.setAction("com.samsung.android.shealth.GEAR_SERVICE_STATUS_INTERNAL");

                    // The provider intent gets result, version and device but not the error code;
                    // only mInternalBR receives that.
                    mProviderServiceIntent.putExtra("EXTRA_RESULT", result);
                    mProviderServiceIntent.putExtra("VERSION", version);
                    mProviderServiceIntent.putExtra("DEVICE", device);

                    //send result to shealth internally
                    mInternalBR.putExtra("EXTRA_RESULT", result);
                    mInternalBR.putExtra("VERSION", version);
                    mInternalBR.putExtra("DEVICE", device);
                    mInternalBR.putExtra("EXTRA_ERROR", errorCode);
                }

            } else if ("com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC".equals(action)) {
                WLOG.d(TAG, "[WEARABLE_FLOW] [5] MobileConnectionReceiver received ACTION_GEAR_REQUEST_SYNC");

                // Each of these three reads as 0 when absent.
                long startTime = intent.getLongExtra("EXTRA_START_TIME", 0);
                int pedoTimeSlot = intent.getIntExtra("EXTRA_PEDO_TIMESLOT", 0);
                int sleepTimeSlot = intent.getIntExtra("EXTRA_SLEEP_TIMESLOT", 0);

                WLOG.d(TAG, "[WEARABLE_FLOW] execute() : Last Sync Time = " + startTime);
                WLOG.d(TAG, "[WEARABLE_FLOW] execute() : Pedo Time Slot = " + pedoTimeSlot);
                WLOG.d(TAG, "[WEARABLE_FLOW] execute() : Sleep Time Slot = " + sleepTimeSlot);

                // Read straight from the intent; a missing VERSION gives 0.0 and a missing DEVICE
                // gives null. Both are forwarded as they are.
                double version = intent.getDoubleExtra("VERSION", 0);
                String device = intent.getStringExtra("DEVICE");

                if(ShealthProvidersSettingVariables.Performtest){
                    // Timestamp for the performance test, taken only when Performtest is on.
                    ShealthProvidersSettingVariables.previousTime = System.currentTimeMillis();
                }

                mProviderServiceIntent.setAction("com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL");
                mProviderServiceIntent.putExtra("EXTRA_START_TIME", startTime);
                mProviderServiceIntent.putExtra("VERSION", version);
                mProviderServiceIntent.putExtra("DEVICE", device);
                mProviderServiceIntent.putExtra("EXTRA_PEDO_TIMESLOT", pedoTimeSlot);
                mProviderServiceIntent.putExtra("EXTRA_SLEEP_TIMESLOT", sleepTimeSlot);


                try {
                    // Socket mode depends on whether the nonce extra is present, not on its value.
                    // A present extra that is not a long stores a nonce of 0 with socket mode on.
                    isSocketConnection = intent.hasExtra("EXTRA_CRYPTOGRAPHIC_NONCE");
                    WLOG.d(TAG, "execute() : [ACTION_GEAR_REQUEST_SYNC] isSocketConnection = " + isSocketConnection);

                    if(isSocketConnection) {
                        ShealthProvidersSettingVariables.useSocket = true;
                        ShealthProvidersSettingVariables.setNonce_Num(intent.getLongExtra("EXTRA_CRYPTOGRAPHIC_NONCE", 0));

                        WLOG.d(TAG, "[WEARABLE_FLOW] execute() : [ACTION_GEAR_REQUEST_SYNC] CRYPTOGRAPHIC_NONCE = " +
                                ShealthProvidersSettingVariables.getNonce_Num());
                    } else {
                        ShealthProvidersSettingVariables.useSocket = false;
                    }
                }catch (Exception e) {
                    WLOG.e(TAG, "[WEARABLE_FLOW] execute() : [ACTION_GEAR_REQUEST_SYNC] No NONCE");
                    // Clearing the flag on any failure keeps an earlier true value from staying in
                    // the shared setting.
                    ShealthProvidersSettingVariables.useSocket = false;
                    e.printStackTrace();
                }

            } else if ("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE".equals(action)) {
                WLOG.d(TAG, "[WEARABLE_FLOW] [9] MobileConnectionReceiver received ACTION_SHEALTH_RESPONSE");

                String coachingResponse = intent.getStringExtra("EXTRA_COACHING_RESPONSE");

                // The null check applies only under Performtest. Otherwise a missing response is
                // forwarded below as a null extra.
                if (ShealthProvidersSettingVariables.Performtest) {
                    if(coachingResponse == null){
                        WLOG.e(TAG, "execute() : [ACTION_SHEALTH_RESPONSE] DATA_TYPE_EXTRA_COACHING_RESPONSE is Null");
                        // Returning here leaves mProviderServiceIntent without the response
                        // action, so no internal response is queued.
                        return;
                    }
                    // Passes the response's character count as the logged size.
                    PerformanceLogUtil.ManageFlowTimeDuration(3, coachingResponse.length(), false);
                }

                mProviderServiceIntent.setAction("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL");
                mProviderServiceIntent.putExtra("EXTRA_COACHING_RESPONSE", coachingResponse);
            }
        }
    }
}
