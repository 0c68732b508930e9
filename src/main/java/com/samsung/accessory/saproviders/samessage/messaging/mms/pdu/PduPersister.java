package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads an MMS back from the phone's message store (content://mms/&lt;id&gt;, its addr and part
 * tables) as a PDU: a notification as NotificationInd, any other message with its body.
 */
public class PduPersister {
    /** Address types of the addr table. */
    private static final int ADDR_FROM = 137;
    private static final int ADDR_TO = 151;

    private static PduPersister sInstance;

    private final Context mContext;
    private final ContentResolver mResolver;

    private PduPersister(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    public static synchronized PduPersister getPduPersister(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new PduPersister(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The text as ISO-8859-1 bytes, as the store keeps header texts. */
    public static byte[] getBytes(String data) {
        return data.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The message at uri; an unknown message is an IllegalArgumentException. */
    public GenericPdu load(Uri uri) throws IOException {
        PduHeaders headers = new PduHeaders();
        try (Cursor c = mResolver.query(uri, null, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                throw new IllegalArgumentException("no message " + uri);
            }
            headers.setOctet(getInt(c, "m_type"), PduHeaders.MESSAGE_TYPE);
            String sub = getString(c, "sub");
            if (sub != null) {
                headers.setEncodedStringValue(new EncodedStringValue(getInt(c, "sub_cs"), getBytes(sub)),
                        PduHeaders.SUBJECT);
            }
            headers.setLongInteger(getLong(c, "exp"), PduHeaders.EXPIRY);
            headers.setLongInteger(getLong(c, "m_size"), PduHeaders.MESSAGE_SIZE);
            headers.setLongInteger(getLong(c, "date"), PduHeaders.DATE);
            String location = getString(c, "ct_l");
            if (location != null) {
                headers.setTextString(getBytes(location), PduHeaders.CONTENT_LOCATION);
            }
            String messageId = getString(c, "m_id");
            if (messageId != null) {
                headers.setTextString(getBytes(messageId), PduHeaders.MESSAGE_ID);
            }
        }
        loadAddresses(uri, headers);
        int type = headers.getOctet(PduHeaders.MESSAGE_TYPE);
        if (type == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
            return new NotificationInd(headers);
        }
        return new MultimediaMessagePdu(headers, loadParts(uri));
    }

    private void loadAddresses(Uri uri, PduHeaders headers) {
        Uri addrUri = uri.buildUpon().appendPath("addr").build();
        try (Cursor c = mResolver.query(addrUri, new String[]{"address", "charset", "type"}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String address = c.getString(0);
                if (address == null) {
                    continue;
                }
                EncodedStringValue value = new EncodedStringValue(c.getInt(1), getBytes(address));
                if (c.getInt(2) == ADDR_FROM) {
                    headers.setEncodedStringValue(value, PduHeaders.FROM);
                } else if (c.getInt(2) == ADDR_TO) {
                    headers.appendEncodedStringValue(value, PduHeaders.TO);
                }
            }
        }
    }

    private PduBody loadParts(Uri uri) throws IOException {
        PduBody body = new PduBody();
        Uri partsUri = uri.buildUpon().appendPath("part").build();
        try (Cursor c = mResolver.query(partsUri, null, null, null, "seq")) {
            while (c != null && c.moveToNext()) {
                PduPart part = new PduPart();
                long partId = getLong(c, "_id");
                String type = getString(c, "ct");
                part.setContentType(type == null ? new byte[0] : getBytes(type));
                part.setCharset(getInt(c, "chset"));
                part.setContentId(bytesOrNull(getString(c, "cid")));
                part.setContentLocation(bytesOrNull(getString(c, "cl")));
                part.setName(bytesOrNull(getString(c, "name")));
                part.setFilename(bytesOrNull(getString(c, "fn")));
                Uri dataUri = Uri.parse("content://mms/part/" + partId);
                part.setDataUri(dataUri);
                String text = getString(c, "text");
                if (text != null) {
                    part.setData(text.getBytes(StandardCharsets.UTF_8));
                } else if (type != null && type.startsWith("text/")) {
                    part.setData(readAll(dataUri));
                }
                body.addPart(part);
            }
        }
        return body;
    }

    private byte[] readAll(Uri uri) throws IOException {
        try (InputStream in = mResolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static byte[] bytesOrNull(String s) {
        return s == null ? null : getBytes(s);
    }

    private static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    private static int getInt(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getInt(i);
    }

    private static long getLong(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }
}
