package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The header fields of an MMS PDU (OMA MMS encapsulation), by their field number.
 */
public class PduHeaders {
    public static final int CONTENT_LOCATION = 0x83;
    public static final int CONTENT_TYPE = 0x84;
    public static final int DATE = 0x85;
    public static final int DELIVERY_REPORT = 0x86;
    public static final int EXPIRY = 0x88;
    public static final int FROM = 0x89;
    public static final int MESSAGE_CLASS = 0x8A;
    public static final int MESSAGE_ID = 0x8B;
    public static final int MESSAGE_TYPE = 0x8C;
    public static final int MMS_VERSION = 0x8D;
    public static final int MESSAGE_SIZE = 0x8E;
    public static final int READ_REPORT = 0x90;
    public static final int STATUS = 0x95;
    public static final int SUBJECT = 0x96;
    public static final int TO = 0x97;
    public static final int TRANSACTION_ID = 0x98;
    public static final int READ_STATUS = 0x9B;

    public static final int MESSAGE_TYPE_SEND_REQ = 0x80;
    public static final int MESSAGE_TYPE_NOTIFICATION_IND = 0x82;
    public static final int MESSAGE_TYPE_RETRIEVE_CONF = 0x84;
    public static final int MESSAGE_TYPE_DELIVERY_IND = 0x86;
    public static final int MESSAGE_TYPE_READ_ORIG_IND = 0x88;

    private final HashMap<Integer, Object> mValues = new HashMap<Integer, Object>();

    public int getOctet(int field) {
        Object v = mValues.get(field);
        return v instanceof Integer ? (Integer) v : 0;
    }

    public void setOctet(int value, int field) {
        mValues.put(field, value);
    }

    public long getLongInteger(int field) {
        Object v = mValues.get(field);
        return v instanceof Long ? (Long) v : -1;
    }

    public void setLongInteger(long value, int field) {
        mValues.put(field, value);
    }

    public byte[] getTextString(int field) {
        Object v = mValues.get(field);
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public void setTextString(byte[] value, int field) {
        mValues.put(field, value);
    }

    public EncodedStringValue getEncodedStringValue(int field) {
        Object v = mValues.get(field);
        if (v instanceof EncodedStringValue) {
            return (EncodedStringValue) v;
        }
        if (v instanceof List && !((List<?>) v).isEmpty()) {
            return (EncodedStringValue) ((List<?>) v).get(0);
        }
        return null;
    }

    public void setEncodedStringValue(EncodedStringValue value, int field) {
        mValues.put(field, value);
    }

    public EncodedStringValue[] getEncodedStringValues(int field) {
        Object v = mValues.get(field);
        if (v instanceof List) {
            return ((List<?>) v).toArray(new EncodedStringValue[0]);
        }
        return v instanceof EncodedStringValue ? new EncodedStringValue[]{(EncodedStringValue) v} : null;
    }

    @SuppressWarnings("unchecked")
    public void appendEncodedStringValue(EncodedStringValue value, int field) {
        Object v = mValues.get(field);
        List<EncodedStringValue> list;
        if (v instanceof List) {
            list = (List<EncodedStringValue>) v;
        } else {
            list = new ArrayList<EncodedStringValue>();
            mValues.put(field, list);
        }
        list.add(value);
    }
}
