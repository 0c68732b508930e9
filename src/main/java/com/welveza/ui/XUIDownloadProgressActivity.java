/*
 * Shows a firmware update package's download progress and keeps that progress in static fields, so
 * download code can update it whether or not the screen is open. Download code calls
 * xuiDownloadProgressInit, then xuiSetDeltaTotalSize, then xuiUpdateDownloadInfo for each chunk,
 * which computes the percentage and the received/total size text. xuiDlgUpdateDownloadProgress
 * then posts a message to the handler created in onCreate, which copies that state onto the bar
 * and texts. Without a handler only the notification indicator is refreshed, and only after the
 * percentage has changed.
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

import com.welveza.XDMService;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.db.file.XDBFlexibleBuffer;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBFumoInfo;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XUIInterface;
import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;

import java.util.Locale;

public class XUIDownloadProgressActivity extends Activity implements
		XDMInterface, XEventInterface, XUIInterface, XFOTAInterface
{
	/*
	 * Message id used to refresh the download progress UI.
	 */
	public static final int DIALOG_MSG_UPDATE_DOWN_UI = 1;

	private ProgressBar		m_DownloadProgressbar = null;
	private TextView 		m_DownloadPercentageText = null;
	private	 TextView		m_DownloadSizeText = null;

	/**
	 * Current instance, set in onCreate; the refresh and finish methods act only when it is
	 * non-null.
	 */
	private static XUIDownloadProgressActivity m_DownloadProgress = null;
	/**
	 * Progress state is static so it can be filled before the screen exists and shown at once when
	 * onCreate runs.
	 */
	private static int m_nDownloadPercent = 0;
	private static long m_lDeltaPackageTotalSize = 0L;
	private static String m_szDownloadSizeInfo = "";
	private static boolean m_bIncreasePercentage = false;
	public static Handler ProgressHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.I("");
		m_DownloadProgress = this;

		setContentView(R.layout.xfotaui_downloadprogressdetail);

		XUINotificationManager.xuiSetIndicator(15);

		/*
		 * Package information
		 */
		XDBFumoInfo fumoinfo = XDBFumoAdp.xdbGetObjectFUMO();
		String sWebviewMsg = "";
		// Package size in MB
		double dObjSize = XDBFumoAdp.xdbGetObjectSizeFUMO() / 1.048576E06;

		if (!TextUtils.isEmpty(fumoinfo.szUpdateFWVer))
		{
			TextView tvVersion = (TextView) findViewById(R.id.tv_download_progress_version);
			String szDetails = String.format(getString(R.string.WSS_RSR_STR_UPDATE_VERSION), fumoinfo.szUpdateFWVer);
			tvVersion.setText(szDetails);
		}
		else
		{
			TextView tvVersion = (TextView) findViewById(R.id.tv_download_progress_version);
			tvVersion.setVisibility(View.GONE);
		}

		// Progress file size in MB
		sWebviewMsg = String.format(getString(R.string.WSS_RSR_STR_FOTA_UpdateSizeMB),
				String.format(Locale.getDefault(), "%.2f", dObjSize));

		 TextView descriptionText = (TextView) findViewById(R.id.tv_download_progress_size);
		 descriptionText.setText(sWebviewMsg);

		if (!TextUtils.isEmpty(fumoinfo.szDescription))
		{
			TextView descriptionTextLink = (TextView)findViewById(R.id.tv_download_progress_description);
			descriptionTextLink.setText(fumoinfo.szDescription);

		}

		/*
		 * Progress Bar
		 */
		m_DownloadProgressbar = (ProgressBar) findViewById(R.id.progressbar_download_progress_downloadprogressbar);
		m_DownloadPercentageText = (TextView) findViewById(R.id.tv_download_progress_downloadpercentage);
		m_DownloadSizeText = (TextView) findViewById(R.id.tv_download_progress_downloadsize);

		// A maximum of 100 lets the stored percentage be used directly as the bar position;
		// reopening mid-download restores the current value.
		m_DownloadProgressbar.setMax(100);
		m_DownloadProgressbar.setProgress(m_nDownloadPercent);
		m_DownloadPercentageText.setText(String.format(Locale.getDefault(), "%d",
				m_nDownloadPercent).concat("%"));
		m_DownloadSizeText.setText(m_szDownloadSizeInfo);


		XUIAdapter.xuiAdpSetUiMode(1);


		/* Initialize progress handler */
		ProgressHandler = new Handler(new Handler.Callback () {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
                case DIALOG_MSG_UPDATE_DOWN_UI:
                    xuiUpdateDownloadProgressBar();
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
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isHandled = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			// The toolbar home button behaves like the back key.
			onBackPressed(); // Handles the back key action
			isHandled = true;
			break;

		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}

		return isHandled;
	}

	private void xuiUpdateDownloadProgressBar()
	{
		try
		{
			// Views are only touched once onCreate has registered an instance.
			if (m_DownloadProgress != null)
			{
				m_DownloadProgressbar.setProgress(m_nDownloadPercent);
				//Locale queries object created with the default locale
				m_DownloadPercentageText.setText(String.format(Locale.getDefault(), "%d",
						m_nDownloadPercent).concat("%"));
				m_DownloadSizeText.setText(m_szDownloadSizeInfo);
				
				xuiUpdateDownloadNotificationProgress();
			}
		}
		catch (Exception e)
		{
			Log.E(e.toString());
		}
	}

	// Refreshes the notification only when the percentage has changed
	private static void xuiUpdateDownloadNotificationProgress()
	{
		// Set by xuiUpdateDownloadInfo when the percentage changes and cleared here, so repeated
		// refreshes at the same percentage don't repost the indicator.
		if (m_bIncreasePercentage == true)
		{
			XUINotificationManager.xuiSetIndicator(6);
			m_bIncreasePercentage = false;
		}
	}

	/**
	 * Set to initialize the download.
	 */
	public static void xuiDownloadProgressInit()
	{
		Log.I("");

		// Resets the delta download state with the counters, so a new download starts at 0% with
		// empty size text.
		XFOTADl.xfotaSetDeltaDownState(0);
		m_nDownloadPercent = 0;
		m_lDeltaPackageTotalSize = 0L;
		m_szDownloadSizeInfo = "";
	}

	/**
	 * Information on Total Package to Download.
	 * 
	 * @param long deltaPackageTotalSize: Total size of delta package
	 */
	public static void xuiSetDeltaTotalSize(long deltaPackageTotalSize)
	{
		Log.I("deltaPackageTotalSize : " + deltaPackageTotalSize);

		m_lDeltaPackageTotalSize = deltaPackageTotalSize;
	}

	/**
	 * Downloading progress
	 * 
	 * @param XDBFlexibleBuffer flexible: Information of downloaded data 
	 * @param long nDownloadSize: Size of the last downloaded chunk
	 * @param long lFileSize: Size of delta package received so far
	 * @param long lDLContentLength: Content length of the download
	 */
	public static void xuiUpdateDownloadInfo(XDBFlexibleBuffer flexible, long nDownloadSize, long lFileSize, long lDLContentLength)
	{
		// Skips empty chunks and avoids dividing by zero before xuiSetDeltaTotalSize has given a
		// positive total.
		if (nDownloadSize > 0 && m_lDeltaPackageTotalSize > 0) {
			try {

				String szMegaByte = XDMService.xdmGetContext().getString(R.string.WSS_RSR_STR_COMMON_MegaByte);
				//Locale queries object created with the default locale
				String szDownloadRecvSize = String.format(Locale.getDefault(), "%.2f",
						lFileSize / 1.048576E06);
				String szDownloadTotalSize = String.format(Locale.getDefault(), "%.2f",
						m_lDeltaPackageTotalSize / 1.048576E06);

				// Builds received, megabyte label, slash, total, label; 1,572,864 of 10,485,760
				// bytes gives "1.50", label, "/", "10.00", label.
				m_szDownloadSizeInfo = szDownloadRecvSize;
				m_szDownloadSizeInfo = m_szDownloadSizeInfo.concat(szMegaByte);
				m_szDownloadSizeInfo = m_szDownloadSizeInfo.concat("/");

				m_szDownloadSizeInfo = m_szDownloadSizeInfo.concat(szDownloadTotalSize);
				m_szDownloadSizeInfo = m_szDownloadSizeInfo.concat(szMegaByte);
			}
			catch (Exception e) {
				Log.E(e.toString());
			}

			// Multiplying by 100 first in long arithmetic keeps precision before truncating
			// division, e.g. 100 × 1,572,864 / 10,485,760 = 15; this runs even if building the
			// size text failed.
			int nPercentage = (int) (100 * lFileSize / m_lDeltaPackageTotalSize);
			if (m_nDownloadPercent != nPercentage) {
				Log.I(String.format(Locale.getDefault(), "Downloading Percentage:%d%% Size:%d", nPercentage,
						lFileSize));
				m_bIncreasePercentage = true;
			}

			// Stored even when unchanged, so later calls compare against the latest value.
			m_nDownloadPercent = nPercentage;
		}
	}

	public static int xuiGetDownloadPercent()
	{
		return m_nDownloadPercent;
	}

	
	/**
	 * Closes the open screen with no exit animation; any exception is only logged.
	 */
	public static void xuiDownloadProgressActivityFinish()
	{
		try
		{
			if (m_DownloadProgress != null)
			{
				Log.I("DownloadProgress finish!!");
				m_DownloadProgress.finish();
				m_DownloadProgress.overridePendingTransition(0, 0);
			}
		}
		catch (Exception e)
		{
			Log.E(e.toString());
		}

	}

	/* Send a message to handler */
	public static void xuiDlgUpdateDownloadProgress(int type)
	{
		// The handler is null until onCreate has run; then only the notification is refreshed. The
		// type becomes the message code, and only DIALOG_MSG_UPDATE_DOWN_UI triggers a screen
		// update.
		if (ProgressHandler != null)
		{
			ProgressHandler.sendEmptyMessage(type);
		}
		else
		{
			xuiUpdateDownloadNotificationProgress();
		}
	}

}
