/*
 * Shows a preference-screen main menu with three entries (start an update session, open server
 * settings, view results) and an options-menu dialog that takes a typed command key for
 * maintenance actions. Each entry's click handler is static and reads the static context set in
 * onCreate, so the most recently created instance serves every click. All three entries first
 * check that the device-management task is initialized and that no sync or connection is active
 * before starting a session or another activity. Command keys lead to a database reset, logging
 * switches, device-info logging, recovery-log listing and copying, and single-choice dialogs that
 * store a preference and refresh the matching static feature flag.
 */
package com.welveza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welveza.XDMService;
import com.welveza.adapter.XDMDevinfAdapter;
import com.welveza.adapter.XDMFeature;
import com.welveza.adapter.XDMTargetAdapter;
import com.welveza.agent.XDMAgent;
import com.welveza.agent.XDMAppConnectSetting;
import com.welveza.agent.XDMAppProtoNetInfo;
import com.welveza.agent.XDMDebug;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.sql.XDMAccessoryDbSqlQuery;
import com.welveza.eng.core.XDMEvent;
import com.welveza.interfaces.XDMDefInterface;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XUIInterface;
import com.welveza.tp.XTPAdapter;
import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * UI Main Activity.
 * XUIMainActivity is a Main of UI.
 * In the XUIMainActivity includes following activity.
 * - Start S/W Update
 * - Setting
 * - Result
 *
 */
public class XUIMainActivity extends PreferenceActivity implements XDMDefInterface , XDMInterface, XFOTAInterface, XUIInterface{

	/**
	 * Replaced in onCreate by the proxy data the service returns; being public and static, it
	 * stays set after this activity finishes.
	 */
	public static XDMAppProtoNetInfo	g_UiNetInfo;
	/**
	 * These must match the preference keys in the wsdmuimain XML, because PrefsFragment looks each
	 * one up to attach its click handler.
	 */
	private static final String KEY_SOFTWARE_UPDATE = "startdm";
	private static final String KEY_DM_SETTING = "settingdm";
	private static final String KEY_FOTA_RESULT = "resultdm";

	/**
	 * Set on every onCreate; the static click handlers and dialogs use it for strings, toasts and
	 * starting activities.
	 */
	private static Context m_Context;
	/**
	 * Lets xuiRemoveMainActivity finish the latest instance from code outside the activity.
	 */
	private static Activity m_Activity;
	private static AlertDialog.Builder m_Builder = null;
	/**
	 * Text of whichever input dialog is open: cleared when the command or name dialog is built,
	 * rewritten after each edit, and read when OK is pressed.
	 */
	private String m_szResponseText = "";
	/**
	 * Full paths of the recovery logs found by xuiFotaLogList; xuiGetFotaLog copies each entry, so
	 * this must be filled first.
	 */
	private String[] m_szFotaLogList = null;
	/**
	 * Position 0 is the On label and 1 the Off label; the dialog preselects the stored preference
	 * as an index into this list, and the SSL and validation lists work the same way.
	 */
	private final String[] m_szRaomingSettingList = { "Raoming Check On", "Raoming Check Off" };       
	private final String[] m_szSSLSettingList = { "SSL Check On", "SSL Check Off" };
	private final String[] m_szValidationSettingList = { "Validation Check On", "Validation Check Off" };
	private static AlertDialog m_ConnectAlertDialog = null;

	/**
	 * Inflates the menu preferences and wires each of the three entries to its static handler;
	 * returning true marks the click as handled.
	 */
	public static class PrefsFragment extends PreferenceFragment{
	    @Override
		public void onCreate(Bundle savedInstanceState) {		
		    super.onCreate(savedInstanceState);

		    addPreferencesFromResource(R.xml.wsdmuimain);

		    // findPreference returns null if the XML lacks the key, and setting the listener would
		    // then throw.
		    Preference SwPref = (Preference) findPreference(KEY_SOFTWARE_UPDATE);
		    SwPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				public boolean onPreferenceClick(Preference preference) {
					/* call the UI function to start S/W Update */
					xuiCallUiDmStartDm();
					return true;
				}
			});	
		    
