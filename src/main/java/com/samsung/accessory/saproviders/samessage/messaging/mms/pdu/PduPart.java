package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import android.net.Uri;

/**
 * One part of an MMS body: its headers (content type, charset, id, location, name, file name)
 * and either its bytes or the URI of its data in the message store.
 */
public class PduPart {
    private byte[] mContentType;
    private int mCharset;
    private byte[] mContentId;
    private byte[] mContentLocation;
    private byte[] mName;
    private byte[] mFilename;
    private byte[] mData;
    private Uri mDataUri;

    public byte[] getContentType() {
        return mContentType;
    }

    public void setContentType(byte[] contentType) {
        mContentType = contentType;
    }

    public int getCharset() {
        return mCharset;
    }

    public void setCharset(int charset) {
        mCharset = charset;
    }

    public byte[] getContentId() {
        return mContentId;
    }

    public void setContentId(byte[] contentId) {
        mContentId = contentId;
    }

    public byte[] getContentLocation() {
        return mContentLocation;
    }

    public void setContentLocation(byte[] contentLocation) {
        mContentLocation = contentLocation;
    }

    public byte[] getName() {
        return mName;
    }

    public void setName(byte[] name) {
        mName = name;
    }

    public byte[] getFilename() {
        return mFilename;
    }

    public void setFilename(byte[] filename) {
        mFilename = filename;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public Uri getDataUri() {
        return mDataUri;
    }

    public void setDataUri(Uri uri) {
        mDataUri = uri;
    }
}
