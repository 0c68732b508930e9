package com.samsung.accessory.saproviders.sacalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.saproviders.sacalendar.utils.Log;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * Hands the calendar's broadcasts (events changed, time zone or locale changed, an alert, the
 * calendar's settings), which the host manager forwards here by name, to the calendar agent,
 * which it asks for by name.
 */
public class SACalendarEventsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SACalendarEventsReceiver";

    @Override
    public void onReceive(Context context, final Intent intent) {
        Log.d(TAG, "onReceive " + intent.getAction());
        SAAgentV2.requestAgent(context.getApplicationContext(), SACalendarProviderImpl.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 agent) {
                        ((SACalendarProviderImpl) agent).onStartCommand(intent, 0, 0);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "agent error " + errorCode + " " + message);
                    }
                });
    }
}
