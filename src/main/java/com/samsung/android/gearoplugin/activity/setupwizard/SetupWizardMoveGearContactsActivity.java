/*
 * Setup-wizard screen that asks where the contacts stored on the watch should go, offering the
 * phone's contact sync accounts plus a trailing "do not move" row in a single-choice list. On OK,
 * the checked row's account is broadcast inside this package and the wizard moves on to battery
 * optimisation, number sync, auto call forwarding or the plugin main screen, in that order of
 * checks. A disconnect broadcast, or finding the device not connected in onResume, clears this
 * package's device registry data and returns to the watch manager welcome screen. mAccountList and
 * the adapter rows are filled in the same order, so a list position indexes the account directly.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SetupWizardMoveGearContactsActivity extends Activity {

    static final String TAG = SetupWizardMoveGearContactsActivity.class.getSimpleName();
    /**
     * Sentinel written into the label, type and name of the appended "do not move" entry;
     * sendMoveContactsBroadcast and the adapter compare against it to tell that row apart from
     * real accounts.
     */
    private static String CANCEL = "cancel";
    /**
     * Account type of the phone-local account; it selects the "DEVICE" log category, and the
     * adapter also gives a row whose description equals it the single-line layout.
     */
    private static String DEVICE_ACCOUNT_TYPE = "vnd.sec.contact.phone";

    private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    private static String ACTION_START_MOVE_CONTACTS = "com.samsung.accessory.goproviders.action.START_MOVE_CONTACTS";

    private List<SAContactB2Utils.AccountItem> mAccountList = null;
    private Activity mContext;
    /**
     * Static, so each onCreate overwrites it from the launching intent; it defaults to 0 when the
     * extra is absent.
     */
    private static int mNumberOfContacts = 0;
    private TextView mMainDesciption;
    private Button mOkButton;
    private ListView mListView = null;
    private String mDeviceId;

    /**
     * Only the disconnect action is handled; any other action, or a null one, is ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_GEAR_DISCONNECTED)) {
                    startNewWelcomeActivity();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialises the shared host manager interface on first use so the later logging and
        // isConnected calls have a working instance.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            HostManagerInterface.getInstance().init(this);
        }

        mContext = this;
        mDeviceId = getIntent().getStringExtra("deviceId");
        mNumberOfContacts = getIntent().getIntExtra("number_of_contacts", 0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_setupwizard_move_gear_contacts);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GEAR_DISCONNECTED);
        // Registered with a permission, so only senders holding it reach this receiver; it is
        // unregistered in setNextActivity and again in onDestroy, where the second attempt's
        // exception is caught.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        mMainDesciption = (TextView) findViewById(R.id.textview_message_1);
        mOkButton = (Button) findViewById(R.id.button_ok);
        // The first string is formatted with the contact count (for 25 contacts, its placeholder
        // becomes 25), then a blank line separates it from the second paragraph.
        String mainDesc = getResources().getString(R.string.move_gear_contacts_to_description_first, mNumberOfContacts) + "\n\n" + getResources().getString(R.string.move_gear_contacts_to_description);
        mMainDesciption.setText(mainDesc);

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ListView's own checked position, set to 0 by default in
                // setContactSyncAccountList, is used rather than the radio buttons' state.
                int pos = mListView.getCheckedItemPosition();

                HostManagerInterface.getInstance().logging(TAG, "CM::Click OK...pos = " + pos);

                // The broadcast goes out before setNextActivity unregisters the receiver and
                // starts the next screen.
                sendMoveContactsBroadcast(pos);
                setNextActivity();
                finish();

            }
        });

        setContactSyncAccountList(mContext);
    }

    private void sendMoveContactsBroadcast(int pos) {
        // pos indexes mAccountList directly because adapter rows were added in the same order as
        // the accounts.
        if (mAccountList.get(pos) != null) {
            String type = mAccountList.get(pos).accountType;

            // H008 is logged for every real account; H012 then records which of three categories
            // was chosen: the cancel row, the device account or another account.
            if (!CANCEL.equals(type)) {
                LoggerUtil.insertLog(mContext, "H008");
            }

            if (CANCEL.equals(type)) {
                LoggerUtil.insertLog(mContext, "H012", "DONT MOVE");
            } else if (DEVICE_ACCOUNT_TYPE.equals(type)) {
                LoggerUtil.insertLog(mContext, "H012", "DEVICE");
            } else {
                LoggerUtil.insertLog(mContext, "H012", "ACCOUNT");
            }

            Intent intent = new Intent();
            intent.setAction(ACTION_START_MOVE_CONTACTS);
            // Restricting the intent to this package keeps the account details from reaching
            // receivers in other apps.
            intent.setPackage(getPackageName());

            // The cancel row is sent too, with "cancel" in all three extras, so the receiver can
            // tell that nothing should be moved.
            intent.putExtra("account_type", mAccountList.get(pos).accountType);
            intent.putExtra("account_name", mAccountList.get(pos).accountName);
            intent.putExtra("account_label", mAccountList.get(pos).accountLabel);

            HostManagerInterface.getInstance().logging(TAG, "sendMoveContactsBroadcast()::" +
                    "accountLabel = " + mAccountList.get(pos).accountLabel + ", " +
                    "accountName = " + mAccountList.get(pos).accountName + ", " +
                    "accountType = " + mAccountList.get(pos).accountType);

            sendBroadcast(intent);
        }
    }

    /**
     * Left empty so the back key does nothing; the user leaves only through OK or a disconnect.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "CM::onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "CM::onDestroy()");
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "CM::onResume()");

        try {
            // Catches a watch that disconnected while this screen was in the background, when the
            // receiver could not have fired or the broadcast was missed; any exception from the
            // check is printed and the screen stays.
            if (!HostManagerInterface.getInstance().isConnected(mDeviceId)) {
                HostManagerInterface.getInstance().logging(TAG, "CM::[" + mDeviceId + "] is not connected...");
                startNewWelcomeActivity();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }


    /**
     * Deletes this package's registry data for the device before returning to the watch manager's
     * welcome screen; the target class is passed as an extra with the watch manager package set,
     * and this activity finishes even when that activity cannot be found.
     */
    public void startNewWelcomeActivity() {
        com.samsung.android.hostmanager.log.Log.i(TAG, "startNewWelcomeActivity()");
        Intent i;

        HostManagerInterface.getInstance().logging(TAG, "CM::deleteDeviceRegistryData..." + getPackageName());
        new RegistryDbManagerWithProvider().deleteDeviceRegistryData(getPackageName(), this);

        i = new Intent();
        i.putExtra("isFromPlugin", true);
        i.putExtra("classname", "com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity");
        i.setPackage("com.samsung.android.app.watchmanager");
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity, intent[" + i + "]");
        }

        finish();
    }

    /**
     * Two row layouts: a two-line item for the cancel row and for accounts with a description, and
     * a single-line item otherwise.
     */
    class MoveGearContactAdapter extends BaseAdapter {
        protected LayoutInflater mInflater;
        private ArrayList<ListViewItem> listViewItemList = new ArrayList<>();
        public Context mContext;
        /**
         * These widget fields only hold the views of the most recently bound row and are
         * overwritten on every getView call.
         */
        public RadioButton radioButton;
        public TextView titleTextView;
        public TextView descTextView;

        public MoveGearContactAdapter(Context context) {
            mContext = context;

        }

        @Override
        public int getCount() {
            return listViewItemList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            final int pos = position;
            ListViewItem listViewItem = listViewItemList.get(position);

            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (listViewItem.getDesc() != null && !DEVICE_ACCOUNT_TYPE.equals(listViewItem.getDesc())) {
                    // The cancel row ignores its stored title and shows fixed localized strings
                    // instead of the "cancel" sentinel.
                    if (listViewItem.getDesc().equals(CANCEL)) {
                        Log.d("UNGS", "UGNS::title2 = " + listViewItem.getTitle());
                        if (convertView == null) convertView = inflater.inflate(R.layout.item_move_gear_contact, parent, false);
                        titleTextView = (TextView) convertView.findViewById(R.id.textView1);
                        descTextView = (TextView) convertView.findViewById(R.id.textView2);

                        titleTextView.setText(context.getResources().getString(R.string.do_not_move));
                        descTextView.setText(context.getResources().getString(R.string.contacts_on_gear_will_be_deleted));
                    } else {
                        Log.d("UNGS", "UGNS::title2 = " + listViewItem.getTitle());
                        if (convertView == null) convertView = inflater.inflate(R.layout.item_move_gear_contact, parent, false);
                        titleTextView = (TextView) convertView.findViewById(R.id.textView1);
                        descTextView = (TextView) convertView.findViewById(R.id.textView2);

                        titleTextView.setText(listViewItem.getTitle());
                        descTextView.setText(listViewItem.getDesc());
                    }
                } else {
                    // Reached when the description is null or equals the device account type, so
                    // only the title is shown.
                    Log.d("UNGS", "UGNS::title1 = " + listViewItem.getTitle());
                    if (convertView == null) convertView = inflater.inflate(R.layout.item_move_gear_contact_single, parent, false);
                    titleTextView = (TextView) convertView.findViewById(R.id.textView1);
                    titleTextView.setText(listViewItem.getTitle());
                }
            }

            radioButton = (RadioButton) convertView.findViewById(R.id.radio_button_1);
            // Only row 0 has its radio checked here, mirroring the default checked item set after
            // the adapter is filled.
            if (pos == 0) {
                radioButton.setChecked(true);
                radioButton.setSelected(true);
            }

            // Making the radio neither focusable nor clickable lets a tap on it fall through to
            // the row, so the list's item click listener handles every selection.
            radioButton.setFocusable(false);
            radioButton.setClickable(false);

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            String desc = listViewItemList.get(position).getDesc();
            return (desc != null && !DEVICE_ACCOUNT_TYPE.equals(desc)) ? 0 : 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return listViewItemList.get(position);
        }

        /**
         * Rows are only ever appended; position in this list equals position in mAccountList.
         */
        public void addItem(String title, String desc) {
            ListViewItem item = new ListViewItem();
            item.setTitle(title);
            item.setDesc(desc);
            listViewItemList.add(item);
        }

        public class ListViewItem {
            private String titleStr;
            private String descStr;

            public void setTitle(String title) {
                titleStr = title;
            }

            public void setDesc(String desc) {
                descStr = desc;
            }

            public String getTitle() {
                return this.titleStr;
            }

            public String getDesc() {
                return this.descStr;
            }

        }
    }

    /**
     * Builds the row list from the account list and appends the cancel entry last; for example,
     * two sync accounts give three rows with cancel at index 2. When getAccountList returns null,
     * no rows are added, not even cancel.
     */
    private void setContactSyncAccountList(Context context) {

        MoveGearContactAdapter adapter = new MoveGearContactAdapter(context);
        mListView = (ListView) findViewById(R.id.listview1);
        mListView.setAdapter(adapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAccountList = HostManagerUtils.getAccountList(context);

        if (mAccountList != null) {
            // Add Cancel Button to List
            SAContactB2Utils.AccountItem item = new SAContactB2Utils.AccountItem();
            item.accountLabel = CANCEL;
            item.accountType = CANCEL;
            item.accountName = CANCEL;
            mAccountList.add(item);

            Log.d(TAG, "AccountList::" + mAccountList.size());
            int index = mAccountList.size();
            for (int i = 0; i < index; i++) {
                HostManagerInterface.getInstance().logging(TAG, "setContactSyncAccountList()::" +
                        "accountLabel = " + mAccountList.get(i).accountLabel + ", " +
                        "accountName = " + mAccountList.get(i).accountName + ", " +
                        "accountType = " + mAccountList.get(i).accountType);
                // The account label becomes the row title and the account name its description,
                // which decides the row layout.
                adapter.addItem(mAccountList.get(i).accountLabel, mAccountList.get(i).accountName);
            }
        }

        // Keeps the radio buttons in step with taps: every visible child's radio is cleared, then
        // the tapped row's radio is toggled; ListView tracks the real choice separately through
        // CHOICE_MODE_SINGLE.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, final View v, int position, long id) {

                RadioButton seletedRadioButton = (RadioButton) v.findViewById(R.id.radio_button_1);

                try {
                    for (int i = 0; i < mAccountList.size(); i++) {

                        // getChildAt covers only visible rows, so for rows off screen it returns
                        // null; the resulting exception is caught and ends the loop early.
                        RadioButton radioButton = (RadioButton) parent.getChildAt(i).findViewById(R.id.radio_button_1);
                        radioButton.setChecked(false);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                // After the loop has cleared it, the tapped radio is normally unchecked, so this
                // branch checks it.
                if (!seletedRadioButton.isChecked()) {
                    seletedRadioButton.setChecked(true);
                    seletedRadioButton.setSelected(true);
                } else {
                    seletedRadioButton.setChecked(false);
                    seletedRadioButton.setSelected(false);
                }
            }
        });
        // Makes the first row the default answer so OK always has a checked position to send.
        mListView.setItemChecked(0, true);
    }

    private void setNextActivity() {
        try {
            // Unregistering first stops a disconnect during the hand-off from sending the user
            // back to the welcome screen; a repeat unregister throws IllegalArgumentException,
            // which is caught.
            if (mReceiver != null) {
                Log.d(TAG, "inside setNextActivity unregister the receiver");
                unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "catching IllegalArgumentException in setNextActivity()");
            ex.printStackTrace();
        }

        // The incoming intent is reused, so its extras such as deviceId and number_of_contacts
        // carry over to whichever screen comes next.
        Intent i = getIntent();

        // On Android M and later, if the named package is still subject to battery optimisation,
        // the battery screen comes first in a cleared task and the remaining checks are skipped.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations("com.samsung.accessory");

            if (!isIgnoringBatteryOptimizations) {
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setClass(this, SetupWizardBatteryOptimizingActivity.class);
                startActivity(i);
                finish();
                return;
            }
        }

        // The number sync screen has priority over auto call forwarding; when neither applies the
        // plugin main screen is opened.
        if (CallforwardingUtil.isNextNumberSync(mDeviceId)) {
            Log.d(TAG, "support Number Sync");
            finish();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClass(this, SetupWizardNumberSync.class);
            startActivity(i);
        } else if (CallforwardingUtil.isNextAutoCallforwarding(getApplicationContext(), mDeviceId)) {
            Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
            finish();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClass(this, SetupWizardAutoCallforwarding.class);
            startActivity(i);

        } else {
            Log.d(TAG, "launch activity - Gear Manager");
            launchNotificationActivity();
        }
    }

    private void launchNotificationActivity() {
        Log.d(TAG, "launchNotificationActivity()");

        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        String targetActivity = null;

        // The preference is compared as the string "true", so a missing or null value counts as no
        // backup.
        String data = mHostManagerInterface.getPreference(mDeviceId, "backup_was_done");

        // Without a finished backup the plugin opens SimpleFragmentActivity; otherwise
        // targetActivity stays null, and devices with eSIM activation support are first sent
        // message 7006 with "skip".
        if (!"true".equals(data)) {
            targetActivity = "SimpleFragmentActivity";
        } else if (Utilities.isSupportFeatureWearable(mDeviceId, "support.esim.activation")) {
            HostManagerInterface uhm = HostManagerInterface.getInstance();
            uhm.sendJSONDataFromUHM(mDeviceId, 7006, "skip");
        }
        BaseActivity.startPluginActivity(getApplicationContext(),
                HostManagerApplication.getAppContext().getPackageName(), mDeviceId, false, targetActivity, 1000);
    }

}
