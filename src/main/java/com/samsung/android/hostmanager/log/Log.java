/*
 * Static logging front end that wraps android.util.Log. Each method masks the first four
 * separator-ended hex pairs of Bluetooth-style addresses, writes the line to logcat and, when
 * FILE_WRITE is set, copies it to LongLifeLogger. Nothing is logged while DEV_MODE is false. Any
 * exception thrown while logging is caught and printed, so it never reaches the caller. The e
 * methods prefix the file line with MAIN_TAG and the version, the w methods that take an exception
 * or error log to logcat under MAIN_TAG, and v never writes to the file.
 */
package com.samsung.android.hostmanager.log;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class Log {
	private static boolean DEV_MODE = true;
	/**
	 * Checked only after DEV_MODE, and it controls only the LongLifeLogger copy, never the logcat
	 * output.
	 */
	public static boolean FILE_WRITE = true;
	private static final String MAIN_TAG = "HostManager";
	private static final String CATCH_TAG = "* catched :: * ";

	// Masks the leading part of Bluetooth addresses in log messages
	private static Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");
	private static String mVersion = "";

	/**
	 * Stores the version with a leading v. e appends it directly before the tag, so version "1.2"
	 * and tag "Conn" give the file line "HostManager-v1.2Conn.message".
	 */
	public static void setVersion(String version) {
		mVersion = "v"+version;
	}

	public static void e(final String tag, final String msg) {
		try { 
			if (DEV_MODE) {
				String message = msg;
				if (!TextUtils.isEmpty(msg)) {
					// For example, "12:34:56:78:9A:BC" becomes "##:##:##:##:9A:BC". Any run of
					// four pairs, each followed by ':' or '-', is masked whether or not it is an
					// address. Null or empty messages pass through unchanged.
					message =  btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
				}			
				android.util.Log.e(tag, message);
				if(FILE_WRITE){
					LongLifeLogger.info(LongLifeLogger.Category.HM, MAIN_TAG + "-"
							+ mVersion + tag + "." + message);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Like e, with the throwable's message added to the logcat line only.
	 */
	public static void e(final String tag, final String msg, final Throwable throwable) {
		try {
			if (DEV_MODE) {
				String message = msg;
				if (!TextUtils.isEmpty(msg)) {
					message =  btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
				}
				android.util.Log.e(tag, message, throwable);
				if(FILE_WRITE){
					LongLifeLogger.info(LongLifeLogger.Category.HM, MAIN_TAG + "-"
							+ mVersion + tag + "." + message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void i(final String tag, final String msg, final Throwable throwable) {
		try {
			if (DEV_MODE) {
				String message = msg;
				if (!TextUtils.isEmpty(msg)) {
					message =  btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
				}
				android.util.Log.i(tag, message, throwable);
				if(FILE_WRITE){
					// Unlike e, the file line here has no MAIN_TAG or version prefix, and it omits
					// the throwable.
					LongLifeLogger.info(LongLifeLogger.Category.HM, tag + "." + message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void v(final String tag, final String msg) {
		try {
			if (DEV_MODE) {
				String message = msg;
				if (!TextUtils.isEmpty(msg)) {
					message =  btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
				}			
				// Verbose messages go to logcat only, even when FILE_WRITE is set.
				android.util.Log.v(tag, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void d(final String tag, final String msg) {
		try {
			if (DEV_MODE) {
				String message = msg;
				if (!TextUtils.isEmpty(msg)) {
					message =  btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
				}			
				android.util.Log.d(tag, message);
				if(FILE_WRITE){
					LongLifeLogger.info(LongLifeLogger.Category.HM, tag + "." + message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void i(final String tag, final String msg) {
		try {
			if (DEV_MODE) {
				String message = msg;
				if (!TextUtils.isEmpty(msg)) {
					message =  btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
				}
				android.util.Log.i(tag, message);
				if(FILE_WRITE){
					LongLifeLogger.info(LongLifeLogger.Category.HM, tag + "." + message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void w(final String tag, final String msg) {
		try {
			if (DEV_MODE) {
				String message = msg;
				if (!TextUtils.isEmpty(msg)) {
					message =  btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
				}
				android.util.Log.w(tag, message);
				if(FILE_WRITE){
					LongLifeLogger.info(LongLifeLogger.Category.HM, tag + "." + message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void w(final String tag, final String msg, final Exception exception) {
		try {
			if (DEV_MODE) {
				String message = msg;
				if (!TextUtils.isEmpty(msg)) {
					message =  btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
				}
				// The logcat line goes under MAIN_TAG, with the caller's tag inside the text and
				// the exception message appended; the file copy below omits the exception message.
				// A null exception throws here and is caught, so nothing is logged.
				android.util.Log.w(MAIN_TAG , mVersion + CATCH_TAG + tag + "." + message +":"+ exception.getMessage());
				if(FILE_WRITE){
					LongLifeLogger.info(LongLifeLogger.Category.HM, tag + "." + message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void w(final String tag, final String msg, final Error error) {
		try {
			if (DEV_MODE) {
				String message = msg;
				if (!TextUtils.isEmpty(msg)) {
					message =  btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");
				}
				// Same layout as the Exception overload, with the Error's message appended
				// instead.
				android.util.Log.w(MAIN_TAG , mVersion + CATCH_TAG + tag + "." + message +":"+ error.getMessage());
				if(FILE_WRITE){
					LongLifeLogger.info(LongLifeLogger.Category.HM, tag + "." + message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Both delegate straight to MLogger, without the DEV_MODE check that the log methods apply.
	 */
	public static void copyToSdcard() {
		MLogger.copyToSdcard();
	}
	
	public static void dumpLog() { MLogger.dumpLog();}
}
