/*
 * Holds string keys, state words and result values for eSIM activation, plus preference keys for
 * QR scanning, all as implicitly public static final interface fields. It has no methods or state,
 * and each literal is copied into the classes that read it.
 */
package com.samsung.android.hostmanager.constant;

public interface eSIMConstant {
    public static final String GEAR_BATTERY_LEVEL = "gear_battery_level";
    public static final String ESIM_BT_DISCONNECT = "esim_bt_disconnect";
    public static final String KEY_IMEI = "esim_imei";
    public static final String KEY_ESIM_EID = "esim_eid";
    public static final String KEY_SUPPORT_ESIM1 = "support_esim1";
    public static final String PREF_FILE_ESIM_ACTIVATION = "esim_activation";
    public static final String KEY_PROFILE_COUNT = "profile_count";
    /**
     * The stored key text is "key_state", which differs from the constant name.
     */
    public static final String KEY_SIM_CHANGE_STATE = "key_state";
    public static final String PREF_SIM_CHANGE_STATE = "pref_sim_change_state";
    /**
     * READY, ABSENT and LOADED are uppercase, but COMPLETE holds lowercase "complete". With a
     * case-sensitive equals, "COMPLETE" matches none of them.
     */
    public static final String READY = "READY";
    public static final String COMPLETE = "complete";
    public static final String ABSENT = "ABSENT";
    public static final String LOADED = "LOADED";
    /**
     * These six fields have lowercase names, and each name equals its own value.
     */
    public static final String oobe = "oobe";
    public static final String showondevice = "showondevice";
    public static final String setting = "setting";
    public static final String debug = "debug";
    public static final String info = "info";
    public static final String error = "error";
    public static final String SKIP = "skip";

    /**
     * JSON_SUCCESS and JSON_FAILURE are the two values declared here, next to the JSON_RESULT and
     * JSON_REASON key names.
     */
    public static final String JSON_SUCCESS = "success";
    public static final String JSON_FAILURE = "failure";
    public static final String JSON_RESULT = "result";
    public static final String JSON_REASON = "reason";

    public static final String QR_ESIM_EXCEPTION = "QR_ESIM_EXCEPTION";
    /**
     * Only the codes 1 and 2 are declared for this key; no constant is declared for 0.
     */
    public static final int QR_ESIM_EXCEPTION_DISCONNECT_BT = 1;
    public static final int QR_ESIM_EXCEPTION_NOT_SUPPORT_ESIM = 2;


    /**
     * QR code in eSIM
     */
    public static final String KEY_AUTO_FOCUS = "preferences_auto_focus";
    /**
     * Every QR key value starts with "preferences_". KEY_DISABLE_AUTO_ORIENTATION holds
     * "preferences_orientation", without the word disable.
     */
    public static final String KEY_DISABLE_CONTINUOUS_FOCUS = "preferences_disable_continuous_focus";
    public static final String KEY_DISABLE_EXPOSURE = "preferences_disable_exposure";
    public static final String KEY_INVERT_SCAN = "preferences_invert_scan";
    public static final String KEY_DECODE_1D_INDUSTRIAL = "preferences_decode_1D_industrial";
    public static final String KEY_DECODE_1D_PRODUCT = "preferences_decode_1D_product";
    public static final String KEY_DECODE_QR = "preferences_decode_QR";
    public static final String KEY_DECODE_DATA_MATRIX = "preferences_decode_Data_Matrix";
    public static final String KEY_DECODE_AZTEC = "preferences_decode_Aztec";
    public static final String KEY_DECODE_PDF417 = "preferences_decode_PDF417";
    public static final String KEY_DISABLE_AUTO_ORIENTATION = "preferences_orientation";
    public static final String KEY_DISABLE_BARCODE_SCENE_MODE = "preferences_disable_barcode_scene_mode";
    public static final String KEY_DISABLE_METERING = "preferences_disable_metering";
    public static final String KEY_PLAY_BEEP = "preferences_play_beep";
    public static final String KEY_VIBRATE = "preferences_vibrate";
    public static final String KEY_FRONT_LIGHT_MODE = "preferences_front_light_mode";
    public static final String KEY_BULK_MODE = "preferences_bulk_mode";
    public static final String KEY_SEARCH_COUNTRY = "preferences_search_country";
    public static final String KEY_CUSTOM_PRODUCT_SEARCH = "preferences_custom_product_search";
}
