package com.samsung.accessory.saproviders.saemail.backend;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailFTService;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accessory agent that answers the peer's attachment, inline image and item state requests and
 * relays them to the email app as broadcasts. Each reply goes out through sendData with a fresh
 * getSeqId() value. The handlers use sContext without a null check, so it must be set before any
 * request arrives.
 */
public class SAEmailProviderImpl extends SAAgentV2 {
    private static String TAG = "SAEmailProviderImpl";
    private static Context sContext = null;
    public static SAEmailFTService mSAEmailFTService = null;
    /**
     * Remote peer agent connection interface class
     */
    private SAPeerAgent mPeerAgent;


    /**
     * Public entry point that looks up the message's attachment policies and attaches them to the
     * reply.
     */
    public void sendAttachmentRes(long jAttchId, long jMessageId, String strFilePath, boolean isImmediate) {
        sendAttachmentRes(jAttchId, jMessageId, strFilePath, isImmediate, getAttPolicies(jMessageId));
    }
    
    private void sendAttachmentRes(long jAttchId, long jMessageId, String strFilePath, boolean isImmediate, JSONObject joAttPolicies) {
        SAEmailNotiLogs.LogD(TAG, "sendAttachmentRes :: ");
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessageParam param = new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessageParam(jAttchId,
                jMessageId, strFilePath, isImmediate, joAttPolicies);
        sendData(new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessage(param, getSeqId()));
    }
        
    /**
     * Driven by an intent rather than a peer message. Inline images ("MESSAGE_SHOW_IMAGE" true)
     * are skipped entirely.
     */
    private void sendAttachmentDownloadRes(Intent intent) {
        SAEmailNotiLogs.LogD(TAG, "sendAttachmentDownloadRes :: ");
        String contentUri = "";
        long itemId = -1;
        long size = -1;
        String mimeType = "";
        long message_id = intent.getLongExtra("MESSAGE_ITEM_ID", -1);
        Boolean isinline = (Boolean)intent.getBooleanExtra("MESSAGE_SHOW_IMAGE", false);
        if(!isinline){
            String fileName = intent.getStringExtra("ATTACHMENT_NAME");
            Cursor c = null;
            Uri accountUri = (Uri) SAEmailConfig.getAttachmentUri();
            String[] proj = SAEmailConfig.ATTACHMENT_DOWNLOAD_PROJ;
            // the file name comes from the intent, so it is bound as an argument
            String selection = "fileName = ?"
                    + " AND messageKey= " + message_id;
            String[] selectionArgs = new String[] { fileName };
            try{
                c = sContext.getContentResolver().query(accountUri, proj, selection, selectionArgs, null);
                if (c != null && c.getCount() > 0 && c.moveToFirst()){
                    contentUri = c.getString(c.getColumnIndex("contentUri"));
                    itemId = c.getLong(c.getColumnIndex("_id"));
                    mimeType = c.getString(c.getColumnIndex("mimeType"));
                    size = c.getLong(c.getColumnIndex("size"));
                    SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadRes contentUri :: " + contentUri);
                }
            }catch(Exception e){
                SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadRes : " + e.toString());
            }finally{
                SAEmailUtils.closeCursor(c);
            }
            // mSAEmailFTService is a static field that starts null, and the bind step comes before
            // each use of it. The file is queued even if no row matched, with contentUri "",
            // itemId -1 and size -1.
            bindHMServiceIfNeeded();
            mSAEmailFTService.addFilestoSend(mPeerAgent, contentUri, fileName, message_id, itemId, mimeType, size);
        }
    }
    
