/*
 * Supplies the string keys of system settings (notification listeners, the dormant schedule and
 * its exceptions, motion, font size, accessibility) as methods returning fixed names, plus two
 * runtime checks. isProductShip calls Debug.isProductShip by reflection and maps a null result to
 * 0. isScreenReaderEnabled reads two flags from the AccessibilityManager it is given. The class
 * keeps no state.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.settings;

import android.os.Debug;
import android.view.accessibility.AccessibilityManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.settings.SystemSettingsInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class SystemSettings implements SystemSettingsInterface {
    @Override
    public String ENABLED_NOTIFICATION_LISTENERS() {
        return "enabled_notification_listeners";
    }

    @Override
    public String DORMANT_SWITCH_ONOFF() {
        return "dormant_switch_onoff";
    }

    @Override
    public String DORMANT_DISABLE_NOTIFICATIONS() {
        return "dormant_disable_notifications";
    }

    @Override
    public String DORMANT_ALWAYS() {
        return "dormant_always";
    }

    @Override
    public String DORMANT_START_HOUR() {
        // The dormant start and end times are stored as separate hour and minute keys, four in
        // all.
        return "dormant_start_hour";
    }

    @Override
    public String DORMANT_START_MIN() {
        return "dormant_start_min";
    }

    @Override
    public String DORMANT_END_HOUR() {
        return "dormant_end_hour";
    }

    @Override
    public String DORMANT_END_MIN() {
        return "dormant_end_min";
    }

    @Override
    public String DORMANT_DISABLE_ALARM_AND_TIMER() {
        return "dormant_disable_alarm_and_timer";
    }

    @Override
    public String DORMANT_DISABLE_INCOMING_CALLS() {
        return "dormant_disable_incoming_calls";
    }

    @Override
    public String MASTER_MOTION() {
        return "master_motion";
    }

    @Override
    public String MOTION_ENGINE() {
        return "motion_engine";
    }

    @Override
    public int isProductShip() {
        // When the reflective call yields null, 0 is returned; otherwise the result is unboxed as
        // an Integer, so a result of another type would throw ClassCastException.
        Object ship = ReflectUtil.callStaticMethod(Debug.class, "isProductShip");
        return ship == null ? 0 : (Integer) ship;
    }

    @Override
    public String FONT_SIZE() {
        return "font_size";
    }

    @Override
    public String DORMANT_ALLOW_LIST() {
        return "dormant_allow_list";
    }

    @Override
    public String EASY_INTERACTION() {
        return "easy_interaction";
    }

    /**
     * The method name carries a SEM prefix, but the key it returns has none.
     */
    @Override
    public String SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED() {
        return "accessibility_display_magnification_enabled";
    }

    @Override
    public String SEM_COLOR_BLIND_SWITCH() {
        return "color_blind";
    }

    @Override
    public String SEM_GREYSCALE_MODE() {
        return "greyscale_mode";
    }

    @Override
    public String SEM_HIGH_CONTRAST() {
        return "high_contrast";
    }

    @Override
    public boolean isScreenReaderEnabled(AccessibilityManager accessibilityManager) {
        // Both flags must be true: accessibility enabled with touch exploration off, or the
        // reverse, gives false.
        return accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }
}
