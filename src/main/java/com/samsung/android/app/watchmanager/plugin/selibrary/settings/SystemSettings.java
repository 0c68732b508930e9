/*
 * Supplies settings key names and two device checks by reading static fields and calling methods
 * reflectively through ReflectUtil. Most key getters read a named field from Settings.Secure,
 * Settings.System or Settings.Global and turn a null read into an empty string. Three getters
 * never return, because they throw through ExceptionUtil. Two motion keys are fixed empty strings.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.settings;

import android.os.Debug;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.settings.SystemSettingsInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import com.samsung.android.app.watchmanager.plugin.selibrary.util.ExceptionUtil;

public class SystemSettings implements SystemSettingsInterface {
    @Override
    public String ENABLED_NOTIFICATION_LISTENERS() {
        // SEM_ENABLED_NOTIFICATION_LISTENERS is read from Settings.Secure, unlike the dormant keys
        // below, which come from Settings.System.
        Object retObj = ReflectUtil.callField(Settings.Secure.class, "SEM_ENABLED_NOTIFICATION_LISTENERS");
        // A null read becomes "", so callers always get a String rather than null.
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public String DORMANT_SWITCH_ONOFF() {
        // The dormant getters from here on share one pattern and differ only in the System field
        // they read.
        Object retObj = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_SWITCH_ONOFF");
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public String DORMANT_DISABLE_NOTIFICATIONS() {
        Object retObj = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_DISABLE_NOTIFICATIONS");
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public String DORMANT_ALWAYS() {
        Object retObj = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_ALWAYS");
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public String DORMANT_START_HOUR() {
        Object retObj = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_START_HOUR");
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public String DORMANT_START_MIN() {
        Object retObj = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_START_MIN");
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public String DORMANT_END_HOUR() {
        Object retObj = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_END_HOUR");
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public String DORMANT_END_MIN() {
        Object retObj = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_END_MIN");
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public String DORMANT_DISABLE_ALARM_AND_TIMER() {
        Object retObj = ReflectUtil.callField(Settings.System.class, "SEM_DORMANT_DISABLE_ALARM_AND_TIMER");
        return (retObj == null) ? "" : (String) retObj;
    }

    @SuppressWarnings("unused")
    @Override
    public String DORMANT_DISABLE_INCOMING_CALLS() {
        // throwException always throws IllegalAccessError, so the return after it is never reached
        // and callers get an Error instead of a value.
        ExceptionUtil.throwException("DORMANT_DISABLE_INCOMING_CALLS");
        return null;
    }

    @Override
    public String MASTER_MOTION() {
        // Returns an empty string directly, with no reflective lookup; MOTION_ENGINE below does
        // the same.
        return "";
    }

    @Override
    public String MOTION_ENGINE() {
        return "";
    }

    @Override
    public int isProductShip() {
        // The flag is inverted: semIsProductDev returning Boolean.TRUE gives 0, and false, null or
        // any other result gives 1.
        return (Boolean.TRUE.equals(ReflectUtil.callStaticMethod(Debug.class, "semIsProductDev")) ? 0 : 1);
    }

    @Override
    public String FONT_SIZE() {
        // Font size is the only key here that is read from Settings.Global.
        Object retObj = ReflectUtil.callField(Settings.Global.class, "SEM_FONT_SIZE");
        return (retObj == null) ? "" : (String) retObj;
    }

    @SuppressWarnings("unused")
    @Override
    public String DORMANT_ALLOW_LIST() {
        // Like the incoming-calls getter, this always throws, so no key name is ever produced;
        // EASY_INTERACTION below does the same.
        ExceptionUtil.throwException("DORMANT_ALLOW_LIST");
        return null;
    }

    @SuppressWarnings("unused")
    @Override
    public String EASY_INTERACTION() {
        ExceptionUtil.throwException("EASY_INTERACTION");
        return null;
    }

    @Override
    public String SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED() {
        // Read from Settings.Secure, like the notification-listener key; the three display getters
        // after it read Settings.System.
        Object retObj = ReflectUtil.callField(Settings.Secure.class, "SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED");
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public String SEM_COLOR_BLIND_SWITCH() {
        Object retObj = ReflectUtil.callField(Settings.System.class, "SEM_COLOR_BLIND_SWITCH");
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public String SEM_GREYSCALE_MODE() {
        Object retObj = ReflectUtil.callField(Settings.System.class, "SEM_GREYSCALE_MODE");
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public String SEM_HIGH_CONTRAST() {
        Object retObj = ReflectUtil.callField(Settings.System.class, "SEM_HIGH_CONTRAST");
        return (retObj == null) ? "" : (String) retObj;
    }

    @Override
    public boolean isScreenReaderEnabled(AccessibilityManager accessibilityManager) {
        // Reflective call on the given AccessibilityManager; only Boolean.TRUE counts as enabled,
        // so a null result reads as disabled.
        return Boolean.TRUE.equals(ReflectUtil.callMethod(accessibilityManager, "semIsScreenReaderEnabled"));
    }
}
