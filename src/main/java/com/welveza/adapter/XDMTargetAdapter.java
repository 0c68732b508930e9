package com.welveza.adapter;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.welveza.XDMDmUtils;
import com.samsung.android.fotaprovider.log.Log;

import java.io.File;

/**
 * The phone's storage as the client uses it: the FOTA folder and the space left.
 */
public class XDMTargetAdapter {
	public static final String AFOTA_DIR_PATH = "fota";
	public static String FOTA_EXTERNAL_DIR_PATH = "";
	public static boolean g_bExternalStorageAvailable = false;

	public static void xdmInitExternalStorageState() {
		Context context = XDMDmUtils.getContext();
		File external = context == null ? null : context.getExternalFilesDir(null);
		g_bExternalStorageAvailable = external != null
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		FOTA_EXTERNAL_DIR_PATH = g_bExternalStorageAvailable ? external.getAbsolutePath() + "/" : "";
		Log.I("external storage : " + g_bExternalStorageAvailable);
	}

	/**
	 * Bytes free: 0 the internal data folder, otherwise the external one.
	 */
	public static long xdmGetAvailableMemorySize(int nMemoryType) {
		Context context = XDMDmUtils.getContext();
		File dir = nMemoryType == 0 ? context.getFilesDir() : context.getExternalFilesDir(null);
		if (dir == null) {
			return 0;
		}
		StatFs stat = new StatFs(dir.getAbsolutePath());
		return stat.getAvailableBytes();
	}
}
