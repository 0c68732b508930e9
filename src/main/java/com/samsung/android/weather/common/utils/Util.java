/*
 * Static helpers for the weather app: dp/pixel conversion, temperature scale conversion and
 * formatting, search-match highlighting, and checks on other packages, foreground state and
 * content providers. Location consent and location-service values are changed by reading the whole
 * SettingInfo from ContentProviderFactory's provider, changing one field and writing it back.
 * Temperatures use 999 as the unknown marker, and the scale conversion and correction helpers keep
 * that value unchanged. No state is shared between calls, so the methods can be called in any
 * order.
 */
package com.samsung.android.weather.common.utils;

import android.app.ActivityManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;

import com.samsung.android.weather.common.R;
import com.samsung.android.weather.common.features.WeatherFloatingFeature;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.common.slog.SLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class Util {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private Util() {
	}

	/**
	 * Scales by display density and adds 0.5 before truncating, so positive values round to
	 * nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px. A null context returns -99999
	 * instead of throwing.
	 */
	public static int convertPixelFromDP(Context context, float dipValue) {
		if (context == null) {
			SLog.e("", " context is null!!");
			return -99999;
		}

		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Divides by densityDpi/160, so 90 px at 480 dpi gives 90 / 3 = 30 dp; the result is
	 * truncated, and any exception (for example a null context) leaves 0.
	 */
	public static int convertDpFromPixel(Context context, float pixelValue) {
		float convert_float = 0;
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int displayDpi = metrics.densityDpi;
			convert_float = pixelValue / (displayDpi / 160f);
		} catch (Exception e ) {
		}
		return (int)convert_float;
	}

	/**
	 * Acquires and immediately releases a client, so the result only says whether a provider
	 * resolves for the uri and no client is kept open.
	 */
	public static boolean checkAcquireContentProviderClient(ContentResolver cp, Uri uri) {
		ContentProviderClient cpl = cp.acquireContentProviderClient(uri);

		boolean retVal = false;
		if (cpl != null) {
			cpl.release();
			retVal = true;
		}

		return retVal;
	}

	/**
	 * True only when pkgName is in the resource-backed cooperate list; the edge-setting package
	 * also needs a non-empty edge screen feature string that lacks "-nightclock".
	 */
	public static boolean isCooperatePackage(Context context, String pkgName) {
		if (context == null || pkgName == null || pkgName.isEmpty()) {
			return false;
		}

		List<String> packageList = getCooperatePackage(context);
		if (packageList != null) {
			for (int i = 0; i < packageList.size(); i++) {
				if (pkgName.equals(packageList.get(i))) {
					if ("com.samsung.android.app.edge.setting".equals(pkgName)) {
						String edgeScreenCfg = WeatherFloatingFeature.getEdgeScreenFeature();
						if (edgeScreenCfg == null || edgeScreenCfg.length() == 0 || edgeScreenCfg.contains("-nightclock")) {
							return false;
						}
					}
					return true;
				}
			}
		} else {
			SLog.d("", "no cooperate package!");
			return false;
		}

		return false;
	}

	@SuppressWarnings("Convert2Diamond")
	static List<String> getCooperatePackage(Context context){
		List<String> retList = null;

		if (context == null) {
			return retList;
		} else {
			retList = new ArrayList<String>();
		}

		String packageArray[] = null;
		packageArray = context.getResources().getStringArray(R.array.pakage_weather_date_sync);

		if (packageArray != null && packageArray.length > 0) {
			for(int i = 0; i < packageArray.length; ++i) {
				if ("com.android.calendar".equals(packageArray[i])) {
					packageArray[i] = WeatherFloatingFeature.getSamsungCalendarPackageName();
					break;
				}
			}
		}
		retList.addAll(Arrays.asList(packageArray));
		return retList;
	}

	/**
	 * The partner code depends on which DeviceUtil check passes, tested in that order; if neither
	 * passes the result is an empty string.
	 */
	public static String getPartnerCode() {
		if(DeviceUtil.isACC()) {
			return "YOUR_ACCU_PARTNER_CODE";
		} else if (DeviceUtil.isCMA()) {
			return "YOUR_CMA_PARTNER_CODE";
		}

		return "";
	}

	public static boolean getDstIconVisiblility(WeatherInfo weatherInfo) {
		return false;
	}

	/**
	 * Returns true when the package is already exempt from battery optimization; otherwise it
	 * launches the exemption request screen and returns false at once, so the user's answer is not
	 * reflected in this call's result.
	 */
	public static boolean requestIgnoreLowPowerMode(Context context, String packageName) {
		boolean blnBatteryUsage = DeviceUtil.isIgnoreBatteryOptimization(context, packageName);
		if (!blnBatteryUsage) {
			Intent intent = IntentUtil.makeRequestIgnoreBatteryOptIntent(packageName);
			IntentUtil.startActivitySafe(context, intent);
			return false;
		}
		return true;
	}

	/**
	 * Blocks the calling thread on get() until the background task finishes; interruption or an
	 * execution failure leaves the result false.
	 */
	public static boolean isAppOnForeground(Context context) {
		boolean isAppOnForeground = false;
		try {
			isAppOnForeground = new ForegroundCheckTask().execute(context).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		SLog.d("", "isAppOnForeground : " + isAppOnForeground);
		return isAppOnForeground;
	}

	private static class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Context... params) {
			final Context context = params[0].getApplicationContext();
			return onForeground(context);
		}

		/**
		 * Only a process whose name equals the package name exactly and whose importance is
		 * IMPORTANCE_FOREGROUND counts, so a secondary process named with a suffix after the
		 * package name is ignored.
		 */
		private boolean onForeground(Context context) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			@SuppressWarnings("deprecation")
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

			if (appProcesses != null) {
				final String packageName = context.getPackageName();
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
					if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& appProcess.processName.equals(packageName)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * True only when the stored popup value is exactly 1; missing settings give false.
	 */
	public static boolean isAgreeUseLocation(Context context) {
		boolean ret = false;

		ContentProvider cp = ContentProviderFactory.getProvider(context);
		SettingInfo settingInfo = cp.getSettingInfo();

		if (settingInfo == null) {
			SLog.d("", "isAgreeUseLocation] settingInfo is null!!");
			return ret;
		}

		if (settingInfo.getShowUseLocationPopup() == 1) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Stores 1 for true and 0 for false, writing back the whole SettingInfo that was just read so
	 * its other fields keep their current values.
	 */
	public static void setAgreeUseLocation(Context context, boolean isShow) {
		int iShow = 0;

		if (isShow == true) {
			iShow = 1;
		}

		ContentProvider cp = ContentProviderFactory.getProvider(context);
		SettingInfo settingInfo = cp.getSettingInfo();

		settingInfo.setShowUseLocationPopup(iShow);
		cp.setSettingInfo(settingInfo);
	}
	/**
	 * Same read-modify-write pattern; enable is stored as passed, without range checks.
	 */
	public static void updateLocationService(Context context, int enable) {
		ContentProvider cp = ContentProviderFactory.getProvider(context);
		SettingInfo settingInfo = cp.getSettingInfo();

		settingInfo.setLocationServices(enable);
		cp.setSettingInfo(settingInfo);
	}

	/**
	 * Math.round on the float result, so 999 stays 999 and 50 F to scale 1 gives exactly 10.
	 */
	public static int convertTempScaleRound(int fromScale, int toScale, float inTemp) {
		return Math.round(convertTempScale(fromScale,toScale,inTemp));
	}

	public static float convertTempScale(int fromScale, int toScale, float inTemp) {
		// 999 marks an unknown temperature
		if(inTemp == 999.0f) {
			return 999.0f;
		}

		if (fromScale == toScale) {
			return inTemp;
		}

		float result = 0;

		// Target 1 uses the Fahrenheit-to-Celsius formula and target 0 the reverse: 212 to scale 1
		// gives 100, and 100 to scale 0 gives 212.
		if (toScale == 1) {
			result = (float) ((inTemp - 32) / 1.8);
		} else if (toScale == 0){
			result = (float) ((inTemp * 1.8) + 32);
		}

		return result;
	}

	/**
	 * With rightFaceSign, Arabic appends the localized centigrade or farenheit string, while other
	 * languages append the single ℃ (scale 1) or ℉ character. Without it only a degree sign
	 * follows the number. A null context returns null.
	 */
	public static String getTempText(Context context, int temp, int scale, boolean rightFaceSign){

		if (context == null) {
			return null;
		}

		String strRet = null;
		if (rightFaceSign == true) {
			String curLanguage = context.getResources().getConfiguration().locale.getLanguage();
			if (curLanguage.equals("ar")) {
				strRet = String.format("%d", temp);
				if(scale == 1) {
					strRet += context.getResources().getString(R.string.centigrade);
				} else {
					strRet += context.getResources().getString(R.string.farenheit);
				}
			} else {
				strRet = String.format("%d", temp) + ((scale == 1 ? "\u2103" : "\u2109"));
			}
		} else {
			strRet = String.format("%d", temp) + "\u00b0";
		}
		return strRet;
	}

	public static int getTempTextLayoutDirection(Context context) {
		int resultLayoutDirectionForTemp = View.LAYOUT_DIRECTION_INHERIT;
		final Locale locale = context.getResources().getConfiguration().locale;
		final String lang = (locale != null) ? locale.getLanguage() : "";
		final String langInLowerSpace = (lang != null) ? lang.toLowerCase() : "";
		// RTL locales whose language starts with iw, fa or ur get LTR so the number and its sign
		// keep their order; other RTL languages such as ar, and all LTR locales, inherit the
		// direction.
		if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL && lang != null && (langInLowerSpace.startsWith("iw") || langInLowerSpace.startsWith("fa") || langInLowerSpace.startsWith("ur"))) {
			resultLayoutDirectionForTemp = View.LAYOUT_DIRECTION_LTR;
		}
		return resultLayoutDirectionForTemp;
	}

	/**
	 * Uses a fixed default highlight color.
	 */
	public static CharSequence insertHighlight(String filterStr, String origin, String currentLang) {
		return insertHighlight(filterStr,origin,currentLang,73,158,189);
	}

	/**
	 * Matches case-insensitively and colors only the first occurrence: filter "eo" in "Seoul"
	 * spans indices 1 to 3. With no match the original String is returned unstyled; a null
	 * argument returns null.
	 */
	public static CharSequence insertHighlight(String filterStr, String origin, String currentLang, int red, int green, int blue) {
		if (filterStr == null || origin == null) {
			SLog.d("", "iH arg n");
			return null;
		}

		CharSequence result = origin;
		String originLow = origin.toLowerCase();
		String filterLow = filterStr.toLowerCase();


		int filterIdx = originLow.indexOf(filterLow);

		if (filterIdx >= 0) {
			SpannableString hlStr = new SpannableString(origin);
			if (filterIdx >= 0) {
				// Clamped to the origin length because the lowercased strings are used to find the
				// match, not origin itself.
				int startIndex = Math.min(filterIdx, origin.length());
				int endIndex = Math.min(filterIdx + filterLow.length(), origin.length());

				if ("bn".equals(currentLang) || "hi".equals(currentLang) || "th".equals(currentLang)){
					// For these scripts the span is stretched over the combining marks that
					// follow, so a highlight ending inside a syllable still covers it whole.
					endIndex += countDependentChar(hlStr, endIndex, currentLang);
				}

				hlStr.setSpan(new ForegroundColorSpan(Color.rgb(red, green, blue)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			return hlStr;
		}

		return result;
	}

	// Counts the combining characters that directly follow endIndex, so a highlight doesn't split a syllable
	private static int countDependentChar(SpannableString str, int endIndex, String currentLang) {
		int cnt = 0;
		boolean found = false;
		final int[] LOOKUP_BENGAL_DEPCHARS = {0x09CD, 0x09BE, 0x09BF, 0x09C0, 0x09C1, 0x09C2, 0x09C3, 0x09C7, 0x09C8, 0x09CB, 0x09CC, 0x0982, 0x0983, 0x0981};
		final int[] LOOKUP_HINDI_DEPCHARS = {0x0900, 0x0901, 0x0902, 0x0903, 0x093A, 0x093B, 0x093C, 0x093E, 0x093F, 0x0940, 0x0941, 0x0942, 0x0943, 0x0944, 0x0945, 0x0946,
												0x0947, 0x0948, 0x0949, 0x094A, 0x094B, 0x094C, 0x094D, 0x094E, 0x094F, 0x0953, 0x0954, 0x0955, 0x0956, 0x0957,
												0x0973, 0x0974, 0x0975, 0x0976, 0x0977, 0x0978, 0x0979, 0x097A};
		final int[] LOOKUP_THAI_DEPCHARS = {0x0E31, 0x0E34, 0x0E35, 0x0E36, 0x0E37, 0x0E38, 0x0E39, 0x0E3A, 0x0E3B, 0x0E3C, 0x0E3D, 0x0E3E, 0x0E47,
												0x0E48, 0x0E49, 0x0E4A, 0x0E4B, 0x0E4C, 0x0E4D, 0x0E4E};
		final int[] LOOKUP_DEPCHARS;

		// Bengal and Thai have their own tables; any other language, including hi, uses the Hindi
		// table.
		if ("bn".equals(currentLang)) {
			LOOKUP_DEPCHARS = LOOKUP_BENGAL_DEPCHARS;
		} else if ("th".equals(currentLang)) {
			LOOKUP_DEPCHARS = LOOKUP_THAI_DEPCHARS;
		} else {
			LOOKUP_DEPCHARS = LOOKUP_HINDI_DEPCHARS;
		}

		int depcharsCnt = LOOKUP_DEPCHARS.length;
		int strLength = str.length();
		// Counts only a consecutive run starting at endIndex; it stops at the first character not
		// in the table or at the end of the string.
		for (int i = endIndex; i<strLength; i++) {
			for (int j = 0; j < depcharsCnt; j++) {
				if (str.charAt(i) == LOOKUP_DEPCHARS[j]) {
					found = true;
					break;
				}
			}

			if (found == false) {
				break;
			}

			cnt++;
			found = false;
		}

		return cnt;
	}

	/**
	 * A high temperature below the low one is marked unknown: high 10 with low 15 becomes high 999
	 * and low stays 15. If either value is already 999, nothing changes.
	 */
	public static void correctHighTempInvalidCase(MapInfo mapInfo) {
		if (mapInfo == null) {
			return;
		}

		float h = mapInfo.getHighTemp();
		float l = mapInfo.getLowTemp();
		if (h != 999 && l != 999 && h < l) {
			mapInfo.setHighTemp(999);
			SLog.d("", "cHTIC #1 h is lower.");
		}
	}

	/**
	 * Returns null unless the daemon package is installed and its settings provider gives a first
	 * row. Division values that equal "2014" or "TLOS", ignoring case, are also turned into null.
	 * A provider IllegalArgumentException is logged and also yields null.
	 */
	public static String getDaemonVersion(Context context) {
		final String[] IGNORE_DAEMON_DIVISION_LIST = { "2014", "TLOS" };

		String retValue = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo("com.sec.android.daemonapp",  PackageManager.GET_META_DATA);
			if(info != null){
				final Uri ACCU_SETTING_URI = Uri.parse("content://com.sec.android.daemonapp.ap.accuweather.provider/settings");
				ContentResolver cr = context.getContentResolver();
				if (cr != null) {
					try {
						Cursor cursor = cr.query(ACCU_SETTING_URI, new String[] { "DAEMON_DIVISION_CHECK" }, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								retValue = cursor.getString(0);
								SLog.d("", "getDaemonVersion] version=" + retValue);
								if (retValue != null) {
									for (String _version : IGNORE_DAEMON_DIVISION_LIST) {
										if (retValue.equalsIgnoreCase(_version)) {
											retValue = null;
											break;
										}
									}
								}
							}
							cursor.close();
						}
					} catch (IllegalArgumentException e) {
						SLog.d("", "getDaemonVersion] IllegalArgumentException");
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			SLog.d("", "getDaemonVersion] daemon is not installed");
		}
		return retValue;
	}
}