    /**
     * If parsing fails, the ids stay 0 and the check runs as "_id = 0".
     */
    private void sendAttachmentCheckReq(String data){
        SAEmailNotiLogs.LogD(TAG, "sendAttachmentCheckReq :: "  + data);
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessage mitem = new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessage();
        try {
            mitem.fromJSON(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long attachmentId = 0;
        long originalMsgId = 0;
        try{        
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessageParam mpParam = (SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessageParam)mitem.getAttachmentCheckReqMessageParam();
        attachmentId = mpParam.getAttachmentId();
        originalMsgId = mpParam.getOriginalMsgId();
        }catch(Exception e){
            e.printStackTrace();
        }
        String contentUri = "";
        Cursor c = null;
        Uri accountUri = (Uri) SAEmailConfig.getAttachmentUri();
        String[] proj = SAEmailConfig.ATTACHMENT_CHECK_PROJ;
        String selection = "_id = " + attachmentId;
        try{
            c = sContext.getContentResolver().query(accountUri, proj, selection, null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()){
                contentUri = c.getString(c.getColumnIndex("contentUri"));
                SAEmailNotiLogs.LogE(TAG, "sendAttachmentCheckReq contentUri :: " + contentUri);
            }
        }catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendAttachmentCheckReq : " + e.toString());
        }finally{
            SAEmailUtils.closeCursor(c);
        }
        boolean blnExist = false;
        // contentUri starts as "", so blnExist is false only when a matching row holds a null
        // contentUri. When no row matches or the query throws, it is still true.
        if(contentUri != null){
            blnExist = true;
        }
        
        SAEmailNotiLogs.LogD(TAG, "sendAttachmentCheckRes :: ");
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessageParam param = new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessageParam(attachmentId,
                originalMsgId, blnExist);
        sendData(new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessage(param, getSeqId()));
    }
    
    /**
     * If the request cannot be parsed, attachmentId and originalMsgId stay 0 and the lookup and
     * reply use those values.
     */
    private void sendAttachmentDownloadReq(String data){
        SAEmailNotiLogs.LogD(TAG, "sendAttachmentDownloadReq :: "  + data);
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessage mitem = new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessage();
        try {
            mitem.fromJSON(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileName = "";
        long attachmentId = 0;
        long size = -1;
        String mimeType = "";
        long originalMsgId = 0;
        try{        
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessageParam mpParam = (SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessageParam)mitem.getAttachmentDownloadReqMessageParam();
        attachmentId = mpParam.getAttachmentId();
        originalMsgId = mpParam.getOriginalMsgId();
        }catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadReq1 : " + e.toString());
        }
        
        boolean isDownloadEnable = true;
        // Policies are checked before any lookup. If the key is missing or not boolean, the
        // JSONException is swallowed and download stays enabled.
        JSONObject jOb = getAttPolicies(originalMsgId);
        try {
            isDownloadEnable = jOb.getBoolean("AttachmentsEnabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A disabled download is still answered, with an empty path, isImmediate false and the
        // policy object, so the peer gets a reply.
        if(!isDownloadEnable){
            sendAttachmentRes(attachmentId, originalMsgId, "", false, jOb);
            return;
        }
        
        String contentUri = "";
        Cursor c = null;
        Uri accountUri = (Uri) SAEmailConfig.getAttachmentUri();
        String[] proj = SAEmailConfig.ATTACHMENT_DOWNLOAD_PROJ;
        String selection = "_id = " + attachmentId;
        try {
            c = sContext.getContentResolver().query(accountUri, proj, selection, null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                contentUri = c.getString(c
                        .getColumnIndex("contentUri"));
                fileName = c.getString(c.getColumnIndex("fileName"));
                mimeType = c.getString(c.getColumnIndex("mimeType"));
                size = c.getLong(c
                        .getColumnIndex("size"));
                SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadRes contentUri :: " + contentUri);
            }
        } catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadReq2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(c);
        }
        
        // Null here only when a row matched and its contentUri column was null. The email app is
        // then asked to fetch the attachment and nothing is queued. When no row matched,
        // contentUri stays "" and the else branch queues it with the defaults.
        if ( contentUri == null ) {
            SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadReq :: " + attachmentId + "-_-" + originalMsgId);
            Intent intent = new Intent("com.samsung.android.email.intent.action.DOWNLOAD_ATTACHMENT_FROM_OTHER_DEVICE", null);
            intent.putExtra("EXTRA_ATTACHMENT_ID", attachmentId);
            intent.putExtra("EXTRA_MESSAGE_ITEM_ID", originalMsgId);
            BroadcastHelper.sendBroadcast(sContext, intent);
        } else {
            // Same bind-then-queue order as in sendAttachmentDownloadRes. The attachment id
            // becomes the item id of the queued file.
            bindHMServiceIfNeeded();
            mSAEmailFTService.addFilestoSend(mPeerAgent, contentUri, fileName, originalMsgId, attachmentId, mimeType,
                    size);
        }
    }
    
    private void sendInlineImageDownloadReq(String data){
        SAEmailNotiLogs.LogD(TAG, "sendInlineImageDownloadReq :: "  + data);
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessage mitem = new SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessage();
        try {
            mitem.fromJSON(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long originalMsgId = 0;
        try{        
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessageParam itemImageDownload = (SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessageParam)mitem.getInlineImageDownloadReqMessageParam();
        originalMsgId = itemImageDownload.getOriginalMsgId();
        }catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadReq1 : " + e.toString());
        }
        
        String contentUri = "";
        Cursor c = null;
        Uri accountUri = (Uri) SAEmailConfig.getAttachmentUri();
        String[] proj = SAEmailConfig.INLINE_DOWNLOAD_REQ_PROJ;
        // The loop stops at the first inline row with no stored content, sends a single download
        // broadcast for the whole message, and leaves contentUri null so no reply is sent. If
        // every row has content, or there are no inline rows (contentUri stays ""), the reply is
        // sent.
        String selection = "isInline" + " == " + 1 + " AND "
                + "messageKey" + " = " + originalMsgId;
        try {
            c = sContext.getContentResolver().query(accountUri, proj, selection, null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    contentUri = c.getString(c.getColumnIndex("contentUri"));
                    if ( contentUri == null) {
                        SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadReq :: " + originalMsgId);
                        Intent intent = new Intent("com.samsung.android.email.intent.action.DOWNLOAD_ATTACHMENT_FROM_OTHER_DEVICE", null);
                        intent.putExtra("EXTRA_MESSAGE_ITEM_ID", originalMsgId);
                        BroadcastHelper.sendBroadcast(sContext, intent);
                        break;
                    } else {
                        SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadReq contentUri :: " + contentUri);
                    }
                } while (c.moveToNext());
            }
        } catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadReq2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(c);
        }
        
        if ( contentUri != null ) {
            sendInlineImageDownloadRes(originalMsgId);
        }
    }
    
    /**
     * Builds the reply from the content ids of the message's attachments, resolved to image data
     * by SAEmailDataEmail.
     */
    private void sendInlineImageDownloadRes(long originalMsgId){
        SAEmailNotiLogs.LogD(TAG, "sendInlineImageDownloadRes :: ");
        ArrayList<SAEmailJsonDM_FullSync.ImageDataList> imgList = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();
        List<String> inlineids = new ArrayList<String>();
        Uri accountUri = (Uri) SAEmailConfig.getAttachmentUri();
        String[] proj = SAEmailConfig.INLINE_DOWNLOAD_RES_PROJ;
        // This filters only on messageKey, not isInline, so the content ids of every attachment of
        // the message are collected.
        String selection = "messageKey" + "= " + originalMsgId;
        Cursor c = null;
        String itemId = "";
        try{
            c = sContext.getContentResolver().query(accountUri, proj, selection, null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    itemId = c.getString(c.getColumnIndex("contentId"));
                    inlineids.add(itemId);
                    SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadRes contentId :: " + itemId);
                } while(c.moveToNext());
            }
        }catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadRes : " + e.toString());
        }finally{
            SAEmailUtils.closeCursor(c);
        }
        
        SAEmailDataEmail email = new SAEmailDataEmail(sContext);
        // When no ids are found, a single placeholder entry with empty strings and size 0 is sent,
        // so the list in the reply is never empty.
        if(inlineids.size() > 0){
            imgList = email.getImageData(inlineids, originalMsgId);
        }else{
            SAEmailJsonDM_FullSync.ImageDataList imgData = new SAEmailJsonDM_FullSync.ImageDataList();
            imgData.setContentData("");
            imgData.setContentId("");
            imgData.setContentName("");
            imgData.setContentSize(0);
            imgData.setContentType("");
            imgList.add(imgData);
        }
        
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessageParam param = new SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessageParam(originalMsgId, imgList);
        sendData(new SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessage(param, getSeqId()));
    }
    
