/*
 * Lists up to four emergency contacts that are saved in the "bnr_EMERGENCY_CONTACT_ID" shared
 * preferences, and keeps the watch's safety settings in step with them. On each resume, Query
 * rebuilds parallel name, number, id and token lists from the stored entries, keeping only
 * contacts that isexist still finds in the contacts provider. Query also pushes the send-help
 * settings to the current device when that screen's switch is on. Initialize, display,
 * setVisibility and onShowCount then bind the list, choose between the list and an empty state
 * that may open ContactDialog, and update the count text and the menu. The add menu opens the
 * dialog, the delete menu and a long click open the delete list, and a row click opens the edit
 * screen, all through the static mContext1 and mItemDeleted.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.activity.setting.sos.ContactDialog;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage_Solis;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class HMSettingSafetyNSContact extends BaseFragment {
	private static final String TAG = HMSettingSafetyNSContact.class.getSimpleName();
	/**
	 * Static activity reference set in onStart and onResume, and read by Query, isexist, the
	 * adapter's inflater and the photo lookup; onDestroy clears it only if it still points at this
	 * fragment's activity.
	 */
	public static Activity mContext1=null;

	ListView contactListView;
	MyAdapter ma;

	TextView mTotalContactsTextView;
	TextView noContactsTxtView;
	/**
	 * Static, so it outlives a fragment instance; set when the delete list is opened so that
	 * coming back with zero contacts shows the empty text instead of reopening the add dialog, and
	 * reset in onDestroy.
	 */
	private static boolean mItemDeleted = false;

	private RelativeLayout createPrimaryContact=null;

	private MenuItem mAddMenuItem;
	private MenuItem mDeleteMenuItem;


	private String mDeviceId = null;
	private String mDeviceName = null;
	/**
	 * Number of stored entries that passed isexist during the last Query; the add menu, the dialog
	 * argument and the count text all read it.
	 */
	int size = 0;//total size of contacts from UI preferance
	int max_contacts=4;
	/**
	 * Added once for every listed contact, so sContactToken holds the same value at each position
	 * and is passed on as "key3".
	 */
	String cszToken = "EmergencyGearONS";

	/**
	 * These lists are parallel: index i of the name, number, id and token lists describe the same
	 * contact, and the adapter and intents rely on that alignment.
	 */
	ArrayList<String> sContactName = new ArrayList<String>();
	ArrayList<String> sContactNumber = new ArrayList<String>();
	ArrayList<String> sContactId = new ArrayList<String>();
	ArrayList<String> sContactToken = new ArrayList<String>();
	ArrayList<Bitmap> sContactBitmap=new ArrayList<Bitmap>();

	FragmentManager manager=null;
	/**
	 * One dialog instance is reused for every show; its "size_available" argument carries the
	 * current contact count.
	 */
	ContactDialog mDialog =new ContactDialog();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()");

		// Only the count text is found here; the list and empty-state views are looked up through
		// the activity in Initialize.
		View v= inflater.inflate(R.layout.activity_hmsetting_safety_nscontact,container,false);

		mTotalContactsTextView = (TextView)v.findViewById(R.id.totalContactsText);
		return v;
	}

	@Override
	public void onStart() {
		Log.i(TAG, "onStart()");
		super.onStart();
		// mContext1 is static and is set to the current hosting activity each time the screen
		// starts.
		mContext1 = getActivity();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Shows the add-contact dialog with the current size as its argument, and does nothing once
	 * four contacts exist. If a fragment tagged "dialog" is already present, the shared instance
	 * is dismissed before it is shown again.
	 */
	public void CreateDialog() { //for creating new Primary Contact
		Bundle args = new Bundle();
		Log.i(TAG,"size_available " + size);
		args.putInt("size_available",size);
		mDialog.setArguments(args);

		if (size < 4 ) {

			Fragment ft=getActivity().getFragmentManager().findFragmentByTag("dialog");
			if(ft!=null) {
				Log.i(TAG,"CreateDialog");
				mDialog.dismiss();
				Log.i(TAG,"CreateDialog Show");
				mDialog.show(getActivity().getFragmentManager(), "dialog");
			}else {
				Log.i(TAG, "CreateDialog Not null");
				mDialog.show(getActivity().getFragmentManager(), "dialog");
			}
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.menu_hmsetting_safety_nscontact, menu);
		// Kept so onPrepareOptionsMenu and onShowCount can toggle them; they stay null until the
		// menu is created, which is why onShowCount checks for null.
		mAddMenuItem = menu.findItem(R.id.menu_add);
		mDeleteMenuItem = menu.findItem(R.id.menu_delete);
		super.onCreateOptionsMenu(menu,inflater);
	}

	public void Initialize() {
		noContactsTxtView = (TextView) getActivity().findViewById(R.id.noContactsTextView);
		contactListView=(ListView)getActivity().findViewById(R.id.list_view1);
		// Forces onPrepareOptionsMenu to run again so the add and delete items match the size that
		// Query just computed.
		mContext1.invalidateOptionsMenu();
	}

	/**
	 * Picks one of three states: a fresh adapter over the lists when contacts exist, the empty
	 * text plus an automatically opened add dialog when none exist, or only the empty text when
	 * none exist after a return from the delete list.
	 */
	public void display()
	{
		if(size != 0){
			noContactsTxtView.setVisibility(View.GONE);
			mTotalContactsTextView.setVisibility(View.VISIBLE);
			ma = new MyAdapter();
			contactListView.setAdapter(ma);

		}
		else if(size == 0 && !(mItemDeleted)) {
			noContactsTxtView.setVisibility(View.VISIBLE);
			mTotalContactsTextView.setVisibility(View.GONE);
			try {
				getActivity().getFragmentManager().findFragmentByTag("dialog");

				Bundle args = new Bundle();
				Log.i(TAG, "size_available " + size);
				args.putInt("size_available", size);

				// When the dialog is already added, it is dismissed and shown again without new
				// arguments; only a dialog that is not added gets the "size_available" bundle.
				if (mDialog.isAdded()) {
					Log.i(TAG, "CreateDialog");
					mDialog.dismiss();
					Log.i(TAG, "CreateDialog Show");
					mDialog.show(getActivity().getFragmentManager(), "dialog");
				} else {
					Log.i(TAG, "CreateDialog null");
					mDialog.setArguments(args);
					mDialog.show(getActivity().getFragmentManager(), "dialog");
				}
			} catch(Exception e){
				Log.e(TAG,"Exception getFragmentManager = " + e);
				e.printStackTrace();
			}

		} else if ( size == 0 && mItemDeleted){
			Log.d(TAG, "mItemDeleted" + mItemDeleted);
			noContactsTxtView.setVisibility(View.VISIBLE);
			mTotalContactsTextView.setVisibility(View.GONE);
		}


	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		// Query, the adapter and the dialogs all use mContext1, so it has to be set before
		// anything else here. onStart has already set it to this screen's activity.
		if (mContext1 == null) {
			mContext1 = getActivity();
		}
		// The order matters: Query fills the lists and size, Initialize finds the views, display
		// binds the adapter, and the last two calls reflect size in the visibility, the count text
		// and the menu.
		manager=mContext1.getFragmentManager();
		Query();
		Initialize();
		display();
		setVisibility();
		onShowCount();


	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		setVisibility();
		// For example, with four contacts the add item is hidden, and with zero the delete item is
		// hidden.
		mAddMenuItem.setVisible(size < max_contacts);
		mDeleteMenuItem.setVisible(size != 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rb = true;
		switch (item.getItemId()) {
		case R.id.menu_add:
			CreateDialog();
			onShowCount();
			break;
		case R.id.menu_delete:
			// Sends the four lists under "key" to "key3", and sets mItemDeleted right away so the
			// next resume with an empty list skips the add dialog.
			Navigator.startSecondLvlFragment(getActivity(), HMSettingNSContactDeleteList.class,
					new Navigator.IntentHandler() {

						@Override
						public void addDataToIntent(Intent intent) {
							intent.putStringArrayListExtra("key", sContactName);
							intent.putStringArrayListExtra("key1", sContactNumber);
							intent.putStringArrayListExtra("key2", sContactId);
							intent.putStringArrayListExtra("key3", sContactToken);
						}
					});
			mItemDeleted = true;
			onShowCount();
			break;
		default:
			rb = super.onOptionsItemSelected(item);
		}
		return rb;
	}

	/**
	 * Hides both the count and the list when there are no contacts; the list is null-checked
	 * because Initialize assigns it only during onResume.
	 */
	private void setVisibility() {
		if(size == 0){
			mTotalContactsTextView.setVisibility(View.GONE);
			if( contactListView != null ){
				contactListView.setVisibility(View.GONE);
			}
		}else{
			mTotalContactsTextView.setVisibility(View.VISIBLE);
			if( contactListView != null ){
				contactListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		// Dismisses the shared dialog when a fragment tagged "dialog" is present and detaches the
		// click listener before the fragment goes away.
		if(mContext1 == null){
			mContext1 = getActivity();
		}
		mItemDeleted = false;
		Fragment prev = null;
		if(mContext1 != null){
			prev = mContext1.getFragmentManager().findFragmentByTag("dialog");
		}
		if (prev != null) {
			Log.i(TAG, "mDialog.dismiss()");
			mDialog.dismiss();
		}
		if (mContext1 != null){
			if (createPrimaryContact != null)
			{
				createPrimaryContact.setOnClickListener(null);
				createPrimaryContact=null;
			}

			super.onDestroy();

		}
		// Clears the static context only when it belongs to this fragment, so an activity set by a
		// newer screen is not dropped.
		if (mContext1 == getActivity()) {
			mContext1 = null;
		}

	}
	@Override
	protected void customizeActionBar() {
		Log.i(TAG, "customizeActionBar()");
		mActionBarHelper.removeAllActionBarButtons();
		mActionBarHelper.setActionBarTitle(R.string.settings_sos_contact);
	}
	
	/**
	 * Empties the four lists and resets size before it reads every stored entry, so repeated calls
	 * never duplicate rows.
	 */
	public void Query()
	{
		Log.d(TAG, " Query()");

		sContactNumber.clear();
		sContactName.clear();
		sContactId.clear();
		sContactToken.clear();
		size=0;

		SharedPreferences prefs = mContext1.getSharedPreferences("bnr_EMERGENCY_CONTACT_ID", Context.MODE_PRIVATE);
		Map<String, ?> keys = prefs.getAll();
		if(keys != null) {
			for (Map.Entry<String, ?> entry : keys.entrySet()) {
				Log.d(TAG, entry.getKey().toString() + ": " + entry.getValue().toString());
				// Each stored value must hold at least three newline-separated parts, in the order
				// id, name, number; for example "12\nAnn\n555" gives id "12", name "Ann" and
				// number "555".
				String[] values = entry.getValue().toString().split("\n");
				String id = values[0];
				String name = values[1];
				String num = values[2];
				Log.d(TAG,entry.getKey().toString() + ": " + name + ": " + num);

				// Contacts that are no longer in the provider are skipped: they are neither listed
				// nor counted.
				if(isexist(id,mContext1,name,num)) {
					Log.d(TAG,"adding to arraylists");
					sContactNumber.add(num);
					sContactName.add(name);
					sContactId.add(id);
					sContactToken.add(cszToken);
					size++;
					try {

						HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
					String deviceId = HostManagerUtils.getCurrentDeviceID(mContext1);
					SettingsSetup mSettingsSetup = mHostManagerInterface.getSettingsSetup(deviceId);
					boolean isSwitchChecked=false;
						Log.d(TAG,HMSettingSendHelpMessage.isSettingsChecked+"safety");
					mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
					mDeviceName = HostManagerUtils.getBTName(mDeviceId);
					if (HostManagerUtils.getSupportFeatureWearable(mDeviceId, "release.version").equalsIgnoreCase("solis"))
					{
						isSwitchChecked = HMSettingSendHelpMessage_Solis.isSettingsChecked;
					}
					else
					{
						isSwitchChecked = HMSettingSendHelpMessage.isSettingsChecked;
					}
					Log.d(TAG,"size = "+size +" isSwitchChecked= "+isSwitchChecked);
					if(size > 0 && isSwitchChecked){
						Log.d(TAG,"send to gear");
						mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(mContext1), "send_help_pref", String.valueOf(1));
						// From Android M up the host manager's own Settings provider class is
						// written; below that the platform Settings.System is used.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							Settings.System.putInt(mContext1.getContentResolver(), "safety_enable", 1);
						} else {
							android.provider.Settings.System.putInt(mContext1.getContentResolver(), "safety_enable", 1);
						}

						mSettingsSetup.setSafety(true);
						mHostManagerInterface.setSettingsSetup(deviceId, "safety", "true");
						mHostManagerInterface.sendJSONDataFromApp(deviceId, 5010, String.valueOf(0));



					}


				} catch(Exception e){
					e.printStackTrace();
				}
				}
				// Entries without a name are removed from the preferences and taken off the count.
				if(name == null) {
					Log.i(TAG, "delete preference number not present");
					size--;
					prefs.edit().remove(entry.getKey()).commit();

				}
			}
		}

	}

	/**
	 * Returns true as soon as any phone row matches the id as a CONTACT_ID. Failing that, it
	 * returns true on any Data row that matches the id as a RAW_CONTACT_ID. The name and num
	 * arguments are only logged and never compared. An IllegalArgumentException from either query
	 * counts as not found, and each cursor is closed in its finally block.
	 */
	public static boolean isexist (String id,Context context, String name,String num)
	{
		boolean retValue = false;
		Cursor phones = null;
		try {
			phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

			if (phones != null) {
				while (phones.moveToNext()) {
					Log.d(TAG,"cursor.getCount(); " + phones.getCount());
					String phName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String phnumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					Log.d(TAG,phName + phnumber);
					Log.d(TAG,name + num);

					if (phones.getCount() > 0) {
						Log.d(TAG,"contact exists_contact id");
						retValue = true;
						return retValue;
					}
				}
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (phones != null)
				phones.close();
		}

		try {
			phones = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.RAW_CONTACT_ID + " = ?", new String[]{id}, null);

			if (phones != null) {
				while (phones.moveToNext()) {
					String phName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String phnumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					Log.d(TAG,phName + phnumber);
					Log.d(TAG,name + num);

					if (phones.getCount() > 0) {
						Log.d(TAG,"contact exists_raw_contact id");
						retValue = true;
						return  retValue;
					}
				}
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (phones != null)
				phones.close();
		}
		Log.d(TAG,"contact does not exist");

		return retValue;
	}
	/**
	 * Fills the count format with size and max_contacts, for example 2 and 4, and toggles the menu
	 * items the same way onPrepareOptionsMenu does.
	 */
	public void onShowCount() {
		String message = String.format(getResources().getString(R.string.noOfContactsInList),size, max_contacts);
		mTotalContactsTextView.setText(message);
		if(mAddMenuItem != null ) {
			mAddMenuItem.setVisible(size < max_contacts);
		}
		if(mDeleteMenuItem != null ) {
			mDeleteMenuItem.setVisible(size != 0);
		}
	}

	/**
	 * Adapter reading straight from the fragment's parallel lists. The row count comes from
	 * sContactName, getItem returns the position, and every item id is 0.
	 */
	class MyAdapter extends BaseAdapter
	{

		LayoutInflater mInflater;

		TextView tv1;

		LinearLayout itemLayout;

		public MyAdapter() {

			mInflater = (LayoutInflater) mContext1.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return sContactName.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi=convertView;
			if(convertView==null) {
				vi=mInflater.inflate(R.layout.simplerow, null);
			}
			TextView tv=(TextView)vi.findViewById(R.id.contact_name);
			ImageView profilepic = (ImageView)vi.findViewById(R.id.img_contact);
			tv1=(TextView)vi.findViewById(R.id.phone_number);
			itemLayout = (LinearLayout) vi.findViewById(R.id.list_entry_base);
			tv.setText(sContactName.get(position));
			tv1.setText(sContactNumber.get(position));
			// Rows before the last use divider_view and the last row uses divider_viewlast; with
			// three contacts, positions 0 and 1 get the normal divider and position 2 gets the
			// last one.
			if(position != sContactName.size() - 1) {
				Log.d(TAG, "last itme in list with position = " + position);
				vi.findViewById(R.id.divider_view).setVisibility(View.VISIBLE);
				vi.findViewById(R.id.divider_viewlast).setVisibility(View.GONE);
			}else {
				Log.d(TAG,"last itme in list with position = "+position);
				vi.findViewById(R.id.divider_view).setVisibility(View.GONE);
				vi.findViewById(R.id.divider_viewlast).setVisibility(View.VISIBLE);
			}

			// The photo is decoded from the provider on every getView call, keyed by the contact
			// id of that row.
			Bitmap temp = retrieveContactPhoto(sContactId.get(position));
			if (temp != null) {
				Log.d(TAG,"temp!=null");
				RoundedBitmapDrawable dr =
						RoundedBitmapDrawableFactory.create(getResources(), temp);
				if(dr != null) {
					Log.d(TAG,"roundedTemp!=null");
					// Setting the radius to half the larger side makes the drawable round; a 96x80
					// photo gets radius 48.
					dr.setCornerRadius(Math.max(temp.getWidth(), temp.getHeight()) / 2.0f);
					dr.setCircular(true);
					profilepic.setBackground(dr);
					profilepic.setImageDrawable(null);
				}else{
					profilepic.setImageDrawable(getResources().getDrawable(R.drawable.contacts_default_caller_id_list));
				}
			}
			else {
				// With no photo, the default caller-id background and icon are used.
				profilepic.setBackground(getResources().getDrawable(R.drawable.contacts_default_caller_id_bg));
				profilepic.setImageDrawable(getResources().getDrawable(R.drawable.contacts_default_caller_id_list));
			}
			itemLayout.setClickable(true);
			itemLayout.setFocusable(true);

			// A long click opens the delete list with the same four lists as the menu path, plus
			// this row's position as a string under "fagmentExtra", and marks mItemDeleted.
			itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Log.d(TAG, "setOnItemLongClickListener: pos " + position);

					Navigator.startSecondLvlFragment(getActivity(), HMSettingNSContactDeleteList.class,
							new Navigator.IntentHandler() {

								@Override
								public void addDataToIntent(Intent intent) {
									intent.putStringArrayListExtra("key", sContactName);
									intent.putStringArrayListExtra("key1", sContactNumber);
									intent.putStringArrayListExtra("key2", sContactId);
									intent.putStringArrayListExtra("key3", sContactToken);
									intent.putExtra("fagmentExtra", Integer.toString(position));
								}
							});
					mItemDeleted = true;
					return true;
				}
			});

			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "setOnItemLongClickListener: pos " + position);

					// A normal click opens the add/edit screen with this row's name, number and
					// id, and the "fromItemClick" extra.
					Navigator.startSecondLvlFragment(getActivity(), HMSettingSafetyAddNewNSContact.class,
							new Navigator.IntentHandler() {

								@Override
								public void addDataToIntent(Intent intent) {
									intent.putExtra("SOSNAME", sContactName.get(position));
									intent.putExtra("SOSNUMBER", sContactNumber.get(position));
									intent.putExtra("SOSID", sContactId.get(position));
									intent.putExtra("fromItemClick", "temp");

								}
							});
				}
			});

			return vi;
		}
		/**
		 * contactID must be a numeric string, because it is turned into a Long for the contact
		 * URI. The method returns null when the contact has no photo stream or reading fails with
		 * an IOException.
		 */
		private Bitmap retrieveContactPhoto(String contactID) {
			InputStream inputStream = null;
			Bitmap photo = null;
			try {
				inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
						mContext1.getContentResolver(),
						ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI, new Long(contactID)));

				if (inputStream != null) {
					photo = BitmapFactory.decodeStream(inputStream);
					assert inputStream != null;
					inputStream.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			return photo;
		}
	}

}
