/*
 * Drives a terms-and-conditions setup-wizard screen: it lays out a title, a list of optional
 * agreements, clickable links to legal texts and a bottom bar whose next button stays dimmed until
 * the required boxes are ticked. Once the view exists it waits for HostManagerInterface to be
 * available, connecting first if needed, and only then wires TncEndManager, the item list, the
 * link text and the buttons, in that order. Checkbox clicks and adapter callbacks all go through
 * handleAllItemChecked, which derives both the select-all box and the next button from
 * TncItemChinaModel. Pressing next hands control to TncEndManager, whose listener callbacks
 * re-enable the button or save preferences and move the activity on.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.content.Context
import android.content.DialogInterface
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.gearoplugin.HostManagerApplication
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.HMLaunchActivity
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.SetupWizardTncBaseFragment
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncEndManager
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncOptionalItemAdapter
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils
import com.samsung.android.uhm.framework.BaseHostManagerInterface

/**
 * Fragment for one setup-wizard terms step; item state lives in TncItemChinaModel rather than in
 * this class, so the checkbox views and the model must be kept in step by the click handlers.
 */
class SetupWizardTncChinaFragment : SetupWizardTncBaseFragment() {
    /**
     * Log tag prefixed with "OOB:" so this class's lines group with the other setup-wizard logs.
     */
    private val TAG = "OOB:" + SetupWizardTncChinaFragment::class.java.simpleName
    private var mBottomButtonLayout: SetupwizardBottomLayout? = null
    private var mTitleView: TextView? = null
    /**
     * Created in initOptionalRecyclerview; stays null until the host manager is available, which
     * is why every use is null-checked.
     */
    private var mOptionalItemAdapter: TncOptionalItemAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        val v: View = inflater.inflate(R.layout.setupwizard_china_tnc_layout, container, false)
        mBottomButtonLayout = v.findViewById(R.id.layout_bottom_button)
        mTitleView = v.findViewById(R.id.tnc_fragment_title)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pushes the root layout down by the status bar height so its top is not drawn under the
        // status bar; only applied when the root's params are ConstraintLayout params.
        val contentsRootLayout: ConstraintLayout? =
            requireView().findViewById(R.id.tnc_root_layout)
        val lp = if (contentsRootLayout != null) contentsRootLayout.layoutParams else null
        if (lp is ConstraintLayout.LayoutParams) {
            lp.setMargins(
                view.left,
                view.top + HostManagerUtils.getStatusBarHeight(view.context),
                view.right,
                view.bottom
            )
            requireView().findViewById<View?>(R.id.tnc_root_layout)
                ?.setLayoutParams(lp)
        }
        // The title embeds the short Bluetooth name built from mDeviceName.
        if (mTitleView != null) {
            var titleText = ""
            titleText = if (this.resources != null) {
                this.resources.getString(
                    R.string.oobe_tnc_title,
                    SharedCommonUtils.getSimpleBTName(mDeviceName)
                )
            } else {
                ""
            }
            mTitleView!!.text = titleText
        }

