/*
 * Shows a modal detail dialog for one China terms item: the stored function type picks a title and
 * a body text from string resources, the body goes into a TextView inflated from a dialog layout,
 * and a single OK button closes the dialog. The type lives in the fragment arguments, so it must
 * be set, by the one-argument constructor or the mType setter, before the dialog is created.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst.ChinaSecondaryFunctionType

class ChinaTncDetailsDialogFragment() : DialogFragment() {

    // Kept in the arguments, so the fragment manager can recreate the dialog with the no-argument
    // constructor, after a rotation or a process restore, and show the same type.
    var mType: ChinaSecondaryFunctionType
        get() = requireArguments().getSerializable("type") as ChinaSecondaryFunctionType
        set(value) { arguments = Bundle().apply { putSerializable("type", value) } }

    /**
     * Writing through the mType setter stores the type in a fresh arguments bundle and replaces
     * any earlier arguments. Reading it later throws if no arguments were ever set.
     */
    constructor(mType: ChinaSecondaryFunctionType) : this() {
        this.mType = mType
    }

    /**
     * Turns the type into title and body strings, then builds the dialog. Both strings start
     * empty, so a type with no branch below gives a dialog with a blank title and message and only
     * the OK button.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The non-null assertion throws if the fragment is not attached to an activity. The
        // builder uses the app's dialog theme.
        val builder = AlertDialog.Builder(activity!!, R.style.myDialogTheme)
        var mDetailDialogTitle = ""
        var mDetailDialogBody = ""

        when (mType) {
            ChinaSecondaryFunctionType.BASIC_COLLECTION_PERSONAL_INFORMATION -> {
                mDetailDialogTitle = getString(R.string.setupwizard_china_tnc_collection_personal_information)
                // The basic collection notice is two strings joined by a blank line; it is the
                // only body here built from more than one resource.
                mDetailDialogBody = getString(R.string.setupwizard_china_tnc_basic_collection_details1) + "\n\n" +
                        getString(R.string.setupwizard_china_tnc_basic_collection_details2)
            }
            ChinaSecondaryFunctionType.BASIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION -> {
                // Several types share a title. For example, the cross-border transfer title is
                // used by the basic, SOS, diagnostic and SCS cases, so only the body string tells
                // them apart.
                mDetailDialogTitle = getString(R.string.setupwizard_china_tnc_cross_border_transfer)
                mDetailDialogBody = getString(R.string.setupwizard_china_tnc_basic_cross_border_details)
            }
            ChinaSecondaryFunctionType.SOS_COLLECTION_SENSITIVE_INFORMATION -> {
                mDetailDialogTitle = getString(R.string.setupwizard_china_tnc_collection_sensitive_information)
                mDetailDialogBody = getString(R.string.setupwizard_china_tnc_sos_collection_sensitive_details)
            }
            ChinaSecondaryFunctionType.SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION -> {
                mDetailDialogTitle = getString(R.string.setupwizard_china_tnc_cross_border_transfer)
                mDetailDialogBody = getString(R.string.setupwizard_china_tnc_sos_cross_border_details)
            }
            ChinaSecondaryFunctionType.SOS_SHARING_PERSONAL_INFORMATION -> {
                mDetailDialogTitle = getString(R.string.setupwizard_china_tnc_sharing_personal_information)
                mDetailDialogBody = getString(R.string.setupwizard_china_tnc_sos_sharing_details)
            }
            ChinaSecondaryFunctionType.DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION -> {
                mDetailDialogTitle = getString(R.string.setupwizard_china_tnc_collection_personal_information)
                mDetailDialogBody = getString(R.string.setupwizard_china_tnc_diagnostic_collection_details)
            }
            ChinaSecondaryFunctionType.DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION -> {
                mDetailDialogTitle = getString(R.string.setupwizard_china_tnc_cross_border_transfer)
                mDetailDialogBody = getString(R.string.setupwizard_china_tnc_diagnostic_cross_border_details)
            }
            ChinaSecondaryFunctionType.BNR_COLLECTION_PERSONAL_INFORMATION -> {
                mDetailDialogTitle = getString(R.string.setupwizard_china_tnc_collection_personal_information)
                mDetailDialogBody = getString(R.string.setupwizard_china_tnc_bnr_collection_details)
            }
            ChinaSecondaryFunctionType.SCS_COLLECTION_PERSONAL_INFORMATION -> {
                mDetailDialogTitle = getString(R.string.setupwizard_china_tnc_collection_personal_information)
                mDetailDialogBody = getString(R.string.setupwizard_china_tnc_scs_collection_details)
            }
            ChinaSecondaryFunctionType.SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION -> {
                mDetailDialogTitle = getString(R.string.setupwizard_china_tnc_cross_border_transfer)
                mDetailDialogBody = getString(R.string.setupwizard_china_tnc_scs_cross_border_details)
            }
            else -> {
            }
        }

        builder.setTitle(mDetailDialogTitle)
        // If the inflater service can't be obtained or isn't a LayoutInflater, the layout stays
        // null. The dialog is then built without a custom view and shows only its title and
        // button.
        val dialogLayout = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
            (it as? LayoutInflater)?.inflate(R.layout.setupwizard_detail_dialog_layout, null)
        }

        if (dialogLayout != null) {
            // A missing message_text view is tolerated: the layout is still attached, but the body
            // text is not shown.
            val view = dialogLayout.findViewById<TextView>(R.id.message_text)
            if (view != null) {
                view.text = mDetailDialogBody
                // LinkMovementMethod makes link spans in the text respond to taps and lets the
                // TextView scroll its content.
                view.movementMethod = LinkMovementMethod.getInstance()
            }
            builder.setView(dialogLayout)
        }

        // The button only dismisses the dialog; nothing is passed back to the caller.
        builder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            dialog?.dismiss()
        }
        return builder.create()
    }
}
