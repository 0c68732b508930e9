/*
 * Gates extra logging behind a static flag that init sets once. Logging is on when the installed
 * reminder app is an internal build. It is also on for a Samsung device with SEM features, SEM_INT
 * of at least 2402 and semIsProductDev returning true. The wrappers forward to SALog only while
 * the flag is set, so before init runs they log nothing.
 */
package com.samsung.accessory.saproviders.sareminder.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

import java.util.Locale;

public class SADevLog {
	private static final String TAG = "SADevLog";

	private static boolean IS_DEBUG_LOG_ENABLED;

	/* Reminder app versions below this are internal builds */
	public static final int FIRST_RELEASE_VERSION_END_USER = 120101000;

	private static final String MODEL_SAMSUNG = "samsung";
	private static final String MODEL_GOOGLE = "google";

	//Return true if device is with Samsung model. False otherwise.
	private static boolean isSamsungDevice() {
		// Brand wins over manufacturer: brand "google" returns false even when the manufacturer is
		// "samsung", and an unknown brand falls back to the manufacturer.
		String brand = Build.BRAND.toLowerCase(Locale.ENGLISH);
		String manufacturer =  Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);

		if (MODEL_SAMSUNG.equals(brand))
			return true;

		if (MODEL_GOOGLE.equals(brand))
			return false;

		return MODEL_SAMSUNG.equals(manufacturer);
	}

	/* Enable this log only on Samsung product-dev devices,
	 * or when the reminder app is an internal version.
	 * */
	public static void init(Context context) {
		int ver = 0;
		PackageManager pm = context.getPackageManager();

		boolean isInternal = false;

		try {
			// If the reminder package is missing, the catch leaves isInternal false and only the
			// product-dev path can enable logging.
			ver = pm.getPackageInfo("com.samsung.android.app.reminder", 0).versionCode;
			// For example, versionCode 120100999 is below 120101000 and counts as internal, while
			// 120101000 itself does not.
			isInternal = ver < FIRST_RELEASE_VERSION_END_USER;
		} catch (PackageManager.NameNotFoundException e) {
			SALog.e(TAG, "getSyncSupportedStatus - NameNotFoundException :" + e.getMessage());
			isInternal = false;
		}

		boolean isUserbug = false;
		if (isSamsungDevice() && isSemAPI(pm)) {
			Object semInt = ReflectUtil.callField(Build.VERSION.class, "SEM_INT");
			// Any value other than an Integer skips the product-dev check, leaving isUserbug
			// false.
			if (semInt instanceof Integer && (Integer) semInt >= 2402) {
				// Boolean.TRUE.equals treats a null or non-Boolean reflective result as false.
				isUserbug = Boolean.TRUE.equals(ReflectUtil.callStaticMethod(Debug.class, "semIsProductDev"));
			}
		}

		IS_DEBUG_LOG_ENABLED = isInternal || isUserbug;
	}

	private static boolean isSemAPI(PackageManager pm) {
		SALog.d(TAG, "checkSupportSemAPI");
		boolean semAvailable  = false;
		try {
			// An exception from the feature lookup is logged and treated the same as the feature
			// being absent.
			if (pm.hasSystemFeature("com.samsung.feature.samsung_experience_mobile")) {
				semAvailable = true;
				SALog.d(TAG, "semAvailable set as true ");
			}
		} catch (Exception e) {
			SALog.d(TAG, "semAvailable set as false, e:"+e.getMessage());
		}
		return semAvailable;
	}

	public static void v(String tag, String msg) {
		if (IS_DEBUG_LOG_ENABLED)
			SALog.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (IS_DEBUG_LOG_ENABLED)
			SALog.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (IS_DEBUG_LOG_ENABLED)
			SALog.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (IS_DEBUG_LOG_ENABLED)
			SALog.e(tag, msg);
	}

	public static void wtf(String tag, String msg) {
		if (IS_DEBUG_LOG_ENABLED)
			SALog.v(tag, msg);
	}
}
