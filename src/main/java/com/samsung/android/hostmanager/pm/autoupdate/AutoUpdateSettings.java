/*
 * Keeps auto-update scheduling and option values as string preferences through PrefUtils. The next
 * allowed check is stored as an absolute epoch time in ms under NextAutoUpdateTime:
 * firstAutoUpdateTime sets now plus 30 minutes, changeAutoUpdateTime sets now plus a period, and
 * canStartAutoUpdate and getRemainAutoUpdateTime compare it with the clock. The connection and
 * notification options are ints stored as strings, read as 1 and 0 when unset. getPD reports "1"
 * when a marker file sits in the external storage root.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;

public class AutoUpdateSettings {

	private static final String TAG = "PM:" + AutoUpdateSettings.class.getSimpleName();
	private static final String AUTO_UPDATE_NEXT_UPDATE_TIME = "NextAutoUpdateTime";
	/**
	 * Resolved once, when the class loads.
	 */
	private static final String TEST_FILE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static final String TEST_FILE_NAME_FOR_UPDATE = "go_to_andromeda.test";

	/**
	 * The long period is 48 h (172800000 ms) and the short one 2 h (7200000 ms); both drop to 30
	 * min (1800000 ms) when isfrequentUpdateCheckNeeded is true, and it returns false here.
	 */
	private static long getAutoUpdatePeriod(boolean isLongPeriod) {
		if (isLongPeriod) {
			if (isfrequentUpdateCheckNeeded()) {
					return 1800000L;
			}
			return 172800000L;
		} else {
			if (isfrequentUpdateCheckNeeded()) {
					return 1800000L;
			}
			return 7200000L;
		}
	}

	/**
	 * True when no time is stored or the clock has passed it; false at exactly the stored time or
	 * with a null context. A stored value that is not a number makes Long.valueOf throw.
	 */
	public static boolean canStartAutoUpdate(Context context) {
		Log.i(TAG, "canStartAutoUpdate");
		boolean res = false;

		if (context != null) {
			String strNextAutoUpdateTime = PrefUtils.getPreference(context, AUTO_UPDATE_NEXT_UPDATE_TIME);

			if (!TextUtils.isEmpty(strNextAutoUpdateTime)) {
				if (System.currentTimeMillis() > Long.valueOf(strNextAutoUpdateTime)) {
					res = true;
				}
			} else {
				res = true;
			}
		} else {
			Log.e(TAG, "context is null");
		}

		Log.i(TAG, "canStartAutoUpdate, res [" + res + "]");
		return res;
	}

	/**
	 * E.g. at time T with isLongPeriod true, stores T + 172800000.
	 */
	public static void changeAutoUpdateTime(Context context, boolean isLongPeriod) {
		Log.i(TAG, "changeAutoUpdateTime");

		if (context != null) {
			PrefUtils.updatePreference(context, "none",
					AUTO_UPDATE_NEXT_UPDATE_TIME,
					String.valueOf(System.currentTimeMillis() + getAutoUpdatePeriod(isLongPeriod)));
		} else {
			Log.e(TAG, "context is null");
		}
	}

	/**
	 * 30*60*1000 = 1800000 ms, so the first check becomes allowed half an hour from now.
	 */
	public static void firstAutoUpdateTime(Context context) {
		Log.i(TAG, "firstAutoUpdateTime");

		if (context != null) {
			PrefUtils.updatePreference(context, "none",
					AUTO_UPDATE_NEXT_UPDATE_TIME,
					String.valueOf(System.currentTimeMillis() + 30*60*1000));
		} else {
			Log.e(TAG, "context is null");
		}
	}

	/**
	 * Negative once the stored time has passed. Returns -1 when nothing is stored or the context
	 * is null, which a caller can't tell apart from a time 1 ms overdue.
	 */
	public static long getRemainAutoUpdateTime(Context context) {
		Log.i(TAG, "getRemainAutoUpdateTime");
		long remainTime = -1;

		if (context != null) {
			String strNextAutoUpdateTime = PrefUtils.getPreference(context, AUTO_UPDATE_NEXT_UPDATE_TIME);
			if (!TextUtils.isEmpty(strNextAutoUpdateTime)) {
				remainTime = Long.valueOf(strNextAutoUpdateTime) - System.currentTimeMillis();
			}
		} else {
			Log.e(TAG, "context is null");
		}

		Log.i(TAG, "getRemainAutoUpdateTime, remainTime [" + remainTime + "]");
		return remainTime;
	}

	public static void changeAutoUpdateConnectionSetting(Context context, int settingOption) {
		Log.i(TAG, "changeAutoUpdateConnectionSetting");

		if (context != null) {
			PrefUtils.updatePreference(context, "none", "ConnectionOption", String.valueOf(settingOption));
		} else {
			Log.e(TAG, "context is null");
		}
	}

	/**
	 * Reads 1 when the option is unset; a non-numeric value makes Integer.valueOf throw.
	 */
	public static int getAutoUpdateConnectionSetting(Context context) {
		Log.i(TAG, "getAutoUpdateConnectionSetting");
		int res = 1;
		if (context != null) {
			String strConnectionSetting = PrefUtils.getPreference(context, "ConnectionOption");
			if (!TextUtils.isEmpty(strConnectionSetting)) {
				res = Integer.valueOf(strConnectionSetting);
			}
		} else {
			Log.e(TAG, "context is null");
		}

		Log.i(TAG, "getAutoUpdateConnectionSetting, res [" + res + "]");
		return res;
	}

	/**
	 * Writes 1 only when unset, so an existing choice is kept.
	 */
	public static void setDefaultAutoUpdateConnectionSetting(Context context) {
		Log.i(TAG, "setDefaultAutoUpdateConnectionSetting");
		if (context != null) {
			String strConnectionSetting = PrefUtils.getPreference(context, "ConnectionOption");
			if (TextUtils.isEmpty(strConnectionSetting)) {
				changeAutoUpdateConnectionSetting(context, 1);
			}
		}
	}

	public static void changeAutoUpdateNotificationSetting(Context context, int settingOption) {
		Log.i(TAG, "changeAutoUpdateNotificationSetting");

		if (context != null) {
			PrefUtils.updatePreference(context, "none", "AutoUpdateNotificationSetting", String.valueOf(settingOption));
		} else {
			Log.e(TAG, "context is null");
		}
	}

	/**
	 * Reads 0 when the option is unset.
	 */
	public static int getAutoUpdateNotificationSetting(Context context) {
		Log.i(TAG, "getAutoUpdateNotificationSetting");
		int res = 0;
		if (context != null) {
			String strNotificationSetting = PrefUtils.getPreference(context, "AutoUpdateNotificationSetting");
			if (!TextUtils.isEmpty(strNotificationSetting)) {
				res = Integer.valueOf(strNotificationSetting);
			}
		} else {
			Log.e(TAG, "context is null");
		}

		Log.i(TAG, "getAutoUpdateNotificationSetting, res [" + res + "]");
		return res;
	}

	/**
	 * Writes 0 only when unset, so an existing choice is kept.
	 */
	public static void setDefaultAutoUpdateNotificationSetting(Context context) {
		Log.i(TAG, "setDefaultAutoUpdateNotificationSetting");
		if (context != null) {
			String strNotificationSetting = PrefUtils.getPreference(context, "AutoUpdateNotificationSetting");
			if (TextUtils.isEmpty(strNotificationSetting)) {
				changeAutoUpdateNotificationSetting(context, 0);
			}
		}
	}

	public static boolean isfrequentUpdateCheckNeeded() {
		boolean isFrequentUpdate = false;

		Log.i(TAG, "isfrequentCheckNeeded(): isFrequentUpdate = [" + isFrequentUpdate + "]");
		return isFrequentUpdate;
	}

	/**
	 * Scans the external storage root for the marker name, ignoring case. A null listing, as for a
	 * missing or unreadable folder, counts as not found.
	 */
	private static boolean isTestMode4Update() {
		boolean bIsTestMode = false;
		File[] listOfFiles = (new File(TEST_FILE_FOLDER)).listFiles();

		if (listOfFiles != null) {
			for (File file : listOfFiles) {
				if (file.getName().equalsIgnoreCase(TEST_FILE_NAME_FOR_UPDATE)) {
					bIsTestMode = true;
					break;
				}
			}
		}
		Log.i(TAG, "isTestMode4Update(): bIsTestMode = ["+ bIsTestMode +"]");

		return bIsTestMode;
	}

	/**
	 * Returns the string "1" when the marker file is found and "0" otherwise.
	 */
	public static String getPD() {
		String res = "0";
		Log.i(TAG, "getPD()");

		if (isTestMode4Update()) {
			res = "1";
		}
		return res;
	}

	public static boolean isFakeUpgrade() {
		return false;
	}
}
