/*
 * Runs the terms-and-conditions step of the watch setup wizard. It picks a regional TncMode once
 * in onCreate, builds the title and clickable legal text for that mode, and defers the rest of
 * setup until the host manager is connected. At that point it fills the optional-items list, binds
 * TncEndManager to this fragment with a listener, and starts a watch account sign-in where the
 * watch supports it. Tapping next disables the button, may run a Korean age check, and then hands
 * off to TncEndManager.checkCDM. The button is re-enabled when a CDM result arrives, when the age
 * dialog is cancelled, or when age verification fails.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.gearoplugin.HostManagerApplication
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.SetupWizardTncBaseFragment
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncEndManager
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncOptionalItemAdapter
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils
import com.samsung.android.gearoplugin.activity.setupwizard.verifyage.SelfVerifyWebViewActivity
import com.samsung.android.gearoplugin.activity.setupwizard.verifyage.VerifyAgeManager
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils
import com.samsung.android.uhm.framework.BaseHostManagerInterface

import java.util.Locale

/**
 * The next-button flow depends on shared state across callbacks: mMode is set before any view
 * work, and mAgeVerified persists between taps so a passed age check is not repeated.
 */
class SetupWizardTncFragment : SetupWizardTncBaseFragment() {
    /**
     * Assigned in onCreateView. While a request runs, the next button is dimmed to 0.4 alpha and
     * disabled, and it is restored to 1.0 and enabled when that request ends.
     */
    private var mBottomButtonLayout: SetupwizardBottomLayout? = null
    /**
     * Assigned in onCreate through initMode, before onViewCreated reads it; reading it any earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mMode: TncMode
    private var mOptionalItemAdapter: TncOptionalItemAdapter? = null
    private var mTitleView: TextView? = null
    internal val TAG = "OOB:" + SetupWizardTncFragment::class.java.simpleName
    /**
     * Once true, later next taps in KOREA mode skip VerifyAgeManager. It is set by the listener
     * below when no check is needed, or by a successful 999 result.
     */
    internal var mAgeVerified = false
    /**
     * Receives the age from VerifyAgeManager and moves the handling onto the UI thread, because it
     * shows a dialog and touches the button. If the activity is gone, nothing runs and the button
     * stays disabled.
     */
    private var mVerifyAgeListener = object : ((Int) -> Unit) {
        override fun invoke(age: Int) {
            activity?.runOnUiThread {
                // Both ends are inclusive. Age 13 gives needed and shows the dialog, age 14 goes
                // straight to checkCDM, and a negative value such as -1 falls outside the range
                // and is also treated as not needed.
                val isNeeded = age in 0..13
                HostManagerInterface.getInstance().logging(TAG,"mVerifyAgeListener, isNeeded : $isNeeded")
                mAgeVerified = !isNeeded
                if (isNeeded) {
                    showVerifyAgeNeededDialog()
                } else {
                    TncEndManager.checkCDM()
                }
            }
        }
    }

    /**
     * Selects which legal text and links are shown, whether the next button is relabelled, and
     * whether the age check can run.
     */
    enum class TncMode {
        GDPR, TURKEY, KOREA, US, NON_GDPR
    }

