/*
 * Works out a device model name from Build.MODEL. One specific model value makes readModelCMCC
 * read the name from /system/version instead. Every other value has the first match of the fixed
 * prefix removed.
 */
package com.samsung.android.gearoplugin.util;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StubCommon {
	public static String TAG = StubCommon.class.getSimpleName();
	public static final int invalidValue = -1;
	public static String getModelName() {
		String modelName = Build.MODEL;
		if ("OMAP_SS".equals(modelName)) {
			modelName = readModelCMCC();
		} else {
			// replaceFirst treats its argument as a regular expression and removes the first match
			// anywhere in the name, not only at the start.
			modelName = modelName.replaceFirst("SAMSUNG-", "");
		}
		return modelName;
	}

	/**
	 * Returns "" when the file is missing, cannot be opened or read, or is empty.
	 */
	private static String readModelCMCC() {
		String model = "";
        String filepath = "/system/version";
        int readLen = -1;
        File file = new File(filepath);
        Boolean hasSystemversion = file.isFile();
        if (hasSystemversion) {
            // Only one read call is made into a 128-byte buffer, so longer content is cut off.
            byte data[] = new byte[128];
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                Log.i(TAG, "Util::readModelCMCC::File not found");
            }
            try {
                if (inputStream != null) {
                    readLen = inputStream.read(data);
                }
                if (readLen > 0) {
                    // The bytes are decoded with the platform default charset and kept untrimmed.
                    model = new String(data, 0, readLen);
                }
            } catch (IOException e) {
                Log.i(TAG, "Util::readModelCMCC::" + e.getMessage());
            } finally {
                // Closing in finally releases the stream even when the read throws.
                try {
					if (inputStream != null) {
					    inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        return model;
    }
}
