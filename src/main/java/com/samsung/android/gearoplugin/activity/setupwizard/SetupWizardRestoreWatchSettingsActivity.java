/*
 * Runs the setup-wizard screen where the user either restores settings onto the connected watch or
 * skips and resets it, then sends the user to the next setup screen. onCreate reads the device
 * address and, when the watch reports the cloud backup feature, a CloudBackupInfo. The restore
 * button starts a local or cloud restore whose progress reaches mHandler, while skip starts a
 * reset and reloads the default message templates. Completion arrives as message 4099 on mHandler
 * or as a reset-complete broadcast on mReceiver, and both call setNextActivity. The dialogs,
 * mRestoreEnabled and notification id 0 are shared across these paths.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.RestoreCommonDialog;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

import java.util.Locale;

/**
 * Implements View.OnClickListener itself, so the restore and skip buttons both go to onClick,
 * which tells them apart by view id.
 */
public class SetupWizardRestoreWatchSettingsActivity extends Activity implements
        View.OnClickListener {

    private static final String TAG = "[R]"
            + SetupWizardRestoreWatchSettingsActivity.class.getSimpleName();

    /**
     * Settings key that doEULAFinishProcess sets to 1 before the agreement results are sent to the
     * watch.
     */
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";

    /**
     * Per-device preference keys that sendEULAFinishMessage sets to the string "true" or "false"
     * for the three optional agreements.
     */
    private static final String PP_AGREEMENT_SVOICE = "pp_agreement_svoice";
    private static final String PP_AGREEMENT_FMGFMD = "pp_agreement_fmgfmd";
    private static final String PP_AGREEMENT_ERRORLOG = "pp_agreement_errorlog";

    /**
     * Broadcast action that mReceiver answers with the retry-or-next dialog; it appears in both
     * the onCreate and onRestart filters.
     */
    public static final String ACTION_SYSTEM_RESTORE_FAILED = "com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED";

    /**
     * True when the last button press chose restore and false after skip; mReceiver reads it once
     * a data exchange finishes to decide whether the deferred restore or the deferred reset runs.
     */
    private boolean mRestoreEnabled = true;
    private long startTime = 0;
    /**
     * Whether this dialog is showing gates the DATA_EXCHANGE_FINISHED branch of mReceiver, so it
     * must stay referenced until that broadcast arrives.
     */
    private CommonDialog mWaitingProgressDialog = null;
    private CommonDialog mDisconnectDialog = null;
    private DataConnectionDialog mDataConnectionDialog = null;

    /**
     * Backup chosen for a cloud restore; it is read from the "backupToRestore" extra only when
     * mSCloudBNRSupported is true, and stays null otherwise or when the extra is absent.
     */
    private CloudBackupInfo mCloudBackupInfo = null;
    /**
     * Set in onCreate from the watch feature "support.scloudbackup.phase1"; it selects the cloud
     * or local path for the restore call, the progress display and the routing in setNextActivity.
     */
    private boolean mSCloudBNRSupported = false;

    HostManagerInterface mHostManagerInterface;
    /**
     * Address of the watch being set up, read from the EXTRA_DEVICE_ADDRESS extra; it stays null
     * when that extra is missing, and the disconnect listener then does not filter by device.
     */
    private String mBTAddress;
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String RESTORE_ACTIVITY_STOP = "restore_activity_stop";
    /**
     * Rebuilt by prepareRestoreProgressDilog before every restore attempt; mHandler drops progress
     * messages while it is null.
     */
    private RestoreCommonDialog mRestoreCommonDialog;
    /**
     * Values last applied by onCloudProgressUpdate: the stage number and the app count, app number
     * and description shown with it, kept so a later stage-2 message can be replaced by the stored
     * stage-3 values.
     */
    private int mCurrentRestoreStage = 0;
    private int mAppCnt = 0;
    private int mAppNum = 0;
    private String mDesc = "";

    private LinearLayout mButtonRestore;
    private LinearLayout mButtonSkip;

    /**
     * Receives restore progress once doLocalRestore or doCloudRestore registers it as the restore
     * listener. what 4098 carries a Bundle with desc, progress, stage, app_count and app_number,
     * missing ints reading as 0; what 4099 ends the restore.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == 4098) {
                    Bundle b = msg.getData();
                    if (b != null) {
                        String desc = b.getString("desc");
                        int progress = b.getInt("progress");
                        int stage = b.getInt("stage", 0);
                        int appCount = b.getInt("app_count", 0);
                        int appNumber = b.getInt("app_number", 0);
                        Log.d(TAG, "Progress: " + progress);
                        // A desc of "Error" together with progress -1 marks failure: the
                        // retry-or-next dialog is offered, the error text is posted to
                        // notification 0 and removed at once, and this handler is detached so no
                        // further progress arrives.
                        if (desc != null && desc.equals("Error") && progress == -1) {
                            alertDialogForConfirmation();
                            Log.d(TAG, "Restore Failed.");
                            notificationBuilder.setContentText(getString(R.string.restore_some_error))
                                    .setProgress(0, 0, false);
                            notificationManager.notify(0, notificationBuilder.build());
                            notificationManager.cancel(0);
                            HostManagerInterface.getInstance().setRestoreListener(null);
                        } else if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()) {
                            if (!mSCloudBNRSupported) {
                                onLocalProgressUpdate(progress, desc);
                            } else {
                                onCloudProgressUpdate(progress, desc, stage, appCount, appNumber);
                            }
                        } else if (mRestoreCommonDialog != null && !mRestoreCommonDialog.isShowing()) {
                            Log.d(TAG, "inside elseif show the dialog");
                            mRestoreCommonDialog.show();
                        }
                    }
                } else if (msg.what == 4099) {
                    if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()) {
                        mRestoreCommonDialog.cancel();
                    }
                    if (notificationBuilder != null) {
                        notificationBuilder.setContentText(getString(R.string.restore_complete))
                                .setProgress(0, 0, false);
                        notificationManager.notify(0, notificationBuilder.build());
                        notificationManager.cancel(0);
                    } else {
                        Log.e(TAG, "notificationManager is NULL");
                    }

                    HostManagerInterface.getInstance().setRestoreListener(null);
                    setNextActivity();
                }
            }
        }
    };

    /**
     * Both are created in onCreate and set to null by onDestroy and by the reset-complete
     * broadcast; every notification this screen posts uses id 0, so each post replaces the
     * previous one.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    /**
     * Builds the error dialog with 'next' on OK and 'try again' on cancel; the cancel path repeats
     * startRestoreProcess inline: fresh progress dialog, ongoing indeterminate notification, the
     * cloud or local restore, then both screen buttons disabled.
     */
    protected void alertDialogForConfirmation() {
        final CommonDialog commonDialog = new CommonDialog(this, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.bnr_error_occurred));
        commonDialog.setMessage(getString(R.string.restore_some_error));
        commonDialog.setTextToCancelBtn(getString(R.string.restore_try_again));
        commonDialog.setTextToOkBtn(getString(R.string.bnr_next));

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining the retry still continues the setup flow rather than leaving the user
                // on this screen.
                commonDialog.dismiss();
                setNextActivity();
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();

                // A new dialog is needed because doLocalRestore and doCloudRestore only show
                // mRestoreCommonDialog when it is non-null and hidden, and the earlier one was
                // cancelled.
                prepareRestoreProgressDilog();
                notificationBuilder.setContentTitle(getString(R.string.setting_restoring))
                        .setSmallIcon(R.drawable.w_manager).setOngoing(true)
                        .setProgress(0, 0, true);
                if (mSCloudBNRSupported) {
                    doCloudRestore();
                } else {
                    doLocalRestore();
                }
                mButtonRestore.setEnabled(false);
                mButtonSkip.setEnabled(false);
            }
        });
    }

    /**
     * Starts the non-cloud restore: shows the prepared progress dialog, posts the ongoing
     * notification whose content the caller set, asks the host manager for a system restore with
     * mode 99, and registers mHandler for its progress.
     */
    private void doLocalRestore() {
        if (mRestoreCommonDialog != null && !mRestoreCommonDialog.isShowing()) {
            mRestoreCommonDialog.show();
        }
        int mode = 99;
        if (notificationBuilder != null) {
            Notification notification = notificationBuilder.build();
            notificationManager.notify(0, notification);
        }
        HostManagerInterface.getInstance().startSystemRestore(mBTAddress, mode);
        // The listener is registered right after the start call; progress then reaches mHandler as
        // what 4098 and completion as 4099.
        HostManagerInterface.getInstance().setRestoreListener(mHandler);
        // Usage log entry for a started local restore.
        LoggerUtil.insertLog(getApplicationContext(), "G031");
    }

    /**
     * Cloud counterpart of doLocalRestore that restores the backup identified by
     * mCloudBackupInfo.getId(); with no backup info it shows nothing and starts nothing, and the
     * buttons stay as the caller left them.
     */
    private void doCloudRestore() {
        Log.d(TAG, "doCloudRestore() " + mCloudBackupInfo);
        if (mCloudBackupInfo != null) {
            if (mRestoreCommonDialog != null && !mRestoreCommonDialog.isShowing()) {
                mRestoreCommonDialog.show();
            }
            if (notificationBuilder != null) {
                Notification notification = notificationBuilder.build();
                notificationManager.notify(0, notification);
            }

            HostManagerInterface.getInstance().doCloudBNRRestore(mCloudBackupInfo.getId(), true);
            HostManagerInterface.getInstance().setRestoreListener(mHandler);
        }
    }

    /**
     * Leaves this screen after a restore, a reset or a declined retry. The receiver is
     * unregistered first so later broadcasts cannot re-enter this flow; unregisterReceiver throws
     * IllegalArgumentException when it is not registered, which is caught and printed.
     */
    private void setNextActivity() {
        try {
            if (mReceiver != null) {
                Log.d(TAG, "inside setNextActivity unregister the receiver");
                this.unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "catching IllegalArgumentException in setNextActivity()");
            e.printStackTrace();
        }

        // Cloud-capable watches finish the agreement steps here, then the first matching screen
        // wins: contact transfer, battery optimization whitelist, number sync, auto call
        // forwarding, and finally the main plugin activity.
        if (mSCloudBNRSupported) {
            doEULAFinishProcess();

            // The launching intent is reused, so its extras such as device_address travel to the
            // next screen together with the ones added below.
            Intent intent = getIntent();
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }

            // The contact count for this watch decides whether the contact transfer screen comes
            // first; a count of 0 or less falls through to the other checks.
            int numberOfContacts = mHostManagerInterface.getNumberOfContacts(mBTAddress);
            mHostManagerInterface.logging(TAG, "setNextActivity()::number_of_contacts = "
                    + numberOfContacts);
            //check the contacts before launching MoveGearConatcts activity
            if (numberOfContacts > 0) {
                // NEW_TASK with CLEAR_TASK starts the next screen in a fresh task, dropping the
                // wizard screens below it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(this, SetupWizardMoveGearContactsActivity.class);
                intent.putExtra("deviceId", mBTAddress);
                intent.putExtra("number_of_contacts", numberOfContacts);
                this.startActivity(intent);
                finish();
            } else {
                //check 'ignore battery optimization' flag of gear manager, if it is not included white list, it is necessary to add the list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // Checked only on API 23 and up, where battery optimization exemptions exist;
                    // when that package is not exempt the battery screen opens and the return
                    // skips the remaining checks.
                    if (powerManager.isIgnoringBatteryOptimizations("com.samsung.accessory") == false) {
                        //start SetupWizardBatteryOptimizingActivity
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(this, SetupWizardBatteryOptimizingActivity.class);
                        this.startActivity(intent);
                        finish();
                        return;
                    }
                }
                //check whether number sync is supported or not
                if (CallforwardingUtil.isNextNumberSync(mBTAddress)) {
                    Log.d(TAG, "support Number Sync");
                    finish();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(this, SetupWizardNumberSync.class);
                    this.startActivity(intent);
                } else {
                    //launch AutoCallforwarding or Gear Manager activity
                    if (CallforwardingUtil.isNextAutoCallforwarding(getApplicationContext(), mBTAddress)) {
                        Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
                        finish();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(this, SetupWizardAutoCallforwarding.class);
                        this.startActivity(intent);
                    } else {
                        Log.d(TAG, "launch activity - Gear Manager");
                        // No further setup screen applies, so the main plugin activity opens
                        // directly.
                        launchNotificationActivity();
                    }
                }
            }
        } else {
            // Non-cloud path: Boolean.valueOf turns null or any value other than "true" (case
            // ignored) into false, so a missing preference counts as EULA not needed. The plugin
            // opens directly only when the EULA is not needed and has already been passed.
            boolean isEulaNeeded = Boolean.valueOf(HostManagerInterface.getInstance().getPreference(mBTAddress, "isEulaNeeded"));
            HostManagerInterface.getInstance().logging(TAG, "setNextActivity() isEulaNeeded = " + isEulaNeeded + ", getIsEulaPassed() = " + HostManagerInterface.getInstance().getIsEulaPassed() + "mBTAddress = " + mBTAddress);

            if (!isEulaNeeded && HostManagerInterface.getInstance().getIsEulaPassed()) {
                BaseActivity.startPluginActivity(getApplicationContext(), HostManagerApplication.getAppContext().getPackageName(), mBTAddress, false, null, 1000);
            } else {
                // Otherwise the privacy policy screen opens and receives the address under the
                // same extra key this screen reads.
                Intent intentEula = new Intent(this, SetupWizardPrivacyPolicyActivity.class);
                intentEula.putExtra(EXTRA_DEVICE_ADDRESS, mBTAddress);
                startActivity(intentEula);
            }
            finish();
        }
    }

    /**
     * Opens the main plugin activity. When the preference backup_was_done is not "true", the
     * target is "SimpleFragmentActivity"; otherwise the target stays null and, if the watch
     * supports eSIM activation, message 7006 with "skip" is sent to it first.
     */
    private void launchNotificationActivity() {
        Log.d(TAG, "launchNotificationActivity()");

        // This local shadows the field of the same name; the field is left unchanged.
        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        String targetActivity = null;
        // checking the backup status, wether backup was performed from gear or not
        String backup = mHostManagerInterface.getPreference(mBTAddress, "backup_was_done");
        if (!"true".equals(backup)) {
            targetActivity = "SimpleFragmentActivity";

        } else {
            if (Utilities.isSupportFeatureWearable(mBTAddress, "support.esim.activation")) {
                HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
                hostManagerInterface.sendJSONDataFromUHM(mBTAddress, 7006, "skip");
            }
        }
        BaseActivity.startPluginActivity(getApplicationContext(), HostManagerApplication.getAppContext().getPackageName(), mBTAddress, false, targetActivity, 1000);
    }

    /**
     * Marks the agreement stage as done: sets the EULA key to 1, clears the login state, sends the
     * stored agreements to the watch, starts FOTA, sends a broadcast, and stores the per-device
     * flags isEulaNeeded false and isSetupWizardComplete true.
     */
    public void doEULAFinishProcess() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        int eula = 1;
        mHostManagerInterface.logging(TAG, "OnClickButtonNext() FOTA_PROVIDER_EULA_SETTINGS_STATE value EULA : " + eula);
        // This write uses the imported provider Settings class on every API level.
        Settings.System.putInt(this.getContentResolver(), FOTA_PROVIDER_EULA_SETTINGS_STATE, eula);
        //Clear login state in this device.
        Log.d(TAG, "OnClickButtonNext : clear login state");
        // From API 23 the login state goes through the same provider Settings class and is also
        // pushed through both CallforwardingUtil senders; below that it is written only to the
        // platform android.provider.Settings table.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putInt(this.getContentResolver(),
                    "tshare_login_state", 0);
            CallforwardingUtil.sendLoginStateToTshare(this.getApplicationContext(), 0);
            CallforwardingUtil.sendLoginStateToGear(this.getApplicationContext(), 0);
        } else {
            android.provider.Settings.System.putInt(this.getContentResolver(),
                    "tshare_login_state", 0);
        }
        sendEULAFinishMessage();
        HostManagerUtils.sendFOTAStart(this);
        Intent broadcastIntent = new Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive");
        SetupWizardRestoreWatchSettingsActivity.this.sendBroadcast(broadcastIntent);

        setEULANeeded(mBTAddress, false);
        setSetupWizardComplete(mBTAddress, true);
        mHostManagerInterface.setIsFirstConnection(false);
    }

    /**
     * Stores the svoice, fmd and errorlog agreements in preferences and sends them to the gear in a single message.
     */
    private void sendEULAFinishMessage() {
        String valueSVoice = "0";
        String valueFMD = "0";
        String valueErrorLog = "0";
        // Mode 0 is Context.MODE_PRIVATE; every value is read before the clear below, so the
        // answers are used once and then discarded.
        SharedPreferences pref = this.getSharedPreferences("temp_eula_value", 0);
        SharedPreferences.Editor editor = pref.edit();
        boolean sVoiceRadioYes = pref.getBoolean("sVoiceRadioYes", false);
        boolean fmgRadioYes = pref.getBoolean("fmgRadioYes", false);
        boolean errorLogRadioYes = pref.getBoolean("errorLogRadioYes", false);

        // A visibility flag defaults to shown while an answer defaults to no, so a missing file
        // gives "false" for all three preferences and the data "000".
        boolean mIsShowingSVoice = pref.getBoolean("mIsShowingSVoice", true);
        boolean mIsShowingFMGFMD = pref.getBoolean("mIsShowingFMGFMD", true);
        boolean mIsShowingDiagnosticInfo = pref.getBoolean("mIsShowingDiagnosticInfo", true);

        // apply() writes the cleared file asynchronously; the values already read above are
        // unaffected.
        editor.clear().apply();
        mHostManagerInterface = HostManagerInterface.getInstance();

        //get the terms and conditions accepted info in eoch activity to preference
        if (null != mHostManagerInterface) {
            // Each agreement is "true" only when its section was shown and the user picked yes;
            // for example svoice shown and yes, fmd hidden, errorlog shown and no gives the data
            // "100".
            if (!mIsShowingSVoice) {
                mHostManagerInterface.updatePreference(mBTAddress, PP_AGREEMENT_SVOICE, "false");
            } else if (sVoiceRadioYes) {
                valueSVoice = "1";
                mHostManagerInterface.updatePreference(mBTAddress, PP_AGREEMENT_SVOICE, "true");
            } else {
                mHostManagerInterface.updatePreference(mBTAddress, PP_AGREEMENT_SVOICE, "false");
            }

            if (!mIsShowingFMGFMD) {
                mHostManagerInterface.updatePreference(mBTAddress, PP_AGREEMENT_FMGFMD, "false");
            } else if (fmgRadioYes) {
                valueFMD = "1";
                mHostManagerInterface.updatePreference(mBTAddress, PP_AGREEMENT_FMGFMD, "true");
            } else {
                mHostManagerInterface.updatePreference(mBTAddress, PP_AGREEMENT_FMGFMD, "false");
            }

            if (!mIsShowingDiagnosticInfo) {
                mHostManagerInterface.updatePreference(mBTAddress, PP_AGREEMENT_ERRORLOG, "false");
            } else if (errorLogRadioYes) {
                valueErrorLog = "1";
                mHostManagerInterface.updatePreference(mBTAddress, PP_AGREEMENT_ERRORLOG, "true");
            } else {
                mHostManagerInterface.updatePreference(mBTAddress, PP_AGREEMENT_ERRORLOG, "false");
            }
        }

        Log.d(TAG, "sendEULAFinishMessage value of shelath svoice fmd errorlog:: " + valueSVoice + valueFMD + valueErrorLog);

        // Three digits in the fixed order svoice, fmd, errorlog, each "1" or "0".
        String data = valueSVoice + valueFMD + valueErrorLog;
        if (mHostManagerInterface != null) {
            // The digits go out as message 7004, followed by the separate EULA-finish message to
            // the same watch.
            mHostManagerInterface.sendJSONDataFromUHM(mBTAddress, 7004, data);
            Log.d(TAG, "SetupWizardRestoreWatchSettingsActivity::sendEULAFinishMessage() body only sendEULAFinishMessage in use!! mBtAddress = " + mBTAddress);
            mHostManagerInterface.sendEULAFinishMessage(mBTAddress);
        }
    }

    /**
     * Stores the flag as the string "true" or "false", which setNextActivity reads back with
     * Boolean.valueOf.
     */
    private void setEULANeeded(String deviceID, boolean isEulaNeeded) {
        mHostManagerInterface.updatePreference(deviceID, "isEulaNeeded", String.valueOf(isEulaNeeded));
    }

    /**
     * Stored the same way as setEULANeeded, under the key isSetupWizardComplete.
     */
    private void setSetupWizardComplete(String deviceID, boolean isSetupWizardComplete) {
        mHostManagerInterface.updatePreference(deviceID, "isSetupWizardComplete", String.valueOf(isSetupWizardComplete));
    }

    /**
     * Sends the user back to the welcome flow. The device count is read before this package's
     * registry rows are deleted, so isFromPlugin tells whether any device was registered
     * beforehand; the intent names only a package, and a failed launch is only logged.
     */
    public void startNewWelcomeActivity() {
        RegistryDbManagerWithProvider dbMgr = new RegistryDbManagerWithProvider();
        int deviceCount = dbMgr.queryAllDeviceRegistryData(this).size();
        Log.d(TAG, "startNewWelcomeActivity() queryAllDeviceRegistryData...device count registered in tUHM DB : " + deviceCount);

        // deviceCount > 0, updated by plugin's Welcome  isFromPlugin = true
        // deviceCount = 0, updated by Tapin's Welcome isFromPlugin = false

        boolean isFromPlugin = (deviceCount > 0) ? true : false;
        Log.d(TAG, "startNewWelcomeActivity() deleteDeviceRegistryData... isFromPlugin : " + isFromPlugin);
        // Removes only the registry rows for this package name.
        dbMgr.deleteDeviceRegistryData(this.getPackageName(), this);

        final Intent intent = new Intent();
        intent.putExtra("isFromPlugin", isFromPlugin);
        intent.setPackage("com.samsung.android.app.watchmanager");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startNewWelcomeActivity() can not find activity, intent[" + intent + "]");
        }
    }

    /**
     * Orientation is locked to portrait on non-tablets before super.onCreate; tablets keep free
     * rotation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!SharedCommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Applied before the content is set, so the tint is in place when the views are built.
        this.brandGlowEffect();
        setContent();
        // One of two usage log codes is chosen by a device check in HostManagerUtils.
        if (HostManagerUtils.isSamsungDevice()) {
            LoggerUtil.insertLog(this, "G021", "Restore");
        } else {
            LoggerUtil.insertLog(this, "G020", "Restore");
        }

        startTime = System.currentTimeMillis();
        HostManagerInterface.getInstance().logging(TAG, "onCreate()");

        // Without extras mBTAddress stays null and the cloud flag stays false, so the screen uses
        // the local restore path.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (getIntent().hasExtra(EXTRA_DEVICE_ADDRESS)) {
                mBTAddress = b.getString(EXTRA_DEVICE_ADDRESS);
            }

            Log.d(TAG, "onCreate(), btAddress = " + mBTAddress);
            mSCloudBNRSupported = Utilities.isSupportFeatureWearable(mBTAddress,
                    "support.scloudbackup.phase1");
            if (mSCloudBNRSupported) {
                // The backup to restore is taken only for cloud-capable watches; a missing extra
                // leaves it null, and doCloudRestore then does nothing.
                mCloudBackupInfo = b.getParcelable("backupToRestore");
                Log.d(TAG, "backup data received " + mCloudBackupInfo);
            }
        }

        mHostManagerInterface = HostManagerInterface.getInstance();
        // Registers the disconnect handler with the host manager so watch disconnections reach
        // this screen.
        mHostManagerInterface.setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction(RESTORE_ACTIVITY_STOP);
        filter.addAction("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED");
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE");
        filter.addAction(ACTION_SYSTEM_RESTORE_FAILED);
        // Passing the permission means only senders holding it can deliver these broadcasts.
        // DATA_EXCHANGE_FINISHED lets a restore or reset that was deferred during a data exchange
        // continue.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // The texts and buttons depend on mBTAddress and mCloudBackupInfo, so they are filled
        // after the extras are read.
        updateText();
        updateNextButton();

        // The builder must exist before any restore starts, since startRestoreProcess and the
        // retry path use it without a null check.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);

        // Turns the screen on when this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Rebinds the button listeners each time the screen returns to the foreground.
        updateNextButton();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RESTORE_ACTIVITY_STOP);
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE");
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE");
        filter.addAction(ACTION_SYSTEM_RESTORE_FAILED);
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        mCMBondStateChangedSetupListener = null;

        if (mButtonSkip != null) {
            mButtonSkip.setOnClickListener(null);
            mButtonSkip = null;
        }
        if (mButtonRestore != null) {
            mButtonRestore.setOnClickListener(null);
            mButtonRestore = null;
        }

        // The restore and waiting dialogs are cleared only when showing; the data connection
        // dialog is dismissed whenever it exists.
        if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()) {
            mRestoreCommonDialog.cancel();
            mRestoreCommonDialog = null;
        }

        if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
            mWaitingProgressDialog.dismiss();
            mWaitingProgressDialog = null;
        }

        if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
            mDisconnectDialog = null;
        }
        if (mDataConnectionDialog != null) {
            mDataConnectionDialog.dismiss();
            mDataConnectionDialog = null;
        }

        // The restore listener is cleared before mHandler is dropped.
        HostManagerInterface.getInstance().setRestoreListener(null);
        mHandler = null;

        notificationManager = null;
        notificationBuilder = null;
        Log.d(TAG, "going to Unregistering the receiver");
        // setNextActivity may already have unregistered mReceiver; unregisterReceiver then throws
        // IllegalArgumentException, which is only logged here.
        try {
            if (mReceiver != null) {
                Log.d(TAG, "inside onDestroy() unregister the receiver");
                this.unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "catching IllegalArgumentException in onDestroy()");
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();

        if (notificationBuilder != null && notificationManager != null) {
            try {
                notificationBuilder.setContentText(getString(R.string.restore_complete)).setProgress(
                        0, 0, false);
                notificationManager.notify(0, notificationBuilder.build());
                notificationManager.cancel(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContent();
        updateText();
        updateNextButton();
    }

    /**
     * Inflates the restore body into the shared general_layout container; in right-to-left layouts
     * the arrow image uses the 'prev' drawable.
     */
    private void setContent() {
        setContentView(R.layout.general_layout);

        LinearLayout generalView = (LinearLayout) this.findViewById(R.id.general_layout);
        RelativeLayout containerBody = (RelativeLayout) ((LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_setupwizard_restore_watch_settings, null);
        generalView.addView(containerBody);
        Configuration configuration = this.getResources().getConfiguration();
        ImageView nextArrow = (ImageView) findViewById(R.id.imageview_next_arrow);
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            nextArrow.setBackgroundResource(R.drawable.setupwizard_bottom_arrow_prev);
        } else {
            nextArrow.setBackgroundResource(R.drawable.setupwizard_bottom_arrow_next);
        }

        // The layout extends behind the system bars while keeping stable insets.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Tints the platform overscroll glow drawable on API 19 and older; getIdentifier returns 0
     * when that drawable is absent, and the resulting exception from getDrawable is caught as a
     * RuntimeException.
     */
    public void brandGlowEffect() {
        //Android Version 5.x is using original glow effect.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                int glowDrawableId = this.getResources().getIdentifier("overscroll_glow",
                        "drawable", "android");
                Drawable androidGlow = this.getResources().getDrawable(glowDrawableId);
                androidGlow.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the list of restored items, the exceptions line and, for a cloud restore, the backup
     * date; it needs mBTAddress and mCloudBackupInfo already set.
     */
    private void updateText() {
        TextView desc_text = (TextView) findViewById(R.id.restore_desc);
        TextView desc_date = (TextView) findViewById(R.id.restore_date);
        TextView desc_exceptions = (TextView) findViewById(R.id.restore_exceptions);
        TextView restore_watch_face = (TextView) findViewById(R.id.restore_watch_face);
        TextView restore_noti = (TextView) findViewById(R.id.restore_notifications);
        TextView restore_downloaded_apps = (TextView) findViewById(R.id.restore_downloaded_apps);

        boolean supportSCS = Utilities.isSupportFeatureWearable(mBTAddress, "scs");
        boolean supportAutoLock = Utilities.isSupportFeatureHost("autolock");

        restore_watch_face.setText(" - " + getString(R.string.menu_home_screen));
        restore_noti.setText(" - " + getString(R.string.menu_notification));
        restore_downloaded_apps.setText(" - " + getString(R.string.bnr_restore_data_downloaded_apps));

        String strExcept = "";
        // In right-to-left locales the description is right-aligned and the exceptions text starts
        // with U+202B, the Unicode right-to-left embedding character.
        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        if(layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            desc_text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); //set align to right
            strExcept = "\u202B"; //RLE - to set text to right
        }

        // Joins the excluded items with ", ": with both scs and autolock supported both strings go
        // into bnr_except; with neither, " - " is followed by gear2_text_import3 alone.
        String strExceptThings = "";
        if(supportSCS)
            strExceptThings += getString(R.string.bnr_except_remoteconnection);
        if(supportAutoLock) {
            if(!TextUtils.isEmpty(strExceptThings))
                strExceptThings += ", ";
            strExceptThings += getString(R.string.bnr_except_autolock);
        }

        if(!TextUtils.isEmpty(strExceptThings))
            strExcept += " - " + getString(R.string.bnr_except, getString(R.string.gear2_text_import3), strExceptThings);
        else
            strExcept += " - " + getString(R.string.gear2_text_import3);

        // strExcept always holds at least " - " here, so the exceptions view is always made
        // visible.
        if(!strExcept.isEmpty()) {
            desc_exceptions.setVisibility(View.VISIBLE);
            desc_exceptions.setText(strExcept);
        }

        // The backup date shows only for a cloud restore with backup info, formatted by
        // HostManagerUtils.getStringTime.
        if (mSCloudBNRSupported && mCloudBackupInfo != null) {
            long time = mCloudBackupInfo.getTime();
            String backupTime = getString(R.string.cloud_backup_time,
                    HostManagerUtils.getStringTime(getApplicationContext(), time));
            desc_date.setVisibility(View.VISIBLE);
            desc_date.setText(backupTime);
        }
    }

    /**
     * Looks the buttons up on every call because setContent replaces the views; both buttons send
     * clicks to onClick.
     */
    private void updateNextButton() {
        mButtonSkip = (LinearLayout) this.findViewById(R.id.layout_skip_button);
        mButtonSkip.setOnClickListener(this);

        mButtonRestore = (LinearLayout) this.findViewById(R.id.layout_restore_button);
        mButtonRestore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_restore_button) {
            if (mSCloudBNRSupported) {
                checkNetworkStatusBeforeCloudRestore();
            } else {
                processRestoreButton();
            }
        } else if (v.getId() == R.id.layout_skip_button) {
            Log.d(TAG, "onClick reset");
            mButtonSkip.setEnabled(false);
            mButtonRestore.setEnabled(false);
            mRestoreEnabled = false;
            if (!mHostManagerInterface.isDataExchanging()) {
                HostManagerInterface.getInstance().startReset(mBTAddress);
            } else {
                Log.d(TAG, "doing dataExchange...start waiting progress...");
                startWaitingProgress();
            }
            // Skip also replaces the stored templates with the defaults: all entries are deleted
            // before the resource arrays are written back.
            clearGeneralMessagesDB();
            fillDBGeneralMessage();
        }
    }

    /**
     * Decides whether a cloud restore may start. When the data connection dialog is needed, OK
     * proceeds and Retry runs this check again with a new dialog; otherwise the restore starts
     * only if canDisplayBNRActivity allows it, and a toast appears when it does not.
     */
    private void checkNetworkStatusBeforeCloudRestore() {
        boolean canDoRestore = DataConnectionDialog.canDisplayBNRActivity(getApplicationContext());
        boolean needToDisplayDataConnectDialog = DataConnectionDialog.needToDisplayDataConnectionDialog(getApplicationContext());

        if (needToDisplayDataConnectDialog) {
            mDataConnectionDialog = new DataConnectionDialog(this);
            mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processRestoreButton();
                }
            });
            mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetworkStatusBeforeCloudRestore();
                }
            });
            mDataConnectionDialog.showDataConnectionDialog();
        } else {
            if (canDoRestore) {
                processRestoreButton();
            } else {
                String msg = getApplicationContext().getResources().getString(R.string.cloud_nowifi_error_restore);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Shared start for both restore paths: disables the buttons, records that restore was chosen,
     * and restores now or waits until mReceiver calls startRestoreProcess after the data exchange.
     */
    private void processRestoreButton() {
        mButtonSkip.setEnabled(false);
        mButtonRestore.setEnabled(false);
        mRestoreEnabled = true;
        Log.d(TAG, "onClick restore");
        if (!mHostManagerInterface.isDataExchanging()) {
            startRestoreProcess();
        } else {
            Log.d(TAG, "doing dataExchange...start waiting progress...");
            startWaitingProgress();
        }
    }

    /**
     * Deletes every entry of type 1 and type 2 for the watch, then reads both counts again for the
     * log.
     */
    private void clearGeneralMessagesDB() {
        Log.d(TAG, "clearGeneralMessagesDB called ");
        int countTextTemplates = mHostManagerInterface.getTextupdateCount(mBTAddress, 1);
        int countCallReject = mHostManagerInterface.getTextupdateCount(mBTAddress, 2);
        Log.d(TAG, "countTextTemplates : " + countTextTemplates + " countCallReject :"
                + countCallReject);
        // counter and changeIndex rise together, so counter - changeIndex is 0 on every call: with
        // three type-2 entries the loop deletes index 0 three times.
        int counter = -1;
        int changeIndex = 0;
        for (int i = 1; i <= countCallReject; i++) {
            counter++;
            mHostManagerInterface.getTextinputDelete(mBTAddress, counter - changeIndex, 2);
            changeIndex++;
        }

        counter = -1;
        changeIndex = 0;
        for (int i = 1; i <= countTextTemplates; i++) {
            counter++;
            mHostManagerInterface.getTextinputDelete(mBTAddress, counter - changeIndex, 1);
            changeIndex++;
        }

        countTextTemplates = mHostManagerInterface.getTextupdateCount(mBTAddress, 1);
        countCallReject = mHostManagerInterface.getTextupdateCount(mBTAddress, 2);
        Log.d(TAG, "countTextTemplates after delete: " + countTextTemplates
                + " countCallReject after delete:" + countCallReject);
    }

    /**
     * Writes the default templates from resources, last array element first. Watches with the vp1
     * feature use the _new arrays with index offsets 7 for type 1 and 5 for type 2, so a
     * three-item type-1 array goes in at 9, 8, then 7.
     */
    private void fillDBGeneralMessage() {
        Log.d(TAG, "fillDBGeneralMessage called ");
        boolean isNewGearBinaryVP1 = Utilities.isSupportFeatureWearable(mBTAddress,
                "support.texttemplate.default.vp1");
        Log.v(TAG, "isNewGearBinaryVP1" + isNewGearBinaryVP1);
        if (isNewGearBinaryVP1) {
            String[] texts = getApplicationContext().getResources().getStringArray(
                    R.array.templates_b3_new);
            String[] texts_cr = getApplicationContext().getResources().getStringArray(
                    R.array.templates_wc_new);
            if (texts != null) {
                for (int i = texts.length - 1; i >= 0; i--) {
                    mHostManagerInterface.getTextinputStringCheckedValue(mBTAddress, texts[i],
                            1, i + 7);
                }
            }
            if (texts_cr != null) {
                for (int i = texts_cr.length - 1; i >= 0; i--) {
                    mHostManagerInterface.getTextinputStringCheckedValue(mBTAddress, texts_cr[i],
                            2, i + 5);
                }
            }
        } else {
            String[] texts = getApplicationContext().getResources().getStringArray(
                    R.array.templates_b3);
            String[] texts_cr = getApplicationContext().getResources().getStringArray(
                    R.array.templates_wc);
            // Older watches use plain indices, from length - 1 down to 0.
            if (texts != null) {
                for (int i = texts.length - 1; i >= 0; i--) {
                    mHostManagerInterface.getTextinputStringCheckedValue(mBTAddress, texts[i],
                            1, i);
                }
            }
            if (texts_cr != null) {
                for (int i = texts_cr.length - 1; i >= 0; i--) {
                    mHostManagerInterface.getTextinputStringCheckedValue(mBTAddress, texts_cr[i],
                            2, i);
                }
            }
        }
    }

    /**
     * Creates the non-cancelable please-wait dialog; mReceiver continues with restore or reset on
     * DATA_EXCHANGE_FINISHED only if this dialog is showing.
     */
    public void startWaitingProgress() {
        mWaitingProgressDialog = new CommonDialog(this, 0, 4, 0);
        mWaitingProgressDialog.createDialog();

        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);
    }

    /**
     * Order matters: the progress dialog and notification content are prepared before
     * doCloudRestore or doLocalRestore, which show that dialog and post that notification.
     */
    public void startRestoreProcess() {
        Log.d(TAG, "startRestoreProcess()");
        prepareRestoreProgressDilog();
        notificationBuilder.setContentTitle(getString(R.string.setting_restoring))
                .setSmallIcon(R.drawable.w_manager).setOngoing(true).setProgress(0, 0, true);
        if (mSCloudBNRSupported) {
            doCloudRestore();
        } else {
            doLocalRestore();
        }
        mButtonRestore.setEnabled(false);
        mButtonSkip.setEnabled(false);
    }

    /**
     * Logs a fixed message and does nothing else.
     */
    public void OnClickCheckBox3(View v) {
        Log.d(TAG, "OnClickCheckBox3 CHECK");
    }

    /**
     * Local restore reports one percentage, applied to both the bar and the text.
     */
    protected void onLocalProgressUpdate(int progress, String desc) {
        Log.d(TAG, "onProgressUpdate" + progress);
        mRestoreCommonDialog.updateProgressOnProgressBar(progress);
        mRestoreCommonDialog.updateProgressOnTextView(progress);
    }

    /**
     * Applies cloud progress only when it moves forward: the percentage exceeds the dialog's value
     * or the stage rises. Example: with the dialog at 80 in stage 1, progress 10 in stage 2
     * applies because the stage rose, and a later 5 in stage 2 is dropped.
     */
    protected void onCloudProgressUpdate(int progress, String desc, int stage, int appCount,
                                         int appNumber) {
        Log.d(TAG, "onProgressUpdate " + progress + " " + desc + " " + stage);

        // keep the reinstalling stage once reached
        if (mCurrentRestoreStage == 3 && stage == 2) {
            // Example: after a stage-3 message for app 2 of 5, a stage-2 message reuses stage 3
            // with app 2 of 5, so the title never steps back.
            stage = mCurrentRestoreStage;
            appCount = mAppCnt;
            appNumber = mAppNum;
            desc = mDesc;
        }

        if (mRestoreCommonDialog.getProgress() < progress || mCurrentRestoreStage < stage) {
            mCurrentRestoreStage = stage;
            mAppCnt = appCount;
            mAppNum = appNumber;
            mDesc = desc;

            String bodyText = getApplicationContext().getString(
                    R.string.cloud_restore_dialog_content_downloading);
            switch (stage) {
                case 1:
                    bodyText = getApplicationContext().getString(
                            R.string.cloud_restore_dialog_content_downloading);
                    break;
                case 2:
                    bodyText = getApplicationContext().getString(
                            R.string.cloud_restore_dialog_content_restoring);
                    break;
                case 3:
                    bodyText = getApplicationContext().getString(
                            R.string.cloud_restore_dialog_content_reinstalling, appNumber, appCount,
                            desc);
                    break;
            }

            // The header gets (stage, total), where total is 3 when the backup has apps to
            // reinstall and 2 otherwise; a stage-2 update for a backup without apps passes (2, 2).
            int appsInstalled = (mCloudBackupInfo == null) ? 0 : mCloudBackupInfo
                    .getReinstallAppsCount();
            int i = (appsInstalled > 0) ? 3 : 2;

            mRestoreCommonDialog.setTitle(getApplicationContext().getString(
                    R.string.cloud_restore_dialog_header, stage, i));

            mRestoreCommonDialog.setMessage(bodyText);
            mRestoreCommonDialog.updateProgressOnProgressBar(progress);
            mRestoreCommonDialog.updateProgressOnTextView(progress);
        }
    }

    /**
     * Builds a fresh restore dialog without showing it; doLocalRestore or doCloudRestore shows it.
     * On the cloud path the header starts at stage 1 of 3 until the first cloud update sets the
     * real total.
     */
    public void prepareRestoreProgressDilog() {
        mRestoreCommonDialog = new RestoreCommonDialog(this);
        mRestoreCommonDialog.createDialog();

        if (mSCloudBNRSupported) {
            mRestoreCommonDialog.setTitle(getApplicationContext().getString(
                    R.string.cloud_restore_dialog_header, 1, 3));
            mRestoreCommonDialog.setMessage(getApplicationContext().getString(
                    R.string.cloud_restore_dialog_content_downloading));
        }
    }

    /**
     * Handles the broadcasts registered in onCreate and onRestart; every action is logged, but
     * only restore failed, reset complete and data exchange finished lead to work.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null) {
                HostManagerInterface.getInstance().logging(TAG, "Action = " + action);

                // Failure handling mirrors the error case in mHandler, but checks the builder for
                // null before posting.
                if (action != null && action.equals(ACTION_SYSTEM_RESTORE_FAILED)) {
                    alertDialogForConfirmation();
                    HostManagerInterface.getInstance().logging(TAG, "Restore Failed.");
                    if (notificationBuilder != null) {
                        notificationBuilder.setContentText(getString(R.string.restore_some_error))
                                .setProgress(0, 0, false);
                        notificationManager.notify(0, notificationBuilder.build());
                        notificationManager.cancel(0);
                    } else {
                        Log.e(TAG, "notificationManager is NULL");
                    }

                    HostManagerInterface.getInstance().setRestoreListener(null);
                } else if (action != null
                        && action.equals("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE")) {
                    // Reset finished: the notification objects are dropped first, so onStop skips
                    // its notification update, then the flow moves on.
                    notificationManager = null;
                    notificationBuilder = null;
                    setNextActivity();
                } else if (action != null
                        && action.equals("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED")) {
                    // Acts only if the please-wait dialog is showing, meaning a button press was
                    // deferred; mRestoreEnabled picks the deferred action, and C002 logs "Check"
                    // for restore or "Uncheck" for skip.
                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        mWaitingProgressDialog.dismiss();

                        LoggerUtil.insertLog(getApplicationContext(), "C002",
                                mRestoreEnabled ? "Check" : "Uncheck");

                        if (!mRestoreEnabled) {
                            HostManagerInterface.getInstance().logging(TAG,
                                    "from broadcast receiver start reset");
                            HostManagerInterface.getInstance().startReset(mBTAddress);
                        } else {
                            HostManagerInterface.getInstance().logging(TAG,
                                    "from broadcast receiver start restore");
                            startRestoreProcess();
                        }
                    }
                }
            }
        }
    };

    /**
     * Width is 96.7% of the screen, capped at 570 dp; for example 1440 px at density 1.5 gives
     * 1392, capped to 855.
     */
    private int calcPopupWidth() {
        int nWidth = (int) (getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.967);
        if (nWidth > convertDipToPixels(570)) {
            nWidth = convertDipToPixels(570);
        }
        return nWidth;
    }

    /**
     * Adds 0.5 before truncating, rounding positive values to nearest: 10 dp at density 2.625
     * gives 26.25 + 0.5 = 26.75, so 26.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Handles connection-state message 100 from the host manager. When this watch disconnects
     * while this screen is on top, it turns off AC mode and offers to rerun setup with the same
     * address or return to the welcome flow.
     */
    private Handler mCMBondStateChangedSetupListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String BTAddress = msg.getData().getString("BTAddress");
                    int type = msg.getData().getInt("type");
                    int state = msg.getData().getInt("state");
                    HostManagerInterface.getInstance().logging(
                            TAG,
                            "CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = " + BTAddress
                                    + "type = " + type + " state = " + state);

                    // state 3: disconnected, type 6: control socket
                    if (3 == state && 6 == type) {
                        HostManagerInterface.getInstance().logging(TAG,
                                "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED");

                        // Ignore the disconnection of a device other than the requested one
                        if (mBTAddress != null && !mBTAddress.equals(BTAddress)) {
                            HostManagerInterface.getInstance()
                                    .logging(
                                            TAG,
                                            "Disconnected deviceID is different with requested deviceID...requested : "
                                                    + mBTAddress + ", disconnected : "
                                                    + BTAddress);
                            return;
                        } else if (!HostManagerUtils.isTopActivity(SetupWizardRestoreWatchSettingsActivity.this,
                                SetupWizardRestoreWatchSettingsActivity.class.getName())) {
                            Log.d(TAG,
                                    "SetupWizardRestoreWatchSettingsActivity is not the topActivity, so "
                                            + "ignore DISCONNECTED message");
                            return;
                        }

                        if (mHostManagerInterface != null) {
                            mHostManagerInterface.turnOffACMode(mBTAddress, false);
                        }

                        // The dialog is not cancelable, so the user must pick one of its two
                        // buttons.
                        mDisconnectDialog = new CommonDialog(SetupWizardRestoreWatchSettingsActivity.this,
                                1, 0, 3);
                        mDisconnectDialog.createDialog();
                        mDisconnectDialog.setTitle(getString(R.string.settings_sbody_disconnected));
                        mDisconnectDialog.setMessage(getString(R.string.bt_disconnect_dialog_message));
                        mDisconnectDialog.setCancelable(false);

                        mDisconnectDialog.setOkBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Restarts the setup wizard for the same address before this
                                // screen closes.
                                HostManagerUtils.startSetupwizardWithAddress(SetupWizardRestoreWatchSettingsActivity.this, mBTAddress, false);
                                mDisconnectDialog.dismiss();
                                finish();
                            }
                        });

                        mDisconnectDialog.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Returns to the welcome flow, which first clears this package's
                                // registry rows.
                                startNewWelcomeActivity();
                                finish();
                            }
                        });
                    }
                    break;
            }
        }
    };
}
