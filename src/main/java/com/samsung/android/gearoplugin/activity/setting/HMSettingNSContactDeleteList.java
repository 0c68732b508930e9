/*
 * Shows a checkable list of emergency contacts passed in through the host activity's intent, and
 * deletes the checked ones. Four parallel string lists (names, numbers, ids, tokens) come from the
 * intent extras. The adapter keeps check state by row position, and every toggle refreshes the
 * action bar's selection count, select-all box and delete menu item. Deleting walks the checked
 * rows and removes matching entries from the "bnr_EMERGENCY_CONTACT_ID" preference store and the
 * SOS contact list. It turns the safety feature off when that store empties, refreshes the static
 * emergency contact lists and closes the activity.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class HMSettingNSContactDeleteList extends BaseFragment implements AdapterView.OnItemClickListener{

    /**
     * Row position, as a decimal string, that arrived pre-selected through getExtra(); null means
     * none. It also decides the delete item's visibility whenever the options menu is built or
     * prepared.
     */
    private String posLongPressed= null;
    private static String TAG=  HMSettingNSContactDeleteList.class.getSimpleName();

    /**
     * Parallel lists filled from intent extras "key" to "key3": index i of each describes the same
     * row, so they must keep the same length and order. The adapter's row count comes from
     * listname1.
     */
    ArrayList<String> listname1= new ArrayList<String>();
    ArrayList<String> listphno1= new ArrayList<String>();
    ArrayList<String> listlookup= new ArrayList<String>();
    ArrayList<String> listtoken= new ArrayList<String>();

    MenuItem mMenuItem;
    /**
     * Host activity, used for intents, preferences and the content resolver; it is filled from
     * getActivity() only if still null when the view is created.
     */
    public Activity mContext = null;
    private HostManagerInterface mHostManagerInterface = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView ");
        View v = inflater.inflate(R.layout.activity_hmsetting_nscontact_delete_list, container, false);
        if (mContext == null) {
            mContext = getActivity();
        }
        mHostManagerInterface = HostManagerInterface.getInstance();

        // These lists must be loaded before the adapter is built below, because the adapter reads
        // the fragment's list fields directly.
        listname1= mContext.getIntent().getStringArrayListExtra("key");
        listphno1= mContext.getIntent().getStringArrayListExtra("key1");
        listlookup= mContext.getIntent().getStringArrayListExtra("key2");
        listtoken= mContext.getIntent().getStringArrayListExtra("key3");

        // A non-null extra is taken as a position to pre-check; e.g. "2" leaves row 2 checked
        // after the toggle below, since every row starts unchecked.
        if(getExtra() != null){
            Log.d(TAG, "getExtra() != null");
            posLongPressed= getExtra();

            int positonLongPressed =0;
            // The parsed value is only logged; the toggle below parses the string again.
            try{
                positonLongPressed = Integer.parseInt(posLongPressed);}
            catch(Exception e){
                e.printStackTrace();
            }
            Log.d(TAG, "posLongPressed:" + posLongPressed + " positonLongPressed :" + positonLongPressed);
        }
        lv = (ListView)v.findViewById(R.id.lv);
        ma= new MyAdapter();
        lv.setAdapter(ma);
        lv.setOnItemClickListener(this);
        lv.setItemsCanFocus(false);
        lv.setTextFilterEnabled(true);

        // Must run after the adapter exists, because it counts checked rows and notifies the
        // adapter; it also creates the count view that updateSelectionMenu writes to.
        startActionMode();
        if (posLongPressed != null) {
            Log.d(TAG, "position came from last activity: " + posLongPressed);
            ma.toggle(Integer.parseInt(posLongPressed));
            updateSelectionMenu();
        }

        return v;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

    }

    // Constants
    private static final String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";

    private ListView lv;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The only menu action handled here; other items go to the base class.
            case R.id.delete_contact:
                Delete();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    MyAdapter ma;
    /**
     * Collects the names of deleted rows, one per line; as a field it keeps its contents across
     * calls to Delete.
     */
    StringBuilder checkedcontacts= new StringBuilder();

    /**
     * Deletes every checked row in list order, then sends message 5044 with an empty body to the
     * current device, rebuilds the static emergency lists and finishes the activity. Rows never
     * touched count as unchecked because the sparse array returns false for missing keys.
     */
    void Delete(){
        System.out.println(".............."+ma.mCheckStates.size());
        for (int i = 0; i < listname1.size(); i++) {
            if (ma.mCheckStates.get(i) == true) {
                checkedcontacts.append(listname1.get(i).toString());
                checkedcontacts.append("\n");
                // delete(i) reads listname1, listlookup and listphno1 at the same index to find
                // the stored entry. The lists are not shrunk during the loop, so later indexes
                // still line up.
                delete(i);
                // delete(i) clears the older preference store; the SOS contacts screen lists the
                // SOS ids (key2).
                SOSUtil.removeSOSContact(mContext, listlookup.get(i));
            } else {
                if ((listname1.get(i)) != null) {
                    System.out.println("Not Checked......" + listname1.get(i).toString());
                }
            }
        }
        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(mContext),
                5044, "");
        // Runs after the removals, so the static name and number lists reflect only the remaining
        // contacts.
        queryEmergencyContactSize(mContext);
        mContext.finish();
    }

    /**
     * Counts the true entries over positions 0 to getCount()-1; e.g. rows 0 and 3 checked in a
     * five-row list gives 2.
     */
    int getCountChecked() {
        int count = 0;

        for (int i = 0; i < ma.getCount(); i++) {
            if (ma.mCheckStates.get(i) == true) {
                count++;
            }
        }
        return count;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        Log.d(TAG, "onCreateOptionsMenu");
        inflater.inflate(R.menu.menu_hmsetting_nscontact_delete_list, menu);
        // The first inflated item is the one setVisibility later shows or hides.
        mMenuItem=menu.getItem(0);
        // Initial visibility follows only whether a row arrived pre-selected, not the current
        // check count.
        if(posLongPressed == null){
            mMenuItem.setVisible(false);
        }else{
            mMenuItem.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

    }


    @Override
    protected void customizeActionBar(){
        // Clears the standard buttons and title, so the select-all custom view set in
        // startActionMode provides the bar's content.
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle("");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only logs each stored contact. Every value is expected to hold at least three
        // newline-separated fields (id, name, number), otherwise indexing values[2] throws.
        SharedPreferences prefs = mContext.getSharedPreferences("bnr_EMERGENCY_CONTACT_ID",0);
        Map<String,?> keys = prefs.getAll();
        if(keys != null){
            for(Map.Entry<String,?> entry : keys.entrySet()){
                Log.d("map values",entry.getKey().toString() +": " + entry.getValue().toString());
                String[] values = entry.getValue().toString().split("\n");
                String s = values[0];
                String name = values[1];
                String num = values[2];
                Log.d("map values",entry.getKey().toString() +": " +name + ": "+ num );
            }
        }


    }

    /**
     * Finds stored entries whose id and number equal row i's exactly and whose name matches
     * ignoring case. For example, value "17\nAnn\n555" matches a row named "ann" with id "17" and
     * number "555". Each match is cleared on the host side through saveEmergencyContactsPreference
     * with null fields, then removed from the store.
     */
    public void delete(int i) {
        Log.d(TAG, "delete called");
        SharedPreferences prefs = mContext.getSharedPreferences("bnr_EMERGENCY_CONTACT_ID",0);
        Map<String,?> keys = prefs.getAll();
        if(keys != null){
            Log.d(TAG, "keys != null");
            for(Map.Entry<String,?> entry : keys.entrySet()){
                Log.d("map values",entry.getKey() +": " + entry.getValue().toString());
                String[] values = entry.getValue().toString().split("\n");
                String s = values[0];
                String num = values[2];
                String name = values[1];
                if(name.equalsIgnoreCase(listname1.get(i)) && s.equals(listlookup.get(i)) && num.equals(listphno1.get(i))) {
                    Log.d(TAG, "deleting contact and sending pref to hostmanager with name = " + name  + " contactid " + s);
                    HostManagerInterface.getInstance().saveEmergencyContactsPreference(null,null,null,false,entry.getKey());
                    // commit() writes synchronously, so the getAll() just below already sees the
                    // removal.
                    prefs.edit().remove(entry.getKey()).commit();
                    try {
                        Map<String,?> newKey = prefs.getAll();
                        // When the last contact goes, send-help is switched off in four places:
                        // the host preference, the system safety_enable setting, the setup's
                        // safety flag, and message 5010 with "0" to the device. An exception in
                        // these steps is caught, and the loop goes on.
                        if(newKey.size() == 0){
                            Log.d(TAG, "All contacts deleted");
                            HostManagerUtils.getCurrentDeviceID(mContext);
                            HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
                            String device_id = HostManagerUtils.getCurrentDeviceID(mContext);
                            mHostManagerInterface.updatePreference(
                                    HostManagerUtils.getCurrentDeviceID(mContext),
                                    "send_help_pref",
                                    String.valueOf(0));
                            // API 23 and up write through the host manager's Settings provider
                            // class; older releases use the platform Settings.System directly.
                            if (Build.VERSION.SDK_INT >= 23) {
                                /* Android M or higher */
                                Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 0);

                            } else {
                                android.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 0);

                            }
                            mHostManagerInterface.getSettingsSetup(device_id).setSafety(false);
                            mHostManagerInterface.setSettingsSetup(device_id, "safety", "false");
                            mHostManagerInterface.sendJSONDataFromApp(device_id,
                                    5010, String.valueOf(0));
                        }
                    }catch(Exception e){
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Tapping a list item and tapping its row layout both toggle the same position, then
        // refresh the list and the action bar count.
        ma.toggle(arg2);
        ma.notifyDataSetChanged();
        updateSelectionMenu();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu");
        // Each prepare resets visibility from posLongPressed alone; later calls to
        // updateSelectionMenu can change it again.
        if(posLongPressed == null){
            mMenuItem.setVisible(false);
        }else{
            mMenuItem.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Adapter over listname1, with check state held per position in mCheckStates; it reads the
     * outer fragment's lists directly.
     */
    class MyAdapter extends BaseAdapter {

        CheckBox cb;
        TextView tv1;
        private SparseBooleanArray mCheckStates;
        LayoutInflater mInflater;

        MyAdapter() {
            // The capacity is only a size hint; no key is stored until a row is set, and missing
            // keys read as unchecked.
            mCheckStates = new SparseBooleanArray(listname1.size());
            mInflater = (LayoutInflater)mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return listname1.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; getItemId is 0 for every row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Recycled rows are reused as they are, so every field below, including the click
            // listener and photo, is reset for the new position.
            if (convertView == null)
                vi = mInflater.inflate(R.layout.action_hmsettingsnscontact_deletelist, null);
            TextView tv = (TextView) vi.findViewById(R.id.contact_name);
            RelativeLayout mItemLayout = (RelativeLayout) vi.findViewById(R.id.listitem_layout_sos);
            tv1 = (TextView) vi.findViewById(R.id.phone_number);
            cb = (CheckBox) vi.findViewById(R.id.checkBox_id);
            tv.setText(listname1.get(position));
            tv1.setText(listphno1.get(position));
            // Check state is restored from mCheckStates rather than kept in the recycled CheckBox.
            cb.setTag(position);
            cb.setChecked(mCheckStates.get(position, false));
            ImageView profilepic = (ImageView) vi.findViewById(R.id.img_contact);
            // Looks up a photo on each bind using the row's id from key2; null means no photo.
            Bitmap temp = retrieveContactPhoto(listlookup.get(position));
            if (temp != null) {
                Log.d(TAG, "temp!=null");
                RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), temp);

                if (dr != null) {
                    Log.d(TAG, "roundedTemp!=null");
                    // The radius is half the larger side; e.g. a 200x120 bitmap gets 100.
                    dr.setCornerRadius(Math.max(temp.getWidth(), temp.getHeight()) / 2.0f);
                    dr.setCircular(true);
                    // The circular photo is shown as the background, and the image slot is cleared
                    // so no icon covers it.
                    profilepic.setBackground(dr);
                    profilepic.setImageDrawable(null);
                } else {
                    profilepic.setImageDrawable(getResources().getDrawable(R.drawable.contacts_default_caller_id_list));
                }
            } else {
                // Without a photo, the default caller-id background and icon are shown instead.
                profilepic.setBackground(getResources().getDrawable(R.drawable.contacts_default_caller_id_bg));
                profilepic.setImageDrawable(getResources().getDrawable(R.drawable.contacts_default_caller_id_list));
            }

            // Whole-row clicks toggle this row and refresh the list and the action bar count.
            mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ma.toggle(position);
                    ma.notifyDataSetChanged();
                    updateSelectionMenu();
                }
            });
            return vi;
        }

        /**
         * Positions that were never set return false.
         */
        public boolean isChecked(int position) {
            boolean res = mCheckStates.get(position, false);
            Log.d(TAG,"value: "+res);
            return res;

        }

        /**
         * Notifies the adapter on every call, so bulk loops redraw once per row.
         */
        public void setChecked(int position, boolean isChecked) {
            mCheckStates.put(position, isChecked);
            System.out.println("hello...........");
            notifyDataSetChanged();

        }

        public void toggle(int position) {
            setChecked(position, !isChecked(position));

        }

        /**
         * Parses contactID as a decimal long to build a Contacts URI, then decodes that contact's
         * photo stream. Returns null when the contact has no photo or reading fails with
         * IOException.
         */
        private Bitmap retrieveContactPhoto(String contactID) {
            Bitmap photo = null;
            try {
                InputStream inputStream = ContactsContract.Contacts
                        .openContactPhotoInputStream(mContext.getContentResolver(),
                                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                        new Long(contactID)));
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

    /**
     * Index, among the contacts kept by queryEmergencyContactSize, of the one whose number equals
     * the host's emergency call preference; stays 0 if none matches.
     */
    private int mEmergencyContactDialogListNumber = 0;
    private CheckBox mSelectAllCheckBox;
    private TextView mSelectedCountView;
    private View mSelectAllView;

    /**
     * Does nothing until the options menu has been created and mMenuItem is set.
     */
    private void setVisibility(boolean isvisible) {
        if (mMenuItem != null) {
            Log.d(TAG, "isvisible: " + isvisible);
            mMenuItem.setVisible(isvisible);
        }
    }

    private void updateSelectAllState(boolean checked) {
        mSelectAllCheckBox.setChecked(checked);
    }

    /**
     * Replaces the action bar's home and title with a custom view holding a select-all checkbox
     * and a selected-count label.
     */
    public void startActionMode() {
        ActionBar mActionBar;
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View customView = inflater.inflate(R.layout.actionbar_checkbox_view, null);
        mSelectAllCheckBox = (CheckBox) customView.findViewById(R.id.select_all_checkbox);
        mSelectedCountView = (TextView) customView.findViewById(R.id.select_all_textview);
        mSelectAllView = customView.findViewById(R.id.custom_layout);

        // Select-all checks every row unless all are already checked, in which case it clears
        // them. For example, 3 of 5 checked becomes 5 of 5, and 5 of 5 becomes 0.
        mSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                int totalCount = ma.getCount();
                int count = getCountChecked();
                if (totalCount > count) {
                    selectAll();
                } else {
                    deselectAll();
                }
                updateSelectionMenu();
            }
        });
        mActionBar.setCustomView(customView);

        updateSelectionMenu();
        mActionBar.setDisplayShowCustomEnabled(true);
        ma.notifyDataSetChanged();
    }

    /**
     * Refreshes the action bar from the current check state. With nothing checked it hides the
     * delete item and shows the select_contact prompt; otherwise it shows the count, e.g. "3".
     */
    public void updateSelectionMenu() {
        final int totalCount = ma.getCount();
        final int count = getCountChecked();
        final String selectionText = String.valueOf(count);
        if (count == 0) {
            setVisibility(false);
            mSelectedCountView.setText(R.string.select_contact);
        } else {
            setVisibility(true);
            mSelectedCountView.setText(selectionText);
        }

        // An empty list disables the select-all controls; otherwise the box is checked only when
        // every row is.
        if (totalCount > 0) {
            mSelectAllView.setEnabled(true);
            mSelectAllCheckBox.setEnabled(true);
            mSelectedCountView.setEnabled(true);
            final boolean isAllChecked = totalCount != 0 && count == totalCount;
            updateSelectAllState(isAllChecked);
        } else {
            mSelectAllView.setEnabled(false);
            mSelectAllCheckBox.setEnabled(false);
            mSelectedCountView.setEnabled(false);
        }
    }

    /**
     * Each setChecked already notifies the adapter, and the final notify repeats it once more.
     */
    public void selectAll() {
        for (int position = 0; position < listname1.size(); position++) {
            ma.setChecked(position,true);
        }
        ma.notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int position = 0; position < listname1.size(); position++) {
            ma.setChecked(position,false);

        }
        ma.notifyDataSetChanged();
    }

    /**
     * Static, so the last query's results are shared by every instance until the next call clears
     * them.
     */
    public static ArrayList<String> sContactName = new ArrayList<String>();
    public static ArrayList<String> sContactNumber = new ArrayList<String>();
    /**
     * Rebuilds sContactName and sContactNumber from one of two sources, chosen by the host feature
     * flag "support.primarycontact", and returns how many contacts were found.
     */
    public int queryEmergencyContactSize(Context context) {
        Log.i(TAG, "queryEmergencyContactSize()");
        int size = 0;
        if (Utilities.isSupportFeatureHost("support.primarycontact")) {
            // Queries the emergency group's contacts through a Groups URI with path
            // title/ICE/contacts; column 0 is the number (DATA1) and column 1 the display name.
            Uri uri = ContactsContract.Groups.CONTENT_URI.buildUpon().appendEncodedPath("title").appendEncodedPath("ICE").appendEncodedPath("contacts").appendQueryParameter("emergency", "1").appendQueryParameter("defaultId", "3").build();
            String[] PROJECTION = { ContactsContract.Data.DATA1, ContactsContract.Contacts.DISPLAY_NAME };
            ContentResolver cr = context.getContentResolver();
            Cursor c = null;
            try {
                // The size stays -1 if the resolver returns null or throws before getCount.
                size = -1;
                c = cr.query(uri, PROJECTION, null, null, null);
                if (c != null) {
                    c.moveToFirst();
                    size = c.getCount();
                }
                sContactName.clear();
                sContactNumber.clear();
                // The first row is read after moveToFirst above, then moveToNext walks the rest,
                // so each row is added once.
                if (size > 0) {
                    sContactName.add(c.getString(1));// Name.
                    sContactNumber.add(c.getString(0));
                    Log.d(TAG, "Query() :: name : " + c.getString(1) + " number : " + c.getString(0));
                    while (c.moveToNext()) {
                        Log.d(TAG, "Query() :: name : " + c.getString(1) + " number : " + c.getString(0));
                        sContactName.add(c.getString(1));// Name.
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
                // The cursor is closed whether the query succeeded or threw.
                if (c != null) {
                    c.close();
                }
            }
            Log.d(TAG, "getEmergencyContactSize : " + size);
            Log.d(TAG, "send EmergencyContact to S1");
            Intent intent = new Intent("com.android.samsung.gearmanager.safety.sendto");
            intent.setPackage("kr.co.s1.safeservice.gear");
            intent.putStringArrayListExtra("contactlist", sContactNumber);
        } else {
            int index = 0;
            sContactName.clear();
            sContactNumber.clear();
            Log.i(TAG, "queryEmergencyContactSize() BnrFileList.BNR_SOSCONTACTSLISTPREF");
            // Second source: the same preference store used by delete, with one entry per contact
            // holding id, name and number separated by newlines.
            SharedPreferences prefs = context.getSharedPreferences("bnr_EMERGENCY_CONTACT_ID", 0);
            String mSendHelpPrefCallNumber = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(mContext),
                    PREF_EMERGENCY_CALL_NUMBER);
            Map<String, ?> keys = prefs.getAll();
            if (keys != null) {
                for (Map.Entry<String, ?> entry : keys.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    String[] values = entry.getValue().toString().split("\n");
                    String s = values[0];
                    String name = values[1];
                    String num = values[2];

                    // Entries the existence check rejects are removed from the store, so this call
                    // also prunes stale contacts.
                    Boolean isContactExist = HMSettingSafetyAssistance.isexist(s, context, name, num);
                    if (isContactExist) {
                        sContactName.add(name);
                        sContactNumber.add(num);
                        // index counts only kept contacts, so it matches the position in
                        // sContactNumber; e.g. if the second kept number equals the preference,
                        // the field becomes 1.
                        if (num.equalsIgnoreCase(mSendHelpPrefCallNumber)) {
                            mEmergencyContactDialogListNumber = index;
                        }
                        index++;
                    } else {
                        prefs.edit().remove(entry.getKey()).commit();
                    }
                }
            }
            // The returned size is the number of kept entries, not the store's original size.
            size = index;
            Log.i(TAG, "queryEmergencyContactSize() size" + size);
            Log.d(TAG, "send EmergencyContact to S1");
            Intent intent = new Intent("com.android.samsung.gearmanager.safety.sendto");
            intent.setPackage("kr.co.s1.safeservice.gear");
            intent.putStringArrayListExtra("contactlist", sContactNumber);
        }
        return size;
    }
}
