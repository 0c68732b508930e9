package com.welveza.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welveza.XDMDmUtils;
import com.welveza.db.file.XDBAccessory;
import com.welveza.db.file.XDBAccessoryInfo;
import com.welveza.db.file.XDBFumoAdp;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.NetworkUtil;
import com.sec.android.fotaprovider.common.FotaProviderState;

import java.util.Locale;

/**
 * The device information the DM client reports: the watch's identity from the accessory table,
 * the phone's network and battery.
 */
public class XDMDevinfAdapter {
	/**
	 * Below this battery level (percent) the update does not start.
	 */
	private static final int XDM_BATTERY_LEVEL_MIN = 15;
	/**
	 * Packages above this size (bytes) are downloaded over Wi-Fi only.
	 */
	private static final long XDM_WIFI_ONLY_DOWNLOAD_SIZE = 100L * 1024 * 1024;

	private static XDBAccessoryInfo accessory() {
		return XDBAccessory.xdbAccessoryGetInfo();
	}

	private static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}

	public static String xdmDevAdpGetFullDeviceID() {
		return emptyIfNull(accessory().m_deviceid);
	}

	public static String xdmDevAdpGetModel() {
		return emptyIfNull(accessory().m_model);
	}

	public static String xdmDevAdpGetFirmwareVersion() {
		return emptyIfNull(accessory().m_fwv);
	}

	public static String xdmDevAdpGetSoftwareVersion() {
		return emptyIfNull(accessory().m_fwv);
	}

	public static String xdmDevAdpGetHardwareVersion() {
		return emptyIfNull(accessory().m_hwv);
	}

	public static String xdmDevAdpGetManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String xdmDevAdpGetOEMName() {
		return Build.BRAND;
	}

	public static String xdmDevAdpGetLanguage() {
		return Locale.getDefault().getLanguage();
	}

	private static TelephonyManager telephony() {
		Context context = XDMDmUtils.getContext();
		return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * The mobile country code of the network; without one, the watch's stored code.
	 */
	public static String xdmDevAdpGetTelephonyMcc() {
		TelephonyManager tm = telephony();
		String operator = tm == null ? null : tm.getNetworkOperator();
		if (!TextUtils.isEmpty(operator) && operator.length() >= 3) {
			return operator.substring(0, 3);
		}
		return emptyIfNull(accessory().m_mcc);
	}

	@SuppressWarnings("MissingPermission")
	public static String xdmDevAdpGetIMSIFromSIM() {
		try {
			TelephonyManager tm = telephony();
			return tm == null ? "" : emptyIfNull(tm.getSubscriberId());
		} catch (SecurityException e) {
			Log.W(e.toString());
			return "";
		}
	}

	/**
	 * true while the battery holds enough for the update.
	 */
	public static boolean xdmDevAdpBatteryLifeCheck() {
		Context context = XDMDmUtils.getContext();
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return true;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (level < 0 || scale <= 0) {
			return true;
		}
		return level * 100 / scale >= XDM_BATTERY_LEVEL_MIN;
	}

	private static boolean isRoaming() {
		Context context = XDMDmUtils.getContext();
		return context != null && FotaProviderState.isRoaming(context);
	}

	/**
	 * false when only a roaming mobile network is there and roaming is checked.
	 */
	public static boolean xdmDevAdpCheckRoamingDataConnect() {
		Context context = XDMDmUtils.getContext();
		if (NetworkUtil.isWiFiNetworkConnected(context)) {
			return true;
		}
		return !(XDMFeature.xdmGetRoamingCheckFeature() && isRoaming());
	}

	/**
	 * true when the session can't start: roaming without Wi-Fi, or no network at all.
	 */
	public static boolean xdmDevAdpCheckRoamingUnableNetworkMsg() {
		Context context = XDMDmUtils.getContext();
		if (NetworkUtil.isWiFiNetworkConnected(context)) {
			return false;
		}
		if (!NetworkUtil.isMobileNetworkConnected(context)) {
			return true;
		}
		return !xdmDevAdpCheckRoamingDataConnect();
	}

	public static boolean xdmBlocksDueToRoamingNetwork() {
		return XDMFeature.xdmGetRoamingCheckFeature() && isRoaming();
	}

	/**
	 * true when the package must come over Wi-Fi: the server asked for it, or it is large.
	 */
	public static boolean xdmDownloadableViaWifiOnly() {
		return XDBFumoAdp.xdbGetFUMOWifiOnlyDownload() || xdmWifiDownloadSizeCheck();
	}

	public static boolean xdmWifiDownloadSizeCheck() {
		return XDBFumoAdp.xdbGetObjectSizeFUMO() > XDM_WIFI_ONLY_DOWNLOAD_SIZE;
	}
}
