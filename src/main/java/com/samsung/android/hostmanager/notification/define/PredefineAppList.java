/*
 * Groups package names into the sets the notification code treats as one kind of app: alarm,
 * calendar, call, email and message. Virtual names such as "call" or "messages" stand for a whole
 * kind. The fixed lists are shared statics. Each get method copies one into a new ArrayList and
 * adds to the copy, often a package name resolved at runtime through PackageUtil. Callers can
 * therefore modify the returned list without touching the shared one.
 */
package com.samsung.android.hostmanager.notification.define;

import android.content.Context;

import com.samsung.android.hostmanager.notification.util.PackageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PredefineAppList {
    /**
     * These virtual names match the normal and alert entries inserted by NotificationDbConstants'
     * default insert.
     */
    public static final List<String> VIRTUAL_NORMAL_PACKAGES = Arrays.asList("email", "messages");
    public static final List<String> VIRTUAL_ALERT_PACKAGES = Arrays.asList("alarm", "calendar", "call");

    private static final List<String> ALARM_PACKAGES = Arrays.asList(PackageName.Samsung.Application.ALARM, PackageName.Samsung.Application.ALARM_CHINA);
    private static final List<String> CALENDAR_PACKAGES = Arrays.asList(PackageName.Samsung.Application.CALENDAR, PackageName.Samsung.Application.CALENDAR_OLD);
    /**
     * Mixes the virtual name "call" with real dialer packages, so a lookup matches either form.
     */
    public static final List<String> INCOMING_CALL_PACKAGES = Arrays.asList("call", PackageName.Samsung.Application.CALL, PackageName.Google.DIALER, PackageName.Google.DIALER_OLD);
    private static final List<String> EMAIL_PACKAGES = Arrays.asList(PackageName.Samsung.Application.EMAIL_OLD, PackageName.Samsung.Application.EMAIL_OLD_UI, PackageName.Samsung.Application.EMAIL_OLD_SYNC, PackageName.Samsung.Application.EMAIL_L_OS_MR_OR_OVER, PackageName.Samsung.Service.KNOX_PORTAL_EMAIL_STUB);
    private static final List<String> MESSAGE_PACKAGES = Arrays.asList(PackageName.Samsung.Application.MESSAGE, PackageName.Samsung.Application.MESSAGE_OLD);

    private static final List<String> THIRD_PARTY_MMS_PACKAGE = Arrays.asList(PackageName.Google.MESSAGE, PackageName.ThirdParty.MESSAGE_HTC, PackageName.ThirdParty.MESSAGE_LG, PackageName.ThirdParty.MESSAGE_PANTECT, PackageName.ThirdParty.MESSAGE_SONY_ERICSSON);

    /**
     * Collections.singletonList is immutable, so this list always holds just "messages".
     */
    public static final List<String> NUMBER_SYNC_NORMAL_PACKAGE = Collections.singletonList("messages");

    public static final List<String> SHOULD_SEND_ONOFF_STATUS = Arrays.asList("call", "messages", "calendar", "alarm");

    /**
     * A fixed-size list from Arrays.asList: its entries may be replaced but not added or removed.
     */
    public static final List<String> ALWAYS_ALLOWED_APP_LIST = Arrays.asList("com.samsung.android.gearoplugin", PackageName.Samsung.Application.GEO_LOOKOUT, PackageName.Samsung.Application.SYSTEM_UI);

    /**
     * The clock package from PackageUtil is appended after the fixed two. If it equals one of
     * them, the list holds that name twice.
     */
    public static ArrayList<String> getAlarmPackages() {
        ArrayList<String> result = new ArrayList<>(ALARM_PACKAGES);
        result.add(PackageUtil.getClockPackageName());

        return result;
    }

    /**
     * Copies the fixed list before adding, so the runtime calendar package never leaks into
     * CALENDAR_PACKAGES.
     */
    public static ArrayList<String> getCalendarPackages(Context context) {
        ArrayList<String> result = new ArrayList<>(CALENDAR_PACKAGES);
        result.add(PackageUtil.getCalendarPackageName(context));

        return result;
    }

    public static ArrayList<String> getMessagePackages(Context context) {
        ArrayList<String> result = new ArrayList<>(MESSAGE_PACKAGES);
        result.add(PackageUtil.getMessagePackageName(context));

        return result;
    }

    public static ArrayList<String> getEmailPackages(Context context) {
        ArrayList<String> result = new ArrayList<>(EMAIL_PACKAGES);
        result.add(PackageUtil.getEmailPackageName(context));

        return result;
    }

    /**
     * Virtual names come first, then email and message packages, then one further email provider
     * package. There is no runtime lookup here, so unlike getEmailPackages it needs no Context.
     */
    public static ArrayList<String> getNormalAppList() {
        ArrayList<String> result = new ArrayList<>(VIRTUAL_NORMAL_PACKAGES);
        result.addAll(EMAIL_PACKAGES);
        result.addAll(MESSAGE_PACKAGES);
        result.add(PackageName.Docomo.EMAIL_PROVIDER);

        return result;
    }

    /**
     * Ends with the virtual "messages", so the list matches both the real packages and the virtual
     * entry.
     */
    public static ArrayList<String> getThirdPartyMessagePackages() {
        ArrayList<String> result = new ArrayList<>(THIRD_PARTY_MMS_PACKAGE);
        result.addAll(MESSAGE_PACKAGES);
        result.add("messages");
        return result;
    }
}
