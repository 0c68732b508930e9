/*
 * Converts between JSONObject and the parameter layout of a Msg. toJSON writes the message ID
 * under "msgId" and each value under its declared name, in declaration order. fromJSON finds a key
 * among the declared names and reads it with the getter chosen by the declared type. The array
 * helpers convert String arrays to and from JSONArray.
 */
package com.samsung.android.hostmanager.message;

import com.samsung.android.hostmanager.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supports the conversion between {@link JSONObject} and {@link com.samsung.android.hostmanager.message.Msg}.
 *
 */
public class MsgUtil {
    // tag
    public final static String TAG = MsgUtil.class.getSimpleName();

    // parameter names
    public final static String MSG_ID = "msgId";

    /**
     * Creates a JSONObject using a given Msg.
     */
    public static JSONObject toJSON(Msg msg, Object ... params) {
        // Values are matched to declarations by position, so params must hold at least as many
        // values as msg declares. A JSONException stops the filling, and the partly filled object
        // is still returned.
        String[] types = msg.getParams();
        JSONObject json = new JSONObject();
        try {
            addToJSON(json, MSG_ID, msg.getMsgId());
            for (int i = 0; i < types.length; i++) {
                msg.getType(i);
                addToJSON(json, msg.getName(i), params[i]);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception at prepareJSON [" + msg.getMsgId() + "]");
            e.printStackTrace();
        }
        return json;
    }

    private static void addToJSON(JSONObject jdata, String key, Object value) throws JSONException {
        jdata.put(key, value);
    }

    /**
     * Gets the data bound to the argument key from the given JSONObject.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJSON(Msg msg, JSONObject json, String key) {
        try {
            String[] types = msg.getParams();

            // Example: for a Msg declaring "long time", the key "time" is read with getLong. A
            // declared type outside the six listed, an undeclared key, or a JSONException from a
            // missing or mistyped value all give null.
            for (int i = 0; i < types.length; i++) {
                String type = msg.getType(i);
                if (msg.getName(i).equals(key)) {
                    if (type.equals("String")) {
                        return (T) (Object) json.getString(key);
                    } else if (type.equals("int")) {
                        return (T) (Object) json.getInt(key);
                    } else if (type.equals("boolean")) {
                        return (T) (Object) json.getBoolean(key);
                    } else if (type.equals("long")) {
                        return (T) (Object) json.getLong(key);
                    } else if (type.equals("double")) {
                        return (T) (Object) json.getDouble(key);
                    } else if (type.equals("JSONArray")) {
                        return (T) (Object) json.getJSONArray(key);
                    }
                    Log.e(TAG, "Json [" + msg.getMsgId() + "] does not have [" + key + "]");
                    return null;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception at fromJSON [" + msg.getMsgId() + "]");
            e.printStackTrace();
        }
        Log.e(TAG, "Json [" + msg.getMsgId() + "] does not have [" + key + "]");
        return null;
    }

    /**
     * Gets the data bound to the argument key from the given String.
     */
    public static <T> T fromJSON(Msg msg, String jsonStr, String key) {
        try {
            // A string that is not valid JSON is logged and gives null instead of an exception.
            JSONObject json = new JSONObject(jsonStr);
            return fromJSON(msg, json, key);
        } catch (JSONException e) {
            Log.e(TAG, "Json [" + msg.getMsgId() + "] does not have [" + key + "] inside [" + jsonStr + "]");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a String array to a JSONArray.
     */
    public static JSONArray getJSONArray(String[] array) {
        JSONArray jsonArray = new JSONArray();
        for (String s : array) {
            jsonArray.put(s);
        }
        return jsonArray;
    }

    /**
     * Gets a String array from JSONArray.
     */
    public static String[] getStringArray(JSONArray jsonArray){
        // Null input gives null. Each element is cast to String, and if get throws a JSONException
        // the remaining slots stay null.
        if(jsonArray == null) return null;
        String[] Strings = new String[jsonArray.length()];
        try {
            for(int i=0, len=jsonArray.length();i<len;i++){
                Strings[i] = (String)jsonArray.get(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Strings;
    }
}