    /*-------------------------------------------------------------
        life cycle
    --------------------------------------------------------------*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onCreateView and onViewCreated, since initViews and the link-text
        // builders branch on mMode.
        initMode()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.setupwizard_tnc_layout, container, false)

        mBottomButtonLayout = rootView.findViewById(R.id.layout_bottom_button)
        mTitleView = rootView.findViewById(R.id.title_text)

        // check in multi-window mode
        checkMultiWindowMode(rootView)

        return rootView
    }

    override fun onViewCreated(view : View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs only the views and mMode, so it runs before the host manager is ready; the click
        // handler reads mBTAddress later, at tap time.
        initViews()

        // connect to the host manager first if it is not available yet
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            connectHostManager()
        } else {
            initAfterHostManagerConnected()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume() starts...")
        // Called on every resume, not just the first, so it also runs when the user returns to
        // this page.
        HostManagerInterface.getInstance().initObserver()
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestory() starts")

        // Pairs with the TncEndManager.init call in initAfterHostManagerConnected.
        TncEndManager?.release()

        super.onDestroy()
    }

    private fun initMode() {
        Log.i(TAG, "initMode() starts")

        // The first matching check wins, so order matters. A device that passes both the GDPR and
        // the Turkey checks gets GDPR, and one that matches none gets NON_GDPR.
        mMode = when {
            SetupWizardUtils.isSupportGDPR(activity) -> TncMode.GDPR
            SetupWizardUtils.isTurkey(activity) -> TncMode.TURKEY
            SetupWizardUtils.isKorea(activity) -> TncMode.KOREA
            SetupWizardUtils.isUS(activity) -> TncMode.US
            else -> TncMode.NON_GDPR
        }
    }

    /**
     * The positive button starts SelfVerifyWebViewActivity from the host activity with code 999,
     * which is handled by the 999 branch of onActivityResult. The negative button restores the
     * next button so the user can tap it again.
     */
    internal fun showVerifyAgeNeededDialog() {
        // If the fragment is detached, no dialog appears and the next button stays disabled.
        val activity = activity ?: return

        val builder = AlertDialog.Builder(activity, R.style.myDialogTheme).apply {
            setTitle(R.string.setupwizard_verify_age_under_14_title)
            setMessage(R.string.setupwizard_verify_age_under_14_desc)
            setPositiveButton(R.string.setupwizard_verify_age_verify) { dialog, _ ->
                dialog?.dismiss()

                val intent = Intent()
                intent.setClass(activity, SelfVerifyWebViewActivity::class.java)
                // 999: verify age request
                this@SetupWizardTncFragment.activity?.startActivityForResult(intent, 999)
            }
            setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog?.dismiss()
                mBottomButtonLayout?.setNextButtonAlpha(1.0f)
                mBottomButtonLayout?.setNextButtonEnable(true)
            }
        }

