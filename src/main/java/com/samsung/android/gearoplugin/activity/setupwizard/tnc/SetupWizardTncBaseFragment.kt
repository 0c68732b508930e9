/*
 * Base for the setup wizard terms screens. In onCreate it reads the target watch's Bluetooth
 * address and name from the launching activity's intent and registers that address as the current
 * device. The other methods use mBTAddress to check watch features such as call and message
 * continuity and HERE support, to leave the wizard, and to pass context on. They rely on onCreate
 * having run first. Detail screens are pushed as fragments through HMLaunchActivity, and the HERE
 * terms open in a dialog with clickable links.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.ActivityStackManager
import com.samsung.android.gearoplugin.activity.HMLaunchActivity
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardEulaDetailFragment
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardPermissionsDetailFragment
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils
import com.samsung.android.gearoplugin.cards.CardUtils
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils

abstract class SetupWizardTncBaseFragment : Fragment() {
    private val TAG = "OOB:" + SetupWizardTncBaseFragment::class.java.simpleName
    /**
     * Watch address taken from the intent in onCreate; it stays null when there is no intent or
     * neither extra is present.
     */
    protected var mBTAddress: String? = null
    protected var mDeviceName: String? = null
    private val CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE = "com.samsung.android.mdecservice"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = activity?.intent
        if (intent != null) {
            // "device_address" wins over "deviceid"; with neither, the previous value (null on
            // first creation) is kept.
            mBTAddress = when {
                intent.hasExtra("device_address") -> intent.getStringExtra("device_address")
                intent.hasExtra("deviceid") -> intent.getStringExtra("deviceid")
                else -> mBTAddress
            }
            mDeviceName = intent.getStringExtra("device_name")
            // A missing or empty name extra falls back to the Bluetooth name looked up from the
            // address.
            if (mDeviceName.isNullOrEmpty()) {
                mDeviceName = SharedCommonUtils.getBTName(mBTAddress)
            }
        }
        CardUtils.setSHealthCardHidePref(activity, false)
        // Runs even when no address was found, so it can receive null.
        HostManagerUtils.setCurrentDeviceID(mBTAddress)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the title layout after a rotation or window resize; before the view exists,
        // view is null and nothing changes.
        checkMultiWindowMode(view)
    }

    /**
     * In multi-window mode the action bar layout is shown and the in-page title hidden, and
     * outside it the reverse. Below API 24, or without a view, nothing changes, and each view that
     * is missing from the layout is skipped.
     */
    open fun checkMultiWindowMode(view: View?) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i(TAG, "MULTI::isInMultiWindowMode() = " + activity?.isInMultiWindowMode())
            if (activity != null && activity!!.isInMultiWindowMode) {
                val viewGroup = view.findViewById<LinearLayout>(R.id.actionbar_layout)
                viewGroup?.visibility = View.VISIBLE
                val textView = view.findViewById<TextView>(R.id.tnc_title_text)
                textView?.visibility = View.GONE
            } else {
                val viewGroup = view.findViewById<LinearLayout>(R.id.actionbar_layout)
                viewGroup?.visibility = View.GONE
                val textView = view.findViewById<TextView>(R.id.tnc_title_text)
                textView?.visibility = View.VISIBLE
            }
        }
    }

    open fun exitSetupWizard() {
        Log.i(TAG, "CM::exitSetupWizard() starts...")
        // Order: turn off AC mode for this watch, start the welcome activity, then clear this
        // package's task history.
        HostManagerInterface.getInstance().turnOffACMode(mBTAddress, false)
        HostManagerUtils.startTUHMWelcomeActivity(activity, mBTAddress)
        ActivityStackManager.getInstance().removeTaskHistory(activity, "com.samsung.android.gearoplugin")
    }

    fun showCMCPrivacyPolicyDetails() {
        val url = SetupWizardUtils.getCMCPrivacyPolicyUrl(activity)
        Log.i(TAG, "onClickCMCLegal()::url = $url")
        // ACTION_VIEW hands the URL to whatever app handles it; startActivity throws if no app
        // does.
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(i)
    }

    /**
     * Nothing opens when the host activity is not an HMLaunchActivity.
     */
    fun showPermissionDetails(mode: String) {
        // Reuses this fragment's own argument bundle, so the device extras carry over and
        // "tnc_mode" is also added to this fragment's arguments; a new bundle is used when there
        // are none.
        val args = arguments ?: Bundle()
        args.putString("tnc_mode", mode)
        (activity as? HMLaunchActivity)?.addFragment(SetupWizardPermissionsDetailFragment(), args)
    }

    /**
     * Passes this fragment's arguments unchanged, or an empty bundle, and does nothing outside
     * HMLaunchActivity.
     */
    fun showEulaDetails() {
        (activity as? HMLaunchActivity)?.addFragment(
            SetupWizardEulaDetailFragment(), arguments ?: Bundle()
        )
    }

    /**
     * True only when the watch reports "support.gear.cmc" with a value other than empty or "false"
     * (case ignored) and the package in the constant is installed on the phone. For example,
     * "TRUE" with the package installed gives true, while "false" gives false whatever is
     * installed.
     */
    val isSupportCMCPrivacyPolicy: Boolean
        get() {
            val isCMCServiceInstalled: Boolean
            val isCMCServiceProperty: String?
            isCMCServiceInstalled = SharedCommonUtils.isExistPackage(activity, CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE)
            isCMCServiceProperty = HostManagerUtils.getSupportFeatureWearable(mBTAddress, "support.gear.cmc")
            return if (TextUtils.isEmpty(isCMCServiceProperty) || "false".equals(isCMCServiceProperty, ignoreCase = true)) {
                false
            } else {
                isCMCServiceInstalled
            }
        }

    // HERE EULA and privacy policy apply outside Korea, China and Japan on Gear OS 3.0 or later
    val isSupportHEREPlatform: Boolean
        get() {
            var isSupportHERE: Boolean
            // An unknown watch with no status gives false.
            val deviceInfo = HostManagerInterface.getInstance().getWearableStatus(mBTAddress)
            if (null != deviceInfo) {
                val salesCode = deviceInfo.salesCode
                Log.i(TncItemModel.TAG, "isSupportHEREPlatform() salesCode=$salesCode")
                // True for sales codes from the Korean, Chinese or Japanese regions.
                val salesCodeFlag = (HostManagerUtils.isKoreaRegionGearSVoiceSamsung(salesCode)
                        || HostManagerUtils.isChinaRegionGearSVoiceSamsung(salesCode)
                        || HostManagerUtils.isJapanRegionGearSVoiceSamsung(salesCode))

                val softwareVersionFlag: Boolean
                val currentVersionOfGearOS = HostManagerUtils.compareGearOSVersion(activity, "3.0")

                // Results of compareGearOSVersion at or above HostManagerUtils.SAME count as
                // passing the "3.0" check.
                if (HostManagerUtils.SAME <= currentVersionOfGearOS) {
                    softwareVersionFlag = true
                } else {
                    softwareVersionFlag = false
                }

                // HERE is supported only when the sales code is outside those regions and the
                // version check passed.
                if (salesCodeFlag || !softwareVersionFlag) {
                    isSupportHERE = false
                } else {
                    isSupportHERE = true
                }
            } else {
                isSupportHERE = false
            }
            Log.i(TncItemModel.TAG, "isSupportHEREPlatform() support : $isSupportHERE")
            return isSupportHERE
        }

    fun showHEREDetails() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let { context ->
            val title = context.getString(R.string.title_eula)
            var content = getString(R.string.tnc_here_detail)
            // Fills the two placeholders in tnc_here_detail with anchor tags for the terms and
            // privacy pages.
            content = String.format(content,
                "<a href=\"http://here.com/terms/service-terms\">http://here.com/terms/service-terms</a>",
                "<a href=\"http://here.com/privacy/privacy-policy\">http://here.com/privacy/privacy-policy</a>"
            )

            // Html.fromHtml folds plain newlines into spaces, so line breaks must become <br>
            // tags.
            content = content.replace("\n", "<br>")
            val dialogBuilder = AlertDialog.Builder(context, R.style.myDialogTheme)
            dialogBuilder.setTitle(title)
            dialogBuilder.setMessage(Html.fromHtml(content))
            val mPositive = context.resources?.getString(R.string.ok)
            dialogBuilder.setPositiveButton(mPositive) { dialog, _ -> dialog?.dismiss() }

            val alert = dialogBuilder.create()

            // The message view only exists once the dialog has been shown
            alert.show()
            alert?.findViewById<View>(android.R.id.message)?.let { msgView ->
                val messageText = msgView as TextView
                // LinkMovementMethod makes the anchors from fromHtml clickable, and the auto-link
                // mask also covers bare web addresses.
                messageText.movementMethod = LinkMovementMethod.getInstance()
                messageText.setAutoLinkMask(Linkify.WEB_URLS)
                messageText.isClickable = true
            }
        }
    }
}
