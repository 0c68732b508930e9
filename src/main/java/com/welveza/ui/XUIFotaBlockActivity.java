/*
 * Hosts a single blocking dialog chosen by the number carried in the launching intent's action. A
 * value of 401 shows a roaming dialog fragment that points the user to Wi-Fi settings, 402 shows a
 * progress dialog for a device check, and any other value finishes at once. The dialog references
 * live in instance fields so onDestroy can dismiss them. The static activity reference and id let
 * xuiFotaBlockDlgRemove close the screen from elsewhere. In the roaming dialog, both buttons and
 * cancelling clear the DM session flag and finish the activity, as does the user leaving the
 * screen.
 */
package com.welveza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welveza.XDMSecBroadcastReceiver;
import com.sec.android.fota.feature.FotaFeature;
import com.sec.android.fotaprovider.FotaCloseService;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Shows only a blocking dialog box for the Fota case,
 * selected by the id given as the intent action.
 */
public class XUIFotaBlockActivity extends Activity {
	private Dialog m_BlockDialog = null;
	/**
	 * Reused across calls to showRootingScanningProgress and dismissed in onDestroy.
	 */
	private ProgressDialog m_RootingScanningProgress = null;
	private static Activity m_BlockDialogActivity;
	/**
	 * Static, so it outlives the instance; only xuiFotaBlockDlgRemove and onUserLeaveHint reset it
	 * to 0.
	 */
	private static int m_nBlockDialogId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_BlockDialogActivity = this;
		String sid =getIntent().getAction();

		// A null or non-numeric action throws NumberFormatException, which is logged. The id then
		// keeps its previous static value, and that value picks the branch below.
		try {
			m_nBlockDialogId = Integer.valueOf(sid);
		} catch (NumberFormatException e) {
			Log.printStackTrace(e);
		}

		Log.I("id " + m_nBlockDialogId);
		switch (m_nBlockDialogId) {
			case 401:
				showRoamingBlock();
				break;

			case 402:
				showRootingScanningProgress();
				break;

			default:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		Log.I("");

		FotaCloseService.callKiller(FotaProviderApplication.getContext(), XUIFotaBlockActivity.class.getName(), 5000);
		try {
			// Dismissing can throw if the window is already gone; the finally block drops the
			// reference either way.
			if ((m_BlockDialog != null) && m_BlockDialog.isShowing()) {
				m_BlockDialog.dismiss();
			}
		} catch (RuntimeException e) {
			Log.printStackTrace(e);
		} finally {
			m_BlockDialog = null;
		}

		try {
			if (m_RootingScanningProgress != null)
				m_RootingScanningProgress.dismiss();
		} catch (RuntimeException e) {
			Log.printStackTrace(e);
		} finally {
			m_RootingScanningProgress = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {

		// The create switch has no 403 case, so such an id finishes through its default branch
		// there as well.
		if(m_nBlockDialogId == 403){
			Log.I("id "+m_nBlockDialogId);
			finish();
		}
		super.onResume();
	}

	private void showRoamingBlock() {
		try {
			Log.I("show dialog : XUI_ROAMING_WIFI_DISCONNECTED");
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// Any earlier dialog under the same tag is removed in the same transaction, so at most
			// one roaming dialog shows.
			Fragment prev = getFragmentManager().findFragmentByTag(
					"roaming_block_dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			MyRoamingBlockDialogFragment
					.newInstance()
					.show(ft, "roaming_block_dialog");
		} catch (Exception e) {
			// Any failure finishes the activity so no empty screen stays open.
			Log.printStackTrace(e);
			finish();
		}
	}

	private void showRootingScanningProgress() {
		try {
			// The dialog is built once and reused if this runs again for the same instance.
			if (m_RootingScanningProgress == null) {
				m_RootingScanningProgress = new ProgressDialog(
						XUIFotaBlockActivity.this,
						R.style.welveza_Theme_ProgressDialog);
			}
			m_RootingScanningProgress.setTitle(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);
			m_RootingScanningProgress
					.setMessage(getString(R.string.WSS_RSR_STR_Device_Check));

			m_RootingScanningProgress.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					boolean result = false;

					// Only the menu key is consumed; every other key, including back, goes on to
					// the dialog's default handling.
					switch (keyCode) {
						case KeyEvent.KEYCODE_MENU:
							result = true;
							break;

						default:
							break;
					}
					return result;
				}
			});

			m_RootingScanningProgress.show();

		} catch (RuntimeException e) {
			Log.printStackTrace(e);
			finish();
		}
	}

	/**
	 * The id is reset before finishing so a later create or resume does not act on the old value.
	 */
	public static void xuiFotaBlockDlgRemove() {

		try {
			if (m_BlockDialogActivity != null) {
				m_nBlockDialogId = 0;
				Log.I("XUIFotaBlockActivity Remove and reset m_nBlockDialogId");
				m_BlockDialogActivity.finish();
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	/**
	 * Must be hosted by XUIFotaBlockActivity, since onCreateDialog casts its activity to that
	 * class.
	 */
	public static class MyRoamingBlockDialogFragment extends DialogFragment {

		public static MyRoamingBlockDialogFragment newInstance() {
			MyRoamingBlockDialogFragment frag = new MyRoamingBlockDialogFragment();

			Bundle args = new Bundle();
			frag.setArguments(args);

			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			XUINotificationManager.xuiSetIndicator(15);

			String szMessage = getString((FotaFeature.isChina) ? R.string.WSS_RSR_STR_Roaming_WifiDisconnected_CHN : R.string.WSS_RSR_STR_Roaming_WifiDisconnected);

				/* View perpared for title of dialog */
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View viewTitle = inflater
					.inflate(R.layout.alertdialogtitle, null);

			TextView tvTitle = (TextView) viewTitle
					.findViewById(R.id.tv_alertdialog_title);
			tvTitle.setText(R.string.WSS_RSR_STR_ACCESSORY_SWUpdate_Title);

			/* View perpared for content of dialog */
			View view = inflater.inflate(R.layout.alertdialog, null);
			TextView tv = (TextView) view
					.findViewById(R.id.tv_alertdialog_text);
			tv.setText(szMessage);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.welveza_Theme_Dialog);
			builder.setCustomTitle(viewTitle);
			builder.setView(view);

			builder.setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// OK opens the system Wi-Fi settings, clears the DM session flag and
							// closes the host activity.
							Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
							getActivity().finish();
						}
					}
			);
			builder.setNegativeButton(R.string.WSS_RSR_STR_COMMON_Cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
							getActivity().finish();
						}
					}
			);

			// As in the progress dialog, only the menu key is swallowed.
			builder.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					boolean result = false;
					switch (keyCode) {
						case KeyEvent.KEYCODE_MENU:
							result = true;
							break;

						default:
							break;
					}
					return result;
				}
			});
			XUIFotaBlockActivity activity = (XUIFotaBlockActivity) getActivity();
			// The created dialog is stored on the host so the host's onDestroy can dismiss it.
			activity.m_BlockDialog = builder.create();
			return activity.m_BlockDialog;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
			getActivity().finish();
			super.onCancel(dialog);
		}

	}

	@Override
	protected void onUserLeaveHint() {
		try {
			if (m_BlockDialogActivity != null) {
				m_nBlockDialogId = 0;
				Log.I("FotaBlockActivity Remove and reset m_BlockDialogActivity");
				m_BlockDialogActivity.finish();
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}

		XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
		super.onUserLeaveHint();
	}
}
