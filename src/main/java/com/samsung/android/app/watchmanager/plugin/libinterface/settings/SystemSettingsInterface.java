package com.samsung.android.app.watchmanager.plugin.libinterface.settings;

import android.view.accessibility.AccessibilityManager;

/**
 * Names of the phone's settings, which differ between the maker's frameworks, and the few
 * settings read through the framework itself.
 */
public interface SystemSettingsInterface {
    String ENABLED_NOTIFICATION_LISTENERS();
    String DORMANT_SWITCH_ONOFF();
    String DORMANT_DISABLE_NOTIFICATIONS();
    String DORMANT_ALWAYS();
    String DORMANT_START_HOUR();
    String DORMANT_START_MIN();
    String DORMANT_END_HOUR();
    String DORMANT_END_MIN();
    String DORMANT_DISABLE_ALARM_AND_TIMER();
    String DORMANT_DISABLE_INCOMING_CALLS();
    String MASTER_MOTION();
    String MOTION_ENGINE();
    int isProductShip();
    String FONT_SIZE();
    String DORMANT_ALLOW_LIST();
    String EASY_INTERACTION();
    String SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED();
    String SEM_COLOR_BLIND_SWITCH();
    String SEM_GREYSCALE_MODE();
    String SEM_HIGH_CONTRAST();
    boolean isScreenReaderEnabled(AccessibilityManager accessibilityManager);
}
