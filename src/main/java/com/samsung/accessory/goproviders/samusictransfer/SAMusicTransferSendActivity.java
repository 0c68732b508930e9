/*
 * Receives tracks shared from other apps for sending to a connected wearable. onCreate shows the
 * send fragment, starts the transfer service, registers a local receiver that can end the screen,
 * and binds to the host manager service. When that binding connects, the connection type decides
 * what happens next: anything other than a plain Bluetooth link ends the activity. On Bluetooth,
 * the activity unbinds the host manager and turns the shared URIs into media ids, which replace
 * the activity's intent under the checked-item-ids extra key.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.dialog.SAMusicTransferSendFragment;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;

import java.util.ArrayList;
import java.util.List;

public class SAMusicTransferSendActivity extends SAMusicTransferDialogActivity {
    private static final String TAG = SAMusicTransferSendActivity.class.getSimpleName();
    private static final String ACTION_SEND = "android.intent.action.SEND";
    private static final String ACTION_SEND_MULTIPLE = "android.intent.action.SEND_MULTIPLE";
    /**
     * Set only between the host manager's connect and disconnect callbacks; getCurrentConnState
     * treats null as disconnected.
     */
    private ICHostManagerInterface mHostManagerInterface = null;

    /**
     * Values returned by getCurrentConnState, mapped from the host manager's raw types.
     * CONNECT_TYPE_UPS is used for a Bluetooth link while the wearable reports ultra power saving
     * mode.
     */
    private interface ConnectType {
        int CONNECT_TYPE_NONE = -1;
        int CONNECT_TYPE_BT = 1;
        int CONNECT_TYPE_SCS = 2;
        int CONNECT_TYPE_UPS = 3;
    }

    @Override
    protected void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        iLog.d(TAG, "onCreate");
        setContentView(R.layout.music_transfer_sending_layout);

        // Assumes the theme gives this activity an action bar and that its custom view contains
        // the action_bar_title text view.
        final ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.music_transfer_main_action_bar_layout);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View view = actionBar.getCustomView();
        TextView actionBarTextView = (TextView) view.findViewById(R.id.action_bar_title);
        actionBarTextView.setText(R.string.music_transfer_tracks_actionbar);

        final String HOSTMANAGER_SERVICE_ACTION = "com.samsung.android.hostmanager.service.ICHostManager";
        Intent HMservice = new Intent(HOSTMANAGER_SERVICE_ACTION);
        HMservice.putExtra("binderName", HOSTMANAGER_SERVICE_ACTION);
        // Restricting the intent to this app's package makes the bind resolve only to a service
        // inside it.
        HMservice.setPackage(getApplicationContext().getPackageName());
        // BIND_WAIVE_PRIORITY keeps this binding from raising the host manager process's priority;
        // the connection result arrives later in mHMServiceConn.
        bindService(HMservice, mHMServiceConn, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);

        final Context context = getApplicationContext();
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName(context, SAMusicTransferService.class));
        serviceIntent.setAction("com.samsung.accessory.action.SERVICE_CONNECTION_REQUESTED");
        // The service is started rather than bound, so its lifetime does not depend on a binding
        // held by this activity.
        context.startService(serviceIntent);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_show_send");
        intentFilter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_cant_file_send");
        // Unregistered in onDestroy; of the two actions, only the can't-send one has any effect in
        // mSendReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSendReceiver, intentFilter);

        attachSendFragment();
    }

    @Override
    protected void onDestroy() {
        iLog.d(TAG, "onDestroy");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSendReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the send fragment is showing, Back closes the whole activity instead of popping
        // the back-stack entry that attachSendFragment created.
        if (UiUtils.hasSendFragment(this)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected IntentFilter getReceiverFilter() {
        // Adds the duplicate-track and playlist-check dialog actions to the filter built by the
        // parent class.
        final IntentFilter intentFilter = super.getReceiverFilter();
        intentFilter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_duplicate_track_dialog");
        intentFilter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_playlist_check_dialog");
        return intentFilter;
    }

    private final BroadcastReceiver mSendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            iLog.d(TAG, "mSendReceiver" + " - action : " + action);

            // The show-send action is registered too but needs no handling here; only the
            // can't-send action ends the activity.
            if ("com.samsung.accessory.goproviders.samusictransfer.action_cant_file_send".equals(action)) {
                finish();
            }
        }
    };

    private void attachSendFragment() {
        final FragmentManager fragmentManager = getFragmentManager();
        // Drops the top back-stack entry before adding the new fragment, so repeated calls do not
        // pile send fragments onto the stack.
        fragmentManager.popBackStack();
        SAMusicTransferSendFragment fg = new SAMusicTransferSendFragment();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // commitAllowingStateLoss does not throw if state has already been saved; in that case the
        // transaction can be lost on restore.
        ft.replace(R.id.list_content, fg, SAMusicTransferSendFragment.TAG)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Returns the first connected wearable id, or an empty string when the call fails or the list
     * is null or empty. The result goes straight to the power-saving and connection-type queries.
     */
    private String getDeviceId_2() {
        iLog.d(TAG, "getDeviceId");
        String deviceId = "";
        List<String> returnID = null;
        try {
            returnID = mHostManagerInterface.getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        iLog.d(TAG, "this is the getDeviceId->" + returnID);
        if (returnID != null && !returnID.isEmpty()) {
            iLog.d(TAG, "this is the getDeviceId 2->" + returnID.size());
            deviceId = returnID.get(0);
        }
        // Covers a null entry in the returned list.
        if (deviceId == null) {
            deviceId = "";
        }
        iLog.d(TAG, "this is the getDeviceId->" + deviceId);
        return deviceId;
    }

    /**
     * Maps the host manager's raw type to ConnectType and shows a toast for each non-Bluetooth
     * outcome. For example, raw type 1 with power saving on gives CONNECT_TYPE_UPS and the
     * power-saving toast, and raw type 2 gives CONNECT_TYPE_SCS. A RemoteException leaves the type
     * at -1, which falls to the default branch and reports disconnected.
     */
    private int getCurrentConnState() {
        int connectType = ConnectType.CONNECT_TYPE_NONE;
        boolean isPowerSavingModeOn = false;
        String deviceId = null;

        final Context context = getApplicationContext();
        // Without the interface, the method shows the disconnected toast and returns
        // CONNECT_TYPE_NONE, skipping the mapping below.
        if (mHostManagerInterface == null) {
            String msg = "mHostManagerInterface is null";
            iLog.d(TAG, "isBTConnected" + " - " + msg);
            Toast.makeText(context, R.string.disconnected_from_gear, Toast.LENGTH_LONG).show();
        } else {
            deviceId = getDeviceId_2();
            try {
                isPowerSavingModeOn = mHostManagerInterface.isUltraPowerSavingMode(deviceId);
                connectType = mHostManagerInterface.getConnectedType(deviceId);
                iLog.d(TAG, "isBTConnected" + " - " + "type : " + connectType);
            } catch (RemoteException e) {
                iLog.d(TAG, "getConnectedType" + " - " + "RemoteException exception");
            }
            // -1 means no toast; only the plain Bluetooth case leaves it unchanged.
            int toastStringResId = -1;
            switch (connectType) {
                case 1:
                    connectType = ConnectType.CONNECT_TYPE_BT;
                    if (isPowerSavingModeOn) {
                        toastStringResId = R.string.power_saving_mode_on_gear;
                        connectType = ConnectType.CONNECT_TYPE_UPS;
                    }
                    break;
                case 2:
                    toastStringResId = R.string.remotely_conntected_to_gear;
                    connectType = ConnectType.CONNECT_TYPE_SCS;
                    break;
                default:
                    toastStringResId = R.string.disconnected_from_gear;
                    connectType = ConnectType.CONNECT_TYPE_NONE;
                    break;
            }

            if (toastStringResId != -1) {
                Toast.makeText(context, toastStringResId, Toast.LENGTH_LONG).show();
            }

            iLog.d(TAG, "Connection status : " + connectType);
        }

        return connectType;
    }

    /**
     * Turns the shared stream extras into media audio ids. When ids are produced, it replaces the
     * activity intent with one that holds only those ids, dropping the original action and stream
     * extras.
     */
    private void handleIntent() {
        iLog.d(TAG, "handleIntent");
        final Intent intent = getIntent();
        final String action = intent.getAction();
        final Context context = getApplicationContext();
        final Bundle bundle = intent.getExtras();

        long[] checkedItemIds = null;

        if (action != null && bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
            if (ACTION_SEND.equals(action)) {
                Uri uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                long audioId = MediaDbUtils.getAudioId(context, uri);
                // A zero id is treated as not found, and the first result of the path lookup is
                // used instead.
                if (audioId == 0L) {
                    // Not found by uri, look it up by file path
                    audioId = MediaDbUtils.getAudioIds(context, new String[]{uri.getPath()})[0];
                }
                iLog.d(TAG, "ACTION_SEND" + " audioId : " + audioId);
                checkedItemIds = new long[]{audioId};
            } else if (ACTION_SEND_MULTIPLE.equals(action)) {
                iLog.d(TAG, "ACTION_SEND_MULTIPLE");
                final ArrayList<Uri> uris = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                checkedItemIds = MediaDbUtils.getAudioIds(context, uris);
                // Only the first id decides the fallback: if it is zero, every URI is looked up
                // again by path and the whole array is replaced, including entries the URI lookup
                // had found.
                if (checkedItemIds[0] == 0L) {
                    // Not found by uri, look them up by file path
                    final String[] filePaths = new String[uris.size()];
                    int i = 0;
                    for (Uri uri : uris) {
                        filePaths[i++] = uri.getPath();
                    }
                    checkedItemIds = MediaDbUtils.getAudioIds(context, filePaths);
                }
            }

            // Stays null for any other action, which leaves the original intent in place.
            if (checkedItemIds != null) {
                iLog.d(TAG, "handleIntent() audioIds length: " + checkedItemIds.length);
                final Intent intentTmp = new Intent();
                intentTmp.putExtra("extra_checked_item_ids", checkedItemIds);
                setIntent(intentTmp);
            }
        }
    }

    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            iLog.d(TAG, "HostManager :: onServiceDisconnected()");
            mHostManagerInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            iLog.d(TAG, "HostManager :: onServiceConnected()");
            // The connection-state check runs inside this callback, so the toasts and the decision
            // to finish happen as soon as the host manager binds.
            mHostManagerInterface = ICHostManagerInterface.Stub.asInterface(iBinder);
            int type = getCurrentConnState();
            // Only CONNECT_TYPE_BT continues; NONE, SCS and UPS all close the activity.
            if (type != ConnectType.CONNECT_TYPE_BT) {
                iLog.d(TAG, "Different connect type");
                finish();
            } else {
                iLog.d(TAG, "unBindHostManager");
                // The host manager is needed only for this one check, so it is unbound before the
                // shared intent is processed.
                if (mHostManagerInterface != null) unbindService(mHMServiceConn);

                handleIntent();
            }
        }
    };
}
