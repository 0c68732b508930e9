package com.samsung.accessory.saproviders.salbsserver;

/**
 * The static map protocol between the watch and the phone: the watch asks for a map image of a
 * place, the phone downloads it from the map server and sends the file back.
 */
public class SALbsServerModel {
    /** More detailed logs of the download. */
    public static final boolean DEBUG = false;

    public static final String MSG_ID = "msgId";
    /** watch to phone: app_id, app_code, width, height, latitude, longitude, zoom. */
    public static final String MAP_REQ = "lbs-static-map-req";
    /** watch to phone: stops the download in progress. */
    public static final String MAP_STOP_REQ = "lbs-static-map-stop-req";
    /** phone to watch: the result; on success the image follows as a file. */
    public static final String MAP_RSP = "lbs-static-map-rsp";

    public static final String KEY_APP_ID = "appId";
    public static final String KEY_APP_CODE = "appCode";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_ZOOM = "zoom";
    public static final String KEY_RESULT = "result";
    public static final String KEY_FILE = "file";

    private SALbsServerModel() {
    }
}
