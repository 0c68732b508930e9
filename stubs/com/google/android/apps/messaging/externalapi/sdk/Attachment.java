// Stand-in for the messages app's external API SDK (not served): the attachment value that the
// phone's code builds for an MMS. Called members only.
package com.google.android.apps.messaging.externalapi.sdk;

import android.net.Uri;

/** A file attached to a message: its name, MIME type and content URI. */
public final class Attachment {
    private final String mFileName;
    private final String mMimeType;
    private final Uri mUri;

    private Attachment(Builder builder) {
        mFileName = builder.mFileName;
        mMimeType = builder.mMimeType;
        mUri = builder.mUri;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getFileName() {
        return mFileName;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public Uri getUri() {
        return mUri;
    }

    public static final class Builder {
        private String mFileName;
        private String mMimeType;
        private Uri mUri;

        public Builder setFileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        public Builder setUri(Uri uri) {
            mUri = uri;
            return this;
        }

        public Attachment build() {
            return new Attachment(this);
        }
    }
}
