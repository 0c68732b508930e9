/*
 * An activity that shows three device-management server profiles as action-bar tabs, each hosting
 * an XUIProfileActivityTab fragment that gets the tab index in an "index" argument. onCreate loads
 * the profiles into a static array and selects the tab given by the "profileIndex" extra, and tab
 * selection updates the shared selected index. Saving, from the SAVE menu item, the Back key or
 * the dialog's Yes button, parses each server URL, writes the parsed values and their _Org copies,
 * then stores the selected index as the active profile. The Edit Network Info dialog switches to
 * XUINetProfileActivity with the selected index, and that screen returns here the same way.
 */
package com.welveza.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.welveza.XDMService;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBProfileInfo;
import com.welveza.db.file.XDBUrlInfo;
import com.welveza.interfaces.XDMInterface;
import com.welveza.tp.XTPHttpUtil;
import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;


public class XUIProfileActivity extends Activity implements XDMInterface {
	/**
	 * Filled in onCreate; xuiProfileSave reads indexes 0 to 2, so it must hold at least three
	 * entries.
	 */
	public static XDBProfileInfo[] m_LocalSyncDMInfo_t;
	/**
	 * Row last written by xuiProfileSave, or set through xuiSetRow.
	 */
	private static int m_nRow;
	/**
	 * Starts from the intent extra and is then updated by the tab listener. It is saved as the
	 * profile index and passed to the network screen.
	 */
	private static int m_nSelectedIndex = 0;
	
	/**
	 * Set true by the first save; nothing here resets it.
	 */
	private static boolean m_bRowState = false;
	private static final int DIALOG_NETWORK_PROFILE_EDIT_YES_NO = 1;
	private static Context mContext = null;
	private static Activity mActivity = null;
	
	public static boolean xuiGetRowState()
	{
		return m_bRowState;
	}
	
	public static int xuiSetRow(int Row) {
		m_nRow = Row;
		return m_nRow;
	}
	
	public static int xuiGetRow() {
		return m_nRow;
	}
	
