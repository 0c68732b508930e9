package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

/**
 * An MMS PDU: its headers; the kinds add the fields of their own.
 */
public class GenericPdu {
    protected final PduHeaders mPduHeaders;

    public GenericPdu() {
        this(new PduHeaders());
    }

    GenericPdu(PduHeaders headers) {
        mPduHeaders = headers;
    }

    PduHeaders getPduHeaders() {
        return mPduHeaders;
    }

    /** X-Mms-Message-Type, e.g. 130 for a notification. */
    public int getMessageType() {
        return mPduHeaders.getOctet(PduHeaders.MESSAGE_TYPE);
    }

    public EncodedStringValue getFrom() {
        return mPduHeaders.getEncodedStringValue(PduHeaders.FROM);
    }

    public EncodedStringValue getSubject() {
        return mPduHeaders.getEncodedStringValue(PduHeaders.SUBJECT);
    }
}
