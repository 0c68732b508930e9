package com.welveza.agent.fota;

import com.welveza.adapter.XDMTargetAdapter;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.eng.core.XDMEvent;
import com.welveza.eng.core.XDMMsg;
import com.samsung.android.fotaprovider.log.Log;

import java.io.File;

/**
 * The update package on the phone: where it is kept, whether there is room for it, and whether
 * download or copy progress is being drawn.
 */
public class XFOTADl {
	public static final String XFOTA_DELTA_FILE_NAME = "delta.bin";

	/**
	 * Results of the memory check.
	 */
	public static final int XFOTA_MEMORY_OK = 0;
	public static final int XFOTA_MEMORY_NOT_ENOUGH = 1;

	private static boolean g_bDownloadDrawingPercentage = false;

	private static boolean g_bCopyDrawingPercentage = false;
	private static int g_nDeltaDownState = 0;

	public static File xfotaGetDeltaFile() {
		return new File(XDB.xdbGetDeltaFolder(), XFOTA_DELTA_FILE_NAME);
	}

	public static boolean xfotaCopyGetDrawingPercentage() {
		return g_bCopyDrawingPercentage;
	}

	public static void xfotaCopySetDrawingPercentage(boolean drawing) {
		g_bCopyDrawingPercentage = drawing;
	}

	public static void xfotaDownloadSetDrawingPercentage(boolean drawing) {
		g_bDownloadDrawingPercentage = drawing;
	}

	public static void xfotaSetDeltaDownState(int state) {
		Log.I("state : " + state);
		g_nDeltaDownState = state;
	}

	/**
	 * Whether the memory type (0 internal, otherwise external) has room for the package: the
	 * download starts (XEVENT_DL_CONNECT), else the user is told that the memory is full.
	 */
	public static int xfotaDownloadMemoryCheck(int nMemoryType) {
		long objectSize = XDBFumoAdp.xdbGetObjectSizeFUMO();
		long available = XDMTargetAdapter.xdmGetAvailableMemorySize(nMemoryType);
		Log.I("object size : " + objectSize + ", available : " + available);
		if (available < objectSize) {
			XDMEvent.XDMSetEvent(null, 222);
			return XFOTA_MEMORY_NOT_ENOUGH;
		}
		XDMMsg.xdmSendMessage(40, null, null);
		return XFOTA_MEMORY_OK;
	}
}
