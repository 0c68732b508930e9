package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Reads the headers of an MMS PDU as the WAP push carries it (WSP encoding): the notification,
 * delivery report and read report indications. Other kinds come back as a GenericPdu of their
 * headers. Malformed data gives null.
 */
public class PduParser {
    private static final int QUOTE = 0x7F;
    private static final int LENGTH_QUOTE = 31;
    private static final int SHORT_LENGTH_MAX = 30;
    private static final int ADDRESS_PRESENT_TOKEN = 0x80;
    private static final int RELATIVE_TOKEN = 0x81;

    private final ByteArrayInputStream mStream;

    public PduParser(byte[] pduData) {
        mStream = new ByteArrayInputStream(pduData == null ? new byte[0] : pduData);
    }

    public GenericPdu parse() {
        PduHeaders headers;
        try {
            headers = parseHeaders();
        } catch (IllegalStateException e) {
            return null;
        }
        switch (headers.getOctet(PduHeaders.MESSAGE_TYPE)) {
            case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:
                return new NotificationInd(headers);
            case PduHeaders.MESSAGE_TYPE_DELIVERY_IND:
                return new DeliveryInd(headers);
            case PduHeaders.MESSAGE_TYPE_READ_ORIG_IND:
                return new ReadOrigInd(headers);
            case 0:
                return null;
            default:
                return new GenericPdu(headers);
        }
    }

    private int read() {
        int b = mStream.read();
        if (b < 0) {
            throw new IllegalStateException("truncated PDU");
        }
        return b;
    }

    private int peek() {
        mStream.mark(1);
        int b = mStream.read();
        mStream.reset();
        return b;
    }

    private PduHeaders parseHeaders() {
        PduHeaders headers = new PduHeaders();
        while (mStream.available() > 0) {
            mStream.mark(1);
            int field = read();
            if ((field & 0x80) == 0) {
                // an application header: name and value are texts
                mStream.reset();
                readText();
                readText();
                continue;
            }
            switch (field) {
                case PduHeaders.MESSAGE_TYPE:
                case PduHeaders.STATUS:
                case PduHeaders.READ_STATUS:
                case PduHeaders.DELIVERY_REPORT:
                case PduHeaders.READ_REPORT:
                case PduHeaders.MMS_VERSION:
                    headers.setOctet(read(), field);
                    break;
                case PduHeaders.TRANSACTION_ID:
                case PduHeaders.MESSAGE_ID:
                case PduHeaders.CONTENT_LOCATION:
                    headers.setTextString(readText(), field);
                    break;
                case PduHeaders.DATE:
                case PduHeaders.MESSAGE_SIZE:
                    headers.setLongInteger(readLongInteger(), field);
                    break;
                case PduHeaders.EXPIRY: {
                    readValueLength();
                    int token = read();
                    long value = readLongInteger();
                    if (token == RELATIVE_TOKEN) {
                        value += System.currentTimeMillis() / 1000;
                    }
                    headers.setLongInteger(value, field);
                    break;
                }
                case PduHeaders.FROM: {
                    readValueLength();
                    if (read() == ADDRESS_PRESENT_TOKEN) {
                        headers.setEncodedStringValue(readEncodedString(), field);
                    }
                    break;
                }
                case PduHeaders.TO:
                    headers.appendEncodedStringValue(readEncodedString(), field);
                    break;
                case PduHeaders.SUBJECT:
                    headers.setEncodedStringValue(readEncodedString(), field);
                    break;
                case PduHeaders.CONTENT_TYPE:
                    // the body follows the content type; push indications have none
                    return headers;
                default:
                    skipValue();
            }
        }
        return headers;
    }

    /** Value-length: a short length (0..30) or 31 and a uintvar. */
    private int readValueLength() {
        int b = read();
        if (b <= SHORT_LENGTH_MAX) {
            return b;
        }
        if (b == LENGTH_QUOTE) {
            return (int) readUintvar();
        }
        throw new IllegalStateException("bad value length " + b);
    }

    private long readUintvar() {
        long value = 0;
        int b;
        do {
            b = read();
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    /** Long-integer: a short length and that many octets, or a short integer. */
    private long readLongInteger() {
        int b = read();
        if ((b & 0x80) != 0) {
            return b & 0x7F;
        }
        if (b > 8) {
            throw new IllegalStateException("long integer too long");
        }
        long value = 0;
        for (int i = 0; i < b; i++) {
            value = (value << 8) | read();
        }
        return value;
    }

    /** Text-string: an optional quote and the octets up to NUL. */
    private byte[] readText() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b = read();
        if (b == QUOTE) {
            b = read();
        }
        while (b != 0) {
            out.write(b);
            b = read();
        }
        return out.toByteArray();
    }

    /** Encoded-string-value: a text, or a value length, a charset and a text. */
    private EncodedStringValue readEncodedString() {
        int b = peek();
        if (b >= 0 && b <= LENGTH_QUOTE) {
            readValueLength();
            int charset = (int) readLongInteger();
            return new EncodedStringValue(charset, readText());
        }
        return new EncodedStringValue(CharacterSets.ANY_CHARSET, readText());
    }

    private void skipValue() {
        int b = peek();
        if (b < 0) {
            return;
        }
        if ((b & 0x80) != 0) {
            read();
        } else if (b <= LENGTH_QUOTE) {
            mStream.skip(readValueLength());
        } else {
            readText();
        }
    }
}
