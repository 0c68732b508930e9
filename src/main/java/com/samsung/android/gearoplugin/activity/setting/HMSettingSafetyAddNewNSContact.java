/*
 * Lets the user enter or edit one emergency contact's name and number, then saves it in three
 * places: the device contacts provider, a private preferences file, and the host manager
 * interface, before notifying the connected device. onCreate sets up the action bar and reads the
 * locale's layout direction. onCreateView builds the two text fields and pre-fills them from the
 * SOSNAME, SOSNUMBER and SOSID intent extras. onPrepareOptionsMenu wires the Cancel and Save
 * buttons. With no SOSID, Save inserts a new contact and then calls queryEmergencyContactSize,
 * which rebuilds the static name and number lists and broadcasts the numbers; with an SOSID it
 * rewrites the stored entry and updates the existing contact.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Groups;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class HMSettingSafetyAddNewNSContact extends BaseFragment {
    private static final String TAG = HMSettingSafetyAddNewNSContact.class.getSimpleName();
    /**
     * Preference key used to ask the host manager for the send-help call number, which
     * queryEmergencyContactSize matches against each stored number.
     */
    private static final String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";
    private Button mMenuCancel;
    private Button mMenuDone;
    /**
     * The fields, the intent values and the two lists below are static, so every instance of this
     * fragment shares them.
     */
    private static EditText mNameField;
    private static EditText mNumberField;
    private static String mname = null;
    private static String mnumber = null;
    /**
     * Null means create mode in Save; any other value selects the edit branch and is treated as
     * the existing contact's ID.
     */
    private static String mID = null;
    /**
     * Parallel lists: index i in both belongs to the same contact. queryEmergencyContactSize
     * clears and refills them, and broadcasts only the number list.
     */
    public static ArrayList<String> sContactName = new ArrayList();
    public static ArrayList<String> sContactNumber = new ArrayList();
    
    /**
     * Preference key of the entry being edited, built as ID followed by the original name, e.g. ID
     * "42" and name "Ann" give "42Ann". Save removes it before writing the new entry.
     */
    private String initKey;
    private String initNumber;
    private String initName;
    /**
     * Set in onCreate from the default locale and read by the number field's watcher to choose its
     * text direction.
     */
    private int mLayoutDirection;
    public Activity mContext = null;
    private HostManagerInterface mHostManagerInterface = null;
    /**
     * Zero-based position, in the rebuilt lists, of the contact whose number matches the send-help
     * call number; it stays 0 when nothing matches.
     */
    private int mEmergencyContactDialogListNumber = 0;

    /**
     * Value written into the data12 column of each new contact's name row, so those rows carry
     * this tag.
     */
    String szToken = "EmergencyGearONS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.activity_hmsetting_safety_add_new_nscontact,
                container, false);

        // Keeps an activity that was already assigned; otherwise uses the hosting one. Save and
        // the keyboard setup below both depend on it.
        if (mContext == null) {
            mContext = getActivity();
        }

        mNameField = (EditText) v.findViewById(R.id.name_field);
        mNumberField = (EditText) v.findViewById(R.id.number_field);

        // Requires the launching intent to carry an extras bundle; getExtras returns null when
        // there is none, and these calls would then throw.
        mname = getActivity().getIntent().getExtras().getString("SOSNAME");
        mnumber = getActivity().getIntent().getExtras().getString("SOSNUMBER");
        mID = getActivity().getIntent().getExtras().getString("SOSID");
 
        if(mname != null) {
            mNameField.setText(mname);
            mNameField.setSelection(mname.length());
        }
        
        if(mnumber != null) {
            mNumberField.setText(mnumber);
            mNumberField.setSelection(mnumber.length());
        }
        // initKey is built only in edit mode, using the same ID-plus-name format that Save writes
        // as a preference key.
        if(mID != null) {
        	initKey = mID + mname;
        }
        Log.i(TAG, "mname: " + mname + " mnumber: " + mnumber + " initKey: " + initKey);
        
        // Reject input that contains surrogate characters (e.g. emoji)
        mNameField.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                // Returning src keeps the typed or pasted chunk. Returning "" drops all of it if
                // any char in start..end is a surrogate, so pasting "Hi" followed by an emoji
                // inserts nothing.
                if (!src.equals("")) {
                    for(int i=start; i<end; ++i) {
                        if(Character.getType(src.charAt(i))== Character.SURROGATE) {
                            src = "";
                            break;
                        }
                    }
                }
                return src;
            }
        }});
        
        mNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Done is re-evaluated on every edit of either field, although only the number
                // field decides its state.
                setDoneButtonEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                setDoneButtonEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In RTL locales, an empty field is right-to-left so its hint aligns with the
                // layout; once digits are typed it switches to left-to-right.
                if (mLayoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    if (TextUtils.isEmpty(s.toString())) {
                        mNumberField.setTextDirection(View.TEXT_DIRECTION_RTL);
                    } else {
                        mNumberField.setTextDirection(View.TEXT_DIRECTION_LTR);
                    }
                }
            }
        });

        mNameField.requestFocus();

        // Forces the soft keyboard open so the focused name field can be typed into right away.
        mContext.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return v;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Without this call the framework would not call onPrepareOptionsMenu, and the Cancel and
        // Save buttons would never get their listeners.
        setHasOptionsMenu(true);
        actionBarSetup();
        mLayoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }
    
    public ActionBar actionBarSetup() {
        Log.i(TAG, "actionBarSetup()");
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            // Shows only the custom done/cancel layout and clears the title; onPrepareOptionsMenu
            // later looks its buttons up in this view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.custom_action_bar_donecancel);
            actionBar.setTitle("");
        }
        return actionBar;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Assumes the action bar exists here, although actionBarSetup checked it for null.
        View v = getActivity().getActionBar().getCustomView();
        if (v != null) {
            mMenuCancel = (Button) v.findViewById(R.id.menu_cancel);
            mMenuCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons are disabled so that a second tap cannot act while the activity
                    // is finishing.
                    mMenuCancel.setEnabled(false);
                    mMenuDone.setEnabled(false);
                    getActivity().finish();
                }
            });

            mMenuDone = (Button) v.findViewById(R.id.menu_done);
            mMenuDone.setText(R.string.save);
            mMenuDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onPrepareOptionsMenu() onClick Save ");
                    // Disabled before Save to block a double save. If Save finds an empty number,
                    // the button stays off until the next text change calls setDoneButtonEnabled.
                    mMenuDone.setEnabled(false);
                    Save();
                }
            });
        }

        // Syncs the button with any number pre-filled from the intent, since the watchers only
        // fire on later edits.
        setDoneButtonEnabled();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // queryEmergencyContactSize's preference branch reads this field, so that branch needs
        // onStart to have run first.
        mHostManagerInterface = HostManagerInterface.getInstance();
    }

    /**
     * Enables Done only when the number field is non-empty and dims it to half opacity otherwise;
     * an empty name is allowed.
     */
    private void setDoneButtonEnabled() {
        if (mMenuDone != null) {
            if (mNumberField.getText().length() > 0) {
                mMenuDone.setEnabled(true);
                mMenuDone.setAlpha(1.0f);
            } else {
                mMenuDone.setEnabled(false);
                mMenuDone.setAlpha(0.5f);
            }
        }
    }
      
    /**
     * Checks for a number first and does nothing beyond setting an error if it is empty. Otherwise
     * it saves through one of two branches and finishes the activity.
     */
    public void Save() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Always 0: the raw contact insert is the first operation, and the later rows point back
        // to its result through this index.
        int rawContactInsertIndex = ops.size();
        if (mNumberField.getText().toString().length() == 0) {
        	mNumberField.setError("Number required");
        } else {
	        // One entry per contact: key = ID + name, value = "ID\nname\nnumber\ntrue". When the
	        // name is empty, the number takes the name's place in both.
	        SharedPreferences eCPref = mContext.getSharedPreferences("bnr_EMERGENCY_CONTACT_ID", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = eCPref.edit();
	        if (mID == null) {
	            Log.i(TAG, "onSave Contact");
	            // Creating new contact
	            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
	                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
	
	            // Adding phone number
	            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
	                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
	                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mNumberField.getText().toString())
	                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
	                    .build());
	            // Adding name, tagged with the token in data12
	            if (TextUtils.isEmpty(mNameField.getText().toString())) {
	                // With no name, the number is used as the display name, so the contact still
	                // shows a readable label.
	                Log.i(TAG, "name field empty!");
	                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
	                    .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
	                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, mNumberField.getText().toString())
	                    .withValue("data12", szToken)
	                    .build());
	            } else {
	                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
	                    .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
	                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, mNameField.getText().toString())
	                    .withValue("data12", szToken)
	                    .build());
	            }
	            
	            try {
	                // Saving shared preference for contact name and number
	                Log.i(TAG, "Saving shared preferemce");
	                // applyBatch returns results in the same order as the operations, so [0] is
	                // the raw contact insert; the last path segment of its URI becomes contactID.
	                Uri myContactUri = getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri;
	                
	                // Do something after contact being added to contact list
	                Log.i(TAG, "mID==null");
	                String contactID = myContactUri.getLastPathSegment();
	                String name = null;
	                Log.i(TAG, "Saving shared preferemce" + contactID);
	                if (TextUtils.isEmpty(mNameField.getText().toString())) {
	                    name = mNumberField.getText().toString();
	                } else {
	                    name = mNameField.getText().toString();
	                }
	                Cursor cursor = null;
	    
	                try {
	                    // Reads back the phone rows whose contact ID equals contactID; the loop
	                    // only logs them, and a failed query is caught so the save continues.
	                    cursor = mContext.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, Phone.CONTACT_ID+ " = ?", new String[] {contactID}, null);
	                    
	                    if (cursor != null) {
	                        while (cursor.moveToNext()) {
	                            String phName = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
	                            String phnumber = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
	                            Log.d(TAG, phName+phnumber);
	                            if(phnumber.equals(mNumberField.getText().toString())) {
	                            }
	                        }
	                    }
	                } catch (IllegalArgumentException e) {
	                    e.printStackTrace();
	                } finally {
	                    if (cursor != null) {
	                        cursor.close();
	                    }
	                }
	                Log.i(TAG, "mID==null, saving new contact");
	                if (TextUtils.isEmpty(mNameField.getText().toString())) {
	                    Log.i(TAG, "name field empty!");
	                    // Example: ID "57" with an empty name and number "123" gives key "57123"
	                    // and value "57\n123\n123\ntrue".
	                    editor.putString(contactID + mNumberField.getText().toString(), contactID + "\n" + mNumberField.getText().toString() + "\n" + mNumberField.getText().toString() + "\n" + "true");
	                } else {
	                    editor.putString(contactID + mNameField.getText().toString(), contactID + "\n" + mNameField.getText().toString() + "\n" + mNumberField.getText().toString() + "\n" + "true");
	                }
					// The host manager receives the same ID, name and number, with the flag set to
					// true.
					HostManagerInterface.getInstance().saveEmergencyContactsPreference(contactID, name, mNumberField.getText().toString(),
							true, "nmae");
					// commit writes synchronously, so queryEmergencyContactSize, which reads this
					// file, already sees the new entry.
					editor.commit();
					HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
					// Sends message 5044 with an empty payload to the currently connected device.
					mHostManagerInterface.sendJSONDataFromApp(
							HostManagerUtils.getCurrentDeviceID(getActivity()),
							5044, "");
                	// Rebuilds the static lists and broadcasts the number list now that the new
                	// contact exists.
                	queryEmergencyContactSize(mContext);
	            } catch (RemoteException e) {
	            } catch (OperationApplicationException oae) {
	            }
	        } else {
	            Log.i(TAG, "mID not equal to null, editing old contact");
                // Removing the old key first matters when the name changed: the new key differs,
                // so the old entry would otherwise stay. An unchanged name simply overwrites it.
                editor.remove(initKey);
                // Passes the old key with null fields and a false flag before the new values are
                // saved below.
                HostManagerInterface.getInstance().saveEmergencyContactsPreference(null, null, null, false, initKey);
	            if (TextUtils.isEmpty(mNameField.getText().toString())) {
	                Log.i(TAG, "name field empty!");
	                editor.putString(mID + mNumberField.getText().toString(), mID + "\n" + mNumberField.getText().toString() + "\n" + mNumberField.getText().toString() + "\n" + "true");
	            } else {
	                 editor.putString(mID + mNameField.getText().toString(), mID + "\n" + mNameField.getText().toString() + "\n" + mNumberField.getText().toString() + "\n" + "true");
	            }
	            HostManagerInterface.getInstance().saveEmergencyContactsPreference(mID, mNameField.getText().toString(), mNumberField.getText().toString(),
						true, "nmae");
	            editor.commit();
				HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
				mHostManagerInterface.sendJSONDataFromApp(
						HostManagerUtils.getCurrentDeviceID(getActivity()),
						5044, "");

	            // Updates the phone contact after preferences and the host manager. This branch
	            // does not call queryEmergencyContactSize.
	            updateContactInPhone(mID, mNameField.getText().toString(), mNumberField.getText().toString());
	        }
            // Reached in both branches once the number is non-empty, even when the contacts batch
            // failed.
            mContext.finish();
        }
    }

    /**
     * Applies two updates to Data rows matched by contact ID and MIME type: the phone row gets the
     * new number, and the structured name row gets the new display name. Batch failures are caught
     * and ignored.
     */
    public void updateContactInPhone(String cid,String mname, String mnum) {
        Log.i(TAG, "updateContactInPhone called with contact id = " + cid+" name = "+ mname +" number =  " + mnum);
         ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? AND "
                            + ContactsContract.Data.MIMETYPE + "=?",
                            new String[]{cid,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE})
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mnum).build());
            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? AND "
                            + ContactsContract.Data.MIMETYPE + "=?",
                            new String[]{cid,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
                            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, mname).build());
            try {
                getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            } catch(RemoteException | OperationApplicationException e) {
            }
    
    }
    /**
     * Returns how many emergency contacts were found and refills sContactName and sContactNumber.
     * With the primary-contact feature, the rows come from a contacts group query; otherwise they
     * come from the preferences file, checking that each contact still exists.
     */
    public int queryEmergencyContactSize(Context context) {
    	Log.i(TAG, "queryEmergencyContactSize()");
        int size = 0;
        if (Utilities.isSupportFeatureHost("support.primarycontact")){
            // Stays -1 if the query returns a null cursor or throws before getCount runs.
            size = -1;

            Uri uri = Groups.CONTENT_URI.buildUpon().appendEncodedPath("title")
                    .appendEncodedPath("ICE").appendEncodedPath("contacts")
                    .appendQueryParameter("emergency", "1")
                    .appendQueryParameter("defaultId", "3").build();

            final String[] PROJECTION = new String[] {
                    Phone.NUMBER,
                    Phone.DISPLAY_NAME };

            ContentResolver cr = context.getContentResolver();
            Cursor c = null;

            try {
                c = cr.query(uri, PROJECTION, null, null, null);
                if (c != null) {
                    // Moves to row 0 so the first pair can be read below before moveToNext walks
                    // the rest.
                    c.moveToFirst();
                    size = c.getCount();
                }

                     // The lists are cleared even when the cursor is null, so a failed query
                     // leaves them empty.
                     sContactName.clear();
                     sContactNumber.clear();

                    // Column 1 is the display name and column 0 the number, following the
                    // PROJECTION order.
                    if (size > 0) {
                        sContactName.add(c.getString(1));
                        sContactNumber.add(c.getString(0));
                        Log.d(TAG, "Query() :: name : " + c.getString(1) + " number : " + c.getString(0));

                        while(c.moveToNext()){
                            Log.d(TAG, "Query() :: name : " + c.getString(1) + " number : " + c.getString(0));
                            sContactName.add(c.getString(1));
                            sContactNumber.add(c.getString(0));
                        }
                    }
                    Log.d(TAG, "Selected emergency contact size [" + size + "]");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }

                Log.d(TAG, "getEmergencyContactSize : " + size);

             // send EmergencyContact to S1 application
                Log.d(TAG, "send EmergencyContact to S1" );
                // setPackage limits delivery to that one package; the "contactlist" extra carries
                // numbers only, with no names.
                Intent intent = new Intent("com.android.samsung.gearmanager.safety.sendto");
                intent.setPackage("kr.co.s1.safeservice.gear");
                intent.putStringArrayListExtra("contactlist", sContactNumber);
                context.sendBroadcast(intent);
         } else {
             // Preference branch: size counts only entries whose contact still exists.
             size = 0;
             sContactName.clear();
             sContactNumber.clear();
             Log.i(TAG, "queryEmergencyContactSize()");
             SharedPreferences prefs = context.getSharedPreferences("bnr_EMERGENCY_CONTACT_ID", Context.MODE_PRIVATE);
             // Uses mHostManagerInterface and mContext, so this branch needs the fragment to have
             // passed onStart.
             String mSendHelpPrefCallNumber = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(mContext), PREF_EMERGENCY_CALL_NUMBER);
             Map<String,?> keys = prefs.getAll();
             if(keys != null){
                 for(Map.Entry<String,?> entry : keys.entrySet()){
                     Log.d(TAG, entry.getKey() + " : " + entry.getValue().toString() );
                     // Each value must hold at least three newline-separated fields (ID, name,
                     // number); the trailing "true" is not read.
                     String [] values = entry.getValue().toString().split("\n");
                     String contactid = values[0];
                     String name = values[1];
                     String num = values[2];
                     Log.i(TAG, "queryEmergencyContactSize() : contactid " + contactid + " name " + name + " num " + num);
                     // Entries whose contact no longer exists are removed from the preferences
                     // file and are not counted.
                     Boolean isContactExist = HMSettingSafetyAssistance.isexist(contactid, context, name, num);
                     if(isContactExist) {
                         sContactName.add(name);
                         sContactNumber.add(num);
                         // Case-insensitive match against the send-help number. The index is taken
                         // before size++, so it is zero-based: a match on the third kept entry
                         // records 2. Entry order follows the map's iteration.
                         if (num.equalsIgnoreCase(mSendHelpPrefCallNumber)) {
                             mEmergencyContactDialogListNumber = size;
                         }
                         size++;
                     } else {
                         Log.i(TAG, "queryEmergencyContactSize() removing preference :" + contactid);
                         SharedPreferences.Editor editor = prefs.edit();
                         editor.remove(entry.getKey()).commit();
                     }
                 }
             }
             Log.i(TAG, "queryEmergencyContactSize() size :" + size);
             // send EmergencyContact to S1 application
             Log.d(TAG, "send EmergencyContact to S1" );
             Intent intent = new Intent("com.android.samsung.gearmanager.safety.sendto");
             intent.setPackage("kr.co.s1.safeservice.gear");
             intent.putStringArrayListExtra("contactlist", sContactNumber);
             context.sendBroadcast(intent);
            }
         // Returns -1 in the feature branch when the query produced no cursor; otherwise returns
         // the count, 0 or more.
         return size;
    }
}
