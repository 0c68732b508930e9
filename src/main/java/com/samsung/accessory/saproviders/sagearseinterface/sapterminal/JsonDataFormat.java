/*
 * Builds and parses the JSON messages exchanged with the remote secure-element side, each sent as
 * bytes in the platform default charset. Every operation has a paired request builder and response
 * parser: reader list, ATR, open channel, close channel and APDU transmit. Requests wrap a
 * `msg_type` and, where arguments are needed, a `msg_data` object. Responses other than the reader
 * list are checked for a `msg_error` code first and only read `msg_data` when it is 0. Binary
 * values such as the AID, P2, command APDUs, ATRs and responses travel as hex strings converted
 * through ByteArrayConverter, and every JSONException is rethrown as IOException.
 */
package com.samsung.accessory.saproviders.sagearseinterface.sapterminal;

import android.util.Pair;
import android.util.SparseArray;

import com.samsung.accessory.saproviders.sagearseinterface.common.internal.ByteArrayConverter;
import com.samsung.accessory.saproviders.sagearseinterface.common.internal.Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataFormat {
    public static final String TAG = "GearSEIF_JsonDataFormat";

    // Base Property
    public static final String PROPERTY_MSG_TYPE = "msg_type";
    /**
     * Nested object that carries the arguments of a request or the payload of a successful
     * response.
     */
    public static final String PROPERTY_MSG_DATA = "msg_data";
    /**
     * Integer result code of a response; 0 means success, and the negative values are named in
     * RESPONSE_ERROR_MSG.
     */
    public static final String PROPERTY_MSG_ERROR = "msg_error";

    // Message Type List
    public static final String MSG_TYPE_GET_READERS = "GET_READERS";
    public static final String MSG_TYPE_GET_ATR = "GET_ATR";
    public static final String MSG_TYPE_OPEN_CHANNEL = "OPEN_CHANNEL";
    public static final String MSG_TYPE_CLOSE_CHANNEL = "CLOSE_CHANNEL";
    public static final String MSG_TYPE_TRANSMIT = "TRANSMIT";

    // Response Property List
    public static final String DATA_TYPE_READER_NAME = "name";
    public static final String DATA_TYPE_CERTINFO_HASH = "hash";

    // Request Argument List
    public static final String REQEST_ARGUMENT_TAG_READER = "reader";                      // String
    /**
     * Same key text as RESPONSE_ARGUMENT_TAG_CHANNEL, so the channel number uses one field name in
     * both directions.
     */
    public static final String REQUEST_ARGUMENT_TAG_CHANNEL = "channel";                   // int
    public static final String REQEST_ARGUMENT_TAG_CHANNEL_TYPE = "channel_type";          // int
    public static final String REQEST_ARGUMENT_TAG_AID = "aid";                            // String
    public static final String REQEST_ARGUMENT_TAG_CERT_LIST = "cert_list";                // JSONArray
    /**
     * Carries a single byte written as a hex string, built in requestOpenChannel from a
     * one-element array.
     */
    public static final String REQEST_ARGUMENT_TAG_P2 = "P2";                              // String
    public static final String REQUEST_ARGUMENT_TAG_COMMAND = "command";                   // String

    // Response Argument List
    public static final String RESPONSE_ARGUMENT_TAG_CHANNEL = "channel"; // int
    public static final String RESPONSE_ARGUMENT_TAG_ATR = "atr"; // String
    public static final String RESPONSE_ARGUMENT_TAG_SELECT_RESPONSE = "select_response"; // String
    public static final String RESPONSE_ARGUMENT_TAG_RESPONSE = "response"; // String    (transmit)

    // Response Error Codes
    public static final int RESPONSE_SUCCESS = 0;

    // Channel type
    public static final int TYPE_BASIC_CHANNEL = 0;
    /**
     * Value written into `channel_type`; requestOpenChannel picks 0 when `basic` is true and 1
     * otherwise.
     */
    public static final int TYPE_LOGICAL_CHANNEL = 1;

    // Error Message
    public static final SparseArray<String> RESPONSE_ERROR_MSG = new SparseArray<String>() {
        {
            // Maps each response error code to a readable name for log and exception text; codes
            // missing from this table print as "null".
            append(RESPONSE_SUCCESS, "SUCCESS");
            append(-1, "ERROR_UNKNOWN");
            append(-2, "READER_NOT_EXIST");
            append(-3, "ACCESS_DENIED");
            append(-4, "REQUEST_TIMEOUT");
            append(-5, "CHANNEL_NOT_AVAILABLE");
            append(-6, "AUTHENTICATION FAILED");
        }
    };

    /**
     * Produces the smallest request, {"msg_type":"GET_READERS"}, with no `msg_data` part.
     */
    public static byte[] requestGetReaders() throws IOException {
        JSONObject command = new JSONObject();
        // Making Command Data
        try {
            command.put(PROPERTY_MSG_TYPE, MSG_TYPE_GET_READERS);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }

        return command.toString().getBytes(Charset.defaultCharset());
    }

    /**
     * Reads msg_data.reader as an array of objects and collects each `name`, skipping empty names,
     * so two entries with one blank name give a one-element list. No `msg_error` check is made
     * here; a missing key or a non-object element fails as IOException.
     */
    public static ArrayList<String> responseGetResders(byte[] json) throws IOException {
        ArrayList<String> readers = new ArrayList<>();
        String response = new String(json, Charset.defaultCharset());
        try {
            JSONObject responseObject = new JSONObject(response);
            // The reader list sits under the `reader` key, reused from the request argument tags.
            JSONArray readerList = responseObject.getJSONObject(PROPERTY_MSG_DATA).getJSONArray(REQEST_ARGUMENT_TAG_READER);
            for (int readerCount = 0; readerCount < readerList.length(); readerCount++) {
                String reader = readerList.getJSONObject(readerCount).getString(DATA_TYPE_READER_NAME);
                if (reader != null && !reader.equals("")) {
                    readers.add(reader);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }
        return readers;
    }

    /**
     * Wraps the reader name as msg_data.reader under msg_type GET_ATR.
     */
    public static byte[] requestGetAtr(String reader) throws IOException {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject().put(PROPERTY_MSG_TYPE, MSG_TYPE_GET_ATR)
                    .put(PROPERTY_MSG_DATA, new JSONObject().put(REQEST_ARGUMENT_TAG_READER, reader));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }

        if(jsonObject != null) {
            return jsonObject.toString().getBytes(Charset.defaultCharset());
        } else {
            throw new IOException("Command byte is null");
        }
    }

    /**
     * Returns the ATR decoded from msg_data.atr when `msg_error` is 0, or null when the ATR string
     * is empty; any non-zero code is logged and thrown as IOException.
     */
    public static byte[] responseGetAtr(byte[] json) throws IOException {
        byte[] atrByte = null;
        String response = new String(json, Charset.defaultCharset());
        try {
            JSONObject responseObject = new JSONObject(response);
            int errorcode = responseObject.getInt(PROPERTY_MSG_ERROR);
            if (errorcode == RESPONSE_SUCCESS) {
                String atr = responseObject.optJSONObject(PROPERTY_MSG_DATA).getString(RESPONSE_ARGUMENT_TAG_ATR);
                if (atr.length() != 0) {
                    atrByte = ByteArrayConverter.hexStringToByteArray(atr);
                }
            } else {
                // For a code outside the table, such as -9, the text reads "Error : -9[null]".
                Util.Log.e(TAG, "Error : " + errorcode + "[" + RESPONSE_ERROR_MSG.get(errorcode) + "]");
                throw new IOException("Error Code : " + errorcode + "[" + RESPONSE_ERROR_MSG.get(errorcode) + "]");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }
        
        return atrByte;
    }

    /**
     * Builds an OPEN_CHANNEL request with reader, channel type, hex AID, P2 and one {"hash": hex}
     * object per certInfo entry, kept in list order. An empty certInfo list still sends an empty
     * `cert_list` array.
     */
    public static byte[] requestOpenChannel(String reader, boolean basic, byte[] aid, byte p2, ArrayList<byte[]> certInfo) throws IOException {
        JSONObject command = new JSONObject();
        // Making Command Data with CertInfo
        try {
            command.put(PROPERTY_MSG_TYPE, MSG_TYPE_OPEN_CHANNEL);

            JSONArray certificateArray = new JSONArray();
            for (byte[] bytes : certInfo) {
                JSONObject hash = new JSONObject();
                hash.put(DATA_TYPE_CERTINFO_HASH, ByteArrayConverter.byteArrayToHexString(bytes));
                certificateArray.put(hash);
            }

            // P2 is wrapped in a one-byte array so it goes through the same hex conversion as the
            // AID.
            command.put(PROPERTY_MSG_DATA,
                    new JSONObject().put(REQEST_ARGUMENT_TAG_READER, reader)
                    .put(REQEST_ARGUMENT_TAG_CHANNEL_TYPE, (basic) ? TYPE_BASIC_CHANNEL : TYPE_LOGICAL_CHANNEL)
                    .put(REQEST_ARGUMENT_TAG_AID, ByteArrayConverter.byteArrayToHexString(aid))
                    .put(REQEST_ARGUMENT_TAG_CERT_LIST, certificateArray)
                    .put(REQEST_ARGUMENT_TAG_P2, ByteArrayConverter.byteArrayToHexString(new byte[] {p2})));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong! : " + e.toString());
        }

        return command.toString().getBytes(Charset.defaultCharset());
    }

    /**
     * On success returns the channel number and the decoded select response. Failure codes are
     * split by exception type: ACCESS_DENIED (-3) becomes SecurityException, CHANNEL_NOT_AVAILABLE
     * (-5) becomes NoSuchElementException, and every other code becomes IOException. These are
     * thrown inside the try but pass through, because only JSONException is caught.
     */
    public static Pair<Integer, byte[]> responseOpenChannel(byte[] response) throws IOException, SecurityException, NoSuchElementException {
        String channel_response = new String(response, Charset.defaultCharset());
        // -1 marks that no channel has been read yet and is checked again after parsing.
        int channelNumber = -1;
        byte[] selectResponse = null;
        try {
            JSONObject responseObject = new JSONObject(channel_response);
            int errorcode = responseObject.getInt(PROPERTY_MSG_ERROR);
            if (errorcode == RESPONSE_SUCCESS) {
                JSONObject objectData = responseObject.optJSONObject(PROPERTY_MSG_DATA);
                channelNumber = objectData.getInt(RESPONSE_ARGUMENT_TAG_CHANNEL);
                selectResponse = ByteArrayConverter.hexStringToByteArray(objectData.getString(RESPONSE_ARGUMENT_TAG_SELECT_RESPONSE));
            } else {
                Util.Log.e(TAG, "Error : " + errorcode + "[" + RESPONSE_ERROR_MSG.get(errorcode) + "]");
                // Finds the key stored for the name ACCESS_DENIED in the table, which resolves to
                // -3.
                if(errorcode == RESPONSE_ERROR_MSG.keyAt(RESPONSE_ERROR_MSG.indexOfValue("ACCESS_DENIED"))) {
                    throw new SecurityException("Error Code : " + errorcode + "[" + RESPONSE_ERROR_MSG.get(errorcode) + "]");
                } else if (errorcode == RESPONSE_ERROR_MSG.keyAt(RESPONSE_ERROR_MSG.indexOfValue("CHANNEL_NOT_AVAILABLE"))) {
                    throw new NoSuchElementException("Error Code : " + errorcode + "[" + RESPONSE_ERROR_MSG.get(errorcode) + "]");
                } else {
                    throw new IOException("Error Code : " + errorcode + "[" + RESPONSE_ERROR_MSG.get(errorcode) + "]");
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong! : " + e.toString());
        }
        
        // A success reply whose channel is -1 is rejected here too, since -1 cannot be told apart
        // from the unset marker.
        if (channelNumber == -1 || selectResponse == null) {
            throw new IOException("Channel number or Response is wrong.");
        }
        return new Pair<>(channelNumber, selectResponse);
    }

    /**
     * Names the channel to close by reader and number under msg_type CLOSE_CHANNEL.
     */
    public static byte[] requestCloseChannel(String reader, int channelNumber) throws IOException {
        JSONObject command = new JSONObject();
        // Making Command Data
        try {
            command.put(PROPERTY_MSG_TYPE, MSG_TYPE_CLOSE_CHANNEL);
            command.put(PROPERTY_MSG_DATA,
                    new JSONObject().put(REQEST_ARGUMENT_TAG_READER, reader).put(REQUEST_ARGUMENT_TAG_CHANNEL, channelNumber));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong! : " + e.toString());
        }

        return command.toString().getBytes(Charset.defaultCharset());
    }

    /**
     * Returns true when the code is 0 and otherwise throws, so callers never get false.
     */
    public static boolean responseCloseChannel(byte[] response) throws IOException {
        String channel_response = new String(response, Charset.defaultCharset());
        try {
            JSONObject responseObject = new JSONObject(channel_response);
            int errorcode = responseObject.getInt(PROPERTY_MSG_ERROR);
            if (errorcode == RESPONSE_SUCCESS) {
                return true;
            } else {
                Util.Log.e(TAG, "Error : " + errorcode + "[" + RESPONSE_ERROR_MSG.get(errorcode) + "]");
                throw new IOException("Error Code : " + errorcode + "[" + RESPONSE_ERROR_MSG.get(errorcode) + "]");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }
    }

    /**
     * Sends the APDU as a hex string in msg_data.command, together with the reader name and
     * channel number that address it.
     */
    public static byte[] requestTransmit(String reader, int channel, byte[] command) throws IOException {
        JSONObject jsonObject = new JSONObject();
        // Making Command Data
        try {
            jsonObject.put(PROPERTY_MSG_TYPE, MSG_TYPE_TRANSMIT);
            jsonObject.put(PROPERTY_MSG_DATA,
                    new JSONObject().put(REQEST_ARGUMENT_TAG_READER, reader)
                    .put(REQUEST_ARGUMENT_TAG_CHANNEL, channel)
                    .put(REQUEST_ARGUMENT_TAG_COMMAND, ByteArrayConverter.byteArrayToHexString(command)));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }

        return jsonObject.toString().getBytes(Charset.defaultCharset());
    }

    /**
     * Decodes msg_data.response on success. Unlike responseGetAtr, it reads `msg_data` with
     * getJSONObject, so a success reply without it fails as IOException.
     */
    public static byte[] responseTransmit(byte[] response) throws IOException {
        byte[] responseData = null;
        String channel_response = new String(response, Charset.defaultCharset());
        try {
            JSONObject responseObject = new JSONObject(channel_response);
            int errorcode = responseObject.getInt(PROPERTY_MSG_ERROR);
            if (errorcode == RESPONSE_SUCCESS) {
                String str_responseData = responseObject.getJSONObject(PROPERTY_MSG_DATA).getString(RESPONSE_ARGUMENT_TAG_RESPONSE);
                // An empty response string leaves the result null and skips hex conversion.
                if (str_responseData.length() != 0)
                    responseData = ByteArrayConverter.hexStringToByteArray(str_responseData);
            } else {
                Util.Log.e(TAG, "Error : " + errorcode + "[" + RESPONSE_ERROR_MSG.get(errorcode) + "]");
                throw new IOException("Error Code : " + errorcode + "[" + RESPONSE_ERROR_MSG.get(errorcode) + "]");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("JSON Format is wrong!");
        }
        
        return responseData;
    }
}
