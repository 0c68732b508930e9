/*
 * Runs delayed retries for SAReminderProviderImpl on the handler's thread, dispatching on a
 * RetryType code in Message.what. The provider is held by a WeakReference, so a pending message
 * does not keep it alive. Messages that arrive after it has been collected are dropped. Resent
 * messages carry their attempt count in arg1 and their payload string in obj.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.saproviders.sareminder.SAReminderConstants.RetryType;
import com.samsung.accessory.saproviders.sareminder.utils.SALog;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class SAReminderHandler extends Handler {

    private static final String TAG = "SAReminderHandler";
    private final WeakReference<SAReminderProviderImpl> mSAReminderProvider;

    public SAReminderHandler(SAReminderProviderImpl provider) {
        mSAReminderProvider = new WeakReference<>(provider);
    }

    @Override
    public void handleMessage(Message msg) {
        SAReminderProviderImpl svc = mSAReminderProvider.get();
        if (svc == null) {
            return;
        }
        SALog.d(TAG, "msg : " + msg.what);

        switch (msg.what) {
            case RetryType.MSG_REQUEST_SERVICE:
                svc.retryRequestService();
                break;

            case RetryType.MSG_FIND_PEER:
                svc.retryFindPeerAgents();
                break;

            case RetryType.MSG_MOBILE_UPDATE:
            case RetryType.MSG_SORT_TYPE_UPDATE:
            case RetryType.MSG_MOBILE_NOTIACTION:
            case RetryType.MSG_SPACE_CATEGORY_MOBILE_UPDATE:
            case RetryType.MSG_NOTIFICATION: {

                SALog.d(TAG, "retry count : " + msg.arg1);

                // Compares before incrementing, then passes on the new count. arg1 0 sends with 1,
                // arg1 2 sends with 3, and arg1 3 stops, for three resends at most.
                if (msg.arg1++ < SAReminderConstants.MAX_RETRY_COUNT) {
                    try {
                        // obj must be the message string; a JSONException from send is only
                        // logged.
                        svc.send((String) msg.obj, msg.what, msg.arg1);
                    } catch (JSONException e) {
                        SALog.d(TAG, "handleMessage - JSon parsing fail :" + e.toString());
                    }
                } else {
                    SALog.d(TAG, "Fail to send msg, already try 3 times.");
                }
                break;
            }

            default:
                break;
        }
    }
}
