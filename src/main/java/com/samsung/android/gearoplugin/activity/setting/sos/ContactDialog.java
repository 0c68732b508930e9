/*
 * A dialog fragment offering two ways to add SOS recipients: opening a screen to enter a new
 * contact, or picking existing phone contacts through another app. A pick is launched with
 * startActivityForResult using request code PICK_CONTACT. onActivityResult turns the reply into
 * contact-data URIs: either one from the intent data, or several parsed into conlist from a
 * "result" string list. Each URI is queried; if the number is already stored a toast is shown,
 * otherwise its id goes to SOSUtil.addSOSContact. The static mSize starts from the fragment
 * arguments and grows with addNewContact's row count and conlist's size. closeDialog dismisses the
 * dialog and notifies the listener only once mSize is above zero.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactDialog extends DialogFragment implements OnItemClickListener {
    private static String TAG = "ContactDialog";

    private ListView mContactDialogList;
    public HostManagerInterface mHostManagerInterface = null;
    public String mLaunchedFrom = null;
    /**
     * The package that picker intents are pinned to. It is static, so whichever package the last
     * scan found stays set for later instances too; its starting value is also the first name the
     * scan looks for.
     */
    private static String SA_CONTACT_PACKAGE_NAME = "com.samsung.android.app.contacts";
    /**
     * Static count read from the "size_available" argument and shared by every instance. The
     * custom picker gets a maximum of 4 minus this value, and closeDialog dismisses only when it
     * is positive.
     */
    public static int mSize;
    /**
     * Set only after an OK pick result, and passed to the listener by closeDialog.
     */
    private boolean isSelectedContact = false;
    public void setDissmissListener(OnDismissListener onDissmissListener) {
        this.onDismissListener = onDissmissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(this.onDismissListener != null) {
            this.onDismissListener.onDismiss(false);
        }
    }

    public OnDismissListener onDismissListener;
    /**
     * Callback for the hosting screen; the flag is true only when closeDialog runs after a
     * successful pick.
     */
    public interface OnDismissListener
    {
        void onDismiss(boolean isSelectedContact);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the Dialog created below becomes the container for
        // this view.
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_contact_dialog, null);

        mContactDialogList = (ListView) contentView.findViewById(R.id.list);

        // The menu rows come from the nscontactmenu string array, and onItemClick relies on its
        // order: row 0 opens the new-contact screen and row 1 the picker.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.sos_list_item, getActivity().getApplicationContext().getResources().getStringArray(R.array.nscontactmenu));
        mContactDialogList.setAdapter(adapter);
        mContactDialogList.setOnItemClickListener(this);

        ((TextView)contentView.findViewById(R.id.title)).setTextColor(getActivity().getResources().getColor(R.color.daynight_dark_theme_text_color));
        ((TextView) contentView.findViewById(R.id.title)).setText(R.string.sos_add_recipient);

            // The title bar is removed and the width is set to match the parent, so the layout,
            // which has its own title, fills the window width.
            final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Installs the same adapter and item listener again once the host activity exists.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.sos_list_item, getActivity().getApplicationContext().getResources().getStringArray(R.array.nscontactmenu));
        mContactDialogList.setAdapter(adapter);
        mContactDialogList.setOnItemClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null; a missing "size_available" key reads as 0.
        mSize = getArguments().getInt("size_available");
        mLaunchedFrom = getArguments().getString("launchedFrom");
        Log.i(TAG, "mSize= " + mSize + " launchedFrom " + mLaunchedFrom);
    }

    /**
     * PICK_CONTACT is the request code for every picker launch; ANDROID_P_OS is API level 28, from
     * which the plain phone pick intent is used.
     */
    public static final int PICK_CONTACT = 0;
    public static final int ANDROID_P_OS = 28;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case PICK_CONTACT:
                if(resultCode == Activity.RESULT_OK) {
                    boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
                    Log.i(TAG,"isSamsungDevice" + isSamsungDevice);
                    // The same device and API-level test used in onItemClick decides the reply
                    // format. On the multi-pick path the extras may carry a "result" list;
                    // otherwise the data URI points to a single contact row.
                    if(isSamsungDevice && (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)) {
                        if (data != null && data.getExtras() != null) {
                            Bundle b = data.getExtras();
                            ArrayList<String> result = b.getStringArrayList("result");
                            if (result != null) {
                                Log.i(TAG, "launchMultiplePhonePicker bundle ");
                                // The list is flattened with ArrayList.toString, for example
                                // "[a;12, b;34]", and getDatatFromString recovers the ids from
                                // that form.
                                getDatatFromString(result.toString());
                            } else {
                                addNewContact(data);
                            }
                        }

                        if (conlist != null) {
                            for (int i = 0; i < conlist.size(); i++) {
                                // Each parsed id becomes a contacts data URI. Whitespace is
                                // stripped because the toString form leaves a space after every
                                // comma.
                                String contactPersonId = "content://com.android.contacts/data/" + conlist.get(i);
                                contactPersonId = contactPersonId.replaceAll("\\s", "");
                                Log.i(TAG, "printing value to send : " + contactPersonId);
                                addSingleContact(contactPersonId);

                            }

                        }
                    } else {
                        Log.d(TAG, "Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT");
                        addNewContact(data);
                    }
                    // Marked before closeDialog so the listener learns that a contact was picked.
                    isSelectedContact = true;
                    closeDialog();
                } else {
                    // A cancelled pick also goes through closeDialog, which dismisses only if
                    // mSize is already positive.
                    closeDialog();
                }
                break;
            default:
                closeDialog();
                break;
        }
    }

    /**
     * Adds the multi-pick count to mSize. If the total is above zero, it tells the listener first
     * and then dismisses; at zero the dialog stays open. Example: mSize 1 and two parsed ids give
     * 3, so after an OK pick the dialog closes with true reported.
     */
    public void closeDialog() {
        Log.d(TAG, "closeDialog called mSize = " + mSize);
        if (conlist != null) {
            mSize += conlist.size();
            Log.d(TAG, "closeDialog called mSize + conlist.size = " + mSize);
        }
        if(mSize > 0) {
            Log.d(TAG, "closeDialog dismiss");
            if (onDismissListener != null) onDismissListener.onDismiss(isSelectedContact);
            getDialog().dismiss();
        }
    }
    /**
     * Handles a single picked row. It queries the returned URI, adds the cursor's row count to
     * mSize, and reads _ID and the phone NUMBER from the first row; if the number is already
     * saved, a toast is shown instead of adding. An IllegalArgumentException from the query or the
     * column reads is printed and ignored, and any returned cursor is closed in finally.
     */
    public void addNewContact(Intent data) {
        Log.i(TAG, "addNewContact");
        Uri uri = data.getData();
        Cursor c = null;
        try {
            c = getActivity().getContentResolver().query(uri, null, null, null, null);
            if (c != null) {
                Log.i(TAG, "addNewContact called mSize = " + mSize +" c.getCount = "+c.getCount());
                mSize += c.getCount();
                if (c.moveToFirst()) {
                    String personId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    String number = c
                            .getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if(SOSUtil.isContactExist(getActivity(),number)) {
                        Toast.makeText(getActivity().getApplicationContext(),R.string.contact_already_exist,Toast.LENGTH_LONG).show();
                    } else {
                        SOSUtil.addSOSContact(getActivity(), personId);
                    }
                }

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Scans installed applications in list order and stops at the first of the two contacts
     * packages named here, storing that name for setPackage. Returns false when there is no
     * activity or neither package is installed.
     */
    public boolean findExistedContactPackage() {
        if (getActivity() == null) {
            return false;
        }
        List<ApplicationInfo> packages = getActivity().getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if ("com.samsung.android.app.contacts".equals(packageInfo.packageName)) {
                Log.i(TAG, "Contact package : com.samsung.android.app.contacts ");
                SA_CONTACT_PACKAGE_NAME = "com.samsung.android.app.contacts";
                return true;
            } else if ("com.samsung.android.contacts".equals(packageInfo.packageName)){
                Log.i(TAG, "Contact package : com.samsung.android.contacts ");
                SA_CONTACT_PACKAGE_NAME = "com.samsung.android.contacts";
                return true;
            }
        }
        return false;
    }

    /**
     * The same scan for the single contacts package named here, used by the fallback pick path.
     */
    public boolean findExistedGGContactPackage() {
        if (getActivity() == null) {
            return false;
        }
        List<ApplicationInfo> packages = getActivity().getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if ("com.google.android.contacts".equals(packageInfo.packageName)) {
                Log.i(TAG, "Contact package : com.google.android.contacts ");
                SA_CONTACT_PACKAGE_NAME = "com.google.android.contacts";
                return true;
            }
        }
        return false;
    }

    /**
     * Ids recovered from a multi-pick reply. It stays null unless such a reply carried a list, and
     * closeDialog adds its size to mSize.
     */
    private ArrayList<String> conlist;

    /**
     * Splits the toString form on commas, keeps the text after the last semicolon of each piece,
     * and drops the last character, the closing bracket, from the final piece. Example: "[a;12,
     * b;34]" splits into "[a;12" and " b;34]", then becomes "12" and "34]", and finally "12" and
     * "34". Each call replaces conlist.
     */
    private void getDatatFromString(String s) {
        String[] data = s.split(",");
        conlist = new ArrayList<String>();
        for (int i = 0; i < data.length; i++) {
            String tempStr[] = data[i].split(";");
            String tempID = "";
            if (i == data.length - 1) {
                String tempSubstr = tempStr[tempStr.length - 1];
                tempID = tempSubstr.substring(0, tempSubstr.length() - 1);
            } else {
                tempID = tempStr[tempStr.length - 1];
            }
            Log.d(TAG, "tempID: " + tempID);
            conlist.add(tempID);
        }
    }

    /**
     * The same lookup as addNewContact, applied to one data URI built from a parsed id, but it
     * leaves mSize unchanged because the multi-pick count is added later from conlist.
     */
    private void addSingleContact(String contactPersonId) {
        Log.i(TAG, "addSingleContact : ");
        Uri uri = Uri.parse(contactPersonId);
        Cursor c = null;
        try {
            c = getActivity().getContentResolver().query(uri, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                String personId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String number = c
                        .getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (SOSUtil.isContactExist(getActivity(), number)) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            R.string.contact_already_exist, Toast.LENGTH_LONG).show();
                } else {
                    SOSUtil.addSOSContact(getActivity(), personId);
                }
            }
        }  catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row 0 opens the new-contact screen, passing mLaunchedFrom under the key "launchedfrom",
        // and closes this dialog straight away.
        if (position == 0) {
            Navigator.startSecondLvlFragment(getActivity(),
                    HMSettingSafetyAddNewNSContact.class, new Navigator.IntentHandler() {

                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("launchedfrom", mLaunchedFrom);
                }
            });
            getDialog().dismiss();
        } else if (position == 1) {
            boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
            Log.i(TAG,"isSamsungDevice" + isSamsungDevice);
            // On devices that pass the check and run above API 19, API 28 and later use the
            // standard phone picker. Earlier levels use a custom multi-pick action capped at 4
            // minus mSize recipients.
            if(isSamsungDevice && (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)) {
                if(Build.VERSION.SDK_INT >= ANDROID_P_OS) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    intent.setType("vnd.android.cursor.dir/phone_v2");
                    if (findExistedContactPackage()) {
                        intent.setPackage(SA_CONTACT_PACKAGE_NAME);
                    }
                    startActivityForResult(intent, PICK_CONTACT);
                } else {
                    Intent intent = new Intent("intent.action.INTERACTION_TOPMENU");
                    intent.putExtra("additional", "remote-share-phone-multi");
                    intent.putExtra("has_additional", true);
                    intent.putExtra("existingRecipientCount", 0);
                    intent.putExtra("maxRecipientCount", 4 - mSize);
                    intent.putExtra("excludeProfile", true);
                    // If no app handles the custom action, the failure is only logged and the
                    // dialog stays open.
                    try {
                        startActivityForResult(intent, PICK_CONTACT);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, intent.getAction() + " doesn't exist.");
                    }
                }
            } else {
                Log.i(TAG,"Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT");

                // Fallback for other devices or API 19 and below: a single pick from the contacts
                // URI, pinned to the other contacts package when it is installed.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType("vnd.android.cursor.dir/phone_v2");
                if (findExistedGGContactPackage()) {
                    intent.setPackage(SA_CONTACT_PACKAGE_NAME);
                }
                startActivityForResult(intent, PICK_CONTACT);
            }
        }

    }

}
