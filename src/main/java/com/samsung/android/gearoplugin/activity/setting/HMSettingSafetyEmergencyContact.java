/*
 * Lists the emergency numbers read from the ril.ecclist0 and ril.ecclist00 system properties and
 * lets the user pick one as an emergency contact. onResume rebuilds the shared emergencyList,
 * wraps it in a new adapter and shows either the list or an empty view. Tapping a row calls Save,
 * which inserts a local contact named after the number and records it in the
 * bnr_EMERGENCY_CONTACT_ID preferences, in the form
 * HMSettingSafetyAssistance.queryEmergencyContactSize parses. Save then tells the host manager and
 * the current device, and the activity finishes.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class HMSettingSafetyEmergencyContact extends BaseFragment {
    private static final String TAG = HMSettingSafetyEmergencyContact.class.getSimpleName();
    public HostManagerInterface mHostManagerInterface = null;
    public ListView mylist;
    /**
     * Backs the adapter directly: the adapter keeps this same list object, so clearing or
     * refilling it here changes what the adapter shows.
     */
    public ArrayList<String> emergencyList = new ArrayList<String>();
    private FrameLayout mEmptyView;
    ArrayAdapter<String> adapter = null;
    /**
     * Written by Save into column data12 of the new contact's name row.
     */
    String szToken = "EmergencyGearONS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        // Inflated without a parent. mEmptyView and mylist are used in onResume, so they must be
        // found here first.
        View view = inflater.inflate(R.layout.fragment_emergency_screen, null, false);
        mEmptyView = (FrameLayout) view.findViewById(R.id.empty_texttemplatescreen_tx);
        mylist = (ListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Refilled on every resume, so the properties are read again each time the screen returns.
        // The clear comes first because getEccListFromString only appends.
        if (emergencyList != null) {
            emergencyList.clear();
            geteccList();
        }
        // A new adapter is made on each resume, but it wraps the same list object.
        adapter = new HMSettingSafetyEmergencyListAdapter(getActivity(), R.layout.setup_template_list_item_tx,
                emergencyList);
        mylist.setAdapter(adapter);
        if (emergencyList != null) {
            // Exactly one of the empty view and the list is visible.
            if (emergencyList.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
                mylist.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mylist.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void customizeActionBar() {
        Log.i(TAG, "customizeActionBar()");
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.emergency_contacts_actionbar_title);
    }

    /**
     * Appends the comma-separated numbers and then removes duplicates across the whole list, so
     * order is not kept. For example, "112,911" followed by "911,999" leaves 112, 911 and 999 in
     * HashSet order. Empty entries are skipped.
     */
    private void getEccListFromString(String allNumbers) {
        String number = allNumbers;
        String[] stringArray = number.split(",");
        Log.d(TAG, " getEccListFromString length of stringArray: " + stringArray.length);

        for (int i = 0; i < stringArray.length; i++) {
            Log.d(TAG, "getEccListFromString number: " + stringArray[i]);
            if (!stringArray[i].isEmpty()) {
                emergencyList.add(stringArray[i]);
            }
        }
        Set<String> tempset = new HashSet<String>();
        tempset.addAll(emergencyList);
        emergencyList.clear();
        emergencyList.addAll(tempset);
    }

    private void geteccList() {
        Log.d(TAG, "geteccList");
        // A missing property defaults to an empty string, which splits into a single empty entry
        // that is skipped, so it adds nothing.
        String ecclist0 = "ril.ecclist0";
        String ecclist00 = "ril.ecclist00";
        String emergencyNumbers0 = SystemProperties.get(ecclist0, "");
        Log.d(TAG, "emergencyNumbers = " + emergencyNumbers0);
        getEccListFromString(emergencyNumbers0);

        String emergencyNumbers00 = SystemProperties.get(ecclist00, "");
        Log.d(TAG, "emergencyNumbers = " + emergencyNumbers00);
        getEccListFromString(emergencyNumbers00);
    }

    /**
     * Binds each number to a row and saves the tapped one. mEmergList is the fragment's
     * emergencyList itself, so changes made through remove, add or replace alter that list too.
     */
    public class HMSettingSafetyEmergencyListAdapter extends ArrayAdapter<String> {
        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<String> mEmergList;

        public HMSettingSafetyEmergencyListAdapter(Context context, int resource,
                ArrayList<String> emergencyList) {
            super(context, resource, emergencyList);
            this.mContext = context;
            this.mEmergList = emergencyList;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag; only new rows are inflated
            // and have their views looked up.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.setup_template_list_item_tx, null);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.List_Item_tx);
                holder.mLayout = (LinearLayout) convertView.findViewById(R.id.template_list_layout_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.mLayout.setClickable(true);
            holder.mLayout.setFocusable(true);
            holder.mTextView.setText(mEmergList.get(position));
            // A new listener is set on every bind so it captures the current position; otherwise a
            // recycled row would save the number it showed before.
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onListItemClick()");
                    final String selectedNum = mEmergList.get(position);
                    Log.d(TAG, "onItemClick " + position + " " + selectedNum
                            + "emergencyList.size() " + emergencyList.size());
                    Log.i(TAG, "Saving shared preferemce");

                    // Empty numbers are not listed, so any listed number is saved.
                    if (emergencyList.size() > 0) {
                        getContext().getResources().getString(R.string.emergency_number_sos);
                        // The number serves as both the contact's name and its phone number.
                        final String mName = selectedNum;
                        final String mNumber = selectedNum;
                        Save(mName, mNumber);
                    }
                    // The activity closes after any tap, whether or not Save succeeded.
                    getActivity().finish();
                }
            });

            return convertView;
        }

        @Override
        public void remove(String temp) {
            mEmergList.remove(temp);
            notifyDataSetChanged();
        }

        @Override
        public void add(String i) {
            // Inserts at the head rather than appending at the tail.
            mEmergList.add(0, i);
            notifyDataSetChanged();
        }

        /**
         * Removes the item at index and then inserts at the head through add: replacing index 2 of
         * a, b, c with d gives d, a, b.
         */
        public void replace(int index, String i) {
            mEmergList.remove(index);
            add(i);
        }

        @Override
        public int getCount() {
            // Size comes from the shared list, so it follows any change made to emergencyList.
            return mEmergList.size();
        }

        private class ViewHolder {
            private LinearLayout mLayout;
            private TextView mTextView;
        }
    }

    /**
     * Creates a local contact in one batch, stores a preference entry for it and notifies the host
     * manager. If applyBatch throws RemoteException or OperationApplicationException, the method
     * ends quietly: no preference entry is written and nothing is sent.
     */
    public void Save(String mName, String mNumber) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Always 0, the position of the raw-contact insert. Both data inserts back-reference it,
        // so they attach to the raw contact created in the same batch.
        int rawContactInsertIndex = ops.size();
        Log.i(TAG, "onSave Emergenc Contact");
        // A null account type and name make this a local contact that is not tied to any sync
        // account.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null)
                .build());

        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, mName)
                .withValue("data12", szToken)
                .build());

        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, mNumber)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());

        try {
            Log.i(TAG, "Saving shared preferemce");
            ContentProviderResult[] res = getActivity().getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, ops);
            // res[0] is the result of the raw-contact insert, so its URI ends in the new raw
            // contact id; a URI ending in 57 gives 57. isexist later looks up this id.
            Uri myContactUri = res[0].uri;
            String contactID = myContactUri.getLastPathSegment();
            Log.i(TAG, "Saving shared preferemce" + contactID);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                    "bnr_EMERGENCY_CONTACT_ID", 0).edit();
            String name = mName;
            Cursor phoneCursor = null;
            // Looks the id up as a contact id. When a phone row's number equals mNumber, the
            // provider's display name is taken; with no match, the number itself stays as the
            // name.
            try {
                phoneCursor = getActivity().getContentResolver().query(
                        Phone.CONTENT_URI, null,
                        Phone.CONTACT_ID + " = ?",
                        new String[]{
                                contactID
                        },
                        null
                );
                if (null != phoneCursor) {
                    while (phoneCursor.moveToNext()) {
                        String phName = phoneCursor.getString(
                                phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));
                        String phnumber = phoneCursor.getString(
                                phoneCursor.getColumnIndex(Phone.NUMBER));
                        Log.d(TAG, phName + phnumber);
                        if (phnumber.equals(mNumber)) {
                            name = phName;
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
            }

            // The key is the id followed by the name. For id 57 and number 112, the key is 57112
            // and the value is 57, 112, 112 and true joined by newlines. commit writes
            // synchronously, so the entry exists before the activity finishes.
            editor.putString(contactID + name,
                    contactID + "\n" + name + "\n" + mNumber + "\ntrue");
            editor.commit();
            HostManagerInterface
                    .getInstance()
                    .saveEmergencyContactsPreference(contactID, name, mNumber, true, "nmae");
            // Sends message 5044 with an empty body to the current device.
            HostManagerInterface.getInstance().sendJSONDataFromApp(
                    HostManagerUtils.getCurrentDeviceID(getActivity()),
                    5044, "");
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }
    }
}
