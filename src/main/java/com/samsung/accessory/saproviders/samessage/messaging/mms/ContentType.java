package com.samsung.accessory.saproviders.samessage.messaging.mms;

/**
 * Content types of MMS parts.
 */
public class ContentType {
    public static final String APP_DRM_CONTENT = "application/vnd.oma.drm.content";
    public static final String APP_DRM_MESSAGE = "application/vnd.oma.drm.message";

    private ContentType() {
    }

    /** A part under OMA DRM (message or content). */
    public static boolean isDrmType(String contentType) {
        return contentType != null
                && (contentType.equals(APP_DRM_CONTENT) || contentType.equals(APP_DRM_MESSAGE));
    }
}