    private void sendItemState(String data) {
        SAEmailNotiLogs.LogI(TAG, "sendItemState :: " + data.toString());
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject param = obj.getJSONObject("param");
            String stateName = getStateName(param.toString());
            JSONObject tName = param.getJSONObject(stateName);
            JSONArray idArray = tName.getJSONArray("itemId");
            sendItemStateDetail(stateName, idArray);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendItemStateDetail(String stateName, JSONArray idArray) {
        String action = getStateAction(stateName);
        long[] ids = getStateItemIds(idArray);
        int favoStatus = getFlagValue(stateName);

        Intent intent = new Intent(action, null);
        // Only the legacy app type gets the package name extra. Actions for both app types come
        // from getStateAction.
        if (SAEmailConfig.getEmailAppType() == SAEmailConfig.EMAIL_APP.LEGACY.TYPE())
            intent.putExtra("APPLICATION_PACKAGE_NAME",
                    "com.android.email");
        intent.putExtra("MESSAGE_ITEM_ID", ids);
        if (favoStatus != -1) {
            intent.putExtra("FAVORITE_STATUS", favoStatus);
        }
        BroadcastHelper.sendBroadcast(sContext, intent);
    }
    
    private String getStateName(String str) {
        String result = null;
        // "unreadItems" contains "readItems", so it is checked first
        if (str.contains("unreadItems")) {
            result = "unreadItems";
        } else if (str.contains("readItems")) {
            result = "readItems";
        } else if (str.contains("unflagItems")) {
            result = "unflagItems";
        } else if (str.contains("flagItems")) {
            result = "flagItems";
        } else if (str.contains("completeItems")) {
            result = "completeItems";
        } else if (str.contains("deleteItems")) {
            result = "deleteItems";
        }
        return result;
    }
    
    /**
     * Flag, unflag and complete share one favorite action per app type and are told apart only by
     * the FAVORITE_STATUS value.
     */
    private String getStateAction(String stateName) {
        String action = null;
        if (SAEmailConfig.getEmailAppType() == SAEmailConfig.EMAIL_APP.LEGACY.TYPE()) {
            if ("readItems".equals(stateName)) {
                action = "com.android.email.intent.action.READ_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unreadItems".equals(stateName)) {
                action = "com.android.email.intent.action.UNREAD_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unflagItems".equals(stateName) || "flagItems".equals(stateName) || "completeItems".equals(stateName)) {
                action = "com.android.email.intent.action.FAVORITE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("deleteItems".equals(stateName)) {
                action = "com.android.email.intent.action.DELETE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } 
        } else {
            if ("readItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.READ_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unreadItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.UNREAD_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unflagItems".equals(stateName) || "flagItems".equals(stateName) || "completeItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.FAVORITE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("deleteItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.DELETE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            }
        }
        return action;
    }
    
    /**
     * A null array gives an empty id array. An entry that getInt cannot read stays 0 in its slot,
     * so the length always matches the input.
     */
    private long[] getStateItemIds(JSONArray idArray) {
        long ids[] = null;
        if (idArray != null) {
            ids = new long[idArray.length()];
            for (int i = 0; i < idArray.length(); i++) {
                long tid = 0;
                try {
                    tid = idArray.getInt(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ids[i] = tid;
            }
        } else {
            ids = new long[0];
        }
        return ids;
    }
    
    /**
     * Maps unflag to 0, complete to 1 and flag to 2. Read, unread and delete give -1, and the
     * caller then leaves out the FAVORITE_STATUS extra.
     */
    private int getFlagValue(String stateName) {
        int favoStatus = -1;
        if ("unflagItems".equals(stateName)) {
            favoStatus = 0;
        } else if ("flagItems".equals(stateName)) {
            favoStatus = 2;
        } else if ("completeItems".equals(stateName)) {
            favoStatus = 1;
        }
        return favoStatus;
    }

}
