/*
 * Integer message codes for package install and uninstall exchanges, grouped in numeric blocks:
 * 1981 to 1989 for install, 2500 to 2504 for uninstall, 9001 and 9002 for app page responses, and
 * 9200 and 9201 for app state. It also holds three small status values for an uninstall outcome.
 * Those status values reuse 0 to 2, so they are kept apart from the message codes.
 */
package com.samsung.android.hostmanager.msgid;

public interface PMJSonMsg {
    /**
     * MESSAGE NUMBER OFFSET : 1980
     * */
    public static final int MESSAGE_BAPP_INSTALL_RESULT                 = 1981;
    /**
     * The install block counts up from the offset 1980, so the first code is 1981 and the ninth is
     * 1989.
     */
    public static final int MESSAGE_BAPP_INSTALLING_STATE               = 1982;
    public static final int MESSAGE_BAPP_CONNECTED_STATE                = 1983;
    public static final int MESSAGE_FILE_TRANSFER_ID                    = 1984;
    public static final int MESSAGE_FILE_TRANSFER_COMPLETE              = 1985;
    public static final int MESSAGE_CREATE_INSTALL_STATE_OBJECT         = 1986;
    public static final int MESSAGE_SET_PACKAGE_NAME_WGT_ONLY           = 1987;
    public static final int MESSAGE_SET_FILE_PATH                       = 1988;
    public static final int MESSAGE_BAPP_GEAR_STORAGE_RESULT            = 1989;

    /**
     * >@ Uninstall request, Result
     * MESSAGE NUMBER OFFSET : 2500.
     * */
    public static final int MESSAGE_CREATE_UNINSTALL_STATE_OBJECT       = 2500;
    /**
     * Unlike the install block, the uninstall block starts at the offset itself: 2500 is the first
     * code.
     */
    public static final int MESSAGE_SET_UNINSTALL_PACKAGE_NAME_WGT_ONLY = 2501;
    public static final int MESSAGE_BAPP_CONNECTED_STATE_FOR_UNINSTALL   = 2502;
    public static final int MESSAGE_BAPP_UNINSTALLING_STATE              = 2503;
    public static final int MESSAGE_BAPP_UNINSTALL_RESULT                = 2504;

    // FOR App Page
    public static final int JSON_MESSAGE_INSTALLED_OR_UNINSTALL_APP_RES_FOR_MAINPAGE    = 9001;
    public static final int JSON_MESSAGE_INSTALLED_OR_UNINSTALL_APP_RES_FOR_APPPAGE     = 9002;
    // State of App
    public static final int MESSAGE_INSTALL_STATE 						= 9200;
    /**
     * Sits next to 9200 in the app state range.
     */
    public static final int MESSAGE_MULTI_APPS_UNINSTALL_RESULT 		= 9201;


    /**
     * Outcome values for an uninstall, not message codes. Success is 0, failure is 1 and in
     * progress is 2.
     */
    public static final int UNINSTALL_FAILURE 			= 1;
    public static final int UNINSTALL_UNINSTALLING 		= 2;
    public static final int UNINSTALL_SUCCESS 			= 0;
}
