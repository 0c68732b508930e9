package com.samsung.accessory.goproviders.sanotificationservice.define;

import android.content.Intent;

/**
 * The events that EventHandler dispatches and the broadcast actions that lead to each of them.
 * Event ordinals are the message what values the handlers are registered under.
 */
public class EventHandlerType {

    public enum Event {
        KNOX,
        MUSIC,
        NOTIFICATION,
        NOTIEVENT,
        HMSAP,
        ACCESSORY
    }

    public static final String[] KNOX_EVENT = {
            "samsung.knox.intent.action.NOTIFICATION_POLICY_CHANGED"
    };

    public static final String[] NOTIFICATION_EVENT = {
            Intent.ACTION_PACKAGE_ADDED,
            Intent.ACTION_PACKAGE_REMOVED,
            Intent.ACTION_SCREEN_ON,
            Intent.ACTION_SCREEN_OFF,
            Intent.ACTION_USER_PRESENT,
            "com.samsung.android.hostmanager.service.START",
            "android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION",
            "com.samsung.android.hostmanager.notification.ACTION_DUMP_NOTI",
            "com.samsung.android.gearlog_sm_request"
    };

    public static final String[] ACCESSORY_EVENT = {
            "com.samsung.cover.OPEN"
    };

    public static final String[] HMSAP_EVENT = {
            "android.intent.action.GEAR_APP_BLOCKED_FROM_GM",
            "android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM",
            "android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR",
            "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE",
            "com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ",
            "android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE"
    };

    public static final String[] INTENT_NOTI_EVENT = {
            "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM",
            "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM",
            "com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR"
    };
}
