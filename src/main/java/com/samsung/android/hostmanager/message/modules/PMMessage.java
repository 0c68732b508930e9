/*
 * Declares the package-management messages exchanged with a wearable as shared static Msg
 * constants, each built from a message name followed by field descriptors written as "type name".
 * Most come in _req/_res pairs and lead with "String deviceid", and list-valued fields are typed
 * JSONArray. The class holds only these constants and TAG, so each use reads a fixed definition.
 */
package com.samsung.android.hostmanager.message.modules;

import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.MsgObject;

final public class PMMessage extends MsgObject {
    /**
     * Evaluates to "PMMessage".
     */
    public final static String TAG = PMMessage.class.getSimpleName();
    /**
     * The response echoes packagename and adds whether that package is installed and its
     * versioncode as an int.
     */
    public static final Msg MGR_VALIDATE_HOST_PACKAGE_REQ = new Msg("mgr_validate_hostpackage_req", "String deviceid",
            "String packagename");
    public static final Msg MGR_VALIDATE_HOST_PACKAGE_RES = new Msg("mgr_validate_hostpackage_res", "String deviceid",
            "boolean installed",
            "int versioncode",
            "String packagename");
    /**
     * Privileges travel as a JSONArray under param_privilege_list, and the response returns them
     * as privilege_list with a String reason.
     */
    public static final Msg MGR_GEARSTORE_PRIVILEGE_STRING_REQ = new Msg("mgr_gearstore_privilege_string_req", "String deviceid",
            "JSONArray param_privilege_list");
    public static final Msg MGR_GEARSTORE_PRIVILEGE_STRING_RES = new Msg("mgr_gearstore_privilege_string_res", "String deviceid",
            "String reason",
            "JSONArray privilege_list");
    /**
     * Unlike most requests here, this one carries no deviceid; it names a download URL, the host
     * package and app names, and a boolean forcedState.
     */
    public static final Msg MGR_COMPANION_APK_DOWNLOAD_REQ = new Msg("mgr_companion_apk_download_req",
            "String download_url",
            "String host_package_name",
            "String host_app_name",
            "boolean forcedState");
    /**
     * Carries several alternative deeplinks (samsungapps, playstore, a third-party URL and store
     * package) plus a version_sync flag and a JSONArray of urls, while the response reduces to one
     * result string.
     */
    public static final Msg MGR_MASTER_APP_DEEPLINK_REQ = new Msg("mgr_master_app_deeplink_req", "String deviceid",
            "String packageName",
            "String tizenapp_name",
            "String samsungapps_deeplink",
            "String playstore_deeplink",
            "String 3rd_url_deeplink",
            "String 3rd_store_packagename",
            "boolean version_sync",
            "JSONArray urls");

