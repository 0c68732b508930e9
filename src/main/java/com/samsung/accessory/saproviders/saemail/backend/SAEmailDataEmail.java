package com.samsung.accessory.saproviders.saemail.backend;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;

import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reads what the agent sends to the gear from the email app's provider: accounts, their
 * policies, mail states, attachments and inline images.
 */
public class SAEmailDataEmail {
    private static final String TAG = "SAEmailDataEmail";
    /**
     * Longest body text, in UTF-8 bytes, that goes to the gear whole.
     */
    private static final int MAX_MSG_LENGTH = 500;
    private static final String PROTOCOL_EAS = "eas";

    private final Context mContext;

    public SAEmailDataEmail(Context context) {
        mContext = context;
    }

    /**
     * The account values every mail of the account carries.
     */
    public static class PartialAccountInfo {
        public String imAccountName = "";
        public String imDisplayName = "";
        public boolean imIsProtocolEasAccount = false;
        public boolean imIsITPolicyAccount = false;
        public int imEmailSize = 0;
        public int imAlertType = 0;
    }

    public PartialAccountInfo getPartialAccountInfo(int accountId) {
        PartialAccountInfo info = new PartialAccountInfo();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getAccountUri(), null, "_id=?",
                    new String[]{Integer.toString(accountId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                info.imAccountName = getString(cursor, "emailAddress");
                info.imDisplayName = getString(cursor, "displayName");
                info.imEmailSize = getInt(cursor, "emailsize");
                info.imAlertType = getInt(cursor, "flags");
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getPartialAccountInfo : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        boolean[] easInfo = isEasAccount(accountId);
        info.imIsProtocolEasAccount = easInfo[0];
        info.imIsITPolicyAccount = easInfo[1];
        return info;
    }

    /**
     * Null becomes empty, so the gear never gets a missing text.
     */
    public String modifyString(String text) {
        return text == null ? "" : text;
    }

    /**
     * Moves the body cursor to the row of msgId and returns its position, or -1 when no row
     * belongs to msgId.
     */
    public int getMessageBodyPosition(int msgId, Cursor bodyCursor) {
        int column = bodyCursor.getColumnIndex("messageKey");
        if (column < 0 || !bodyCursor.moveToFirst()) {
            return -1;
        }
        do {
            if (bodyCursor.getInt(column) == msgId) {
                return bodyCursor.getPosition();
            }
        } while (bodyCursor.moveToNext());
        return -1;
    }

    /**
     * The attachments of a mail that are not inline images.
     */
    public ArrayList<SAEmailJsonDM_FullSync.AttachDataList> getAttachInfo(int msgId) {
        ArrayList<SAEmailJsonDM_FullSync.AttachDataList> list = new ArrayList<SAEmailJsonDM_FullSync.AttachDataList>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getAttachmentUri(), null,
                    "messageKey=? AND (isInline IS NULL OR isInline=0)", new String[]{Integer.toString(msgId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SAEmailJsonDM_FullSync.AttachDataList attach = new SAEmailJsonDM_FullSync.AttachDataList();
                    attach.m_attach_id = getLong(cursor, "_id");
                    attach.m_file_name = getString(cursor, "fileName");
                    attach.m_mime_type = getString(cursor, "mimeType");
                    attach.m_size = getLong(cursor, "size");
                    list.add(attach);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getAttachInfo : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return list;
    }

    public boolean isMaxMsgLength(String text) {
        return text.getBytes(StandardCharsets.UTF_8).length > MAX_MSG_LENGTH;
    }

    /**
     * The inline images of a mail named by their content ids, each with its content read and
     * Base64-encoded. An image whose content can't be read is sent without content.
     */
    public ArrayList<SAEmailJsonDM_FullSync.ImageDataList> getImageData(List<String> contentIds, long msgId) {
        ArrayList<SAEmailJsonDM_FullSync.ImageDataList> list = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();
        for (String contentId : contentIds) {
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(SAEmailConfig.getAttachmentUri(), null,
                        "messageKey=? AND contentId=?", new String[]{Long.toString(msgId), contentId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    SAEmailJsonDM_FullSync.ImageDataList image = new SAEmailJsonDM_FullSync.ImageDataList();
                    image.setContentId(contentId);
                    image.setContentName(getString(cursor, "fileName"));
                    image.setContentType(getString(cursor, "mimeType"));
                    image.setContentSize(getLong(cursor, "size"));
                    image.setContentData(readBase64(getString(cursor, "contentUri")));
                    list.add(image);
                }
            } catch (Exception e) {
                SAEmailNotiLogs.LogE(TAG, "getImageData : " + e.toString());
            } finally {
                SAEmailUtils.closeCursor(cursor);
            }
        }
        return list;
    }

    private String readBase64(String contentUri) {
        if (contentUri == null || contentUri.isEmpty()) {
            return "";
        }
        try (InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(contentUri))) {
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            SAEmailNotiLogs.LogE(TAG, "readBase64 : " + e.toString());
            return "";
        }
    }

    /**
     * The phone numbers of a contact; a negative id (no contact) gives an empty list.
     */
    public JSONArray getPhoneNumbers(long contactId) {
        JSONArray numbers = new JSONArray();
        if (contactId < 0) {
            return numbers;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{Long.toString(contactId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    numbers.put(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getPhoneNumbers : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return numbers;
    }

    /**
     * The states of the account's inbox mails with a time between lower and upper (both
     * included). IT-policy accounts report flagStatus as the flag, as their mails do.
     */
    public ArrayList<SAEmailJsonDM_FullSync.EmailState> getStatesForEachAccount(int accountId, long upper, long lower) {
        ArrayList<SAEmailJsonDM_FullSync.EmailState> states = new ArrayList<SAEmailJsonDM_FullSync.EmailState>();
        boolean isItPolicy = isItPolicyAccount(accountId);
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getMessageUri(), SAEmailConfig.MSG_STATE_PROJECTION,
                    SAEmailConfig.PER_ACCOUNT_INBOX_EMAIL_STATE_SELECTION,
                    new String[]{Integer.toString(accountId), Long.toString(upper), Long.toString(lower)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SAEmailJsonDM_FullSync.EmailState state = new SAEmailJsonDM_FullSync.EmailState();
                    state.m_item_db_id = getInt(cursor, "_id");
                    state.m_is_read = getInt(cursor, "flagRead") == 1;
                    state.m_favorite = getInt(cursor, isItPolicy ? "flagStatus" : "flagFavorite");
                    state.m_irm = getInt(cursor, "IRMLicenseFlag");
                    states.add(state);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getStatesForEachAccount : " + e.toString());
            return null;
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return states;
    }

    /**
     * True when any account of the email app has new-mail notifications on.
     */
    public boolean isEmailSettingsNotiEnabled() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getAccountUri(), new String[]{"flags"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if ((cursor.getInt(0) & 1) != 0) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "isEmailSettingsNotiEnabled : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return false;
    }

    /**
     * The mail ids of the inbox notifications the email app shows, for the accounts that sync to
     * the gear.
     */
    public ArrayList<Integer> getSyncOnShowingInboxNotisFromNotiDb() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.NEW_EMAIL_NOTIFICATION_NEW_MESSAGE_CONTENT_URI,
                    SAEmailConfig.NOTI_PROJECTION, "type=?", new String[]{Integer.toString(SAEmailConfig.TYPE_INBOX)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int accountId = cursor.getInt(0);
                    if (SAEmailAccountInfoXml.isXmlAccountChecked(accountId, mContext)) {
                        ids.add(cursor.getInt(1));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getSyncOnShowingInboxNotisFromNotiDb : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return ids;
    }

    /**
     * An account under IT policy has policy rows.
     */
    public boolean isItPolicyAccount(int accountId) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getPolicyUri(), new String[]{"name"},
                    "account_id=?", new String[]{Integer.toString(accountId)}, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "isItPolicyAccount : " + e.toString());
            return false;
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
    }

    public String getAccountNamebyId(int accountId) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getAccountUri(), new String[]{"emailAddress"},
                    "_id=?", new String[]{Integer.toString(accountId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getAccountNamebyId : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return "";
    }

    /**
     * [0]: the account receives over Exchange ActiveSync; [1]: the account has IT policies.
     */
    public boolean[] isEasAccount(int accountId) {
        boolean[] result = {false, false};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getAccountUri(), new String[]{"hostAuthKeyRecv"},
                    "_id=?", new String[]{Integer.toString(accountId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long hostAuthId = cursor.getLong(0);
                SAEmailUtils.closeCursor(cursor);
                cursor = mContext.getContentResolver().query(SAEmailConfig.getHostauthUri(), new String[]{"protocol"},
                        "_id=?", new String[]{Long.toString(hostAuthId)}, null);
                result[0] = cursor != null && cursor.moveToFirst() && PROTOCOL_EAS.equalsIgnoreCase(cursor.getString(0));
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "isEasAccount : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        result[1] = isItPolicyAccount(accountId);
        return result;
    }

    /**
     * The account's policies that the gear applies; a policy row counts as on when its value is
     * "true".
     */
    public SAEmailJsonDM_DeviceToGear.PolicyDataSet getAccountEASpolicy(int accountId) {
        SAEmailJsonDM_DeviceToGear.PolicyDataSet policies = new SAEmailJsonDM_DeviceToGear.PolicyDataSet();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SAEmailConfig.getPolicyUri(), new String[]{"name", "value"},
                    "account_id=?", new String[]{Integer.toString(accountId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(0);
                    for (String policy : SAEmailJsonDM_DeviceToGear.PolicyDataSet.getPolicyNames()) {
                        if (policy.equalsIgnoreCase(name)) {
                            policies.setPolicy(policy, "true".equals(cursor.getString(1)));
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getAccountEASpolicy : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return policies;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
