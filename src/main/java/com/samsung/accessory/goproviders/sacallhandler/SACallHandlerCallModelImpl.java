/*
 * Defines the JSON messages for a call-handling channel. Each nested class holds one message's
 * fields, writes them with toJSON into a JSONObject carrying an "identifier" key, and reads them
 * back with fromJSON. Most fromJSON methods take the message as JSON text and parse it themselves.
 * CallDataJson and PhoneInfoJson instead take an already parsed JSONObject, which CallInfoJson
 * passes them from its nested "phone_info" and "call_data" objects. fromJSON replaces the default
 * identifier with the received one, and a missing key throws JSONException after earlier fields
 * have already been overwritten.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SACallHandlerCallModelImpl {
    //###########################
    //RTT state.
    //###########################
    public static final class RttStateJson implements SACallHandlerModel.TAGRttState,
            SACallHandlerModel.JsonSerializable {
        /**
         * Default identifier sent by toJSON; fromJSON replaces it with whatever identifier the
         * incoming message carries, so a parsed object echoes the sender's value.
         */
        private String mMsgID = "identifier_rtt_state";
        private boolean mIsRttState = false;

        public RttStateJson(boolean isRttState) {
            mIsRttState = isRttState;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            // The argument must be JSON text; passing a JSONObject here fails the String cast with
            // ClassCastException, unlike CallDataJson and PhoneInfoJson which expect the parsed
            // object.
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            mIsRttState = jobj.getBoolean("is_rtt_state");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("is_rtt_state", mIsRttState);
            return jobj;
        }
    }

    //###########################
    //Smart call item.
    //###########################
    public static final class SmartCallItemJson implements SACallHandlerModel.TAGSmartCallItem,
            SACallHandlerModel.JsonSerializable {
        /**
         * Name and number start as empty strings, so a default-constructed item serializes as
         * "call_name": "" and "call_number": "".
         */
        private String mMsgID = "identifier_smartcall_item";
        private String name = "";
        private String number = "";

        public SmartCallItemJson() {}

        public SmartCallItemJson(String name, String number) {
            this.name = name;
            this.number = number;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            name = jobj.getString("call_name");
            number = jobj.getString("call_number");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("call_name", name);
            jobj.put("call_number", number);
            return jobj;
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(final String number) {
            this.number = number;
        }
    }

    //###########################
    //Call control command.
    //###########################
    public static final class JsonCallControlCommand implements SACallHandlerModel.TAGCallControlCommand,
            SACallHandlerModel.JsonSerializable {
        /**
         * Expected command values; neither the constructor nor setCommand checks the string, so
         * any value is sent as is.
         */
        public static final String END_CALL = "end_call";
        public static final String ANSWER_CALL = "answer_call";
        private String mMsgID = "identifier_call_control_command";
        private String command = "";
        private String number = "";

        public JsonCallControlCommand() {}

        public JsonCallControlCommand(String command, String number) {
            this.number = number;
            this.command = command;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            // Only the command is read; the number keeps its previous value, which is "" on a
            // default-constructed object, even though toJSON writes it under
            // "call_control_command_number".
            command = jobj.getString("call_control_command");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("call_control_command", command);
            // The number goes out under its own key, so a receiver that uses this class's fromJSON
            // never sees it.
            jobj.put("call_control_command_number", number);
            return jobj;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(final String command) {
            this.command = command;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(final String number) {
            this.number = number;
        }
    }

    //###########################
    //Request a call.
    //###########################
    public static final class JsonRequestCall implements SACallHandlerModel.TAGRequestCall,
            SACallHandlerModel.JsonSerializable {
        /**
         * The number is the only payload; it is "" until set through the constructor or setNumber.
         */
        private String mMsgID = "identifier_request_call";
        private String number = "";

        public JsonRequestCall() {}

        public JsonRequestCall(String number) {
            this.number = number;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException{
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            number = jobj.getString("request_call_number");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("request_call_number", number);
            return jobj;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(final String number) {
            this.number = number;
        }
    }

    //###########################
    //Reject a call.
    //###########################
    public static final class JsonRejectCall implements SACallHandlerModel.TAGRejectCall,
            SACallHandlerModel.JsonSerializable {
        /**
         * Has no getter for the number, so a parsed reject request's number stays inside the
         * object except through toJSON.
         */
        private String mMsgID = "identifier_reject_call";
        private String number = "";

        public JsonRejectCall() {}

        public JsonRejectCall(String number) {
            this.number = number;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            number = jobj.getString("reject_call_number");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("reject_call_number", number);
            return jobj;
        }
    }

    //###########################
    //Call state change.
    //###########################
    public static final class JsonCallStateChange implements SACallHandlerModel.TAGCallStateChange,
            SACallHandlerModel.JsonSerializable {
        /**
         * Possible call states; the constructor takes any string, and the default IDLE applies
         * only until the constructor overwrites it.
         */
        public static final String CALL_STATE_IDLE = "idle";
        public static final String CALL_STATE_WAITING = "waiting";
        public static final String CALL_STATE_RINGING = "ringing";
        public static final String CALL_STATE_OFFHOOK = "offhook";

        private String mMsgID = "identifier_call_state_change";
        private String mCallState = CALL_STATE_IDLE;
        private String mNumber = "";
        private boolean mAcceptable = false;

        /**
         * This is the only constructor, so even an object meant for fromJSON needs a state, number
         * and flag up front.
         */
        public JsonCallStateChange(final String state, final String number, final boolean acceptable) {
            mCallState = state;
            mNumber = number;
            mAcceptable = acceptable;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            // The "acceptable" flag is not read back, so mAcceptable keeps the value given to the
            // constructor.
            mCallState = jobj.getString("call_state_change");
            mNumber = jobj.getString("call_state_change_number");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("call_state_change", mCallState);
            jobj.put("call_state_change_number", mNumber);
            jobj.put("acceptable", mAcceptable);
            return jobj;
        }
    }

    //###########################
    //CNAP names.
    //###########################
    public static final class CnapJson implements SACallHandlerModel.CnapTAG, SACallHandlerModel.JsonSerializable {
        /**
         * All three names default to "", so toJSON writes an empty string for any name whose
         * setter was not called.
         */
        private String mMsgID = "cnap_response";
        private String mCnapIncoming = "";
        private String mCnapActive = "";
        private String mCnapBackground = "";

        /**
         * All four keys are required; if "cnap_background" is missing, the identifier and the
         * first two names are already replaced when JSONException is thrown.
         */
        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            mCnapIncoming = jobj.getString("cnap_incoming");
            mCnapActive = jobj.getString("cnap_active");
            mCnapBackground = jobj.getString("cnap_background");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("cnap_incoming", mCnapIncoming);
            jobj.put("cnap_active", mCnapActive);
            jobj.put("cnap_background", mCnapBackground);
            return jobj;
        }

        public void setIncomingName(String name) {
            mCnapIncoming = name;
        }

        public void setActiveName(String name) {
            mCnapActive = name;
        }

        public void setBackgroundName(String name) {
            mCnapBackground = name;
        }
    }

    //###########################
    //Voicemail.
    //###########################
    public static final class VoicemailJson implements SACallHandlerModel.VoicemailTAG,
            SACallHandlerModel.JsonSerializable {

        private String mMsgID = "voicemail_request";
        private String mNumber = "";
        /**
         * Count and time start at 0, so an unfilled request sends count 0, time 0 and an empty
         * number.
         */
        private int mCount = 0;
        private long mTime = 0;

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            // Reads count and time before the number, so a message missing "voicemail_number"
            // still updates count and time before throwing.
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            mCount = jobj.getInt("voicemail_count");
            mTime = jobj.getLong("voicemail_time");
            mNumber = jobj.getString("voicemail_number");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("voicemail_number", mNumber);
            jobj.put("voicemail_time", mTime);
            jobj.put("voicemail_count", mCount);
            return jobj;
        }

        public void setNumber(String args) {
            mNumber = args;
        }

        public String getNumber() {
            return mNumber;
        }

        public void setCount(int args) {
            mCount = args;
        }

        public int getCount() {
            return mCount;
        }

        public void setTime(long args) {
            mTime = args;
        }

        public long getTime() {
            return mTime;
        }

    }

    //###########################
    //Missed call list.
    //###########################
    public static final class MissedCallJson implements SACallHandlerModel.MissedCallLisstTAG,
            SACallHandlerModel.JsonSerializable {
        /**
         * Name, time and ID lists start null and are set through their setters; fromJSON also
         * creates the name list when it is still null.
         */
        private ArrayList<String> mAddressList;
        /**
         * Set only through setNameList or created on demand by fromJSON; toJSON writes an empty
         * array while it is null.
         */
        private ArrayList<String> mNameList;
        /**
         * Time and ID lists only leave this object through toJSON; fromJSON does not read them
         * back.
         */
        private ArrayList<Long> mTimeList;
        private ArrayList<Long> mIDList;
        private String mMsgID = "missed_call_request";
        /**
         * Address count sent as "missed_call_list_size"; kept by setList and fromJSON, and can
         * differ from the list length after a later add to the list.
         */
        private int mSize = 0;
        private long mTime = 0;
        private boolean mBlocked = false;

        /**
         * The address list is created here so fromJSON can append to it right away; it starts
         * empty, so mSize stays 0.
         */
        public MissedCallJson() {
            mAddressList = new ArrayList<String>();

            if (mAddressList != null)
                mSize = mAddressList.size();
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            // mSize comes from the message and is not compared with the array length: a message
            // with size 5 and three addresses leaves mSize at 5.
            mSize = jobj.getInt("missed_call_list_size");

            JSONArray jArray = jobj.getJSONArray("missed_call_list");

            // Entries are appended to the current list, not a fresh one: two fromJSON calls with
            // two addresses each leave four entries, and a list passed to setList is extended in
            // place.
            for (int i = 0; i < jArray.length(); ++i) {
                String ar = jArray.getString(i);
                mAddressList.add(ar);
            }

            JSONArray jArray2 = jobj.getJSONArray("missed_call_namelist");
            // The name list is created only when absent; an existing list from setNameList is
            // appended to, as with addresses.
            if (mNameList == null)
                mNameList = new ArrayList<String>();

            for (int i = 0; i < jArray2.length(); ++i) {
                String ar = jArray2.getString(i);
                mNameList.add(ar);
            }

            // The time is read last, and the blocked flag, time list and ID list are not read, so
            // they keep their local values.
            mTime = jobj.getLong("missed_call_time");
        }

        /**
         * A null address, name, time or ID list is written as an empty array. mSize is written
         * as stored, not recounted.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("missed_call_list_size", mSize);
            jobj.put("missed_call_time", mTime);
            JSONArray jArray = new JSONArray();

            if (mAddressList != null) {
                for (String ar : mAddressList) {
                    jArray.put(ar);
                }
            }

            jobj.put("missed_call_list", jArray);
            JSONArray jArray2 = new JSONArray();

            if (mNameList != null) {
                for (String ar : mNameList) {
                    // Null names become "" so each name array entry is a string; address, time and
                    // ID entries are put as they are.
                    if (ar == null)
                        ar = "";
                    jArray2.put(ar);
                }
            }

            JSONArray jArray3 = new JSONArray();
            if (mTimeList != null) {
                for (Long ar : mTimeList) {
                    jArray3.put(ar);
                }
            }

            JSONArray jArray4 = new JSONArray();
            if (mIDList != null) {
                for (Long ar : mIDList) {
                    jArray4.put(ar);
                }
            }
            jobj.put("missed_call_namelist", jArray2);
            // The blocked flag goes out as the string "true" or "false", not a JSON boolean.
            jobj.put("missed_call_blocked", mBlocked?("true"):("false"));
            jobj.put("missed_call_timelist", jArray3);
            jobj.put("missed_call_idlist", jArray4);
            return jobj;
        }

        public ArrayList<String> getList() {
            return mAddressList;
        }

        /**
         * Keeps the caller's list itself, so later changes by the caller appear in toJSON; mSize
         * is recounted from it (three addresses give 3) but stays unchanged when the list is null.
         */
        public void setList(ArrayList<String> Addresslist) {
            if (mAddressList != null)
                mAddressList = null;
            mAddressList = Addresslist;
            if (mAddressList != null)
                mSize = mAddressList.size();
        }

        public ArrayList<String> getNameList() {
            return mNameList;
        }

        /**
         * Stores the caller's list without copying and does not touch mSize, which counts
         * addresses only.
         */
        public void setNameList(ArrayList<String> list) {
            if (mNameList != null)
                mNameList = null;
            mNameList = list;
        }

        public int getSize() {
            return mSize;
        }

        public void setTime(long args) {
            mTime = args;
        }

        public void setTimeList(ArrayList<Long> list) {
            mTimeList = list;
        }

        public void setIDList(ArrayList<Long> list) {
            mIDList = list;
        }


        public long getTime() {
            return mTime;
        }

        /**
         * Unboxes into the boolean field, so a null argument throws NullPointerException.
         */
        public void setBlock(Boolean args) {
            mBlocked = args;
        }

    }

    //###########################
    //Call info: phone info and call data.
    //###########################
    public static final class CallInfoJson implements SACallHandlerModel.CallTAG, SACallHandlerModel.PhoneTAG,
            SACallHandlerModel.JsonSerializable {
        /**
         * Both parts are null until set or parsed; toJSON calls toJSON on each, so both must be
         * set before serializing.
         */
        PhoneInfoJson mPhoneInfoJson;
        CallDataJson mCallDataJson;
        String mMsgID = "get_call_info_response";

        public PhoneInfoJson getPhoneInfoJson() {
            return mPhoneInfoJson;
        }
        public void setPhoneInfoJson(PhoneInfoJson phoneInfoJson) {
            mPhoneInfoJson = phoneInfoJson;
        }
        public CallDataJson getCallDataJson() {
            return mCallDataJson;
        }
        public void setCallDataJson(CallDataJson callDataJson) {
            mCallDataJson = callDataJson;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            // The outer message is JSON text, but the nested parts are handed to the child classes
            // as JSONObjects, matching their cast.
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            JSONObject phoneInfoJson = jobj.getJSONObject("phone_info");
            // Fresh child objects are built on every call, so references obtained earlier from the
            // getters no longer reflect this object.
            mPhoneInfoJson = new PhoneInfoJson();
            mPhoneInfoJson.fromJSON(phoneInfoJson);

            JSONObject callDataJson = jobj.getJSONObject("call_data");
            mCallDataJson = new CallDataJson();
            mCallDataJson.fromJSON(callDataJson);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("phone_info", mPhoneInfoJson.toJSON());
            jobj.put("call_data", mCallDataJson.toJSON());

            return jobj;
        }
    }

    /**
     * Call fields are public and null until assigned; fromJSON receives an already parsed
     * JSONObject from CallInfoJson, not text.
     */
    public static final class CallDataJson implements SACallHandlerModel.CallTAG, SACallHandlerModel.JsonSerializable {
        public String mCallState;
        public String mCallType;
        public String mCallPosition;
        public boolean mIsConference;
        public String mNumber;
        public String mName;

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            // The cast requires a JSONObject; JSON text fails here with ClassCastException.
            JSONObject jobj = (JSONObject) jsonObject;
            mCallState = jobj.getString("call_state");
            mCallType = jobj.getString("call_type");
            mCallPosition = jobj.getString("call_position");
            // The conference flag must be a JSON boolean or a string "true"/"false", else
            // getBoolean throws JSONException.
            mIsConference = jobj.getBoolean("call_is_conference");
            mNumber = jobj.getString("call_number");
            mName = jobj.getString("call_name");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            // In org.json, putting a null value removes the key, so unset string fields are left
            // out, and reading such output back with fromJSON would throw on the missing key.
            jobj.put("call_state", mCallState);
            jobj.put("call_type", mCallType);
            jobj.put("call_position", mCallPosition);
            jobj.put("call_is_conference", mIsConference);
            jobj.put("call_number", mNumber);
            jobj.put("call_name", mName);

            return jobj;
        }
    }

    /**
     * Type and state are null until set or parsed; like CallDataJson it is read from a JSONObject
     * passed by CallInfoJson.
     */
    public static final class PhoneInfoJson implements SACallHandlerModel.PhoneTAG, SACallHandlerModel.JsonSerializable {
        String mPhoneType;
        String mPhoneState;

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            JSONObject jobj = (JSONObject) jsonObject;
            mPhoneType = jobj.getString("phone_type");
            mPhoneState = jobj.getString("phone_state");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            // A null type or state is omitted from the output, because org.json's put with a null
            // value removes the key.
            jobj.put("phone_type", mPhoneType);
            jobj.put("phone_state", mPhoneState);
            return jobj;
        }

        public String getPhoneType() {
            return mPhoneType;
        }


        public String getPhoneState() {
            return mPhoneState;
        }

        public void setPhoneType(String args) {
            mPhoneType = args;
        }

        public void setPhoneState(String args) {
            mPhoneState = args;
        }
    }

    //###########################
    //Reject message to send.
    //###########################
    public static final class RejectMessageDataJson implements SACallHandlerModel.RejectMessageTAG,
            SACallHandlerModel.JsonSerializable {
        /**
         * Number and message are null until set, and a null value leaves its key out of toJSON's
         * output.
         */
        String mMsgID = "send_reject_message_request";
        String mPhoneNumber;
        String mRejectMessage;


        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            JSONObject jobj = new JSONObject((String) jsonObject);
            // All three keys are required; a reply without "reject_message" throws after the
            // identifier and number are already replaced.
            mMsgID = jobj.getString("identifier");
            mPhoneNumber = jobj.getString("reject_message_number");
            mRejectMessage = jobj.getString("reject_message");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("reject_message_number", mPhoneNumber);
            jobj.put("reject_message", mRejectMessage);
            return jobj;
        }

        public String getRejectNumber() {
            return mPhoneNumber;
        }

        public String getRejectMessage() {
            return mRejectMessage;
        }

        public void setRejectNumber(String args) {
            mPhoneNumber = args;
        }

        public void setRejectMessage(String args) {
            mRejectMessage = args;
        }
    }

    //###########################
    //Contact name for a phone number.
    //###########################
    public static final class ContactNameJson implements SACallHandlerModel.ContactNameTAG,
            SACallHandlerModel.JsonSerializable {
        /**
         * Number and name are null until set; toJSON leaves a null one out because put with null
         * removes the key.
         */
        String mMsgID = "check_contact_name";
        String mPhoneNumber;
        String mContactName;

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            // The same object can carry a lookup request and its answer, since the number and the
            // name are both read and written.
            mPhoneNumber = jobj.getString("contact_name_phone_number");
            mContactName = jobj.getString("contact_name");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("contact_name_phone_number", mPhoneNumber);
            jobj.put("contact_name", mContactName);
            return jobj;
        }

        public String getNumber() {
            return mPhoneNumber;
        }

        public String getContactName() {
            return mContactName;
        }

        public void setNumber(String args) {
            mPhoneNumber = args;
        }

        public void setContactName(String args) {
            mContactName = args;
        }
    }

    //###########################
    //General command.
    //###########################
    public static final class GeneralCommandJson implements SACallHandlerModel.GeneralCommandTAG,
            SACallHandlerModel.JsonSerializable {
        /**
         * Command and extra are null until set, so toJSON omits whichever is unset, while fromJSON
         * requires both keys.
         */
        String mMsgID = "general_command_id";
        String command;
        String extra;


        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            command = jobj.getString("general_command");
            extra = jobj.getString("general_command_extra");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("general_command", command);
            jobj.put("general_command_extra", extra);
            return jobj;
        }

        public String getCommand() {
            return command;
        }

        public String getExtra() {
            return extra;
        }

        public void setCommand(String args) {
            command = args;
        }

        public void setExtra(String args) {
            extra = args;
        }
    }

    //###########################
    //Reject message list.
    //###########################
    public static final class RejectMessageListJson implements SACallHandlerModel.RejectMessageListTAG,
            SACallHandlerModel.JsonSerializable {
        String mMsgID = "reject_message_list";
        /**
         * Count sent as "reject_message_list_size"; taken from setList or the message, not
         * recounted when the list changes later.
         */
        int mSize;
        /**
         * Public and replaceable directly, but toJSON needs it non-null and such a replacement
         * does not update mSize.
         */
        public ArrayList<String> mMessageList;


        /**
         * Creates an empty list so fromJSON can append at once; mSize therefore starts at 0.
         */
        public RejectMessageListJson() {
            mMessageList = new ArrayList<String>();

            if (mMessageList != null)
                mSize = mMessageList.size();
        }


        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            // The stated size is trusted as sent; a size of 4 with two messages leaves mSize 4 and
            // two entries.
            mSize = jobj.getInt("reject_message_list_size");

            JSONArray jArray = jobj.getJSONArray("reject_message_list");

            // Appends to the existing list, so parsing twice or after setList accumulates entries
            // instead of replacing them.
            for (int i = 0; i < jArray.length(); ++i) {
                String ar = jArray.getString(i);
                mMessageList.add(ar);
            }
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            jobj.put("reject_message_list_size", mSize);

            JSONArray jArray = new JSONArray();

            // Iterates without a null check, so mMessageList must be non-null here.
            for (String ar : mMessageList) {
                jArray.put(ar);
            }

            jobj.put("reject_message_list", jArray);
            return jobj;
        }

        public ArrayList<String> getList() {
            return mMessageList;
        }

        /**
         * Keeps the caller's list itself; mSize becomes its length (three messages give 3) or
         * keeps the old value when null.
         */
        public void setList(ArrayList<String>  list) {
            mMessageList = null;
            mMessageList = list;
            if (mMessageList != null)
                mSize = mMessageList.size();
        }

        public int getSize() {
            return mSize;
        }
    }

    /**
     * Carries one caller image reply; the key constants are shared by toJSON and fromJSON so both
     * use the same key names.
     */
    public static final class ImageStructureJson implements SACallHandlerModel.JsonSerializable {
        public static final String PHONE_NUMBER = "phone_number";
        public static final String DATA = "data";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String CALLER_IMAGE_EXIST = "caller_image_exist";

        private String mPhoneNumber;
        private int mWidth;
        private int mHeight;
        private String mData;
        private boolean mCallerImageExists;
        /**
         * Default identifier for a caller image reply; getMsgId returns the received identifier
         * after fromJSON.
         */
        private String mMsgID = "get_caller_ID_response";

        /**
         * The empty constructor leaves every field unset (number and data null, sizes 0, flag
         * false) until fromJSON fills them.
         */
        public ImageStructureJson() {
        }

        public ImageStructureJson(String phoneNumber, int width, int height, String data, boolean isCallerImageExists) {
            mPhoneNumber = phoneNumber;
            mWidth = width;
            mHeight = height;
            mData = data;
            mCallerImageExists = isCallerImageExists;
        }

        public String getMsgId() {
            return mMsgID;
        }

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public String getData() {
            return mData;
        }

        public boolean getCallerImageExists() {
            return mCallerImageExists;
        }

        @Override
        public void fromJSON(Object jsonObject) throws JSONException {
            // All six keys must be present, and width and height must be numbers, else
            // JSONException is thrown partway through.
            JSONObject jobj = new JSONObject((String) jsonObject);
            mMsgID = jobj.getString("identifier");
            mPhoneNumber = jobj.getString(PHONE_NUMBER);
            mHeight = jobj.getInt(HEIGHT);
            mWidth = jobj.getInt(WIDTH);
            mData = jobj.getString(DATA);
            mCallerImageExists = jobj.getBoolean(CALLER_IMAGE_EXIST);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("identifier", mMsgID);
            // A null number or data string is omitted from the output, since org.json's put with a
            // null value removes the key.
            jobj.put(PHONE_NUMBER, mPhoneNumber);
            jobj.put(WIDTH, mWidth);
            jobj.put(HEIGHT, mHeight);
            jobj.put(DATA, mData);
            jobj.put(CALLER_IMAGE_EXIST, mCallerImageExists);
            return jobj;
        }
    }
}
