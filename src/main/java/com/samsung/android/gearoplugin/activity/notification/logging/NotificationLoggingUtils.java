/*
 * Static helpers that each send one fixed analytics event through SALogUtil.insertSALog, all under
 * the screen id "660". Plain helpers log an event id with a label. Status helpers add "1" or "0"
 * taken from a boolean. Switch-count helpers add a string that NSUIConstants builds from the two
 * toggle counts kept in a LoggingInfo. No state is kept, so the calls can be made in any order and
 * each stands alone.
 */
package com.samsung.android.gearoplugin.activity.notification.logging;

import com.samsung.android.gearoplugin.constant.NSUIConstants;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class NotificationLoggingUtils {

    public static void sendSALogForManageNotification() {
        SALogUtil.insertSALog("660", 6600L, "Manage notifications");
    }

    public static void sendSALogForGearSilentPhoneAlerts() {
        SALogUtil.insertSALog("660", 6610L, "Mute connected phone_Detail");
    }

    public static void sendSALogForNotiIndicator() {
        SALogUtil.insertSALog("660", 6606L, "Notification indicator_Detail");
    }

    public static void sendSALogForSmartRelay() {
        SALogUtil.insertSALog("660", 6612L, "Smart relay_Detail");
    }

    /**
     * Logs only the screen id, with no event id or label, unlike every other helper here.
     */
    public static void sendSALogForEnterNotificationSettings() {
        SALogUtil.insertSALog("660");
    }

    public static void sendSALogForCloseScreen() {
        SALogUtil.insertSALog("660", 1000L, "");
    }

    /**
     * The flag becomes the value string: true gives "1" and false gives "0", so a switch turned on
     * logs event 6603 with the value "1".
     */
    public static void sendSALogForNotificationOnOffStatus(boolean isNotificationOnOff) {
        SALogUtil.insertSALog("660", 6603L, "Notification switch_Status", isNotificationOnOff ? "1" : "0");
    }

    public static void sendSALogForShowWhileGearStatus(boolean isWhileGearActive) {
        SALogUtil.insertSALog("660", 6614L, "Show only while wear_Status", isWhileGearActive ? "1" : "0");
    }

    public static void sendSALogForMuteConnectedPhoneStatus(boolean isMuteConnectedPhone) {
        SALogUtil.insertSALog("660", 6619L, "Mute connected phone_Status", isMuteConnectedPhone ? "1" : "0");
    }

    public static void sendSALogForAutoShowDetails(boolean isAutoShowDetails) {
        SALogUtil.insertSALog("660", 6615L, "Auto show details_Status", isAutoShowDetails ? "1" : "0");
    }

    public static void sendSALogForIndicatorStatus(boolean isIndicatorOnOff) {
        SALogUtil.insertSALog("660", 6616L, "Notification indicator_Status", isIndicatorOnOff ? "1" : "0");
    }

    public static void sendSALogForTurnOnScreenStatus(boolean isTurnOnScreen) {
        SALogUtil.insertSALog("660", 6617L, "Turn on screen_Status", isTurnOnScreen ? "1" : "0");
    }

    public static void sendSALogForShowWhileUsingPhoneStatus(boolean isPhoneActive) {
        SALogUtil.insertSALog("660", 6618L, "Showwhile using phone_Status", isPhoneActive ? "1" : "0");
    }

    public static void sendSALogForSmartRelayStatus(boolean isSmartRelay) {
        SALogUtil.insertSALog("660", 6620L, "Smartrelay_Status", isSmartRelay ? "1" : "0");
    }

    /**
     * loggingInfo must not be null, since both counts are read from it; getOnOff is passed before
     * getOffOn, so the resulting value string depends on that argument order.
     */
    public static void sendSALogForNotificationSwitchCount(NotificationLoggingInfo.LoggingInfo loggingInfo) {
        SALogUtil.insertSALog("660", 6601L, "Notification switch", NSUIConstants.getOnOffCountStirng(loggingInfo.getOnOff(), loggingInfo.getOffOn()));
    }

    /**
     * Same shape as the notification switch count, differing only in event id 6607 and its label.
     */
    public static void sendSALogForIndicatorSwitchCount(NotificationLoggingInfo.LoggingInfo loggingInfo) {
        SALogUtil.insertSALog("660", 6607L, "Notification indicator_Switch", NSUIConstants.getOnOffCountStirng(loggingInfo.getOnOff(), loggingInfo.getOffOn()));
    }

    public static void sendSALogForMuteConnectedPhoneSwitchCount(NotificationLoggingInfo.LoggingInfo loggingInfo) {
        SALogUtil.insertSALog("660", 6611L, "Mute connected phone_Switch", NSUIConstants.getOnOffCountStirng(loggingInfo.getOnOff(), loggingInfo.getOffOn()));
    }

    public static void sendSALogForSmartRelaySwitchCount(NotificationLoggingInfo.LoggingInfo loggingInfo) {
        SALogUtil.insertSALog("660", 6613L, "Smart relay_Switch", NSUIConstants.getOnOffCountStirng(loggingInfo.getOnOff(), loggingInfo.getOffOn()));
    }
}
