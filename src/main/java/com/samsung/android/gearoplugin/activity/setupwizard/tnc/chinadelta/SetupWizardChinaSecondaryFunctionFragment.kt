/*
 * Shows a setup-wizard screen of four optional consent lists (B&R, SCS, SOS and diagnostic), each
 * with its own agree-to-all checkbox, plus one master checkbox over all of them. The checked state
 * lives in the shared SecondaryFunctionItemModel. The adapters draw it, checkbox clicks write it
 * and then refresh the adapters, and adapter callbacks push the changes back into the checkboxes.
 * The next button saves each group's state to the host, then either hands off to another fragment
 * or ends the TNC process. The back button returns to the terms step and sets a flag that
 * onDestroy reads.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.HMLaunchActivity
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.SetupWizardTncBaseFragment
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncEndManager
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncOptionalItemAdapter
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log

class SetupWizardChinaSecondaryFunctionFragment : SetupWizardTncBaseFragment() {
    private val TAG = "OOB:${SetupWizardChinaSecondaryFunctionFragment::class.simpleName}"

    /**
     * Each adapter wraps one of the model's item lists. It is kept in a field so that checkbox
     * clicks can refresh that list after the model changes.
     */
    private var mBnRItemAdapter: TncOptionalItemAdapter? = null

    private var mSCSItemAdapter: TncOptionalItemAdapter? = null

    private var mSOSItemAdapter: TncOptionalItemAdapter? = null

    private var mDiagnosticItemAdapter: TncOptionalItemAdapter? = null

    /**
     * Found in onCreateView and wired in initButtons, where index 1 is next and index 0 is back.
     */
    private var mBottomButtonLayout: SetupwizardBottomLayout? = null

    // Set when back returns to the terms step, which sets the TNC manager up again.
    private var mIsBackToTerms = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view: View = inflater.inflate(R.layout.setupwizard_china_secondary_function_layout, container, false)
        checkMultiWindowMode(view)

        mBottomButtonLayout = view.findViewById(R.id.layout_bottom_button)
        return view
    }

    /**
     * The TNC manager is released here only when the flow ends on this screen; with the China
     * delta flow, or back to the terms step, it moves on to another fragment that still needs
     * the manager.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!supportChinaDelta() && !mIsBackToTerms) {
            TncEndManager.release()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pushes the root layout below the status bar: the top margin is the view's top plus the
        // status bar height, so a view at top 0 with a 63px bar gets a 63px top margin.
        val rootLayoutParams: ConstraintLayout.LayoutParams? = getView()!!.findViewById<ConstraintLayout>(R.id.tnc_root_layout)?.layoutParams as? ConstraintLayout.LayoutParams
        if (rootLayoutParams != null) {
            rootLayoutParams.setMargins(view.left, view.top + HostManagerUtils.getStatusBarHeight(view.context), view.right, view.bottom)
            // Assigning the params back to the view makes the new margins take effect.
            getView()!!.findViewById<ConstraintLayout>(R.id.tnc_root_layout)?.layoutParams = rootLayoutParams
        }

        // These steps need the view, so they run here rather than in onCreateView.
        init()
        initOptionalRecyclerview()
        initCheckBoxes()
        initButtons()
    }

    private fun init() {
        // Only logs the scroll view's tree observer and sets nothing up.
        Log.i(TAG, "init() observer : " + getView()!!.findViewById<NestedScrollView>(R.id.tnc_scrollview)?.viewTreeObserver)
    }

    private fun initOptionalRecyclerview() {
        // Must run before the adapters below are built, because each adapter is handed one of the
        // model's lists.
        SecondaryFunctionItemModel.initModel(activity)
        val layoutManagerBnR = getLayoutManager()
        mBnRItemAdapter = TncOptionalItemAdapter(activity, SecondaryFunctionItemModel.mBnRItems)
        getView()!!.findViewById<RecyclerView>(R.id.secondary_function_bnr_list)?.apply {
            layoutManager = layoutManagerBnR
            adapter = mBnRItemAdapter
        }

        val layoutManagerSCS = getLayoutManager()
        mSCSItemAdapter = TncOptionalItemAdapter(activity, SecondaryFunctionItemModel.mSCSItems)
        getView()!!.findViewById<RecyclerView>(R.id.secondary_function_scs_list)?.apply {
            layoutManager = layoutManagerSCS
            adapter = mSCSItemAdapter
        }

        val layoutManagerSOS = getLayoutManager()
        mSOSItemAdapter = TncOptionalItemAdapter(activity, SecondaryFunctionItemModel.mSOSItems)
        getView()!!.findViewById<RecyclerView>(R.id.secondary_function_sos_list)?.apply {
            layoutManager = layoutManagerSOS
            adapter = mSOSItemAdapter
        }

        val layoutManagerDiagnostic = getLayoutManager()
        mDiagnosticItemAdapter = TncOptionalItemAdapter(activity, SecondaryFunctionItemModel.mDiagnosticItems)
        getView()!!.findViewById<RecyclerView>(R.id.secondary_function_diagnostic_list)?.apply {
            layoutManager = layoutManagerDiagnostic
            adapter = mDiagnosticItemAdapter
        }

        // B&R has no group checkbox, so its callback ignores the flag and only recomputes the
        // master checkbox from the whole model.
        mBnRItemAdapter?.registerSelectAllCallbackListener { _ ->
            getView()!!.findViewById<CheckBox>(R.id.secondary_function_agree_to_all_checkbox)?.isChecked = SecondaryFunctionItemModel.isAllItemChecked()
        }
        // The other groups set their own checkbox to the state the adapter reports, then recompute
        // the master checkbox across all four lists.
        mSCSItemAdapter?.registerSelectAllCallbackListener { boolean ->
            getView()!!.findViewById<CheckBox>(R.id.scs_agree_to_all_checkbox)?.isChecked = boolean
            getView()!!.findViewById<CheckBox>(R.id.secondary_function_agree_to_all_checkbox)?.isChecked = SecondaryFunctionItemModel.isAllItemChecked()
        }
        mSOSItemAdapter?.registerSelectAllCallbackListener { boolean ->
            getView()!!.findViewById<CheckBox>(R.id.sos_agree_to_all_checkbox)?.isChecked = boolean
            getView()!!.findViewById<CheckBox>(R.id.secondary_function_agree_to_all_checkbox)?.isChecked = SecondaryFunctionItemModel.isAllItemChecked()
        }
        mDiagnosticItemAdapter?.registerSelectAllCallbackListener { boolean ->
            getView()!!.findViewById<CheckBox>(R.id.diagnostic_agree_to_all_checkbox)?.isChecked = boolean
            getView()!!.findViewById<CheckBox>(R.id.secondary_function_agree_to_all_checkbox)?.isChecked = SecondaryFunctionItemModel.isAllItemChecked()
        }
    }

    private fun initCheckBoxes() {
        // A group checkbox sets every item in its list to the checkbox's new state, then redraws
        // that list. Click listeners are not fired by the programmatic isChecked writes in the
        // adapter callbacks, so those writes do not loop back into the model.
        getView()!!.findViewById<CheckBox>(R.id.scs_agree_to_all_checkbox)?.setOnClickListener { view ->
            (view as? CheckBox)?.let {
                SecondaryFunctionItemModel.updateOptionalItemCheckedState(it.isChecked, SecondaryFunctionItemModel.mSCSItems)
                mSCSItemAdapter?.notifyDataSetChanged()
            }
        }

        getView()!!.findViewById<CheckBox>(R.id.sos_agree_to_all_checkbox)?.setOnClickListener { view ->
            (view as? CheckBox)?.let {
                SecondaryFunctionItemModel.updateOptionalItemCheckedState(it.isChecked, SecondaryFunctionItemModel.mSOSItems)
                mSOSItemAdapter?.notifyDataSetChanged()
            }
        }

        getView()!!.findViewById<CheckBox>(R.id.diagnostic_agree_to_all_checkbox)?.setOnClickListener { view ->
            (view as? CheckBox)?.let {
                SecondaryFunctionItemModel.updateOptionalItemCheckedState(it.isChecked, SecondaryFunctionItemModel.mDiagnosticItems)
                mDiagnosticItemAdapter?.notifyDataSetChanged()
            }
        }

        // The master checkbox applies its state to all four lists and redraws all four adapters.
        getView()!!.findViewById<CheckBox>(R.id.secondary_function_agree_to_all_checkbox)?.setOnClickListener { view ->
            (view as? CheckBox)?.let {
                SecondaryFunctionItemModel.updateOptionalItemCheckedState(it.isChecked, SecondaryFunctionItemModel.mBnRItems)
                SecondaryFunctionItemModel.updateOptionalItemCheckedState(it.isChecked, SecondaryFunctionItemModel.mSCSItems)
                SecondaryFunctionItemModel.updateOptionalItemCheckedState(it.isChecked, SecondaryFunctionItemModel.mSOSItems)
                SecondaryFunctionItemModel.updateOptionalItemCheckedState(it.isChecked, SecondaryFunctionItemModel.mDiagnosticItems)

                mBnRItemAdapter?.notifyDataSetChanged()
                mSCSItemAdapter?.notifyDataSetChanged()
                mSOSItemAdapter?.notifyDataSetChanged()
                mDiagnosticItemAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun initButtons() {
        // button 1: next
        mBottomButtonLayout?.setOnClickButtonListener(1) { view ->
            saveOptionalSecondaryFunctionItems()
            finishCurrentStep(false)
        }

        // button 0: back
        mBottomButtonLayout?.setOnClickButtonListener(0) { view ->
            finishCurrentStep(true)
        }
    }

    /**
     * Each group counts as agreed only when every item in it is checked, and the value is sent as
     * the string "true" or "false".
     */
    private fun saveOptionalSecondaryFunctionItems() {
        // save B&R item
        val bnrChecked = SecondaryFunctionItemModel.isSecondaryFunctionAllChecked(SecondaryFunctionItemModel.mBnRItems)
        // B&R and SOS are stored as preferences under keys that end in the Bluetooth address.
        HostManagerInterface.getInstance().updatePreference(mBTAddress, "SECONDARY_FUNCTION_BNR_${mBTAddress}", bnrChecked.toString())
        //save SCS item
        val scsChecked = SecondaryFunctionItemModel.isSecondaryFunctionAllChecked(SecondaryFunctionItemModel.mSCSItems)
        // SCS is not stored as a preference; its state is passed straight to the 3G connection
        // setting request.
        HostManagerInterface.getInstance().request3GConnectionSetting(scsChecked)
        //save SOS item
        val sosChecked = SecondaryFunctionItemModel.isSecondaryFunctionAllChecked(SecondaryFunctionItemModel.mSOSItems)
        HostManagerInterface.getInstance().updatePreference(mBTAddress, "SECONDARY_FUNCTION_SOS_${mBTAddress}", sosChecked.toString())
        //save Diagnostic item
        val diagnosticChecked = SecondaryFunctionItemModel.isSecondaryFunctionAllChecked(SecondaryFunctionItemModel.mDiagnosticItems)
        // The diagnostic choice is stored under the fixed key "ErrorLog", with no address suffix.
        HostManagerInterface.getInstance().updatePreference(mBTAddress, "ErrorLog", diagnosticChecked.toString())
        //log saved states
        HostManagerInterface.getInstance().logging(TAG, "saveOptionalSecondaryFunctionItems() bnrChecked : $bnrChecked scsChecked : $scsChecked sosChecked : $sosChecked diagnosticChecked : $diagnosticChecked")
    }

    /**
     * Returns a new manager on every call, since RecyclerView does not allow one LayoutManager to
     * be attached to two lists.
     */
    private fun getLayoutManager(): LinearLayoutManager {
        return object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            /**
             * With scrolling off in both directions, each list lays out at full height and moves
             * with the enclosing NestedScrollView.
             */
            override fun canScrollHorizontally(): Boolean {
                //No horizontal scroll in list
                return false
            }

            override fun canScrollVertically(): Boolean {
                //No vertical scroll in list
                return false
            }
        }
    }

    /**
     * Back returns to the terms step with the same arguments. Otherwise, with the China delta flow
     * the step hands off to another fragment with the same arguments, or the EULA state is
     * recorded and the whole TNC process ends.
     */
    private fun finishCurrentStep(isFromBackButton: Boolean) {
        if (isFromBackButton) {
            // Set before the fragment is replaced, so that onDestroy, which runs afterwards, sees
            // it and keeps the TNC manager.
            mIsBackToTerms = true
            (activity as? HMLaunchActivity)?.updateFragment(2014, arguments)
        } else if (supportChinaDelta()) {
            (activity as? HMLaunchActivity)?.updateFragment(2013, arguments)
        } else {
            //Save EULA is done
            TncEndManager.setEULACheckedValToPrefForChina(null)
            TncEndManager.finishTncProcess()
        }
    }

    /**
     * True only when the wearable reports the "voicecall" feature as "true" (compared
     * case-insensitively, so "TRUE" also counts) and the phone is a China model. A null or missing
     * feature value gives false. The check runs again on each call, once in onDestroy and once in
     * finishCurrentStep, and logs each time.
     */
    private fun supportChinaDelta(): Boolean {
        val wearableCallFeature = HostManagerUtils.getSupportFeatureWearable(mBTAddress, "voicecall")
        val result = "true".equals(wearableCallFeature, true) && HostManagerUtils.isChinaModel(activity)
        HostManagerInterface.getInstance().logging(TAG, "supportChinaDelta() result : $result, isLTEModel : $wearableCallFeature")
        return result
    }

}
