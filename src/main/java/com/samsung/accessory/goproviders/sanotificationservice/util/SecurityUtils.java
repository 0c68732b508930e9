package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.content.Context;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

import javax.net.ssl.SSLContext;

/**
 * Storage and connection helpers of the notification service.
 */
public class SecurityUtils {
    private static final String TAG = "SecurityUtils";

    /**
     * The storage context that can be read before the user unlocks, where the device has one.
     */
    public static Context getEncryptionContext(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context);
    }

    /**
     * A TLS context that trusts the system's certificates.
     */
    public static SSLContext createSystemCertificates() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext;
        } catch (Exception e) {
            NSLog.e(TAG, "createSystemCertificates : " + e.getMessage());
            return null;
        }
    }

    /**
     * Rewrites a plain http URL to https; other URLs are returned as they are.
     */
    public static String urlReplaceToHTTPS(String url) {
        if (url != null && url.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + url.substring(7);
        }
        return url;
    }
}
