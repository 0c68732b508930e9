/*
 * Shows the saved emergency contacts for the connected watch in a list, with bottom buttons to add
 * a contact through a dialog or open a delete screen. On each resume, updateSOSList reloads the
 * stored contact ids through SOSUtil, drops ids whose contact lookup fails, sorts the result by
 * name, and rebuilds the RecyclerView and button visibility. Names, numbers, ids and raw ids sit
 * in parallel lists that share one index, and the inner adapter and the navigation intents read
 * them by that index. The hosting activity is kept in a static field set in onStart and onResume
 * and cleared in onDestroy. When the screen is destroyed with no contacts, it writes 0 to the
 * "safety_enable" system setting.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.activity.setting.HMSettingNSContactDeleteList;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.setting.textinput.NormalDividerItemDecorator;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard4;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HMSettingSafetyNSContact extends BaseFragment {
    private static final String TAG = HMSettingSafetyNSContact.class.getSimpleName();

    /**
     * Display names of the valid contacts. Index i here matches index i in sContactNumber,
     * sContactId and rawContactId, and sortByName reorders all four together.
     */
    ArrayList<String> sContactName = new ArrayList<String>();

    ArrayList<String> sContactNumber = new ArrayList<String>();

    ArrayList<String> sContactId = new ArrayList<String>();
    /**
     * Raw contact ids looked up through SOSUtil for each stored id, kept aligned with the other
     * lists and passed to the edit screen on item click.
     */
    ArrayList<String> rawContactId = new ArrayList<>();

    ArrayList<String> sContactToken = new ArrayList<String>();

    /**
     * Static, so it is shared by every instance of this fragment. The adapter, sorting and
     * settings writes use it, so it must be set before updateSOSList runs. onResume sets it if it
     * is still null.
     */
    public static Activity mContext = null;
    private SOSListAdapter mSOSListAdapter;
    /**
     * Static flag set when the delete screen is opened and reset in onDestroy. display only uses
     * it to choose a log branch.
     */
    private static boolean mItemDeleted = false;
    private ContactDialog mDialog;
    private RelativeLayout createPrimaryContact = null;

    /**
     * Number of valid contacts found by the last updateSOSList. It drives the empty state, the
     * list visibility and which bottom buttons are shown.
     */
    private int size = 0;
    private RecyclerView mContactListView;
    private MenuItem mMenuItem;
    /**
     * Re-entry guard for showDialog. It is set on the first call and cleared by a Handler 200 ms
     * later, so taps within that window are ignored.
     */
    private boolean isClickedAddButton = false;
    private boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
    private TextView noContactsTxtView;
    private static final String SHOW_POPUP_SOS_WILL_NOT_BE_SENT = "show_popup_sos_will_not_be_sent";
    private LargeSizeTextView mAddButton;
    private LargeSizeTextView mDeleteButton;
    /**
     * Upper bound used by setVisibleButton. showDialog checks the literal 4 instead.
     */
    private int max_contacts = 4;

    public HMSettingSafetyNSContact() {
    }

    View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onOptionsItemSelected(mMenuItem);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.activity_hmsetting_safety_nscontact, container, false);
        // The base fragment's two bottom buttons are reused: the cancel slot becomes Add and the
        // save slot becomes Delete.
        setBottomButton(0);
        mAddButton = getCancelButton();
        mAddButton.setText(R.string.menu_add);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
                // Clears the re-entry guard 200 ms after the tap, so a later tap can open the
                // dialog again.
                new Handler().postDelayed(new Runnable() { // to remove multiple click

                    @Override
                    public void run() {
                        isClickedAddButton = false;
                    }
                }, 200);
            }
        });
        mDeleteButton = getSaveButton();
        mDeleteButton.setText(R.string.delete);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current, already sorted lists to the delete screen. Their order there
                // matches the order shown here.
                Navigator.startSecondLvlFragment(getActivity(), HMSettingNSContactDeleteList.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent n) {
                        n.putStringArrayListExtra("key", sContactName);
                        n.putStringArrayListExtra("key1", sContactNumber);
                        n.putStringArrayListExtra("key2", sContactId);
                        n.putStringArrayListExtra("key3", sContactToken);
                    }
                });
                mItemDeleted = true;
            }
        });
        // size is still 0 when the view is first created, so Add shows and Delete hides until
        // updateSOSList runs in onResume.
        setVisibleButton();
        return rootView;
    }

    /**
     * Add stays visible only while there is room. With 3 contacts it shows, and with 4 it is gone.
     * Delete shows whenever at least one contact exists.
     */
    private void setVisibleButton() {
        if (size < max_contacts) {
            mAddButton.setVisibility(View.VISIBLE);
        } else {
            mAddButton.setVisibility(View.GONE);
        }
        if (size > 0) {
            mDeleteButton.setVisibility(View.VISIBLE);
        } else {
            mDeleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        // mContext is static and is set to the current hosting activity each time the screen
        // starts.
        mContext = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses the action bar title depending on whether the current device supports fall
        // detection.
        boolean isSupportFallDetectionFeature = SettingsCard4.isSupportFallDetectionFeature(HostManagerUtils.getCurrentDeviceID(mContext));
        Log.d(TAG, "onCreate() isSupportFallDetection:" + isSupportFallDetectionFeature);
        if (isSupportFallDetectionFeature) {
            initActionBar(getString(R.string.setting_safety_emergency_contact));
        } else {
            initActionBar(getString(R.string.settings_sos_contact));
        }
    }

    /**
     * Opens the add-contact dialog unless it is already attached or a tap happened within the last
     * 200 ms. It does nothing once 4 contacts exist.
     */
    public void showDialog() {

        if ((mDialog != null) && mDialog.isAdded()) {
            return;
        }
        if (!isClickedAddButton) {
            isClickedAddButton = true;
            if (size >= 4) {
                return;
            } else {
                try {
                    // Reuses a "dialog" fragment that is already registered with the activity, if
                    // there is one. If the lookup throws, a new ContactDialog is created below.
                    mDialog = (ContactDialog) getActivity().getFragmentManager().findFragmentByTag(
                            "dialog");
                } catch (Exception e) {
                    Log.e(TAG, "not found mDialog");
                }
                Bundle bundle = new Bundle();
                Log.i(TAG, "size_available " + size);
                // Passes the current contact count to the dialog under "size_available".
                bundle.putInt("size_available", size);
                // Identifies the screen that launched the contact dialog.
                bundle.putString("launchedFrom", TAG);
                if (mDialog == null) {
                    Log.i(TAG, "CreateDialog is null");
                    mDialog = new ContactDialog();
                }
                mDialog.setArguments(bundle);
                mDialog.show(getActivity().getFragmentManager(), "dialog");
                new Handler().postDelayed(new Runnable() { // to remove
                                                           // multiple click

                    @Override
                    public void run() {
                        isClickedAddButton = false;
                    }
                }, 200);
            }
        } else {
            Log.d(TAG, " Coming for second time");
        }
    }

    /**
     * Looks up the empty-state text and the list from the activity's view tree, then attaches a
     * divider decoration, a fresh adapter and a vertical layout manager. It is called from
     * updateSOSList on every resume.
     */
    public void initialize() {
        noContactsTxtView = (TextView) getActivity().findViewById(R.id.noContactsTextView);
        mContactListView = (RecyclerView) getActivity().findViewById(R.id.list_view1);
        Resources resources = getActivity().getApplicationContext().getResources();
        Drawable divider = resources.getDrawable(R.drawable.list_divider_contactsos);
        NormalDividerItemDecorator normalDividerItemDecorator = new NormalDividerItemDecorator(divider);
        mContactListView.addItemDecoration(normalDividerItemDecorator);
        mContactListView.setHasFixedSize(true);
        mSOSListAdapter = new SOSListAdapter();
        mContactListView.setAdapter(mSOSListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mContactListView.setLayoutManager(layoutManager);
        // updating menu by calling onPrepareOptionsMenu
        mContext.invalidateOptionsMenu();
    }

    /**
     * A fresh adapter is set whenever contacts exist, so rows are rebound from the re-sorted
     * lists. Both empty branches show the "no contacts" text. The second one only differs by
     * logging the delete flag.
     */
    public void display() {
        Log.i(TAG, "display()");
        if (size != 0) {
            noContactsTxtView.setVisibility(View.GONE);
            mSOSListAdapter = new SOSListAdapter();
            mContactListView.setAdapter(mSOSListAdapter);
        } else if (size == 0 && !mItemDeleted) {
            noContactsTxtView.setVisibility(View.VISIBLE);
        } else if (size == 0 && mItemDeleted) {
            Log.d(TAG, "mItemDeleted" + mItemDeleted);
            noContactsTxtView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        if (mContext == null)
            mContext = getActivity();
        updateSOSList();

        // With no valid contacts, the add dialog opens automatically each time the screen resumes.
        if (sContactName.size() == 0) {
            showDialog();
            new Handler().postDelayed(new Runnable() { // to remove
                                                       // multiple click
                @Override
                public void run() {
                    isClickedAddButton = false;
                }
            }, 200);
        }
        setVisibleButton();
    }

    /**
     * The four lists are cleared and size is reset before reloading, so repeated resumes do not
     * duplicate entries. Each id from SOSUtil is checked with getUpdatedDataFromContact. Valid
     * ones add one entry to every list and increase size. Invalid ones are removed from the SOS
     * storage. Sorting must happen before initialize and display, because the adapter binds by
     * index.
     */
    private void updateSOSList() {
        Log.i(TAG, "updateSOSList()");
        sContactNumber.clear();
        sContactName.clear();
        sContactId.clear();
        rawContactId.clear();

        size = 0;
        List<String> ids = SOSUtil.getSOSContact_Ids(mContext);
        for (String id : ids) {
            // Validate each ID before displaying it to the user
            SOSUtil.SoSRawContact contact = new SOSUtil.SoSRawContact();
            if(SOSUtil.getUpdatedDataFromContact(id, mContext, contact)){
                Log.d(TAG, "Contact exists, add to SOS list : " +  id
                        + " , "
                        + contact._name + ", "
                        + contact._number) ;

                this.sContactName.add(contact._name);
                this.sContactNumber.add(contact._number);
                this.sContactId.add(id);
                this.rawContactId.add(SOSUtil.getRawContactID(mContext,id));
                size++;
            }
            else{
                // An id whose contact data can no longer be read is deleted from storage, so it
                // also disappears on later loads.
                SOSUtil.removeSOSContact(mContext, id);
            }
        }
        sortByName();
        initialize();
        display();
        setVisibility();
        setVisibleButton();
    }

    /**
     * Hides the RecyclerView when size is 0 and shows it otherwise. The null checks cover the case
     * where initialize has not found the view.
     */
    private void setVisibility() {
        if (size == 0) {
            if (mContactListView != null) {
                mContactListView.setVisibility(View.GONE);
            }
        } else {
            if (mContactListView != null) {
                mContactListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        if (mContext == null) {
            mContext = getActivity();
        }
        // With no contacts left, the "safety_enable" system setting is written as 0. From Android
        // M onward this goes through the host manager's Settings class with a Context, and on
        // older versions through the platform's Settings.System with a ContentResolver.
        if (size == 0 && mContext != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putInt(mContext, "safety_enable", 0);
            } else {
                android.provider.Settings.System.putInt(mContext.getContentResolver(),
                        "safety_enable", 0);
            }
        }
        mItemDeleted = false;
        // A showing contact dialog is dismissed before the fragment goes away.
        if (mContext != null && mContext.getFragmentManager()
                .findFragmentByTag("dialog") != null) {
            Log.i(TAG, "mDialog.dismiss()");
            if (mDialog != null && mDialog.getDialog() != null
                    && mDialog.getDialog().isShowing()) {
                mDialog.dismiss();
            }
        }
        if (mContext == null) {
            return;
        }
        if (createPrimaryContact != null) {
            createPrimaryContact.setOnClickListener(null);
            createPrimaryContact = null;
        }
        super.onDestroy();
        // The static context is cleared only if it still points at this fragment's activity, so an
        // activity set by another instance is kept.
        if (mContext == getActivity()) {
            mContext = null;
        }
    }

    /**
     * Packs the four parallel lists into SOSContact objects, sorts them with
     * SOSContact.ALPHABETICAL_ORDER, and writes them back so every index stays aligned. For
     * example, names [B, A] with ids [7, 3] become [A, B] with ids [3, 7]. All four lists must
     * hold at least size entries.
     */
    public void sortByName() {
        Log.d(TAG, " sortByName() , size =" + size);
        SOSContact[] contacts = new SOSContact[size];
        for (int i = 0; i < size; i++) {
            contacts[i] = new SOSContact(sContactName.get(i), sContactNumber.get(i), sContactId.get(i), rawContactId.get(i));
        }
        Arrays.sort(contacts, SOSContact.ALPHABETICAL_ORDER);
        sContactNumber.clear();
        sContactName.clear();
        sContactId.clear();
        rawContactId.clear();
        for (int i = 0; i < size; i++) {
            sContactName.add(contacts[i].getContactName());
            sContactNumber.add(contacts[i].getContactNumber());
            sContactId.add(contacts[i].getContactID());
            rawContactId.add(contacts[i].getRAWcontactID());
        }
        Log.d(TAG, " sorted list is: ");
        // Once contacts exist, reset the SHOW_POPUP_SOS_WILL_NOT_BE_SENT key to 0.
        if (size > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putInt(mContext,
                        SHOW_POPUP_SOS_WILL_NOT_BE_SENT,
                        0);
            } else {
                android.provider.Settings.System.putInt(
                        mContext.getContentResolver(),
                        SHOW_POPUP_SOS_WILL_NOT_BE_SENT,
                        0);
            }
        }
    }

    /**
     * Binds one row per entry in sContactName, reading all other data from the outer lists at the
     * same position.
     */
    class SOSListAdapter extends RecyclerView.Adapter<SOSListAdapter.ViewHolder> {
        private LayoutInflater mInflater;

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mTextContactName;

            private ImageView mContactIcon;
            private LinearLayout mItemLayout;

            public ViewHolder(View view) {
                super(view);

                mTextContactName = (TextView) view.findViewById(R.id.contact_name);

                mContactIcon = (ImageView) view.findViewById(R.id.img_contact);

                mItemLayout = (LinearLayout) view.findViewById(R.id.list_entry_base);

            }
        }

        /**
         * Needs the static mContext to be non-null when the adapter is created.
         */
        public SOSListAdapter() {
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simplerow, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // temp holds the contact's stored photo, if any. contact_id starts at 0 and stays 0
            // when the lookup fails.
            Bitmap temp = null;
            long contact_id = 0;
            holder.mTextContactName.setText(sContactName.get(position));
            try {
                // Resolves the contact id for the stored SOS id, loads its photo, and parses the
                // id as a long. Any exception, including a non-numeric id, resets contact_id to 0
                // and drops the photo.
                String contactID = SOSUtil.getContactID(mContext, sContactId.get(position));
                temp = retrieveContactPhoto(contactID);
                Long phoneid = Long.parseLong(contactID);
                contact_id = phoneid;
                Log.d(TAG, "contact_id : " + contact_id);
            } catch (Exception e1) {
                contact_id = 0;
                e1.printStackTrace();
                temp = null;
            }
            if (temp != null) {
                Log.d(TAG, "temp!=null");
                RoundedBitmapDrawable roundedTemp = RoundedBitmapDrawableFactory
                        .create(getResources(), temp);
                if (roundedTemp != null) {
                    Log.d(TAG, "roundedTemp!=null");
                    // The corner radius is half of the larger side. A 96×80 photo gets 48, and
                    // setCircular then makes the image round.
                    roundedTemp.setCornerRadius(
                            Math.max(temp.getWidth(), temp.getHeight()) / 2.0f);
                    roundedTemp.setCircular(true);
                    holder.mContactIcon.setBackground(roundedTemp);
                    holder.mContactIcon.setImageDrawable(null);
                } else {
                    holder.mContactIcon.setBackground(null);
                    holder.mContactIcon.setImageDrawable(null);
                    if (isSamsungDevice) {
                        updateProfilePic(position, holder.mContactIcon, contact_id, sContactName.get(position));
                    } else {
                        updateProfilePicForNonSamsung(position, holder.mContactIcon, contact_id, sContactName.get(position));
                    }
                }
            } else {
                // Without a photo, the avatar is built from the name and contact_id, and the
                // helper depends on whether this is a Samsung phone.
                holder.mContactIcon.setBackground(null);
                holder.mContactIcon.setImageDrawable(null);
                if (isSamsungDevice) {
                    updateProfilePic(position, holder.mContactIcon, contact_id, sContactName.get(position));
                } else {
                    updateProfilePicForNonSamsung(position, holder.mContactIcon, contact_id, sContactName.get(position));
                }
            }
            holder.mItemLayout.setClickable(true);
            holder.mItemLayout.setFocusable(true);
            holder.mItemLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Log.d(TAG, "setOnItemLongClickListener: pos "
                            + position);
                    Navigator.startSecondLvlFragment(getActivity(), HMSettingNSContactDeleteList.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent n) {
                            n.putStringArrayListExtra("key", sContactName);
                            n.putStringArrayListExtra("key1", sContactNumber);
                            n.putStringArrayListExtra("key2", sContactId);
                            n.putStringArrayListExtra("key3", sContactToken);
                            // Passes the long-pressed row's index as a string, so the delete
                            // screen knows which entry was selected.
                            n.putExtra("fagmentExtra", Integer.toString(position));
                        }
                    });
                    mItemDeleted = true;
                    return true;
                }
            });
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "setOnItemLongClickListener: pos "
                            + position);
                    // The row's click listener is removed before navigating, so repeated taps do
                    // not open several edit screens. It is set again the next time the row is
                    // bound.
                    holder.mItemLayout.setOnClickListener(null);
                    Navigator.startSecondLvlFragment(getActivity(), HMSettingSafetyAddNewNSContact.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent n) {
                            // Sends the selected contact's name, number, id and raw id so the edit
                            // screen can show and update that entry.
                            n.putExtra("SOSNAME", sContactName.get(position));
                            n.putExtra("SOSNUMBER", sContactNumber.get(position));
                            n.putExtra("SOSID", sContactId.get(position));
                            n.putExtra("SOSRAWID", rawContactId.get(position));
                            n.putExtra("fromItemClick", "temp");
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return sContactName.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the item id.
            return position;
        }

        /**
         * From Android M onward, it uses the newer default drawable and sets a preset circle
         * background chosen from contact_id and lookup_key, which callers pass as the name. On
         * older versions, the background is cleared when the name starts with a letter and set to
         * the preset otherwise. An empty name leaves the background untouched.
         */
        private void updateProfilePic(int position,
                                      ImageView contactIcon, long contact_id, String lookup_key) {

            int drawableId = R.drawable.contacts_default_caller_id_list;
            String name = sContactName.get(position);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d(TAG, "updateProfilePic samsung device VERSION_CODES > M");
                drawableId = R.drawable.contacts_default_caller_id_list_new;
                contactIcon.setBackgroundResource(Utilities.getCirclePresetImage(
                        contact_id, lookup_key));
            } else {
                if (!TextUtils.isEmpty(name)) {
                    char initial = Character.toUpperCase(name.charAt(0));
                    if (Character.isLetter(initial)) {
                        contactIcon.setBackgroundResource(0);
                    } else {
                        contactIcon.setBackgroundResource(Utilities.getCirclePresetImage(
                                contact_id, lookup_key));
                    }
                }
            }
            // The foreground bitmap comes from Utilities, built from the chosen default drawable
            // and the contact name.
            final Bitmap personProfileImage = Utilities
                    .getCircleProfileImageBitmapForOnePerson(mContext, drawableId, name, 1);
            contactIcon.setImageBitmap(personProfileImage);
        }

        /**
         * Uses the same first-letter rule as the pre-M branch of updateProfilePic on every Android
         * version, always with the older default drawable.
         */
        private void updateProfilePicForNonSamsung(int position,
                                                   ImageView contactIcon, long contact_id, String lookup_key) {
            Log.d("PROFILE_IMAGE", "This is non-samsung device");
            String name = sContactName.get(position);
            if (!TextUtils.isEmpty(name)) {
                char initial = Character.toUpperCase(name.charAt(0));
                if (Character.isLetter(initial)) {
                    contactIcon.setBackgroundResource(0);
                } else {
                    contactIcon.setBackgroundResource(
                            Utilities.getCirclePresetImage(contact_id, lookup_key));
                }
            }
            final Bitmap personProfileImage = Utilities
                    .getCircleProfileImageBitmapForOnePerson(mContext,
                            R.drawable.contacts_default_caller_id_list, name, 1);
            contactIcon.setImageBitmap(personProfileImage);
        }

        /**
         * Returns null when the contact has no photo stream or reading it throws an IOException.
         * Otherwise it returns the decoded bitmap and closes the stream.
         */
        private Bitmap retrieveContactPhoto(String contactId) {
            InputStream input = null;
            Bitmap bitmap = null;
            try {
                input = openPhoto(contactId);
                if (input != null) {
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Builds the Contacts content URI for the numeric id and opens its photo stream. A
         * non-numeric id throws NumberFormatException here, which onBindViewHolder catches.
         */
        private InputStream openPhoto(String contactId) {
            InputStream photoDataStream = null;
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    new Long(contactId));
            photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),
                    contactUri);
            return photoDataStream;
        }
    }
}
