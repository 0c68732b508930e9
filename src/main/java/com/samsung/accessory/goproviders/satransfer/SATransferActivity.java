/*
 * Shows a music transfer fragment and a gallery transfer fragment under a custom action bar, and
 * closes itself on certain system broadcasts. onCreate sets the layout and action bar and
 * registers two broadcast receivers, which onDestroy unregisters. onResume adds each fragment only
 * when the fragment manager holds none with its tag. A disconnection broadcast makes the activity
 * query a device content provider through getModelName, and it finishes only when that query finds
 * no connected device whose name is listed in DeviceName.
 */
package com.samsung.accessory.goproviders.satransfer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferMainFragment;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferMainFragment;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public class SATransferActivity extends Activity {
    private static final String TAG = "SATransferActivity";
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    SAMusicTransferMainFragment mMusicTransferMain;
    SAGalleryTransferMainFragment mGalleryTransferMain;

    private final String ACTION_CONNECTION_UPDATED = "com.samsung.android.uhm.db.CONNECTION_UPDATED";
    private final String KEY_EXTRA_CONNECTION = "conntected";
    /**
     * Value of the connection extra that means disconnected; every other value is ignored by the
     * receiver.
     */
    private final int DISCONNECTION_STATE = 1;

    private final BroadcastReceiver mConnectionUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_CONNECTION_UPDATED.equals(action)) {
                // A missing extra reads as 0, which differs from DISCONNECTION_STATE, so such a
                // broadcast never closes the activity.
                int conntected = intent.getIntExtra(KEY_EXTRA_CONNECTION, 0);
                Log.d(TAG, "mConnectionUpdateReceiver - action:" + action
                        + ", conntected : " + conntected);
                if (conntected == DISCONNECTION_STATE) {
                    // Each call to getModelName queries the provider again. The activity stays
                    // open while any connected device still has a name from DeviceName.
                    if (getModelName(context) == null || getModelName(context).equals("")) {
                        finish();
                    }
                }
            }
        }
    };

    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            iLog.d(TAG, "mPowerSavingModeReceiver - action : " + action);
            // Must equal the action string used in the IntentFilter registered in onCreate, or
            // this branch is never reached.
            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Called before super.onCreate so the fade animations apply when this activity opens.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_transfer_layout);
        final ActionBar actionbar = getActionBar();
        initActionBar(actionbar);
        SAGalleryAppFeatures.brandGlowEffect(this);
        registerReceiver(mConnectionUpdateReceiver, new IntentFilter(ACTION_CONNECTION_UPDATED));
        // This registration names a permission, so only broadcasts from senders holding that
        // permission reach mPowerSavingModeReceiver.
        registerReceiver(mPowerSavingModeReceiver, new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode"), "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so each fragment is first looked up by
        // its tag to avoid adding it twice.
        mFragmentManager = this.getFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();

        SAMusicTransferMainFragment prevMusicMainFrag = (SAMusicTransferMainFragment) getFragmentManager()
                .findFragmentByTag("music_main");

        if (prevMusicMainFrag == null) {
            // The field is assigned only when a new fragment is created here; a fragment found by
            // tag is not stored in it.
            mMusicTransferMain = new SAMusicTransferMainFragment();
            mFragmentTransaction.replace(R.id.music_fragment, mMusicTransferMain, "music_main");
        }

        SAGalleryTransferMainFragment prevGalleryMainFrag = (SAGalleryTransferMainFragment) getFragmentManager()
                .findFragmentByTag("gallery_main");
        if (prevGalleryMainFrag == null) {
            mGalleryTransferMain = new SAGalleryTransferMainFragment();
            mFragmentTransaction.replace(R.id.gallery_fragment, mGalleryTransferMain, "gallery_main");
        }

        // Commits both replacements together; when both fragments already exist the transaction is
        // empty.
        mFragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (mConnectionUpdateReceiver != null) {
            unregisterReceiver(mConnectionUpdateReceiver);
        }
        // Pairs with the registration in onCreate, since both receivers live for the whole
        // activity.
        unregisterReceiver(mPowerSavingModeReceiver);
        super.onDestroy();
    }

    /**
     * Hides the default home icon and title and installs an inflated view holding the title text
     * and a back button that finishes the activity.
     */
    private void initActionBar(final ActionBar actionbar) {
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(false);
        // The mask argument limits the change to the custom-view flag, so the other display
        // options set above are kept.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);

        View customView = getLayoutInflater().inflate(R.layout.transfer_custom_actionbar, null);
        TextView titleView = (TextView) customView.findViewById(R.id.title);
        titleView.setText(R.string.send_media);
        titleView.setTextColor(getResources().getColor(R.color.action_title_text_color));

        customView.findViewById(R.id.home_as_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View homeButton = customView.findViewById(R.id.home_as_up);
        Configuration config = getResources().getConfiguration();
        // In right-to-left layouts the back button is rotated 180 degrees so it points the other
        // way.
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            homeButton.setRotation(180);
        }
        homeButton.setVisibility(View.VISIBLE);
        actionbar.setCustomView(customView);
    }

    /**
     * Device names that getConntectedDeviceName accepts as a match.
     */
    public interface DeviceName {
        public static final String MODEL_NAME_GEARA = "Gear A";
        public static final String MODEL_NAME_GEARS2 = "Gear S2";
    }

    /**
     * Content URI and column names of the device table read by getConntectedDeviceName.
     */
    public interface DeviceInfo {
        public static final String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
        Uri DEVICE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Device");
        String DEVICE_FIXED_NAME = "device_fixed_name";
        String DEVICE_CONNECTED = "connected";
    }

    public interface DeviceBTState {
        /**
         * Value of the connected column for a connected device; rows with any other value are
         * skipped.
         */
        public static final int BT_CONNECTED = 2;
    }

    /**
     * Walks the device rows in cursor order and returns the name of the first connected row whose
     * name is in DeviceName. With rows (2, other name) then (2, a listed name) it returns the
     * second name; with a null cursor, no rows or no match it returns null.
     */
    private static String getConntectedDeviceName(Context context) {
        String fixedName = null;
        Cursor cursor = null;

        cursor = context.getContentResolver().query(DeviceInfo.DEVICE_CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int connected = cursor.getInt(cursor.getColumnIndex(DeviceInfo.DEVICE_CONNECTED));
                if (connected == DeviceBTState.BT_CONNECTED) {
                    String name = cursor.getString(cursor.getColumnIndex(DeviceInfo.DEVICE_FIXED_NAME));
                    if (DeviceName.MODEL_NAME_GEARA.equals(name)
                            || DeviceName.MODEL_NAME_GEARS2.equals(name)) {
                        fixedName = name;
                        iLog.d(TAG, "getConntectedDeviceName  fixedName " + fixedName);
                        // Leaving the loop here skips the trailing log line for the matched row.
                        break;
                    }
                    iLog.d(TAG, "getConntectedDeviceName - find gear name : " + name);
                }
                iLog.d(TAG, "getConntectedDeviceName - device name : "
                        + cursor.getString(cursor.getColumnIndex(DeviceInfo.DEVICE_FIXED_NAME))
                        + ",connected: " + connected);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return fixedName;
    }

    /**
     * Public entry point used by the connection receiver; it returns the result of
     * getConntectedDeviceName unchanged and logs it.
     */
    public static String getModelName(Context context) {

        String fixedName = getConntectedDeviceName(context);
        iLog.d(TAG, "getModelName - fixedName : " + fixedName);

        return fixedName;
    }
}
