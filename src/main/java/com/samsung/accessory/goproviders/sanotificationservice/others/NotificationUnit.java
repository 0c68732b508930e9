package com.samsung.accessory.goproviders.sanotificationservice.others;

import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;

import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.define.NotificationAction;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUnit {
    private String category = null;
    private boolean isReceivedRequest = false;


    private final static String TAG = "NotificationUnit";

    private String applicationPackage = "";
    private int notificationUserId = 0;
    private String windowId = "";
    private int notificationId = -1;
    /**
     * This marker stands for "no tag". The rich-notification constructor and the associated-tag
     * default use the same value.
     */
    private String tag = "#%_VALUE_NULL_%#";
    private String launchApplication = "";
    private String launchAccApplication = "";
    private boolean bShouldPopUP = false;
    private int appliedItemDBID = -1;
    private String customField1 = "";
    private String customField2 = "";
    private String contactName = "";
    private String stringActionFromRemote = "";
    private String contentTitle = "";
    private String contentText = "";
    private byte[] smallIcon = null;
    private byte[] largeIcon = null;
    private String ticker = "";
    private byte[] bigPicture = null;
    private String addline = "";
    private String summaryText = "";
    private String bigText = "";
    private String bigContentTitle = "";
    private byte[] bigLargeIcon = null;
    private String infoText = "";
    private String subText = "";
    private int iAlertType = 0;
    private boolean bSetRouting = false;
    private int associatedNotiID = -1;
    private String associatedNotiTag = "#%_VALUE_NULL_%#";
    private String smallIconURL = "";
    private String largeIconURL = "";
    private String bigLargeIconURL = "";
    private String bigPictureURL = "";
    private int iStatus = 0;
    private String groupKey = "";
    private String sortKey = "";
    private int notiFlag = 0;
    private String appLabel = "";
    private boolean bSendAllImage = false;
    private String extraExtender = "";
    private String wearExtender = "";
    /**
     * 100 is only the starting capacity, not a limit. setImageForSendUris replaces the list with
     * whatever the caller passes.
     */
    private List<Uri> imageForSendUris = new ArrayList<Uri>(100);
    private ArrayList<Uri> allImageUris = new ArrayList<Uri>();
    private boolean isKnoxSanitized = false;
    private boolean isSamsungEmail = false;
    private int color = 0;
    private int sequenceNumber;
    private String richjson = "";
    private UUID uuid = null;
    private int bIsUrgent;
    private long time;
    private byte[] richImageUriResponse;
    private String line1;
    private String line2;
    private byte[] thumbNail;
    private byte[] imageUriResponse;
    private int source;
    private PendingIntent pendingIntent;
    private String mJsonStr;
    private final List<NotificationAction> actions;

    /**
     * notificationUserId stays 0, richjson "" and uuid null. The JSON string is kept for a later
     * updateSNotiFromJson.
     */
    public NotificationUnit(int seqNum, int notificationId,
                                                 String packageName, long time, String line1,
                                                 String line2, String tag, int urgentFlag, int source, String jsonStr) {
        this.sequenceNumber = seqNum;
        this.notificationId = notificationId;
        this.applicationPackage = packageName;
        this.time = time;
        this.line1 = line1;
        this.line2 = line2;
        this.tag = tag;
        bIsUrgent = urgentFlag;
        this.source = source;
        bShouldPopUP = false;
        bSetRouting = false;
        notiFlag = 0;
        thumbNail = null;
        pendingIntent = null;
        contactName = "";
        iAlertType = 0;
        mJsonStr = jsonStr;
        actions = new ArrayList<NotificationAction>();
        largeIcon = null;
        smallIcon = null;
        bigPicture = null;
        bigLargeIcon = null;
        smallIconURL = "";
        largeIconURL = "";
        bigLargeIconURL = "";

    }

    /**
     * The urgent flag is stored as 1 or 0. The rich JSON goes to richjson, and mJsonStr stays null
     * until setJsonString is called.
     */
    public NotificationUnit(String _package, int userId, long _time, int _nID, String _tag,
                                                 boolean _bIsUrgent, String _strJson) {
        this.applicationPackage = _package;
        this.notificationUserId = userId;
        this.time = _time;
        this.notificationId = _nID;
        this.tag = _tag;
        this.bIsUrgent = (_bIsUrgent ? 1 : 0);
        bShouldPopUP = false;
        bSetRouting = false;
        notiFlag = 0;
        thumbNail = null;
        pendingIntent = null;
        mJsonStr = null;
        contactName = "";
        stringActionFromRemote = "";
        richjson = _strJson;
        iAlertType = 0;
        actions = new ArrayList<NotificationAction>();
        largeIcon = null;
        smallIcon = null;
        bigPicture = null;
        bigLargeIcon = null;
        smallIconURL = "";
        largeIconURL = "";
        bigLargeIconURL = "";
    }

    //Rich notification: always urgent, no tag, carries a uuid
    public NotificationUnit(String _package, int _nID, long _time, String _strJson, UUID _uuid) {
        this.applicationPackage = _package;
        this.time = _time;
        this.notificationId = _nID;
        this.tag = "#%_VALUE_NULL_%#";
        this.bIsUrgent = 1;
        bShouldPopUP = false;
        bSetRouting = false;
        notiFlag = 0;
        thumbNail = null;
        pendingIntent = null;
        mJsonStr = null;
        contactName = "";
        stringActionFromRemote = "";
        richjson = _strJson;
        uuid = _uuid;
        iAlertType = 0;
        actions = new ArrayList<NotificationAction>();
        largeIcon = null;
        smallIcon = null;
        bigPicture = null;
        bigLargeIcon = null;
        smallIconURL = "";
        largeIconURL = "";
        bigLargeIconURL = "";
    }

    /**
     * notificationId -1 and an urgent status of 0 are the values before any setter runs.
     */
    public NotificationUnit() {
        iAlertType = 0;
        bShouldPopUP = false;
        bSetRouting = false;
        notiFlag = 0;
        bIsUrgent = 0;
        thumbNail = null;
        pendingIntent = null;
        mJsonStr = null;
        contactName = "";
        actions = new ArrayList<NotificationAction>();
        largeIcon = null;
        smallIcon = null;
        bigPicture = null;
        bigLargeIcon = null;
        notificationId = -1;
        smallIconURL = "";
        largeIconURL = "";
        bigLargeIconURL = "";
    }

    public void setExtraExtender(String str) {
        extraExtender = str;
    }

    public String getExtraExtender() {
        return extraExtender;
    }

    public void setWearExtender(String str) {
        wearExtender = str;
    }

    public String getWearExtender() {
        return wearExtender;
    }

    public void setImageForSendUris(List<Uri> uris) {
        imageForSendUris = uris;
    }

    public List<Uri> getImageForSendUris() {
        return imageForSendUris;
    }

    public ArrayList<Uri> getAllImageUris() {
        return allImageUris;
    }

    public void setAllImageUris(ArrayList<Uri> uris) {
        allImageUris = uris;
    }

    /**
     * Duplicates by Uri equality are dropped, so the list keeps first-seen order with each URI
     * once. The check is a linear scan.
     */
    public void addAllImageUri(Uri uri) {

        if (!allImageUris.contains(uri))
            allImageUris.add(uri);

    }

    /**
     * Same duplicate rule as addAllImageUri.
     */
    public void addImageForSendUri(Uri uri) {

        if (!imageForSendUris.contains(uri))
            imageForSendUris.add(uri);
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    //Whether we need to send all images in combined way.
    public boolean isSendAllImage() {
        return bSendAllImage;
    }
    public void setSendAllImage(boolean bEnable) {
        bSendAllImage=bEnable;
    }

    public void setGroupKey(String s) {
        groupKey=s;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setSortKey(String s) {
        sortKey=s;
    }

    public void setWindowID(String s) {
        windowId = s;
    }

    /**
     * From API 21 the window id is the notification key. Below that it is built from package, id
     * and tag.
     */
    public void setWindowID(StatusBarNotification sbn) {

        if(Build.VERSION.SDK_INT >= 21) {
            windowId = sbn.getKey();

        } else {
            windowId=CommonUtil.generateWindowId(sbn.getPackageName(), sbn.getId(), sbn.getTag());
        }
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getRichjson() {
        return richjson;
    }


    //API method which will be used to get the richnoti uuid
    public UUID getUuid() {
        return uuid;
    }

    void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    void setRichjson(String _json) {
        richjson = _json;
    }

    public void setRichImageUriResponse(byte[] _image) {
        richImageUriResponse = _image;
    }

    public byte[] getRichImageUriResponseByte() {
        return richImageUriResponse;
    }

    public void setImageUriResponse(byte[] imageUriResponse) {
        this.imageUriResponse = imageUriResponse;
    }

    public byte[] getImageUriResponseByte() {
        return imageUriResponse;
    }

    public void setAssociatedNotiID(int ID) {
        associatedNotiID = ID;
    }

    public void setAssociatedNotiTag(String tag) {
        associatedNotiTag = tag;
    }

    public int getAssociatedNotiID() {
        return associatedNotiID;
    }
    public String getAssociatedNotiTag() {
        return associatedNotiTag;
    }

    //API method which will be used to get applied item DB ID
    public int getAppliedItemDBID() {
        return appliedItemDBID;
    }

    //API method which will be used to set applied item DB ID
    public void setAppliedItemDBID(int appliedItemDBID) {
        this.appliedItemDBID = appliedItemDBID;
    }


    //API method which will be used to get customField1
    public String getCustomField1() {
        return customField1;
    }

    //API method which will be used to set CustomField1
    public void setCustomField1(String customField1) {
        this.customField1 = customField1;
    }

    //API method which will be used to get CustomField2
    public String getCustomField2() {
        return customField2;
    }

    //API method which will be used to set CustomField2
    public void setCustomField2(String customField2) {
        this.customField2 = customField2;
    }

    //API method which will be used to get Contact name
    public String getContactName() {
        return contactName;
    }

    //API method which will be used to set Contact Name
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getUrgentStatus() {
        return bIsUrgent;
    }

    public void setUrgentStatus(int value) {
        bIsUrgent = value;
    }

    /**
     * A Method to update color.
     *
     * @param color The color of notification
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @return The color of notification
     */
    public int getColor() {
        return color;
    }

    public String getJsonString() {
        return mJsonStr;
    }

    public void setJsonString(String jsonStr) {
        mJsonStr = jsonStr;
    }

    public String getbigLargeIconURL() {
        return bigLargeIconURL;
    }

    public void setbigLargeIconURL(String name) {
        bigLargeIconURL = name;
    }

    public String getlargeIconURL() {
        return largeIconURL;
    }

    public void setlargeIconURL(String name) {
        largeIconURL = name;
    }

    public String getsmallIconURL() {
        return smallIconURL;
    }

    public void setsmallIconURL(String name) {
        smallIconURL = name;
    }

    public String getBigPictureURL() {return bigPictureURL;}

    public void setBigPictureURL(String name) {bigPictureURL = name;}

    //API method which will be used to get the remote pop-up action
    public String getStringActionFromRemote() {
        return stringActionFromRemote;
    }

    //API method which will be used to set the remote pop-up action
    public void setStringActionFromRemote(String stringActionFromRemote) {
        this.stringActionFromRemote = stringActionFromRemote;
    }

    //API method which will be used to get Launch intent for applications.
    public String getLaunchApplication() {
        return launchApplication;
    }

    //API method which will be used to set Launch intent for application
    public void setLaunchApplication(String launchApplication) {
        this.launchApplication = launchApplication;
    }


    //API method which will be used to get Launch intent for applications.
    public String getLaunchAccApplication() {
        return launchAccApplication;
    }

    //API method which will be used to set Launch intent for application
    public void setLaunchAccApplication(String launchApplication) {
        this.launchAccApplication = launchApplication;
    }

    //API method which will be used to get the Pending Intent
    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    //API method which will be used to set the Pending Intent
    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    //API method which will be used to get the tag of a notification
    public String getTag() {
        return tag;
    }

    //API method which will be used to set the tag of a notification
    public void setTag(String tag) {
        this.tag = tag;
    }

    //API method which will be used to get the package name of a notification
    public String getPackage() {
        return applicationPackage;
    }

    public long getTime() {
        return time;
    }

    //API method which will be used to set the line1
    public void setLine1(String l1) {
        line1 = l1;
    }

    //API method which will be used to get the line1
    public String getLine1() {
        return line1;
    }

    //API method which will be used to set the line2
    public void setLine2(String l2) {
        line2 = l2;
    }

    //API method which will be used to get the line2
    public String getLine2() {
        return line2;
    }

    //API method which will be used to set the Notification ID
    public void setNotificationID(int id) {
        notificationId = id;
    }

    //API method which will be used to get the Notification Id
    public int getNotificationID() {
        return notificationId;
    }

    //API method which will be used to get the window Id
    public String getWindowID() {return windowId;}

    //API method which will be used to set the sequenceNumber
    public void setSequenceNumber(int num) {
        sequenceNumber = num;
    }

    //API method which will be used to get the sequenceNumber
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    //API method which will be used to set the Notification Alert Type
    public void setAlertType(int val) {iAlertType = val;}

    public void setAllFlag(int flag) {
        notiFlag = flag;
    }

    public int getAllFlag() {
        return notiFlag;
    }

    //API method which will be used to get the Notification Alert Type
    public int getAlertType() {return iAlertType;}

    //API method which will be used to set the Notification Status
    public void setStatus(int val) {iStatus = val;}

    //API method which will be used to get the Notification Status
    public int getStatus() {return iStatus;}

    //API method which will be used to set the package name
    public void setPackageName(String name) {
        applicationPackage = name;
    }

    //API method which will be used to get the user id for a notification
    public int getNotificationUserId() {
        return notificationUserId;
    }

    //API method which will be used to set the user id for a notification
    public void setNotificationUserId(int notificationUserId) {
        this.notificationUserId = notificationUserId;
    }

    //API method which will be used to set the received notification time
    public void setTime(long _time) {
        time = _time;
    }

    public byte[] getThumbnail() {
        // Returns the stored array itself, so writes through the result change this unit.
        return (thumbNail != null ? thumbNail : null);
    }

    /**
     * A Method to update thumbnail.
     *
     * @param thumbNailbyte The image byte array.
     */
    public void setThumbnail(byte[] thumbNailbyte) {
        // Stores a private copy, so later changes to the caller's array do not reach this unit.
        // Null or empty input leaves the previous thumbnail in place rather than clearing it. The
        // same holds for the icon and picture setters below.
        try {
            if (thumbNailbyte != null) {
                if (thumbNailbyte.length > 0) {
                    thumbNail = new byte[thumbNailbyte.length];
                    System.arraycopy(thumbNailbyte, 0, thumbNail, 0, thumbNailbyte.length);
                }
            } else {
                NSLog.d(TAG, "thumbNailbyte == null");
            }
        } catch (Exception e) {
            NSLog.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean getIsPopUp() {
        return bShouldPopUP;
    }

    public void setIsPopUp(boolean value) {
        bShouldPopUP = value;
    }

    public boolean getRoutingCondition() {
        return bSetRouting;
    }

    public void setRoutingCondition(boolean value) {
        bSetRouting = value;
    }

    //MultiMedia Methods
    public void setContentTitle(String t1) {
        contentTitle = t1;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentText(String t2) {
        contentText = t2;
    }

    public String getContentText() {
        return contentText;
    }

    /**
     * Copies the bytes. Null or empty input keeps the previous icon.
     */
    public void setSmallIcon(byte[] b) {
        try {
            if (b != null) {
                if (b.length > 0) {
                    smallIcon = new byte[b.length];
                    System.arraycopy(b, 0, smallIcon, 0, b.length);
                }
            } else {
                NSLog.d(TAG, "SmallIcon == null");
            }
        } catch (Exception e) {
            NSLog.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public byte[] getSmallIcon() {
        return (smallIcon != null ? smallIcon : null);
    }

    public void setLargeIcon(byte[] b) {
        try {
            if (b != null) {
                if (b.length > 0) {
                    largeIcon = new byte[b.length];
                    System.arraycopy(b, 0, largeIcon, 0, b.length);
                }
            } else {
                NSLog.d(TAG, "LargeIcon == null");
            }
        } catch (Exception e) {
            NSLog.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public byte[] getLargeIcon() {
        return (largeIcon != null ? largeIcon : null);
    }

    public String getTicker() {
        return ticker;
    }

    public void setBigpicture(byte[] b) {
        try {
            if (b != null) {
                if (b.length > 0) {
                    bigPicture = new byte[b.length];
                    System.arraycopy(b, 0, bigPicture, 0, b.length);
                }
            } else {
                NSLog.d(TAG, "Bigpicture == null");
            }
        } catch (Exception e) {
            NSLog.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public byte[] getBigpicture() {
        return (bigPicture != null ? bigPicture : null);
    }

    public void setAddline(String al) {
        addline = al;
    }

    public String getAddline() {
        return addline;
    }

    public void setSummaryText(String s) {
        summaryText = s;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public void setBigText(String s) {
        bigText = s;
    }

    public String getBigText() {
        return bigText;
    }

    public void setBigContentTitle(String s) {
        bigContentTitle = s;
    }

    public String getBigContentTitle() {
        return bigContentTitle;
    }

    public void setBigLargeIcon(byte[] b) {
        try {
            if (b != null) {
                if (b.length > 0) {
                    bigLargeIcon = new byte[b.length];
                    System.arraycopy(b, 0, bigLargeIcon, 0, b.length);
                }
            } else {
                NSLog.d(TAG, "BigLargeIcon == null");
            }
        } catch (Exception e) {
            NSLog.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public byte[] getBigLargeIcon() {
        return (bigLargeIcon != null ? bigLargeIcon : null);
    }

    public void setInfoText(String s) {
        infoText = s;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setExtraSubText(String s) {
        subText = s;
    }

    public String getExtraSubText() {
        return subText;
    }

    /**
     * Writes at most three actions under action_item1..3. action_count is the full list size, so
     * with 5 actions the count is 5 but only three items exist. The reader in updateSNotiFromJson
     * caps at three and skips absent slots, so it still works.
     */
    public JSONObject getActionListJSONFormat() throws JSONException {
        JSONObject data = new JSONObject();
        String[] actionTag = {"action_item1", "action_item2", "action_item3"};
        data.put("action_count", actions.size());

        for (int i = 0; i < actions.size(); i++) {
            if (i < 3) {
                data.put(actionTag[i], actions.get(i).toJson());
            } else {
                NSLog.d(TAG, "More than 3 actions. ERROR. #= "+actions.size());
            }
        }

        return data;
    }

    /**
     * Null actions are ignored. There is no cap here; only the first three are serialised.
     */
    public void addAction(NotificationAction action) {
        if (action != null)
            this.actions.add(action);
    }

    public List<NotificationAction> getActions() {
        return actions;
    }

    /**
     * Returns defaultValue when the key is absent or its value cannot be read as an int.
     */
    public static int getIntFromJsonObject(JSONObject obj, String key, int defaultValue) {
        int val = defaultValue;
        if (obj.has(key)) {
            try {
                val = obj.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return val;
    }

    @NonNull
    public static String getStringFromJsonObject(JSONObject obj, String key, String defaultValue) {
        String retStr = defaultValue;
        if (obj.has(key)) {
            try {
                if (obj.getString(key)!=null){
                    retStr = obj.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return retStr;
    }

    /**
     * A string value is returned as its UTF-8 bytes, not decoded. A missing key or a JSON read
     * error gives an empty array.
     */
    public static byte[] getByteArrayFromJsonObject(JSONObject obj, String key) {
        if (obj.has(key)) {
            try {
                if (obj.get(key) instanceof String) {
                    String byteString = obj.get(key).toString();
                    byte[] result = byteString.getBytes(Charset.forName("UTF-8"));
                    return result;
                } else
                    return (obj.get(key) == null) ? new byte[] {} : (byte[]) obj.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return new byte[]{};
    }

    public void setIsKnoxSanitized(boolean val){
        this.isKnoxSanitized = val;
    }
    public boolean getIsKnoxSanitized(){
        return isKnoxSanitized;
    }

    public void setIsSamsungEmail(boolean val){
        this.isSamsungEmail = val;
    }
    public boolean getIsSamsungEmail(){
        return isSamsungEmail;
    }

    /**
     * Rebuilds this unit from the JSON in getJsonString(). Any exception stops the rest of the
     * parse and is only logged, so fields set before the failing step keep their new values and
     * later ones keep their old values. A malformed NOTIFICATION_ALL_FLAG, action list or image
     * list leaves everything after it unset.
     */
    @SuppressLint("InlinedApi")
    public static void updateSNotiFromJson(NotificationUnit sNotification) {

        try {
            String jsonStr = sNotification.getJsonString();
            JSONObject jsonObj = new JSONObject(jsonStr);
            NSLog.d(TAG, "Setting bundle fields for noti");
            // Always overwritten: a missing NOTIFICATION_ITEM_IDENTIFIER resets the DB id to -1,
            // while a missing NOTIFICATION_ID keeps the current id.
            sNotification.setAppliedItemDBID(getIntFromJsonObject(jsonObj, "NOTIFICATION_ITEM_IDENTIFIER", -1));
            sNotification.setNotificationID(getIntFromJsonObject(jsonObj, "NOTIFICATION_ID", sNotification.getNotificationID()));
            sNotification.setCustomField1(getStringFromJsonObject(jsonObj, "NOTIFICATION_CUSTOM_FIELD1", ""));
            sNotification.setCustomField2(getStringFromJsonObject(jsonObj, "NOTIFICATION_CUSTOM_FIELD2", ""));
            sNotification.setContactName(getStringFromJsonObject(jsonObj, "NOTIFICATION_CONTACT_NAME", ""));
            sNotification.setLaunchApplication(getStringFromJsonObject(jsonObj, "NOTIFICATION_LAUNCH_INTENT", ""));
            sNotification.setLaunchAccApplication(getStringFromJsonObject(jsonObj, "NOTIFICATION_LAUNCH_TOACC_INTENT", ""));

            // The app icon is stored differently per source: source 3 carries bytes, source 2 a
            // string converted with stringToByte. For any other source the thumbnail is left
            // untouched. setThumbnail ignores null or empty input, so a missing icon never clears
            // an earlier one.
            if (sNotification.getSource() == 3)
                sNotification.setThumbnail(getByteArrayFromJsonObject(jsonObj, "NOTIFICATION_APP_ICON"));
            else if (sNotification.getSource() == 2)
                sNotification.setThumbnail(ConvertUtil.stringToByte(getStringFromJsonObject(jsonObj, "NOTIFICATION_APP_ICON", null)));

            sNotification.setContentTitle(getStringFromJsonObject(jsonObj, "CONTENT_TITLE", ""));
            sNotification.setContentText(getStringFromJsonObject(jsonObj, "CONTENT_TEXT", ""));
            String small_icon_uri = getStringFromJsonObject(jsonObj, "SMALL_ICON_URI", "");
            // Types 1, 2 and 4 are loaded here and 3 further down. Each call is skipped when the
            // unit already holds a URI of that type.
            loadIconInfo(sNotification, 1, small_icon_uri);
            String large_icon_uri = getStringFromJsonObject(jsonObj, "LARGE_ICON_URI", "");
            loadIconInfo(sNotification, 2, large_icon_uri);
            String big_picture_icon_uri = getStringFromJsonObject(jsonObj, "BIG_PICTURE_URI", "");
            loadIconInfo(sNotification, 4, big_picture_icon_uri);
            sNotification.setAddline(getStringFromJsonObject(jsonObj, "ADD_LINE", ""));
            sNotification.setSummaryText(getStringFromJsonObject(jsonObj, "SUMMARY_TEXT", ""));
            sNotification.setBigText(getStringFromJsonObject(jsonObj, "BIG_CONTENT_TEXT", ""));
            sNotification.setBigContentTitle(getStringFromJsonObject(jsonObj, "BIG_CONTENT_TITLE", ""));
            String big_large_icon_uri = getStringFromJsonObject(jsonObj, "BIG_LARGE_ICON_URI", "");
            loadIconInfo(sNotification, 3, big_large_icon_uri);
            sNotification.setInfoText(getStringFromJsonObject(jsonObj, "INFO_TEXT", ""));
            sNotification.setExtraSubText(getStringFromJsonObject(jsonObj, "SUB_TEXT", ""));
            sNotification.setRichjson(getStringFromJsonObject(jsonObj, "NOTIFICATION_DATA", ""));
            sNotification.setAlertType(getIntFromJsonObject(jsonObj, "NOTIFICATION_ALERT_TYPE", 0));
            sNotification.setGroupKey(getStringFromJsonObject(jsonObj, "NOTI_GROUP_KEY", ""));
            sNotification.setSortKey(getStringFromJsonObject(jsonObj, "NOTI_SORT_KEY", ""));

            // These are set only when the key is present, so values set earlier survive a JSON
            // that lacks them.
            if (jsonObj.has("ASSOCIATED_NOTI_ID"))
                sNotification.setAssociatedNotiID(getIntFromJsonObject(jsonObj, "ASSOCIATED_NOTI_ID",
                        -1));

            if (jsonObj.has("ASSOCIATED_NOTI_TAG"))
                sNotification.setAssociatedNotiTag(getStringFromJsonObject(jsonObj, "ASSOCIATED_NOTI_TAG",
                        "#%_VALUE_NULL_%#"));

            if (jsonObj.has("NOTIFICATION_ALL_FLAG"))
                sNotification.setAllFlag(jsonObj.getInt("NOTIFICATION_ALL_FLAG"));

            // The action list arrives as a JSON string that is parsed again. Reading is bounded by
            // both action_count and the three slots, and absent slots are skipped. Parsed actions
            // are appended to the existing list, so running this twice on one unit doubles the
            // actions.
            if (jsonObj.has("NOTIFICATION_ACTION_LIST")) {
                String[] actionTag = {"action_item1", "action_item2", "action_item3"};

                JSONObject jsonActionObj = new JSONObject(getStringFromJsonObject(jsonObj, "NOTIFICATION_ACTION_LIST", ""));
                int noOfAction = jsonActionObj.getInt("action_count");

                for (int index = 0; index < noOfAction && index < actionTag.length; index++) {
                    if(jsonActionObj.has(actionTag[index])) {
                        NotificationAction action = new NotificationAction();
                        action.fromJson(jsonActionObj.getJSONObject(actionTag[index]));
                        sNotification.addAction(action);
                    }
                }
            }

            if (jsonObj.has("NOTIFICATION_EXTRA_EXTENDER"))
                sNotification.setExtraExtender(jsonObj.getString("NOTIFICATION_EXTRA_EXTENDER"));

            if (jsonObj.has("NOTIFICATION_WEARABLE_EXTEND_JSON"))
                sNotification.setWearExtender(jsonObj.getString("NOTIFICATION_WEARABLE_EXTEND_JSON"));

            // Both image lists are replaced wholesale rather than merged. Every element must be a
            // string or the cast throws and ends the parse.
            if (jsonObj.has("NOTIFICATION_ALL_IMAGE_LIST")) {
                ArrayList<Uri> uriAllImageList = new ArrayList<Uri>();
                JSONArray arr = jsonObj.getJSONArray("NOTIFICATION_ALL_IMAGE_LIST");
                int size = arr.length();
                for (int i = 0; i < size; i++) {
                    uriAllImageList.add(Uri.parse((String) arr.get(i)));
                }
                sNotification.setAllImageUris(uriAllImageList);
            }

            if (jsonObj.has("NOTIFICATION_IMAGE_FOR_SEND_LIST")) {
                ArrayList<Uri> uriList = new ArrayList<Uri>();
                JSONArray arr = jsonObj.getJSONArray("NOTIFICATION_IMAGE_FOR_SEND_LIST");
                int size = arr.length();
                for (int i = 0; i < size; i++) {
                    uriList.add(Uri.parse((String) arr.get(i)));
                }
                sNotification.setImageForSendUris(uriList);
            }

            // Routing is enabled only for the value 1; any other number turns it off.
            if(jsonObj.has("[NS]extra_enable_panel_noti")){
                NSLog.d(TAG, "jsonObj.getInt(BundleFields.EXTRA_ENABLE_PANEL_NOTI) : " + jsonObj.getInt("[NS]extra_enable_panel_noti"));
                sNotification.setRoutingCondition(jsonObj.getInt("[NS]extra_enable_panel_noti") == 1);
            }

            // An empty or missing uuid keeps the current one. A malformed value throws from
            // UUID.fromString and is caught below, and since this is the last step nothing else is
            // lost.
            String tempUUID = getStringFromJsonObject(jsonObj, "uuid", "");
            if (!tempUUID.equals("")) {
                sNotification.setUuid(UUID.fromString(tempUUID));
            }
        } catch (Exception innerEx) {
            NSLog.e(TAG, innerEx.getMessage());
            innerEx.printStackTrace();
        }
    }

    /**
     * Fills image slot i (1 small, 2 large, 3 big large, 4 big picture) from the image cache. It
     * does nothing for an empty URI or for source 7. A URI already on the unit wins and the cache
     * is not read, which keeps icons set by setIconUriByCacheDb from being overwritten.
     */
    private static void loadIconInfo(NotificationUnit sNotification, int i, String icon_uri) {
        if (!icon_uri.isEmpty() && sNotification.getSource()!= 7) {
            if(null != sNotification.getIconUri(i) && !sNotification.getIconUri(i).isEmpty()) {
                NSLog.d(TAG, "updateSNotiFromBundle:loadIconInfo(" + i + ") ICON URI already loaded " + icon_uri);
            } else {
                byte[] bytes = NotificationData.getInstance().getDBProvider().getCachedImageByUri(Uri.parse(icon_uri));
                if (bytes != null) {
                    // the cached image carries a 5-byte header before the image data
                    sNotification.setIcon(i, Arrays.copyOfRange(bytes, 5, bytes.length));
                    // The URI is recorded only after the image bytes are set, so a slot with a URI
                    // always had cached bytes at load time.
                    sNotification.setIconUri(i, icon_uri);
                    NSLog.d(TAG, "updateSNotiFromBundle:loadIconInfo("+i+") ICON URI from bundle " + icon_uri);
                } else
                    NSLog.d(TAG, "updateSNotiFromBundle:loadIconInfo("+i+") getCachedImageByUri is empty");
            }
        }
    }

    /**
     * Writes newText into the JSON only when it differs from the current value. A missing key
     * counts as "", so newText "" on an absent key is a no-op. Null newText is never written. On a
     * change the whole object is re-serialised into mJsonStr and true is returned.
     */
    public boolean updateStringToJsonObject(JSONObject jsonObject, String bundleField, String newText) {
        boolean bRet = false;

        if (jsonObject == null) {
            NSLog.d(TAG, "updateStringToJsonObject : jsonObject is null!");
            return bRet;
        }

        String oldText = NotificationUnit.getStringFromJsonObject(jsonObject, bundleField, "");

        if (newText != null && !newText.equals(oldText)) {
            NSLog.d(TAG, bundleField + " updation to " + newText);
            try {
                jsonObject.put(bundleField, newText);
            } catch (JSONException e) {
                NSLog.d(TAG, "error writing object" + e.toString());
            }
            // Keeps mJsonStr in step with the edited object, so a later updateSNotiFromJson sees
            // the new value.
            setJsonString(jsonObject.toString());
            bRet = true;
        } else {
            NSLog.d(TAG, "Ignore " + bundleField + " updation : URI from Bundle = " + oldText);
        }
        return bRet;
    }

    /**
     * Ensures the image of the given type is in the cache and points the unit's URI for that type
     * at it. Lookup is by app id and image hash, and -1 means not found. Returns true only when a
     * new row was inserted. A cache hit still sets the URI but returns false, and a failed insert
     * sets nothing. incrementalId is only logged.
     */
    public boolean setIconUriByCacheDb(int cacheImageType, int app_ID, int incrementalId) {
        boolean bAdded = false;
        if(NotificationData.getInstance().getDBProvider() == null) {
            NSLog.e(TAG, "getUriID() gDbProvider is null!");
            return false;
        }

        byte[] image = getIcon(cacheImageType);
        String hash = CommonUtil.generateHash(image);

        long uri_id = NotificationData.getInstance().getDBProvider().isImageCached(String.valueOf(app_ID), hash, cacheImageType, "", -1);
        NSLog.d(TAG, "cache check for type [" + cacheImageType + "] uri_id = " + uri_id + " incrementalId : "+incrementalId);
        // -1 from isImageCached means no matching image for this app, hash and type.
        if (uri_id == -1) {
            //add to cache
            uri_id = NotificationData.getInstance().getDBProvider().addImageToCache(-1, String.valueOf(app_ID), cacheImageType, hash, image, "");
            if (uri_id == -1) {
                NSLog.d(TAG, "Failed to insert image into DB");
            } else {
                bAdded = true;
                NSLog.d(TAG, "image not found in cache, new uri_id = " + uri_id);
                String uri = "content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/"
                        + uri_id;
                setIconUri(cacheImageType, uri);
            }
        } else {
            String uri = "content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/"
                    + uri_id;
            setIconUri(cacheImageType, uri);
        }

        return bAdded;
    }

    /**
     * Uses the sequence number as the incremental id, which the overload above only logs.
     */
    public boolean setIconUriByCacheDb(int cacheImageType, int app_ID) {
       return setIconUriByCacheDb( cacheImageType,  app_ID, sequenceNumber);
    }

    // image types: 1 small icon, 2 large icon, 3 big large icon, 4 big picture
    public byte[] getIcon(int cacheImageType) {
        byte[] image = null;
        if(cacheImageType == 1) {
            image = getSmallIcon();
        } else if(cacheImageType == 2) {
            image = getLargeIcon();
        } else if(cacheImageType == 3) {
            image = getBigLargeIcon();
        } else if(cacheImageType == 4) {
            image = getBigpicture();
        } else {
            NSLog.e(TAG, "getIcon() Not available type : "  + cacheImageType);
        }
        return image;
    }

    public String getIconUri(int cacheImageType) {
        String uri = "";
        if(cacheImageType == 1) {
            uri = getsmallIconURL();
        } else if(cacheImageType == 2) {
            uri = getlargeIconURL();
        } else if(cacheImageType == 3) {
            uri = getbigLargeIconURL();
        } else if(cacheImageType == 4) {
            uri = getBigPictureURL();
        } else {
            NSLog.e(TAG,"getIconUri() Not available type : " + cacheImageType);
        }
        return uri;
    }

    public void setIconUri(int cacheImageType, String uri) {
        if(cacheImageType == 1) {
            setsmallIconURL(uri);
        } else if(cacheImageType == 2) {
            setlargeIconURL(uri);
        } else if(cacheImageType == 3) {
            setbigLargeIconURL(uri);
        } else if(cacheImageType == 4) {
            setBigPictureURL(uri);
        }
        NSLog.d(TAG, "setIconUri() : " + cacheImageType);
    }

    public void setIcon(int cacheImageType, byte[] image) {
        if(cacheImageType == 1) {
            setSmallIcon(image);
        } else if(cacheImageType == 2) {
            setLargeIcon(image);
        } else if(cacheImageType == 3) {
            setBigLargeIcon(image);
        } else if(cacheImageType == 4) {
            setBigpicture(image);
        }
        NSLog.d(TAG, "setIcon() : " + cacheImageType);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setReceivedRequest(boolean receivedRequest) {
        isReceivedRequest = receivedRequest;
    }

    public boolean isReceivedRequest() {
        return isReceivedRequest;
    }

    /**
     * The source type the host manager files the app under: 4 for alert notifications (sources up
     * to 3, and source 5 with its routing condition set), otherwise 2.
     */
    public int getGearManagerSourceType() {
        if (getSource() == 5 && getRoutingCondition()) {
            return 4;
        } else if (getSource() <= 3) {
            return 4;
        }
        return 2;
    }
}
