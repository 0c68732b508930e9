/*
 * Handles WAP push broadcasts that carry MMS PDUs and sends each parsed PDU down one of two
 * routes. Delivery reports, read reports and, on API 23 and later, notification indications become
 * one DDM event sent through SADdmEvent. Any other type, including notification indications below
 * API 23, makes the receiver start SATelephonyChangedService with a DATA_CHANGED action. onReceive
 * picks the route, and checkMmsDdm pulls out the address, status and message details for each type
 * before sending. Nothing is kept between broadcasts.
 */
package com.samsung.accessory.saproviders.samessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;
import com.samsung.accessory.saproviders.samessage.event.SADdmEvent;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.DeliveryInd;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.EncodedStringValue;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.GenericPdu;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.NotificationInd;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduParser;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.ReadOrigInd;
import com.samsung.accessory.saproviders.samessage.sync.SATelephonyChangedServiceHandler;
import com.samsung.accessory.saproviders.samessage.utils.SAMessagePreference;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

public class SAWapMessagesReceiver extends BroadcastReceiver {
    private static final String TAG = "GM/WapMessagesReceiver";

    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "onReceive() " + intent.getAction().toString());
        String action = intent.getAction();
        if ("android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action)) {
            String mimeType = intent.getType();
            if ("application/vnd.wap.mms-message".equals(mimeType)) {
                byte[] pushData = intent.getByteArrayExtra("data");
                PduParser parser = new PduParser(pushData);
                if (parser == null) {
                    Log.e(TAG, "PduParser is null");
                } else {
                    GenericPdu pdu = parser.parse();
                    if (pdu == null) {
                        Log.e(TAG, "Invalid PUSH data");
                    } else {
                        int type = pdu.getMessageType();
                        boolean isNotiIndAsDdm;
                        // Notification indications count as DDM events only from API level 23;
                        // below that a type 130 goes to the data-changed branch.
                        if (Build.VERSION.SDK_INT >= 23) {
                            isNotiIndAsDdm = true;
                        } else {
                            isNotiIndAsDdm = false;
                        }
                        boolean autoRetrieveEnabled = SAMessagePreference.getAutoRetreive(context);
                        // 134: delivery ind, 136: read orig ind, 130: notification ind
                        if (type == 134 || type == 136 || (type == 130 && isNotiIndAsDdm)) {
                            // Example: a type 130 notification with auto-retrieve on sends
                            // nothing, and it also skips the data-changed branch because the outer
                            // condition already matched. Types 134 and 136 are always sent.
                            if (type != 130 || !autoRetrieveEnabled) {
                                checkMmsDdm(context, pdu, type);
                            }
                        } else {
                            // Every PDU that is not sent as DDM asks the sync service to re-read
                            // telephony data, and the start goes through
                            // SATelephonyChangedServiceHandler.
                            Intent intentDataChanged = new Intent();
                            intentDataChanged.setAction("com.samsung.accessory.saproviders.samessage.DATA_CHANGED");
                            intentDataChanged.setClass(context, SATelephonyChangedService.class);
                            SATelephonyChangedServiceHandler.beginStartingService(context, intentDataChanged);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the DDM payload for one PDU. The thread id is looked up from the PDU and its type,
     * and result encodes the kind: 1 for delivery, 2 for read, 3 for notification. The only caller
     * passes 134, 136 or 130, so result always ends as 1, 2 or 3. Fields a type does not use keep
     * their defaults of status 0, expiry 0, size 0 and a null subject.
     */
    private void checkMmsDdm(Context context, GenericPdu pdu, int type) {
        long threadId = SATelephonyDbUtils.findMmsThreadId(context, pdu, type);
        boolean isNotInd = false;
        String from = null;
        int status = 0;
        int result = -1;
        String address;
        long msgExpiry = 0;
        long msgSize = 0;
        String msgSubject = null;
        EncodedStringValue subject;
        EncodedStringValue[] addresses;
        if (type == 134) {
            addresses = ((DeliveryInd) pdu).getTo();
            // For a delivery report the recipients become the address instead of a sender. Several
            // recipients are joined by EncodedStringValue.concat, and a null or empty list leaves
            // from null.
            if (addresses != null && addresses.length > 0) {
                address = EncodedStringValue.concat(addresses);
                from = address;
            }
            status = ((DeliveryInd) pdu).getStatus();
            result = 1;
        } else if (type == 136) {
            address = pdu.getFrom().getString();
            from = address;
            status = ((ReadOrigInd) pdu).getReadStatus();
            result = 2;
        } else if (type == 130) {
            isNotInd = true;
            address = pdu.getFrom().getString();
            from = address;
            msgExpiry = ((NotificationInd) pdu).getExpiry();
            msgSize = ((NotificationInd) pdu).getMessageSize();
            subject = pdu.getSubject();
            // A missing subject is sent as an empty string, so notification events carry a
            // non-null subject while the other two types send null.
            if (subject == null) {
                msgSubject = "";
            } else {
                msgSubject = subject.getString();
            }
            result = 3;
        }
        // isNotInd is true only for notification indications. isWebEmail is fixed at false and the
        // last argument to sendDdmMsg is fixed at 0.
        SADdmEvent ddmEvent = new SADdmEvent(context, 5, isNotInd);
        String smsAddress = from;
        boolean isWebEmail = false;
        int msgStatus = status;
        ddmEvent.sendDdmMsg(context, threadId, msgStatus, msgExpiry, msgSize, msgSubject, smsAddress, result, isWebEmail, 0);
    }
}
