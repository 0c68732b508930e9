package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

/**
 * m-read-orig-ind: the read report of a sent MMS.
 */
public class ReadOrigInd extends GenericPdu {

    ReadOrigInd(PduHeaders headers) {
        super(headers);
    }

    /** X-Mms-Read-Status: 128 read, 129 deleted without being read. */
    public int getReadStatus() {
        return mPduHeaders.getOctet(PduHeaders.READ_STATUS);
    }

    public byte[] getMessageId() {
        return mPduHeaders.getTextString(PduHeaders.MESSAGE_ID);
    }
}
