package com.samsung.accessory.goproviders.savoicerecorder;

import java.io.File;

/**
 * File helpers of the voice memo agent.
 */
public class SAVoiceRecorderUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The recording that a received file belongs to: the same name with the .m4a extension.
     */
    public static String getOriginalM4APath(String filePath) {
        final int dot = filePath.lastIndexOf('.');
        final int slash = filePath.lastIndexOf('/');
        return (dot > slash ? filePath.substring(0, dot) : filePath) + ".m4a";
    }
}
