package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

/**
 * m-delivery-ind: the delivery report of a sent MMS.
 */
public class DeliveryInd extends GenericPdu {

    DeliveryInd(PduHeaders headers) {
        super(headers);
    }

    /** X-Mms-Status, e.g. 129 retrieved. */
    public int getStatus() {
        return mPduHeaders.getOctet(PduHeaders.STATUS);
    }

    public EncodedStringValue[] getTo() {
        return mPduHeaders.getEncodedStringValues(PduHeaders.TO);
    }

    public byte[] getMessageId() {
        return mPduHeaders.getTextString(PduHeaders.MESSAGE_ID);
    }
}
