package com.samsung.accessory.saproviders.sacalendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.lang.ref.WeakReference;

/**
 * Timers of the calendar agent, on the main looper: 1 asks for the service connection again,
 * 2 searches for the watch again, 3 lets the next alert update through, and 4 to 8 send a
 * message of that type again when its ack did not come (arg1 counts the tries, up to three
 * more).
 */
class SACalendarRetryHandler extends Handler {
    private static final String TAG = "SACalendarRetryHandler";
    private static final int MAX_RESEND = 3;

    private final WeakReference<SACalendarProviderImpl> mProvider;

    SACalendarRetryHandler(SACalendarProviderImpl provider) {
        super(Looper.getMainLooper());
        mProvider = new WeakReference<SACalendarProviderImpl>(provider);
    }

    @Override
    public void handleMessage(Message msg) {
        SACalendarProviderImpl provider = mProvider.get();
        if (provider == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                provider.retryRequestService();
                break;
            case 2:
                provider.callFindPeerAgents();
                break;
            case 3:
                provider.setSkipResponse(false);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (msg.arg1 < MAX_RESEND && msg.obj instanceof String) {
                    Log.d(TAG, "no ack, send again : type " + msg.what + " try " + (msg.arg1 + 1));
                    provider.send((String) msg.obj, msg.what, msg.arg1 + 1);
                }
                break;
            default:
                break;
        }
    }
}
