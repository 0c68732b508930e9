/*
 * Static helpers that forward notification-settings analytics to SALogUtil, so callers never
 * repeat screen ids, event ids or labels. There are two kinds of call. The insertSALog calls
 * record an event straight away, under screen id "660", except the all-apps switch count, which
 * uses "661". The registerPrefDetailSALog calls store a status value under a key, and booleans are
 * stored as "1" or "0". The switch-count methods read on-to-off and off-to-on counts from a
 * LoggingInfo. No state is kept here, so the methods can be called in any order.
 */
package com.samsung.android.gearoplugin.activity.notification.util.logging;

import android.content.Context;

import com.samsung.android.gearoplugin.constant.NSUIConstants;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class NotificationLoggingUtils {
    public static void sendSALogForManageNotification() {
        SALogUtil.insertSALog("660", 6600L, "Manage notifications");
    }

    public static void sendSALogForMuteConnectedPhone() {
        SALogUtil.insertSALog("660", 6610L, "Mute connected phone_Detail");
    }

    public static void sendSALogForNotificationIndicator() {
        SALogUtil.insertSALog("660", 6606L, "Notification indicator_Detail");
    }

    public static void sendSALogForSmartRelay() {
        SALogUtil.insertSALog("660", 6612L, "Smart relay_Detail");
    }

    public static void sendSALogForEnterNotificationSettings() {
        // Unlike the other event senders, this passes only the screen id, with no event id or
        // label.
        SALogUtil.insertSALog("660");
    }

    public static void sendSALogForCloseScreen() {
        SALogUtil.insertSALog("660", 1000L, "");
    }

    public static void saveSALogForNotificationOnOffStatus(Context context, boolean status) {
        // True is stored as "1" and false as "0". Every boolean status saver below uses the same
        // mapping, so stored values can be compared across keys.
        SALogUtil.registerPrefDetailSALog(context, "6603", status ? "1" : "0");
    }

    public static void saveSALogForShowOnlyWhileWearingStatus(Context context, boolean status) {
        SALogUtil.registerPrefDetailSALog(context, "6614", status ? "1" : "0");
    }

    public static void saveSALogForAutoShowDetails(Context context, boolean status) {
        SALogUtil.registerPrefDetailSALog(context, "6615", status ? "1" : "0");
    }

    public static void saveSALogForIndicatorStatus(Context context, boolean status) {
        SALogUtil.registerPrefDetailSALog(context, "6616", status ? "1" : "0");
    }

    public static void saveSALogForTurnOnScreenStatus(Context context, boolean status) {
        SALogUtil.registerPrefDetailSALog(context, "6617", status ? "1" : "0");
    }

    public static void saveSALogForShowWhileUsingPhoneStatus(Context context, boolean status) {
        SALogUtil.registerPrefDetailSALog(context, "6618", status ? "1" : "0");
    }

    public static void saveSALogForMuteConnectedPhoneStatus(Context context, boolean status) {
        SALogUtil.registerPrefDetailSALog(context, "6619", status ? "1" : "0");
    }

    public static void saveSALogForSmartRelayStatus(Context context, boolean status) {
        SALogUtil.registerPrefDetailSALog(context, "6620", status ? "1" : "0");
    }

    public static void saveSALogForAllAppsStatus(Context context, boolean status) {
        SALogUtil.registerPrefDetailSALog(context, "6604", status ? "1" : "0");
    }

    /**
     * Unlike the boolean savers, this stores the string exactly as given, so the caller is
     * responsible for formatting the count.
     */
    public static void saveSALogForAppsToSelectStatus(Context context, String appsCountString) {
        SALogUtil.registerPrefDetailSALog(context, "6605", appsCountString);
    }

    public static void sendSALogForNotificationSwitchCount(LoggingInfo info) {
        // NSUIConstants.getOnOffCountStirng builds one detail string from the on-to-off count and
        // then the off-to-on count. If info is null, this throws NullPointerException before
        // anything is logged.
        SALogUtil.insertSALog("660", 6601L, "Notification switch", NSUIConstants.getOnOffCountStirng(info.getOnOff(), info.getOffOn()));
    }

    public static void sendSALogForIndicatorSwitchCount(LoggingInfo info) {
        SALogUtil.insertSALog("660", 6607L, "Notification indicator_Switch", NSUIConstants.getOnOffCountStirng(info.getOnOff(), info.getOffOn()));
    }

    public static void sendSALogForMuteConnectedPhoneSwitchCount(LoggingInfo info) {
        SALogUtil.insertSALog("660", 6611L, "Mute connected phone_Switch", NSUIConstants.getOnOffCountStirng(info.getOnOff(), info.getOffOn()));
    }

    public static void sendSALogForSmartRelaySwitchCount(LoggingInfo info) {
        SALogUtil.insertSALog("660", 6613L, "Smart relay_Switch", NSUIConstants.getOnOffCountStirng(info.getOnOff(), info.getOffOn()));
    }

    public static void sendSALogForAllCheckSwitchCount(LoggingInfo info) {
        // Of the events in this class, this is the only one logged under screen id "661" rather
        // than "660".
        SALogUtil.insertSALog("661", 6602L, "All apps", NSUIConstants.getOnOffCountStirng(info.getOnOff(), info.getOffOn()));
    }
}
