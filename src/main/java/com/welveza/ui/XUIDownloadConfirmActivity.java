/*
 * Asks the user to confirm downloading the pending update package, showing its size, target
 * version and description from the stored FUMO object. The download button resets download
 * progress, then either runs the memory check (when the stored FUMO status is 200) or sends engine
 * message 40 and switches the UI mode. The cancel button clears the Wi-Fi wait mode, starts the
 * download agent with code 53 and resets the initiated type. A link opens the system Wi-Fi
 * settings. Each of these actions finishes the screen, and a static reference lets other code
 * close it from outside.
 */
package com.welveza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welveza.XDMSecBroadcastReceiver;
import com.welveza.XDMService;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.agent.fota.XFOTADlAgentHandler;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBFumoInfo;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XDMDefInterface;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XUIInterface;
import com.sec.android.fota.feature.FotaFeature;
import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;

public class XUIDownloadConfirmActivity extends Activity implements
		XDMInterface, XEventInterface, XUIInterface, XFOTAInterface,
		XDMDefInterface {
	/**
	 * Set in onCreate to the latest instance so xuiDownloadConfirmActivityFinish can close it.
	 */
	private static Activity m_ConfirmActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.I("");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfotaui_accessory_download_confirm_detail);

		m_ConfirmActivity = this;

		XDBFumoInfo fumoinfo = XDBFumoAdp.xdbGetObjectFUMO();
		// Converts bytes to mebibytes, shown with two decimals in the default locale; for example,
		// 3,670,016 bytes reads as 3.50.
		double dObjSize = XDBFumoAdp.xdbGetObjectSizeFUMO() / (1024.0 * 1024.0);

		XUINotificationManager.xuiSetIndicator(1);
		XUINotificationManager.xuiSetIndicator(8);

		String sWebviewMsg = String.format(getString(R.string.WSS_RSR_STR_FOTA_UpdateSizeMB), String.format("%.2f", dObjSize));

		TextView descriptionText;

		descriptionText = (TextView) findViewById(R.id.tv_download_size);
		descriptionText.setText(sWebviewMsg);

		// With no target version, the version line is hidden rather than showing an empty format.
		if (!TextUtils.isEmpty(fumoinfo.szUpdateFWVer)) {
			TextView tvVersion = (TextView) findViewById(R.id.tv_donwload_confirm_Version);
			String szDetails = String.format(getString(R.string.WSS_RSR_STR_UPDATE_VERSION),
					fumoinfo.szUpdateFWVer);
			tvVersion.setText(szDetails);
		} else {
			TextView tvVersion = (TextView) findViewById(R.id.tv_donwload_confirm_Version);
			tvVersion.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(fumoinfo.szDescription)) {
			TextView descriptionTextLink = (TextView) findViewById(R.id.tv_download_description);
			descriptionTextLink.setText(fumoinfo.szDescription);
		}

		TextView tv_wi_fi_settings = (TextView) findViewById(R.id.tv_wifi_setting);
			// The label uses a separate string when FotaFeature.isChina is set.
			tv_wi_fi_settings.setText((FotaFeature.isChina)?R.string.WSS_RSR_STR_DM_Wifi_Setting_CHN:R.string.WSS_RSR_STR_BTN_WIFI_SETTING);
		tv_wi_fi_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				// Opens Wi-Fi settings with FLAG_ACTIVITY_CLEAR_TOP set. This screen then
				// finishes, so coming back from settings does not show it again.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				XUIDownloadConfirmActivity.this.startActivity(intent);
				finish();
			}
		});

		TextView tv_wifi_setting_detail = (TextView) findViewById(R.id.tv_wifi_setting_detail);
		// The detail line is hidden entirely when FotaFeature.isAustralia is set; otherwise it
		// uses the China variant when that flag is set.
		if (FotaFeature.isAustralia) {
			tv_wifi_setting_detail.setVisibility(View.GONE);
		} else {
			tv_wifi_setting_detail.setText((FotaFeature.isChina) ? R.string.WSS_RSR_STR_FOTA_Wifi_settings_Detail_CHN : R.string.WSS_RSR_STR_FOTA_Wifi_settings_Detail);
		}

		Button bt_download = (Button) findViewById(R.id.bt_download);
		bt_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				XUINotificationManager.xuiSetIndicator(15);

				XUIDownloadProgressActivity.xuiDownloadProgressInit();
				// Application download mode start having already download
				// pakage
				if (XDBFumoAdp.xdbGetFUMOStatus() == 200) {
					XFOTADl.xfotaDownloadMemoryCheck(1);
				} else {
					XDMMsg.xdmSendMessage(40, null,
							null);
					XUIAdapter.xuiAdpSetUiMode(1);
				}
				finish();
			}
		});

		Button bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves Wi-Fi wait mode before handing control to the download agent, then
				// clears the initiated type.
				XDMService.m_bWaitWifiConnectMode = 0;

				XUINotificationManager
						.xuiSetIndicator(15);
				XFOTADlAgentHandler
						.xfotaDlAgentHdlrStartOMADLAgent(53);

				XDBFumoAdp.xdbSetFUMOInitiatedType(0);

				finish();
			}
		});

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly, and the call still reaches the superclass afterwards,
		// so its default back handling also runs.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.I("");

	}

	@Override
	protected void onPause() {
		Log.I("");
		// The DM session flag follows the foreground state: cleared on pause and set on resume.
		XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.I("");
		XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(true);
		super.onResume();
	}

	/**
	 * Finishes the latest instance if one was created; exceptions are logged and not rethrown.
	 */
	public static void xuiDownloadConfirmActivityFinish() {

		try {
			if (m_ConfirmActivity != null) {
				Log.I("DownloadConfirm Actvity finish!!");
				m_ConfirmActivity.finish();
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}
}
