package com.samsung.accessory.goproviders.sanotificationservice.others;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;

import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiConstructor
{
    private static final String TAG = "SANotificationServiceNotificationConstructor";

    public NotiConstructor()
    {
    }

    /**
     * Source 7 gets a fixed component list, and every other source builds its list from the
     * notification's fields. Both paths replace the component array of notificationInfo in place.
     */
    public NotiComponent makeForwardNotificationComponent (NotificationInfo notificationInfo, int notificationSequenceNumber, NotificationUnit sNotification)
    {
        NSLog.v(TAG, "makeNotificationComponent(" + notificationInfo.getDeviceId() + ", "+ Integer.toString(notificationInfo.getAppId()) + ", "+ notificationSequenceNumber + ")");
        if (sNotification.getSource() == 7) {
            return createComponetV2SDK(notificationInfo, notificationSequenceNumber, sNotification);
        } else {
            return createComponentOtherNoti(notificationInfo, notificationSequenceNumber, sNotification);
        }
    }

    public NotiComponent makeForwardRichNotificationErrorToastComponent (NotificationInfo notificationInfo, int notificationSequenceNumber, NotificationUnit sNotification)
    {
        NSLog.d(TAG, "makeNotificationComponent(" + notificationInfo.getDeviceId() + ", "+ Integer.toString(notificationInfo.getAppId()) + ", "+ notificationSequenceNumber + ")");
        return createComponentORichNotificationErrorToast(notificationInfo, notificationSequenceNumber, sNotification);

    }

    /**
     * Builds the component list from the fields this notification actually carries, then fills the
     * header. The JSON string in the database may be rewritten as a side effect.
     */
    private NotiComponent createComponentOtherNoti(NotificationInfo notificationInfo, int notificationSequenceNumber, NotificationUnit sNotification)
    {
        NSLog.d(TAG, "createComponentOtherNoti()");

        boolean remove_appname_thumbnail = false;
        boolean add_acc_launch_data = false;
        boolean add_host_launch_data = false;
        boolean add_customfield1 = false;
        boolean add_customfield2 = false;
        boolean add_itemDBID = false;
        boolean add_notificationID = true;  // All notification need to be added.
        boolean add_windowID = true;
        boolean add_contactName = false;

        boolean add_content_title = false;
        boolean add_content_text = false;
        boolean add_small_icon = false;
        boolean add_small_icon_only_uri = false;
        boolean add_large_icon = false;
        boolean add_large_icon_only_uri = false;
        boolean add_big_picture = false;
        boolean add_line = false;
        boolean add_summary_text = false;
        boolean add_big_text = false;
        boolean add_big_content_tile = false;
        boolean add_big_large_icon = false;
        boolean add_big_large_icon_only_uri = false;
        boolean add_info_text = false;
        boolean add_sub_text = false;
        boolean add_alert_type = false;
        boolean add_panel_actions = false;
        boolean add_wear_actions = false;
        boolean add_group_key = false;
        boolean add_sort_key = false;
        boolean add_all_flag = false;
        boolean add_image_list = false;
        boolean add_extra_extender = false;
        boolean update_bundle = false;
        boolean add_color = false;

        String jsonStr = sNotification.getJsonString();
        // Stays null if the stored string does not parse.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            NSLog.d(TAG, "error writing object" + e.toString());
        }

        if (sNotification.getLaunchAccApplication() != null && sNotification.getLaunchAccApplication().length() > 0)
        {
            add_acc_launch_data = true;
        }

        if (sNotification.getLaunchApplication() != null && sNotification.getLaunchApplication().length() > 0)
        {
            add_host_launch_data = true;
        }

        int app_ID = notificationInfo.getAppId();
        int incremental_id = sNotification.getSequenceNumber();

        if (!sNotification.getContentTitle().equals(""))
            add_content_title = true;
        if (!sNotification.getContentText().equals(""))
            add_content_text = true;


        if (sNotification.getSmallIcon() != null) {
            // setIconUriByCacheDb decides whether the full icon is sent, and isSendAllImage forces
            // it. Whenever a small icon exists, exactly one of add_small_icon and
            // add_small_icon_only_uri ends up true. The large and big-large icon blocks below
            // follow the same rule.
            add_small_icon = sNotification.setIconUriByCacheDb(1,app_ID,-1);
            if (sNotification.isSendAllImage())
                add_small_icon = true;
            if (!add_small_icon) {
                add_small_icon_only_uri = true;
            }
            // Records the icon URI in the notification's JSON. The stored JSON is rewritten at the
            // end only when update_bundle is true.
            update_bundle = sNotification.updateStringToJsonObject(jsonObj,"SMALL_ICON_URI", sNotification.getsmallIconURL());
        }

        if (sNotification.getLargeIcon() != null)  {
            add_large_icon = sNotification.setIconUriByCacheDb(2,app_ID,-1);
            if (sNotification.isSendAllImage())
                add_large_icon = true;
            if (!add_large_icon) {
                add_large_icon_only_uri = true;
            }
            update_bundle = sNotification.updateStringToJsonObject(jsonObj,"LARGE_ICON_URI", sNotification.getlargeIconURL());
        }

        if (sNotification.getBigpicture() != null)
            add_big_picture = true;
        if (!sNotification.getAddline().equals(""))
            add_line = true;
        if (!sNotification.getSummaryText().equals(""))
            add_summary_text = true;
        if (!sNotification.getBigText().equals(""))
            add_big_text = true;
        if (!sNotification.getBigContentTitle().equals(""))
            add_big_content_tile = true;
        if (sNotification.getBigLargeIcon() != null)  {
            add_big_large_icon = sNotification.setIconUriByCacheDb(3,app_ID,-1);
            if (sNotification.isSendAllImage())
                add_big_large_icon = true;
            if (!add_big_large_icon) {
                add_big_large_icon_only_uri = true;
            }
            update_bundle = sNotification.updateStringToJsonObject(jsonObj,"BIG_LARGE_ICON_URI", sNotification.getbigLargeIconURL());
        }
        if (!sNotification.getInfoText().equals(""))
            add_info_text = true;
        if (!sNotification.getExtraSubText().equals(""))
            add_sub_text = true;
        // Only source 5 adds the alert type and all-flag values.
        if (sNotification.getSource() == 5)
        {
            add_alert_type = true;
            add_all_flag = true;
        }

        if (sNotification.getActions().size() > 0)
            add_panel_actions = true;
        if (sNotification.getGroupKey() != null && !sNotification.getGroupKey().isEmpty())
            add_group_key = true;
        if (sNotification.getSortKey() != null && !sNotification.getSortKey().isEmpty())
            add_sort_key = true;

        if (NotificationData.getInstance().getDBProvider() != null)
        {
            AppData appData =  NotificationData.getInstance().getDBProvider().getAppDataObjectByAppIDAndDevID(Integer.toString(notificationInfo.getAppId()), notificationInfo.getDeviceId());
            // First sighting of this app for this device. A row is stored, and the app name and
            // thumbnail values are kept so the receiver gets them.
            if (appData == null) // there is no appData info in the DB
            {
                // Create entry for AppData and forward the icon, appname in Component.
                NSLog.d(TAG, "AppData == null, --> Store App. info in DB");
                NotificationData.getInstance().getDBProvider().addAppDataInfo(Integer.toString(notificationInfo.getAppId()), sNotification.getPackage(), "thumbnailURL", 2, notificationInfo.getDeviceId());
                // For a non-zero user on API level 21 or later, the label and icon come from that
                // user's profile through getAppInfoKnox. Otherwise only the label is set, looked
                // up by package name.
                if (sNotification.getNotificationUserId() != 0 && Build.VERSION.SDK_INT >= 21) {
                    getAppInfoKnox(sNotification);
                } else
                    sNotification.setAppLabel(PackageUtil.getAppNameFromPackageName(NotificationData.getInstance().getContext(), sNotification.getPackage()));
            } else // there is appData info in the DB
            {
                // Sources 2 and 3 keep the app name and thumbnail even when the app is already
                // stored. Every other source drops values 6 and 7.
                if (sNotification.getSource() == 2 ||
                        sNotification.getSource() == 3 ) {
                    remove_appname_thumbnail = false;
                } else {
                    remove_appname_thumbnail = true;
                }

                NSLog.d(TAG, "remove_appname_thumbnail = " + (remove_appname_thumbnail ? "true, -> App. Info. should not be transfered." : "false, -> App. Info. should be transfered."));
            }
        }

        if (sNotification.getCustomField1() != null && sNotification.getCustomField1().length() > 0)
            add_customfield1 = true;
        if (sNotification.getCustomField2() != null && sNotification.getCustomField2().length() > 0)
            add_customfield2 = true;
        // -1 means no item ID.
        if (sNotification.getAppliedItemDBID() != -1)
            add_itemDBID = true;
        if (sNotification.getContactName() != null && sNotification.getContactName().length() > 0)
            add_contactName = true;
        if (sNotification.getExtraExtender() != null &&sNotification.getExtraExtender().length() > 0)
            add_extra_extender = true;

        if (sNotification.getWearExtender() != null && sNotification.getWearExtender().length() > 0)
            add_wear_actions = true;

        // With isSendAllImage every cached URI is packed. Otherwise only the URIs from
        // getImageForSendUris are packed.
        if (sNotification.isSendAllImage()) {
            if (sNotification.getAllImageUris() != null && !sNotification.getAllImageUris().isEmpty()) {
                sNotification.setImageUriResponse(createImageBytes(sNotification.getAllImageUris()));
            }
        } else {
            if (sNotification.getImageForSendUris() != null && !sNotification.getImageForSendUris().isEmpty()) {
                sNotification.setImageUriResponse(createImageBytes(sNotification.getImageForSendUris()));
            }
        }

        // A packet longer than 1 byte holds at least one image, so the 1-byte packet with a zero
        // count does not add the image list value.
        if (sNotification.getImageUriResponseByte() != null && sNotification.getImageUriResponseByte().length > 1)
        {
            add_image_list = true;
        }

        // A color of 0 is treated as no color.
        if (sNotification.getColor()!= 0) {
            add_color = true;
        }

        if (update_bundle) {
            NotificationData.getInstance().getDBProvider().updateNotificationJsonString(incremental_id,jsonObj.toString());
        }

        // add_notificationID and add_windowID start true and are never cleared, so this condition
        // always holds and the array is always rebuilt.
        if (remove_appname_thumbnail ||
                add_acc_launch_data ||
                add_host_launch_data ||
                add_customfield1 ||
                add_customfield2 ||
                add_itemDBID ||
                add_notificationID ||
                add_contactName ||
                add_content_title ||
                add_content_text||
                add_small_icon ||
                add_large_icon ||
                add_big_picture ||
                add_line ||
                add_summary_text ||
                add_big_text ||
                add_big_content_tile ||
                add_big_large_icon ||
                add_info_text ||
                add_sub_text||
                add_alert_type ||
                add_panel_actions ||
                add_small_icon_only_uri ||
                add_large_icon_only_uri ||
                add_big_large_icon_only_uri ||
                add_windowID ||
                add_group_key ||
                add_sort_key ||
                add_wear_actions ||
                add_all_flag
                )
        {
            // The counting block and the filling block must test the same flags in step. newArray
            // is sized exactly from this count, so a value counted but not appended leaves a
            // trailing 0, and one appended but not counted overruns the array.
            int originalSize = notificationInfo.getComponent().length;
            int addComponentCount = 0;
            if (add_acc_launch_data)
                addComponentCount++;

            // The -2 assumes the incoming array holds 6 and 7 exactly once each, since the copy
            // loop skips both.
            if (remove_appname_thumbnail)
                addComponentCount = addComponentCount - 2; // remove ComponentAppName, ComponentThumbnail

            if (add_host_launch_data)
                addComponentCount++;

            if (add_customfield1)
                addComponentCount++;

            if (add_customfield2)
                addComponentCount++;

            if (add_itemDBID)
                addComponentCount++;

            if (add_notificationID)
                addComponentCount++;

            if (add_windowID)
                addComponentCount++;

            if (add_contactName)
                addComponentCount++;

            if (add_content_title)
                addComponentCount++;

            if (add_content_text)
                addComponentCount++;

            if (add_small_icon)
                addComponentCount++;

            if (add_small_icon_only_uri)
                addComponentCount++;

            if (add_large_icon)
                addComponentCount++;

            if (add_large_icon_only_uri)
                addComponentCount++;

            if (add_big_picture)
                addComponentCount++;

            if (add_line)
                addComponentCount++;

            if (add_summary_text)
                addComponentCount++;

            if (add_big_text)
                addComponentCount++;

            if (add_big_content_tile)
                addComponentCount++;

            if (add_big_large_icon)
                addComponentCount++;

            if (add_big_large_icon_only_uri)
                addComponentCount++;

            if (add_info_text)
                addComponentCount++;

            if (add_sub_text)
                addComponentCount++;

            if (add_alert_type)
                addComponentCount++;

            if (add_panel_actions)
                addComponentCount++;

            if (add_group_key)
                addComponentCount++;

            if (add_sort_key)
                addComponentCount++;

            if (add_extra_extender)
                addComponentCount++;

            if (add_image_list)
                addComponentCount++;

            if (add_color)
                addComponentCount++;

            if (add_wear_actions)
                addComponentCount++;

            if (add_all_flag)
                addComponentCount++;

            originalSize += addComponentCount; // add more component ...
            int[] newArray = new int[originalSize];

            int it = 0;
            for (int i=0;i<notificationInfo.getComponent().length;i++)
            {
                // Removed ComponentAppName & Thumbnail, if it is already in Database
                if (notificationInfo.getComponent()[i] == 6 && remove_appname_thumbnail)
                    continue;
                if (notificationInfo.getComponent()[i] == 7 && remove_appname_thumbnail)
                    continue;
                newArray[it++] = notificationInfo.getComponent()[i];
            }
            // New values go after the copied originals, in this fixed order.
            if (add_acc_launch_data)
                newArray[it++] = 9;
            if (add_host_launch_data)
                newArray[it++] = 10;
            if (add_customfield1)
                newArray[it++] = 12;
            if (add_customfield2)
                newArray[it++] = 13;
            if (add_itemDBID)
                newArray[it++] = 14;
            if (add_notificationID)
                newArray[it++] = 11;
            if (add_windowID)
                newArray[it++] = 32;
            if (add_contactName)
                newArray[it++] = 15;
            if (add_content_title)
                newArray[it++] = 26;
            if (add_content_text)
                newArray[it++] = 27;
            if (add_small_icon)
                newArray[it++] = 18;
            if (add_small_icon_only_uri)
                newArray[it++] = 100;
            if (add_large_icon)
                newArray[it++] = 19;
            if (add_large_icon_only_uri)
                newArray[it++] = 101;
            if (add_big_picture)
                newArray[it++] = 23;
            if (add_line)
                newArray[it++] = 25;
            if (add_summary_text)
                newArray[it++] = 21;
            if (add_big_text)
                newArray[it++] = 22;
            if (add_big_content_tile)
                newArray[it++] = 24;
            if (add_big_large_icon)
                newArray[it++] = 28;
            if (add_big_large_icon_only_uri)
                newArray[it++] = 102;
            if (add_info_text)
                newArray[it++] = 29;
            if (add_sub_text)
                newArray[it++] = 30;
            if (add_alert_type)
                newArray[it++] = 31;
            if (add_panel_actions)
                newArray[it++] = 16;
            if (add_group_key)
                newArray[it++] = 33;
            if (add_sort_key)
                newArray[it++] = 34;
            if (add_extra_extender)
                newArray[it++] = 38;
            if (add_image_list)
                newArray[it++] = 40;
            if (add_color)
                newArray[it++] = 43;
            if (add_wear_actions)
                newArray[it++] = 41;
            if (add_all_flag)
                newArray[it++] = 36;

            // Replaces the array on the caller's NotificationInfo. The header's attribute count
            // below is read from this new array.
            notificationInfo.setComponent(newArray);
        }

        NotiComponent component = new NotiComponent();
        // Urgent only when the status is exactly 1.
        component.getHeaderComponent().setUrgent(sNotification.getUrgentStatus() == 1 ? true : false);
        component.getHeaderComponent().setCategoryID(0);
        component.getHeaderComponent().setAppID(notificationInfo.getAppId());
        component.getHeaderComponent().setNotificationSequenceNumber(notificationSequenceNumber);
        component.setNotificationInfo(notificationInfo);
        // Type 0 for a pop-up, 5 otherwise.
        if (sNotification.getIsPopUp())
            component.getHeaderComponent().setType(0);
        else
            component.getHeaderComponent().setType(5);

        // Must come after setComponent so the count matches the final array length.
        component.getHeaderComponent().setAttributeCount(notificationInfo.getComponent().length);

        // Sources below 5 pass through unchanged. Any other source is sent as 0 when a pending
        // intent exists and 1 when it does not.
        if (sNotification.getSource() < 5)
        {
            component.getHeaderComponent().setSource(sNotification.getSource());
        } else
        {
            if (sNotification.getPendingIntent() != null)
                component.getHeaderComponent().setSource(0);
            else
                component.getHeaderComponent().setSource(1);
        }

        return component;
    }

    private NotiComponent createComponetV2SDK(NotificationInfo notificationInfo, int notificationSequenceNumber, NotificationUnit sNotification){
        NSLog.d(TAG, "createComponetV2SDK()");

        // This list is fixed for this path and does not depend on which fields are filled.
        ArrayList<Integer> componentList = new ArrayList<>();

        componentList.add(0);
        componentList.add(3);
        componentList.add(7);
        componentList.add(21);
        componentList.add(22);

        // window ID only when associated with another notification
        if(sNotification.getAssociatedNotiID() != -1) {
            // Only added when getAssociatedNotiID is not -1, that is, when there is an associated
            // notification.
            componentList.add(32);
        }

        int[] components = new int[componentList.size()];
        int i=0;
        for(final Integer componentValue: componentList) {
            components[i++] = componentValue;
        }
        notificationInfo.setComponent(components);
        NSLog.d(TAG, "current Source value : " + sNotification.getSource());
        NotiComponent component = new NotiComponent();
        component.getHeaderComponent().setUrgent(sNotification.getUrgentStatus() == 1 ? true : false);
        component.getHeaderComponent().setSource(sNotification.getSource());
        component.getHeaderComponent().setCategoryID(18);
        component.getHeaderComponent().setAppID(notificationInfo.getAppId());
        component.getHeaderComponent().setNotificationSequenceNumber(notificationSequenceNumber);
        component.setNotificationInfo(notificationInfo);
        if (sNotification.getIsPopUp())
            component.getHeaderComponent().setType(0);
        else
            component.getHeaderComponent().setType(5);
        component.getHeaderComponent().setAttributeCount(notificationInfo.getComponent().length);
        return component;
    }

    private NotiComponent createComponentORichNotificationErrorToast (NotificationInfo notificationInfo, int notificationSequenceNumber, NotificationUnit sNotification){
        NSLog.d(TAG, "createComponentORichNotificationErrorToast()");

        String richjson = sNotification.getRichjson();
        JSONObject jsonObj;
        // Only a non-empty rich JSON is rewritten, with its "uuid" key removed. On a parse error
        // it is left as it was.
        if (richjson != null && !richjson.isEmpty()) {
            try {
                jsonObj = new JSONObject(richjson);
                jsonObj.remove("uuid");
                sNotification.setRichjson(jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The toast carries a single component, value 20, and uses header type 12.
        final int[] components = new int[1];
        components[0] = 20;

        notificationInfo.setComponent(components);
        NSLog.d(TAG, "current Source value : " + sNotification.getSource());
        NotiComponent component = new NotiComponent();
        component.getHeaderComponent().setUrgent(sNotification.getUrgentStatus() == 1 ? true : false);
        component.getHeaderComponent().setSource(sNotification.getSource());
        component.getHeaderComponent().setCategoryID(18);
        component.getHeaderComponent().setAppID(notificationInfo.getAppId());
        component.getHeaderComponent().setNotificationSequenceNumber(notificationSequenceNumber);
        component.setNotificationInfo(notificationInfo);
        component.getHeaderComponent().setType(12);
        component.getHeaderComponent().setAttributeCount(notificationInfo.getComponent().length);

        return component;
    }

    public NotiComponent makeSyncNotificationComponent(final int notificationSequenceNumber, final String windowID){

        NotiHeaderComponent nhComp = new NotiHeaderComponent();
        nhComp.setAppID(0);
        nhComp.setAttributeCount(0);
        nhComp.setCategoryID(0);
        nhComp.setNotificationSequenceNumber(notificationSequenceNumber);
        nhComp.setType(2);
        nhComp.setUrgent(false);
        nhComp.setSource(-1);
        nhComp.setWindowID(windowID);

        NotificationInfo nInfo = new NotificationInfo();
        // Sync carries no components, which matches the attribute count of 0. Its header type is
        // 2, against 1 for dismiss.
        int[] components = null;
        nInfo.setComponent(components);
        nInfo.setAppId(0);
        nInfo.setDeviceId("DUMMY");
        nInfo.setMaxByte(300);

        NotiComponent nComp = new NotiComponent();
        nComp.setHeaderComponent(nhComp);
        nComp.setNotificationInfo(nInfo);

        return nComp;

    }

    /**
     * Same shape as the sync message except for header type 1.
     */
    public NotiComponent makeDismissNotificationComponent(final int notificationSequenceNumber, final String windowID){

        NotiHeaderComponent nhComp = new NotiHeaderComponent();
        nhComp.setAppID(0);
        nhComp.setAttributeCount(0);
        nhComp.setCategoryID(0);
        nhComp.setNotificationSequenceNumber(notificationSequenceNumber);
        nhComp.setType(1);
        nhComp.setUrgent(false);
        nhComp.setSource(-1);
        nhComp.setWindowID(windowID);

        NotificationInfo nInfo = new NotificationInfo();
        int[] components = null;
        nInfo.setComponent(components);
        nInfo.setAppId(0);
        nInfo.setDeviceId("DUMMY");
        nInfo.setMaxByte(300);

        NotiComponent nComp = new NotiComponent();
        nComp.setHeaderComponent(nhComp);
        nComp.setNotificationInfo(nInfo);

        return nComp;
    }

    public NotiComponent makeSyncNotificationComponent(final int notificationSequenceNumber){
        // Sends no window ID.
        return makeSyncNotificationComponent(notificationSequenceNumber, null);
    }

    /**
     * Single component 7, header type 6 and sequence number 0.
     */
    public NotiComponent makeAppDataComponent(final int appID){
        int[] components = new int[1];
        components[0] = 7;

        NotificationInfo nInfo = new NotificationInfo();
        nInfo.setComponent(components);
        nInfo.setAppId(appID);
        nInfo.setDeviceId("DUMMY");
        nInfo.setMaxByte(300);

        NotiHeaderComponent nhComp = new NotiHeaderComponent();
        nhComp.setAppID(appID);
        nhComp.setAttributeCount(nInfo.getComponent().length);
        nhComp.setCategoryID(0);
        nhComp.setNotificationSequenceNumber(0);
        nhComp.setType(6);
        nhComp.setUrgent(false);
        nhComp.setSource(-1);

        NotiComponent nComp = new NotiComponent();
        nComp.setHeaderComponent(nhComp);
        nComp.setNotificationInfo(nInfo);

        return nComp;
    }

    public NotiComponent makeAckComponent (final boolean isSuccess, int sequenceID, int actionID )
    {
        // Defaults to header type 13 and app ID 0.
        return makeAckComponent(13, isSuccess, sequenceID, actionID, 0);
    }
    public NotiComponent makeAckComponent (int type, final boolean isSuccess, int sequenceID, int actionID, int appId )
    {
        int[] components = new int[1];

        // 35 marks success and 37 marks failure.
        if (isSuccess)
            components[0] = 35;
        else
            components[0] = 37;

        NotificationInfo nInfo = new NotificationInfo();
        nInfo.setComponent(components);
        nInfo.setAppId(appId);

        // The action ID travels in the device ID field as a decimal string, so 42 becomes "42".
        nInfo.setDeviceId(String.valueOf(actionID));

        nInfo.setMaxByte(300);

        NotiHeaderComponent nhComp = new NotiHeaderComponent();
        nhComp.setAppID(appId);
        nhComp.setAttributeCount(nInfo.getComponent().length);
        nhComp.setCategoryID(0);
        nhComp.setNotificationSequenceNumber(sequenceID);
        nhComp.setType(type);
        nhComp.setUrgent(false);
        nhComp.setSource(-1);

        NotiComponent nComp = new NotiComponent();
        nComp.setHeaderComponent(nhComp);
        nComp.setNotificationInfo(nInfo);

        return nComp;
    }

    /**
     * Uses the same header type 12 as the error toast, but with component 0 and a null device ID.
     */
    public NotiComponent makeSendNSCreateTimeComponent(){
        int[] components = new int[1];
        components[0] = 0;

        NotificationInfo nInfo = new NotificationInfo();
        nInfo.setComponent(components);
        nInfo.setAppId(0);
        nInfo.setDeviceId(null);
        nInfo.setMaxByte(300);

        NotiHeaderComponent nhComp = new NotiHeaderComponent();
        nhComp.setAppID(0);
        nhComp.setAttributeCount(nInfo.getComponent().length);
        nhComp.setCategoryID(0);
        nhComp.setNotificationSequenceNumber(0);
        nhComp.setType(12);
        nhComp.setUrgent(false);
        nhComp.setSource(-1);

        NotiComponent nComp = new NotiComponent();
        nComp.setHeaderComponent(nhComp);
        nComp.setNotificationInfo(nInfo);

        return nComp;
    }

    /**
     * Creates a byte array with a short header and data <BR>
     *
     * @param uriList
     *            uris of the cached images.
     *
     * @return byte array. If there is no image to send, return null.
     */
     @Nullable
    private static byte[] createImageBytes(@NonNull List<Uri> uriList) {
        // Returns null for a null or empty list. If every URI is skipped, the result is a single
        // byte holding 0.
        if (null == uriList || uriList.isEmpty()) {
            NSLog.e(TAG, "createImageBytes() uriList is null or empty!");
            return null;
        }

        // Starts at 1 to reserve the count byte.
        int size = 1; // first byte is number of image data in packet
        Uri uri;
        LinkedList<byte[]> orders = new LinkedList<>();
        int totalAddedImageCount = 0;
        Iterator iter = uriList.iterator();

        while (iter.hasNext()) {
            uri = (Uri) iter.next();
            NSLog.d(TAG, "[retrieve imageuris]Image Uri : " + uri.toString());
            try{
                byte [] imageResult = NotificationData.getInstance().getDBProvider().getCachedImageByUri(uri);
                if(null != imageResult){
                    byte [] uriResult =  ConvertUtil.stringToByte(uri.toString());
                    // 65535 is the largest length two bytes can carry, and the cast to short keeps
                    // the same low 16 bits. Longer URIs are skipped whole, not truncated, and
                    // their image is not sent.
                    if(uriResult.length > 65535){
                        NSLog.e(TAG, "encoded uri length is too long" + uriResult.length);
                        continue;
                    }
                    // Exactly 2 bytes are reserved for the length, so shortToByte must yield two
                    // bytes or size will not match what the copy loop writes.
                    size = size + 2; // 2 byte for total uri length
                    size = size + uriResult.length;
                    size = size + imageResult.length;


                    // These three entries must be queued together and in this order, since the
                    // copy loop concatenates them with no separators.
                    orders.add(ConvertUtil.shortToByte((short) uriResult.length));
                    orders.add(uriResult);
                    orders.add(imageResult);
                    totalAddedImageCount++;

                } else {
                    NSLog.w(TAG,"Query image result is null.");
                }
            }catch(Exception e){
                // A failing URI is logged and skipped, and the rest of the list still goes into
                // the packet.
                NSLog.w(TAG,"Query image failed for " + uri,e);
            }
        }

        // Packet layout: one count byte, then for each image a 2-byte URI length, the URI bytes
        // and the image bytes, in the order queued in orders. Two images with 10- and 20-byte URIs
        // and 100- and 200-byte images give 1 + (2+10+100) + (2+20+200) = 335 bytes.
        byte[] packet = new byte[size];
        // The cast keeps only the low 8 bits of the count.
        packet[0] = (byte)totalAddedImageCount; // first index is all images count.
        int curr_it = 1;
        for(int i =0;i<orders.size();i++){
            byte [] tmp = orders.get(i);
            System.arraycopy(tmp, 0, packet, curr_it, tmp.length);
            curr_it = curr_it + tmp.length;
        }
        NSLog.d(TAG, "Image packet length" + packet.length);

        return packet;
    }

    /**
     * Retrieve application Icon and name retrieved from PackageManager
     *
     * @param sNotification
     *            SAnotification unit
     */
    private void getAppInfoKnox(NotificationUnit sNotification) {
        PackageUtil.getAppInfoKnox(NotificationData.getInstance().getContext(), sNotification);
    }


}
