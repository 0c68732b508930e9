/*
 * Parses a wearable status message into its device id, its raw data text and its type. fromJson
 * also derives a model name by cutting the text between the modelNumber tags out of the data text.
 * All four values are set once by the constructor and can only be read afterwards.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import android.text.TextUtils;

import org.json.JSONObject;

public class WearableStatus extends AbstractConnectionExchangeJSONModel {
    private static final String MSG_ID = "mgr_wearable_status_res";

    private static final String MODEL_NUMBER_START_TAG = "<modelNumber>";
    private static final String MODEL_NUMBER_END_TAG = "</modelNumber>";

    private String deviceId;
    private String data;
    private String type;
    private String modelName;

    public WearableStatus(String deviceId, String data, String type, String modelName) {
        this.deviceId = deviceId;
        this.data = data;
        this.type = type;
        this.modelName = modelName;

    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public String getModelName() {
        return modelName;
    }

    static public WearableStatus fromJson(final JSONObject jsonObj) {
        // Passes the raw data on unchanged and also extracts the model name from it, so both forms
        // are kept.
        String deviceId = getStringFromJson(jsonObj, FIELD.KEY_DEVICE_ID);
        String data = getStringFromJson(jsonObj, FIELD.KEY_DATA);
        String type = getStringFromJson(jsonObj, FIELD.KEY_TYPE);
        return new WearableStatus(deviceId, data, type, extractData(data, MODEL_NUMBER_START_TAG, MODEL_NUMBER_END_TAG));
    }

    /**
     * Returns the text between the first start tag and the first end tag, or "" when the input is
     * null or empty, either tag is missing, or the end tag comes before the content starts. For
     * example, "<modelNumber>ABC</modelNumber>" gives start 0 and end 16, start moves past the
     * 13-character tag to 13, and substring(13, 16) returns "ABC".
     */
    private static String extractData(String fullData, String startTag, String endTag) {

        String result = "";

        if (!TextUtils.isEmpty(fullData)) {
            int start = fullData.indexOf(startTag);
            int end = fullData.indexOf(endTag);

            if (start >= 0 && end >= start + startTag.length()) {
                start += startTag.length();

                result = fullData.substring(start, end);
            }
        }
        return result;
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    /**
     * JSON keys read by fromJson.
     */
    public static class FIELD {
        public static final String KEY_DEVICE_ID = "deviceid";
        public static final String KEY_DATA = "data";
        public static final String KEY_TYPE = "type";
    }
}
