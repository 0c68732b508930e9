/*
 * Shows an agreement dialog with two consent checkboxes and an agree-to-all checkbox, and reports
 * which button the user pressed through a caller-supplied listener. The two-argument constructor
 * stores the fragment manager and listener, and onCreate dismisses any instance built without
 * them. onCreateDialog inflates the custom layout into an AlertDialog. Once the dialog is shown,
 * onStart looks up the views, disables the positive button, keeps the three checkboxes in step,
 * and turns the two details texts into links that open details dialogs on the stored fragment
 * manager.
 */
package com.samsung.android.gearoplugin.commonui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta.ChinaTncDetailsDialogFragment

class ChinaSCSAgreementDialog() : DialogFragment() {

    // The fragment manager recreates the dialog with the no-argument constructor, after a rotation
    // or a process restore. The caller's listener cannot be kept in the arguments, so the
    // recreated dialog closes and the caller shows its stored setting again.
    lateinit var mFragmentManager: FragmentManager
    lateinit var mListener: IDialogButtonListener

    /**
     * This constructor is the only place that sets both lateinit fields; the no-argument
     * constructor leaves them unset, which onCreate tests.
     */
    constructor(mFragmentManager: FragmentManager, mListener: IDialogButtonListener) : this() {
        this.mFragmentManager = mFragmentManager
        this.mListener = mListener
    }

    var mDetails1: TextView? = null
    var mDetails2: TextView? = null
    var mCheckbox1: CheckBox? = null
    var mCheckbox2: CheckBox? = null
    var mAllCheckbox: CheckBox? = null
    var mPositiveButton: Button? = null
    var mNegativeButton: Button? = null
    var mView: View? = null
    lateinit var mDialog: AlertDialog

    interface IDialogButtonListener {
        fun onPositiveButtonPressed()
        fun onNegativeButtonPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading an unset lateinit mListener from a button handler would throw
        // UninitializedPropertyAccessException. dismissAllowingStateLoss also works after the
        // state has been saved.
        if (!this::mListener.isInitialized) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached.
        val builder = AlertDialog.Builder(activity!!, R.style.myDialogTheme)
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        // If the cast yields null, mView stays null and the dialog has only a title and buttons;
        // every later view lookup tolerates this.
        inflater?.let { mView = it.inflate(R.layout.china_scs_agreement_dialog, null) }
        builder.setTitle(R.string.bnr_except_remoteconnection)
            .setView(mView)
            .setPositiveButton(R.string.privacypolicy_agree) { dialogInterface, _ ->
                mListener.onPositiveButtonPressed()
                dialogInterface?.dismiss()
            }
            .setNegativeButton(R.string.disagree) { dialogInterface, _ ->
                mListener.onNegativeButtonPressed()
                dialogInterface?.dismiss()
            }
            .setCancelable(false)
        // Kept in a field so initViewItems can fetch the dialog's buttons later.
        mDialog = builder.create().apply { setCanceledOnTouchOutside(false) }
        return mDialog
    }

    override fun onStart() {
        super.onStart()
        // AlertDialog creates its buttons only when it is shown, which super.onStart does, so
        // getButton must come after it.
        initViewItems()
    }

    private fun initViewItems() {
        mDetails1 = mView?.findViewById(R.id.collection_details)
        mDetails2 = mView?.findViewById(R.id.cross_border_details)
        mCheckbox1 = mView?.findViewById(R.id.collection_checkbox)
        mCheckbox2 = mView?.findViewById(R.id.cross_border_checkbox)
        mAllCheckbox = mView?.findViewById(R.id.agree_to_all_checkbox)
        // Positive button stays disabled until both agreements are checked
        mPositiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        mPositiveButton?.isEnabled = false

        // The margins apply only when the inflated view carries FrameLayout parameters. The 18 and
        // 24 dp values are converted to pixels for the screen density.
        val layoutParam = mView?.layoutParams as? FrameLayout.LayoutParams
        layoutParam?.marginStart = UIUtils.convertDpToPx(context, 18f)
        layoutParam?.marginEnd = UIUtils.convertDpToPx(context, 24f)
        mView?.layoutParams = layoutParam

        initDetailsText(mDetails1) {
            ChinaTncDetailsDialogFragment(SetupWizardConst.ChinaSecondaryFunctionType.SCS_COLLECTION_PERSONAL_INFORMATION)
                .show(mFragmentManager, "")
        }

        initDetailsText(mDetails2) {
            ChinaTncDetailsDialogFragment(SetupWizardConst.ChinaSecondaryFunctionType.SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION)
                .show(mFragmentManager, "")
        }

        initAllCheckbox()
    }

    private fun initAllCheckbox() {
        // Elvis binds tighter than &&, so a missing second box counts as unchecked. For example,
        // checking box 1 while box 2 is clear gives false, so agree-all stays clear and the
        // positive button stays disabled.
        mCheckbox1?.setOnCheckedChangeListener { _, isChecked ->
            val result = isChecked && mCheckbox2?.isChecked ?: false
            mAllCheckbox?.isChecked = result
            mPositiveButton?.isEnabled = result
        }
        mCheckbox2?.setOnCheckedChangeListener { _, isChecked ->
            val result = isChecked && mCheckbox1?.isChecked ?: false
            mAllCheckbox?.isChecked = result
            mPositiveButton?.isEnabled = result
        }
        mAllCheckbox?.setOnClickListener {
            val result = mAllCheckbox?.isChecked ?: false
            mCheckbox1?.isChecked = result
            mCheckbox2?.isChecked = result
            mPositiveButton?.isEnabled = result
        }
    }

    private fun initDetailsText(details: TextView?, action: () -> Unit) {
        val detailsText = getString(R.string.setupwizard_tnc_optional_details)
        val textSpannable = SpannableStringBuilder(detailsText)
        textSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) { action() }
            override fun updateDrawState(ds: TextPaint) { ds.isUnderlineText = true }
        }, 0, detailsText.count(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        details?.apply {
            text = textSpannable
            isClickable = true
            // ClickableSpan receives taps only with LinkMovementMethod. The transparent highlight
            // hides the pressed-link background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }
}