		    Preference SettingPref = (Preference) findPreference(KEY_DM_SETTING);
		    SettingPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				public boolean onPreferenceClick(Preference preference) {
					/* Call the UI function to setting DM Server information */
					xuiCallUiDmSetting();
					return true;
				}
			});	
		    
		    Preference ResultPref = (Preference) findPreference(KEY_FOTA_RESULT);
		    ResultPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				public boolean onPreferenceClick(Preference preference) {
					/* Call the UI function to show a result */
					xuiCallUiDmResult();
					return true;
				}
			});	
		    
		    // With default key mode disabled, key presses that no view handles trigger no default
		    // action.
		    getActivity().setDefaultKeyMode(Activity.DEFAULT_KEYS_DISABLE);
	    }
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // These statics must be set before the fragment commit. All the static click handlers
	    // read them, and they always point at the most recently created
	    // instance.
	    m_Context = this;
	    m_Activity = this;

	    // Replacing the content view shows the menu; the handlers read m_Context only when
	    // clicked, after the statics above are already set.
	    getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
	    
	    g_UiNetInfo = new XDMAppProtoNetInfo(m_Context);
	    
	    if( g_UiNetInfo.napAddr == null )
	    {
		g_UiNetInfo.napAddr = new XDMAppConnectSetting();
	    }
	    
	    if( null == g_UiNetInfo.authInfo)
	    {
		g_UiNetInfo.authInfo = new XDMAppProtoNetInfo.XDMAuthInfo();
	    }
	    
	    /* Read the FOTA Server information from the service */
	    g_UiNetInfo = (XDMAppProtoNetInfo) XDMService.xdmGetProxyData();
    }
    
    /**
     * Returning false keeps the search key from opening a search UI on this screen.
     */
    public boolean onSearchRequested() {
	    return false;
    }
   
    /**
     * Item id 0 is the id onOptionsItemSelected maps to the command key dialog.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
	    menu.add(0, 0, 0, "Input MasterKey").setIcon(android.R.drawable.ic_menu_manage);
	    return super.onCreateOptionsMenu(menu);
    }
   
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()){
	    case 0:
	    	xuiInputCommandDialog();
			break;
	
	    default :
			break;
    	}
	    return super.onOptionsItemSelected(item);
    }

	/**
	 * Opens the result screen only when the task is initialized and idle: if uninitialized it
	 * shows an unable-network toast, and a positive sync mode or an open transport connection
	 * gives a connecting, please-wait toast instead.
	 */
	private static void xuiCallUiDmResult() {
		if( !XDMTask.g_IsDMInitialized ) {

			XDMService.xdmShowToast(m_Context.getString(R.string.WSS_RSR_STR_DM_UnableNetwork), Toast.LENGTH_SHORT);

		} else {
			boolean Isconnected = XTPAdapter.xtpAdpGetIsConnected();
			if (XDMAgent.xdmAgentGetSyncMode() > 0 || Isconnected) {
				String szMsg = m_Context.getString(R.string.WSS_RSR_STR_DM_ConnectingServer).concat("\n");
				XDMService.xdmShowToast(szMsg.concat(m_Context.getString(R.string.WSS_RSR_STR_COMMON_PlzWait)), Toast.LENGTH_SHORT);
			} else {
				Intent i = new Intent(m_Context, XUIResultActivity.class);
				m_Context.startActivity(i);
			}
		}
	}

	/**
	 * Uses the same guard as xuiCallUiDmResult, so the settings screen is not opened while a sync
	 * or connection is active.
	 */
	private static void xuiCallUiDmSetting() {

		if( !XDMTask.g_IsDMInitialized ) {

			XDMService.xdmShowToast(m_Context.getString(R.string.WSS_RSR_STR_DM_UnableNetwork), Toast.LENGTH_SHORT);

		} else {

			boolean Isconnected = XTPAdapter.xtpAdpGetIsConnected();
			if (XDMAgent.xdmAgentGetSyncMode() > 0 || Isconnected) {
				String msg = m_Context.getString(R.string.WSS_RSR_STR_DM_ConnectingServer).concat("\n");
				XDMService.xdmShowToast(msg.concat(m_Context.getString(R.string.WSS_RSR_STR_COMMON_PlzWait)), Toast.LENGTH_SHORT);
			} else {
				Intent i = new Intent(m_Context, XUISettingActivity.class);
				m_Context.startActivity(i);
			}
		}
	}

	/**
	 * After the same initialized-and-idle guard, reads the stored update status. For status 220,
	 * 50 or 251 it sets indicator 15 and posts event 213 with no data; for any other value it
	 * stores initiated type 1 and asks the UI adapter for a user-initiated session on the current
	 * profile index.
	 */
	private static void xuiCallUiDmStartDm() {

		int nStatus = 0;
		int eEvent	= 0;

		Log.I("");

		if( !XDMTask.g_IsDMInitialized ) {

			XDMService.xdmShowToast(m_Context.getString(R.string.WSS_RSR_STR_DM_UnableNetwork), Toast.LENGTH_SHORT);

		} else {

			boolean Isconnected = XTPAdapter.xtpAdpGetIsConnected();
			// The busy message is built up front but shown only when a sync or connection is
			// active.
			String msg = m_Context.getString(R.string.WSS_RSR_STR_DM_ConnectingServer).concat("\n");
			msg = msg.concat(m_Context.getString(R.string.WSS_RSR_STR_COMMON_PlzWait));	

			if( XDMAgent.xdmAgentGetSyncMode() > 0 || Isconnected) {
				XDMService.xdmShowToast(msg, Toast.LENGTH_SHORT);
			} else {

				nStatus = XDBFumoAdp.xdbGetFUMOStatus();

				/* an update is already pending: raise the indicator and post the event instead of initiating a new session */
				if(nStatus == 220 || nStatus == 50 || nStatus == 251){
					Log.I("XDL_STATE_POSTPONE_TO_UPDATE && XDL_STATE_READY_TO_UPDATE");

					XUINotificationManager.xuiSetIndicator(15);
					eEvent = 213;
					XDMEvent.XDMSetEvent(null, eEvent);
				} else {
					XDMService.xdmShowToast(m_Context.getString(R.string.WSS_RSR_STR_COMMON_PlzWait), Toast.LENGTH_SHORT);
					XDBFumoAdp.xdbSetFUMOInitiatedType( 1 );
					XUIAdapter.xuiAdpUserInitiate( 1, XDB.xdbGetProfileIndex() );
				}
			}
		}
	}

	/**
	 * Builds the command key dialog from the shared input layout; OK hands the last typed text to
	 * xuiSelectTestMenu, and the dialog is kept in the static m_ConnectAlertDialog.
	 */
	private void xuiInputCommandDialog() {
    		
        /* Build a custom layout for the command input AlertDialog */
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.xdmui_uic_alert_dialog, null);
        
        TextView    msg;
        EditText text;
        msg = (TextView) textEntryView.findViewById(R.id.wssdmUicInput_message);
        text = (EditText) textEntryView.findViewById(R.id.wssdmUicInput_edit);
        
        msg.setText("Input command key string");
        // Clearing here means pressing OK without typing passes an empty string, which
        // xuiSelectTestMenu ignores.
        m_szResponseText = "";
        
        /* TextWatching callback */
        text.addTextChangedListener(new TextWatcher() {
     	    @Override
			public void afterTextChanged(Editable s) {
				m_szResponseText = s.toString();
			}

		    @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
			}

		    @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					
			}
		});
   		
        m_Builder = new AlertDialog.Builder(XUIMainActivity.m_Context);
        m_Builder.setTitle(R.string.WSS_RSR_STR_DM_Title2);
        m_Builder.setView(textEntryView)
		    /* 1. Add ok button */
    		.setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK, new DialogInterface.OnClickListener() {
    		    public void onClick(DialogInterface dialog, int whichButton) {
    		    	xuiSelectTestMenu(m_szResponseText);
    		    }
    		});
    
        m_ConnectAlertDialog = m_Builder.create();
        m_ConnectAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

		    @Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    	return false; /* return true : disable softkey */
			}
		});
        m_ConnectAlertDialog.show();
    }

	/**
	 * Matches the typed key against fixed commands ignoring case, so "Reset" and "RESET" both
	 * reset; an empty key returns at once, and an unknown key matches no branch and does nothing.
	 */
	private void xuiSelectTestMenu(String szInputKey) {

		Log.I("key event occured on Dialog : " + szInputKey);

		if (TextUtils.isEmpty(szInputKey)) {
			return;
		} else if("reset".compareToIgnoreCase(szInputKey) == 0) {
			XDB.xdbFullRestAll();
			XDBFumoAdp.xdbSetFUMOStatus(0);
			XUIAdapter.xuiAdpSetUiMode(0);
			XDMService.xdmShowToast("Reset FFS Complete", Toast.LENGTH_SHORT);
		} else if("polling".compareToIgnoreCase(szInputKey) == 0) {
			/* nothing to do */
		} else if("dev".compareToIgnoreCase(szInputKey) == 0) {
			// Only writes the device values to the log; nothing appears on screen.
			Log.I("xdmDevAdpBatteryLifeCheck :"+ XDMDevinfAdapter.xdmDevAdpBatteryLifeCheck());
			Log.I("xdmDevAdpGetOEMName :"+ XDMDevinfAdapter.xdmDevAdpGetOEMName());
			Log.I("xdmDevAdpGetFullDeviceID "+ XDMDevinfAdapter.xdmDevAdpGetFullDeviceID());
			Log.I("xdmDevAdpGetManufacturer :"+ XDMDevinfAdapter.xdmDevAdpGetManufacturer());
			Log.I("xdmDevAdpGetModel :"+ XDMDevinfAdapter.xdmDevAdpGetModel());
			Log.I("xdmDevAdpGetLanguage :"+ XDMDevinfAdapter.xdmDevAdpGetLanguage());
			Log.I("xdmDevAdpGetTelephonyMcc :"+ XDMDevinfAdapter.xdmDevAdpGetTelephonyMcc());
			Log.I("xdmDevAdpGetFirmwareVersion :"+ XDMDevinfAdapter.xdmDevAdpGetFirmwareVersion());
			Log.I("xdmDevAdpGetSoftwareVersion :"+ XDMDevinfAdapter.xdmDevAdpGetSoftwareVersion());
			Log.I("xdmDevAdpGetHardwareVersion :"+ XDMDevinfAdapter.xdmDevAdpGetHardwareVersion());
			Log.I("xdmDevAdpGetIMSIFromSIM :"+ XDMDevinfAdapter.xdmDevAdpGetIMSIFromSIM());
			Log.I("xdmGetAvailableMemorySize :"+ XDMTargetAdapter.xdmGetAvailableMemorySize(0));
		} else if("wbxml".compareToIgnoreCase(szInputKey) == 0) {
			XDMDebug.xdmSetWbxmlFileLogOnOff();
		} else if("dump".compareToIgnoreCase(szInputKey) == 0) {
			XDMDebug.xdmSetWbxmlDumpLogOnOff();
		} else if("privatelog".compareToIgnoreCase(szInputKey) == 0) {
			XDMDebug.xdmSetPrivateLogOnOff();
		} else if("getlog".compareToIgnoreCase(szInputKey) == 0) {
			// Only lists the logs; copying happens if the user then presses Copy in the list
			// dialog.
			xuiFotaLogList();
		} else if("roaming".compareToIgnoreCase(szInputKey) == 0) {
			xuiRoamingDialog();
		} else if("changessl".compareToIgnoreCase(szInputKey) == 0) {
			xuiSSLSettingDialog();
		} else if("validation".compareToIgnoreCase(szInputKey) == 0) {
			xuiValidationSettingDialog();
		} else if("setname".compareToIgnoreCase(szInputKey) == 0) {
			xuiInputGearName();
		} else if("getname".compareToIgnoreCase(szInputKey) == 0) {
			Log.I("xdmAccessoryDbGetGearName :"+ XDMAccessoryDbSqlQuery.xdmaccessoryDbSqlGetName());
		}
	}

	/**
	 * Lists regular files whose names contain "recovery" in the log folder under the FOTA
	 * directory, stores their full paths in m_szFotaLogList and shows them with a Copy button that
	 * runs xuiGetFotaLog. A missing folder or no matches shows a not-found dialog, while an
	 * exception during listing returns with only a log line.
	 */
	private void xuiFotaLogList(){
		// If AFOTA_DIR_PATH is "x", the scanned folder is "/x/log/", and every stored path is that
		// prefix plus a file name.
		String szRecoveryPath = String.format("/%s/log/", XDMTargetAdapter.AFOTA_DIR_PATH);
		File RecoveryFile = null;
		File[] RecoveryFiles = null;
		String[] recoveryFiles = null;
		int fotaLogIdx = 0;
	
		RecoveryFile = new File(szRecoveryPath);

		if(RecoveryFile.exists())
		{
			try {
				/* regular files whose name contains "recovery" */
				RecoveryFiles = RecoveryFile.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathName) {
						return pathName.isFile() && pathName.getName().contains("recovery");
					}
				});

				// listFiles returns null when the path cannot be listed; that case and an empty
				// result leave recoveryFiles null, which leads to the not-found dialog below.
				if(RecoveryFiles == null || RecoveryFiles.length == 0) {
				} else {
					recoveryFiles = new String[RecoveryFiles.length];

					for(int i = 0; i < RecoveryFiles.length; i++) {
						recoveryFiles[i] = szRecoveryPath + RecoveryFiles[i].getName();
						// Counted in step with recoveryFiles, so fotaLogIdx ends equal to its
						// length.
						fotaLogIdx++;
						Log.I(RecoveryFiles[i].getName());
					}
				}
			} catch (Exception e) {
				Log.I("file list error!! return...");
				return;
			}
		}

		if(fotaLogIdx == 0 || recoveryFiles == null || recoveryFiles.length == 0){
			Log.I("Not Found Path or Read Permission Denied");
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);

			alertDlg.setMessage("Fota Log File Not Found\n");
			alertDlg.setPositiveButton("OK", null);
			alertDlg.setCancelable(false);
			alertDlg.show();
			return;
		}

		int index = 0;
		// Stored in the field so the Copy handler can reach the list after this method returns.
		m_szFotaLogList = new String[fotaLogIdx];

		if (recoveryFiles != null && recoveryFiles.length != 0) {
			for (int i = 0; i < recoveryFiles.length; i++) {
				m_szFotaLogList[index++] = recoveryFiles[i];
			}
		}
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("FotaLogList\n");
		// Tapping an item only dismisses the dialog; Copy acts on every listed file, not on a
		// chosen one.
		dlg.setItems(m_szFotaLogList, new DialogInterface.OnClickListener() {

			@Override
		    public void onClick(DialogInterface dialog, int whichButton) {
		    }
		}).setPositiveButton("Copy", new DialogInterface.OnClickListener() {
			@Override
		    public void onClick(DialogInterface dialog, int whichButton) {
				xuiGetFotaLog();
		    }

		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
		    public void onClick(DialogInterface dialog, int whichButton) {
		    }
		});
		dlg.show();
	}
	
	/**
	 * Copies the source into the target in 1024-byte chunks, creating or truncating the target.
	 * Errors inside the copy loop are logged and not rethrown, so only an IOException from opening
	 * or closing a stream reaches the caller.
	 */
	private void xuiFileCopy(File srcFile, File trgFile)throws IOException {
		InputStream in = new FileInputStream(srcFile);
		OutputStream out = new FileOutputStream(trgFile);

		byte[] buf = new byte[1024];
		int len;

		try{
			// read returns -1 at end of file, and the > 0 test stops the loop there.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}catch(Exception e) {
			Log.E("FILE :" + e.toString());
			Log.E(srcFile.getPath() +" FileCopy error!!");
		}finally {
			if (in != null)	in.close();
			if (out != null) out.close();

		}
	}

	/**
	 * Copies every path in m_szFotaLogList into a fota_log folder on external storage, creating
	 * the folder if needed, and toasts the outcome. The first IOException stops the loop and
	 * reports failure, leaving files already copied in place.
	 */
	private void xuiGetFotaLog(){
		String szFilename;
		int i;
		String szCacheFotaPath = "/cache/fota/";
		String szRecoveryPath = "/data/log/";
		String szFotaLogFolder = "/fota_log/";
		File FotaLog;
		String szSdcardFotaPath;
		File SdcardFotaFiles;

		// An empty external path triggers storage initialization before availability is checked.
		if(TextUtils.isEmpty(XDMTargetAdapter.FOTA_EXTERNAL_DIR_PATH)) {
			XDMTargetAdapter.xdmInitExternalStorageState();
		}

		if(XDMTargetAdapter.g_bExternalStorageAvailable) {
			szSdcardFotaPath = XDMTargetAdapter.FOTA_EXTERNAL_DIR_PATH + szFotaLogFolder;
			Log.I("szSdcardFotaPath= "+ szSdcardFotaPath);
			/* creating the directory. */
			SdcardFotaFiles = new File(szSdcardFotaPath);
			// If the folder neither exists nor can be created, nothing is copied and no toast is
			// shown.
			if(SdcardFotaFiles.exists()
			|| SdcardFotaFiles.mkdirs()){
				try{
					for(i = 0; i < m_szFotaLogList.length; i++) {
						FotaLog = new File(m_szFotaLogList[i]);
						szFilename = "";
						
						// Target names drop a known directory prefix, so
						// "/cache/fota/recovery.log" becomes "recovery.log" in the fota_log
						// folder; a path matching neither prefix keeps an empty name, and the
						// target is then the folder path itself.
						if(m_szFotaLogList[i].contains(szCacheFotaPath)) {
							szFilename = m_szFotaLogList[i].replace(szCacheFotaPath, "");
						} else if(m_szFotaLogList[i].contains(szRecoveryPath)) {
							szFilename = m_szFotaLogList[i].replace(szRecoveryPath, "");
						}

						SdcardFotaFiles = new File(szSdcardFotaPath + szFilename);
						xuiFileCopy(FotaLog, SdcardFotaFiles);
					}
					Log.I("Copy Successed");
					XDMService.xdmShowToast("Copy Successed", Toast.LENGTH_SHORT);	
				}catch(IOException e){
					Log.E(e.toString());
					XDMService.xdmShowToast("Copy Failed", Toast.LENGTH_SHORT);
				}
			}
		} else {
			Log.I("not available internalSD and externalSD, Copy Failed");
			XDMService.xdmShowToast("not available internalSD and externalSD, Copy Failed", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Preselects the stored roaming preference as a list index. Picking a row only moves the
	 * check, and nothing is saved until OK, which stores the checked position and then re-reads
	 * the roaming feature into XDMService.XDM_ROAMING_CHECK.
	 */
	private void xuiRoamingDialog()
	{
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("Roaming Setting \n");
		dlg.setSingleChoiceItems(m_szRaomingSettingList, XDMService.xdmGetRoamingPrefValue(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	}
		});
		dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// getCheckedItemPosition gives -1 (ListView.INVALID_POSITION) when no row is
				// checked, and that value is stored as is.
				int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();		
				XDMService.xdmSetRoamingPrefValue(selectedPosition);

			    // Read Roaming config
			    XDMService.XDM_ROAMING_CHECK = XDMFeature.xdmGetRoamingCheckFeature();
			}
		});
		dlg.show();		
	}

	/**
	 * Same flow as the roaming dialog, but the refreshed flag is XTPAdapter.XDM_SSL_CHECK.
	 */
	private void xuiSSLSettingDialog(){
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("SSL Setting \n");
		dlg.setSingleChoiceItems(m_szSSLSettingList, XDMService.xdmGetSSLPrefValue(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	}
		});
		dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();		
				XDMService.xdmSetSSLPrefValue(selectedPosition);

			    // Read SSL config
				XTPAdapter.XDM_SSL_CHECK = XDMFeature.xdmGetSSLCheckFeature();	
			}
		});
		dlg.show();
	}
	
	/**
	 * Same flow again, except that the validation preference getter and setter also take the
	 * static context.
	 */
	private void xuiValidationSettingDialog(){
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("Validation Setting \n");
		dlg.setSingleChoiceItems(m_szValidationSettingList, XDMService.xdmGetValidationPrefValue(XUIMainActivity.m_Context), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	}
		});
		dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();		
				XDMService.xdmSetValidationPrefValue(XUIMainActivity.m_Context, selectedPosition);

			    // Read Validation config
			    XDMService.XDM_VALIDATION_CHECK = XDMFeature.xdmGetValidationCheckFeature();	
			}
		});
		dlg.show();
	}

	/**
	 * Builds a text dialog on the same layout as the command dialog; OK passes the typed text to
	 * xuiInputStrig, which saves it through the accessory database name setter.
	 */
	private void xuiInputGearName() {

	    /* Build a custom layout for the name input AlertDialog */
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.xdmui_uic_alert_dialog, null);

		TextView    msg;
		EditText    text;
		msg = (TextView) textEntryView.findViewById(R.id.wssdmUicInput_message);
		text = (EditText) textEntryView.findViewById(R.id.wssdmUicInput_edit);

		msg.setText("Input GearName string");
		// Cleared so that an untouched field gives an empty string, which xuiInputStrig skips.
		m_szResponseText = "";

		/* TextWatching callback */
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				m_szResponseText = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(XUIMainActivity.m_Context);
		builder.setTitle("Input String");
		builder.setView(textEntryView)
		/* 1. Add ok button */
		.setPositiveButton(R.string.WSS_RSR_STR_COMMON_OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				xuiInputStrig(m_szResponseText);
			}
		});

		AlertDialog AlertDialog = builder.create();

		AlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false; /* return true : disable softkey */
			}
		});
		AlertDialog.show();
	}

	/**
	 * Stores the name only when it is non-empty; null or empty input leaves the stored name
	 * unchanged.
	 */
	private void xuiInputStrig(String szInputKey) {
		if (!TextUtils.isEmpty(szInputKey)) {
			XDMAccessoryDbSqlQuery.xdmaccessoryDbSqlSetName(szInputKey);
		} else {
			return;
		}
	}

	/**
	 * Called from outside the activity: shows a long toast and finishes the most recently created
	 * instance, and does nothing if no instance was ever created.
	 */
	public static void xuiRemoveMainActivity() {
		if(m_Activity != null){
			XDMService.xdmShowToast("Update Fail retry Admin", Toast.LENGTH_LONG);
			m_Activity.finish();
		}
	}
}
