package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class PduParserTest {

    private static void text(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes();
        out.write(b, 0, b.length);
        out.write(0);
    }

    @Test
    public void notificationIndHeadersAreRead() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x8C); out.write(0x82);                  // message type: notification
        out.write(0x98); text(out, "T1");                  // transaction id
        out.write(0x8D); out.write(0x92);                  // version 1.2
        out.write(0x89); out.write(8); out.write(0x80);    // from, address present
        text(out, "+15551234");
        out.write(0x96); out.write(5); out.write(0xEA);    // subject, utf-8
        text(out, "Hi!");
        out.write(0x8E); out.write(2); out.write(0x30); out.write(0x39); // size 12345
        out.write(0x88); out.write(6); out.write(0x80);    // expiry, absolute
        out.write(4); out.write(0x65); out.write(0x00); out.write(0x00); out.write(0x00);
        out.write(0x83); text(out, "http://mmsc/x");       // content location

        GenericPdu pdu = new PduParser(out.toByteArray()).parse();

        assertTrue(pdu instanceof NotificationInd);
        NotificationInd ind = (NotificationInd) pdu;
        assertEquals(130, ind.getMessageType());
        assertEquals("+15551234", ind.getFrom().getString());
        assertEquals("Hi!", ind.getSubject().getString());
        assertEquals(12345L, ind.getMessageSize());
        assertEquals(0x65000000L, ind.getExpiry());
        assertEquals("http://mmsc/x", new String(ind.getContentLocation()));
    }

    @Test
    public void deliveryReportListsItsRecipientsAndStatus() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x8C); out.write(0x86);
        out.write(0x97); text(out, "+1001");
        out.write(0x97); text(out, "+1002");
        out.write(0x95); out.write(0x81);                  // status retrieved

        DeliveryInd ind = (DeliveryInd) new PduParser(out.toByteArray()).parse();

        assertEquals(129, ind.getStatus());
        assertEquals("+1001;+1002", EncodedStringValue.concat(ind.getTo()));
    }

    @Test
    public void truncatedDataGivesNoPdu() {
        assertNull(new PduParser(new byte[]{(byte) 0x8C}).parse());
        assertNull(new PduParser(new byte[0]).parse());
    }
}
