/*
 * Declares the watch-face messages as static Msg constants, each a message name plus "type name"
 * field descriptors, nearly all starting with "String deviceid". They cover setting the clock,
 * formatting date strings, sending and building clock lists, ordering, and installing, modifying
 * and uninstalling watch faces. Several requests, such as the unique-clock, icon-update and widget
 * ones, have no _res counterpart declared in this class.
 */
package com.samsung.android.hostmanager.message.modules;

import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.MsgObject;

public final class Watchfaces extends MsgObject {
    /**
     * Evaluates to "Watchfaces".
     */
    public static final String TAG = Watchfaces.class.getSimpleName();


    /**
     * Both clock-set requests carry only deviceid and pkgName.
     */
    public static final Msg MGR_CLOCK_SET_WIDGET_REQ =new Msg("mgr_clock_set_widget_req", "String deviceid", "String pkgName");
    public static final Msg MGR_CLOCK_SET_IDLE_REQ =new Msg("mgr_clock_set_idle_req", "String deviceid", "String pkgName");
    /**
     * The idle response repeats exactly the request's fields.
     */
    public static final Msg MGR_CLOCK_SET_IDLE_RES =new Msg("mgr_clock_set_idle_res", "String deviceid", "String pkgName");
    /**
     * The timestamp is declared as a String, not a number, alongside the skeleton and bestpattern
     * strings; the response returns only formattedstring.
     */
    public static final Msg MGR_CLOCKS_GET_DATESTRING_REQ =new Msg("mgr_clocks_get_datestring_req", "String deviceid", "String skeleton",
            "String bestpattern",
            "String timestamp");
    public static final Msg MGR_CLOCKS_GET_DATESTRING_RES =new Msg("mgr_clocks_get_datestring_res", "String deviceid",
            "String formattedstring");
    /**
     * Shares its ten-field list with MGR_CREATE_CLOCKS_LIST_REQ and differs only in name; the
     * field is spelled settinganmearray here, while the create-watchface-list response uses
     * settingnamearray.
     */
    public static final Msg MGR_CLOCKS_LIST_REQ =new Msg("mgr_clocks_list_req", "String deviceid",
            "String clocklist",
            "String clocklistname",
            "String favoritexmldata",
            "JSONArray settinganmearray",
            "JSONArray settingdataarray",
            "JSONArray imagenamearray",
            "JSONArray imagedataarray",
            "JSONArray resultnamearray",
            "JSONArray resultdataarray");
    /**
     * Result and reason are both Strings here, whereas the uninstall response below types reason
     * as an int.
     */
    public static final Msg MGR_CLOCKS_LIST_RES =new Msg("mgr_clocks_list_res", "String deviceid",
            "String result",
            "String reason");
    public static final Msg MGR_CREATE_CLOCKS_LIST_REQ =new Msg("mgr_create_clocks_list_req", "String deviceid",
            "String clocklist",
            "String clocklistname",
            "String favoritexmldata",
            "JSONArray settinganmearray",
            "JSONArray settingdataarray",
            "JSONArray imagenamearray",
            "JSONArray imagedataarray",
            "JSONArray resultnamearray",
            "JSONArray resultdataarray");
    public static final Msg MGR_CREATE_CLOCKS_LIST_RES =new Msg("mgr_create_clocks_list_res", "String deviceid",
            "String result",
            "String reason");
    /**
     * The request carries only deviceid; the response returns the clocklist string with parallel
     * setting name and data arrays.
     */
    public static final Msg MGR_CREATE_WATCHFACE_LIST_REQ =new Msg("mgr_create_watchface_list_req", "String deviceid");
    public static final Msg MGR_CREATE_WATCHFACE_LIST_RES =new Msg("mgr_create_watchface_list_res", "String deviceid",
            "String clocklist",
            "JSONArray settingnamearray",
            "JSONArray settingdataarray");
    /**
     * Install and modify requests declare the same fields, with PackageName capitalized and the
     * image passed as a String.
     */
    public static final Msg MGR_WATCHFACE_INSTALL_REQ =new Msg("mgr_watchface_install_req", "String deviceid",
            "String PackageName",
            "String data",
            "String label",
            "String imagedata");
    public static final Msg MGR_WATCHFACE_INSTALL_RES =new Msg("mgr_watchface_install_res", "String deviceid",
            "String result",
            "String reason");
    public static final Msg MGR_WATCHFACE_UNINSTALL_REQ =new Msg("mgr_watchface_uninstall_req", "String deviceid",
            "String PackageName");
    /**
     * Reason is an int here, unlike the String reason of the install and modify responses.
     */
    public static final Msg MGR_WATCHFACE_UNINSTALL_RES =new Msg("mgr_watchface_uninstall_res", "String deviceid",
            "String result",
            "int reason");
    public static final Msg MGR_WATCHFACE_MODIFY_REQ =new Msg("mgr_watchface_modify_req", "String deviceid",
            "String PackageName",
            "String data",
            "String label",
            "String imagedata");
    public static final Msg MGR_WATCHFACE_MODIFY_RES =new Msg("mgr_watchface_modify_res", "String deviceid",
            "String result",
            "String reason");
    /**
     * Add and delete use lowercase packageName, while the setting and icon-update requests use
     * PackageName.
     */
    public static final Msg MGR_UNIQUE_CLOCK_ADD_REQ =new Msg("mgr_unique_clock_add_req", "String deviceid",
            "String packageName");
    public static final Msg MGR_UNIQUE_CLOCK_DEL_REQ =new Msg("mgr_unique_clock_del_req", "String deviceid",
            "String packageName");
    /**
     * The clock settings arrive as a String xml_data field with a label and image data.
     */
    public static final Msg MGR_UNIQUE_CLOCK_SETTING_REQ =new Msg("mgr_unique_clock_setting_req", "String deviceid",
            "String PackageName",
            "String label",
            "String xml_data",
            "String imagedata");
    public static final Msg MGR_WATCHFACE_ICON_UPDATE_REQ =new Msg("mgr_watchface_icon_update_req", "String deviceid",
            "String PackageName",
            "String imagedata");
    public static final Msg MGR_CLOCKSLIST_REQ =new Msg("mgr_clockslist_req", "String deviceid");
    /**
     * Unlike the request, the response has no deviceid and returns the list name before the list.
     */
    public static final Msg MGR_CLOCKSLIST_RES =new Msg("mgr_clockslist_res", "String clocklistname",
            "String clocklist");
    public static final Msg MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ =new Msg("mgr_watchface_entered_detailsetting_req", "String deviceid");
    public static final Msg MGR_CLOCKS_ORDER_REQ =new Msg("mgr_clocks_order_req", "String deviceid");
    /**
     * The order response returns its content as one data string.
     */
    public static final Msg MGR_CLOCKS_ORDER_RES =new Msg("mgr_clocks_order_res", "String deviceid", "String data");
    // Sort by Watch face
    public static final Msg MGR_CLOCKS_ORDER_TYPE_REQ =new Msg("mgr_watch_order_type_req", "String deviceid", "boolean isWatchSortByRecentsEnabled");

    /**
     * Uses the same name string as PMMessage.MGR_WAPPS_INSTALL_RES but declares only deviceid and
     * packagename out of that definition's 27 fields.
     */
    public static final Msg MGR_WAPPS_INSTALL_RES =new Msg("mgr_wapps_install_res", "String deviceid", "String packagename");
}
