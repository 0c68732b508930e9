package com.samsung.accessory.saproviders.samessage.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Locale;

/**
 * MIME types of MMS attachments and their file extensions, where one type may have several
 * ("image/jpeg": jpg, jpeg). Types the platform's map doesn't know fall back to it.
 */
public class SAMessageMimeTypeMap {
    private static final String[][] TABLE = {
            {"image/jpeg", "jpg", "jpeg"},
            {"image/png", "png"},
            {"image/gif", "gif"},
            {"image/bmp", "bmp"},
            {"image/vnd.wap.wbmp", "wbmp"},
            {"video/3gpp", "3gp", "3gpp"},
            {"video/mp4", "mp4"},
            {"audio/amr", "amr"},
            {"audio/mpeg", "mp3"},
            {"audio/aac", "aac"},
            {"audio/midi", "mid", "midi"},
            {"text/plain", "txt"},
            {"text/x-vcard", "vcf"},
            {"text/x-vcalendar", "vcs"},
            {"text/x-vnote", "vnt"},
            {"text/x-vtodo", "vts"}};

    private static SAMessageMimeTypeMap sInstance;

    private SAMessageMimeTypeMap() {
    }

    public static synchronized SAMessageMimeTypeMap getSingleton() {
        if (sInstance == null) {
            sInstance = new SAMessageMimeTypeMap();
        }
        return sInstance;
    }

    public String getMimeTypeFromExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        String ext = extension.toLowerCase(Locale.ROOT);
        for (String[] row : TABLE) {
            for (int i = 1; i < row.length; i++) {
                if (row[i].equals(ext)) {
                    return row[0];
                }
            }
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /** Every extension of the type; empty when there is none. */
    public ArrayList<String> getExtensionListFromMimeType(String mimeType) {
        ArrayList<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(mimeType)) {
            return list;
        }
        for (String[] row : TABLE) {
            if (row[0].equalsIgnoreCase(mimeType)) {
                for (int i = 1; i < row.length; i++) {
                    list.add(row[i]);
                }
                return list;
            }
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (ext != null) {
            list.add(ext);
        }
        return list;
    }

    /** The first extension of the type, or null. */
    public String getExtensionFromMimeType(String mimeType) {
        ArrayList<String> list = getExtensionListFromMimeType(mimeType);
        return list.isEmpty() ? null : list.get(0);
    }
}