    public static final Msg MGR_MASTER_APP_DEEPLINK_RES = new Msg("mgr_master_app_deeplink_res", "String deviceid",
            "String result");
    /**
     * Single-package form: every field is one String or boolean.
     */
    public static final Msg MGR_GEAR_PACKAGE_UPDATE_REQ = new Msg("mgr_gear_package_status_update_req", "String deviceid",
            "String name",
            "String packagename",
            "String version",
            "String minVer",
            "String status",
            "boolean preloaded");
    public static final Msg MGR_GEAR_PACKAGE_UPDATE_RES = new Msg("mgr_gear_package_status_update_res", "String deviceid", "String result");
    /**
     * Shares the name "mgr_gear_package_status_update_req" with MGR_GEAR_PACKAGE_UPDATE_REQ, but
     * adds "String type" and turns each per-package field into a JSONArray, so one message can
     * carry many packages.
     */
    public static final Msg MGR_GEAR_PACKAGE_UPDATE_REQ_ALL = new Msg("mgr_gear_package_status_update_req", "String deviceid",
            "String type",
            "JSONArray name",
            "JSONArray packagename",
            "JSONArray version",
            "JSONArray minVer",
            "JSONArray status",
            "JSONArray preloaded");
    /**
     * Neither the request nor the response has a deviceid; both are keyed by filename.
     */
    public static final Msg MGR_DOWNLOADED_PACKAGE_FILE_SEND_REQ = new Msg("mgr_downloaded_package_file_send_req", "String packagename", "String filename");
    public static final Msg MGR_DOWNLOADED_PACKAGE_FILE_SEND_RES = new Msg("mgr_downloaded_package_file_send_res", "String result", "String filename");
    /**
     * The constant name differs from its wire name "mgr_wapps_install_req", and the request spells
     * its id field reqID while MGR_WAPPS_INSTALL_RES spells it reqId.
     */
    public static final Msg MGR_WEARABLE_INSTALL_APP_REQ = new Msg("mgr_wapps_install_req", "String deviceid",
            "String packageName",
            "String appData",
            "int from_where",
            "String filePath",
            "String reqID");
    /**
     * The largest definition here, with 27 fields; its name string is also used by
     * Watchfaces.MGR_WAPPS_INSTALL_RES, which declares only deviceid and packagename.
     */
    public static final Msg MGR_WAPPS_INSTALL_RES = new Msg("mgr_wapps_install_res", "String deviceid",
            "int returncode",
            "String reqId",
            "String packagename",
            "boolean isclock",
            "String group",
            "String appcategory",
            "String appname",
            "String classname",
            "String apptype",
            "String imagedata",
            "int from_where",
            "boolean ismultifavorite",
            "String settingfilename",
            "String settingfiledata",
            "String familyname",
            "String voicetype",
            "String version",
            "JSONArray imagenamearray",
            "JSONArray imagedataarray",
            "int errorcode",
            "String pushprivilege",
            "String notiprivilege",
            "String nodisplay",
            "boolean isremovable",
            "String logdata",
            "boolean supportAOD");
    /**
     * An indication, not a request or response, with no deviceid: only className and data.
     */
    public static final Msg MGR_APPCONTROL_IND = new Msg("mgr_appControl_ind", "String className",
            "String data");
    public static final Msg MGR_WAPPS_INSTALL_DATA_REQ = new Msg("mgr_wapps_install_data_req", "String deviceid",
            "String result",
            "int reason");
    public static final Msg MGR_WAPPS_UNINSTALL_REQ = new Msg("mgr_wapps_uninstall_req", "String deviceid",
            "String packageName",
            "String companion_packageName");
    /**
     * Reports the outcome three ways, as a String result, an int reason and an int errorcode, and
     * echoes companion_packageName from the request.
     */
    public static final Msg MGR_WAPPS_UNINSTALL_RES = new Msg("mgr_wapps_uninstall_res", "String deviceid",
            "String result",
            "int reason",
            "String companion_packageName",
            "int errorcode");
    public static final Msg MGR_INSTALL_HOST_APP_REQ = new Msg("mgr_install_host_app_req", "String deviceid",
            "String pkg_name",
            "String deeplink_url",
            "String download_type");
    public static final Msg MGR_INSTALL_HOST_APP_RES = new Msg("mgr_install_host_app_res", "String deviceid",
            "String result");
    /**
     * Adds param_locale_code to the privilege list; here the response's reason is an int, while
     * the gearstore privilege response uses a String reason.
     */
    public static final Msg PRIVILEGE_INFO_LIST_REQ = new Msg("mgr_privilege_info_list_req", "String deviceid",
            "String param_locale_code",
            "JSONArray param_privilege_list");
    public static final Msg PRIVILEGE_INFO_LIST_RES = new Msg("mgr_privilege_info_list_res", "String deviceid",
            "int reason",
            "JSONArray privilege_list");
    /**
     * The constant name differs from its wire name "mgr_application_launch_req".
     */
    public static final Msg MGR_WEARABLE_EXEC_APP_REQ = new Msg("mgr_application_launch_req", "String deviceid",
            "String packageName",
            "String className");
    /**
     * The only message declared with no fields; its response carries a single logdata string.
     */
    public static final Msg MGR_SAP_LOG_REQ = new Msg("mgr_sap_log_req");
    public static final Msg MGR_SAP_LOG_RES = new Msg("mgr_sap_log_res", "String logdata");
}
