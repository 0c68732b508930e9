/*
 * Builds and parses the JSON messages exchanged with the gear for device information, sync-id
 * checks and policy settings, with one nested model class per message shape. Each constructor
 * fixes a message id and a request id taken from the wall-clock milliseconds. toJSON writes the
 * outgoing request, and fromJSON reads a reply passed in as raw JSON text. Most set-policy
 * constructors also copy their request id into the shared static lastPolicyRequestIdFromPhone.
 * GearLastRequestId returns that static beside the id the gear reports, so building a set-policy
 * model before a sync check changes what the check hands back.
 */
package com.samsung.accessory.saproviders.sagearpolicymanager;

import com.samsung.accessory.saproviders.sagearpolicymanager.SAGearPolicyManagerModel.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAGearPolicyManagerActionModel {

    /**
     * Request id of the latest set-policy model built by a recording constructor, shared by all
     * instances; it stays 0 until one of them runs. It is written at construction, not when a
     * message is sent, so a model that is built but never sent still moves it.
     */
    private static long lastPolicyRequestIdFromPhone = 0;

    /**
     * Device-information exchange. toJSON sends only the message id and request id, while fromJSON
     * fills the device fields from the res_data object of the reply.
     */
    public static class GearDeviceInformation implements
            SAGearPolicyManagerModel.DeviceInfoReq, JsonSerializable {
        private String msgId;
        private long requestId;

        private String buildNumber;
        private String timeZone;
        private String macAddress;
        private String modelName;
        private String tizenVersion;
        private String serialNumber;

        public GearDeviceInformation() {
            msgId = SAGearPolicyManagerModel.DEVICE_INFO_REQ;
            // Request ids are wall-clock milliseconds, so they grow with time, but two models
            // built in the same millisecond carry the same id.
            requestId = System.currentTimeMillis();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(SAGearPolicyManagerModel.DeviceInfoReq.MSG_ID, msgId);
            json.put(SAGearPolicyManagerModel.DeviceInfoReq.REQUEST_ID, requestId);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            // The argument must be the JSON text itself; a JSONObject or any other type fails the
            // String cast. A missing required key makes getString, getLong or getJSONObject throw
            // JSONException, and fields read before that point are already overwritten.
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(SAGearPolicyManagerModel.DeviceInfoReq.MSG_ID);
            requestId = json.getLong(SAGearPolicyManagerModel.DeviceInfoReq.REQUEST_ID);
            // res_data must be an object, and build number, time zone, mac, model name and Tizen
            // version are all required inside it.
            JSONObject resJson = json.getJSONObject(
                    SAGearPolicyManagerModel.DeviceInfoReq.RES_DATA);
            buildNumber = resJson
                    .getString(SAGearPolicyManagerModel.DeviceInfoReq.BUILD_NUMBER);
            timeZone = resJson
                    .getString(SAGearPolicyManagerModel.DeviceInfoReq.TIME_ZONE);
            macAddress = resJson.getString(SAGearPolicyManagerModel.DeviceInfoReq.MAC);
            modelName = resJson
                    .getString(SAGearPolicyManagerModel.DeviceInfoReq.MODEL_NAME);
            tizenVersion = resJson
                    .getString(SAGearPolicyManagerModel.DeviceInfoReq.TIZEN_VERSION);
            // The serial number is optional. Its key text is searched for in the whole raw
            // message, and when it does not appear the field is set to an empty string instead of
            // letting getString throw.
            if (((String) obj).contains(SAGearPolicyManagerModel.DeviceInfoReq.SERIAL_NUMBER)) {
                serialNumber = resJson
                        .getString(SAGearPolicyManagerModel.DeviceInfoReq.SERIAL_NUMBER);
            } else {
                serialNumber = "";
            }
            return;
        }

        @Override
        public String getMsgId() {
            return msgId;
        }

        @Override
        public String getBuildNumber() {
            return buildNumber;
        }

        @Override
        public String getTimeZone() {
            return timeZone;
        }

        @Override
        public String getMac() {
            return macAddress;
        }

        @Override
        public String getModelName() {
            return modelName;
        }

        @Override
        public String getTizenVersion() {
            return tizenVersion;
        }

        @Override
        public String getSerialNumber() {
            return serialNumber;
        }
    }
    
    /**
     * Sync-id check: sends the message id and request id, then reads the gear's last_request_id
     * from the res_data object of the reply.
     */
    public static class GearLastRequestId implements
    SAGearPolicyManagerModel.CheckSyncIdReq, JsonSerializable {
        private String msgId;
        private long requestId;

        private long lastRequestId;

        public GearLastRequestId() {
            msgId = SAGearPolicyManagerModel.DEVICE_CHECK_SYNC_REQ;
            requestId = System.currentTimeMillis();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(SAGearPolicyManagerModel.CheckSyncIdReq.MSG_ID, msgId);
            json.put(SAGearPolicyManagerModel.CheckSyncIdReq.REQUEST_ID, requestId);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(SAGearPolicyManagerModel.CheckSyncIdReq.MSG_ID);
            requestId = json.getLong(SAGearPolicyManagerModel.CheckSyncIdReq.REQUEST_ID);
            JSONObject resJson = json.getJSONObject(
                    SAGearPolicyManagerModel.CheckSyncIdReq.RES_DATA);
            // Only res_data.last_request_id is kept; any other res_data fields are ignored.
            lastRequestId = resJson
                    .getLong(SAGearPolicyManagerModel.CheckSyncIdReq.LAST_REQUEST_ID);

        }

        @Override
        public String getMsgId() {
            return msgId;
        }

        @Override
        public long getLastRequestIdFromGear() {
            return lastRequestId;
        }
        
        /**
         * Returns the shared static, not a field of this object. It therefore reflects the latest
         * recording set-policy constructor call in this process, even one made after this object
         * was built.
         */
        @Override
        public long getLastRequestIdFromPhone() {
            return lastPolicyRequestIdFromPhone;
        }
    }
    
    /**
     * List-valued policy whose value is a JSON array of plain strings, appended by AddValue.
     */
    public static class GearPolicySetListStringTypeModel implements
    SAGearPolicyManagerModel.SetPolicyList, JsonSerializable {
        private String msgId;
        private long requestId;
        private JSONArray value = null;
        
        private String group;
        private String policyName;
        public GearPolicySetListStringTypeModel() {
            msgId = SAGearPolicyManagerModel.SET_POLICY_LIST_REQ;
            requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
            value = new JSONArray();
        }
        /**
         * Lets the caller choose the message id; group and policy name stay null. Because org.json
         * removes a key put with a null value, toJSON then omits policy_group and policy_name.
         */
        public GearPolicySetListStringTypeModel(String Rqeust) {
        	msgId = Rqeust;
            requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
            value = new JSONArray();
        }
        public GearPolicySetListStringTypeModel(String group, String policyName) {
            msgId = SAGearPolicyManagerModel.SET_POLICY_LIST_REQ;
            requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
            this.group = group;
            this.policyName = policyName;
            value = new JSONArray();
        }
        /**
         * Appends in call order, keeping duplicates: AddValue("a"), AddValue("b"), AddValue("a")
         * gives policy_value ["a","b","a"].
         */
        public void AddValue(String data)throws JSONException {
        	value.put(data);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(SAGearPolicyManagerModel.SetPolicyList.MSG_ID, msgId);
            json.put(SAGearPolicyManagerModel.SetPolicyList.REQUEST_ID, requestId);
            // A null group or name drops its key. policy_value is always written, as [] when
            // nothing was added.
            json.put(SAGearPolicyManagerModel.SetPolicyList.POLICY_GROUP, group);
            json.put(SAGearPolicyManagerModel.SetPolicyList.POLICY_NAME, policyName);
            json.put(SAGearPolicyManagerModel.SetPolicyList.POLICY_VALUE, value);
            return json;
        }

        /**
         * Reads back the header, group and name only; the value array keeps whatever this object
         * already held. Unlike in toJSON, group and name are required here, so a reply without
         * them throws JSONException.
         */
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(SAGearPolicyManagerModel.SetPolicyList.MSG_ID);
            requestId = json.getLong(SAGearPolicyManagerModel.SetPolicyList.REQUEST_ID);
            group = json.getString(SAGearPolicyManagerModel.SetPolicyList.POLICY_GROUP);
            policyName = json.getString(SAGearPolicyManagerModel.SetPolicyList.POLICY_NAME);
        }

        @Override
        public String getMsgId() {
            return msgId;
        }

        @Override
        public String getPolicyGroup() {
            return group;
        }

        @Override
        public String getPolicyName() {
            return policyName;
        }
    }
    
    /**
     * Policy whose value is an array of typed entries, each a {type, value} object, so strings,
     * ints and longs can travel mixed in one message. toJSON_key builds a different message that
     * carries key and IV strings instead.
     */
    public static class GearPolicySetMultiTypeModel implements
    SAGearPolicyManagerModel.SetPolicyMulti, JsonSerializable {
        private String msgId;
        private long requestId;
        private JSONArray value = null;
        
        private String group;
        private String policyName;
        /**
         * Unlike the other constructors of this class, this one does not copy its id into
         * lastPolicyRequestIdFromPhone.
         */
        public GearPolicySetMultiTypeModel() {
            msgId = SAGearPolicyManagerModel.SET_POLICY_MULTI_REQ;
            requestId = System.currentTimeMillis();
            value = new JSONArray();
        }
        /**
         * Sets only the message id and request id and leaves value null. toJSON_key reads none of
         * value, group or name.
         */
        public GearPolicySetMultiTypeModel(String msgid) {
            msgId = msgid;
            requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
        }
        public GearPolicySetMultiTypeModel(String group, String policyName) {
            msgId = SAGearPolicyManagerModel.SET_POLICY_MULTI_REQ;
            requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
            this.group = group;
            this.policyName = policyName;
            value = new JSONArray();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(SAGearPolicyManagerModel.SetPolicyMulti.MSG_ID, msgId);
            json.put(SAGearPolicyManagerModel.SetPolicyMulti.REQUEST_ID, requestId);
            json.put(SAGearPolicyManagerModel.SetPolicyMulti.POLICY_GROUP, group);
            json.put(SAGearPolicyManagerModel.SetPolicyMulti.POLICY_NAME, policyName);
            json.put(SAGearPolicyManagerModel.SetPolicyMulti.POLICY_VALUE, value);
            return json;
        }
        /**
         * Writes the header plus the four strings under the fixed keys db_key, db_iv, wal_key and
         * wal_iv; group, name and value are not included. A null argument drops its key, because
         * org.json removes keys put with null.
         */
        public Object toJSON_key(String db_key, String db_iv, String wal_key, String wal_iv) throws JSONException {
            JSONObject json = new JSONObject();
            json.put(SAGearPolicyManagerModel.SetPolicyMulti.MSG_ID, msgId);
            json.put(SAGearPolicyManagerModel.SetPolicyMulti.REQUEST_ID, requestId);
            json.put("db_key", db_key);
            json.put("db_iv", db_iv);
            json.put("wal_key", wal_key);
            json.put("wal_iv", wal_iv);
            return json;
        }
        /**
         * Each overload wraps its datum with a type tag. AddValue("on"), then AddValue(5), then
         * AddValue(5L) gives [{type:String,value:on},{type:int,value:5},{type:long,value:5}]. The
         * Java argument type picks the tag, so 5 and 5L differ only in their tag.
         */
        public void AddValue(String data)throws JSONException {
        	JSONObject Obj = new JSONObject();
        	Obj.put("type", "String");
			Obj.put("value", data);
        	value.put(Obj);
        }
        public void AddValue(int data)throws JSONException {
        	JSONObject Obj = new JSONObject();
        	Obj.put("type", "int");
			Obj.put("value", data);
        	value.put(Obj);
        }
        public void AddValue(long data)throws JSONException {
        	JSONObject Obj = new JSONObject();
        	Obj.put("type", "long");
			Obj.put("value", data);
        	value.put(Obj);
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(SAGearPolicyManagerModel.SetPolicyMulti.MSG_ID);
            requestId = json.getLong(SAGearPolicyManagerModel.SetPolicyMulti.REQUEST_ID);
            group = json.getString(SAGearPolicyManagerModel.SetPolicyMulti.POLICY_GROUP);
            policyName = json.getString(SAGearPolicyManagerModel.SetPolicyMulti.POLICY_NAME);
        }

        @Override
        public String getMsgId() {
            return msgId;
        }

        @Override
        public String getPolicyGroup() {
            return group;
        }

        @Override
        public String getPolicyName() {
            return policyName;
        }
    }
	
	/**
	 * Policy carrying both a string and an int value, written under the separate keys
	 * policy_value_string and policy_value_int.
	 */
	public static class GearPolicySetStringIntTypeModel implements
    SAGearPolicyManagerModel.SetPolicyStringAndInt, JsonSerializable {
        private String msgId;
        private long requestId;
        private String valueString;
        private  int valueInt;
        
        private String group;
        private String policyName;
        /**
         * Leaves requestId at 0 and does not touch the shared last id. It suits fromJSON, which
         * reads every field, requestId included.
         */
        public GearPolicySetStringIntTypeModel() {
            msgId = SAGearPolicyManagerModel.SET_POLICY_STRING_INT_REQ;
        }
        public GearPolicySetStringIntTypeModel(String group, String policyName, String stringData, boolean enable) {
            msgId = SAGearPolicyManagerModel.SET_POLICY_STRING_INT_REQ;
            requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
            this.group = group;
            this.policyName = policyName;
            valueString = stringData;
            // A boolean is stored as 1 for true and 0 for false, so getPolicyIntValue cannot tell
            // it apart from the int constructor given 1 or 0.
            valueInt = enable?1:0;
        }
        public GearPolicySetStringIntTypeModel(String group, String policyName, String stringData, int intData) {
            msgId = SAGearPolicyManagerModel.SET_POLICY_STRING_INT_REQ;
            requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
            this.group = group;
            this.policyName = policyName;
            valueString = stringData;
            valueInt = intData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(SAGearPolicyManagerModel.SetPolicyStringAndInt.MSG_ID, msgId);
            json.put(SAGearPolicyManagerModel.SetPolicyStringAndInt.REQUEST_ID, requestId);
            json.put(SAGearPolicyManagerModel.SetPolicyStringAndInt.POLICY_GROUP, group);
            json.put(SAGearPolicyManagerModel.SetPolicyStringAndInt.POLICY_NAME, policyName);
            json.put(SAGearPolicyManagerModel.SetPolicyStringAndInt.POLICY_VALUE_STRING, valueString);
            json.put(SAGearPolicyManagerModel.SetPolicyStringAndInt.POLICY_VALUE_INT, valueInt);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            // Both value keys are required here; a reply lacking either one throws JSONException.
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(SAGearPolicyManagerModel.SetPolicyStringAndInt.MSG_ID);
            requestId = json.getLong(SAGearPolicyManagerModel.SetPolicyStringAndInt.REQUEST_ID);
            group = json.getString(SAGearPolicyManagerModel.SetPolicyStringAndInt.POLICY_GROUP);
            policyName = json.getString(SAGearPolicyManagerModel.SetPolicyStringAndInt.POLICY_NAME);
            valueString = json.getString(SAGearPolicyManagerModel.SetPolicyStringAndInt.POLICY_VALUE_STRING);
            valueInt = json.getInt(SAGearPolicyManagerModel.SetPolicyStringAndInt.POLICY_VALUE_INT);
        }

        @Override
        public String getMsgId() {
            return msgId;
        }

        @Override
        public String getPolicyGroup() {
            return group;
        }

        @Override
        public String getPolicyName() {
            return policyName;
        }

        @Override
        public String getPolicyStringValue() {
            return valueString;
        }

        @Override
        public int getPolicyIntValue() {
            return valueInt;
        }
    }
    
    /**
     * Policy with a single string value under policy_value.
     */
    public static class GearPolicySetStringTypeModel implements
    SAGearPolicyManagerModel.SetPolicyString, JsonSerializable {
        private String msgId;
        private long requestId;
        private String value;
        
        private String group;
        private String policyName;
        /**
         * As in the string-and-int model, requestId stays 0 and the shared last id is not written;
         * fromJSON supplies every field.
         */
        public GearPolicySetStringTypeModel() {
            msgId = SAGearPolicyManagerModel.SET_POLICY_STRING_REQ;
        }
        public GearPolicySetStringTypeModel(String group, String policyName, String value) {
            msgId = SAGearPolicyManagerModel.SET_POLICY_STRING_REQ;
            requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
            this.group = group;
            this.policyName = policyName;
            this.value = value;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(SAGearPolicyManagerModel.SetPolicyString.MSG_ID, msgId);
            json.put(SAGearPolicyManagerModel.SetPolicyString.REQUEST_ID, requestId);
            json.put(SAGearPolicyManagerModel.SetPolicyString.POLICY_GROUP, group);
            json.put(SAGearPolicyManagerModel.SetPolicyString.POLICY_NAME, policyName);
            json.put(SAGearPolicyManagerModel.SetPolicyString.POLICY_VALUE, value);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(SAGearPolicyManagerModel.SetPolicyString.MSG_ID);
            requestId = json.getLong(SAGearPolicyManagerModel.SetPolicyString.REQUEST_ID);
            group = json.getString(SAGearPolicyManagerModel.SetPolicyString.POLICY_GROUP);
            policyName = json.getString(SAGearPolicyManagerModel.SetPolicyString.POLICY_NAME);
            value = json.getString(SAGearPolicyManagerModel.SetPolicyString.POLICY_VALUE);
        }

        @Override
        public String getMsgId() {
            return msgId;
        }

        @Override
        public String getPolicyGroup() {
            return group;
        }

        @Override
        public String getPolicyName() {
            return policyName;
        }

        @Override
        public String getPolicyValue() {
            return value;
        }
    }

    /**
     * Policy with a single long value. The one-argument constructor sets only the message id and
     * request id, so toJSON then sends policy_value 0 and omits the null group and name.
     */
    public static class GearPolicySetLongTypeModel implements
            SAGearPolicyManagerModel.SetPolicyLong, JsonSerializable {
        private String msgId;
        private long requestId;
        private long value;
        
        private String group;
        private String policyName;
        public GearPolicySetLongTypeModel(String Rqeust) {
        	msgId = Rqeust;
            requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
        }
        public GearPolicySetLongTypeModel(String group, String policyName, long value) {
            msgId = SAGearPolicyManagerModel.SET_POLICY_LONG_REQ;
            requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
            this.group = group;
            this.policyName = policyName;
            this.value = value;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(SAGearPolicyManagerModel.SetPolicyLong.MSG_ID, msgId);
            json.put(SAGearPolicyManagerModel.SetPolicyLong.REQUEST_ID, requestId);
            json.put(SAGearPolicyManagerModel.SetPolicyLong.POLICY_GROUP, group);
            json.put(SAGearPolicyManagerModel.SetPolicyLong.POLICY_NAME, policyName);
            json.put(SAGearPolicyManagerModel.SetPolicyLong.POLICY_VALUE, value);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(SAGearPolicyManagerModel.SetPolicyLong.MSG_ID);
            requestId = json.getLong(SAGearPolicyManagerModel.SetPolicyLong.REQUEST_ID);
            group = json.getString(SAGearPolicyManagerModel.SetPolicyLong.POLICY_GROUP);
            policyName = json.getString(SAGearPolicyManagerModel.SetPolicyLong.POLICY_NAME);
            value = json.getLong(SAGearPolicyManagerModel.SetPolicyLong.POLICY_VALUE);
        }

        @Override
        public String getMsgId() {
            return msgId;
        }

        @Override
        public String getPolicyGroup() {
            return group;
        }

        @Override
        public String getPolicyName() {
            return policyName;
        }

        @Override
        public long getPolicyValue() {
            return value;
        }
    }
	
	/**
	 * Policy with a single int value; a boolean maps to 1 or 0, as in the string-and-int model.
	 */
	public static class GearPolicySetIntTypeModel implements
			SAGearPolicyManagerModel.SetPolicyInt, JsonSerializable {
		private String msgId;
		private long requestId;
		private int value;

		private String group;
		private String policyName;

		/**
		 * Only the message id and request id are set. toJSON then writes policy_value 0 and drops
		 * the null group and name keys.
		 */
		public GearPolicySetIntTypeModel(String Rqeust) {
			msgId = Rqeust;
			requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
		}

		public GearPolicySetIntTypeModel(String group,
				String policyName, int data) {
			msgId = SAGearPolicyManagerModel.SET_POLICY_INT_REQ;
			requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
			this.group = group;
			this.policyName = policyName;
			value = data;
		}
		
		public GearPolicySetIntTypeModel(String group,
				String policyName, boolean enable) {
			msgId = SAGearPolicyManagerModel.SET_POLICY_INT_REQ;
			requestId = lastPolicyRequestIdFromPhone = System.currentTimeMillis();
			this.group = group;
			this.policyName = policyName;
			value = enable?1:0;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(SAGearPolicyManagerModel.SetPolicyInt.MSG_ID, msgId);
			json.put(SAGearPolicyManagerModel.SetPolicyInt.REQUEST_ID, requestId);
			json.put(SAGearPolicyManagerModel.SetPolicyInt.POLICY_GROUP, group);
			json.put(SAGearPolicyManagerModel.SetPolicyInt.POLICY_NAME, policyName);
			json.put(SAGearPolicyManagerModel.SetPolicyInt.POLICY_VALUE, value);
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);
			msgId = json.getString(SAGearPolicyManagerModel.SetPolicyInt.MSG_ID);
			requestId = json.getLong(SAGearPolicyManagerModel.SetPolicyInt.REQUEST_ID);
			group = json.getString(SAGearPolicyManagerModel.SetPolicyInt.POLICY_GROUP);
			policyName = json.getString(SAGearPolicyManagerModel.SetPolicyInt.POLICY_NAME);
			// policy_value is required and must convert to an int, or JSONException is thrown.
			value = json.getInt(SAGearPolicyManagerModel.SetPolicyInt.POLICY_VALUE);
		}

		@Override
		public String getMsgId() {
			return msgId;
		}

		@Override
		public String getPolicyGroup() {
			return group;
		}

		@Override
		public String getPolicyName() {
			return policyName;
		}

		@Override
		public int getPolicyValue() {
			return value;
		}
	}
	
}
