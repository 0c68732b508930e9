package com.samsung.android.hostmanager.notification.define;

/**
 * Apps that never appear in the notification app list, by situation.
 */
public class ExcludeAppList {

    /** Always left out: the phone's own system surfaces. */
    public static final String[] DEFAULT = {
            PackageName.Samsung.Application.SYSTEM_UI,
            PackageName.Samsung.Application.KEY_STRING,
            PackageName.Samsung.Application.DEV_TOOLS,
    };

    /** The contacts apps, left out on Samsung phones. */
    public static final String[] CONTACTS = {
            PackageName.Samsung.Application.CONTACTS,
            PackageName.Samsung.Application.CONTACTS_OLD,
            PackageName.Samsung.Application.CONTACTS_OLD_2,
            PackageName.Samsung.Application.CONTACTS_OLD_3,
    };

    /** Apps of the Knox container. */
    public static final String[] KNOX = {
            PackageName.Samsung.Service.KNOX_MESSANGER,
            PackageName.Samsung.Service.KNOX_PORTAL,
            PackageName.Samsung.Service.KNOX_PORTAL_EMAIL_STUB,
            PackageName.Samsung.Service.KNOX_PORTAL_UI,
    };

    /** Left out while the watch is connected remotely (SCS): calls can't be handed on then. */
    public static final String[] SCS_CONNECTION_SATE = {
            PackageName.Samsung.Application.CALL,
            PackageName.Samsung.Application.DIALER,
            PackageName.Samsung.Application.DIALER_OLD,
    };

    public static final String[] SCS_CONNECTION_STATE_NON_SAMSUNG = {
            PackageName.Google.DIALER,
            PackageName.Google.DIALER_OLD,
            PackageName.Google.CALL,
            PackageName.Google.INCOMING_CALL,
    };

    private ExcludeAppList() {
    }
}