        // Next starts dimmed and disabled; it is enabled later only by onCDMRegisterResult or by
        // handleAllItemChecked.
        mBottomButtonLayout?.setNextButtonAlpha(0.4f)
        mBottomButtonLayout?.setNextButtonEnable(false)
        // Every later init step calls HostManagerInterface, so they run at once when it is
        // available and otherwise only after the connection callback fires.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            connectHostManager()
        } else {
            initAfterHostManagerConnected()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume() starts...")
        HostManagerInterface.getInstance().initObserver()
    }

    private fun connectHostManager() {
        // One-shot callback: after running the init steps it removes itself from the queue, so a
        // later reconnect does not run them a second time.
        val connCb: BaseHostManagerInterface.OnConnectedCb = object: BaseHostManagerInterface.OnConnectedCb {
            override fun onConnected() {
                initAfterHostManagerConnected()
                HostManagerInterface.getInstance().removeConnCallbackToQ(this, 0);
            }
        }

        // The callback is queued before init is called, using the same 0 argument as the removal
        // in onConnected.
        HostManagerInterface.getInstance().addConnCallbackToQ(connCb, 0);
        HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
    }

    /**
     * Order matters: init registers the TncEndManager listener and the under-14 handler,
     * initOptionalRecyclerview fills TncItemChinaModel, which the later handlers read, and the
     * continue button is wired last.
     */
    private fun initAfterHostManagerConnected() {
        init()
        initOptionalRecyclerview()
        initLinkText()
        initContinueButton()
    }

    private fun init() {
        // The listener is how TncEndManager reports back after next is pressed; it captures this
        // fragment and mBTAddress.
        TncEndManager.init(this, mBTAddress, object : TncEndManager.ITncEndManagerListener {
            override fun onPermissionGranted() {
                // Saves the optional choices first, then requests the watch setting, then asks the
                // hosting HMLaunchActivity to switch fragments with the current arguments; if the
                // activity is of another type, no switch happens.
                saveOptionalItemsToPreference()
                HostManagerInterface.getInstance().requestWatchCMCSetting(mBTAddress, 0, "on")
                val launchActivity: HMLaunchActivity? = activity as? HMLaunchActivity
                if (launchActivity != null) {
                    launchActivity.updateFragment(2015, arguments)
                }
                HostManagerInterface.getInstance().logging(
                    TAG,
                    "permissionGranted() start request cmc setting..."
                )
            }

            // Re-enables next whatever isRegistered is, undoing the disable done when next was
            // pressed.
            override fun onCDMRegisterResult(isRegistered: Boolean) {
                HostManagerInterface.getInstance()
                    .logging(TAG, "onCDMRegisterResult() isRegistered ? : $isRegistered")

                mBottomButtonLayout?.setNextButtonAlpha(1.0f)
                mBottomButtonLayout?.setNextButtonEnable(true)
            }
        })

        // Clicking the under-14 box recomputes the select-all box and next button from the model's
        // current item state.
        val checkBox = requireView().findViewById<CheckBox?>(R.id.tnc_under_14_checkbox)
        checkBox?.setOnClickListener(View.OnClickListener {
            handleAllItemChecked(
                TncItemChinaModel.isAllItemChecked(),
                TncItemChinaModel.isEssentialItemChecked()
            )
        })
        HostManagerInterface.getInstance().logging(
            TAG,
            "init() observer : " + requireView().findViewById<NestedScrollView?>(R.id.tnc_scrollview)?.viewTreeObserver
        )
    }

    private fun initOptionalRecyclerview() {
        // Scrolling is disabled on both axes so the list never scrolls on its own, leaving
        // scrolling to the enclosing layout.
        val layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }

        val isGiantVaultAppVisible = isSupportHEREPlatform
        //add models
        TncItemChinaModel?.initModel(this, activity, isGiantVaultAppVisible)
        mOptionalItemAdapter = TncOptionalItemAdapter(activity, TncItemChinaModel.mItems)
        val recyclerView = requireView().findViewById<RecyclerView?>(R.id.tnc_optional_recyclerview)
        if (recyclerView != null) {
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = mOptionalItemAdapter
        }

        //select all item
        if (TncItemChinaModel?.mItems!!.size > 1) {
            val allLayout: LinearLayout? =
                requireView().findViewById(R.id.tnc_agree_to_all_layout)
            if (allLayout != null) {
                allLayout.visibility = View.VISIBLE
            }
            val allCheckbox =
                requireView().findViewById<CheckBox?>(R.id.tnc_agree_to_all_checkbox)
            allCheckbox?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var checked: Boolean
                    if (v is CheckBox) {
                        checked = v.isChecked
                        // Select-all writes its own state into every item and into the under-14
                        // box, so ticking it also satisfies the under-14 rule in
                        // handleAllItemChecked.
                        TncItemChinaModel.updateOptionalItemCheckedState(checked, TncItemChinaModel.mItems)
                        if (mOptionalItemAdapter != null) {
                            mOptionalItemAdapter!!.notifyDataSetChanged()
                        }
                        requireView().findViewById<CheckBox?>(R.id.tnc_under_14_checkbox)
                            ?.isChecked = checked
                        handleAllItemChecked(
                            TncItemChinaModel.isAllItemChecked(),
                            TncItemChinaModel.isEssentialItemChecked()
                        )
                    }
                }
            })

            // When a single item is toggled in the list, the adapter reports whether all are
            // checked, and the essential state is read fresh from the model.
            if (mOptionalItemAdapter != null) {
                mOptionalItemAdapter!!.registerSelectAllCallbackListener { tncItemAllChecked -> handleAllItemChecked(tncItemAllChecked, TncItemChinaModel.isEssentialItemChecked()) }
            }
        }
    }

    private fun initLinkText() {
        // With isSupportCMCPrivacyPolicy the first phrase gets three clickable spans, the third
        // opening the CMC policy, and the second phrase is shown; otherwise two spans are made and
        // the second phrase is hidden.
        if (isSupportCMCPrivacyPolicy) {
            val tncPhrase1 = getString(R.string.setupwizard_tnc_desc_phrase1_with_cmc_chn)
            SetupWizardUtils.makeTripleClickableSpanText(
                resources,
                requireView().findViewById<TextView?>(R.id.tnc_description_phrase1),
                tncPhrase1,
                { this.showEulaDetails() },
                { this.showPrivacyNoticeDetail() },
                { this.showCMCPrivacyPolicyDetails() })

            val tncPhrase2 = getString(R.string.setupwizard_tnc_desc_cmc_phrase)
            requireView().findViewById<TextView?>(R.id.tnc_description_phrase2)
                ?.setVisibility(View.VISIBLE)
            requireView().findViewById<TextView?>(R.id.tnc_description_phrase2)
                ?.setText(tncPhrase2)
        } else {
            val tncPhrase1 = getString(R.string.setupwizard_tnc_desc_phrase1_chn)
            SetupWizardUtils.makeDoubleClickableSpanText(
                resources,
                requireView().findViewById<TextView?>(R.id.tnc_description_phrase1),
                tncPhrase1,
                { this.showEulaDetails() },
                { this.showPrivacyNoticeDetail() })
            requireView().findViewById<TextView?>(R.id.tnc_description_phrase2)
                ?.setVisibility(View.GONE)
        }
        requireView().findViewById<TextView?>(R.id.tnc_description_permissions)
            ?.setVisibility(View.VISIBLE)
        val tncPermissions = getString(R.string.setupwizard_tnc_desc_permissions_global)

        // The permissions sentence is always shown, with one clickable span that opens the
        // permission details for "CHINA".
        SetupWizardUtils.makeSingleClickableSpanText(
            resources,
            requireView().findViewById<TextView?>(R.id.tnc_description_permissions),
            tncPermissions,
            1,
            2,
            { this.showPermissionDetails("CHINA") })
    }

    /**
     * Only the one item type matched in the loop is persisted, stored under the key "HERE" as the
     * string "true" or "false"; other items are not saved here.
     */
    private fun saveOptionalItemsToPreference() {
        for (item in TncItemChinaModel!!.mItems!!) {
            if (item.mId == TncItemModel.SamsungItemType.HERE_PLATFORM.id) {
                HostManagerInterface.getInstance().logging(
                    TAG,
                    "saveOptionalItemsToPreference() HERE agreed? : " + item.mIsChecked
                )
                HostManagerInterface.getInstance().updatePreference(
                    mBTAddress,
                    "HERE",
                    item.mIsChecked.toString()
                )
            }
        }
    }

    /**
     * Button ids are 1 for next and 0 for previous.
     */
    private fun initContinueButton() {
        // 1: next button
        mBottomButtonLayout?.setOnClickButtonListener(
            1
        ) {
            // Next disables itself at once so repeated taps cannot start a second check;
            // onCDMRegisterResult turns it back on.
            mBottomButtonLayout?.setNextButtonAlpha(0.4f)
            mBottomButtonLayout?.setNextButtonEnable(false)
            // The account sign-in state is only logged; it does not change what checkCDM is called
            // with.
            val isSASigned = SamsungAccountUtils.isSignedIn(activity)
            HostManagerInterface.getInstance()
                .logging(TAG, "initContinueButton() isSASigned : $isSASigned")
            TncEndManager.checkCDM()
        }

        // 0: previous button
        mBottomButtonLayout?.setOnClickButtonListener(0, View.OnClickListener {
            // Previous does not go back a step; it shows the exit popup for this device address.
            SetupWizardUtils.showExitPopup(
                this@SetupWizardTncChinaFragment,
                mBTAddress
            )
        })
    }

    /**
     * Example: with the essential items checked but the under-14 box clear, select-all is cleared
     * and next is disabled at alpha 0.4; ticking the under-14 box then gives alpha 1.0 and
     * enabled.
     */
    private fun handleAllItemChecked(tncItemAllChecked: Boolean, essentialChecked: Boolean) {
        val agreeUnder14 =
            requireView().findViewById<CheckBox?>(R.id.tnc_under_14_checkbox)
        val agreeUnder14State = agreeUnder14?.isChecked ?: false
        val selectAllCheckBox =
            requireView().findViewById<CheckBox?>(R.id.tnc_agree_to_all_checkbox)
        // Select-all shows checked only when every item and the under-14 box are checked.
        selectAllCheckBox?.isChecked = tncItemAllChecked && agreeUnder14State

        val nextEnable = essentialChecked && agreeUnder14State
        val buttonAlpha = if (nextEnable) 1.0f else 0.4f
        mBottomButtonLayout?.setNextButtonAlpha(buttonAlpha)
        mBottomButtonLayout?.setNextButtonEnable(nextEnable)
    }

    /**
     * Public so the clickable span built in initLinkText can open it.
     */
    fun showPrivacyNoticeDetail() {
        val privacyNoticeTitle =
            getString(R.string.setupwizard_privacy_notice_detail_title)

        val context = activity
        if (context != null) {

            // A null notice text is passed on as an empty string, and its single clickable span
            // opens showPrivacyPolicyDetail on top of this dialog.
            val privacyStepStr: String? = SetupWizardUtils.getPrivacyNoticeForChina(context)

            val mBuilder = AlertDialog.Builder(context, R.style.myDialogTheme)
            mBuilder.setTitle(privacyNoticeTitle)
            // Inflated with no parent because AlertDialog.setView attaches it; if inflation yields
            // nothing, the dialog shows only the title and the OK button.
            val messageView = (if(activity != null) activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) else null)?.let { (it as? LayoutInflater)?.inflate(R.layout.setupwizard_detail_dialog_layout, null) }
            HostManagerInterface.getInstance().logging(TAG, "showPrivacyNoticeDetail() starts ... messageView ? " + messageView)
            if (messageView != null) {
                (messageView.findViewById<View>(R.id.message_text) as TextView?)?.let {
                    SetupWizardUtils.makeSingleClickableSpanText(
                        it.resources,
                        it,
                        privacyStepStr ?: "",
                        1,
                        2
                    ) { this.showPrivacyPolicyDetail() }
                }
                mBuilder.setView(messageView)
            }
            // OK only dismisses; the dialog leaves no state behind.
            mBuilder.setPositiveButton(context.resources?.getString(R.string.ok)) { dialog: DialogInterface?, _: Int ->
                dialog?.dismiss()
            }
            val dialog: AlertDialog = mBuilder.create()
            dialog.show()
        }
    }

    fun showPrivacyPolicyDetail() {
        val appname = getString(R.string.gearmanager_app_name)
        val format = getString(R.string.setupwizard_privacy_policy_detail_title)
        // The title format takes the app name as its single argument.
        val privacyPolicyTitle = String.format(format, appname)

        val context = activity
        if (context != null) {
            val mBuilder = AlertDialog.Builder(context, R.style.myDialogTheme)
            mBuilder.setTitle(privacyPolicyTitle)
            val messageView = (if(activity != null) activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) else null)?.let { (it as? LayoutInflater)?.inflate(R.layout.setupwizard_detail_dialog_layout, null) }
            if (messageView != null) {
                val textviewMessage = messageView.findViewById<View>(R.id.message_text) as TextView?
                if (textviewMessage != null) {
                    textviewMessage.text = SetupWizardUtils.getPrivacyPolicyForChina(context)
                    // LinkMovementMethod makes links inside the returned policy text tappable
                    // instead of plain text.
                    textviewMessage.movementMethod = LinkMovementMethod.getInstance()
                }
                mBuilder.setView(messageView)
            }
            mBuilder.setPositiveButton(context.resources?.getString(R.string.ok)) { dialog: DialogInterface?, _: Int -> dialog?.dismiss() }
            val dialog = mBuilder.create()
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 99 is handed to TncEndManager; other results are ignored, and super is
        // not called.
        if (requestCode == 99) {
            TncEndManager.handleCDMResult(resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        Log.i(TAG, "onRequestPermissionsResult() requestCode: $requestCode")
        for (s in permissions) {
            Log.i(TAG, "onRequestPermissionsResult() info: $s")
        }
        for (res in grantResults) {
            Log.i(TAG, "onRequestPermissionsResult() res: $res")
        }
        // Permission results are logged one by one, then forwarded whole to TncEndManager, which
        // in turn may call onPermissionGranted on the listener set in init.
        TncEndManager.onPermissionResult(requestCode, permissions, grantResults)
    }
}