	/**
	 * Static so the dialog's listeners can call it; it passes the selected tab index and finishes
	 * this activity.
	 */
	private static void xuiCallUiDmNetProfile() 
	{
		Intent intent;

		intent = new Intent(mContext, XUINetProfileActivity.class);
		intent.putExtra("profileIndex", m_nSelectedIndex);
		mContext.startActivity(intent); 
		mActivity.finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 0 saves all three profiles and finishes, 1 finishes without writing, and 2 opens the
		// network edit dialog.
		switch(item.getItemId()) {
	    case 0:
	    	xuiProfileSave();
			finish();
        	break;
	    case 1:
	    	finish();
        	break;
	    	
	    case 2:
	    	ProfileDialog dialogFragment = ProfileDialog.newInstance(DIALOG_NETWORK_PROFILE_EDIT_YES_NO);
	    	 dialogFragment.show(getFragmentManager(),	"DIALOG_NETWORK_PROFILE_EDIT_YES_NO");
	    	 break;
		}
		   
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
        menu.add(0, 0, 0, "SAVE").setIcon(android.R.drawable.ic_menu_save);
        menu.add(0, 1, 0, "revert").setIcon(android.R.drawable.ic_menu_revert);
        menu.add(0, 2, 0, "Edit Network Info").setIcon(android.R.drawable.ic_menu_edit);	
        return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		Intent intent;
		
		super.onCreate(savedInstanceState);
		
		Log.I("");
		
		mContext = this;
		mActivity = this;
			
		intent = getIntent();
		m_nSelectedIndex = intent.getIntExtra("profileIndex", 0);
		
		// Loaded before DrawTab so the array exists once tab selection starts.
		m_LocalSyncDMInfo_t = XDB.xdbGetReadProfileListInfo();
	
		DrawTab(m_nSelectedIndex);
	}
	/**
	 * Tab labels come from XDB.xdbGetProfileInfo, not from the loaded array. Adding the first tab
	 * to an empty action bar selects it, so the listener first sets the index to 0. The explicit
	 * select that follows then picks tab1 for 0, tab2 for 1 and tab3 for any other value,
	 * negatives included.
	 */
	private void DrawTab(int index){
		ActionBar xActionBar;
		ActionBar.Tab xTab1;
		ActionBar.Tab xTab2;
		ActionBar.Tab xTab3;
		
		xActionBar = getActionBar();
		xActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		xTab1 = xActionBar.newTab();
		
		xTab1.setText(xuiGetProfileName(0));
		xTab1.setContentDescription(xuiGetProfileName(0));
		
		xTab1.setTag("tab1");
		
		xTab1.setTabListener(new ProductTabListener(this, XUIProfileActivityTab.class.getName()));
		xActionBar.addTab(xTab1);

			xTab2 = xActionBar.newTab();
			xTab2.setText(xuiGetProfileName(1));
			xTab2.setContentDescription(xuiGetProfileName(1));
			xTab2.setTag("tab2");
			xTab2.setTabListener(new ProductTabListener(this, XUIProfileActivityTab.class.getName()));
			xActionBar.addTab(xTab2);
			
			xTab3 = xActionBar.newTab();
			xTab3.setText(xuiGetProfileName(2));
			xTab3.setContentDescription(xuiGetProfileName(2));
			xTab3.setTag("tab3");
			xTab3.setTabListener(new ProductTabListener(this, XUIProfileActivityTab.class.getName()));
			xActionBar.addTab(xTab3);
			
			if(index == 0)
			{
				xTab1.select();
			}
			else if(index == 1)
				xTab2.select();
			else
				xTab3.select();
	}
	/**
	 * For each of the three profiles the URL is split by XTPHttpUtil.xtpURLParser. The parsed URL,
	 * address, port and protocol replace the stored values and are copied into the _Org fields.
	 * For example, if the parser returns port 443, both ServerPort and ServerPort_Org become 443.
	 */
	private static void xuiProfileSave()
	{
		XDBUrlInfo URLInfo;
		String pTmpAddr;
		
		for(int i = 0; i < 3; i++)
		{
			URLInfo = XTPHttpUtil.xtpURLParser(m_LocalSyncDMInfo_t[i].ServerUrl);
			
			pTmpAddr = URLInfo.pAddress;
			int port = URLInfo.nPort;
			String protocol = URLInfo.pProtocol;
			
			m_LocalSyncDMInfo_t[i].ServerUrl = URLInfo.pURL;
			m_LocalSyncDMInfo_t[i].ServerIP = pTmpAddr;
			m_LocalSyncDMInfo_t[i].ServerPort = port;
			m_LocalSyncDMInfo_t[i].Protocol = protocol;
			
			m_LocalSyncDMInfo_t[i].ServerUrl_Org = m_LocalSyncDMInfo_t[i].ServerUrl;
			m_LocalSyncDMInfo_t[i].ServerIP_Org = m_LocalSyncDMInfo_t[i].ServerIP;
			m_LocalSyncDMInfo_t[i].ServerPort_Org = m_LocalSyncDMInfo_t[i].ServerPort;
			m_LocalSyncDMInfo_t[i].Protocol_Org = m_LocalSyncDMInfo_t[i].Protocol;
			
			// After the loop m_nRow is 2 and the row state is true.
			m_bRowState = true;
			m_nRow = i;
			
			// Name and full info are written separately for each index.
			XDB.xdbSetProfileName(i, m_LocalSyncDMInfo_t[i].ProfileName);
			XDB.xdbSetProfileInfo(i, m_LocalSyncDMInfo_t[i]);
		}
		
		Log.H("iTapIndex=" + m_nSelectedIndex);
		// The tab that was selected last becomes the stored profile index.
		XDB.xdbSetProfileIndex(m_nSelectedIndex);
		
		XDMService.xdmShowToast("Saved", 0); 
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch(event.getKeyCode())
		{
		// Back saves all three profiles before finishing.
		case KeyEvent.KEYCODE_BACK:
			xuiProfileSave();
			finish();
			break;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	private static class ProductTabListener implements ActionBar.TabListener {
		private Fragment mFragment;
		private final Activity mActivity;
		private final String mFragName;
		
		
		public ProductTabListener(Activity activity, String fragName) {
			mActivity = activity;
			mFragName = fragName;
		}

		/**
		 * Each selection instantiates a new fragment with the tab index in its arguments; unlike
		 * the network screen, nothing is looked up by tag.
		 */
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Any tag other than "tab1" or "tab2" maps to index 2.
			if(tab.getTag() == "tab1"){
				m_nSelectedIndex = 0;
			}else if(tab.getTag() == "tab2"){
				m_nSelectedIndex = 1;
			}else{
				m_nSelectedIndex = 2;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("index", m_nSelectedIndex);
			
			mFragment = Fragment.instantiate(mActivity, mFragName, bundle);
			ft.add(android.R.id.content, mFragment);
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		/**
		 * The fragment added in onTabSelected is removed, so one tab's fragment is shown at a
		 * time.
		 */
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			ft.remove(mFragment);
			mFragment = null;
		}
	}
	private String xuiGetProfileName(int nIndex)
	{
		XDBProfileInfo pTmp;
		
		pTmp = XDB.xdbGetProfileInfo(nIndex);

		return pTmp.ProfileName;
	}
	public static class ProfileDialog extends DialogFragment {
 		
 		public static ProfileDialog newInstance(int id) {
 			ProfileDialog dialogFragment = new ProfileDialog();
 			Bundle bundle = new Bundle();
 			bundle.putInt("id", id);
 			dialogFragment.setArguments(bundle);
 			
 			return dialogFragment;
 		}
 		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// For any id other than DIALOG_NETWORK_PROFILE_EDIT_YES_NO this returns a null dialog.
			int nID = getArguments().getInt("id");
			AlertDialog.Builder builder = null;
			Dialog dialog = null;
			
			switch(nID){	
			case DIALOG_NETWORK_PROFILE_EDIT_YES_NO:

				builder = new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle("NETWORK PROFILE EDIT")
				.setMessage("Do you want Save and Close Profile info ?")
				.setPositiveButton( R.string.WSS_RSR_STR_COMMON_Yes, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// Saves first, so the network screen opens with the
											// current profiles already stored.
											xuiProfileSave();
											xuiCallUiDmNetProfile();
										}
									} 
								)
				
				.setNegativeButton( R.string.WSS_RSR_STR_COMMON_Cancel, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// Cancel switches screens without saving. Unsaved
												// edits remain only in the static array until the
												// next onCreate reloads it.
												xuiCallUiDmNetProfile();
											}
										}
									);
				dialog = builder.create();
				break;	
				
			default:	
				break;
			}
			
			return dialog;
		}
		@Override
		public void onCancel(DialogInterface dialog) {
			// Dismissing without a button closes the activity without saving or switching screens.
			getActivity().finish();
			super.onCancel(dialog);
		}
	}
}
