/*
 * Drives the phone-side screen for sending images to a connected wearable. On a normal start it
 * requests the file-transfer agent directly. On a share start it first binds a host manager
 * service and checks how the first connected wearable is linked, and it requests the agent only
 * over a plain Bluetooth link. When the agent arrives, its send status decides whether to show the
 * progress and list fragments, a follow-up dialog, or an image picker whose result goes back to
 * the agent. Local broadcasts from the transfer side then update the progress fragment, raise
 * low-memory or send-fail dialogs, refresh the list, or close the activity.
 */
package com.samsung.accessory.goproviders.sagallery;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferringListFragment;
import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferringProgressFragment;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryDialogActivity;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferAlertDialog;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferDailogUtility;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.List;

public class SAGalleryTransferSendActivity extends Activity {
    private static final String TAG = SAGalleryTransferSendActivity.class.getSimpleName();

    /**
     * checkPackage probes for this package before the multiple-pick action is used; if it is not
     * installed, the generic ACTION_PICK path runs instead.
     */
    private static final String GalleryPackageName = "com.sec.android.gallery3d";

    private static final String Intent_MIME_TYPE_IMAGE = "image/*";

    private Context mContext;
    private SAGalleryTransferringProgressFragment mSendDialog;
    private SAGalleryTransferringListFragment mImageSendingListFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Stops a second picker launch while one is open. callGalleryImagePicker sets it, and
     * onActivityResult and onDestroy clear it. The activity-finish broadcast checks it so the
     * activity is not closed while the picker is in front.
     */
    private boolean mPressPicker = false;
    private boolean mShowOn = false;
    private Intent mIntent;
    private int mServiceStatus;
    private SAGalleryTransferFTService mFTService;
    /**
     * True from a share-intent start until the first agent callback or the first pause. It selects
     * the branch in onAgentAvailable that sends the incoming intent instead of opening a picker.
     */
    private boolean mIsStartByShareVia = false;

    private static final String KEY_IS_RESTARTED = "is_restarted";
    public static final int PICK_IMAGE_REQUEST = 1;

    LinearLayout mFragmentDivider = null;
    private View mCustomActionView = null;
    /**
     * Read from saved state. onSaveInstanceState always stores true, so any recreated instance
     * sees true here.
     */
    private boolean mIsRestarted = false;
    /**
     * Hold a pick result that arrived while restarted, until onAgentAvailable can pass it to the
     * agent with its request code.
     */
    private Intent mPickedData = null;
    private int mPickedRequestCode = 0;

    /**
     * Connection classes returned by getCurrentConnState. Only CONNECT_TYPE_BT lets the flow go on
     * to request the agent; every other value finishes the activity.
     */
    public interface ConnectType {
        int CONNECT_TYPE_NONE = -1;
        int CONNECT_TYPE_BT = 1;
        int CONNECT_TYPE_SCS = 2;
        int CONNECT_TYPE_UPS = 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        // The bundle is non-null only when the activity is being recreated. The stored flag then
        // routes any pick result and the agent callback into the forward-and-finish path.
        if (null != savedInstanceState) {
            mIsRestarted = savedInstanceState.getBoolean(KEY_IS_RESTARTED);
        }

        mContext = this.getApplicationContext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.gallery_transfer_sending);
        mIntent = this.getIntent();

        String action = mIntent.getAction();

        // Both receivers are registered before any binding starts, so broadcasts sent during setup
        // are not missed; onDestroy unregisters them.
        registerFileProgressRecv();
        registerDetachedReceiver();
        // A share start goes through the host-manager check, which calls bindFTService itself over
        // Bluetooth. The check on mIsStartByShareVia below skips the direct bind so the agent is
        // requested only once.
        if (action != null && action.equals("SAGallery_Share_Image")) {
            mIsStartByShareVia = true;
            bindHostManager();
        }

        initActionBar(getActionBar());

        SAGalleryAppFeatures.brandGlowEffect(this);

