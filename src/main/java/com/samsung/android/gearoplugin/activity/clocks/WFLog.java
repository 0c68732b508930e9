/*
 * Static logging facade for the watch-face screens. Each level method prefixes the caller's tag
 * with "[WF]_" and forwards the message to the app's Log wrapper. While loggingToFile is set, it
 * also appends the line to a text file on external storage through write. The e method and every w
 * variant also send the message to the long-life log under the WF category; d and i do not. write
 * adds a timestamped line to one temp file and renames that file to a time-stamped name once it
 * grows past the size limit.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.os.Environment;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.log.LongLifeLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class WFLog {
	private static final String LOG_NAME = "GearWF";
	private static final String SAVE_LOG_FOLDER = "/log/GearLog/";
	/**
	 * Counted in 4096-byte blocks rather than bytes, because write divides the file length by 4096
	 * before comparing, so the temp file rolls over at roughly 16 MiB.
	 */
	private static final int MAX_LENGTH = 4096;
	private static final String TAG = "[WF]_";
	/**
	 * Checked by every level method before calling write; while false, messages reach only the Log
	 * wrapper and, for e and w, the long-life log.
	 */
	private static boolean loggingToFile = false;

	public static void d(String tag, String msg) {
		Log.d(TAG + tag, msg);
		if (loggingToFile) {
			write(TAG + tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(TAG + tag, msg);
		if (loggingToFile) {
			write(TAG + tag, msg);
		}
		LongLifeLogger.info(LongLifeLogger.Category.WF, TAG + tag + "  " + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(TAG + tag, msg);
		if (loggingToFile) {
			write(TAG + tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		Log.w(TAG + tag, msg);
		if (loggingToFile) {
			write(TAG + tag, msg);
		}
		LongLifeLogger.info(LongLifeLogger.Category.WF, TAG + tag + "  " + msg);
	}

	public static void w(String tag, String msg, Throwable e) {
		Log.w(TAG + tag, msg, e);
		if (loggingToFile) {
			write(TAG + tag, msg);
		}
		LongLifeLogger.info(LongLifeLogger.Category.WF, TAG + tag + "  " + msg);
	}

	/**
	 * Unlike the other variants, this one returns the value of the framework android.util.Log.w
	 * call directly. If the throwable has no message, the string concatenation writes the text
	 * "null".
	 */
	public static int w(String tag, Throwable e) {
		if (loggingToFile) {
			write(TAG + tag, e.getMessage());
		}
		LongLifeLogger.info(LongLifeLogger.Category.WF, TAG + tag + "  " + e.getMessage());
		return android.util.Log.w(TAG + tag, e);
	}

	/**
	 * The parameter TAG hides the class constant; callers already pass the prefixed tag, so it is
	 * written as received.
	 */
	private static void write(String TAG, String msg) {
		long unixTime = System.currentTimeMillis();
		Date date = new Date(unixTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm s z");
		SimpleDateFormat sdfForDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm s z");
		sdfForDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The line timestamp uses the device's default time zone, and the "s" pattern prints
		// seconds without zero padding.
		String dateFormat = sdf.format(date);
		String saveLogPath = Environment.getExternalStorageDirectory() + SAVE_LOG_FOLDER;
		File tempFolder = new File(saveLogPath);
		if (!tempFolder.exists()) {
			if (!tempFolder.mkdirs()) {
				Log.e("[WF]_", "failed to delete saved_image_file");
			}
		}
		String savedFileTemprorary = saveLogPath + LOG_NAME + "_LogTemp.txt";
		FileOutputStream fos;
		try {
			// Opens in append mode so each call adds one line to the existing temp file; if
			// opening fails, the message is dropped and nothing else happens.
			fos = new FileOutputStream(savedFileTemprorary, true);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("[WF]_", "FileOutputStream fail");
			return;
		}
		StringBuilder buff = new StringBuilder();
		buff.append(dateFormat).append("  ").append(TAG).append("  ").append(msg);
		try {
			fos.write(buff.toString().getBytes("UTF-8"));
			fos.write(System.getProperty("line.separator").getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e("[WF]_", "write fail");
			e.printStackTrace();
		}
		// Close runs even when the write failed, so the file handle is released in both cases.
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		File tempFile = new File(savedFileTemprorary);
		// Integer division in blocks: a 16,777,216-byte file gives 4096, which is not greater than
		// 4096, so no rollover; the rename starts at 16,781,312 bytes (4097 blocks).
		if (tempFile.length() / 4096l > MAX_LENGTH) {
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String dateFormat2 = sdf2.format(date);
			// After the rename, the next write creates a fresh temp file with the same name, so
			// rolled-over files are named by the second of the rollover.
			File newFile = new File(saveLogPath + "GearWF" + "_" + dateFormat2 + ".txt");
			if (!tempFile.renameTo(newFile)) {
				Log.e("[WF]_", "rename fail");
			}
		}
	}
}
