/*
 * Drives the end of the terms step of setup. It checks the companion-device association and
 * permissions, stores the optional consent choices, and finishes by sending the agreement to the
 * wearable and opening the next setup screen. init works out the wearable's cloud backup phase.
 * When backup is supported, init starts a wearable reset and, below phase 2, a request for cloud
 * backup info. finishTncProcess defers until both the reset-complete broadcast and the backup-info
 * message arrive, or until a 60 second timeout. All state lives in this singleton, so init must
 * run before the other calls and release after them.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.Manifest
import android.app.Activity
import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.HMLaunchActivity
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities
import com.samsung.android.gearoplugin.commonui.CommonDialog
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.gearoplugin.util.PermissionHelper
import com.samsung.android.gearoplugin.util.PermissionInterface
import com.samsung.android.gearoplugin.util.SALogUtil
import com.samsung.android.hostmanager.aidl.CloudBackupInfo
import com.samsung.android.hostmanager.broadcast.BroadcastHelper
import com.samsung.android.hostmanager.provider.Settings
import com.samsung.android.hostmanager.sharedlib.notification.NotificationPermissionUtil
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils

import org.json.JSONException
import org.json.JSONObject

object TncEndManager : PermissionInterface {
    val TAG: String = TncEndManager::class.java.simpleName

    /**
     * Set just before doReset in init; cleared by SYSTEM_RESET_COMPLETE or by the timeout.
     */
    var mIsWaitingToReset = false
    /**
     * Raised in init whenever bnrPhase is below 2; cleared by message 4100 in mHandler or by the
     * timeout.
     */
    var mIsSCloudRequestInProgress = false
    private var mWaitingProgressDialog: CommonDialog? = null
    /**
     * Set when finishTncProcess defers; whichever of mReceiver or mHandler clears the last pending
     * flag resets it and calls finishTncProcess again.
     */
    private var mIsRequredToSwitchToNextActivity = false
    /**
     * Arrives in message 4100; it is passed to the restore page only when bnrPhase is below 2 and
     * errorCode is 0.
     */
    private var mCloudBackupInfo: CloudBackupInfo? = null
    private var mSCloudBNRSupported = false
    private var mSCloudBNRPHS2Supported = false
    /**
     * Starts from the version feature and is raised to at least 1 or 2 by the phase flags; for
     * example, no version with phase2 supported gives 2.
     */
    private var bnrPhase = 0
    var mBTAddress: String? = null
    var mActivity: Activity? = null
    var mFragment: Fragment? = null
    /**
     * Consent choices as JSON text, set by either setEULACheckedValToPref method and sent in
     * sendEulaFinishMessageToWatch; it stays null if neither ran.
     */
    private var mSendingData: String? = null
    private lateinit var mPermissionHelper: PermissionHelper
    /**
     * Read by checkCDM, handleCDMResult, CdmRecheckRunnable and permissionGranted, so init must
     * assign it first.
     */
    lateinit var mListener: ITncEndManagerListener

    /**
     * Example: version feature "1" with phase2 supported gives bnrPhase 2, so no backup-info
     * request is made, but a reset still starts because bnrPhase is above 0.
     */
    fun init(fragment: Fragment?, btAddress: String?, listener: ITncEndManagerListener) {
        mFragment = fragment
        mActivity = fragment?.activity
        mBTAddress = btAddress
        mListener = listener
        mPermissionHelper = PermissionHelper.getInstance(mActivity, this)
        bnrPhase = 0
        var bnrPhaseVersion = Utilities.getSupportFeatureWearable(mBTAddress, "support.scloudbackup.version")
        if (bnrPhaseVersion != null) {
            bnrPhase = Integer.valueOf(bnrPhaseVersion)
        }
        if (Utilities.isSupportFeatureWearable(mBTAddress, "support.scloudbackup.phase1") && bnrPhase < 1) {
            bnrPhase = 1
        }
        mSCloudBNRPHS2Supported = Utilities.isSupportFeatureWearable(mBTAddress, "support.scloudbackup.phase2")
        if (mSCloudBNRPHS2Supported && bnrPhase < 2) {
            bnrPhase = 2
        }
        mSCloudBNRSupported = bnrPhase > 0
        mIsRequredToSwitchToNextActivity = false
        HostManagerInterface.getInstance().logging(TAG, "initAfterHostManagerConnected() support BnR Phase1 : " + mSCloudBNRSupported
            + ", BnR Phase2 : " + mSCloudBNRPHS2Supported + " bnrPhase : " + bnrPhase)
        // The flag is raised even when backup is unsupported (bnrPhase 0), but finishTncProcess
        // only waits on it when mSCloudBNRSupported is true.
        if (bnrPhase < 2) {
            mIsSCloudRequestInProgress = true
            HostManagerInterface.getInstance().getCloudBNRInfo()
            HostManagerInterface.getInstance().setRestoreListener(mHandler)
        }
        // The waiting flag is set before doReset so that, if data is still exchanging, the
        // receiver's DATA_EXCHANGE_FINISHED branch knows to start the reset.
        if (mSCloudBNRSupported) {
            mIsWaitingToReset = true
            doReset()
        }
    }

    /**
     * Detaches the restore listener under the same phase condition init used to attach it.
     * Unregistering runs even if no receiver was registered; the exception is then caught.
     */
    fun release() {
        HostManagerInterface.getInstance().logging(TAG, "release() is called.")
        timerHandler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
        dismissWaitingProgressDialog()
        if (bnrPhase < 2) {
            HostManagerInterface.getInstance().setRestoreListener(null)
        }
        unregisterResetReceiver()
    }

    /**
     * The broadcast permission limits delivery to senders that hold the host manager permission.
     */
    private fun registerResetReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED")
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE")
        mActivity?.registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null)
    }

    /**
     * Both this receiver and mHandler finish a pending wait. Whichever completes second, with the
     * other flag already cleared and the finish button already pressed, calls
     * finishTncProcess again.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // SYSTEM_RESET_COMPLETE ends the reset wait and removes this receiver.
        // DATA_EXCHANGE_FINISHED starts the reset that doReset held back, but only while a reset
        // is still awaited.
        override fun onReceive(context: Context?, intent: Intent) {
            var action = intent.action
            if (action != null) {
                HostManagerInterface.getInstance().logging(TAG, "Action = " + action + " mIsSCloudRequestInProgress: " + mIsSCloudRequestInProgress +
                    "mIsRequredToSwitchToNextActivity: " + mIsRequredToSwitchToNextActivity)
                if ("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE" == action) {
                    mIsWaitingToReset = false
                    unregisterResetReceiver()
                    if (!mIsSCloudRequestInProgress) {
                        dismissWaitingProgressDialog()
                        // Both waits are over, so the timeout is cancelled and
                        // CloudResetTimeoutRunnable cannot run finishTncProcess a second time.
                        timerHandler.removeCallbacksAndMessages(null)
                        if (mIsRequredToSwitchToNextActivity) {
                            mIsRequredToSwitchToNextActivity = false
                            finishTncProcess()
                        }
                    }
                } else if ("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED" == action && mIsWaitingToReset) {
                    HostManagerInterface.getInstance().startReset(mBTAddress)
                }
            }
        }
    }

    /**
     * The receiver is registered before the reset starts so the completion broadcast cannot be
     * missed. While data is exchanging, the reset is left to the DATA_EXCHANGE_FINISHED broadcast.
     */
    private fun doReset() {
        Log.i(TAG, "doReset()")
        registerResetReceiver()
        if (!HostManagerInterface.getInstance().isDataExchanging) {
            Log.i(TAG, "isDataExchanging = false")
            HostManagerInterface.getInstance().startReset(mBTAddress)
        }
    }

    /**
     * Either defers and returns, or records the agreement, starts FOTA and calls
     * checkNextStepAndLaunch.
     */
    fun finishTncProcess() {
        HostManagerInterface.getInstance().logging(TAG, "finishTncProcess() starts..")
        HostManagerInterface.getInstance().logging(TAG, "finishTncProcess() mSCloudBNRSupported $mSCloudBNRSupported, mIsWaitingToReset "
            + mIsWaitingToReset + ", mIsSCloudRequestInProgress $mIsSCloudRequestInProgress")
        // While the reset or the backup info is still pending, the next step is deferred. This
        // runs again once both are done or the timeout ends the wait, so the FMM check, agreement,
        // FOTA start and login-state clearing below then run before the next step.
        if (mSCloudBNRSupported && (mIsWaitingToReset || mIsSCloudRequestInProgress)) {
            try {
                // Each deferral restarts the 60 second timer from zero instead of adding a second
                // one.
                timerHandler.removeCallbacksAndMessages(null)
                // Go on anyway if the reset or the cloud backup info does not arrive in time
                timerHandler.postDelayed(timerRunnable, 60000L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            startWaitingProgress()
            // Tells mReceiver and mHandler to call this method again once they clear the last
            // pending flag.
            mIsRequredToSwitchToNextActivity = true
            return
        }
        InlineCueUtils.checkFmmSupported(mActivity, MobileWebStoreUtils.getGearSerial(mActivity))
        Settings.System.putInt(mActivity, "wmanager_eula_agree", 1)
        HostManagerUtils.sendFOTAStart(mActivity)
        // On this model the login state is set to 0. From M on, it is written through the host
        // manager settings and sent to both call-forwarding targets; before M, it is written only
        // to the platform system settings.
        if (Utilities.isSKTModel()) {
            Log.i(TAG, "doEULAFinishProcess() : clear login state")
            var activity = mActivity
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putInt(mActivity, "tshare_login_state", 0)
                CallforwardingUtil.sendLoginStateToTshare(activity, 0)
                CallforwardingUtil.sendLoginStateToGear(activity, 0)
            } else {
                activity?.let { activity->
                    activity.contentResolver?.let { cr ->
                        android.provider.Settings.System.putInt(cr, "tshare_login_state", 0)
                    }
                }
            }
        }
        checkNextStepAndLaunch()
    }
    /**
     * The timeout action posted by finishTncProcess; being a var, it can be replaced before the
     * next deferral.
     */
    var timerRunnable: Runnable = CloudResetTimeoutRunnable

    /**
     * Carries only the timeout, so removing all its callbacks cancels it.
     */
    private val timerHandler = Handler(Looper.getMainLooper())

    /**
     * Gets restore-listener messages on the main thread. Only what 4100 is handled; its backup
     * info is read from backupToRestore and may be null.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 4100) {
                val data = msg.data
                mCloudBackupInfo = data.getParcelable("backupToRestore")
                mIsSCloudRequestInProgress = false
                HostManagerInterface.getInstance().logging(TAG, "SCLOUD BACKUP DATA " + mCloudBackupInfo.toString() +
                    "mIsWaitingToReset: " + mIsWaitingToReset + "mIsRequredToSwitchToNextActivity: " + mIsRequredToSwitchToNextActivity)
                // While the reset is still pending, the receiver's SYSTEM_RESET_COMPLETE branch
                // finishes the hand-off instead.
                if (!mIsWaitingToReset) {
                    dismissWaitingProgressDialog()
                    timerHandler.removeCallbacksAndMessages(null)
                    if (mIsRequredToSwitchToNextActivity) {
                        mIsRequredToSwitchToNextActivity = false
                        finishTncProcess()
                    }
                }
            }
        }
    }

    /**
     * Made non-cancelable so the user cannot leave while the reset or backup info is pending;
     * dismissWaitingProgressDialog closes it.
     */
    private fun startWaitingProgress() {
        Log.i(TAG, "startWaitingProgress() starts...")
        mWaitingProgressDialog = CommonDialog(mActivity, 0, 4, 0)
        mWaitingProgressDialog!!.createDialog()
        mWaitingProgressDialog!!.setMessage(mActivity?.getString(R.string.progressdialog_please_wait) ?: "")
        mWaitingProgressDialog!!.setCancelable(false)
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    fun dismissWaitingProgressDialog() {
        if (mWaitingProgressDialog != null && mWaitingProgressDialog!!.isShowing) {
            mWaitingProgressDialog?.dismiss()
        }
    }

    /**
     * The catch covers unregistering a receiver that is not registered; both release and the
     * reset-complete branch unregister.
     */
    private fun unregisterResetReceiver() {
        try {
            Log.i(TAG, "Unregister the reset receiver")
            mActivity?.unregisterReceiver(mReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A reactivation lock skips sending the agreement and always leads to account login. Examples:
     * unlocked and signed in sends the finish message and calls launchNextActivity; unlocked and
     * signed out sends it but opens login; locked opens login with mSendingData.
     */
    fun checkNextStepAndLaunch() {
        HostManagerInterface.getInstance().logging(TAG, "checkNextStepAndLaunch() starts ...")
        val isSupportRL = !isReactivationLocked()
        if (isSupportRL) {
            sendEulaFinishMessageToWatch()
        }
        if (isSupportRL && SamsungAccountUtils.isSignedIn(mActivity)) {
            launchNextActivity()
        } else {
            SetupWizardLaunchUtils.launchSALoginActivity(mActivity, mBTAddress, mSendingData)
        }
    }

    /**
     * Tries the next screens in a fixed order and stops at the first that launches: restore
     * fragment, accessibility, contacts move, battery optimization, eSIM (which also finishes the
     * activity), and finally the completion screen.
     */
    private fun launchNextActivity() {
        HostManagerInterface.getInstance().logging(TAG, "launchNextActivity() starts::mDeviceId = $mBTAddress")
        val bundle = Bundle()
        bundle.putString("deviceId", mBTAddress)
        val isSetSecondaryFunction = SetupWizardUtils.checkSecondaryFunctionBnR(mActivity, mBTAddress)
        // Restore is offered only when backup is supported, the secondary function check passes,
        // and isSCLoudBNRAvailable confirms the network and account.
        if (mSCloudBNRSupported && isSetSecondaryFunction && isSCLoudBNRAvailable()) {
            bundle.putBoolean("mSCloudBNRPHS1Supported", Utilities.isSupportFeatureWearable(mBTAddress, "support.scloudbackup.phase1"))
            bundle.putInt("bnrPhase", bnrPhase)
            // From phase 2 on, no backup info is attached and the restore page relies on bnrPhase
            // alone.
            if (bnrPhase >= 2) {
                Log.i(TAG, " mSCloudBNRPHS2Supported going to restore page ")
            } else if (mCloudBackupInfo != null && mCloudBackupInfo!!.errorCode == 0) {
                bundle.putParcelable("backupToRestore", mCloudBackupInfo)
            }
            (mActivity as? HMLaunchActivity)?.updateFragment(2006, bundle)
            return
        } else if (SetupWizardLaunchUtils.launchOOBEAccessibility(mActivity, mActivity, mBTAddress)) {
            return
        }
        val numberOfContacts = HostManagerInterface.getInstance().getNumberOfContacts(mBTAddress)
        if (SetupWizardLaunchUtils.launchOOBEMoveGearContacts(mActivity, mBTAddress, numberOfContacts, bundle)) {
            return
        } else if (SetupWizardLaunchUtils.launchOOBEBatteryOptimization(mActivity, mActivity)) {
            return
        } else if (ActivityLauncher.launchOOBEEsimActivity(mActivity, mBTAddress)) {
            mActivity?.finish()
            return
        }
        SetupWizardLaunchUtils.launchCompleteActivity(mActivity)
    }

    /**
     * With a non-null operator flag, China_Mobile and China_Telecom are always true and
     * China_Unicom follows the flag; with null, no operator keys are added. The SA log string
     * never lists operators.
     */
    fun setEULACheckedValToPrefForChina(cuOperatorChecked: Boolean?) {
        val jsonData = JSONObject()
        val checkedLog = setOptionalItemsForChina(jsonData)
        if (cuOperatorChecked != null) {
            try {
                jsonData.put("China_Mobile", true)
                jsonData.put("China_Telecom", true)
                jsonData.put("China_Unicom", cuOperatorChecked)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        updateOptionalItemsToPref(jsonData)
        mSendingData = jsonData.toString()
        SALogUtil.insertSALog("554", 5129L, "T&C_Next", checkedLog)
    }

    /**
     * The same flow as the China variant, except that the choices come from
     * TncItemModel.mSamsungOptionalItems.
     */
    fun setEULACheckedValToPref() {
        val jsonData = JSONObject()
        val checkedLog = setSamsungOptionalItems(jsonData)
        updateOptionalItemsToPref(jsonData)
        mSendingData = jsonData.toString()
        SALogUtil.insertSALog("554", 5129L, "T&C_Next", checkedLog)
    }

    /**
     * S-Voice is always true. ErrorLog and HERE keep the values already stored for the wearable;
     * anything other than "true" (ignoring case), null included, parses as false. Each of these
     * two is logged only when true.
     */
    private fun setOptionalItemsForChina(jsonData: JSONObject): String {
        var checkedLog = ""

        checkedLog += "S-Voice" + "\n"
        jsonData.put("S-Voice", true)

        val herePolicyString = HostManagerInterface.getInstance().getPreference(mBTAddress, "HERE")
        val herePolicy = java.lang.Boolean.parseBoolean(herePolicyString)

        val loggingString = HostManagerInterface.getInstance().getPreference(mBTAddress, "ErrorLog")
        val loggingPolicy = java.lang.Boolean.parseBoolean(loggingString)
        jsonData.put("ErrorLog", loggingPolicy)
        if (loggingPolicy) {
            checkedLog += "ErrorLog" + "\n"
        }
        jsonData.put("HERE", herePolicy)
        if (herePolicy) {
            checkedLog += "HERE" + "\n"
        }
        return checkedLog
    }

    /**
     * Unlike the China variant, ErrorLog and HERE are logged whenever their item is present,
     * checked or not; items with other ids are ignored, and missing items leave their keys out.
     */
    private fun setSamsungOptionalItems(jsonData: JSONObject): String {
        var checkedLog = ""

        checkedLog += "S-Voice" + "\n"
        jsonData.put("S-Voice", true)
        for (item in TncItemModel.mSamsungOptionalItems) {
            when (item.mId) {
                TncItemModel.SamsungItemType.SAMSUNG_SENDING_DIAGNOSTIC_DATA.id -> {
                    jsonData.put("ErrorLog", item.mIsChecked)
                    checkedLog += "ErrorLog" + "\n"
                }

                TncItemModel.SamsungItemType.HERE_PLATFORM.id -> {
                    jsonData.put("HERE", item.mIsChecked)
                    checkedLog += "HERE" + "\n"
                }
            }
        }
        return checkedLog
    }

    /**
     * Each value is stored as "true" or "false"; a value that getBoolean cannot read is skipped
     * after its JSONException, and the rest still get written.
     */
    private fun updateOptionalItemsToPref(jsonData: JSONObject) {
        val keys: Iterator<String> = jsonData.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            try {
                HostManagerInterface.getInstance().updatePreference(mBTAddress, key, jsonData.getBoolean(key).toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the exact string "true" counts as locked; null or any other text means unlocked.
     */
    private fun isReactivationLocked(): Boolean {
        val ret = HostManagerInterface.getInstance().getPreferenceWithFilename(mBTAddress, "scs_pref_RL", "isReactivationlocked")
        HostManagerInterface.getInstance().logging(TAG, "RL::isReactivationLocked() = $ret")
        return "true" == ret
    }

    /**
     * Needs one of the DataConnectionDialog checks to pass, Wi-Fi or mobile data to be connected,
     * and either an account sign-in when isSamsungDevice is true or a stored access token when it
     * is false. Example: isSamsungDevice false, Wi-Fi connected and a token but no sign-in returns
     * true.
     */
    private fun isSCLoudBNRAvailable(): Boolean {
        var ret = false
        if (mSCloudBNRSupported) {
            val isSamsungDevice = SharedCommonUtils.isSamsungDevice()
            var isSignedIn = SamsungAccountUtils.isSignedIn(mActivity)
            var token: String? = null
            if (!isSamsungDevice) {
                token = HostManagerInterface.getInstance().getPreferenceWithFilename(mBTAddress, "scs_pref_HM", "access_token")
            }
            val isNetworkAvailable = DataConnectionDialog.canDisplayBNRActivity(mActivity) || DataConnectionDialog.needToDisplayDataConnectionDialog(mActivity)
            val isNetworkConnected = SharedCommonUtils.isWiFiConnected(mActivity) || SharedCommonUtils.isMobileConnected(mActivity)
            HostManagerInterface.getInstance().logging(TAG, ("isSCLoudBNRAvailable" + "isSamsungDevice $isSamsungDevice" +
                " isSigned in $isSignedIn access token ${(token != null)} isNetworkAvailable $isNetworkAvailable isNetworkConnected $isNetworkConnected"))
            if (isNetworkAvailable && isNetworkConnected && ((isSamsungDevice && isSignedIn) || (!isSamsungDevice && token != null))) {
                ret = true
            }
        }
        HostManagerInterface.getInstance().logging(TAG, "isSCLoudBNRAvailable ret = $ret")
        return ret
    }

    /**
     * Sends the consent JSON and the finish message, clears the first-connection state, marks the
     * EULA done and setup complete in preferences, and broadcasts both intents.
     */
    fun sendEulaFinishMessageToWatch() {
        HostManagerInterface.getInstance().sendJSONDataFromUHM(mBTAddress, 7004, mSendingData)
        HostManagerInterface.getInstance().sendEULAFinishMessage(mBTAddress)
        val intent = Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive")
        BroadcastHelper.sendBroadcast(mActivity, intent)
        HostManagerInterface.getInstance().setIsFirstConnection(false)
        HostManagerInterface.getInstance().updatePreference(mBTAddress, "isEulaNeeded", false.toString())
        HostManagerInterface.getInstance().updatePreference(mBTAddress, "isSetupWizardComplete", true.toString())
        val eulaFinishedIntent = Intent("android.intent.hostmanager.action.EULA_FINISHED")
        BroadcastHelper.sendBroadcast(mActivity, eulaFinishedIntent)
    }

    /**
     * If the address is not associated, association starts with request code 99 and the outcome
     * comes later through the chooser launched by CdmLinkCallback. Otherwise it goes straight to
     * notification access, permissions and a positive result.
     */
    fun checkCDM() {
        val registerCDM = hasCompanionDevice(mBTAddress)
        HostManagerInterface.getInstance().logging(TAG, "tnc_continue_button.onClick() registerCDM ? $registerCDM")
        if (!registerCDM) {
            linkCompanionDeviceWithPackage(mBTAddress, 99)
        } else {
            requestNotificationAccess()
            checkForPermission()
            mListener.onCDMRegisterResult(true)
        }
    }

    /**
     * The pre-guide comes first whenever needToShowPreDialog is true; otherwise the helper checks
     * the permissions that need guidance.
     */
    fun checkForPermission() {
        HostManagerInterface.getInstance().logging(TAG, "checkForPermission()")
        if (needToShowPreDialog()) {
            mPermissionHelper.showPreGuideDialog()
        } else {
            mPermissionHelper.checkForPermissionNeedToGuide(true)
        }
    }

    /**
     * backgroundLocationAllowed is true when ACCESS_BACKGROUND_LOCATION is not yet granted and
     * false with no activity. So the pre-guide shows only after P, with that permission missing.
     */
    private fun needToShowPreDialog(): Boolean {
        val backgroundLocationAllowed = mFragment?.activity?.let {
            ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
        } ?: false
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.P) && backgroundLocationAllowed) {
            Log.i(TAG, "need to show pre dialog")
            return true
        }
        Log.i(TAG, "not need to show pre dialog")
        return false
    }

    /**
     * Forwards the helper's grant to the listener; a denial reaches no listener.
     */
    override fun permissionGranted() {
        mListener.onPermissionGranted()
    }

    override fun permissionDenied() {
    }

    /**
     * Passes the host's permission results to the helper created in init.
     */
    fun onPermissionResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        mPermissionHelper.onPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * RESULT_OK with the association already recorded continues at once. If it is not recorded
     * yet, CdmRecheckRunnable checks again after 2 seconds. Cancel reports false, and any other
     * result code reports nothing.
     */
    fun handleCDMResult(resultCode: Int, data: Intent?) {
        val registerCDM = hasCompanionDevice(mBTAddress)
        HostManagerInterface.getInstance().logging(TAG, "handleCDMResult() REQUEST_CODE_CDM_BEFORE_CONTINUE" +
            " registerCDM ? $registerCDM resultCode : $resultCode")
        if (resultCode == Activity.RESULT_OK) {
            if (registerCDM) {
                requestNotificationAccess()
                checkForPermission()
                mListener.onCDMRegisterResult(true)
            } else {
                Handler(Looper.getMainLooper()).postDelayed(CdmRecheckRunnable, 2000)
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mListener.onCDMRegisterResult(false)
        }
    }

    /**
     * Before O there is no companion device service, so every address counts as associated. From
     * O, each association string must equal the address exactly and case-sensitively; a null
     * address or missing activity gives false.
     */
    fun hasCompanionDevice(address: String?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val companionDeviceManager = mFragment?.activity?.getSystemService(Context.COMPANION_DEVICE_SERVICE) as? CompanionDeviceManager
            companionDeviceManager?.let { cdm ->
                for (assc in cdm.associations) {
                    if (address != null && address == assc) {
                        HostManagerInterface.getInstance().logging(TAG, "hasCompanionDevice")
                        return true
                    }
                }
                return false
            }
            return false
        }
        return true
    }

    /**
     * From O, it asks for a single-device association filtered to this Bluetooth address, and
     * CdmLinkCallback launches the chooser when a device is found. Below O, nothing is requested
     * and no result is reported.
     */
    private fun linkCompanionDeviceWithPackage(address: String?, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val deviceCallback = CdmLinkCallback(requestCode)
            val deviceManager = mFragment?.activity?.getSystemService(Context.COMPANION_DEVICE_SERVICE) as CompanionDeviceManager

            val deviceFilter = BluetoothDeviceFilter.Builder().setAddress(address).build()
            val pairingRequest =
                AssociationRequest.Builder().addDeviceFilter(deviceFilter).setSingleDevice(true).build()
            deviceManager.associate(pairingRequest, deviceCallback, null)
        }
    }

    /**
     * Returns true only when access was requested: an activity exists, notification access is
     * missing, the release is Q or later, and at least one association exists.
     */
    fun requestNotificationAccess(): Boolean {
        val activity = mFragment?.activity
        var ret = false
        if (activity != null) {
            if (!NotificationPermissionUtil.hasNotificationAccessPermission(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val deviceManager = activity.getSystemService(Context.COMPANION_DEVICE_SERVICE) as CompanionDeviceManager
                val associations = deviceManager.associations
                if (!associations.isEmpty()) {
                    deviceManager.requestNotificationAccess(NotificationPermissionUtil.getComponentName(activity))
                    Log.i(TAG, "requestNotificationAccess() requested...")
                    ret = true
                }
            }
        }
        return ret
    }

    /**
     * Implemented by whoever calls init. onCDMRegisterResult can come from checkCDM,
     * handleCDMResult or CdmRecheckRunnable, and onPermissionGranted from the permission helper.
     */
    interface ITncEndManagerListener {
        fun onCDMRegisterResult(isRegistered: Boolean)
        fun onPermissionGranted()
    }
}
