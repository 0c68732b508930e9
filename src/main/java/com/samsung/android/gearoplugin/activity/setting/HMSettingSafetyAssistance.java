/*
 * Shows the safety settings screen: a send-help row whose subtext reads on or off, and an
 * emergency-contact row, each opening a further screen or activity. On every start it counts
 * emergency contacts through queryEmergencyContactSize, which also refills
 * HMSettingSendHelpMessage.sContactName as a side effect. With none, it forces the send-help
 * preference and the safety_enable system setting to 0; otherwise it reads the stored preference.
 * The host feature support.primarycontact picks both where contacts are edited and how they are
 * counted: a contacts-provider group query, or the bnr_EMERGENCY_CONTACT_ID preferences checked
 * against the provider by isexist, which hands the matched name back through the static phName.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.Iterator;
import java.util.Map;

public class HMSettingSafetyAssistance extends BaseFragment {

    private static String TAG = HMSettingSafetyAssistance.class.getSimpleName();
    private HostManagerInterface mHostManagerInterface;
    private SettingDoubleTextItem mSafetyLayout = null;
    private SettingSingleTextItem mEmergencyContactLayout = null;
    /**
     * Captured on the first onStart and kept afterwards; onDestroy uses it to tell whether the
     * screen was ever started.
     */
    private Activity mContext = null;
    /**
     * Send-help state shown on the safety row: 1 means on, and every other value, including -1 or
     * 2, shows off.
     */
    private int mGetSendHelpMSG = 0;

    public static final int COMMON_INDEX_ZERO = 0;
    public static final int COMMON_INDEX_ONE = 1;
    /**
     * Written by isexist for each row it reads and read by queryEmergencyContactSize right after
     * that call returns true, so the two calls must stay in that order; phnumber is only logged.
     */
    private static String phName = null;
    private static String phnumber = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        View v = inflater.inflate(R.layout.activity_settings_safety_assistance, container, false);
        return v;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        // The rows below are looked up through the activity, not through the view returned by
        // onCreateView; this works because that view is attached by the time onStart runs.
        if (mContext == null) {
            mContext = getActivity();
        }
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mHostManagerInterface = HostManagerInterface.getInstance();
        mSafetyLayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.WatchSettingsafetyLayout);
        mEmergencyContactLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.WatchSettingEmergencyContactLayout);
        mSafetyLayout.setFocusable(true);
        mEmergencyContactLayout.setFocusable(true);
        // Exceptions from either click handler are logged and swallowed, so a failed navigation or
        // an unresolvable intent does not propagate out of the click.
        mSafetyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickSafety(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mEmergencyContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickEmergencyContact(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        // With no emergency contact, send-help is forced off: the preference for the current
        // device and the safety_enable system setting are both reset to 0 before the row is drawn.
        // A result of -1 from a failed provider query is not 0, so it falls through to the stored
        // preference instead.
        if (queryEmergencyContactSize(mContext) == 0) {
            HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(mContext), "send_help_pref", String.valueOf(0));
            // From M onward the value is written through the imported provider Settings class;
            // older releases write the platform system settings directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putInt(mContext.getContentResolver(),
                        "safety_enable", 0);
            } else {
                android.provider.Settings.System.putInt(mContext.getContentResolver(),
                        "safety_enable", 0);
            }
            mGetSendHelpMSG = 0;
        } else {
            String mGetSharedString = mHostManagerInterface.getPreference(deviceId, "send_help_pref");
            // An empty preference counts as 0; a stored "1" gives 1, and the row then reads on.
            mGetSendHelpMSG = mGetSharedString.equals("") ? 0 : Integer.valueOf(mGetSharedString);
        }
        setIntValueSubtext(mGetSendHelpMSG);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected()");
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG, "onOptionsItemSelected home");
                break;
            default:
                break;
        }
        // Home is only logged; every item, home included, is still passed to the base class, and
        // its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // mContext is set only in onStart, so listeners are detached only if the screen was
        // started.
        if (mContext != null) {
            if (mSafetyLayout != null) {
                mSafetyLayout.setOnClickListener(null);
                mSafetyLayout = null;
            }
            if (mEmergencyContactLayout != null) {
                mEmergencyContactLayout.setOnClickListener(null);
                mEmergencyContactLayout = null;
            }
        }
    }

    public void setIntValueSubtext(int motionValue) {
        Log.i(TAG, "setIntValueSubtext()");
        // Only 1 maps to the on string; 0, -1 or any other value shows off.
        mSafetyLayout.setSubText((motionValue == COMMON_INDEX_ONE) ? (R.string.common_on) : (R.string.common_off));
    }

    public void onClickSafety(View view) {
        Navigator.startSecondLvlFragment(mContext, HMSettingSendHelpMessage.class);
    }

    public void onClickEmergencyContact(View view) {
        // Uses the same feature flag that queryEmergencyContactSize uses to choose its counting
        // path. With the flag, the contacts app's emergency screen is opened by intent; without
        // it, the in-app HMSettingSafetyNSContact screen is opened.
        if (Utilities.isSupportFeatureHost("support.primarycontact")) {
            Intent intent = new Intent("com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE");
            startActivity(intent);
        } else {
            Navigator.startSecondLvlFragment(mContext, HMSettingSafetyNSContact.class);
        }

    }

    /**
     * Returns the number of emergency contacts and rebuilds HMSettingSendHelpMessage.sContactName
     * with their display names on the way. Provider queries run on the calling thread.
     */
    public static int queryEmergencyContactSize(Context context) {
        Log.i(TAG, "queryEmergencyContactSize()");
        int size = 0;
        if (Utilities.isSupportFeatureHost("support.primarycontact")) {
            // Starting at -1 means a null cursor, or an exception thrown before getCount, returns
            // -1 rather than 0.
            size = -1;

            // Groups URI with the path title/ICE/contacts and the query parameters emergency=1 and
            // defaultId=3. The projection asks for data1 and display_name, so column 1, read
            // below, is display_name.
            Uri uri =
                    ContactsContract.Groups.CONTENT_URI
                            .buildUpon()
                            .appendEncodedPath("title")
                            .appendEncodedPath("ICE")
                            .appendEncodedPath("contacts")
                            .appendQueryParameter("emergency", "1")
                            .appendQueryParameter("defaultId", "3").build();
            final String[] PROJECTION = new String[] {
                    "data1", "display_name"
            };

            ContentResolver cr = context.getContentResolver();
            Cursor c = null;
            try {
                c = cr.query(uri, PROJECTION, null, null, null);
                if (c != null) {
                    // Positions on row 0 so the first name can be read before the moveToNext loop.
                    // With 3 rows, row 0 is added here and rows 1 and 2 in the loop, giving 3
                    // names.
                    c.moveToFirst();
                    size = c.getCount();
                }
                // The name list is rebuilt from scratch after each query that did not throw.
                HMSettingSendHelpMessage.sContactName.clear();
                if (size > 0) {
                    HMSettingSendHelpMessage.sContactName.add(c.getString(COMMON_INDEX_ONE));
                    Log.d(TAG, "Query()" + c.getString(COMMON_INDEX_ONE));
                    while (c.moveToNext()) {
                        Log.d(TAG, "Query()" + c.getString(COMMON_INDEX_ONE));
                        HMSettingSendHelpMessage.sContactName.add(c.getString(COMMON_INDEX_ONE));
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
        } else {

            // Fallback path: bnr_EMERGENCY_CONTACT_ID holds entries in the form written by
            // HMSettingSafetyEmergencyContact.Save, whose value is the id, name and number joined
            // by newlines with a trailing true.
            HMSettingSendHelpMessage.sContactName.clear();
            Log.i(TAG, "queryEmergencyContactSize()");
            SharedPreferences sp = context.getSharedPreferences("bnr_EMERGENCY_CONTACT_ID", 0);
            Map<String, ?> sp_map = sp.getAll();
            if (sp_map != null) {
                Iterator iterator = sp_map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entryKey = (Map.Entry) iterator.next();
                    Log.d("map values", entryKey.getKey() + ": " + entryKey.getValue().toString());
                    // For example, a value of 57, 112, 112 and true on separate lines gives id 57,
                    // name 112 and number 112. The fourth part is not read, and each value needs
                    // at least three parts.
                    String[] numbers = entryKey.getValue().toString().split("\n");
                    String mContactID = numbers[0];
                    String name = numbers[1];
                    String num = numbers[2];
                    // Only the id decides existence. isexist leaves the provider's display name in
                    // phName, and that name, not the stored one, is added to the list.
                    Boolean boolean_var = isexist(mContactID, context, name, num);
                    if (boolean_var) {
                        HMSettingSendHelpMessage.sContactName.add(phName);
                        size++;
                    } else {
                        // An entry whose contact is gone from the provider is removed with a
                        // synchronous commit, so it is neither counted nor listed on later calls.
                        sp.edit().remove((String) entryKey.getKey()).commit();
                    }
                }
            }
            Log.i(TAG, "queryEmergencyContactSize() size" + size);
        }
        return size;
    }

    /**
     * Checks whether the contacts provider still has rows for id: first as a contact id in the
     * phone table, then as a raw contact id in the data table. The second lookup covers ids that
     * Save takes from a raw-contact insert. The first row found returns true, since getCount is
     * then above 0, and its display name is left in the static phName. mContactName and mPhone are
     * only logged, never compared.
     */
    public static boolean isexist(String id, Context mContext, String mContactName, String mPhone) {
        Cursor phoneCursor = null;
        try {
            phoneCursor = mContext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[] {
                            id
                    },
                    null
            );
            if (null != phoneCursor) {
                while (phoneCursor.moveToNext()) {
                    Log.d(TAG, "cursor.getCount(); " + phoneCursor.getCount());
                    phName = phoneCursor.getString(phoneCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phnumber = phoneCursor.getString(phoneCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Log.d(TAG, phName + phnumber);
                    Log.d(TAG, mContactName + mPhone);
                    if (phoneCursor.getCount() > 0) {
                        Log.d(TAG, "contact exists_contact id");
                        return true;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs on the early return, so the cursor is released before
            // the second query reuses the variable.
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }

        try {
            // Any data row for the raw contact counts, whatever its MIME type, so a contact whose
            // only row is its name row still exists.
            phoneCursor = mContext.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, null,
                    ContactsContract.Data.RAW_CONTACT_ID + " = ?",
                    new String[] {
                            id
                    },
                    null
            );
            if (null != phoneCursor) {
                while (phoneCursor.moveToNext()) {
                    phName = phoneCursor.getString(phoneCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phnumber = phoneCursor.getString(phoneCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Log.d(TAG, phName + phnumber);
                    Log.d(TAG, mContactName + mPhone);
                    if (phoneCursor.getCount() > 0) {
                        Log.d(TAG, "contact exists_raw_contact id");
                        return true;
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
        // Reached when both lookups give no rows or a null cursor, or throw
        // IllegalArgumentException.
        Log.d(TAG, "contact does not exist");
        return false;
    }

    @Override
    protected void customizeActionBar() {
        Log.i(TAG, "customizeActionBar()");
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.setting_safety_list);
    }
}
