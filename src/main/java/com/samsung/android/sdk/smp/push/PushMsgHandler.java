/*
 * Entry point for incoming FCM and SPP push messages. Each handler extracts the SMP payload and a
 * request id. An SMP payload goes to handleSmpMessage, which dispatches by its JSON type to
 * MarketingManager or GDPRManager. A non-SMP message reaches the app through ISmpPushInterface
 * only when the saved push type matches the channel; otherwise it is marked with EACK001. An ack
 * is saved and dispatched through AckManager unless handleSmpMessage returns false, the request id
 * is empty, or registration is not complete.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.gdpr.GDPRManager;
import com.samsung.android.sdk.smp.marketing.MarketingManager;
import com.samsung.android.sdk.smp.push.ack.AckManager;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PushMsgHandler {
    private static final String TAG = PushMsgHandler.class.getSimpleName();

    private static final String SMP_MSG_KEY = "ppmt";
    private static final String FCM_REQUESTID = "smp-requestID";
    private static final String MSG_TYPE = "type";
    private static final String ERROR_CODE_INVALID_PUSHTYPE = "EACK001";

    private interface MsgType {
        String MARKETING = "marketing";
        String TEST      = "test";
        String PASSIVE   = "passive";
        String SYSTEM_GDPR = "system_gdpr";
    }

    public interface ISmpPushInterface {
        /**
         * Tells whether a marketing message may be displayed.
         *
         * @param marketingInfo the {@code extra} value of the message (may be null)
         */
        boolean isMarketingDisplayEnabledImpl(String marketingInfo);

        /**
         * Called when a marketing message is received.
         *
         * @param rawMessage the marketing message data in JSON type
         * @param marketingInfo the {@code extra} value of the message (may be null)
         */
        void marketingMessageReceivedImpl(String rawMessage, String marketingInfo);

        /**
         * Called when a non-SMP message is received.
         */
        void generalMessageReceivedImpl();
    }

    /**
     * An FCM message counts as SMP when its data map has a "ppmt" entry, and that entry's value is
     * the payload.
     */
    public void handleFcmMessage(final Context context, final Map<String, String> data, final ISmpPushInterface ispi) {
        if (!DeviceInfoUtil.isSupportCountryCode()) {
            SmpLog.he(TAG, "The current country code is not supported on this sdk. should check the sdk that you are importing.");
            return;
        }

        String smpMessage;
        String reqId;
        String errorCode = null;
        // errorMessage starts as the channel name and is kept only on the type-mismatch path, so
        // that ack carries EACK001 plus the channel. On the other paths both values end up null.
        String errorMessage = "fcm";

        boolean needToSendAck = true;

        if (data == null) {
            smpMessage = null;
            reqId = getRequestId("fcm", null);
        } else {
            smpMessage = data.get(SMP_MSG_KEY);
            reqId = getRequestId("fcm", data.get(FCM_REQUESTID));
        }

        if (smpMessage != null) {
            SmpLog.hi(TAG, "message received : smp");

            // A false result suppresses the ack. Among SMP types only system_gdpr returns true, so
            // marketing, passive and test messages get no ack from this method.
            needToSendAck = handleSmpMessage(context, smpMessage, ispi);
            errorCode = null;
            errorMessage = null;
        } else {
            SmpLog.hi(TAG, "message received : general");

            String currentType = PrefManager.getInstance(context).getPushType();
            if ("fcm".equals(currentType)) {
                ispi.generalMessageReceivedImpl();
                errorMessage = null;
            } else {
                SmpLog.hi(TAG, "message received but type mismatched. type : " + currentType);
                SmpLog.e(TAG, "error : " + reqId + " will not be delivered");

                errorCode = ERROR_CODE_INVALID_PUSHTYPE;
            }
        }

        if (needToSendAck) {
            sendMessageAck(context, "fcm", reqId, errorCode, errorMessage);
        }
    }

    public void handleSPPMessage(final Context context, final Bundle sppMessage, ISmpPushInterface ispi) {
        if (!DeviceInfoUtil.isSupportCountryCode()) {
            SmpLog.he(TAG, "The current country code is not supported on this sdk. should check the sdk that you are importing.");
            return;
        }

        String smpMessage;
        String reqId;
        String errorCode = null;
        String errorMessage = "spp";

        boolean needToSendAck = true;

        if (sppMessage == null) {
            smpMessage = null;
            reqId = getRequestId("spp", null);
        } else {
            // SPP uses "notificationId" as the request id, treats the message as SMP when "msg"
            // equals "ppmt", and reads the payload from "appData".
            reqId = getRequestId("spp", sppMessage.getString("notificationId"));
            smpMessage = sppMessage.getString("msg");
        }

        if (SMP_MSG_KEY.equals(smpMessage)) {
            SmpLog.hi(TAG, "message received : smp");

            // sppMessage is non-null here, because equals on a null smpMessage returns false.
            needToSendAck = handleSmpMessage(context, sppMessage.getString("appData"), ispi);
            errorCode = null;
            errorMessage = null;
        } else {
            SmpLog.hi(TAG, "message received : general");

            String currentType = PrefManager.getInstance(context).getPushType();
            if ("spp".equals(currentType)) {
                ispi.generalMessageReceivedImpl();
                errorMessage = null;
            } else {
                SmpLog.hi(TAG, "message received but type mismatched. type : " + currentType);
                SmpLog.e(TAG, "error : " + reqId + " will not be delivered");

                errorCode = ERROR_CODE_INVALID_PUSHTYPE;
            }
        }

        if (needToSendAck) {
            sendMessageAck(context, "spp", reqId, errorCode, errorMessage);
        }
    }

    private boolean handleSmpMessage(final Context context, final String smpMessage, ISmpPushInterface ispi) {
        // The three checks run in order: deactivated, registration not done, SPP force activation.
        // Any one of them drops the message without an ack.
        if (PrefManager.getInstance(context).isSmpDeactivated()) {
            SmpLog.hi(TAG, "message received but deactivated");
            return false;
        }

        if (!PushHelper.isPushRegComplete(context)) {
            SmpLog.hi(TAG, "message received but push registration is not done");
            return false;
        }

        if (DeviceInfoUtil.hasSppForceActivationFeature()) {
            SmpLog.hi(TAG, "message received but not supported : spp force activation feature");
            return false;
        }

        SmpLog.i(TAG, smpMessage);

        try {
            JSONObject jsonMsg = new JSONObject(smpMessage);
            // getString throws when "type" is missing; the outer catch logs it and returns false.
            String msgType = jsonMsg.getString(MSG_TYPE);
            switch (msgType) {
            case MsgType.MARKETING:
            case MsgType.PASSIVE:
            case MsgType.TEST: {
                // With null as the fallback, an absent "extra" gives null, as the interface
                // documents.
                String info = jsonMsg.optString("extra", null);

                boolean forceDiscard = false;

                // If the app callback throws, forceDiscard stays false and the message is still
                // passed on.
                try {
                    forceDiscard = !ispi.isMarketingDisplayEnabledImpl(info);
                } catch (Exception e) {
                    SmpLog.he(TAG, "Error while handling isMarketingDisplayEnabledImpl. " + e.toString());
                }

                // MarketingManager receives the raw string and the discard flag; the app is
                // notified after it.
                MarketingManager.handleMessage(context, smpMessage, forceDiscard);

                try {
                    ispi.marketingMessageReceivedImpl(smpMessage, info);
                } catch (Exception e) {
                    SmpLog.e(TAG, "Error while handling marketingMessageReceivedImpl. " + e.toString());
                }

                break;
            }
            case MsgType.SYSTEM_GDPR:
                GDPRManager.handleGDPRMessage(context, jsonMsg);
                return true;
            default:
                SmpLog.e(TAG, "Invalid message. wrong type : " + msgType);
                return false;
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "Invalid message. " + e.toString());
            return false;
        }
        return false;
    }

    /**
     * Example: "smp-abc123-456@x" becomes "smp-abc123-456". An SPP id "12345@host" without that
     * prefix is cut at its last '@' to "12345". Other FCM ids are returned unchanged. A null or
     * empty id gives null, which sendMessageAck treats as no ack.
     */
    private String getRequestId(final String type, String reqId) {
        if (TextUtils.isEmpty(reqId)) {
            return null;
        }

        // The match is anchored at the start, and either segment may be empty, so "smp--" also
        // matches.
        Pattern pattern = Pattern.compile("^(smp)-[a-zA-Z0-9]*-[0-9]*");
        Matcher matcher = pattern.matcher(reqId);
        if (matcher.find()) {
            return reqId.substring(0, matcher.end());
        }

        if ("spp".equals(type) && reqId.contains("@")) {
            return reqId.substring(0, reqId.lastIndexOf('@'));
        }

        return reqId;
    }

    private void sendMessageAck(final Context context, final String pushType, final String reqId, final String errorCode, final String errorMessage) {
        if (TextUtils.isEmpty(reqId)) {
            SmpLog.hi(TAG, "reqId is empty. do not send ack");
            return;
        }

        SmpLog.i(TAG, "message received [reqId:" + reqId + "]");

        // Acks are recorded only once a push type is saved.
        if (!PushHelper.isPushRegComplete(context)) {
            SmpLog.hi(TAG, "message received but push registration is not done");
            return;
        }

        // The ack is stored first, then a task is dispatched to send the stored acks.
        AckManager.saveAck(context, reqId, pushType, errorCode, errorMessage);
        AckManager.dispatchSendAckTask(context);
    }
}
