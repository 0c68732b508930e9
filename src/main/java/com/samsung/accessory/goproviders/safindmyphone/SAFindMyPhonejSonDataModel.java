package com.samsung.accessory.goproviders.safindmyphone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON messages of find my phone between the watch and the phone. Every message carries its
 * type in "msgId"; requests are read with fromJSON, responses written with toJSON.
 */
public class SAFindMyPhonejSonDataModel {

    /** Start alert request from the watch: the watch's call state and the alert time. */
    public static class EasyFMPAlertReqPayload {
        private int callState;
        private int alertTime;

        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            callState = json.optInt("msgCallState");
            alertTime = json.optInt("msgAlertTime");
        }

        public int getCallState() {
            return callState;
        }

        public int getMessageAlertTime() {
            return alertTime;
        }
    }

    /** A message that carries only its id. */
    public static class EasyFMPReqPayload {
        String msgId;

        public void setMessageId(String msgId) {
            this.msgId = msgId;
        }

        public Object toJSON() throws JSONException {
            return new JSONObject().put("msgId", msgId);
        }
    }

    /** A response with its result and reason. */
    public static class EasyFMPRspPayload extends EasyFMPReqPayload {
        String result;
        String reason;

        public void setMessageResult(String result) {
            this.result = result;
        }

        public void setMessageReason(String reason) {
            this.reason = reason;
        }

        @Override
        public Object toJSON() throws JSONException {
            return ((JSONObject) super.toJSON()).put("msgResult", result).put("msgReason", reason);
        }
    }

    /** A response that also tells the phone's device mode. */
    public static class EasyFMPGetModeRspPayload extends EasyFMPRspPayload {
        private String deviceMode;

        public void setMessageDeviceMode(String deviceMode) {
            this.deviceMode = deviceMode;
        }

        @Override
        public Object toJSON() throws JSONException {
            return ((JSONObject) super.toJSON()).put("msgDeviceMode", deviceMode);
        }
    }

    /** Start alert response: 0 started, 1 refused; the reason is the phone's call state. */
    public static class FMPStartAlertRspPayload extends EasyFMPReqPayload {
        private int result;
        private int reason;

        public void setMessageResult(int result) {
            this.result = result;
        }

        public void setMessageReason(int reason) {
            this.reason = reason;
        }

        @Override
        public Object toJSON() throws JSONException {
            return ((JSONObject) super.toJSON()).put("msgResult", result).put("msgReason", reason);
        }
    }

    /** The phone tells the watch that the user found it, and how the alert was stopped. */
    public static class FMPFoundDeviceRequest extends EasyFMPReqPayload {
        private int result;

        public FMPFoundDeviceRequest() {
            msgId = "fmp-founddevice-req";
        }

        public void setMessageResult(int result) {
            this.result = result;
        }

        @Override
        public Object toJSON() throws JSONException {
            return ((JSONObject) super.toJSON()).put("msgResult", result);
        }
    }

    /** Answer to setting the phone's location settings. */
    public static class LocationSettingSetResponse extends EasyFMPReqPayload {
    }

    /** The phone's location settings: each 1 on, 0 off. */
    public static class FMDLocationSettingGetResponse extends EasyFMPReqPayload {
        private int locationMode;
        private int highaccuracyMode;
        private int remoteMode;

        public FMDLocationSettingGetResponse() {
            msgId = "mgr_location_setting_get_res";
        }

        public void setLocationMode(int locationMode) {
            this.locationMode = locationMode;
        }

        public void setHighaccuracyMode(int highaccuracyMode) {
            this.highaccuracyMode = highaccuracyMode;
        }

        public void setRemoteMode(int remoteMode) {
            this.remoteMode = remoteMode;
        }

        @Override
        public Object toJSON() throws JSONException {
            return ((JSONObject) super.toJSON()).put("locationMode", locationMode)
                    .put("highaccuracyMode", highaccuracyMode).put("remoteMode", remoteMode);
        }
    }

    /** The phone's own number. */
    public static class FMPHostNumberResponse {
        String msgId = "mgr_fmd_host_number_res";
        String hostNumber;

        public void setHostNumber(String hostNumber) {
            this.hostNumber = hostNumber;
        }

        public Object toJSON() throws JSONException {
            return new JSONObject().put("msgId", msgId).put("hostNumber", hostNumber);
        }
    }

    /** Whether sharing the phone's location with the watch is on (1) or off (0). */
    public static class FMPLocationSettingResoponse extends EasyFMPReqPayload {
        int hmLocSetting;

        public FMPLocationSettingResoponse() {
            msgId = "mgr_location_share_setting_res";
        }

        public void setHMLocSetting(int hmLocSetting) {
            this.hmLocSetting = hmLocSetting;
        }

        @Override
        public Object toJSON() throws JSONException {
            return ((JSONObject) super.toJSON()).put("msgHMLocSetting", hmLocSetting);
        }
    }

    /** The phone's location with its time and address. */
    public static class FMPHostLocationResponse extends FMPLocationSettingResoponse {
        private long time;
        private int result;
        private int phoneLocSetting;
        private double latitude;
        private double longitude;
        private String address;
        private String city;
        private String country;

        public FMPHostLocationResponse() {
            msgId = "mgr_host_location_res";
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setPhoneLocSetting(int phoneLocSetting) {
            this.phoneLocSetting = phoneLocSetting;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        @Override
        public Object toJSON() throws JSONException {
            return ((JSONObject) super.toJSON()).put("time", time).put("msgResult", result)
                    .put("msgPhoneLocSetting", phoneLocSetting).put("latitude", latitude)
                    .put("longitude", longitude).put("address", address).put("city", city)
                    .put("country", country);
        }
    }
}