        builder.create().show()
    }

    private fun initViews() {
        // Logs the mode and the scroll view's tree observer, which is null-safe if the view or ID
        // is absent.
        Log.i(TAG, "init() mMode : $mMode observer : " + view?.findViewById<NestedScrollView>(R.id.tnc_scrollview)?.viewTreeObserver)

        mTitleView?.apply {
            // The title is formatted with the simplified Bluetooth name of mDeviceName. If
            // resources is null, the title becomes an empty string.
            text = this@SetupWizardTncFragment.resources?.getString(R.string.oobe_tnc_title, SharedCommonUtils.getSimpleBTName(mDeviceName)) ?: ""
        }

        // True only for NON_GDPR, KOREA and US. In GDPR and TURKEY modes, button 1 keeps the text
        // set in the layout.
        val isGDPR = (mMode == TncMode.NON_GDPR || mMode == TncMode.KOREA || mMode == TncMode.US)
        if (isGDPR) {
            mBottomButtonLayout?.setButtonText(1, getString(R.string.privacypolicy_agree))
        }

        // The button is disabled first so that repeated taps cannot start a second age check or
        // CDM check while one is pending.
        mBottomButtonLayout?.setOnClickButtonListener(1, View.OnClickListener {
            activity?.apply {
                mBottomButtonLayout?.setNextButtonAlpha(0.4f)
                mBottomButtonLayout?.setNextButtonEnable(false)

                val isSASigned = SamsungAccountUtils.isSignedIn(activity)
                Log.i(TAG, "initContinueButton() mMode : " + mMode.toString() + ", mAgeVerified : " + mAgeVerified + ", isSASigned : " + isSASigned)

                // The age check runs only when all four conditions hold. For example, KOREA while
                // not signed in, or with an empty address, goes straight to checkCDM.
                if (mMode == TncMode.KOREA  && isSASigned && !mAgeVerified && !mBTAddress.isNullOrEmpty()) {
                    VerifyAgeManager.isVerifyAgeNeeded(this, mBTAddress!!, mVerifyAgeListener)
                } else {
                    TncEndManager.checkCDM()
                }
            }
        })

        // The CMC variant adds a CMC privacy-policy link and a second phrase to every mode's text.
        if (isSupportCMCPrivacyPolicy) {
            initLinkTextWithCMC()
        } else {
            initLinkText()
        }
    }

    private fun initRecyclerView() {
        // Scrolling is turned off in both directions, so the list never scrolls on its own and its
        // parent layout handles scrolling.
        val verticalLayoutManager = object : LinearLayoutManager(activity, VERTICAL, false) {
            override fun canScrollVertically(): Boolean { return false }
            override fun canScrollHorizontally(): Boolean { return false }
        }

        // Fills the shared TncItemModel.mSamsungOptionalItems list for this mode. It must run
        // before the adapter is built, because the adapter, the agree-all checkbox and
        // updateOptionalItemCheckedState all work on that same list.
        TncItemModel.initSamsungOptionalModel(activity, this, mMode, isSupportHEREPlatform)
        mOptionalItemAdapter = TncOptionalItemAdapter(activity, TncItemModel.mSamsungOptionalItems)
        view?.findViewById<RecyclerView>(R.id.tnc_optional_recyclerview)?.apply {
            layoutManager = verticalLayoutManager
            adapter = mOptionalItemAdapter
        }

        // The agree-all row is made visible only when there are two or more items; with zero or
        // one item it keeps its layout visibility.
        if (TncItemModel.mSamsungOptionalItems.count() > 1) {
            view?.findViewById<LinearLayout>(R.id.tnc_agree_to_all_layout)?.apply {
                visibility = View.VISIBLE
            }

            view?.findViewById<CheckBox>(R.id.tnc_agree_to_all_checkbox)?.apply {
                setOnClickListener {
                    // Reads the state the click has just toggled, applies it to every optional
                    // item, and then redraws the whole list.
                    val checked = view?.findViewById<CheckBox>(R.id.tnc_agree_to_all_checkbox)?.isChecked
                    checked?.let {
                        TncItemModel.updateOptionalItemCheckedState(it, TncItemModel.mSamsungOptionalItems)
                        mOptionalItemAdapter?.notifyDataSetChanged()
                    }
                }
            }

            mOptionalItemAdapter?.apply {
                // The adapter reports whether all items are now selected. Setting isChecked does
                // not fire the OnClickListener above, so this cannot loop back into updating every
                // item.
                registerSelectAllCallbackListener { result ->
                    view?.findViewById<CheckBox>(R.id.tnc_agree_to_all_checkbox)?.apply {
                        isChecked = result
                    }
                }
            }
        }
    }

    private fun connectHostManager() {
        // The callback is queued before init so that it is already in place when the connection
        // completes.
        HostManagerInterface.getInstance().addConnCallbackToQ(object : BaseHostManagerInterface.OnConnectedCb {
            override fun onConnected() {
                initAfterHostManagerConnected()
                // Removes itself after the first run, so a later reconnection does not repeat this
                // setup.
                HostManagerInterface.getInstance().removeConnCallbackToQ(this, 0)
            }
        }, 0)

        HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext())
    }

    /**
     * Builds the list, registers logging and install events for the watch address, binds
     * TncEndManager, and then starts the account step. Both the onConnected path and the
     * already-available path call it.
     */
    private fun initAfterHostManagerConnected() {
        initRecyclerView()

        HostManagerInterface.getInstance().registerGearLogs(mBTAddress)
        HostManagerInterface.getInstance().registerITEventForTpkInstallation(mBTAddress)

        TncEndManager.init(this@SetupWizardTncFragment, mBTAddress, object : TncEndManager.ITncEndManagerListener {
            // Turns the watch CMC setting on, stores the EULA-checked flag, and ends the terms
            // step.
            override fun onPermissionGranted() {
                HostManagerInterface.getInstance().logging(TAG, "permissionGranted() start request cmc setting...")
                HostManagerInterface.getInstance().requestWatchCMCSetting(mBTAddress, 0, "on")
                TncEndManager.setEULACheckedValToPref()
                TncEndManager.finishTncProcess()
            }

            // The next button is restored whether or not registration succeeded, so the user can
            // retry.
            override fun onCDMRegisterResult(isRegistered: Boolean) {
                // re-enable the next button
                Log.i(TAG, "onCDMRegisterResult() isRegistered ? : $isRegistered")
                mBottomButtonLayout?.setNextButtonAlpha(1.0f)
                mBottomButtonLayout?.setNextButtonEnable(true)
            }
        })

        // Nothing in the account step runs unless the watch reports this feature.
        val isSupportSAWear = Utilities.isSupportFeatureWearable(mBTAddress, "support.samsung.account")
        val isSASigned = SamsungAccountUtils.isSignedIn(activity)
        HostManagerInterface.getInstance().logging(TAG, "initOOBEInitialProcess() support watch sa client : $isSupportSAWear isSignedIn : $isSASigned")
        if (isSupportSAWear) {
            var requestStarted = false
            if (isSASigned) {
                // The flag is read and then reset to false, so a stored request is honoured only
                // once. For example, a stored true skips the request, leaves requestStarted false,
                // and lets the next pass request again.
                val isAlreadyRequested: Boolean = HostManagerInterface.getInstance().getPreBooleanWithFilename(mBTAddress, "scs_pref_HM", "oobe_watch_login_requested")
                HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mBTAddress, "scs_pref_HM", "oobe_watch_login_requested", false)
                if (!isAlreadyRequested) {
                    val getAuthCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_GEAR_SA_LOGIN)
                    requestStarted = HostManagerInterface.getInstance().requestAuthCode(getAuthCode, mBTAddress, null)
                }
                HostManagerInterface.getInstance().logging(TAG, "initOOBEInitialProcess() request watch SA sign-in, requested? $requestStarted" + " alreadyRequested : $isAlreadyRequested")
            } else {
                // When the phone is not signed in, the watch is sent login info instead of an
                // auth-code request.
                HostManagerInterface.getInstance().sendSALoginInfo()
            }
        }
    }

    /**
     * For each mode, this picks the CMC strings, toggles the phrase3 and permissions views, and
     * attaches click spans. Each findViewById call followed by !! throws if the view is gone or
     * the ID is missing from the layout.
     */
    private fun initLinkTextWithCMC() {
        val detailTextPhrase1: String
        val detailTextPhrase2: String
        val detailTextPhrase3: String

        when (mMode) {
            TncMode.GDPR -> {
                detailTextPhrase1 = getString(R.string.setupwizard_tnc_desc_phrase1_gdpr_cmc)
                detailTextPhrase2 = getString(R.string.setupwizard_tnc_desc_cmc_phrase)
                // detailTextPhrase3 is assigned and read only in this branch, and phrase3 is made
                // visible only here.
                detailTextPhrase3 = getString(R.string.setupwizard_tnc_desc_phrase2_gdpr)

                view?.findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<TextView>(R.id.tnc_description_phrase3)?.apply {
                    visibility = View.VISIBLE
                }

                // Two links in phrase1: the privacy notice first, then the CMC privacy policy. The
                // EULA link goes into phrase3 instead.
                SetupWizardUtils.makeDoubleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_phrase1)!!, detailTextPhrase1, { showPrivacyNoticeDetail() },  { showCMCPrivacyPolicyDetails() })
                view?.findViewById<TextView>(R.id.tnc_description_phrase2)?.apply {
                    text = detailTextPhrase2
                }
                SetupWizardUtils.makeSingleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_phrase3)!!, detailTextPhrase3, 1, 2,  { showEulaDetails() })
            }
            TncMode.US, TncMode.NON_GDPR -> {
                // The outer branch limits mMode to these two values, so the else arm only
                // satisfies the exhaustive when.
                detailTextPhrase1 = when (mMode) {
                    TncMode.NON_GDPR -> getString(R.string.setupwizard_tnc_desc_phrase1_non_gdpr_kr_cmc)
                    TncMode.US -> getString(R.string.setupwizard_tnc_desc_phrase1_us_cmc)
                    else -> ""
                }
                detailTextPhrase2 = getString(R.string.setupwizard_tnc_desc_cmc_phrase)

                view?.findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.GONE
                }

                // Three links in phrase1, in order: EULA, privacy notice, CMC privacy policy.
                SetupWizardUtils.makeTripleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_phrase1)!!, detailTextPhrase1, { showEulaDetails() }, { showPrivacyNoticeDetail() },  { showCMCPrivacyPolicyDetails() })
                view?.findViewById<TextView>(R.id.tnc_description_phrase2)?.apply {
                    text = detailTextPhrase2
                }
            }
            TncMode.KOREA -> {
                detailTextPhrase1 = getString(R.string.setupwizard_tnc_desc_phrase1_non_gdpr_kr_cmc)
                detailTextPhrase2 = getString(R.string.setupwizard_tnc_desc_cmc_phrase)

                SetupWizardUtils.makeTripleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_phrase1)!!, detailTextPhrase1, { showEulaDetails() }, { showPrivacyNoticeDetail() },  { showCMCPrivacyPolicyDetails() })
                view?.findViewById<TextView>(R.id.tnc_description_phrase2)?.apply {
                    text = detailTextPhrase2
                }

                // KOREA is the only CMC mode that shows the permissions line.
                view?.findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.VISIBLE
                }

                val detailTextPermissions = getString(R.string.setupwizard_tnc_desc_permissions_global)
                // The mode name is passed as text, here "KOREA".
                SetupWizardUtils.makeSingleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_permissions)!!, detailTextPermissions, 1, 2,  { showPermissionDetails(mMode.toString()) })
            }
            TncMode.TURKEY -> {
                detailTextPhrase1 = getString(R.string.setupwizard_tnc_desc_phrase1_turkey_cmc)
                detailTextPhrase2 = getString(R.string.setupwizard_tnc_desc_cmc_phrase)

                view?.findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.GONE
                }

                SetupWizardUtils.makeDoubleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_phrase1)!!, detailTextPhrase1, { showPrivacyNoticeDetail() }, { showCMCPrivacyPolicyDetails() })
                view?.findViewById<TextView>(R.id.tnc_description_phrase2)?.apply {
                    text = detailTextPhrase2
                }
            }
            else -> {}
        }
    }

    /**
     * The variant without CMC. phrase2 text is used only in GDPR mode, and every other mode hides
     * the phrase2 view.
     */
    private fun initLinkText() {
        val detailTextPhrase1: String
        val detailTextPhrase2: String

        when (mMode) {
            TncMode.GDPR -> {
                detailTextPhrase1 = getString(R.string.setupwizard_tnc_desc_phrase1_gdpr)
                detailTextPhrase2 = getString(R.string.setupwizard_tnc_desc_phrase2_gdpr)
                view?.findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.GONE
                }

                // In GDPR mode the privacy notice and EULA links sit in two separate TextViews,
                // one link each.
                SetupWizardUtils.makeSingleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_phrase1)!!, detailTextPhrase1, 1, 2,  { showPrivacyNoticeDetail() })
                SetupWizardUtils.makeSingleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_phrase2)!!, detailTextPhrase2, 1, 2,  { showEulaDetails() })
            }
            TncMode.US, TncMode.NON_GDPR -> {
                detailTextPhrase1 = when (mMode) {
                    TncMode.NON_GDPR -> getString(R.string.setupwizard_tnc_desc_phrase1_non_gdpr_kr)
                    TncMode.US -> getString(R.string.setupwizard_tnc_desc_phrase1_us)
                    else -> ""
                }

                view?.findViewById<TextView>(R.id.tnc_description_phrase2)?.apply {
                    visibility = View.GONE
                }

                view?.findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.GONE
                }

                // The EULA link comes before the privacy-notice link, the reverse of the GDPR
                // order.
                SetupWizardUtils.makeDoubleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_phrase1)!!, detailTextPhrase1, { showEulaDetails() }, { showPrivacyNoticeDetail() })
            }
            TncMode.TURKEY -> {
                detailTextPhrase1 = getString(R.string.setupwizard_tnc_desc_phrase1_turkey)
                view?.findViewById<TextView>(R.id.tnc_description_phrase2)?.apply {
                    visibility = View.GONE
                }
                view?.findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.GONE
                }

                // TURKEY shows only a EULA link, with no privacy-notice link in this variant.
                SetupWizardUtils.makeSingleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_phrase1)!!, detailTextPhrase1, 1, 2,  { showEulaDetails() })
            }
            TncMode.KOREA -> {
                // Both arms return the same string, so KOREA uses the same phrase1 as NON_GDPR.
                detailTextPhrase1 = when (mMode) {
                    TncMode.KOREA -> getString(R.string.setupwizard_tnc_desc_phrase1_non_gdpr_kr)
                    else -> getString(R.string.setupwizard_tnc_desc_phrase1_non_gdpr_kr)
                }

                view?.findViewById<TextView>(R.id.tnc_description_phrase2)?.apply {
                    visibility = View.GONE
                }

                SetupWizardUtils.makeDoubleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_phrase1)!!, detailTextPhrase1, { showEulaDetails() }, { showPrivacyNoticeDetail() })

                // As in the CMC variant, the permissions line is shown only in KOREA mode.
                view?.findViewById<TextView>(R.id.tnc_description_permissions)?.apply {
                    visibility = View.VISIBLE
                }

                val detailTextPermissions = getString(R.string.setupwizard_tnc_desc_permissions_global)
                SetupWizardUtils.makeSingleClickableSpanText(resources, view?.findViewById(R.id.tnc_description_permissions)!!, detailTextPermissions, 1, 2,  { showPermissionDetails(mMode.toString()) })
            }
            else -> {}
        }
    }

    /**
     * Request code 99 is forwarded to TncEndManager. Request code 999 either marks the age as
     * verified and continues, or restores the button. Any other code is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        HostManagerInterface.getInstance().logging(TAG, "onActivityResult() starts .. requestCode : $requestCode resultCode : $resultCode ")

        when (requestCode) {
            // CDM request
            99 -> {
                TncEndManager.handleCDMResult(resultCode, data)
            }
            // verify age request
            999 -> {
                Log.i(TAG, "onActivityResult() REQUEST_CODE_VERIFY_AGE, resultCode : $resultCode")

                // Any result other than the success constant, including a cancel, re-enables the
                // next button without setting mAgeVerified.
                if (SelfVerifyWebViewActivity.VERIFY_AGE_RESULT_SUCCESS == resultCode) {
                    mAgeVerified = true
                    TncEndManager.checkCDM()
                } else {
                    mBottomButtonLayout?.setNextButtonAlpha(1.0f)
                    mBottomButtonLayout?.setNextButtonEnable(true)
                }
            }
        }
    }

    /**
     * Opens a dialog with the privacy text from SetupWizardUtils, with links made clickable after
     * the dialog is shown.
     */
    fun showPrivacyNoticeDetail() {
        var titleText = getString(R.string.setupwizard_privacy_notice_detail_title)

        // Compares the default locale's language name as written in English, case-insensitively; a
        // Korean locale replaces the title with the fixed literal below.
        if ("korean".equals(Locale.getDefault().getDisplayLanguage(Locale.ENGLISH), ignoreCase = true)) {
            titleText = "개인정보 수집•이용 동의서"
        }

        this@SetupWizardTncFragment.activity?.apply {
            AlertDialog.Builder(this, R.style.myDialogTheme).apply {
                setTitle(titleText)
                setMessage(SetupWizardUtils.getPrivacyText(this@SetupWizardTncFragment.activity, true))
                setPositiveButton(resources?.getString(R.string.ok)) { dialog, _ -> dialog?.dismiss() }
            }.create().apply {
                // show() builds the content, so the message view exists only after it.
                show()

                findViewById<TextView>(android.R.id.message)?.apply {
                    // 1 is Linkify.WEB_URLS, so web addresses in the message become links. It is
                    // set first, because the movement method sets the shown text again.
                    autoLinkMask = 1
                    movementMethod = LinkMovementMethod.getInstance()
                    isClickable = true
                }
            }
        }
    }

    /**
     * Builds a legal-notice dialog from four diagnostic strings. It returns without a dialog if
     * the fragment is detached.
     */
    fun showDiagnosticDataDetails() {
        val activity = this.activity ?: return

        val titleText = activity.getString(R.string.setupwizard_tnc_lagal_notices)
        // The body is string 010, then a blank line, then strings 020, 030 and 040 joined with no
        // separators.
        val bodyText = activity.getString(R.string.setupwizard_tnc_diagnostic_010) + "\n\n" +
                activity.getString(R.string.setupwizard_tnc_diagnostic_020) +
                activity.getString(R.string.setupwizard_tnc_diagnostic_030) +
                activity.getString(R.string.setupwizard_tnc_diagnostic_040)

        AlertDialog.Builder(activity, R.style.myDialogTheme).apply {
            setTitle(titleText)
            setMessage(bodyText)
            setPositiveButton(activity.resources?.getString(R.string.ok)) { dialog, _ -> dialog?.dismiss() }
        }.create().apply {
            findViewById<TextView>(android.R.id.message)?.apply {
                movementMethod = LinkMovementMethod.getInstance()
                autoLinkMask = 1
                isClickable = true
            }

            show()
        }
    }

    /**
     * Logs every permission and grant result, then forwards them to TncEndManager, which is where
     * onPermissionGranted in the listener is triggered.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Log.i(TAG, "onRequestPermissionsResult() requestCode: $requestCode")
        for (info in permissions) {
            Log.i(TAG, "onRequestPermissionsResult() info: $info")
        }
        for (res in grantResults) {
            Log.i(TAG, "onRequestPermissionsResult() res: $res")
        }

        TncEndManager.onPermissionResult(requestCode, permissions, grantResults)
    }
}
