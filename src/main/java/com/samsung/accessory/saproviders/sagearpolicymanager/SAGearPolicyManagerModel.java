/*
 * Defines the message ids and JSON key names used by the gear policy messages, plus one interface
 * per message kind that the action models implement. Each message interface repeats msg_Id and
 * request_Id as header keys, and the set-policy kinds share policy_group and policy_name, so the
 * same key strings address these fields in every kind. JsonSerializable is the two-way contract:
 * toJSON returns the outgoing object, and fromJSON takes the incoming message.
 */
package com.samsung.accessory.saproviders.sagearpolicymanager;

import org.json.JSONException;

public class SAGearPolicyManagerModel {

    /**
     * Message id values written under msg_Id. A model's constructor picks one, unless that
     * constructor takes the id from its caller.
     */
    public static final String DEVICE_INFO_REQ = "JSON_CMD_DEVICE_INFO_REQ";

    public static final String DEVICE_CHECK_SYNC_REQ = "JSON_CMD_CHECK_SYNC_ID_REQ";
    /**
     * These ids have no fixed model; a constructor that takes the message id as an argument can
     * carry them.
     */
    public static final String DEVICE_UPDATE_REQ = "JSON_CMD_UPDATE_POLICY_REQ";
    public static final String DEVICE_CLEAR_REQ = "JSON_CMD_CLEAR_POLICY_REQ";
    public static final String DB_KEY_REQ = "JSON_CMD_DB_POLICY_REQ";
    
    /**
     * One set-policy id per value shape: int, long, string, list, string-plus-int and typed
     * multi-value.
     */
    public static final String SET_POLICY_INT_REQ = "JSON_CMD_SET_POLICY_INT_REQ";
    public static final String SET_POLICY_LONG_REQ = "JSON_CMD_SET_POLICY_LONG_REQ";
    public static final String SET_POLICY_STRING_REQ = "JSON_CMD_SET_POLICY_STRING_REQ";
    public static final String SET_POLICY_LIST_REQ = "JSON_CMD_SET_POLICY_LIST_REQ";
    public static final String SET_POLICY_STRING_INT_REQ = "JSON_CMD_SET_POLICY_STRING_INT_REQ";
    public static final String SET_POLICY_MULTI_REQ = "JSON_CMD_SET_POLICY_MULTI_REQ";

    /**
     * Keys for the device-information reply; the device fields sit under res_data, not at the top
     * level.
     */
    public static interface DeviceInfoReq {

        public static final String MSG_ID = "msg_Id";
        public static final String REQUEST_ID = "request_Id";
        public static final String RES_DATA = "res_data";

        public static final String BUILD_NUMBER = "build_number";
        public static final String TIME_ZONE = "time_zone";
        public static final String MAC = "mac";
        public static final String MODEL_NAME = "model_name";
        public static final String TIZEN_VERSION = "tizen_version";
        /**
         * Optional in replies; the parser falls back to an empty string when this key is absent.
         */
        public static final String SERIAL_NUMBER = "serial_number";

        public String getMsgId();

        public String getBuildNumber();

        public String getTimeZone();

        public String getMac();

        public String getModelName();

        public String getTizenVersion();

        public String getSerialNumber();
    }
    
    /**
     * The gear's last id comes from res_data.last_request_id, and the phone's last set-policy id
     * is exposed beside it, so the two getters can be compared side by side.
     */
    public static interface CheckSyncIdReq {
        public static final String MSG_ID = "msg_Id";
        public static final String REQUEST_ID = "request_Id";
        public static final String RES_DATA = "res_data";

        public static final String LAST_REQUEST_ID = "last_request_id";

        public String getMsgId();

        public long getLastRequestIdFromGear();
        
        public long getLastRequestIdFromPhone();

    }
    
	/**
	 * Single-value kinds store their value under policy_value; the int, long and string kinds
	 * differ only in the getter's return type.
	 */
	public static interface SetPolicyInt {

		public static final String MSG_ID = "msg_Id";
		public static final String REQUEST_ID = "request_Id";

		public static final String POLICY_GROUP = "policy_group";
		public static final String POLICY_NAME = "policy_name";
		public static final String POLICY_VALUE = "policy_value";

		public String getMsgId();

		public String getPolicyGroup();

		public String getPolicyName();

		public int getPolicyValue();
	}
    
    public static interface SetPolicyLong {

        public static final String MSG_ID = "msg_Id";
        public static final String REQUEST_ID = "request_Id";

        public static final String POLICY_GROUP = "policy_group";
        public static final String POLICY_NAME = "policy_name";
        public static final String POLICY_VALUE = "policy_value";

        public String getMsgId();

        public String getPolicyGroup();

        public String getPolicyName();

        public long getPolicyValue();
    }
    
    public static interface SetPolicyString {

        public static final String MSG_ID = "msg_Id";
        public static final String REQUEST_ID = "request_Id";

        public static final String POLICY_GROUP = "policy_group";
        public static final String POLICY_NAME = "policy_name";
        public static final String POLICY_VALUE = "policy_value";

        public String getMsgId();

        public String getPolicyGroup();

        public String getPolicyName();

        public String getPolicyValue();
    }
    
    /**
     * Carries two values under distinct keys instead of policy_value.
     */
    public static interface SetPolicyStringAndInt {

        public static final String MSG_ID = "msg_Id";
        public static final String REQUEST_ID = "request_Id";

        public static final String POLICY_GROUP = "policy_group";
        public static final String POLICY_NAME = "policy_name";
        public static final String POLICY_VALUE_STRING = "policy_value_string";
        public static final String POLICY_VALUE_INT = "policy_value_int";

        public String getMsgId();

        public String getPolicyGroup();

        public String getPolicyName();

        public String getPolicyStringValue();
        
        public int getPolicyIntValue();
    }
    
    /**
     * There is no value getter here; list and multi values exist only in the outgoing JSON array.
     */
    public static interface SetPolicyList {

        public static final String MSG_ID = "msg_Id";
        public static final String REQUEST_ID = "request_Id";

        public static final String POLICY_GROUP = "policy_group";
        public static final String POLICY_NAME = "policy_name";
        public static final String POLICY_VALUE = "policy_value";

        public String getMsgId();

        public String getPolicyGroup();

        public String getPolicyName();
        
    }
    
    public static interface SetPolicyMulti {

        public static final String MSG_ID = "msg_Id";
        public static final String REQUEST_ID = "request_Id";

        public static final String POLICY_GROUP = "policy_group";
        public static final String POLICY_NAME = "policy_name";
        public static final String POLICY_VALUE = "policy_value";

        public String getMsgId();

        public String getPolicyGroup();

        public String getPolicyName();
        
    }
    /**
     * fromJSON takes an Object, but the implementations in this package cast it to String and
     * parse it, so JSON text must be passed.
     */
    public static interface JsonSerializable {
        public Object toJSON() throws JSONException;

        public void fromJSON(Object json) throws JSONException;
    }

}