        if (!mIsStartByShareVia) {
            bindFTService();
        }
    }

    /**
     * Runs on every resume. It does nothing unless the launching intent carries ShowOnDevice set
     * to true. It then lets the window show over the keyguard and takes a wake lock that turns the
     * screen on.
     */
    public void wakeUpScreen() {
        mShowOn = getIntent().getBooleanExtra("ShowOnDevice", false);
        Log.i(TAG, "wakeUpScreen - this : " + mShowOn);
        if (!mShowOn) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wake = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ShowOnDevice");
        // The 5000 ms timeout releases the wake lock by itself, so no release call is needed
        // elsewhere.
        wake.acquire(5000);
    }

    /**
     * Replaces the standard action bar with a custom view whose title and back button both start
     * hidden; showDialog later makes the title visible.
     */
    private void initActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setBackgroundDrawable(null);
        mCustomActionView = getLayoutInflater().inflate(R.layout.gallery_custom_actionbar, null);

        TextView textView = (TextView)mCustomActionView.findViewById(R.id.title);
        textView.setText(R.string.sagallery_image_send_title);
        textView.setVisibility(View.GONE);

        mCustomActionView.findViewById(R.id.home_as_up).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        View homeIcon = mCustomActionView.findViewById(R.id.home_as_up);
        // In right-to-left layouts the back arrow is turned 180 degrees so it points toward the
        // start edge.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            homeIcon.setRotation(180);
        }
        homeIcon.setVisibility(View.GONE);
        actionBar.setCustomView(mCustomActionView);
    }

    @Override
    protected void onResume() {
        // The window flags are set before super.onResume so they are in place as the activity
        // comes to the front.
        wakeUpScreen();
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here makes an agent callback that arrives after a pause take the
        // normal-start branch instead of resending the shared intent.
        mIsStartByShareVia = false;
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        // mFileProgress was registered through LocalBroadcastManager, so it must be unregistered
        // there; mDetachedReceiver was registered on the activity itself.
        if (mFileProgress != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mFileProgress);
        }
        if (mDetachedReceiver != null) {
            this.unregisterReceiver(mDetachedReceiver);
        }
        mPressPicker = false;
        SAGalleryTransferDailogUtility sdu = SAGalleryTransferDailogUtility.getInstance();
        // Closes any dialogs still shown by the shared utility so none outlive this activity.
        sdu.dismissAllDialog();
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Only the connection-update action does anything. It reads the int extra under the key
     * "conntected", defaulting to 0, and finishes the activity only when the value is 1. The
     * detached action is only logged.
     */
    private BroadcastReceiver mDetachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "mDetachedReceiver - action : " + action);
            if ("android.accessory.device.action.DETACHED".equals(action)) {
                Log.d(TAG, "Device Detached - no action");
            } else {
                if ("com.samsung.android.uhm.db.CONNECTION_UPDATED".equals(action)) {
                    int isConnected = intent.getIntExtra("conntected", 0);
                    if (1 == isConnected) {
                        Log.d(TAG, "Device Detached - finish service");
                        SAGalleryTransferSendActivity.this.finish();
                    }
                }
            }
        }

    };

    /**
     * Registered on the activity context for system-wide broadcasts, unlike the transfer
     * broadcasts, which use the local manager.
     */
    private void registerDetachedReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.accessory.device.action.DETACHED");
        filter.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        registerReceiver(this.mDetachedReceiver, filter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On a Samsung device with the gallery package installed, it starts a multiple-pick action
     * with request code 1; newer versions use the vendor-prefixed action. Elsewhere it starts
     * ACTION_PICK with EXTRA_ALLOW_MULTIPLE and request code 2. A missing handler is only logged.
     */
    private void callGalleryImagePicker() {
        if (mPressPicker) {
            return;
        }
        mPressPicker = true;
        Intent intent = null;
        if (SAGalleryAppFeatures.isSamsungDevice() && checkPackage(GalleryPackageName)) {
            try {
                Log.i(TAG, "Sec Device");
                intent = new Intent();
                if (SAGalleryAppFeatures.isOverNVersion()) {
                    intent.setAction("com.samsung.intent.action.MULTIPLE_PICK");
                } else {
                    intent.setAction("android.intent.action.MULTIPLE_PICK");
                }
                // FLAG_ACTIVITY_MULTIPLE_TASK lets the picker start in a task of its own instead
                // of joining an existing one.
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.setType(Intent_MIME_TYPE_IMAGE);
                startActivityForResult(intent, SAGalleryTransferSendActivity.PICK_IMAGE_REQUEST);
            } catch (ActivityNotFoundException e) {
                Log.i(TAG, "ActivityNotFoundException - MULTIPLE_PICK");
            }
        } else {
            try {
                Log.i(TAG, "Other Device");
                intent = new Intent(Intent.ACTION_PICK);
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.setType(Intent_MIME_TYPE_IMAGE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                PackageManager pm = getPackageManager();
                List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
                // Prefer a Google Photos picker; the last match found wins
                for (int i = 0; i < apps.size(); i++) {
                    String pkgName = apps.get(i).activityInfo.packageName;
                    if (pkgName != null) {
                        if (pkgName.equals("com.google.android.apps.photos")
                                || pkgName.equals("com.google.android.apps.plus")) {
                            Log.i(TAG, "ACTION_PICK - setPackage : " + pkgName);
                            intent.setPackage(pkgName);
                        }
                    }
                }
                // PICK_IMAGE_REQUEST + 1 gives 2, the same code onAgentAvailable passes with a
                // shared intent. The agent therefore treats the generic-picker result and
                // share-intent data alike, and the Samsung picker's 1 differently.
                startActivityForResult(intent, SAGalleryTransferSendActivity.PICK_IMAGE_REQUEST + 1);
            } catch (ActivityNotFoundException e) {
                Log.i(TAG, "ActivityNotFoundException - ACTION_PICK");
            }
        }
    }

    /**
     * Returns true when the package manager knows the application; NameNotFoundException means it
     * is not installed and yields false.
     */
    private boolean checkPackage(String getPackageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getApplicationInfo(getPackageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Reached after either picker returns. The picker flag is cleared first so the activity-finish
     * broadcast can close the activity again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        mPressPicker = false;
        Log.i(TAG, "onActivityResult requestCode [" + requestCode + "] resultCode [" + resultCode
                + "]");
        // A picker closed without a selection returns no data, and there is nothing to send, so
        // the activity closes.
        if (null == imageReturnedIntent) {
            Log.i(TAG, "Return data is null!");
            finish();
            return;
        }
        if (mIsRestarted) {
            // Kept until the agent is available again
            mPickedData = imageReturnedIntent;
            mPickedRequestCode = requestCode;
        } else {
            if (mFTService != null) {
                // Power-saving mode ends the flow. Status 3 shows the auto-sync dialog and drops
                // this result. Otherwise the result goes to the agent, then the fragments and a
                // preparing dialog appear.
                if (mFTService.isPowerSavingMode()) {
                    finish();
                    return;
                } else if (mFTService.getSendStatus() == 3) {
                    SAGalleryTransferDailogUtility.getInstance().showAutoSyncStartedDialog(this,
                            mAutoSyncStaredDialogButtonClickListener);
                    return;
                }
                mFTService.checkSendList(imageReturnedIntent, requestCode);
                showDialog();
                SAGalleryTransferDailogUtility.getInstance().showPreparingDialog(this);
            }
        }
    }

    /**
     * Asynchronous: the agent, or an error, arrives later through mAgentCallback, which drives the
     * rest of the screen.
     */
    private void bindFTService() {
        Log.i(TAG, "bindFTService");
        SAAgentV2.requestAgent(getApplicationContext(), SAGalleryTransferFTService.class.getName(),
                mAgentCallback);
    }

    private SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {

        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            Log.i(TAG, "RequestAgentCallback : onAgentAvailable");
            // The request named SAGalleryTransferFTService, so the agent returned is cast to that
            // type.
            mFTService = (SAGalleryTransferFTService)agent;
            mFTService.setNeedCloseConnection(false);
            if (mFTService != null) {
                // Tells the agent which activity class is doing the sending.
                mFTService.setSendingClass(SAGalleryTransferSendActivity.class);
            }
            // A recreated instance only passes on a stored pick result and closes. With no stored
            // result it closes without sending anything.
            if (mIsRestarted) {
                // Hand over a pick result received while the activity was recreated
                if (mFTService != null) {
                    if (mPickedData != null) {
                        mFTService.checkSendList(mPickedData, mPickedRequestCode);
                    }
                }
                finish();
            } else {
                if (mIsStartByShareVia) {
                    if (mIntent != null) {
                        if (mFTService != null) {
                            // Shared-intent data is handed over with request code 2, the same code
                            // the generic picker path uses.
                            mFTService.checkSendList(mIntent, 2);
                        }
                        showDialog();
                    }
                    mIsStartByShareVia = false;
                } else {
                    // The agent's current status picks the screen. Statuses 3 and 9 show the
                    // fragments only, and showDialog also opens a dialog activity for 9. Status 6
                    // adds the low-memory dialog, 7 the send-fail dialog and 2 the preparing
                    // dialog. Any other status opens a picker.
                    if (mFTService.getSendStatus() == 3
                            || mFTService.getSendStatus() == 9) {
                        showDialog();
                    } else if (mFTService.getSendStatus() == 6) {
                        Log.i(TAG, "show LowMemory Dialog");
                        showDialog();
                        SAGalleryTransferDailogUtility sdu = SAGalleryTransferDailogUtility
                                .getInstance();
                        sdu.showLowMemoryDialog(SAGalleryTransferSendActivity.this,
                                mLowMemDialogButtonClickListener);
                    } else if (mFTService.getSendStatus() == 7) {
                        Log.i(TAG, "show SendFail Dialog");
                        showDialog();
                        SAGalleryTransferDailogUtility sdu = SAGalleryTransferDailogUtility
                                .getInstance();
                        sdu.showSendFailDialog(SAGalleryTransferSendActivity.this,
                                mSendFailDialogButtonClickListener);
                    } else if (mFTService.getSendStatus() == 2) {
                        showDialog();
                        SAGalleryTransferDailogUtility sdu = SAGalleryTransferDailogUtility
                                .getInstance();
                        sdu.showPreparingDialog(SAGalleryTransferSendActivity.this);
                    } else {
                        callGalleryImagePicker();
                    }
                }
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            // Only logged: mFTService stays null, so the dialog listeners fall back to finish and
            // onActivityResult does nothing.
            Log.e(TAG, "Agent initialization error: " + errorCode + ", ErrorMessage: " + message);
        }
    };

    /**
     * Six transfer actions are listened for through the local broadcast manager, so only senders
     * in this process reach the receiver.
     */
    private void registerFileProgressRecv() {
        IntentFilter transferfilter = new IntentFilter();
        transferfilter.addAction("com.samsung.accessory.gallerytransferprovider.action_updatedialog");
        transferfilter.addAction("com.samsung.accessory.gallerytransferprovider.action_dismissdialog");
        transferfilter.addAction("com.samsung.accessory.gallerytransferprovider.action_lowmemdialog");
        transferfilter.addAction("com.samsung.accessory.gallerytransferprovider.action_activityfinish");
        transferfilter.addAction("com.samsung.accessory.gallerytransferprovider.action_sendfaildialog");
        transferfilter.addAction("com.samsung.accessory.gallerytransferprovider.action_updateimagelist");
        LocalBroadcastManager.getInstance(this).registerReceiver(mFileProgress, transferfilter);
    }

    /**
     * Every action is first forwarded to the progress fragment when one exists. Only four actions
     * get extra handling here; the update and dismiss actions rely on the fragment alone.
     */
    private BroadcastReceiver mFileProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String message = intent.getAction();
            if (mSendDialog != null) {
                mSendDialog.updateProgess(message);
            }
            // The progress fragment is told to dismiss before the low-memory dialog appears, so
            // the two are not shown together.
            if (message.equalsIgnoreCase("com.samsung.accessory.gallerytransferprovider.action_lowmemdialog")) {
                if (mSendDialog != null) {
                    mSendDialog.updateProgess("com.samsung.accessory.gallerytransferprovider.action_dismissdialog");
                }
                SAGalleryTransferDailogUtility sdu = SAGalleryTransferDailogUtility.getInstance();
                sdu.showLowMemoryDialog(SAGalleryTransferSendActivity.this,
                        mLowMemDialogButtonClickListener);
            } else if (message.equalsIgnoreCase("com.samsung.accessory.gallerytransferprovider.action_sendfaildialog")) {
                if (mSendDialog != null) {
                    mSendDialog.updateProgess("com.samsung.accessory.gallerytransferprovider.action_dismissdialog");
                }
                SAGalleryTransferDailogUtility sdu = SAGalleryTransferDailogUtility.getInstance();
                sdu.showSendFailDialog(SAGalleryTransferSendActivity.this,
                        mSendFailDialogButtonClickListener);
            } else if (message.equalsIgnoreCase("com.samsung.accessory.gallerytransferprovider.action_updateimagelist")) {
                // Finds the list fragment by the same "sendinglist" tag showDialog uses; if it has
                // not been added yet, the refresh is skipped.
                FragmentManager fm = getFragmentManager();
                SAGalleryTransferringListFragment simpleFragment = (SAGalleryTransferringListFragment)fm
                        .findFragmentByTag("sendinglist");
                if (simpleFragment != null) {
                    simpleFragment.onUpdatedImageList();
                }
            } else if (message.equalsIgnoreCase("com.samsung.accessory.gallerytransferprovider.action_activityfinish")) {
                // A finish request is ignored while a picker is open, so the pick result can still
                // come back to this activity.
                if (!mPressPicker) {
                    finish();
                }
            }
        }
    };

    /**
     * Positive retries the failed send and shows the fragments again. Negative cancels the
     * transfer. With no agent available, both just close the activity.
     */
    private SAGalleryTransferAlertDialog.OnDialogButtonClickListener mSendFailDialogButtonClickListener = new SAGalleryTransferAlertDialog.OnDialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            if (mFTService != null) {
                mFTService.retrySendFiles();
                showDialog();
            } else {
                finish();
            }
        }

        @Override
        public void onNegativeButtonClick() {
            if (mFTService != null) {
                mFTService.cancelFileTransfer(true);
            } else {
                finish();
            }
        }
    };

    /**
     * Positive cancels the transfer and shows the fragments; negative leaves everything as it is.
     */
    private SAGalleryTransferAlertDialog.OnDialogButtonClickListener mLowMemDialogButtonClickListener = new SAGalleryTransferAlertDialog.OnDialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            if (mFTService != null) {
                mFTService.cancelFileTransfer(true);
                showDialog();
            } else {
                finish();
            }
        }

        @Override
        public void onNegativeButtonClick() {
        }
    };

    /**
     * The auto-sync dialog only offers closing; onActivityResult has already dropped the pick
     * result.
     */
    private SAGalleryTransferAlertDialog.OnDialogButtonClickListener mAutoSyncStaredDialogButtonClickListener = new SAGalleryTransferAlertDialog.OnDialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            finish();
        }

        @Override
        public void onNegativeButtonClick() {
        }
    };

    /**
     * Adds the progress and list fragments in one transaction, each only when no fragment with its
     * tag exists, so repeated calls do not stack copies. It then shows the title and, for status
     * 9, opens SAGalleryDialogActivity with the replacement image path.
     */
    private void showDialog() {
        mFragmentManager = getFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        SAGalleryTransferringProgressFragment simpleFragment = (SAGalleryTransferringProgressFragment)getFragmentManager()
                .findFragmentByTag("sendDialog");
        if (simpleFragment == null) {
            mSendDialog = new SAGalleryTransferringProgressFragment();
            mFragmentTransaction.replace(R.id.fragment_1, mSendDialog, "sendDialog");
        }
        SAGalleryTransferringListFragment simpleFragment2 = (SAGalleryTransferringListFragment)getFragmentManager()
                .findFragmentByTag("sendinglist");
        if (simpleFragment2 == null) {
            mImageSendingListFragment = new SAGalleryTransferringListFragment();
            mFragmentTransaction.replace(R.id.fragment_2, mImageSendingListFragment, "sendinglist");
        }
        // commitAllowingStateLoss does not throw when the activity has already saved its state,
        // which can happen because broadcasts and callbacks call showDialog.
        mFragmentTransaction.commitAllowingStateLoss();
        if (null == mCustomActionView) {
            mCustomActionView = getLayoutInflater().inflate(R.layout.gallery_custom_actionbar, null);
        }
        TextView textView = (TextView)mCustomActionView.findViewById(R.id.title);
        textView.setVisibility(View.VISIBLE);
        if (mFTService.getSendStatus() == 9) {
            Intent intent = new Intent();
            intent.putExtra("path", mFTService.getReplaceImagePath());
            intent.setClass(getApplicationContext(), SAGalleryDialogActivity.class);
            Log.i(TAG, "SAGalleryTransferSendActivity" + " start SAGalleryDialogActivity");
            startActivity(intent);
        }
    }

    /**
     * Looks up the divider view once, caches it, and makes it visible.
     */
    public void showFileListTitle() {
        if (mFragmentDivider == null) {
            mFragmentDivider = (LinearLayout)findViewById(R.id.fragment_divider);
        }
        mFragmentDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until the agent is available.
     */
    public void cancelSendOperation() {
        if (mFTService != null) {
            mFTService.cancelFileTransfer(true);
        }
    }

    /**
     * On the first call it binds the host manager, and the connection callback makes the Bluetooth
     * check. If an interface is already held, it makes the same check at once and either finishes
     * or requests the agent.
     */
    public void bindHostManager() {
        if (gHMInterface == null) {
            Log.i(TAG, "bindHostManager");
            Intent i = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
            i.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
            // Limits the bind intent to this app's own package so the action resolves only to a
            // service inside it.
            i.setPackage(mContext.getPackageName());
            bindService(i, mHMServiceConn, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
        } else {
            int conType = getCurrentConnState(getDeviceId_2());
            if (conType != ConnectType.CONNECT_TYPE_BT) {
                finish();
            } else {
                bindFTService();
            }
        }
    }

    /**
     * Unbinds only when the interface has been set by a connection.
     */
    public void unBindHostManager() {
        Log.i(TAG, "unBindHostManager");
        if (gHMInterface != null) {
            unbindService(mHMServiceConn);
        }
    }

    public SAGalleryTransferFTService getFTServie() {
        return mFTService;
    }

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; getDeviceId_2 and
     * getCurrentConnState both call through it.
     */
    private ICHostManagerInterface gHMInterface = null;
    /**
     * Filled from the host manager's ultra power saving query; getCurrentConnState uses it to turn
     * a Bluetooth link into CONNECT_TYPE_UPS.
     */
    private boolean mIsUMSMode = false;

    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.i(TAG, "HostManager :: onServiceDisconnected()");
            gHMInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder binderService) {
            Log.i(TAG, "HostManager :: onServiceConnected()");
            gHMInterface = ICHostManagerInterface.Stub.asInterface(binderService);
            String connectedDeviceId = getDeviceId_2();

            try {
                // If the remote call fails, mIsUMSMode keeps its earlier value, false on a fresh
                // instance.
                mIsUMSMode = gHMInterface.isUltraPowerSavingMode(connectedDeviceId);
            } catch (RemoteException e) {
                Log.i(TAG, "isUltraPowerSavingMode - RemoteException exception");
            }
            int conType = getCurrentConnState(connectedDeviceId);

            if (conType != ConnectType.CONNECT_TYPE_BT) {
                finish();
            } else {
                bindFTService();
            }
            unBindHostManager();
        }
    };

    /**
     * Returns the first id in the host manager's list of connected wearables. It returns an empty
     * string when the call fails, the list is null or empty, or the first entry is null.
     */
    private String getDeviceId_2() {
        String deviceId = "";
        Log.i(TAG, "getDeviceId");
        List<String> connectedDeviceIdList = null;
        try {
            connectedDeviceIdList = gHMInterface.getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "this is the getDeviceId->" + connectedDeviceIdList);
        if (connectedDeviceIdList != null && !connectedDeviceIdList.isEmpty()) {
            Log.i(TAG, "this is the getDeviceId 2->" + connectedDeviceIdList.size());
            deviceId = connectedDeviceIdList.get(0);
        }
        if (deviceId == null) {
            deviceId = "";
        }
        Log.i(TAG, "this is the getDeviceId->" + deviceId);
        return deviceId;
    }

    /**
     * Maps the host manager's type to a ConnectType: 1 gives BT, or UPS when ultra power saving is
     * on; 2 gives SCS; anything else gives NONE. Every result except BT shows a toast. Example:
     * type 1 with mIsUMSMode true returns 3, so the caller finishes after the power saving toast.
     */
    private int getCurrentConnState(String deviceId) {
        // Returning -1 here equals CONNECT_TYPE_NONE, so callers treat a missing interface like no
        // connection.
        if (gHMInterface == null) {
            Log.i(TAG, "isBTConnected - gHMInterface is null");
            Toast.makeText(mContext, R.string.connect_to_gear_and_try_again, Toast.LENGTH_LONG)
                    .show();
            return -1;
        }
        // If the remote call fails, type stays -1, which falls to the else branch and returns
        // CONNECT_TYPE_NONE with its toast.
        int type = -1;
        try {
            type = gHMInterface.getConnectedType(deviceId);
            Log.i(TAG, "isBTConnected - type : " + type);
        } catch (RemoteException e) {
            Log.i(TAG, "getConnectedType - RemoteException exception");
        }
        int connStatus = ConnectType.CONNECT_TYPE_NONE;
        if (type == 1) {
            if (mIsUMSMode) {
                connStatus = ConnectType.CONNECT_TYPE_UPS;
                Toast.makeText(
                        mContext,
                        R.string.sagallery_image_sent_turn_off_power_saving_toast,
                        Toast.LENGTH_LONG).show();
            } else {
                connStatus = ConnectType.CONNECT_TYPE_BT;
            }
        } else if (type == 2) {
            connStatus = ConnectType.CONNECT_TYPE_SCS;
            Toast.makeText(mContext, R.string.remotely_conntected_to_gear, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, R.string.connect_to_gear_and_try_again, Toast.LENGTH_LONG)
                    .show();
        }
        Log.i(TAG, "Connection status : " + connStatus);
        return connStatus;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_RESTARTED, true);
    }
}
