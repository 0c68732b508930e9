/*
 * An activity that edits the network connection settings of a device-management profile, using a
 * list loaded from XDB and one action-bar tab that hosts XUINetProfileActivityTab. Saving, from
 * the SAVE menu item or the Back key, derives the proxy-use flag from the proxy address and writes
 * the connection reference back through XDB.xdbSetConRef. The Edit Profile Info dialog returns to
 * XUIProfileActivity with the profile index this screen was opened with. On Yes it also saves and
 * records the selected tab as the active ID. Static fields carry state between the activity, the
 * dialog fragment and the tab listener, so onCreate must run before any of them.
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
import com.welveza.db.file.XDBNetworkProfileList;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.sec.android.fotaprovider.R;


public class XUINetProfileActivity extends Activity {
	private static final int DIALOG_PROFILE_EDIT_YES_NO = 1;
	/**
	 * Loaded in onCreate. The save paths set its proxy flag and write its ConRef back to XDB.
	 */
	public static XDBNetworkProfileList m_LocalNetworkProfileList_t;
	/**
	 * Tab index set by ProductTabListener: 0 for "tab1", 1 for "tab2", otherwise 2. Only one tab
	 * is added, so selecting it gives 0, and the dialog's Yes stores it as ActivateID.
	 */
	private static int m_nNProfile = 0;
	private static boolean m_bUpdateState = false;
	/**
	 * Profile index from the "profileIndex" extra, default 0, handed back to XUIProfileActivity.
	 */
	private static int m_nProfile;
	/**
	 * Context and activity of the latest onCreate, used by the static xuiCallUiDmProfile to start
	 * the next screen and finish this one.
	 */
	private static Context mContext = null;
	private static Activity mActivity = null;
	
	
	public static boolean getUpdateState()
	{
		return m_bUpdateState;
	}
	/**
	 * Only 0 clears the flag; any other value, for example -1 or 2, sets it.
	 */
	public static void setUpdateState(int nTemp)
	{
		if(nTemp == 0)
			m_bUpdateState = false;
		else
			m_bUpdateState = true;
	}
	public static class MainDialog extends DialogFragment {
 		
 		public static MainDialog newInstance(int id) {
 			MainDialog dialogFragment = new MainDialog();
 			Bundle bundle = new Bundle();
 			bundle.putInt("id", id);
 			dialogFragment.setArguments(bundle);
 			
 			return dialogFragment;
 		}
 		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// For any id other than DIALOG_PROFILE_EDIT_YES_NO this returns a null dialog.
			int nID = getArguments().getInt("id");
			AlertDialog.Builder builder = null;
			Dialog dialog = null;
			
			switch(nID){	
			case DIALOG_PROFILE_EDIT_YES_NO:

				builder = new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle("PROFILE EDIT")
				.setMessage("Do you want Save and Close Network info ?")
				.setPositiveButton( R.string.WSS_RSR_STR_COMMON_Yes, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											String tempString;
											
											tempString = m_LocalNetworkProfileList_t.ConRef.PX.Addr;
											
											if("0.0.0.0".compareTo(tempString) == 0)
											{
												m_LocalNetworkProfileList_t.ConRef.bProxyUse = false;
											}
											else
												m_LocalNetworkProfileList_t.ConRef.bProxyUse = true;
												
											// ActivateID is set only on this path;
											// xuiNetProfileSave leaves it unchanged.
											m_LocalNetworkProfileList_t.ActivateID = m_nNProfile;
											
											XDB.xdbSetConRef(m_LocalNetworkProfileList_t.ConRef);
										    
											xuiCallUiDmProfile();
										}
									} 
								)
				
				.setNegativeButton( R.string.WSS_RSR_STR_COMMON_Cancel, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// Cancel writes nothing to XDB and goes straight
												// back to the profile screen.
												xuiCallUiDmProfile();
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
			// Dismissing the dialog without a button closes the activity without saving or
			// switching screens.
			getActivity().finish();
			super.onCancel(dialog);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch(event.getKeyCode())
		{
		// Back saves and finishes; the super call below still runs.
		case KeyEvent.KEYCODE_BACK:
			xuiNetProfileSave();
			finish();
			break;
		}
		
		return super.onKeyUp(keyCode, event);
	}	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids match onCreateOptionsMenu: 0 saves and finishes, 1 finishes without writing, 2 opens
		// the edit dialog.
		switch(item.getItemId()) {
	    case 0:
	    	xuiNetProfileSave();
			finish();
        	break;
	    case 1:
	    	finish();
        	break;
	    	
	    case 2:
	    	 MainDialog dialogFragment = MainDialog.newInstance(DIALOG_PROFILE_EDIT_YES_NO);
	    	 dialogFragment.show(getFragmentManager(),	"DIALOG_PROFILE_EDIT_YES_NO");
	        break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "SAVE").setIcon(android.R.drawable.ic_menu_save);
		menu.add(0, 1, 0, "Revert").setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, 2, 0, "Edit Profile Info").setIcon(android.R.drawable.ic_menu_edit);
		return super.onCreateOptionsMenu(menu);
	}
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		ActionBar xActionBar;
		ActionBar.Tab xTab1;
		
		Intent intent;
		String strName;	
		
		super.onCreate(savedInstanceState);
		
		mContext = this;
		mActivity = this;
	
		intent = getIntent();
		m_nProfile = intent.getIntExtra("profileIndex", 0);
		
		m_bUpdateState = true;
		
		// Without network row 1 the activity toasts and finishes before loading the list or
		// building tabs, so the static list keeps whatever it held before.
		if(XDMDbSqlQuery.xdmDbExistsNetworkRow(1) == false)
		{
			XDMService.xdmShowToast("Please Setting APN", 0);
			finish();
			return;
		}
		    
		
		m_LocalNetworkProfileList_t = XDB.xdbGetNetProfileListInfo();
		
	     
		xActionBar = getActionBar();
		xActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		// The tab label is the account name shared through XUIMainActivity.g_UiNetInfo.
		strName = XUIMainActivity.g_UiNetInfo.szAccountName;
		
		xTab1 = xActionBar.newTab();
		xTab1.setText(strName);
		xTab1.setContentDescription(R.id.NProfileText0);
		xTab1.setIcon(getResources().getDrawable(android.R.drawable.btn_star_big_on));
		xTab1.setTag("tab1");
		xTab1.setTabListener(new ProductTabListener(this, XUINetProfileActivityTab.class.getName()));
		
		xActionBar.addTab(xTab1);
	}
	
	/**
	 * Static so the dialog's click listeners can call it; it depends on mContext and mActivity set
	 * by onCreate.
	 */
	private static void xuiCallUiDmProfile() 
	{
		Intent intent;

		intent = new Intent(mContext, XUIProfileActivity.class);
		intent.putExtra("profileIndex", m_nProfile);
		mContext.startActivity(intent);
		mActivity.finish();
	}
	/**
	 * Applies the same proxy rule as the dialog's Yes button, but it does not set ActivateID and
	 * it shows a "Saved" toast.
	 */
	private void xuiNetProfileSave()
	{
		String tempString;
		
		tempString = m_LocalNetworkProfileList_t.ConRef.PX.Addr;
		if("0.0.0.0".compareTo(tempString) == 0)
		{
			m_LocalNetworkProfileList_t.ConRef.bProxyUse = false;
		}
		else
			m_LocalNetworkProfileList_t.ConRef.bProxyUse = true;
			    
		XDB.xdbSetConRef(m_LocalNetworkProfileList_t.ConRef);
		
		XDMService.xdmShowToast("Saved", 0);
	}
	
	private static class ProductTabListener implements ActionBar.TabListener {
		private Fragment mFragment;
		private final Activity mActivity;
		private final String mFragName;

		public ProductTabListener(Activity activity, String pFragName) {
			mActivity = activity;
			mFragName = pFragName;
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

			// Reuses a fragment found under the class-name tag, otherwise creates and adds one.
			// onTabUnselected removes it, so the next selection recreates it.
			mFragment = mActivity.getFragmentManager().findFragmentByTag(mFragName);
			if (mFragment == null) {
				mFragment = Fragment.instantiate(mActivity, mFragName);
				ft.add(android.R.id.content, mFragment, mFragName);
			}
			int iSelectTap;
			if(tab.getTag() == "tab1"){
				iSelectTap = 0;
			}else if(tab.getTag() == "tab2"){
				iSelectTap = 1;
			}else{
				iSelectTap = 2;
			}
			
			m_nNProfile = iSelectTap;
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// mFragment stays null until the next onTabSelected.
			ft.remove(mFragment);
			mFragment = null;
		}
	}   
}
