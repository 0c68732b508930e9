package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

/**
 * An MMS with a body (a received or a sent message).
 */
public class MultimediaMessagePdu extends GenericPdu {
    private final PduBody mBody;

    MultimediaMessagePdu(PduHeaders headers, PduBody body) {
        super(headers);
        mBody = body;
    }

    public PduBody getBody() {
        return mBody;
    }
}
