/*
 * Shows the progress of copying a delta package on screen and mirrors it into the notification
 * indicator. Progress lives in static fields, so callers can feed it whether or not the activity
 * exists. xuiCopyProgressInit clears the state, xuiSetDeltaTotalSize and xuiSetCopyPercent store
 * the inputs, and xuiUpdateCopyInfo derives the byte count and the size text.
 * xuiDlgUpdateCopyProgress then posts to the handler created in onCreate, which redraws the bar on
 * that handler's thread. When no instance has a live handler, the same call only sets notification
 * indicator 12.
 */
package com.welveza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welveza.XDMSecBroadcastReceiver;
import com.welveza.XDMService;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBFumoInfo;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XUIInterface;
import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;

import java.util.Locale;

public class XUICopyProgressActivity extends Activity implements
		XDMInterface, XEventInterface, XUIInterface {

	/**
	 * This is the only message code the handler acts on; any other what value is ignored.
	 */
	public static final int DIALOG_MSG_UPDATE_COPY_UI = 1;
	/**
	 * Built in onCreate on the thread that runs it, and nulled in onDestroy; null means there is
	 * no screen to redraw.
	 */
	public static Handler CopyProgressHandler = null;

	/**
	 * Holds the most recently created instance, used by xuiCopyProgressActivityFinish and by
	 * onDestroy to decide whether to drop the shared handler.
	 */
	private static XUICopyProgressActivity m_CopyProgress;

	private ProgressBar m_CopyProgressbar = null;
	private TextView m_CopyPercentageText = null;
	private TextView m_CopySizeText = null;

	/**
	 * Byte threshold the copied size must pass before the bar is redrawn; it advances by one
	 * hundredth of the total on each redraw.
	 */
	private static long m_lCopychecksize = 0;
	private static long m_lCopySize = 0;
	private static int m_nCopyPercent = 0;
	private static long m_lDeltaPackageTotalSize = 0;
	private static String m_szCopySizeInfo = "";
	/**
	 * Raised by xuiUpdateCopyInfo when the recomputed percentage differs from the stored one, and
	 * lowered once the notification indicator is refreshed.
	 */
	private static boolean m_bIncreasePercentage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.I("");

		m_CopyProgress = this;
		setContentView(R.layout.xfotaui_copyprogressdetail);

		XUINotificationManager.xuiSetIndicator(15);

		XDBFumoInfo fumoinfo = XDBFumoAdp.xdbGetObjectFUMO();

		double dObjSize = XDBFumoAdp.xdbGetObjectSizeFUMO()/(1024.0*1024.0);

		if (!TextUtils.isEmpty(fumoinfo.szUpdateFWVer)) {
			TextView tvVersion = (TextView) findViewById(R.id.tv_install_confirm_Version3);
			String szDetails = String.format(getString(R.string.WSS_RSR_STR_UPDATE_VERSION),
					fumoinfo.szUpdateFWVer);
			tvVersion.setText(szDetails);
		} else {
			TextView tvVersion = (TextView) findViewById(R.id.tv_install_confirm_Version3);
			tvVersion.setVisibility(View.GONE);
		}

		String sWebviewMsg = String.format(getString(R.string.WSS_RSR_STR_FOTA_UpdateSizeMB), String.format("%.2f", dObjSize));

		TextView descriptionText;
		descriptionText = (TextView) findViewById(R.id.tv_update_Size3);
		descriptionText.setText(sWebviewMsg);

		if (!TextUtils.isEmpty(fumoinfo.szDescription)) {

			TextView descriptionTextLink = (TextView) findViewById(R.id.tv_update_description3);
			descriptionTextLink.setText(fumoinfo.szDescription);
		}

		m_CopyProgressbar = (ProgressBar) findViewById(R.id.accessoryCopyprogressbar);
		m_CopyPercentageText = (TextView) findViewById(R.id.accessoryCopypercentage);
		m_CopySizeText = (TextView) findViewById(R.id.accessoryCopysize);

		// The widgets start from the static state, so a recreated screen shows the current
		// progress rather than a blank bar.
		m_CopyProgressbar.setMax(100);
		m_CopyProgressbar.setProgress(m_nCopyPercent);
		m_CopyPercentageText.setText(String.format("%d", m_nCopyPercent).concat("%"));
		m_CopySizeText.setText(m_szCopySizeInfo);

		xuiUpdateCopyInfo();

		// handleMessage returns true for every message, so the Handler's own handleMessage never
		// runs.
		CopyProgressHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case DIALOG_MSG_UPDATE_COPY_UI:
						xuiUpdateCopyProgressBar(true);
						break;
					default:
						break;
				}
				return true;
			}
		});

		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bBoolResult = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				bBoolResult = true;
				break;
			default:
				bBoolResult = super.onOptionsItemSelected(item);
				break;
		}
		return bBoolResult;

	}

	private void xuiUpdateCopyProgressBar(boolean bNotiUpdate) {
		// Example: a 1,000,000 byte total gives a step of 10,000. With 25,000 bytes copied and the
		// threshold at 0, the bar redraws and the threshold becomes 10,000. A total under 100
		// gives a step of 0, so the threshold never moves.
		int INDICATOR_CHECK_SIZE = (int) (m_lDeltaPackageTotalSize / 100);
		try {
			// The equality case lets the final state be drawn even when the copied size does not
			// pass the threshold.
			if (m_lCopySize > m_lCopychecksize
					|| m_lCopySize == m_lDeltaPackageTotalSize) {
				m_lCopychecksize += INDICATOR_CHECK_SIZE;
				m_CopyProgressbar.setProgress(m_nCopyPercent);

				m_CopyPercentageText.setText(String.format("%d", m_nCopyPercent)
						.concat("%"));
				m_CopySizeText.setText(m_szCopySizeInfo);

				// The notification is refreshed only for handler-driven calls and only after the
				// flag was raised. The flag is then cleared, so the refresh fires once per change.
				if (bNotiUpdate && m_bIncreasePercentage) {
					XUINotificationManager
							.xuiSetIndicator(12);
					m_bIncreasePercentage = false;
				}
			}

		} catch (Exception e) {
			Log.I(e.toString());
		}
	}

	/**
	 * Run this before a new copy so thresholds and text from the previous copy do not carry over.
	 */
	public static void xuiCopyProgressInit() {
		Log.I("");

		m_lCopySize = 0;
		m_lCopychecksize = 0;
		m_nCopyPercent = 0;
		m_lDeltaPackageTotalSize = 0;
		m_szCopySizeInfo = "";
	}

	public static void xuiSetDeltaTotalSize(long deltaPackageTotalSize) {
		Log.I("deltaPackageTotalSize : " +deltaPackageTotalSize);
		m_lDeltaPackageTotalSize = deltaPackageTotalSize;
	}

	/**
	 * Derives the copied bytes from the stored percent, not the reverse, then builds the size
	 * text. Example: a 1,048,576 byte total at 50 percent gives 524,288 bytes, which maps back to
	 * 50, so the flag stays down. The text reads 0.50 and 1.00, each followed by the megabyte
	 * string and joined by a slash. With a total of zero or less, or a negative percent, both the
	 * byte count and the recomputed percentage stay 0.
	 */
	public static void xuiUpdateCopyInfo() {
		long nCopySize = 0;
		int nPercentage = 0;

		if (!(m_nCopyPercent < 0) && !(m_lDeltaPackageTotalSize <= 0)) {
			try {
				nCopySize = ((m_lDeltaPackageTotalSize * m_nCopyPercent) / 100);
				if (m_lDeltaPackageTotalSize != 0 && nCopySize != 0) {
					nPercentage = (int) ((100 * nCopySize) / m_lDeltaPackageTotalSize);
				}
				String szMegaByte;
				double nReceivedsize;
				double nTotalsize;
				String szCopyRecvSize;
				String szCopyTotalSize;
				szMegaByte = XDMService.xdmGetContext().getString(R.string.WSS_RSR_STR_COMMON_MegaByte);
				nReceivedsize = (double) nCopySize / (1024 * 1024);
				szCopyRecvSize = String.format(Locale.getDefault(), "%.2f", nReceivedsize);
				nTotalsize = (double) m_lDeltaPackageTotalSize / (1024 * 1024);
				szCopyTotalSize = String.format(Locale.getDefault(), "%.2f", nTotalsize);

				m_szCopySizeInfo = szCopyRecvSize;
				m_szCopySizeInfo = m_szCopySizeInfo.concat(szMegaByte);
				m_szCopySizeInfo = m_szCopySizeInfo.concat("/");
				m_szCopySizeInfo = m_szCopySizeInfo.concat(szCopyTotalSize);
				m_szCopySizeInfo = m_szCopySizeInfo.concat(szMegaByte);
			} catch (ArithmeticException e) {
				Log.I(e.toString());
			} catch (Exception e) {
				Log.I(e.toString());
			}
		}

		// This runs even when the guard skipped the block above, so the copied size falls back to
		// 0 in that case.
		m_lCopySize = nCopySize;
		if (m_nCopyPercent != nPercentage) {
			Log.I(String.format(Locale.getDefault(), "Copying Percentage:%d%% Size:%d", m_nCopyPercent, nCopySize));
			m_bIncreasePercentage = true;
		}
	}

	public static int xuiGetCopyPercent() {
		return m_nCopyPercent;
	}


	public static void xuiSetCopyPercent(int nCopyPercent) {
			m_nCopyPercent = nCopyPercent;
	}


	/**
	 * The handler runs the redraw on its own thread; without a handler, only the notification
	 * indicator is set.
	 */
	public static void xuiDlgUpdateCopyProgress(int type) {

		if (CopyProgressHandler != null) {
			CopyProgressHandler.sendEmptyMessage(type);
		} else {
			XUINotificationManager.xuiSetIndicator(12);
		}
	}

	/**
	 * Finishes the most recently created instance, if any; exceptions are logged and not rethrown.
	 */
	public static void xuiCopyProgressActivityFinish() {
		Log.I("xuiCopyProgressActivityFinish");

		try {
			if (m_CopyProgress != null) {
				Log.I("CopyProgress finish!!");
				m_CopyProgress.finish();
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	@Override
	protected void onResume() {
		// Marks a DM session as active only while this screen is in the foreground.
		XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// An older instance destroyed after a newer one was created must not clear the newer one's
		// handler.
		if (m_CopyProgress == this) {
			CopyProgressHandler = null;
		}
		super.onDestroy();
	}
}
