package com.samsung.accessory.saproviders.saemail.backend;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailEASPolicyCheckObserver;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAEmailProviderImpl extends SAAgentV2 {
    private static String TAG = "SAEmailProviderImpl";
    /**
     * Shared by all instances of this agent, as are sContext and the peer id.
     */
    private static GearSupportList sGearSupportList = new GearSupportList();
    private SAEmailEASPolicyCheckObserver mEASPolicyObserver;

    private static Context sContext;
    private static String mConnectedPeerId = "0";

    /**
     * Dispatch is by substring match and the first matching branch wins, so a payload that happens
     * to contain an earlier type string is routed there. Keep new, longer type names from
     * overlapping earlier ones.
     */
    private void IncomingMessage(String peerId, long channelId, String data) {
        SAEmailNotiLogs.LogI(TAG, " This is response received" + data);
        SAEmailNotiLogs.LogI(TAG, "incoming data" + " on channel = " + channelId + ": from peer =" + peerId);

        String message = new String(data);

        // The peer id is recorded for every incoming message before dispatch, including ones that
        // match no branch.
        mConnectedPeerId = peerId;
        /*
         * when the accessory receives a message
         **/
        if (message.contains("email-launch-req")) {
            handleLaunchReq(data);

        } else if (message.contains("email-policy-status-ind")) {
            handlePolicyStatusInd(data);

        } else if (message.contains("email-update-ind")) {
            handleNotiUpdateReq(data);

        } else if (message.contains("email-mail-state-ind")) {
            handleMailStateInd(data);

        } else if (message.contains("email-attachment-check-req")) {
            handleAttCheckReq(data);

        } else if (message.contains("email-attachment-download-req")) {
            handleAttDownReq(data);

        } else if (message.contains("email-inline-image-download-req")) {
            handleInlineImageDownReq(data);

        } else if (message.contains("email-reply-req")) {
            handleEmailReplyReq(data);

        } else if (message.contains("email-init-req")) {
            handleEmailInitReq(data);

        } else if (message.contains("email-moreover-req")) {
            handleMoreoverReq(data);

        } else if (message.contains("email-send-req")) {
            handleEmailSendReq(data);

        } else if (message.contains("email-recipients-req")) {
            handleGetRecipientsReq(data);

        } else if (message.contains("email-originalmsg-req")) {
            handleOriginMsgReq(data);

        } else if (message.contains("email-showondevice-ind")) {
            handleShowOnDeviceInd(data);

        } else if (message.contains("email-irm-req")) {
            handleIrmReq(data);

        } else if (message.contains("email-multi-req")) {
            handleMultiReq(data);

        } else if (message.contains("email-launch-composer-req")) {
            handleLaunchComposerReq(data);
        } else if (message.contains("email-latest-timestamp-res")) {
            HashMap<Integer, Long> receivedTimeStamp = parseLatestTimeStampRes(data);
            // An empty map means a parse failure or all accounts sync-off, and nothing is sent to
            // the gear.
            if (receivedTimeStamp.size() != 0) {
                try {
                    JSONObject object = new JSONObject(data);

                    boolean isScreenOff = object.getBoolean("isScreenOff");
                    boolean isInitialSync = object.getBoolean("isInitialSync");
                    sendMailsAndStatesToGear(receivedTimeStamp, isScreenOff, isInitialSync);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (message.contains("email-fetch-mails-req")) {
            // The ack goes out before the fetched mails. All notifications are then resent after
            // them.
            sendAckMessage(data);
            HashMap<Integer, ArrayList<Integer>> ids = parseFetchMailsReq(data);
            sendAllFetchedEmails(sContext, ids, isHiddenBodyData(), "email-fetch-mails-res");
            sendAllNotisToGear();
        } else if (message.contains("email-sync-off-res")) {
            String fetchData = "email-sync-off-res";
            int accId = parseSyncOffMessage(data, fetchData);
            if (accId != -1) {
                Intent intent = new Intent("com.samsung.android.email.intent.action.ACTION_EMAIL_SYNC_OFF_RES_FROM_GEAR",
                        null);
                intent.putExtra("accountId", accId);
                BroadcastHelper.sendBroadcast(sContext, intent);
            }
        } else if (message.contains("email-sync-off-req")) {
            String fetchData = "email-sync-off-req";
            int accId = parseSyncOffMessage(data, fetchData);
            if (accId != -1) {
                SAEmailAccountInfoXml accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
                if (accInfoXml != null) {
                    // The account is unchecked locally before the response is sent, so the gear's
                    // response arrives only after the setting changed.
                    accInfoXml.setCheck(accId, false);
                    sendSyncOffMessage(accId, "email-sync-off-res");
                } else {
                    SAEmailNotiLogs.LogE(TAG, "EMAIL_SYNC_OFF_REQ, accInfoXml is null");
                }
            }
        }
    }

    /**
     * Returns -1 when accountId is missing or the JSON is invalid. Callers skip -1.
     */
    private int parseSyncOffMessage(String data, String fetchData) {
        int accountId = -1;
        try {
            JSONObject jsonRoot = new JSONObject(data);
            accountId = jsonRoot.getInt("accountId");
        } catch (JSONException e) {
            SAEmailNotiLogs.LogE(TAG, fetchData + " : " + e.getMessage());
        }
        return accountId;
    }

    private void sendSyncOffMessage(int accountId, String fetchData) {
        sendData(new SAEmailJsonDM_FullSync.EmailSyncOffMessage(getSeqId(), accountId, fetchData));
    }

    private void sendOneAccountAlertedEmailsForS2VP1(Context context, int accId, ArrayList<Integer> itemIds,
            boolean isHiddenBody) {

        Uri url;
        String[] projection;

        url = SAEmailConfig.getMessageUri();
        projection = SAEmailConfig.MSG_PROJECTION;

        StringBuffer selection = new StringBuffer();
        // Builds "_id= 3 OR _id= 7" from the item ids, with no trailing OR.
        for (int i = 0; i < itemIds.size(); i++) {
            selection.append("_id= ");
            selection.append(itemIds.get(i));
            if (i < itemIds.size() - 1) {
                selection.append(" OR ");
            }
        }
        sendOneAccountEmails(context, accId, isHiddenBody, "email-received-ind", url, projection,
                selection.toString(), null, null);

    }

    private void sendAllFetchedEmails(Context context, HashMap<Integer, ArrayList<Integer>> ids, boolean isHiddenBody,
            String objectStr) throws ConcurrentModificationException {

        Uri url;
        String[] projection;

        url = SAEmailConfig.getMessageUri();
        projection = SAEmailConfig.MSG_PROJECTION;

        StringBuffer selection;
        ArrayList<Integer> itemIds;
        // One query and one send per account in the map.
        for (int accId : ids.keySet()) {
            itemIds = ids.get(accId);
            selection = new StringBuffer();
            for (int i = 0; i < itemIds.size(); i++) {
                selection.append("_id= ");
                selection.append(itemIds.get(i));
                if (i < itemIds.size() - 1) {
                    selection.append(" OR ");
                }
            }
            sendOneAccountEmails(context, accId, isHiddenBody, objectStr, url, projection, selection.toString(), null,
                    null);
        }
    }

    private boolean isHiddenBodyData() {
        boolean isAppliedEncryptionPolicy = mEASPolicyObserver.isAppliedDeviceEncryption();
        boolean isAppliedGear = false;
        if (sGearSupportList.policySupportList.containsKey("requireDeviceEncryption")) {
            isAppliedGear = sGearSupportList.policySupportList.get("requireDeviceEncryption");
        }
        SAEmailNotiLogs.LogD(TAG, "isAppliedEncryptionPolicy : " + isAppliedEncryptionPolicy + ", isAppliedGear : "
                + isAppliedGear);
        // Bodies are hidden only when the phone has the device-encryption policy applied and the
        // gear does not report support for it. A missing key counts as unsupported.
        if (isAppliedEncryptionPolicy && !isAppliedGear) {
            return true;
        } else {
            return false;
        }
    }

    private void requestLatestTimeStamp(int accountIdLaunched, boolean isScreenOff, boolean isInitialSync) {
        // Nothing is requested while block mode applies to this message type.
        if (isATTBlockMode("email-latest-timestamp-req") == true) {
            return;
        }
        sendData(new SAEmailJsonDM_FullSync.LatestTimeStmapRequestMessage(getSeqId(),
                accountIdLaunched, isScreenOff, isInitialSync));
    }

    /**
     * The result always holds exactly one entry. If parsing fails before accountId is read, the
     * key is -1. Item ids parsed before a failure are kept.
     */
    private HashMap<Integer, ArrayList<Integer>> parseFetchMailsReq(String data) {
        SAEmailNotiLogs.LogD(TAG, "parseFetchMailsReq()");
        HashMap<Integer, ArrayList<Integer>> returner = new HashMap<Integer, ArrayList<Integer>>();
        ArrayList<Integer> itemList = new ArrayList<Integer>();
        int accountId = -1;
        try {
            JSONObject jsonRoot = new JSONObject(data);
            accountId = jsonRoot.getInt("accountId");
            JSONObject jParam = jsonRoot.getJSONObject("param");
            JSONArray jItemIds = jParam.getJSONArray("itemId");
            if (jItemIds != null) {
                for (int i = 0; i < jItemIds.length(); i++) {
                    itemList.add(jItemIds.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        returner.put(accountId, itemList);
        return returner;
    }

    /**
     * Accounts with sync turned off are left out. A parse error mid-array keeps the accounts read
     * so far, so an empty map means nothing is to be sent.
     */
    private HashMap<Integer, Long> parseLatestTimeStampRes(String data) {
        HashMap<Integer, Long> returner = new HashMap<Integer, Long>();
        try {
            JSONObject jsonRoot = new JSONObject(data);
            JSONArray jAccounts = jsonRoot.getJSONArray("accounts");
            for (int i = 0; i < jAccounts.length(); i++) {
                JSONObject accounts = (JSONObject) jAccounts.get(i);
                int id = accounts.getInt("id");
                if (SAEmailUtils.isAccountSyncOff(id, sContext)) {
                    continue;
                }
                long timeStamp = accounts.getLong("timestamp");
                returner.put(id, timeStamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returner;
    }

    /**
     * Returns true if any account had at least one mail sent. The hidden-body decision is
     * re-evaluated for each account.
     */
    private boolean sendAllEmailsAfterTimestamp(HashMap<Integer, Long> timeStamps, long latestTimeStamp,
            Context context) {
        boolean isSendEvent = false;
        for (int accId : timeStamps.keySet()) {
            long timeStamp = timeStamps.get(accId);
            long modifiedTimestamp = SAEmailUtils.getModifiedTimestampForReceivedInd(timeStamp, latestTimeStamp);
            Uri rawUri = SAEmailConfig.getMessageUri();
            String[] projection = SAEmailConfig.MSG_PROJECTION;
            String selection = SAEmailConfig.PER_ACCOUNT_INBOX_EMAIL_SELECTION;
            // The values fill PER_ACCOUNT_INBOX_EMAIL_SELECTION in order: account id first, then
            // the adjusted timestamp.
            String[] selectionArgs = new String[] { Integer.toString(accId), Long.toString(modifiedTimestamp) };
            String sortOrder = "timestamp DESC";

            boolean isSent = sendOneAccountEmails(context, accId, isHiddenBodyData(), "email-received-ind", rawUri,
                    projection, selection, selectionArgs, sortOrder);
            if (!isSendEvent && isSent) {
                isSendEvent = isSent;
            }
        }
        return isSendEvent;
    }

    private boolean sendOneAccountEmails(Context context, int accountId, boolean isHiddenBody,
            String objectStr, Uri rawUri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        boolean isSendEvent = false;

        // The block check always uses the received-ind type, whatever objectStr this call sends
        // under.
        if (isATTBlockMode("email-received-ind")) {
            return false;
        }

        SAEmailDataEmail dataEmail = new SAEmailDataEmail(context);
        SAEmailDataEmail.PartialAccountInfo partialInfo = dataEmail.getPartialAccountInfo(accountId);
        ArrayList<SAEmailJsonDM_FullSync.EmailItem> emaillist = new ArrayList<SAEmailJsonDM_FullSync.EmailItem>();
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(rawUri, projection, selection, selectionArgs, sortOrder);
            // Returning here still closes the cursor in finally. The list is empty, so nothing is
            // flushed.
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return isSendEvent;
            }
            // The result is true whenever the query matched rows, even if building or sending a
            // later batch failed.
            isSendEvent = (cursor.getCount() > 0);
            for (int i = 0; i < cursor.getCount(); i++) {
                SAEmailJsonDM_FullSync.EmailItem emailItem = new SAEmailJsonDM_FullSync.EmailItem();
                emailItem.m_item_db_id = cursor.getInt(cursor.getColumnIndex("_id"));
                emailItem.m_main_text = dataEmail.modifyString(
                        cursor.getString(cursor.getColumnIndex("subject")));
                emailItem.m_email_address = cursor.getString(cursor.getColumnIndex("fromList"));
                emailItem.m_date_time = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                emailItem.m_is_read = cursor.getLong(cursor.getColumnIndex("flagRead")) == 1;
                // IT-policy accounts report the flagStatus column in the favorite field instead of
                // flagFavorite.
                if (partialInfo.imIsITPolicyAccount == true) {
                    emailItem.m_favorite = cursor.getInt(cursor.getColumnIndex("flagStatus"));
                } else {
                    emailItem.m_favorite = cursor.getInt(cursor.getColumnIndex("flagFavorite"));
                }
                emailItem.m_irm = cursor.getInt(cursor.getColumnIndex("IRMLicenseFlag"));
                // 0x100 marks an SMS message type
                emailItem.m_is_sms = (cursor.getInt(cursor.getColumnIndex("messageType"))
                        & 0x100) == 0x100;
                emailItem.toList = cursor.getString(cursor.getColumnIndex("toList"));
                emailItem.ccList = cursor.getString(cursor.getColumnIndex("ccList"));
                emailItem.m_account_id = cursor.getInt(cursor.getColumnIndex("accountKey"));
                emaillist.add(emailItem);

                // Emails go out in batches of 50. For example, 120 rows are sent as 50, 50, and
                // then the last 20 after the cursor is closed. Each batch needs bodies and final
                // fields filled in before it is sent.
                if (emaillist.size() == 50) {
                    emaillist = getMessageBody(context, dataEmail, emaillist);
                    emaillist = makeFinalDataSet(emaillist, dataEmail, partialInfo, isHiddenBody);
                    sendEmailData(objectStr, emaillist);
                    emaillist.clear();
                }
                if (cursor.moveToNext() != true) {
                    break;
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "sendOneAccountEmails : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        // This also flushes a partial batch when the loop ended early on an exception. The cursor
        // is already closed here, so this step must not read it.
        if (emaillist.size() != 0) {
            emaillist = getMessageBody(context, dataEmail, emaillist);
            emaillist = makeFinalDataSet(emaillist, dataEmail, partialInfo, isHiddenBody);
            sendEmailData(objectStr, emaillist);
            emaillist.clear();
        }

        return isSendEvent;
    }

    private ArrayList<SAEmailJsonDM_FullSync.EmailItem> getMessageBody(Context context,
            SAEmailDataEmail dataEmail, ArrayList<SAEmailJsonDM_FullSync.EmailItem> emailList) {

        String[] bodyProjection = null;
        Uri bodyuri;
        int bodyCount;
        Cursor cursor = null;
        StringBuffer selection = new StringBuffer();
        for (int j = 0; j < emailList.size(); j++) {
            // Builds "messageKey = 12 OR messageKey = 15", one term per item in this batch.
            selection.append("messageKey" + " = ");
            selection.append(emailList.get(j).m_item_db_id);
            if (j < emailList.size() - 1) {
                selection.append(" OR ");
            }
        }

        bodyuri = SAEmailConfig.getBodyUri();
        String bodySelection = selection.toString();
        try {
            cursor = sContext.getContentResolver().query(bodyuri, bodyProjection, bodySelection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                bodyCount = cursor.getCount();
                int i = 0;
                // Body rows are matched back by index into emailList. A row's text is read only
                // when getMessageBodyPosition returns something other than -1. On an exception the
                // list is returned with whatever bodies were already filled.
                for (i = 0; i < bodyCount; i++) {
                    SAEmailJsonDM_FullSync.EmailItem emailItem = emailList.get(i);
                    emailItem.body_position = dataEmail.getMessageBodyPosition(emailItem.m_item_db_id, cursor);
                    if (emailItem.body_position != -1) {
                        emailItem.plain_text = cursor.getString(cursor.getColumnIndex("textContent"));
                        emailItem.html_text = cursor.getString(cursor.getColumnIndex("htmlContent"));
                    }
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getMessageBody : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        return emailList;
    }

    private ArrayList<SAEmailJsonDM_FullSync.EmailItem> makeFinalDataSet(ArrayList<SAEmailJsonDM_FullSync.EmailItem> emaillist,
            SAEmailDataEmail dataEmail,
            SAEmailDataEmail.PartialAccountInfo partialInfo, boolean isHiddenBody) {
        ArrayList<SAEmailJsonDM_FullSync.AttachDataList> tempAttachDataList;
        boolean isImageTag = false;
        int attached_num = 0;
        JSONArray toListArray;
        JSONArray ccListArray;
        String textMessage;
        StringBuilder sb;

        if (emaillist.size() != 0) {
            for (int i = 0; i < emaillist.size(); i++) {
                SAEmailJsonDM_FullSync.EmailItem item = emaillist.get(i);
                tempAttachDataList = new ArrayList<SAEmailJsonDM_FullSync.AttachDataList>();
                ArrayList<SAEmailJsonDM_FullSync.ImageDataList> imageDataLList = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();
                // "<tag:thisisover-1>" is the default marker and is also appended after a complete
                // body. "<tag:thisisover500>" replaces it when the body was cut to 500 chars.
                // "<tag:thisisover0>" is used when there is no text but the account email size is
                // nonzero.
                textMessage = "<tag:thisisover-1>";
                if (isHiddenBody == false) {
                    String plainEmailTxt;
                    tempAttachDataList = dataEmail.getAttachInfo(item.m_item_db_id);
                    attached_num = tempAttachDataList.size();
                    isImageTag = false;
                    if (item.body_position != -1) {
                        String htmlEmailTxt = item.html_text;
                        plainEmailTxt = item.plain_text;
                        // HTML content, when present, replaces the plain text and decides the
                        // image flag.
                        if (htmlEmailTxt != null) {
                            plainEmailTxt = SAEmailDataEmailSnippet.fromHtmlTextWithImage(htmlEmailTxt,
                                    htmlEmailTxt.length());
                            isImageTag = SAEmailUtils.parseHtmlATag(htmlEmailTxt.toUpperCase());
                            if (isImageTag) {
                                SAEmailNotiLogs.LogD(TAG, "body has image");
                            } else {
                                SAEmailNotiLogs.LogD(TAG, "body does not contain image");
                            }
                        }
                        if (plainEmailTxt != null) {
                            final boolean isMaxMsgLength = dataEmail.isMaxMsgLength(plainEmailTxt);
                            if (isMaxMsgLength) {
                                char[] messageMark = plainEmailTxt.toCharArray();
                                StringBuilder sbTemp = new StringBuilder();
                                // Only the first 500 chars are kept. A 1200-char body becomes 500
                                // chars plus the over-500 marker. min() covers text shorter than
                                // 500 that isMaxMsgLength still flags.
                                final int minLength = Math.min(500, messageMark.length);
                                char[] charArrTemp = new char[500];
                                for (int k = 0; k < minLength; k++) {
                                    charArrTemp[k] = messageMark[k];
                                }
                                sbTemp.append(charArrTemp, 0, minLength);
                                sbTemp.append("<tag:thisisover500>");
                                plainEmailTxt = sbTemp.toString();
                            } else if (!isMaxMsgLength) {
                                if (!plainEmailTxt.equals("")) {
                                    sb = new StringBuilder();
                                    sb.append(plainEmailTxt);
                                    sb.append("<tag:thisisover-1>");
                                    plainEmailTxt = sb.toString();
                                }
                            }
                        }
                    } else {
                        plainEmailTxt = "";
                    }
                    // Inline images are looked up from cid references in the final text, which
                    // already carries its marker.
                    if (plainEmailTxt != null && !plainEmailTxt.equals("")) {
                        imageDataLList = dataEmail.getImageData(
                                SAEmailUtils.parseImageDatafromCid(plainEmailTxt),
                                item.m_item_db_id);
                        textMessage = plainEmailTxt;
                    } else if (partialInfo.imEmailSize != 0) {
                        textMessage = "<tag:thisisover0>";
                    }
                } else {
                    // A hidden body sends empty text, zero attachments and no image flag. The
                    // attachment and image lists stay empty.
                    textMessage = "";
                    attached_num = 0;
                    isImageTag = false;
                }

                int recipientsCount = 0;
                toListArray = new JSONArray();
                ccListArray = new JSONArray();

                if (item.toList != null) {
                    String[] tmpToList = null;
                    // Addresses are separated by the \1 control character. An empty field still
                    // splits into one element and counts as one recipient.
                    tmpToList = item.toList.split("\1");
                    for (int j = 0; j < tmpToList.length; j++) {
                        toListArray.put(tmpToList[j]);
                        recipientsCount++;
                    }
                }
                if (item.ccList != null) {
                    String[] tmpCCList = null;
                    tmpCCList = item.ccList.split("\1");
                    for (int j = 0; j < tmpCCList.length; j++) {
                        ccListArray.put(tmpCCList[j]);
                        recipientsCount++;
                    }
                }

                item.m_attached_num = attached_num;
                item.m_photo = "";
                item.m_device_launch = "com.android.email";
                item.m_accessory_launch = "";
                item.m_has_image = isImageTag;
                item.m_type_distinguish = false;
                // The count spans To and Cc together. For example, To "a\1b" with no Cc gives 2,
                // which is multiple.
                item.m_is_multiple_recipients = recipientsCount > 1
                        ? true
                        : false;
                item.m_numberlist = dataEmail.getPhoneNumbers(-1);
                item.m_text_message = dataEmail.modifyString(textMessage);
                item.m_contact_name = "";
                item.m_imagelist = imageDataLList;
                item.m_attachslist = tempAttachDataList;
                item.m_to_list_array = toListArray;
                item.m_cc_list_array = ccListArray;
                item.m_account_name = partialInfo.imAccountName;
                item.m_display_name = partialInfo.imDisplayName;
                item.m_is_eas = partialInfo.imIsProtocolEasAccount;
                item.m_is_itpolicy = partialInfo.imIsITPolicyAccount;
                item.m_alert_type = partialInfo.imAlertType;
            }
        }
        return emaillist;
    }

    /**
     * An account is skipped when the destination timestamp is -1 or no state list comes back. Only
     * accounts with states appear in the result.
     */
    private HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> getStatesBeforeTimestamp(
            HashMap<Integer, Long> timeStamps, long latestTimeStamp,
            Context context) {
        HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> stateInfo = new HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>>();
        SAEmailDataEmail dataEmail = new SAEmailDataEmail(context);

        for (int accId : timeStamps.keySet()) {
            long onedayBeforeTimeStamp = timeStamps.get(accId);
            long destinationTimestamp = SAEmailUtils.getDestinationTimestampForExistStateInd(
                    onedayBeforeTimeStamp, latestTimeStamp);
            if (destinationTimestamp == -1) {
                continue;
            }
            ArrayList<SAEmailJsonDM_FullSync.EmailState> statesForEach = dataEmail.getStatesForEachAccount(accId,
                    onedayBeforeTimeStamp, destinationTimestamp);
            if (statesForEach != null) {
                stateInfo.put(accId, statesForEach);
            }
        }
        return stateInfo;
    }

}
