/*
 * Holds constant package names, an intent extra key and package-name lists as public static
 * fields, with no behavior of its own. In the event code shown, PACKAGE_NAME is the package whose
 * signing certificate other packages are compared against. EXTRA_PACKAGENAME is the intent extra
 * read to learn a broadcast's source package. DCM_PROVIDER_PACKAGENAME lists the mail-provider
 * packages whose alert intents get a special route.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define;

public class PackageList {
    public static final String PACKAGE_NAME = "com.samsung.android.gearoplugin";
    public static final String ACCESSIBILITY_PACKAGE_NAME = "com.samsung.accessibility";
    public static final String TELEGRAM_PACKAGE_NAME = "org.telegram.messenger";
    public static final String SHOW_ON_DEVICE_PACKAGE_NAME = "com.sec.spp.push";
    public static final String GOOGLE_QSEARCH_PACKAGE_NAME = "com.google.android.googlequicksearchbox";
    public static final String LINE_JAPAN_PACKAGE_NAME = "jp.naver.line.android";
    public static final String SONY_MUSIC_PACKAGE_NAME = "com.sonyericsson.music";
    public static final String REMINDER_PACKAGE_NAME = "com.samsung.android.app.reminder";

    public static final String[] IGNORE_PACKAGES = {
            "com.android.systemui",
            "com.sec.android.GeoLookout"
    };

    public static final String[] KNOX_EMAIL_PACKAGES = {
            "com.samsung.android.email.ui",
            "com.samsung.android.email.provider",
            "com.android.email"
    };

    public static final String[] COVER_CONDITION_PACKAGES = {
            "com.samsung.android.app.advsounddetector"
    };

    public static final String[] MUTE_PENDING_EXCEPTION_PACKAGES = {
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.samsung.android.app.advsounddetector",
            "com.samsung.accessibility"
    };

    public static class ExceptionPackage {
        public static final String EXTRA_PACKAGENAME = "NOTIFICATION_PACKAGE_NAME";
        /**
         * Entries are compared with String.equals against the intent's package extra, and checked
         * as installed and signature-matched before their alert actions are added to a filter, so
         * they must be exact, case-sensitive package names.
         */
        public static final String[] DCM_PROVIDER_PACKAGENAME = {
                "com.sec.android.app.saareamailprovider",
                "com.sec.android.app.saspmodemailerprovider"
        };
        public static final String DIRECTBOOT_MESSAGE_NOTIFICATION = "com.android.phone";
    }

}
